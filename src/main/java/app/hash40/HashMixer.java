/*
 * Provides deterministic mixing routines that turn ints, strings, arrays, grids and string maps
 * into ints, longs, arrays, lists or rekeyed maps. Each method keeps only local state seeded from
 * the mutable public seed (and sometimes an argument), so calls are independent and may run in any
 * order; no method here writes seed or salt. Inputs are capped (32 array elements, 64 characters,
 * 16 by 16 grids, 64 list entries) and null inputs are treated as empty. Several long-returning
 * methods pack a mixed 32-bit value into the upper half and a 32-bit state word into the lower
 * half, and scramble first passes its argument through MixHasher.mixValue.
 */
package app.hash40;

import app.hash102.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over bounded ints, strings, arrays and maps.
 */
public final class HashMixer {
    /**
     * Every method reads this value as its starting state, so assigning a different seed changes
     * every result; no method here modifies it.
     */
    public int seed = 975955;
    /**
     * Assigned once by the constructor; the hashKeys parameter of the same name shadows it inside
     * that method.
     */
    public final long salt;

    /**
     * Only salt is set here; seed already has its value from the field initializer.
     */
    public HashMixer() {
        salt = 577291874L;
    }

    /**
     * Evolves acc, stage and pulse once per element over at most the first 32 values and records i
     * whenever the derived value equals needle; it does not compare items to needle directly.
     * Returns -1 for null, empty or no match.
     */
    public int findIndex(int[] values, int needle) {
        int acc = seed ^ needle;
        int stage = Integer.reverseBytes(acc) ^ 0x2268C798;
        int pulse = 577292184;
        int best = -1;
        // Null is treated like an empty array, giving a zero-trip loop and a -1 result.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            int item = values[i];
            for (int k = 0; k < 3; k++) {
                acc = acc - pulse * acc;
            }
            int delta = Integer.rotateLeft(acc, stage & 31);
            int next = pulse + (delta + ((stage | seed) ^ stage & 0x244));
            // Only the low two bits select a branch, so selector values 2 and 3 both take the
            // default branch.
            switch ((seed + acc) & 3) {
                case 0:
                    // With wrapping int arithmetic stage - (stage - item) equals item, so this
                    // branch simply sets stage to the current element.
                    stage = stage - (stage - item);
                    break;
                case 1:
                    acc ^= Integer.rotateLeft(acc, next & 31) + (Integer.lowestOneBit(seed) ^ next);
                    break;
                default:
                    next -= Integer.bitCount(stage) ^ next;
                    break;
            }
            pulse = next ^ ((stage ^ (acc >>> (acc & 31)) + Integer.rotateLeft(next, seed & 31)) + item) * 831
                    - ((next | item) ^ next & 0x9C);
            stage = (pulse + acc) * 901;
            // The stage - stage term is zero, so acc grows by pulse - item.
            acc += pulse - item - (stage - stage);
            // Later matches overwrite earlier ones, so the last matching index is returned.
            if ((Integer.rotateLeft(pulse, 24) ^ acc ^ stage) == needle) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, so ragged and partly null
     * matrices are accepted.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int parity = Integer.reverse(acc) ^ 0x2268c6a2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            // Column count is taken per row, so a short row contributes only its own cells.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                Integer.rotateRight(Integer.reverse(parity) ^ acc, acc & 31);
                Integer.lowestOneBit(val);
                for (int k = 0; k < 3; k++) {
                }
                // parity is overwritten from acc at every cell, so after the loop it reflects acc
                // as it was just before the last cell was added.
                parity = acc << (seed & 31);
                // acc is a plain wrapping sum of per-cell terms, so swapping any two cells other
                // than the last one leaves the result unchanged.
                acc += Integer.reverse(val) ^ 0x2268C6A2;
            }
        }
        int folded = Integer.rotateLeft(577291938, 2) ^ acc ^ parity;
        long hi = (long) folded;
        long lo = 577291938 & 0xFFFFFFFFL;
        // Shifting left by 32 drops the sign-extension bits of hi, so the upper half holds folded
        // and the lower half always holds the same fixed word.
        return (hi << 32) ^ lo;
    }

    /**
     * Distributes at most the first 64 characters into 14 counters; each character adds between 1
     * and 4 to one counter, so a text of n processed characters yields a total between n and 4n.
     * Null gives all zeros.
     */
    public int[] charBuckets(String text) {
        int mix = seed;
        int state = 577292803;
        int digest = Integer.reverse(mix) ^ 0x2268CA03;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int dispersed = (mix + state) * 415 + Integer.rotateRight(state, state & 31);
            for (int k = 0; k < 4; k++) {
                if (seed * dispersed <= digest) {
                    mix = Integer.rotateLeft(mix, dispersed & 31);
                } else {
                    digest = mix ^ dispersed;
                }
            }
            // dispersed ^ dispersed is zero, so this amounts to digest += digest * mix.
            digest -= (dispersed ^ dispersed) - digest * mix;
            int spread = Integer.rotateRight(mix, seed & 31) + (dispersed >> (dispersed & 31));
            // The post-decrement condition runs the body for j equal to 2, 1 and 0.
            for (int j = 3; j-- > 0;) {
                if (spread - j < digest) {
                    digest -= (spread >> (ch & 31)) + (Integer.bitCount(mix) ^ digest);
                } else {
                    digest += Integer.rotateLeft(digest, spread & 31);
                }
            }
            mix ^= (ch | spread) ^ spread & 0x24A ^ (Integer.highestOneBit(mix) ^ mix);
            state = spread - mix;
            // Masking with 0x7FFFFFFF makes the value non-negative before the modulo, so the
            // bucket is in 0..13; for example a masked value of 31 lands in bucket 31 % 14 = 3.
            int bucket = ((Integer.rotateLeft(state, 9) + digest ^ mix) & 0x7FFFFFFF) % counts.length;
            // digest & 3 is 0..3, so each character adds 1..4.
            counts[bucket] += (digest & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) longs, so zero or negative count gives an empty list; count
     * above 64 still changes the values through seed ^ count even though the length stays 64.
     */
    public List<Long> buildKeys(int count) {
        int acc = seed ^ count;
        int stage = Integer.reverse(acc) ^ 0x2268c7a8;
        List<Long> keys = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // step counts down from limit - 1 to 0, so the shift used below depends on distance
            // from the end of the list, and the same i yields different keys for different counts.
            int step = limit - 1 - i;
            stage = stage + Integer.rotateRight(acc, stage & 31);
            Integer.rotateLeft(stage, stage & 31);
            for (int k = 0; k < 3; k++) {
                // Unsigned shift by stage's own low five bits; when those bits are zero stage is
                // doubled.
                stage += stage >>> (stage & 31);
            }
            acc = acc - (577292200 >> (step & 31)) - (seed + stage);
            long hi = (long) (Integer.rotateLeft(577292200, 10) - stage ^ acc);
            long lo = 577292200 & 0xFFFFFFFFL;
            // The lower 32 bits of every key are the same fixed word; only the upper half varies.
            keys.add((hi << 32) ^ lo);
        }
        return keys;
    }

    /**
     * Returns min(length, 32) values, each the input multiplied by a factor in 1..128 and divided
     * by a denominator that is at least 1; zero stays zero and NaN or infinities pass through the
     * arithmetic. Null gives an empty array.
     */
    public double[] scaleValues(double[] values) {
        int mix = seed;
        // bias is never reassigned afterwards, so the denominator below is the same for every
        // element.
        int bias = Integer.bitCount(mix) ^ 0x2268C667;
        int base = 0x2268C667;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            double value = values[i];
            Double.doubleToLongBits(value);
            int[] steps = {(base + mix) * 297, Integer.bitCount(base) ^ bias};
            for (int k = 0; k < 2; k++) {
                mix -= steps[k] + base ^ Integer.rotateLeft(bias, mix & 31);
            }
            for (int j = 3; j-- > 0;) {
                if ((mix ^ base) == bias) {
                    base -= Integer.reverseBytes(mix) ^ mix;
                } else {
                    mix += (bias << (seed & 31));
                }
            }
            int shift = mix & 31;
            // The bias - bias and bias ^ bias terms are zero, so only the rotated mix words change
            // base.
            base = base - (Integer.rotateRight(mix, shift) ^ bias - bias) ^ Integer.rotateRight(mix, shift) ^ (bias ^ bias);
            mix = (mix ^ base * mix + Integer.rotateRight(base, bias & 31)) * base + ((base | base) ^ base & 0x28D);
            int factor = Integer.rotateLeft(base, 22) - bias ^ mix;
            // factor & 127 is 0..127, so scale is 1..128; a factor ending in binary 101 gives
            // scale 6.
            double scale = (factor & 127) + 1.0;
            double denom = Math.abs((double) bias) + 1.0;
            out[i] = value * scale / denom;
        }
        return out;
    }

    /**
     * Walks at most 16 by 16 cells in row order, skipping null rows, and packs the final state
     * into a long.
     */
    public long digestGrid(int[][] grid) {
        int tag = seed;
        int orbit = Integer.reverse(tag) ^ 0x2268C709;
        int pulse = 0x2268C709;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                int delta = (tag + ((seed | pulse) ^ pulse & 0x26E) + pulse) * 527 + (orbit - pulse);
                Integer.lowestOneBit(orbit);
                for (int k = 0; k < 3; k++) {
                    // Arithmetic right shift by orbit's own low five bits, so negative orbit keeps
                    // its sign bits while being added to itself.
                    orbit += (orbit >> (orbit & 31));
                }
                pulse += (Integer.lowestOneBit(seed) ^ orbit) + (pulse + delta) * 793;
                orbit += delta * orbit ^ Integer.rotateRight(delta, val & 31);
                tag = delta + ((Integer.bitCount(seed) ^ orbit) + val * delta);
            }
        }
        long hi = (long) (Integer.rotateLeft(pulse, 27) + orbit ^ tag);
        // The lower 32 bits of the result are exactly the final pulse; the upper 32 hold the
        // folded mix.
        long lo = pulse & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Pure int-to-int mix of input with seed; the same seed and input always give the same output.
     */
    public int mixValue(int input) {
        int tag = seed ^ input;
        int stage = Integer.reverse(tag) ^ 0x2268C929;
        int lift = 577292585;
        for (int i = 4; i-- > 0;) {
            // Since & binds tighter than ^, the left side is stage with the bits in 0x29 cleared,
            // compared against i counting down from 3 to 0.
            if (((stage | stage) ^ stage & 0x29) > i) {
                lift += tag >>> (seed & 31);
            } else {
                lift = Integer.bitCount(seed) ^ stage;
            }
        }
        int delta = stage - (lift * input - stage * input);
        int swirl = tag + (tag + seed ^ delta * input);
        lift = lift - (Integer.bitCount(seed) ^ swirl ^ lift + delta);
        for (int i = 2; i-- > 0;) {
            Integer.highestOneBit(input);
            // Each pass assigns the same value, so lift leaves this loop as highestOneBit(seed) ^
            // swirl.
            lift = Integer.highestOneBit(seed) ^ swirl;
        }
        int spin = Integer.rotateLeft(lift, 6);
        return spin ^ swirl ^ delta;
    }

    /**
     * Runs the argument through a new MixHasher instance, then folds that result with seed through
     * a fixed chain of reversals and rotations.
     */
    public int scramble(int value) {
        // A fresh MixHasher is built on every call, so no state carries between calls here.
        int mixer = new MixHasher().mixValue(value);
        int tag = seed ^ mixer;
        Integer.bitCount(tag);
        int stage = (Integer.reverse(seed) ^ tag) - (tag - 0x2268C8C5);
        int swirl = 0x2268C8C5 ^ stage + 1 - ((tag | 0x2268C8C5) ^ tag & 0x27C);
        int phase = stage - (swirl ^ stage);
        return tag * phase ^ Integer.rotateLeft(swirl, 28) ^ phase;
    }

    /**
     * Pure int mix of input with seed in which one comparison chooses between two ways of deriving
     * offset and delta.
     */
    public int twist(int input) {
        int seedish = seed ^ input;
        int reversed = Integer.reverse(seedish) ^ 0x2268C989;
        // Additive operators bind tighter than ^, so this is reversed ^ ((seedish - constant) +
        // (masked term)).
        int stage = reversed ^ seedish - 0x2268C989 + ((reversed | input) ^ reversed & 0x288);
        int offset = Integer.rotateRight(seedish, stage & 31);
        int delta;
        if (((stage | offset) ^ stage & 0x304) <= stage) {
            offset -= (seed + stage) * 699;
            delta = seedish + stage;
        } else {
            // stage - stage is zero, so this branch sets delta to seed * offset.
            delta = stage - stage + seed * offset;
        }
        int spin = offset ^ ((seed | offset) ^ offset & 0x1F8) + (delta + delta);
        return delta ^ Integer.rotateLeft(spin, 15) - (input * spin ^ stage);
    }

    /**
     * Builds up to 32 values derived from the inputs and seed, then sorts those derived values;
     * the input array is read but not reordered. Null gives an empty array.
     */
    public int[] sortArray(int[] values, boolean descending) {
        int acc = seed;
        int state = 577292768;
        int pulse = Integer.reverse(acc) ^ 0x2268C9E0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] data = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            for (int k = 4; k-- > 0;) {
                // cleared is always zero, so state is set to acc on every pass and equals acc once
                // this loop ends.
                int cleared = state ^ state;
                state = cleared + ((acc ^ cleared) - pulse * cleared);
            }
            // Reads as acc ^ (acc * val + (acc - val)) because + binds tighter than ^.
            int mixed = acc ^ acc * val + (acc - val);
            int next = pulse + ((mixed | val) ^ mixed & 0x206) + (state + state) * 809;
            acc = mixed >>> (state & 31);
            pulse = next + ((Integer.lowestOneBit(val) ^ state) + (Integer.reverse(acc) ^ next));
            data[i] = Integer.rotateLeft(state, 12) - pulse ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // Strict comparison keeps the earliest of equal candidates; for {5, 2, 9}
                // ascending, i = 0 picks index 1 and the array becomes {2, 5, 9}.
                boolean swap = descending ? data[j] > data[best] : data[j] < data[best];
                if (swap) {
                    best = j;
                }
            }
            // When best equals i this swap leaves the element in place.
            int tmp = data[i];
            data[i] = data[best];
            data[best] = tmp;
        }
        return data;
    }

    /**
     * Splits at most the first 64 characters, taken last to first, into pieces whose boundaries
     * come from the mixing state. Joining the pieces gives the reversed prefix, and no piece is
     * empty because a cut happens only after appending a character.
     */
    public List<String> splitChunks(String text) {
        int mix = seed;
        int pulse = 577292296;
        int digest = Integer.reverse(mix) ^ 0x2268C808;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix from its end, so the first piece starts with the character
            // at limit - 1.
            char ch = safe.charAt(limit - 1 - i);
            pulse = mix << (pulse & 31) ^ Integer.rotateRight(digest, seed & 31);
            switch ((digest ^ digest) & 3) {
                case 0:
                    digest ^= (Integer.reverse(pulse) ^ mix) - (digest >> (mix & 31));
                    break;
                case 1:
                    pulse -= pulse >>> (pulse & 31) ^ (mix ^ digest);
                    break;
                case 2:
                    mix += pulse - ch;
                    break;
                case 3:
                    pulse ^= pulse - ch ^ digest - pulse;
                    break;
                default:
                    mix ^= pulse + ch - (pulse ^ pulse);
                    break;
            }
            digest = digest + (pulse + ch) * 617 + mix;
            for (int j = 3; j-- > 0;) {
                if ((seed + digest) * 393 != mix) {
                    pulse = (pulse + mix) * 587;
                } else {
                    pulse ^= (pulse ^ pulse) - (mix - digest);
                }
            }
            mix -= pulse << (pulse & 31);
            buffer.append(ch);
            // A piece is closed when the low bit of the mixed value is zero.
            boolean cut = ((Integer.rotateLeft(pulse, 11) ^ mix ^ digest) & 1) == 0;
            if (cut) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut; empty or null text gives an empty list.
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * Copies entries in the input's iteration order into an insertion-ordered map whose keys
     * become prefix + key + hex suffix. Null keys and values become "null" via String.valueOf, and
     * two generated keys that collide keep the later value, so the output can be smaller.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int mix = seed;
        Integer.reverse(mix);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        int tag = 577292823;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int temp = tag + (tag - kh);
            int sum = seed + temp;
            // Equivalent to mix = mix * (1 - temp); once mix reaches zero it stays zero here.
            mix -= mix * temp;
            int swirl = temp ^ Integer.rotateLeft(sum, mix & 31);
            // Under wrapping addition mix + kh equals kh only when mix is zero, so this tests mix
            // != 0.
            if (mix + kh != kh) {
                // mix ^ mix is zero, so this XORs in mix * swirl, which leaves a zero mix at zero.
                mix ^= (mix ^ mix) + mix * swirl;
                tag = ((seed | swirl) ^ swirl & 0x207) - (swirl ^ sum);
            } else {
                tag = Integer.rotateRight(swirl, kh & 31);
            }
            // Integer.toHexString renders the mix as unsigned hex without leading zeros, giving 1
            // to 8 suffix characters.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(tag, 17) + sum ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds at most the first 64 characters, read last to first, together with base and seed into
     * an int; null or empty text returns a mix of the starting words only.
     */
    public int hashString(String text, int base) {
        int acc = base ^ seed;
        int swirl = Integer.reverseBytes(acc) ^ 0x2268C799;
        int digest = 577292185;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            for (int k = 3; k-- > 0;) {
                // Shift counts are taken mod 32 by masking, so digest's low five bits control how
                // far acc moves.
                acc = acc << (digest & 31) ^ (swirl + seed) * 197;
                swirl = (Integer.bitCount(k) ^ acc) - (acc ^ k);
            }
            int shifted = digest - Integer.rotateRight(acc, swirl & 31);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(acc, swirl & 31) == swirl) {
                    shifted += (seed | shifted) ^ shifted & 0x10C;
                } else {
                    swirl += Integer.rotateLeft(acc, shifted & 31) + (acc - swirl);
                }
            }
            // acc is shifted by its own low five bits, so a zero low part leaves it unchanged.
            acc = shifted << (acc & 31);
            digest = shifted - ((acc | ch) ^ acc & 0x175);
            swirl ^= ch + acc + (acc << (acc & 31));
        }
        return Integer.rotateLeft(digest, 1) ^ acc ^ swirl;
    }

    /**
     * Derives two positive longs from the arguments and mixed words, takes their greatest common
     * divisor, and XORs in further mix terms.
     */
    public long gcdHash(int left, int right) {
        int tag = seed ^ left ^ right;
        Integer.reverse(tag);
        int mix = 577292578;
        for (int i = 4; i-- > 0;) {
            mix ^= tag ^ tag;
        }
        int lowered = mix ^ Integer.lowestOneBit(left);
        // A value XORed with itself is zero, so drift starts at 0.
        int drift = lowered ^ lowered;
        // Because + binds tighter than ^ and drift is zero, this evaluates to lowered ^
        // lowestOneBit(left) ^ tag, which is mix ^ tag.
        int folded = lowered ^ Integer.lowestOneBit(left) ^ drift + tag;
        for (int j = 2; j-- > 0;) {
            drift ^= (Integer.reverseBytes(seed) ^ folded) < drift ? tag >>> (seed & 31) : (folded ^ drift) - (drift >>> (drift & 31));
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes m and n positive, so the loop cannot divide by zero.
        long m = Math.abs((long) left) + (tag & 0xFF) + 1L;
        long n = Math.abs((long) right) + (folded & 0xFF) + 1L;
        // Euclid's algorithm
        while (n != 0L) {
            // For m = 12 and n = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving m = 6.
            long t = m % n;
            m = n;
            n = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // the upper 32 bits of the divisor.
        return m ^ (tag ^ Integer.rotateLeft(folded, 1) - drift);
    }

    /**
     * Distributes at most the first 64 characters, read last to first, into 11 counters, each
     * character adding 1..4 to one counter. Null gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int mix = seed;
        int state = 577292163;
        int digest = Integer.reverse(mix) ^ 0x2268C783;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            for (int k = 0; k < 3; k++) {
                if ((digest ^ mix) <= digest) {
                    mix ^= digest * mix;
                } else {
                    digest -= digest * mix;
                }
            }
            int shift = mix & 31;
            int lowered = state - (Integer.rotateRight(mix, shift) ^ digest >>> (digest & 31));
            int raised = mix + Integer.rotateLeft(lowered, shift);
            state = lowered + ((digest | seed) ^ digest & 0x1AA);
            mix = raised + (seed + raised ^ Integer.rotateRight(state, raised & 31));
            digest += (ch | mix) ^ mix & 0x336;
            // Masked to non-negative so the modulo below yields an index in 0..10.
            int bucket = (Integer.rotateLeft(state, 5) ^ mix ^ digest) & 0x7FFFFFFF;
            buckets[bucket % buckets.length] += (digest & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) longs; count reaches the values only through the bit count
     * of seed ^ count and through the list length.
     */
    public List<Long> buildSeries(int count) {
        int pivot = 577292534;
        // mix is never reassigned in the loop, so each entry varies only through step and the
        // branch below.
        int mix = Integer.bitCount(seed ^ count) ^ 0x2268C8F6;
        List<Long> series = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = limit - 1 - i;
            Integer.bitCount(pivot);
            // Arithmetic shift by step, so for step 31 and 63 the shift is the same because only
            // the low five bits count.
            int shifted = mix >> (step & 31);
            int acc = shifted - step - mix * shifted;
            int folded = shifted - (Integer.rotateRight(acc, shifted & 31) - (acc >> (acc & 31)));
            // Multiplication wraps, so this tests whether the low 32 bits of the product equal 7.
            if (seed * folded == 7) {
                pivot = folded - ((folded | acc) ^ folded & 0x2E7);
            } else {
                pivot = mix >>> (mix & 31);
            }
            long hi = (long) (acc ^ Integer.rotateLeft(pivot, 28) - mix);
            long lo = pivot & 0xFFFFFFFFL;
            // The lower half of each entry is pivot read as unsigned.
            long value = (hi << 32) ^ lo;
            series.add(value);
        }
        return series;
    }

    /**
     * Pure int mix of seedValue with seed through three conditional adjustments of acc.
     */
    public int mixRound(int seedValue) {
        int mix = seed ^ seedValue;
        int pivot = Integer.bitCount(mix) ^ 0x2268C9D8;
        int acc = (0x2268C9D8 ^ Integer.rotateLeft(577292760, seed & 31)) + ((seedValue | pivot) ^ pivot & 0x37E);
        int core = seed * mix - Integer.rotateLeft(mix, pivot & 31) ^ mix;
        for (int i = 3; i-- > 0;) {
            // The product wraps, so the comparison can go either way even for positive operands.
            if ((pivot + acc) * 795 >= acc) {
                acc -= (core + pivot) * 73;
            } else {
                acc += pivot - core;
            }
        }
        int tweak = Integer.reverseBytes((core | core) ^ core & 0x1EB ^ pivot) ^ core ^ acc * core;
        return core ^ Integer.rotateLeft(acc, 3) + tweak;
    }

    /**
     * Folds at most the first 64 characters, in forward order, into an int together with seedValue
     * and seed.
     */
    public int foldString(String text, int seedValue) {
        int mix = seed ^ seedValue;
        int digest = 577292541;
        int carry = Integer.bitCount(mix) ^ 0x2268C8FD;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int step = carry - (mix << (digest & 31));
            for (int k = 0; k < 3; k++) {
                digest = seed + step ^ Integer.reverse(step) ^ step >> (mix & 31);
            }
            int shifted = digest ^ (digest << (ch & 31)) - (step + digest);
            digest = shifted - ((shifted | step) ^ shifted & 0x1B);
            // With + binding tighter than ^ and step - step being zero, carry becomes step ^
            // ((step | digest) ^ (step & 0x202)).
            carry = step ^ step - step + ((step | digest) ^ step & 0x202);
            mix = Integer.bitCount(mix) ^ digest ^ digest + carry;
        }
        return Integer.rotateLeft(digest, 20) - carry ^ mix;
    }

    /**
     * Returns min(length, 32) ints produced by evolving route, bias and delta once per position.
     * Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int route = seed;
        int bias = Integer.bitCount(route) ^ 0x2268C9D6;
        int delta = 6 + 0x2268C9D0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Runs exactly once with k = 0, so Integer.reverseBytes(k) contributes zero.
            for (int k = 1; k-- > 0;) {
                delta -= (delta << (route & 31)) + route * delta;
                bias += ((seed | delta) ^ delta & 0x83) + (Integer.reverseBytes(k) ^ route);
            }
            for (int k = 4; k-- > 0;) {
                bias -= bias ^ seed ^ ((bias | delta) ^ bias & 0x1E1);
                route ^= (route | bias) ^ route & 0x293;
            }
            route = route - (bias + delta + (seed + bias) * 381) - (Integer.rotateLeft(bias, delta & 31) - (bias ^ bias));
            // delta -= delta + delta leaves -delta; for example 5 becomes -5.
            delta -= delta + delta;
            // Rotating left by 31 is the same as rotating right by 1.
            int swirl = Integer.rotateLeft(delta, 31);
            out[i] = swirl + bias ^ route;
        }
        return out;
    }

    /**
     * Walks at most 16 rows, reading each row's first 16 cells from right to left, skipping null
     * rows; the lower half of the result is the final pulse.
     */
    public long digestMatrix(int[][] grid) {
        int tag = seed;
        int pulse = 577292685;
        int orbit = Integer.bitCount(tag) ^ 0x2268C98D;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Index cols - 1 - c visits the capped columns in reverse order.
                int val = grid[r][cols - 1 - c];
                for (int k = 0; k < 2; k++) {
                    pulse -= Integer.bitCount(tag) ^ orbit;
                }
                int spin = orbit ^ Integer.lowestOneBit(tag);
                switch ((pulse + pulse) & 3) {
                    case 0:
                        spin = tag - val + val * pulse;
                        break;
                    case 1:
                        tag -= val + spin;
                        break;
                    default:
                        spin -= val + spin ^ Integer.rotateLeft(tag, spin & 31);
                        break;
                }
                // Unsigned shift, so negative spin contributes a large positive amount when the
                // shift is small.
                pulse += spin >>> (pulse & 31);
                tag -= tag * pulse;
                orbit = spin ^ Integer.bitCount(tag);
            }
        }
        long hi = (long) (Integer.rotateLeft(pulse, 10) + orbit ^ tag);
        long lo = pulse & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Folds at most the first 64 characters, read last to first, with base and seed into an int.
     */
    public int hashText(String text, int base) {
        int acc = base ^ seed;
        int stage = Integer.reverseBytes(acc) ^ 0x2268C8D2;
        int digest = 577292498;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int lowered = stage - Integer.rotateLeft(acc, acc & 31) - Integer.rotateLeft(acc, digest & 31);
            stage = lowered ^ ((lowered | acc) ^ lowered & 0x2C8);
            // Reads as (acc & 0x179) ^ acc ^ (digest - ch), which clears the 0x179 bits of acc
            // before XORing in digest - ch.
            acc = acc & 0x179 ^ (acc | acc) ^ digest - ch;
            // The product wraps, so the branch depends on the low 32 bits of (digest + ch) * 757.
            if ((digest + ch) * 757 <= ch) {
                stage = stage * digest + (stage + stage);
                digest -= stage - digest;
            } else {
                acc += stage >> (acc & 31);
            }
        }
        return Integer.rotateLeft(digest, 1) + stage ^ acc;
    }

    /**
     * Builds up to 32 derived values, then sorts them with insertion sort; the input array is not
     * reordered. Null gives an empty array.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int mix = seed;
        int base = 0x2268C7E1;
        int acc = Integer.reverseBytes(mix) ^ 0x2268C7E1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] data = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int sum = base + mix - (acc + acc) * 839;
            if ((mix ^ sum) > 26) {
                base = sum + ((acc | val) ^ acc & 0x34A) - (Integer.reverse(mix) ^ acc);
            } else {
                base = (sum + val) * 661;
            }
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(mix) ^ mix) != 3) {
                    base ^= base * seed - (acc - seed);
                } else {
                    acc = base - base;
                }
            }
            // A zero element makes acc zero for the following steps until base or mix move it
            // again.
            acc *= val;
            mix ^= Integer.lowestOneBit(mix) ^ base;
            data[i] = Integer.rotateLeft(base, 11) ^ mix ^ acc;
        }
        for (int i = 1; i < limit; i++) {
            int key = data[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparison stops at equal keys, so equal values keep their relative
                // order.
                boolean move = descending ? data[j] < key : data[j] > key;
                if (!move) {
                    break;
                }
                data[j + 1] = data[j];
                j--;
            }
            // For {3, 1, 2} ascending, key 1 shifts 3 right to give {1, 3, 2}, then key 2 shifts 3
            // to give {1, 2, 3}.
            data[j + 1] = key;
        }
        return data;
    }

    /**
     * Produces min(64, max(0, count)) longs whose lower half is the pulse value of each step.
     */
    public List<Long> buildTrace(int count) {
        int acc = seed ^ count;
        int stage = Integer.reverse(acc) ^ 0x2268C9B1;
        int pulse = 0x2268C9B1;
        List<Long> trace = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // i runs up to 63, so shift wraps and entries 32 and up reuse shifts 0..31.
            int shift = i & 31;
            acc = (acc >>> shift) - (acc >>> (seed & 31));
            if ((Integer.reverse(pulse) ^ pulse) < stage) {
                int mixed = acc - stage ^ stage >>> shift ^ acc;
                acc = mixed ^ Integer.rotateLeft(pulse, mixed & 31);
            } else {
                pulse += acc - pulse;
            }
            // stage ^ stage is zero and stage is not reassigned in the loop, so this is pulse ^
            // (stage - seed).
            int swirl = pulse ^ (stage ^ stage) + (stage - seed);
            // Equals swirl * (i + 1), so the first entry uses swirl unchanged.
            pulse = swirl + swirl * i;
            long hi = (long) (Integer.rotateLeft(pulse, 6) - stage ^ acc);
            long lo = pulse & 0xFFFFFFFFL;
            trace.add((hi << 32) ^ lo);
        }
        return trace;
    }

    /**
     * Rebuilds the map in input order with keys extended by the salt argument and a hex suffix;
     * null keys and values become "null", and colliding generated keys keep the later value. The
     * salt parameter is used as the prefix here, not the field.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String salt) {
        int mix = seed;
        int stage = 0x2268C93E;
        int drift = Integer.reverse(mix) ^ 0x2268C93E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String pre = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int temp = stage - ((drift | mix) ^ drift & 0x2DC);
            int swirl;
            if (drift * drift >= mix) {
                swirl = temp - ((temp ^ kh) - (mix >>> (mix & 31))) - (seed + mix);
            } else {
                swirl = temp + (drift ^ kh);
            }
            stage = swirl - (Integer.rotateLeft(swirl, seed & 31) ^ (Integer.bitCount(seed) ^ mix));
            // mix - mix is zero, so drift becomes 2 * drift + kh, letting every earlier key affect
            // later suffixes.
            drift += mix - mix + (kh + drift);
            mix ^= (mix + stage) * 377 ^ drift - drift;
            Integer.rotateRight(mix, mix & 31);
            for (int k = 0; k < 2; k++) {
                // Both passes assign the same value, so mix ends each entry as reverse(stage) ^
                // stage.
                mix = Integer.reverse(stage) ^ stage;
            }
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(stage, 30) + drift ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) values, each the input times a factor in 1..128 divided by |drift| +
     * 1, which is at least 1. Null gives an empty array.
     */
    public double[] normalizeValues(double[] input) {
        int route = seed;
        int pivot = 577292102;
        int drift = Integer.reverse(route) ^ 0x2268C746;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(input[i]);
            int branch;
            // Subtracting seed makes route larger only when seed is negative or the subtraction
            // wraps, so this picks the branch by sign and overflow.
            if (route - seed > route) {
                drift += pivot + drift;
                branch = route ^ (Integer.lowestOneBit(seed) ^ drift);
            } else {
                branch = drift >> (seed & 31);
            }
            // drift - drift is zero, so grown is pivot + pivot * pivot with wrapping.
            int grown = pivot + (pivot * pivot + (drift - drift));
            int spread = branch ^ (drift + branch) * 347;
            int shift = grown & 31;
            route = spread & 0x324 ^ (spread | drift) ^ Integer.rotateRight(grown, shift);
            // The XOR of drift with itself is zero, so pivot becomes grown ^ -rotateLeft(drift,
            // shift).
            pivot = grown ^ (drift ^ drift) - Integer.rotateLeft(drift, shift);
            double denom = Math.abs((double) drift) + 1.0;
            out[i] = input[i] * (((Integer.rotateLeft(pivot, 25) ^ route ^ drift) & 127) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Maps at most the first 64 characters, read last to first, to one output character each, so
     * the result has min(length, 64) characters; null gives an empty string.
     */
    public String scrambleText(String text) {
        int mix = seed;
        int pivot = 577292688;
        int acc = Integer.reverse(mix) ^ 0x2268C990;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            acc += acc * acc + pivot * ch;
            int step = ((pivot | mix) ^ mix & 0x377) - ((acc | ch) ^ acc & 0x88);
            for (int k = 0; k < 2; k++) {
                step -= seed + mix;
            }
            pivot = step - (ch + mix) * 803;
            // printable character in the range 32..95
            int mapped = ((Integer.rotateLeft(pivot, 28) + acc ^ mix) & 0x3F) + 32;
            // Output position i corresponds to input position limit - 1 - i.
            sb.append((char) mapped);
        }
        return sb.toString();
    }

    /**
     * Walks at most 16 by 16 cells in row order, skipping null rows; tag stays at seed throughout,
     * and the lower half of the result is the final pulse.
     */
    public long checksumGrid(int[][] grid) {
        int tag = seed;
        int pulse = 577292437;
        int orbit = Integer.reverseBytes(tag) ^ 0x2268C895;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][c];
                // Reads as (pulse + (pulse - value)) ^ (lowestOneBit(seed) ^ tag).
                int mix = pulse + (pulse - value) ^ (Integer.lowestOneBit(seed) ^ tag);
                // Only an exact difference of 8 between tag and orbit takes the longer update;
                // otherwise orbit accumulates mix * tag.
                if ((tag ^ orbit) == 8) {
                    orbit = orbit ^ tag - mix - orbit * mix ^ (Integer.reverse(mix) ^ mix);
                } else {
                    orbit += mix * tag;
                }
                int sum = orbit + tag;
                pulse = mix ^ sum ^ (sum * 303 ^ tag + tag);
            }
        }
        long hi = (long) (Integer.rotateLeft(pulse, 8) ^ tag ^ orbit);
        long lo = pulse & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Splits at most the first 64 characters, read last to first, into non-empty pieces, cutting
     * after a character when bit 2 of the mixed value is clear.
     */
    public List<String> splitWords(String text) {
        int mix = seed;
        int pulse = 577292250;
        int drift = Integer.bitCount(mix) ^ 0x2268C7DA;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            drift = pulse - drift;
            int lift = pulse + (mix ^ ch);
            int spread = lift - (Integer.rotateLeft(mix, seed & 31) - (seed + lift) * 433);
            // Runs exactly once, with k = 0.
            for (int k = 1; k-- > 0;) {
                drift += Integer.reverse(ch) ^ mix;
                spread = spread + spread ^ (drift ^ mix);
            }
            int step = spread + ((spread + ch) * 981 ^ Integer.rotateRight(spread, drift & 31));
            for (int k = 0; k < 2; k++) {
                step -= mix - drift;
            }
            pulse = step + (Integer.rotateLeft(mix, mix & 31) - Integer.rotateRight(step, seed & 31));
            buf.append(ch);
            // The & 4 test looks at bit 2, so this cut rule differs from the low-bit rule in
            // splitChunks.
            boolean cut = ((Integer.rotateLeft(pulse, 21) + drift ^ mix) & 4) == 0;
            if (cut) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing piece that did not end on a cut.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Same reverse-order chunking scheme as splitWords but with its own state updates, cutting
     * when bit 1 of the mixed value is clear and returning an array.
     */
    public String[] splitTokens(String text) {
        int mix = seed;
        int pulse = 577292057;
        int drift = Integer.reverseBytes(mix) ^ 0x2268C719;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int step = drift - Integer.rotateLeft(mix, pulse & 31);
            if ((pulse ^ pulse) < 27) {
                pulse ^= step + mix - (step + pulse) * 733;
                mix ^= seed + mix;
            } else {
                mix = Integer.highestOneBit(mix) ^ step;
            }
            pulse -= Integer.rotateRight(mix, seed & 31);
            int spread = step + ((step ^ step) - (step ^ pulse));
            drift = spread + (spread >>> (mix & 31));
            for (int k = 1; k-- > 0;) {
                // With k = 0 the left side is pulse with bits 0x180 cleared, compared against
                // pulse itself.
                if (((pulse | k) ^ pulse & 0x180) > pulse) {
                    pulse ^= mix * mix;
                } else {
                    pulse += drift >>> (drift & 31);
                }
            }
            buf.append(ch);
            boolean cut = ((Integer.rotateLeft(pulse, 20) - drift ^ mix) & 2) == 0;
            if (cut) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // An empty list yields a zero-length array, never null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a mix of the running state with the
     * input byte; null gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int base) {
        int mix = base ^ seed;
        int delta = 577292667;
        int pulse = Integer.bitCount(mix) ^ 0x2268C97B;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte val = input[i];
            for (int k = 3; k-- > 0;) {
                if ((mix ^ delta) < pulse) {
                    pulse += (delta + pulse) * 277;
                } else {
                    delta -= Integer.rotateRight(mix, seed & 31) ^ pulse + mix;
                }
            }
            for (int k = 0; k < 2; k++) {
                delta ^= Integer.reverseBytes(delta) ^ mix;
                pulse ^= (seed + delta) * 841 - (delta + delta);
            }
            int sum = ((mix + seed) * 329 + delta) * 141 ^ (Integer.reverse(delta) ^ delta);
            pulse = pulse + pulse ^ Integer.rotateLeft(sum, sum & 31);
            delta = (delta + sum) * 179 ^ (Integer.highestOneBit(sum) ^ pulse);
            // val is a signed byte widened to int, so 0xFF enters as -1.
            mix = sum + (sum - val ^ (pulse + pulse) * 583);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(delta, 23) ^ mix ^ pulse);
        }
        return out;
    }

    /**
     * Combines two hashes with seed; mix, pulse and bias start from seed ^ leftHash ^ rightHash,
     * so swapping the arguments gives the same result unless the first branch of the loop is
     * taken, which also reads leftHash.
     */
    public int combineHashes(int leftHash, int rightHash) {
        int mix = seed ^ leftHash ^ rightHash;
        int pulse = Integer.reverseBytes(mix) ^ 0x2268C911;
        int bias = 577292561 + (Integer.highestOneBit(pulse) ^ 0x2268C911);
        for (int i = 0; i < 3; i++) {
            // The product wraps, so this branch can be taken for large as well as small mix.
            if ((mix + i) * 767 <= 16) {
                mix ^= bias + leftHash ^ ((pulse | bias) ^ pulse & 0x2C3);
            } else {
                bias += Integer.rotateRight(bias, pulse & 31) ^ bias - mix;
            }
        }
        // Shift count is pulse's low five bits, then the wrapping product pulse * seed is
        // subtracted.
        int residue = (pulse << (pulse & 31)) - pulse * seed;
        return mix >> (seed & 31) ^ Integer.rotateLeft(residue ^ bias, 29) + residue;
    }

    /**
     * Pure int mix of input with seed in which input's low five bits also set the final rotation.
     */
    public int rotateMix(int input) {
        int mix = seed ^ input;
        int pulse = Integer.reverse(mix) ^ 0x2268C69F;
        // The choice depends only on seed, so for a given seed every call takes the same branch.
        int delta = (seed ^ 0x2268C69F) <= 577291935 ? 0x99 : Integer.rotateRight(pulse, mix & 31);
        int acc = seed * pulse + (mix - pulse);
        int shift = input & 31;
        Integer.rotateRight(delta, shift);
        for (int i = 4; i-- > 0;) {
            // Each pass adds acc ^ mix to acc, four passes in all.
            acc += acc ^ mix;
        }
        int core = mix ^ delta * mix;
        int spin = Integer.bitCount(delta) ^ delta;
        // Subtraction binds tighter than ^, so acc is subtracted from the rotated value before
        // XORing with core.
        return Integer.rotateLeft(Integer.rotateLeft(core, shift) ^ spin, 1) - acc ^ core;
    }
}
