/*
 * Dozens of independent mixing routines turn caller data into hashes, running hash streams, bucket
 * maps, histograms, scaled copies, text pieces and GCD-based values, all driven by an integer
 * state that starts from the public seed field. Methods keep their state in locals and share
 * nothing except seed, which each one reads and none writes, so the result of a call depends only
 * on its arguments and the current seed, and calls may come in any order. Input sizes are capped
 * at 64 chars, 32 array elements or 16 by 16 matrix cells. Null strings, arrays and maps are
 * treated as empty.
 */
package hash111;

import hash97.support10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing12.ValueMixer;
import java.util.TreeMap;

// Collection of small integer mixing kernels over strings, arrays and maps.
public final class mixing18 {
    /**
     * Public and mutable, and read by every method below, so assigning a new value between calls
     * changes every later result for the same arguments.
     */
    public int seed = 434588;
    /**
     * Final, so the value assigned in the constructor cannot change afterwards.
     */
    public final long stamp;

    public final long salt;

    /**
     * Assigns the two final long fields; seed keeps the value from its field initializer.
     */
    public mixing18() {
        stamp = 322242071L;
        salt = 116420150L;
    }

    /**
     * Hashes at most the first 64 chars of value into an int, starting from the salt argument
     * XORed with seed. The int parameter hides the long field of the same name, so the field plays
     * no part here. A null value behaves like the empty string: the loop does not run and the
     * result is the finish step applied to the starting state.
     */
    public int mixString(String value, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int accumulator = 322243011;
        int mask = reversed ^ 0x133509c3;
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // A fresh two-word array per character holds two words derived from this step, which
            // the inner loop folds into mixed.
            int[] refined = new int[2];
            // Multiplication and addition bind tighter than XOR, so this is accumulator XOR ((char
            // + state) * 187 + (reverseBytes(state) XOR state)).
            int mixed = accumulator ^ (safe.charAt(idx) + state) * 187 + (Integer.reverseBytes(state) ^ state);
            // Subtraction binds tighter than XOR and & binds tighter than ^, so state grows by
            // ((mixed | mask) ^ (mixed & 0x25c)) - 2 * mixed; overflow wraps silently.
            state += ((mixed | mask) ^ mixed & 0x25c) - (mixed + mixed);
            refined[0] = (state + mixed) * 905;
            refined[1] = mixed ^ state;

            for (int pass = 0; pass < 2; pass++) {
                int part = refined[pass];
                mixed += (mixed + part) * 827 + (part ^ state);
            }

            int entropy = mask + ((mixed | state) ^ mixed & 0x3b9);
            accumulator = mixed * seed ^ state * state;
            // Only the low five bits of entropy set the rotation distance, so it stays in 0 to 31.
            mask = entropy - Integer.rotateRight(state, entropy & 0x1f);
        }
        // Subtraction binds tighter than XOR: (rotateLeft(accumulator, 1) - mask) ^ state.
        return Integer.rotateLeft(accumulator, 1) - mask ^ state;
    }

    /**
     * Puts up to 32 elements into buckets 0 to 5, reading them from the last toward the first.
     * Each stored entry is the element XORed with the rolling word of its step, not the raw
     * element. Buckets appear in the LinkedHashMap in the order they are first hit, and buckets
     * that receive nothing are absent. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] source) {
        int baseline = seed;
        int rolling = Integer.reverseBytes(baseline) ^ 0x13350862;
        // Longer arrays are cut to their first 32 elements, so elements after index 31 are
        // ignored.
        int limit = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> bucket = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Reverse walk: with limit 3 the loop reads source[2], then source[1], then source[0].
            int value = source[limit - 1 - i];
            int mixed = rolling - (baseline + rolling);
            // baseline ^ baseline is 0, so this XOR leaves baseline as it was.
            baseline ^= baseline ^ baseline;
            for (int step = 0; step < 3; step++) {
                // The ternary binds looser than the comparison, so the condition is (mixed * step)
                // <= 15; at step 0 the product is 0, so the first pass takes the reverseBytes
                // branch.
                mixed ^= mixed * step <= 15 ? Integer.reverseBytes(value) ^ mixed : baseline * 322242658 ^ 322242658 + step;
            }
            rolling = mixed + seed;
            // Clearing the sign bit before % keeps the id in 0 to 5. For example, -7 masks to
            // 2147483641, and 2147483641 % 6 is 1.
            int bucketId = ((Integer.rotateLeft(322242658, 13) - rolling ^ baseline) & 0x7fffffff) % 6;
            List<Integer> list = bucket.get(bucketId);
            // A bucket's list is created on its first hit and then reused for later hits.
            if (list == null) {
                list = new ArrayList<>();
                bucket.put(bucketId, list);
            }
            list.add(value ^ rolling);
        }
        return bucket;
    }

    /**
     * Returns a new array holding up to 32 scaled copies of the inputs. Each value is multiplied
     * by a state-derived factor from 1 to 128 and divided by |mask| + 1. The input array is only
     * read. NaN and infinite inputs pass through the arithmetic as IEEE rules dictate, and a null
     * array gives an empty result.
     */
    public double[] scaleDoubles(double[] input) {
        int salt = seed;
        int reversedBytes = Integer.reverseBytes(salt);
        int digest = 322242775;
        int mask = reversedBytes ^ 0x133508d7;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(input[i]);
            int advance = digest - mask * digest;
            int current = seed;
            digest = advance - (advance - advance ^ advance + current);
            // mask and digest advance once per element, so the factor for element i depends on how
            // many elements came before it.
            mask ^= salt + current - (Integer.reverse(current) ^ digest);
            Integer.rotateLeft(digest, seed & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                // & binds tighter than ^, so each pass subtracts (seed | salt) ^ (salt & 0x54).
                mask -= (seed | salt) ^ salt & 0x54;
            }
            // The numerator factor (x & 0x7f) + 1.0 lies in 1 to 128, and the divisor is at least
            // 1, so it cannot be zero. Casting mask to double before Math.abs matters because the
            // int abs of Integer.MIN_VALUE stays negative. Example: input 2.0 with low bits 5 and
            // mask 2 gives 2.0 * 6 / 3 = 4.0.
            output[i] = input[i] * (((Integer.rotateLeft(digest, 5) + mask ^ salt) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return output;
    }

    /**
     * Hashes the first 16 rows, and the first 16 cells of each row, into a long. Null rows are
     * skipped, and ragged rows use their own length. Every cell updates baseline, digest and state
     * in row-major order, so two matrices that hold the same cells in a different order normally
     * hash differently.
     */
    public long hashMatrix(int[][] rows) {
        int baseline = seed;
        int reversedBytes = Integer.reverseBytes(baseline);
        int digest = 322242679;
        int state = reversedBytes ^ 0x13350877;
        int rowLimit = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            int[] row = rows[r];
            // Skipping a null row leaves the state untouched, so a null row and an empty row have
            // the same effect.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int sample = rows[r][c];
                for (int k = 0; k < 3; k++) {
                    state = baseline - digest - Integer.rotateRight(baseline, seed & 0x1f);
                }
                // The cell value picks the branch: it updates digest when digest - baseline <=
                // sample, and otherwise shifts digest into baseline.
                if (digest - baseline <= sample) {
                    int adjusted = digest + ((baseline | baseline) ^ baseline & 0x9d);
                    digest = adjusted - (Integer.reverse(adjusted) ^ state);
                } else {
                    baseline ^= digest << (state & 0x1f);
                }
                int current = seed;
                int anchor = digest ^ (baseline + current) * 753 + (digest - baseline);
                state += (anchor + state) * 577 + (baseline << (current & 0x1f));
                // Only the low five bits of the cell set the rotation distance used on anchor
                // below.
                int sway = sample & 0x1f;
                baseline -= Integer.rotateLeft(anchor, sway);
                digest = anchor ^ Integer.rotateRight(anchor, sway) + ((state | anchor) ^ state & 0x20e);
            }
        }
        // Packing: (long)(int) << 32 fills the high half, and digest & 0xffffffffL zero-extends
        // the low half. & binds tighter than ^, so the masked low word is XORed in without letting
        // sign extension flip the high bits.
        return (long) (Integer.rotateLeft(digest, 4) - state ^ baseline) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Scrambles a single int with seed. The bit count of seed ^ value seeds one word, a switch
     * adjusts it, and three conditional rounds and a final fold produce the result. The function
     * is deterministic for a given seed, but the shown code does not show it to be reversible.
     */
    public int mixInt(int value) {
        int digest = seed ^ value;
        int bits = Integer.bitCount(digest);
        int secondary = 322242329;
        int primary = bits ^ 0x13350719;
        // digest ^ digest is 0, so zero & 3 is 0 and the switch takes case 0.
        int zero = digest ^ digest;
        switch (zero & 3) {
            case 0:
                digest += 322242329 >> (primary & 0x1f);
                break;
            case 1:
                secondary = 322242329 + (digest - seed + (primary - digest));
                break;
            case 2:
                primary -= primary + primary;
                break;
            case 3:
                primary = 322241553 + zero;
                break;
            default:
                primary ^= digest - digest - (Integer.highestOneBit(value) ^ primary);
        }
        int swirl = primary + (primary >>> (primary & 0x1f));
        int twist = swirl - ((digest << (swirl & 0x1f)) + ((swirl | secondary) ^ swirl & 0x30b));
        int spread = digest - (digest * twist + (digest + secondary));
        // Rounds count down 2, 1, 0. The round number only enters the else branch, through (spread
        // + round) * 791.
        for (int round = 2; round >= 0; round--) {
            if ((seed ^ twist) > spread) {
                spread -= spread ^ value ^ twist + value;
            } else {
                secondary += (spread + round) * 791;
            }
        }
        int folded = spread + (((twist | secondary) ^ twist & 0x207) - (twist + spread) * 347);
        // & binds tighter than ^, and ^ looser than + and -, so this reads ((twist | folded) ^
        // (twist & 0x3cd)) - (folded ^ twist), XORed with rotateLeft(secondary, 23) - twist.
        return ((twist | folded) ^ twist & 0x3cd) - (folded ^ twist) ^ Integer.rotateLeft(secondary, 23) - twist;
    }

    /**
     * Hashes at most the first 64 chars of text into an int, taking them from the last toward the
     * first. The int salt argument is XORed with seed, and the long field of that name is hidden.
     * Each char runs three bias and tail passes, then a branch decides whether state or tail
     * absorbs it.
     */
    public int mixStringReversed(String text, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int tail = 322242529;
        int bias = reversed ^ 0x133507e1;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // Reverse read: for "abc" the order is c, b, a. For a 100-char string it is index 63
            // down to 0, so chars past 63 never enter.
            char ch = data.charAt(length - 1 - idx);
            for (int pass = 0; pass < 3; pass++) {
                // The char is widened to int. Its low five bits give the rotation, and its lowest
                // set bit is mixed in; for 'a' (97) that bit is 1.
                bias -= Integer.rotateRight(bias, ch & 0x1f) - (Integer.lowestOneBit(ch) ^ bias);
                tail -= (seed ^ tail) + (state + state) * 871;
            }
            state = Integer.reverse(ch) ^ tail;
            int current = seed;
            tail = tail - (tail + tail) * 55 + ((state >> (current & 0x1f)) - (bias >>> (current & 0x1f)));
            // Overflow can flip the sum bias + tail negative, so the branch taken depends on
            // wrapped values, not on mathematical order.
            if (bias + tail < state) {
                state -= tail * tail + ch * bias;
            } else {
                tail -= (bias ^ bias) - ((current | state) ^ state & 0x24f);
            }
        }
        return Integer.rotateLeft(tail, 31) ^ state ^ bias;
    }

    /**
     * Returns a running XOR stream: output[i] is the XOR of the packed longs from steps 0 through
     * i. output[0] is the first packed value itself, because the accumulator starts at 0, and
     * output[i] ^ output[i - 1] recovers step i alone. A null or empty input gives an empty array,
     * and at most 32 entries are produced.
     */
    public long[] cumulativeHashes(int[] source) {
        int div = seed;
        Integer.bitCount(div);
        int limit = source == null ? 0 : Math.min(source.length, 32);
        long[] output = new long[limit];
        int spread = 322242397;
        long accumulator = 0L;
        for (int i = 0; i < limit; i++) {
            int val = source[i];
            // Integer.reverseBytes(0) is 0, so the test compares spread with div.
            if ((Integer.reverseBytes(0) ^ spread) <= div) {
                Integer.rotateLeft(spread, seed & 0x1f);
                Integer.bitCount(seed);
            } else {
                div -= div ^ spread;
            }
            spread ^= div;
            int step = Integer.rotateRight(spread, spread & 0x1f) - (Integer.bitCount(seed) ^ spread);
            div = spread + step;
            // The same high/low packing is used here: the rotated word goes in the top 32 bits and
            // spread, masked to avoid sign extension, in the bottom 32.
            accumulator ^= (long) (step ^ (Integer.rotateLeft(spread, 28) ^ div)) << 32 ^ spread & 0xffffffffL;
            output[i] = accumulator;
        }
        return output;
    }

    /**
     * Cuts the first 64 chars of source into pieces, reading them from the last toward the first.
     * A state bit decides after each char whether the current piece ends. Joining the returned
     * pieces gives those chars in reverse order; for example, "abcd" could come back as "dc" and
     * "ba". Every piece has at least one char, and a null or empty input gives an empty array.
     */
    public String[] splitChunks(String source) {
        int accumulator = seed;
        int reversedBytes = Integer.reverseBytes(accumulator);
        int progress = 322242519;
        int mask = reversedBytes ^ 0x133507d7;
        String safe = source == null ? "" : source;
        int length = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(length - 1 - i);
            accumulator += accumulator + mask + (progress - seed);
            Integer.highestOneBit(ch);
            // mask - mask is 0, so progress restarts from zero for each char before the four inner
            // passes.
            progress = mask - mask;
            for (int k = 0; k < 4; k++) {
                mask -= mask - progress - (Integer.reverseBytes(progress) ^ mask);
                progress += progress * progress ^ mask + mask;
            }
            buffer.append(ch);
            // A piece ends when bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(progress, 23) - mask ^ accumulator) & 2) == 0) {
                chunks.add(buffer.toString());
                // toString has already copied the chars, so clearing the builder here does not
                // change the stored piece.
                buffer.setLength(0);
            }
        }
        // Flushes trailing chars that did not reach a boundary, so no input char is dropped.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes lhs, rhs and seed, then runs Euclid's algorithm on |lhs| and |rhs|, each padded by a
     * state byte plus 1, and XORs the GCD with a mixed int. Both operands are at least 1, so the
     * loop ends and the GCD it yields is at least 1.
     */
    public long euclidMix(int lhs, int rhs) {
        int state = lhs ^ rhs ^ seed;
        int reversedBytes = Integer.reverseBytes(state);
        int digest = 322242430;
        int aux = reversedBytes ^ 0x1335077e;
        for (int k = 0; k < 2; k++) {
            digest = aux ^ state;
        }
        int rounds = 2;
        int gcdState = (digest | aux) ^ digest & 0x2fd;
        int threshold = digest + ((digest | lhs) ^ digest & 0x42);
        // The do-while runs its body twice: rounds goes from 2 to 1, passes the test, then reaches
        // 0 and stops.
        do {
            // Only the low five bits of seed set the rotation, and the comparison is signed, so a
            // set top bit after rotating counts as below threshold.
            if (Integer.rotateLeft(gcdState, seed & 0x1f) > threshold) {
                gcdState += (gcdState + lhs) * 599 ^ (aux ^ lhs);
            } else {
                gcdState -= seed ^ gcdState;
            }
        } while (--rounds > 0);
        int mixed = gcdState + ((aux ^ aux) - (Integer.lowestOneBit(gcdState) ^ aux));
        int tail = seed ^ aux;
        // The cast to long comes before Math.abs so that Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative; adding 0 to 255 and then 1 keeps the operand at least 1.
        long denominatorA = Math.abs((long) lhs) + (mixed & 0xff) + 1L;
        long denominatorB = Math.abs((long) rhs) + (tail & 0xff) + 1L;
        // Euclid trace: operands 16 and 12 give 16 % 12 = 4, then (12, 4); 12 % 4 = 0, then (4,
        // 0), so the result is 4.
        while (denominatorB != 0) {
            long tmp = denominatorA % denominatorB;
            denominatorA = denominatorB;
            denominatorB = tmp;
        }
        // The int on the right is widened to long with sign extension, so a negative mix flips all
        // 32 high bits of the GCD.
        return denominatorA ^ (mixed ^ Integer.rotateLeft(tail, 21) - aux);
    }

    /**
     * Same shape as euclidMix, with a different mixer: three pivot and mask rounds, then a GCD of
     * the padded absolute values XORed with a mixed int. The padding bytes come from mask and
     * pivot, and both operands are at least 1, so the Euclid loop ends.
     */
    public long euclidMixAlt(int lhs, int rhs) {
        int carry = lhs ^ rhs ^ seed;
        int reversedBytes = Integer.reverseBytes(carry);
        int pivot = 322242797;
        int bias = reversedBytes ^ 0x133508ed;
        int mask = carry + (Integer.reverseBytes(lhs) ^ carry);
        // Shift binds looser than + and -, so the whole difference is shifted left by the low five
        // bits of lhs.
        int shifted = bias - (bias * 322242797 + (bias + 322242797) * 591) << (lhs & 0x1f);
        // Three rounds, with i going 3, 2, 1; i itself is not mixed in.
        for (int i = 3; i > 0; i--) {
            pivot ^= mask * shifted ^ mask * mask;
            mask = Integer.bitCount(seed) ^ shifted;
        }
        int interim = shifted ^ seed + pivot;
        long denA = Math.abs((long) lhs) + (mask & 0xff) + 1L;
        long denB = Math.abs((long) rhs) + (pivot & 0xff) + 1L;
        while (denB != 0) {
            long tmp = denA % denB;
            denA = denB;
            denB = tmp;
        }
        // The addition binds before XOR, giving mask ^ (rotateLeft(pivot, 1) + interim), which is
        // then sign-extended to long and XORed with the GCD.
        return denA ^ (mask ^ Integer.rotateLeft(pivot, 1) + interim);
    }

    /**
     * Derives one mixed int for each of up to 32 input elements, then insertion-sorts those mixed
     * ints rather than the inputs. The order is ascending, or descending when the flag is set. The
     * returned array is new, and a null input gives an empty one.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int accumulator = seed;
        int reversedBytes = Integer.reverseBytes(accumulator);
        int preserve = 322242419;
        int refined = reversedBytes ^ 0x13350773;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int cursor = input[i];
            int shift = cursor & 0x1f;
            int rotated = Integer.rotateLeft(accumulator, shift) + Integer.rotateLeft(preserve, shift);
            int current = seed;
            // & binds tighter than ^, so refined takes (preserve + seed) * 705 + ((refined | seed)
            // ^ (refined & 0x1fc)).
            refined ^= (preserve + current) * 705 + ((refined | current) ^ refined & 0x1fc);
            accumulator = rotated - (refined - cursor + (current + refined));
            for (int k = 3; k > 0; k--) {
                int step = preserve + ((Integer.highestOneBit(accumulator) ^ accumulator) + ((preserve | cursor) ^ preserve & 0x2f2));
                preserve = step ^ ((step | step) ^ step & 0x284);
            }
            preserve += (cursor ^ preserve) + (accumulator + refined) * 881;
            result[i] = Integer.rotateLeft(preserve, 19) ^ accumulator ^ refined;
        }
        // Insertion sort: [5, 2, 4] ascending becomes [2, 5, 4] when key 2 moves past 5, then [2,
        // 4, 5] when key 4 moves past 5.
        for (int i = 1; i < length; i++) {
            int key = result[i];
            int j = i - 1;
            // Strict comparisons stop the shift at equal keys, so equal mixed values keep their
            // relative order and the sort is stable.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Scrambles one int with seed through two conditional phases, a compress and rotate stage and
     * two more conditional rounds, then folds the words into the result.
     */
    public int scrambleInt(int value) {
        int buffer = seed ^ value;
        int shadow = Integer.bitCount(buffer) ^ 0x13350852;
        // Two phases, phase 1 then phase 0; phase takes part only in the else branch.
        for (int phase = 1; phase >= 0; phase--) {
            if (shadow * 322242642 <= buffer) {
                // buffer ^ buffer is 0, so this XORs buffer with lowestOneBit(value) ^ 0x13350852
                // alone.
                buffer ^= (buffer ^ buffer) + (Integer.lowestOneBit(value) ^ 0x13350852);
            } else {
                shadow ^= (0x13350852 | phase) ^ 0x40 ^ (seed ^ shadow);
            }
        }
        int current = seed;
        int echo = 322242642 - (buffer ^ current);
        int compress = shadow - ((echo + shadow) * 347 ^ buffer >>> (shadow & 0x1f));
        int swirl = compress ^ Integer.rotateRight(compress, current & 0x1f);
        for (int i = 0; i < 2; i++) {
            if ((Integer.highestOneBit(seed) ^ swirl) >= i) {
                swirl += Integer.highestOneBit(seed) ^ swirl;
            } else {
                buffer ^= Integer.bitCount(seed) ^ buffer;
            }
        }
        int tail = echo + (Integer.bitCount(echo) ^ swirl);
        // swirl ^ swirl cancels, so the result is lowestOneBit(value) ^ buffer ^ rotateLeft(tail,
        // 9); swirl still affects it through tail.
        return Integer.lowestOneBit(value) ^ swirl ^ swirl ^ (buffer ^ Integer.rotateLeft(tail, 9));
    }

    /**
     * Counts up to 32 keys after trimming each one and appending a hex suffix from 0 to 1f that
     * comes from the running state. The map keeps first-seen order. The same token can land under
     * different keys when the state gives it different suffixes. A null token counts as an empty
     * string with a hash of 0.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int anchor = seed;
        int reversedBytes = Integer.reverseBytes(anchor);
        int offset = 322242787;
        int diff = reversedBytes ^ 0x133508e3;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String token = keys[i];
            // The token's String.hashCode feeds the state, so tokens that differ only in
            // surrounding spaces still steer the state differently even though they trim to the
            // same text.
            int signature = token == null ? 0 : token.hashCode();
            int mirror = diff - (diff + diff) * 361;
            int spread = anchor + (Integer.highestOneBit(seed) ^ mirror);
            int growth = mirror ^ mirror + spread - (mirror ^ spread);
            for (int k = 3; k > 0; k--) {
                // >>> binds tighter than ==, so this compares offset shifted right by the low five
                // bits of spread against spread.
                if (offset >>> (spread & 0x1f) == spread) {
                    growth += offset - spread;
                } else {
                    growth -= spread >>> (offset & 0x1f);
                }
            }
            anchor = spread - growth * signature;
            if ((Integer.lowestOneBit(signature) ^ offset) < 17) {
                int folded = anchor - (((growth | signature) ^ growth & 0x37c) - (signature ^ anchor));
                anchor = folded - (Integer.bitCount(folded) ^ folded);
            } else {
                int shift = anchor & 0x1f;
                int rotated = Integer.rotateLeft(offset, shift);
                offset += Integer.rotateRight(anchor, shift) ^ rotated;
            }
            diff = growth - (growth * offset + Integer.rotateLeft(offset, anchor & 0x1f));
            String local = token == null ? "" : token.trim();
            // The suffix keeps five bits, so toHexString yields "0" to "1f". For example, " ab "
            // with suffix bits 26 becomes "ab1a".
            String key = local + Integer.toHexString((Integer.rotateLeft(offset, 1) - diff ^ anchor) & 0x1f);
            Integer current = counts.get(key);
            // The first occurrence stores 1, and each repeat of the same final key adds 1.
            counts.put(key, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Cuts the first 64 chars of text into tokens in forward order, ending a token whenever the
     * low three bits of a mixed word are zero. Joining the tokens gives back those 64 chars
     * unchanged. Every token is non-empty, and a null or empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int level = seed;
        int reversed = Integer.reverse(level);
        int trace = 322242319;
        int amp = reversed ^ 0x1335070f;
        String payload = text == null ? "" : text;
        int span = Math.min(payload.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char symbol = payload.charAt(i);
            int shift = symbol & 0x1f;
            int pulse = (trace >> shift) + trace * trace;
            // Two passes fold pulse and level into amp before the branch below.
            for (int k = 0; k < 2; k++) {
                int folded = amp ^ (pulse ^ pulse ^ pulse - level);
                amp = folded + (Integer.highestOneBit(pulse) ^ folded);
            }
            int current = seed;
            // & 3 keeps the branch in 0 to 3. Each case updates a different word: pulse, amp,
            // pulse again, or level, which takes the char.
            int branch = (pulse + current) * 705 & 3;
            switch (branch) {
                case 0:
                    pulse += pulse * amp ^ pulse >>> shift;
                    break;
                case 1:
                    amp ^= (pulse + pulse) * 687;
                    break;
                case 2:
                    pulse = current * amp + (level - amp);
                    break;
                case 3:
                    level += Integer.reverseBytes(symbol) ^ level;
                    break;
                default:
                    amp -= (Integer.reverse(current) ^ pulse) - ((seed | pulse) ^ pulse & 0x28);
            }
            int latest = seed;
            trace = (latest ^ level) + (pulse + (pulse * latest ^ amp * pulse));
            buf.append(symbol);
            // A token ends when the three low bits of the mixed word are all zero.
            if (((Integer.rotateLeft(trace, 21) - amp ^ level) & 7) == 0) {
                tokens.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens;
    }

    /**
     * Returns the last index below 32 at which a state word, derived from needle, seed and the
     * position, equals needle, or -1 when there is no such index or the array is null or empty. A
     * later match overwrites result, so the last match wins.
     */
    public int lastIndexOfMixed(int[] haystack, int needle) {
        int reversedBytes = Integer.reverseBytes(seed ^ needle);
        int span = 322242729;
        int head = reversedBytes ^ 0x133508a9;
        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int cursor = haystack[i];
            int gap = span - seed;
            // span advances once per position, so the word compared at index i depends on i as
            // well as on needle and seed.
            span = (span ^ Integer.lowestOneBit(gap)) + gap * gap;
            for (int k = 0; k < 4; k++) {
                // Four passes subtract lowestOneBit(head) ^ head from head.
                head -= Integer.lowestOneBit(head) ^ head;
            }
            for (int k = 0; k < 2; k++) {
                int fold = gap ^ span >> (gap & 0x1f);
                gap = fold ^ head + fold;
            }
            // + binds before ^, so the left side is (gap - (span ^ span)) ^ (rotateLeft(span, 27)
            // + head).
            if ((gap - (span ^ span) ^ Integer.rotateLeft(span, 27) + head) == needle) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Folds up to 32 longs into a long hash, reading them from the last toward the first. Each
     * long is folded to an int, four state cycles run, and then the token is mixed into traitB,
     * traitC and traitD.
     */
    public long foldLongs(long[] source) {
        int traitB = seed;
        int bits = Integer.bitCount(traitB);
        int traitC = 322242528;
        int traitD = bits ^ 0x133507e0;
        int length = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < length; i++) {
            long packed = source[length - 1 - i];
            // XORs the high half into the low half: 0x0000000500000003 folds to 3 ^ 5 = 6.
            int token = (int) (packed ^ packed >>> 32);
            int cycle = 4;
            // Four cycles, driven by the while counter.
            while (cycle > 0) {
                traitD ^= traitC - traitB + Integer.rotateLeft(traitD, traitB & 0x1f);
                traitC += traitB * traitB - (Integer.reverseBytes(seed) ^ traitD);
                cycle--;
            }
            int core = traitC - (traitC ^ traitD);
            traitB = traitD ^ core;
            int drift = (traitD ^ seed) - traitB * token;
            traitC = core + (drift * token - (traitB >> (core & 0x1f)));
            traitD = drift + (traitC - token);
        }
        // Packs the rotated mix into the high 32 bits and traitC, zero-extended, into the low 32.
        return (long) (Integer.rotateLeft(traitC, 26) ^ traitB ^ traitD) << 32 ^ traitC & 0xffffffffL;
    }

    /**
     * Returns a new LinkedHashMap whose keys are prefix, then the key, then the hex of a state
     * word. The state advances per entry in the source's iteration order, and the values are
     * stringified copies. A null source gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int halo = seed;
        int reversed = Integer.reverse(halo);
        int tapA = 322242430;
        int hue = reversed ^ 0x1335077e;
        LinkedHashMap<String, String> mapped = new LinkedHashMap<>();
        if (source == null) {
            return mapped;
        }
        String label = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf on a null key gives "null", so a null key is renamed instead of
            // failing in hashCode.
            String key = String.valueOf(entry.getKey());
            int sig = key.hashCode();
            for (int i = 0; i < 2; i++) {
                int current = seed;
                // Both passes take the same branch unless hue + seed is exactly 27.
                if (hue + current != 27) {
                    tapA = (tapA + sig) * 535 ^ halo + hue;
                } else {
                    hue = (tapA >>> (current & 0x1f)) + (Integer.highestOneBit(halo) ^ tapA);
                }
            }
            int anchor = hue - halo * sig;
            int wave = anchor - ((tapA >>> (anchor & 0x1f)) - halo * anchor);
            // The test holds whenever halo is non-zero, because XOR with zero is the only case
            // that leaves wave unchanged.
            if ((wave ^ halo) != wave) {
                int current = seed;
                wave -= (tapA + current) * 809 - (tapA ^ wave);
                halo ^= (current | tapA) ^ tapA & 0xe3;
            } else {
                tapA -= ((sig | tapA) ^ tapA & 0x2b2) - (halo + tapA);
            }
            hue = wave ^ halo >> (seed & 0x1f);
            // toHexString prints the full 32-bit word with no leading zeros, from 1 to 8 digits;
            // -1 prints as "ffffffff".
            String adjusted = label + key + Integer.toHexString(Integer.rotateLeft(tapA, 21) + hue ^ halo);
            // If two entries produce the same new key, put keeps the first position and the later
            // value.
            mapped.put(adjusted, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Folds up to 32 longs into a long hash in forward order. Each element folds to an int that
     * drives lift and desc. The low two bits of the mix then choose which of coil or lift changes.
     */
    public long foldLongsMixed(long[] source) {
        int desc = seed;
        int reversedBytes = Integer.reverseBytes(desc);
        int coil = 322242504;
        int lift = reversedBytes ^ 0x133507c8;
        int len = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < len; i++) {
            long window = source[i];
            int splice = (int) (window ^ window >>> 32);
            lift = desc + splice + ((coil ^ coil) + ((desc | coil) ^ desc & 0x3bd));
            desc += Integer.rotateRight(lift, splice & 0x1f) + (lift - coil);
            // & 3 gives gear 0 to 3; values 3 and up go to the default branch.
            int gear = (Integer.bitCount(seed) ^ desc) & 3;
            switch (gear) {
                case 0:
                    coil -= (coil << (coil & 0x1f)) - desc * coil;
                    break;
                case 1:
                    lift = lift >> (seed & 0x1f) ^ lift;
                    break;
                case 2:
                    // The signed shift >>= copies the sign bit, so a negative coil stays negative.
                    coil >>= seed & 0x1f;
                    break;
                default:
                    lift += coil ^ desc;
            }
        }
        // Packs the rotated XOR into the high word and coil, zero-extended, into the low word.
        return (long) (Integer.rotateLeft(coil, 23) ^ desc ^ lift) << 32 ^ coil & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 chars of text into an int, reading them from the last toward the
     * first. The int salt argument is XORed with seed. The gate, folded, carry and tap words take
     * each char, and a branch on gate decides which of them changes.
     */
    public int mixStringChars(String text, int salt) {
        int carry = salt ^ seed;
        int reversed = Integer.reverse(carry);
        int gate = 322242476;
        int tap = reversed ^ 0x133507ac;
        String buf = text == null ? "" : text;
        int limit = Math.min(buf.length(), 64);
        for (int i = 0; i < limit; i++) {
            char token = buf.charAt(limit - 1 - i);
            // & binds tighter than ^, so this reads (seed | carry) ^ (carry & 0x15) ^ ((gate +
            // char) * 211), subtracted from gate.
            int mix = gate - ((seed | carry) ^ carry & 0x15 ^ (gate + token) * 211);
            int shift = tap & 0x1f;
            int skew = mix ^ (Integer.rotateRight(carry, shift) ^ (mix + tap) * 551);
            int folded = tap - (Integer.rotateLeft(tap, shift) + (skew - skew));
            gate = folded - token;
            // Branch 0 shifts carry into gate, branch 1 sets folded to carry - carry (zero), and
            // branches 2 and 3 subtract a char mix from folded.
            int branch = (Integer.reverse(gate) ^ gate) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    folded -= token ^ carry ^ (Integer.reverse(seed) ^ folded);
                } else {
                    folded = carry - carry;
                }
            } else {
                gate += carry >> (token & 0x1f);
            }
            // Two rounds, with round going 1 then 0; round enters only through (folded | round).
            for (int round = 1; round >= 0; round--) {
                folded ^= (folded + gate) * 647;
                carry ^= (folded | round) ^ folded & 0x1f4 ^ gate * carry;
            }
            tap = Integer.rotateLeft(carry, folded & 0x1f) ^ Integer.rotateRight(gate, gate & 0x1f);
        }
        return Integer.rotateLeft(gate, 11) ^ carry ^ tap;
    }

    /**
     * Derives one mixed int for each of up to 32 inputs, then selection-sorts those mixed ints,
     * ascending or descending by the flag. The returned array is new, and a null input gives an
     * empty one.
     */
    public int[] selectionSortInts(int[] source, boolean descending) {
        int memory = seed;
        int reversed = Integer.reverse(memory);
        int pivot = 322242712;
        int hue = reversed ^ 0x13350898;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[len];
        for (int i = 0; i < len; i++) {
            int sample = source[i];
            int cycle = seed;
            int shifted = hue + cycle;
            int base = shifted + ((shifted ^ memory) - Integer.rotateLeft(memory, cycle & 0x1f));
            memory = (pivot + pivot) * 601;
            for (int k = 0; k < 3; k++) {
                pivot += pivot ^ memory ^ pivot >>> (sample & 0x1f);
                memory ^= (memory | pivot) ^ memory & 0xe4;
            }
            hue = base ^ sample + base;
            output[i] = Integer.rotateLeft(pivot, 20) + hue ^ memory;
        }
        // Selection sort: [3, 1, 2] ascending first swaps index 1 into place, giving [1, 3, 2],
        // then index 2, giving [1, 2, 3]. Swaps can reorder equal values, so the sort is not
        // stable.
        for (int i = 0; i < len; i++) {
            int target = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? output[j] > output[target] : output[j] < output[target]) {
                    target = j;
                }
            }
            // When target equals i the swap writes the value back onto itself.
            int tmp = output[i];
            output[i] = output[target];
            output[target] = tmp;
        }
        return output;
    }

    /**
     * Returns a running XOR stream of up to 32 packed longs, one per input position, starting from
     * 0. sums[i] ^ sums[i - 1] isolates step i, and a null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] source) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int anchor = 322242690;
        int noise = reversed ^ 0x13350882;
        int length = source == null ? 0 : Math.min(source.length, 32);
        long[] sums = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int value = source[i];
            // A fresh three-word array per step holds three views of the state, and the loop below
            // ORs them into noise one by one.
            int[] parts = new int[3];
            int dyn = anchor + (anchor + anchor);
            parts[0] = dyn + state;
            parts[1] = (seed | state) ^ state & 0xc4;
            parts[2] = state - noise;
            for (int k = 0; k < 3; k++) {
                noise = noise & 0xe8 ^ (parts[k] | noise);
            }
            int current = seed;
            state -= current * dyn ^ (dyn ^ current);
            // state ^ state is 0, so the test reads 0 >= noise and takes the first branch when
            // noise is zero or negative.
            if ((state ^ state) >= noise) {
                state ^= (state + state) * 163 - (dyn - noise);
            } else {
                noise += noise >>> (noise & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            }
            anchor = dyn - (dyn + noise) * 587;
            // Packs the rotated mix into the high word and anchor, zero-extended, into the low
            // word, then XORs that into the running value.
            acc ^= (long) (Integer.rotateLeft(anchor, 16) + noise ^ state) << 32 ^ anchor & 0xffffffffL;
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Puts up to 32 elements, read from the last toward the first, into buckets 0 to 9. Each
     * stored entry is the element XORed with the lift word of its step. Buckets appear in
     * first-hit order, and a null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] source) {
        int stored = seed;
        int lift = 0x13350710 ^ Integer.reverseBytes(stored);
        int len = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = source[len - 1 - i];
            // stored ^ stored is 0, so zero holds 0 for the rest of the step.
            int zero = stored ^ stored;
            int align = stored ^ ((stored | stored) ^ stored & 0x39) - Integer.rotateRight(zero, lift & 0x1f);
            int current = seed;
            lift += lift + current;
            int tweak = zero - ((zero | current) ^ zero & 0x366);
            int transform = tweak + (((align | value) ^ align & 0x32) + current * tweak);
            stored = align + (Integer.reverse(value) ^ transform);
            // Clearing the sign bit before % 10 keeps the bucket in 0 to 9.
            int bucket = ((Integer.rotateLeft(transform, 21) ^ stored ^ lift) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ lift);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 chars of raw into segments, reading them from the last toward the first,
     * and ends a segment when bits 1 and 2 of a mixed word are both clear. Joining the segments
     * gives those chars reversed. Every segment is non-empty.
     */
    public String[] splitSegments(String raw) {
        int mixer = seed;
        int reversedBytes = Integer.reverseBytes(mixer);
        int pulse = 322242575;
        int seam = reversedBytes ^ 0x1335080f;
        String text = raw == null ? "" : raw;
        int span = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char token = text.charAt(span - 1 - i);
            int refine = mixer + ((seam | pulse) ^ pulse & 0x19a);
            seam = refine - seed - (Integer.bitCount(refine) ^ refine);
            mixer = refine + ((Integer.highestOneBit(pulse) ^ seam) + (pulse - seed));
            // Bit pattern & 3 picks a case: 0 adds to seam, 1 doubles pulse, and 2 or 3 adds a
            // shifted mixer to pulse.
            switch (((seam | seam) ^ seam & 0x22e) & 3) {
                case 0:
                    seam += mixer * pulse;
                    break;
                case 1:
                    pulse += pulse;
                    break;
                default:
                    pulse += mixer << (mixer & 0x1f);
            }
            chunk = chunk.append(token);
            // & 6 tests bits 1 and 2 only, so a cut happens when both are zero.
            if (((Integer.rotateLeft(pulse, 13) + seam ^ mixer) & 6) == 0) {
                segments.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        // Appends any trailing chars as the last segment.
        if (chunk.length() > 0) {
            segments.add(chunk.toString());
        }
        return segments.toArray(new String[0]);
    }

    /**
     * Counts up to 32 keys after trimming each one and appending a hex suffix from 0 to 1f that
     * comes from height, refine and mix. Counts follow first-seen order, and null entries count as
     * an empty string with a hash of 0.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int height = 322242362;
        int refine = bits ^ 0x1335073a;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = keys[i];
            int sig = text == null ? 0 : text.hashCode();
            height += height >>> (seed & 0x1f) ^ Integer.rotateLeft(height, height & 0x1f);
            // The equality holds only when height - hash matches refine exactly; otherwise mix
            // takes height * refine.
            if (height - sig == refine) {
                height -= (refine + mix) * 419;
                refine -= (seed + height) * 969;
            } else {
                mix += height * refine;
            }
            for (int k = 0; k < 2; k++) {
                refine += refine - height ^ height + sig;
                mix = refine * mix - (mix << (refine & 0x1f));
            }
            mix = (mix - (seed ^ refine) ^ height - sig) - Integer.rotateLeft(height, refine & 0x1f);
            // The suffix keeps five bits, so it is "0" to "1f"; trim runs before the suffix is
            // added.
            String trimmed = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(height, 28) - refine ^ mix) & 0x1f);
            Integer current = result.get(trimmed);
            result.put(trimmed, current == null ? 1 : current + 1);
        }
        return result;
    }

    /**
     * Returns up to 32 scaled copies whose factors come from the low 32 bits of each double's IEEE
     * bit pattern and from the running state. The result is input times 1 to 128, divided by
     * |track| + 1.
     */
    public double[] scaleDoubleBits(double[] source) {
        int baseline = seed;
        int track = 0x13350794 ^ Integer.reverseBytes(baseline);
        int length = source == null ? 0 : Math.min(source.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // The int cast keeps the low 32 bits of the pattern, so doubles such as 1.0 or 0.5,
            // whose low mantissa bits are zero, give bucket 0.
            int bucket = (int) Double.doubleToLongBits(source[i]);
            int lead = track ^ (Integer.highestOneBit(baseline) ^ track);
            track = lead - (baseline - baseline + ((seed | lead) ^ lead & 0x3d0));
            int anchor = (track | bucket) ^ track & 0x3d8;
            // The ternary picks which term is added to anchor: when the test holds, a mix of
            // bucket's top bit, track, seed and anchor; otherwise track shifted right by seed's
            // low five bits.
            int partner = anchor + ((Integer.highestOneBit(track) ^ track) <= track
                    ? (Integer.highestOneBit(bucket) ^ track) + (Integer.reverseBytes(seed) ^ anchor) : track >>> (seed & 0x1f));
            baseline += Integer.reverse(partner) ^ baseline ^ track - partner;
            // The divisor is |track| + 1.0 with the abs taken in double, so it is at least 1 even
            // when track is Integer.MIN_VALUE.
            output[i] = source[i] * (((Integer.rotateLeft(partner, 18) - track ^ baseline) & 0x7f) + 1.0)
                    / (Math.abs((double) track) + 1.0);
        }
        return output;
    }

    /**
     * Returns a running sum stream: stream[i] is the wrapping 64-bit sum of the packed longs from
     * steps 0 through i, so stream[i] - stream[i - 1] recovers step i. A null input gives an empty
     * array.
     */
    public long[] accumulateLongs(int[] source) {
        int region = seed;
        int reversedBytes = Integer.reverseBytes(region);
        int swirl = 322242467;
        int pivot = reversedBytes ^ 0x133507a3;
        int length = source == null ? 0 : Math.min(source.length, 32);
        long[] stream = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int word = source[i];
            // region - swirl can overflow, so the test does not mean swirl is negative; it
            // compares wrapped values.
            if (region - swirl > region) {
                Integer.rotateRight(pivot, swirl & 0x1f);
                pivot = region * region;
            } else {
                int sum = region + swirl;
                region = sum * 947 + sum * 445;
            }
            int spread = pivot + (pivot + region + swirl * word);
            int lifted = (swirl ^ Integer.highestOneBit(region)) + (spread + region);
            int current = seed;
            int mixed = region ^ (spread >>> (region & 0x1f) ^ spread - current) ^ ((spread | current) ^ spread & 0x7b);
            swirl = lifted - (spread & 0x376 ^ (spread | spread) ^ mixed - word);
            pivot = (swirl | current) ^ swirl & 0x23c ^ mixed << (word & 0x1f);
            region = mixed - (mixed + pivot) * 915;
            // Unlike the XOR streams above, this adds: overflow wraps modulo 2^64.
            acc += (long) (Integer.rotateLeft(swirl, 18) + pivot ^ region) << 32 ^ swirl & 0xffffffffL;
            stream[i] = acc;
        }
        return stream;
    }

    /**
     * Cuts the first 64 chars of value into words in forward order, ending a word when bits 0 and
     * 2 of a mixed word are both clear. Joining the words gives those chars back unchanged.
     */
    public List<String> splitWords(String value) {
        int gate = seed;
        int bits = Integer.bitCount(gate);
        int flux = 322242854;
        int aura = bits ^ 0x13350926;
        String text = value == null ? "" : value;
        int span = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char symbol = text.charAt(i);
            int impulse = flux ^ aura >> (flux & 0x1f);
            int k = 3;
            // The body runs three times, with k = 3, 2, 1, because the decrement happens before
            // the test.
            do {
                if ((aura + gate) * 43 != k) {
                    impulse = impulse - seed ^ aura + aura;
                } else {
                    aura += (gate | k) ^ gate & 0x357;
                }
            } while (--k > 0);
            aura = Integer.rotateLeft(aura, aura & 0x1f);
            flux = impulse + aura * impulse;
            word = word.append(symbol);
            // & 5 tests bits 0 and 2.
            if (((Integer.rotateLeft(flux, 22) - aura ^ gate) & 5) == 0) {
                words.add(word.toString());
                word.setLength(0);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * Cuts the first 64 chars of line into fields in forward order, ending a field when the two
     * low bits of a mixed word are zero. Joining the fields gives those chars back unchanged, and
     * a null line gives an empty list.
     */
    public List<String> splitFields(String line) {
        int memory = seed;
        int bits = Integer.bitCount(memory);
        int step = 322242365;
        int flux = bits ^ 0x1335073d;
        String text = line == null ? "" : line;
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char token = text.charAt(i);
            int drift = flux ^ (Integer.rotateRight(step, flux & 0x1f) ^ step * step);
            // A signed comparison picks whether memory takes a byte-reversed step or drift takes
            // memory's bits.
            if ((drift ^ step) > step) {
                memory += Integer.reverseBytes(step) ^ drift;
            } else {
                drift += ((memory | memory) ^ memory & 0x1a) - (drift ^ drift);
            }
            step ^= (step ^ step) - ((step | drift) ^ step & 0x13);
            flux = drift ^ step - drift - ((step | drift) ^ step & 0x1d0);
            int shift = token & 0x1f;
            // The char's low five bits set the unsigned shift of step, and its byte-reversed value
            // is mixed into memory.
            int spill = (step >>> shift) + (memory ^ Integer.reverseBytes(token));
            for (int k = 0; k < 2; k++) {
                step -= Integer.reverse(flux) ^ flux;
            }
            // The signed shift >> uses the same char-derived distance as the unsigned one above.
            memory = step + flux - (step >> shift) + spill;
            chunk = chunk.append(token);
            if (((Integer.rotateLeft(step, 15) ^ memory ^ flux) & 3) == 0) {
                parts.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Builds a 16-bin histogram over the first 64 chars. Each char adds a weight from 1 to 4 to a
     * bin chosen from the state, so the bins sum to between n and 4n, where n is the number of
     * chars read. A null input gives 16 zero bins.
     */
    public int[] histogramChars(String input) {
        int kernel = seed;
        int reversed = Integer.reverse(kernel);
        int phase = 322242595;
        int drift = reversed ^ 0x13350823;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < limit; i++) {
            char token = text.charAt(i);
            int mixed = Integer.bitCount(kernel) ^ drift;
            int shift = token & 0x1f;
            int mixer = drift + (mixed + Integer.rotateRight(drift, shift));
            phase ^= Integer.rotateLeft(phase, seed & 0x1f) - (Integer.highestOneBit(phase) ^ phase);
            int rotated = Integer.rotateLeft(mixer, shift);
            int current = seed;
            int reduced = mixer - (rotated + ((mixer | current) ^ mixer & 0x1f0));
            drift = reduced - (phase + reduced);
            kernel ^= kernel - current + (Integer.reverseBytes(current) ^ kernel);
            // >> binds tighter than &, so this is (drift >> (phase & 31)) & 3, a branch from 0 to
            // 3.
            int wave = drift >> (phase & 0x1f) & 3;
            switch (wave) {
                case 0:
                    drift -= (drift + kernel) * 295;
                    break;
                case 1:
                    phase += (kernel >> shift) + (kernel + kernel);
                    break;
                case 2:
                    kernel ^= token ^ drift;
                    break;
                default:
                    phase -= (Integer.lowestOneBit(drift) ^ phase) - (drift ^ kernel);
            }
            // Masking the sign bit keeps the index in 0 to 15, and (drift & 3) + 1 gives the
            // weight from 1 to 4.
            hist[((Integer.rotateLeft(phase, 16) + drift ^ kernel) & 0x7fffffff) % 16] += (drift & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds a 9-bin histogram over the first 64 chars. Each char adds a weight from 1 to 4, taken
     * from temper, to a bin chosen from bend, digest and temper.
     */
    public int[] histogramMod9(String text) {
        int digest = seed;
        int temper = 0x133506cd ^ Integer.bitCount(digest);
        String data = text == null ? "" : text;
        int span = Math.min(data.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < span; i++) {
            char symbol = data.charAt(i);
            int bend = (temper | temper) ^ temper & 0x3ca;
            int refine = temper ^ Integer.bitCount(bend) ^ digest + bend;
            digest -= refine ^ digest;
            // The first branch needs bend shifted right by digest's low five bits to equal the
            // char code exactly; otherwise digest is rebuilt from seed and bend.
            if (bend >>> (digest & 0x1f) == symbol) {
                int shifted = bend ^ Integer.rotateLeft(digest, bend & 0x1f);
                int shift = shifted & 0x1f;
                bend = shifted ^ Integer.rotateLeft(digest, shift) - Integer.rotateLeft(refine, shift);
            } else {
                digest = ((seed | bend) ^ bend & 0x9d) - digest * bend;
            }
            temper = refine ^ (bend ^ symbol) - (symbol + bend) * 629;
            // The sign-bit mask and % 9 keep the index in 0 to 8.
            buckets[((Integer.rotateLeft(bend, 23) ^ digest ^ temper) & 0x7fffffff) % 9] += (temper & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes lhs, rhs and seed into shadow, bias and tail, then XORs the GCD of |lhs| and |rhs|,
     * padded by shadow and tail bytes plus 1, with a final mix. Both operands are at least 1, so
     * Euclid's loop ends.
     */
    public long euclidMixTwo(int lhs, int rhs) {
        int fold = lhs ^ rhs ^ seed;
        int bias = 0x13350780 ^ Integer.bitCount(fold);
        int rotated = Integer.rotateRight(bias, lhs & 0x1f);
        int shadow = fold ^ bias;
        int span = rotated - (Integer.lowestOneBit(shadow) ^ rotated);
        int window;
        // The rotated shadow is compared as a signed int, so rotations that set the top bit take
        // the else branch.
        if (Integer.rotateRight(shadow, span & 0x1f) > 11) {
            int current = seed;
            bias ^= current * bias ^ shadow * current;
            window = span ^ shadow + bias;
        } else {
            window = span - ((shadow | span) ^ shadow & 0x3bd);
        }
        int tail = (window ^ window + lhs) - (Integer.rotateLeft(shadow, seed & 0x1f) + (seed ^ bias));
        // Widening to long before abs keeps Integer.MIN_VALUE positive; the padding then adds 1 to
        // 256.
        long a = Math.abs((long) lhs) + (shadow & 0xff) + 1L;
        long b = Math.abs((long) rhs) + (tail & 0xff) + 1L;
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int XOR mix is sign-extended to long before it meets the GCD.
        return a ^ (shadow ^ Integer.rotateLeft(tail, 4) ^ bias);
    }

    /**
     * Returns a running XOR stream of up to 32 packed longs built from tilt, head and shift,
     * starting from 0. results[i] ^ results[i - 1] isolates step i.
     */
    public long[] chainLongs(int[] source) {
        int tilt = seed;
        int reversed = Integer.reverse(tilt);
        int head = 322242784;
        int shift = reversed ^ 0x133508e0;
        int length = source == null ? 0 : Math.min(source.length, 32);
        long[] results = new long[length];
        long stream = 0L;
        for (int i = 0; i < length; i++) {
            int word = source[i];
            int offset = tilt - (head + shift - (head ^ shift));
            int reduced = offset - ((offset >>> (shift & 0x1f)) + (shift ^ shift));
            int current = seed;
            shift += (head + current) * 165;
            tilt = reduced + ((current | head) ^ head & 0x143);
            head = head ^ ((head | shift) ^ head & 0x24a) ^ Integer.rotateLeft(tilt, shift & 0x1f);
            // Packs the rotated mix into the high word and head, zero-extended, into the low word.
            stream ^= (long) (Integer.rotateLeft(head, 23) - shift ^ tilt) << 32 ^ head & 0xffffffffL;
            results[i] = stream;
        }
        return results;
    }

    /**
     * Scrambles one int with seed in a byte-reverse start followed by three do-while rounds.
     * rounds goes 3, 2, 1, so the body runs three times.
     */
    public int mixIntRounds(int v) {
        int mixed = v ^ seed;
        int spark = 0x13350718 ^ Integer.reverseBytes(mixed);
        int phase = mixed ^ spark;
        int current = seed;
        int offset = phase - current;
        // offset - offset is 0, so shift starts as seed - spark.
        int shift = offset - offset - (spark - current);
        int rounds = 3;
        do {
            shift += (phase | spark) ^ phase & 0x150;
            phase -= phase - spark - (Integer.highestOneBit(shift) ^ spark);
        } while (--rounds > 0);
        return Integer.rotateLeft(phase, 1) - (spark & 0x110 ^ (spark | spark)) ^ shift;
    }

    /**
     * Returns up to 32 scaled copies using the low 32 bits of each double's bit pattern. The input
     * is multiplied by 1 to 128 and divided by |lead| + 1, which is at least 1.
     */
    public double[] scaleDoublesAlt(double[] samples) {
        int core = seed;
        int reversedBytes = Integer.reverseBytes(core);
        int pulse = 322243007;
        int lead = reversedBytes ^ 0x133509bf;
        int length = samples == null ? 0 : Math.min(samples.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            int low = (int) Double.doubleToLongBits(samples[i]);
            int drift = Integer.highestOneBit(seed) ^ pulse;
            int spin = core ^ (lead + seed ^ drift);
            lead = pulse + low;
            // lead = pulse + low can overflow, so the branch depends on the wrapped sum.
            if (lead > pulse) {
                pulse += pulse >> (low & 0x1f);
            } else {
                spin = Integer.rotateRight(spin, spin & 0x1f) ^ pulse + lead;
            }
            core = spin ^ (seed ^ lead);
            output[i] = samples[i] * (((Integer.rotateLeft(pulse, 13) - lead ^ core) & 0x7f) + 1.0)
                    / (Math.abs((double) lead) + 1.0);
        }
        return output;
    }

    /**
     * Counts up to 32 keys after trimming each one and appending a hex suffix from 0 to 1f, mixed
     * from signal, gain and delta. The map keeps first-seen order, and null entries count as an
     * empty string with a hash of 0.
     */
    public Map<String, Integer> countKeysHex(String[] source) {
        int signal = seed;
        Integer.reverseBytes(signal);
        int length = source == null ? 0 : Math.min(source.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int gain = 322242468;
        for (int i = 0; i < length; i++) {
            String token = source[i];
            int sig = token == null ? 0 : token.hashCode();
            int current = seed;
            // delta is gain shifted left by seed's low five bits, taken before gain advances in
            // this step.
            int delta = gain << (current & 0x1f);
            gain += Integer.rotateRight(signal, current & 0x1f);
            int contour = signal - ((seed | signal) ^ signal & 0x1a5);
            for (int k = 0; k < 2; k++) {
                gain ^= (gain + sig) * 117;
                contour += gain - seed;
            }
            int shift = sig & 0x1f;
            signal = contour ^ (contour >> shift ^ (contour + contour) * 941);
            // The branch compares wrapped differences; the first path rebuilds gain and the second
            // trims delta.
            if (signal - gain > delta) {
                int folded = gain ^ (gain >> (signal & 0x1f)) - Integer.rotateRight(signal, delta & 0x1f);
                gain = folded - (delta + folded + (delta << shift));
            } else {
                delta -= delta ^ signal;
            }
            int signature = (seed ^ delta) - (Integer.lowestOneBit(gain) ^ delta) ^ delta;
            String trimmed = (token == null ? "" : token.trim())
                    + Integer.toHexString((signature ^ (Integer.rotateLeft(gain, 12) ^ signal)) & 0x1f);
            Integer count = result.get(trimmed);
            result.put(trimmed, count == null ? 1 : count + 1);
        }
        return result;
    }

    /**
     * Produces one printable char for each of the first 64 input chars, taken from last to first,
     * so the output is as long as the processed input. Every output char is in the range 32 to 95,
     * space to underscore, and a null input gives "".
     */
    public String scrambleString(String value) {
        int flux = seed;
        int reversed = Integer.reverse(flux);
        int content = 322242444;
        int rhythm = reversed ^ 0x1335078c;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char cell = text.charAt(limit - 1 - i);
            int shift = rhythm ^ (flux >>> (flux & 0x1f)) + Integer.rotateLeft(content, content & 0x1f);
            rhythm = shift + (shift * content + (content ^ cell));
            int masked = flux - ((rhythm | rhythm) ^ rhythm & 0x377);
            // masked ^ masked cancels, leaving content ^ rhythm.
            int folded = masked ^ masked ^ (content ^ rhythm);
            for (int k = 0; k < 4; k++) {
                content = content - (((content | cell) ^ content & 0xd4) + (rhythm - seed)) ^ rhythm;
            }
            flux = folded + (folded << (rhythm & 0x1f));
            // & 0x3f gives 0 to 63, and adding 32 shifts that to the printable range 32 to 95.
            out.append((char) (((Integer.rotateLeft(content, 6) ^ flux ^ rhythm) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds a new LinkedHashMap of affix + key + hex state word mapped to stringified values, in
     * the source's iteration order. A null source gives an empty map, and null keys become "null".
     * Colliding new keys keep the first position and the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int cursor = seed;
        int bits = Integer.bitCount(cursor);
        int wave = 322242107;
        int heat = bits ^ 0x1335063b;
        LinkedHashMap<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }
        String affix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int sig = key.hashCode();
            heat -= cursor * sig ^ cursor >>> (heat & 0x1f);
            int pulse = cursor ^ cursor - sig;
            cursor = pulse - ((pulse | wave) ^ pulse & 0x333);
            Integer.highestOneBit(heat);
            Integer.bitCount(cursor);
            // Four passes XOR bitCount(seed) ^ cursor into heat; an even number of identical XORs
            // cancels, so heat comes out unchanged.
            for (int k = 0; k < 4; k++) {
                heat ^= Integer.bitCount(seed) ^ cursor;
            }
            int round = 4;
            // Four passes, with round = 4, 3, 2, 1; round is compared against the byte-reverse
            // test.
            do {
                if ((Integer.reverseBytes(heat) ^ heat) != round) {
                    heat += wave ^ wave ^ heat << (seed & 0x1f);
                } else {
                    wave += heat * wave;
                }
            } while (--round > 0);
            // The full 32-bit hex of the mix is appended, from 1 to 8 digits.
            String updated = affix + key + Integer.toHexString(Integer.rotateLeft(wave, 31) ^ cursor ^ heat);
            output.put(updated, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Produces one char from 32 to 95 for each of the first 64 input chars, read from last to
     * first. glyph feeds mask, and mask, swirl and memo decide the output char.
     */
    public String scrambleChars(String input) {
        int memo = seed;
        int swirl = 0x13350843 ^ Integer.bitCount(memo);
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char glyph = text.charAt(length - 1 - i);
            int shifted = memo ^ swirl >>> (swirl & 0x1f);
            int prod = shifted - ((shifted | shifted) ^ shifted & 0x39c);
            swirl -= seed;
            int mask = prod ^ glyph;
            for (int k = 0; k < 3; k++) {
                // The multiply wraps, so the product equals 31 only for rare prod + k values;
                // otherwise mask is rotated and shifted.
                if ((prod + k) * 633 == 31) {
                    swirl -= swirl + glyph - (mask + swirl) * 953;
                } else {
                    int shift = swirl & 0x1f;
                    mask ^= Integer.rotateRight(mask, shift) ^ prod >>> shift;
                }
            }
            memo = prod - Integer.rotateLeft(swirl, mask & 0x1f);
            // & 0x3f plus 32 keeps every output char in 32 to 95.
            out.append((char) (((Integer.rotateLeft(mask, 10) - swirl ^ memo) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Generates min(64, max(0, limit)) packed longs from a state seeded by seed ^ limit. A
     * negative limit gives an empty list, and a limit above 64 gives 64 values.
     */
    public List<Long> generateLongs(int limit) {
        int base = seed ^ limit;
        int reversedBytes = Integer.reverseBytes(base);
        int shared = 322242498;
        int ramp = reversedBytes ^ 0x133507c2;
        List<Long> values = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < cap; i++) {
            int wave = ramp ^ base + i + (ramp - i);
            int current = seed;
            int pivot;
            // The product can overflow, so the branch compares wrapped values. The first path
            // resets wave from shared and i.
            if (shared * current >= wave) {
                wave = shared + i;
                pivot = base * shared;
            } else {
                pivot = base - (shared - wave);
            }
            int prism = shared - (pivot ^ shared ^ shared - i);
            int folded = prism - ((prism + current) * 33 + (wave << (current & 0x1f)));
            int mixed = Integer.lowestOneBit(i) ^ folded;
            base = Integer.rotateLeft(folded, pivot & 0x1f) ^ mixed;
            int rounds = 4;
            // Four passes, with rounds = 4, 3, 2, 1; each pass recomputes ramp from the previous
            // folded.
            do {
                ramp = folded + folded;
                folded = base - ramp - (ramp + ramp) * 567;
            } while (--rounds > 0);
            shared = base + folded - (folded >>> (seed & 0x1f)) + folded;
            // Packs the rotated mix into the high word and shared, zero-extended, into the low
            // word before boxing it as a Long.
            values.add((long) (Integer.rotateLeft(shared, 5) + ramp ^ base) << 32 ^ shared & 0xffffffffL);
        }
        return values;
    }

    /**
     * Hashes at most the first 64 chars of text into an int in forward order, starting from the
     * salt argument XORed with seed. For each char, carry, tap and a char-reversed term form
     * mixed, which then drives tap and gate through two further rounds.
     */
    public int mixStringRounds(String text, int salt) {
        int carry = salt ^ seed;
        int bits = Integer.bitCount(carry);
        int gate = 322242890;
        int tap = bits ^ 0x1335094a;
        String data = text == null ? "" : text;
        int limit = Math.min(data.length(), 64);
        for (int i = 0; i < limit; i++) {
            char token = data.charAt(i);
            int mixed = carry * tap - (tap ^ Integer.reverse(token));
            gate -= Integer.rotateRight(carry, token & 0x1f) ^ carry + gate;
            Integer.reverseBytes(gate);
            Integer.lowestOneBit(mixed);
            for (int k = 0; k < 4; k++) {
                // Four identical XORs of carry - gate cancel in pairs, leaving mixed as it was
                // before the loop.
                mixed ^= carry - gate;
            }
            tap = (carry | token) ^ carry & 0x1b6 ^ mixed - token;
            for (int k = 0; k < 2; k++) {
                tap += (gate ^ tap) - (carry + token) * 59;
                gate -= seed + tap;
            }
        }
        return Integer.rotateLeft(gate, 20) + tap ^ carry;
    }

    /**
     * Mixes two ints with seed into a single int. A three-word array of derived values is folded
     * into pulse one word at a time, and the result combines mix, rotated pulse and a tail word.
     */
    public int mixPair(int lhs, int rhs) {
        int[] parts = new int[3];
        int base = lhs ^ rhs ^ seed;
        int reversedBytes = Integer.reverseBytes(base);
        int pulse = 322243024;
        int tone = reversedBytes ^ 0x133509d0;
        int mix = base + Integer.rotateRight(tone, tone & 0x1f);
        int spice = (tone ^ tone) + 322243024;
        parts[0] = (mix | mix) ^ mix & 0xe3;
        parts[1] = 644486048;
        parts[2] = (seed + 322243024) * 741;
        for (int k = 0; k < 3; k++) {
            // Each pass XORs pulse with a term built from the reversed spice, pulse itself and the
            // next parts word.
            pulse ^= (Integer.reverse(spice) ^ pulse) + (parts[k] ^ spice);
        }
        int folded = Integer.reverseBytes(mix) ^ pulse;
        int tail = Integer.reverse(spice) ^ pulse ^ folded;
        return mix ^ Integer.rotateLeft(pulse, 22) ^ tail;
    }

    /**
     * Builds a 7-bin histogram over the first 64 chars. Each char adds a weight from 1 to 4, taken
     * from acc, to a bin chosen from hash, acc and state. A null input gives 7 zero bins.
     */
    public int[] histogramHashes(String text) {
        int state = seed;
        Integer.reverse(state);
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        int[] bins = new int[7];
        int hash = 322242396;
        for (int idx = 0; idx < limit; idx++) {
            char ch = src.charAt(idx);
            int acc = state ^ ch ^ hash + ch;
            int half = hash + (acc * ch ^ Integer.rotateRight(acc, state & 0x1f));
            // The low two bits of bitCount(seed) ^ acc pick one of four state updates.
            int mod = (Integer.bitCount(seed) ^ acc) & 3;
            switch (mod) {
                case 0:
                    state ^= half - ch + (half - seed);
                    break;
                case 1:
                    acc += seed ^ state;
                    break;
                case 2:
                    state ^= seed * state;
                    break;
                default:
                    int product = half * state;
                    half -= product - product;
            }
            int spun = half ^ Integer.rotateRight(half, ch & 0x1f);
            int rotated;
            // The first path runs only when acc + spun equals state exactly; it rotates state and
            // triples it.
            if (acc + spun == state) {
                rotated = Integer.rotateLeft(state, spun & 0x1f);
                state += state + state;
            } else {
                rotated = spun ^ state + acc;
            }
            hash = rotated - (ch + acc ^ ((seed | state) ^ state & 0x1bf));
            // Masking the sign bit and taking % 7 keeps the index in 0 to 6.
            bins[((Integer.rotateLeft(hash, 8) - acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns a running XOR stream of up to 32 packed longs driven by angle, pulse and salt, where
     * the local salt starts from seed. Each sample feeds salt and chooses between two follow-up
     * updates.
     */
    public long[] chainLongsAlt(int[] values) {
        int salt = seed;
        int reversed = Integer.reverse(salt);
        int angle = 322242701;
        int pulse = reversed ^ 0x1335088d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long drift = 0L;
        for (int i = 0; i < limit; i++) {
            int sample = values[i];
            int orbit = angle ^ (Integer.reverseBytes(pulse) ^ salt) - (pulse + salt) * 887;
            pulse = pulse * salt + (salt + salt);
            salt ^= (pulse | sample) ^ pulse & 0x281;
            angle = orbit + ((Integer.reverse(salt) ^ salt) + Integer.rotateLeft(pulse, seed & 0x1f)) ^ pulse;
            // The branch compares angle - sample with sample using wrapped arithmetic; the first
            // path refolds salt and the second adjusts angle.
            if (angle - sample < sample) {
                int folded = salt ^ pulse ^ Integer.rotateLeft(salt, angle & 0x1f);
                salt = folded - (pulse >>> (folded & 0x1f));
            } else {
                angle ^= (Integer.lowestOneBit(sample) ^ pulse) - (salt >> (sample & 0x1f));
            }
            // Packs the rotated mix into the high word and angle, zero-extended, into the low
            // word.
            drift ^= (long) (Integer.rotateLeft(angle, 7) + pulse ^ salt) << 32 ^ angle & 0xffffffffL;
            out[i] = drift;
        }
        return out;
    }

    /**
     * Returns a running XOR stream of up to 32 packed longs. Each step a two-bit variant from
     * drive decides whether offset, base or neither changes before drive takes the sample.
     */
    public long[] chainMixLongs(int[] values) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int offset = 322242551;
        int drive = bits ^ 0x133507f7;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] stream = new long[length];
        long trace = 0L;
        for (int i = 0; i < length; i++) {
            int sample = values[i];
            // Variant 0 falls to the default and leaves offset and base unchanged for this step.
            int variant = (drive + drive) * 497 & 3;
            switch (variant) {
                case 1:
                    offset = drive + base ^ offset;
                    break;
                case 2:
                    offset ^= sample;
                    break;
                case 3:
                    base ^= offset - sample;
                    break;
                default:
                    break;
            }
            drive = (seed ^ offset * sample) + Integer.rotateRight(base, sample & 0x1f);
            trace ^= (long) (Integer.rotateLeft(offset, 5) ^ base ^ drive) << 32 ^ offset & 0xffffffffL;
            stream[i] = trace;
        }
        return stream;
    }

    /**
     * Hashes value through a newly created support10, then scrambles that hash with seed in four
     * state rounds and a single branch before folding.
     */
    public int mixDerived(int value) {
        int derived = new support10().hash(value);
        int mixed = seed ^ derived;
        int state = Integer.reverse(mixed) ^ 0x133506c8;
        Integer.bitCount(mixed);
        for (int k = 0; k < 4; k++) {
            // Four passes of state ^= state + constant.
            state ^= state + 322242248;
        }
        int product = derived * 322242248 ^ 0x133506c8;
        int shifted = product >> (state & 0x1f);
        int shift = shifted & 0x1f;
        int spread = (product >>> shift) + Integer.rotateLeft(state, product & 0x1f);
        // The first branch squares state, and the second, taken only when bitCount(seed) ^ state
        // is 31, changes spread instead.
        if ((Integer.bitCount(seed) ^ state) != 31) {
            state = state * state ^ ((state | state) ^ state & 0x247);
        } else {
            spread ^= (shifted | shifted) ^ shifted & 0x2cf ^ (seed ^ shifted);
        }
        int folded = state - ((spread | state) ^ spread & 0x3b2 ^ shifted * shifted);
        return Integer.rotateLeft(Integer.rotateRight(shifted, shift), 19) + folded ^ shifted;
    }

    /**
     * Scrambles one int with seed. Three rounds build state, then a ternary picks which term is
     * scaled, rotated and combined with state and mixed.
     */
    public int mixIntTwo(int value) {
        int mixed = seed ^ value;
        Integer.reverseBytes(mixed);
        int state = seed ^ mixed ^ mixed * 322242254;
        for (int k = 0; k < 3; k++) {
            state = state + mixed ^ (seed ^ state);
        }
        // The ternary's test uses only constants, so it selects the same branch on every call.
        return Integer.rotateLeft(((Integer.rotateRight(322242254, 14) >= 2 ? Integer.reverse(mixed) ^ mixed
                : state >>> (value & 0x1f) ^ 0x133506ce) + state) * 225, 27) + state ^ mixed;
    }

    /**
     * Returns the last index below 32 at which a state word, built from target, seed and the
     * samples seen so far, equals target, or -1. A later match overwrites index.
     */
    public int indexOfMatch(int[] values, int target) {
        int salt = seed ^ target;
        int reversed = Integer.reverse(salt);
        int angle = 322242764;
        int pulse = reversed ^ 0x133508cc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int sample = values[i];
            // A sample equal to twice salt (wrapped) skips the pulse rebuild for that step.
            if (salt + salt != sample) {
                pulse = (pulse << (sample & 0x1f) ^ Integer.rotateLeft(salt, seed & 0x1f))
                        + (Integer.rotateLeft(angle, salt & 0x1f) + (Integer.bitCount(angle) ^ salt));
            }
            int shift = salt & 0x1f;
            angle = (pulse + sample) * 57;
            for (int k = 0; k < 2; k++) {
                if (salt - pulse >= angle) {
                    angle ^= Integer.reverse(seed) ^ pulse;
                } else {
                    // The signed shift copies the sign bit, so a negative pulse stays negative.
                    pulse >>= shift;
                }
            }
            pulse += (sample | pulse) ^ pulse & 0x1ea;
            salt ^= (Integer.lowestOneBit(seed) ^ salt) - (salt >>> shift);
            if ((Integer.rotateLeft(angle, 6) + pulse ^ salt) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Puts up to 32 elements, read from the last toward the first, into buckets 0 to 8, storing
     * each element XORed with h2. A TreeMap holds the buckets, so iteration visits them in
     * ascending bucket order whatever order they were first hit in. A null input gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupIntsByMod9(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f06ff3;
        int h3 = 116420595;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            h2 -= h1 << (h2 & 0x1f);
            int rot = Integer.rotateLeft(h2, h3 & 0x1f);
            int next = h3 ^ Integer.reverseBytes(h2) ^ rot;
            // & binds tighter than ^, so the test is ((h2 | next) ^ (h2 & 0x1bd)) != 19.
            if (((h2 | next) ^ h2 & 0x1bd) != 19) {
                h3 = next ^ Integer.rotateLeft(h2, next & 0x1f) - (next + h1) * 313;
                h2 += h2 >> (seed & 0x1f) ^ h3 - seed;
            } else {
                h3 = next + (Integer.rotateLeft(h2, h1 & 0x1f) ^ ((h1 | h1) ^ h1 & 0x264));
            }
            int t = h1 ^ (Integer.reverse(h1) ^ h1);
            h1 = t + (t + h3 + ((h3 | v) ^ h3 & 0x57));
            // Clearing the sign bit before % 9 keeps the bucket in 0 to 8.
            int bucket = ((Integer.rotateLeft(h3, 6) + h2 ^ h1) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return map;
    }

    /**
     * Hashes the first 16 rows and 16 columns of an int matrix into a long, skipping null rows.
     * Every cell advances h1 and tmp from the state; h3 is then reset to the cell and stirred
     * three times.
     */
    public long hashIntMatrix(int[][] matrix) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f0719b;
        int h3 = 116421019;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int mixed = h1 ^ h1 * h2 + (h1 + h1) * 363;
                int tmp = h3 - (h2 - seed);
                h1 = mixed + (h2 * mixed + (seed + tmp));
                for (int k = 0; k < 4; k++) {
                    // The test holds whenever h2 is non-zero, because only XOR with zero leaves h1
                    // unchanged.
                    if ((h1 ^ h2) != h1) {
                        tmp ^= Integer.rotateLeft(h2, seed & 0x1f);
                    } else {
                        h1 += (h1 + tmp) * 645 - (h1 - tmp);
                    }
                }
                // tmp cancels in the XOR, so h3 becomes the cell value v before the three stirring
                // passes.
                h3 = tmp ^ (v ^ tmp);
                for (int k = 0; k < 3; k++) {
                    h3 += (h2 >>> (seed & 0x1f)) + (Integer.bitCount(h2) ^ h3);
                }
            }
        }
        // Packs the rotated mix into the high word and h3, zero-extended, into the low word.
        return ((long) (Integer.rotateLeft(h3, 5) ^ h1 ^ h2) << 32) ^ (h3 & 0xFFFFFFFFL);
    }

    /**
     * Builds a 3-bin histogram whose number of steps is the length of the first 64 chars. Each
     * step adds a weight from 1 to 4 to bin 0, 1 or 2, chosen from h1, h2 and h3.
     */
    public int[] charWeights3(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f06f63;
        int h3 = 116420451;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < len; i++) {
            t.charAt(i);
            h1 ^= h1 - h2 - (Integer.lowestOneBit(h3) ^ h2);
            int diff = h3 - h1;
            int m = h2 + (h3 * h1 + diff);
            h2 = m - (h1 * m ^ h1 << (h1 & 0x1f)) ^ (seed + h3) * 145;
            h3 += diff;
            // The sign-bit mask and % 3 keep the bin in 0 to 2, and (h2 & 3) + 1 gives the weight.
            out[((Integer.rotateLeft(h3, 28) + h2 ^ h1) & 0x7FFFFFFF) % 3] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a new int through a shared state that advances per element, so
     * the same value at different positions usually maps differently. The result has the same
     * length as the capped input.
     */
    public int[] transformInts(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f06fa9;
        int h3 = 116420521;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixed = h1 + (h1 * h3 + h1 * v);
            for (int j = 0; j < 3; j++) {
                // The left shift by h3's low five bits is compared with 11; mixed changes on the
                // first path and h3 on the other.
                if (mixed << (h3 & 0x1f) != 11) {
                    mixed += (Integer.reverse(h3) ^ h3) - (h2 >>> (seed & 0x1f));
                } else {
                    h3 = seed + mixed;
                }
            }
            // + binds tighter than &, so this is (2 * h2) & 3, which can only be 0 or 2; even
            // numbers have bit 0 clear.
            switch (h2 + h2 & 3) {
                case 0:  h2 += h2 + mixed;      break;
                case 1:  h2 += (seed | h3) ^ h3 & 0x3b8;   break;
                default: h3 ^= (seed + h2) * 933;    break;
            }
            h1 = mixed + (Integer.rotateRight(mixed, mixed & 0x1f) + ((h2 | h3) ^ h2 & 0x12));
            int t = Integer.rotateRight(h3, h2 & 0x1f) ^ (Integer.reverse(h2) ^ h1);
            // t - (t - v) equals v under wrapping arithmetic, so h3 takes the element value here.
            h3 = t - (t - v);
            out[i] = Integer.rotateLeft(h3, 17) - h2 ^ h1;
        }
        return out;
    }

    /**
     * Returns the last index below 32 at which a state word, seeded by seed ^ target and advanced
     * per position, equals target, or -1.
     */
    public int findMixedIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int h2 = Integer.reverse(h1) ^ 0x6f06f39;
        int h3 = 116420409;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h2 ^ (h3 + h2) * 651;
            int n = h3 ^ ((m | h3) ^ m & 0x1a7 ^ m >>> (seed & 0x1f));
            h2 = m - m - (m + n) * 987;
            h3 = n ^ h1;
            for (int a = 0; a < 2; a++) {
                int t = h2 ^ h3 ^ Integer.rotateRight(h1, h2 & 0x1f);
                h2 = t - ((Integer.bitCount(t) ^ h3) + Integer.rotateRight(h1, h3 & 0x1f));
            }
            for (int a = 0; a < 4; a++) {
                // Each of the four passes sets h1 to h3 >>> (seed & 31) unless the reverse test
                // matches, in which case seed is added to h1.
                if ((Integer.reverse(h1) ^ h1) != h3) h1 = h3 >>> (seed & 0x1f);
                else h1 += seed;
            }
            if ((Integer.rotateLeft(h3, 17) + h2 ^ h1) == target) best = i;
        }
        return best;
    }

    /**
     * Folds up to 32 longs into a long through h1 and h2, then packs a final word built from a
     * constant, h1 and h2.
     */
    public long hashLongs(long[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f07187;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // fold both halves of the long into one int
            int folded = (int) (v ^ v >>> 32);
            int m = h1 ^ (h2 ^ ((h1 | h2) ^ h1 & 0x379) + 116420999 * h1) + h1 - 116420999 * seed;
            int rot = Integer.rotateLeft(m, seed & 0x1f);
            h1 = Integer.rotateRight(m, seed & 0x1f) + (m + rot);
            int n = (rot | 0x6f07187) ^ rot & 0xef ^ rot;
            // & binds tighter than ^, so the test is (n ^ (n & 0x1fa)) != 116420999; the first
            // path mixes the folded element into h2.
            if (((n | n) ^ n & 0x1fa) != 116420999) {
                h1 = n ^ 0x6f07187 ^ (seed + n) * 515 ^ h1;
                h2 = n ^ (folded ^ 0x6f07187 ^ (Integer.highestOneBit(h1) ^ 0x6f07187));
            } else {
                h2 = n + (Integer.rotateRight(n, n & 0x1f) - (n + 116420999) * 27);
            }
        }
        return ((long) (Integer.rotateLeft(116420999, 9) ^ h1 ^ h2) << 32) ^ (116420999 & 0xFFFFFFFFL);
    }

    /**
     * Maps each of up to 32 ints to a new int through h1, h2 and h3, which carry over from element
     * to element; the output length matches the capped input.
     */
    public int[] mixArray(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f07201;
        int h3 = 116421121;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The multiply can wrap to a negative product, so the branch depends on the wrapped
            // sign and not on the sign of h2.
            if ((h2 + h2) * 913 > 0) {
                h2 -= h1 * h3;
            } else {
                h3 -= h1 * h3 + (h1 + h2);
            }
            h1 = (seed + h3) * 217;
            h2 ^= (v ^ h2) + (h2 ^ h1);
            out[i] = Integer.rotateLeft(h3, 3) + h2 ^ h1;
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a bit-count start, an optional rewrite of bits when a
     * rotation is negative, and one of two result formulas chosen by c + f < 29.
     */
    public int mixBits(int x) {
        int a = seed ^ x;
        int bits = Integer.bitCount(a);
        int c = 0x6f06ec8 ^ bits;
        int shift = a & 0x1f;
        if (Integer.rotateRight(a, shift) < 0) {
            bits = a - c ^ 0xde0dd90;
        }
        int d = a + (bits >> shift);
        // bits ^ bits is 0, so e is bitCount(x), from 0 to 32; e ^ e is also 0, so f equals e.
        int e = Integer.bitCount(x) ^ bits ^ bits;
        int f = e - (e ^ e);
        int result;
        if (c + f < 29) {
            int g = d - (d + seed) * 791;
            result = g ^ g - seed;
        } else {
            result = d - (d ^ c ^ ((seed | f) ^ f & 0x9b));
        }
        return Integer.rotateLeft(f, 8) - c ^ result;
    }

    /**
     * Combines two ints with seed into one int. Byte-reversed inputs seed h1 to h5, then four
     * conditional rounds adjust h3 or h4 before the rotate and XOR finish.
     */
    public int combineInts(int a, int b) {
        int h1 = Integer.reverseBytes(b ^ a ^ seed) ^ 0x6f06f69;
        int h2 = a + h1;
        int h3 = -1233246662 - (Integer.highestOneBit(seed) ^ (h1 + 116420457) * 287 + (h2 * 867 - h2 * 223)) + (h1 - h1);
        int h4 = (0x6f06f69 ^ h3) - (h1 - (h1 * h3 ^ h1 << (seed & 0x1f)) - h3) ^ 0x6f06f69;
        int h5 = h4 >>> (h3 & 0x1f) ^ (h3 ^ h3);
        for (int i = 0; i < 4; i++) {
            // The first path runs only in the round whose index equals h5 - h4; the others add to
            // h3.
            if (h5 - h4 == i) {
                int t = Integer.bitCount(seed) ^ h4;
                h4 = Integer.bitCount(h4) ^ h5 ^ t;
            } else {
                h3 += ((h5 | h3) ^ h5 & 0x1a9) - Integer.rotateLeft(h4, h5 & 0x1f);
            }
        }
        return Integer.rotateLeft(h4, 25) - h5 ^ h3;
    }

    /**
     * Returns the last index below 32 at which a word built from h1, h2 and seed equals target, or
     * -1. h1 takes each element through x and diff, so the elements steer later comparisons.
     */
    public int findLastMatch(int[] values, int target) {
        int h1 = 116420951;
        int h2 = Integer.reverse(seed ^ target) ^ 0x6f07157;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h2 - ((seed | h2) ^ h2 & 0x395);
            Integer.rotateLeft(m, m & 0x1f);
            int sum = seed + m;
            int x = v ^ m;
            int diff = sum - x;
            h1 += (diff ^ m) + x;
            int spread = Integer.highestOneBit(diff) ^ diff;
            for (int a = 0; a < 3; a++) {
                // Each of the three passes doubles m and adds seed; spread is rotated and XORed
                // alongside it.
                m += m + seed;
                spread ^= Integer.rotateLeft(spread, seed & 0x1f);
            }
            h2 = m - (Integer.bitCount(seed) ^ h1);
            if ((h2 << (h2 & 0x1f) ^ Integer.rotateLeft(h1, 31) + h2) == target) best = i;
        }
        return best;
    }

    /**
     * Generates min(64, max(0, seedStart)) packed longs from a state seeded by seed ^ seedStart. A
     * zero or negative argument gives an empty list.
     */
    public List<Long> generateLongSeq(int seedStart) {
        int h1 = seed ^ seedStart;
        int h2 = Integer.reverse(h1) ^ 0x6f0701f;
        int h3 = 116420639;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, seedStart));
        for (int i = 0; i < len; i++) {
            // v counts down from len - 1 to 0 and takes the place of an input value in the mixing.
            int v = len - 1 - i;
            int shift = v & 0x1f;
            int m = h2 + ((h1 >> (h1 & 0x1f)) + Integer.rotateLeft(h3, shift));
            int n = h1 + (m - h1);
            h2 = m ^ ((m | n) ^ m & 3) + ((m | h3) ^ m & 0x166);
            // h2 + h2 == h2 holds only when h2 is 0, and only then is n rebuilt; otherwise h2 is
            // reset to h3 + v.
            if (h2 + h2 == h2) {
                n = (Integer.reverseBytes(seed) ^ h3) + (h2 << shift);
            } else {
                h2 = h3 + v;
            }
            h1 = n ^ (n ^ v) - (v + h3);
            h3 += h1 * h3 - (h3 ^ h3);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h3, 9) ^ h1 ^ h2) << 32 ^ (h3 & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Hashes the first 16 rows of a matrix into a long, skipping null rows and reading each row's
     * first 16 cells from right to left.
     */
    public long hashLongMatrix(int[][] matrix) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f06f5f;
        int h3 = 116420447;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Within a row the cells run right to left: with 3 columns the order is index 2,
                // then 1, then 0.
                int v = matrix[r][cols - 1 - c];
                // + binds tighter than &, so this is (h2 + seed) & 3, giving two named cases and a
                // default for 2 and 3.
                switch (h2 + seed & 3) {
                    case 0:  h1 -= h1 + seed - (Integer.reverseBytes(seed) ^ h3);   break;
                    case 1:  h3 += Integer.highestOneBit(h3) ^ h1;   break;
                    default: h1 = h3 << (h1 & 0x1f);    break;
                }
                int shift = h1 & 0x1f;
                int m = h3 << shift ^ h2 + seed;
                int n = m - m * h2;
                h3 = n << shift ^ ((n | n) ^ n & 0x291);
                if ((h3 + h3) * 489 == h1) {
                    h3 ^= (seed + h3) * 389 + (h3 >> shift);
                } else {
                    h2 = (h2 & 0xe0 ^ (seed | h2)) + (h3 + h1);
                }
                h2 -= (h2 ^ h3) - (h3 - v);
            }
        }
        // Packs the mix into the high word and h3, zero-extended, into the low word.
        return (long) (Integer.rotateLeft(h3, 11) + h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 chars of text into pieces, reading them from the last toward the first,
     * and ends a piece when bits 1 and 2 of a mixed word are clear. Joining the pieces gives those
     * chars reversed.
     */
    public String[] splitToArray(String text) {
        int h1 = seed;
        Integer.reverseBytes(h1);
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int h3 = 116420770;
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            // A fresh three-entry array per char supplies three shift amounts for the h3 loop
            // below.
            int[] mods = new int[3];
            int m = h3 - seed * h3;
            int tmp = m & 0x1f;
            int rot = Integer.rotateLeft(h1, tmp);
            h3 = m + (Integer.rotateRight(m, tmp) ^ m + rot);
            mods[0] = h3 - h3;
            mods[1] = (seed + h3) * 475;
            mods[2] = Integer.reverseBytes(h3) ^ h1;
            for (int j = 0; j < 3; j++) {
                h3 -= h3 >>> (mods[j] & 0x1f);
            }
            sb.append(c);
            if (((Integer.rotateLeft(h3, 7) + rot ^ h1) & 6) == 0) {
                list.add(sb.toString());
                // A new builder starts the next piece; the finished text is already stored in the
                // list.
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces one char from 32 to 95 for each of the first 64 input chars in forward order, so
     * output length equals the processed input length. The char enters through h2 and so affects
     * later chars too.
     */
    public String encodeString(String text) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f07187;
        int h3 = 116420999;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // The loop body runs once.
            for (int i2 = 0; i2 < 1; i2++) {
                if (Integer.rotateLeft(h2, h1 & 0x1f) == 19) h3 = (h3 + seed) * 133 ^ (h2 + c) * 91;
                else h2 += h1 - seed;
            }
            h3 ^= h2;
            h2 ^= (c + h2) * 333 + (h1 ^ h1);
            h1 -= (h2 << (seed & 0x1f)) - (h2 >> (h3 & 0x1f));
            // & 0x3f plus 32 maps the mix into the printable range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h3, 19) - h2 ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 longs, read from the last toward the first, into a long. Each element is
     * folded to an int and mixed into h3 and h1 over two rounds.
     */
    public long hashLongArray(long[] values) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f070d0;
        int h3 = 116420816;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            h3 -= h2 + h2 - (h3 + folded) * 565;
            int m = h1 ^ h3 - seed - (seed + h1) * 703;
            h1 = m ^ h3 - m;
            for (int s = 0; s < 2; s++) {
                h1 ^= h2 * folded;
                h3 -= Integer.highestOneBit(h1) ^ h3;
            }
        }
        // Packs the rotated mix into the high word and h3, zero-extended, into the low word.
        return (long) (Integer.rotateLeft(h3, 24) - h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
    }

    /**
     * Mixes a, b and seed, then XORs the GCD of |a| and |b|, each padded by a byte from h1 or h5
     * plus 1, with a final int mix. Both operands are at least 1, so Euclid's loop ends.
     */
    public long gcdWithMix(int a, int b) {
        int[] mods = new int[4];
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f06eec;
        mods[0] = Integer.reverseBytes(seed) ^ h2;
        mods[1] = h1 >>> (h1 & 0x1f);
        mods[2] = h1 << (h2 & 0x1f);
        mods[3] = h1 ^ 0x6f06eec;
        // Each pass overwrites h1, so after the loop h1 depends only on mods[3].
        for (int i = 0; i < 4; i++) {
            h1 = Integer.reverseBytes(mods[i]) ^ 0x6f06eec;
        }
        int h3 = 116420332 + ((h2 | h1) ^ h2 & 0x34 ^ h1 * a);
        int h4;
        if (h2 - h3 != h3) {
            h4 = h3 - (h2 ^ h3);
        } else {
            h4 = h3 - ((h3 ^ h2) - h2 * h1);
        }
        int h5 = h4 - (h1 + h4);
        int h6 = h1 ^ h5;
        // The long cast before abs keeps Integer.MIN_VALUE positive, and the padding makes each
        // operand at least 1.
        long a64 = Math.abs((long) a) + (h1 & 0xFF) + 1;
        long b64 = Math.abs((long) b) + (h5 & 0xFF) + 1;
        // Euclid's algorithm
        while (b64 != 0) {
            long t = a64 % b64;
            a64 = b64;
            b64 = t;
        }
        // + binds before ^, so the tail is h1 ^ (rotateLeft(h5, 3) + h6), sign-extended to long.
        return a64 ^ (h1 ^ Integer.rotateLeft(h5, 3) + h6);
    }

    /**
     * Builds h3, h4 and h6 from a, b and seed, then returns the GCD of |a| + byte + 1 and |b| +
     * byte + 1 XORed with a sign-extended mix. Example: operands 9 and 6 go 9 % 6 = 3, then (6,
     * 3), then 6 % 3 = 0, so the GCD is 3.
     */
    public long FindNumberSeemsSimilar(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x6f07064;
        int h3 = h2 + ((h2 | h2) ^ h2 & 0x264);
        int h4 = h1 ^ (0x6f07064 ^ h3) + 116420644;
        int h5 = (h4 | h3) ^ h4 & 0x3d2 ^ h3 - seed;
        int h6 = h5 ^ (h3 >>> (h5 & 0x1f)) + (Integer.bitCount(h5) ^ h5);
        long a64 = Math.abs((long) a) + (h4 & 0xFF) + 1;
        long b64 = Math.abs((long) b) + (h6 & 0xFF) + 1;
        // Euclid's algorithm
        while (b64 != 0) {
            long t = a64 % b64;
            a64 = b64;
            b64 = t;
        }
        return a64 ^ (h4 ^ Integer.rotateLeft(h6, 28) + h3);
    }

    /**
     * Returns a running XOR stream of up to 32 packed longs. Each element steers h3 through (h1 +
     * v) * 907 and chooses rotation distances; out[i] ^ out[i - 1] isolates step i.
     */
    public long[] prefixLongSums(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f07106;
        int h3 = 116420870;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h3 - (h3 ^ h2);
            int n = h2 - (h1 * m ^ ((h2 | h1) ^ h2 & 0x64));
            for (int a = 0; a < 2; a++) {
                int shift = h1 & 0x1f;
                // A rotation that leaves m unchanged, such as m = 0 or -1, sends the pass to the
                // h1 update instead of the n update.
                if (Integer.rotateLeft(m, shift) != m) n += seed * m + (n >> shift);
                else h1 -= Integer.reverseBytes(h1) ^ h1;
            }
            h3 = m + ((h1 + v) * 907 + Integer.rotateLeft(m, m & 0x1f));
            // & 3 gives 0 to 3, so the four numbered cases cover every value.
            switch ((n ^ h3) & 3) {
                case 0:  h3 -= (n + h1) * 331 - (Integer.reverseBytes(n) ^ h1);   break;
                case 1:  h1 ^= h1 + n;   break;
                case 2:  h1 -= Integer.rotateLeft(h3, v & 0x1f);   break;
                case 3:  h1 -= h3 * h1;   break;
                default: h3 += n - h3 - (n >> (h3 & 0x1f));   break;
            }
            h2 = n - ((h3 + n) * 493 + Integer.rotateRight(h1, v & 0x1f));
            // Packs the mix into the high word and h3, zero-extended, into the low word before
            // XORing it into acc.
            acc ^= (long) (Integer.rotateLeft(h3, 23) - h2 ^ h1) << 32 ^ (h3 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from a state seeded by seed ^ n, with t counting
     * down from len - 1 to 0. A non-positive n gives an empty list.
     */
    public List<Long> generateLongSeq2(int n) {
        int h1 = seed ^ n;
        int h2 = 116420429;
        int h3 = Integer.reverse(h1) ^ 0x6f06f4d;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // A fresh two-word array per step feeds h2 in the inner two-pass loop.
            int[] add = new int[2];
            int t = len - 1 - i;
            h2 -= (h1 + t) * 857 + (h3 - (Integer.highestOneBit(h3) ^ h2)) * h1;
            h1 *= h2;
            h3 = h2 * seed;
            add[0] = h3 - seed;
            add[1] = Integer.lowestOneBit(t) ^ h1;
            for (int i2 = 0; i2 < 2; i2++) {
                h2 += Integer.reverseBytes(add[i2]) ^ h1;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 23) + h3 ^ h1) << 32 ^ (h2 & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Runs x through a newly created ValueMixer's mixInt, then mixes the result with seed through
     * four d rounds and a switch on bits of d before folding.
     */
    public int finalizeInt(int x) {
        int a = new ValueMixer().mixInt(x);
        int b = seed ^ a;
        int d = 116420344;
        int e = Integer.bitCount(b) ^ 0x6f06ef8;
        int shift = b & 0x1f;
        int c = e - (Integer.rotateRight(116420344, shift) - e * b);
        for (int i = 0; i < 4; i++) {
            // Reversed bytes of i XOR d is compared with d as signed ints to choose between the
            // two d updates.
            if ((Integer.reverseBytes(i) ^ d) >= d) d ^= d * seed + ((seed | c) ^ c & 0x2c9);
            else d += (b | c) ^ b & 0x29 ^ (b ^ c);
        }
        switch (d >>> shift & 3) {
            case 0:  c = d << (a & 0x1f);   break;
            case 1:  c += b - d;   break;
            case 2:  b ^= (seed + c) * 897;   break;
            default: c += (b ^ b) + Integer.rotateLeft(b, a & 0x1f);   break;
        }
        // c cancels in c ^ b ^ c, so f equals b after the switch.
        int f = c ^ b ^ c;
        int g = f ^ (d << (b & 0x1f)) + (Integer.highestOneBit(f) ^ f);
        return b ^ Integer.rotateLeft(d, 6) + g;
    }

    /**
     * Builds a 13-bin histogram over the first 64 chars. Each char adds a weight from 1 to 4 to a
     * bin chosen from h1, h2 and h3; the char enters through h2 when the rotation test holds.
     */
    public int[] charHistogram13(String text) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f0707e;
        int h3 = 116420734;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int sum = h2 + h3;
            // The multiply is taken & 3, so case 0, case 1 or the default for 2 and 3 runs.
            switch (sum * 435 & 3) {
                case 0:  Integer.rotateLeft(h1, h1 & 0x1f);   break;
                case 1:  h1 = h1 & 0x9e ^ (h1 | h3);   break;
                default: h3 += sum * 15;   break;
            }
            h2 = h3 + h1;
            h3 ^= h3 - h2 + seed * h3;
            h1 -= h2;
            if (Integer.rotateLeft(h3, h2 & 0x1f) > 1) h2 += c + h3;
            else h3 -= (h1 >> (h3 & 0x1f)) - (Integer.highestOneBit(h1) ^ h1);
            // The sign-bit mask and % 13 keep the bin in 0 to 12.
            out[((Integer.rotateLeft(h3, 8) ^ h1 ^ h2) & 0x7FFFFFFF) % 13] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars of s into an int, starting from init ^ seed, in forward
     * order. Each char runs two h1 folds and one branch, then updates h3, h1 and h2.
     */
    public int foldString(String s, int init) {
        int h1 = init ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f07004;
        int h3 = 116420612;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int m = h3 + h3 * h1;
            for (int i2 = 0; i2 < 2; i2++) {
                int or = m | h2;
                int x = h1 ^ (m & 0x281 ^ or);
                h1 = x ^ Integer.rotateLeft(x, m & 0x1f) - (or ^ h2 & 0x206);
            }
            // The char is bit-reversed before the test, so an ASCII char moves to the high bits
            // and the comparison against 31 depends on m as well.
            if ((Integer.reverse(c) ^ m) < 31) {
                h2 -= Integer.rotateRight(h1, c & 0x1f);
                m = m + h1 ^ (m ^ h2);
            } else {
                h1 = (m + h2) * 787 - (h1 << (h1 & 0x1f));
            }
            int n = h1 + (Integer.reverseBytes(m) ^ h1);
            h3 = m - (h2 ^ n);
            h1 = n - (h3 + h3);
            h2 ^= h2 - c;
        }
        return Integer.rotateLeft(h3, 12) - h2 ^ h1;
    }

    /**
     * Scrambles one int with seed through reversed bits and five derived words, followed by four
     * rounds of h6 += (2 * h6) * 205, which wrap silently.
     */
    public int rotateMix(int x) {
        int h1 = seed ^ x;
        int rev = Integer.reverse(h1);
        int h2 = rev ^ 0x6f070f6;
        int h3 = 116420854 - rev;
        int h4 = h1 - (h3 + h3) * 473;
        int h5 = h4 ^ Integer.rotateLeft(h4, seed & 0x1f);
        int h6 = h3 - (Integer.rotateRight(h5, h2 & 0x1f) - (h3 - h2));
        for (int a = 0; a < 4; a++) {
            h6 += (h6 + h6) * 205;
        }
        return Integer.rotateLeft(x + h2 - h6 * seed, 2) - h2 ^ h5;
    }

    /**
     * Puts up to 32 elements, read from the last toward the first, into buckets 0 to 8, storing
     * each element XORed with h2. Buckets appear in first-hit order in a LinkedHashMap, and a null
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f06e71;
        int h3 = 116420209;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            h3 ^= h1 + h1 - (h2 ^ v);
            h1 = Integer.rotateLeft(h2, v & 0x1f) + ((h1 ^ (h2 + h2 ^ ((h1 | h1) ^ h1 & 0x9e))) >>> (seed & 0x1f));
            if ((Integer.reverseBytes(h1) ^ h2) == 23) {
                Integer.highestOneBit(h2);
                h2 = h1 & 0x3d7 ^ (h1 | h3);
            } else {
                h1 = (h1 | v) ^ h1 & 0x68;
            }
            for (int i2 = 0; i2 < 2; i2++) {
                h2 ^= (h3 + v) * 375 + (h2 - h2);
                h3 ^= Integer.reverse(h1);
            }
            h2 += h3 >> (h3 & 0x1f) ^ h1 - v;
            // Clearing the sign bit before % 9 keeps the bucket in 0 to 8.
            int bucket = ((Integer.rotateLeft(h3, 16) - h2 ^ h1) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return map;
    }

    /**
     * Returns a new byte array of up to 32 bytes. Each byte is the low 8 bits of a state mix that
     * takes the input byte and the key; it is not a plain XOR with the key. A null input gives an
     * empty array.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x6f06ed7;
        int h3 = 116420311;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            h3 += (h3 + h3) * 967;
            // The choice depends on h2 and seed only; case 2 subtracts the byte from h2.
            switch (h2 * seed & 3) {
                case 0: h3 ^= h2 - seed;   break;
                // The byte is sign-extended to int, so 0xFF enters as -1, not 255.
                case 1: h3 -= h1 - h3 - (h2 + b);    break;
                case 2: h2 -= b; break;
                default: h3 ^= (h2 | h2) ^ h2 & 0x3e5;    break;
            }
            h1 = (Integer.reverseBytes(h1 - (b + h1)) ^ h2) + (h3 + h3) * 615;
            // The cast to byte keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h3, 4) - h2 ^ h1);
        }
        return out;
    }

    /**
     * Builds a 16-bin histogram over the first 64 chars read from last to first. Each char adds a
     * weight from 1 to 4 to a bin chosen from h1, h2 and h3.
     */
    public int[] charHistogram16(String text) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f07031;
        int h3 = 116420657;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            h3 = (h3 & 0x377 ^ (h3 | h2)) - (h1 - c);
            h1 = h1 + (h3 - h1 - (h3 ^ h1)) - seed * h3;
            // + binds tighter than &, so (2 * h2) & 3 is 0 or 2 and only cases 0 and 2 can run.
            switch (h2 + h2 & 3) {
                case 0: h3 -= (h1 | h3) ^ h1 & 0x27d;   break;
                case 1: h3 += c * h1;    break;
                case 2: h1 = (c + h3) * 153;     break;
                default: h1 = h3 >>> (h1 & 0x1f);   break;
            }
            // The sign-bit mask and % 16 keep the bin in 0 to 15.
            out[((Integer.rotateLeft(h3, 26) ^ h1 ^ h2) & 0x7FFFFFFF) % 16] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Counts up to 32 keys after trimming each one and appending a hex suffix from 0 to 1f taken
     * from h1, h2 and h3, in first-seen order. A null item counts as an empty string with a hash
     * of 0.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f07179;
        int h3 = 116420985;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int v = s == null ? 0 : s.hashCode();
            int tmp = v & 0x1f;
            Integer.reverseBytes(seed);
            for (int i2 = 0; i2 < 3; i2++) {
                // Each of the three passes recomputes h3 from h1 and h2 alone, so the result is
                // the same as one pass.
                h3 = (h1 + h1) * 447 ^ h2 >>> (h1 & 0x1f);
            }
            int m = (Integer.reverse(h2) ^ h3) - (h2 - v);
            h1 -= Integer.rotateRight(h3, tmp);
            for (int i2 = 0; i2 < 4; i2++) {
                // The product can wrap, so the branch compares wrapped m * h3 against m.
                if (m * h3 < m) {
                    h3 ^= (Integer.lowestOneBit(seed) ^ m) + ((h3 | h3) ^ h3 & 0x31c);
                } else {
                    int shift = h3 & 0x1f;
                    int rot = Integer.rotateLeft(h1, shift);
                    h3 += Integer.rotateLeft(h1, shift) ^ rot;
                }
            }
            h2 = m - (h1 * seed - ((h3 | m) ^ h3 & 0x2dc));
            h3 -= (seed + h1) * 257;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h3, 9) ^ h1 ^ h2) & 0x1f);
            Integer prev = map.get(key);
            // A missing key counts as 0 before the increment, so the first occurrence stores 1.
            map.put(key, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }

    /**
     * Builds a 16-bin histogram whose number of steps is the length of the first 64 chars. Each
     * step adds a weight from 1 to 4 to a bin chosen from h1, h2 and h3, which advance through
     * three multiply rounds.
     */
    public int[] charHistogram16b(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f06ea6;
        int h3 = 116420262;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < len; i++) {
            t.charAt(i);
            int m = (h1 >> (h1 & 0x1f)) + (h2 + h1);
            for (int i2 = 0; i2 < 3; i2++) {
                h1 *= h3;
                m -= Integer.lowestOneBit(m) ^ h3 ^ h1 >>> (m & 0x1f);
            }
            h2 = m - (h3 - m - m * h1);
            h3 ^= h3 + h1;
            // The sign-bit mask and % 16 keep the bin in 0 to 15.
            out[((Integer.rotateLeft(h3, 21) ^ h1 ^ h2) & 0x7FFFFFFF) % 16] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Returns up to 32 scaled copies using the low 32 bits of each double's bit pattern. Each
     * input is multiplied by a factor from 1 to 128 and then divided by |h2| + 1, which is at
     * least 1.
     */
    public double[] scaleDoubles2(double[] xs) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x6f071b1;
        int h3 = 116421041;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(xs[i]);
            for (int i2 = 0; i2 < 1; i2++) {
                h1 += ((h2 | h2) ^ h2 & 0x18) + (h3 << (h1 & 0x1f));
                h2 ^= Integer.rotateRight(h1, seed & 0x1f) ^ ((h1 | h3) ^ h1 & 0x2f6);
            }
            h2 = ((h3 | v) ^ h3 & 0x13c) + (h1 + h3);
            int m = h1 * h3;
            int shift = v & 0x1f;
            // >> binds tighter than &, so (h2 >> shift) & 3 chooses among the four updates.
            switch (h2 >> shift & 3) {
                case 0: h3 = (m + m) * 355 + (h3 - seed);   break;
                case 1: h2 += m * m + ((seed | h3) ^ h3 & 0x36);   break;
                case 2: h3 += m ^ m;    break;
                default: h2 = Integer.rotateRight(h2, shift) - (h2 & 0x3ca ^ (h2 | h3));  break;
            }
            h1 = h2 - m + Integer.rotateRight(h3, shift);
            out[i] = xs[i] * (((Integer.rotateLeft(h3, 26) ^ h1 ^ h2) & 0x7f) + 1.0);
            // The divisor takes abs after casting to double, so it is at least 1 even when h2 is
            // Integer.MIN_VALUE.
            out[i] /= (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Returns a running sum stream of up to 32 packed longs that wraps modulo 2^64. out[i] - out[i
     * - 1] recovers step i, and a null input gives an empty array.
     */
    public long[] prefixLongs(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x6f07138;
        int h3 = 116420920;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = h1 ^ (Integer.rotateLeft(h1, h1 & 0x1f) ^ h2 + h3);
            for (int a = 0; a < 4; a++) {
                h2 -= Integer.rotateLeft(h2, h2 & 0x1f);
                h3 -= Integer.rotateLeft(h2, seed & 0x1f) + h3 * h3;
            }
            // m - m is 0, so h1 becomes 0 at the end of each step.
            h1 = (m - m) * h3;
            // Packs the mix into the high word and h3, zero-extended, into the low word, then adds
            // it to acc.
            acc += (long) (Integer.rotateLeft(h3, 7) ^ h1 ^ h2) << 32 ^ (h3 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }
}
