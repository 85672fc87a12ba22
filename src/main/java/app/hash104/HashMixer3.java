/*
 * Deterministic mixing routines turn ints, longs, doubles, bytes, strings, int matrices and string
 * maps into scrambled values, packed long hashes, printable strings, counts and match indices.
 * Each method keeps its own local registers (state, mix and aux, or keyed, work and aux), seeds
 * them from the seed field and fixed constants, and steps them once per input element with
 * wrapping int arithmetic. Each output is built from a final rotate, add and xor of those
 * registers. Inputs are capped at 32 array elements or tokens, 64 characters, 16 by 16 matrix
 * cells or 64 generated longs, and null inputs act as empty. No method here assigns seed or salt,
 * so apart from the HashMixer10 call in chainInt, calls share nothing but those fields.
 */
package app.hash104;

import hashing16.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/* Collection of deterministic integer, string and array mixing functions. */
public final class HashMixer3 {

    /**
     * Read at the start of every method and in many steps; because it is public and mutable,
     * assigning it changes all later results. With 662239, seed & 0x1f is 31, so a left rotation
     * by that amount equals a right rotation by one bit, and the reverse.
     */
    public int seed = 662239;
    public final long salt;

    public HashMixer3() {
        salt = 107267464L;
    }

    // Mix up to 32 ints into an array of the same length.
    public int[] mixInts(int[] values) {
        // The registers are not reset between elements, so output[i] is computed from registers
        // that every earlier element has already changed.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 107268403;
        int aux = bitCount ^ 0x664c933;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Elements after index 31 are ignored and a null array gives an empty result, so the
            // output length is min(length, 32).
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Subtraction binds tighter than xor and state - state is 0, so this is state ^ (mix -
            // aux).
            int t1 = state ^ mix - aux - (state - state);
            // t1 + (t1 + t1) * 977 equals t1 * 1955 modulo 2^32.
            int t2 = t1 + (t1 + t1) * 977;
            mix -= (t2 + value) * 381;
            state = t2 ^ ((aux | value) ^ aux & 0x1b7);
            // The low two bits of mix ^ state pick the path: 0 adds state rotated by seed into
            // aux, 1 folds seed into mix, 2 and 3 add a shifted aux minus aux * mix to aux.
            int branch = (mix ^ state) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    int current = seed;
                    mix += ((aux | current) ^ aux & 0x192) + (aux >> (current & 0x1f));
                } else {
                    delta = (aux >>> (aux & 0x1f)) - aux * mix;
                    aux += delta;
                }
            } else {
                delta = Integer.rotateLeft(state, seed & 0x1f);
                aux += delta;
            }
            // Sets aux to 2 * aux + value, so the raw element enters after the branch.
            aux += value + aux;
            // Addition binds tighter than xor: (rotateLeft(mix, 16) + aux) ^ state.
            output[index] = Integer.rotateLeft(mix, 16) + aux ^ state;
        }
        return output;
    }

    // Build a long hash from a matrix of at most 16 x 16 values.
    public long hashMatrix(int[][] matrix) {
        // The registers run across the whole matrix in row-major order, so the hash depends on
        // cell order, not just on which values occur.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 107267603;
        int aux = reverseBytes ^ 0x664c613;
        // Only the first 16 rows and the first 16 entries of each row are read; null rows are
        // skipped and rows may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // Addition binds before xor: aux ^ ((reverseBytes(value) ^ state) +
                    // (reverseBytes(value) ^ aux)).
                    int t1 = aux ^ (Integer.reverseBytes(value) ^ state) + (Integer.reverseBytes(value) ^ aux);
                    int t2 = state ^ value;
                    mix = state - t1 - (mix + (mix + t1 + t2) ^ value);
                    int t3 = Integer.highestOneBit(value) ^ state;
                    // shift is taken from state before any branch changes state, and branch 1
                    // reuses it.
                    int shift = state & 0x1f;
                    aux = t1 - (t3 - (state >>> shift));
                    // The low bits of aux ^ mix select: 0 reworks aux from itself and mix, 1 folds
                    // a rotated state into state, 2 rebuilds mix from seed and value, 3 rotates
                    // state by mix and xors in t2.
                    int branch = (aux ^ mix) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    mix = (value + aux) * 299 - (state - state);
                                } else {
                                    state = Integer.rotateRight(state, mix & 0x1f) ^ t2;
                                }
                            } else {
                                mix = ((seed | mix) ^ mix & 0x14b) - value * mix ^ mix;
                            }
                        } else {
                            state ^= state + state - Integer.rotateRight(state, shift);
                        }
                    } else {
                        aux -= aux * mix + (aux >>> (mix & 0x1f));
                    }
                }
            }
        }
        // The high 32 bits hold rotateLeft(mix, 29) ^ state ^ aux; the mask keeps mix in the low
        // 32 bits from sign-extending over them.
        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ aux) << 32 ^ mix & 0xffffffffL;
    }

    // Produce running long values from each integer.
    public long[] chainLongs(int[] values) {
        // state begins at seed, work at a fixed constant and running at 0; all three carry between
        // elements.
        int state = seed;
        Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        int work = 107267998;
        long running = 0L;
        // Each step lowers running by one packed value and stores the total, so output[0] is minus
        // the first packed value and output[i] - output[i-1] is minus the i-th, with wrap-around.
        for (; index < count; index++) {
            int value = values[index];
            int t1 = (state + work) * 435;
            state ^= Integer.rotateLeft(state, t1 & 0x1f);
            work -= value * work;
            int current = seed;
            // The low two bits of t1 * seed choose: 0 changes state, 1 grows t1, which then enters
            // the packed value, and 2 and 3 subtract different t1 terms from work.
            int branch = t1 * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // The first ternary arm serves branch 3 and the second serves branch 2.
                    work -= branch != 2 ? t1 - work ^ ((work | work) ^ work & 0x3e2) : (current ^ t1) + ((t1 | t1) ^ t1 & 0x34f);
                } else {
                    t1 += t1 + state + (Integer.bitCount(work) ^ work);
                }
            } else {
                state += current ^ state ^ ((work | current) ^ work & 0xff);
            }
            // High word (rotateLeft(work, 9) + t1) ^ state, low word work; the long subtraction
            // wraps silently on overflow.
            running -= (long) (Integer.rotateLeft(work, 9) + t1 ^ state) << 32 ^ work & 0xffffffffL;
            output[index] = running;
        }
        return output;
    }

    // Collapse all values in a matrix into one long.
    public long foldMatrix(int[][] matrix) {
        // Same 16 by 16 row-major walk with null rows skipped; the result packs rotateLeft(mix, 2)
        // ^ state ^ aux over mix.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 107268122;
        int aux = reverse ^ 0x664c81a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // The shift binds tighter than xor: aux ^ (mix >> (aux & 0x1f)), an arithmetic
                    // shift that copies the sign bit of mix.
                    int t1 = aux ^ mix >> (aux & 0x1f);
                    aux = t1 - ((state | state) ^ state & 0x3c6 ^ (state + t1) * 925);
                    state = (state + value) * 961 + Integer.rotateRight(mix, aux & 0x1f);
                    mix += state;
                    Integer.bitCount(value);
                    // Each of the three rounds subtracts from mix a term built from mix, seed and
                    // the current state; only mix changes inside this loop.
                    for (int round = 0; round < 3; round++) {
                        int current = seed;
                        mix -= (mix + current) * 647 + (current + state) * 263;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ aux) << 32 ^ mix & 0xffffffffL;
    }

    // Organize integers into 14 buckets.
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Registers carry across elements, so the bucket depends on what came before, not on the
        // value alone.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 107267502;
        int aux = reverse ^ 0x664c5ae;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap iterates bucket numbers in ascending order; buckets that receive nothing are
        // absent rather than mapped to empty lists.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The first path runs unless state shifted right unsigned by mix & 0x1f equals exactly
            // 7.
            if (state >>> (mix & 0x1f) != 7) {
                state = (state & 0x291 ^ (state | aux)) + mix * mix;
                aux -= (Integer.highestOneBit(value) ^ aux) + mix * aux;
            } else {
                mix ^= (mix + state) * 573 ^ Integer.rotateRight(mix, state & 0x1f);
            }
            int t1 = aux - (aux * state - (mix + mix));
            int current = seed;
            state ^= mix + current;
            mix = mix + (((t1 | mix) ^ t1 & 0x125) - (t1 + t1)) + (state - current ^ state - state);
            aux = t1 - (t1 + mix);
            // Masking off the sign bit makes the remainder 0 to 13; a combined value of -1 masks
            // to 2147483647, and 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(mix, 14) ^ state ^ aux) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is value ^ aux, not the original value, and each list keeps the
            // order in which its elements were seen.
            list.add(Integer.valueOf(value ^ aux));
        }
        return map;
    }

    // Mix up to 32 ints into an array of the same length.
    public int[] scrambleInts(int[] values) {
        // As in mixInts, the registers carry between elements and at most 32 elements are read.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 107267949;
        int aux = reverseBytes ^ 0x664c76d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // The inner term groups as (mix * value) ^ (state + state).
            int t1 = mix ^ (mix * value ^ state + state);
            int t2 = Integer.rotateRight(aux, value & 0x1f) + (Integer.bitCount(state) ^ t1);
            int current = seed;
            aux = t2 + (t2 >> (state & 0x1f));
            // state grows each step by a copy of itself rotated by seed & 0x1f, with no input from
            // value.
            state += Integer.rotateLeft(state, current & 0x1f);
            mix = (t1 ^ ((value + t1) * 383 ^ t1 + current)) + (Integer.bitCount(state) ^ aux);
            // Output is (rotateLeft(mix, 11) - aux) ^ state.
            output[index] = Integer.rotateLeft(mix, 11) - aux ^ state;
        }
        return output;
    }

    // Hash single integer into stable output.
    public int mixInt(int value) {
        // There is no data loop: the value is xored into seed, and every later step derives from
        // keyed, aux, mix and the raw value.
        int keyed = seed ^ value;
        int aux = Integer.bitCount(keyed) ^ 0x664c64b;
        // Subtraction binds first: keyed ^ (107267659 - aux).
        int mix = keyed ^ 107267659 - aux;
        int rounds = 3;
        // Runs exactly three times; mix stays fixed, so only aux can change, and only on rounds
        // where reverseBytes(mix) ^ aux is at least mix.
        do {
            if ((Integer.reverseBytes(mix) ^ aux) >= mix) {
                aux -= (seed + aux) * 435;
            }
        } while (--rounds > 0);
        int t1 = (Integer.bitCount(value) ^ mix ^ (mix + value) * 895) + (Integer.bitCount(seed) ^ mix);
        int t2 = mix - (Integer.rotateLeft(t1, value & 0x1f) + (mix ^ aux));
        int t3 = t2 - (aux + t1 - t2 * t1);
        // Either folds more of t1 and aux into t3 or clears some bits of t1; both results feed the
        // return.
        if (t3 - seed < aux) {
            t3 = t3 - t1 * t1 - ((aux >>> (t1 & 0x1f)) + (Integer.reverseBytes(aux) ^ t1));
        } else {
            t1 -= (t1 | aux) ^ t1 & 0x154;
        }
        // Returns (rotateLeft(t1, 20) - aux) ^ t3.
        return Integer.rotateLeft(t1, 20) - aux ^ t3;
    }

    // Count trimmed strings, each tagged with a hex suffix.
    public Map<String, Integer> countTrimmedKeys(String[] tokens) {
        // Each token updates the running registers and then yields a key: the trimmed token plus a
        // 5-bit hex suffix taken from the registers after that token.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 107267742;
        int aux = reverseBytes ^ 0x664c69e;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // hashCode is taken from the untrimmed token, so " a" and "a" share a key base but mix
            // differently; null gives hash 0 and key base "".
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            if ((seed ^ mix) >= mix) {
                int t1 = mix - ((Integer.reverse(aux) ^ aux) - aux * hash);
                state ^= state + t1 - ((t1 | state) ^ state & 0x15e);
            }
            int t2 = (Integer.highestOneBit(hash) ^ state) - Integer.rotateLeft(state, state & 0x1f);
            // Three rounds either subtract a hash term from t2 or add an aux and t2 mix into
            // state, depending on whether seed * state is less than state.
            for (int round = 0; round < 3; round++) {
                if (seed * state < state) {
                    t2 -= (t2 ^ hash) + (t2 + hash);
                } else {
                    state += aux ^ t2 ^ (Integer.lowestOneBit(round) ^ state);
                }
            }
            mix = t2 ^ state + hash;
            state -= Integer.bitCount(hash) ^ state ^ (mix ^ aux);
            aux -= (aux | mix) ^ aux & 0x2bb;
            String raw = tokens[index];
            // The suffix is 0 to 31 in lowercase hex without padding, so one or two characters,
            // e.g. 5 gives "5" and 26 gives "1a"; with no separator, token "a" with suffix "1b"
            // and token "a1" with suffix "b" both form "a1b" and share a count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 27) - aux ^ state) & 0x1f);
            // The LinkedHashMap keeps keys in first-seen order; a count starts at 1 and rises by 1
            // for each repeat.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // Produce up to 64 longs derived from the given count.
    public List<Long> generateLongs(int count) {
        // count also seeds keyed, so a shorter count need not give a prefix of a longer count's
        // list.
        int keyed = seed ^ count;
        int bitCount = Integer.bitCount(keyed);
        int work = 107267522;
        int aux = bitCount ^ 0x664c5c2;
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64: a negative count yields an empty list and anything above 64 yields 64
        // entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int t1 = work - (aux * work ^ ((aux | keyed) ^ aux & 0x256));
            // aux is never reassigned in the loop, so this value (aux with its lowest set bit
            // cleared) and the branch it picks are the same on every iteration for a given count.
            int branch = (Integer.lowestOneBit(aux) ^ aux) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    keyed = keyed + t1 ^ Integer.rotateLeft(aux, aux & 0x1f);
                } else {
                    keyed -= Integer.rotateLeft(keyed, seed & 0x1f);
                }
            } else {
                t1 ^= (keyed ^ aux) - aux * keyed;
            }
            keyed ^= Integer.reverse(seed) ^ aux;
            work = t1 + ((seed ^ keyed) + t1 * keyed);
            // Each entry packs (rotateLeft(work, 13) + aux) ^ keyed in the high word and work in
            // the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(work, 13) + aux ^ keyed) << 32 ^ work & 0xffffffffL));
        }
        return list;
    }

    // Index of the last element whose mixed state matches the target, or -1.
    public int findFirstMatch(int[] values, int target) {
        // target is xored into the starting key, so it both steers the mixing and is the value
        // compared against.
        int keyed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(keyed);
        int work = 107268083;
        int aux = reverseBytes ^ 0x664c7f3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // parts is rebuilt per element from values taken before the inner loop, so parts[2]
            // holds twice the work value from before that loop.
            int[] parts = new int[4];
            work = (work + aux) * 43;
            int t1 = aux - (aux - seed) ^ (Integer.reverse(work) ^ keyed);
            parts[0] = keyed * t1;
            parts[1] = keyed - seed;
            parts[2] = work + work;
            parts[3] = (work | keyed) ^ work & 0x147;
            // Each pass adds to work the byte-reversed part xor keyed, minus keyed shifted left by
            // seed & 0x1f.
            for (int part = 0; part < 4; part++) {
                work += (Integer.reverseBytes(parts[part]) ^ keyed) - (keyed << (seed & 0x1f));
            }
            int current = seed;
            keyed = work * current - ((t1 | t1) ^ t1 & 0x278);
            aux = t1 - (Integer.highestOneBit(current) ^ t1 ^ (value + work) * 693);
            // found is overwritten on every hit and the loop never breaks, so all elements up to
            // 32 are processed and later hits replace earlier ones; elements past index 31 are
            // never compared.
            if ((Integer.rotateLeft(work, 30) ^ keyed ^ aux) == target) {
                found = index;
            }
        }
        return found;
    }

    // Index of the last element whose mixed state matches the target, or -1.
    public int findMatchWithSalt(int[] values, int target) {
        // keyed starts from seed ^ target; work and aux come from constants and the bit count of
        // keyed.
        int keyed = seed ^ target;
        int bitCount = Integer.bitCount(keyed);
        int work = 107267810;
        int aux = bitCount ^ 0x664c6e2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The loop body runs exactly once per element.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                keyed += (Integer.reverse(keyed) ^ aux) - (keyed + keyed);
                // work - work is 0, so this sets aux to -work.
                aux += work - work - (aux + work);
                remaining = next;
            }
            int t1 = (Integer.highestOneBit(seed) ^ work) - ((seed | work) ^ work & 0x307);
            // Either t1 absorbs a bit-count term or work loses a t1 term, depending on how
            // lowestOneBit(work) ^ keyed compares with t1.
            if ((Integer.lowestOneBit(work) ^ keyed) <= t1) {
                t1 ^= (Integer.bitCount(seed) ^ t1) - (t1 ^ work);
            } else {
                work -= t1 ^ work;
            }
            aux = t1 - t1 * value;
            int t2 = keyed * aux;
            work ^= work - value + (Integer.reverse(aux) ^ work);
            keyed = t2 - (((seed | t2) ^ t2 & 0x28) - (t2 + work) * 63);
            // Compares (rotateLeft(work, 8) + aux) ^ keyed with target.
            if ((Integer.rotateLeft(work, 8) + aux ^ keyed) == target) {
                found = index;
            }
        }
        return found;
    }

    // Map up to 64 characters to printable characters.
    public String encodeString(String text) {
        // Each character's output is computed from registers that every earlier character has
        // updated.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 107268459;
        int aux = reverse ^ 0x664c96b;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are encoded; a null text gives "".
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int t1 = aux + (state - seed + (Integer.highestOneBit(ch) ^ mix));
            int shift = state & 0x1f;
            // Both shifts use state & 0x1f, and the xor of the two shifted copies of mix is added
            // to t1.
            aux = t1 + (mix >> shift ^ mix << shift);
            int t2 = state + ((state | aux) ^ state & 0x1cc);
            int t3 = aux + aux;
            // t3 is aux + aux and so always even, making branch 0 or 2: 2 replaces t3 with t2
            // minus its 0x300 bits before the xor into aux, 0 rebuilds mix from the bit reversal
            // of aux.
            int branch = t3 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t3 = (t2 | t2) ^ t2 & 0x300;
                }
                aux ^= t3;
            } else {
                mix = Integer.reverse(aux) ^ aux;
            }
            state = t2 + (Integer.bitCount(ch) ^ t2 ^ (Integer.reverseBytes(aux) ^ mix));
            // Masking to 6 bits and adding 32 keeps every character between code 32 (space) and 95
            // (underscore), one per encoded input character.
            builder.append((char) (((Integer.rotateLeft(mix, 10) ^ state ^ aux) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes one int without loops: value is xored into seed, t1 to t4 are derived in sequence, a
     * two-bit branch picks one final adjustment, and the return combines (rotateLeft(t1, 9) - t4)
     * ^ t2.
     */
    public int foldInt(int value) {
        int keyed = seed ^ value;
        int aux = Integer.reverse(keyed) ^ 0x664c5cd;
        // Addition binds before xor: the constant is xored with ((aux | constant) ^ (aux & 0xee))
        // + 107267533 * keyed.
        int t1 = 0x664c5cd ^ ((aux | 0x664c5cd) ^ aux & 0xee) + 107267533 * keyed;
        int t2 = keyed - (((t1 | keyed) ^ t1 & 0x213) - keyed * aux);
        int t3 = aux - ((seed ^ t2) - (aux >> (value & 0x1f)));
        // Clears the lowest set bit of t3, e.g. 12 becomes 12 ^ 4 = 8; a t3 of 0 stays 0.
        int t4 = t3 ^ Integer.lowestOneBit(t3);
        // Branch 0 adds (value + t2) * 341 to t2, 1 adds t4 * t2 to t4, 2 and 3 replace t2 with t4
        // ^ bitCount(t2).
        int branch = ((t2 | t4) ^ t2 & 0x355) & 3;
        if (branch != 0) {
            if (branch != 1) {
                t2 = t4 ^ Integer.bitCount(t2);
            } else {
                t4 += t4 * t2;
            }
        } else {
            t2 += (value + t2) * 341;
        }
        return Integer.rotateLeft(t1, 9) - t4 ^ t2;
    }

    // Split the reversed text (up to 64 chars) into pieces.
    public String[] splitReversed(String text) {
        // Walks the first 64 characters from the last of them back to the first, appending each to
        // the current piece and closing the piece when a register-derived bit is 0.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 107268329;
        int aux = reverse ^ 0x664c8e9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // For 100 characters this reads indices 63 down to 0; for "abc" it reads 'c', 'b',
            // 'a', and the pieces joined give "cba".
            char ch = text.charAt(length - 1 - index);
            int shift = aux & 0x1f;
            int t1 = state ^ Integer.rotateRight(state, shift);
            int t2 = t1 - (mix ^ t1);
            mix -= (t2 | mix) ^ t2 & 0xa5;
            // The inner loop runs twice, with next equal to 1 and then 0.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int t3 = mix + (t2 >> shift);
                mix = t3 ^ Integer.highestOneBit(t3) ^ aux - next;
                remaining = next;
            }
            state = t2 - ((aux | ch) ^ aux & 0x223);
            builder = builder.append(ch);
            // A piece closes only after a character has been appended, so no piece is empty.
            if (((Integer.rotateLeft(mix, 5) ^ state ^ aux) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial piece is kept; a null or empty text gives an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 32 longs in order: each is folded to an int, run through three aux steps and a
     * two-round t2 step, and folded into state; the result packs rotateLeft(mix, 28) ^ state ^ aux
     * over mix.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 107267469;
        int aux = reverse ^ 0x664c58d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // The unsigned shift binds before xor, so the two halves are xored: 0x1_00000002L
            // folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            // Runs three times with next 2, 1, 0; the longer branch needs mix * next to equal
            // exactly 5.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                aux += mix * next == 5 ? (state + mix) * 653 + (aux + aux) : Integer.highestOneBit(seed) ^ aux;
                remaining = next;
            }
            int t1 = (mix + folded) * 801 + (state + seed);
            // t1 ^ t1 is 0, so this adds rotateRight(mix, aux & 0x1f) to mix.
            mix += t1 ^ t1 ^ Integer.rotateRight(mix, aux & 0x1f);
            int t2 = t1 * mix;
            int rounds = 2;
            do {
                // aux >>> 2 or aux >>> 1 equals aux only when aux is 0, so mix is reset only in
                // that case.
                if (aux >>> (rounds & 0x1f) != aux) {
                    t2 += Integer.rotateRight(mix, folded & 0x1f) + (aux + folded) * 497;
                } else {
                    mix = seed + aux - aux * rounds;
                }
            } while (--rounds > 0);
            // The arithmetic shift keeps the sign of aux; the subtraction binds before the xor
            // with t2.
            state = (aux >> (folded & 0x1f)) - (t2 + mix) * 675 ^ t2;
        }
        return (long) (Integer.rotateLeft(mix, 28) ^ state ^ aux) << 32 ^ mix & 0xffffffffL;
    }

    // Produce one printable character per input character (up to 64).
    public String encodeReversed(String text) {
        // state starts at seed, mix at a constant and aux at the bit count of seed xor a constant;
        // all three carry across characters.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 107267869;
        int aux = bitCount ^ 0x664c71d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            // seed, aux and state don't change inside this loop, so mix leaves it as (seed ^ aux)
            // + (state + seed).
            for (int round = 0; round < 2; round++) {
                int current = seed;
                mix = (current ^ aux) + (state + current);
            }
            // highestOneBit(mix) ^ mix is mix with its top set bit cleared; that plus (aux + mix)
            // * 657 is subtracted from mix.
            mix -= (Integer.highestOneBit(mix) ^ mix) + (aux + mix) * 657;
            aux -= aux ^ mix;
            int t1 = state ^ (Integer.reverse(seed) ^ mix) - (aux - seed);
            state = (Integer.bitCount(t1) ^ t1) - (t1 ^ aux) - (seed + mix);
            // Output is (((rotateLeft(mix, 28) + aux) ^ state) & 0x3f) + 32, a code from 32 to 95.
            builder.append((char) (((Integer.rotateLeft(mix, 28) + aux ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales up to 32 doubles by a register-derived factor, a multiplier of 1 to 128 divided by
     * |aux| + 1; the registers carry across elements and take in the low 32 bits of each bit
     * pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 107268028;
        int aux = reverseBytes ^ 0x664c7bc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int t1 = state - (mix ^ (int) Double.doubleToLongBits(values[index]));
            // t1 - t1 is 0, so mix is 0 for the rest of the iteration, which makes t2 equal aux
            // and every rotation of mix 0.
            mix = t1 - t1;
            int t2 = aux - Integer.rotateRight(mix, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // With mix at 0 the else path adds 0, so t1 changes only on rounds where rotating
                // t2 left by seed & 0x1f gives a smaller signed value.
                if (Integer.rotateLeft(t2, seed & 0x1f) < t2) {
                    t1 ^= (t1 + mix) * 907 - (mix + t2);
                } else {
                    t1 += Integer.rotateRight(mix, t2 & 0x1f);
                }
            }
            aux = t2 + ((t2 | mix) ^ t2 & 0x2a9 ^ mix << (t2 & 0x1f));
            state = t1 + (mix * aux + Integer.rotateRight(mix, t1 & 0x1f));
            // The multiplier lies in 1..128 and the divisor is at least 1; converting aux to
            // double before Math.abs keeps Integer.MIN_VALUE positive. A zero element stays zero,
            // and NaN and infinities pass through the product.
            output[index] = values[index] * (((Integer.rotateLeft(mix, 8) - aux ^ state) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return output;
    }

    // Mix up to 32 ints, then insertion-sort the result (descending when requested).
    public int[] mixAndSort(int[] values, boolean descending) {
        // Each element is first mixed with carried registers into output, then output is sorted in
        // place, so output[i] no longer lines up with values[i].
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 107267720;
        int aux = reverseBytes ^ 0x664c688;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t1 = aux - mix;
            state -= state * state ^ ((t1 | state) ^ t1 & 0x258);
            // Four rounds with next 3, 2, 1, 0: when t1 - next is at most aux, aux loses (aux *
            // aux) ^ (t1 << (value & 0x1f)); otherwise t1 gains (seed + aux) * 469.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (t1 - next <= aux) {
                    aux -= aux * aux ^ t1 << (value & 0x1f);
                } else {
                    t1 += (seed + aux) * 469;
                }
                remaining = next;
            }
            mix = t1 - state * aux;
            // Two rounds xor the bit-reversed value and state into aux and subtract a shifted
            // state term from mix.
            for (int round = 0; round < 2; round++) {
                aux ^= Integer.reverse(value) ^ state;
                mix -= state >>> (state & 0x1f) ^ ((mix | aux) ^ mix & 0x169);
            }
            output[index] = Integer.rotateLeft(mix, 12) + aux ^ state;
        }
        // Insertion sort with strict comparisons, so equal values keep their mixed order; [3, 1,
        // 2] becomes [1, 2, 3] ascending and [3, 2, 1] descending.
        for (int index = 1; index < count; index++) {
            int current = output[index];
            int position;
            // Moves each larger element (smaller when descending) one slot right until the slot
            // for current is found.
            for (position = index - 1; position >= 0 && (descending ? output[position] < current : output[position] > current); position--) {
                output[position + 1] = output[position];
            }
            position++;
            output[position] = current;
        }
        return output;
    }

    // Distribute the characters of the text over four counters.
    public int[] countCharBuckets(String text) {
        // Reads the first 64 characters backwards and adds a weight of 1 to 4 to one of four
        // counters per character, so for n characters the counters sum to between n and 4n, e.g.
        // 10 to 40 for 10 characters.
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        // A null text counts as "" and yields four zeros.
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        int mix = 107268442;
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int remaining = 4;
            // Four passes each set mix to state rotated by the low five bits of the previous mix;
            // state doesn't change here.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = Integer.rotateLeft(state, mix & 0x1f);
                remaining = next;
            }
            Integer.highestOneBit(mix);
            Integer.rotateLeft(state, seed & 0x1f);
            int t1 = (mix ^ state) + (Integer.reverse(ch) ^ state);
            mix ^= mix - t1 - (t1 ^ ch);
            int rounds = 2;
            do {
                int doubled = mix + mix;
                if (doubled != state) {
                    t1 ^= doubled * 207;
                } else {
                    state -= (t1 + t1) * 205 ^ ((mix | state) ^ mix & 0x35e);
                }
            } while (--rounds > 0);
            // state becomes state + (ch ^ state).
            state += ch ^ state;
            // Masking the sign bit keeps the index in 0..3, and the weight (t1 & 3) + 1 is added
            // there.
            buckets[((Integer.rotateLeft(mix, 9) - t1 ^ state) & 0x7fffffff) % 4] += (t1 & 3) + 1;
        }
        return buckets;
    }

    // Copy the map with keys prefixed and tagged with a hex suffix.
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        // Entries are visited in the source map's iteration order and state carries between them,
        // so each hex suffix depends on the keys before it.
        int state = seed;
        int aux = Integer.reverse(state) ^ 0x664c65b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source returns the new empty map; a null prefix acts as "".
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", which is hashed and copied like any
            // other key; values are converted the same way on insertion.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // t1 = state - (state ^ hashCode).
            int t1 = state - (state ^ hashCode);
            state = t1 - ((t1 + aux) * 117 ^ t1 - aux) - Integer.rotateLeft(107267675, 27);
            Integer.rotateLeft(107267675, aux & 0x1f);
            int round = 0;
            for (int pass = 0; pass < 3; pass++) {
                state += state ^ state;
            }
            for (; round < 2; round++) {
                // Each round sets state to 2 * t2 + round, with t2 folding hashCode into state.
                int t2 = state + (((state | hashCode) ^ state & 0x1cd) + (state ^ state));
                state = t2 + (t2 + round);
            }
            // The suffix is the full unpadded lowercase hex of an int, one to eight characters; if
            // two entries build the same key, the later value replaces the earlier while the
            // LinkedHashMap keeps the first insertion position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(107267675, 25) ^ state ^ aux),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Count trimmed strings, each tagged with a hex suffix.
    public Map<String, Integer> tallyTrimmedKeys(String[] tokens) {
        // Same counting shape as countTrimmedKeys with other registers: the key is the trimmed
        // token (null as "") plus the lowercase hex of a 5-bit value.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 107267882;
        int aux = reverseBytes ^ 0x664c72a;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            if (token != null) {
                token.hashCode();
            }
            int t1 = Integer.bitCount(state) ^ mix;
            int t2 = t1 + (aux + t1 + (t1 + t1));
            // aux ^ aux is 0, so this sets aux to mix.
            aux ^= aux ^ mix;
            state = t2 ^ aux + mix - Integer.rotateRight(aux, seed & 0x1f);
            // The else path clears state to 0; it runs only when rotating state by mix & 0x1f
            // leaves it unchanged, for example when mix & 0x1f is 0 or state is 0 or -1.
            if (Integer.rotateLeft(state, mix & 0x1f) != state) {
                mix -= Integer.rotateRight(mix, state & 0x1f);
            } else {
                state ^= state;
            }
            String raw = tokens[index];
            // The suffix is ((rotateLeft(mix, 16) - aux) ^ state) & 0x1f, one or two hex
            // characters.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 16) - aux ^ state) & 0x1f);
            // Counts start at 1 and grow by 1 per repeated key, in first-seen key order.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Maps each of up to 32 ints to a new int in the same position without reordering; state and
     * mix carry between elements, and each element enters through its bit reversal in t1 and
     * directly in the mix update.
     */
    public int[] shuffleInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 107268255;
        int aux = reverse ^ 0x664c89f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t1 = (Integer.reverse(value) ^ state) + (aux ^ seed);
            // Three rounds either subtract a rotated copy of state from state or fold a shifted
            // state into mix, chosen by comparing state ^ seed with mix.
            for (int round = 0; round < 3; round++) {
                int current = seed;
                if ((state ^ current) <= mix) {
                    state -= Integer.rotateLeft(state, current & 0x1f);
                } else {
                    mix ^= state >>> (mix & 0x1f);
                }
            }
            // Inside the shifted term t1 - (mix + t1) is -mix, so the term is state ^ value ^
            // -mix.
            mix ^= Integer.rotateLeft(mix, mix & 0x1f) + ((state ^ value ^ t1 - (mix + t1)) << (state & 0x1f));
            // mix ^ mix is 0, leaving aux as state rotated right by seed & 0x1f; with seed 662239
            // that is a one-bit left rotation.
            aux = mix ^ mix ^ Integer.rotateRight(state, seed & 0x1f);
            // Output is (rotateLeft(mix, 26) - aux) ^ state.
            output[index] = Integer.rotateLeft(mix, 26) - aux ^ state;
        }
        return output;
    }

    // Index of the last element whose mixed state matches the target, or -1.
    public int locateMatch(int[] values, int target) {
        // The registers start from seed ^ target, so target both seeds the mixing and is compared
        // against.
        int keyed = seed ^ target;
        int bitCount = Integer.bitCount(keyed);
        int work = 107267606;
        int aux = bitCount ^ 0x664c616;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // work, keyed and aux are each updated before the test, so every element changes all
            // three registers.
            work += (work | value) ^ work & 0x182;
            keyed ^= (aux | keyed) ^ aux & 0x1bb;
            aux -= value + work;
            Integer.bitCount(aux);
            Integer.rotateRight(keyed, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // keyed - keyed is 0, so each round does keyed -= seed ^ keyed.
                keyed -= seed ^ keyed ^ keyed - keyed;
            }
            // Every match overwrites found and the loop continues, so the highest matching index
            // within the first 32 wins.
            if ((Integer.rotateLeft(work, 18) + aux ^ keyed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 bytes to new bytes under key and seed; keyed, work and aux carry between
     * bytes, so earlier bytes feed into later outputs.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int keyed = key ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int work = 107267520;
        int aux = bitCount ^ 0x664c5c0;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] output = new byte[count];
        for (; index < count; index++) {
            // The byte is sign-extended in int arithmetic, so 0x80 contributes -128.
            byte value = data[index];
            int doubled = aux + aux;
            // t1 is work ^ (doubled * 103).
            int t1 = work ^ doubled * 103;
            work = Integer.rotateRight(aux, t1 & 0x1f) ^ t1;
            int rounds = 2;
            do {
                // True when doubling work gives a smaller signed int: for negative work that
                // doesn't wrap (-1 gives -2) and for positive work that wraps (0x40000000 gives
                // 0x80000000).
                if (work + work < work) {
                    keyed = doubled * 991 - Integer.rotateRight(keyed, seed & 0x1f);
                } else {
                    work -= Integer.lowestOneBit(keyed) ^ work;
                }
            } while (--rounds > 0);
            int t2 = (keyed | value) ^ keyed & 0x2e1;
            // Groups as keyed -= (keyed - value) ^ (keyed * t2).
            keyed -= keyed - value ^ keyed * t2;
            aux = t2 - Integer.rotateLeft(keyed, keyed & 0x1f);
            // Only the low 8 bits of the combined int survive the cast.
            output[index] = (byte) (Integer.rotateLeft(work, 30) ^ keyed ^ aux);
        }
        return output;
    }

    /**
     * Hashes two ints without loops: both are xored with seed into keyed, one compare picks how
     * work or aux is adjusted, and first enters t2 again on its own, so swapping the arguments
     * generally changes the result.
     */
    public int combinePair(int first, int second) {
        int keyed = second ^ first ^ seed;
        int aux = Integer.reverseBytes(keyed) ^ 0x664c874;
        // work is fixed by constants and the bit count of aux before any branch.
        int work = 107268212 - (Integer.rotateLeft(107268212, 20) + (Integer.bitCount(aux) ^ 0x664c874));
        int current = seed;
        // The first path runs only when keyed shifted right arithmetically by seed & 0x1f equals
        // work exactly.
        if (keyed >> (current & 0x1f) == work) {
            int t1 = keyed - current;
            aux = t1 - ((t1 ^ t1) - (work + t1) * 973);
        } else {
            work ^= ((keyed | work) ^ keyed & 0x297) + (work - aux);
        }
        int t2 = aux + (((first | keyed) ^ keyed & 0x67) - keyed * work);
        int t3 = keyed - (work + keyed - (keyed >>> (t2 & 0x1f)));
        // Returns rotateLeft(work, 2) ^ t3 ^ t2.
        return Integer.rotateLeft(work, 2) ^ t3 ^ t2;
    }

    // Copy the map with keys prefixed and tagged with a hex suffix.
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        // There is no state register here; mix and aux carry between entries in the source map's
        // iteration order, so each suffix depends on earlier keys.
        int bitCount = Integer.bitCount(seed);
        int mix = 107267993;
        int aux = bitCount ^ 0x664c799;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t1 = (aux ^ mix) + (Integer.reverse(mix) ^ aux);
            aux ^= (seed + mix) * 977 + (Integer.lowestOneBit(hashCode) ^ aux);
            // t1 ^ t1 is 0, so t2 starts equal to t1.
            int t2 = t1 ^ (t1 ^ t1);
            int rounds = 2;
            do {
                // Each round shifts mix by aux & 0x1f and multiplies t2 by -1337 (t2 - 1338 * t2),
                // so after both rounds t2 is 1787569 times t1 modulo 2^32.
                mix -= mix >> (aux & 0x1f);
                t2 -= (t2 + t2) * 669;
            } while (--rounds > 0);
            // Shifting a nonzero t2 left by 1 to 31 always changes it, so the else path runs only
            // when t2 is 0 or mix & 0x1f is 0.
            if (t2 << (mix & 0x1f) != t2) {
                int t3 = mix + ((mix + mix) * 967 - (hashCode + mix));
                mix = t3 - (((t2 | t3) ^ t2 & 0x351) - ((t3 | t3) ^ t3 & 0x12b));
            } else {
                mix = aux * t2 ^ ((hashCode | t2) ^ t2 & 0x113);
            }
            // The suffix is the full unpadded hex of (rotateLeft(mix, 21) - aux) ^ t2; null
            // prefix, keys and values are handled as in prefixKeys, and a repeated built key keeps
            // the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 21) - aux ^ t2),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes one int: value xor seed drives a fixed sequence of work, t1 and t3 updates with no
     * data-dependent branches, and the return combines t1, t3 and aux.
     */
    public int stirInt(int value) {
        int keyed = value ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int work = 107268081;
        int aux = bitCount ^ 0x664c7f1;
        Integer.lowestOneBit(keyed);
        // keyed doesn't change here, so three xors of keyed + keyed leave work equal to its start
        // value xor (keyed + keyed).
        for (int round = 0; round < 3; round++) {
            work ^= keyed + keyed;
        }
        int current = seed;
        int t1 = keyed ^ (Integer.lowestOneBit(current) ^ work ^ aux + current);
        // Runs twice, each time recomputing work from t1, seed and aux.
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int t2 = (seed + t1) * 247;
            work = t2 - ((t1 >> (t1 & 0x1f)) + (t2 - aux));
            remaining = next;
        }
        // t1 ^ t1 is 0, so t3 is work - rotateRight(t1, t1 & 0x1f).
        int t3 = work - (Integer.rotateRight(t1, t1 & 0x1f) ^ (t1 ^ t1));
        // Xor binds last: t1 ^ (rotateLeft(t3, 30) - (aux - (t3 * aux - (aux << (t3 & 0x1f))))).
        return t1 ^ Integer.rotateLeft(t3, 30) - (aux - (t3 * aux - (aux << (t3 & 0x1f))));
    }

    /**
     * Scales up to 32 doubles with its own registers: a multiplier of 1 to 128 from the registers,
     * divided by |aux| + 1, with registers carried across elements.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 107268027;
        int aux = bitCount ^ 0x664c7bb;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (; index < count; index++) {
            // Only the low 32 bits of the bit pattern are used; any double whose low half is zero,
            // such as 1.0, gives bits 0 and lowestOneBit 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            aux = (aux ^ state) + (aux & 0x371 ^ (aux | mix));
            // One path rebuilds aux from state, bits and mix; the other rebuilds mix from
            // rotations of state and mix.
            if ((Integer.lowestOneBit(bits) ^ mix) > aux) {
                aux = state - aux ^ aux ^ ((state | state) ^ state & 0x3b) + (bits ^ mix);
            } else {
                mix = Integer.rotateRight(state, mix & 0x1f) - Integer.rotateLeft(mix, state & 0x1f);
            }
            state = (Integer.reverseBytes(mix) ^ state) - (state ^ mix) - (Integer.reverse(seed) ^ mix);
            // A zero element stays zero and NaN passes through; converting aux to double before
            // Math.abs avoids the int overflow of Integer.MIN_VALUE.
            output[index] = values[index] * (((Integer.rotateLeft(mix, 3) ^ state ^ aux) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return output;
    }

    // Count trimmed strings, each tagged with a hex suffix.
    public Map<String, Integer> groupTrimmedKeys(String[] tokens) {
        // Another trimmed-token counter: the hash of the untrimmed token steers aux, and the hex
        // of a 5-bit register value is appended to the trimmed token (null as "").
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 107267481;
        int aux = reverseBytes ^ 0x664c599;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            state ^= aux - mix - (seed ^ aux);
            int shift = mix & 0x1f;
            int t1 = aux ^ (state >>> shift ^ aux << shift);
            int t2 = mix + (Integer.highestOneBit(t1) ^ t1);
            mix = t2 ^ (Integer.bitCount(t1) ^ t1) + ((t2 | t1) ^ t2 & 0x4f);
            int total = 1;
            // The loop runs once, with next 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = seed;
                // If mix * seed is below 6, mix is rebuilt from seed; otherwise state rotated by
                // next (0) is state itself, so state doubles.
                if (mix * current < 6) {
                    mix = ((mix | current) ^ mix & 0x103) - mix * current;
                } else {
                    state += Integer.rotateRight(state, next & 0x1f);
                }
                remaining = next;
            }
            // The hash enters only as a rotation distance, so only hash & 0x1f affects aux.
            aux = t1 - Integer.rotateRight(t1, hash & 0x1f);
            String raw = tokens[index];
            // The suffix is (rotateLeft(mix, 15) ^ state ^ aux) & 0x1f in lowercase hex, one or
            // two characters.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 15) ^ state ^ aux) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // Index of the last element whose mixed state matches the target, or -1.
    public int searchMatch(int[] values, int target) {
        // keyed starts as seed ^ target; work and aux come from constants and the byte reversal of
        // keyed.
        int keyed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(keyed);
        int work = 107267762;
        int aux = reverseBytes ^ 0x664c6b2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t1 = keyed + aux;
            int t2 = work + t1 * 103;
            // The low two bits of (t2 + value) * 245 choose: 0 subtracts t1 from aux, 1 folds
            // keyed and aux into t2, 2 subtracts a shifted t2 from keyed, 3 adds a seed-based t2
            // term to keyed.
            int branch = (t2 + value) * 245 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            aux ^= Integer.lowestOneBit(aux) ^ keyed;
                        } else {
                            keyed += (Integer.highestOneBit(seed) ^ t2) - (seed + t2);
                        }
                    } else {
                        keyed -= t2 >> (aux & 0x1f);
                    }
                } else {
                    t2 -= Integer.rotateLeft(keyed, t2 & 0x1f) ^ (Integer.reverseBytes(aux) ^ aux);
                }
            } else {
                aux -= t1;
            }
            // aux takes in ((t2 & 0x231) ^ (value | t2)) + keyed * keyed, so the element enters a
            // second time.
            aux ^= (t2 & 0x231 ^ (value | t2)) + keyed * keyed;
            Integer.rotateLeft(aux, aux & 0x1f);
            int current = seed;
            // work = (keyed ^ seed) - ((seed | aux) ^ (aux & 0xc2)).
            work = (keyed ^ current) - ((current | aux) ^ aux & 0xc2);
            // Each hit overwrites found, so the last matching index among the first 32 is kept.
            if ((Integer.rotateLeft(work, 14) + aux ^ keyed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes one int in three straight-line steps without branches or loops.
     */
    public int shiftInt(int value) {
        int keyed = seed ^ value;
        int aux = Integer.reverseBytes(keyed) ^ 0x664c6ce;
        // With seed 662239 the shift is 31, and the positive constant shifted right by 31 is 0, so
        // t1 equals keyed.
        int t1 = keyed - (107267790 >> (seed & 0x1f));
        // t1 << 14 pushes the top 14 bits of t1 out before the subtraction.
        int t2 = (aux + aux * aux ^ Integer.rotateRight(107267790, 14)) - (t1 << 14);
        // Groups as (rotateLeft(107267790 + (value ^ 0x664c6ce), 12) + t2) ^ (2 * t1 - 107267790).
        return Integer.rotateLeft(107267790 + (value ^ 0x664c6ce), 12) + t2 ^ t1 - (107267790 - t1);
    }

    // Build a long hash from a matrix of at most 16 x 16 values.
    public long digestMatrix(int[][] matrix) {
        // Same 16 by 16, null-row-skipping walk; per cell a branch step and four mixing rounds
        // update mix, and the long packs (rotateLeft(mix, 19) + aux) ^ state over mix.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 107267524;
        int aux = reverseBytes ^ 0x664c5c4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // Taken from state before this cell updates it.
                    int rotateRight = Integer.rotateRight(state, seed & 0x1f);
                    mix ^= aux;
                    int t1 = aux ^ Integer.bitCount(mix);
                    state = rotateRight ^ (seed ^ t1) + ((t1 | t1) ^ t1 & 0x35b);
                    // Branches on (t1 ^ value) & 3: 0 xors a value product into state, 1 subtracts
                    // a rotated state from t1, 2 replaces mix with t1 >>> (value & 0x1f), 3 adds
                    // an or/and mix of t1 and value to mix.
                    int branch = (t1 ^ value) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                mix += (t1 | value) ^ t1 & 0xc8;
                            } else {
                                mix = t1 >>> (value & 0x1f);
                            }
                        } else {
                            t1 -= Integer.rotateRight(state, value & 0x1f);
                        }
                    } else {
                        state ^= (mix + value) * 765;
                    }
                    // aux = 2 * t1 + seed, using t1 after any branch 1 change.
                    aux = t1 + (seed + t1);
                    for (int round = 0; round < 4; round++) {
                        int left;
                        int right;
                        // Unless reverseBytes(mix) ^ state is exactly 31, each round xors
                        // (reverseBytes(value) ^ aux) + aux * state into mix; otherwise it uses
                        // the shift and square of mix.
                        if ((Integer.reverseBytes(mix) ^ state) != 31) {
                            left = Integer.reverseBytes(value) ^ aux;
                            right = aux * state;
                        } else {
                            left = mix >> (mix & 0x1f);
                            right = mix * mix;
                        }
                        mix ^= left + right;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 19) + aux ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // Hash up to 64 characters of the text with the given key.
    public int hashString(String text, int key) {
        // key is xored with seed, so the same text hashes differently under different keys or
        // seeds; a null or empty text returns straight from the starting registers.
        int keyed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int work = 107268406;
        int aux = reverseBytes ^ 0x664c936;
        if (text == null) {
            text = "";
        }
        // At most 64 UTF-16 chars are hashed.
        int length = Math.min(text.length(), 64);
        int index = 0;
        while (true) {
            // rounds is reset to 4 for each character because the do-while below counts it down to
            // 0.
            int rounds = 4;
            if (index >= length) {
                return Integer.rotateLeft(work, 4) + aux ^ keyed;
            }
            int ch = text.charAt(index);
            int t1 = work + ((keyed + work) * 567 + (keyed >>> (ch & 0x1f)));
            // Chars are 0..65535, so any negative rotated t1 takes this path, which replaces ch
            // with a rotation of keyed before it is xored into aux.
            if (Integer.rotateRight(t1, t1 & 0x1f) < ch) {
                int current = seed;
                t1 -= aux ^ current;
                ch = Integer.rotateLeft(keyed, current & 0x1f);
            }
            aux ^= ch;
            int t2 = keyed + (keyed >> (aux & 0x1f));
            int t3 = t1 + ((Integer.highestOneBit(t2) ^ t1) - (t1 + aux));
            work = (t2 | t3) ^ t2 & 0x354 ^ t3;
            do {
                // Each of the four rounds shifts work right unsigned by t2 & 0x1f, xors in
                // bitCount(seed) ^ t2 and subtracts reverse(t2) ^ t2.
                work = (work >>> (t2 & 0x1f) ^ (Integer.bitCount(seed) ^ t2)) - (Integer.reverse(t2) ^ t2);
            } while (--rounds > 0);
            // keyed carries to the next character and into the final return.
            keyed = (seed + aux) * 553 ^ (work ^ t2);
            index++;
        }
    }

    // Produce running long values, one per input element.
    public long[] accumulateLongs(int[] values) {
        // mix and aux start from constants and the bit reversal of seed and carry across elements;
        // running starts at 0.
        int reverse = Integer.reverse(seed);
        int mix = 107268185;
        int aux = reverse ^ 0x664c859;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // seed is fixed, so lowestOneBit(seed) is the same each step; for 662239, an odd
            // number, it is 1.
            int t1 = Integer.lowestOneBit(seed) ^ mix;
            mix ^= (t1 + mix) * 517;
            int t2 = t1 - (mix + aux - (aux + t1) * 501);
            // The first path needs seed ^ mix to equal t2 exactly.
            if ((seed ^ mix) == t2) {
                t2 ^= Integer.bitCount(mix) ^ aux;
                aux -= aux * mix + (t2 >>> (mix & 0x1f));
            } else {
                // (aux | aux) ^ (aux & 0x157) is aux with the 0x157 bits cleared, and that is
                // added to mix.
                mix += (aux | aux) ^ aux & 0x157;
            }
            // Adds (t2 | aux) ^ (t2 & 0x340) to aux.
            aux += (t2 | aux) ^ t2 & 0x340;
            // running falls by the packed long: t2 ^ rotateLeft(mix, 21) ^ aux in the high word
            // and mix in the low word, wrapping on overflow.
            running -= (long) (t2 ^ Integer.rotateLeft(mix, 21) ^ aux) << 32 ^ mix & 0xffffffffL;
            output[index] = running;
        }
        return output;
    }

    /**
     * Hashes two ints: keyed xors both with seed, four precomputed parts feed four additions into
     * work, and first enters t2 again on its own, so argument order matters in general.
     */
    public int mixPair(int first, int second) {
        int[] parts = new int[4];
        int keyed = second ^ first ^ seed;
        int aux = Integer.reverse(keyed) ^ 0x664c64c;
        int work = 0x664c64c ^ (aux + keyed) * 151 - Integer.rotateLeft(107267660, keyed & 0x1f);
        // work - work is 0, so the first pass adds only seed ^ work ^ keyed.
        parts[0] = work - work;
        parts[1] = keyed - work;
        parts[2] = keyed * aux;
        parts[3] = aux << (seed & 0x1f);
        for (int part = 0; part < 4; part++) {
            // Addition binds first: seed ^ work ^ (parts[part] + keyed).
            work += seed ^ work ^ parts[part] + keyed;
        }
        int current = seed;
        int t1 = aux + (aux + aux) * 61 + work * current;
        // t2 combines t1, work and first; the return folds rotateLeft(work, 19), keyed and t2
        // together.
        int t2 = t1 - ((t1 ^ work) + Integer.rotateLeft(work, current & 0x1f))
                + ((first | keyed) ^ keyed & 0x1c9 ^ (Integer.lowestOneBit(work) ^ work));
        return Integer.rotateLeft(work, 19) ^ keyed ^ t2;
    }

    /**
     * Mixes both ints with seed into t1 and t2, builds two positive longs from the absolute values
     * of first and second, and returns their greatest common divisor xored with a t1 and t2 term.
     */
    public long reducePair(int first, int second) {
        int keyed = first ^ second ^ seed;
        int aux = Integer.reverseBytes(keyed) ^ 0x664c651;
        // Groups as (keyed + aux) ^ (107267665 >>> (first & 0x1f)).
        int work = keyed + aux ^ 107267665 >>> (first & 0x1f);
        // Runs twice, with next 1 then 0.
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            aux = aux + (((aux | work) ^ aux & 0x289) - 107267665 * work) ^ ((0x664c651 | next) ^ 0x251);
            remaining = next;
        }
        int current = seed;
        int t1 = aux - (aux + 107267665);
        int t2 = work - (aux << (current & 0x1f)) ^ t1 * first - (t1 >> (current & 0x1f));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE at 2147483648; the added 1 makes
        // left at least 1 and right is |second| + 82, so both are positive and the loop ends.
        long left = Math.abs((long) first) + (t2 & 0xff) + 1L;
        long right = Math.abs((long) second) + 81 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // For left 12 and right 18 the pairs go (18, 12), (12, 6), (6, 0), and the method
            // returns from previous = 6.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term t2 ^ (rotateLeft(107267665, 21) - t1) is sign-extended to long, so
                // a negative term flips all 32 high bits of the divisor.
                return previous ^ (t2 ^ Integer.rotateLeft(107267665, 21) - t1);
            }
            right = previous % left;
        }
    }

    // Produce running long values, one per input element.
    public long[] sumLongs(int[] values) {
        // Here running grows by each packed value, so output[i] is the wrapping sum of the packed
        // values for elements 0 to i.
        int state = seed;
        Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        int work = 107267794;
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotateRight = Integer.rotateRight(state, work & 0x1f);
            // work becomes work - (work ^ value).
            work -= work ^ value;
            int t1 = rotateRight - ((state | rotateRight) ^ state & 0x9f);
            Integer.rotateLeft(t1, t1 & 0x1f);
            Integer.reverseBytes(state);
            // Three rounds of t1 = 2 * t1 + state give 8 * t1 + 7 * state.
            for (int round = 0; round < 3; round++) {
                t1 += state + t1;
            }
            // (state + value) * 337 ^ (t1 * value); a zero value leaves state * 337 ^ 0.
            state = (state + value) * 337 ^ t1 * value;
            // High word (rotateLeft(work, 9) - t1) ^ state, low word work.
            running += (long) (Integer.rotateLeft(work, 9) - t1 ^ state) << 32 ^ work & 0xffffffffL;
            output[index] = running;
        }
        return output;
    }

    /**
     * First passes value through a new HashMixer10's mixInt, then hashes that result with seed in
     * straight-line steps, so the output depends on HashMixer10 as well as seed.
     */
    public int chainInt(int value) {
        int[] parts = new int[2];
        int mixed = new HashMixer10().mixInt(value);
        int keyed = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int work = 107267981;
        int aux = reverseBytes ^ 0x664c78d;
        parts[0] = 107267981 + mixed;
        parts[1] = 0x664c78d ^ keyed;
        // Each pass assigns work rather than adding to it, so work after the loop comes from
        // parts[1] alone.
        for (int part = 0; part < 2; part++) {
            work = Integer.rotateLeft(keyed, aux & 0x1f) - Integer.rotateLeft(keyed, parts[part] & 0x1f);
        }
        int t1 = work + (aux ^ keyed);
        int t2 = t1 ^ ((t1 | mixed) ^ t1 & 0x334);
        // Xor binds last: (rotateLeft(sum of two t2 rotations, 18) + aux) ^ (keyed + ((mixed +
        // keyed) * 963 + (aux + keyed))).
        return Integer.rotateLeft(Integer.rotateLeft(t2, seed & 0x1f) + Integer.rotateLeft(t2, t2 & 0x1f), 18) + aux
                ^ keyed + ((mixed + keyed) * 963 + (aux + keyed));
    }

    // Produce running long values, one per input element.
    public long[] runningLongs(int[] values) {
        // state starts at seed and work at a constant; both carry between elements, and running
        // falls by one packed value per element.
        int state = seed;
        Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        int work = 107267789;
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // An arithmetic shift by state & 0x1f, so a negative state gives a negative t1.
            int t1 = state >> (state & 0x1f);
            int t2 = work ^ work + state;
            // Groups as (t2 + state) & 3: 0 rotates state into t2, 1 xors state rotated by the
            // element into t1, 2 xors a seed-based term into t1, 3 adds a shifted t1 minus seed *
            // t2.
            int branch = t2 + state & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        t1 += (t1 << (t2 & 0x1f)) - seed * t2;
                    } else {
                        delta = (Integer.lowestOneBit(t1) ^ t1) - (t2 - seed);
                        t1 ^= delta;
                    }
                } else {
                    delta = Integer.rotateRight(state, value & 0x1f);
                    t1 ^= delta;
                }
            } else {
                t2 = Integer.rotateRight(state, t2 & 0x1f);
            }
            // The element enters work here through (state + value) * 199.
            work = t2 - ((state + t2) * 79 - (state + value) * 199);
            state = (work >>> (t1 & 0x1f)) - (seed + t1) * 749;
            // High word rotateLeft(work, 14) ^ state ^ t1, low word work; the subtraction wraps.
            running -= (long) (Integer.rotateLeft(work, 14) ^ state ^ t1) << 32 ^ work & 0xffffffffL;
            output[index] = running;
        }
        return output;
    }

    // Produce running long values, one per input element.
    public long[] trailLongs(int[] values) {
        // state, mix and aux carry across up to 32 elements; running falls by one packed long per
        // element.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 107268072;
        int aux = bitCount ^ 0x664c7e8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // The first path runs unless (mix + state) * 597 equals aux exactly.
            if ((mix + state) * 597 != aux) {
                aux -= Integer.lowestOneBit(value) ^ aux;
                mix -= Integer.rotateLeft(state, value & 0x1f) + seed * mix;
            } else {
                state -= (state | value) ^ state & 0x367;
            }
            int t1 = state + ((state | value) ^ state & 0x233);
            // The low two bits of bitCount(mix) ^ aux choose: 0 rebuilds mix from value, 1
            // subtracts a bit-count term from aux, 2 rebuilds t1, 3 folds t1 * mix into mix.
            int branch = (Integer.bitCount(mix) ^ aux) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (mix | aux) ^ aux & 0x1a7 ^ t1 * mix;
                    } else {
                        t1 = (t1 ^ mix) - ((aux | mix) ^ aux & 0x3d5);
                    }
                } else {
                    aux -= (Integer.bitCount(mix) ^ t1) - ((value | mix) ^ mix & 0xb2);
                }
            } else {
                mix = (mix + value) * 419 - (aux << (t1 & 0x1f));
            }
            // state = t1 - rotateRight(aux, t1 & 0x1f) + (seed + aux) * 895.
            state = t1 - Integer.rotateRight(aux, t1 & 0x1f) + (seed + aux) * 895;
            mix = mix * state - ((mix | state) ^ state & 0x1e0);
            // High word rotateLeft(mix, 21) ^ state ^ aux, low word mix.
            running -= (long) (Integer.rotateLeft(mix, 21) ^ state ^ aux) << 32 ^ mix & 0xffffffffL;
            output[index] = running;
        }
        return output;
    }

    /**
     * Maps up to 32 bytes under key and seed with keyed, work and aux carried between bytes; each
     * output byte is the low 8 bits of (rotateLeft(work, 6) + aux) ^ keyed.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int keyed = key ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int work = 107268421;
        int aux = bitCount ^ 0x664c945;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] output = new byte[count];
        for (int index = 0; index < count; index++) {
            // Sign-extended in int arithmetic, so bytes 0x80 to 0xff act as -128 to -1.
            byte value = data[index];
            // Three passes with next 2, 1, 0, each changing aux or keyed depending on whether work
            // - aux exceeds next.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (work - aux > next) {
                    aux -= Integer.reverse(value) ^ aux ^ ((keyed | aux) ^ keyed & 0x1f9);
                } else {
                    keyed += keyed * aux;
                }
                remaining = next;
            }
            int current = seed;
            int t1 = aux ^ ((work | current) ^ work & 0x4d) - work * work;
            work += work >> (current & 0x1f);
            aux = t1 - (keyed - value ^ (Integer.highestOneBit(current) ^ t1));
            for (int round = 0; round < 2; round++) {
                work += (aux >> (aux & 0x1f)) - (work - keyed);
                // Each round leaves aux as keyed - work, which feeds the next round's work update.
                aux = keyed - work;
            }
            output[index] = (byte) (Integer.rotateLeft(work, 6) + aux ^ keyed);
        }
        return output;
    }

    /**
     * Hashes one int in straight-line steps plus two short loops, ending with (rotateLeft(t1, 14)
     * + t3) ^ t2.
     */
    public int twistInt(int value) {
        int keyed = seed ^ value;
        int aux = Integer.bitCount(keyed) ^ 0x664c86a;
        // The unsigned shift binds before xor: constant ^ (aux >>> (aux & 0x1f)).
        int t1 = 0x664c86a ^ aux >>> (aux & 0x1f);
        int t2 = keyed ^ t1 >>> (t1 & 0x1f);
        // aux cancels out, leaving value ^ (t1 * t1).
        int t3 = aux ^ (aux ^ value ^ t1 * t1);
        for (int round = 0; round < 2; round++) {
            // Each round sets t3 to (t3 + seed) * t1.
            t3 = t3 * t1 + seed * t1;
        }
        // Three checks with next 2, 1, 0, then the method returns when remaining reaches 0.
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(t1, 14) + t3 ^ t2;
            }
            if (Integer.rotateLeft(t2, seed & 0x1f) != next) {
                t2 -= t1 + t1 ^ (t3 ^ value);
            } else {
                t1 -= (seed + t1) * 445 + t1 * next;
            }
            remaining = next;
        }
    }

    /**
     * Per element the bits of the double drive t1, t2 and aux, a compare chooses how state is
     * rebuilt, and three shift rounds fold state into mix before scaling by a 1 to 128 multiplier
     * over |aux| + 1.
     */
    public double[] adjustDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 107267843;
        int aux = bitCount ^ 0x664c703;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t1 = state ^ (mix ^ bits) + (aux + aux);
            int t2 = t1 + ((mix | t1) ^ mix & 0x1f9 ^ (aux + bits) * 615);
            aux -= t2 * aux + (t2 + bits);
            // (seed + aux) * 877 wraps before the signed compare with mix.
            if ((seed + aux) * 877 <= mix) {
                state = t2 ^ (Integer.bitCount(bits) ^ t2 ^ (aux ^ t2));
            } else {
                // highestOneBit(0) is 0, so state becomes mix - t2.
                state = t2 - (t2 - mix + (Integer.highestOneBit(0) ^ t2));
            }
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // With seed 662239 the shift is 31, so state >>> 31 is its sign bit and the xor
                // flips bit 0 of a negative state.
                state ^= state >>> (seed & 0x1f);
                mix ^= state;
                remaining = next;
            }
            // A zero element stays zero and NaN passes through; aux as a double keeps Math.abs
            // from overflowing.
            output[index] = values[index] * (((Integer.rotateLeft(mix, 4) ^ state ^ aux) & 0x7f) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return output;
    }

    // Hash up to 32 longs, read from the last one backwards.
    public long hashLongsReversed(long[] values) {
        // Reads the first 32 elements from the highest of them down; for 40 elements that is index
        // 31 down to 0.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 107267667;
        int aux = bitCount ^ 0x664c653;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // Folds the two halves of the long with xor, as in hashLongs.
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            // state - state is 0, so t1 = mix * seed - mix, that is mix * (seed - 1).
            int t1 = state - state - mix + mix * current;
            aux += ((current | aux) ^ aux & 0x25f) + ((mix | folded) ^ mix & 0x156);
            // mix ^ x ^ mix is x, so mix becomes lowestOneBit(t1): a single set bit, or 0.
            mix ^= Integer.lowestOneBit(t1) ^ mix;
            // When the wrapped product t1 * mix exceeds 17, state and mix are rebuilt from aux;
            // otherwise, including when mix is 0, the else path runs.
            if (t1 * mix > 17) {
                int rotateLeft = Integer.rotateLeft(aux, t1 & 0x1f);
                int latest = seed;
                state = rotateLeft - (t1 + latest);
                mix += ((aux | latest) ^ aux & 0x25) - (mix + state);
            } else {
                // t1 - t1 is 0, so state becomes folded + aux.
                state = t1 - t1 + (folded + aux);
            }
        }
        // High word (rotateLeft(mix, 16) - aux) ^ state, low word mix.
        return (long) (Integer.rotateLeft(mix, 16) - aux ^ state) << 32 ^ mix & 0xffffffffL;
    }
}
