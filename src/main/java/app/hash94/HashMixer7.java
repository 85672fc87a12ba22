/*
 * Scrambles strings, int, long, byte and double arrays, small matrices, string maps and plain ints
 * into hashes, bucket counts, printable text, split pieces, grouped or sorted mixed values, and
 * packed longs. Every method starts its own local mix, acc and carry words from the shared state
 * field, often xored with a seed, count or needle argument, together with a method-specific
 * constant. It then folds the capped input through those words and packs the final words into its
 * result. No method writes state or keeps anything between calls, so calls need no order and
 * repeat exactly while state is unchanged, apart from chainInt's call into MixHasher5. Input is
 * read as a prefix of at most 64 chars, 32 entries or 16 by 16 cells, and null input counts as
 * empty.
 */
package app.hash94;

import app.hash130.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bounded integer mixing routines over strings, arrays, matrices and maps.
 * Strings are capped at 64 chars, arrays at 32 entries and matrices at 16x16.
 */
public final class HashMixer7 {

    /**
     * Set once by the constructor and final afterwards; the methods below take their starting
     * words from state, and several accept a parameter with this same name that shadows it.
     */
    public final long seed;
    /**
     * The shared starting word: each call copies it, or xors it with an argument, into its local
     * mix and reads it again inside the loops. Nothing in this class assigns it, but it is public
     * and mutable, so any outside change alters every later result. Keep it fixed between calls
     * whose outputs must match.
     */
    public int state = 692479;

    /** Sets the fixed seed; the state word starts at its initial value. */
    public HashMixer7() {
        this.seed = 483912039L;
    }

    /** Counts the chars of a text into 16 mixed buckets. */
    public int[] countBuckets(String input) {
        // All working words are locals started from state, so two calls with the same text and
        // state give the same counts whatever ran before.
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912630;
        int carry = reverse ^ 0x1cd7ebb6;
        String s = input == null ? "" : input;
        // Only the first 64 chars are read, so a 100-char text counts as its first 64. An empty or
        // null text leaves all 16 counts at zero.
        int k = Math.min(64, s.length());
        int[] c = new int[16];
        for (int i = 0; i < k; i++) {
            char ch = s.charAt(i);
            int step = acc ^ (Integer.highestOneBit(carry) ^ mix);
            int lane = carry ^ (state ^ step);
            carry = lane - step * lane;
            // The doubling and the multiply wrap on overflow like all int arithmetic here. The
            // test is signed, and on each char either carry is refolded or mix advances, never
            // both.
            if ((mix + mix) * 59 < carry) {
                int fold = carry ^ step * carry + (step - carry);
                carry = fold ^ mix ^ Integer.rotateRight(fold, step & 0x1f);
            } else {
                mix += step + step + Integer.rotateLeft(mix, mix & 0x1f);
            }
            // Four fixed rounds that read state each time. carry is fully replaced in every round,
            // so only the last round's value survives, while mix accumulates all four xors.
            for (int j = 0; j < 4; j++) {
                int rotated = Integer.rotateRight(mix, mix & 0x1f);
                int current = state;
                carry = rotated ^ (step ^ current);
                mix ^= (current + mix) * 823;
            }
            // Precedence makes this step ^ (rotateLeft(carry, ch & 0x1f) - (step - mix)). The char
            // enters only as a rotate distance, through its low five bits.
            acc = step ^ Integer.rotateLeft(carry, ch & 0x1f) - (step - mix);
            // Clearing the sign bit with 0x7fffffff keeps % 16 in 0..15 instead of giving a
            // negative index. The weight (carry & 3) + 1 is 1..4, so a text of k chars adds
            // between k and 4k to the buckets in total.
            c[((Integer.rotateLeft(acc, 12) - carry ^ mix) & 0x7fffffff) % 16] += (carry & 3) + 1;
        }
        return c;
    }

