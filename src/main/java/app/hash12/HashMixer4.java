/*
 * Derives deterministic scrambled outputs from ints, strings, int and double arrays and string
 * maps: mixed int and long arrays, running long totals, string chunk splits, bucket counts and
 * bucket maps, sorted arrays, keyed count maps, index lookups and scaled doubles. Every method
 * copies the public `state` field into locals at entry and mutates only those locals, so calls
 * share no hidden state and may run in any order; results change only if a caller reassigns
 * `state`. Most array inputs are capped at 32 elements and string inputs at 64 characters, and
 * null inputs are treated as empty. Only hashWithHelper reaches beyond this class, through
 * HashMixer2.
 */
package app.hash12;

import app.hash115.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Seeded mixing routines over ints, strings, arrays and maps.
public final class HashMixer4 {
    /**
     * Seed value that every method reads at entry. It is public and mutable, so reassigning it
     * changes every later result, but no method here writes it.
     */
    public int state = 216795;
    public final long salt;

    /**
     * Fixes salt to a constant; state keeps its field initializer, so two new instances give
     * identical results for identical inputs.
     */
    public HashMixer4() {
        salt = 473513268L;
    }

    /**
     * Returns running totals: each slot holds acc after subtracting that element's 64-bit term, so
     * out[i] depends on elements 0 through i. Null input gives a zero-length array; longer inputs
     * are truncated to 32 elements.
     */
    public long[] mixToLongs(int[] input) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        int count = 0;
        if (input != null) {
            count = Math.min(input.length, 32);
        }
        long[] out = new long[count];
        int accInt = 473513440;
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            // The low five bits of the element pick the left shift used below; for example value
            // 37 gives shift 5.
            int shift = value & 0x1f;
            int spread = mix >>> (accInt & 0x1f);
            // Three rounds, each either folding the element into mix or growing spread by its own
            // right shift, chosen by comparing spread shifted right by the round number against
            // accInt.
            for (int i = 0; i < 3; i++) {
                int bits = i & 0x1f;
                if (spread >> bits < accInt) {
                    mix ^= (mix | value) ^ mix & 0x1df;
                } else {
                    spread += spread >>> bits;
                }
            }
            int term = this.state ^ accInt ^ spread;
            accInt ^= value ^ accInt ^ term << shift;
            // Builds a 64-bit term: the int expression fills the high 32 bits, and accInt masked
            // with 0xffffffffL fills the low 32 bits without sign extension. A negative accInt
            // would otherwise set all the high bits. The whole term is then subtracted from acc.
            acc -= (long) (mix ^ Integer.rotateLeft(accInt, 14) - term) << 32 ^ accInt & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Appends each of the first 64 characters to the current chunk and closes the chunk when bit 2
     * of a mixed value is clear. Every chunk is therefore non-empty, and joining the chunks in
     * order gives back those characters. Null or empty text gives a zero-length array.
     */
    public String[] splitChunks(String text) {
        int mix = this.state;
        int seed = Integer.reverseBytes(mix) ^ 0x1c393fac;
        String data = text == null ? "" : text;
        int len = Math.min(data.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            int term = mix ^ mix - this.state + Integer.rotateRight(473513900, 12);
            for (int k = 0; k < 2; k++) {
                // Two rounds that feed the seed back into itself before term absorbs it.
                seed -= seed + 473513900 - ((0x1c393fac | seed) ^ 0x3a0);
                term ^= (0x1c393fac | seed) ^ 0xac;
            }
            int merge = seed ^ Integer.rotateRight(term, 12);
            int base = this.state;
            int scaled = (term + base) * 921;
            mix = Integer.rotateRight(scaled - (scaled >>> (merge & 0x1f) ^ ((0x1c393fac | merge) ^ 0x200)), base & 0x1f)
                    ^ 0x38727f58;
            // Reseeds from the current character alone, so the split test below depends on this
            // character and the updated mix.
            seed = 473513900 * ch;
            builder.append(ch);
            // The mask keeps one bit, and the character just appended becomes the last one of the
            // closed chunk.
            if (((Integer.rotateLeft(473513900, 9) + seed ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The tail after the last split is kept only when it has characters, which prevents an
        // empty trailing chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Uses the same chunking scheme as splitChunks but a different mixing path and a two-bit split
     * mask, and returns the ArrayList itself rather than an array.
     */
    public List<String> chunkText(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 473514104;
        int seed = reversed ^ 0x1c394078;
        String data = text == null ? "" : text;
        int len = Math.min(data.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            acc -= (mix >>> (ch & 0x1f)) - (seed - acc);
            for (int k = 0; k < 2; k++) {
                // mix - mix is zero, so the first branch runs only while acc is negative.
                if (mix - mix > acc) {
                    mix ^= acc - mix;
                } else {
                    acc ^= Integer.rotateRight(mix, acc & 0x1f);
                }
            }
            int merge = seed - (seed + acc) * 723;
            Integer.reverseBytes(this.state);
            // Four multiply-add rounds spread acc through merge.
            for (int j = 0; j < 4; j++) {
                merge = (merge + acc) * 277;
            }
            int rotated = Integer.rotateLeft(mix, merge & 0x1f);
            int base = this.state;
            seed = merge - (rotated ^ mix - base) ^ (mix * mix ^ (base + acc) * 405);
            builder.append(ch);
            // Mask 6 closes a chunk only when bits 1 and 2 are both clear.
            if (((Integer.rotateLeft(acc, 2) + seed ^ mix) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Computes one scrambled int per element, driven by the element and the running mix, then
     * insertion-sorts those scrambled values. The result is the sorted derived values, not a
     * reordering of the input.
     */
    public int[] sortIntsMixed(int[] input, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int value = 473513550;
        int seed = reversed ^ 0x1c393e4e;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int item = input[idx];
            int tmp = 1;
            // The post-decrement test sees 1 and then 0, so this body runs exactly once.
            while (tmp-- > 0) {
                mix = mix - ((value | mix) ^ value & 0x1cc) ^ seed + value + (this.state ^ seed);
            }
            mix += seed + seed;
            int update = value + ((seed | value) ^ seed & 0x28d);
            int base = this.state;
            // update ^ update is zero, so seed only gains itself shifted left by the low five bits
            // of state.
            seed += (seed << (base & 0x1f)) - (update ^ update);
            value = update + ((seed ^ base) - (update << (base & 0x1f)))
                    ^ Integer.rotateRight(mix, item & 0x1f) + ((this.state | mix) ^ mix & 0xcd);
            int limit = 4;
            // limit counts down 4, 3, 2, 1, so the body runs four times.
            do {
                if (Integer.rotateRight(value, mix & 0x1f) < limit) {
                    seed -= Integer.reverse(seed) ^ seed;
                } else {
                    seed ^= value - mix;
                }
            } while (--limit > 0);
            arr[idx] = Integer.rotateLeft(value, 3) + seed ^ mix;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int current = arr[i];
            int j;
            // The strict comparison stops shifting at equal values, which keeps the sort stable;
            // descending flips the test. Example ascending [3,1,2]: current 1 shifts 3 to give
            // [1,3,2], then current 2 shifts 3 and stops at 1 to give [1,2,3].
            for (j = i - 1; j >= 0 && (descending ? arr[j] < current : arr[j] > current); j--) {
                arr[j + 1] = arr[j];
            }
            // j + 1 is the slot just after the first kept element, or 0 when every earlier element
            // moved.
            arr[j + 1] = current;
        }
        return arr;
    }

    /**
     * Does not compare values[i] with target directly. For each position it derives a mixed int
     * from target, the element and all earlier elements, and compares that with target. result is
     * overwritten on each match, so the last matching index is returned, and -1 when nothing
     * matches or the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int seed = state ^ target;
        int reversed = Integer.reverse(seed);
        int acc = 473513898;
        int mixed = reversed ^ 0x1c393faa;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int shift = seed & 0x1f;
            int term;
            // The comparison picks between two ways of forming term; only the first branch also
            // lowers seed by acc.
            if (acc >>> shift < seed) {
                seed -= acc;
                term = mixed ^ acc - v;
            } else {
                term = mixed + (Integer.rotateLeft(acc, shift) ^ Integer.rotateLeft(mixed, mixed & 0x1f));
            }
            // Three rounds fold the element and term into seed.
            for (int k = 0; k < 3; k++) {
                seed = seed ^ seed + v ^ term;
            }
            // seed - seed is zero, so scaled is just (seed + term) * 227 with int wraparound.
            int scaled = (seed + term) * 227 - (seed - seed);
            int doubled = scaled + scaled;
            int spread = seed ^ doubled * 699;
            acc = scaled ^ doubled;
            seed = spread + ((term | spread) ^ term & 0x37b ^ (acc ^ acc));
            mixed = term + (acc << (seed & 0x1f));
            // A match records the index but the scan keeps going, which is why later matches win.
            if ((Integer.rotateLeft(acc, 27) ^ seed ^ mixed) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Counts items under keys made of the trimmed text plus a one- or two-digit hex suffix taken
     * from the mixing state. Equal text can land under different keys when the suffix differs. A
     * null item counts as empty text. The LinkedHashMap keeps keys in first-seen order, and at
     * most 32 items are read.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 473513914;
        int seed = reversed ^ 0x1c393fba;
        int total = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            // acc becomes zero here on every iteration, so each later use of acc in this iteration
            // sees 0.
            acc -= acc;
            for (int k = 0; k < 2; k++) {
                // acc is zero at this point, so the test compares rotated directly with seed.
                if (acc + rotated == seed) {
                    rotated += Integer.rotateLeft(seed, acc & 0x1f);
                } else {
                    seed ^= (rotated | rotated) ^ rotated & 0x32b ^ ((acc | acc) ^ acc & 0x106);
                }
            }
            int combined = rotated + ((seed | acc) ^ acc & 0x2ef);
            seed = combined * acc;
            int term;
            if (((seed | hash) ^ seed & 0x336) != combined) {
                term = combined ^ acc >> (combined & 0x1f);
                seed ^= seed * term + (term + hash) * 121;
            } else {
                term = Integer.rotateLeft(acc, seed & 0x1f) - seed * hash;
            }
            mix = hash + seed - (term + seed);
            String piece = items[i];
            String key = (piece == null ? "" : piece.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ mix ^ seed) & 0x1f);
            Integer prev = counts.get(key);
            // The first sighting stores 1 and each repeat of the same key adds one.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first, so the chunks hold reversed text; for
     * "abc" the chunks join to "cba". Splitting uses a two-bit mask, as in chunkText.
     */
    public String[] splitChunksReversed(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 473513853;
        int seed = bits ^ 0x1c393f7d;
        String data = text == null ? "" : text;
        int len = Math.min(data.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(len - 1 - i);
            // The loop runs once, rotating acc by the low five bits of state and mixing in the
            // difference.
            for (int k = 0; k < 1; k++) {
                int rotated = Integer.rotateLeft(acc, this.state & 0x1f);
                acc = rotated ^ rotated - this.state;
            }
            int term = mix ^ (acc + seed) * 313;
            acc ^= (seed + seed) * 643 + (seed >>> (term & 0x1f));
            mix = term - (this.state + seed) * 517;
            builder.append(ch);
            // Both bit 1 and bit 2 of the mixed value must be clear to close the current chunk.
            if ((6 & (Integer.rotateLeft(acc, 6) + seed ^ mix)) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Walks the first n elements from last to first and places each into one of 14 Integer-keyed
     * buckets. Each list stores value ^ key rather than the raw element. Map order follows the
     * first use of each bucket, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int bucket = 473513698;
        int key = bits ^ 0x1c393ee2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = input[n - 1 - i];
            int h = mix >>> (mix & 0x1f);
            int spread = h + (key ^ Integer.lowestOneBit(value) ^ ((bucket | h) ^ bucket & 0x3a2));
            // bucket - bucket is zero, so folded is only the mask-and-xor expression.
            int folded = ((spread | bucket) ^ spread & 0x4a) - (bucket - bucket);
            mix = spread + (this.state + bucket ^ bucket >>> (folded & 0x1f));
            key = folded - (Integer.reverse(folded) ^ mix);
            for (int j = 0; j < 4; j++) {
                // Four rounds spread mix, key and state through bucket before it picks the slot.
                bucket = bucket ^ this.state ^ mix * bucket ^ ((mix | key) ^ mix & 0x10c);
            }
            // Clearing the sign bit makes the operand non-negative, so % 14 yields 0..13; a
            // negative operand would give a negative remainder and an unexpected key.
            int b = ((Integer.rotateLeft(bucket, 22) + key ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            // key is the value updated earlier in this iteration, so the stored entry depends on
            // the element and the running state.
            list.add(value ^ key);
        }
        return map;
    }

    /**
     * Each output is the input times (factor + 1) divided by (|buffer| + 1), with factor in
     * 0..127. The multiplier is positive, so signs are kept and 0.0 stays 0.0. For example, input
     * 2.0 with factor 3 and buffer -4 gives 2.0 * 4 / 5 = 1.6.
     */
    public double[] scaleDoubles(double[] input) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int shift = 473513364;
        int buffer = reversed ^ 0x1c393d94;
        int total = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so the mixing sees part
            // of the double's encoding, not its numeric value.
            int signed = (int) Double.doubleToLongBits(input[i]);
            // The final & 3 leaves 0..3, selecting one of the four numbered cases.
            int branch = ((shift | mix) ^ shift & 0x379) & 3;
            switch (branch) {
                case 0:
                    mix -= (this.state + mix) * 785 - (buffer + buffer);
                    break;
                case 1:
                    mix -= (buffer ^ shift) + (mix + shift);
                    break;
                case 2:
                    mix >>>= shift & 0x1f;
                    mix ^= Integer.bitCount(buffer) ^ buffer;
                    break;
                case 3:
                    buffer = buffer >> (this.state & 0x1f) ^ shift - this.state;
                    break;
                default:
                    mix ^= (shift | buffer) ^ shift & 0x117;
                    break;
            }
            int term = buffer + this.state + (shift + mix);
            shift ^= (term | signed) ^ term & 0x3a;
            mix -= Integer.reverseBytes(signed) ^ shift ^ shift * mix;
            buffer = term ^ (signed + term ^ ((term | mix) ^ term & 0x159));
            // Masking with 0x7f bounds factor to 0..127 before it is widened to double.
            double factor = (Integer.rotateLeft(shift, 2) + buffer ^ mix) & 0x7f;
            out[i] = input[i] * (factor + 1.0) / (Math.abs((double) buffer) + 1.0);
        }
        return out;
    }

    /**
     * Chunks forward text with a one-bit split mask like splitChunks, but returns the list. The
     * mix changes only when the char code equals mix ^ acc.
     */
    public List<String> chunkByHash(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 473513551;
        int seed = reversed ^ 0x1c393e4f;
        String data = text == null ? "" : text;
        int len = Math.min(data.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            // Characters that differ from mix ^ acc feed acc and seed; an equal one instead resets
            // mix from seed shifted by the character.
            if ((mix ^ acc) != ch) {
                acc -= acc >>> (ch & 0x1f);
                seed += (acc + ch) * 131;
            } else {
                mix = seed << (ch & 0x1f);
            }
            int term = seed + (Integer.reverseBytes(this.state) ^ mix ^ (Integer.bitCount(ch) ^ seed));
            int scaled = acc - (term + term) * 91;
            // mix ^ mix is zero, so acc becomes scaled minus the masked combination of scaled and
            // mix.
            acc = scaled - (((scaled | mix) ^ scaled & 0x2bd) + (mix ^ mix));
            seed = term + (acc >> (ch & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 3) + seed ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Each slot is the XOR of all 64-bit terms so far, so out[i] covers elements 0 through i, and
     * applying the same term twice would cancel it.
     */
    public long[] accumulateLongsXor(int[] input) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 473513683;
        int seed = bits ^ 0x1c393ed3;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            // Two identical rounds xor acc with the same rotation of seed, because seed and state
            // do not change inside the loop.
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.rotateRight(seed, this.state & 0x1f);
            }
            int m = acc & 0x320 ^ (acc | v);
            seed = seed + ((Integer.bitCount(this.state) ^ mix) + Integer.rotateRight(seed, m & 0x1f))
                    ^ (Integer.bitCount(v) ^ m) + Integer.rotateLeft(m, v & 0x1f) ^ (mix + v) * 711;
            // mix - mix is zero, so acc becomes the negation of (v ^ mix).
            acc = mix - mix - (v ^ mix);
            // Packs the mixed int into the high 32 bits and the unsigned acc into the low 32 bits,
            // then folds the result into the running XOR.
            total ^= (long) (Integer.rotateLeft(acc, 4) - seed ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Works like sortIntsMixed: it derives one scrambled int per element from a different mixing
     * path and insertion-sorts the derived values in the requested direction.
     */
    public int[] sortIntsByMix(int[] input, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 473513805;
        int seed = reversed ^ 0x1c393f4d;
        int total = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[total];
        for (int i = 0; i < total; i++) {
            int v = input[i];
            int base = this.state;
            int term;
            // Comparing the masked mix with the element picks the term formula; only the first
            // branch also updates mix.
            if (((mix | base) ^ mix & 0x166) > v) {
                term = acc - (acc + seed);
                mix -= (seed ^ seed) - (term + term);
            } else {
                term = seed + seed - (acc + base);
            }
            int m = (mix | base) ^ mix & 4;
            int rounds = 3;
            // term ^= term makes term zero after the first round, so only that round's term * term
            // changes m.
            do {
                m ^= term * term;
                term ^= term;
            } while (--rounds > 0);
            int folded = m ^ (Integer.bitCount(this.state) ^ mix ^ (Integer.highestOneBit(this.state) ^ term));
            seed = folded ^ (mix ^ term) + (folded + term) * 529;
            acc = term - (mix + term);
            mix = Integer.rotateRight(mix, v & 0x1f) + (acc ^ seed);
            arr[i] = Integer.rotateLeft(acc, 4) ^ mix ^ seed;
        }
        // insertion sort
        for (int i = 1; i < total; i++) {
            int current = arr[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? arr[j] < current : arr[j] > current); j--) {
                arr[j + 1] = arr[j];
            }
            arr[j + 1] = current;
        }
        return arr;
    }

    /**
     * Scales like scaleDoubles, but the divisor is |seed| + 1 and factor comes from a different
     * mix, so outputs keep their sign and stay within 128 times the input's magnitude.
     */
    public double[] mixDoubles(double[] array) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int accum = 473513908;
        int seed = reversed ^ 0x1c393fb4;
        int total = array == null ? 0 : Math.min(array.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            int v = (int) Double.doubleToLongBits(array[i]);
            int base = this.state;
            int term = seed - (accum * base ^ accum << (mix & 0x1f));
            int sum = mix + accum;
            // mode is the low two bits, 0..3; value 3 takes the default branch.
            int mode = sum * 973 & 3;
            switch (mode) {
                case 0:
                    term ^= base * term;
                    break;
                case 1:
                    mix -= term - v - (mix - mix);
                    break;
                case 2:
                    mix = accum * accum;
                    mix -= Integer.bitCount(v) ^ term;
                    break;
                default:
                    accum ^= sum;
                    break;
            }
            // term ^ term is zero, so seed is term minus term arithmetically shifted by the low
            // five bits of accum.
            seed = term - ((term >> (accum & 0x1f)) - (term ^ term));
            int shifted = seed >>> (v & 0x1f);
            accum ^= shifted + shifted;
            double factor = (Integer.rotateLeft(accum, 17) + seed ^ mix) & 0x7f;
            out[i] = array[i] * (factor + 1.0) / (Math.abs((double) seed) + 1.0);
        }
        return out;
    }

    /**
     * A pure function of v and state, returning the same int for the same pair.
     */
    public int hashInt(int v) {
        int seed = state ^ v;
        int state2 = Integer.reverse(seed) ^ 0x1c393eb6;
        int charge = seed - ((0x1c393eb6 ^ v) + (seed + 473513654) * 575);
        int interim = (473513654 + v) * 691 ^ 0xCC68A964;
        int sum = interim + (charge - charge - (interim - v));
        int result = Integer.rotateRight(sum, state2 & 0x1f) ^ sum;
        for (int j = 0; j < 2; j++) {
            // result - result is zero, so the first branch runs while charge is zero or negative.
            if (result - result >= charge) {
                state2 -= state2 ^ result ^ Integer.rotateRight(charge, charge & 0x1f);
            } else {
                charge = (result + state2) * 419;
            }
        }
        return Integer.rotateLeft(result, 28) - state2 ^ (charge ^ charge * result);
    }

    /**
     * The array pair holds two rotation sources applied in order, so seedFour is reduced twice by
     * rotations of itself. The result depends only on v and state.
     */
    public int scrambleInt(int v) {
        int[] pair = new int[2];
        int seed = this.state ^ v;
        int bits = Integer.bitCount(seed) ^ 0x1c393f88;
        int state2 = 473513864 - (Integer.reverseBytes(v) ^ 0x1c393f88);
        int spread = bits + Integer.rotateRight(bits, v & 0x1f);
        // spread ^ spread is zero, so seedFour is (v * seed) ^ spread.
        int seedFour = v * seed ^ (spread ^ spread) ^ spread;
        int base = this.state;
        pair[0] = (seedFour + base) * 101;
        pair[1] = (base | seedFour) ^ seedFour & 0x360;
        for (int i = 0; i < 2; i++) {
            seedFour -= Integer.rotateRight(seedFour, pair[i] & 0x1f);
        }
        int last = (seedFour ^ state2) + Integer.rotateRight(state2, seed & 0x1f);
        return seed ^ Integer.rotateLeft(state2, 22) - last;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input's iteration order, with key prefix +
     * original key + hex suffix. Null keys and values become the text "null", a null prefix counts
     * as empty, and a null map returns an empty map. When two built keys coincide, the later entry
     * replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int bits = Integer.bitCount(state);
        int acc = 473514257;
        int seed = bits ^ 0x1c394111;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int term = acc - seed - (acc << (acc & 0x1f));
            // Three rounds recompute acc from state, term and a rotation of seed; term grows by
            // its masked value each round.
            for (int k = 0; k < 3; k++) {
                acc = (state + term) * 409 - Integer.rotateLeft(seed, seed & 0x1f);
                term += (term | term) ^ term & 0xdc;
            }
            // kind is the low two bits of acc * seed, so it is always 0..3.
            int kind = acc * seed & 3;
            switch (kind) {
                case 0:
                    acc ^= Integer.rotateLeft(acc, hash & 0x1f);
                    break;
                case 1:
                    acc ^= seed >>> (acc & 0x1f);
                    break;
                case 2:
                    seed -= hash + seed ^ (Integer.bitCount(state) ^ term);
                    break;
                case 3:
                    acc ^= seed << (seed & 0x1f);
                    break;
                default:
                    seed += (acc << (state & 0x1f)) + Integer.rotateRight(seed, acc & 0x1f);
                    break;
            }
            int scaled = (seed + term) * 297;
            seed = scaled ^ acc - scaled;
            // The suffix is the unsigned hex form of the mixed int, one to eight characters long.
            String newKey = pref + key + Integer.toHexString(Integer.rotateLeft(acc, 30) - seed ^ term);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Clamps length to 0..64, so negative lengths give an empty list. idx runs from total - 1 down
     * to 0, so the first element is built with the largest index.
     */
    public List<Long> generateLongSequence(int length) {
        int seed = this.state ^ length;
        int reversed = Integer.reverseBytes(seed);
        int acc = 473513309;
        int mixed = reversed ^ 0x1c393d5d;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            int idx = total - 1 - i;
            int t = mixed ^ seed * idx;
            int rounds = 3;
            // Three rounds; seed ^ seed is zero, so each round sets t to seed - state - acc, with
            // the same result every round.
            do {
                t = t - (t - seed + (this.state + acc)) - (seed ^ seed);
            } while (--rounds > 0);
            int spread = acc ^ (Integer.rotateLeft(t, idx & 0x1f) ^ (t + seed) * 433);
            int base = this.state;
            mixed = t - (spread + base) * 745;
            acc = (spread & 0x1cf ^ (spread | base)) + base * mixed;
            // High 32 bits come from the mixed int and low 32 bits from acc without sign
            // extension.
            long value = (long) (Integer.rotateLeft(acc, 4) + mixed ^ seed) << 32 ^ acc & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Produces up to 64 longs whose low 32 bits all equal the same constant, because the xor is
     * applied to a value shifted left 32; only the high halves vary with seed and state2. Negative
     * lengths give an empty list.
     */
    public List<Long> generateConstantLongs(int length) {
        int seed = state ^ length;
        int state2 = Integer.reverse(seed) ^ 0x1c393ef7;
        List<Long> vals = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            // seed is multiplied by state2 every step, so a zero state2 would leave seed zero from
            // then on.
            seed *= state2;
            int t = seed ^ i;
            state2 = 0x1c393ef7 ^ seed ^ t + 473513719 + (t >> (i & 0x1f));
            int loop = 4;
            do {
                // Four rounds; state2 grows by a fixed step unless its xor with seed hits the
                // compared constant.
                if ((state2 ^ seed) == 473513719) {
                    state2 ^= state2 + 473513719;
                } else {
                    state2 += 2071986176;
                }
            } while (--loop > 0);
            long lval = (long) (Integer.rotateLeft(473513719, 18) - state2 ^ seed) << 32 ^ 473513719 & 0xffffffffL;
            vals.add(lval);
        }
        return vals;
    }

    /**
     * Returns one mixed int per input slot, up to 32, built from acc, mix and seed carried across
     * iterations.
     */
    public int[] mixInts(int[] input) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 473514175;
        int seed = bits ^ 0x1c3940bf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = seed ^ ((acc | mix) ^ acc & 0x224);
            int spread = t + (Integer.rotateLeft(t, mix & 0x1f) + (Integer.reverse(t) ^ acc));
            int m = mix ^ (Integer.reverseBytes(this.state) ^ acc ^ mix * spread);
            int rounds = 2;
            do {
                // m doubles each round; m - m is zero, so acc only absorbs the xor of itself with
                // its bit reversal.
                m += m;
                acc += m - m ^ (Integer.reverse(acc) ^ acc);
            } while (--rounds > 0);
            mix = m * m - (Integer.reverse(spread) ^ acc);
            seed = spread + Integer.rotateLeft(spread, this.state & 0x1f);
            result[i] = Integer.rotateLeft(acc, 22) ^ mix ^ seed;
        }
        return result;
    }

    /**
     * A pure function of a, b and state. Swapping a and b can change the result, because a alone
     * is also multiplied in.
     */
    public int combineHash(int a, int b) {
        int seed = b ^ a ^ this.state;
        int mixed = 0x1c393d55 ^ Integer.reverseBytes(seed);
        int half = mixed + (seed + mixed) * 301;
        int base = this.state;
        int f = (seed - ((half >>> (base & 0x1f)) + (seed + half))) * a + (Integer.highestOneBit(base) ^ 0x65A00000);
        int base2 = this.state;
        int rotated = Integer.rotateLeft(f, base2 & 0x1f);
        return f ^ Integer.rotateLeft(1704984576 * base2 - ((half | f) ^ f & 0x2cb), 17) + rotated;
    }

    /**
     * Rebuilds the map like prefixMapKeys, but the hex suffix comes from a mix that depends on the
     * key's hashCode, and the mix carries over between entries.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 473514248;
        int seed = reversed ^ 0x1c394108;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = acc - (seed - seed ^ (Integer.bitCount(this.state) ^ seed));
            acc = t ^ (mix ^ seed) - (Integer.reverse(this.state) ^ t);
            if (mix + mix > seed) {
                int r = Integer.reverse(this.state) ^ seed;
                acc = r - (Integer.reverseBytes(r) ^ r);
            } else {
                seed = Integer.rotateLeft(mix, acc & 0x1f);
            }
            // seed ^ (seed ^ hash) equals hash, so seed becomes the key's hashCode here.
            seed ^= seed ^ hash;
            for (int k = 0; k < 2; k++) {
                int base = this.state;
                // Shifting acc by the low five bits of state and comparing with 17 picks whether
                // acc or mix is reseeded in each of the two rounds.
                if (acc << (base & 0x1f) < 17) {
                    acc = mix * mix - (base ^ seed);
                } else {
                    mix = (base + acc) * 861 - Integer.rotateRight(seed, seed & 0x1f);
                }
            }
            int folded = mix ^ (Integer.reverse(acc) ^ acc);
            mix = folded + (hash + folded);
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(acc, 14) - seed ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Each slot holds the running total after subtracting that element's 64-bit term, as in
     * mixToLongs, with a different mixing path.
     */
    public long[] foldLongs(int[] input) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 473513957;
        int seed = reversed ^ 0x1c393fe5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            acc ^= mix;
            int spread = Integer.reverseBytes(seed) ^ seed;
            int base = this.state;
            seed -= spread + (mix + base);
            // seed + mix equals mix only when seed is zero, so the first branch runs only in that
            // case and is the only place v enters acc.
            if (seed + mix == mix) {
                acc = (acc ^ seed * seed + Integer.rotateLeft(seed, mix & 0x1f)) * v - (mix - this.state);
            } else {
                mix -= ((acc | base) ^ acc & 0x40) + (mix + acc);
            }
            mix ^= acc ^ mix ^ Integer.rotateRight(acc, mix & 0x1f);
            // The loop body runs once.
            for (int k = 0; k < 1; k++) {
                if (seed * mix < seed) {
                    acc ^= (seed + mix) * 929;
                } else {
                    mix += (acc + acc) * 29 ^ (this.state ^ acc);
                }
            }
            total -= (long) (Integer.rotateLeft(acc, 29) - seed ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns three counters; each of the first 64 characters adds 1 to 4 to one counter, so the
     * counters sum to between len and 4 * len.
     */
    public int[] countBuckets3(String text) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 473514078;
        int seed = reversed ^ 0x1c39405e;
        String data = text == null ? "" : text;
        int len = Math.min(data.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            int shifted = acc >> (seed & 0x1f);
            int h = shifted ^ shifted + seed - (seed + seed);
            int base = this.state;
            if (h - base < mix) {
                seed -= h - base ^ mix + seed;
            } else {
                mix += Integer.reverse(h) ^ h ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
            // seed ^ seed is zero, so the first branch runs whenever seed is non-zero.
            if ((seed ^ seed) != seed) {
                h = h - ((mix >>> (h & 0x1f)) - (h + ch) * 935) ^ ((this.state | mix) ^ mix & 0x184);
            } else {
                seed = seed - ch + (mix + h) * 109;
            }
            int folded = seed - (seed << (h & 0x1f) ^ (h ^ seed));
            acc = h - (folded - h + (folded ^ ch));
            seed = (this.state ^ acc) - mix * acc;
            // Clearing the sign bit keeps bucket % 3 in 0..2.
            int bucket = (Integer.rotateLeft(acc, 9) ^ mix ^ seed) & 0x7fffffff;
            // (seed & 3) + 1 gives an increment of 1 to 4.
            buckets[bucket % 3] += (seed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one mixed int per element, up to 32. The element enters through mix and one of four
     * update branches.
     */
    public int[] scrambleInts(int[] input) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 473514236;
        int seed = reversed ^ 0x1c3940fc;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int spread = mix ^ ((mix | acc) ^ mix & 0x315 ^ Integer.rotateRight(mix, mix & 0x1f));
            int offset = acc - (Integer.bitCount(acc) ^ seed);
            int loop = 3;
            do {
                // seed - (seed - state) equals state, so the first branch sets seed to state;
                // three rounds run.
                if (seed + spread != 10) {
                    seed -= seed - this.state;
                } else {
                    spread -= this.state ^ offset;
                }
            } while (--loop > 0);
            int base = this.state;
            int sum = spread + base;
            mix = spread - ((sum + value) * 321 - (sum - spread));
            // f is the low two bits, so it is always 0..3.
            int f = (seed + sum) * 597 & 3;
            switch (f) {
                case 0:
                    seed = ((seed | value) ^ seed & 0x16e) - seed * value;
                    break;
                case 1:
                    sum -= value + seed;
                    break;
                case 2:
                    mix = (value ^ seed) - mix * base;
                    break;
                case 3:
                    sum ^= mix * mix ^ mix - mix;
                    break;
                default:
                    sum += Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateLeft(seed, this.state & 0x1f);
                    break;
            }
            acc = Integer.bitCount(sum) ^ mix ^ sum;
            result[i] = Integer.rotateLeft(acc, 7) ^ mix ^ seed;
        }
        return result;
    }

    /**
     * Six-bucket variant of countBuckets3: each character adds 1 to 4 to one of six counters.
     */
    public int[] countBuckets6(String text) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 473514204;
        int seed = reversed ^ 0x1c3940dc;
        String data = text == null ? "" : text;
        int len = Math.min(data.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            int t = seed ^ (seed ^ seed);
            // Three rounds recompute t from acc, the character and a rotation of mix; only the
            // last t is kept.
            for (int k = 0; k < 3; k++) {
                t = acc - ch + Integer.rotateLeft(mix, this.state & 0x1f);
                mix = Integer.highestOneBit(t) ^ acc;
            }
            int folded = acc + (Integer.reverseBytes(acc) ^ mix ^ (mix ^ mix));
            acc = folded - (folded ^ mix);
            mix -= Integer.reverse(acc) ^ mix;
            seed = (t + mix) * 581;
            // The sign bit is cleared before % 6, so the index stays 0..5.
            int bIndex = ((Integer.rotateLeft(acc, 12) + seed ^ mix) & 0x7fffffff) % 6;
            buckets[bIndex] += (seed & 3) + 1;
        }
        return buckets;
    }

    /**
     * A pure function of a, b and state; the selector and the comparison against a decide which of
     * r, v and w change.
     */
    public int combineHashes(int a, int b) {
        int seed = b ^ a ^ this.state;
        int bits = Integer.bitCount(seed);
        int r = 473513796;
        int mixed = bits ^ 0x1c393f44;
        int t = mixed ^ mixed - 473513796 - (seed + a);
        int v = t ^ (473513796 + t) * 379 - (seed >>> (seed & 0x1f));
        int base = this.state;
        int w = seed + (seed - base);
        // sel is the low two bits, 0..3.
        int sel = (Integer.reverseBytes(base) ^ w) & 3;
        switch (sel) {
            case 0:
                w -= (w + w) * 559 + (w >>> (a & 0x1f));
                break;
            case 1:
                v ^= v + 473513796;
                break;
            case 2:
                w += v << (v & 0x1f);
                break;
            case 3:
                v ^= 0x1c393f44;
                break;
            default:
                r = 473513796 - (w + w - 473513028);
                break;
        }
        int base2 = this.state;
        // The scaled sum is compared with a, so a also steers whether r is rebuilt from w * a.
        if ((w + base2) * 939 <= a) {
            v ^= r << (w & 0x1f);
            w ^= r - v;
        } else {
            r = w * a;
        }
        int last = v - (base2 + v) * 95 + (a + r) * 923;
        return Integer.rotateLeft(r, 23) - last ^ w;
    }

    /**
     * A pure function of v and state, combining three derived values through a four-round loop.
     */
    public int hashAvalanche(int v) {
        int seed = state ^ v;
        int state2 = Integer.bitCount(seed) ^ 0x1c393d72;
        // seed - seed is zero, so d1 is seed - seed * state2.
        int d1 = seed - (seed * state2 + (seed - seed));
        int d2 = d1 ^ ((d1 + 473513330) * 839 ^ d1 + state2);
        int d3 = 473513330 - (v + state2) * 63;
        int acc = d3 + (d3 + state2);
        for (int i = 0; i < 4; i++) {
            // Round 0 always takes the first branch, as does any non-negative acc. A negative acc
            // below -1 takes the else branch for rounds 1 to 3, because its shift moves toward
            // zero.
            if (acc >> (i & 0x1f) <= acc) {
                d2 -= (state | state2) ^ state2 & 0x333;
            } else {
                acc += Integer.bitCount(d2) ^ d2;
            }
        }
        return Integer.rotateLeft(acc, 26) + state2 ^ d2;
    }

    /**
     * Reads the first 64 characters from last to first into eight counters. seed is never
     * reassigned, so every character adds the same increment (seed & 3) + 1 and each counter is a
     * multiple of it.
     */
    public int[] countBuckets8(String text) {
        int mix = this.state;
        int seed = 0x1c393d81 ^ Integer.bitCount(mix);
        String data = text == null ? "" : text;
        int len = Math.min(data.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(len - 1 - i);
            int sum = seed + ch;
            int d = sum - (seed - sum);
            // Two rounds fold a rotation of mix into d and then mix d back into mix with the
            // reversed state.
            for (int k = 0; k < 2; k++) {
                d ^= Integer.rotateLeft(mix, ch & 0x1f);
                mix = mix ^ Integer.reverse(this.state) ^ ((d | mix) ^ d & 0xb0);
            }
            Integer.reverse(ch);
            // Clearing the sign bit makes % 8 yield 0..7.
            int b = ((Integer.rotateLeft(Integer.rotateRight(mix, ch & 0x1f) ^ (seed ^ mix), 21) + seed ^ mix)
                    & 0x7fffffff) % 8;
            buckets[b] += (seed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one character per input character, reading the first 64 from last to first. Each
     * output character is a mixed value masked to 0..63 plus 32, so it falls between ' ' and '_'
     * and does not keep the input character.
     */
    public String scrambleString(String text) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 473513675;
        int seed = reversed ^ 0x1c393ecb;
        String data = text == null ? "" : text;
        int len = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] pair = new int[2];
            char ch = data.charAt(len - 1 - i);
            int shift = ch & 0x1f;
            int t = acc - (seed >> shift);
            mix ^= t - seed - (seed + ch);
            int u = t + ch ^ seed >> (seed & 0x1f);
            seed = (seed ^ (seed + u) * 657) + (u << shift);
            acc = u + (seed ^ u);
            pair[0] = Integer.bitCount(this.state) ^ seed;
            pair[1] = mix - acc;
            // Two rounds, each xoring seed with state and with the lowest set bit of one pair
            // entry mixed with mix.
            for (int k = 0; k < 2; k++) {
                int low = Integer.lowestOneBit(pair[k]) ^ mix;
                seed = seed ^ this.state ^ low;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 17) - seed ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one scrambled int per element, up to 32, and sorts the derived values by selection
     * sort in the requested direction.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 473514248;
        int seed = reversed ^ 0x1c394108;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int base = this.state;
            int t = mix ^ (Integer.rotateLeft(acc, base & 0x1f) ^ (mix ^ base));
            int shift = v & 0x1f;
            acc += t << shift;
            for (int k = 0; k < 4; k++) {
                seed ^= (t + acc) * 733 ^ ((acc | acc) ^ acc & 0x8c);
            }
            int base2 = this.state;
            seed ^= t >> shift ^ acc * base2;
            mix = t + (seed - base2 - (t + t) * 579);
            arr[i] = Integer.rotateLeft(acc, 29) + seed ^ mix;
        }
        // selection sort
        for (int j = 0; j < n; j++) {
            // j0 tracks the index of the smallest value (or largest when descending) in the
            // unsorted part starting at j.
            int j0 = j;
            for (int m = j + 1; m < n; m++) {
                if (descending ? arr[m] > arr[j0] : arr[m] < arr[j0]) {
                    j0 = m;
                }
            }
            // When j0 equals j the swap leaves the array unchanged.
            int tmp = arr[j];
            arr[j] = arr[j0];
            arr[j0] = tmp;
        }
        return arr;
    }

    /**
     * Running totals built by subtracting each element's 64-bit term, with a three-way update
     * chosen per element.
     */
    public long[] accumulateLongsShift(int[] input) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 473513962;
        int seed = reversed ^ 0x1c393fea;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = seed ^ (mix >> (acc & 0x1f)) - (Integer.reverse(seed) ^ acc);
            // The low two bits pick the case; values 2 and 3 both take the default branch.
            switch ((t + mix) * 797 & 3) {
                case 0:
                    t = (mix + mix) * 637;
                    break;
                case 1:
                    mix -= acc - v + Integer.rotateLeft(acc, this.state & 0x1f);
                    break;
                default:
                    acc += Integer.highestOneBit(t) ^ t;
                    break;
            }
            int u = t ^ (mix << (acc & 0x1f)) - ((acc | acc) ^ acc & 0x116);
            seed = u + ((acc + mix) * 303 - (u - v));
            total -= (long) (Integer.rotateLeft(acc, 8) - seed ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Like findIndex, it returns the last index whose derived value equals target, or -1 when none
     * does or the array is null or empty.
     */
    public int findIndexHashed(int[] values, int target) {
        int seed = this.state ^ target;
        int bits = Integer.bitCount(seed);
        int acc = 473514139;
        int mixed = bits ^ 0x1c39409b;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = seed - (((this.state | seed) ^ seed & 0x193) - (Integer.reverseBytes(v) ^ mixed));
            for (int k = 0; k < 4; k++) {
                mixed -= Integer.reverseBytes(t) ^ mixed;
            }
            seed = t ^ (Integer.reverseBytes(v) ^ mixed);
            acc -= seed >>> (v & 0x1f);
            for (int k = 0; k < 2; k++) {
                // The sign of (mixed ^ seed) relative to seed picks between reseeding mixed and
                // xoring seed with its double, for two rounds.
                if ((mixed ^ seed) > seed) {
                    mixed ^= mixed - this.state - (mixed + seed);
                } else {
                    seed ^= seed + seed;
                }
            }
            int base = this.state;
            mixed = mixed + (mixed + base) - base * seed;
            if ((Integer.rotateLeft(acc, 30) - mixed ^ seed) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Places the first 32 elements, in forward order, into seven Integer-keyed buckets and stores
     * v ^ seed in each list. Map order follows the first use of each bucket.
     */
    public Map<Integer, List<Integer>> bucketByHash7(int[] input) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 473514215;
        int seed = reversed ^ 0x1c3940e7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int spread = mix - (seed - seed - (acc << (acc & 0x1f)));
            int folded = acc ^ Integer.reverseBytes(this.state);
            int shift = seed & 0x1f;
            mix = spread ^ (spread << shift ^ Integer.rotateLeft(seed, folded & 0x1f));
            acc = folded ^ (folded + seed) * 361 + (mix ^ seed);
            seed -= Integer.rotateLeft(seed, shift) - (this.state + seed) * 591;
            // Subtraction binds tighter than &, so the low two bits of seed - acc pick the case; 2
            // and 3 take the default branch.
            switch (seed - acc & 3) {
                case 0:
                    mix = acc + v;
                    break;
                case 1:
                    seed -= seed ^ acc;
                    break;
                default:
                    mix = (acc | v) ^ acc & 0x2ab;
                    break;
            }
            // Clearing the sign bit keeps the % 7 index in 0..6.
            int bIdx = ((Integer.rotateLeft(acc, 24) - seed ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bIdx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bIdx, list);
            }
            list.add(v ^ seed);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters from last to first. Null or empty text returns a value built
     * from the starting acc, k and seedv alone, which depend only on seed ^ state.
     */
    public int hashStringWithSeed(String text, int seed) {
        int seedv = seed ^ state;
        int bits = Integer.bitCount(seedv);
        int acc = 473513864;
        int k = bits ^ 0x1c393f88;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = data.charAt(length - 1 - i);
            int t;
            // ch is never negative, so k - ch <= k holds unless the subtraction wraps below
            // Integer.MIN_VALUE.
            if (k - ch <= k) {
                k = acc ^ seedv ^ Integer.rotateRight(seedv, ch & 0x1f);
                t = (state | k) ^ k & 0x3aa;
            } else {
                t = Integer.reverse(state) ^ k;
            }
            int u = seedv ^ t;
            int w = k - (Integer.reverse(acc) ^ u);
            // Three rounds xor acc with the same product, since w and u do not change inside the
            // loop.
            for (int m = 0; m < 3; m++) {
                acc ^= (w + u) * 751;
            }
            seedv = u - Integer.rotateRight(u, ch & 0x1f);
            acc ^= w - ch - (seedv + w);
            k = w + ((acc | seedv) ^ acc & 0x2cb);
        }
        return Integer.rotateLeft(acc, 29) + k ^ seedv;
    }

    /**
     * Same keying and counting as countOccurrences, with a different mix for the one- or
     * two-hex-digit suffix; the item's hashCode enters acc.
     */
    public Map<String, Integer> countStringOccurrences(String[] items) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 473513386;
        int seed = bits ^ 0x1c393daa;
        int total = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            int loop = 3;
            // loop takes the values 2, 1 and 0 inside the body, and the else branch mixes that
            // value into mix.
            while (loop-- > 0) {
                if ((acc + acc) * 489 <= mix) {
                    mix -= Integer.highestOneBit(seed) ^ seed;
                } else {
                    mix ^= seed + loop;
                }
            }
            int t = seed ^ seed << (seed & 0x1f);
            int shift = mix & 0x1f;
            int u = t + (Integer.rotateRight(t, shift) - (mix ^ acc));
            seed = u + (u >> shift ^ (Integer.bitCount(acc) ^ acc));
            acc -= Integer.reverseBytes(hash) ^ mix;
            String piece = items[i];
            String key = (piece == null ? "" : piece.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ mix ^ seed) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Emits one printable character between ' ' and '_' per input character, reading forward over
     * the first 64.
     */
    public String scrambleStringChars(String text) {
        int mix = this.state;
        int seed = Integer.bitCount(mix) ^ 0x1c393e2e;
        String data = text == null ? "" : text;
        int len = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            int scaled = seed * 473513518;
            mix ^= (mix + scaled) * 677;
            int t = scaled + (scaled >> (mix & 0x1f) ^ scaled * ch);
            Integer.bitCount(mix);
            // Every round assigns the same value, so t ends as state ^ mix.
            for (int loop = 0; loop < 4; loop++) {
                t = this.state ^ mix;
            }
            seed = t - (mix - this.state - (ch ^ 0x1c393e2e));
            sb.append((char) (((Integer.rotateLeft(473513518, 29) ^ mix ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last to first, into seed. The returned long always has the same fixed
     * low 32 bits, and only the high half varies; null or empty input returns the value built from
     * the starting seed and acc.
     */
    public long foldLongArray(long[] values) {
        int acc = this.state;
        int seed = Integer.reverseBytes(acc) ^ 0x1c393e80;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long v = values[n - 1 - i];
            // Xoring the high half into the low half gives a 32-bit fold; only its low five bits
            // are used, as the shift.
            int folded = (int) (v ^ v >>> 32);
            // acc ^ acc is zero and a rotation by 0 changes nothing, so acc is reset to the same
            // constant on every element.
            acc = Integer.rotateLeft(473513600, 0) - (acc ^ acc);
            int loop = 2;
            while (loop-- > 0) {
                int t = seed & 0x238 ^ (seed | seed) ^ acc >> (this.state & 0x1f);
                seed = t - ((t | acc) ^ t & 0x179);
            }
            int u = seed ^ Integer.rotateRight(acc, this.state & 0x1f);
            int shift = folded & 0x1f;
            seed = u + Integer.rotateLeft(acc, shift) - (acc + acc) * 343 ^ acc << shift;
            i++;
        }

        return (long) (Integer.rotateLeft(473513600, 2) - seed ^ acc) << 32 ^ 473513600 & 0xffffffffL;
    }

    /**
     * Builds a fresh HashMixer2 on each call and mixes v through mixIntTwo first, so the result
     * depends on that helper's output as well as on state.
     */
    public int hashWithHelper(int v) {
        HashMixer2 helper = new HashMixer2();
        int mixed = helper.mixIntTwo(v);
        int seed = state ^ mixed;
        int bits = Integer.bitCount(seed);
        int ns = 473513504;
        int seed2 = bits ^ 0x1c393e20;
        // Addition binds tighter than &, so the low two bits of seed + seed2 select the case,
        // 0..3.
        switch (seed + seed2 & 3) {
            case 0:
                seed2 = (473513504 + mixed) * 693 - (Integer.bitCount(state) ^ 0x1c393e20);
                break;
            case 1:
                seed2 ^= state ^ 0x1c393e20;
                break;
            case 2:
                seed *= 473513504;
                break;
            case 3:
                seed2 = 473512992;
                break;
            default:
                ns = 473513504 - (((seed | mixed) ^ seed & 0x51) + (state + seed));
                break;
        }
        // Three rounds; ns grows by state ^ seed2 unless ns * seed2 equals seed, in which case
        // seed2 is rebuilt.
        for (int k = 0; k < 3; k++) {
            if (ns * seed2 == seed) {
                seed2 = (Integer.lowestOneBit(seed2) ^ seed2) - (seed2 + state);
            } else {
                ns += state ^ seed2;
            }
        }
        int z1 = seed2 - Integer.rotateLeft(ns, seed2 & 0x1f) ^ Integer.rotateRight(seed, ns & 0x1f);
        int z2 = ns ^ Integer.rotateLeft(z1, seed & 0x1f) - (ns ^ seed);
        return seed ^ Integer.rotateLeft(z2, 16) - ((mixed | z1) ^ z1 & 0x2b0 ^ z2 - z1);
    }
}
