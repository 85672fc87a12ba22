/*
 * Turns ints, longs, doubles, bytes, strings, arrays and string maps into deterministic scrambled
 * results: single hashes, packed longs, byte and character streams, sorted derived arrays, bucket
 * histograms, modulus groupings, string chunks and suffixed map keys. Each method seeds a few
 * local int registers from the seed field and fixed constants. Array and string methods then walk
 * a capped slice of the input, carrying those registers from one element to the next so that each
 * output also depends on the elements before it. No method assigns seed, so calls may come in any
 * order and share nothing else; chainedMix alone first passes its argument through HashMixer11.
 */
package app.hash19;

import app.hash4.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {

    /**
     * Starting value that every method reads, and several reread inside their loops. It is public
     * and mutable, so assigning it changes the output of every later call on this instance.
     */
    public int seed = 942310;

    public final long salt;

    /**
     * The only constructor; it fixes salt, while seed keeps its field initializer.
     */
    public HashMixer() {
        salt = 699888436L;
    }

    /**
     * Returns at most 32 ints, one per input value; null gives an empty array. The state, mix and
     * hash registers carry over between iterations, so out[i] depends on values[0] through
     * values[i], not on values[i] alone.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mix = 699889428;
        int hash = folded ^ 0x29b77714;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];
            // The product is taken in wrapping int arithmetic, so the branch taken cannot be
            // judged from the sign of mix alone.
            if ((mix + mix) * 155 <= 26) {
                // Because + binds tighter than ^, this XORs hash with (mix + hash) ^ (state +
                // hash).
                hash ^= mix + hash ^ state + hash;
                mix -= (mix + state) * 443 + Integer.rotateRight(hash, mix & 0x1f);
            } else {
                state += Integer.reverse(value) ^ state;
            }
            state ^= (hash + state) * 533;
            int step = hash + (Integer.rotateLeft(mix, value & 0x1f) + Integer.rotateLeft(hash, mix & 0x1f));
            hash = step - (Integer.rotateRight(step, step & 0x1f) - (mix ^ step));
            int seedNow = seed;
            mix -= (hash >>> (seedNow & 0x1f)) + seedNow * state;
            // Precedence makes this (rotateLeft(mix, 2) - hash) ^ state.
            out[i] = Integer.rotateLeft(mix, 2) - hash ^ state;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes. The key only enters through
     * the starting hash, and every later byte depends on the bytes before it through hash, mix and
     * step.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int hash = key ^ seed;
        Integer.reverseBytes(hash);

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int mix = 699888825;

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int step = (mix + mix) * 923;
            int rounds = 1;
            // Starting with rounds at 1, the body runs exactly once: the second test sees rounds
            // equal to 0 and breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += (seed + step) * 911;
                step += mix * mix ^ ((hash | mix) ^ hash & 0x3e1);
                rounds = next;
            }
            // The & 3 keeps branch in 0 to 3. Values 2 and 3 both take the hash update, 1 folds in
            // the bit count of the byte, and 0 rotates hash into step.
            int branch = (hash + step) * 359 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    hash += (step | hash) ^ step & 0x337;
                } else {
                    mix += (Integer.bitCount(value) ^ hash) + seed * step;
                }
            } else {
                step ^= Integer.rotateRight(hash, seed & 0x1f);
            }
            int spread = hash + ((mix ^ hash) + ((step | hash) ^ step & 0x155));
            mix += step;
            int shifted = step ^ (step << (mix & 0x1f)) - Integer.rotateRight(mix, step & 0x1f);
            // The spread terms cancel, so hash becomes the signed byte value plus shifted; a byte
            // of 0xFF adds -1, not 255.
            hash = value + shifted - (spread - spread);
            // The cast keeps only the low 8 bits of (rotateLeft(mix, 2) - shifted) ^ hash.
            out[i] = (byte) (Integer.rotateLeft(mix, 2) - shifted ^ hash);
        }
        return out;
    }

    /**
     * Straight-line mix of two ints; left and right enter the first hash symmetrically through
     * XOR, but left is also used alone later, so swapping the arguments changes the result.
     */
    public int combineInts(int left, int right) {
        int hash = right ^ left ^ seed;
        int mix = Integer.reverseBytes(hash) ^ 0x29b773aa;
        int state = seed;
        int acc = 699888554 - (hash * hash ^ hash >>> (state & 0x1f));
        int spread = hash - mix ^ acc + acc;
        // The right side is (acc | mix) ^ (acc & 0xb6), since & binds tighter than ^.
        if (((acc | mix) ^ acc & 0xb6) >= acc) {
            acc ^= acc - spread ^ acc - state;
            // The mix - mix term is zero, so spread is XORed with (mix + left) * 397.
            spread ^= mix - mix + (mix + left) * 397;
        } else {
            mix += (Integer.bitCount(mix) ^ spread) - (spread + acc);
        }
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // This loop runs once, with next equal to 0, so the left side reduces to acc with the
            // bits of 0xdf cleared.
            if (((acc | next) ^ acc & 0xdf) > spread) {
                acc ^= (acc + spread) * 631 + (Integer.reverse(left) ^ mix);
            } else {
                spread = (mix + acc) * 593 + acc * mix;
            }
            rounds = next;
        }
        int rotated = Integer.rotateRight(spread, acc & 0x1f);
        int tail = mix + (spread + mix) * 309;
        // Precedence groups this as (rotateLeft(rotated, 30) - (tail + ...)) ^ spread.
        return Integer.rotateLeft(rotated, 30) - (tail + (spread * rotated ^ (tail + tail) * 327)) ^ spread;
    }

    /**
     * Builds up to 64 longs; the limit clamps count, so -5 gives an empty list and 100 gives 64
     * entries. count also seeds hash, so a shorter count does not give a prefix of a longer one.
     */
    public List<Long> longSequence(int count) {
        int hash = seed ^ count;
        int folded = Integer.reverse(hash);
        int mix = 699889148;
        int acc = folded ^ 0x29b775fc;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // In round 0 the step * round term is zero, so mix becomes step ^ rotateRight(hash,
            // step & 0x1f); round 1 adds the multiplied step.
            for (int round = 0; round < 2; round++) {
                int step = mix - (hash - seed - (acc - hash));
                mix = step ^ (step * round ^ Integer.rotateRight(hash, step & 0x1f));
            }
            int state = seed;
            int spread = acc + ((hash ^ acc) - (mix << (state & 0x1f)));
            hash -= mix;
            int tail = spread - state + (spread ^ Integer.reverse(spread));
            mix += hash + mix + (tail + tail) * 171;
            acc = (seed ^ hash) + tail;
            // The high word comes from rotateLeft(mix, 29) ^ hash ^ acc shifted up 32 bits, and
            // the low word is mix masked to 32 bits. The mask stops sign extension: with mix = -1,
            // mix & 0xffffffffL is 0x00000000ffffffffL, whereas an unmasked -1L would flip every
            // high bit.
            long packed = (long) (Integer.rotateLeft(mix, 29) ^ hash ^ acc) << 32 ^ mix & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Counts chars into four buckets; each char adds a weight of 1 to 4 to one bucket, so the
     * total across buckets lies between n and 4n. Null and empty strings return four zeros.
     */
    public int[] bucketChars(String s) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mix = 699889247;
        int hash = folded ^ 0x29b7765f;

        if (s == null) s = "";
        // Only the first 64 chars are used, and charAt(n - 1 - i) walks them from last to first; a
        // 100-char string is read from index 63 down to 0.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            hash ^= (seed + mix) * 385;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= Integer.reverse(mix) ^ mix;
                hash -= state + mix ^ hash - mix;
                rounds = next;
            }
            int seedNow = seed;
            // The inner state ^ state cancels, so step is state ^ ((hash | seedNow) ^ (hash &
            // 0x2cf)).
            int step = state ^ (state ^ state ^ ((hash | seedNow) ^ hash & 0x2cf));
            mix = step + seedNow;
            state = step ^ (seedNow ^ mix);
            // In wrapping arithmetic hash + mix equals hash only when mix is 0, so the first
            // branch runs only on a zero mix.
            if (hash + mix == hash) {
                state += c + mix;
                hash -= mix + state + (mix - state);
            } else {
                mix ^= c ^ state ^ hash - mix;
            }
            // Masking with 0x7fffffff makes the value non-negative before % 4, giving an index 0
            // to 3; -1 masks to 2147483647, which lands in bucket 3.
            buckets[((Integer.rotateLeft(mix, 4) - hash ^ state) & 0x7fffffff) % 4] += (hash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Single-int mix built from value XOR seed, with one conditional round and a conditional final
     * term.
     */
    public int mixInt(int value) {
        int hash = seed ^ value;
        int base = 0x29b77418 ^ Integer.bitCount(hash);
        int mix = base + value;
        // Reads as hash ^ (((mix | value) ^ (mix & 0x17a)) + (hash - value)); the addition binds
        // before the outer XOR.
        int acc = hash ^ ((mix | value) ^ mix & 0x17a) + (hash - value);
        int spread = base + (acc - seed + (base - base));
        int rounds = 1;
        // Runs once, since rounds starts at 1.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int state = seed;
            if (((spread | state) ^ spread & 0xcc) <= mix) {
                spread += mix * mix + ((state | spread) ^ spread & 0xa3);
            } else {
                acc -= ((spread | acc) ^ spread & 0x38d) + (mix + mix) * 875;
            }
            rounds = next;
        }
        int tail = spread ^ acc + mix + ((acc | spread) ^ acc & 0x358);
        // The first form is chosen only when tail equals twice acc modulo 2^32; otherwise mix ^
        // mix is zero and the result is reverse(acc) ^ mix.
        int result = tail - acc == acc ? tail - (acc << (value & 0x1f)) : (Integer.reverse(acc) ^ mix) + (mix ^ mix);
        return Integer.rotateLeft(mix, 19) - result ^ acc;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, with fold entering only through the
     * starting hash.
     */
    public byte[] scrambleBytes(byte[] data, int fold) {
        int hash = fold ^ seed;
        int folded = Integer.reverse(hash);
        int mix = 699889421;
        int acc = folded ^ 0x29b7770d;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The signed byte masked with 0x1f gives a shift of 0 to 31; a byte of -1 shifts hash
            // left by 31.
            int step = acc + (hash << (data[i] & 0x1f));
            int state = seed;
            hash += step * mix ^ mix - state;
            acc = step ^ ((step | state) ^ step & 0x254) + (step ^ mix);
            Integer.rotateRight(acc, state & 0x1f);
            int round = 0;
            int passes;
            // The body adds to acc in rounds 0 and 1 and leaves passes set to 2, the count the
            // do-while below uses.
            while (true) {
                passes = 2;
                if (round >= 2) {
                    break;
                }
                acc += (mix | hash) ^ mix & 0x138 ^ mix * mix;
                round++;
            }
            mix ^= Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateRight(acc, mix & 0x1f);
            // Runs exactly twice, as passes counts down from 2.
            do {
                if (mix - hash == acc) {
                    mix += (hash + acc) * 769;
                } else {
                    mix ^= Integer.reverse(hash) ^ acc;
                }
            } while (--passes > 0);
            out[i] = (byte) (Integer.rotateLeft(mix, 12) ^ hash ^ acc);
        }
        return out;
    }

    /**
     * Derives two offset magnitudes from the arguments, takes their greatest common divisor, and
     * XORs it with a mix value.
     */
    public long foldGcd(int left, int right) {
        int hash = left ^ right ^ seed;
        int folded = Integer.reverse(hash);
        int mix = 699889212;
        int acc = folded ^ 0x29b7763c;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (Integer.rotateLeft(hash, seed & 0x1f) > 18) {
                acc -= (mix + hash) * 557 ^ Integer.rotateRight(acc, seed & 0x1f);
            } else {
                mix += (hash | hash) ^ hash & 0x13c ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
            rounds = next;
        }
        int spread = hash - (Integer.highestOneBit(seed) ^ mix);
        int product = spread * mix;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // and the 0 to 255 offset keep dividend and divisor at least 1, so the Euclid loop starts
        // with a non-zero divisor and ends.
        long dividend = Math.abs((long) left) + (spread & 0xff) + 1L;
        long divisor = Math.abs((long) right) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // value sets all 32 high bits of the result. Example run: dividend 12 and divisor
                // 8 go to 8 and 4, then 4 and 0, so previous is 4 when this line returns.
                return previous ^ (spread ^ Integer.rotateLeft(mix, 30) - product);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Groups up to 32 derived values into buckets 0 to 4. The map is a LinkedHashMap, so buckets
     * appear in the order first hit, and each list holds value ^ hash, not the raw input.
     */
    public Map<Integer, List<Integer>> groupIntsMod5(int[] numbers) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mix = 699888497;
        int hash = folded ^ 0x29b77371;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int value = numbers[i];
            int step = mix ^ (mix - value ^ mix << (mix & 0x1f));
            // Both sides wrap as ints; step = Integer.MAX_VALUE with value = 1 wraps to
            // Integer.MIN_VALUE and takes this branch.
            if (step + value < step) {
                hash = step - seed;
                state -= state * state ^ hash + hash;
            } else {
                hash ^= state >>> (step & 0x1f);
            }
            // Only op values 0 and 2 change step; op 1 leaves it as computed above.
            int op = (hash + hash) * 799 & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        Integer.reverseBytes(value);
                    } else {
                        step = step & 0x10a ^ (step | hash);
                    }
                }
            } else {
                // The right side is (step - step) - state * step, so this sets step to step * (1 +
                // state).
                step -= step - step - state * step;
            }
            int spread = step - (hash + value ^ Integer.rotateRight(hash, step & 0x1f));
            state = (spread + hash) * 511;
            mix = spread + ((hash >>> (hash & 0x1f)) - hash * state);

            // Masked so % 5 gives 0 to 4 even for negative mixes; -1 becomes 2147483647 and lands
            // in bucket 2.
            int bucket = ((Integer.rotateLeft(mix, 5) + hash ^ state) & 0x7fffffff) % 5;
            grouped.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ hash);
        }
        return grouped;
    }

    /**
     * Derives one int per input (at most 32) and returns them sorted; the input itself is not
     * sorted or returned.
     */
    public int[] sortIntsOrdered(int[] numbers, boolean descending) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mix = 699889150;
        int hash = folded ^ 0x29b775fe;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] sorted = new int[n];

        for (int i = 0; i < n; i++) {
            int value = numbers[i];
            int rounds = 4;
            // The do-while body runs four times, with rounds equal to 4, 3, 2 and 1 in the
            // condition.
            do {
                if (state << (hash & 0x1f) < rounds) {
                    hash -= state - seed + ((hash | mix) ^ hash & 0xe5);
                } else {
                    mix ^= ((state | rounds) ^ state & 0x373) + (hash ^ hash);
                }
            } while (--rounds > 0);
            hash = state * mix + (Integer.bitCount(state) ^ mix) + (((state | value) ^ state & 0x2dd) + (Integer.reverse(mix) ^ state));
            for (int set = 0; set < 3; set++) {
                if (seed * hash <= 7) {
                    state = Integer.rotateLeft(hash, mix & 0x1f);
                } else {
                    mix ^= Integer.reverseBytes(hash) ^ hash;
                }
            }
            mix += (mix >>> (value & 0x1f)) - (mix + mix) * 169;

            sorted[i] = Integer.rotateLeft(mix, 6) + hash ^ state;
        }

        // Insertion sort. The strict comparison stops at equal keys, so equal values keep their
        // relative order; descending only flips the comparison. Example: derived values 3, 1, 2
        // sort ascending to 1, 2, 3.
        for (int i = 1; i < sorted.length; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Hashes the first 64 chars of s, walked from last to first, starting from seedMask ^ seed;
     * null hashes like the empty string.
     */
    public int hashString(String s, int seedMask) {
        int hash = seedMask ^ seed;
        int folded = Integer.reverse(hash);
        int mix = 699889091;
        int acc = folded ^ 0x29b775c3;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int opmix = (hash ^ hash) & 3;
            int rounds = 1;
            if (opmix != 0) {
                int step;
                if (opmix != 1) {
                    if (opmix == 2) {
                        hash += hash * c;
                    } else if (opmix != 3) {
                        hash = (mix + acc) * 467;
                    } else {
                        step = Integer.bitCount(mix) ^ acc;
                        acc -= step;
                    }
                } else {
                    step = hash ^ mix ^ mix - acc;
                    acc -= step;
                }
            } else {
                // The acc terms cancel, leaving mix ^ hash.
                acc = acc ^ mix ^ (hash ^ acc);
            }
            // One pass, as rounds starts at 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                hash = hash + acc - (acc + c) * 639;
                acc = (hash + mix) * 815 + ((seed | hash) ^ hash & 0x36f);
                rounds = next;
            }
            // cleared is always 0, so the next line reduces to acc = (mix << (c & 0x1f)) * c; for
            // 'A' (65) that is (mix << 1) * 65.
            int cleared = acc ^ acc;
            acc = (cleared - (Integer.rotateLeft(cleared, hash & 0x1f) - (mix << (c & 0x1f)))) * c;
            mix ^= mix * hash - Integer.rotateRight(acc, mix & 0x1f);
        }
        return Integer.rotateLeft(mix, 27) + acc ^ hash;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns. Null rows are skipped and rows may have different
     * lengths.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mix = 699888473;
        int hash = folded ^ 0x29b77359;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within the capped width, so a 20-column row is
                // read from index 15 down to 0.
                int value = matrix[i][cols - 1 - j];
                for (int k = 0; k < 2; k++) {
                    // The left side is (hash | k) ^ (hash & 0x38b), compared as a signed int.
                    if (((hash | k) ^ hash & 0x38b) <= 16) {
                        mix = seed * hash;
                    } else {
                        hash += seed + state;
                    }
                }
                mix -= (state << (state & 0x1f)) - (state - seed);
                int rounds = 4;
                do {
                    int step = state + (state ^ mix ^ (hash ^ hash));
                    state = step + (mix + step ^ (mix + mix) * 473);
                } while (--rounds > 0);
                int spread = (hash + state) * 861 + (mix - value) ^ hash;
                hash = spread - (mix << (spread & 0x1f) ^ seed * mix) ^ value + mix;
            }
        }
        // Packs (rotateLeft(mix, 9) - hash) ^ state into the high word and mix, masked against
        // sign extension, into the low word.
        return (long) (Integer.rotateLeft(mix, 9) - hash ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, taken from the last of that range to the first, into one packed long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mix = 699889311;
        int hash = folded ^ 0x29b7769f;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Folds the 64 bits into 32 by XORing the halves; 0x0000000100000002L gives part 3.
            int part = (int) (value ^ value >>> 32);
            if ((state ^ mix) <= 17) {
                mix = hash - state;
            } else {
                hash ^= state + mix;
            }
            if ((Integer.lowestOneBit(hash) ^ mix) >= 2) {
                mix ^= (state << (seed & 0x1f)) - ((mix | mix) ^ mix & 0x3e4);
            } else {
                // mix >> 1 is an arithmetic shift that keeps the sign, and the mix - mix term is
                // zero.
                hash += (mix >> 1) - (mix - mix);
            }
            int step = hash - Integer.rotateRight(state, hash & 0x1f);
            hash = step ^ step - part;
            int seedNow = seed;
            mix = mix - (mix + mix - (hash - seedNow)) ^ hash - hash;
            state -= hash * hash + (seedNow ^ mix);
        }
        return (long) (Integer.rotateLeft(mix, 27) ^ state ^ hash) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor from mixed state; NaN and infinite inputs pass
     * through IEEE arithmetic unchanged in kind.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mix = 699888877;
        int hash = folded ^ 0x29b774ed;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix.
            int bpart = (int) Double.doubleToLongBits(values[i]);
            hash += state >>> (mix & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = mix - mix;
                if (t < 16) {
                    state ^= t;
                } else {
                    mix = state - state;
                }
                rounds = next;
            }
            int seedNow = seed;
            int step = mix - mix * seedNow;
            // Choosing this branch is the only way bpart reaches the registers, so the scale
            // factor depends on the input only when state + state equals step.
            if (state + state == step) {
                state = bpart + step - hash * hash;
                step ^= (state ^ step) - (hash + hash) * 321;
            } else {
                hash ^= step - seedNow;
            }
            mix = step ^ Integer.rotateLeft(state, step & 0x1f) - hash * step;
            // The multiplier is 1 to 128 from the 7-bit mask, and the divisor is |hash| + 1, at
            // least 1. Doing abs on a double keeps Integer.MIN_VALUE positive. Example: value 2.0,
            // masked value 3, hash -4 gives 2.0 * 4 / 5 = 1.6.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 26) + hash ^ state) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes; mask enters only through the starting
     * hash.
     */
    public byte[] encodeBytes(byte[] data, int mask) {
        int hash = mask ^ seed;
        Integer.bitCount(hash);

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int mix = 699889117;

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int state = seed;
            // Precedence makes this hash -= (hash + state) ^ (mix ^ state).
            hash -= hash + state ^ (mix ^ state);
            int base = (mix + state) * 501;
            // (hash | hash) is hash, so the added term is hash with the 0x388 bits cleared.
            int step = base + ((hash | hash) ^ hash & 0x388);
            mix = (base + hash) * 589 - (Integer.rotateRight(step, value & 0x1f) ^ (step ^ step));
            int rounds = 2;
            // Two passes; next is 1 and then 0, and that value is folded into mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                hash = Integer.rotateLeft(step, step & 0x1f) ^ (mix + mix) * 273;
                mix += (seed + hash) * 701 + (step ^ next);
                rounds = next;
            }
            // Parsed as hash ^ (rotateLeft(mix, 16) - step), then truncated to the low byte.
            out[i] = (byte) (hash ^ Integer.rotateLeft(mix, 16) - step);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys; a null element counts like "" with hash code 0.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mix = 699889085;
        int hash = folded ^ 0x29b775bd;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String value = values[i];
            int hcode = value == null ? 0 : value.hashCode();
            // The low 5 bits of the string hash set the shift, 0 to 31, used for both the unsigned
            // shift of mix and the rotation of step.
            int sh = hcode & 31;

            int step = hash + (mix >>> sh);
            int spread = state - (Integer.rotateLeft(step, sh) ^ (state ^ state));
            state = spread - ((spread ^ spread) - (spread + mix) * 25);
            int seedNow = seed;
            hash = (state ^ step) - (step + seedNow);
            int op = ((hash | state) ^ hash & 0x3b9) & 3;
            int next;
            int delta;
            // op 2 and 3 share the first branch; 1 and 0 subtract a delta built from the string
            // hash.
            if (op != 0) {
                if (op != 1) {
                    next = mix + (state - seedNow);
                } else {
                    delta = state - hcode;
                    next = mix - delta;
                }
            } else {
                delta = (hcode + state) * 51 ^ (hash + hash) * 769;
                next = mix - delta;
            }
            mix = next >>> sh;

            // Masking with 31 gives 0 to 31, so the hex suffix is one or two digits.
            int bucket = (Integer.rotateLeft(mix, 3) + hash ^ state) & 31;

            // The key is the trimmed string plus the lowercase hex bucket; "x " with bucket 26
            // becomes "x1a".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString(bucket);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Like the other grouping methods but with 14 buckets in a TreeMap, so keys iterate in
     * ascending order. Input is walked from the last of the first 32 to the first, so each list is
     * in reverse input order.
     */
    public Map<Integer, List<Integer>> groupIntsMod14(int[] numbers) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x29b776b3;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int value = numbers[n - 1 - i];
            int step = hash - ((hash | value) ^ hash & 0x5c);
            int spread = step + seed * step;
            hash = spread + (state + state ^ spread - state);
            state -= 699889331 >>> (value & 0x1f);
            parts[0] = (state | hash) ^ state & 0x31d;
            // This entry uses only constants, so it is the same for every element and call.
            parts[1] = Integer.highestOneBit(699889331) ^ 0x29b776b3;
            parts[2] = state * state;
            // Each pass subtracts one part times hash from state, in index order.
            for (int j = 0; j < 3; j++) {
                state -= parts[j] * hash;
            }
            // The mask keeps the value non-negative before % 14; -1 becomes 2147483647, which
            // lands in bucket 1.
            int bucket = ((Integer.rotateLeft(699889331, 18) + hash ^ state) & 0x7fffffff) % 14;
            grouped.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ hash);
        }
        return grouped;
    }

    /**
     * Emits one printable char per input char, for the first 64 chars read from last to first.
     * Null gives "".
     */
    public String mixString(String s) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mix = 699888978;
        int hash = folded ^ 0x29b77552;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sh = c & 0x1f;
            int step = mix + (Integer.rotateLeft(hash, sh) - state * hash);
            state ^= step + state;
            // Parsed as (step + hash) & 3. Value 1 updates step, 2 and 0 subtract a rotation from
            // state, and 3 goes to the bit-count update of state.
            int op = step + hash & 3;
            int rotated;
            if (op != 0) {
                if (op == 1) {
                    step += (hash + state) * 775;
                } else if (op != 2) {
                    if (op != 3) {
                        hash -= state ^ c ^ (seed ^ state);
                    } else {
                        state += (state + step) * 931 - (Integer.bitCount(state) ^ state);
                    }
                } else {
                    rotated = Integer.rotateLeft(state, seed & 0x1f);
                    state -= rotated;
                }
            } else {
                rotated = Integer.rotateLeft(step, seed & 0x1f);
                state -= rotated;
            }
            mix = step + (Integer.rotateLeft(state, step & 0x1f) - hash * step);
            hash += (c + mix) * 563 ^ Integer.rotateLeft(mix, seed & 0x1f);
            int rounds = 4;
            // Four passes; the shift sh, from the current char, sets the rotation of mix in each.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= Integer.lowestOneBit(seed) ^ mix ^ Integer.rotateLeft(mix, sh);
                hash ^= state >> (mix & 0x1f);
                rounds = next;
            }
            // The 6-bit mask plus 32 gives codes 32 to 95, from space to underscore.
            out.append((char) (((Integer.rotateLeft(mix, 23) + hash ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Groups up to 32 derived values into buckets 0 to 5 of a TreeMap, in input order.
     */
    public Map<Integer, List<Integer>> groupIntsMod6(int[] numbers) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x29b77430;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = numbers[i];
            for (int round = 0; round < 4; round++) {
                state += state ^ state;
            }
            int seedNow = seed;
            int step = state - (state * seedNow ^ 0xb15b8900);
            hash ^= (Integer.bitCount(seedNow) ^ 0x29b77430) + (seed + step);
            // value enters here, multiplied by hash, so each element shifts state for all later
            // buckets.
            state = step + hash * value;
            // The mask plus % 6 gives 0 to 5; -1 becomes 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(699888688, 20) - hash ^ state) & 0x7fffffff) % 6;
            grouped.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ hash);
        }
        return grouped;
    }

    /**
     * Same contract as sortIntsOrdered, with another derivation: one mixed int per input, at most
     * 32, then sorted.
     */
    public int[] sortIntsMixed(int[] numbers, boolean descending) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mix = 699889011;
        int hash = folded ^ 0x29b77573;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] sorted = new int[n];

        for (int i = 0; i < n; i++) {
            int value = numbers[i];
            state = state + hash + Integer.rotateLeft(mix, hash & 0x1f);
            int product = mix * value;
            int spread = hash + (product + product);
            int acc = mix - (mix ^ mix);
            // Four rounds, each choosing between a multiply by value and a subtract, by comparing
            // a rotation of acc against spread.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(acc, state & 0x1f) <= spread) {
                    acc = (acc ^ spread) + acc * value;
                } else {
                    acc -= (Integer.bitCount(round) ^ spread) + (seed + acc);
                }
            }
            hash = spread + ((acc + spread) * 551 - (state >> (value & 0x1f)));
            mix = acc + (Integer.reverseBytes(acc) ^ acc);
            sorted[i] = Integer.rotateLeft(mix, 10) + hash ^ state;
        }

        // Stable insertion sort; descending flips only the strict comparison.
        for (int i = 1; i < sorted.length; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Groups into buckets 0 to 9 of a TreeMap, walking the first 32 values from last to first.
     */
    public Map<Integer, List<Integer>> groupIntsMod10(int[] numbers) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mix = 699888802;
        int hash = folded ^ 0x29b774a2;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = numbers[n - 1 - i];
            hash -= mix * hash;
            int base = (state + mix) * 223;
            int step = mix ^ (Integer.reverse(seed) ^ base);
            // Parsed as step ^ (rotateLeft(hash, hash & 0x1f) - ((step | hash) ^ (step & 0x242))).
            int spread = step ^ Integer.rotateLeft(hash, hash & 0x1f) - ((step | hash) ^ step & 0x242);
            state = base ^ (Integer.bitCount(spread) ^ spread) + (spread << (seed & 0x1f));
            // Two identical subtractions, since spread does not change inside the loop.
            for (int round = 0; round < 2; round++) {
                hash -= (spread >> (spread & 0x1f)) + (seed ^ spread);
            }
            mix = spread + Integer.rotateLeft(state, state & 0x1f);

            // The mask keeps the value non-negative before % 10; -1 becomes 2147483647, which
            // lands in bucket 7.
            int bucket = ((Integer.rotateLeft(mix, 1) ^ state ^ hash) & 0x7fffffff) % 10;
            grouped.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ hash);
        }
        return grouped;
    }

    /**
     * Copies a map, renaming each key to prefix + key + hex suffix. A null map gives an empty map
     * and a null prefix counts as "". Null keys and values become "null" through String.valueOf.
     * Output order follows the input map's iteration order, and if two renamed keys match, the
     * later entry replaces the earlier one.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mix = 699888797;
        int hash = folded ^ 0x29b7749d;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes; the test compares a wrapped int product with 14.
                if ((state + state) * 599 == 14) {
                    hash = (hash + hash) * 259 ^ seed + state;
                } else {
                    mix ^= (hash + hash) * 895 - ((hash | mix) ^ hash & 0x1f1);
                }
                rounds = next;
            }
            state *= state;
            int step = mix + state - (hash << (hash & 0x1f));
            mix = step + ((state + step) * 417 ^ (state ^ step));
            for (int round = 0; round < 4; round++) {
                Integer.rotateLeft(hash, mix & 0x1f);
                mix = hash - seed;
            }
            // Integer.toHexString prints negatives as eight two's-complement digits; -1 gives
            // "ffffffff", so prefix "p", key "k" and suffix 255 give "pkff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 2) + hash ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, starting from seedMask ^ seed.
     */
    public byte[] rehashBytes(byte[] data, int seedMask) {
        int hash = seedMask ^ seed;
        int folded = Integer.reverse(hash);
        int mix = 699889278;
        int acc = folded ^ 0x29b7767e;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            acc -= hash ^ acc;
            // cleared is 0, so positive bytes take the first branch and zero or negative bytes the
            // second; 0x7f goes first, (byte) 0x80 = -128 second.
            int cleared = mix - mix;
            int step;
            if (cleared < value) {
                step = hash + (acc - value + (hash + mix) * 985) - (cleared ^ (acc ^ acc));
            } else {
                step = hash ^ hash - seed - (mix ^ hash);
            }
            hash = step ^ (value + step ^ acc * step);
            // mix is rotated by its own low 5 bits, with no input in it.
            mix = Integer.rotateRight(mix, mix & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(mix, 28) ^ hash ^ acc);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 10 of a TreeMap, in input order.
     */
    public Map<Integer, List<Integer>> groupIntsMod11(int[] numbers) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mix = 699888490;
        int hash = folded ^ 0x29b7736a;

        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int value = numbers[i];
            int rounds = 2;
            // Two passes that pick a new hash from the bit count of state XOR mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(state) ^ mix) < 17) {
                    hash = seed ^ mix;
                } else {
                    hash += (hash + state) * 103 ^ mix + mix;
                }
                rounds = next;
            }
            int[] parts = {hash + value, mix * seed};
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            mix = (hash + state) * 625 + (state ^ value);
            hash += (hash >>> (value & 0x1f)) - (mix >> (seed & 0x1f));
            state ^= mix << (mix & 0x1f);

            // The mask keeps the value non-negative before % 11; -1 becomes 2147483647, which
            // lands in bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 24) ^ state ^ hash) & 0x7fffffff) % 11;
            grouped.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ hash);
        }
        return grouped;
    }

    /**
     * Same contract as suffixMapKeys, but the string hash of the key also drives the suffix, so
     * keys that differ in text get separately mixed suffixes.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mix = 699888543;
        int hash = folded ^ 0x29b7739f;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hcode = key.hashCode();
            // Squares modulo 4 are only 0 or 1, so opmix is 0 for an even mix and 1 for an odd
            // one.
            int opmix = mix * mix & 3;
            if (opmix != 0) {
                if (opmix != 1) {
                    if (opmix != 2) {
                        hash ^= mix * hash + (hash - state);
                    } else {
                        mix ^= hash - hcode;
                    }
                } else {
                    state ^= (state + state) * 827 + (mix + hash) * 299;
                }
            } else {
                hash += hash + hash ^ Integer.rotateLeft(mix, hash & 0x1f);
            }
            int sh = state & 0x1f;
            int step = mix - (mix >>> sh ^ (seed ^ hash));
            hash -= step + step + ((hash | state) ^ hash & 0x100);
            int spread = step - (hash + step);
            // The comparison is signed, between a rotation of hash and the key's string hash.
            if (Integer.rotateLeft(hash, sh) < hcode) {
                state = state ^ Integer.bitCount(spread) ^ (spread + state) * 381;
                spread ^= (seed | spread) ^ spread & 0x13a ^ spread >> (spread & 0x1f);
            } else {
                hash -= spread - state + (hash - hash);
            }
            mix = spread - (Integer.rotateLeft(state, hcode & 0x1f) - (state >>> (seed & 0x1f)));
            state -= hcode + state ^ mix + state;

            // Suffix is (rotateLeft(mix, 10) + hash) ^ state in lowercase hex.
            String mappedKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 10) + hash ^ state);
            out.put(mappedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Runs value through a new HashMixer11 on every call, then mixes that result with seed.
     */
    public int chainedMix(int value) {
        int inner = new HashMixer11().mixValue(value);
        int hash = seed ^ inner;
        int acc = hash & 0x2a6 ^ (Integer.reverse(hash) ^ 0x29b77589 | hash);
        int sh = inner & 0x1f;
        int rounds = 3;
        int masked;
        int low;
        int state;
        // Three passes. masked, low and state are set the same way each time, and acc -= acc *
        // state leaves acc times (1 - seed), so acc ends as its start times (1 - seed) cubed,
        // modulo 2^32.
        do {
            masked = 0x29b77589 | acc;
            low = masked ^ 0x89;
            state = seed;
            acc -= acc * state;
        } while (--rounds > 0);
        int step = acc + (inner * acc ^ (0x29b77500 ^ masked));
        int diff = low - step;
        int spread = step ^ Integer.rotateRight(step, state & 0x1f) + Integer.rotateLeft(step, sh);
        int seedNow = seed;
        // The inner choice uses seedNow * low when spread ^ seed equals diff, else low - spread;
        // the rotated sum then has low added and is XORed with spread.
        return Integer.rotateLeft(diff + ((spread ^ seedNow) == diff ? seedNow * low : low - spread), 12) + low ^ spread;
    }

    /**
     * Single-int fold of value XOR seed through two subtraction rounds and a rotation.
     */
    public int foldInt(int value) {
        int hash = value ^ seed;
        int base = Integer.bitCount(hash) ^ 0x29b7739a;
        // >> 26 is an arithmetic shift, so the top 6 bits of base are subtracted with their sign.
        int acc = base - (base >> 26);
        for (int round = 0; round < 2; round++) {
            acc -= (699888538 + hash) * 325 ^ acc - seed;
        }
        // (hash | hash) ^ (hash & 0x71) is hash with the 0x71 bits cleared.
        int step = 699888538 + (hash ^ acc) + ((hash | hash) ^ hash & 0x71);
        return hash ^ Integer.rotateLeft(step - Integer.rotateRight(acc, step & 0x1f), 1) ^ acc;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes; key enters through the starting hash.
     */
    public byte[] permuteBytes(byte[] data, int key) {
        int hash = key ^ seed;
        int folded = Integer.bitCount(hash);
        int mix = 699889365;
        int acc = folded ^ 0x29b776d5;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int combined = acc | mix;
            // The signed byte is widened to int, so negative bytes compare as -128 to -1.
            if ((acc & 0x1fb ^ combined) > value) {
                int rotated = Integer.rotateLeft(mix, mix & 0x1f);
                int state = seed;
                int step = rotated + ((acc | state) ^ acc & 0x3b7);
                mix = step - (Integer.rotateLeft(acc, state & 0x1f) ^ step + hash);
            } else {
                hash += (acc ^ value) - (combined ^ mix & 0x33d);
            }
            acc += acc - value;
            int doubled = hash + hash;
            int spread = hash ^ doubled * 669 + doubled;
            // The shift is arithmetic and set by the low 5 bits of the byte.
            hash = spread ^ (spread >> (value & 0x1f)) - (seed ^ acc);
            out[i] = (byte) (Integer.rotateLeft(mix, 29) - acc ^ hash);
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, in forward order, into chunks whose boundaries come from the
     * mixed registers. Joined in order, the chunks always rebuild that prefix, and no chunk is
     * empty because a boundary is only tested after a char is appended. Null or empty input gives
     * an empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mix = 699888858;
        int hash = folded ^ 0x29b774da;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Masked to 0 to 3; 2 and 3 share the rotation update of mix, 1 rewrites state, and 0
            // XORs in the lowest set bit.
            int sel = (Integer.lowestOneBit(hash) ^ hash) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += Integer.rotateRight(hash, c & 0x1f) - (mix >>> (hash & 0x1f));
                } else {
                    int seedNow = seed;
                    state = hash - seedNow - (state ^ seedNow);
                }
            } else {
                mix ^= Integer.lowestOneBit(hash) ^ state;
            }
            state -= Integer.rotateLeft(hash, seed & 0x1f);
            int step = hash ^ hash * state;
            mix -= mix >>> (c & 0x1f);
            hash = step - (Integer.rotateLeft(mix, step & 0x1f) + (step ^ step));
            int rounds = 2;
            // Runs twice, as rounds counts down from 2.
            do {
                hash = hash & 0x10f ^ (hash | state);
                mix ^= Integer.rotateLeft(hash, hash & 0x1f) ^ mix * mix;
            } while (--rounds > 0);
            current.append(c);

            // A chunk ends wherever the mixed state has its two low bits clear
            int bucket = (Integer.rotateLeft(mix, 9) + hash ^ state) & 3;
            if (bucket == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the tail of the string after the last boundary as a final chunk.
        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * Straight-line combine of two ints; left also sets the rotation of spread, so swapping the
     * arguments changes the result.
     */
    public int combineKeyed(int left, int right) {
        int hash = right ^ left ^ seed;
        int mix = Integer.reverse(hash) ^ 0x29b77381;
        int acc = 699888513 + (Integer.rotateRight(mix, 1) - (699888513 + mix) * 175);
        int spread = hash + (acc ^ hash);
        int r = Integer.rotateRight(spread, left & 31) ^ mix;
        int state = seed;
        // Parsed as (spread - ((r ^ state) - (r - state)) - (state ^ r)) ^ (rotateLeft(acc, 15) -
        // r).
        return spread - ((r ^ state) - (r - state)) - (state ^ r) ^ Integer.rotateLeft(acc, 15) - r;
    }

    /**
     * Emits one char in 32 to 95 for each of the first 64 positions of s, with state carried from
     * position to position.
     */
    public String scrambleString(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int seedNow = seed;
            // hash is rebuilt from state and seed at each position instead of being carried over.
            int hash = (state >> (seedNow & 0x1f)) + (699889369 - seedNow);
            int rounds = 4;
            // Four passes of the test, with rounds going 4, 3, 2, 1.
            do {
                if (hash >>> 25 == 699889369) {
                    hash -= 699889369 + state + (hash << (state & 0x1f));
                } else {
                    state += Integer.rotateRight(state, 25) + (Integer.reverseBytes(hash) ^ 0x29b776d9);
                }
            } while (--rounds > 0);
            state -= (Integer.bitCount(hash) ^ hash) - (seed + state);
            // Three rounds; id is folded into step each time.
            for (int id = 0; id < 3; id++) {
                int step = hash ^ (Integer.highestOneBit(seed) ^ hash);
                hash = step - (step ^ id ^ (Integer.reverse(seed) ^ state));
            }
            int bucket = (Integer.rotateLeft(699889369, 15) + hash ^ state) & 0x3f;
            out.append((char) (bucket + 32));
        }
        return out.toString();
    }

    /**
     * Returns up to 32 running XOR totals: out[i] is the XOR of the packed words for elements 0
     * through i, so out[1] is word 0 ^ word 1.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mix = 699889009;
        int hash = folded ^ 0x29b77571;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int value = values[i];
            mix -= state >>> (state & 0x1f);
            parts[0] = mix << (mix & 0x1f);
            parts[1] = state >>> (value & 0x1f);
            parts[2] = state - mix;
            parts[3] = Integer.reverse(mix) ^ state;
            // Subtracts a term for each of the four parts in index order, so state after the loop
            // depends on that order.
            for (int j = 0; j < 4; j++) {
                state -= (seed + state) * 495 ^ mix - parts[j];
            }
            int step = hash - ((mix | mix) ^ mix & 0x12);
            hash = step + (step ^ step);

            // Each packed word has (rotateLeft(mix, 25) + hash) ^ state in the high half and mix,
            // masked to 32 bits, in the low half.
            acc ^= (long) (Integer.rotateLeft(mix, 25) + hash ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, starting from key ^ seed.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int hash = key ^ seed;
        int folded = Integer.reverseBytes(hash);
        int mix = 699889322;
        int acc = folded ^ 0x29b776aa;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The loop runs once with next equal to 0, so this test is simply acc != 0.
                if (acc + next != next) {
                    int state = seed;
                    mix += ((hash | state) ^ hash & 0x1e5) - ((state | mix) ^ mix & 0x303);
                } else {
                    hash ^= Integer.rotateLeft(mix, next & 0x1f);
                }
                rounds = next;
            }
            for (int round = 0; round < 3; round++) {
                hash -= Integer.reverseBytes(acc) ^ acc;
            }
            hash ^= hash + acc;
            int sh = acc & 0x1f;
            int step = (hash << sh) + Integer.rotateLeft(acc, sh);
            // The byte is sign-extended before reversal; -1 stays 0xffffffff, while 1 becomes
            // 0x01000000.
            acc -= Integer.reverseBytes(value) ^ acc;
            mix = acc * hash ^ step;
            out[i] = (byte) (Integer.rotateLeft(mix, 27) - acc ^ hash);
        }
        return out;
    }

    /**
     * Emits one char in 32 to 95 for each of the first 64 positions of s, from state, mix and hash
     * carried across positions.
     */
    public String encodeString(String s) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mix = 699888724;
        int hash = folded ^ 0x29b77454;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int step = hash ^ (state << (seed & 0x1f) ^ (Integer.reverseBytes(state) ^ state));
            mix -= step + step;
            int spread = step ^ (Integer.rotateLeft(step, state & 0x1f) ^ (Integer.bitCount(step) ^ state));
            for (int round = 0; round < 3; round++) {
                state += Integer.highestOneBit(seed) ^ mix;
            }
            int seedNow = seed;
            // Compares state - seed with spread in wrapping arithmetic; only exact equality takes
            // the rotation branch.
            if (state - seedNow != spread) {
                state -= seedNow * state - (spread >> (spread & 0x1f));
                spread += spread << (state & 0x1f);
            } else {
                state -= Integer.rotateRight(state, spread & 0x1f);
            }
            // This equals spread & 0x1d, since spread minus spread with those bits cleared leaves
            // just those bits; spread 0xff gives 0xff - 0xe2 = 0x1d.
            hash = spread - ((spread | spread) ^ spread & 0x1d);
            out.append((char) (((Integer.rotateLeft(mix, 17) ^ state ^ hash) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same scaling rule as scaleDoubles (multiplier 1 to 128, divisor |hash| + 1), but every low
     * bit pattern of the input feeds the mix on every element.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int folded = Integer.reverseBytes(state);
        int mix = 699888956;
        int hash = folded ^ 0x29b7753c;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bpart = (int) Double.doubleToLongBits(values[i]);
            int step = hash - (Integer.reverse(mix) ^ hash);
            int spread = mix ^ (Integer.reverse(bpart) ^ mix);
            hash = step - ((state | spread) ^ state & 0x9a ^ state >> (bpart & 0x1f));
            state ^= (state + hash) * 685;
            int acc = spread ^ hash + bpart;
            int tail;
            // Parsed as ((acc | bpart) ^ (acc & 0x36e)) > bpart, a signed comparison.
            if (((acc | bpart) ^ acc & 0x36e) > bpart) {
                acc -= (hash + hash) * 19;
                tail = (seed | state) ^ state & 0x2a4;
            } else {
                tail = Integer.rotateRight(acc, acc & 0x1f);
            }
            mix = acc ^ tail;
            out[i] = values[i] * (((Integer.rotateLeft(mix, 19) - hash ^ state) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Like bucketChars but with nine buckets: each of the first 64 chars, read last to first, adds
     * 1 to 4 to one bucket.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mix = 699888609;
        int hash = folded ^ 0x29b773e1;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 3;
            // Three passes, choosing by a signed comparison of a rotation of hash against mix.
            do {
                if (Integer.rotateLeft(hash, hash & 0x1f) <= mix) {
                    state ^= Integer.rotateRight(mix, state & 0x1f) ^ (hash + hash) * 199;
                } else {
                    hash -= mix - mix - (state << (seed & 0x1f));
                }
            } while (--rounds > 0);
            state += (seed + mix) * 31 - state * mix;
            mix = mix - (mix + mix) * 637 + (Integer.rotateRight(hash, hash & 0x1f) - (c + hash));
            // Masked before % 9 so the index is 0 to 8; -1 becomes 2147483647, which lands in
            // bucket 1.
            buckets[((Integer.rotateLeft(mix, 8) - hash ^ state) & 0x7fffffff) % 9] += (hash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Digests up to 32 longs, read last to first, into one long built like hashMatrix's packed
     * result.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int folded = Integer.reverse(state);
        int mix = 699889267;
        int hash = folded ^ 0x29b77673;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int part = (int) (value ^ value >>> 32);
            int seedNow = seed;
            int step = hash + seedNow - (mix >>> (seedNow & 0x1f));
            int spread = step * step + (Integer.reverseBytes(seedNow) ^ step);
            // Parsed as (spread - state) & 3. Value 3 updates step, 2 adds a seed-based delta to
            // spread, 1 folds part into state, and 0 adjusts spread.
            int op = spread - state & 3;
            if (op != 0) {
                if (op != 1) {
                    int delta;
                    if (op != 2) {
                        if (op == 3) {
                            step -= (seed + state) * 317;
                        } else {
                            delta = (Integer.highestOneBit(spread) ^ step) - (spread >>> (seed & 0x1f));
                            spread += delta;
                        }
                    } else {
                        int current = seed;
                        delta = (current + spread) * 641 ^ step * current;
                        spread += delta;
                    }
                } else {
                    // This is the only place the folded input part enters the registers.
                    state += ((step | spread) ^ step & 0x399) + (part + state);
                }
            } else {
                spread -= (seed + step) * 605 - (state << (state & 0x1f));
            }
            int seedLater = seed;
            hash = step + ((state | seedLater) ^ state & 0xcd) + (spread + spread);
            mix = spread + (state - seedLater ^ (hash ^ hash));
        }
        // The high word is (rotateLeft(mix, 4) - hash) ^ state; the low word is mix masked to 32
        // bits.
        return (long) (Integer.rotateLeft(mix, 4) - hash ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same contract as suffixMapKeys and hashMapKeys: prefix + key + hex suffix, with null map,
     * prefix, key and value handled the same way, and input order kept.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int folded = Integer.bitCount(state);
        int mix = 699889408;
        int hash = folded ^ 0x29b77700;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hcode = key.hashCode();
            int step = hash - ((mix + state) * 993 + seed * hash);
            int spread = step ^ (step >>> (step & 0x1f)) - (state >>> (state & 0x1f));
            int rounds = 4;
            // Four passes, each either resetting state or adding to mix, by comparing mix with
            // some bits cleared against spread.
            do {
                if (((mix | mix) ^ mix & 0x244) <= spread) {
                    state = (Integer.lowestOneBit(spread) ^ mix) - seed * mix;
                } else {
                    mix += Integer.bitCount(spread) ^ spread ^ mix * state;
                }
            } while (--rounds > 0);
            hash = Integer.rotateRight(state, seed & 0x1f) + (Integer.highestOneBit(state) ^ mix);
            int passes = 2;
            // Two passes that fold the key's string hash into hash and then feed hash back into
            // state.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                hash = ((hash | state) ^ state & 0x137) + (hash ^ hcode);
                state = state - seed - (hash + mix);
                passes = next;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 16) ^ state ^ hash),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }
}