    /** Maps each char of a text to a printable character. */
    public String scrambleText(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912930;
        int carry = reverse ^ 0x1cd7ece2;
        String s = input == null ? "" : input;
        // Reads at most 64 chars; longer text is cut to its prefix and null becomes the empty
        // string.
        int k = Math.min(64, s.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < k; i++) {
            char ch = s.charAt(i);
            // The char is subtracted inside the inner bracket: step = acc + (state + acc - (mix -
            // ch)), so it shifts step by its full value.
            int step = acc + (state + acc - (mix - ch));
            acc = step - (step ^ carry ^ (step + step) * 963);
            // Precedence makes this ((acc | ch) ^ (acc & 0x2fa)) < 4. The comparison is signed, so
            // any result with the sign bit set also takes the first branch.
            if (((acc | ch) ^ acc & 0x2fa) < 4) {
                mix += carry + mix ^ Integer.rotateLeft(acc, carry & 0x1f);
                carry -= Integer.bitCount(carry) ^ carry;
            } else {
                mix = ((mix | carry) ^ carry & 0x73) + (acc >>> (ch & 0x1f));
            }
            // The shift distance is ch & 0x1f, the low five bits of the char, so chars 32 apart
            // shift acc by the same amount here.
            carry ^= (state ^ mix) - (acc << (ch & 0x1f));
            // & 0x3f keeps six bits (0..63) and + 32 lifts them to code points 32..95, so every
            // output char is printable ASCII from space to underscore. One char is emitted per
            // input char, so 10 chars in give 10 out.
            sb.append((char) (((Integer.rotateLeft(acc, 10) - carry ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Folds a matrix, each row read backwards, into one long. */
    public long mixMatrix(int[][] matrix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912344;
        int carry = reverse ^ 0x1cd7ea98;
        // A null matrix gives zero rows, and the result is built from the initial words alone.
        // More than 16 rows are cut to the first 16.
        int rows = (matrix == null) ? 0 : Math.min(16, matrix.length);
        for (int row = 0; row < rows; row++) {
            int[] r = matrix[row];
            // Null rows are skipped without touching any word, and an empty row likewise
            // contributes nothing.
            if (r == null) continue;
            int cols = Math.min(16, r.length);
            for (int col = 0; col < cols; col++) {
                // Reads the capped row right to left. For a 20-entry row cols is 16, so col 0
                // reads index 15 and col 15 reads index 0, and entries 16..19 are never read.
                int v = matrix[row][cols - 1 - col];
                int rounds = 2;
                // The do-while runs exactly twice, with rounds 2 then 1, because --rounds > 0 is
                // tested after each pass.
                do {
                    if (mix + rounds < acc) {
                        carry ^= acc + v + (carry ^ acc);
                    } else {
                        carry -= (acc + rounds) * 103;
                    }
                } while (--rounds > 0);
                mix += (carry ^ mix) - (acc + mix) * 285;
                int step = acc - (mix * carry + (carry + carry) * 319);
                int lane = (carry + state) * 815;
                acc = step ^ ((lane | step) ^ lane & 0x164);
                carry = lane ^ v * lane;
            }
        }
        // The int shifted left by 32 fills the high half, since its sign-extension bits shift out,
        // and the zero-extended acc fills the low half. So the low 32 bits of the result always
        // equal the final acc. Precedence gives (rotateLeft(acc, 10) - carry) ^ mix for the high
        // half.
        return ((long) (Integer.rotateLeft(acc, 10) - carry ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** Maps each char of a text to a printable character using a second mix. */
    public String digestText(String input) {
        int mix = state;
        // carry starts from the bit count of state (0..32) rather than its bit reversal, so this
        // method and scrambleText diverge from the first char.
        int bitCount = Integer.bitCount(mix);
        int acc = 483912729;
        int carry = bitCount ^ 0x1cd7ec19;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < k; i++) {
            char ch = s.charAt(i);
            int step = carry + (acc - ch);
            int lane = acc - mix * acc;
            int rounds = 2;
            // Two passes with rounds 2 then 1. Each pass multiplies step by (1 + mix) with
            // wraparound, then subtracts reverse(rounds) ^ lane from mix.
            do {
                step += step * mix;
                mix -= Integer.reverse(rounds) ^ lane;
            } while (--rounds > 0);
            carry = step ^ (Integer.rotateLeft(mix, step & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f));
            acc = lane * state ^ lane - mix;
            Integer.rotateRight(acc, ch & 0x1f);
            for (int j = 0; j < 2; j++) {
                // carry ^ carry is always zero, so each of the two rounds xors (carry + mix) * 169
                // into mix.
                mix ^= (carry + mix) * 169 + (carry ^ carry);
            }
            // Uses the same printable mapping as scrambleText: six bits plus 32, giving chars
            // 32..95, one per input char.
            sb.append((char) (((Integer.rotateLeft(acc, 3) ^ mix ^ carry) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Groups mixed values, read from the end, under 13 bucket keys. */
    public Map<Integer, List<Integer>> groupByBucket(int[] bits) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912930;
        int carry = reverse ^ 0x1cd7ece2;
        // At most 32 entries are read; null or empty input returns an empty map.
        int k = (bits == null) ? 0 : Math.min(32, bits.length);
        // TreeMap iterates keys in ascending order within 0..12, and only keys that received at
        // least one value are present.
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < k; i++) {
            // Walks backwards over the capped prefix, not over the array's tail. For a 40-entry
            // array k is 32, so i = 0 reads index 31 and i = 31 reads index 0.
            int v = bits[k - 1 - i];
            int step = acc - ((mix | mix) ^ mix & 0x327);
            int lane = step + (carry + v + ((step | v) ^ step & 0x277));
            // Three rounds that each rewrite carry from the same lane and mix. lane's low five
            // bits pick the left-shift width.
            for (int j = 0; j < 3; j++) {
                carry = carry - ((lane << (lane & 0x1f)) + (mix + lane) * 93) + lane * mix;
            }
            acc = lane + (mix >>> (carry & 0x1f));
            // The sign bit is cleared before % 13 so keys stay in 0..12; a masked value of 40
            // lands under key 1.
            int key = ((Integer.rotateLeft(acc, 11) ^ mix ^ carry) & 0x7fffffff) % 13;
            List<Integer> lst = m.get(key);
            // Creates the list the first time a key is hit. Later values with the same key are
            // appended in processing order, and duplicates are kept.
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(key, lst); }
            // Stores the input xored with the current carry, not the input itself.
            lst.add(Integer.valueOf(v ^ carry));
        }
        return m;
    }

    /** Folds a long array into one long; only the entry count affects the result. */
    public long foldLongs(long[] xs) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912894;
        int carry = reverse ^ 0x1cd7ecbe;
        // Null input gives zero rounds, and the result comes from the initial words alone.
        int k = (xs == null) ? 0 : Math.min(32, xs.length);
        for (int i = 0; i < k; i++) {
            long v = xs[k - 1 - i];
            int step = ((state | mix) ^ mix & 0x394) - Integer.rotateLeft(mix, mix & 0x1f);
            // highestOneBit keeps a single set bit, or zero for zero, so it contributes one bit
            // position rather than a magnitude.
            mix = (Integer.highestOneBit(step * step + (mix ^ Integer.lowestOneBit(step))) ^ step) - (step + step);
            acc = step - Integer.rotateRight(step, mix & 0x1f);
            Integer.lowestOneBit(mix);
            // Both rounds subtract the same amount, reverseBytes(carry) ^ carry, because nothing
            // in this method reassigns carry.
            for (int j = 0; j < 2; j++) {
                mix -= Integer.reverseBytes(carry) ^ carry;
            }
        }
        // Packs as in mixMatrix: the high half holds (rotateLeft(acc, 3) ^ mix ^ carry) and the
        // low 32 bits are exactly the final acc.
        return ((long) (Integer.rotateLeft(acc, 3) ^ mix ^ carry) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** Returns the running difference of mixed longs derived from each int. */
    public long[] prefixSums(int[] input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912475;
        int carry = reverse ^ 0x1cd7eb1b;
        // The output has one slot per read entry, k at most 32; null input gives an empty array.
        int k = (input == null) ? 0 : Math.min(32, input.length);
        long[] out = new long[k];
        long running = 0L;
        for (int i = 0; i < k; i++) {
            int v = input[i];
            // Precedence gives mix += (mix + carry) ^ (lowestOneBit(v) ^ acc). lowestOneBit keeps
            // v's lowest set bit, so 12 gives 4 and 0 gives 0.
            mix += mix + carry ^ (Integer.lowestOneBit(v) ^ acc);
            int step = acc + v - (carry ^ mix);
            // The left side is (state | mix) ^ (mix & 0x109). The first branch runs only on an
            // exact 32-bit equality with step; otherwise only acc changes.
            if (((state | mix) ^ mix & 0x109) == step) {
                Integer.bitCount(mix);
                mix = (step | acc) ^ step & 0x2f7;
            } else {
                acc = ((acc | step) ^ acc & 0xbb) - (acc >>> (mix & 0x1f));
            }
            // Single-pass loop. step ^ step adds zero, and the precedence inside is mix -
            // (rotateRight(mix, mix & 0x1f) ^ (step | acc) ^ (step & 0x22c)).
            for (int j = 0; j < 1; ++j) {
                mix = mix - (Integer.rotateRight(mix, mix & 0x1f) ^ ((step | acc) ^ step & 0x22c)) + (step ^ step);
            }
            int current = state;
            acc -= (step + mix) * 209 ^ mix * current;
            int lane = step + (acc - current ^ (Integer.lowestOneBit(acc) ^ mix));
            carry = lane - (acc - v - (Integer.highestOneBit(lane) ^ acc));
            // Subtracts each packed value from a running long that wraps on overflow. out[i]
            // therefore holds minus the sum of packed values 0..i, so packed values 5 and 7 give
            // out = {-5, -12}.
            running -= ((long) (Integer.rotateLeft(acc, 26) + carry ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the needle, or -1. */
    public int indexOfMatch(int[] haystack, int needle) {
        // Xoring the needle into the start makes the same haystack produce different mixed values
        // for different needles.
        int mix = state ^ needle;
        int reverse = Integer.reverse(mix);
        int acc = 483912078;
        int carry = reverse ^ 0x1cd7e98e;
        int k = (haystack == null) ? 0 : Math.min(32, haystack.length);
        int hit = -1;
        for (int i = 0; i < k; i++) {
            int v = haystack[i];
            // Four rounds that do not read v. carry += (2 * carry) * 249 multiplies carry by 499
            // with wraparound, and mix drops by carry rotated right by state's low five bits.
            for (int j = 0; j < 4; j++) {
                carry += (carry + carry) * 249;
                mix -= Integer.rotateRight(carry, state & 0x1f);
            }
            int lane = acc ^ (carry + acc) * 765;
            int shift = v & 0x1f;
            mix += mix * lane + (carry >> shift);
            // >>> binds tighter than &, so the case comes from two bits of mix taken at position
            // state & 0x1f; default covers the value 3.
            switch (mix >>> (state & 0x1f) & 3) {
                case 0: mix = carry << shift; break;
                case 1: mix ^= (lane + lane) * 243; break;
                case 2: lane ^= Integer.rotateLeft(mix, mix & 0x1f); break;
                default: lane += (lane + carry) * 521;
            }
            int fold = lane + (Integer.lowestOneBit(lane) ^ carry);
            acc = fold ^ mix * mix + (carry - fold);
            // The needle is compared with the mixed word, not with v. hit is overwritten on each
            // match, so the last matching index among the first 32 wins and -1 means no match.
            if ((Integer.rotateLeft(acc, 18) ^ mix ^ carry) == needle) hit = i;
        }
        return hit;
    }

    /** Scales each double by a ratio derived from the mix. */
    public double[] scaleDoubles(double[] xs) {
        int mix = state;
        // Only mix and acc drive this method: acc starts as the constant xored with byte-reversed
        // state.
        int acc = 0x1cd7ebe2 ^ Integer.reverseBytes(mix);
        int k = (xs == null) ? 0 : Math.min(32, xs.length);
        double[] out = new double[k];
        for (int i = 0; i < k; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. For 1.0 these are all zero,
            // and they are used only as a shift distance in the else branch.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int step = acc + mix - state * mix;
            mix = mix ^ (step ^ acc) ^ acc - step;
            int lane;
            // The signed test compares (acc + mix) * 93, wrapped, with acc.
            if ((acc + mix) * 93 >= acc) {
                mix -= acc - acc + ((mix | mix) ^ mix & 0x222);
                lane = step + (step + mix ^ ((acc | step) ^ acc & 0x3b6));
            } else {
                lane = acc << (bits & 0x1f);
            }
            int fold = lane - ((lane | mix) ^ lane & 0x3ac);
            // The multiplier is 1..128 and the divisor |acc| + 1 is at least 1, so no division by
            // zero occurs. Converting acc to double before abs avoids int overflow at
            // Integer.MIN_VALUE. With multiplier 3 and acc -5, 2.0 becomes 2.0 * 3 / 6 = 1.0, and
            // NaN or infinite inputs stay NaN or infinite.
            out[i] = xs[i] * (((Integer.rotateLeft(fold, 20) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Counts the chars of a text, read backwards, into 16 mixed buckets. */
    public int[] countBucketsReversed(String input) {
        int mix = state;
        // carry starts from byte-reversed state, unlike the bit reversal in countBuckets, so the
        // two bucket methods use different starting words.
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 483912410;
        int carry = reverseBytes ^ 0x1cd7eada;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        int[] c = new int[16];
        for (int i = 0; i < k; i++) {
            // Reads the capped prefix right to left, so a 70-char text is read from index 63 down
            // to 0.
            char ch = s.charAt(k - 1 - i);
            acc += Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | carry) ^ mix & 0xa2);
            int delta;
            // The case comes from the low two bits of reverse(acc) ^ acc. Cases 2 and default
            // leave acc as set on the line above.
            switch ((Integer.reverse(acc) ^ acc) & 3) {
                case 0:
                    delta = Integer.rotateLeft(acc, carry & 0x1f) + ((carry | carry) ^ carry & 0x74);
                    acc ^= delta;
                    break;
                case 1:
                    delta = acc * ch;
                    acc ^= delta;
                    break;
                case 2: mix += mix >> (ch & 0x1f); break;
                default: carry = state ^ acc ^ (mix ^ acc);
            }
            int step = carry - ((mix | mix) ^ mix & 0x38c);
            // Parses as (mix - ch) ^ (ch ^ step).
            mix = mix - ch ^ (ch ^ step);
            carry = step - (step + acc ^ step << (state & 0x1f));
            // Uses the same bucket rule as countBuckets: sign bit cleared, then % 16, then a
            // weight of 1..4.
            c[((Integer.rotateLeft(acc, 12) ^ mix ^ carry) & 0x7fffffff) % 16] += (carry & 3) + 1;
        }
        return c;
    }

    /** Mixes two ints with the state into one int. */
    public int mixPair(int p, int q) {
        // p and q meet only here, through xor, so swapping them gives the same result, and p == q
        // reduces mix to state.
        int mix = p ^ q ^ state;
        int carry = Integer.reverse(mix) ^ 0x1cd7eb74;
        int step = mix - (carry - mix);
        int lane = -1393438159 + ((carry | step) ^ step & 0x47);
        int fold;
        if ((lane + lane) * 675 >= step) {
            // Precedence gives step ^ (rotateLeft(483912564, step & 0x1f) + (lane >>> (state &
            // 0x1f))).
            fold = step ^ Integer.rotateLeft(483912564, step & 0x1f) + (lane >>> (state & 0x1f));
        } else {
            fold = step - (step << (state & 0x1f));
        }
        int rot = Integer.rotateLeft(lane, state & 0x1f) ^ lane;
        // Parses as rot ^ ((0x1cd7eb74 ^ rot) + rotateLeft(rot, 20)).
        int spread = rot ^ (0x1cd7eb74 ^ rot) + Integer.rotateLeft(rot, 20);
        int tail = spread ^ Integer.reverse(fold) ^ (0x1cd7eb74 ^ spread);
        return fold ^ Integer.rotateLeft(483912377, 31) ^ tail;
    }

    /** Seeded hash that steps once per char of the text, from the end. */
    public int hashStringSeeded(String input, int seed) {
        // The seed argument shadows the final field, so the caller's value is what is xored with
        // state here.
        int mix = seed ^ state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 483912578;
        int carry = reverseBytes ^ 0x1cd7eb82;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        for (int i = 0; i < k; i++) {
            s.charAt(k - 1 - i);
            int shift = carry & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            int lane = Integer.rotateLeft(mix, shift) ^ rotated;
            int current = state;
            // Precedence makes the selector (acc + current) & 3. Only case 2 changes lane, which
            // feeds step on the next line.
            switch (acc + current & 3) {
                case 0: mix ^= (acc | lane) ^ acc & 0x3d5 ^ lane * acc; break;
                case 1: acc += Integer.bitCount(mix) ^ acc; break;
                case 2: lane -= (lane + acc) * 355 + (acc + acc); break;
                default: acc -= current + lane;
            }
            int step = acc - (lane ^ acc);
            int fold = step ^ mix ^ (step ^ Integer.highestOneBit(step));
            // carry is rebuilt from state and mix alone, so its previous value reaches later
            // rounds only through acc and mix.
            carry = (Integer.lowestOneBit(state) ^ mix) + (state ^ mix);
            acc = fold + ((mix ^ carry) - fold * mix);
        }
        // Combines the three words as rotateLeft(acc, 13) ^ mix ^ carry; an empty or null text
        // returns this from the initial words.
        return Integer.rotateLeft(acc, 13) ^ mix ^ carry;
    }

    /** Seeded hash that steps once per char of the text, with a small scratch array. */
    public int hashStringMixed(String input, int seed) {
        // The seed argument shadows the field and is xored with state to start mix.
        int mix = seed ^ state;
        int carry = Integer.reverse(mix) ^ 0x1cd7e988;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        for (int i = 0; i < k; i++) {
            s.charAt(k - 1 - i);
            int[] buf = new int[3];
            int current = state;
            // Precedence gives carry += ((mix | current) ^ (mix & 0x10)) - (carry ^ mix).
            carry += ((mix | current) ^ mix & 0x10) - (carry ^ mix);
            int step = mix + ((current + carry) * 459 - (0x1cd7e988 | carry));
            buf[0] = step - (Integer.rotateRight(carry, carry & 0x1f) ^ Integer.rotateRight(step, step & 0x1f)) - carry;
            buf[1] = 0;
            buf[2] = Integer.bitCount(carry) ^ 0x1cd7e988;
            for (int j = 0; j < 3; j++) {
                int entry = buf[j];
                Integer.highestOneBit(state);
            }
            int lane = 0x1cd7e988 ^ carry;
            // lane starts equal to 0x1cd7e988 ^ carry, so the first round's strict test is false
            // and carry -= carry + lane sets carry to -lane. The second round then compares
            // 0x1cd7e988 ^ -lane with lane.
            for (int j = 0; j < 2; j++) {
                if ((0x1cd7e988 ^ carry) < lane) {
                    carry = lane + lane;
                } else {
                    carry -= carry + lane;
                }
            }
            // - binds before ^, and carry - carry is zero, so mix becomes lane.
            mix = lane ^ carry - carry;
        }
        // Parses as (rotateLeft(483912072, 10) - carry) ^ mix.
        return Integer.rotateLeft(483912072, 10) - carry ^ mix;
    }

    /** Copies a map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> keysWithPrefix(Map<String, String> source, String prefix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912536;
        int carry = reverse ^ 0x1cd7eb58;
        // LinkedHashMap keeps output in the source map's iteration order, and a null source
        // returns this empty map.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below always has a
            // string to work on.
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int step;
            // mix is shifted right arithmetically by its own low five bits, then compared signed
            // with the key's hash.
            if (mix >> (mix & 0x1f) < h) {
                carry -= carry + carry + (Integer.highestOneBit(h) ^ acc);
                step = carry << (h & 0x1f);
            } else {
                step = carry * mix;
            }
            int lane = carry + step;
            int fold = acc ^ mix * mix + (Integer.reverse(acc) ^ mix);
            for (int j = 0; j < 2; j++) {
                // Two rounds that each add (fold ^ mix) minus lane shifted right unsigned by its
                // own low five bits.
                fold += (fold ^ mix) - (lane >>> (lane & 0x1f));
            }
            int spread = lane + fold * h;
            acc = fold + (Integer.lowestOneBit(state) ^ spread) + (spread + mix) * 733;
            carry = (mix + h) * 747 - (acc << (h & 0x1f));
            // The new key is prefix + original key + the lowercase unsigned hex of the mixed word,
            // 1 to 8 digits. A null value becomes "null", and if two entries yield the same key
            // text, put keeps the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 11) + carry ^ mix), String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Mixes each input byte with running state, returning an array of the capped size. */
    public byte[] mixBytes(byte[] bytes, int seed) {
        // The seed argument shadows the field.
        int mix = seed ^ state;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912592;
        int carry = bitCount ^ 0x1cd7eb90;
        int k = (bytes == null) ? 0 : Math.min(32, bytes.length);
        byte[] out = new byte[k];
        for (int i = 0; i < k; i++) {
            // v is a signed byte, so inputs 0x80..0xFF arrive as -128..-1 and are sign-extended
            // when mixed into int expressions.
            byte v = bytes[i];
            int step = mix ^ (Integer.bitCount(state) ^ acc) - ((acc | v) ^ acc & 0x191);
            int lane = acc - (((acc | carry) ^ acc & 0x19c) - (step + step) * 505);
            int fold = step - (Integer.reverseBytes(lane) ^ step ^ lane - step);
            // The signed test compares (v + fold) * 331, wrapped, with fold, and picks which of
            // acc and carry are rebuilt.
            if ((v + fold) * 331 <= fold) {
                int current = state;
                carry = fold - current;
                acc = current * carry ^ lane;
            } else {
                acc = lane - (fold >>> (carry & 0x1f));
            }
            mix = fold ^ acc;
            // The cast keeps the low eight bits of the mixed word; out gets one byte per read
            // input byte, at most 32.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) + carry ^ mix);
        }
        return out;
    }

    /** Folds a long array into one long. */
    public long hashLongs(long[] xs) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912245;
        int carry = bitCount ^ 0x1cd7ea35;
        int k = (xs == null) ? 0 : Math.min(32, xs.length);
        for (int i = 0; i < k; i++) {
            long v = xs[i];
            // (int) (v ^ v >>> 32) folds the long by xoring its two halves, since >>> binds
            // tighter than ^. The left side is acc ^ (acc & 0x303).
            if (((acc | acc) ^ acc & 0x303) > (int) (v ^ v >>> 32)) {
                // acc ^ state ^ acc cancels to state, so this branch sets acc to state.
                acc ^= state ^ acc;
            }
            int step = (carry | acc) ^ carry & 0x111 ^ Integer.rotateRight(acc, acc & 0x1f);
            // Three rounds of acc ^= carry + acc, each reading the acc left by the previous one.
            for (int j = 0; j < 3; j++) {
                acc ^= carry + acc;
            }
            mix = step - (Integer.bitCount(state) ^ carry) ^ (Integer.lowestOneBit(acc) ^ acc);
            carry ^= Integer.bitCount(acc) ^ mix;
        }
        // Packs (rotateLeft(acc, 3) + carry) ^ mix into the high half; the low 32 bits are the
        // final acc.
        return ((long) (Integer.rotateLeft(acc, 3) + carry ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** Mixes each int and returns the results insertion-sorted. */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912403;
        int carry = bitCount ^ 0x1cd7ead3;
        int k = (input == null) ? 0 : Math.min(32, input.length);
        int[] out = new int[k];
        for (int i = 0; i < k; i++) {
            int v = input[i];
            // acc ^ acc adds zero, so step depends only on carry and mix.
            int step = (carry ^ (carry << (mix & 0x1f) ^ ((carry | carry) ^ carry & 0x2a3))) + (acc ^ acc);
            int lane = step + (Integer.lowestOneBit(acc) ^ step);
            int drift = mix - (acc - mix);
            int fold = lane - (lane + lane - Integer.rotateLeft(drift, acc & 0x1f));
            // The input first enters here, through mix, and so affects every later word.
            mix = drift + ((fold ^ v) + ((fold | v) ^ fold & 0x2bb));
            carry = fold - (Integer.lowestOneBit(state) ^ fold);
            switch (Integer.rotateRight(mix, carry & 0x1f) & 3) {
                case 0: acc += carry >> (state & 0x1f); break;
                // mix ^= mix ^ ... cancels the old mix, leaving mix = v ^ (acc - mix) with the
                // pre-update mix on the right.
                case 1: mix ^= mix ^ v ^ acc - mix; break;
                default: acc -= Integer.reverseBytes(mix) ^ acc ^ (Integer.bitCount(state) ^ mix);
            }
            out[i] = Integer.rotateLeft(acc, 14) + carry ^ mix;
        }
        // Stable insertion sort over the mixed outputs, quadratic but at most 32 entries.
        // Ascending turns {3, 1, 2} into {1, 2, 3} and descending into {3, 2, 1}. Comparisons are
        // signed, so negative values sort first when ascending.
        for (int i = 1; i < k; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /** Returns the running sum of mixed longs derived from each int. */
    public long[] mixToLongs(int[] input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912580;
        int carry = bitCount ^ 0x1cd7eb84;
        int k = (input == null) ? 0 : Math.min(32, input.length);
        long[] out = new long[k];
        long sum = 0L;
        for (int i = 0; i < k; i++) {
            int v = input[i];
            int current = state;
            int step = acc + (carry + current) * 517 - (mix + current);
            carry = carry - (((current | carry) ^ carry & 0x2f) + (mix ^ v)) - step * v;
            // zero is always 0 (x ^ x), so case 1 sets carry to the plain unsigned shift.
            int zero = carry ^ carry;
            for (int j = 0; j < 2; j++) {
                mix += Integer.lowestOneBit(mix) ^ step;
            }
            // The case comes from the low two bits of carry rotated right by step's low five bits.
            switch (Integer.rotateRight(carry, step & 0x1f) & 3) {
                case 0: carry += (carry | v) ^ carry & 0x1e3; break;
                case 1: carry = (carry >>> (v & 0x1f)) + zero; break;
                case 2: mix ^= Integer.highestOneBit(state) ^ step; break;
                default: carry = Integer.highestOneBit(state) ^ mix ^ (Integer.highestOneBit(step) ^ mix);
            }
            acc = step ^ ((carry | v) ^ carry & 5);
            // Adds each packed value to a running long with wraparound; out[i] is the sum of
            // packed values 0..i, so 5 and 7 give {5, 12}.
            sum += ((long) (Integer.rotateLeft(acc, 11) + carry ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /** Counts the chars of a text into 4 mixed buckets. */
    public int[] countQuads(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912676;
        int carry = bitCount ^ 0x1cd7ebe4;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        int[] c = new int[4];
        for (int i = 0; i < k; i++) {
            char ch = s.charAt(i);
            int step = mix + ((mix + mix) * 351 - state * acc);
            // Three rounds: carry absorbs step and bit-derived terms, then step is rebuilt from
            // the new carry and state.
            for (int j = 0; j < 3; j++) {
                carry ^= step ^ Integer.lowestOneBit(carry) ^ (Integer.bitCount(acc) ^ carry);
                int current = state;
                step = (Integer.reverse(current) ^ carry) + (acc + current);
            }
            carry -= (state + step) * 277 - (acc ^ carry);
            mix = step - (((carry | acc) ^ carry & 0x274) - step * step);
            int shift = carry & 0x1f;
            switch (3 & Integer.rotateLeft(acc, shift)) {
                case 0: carry += (Integer.lowestOneBit(carry) ^ mix) + Integer.rotateLeft(carry, state & 0x1f); break;
                case 1: carry ^= Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateRight(carry, shift); break;
                // highestOneBit keeps only the top set bit of the char, so 'a' (97) gives 64.
                case 2: mix ^= Integer.highestOneBit(ch); break;
                default: carry = (acc >>> (acc & 0x1f)) + (carry & 0x125 ^ (carry | mix));
            }
            acc += acc + acc + ((acc | carry) ^ acc & 0x2d6);
            // Clearing the sign bit and taking % 4 gives a bucket in 0..3, and each char adds 1..4
            // to it.
            c[((Integer.rotateLeft(acc, 29) - carry ^ mix) & 0x7fffffff) % 4] += (carry & 3) + 1;
        }
        return c;
    }

    /** Folds a matrix, row by row, into one long. */
    public long hashMatrixRows(int[][] matrix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912198;
        int carry = reverse ^ 0x1cd7ea06;
        int rows = (matrix == null) ? 0 : Math.min(16, matrix.length);
        for (int row = 0; row < rows; row++) {
            int[] r = matrix[row];
            if (r == null) continue;
            int cols = Math.min(16, r.length);
            for (int col = 0; col < cols; col++) {
                // Reads cells row-major in forward order, unlike mixMatrix's right-to-left rows;
                // null rows and rows past 16 are skipped.
                int v = matrix[row][col];
                carry ^= carry << (state & 0x1f);
                // + binds before &, so sel = (mix + carry) & 3. Values 0 and 2 change neither
                // word.
                int sel = mix + carry & 3;
                if (sel == 1) {
                    carry += (mix >> (acc & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f);
                } else if (sel == 3) {
                    mix += Integer.rotateLeft(carry, carry & 0x1f) + acc * carry;
                }
                acc = mix - state + (carry << (v & 0x1f));
                // The signed test compares (carry + mix) * 27, wrapped, with carry. The first
                // branch rebuilds carry as (mix + v) ^ carry, and the second overwrites acc.
                if ((carry + mix) * 27 <= carry) {
                    carry = mix + v ^ carry;
                } else {
                    acc = (carry << (carry & 0x1f)) + (Integer.bitCount(acc) ^ carry);
                }
                mix = Integer.rotateLeft(acc, acc & 0x1f) - (carry - v);
            }
        }
        // Packs (rotateLeft(acc, 27) - carry) ^ mix into the high half, with acc in the low 32
        // bits.
        return ((long) (Integer.rotateLeft(acc, 27) - carry ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** Mixes two ints, then xors in the gcd of their adjusted magnitudes. */
    public long gcdHash(int p, int q) {
        int mix = p ^ q ^ state;
        int step = ((0x1cd7ecc3 ^ Integer.bitCount(mix)) + mix) * 257;
        int lane = step >>> (step & 0x1f) ^ (mix ^ step);
        int shift = p & 0x1f;
        int rot = Integer.rotateLeft(step, shift) + Integer.rotateLeft(lane, shift);
        int fold = mix ^ (lane ^ lane ^ (Integer.lowestOneBit(rot) ^ mix));
        int spread = (lane + state) * 395;
        int low = fold + (spread + fold) * 241;
        int tail = spread + (Integer.rotateRight(rot, shift) ^ low + low);
        // Both operands are at least 1. abs on a long gives 2147483648 for Integer.MIN_VALUE
        // instead of overflowing, and the added 1..256 keeps the value positive, so the loop below
        // always ends.
        long m = Math.abs((long) p) + (low & 0xff) + 1L;
        long n = Math.abs((long) q) + (rot & 0xff) + 1L;
        // Euclid's algorithm on m and n
        while (true) {
            long prev = m;
            m = n;
            // When the new m is zero, prev holds gcd of the adjusted values. m = 12, n = 18 steps
            // through (18, 12), (12, 6), (6, 0) and returns 6 xored with the mixed word.
            if (m == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative mixed
                // word flips the upper 32 bits of the gcd.
                return prev ^ (low ^ Integer.rotateLeft(rot, 28) - tail);
            }
            n = prev % m;
        }
    }

    /** Splits a text, read backwards, into runs at mixed break points. */
    public List<String> splitRuns(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 483912426;
        int carry = reverseBytes ^ 0x1cd7eaea;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < k; i++) {
            // Reads the capped prefix from its last char to its first.
            char ch = s.charAt(k - 1 - i);
            int rounds = 2;
            do {
                int left;
                int right;
                // The signed test holds when mix is non-negative and mix + rounds does not
                // overflow. The do-while runs twice, with rounds 2 then 1.
                if (mix + rounds >= rounds) {
                    left = acc + ch;
                    right = acc * ch;
                } else {
                    left = Integer.highestOneBit(mix) ^ carry;
                    right = Integer.reverse(carry) ^ acc;
                }
                mix += left ^ right;
            } while (--rounds > 0);
            carry -= mix - carry;
            int step = (acc + ch) * 307;
            acc = step + (carry - step);
            mix += acc >> (state & 0x1f);
            // append returns the same builder, so cur is unchanged by the reassignment. The char
            // joins the current piece before the break test.
            cur = cur.append(ch);
            // A piece closes whenever bit 1 of the final word is clear, ending after the char just
            // added. Joining the pieces gives the capped text reversed, so "abc" read as c, b, a
            // can yield ["cb", "a"].
            if (((Integer.rotateLeft(acc, 1) + carry ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a tail that did not end on a break. An empty text gives an empty list, and no
        // piece is ever empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Mixes each input byte with running state, returning an array of the capped size. */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int mix = seed ^ state;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912600;
        int carry = bitCount ^ 0x1cd7eb98;
        int k = (bytes == null) ? 0 : Math.min(32, bytes.length);
        byte[] out = new byte[k];
        for (int i = 0; i < k; i++) {
            byte v = bytes[i];
            // The shift distance comes from carry's own low five bits, read before the update.
            carry ^= mix << (carry & 0x1f);
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            int shift = carry & 0x1f;
            int lane = acc ^ rotated + Integer.rotateLeft(mix, shift);
            // Subtracts the same rotation four times, because mix is not reassigned inside this
            // loop.
            for (int j = 0; j < 4; j++) {
                lane -= Integer.rotateLeft(mix, mix & 0x1f);
            }
            mix = Integer.rotateRight(carry, shift) ^ Integer.rotateLeft(lane, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds. The signed test compares lane ^ mix with lane, and either mix
                // absorbs lane * v or lane is reduced.
                if ((lane ^ mix) <= lane) {
                    mix ^= (Integer.highestOneBit(carry) ^ mix) + lane * v;
                } else {
                    lane -= (carry | lane) ^ carry & 0x26e;
                }
            }
            acc = ((lane | mix) ^ mix & 0x2d9) + (state ^ mix);
            // Keeps the low eight bits of (rotateLeft(acc, 14) - carry) ^ mix, one output byte per
            // input byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) - carry ^ mix);
        }
        return out;
    }

    /** Mixes one int with the state. */
    public int foldInt(int value) {
        int mix = state ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912082;
        int carry = bitCount ^ 0x1cd7e992;
        // The case is chosen by the low two bits of value xored with the constant.
        switch ((0x1cd7e992 ^ value) & 3) {
            case 0: carry = 483912082 * value ^ state * mix; break;
            case 1: carry += 483912082; break;
            case 2: carry -= carry - value ^ (Integer.highestOneBit(state) ^ 0x1cd7e992); break;
            default: mix += Integer.reverseBytes(mix) ^ carry;
        }
        int step = mix - (Integer.rotateLeft(483912082, state & 0x1f) - ((carry | value) ^ carry & 0x1d9));
        int rounds = 4;
        // Runs four rounds, with rounds 4 down to 1, and breaks at 0. The test compares the
        // wrapped product state * carry with 18.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (state * carry != 18) {
                acc = step + step;
            } else {
                step ^= carry >> (next & 0x1f);
            }
            rounds = next;
        }
        int lane = acc + acc * carry;
        int fold = carry + ((carry | lane) ^ carry & 0x3de);
        int tail = state ^ fold;
        // Precedence groups this as highestOneBit(value) ^ fold ^ tail ^ (rotateLeft(lane, 16) +
        // fold).
        return Integer.highestOneBit(value) ^ fold ^ tail ^ Integer.rotateLeft(lane, 16) + fold;
    }

    /** Produces up to 64 mixed longs, one per step counting down. */
    public List<Long> longSequence(int count) {
        int mix = state ^ count;
        int carry = Integer.reverse(mix) ^ 0x1cd7ebe5;
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0..64, so a negative count gives an empty list and 100 gives 64
        // elements.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back counts limit - 1 down to 0, e.g. 3, 2, 1, 0 for count 4.
            int back = limit - 1 - i;
            for (int j = 0; j < 4; j++) {
                // Four rounds. The signed test compares mix - 483912677 with carry and either
                // rescales mix or xors in a j-dependent term.
                if (mix - 483912677 >= carry) {
                    mix -= mix * 483912677 - mix * carry;
                } else {
                    mix ^= (carry ^ mix) + ((0x1cd7ebe5 | j) ^ 0xe4);
                }
            }
            int step = carry + (0x1cd7ebe5 ^ back);
            carry = step ^ 483912677 * step;
            // The shift distance is back & 0x1f, so back values above 31 wrap; back 63 shifts by
            // 31.
            mix -= 483912677 << (back & 0x1f);
            // The high half carries the mixed word, while the low half is the constant
            // zero-extended and is the same in every element.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(483912677, 29) ^ mix ^ carry) << 32) ^ (483912677 & 0xFFFFFFFFL)));
        }
        return out;
    }

    /** Mixes one int with the state by repeated multiplication. */
    public int spreadInt(int value) {
        int mix = value ^ state;
        int carry = Integer.bitCount(mix) ^ 0x1cd7eaf9;
        int rounds = 3;
        // Three rounds with next = 2, 1, 0. carry is multiplied by the constant unless 483912441 -
        // state equals next.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (483912441 - state != next) {
                carry *= 483912441;
            } else {
                carry ^= (carry | next) ^ carry & 0xf9;
            }
            rounds = next;
        }
        int step = mix + Integer.rotateRight(mix, mix & 0x1f);
        int lane = step + ((step << (state & 0x1f)) - step * carry);
        // Precedence gives lane ^ (rotateLeft(483912441 * lane, 18) + (carry ^ (0x1cd7eab1 ^
        // (483912441 + carry)))).
        return lane ^ Integer.rotateLeft(483912441 * lane, 18) + (carry ^ (0x1cd7eab1 ^ 483912441 + carry));
    }

    /** Mixes two ints with the state into one int. */
    public int blendPair(int p, int q) {
        int mix = q ^ p ^ state;
        int carry = Integer.bitCount(mix) ^ 0x1cd7e9a4;
        // base is built from constants only, so it is the same on every call.
        int base = 483912100 - (Integer.highestOneBit(483912100) ^ 0x1cd7e9a4);
        for (int j = 0; j < 3; j++) {
            // Three rounds; ^ is applied last, so carry = (carry - (highestOneBit(p) ^ mix)) ^
            // ((base + base) * 315).
            carry = carry - (Integer.highestOneBit(p) ^ mix) ^ (base + base) * 315;
        }
        int step = base ^ Integer.rotateRight(mix, carry & 0x1f);
        int lane;
        // carry is shifted right unsigned by mix's low five bits and then compared signed with p,
        // so unlike mixPair the order of p and q matters.
        if (carry >>> (mix & 0x1f) >= p) {
            int high = Integer.highestOneBit(mix) ^ mix;
            int current = state;
            lane = mix - (high + (mix + current) * 971);
            step -= lane >>> (current & 0x1f);
        } else {
            lane = carry + step;
        }
        int product = lane * step;
        return Integer.rotateLeft(step, 6) ^ product ^ carry;
    }

    /** Mixes one int with the state through rotations. */
    public int churnInt(int value) {
        int mix = state ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912270;
        int step = mix ^ value ^ ((bitCount ^ 0x1cd7ea4e) + 483912270) * 309;
        Integer.rotateRight(483912270, step & 0x1f);
        int lane = step + state;
        int rot = Integer.rotateRight(lane, 14);
        // Two rounds that rewrite rot from itself and acc, then acc from state and rot.
        for (int j = 0; j < 2; j++) {
            rot = Integer.rotateRight(rot, value & 0x1f) - (rot + acc) * 431;
            acc = (state | rot) ^ rot & 0x27a;
        }
        // rot << 1 may wrap negative before the signed comparison with lane, which picks between a
        // shifted acc and a byte-reversal fold.
        int fold = lane ^ (rot << 1 > lane ? acc << (lane & 0x1f) : Integer.reverseBytes(lane) ^ lane);
        // Parses as (rotateLeft(acc ^ ((fold << (rot & 0x1f)) + (value + acc) * 35), 13) + rot) ^
        // fold.
        return Integer.rotateLeft(acc ^ (fold << (rot & 0x1f)) + (value + acc) * 35, 13) + rot ^ fold;
    }

    /** Mixes two ints with the state into one int using bit reversal. */
    public int twistPair(int p, int q) {
        int mix = q ^ p ^ state;
        int carry = Integer.reverse(mix) ^ 0x1cd7ea6d;
        // >>> binds tighter than ^, so the subtracted term is reverse(483912301) ^ mix ^ (mix >>>
        // (state & 0x1f)).
        int acc = 483912301 - (Integer.reverse(483912301) ^ mix ^ mix >>> (state & 0x1f));
        int rounds = 2;
        do {
            // Two passes with rounds 2 then 1; the signed test decides whether carry or acc
            // changes in each.
            if ((acc ^ carry) <= carry) {
                carry += ((acc | acc) ^ acc & 0x141) + (carry ^ p);
            } else {
                acc += state * acc + (mix + rounds);
            }
        } while (--rounds > 0);
        // The trailing & 0x1f binds last and masks the whole difference, keeping the rotate
        // distance in 0..31.
        int step = (acc << (carry & 0x1f)) + Integer.rotateLeft(carry, mix - ((acc + p) * 803 - (mix ^ acc)) & 0x1f);
        int lane = acc + ((acc >>> (state & 0x1f)) - p * step) + (step - step);
        int fold = step - (Integer.reverse(step) ^ step);
        int tail = carry >> (state & 0x1f) ^ carry;
        // Parses as fold ^ (rotateLeft(lane, 10) + tail).
        return fold ^ Integer.rotateLeft(lane, 10) + tail;
    }

    /** Returns the last index at which the running mix equals the needle, or -1. */
    public int findMatch(int[] haystack, int needle) {
        // Only the bit count of state ^ needle, 0..32, seeds carry. The needle itself is used only
        // in the final comparison.
        int bitCount = Integer.bitCount(state ^ needle);
        int acc = 483912803;
        int carry = bitCount ^ 0x1cd7ec63;
        int k = (haystack == null) ? 0 : Math.min(32, haystack.length);
        int hit = -1;
        for (int i = 0; i < k; i++) {
            int v = haystack[i];
            int sum = state + carry;
            int step = sum - Integer.rotateRight(sum, carry & 0x1f);
            int lane = step + ((Integer.reverseBytes(carry) ^ acc) - (step + acc));
            int fold = lane ^ (state + acc ^ (carry + lane) * 123);
            acc -= Integer.rotateRight(acc, v & 0x1f);
            int rounds = 4;
            do {
                // Four passes with rotate distances 4 down to 1. fold is either reset from state
                // and carry or reduced by acc.
                if (Integer.rotateRight(acc, rounds & 0x1f) > 22) {
                    fold = Integer.lowestOneBit(state) ^ carry;
                } else {
                    fold -= Integer.lowestOneBit(rounds) ^ acc;
                }
            } while (--rounds > 0);
            // The last index whose mixed word equals the needle wins, and -1 remains when none of
            // the first 32 do.
            if ((Integer.rotateLeft(acc, 28) ^ fold ^ carry) == needle) hit = i;
        }
        return hit;
    }

    /** Scales each double by a ratio derived from a second mix. */
    public double[] weightDoubles(double[] xs) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912908;
        int carry = reverse ^ 0x1cd7eccc;
        int k = (xs == null) ? 0 : Math.min(32, xs.length);
        double[] out = new double[k];
        for (int i = 0; i < k; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            // Two rounds that each add acc rotated left by carry's low five bits.
            for (int j = 0; j < 2; j++) {
                acc += Integer.rotateLeft(acc, carry & 0x1f);
            }
            carry -= mix + mix - (Integer.highestOneBit(bits) ^ mix);
            acc = (Integer.reverse(mix) ^ mix) - (Integer.highestOneBit(acc) ^ mix) + bits * mix;
            mix -= carry + acc;
            // The multiplier is 1..128 and the divisor |carry| + 1 is at least 1, taken as a
            // double so Integer.MIN_VALUE needs no int negation.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 12) ^ mix ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /** Produces up to 64 mixed longs, one per step. */
    public List<Long> longSeries(int count) {
        int mix = state ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912548;
        int carry = bitCount ^ 0x1cd7eb64;
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0..64, and a negative or zero count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = mix - (Integer.bitCount(i) ^ mix);
            // >>> binds tighter than &, so the case comes from acc shifted right by its own low
            // five bits; default covers 2 and 3.
            switch (acc >>> (acc & 0x1f) & 3) {
                case 0: step = Integer.rotateLeft(acc, step & 0x1f); break;
                case 1: acc -= carry << (state & 0x1f) ^ (step + step) * 403; break;
                default: acc = Integer.rotateLeft(carry, i & 0x1f) + state * step;
            }
            mix = step - (acc - step ^ carry << (acc & 0x1f));
            int diff = acc - carry;
            int lane = acc + state ^ diff;
            carry -= (carry | carry) ^ carry & 0x4c;
            acc = lane - (carry + i);
            // Packs (rotateLeft(acc, 18) - carry) ^ mix into the high half, with acc in the low 32
            // bits.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(acc, 18) - carry ^ mix) << 32) ^ (acc & 0xFFFFFFFFL)));
        }
        return out;
    }

    /** Mixes one int, first passed through {@link MixHasher5}, with the state. */
    public int chainInt(int value) {
        int[] picks = new int[2];
        // A new MixHasher5 is created on every call, and its hashInt output replaces value in
        // every step below.
        int hashed = new MixHasher5().hashInt(value);
        int mix = state ^ hashed;
        int carry = Integer.bitCount(mix) ^ 0x1cd7eade;
        int step = carry - (carry - 483912414 - ((mix | carry) ^ mix & 0x257));
        int shift = step & 0x1f;
        int lane = 0x1cd7eade ^ Integer.rotateRight(step, shift);
        picks[0] = mix * hashed;
        picks[1] = (mix | step) ^ mix & 0x86;
        for (int j = 0; j < 2; j++) {
            // Two rounds adding mix rotated right by the low five bits of picks[0] and then
            // picks[1].
            lane += Integer.rotateRight(mix, picks[j] & 0x1f);
        }
        int fold = lane - ((hashed ^ step) + (mix - state));
        // Four rounds. fold loses mix shifted left by state's low five bits, and mix grows by its
        // own rotation by the fixed shift.
        for (int j = 0; j < 4; j++) {
            fold -= mix << (state & 0x1f);
            mix += Integer.rotateRight(mix, shift);
        }
        return Integer.rotateLeft(fold, 13) ^ mix ^ step;
    }

    /** Mixes each int and returns the results insertion-sorted. */
    public int[] sortMixed(int[] input, boolean descending) {
        int mix = state;
        int acc = 0x1cd7ecc2 ^ Integer.reverse(mix);
        int k = (input == null) ? 0 : Math.min(32, input.length);
        int[] out = new int[k];
        for (int i = 0; i < k; i++) {
            int v = input[i];
            // zero is always 0, so step reduces to -(v * 373) with wraparound; v = 2 gives step =
            // -746.
            int zero = acc - acc;
            int step = zero - ((zero + v) * 373 + Integer.rotateRight(zero, state & 0x1f));
            int lane;
            // The case depends only on state and mix, not on v.
            switch ((Integer.reverse(state) ^ mix) & 3) {
                case 0: lane = ((acc | step) ^ acc & 0x3bb) - ((state | mix) ^ mix & 0xf5); break;
                case 1: lane = step - (state + step + (v + step)); break;
                case 2: lane = step ^ mix * step; break;
                default: lane = step - ((v + step) * 667 + Integer.rotateLeft(acc, acc & 0x1f));
            }
            int fold = acc - (lane << (lane & 0x1f));
            mix += mix ^ lane;
            acc = fold ^ (state + fold) * 835;
            out[i] = Integer.rotateLeft(lane, 18) - acc ^ mix;
        }
        // Same stable insertion sort as sortInts, ascending or descending by signed comparison.
        for (int i = 1; i < k; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /** Splits a text into segments at mixed break points. */
    public List<String> splitSegments(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912621;
        int carry = reverse ^ 0x1cd7ebad;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < k; i++) {
            char ch = s.charAt(i);
            int step = mix ^ mix * carry;
            int lane = (acc ^ acc * ch) + (Integer.rotateLeft(step, carry & 0x1f) + Integer.rotateLeft(step, state & 0x1f));
            int current = state;
            acc = lane + (carry ^ current);
            mix = Integer.rotateRight(step, current & 0x1f);
            // The case comes from carry rotated right by the char's low five bits; case 2
            // subtracts acc - acc, which is zero.
            switch (Integer.rotateRight(carry, ch & 0x1f) & 3) {
                case 0: carry = acc ^ ch; break;
                case 1: acc = acc * state + (mix - mix); break;
                case 2: carry -= acc - acc; break;
                default: acc -= state + carry;
            }
            cur = cur.append(ch);
            // Breaks when the low three bits of the final word are zero. Pieces keep forward
            // order, so joining them gives the capped text.
            if (((Integer.rotateLeft(acc, 12) - carry ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Maps each char of a text, read backwards, to a printable character. */
    public String foldText(String input) {
        int mix = state;
        int acc = 0x1cd7ed25 ^ Integer.reverseBytes(mix);
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < k; i++) {
            // Only the lowest set bit of each char is used, so 'l' (108) gives 4. Chars are read
            // from the end.
            int step = Integer.lowestOneBit(s.charAt(k - 1 - i)) ^ acc;
            int shift = acc & 0x1f;
            int lane = step + (acc >> shift);
            int fold = lane + (mix ^ lane);
            Integer.reverse(state);
            Integer.highestOneBit(mix);
            // Three rounds, each xoring mix with (state ^ mix) - (acc - fold), where fold and acc
            // stay fixed inside the loop.
            for (int j = 0; j < 3; j++) {
                mix ^= (state ^ mix) - (acc - fold);
            }
            acc = Integer.rotateRight(acc, fold & 0x1f) + Integer.rotateLeft(mix, shift);
            // Maps the mixed word to one printable char in 32..95 per input char.
            sb.append((char) (((Integer.rotateLeft(fold ^ Integer.rotateRight(mix, mix & 0x1f), 22) - acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Copies a map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> suffixKeys(Map<String, String> source, String prefix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912817;
        int carry = reverse ^ 0x1cd7ec71;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : source.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            // acc | acc equals acc, so self is just a copy of acc.
            int self = acc | acc;
            carry ^= (acc & 0x2e1 ^ self) - (self ^ acc & 0x285);
            Integer.rotateRight(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix ^= (mix | acc) ^ mix & 0x333;
            }
            int twice = carry + carry;
            // Precedence gives mix -= (twice - h) ^ (reverse(h) ^ twice); the key hash enters mix
            // only here.
            mix -= twice - h ^ (Integer.reverse(h) ^ twice);
            for (int j = 0; j < 1; j++) {
                // Single-pass loop that rebuilds carry from state and twice alone, dropping its
                // earlier value.
                carry = (state | twice) ^ twice & 0x230;
                mix -= (Integer.reverse(carry) ^ twice) + (twice << (mix & 0x1f));
            }
            acc = twice - (mix + mix) * 621;
            // The new key is prefix + key + lowercase hex of rotateLeft(acc, 4) ^ mix ^ carry.
            // Null keys and values become "null", and a repeated key keeps the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ mix ^ carry), String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Produces up to 64 mixed longs, one per step. */
    public List<Long> longRun(int count) {
        int mix = state ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 483912960;
        int carry = reverseBytes ^ 0x1cd7ed00;
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0..64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            int current = state;
            acc -= rotated - (carry - current);
            // The unsigned shift by i & 0x1f wraps for i above 31, so i = 40 shifts by 8.
            int step = carry - mix ^ (acc >>> (i & 0x1f) ^ ((current | acc) ^ acc & 0xde));
            // Four rounds; carry is rebuilt from step each time, and step then absorbs that new
            // carry.
            for (int j = 0; j < 4; j++) {
                int now = state;
                carry = step - now;
                step -= now + acc - (acc + carry);
            }
            mix = (acc | carry) ^ acc & 0x3bf;
            carry = ((state | acc) ^ acc & 0x128) - (carry ^ i);
            for (int j = 0; j < 4; j++) {
                acc ^= mix >> (carry & 0x1f);
                mix += mix - carry + (acc << (state & 0x1f));
            }
            // Packs rotateLeft(acc, 1) ^ mix ^ carry into the high half, with acc in the low 32
            // bits.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(acc, 1) ^ mix ^ carry) << 32) ^ (acc & 0xFFFFFFFFL)));
        }
        return out;
    }

    /** Splits a text into segments at mixed break points, returned as an array. */
    public String[] splitToArray(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483913001;
        int carry = reverse ^ 0x1cd7ed29;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < k; i++) {
            char ch = s.charAt(i);
            int shift = mix & 0x1f;
            int step = carry ^ Integer.rotateRight(mix, shift);
            carry = step ^ Integer.rotateRight(mix, shift) + (acc - acc * step ^ mix);
            for (int j = 0; j < 4; j++) {
                Integer.rotateLeft(mix, shift);
            }
            // Precedence gives (mix ^ (mix & 0x147)) ^ ((state + carry) * 791).
            acc = (mix | mix) ^ mix & 0x147 ^ (state + carry) * 791;
            cur = cur.append(ch);
            // Breaks when the low three bits of the final word are zero; pieces stay in forward
            // order.
            if (((Integer.rotateLeft(acc, 9) + carry ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Copies the pieces into a String[] of exactly their count; an empty text gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /** Splits a text, read backwards, into pieces at mixed break points. */
    public List<String> splitPieces(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912189;
        int carry = reverse ^ 0x1cd7e9fd;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < k; i++) {
            // Reads the capped prefix from its last char.
            char ch = s.charAt(k - 1 - i);
            int step = mix - mix * ch;
            int lane = step - (Integer.rotateLeft(carry, step & 0x1f) + (Integer.reverseBytes(step) ^ step));
            carry = (acc << (acc & 0x1f)) + (acc ^ ch);
            // The case comes from the low two bits of carry ^ ch; default covers 2 and 3.
            switch ((carry ^ ch) & 3) {
                case 0: acc += Integer.rotateRight(acc, carry & 0x1f) - acc * acc; break;
                case 1: carry += acc + ch; break;
                default: carry = acc + acc ^ (Integer.lowestOneBit(state) ^ lane);
            }
            mix = lane + acc * lane;
            acc ^= carry * carry;
            int rounds = 2;
            // Two passes, rounds 2 then 1. mix is multiplied by 3 and then by 2 with wraparound,
            // and acc drops by mix * ch each time.
            do {
                acc -= mix * ch;
                mix += mix * rounds;
            } while (--rounds > 0);
            cur = cur.append(ch);
            // Breaks when the low three bits of (rotateLeft(acc, 6) - carry) ^ mix are zero;
            // joining the pieces gives the capped text reversed.
            if (((Integer.rotateLeft(acc, 6) - carry ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Mixes each int into a new int array of the capped size. */
    public int[] mixInts(int[] input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912924;
        int carry = bitCount ^ 0x1cd7ecdc;
        int k = (input == null) ? 0 : Math.min(32, input.length);
        int[] out = new int[k];
        for (int i = 0; i < k; i++) {
            int v = input[i];
            // Precedence gives acc += (acc * acc) ^ ((mix | v) ^ (mix & 0x313)).
            acc += acc * acc ^ ((mix | v) ^ mix & 0x313);
            for (int j = 0; j < 3; j++) {
                acc += mix ^ acc;
                // Three rounds; acc absorbs mix ^ acc, then mix absorbs state and mix * carry.
                mix ^= (state ^ mix) + mix * carry;
            }
            int shift = mix & 0x1f;
            Integer.lowestOneBit(v);
            // carry is rebuilt from v and acc, dropping its value from the previous entry.
            carry = ((v | acc) ^ acc & 0x1d7) - Integer.rotateRight(acc, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                int twice = mix + mix;
                carry -= twice * 493 ^ carry * mix;
                acc -= (Integer.reverse(mix) ^ acc) - twice;
            }
            mix ^= Integer.rotateLeft(acc, state & 0x1f) + (mix >> shift);
            // Writes (rotateLeft(acc, 29) - carry) ^ mix for each read entry, at most 32.
            out[i] = Integer.rotateLeft(acc, 29) - carry ^ mix;
        }
        return out;
    }

    /** Folds a matrix, row by row, into one long with a four-way branch. */
    public long foldGrid(int[][] matrix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912512;
        int carry = reverse ^ 0x1cd7eb40;
        int rows = (matrix == null) ? 0 : Math.min(16, matrix.length);
        for (int row = 0; row < rows; row++) {
            int[] r = matrix[row];
            if (r == null) continue;
            int cols = Math.min(16, r.length);
            for (int col = 0; col < cols; col++) {
                int v = matrix[row][col];
                int step = mix - acc * mix;
                int lane = step + ((Integer.highestOneBit(v) ^ step) - state * acc);
                acc += (lane + v) * 793 ^ (Integer.highestOneBit(carry) ^ carry);
                int fold;
                // The signed test compares lane - acc with the cell value and picks whether acc is
                // refolded.
                if (lane - acc > v) {
                    acc ^= Integer.rotateRight(carry, state & 0x1f) - (acc << (lane & 0x1f));
                    fold = Integer.lowestOneBit(carry) ^ acc;
                } else {
                    fold = lane - (carry + carry);
                }
                int spread = fold + carry + (carry + carry) * 483;
                // lowestOneBit(spread) ^ spread clears the lowest set bit, and & 3 then picks the
                // case; spread 6 gives 4, so case 0.
                switch ((Integer.lowestOneBit(spread) ^ spread) & 3) {
                    case 0: acc ^= (spread + acc) * 623 - (carry >>> (v & 0x1f)); break;
                    case 1: acc += carry - v; break;
                    case 2: carry = acc * spread; break;
                    default: spread -= (v + acc) * 41;
                }
                mix = spread + ((carry | acc) ^ carry & 0x18);
            }
        }
        // Packs (rotateLeft(acc, 3) - carry) ^ mix into the high half, with acc in the low 32
        // bits.
        return ((long) (Integer.rotateLeft(acc, 3) - carry ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /** Produces up to 64 mixed longs, one per step counting down. */
    public List<Long> longChain(int count) {
        int mix = state ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 483912465;
        int carry = reverseBytes ^ 0x1cd7eb11;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // back runs from limit - 1 down to 0 and is mixed into step and taps.
            int back = limit - 1 - i;
            acc ^= acc - mix;
            for (int j = 0; j < 3; j++) {
                int step = ((carry | mix) ^ mix & 0x3e0) - (mix - back);
                carry = step ^ ((mix | step) ^ mix & 0x1d6);
            }
            int lane = mix ^ Integer.rotateLeft(carry, acc & 0x1f);
            int fold = lane - lane * carry;
            // The first and last taps are the same rotation of carry, so carry is rewritten three
            // times from fold and each tap in order.
            int[] taps = {Integer.rotateLeft(carry, state & 0x1f), back * acc, Integer.rotateLeft(carry, state & 0x1f)};
            for (int j = 0; j < 3; j++) {
                int tap = taps[j];
                carry = fold * tap - Integer.rotateLeft(acc, tap & 0x1f);
            }
            int spread = fold - (fold * fold + (Integer.bitCount(carry) ^ fold));
            mix = spread ^ (spread + acc) * 675 + Integer.rotateLeft(carry, spread & 0x1f);
            // Packs (rotateLeft(acc, 11) - carry) ^ mix into the high half, with acc in the low 32
            // bits.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(acc, 11) - carry ^ mix) << 32) ^ (acc & 0xFFFFFFFFL)));
        }
        return out;
    }

    /** Produces one mixed byte per input byte; only the byte count affects the result. */
    public byte[] shuffleBytes(byte[] bytes, int seed) {
        int mix = seed ^ state;
        int reverse = Integer.reverse(mix);
        int acc = 483912188;
        int carry = reverse ^ 0x1cd7e9fc;
        int k = (bytes == null) ? 0 : Math.min(32, bytes.length);
        byte[] out = new byte[k];
        for (int i = 0; i < k; i++) {
            byte v = bytes[i];
            int rounds = 3;
            // Three rounds with next = 2, 1, 0, each changing either mix or acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((carry | next) ^ carry & 0x2e7) <= next) {
                    mix ^= carry >>> (acc & 0x1f);
                } else {
                    acc += Integer.rotateLeft(mix, carry & 0x1f) - carry * mix;
                }
                rounds = next;
            }
            int step = carry + acc * carry;
            carry = step + (Integer.reverse(state) ^ mix ^ step >>> (mix & 0x1f));
            int passes = 3;
            // Passes run 3, 2, 1, and acc += acc * passes multiplies acc by 4, 3 and 2 in turn, so
            // by 24 overall with wraparound.
            do {
                int current = state;
                carry -= Integer.rotateLeft(carry, current & 0x1f) ^ carry - current;
                acc += acc * passes;
            } while (--passes > 0);
            mix -= (state + acc) * 791;
            // Keeps the low eight bits of rotateLeft(acc, 1) ^ mix ^ carry, one output byte per
            // input byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) ^ mix ^ carry);
        }
        return out;
    }

    /** Seeded hash over the chars of a text, read backwards. */
    public int hashStringReversed(String input, int seed) {
        int mix = seed ^ state;
        int reverse = Integer.reverse(mix);
        int acc = 483912314;
        int carry = reverse ^ 0x1cd7ea7a;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        for (int i = 0; i < k; i++) {
            // Each char, read from the end, is added to mix, scaled by 135 and xored into acc; 'A'
            // (65) with mix 0 xors in 8775.
            acc ^= (s.charAt(k - 1 - i) + mix) * 135;
            int step = mix + (Integer.rotateRight(carry, acc & 0x1f) ^ carry << (carry & 0x1f));
            // Three rounds multiplying acc by step and xoring in a term built from step, carry and
            // state.
            for (int j = 0; j < 3; j++) {
                acc = acc * step ^ (step + carry ^ (state ^ carry));
            }
            // mix is rebuilt from step, state and carry; carry itself is not reassigned in this
            // loop.
            mix = step + state * carry;
        }
        // Parses as (rotateLeft(acc, 27) - carry) ^ mix.
        return Integer.rotateLeft(acc, 27) - carry ^ mix;
    }

    /** Copies a map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 483912248;
        int carry = bitCount ^ 0x1cd7ea38;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : source.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int current = state;
            int step = acc + (mix * current ^ (acc + current) * 889);
            int lane = carry - ((current | carry) ^ carry & 0x130);
            for (int j = 0; j < 3; j++) {
                // Three rounds that fold the key hash into mix, with mix = (mix + h) * 213 each
                // time.
                mix = (mix + h) * 213;
                // step minus (step ^ (step & 0x3b1)) leaves step & 0x3b1, so after the first round
                // step keeps only the bits in that mask.
                step -= (step | step) ^ step & 0x3b1;
            }
            carry = lane - ((lane + mix) * 161 ^ lane >>> (mix & 0x1f));
            acc = step - (carry ^ mix);
            Integer.rotateRight(mix, carry & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each adding mix + acc minus (state + acc) * 217 to acc.
                acc += mix + acc - (state + acc) * 217;
            }
            // The new key is prefix + key + lowercase hex of rotateLeft(acc, 20) ^ mix ^ carry,
            // one entry per source entry in iteration order.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ mix ^ carry), String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Mixes two ints, then xors in the gcd of their adjusted magnitudes. */
    public long gcdLong(int p, int q) {
        int mix = p ^ q ^ state;
        int carry = Integer.reverse(mix) ^ 0x1cd7e98a;
        // >> binds tighter than -, and the xor in the inner bracket is evaluated before the
        // subtraction from the constant.
        int acc = 483912074 - ((mix >> (state & 0x1f)) - (Integer.highestOneBit(483912074) ^ 0x1cd7e98a));
        // acc is updated on the else path, and mix only on an exact equality.
        if (mix + carry == acc) {
            mix ^= Integer.reverseBytes(mix) ^ carry;
        } else {
            acc += mix * carry ^ mix * acc;
        }
        int step = Integer.reverse(mix) ^ carry;
        int shift = carry & 0x1f;
        int lane = mix - (step - (carry << shift));
        int fold = acc + ((lane << shift) + (carry + lane));
        int tail = carry - ((fold | fold) ^ fold & 0xcd);
        // As in gcdHash, both operands are at least 1, here adjusted by lane and fold, so the loop
        // always ends.
        long m = Math.abs((long) p) + (lane & 0xff) + 1L;
        long n = Math.abs((long) q) + (fold & 0xff) + 1L;
        // Euclid's algorithm on m and n
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mixer is sign-extended to long before the xor, so a negative value flips
                // the upper half of the gcd.
                return prev ^ (lane ^ Integer.rotateLeft(fold, 5) ^ tail);
            }
            n = prev % m;
        }
    }

    /** Splits a text, read backwards, into tokens at mixed break points. */
    public List<String> splitTokens(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912208;
        int carry = reverse ^ 0x1cd7ea10;
        String s = input == null ? "" : input;
        int k = Math.min(64, s.length());
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < k; i++) {
            // Reads the capped prefix from its last char.
            char ch = s.charAt(k - 1 - i);
            int step = carry - (acc + mix);
            for (int j = 0; j < 4; j++) {
                int lane = mix - (step << (acc & 0x1f));
                // + binds before ^ and lane ^ lane cancels, so mix becomes lane ^ (lane + acc).
                mix = lane ^ (lane ^ lane ^ lane + acc);
            }
            int fold = acc + ((mix >> (ch & 0x1f)) + (Integer.bitCount(acc) ^ acc));
            int spread = step ^ ((mix | ch) ^ mix & 0x311 ^ mix - ch);
            // (fold ^ mix) != mix is true exactly when fold is non-zero.
            if ((fold ^ mix) != mix) {
                int cross = fold ^ spread;
                spread += (cross & 0x37b ^ (cross | spread)) + (Integer.bitCount(spread) ^ mix);
            } else {
                Integer.rotateLeft(spread, state & 0x1f);
            }
            acc = spread + ch ^ (Integer.reverseBytes(mix) ^ mix);
            carry = (spread >> (spread & 0x1f)) - (mix - state);
            cur = cur.append(ch);
            // Breaks when bit 1 of the final word is clear; joining the tokens gives the capped
            // text reversed.
            if (((Integer.rotateLeft(acc, 19) - carry ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Folds a matrix, each row read backwards, into one long; only the matrix shape affects the result. */
    public long mixGrid(int[][] matrix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 483912911;
        int carry = reverse ^ 0x1cd7eccf;
        int rows = (matrix == null) ? 0 : Math.min(16, matrix.length);
        for (int row = 0; row < rows; row++) {
            int[] r = matrix[row];
            if (r == null) continue;
            int cols = Math.min(16, r.length);
            for (int col = 0; col < cols; col++) {
                // Reads each capped row right to left, as mixMatrix does.
                int v = matrix[row][cols - 1 - col];
                for (int j = 0; j < 2; ++j) {
                    // mix - mix is 0, so j = 0 takes the else branch and j = 1 takes the first.
                    if (mix - mix < j) {
                        carry += carry - acc - Integer.rotateRight(acc, acc & 0x1f);
                    } else {
                        int current = state;
                        mix += (current + acc) * 253 ^ acc - current;
                    }
                }
                int shift = acc & 0x1f;
                Integer.rotateLeft(carry, shift);
                Integer.rotateRight(acc, shift);
                for (int j = 0; j < 3; j++) {
                    // state and acc do not change inside this loop, so the three xors of the same
                    // value net to one.
                    carry ^= (state | acc) ^ acc & 0x365;
                }
                carry += mix + carry;
                acc ^= Integer.lowestOneBit(acc) ^ mix;
                mix = mix - (carry << (acc & 0x1f) ^ mix - acc) ^ ((acc | acc) ^ acc & 0x149) + (Integer.highestOneBit(carry) ^ carry);
            }
        }
        // Packs (rotateLeft(acc, 19) - carry) ^ mix into the high half, with the final acc in the
        // low 32 bits.
        return ((long) (Integer.rotateLeft(acc, 19) - carry ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

}
