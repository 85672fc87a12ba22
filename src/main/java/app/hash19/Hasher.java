/*
 * Deterministic, stateless-per-call mixing functions that turn ints, longs, doubles, bytes,
 * strings and counts into scrambled ints, longs, arrays, lists, maps or strings, each seeded from
 * the public int state. None of the methods writes state, and apart from transformInt, which first
 * passes its input through HashMixer9.mixInt, results depend only on the arguments and state, so
 * calls can run in any order. Array inputs are read up to 32 elements, string inputs up to 64
 * characters and count arguments are clamped to 0..64, with null arrays and strings treated as
 * empty. Each pair method that returns a long ends by taking the Euclidean gcd of two positive
 * values built from its arguments and XORing it with mixed words.
 */
package app.hash19;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash126.HashMixer9;

/** Deterministic mixing routines keyed by a mutable integer state. */
public final class Hasher {
    /**
     * Seed read at the start of each method; any caller may reassign it, and every later result
     * changes with it, while earlier results are unaffected because nothing is cached.
     */
    public int state = 882604;
    public final long salt;

    public Hasher() {
        salt = 499586087L;
    }

    /**
     * Scales each input (first 32 only) by a positive factor derived from a running mix, so the
     * output has the input's length up to 32, keeps each value's sign, leaves zero, NaN and
     * infinities as they are, and ties each element's factor to all elements before it through
     * running, acc and key.
     */
    public double[] weightDoubles(double[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int acc = 499586322;
        int key = bitCount ^ 0x1dc71512;
        int index = 0;
        int count;
        // A null array yields a zero-length result rather than an exception.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix; 1.0, 2.0 and 0.5 all have
            // zero low words, so they contribute the same bits and differ only through their
            // chained position.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // running carries over from the previous element, which is what makes element i depend
            // on elements 0..i-1.
            int mix = running + ((state + key) * 49 - ((running | bits) ^ running & 0x57));
            int rounds = 4;
            do {
                key ^= (Integer.reverseBytes(state) ^ key) - (key << (key & 0x1f));
                acc -= acc ^ mix;
            } while (--rounds > 0);
            int folded = mix - ((state + acc) * 699 + ((mix | bits) ^ mix & 0x174));
            int remaining = 3;
            // Countdown loop: the body runs with remaining 3, 2, 1 (next 2, 1, 0) and exits once
            // remaining reaches 0, so it makes three passes.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (acc - folded > 30) {
                    key = acc >> (folded & 0x1f);
                } else {
                    acc += (folded ^ next) - ((state | folded) ^ folded & 0x127);
                }
                remaining = next;
            }
            running = folded ^ (acc * key ^ key >>> (bits & 0x1f));
            acc = Integer.reverseBytes(bits) ^ key;
            // The numerator factor is the low 7 bits plus one, so 1..128, and the divisor is
            // |key|+1, at least 1, so each result's magnitude is at most 128 times the input; the
            // multiplication runs first, so Double.MAX_VALUE times 128 already overflows to
            // infinity before the division.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 20) ^ running ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Mixes the first 32 values into new ints, chaining running and acc across elements, then
     * sorts those mixed ints in place by insertion sort; the returned array holds mixed values,
     * not the inputs, ascending unless descending is true.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int running = state;
        int reverseBytes = Integer.reverseBytes(running);
        int acc = 499586778;
        int key = reverseBytes ^ 0x1dc716da;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            // Both acc and running come from the previous element, so reordering the input changes
            // every later mixed value and not just the sort order.
            int mix = acc ^ (Integer.reverse(values[index]) ^ running ^ (Integer.highestOneBit(running) ^ key));
            for (int round = 0; round < 2; round++) {
                mix += state * key ^ mix * key;
            }
            acc = mix - (mix + mix ^ (running + running) * 87);
            int folded = running ^ ((acc | key) ^ acc & 0x22);
            running = folded ^ acc - acc - (Integer.reverseBytes(state) ^ folded);
            result[index] = Integer.rotateLeft(acc, 30) + key ^ running;
        }
        // insertion sort of the mixed values
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int pos;
            // Shifts right every earlier element that belongs after current: larger ones when
            // ascending, smaller ones when descending; strict comparison stops at equal values so
            // they stay in place.
            for (pos = index - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            // The loop exits one slot before the insertion point; e.g. with [3, 5, 1] and current
            // 1, pos goes 1 then 0 then -1, and pos++ makes 0, giving [1, 3, 5].
            pos++;
            result[pos] = current;
        }
        return result;
    }

    public int mixIntPairsToInt(int first, int second) {
        int seed = second ^ first ^ state;
        int reversed = Integer.reverse(seed) ^ 0x1dc71728;
        // first & 0x1f picks a shift of 0..31, so first values differing by a multiple of 32 pick
        // the same shift here.
        int spread = (reversed ^ Integer.reverseBytes(reversed)) + (499586856 >>> (first & 0x1f));
        int low = seed - (spread >>> (spread & 0x1f));
        int base = 499586856 - first - spread * spread;
        int zero = base ^ base;
        int high = spread - (spread + spread + zero);
        int acc = zero ^ Integer.rotateLeft(base, state & 0x1f);
        // The do-while runs twice, with rotations by state & 0x1f, so the rotation amount is fixed
        // for a given state.
        int rounds = 2;
        do {
            acc += low + acc;
            low ^= Integer.rotateRight(high, state & 0x1f) ^ ((acc | acc) ^ acc & 0x3bd);
        } while (--rounds > 0);
        return Integer.rotateLeft(acc, 17) ^ low ^ high;
    }

    /**
     * Produces one long per input (first 32), where element i is the XOR of the 64-bit words
     * computed for inputs 0..i; result[0] is the first word and result[i] ^ result[i-1] recovers
     * word i.
     */
    public long[] hashIntsToLongs(int[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int acc = 499586436;
        int key = bitCount ^ 0x1dc71584;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long chain = 0L;
        for (; index < count; index++) {
            int value = values[index];
            key += acc ^ acc;
            int mix = running ^ (state + key) * 229;
            int remaining = 4;
            // Four passes (next 3, 2, 1, 0); each pass either rotates key by the input's low five
            // bits or adjusts acc, depending on how the byte-reversed acc compares with next.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(acc) ^ mix) < next) {
                    key ^= Integer.rotateLeft(key, value & 0x1f);
                } else {
                    acc -= ((mix | next) ^ mix & 0x1ad) - (state + key);
                }
                remaining = next;
            }
            int rounds = 3;
            // The do-while runs three times, rebuilding running from acc, the value and a rotated
            // key each round and folding it into acc.
            do {
                running = (acc ^ value) + Integer.rotateLeft(key, key & 0x1f);
                acc ^= running;
            } while (--rounds > 0);
            // The high half is the mixed int shifted up 32 bits; the low half is acc masked with
            // 0xffffffffL, which stops a negative acc from sign-extending over the high half
            // before the XOR.
            chain ^= (long) (Integer.rotateLeft(acc, 4) - key ^ running) << 32 ^ acc & 0xffffffffL;
            result[index] = chain;
        }
        return result;
    }

    /**
     * Counts the first 32 strings by a key made of the trimmed string plus a hex tag of 0..1f from
     * the running mix, in first-seen order; the tag depends on position through the chained state,
     * so the same string can land under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int running = state;
        int reverse = Integer.reverse(running);
        int acc = 499587072;
        int key = reverse ^ 0x1dc71800;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            // A null entry hashes as 0 and is counted under the empty string plus its tag.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int masked = (key | hash) ^ key & 0x1b0;
            int current = state;
            int mix = key - (masked - ((acc | current) ^ acc & 0x337));
            running ^= Integer.highestOneBit(current) ^ running;
            int folded = mix + ((Integer.highestOneBit(mix) ^ acc) - (running - hash));
            int spread = acc + (running ^ running ^ (Integer.reverseBytes(running) ^ folded));
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                folded = spread + spread - (running >>> (hash & 0x1f)) - (spread * next - (spread ^ running));
                remaining = next;
            }
            int combined = folded - (running - running ^ Integer.rotateLeft(running, folded & 0x1f));
            acc = spread ^ ((running | spread) ^ running & 0x1fa) + (combined - spread);
            key = combined ^ combined * running + running * running;
            String raw = values[index];
            // The tag has one or two hex digits, so keys from different strings can coincide: "a"
            // with tag 0x11 and "a1" with tag 0x1 both give "a11" and share a count.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ running ^ key) & 0x1f);
            // First occurrence stores 1; each repeat of the same tagged key adds one.
            Integer existing = counts.get(tagged);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Mixes the pair with state, applies one of several adjustments chosen by seed squared, then
     * XORs the gcd of two enlarged absolute values with a mix of seed, shifted and mix.
     */
    public long finalizePair(int first, int second) {
        int seed = first ^ second ^ state;
        int reversed = Integer.reverseBytes(seed) ^ 0x1dc716fe;
        int current = state;
        int shifted = seed >>> (499586814 - (seed + current) & 0x1f);
        int mix = reversed - current ^ seed;
        // Low two bits of seed times seed choose the adjustment; the int multiplication may
        // overflow, but the low two bits stay well defined.
        int branch = seed * seed & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    seed ^= current * shifted;
                } else {
                    delta = shifted << (first & 0x1f);
                    shifted -= delta;
                }
            } else {
                delta = (seed + seed) * 77 - (Integer.bitCount(shifted) ^ shifted);
                shifted -= delta;
            }
        } else {
            int combined = mix | shifted;
            seed ^= (mix & 0x5e ^ combined) + (combined ^ mix & 0x15d);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // 0..255 from the mask plus 1 makes left and right at least 1, so the gcd loop never
        // divides by zero on its first step.
        long left = Math.abs((long) first) + (seed & 0xff) + 1L;
        long right = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclidean gcd of left and right
        while (true) {
            // Euclid's algorithm: e.g. left 12, right 18 steps to (18, 12), (12, 6), (6, 0), and
            // the return fires with previous 6, the gcd.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended when XORed into the long gcd, so a
                // negative mix sets all 32 high bits of the result.
                return previous ^ (seed ^ Integer.rotateLeft(shifted, 9) ^ mix);
            }
            right = previous % left;
        }
    }

    /**
     * Sorts the first 32 values into four buckets 0..3 keyed in a TreeMap, so keys iterate
     * ascending and empty buckets are absent; each stored entry is value ^ key, not the original
     * value.
     */
    public Map<Integer, List<Integer>> groupByBitFeaturesAndRemainder(int[] values) {
        int running = state;
        int reverseBytes = Integer.reverseBytes(running);
        int acc = 499586625;
        int key = reverseBytes ^ 0x1dc71641;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Low two bits of acc times running choose which of key, running or acc is nudged
            // before the common mixing steps.
            int branch = acc * running & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= Integer.lowestOneBit(value) ^ key;
                    } else {
                        key = key + state + (running - running);
                    }
                } else {
                    running ^= Integer.rotateLeft(key, acc & 0x1f);
                }
            } else {
                key -= (acc | value) ^ acc & 0x2bc;
            }
            running -= (state + running) * 157;
            key = key + running * key + Integer.rotateRight(running, running & 0x1f);
            acc += (acc ^ key) + (running + key) * 803;
            int remaining = 4;
            // Four passes, each scrambling key and running from acc.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key = (key + acc) * 531;
                running ^= acc - running - acc * acc;
                remaining = next;
            }
            // Masking with 0x7fffffff clears the sign bit so % 4 gives 0..3 even when the mixed
            // word is negative.
            int bucket = ((Integer.rotateLeft(acc, 4) ^ running ^ key) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Lists keep input order within each bucket.
            group.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    public String scrambleText(String text) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int acc = 499586336;
        int key = bitCount ^ 0x1dc71520;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int current = state;
            int mix = acc ^ (acc * current ^ (acc + running) * 53);
            int folded = running - ((mix >> (mix & 0x1f)) - (running + running));
            int spread = mix + (Integer.rotateRight(mix, current & 0x1f) + (key << (state & 0x1f)));
            // The character code is subtracted into running, which then feeds acc, key and the
            // next iteration.
            running = folded - ch;
            acc = spread ^ ((spread | folded) ^ spread & 0x3aa) + folded * spread ^ Integer.rotateRight(running, key & 0x1f);
            key ^= running - running ^ ((acc | running) ^ acc & 0x15f);
            // & 0x3f yields 0..63 and +32 shifts that to 32..95, from space through underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 17) + key ^ running) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads up to the first 64 characters from last to first and emits one character in 32..95 per
     * input character, so output position 0 belongs to the last character read.
     */
    public String unscrambleText(String text) {
        int running = state;
        int reverse = Integer.reverse(running);
        int acc = 499586793;
        int key = reverse ^ 0x1dc716e9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // running accumulates the codes of the characters read so far, last to first.
            running += text.charAt(length - 1 - index);
            for (int round = 0; round < 3; round++) {
                Integer.reverse(acc);
                key = ((acc | acc) ^ acc & 0x3ba) + Integer.rotateLeft(running, acc & 0x1f);
            }
            Integer.reverse(key);
            running = running + running + ((state | running) ^ running & 0x11c);
            int mix = key ^ running;
            acc = mix ^ (Integer.rotateLeft(mix, key & 0x1f) ^ Integer.rotateLeft(key, mix & 0x1f));
            // Same 0..63 plus 32 mapping as scrambleText, giving characters 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 15) - key ^ running) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 32 longs into one long; each value is reduced to an int by XORing its halves, so
     * 0x0000000100000001 folds to 0 and adds nothing through that term; with no values the result
     * comes from state and the starting constants alone.
     */
    public long hashLongs(long[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int acc = 499586696;
        int key = bitCount ^ 0x1dc71688;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int mix = running ^ (acc + acc) * 153 - (running + key) * 787;
            running = mix + (acc + mix) * 245;
            int current = state;
            acc ^= (int) (value ^ value >>> 32) * key + running * current;
            Integer.rotateLeft(running, current & 0x1f);
            // Four rounds of self-mixing of acc, rotating key by running's low five bits.
            for (int round = 0; round < 4; round++) {
                acc ^= (acc + acc) * 689 ^ Integer.rotateRight(key, running & 0x1f);
            }
        }
        // High half from the rotated acc, key and running; low half is acc masked to avoid sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 25) + key ^ running) << 32 ^ acc & 0xffffffffL;
    }

    public int mixValue(int value) {
        int mixed = state ^ value;
        Integer.bitCount(mixed);
        int shift = value & 0x1f;
        int spread = Integer.rotateRight(499586694, shift) ^ (mixed + 499586694) * 421;
        int folded = spread + ((0x1dc71686 ^ mixed) + (spread >>> (state & 0x1f)));
        int acc = 499586694 + Integer.rotateLeft(499586694, 6);
        // Low two bits of mixed doubled choose which of acc, mixed or folded is adjusted.
        int branch = mixed + mixed & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed -= mixed - mixed;
                    } else {
                        acc = (acc & 0x39e ^ (acc | mixed)) - folded * mixed;
                    }
                } else {
                    mixed = Integer.rotateLeft(acc, folded & 0x1f);
                }
            } else {
                acc += (folded ^ acc) - (Integer.lowestOneBit(folded) ^ mixed);
            }
        } else {
            int rotateRight = Integer.rotateRight(acc, acc & 0x1f);
            folded = folded + state ^ rotateRight;
        }
        // >> is an arithmetic shift, so a negative acc stays negative and fills the high bits with
        // ones.
        int shifted = acc >> shift;
        for (int round = 0; round < 2; round++) {
            mixed ^= mixed ^ shifted;
        }
        return Integer.rotateLeft(shifted, 19) + folded ^ mixed;
    }

    /**
     * Returns a list of up to 64 longs; count both sets the length and seeds mixed, so
     * expandToLongs(3) is generally not a prefix of expandToLongs(4).
     */
    public List<Long> expandToLongs(int count) {
        int mixed = state ^ count;
        int key = Integer.reverse(mixed) ^ 0x1dc7173b;
        List<Long> result = new ArrayList<>();
        // Clamps count to 0..64: negative counts give an empty list and anything above 64 gives 64
        // elements.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            for (int round = 0; round < 3; round++) {
                mixed = mixed + ((state | 0x1dc7173b) ^ 0x19) ^ key;
            }
            mixed += key * key ^ (Integer.bitCount(state) ^ 0x1dc7173b);
            key = (mixed | 0x1dc7173b) ^ mixed & 0xff;
            // Only the high half varies with key and mixed; the low half of every element is the
            // same masked constant.
            result.add(Long.valueOf((long) (Integer.rotateLeft(499586875, 26) + key ^ mixed) << 32 ^ 499586875 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns min(64, max(0, count)) longs; as with expandToLongs, count also seeds mixed, so
     * different counts give different sequences, not longer or shorter copies.
     */
    public List<Long> sequenceLongs(int count) {
        int mixed = state ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 499586838;
        int key = reverse ^ 0x1dc71716;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int spread = Integer.rotateRight(acc, acc & 0x1f) ^ ((acc | index) ^ acc & 0x25d);
            int shift = mixed & 0x1f;
            acc = spread - ((mixed + key) * 187 - Integer.rotateRight(key, shift));
            // When the popcount of index XOR key equals mixed, acc and mixed move; otherwise only
            // key does.
            if ((Integer.bitCount(index) ^ key) == mixed) {
                acc += (state | mixed) ^ mixed & 0x2e3;
                mixed += (acc ^ index) - Integer.rotateRight(acc, shift);
            } else {
                key += (mixed + mixed) * 781 - (Integer.reverse(key) ^ key);
            }
            key += acc + mixed ^ (Integer.highestOneBit(mixed) ^ mixed);
            // Packs the rotated acc XOR mixed XOR key into the high half and acc masked into the
            // low half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long, reading them from the last used element back to the
     * first; with no values it returns the packed initial acc, key and running straight away.
     */
    public long foldLongs(long[] values) {
        int running = state;
        int reverse = Integer.reverse(running);
        int acc = 499586399;
        int key = reverse ^ 0x1dc7155f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        while (true) {
            int rounds = 4;
            if (index >= count) {
                return (long) (Integer.rotateLeft(acc, 4) + key ^ running) << 32 ^ acc & 0xffffffffL;
            }
            // count is capped at 32 first, so an array of 40 values is read from index 31 down to
            // 0, and elements 32..39 never take part.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int spread = running - Integer.rotateLeft(running, running & 0x1f);
            int current = state;
            int mix = spread - (key >> (current & 0x1f) ^ ((spread | current) ^ spread & 0x117));
            // Low two bits of mix plus the folded value choose whether key, acc or mix is adjusted
            // before the common steps.
            int branch = mix + folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= (current + acc) * 265;
                    } else {
                        acc += acc - key;
                    }
                } else {
                    acc = (acc ^ Integer.lowestOneBit(mix)) - ((state | key) ^ key & 0x3a);
                }
            } else {
                key -= mix - acc;
            }
            int shift = folded & 0x1f;
            key -= (acc >> (acc & 0x1f)) - (mix << shift);
            // rounds is reset to 4 at the top of each outer iteration, so this do-while runs four
            // times per element.
            do {
                if (state * key < key) {
                    acc = (key | acc) ^ key & 0x221 ^ acc;
                } else {
                    acc += Integer.highestOneBit(rounds) ^ acc;
                }
            } while (--rounds > 0);
            running = mix >> shift;
            acc ^= Integer.bitCount(running) ^ acc;
            index++;
        }
    }

    /**
     * Returns min(64, max(0, count)) longs built from chained acc, key and mixed; count also seeds
     * mixed, so different counts give unrelated sequences.
     */
    public List<Long> deriveLongSequence(int count) {
        int mixed = state ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 499586621;
        int key = reverse ^ 0x1dc7163d;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int sum = mixed + acc;
            int current = state;
            key -= sum * 405 + ((mixed | current) ^ mixed & 0x337);
            // acc shifted by index & 0x1f: for index 2..31 and 34..63 the shift clears the two low
            // bits, so branch is 0 and key is XORed with mixed squared; only indexes 0, 1, 32 and
            // 33 can take other branches.
            int branch = acc << (index & 0x1f) & 3;
            int remaining = 2;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= Integer.rotateLeft(key, key & 0x1f) - sum * 509;
                        } else {
                            key = mixed ^ mixed;
                        }
                    } else {
                        mixed ^= (mixed >>> (current & 0x1f)) - (acc - index);
                    }
                } else {
                    key = Integer.highestOneBit(key) ^ acc;
                    delta = Integer.reverseBytes(state) ^ acc;
                    key ^= delta;
                }
            } else {
                delta = mixed * mixed;
                key ^= delta;
            }
            int spread = mixed + ((acc | mixed) ^ acc & 0x41);
            // Two passes, with next 1 then 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateRight(spread, spread & 0x1f) == next) {
                    acc += spread >>> (key & 0x1f) ^ (Integer.reverseBytes(acc) ^ acc);
                } else {
                    spread ^= key + key + (acc - next);
                }
                remaining = next;
            }
            // >>> fills from the left with zeros, so mixed becomes non-negative whenever the shift
            // is non-zero.
            mixed = acc >>> (acc & 0x1f);
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a hex tag of 0..1f, in first-seen
     * order, as countHashedStrings does but with a different mix for the tag.
     */
    public Map<String, Integer> deriveHashedCounts(String[] values) {
        int running = state;
        int reverseBytes = Integer.reverseBytes(running);
        int acc = 499586594;
        int key = reverseBytes ^ 0x1dc71622;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            int mix = running ^ (key - key ^ acc * acc);
            int rounds = 2;
            do {
                if ((acc + mix) * 21 == rounds) {
                    mix += Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    // A left shift by state's low five bits; with the default state the shift is
                    // 12, and bits shifted past bit 31 are lost.
                    acc <<= state & 0x1f;
                }
            } while (--rounds > 0);
            key -= Integer.highestOneBit(state) ^ key;
            running = Integer.lowestOneBit(mix) ^ key;
            Integer.rotateLeft(acc, acc & 0x1f);
            Integer.highestOneBit(hash);
            for (int round = 0; round < 4; round++) {
                key ^= Integer.rotateLeft(running, running & 0x1f);
            }
            String raw = values[index];
            // Null entries count under the empty string plus their tag; one- and two-digit tags
            // can collide as described for countHashedStrings.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ running ^ key) & 0x1f);
            Integer existing = counts.get(tagged);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Mixes the pair with state through two conditional rounds, then XORs the gcd of two enlarged
     * absolute values with a mix of low, folded and high.
     */
    public long finalizeDigest(int first, int second) {
        int seed = first ^ second ^ state;
        int reversed = Integer.reverse(seed) ^ 0x1dc717ec;
        int scaled = (499587052 + first) * 187;
        int low = seed ^ reversed - reversed - (reversed - scaled);
        int high = Integer.rotateRight(low, scaled & 0x1f) + (reversed + scaled) * 393;
        int mix = scaled + (high ^ low);
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if ((state + mix) * 683 < high) {
                high = Integer.rotateRight(high, high & 0x1f) ^ (mix + first) * 647;
            } else {
                low ^= Integer.reverseBytes(next) ^ low;
            }
            remaining = next;
        }
        int folded = mix + (mix + first) * 575;
        // As in finalizePair, left and right are at least 1 and at most 2^31 + 256, so the gcd
        // loop below is well defined for every int pair.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclidean gcd of left and right
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(folded, 27) - high);
            }
            right = previous % left;
        }
    }

    /**
     * Builds key and acc from the pair over two passes, picks one of four adjustments by mix times
     * first, then XORs the gcd of two enlarged absolute values with folded, scaled and masked.
     */
    public long combineIntsToLong(int first, int second) {
        int seed = first ^ second ^ state;
        int bitCount = Integer.bitCount(seed);
        int acc = 499586456;
        int key = bitCount ^ 0x1dc71598;
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            key -= Integer.rotateLeft(seed, first & 0x1f) - ((state | acc) ^ acc & 0x8c);
            acc += acc * acc;
            remaining = next;
        }
        int mix = seed + (key - state + (seed + key) * 183);
        // Low two bits of mix times first choose the adjustment.
        int branch = mix * first & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    key ^= acc >> (key & 0x1f) ^ mix - first;
                } else {
                    mix = Integer.highestOneBit(acc) ^ key;
                }
            } else {
                Integer.rotateRight(key, mix & 0x1f);
            }
        } else {
            key -= (key ^ key) - mix * mix;
        }
        int current = state;
        int scaled = (mix + current) * 185 + (mix + mix) * 73;
        int masked = mix - key + (key & 0x126 ^ (key | key));
        int product = mix * scaled ^ Integer.rotateLeft(masked, current & 0x1f);
        int sum = product + masked;
        int folded = product - (sum - sum * 349);
        // folded and scaled each contribute 0..255 to left and right.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (scaled & 0xff) + 1L;
        // Euclidean gcd of left and right
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(scaled, 24) ^ masked);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes an int first through HashMixer9.mixInt and then with state, a branch chosen from the
     * rotated acc and three shift rounds by key's low five bits.
     */
    public int transformInt(int value) {
        // A new HashMixer9 is built on every call. The result depends on its mixInt, so any
        // change there changes every value returned here.
        int base = new HashMixer9().mixInt(value);
        int mixed = state ^ base;
        int key = 0x1dc716f3 ^ Integer.reverseBytes(mixed);
        int acc = Integer.reverseBytes(base) ^ mixed;
        // Low two bits of acc rotated by its own low five bits choose which of acc, key or mixed
        // changes.
        int branch = Integer.rotateLeft(acc, acc & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc ^= (mixed | mixed) ^ mixed & 0x36b ^ (mixed ^ acc);
                    } else {
                        acc = acc + mixed ^ (mixed ^ mixed);
                    }
                } else {
                    acc += acc + base;
                }
            } else {
                key = acc << (key & 0x1f);
            }
        } else {
            mixed = acc >>> (mixed & 0x1f);
        }
        int folded = acc - mixed ^ mixed * mixed;
        int shift = key & 0x1f;
        Integer.rotateRight(mixed, shift);
        for (int round = 0; round < 3; round++) {
            // shift is fixed for all three rounds, taken from key after the branch.
            mixed ^= (mixed << shift) - (key >> shift);
        }
        int combined = mixed - base ^ folded;
        return Integer.rotateLeft(combined, 20) ^ mixed - (key + combined) ^ key;
    }

    /**
     * Reads up to the first 64 characters from last to first and emits one character in 32..95 for
     * each.
     */
    public String scrambleReversedText(String text) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int acc = 499586774;
        int key = bitCount ^ 0x1dc716d6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // index 0 reads position length-1, so for a 70-character string positions 63 down to 0
            // are read and 64..69 are skipped.
            char ch = text.charAt(length - 1 - index);
            running -= ((key | acc) ^ key & 0xf9) + (running << (acc & 0x1f));
            int mix = key + (key + acc) * 247;
            int branch = running + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = (running + ch) * 185;
                } else {
                    mix = Integer.reverse(running) ^ acc ^ state + acc;
                }
            } else {
                acc ^= Integer.lowestOneBit(state) ^ acc;
            }
            acc -= (state + mix) * 113 + running * ch;
            for (int round = 0; round < 3; round++) {
                // acc - state differs from acc exactly when state is non-zero, so with the default
                // state only the first branch runs.
                if (acc - state != acc) {
                    running ^= mix - mix + (acc >>> (ch & 0x1f));
                } else {
                    mix -= Integer.rotateLeft(running, mix & 0x1f) - (running + mix);
                }
            }
            key = mix ^ mix - state - (mix ^ running);
            // & 0x3f plus 32 keeps every output character in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 3) ^ running ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with state using three rounds of acc and key updates and a final rotation by
     * the value's low five bits.
     */
    public int mixIntAlt(int value) {
        int mixed = state ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 499586842;
        int key = bitCount ^ 0x1dc7171a;
        int spread = (mixed + (state ^ key) + value) * 287 ^ (Integer.highestOneBit(499586842) ^ key);
        int folded = spread + (-113329410 + spread) - (key + key) * 523;
        for (int round = 0; round < 3; round++) {
            acc = acc + value - (acc ^ folded);
            key -= key << (round & 0x1f);
        }
        // The rotation amount comes from value & 0x1f, so only the low five bits pick it.
        int rotated = folded + Integer.rotateLeft(folded, value & 0x1f);
        return Integer.rotateLeft(acc, 14) - key ^ rotated;
    }

    public int[] sortShiftMixedInts(int[] values, boolean descending) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int acc = 499586429;
        int key = bitCount ^ 0x1dc7157d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int shift = values[index] & 0x1f;
            int mix = acc ^ acc >>> shift;
            int rounds = 2;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key = mix + next;
                remaining = next;
            }
            acc = mix + (key + mix) * 349;
            // Two rounds, each either rotating running or adding into acc depending on key ^ state
            // compared with running.
            do {
                int current = state;
                if ((key ^ current) > running) {
                    running -= Integer.rotateLeft(running, shift);
                } else {
                    acc += current + running + (Integer.lowestOneBit(key) ^ acc);
                }
            } while (--rounds > 0);
            key = (running | running) ^ running & 0x184;
            result[index] = Integer.rotateLeft(acc, 26) - key ^ running;
        }
        // insertion sort of the mixed values
        for (int index2 = 1; index2 < count; index2++) {
            int current = result[index2];
            int pos;
            // Same strict-comparison insertion step as sortMixedInts: equal values are not moved
            // past each other.
            for (pos = index2 - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Mixes the pair over two conditional passes and four conditional rounds, then XORs the gcd of
     * two enlarged absolute values with low, rotated high and mix.
     */
    public long foldPairGcd(int first, int second) {
        int seed = first ^ second ^ state;
        int reverse = Integer.reverse(seed);
        int acc = 499586416;
        int key = reverse ^ 0x1dc71570;
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // Compares a masked key/acc mix against next (1, then 0) to choose between changing
            // seed and changing acc.
            if (((key | acc) ^ key & 0x103) <= next) {
                seed -= seed + key;
            } else {
                acc += key ^ seed;
            }
            remaining = next;
        }
        int shift = acc & 0x1f;
        int mix = key - ((seed << shift) - (key + first) * 59);
        int rounds = 4;
        do {
            if (seed + rounds > mix) {
                seed += seed - acc + ((state | mix) ^ mix & 0x38d);
            } else {
                mix -= (Integer.lowestOneBit(state) ^ acc) + (state + seed) * 201;
            }
        } while (--rounds > 0);
        int low = seed ^ (Integer.highestOneBit(first) ^ seed) - (seed >> shift);
        int high = mix - low ^ (Integer.reverse(state) ^ low);
        // low and high contribute 0..255 each, keeping both operands at least 1.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclidean gcd of left and right
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(high, 16) - mix);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes the pair into acc and key through three fixed rounds and four conditional ones, then
     * XORs the gcd of two enlarged absolute values with seed, rotated key and folded.
     */
    public long scramblePairGcd(int first, int second) {
        int seed = first ^ second ^ state;
        int acc = (Integer.reverseBytes(seed) ^ 0x1dc714c6) - 499586246 * seed;
        int key = 499586246 + Integer.rotateRight(499586246, seed & 0x1f);
        for (int round = 0; round < 3; round++) {
            acc = (acc + key) * 299 + ((key | key) ^ key & 0x2aa);
        }
        int rounds = 4;
        do {
            int current = state;
            if (key - current > seed) {
                key -= (acc + seed) * 225;
            } else {
                key ^= current * seed;
            }
        } while (--rounds > 0);
        int folded = acc - ((acc | acc) ^ acc & 0x74);
        // seed and key contribute 0..255 each, keeping both operands at least 1.
        long left = Math.abs((long) first) + (seed & 0xff) + 1L;
        long right = Math.abs((long) second) + (key & 0xff) + 1L;
        // Euclidean gcd of left and right
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (seed ^ Integer.rotateLeft(key, 29) - folded);
            }
            right = previous % left;
        }
    }

    /**
     * Returns min(64, max(0, count)) longs; count seeds mixed, and each element's acc, key and
     * mixed carry into the next.
     */
    public List<Long> produceLongs(int count) {
        int mixed = state ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 499586980;
        int key = reverse ^ 0x1dc717a4;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int rotateRight = Integer.rotateRight(mixed, state & 0x1f);
            int spread = acc - (acc - rotateRight + ((key | rotateRight) ^ key & 0x2f7));
            mixed = rotateRight * rotateRight + (spread + spread) * 907;
            int mix = mixed - spread ^ mixed << (key & 0x1f);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Three passes, each either reducing mix or XORing a shifted mix into key,
                // depending on how the bit-reversed mix compares with mix.
                if ((Integer.reverse(mix) ^ mixed) > mix) {
                    mix -= (mixed | mixed) ^ mixed & 0x2ab;
                } else {
                    key ^= mix << (state & 0x1f);
                }
                remaining = next;
            }
            acc = mix ^ ((mixed + mix) * 285 ^ (mixed + mixed) * 343);
            // High half from rotated acc, mixed and key; low half is acc masked to 32 bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Spreads up to the first 64 characters, read last to first, over seven counters; each
     * character adds 1..4 to one counter, so the total lies between length and four times length,
     * and empty or null text gives seven zeros.
     */
    public int[] bucketChars(String text) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int acc = 499586524;
        int key = bitCount ^ 0x1dc715dc;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // A fresh array each call; the seven slots are indexed by a non-negative remainder of 7.
        int[] buckets = new int[7];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int branch = (running + acc) * 25 & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key += (key >>> (acc & 0x1f)) + (Integer.reverse(key) ^ running);
                    } else {
                        key ^= ((key | key) ^ key & 0x69) + (Integer.highestOneBit(state) ^ running);
                    }
                } else {
                    delta = (Integer.reverseBytes(running) ^ acc) - (running ^ acc);
                    acc -= delta;
                }
            } else {
                acc ^= running;
                delta = running - running;
                acc -= delta;
            }
            running += key >> (running & 0x1f) ^ ((key | ch) ^ key & 0x41);
            acc = running - running - acc * key;
            int mix = (key ^ ((key | key) ^ key & 0x14c)) + (running >>> (running & 0x1f));
            for (int round = 0; round < 3; round++) {
                running = running - acc ^ acc * acc;
                mix ^= acc - acc;
            }
            key = mix + ch * running;
            // Masking with 0x7fffffff before % 7 keeps the index in 0..6; (key & 3) + 1 adds 1..4.
            buckets[((Integer.rotateLeft(acc, 23) + key ^ running) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte (first 32), mixing in the seed argument XORed with state
     * and chaining acc, key and mixed across positions.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mixed = seed ^ state;
        int reverse = Integer.reverse(mixed);
        int acc = 499586608;
        int key = reverse ^ 0x1dc71630;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            // Java bytes are signed, so 0x80..0xff enter as -128..-1 and sign-extend in the int
            // arithmetic below; only the low five bits are used as rotation amounts.
            byte current = data[index];
            int spread = key - (acc + current - (Integer.lowestOneBit(mixed) ^ acc));
            int rotated;
            if (Integer.rotateLeft(spread, state & 0x1f) < mixed) {
                acc ^= (spread << (spread & 0x1f)) - (spread + mixed) * 827;
                rotated = Integer.rotateLeft(acc, current & 0x1f);
            } else {
                rotated = (spread + mixed) * 837 ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            int folded = mixed + (((state | mixed) ^ mixed & 0xd4) + (Integer.reverse(current) ^ acc));
            acc -= rotated * rotated - (folded ^ current);
            mixed = folded - acc + (acc + acc) * 97;
            key = rotated ^ ((current | rotated) ^ rotated & 0xb ^ Integer.rotateLeft(acc, current & 0x1f));
            // The cast keeps just the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 27) ^ mixed ^ key);
        }
        return result;
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a hex tag of 0..1f, in first-seen
     * order, using a third variant of the tag mix.
     */
    public Map<String, Integer> countSaltedStrings(String[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int acc = 499586178;
        int key = bitCount ^ 0x1dc71482;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Four passes; the first branch only runs when (running + key) * 237 is at most
                // next, which is then 3, 2, 1 or 0.
                if ((running + key) * 237 <= next) {
                    running += key ^ running ^ key * hash;
                } else {
                    running -= running - running;
                }
                remaining = next;
            }
            acc -= key ^ acc ^ Integer.rotateLeft(acc, running & 0x1f);
            int current = state;
            running = running & 0x3d ^ (running | current) ^ (current + key) * 517;
            key += Integer.rotateLeft(key, acc & 0x1f);
            int rounds = 2;
            do {
                running -= acc + running ^ acc << (state & 0x1f);
                acc ^= running << (rounds & 0x1f);
            } while (--rounds > 0);
            String raw = values[index];
            // Null entries count under the empty string plus their tag; one- and two-digit tags
            // can collide as described for countHashedStrings.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ running ^ key) & 0x1f);
            Integer existing = counts.get(tagged);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Splits the reversed first 64 characters into pieces at points chosen by the running mix;
     * joining the pieces gives those characters reversed, e.g. "abc" may become ["cb", "a"], and
     * empty or null text gives an empty array.
     */
    public String[] splitReversed(String text) {
        int running = state;
        int reverseBytes = Integer.reverseBytes(running);
        int acc = 499586473;
        int key = reverseBytes ^ 0x1dc715a9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are taken from the end backwards, so each piece holds reversed text.
            char ch = text.charAt(length - 1 - index);
            running = running + (key + ch) + (acc ^ acc);
            for (int round = 0; round < 3; round++) {
                acc = (running + running) * 529;
                running ^= (running + acc) * 899;
            }
            acc ^= Integer.rotateRight(running, state & 0x1f);
            key -= key << (acc & 0x1f) ^ (Integer.reverse(state) ^ acc);
            builder = builder.append(ch);
            // Bit 2 of the mixed word decides a split after the character just added, so every
            // piece holds at least one character.
            if (((Integer.rotateLeft(acc, 23) + key ^ running) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing piece is only added if it has characters, so no empty string is returned.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes the pair with state into reversed, shifted and mix, then XORs the gcd of two enlarged
     * absolute values with mix, rotated shifted and reversed.
     */
    public long reducePair(int first, int second) {
        int seed = first ^ second ^ state;
        int reversed = 0x1dc71707 ^ Integer.reverse(seed);
        for (int round = 0; round < 4; round++) {}
        int shifted = seed << (seed & 0x1f) ^ ((state | seed) ^ seed & 0x278);
        int mix = seed + ((reversed | shifted) ^ reversed & 0x265);
        // mix and shifted contribute 0..255 each, keeping both operands at least 1.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclidean gcd of left and right
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mix ^ Integer.rotateLeft(shifted, 10) ^ reversed);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes the pair over four passes, then picks delta by comparing the scaled mix with first,
     * and XORs the gcd of two enlarged absolute values with seed, rotated mix and tail.
     */
    public long digestPair(int first, int second) {
        int seed = first ^ second ^ state;
        int bitCount = Integer.bitCount(seed);
        int acc = 499586817;
        int key = bitCount ^ 0x1dc71701;
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            key += Integer.bitCount(state) ^ key;
            acc ^= acc * next;
            remaining = next;
        }
        int mix = acc ^ key * key + (state + acc);
        int spread = key - (seed + first) * 121;
        int shift = first & 0x1f;
        int folded = spread ^ Integer.rotateRight(mix, shift) - (state ^ spread);
        int delta;
        // When the scaled mix is at least first, seed is also XORed with folded, which changes the
        // seed & 0xff added to left.
        if ((mix + mix) * 677 >= first) {
            seed ^= folded;
            delta = folded + first ^ (folded ^ first);
        } else {
            delta = (Integer.lowestOneBit(first) ^ folded) - (state ^ folded);
        }
        int diff = folded - delta;
        int tail = (diff >>> (diff & 0x1f)) - Integer.rotateRight(diff, shift);
        // seed and mix contribute 0..255 each, keeping both operands at least 1.
        long left = Math.abs((long) first) + (seed & 0xff) + 1L;
        long right = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclidean gcd of left and right
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (seed ^ Integer.rotateLeft(mix, 6) - tail);
            }
            right = previous % left;
        }
    }

    /**
     * Like weightDoubles: each of the first 32 values is multiplied by 1..128 and divided by
     * |key|+1, so signs, zeros, NaN and infinities are kept, and the factor chains through acc,
     * key and running.
     */
    public double[] scaleDoubles(double[] values) {
        int running = state;
        int reverseBytes = Integer.reverseBytes(running);
        int acc = 499586291;
        int key = reverseBytes ^ 0x1dc714f3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the bit pattern enter the mix, so 1.0 and 2.0 contribute the
            // same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 3; round++) {
                acc = (acc ^ Integer.highestOneBit(acc)) + (key ^ key);
            }
            int mix = running - (running * running + (key + ((running | running) ^ running & 0x45) + running));
            key = mix >> (bits & 0x1f) ^ (acc + acc) * 491;
            running = mix - ((bits + mix) * 753 ^ mix + mix);
            // Multiplication happens before the division, so inputs near Double.MAX_VALUE can
            // overflow to infinity.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 24) - key ^ running) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Mixes the pair into low, high and mix, then XORs the gcd of two enlarged absolute values
     * with the rotated mix, high and low.
     */
    public long blendPair(int first, int second) {
        int seed = first ^ second ^ state;
        int reversed = Integer.reverse(seed) ^ 0x1dc71719;
        int shift = first & 0x1f;
        int rotatedBase = Integer.rotateLeft(499586841, shift);
        int current = state;
        int mix = 499586841 - (rotatedBase - (seed - current));
        int spread = (reversed ^ seed) + (seed ^ current);
        Integer.rotateRight(mix, shift);
        for (int round = 0; round < 2; round++) {
            int flipped = Integer.reverse(reversed) ^ mix;
            spread = Integer.rotateLeft(reversed, mix & 0x1f) + flipped;
        }
        int low = spread - ((mix + mix) * 625 ^ (reversed + mix) * 707);
        int high = reversed + ((mix + low) * 73 + (reversed - low));
        // With remaining 1 the loop body runs once, with next 0.
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            mix ^= mix * high > next ? Integer.lowestOneBit(first) : high - low;
            remaining = next;
        }
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclidean gcd of left and right
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (Integer.rotateLeft(mix, 31) - high ^ low);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes each of the first 32 ints into a new int of the same position, chaining running, acc
     * and key across elements, so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int running = state;
        int reverse = Integer.reverse(running);
        int acc = 499586449;
        int key = reverse ^ 0x1dc71591;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            key += (state ^ acc) + (key - running);
            int sum = key + value;
            // Low two bits of key plus the value choose which of running, acc or key changes.
            int branch = sum & 3;
            int remaining = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key ^= Integer.reverseBytes(running) ^ running;
                        } else {
                            acc -= Integer.rotateRight(acc, value & 0x1f) ^ key >>> (key & 0x1f);
                        }
                    } else {
                        key -= running + acc + (Integer.bitCount(running) ^ key);
                    }
                } else {
                    running ^= (Integer.reverseBytes(value) ^ key) - Integer.rotateLeft(running, acc & 0x1f);
                }
            } else {
                running = sum * 629;
            }
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverse(key) ^ key) < 22) {
                    running ^= state + key ^ running + acc;
                } else {
                    running += Integer.rotateLeft(acc, next & 0x1f);
                }
                remaining = next;
            }
            running ^= running * running;
            acc ^= ((key | key) ^ key & 0x31c) - (key - state);
            // The mixed word for this position; running, acc and key go on into the next element.
            result[index] = Integer.rotateLeft(acc, 7) - key ^ running;
        }
        return result;
    }

    /**
     * Walks the first 32 positions with a chained mix seeded from target and state and returns the
     * last index whose mixed word equals target; there is no early exit, so a later match replaces
     * an earlier one, and null, empty or no match gives -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = state ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 499586577;
        int key = reverse ^ 0x1dc71611;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = acc + Integer.rotateRight(key, key & 0x1f);
            int mix = spread - ((mixed | key) ^ mixed & 0x2b9 ^ (key + spread) * 83);
            int current = state;
            int offset = mixed - current;
            int folded = mix - (current ^ offset ^ ((mix | mix) ^ mix & 0x261));
            mixed = offset ^ key - offset;
            key += key ^ folded;
            acc = folded - (folded + mixed) * 653;
            // Compares the packed int of rotated acc, key and mixed with target at each position.
            if ((Integer.rotateLeft(acc, 22) + key ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }
}
