/*
 * Deterministic, seeded integer-mixing routines. Each method walks a bounded prefix of its input
 * (at most 32 array elements, 64 characters, or 16 by 16 cells of a matrix) through a few int
 * registers. The result is a hash, a transformed copy, a count map, a token split, a sorted array
 * or the last matching index. The only shared state is the public seed field, which every method
 * reads and none writes, so calls are independent of one another and of their order, but any
 * change to seed changes every output. Null inputs are treated as empty, and all arithmetic wraps
 * on int or long overflow.
 */
package app.hash102;

import app.hash148.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SeededMixer {
    /**
     * Read by every method and written by none, so a caller may reassign it between calls and
     * every later result changes. In mixBytes a parameter of the same name hides it, which is why
     * that method writes this.seed.
     */
    public int seed = 939359;
    /**
     * Fixed by the no-argument constructor; being final it cannot change afterwards.
     */
    public final long salt;

    public SeededMixer() {
        salt = 163865282L;
    }

    /**
     * Mixes up to 32 longs, last to first, into a 64-bit hash.
     * @param values long array to mix
     * @return a pseudo-random long mix
     */
    public long hashLongs(final long[] values) {
        // Three ints carry the running state: state starts at seed, lo at a fixed constant, and hi
        // at the bit-reversed seed xored with that constant. Two instances with equal seed
        // therefore give equal hashes.
        int state = seed;
        final int reversed = Integer.reverse(state);
        int lo = 0x09C464F2;
        int hi = reversed ^ 0x9C464F2;

        // A null array counts as empty and only the first 32 elements are considered. An empty
        // input skips the loop, and the result comes straight from the initial lo, hi and state.
        final int loopCount = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < loopCount; i++) {
            // Elements are visited last to first within that prefix: with loopCount 3, i = 0 reads
            // values[2] and i = 2 reads values[0].
            final long val = values[loopCount - 1 - i];
            // Folds the long to an int by xoring its high half into its low half and keeping the
            // low 32 bits. For 0x0000000100000002 the shift gives 1, the xor gives
            // 0x0000000100000003, and the cast keeps 3.
            final int chunk = (int) (val ^ val >>> 32);

            hi += (lo - lo);

            // Java gives & higher precedence than ^, so this reads state - ((state | lo) ^ (state
            // & 0xE)). The same (a | b) ^ a & m pattern recurs throughout the class.
            int reg1 = state - ((state | lo) ^ state & 0xE);

            for (int j = 0; j < 2; j++) {
                // Both passes test the same hi and lo unless the else branch changed lo in the
                // first pass, so the second pass may take the other branch.
                if (hi - lo < 0x1C) {
                    reg1 ^= Integer.reverseBytes(hi) ^ reg1;
                } else {
                    lo += Integer.highestOneBit(lo) ^ lo;
                }
            }

            // This is the only place the current element enters the state; from here chunk reaches
            // lo or hi, and through state the next iteration.
            int reg2 = reg1 - (chunk ^ lo);

            // The product wraps on overflow, so this is not a plain sign test. lo = 0 gives 963 >
            // 0 and lo = -1 gives 0 > -1, both taking the first branch, while lo = -2 gives -963 >
            // -2, which is false, and takes the else branch.
            if ((lo + 1) * 963 > lo) {
                lo ^= Integer.bitCount(lo) ^ reg2;
            } else {
                hi ^= Integer.rotateRight(reg2, hi & 0x1F) ^ seed * reg2;
            }

            // Rotation distances are masked to 0..31, matching Java's own masking for rotateLeft;
            // state carries this element's effect into the next iteration.
            state = reg2 - (Integer.rotateLeft(hi, lo & 0x1F) ^ reg2 * hi);
        }

        // Subtraction binds tighter than ^, so the high word is (rotateLeft(lo, 20) - hi) ^ state,
        // shifted into the upper 32 bits.
        final long output = ((long) (Integer.rotateLeft(lo, 20) - hi ^ state)) << 32;
        // Masking lo as an unsigned long keeps a negative lo from sign-extending into the high
        // word: lo = -1 contributes 0x00000000FFFFFFFF rather than all ones.
        return output ^ (lo & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index whose mixed check value equals the target.
     * @param values array of ints
     * @param target target integer
     * @return matching index (or -1)
     */
    public int indexOfMixedInt(final int[] values, final int target) {
        // The target is folded into the starting state, so the same array can match at different
        // indexes for different targets.
        int mixBase = seed ^ target;
        int mix = Integer.bitCount(mixBase) ^ 0x9C46489;
        int aux = 0x09C46489;

        final int loopCount = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIdx = -1;

        // Every element is tested and foundIdx is overwritten on each hit. The result is therefore
        // the last matching index within the first 32 elements, or -1 when none match or the array
        // is null or empty.
        for (int i = 0; i < loopCount; i++) {
            final int currentVal = values[i];
            int rep = 1;
            // rep starts at 1, so the body runs exactly once per element.
            while (rep-- > 0) {
                // Chooses between lowering mix by a term that rotates mixBase by the element's low
                // five bits and updating aux from mix. Within this loop only the first branch
                // reads currentVal.
                if (Integer.rotateLeft(aux, aux & 0x1F) >= aux) {
                    mix -= ((aux | mixBase) ^ aux & 0xFB) - Integer.rotateLeft(mixBase, currentVal & 0x1F);
                } else {
                    aux ^= mix - seed;
                }
            }

            // tmp1 combines the element's highest set bit with mix, mixBase and aux; highestOneBit
            // of 0 is 0, and of any negative value is Integer.MIN_VALUE.
            int tmp1 = (Integer.highestOneBit(currentVal) ^ mix) - (mixBase ^ Integer.reverseBytes(aux));
            int tmp2 = tmp1 + (Integer.rotateRight(tmp1, mix & 0x1F) ^ (mix ^ mix));
            mixBase = Integer.highestOneBit(currentVal) ^ mix ^ tmp2;

            Integer.rotateLeft(aux, seed & 0x1F);

            for (int k = 0; k < 2; k++) {
                // Runs twice, each pass subtracting a term built from the mixBase left by the
                // previous pass.
                mixBase -= (Integer.reverseBytes(aux) ^ mixBase) + Integer.rotateRight(mix, mixBase & 0x1F);
            }

            mix ^= (seed + aux);

            // Read as (rotateLeft(aux, 26) - mix) ^ mixBase. This per-element check value, not the
            // element itself, is what is compared with target.
            final int checkVal = Integer.rotateLeft(aux, 26) - mix ^ mixBase;
            if (checkVal == target) {
                foundIdx = i;
            }
        }

        return foundIdx;
    }

    /**
     * Mixes up to 32 longs, last to first, with per-bit operations.
     * @param values array of longs
     * @return a combined long mixing output
     */
    public long mixLongsBitwise(final long[] values) {
        // xxIncrement starts from seed, mixValue from the seed's popcount xored with a constant,
        // and accum from a fixed constant; all three carry across elements.
        int xxIncrement = seed;
        int accum = 163865932;
        int mixValue = Integer.bitCount(xxIncrement) ^ 0x9C4654C;
        final int valueLength = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < valueLength; i++) {
            // A fresh four-slot buffer per element holds values derived from the current state and
            // element before they are folded into accum.
            final int[] buffer = new int[4];
            final long origin = values[valueLength - 1 - i];
            // Same high-into-low fold as in hashLongs; the mask before the cast leaves the low 32
            // bits unchanged.
            final int result = (int) ((origin ^ (origin >>> 32)) & 0xFFFFFFFFL);

            accum -= (xxIncrement | mixValue) ^ xxIncrement & 0xB1;

            buffer[0] = (mixValue | result) ^ mixValue & 0x6E;
            buffer[1] = (xxIncrement | result) ^ xxIncrement & 0x25D;
            // The element's low five bits pick a rotation: result 37 gives tempShift 5. The same
            // distance later rotates mixValue.
            final int tempShift = result & 0x1F;
            buffer[2] = Integer.rotateLeft(accum, tempShift);
            buffer[3] = (xxIncrement + xxIncrement);

            // Each slot adds its lowest set bit xored with xxIncrement, minus 717 times (accum +
            // mixValue). Because accum changes between slots, slot order matters.
            for (int j = 0; j < 4; j++) {
                accum += (Integer.lowestOneBit(buffer[j]) ^ xxIncrement) - (accum + mixValue) * 717;
            }

            // Signed test: any combination up to 6, including every negative one, takes the first
            // branch.
            if ((Integer.reverseBytes(mixValue) ^ xxIncrement) <= 6) {
                // Because + binds tighter than &, the rotation distance is (xxIncrement +
                // (reverseBytes(xxIncrement) ^ xxIncrement)) & 0x1F.
                xxIncrement = Integer.rotateLeft(mixValue, xxIncrement + (Integer.reverseBytes(xxIncrement) ^ xxIncrement) & 0x1F)
                        + ((accum | mixValue) ^ accum & 0x25);
            } else {
                accum -= xxIncrement - seed - (mixValue - xxIncrement);
            }

            xxIncrement ^= accum - mixValue - (accum + xxIncrement) * 67;
            mixValue ^= Integer.rotateRight(mixValue, tempShift);
        }

        // Packs rotateLeft(accum, 6) ^ xxIncrement ^ mixValue into the high word and accum, masked
        // to unsigned, into the low word.
        return ((long) (Integer.rotateLeft(accum, 6) ^ xxIncrement ^ mixValue) << 32) ^ (accum & 0xFFFFFFFFL);
    }

    /**
     * Counts trimmed strings, each tagged with a hashed hex suffix.
     */
    public Map<String, Integer> countStringHashes(final String[] arr) {
        // hash and seeded carry across elements, so an element's suffix depends on every earlier
        // element as well as its own hashCode.
        int hash = seed;
        int seeded = Integer.reverse(hash) ^ 0x9C465A3;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            final String element = arr[i];
            // A null element hashes as 0, the same as the empty string. Null and "" therefore feed
            // the state identically, and both give an empty trimmed prefix.
            final int id = (element == null) ? 0 : element.hashCode();
            final int offset = 0x09C465A3 + id;
            // Uses the untrimmed hashCode, so " a" and "a" update the state differently even
            // though they trim to the same prefix.
            hash = hash - offset - (offset * 31 ^ seeded * id);

            // Four rounds in which hash stays fixed; j enters only through its xor with the
            // constant.
            for (int j = 0; j < 4; j++) {
                seeded = (seeded ^ (seed * (0x09C465A3))) + ((0x9C465A3 ^ j) - ((0x9C465A3 | hash) ^ (hash & 0x1C8)));
            }

            seeded = (Integer.rotateLeft(hash, id & 0x1F) + Integer.rotateRight(seeded, seeded & 0x1F));

            // The key is the trimmed text plus the hex of a value masked to 0..31, so one or two
            // lowercase digits: 26 gives "1a" and 5 gives "5".
            final String key = (element == null ? "" : element.trim())
                    + Integer.toHexString((hash ^ (Integer.rotateLeft((0x09C465A3), 6) - seeded)) & 31);

            // A first sighting stores 1 and each repeat of the exact key adds 1; the LinkedHashMap
            // keeps keys in first-seen order. The same string at two positions can get different
            // suffixes and so separate counts.
            final Integer previous = map.get(key);
            final int incremented = (previous == null) ? 1 : (previous + 1);
            map.put(key, incremented);
        }

        return map;
    }

    /**
     * Converts string into a new obfuscated form.
     * @param input text to convert
     * @return string containing obfuscated chars
     */
    public String encodeToPrintable(final String input) {
        // base, change and filler form the running state; filler advances before each character
        // regardless of its value.
        int base = seed;
        int change = (Integer.bitCount(base) ^ 0x9C463CA);
        int filler = 0x09C463CA;

        final String actual = (input == null) ? "" : input;
        // Null is treated as empty and only the first 64 chars are encoded, so the output length
        // is min(length, 64).
        final int range = Math.min(actual.length(), 64);

        final StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < range; idx++) {
            final int code = actual.charAt(idx);

            // Adding seed * filler makes filler equal to filler * (seed + 1), with int wraparound.
            filler = (filler + (((seed * filler))));

            for (int iter = 2; iter > 0; iter--) {
                // >> is an arithmetic shift, so a negative change keeps its sign after shifting.
                if ((change >> (base & 0x1F)) < filler) {
                    change = ((change & 0x12A) ^ (change | base)) ^ (Integer.reverseBytes(base) ^ filler);
                } else {
                    base = (change + iter);
                }
            }

            final int shiftAmount = filler & 0x1F;
            // shiftAmount and base stay fixed for all three passes, so change gains base >>
            // shiftAmount three times.
            for (int pass = 0; pass < 3; pass++) {
                change += (base >> shiftAmount);
            }

            // The character enters only here, through code ^ filler. The expression is (change -
            // (change + base)) ^ ((code ^ filler) - (filler - seed)).
            change = (change - ((change + base)) ^ ((code ^ filler) - (filler - seed)));
            // & 63 keeps six bits, 0..63. Adding 32 maps them onto the printable range from space
            // (32) to underscore (95): 33 becomes 65, the letter A.
            final int finalCalc = (Integer.rotateLeft(filler, 22) - change ^ base) & 63;
            builder.append((char) (finalCalc + 32));
        }

        return builder.toString();
    }

    /**
     * Hash a string using xor/shift accumulations.
     * @param input text to hash
     * @param starting initial seed
     * @return int result of text hash
     */
    public int hashStringWithSeed(final String input, final int starting) {
        // starting enters only through this xor with seed; at most the first 64 chars are hashed.
        int variable = (starting ^ seed);
        int counter = (Integer.bitCount(variable) ^ 0x9C4633E);
        int register = 0x09C4633E;

        final String content = (input == null) ? "" : input;
        final int letters = Math.min(content.length(), 64);

        for (int idx = 0; idx < letters; idx++) {
            final int unit = content.charAt(idx);
            // Read as (register + unit) ^ ((register | seed) ^ (register & 0x3B2)). counter is
            // rebuilt from register and the character on each step, replacing its previous value.
            counter = register + unit ^ ((register | seed) ^ register & 0x3B2);
            final int multiplier = ((counter | variable) ^ (counter & 0x21A)) + (variable * variable);
            // Additive operators bind tighter than shifts, and shifts tighter than ^. This
            // therefore subtracts (variable - counter) ^ (variable << (seed & 0x1F)) from
            // variable.
            variable -= variable - counter ^ variable << (seed & 0x1F);
            register = (multiplier + ((variable + seed) * 173));

            // Shifting left by seed & 0x1F before masking with 3 clears the low two bits whenever
            // that amount is 2 or more, and op is then 0. With the default seed, seed & 0x1F is
            // 31, so op is 0 on every character.
            final int op = (counter << (seed & 0x1F)) & 3;

            if (op == 0) {
                register = (register - ((register + counter) * 371));
            } else if (op == 1) {
                variable = variable ^ (Integer.highestOneBit(counter) ^ register);
            } else if (op == 2) {
                counter = (counter - ((register ^ variable) - Integer.rotateRight(register, register & 0x1F)));
            } else {
                counter = (counter - ((variable ^ register) + (counter + register) * 261));
            }
        }

        // The result is (rotateLeft(register, 30) + counter) ^ variable; an empty string returns
        // this value built from the initial registers.
        final int intermediate = Integer.rotateLeft(register, 30) + counter;
        return intermediate ^ variable;
    }

    /**
     * Hash a two-dimensional int[] matrix with different mixing functions.
     * @param mat matrix to process
     * @return long mix of matrix
     */
    public long hashIntMatrix(final int[][] mat) {
        int base = seed;
        int rot = Integer.reverse(base) ^ 0x9C463BE;
        int modulo = 0x09C463BE;
        // A null matrix counts as empty; at most 16 rows are visited, and null rows are skipped
        // without touching the state.
        final int firstDim = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int m = 0; m < firstDim; m++) {
            final int[] row = mat[m];
            if (row == null) continue;
            // Only the first 16 entries of each row are visited, right to left: a row of length 20
            // is read at indexes 15 down to 0.
            final int secondDim = Math.min(row.length, 16);

            for (int n = 0; n < secondDim; n++) {
                final int itemValue = mat[m][secondDim - 1 - n];

                // Read as modulo ^ (base * rot - rotateLeft(rot, modulo & 0x1F)); temp is
                // recomputed per cell from the carried state.
                int temp = modulo ^ base * rot - Integer.rotateLeft(rot, modulo & 0x1F);

                for (int t = 0; t < 2; t++) {
                    // The rotation equals rot when the distance is 0 or when rot is, for example,
                    // 0 or -1; those cases take the else branch.
                    if (Integer.rotateLeft(rot, temp & 0x1F) != rot) {
                        rot += (rot | base) ^ rot & 0x34A;
                    } else {
                        rot ^= (rot ^ temp) + (temp + base) * 859;
                    }
                }

                final int mixed = rot ^ base;
                // modulo and rot both depend on mixed, and rot is computed from the new modulo, so
                // these lines must stay in this order.
                modulo = temp - (mixed * base + (base ^ base));
                rot = mixed + modulo * base;
            }
        }

        // Packs rotateLeft(modulo, 22) ^ base ^ rot into the high word and modulo, as unsigned,
        // into the low word.
        final int a = Integer.rotateLeft(modulo, 22) ^ base ^ rot;
        final long combined = (((long) a) << 32);
        return combined ^ (modulo & 0xFFFFFFFFL);
    }

    /**
     * Mixes the values and returns them sorted by insertion sort.
     * @param arr values to mix
     * @param descending descending order if true, else ascending
     * @return new sorted array
     */
    public int[] sortInts(final int[] arr, final boolean descending) {
        // left and right start from the byte-reversed seed and a constant and advance per element
        // before each output value is formed.
        final int swapped = Integer.reverseBytes(seed);
        int right = 0x09C46503;
        int left = swapped ^ 0x9C46503;
        // The output has min(length, 32) slots; later elements are ignored and a null array gives
        // a zero-length result.
        int range = (arr == null) ? 0 : Math.min(arr.length, 32);

        // result is a new array, so the caller's array is only read.
        final int[] result = new int[range];
        for (int k = 0; k < range; k++) {
            final int value = arr[k];

            // (left ^ right) & 3 picks a branch: 0 and 1 have their own cases, and both 2 and 3
            // take the last one.
            final int branch = (left ^ right) & 3;
            if (branch == 0) {
                right ^= (right + seed) * 597 - (left - seed);
            } else if (branch == 1) {
                left += ((right | left) ^ right & 0x196) - (seed ^ right);
            } else {
                right += (left | seed) ^ left & 0xD;
            }

            // The element enters here. right += right * value equals right * (value + 1) with
            // wraparound, so value -1 sets right to 0.
            right += right * value;
            left = (left + (value + right) | seed) ^ seed & 0xD8;

            // Read as (rotateLeft(right, 19) - left) ^ seed; the array holds these mixed values,
            // not the inputs.
            result[k] = Integer.rotateLeft(right, 19) - left ^ seed;
        }

        // Insertion sort over at most 32 values. Each value slides left past strictly greater
        // neighbours (strictly smaller for descending), so equal values keep their order. For [5,
        // 2, 9] ascending, 2 moves before 5 giving [2, 5, 9], and 9 stays put.
        for (int sortI = 1; sortI < range; sortI++) {
            int temp = result[sortI];
            int inner = sortI - 1;

            while ((inner >= 0) && (descending ? result[inner] < temp : result[inner] > temp)) {
                result[inner + 1] = result[inner];
                inner--;
            }
            result[inner + 1] = temp;
        }

        return result;
    }

    /**
     * Process byte array with an integer input.
     * @param bytes array to transform
     * @param seed additional input
     * @return new array with created output
     */
    public byte[] mixBytes(final byte[] bytes, final int seed) {
        // a starts from the caller's seed xored with the field; this.seed is needed because the
        // parameter hides the field.
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x9C465BF;
        int c = 0x09C465BF;

        // One output byte per input byte, at most 32; null gives an empty array.
        final int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        final byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Bytes are sign-extended when used as ints, so 0xFF enters (val + a) as -1.
            final byte val = bytes[i];
            // step is fixed for this element and reused in the three rounds below and in the
            // updates of next and b.
            final int step = b - Integer.rotateLeft(c, this.seed & 0x1F);

            for (int k = 0; k < 3; k++) {
                // Three rounds, each rewriting a from c, step and the previous a.
                a = c + a - (a + step) - (((step | step) ^ step & 0x226) - (c >> (this.seed & 0x1F)));
            }

            c = (val + a) * 845;

            // >>> binds tighter than ^, so this is a + ((c >>> (a & 0x1F)) ^
            // (Integer.reverse(step) ^ step)).
            final int next = a + (c >>> (a & 0x1F) ^ (Integer.reverse(step) ^ step));
            b = step + (Integer.rotateRight(step, c & 0x1F) + (Integer.highestOneBit(next) ^ step));

            a = next + (b * b - (c ^ b));
            // The cast keeps the low eight bits of (rotateLeft(c, 20) + b) ^ a; an int ending in
            // 0x80 gives byte -128.
            out[i] = (byte) (Integer.rotateLeft(c, 20) + b ^ a);
        }

        return out;
    }

    /**
     * Find index of the last matching int value in an array after transformations.
     * @param arr array to inspect
     * @param val value to match
     * @return index of match or -1
     */
    public int indexOfMatchingValue(final int[] arr, final int val) {
        // val seeds the state through masked and a. Whether an index matches depends on both the
        // elements up to it and the value sought.
        int masked = seed ^ val;
        int a = Integer.reverseBytes(masked) ^ 0x09C46643;
        int b = 0x09C46643;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int matchIdx = -1;

        for (int x = 0; x < len; x++) {
            final int num = arr[x];
            // rolled mixes the bit-reversed element with b and feeds both mixed and the next b.
            final int rolled = b - (Integer.reverse(num) ^ b);
            final int mixed = (a ^ seed) + Integer.rotateRight(masked, seed & 0x1F)
                    - ((rolled | rolled) ^ rolled & 0x2AD);

            b = rolled ^ ((masked | masked) ^ masked & 0x3F) + Integer.rotateRight(rolled, num & 0x1F);
            final int scrambled = mixed ^ (num + mixed) * 813;

            // The first branch runs unless scrambled equals masked - seed in wrapped int
            // arithmetic.
            if (scrambled + seed != masked) {
                final int shifted = scrambled + (masked >>> (seed & 0x1F));
                a = shifted + ((Integer.reverse(seed) ^ masked) + (b + shifted));
            } else {
                a = scrambled ^ scrambled + b - (Integer.bitCount(seed) ^ masked);
            }

            masked -= (b ^ b);
            // Last match wins: matchIdx is overwritten on each hit and stays -1 when nothing
            // matches, including for a null or empty array.
            final int result = Integer.rotateLeft(b, 10) ^ masked ^ a;
            if (result == val) {
                matchIdx = x;
            }
        }

        return matchIdx;
    }

    /**
     * Generate a sequence of up to 64 longs based on seed manipulations.
     * @param numLongs desired output count
     * @return list of longs
     */
    public List<Long> generateLongSequence(final int numLongs) {
        // numLongs is folded into the starting state, so a request for 5 values need not return
        // the first 5 values of a request for 10.
        int t = seed ^ numLongs;
        int c = 0x09C46542 ^ Integer.reverse(t);
        final List<Long> output = new ArrayList<Long>();

        // The count is clamped to 0..64: -3 gives an empty list and 100 gives 64 values.
        final int maxOut = Math.min(64, Math.max(0, numLongs));
        for (int k = 0; k < maxOut; k++) {
            // flip counts down from maxOut - 1 to 0. In the last iteration flip is 0, so (flip *
            // c) & 3 is 0 and the first case runs.
            final int flip = (maxOut - 1 - k);
            int step = (c ^ t);
            c -= (Integer.highestOneBit(seed) ^ step) + t * t;
            // Cases 0 to 2 are explicit; 3 takes the final branch.
            int op = (flip * c) & 3;
            if (op == 0) {
                step ^= c + step;
            } else if (op == 1) {
                t -= (step ^ seed) - ((seed | t) ^ t & 0x17B);
            } else if (op == 2) {
                final int diff = step - c;
                t ^= diff ^ diff;
            } else {
                c += Integer.reverseBytes(seed) ^ t;
            }

            // Read as step - ((seed | c) ^ (c & 0x227)); this supplies the low word of the output.
            int transformed = step - ((seed | c) ^ c & 0x227);
            for (int w = 0; w < 3; w++) {
                t = (seed + c) * 477;
            }

            final long last = (transformed & 0xFFFFFFFFL);
            // The high word is (rotateLeft(transformed, 31) + c) ^ t. The low word is transformed
            // as unsigned, so a negative transformed does not flip the high bits.
            final long finalVal = last ^ (((long) (Integer.rotateLeft(transformed, 31) + c ^ t)) << 32);

            output.add(Long.valueOf(finalVal));
        }

        return output;
    }

    /**
     * Hash a 2D int array with alternate mixing logic.
     * @param grid grid of values
     * @return long mixing result
     */
    public long hashIntMatrixWide(final int[][] grid) {
        int xValue = seed;
        int alt = Integer.bitCount(xValue) ^ 0x9C46353;
        int switchCase = 0x09C46353;

        // At most 16 rows and 16 columns per row are visited, each row right to left; null rows
        // are skipped.
        final int d0 = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < d0; i++) {
            final int[] row = grid[i];
            if (row == null) continue;
            final int d1 = Math.min(row.length, 16);

            for (int j = 0; j < d1; j++) {
                final int element = grid[i][d1 - 1 - j];

                // switchCase is reset from seed and xValue at every cell, before the four rounds
                // below.
                switchCase = (seed ^ xValue);
                int count = 4;
                // The do-while with --count runs the body four times.
                do {
                    switchCase -= Integer.bitCount(xValue) ^ alt;
                    // Read as xValue ^= ((switchCase | alt) ^ (switchCase & 0x3D)) ^ ((xValue +
                    // switchCase) * 457).
                    xValue ^= (switchCase | alt) ^ switchCase & 0x3D ^ (xValue + switchCase) * 457;
                } while (--count > 0);

                int pass = 2;
                // pass is 1 in the first round and 0 in the second, so the tests are alt >
                // switchCase and then 0 > switchCase.
                while (pass-- > 0) {
                    if (alt * pass > switchCase) {
                        switchCase = (xValue - xValue);
                    } else {
                        switchCase ^= (seed | alt) ^ (alt & 0x31F);
                    }
                }

                // With Java precedence this is xValue ^ (alt - xValue) ^ ((alt + alt) * 379 + (alt
                // >> (alt & 31))).
                xValue = xValue ^ alt - xValue ^ (alt + alt) * 379 + (alt >> (alt & 31));
            }
        }

        // High word (alt + rotateLeft(switchCase, 29)) ^ xValue, low word switchCase as unsigned.
        final int final32 = alt + Integer.rotateLeft(switchCase, 29) ^ xValue;
        final long combined = ((long) final32) << 32;
        return combined ^ (switchCase & 0xFFFFFFFFL);
    }

    /**
     * Splits a string into tokens based on certain hashing triggers.
     * @param text the input string
     * @return array of token strings
     */
    public String[] splitOnMarkers(final String text) {
        int varX = seed;
        int sum = Integer.reverse(varX) ^ 0x9C46345;
        int construct = 0x09C46345;
        final String base = (text == null) ? "" : text;
        // Only the first 64 chars are split; later characters do not appear in the result.
        final int length = Math.min(base.length(), 64);

        final List<String> tokens = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < length; idx++) {
            final int id = base.charAt(idx);

            Integer.bitCount(sum); // unused call
            Integer.rotateLeft(construct, sum & 0x1F); // unused call
            // highestOneBit(v) ^ v clears the top set bit, so sum becomes varX without its highest
            // one: 0b1011 gives 0b0011.
            sum = (Integer.highestOneBit(varX) ^ varX);
            // The character's low five bits set how far sum is shifted, which is how the text
            // steers the split decisions.
            construct = ((sum + varX) ^ (sum >>> (id & 0x1F)));

            if (sum * sum != construct) {
                construct = construct - (construct + varX + (varX * sum));
                varX ^= (seed ^ construct);
            } else {
                varX += (construct | sum) ^ (construct & 0xD2);
            }

            // The character is appended before the split test, so a token always ends with the
            // character that triggered it and no token is empty.
            builder = builder.append((char) id);

            // A split happens when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(construct, 13) ^ varX ^ sum) & 5) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // A trailing partial token is kept, so concatenating the tokens gives back the processed
        // prefix; empty or null input gives an empty array.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Create a new map with transformed keys using hash - ish logic.
     * @param inputs original map
     * @param prefix string to transform keys
     * @return new map with rewritten keys
     */
    public Map<String, String> prefixMapKeysHashed(final Map<String, String> inputs, final String prefix) {
        int xxBase = seed;
        int cc = Integer.reverse(xxBase) ^ 0x09C46497;
        int ot = 0x09C46497;

        final Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map. Otherwise entries are rewritten in the source map's
        // iteration order, which matters because the state carries from one entry to the next.
        if (inputs == null) return out;

        // A null prefix becomes empty; a null key or value is rendered as the text null by
        // String.valueOf.
        final String pre = (prefix == null) ? "" : prefix;
        for (final Map.Entry<String, String> ent : inputs.entrySet()) {
            final String keyVal = String.valueOf(ent.getKey());
            final int hc = keyVal.hashCode();
            // Read as ot - (xxBase - ot) - (highestOneBit(hc) ^ cc); the key's hashCode enters
            // through its highest set bit.
            final int mixed = ot - (xxBase - ot) - (Integer.highestOneBit(hc) ^ cc);
            xxBase ^= (Integer.bitCount(mixed) ^ cc);
            ot = mixed + (cc - seed);

            // & binds tighter than ^, so this is (xxBase ^ (xxBase & 0x132)) & 3: the low two bits
            // of xxBase with the mask's bits cleared.
            int param = ((xxBase | xxBase) ^ xxBase & 0x132) & 3;

            if (param == 0) {
                xxBase ^= Integer.highestOneBit(seed) ^ ot ^ xxBase + cc;
            } else if (param == 1) {
                xxBase ^= seed + cc;
            } else {
                ot ^= xxBase >>> (xxBase & 31);
            }

            cc += Integer.rotateRight(ot, seed & 31);

            // Integer.toHexString prints the suffix unsigned with no leading zeros, one to eight
            // digits: 255 gives ff and -1 gives ffffffff.
            final String key = pre + keyVal + Integer.toHexString(Integer.rotateLeft(ot, 29) - cc ^ xxBase);
            // put replaces any earlier entry with the same rewritten key; the LinkedHashMap keeps
            // keys in insertion order.
            out.put(key, String.valueOf(ent.getValue()));
        }

        return out;
    }

    /**
     * Count occurrences of trimmed strings with unique suffix codes.
     * @param arr array of strings
     * @return map of trimmed string -> count
     */
    public Map<String, Integer> countTrimmedHashes(final String[] arr) {
        // myVal and cVal carry across elements, so each suffix depends on every earlier string as
        // well as the current one.
        int myVal = Integer.bitCount(seed) ^ 0x09C463A8;
        int cVal = 0x09C463A8;

        final int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> resultMap = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {
            String val = arr[i];
            // null hashes as 0, like the empty string, and both give an empty trimmed prefix.
            final int h = (val == null) ? 0 : val.hashCode();
            final int delta = cVal - h;
            // Read as cVal - ((cVal + h) ^ ((myVal + delta) * 827)); the result can be any int,
            // including a negative one.
            final int abs = cVal - (cVal + h ^ (myVal + delta) * 827);

            final int adjusted;
            // Read as ((abs | delta) ^ (abs & 0x182)) < myVal, a signed comparison.
            if (((abs | delta) ^ (abs & 0x182)) < myVal) {
                Integer.rotateLeft(delta, h & 31);
                adjusted = delta - seed * abs;
            } else {
                adjusted = delta ^ (abs ^ abs) - (abs << (seed & 31));
            }

            myVal = (abs + adjusted) * 505;
            cVal = abs - ((h | myVal) ^ myVal & 0x91);
            // Each round adds (2 * myVal) * 709 to myVal, which multiplies it by 1419 with
            // wraparound, four times over.
            for (int j = 0; j < 4; j++) {
                myVal += (myVal + myVal) * 709;
            }

            final int tail = Integer.reverseBytes(seed) ^ cVal ^ adjusted;
            // Trimmed text plus a one- or two-digit hex suffix from a value in 0..31; counts rise
            // by one for each repeat of the exact key.
            final String key = (val == null ? "" : val.trim())
                    + Integer.toHexString((tail ^ Integer.rotateLeft(cVal, 13) ^ myVal) & 31);

            final Integer prev = resultMap.get(key);
            final int inc = (prev == null) ? 1 : (prev + 1);
            resultMap.put(key, inc);
        }

        return resultMap;
    }

    /**
     * Hashes up to 64 chars of a string, last to first, with a second input.
     * @param s string
     * @param val second input
     * @return result int
     */
    public int hashStringReversed(final String s, final int val) {
        // val enters only through this xor with seed and the byte-reversed copy that starts acc.
        int sum = (val ^ seed);
        final int swapped = Integer.reverseBytes(sum);
        int reg = 0x09C463FB;
        int acc = swapped ^ 0x9C463FB;
        final String part = (s == null) ? "" : s;
        // The 64-char limit is applied before reversing, so for a longer string the loop visits
        // indexes 63 down to 0.
        final int limit = Math.min(part.length(), 64);

        for (int i = 0; i < limit; i++) {
            final char ch = part.charAt(limit - 1 - i);

            // (seed ^ sum) & 3 gives 0..3; bucket 1 multiplies reg by (sum + 1) with wraparound.
            final int bucket = (seed ^ sum) & 3;
            if (bucket == 1) {
                reg += (sum * reg);
            } else if (bucket == 2) {
                Integer.bitCount(ch); // no usage
            }

            // acc + reg - (acc ^ reg) equals 2 * (acc & reg), since a + b is (a ^ b) + 2 * (a & b)
            // even with wraparound.
            int combined = acc + reg - (acc ^ reg);
            sum = reg - seed;

            int looper = 3;
            while (looper-- > 0) {
                // reg is shifted left by its own low five bits and compared signed with reg. When
                // reg is 0 or the shift is 0 they are equal and the first branch runs.
                if (reg << (reg & 0x1F) <= reg) {
                    sum ^= (combined - reg);
                } else {
                    combined -= reg - seed + (sum >>> (sum & 0x1F));
                }
            }

            // Read as ((combined + sum) * 833) ^ ((sum + sum) * 809).
            acc = (combined + sum) * 833 ^ (sum + sum) * 809;
        }

        // Returns (rotateLeft(reg, 13) - acc) ^ sum.
        return Integer.rotateLeft(reg, 13) - acc ^ sum;
    }

    /**
     * Counts trimmed strings, each tagged with a hashed hex suffix.
     */
    public Map<String, Integer> countTrimmedStrings(final String[] arr) {
        // ival, leftOp and rightOp carry across elements, so each suffix depends on all earlier
        // strings.
        int ival = seed;
        int leftOp = (Integer.reverseBytes(ival) ^ 0x09C462C7);
        int rightOp = 0x09C462C7;

        final int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int idx = 0; idx < limit; idx++) {
            final String element = arr[idx];
            final int unit = (element == null) ? 0 : element.hashCode();

            int twice = 2;
            // twice is 2 and then 1, so leftOp is xored with rightOp twice and ends where it
            // started. ival, in turn, absorbs each intermediate leftOp xored with 2 and then 1.
            do {
                leftOp ^= rightOp;
                ival ^= (leftOp ^ twice);
            } while (--twice > 0);

            leftOp ^= (rightOp - unit);
            // Read as ival - ((seed * ival) ^ (rightOp + ival)).
            ival = (ival - (seed * ival ^ (rightOp + ival)));
            rightOp -= Integer.reverse(leftOp) ^ ival;

            // The suffix is one or two hex digits from (rotateLeft(rightOp, 30) - leftOp) ^ ival,
            // masked to 0..31.
            final String output = (element == null ? "" : element.trim())
                    + Integer.toHexString((Integer.rotateLeft(rightOp, 30) - leftOp ^ ival) & 31);

            // A first sighting stores 1 and each repeat of the exact key adds 1.
            final Integer prev = map.get(output);
            final int inc = (prev == null) ? 1 : (prev + 1);
            map.put(output, inc);
        }

        return map;
    }

    /**
     * Searches for matching index of int after finalizing using reversing logic.
     */
    public int indexOfBitMatch(final int[] arr, final int target) {
        // target seeds pre and signal, so the check values differ for each target.
        int pre = seed ^ target;
        int signal = Integer.reverse(pre) ^ 0x9C4660F;
        int check = 0x09C4660F;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int matchIndex = -1;

        for (int t = 0; t < len; t++) {
            final int val = arr[t];

            int upd = check ^ (seed * signal);
            upd += (upd * pre);

            // Signed, wrapping comparison of upd * val with val; val = 0 gives 0 < 0, which is
            // false, so zero elements take the else branch.
            if (upd * val < val) {
                upd += pre;
            } else {
                final int ex = (upd - (Integer.reverse(val) ^ signal));
                upd = ex - (Integer.lowestOneBit(ex) ^ pre);
            }

            // Read as signal + ((pre + pre) * 563 - (reverseBytes(signal) ^ upd)).
            final int spread = signal + ((pre + pre) * 563 - (Integer.reverseBytes(signal) ^ upd));
            // Shift counts take the low five bits of pre and spread; >> keeps the sign of pre.
            check = upd + ((spread << (pre & 0x1F)) + (pre >> (spread & 0x1F)));

            Integer.lowestOneBit(check);

            int innerTries = 2;
            while (innerTries-- > 0) {
                // pre ^ (pre ^ spread) is spread, so the first pass sets pre to spread and the
                // second leaves it there.
                pre ^= (pre ^ spread);
            }

            signal = (Integer.reverseBytes(seed) ^ check);
            final int compare = Integer.rotateLeft(check, 13) - signal ^ pre;
            // Last match wins; the result is -1 if nothing matches, or for null or empty input.
            if (compare == target) {
                matchIndex = t;
            }
        }

        return matchIndex;
    }

    /**
     * Each key is prepended with a prefix and followed by a hashed hex suffix.
     */
    public Map<String, String> prefixMapKeysMixed(final Map<String, String> inputs, final String prefix) {
        // The three registers carry across entries in the source map's iteration order, so
        // reordering the entries changes the suffixes.
        int ketA = seed;
        int ketB = Integer.reverse(ketA) ^ (0x09C462E1);
        int ketC = 0x09C462E1;

        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (inputs == null) return out;

        final String p = (prefix == null) ? "" : prefix;
        for (final Map.Entry<String, String> entry : inputs.entrySet()) {
            // String.valueOf turns a null key into the text null, which then hashes like any other
            // string.
            final String key = String.valueOf(entry.getKey());
            final int code = key.hashCode();

            int t0 = ketB + (ketA + ketA) * 947;
            // The key's hashCode sets, through its low five bits, how far ketA is shifted.
            ketC ^= (ketC + t0) * 177 - (ketA >> (code & 0x1F));
            ketA = (Integer.bitCount(seed) ^ ketC);

            // ketC - ketC is 0, so this tests whether ketA <= 0.
            if (ketC - ketC >= ketA) {
                ketC -= (ketC * t0);
            } else {
                ketA += ((ketC + ketC) - (ketC + ketA) * 57);
            }

            ketB = (t0 ^ (Integer.reverseBytes(ketC) ^ ketA));

            // The suffix is the unsigned hex of (rotateLeft(ketC, 28) - ketB) ^ ketA, one to eight
            // digits. When two rewritten keys collide, the last value put stays.
            final String newKey = p + key + Integer.toHexString(Integer.rotateLeft(ketC, 28) - ketB ^ ketA);
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Scales double values by factors derived from bit manipulations.
     * @param input array of double values
     * @return a new array with transformations
     */
    public double[] scaleDoubles(final double[] input) {
        int reg1 = seed;
        final int swapped = Integer.reverseBytes(reg1);
        int reg3 = 0x09C46307;
        int reg2 = swapped ^ 0x09C46307;

        // One output per input, at most 32; null gives an empty array.
        final int size = (input == null) ? 0 : Math.min(input.length, 32);
        final double[] scaled = new double[size];

        for (int i = 0; i < size; i++) {
            final double value = input[i];
            int raw = (int) Double.doubleToLongBits(value);

            int mix = reg3 ^ (Integer.lowestOneBit(reg2) ^ reg3 ^ ((reg2 | reg3) ^ reg2 & 0x160));
            Integer.bitCount(mix);
            Integer.rotateRight(mix, raw & 31);

            // mix is unchanged in this loop, so reg1 gains 3 * mix with wraparound.
            for (int k = 0; k < 3; k++) {
                reg1 += mix;
            }

            Integer.reverse(reg2);
            // reg2 is replaced by twice reg1 before the four rounds below.
            reg2 = reg1 + reg1;

            // Each round first lowers mix using reg2, then applies reg1 -= reg1 ^ reg2; reg2 stays
            // fixed across the rounds.
            for (int k = 0; k < 4; k++) {
                mix -= reg2 * reg2 ^ Integer.rotateLeft(reg2, reg2 & 0x1F);
                reg1 -= reg1 ^ reg2;
            }

            reg3 = mix - Integer.rotateLeft(reg2, seed & 0x1F);

            final int finalCheck = Integer.rotateLeft(reg3, 7) + reg2 ^ reg1;
            // Multiplies by 1 + (finalCheck & 0x7F), which is 1 to 128, and divides by 1 + |reg2|,
            // which is at least 1. Converting reg2 to double before Math.abs gives 2147483648 for
            // Integer.MIN_VALUE. With mask 3 and reg2 = 1 the factor is 4 / 2, doubling value.
            // Zero, NaN and infinities keep their kind.
            final double newVal = value * (1.0 + ((finalCheck & 0x7F))) / (1.0 + Math.abs((double) reg2));
            scaled[i] = newVal;
        }

        return scaled;
    }

    /**
     * Alternative matrix hashing, storing partial data between loops.
     */
    public long hashIntMatrixLong(final int[][] matrix) {
        int qq = seed;
        int sec = (Integer.bitCount(qq) ^ 0x09C46573);
        int third = 0x09C46573;
        // Up to 16 rows and 16 cells per row are visited, each row right to left; null rows are
        // skipped.
        final int d0 = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int x = 0; x < d0; x++) {
            final int[] portion = matrix[x];
            if (portion == null) continue;
            final int d1 = Math.min(portion.length, 16);

            for (int y = 0; y < d1; y++) {
                final int cell = matrix[x][d1 - 1 - y];
                // Read as (sec ^ cell) - (lowestOneBit(third) ^ third); lowestOneBit(t) ^ t clears
                // the lowest set bit of third.
                final int adjust = (sec ^ cell) - (Integer.lowestOneBit(third) ^ third);

                final int picked;
                // adjust is shifted left by its own low five bits. Only when this equals qq is
                // third updated; otherwise picked is simply qq + third.
                int toggle = adjust << (adjust & 0x1F);
                if (toggle == qq) {
                    third -= (third + seed) * 607;
                    picked = seed ^ adjust ^ (third + third) * 829;
                } else {
                    picked = qq + third;
                }

                // Read as picked ^ adjust ^ (picked + cell), so the cell value enters a second
                // time here.
                qq = picked ^ adjust ^ picked + cell;
                sec = (Integer.reverse(cell) ^ third) - (third ^ qq);
            }
        }

        // High word (rotateLeft(third, 20) + sec) ^ qq, low word third as unsigned.
        final int finalVal = Integer.rotateLeft(third, 20) + sec ^ qq;
        final long combined = ((long) finalVal) << 32;
        return combined ^ (third & 0xFFFFFFFFL);
    }

    /**
     * Provide index of match after shift operations in a simple loop.
     */
    public int indexOfShiftMatch(final int[] seq, final int check) {
        int xx = seed;
        // foundNum starts as seed ^ check. xx is then replaced by that value byte-reversed and
        // xored with a constant, and xx is not updated inside the loop.
        int foundNum = xx ^ check;
        xx = (Integer.reverseBytes(foundNum)) ^ 0x09C463EA;
        int alpha = 0x09C463EA;
        int size = (seq == null) ? 0 : Math.min(seq.length, 32);
        int matchIndex = -1;

        for (int i = 0; i < size; i++) {
            final int val = seq[i];

            for (int j = 0; j < 3; j++) {
                // >> is arithmetic, so for a negative alpha the left side stays negative and the
                // first branch runs for every j.
                if (alpha >> (seed & 31) <= j) {
                    alpha += foundNum - foundNum;
                } else {
                    alpha ^= (Integer.lowestOneBit(seed) ^ alpha) - (Integer.lowestOneBit(foundNum) ^ alpha);
                }
            }

            final int high = Integer.highestOneBit(foundNum) ^ foundNum;
            // Read as foundNum ^ (high + foundNum * seed).
            final int spread = foundNum ^ high + foundNum * seed;
            final int doubled = spread + (spread - seed);
            foundNum = doubled ^ (xx - xx ^ (Integer.highestOneBit(doubled) ^ alpha));
            alpha += (seed + foundNum) * 691 - (xx + foundNum);

            // Compared with check after each step; the last index whose value matches wins, and -1
            // means none.
            final int cmp = Integer.rotateLeft(alpha, 22) + xx ^ foundNum;
            if (cmp == check) {
                matchIndex = i;
            }
        }

        return matchIndex;
    }

    /**
     * Splits a reversed string into tokens when certain mixed bits are clear.
     */
    public String[] splitOnMask(final String input) {
        int arg1 = seed;
        int arg2 = Integer.bitCount(arg1) ^ 0x09C465C0;
        int arg3 = 0x09C465C0;

        final String base = (input == null) ? "" : input;
        // The 64-char limit applies before reversal: the loop reads indexes limit - 1 down to 0.
        final int limit = Math.min(base.length(), 64);

        final List<String> pieces = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int z = 0; z < limit; z++) {
            // Characters are taken last to first and appended in that order, so each token holds
            // reversed text: input abc is processed as c, b, a.
            final int slot = base.charAt(limit - 1 - z);

            final int[] localArr = new int[4];
            localArr[0] = (((seed | arg1) ^ (arg1 & 0x15B)));
            localArr[1] = (arg3 * arg3);
            localArr[2] = (arg2 - arg3);
            localArr[3] = (arg1 * arg3);

            // Each pass overwrites arg3, and localArr was filled beforehand, so arg3 ends as
            // localArr[3] * arg1.
            for (int jj = 0; jj < 4; jj++) {
                arg3 = localArr[jj] * arg1;
            }

            // arg2 ^ (arg2 ^ arg3) is arg3, so arg2 takes the value of arg3.
            arg2 ^= arg2 ^ arg3;
            arg3 += (arg2 ^ seed) + (arg3 << (seed & 0x1F));

            int runs = 2;
            while (runs-- > 0) {
                // Signed test of bitCount(seed) ^ arg3 against 20; a negative arg3 takes the first
                // branch.
                if ((Integer.bitCount(seed) ^ arg3) <= 20) {
                    arg1 ^= (arg3 - arg2);
                } else {
                    arg3 = (arg3 ^ (arg3 * arg1 - (arg2 >>> (seed & 31))));
                }
            }

            // The character sets the rotation of arg2 through its low five bits and is then
            // subtracted from the result.
            final int rotated = Integer.rotateLeft(arg2, slot & 0x1F);
            arg1 = rotated + (rotated + rotated) - slot;

            sb.append((char) slot);
            // Read as ((rotateLeft(arg3, 27) + arg2) ^ arg1) & 5; a zero ends the token after the
            // current character.
            final int trigger = (Integer.rotateLeft(arg3, 27) + arg2 ^ arg1) & 5;
            if (trigger == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any unfinished token is kept, so every character of the reversed prefix appears in the
        // output.
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Seeded transformations on an integer with a branch and a short loop.
     */
    public int mixInt(final int input) {
        // A pure function of input and seed: no state survives between calls.
        int local = input ^ seed;
        int holder = Integer.reverseBytes(local) ^ 0x09C46361;
        int reference = 0x09C46361;
        // * binds tighter than &, so adj is (0x09C46361 * local) & 3, a value in 0..3. The value 3
        // matches no case and leaves reference and holder as they were set above.
        int adj = 0x09C46361 * local & 3;

        if (adj == 0) {
            reference = holder >> 1 ^ (local ^ input);
        } else if (adj == 1) {
            holder ^= (local | 0x09C46361) ^ local & 0x384;
        } else if (adj == 2) {
            reference = Integer.rotateRight(local, seed & 0x1F) + (Integer.lowestOneBit(local) ^ holder);
        }

        int t2 = 2;
        while (t2-- > 0) {
            // Two rounds, each lowering reference by (reference | local) ^ (reference & 0x3BB) and
            // advancing local by (holder + local) * 725.
            reference -= (reference | local) ^ (reference & 0x3BB);
            local += ((holder + local) * 725);
        }

        // local - local is 0, so leftover is holder - (reference - input).
        int leftover = (holder - (reference - input - (local - local)));
        // Read as reference - ((leftover | local) ^ (leftover & 0x174)).
        final int shifted = reference - ((leftover | local) ^ leftover & 0x174);

        final int subTest = (local ^ ((seed | local) ^ local & 0x8))
                - ((input | shifted) ^ (shifted & 0x354));
        // Returns (rotateLeft(shifted, 24) + leftover) ^ subTest.
        return (Integer.rotateLeft(shifted, 24) + leftover) ^ subTest;
    }

    /**
     * Maps each char of a string to a printable char via seeded bit mixing.
     * @param text string input
     * @return another string output with scrambled chars
     */
    public String scrambleString(final String text) {
        int rX = seed;
        int rY = Integer.bitCount(rX) ^ 0x09C464A8;
        int rZ = 0x09C464A8;
        final String safe = (text == null) ? "" : text;
        // Null is treated as empty, and the output has one char per input char, up to 64.
        final int maxLen = Math.min(safe.length(), 64);

        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            final char cInput = safe.charAt(i);
            int aa = rX - seed;
            // The character's low five bits set how far rY is shifted before it is combined with
            // rZ.
            aa = (rZ - (aa + (rY << (cInput & 0x1F))));

            int z = 3;
            // z is 2, 1 and 0 across the three rounds, so the last round adds aa * 0 inside the
            // xor.
            while (z-- > 0) {
                rY = (rY ^ (rX | rX) ^ (rX & 0x2E3));
                rX = (rX ^ (seed * rY) + aa * z);
            }

            // Four values derived from rX, the character, aa and rY feed the next loop;
            // lowestOneBit(x) ^ x clears the lowest set bit.
            final int[] parts = {Integer.lowestOneBit(rX) ^ rX, rX ^ cInput, Integer.lowestOneBit(aa) ^ aa, rY >> (cInput & 31)};
            for (int k = 0; k < 4; k++) {
                rY += rX * rX + ((parts[k] | aa) ^ (aa & 0x187));
            }

            rZ = (aa * cInput ^ (rX + seed) ^ Integer.highestOneBit(seed));

            aa = (rY + Integer.rotateLeft(rY, seed & 31));
            rY = (aa + ((rX * aa) + ((cInput + rZ) * 675)));

            // & 0x3F keeps 0..63, and + 32 maps it to chars 32 to 95, space through underscore.
            final int mask = ((Integer.rotateLeft(rZ, 25) - rY) ^ rX) & 0x3F;
            out.append((char) (mask + 32));
        }

        return out.toString();
    }

    /**
     * Runs partial xor and add / sub in a loop for int.
     * @param basis integer input
     * @return new integer
     */
    public int mixIntRounds(final int basis) {
        // Depends only on basis and seed.
        int sBase = seed ^ basis;
        int rem = Integer.reverse(sBase) ^ 0x09C465E0;

        int runs = 4;
        // The body runs with runs = 4, 3, 2 and 1, so the multiplier in sBase * runs changes each
        // time.
        do {
            // (rem | rem) ^ (rem & 0x200) is rem with bit 9 cleared. While that exceeds the
            // threshold rem drops by the threshold; otherwise sBase is recomputed.
            if (((rem | rem) ^ rem & 0x200) > 163866080) {
                rem -= 163866080;
            } else {
                sBase = rem - seed - sBase * runs;
            }
        } while (--runs > 0);

        // Read as ((sBase | basis) ^ (sBase & 0x266)) - (rem + sBase) * 273.
        int newVal = ((sBase | basis) ^ sBase & 0x266) - (rem + sBase) * 273;

        // The outer form is sBase ^ (rotateLeft(newVal, 2) - (...) * 787), since subtraction binds
        // tighter than ^.
        return sBase ^ Integer.rotateLeft(newVal, 2)
                - (newVal - basis - (rem - (newVal ^ newVal ^ ((newVal | sBase) ^ newVal & 0x1D5)) + newVal) * 787);
    }

    /**
     * Simple three-step integer transform loop.
     * @param valA input
     * @return an integer transformed
     */
    public int mixIntTriple(final int valA) {
        // Depends only on valA and seed.
        final int mixed = seed ^ valA;
        int res = (Integer.reverseBytes(mixed)) ^ 0x09C46453;
        // Read as res ^ (0x09C46453 ^ valA ^ (highestOneBit(valA) ^ res)); the two res terms
        // cancel.
        int big = res ^ (0x09C46453 ^ valA ^ (Integer.highestOneBit(valA) ^ res));
        int calc1 = (mixed ^ (Integer.reverseBytes(big) ^ big) + (Integer.highestOneBit(mixed) ^ mixed));
        calc1 = (calc1 - (seed + 0x09C46453) * 719);
        int acc = big + ((0x09C46453 << (big & 0x1F)) + (calc1 + calc1)) + (Integer.highestOneBit(valA) ^ 0x09C46453);
        calc1 = (calc1 + (calc1 ^ calc1));

        int count = 3;
        // Three rounds: acc drops by the same amount each time, and calc1 is xored with the same
        // value each time, so an odd count leaves one xor in effect.
        while (count-- > 0) {
            acc -= 0x09C46453 + valA + (Integer.highestOneBit(0x09C46453) ^ 0x09C46453);
            calc1 = (calc1 ^ ((0x09C46453 - seed) - (seed + 0x09C46453)));
        }

        // Returns (rotateLeft(0x09C46453, 31) - acc) ^ calc1.
        return Integer.rotateLeft(0x09C46453, 31) - acc ^ calc1;
    }

    /**
     * Mixes up to 32 longs, last to first, into a 64-bit value.
     * @param sources array of longs
     * @return combination output
     */
    public long mixLongsAlt(final long[] sources) {
        int M = seed;
        final int reversed = Integer.reverse(M);
        int r = 0x09C46620;
        int m2 = reversed ^ 0x09C46620;
        // Up to 32 elements, read last to first.
        int length = (sources == null) ? 0 : Math.min(sources.length, 32);

        for (int a = 0; a < length; a++) {
            final long raw = sources[length - 1 - a];
            // Folds each long to an int by xoring its high half into its low half.
            final int conv = (int) ((raw ^ (raw >>> 32)) & 0xFFFFFFFFL);

            final int stepped = m2 - ((m2 + m2) * 293 - (m2 ^ seed));
            final int folded = stepped ^ (Integer.reverseBytes(seed) ^ stepped);
            // Read as (M + ((folded * folded) ^ (folded - conv))) ^ ((r | r) ^ (r & 0x17D)).
            M = M + (folded * folded ^ folded - conv) ^ ((r | r) ^ (r & 0x17D));
            m2 = (r | conv) ^ (r & 0x280);
            int inner = r - (M - M + (Integer.bitCount(m2) ^ r));

            int inner2 = 2;
            // inner2 is 1 in the first round and 0 in the second, so the tests are inner > 23 and
            // then inner > 22, apart from wraparound at Integer.MIN_VALUE.
            while (inner2-- > 0) {
                if (inner - inner2 > 22) {
                    m2 -= inner + conv ^ (m2 + inner) * 917;
                } else {
                    inner += (inner + inner) * 649 - (m2 + inner);
                }
            }
            r = (inner ^ m2);
        }

        // High word (rotateLeft(r, 4) + m2) ^ M, low word r as unsigned.
        final int final32 = (Integer.rotateLeft(r, 4) + m2) ^ M;
        final long assembled = ((long) final32) << 32;
        return assembled ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Another approach to mixing an integer with partial branches.
     */
    public int mixIntQuad(final int vX) {
        // A pure function of vX and seed.
        final int xx1 = vX ^ seed;
        Integer.reverseBytes(xx1);

        int carried = 0x09C46434;
        int partial = ((seed | 0x09C46434) ^ 0x30) - (xx1 - xx1);
        int carryCount = 4;
        // Four rounds; carried is updated only when ((partial | carried) ^ (partial & 0x33B))
        // exceeds partial in a signed comparison.
        do {
            if (((partial | carried) ^ (partial & 0x33B)) > partial) {
                carried += ((partial | xx1) ^ (partial & 0xAF)) + Integer.rotateRight(partial, partial & 0x1F);
            } else {
                partial -= (partial ^ partial);
            }
        } while (--carryCount > 0);

        // Parsed as xx1 ^ ((xx1 + partial) * 661) ^ rotateLeft(carried ^ (rotateLeft(partial, seed
        // & 0x1F) + seed * carried), 29) ^ partial.
        return xx1 ^ (xx1 + partial) * 661
                ^ Integer.rotateLeft(carried ^ Integer.rotateLeft(partial, seed & 0x1F) + seed * carried, 29) ^ partial;
    }

    /**
     * Similar to earlier map transformations but uses a slightly different transform function.
     * @param source original map
     * @param prefix string prefix
     * @return new mapping with updated keys
     */
    public Map<String, String> prefixMapKeysRotated(final Map<String, String> source, final String prefix) {
        int Qx = seed;
        int tt = Integer.bitCount(Qx) ^ 0x09C46397;
        int rr = 0x09C46397;

        final Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source gives an empty map; entries are processed in the source's iteration order,
        // with state carried between them.
        if (source == null) return out;

        final String pre = (prefix == null) ? "" : prefix;
        for (final Map.Entry<String, String> e2 : source.entrySet()) {
            final String kk2 = String.valueOf(e2.getKey());
            final int h2 = kk2.hashCode();

            final int temp = tt + (Qx - rr - (seed + tt) * 369);
            // Read as rr - (rr ^ Qx ^ (Qx >> (Qx & 0x1F))).
            final int reduced = rr - (rr ^ Qx ^ Qx >> (Qx & 0x1F));
            // The key's hashCode sets, through its low five bits, how far Qx is logically shifted.
            int spread = temp + (reduced * Qx ^ Qx >>> (h2 & 0x1F));

            // Signed comparison of a rotation of Qx with the raw hashCode.
            if ((Integer.rotateRight(Qx, spread & 31) >= h2)) {
                spread += (reduced >>> (seed & 31)) + (Integer.reverse(h2) ^ Qx);
                rr = reduced ^ (spread ^ spread);
            } else {
                rr = (reduced ^ Qx);
            }

            Qx ^= (spread | rr) ^ (spread & 0x2B1) ^ seed + Qx;
            final int shift = rr & 0x1F;
            // (Qx >> shift) - (Qx >>> shift) is 0 when Qx is non-negative or shift is 0. For Qx =
            // -8 and shift 1 it is -4 - 2147483644, which is -2147483648.
            tt = spread ^ (Qx >> shift) - (Qx >>> shift);

            // The suffix is the unsigned hex of (rotateLeft(rr, 15) - tt) ^ Qx. Null keys and
            // values become the text null, and a repeated rewritten key keeps the last value.
            final String newKey = pre + kk2 + Integer.toHexString(Integer.rotateLeft(rr, 15) - tt ^ Qx);
            out.put(newKey, String.valueOf(e2.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 64 chars of a string, last to first, with an offset.
     */
    public int hashStringMixed(final String input, final int offset) {
        int a = offset ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x09C46566;
        int c = 0x09C46566;
        final String text = (input == null) ? "" : input;
        // Up to 64 chars, visited from index limit - 1 down to 0.
        final int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            final int ch = text.charAt(limit - 1 - i);

            // Read as a ^ (rotateLeft(b, ch & 0x1F) - c * a).
            int mixed = a ^ Integer.rotateLeft(b, ch & 0x1F) - c * a;
            // Signed comparison: the first branch updates c and mixed, the second only b.
            if (Integer.rotateLeft(b, seed & 0x1F) >= mixed) {
                c = Integer.rotateRight(c, c & 0x1F) + (mixed >> (b & 0x1F));
                mixed -= c * b;
            } else {
                b ^= (mixed >> (mixed & 0x1F)) + (seed + c);
            }

            final int withChar = mixed ^ ch;
            // Read as (c + (withChar + (mixed + seed) * 505)) ^ (mixed + ch), so the character
            // enters both sides.
            c = c + (withChar + (mixed + seed) * 505) ^ (mixed + ch ^ (b ^ b));
            a = (mixed ^ seed * mixed) - ((Integer.lowestOneBit(b) ^ c) + (ch + b) * 185);
        }

        // Returns (rotateLeft(c, 6) - b) ^ a.
        return Integer.rotateLeft(c, 6) - b ^ a;
    }

    /**
     * Build a list of up to 64 long values.
     */
    public java.util.List<Long> generateLongsAlt(final int count) {
        int s0 = seed ^ count;
        int s1 = Integer.bitCount(s0) ^ 0x09C465FB;
        int s2 = 0x09C465FB;

        final java.util.List<Long> out = new java.util.ArrayList<Long>();
        // count is clamped to 0..64 and is also mixed into the starting state.
        final int realCount = Math.min(64, Math.max(0, count));

        for (int i = 0; i < realCount; i++) {
            // s0 - (s0 - s2) is s2, so s0 becomes s2 * s1 with wraparound.
            s0 = (s0 - ((s0 - s2))) * s1;
            int slide = 4;
            while (slide-- > 0) {
                // s2 ^ (s2 ^ s1) is s1, so after these rounds s2 equals s1.
                s2 ^= s2 ^ s1;
            }
            s2 = ((s2 | s0) ^ (s0 & 0x399)) + (s0 - seed);

            // High word rotateLeft(s2, 8) ^ s0 ^ s1, low word s2 as unsigned.
            final int finalA = Integer.rotateLeft(s2, 8) ^ s0 ^ s1;
            final long comb = ((long) finalA) << 32;
            final long lo = s2 & 0xFFFFFFFFL;

            out.add(Long.valueOf(comb ^ lo));
        }

        return out;
    }

    /**
     * Splits a string into tokens with partial condition checks.
     */
    public java.util.List<String> splitStringToList(final String input) {
        int variableA = seed;
        int variableB = Integer.reverseBytes(variableA) ^ 0x09C465A3;
        int variableC = 0x09C465A3;

        final String cString = (input == null) ? "" : input;
        final int count = Math.min(cString.length(), 64);
        final java.util.List<String> arrList = new java.util.ArrayList<String>();

        StringBuilder section = new StringBuilder();
        for (int i = 0; i < count; i++) {
            final int charId = cString.charAt(i);

            // Clearing the highest set bit of variableC and keeping two bits picks a branch; 2 and
            // 3 share the last one.
            final int branch = (Integer.highestOneBit(variableC) ^ variableC) & 3;
            if (branch == 0) {
                variableC = Integer.bitCount(charId) ^ variableA;
            } else if (branch == 1) {
                variableA = seed * variableB;
            } else {
                variableA -= variableB + variableA - (variableB + charId);
            }

            final int[] parts = new int[3];
            // The character enters again here, scaled by 29 and by 201 inside the xor.
            variableC = variableC - (variableA - variableC)
                    - ((variableA + charId) * 29 ^ (variableB + charId) * 201);
            parts[0] = Integer.rotateLeft(variableC, variableA & 0x1F);
            parts[1] = variableB - variableA;
            parts[2] = Integer.reverse(variableA) ^ variableC;
            // Three rounds, each folding in one part; the parts were fixed before the loop.
            for (int k = 0; k < 3; k++) {
                variableC = variableC - variableB - (variableC + parts[k]) * 663;
            }
            variableA -= variableA ^ variableB;

            section = section.append((char) charId);
            // Splits when bits 0 and 1 are both clear, tested after the character is appended; the
            // & 5 tests elsewhere check bits 0 and 2 instead.
            final int finalCheck = (Integer.rotateLeft(variableC, 14) ^ variableA ^ variableB) & 3;

            if (finalCheck == 0) {
                arrList.add(section.toString());
                section = new StringBuilder();
            }
        }

        // Unfinished text becomes the last element; null or empty input gives an empty ArrayList.
        if (section.length() > 0) arrList.add(section.toString());
        return arrList;
    }

    /**
     * Mixes an integer with partial branching approach.
     */
    public int mixIntFive(final int iVal) {
        int localA = seed ^ iVal;
        int localB = Integer.reverse(localA) ^ 0x09C46488;

        // With wraparound, seed + localA < localA holds when seed is negative and the sum does not
        // overflow, or when seed is positive and it does. For the default positive seed, this
        // needs localA above Integer.MAX_VALUE - seed.
        if (seed + localA < localA) {
            localB = Integer.rotateLeft(0x09C46488, iVal & 31);
        } else {
            localA = (localA - ((localB + iVal) * 859 ^ ((localB + localB) * 371)));
        }

        int times = 3;
        do {
            if ((localA + localB) * 57 == 8) {
                Integer.lowestOneBit(localA);
            }
        } while (--times > 0);

        // The input's low five bits set the rotation of localB.
        final int rotated = Integer.rotateLeft(localB, iVal & 0x1F);
        // Returns (rotateLeft(rotated, 10) - 2 * rotated) ^ localA.
        return Integer.rotateLeft(rotated, 10) - (rotated + rotated) ^ localA;
    }

    /**
     * Converts an array of ints into a long[] of cumulative mixed values.
     */
    public long[] cumulativeLongs(final int[] source) {
        int id1 = seed;
        int id2 = Integer.reverseBytes(id1) ^ 0x09C4665E;
        int id3 = 0x09C4665E;

        // One output per input, at most 32; null gives an empty array.
        final int proceedLen = (source == null) ? 0 : Math.min(source.length, 32);
        final long[] out = new long[proceedLen];
        long cumulative = 0L;

        for (int i = 0; i < proceedLen; i++) {
            final int delta = source[i];
            final int mixed = id2 ^ (id3 ^ delta ^ (Integer.reverseBytes(id3) ^ id2));
            // Read as mixed - ((mixed >>> (mixed & 31)) - (id1 + mixed) * 209).
            id2 = mixed - ((mixed >>> (mixed & 31)) - (id1 + mixed) * 209) + (id1 ^ id1);
            id3 -= id2 + id2 - ((id3 | id3) ^ (id3 & 0x1D9));

            // Compares seed + id3 with the element itself; equality picks the else branch.
            if (seed + id3 != delta) {
                id3 = id3 - id2 ^ (Integer.reverseBytes(id2) ^ id1);
                id1 += (id1 ^ id3);
            } else {
                id2 -= id1 - id3 - ((id1 | id2) ^ (id1 & 0x2D6));
            }

            final int cLen = (id2 + delta) * 723;
            // cLen & 3 selects one of four updates to id1 or id3, so every value 0..3 has its own
            // case.
            final int divFactor = cLen & 3;
            if (divFactor == 0) {
                id3 -= (delta ^ id2);
            } else if (divFactor == 1) {
                id1 += id1 - seed + (seed + id2) * 251;
            } else if (divFactor == 2) {
                id1 -= Integer.lowestOneBit(seed) ^ id1;
            } else {
                id1 -= Integer.reverseBytes(seed) ^ id1;
            }

            final int innerVal = Integer.rotateLeft(id3, 2) + id2 ^ id1;
            final long word2 = (((long) innerVal) << 32);
            final long w3 = id3 & 0xFFFFFFFFL;
            // Each step adds the packed word to a running long sum, which wraps on overflow.
            // out[i] holds the sum of the first i + 1 words: words 5 and 7 give outputs 5 and 12.
            cumulative = cumulative + (word2 ^ w3);

            out[i] = cumulative;
        }
        return out;
    }

    /**
     * Splits a string into tokens with reversed xor logic.
     */
    public String[] splitStringReversed(final String text) {
        int r1 = seed;
        Integer.reverseBytes(r1);
        final String s2 = (text == null) ? "" : text;

        // The 64-char limit applies first. Characters are then read from index count - 1 down to 0
        // and appended in that order, so tokens hold reversed text.
        final int count = Math.min(s2.length(), 64);
        final java.util.List<String> resultList = new java.util.ArrayList<String>();
        StringBuilder partial = new StringBuilder();
        int r2 = 163866046;

        for (int i = 0; i < count; i++) {
            final int idx = s2.charAt(count - 1 - i);

            int shifted = r1 ^ idx;
            // lowestOneBit(idx) ^ shifted mixes the character's lowest set bit into r2.
            r2 -= Integer.lowestOneBit(idx) ^ shifted;

            int innerLoop = 2;
            // Two rounds, each rotating r2 by the current low five bits of shifted and subtracting
            // the result.
            while (innerLoop-- > 0) {
                shifted -= Integer.rotateLeft(r2, shifted & 31);
            }

            // Read as shifted ^ (r1 * r2).
            final int folded = shifted ^ r1 * r2 + (r2 - r2);
            r1 ^= folded ^ idx ^ (folded + folded) * 357;

            partial = partial.append((char) idx);
            // Ends the token when bits 0 and 2 of rotateLeft(r2, 8) ^ r1 ^ folded are both clear.
            if (((Integer.rotateLeft(r2, 8) ^ r1 ^ folded) & 5) == 0) {
                resultList.add(partial.toString());
                partial = new StringBuilder();
            }
        }

        // The last partial token is kept; null or empty input gives an empty array.
        if (partial.length() > 0) {
            resultList.add(partial.toString());
        }

        return resultList.toArray(new String[resultList.size()]);
    }

    /**
     * Mixes the values and returns them sorted by insertion sort.
     * @param data values to mix
     * @param descending descending order if true, else ascending
     * @return new sorted array
     */
    public int[] sortIntsAlt(final int[] data, final boolean descending) {
        int firstVal = seed;
        int secondVal = (Integer.reverse(firstVal)) ^ 0x09C46385;
        int thirdVal = 0x09C46385;

        // At most 32 values; the caller's array is read, not changed.
        final int length = (data == null) ? 0 : Math.min(data.length, 32);
        final int[] localCopy = new int[length];

        for (int i = 0; i < length; i++) {
            final int rawVal = data[i];
            // Read as firstVal ^ ((firstVal + firstVal) * 797 - ((rawVal | firstVal) ^ (firstVal &
            // 0x2D7))).
            int mixed = firstVal ^ (firstVal + firstVal) * 797 - ((rawVal | firstVal) ^ firstVal & 0x2D7);
            thirdVal += secondVal ^ thirdVal;

            int times = 2;
            // times is 1 and then 0, so the tests are thirdVal >> leftBits > 1 and then > 0;
            // leftBits is recomputed from the current mixed each round.
            while (times-- > 0) {
                final int leftBits = mixed & 31;
                if ((thirdVal >> leftBits) > times) {
                    mixed += Integer.rotateLeft(secondVal, leftBits) ^ (seed ^ thirdVal);
                } else {
                    mixed ^= (mixed | mixed) ^ (mixed & 0x135);
                }
            }

            final int spread = mixed + (mixed + seed);
            firstVal = spread ^ (seed + spread) * 781;
            // Stores (rotateLeft(thirdVal, 7) - secondVal) ^ firstVal; these mixed values are what
            // gets sorted.
            localCopy[i] = Integer.rotateLeft(thirdVal, 7) - secondVal ^ firstVal;
        }

        // The same strict-comparison insertion sort as in sortInts, so equal values keep their
        // relative order.
        for (int j = 1; j < length; j++) {
            final int x = localCopy[j];
            int k = j - 1;

            while ((k >= 0) && (descending ? (localCopy[k] < x) : (localCopy[k] > x))) {
                localCopy[k + 1] = localCopy[k];
                k--;
            }
            localCopy[k + 1] = x;
        }

        return localCopy;
    }

    /**
     * Mixes an int that is first passed through a HashMixer3.
     */
    public int mixIntWithHelper(final int number) {
        // A new HashMixer3 is created on each call, and its mixIntAlt result, xored with seed,
        // starts the state.
        int textVal = new HashMixer3().mixIntAlt(number) ^ seed;
        final int swapped = Integer.reverseBytes(textVal);

        int sub = 0x09C46657;
        int part = swapped ^ 0x09C46657;
        final int spread = textVal + (textVal + 0x09C46657) * 11;
        int acc = spread + (part + spread) * 171;

        // (reverse(part) ^ part) & 3 chooses one of four updates to sub, acc or part.
        final int conditionTest = (Integer.reverse(part) ^ part) & 3;
        if (conditionTest == 0) {
            sub = (seed + acc);
        } else if (conditionTest == 1) {
            sub = 0x09C46657 + (part + 0x09C46657 + Integer.rotateRight(acc, acc & 0x1F));
        } else if (conditionTest == 2) {
            final int merged = 0x09C46657 | part;
            // merged appears on both sides of the xor and cancels, so acc is xored with 0x42 ^
            // 0x47.
            acc ^= merged ^ 0x42 ^ (merged ^ 0x47);
        } else {
            part += ((0x09C46657 | part) ^ 0x13) + ((seed | part) ^ part & 0x75);
        }

        // & binds tighter than ^, so this is (sub & 0x18C) ^ (sub | acc).
        final int blended = sub & 0x18C ^ (sub | acc);
        final int mixed = blended ^ (part + seed) * 201;
        final int tail = part - ((Integer.reverse(seed) ^ mixed) - (mixed - part));

        // Returns acc ^ (rotateLeft(mixed, 31) - tail).
        return acc ^ Integer.rotateLeft(mixed, 31) - tail;
    }

    /**
     * Splits string into list tokens with partial loop condition.
     */
    public List<String> splitStringList(final String text) {
        int base = seed;
        int p1 = Integer.reverse(base) ^ 0x09C4657F;
        int p2 = 0x09C4657F;
        final String safeText = (text == null) ? "" : text;

        final int length = Math.min(safeText.length(), 64);
        final List<String> result = new ArrayList<String>();
        StringBuilder temp = new StringBuilder();

        for (int i = 0; i < length; i++) {
            final int ch = safeText.charAt(i);
            // Read as (p1 - seed) ^ (p2 ^ ch).
            final int mixed = p1 - seed ^ (p2 ^ ch);
            base += Integer.rotateLeft(p2, p2 & 0x1F);
            p2 = (mixed - seed);
            p1 = mixed - ((base | base) ^ (base & 0x2F9) ^ (Integer.reverseBytes(ch) ^ mixed));

            int loop = 1;
            // loop starts at 1, so the test runs once per character.
            while (loop-- > 0) {
                // Signed comparison of base + p1, after wraparound, with 28.
                if (base + p1 > 28) {
                    p2 ^= base * p2 - (p1 - p2);
                } else {
                    base -= (seed + p1) * 267;
                }
            }
            temp = temp.append((char) ch);

            // Splits when bits 0 and 2 of rotateLeft(p2, 8) ^ base ^ p1 are clear, after the
            // character has been appended.
            final int check = (Integer.rotateLeft(p2, 8) ^ base ^ p1) & 5;
            if (check == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        // Unfinished text is kept as the final element.
        if (temp.length() > 0) {
            result.add(temp.toString());
        }
        return result;
    }

    /**
     * Combine two ints via xor and re shifting logic.
     */
    public int mixTwoInts(final int c1, final int v2) {
        // c1 and v2 are xored together with seed, so only k carries them until c1 is added again
        // in the result.
        final int k = v2 ^ c1 ^ seed;
        final int q = (Integer.reverse(k) ^ 0x09C463D0);

        // Read as k - ((q | k) ^ (q & 0x36A) ^ (seed * 0x09C463D0)).
        int folded = k - ((q | k) ^ (q & 0x36A) ^ seed * 0x09C463D0);
        for (int i = 0; i < 2; i++) {
            folded += q - q;
        }

        int spread = (q + folded) * 607;
        // The loop runs three times, with z equal to 2, 1 and 0 inside the body.
        for (int z = 3; z-- > 0;) {
            if ((folded ^ seed) >= spread) {
                spread += (spread | spread) ^ (spread & 0x115);
            } else {
                spread ^= seed + spread + (spread - 0x09C463D0);
            }
        }

        // Returns (rotateLeft(c1 + folded, 24) + spread) ^ folded; c1 enters a second time here.
        return Integer.rotateLeft(c1 + folded, 24) + spread ^ folded;
    }

    /**
     * Mixes an array of bytes with partial seeds.
     */
    public byte[] mixBytesAlt(final byte[] arr, final int extraSeed) {
        // extraSeed is xored with the field seed; the state carries from byte to byte.
        int r1 = extraSeed ^ seed;
        int r2 = 0x09C46685 ^ Integer.reverseBytes(r1);

        final int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        final byte[] out = new byte[length];

        for (int m = 0; m < length; m++) {
            // The byte is sign-extended, so 0xFF enters as -1.
            final int rawByte = arr[m];
            // Read as r1 - ((r2 ^ r1) + 0x09C46685 * rawByte).
            final int stepped = r1 - ((r2 ^ r1) + 0x09C46685 * rawByte);
            // Read as r2 + ((stepped - 0x09C46685) ^ (r2 - seed)).
            final int r3 = r2 + (stepped - 0x09C46685 ^ r2 - seed);
            r1 = stepped - (stepped + 0x09C46685 - r3 * stepped);
            r2 = r3 + (Integer.rotateRight(r3, 5) + ((rawByte | 0x09C46685) ^ 1));

            for (int kk = 0; kk < 3; kk++) {
                // Three rounds, each xoring r1 with one of two values, chosen by a signed
                // comparison of (r1 + kk) * 155 against r2.
                r1 ^= ((r1 + kk) * 155) >= r2
                        ? (Integer.reverseBytes(0x09C46685) ^ r2) - (0x09C46685 + r1)
                        : (r2 ^ 0x09C46685);
            }

            final int finalMix = (Integer.rotateLeft((0x09C46685), 13) - r2) ^ r1;
            // The cast keeps the low eight bits of finalMix.
            out[m] = (byte) finalMix;
        }

        return out;
    }

    /**
     * Spreads weights for up to 64 chars of a string over five bins.
     */
    public int[] generateIntsFromString(final String input) {
        int v1 = seed;
        int v2 = Integer.bitCount(v1) ^ 0x09C4636B;
        int v3 = 0x09C4636B;

        final String safe = (input == null) ? "" : input;
        final int length = Math.min(safe.length(), 64);

        // Five bins, all starting at 0; a null or empty string returns them untouched.
        final int[] bins = new int[5];
        for (int i = 0; i < length; i++) {
            final int chr = safe.charAt(i);

            int c2 = 2;
            while (c2-- > 0) {
                v1 *= v3;
                v2 ^= (seed | v3) ^ (v3 & 0x1BF);
            }

            final int sum = v1 + v2;
            v3 = sum ^ sum;
            // Read as v2 ^ (seed ^ v2 ^ (v2 << (v2 & 0x1F))).
            final int shifted = v2 ^ (seed ^ v2 ^ v2 << (v2 & 0x1F));
            v2 = shifted + (shifted - chr + (v1 - shifted));
            v1 *= v2;

            // Clearing the sign bit keeps hm non-negative, so hm % 5 is always an index in 0..4;
            // Java's % would otherwise give a negative remainder for a negative hm.
            final int hm = (Integer.rotateLeft(v3, 18) - v2 ^ v1) & 0x7FFFFFFF;
            // Each character adds 1 to 4, taken from the low two bits of v2, so the bins together
            // sum to between length and 4 * length.
            bins[hm % 5] += ((v2 & 3) + 1);
        }

        return bins;
    }

}
