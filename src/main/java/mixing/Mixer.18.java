package mixing;

import app.hash.MixHasher9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings and arrays,
 * all driven by a fixed seed.
 */
public final class Mixer {
    /**
     * Every routine reads this field during the call, so outputs repeat only under the same seed.
     * No method in this class assigns it.
     */
    public int seed = 601025;
    // Set at construction; not read by the mixing routines.
    public final long baseValue;

    public Mixer() {
        baseValue = 301545283L;
    }

    public int mixSingle(int input) {
        int mixed = input ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x11f9375e;
        int acc = mixed + (Integer.rotateRight(bits, this.seed & 0x1f) + Integer.rotateLeft(mixed, bits & 0x1f));
        int key = bits - (bits >> 30);
        // & binds tighter than ^, and (x | x) ^ (x & m) equals x & ~m, so this term is acc with
        // the bits set in 0x2be cleared.
        int state = 301545310 + (((acc | acc) ^ acc & 0x2be) - (key - acc));
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // key ^ key is 0, so the test reads 0 >= next. The first pass (next 1) takes the else
            // branch and the second pass (next 0) takes this one, so state is overwritten after
            // key has been adjusted once.
            if ((key ^ key) >= next) {
                state = (this.seed + acc) * 517;
            } else {
                key -= (state >>> (acc & 0x1f)) + (this.seed ^ acc);
            }
            rounds = next;
        }
        // * binds tighter than &, so branch is the low two bits of state * key, always 0 to 3.
        int branch = state * key & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state = Integer.reverse(this.seed) ^ key;
                } else {
                    state -= acc + key - (Integer.bitCount(this.seed) ^ key);
                }
            } else {
                acc = Integer.rotateLeft(state, key & 0x1f);
            }
        } else {
            acc ^= key * key + (state << (state & 0x1f));
        }
        int seedValue = this.seed;
        // Additive operators bind tighter than ^, so this is acc ^ (rotateLeft(...) - key).
        return acc ^ Integer.rotateLeft(state ^ state * seedValue - (state << (seedValue & 0x1f)), 9) - key;
    }

    /**
     * Returns one running total per element for at most the first 32 elements; null gives an empty
     * array. Entry i holds the total after i + 1 steps, and long arithmetic wraps on overflow
     * without error.
     */
    public long[] accumulateSums(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301546024;
        int key = reverseBytes ^ 0x11f93a28;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            do {
                acc -= (Integer.reverse(acc) ^ state) + ((acc | key) ^ acc & 0x35);
                state = (state ^ state) + state * acc;
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(state, acc & 0x1f) - (state ^ Integer.highestOneBit(state));
            int same = rotated | rotated;
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                acc -= Integer.reverse(seedValue) ^ acc ^ key >>> (seedValue & 0x1f);
            }
            int mix = rotated + ((same ^ rotated & 0x2ce) + (rotated ^ key));
            int folded = key - (Integer.rotateLeft(acc, key & 0x1f) ^ (this.seed ^ mix));
            state = folded - folded - Integer.rotateLeft(mix, acc & 0x1f) + mix;
            key = folded ^ (Integer.reverse(this.seed) ^ folded ^ folded * folded);
            // This is total = total - ((high << 32) ^ (acc & 0xffffffffL)). Shift binds tighter
            // than ^, and & tighter than ^. The 0xffffffffL mask stops a negative acc from
            // sign-extending over the high half; e.g. acc -1 contributes 0x00000000FFFFFFFFL, not
            // -1L.
            total -= (long) (Integer.rotateLeft(acc, 25) - key ^ state) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * Returns 14 counters filled from at most the first 64 characters. Null is read as "", so null
     * and empty text both give 14 zeros.
     */
    public int[] charBuckets(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545779;
        int key = reverse ^ 0x11f93933;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int doubled = key + key;
            int sum = state + key + doubled;
            int mix = key + acc ^ doubled;
            state = sum - ((mix ^ ch) + mix * sum);
            if (Integer.rotateLeft(state, ch & 0x1f) < acc) {
                mix += this.seed + acc ^ Integer.rotateRight(mix, state & 0x1f);
                acc ^= this.seed ^ mix;
            } else {
                state ^= Integer.bitCount(state) ^ acc;
            }
            key = (mix ^ mix) - mix * mix;
            // The 0x7fffffff mask clears the sign bit so % 14 gives 0..13. Without it a negative
            // operand would give a negative index, e.g. -3 % 14 is -3; Integer.MIN_VALUE masks to
            // 0. Each character adds a weight of 1 to 4, so the buckets sum to between count and 4
            // * count.
            buckets[((Integer.rotateLeft(acc, 23) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }

    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 301545966;
        int key = reverse ^ 0x11f939ee;
        // & 3 limits branch to 0..3. Branch 1 leaves acc and key as set above.
        int branch = (Integer.lowestOneBit(key) ^ 0x11f939ee) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = 0x11f939ee ^ (seed ^ 0x11f939ee) + mixed * key;
                    } else {
                        key = mixed * first ^ (Integer.highestOneBit(first) ^ 0x11f939ee);
                    }
                } else {
                    acc = mixed ^ key;
                }
            }
        } else {
            acc = 301545966 - Integer.rotateLeft(mixed, first & 0x1f);
        }
        Integer.rotateLeft(acc, seed & 0x1f);
        int diff = acc - key;
        int mix = diff - acc ^ acc;
        int result = diff - ((mix | key) ^ mix & 0x80);
        return result + (((seed | key) ^ key & 0x4a) + (result >>> (mix & 0x1f))) ^ Integer.rotateLeft(mix, 1) - key;
    }

    /**
     * TreeMap makes the keys iterate in ascending bucket order. Only buckets that received a value
     * appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x11f93af8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int index = 0;
        while (index < count) {
            int value = values[index];
            int mix = state + (Integer.lowestOneBit(state) ^ acc ^ acc - acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (this.seed + mix == 30) {
                    mix += Integer.rotateRight(acc, mix & 0x1f) - Integer.rotateRight(acc, value & 0x1f);
                } else {
                    acc ^= acc >>> (next & 0x1f);
                }
                rounds = next;
            }
            // acc is reset to the seed before it is used as the XOR mask, so each stored entry is
            // value ^ seed and XOR with the seed again recovers the input.
            acc = this.seed;
            int bucket = (Integer.rotateLeft(301546232, 28) + acc & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ acc);
            index++;
            state = 0;
        }
        return groups;
    }

    /**
     * A negative count gives an empty list and counts above 64 give 64 entries. count is also
     * mixed into the starting state, so generateLongs(3) need not match the first three entries of
     * generateLongs(4).
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 301546116;
        int key = reverseBytes ^ 0x11f93a84;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int seedValue = this.seed;
            acc = (mixed + seedValue) * 919 - (acc + index) * 871;
            key += seedValue + key;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The form x ^= y ^ x leaves x equal to y, so mixed becomes Integer.reverse(key)
                // and its previous value is dropped.
                mixed ^= Integer.reverse(key) ^ mixed;
                acc = (mixed + next) * 537;
                rounds = next;
            }
            int laterSeed = this.seed;
            mixed = mixed - (key + mixed) + ((acc << (laterSeed & 0x1f)) - (laterSeed + key) * 463);
            // Same packing as the other long results: the expression goes in the high 32 bits and
            // acc, unsigned, in the low 32 bits.
            list.add((long) (Integer.rotateLeft(acc, 30) + key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Counts labels built from at most the first 32 items; null or empty input gives an empty map.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545361;
        int key = reverse ^ 0x11f93791;
        int count = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps labels in order of first appearance.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            // A null item hashes as 0 and is still counted.
            int hash = item == null ? 0 : item.hashCode();
            int mix = key + state;
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateRight(state, acc & 0x1f) > mix) {
                    acc >>= mix & 0x1f;
                } else {
                    state += Integer.lowestOneBit(this.seed) ^ mix;
                }
            }
            key = mix - (mix + mix) * 997;
            acc -= state - state - (hash + acc);
            String current = items[index];
            // The label is the trimmed item plus a lower-case hex suffix for 0..31, one or two
            // digits, e.g. 26 gives "1a". The suffix depends on the running state, so equal items
            // at different positions can be counted under different labels. A null item counts
            // under the bare suffix.
            String label = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + key ^ state) & 0x1f);
            Integer previous = counts.get(label);
            // A label's first occurrence stores 1, and each repeat stores the previous count plus
            // 1.
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(label, total);
        }
        return counts;
    }

    public int[] charBins(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301545567;
        int key = reverseBytes ^ 0x11f9385f;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        // Six bins; each character adds 1 to 4 to one of them.
        int[] bins = new int[6];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int mix = key ^ (acc - key ^ (state ^ acc));
            key = mix + (((mix | ch) ^ mix & 0x3a) + (mix + ch));
            for (int round = 0; round < 4; round++) {
                acc = acc - acc ^ (Integer.reverse(ch) ^ key);
                state += state * round;
            }
            acc -= key >>> (key & 0x1f);
            // Clearing the sign bit keeps % 6 in 0..5.
            bins[((Integer.rotateLeft(acc, 18) ^ state ^ key) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return bins;
    }

    public String scrambleString(String text) {
        int state = this.seed;
        int acc = 0x11f938a1 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Characters are read from index count - 1 down to 0. For text longer than 64, this
            // scrambles the first 64 characters in reverse, not the last 64.
            char ch = text.charAt(count - 1 - index);
            int shifted = acc >>> (state & 0x1f);
            int mix = shifted ^ acc + shifted - (state << (acc & 0x1f));
            if (state * ch != mix) {
                int step = state - ((acc >> (mix & 0x1f)) + ((acc | ch) ^ acc & 0x1e8));
                state = step - Integer.rotateLeft(acc, step & 0x1f);
            } else {
                acc += state;
            }
            state -= (ch + acc) * 599 + (state + acc) * 795;
            // (x & 0x3f) + 32 gives code points 32..95, so every output character is printable
            // ASCII from space to '_'. The output length equals count.
            builder.append((char) (((Integer.rotateLeft(mix, 27) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns running totals for at most the first 32 values; null gives an empty array, and
     * totals wrap on long overflow.
     */
    public long[] accumulateInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301545788;
        int key = reverseBytes ^ 0x11f9393c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = key ^ (state ^ acc);
            // & 3 gives 0..3. Branch values 2 and 3 both take the rotate branch.
            int branch = ((state | mix) ^ state & 0x3d9) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.rotateRight(acc, state & 0x1f) - (Integer.bitCount(this.seed) ^ mix);
                } else {
                    state -= (Integer.lowestOneBit(state) ^ mix) - (value + acc) * 101;
                }
            } else {
                state -= (Integer.highestOneBit(this.seed) ^ mix) - state * mix;
            }
            acc = (acc + state) * 587 + Integer.rotateRight(mix, mix & 0x1f);
            int seedValue = this.seed;
            if (acc + seedValue == mix) {
                mix = state - acc;
            } else {
                state += mix >>> (state & 0x1f) ^ state >>> (seedValue & 0x1f);
            }
            key = mix - Integer.rotateLeft(state, seedValue & 0x1f);
            // Added as (high << 32) ^ (acc & 0xffffffffL). The mask keeps a negative acc from
            // sign-extending into the high word.
            total += (long) (Integer.rotateLeft(acc, 1) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * A new MixHasher9 is created on each call, and its result is mixed with the seed.
     */
    public int finalizeInt(int value) {
        int base = new MixHasher9().mixScalar(value);
        int mixed = this.seed ^ base;
        int bits = Integer.bitCount(mixed) ^ 0x11f93999;
        int acc = 301545881 + (301545881 - base ^ Integer.rotateLeft(mixed, 25));
        int key = mixed - acc * acc;
        int rounds = 2;
        do {
            if (((key | rounds) ^ key & 0x190) == rounds) {
                acc += this.seed ^ acc;
            } else {
                acc = Integer.rotateLeft(acc, acc & 0x1f) ^ (bits + key) * 251;
            }
        } while (--rounds > 0);
        int adjusted = bits - key == acc ? key - (Integer.highestOneBit(key) ^ acc) : key;
        int seedValue = this.seed;
        int sum = acc + seedValue;
        // sum - seedValue equals acc again under wrapping arithmetic, so the middle term is
        // adjusted - acc.
        return Integer.rotateLeft(acc, 13) ^ adjusted - (sum - seedValue) ^ sum;
    }

    public int mixPairRounds(int first, int second) {
        // first and second enter only through this XOR, so swapping them gives the same result,
        // and mixPairRounds(a, a) equals mixPairRounds(0, 0).
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x11f937f9;
        int key = (bits + bits) * 477;
        int acc = 0x11f937f9 ^ ((seed | key) ^ key & 0x3e4) - (mixed + mixed);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Reached after exactly four passes. mixed ^ mixed is 0, so this returns mixed ^
                // rotateLeft(acc, 26).
                return mixed ^ Integer.rotateLeft(acc, 26) + (mixed ^ mixed);
            }
            mixed ^= acc + key ^ Integer.rotateRight(key, acc & 0x1f);
            acc += acc << (key & 0x1f) ^ (Integer.highestOneBit(mixed) ^ key);
            rounds = next;
        }
    }

    public int mixRound(int value) {
        int mixed = this.seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x11f939be;
        int acc = 301545918 + ((mixed | value) ^ mixed & 0x75) + (Integer.lowestOneBit(value) ^ bits);
        int seedValue = this.seed;
        int sum = bits + (acc + seedValue + (mixed ^ seedValue));
        int state = sum + ((mixed >> (seedValue & 0x1f)) + Integer.rotateRight(sum, seedValue & 0x1f));
        int laterSeed = this.seed;
        int result = state ^ mixed * mixed - (acc + laterSeed) * 91;
        int key = acc - (mixed << (mixed & 0x1f));
        // (result ^ value) == result holds only when value is 0, so this branch runs for a zero
        // input and the else branch for every other input.
        if ((result ^ value) == result) {
            int step = (value + key) * 825 ^ laterSeed * key;
            result = key + step - mixed * key ^ step;
        } else {
            // key - (key + seed - x) reduces to x - seed, so key ends as (Integer.bitCount(seed) ^
            // mixed) - seed, independent of its old value.
            key -= key + laterSeed - (Integer.bitCount(laterSeed) ^ mixed);
        }
        return Integer.rotateLeft(key, 20) - result ^ mixed;
    }

    /**
     * Counts labels for at most the first 32 items, in first-appearance order; null items hash as
     * 0.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545963;
        int key = reverse ^ 0x11f939eb;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int shift = hash & 0x1f;
            acc ^= state - hash ^ state >>> shift;
            state = Integer.rotateRight(key, shift);
            int mix = key + this.seed ^ Integer.rotateRight(acc, shift);
            int rounds = 2;
            do {
                mix = mix + (mix >> (mix & 0x1f)) + (state + rounds) * 993;
            } while (--rounds > 0);
            key = mix - (hash * acc ^ acc + acc);
            String current = items[index];
            // The label suffix is the low 5 bits in lower-case hex, "0" to "1f", appended to the
            // trimmed item or to "" for null.
            String label = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - key ^ state) & 0x1f);
            Integer previous = counts.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * The list has max(0, min(count, 64)) entries, and count also enters the starting state.
     */
    public List<Long> generateSequence(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 301545287;
        int key = reverse ^ 0x11f93747;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int shift = acc & 0x1f;
            int mix = key + (Integer.rotateLeft(acc, shift) - (acc + key));
            Integer.bitCount(index);
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(acc, shift) + (mix - acc);
            }
            int indexShift = index & 0x1f;
            int step = mix * index + Integer.rotateRight(mixed, indexShift);
            key = (mix >>> indexShift) + (step - mix);
            acc = step ^ (Integer.lowestOneBit(step) ^ mixed);
            // The expression goes in the high word; acc is masked so its sign cannot spill into
            // the high word.
            list.add((long) (Integer.rotateLeft(acc, 4) + key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * One output per input for at most the first 32 values; null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int acc = 301546024;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = (this.seed ^ state) - Integer.rotateRight(acc, acc & 0x1f);
            int sum = acc + this.seed * state;
            int key = Integer.rotateRight(sum, mix & 0x1f) ^ ((sum | state) ^ sum & 0x1da);
            for (int round = 0; round < 3; round++) {
                state ^= (state >>> (state & 0x1f)) + (key + sum) * 523;
            }
            acc = sum - (state - sum);
            result[index] = state ^ Integer.rotateLeft(acc, 4) - key;
        }
        return result;
    }

    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 301545365;
        int key = reverse ^ 0x11f93795;
        // The shift comes from first alone, so combinePair(a, b) and combinePair(b, a) generally
        // differ.
        int shift = first & 0x1f;
        int state = mixed ^ (key + key) * 207 + Integer.rotateRight(key, shift);
        int total = key + (key ^ key);
        // & 3 limits branch to 0..3.
        int branch = (Integer.reverseBytes(state) ^ state) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state -= (this.seed ^ state) - (0x11f93795 ^ state);
                    } else {
                        state += state - this.seed;
                    }
                } else {
                    int branchSeed = this.seed;
                    acc = total - branchSeed + state * branchSeed;
                }
            } else {
                total -= (state + total) * 83;
            }
        } else {
            acc = 301545365 - (total * state + (301545365 + state));
        }
        int product = (state + acc) * 703;
        int seedValue = this.seed;
        int mix = state ^ product + (acc - seedValue);
        int result = acc - ((mix ^ seedValue) + ((seedValue | mix) ^ mix & 0x242));
        Integer.bitCount(mix);
        for (int round = 0; round < 4; round++) {
            total -= this.seed + mix ^ Integer.rotateLeft(mix, result & 0x1f);
        }
        return Integer.rotateLeft(result + (mix << shift), 7) - total ^ mix;
    }

    public int mixRotate(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x11f9375d;
        int acc;
        if (key * value >= key) {
            acc = key ^ mixed * value;
            mixed += (acc + acc) * 883;
        } else {
            acc = key + ((key + 301545309) * 195 - (key + key));
        }
        int state = acc + ((acc | mixed) ^ acc & 0x12);
        // The loop body runs once before the return below.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(0x11f9375d ^ Integer.rotateLeft(mixed, seed & 0x1f) - ((0x11f9375d | value) ^ 0x141),
                        16) ^ mixed ^ state + (value ^ mixed);
            }
            if (Integer.rotateLeft(mixed, seed & 0x1f) <= 12) {
                state += mixed - seed ^ Integer.rotateLeft(mixed, state & 0x1f);
            } else {
                mixed -= state + mixed - (state ^ mixed);
            }
            rounds = next;
        }
    }

    /**
     * Only the first 64 characters take part, so texts sharing those 64 characters hash equally.
     * Null is read as "".
     */
    public int hashString(String text, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 301546083;
        int key = bitCount ^ 0x11f93a63;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int seedValue = this.seed;
            key += (key >> (seedValue & 0x1f)) + ((key | seedValue) ^ key & 0xe0);
            mixed ^= (key | ch) ^ key & 0x219;
            // & 3 gives 0..3, so one of the first four cases always applies.
            int branch = (acc ^ ch) & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    // Same pattern as x ^= y ^ x: mixed becomes Integer.highestOneBit(key), e.g.
                    // key 0x00F0 gives 0x0080.
                    mixed ^= Integer.highestOneBit(key) ^ mixed;
                } else if (branch == 2) {
                    mixed += key >>> (seedValue & 0x1f);
                } else if (branch == 3) {
                    key ^= (acc + ch) * 629 - ch * key;
                } else {
                    left = mixed | mixed;
                    right = mixed & 0x24;
                    key = left ^ right;
                }
            } else {
                left = Integer.rotateRight(mixed, seedValue & 0x1f);
                right = (mixed + mixed) * 583;
                key = left ^ right;
            }
            acc += (key + key) * 261;
        }
        // For empty or null text, the loop is skipped and the result depends only on salt and
        // seed.
        return Integer.rotateLeft(acc, 20) ^ mixed ^ key;
    }

    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545934;
        int key = reverse ^ 0x11f939ce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XOR of the high and low 32-bit halves, e.g. 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int mix = state ^ (state >> (key & 0x1f)) + key * folded;
            acc = (Integer.reverse(acc) ^ key) - (mix + key) + acc;
            int rounds = 2;
            do {
                if (((acc | rounds) ^ acc & 0x257) != 14) {
                    mix = ((acc | folded) ^ acc & 0x60) + (mix + this.seed);
                } else {
                    key += (acc >> (acc & 0x1f)) + ((this.seed | key) ^ key & 0x28a);
                }
            } while (--rounds > 0);
            int passes = 3;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                acc -= Integer.bitCount(acc) ^ mix ^ ((key | mix) ^ key & 0x162);
                key -= acc - acc - (mix >>> (this.seed & 0x1f));
                passes = next;
            }
            state = mix ^ mix - key ^ ((this.seed | key) ^ key & 0x254) - (folded + acc) * 285;
        }
        // acc fills the low 32 bits unsigned, and the expression fills the high 32 bits. Empty or
        // null input returns a value that depends only on the seed.
        return (long) (Integer.rotateLeft(acc, 31) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545578;
        int key = bitCount ^ 0x11f9386a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the first 32 elements from last to first, so each bucket's list is in reverse
            // input order.
            int value = values[count - 1 - index];
            for (int round = 0; round < 2; round++) {
                key = acc << (this.seed & 0x1f);
            }
            int mix = acc + ((this.seed | state) ^ state & 0x1ab);
            int folded = mix + (Integer.reverse(key) ^ mix ^ this.seed + mix);
            if (folded == 0) {
                // With folded 0 this is key ^= key, which sets key to 0, so the entry stored below
                // for this element is the input value unchanged.
                key ^= folded + key;
            } else {
                state += state + key - Integer.rotateLeft(key, state & 0x1f);
            }
            acc = folded - Integer.rotateRight(state, this.seed & 0x1f);
            // Clearing the sign bit keeps % 6 in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 7) + key ^ state) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The value is stored XORed with key as it stands at this point in the iteration.
            list.add(value ^ key);
        }
        return groups;
    }

    public byte[] xorBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 301545564;
        int state = bitCount ^ 0x11f9385c;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // The output has one byte per input byte for at most 32 bytes; null gives an empty array.
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            state -= mixed ^ state ^ state + mixed;
            int step = acc - (Integer.rotateLeft(mixed, seed & 0x1f) - Integer.rotateRight(state, state & 0x1f));
            mixed = step - seed;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(mixed, step & 0x1f) > step) {
                    step += mixed >> (seed & 0x1f);
                } else {
                    state = mixed + step;
                }
                rounds = next;
            }
            acc = (step + state) * 911 + (Integer.highestOneBit(mixed) ^ step);
            // The cast keeps only the low 8 bits of the int expression.
            result[index] = (byte) (Integer.rotateLeft(acc, 31) - state ^ mixed);
        }
        return result;
    }

    public List<Long> generateMix(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 301545287;
        int key = bitCount ^ 0x11f93747;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // reversedIndex counts down from limit - 1 to 0 as index counts up.
            int reversedIndex = limit - 1 - index;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(key, key & 0x1f) < key) {
                    mixed -= key ^ acc ^ (Integer.bitCount(key) ^ key);
                } else {
                    int step = key - next;
                    acc -= step + step;
                }
                rounds = next;
            }
            if (mixed + key < reversedIndex) {
                key ^= Integer.rotateLeft(acc, mixed & 0x1f) ^ acc + acc;
                acc = (acc + mixed) * 977;
            } else {
                Integer.highestOneBit(mixed);
            }
            int sum = seed + acc;
            acc = (acc ^ (key ^ sum)) + ((sum | reversedIndex) ^ sum & 0x375 ^ (sum ^ sum));
            mixed = sum + (Integer.rotateRight(key, reversedIndex & 0x1f) ^ (acc + key) * 657);
            list.add((long) (Integer.rotateLeft(acc, 15) - key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    public Map<String, Integer> countTokens(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545871;
        int key = reverse ^ 0x11f9398f;
        // Null or empty input gives an empty map; only the first 32 items are counted.
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            if (item != null) {
                item.hashCode();
            }
            state += acc * acc;
            if (Integer.rotateLeft(key, key & 0x1f) > state) {
                key = ((key | key) ^ key & 0x9e) + (key ^ state);
                state += state * key;
            }
            acc = key + state;
            String current = items[index];
            // The suffix is the low 5 bits in hex ("0" to "1f"), so equal items at different
            // positions can get different labels.
            String label = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - key ^ state) & 0x1f);
            Integer previous = counts.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(label, total);
        }
        return counts;
    }

    public int mixShift(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 301545745;
        int key = reverse ^ 0x11f93911;
        int state = mixed + (mixed << (value & 0x1f));
        // Zero and negative state both take the else branch.
        if (state > 0) {
            state = -301543445;
        } else {
            // Subtracting a negative constant adds its magnitude; e.g. state 0 gives acc
            // 1372230433.
            acc = state - -1372230433;
        }
        for (int round = 0; round < 3; round++) {
            state = state * state + (Integer.bitCount(state) ^ acc);
        }
        int diff = acc - Integer.rotateLeft(state, state & 0x1f);
        int rotated = Integer.rotateLeft(state, seed & 0x1f) ^ key;
        return state ^ Integer.rotateLeft(diff - (Integer.rotateLeft(diff, seed & 0x1f) + (state ^ rotated)), 14) + rotated;
    }

    /**
     * Returns at most 32 derived values sorted ascending, or descending when descending is true.
     * Null gives an empty array.
     */
    public int[] sortedTransform(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301545475;
        int key = reverseBytes ^ 0x11f93803;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int branch = state - key & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += (acc + state) * 293;
                    } else {
                        acc = acc << (acc & 0x1f) ^ (state + state) * 969;
                    }
                } else {
                    key ^= acc - acc;
                }
            } else {
                acc += state ^ key;
            }
            acc = acc - (acc << (state & 0x1f)) + key * key;
            int mix = state ^ (Integer.reverse(acc) ^ state);
            state = mix - (key - mix + (key >> (this.seed & 0x1f)));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = this.seed;
                state ^= acc - seedValue ^ key >>> (seedValue & 0x1f);
                acc = state >>> (next & 0x1f) ^ (Integer.reverse(key) ^ key);
                rounds = next;
            }
            result[index] = Integer.rotateLeft(acc, 18) - key ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            int pick = start;
            for (int other = start + 1; other < count; other++) {
                // The comparison is strict, so among equal values the earliest stays the pick. The
                // comparison is signed, so ascending order puts negative values first.
                if (descending ? result[other] > result[pick] : result[other] < result[pick]) {
                    pick = other;
                }
            }
            // When pick equals start, the swap leaves the array unchanged.
            int swap = result[start];
            result[start] = result[pick];
            result[pick] = swap;
        }
        return result;
    }

    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301546199;
        int key = reverse ^ 0x11f93ad7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern. For example, 1.0 and
            // 2.0 both have a low word of 0 and so give the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ next) != key) {
                    acc += this.seed ^ state;
                } else {
                    acc = (Integer.lowestOneBit(state) ^ key) - (this.seed + key) * 205;
                }
                rounds = next;
            }
            state -= acc;
            int mix = key + ((state ^ acc) + ((acc | acc) ^ acc & 0x130));
            int passes = 3;
            do {
                if ((acc + mix) * 489 <= mix) {
                    state += state >>> (state & 0x1f) ^ state + bits;
                } else {
                    mix ^= (mix << (mix & 0x1f)) - (mix + state);
                }
            } while (--passes > 0);
            int step = acc + (Integer.rotateRight(state, bits & 0x1f) ^ acc - state);
            acc = step ^ (mix ^ step) + (mix - state);
            key = mix ^ (acc + acc) * 963;
            // The multiplier is 1..128 and the divisor is at least 1.0, computed in double so a
            // key of Integer.MIN_VALUE cannot overflow. NaN stays NaN, infinities keep their sign,
            // and zeros stay zero with their sign.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 11) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Returns at most 32 derived values in insertion-sorted order, descending when requested.
     */
    public int[] insertionSortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545985;
        int key = bitCount ^ 0x11f93a01;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = state & 0x1f;
            int mix;
            if (state >> shift >= key) {
                acc ^= state * acc + key * key;
                mix = key + key + (Integer.highestOneBit(value) ^ key);
            } else {
                mix = Integer.rotateLeft(state, shift) - (state - acc);
            }
            int step = (key ^ mix) - (state >>> (this.seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (acc - round >= 25) {
                    acc = Integer.rotateLeft(acc, shift) ^ acc + value;
                } else {
                    step -= acc - state;
                }
            }
            key = step ^ Integer.bitCount(step);
            acc = acc - (step ^ step) + (state + value - (Integer.bitCount(value) ^ key));
            state += (state >>> (this.seed & 0x1f)) - (key + state);
            result[index] = Integer.rotateLeft(acc, 16) + key ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int slot;
            // The strict comparison stops at equal values, so equal results keep their computed
            // order (the sort is stable).
            for (slot = index - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
                result[slot + 1] = result[slot];
            }
            // The loop leaves slot one place before the insertion point, or at -1 when current
            // belongs at the front.
            slot++;
            result[slot] = current;
        }
        return result;
    }

    /**
     * Splits the first 64 characters after reversing them, so joining the pieces gives those
     * characters in reverse order.
     */
    public String[] splitString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545524;
        int key = reverse ^ 0x11f93834;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reads from count - 1 down to 0.
            char ch = text.charAt(count - 1 - index);
            int mix = state ^ (state - ch ^ Integer.rotateLeft(key, acc & 0x1f));
            key ^= ((mix | mix) ^ mix & 0xee) - (mix << (this.seed & 0x1f));
            int rotated = Integer.rotateRight(key, mix & 0x1f);
            int keyShift = key & 0x1f;
            state = rotated - (Integer.rotateRight(rotated, keyShift) + ((this.seed | key) ^ key & 0x18f));
            int rounds = 4;
            do {
                if ((key + rounds) * 483 < 20) {
                    acc ^= (key | acc) ^ key & 0x27c ^ key + acc;
                } else {
                    state ^= key * state - (acc << (this.seed & 0x1f));
                }
            } while (--rounds > 0);
            acc = state - ch ^ this.seed * state;
            for (int round = 0; round < 3; round++) {
                state ^= acc * state + (acc >>> keyShift);
                acc ^= acc >>> (acc & 0x1f) ^ (Integer.highestOneBit(round) ^ state);
            }
            builder = builder.append(ch);
            // A piece ends after this character when bits 1 and 2 of the expression are both
            // clear.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ key) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing piece is added only when non-empty, so the result never holds empty
        // strings. Empty or null text gives an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301546095;
        int key = reverseBytes ^ 0x11f93a6f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = this.seed;
            int sum = state + (acc + seedValue + (state >> (seedValue & 0x1f)));
            state = sum + (key ^ sum);
            int keyShift = key & 0x1f;
            int rotated = Integer.rotateRight(state, keyShift);
            int stateShift = state & 0x1f;
            int laterSeed = this.seed;
            acc = (acc + (rotated + (acc << stateShift)) ^ key * key + (state >> stateShift)) - ((state >>> (laterSeed & 0x1f)) - (key + state));
            // >> binds tighter than &, so branch is the low two bits of the shifted state. Values
            // 2 and 3 both rotate key.
            int branch = state >> (laterSeed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key ^= Integer.rotateRight(key, keyShift);
                } else {
                    state += (acc ^ key) + (key - value);
                }
            } else {
                key = (key << stateShift) + (key + laterSeed);
            }
            result[index] = Integer.rotateLeft(acc, 17) ^ state ^ key;
        }
        return result;
    }

    public int[] transformBlocks(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545304;
        int key = reverse ^ 0x11f93758;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = acc + ((this.seed + key) * 853 + (Integer.bitCount(value) ^ acc));
            int branch = ((state | mix) ^ state & 0x12) & 3;
            int next;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        next = mix - (((value | key) ^ key & 0x68) + (state >> (state & 0x1f)));
                    } else {
                        delta = (state ^ mix) - (Integer.reverse(this.seed) ^ state);
                        next = mix ^ delta;
                    }
                } else {
                    delta = state - state + (key - key);
                    next = mix ^ delta;
                }
            } else {
                next = mix + state + (Integer.reverse(key) ^ state);
            }
            acc = next + (state + key) * 3;
            key -= Integer.lowestOneBit(acc) ^ key;
            result[index] = Integer.rotateLeft(acc, 31) ^ state ^ key;
        }
        return result;
    }

    /**
     * Splits the first 64 characters in order, so joining the pieces gives exactly those
     * characters. No piece is empty.
     */
    public String[] splitForward(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301546079;
        int key = reverse ^ 0x11f93a5f;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int left;
            int right;
            if ((key + 1) * 679 > 1) {
                left = acc - ch;
                right = acc - state;
            } else {
                left = key << (acc & 0x1f);
                right = state << 1;
            }
            int mix = key - (left ^ right);
            int seedValue = this.seed;
            acc += ((state | seedValue) ^ state & 0x30e) + ((acc | acc) ^ acc & 0x195);
            key = mix ^ (state << (seedValue & 0x1f)) - state * acc;
            for (int round = 0; round < 3; round++) {
                if ((acc + state) * 597 >= round) {
                    key = acc * ch + (key - ch);
                } else {
                    key ^= acc << (acc & 0x1f);
                }
            }
            state ^= acc << (ch & 0x1f);
            builder = builder.append(ch);
            // A piece ends when the low two bits of the expression are zero.
            if (((Integer.rotateLeft(acc, 11) - key ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public byte[] mixBytes(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 301545807;
        int key = reverse ^ 0x11f9394f;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // One output byte per input byte for at most 32 bytes.
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int rounds = 3;
            int branch = (key ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (Integer.lowestOneBit(mixed) ^ key) + Integer.rotateRight(key, mixed & 0x1f);
                        } else {
                            acc = Integer.rotateLeft(key, acc & 0x1f);
                        }
                    } else {
                        acc -= acc * mixed;
                    }
                } else {
                    mixed = mixed + mixed ^ (acc + value) * 657;
                }
            } else {
                key = (mixed << (key & 0x1f)) + mixed * value;
            }
            int mix = key - (acc >>> (acc & 0x1f)) ^ (Integer.highestOneBit(value) ^ acc) + (Integer.lowestOneBit(acc) ^ mixed);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = (Integer.highestOneBit(seed) ^ acc) - (mix + seed);
                mix = step - (step + mixed) * 683;
                rounds = next;
            }
            key = mix ^ acc - acc + ((acc | mix) ^ acc & 0x19f);
            acc += Integer.rotateLeft(mixed, value & 0x1f) + ((acc | acc) ^ acc & 0x3df);
            // The cast keeps the low 8 bits of the int expression.
            result[index] = (byte) (Integer.rotateLeft(acc, 22) + key ^ mixed);
        }
        return result;
    }

    public long accumulateLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545912;
        int key = bitCount ^ 0x11f939b8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the high and low halves of the long by XOR, e.g. 0x0000000500000003L gives 6.
            int folded = (int) (value ^ value >>> 32);
            // - binds tighter than &, so branch is (state - acc) & 3.
            int branch = state - acc & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= (acc + key) * 13 - (state >> (acc & 0x1f));
                        } else {
                            key ^= (state | key) ^ state & 0x5f;
                        }
                    } else {
                        state = (state + acc) * 173;
                    }
                } else {
                    state += acc - key;
                }
            } else {
                state ^= key ^ folded;
            }
            int shifted = acc << (key & 0x1f);
            state -= shifted << (state & 0x1f) ^ ((state | state) ^ state & 0x2d6);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc << (shifted & 0x1f) <= acc) {
                    state ^= (this.seed + shifted) * 993 ^ (acc ^ state);
                } else {
                    acc += acc * state;
                }
                rounds = next;
            }
            key = shifted + (((shifted | folded) ^ shifted & 0x156) - (this.seed + acc) * 83);
            acc += key >>> (folded & 0x1f) ^ acc >> (key & 0x1f);
        }
        // The expression goes in the high word and acc, masked unsigned, in the low word.
        return (long) (Integer.rotateLeft(acc, 18) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> groupMixed(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545490;
        int key = reverse ^ 0x11f93812;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps buckets in the order they first receive a value, not in key order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the first 32 values from last to first.
            int value = values[count - 1 - index];
            int seedValue = this.seed;
            acc = state ^ seedValue ^ state - key ^ acc;
            int mix = key * key ^ acc << (seedValue & 0x1f);
            for (int round = 0; round < 2; round++) {
                if (key + acc > 26) {
                    mix += acc;
                } else {
                    acc -= Integer.rotateLeft(key, acc & 0x1f);
                }
            }
            int shifted = mix >> (value & 0x1f) ^ acc * key;
            int laterSeed = this.seed;
            key ^= ((key | laterSeed) ^ key & 0x291) - (acc - laterSeed);
            state = (shifted + 1) * 777 + Integer.rotateRight(key, acc & 0x1f);
            // Clearing the sign bit keeps % 10 in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 10) + key ^ state) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ key);
        }
        return groups;
    }

    public long hashMatrixRows(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545429;
        int key = bitCount ^ 0x11f937d5;
        // At most 16 rows, and at most 16 cells per row, take part.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // Null rows are skipped and leave the state unchanged.
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int column = 0; column < cellCount; column++) {
                    // Walks the first 16 cells backwards; a row of 20 is read at indices 15 down
                    // to 0.
                    int value = rows[row][cellCount - 1 - column];
                    acc = (key ^ key) - (key + key);
                    int mix = key - ((acc + value) * 221 ^ ((state | acc) ^ state & 0x45)) - (Integer.lowestOneBit(acc) ^ acc);
                    if ((mix ^ mix) < acc) {
                        acc = (state ^ mix) - ((value + state ^ acc) + mix);
                    } else {
                        state += (value ^ acc) - (acc + state);
                    }
                    state -= (acc | acc) ^ acc & 0x2e8;
                    key = mix ^ (Integer.reverse(acc) ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived value equals target,
     * or -1.
     */
    public int findLastMatch(int[] values, int target) {
        int mixed = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 301545925;
        int key = reverseBytes ^ 0x11f939c5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = acc + Integer.rotateRight(mixed, key & 0x1f);
            int step = sum - (mixed - key ^ Integer.rotateLeft(sum, mixed & 0x1f));
            int keyMix = key ^ ((key | step) ^ key & 0x132);
            int top = step ^ Integer.highestOneBit(keyMix);
            int seedValue = this.seed;
            key = keyMix ^ (top ^ mixed * seedValue);
            acc = (mixed | seedValue) ^ mixed & 0x39f;
            for (int round = 0; round < 3; round++) {
                mixed ^= mixed + key;
                acc ^= Integer.rotateRight(key, mixed & 0x1f) - (acc << (acc & 0x1f));
            }
            if ((Integer.rotateLeft(acc, 28) ^ mixed ^ key) == target) {
                // Later matches overwrite earlier ones, so the last matching index is kept.
                found = index;
            }
        }
        return found;
    }

    public int[] transformWithSeed(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301546249;
        int key = reverseBytes ^ 0x11f93b09;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = key + state;
            int seedValue = this.seed;
            int mix;
            if ((acc ^ seedValue) < value) {
                int step = sum - ((sum << (acc & 0x1f)) - (acc - seedValue));
                mix = step + (step + seedValue) * 461;
            } else {
                mix = (state + seedValue) * 607;
            }
            int shifted = state ^ state >>> (value & 0x1f);
            acc -= Integer.highestOneBit(seedValue) ^ acc;
            int laterSeed = this.seed;
            state = shifted ^ ((mix + laterSeed) * 283 ^ laterSeed * shifted);
            key = acc - state;
            int rounds = 3;
            do {
                state -= ((state | key) ^ state & 0x168) - (this.seed + acc);
                acc -= Integer.rotateLeft(state, state & 0x1f) + (this.seed + state);
            } while (--rounds > 0);
            result[index] = Integer.rotateLeft(acc, 1) + key ^ state;
        }
        return result;
    }

    /**
     * The list has max(0, min(count, 64)) entries.
     */
    public List<Long> generateHashes(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 301545763;
        int key = bitCount ^ 0x11f93923;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int rounds = 3;
            do {
                if (mixed * key < rounds) {
                    acc ^= ((acc | index) ^ acc & 0x166) - key * index;
                } else {
                    key = (mixed + mixed) * 319;
                }
            } while (--rounds > 0);
            for (int round = 0; round < 4; round++) {
                acc -= seed ^ mixed;
            }
            int rotated = key - Integer.rotateLeft(key, key & 0x1f);
            mixed ^= acc >>> (index & 0x1f);
            int step = Integer.rotateRight(acc, rotated & 0x1f) ^ rotated * index;
            key = step + ((Integer.bitCount(step) ^ acc) - (acc - acc));
            // The expression fills the high word and acc the low word, unsigned.
            list.add((long) (Integer.rotateLeft(acc, 8) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x11f9381c;
        int state = mixed ^ ((mixed | mixed) ^ mixed & 0x169);
        int acc = (0x11f9381c ^ (state + state) * 847) - (seed ^ state);
        for (int round = 0; round < 3; round++) {
            if (state >> (state & 0x1f) != key) {
                acc = state * state;
            } else {
                state += state + round;
            }
        }
        int mix = acc ^ first;
        Integer.rotateLeft(acc, key & 0x1f);
        for (int pass = 0; pass < 2; pass++) {
            // key - (key - seed) is seed, so key equals the seed after this loop.
            key -= key - seed;
        }
        // The cast to long comes before abs so Integer.MIN_VALUE gives 2147483648, not a negative
        // int. Each side is at least 1, and the largest value, 2147483648 + 255 + 1, fits in a
        // long.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example: left 12, right 18 gives pairs (18, 12), (12, 6), (6, 0), and 6 is returned
            // as previous.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // term sets all 32 high bits of the result; e.g. an int -1 becomes
                // 0xFFFFFFFFFFFFFFFFL.
                return previous ^ (mix ^ Integer.rotateLeft(acc, 27) ^ key);
            }
            right = previous % left;
        }
    }

    public List<Long> generateChain(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 301546086;
        int key = reverseBytes ^ 0x11f93a66;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int mix = acc + ((mixed | index) ^ mixed & 0x16e ^ (mixed + key) * 949);
            int round = 0;
            int rounds;
            while (true) {
                // rounds is set to 4 on every pass, including the pass that breaks, so the second
                // loop below always starts from 4 and runs exactly four times. If this assignment
                // moved below the break check, rounds would not be definitely assigned after the
                // loop and the method would not compile.
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                int folded = mixed ^ (seed ^ key);
                mixed = folded - ((Integer.bitCount(key) ^ folded) + key * mix);
                round++;
            }
            int step = mix ^ (key + mixed) * 163;
            acc = step ^ (step + key) * 311;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc - seed ^ mixed * key;
                key -= mixed - key;
                rounds = next;
            }
            // The expression fills the high word and acc, masked, the low word.
            list.add((long) (Integer.rotateLeft(acc, 25) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    public String scrambleText(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545793;
        int key = reverse ^ 0x11f93941;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reads the first 64 characters in reverse order.
            char ch = text.charAt(count - 1 - index);
            for (int round = 0; round < 4; round++) {
                state = Integer.reverseBytes(state) ^ key;
                key ^= key >>> (key & 0x1f);
            }
            int diff = key - this.seed;
            int mix = diff + (diff - ch);
            if (mix >> (key & 0x1f) == acc) {
                mix -= Integer.lowestOneBit(key) ^ key;
                key ^= acc - ch;
            } else {
                acc ^= mix + acc;
            }
            key = (mix ^ acc) - (key & 0x76 ^ (key | acc));
            state = mix - (mix ^ mix);
            // Output characters fall in code points 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public List<Long> generateSeries(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 301545849;
        int key = reverse ^ 0x11f93979;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int branch = acc * mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc *= index;
                        } else {
                            mixed = (key + key) * 681;
                        }
                    } else {
                        Integer.rotateRight(acc, index & 0x1f);
                    }
                } else {
                    Integer.rotateLeft(acc, index & 0x1f);
                    Integer.rotateLeft(key, acc & 0x1f);
                }
            } else {
                acc += key ^ acc;
            }
            acc += (acc + index) * 99;
            mixed += acc * acc;
            key = (seed | mixed) ^ mixed & 0x14c;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key ^= acc + key;
                acc ^= key * key;
                rounds = next;
            }
            // The expression fills the high 32 bits and acc the low 32 bits.
            list.add((long) (Integer.rotateLeft(acc, 10) + key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Same splitting as splitForward, but returns the list itself.
     */
    public List<String> splitToList(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545506;
        int key = bitCount ^ 0x11f93822;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int mix;
            if (Integer.rotateLeft(state, state & 0x1f) != acc) {
                key -= Integer.rotateLeft(acc, acc & 0x1f) ^ key + key;
                mix = state + Integer.rotateRight(key, ch & 0x1f);
            } else {
                mix = state - (acc + ch) * 255;
            }
            for (int round = 0; round < 3; round++) {
                mix ^= acc - acc + (key ^ acc);
            }
            state = mix ^ (mix ^ ch);
            key -= acc - ch;
            acc += key - this.seed + (key - acc);
            builder = builder.append(ch);
            // A piece ends when bit 2 of the expression is clear.
            if (((Integer.rotateLeft(acc, 7) + key ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public int[] charCounts(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545432;
        int key = reverse ^ 0x11f937d8;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < count; index++) {
            // A fresh pair is made for each character, so nothing carries over through it.
            int[] pair = new int[2];
            char ch = text.charAt(index);
            int doubled = key + key;
            int charShift = ch & 0x1f;
            int diff = state - (doubled * 45 - (key >> charShift));
            int sum = doubled + (acc + ch);
            state = diff - (diff - sum);
            acc ^= (sum + acc) * 251 - ((state | ch) ^ state & 0x2ab);
            pair[0] = acc >> charShift;
            pair[1] = (state + acc) * 679;
            for (int slot = 0; slot < 2; slot++) {
                state ^= Integer.rotateLeft(state, state & 0x1f) ^ (pair[slot] ^ state);
            }
            int accShift = acc & 0x1f;
            key = (state << accShift) + (acc + state);
            int branch = (Integer.reverseBytes(state) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= Integer.bitCount(state) ^ acc;
                        } else {
                            int seedValue = this.seed;
                            state -= ((state | seedValue) ^ state & 0x2f) + (Integer.lowestOneBit(seedValue) ^ key);
                        }
                    } else {
                        int seedValue = this.seed;
                        state = acc * seedValue + Integer.rotateRight(key, seedValue & 0x1f);
                    }
                } else {
                    state += Integer.rotateRight(state, accShift) + (Integer.highestOneBit(state) ^ acc);
                }
            } else {
                key -= (acc >> (this.seed & 0x1f)) - ((key | acc) ^ key & 0x2ca);
            }
            // Clearing the sign bit keeps % 16 in 0..15; each character adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 16) + key ^ state) & 0x7fffffff) % 16] += (key & 3) + 1;
        }
        return counts;
    }

    public Map<String, Integer> countKeys(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301546098;
        int key = reverse ^ 0x11f93a72;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int mix = key ^ Integer.highestOneBit(key);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state >> (mix & 0x1f) < state) {
                    acc = ((state | state) ^ state & 0x2e9) - Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    mix ^= ((this.seed | state) ^ state & 0x3a3) - ((state | next) ^ state & 0xb9);
                }
                rounds = next;
            }
            state += mix * mix;
            key = mix ^ mix + hash - (state ^ state);
            int branch = (Integer.highestOneBit(hash) ^ key) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    key -= acc + key + ((this.seed | acc) ^ acc & 0x364);
                } else {
                    key ^= (acc + acc) * 881 - Integer.rotateRight(acc, state & 0x1f);
                }
            } else {
                state += (this.seed ^ state) + (key << (state & 0x1f));
            }
            String current = items[index];
            // The suffix is the low 5 bits in hex, appended to the trimmed item or to "" for null.
            String label = (current == null ? "" : current.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) + key ^ state));
            Integer previous = counts.get(label);
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Returns at most 32 derived values, selection-sorted.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545419;
        int key = bitCount ^ 0x11f937cb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state ^= Integer.reverse(value) ^ acc;
            int mix;
            if ((Integer.bitCount(key) ^ state) < value) {
                int sum = acc + (state * value + (key ^ value));
                mix = sum - ((state | sum) ^ state & 0x12c);
            } else {
                mix = acc ^ ((acc | state) ^ acc & 0x1b2) + (acc >> (acc & 0x1f));
            }
            acc = mix ^ (mix >>> (value & 0x1f) ^ (Integer.bitCount(mix) ^ state));
            key += (key + acc) * 789;
            for (int round = 0; round < 4; round++) {
                acc += Integer.rotateLeft(acc, this.seed & 0x1f);
            }
            result[index] = Integer.rotateLeft(acc, 26) + key ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            int pick = start;
            for (int other = start + 1; other < count; other++) {
                // The comparison is strict, so the earliest of equal values stays the pick.
                if (descending ? result[other] > result[pick] : result[other] < result[pick]) {
                    pick = other;
                }
            }
            int swap = result[start];
            result[start] = result[pick];
            result[pick] = swap;
        }
        return result;
    }

    public int mixScramble(int value) {
        int mixed = this.seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x11f9388b;
        int rounds = 2;
        do {
            int left;
            int right;
            if (Integer.rotateLeft(301545611, key & 0x1f) == 301545611) {
                left = (0x11f9388b | mixed) ^ 0xa;
                right = Integer.reverse(mixed) ^ mixed;
            } else {
                left = (key | 0x11f9388b) ^ key & 0x3c3;
                right = Integer.rotateRight(mixed, mixed & 0x1f);
            }
            key += left ^ right;
        } while (--rounds > 0);
        int acc = key + (301545611 >> (key & 0x1f)) + (mixed + mixed);
        int seedValue = this.seed;
        // mixed - mixed is always 0.
        int zero = mixed - mixed;
        int state = acc * seedValue ^ zero;
        // + binds tighter than &, so branch is (mixed + value) & 3. Value 3 takes the acc update.
        int branch = mixed + value & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                state += mixed >> (acc & 0x1f) ^ state + mixed;
            } else if (branch != 2) {
                acc ^= (value ^ acc) + zero;
            } else {
                delta = mixed >> (mixed & 0x1f);
                state ^= delta;
            }
        } else {
            delta = (state ^ state) + (seedValue + state);
            state ^= delta;
        }
        return Integer.rotateLeft((acc ^ state) - (Integer.bitCount(mixed) ^ state), 11) ^ mixed ^ acc;
    }

    public long gcdCombine(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int key = Integer.reverse(mixed) ^ 0x11f93a7a;
        int seedValue = this.seed;
        int acc = (0x11f93a7a ^ (key + seedValue) * 25) + seedValue * mixed ^ (Integer.bitCount(first) ^ key);
        // Integer.lowestOneBit(1) is 1, so the test is (1 ^ mixed) >= 16. Any negative mixed takes
        // the second form.
        int state = (Integer.lowestOneBit(1) ^ mixed) >= 16 ? key ^ acc - first + (mixed + acc)
                : (Integer.bitCount(this.seed) ^ acc) - (acc + acc) * 183;
        // abs works on the long value and each side is at least 1, so the gcd loop starts from
        // positive numbers.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // As in gcdMix, the int term is sign-extended to long before the XOR with the gcd,
                // so a negative term flips the high 32 bits.
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 14) ^ state);
            }
            right = previous % left;
        }
    }

    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545344;
        int key = bitCount ^ 0x11f93780;
        // At most 16 rows and 16 cells per row are read, backwards within each row; null rows are
        // skipped.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int column = 0; column < cellCount; column++) {
                    int value = rows[row][cellCount - 1 - column];
                    acc += state;
                    int branch = (state ^ acc) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    acc = (state + acc) * 161 + acc * state;
                                }
                            } else {
                                Integer.rotateRight(acc, state & 0x1f);
                            }
                        } else {
                            int seedValue = this.seed;
                            acc ^= (acc ^ seedValue) + key * seedValue;
                        }
                    } else {
                        acc -= key & 0x67 ^ (key | acc) ^ state << (state & 0x1f);
                    }
                    key = (Integer.lowestOneBit(this.seed) ^ acc) - (state - value);
                }
            }
        }
        // The expression fills the high word and acc the low word, unsigned.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    public int[] transformChained(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545681;
        int key = reverse ^ 0x11f938d1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = acc - ((key + value) * 391 ^ key - key);
            int step = mix ^ (state ^ state) - (Integer.reverseBytes(mix) ^ state);
            int seedValue = this.seed;
            state = ((step | state) ^ step & 0x199) + (step - state) - seedValue;
            if (step << (seedValue & 0x1f) < step) {
                key = (state >>> (key & 0x1f)) + (step + value) * 73;
            } else {
                key -= step * step;
            }
            acc = (state >> (seedValue & 0x1f)) - (key + state) * 231;
            if (acc * key > acc) {
                key ^= state * key;
            } else {
                acc -= state ^ acc;
            }
            result[index] = Integer.rotateLeft(acc, 28) - key ^ state;
        }
        return result;
    }

    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301545575;
        int key = reverseBytes ^ 0x11f93867;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates buckets in ascending order.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = state - (acc ^ key);
            int product = key ^ key * acc;
            key = product - (product + acc) * 685;
            int branch = key * value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= this.seed + key - (mix ^ value);
                    } else {
                        key ^= Integer.rotateRight(mix, acc & 0x1f);
                    }
                } else {
                    acc -= (acc | key) ^ acc & 0x11f;
                }
            } else {
                acc = this.seed + mix;
            }
            int step = mix - (key * key - ((acc | key) ^ acc & 0xf1));
            state = step ^ key - step;
            // Clearing the sign bit keeps % 16 in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ key) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The value is stored XORed with key as it stands at this point.
            list.add(value ^ key);
        }
        return groups;
    }

    public String[] splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545901;
        int key = bitCount ^ 0x11f939ad;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reads the first 64 characters in reverse order.
            char ch = text.charAt(count - 1 - index);
            key -= (state ^ key) + acc * acc;
            int branch = ((key | key) ^ key & 0x85) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= Integer.rotateLeft(key, acc & 0x1f);
                        } else {
                            state -= key >> (ch & 0x1f) ^ (this.seed + state) * 827;
                        }
                    } else {
                        delta = key - key;
                        key += delta;
                    }
                } else {
                    key += ch;
                    delta = Integer.reverse(acc) ^ acc;
                    key += delta;
                }
            } else {
                key ^= (acc ^ acc) + (state - state);
            }
            acc += (this.seed + key) * 445 + Integer.rotateRight(key, key & 0x1f);
            state ^= state - state;
            builder = builder.append(ch);
            // A piece ends when bits 1 and 2 of the expression are both clear.
            if (((Integer.rotateLeft(acc, 22) ^ state ^ key) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // No empty trailing piece is added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int[] transformSimple(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301545911;
        int key = reverseBytes ^ 0x11f939b7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int diff = key - (acc - state);
            int mix = diff - (diff + state);
            int bits = Integer.bitCount(acc) ^ acc;
            acc = acc & 0x8a ^ (this.seed | acc) ^ bits;
            state *= mix;
            key = mix ^ mix - mix;
            Integer.highestOneBit(acc);
            for (int round = 0; round < 2; round++) {
                key = (key + state) * 95 - (key + key);
            }
            result[index] = Integer.rotateLeft(acc, 11) - key ^ state;
        }
        return result;
    }

    public int mixQuick(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x11f939ae;
        // mixed ^ mixed is 0, so acc is 301545902 plus rotateLeft(mixed, value & 0x1f).
        int acc = 301545902 + (mixed ^ mixed ^ Integer.rotateLeft(mixed, value & 0x1f));
        int sum = bits + acc;
        int folded = mixed ^ sum;
        int product = acc ^ sum * 535;
        int rotated = bits - (bits - Integer.rotateLeft(folded, seed & 0x1f));
        int result = product - product * rotated;
        return (value + result) * 599 ^ folded ^ Integer.rotateLeft(result, 17) ^ rotated;
    }

    public int hashText(String text, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 301545321;
        int key = reverseBytes ^ 0x11f93769;
        if (text == null) {
            text = "";
        }
        // Only the first 64 positions are visited; null was read as "".
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            text.charAt(index);
            key ^= key - seed;
            int mix = mixed - ((acc ^ key) - (key + key));
            for (int round = 0; round < 2; round++) {
                if (acc + round < round) {
                    acc = acc + key + (mix + key) * 985;
                } else {
                    key <<= round & 0x1f;
                }
            }
            mixed = acc - key;
        }
        return Integer.rotateLeft(acc, 10) + key ^ mixed;
    }
}
