/*
 * Turns strings, int, byte and double arrays, int grids, string arrays and string maps into
 * deterministic scrambled results, each method running its own loop over local state, acc and mask
 * words started from the seed field and a method-specific constant. Methods share no state besides
 * seed, which none of them assigns, so results for the same input change only when a caller
 * changes seed. Most methods treat null input as empty and cap how much they read: 64 characters,
 * 32 array elements, or 16 rows by 16 columns. Several feed their derived values into a plain
 * algorithm, such as an insertion or selection sort, Euclid's gcd, a running long total, or
 * grouping into hash-keyed map buckets. Only remix reaches outside the class, calling HashMixer4
 * before its own mixing.
 */
package app.hash44;

import app.hash54.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method works only on its own locals, its arguments and seed, so calls can come in any
 * order; apart from remix, which also depends on HashMixer4, the same seed and input give the same
 * result each time.
 */
public final class MixHasher4 {
    /**
     * Starting word for every method's mixing. With this initial value, seed & 0x1f, used as a
     * shift or rotate distance in many methods, is 13. No method writes it, but it is public and
     * non-final, so callers can change it between calls.
     */
    public int seed = 587885;
    public final long baseKey = 184049237L;

    /**
     * Returns one output character per input character, at most 64, so the output length is
     * min(s.length(), 64), and null is handled as "" and yields "". Each output character depends
     * on every earlier input character, because state, acc and mask carry over between iterations.
     */
    public String scrambleText(String s) {
        int state = seed;
        int acc = 184049894;
        int mask = Integer.reverseBytes(state) ^ 0xaf860e6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // Precedence makes this (acc ^ (acc * acc + (state - c))) * seed, then XORed with
            // (state | mask) ^ (state & 0x2d5); the & binds before the outer ^.
            int key = (acc ^ acc * acc + (state - c)) * seed ^ ((state | mask) ^ state & 0x2d5);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds in which state + key (with int wraparound) reaches mask
                // folds into state a rotation of state by the char's low five bits; 'a' (97) and
                // 'A' (65) both rotate by 1.
                if (state + key >= mask) {
                    state ^= Integer.rotateLeft(state, c & 0x1f) ^ key - c;
                } else {
                    key += key - key;
                }
            }
            int pass = 2;
            // Runs exactly twice, with pass 2 then pass 1, because the test decrements before
            // comparing; the else path subtracts a right rotation of key by pass.
            do {
                if (Integer.rotateRight(key, seed & 0x1f) >= state) {
                    key += ((state | key) ^ state & 0xf2) - (key + state);
                } else {
                    key = key + pass - Integer.rotateRight(key, pass & 0x1f);
                }
            } while (--pass > 0);
            state ^= c * mask ^ state - key;
            acc = key - (Integer.lowestOneBit(mask) ^ state);
            mask ^= (mask + state) * 371;
            // Keeps six bits and adds 32, so every output char lies in 32..95, from space to
            // underscore; a six-bit value of 33, for example, becomes 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts items by a derived key: the trimmed item text followed by a hex suffix from the
     * mixing, kept in a LinkedHashMap so keys appear in order of first occurrence. Only the first
     * 32 items are read. A null array gives an empty map, and a null item counts as empty text
     * with hash 0.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int state = seed;
        int acc = 184049689;
        int mask = Integer.bitCount(state) ^ 0xaf86019;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = items[idx];
            int itemHash = item == null ? 0 : item.hashCode();
            // Takes two bits of state after clearing its lowest set bit. Branches 2 and 3 share
            // the first path, branch 1 scales mask, and branch 0 updates acc.
            int branch = (Integer.lowestOneBit(state) ^ state) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    mask ^= acc - itemHash + (seed + acc) * 399;
                } else {
                    int mixed = mask + itemHash;
                    // mixed * 313 - mixed * 247 equals mixed * 66 under int wraparound, so this
                    // adds 66 times (mask + itemHash) to mask.
                    mask += mixed * 313 - mixed * 247;
                }
            } else {
                acc += (Integer.bitCount(acc) ^ state) + (Integer.reverse(state) ^ mask);
            }
            int rot = itemHash & 0x1f;
            // The rotation distance is the low five bits of the item's String.hashCode, so the
            // text steers the mix here as well as through itemHash.
            mask += Integer.rotateRight(mask, rot) ^ state + acc;
            state += (seed + mask) * 217 + Integer.rotateLeft(acc, rot);
            acc = acc & 0x6c ^ (acc | itemHash);
            // The four rounds alternate state and acc, each feeding the other from their values
            // carried over from earlier items, so the suffix depends on all items before this one,
            // not just this one.
            for (int round = 0; round < 4; round++) {
                state = (acc | itemHash) ^ acc & 0x106 ^ acc * state;
                acc = ((state | mask) ^ state & 0x2ce) + (state + mask);
            }
            // toHexString of a value 0..31 gives one or two digits; 26 becomes "1a", so " ab "
            // becomes "ab1a". Different items can meet on one key: "a" with suffix "1a" and "a1"
            // with suffix "a" both give "a1a" and share a count.
            String part = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mask) & 0x1f);
            // A key seen before gets its previous count plus one. put then replaces the entry's
            // value without moving the entry in iteration order.
            Integer previous = counts.get(part);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(part, count);
        }
        return counts;
    }

    /**
     * Multiplies each of the first 32 values by a factor taken from the mixing words and returns a
     * new array; null gives an empty array. The words are advanced from acc and mask alone, so
     * each position's factor depends on seed and the index, not on the values.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 184049870;
        int mask = Integer.reverseBytes(state) ^ 0xaf860ce;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            Double.doubleToLongBits(values[idx]);
            int diff = acc - mask;
            // doubled * 251 - doubled * 953 equals diff * -1404 with int wraparound.
            int doubled = diff + diff;
            state ^= doubled * 251 - doubled * 953;
            acc ^= Integer.lowestOneBit(diff) ^ diff;
            mask = diff ^ (acc + diff) * 123;
            for (int round = 0; round < 2; round++) {
                mask ^= state;
                state += state - acc ^ mask + mask;
            }
            // The numerator is 1..128 (seven bits plus one). The denominator |mask| + 1 is at
            // least 1 and is computed in double, so Integer.MIN_VALUE gives 2147483649. For
            // example, bits 9, mask -3 and value 2.0 give 2.0 * 10 / 4 = 5.0. NaN stays NaN, and
            // infinities stay infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 5) ^ state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Returns a running total: out[i] is the sum of the negated 64-bit step values for steps 0..i,
     * with long wraparound, so each entry differs from the previous one by one step's value. Only
     * the first 32 ints are read, and null gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int acc = 184049603;
        int mask = Integer.bitCount(state) ^ 0xaf85fc3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {
                // mask - (mask - acc) is acc, so every round sets mask to acc; state gains
                // bitCount(seed) ^ acc four times, because acc does not change inside the loop.
                mask -= mask - acc;
                state += Integer.bitCount(seed) ^ acc;
            }
            // The shift distance is the value's low five bits; 37 gives 5 and -1 gives 31.
            int shift = value & 0x1f;
            // Precedence reads (acc << shift) ^ (state >> (state & 0x1f)). The second shift is
            // arithmetic, so state's sign bit fills in from the left.
            mask += acc << shift ^ state >> (state & 0x1f);
            state -= ((state | mask) ^ state & 0x1a6) + mask * state;
            acc -= Integer.rotateRight(state, shift) + Integer.rotateLeft(mask, seed & 0x1f);
            // Packs a long whose high half is (rotateLeft(acc, 20) + mask) ^ state and whose low
            // half is acc read unsigned. The & binds first and the shifted value has zero low
            // bits, so the XOR just joins the halves. High 1 with acc -1, for example, gives
            // 0x00000001FFFFFFFF, which is then subtracted from total.
            total -= (long) (Integer.rotateLeft(acc, 20) + mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Turns each of the first 32 inputs into a mixed int, then sorts those mixed ints with
     * insertion sort, so the returned array holds derived values, not the inputs. descending true
     * orders largest first, and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 184049656;
        int mask = Integer.reverse(state) ^ 0xaf85ff8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            for (int round = 0; round < 1; round++) {
                int folded = mask ^ mask;
                if (folded > 7) {
                    mask += folded ^ ((mask | state) ^ mask & 0x306);
                } else {
                    acc = Integer.rotateLeft(state, acc & 0x1f);
                }
            }
            // Simplifies to state - mask + acc, because mask ^ mask and acc - acc are both zero.
            state = state - (mask ^ mask) - (acc - acc + (mask - acc));
            mask += state * acc + (state + mask) * 939;
            // The input value enters only here, through mask * value and value + mask; acc carries
            // it forward, so later positions depend on every earlier value.
            acc = acc + (acc + state) * 799 + (mask * value + (value + mask) * 855);
            // Precedence reads (rotateLeft(acc, 31) - mask) ^ state; rotating left by 31 equals
            // rotating right by 1.
            out[idx] = Integer.rotateLeft(acc, 31) - mask ^ state;
        }
        // insertion sort
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j;
            // Strict comparisons stop at equal values, so the sort is stable. Ascending, [3, 1, 2]
            // becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2. With at most 32 elements,
            // the quadratic cost stays small.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // Drops the saved key into the gap left by the shifted elements; j is -1 when key
            // belongs at the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes one int into another without a loop. The value is XORed with seed, then a negated sum
     * neg and acc are derived from it, one of two branches runs, and the pieces are combined.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        Integer.reverse(mixed);
        int neg = 0 - (mixed + value);
        int acc = 184049866 - (mixed ^ neg);
        // Runs only when (neg + seed) * 373, with int wraparound, equals the input; otherwise acc
        // gains a rotation of itself by its own low five bits.
        if ((neg + seed) * 373 == value) {
            int key = mixed - seed * neg;
            mixed = key + ((Integer.bitCount(key) ^ key) + key * acc);
        } else {
            acc += Integer.rotateRight(acc, acc & 0x1f);
        }
        // The sums bind before the XORs, so the last term is rotateLeft(acc, 2) + neg, and the
        // result is ((mixed + acc) * 635) ^ mixed ^ (highestOneBit(seed) ^ neg) ^ that term.
        return (mixed + acc) * 635 ^ mixed ^ (Integer.highestOneBit(seed) ^ neg) ^ Integer.rotateLeft(acc, 2) + neg;
    }

    /**
     * Works like a running sum: out[i] is total after adding step i's packed 64-bit value, with
     * long wraparound, over at most 32 inputs; null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int acc = 184049773;
        int mask = Integer.reverseBytes(state) ^ 0xaf8606d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int idx = 0; idx < limit; idx++) {
            // A fresh four-entry array for each element holds the values folded into key below.
            int[] parts = new int[4];
            int value = values[idx];
            int key = acc + (state + mask + (acc ^ state));
            state += (mask >>> (mask & 0x1f)) - ((state | key) ^ state & 0xab);
            parts[0] = Integer.reverse(value) ^ key;
            int shift = value & 0x1f;
            // Arithmetic right and left shifts of mask by the value's low five bits. Value 35
            // gives shift 3, and a shift of 0 leaves mask unchanged in both.
            parts[1] = mask >> shift;
            parts[2] = key * state;
            parts[3] = mask << shift;
            for (int p = 0; p < 4; p++) {
                int part = parts[p];
                // Precedence reads key += (part + mask) ^ (key - part). The order of parts
                // matters, because each step uses the key left by the one before.
                key += part + mask ^ key - part;
            }
            acc = key ^ ((key + state) * 155 ^ state * state);
            for (int round = 0; round < 1; round++) {
                // One round: when mask rotated by its own low bits is at least state (a signed
                // compare), acc grows; otherwise mask becomes mask + mask * mask.
                if (Integer.rotateRight(mask, mask & 0x1f) >= state) {
                    acc += (mask ^ state) + (mask + acc);
                } else {
                    mask += mask * mask;
                }
            }
            mask = (state + acc) * 817;
            // High 32 bits are (rotateLeft(acc, 5) + mask) ^ state, and the low 32 bits are acc
            // read unsigned; the packed value is added to the running total.
            total += (long) (Integer.rotateLeft(acc, 5) + mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty chunks whose
     * concatenation is that prefix. Where a chunk ends is decided by the mixing, not by the
     * characters' meaning. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int acc = 184049615;
        int mask = Integer.bitCount(state) ^ 0xaf85fcf;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // Each of the four rounds adds mask + c to state and rescales acc, so the char's code
            // reaches acc four times before the branch.
            for (int round = 0; round < 4; round++) {
                state += mask + c;
                acc = (acc + state) * 323 - (mask - seed);
            }
            // Precedence reads (state >> (mask & 0x1f)) & 3, picking two bits of state. Branch 3
            // XORs twice state into acc, 2 XORs state with itself shifted left by its own low
            // bits, 1 rebuilds state from the bit-reversed char, and 0 sets mask to state.
            int branch = state >> (mask & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= state + state;
                    } else {
                        state ^= state << (state & 0x1f);
                    }
                } else {
                    state = Integer.reverse(c) ^ mask;
                }
            } else {
                mask += state - mask;
            }
            int mixed = state - ((state + acc) * 167 - (Integer.reverseBytes(acc) ^ acc));
            int folded = mixed + (Integer.rotateLeft(mask, acc & 0x1f) - acc * mixed) ^ (Integer.lowestOneBit(seed) ^ mask);
            state = folded - (folded - seed ^ (Integer.reverse(acc) ^ acc));
            // mask - (mask - c - state * mask) reduces to c + state * mask, so the new mask
            // depends on the current char and the updated state.
            mask -= mask - c - state * mask;
            sb.append(c);
            // The chunk closes after this char when bit 2 (value 4) of the mix is zero; a closed
            // chunk holds at least the char just appended.
            if (((Integer.rotateLeft(acc, 10) - mask ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing chunk that did not end on a split. The length check avoids adding an
        // empty string when the last char closed a chunk.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Builds one printable character per input character, reading the first 64 characters from
     * last to first, so "abc" is visited as c, b, a. For longer strings the characters after index
     * 63 are not read, so the output reflects the reversed prefix, not the string's tail.
     */
    public String mixReversed(String s) {
        int state = seed;
        int acc = 184050014;
        int mask = Integer.bitCount(state) ^ 0xaf8615e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            int key = state ^ ((mask | c) ^ mask & 0x19d) + (acc + c);
            mask -= mask * c + (acc - mask);
            state = key - key * key;
            // Unless c ^ acc equals mask exactly, state is rebuilt from mask, seed and acc and acc
            // grows; only in the equal case is seed + state folded into mask.
            if ((c ^ acc) != mask) {
                state = (Integer.highestOneBit(mask) ^ mask) - (seed + acc) * 179;
                acc += Integer.rotateRight(state, acc & 0x1f) + (acc + mask) * 697;
            } else {
                mask ^= seed + state;
            }
            // Shifts acc right arithmetically by seed's low five bits, 13 for the initial seed,
            // keeping acc's sign and dropping low bits before the output char is taken.
            acc >>= seed & 0x1f;
            // Six bits plus 32 keeps the output in 32..95; precedence reads ((rotateLeft(acc, 24)
            // + mask) ^ state) & 0x3f.
            sb.append((char) (((Integer.rotateLeft(acc, 24) + mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 chars into an int under both the caller's seedArg and the field seed. The
     * two are XORed, so passing a seedArg equal to seed starts mixed at 0. Empty or null text
     * skips the loop, and the result then comes from the initial acc, mask and mixed alone.
     */
    public int hashWithSeed(String s, int seedArg) {
        int mixed = seedArg ^ seed;
        int acc = 184049378;
        int mask = Integer.reverseBytes(mixed) ^ 0xaf85ee2;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // Precedence reads (mixed + c) ^ ((mixed | c) ^ (mixed & 0x39e)).
            int key = mixed + c ^ ((mixed | c) ^ mixed & 0x39e);
            mixed += (mask | seed) ^ mask & 0x373;
            // The low two bits of mixed ^ seed pick the path. Branch 1 updates mask, 3 rebuilds
            // mixed from mask and key, 2 sets mixed to mask - key and then XORs in mask - seed,
            // and 0 XORs mixed with an unsigned right shift of itself.
            int branch = (mixed ^ seed) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mask ^= (key | key) ^ key & 0x28e ^ (mixed + mixed) * 293;
                } else if (branch != 2) {
                    mixed = ((mask | mask) ^ mask & 0x56) - mask * key;
                } else {
                    mixed = mask - key;
                    mixed ^= mask - seed;
                }
            } else {
                mixed ^= mixed >>> (mixed & 0x1f);
            }
            int rotated = Integer.rotateRight(key, c & 0x1f) ^ key;
            // Addition binds before XOR: acc = (rotated + mixed + rotated) ^ ((mixed >>> (mixed &
            // 0x1f)) + rotateLeft(mixed, seed & 0x1f)). acc is replaced each step, so earlier
            // chars reach the result only through mixed and mask.
            acc = rotated + (mixed + rotated) ^ (mixed >>> (mixed & 0x1f)) + Integer.rotateLeft(mixed, 0x1f & seed);
        }
        // Returns (rotateLeft(acc, 31) + mask) ^ mixed.
        return Integer.rotateLeft(acc, 31) + mask ^ mixed;
    }

    /**
     * Derives one int per element from the element, seed and target, and reports where it equals
     * target. There is no early exit, so the last matching index wins; -1 means no match among the
     * first 32 elements, or a null array.
     */
    public int probeIndex(int[] data, int target) {
        int mixed = seed ^ target;
        int acc = 184050102;
        int mask = Integer.reverseBytes(mixed) ^ 0xaf861b6;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int index = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = data[idx];
            // mask + mask * value equals mask * (value + 1) with wraparound, so value -1 gives 0.
            int key = mask + mask * value;
            for (int round = 0; round < 4; round++) {
                key ^= Integer.reverseBytes(key) ^ key;
                acc -= mixed + acc;
            }
            int spread = mixed + ((Integer.reverseBytes(acc) ^ key) - (value + acc));
            mixed = spread ^ Integer.rotateRight(spread, spread & 0x1f);
            acc -= acc + mixed - (Integer.lowestOneBit(mixed) ^ key);
            // The next element's key starts from this mask, which chains the elements together.
            mask = (key + acc) * 805;
            // Precedence reads ((rotateLeft(acc, 8) + mask) ^ mixed) == target.
            if ((Integer.rotateLeft(acc, 8) + mask ^ mixed) == target) {
                index = idx;
            }
        }
        return index;
    }

    /**
     * Generates exactly min(64, max(0, len)) longs, so a negative len gives an empty list. len
     * also enters the start word through seed ^ len, so changing len changes every element, not
     * only how many there are.
     */
    public List<Long> longSequence(int len) {
        int mixed = seed ^ len;
        int acc = 184050206;
        int mask = Integer.reverseBytes(mixed) ^ 0xaf8621e;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int idx = 0; idx < limit; idx++) {
            int key = mask ^ (acc + mask) * 333;
            int reversed = Integer.reverse(mixed) ^ key;
            // The low two bits of reversed pick the path. Branch 0 sets key to mixed, 1 folds into
            // mixed, 2 adjusts key, and 3 subtracts key + idx from acc.
            int branch = reversed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= Integer.highestOneBit(key) ^ key;
                        } else {
                            acc -= key + idx;
                        }
                    } else {
                        key -= (mixed | key) ^ mixed & 0x1b8;
                    }
                } else {
                    mixed ^= (Integer.highestOneBit(key) ^ mixed) + acc * mixed;
                }
            } else {
                key ^= key ^ mixed;
            }
            mixed ^= Integer.rotateRight(key, seed & 0x1f) + ((mixed | acc) ^ mixed & 0x19);
            // idx enters here and in mask, so identical states at different positions still
            // diverge.
            acc += ((key | idx) ^ key & 0x99) - (key - acc);
            mask = key ^ (mixed + acc) * 737 ^ (acc ^ acc) + (acc + idx) * 149;
            for (int round = 0; round < 3; round++) {
                mixed -= mixed - mixed;
                acc -= mixed - acc - (mask << (seed & 0x1f));
            }
            // Packs (rotateLeft(acc, 7) - mask) ^ mixed as the high 32 bits and acc, read
            // unsigned, as the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) - mask ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Assigns each of the first 32 values to one of 13 buckets (0..12) and stores value ^ mask,
     * not the value itself, in that bucket's list. The LinkedHashMap lists buckets in order of
     * first use, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int acc = 184049491;
        int mask = Integer.bitCount(state) ^ 0xaf85f53;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // key comes from acc and seed alone; the current value reaches the bucket only through
            // the new mask built below.
            int key = acc + Integer.rotateRight(acc, seed & 0x1f);
            state -= mask;
            int diff = mask - (key + state);
            for (int round = 0; round < 1; round++) {
                // A single round: state becomes (state + (seed ^ key) + diff) * 809.
                state = (state + (seed ^ key) + diff) * 809;
            }
            mask = diff - (key ^ value);
            acc = key + Integer.rotateRight(key, seed & 0x1f);
            // Clearing the sign bit keeps % 13 non-negative. A mix of -1 becomes 2147483647, which
            // lands in bucket 10, and 27 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 6) - mask ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ mask using the mask just computed, so the same input value can be
            // stored differently at different positions.
            list.add(Integer.valueOf(value ^ mask));
        }
        return buckets;
    }

    /**
     * Produces one output byte per input byte, at most 32, from the byte, the key argument and
     * seed; null data gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int acc = 184049511;
        int mask = Integer.reverse(mixed) ^ 0xaf85f67;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            // The byte widens with sign extension, so 0xFF becomes -1, and value & 0x1f then gives
            // 31.
            int value = data[idx];
            int step = acc + (mask >>> (seed & 0x1f) ^ acc + mask);
            mixed -= mask - step - Integer.rotateRight(step, mask & 0x1f);
            mask -= (Integer.lowestOneBit(mask) ^ mask) - (step + seed) * 711;
            // Precedence reads (mixed >> (value & 0x1f)) ^ ((mask | value) ^ (mask & 0x1e0)).
            acc = mixed >> (value & 0x1f) ^ ((mask | value) ^ mask & 0x1e0);
            // Two bits of mask XOR acc's top set bit pick the path. Branch 1 replaces value with
            // acc * mask before adding it to acc; that affects only this element, because value is
            // reloaded on the next pass.
            int branch = (Integer.highestOneBit(acc) ^ mask) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mask = value + acc;
                        } else {
                            mixed ^= mask << (mask & 0x1f) ^ (seed + mask) * 347;
                        }
                    } else {
                        mask = Integer.reverse(seed) ^ mixed ^ (Integer.lowestOneBit(acc) ^ mixed);
                    }
                } else {
                    value = acc * mask;
                    acc += value;
                }
            } else {
                acc += value;
            }
            // The cast keeps the low eight bits, so a mix of 0x1234 yields 0x34.
            out[idx] = (byte) (Integer.rotateLeft(acc, 22) ^ mixed ^ mask);
        }
        return out;
    }

    /**
     * Hashes one int with a fixed two-round loop. The input enters through seed ^ value, through
     * its bit reversal in acc, and through value * acc in the final expression.
     */
    public int mixIntPair(int value) {
        int mixed = seed ^ value;
        int mask = Integer.reverse(mixed) ^ 0xaf86229;
        int acc = 184050217 + (Integer.reverse(value) ^ 0xaf86229);
        for (int round = 0; round < 2; round++) {
            // Precedence reads ((mixed | mixed) ^ (mixed & 0x341)) ^ ((seed | acc) ^ (acc &
            // 0x20d)).
            mask += (mixed | mixed) ^ mixed & 0x341 ^ ((seed | acc) ^ acc & 0x20d);
        }
        int key = mixed ^ (acc - seed ^ acc * seed);
        int folded = key - ((key | key) ^ key & 0x3c3);
        // Precedence gives folded ^ (rotateLeft(acc, 12) + (folded ^ acc ^ (mask + value * acc +
        // seed))).
        return folded ^ Integer.rotateLeft(acc, 12) + (folded ^ acc ^ mask + value * acc + seed);
    }

    /**
     * Folds up to a 16 by 16 corner of the grid into a long, row by row and left to right. Null
     * rows are skipped, and longer rows or extra rows are ignored. A null or empty grid returns
     * the value built from the initial state and mask.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0xaf86111;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[r][col];
                    int key = mask + Integer.rotateLeft(state, mask & 0x1f);
                    // Mixes state with fixed bits from 184049937 and with a rotation of that
                    // number by state's low five bits; the element value is not used until the
                    // branch below.
                    state += Integer.highestOneBit(184049937) ^ state ^ Integer.rotateLeft(184049937, state & 0x1f);
                    // Precedence reads (state >> (value & 0x1f)) & 3, so the element's low five
                    // bits choose which two bits of state select the path.
                    int branch = state >> (value & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch == 1) {
                            key += 1404;
                        } else if (branch == 2) {
                            state = key + 184049937 - (seed ^ key);
                        } else if (branch != 3) {
                            state += state * value - (seed ^ state);
                        } else {
                            key ^= 0xaf86111 ^ state;
                        }
                    } else {
                        key ^= state ^ state;
                    }
                    // Subtracting -1037959168 adds 1037959168; precedence reads key ^
                    // ((highestOneBit(value) ^ state) + 1037959168).
                    mask = key ^ (Integer.highestOneBit(value) ^ state) - -1037959168;
                }
            }
        }
        // The high 32 bits are rotateLeft(184049937, 1) ^ state ^ mask. The low 32 bits are the
        // constant 184049937, because that literal, not acc, is what is masked with 0xffffffffL.
        return (long) (Integer.rotateLeft(184049937, 1) ^ state ^ mask) << 32 ^ 184049937 & 0xffffffffL;
    }

    /**
     * Returns running totals of packed 64-bit step values over at most 32 ints, with long
     * wraparound; out[i] includes steps 0..i.
     */
    public long[] prefixLongs(int[] values) {
        int state = seed;
        int acc = 184049713;
        int mask = Integer.bitCount(state) ^ 0xaf86031;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // Precedence reads state ^= (mask << (acc & 0x1f)) + rotateLeft(acc, seed & 0x1f).
            state ^= (mask << (acc & 0x1f)) + Integer.rotateLeft(acc, seed & 0x1f);
            // mask - mask - (mask >> n) is -(mask >> n), so this adds to acc mask shifted right
            // arithmetically by the value's low five bits.
            acc -= mask - mask - (mask >> (value & 0x1f));
            // Rounds run 2, 1, 0, and round is added into state each time, so the order matters.
            for (int round = 2; round >= 0; round--) {
                mask -= (state + state) * 505;
                state ^= mask + round;
            }
            mask += ((state | seed) ^ state & 0x384) + (seed ^ acc);
            // The high 32 bits are rotateLeft(acc, 18) ^ state ^ mask and the low 32 bits are acc
            // read unsigned; the packed value is added to the running total.
            total += (long) (Integer.rotateLeft(acc, 18) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into key, value and tail, and uses key and value to offset |a| and |b|
     * by 1..256. It then takes the gcd of the two offset numbers and XORs the gcd with a mix of
     * the three words.
     */
    public long pairGcdLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = 184050158;
        int mask = Integer.reverseBytes(mixed) ^ 0xaf861ee;
        for (int i = 0; i < 3; i++) {
            // Only a, not b, enters the loop directly; b reaches it through mixed = a ^ b ^ seed.
            int step = mixed - (((0xaf861ee | mixed) ^ 0xce) + ((0xaf861ee | a) ^ 0xe6));
            mixed = step - ((0xaf861ee | step) ^ 0xea);
        }
        int key = mixed ^ ((mask | mixed) ^ mask & 0xc3);
        int other;
        // Compares mask, with its lowest set bit cleared, against 6. The first path sets other and
        // acc from fixed words and key; the second derives other from mask and a rotation of key.
        if ((Integer.lowestOneBit(mask) ^ mask) > 6) {
            other = Integer.reverse(184050158) ^ key;
            acc = 184050158 + (key - key + (Integer.reverseBytes(184050158) ^ other));
        } else {
            other = mask - Integer.rotateLeft(key, mask & 0x1f);
        }
        int value = acc + (key >> (acc & 0x1f));
        int spread = other + (key - seed - (other + value) * 377);
        int folded = spread ^ (value ^ spread) + (Integer.reverse(value) ^ key);
        int tail = folded + (value + folded);
        // Widening to long before Math.abs lets a = Integer.MIN_VALUE give 2147483648 rather than
        // a negative. Adding (key & 0xff) + 1 makes each operand at least 1, so the loop below
        // ends with a positive gcd.
        long bigA = Math.abs((long) a) + (key & 0xff) + 1L;
        long bigB = Math.abs((long) b) + (value & 0xff) + 1L;
        // Euclid's algorithm
        while (bigB != 0) {
            long temp = bigB;
            bigB = bigA % bigB;
            bigA = temp;
        }
        // The int expression key ^ (rotateLeft(value, 6) + tail) is sign-extended to long before
        // the XOR, so a negative mix flips all 32 high bits of the gcd.
        return bigA ^ (key ^ Integer.rotateLeft(value, 6) + tail);
    }

    /**
     * Returns 16 counters. Each of up to 64 chars, read from last to first, adds 1 to 4 ((mask &
     * 3) + 1) to one counter, so for n characters read the counters sum to between n and 4n. Null
     * or empty text gives all zeros.
     */
    public int[] scrambleBytesKeyed(String s) {
        int state = seed;
        int acc = 184050032;
        int mask = Integer.reverseBytes(state) ^ 0xaf86170;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            int key = state * acc;
            mask = (mask ^ (state + acc) * 475) + seed * key;
            for (int round = 0; round < 3; round++) {
                // Precedence reads ((key | acc) ^ (key & 0x254)) == mask; on a match key is moved
                // by the char, otherwise acc drops by (seed + mask) * 381.
                if (((key | acc) ^ key & 0x254) == mask) {
                    key += key - c;
                } else {
                    acc -= (seed + mask) * 381;
                }
            }
            state = key + (Integer.highestOneBit(acc) ^ key);
            // state | state is state, so this takes two low bits of state ^ (state & 0x5e). Branch
            // 0 grows mask, 1 XORs state into acc, 2 lowers state, and 3 rebuilds mask from the
            // char.
            int branch = ((state | state) ^ state & 0x5e) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mask ^= (seed + state) * 927;
                        } else {
                            mask = (c + mask) * 609 - (mask & 0x27f ^ (mask | state));
                        }
                    } else {
                        state -= (c | acc) ^ acc & 0xe4;
                    }
                } else {
                    acc ^= state;
                }
            } else {
                mask += acc * acc + (mask + state) * 967;
            }
            // Clearing the sign bit keeps % 16 in 0..15; a mix of -1 becomes 2147483647, bucket
            // 15. The amount added comes from mask's low two bits.
            buckets[((Integer.rotateLeft(acc, 31) - mask ^ state) & 0x7fffffff) % 16] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes value first through a new HashMixer4's scrambleInt and then mixes that result with
     * seed; the input reaches the later steps only through hashed.
     */
    public int remix(int value) {
        int hashed = new HashMixer4().scrambleInt(value);
        int mixed = seed ^ hashed;
        int mask = Integer.reverseBytes(mixed) ^ 0xaf85fc6;
        int acc = mask - (mask - 184049606 ^ ((mask | seed) ^ mask & 0x14c));
        // Precedence reads mixed - ((acc >> (seed & 0x1f)) - (184049606 << (hashed & 0x1f))), so
        // the low five bits of hashed set how far the constant is shifted.
        int key = mixed - ((acc >> (seed & 0x1f)) - (184049606 << (hashed & 0x1f)));
        int result = key >> (acc & 0x1f) ^ (acc + hashed) * 217;
        // A signed compare of acc ^ seed with hashed picks between two paths. Either result and
        // key are adjusted, or acc absorbs hashed, key and key's byte reversal.
        if ((acc ^ seed) >= hashed) {
            result -= (key | acc) ^ key & 0x17f;
            key += (acc << (seed & 0x1f)) + (hashed + result) * 461;
        } else {
            acc += (hashed ^ key) + (Integer.reverseBytes(key) ^ key);
        }
        int tail = key + (((result | acc) ^ result & 0x236) + Integer.rotateRight(result, seed & 0x1f));
        // Returns (rotateLeft(result, 3) + acc) ^ tail.
        return Integer.rotateLeft(result, 3) + acc ^ tail;
    }

    /**
     * Maps each of up to 64 chars, taken from index limit - 1 down to 0, to a char in 32..95; null
     * gives "".
     */
    public String scrambleReversed(String s) {
        int state = seed;
        int acc = 184049579;
        int mask = Integer.reverseBytes(state) ^ 0xaf85fab;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            int key = (state + c) * 711;
            // mask - (mask - acc - (key ^ acc)) reduces to acc + (key ^ acc).
            mask -= mask - acc - (key ^ acc);
            acc ^= mask * seed;
            // Adds to key the value of key shifted left by seed's low five bits, 13 for the
            // initial seed, so key 1 gives 1 + 8192 = 8193.
            state = key + (key << (seed & 0x1f));
            for (int round = 0; round < 4; round++) {
                // A signed test on 2 * mask with wraparound, so large positive masks can fail it;
                // mask 1073741824, for example, doubles to Integer.MIN_VALUE. The true path
                // subtracts a rotation of mask by the char's low five bits.
                if (mask + mask > 12) {
                    mask -= Integer.rotateRight(mask, c & 0x1f);
                } else {
                    mask ^= state * acc + (state + acc);
                }
            }
            sb.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 chars into chunks while reading them from last to first. Each chunk
     * therefore holds its characters in reverse, and the list starts at the end of the text. With
     * "abc" and a split after the first visited char, the result is ["c", "ba"].
     */
    public List<String> splitOnMask(String s) {
        int state = seed;
        int acc = 184050125;
        int mask = Integer.reverse(state) ^ 0xaf861cd;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            // Precedence reads (acc ^ (acc + seed) ^ (mask * state)) - state.
            acc = (acc ^ acc + seed ^ mask * state) - state;
            int scaled = mask ^ mask * seed;
            // scaled ^ scaled is 0 and subtraction binds first, so mask becomes scaled ^ (-(seed *
            // state)) with wraparound.
            mask = scaled ^ (scaled ^ scaled) - seed * state;
            for (int round = 0; round < 2; round++) {
                mask += Integer.reverse(acc) ^ acc ^ mask * mask;
                state -= mask + mask;
            }
            for (int round = 0; round < 2; round++) {
                acc += (seed ^ mask) - (state + state);
            }
            sb.append(c);
            // Closes a chunk when the mix's low three bits are all zero.
            if (((Integer.rotateLeft(acc, 18) + mask ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the final partial chunk. An empty string is never added, because this check and the
        // split above both follow an append.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Derives a mixed int from each of the first 32 values and returns them sorted by selection
     * sort, ascending, or largest first when descending is true. The outputs are the derived ints,
     * not the inputs.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = seed;
        int acc = 184049648;
        int mask = Integer.reverseBytes(state) ^ 0xaf85ff0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int key = mask ^ (acc + seed) * 477 + Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(acc, state & 0x1f) > 17) {
                    state += (seed | state) ^ state & 0xce ^ key * state;
                } else {
                    key ^= (Integer.reverseBytes(key) ^ key) - (Integer.reverseBytes(state) ^ state);
                }
            }
            int masked = acc - ((acc | state) ^ acc & 0x48);
            mask = key + (state * masked - state * state);
            state -= Integer.highestOneBit(seed) ^ state;
            // Precedence reads masked ^ (masked << (value & 0x1f)); this is the only place the
            // input value enters.
            acc = masked ^ masked << (value & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 4) ^ state ^ mask;
        }
        // Each pass finds the extreme of out[i..limit-1] and swaps it into place; when best equals
        // i, the swap leaves the array as it is. Ascending, [3, 1, 2] becomes [1, 3, 2] and then
        // [1, 2, 3].
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (1..128) / (|mask| + 1) taken from the mixing and
     * returns a new array. The low 32 bits of each double's bit pattern feed the mix.
     */
    public double[] scaleByHash(double[] values) {
        int state = seed;
        int acc = 184049266;
        int mask = Integer.reverse(state) ^ 0xaf85e72;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Casting the long to int keeps the low 32 bits. 1.0 has bits 0x3FF0000000000000, so
            // its bits value is 0, and the same holds for 2.0 and 0.5.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int key;
            // Only when state - acc equals those bits does key come from seed and mask alone, with
            // acc left unchanged; otherwise acc also absorbs the bits.
            if (state - acc != bits) {
                key = state + ((mask + acc) * 455 - (state >> (mask & 0x1f)));
                acc = mask * acc - (acc + bits);
            } else {
                key = state >>> (seed & 0x1f) ^ ((mask | seed) ^ mask & 0x2c5);
            }
            int square = acc * acc;
            state = Integer.rotateRight(key, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each round subtracts mask ^ seed from mask. square is then rebuilt from mask by
                // an unsigned shift whose distance is square's own previous low five bits.
                mask -= mask ^ seed;
                square = mask >>> (square & 0x1f);
            }
            acc = square ^ (mask ^ seed);
            // Same scaling form as the other double method: value 3.0, seven bits 3 and mask 1
            // give 3.0 * 4 / 2 = 6.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 1) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints through a fixed sequence of mixes and one four-way branch. a ^ b alone
     * starts the mix, but the branches read a again, so swapping the arguments can change the
     * result.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int mask = Integer.reverseBytes(mixed) ^ 0xaf85f9a;
        int key = mixed + ((mixed | mixed) ^ mixed & 0x28b);
        int reversed = mask ^ Integer.reverse(key);
        int acc = 184049562 - (184049562 * key + (key - reversed));
        int sum = reversed + (key + acc);
        int diff = acc - (sum + key);
        // Precedence reads (sum >>> (sum & 0x1f)) & 3. Branch 0 XORs a's bit count into sum, 1
        // subtracts from diff, 2 folds diff + sum into diff, and 3 grows key.
        int branch = sum >>> (sum & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        key += diff >>> (a & 0x1f);
                    } else {
                        key += (Integer.highestOneBit(sum) ^ sum) + (a ^ diff);
                    }
                } else {
                    diff ^= diff + sum;
                }
            } else {
                diff -= Integer.reverse(a) ^ key;
            }
        } else {
            sum ^= Integer.bitCount(a);
        }
        // Returns (rotateLeft(diff, 16) - sum) ^ key.
        return Integer.rotateLeft(diff, 16) - sum ^ key;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying state, acc and mask across elements,
     * so each output depends on all earlier inputs.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int acc = 184049841;
        int mask = Integer.reverse(state) ^ 0xaf860b1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Only the element's low five bits are used, setting the unsigned shift of mask, so 5
            // and 37 act the same here.
            int key = acc - ((state ^ acc) + (mask >>> (values[idx] & 0x1f)));
            if ((state ^ mask) >= key) {
                state ^= mask - state;
                mask ^= mask << (key & 0x1f);
            } else {
                mask -= state >> (seed & 0x1f);
            }
            state += mask * key ^ (Integer.highestOneBit(state) ^ mask);
            acc = (key + state) * 641;
            // Two rounds, round 1 then round 0. The test multiplies state + acc by 119 with
            // wraparound before the signed compare.
            for (int round = 1; round >= 0; round--) {
                if ((state + acc) * 119 >= mask) {
                    mask += state * mask ^ state >>> (mask & 0x1f);
                } else {
                    state ^= ((mask | state) ^ mask & 0x22b) + (acc - round);
                }
            }
            // Returns (rotateLeft(acc, 16) - mask) ^ state for this position.
            out[idx] = Integer.rotateLeft(acc, 16) - mask ^ state;
        }
        return out;
    }

    /**
     * Maps up to 64 chars, read from last to first, to chars in 32..95; the output length equals
     * the number of chars read.
     */
    public String mixString(String s) {
        int state = seed;
        int acc = 184050041;
        int mask = Integer.bitCount(state) ^ 0xaf86179;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            // acc is shifted arithmetically by mask's low five bits before it joins state.
            int key = state + (acc >> (mask & 0x1f));
            acc += Integer.rotateRight(key, c & 0x1f);
            // XORs mask with itself shifted right, unsigned, by seed's low bits, 13 for the
            // initial seed. The char never touches mask; it enters only through acc's rotation
            // distance.
            mask ^= mask >>> (seed & 0x1f);
            // Precedence reads key ^ (((acc | key) ^ (acc & 0xb1)) + (acc - mask)).
            state = key ^ ((acc | key) ^ acc & 0xb1) + (acc - mask);
            sb.append((char) (((Integer.rotateLeft(acc, 11) + mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into pieces that end where the mix's low two bits
     * are zero, and returns them as an array; the pieces join back into that prefix.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int acc = 184049714;
        int mask = Integer.reverseBytes(state) ^ 0xaf86032;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // Two rounds, round 2 then round 1. bitCount of each is 1, so both XOR in the term 1 ^
            // acc.
            for (int round = 2; round > 0; round--) {
                mask ^= mask - state;
                state = (state + acc) * 503 ^ (Integer.bitCount(round) ^ acc);
            }
            // Precedence reads state ^ (acc << (seed & 0x1f)).
            int shifted = state ^ acc << (seed & 0x1f);
            // acc ^ acc is 0, so value is acc ^ (shifted << (seed & 0x1f)).
            int value = acc ^ (shifted << (seed & 0x1f)) - (acc ^ acc);
            state = shifted - (mask + c) * 417;
            // seed + value - (value - state) is seed + state, so acc becomes value + seed + state.
            acc = value + (seed + value - (value - state));
            sb.append(c);
            if (((Integer.rotateLeft(acc, 13) + mask ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Sizing the array to the list lets toArray fill it directly instead of allocating
        // another.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to 64 chars, read from last to first, to chars in 32..95, using a four-way branch
     * for each char.
     */
    public String mixChars(String s) {
        int state = seed;
        int acc = 184049365;
        int mask = Integer.bitCount(state) ^ 0xaf85ed5;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            int shift = acc & 0x1f;
            state -= Integer.rotateLeft(mask, shift);
            int low = Integer.lowestOneBit(state) ^ acc;
            int combined = state | acc;
            mask ^= low - (state & 0x65 ^ combined);
            // Two bits of state, rotated right by acc's low bits, pick the path. Branch 0 folds
            // the char into acc, 1 lowers mask using the char, 2 adds to state, and 3 sets acc to
            // state + mask.
            int branch = Integer.rotateRight(state, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = state + mask;
                    } else {
                        state += acc & 0x34f ^ combined;
                    }
                } else {
                    mask -= (c + acc) * 153 ^ mask >>> (mask & 0x1f);
                }
            } else {
                acc ^= ((c | acc) ^ acc & 0x1b0) + (mask >> (seed & 0x1f));
            }
            // Overwrites acc on every path, so whatever the branch did to acc survives only
            // through acc | mask.
            acc = (acc | mask) ^ mask & 0x202;
            sb.append((char) (((Integer.rotateLeft(acc, 26) + mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to a 16 by 16 corner of the grid into a long, reading each row from right to left;
     * null rows are skipped, and the cells carry through state, acc and mask.
     */
    public long hashRows(int[][] grid) {
        int state = seed;
        int acc = 184049327;
        int mask = Integer.reverseBytes(state) ^ 0xaf85eaf;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[r][cols - 1 - col];
                    for (int round = 0; round < 3; round++) {
                        // A signed test with wraparound: state Integer.MAX_VALUE and acc 1 sum to
                        // Integer.MIN_VALUE, so the test is true even though acc is positive.
                        if (state + acc <= state) {
                            mask ^= acc ^ value;
                        } else {
                            mask += acc << (mask & 0x1f);
                        }
                    }
                    mask ^= (Integer.reverseBytes(seed) ^ state) - (state + state);
                    int sum = state + (acc + mask);
                    int key = acc + (Integer.reverseBytes(value) ^ sum);
                    for (int round = 2; round >= 0; round--) {
                        // For round 0, mask - 0 >= mask always holds. For rounds 2 and 1 it holds
                        // only if the subtraction wraps, as when mask is Integer.MIN_VALUE and
                        // subtracting 1 gives Integer.MAX_VALUE.
                        if (mask - round >= mask) {
                            mask -= key * mask + (key >>> (mask & 0x1f));
                        } else {
                            key ^= (sum + round) * 91 - (mask - mask);
                        }
                    }
                    acc = key + Integer.rotateLeft(mask, value & 0x1f);
                    state = sum - (acc + acc - (acc - mask));
                }
            }
        }
        // The high 32 bits are (rotateLeft(acc, 20) - mask) ^ state, and the low 32 bits are acc
        // read unsigned.
        return (long) (Integer.rotateLeft(acc, 20) - mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, len)) longs. pos counts down from limit - 1 to 0, and len also seeds
     * mask through seed ^ len.
     */
    public List<Long> longSeries(int len) {
        int acc = 184049798;
        int mask = Integer.reverse(seed ^ len) ^ 0xaf86086;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, len));
        for (int idx = 0; idx < limit; idx++) {
            int pos = limit - 1 - idx;
            // Adding acc * pos to acc gives acc * (pos + 1); at pos 0, the last element, acc is
            // unchanged here.
            acc += acc * pos;
            int key = mask ^ pos;
            mask = Integer.rotateLeft(key, mask & 0x1f) - (acc ^ key);
            int mixed = key ^ acc + acc;
            // Reads (pos * mask) & 3. At pos 0 this is 0, so the last element always takes the
            // rotate path.
            int branch = pos * mask & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = acc & 0x3a4 ^ (acc | mixed);
                    } else {
                        mask -= (mixed + mask) * 537 - (mask + mask);
                    }
                } else {
                    mask = acc << (mixed & 0x1f);
                }
            } else {
                acc -= Integer.rotateLeft(acc, seed & 0x1f);
            }
            // The high 32 bits are rotateLeft(acc, 10) ^ mixed ^ mask, and the low 32 bits are acc
            // read unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) ^ mixed ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 corner of the grid into a long, reading each row from right to left;
     * null rows are skipped.
     */
    public long mixGrid(int[][] grid) {
        int state = seed;
        int acc = 184049452;
        int mask = Integer.reverse(state) ^ 0xaf85f2c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int[] parts = new int[4];
                    int value = grid[r][cols - 1 - col];
                    int mixed = mask ^ mask + acc;
                    int square = state + mixed * mixed;
                    int shift = acc & 0x1f;
                    // Precedence reads mixed ^ ((acc - value) ^ (acc << shift)); the element
                    // enters through acc - value.
                    int key = mixed ^ (acc - value ^ acc << shift);
                    parts[0] = key - key;
                    parts[1] = Integer.rotateLeft(square, seed & 0x1f);
                    parts[2] = square >>> shift;
                    parts[3] = (acc + key) * 781;
                    for (int p = 0; p < 4; p++) {
                        key = parts[p] * square;
                    }
                    // Precedence reads (key | acc) ^ (acc & 0x81).
                    mask = (key | acc) ^ acc & 0x81;
                    // Compares mask, rotated by seed's low bits, with 5. The match path rebuilds
                    // state and acc from square; the other path rebuilds only state.
                    if (Integer.rotateLeft(mask, seed & 0x1f) == 5) {
                        state = square - Integer.rotateLeft(mask, shift);
                        acc += state - mask ^ (value + state) * 117;
                    } else {
                        state = square + mask ^ (seed + square) * 381;
                    }
                }
            }
        }
        // Packs (rotateLeft(acc, 5) + mask) ^ state as the high half and acc as the unsigned low
        // half.
        return (long) (Integer.rotateLeft(acc, 5) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Follows the same pattern as the other gcd method with its own mixing: offset |a| and |b| by
     * 1..256, take their gcd with Euclid's loop, then XOR in a mix of mixed, tail and bias.
     */
    public long pairGcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int mask = Integer.reverseBytes(mixed) ^ 0xaf85ed1;
        // mask ^ mask is 0, so key is 0xaf85ed1 ^ (reverse(mask) ^ mask).
        int key = 0xaf85ed1 ^ (mask ^ mask) + (Integer.reverse(mask) ^ mask);
        int spread = mask - (key << (mask & 0x1f));
        int folded = key ^ (key >> (mixed & 0x1f) ^ spread + spread);
        // A signed compare against a. The true path changes mixed and spread; the false path
        // changes only folded.
        if (mixed + spread <= a) {
            mixed ^= mixed - seed;
            spread += seed + mixed - Integer.rotateLeft(folded, folded & 0x1f);
        } else {
            folded = (mixed ^ spread) + mixed * mixed;
        }
        int tail = folded - (folded + folded) * 309;
        int bias = spread ^ tail - mixed;
        Integer.rotateLeft(tail, bias & 0x1f);
        // Each of the two rounds subtracts 14 * bias, 28 * bias in total, with wraparound.
        for (int round = 0; round < 2; round++) {
            tail -= (bias + bias) * 7;
        }
        // Long arithmetic and the +1 keep both operands positive, so the loop ends with a gcd of
        // at least 1; a = 0 and b = 0 with zero offsets give gcd(1, 1) = 1.
        long bigA = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long bigB = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (bigB != 0) {
            long temp = bigB;
            bigB = bigA % bigB;
            bigA = temp;
        }
        // Precedence reads bigA ^ (mixed ^ (rotateLeft(tail, 27) - bias)), with the int
        // sign-extended to long.
        return bigA ^ (mixed ^ Integer.rotateLeft(tail, 27) - bias);
    }

    /**
     * Maps up to 32 bytes to new bytes using the key argument, seed and the carried mixing words;
     * null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int acc = 184049560;
        int mask = Integer.bitCount(mixed) ^ 0xaf85f98;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte value = data[idx];
            int scaled = mask * seed;
            // Precedence reads rotateRight(acc, seed & 0x1f) - (mixed + scaled).
            int step = Integer.rotateRight(acc, seed & 0x1f) - (mixed + scaled);
            mixed = step >>> (scaled & 0x1f) ^ step;
            // The byte enters only here, sign-extended, through acc - value.
            mask = scaled + (acc - value - (Integer.reverseBytes(scaled) ^ scaled));
            for (int round = 4; round > 0; round--) {
                // Four rounds, from round 4 down to 1, each a signed compare of (mixed ^ (mixed &
                // 0x2c4)) with mixed; the false path sets mixed to (mixed & 0x160) ^ (mixed |
                // round).
                if (((mixed | mixed) ^ mixed & 0x2c4) > mixed) {
                    mask -= (Integer.reverseBytes(seed) ^ mask) - acc * acc;
                } else {
                    mixed = mixed & 0x160 ^ (mixed | round);
                }
            }
            for (int pass = 0; pass < 4; pass++) {
                acc ^= seed ^ acc;
            }
            // The cast keeps the low eight bits of rotateLeft(acc, 18) ^ mixed ^ mask.
            out[idx] = (byte) (Integer.rotateLeft(acc, 18) ^ mixed ^ mask);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in order, into segments, closing one when bits 1 and 2 (value 6)
     * of the mix are both zero, and returns them as an array.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 184049502;
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            int diff = state - seed;
            int key = acc - (seed ^ state);
            for (int round = 0; round < 2; round++) {
                // Each round sets state to 2 * state - key, so the two rounds give 4 * state - 3 *
                // key with wraparound.
                state += state - key;
            }
            int mixed = diff + (key + c) * 489;
            // Precedence reads ((mixed + c) * 601) & 3. Branch 0 shifts state by itself, 1 adds a
            // rotation of key, 2 changes key, and 3 adjusts mixed.
            int branch = (mixed + c) * 601 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed += mixed * key;
                        } else {
                            mixed -= key - c - ((key | key) ^ key & 0x1ad);
                        }
                    } else {
                        key ^= seed + state ^ ((state | mixed) ^ state & 0x22f);
                    }
                } else {
                    state += Integer.rotateRight(key, mixed & 0x1f);
                }
            } else {
                state += state >> (key & 0x1f);
            }
            // Precedence reads state ^ (state + state) ^ (lowestOneBit(state) ^ key).
            state ^= state + state ^ (Integer.lowestOneBit(state) ^ key);
            acc = key - ((state >>> (c & 0x1f)) + (Integer.reverseBytes(mixed) ^ state));
            sb.append(c);
            // Closes a segment when (rotateLeft(acc, 17) + mixed) ^ state has bits 1 and 2 clear;
            // a mix ending in binary 1001 closes one, while 0010 does not.
            if (((Integer.rotateLeft(acc, 17) + mixed ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds the visited cells of up to a 16 by 16 corner of the grid into a long, reading each row
     * from right to left and skipping null rows.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int acc = 184050040;
        int mask = Integer.bitCount(state) ^ 0xaf86178;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[r][cols - 1 - col];
                    state ^= state - acc;
                    int doubled = mask + mask;
                    int sum = acc + doubled;
                    // Rounds run from 4 down to 1, and lowestOneBit gives 4, 1, 2 and 1 for them.
                    for (int round = 4; round > 0; round--) {
                        // mask ^ mask is 0 and subtraction binds before XOR, so sum grows by state
                        // - mask each round.
                        sum += mask ^ mask ^ state - mask;
                        state ^= state - seed ^ (Integer.lowestOneBit(round) ^ mask);
                    }
                    // acc becomes sum + doubled - sum * mask, with wraparound.
                    acc = sum + (doubled - sum * mask);
                }
            }
        }
        // The high 32 bits are rotateLeft(acc, 20) ^ state ^ mask, and the low 32 bits are acc
        // read unsigned.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived int equals target, or -1. seed ^
     * target starts the mix, so the same data can match at different places for different targets.
     */
    public int findMatch(int[] data, int target) {
        int mixed = seed ^ target;
        int mask = 0xaf8617c ^ Integer.bitCount(mixed);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int index = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = data[idx];
            // Precedence reads ((seed | mask) ^ (mask & 0xba)) + (reverse(value) ^ mixed), so the
            // element enters bit-reversed.
            int key = ((seed | mask) ^ mask & 0xba) + (Integer.reverse(value) ^ mixed);
            int step = mask - ((key ^ mixed) - (mixed + mask) * 139) + (seed + mixed);
            int spread = step - (step >>> (mixed & 0x1f));
            mixed = (mixed ^ spread) + Integer.rotateRight(spread, spread & 0x1f);
            for (int round = 0; round < 4; round++) {
                // In each of the four rounds, mixed squared is XORed into key, key's bytes are
                // reversed, and mixed is XORed in.
                key = Integer.reverseBytes(key ^ mixed * mixed) ^ mixed;
            }
            if (mixed - mixed == 15) {
                int flipped = value ^ key;
                mixed += spread >> (mixed & 0x1f) ^ flipped;
                mask = spread ^ flipped - (spread - seed);
            } else {
                mask = spread + spread * spread;
            }
            // Precedence reads ((rotateLeft(key, 13) + mask) ^ mixed) == target.
            if ((Integer.rotateLeft(key, 13) + mask ^ mixed) == target) {
                index = idx;
            }
        }
        return index;
    }

    /**
     * Hashes a single int without looping over input. It folds four views of seed ^ value into
     * mask, then combines them with acc and the input.
     */
    public int foldInt(int value) {
        int[] parts = new int[4];
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int mask = reversed ^ 0xaf85fae;
        // mask - mask is 0 and reversed ^ 0xaf85fae is mask, so acc is mask - (seed + mixed).
        int acc = (reversed ^ 0xaf85fae) - (seed + mixed ^ mask - mask);
        parts[0] = Integer.bitCount(mixed) ^ mixed;
        parts[1] = Integer.rotateLeft(mixed, seed & 0x1f);
        parts[2] = mask + mask;
        parts[3] = Integer.rotateRight(mixed, mask & 0x1f);
        // Adds all four parts to mask. Part 2 is the starting mask doubled, so mask ends as three
        // times its start plus parts 0, 1 and 3.
        for (int p = 0; p < 4; p++) {
            mask += parts[p];
        }
        // Inside the rotation the value is (((value + mixed) * 655) ^ (seed + mask)) ^ mask; the
        // rotated result plus acc is then XORed with mixed.
        return Integer.rotateLeft((value + mixed) * 655 ^ seed + mask ^ mask, 17) + acc ^ mixed;
    }

    /**
     * Uses the same counting scheme as countHashes with different mixing: up to 32 items, each key
     * being the trimmed item text plus the hex of five mix bits, with counts merged in a
     * LinkedHashMap in first-seen order.
     */
    public Map<String, Integer> tallyHashes(String[] items) {
        int state = seed;
        int acc = 184049398;
        int mask = Integer.reverseBytes(state) ^ 0xaf85ef6;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = items[idx];
            int itemHash = item == null ? 0 : item.hashCode();
            int rot = itemHash & 0x1f;
            // mask - (mask << rot), where rot comes from the item's hashCode; rot 0 makes mask 0.
            mask -= mask << rot;
            for (int round = 0; round < 4; round++) {
                state -= Integer.rotateLeft(acc, rot);
                // acc - acc is 0, so each round acc grows by (acc | state) ^ (acc & 0x20e).
                acc += (acc | state) ^ acc & 0x20e ^ acc - acc;
            }
            int mixed = acc ^ (mask ^ acc) + (Integer.bitCount(itemHash) ^ mask);
            acc = mixed + (mixed - itemHash ^ mask - itemHash);
            // The suffix is 0..1f; item "x " with five bits 5, for example, becomes key "x5".
            String part = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) + mask ^ state) & 0x1f);
            Integer previous = counts.get(part);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(part, count);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose derived int equals target, or -1 when none
     * matches or data is null.
     */
    public int locateIndex(int[] data, int target) {
        int mixed = seed ^ target;
        int acc = 184049778;
        int mask = Integer.bitCount(mixed) ^ 0xaf86072;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int index = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = data[idx];
            // Precedence reads (mixed << (mask & 0x1f)) - (seed + acc), so the old mask's low bits
            // set the shift.
            mask = (mixed << (mask & 0x1f)) - (seed + acc);
            mixed ^= mask * value;
            for (int round = 0; round < 4; round++) {
                mask -= (Integer.reverseBytes(mask) ^ acc) - (acc >>> (seed & 0x1f));
                acc += ((mask | mixed) ^ mask & 0x1be) - (Integer.highestOneBit(acc) ^ mixed);
            }
            int sum = mixed + value;
            // sum + sum * 847 is sum * 848 with wraparound.
            int scaled = sum + sum * 847;
            for (int round = 0; round < 4; round++) {
                // Four rounds: unless mixed + mask already equals scaled, mask is set to mixed -
                // scaled.
                if (mixed + mask != scaled) {
                    mask = mixed - scaled;
                } else {
                    mask ^= (mask + scaled) * 67 + Integer.rotateLeft(mixed, scaled & 0x1f);
                }
            }
            int spread = scaled + (mixed + mixed);
            acc = spread ^ ((value | mask) ^ mask & 0x268 ^ Integer.rotateLeft(mask, spread & 0x1f));
            // Precedence reads ((rotateLeft(acc, 11) + mask) ^ mixed) == target.
            if ((Integer.rotateLeft(acc, 11) + mask ^ mixed) == target) {
                index = idx;
            }
        }
        return index;
    }

    /**
     * Returns the last index among the first 32 whose derived int equals target, or -1; target
     * starts the mix through seed ^ target.
     */
    public int searchIndex(int[] data, int target) {
        int mixed = seed ^ target;
        int acc = 184049433;
        int mask = Integer.reverseBytes(mixed) ^ 0xaf85f19;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int index = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = data[idx];
            // Precedence reads mixed - ((mixed << (value & 0x1f)) + (mixed + acc)), so the
            // element's low five bits set the shift.
            int step = mixed - ((mixed << (value & 0x1f)) + (mixed + acc));
            acc += step + value;
            mixed = step - (value + mask);
            for (int round = 0; round < 2; round++) {
                mixed = Integer.rotateLeft(mask, seed & 0x1f);
            }
            // Rounds run 1 then 0; precedence reads (mixed - (acc + seed)) ^ ((acc ^ round) +
            // (mask >> (seed & 0x1f))).
            for (int round = 1; round >= 0; round--) {
                mixed = mixed - (acc + seed) ^ (acc ^ round) + (mask >> (seed & 0x1f));
            }
            // The match test XORs rotateLeft(acc, 6), mixed and mask; a later match overwrites an
            // earlier index.
            if ((Integer.rotateLeft(acc, 6) ^ mixed ^ mask) == target) {
                index = idx;
            }
        }
        return index;
    }

    /**
     * Groups up to 32 values into buckets 0..7 in a TreeMap, so keys iterate in ascending order.
     * Values are read from last to first and stored as value ^ mask, so each list holds
     * transformed values in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int state = seed;
        int acc = 184050225;
        int mask = Integer.reverseBytes(state) ^ 0xaf86231;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            // Reads index limit - 1 down to 0, so for input [a, b, c] the visit order is c, b, a.
            int value = values[limit - 1 - idx];
            int diff = mask - acc;
            state -= (state | mask) ^ state & 0x3ba ^ diff;
            // A signed test of state against state's lowest set bit XOR mask. The true path folds
            // seed, acc and mask into state and acc; the false path folds value into mask.
            if ((Integer.lowestOneBit(state) ^ mask) < state) {
                state ^= seed + acc + (acc + mask) * 729;
                acc ^= diff ^ mask + mask;
            } else {
                mask ^= state - mask ^ mask * value;
            }
            int key = acc - seed;
            // mask - mask is 0, so mask becomes 0 ^ ((state + key) * 791), that is (state + key) *
            // 791.
            mask = mask - mask ^ (state + key) * 791;
            for (int round = 0; round < 2; round++) {
                key ^= key * state ^ mask + mask;
            }
            acc = key - ((key + value) * 307 + (key - mask));
            // Clearing the sign bit before % 8 keeps the key in 0..7; -1 becomes 2147483647, which
            // goes to bucket 7.
            int bucketKey = ((Integer.rotateLeft(acc, 27) ^ state ^ mask) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucketKey);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucketKey, list);
            }
            list.add(Integer.valueOf(value ^ mask));
        }
        return buckets;
    }

    /**
     * Copies every entry of the map, in the input's iteration order, into a new LinkedHashMap,
     * rewriting each key as prefix + key + a hex mix and turning each value into a string. Unlike
     * most methods there is no entry cap. A null map gives an empty map, and a null prefix counts
     * as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 184049372;
        int mask = Integer.bitCount(state) ^ 0xaf85edc;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String prefixStr = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key or value into "null", so such entries are kept
            // rather than rejected.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int metric = mask - ((seed + acc) * 131 ^ (Integer.reverseBytes(mask) ^ state));
            for (int round = 0; round < 2; round++) {
                if (acc >> (seed & 0x1f) < metric) {
                    state += state * state;
                } else {
                    metric += Integer.bitCount(seed) ^ metric ^ metric * metric;
                }
            }
            mask = metric ^ Integer.rotateRight(metric, metric & 0x1f) + (acc + state);
            // Precedence reads (mask + mask) & 3, which is even, so only branches 0 and 2 occur: 0
            // rebuilds acc, and 2 lowers mask using the key's hash.
            int branch = mask + mask & 3;
            if (branch != 0) {
                if (branch == 2) {
                    mask -= (state ^ mask) + (mask + keyHash);
                }
            } else {
                acc = seed * mask;
            }
            // An arithmetic shift of mask by the low five bits of the key's hashCode.
            int shifted = mask >> (keyHash & 0x1f);
            state = shifted + (Integer.bitCount(acc) ^ shifted);
            // toHexString prints the int as unsigned with no leading zeros, 1 to 8 digits; prefix
            // "p_", key "id" and mix 255 give "p_idff". Two keys can produce the same rewritten
            // key, and the later put then replaces the earlier value.
            out.put(prefixStr + key + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ state ^ mask), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying state, acc and mask across elements;
     * null gives an empty array.
     */
    public int[] mixArrayCopy(int[] values) {
        int state = seed;
        int acc = 184049570;
        int mask = Integer.reverseBytes(state) ^ 0xaf85fa2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            state -= acc >> (seed & 0x1f);
            for (int round = 3; round >= 0; round--) {
                // With a shift of 0, or when state is 0 or -1, shifting leaves state equal to
                // itself and mask is reset from state; otherwise acc is mixed further.
                if (state >> (mask & 0x1f) != state) {
                    int shift = acc & 0x1f;
                    acc += shift ^ (acc | mask) ^ Integer.rotateLeft(mask, shift);
                } else {
                    mask = state >>> (round & 0x1f);
                }
            }
            // The element enters only here, through acc - value.
            int diff = mask + (acc - value);
            mask = diff - (Integer.bitCount(seed) ^ diff);
            // Returns (rotateLeft(acc, 26) - mask) ^ state for this position.
            out[idx] = Integer.rotateLeft(acc, 26) - mask ^ state;
        }
        return out;
    }
}
