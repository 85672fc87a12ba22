/*
 * Turns ints, longs, doubles, bytes, text, string arrays, int matrices and string maps into mixed
 * results: scrambled arrays, weighted bucket counts, grouped or counted maps, rekeyed maps, sorted
 * arrays, packed long sequences and text segments. Each method seeds its own local mix, acc and
 * aux values from the public state field and fixed literals, then carries them from one input item
 * to the next through wrapping int arithmetic. Methods read state but never assign it and keep no
 * other running data, so calls do not affect one another and may run in any order. Inputs are only
 * read and null containers are treated as empty. Arrays are capped at 32 items, text and requested
 * counts at 64, and matrices at 16 rows of 16 cells, while maps are walked in full.
 */
package app.hash130;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines, all derived from {@link #state}.
 */
public final class HashMixer6 {
    /**
     * Seed read by every method. It is public and not final, so code outside the class can
     * reassign it, and each result is computed from whatever value it holds at call time; no
     * method in this class assigns it.
     */
    public int state = 163569;
    public final long salt;

    /**
     * Assigns only salt; state keeps its field initializer, so every new instance starts from the
     * same seed.
     */
    public HashMixer6() {
        salt = 584247925L;
    }

    /**
     * Tallies up to the first 64 characters into six buckets. Each character advances the mix, acc
     * and aux chain, which then picks a bucket and adds a weight of 1 to 4, so the array sum lies
     * between the scanned length and four times it. A null or empty text returns six zeros.
     */
    public int[] hashCharCounts(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248641;
        int aux = bitCount ^ 0x22d2ed41;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int base = acc - (mix - mix);
            int shift = ch & 0x1f;
            int next;
            // Because shift is the character's low five bits, base >>> shift >= base holds when
            // base is negative or zero, or when shift is 0 (a space, 0x20, gives 0). For a
            // positive base and a nonzero shift, such as 'A' giving 1, the unsigned shift shrinks
            // base and the else branch runs.
            if (base >>> shift >= base) {
                mix += aux >>> shift;
                int rot = mix & 0x1f;
                next = aux - ((aux << rot) + Integer.rotateRight(mix, rot));
            } else {
                next = aux - ((mix | base) ^ mix & 0x211);
            }
            mix += base << (state & 0x1f);
            int diff = next - ch;
            // Precedence decides these mixes: * binds before + and -, shifts come next, then &,
            // then ^, then |, so diff & 0x23a and state * diff are evaluated before the XORs join
            // them.
            acc = diff ^ ((diff | mix) ^ diff & 0x23a ^ state * diff);
            aux = next - (Integer.reverse(next) ^ mix ^ mix - next);
            // Clearing the sign bit before % keeps the index in 0..5 even for negative mixes; for
            // -7 the mask gives 2147483641, whose remainder by 6 is 1. The weight (aux & 3) + 1 is
            // 1 to 4.
            buckets[((Integer.rotateLeft(acc, 12) + aux ^ mix) & 0x7fffffff) % 6] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Sorts up to 32 values into lists keyed by bucket 0 to 5. Keys appear in the order buckets
     * are first hit and each list keeps input order, but each stored number is the input XORed
     * with the acc computed for it. A null or empty array returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = this.state;
        int acc = Integer.reverse(mix) ^ 0x22d2ed5d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int base = acc - (mix + 584248669) * 311;
            int delta = mix + (584248669 - value);
            // Both sides are compared as signed ints, and delta can wrap because it adds a large
            // literal, so which branch runs depends on overflow as well as on value.
            if ((Integer.highestOneBit(this.state) ^ 0x22d2ed5d) < delta) {
                acc = (base ^ base >>> (delta & 0x1f)) - ((delta ^ delta) + (Integer.lowestOneBit(delta) ^ 0x22d2ed5d));
            } else {
                acc = delta + value;
            }
            mix = delta - (this.state + delta ^ 0x45a5daba);
            int bucket = ((Integer.rotateLeft(584248669, 2) - acc ^ mix) & 0x7fffffff) % 6;
            // Lists are created on first use, so the map holds only buckets that received at least
            // one value and never an empty list.
            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(Integer.valueOf(value ^ acc));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 5 in a LinkedHashMap, storing each input XORed with
     * the aux computed for it. Lists keep input order and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsBySlot(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248557;
        int aux = bitCount ^ 0x22d2eced;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            aux += ((this.state | mix) ^ mix & 0x16a) + (aux - value);
            int rounds = 1;
            while (rounds-- > 0) {
                // XORing mix with mix ^ aux leaves mix equal to aux; the same single pass then
                // subtracts from acc a term built from acc and aux.
                mix ^= mix ^ aux;
                acc -= (acc >>> (aux & 0x1f)) - (acc + aux) * 513;
            }
            int rotated = Integer.rotateRight(mix, aux & 0x1f);
            mix = rotated & 0xdf ^ (rotated | aux);
            Integer.rotateRight(aux, acc & 0x1f);
            // Nothing in the subtracted term changes inside this loop, so the three passes
            // subtract that term three times, wrapping modulo 2^32.
            for (int round = 0; round < 3; round++) {
                mix -= Integer.reverse(this.state) ^ aux ^ this.state + acc;
            }
            int bucket = ((Integer.rotateLeft(acc, 22) ^ mix ^ aux) & 0x7fffffff) % 6;
            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(Integer.valueOf(value ^ aux));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 5, reading them from the last capped element back
     * to the first, so list order within a bucket is reversed input order. Each stored number is
     * the input XORed with that element's aux.
     */
    public Map<Integer, List<Integer>> groupReversedInts(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584248521;
        int aux = reverseBytes ^ 0x22d2ecc9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            // For 40 values limit is 32, so indexes 31 down to 0 are read and the last eight
            // inputs are never seen.
            int value = values[limit - 1 - idx];
            int step = acc ^ (Integer.bitCount(aux) ^ mix) + (mix + aux) * 131;
            // The selector is two bits of mix rotated by aux, and it chooses which of mix, aux or
            // step is adjusted before the element's bucket is computed.
            int sel = Integer.rotateLeft(mix, aux & 0x1f) & 3;
            switch (sel) {
                case 0:
                    mix -= mix - this.state + (mix - mix);
                    break;
                case 1:
                    aux -= aux - aux + (mix + value);
                    break;
                case 2:
                    aux = aux * this.state + (mix ^ mix);
                    break;
                case 3:
                    step ^= (mix + step) * 323;
                    break;
                default:
                    aux ^= step + mix;
                    break;
            }
            // Shift binds looser than + and -, so the whole sum is shifted left by aux & 0x1f;
            // with a shift of 4 the low four bits of shifted are zero.
            int shifted = step + (Integer.rotateRight(mix, step & 0x1f) - (aux + value) * 617) << (aux & 0x1f);
            // Addition binds before XOR, so acc becomes shifted ^ (2 * shifted).
            acc = shifted ^ shifted + shifted;
            int bucket = ((Integer.rotateLeft(acc, 6) - aux ^ mix) & 0x7fffffff) % 6;
            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(Integer.valueOf(value ^ aux));
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix from the running
     * chain, so equal words can be split across keys and different words that trim alike can share
     * one. Null elements count as the empty string plus a suffix, and a null array returns an
     * empty map.
     */
    public Map<String, Integer> countTaggedStrings(String[] words) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 584248237;
        int aux = reverse ^ 0x22d2ebad;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String word = words[idx];
            int hash = word == null ? 0 : word.hashCode();
            int mixed = acc ^ (mix ^ hash);
            mix ^= ((mix | this.state) ^ mix & 0x25) + mixed * mix;
            // XORing mix with itself resets acc to 0 here, so the acc used for the key is rebuilt
            // only by the three-pass loop below.
            acc = mix ^ mix;
            int folded = aux ^ (this.state ^ mix);
            aux = folded ^ folded - folded - (Integer.highestOneBit(folded) ^ mix);
            int rounds = 3;
            // The do-while runs its body three times; rounds is decremented after each pass and
            // the loop exits at 0.
            do {
                aux ^= mix - hash;
                acc += aux * aux;
            } while (--rounds > 0);
            // The & 0x1f limits the suffix to 0..31, so toHexString gives one digit below 16 and
            // two from 16 up; a suffix of 26 turns " ab " into the key "ab1a".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - aux ^ mix) & 0x1f);
            // A missing key starts at 1 and an existing one is incremented; LinkedHashMap keeps
            // keys in first-seen order.
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Derives one mixed int per input, up to 32, then insertion-sorts those derived values, not
     * the inputs, ascending unless descending is true. A null or empty array returns an empty
     * array.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248869;
        int aux = bitCount ^ 0x22d2ee25;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            acc -= Integer.lowestOneBit(mix) ^ acc;
            if ((Integer.reverseBytes(acc) ^ mix) == aux) {
                mix -= Integer.rotateLeft(aux, value & 0x1f) + (aux + mix);
            } else {
                aux -= aux >>> (this.state & 0x1f) ^ (acc + mix) * 219;
            }
            int step = mix ^ mix ^ (value + aux) * 205;
            int rounds = 4;
            // rounds-- tests 4, 3, 2 and 1 before stopping at 0, so the body runs four times.
            while (rounds-- > 0) {
                step = step + (aux + step + (this.state + acc) * 933) + (acc ^ aux);
            }
            mix = step + ((step | step) ^ step & 0x2a1);
            out[idx] = Integer.rotateLeft(acc, 16) - aux ^ mix;
        }
        // Each pass lifts out[i] into key, shifts earlier entries that belong after it one slot
        // right, then drops key into the gap; ascending [3, 1, 2] becomes [1, 3, 2] after i = 1
        // and [1, 2, 3] after i = 2. Strict comparisons leave equal values in their original
        // order.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups up to 32 values into ten buckets, 0 to 9, storing each input XORed with its aux; a
     * null array returns an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByTen(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248408;
        int aux = bitCount ^ 0x22d2ec58;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            mix = (mix + value) * aux ^ aux + this.state;
            aux += aux << (acc & 0x1f);
            // The comparison is signed, and aux - 1 wraps to Integer.MAX_VALUE when aux is
            // Integer.MIN_VALUE, which then always takes the first branch.
            if (aux - 1 >= acc) {
                acc += aux + this.state;
            } else {
                mix += ((mix | acc) ^ mix & 0x363) - mix;
            }
            // >> is an arithmetic shift, so a negative mix stays negative and fills with one bits
            // before being added.
            acc = (acc + (mix + acc) * 703) * this.state + (mix >> (aux & 0x1f));
            int bucket = ((Integer.rotateLeft(acc, 23) + aux ^ mix) & 0x7fffffff) % 10;
            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(Integer.valueOf(value ^ aux));
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by k / (|aux| + 1), where k is 1 to 128 from the chain
     * and the denominator is at least 1, so the factor is positive: signs are kept, zeros stay
     * zero, NaN stays NaN and infinities stay infinite. A null array returns an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 584248871;
        int aux = reverse ^ 0x22d2ee27;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles whose low
            // words match, such as 1.0 and 2.0, feed the same bits into the chain.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int seed = aux + (acc ^ bits ^ (mix + this.state) * 87);
            int spread = seed + ((this.state + mix) * 539 + (mix + seed) * 823);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc = (acc & 0x1b9 ^ (acc | acc)) - (mix + mix) * 731;
            }
            aux = spread ^ mix + this.state;
            // Two bits of bits ^ acc choose the update: 0 changes acc, 1 adds to mix, and 2 or 3
            // multiply mix by aux.
            int sel = (bits ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix *= aux;
                } else {
                    mix += aux + mix;
                }
            } else {
                acc += mix * mix ^ this.state + acc;
            }
            // The mask gives 0..127, so the numerator term is 1 to 128. aux is cast to double
            // before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather than staying
            // negative. The multiply runs before the divide, so a finite input near
            // Double.MAX_VALUE can overflow to infinity even when the combined factor is below 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 11) - aux ^ mix) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another without loops: a two-bit selector from state ^ value picks one of
     * four adjustments to mixed or acc, then step, spread and folded are combined into the result.
     */
    public int mixIntValue(int value) {
        int mixed = this.state ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 584248922;
        int aux = bitCount ^ 0x22d2ee5a;
        int mix = this.state;
        // >>> binds before &, so the selector is (mixed >>> (mix & 0x1f)) & 3, two bits starting
        // at a position fixed by state.
        int sel = mixed >>> (mix & 0x1f) & 3;
        switch (sel) {
            case 0:
                acc = 0x22d2ee5a ^ ((mixed | mixed) ^ mixed & 0x11c);
                break;
            case 1:
                mixed = mixed >>> (aux & 0x1f) ^ aux >> (mix & 0x1f);
                break;
            case 2:
                acc = 584248922 - (Integer.rotateRight(mixed, 26) ^ this.state + 584248922);
                break;
            default:
                // The left shift of the literal is done first, then the XOR with 8, and only then
                // is the result subtracted from mixed.
                mixed -= 584248922 << (value & 0x1f) ^ 8;
                break;
        }
        int step = acc - (aux + mixed) * 997 ^ this.state * mixed;
        int spread = aux + (mixed ^ aux);
        int folded = spread ^ mixed - spread + (Integer.highestOneBit(value) ^ mixed);
        return folded + (step - this.state - (Integer.lowestOneBit(this.state) ^ folded)) ^ (mixed ^ Integer.rotateLeft(step, 3));
    }

    /**
     * Combines two ints into one. The arguments are not symmetric: first is XORed in again
     * whenever the loop takes its first branch, while second only enters through the starting
     * value.
     */
    public int mixIntPair(int first, int second) {
        int mixed = second ^ first ^ this.state;
        int spread = 0x22d2ece8 ^ Integer.bitCount(mixed);
        int base = Integer.rotateLeft(mixed, mixed & 0x1f) - ((mixed >>> 8) + (spread + spread)) * mixed;
        for (int round = 0; round < 3; round++) {
            // (state + mixed) * 949 can overflow before the signed comparison, so the branch taken
            // is not ordered by the size of mixed.
            if ((this.state + mixed) * 949 >= spread) {
                mixed = base ^ first;
            } else {
                mixed -= spread ^ base;
            }
        }
        return Integer.rotateLeft(((mixed + this.state) * 817 ^ base) - this.state, 18) ^ mixed ^ spread;
    }

    /**
     * Returns running totals for up to 32 values. Each element's mixes are packed into a long and
     * subtracted from total, and the total after that element is stored, so out[i] reflects inputs
     * 0 through i. A null array returns an empty array.
     */
    public long[] chainLongs(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584248659;
        int aux = reverseBytes ^ 0x22d2ed53;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int step = acc - (acc - value ^ (Integer.reverseBytes(aux) ^ mix));
            mix += Integer.rotateRight(mix, value & 0x1f) + Integer.rotateLeft(step, mix & 0x1f);
            acc = this.state * step - ((step | aux) ^ aux & 0x20a);
            for (int round = 0; round < 3; round++) {
                mix -= (this.state + mix) * 369 ^ ((mix | mix) ^ mix & 0x5d);
                acc -= mix - acc;
            }
            // Shift binds before ^ and & before ^, so the packed value is (hi << 32) ^ (acc &
            // 0xffffffffL): the high word comes from the mix and the low word is acc read
            // unsigned. hi 1 and acc -1 give 0x1ffffffffL. The long subtraction wraps without
            // error.
            total -= (long) (Integer.rotateLeft(acc, 10) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Recomputes a mixed value for each of up to 32 elements and returns the last index whose
     * value equals target, or -1 when none does; target also seeds the chain through state ^
     * target. The scan never stops early, so a later match replaces an earlier one.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = state ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 584248236;
        int aux = reverseBytes ^ 0x22d2ebac;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int seed = aux ^ value;
            mixed -= value * acc;
            int step = seed ^ ((mixed | acc) ^ mixed & 0x2d6) - (state + seed) * 117;
            for (int round = 0; round < 3; round++) {
                acc ^= acc - state - (acc - mixed);
            }
            aux = step + (acc + step + (mixed + mixed));
            int rounds = 4;
            // rounds-- is tested before the body, so inside it rounds is 3, 2, 1 and 0 in turn,
            // and those values feed acc | rounds.
            while (rounds-- > 0) {
                aux += state + aux + (acc << (acc & 0x1f));
                mixed -= (acc | rounds) ^ acc & 0x11d;
            }
            if ((Integer.rotateLeft(acc, 23) - aux ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + hex suffix and converting values with String.valueOf. A null map returns
     * an empty map, a null prefix becomes empty, and null keys and values become the text null.
     * When two new keys coincide, the later entry overwrites the earlier.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584248675;
        int aux = reverseBytes ^ 0x22d2ed63;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int sel = acc * acc & 3;
            switch (sel) {
                case 0:
                    aux -= acc ^ hashCode ^ aux - acc;
                    break;
                case 1:
                    mix += (aux ^ acc) - (acc - mix);
                    break;
                case 2:
                    aux ^= this.state * acc + Integer.rotateLeft(aux, acc & 0x1f);
                    break;
                default:
                    acc = (mix >> (mix & 0x1f)) - (mix + hashCode) * 365;
                    break;
            }
            int folded = aux - (Integer.reverseBytes(acc) ^ aux);
            acc += mix - acc - Integer.rotateRight(folded, this.state & 0x1f);
            int masked = mix - (Integer.highestOneBit(this.state) ^ mix);
            aux = folded ^ (masked ^ this.state) + (hashCode + acc) * 469;
            mix = masked ^ this.state * acc;
            // toHexString prints the int unsigned in lowercase without leading zeros, so the
            // suffix is 1 to 8 digits; -1 prints as ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + aux ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Adds a weight of 1 to 4 to one of six buckets for each of the first 64 characters, driven by
     * its own mixing chain; a null or empty text returns six zeros.
     */
    public int[] countCharSlots(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584247974;
        int aux = bitCount ^ 0x22d2eaa6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(idx);
            acc ^= acc - aux;
            mix += mix;
            aux ^= (mix + aux) * 61;
            int rounds = 2;
            // The do-while body runs twice: --rounds yields 1 after the first pass and 0 after the
            // second.
            do {
                aux ^= (mix | this.state) ^ mix & 0x144;
                acc -= this.state * mix;
            } while (--rounds > 0);
            buckets[((Integer.rotateLeft(acc, 31) + aux ^ mix) & 0x7fffffff) % 6] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|aux| + 1), with k in 0..127 from this method's chain,
     * in the same shape as scaleDoubles; a null array returns an empty array.
     */
    public double[] rescaleDoubles(double[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248314;
        int aux = bitCount ^ 0x22d2ebfa;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            Double.doubleToLongBits(values[idx]);
            // & binds before ^, so this is (aux | acc) ^ (aux & 0xb9), and its low two bits pick
            // the case.
            int sel = ((aux | acc) ^ aux & 0xb9) & 3;
            switch (sel) {
                case 0:
                    aux ^= acc - aux;
                    break;
                case 1:
                    aux ^= Integer.reverseBytes(this.state);
                    break;
                case 2:
                    acc = Integer.bitCount(aux) ^ aux ^ mix + aux;
                    break;
                default:
                    aux += aux + aux + aux * mix;
                    break;
            }
            int step = mix + (Integer.rotateLeft(mix, this.state & 0x1f) - (acc ^ aux));
            aux -= acc + this.state - aux * this.state;
            int spread = Integer.highestOneBit(aux) ^ aux ^ (this.state + step) * 911;
            Integer.rotateRight(spread, spread & 0x1f);
            Integer.bitCount(spread);
            // Neither aux nor step changes in this loop, so the four passes add 4 * (aux - step)
            // to spread, wrapping modulo 2^32.
            for (int round = 0; round < 4; round++) {
                spread += aux - step;
            }
            acc = spread + (((step | step) ^ step & 0x37a) - (Integer.highestOneBit(aux) ^ spread));
            mix = step ^ ((this.state | aux) ^ aux & 0x9d);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 9) - aux ^ mix) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Adds a weight of 1 to 4 to one of three buckets for each of the first 64 characters; a null
     * or empty text returns three zeros.
     */
    public int[] countCharsInThree(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584248355;
        int aux = reverseBytes ^ 0x22d2ec23;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            // The character only sets the unsigned shift of mix through its low five bits, so
            // characters equal modulo 32, such as 'A' (65) and 'a' (97), change step alike.
            int step = acc - ((mix >>> (text.charAt(idx) & 0x1f)) + aux * mix);
            int rounds = 2;
            do {
                if ((aux ^ mix) <= step) {
                    aux -= Integer.rotateRight(mix, this.state & 0x1f);
                } else {
                    mix -= mix + aux;
                }
            } while (--rounds > 0);
            aux = Integer.reverseBytes(aux) ^ step;
            acc = step - this.state * mix;
            buckets[((Integer.rotateLeft(acc, 5) - aux ^ mix) & 0x7fffffff) % 3] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to mixed ints, one output per input in input order; a null array returns
     * an empty array.
     */
    public int[] mixInts(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 584247976;
        int aux = reverse ^ 0x22d2eaa8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int step = mix - mix + (acc + mix);
            int rounds = 4;
            // Inside the body rounds is 3, 2, 1 and 0, and subtraction binds before XOR, so the
            // last pass subtracts rotated * 0 and sets mix to rotated ^ (step >>> (step & 0x1f)).
            while (rounds-- > 0) {
                int rotated = mix ^ Integer.rotateRight(mix, aux & 0x1f);
                mix = rotated ^ (step >>> (step & 0x1f)) - rotated * rounds;
            }
            int shift = value & 0x1f;
            int base = mix - Integer.rotateLeft(step, shift);
            int diff = base - value;
            // diff & 3 is 0 to 3 and chooses how step or base is adjusted before the next mix.
            switch (diff & 3) {
                case 0:
                    step = Integer.rotateRight(aux, aux & 0x1f);
                    break;
                case 1:
                    base -= diff;
                    break;
                case 2:
                    step = step - this.state + (step + this.state);
                    break;
                case 3:
                    step = this.state + aux;
                    break;
                default:
                    aux += (aux + value) * 209 + ((base | value) ^ base & 0x3a5);
                    break;
            }
            int zero = aux ^ aux;
            mix = base - (base << (base & 0x1f) ^ zero);
            aux -= (step >>> shift) + zero;
            int offset = step - value;
            // Subtraction binds before XOR, so offset - offset is 0 and acc ends up equal to step.
            acc = offset - offset ^ step;
            out[idx] = Integer.rotateLeft(acc, 28) - aux ^ mix;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, one output per input in order; a null array returns an
     * empty array.
     */
    public int[] transformInts(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248486;
        int aux = bitCount ^ 0x22d2eca6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int step = acc ^ (mix ^ value) + (mix + mix) * 107;
            // mix does not change in this loop, so the two passes subtract 2 * state * mix from
            // aux modulo 2^32.
            for (int round = 0; round < 2; round++) {
                aux -= this.state * mix;
            }
            acc = step - ((mix ^ this.state) + (mix - value));
            // Parsed as (aux - state) ^ (value + aux), with the old aux on both sides.
            aux = aux - this.state ^ value + aux;
            out[idx] = Integer.rotateLeft(acc, 11) - aux ^ mix;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. The chain starts from seed ^ state, so the same
     * data with another seed gives other bytes. A null array returns an empty array.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mixed = seed ^ this.state;
        int reverse = Integer.reverse(mixed);
        int acc = 584248279;
        int aux = reverse ^ 0x22d2ebd7;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte current = data[idx];
            // current widens to int with sign extension, so a negative byte such as -1 makes acc |
            // current equal -1 whatever acc holds.
            mixed -= (acc | current) ^ acc & 0xd8 ^ (acc ^ acc);
            int step = acc + (this.state + acc);
            // The mask keeps the shift in 0..31 for negative bytes too; byte -1 gives 31.
            int shift = current & 0x1f;
            aux -= Integer.rotateLeft(mixed, shift) ^ (mixed ^ mixed);
            int rounds = 3;
            while (rounds-- > 0) {
                if (aux + aux >= mixed) {
                    aux = step * this.state - (this.state ^ step);
                } else {
                    step ^= (this.state | aux) ^ aux & 0x23e;
                }
            }
            int folded = step + (aux + this.state - (aux ^ aux));
            int rotated;
            if (aux * aux != 3) {
                folded ^= Integer.reverse(folded) ^ mixed;
                rotated = Integer.rotateRight(aux, shift);
            } else {
                rotated = Integer.highestOneBit(this.state) ^ folded;
            }
            acc = folded - rotated;
            // The cast keeps the low eight bits of the mix, so 0x1234 would become 0x34.
            out[idx] = (byte) (Integer.rotateLeft(acc, 7) - aux ^ mixed);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list and a
     * count above 64 gives 64 entries. count also seeds the chain through state ^ count, so the
     * list for 3 is not in general the first three entries of the list for 4.
     */
    public List<Long> generateLongs(int count) {
        int mixed = state ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 584248394;
        int aux = reverseBytes ^ 0x22d2ec4a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            aux -= mixed - mixed ^ (Integer.reverse(acc) ^ acc);
            for (int round = 0; round < 4; round++) {
                int zero = mixed - mixed;
                // zero is 0 and rotating 0 gives 0, so each round sets mixed to aux >> round,
                // leaving aux >> 3 after the fourth.
                mixed = zero ^ (aux >> (round & 0x1f) ^ Integer.rotateLeft(zero, state & 0x1f));
            }
            int step = mixed ^ Integer.rotateRight(aux, acc & 0x1f) - ((acc | acc) ^ acc & 0x94);
            int spread = acc ^ Integer.rotateRight(step, aux & 0x1f);
            mixed = step - (state ^ aux ^ aux - step);
            acc = spread - (Integer.rotateLeft(aux, idx & 0x1f) ^ (spread ^ idx));
            // Packs (hi << 32) ^ (acc & 0xffffffffL): the high word carries the mix and the low
            // word is acc read unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) - aux ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys of the trimmed word plus a one- or two-digit hex suffix (0
     * to 1f) from this method's chain. Null elements count as the empty string plus a suffix, and
     * a null array gives an empty map.
     */
    public Map<String, Integer> countTrimmedStrings(String[] words) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584248136;
        int aux = reverseBytes ^ 0x22d2eb48;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String word = words[idx];
            int hash = word == null ? 0 : word.hashCode();
            mix -= aux;
            // >> on aux is arithmetic and the comparison is signed, so a negative aux stays
            // negative whatever the shift.
            if (aux >> (mix & 0x1f) >= mix) {
                int rotated = Integer.rotateLeft(mix, acc & 0x1f) + (Integer.reverseBytes(aux) ^ mix);
                acc = rotated - (rotated - hash + ((aux | mix) ^ aux & 0x146));
            } else {
                aux = Integer.highestOneBit(mix) ^ acc;
            }
            aux = (aux + mix) * 21 + (Integer.reverseBytes(aux) ^ aux);
            int rounds = 3;
            while (rounds-- > 0) {
                if (((aux | mix) ^ aux & 0x2e2) == acc) {
                    mix += aux - this.state ^ (Integer.bitCount(mix) ^ mix);
                } else {
                    mix -= acc >>> (acc & 0x1f);
                }
            }
            int product = aux * mix;
            int spread = product ^ ((product + aux) * 691 ^ (mix + product) * 577);
            acc = spread + (spread - hash - (Integer.highestOneBit(hash) ^ aux));
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - aux ^ mix) & 0x1f);
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. target
     * seeds the chain through state ^ target, and the scan never stops early.
     */
    public int locateIndex(int[] values, int target) {
        int mixed = state ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 584248281;
        int aux = reverseBytes ^ 0x22d2ebd9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int step = mixed + (Integer.rotateLeft(acc, value & 0x1f) ^ mixed * aux);
            mixed = step - aux * step;
            // state & 0x1f fixes this unsigned shift for the whole call; with a shift of 0,
            // shifted equals aux.
            int shifted = aux >>> (state & 0x1f);
            acc = shifted - (Integer.highestOneBit(shifted) ^ aux ^ aux + shifted);
            aux = (aux >>> (mixed & 0x1f)) - (acc - value);
            if ((Integer.rotateLeft(acc, 3) - aux ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, rows top to bottom and each row from its
     * last capped cell to its first. Null rows are skipped without touching the chain, and a null
     * or empty matrix returns the value packed from the starting seeds.
     */
    public long hashMatrix(int[][] rows) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248352;
        int aux = bitCount ^ 0x22d2ec20;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int col = 0; col < limit; col++) {
                    // For a row of 20 ints limit is 16, so cells 15 down to 0 are read and 16 to
                    // 19 are ignored.
                    int value = row[limit - 1 - col];
                    int base = aux - (aux - aux);
                    int masked = (mix | base) ^ base & 0x6d;
                    acc += (acc | base) ^ acc & 0xba;
                    int folded = masked & 0x227 ^ (masked | acc);
                    mix = folded - this.state * folded;
                    // Signed comparison: (mix ^ value) < value decides whether both acc and aux
                    // are rebuilt from mix or only aux is.
                    if ((mix ^ value) < value) {
                        int shift = base & 0x1f;
                        acc = (mix >> shift) - Integer.rotateLeft(acc, acc & 0x1f);
                        aux = Integer.rotateRight(acc, shift);
                    } else {
                        aux = base ^ (mix >> (base & 0x1f)) - (acc + acc);
                    }
                }
            }
        }
        // The high word comes from the final mixes and the low word is acc read unsigned, as in
        // the other packers.
        return (long) (Integer.rotateLeft(acc, 5) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds one mixed int per input, up to 32, and selection-sorts those derived values,
     * ascending unless descending is true. Unlike the insertion sorts here, this sort can reorder
     * equal values. A null array returns an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 584248611;
        int aux = reverse ^ 0x22d2ed23;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int step = mix + (mix * value + (aux >> (this.state & 0x1f)));
            int spread = aux - (step - this.state + aux * aux);
            aux = spread ^ (Integer.rotateRight(step, value & 0x1f) ^ step * spread);
            for (int round = 0; round < 3; round++) {
                acc -= (this.state | acc) ^ acc & 0x338;
            }
            mix = step - ((this.state + acc) * 969 ^ aux + aux);
            acc += acc + aux;
            out[idx] = Integer.rotateLeft(acc, 17) ^ mix ^ aux;
        }
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // Only a strictly better value replaces best, so among equals the earliest
                // remaining index is chosen; ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2,
                // 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Advances the chain once per cell for up to 16 rows of up to 16 cells, skipping null rows and
     * walking each row from its last capped cell. The result is one long whose low word is acc and
     * whose high word mixes acc, mix and aux.
     */
    public long digestMatrix(int[][] rows) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248146;
        int aux = bitCount ^ 0x22d2eb52;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = row[limit - 1 - col];
                    int step = (this.state + aux) * 919;
                    int rounds = 2;
                    while (rounds-- > 0) {
                        // The conditional picks between two shift expressions on a signed
                        // comparison; it is evaluated twice per cell, and mix changes between the
                        // passes.
                        mix -= (this.state ^ aux) >= aux ? (step >> (mix & 0x1f)) - (aux >> (step & 0x1f))
                                : Integer.rotateLeft(step, aux & 0x1f);
                    }
                    acc = step ^ mix - this.state - (mix + step) ^ ((this.state | mix) ^ mix & 0x229);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies the map in iteration order into a new LinkedHashMap with keys prefix + key + hex
     * suffix and values as String.valueOf text, using its own chain. A null map, prefix, key or
     * value is handled as in tagMapKeys, and colliding new keys keep the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 584248377;
        int aux = reverse ^ 0x22d2ec39;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 2;
            do {
                mix += mix * this.state - ((acc | hashCode) ^ acc & 0xbc);
                acc += Integer.highestOneBit(this.state) ^ mix ^ aux + aux;
            } while (--rounds > 0);
            // The four derived values are folded into aux one at a time, each pass multiplying by
            // 595 with wrap-around.
            int[] parts = {acc >>> (this.state & 0x1f), Integer.rotateRight(aux, aux & 0x1f), (mix | mix) ^ mix & 0x15d,
                    Integer.rotateLeft(mix, acc & 0x1f)};
            for (int k = 0; k < 4; k++) {
                aux -= (parts[k] + aux) * 595;
            }
            int folded = acc ^ mix - this.state + ((acc | acc) ^ acc & 0xab);
            mix ^= (aux | mix) ^ mix & 0x254 ^ Integer.rotateRight(mix, this.state & 0x1f);
            acc = folded - (Integer.highestOneBit(hashCode) ^ folded ^ (folded ^ hashCode));
            aux = mix * mix ^ (Integer.bitCount(hashCode) ^ mix);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ mix ^ aux), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long whose low word is acc; a null or empty array returns the
     * value packed from the starting seeds.
     */
    public long foldLongs(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584248631;
        int aux = reverseBytes ^ 0x22d2ed37;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            // >>> binds before ^, so the high word is folded onto the low word before the cast
            // keeps 32 bits and the mask keeps five; for 0x100000001L the fold is 0, and so is the
            // rotation.
            acc = Integer.rotateLeft(acc, (int) (value ^ value >>> 32) & 0x1f) ^ (mix + mix) * 641;
            Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc = aux + mix;
            }
            mix += this.state ^ mix;
        }
        return (long) (Integer.rotateLeft(acc, 15) + aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like chainLongs, returns running totals for up to 32 values, subtracting each packed long
     * from total and storing the total after every element, but with its own chain.
     */
    public long[] chainLongsMixed(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 584247949;
        int aux = reverse ^ 0x22d2ea8d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int step = mix + (acc + acc + mix * acc);
            int spread = aux + (acc - step);
            // Two bits of step ^ reverseBytes(step) pick the case; values 2 and 3 both reach the
            // default branch.
            int sel = (Integer.reverseBytes(step) ^ step) & 3;
            switch (sel) {
                case 0:
                    step = (step + spread) * 171 ^ Integer.rotateLeft(acc, spread & 0x1f);
                    break;
                case 1:
                    spread += spread - step;
                    break;
                default:
                    acc = acc + spread ^ (this.state + step) * 817;
                    break;
            }
            mix = step + (spread + value);
            // The three derived values are folded into mix by XOR, each term also using acc
            // shifted by its own low five bits.
            int[] parts = {acc * value, spread - this.state, spread ^ Integer.lowestOneBit(value)};
            for (int k = 0; k < 3; k++) {
                mix ^= acc - parts[k] ^ acc >> (acc & 0x1f);
            }
            aux = spread - (value * mix - Integer.rotateRight(acc, this.state & 0x1f));
            total -= (long) (Integer.rotateLeft(acc, 2) + aux ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Adds a weight of 1 to 4 to one of three buckets for each of the first 64 characters,
     * visiting them from last to first; a null or empty text returns three zeros.
     */
    public int[] countCharsReversed(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248856;
        int aux = bitCount ^ 0x22d2ee18;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // For 'A' (65) the shift is 1, so mix << 1 doubles mix before aux * acc is added.
            int step = mix + ((mix << (ch & 0x1f)) + aux * acc);
            for (int round = 0; round < 4; round++) {
                if (this.state + step > aux) {
                    aux -= aux ^ aux;
                } else {
                    step += ((acc | round) ^ acc & 0x27a) + Integer.rotateLeft(aux, step & 0x1f);
                }
            }
            mix = step + (aux ^ ch);
            acc = aux >> (this.state & 0x1f) ^ ch * aux + this.state * aux;
            buckets[((Integer.rotateLeft(acc, 13) + aux ^ mix) & 0x7fffffff) % 3] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies the map in iteration order with keys renamed to prefix + key + hex suffix and values
     * converted with String.valueOf. A null map, prefix, key or value follows the same rules as
     * tagMapKeys.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 584248481;
        int aux = reverse ^ 0x22d2eca1;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = acc ^ (aux - aux ^ mix - aux);
            int rounds = 2;
            while (rounds-- > 0) {
                // Addition binds before XOR, so each pass sets step to step ^ (2 * step).
                step ^= step + step;
                aux += ((mix | step) ^ mix & 0x89) + ((aux | aux) ^ aux & 0x2d6);
            }
            aux = aux - (aux - mix) + step * hashCode - ((step ^ mix) - (step + this.state) * 151);
            int folded = step - (mix * aux ^ mix * step);
            // (folded ^ aux) == folded holds exactly when aux is 0, so the first branch runs only
            // for a zero aux.
            if ((folded ^ aux) == folded) {
                acc = folded + (mix * hashCode ^ this.state * mix);
                aux += (hashCode + mix) * 489;
            } else {
                acc = Integer.rotateLeft(folded, this.state & 0x1f);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) - aux ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Passes value through a HashMixer created for this call, then mixes the result with state in
     * a two-pass chain and a final branch; each call constructs a new HashMixer.
     */
    public int mixWithHelper(int value) {
        int helped = new HashMixer().mixValue(value);
        int mixed = this.state ^ helped;
        int base = Integer.reverseBytes(mixed) ^ 0x22d2eb23;
        int mix = this.state;
        int acc = 0x22d2eb23 ^ ((0x22d2eb23 | mix) ^ 1) + (584248099 + mix) * 441;
        int step = base ^ (mix ^ mixed ^ mixed + helped);
        int rounds = 2;
        do {
            if (acc - acc == 31) {
                step += mixed * acc;
            } else {
                acc -= (mixed | acc) ^ mixed & 0x101 ^ (step + step) * 289;
            }
        } while (--rounds > 0);
        int spread = acc + step ^ ((mixed | helped) ^ mixed & 0x367);
        int scaled = (step + mixed) * 721;
        int folded;
        // Signed comparison between a rotation of mixed and scaled, and scaled may have wrapped
        // when it was multiplied by 721.
        if (Integer.rotateRight(mixed, spread & 0x1f) >= scaled) {
            folded = spread - (Integer.reverse(spread) ^ spread);
            mixed ^= (Integer.reverseBytes(folded) ^ folded) + (folded >> (helped & 0x1f));
        } else {
            folded = mixed & 0x3be ^ (mixed | mixed);
        }
        return Integer.rotateLeft(folded, 24) ^ mixed ^ scaled;
    }

    /**
     * Adds a weight of 1 to 4 to one of fourteen buckets, 0 to 13, for each of the first 64
     * characters; a null or empty text returns fourteen zeros.
     */
    public int[] countCharBuckets(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248295;
        int aux = bitCount ^ 0x22d2ebe7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            for (int round = 0; round < 4; round++) {
                aux ^= mix + acc;
            }
            acc += (Integer.reverseBytes(acc) ^ acc) - (aux & 0x3c4 ^ (aux | aux));
            // >>> fills with zeros, so a character whose low five bits are 31, such as '?' (63),
            // leaves only the top bit of mix in shifted.
            int shifted = mix >>> (ch & 0x1f);
            aux = shifted ^ ((this.state | shifted) ^ shifted & 0x36d);
            buckets[((Integer.rotateLeft(acc, 10) - aux ^ mix) & 0x7fffffff) % 14] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to mixed ints, one output per input in order; a null array returns an
     * empty array.
     */
    public int[] scrambleInts(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584248511;
        int aux = reverseBytes ^ 0x22d2ecbf;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int rounds = 4;
            // The do-while runs four passes, each XORing aux with a fixed arithmetic shift of acc
            // and XORing mix with mix * state.
            do {
                aux ^= acc >> (this.state & 0x1f);
                mix ^= mix * this.state;
            } while (--rounds > 0);
            int step = mix + ((mix ^ aux) - (mix ^ acc));
            acc += this.state * acc - ((step | step) ^ step & 0x1f6);
            int spread = step + ((Integer.highestOneBit(acc) ^ aux) + acc * aux);
            // Parsed as (spread - (0 - (reverse(aux) ^ spread))) ^ (aux << (value & 0x1f)),
            // because acc ^ acc is 0 and shifts bind before XOR.
            mix = spread - ((acc ^ acc) - (Integer.reverse(aux) ^ spread)) ^ aux << (value & 0x1f);
            if (((aux | this.state) ^ aux & 0x80) == acc) {
                aux ^= (mix + this.state) * 669;
                mix ^= this.state + acc;
            } else {
                acc += mix - this.state - (mix << (this.state & 0x1f));
            }
            out[idx] = Integer.rotateLeft(acc, 28) ^ mix ^ aux;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs whose low word is scaled, which is mixed * idx.
     * The first entry's low 32 bits are therefore always 0, and later ones follow the running
     * mixed.
     */
    public List<Long> sequenceLongs(int count) {
        int mixed = state ^ count;
        int aux = 0x22d2ebdb ^ Integer.reverseBytes(mixed);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int scaled = mixed * idx;
            int step = aux - ((mixed | mixed) ^ mixed & 0x24d);
            aux = step >>> (step & 0x1f) ^ step * scaled;
            int spread = mixed - ((mixed + mixed) * 107 - Integer.rotateLeft(aux, aux & 0x1f));
            mixed = spread - (((aux | spread) ^ aux & 0x12e) + (scaled + scaled));
            out.add(Long.valueOf((long) (Integer.rotateLeft(scaled, 12) - aux ^ mixed) << 32 ^ scaled & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies the map in iteration order with keys renamed to prefix + key + hex suffix and values
     * as String.valueOf text; null handling and key collisions behave as in tagMapKeys.
     */
    public Map<String, String> renameMapKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 584248230;
        int aux = reverse ^ 0x22d2eba6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            acc ^= (aux ^ mix) + (acc + hashCode) * 799;
            for (int round = 0; round < 2; round++) {
                // & binds before ^, so the test is the signed comparison ((acc | mix) ^ (acc &
                // 0x3b6)) >= acc.
                if (((acc | mix) ^ acc & 0x3b6) >= acc) {
                    mix += (acc + hashCode) * 757 + (acc ^ aux);
                } else {
                    mix ^= (acc + acc) * 439;
                }
            }
            int shifted = mix - ((acc >> (mix & 0x1f)) + (aux << (acc & 0x1f)));
            mix = shifted - (Integer.rotateLeft(aux, shifted & 0x1f) + Integer.rotateLeft(acc, this.state & 0x1f));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ mix ^ aux), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs whose low word is acc. count seeds the chain
     * through state ^ count, and idx feeds acc, spread and aux at each step.
     */
    public List<Long> seriesLongs(int count) {
        int mixed = state ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 584248219;
        int aux = reverseBytes ^ 0x22d2eb9b;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int step = aux + (Integer.highestOneBit(mixed) ^ acc);
            // The ternary is evaluated before the XOR with step: acc becomes either acc * idx or a
            // mixed difference, and then it is XORed with step.
            acc = ((Integer.lowestOneBit(state) ^ step) >= 31 ? acc * idx : acc - ((acc + 1) * 903 + (step ^ mixed))) ^ step;
            int spread = mixed - (Integer.bitCount(idx) ^ acc ^ Integer.rotateRight(mixed, step & 0x1f));
            if ((step ^ idx) >= acc) {
                int scaled = step + (spread + spread) * 225;
                aux = scaled + ((state | scaled) ^ scaled & 0x282);
            } else {
                aux = step - ((acc ^ idx) + ((state | spread) ^ spread & 0x148));
            }
            int shift = aux & 0x1f;
            mixed = spread + (Integer.rotateRight(acc, shift) + Integer.rotateRight(spread, shift)) + (acc + acc);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) ^ mixed ^ aux) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies the map in iteration order with keys renamed to prefix + key + hex suffix and values
     * as String.valueOf text; null handling and collisions behave as in tagMapKeys.
     */
    public Map<String, String> relabelMap(Map<String, String> map, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248183;
        int aux = bitCount ^ 0x22d2eb77;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            mix -= mix - hashCode ^ acc - acc;
            aux -= Integer.rotateLeft(mix, hashCode & 0x1f);
            // Signed test that holds when mix is non-negative and the sum does not overflow, or
            // when mix is negative and the sum wraps past Integer.MIN_VALUE.
            if (aux + mix >= aux) {
                aux = mix >> (this.state & 0x1f);
            } else {
                mix ^= ((aux | aux) ^ aux & 0x2cd) - (aux - mix);
            }
            acc = aux - acc;
            int sel = ((this.state | mix) ^ mix & 0x46) & 3;
            switch (sel) {
                case 0:
                    aux = (aux ^ acc) - mix * acc;
                    break;
                case 1:
                    mix += Integer.rotateLeft(aux, mix & 0x1f) - (mix + aux);
                    break;
                case 2:
                    aux ^= aux * acc;
                    break;
                default:
                    acc -= hashCode + aux - (mix + acc) * 345;
                    break;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) - aux ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Copies the map in iteration order with keys renamed to prefix + key + hex suffix and values
     * as String.valueOf text; null handling and collisions behave as in tagMapKeys.
     */
    public Map<String, String> annotateMap(Map<String, String> map, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248186;
        int aux = bitCount ^ 0x22d2eb7a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
            int rounds = 2;
            do {
                acc = Integer.rotateRight(aux, hashCode & 0x1f) - Integer.rotateLeft(aux, acc & 0x1f);
                mix = (mix + aux) * 329;
            } while (--rounds > 0);
            aux = (Integer.reverse(acc) ^ mix) - (Integer.bitCount(acc) ^ acc);
            // acc += mix - acc sets acc to mix on the first pass, and the later passes leave it
            // equal to mix.
            for (int round = 0; round < 3; round++) {
                acc += mix - acc;
            }
            // mix becomes 0, so the suffix depends on acc and aux alone and the next entry starts
            // its chain with mix 0.
            mix = aux ^ aux;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) + aux ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|aux| + 1), with k in 0..127, and the branch is chosen
     * partly by the low 32 bits of each value; a null array returns an empty array.
     */
    public double[] weightDoubles(double[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584248269;
        int aux = reverseBytes ^ 0x22d2ebcd;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // acc ^ (acc ^ aux) equals aux, so step starts each element equal to aux.
            int step = acc ^ (acc ^ aux);
            mix ^= step;
            int shifted = (mix << (aux & 0x1f)) - (mix ^ step);
            aux = shifted - (mix ^ shifted);
            int spread = step - ((mix + 1) * 377 ^ ((step | aux) ^ step & 0x1dc));
            // Signed comparison of aux ^ bits with bits, so the branch depends on the input's low
            // word as well as on the chain.
            if ((aux ^ bits) <= bits) {
                mix ^= Integer.bitCount(mix) ^ aux ^ spread + aux;
                acc = spread + (mix - spread);
            } else {
                acc = aux >> (aux & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f);
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 9) + aux ^ mix) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs with acc in the low word; count seeds the chain
     * through state ^ count.
     */
    public List<Long> streamLongs(int count) {
        int mixed = state ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 584248203;
        int aux = reverse ^ 0x22d2eb8b;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int step = aux - aux * mixed - ((acc | mixed) ^ acc & 0xaa);
            aux = step - ((Integer.highestOneBit(step) ^ step) - ((step | mixed) ^ step & 0x292));
            mixed -= ((state | aux) ^ aux & 0x2aa) + Integer.rotateLeft(aux, mixed & 0x1f);
            int spread = acc ^ aux + mixed;
            acc = spread ^ Integer.rotateLeft(aux, mixed & 0x1f) + (Integer.lowestOneBit(spread) ^ mixed);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) + aux ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives one mixed int per input, up to 32, and insertion-sorts the derived values, ascending
     * unless descending is true, keeping equal values in input order. A null array returns an
     * empty array.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248437;
        int aux = bitCount ^ 0x22d2ec75;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int step = acc - (aux - value - (aux + acc) * 429);
            // >>> binds before &, so sel is two bits of step taken at position aux & 0x1f.
            int sel = step >>> (aux & 0x1f) & 3;
            switch (sel) {
                // The braces scope sum to this case.
                case 0: {
                    int sum = step + mix;
                    mix -= sum ^ sum * 305;
                    break;
                }
                case 1:
                    aux += step << (this.state & 0x1f);
                    break;
                case 2:
                    mix ^= this.state * mix + (step + aux);
                    break;
                default:
                    mix ^= sel != 3 ? (step + this.state) * 387 ^ aux + mix : (this.state + aux) * 361;
                    break;
            }
            int folded = mix ^ aux - this.state;
            // acc is rebuilt here from aux rotated by the value's low five bits, so the previous
            // acc reaches this element only through step.
            acc = Integer.rotateLeft(aux, value & 0x1f);
            mix = folded + acc ^ folded - acc ^ (value + aux) * 5;
            out[idx] = Integer.rotateLeft(acc, 22) ^ mix ^ aux;
        }
        // Same stable insertion sort as in insertionSortInts.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys of the trimmed word plus a hex suffix (0 to 1f) from this
     * method's chain. Null elements count under the empty string plus a suffix, and a null array
     * gives an empty map.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584247929;
        int aux = reverseBytes ^ 0x22d2ea79;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String word = words[idx];
            int hash = word == null ? 0 : word.hashCode();
            int delta = aux - hash;
            int step = mix - (mix - acc + delta);
            // Parsed as acc -= (2 * step) - (step << (hash & 0x1f)), because shift binds looser
            // than + and -.
            acc -= step + step - (step << (hash & 0x1f));
            if (((aux | this.state) ^ aux & 0x19e) != acc) {
                aux ^= Integer.rotateRight(step, this.state & 0x1f) ^ aux + acc;
                delta = step + ((step ^ acc) - (step >>> (this.state & 0x1f)));
            }
            int sum = hash + acc;
            int spread = delta + (aux - hash + sum);
            aux += (aux | spread) ^ aux & 0x3ca ^ sum * 217;
            mix = (Integer.reverse(acc) ^ acc) + spread * spread;
            int rounds = 3;
            // aux does not change in this loop, so mix ends equal to 2 * aux, while acc is XORed
            // with a rotation of itself three times.
            while (rounds-- > 0) {
                mix = aux + aux;
                acc ^= Integer.rotateRight(acc, acc & 0x1f);
            }
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) - aux ^ mix) & 0x1f);
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. The low 32 bits of every entry come from the
     * literal 584248041, so only the high word differs between entries, through step, which
     * depends on idx.
     */
    public List<Long> repeatLongs(int count) {
        int aux = Integer.bitCount(state ^ count) ^ 0x22d2eae9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int step = 584247873 - ((aux | idx) ^ aux & 0x281);
            int rounds = 3;
            do {
                step -= (Integer.reverse(584248041) ^ 0x22d2eae9) - (aux - state);
                aux ^= aux - aux;
            } while (--rounds > 0);
            // Shifts bind before & and & before ^, so the literal masked to 32 bits forms the low
            // word and the mixed step forms the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(584248041, 6) - aux ^ step) << 32 ^ 584248041 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Adds a weight of 1 to 4 to one of three buckets for each of the first 64 characters, visited
     * from last to first; a null or empty text returns three zeros.
     */
    public int[] countCharsBackward(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 584248733;
        int aux = reverse ^ 0x22d2ed9d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            // A new four-slot array is filled for each character, and its slots are then
            // subtracted from acc.
            int[] parts = new int[4];
            int shift = text.charAt(limit - 1 - idx) & 0x1f;
            int base = aux - (aux << shift);
            parts[0] = Integer.rotateRight(acc, shift);
            parts[1] = this.state * base;
            parts[2] = Integer.bitCount(mix) ^ mix;
            parts[3] = (mix + acc) * 29;
            // Each subtracted term depends only on base and its part, not on acc, so the loop
            // removes the sum of four terms and their order does not change the result.
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
                acc -= ((base | part) ^ base & 0x1d6) + ((part | base) ^ base & 0x1f5);
            }
            acc = acc * base + (acc + base) * 591;
            if ((Integer.lowestOneBit(mix) ^ acc) == base) {
                mix = (this.state + acc) * 523;
            } else {
                acc += (Integer.highestOneBit(this.state) ^ mix) + (mix ^ base);
            }
            aux = base ^ (Integer.rotateLeft(base, shift) ^ (this.state ^ mix));
            buckets[((Integer.rotateLeft(acc, 26) ^ mix ^ aux) & 0x7fffffff) % 3] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|acc| + 1), with k in 0..127, where the input's low 32
     * bits feed mix; a null array returns an empty array.
     */
    public double[] adjustDoubles(double[] values) {
        int mix = this.state;
        int acc = 0x22d2ec01 ^ Integer.reverseBytes(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = (this.state + acc) * 249;
            int rounds = 4;
            // rounds-- tests 4 down to 1, so acc and step are updated four times in alternation.
            while (rounds-- > 0) {
                acc ^= step * this.state ^ mix + acc;
                step = (acc | this.state) ^ acc & 0x3a6;
            }
            int spread = acc + step - (step + step) * 893;
            mix = spread + bits;
            acc = spread ^ (spread ^ mix ^ step * spread);
            // & binds before ^, so the test compares (acc | state) ^ (acc & 0x1bf) with mix.
            if (((acc | this.state) ^ acc & 0x1bf) != mix) {
                acc += this.state * mix;
            } else {
                step ^= acc * acc;
            }
            int folded = step - (mix ^ acc);
            out[idx] = values[idx] * (((Integer.rotateLeft(folded, 3) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys of the trimmed word plus a hex suffix (0 to 1f). Null
     * elements count under the empty string plus a suffix, and a null array gives an empty map.
     */
    public Map<String, Integer> countKeyedStrings(String[] words) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 584248771;
        int aux = reverse ^ 0x22d2edc3;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String word = words[idx];
            int hash = word == null ? 0 : word.hashCode();
            int step = acc * acc - (mix << (aux & 0x1f));
            // + binds before &, so sel is (mix + hash) & 3.
            int sel = mix + hash & 3;
            switch (sel) {
                case 0:
                    aux -= (aux + hash) * 887 ^ (hash ^ aux);
                    break;
                case 1:
                    Integer.bitCount(aux);
                    break;
                case 2:
                    mix = step + step;
                    mix += (step + this.state) * 545;
                    break;
                default:
                    mix += step * aux ^ ((aux | aux) ^ aux & 0x2d);
                    break;
            }
            acc = aux ^ mix;
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + acc ^ mix) & 0x1f);
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
            // Carrying acc into aux makes the next word's key depend on this one.
            aux = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 values into ten buckets, 0 to 9, storing each input XORed with its aux; a
     * null array returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByTen(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248441;
        int aux = bitCount ^ 0x22d2ec79;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // & binds before ^, so the test compares (mix | acc) ^ (mix & 0x86) with mix.
            if (((mix | acc) ^ mix & 0x86) != mix) {
                mix += Integer.reverseBytes(this.state) ^ acc ^ mix + acc;
                aux = aux * acc ^ (Integer.bitCount(acc) ^ acc);
            } else {
                acc -= acc * value;
            }
            aux -= (mix | mix) ^ mix & 0x2a5;
            mix = mix + (Integer.rotateRight(mix, this.state & 0x1f) ^ (aux ^ this.state)) ^ Integer.highestOneBit(aux);
            int bucket = ((Integer.rotateLeft(acc, 25) + aux ^ mix) & 0x7fffffff) % 10;
            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(Integer.valueOf(value ^ aux));
        }
        return out;
    }

    /**
     * Derives one mixed int per input, up to 32, and stable insertion-sorts the derived values,
     * ascending unless descending is true; a null array returns an empty array.
     */
    public int[] sortScrambledInts(int[] values, boolean descending) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584248308;
        int aux = reverseBytes ^ 0x22d2ebf4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            mix -= acc - aux ^ acc >> (value & 0x1f);
            int step = acc - acc;
            for (int round = 0; round < 4; round++) {
                step ^= this.state * mix;
            }
            acc = acc & 0xd1 ^ (acc | acc);
            int spread = step + (acc + value) * 237;
            aux = spread + (value ^ spread ^ (Integer.lowestOneBit(this.state) ^ spread));
            int rounds = 3;
            do {
                // Each of the three passes reverses the bits of a sum built from acc and a
                // rotation of aux, then XORs in mix.
                acc = Integer.reverse(acc + (acc + acc + Integer.rotateLeft(aux, mix & 0x1f))) ^ mix;
            } while (--rounds > 0);
            out[idx] = Integer.rotateLeft(acc, 28) + aux ^ mix;
        }
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, visited from last to first, into segments: each character is
     * appended to the current builder, and the segment closes when the mixed chain says so.
     * Leftover characters form a final segment, and a null or empty text yields an empty array.
     */
    public String[] splitReversed(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248082;
        int aux = bitCount ^ 0x22d2eb12;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // Signed comparison after a wrapping multiply, so aux is rebuilt only on some
            // characters.
            if (acc * mix > mix) {
                aux = Integer.rotateLeft(aux - acc * ch, this.state & 0x1f);
            }
            int rotated = Integer.rotateLeft(acc, acc & 0x1f) + (aux - ch);
            int doubled = aux + aux;
            int diff = rotated - doubled;
            acc = acc - aux ^ doubled * 835;
            aux = aux + acc ^ (diff ^ aux);
            int scaled = diff - ((diff ^ diff) + diff * this.state);
            mix = scaled - ((scaled | this.state) ^ scaled & 0x355 ^ Integer.rotateLeft(acc, aux & 0x1f));
            builder.append(ch);
            // A segment ends wherever the mixed bit 2 is clear
            if (((Integer.rotateLeft(acc, 12) ^ mix ^ aux) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Only a non-empty builder is added, so no segment in the result is empty; for "abc" the
        // visit order is c, b, a, and the segments join to "cba".
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 words under keys of the trimmed word plus a hex suffix (0 to 1f). Null
     * elements count under the empty string plus a suffix, and a null array gives an empty map.
     */
    public Map<String, Integer> countStringSlots(String[] words) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 584248349;
        int aux = bitCount ^ 0x22d2ec1d;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String word = words[idx];
            int hash = word == null ? 0 : word.hashCode();
            int[] parts = new int[4];
            int doubled = acc + acc;
            int step = aux ^ ((this.state | acc) ^ acc & 0xad ^ doubled);
            mix -= (acc ^ hash) + (step - step);
            aux = step + (mix + step) * 891;
            parts[0] = Integer.rotateRight(mix, acc & 0x1f);
            parts[1] = Integer.rotateRight(acc, mix & 0x1f);
            parts[2] = Integer.rotateRight(mix, hash & 0x1f);
            parts[3] = (acc | acc) ^ acc & 0x42;
            // The four derived parts are folded into aux by XOR, each with the same doubled * 827
            // term added.
            for (int k = 0; k < 4; k++) {
                aux ^= doubled * 827 + (parts[k] + acc);
            }
            acc ^= acc >> (aux & 0x1f);
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ mix ^ aux) & 0x1f);
            Integer count = out.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Returns running totals for up to 32 values: each element's packed long, with acc in the low
     * word, is added to total, and the total after that element is stored. The long sum wraps
     * without error.
     */
    public long[] sumLongs(int[] values) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        int acc = 584248476;
        long total = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int step = values[idx] * mix - Integer.rotateRight(mix, acc & 0x1f);
            // The conditional picks on a signed comparison of lowestOneBit(step) ^ acc with acc,
            // adding either a byte-reversed step or a rotation of acc to mix.
            int shifted = mix + ((Integer.lowestOneBit(step) ^ acc) >= acc ? Integer.reverseBytes(step) ^ mix
                    : Integer.rotateRight(acc, mix & 0x1f));
            int spread = acc + ((shifted | acc) ^ shifted & 0x44);
            mix = shifted + (this.state ^ spread ^ shifted - this.state);
            int rounds = 1;
            while (rounds-- > 0) {
                step += Integer.reverse(step) ^ mix;
                spread += mix;
            }
            acc = spread - (step >> (this.state & 0x1f));
            total += (long) (step ^ (Integer.rotateLeft(acc, 4) ^ mix)) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64); a null or empty text returns an empty string.
     */
    public String encodeChars(String text) {
        int mix = this.state;
        int acc = Integer.bitCount(mix) ^ 0x22d2ece1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int step = acc + (acc - mix - (mix >> (ch & 0x1f)));
            int rounds = 1;
            while (rounds-- > 0) {
                Integer.highestOneBit(mix);
                step = this.state ^ 0x22d2ece1;
            }
            // The character enters here, multiplied into mix, so each output character depends on
            // the current character and, through mix, on the earlier ones.
            mix = ((step | step) ^ step & 0xe4) - (mix + 791290314) * ch - (this.state ^ step);
            acc = step + (584248545 * mix + (step + mix));
            // Output stays in the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(584248545, 2) ^ mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps one int to another: value is added into step, and three rounds then either add a
     * multiple of acc to step or update acc from value, before a rotate and XOR combine acc and
     * step.
     */
    public int foldInt(int value) {
        int reverseBytes = Integer.reverseBytes(state ^ value);
        int acc = 584248433;
        int aux = reverseBytes ^ 0x22d2ec71;
        if (Integer.rotateRight(0, 0) > 584248433) {
            int sum = 584248433 + aux;
            acc = sum - (aux - (sum + sum));
        } else {
            aux ^= (aux << (state & 0x1f)) + aux;
        }
        int zero = aux - aux;
        int step = zero + ((state + zero) * 947 + value);
        int rounds = 3;
        do {
            // Inside the body rounds is 3, 2 and 1, so the first branch needs acc to be -3, -2 or
            // -1 at that pass.
            if (acc + rounds == 0) {
                acc += acc + value;
            } else {
                step += acc * 349;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(acc, 1) ^ step;
    }

    /**
     * Cuts the first 64 characters, in order, into segments that end wherever the mixed chain
     * says. Leftover characters form a final segment, so segments are never empty and joined back
     * they give the capped prefix. A null or empty text yields an empty array.
     */
    public String[] splitForward(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 584248716;
        int aux = reverseBytes ^ 0x22d2ed8c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            int[] factors = new int[3];
            char ch = text.charAt(idx);
            aux ^= Integer.rotateLeft(aux, mix & 0x1f) + ((acc | aux) ^ acc & 0x114);
            factors[0] = acc >> (ch & 0x1f);
            factors[1] = (aux | this.state) ^ aux & 0x60;
            factors[2] = (this.state | aux) ^ aux & 0x2f0;
            // Each factor multiplies mix in turn, and a zero factor makes mix zero at that point.
            for (int k = 0; k < 3; k++) {
                mix *= factors[k];
            }
            int step = acc ^ mix * aux;
            for (int round = 0; round < 3; round++) {
                mix = step + this.state - (mix + step) * 723 - ((step ^ this.state) - (step + aux) * 885);
            }
            // Shift binds looser than + and -, so step << (step & 0x1f) is XORed with (mix + aux)
            // * 319.
            acc = step << (step & 0x1f) ^ (mix + aux) * 319;
            mix += (acc + mix) * 393 - (acc ^ acc);
            builder.append(ch);
            // A segment ends wherever the mixed low bit is clear
            if (((Integer.rotateLeft(acc, 11) + aux ^ mix) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
