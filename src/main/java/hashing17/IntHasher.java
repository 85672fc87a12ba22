/*
 * Derives deterministic ints, longs, byte and double arrays, printable strings, run splits,
 * buckets, histograms and renamed map copies from caller input. Every routine reads the public
 * state field, and some also mix in a nonce or a second int. Each routine keeps its own local
 * chain of mix, acc and key words across one pass over the input, so an element's result depends
 * on the elements visited before it. Arrays are capped at 32 elements, strings at 64 characters
 * and matrices at 16 by 16; maps are not capped, and null inputs count as empty. No routine
 * assigns state, so apart from remix's use of Mixer2 the routines share nothing and can be called
 * in any order.
 */
package hashing17;

import app.hash55.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing, bucketing and splitting routines driven by {@link #state}.
 */
public final class IntHasher {

    /**
     * The seed for every routine. No method here writes it, so equal state and equal input give
     * equal results, and reassigning it between calls changes all later results.
     */
    public int state = 412313;
    public final long wideSalt;

    public IntHasher() {
        wideSalt = 230322495L;
    }

    /**
     * Returns one mixed int per element, for at most the first 32 elements; a null array gives an
     * empty result. mix, acc and key carry from one element to the next, so reordering the inputs
     * can change every output from the first moved position onward.
     */
    public int[] mixInts(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230323355;
        int key = bitCount ^ 0xdba749b;
        int index = 0;
        // For a 40-element array, count is 32, so the last 8 elements are never read and out has
        // length 32.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int base = state;
            int next = key + ((acc ^ base) + (acc + acc) * 285);
            acc = mix - base + (mix ^ value);
            // The low two bits of lowestOneBit(value) ^ acc choose the update. 0 rewrites mix. 1
            // subtracts a shifted term from acc. 2 or 3 leave acc with only the bits of 0x195,
            // because acc ^ (acc ^ (acc & 0x195)) is acc & 0x195.
            int branch = (Integer.lowestOneBit(value) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (acc | acc) ^ acc & 0x195;
                } else {
                    // + binds before << and << before ^, so the amount subtracted is (next + next)
                    // ^ (mix << (value & 31)).
                    acc -= next + next ^ mix << (value & 0x1f);
                }
            } else {
                mix = acc >> (value & 0x1f) ^ Integer.rotateRight(next, next & 0x1f);
            }
            key = next ^ (next >>> (value & 0x1f) ^ ((state | acc) ^ acc & 0x17d));
            // Each output xors acc rotated left by 25 with mix and key, so all three chain words
            // reach every element's result.
            out[index] = Integer.rotateLeft(acc, 25) ^ mix ^ key;
        }
        return out;
    }

    /**
     * Folds two ints with state into one int. The starting word right ^ left ^ state treats both
     * arguments alike, but left is read alone again in the final expression, so argument order can
     * matter.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ state;
        int bitCount = Integer.bitCount(mixed);
        int acc = 230322745;
        int key = bitCount ^ 0xdba7239;
        int value = mixed ^ key * key;
        // This is a signed comparison. When (value | key) ^ (value & 0x1c4) is below value, acc is
        // rebuilt from state and key keeps only the bits of 0x268. Otherwise value becomes key,
        // since value ^ (value ^ key) is key.
        if (((value | key) ^ value & 0x1c4) < value) {
            acc = (state + value) * 415;
            key ^= (key | key) ^ key & 0x268;
        } else {
            value ^= value ^ key;
        }
        int sum = acc + ((state | key) ^ key & 0x1f7);
        // + binds before ^, so the rotated word plus key is xored with value.
        return Integer.rotateLeft(sum - (sum + key - ((left | key) ^ key & 0x2af)), 31) + key ^ value;
    }

    /**
     * Mixes one seed with state into an int. The seed enters through the starting word and again
     * in the final rotation distance and subtraction.
     */
    public int mixValue(int seed) {
        int mixed = state ^ seed;
        int key = Integer.reverse(mixed) ^ 0xdba743c;
        int acc = 230323260 - (mixed - mixed);
        int fold = acc ^ key ^ ((acc | mixed) ^ acc & 0x2f0);
        int rounds = 3;
        // key is fixed inside this loop and its two plain copies cancel. Each of the three passes
        // therefore xors mixed with its own bit count and with key & 0x266.
        do {
            mixed = mixed ^ (Integer.bitCount(mixed) ^ key) ^ ((key | key) ^ key & 0x266);
        } while (--rounds > 0);
        int high = Integer.highestOneBit(key) ^ fold ^ fold - seed;
        // The rotation distance comes from the raw seed, not the mixed word. For seed 33 the
        // distance is 1.
        return Integer.rotateRight(mixed, seed & 0x1f) + ((high | fold) ^ high & 0x69) ^ Integer.rotateLeft(state + fold ^ fold, 15) + high;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into runs at chain-chosen points and
     * returns them in that reversed order. Joining the result gives the reversed prefix, so "abc"
     * yields runs that concatenate to "cba". No run is empty, and null or empty text gives an
     * empty array.
     */
    public String[] splitHashed(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 230323029;
        int key = reverseBytes ^ 0xdba7355;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Two terms are derived per character, the second scaled by the character code, and
            // both are subtracted into mix in order.
            int[] segs = new int[2];
            char ch = text.charAt(limit - 1 - i);
            int shifted = acc ^ mix << (key & 0x1f);
            segs[0] = (state | key) ^ key & 0x309;
            segs[1] = key * ch;
            for (int k = 0; k < 2; k++) {
                int seg = segs[k];
                mix -= (mix + seg) * 535 + (seg + key) * 229;
            }
            acc = shifted - ((Integer.reverseBytes(shifted) ^ key) + shifted * ch);
            mix += Integer.rotateRight(key, acc & 0x1f);
            run = run.append(ch);
            // A run closes after the current character whenever bit 2 of the mixed word is clear,
            // so boundaries depend on everything read so far, not only on this character.
            if (((Integer.rotateLeft(acc, 13) + key ^ mix) & 4) == 0) {
                runs.add(run.toString());
                run = new StringBuilder();
            }
        }
        // Characters after the last boundary form the final run; the length check keeps an empty
        // trailing run out of the result.
        if (run.length() > 0) {
            runs.add(run.toString());
        }
        return runs.toArray(new String[runs.size()]);
    }

    /**
     * Spreads up to 32 ints over bucket numbers 0 to 3 and stores each as value ^ key, not as the
     * original. The LinkedHashMap holds only buckets that received an entry, in the order of first
     * use, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230322814;
        int key = bitCount ^ 0xdba727e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int spread = key + (key + value) * 731;
            // The low two bits of reverse(acc) ^ mix pick the update: cases 1, 2 and 3 change acc,
            // and case 0 changes mix.
            int branch = (Integer.reverse(acc) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (mix + spread) * 743 + (Integer.bitCount(mix) ^ spread);
                    } else {
                        acc = (acc + mix) * 853 ^ ((acc | spread) ^ acc & 0x129);
                    }
                } else {
                    acc = Integer.rotateRight(acc, mix & 0x1f);
                }
            } else {
                mix = (mix + mix) * 29 + (mix + spread);
            }
            int folded;
            // This holds only when mix equals reverseBytes(value) ^ value. Then folded comes from
            // acc and mix is rebuilt from it; otherwise folded comes from state and spread alone.
            if ((Integer.reverseBytes(value) ^ mix) == value) {
                folded = acc - (state + spread);
                mix = ((folded | value) ^ folded & 0x12d) + folded * value;
            } else {
                folded = (state + spread) * 257 - (Integer.lowestOneBit(spread) ^ spread);
            }
            int delta = spread - (spread + spread - (spread ^ mix));
            acc = folded ^ ((mix | delta) ^ mix & 0x2ca) + Integer.rotateLeft(delta, state & 0x1f);
            key = delta + (mix - acc);
            mix += ((state | acc) ^ acc & 0x10c) - (mix - value);
            // Clearing the sign bit before % 4 keeps bucket in 0 to 3. A negative word without the
            // mask would give -3 to 0.
            int bucket = ((Integer.rotateLeft(acc, 24) - key ^ mix) & 0x7fffffff) % 4;
            // computeIfAbsent creates a bucket's list on first use. The stored value uses key
            // after this element's update.
            bins.computeIfAbsent(bucket, ignored -> new ArrayList<Integer>()).add(value ^ key);
        }
        return bins;
    }

    /**
     * Derives up to 32 mixed ints and returns them ordered ascending, or descending when
     * descending is true. The ordering applies to the derived words, so the array holds those
     * words, not the input values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 230322782;
        int key = reverseBytes ^ 0xdba725e;
        int start = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Signed test: when reverse(key) ^ mix is below key, acc and mix are reseeded from
            // key; otherwise key absorbs the byte-reversed input.
            if ((Integer.reverse(key) ^ mix) < key) {
                acc = key + mix;
                mix ^= ((acc | key) ^ acc & 0x38c) + acc;
            } else {
                key -= Integer.reverseBytes(value) ^ mix;
            }
            int spread = (acc ^ mix) - Integer.rotateLeft(mix, value & 0x1f);
            int sum = key - (key + key) - state * mix;
            Integer.reverseBytes(mix);
            // Neither spread nor mix changes in this loop, so sum gains the same rotation four
            // times under int wraparound.
            for (int k = 0; k < 4; k++) {
                sum += Integer.rotateLeft(spread, mix & 0x1f);
            }
            key = sum - ((mix + spread) * 93 ^ (state + sum) * 381);
            acc = spread ^ mix * mix;
            out[i] = Integer.rotateLeft(acc, 12) ^ mix ^ key;
        }
        // selection sort, ascending or descending
        int next;
        // Each pass scans from start + 1 for the best remaining word and swaps it into position
        // start. Ascending with out {5, 2, 9}: pass 0 picks 2 and gives {2, 5, 9}, and passes 1
        // and 2 swap each word with itself.
        for (; start < count; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                // The strict comparison keeps the earliest of equal words as best, so ties cause
                // no moves.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Returns each of up to 32 doubles multiplied by a factor from 1 to 128 and divided by |key| +
     * 1. key is never reassigned here, so the divisor is fixed by state and equal for every
     * element; only the factor follows the chain.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 230323210;
        int key = reverse ^ 0xdba740a;
        int i = 0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 pattern take part. Values that differ only in
            // sign, exponent or the top 20 mantissa bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int branch = (acc ^ bits) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += state + key;
                    } else {
                        mix += state * mix;
                    }
                } else {
                    mix ^= (acc ^ acc) + (acc >>> (bits & 0x1f));
                }
            } else {
                int base = state;
                mix = (mix & 0x2fd ^ (mix | base)) - (Integer.highestOneBit(base) ^ key);
            }
            acc -= mix + bits;
            int spread = mix - (Integer.rotateLeft(key, bits & 0x1f) + (state + key));
            mix = spread + bits * spread;
            // The factor (word & 0x7f) + 1 lies in 1 to 128 and the divisor is at least 1, so each
            // result keeps its input's sign, and NaN and infinities pass through. Example: input
            // 2.0, masked word 3 and key 1 give 2.0 * 4 / 2 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 12) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Reduces up to 16 rows of up to 16 columns to one long. Null rows are skipped without
     * touching the chain, and a null or empty matrix returns the value packed from the starting
     * words.
     */
    public long hashMatrix(int[][] m) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230322625;
        int key = bitCount ^ 0xdba71c1;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = m[r][c];
                    mix -= mix + key ^ Integer.rotateLeft(mix, mix & 0x1f);
                    int rotated = Integer.rotateLeft(acc, acc & 0x1f);
                    int steps = 3;
                    // Three passes. When state ^ key is below mix (signed), mix becomes a rotation
                    // of key; otherwise key absorbs the lowest set bit of rotated acc, and mix.
                    do {
                        if ((state ^ key) < mix) {
                            mix = Integer.rotateLeft(key, key & 0x1f);
                        } else {
                            key ^= Integer.lowestOneBit(rotated) ^ mix;
                        }
                    } while (--steps > 0);
                    int base = state;
                    int spread = rotated + (mix - base) - ((key + base) * 427 - (mix << (key & 0x1f)));
                    acc = spread - (key - spread + (base ^ key));
                }
            }
        }
        // << and & bind before ^, so the mixed word fills the high 32 bits and acc, masked to 32
        // unsigned bits, fills the low half. The mask stops a negative acc from sign-extending
        // over the high half.
        return (long) (Integer.rotateLeft(acc, 28) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32, seeded by nonce ^ state. A null array gives an
     * empty result.
     */
    public byte[] maskBytes(byte[] bytes, int nonce) {
        int mixed = nonce ^ state;
        int reverse = Integer.reverse(mixed);
        int acc = 230323251;
        int key = reverse ^ 0xdba7433;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int rounds = 1;
            // rounds starts at 1, so the body runs exactly once per byte. remaining is taken
            // before the test and becomes the next count.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed += (mixed + b) * 363 ^ (mixed + acc) * 883;
                key = Integer.lowestOneBit(acc) ^ mixed;
                rounds = remaining;
            }
            int shift = b & 0x1f;
            acc = acc - (key - key ^ ((mixed | key) ^ mixed & 0x94)) - Integer.rotateRight(key, shift);
            for (int k = 0; k < 2; k++) {
                // This is a signed comparison with the pass index, 0 then 1. It chooses between a
                // logical right shift by the byte's low five bits and key ^= 2 * key.
                if (Integer.rotateLeft(key, mixed & 0x1f) <= k) {
                    key -= key >>> shift;
                } else {
                    key ^= key + key;
                }
            }
            Integer.highestOneBit(key);
            Integer.rotateRight(mixed, key & 0x1f);
            key = state * mixed;
            // The cast keeps the low eight bits, so any byte value, including negative ones, can
            // come out.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) + key ^ mixed);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from last to first, to a string of the same length drawn
     * from codes 32 to 95. Null gives an empty string.
     */
    public String scrambleString(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230322687;
        int key = bitCount ^ 0xdba71ff;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // The low two bits of reverseBytes(mix) ^ acc decide the update. 1 rebuilds acc. 0
            // xors a rotation of mix into key. 2 and 3 xor a delta built from acc, mix and state
            // into key.
            int branch = (Integer.reverseBytes(mix) ^ acc) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc = (acc + mix) * 445 - (state + key);
                } else {
                    delta = acc ^ mix ^ (state + acc) * 521;
                    key ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(mix, acc & 0x1f);
                key ^= delta;
            }
            int spread = acc - (state ^ acc);
            // mix is fixed here, so each of the four passes subtracts mix ^ spread from the spread
            // left by the previous pass.
            for (int k = 0; k < 4; k++) {
                spread -= mix ^ spread;
            }
            key ^= key - key ^ ((mix | mix) ^ mix & 0x13b);
            int shifted = spread - (Integer.rotateRight(spread, state & 0x1f) + (key >>> (ch & 0x1f)));
            acc = shifted - (Integer.rotateLeft(mix, key & 0x1f) + (key - shifted));
            // x & 0x3f is 0 to 63, and adding 32 gives 32 to 95, the range from space to
            // underscore.
            out.append((char) (((Integer.rotateLeft(acc, 9) ^ mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts the first 64 characters, last to first, into eight bins, adding 1 to 4 per character
     * instead of 1. The totals sum to between the character count and four times it, so 10
     * characters give 10 to 40. Null or empty text gives eight zeros.
     */
    public int[] histogram8(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 230323072;
        int key = reverseBytes ^ 0xdba7380;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int spread = (Integer.reverse(mix) ^ mix) - ((acc | mix) ^ mix & 0x339);
            // lowestOneBit(spread) ^ spread is spread with its lowest set bit cleared. If that is
            // at most key, key is replaced; otherwise mix changes.
            if ((Integer.lowestOneBit(spread) ^ spread) <= key) {
                key = mix - (Integer.lowestOneBit(mix) ^ spread);
            } else {
                mix ^= key - mix - (Integer.lowestOneBit(mix) ^ key);
            }
            int base = state;
            mix ^= key >>> (base & 0x1f);
            acc = base + key + (ch + mix) + spread;
            key ^= acc * key + (acc + key) * 375;
            // The sign bit is cleared before % 8, so the index is 0 to 7. The weight (key & 3) + 1
            // uses the key just computed.
            hist[((Integer.rotateLeft(acc, 24) ^ mix ^ key) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters, in reading order, into consecutive non-empty runs that join
     * back to that prefix. Null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230323337;
        int key = bitCount ^ 0xdba7489;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int spread = acc - (acc + mix + (mix - acc));
            int shift = spread & 0x1f;
            // Only when key rotated right by spread & 31 equals spread does the character enter
            // key and mix change at this step.
            if (Integer.rotateRight(key, shift) == spread) {
                key += spread >>> (ch & 0x1f);
                mix -= Integer.rotateRight(mix, mix & 0x1f);
            } else {
                Integer.rotateRight(spread, shift);
            }
            int sum = Integer.rotateRight(mix, mix & 0x1f) + (mix + ch) * 239;
            acc = sum - (key + sum) * 455;
            int square = mix * mix;
            key ^= square - square;
            run = run.append(ch);
            // A run closes after this character when bits 0 and 2 of the mixed word are both
            // clear.
            if (((Integer.rotateLeft(acc, 25) ^ mix ^ key) & 5) == 0) {
                runs.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            runs.add(run.toString());
        }
        return runs.toArray(new String[runs.size()]);
    }

    /**
     * Buckets up to 32 ints into keys 0 to 7, visiting them from last to first. Each list
     * therefore holds reverse input order, and bucket order follows first use in that reversed
     * walk. Entries are stored as h ^ key.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 230322986;
        int key = reverseBytes ^ 0xdba732a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int h = values[n - 1 - i];
            int spread = mix ^ (Integer.highestOneBit(acc) ^ mix);
            int sum = acc + h ^ (state ^ key);
            // key and sum are fixed in this loop, so three xors of key * sum leave spread xored
            // with it once.
            for (int k = 0; k < 3; k++) {
                spread ^= key * sum;
            }
            // Signed test. When spread exceeds bitCount(key) ^ key, sum and spread are rewritten
            // from each other; otherwise only key moves.
            if ((Integer.bitCount(key) ^ key) < spread) {
                sum -= Integer.rotateRight(sum, sum & 0x1f) - ((spread | h) ^ spread & 0x366);
                spread ^= spread * key - ((spread | sum) ^ spread & 0x2d1);
            } else {
                key += ((spread | spread) ^ spread & 0x2ea) - Integer.rotateRight(key, sum & 0x1f);
            }
            acc = sum + ((sum >> (state & 0x1f)) + Integer.rotateRight(key, h & 0x1f));
            mix = spread ^ spread + spread;
            // Clearing the sign bit before % 8 keeps bucket in 0 to 7.
            int bucket = ((Integer.rotateLeft(acc, 10) ^ mix ^ key) & 0x7fffffff) % 8;
            bins.computeIfAbsent(bucket, ignored -> new ArrayList<Integer>()).add(h ^ key);
        }
        return bins;
    }

    /**
     * Maps the first 64 characters, in reading order, to as many characters from codes 32 to 95.
     * Null gives an empty string.
     */
    public String scrambleText(String text) {
        int mix = state;
        Integer.reverse(mix);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 230323362;
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int masked = (acc | mix) ^ acc & 0x35b;
            int base = state;
            int spread = masked ^ ((acc + base) * 331 ^ masked + ch);
            int shifted = (acc << (spread & 0x1f)) - spread * mix;
            // acc is shifted arithmetically by its own low five bits and compared with 12. A
            // negative acc stays negative under >>, so it always takes this branch, which rebuilds
            // mix from acc and the character.
            if (acc >> (acc & 0x1f) <= 12) {
                Integer.reverse(acc);
                mix = (acc | ch) ^ acc & 0x184 ^ acc - ch;
            } else {
                // The other branch adds mix shifted logically by state & 31. A shift distance of 0
                // adds the whole mix.
                acc += mix >>> (base & 0x1f);
            }
            // lowestOneBit(shifted) ^ shifted clears the lowest set bit. For shifted 12 (binary
            // 1100) that is 8.
            mix ^= Integer.lowestOneBit(shifted) ^ shifted;
            out.append((char) (((Integer.rotateLeft(acc, 9) ^ mix ^ shifted) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines a greatest common divisor with mixed words into a long. x and y are |left| and
     * |right| computed as longs, so Integer.MIN_VALUE gives 2147483648 without overflow. Each is
     * raised by 1 to 256 from a low byte, so both start at least 1.
     */
    public long mixGcd(int left, int right) {
        int mixed = left ^ right ^ state;
        int key = Integer.reverse(mixed) ^ 0xdba750c;
        // 230323468 - (230323468 - mixed) is mixed under wraparound, so acc starts as mixed +
        // (highestOneBit(left) ^ key).
        int acc = 230323468 - (230323468 - mixed) + (Integer.highestOneBit(left) ^ key);
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The loop runs once with remaining 0, and bitCount(0) is 0, so this test is simply
            // key == mixed.
            if ((Integer.bitCount(remaining) ^ key) == mixed) {
                acc ^= Integer.bitCount(acc);
            } else {
                acc -= Integer.rotateRight(acc, mixed & 0x1f);
            }
            rounds = remaining;
        }
        int tail = key + left ^ acc * acc;
        long x = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended before the long xor, so a negative term sets all
                // high 32 bits. Trace: x = 12, y = 8 gives x = 8, y = 4, then x = 4, y = 0, and
                // prev is 4.
                return prev ^ (mixed ^ Integer.rotateLeft(acc, 9) ^ tail);
            }
            // A remainder by a positive x is below x, and both start non-negative, so y reaches 0
            // and the loop ends.
            y = prev % x;
        }
    }

    /**
     * Hashes the first 64 characters, in reading order, starting from nonce ^ state. Each
     * character drives one update and then four folding rounds. Null or empty text returns a value
     * from nonce and state alone.
     */
    public int hashStringSeeded(String text, int nonce) {
        int mixed = nonce ^ state;
        int reverse = Integer.reverse(mixed);
        int acc = 230322965;
        int key = reverse ^ 0xdba7315;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int spread = acc ^ mixed * mixed;
            acc = spread - ((spread + ch) * 31 - ((spread | ch) ^ spread & 0x1b4));
            int base = state;
            // key is shifted arithmetically by mixed's low five bits before mixed is rebuilt from
            // state and the character. The rounds below then see the new mixed.
            key = key >> (mixed & 0x1f) ^ (mixed + base) * 915;
            mixed = ((base | mixed) ^ mixed & 0x71) - (mixed & 0x3af ^ (mixed | ch));
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // ch is read in every round, so each character reaches acc four times.
                acc -= (key + acc) * 667 ^ acc * ch;
                key -= Integer.rotateRight(mixed, mixed & 0x1f);
                rounds = remaining;
            }
        }
        return Integer.rotateLeft(acc, 28) + key ^ mixed;
    }

    /**
     * Produces one byte per input byte, up to 32, seeded by nonce ^ state. acc is changed before
     * each byte is read.
     */
    public byte[] mixBytesSeeded(byte[] bytes, int nonce) {
        int mixed = nonce ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 230323021;
        int key = reverseBytes ^ 0xdba734d;
        int i = 0;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte b = bytes[i];
            acc -= Integer.rotateRight(acc, acc & 0x1f);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The body runs once with remaining 0, so this tests whether (state | acc) ^ (acc
                // & 0xeb) is positive. If it is, mixed gains key rotated by the byte's low five
                // bits; otherwise key is reshaped.
                if (((state | acc) ^ acc & 0xeb) > remaining) {
                    mixed += Integer.rotateLeft(key, b & 0x1f) - (mixed - acc);
                } else {
                    key ^= (acc | key) ^ acc & 0x196;
                }
                rounds = remaining;
            }
            key ^= mixed >> (key & 0x1f);
            mixed += (key + key) * 807;
            // + binds before ^, and the cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + key ^ mixed);
        }
        return out;
    }

    /**
     * Returns a running xor. out[0] is the first packed long, and out[i] ^ out[i - 1] recovers the
     * i-th one. Handles at most 32 elements; null gives an empty array.
     */
    public long[] accumulateSeededLongs(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230323319;
        int key = bitCount ^ 0xdba7477;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int seg = values[i];
            Integer.rotateLeft(acc, key & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix -= acc - key - (acc >> (state & 0x1f));
            }
            acc = mix - key;
            int steps = 4;
            // steps counts 4, 3, 2, 1. key is rebuilt from the element when mix * state is at most
            // steps (signed, with wraparound); otherwise mix absorbs the bit-reversed acc.
            do {
                int base = state;
                if (mix * base <= steps) {
                    key = mix ^ seg ^ (base + mix) * 727;
                } else {
                    mix ^= Integer.reverse(acc);
                }
            } while (--steps > 0);
            mix -= key + acc ^ mix - acc;
            int spread = key - (key - seg + (key >>> (seg & 0x1f)));
            int folded = spread - ((state + acc) * 201 + (Integer.bitCount(spread) ^ spread));
            key = folded + (folded >>> (acc & 0x1f));
            // The high half comes from the mixed word and the low half from acc masked to 32
            // unsigned bits, so acc's sign never reaches carry's top word.
            carry ^= (long) (Integer.rotateLeft(acc, 4) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Emits one character from codes 32 to 95 per position of the first 64 characters of text.
     * Null gives an empty string.
     */
    public String printableHash(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230323418;
        int key = bitCount ^ 0xdba74da;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int rounds = 3;
            int base;
            do {
                base = state;
                // key + base differs from key exactly when state is nonzero, since adding a
                // nonzero int always changes an int under wraparound. With state 0 all three
                // passes take the else branch; otherwise all take the first, which sets acc to
                // mix.
                if (key + base != key) {
                    acc += mix - acc;
                } else {
                    mix -= key * acc ^ mix >> (base & 0x1f);
                }
            } while (--rounds > 0);
            // base was last set inside the do-while, whose body always runs, so it holds state
            // here.
            int shifted = acc + (key >> (base & 0x1f));
            mix ^= key >> (key & 0x1f);
            int folded = shifted ^ base;
            int doubled = folded + folded;
            acc = shifted * base - doubled;
            key = folded + doubled * 97;
            int passes = 2;
            // Two passes. When acc * key is at least mix (signed, with wraparound), mix becomes
            // key squared; otherwise it becomes (mix ^ key) minus acc squared.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (acc * key >= mix) {
                    mix = key * key;
                } else {
                    mix = (mix ^ key) - acc * acc;
                }
                passes = remaining;
            }
            out.append((char) (((Integer.rotateLeft(acc, 20) ^ mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty runs returned as an
     * ArrayList; joining them gives the prefix back. Null or empty text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230323477;
        int key = bitCount ^ 0xdba7515;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<String>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(mix, acc & 0x1f) <= 23) {
                    key ^= acc;
                } else {
                    key ^= Integer.rotateRight(acc, state & 0x1f);
                }
            }
            int rounds = 4;
            // Four rounds. mix is fixed here, so key is reset to the same state + mix each round,
            // while acc loses acc ^ key each time.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key = state + mix;
                acc -= acc ^ key;
                rounds = remaining;
            }
            int spread = (acc + ch) * 839;
            acc = acc & 0x111 ^ (state | acc) ^ spread >>> (key & 0x1f);
            mix = spread ^ acc ^ acc + key;
            run = run.append(ch);
            // A run closes after this character when the low three bits of the mixed word are all
            // clear.
            if (((Integer.rotateLeft(acc, 13) ^ mix ^ key) & 7) == 0) {
                runs.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            runs.add(run.toString());
        }
        return runs;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order. Each key becomes nonce + key +
     * a lowercase hex suffix from the chain, and each value becomes its String.valueOf text. A
     * null key or value becomes "null", a null src gives an empty map, and a null nonce adds
     * nothing.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String nonce) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 230323142;
        int key = reverseBytes ^ 0xdba73c6;
        Map<String, String> dest = new LinkedHashMap<String, String>();
        if (src == null) {
            return dest;
        }
        if (nonce == null) {
            nonce = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below can always be called.
            String k0 = String.valueOf(entry.getKey());
            int h = k0.hashCode();
            for (int k = 0; k < 2; k++) {
                if (mix - acc < acc) {
                    key -= Integer.reverseBytes(mix) ^ key;
                } else {
                    acc = (mix | mix) ^ mix & 0x218;
                }
            }
            int spread = key ^ state + mix;
            mix ^= Integer.rotateRight(spread, spread & 0x1f) + ((spread | spread) ^ spread & 0x3ab);
            int same = acc - (acc - acc);
            int rotated = Integer.rotateRight(spread, same & 0x1f);
            int copy = mix | mix;
            acc = same + (rotated + (mix & 0x3b2 ^ copy));
            // The key's hashCode enters the chain here, multiplied by acc.
            key = spread ^ (h * acc ^ Integer.rotateLeft(spread, state & 0x1f));
            int steps = 3;
            do {
                if ((mix & 0x6c ^ copy) > 13) {
                    acc -= mix ^ acc;
                } else {
                    key ^= Integer.rotateRight(acc, key & 0x1f);
                }
            } while (--steps > 0);
            // toHexString writes the word as unsigned lowercase hex without leading zeros, one to
            // eight characters. Different source keys can still collide: "a" with suffix "1f" and
            // "a1" with suffix "f" both give "a1f". put then replaces the earlier value and keeps
            // the earlier position.
            dest.put(nonce + k0 + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ mix ^ key), String.valueOf(entry.getValue()));
        }
        return dest;
    }

    /**
     * Returns running differences. carry starts at 0 and each element subtracts its packed long,
     * so out[i] is minus the sum of the first i + 1 packed values, wrapping in 64 bits. Handles at
     * most 32 elements.
     */
    public long[] accumulateNegLongs(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 230322567;
        int key = reverse ^ 0xdba7187;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int h = values[i];
            Integer.highestOneBit(state);
            Integer.reverseBytes(mix);
            for (int k = 0; k < 4; k++) {
                mix -= (acc ^ mix) - (state + mix) * 369;
            }
            // acc ^ acc is zero, so seg is (key | h) ^ (key & 0x28).
            int seg = ((key | h) ^ key & 0x28) - (acc ^ acc);
            // Signed test. If shifting mix left by key's low five bits gives a smaller value, key
            // is rebuilt from seg, h and mix; otherwise seg takes a masked form of itself.
            if (mix << (key & 0x1f) < mix) {
                int scaled = state * seg + (key & 0x20d ^ (key | mix));
                key = scaled * h + mix * seg ^ scaled;
            } else {
                seg ^= (seg | key) ^ seg & 0x2ae;
            }
            acc = (key + mix ^ key * mix) + seg;
            // key - (key - h) is h, so key ends each iteration equal to the input element.
            key -= key - h;
            carry -= (long) (Integer.rotateLeft(acc, 9) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in reading order, into as many characters from codes 32 to
     * 95. Null gives an empty string.
     */
    public String encodeText(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 230323253;
        int key = reverse ^ 0xdba7435;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Passes k = 0 and 1 test mix - acc <= k. Only the first branch changes acc, so
                // only a pass taking it can send the next pass to the other branch.
                if (mix - acc <= k) {
                    acc ^= state + key + (mix ^ mix);
                } else {
                    key -= mix * acc ^ (Integer.reverse(acc) ^ acc);
                }
            }
            key ^= acc ^ ch;
            int spread = mix + acc - acc * ch;
            acc = (spread >>> (state & 0x1f)) - (spread >>> (spread & 0x1f));
            int rounds = 4;
            // The bitCount(state) term is the same in all four rounds; only acc and the character
            // drive the change.
            do {
                int step = acc - (acc * ch ^ acc + ch);
                acc = step + (Integer.bitCount(state) ^ step);
            } while (--rounds > 0);
            out.append((char) (((Integer.rotateLeft(acc, 17) + key ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies src in iteration order, renaming each key to nonce + key + a hex suffix; values
     * become their String.valueOf text unchanged. The chain reads neither the key nor the value,
     * so the suffix depends only on state and the entry's position: the third entry of any map
     * gets the same suffix.
     */
    public Map<String, String> hashMapValues(Map<String, String> src, String nonce) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 230323337;
        int key = reverse ^ 0xdba7489;
        Map<String, String> dest = new LinkedHashMap<String, String>();
        if (src == null) {
            return dest;
        }
        if (nonce == null) {
            nonce = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String k0 = String.valueOf(entry.getKey());
            acc = acc & 0x184 ^ (acc | key) ^ Integer.rotateRight(mix, acc & 0x1f);
            int steps = 3;
            do {
                // highestOneBit(key) ^ key clears key's top set bit. It is at least key for zero
                // and for negative key, where clearing bit 31 makes it non-negative, and below key
                // for positive key.
                if ((Integer.highestOneBit(key) ^ key) >= key) {
                    acc ^= Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    key ^= acc << (steps & 0x1f);
                }
            } while (--steps > 0);
            // key - (key + acc) is -acc, so key restarts from the negated acc.
            key -= key + acc;
            int[] segs = new int[2];
            int base = state;
            segs[0] = mix - base;
            segs[1] = Integer.bitCount(base) ^ acc;
            for (int k = 0; k < 2; k++) {
                key += (segs[k] + key) * 213;
            }
            mix ^= (mix | acc) ^ mix & 0x1c3;
            dest.put(nonce + k0 + Integer.toHexString(Integer.rotateLeft(acc, 29) + key ^ mix), String.valueOf(entry.getValue()));
        }
        return dest;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over |key| + 1. key changes for every
     * element, and the factor and divisor come from the chain, so the element's bit pattern does
     * not choose them.
     */
    public double[] scaleDoublesSeeded(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230322993;
        int key = bitCount ^ 0xdba7331;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            key += key - acc + (Integer.reverseBytes(state) ^ mix);
            int steps = 2;
            do {
                // Passes run with steps 2 then 1. If key rotated by acc's low five bits is below
                // steps, acc is rebuilt; otherwise mix ^= 2 * mix.
                if (Integer.rotateLeft(key, acc & 0x1f) < steps) {
                    acc = (key + mix) * 773 - (acc ^ mix);
                } else {
                    mix ^= mix + mix;
                }
            } while (--steps > 0);
            int shift = key & 0x1f;
            int base = state;
            mix = (acc << shift) + (acc - base);
            int spread = acc + (acc >> shift ^ key >>> (base & 0x1f));
            acc = spread - (((spread | base) ^ spread & 0x37b) + (base ^ mix));
            // The divisor is at least 1 and the factor is 1 to 128, so each result keeps its
            // input's sign.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 9) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Derives an int from nonce ^ state and the number of characters examined, at most 64.
     */
    public int foldString(String text, int nonce) {
        int mixed = nonce ^ state;
        int key = Integer.reverse(mixed) ^ 0xdba7463;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            Integer.rotateRight(mixed, 3);
            // Each pass adds the same amount, 1123252534 - ((state | 0xdba7463) ^ 0x62), under
            // wraparound, so after n passes mixed is its start plus n times that amount. key
            // becomes mixed - 230323299. With empty text key keeps its bit-reversed start.
            mixed = mixed - ((state | 0xdba7463) ^ 0x62) + 1123252534;
            key = 0 - (230323299 - mixed);
        }
        return Integer.rotateLeft(230323299, 16) ^ mixed ^ key;
    }

    /**
     * Buckets up to 32 ints, visited from last to first, into keys 0 to 4. Each entry is stored as
     * h ^ key, only used buckets appear, and bucket order follows first use.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 230323487;
        int key = reverse ^ 0xdba751f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> bins = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int h = values[n - 1 - i];
            int shift = h & 0x1f;
            // << binds before &, so branch is (key << shift) & 3. A shift of 2 or more clears both
            // low bits and gives case 0. Shift 0 gives key & 3 and shift 1 gives 0 or 2, so case 1
            // needs h & 31 == 0.
            int branch = key << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key ^= Integer.rotateLeft(key, state & 0x1f) + (acc >> (state & 0x1f));
                } else {
                    mix += key * acc;
                }
            } else {
                acc -= (mix << shift) - Integer.rotateLeft(mix, shift);
            }
            int spread = acc - (Integer.reverse(key) ^ mix ^ ((acc | acc) ^ acc & 0x300));
            mix ^= mix + spread ^ spread * h;
            int folded = spread - Integer.rotateLeft(mix, state & 0x1f);
            for (int step = 0; step < 4; step++) {
                // key, shifted arithmetically by its own low five bits, is compared with the pass
                // index 0 to 3; a match subtracts a key-derived term from mix.
                if (key >> (key & 0x1f) == step) {
                    mix -= Integer.highestOneBit(key) ^ key ^ (state ^ key);
                } else {
                    folded ^= folded - folded;
                }
            }
            acc = folded ^ mix - h - (folded + mix);
            // + binds before ^. The sign is cleared so % 5 gives 0 to 4.
            int bucket = ((Integer.rotateLeft(acc, 8) + key ^ mix) & 0x7fffffff) % 5;
            bins.computeIfAbsent(bucket, ignored -> new ArrayList<Integer>()).add(h ^ key);
        }
        return bins;
    }

    /**
     * Returns one int per element, up to 32. key carries across elements and changes only in cases
     * 1 and 3 below; masked and high are recomputed from state and key for every element.
     */
    public int[] rehashInts(int[] values) {
        int key = Integer.bitCount(state) ^ 0xdba745a;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (; i < n; i++) {
            int h = values[i];
            int steps = 4;
            int masked;
            int high;
            do {
                masked = (state | key) ^ key & 0x12d;
                high = Integer.highestOneBit(key) ^ key;
            } while (--steps > 0);
            int base = state;
            int spread = high - (high ^ base);
            // The low two bits of spread * state pick the case. 0 scales spread by masked, 1 adds
            // state * key to key, 2 subtracts a shifted key from masked, and 3 mixes h into key.
            int branch = spread * base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key ^= h * spread + (key + spread);
                    } else {
                        masked -= key << (base & 0x1f);
                    }
                } else {
                    key += base * key;
                }
            } else {
                spread *= masked;
            }
            // The two left rotations combine into one of ((spread & 31) + 28) mod 32 bits. For
            // spread & 31 = 5 that is 33 mod 32, a rotation by 1.
            out[i] = Integer.rotateLeft(Integer.rotateLeft(key, spread & 0x1f), 28) + key ^ masked;
        }
        return out;
    }

    /**
     * Returns running differences: out[i] is out[i - 1] minus the i-th packed long, for up to 32
     * elements.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = state;
        Integer.reverseBytes(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int h = values[i];
            int spread = (mix + 230322871) * 641 - (state ^ mix);
            int k = 0;
            int steps;
            // steps is set to 3 on every pass, including the one that exits, so the do-while
            // always starts at 3. mix becomes 2 * mix plus the constant three times before that.
            while (true) {
                steps = 3;
                if (k >= 3) {
                    break;
                }
                mix += 230322871 + mix;
                k++;
            }
            do {
                if (((spread | steps) ^ spread & 0x7b) != spread) {
                    mix ^= ((mix | h) ^ mix & 0x1ab) - Integer.rotateRight(spread, mix & 0x1f);
                } else {
                    spread ^= 0x1b74e56e ^ 230322871 * spread;
                }
            } while (--steps > 0);
            // spread - (spread - h) is h, so folded equals the element. The folded terms on the
            // next line cancel, leaving mix = bitCount(h) ^ reverse(h).
            int folded = spread - (spread - h);
            mix = Integer.bitCount(h) ^ folded ^ (Integer.reverse(h) ^ folded);
            // & binds before ^, so the low 32 bits come from the constant and the high 32 bits
            // from the shifted word; carry subtracts the result.
            carry -= 230322871 & 0xffffffffL ^ (long) (Integer.rotateLeft(230322871, 10)
                    + (folded + (230322871 - mix - ((folded | 0xdba72b7) ^ folded & 0xfc))) ^ mix) << 32;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Combines two ints and state into one int. left is read again in both branches, so argument
     * order matters to the computation.
     */
    public int combinePair(int left, int right) {
        int mixed = right ^ left ^ state;
        int key = Integer.reverse(mixed) ^ 0xdba73c4;
        int acc = 230323140 - ((Integer.reverse(mixed) ^ mixed) + key * mixed);
        int sum = mixed + Integer.rotateLeft(mixed, acc & 0x1f);
        // sum ^ (sum ^ key) is key, so spread starts equal to key.
        int spread = sum ^ (sum ^ key);
        int low = (Integer.lowestOneBit(key) ^ key) - ((acc | key) ^ key & 0xfd);
        int base = state;
        int folded;
        // True when shifting key left by state's low five bits gives a smaller signed value.
        if (key << (base & 0x1f) < key) {
            spread -= left + spread;
            folded = low + (key >> (base & 0x1f));
        } else {
            folded = low ^ left + spread;
        }
        int steps = 4;
        // folded is fixed here, so the four rounds evolve only key, each from the previous key.
        do {
            int scaled = (key + folded) * 511;
            key = scaled ^ (folded + scaled) * 367 + (state + scaled) * 391;
        } while (--steps > 0);
        return Integer.rotateLeft(folded, 9) ^ spread ^ key;
    }

    /**
     * Returns one int per element, up to 32, with acc and key chained across elements. mix is
     * never reassigned, so it equals state throughout.
     */
    public int[] scrambleInts(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 230322851;
        int key = reverseBytes ^ 0xdba72a3;
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (; i < n; i++) {
            int h = values[i];
            int shift = h & 0x1f;
            int spread = key - state;
            acc = acc ^ (key >> shift ^ (key + mix) * 9) ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ spread * h);
            int rounds = 2;
            // The body runs twice, with remaining 1 then 0. Integer.reverse(1) is
            // Integer.MIN_VALUE and reverse(0) is 0, so only the first round xors in the sign bit.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                spread += Integer.rotateRight(spread, shift) - (spread + h) * 987;
                acc += (Integer.reverse(remaining) ^ spread) + ((mix | acc) ^ mix & 0x2d4);
                rounds = remaining;
            }
            key = spread ^ mix - acc;
            // + binds before ^: rotated acc plus key, xored with mix.
            out[i] = Integer.rotateLeft(acc, 30) + key ^ mix;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over |masked| + 1. Both come from the
     * element's low 32 pattern bits and the chain, so the divisor varies per element.
     */
    public double[] mixDoubles(double[] values) {
        int mix = state;
        Integer.reverse(mix);
        int i = 0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int acc = 230322828;
        for (; i < n; i++) {
            int look = (int) Double.doubleToLongBits(values[i]);
            int spread = acc ^ ((acc | look) ^ acc & 0x2cc);
            // mix ^ (mix ^ look) is look, so mix restarts each element as the low 32 bits of the
            // pattern.
            mix ^= mix ^ look;
            int copy = spread | spread;
            int masked = spread & 0x320 ^ copy;
            // - binds before &, so branch is (mix - spread) & 3.
            int branch = mix - spread & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= look * masked ^ spread + look;
                    } else {
                        mix ^= masked - state - (Integer.lowestOneBit(masked) ^ mix);
                    }
                } else {
                    mix += spread & 0x2c5 ^ copy ^ masked * spread;
                }
            } else {
                masked += spread - look - (spread - masked);
            }
            acc = spread + mix * mix;
            // The divisor is at least 1 and the factor 1 to 128, so the sign of the input is kept.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) + masked ^ mix) & 0x7f) + 1.0) / (Math.abs((double) masked) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty runs returned as an
     * ArrayList that joins back to the prefix. Null or empty text gives an empty list.
     */
    public List<String> splitBoundaries(String text) {
        int mix = state;
        int key = Integer.bitCount(mix) ^ 0xdba724e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<String>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int spread = key + (mix ^ mix);
            Integer.bitCount(230322766);
            // mix is rebuilt from the constant shifted right by the character's low five bits and
            // the bit-reversed previous mix, so each character and its predecessors shape the
            // chain.
            mix = (230322766 >> (ch & 0x1f)) - (Integer.reverse(mix + (spread - spread)) ^ 0xdba724e);
            key = Integer.rotateLeft(230322766, 14);
            for (int k = 0; k < 2; k++) {
                key = 230322248 - (state + mix) * 961;
            }
            run = run.append(ch);
            // A run closes after this character when bit 2 of the mixed word is clear.
            if (((Integer.rotateLeft(230322766, 31) + key ^ mix) & 4) == 0) {
                runs.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            runs.add(run.toString());
        }
        return runs;
    }

    /**
     * Scales up to 32 doubles by 1 to 128 over |key| + 1. key changes only when key >>> shift
     * equals mix, so the divisor can differ between elements.
     */
    public double[] weightDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230322769;
        int key = bitCount ^ 0xdba7251;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int look = (int) Double.doubleToLongBits(values[i]);
            int shift = look & 0x1f;
            // shift is the low five bits of the element's pattern. Only equality of the logical
            // shift with mix makes key a rotation of mix; otherwise acc absorbs a term built from
            // the element's lowest set bit.
            if (key >>> shift != mix) {
                int spread = acc ^ Integer.rotateRight(acc, key & 0x1f) - (Integer.lowestOneBit(look) ^ mix);
                acc = spread + (state + spread) * 969;
            } else {
                key = Integer.rotateRight(mix, shift);
            }
            int folded = mix ^ (acc >>> (acc & 0x1f)) + ((state | mix) ^ mix & 0x7d);
            for (int k = 0; k < 2; k++) {
                acc = folded + key;
            }
            acc ^= folded << (state & 0x1f);
            mix = Integer.highestOneBit(look) ^ acc;
            // The divisor is at least 1 and the factor is 1 to 128, so the input's sign is kept.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 30) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        // Seeding with state ^ target makes the whole chain depend on target, so the same array
        // can match at different indices for different targets.
        int mixed = state ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 230323421;
        int key = reverseBytes ^ 0xdba74dd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int h = values[i];
            mixed += (acc + key) * 715 - ((state | acc) ^ acc & 0x3be);
            int spread = acc + (Integer.rotateLeft(acc, mixed & 0x1f) - (mixed - h));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In each of three rounds, unless key with its lowest set bit cleared equals
                // spread, mixed becomes -h, because mixed - (mixed + h) is -h.
                if ((Integer.lowestOneBit(key) ^ key) != spread) {
                    mixed -= mixed + h;
                } else {
                    key ^= (key >>> (remaining & 0x1f)) + (Integer.reverseBytes(state) ^ spread);
                }
                rounds = remaining;
            }
            acc = spread + (key >> (mixed & 0x1f));
            // There is no early exit: every element up to 32 still advances the chain after a
            // match.
            if ((Integer.rotateLeft(acc, 22) + key ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes one seed with state into an int through a four-step key loop and a three-step fold.
     */
    public int mixSingle(int seed) {
        int mixed = seed ^ state;
        int key = Integer.reverse(mixed) ^ 0xdba7184;
        int spread = 0xdba7184 ^ mixed - key;
        int steps = 4;
        do {
            // key + steps == steps holds exactly when key is 0. Otherwise key becomes (key +
            // mixed) * 899.
            if (key + steps == steps) {
                mixed ^= spread * spread - ((spread | key) ^ spread & 0x3aa);
            } else {
                key = (key + mixed) * 899;
            }
        } while (--steps > 0);
        int doubled = (key + key) * 457;
        int folded = doubled - ((spread + doubled) * 845 + ((doubled | spread) ^ doubled & 0xfb));
        int tail = key - folded - ((spread | key) ^ key & 0x30);
        for (int k = 0; k < 3; k++) {
            int base = state;
            // folded and state are fixed in this loop, so all three passes take the same branch,
            // chosen by whether folded * state is at least 7 (signed).
            if (folded * base >= 7) {
                key -= Integer.rotateLeft(folded, folded & 0x1f);
            } else {
                key += folded >> (base & 0x1f) ^ (Integer.bitCount(tail) ^ folded);
            }
        }
        // + binds before ^: folded xored with rotated tail plus key.
        return folded ^ Integer.rotateLeft(tail, 31) + key;
    }

    /**
     * Emits one character from codes 32 to 95 per position of the first 64 characters. Null gives
     * an empty string.
     */
    public String maskText(String text) {
        int mix = state;
        int key = 0xdba723d ^ Integer.reverseBytes(mix);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            // rotated is fixed while mix can change, so the signed test mix - rotated > k may
            // switch branches across passes k = 0 to 3.
            for (int k = 0; k < 4; k++) {
                if (mix - rotated > k) {
                    mix += (key + mix) * 93 - (rotated >>> (rotated & 0x1f));
                } else {
                    key -= state + rotated + (Integer.bitCount(k) ^ mix);
                }
            }
            int doubled = rotated + rotated;
            int spread = doubled + (mix ^ doubled);
            // spread is built from twice rotated and mix, so subtracting it ties the next
            // position's mix to this one.
            mix -= spread;
            out.append((char) (((Integer.rotateLeft(spread, 17) - key ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty runs that join to
     * the reversed prefix. A run closes when bits 1 and 2 of the mixed word are both clear.
     */
    public List<String> splitReversed(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 230322746;
        int key = reverse ^ 0xdba723a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<String>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int spread = key - (state * mix ^ mix + key);
            key = spread + (acc * spread + (mix + spread) * 745);
            mix -= key - key;
            // The rotated acc is compared with the character code. A mismatch changes key and mix;
            // a match changes acc.
            if (Integer.rotateRight(acc, mix & 0x1f) != ch) {
                key += ((acc | acc) ^ acc & 0x1a6) - Integer.rotateRight(acc, acc & 0x1f);
                mix ^= mix * key;
            } else {
                acc += (key + ch) * 411 - (acc + acc) * 119;
            }
            run = run.append(ch);
            if (((Integer.rotateLeft(acc, 2) + key ^ mix) & 6) == 0) {
                runs.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            runs.add(run.toString());
        }
        return runs;
    }

    /**
     * Reduces up to 32 longs to one long. A null array returns the value packed from the starting
     * words.
     */
    public long hashLongs(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 230323365;
        int key = bitCount ^ 0xdba74a5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // value ^ (value >>> 32) is the fold Long.hashCode uses, so longs with equal folds
            // feed the chain identically.
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            int base = state;
            int spread = mix ^ rotated + acc * base;
            int sum;
            // The first branch needs highestOneBit(state) ^ acc to equal key exactly. It lowers
            // key and sets sum to acc + spread; otherwise sum is acc - (spread ^ acc).
            if ((Integer.highestOneBit(base) ^ acc) == key) {
                key -= (key | spread) ^ key & 0xbc;
                sum = acc + spread;
            } else {
                sum = acc - (spread ^ acc);
            }
            int steps = 3;
            do {
                // key and state are fixed inside, so all three passes take the same branch: grow
                // spread, or reshape sum.
                if ((state ^ key) >= key) {
                    spread += (sum | folded) ^ sum & 0x118;
                } else {
                    sum ^= (key + spread) * 573 ^ (spread ^ key);
                }
            } while (--steps > 0);
            mix = spread + ((Integer.highestOneBit(key) ^ key) + (Integer.bitCount(state) ^ sum));
            Integer.rotateRight(key, sum & 0x1f);
            acc = key >>> shift;
            key = (folded + acc) * 209;
        }
        // High 32 bits from the mixed word, low 32 bits from acc masked unsigned.
        return (long) (Integer.rotateLeft(acc, 19) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters, in reading order, into nine bins with weights 1 to 4. Totals
     * lie between the character count and four times it.
     */
    public int[] histogram9(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 230323323;
        int key = reverseBytes ^ 0xdba747b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In each of two rounds, a value of (acc | key) ^ (acc & 0x107) above 2 sets key
                // to (acc + ch) * 913; otherwise mix is rebuilt.
                if (((acc | key) ^ acc & 0x107) > 2) {
                    key = (acc + ch) * 913;
                } else {
                    mix = (mix >>> (state & 0x1f)) - (key - acc);
                }
                rounds = remaining;
            }
            int spread = acc ^ mix ^ mix + ch;
            int scaled = spread ^ (spread + spread) * 657;
            int folded = scaled + (scaled ^ ch);
            // The low two bits of folded ^ mix pick the case. 0 xors 2 * folded into key, 1 shifts
            // folded into mix, and 2 or 3 leave the chain as it is.
            int branch = (folded ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.reverseBytes(mix);
                } else {
                    mix ^= folded << (state & 0x1f);
                }
            } else {
                key ^= folded + folded;
            }
            acc = Integer.rotateLeft(key, mix & 0x1f) ^ ((ch | mix) ^ mix & 0x224 ^ key + key);
            // % 9 of a sign-cleared word gives an index from 0 to 8.
            hist[((Integer.rotateLeft(acc, 22) + key ^ mix) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts up to 32 words under generated names. Each name is the trimmed word, with null as
     * empty, followed by a hex suffix from 0 to 1f. The value counts the words that produced that
     * exact name, in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 230322534;
        int key = reverseBytes ^ 0xdba7166;
        int w = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < w; i++) {
            String word = words[i];
            // A null word contributes hash 0 instead of failing.
            int hash = word == null ? 0 : word.hashCode();
            int high = Integer.highestOneBit(acc) ^ key;
            int base = state;
            int spread = mix ^ (high ^ (mix + base) * 287);
            // The low two bits of acc * spread pick the case. 0 sets key, 1 leaves the chain
            // alone, 2 makes acc the word's hash since acc - (acc - hash) is hash, and 3
            // multiplies acc by 1 - state.
            int branch = acc * spread & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            acc -= base * acc;
                        }
                    } else {
                        acc -= acc - hash;
                    }
                } else {
                    Integer.bitCount(spread);
                }
            } else {
                key = spread ^ base;
            }
            int product = acc * key;
            int current = state;
            acc = acc * current ^ product;
            mix = Integer.rotateRight(key, current & 0x1f) + (acc - key);
            String original = words[i];
            // Masking with 0x1f limits the suffix to one or two lowercase hex digits. For example,
            // " x " with masked word 26 becomes "x1a".
            String name = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) + key ^ mix) & 0x1f);
            Integer previous = counts.get(name);
            // The first occurrence of a name stores 1, and each repeat stores one more than the
            // previous count.
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64 entries. The chain is seeded with the unclamped count, so 64 and 100 give lists of equal
     * length but different values.
     */
    public List<Long> longSequence(int count) {
        int mixed = state ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 230322952;
        int key = reverseBytes ^ 0xdba7308;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // position runs from limit - 1 down to 0.
            int position = limit - 1 - i;
            mixed = mixed + ((key | position) ^ key & 0x51) + (position ^ key);
            for (int k = 0; k < 4; k++) {
                // The test reads only acc, which is fixed in this loop, so all four passes take
                // the same branch.
                if (Integer.rotateLeft(acc, acc & 0x1f) <= acc) {
                    mixed -= (Integer.reverse(state) ^ acc) + (key + key) * 117;
                } else {
                    key = Integer.reverseBytes(key) ^ mixed;
                }
            }
            acc -= (acc >>> (mixed & 0x1f)) - (acc - mixed);
            for (int k = 0; k < 3; k++) {
                acc ^= acc ^ acc;
            }
            // High 32 bits from the mixed word, low 32 bits from acc masked unsigned.
            out.add((long) (Integer.rotateLeft(acc, 1) - key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, from nonce ^ state. Empty text
     * returns a value from nonce and state alone.
     */
    public int digestString(String text, int nonce) {
        int mixed = nonce ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 230322928;
        int key = reverseBytes ^ 0xdba72f0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int spread = key - ((Integer.bitCount(key) ^ acc) - acc * key);
            int base = state;
            int folded = mixed ^ (spread + base ^ ((acc | ch) ^ acc & 0x230));
            int sum = folded + (spread - base ^ (folded ^ ch));
            // The counted loop runs exactly once, setting acc from step once per character.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = spread - ch ^ Integer.rotateRight(sum, sum & 0x1f);
                acc = step + (sum + step) * 881;
                rounds = remaining;
            }
            key = spread + (ch + acc ^ ((acc | sum) ^ acc & 0x1af));
            // A signed comparison of sum ^ key with acc picks which formula rebuilds mixed for the
            // next character.
            if ((sum ^ key) >= acc) {
                mixed = sum ^ (Integer.rotateRight(sum, state & 0x1f) ^ (acc + sum) * 179);
            } else {
                mixed = ((state | key) ^ key & 0x135) + (sum + key) * 601;
            }
        }
        return Integer.rotateLeft(acc, 6) + key ^ mixed;
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty runs returned as an array
     * that joins back to the prefix. A run closes when bits 1 and 2 of the mixed word are clear.
     */
    public String[] splitChunks(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 230322889;
        int key = reverse ^ 0xdba72c9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int base = state;
            int spread = acc - ((mix | base) ^ mix & 0x269);
            int doubled = mix + mix;
            int branch = doubled & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= spread << (base & 0x1f) ^ key - key;
                    } else {
                        spread += mix * mix ^ doubled;
                    }
                } else {
                    spread = spread + spread ^ (Integer.highestOneBit(mix) ^ key);
                }
            } else {
                key -= Integer.bitCount(ch) ^ key ^ Integer.rotateLeft(mix, spread & 0x1f);
            }
            int folded = mix ^ (Integer.reverse(ch) ^ spread);
            // acc is spread with its lowest set bit cleared; spread 12 gives 8.
            acc = spread - (Integer.lowestOneBit(spread) ^ spread);
            mix = folded ^ (folded + acc) * 137 + Integer.rotateRight(folded, state & 0x1f);
            run = run.append(ch);
            if (((Integer.rotateLeft(acc, 4) - key ^ mix) & 6) == 0) {
                runs.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            runs.add(run.toString());
        }
        return runs.toArray(new String[runs.size()]);
    }

    /**
     * A new Mixer2 is created on every call. Its mixInt result for value, xored with state, seeds
     * the chain.
     */
    public int remix(int value) {
        int mixed = new Mixer2().mixInt(value) ^ state;
        int key = Integer.reverse(mixed) ^ 0xdba71a8;
        Integer.rotateLeft(mixed, key & 0x1f);
        for (int k = 0; k < 4; k++) {
            key ^= state + 230322600 - mixed * mixed;
        }
        // + binds before ^: the self-rotated mixed xored with rotated state ^ key plus key.
        return Integer.rotateLeft(mixed, mixed & 0x1f) ^ Integer.rotateLeft(state ^ key, 3) + key;
    }

    /**
     * Maps the first 64 characters, in reading order, to as many characters from codes 32 to 95.
     * Null gives an empty string.
     */
    public String mangleText(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 230323242;
        int key = reverseBytes ^ 0xdba742a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int spread = mix - (Integer.reverse(mix) ^ mix);
            acc ^= Integer.rotateRight(acc, state & 0x1f);
            int folded = key - ((acc + key) * 311 - (spread + key) * 415);
            mix = spread - (ch ^ folded);
            key = mix - acc - (mix - folded);
            // If (acc | key) ^ (acc & 0x380) is at most mix (signed), mix drops by key shifted by
            // state's low five bits; otherwise acc gains mix - state.
            if (((acc | key) ^ acc & 0x380) <= mix) {
                mix -= key >> (state & 0x1f);
                key += acc ^ acc;
            } else {
                acc += mix - state;
            }
            Integer.reverse(key);
            // key, mix and state are fixed here, so three xors of the same term leave acc xored
            // with it once.
            for (int k = 0; k < 3; k++) {
                acc ^= key >>> (mix & 0x1f) ^ (state ^ mix);
            }
            out.append((char) (((Integer.rotateLeft(acc, 31) - key ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Computes the greatest common divisor of |left| and |right| as longs, each raised by 1 to
     * 256, and xors it with mixed words. Both Euclid inputs start at least 1, so the loop ends.
     */
    public long combineGcd(int left, int right) {
        int mixed = left ^ right ^ state;
        int key = 0xdba7446 ^ Integer.reverse(mixed);
        int spread = (key ^ left) + Integer.rotateLeft(key, 6);
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // In each of two rounds, equality of spread shifted by key's low five bits with mixed
            // adds a term; otherwise mixed ^= spread ^ mixed sets mixed to spread.
            if (spread << (key & 0x1f) == mixed) {
                mixed += spread ^ key ^ Integer.rotateLeft(spread, left & 0x1f);
            } else {
                mixed ^= spread ^ mixed;
            }
            rounds = remaining;
        }
        for (int k = 0; k < 2; k++) {
            mixed += mixed - spread ^ mixed >>> (key & 0x1f);
        }
        int base = state;
        int tail = (key + base) * 515 ^ (spread + base) * 337;
        // mixed - mixed is zero, so folded equals spread.
        int folded = spread - (mixed - mixed);
        long x = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) right) + (folded & 0xff) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // - binds before ^, so the int term is mixed ^ (rotated folded - tail),
                // sign-extended before the xor with the divisor.
                return prev ^ (mixed ^ Integer.rotateLeft(folded, 30) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Maps the first 64 characters, read from last to first, to as many characters from codes 32
     * to 95.
     */
    public String scrambleReversed(String text) {
        int mix = state;
        Integer.bitCount(mix);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 230322804;
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int shift = acc & 0x1f;
            // The arithmetic shift keeps acc's sign, so a negative acc adds a negative amount to
            // mix.
            int shifted = acc >> shift;
            mix += shifted;
            int spread = acc - mix ^ (mix ^ mix) ^ (state + acc) * 219 - (mix - acc);
            for (int k = 0; k < 2; k++) {
                // spread and acc are fixed, but the first pass may replace mix, so the second pass
                // can take the other branch.
                if (Integer.rotateRight(mix, shift) > acc) {
                    mix = spread >> shift ^ acc - spread;
                } else {
                    mix = (acc + acc) * 671;
                }
            }
            // acc is reassigned only here, when its logical shift equals mix; otherwise it carries
            // unchanged to the next character.
            if (acc >>> shift == mix) {
                int folded = acc ^ (Integer.highestOneBit(ch) ^ mix);
                acc = folded + ((folded + folded) * 295 ^ folded * mix);
            } else {
                spread ^= shifted + (mix << (state & 0x1f));
            }
            out.append((char) (((Integer.rotateLeft(acc, 15) + spread ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reduces up to 16 rows of up to 16 cells to a long, skipping null rows. Each cell adds cell *
     * folded to key and resets mix to key - folded.
     */
    public long hashMatrixAlt(int[][] m) {
        int mix = state;
        int key = Integer.reverseBytes(mix) ^ 0xdba74ef;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int look = m[r][c];
                    int spread = Integer.rotateRight(mix, look & 0x1f) - (230323439 + look) * 61;
                    Integer.rotateRight(230323439, key & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        // Each pass multiplies spread by 1 + state under wraparound, so four
                        // passes multiply it by (1 + state) to the fourth.
                        spread += state * spread;
                    }
                    int folded = spread - ((0xdba74ef ^ spread) - (spread - spread));
                    key += look * folded;
                    mix = key - folded;
                }
            }
        }
        return (long) (Integer.rotateLeft(230323439, 2) - key ^ mix) << 32 ^ 230323439 & 0xffffffffL;
    }

    /**
     * Copies src in iteration order, renaming each key to nonce + key + a hex suffix from a chain
     * that reads each key's hashCode. Values become their String.valueOf text, with null as
     * "null".
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String nonce) {
        int mix = state;
        int key = 0xdba73d3 ^ Integer.reverseBytes(mix);
        Map<String, String> dest = new LinkedHashMap<String, String>();
        if (src == null) {
            return dest;
        }
        if (nonce == null) {
            nonce = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String k0 = String.valueOf(entry.getKey());
            int h = k0.hashCode();
            int product = key * mix;
            int spread;
            // Signed test of key * mix + key against the hash h. At most h builds spread from
            // rotations and reshapes key; otherwise spread is -mix, since product - (mix +
            // product) is -mix.
            if (product + key <= h) {
                spread = product ^ (Integer.rotateLeft(key, h & 0x1f) ^ product << (product & 0x1f));
                key ^= (Integer.highestOneBit(key) ^ key) - (mix ^ spread);
            } else {
                spread = product - (mix + product);
            }
            int folded = h + spread ^ spread;
            // Only the value 3 in the low two bits of highestOneBit(state) ^ mix changes mix at
            // this step.
            int branch = (Integer.highestOneBit(state) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= key - folded ^ folded << (folded & 0x1f);
                    }
                } else {
                    mix += key ^ key;
                }
            }
            mix -= ((mix | folded) ^ mix & 0x11b) - (state ^ folded);
            key = mix - folded;
            // Distinct source keys can produce the same new key, and the later put replaces the
            // value.
            dest.put(nonce + k0 + Integer.toHexString(Integer.rotateLeft(folded, 4) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return dest;
    }

    /**
     * Produces one byte per input byte, up to 32, seeded by nonce ^ state.
     */
    public byte[] foldBytes(byte[] bytes, int nonce) {
        int mixed = nonce ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 230322657;
        int key = reverseBytes ^ 0xdba71e1;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            mixed += key ^ mixed;
            int spread = key ^ key + acc;
            // mixed is fixed here, so the test moves only when spread does. Once the acc branch
            // runs, spread stays put and every remaining pass takes that branch too.
            for (int k = 0; k < 4; k++) {
                if (mixed - spread > 21) {
                    spread = (state + acc) * 285;
                } else {
                    acc = (acc + mixed) * 201 + (mixed + k) * 365;
                }
            }
            key = spread ^ ((state | spread) ^ spread & 0x217);
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 17) - key ^ mixed);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read from last to first, into ten bins with weights 1 to 4.
     */
    public int[] histogram10(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 230323086;
        int key = reverseBytes ^ 0xdba738e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            mix ^= (mix | key) ^ mix & 0x171;
            // Signed test (key ^ acc) > key: true grows mix and mixes the character into acc;
            // false changes only key.
            if ((key ^ acc) > key) {
                mix += mix - key;
                acc ^= Integer.rotateLeft(mix, ch & 0x1f) + (state + mix);
            } else {
                key += (mix | key) ^ mix & 0x27;
            }
            int base = state;
            int spread = key ^ (mix - base ^ acc >>> (key & 0x1f));
            int sum = acc + ((acc >>> (acc & 0x1f)) + (Integer.bitCount(base) ^ acc));
            acc = sum - (Integer.rotateLeft(sum, spread & 0x1f) ^ spread + mix);
            key = spread ^ (acc >> (state & 0x1f)) - (spread ^ spread);
            // % 10 of a sign-cleared word gives 0 to 9.
            hist[((Integer.rotateLeft(acc, 10) ^ mix ^ key) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Reduces the first 64 characters, read from last to first, with nonce ^ state to an int. Null
     * or empty text leaves the starting words as they are.
     */
    public int reduceString(String text, int nonce) {
        int mixed = nonce ^ state;
        int reverse = Integer.reverse(mixed);
        int acc = 230322702;
        int key = reverse ^ 0xdba720e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            mixed = (key | mixed) ^ key & 0x20d ^ key * mixed ^ mixed;
            int steps = 3;
            do {
                // In each of three passes, if key ^ mixed is at most 19 (signed, so any negative
                // xor counts), key absorbs state, mixed and the character. Otherwise key drops by
                // mixed rotated by its own low five bits.
                if ((key ^ mixed) <= 19) {
                    key ^= Integer.reverse(state) ^ mixed ^ mixed + ch;
                } else {
                    key -= Integer.rotateRight(mixed, mixed & 0x1f);
                }
            } while (--steps > 0);
            int spread = acc + (key - state + (key - ch));
            // >> is arithmetic, so a negative spread stays negative after the shift.
            acc = spread + ((spread >> (key & 0x1f)) + (spread - key));
        }
        return Integer.rotateLeft(acc, 13) ^ mixed ^ key;
    }
}
