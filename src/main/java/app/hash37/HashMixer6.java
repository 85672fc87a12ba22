/*
 * Keyed integer mixing turns numbers, strings, byte arrays and doubles into hashes, packed longs,
 * bucket histograms, value groupings, token splits or scaled values. Every method copies the
 * public state field into locals and runs a fixed-round loop over at most 32 array elements or 64
 * characters. The output comes only from those locals, the arguments, and in one method a
 * MixHasher helper. No method assigns state, so repeated calls with the same input and state give
 * the same result, and changing state changes every later result. A null input counts as length
 * zero, giving an empty, zero-filled or starting-value result.
 */
package app.hash37;

import app.hash76.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed bit-mixing routines over numbers, strings and arrays. Inputs are capped at
 * 32 array elements or 64 characters.
 */
public final class HashMixer6 {
    /**
     * Starting key shared by every method below. Each method reads it, but none assigns it, so any
     * change made from outside affects all later outputs together.
     */
    public int state = 540638;
    /**
     * Fixed at construction. Several methods declare a parameter or local also named seed, which
     * shadows this field inside them.
     */
    public final long seed;

    public HashMixer6() {
        this.seed = 141573395L;
    }

    /**
     * Folds up to 32 longs into one packed long. Each element is first reduced to 32 bits. One of
     * three temp formulas is then chosen, work goes through three rounds, and phase, work and acc
     * are updated before the next element. A null or empty array returns the packing of the
     * starting phase, work and acc.
     */
    public long foldLongs(long[] values) {
        int work = this.state;
        int phase = Integer.bitCount(work) ^ 141574341;
        int acc = 141574341;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // XORs the high half into the low half. 1L << 32 and 1L both give part 1, so any two
            // longs whose halves XOR to the same int enter the loop identically.
            int part = (int) (v ^ (v >>> 32));
            int temp;
            // Multiplication binds tighter than &, so this is (phase * part) & 3. Values 0 and 1
            // pick the first two cases, and 2 and 3 both fall to the default.
            switch (phase * part & 3) {
                case 0:
                    temp = work >>> (part & 31);
                    break;
                case 1:
                    temp = phase ^ (work + phase);
                    break;
                default:
                    temp = phase - (phase - work - (acc ^ part));
                    break;
            }
            for (int r = 0; r < 3; r++) {
                // The difference is signed and wraps on overflow, so a large acc minus a negative
                // state can come out negative and pick the rotate branch.
                if ((acc - this.state) > r) {
                    work = (work >> (work & 31)) - (acc - part);
                } else {
                    work = Integer.rotateLeft(temp, work & 31);
                }
            }
            int base = this.state;
            phase = (temp + acc) * 311;
            work = base + phase;
            // Subtraction binds tighter than XOR, so t is acc ^ ((part ^ work) - work * work). The
            // next line is likewise t ^ ((t << (phase & 31)) - t * work).
            int t = acc ^ (part ^ work) - work * work;
            acc = t ^ (t << (phase & 31)) - t * work;
        }
        // The cast applies to the parenthesised XOR, and shifting by 32 moves it into the high
        // half. Masking acc with 0xFFFFFFFFL stops sign extension: acc = -1 puts 0xFFFFFFFF in the
        // low half and leaves the high half intact.
        return (long) (Integer.rotateLeft(acc, 27) ^ work ^ phase) << 32 ^ (((long) acc) & 0xFFFFFFFFL);
    }

    /**
     * Builds a nine-bucket histogram over the first 64 characters, read front to back. Each
     * character adds a weight from 1 to 4 to one bucket, so the totals are weighted and are not
     * character counts. A null or empty string returns nine zeros.
     */
    public int[] histogramString(String text) {
        int work = this.state;
        int acc = Integer.reverseBytes(work) ^ 141573637;
        int seed = 141573637;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = seed - Integer.rotateRight(work, this.state & 31);
            // Additions bind before XOR, so seed becomes (t + ((highestOneBit(work) ^ acc) +
            // rotateRight(t, c & 31))) ^ (acc - c).
            seed = t + ((Integer.highestOneBit(work) ^ acc) + Integer.rotateRight(t, c & 31)) ^ acc - c;
            for (int r = 3; r > 0; r--) {
                seed -= acc ^ c ^ (work ^ acc);
                work += Integer.rotateLeft(work, acc & 31) ^ work + work;
            }
            // Clearing the sign bit keeps the index in 0..8 for negative mixes. A mix of -1
            // becomes 2147483647, and 2147483647 % 9 is 1.
            int idx = ((Integer.rotateLeft(seed, 25) + acc ^ work) & Integer.MAX_VALUE) % 9;
            // The weight is (acc & 3) + 1. An acc ending in binary 10 adds 3 to the chosen bucket.
            counts[idx] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one long per capped input element. results[i] is the running sum of the packed
     * values for elements 0..i, and it wraps on overflow: packed values 5 and 7 give results 5 and
     * 12.
     */
    public long[] mixIntsToLongs(int[] inputs) {
        int left = 141573876;
        int acc = Integer.reverse(this.state) ^ 141573876;
        int len = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] results = new long[len];
        long accLong = 0L;
        for (int i = 0; i < len; i++) {
            // A fresh two-slot array per element supplies the two rotate amounts for the loop that
            // subtracts rotations of mul from left.
            int[] shifts = new int[2];
            int v = inputs[i];
            int temp = (Integer.reverseBytes(this.state) ^ left) - (acc + acc);
            int mul = acc ^ (Integer.highestOneBit(this.state) ^ temp) - (acc + temp);
            shifts[0] = mul - v;
            // The arithmetic shift keeps temp's sign, so a negative temp stays negative whatever
            // the shift.
            shifts[1] = temp >> (v & 31);
            for (int r = 0; r < 2; r++) {
                left -= Integer.rotateLeft(mul, shifts[r] & 31);
            }
            for (int r = 0; r < 4; r++) {
                // This reads as temp ^= (left - v) - ((mul & 396) ^ (mul | v)), because &, then ^,
                // then | bind in that order below subtraction.
                temp ^= left - v - (mul & 396 ^ (mul | v));
                left -= Integer.bitCount(mul) ^ temp;
            }
            acc = mul + (Integer.reverseBytes(temp) ^ temp ^ (mul + mul) * 725);
            // The high half is (rotateLeft(left, 22) + acc) ^ temp and the low half is left. The
            // sum is added to accLong instead of replacing it.
            accLong += (long) (Integer.rotateLeft(left, 22) + acc ^ temp) << 32 ^ (((long) left) & 0xFFFFFFFFL);
            results[i] = accLong;
        }
        return results;
    }

    /**
     * Hashes up to 64 characters under a caller seed. The seed is XORed with state first, so one
     * seed gives different hashes under different states. Each character runs a direct update, a
     * three-round inner loop and three conditional rounds. A null or empty string returns the hash
     * of the starting locals.
     */
    public int hashStringSeeded(String text, int seed) {
        int sum = seed ^ this.state;
        int left = 141573774;
        int acc = Integer.reverse(sum) ^ 141573774;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Precedence makes this left -= ((sum + left) * 509) ^ (left - state).
            left -= (sum + left) * 509 ^ left - this.state;
            int ror = sum + ((Integer.bitCount(acc) ^ left) - (left ^ acc));
            acc ^= this.state * left;
            sum = ror ^ (Integer.lowestOneBit(left) ^ acc ^ ror << (acc & 31));
            for (int r = 2; r >= 0; r--) {
                // acc accumulates sum * acc each round, and sum is rebuilt from left, acc and the
                // round number r, which counts 2, 1, 0.
                acc += sum * acc;
                sum = Integer.rotateRight(left, acc & 31) ^ (left ^ r);
            }
            for (int r = 0; r < 3; r++) {
                if ((Integer.reverse(sum) ^ acc) >= left) {
                    // This branch adds the character value c into left, together with a shifted
                    // copy of sum.
                    left += (sum >>> (sum & 31)) + (acc + c);
                } else {
                    // acc - acc is zero, so the right side is just state * acc, and the step sets
                    // acc to acc * (1 - state), wrapping on overflow.
                    acc -= this.state * acc ^ acc - acc;
                }
            }
        }
        // Evaluates as (rotateLeft(left, 29) + acc) ^ sum.
        return Integer.rotateLeft(left, 29) + acc ^ sum;
    }

    /**
     * Scans up to 32 elements and returns the index of the last one whose derived value equals
     * query, or -1 when none match or the array is null. Later matches overwrite earlier ones, so
     * matches at 2 and 5 return 5. query is also XORed into the starting state.
     */
    public int findLastMatch(int[] seq, int query) {
        int state = this.state ^ query;
        int left = 141573808;
        int local = Integer.reverseBytes(state) ^ 141573808;
        int len = (seq == null) ? 0 : Math.min(seq.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = seq[i];
            // This update uses only the previous left and state, and the element v enters on the
            // next line.
            state = (left + state) * 855 - (state + this.state);
            int sh = state & 31;
            left += (v ^ state) - Integer.rotateRight(left, sh);
            local += (left ^ state) - (left + left);
            for (int r = 0; r < 4; r++) {
                int t = left - (Integer.bitCount(local) ^ state);
                // Parses as t + ((local - t) ^ (state >> sh)), an arithmetic shift by the same sh
                // used just above.
                left = t + (local - t ^ state >> sh);
            }
            // The compared value is (rotateLeft(left, 12) - local) ^ state, and it is tested
            // against the original query argument.
            if ((Integer.rotateLeft(left, 12) - local ^ state) == query) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns a same-length array in which each value is multiplied by a factor from 1 to 128 and
     * divided by |t| + 1. t, s and work evolve from state alone, so the factor at each position is
     * the same for any input array.
     */
    public double[] scaleDoubles(double[] values) {
        int work = this.state;
        int t = Integer.bitCount(work) ^ 141573702;
        int s = 141573702;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            // XORing t with its lowest set bit clears that bit. The result is compared signed
            // against work.
            if ((Integer.lowestOneBit(t) ^ t) > work) {
                int u = s - Integer.rotateRight(s, t & 31);
                s = u - ((t | u) ^ t & 748);
            } else {
                // work minus twice work leaves -work, and Integer.MIN_VALUE maps to itself.
                work -= work + work;
            }
            work -= ((s | t) ^ s & 947) - (Integer.lowestOneBit(t) ^ t);
            for (int r = 0; r < 4; r++) {
                t = work - t;
                s -= Integer.highestOneBit(this.state) ^ work;
            }
            int base = this.state;
            t ^= (t ^ work) - (work + base) * 561;
            s = s ^ (s ^ base) ^ base * work;
            // The divisor is at least 1, so there is no division by zero. The left-to-right order
            // gives (value * m) / d: low bits 5 give m = 6, and t = -3 gives d = 4, so 2.0 becomes
            // 3.0. NaN and infinities pass through.
            out[i] = values[i] * (((Integer.rotateLeft(s, 23) + t ^ work) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state in a fixed sequence: a base mix, a switch on two bits of t, a fold,
     * then four subtraction rounds.
     */
    public int mixInt(int seed) {
        int t = this.state ^ seed;
        int h = Integer.bitCount(t) ^ 141573814;
        // Parses as 141573814 ^ ((t << 22) - ((state | h) ^ (h & 445))).
        int base = 141573814 ^ (t << 22) - ((this.state | h) ^ h & 445);
        int mix = base ^ t * seed + (Integer.reverse(base) ^ h);
        int shifted = seed + mix ^ h;
        int phase = shifted & 31;
        // choice is (t >> phase) & 3. Values 0 and 1 pick their own cases, and 2 and 3 share the
        // default.
        int choice = t >> phase & 3;
        switch (choice) {
            case 0:
                shifted += (t >> (t & 31)) - (shifted + t);
                break;
            case 1:
                t -= (Integer.highestOneBit(mix) ^ mix) - Integer.rotateRight(t, phase);
                break;
            default:
                t ^= (shifted >> (mix & 31)) - (t >>> phase);
                break;
        }
        // mix ^ mix is zero, so folded is ((shifted | t) ^ (shifted & 707)) + (state + t) * 923.
        int folded = ((shifted | t) ^ shifted & 707) - (mix ^ mix) + (this.state + t) * 923;
        Integer.highestOneBit(shifted);
        for (int r = 0; r < 4; r++) {
            // t does not change inside the loop, so the same rotation of folded is subtracted four
            // times.
            shifted -= Integer.rotateLeft(folded, t & 31);
        }
        // Evaluates as t ^ (rotateLeft(folded, 4) - shifted).
        return t ^ Integer.rotateLeft(folded, 4) - shifted;
    }

    /**
     * Folds up to 32 longs starting from the last kept element. The result packs rotateLeft(acc,
     * 26) ^ id ^ left into the high half and acc into the low half.
     */
    public long foldLongsReversed(long[] values) {
        int id = this.state;
        int left = Integer.reverse(id) ^ 141573769;
        int acc = 141573769;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // With 40 elements, indices 31 down to 0 are read, and elements 32 to 39 are never
            // reached.
            long v = values[(len - 1) - i];
            int part = (int) (v ^ (v >>> 32));
            int t = acc - (left + left) * 665;
            int u = id - ((t | id) ^ t & 794);
            acc = t ^ u;
            int base = this.state;
            // This is (acc << (state & 31)) & 3. Whenever state's low five bits are 2 or more, the
            // two low bits are shifted-in zeros and case 0 runs.
            int sel = acc << (base & 31) & 3;
            switch (sel) {
                case 0: {
                    left += base * acc;
                    break;
                }
                case 1: {
                    // Case 1 changes only u, which reaches the state through id two lines after
                    // the switch.
                    u += (left << (u & 31)) + Integer.rotateLeft(u, part & 31);
                    break;
                }
                case 2: {
                    left -= (part + acc) * 139;
                    break;
                }
                default: {
                    acc += Integer.reverse(base) ^ left;
                    break;
                }
            }
            int sh = acc & 31;
            id = u + ((left >> sh) - Integer.rotateRight(acc, sh));
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ id ^ left) << 32 ^ (((long) acc) & 0xFFFFFFFFL);
    }

    /**
     * Counts the first 64 characters into 13 buckets. x never changes during the call, so every
     * character adds the same weight (x & 3) + 1: with x & 3 equal to 1, ten characters add 20 in
     * total.
     */
    public int[] bucketCounts13(String value) {
        int phase = this.state;
        int x = Integer.bitCount(phase) ^ 141574339;
        int counter = 141574339;
        int len = (value == null) ? 0 : Math.min(value.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            int t = counter * phase;
            int rounds = 4;
            int square;
            // The pre-decrement makes the body run exactly four times, and square keeps its value
            // from the last pass for the step below.
            do {
                int u = t ^ (Integer.reverse(this.state) ^ phase);
                square = phase * phase;
                t = u - (phase ^ u ^ square);
            } while (--rounds > 0);
            int[] work = new int[4];
            int u = t & 526 ^ (t | x) ^ square;
            counter = u - (this.state + phase - u * x);
            int base = phase - (x + phase);
            phase = (base + counter) * 499 - (base >>> (c & 31));
            work[0] = Integer.highestOneBit(x) ^ counter;
            work[1] = phase + counter;
            work[2] = x - counter;
            work[3] = phase << (x & 31);
            for (int r = 0; r < work.length; r++) {
                // Precedence makes this counter ^= (work[r] | x) ^ (x & 358), folding all four
                // work slots in order.
                counter ^= (work[r] | x) ^ x & 358;
            }
            // Clearing the sign bit keeps the index in 0..12. A mixed value of -1 gives 2147483647
            // % 13 = 10.
            int idx = ((Integer.rotateLeft(counter, 3) ^ phase ^ x) & Integer.MAX_VALUE) % 13;
            counts[idx] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets keyed 0..12. The TreeMap
     * returns keys in ascending order, and only buckets that received something appear. Each list
     * holds v ^ inv, not v, in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] items) {
        int b = this.state;
        int inv = Integer.reverse(b) ^ 141573613;
        int u = 141573613;
        int len = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = items[(len - 1) - i];
            int rsh = u & 31;
            Integer.rotateRight(u, rsh);
            Integer.rotateLeft(b, this.state & 31);
            for (int r = 0; r < 4; r++) {
                b ^= this.state ^ inv;
            }
            // Parses as (inv ^ (u + v + u * u)) + rotateRight(u, b & 31), so v enters inv before
            // the bucket is chosen.
            inv = (inv ^ u + v + u * u) + Integer.rotateRight(u, b & 31);
            int t0 = b + ((b ^ v) - (inv << rsh));
            b = t0 + ((Integer.reverseBytes(v) ^ t0) + (Integer.lowestOneBit(t0) ^ t0));
            u = u - (b * b);
            int score = Integer.rotateLeft(u, 21) + inv;
            int idx = ((score ^ b) & Integer.MAX_VALUE) % 13;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // inv here is the value just updated for this element, so each stored entry is keyed
            // by a different inv.
            list.add(v ^ inv);
        }
        return buckets;
    }

    /**
     * Builds a ten-bucket histogram over the first 64 characters, read from last to first, adding
     * a weight of 1 to 4 per character.
     */
    public int[] histogramReversed(String text) {
        int x = Integer.reverse(this.state) ^ 141573681;
        int y = 141573681;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < len; i++) {
            char c = text.charAt((len - 1) - i);
            int t = (this.state + y) * 157;
            int mix = y ^ x + c;
            // This is (mix << (t & 31)) & 3, so case 0 runs whenever t's low five bits are 2 or
            // more.
            switch (mix << (t & 31) & 3) {
                case 0:
                    t -= Integer.bitCount(c) ^ t;
                    break;
                case 1:
                    x -= mix - x ^ t >> (x & 31);
                    break;
                case 2:
                    x = t - x + ((c | mix) ^ mix & 756);
                    break;
                default:
                    // A NUL character sets x to zero here.
                    x *= c;
                    break;
            }
            y = mix ^ t * t - (mix >> (t & 31));
            int idx = ((Integer.rotateLeft(y, 12) + x ^ t) & Integer.MAX_VALUE) % 10;
            // The weight uses x after the switch, so the case taken also decides how much is
            // added.
            hist[idx] += (x & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes each value into out[i], then insertion-sorts out ascending or descending. It returns
     * the sorted mixed values, not the inputs, and writes only to out. A null array gives an empty
     * result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int b = this.state;
        int x = Integer.reverse(b) ^ 141573925;
        int acc = 141573925;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int r = 2;
            do {
                int base = this.state;
                if (acc + base == b) {
                    x ^= x * base + ((base | b) ^ b & 394);
                } else {
                    b ^= (x | acc) ^ x & 807 ^ Integer.rotateLeft(x, x & 31);
                }
            } while (--r > 0);
            // Precedence gives acc = (acc - (b * x - (v + acc) * 463)) ^ (reverse(state) ^ x ^ x *
            // x). The element v enters only here.
            acc = acc - (b * x - (v + acc) * 463) ^ (Integer.reverse(this.state) ^ x ^ x * x);
            b += acc - x ^ x + b;
            out[i] = Integer.rotateLeft(acc, 28) ^ b ^ x;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so ties keep their order. Ascending [3,
            // 1, 2] shifts 3 right for key 1, then 3 again for key 2, giving [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs: -5 gives none and 100 gives 64. count is also
     * XORed into the starting state, so the first entries for counts 3 and 4 differ.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.state ^ count;
        int right = 141574027;
        int left = Integer.reverseBytes(mixed) ^ 141574027;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // j runs backwards from len - 1 to 0, feeding both the shift here and
            // Integer.reverse(j) below.
            int j = (len - 1) - i;
            int d = left - (right - left - (left << (j & 31)));
            // (right | right) ^ (right & 593) is right with the bits of 593 cleared. Precedence
            // applies >> before the outer ^.
            mixed += d >> (d & 31) ^ ((right | right) ^ right & 593);
            right = (Integer.reverse(j) ^ right) + (right ^ mixed);
            for (int r = 0; r < 3; r++) {
                d = d >> (d & 31) ^ ((mixed | right) ^ mixed & 553);
            }
            for (int r = 0; r < 3; r++) {
                right = (right ^ mixed) + this.state * mixed;
                mixed -= d - right;
            }
            left = d - (Integer.bitCount(d) ^ right);
            // The high half is rotateLeft(right, 15) ^ mixed ^ left and the low half is right.
            long value = (long) (Integer.rotateLeft(right, 15) ^ mixed ^ left) << 32 ^ (((long) right) & 0xFFFFFFFFL);
            out.add(value);
        }
        return out;
    }

    /**
     * Groups up to 32 values into TreeMap buckets keyed 0..13 in ascending key order. Each stored
     * entry is v ^ combined, using combined as updated for that element.
     */
    public Map<Integer, List<Integer>> groupByModulo14(int[] values) {
        int work = this.state;
        int combined = Integer.reverse(work) ^ 141573925;
        int acc = 141573925;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = combined + combined * acc;
            int r = 2;
            do {
                // The product wraps, and the test compares it against acc alone.
                if ((acc + mix) * 515 == acc) {
                    acc += (this.state ^ acc) - Integer.rotateRight(acc, acc & 31);
                } else {
                    work += Integer.rotateLeft(work, r & 31) + (Integer.reverse(acc) ^ mix);
                }
            } while (--r > 0);
            work = Integer.reverse(v) ^ acc;
            if (Integer.rotateRight(mix, this.state & 31) != 18) {
                // acc ^ acc is zero, so mix grows by state + work, and acc then grows by twice
                // work.
                mix += (acc ^ acc) + (this.state + work);
                acc += work + work;
            } else {
                work >>= this.state & 31;
            }
            combined = (mix - (work >> (work & 31)) + this.state) * 675;
            // Clearing the sign bit keeps the key in 0..13. A value of -1 gives 2147483647 % 14 =
            // 1.
            int key = ((Integer.rotateLeft(acc, 27) - combined ^ work) & Integer.MAX_VALUE) % 14;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ combined);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces. A piece is
     * closed right after the character where bits 1 and 2 of the mixed value are both zero, and
     * any trailing piece is kept. Joining the result gives back the processed prefix, and a null
     * or empty input gives an empty array.
     */
    public String[] tokenize(String input) {
        int work = this.state;
        int hash = Integer.reverse(work) ^ 141573735;
        int previous = 141573735;
        int len = (input == null) ? 0 : Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = work + (((hash | work) ^ hash & 993) - (previous + previous) * 169);
            hash += Integer.rotateLeft(hash, previous & 31);
            previous += hash ^ c;
            // This branch runs only when previous and the character differ by XOR 21.
            if ((previous ^ c) == 21) {
                work = t - (hash - t);
                hash = hash ^ previous ^ previous + work;
            } else {
                work = t - ((previous + c) * 505 - (Integer.reverse(hash) ^ previous));
            }
            // The loop runs exactly once, with r = 1.
            for (int r = 1; r > 0; r--) {
                int u = work ^ previous ^ (work + previous) * 733;
                work = u - (hash ^ hash ^ u * previous);
            }
            token.append(c);
            // Masking with 6 tests bits 1 and 2. The character is already appended, so it ends the
            // current token.
            if (((Integer.rotateLeft(previous, 31) ^ work ^ hash) & 6) == 0) {
                tokens.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, walking from the last one back to the first. Every token is
     * therefore reversed, and joining the list gives the reversed prefix: for "abc" a result such
     * as ["cb", "a"] is possible.
     */
    public List<String> tokenizeToList(String input) {
        int h = this.state;
        int left = Integer.bitCount(h) ^ 141574236;
        int right = 141574236;
        int len = (input == null) ? 0 : Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt((len - 1) - i);
            // left ^ (left & 284) clears 284's bits, and subtracting that from left leaves left &
            // 284, so d always fits inside the bits of 284.
            int d = left - ((left | left) ^ left & 284);
            int e;
            // XORing right with d leaves right unchanged only when d is zero, that is, when left
            // has none of 284's bits.
            if ((right ^ d) == right) {
                e = right - (((h | h) ^ h & 134) + (h ^ c));
                h += h << (this.state & 31);
            } else {
                e = right ^ d >> (d & 31);
            }
            int m = (d + c) * 251 + (e & 280 ^ (e | c));
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateLeft(d, h & 31) != m) {
                    int base = this.state;
                    h -= (base | h) ^ h & 833 ^ m * base;
                } else {
                    int sh = r & 31;
                    h ^= d >> sh ^ Integer.rotateLeft(m, sh);
                }
            }
            right = m ^ (d ^ h) + (Integer.bitCount(h) ^ m);
            left = right - this.state + (h >> (h & 31)) + (h + h);
            sb.append(c);
            // Masking with 1 cuts after a character whenever the mixed value is even.
            if (((Integer.rotateLeft(right, 4) - left ^ h) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Mixes one int with state through two XOR rounds and a final fold, with no input loop.
     */
    public int mixHash(int data) {
        int state = this.state ^ data;
        int mixVal = 141574138;
        int local = Integer.reverseBytes(state) ^ 141574138;
        for (int r = 0; r < 2; r++) {
            local ^= Integer.rotateRight(local, local & 31);
            mixVal ^= Integer.rotateLeft(state, this.state & 31) ^ local >> (local & 31);
        }
        int t = local - Integer.rotateLeft(mixVal, this.state & 31);
        int base = this.state;
        int u = t ^ mixVal - base - (t >> (mixVal & 31));
        int v = u ^ base + u;
        // Evaluates as (rotateLeft(mixVal + (data + v) * 13, 24) - v) ^ state.
        return Integer.rotateLeft(mixVal + (data + v) * 13, 24) - v ^ state;
    }

    /**
     * Sends data through MixHasher.mixIntChain on a new MixHasher instance, then mixes that result
     * with state. The output depends on the helper's result, not directly on data.
     */
    public int mixWithHelper(int data) {
        int mixed = new MixHasher().mixIntChain(data);
        int key = this.state ^ mixed;
        Integer.reverseBytes(key);
        int base = this.state;
        int mixVal = 141573843;
        int t = (141573843 + base) * 95 + 940237289;
        int local = key ^ key - 141573843 - (Integer.reverseBytes(base) ^ t);
        int rot = Integer.rotateLeft(t, this.state & 31);
        int acc = local ^ 141573843 * mixed - (mixed + local);
        int shifted = Integer.rotateRight(rot, acc & 31) ^ ((141573843 | acc) ^ 643);
        int result;
        // (shifted | shifted) ^ (shifted & 208) is shifted with the bits of 208 cleared. The
        // signed test is true for every negative value and for small ones.
        if (((shifted | shifted) ^ shifted & 208) < 28) {
            result = shifted + (141573843 + acc) * 907;
            // Only this branch replaces mixVal. Otherwise the initial constant is what gets
            // rotated into the result.
            mixVal = -1475916767;
        } else {
            result = shifted + ((acc + 141573843) * 787 - ((this.state | acc) ^ acc & 569));
        }
        return acc ^ Integer.rotateLeft(mixVal, 17) ^ result;
    }

    /**
     * Folds up to 32 longs into one packed long. id is never reassigned, so it equals state
     * throughout. The result packs rotateLeft(right, 20) ^ id ^ acc into the high half and right
     * into the low half.
     */
    public long foldLongsAlt(long[] values) {
        int id = this.state;
        int acc = Integer.bitCount(id) ^ 141574022;
        int right = 141574022;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int t = (int) (v ^ (v >>> 32));
            int base = this.state;
            int m = acc ^ (id + base) * 651;
            int d;
            // id ^ id is zero, so this branch runs only when right is negative.
            if ((id ^ id) > right) {
                m += m >>> (m & 31);
                d = m * t;
            } else {
                d = m - right;
            }
            int e = m - d;
            right -= t + id - ((base | right) ^ right & 995);
            int f = e + (e + right);
            // reverseBytes(id) is fixed for the call, and the comparison against f is signed.
            if ((Integer.reverseBytes(id) ^ f) < f) {
                acc = f + Integer.rotateRight(f, id & 31);
            } else {
                acc = f - (f * 935 + (right >> (this.state & 31)));
            }
        }
        return (long) (Integer.rotateLeft(right, 20) ^ id ^ acc) << 32 ^ (((long) right) & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with state through four rounds, a two-term accumulation and a final fold, with
     * no input loop.
     */
    public int mixRounds(int seed) {
        int state = this.state ^ seed;
        int t = 141573997;
        int acc = Integer.reverseBytes(state) ^ 141573997;
        for (int r = 0; r < 4; r++) {
            // t - t is zero, so m equals t.
            int m = t + (t - t);
            t = m - (Integer.rotateLeft(acc, r & 31) + (state + m) * 269);
        }
        // t - t cancels, leaving part = acc + seed.
        int part = t - t + (acc + seed);
        int h = part + ((acc | part) ^ acc & 460 ^ part * t);
        // terms[0] is t ^ t, which is zero. The two rounds therefore add t * acc + t and then t *
        // acc + t - (t ^ seed).
        int[] terms = {t ^ t, t ^ seed};
        for (int r = 0; r < 2; r++) {
            h += t * acc + (t - terms[r]);
        }
        int sh = h & 31;
        int folded = Integer.rotateLeft(acc, sh) - (Integer.reverse(seed) ^ acc) ^ this.state * h - Integer.rotateLeft(acc, sh);
        // Parses as (seed + folded) ^ ((state + folded) * 977) ^ h ^ (rotateLeft(folded, 21) +
        // acc).
        return seed + folded ^ (this.state + folded) * 977 ^ h ^ Integer.rotateLeft(folded, 21) + acc;
    }

    /**
     * Scales each value by a factor from 1 to 128 over |acc| + 1, where acc depends on each
     * value's bits. The int cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and
     * 2.0 both give mix 0.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int work = this.state;
        int acc = Integer.reverseBytes(work) ^ 141573407;
        int s = 141573407;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] tmp = new int[3];
            int mix = (int) Double.doubleToLongBits(values[i]);
            tmp[0] = acc * acc;
            tmp[1] = (this.state | acc) ^ acc & 313;
            tmp[2] = acc ^ mix;
            // Each of the three slots subtracts its bit count XORed with work from acc, in slot
            // order.
            for (int k = 0; k < tmp.length; k++) {
                acc -= Integer.bitCount(tmp[k]) ^ work;
            }
            s = (s ^ mix + s - work * work) + (this.state + acc - (acc + work) * 767);
            work += work - work;
            int rounds = 3;
            // The body runs with rounds equal to 3, 2, then 1, and that counter enters the acc
            // update.
            do {
                work ^= Integer.reverseBytes(work) ^ work ^ (Integer.reverse(this.state) ^ s);
                acc = acc & 274 ^ (acc | rounds) ^ work - rounds;
            } while (--rounds > 0);
            // The divisor uses the final acc, is at least 1, and grows with |acc|, so a large acc
            // shrinks the value.
            out[i] = values[i] * (((Integer.rotateLeft(s, 23) ^ work ^ acc) & 127) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Reverse-order tokenizer over the first 64 characters. Tokens are cut when bits 0 and 2 of
     * the mixed value are both zero, and the list holds reversed text.
     */
    public List<String> tokenizeReversedList(String input) {
        int work = this.state;
        int left = Integer.bitCount(work) ^ 141573664;
        int s = 141573664;
        int len = (input == null) ? 0 : Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt((len - 1) - i);
            work -= work * left;
            // XORing with highestOneBit clears the top set bit. For negative work that is the sign
            // bit, which leaves a non-negative value.
            if ((Integer.highestOneBit(work) ^ work) <= s) {
                int sh = s & 31;
                int t = left + (work - work ^ Integer.rotateRight(left, sh));
                left = t - (s + t - Integer.rotateRight(s, sh));
            } else {
                work -= Integer.rotateRight(s, left & 31);
            }
            s = Integer.lowestOneBit(c) ^ left;
            left ^= left >>> (left & 31) ^ s + work;
            int sel = (work + work) * 67 & 3;
            switch (sel) {
                case 0:
                    work -= (work + c) * 55;
                    break;
                case 1:
                    left -= Integer.rotateLeft(s, this.state & 31);
                    break;
                case 2:
                    left += left * c - (s ^ work);
                    break;
                default:
                    s -= sel != 3 ? Integer.rotateLeft(work, work & 31) ^ (work + c) * 755 : work * work;
                    break;
            }
            sb.append(c);
            // Masking with 5 tests bits 0 and 2 together.
            int mask = (Integer.rotateLeft(s, 11) - left ^ work) & 5;
            if (mask == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Groups up to 32 values into buckets keyed 0..11. The LinkedHashMap keeps keys in the order
     * each bucket was first used. Each entry stores v ^ cc, with cc as updated for that element.
     */
    public Map<Integer, List<Integer>> groupByModulo12(int[] arr) {
        int work = this.state;
        int cc = Integer.reverse(work) ^ 141573398;
        int aa = 141573398;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int bb = aa - (work ^ aa);
            int dd = ((this.state | cc) ^ cc & 783) - Integer.rotateLeft(bb, cc & 31);
            int h2 = bb + bb;
            switch (h2 & 3) {
                case 0:
                    bb -= Integer.rotateLeft(bb, dd & 31) - (bb + dd) * 189;
                    break;
                case 1:
                    bb += bb ^ dd;
                    break;
                case 2:
                    bb ^= (dd >> (v & 31)) - (bb >>> (bb & 31));
                    break;
                default:
                    cc = Integer.rotateLeft(dd, bb & 31) - (cc + v) * 549;
                    break;
            }
            aa = bb ^ dd - cc;
            work = dd + (cc >>> (this.state & 31));
            // Rotating by the element's low five bits makes the stored value and the next
            // element's state depend on v.
            cc -= Integer.rotateRight(aa, v & 31);
            int hv = Integer.rotateLeft(aa, 13) - cc ^ work;
            // Clearing the sign bit keeps the index in 0..11. A value of -1 gives 2147483647 % 12
            // = 7.
            int idx = (hv & Integer.MAX_VALUE) % 12;
            List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(idx, lst);
            }
            lst.add((v ^ cc));
        }
        return map;
    }

    /**
     * Returns one long per capped element. out[i] is the negated running sum of the packed values
     * for elements 0..i: packed values 5 then 7 give -5 then -12.
     */
    public long[] mixIntsToLongsNegated(int[] arr) {
        int u = this.state;
        int v = Integer.bitCount(u) ^ 141574388;
        int w = 141574388;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long state = 0L;
        for (int idx = 0; idx < len; idx++) {
            int c = arr[idx];
            int p = u - (w >> (u & 31));
            int q = v + (Integer.lowestOneBit(p) ^ w);
            w += (w >> (this.state & 31)) + (p + p);
            // q ^ q is zero, so u becomes p ^ rotateRight(p, p & 31).
            u = p ^ (q ^ q ^ Integer.rotateRight(p, p & 31));
            for (int i = 2; i >= 0; i--) {
                int sh = c & 31;
                // sh comes from the element's low five bits, which is the only point where the
                // element enters w.
                w += (q >> sh) - (u >>> sh);
                q += (u + i) * 511;
            }
            // The unsigned shift makes v non-negative unless the shift amount is zero.
            v = w >>> (this.state & 31);
            state -= (long) (Integer.rotateLeft(w, 2) + v ^ u) << 32 ^ (((long) w) & 0xFFFFFFFFL);
            out[idx] = state;
        }
        return out;
    }

    /**
     * Reverse-order tokenizer over the first 64 characters that cuts whenever the mixed value is
     * even. aux stays equal to state for the whole call.
     */
    public List<String> tokenizeMasked(String input) {
        int aux = this.state;
        int seed = Integer.reverse(aux) ^ 141573647;
        int state = 141573647;
        int len = (input == null) ? 0 : Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt((len - 1) - i);
            int[] buffer = new int[4];
            int base = this.state;
            buffer[0] = aux << (base & 31);
            buffer[1] = base * state;
            buffer[2] = state ^ aux;
            buffer[3] = (seed + seed) * 639;
            for (int j = 0; j < buffer.length; j++) {
                state = buffer[j] * seed;
            }
            int t = state ^ aux + c + (Integer.reverseBytes(aux) ^ aux) ^ ((seed + aux) * 915 ^ aux >> (c & 31));
            state = t ^ t * aux ^ c;
            seed += (aux ^ state) - (aux >>> (state & 31));
            int k = 4;
            // This runs four times and parses as (state - aux * aux) ^ seed.
            do {
                state = state - aux * aux ^ seed;
            } while (--k > 0);
            sb.append(c);
            int test = (Integer.rotateLeft(state, 25) - seed ^ aux) & 1;
            if (test == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Scales each value by a factor from 1 to 128 over |z| + 1. z is never reassigned, so every
     * element gets the same divisor, and the factor depends only on state and position.
     */
    public double[] scaleDoublesSimple(double[] values) {
        int x = this.state;
        int z = Integer.reverseBytes(x) ^ 141573583;
        int r = 141573583;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 4; k++) {
                // The product wraps and is compared signed, so overflow can flip which branch
                // runs.
                if ((this.state * x) <= 10) {
                    x = x - z;
                } else {
                    x = x - (r >>> (r & 31));
                }
            }
            int base = this.state;
            int t = r - ((r + r) * 33 - r * base);
            x = z - x + (t ^ t);
            r = t ^ (Integer.lowestOneBit(base) ^ x);
            out[i] = values[i] * (((Integer.rotateLeft(r, 5) ^ x ^ z) & 127) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int at the same index, so outputs stay in input
     * order.
     */
    public int[] mixIntsDescending(int[] values) {
        int ticket = this.state;
        int state = Integer.bitCount(ticket) ^ 141573469;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            if ((Integer.bitCount(state) ^ 141573469) != ticket) {
                Integer.highestOneBit(state);
            } else {
                // state ^ (this.state ^ state) cancels to this.state, resetting the local to the
                // field.
                state ^= this.state ^ state;
            }
            ticket = state >>> (state & 31);
            int t = state ^ (v ^ 141573469);
            state = t ^ (t + t) * 211;
            // Parses as (rotateLeft(141573469, 26) - state) ^ ticket, using the ticket just
            // derived from state.
            out[i] = Integer.rotateLeft(141573469, 26) - state ^ ticket;
        }
        return out;
    }

    /**
     * Scales each value by a factor from 1 to 128 over |r| + 1. hh holds the low 32 bits of each
     * value's bit pattern for the mixing switch.
     */
    public double[] scaleDoublesWithIndex(double[] values) {
        int q = this.state;
        int r = Integer.reverseBytes(q) ^ 141573427;
        int s = 141573427;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int hh = (int) Double.doubleToLongBits(values[i]);
            s += s + r - ((q | q) ^ q & 975);
            int base = this.state;
            int t = r - ((q + base) * 601 ^ r - base);
            int sel = (base ^ q) & 3;
            switch (sel) {
                case 0:
                    t ^= (hh + s) * 879 ^ (Integer.reverse(hh) ^ s);
                    break;
                case 1:
                    t ^= s ^ t;
                    break;
                case 2:
                    s = q - q - Integer.rotateLeft(s, s & 31);
                    break;
                default:
                    t -= sel != 3 ? t ^ s : Integer.rotateRight(t, hh & 31);
                    break;
            }
            // & binds first, so r = t ^ ((q | s) ^ (q & 89)), which becomes the divisor below.
            r = t ^ ((q | s) ^ q & 89);
            out[i] = values[i] * (((Integer.rotateLeft(s, 16) + r ^ q) & 127) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one mixed int at the same index.
     */
    public int[] mixInts(int[] values) {
        int work = this.state;
        int mix = Integer.reverseBytes(work) ^ 141573483;
        int acc = 141573483;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc + (work - this.state);
            mix += mix * t;
            // The wrapping product is compared with the element itself.
            if (work * t != v) {
                t ^= work - v;
                mix += work << (t & 31);
            } else {
                work -= mix + mix - ((work | t) ^ work & 882);
            }
            int sh = t >> (v & 31);
            int u = t ^ (Integer.bitCount(v) ^ work ^ sh);
            acc = u + (Integer.rotateRight(u, this.state & 31) - (mix + mix));
            // Three rounds. The else branch overwrites work instead of adjusting it, so the last
            // round that takes it decides work.
            for (int i2 = 3; i2 > 0; i2--) {
                if (this.state * acc <= mix) {
                    work -= Integer.reverseBytes(mix) ^ acc;
                } else {
                    work = acc >> (acc & 31);
                }
            }
            // Evaluates as (rotateLeft(acc, 6) + mix) ^ work.
            out[i] = Integer.rotateLeft(acc, 6) + mix ^ work;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes under key ^ state and returns one byte per input byte. A null array
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ this.state;
        int h = Integer.reverse(mixed) ^ 141574142;
        int m = 141574142;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // The byte is sign-extended when promoted, so 0xFF enters as -1, not 255.
            int t = m - (data[i] + m) * 805;
            h += (t + h) * 51;
            int base = this.state;
            int u = mixed ^ (t + base) * 577;
            m = t + (base * h ^ ((h | u) ^ h & 509));
            for (int j = 0; j < 4; j++) {
                if ((h ^ u) != m) {
                    u ^= (this.state | m) ^ m & 562;
                } else {
                    m += u - h + (m + m) * 211;
                }
            }
            mixed = u ^ Integer.rotateRight(m, u & 31) + (u + m) * 763;
            int r = 2;
            do {
                if ((mixed + mixed) * 987 > m) {
                    // The right side is (h + m) ^ (m ^ h), which is XORed into m.
                    m ^= h + m ^ (m ^ h);
                } else {
                    h ^= h * h + ((m | h) ^ m & 357);
                }
            } while (--r > 0);
            // The byte cast keeps only the low eight bits: 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(m, 5) + h ^ mixed);
        }
        return out;
    }

    /**
     * Reverse-order tokenizer over the first 64 characters. Tokens are cut when the low three bits
     * of the mixed value are all zero.
     */
    public String[] tokenizeReversed(String s) {
        int p = this.state;
        int q = Integer.bitCount(p) ^ 141573721;
        int r = 141573721;
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt((len - 1) - i);
            int t = q - (Integer.rotateLeft(q, r & 31) + (p - p));
            // Only the character's low five bits become the shift, so 'A' (65) gives 1.
            int mm = c & 31;
            int u = t ^ p >>> mm;
            for (int j = 2; j >= 0; j--) {
                if (r + j >= u) {
                    u = p + r + (p - this.state);
                } else {
                    p = (this.state ^ p) - (p ^ j);
                }
            }
            int w = p + Integer.rotateRight(r, mm);
            q = (u + r) * 197 + ((r ^ c) - (w + w));
            int x;
            // Parses as ((q | c) ^ (q & 187)) == r.
            if (((q | c) ^ q & 187) == r) {
                r ^= (this.state ^ r) + Integer.rotateRight(q, q & 31);
                w *= q;
                x = q + r;
            } else {
                x = q + r + Integer.rotateRight(w, q & 31);
            }
            p = w - x;
            sb.append(c);
            if (((Integer.rotateLeft(r, 24) - q ^ p) & 7) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Returns the index of the last of up to 32 elements whose derived value equals key, or -1.
     * key is also mixed into the starting k.
     */
    public int findLastMatchAlt(int[] arr, int key) {
        int k = this.state ^ key;
        int m = 141574387;
        int v = Integer.bitCount(k) ^ 141574387;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int n = arr[i];
            m += (m | n) ^ m & 205;
            int rot;
            // k - k is zero, so this branch runs only when k is negative.
            if (k - k > k) {
                k ^= k - this.state;
                rot = Integer.rotateLeft(v, k & 31);
            } else {
                rot = v * m ^ v * n;
            }
            int t = v ^ rot;
            for (int j = 0; j < 4; j++) {
                t += (k + k) * 73 + Integer.rotateLeft(k, k & 31);
                m = (m | t) ^ t & 14 ^ (k + j) * 53;
            }
            v = t - (n + t - t * t);
            k = k - ((m >> (k & 31)) - k * m) + (Integer.highestOneBit(v) ^ m);
            // The compared value is (rotateLeft(m, 16) - v) ^ k, tested against the original key.
            if ((Integer.rotateLeft(m, 16) - v ^ k) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * seed both sets the count, clamped to 0..64, and is XORed into the starting state. A seed of
     * 0 or less gives an empty list.
     */
    public List<Long> generateLongsAlt(int seed) {
        int s = this.state ^ seed;
        int left = Integer.reverse(s) ^ 141574298;
        int t = 141574298;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < len; i++) {
            // left - left is zero, so p equals left.
            int p = left + (left - left);
            int q = t - Integer.rotateRight(p, i & 31);
            int ssh = q & 31;
            left = p - (Integer.rotateLeft(q, ssh) - (q + p) * 881);
            for (int j = 0; j < 3; j++) {
                if (q << (this.state & 31) == left) {
                    left ^= q * left;
                } else {
                    left += left ^ s ^ s + left;
                }
            }
            for (int j = 0; j < 3; j++) {
                // Three passes of left = (left + s) * 369, wrapping.
                left = (left + s) * 369;
            }
            t = q + ((Integer.lowestOneBit(q) ^ s) - Integer.rotateRight(q, ssh));
            long packed = (long) (Integer.rotateLeft(t, 8) ^ s ^ left) << 32 ^ (((long) t) & 0xFFFFFFFFL);
            res.add(packed);
        }
        return res;
    }

    /**
     * Hashes up to 64 characters under key ^ state. Each character reaches the hash through k,
     * which steers the next character's shifts and acc rounds.
     */
    public int hashStringMixed(String text, int key) {
        int k = key ^ this.state;
        int t = 141573515;
        int acc = Integer.reverseBytes(k) ^ 141573515;
        int len = (text == null) ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int u = t ^ (acc * acc ^ t << (k & 31));
            for (int r = 0; r < 4; r++) {
                int rr = Integer.rotateRight(acc, this.state & 31);
                // Four rounds that rotate acc by state's low five bits and subtract (rr + k) *
                // 137.
                acc = rr - (rr + k) * 137;
            }
            Integer.lowestOneBit(u);
            for (int r = 0; r < 4; r++) {
                u += this.state + k;
            }
            // The character is added here, so k carries it into the next iteration and the final
            // result.
            k = u + c;
            t = u ^ k - this.state;
        }
        return Integer.rotateLeft(t, 22) ^ k ^ acc;
    }

    /**
     * Reverse-order tokenizer over the first 64 characters that cuts whenever the mixed value is
     * even.
     */
    public String[] tokenizeReversedMasked(String s) {
        int q = this.state;
        int h = Integer.reverse(q) ^ 141574179;
        int f = 141574179;
        int len = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt((len - 1) - i);
            int r = 2;
            do {
                f = f * h ^ (h ^ c);
                // The body runs twice, with r equal to 2 and then 1.
                q += f - h - (f + r);
            } while (--r > 0);
            f ^= h + q;
            // (h & 31) ^ h clears h's low five bits. Applying it again changes nothing, so h stays
            // fixed after the first character.
            h = h & 31 ^ (h | h);
            q -= q ^ f;
            sb.append(c);
            int e = Integer.rotateLeft(f, 15) - h;
            if (((e ^ q) & 1) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            toks.add(sb.toString());
        }
        return toks.toArray(new String[0]);
    }
}
