/*
 * Seed-driven integer mixing over many input shapes. Each public method copies the seed field into
 * local working variables, walks a capped prefix of its input (32 array elements, 16 by 16 matrix
 * cells, 64 characters, or at most 64 generated values), and folds every element through wrapping
 * add, multiply, shift, rotate and xor steps. Working variables carry from one element to the
 * next, so an element's output can depend on earlier elements and on its position. Results come
 * back as transformed arrays, running xor or sum chains, bucket maps, histograms, hex-tagged map
 * keys, chunked strings, matched indices or one packed long. No method writes a field, and null
 * arrays, strings and maps are treated as empty.
 */
package app.hash85;

import app.hash55.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash105.HashMixer12;

/**
 * Integer mixing routines driven by a fixed seed. Inputs are capped at 32
 * array elements (16x16 for matrices) and 64 characters for strings.
 */
public final class Mixer {
    /**
     * Read by every method at each call and never assigned inside the class; because it is public
     * and not final, code elsewhere can reassign it, and later results are then computed from the
     * new value.
     */
    public int seed = 45982;
    public final long stamp = 909441555L;
    /**
     * Set once in the constructor; many methods declare a local or parameter also named salt that
     * shadows this field, so a bare salt inside them means the local.
     */
    public final long salt;

    public Mixer() {
        salt = 897382773L;
    }

    /**
     * Buckets each of the first 32 values under a key from 0 to 8 and returns them in a TreeMap,
     * so iteration runs in ascending key order and only keys that received a value are present; a
     * null or empty array yields an empty map. Each stored entry is the input xored with the local
     * salt fixed before the loop, not the raw value, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442007;
        int salt = reverse ^ 0x3634fbd7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Java uses only the low five bits of an int shift or rotate distance, so the & 0x1f
            // masks make that 0 to 31 range explicit; int products and sums wrap silently modulo
            // 2^32, and every result in this class depends on that wrapping.
            int step = mix + (mix * value + (mix >>> (seed & 0x1f)));
            int spread = step + (step << (salt & 0x1f) ^ Integer.rotateRight(step, value & 0x1f));
            mix = (spread + spread) * 67 - spread * seed;
            for (int round = 0; round < 3; round++) {
                int current = seed;
                mix = state + current;
                // Java binds & before ^ and ^ before |, so this reads as (mix | current) ^ (mix &
                // 0x392); the many (x | y) ^ x & m terms in the class parse the same way. state is
                // kept after the loop, so buckets of later values depend on how many values came
                // before.
                state ^= (current + state) * 553 ^ ((mix | current) ^ mix & 0x392);
            }
            state += mix + state;
            // Clearing the sign bit keeps the remainder in 0..8: a raw -5 would give -5 % 9 = -5,
            // while -5 & 0x7fffffff is 2147483643, whose remainder by 9 is 6.
            int bucket = ((Integer.rotateLeft(mix, 31) ^ state ^ salt) & 0x7fffffff) % 9;
            // Get-or-create: the first value landing in a bucket creates its list and later ones
            // append to it.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ salt));
        }
        return map;
    }

    /**
     * Returns one mixed int per input element, at most 32, in input order; a null array gives an
     * empty result. state and salt persist across elements and one of them absorbs the current
     * value on either branch, so each output depends on earlier inputs as well as its own.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442352;
        int salt = reverse ^ 0x3634fd30;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                Integer.highestOneBit(value);
                mix = state + salt - (salt << (state & 0x1f));
            }
            // salt ^ salt is zero, so spread works out to salt + 578 * salt, that is 579 * salt
            // with wraparound; for salt 2 it is 1158.
            int spread = salt + (salt ^ salt ^ (salt + salt) * 289);
            int folded = state + ((spread | state) ^ spread & 0x84 ^ (Integer.bitCount(mix) ^ mix));
            state = folded - (folded * mix - (spread + mix) * 167);
            // With & binding first, the test compares (spread | mix) ^ (spread & 0x3dc) with mix;
            // when they differ, salt becomes spread (mix ^ mix is zero) and the value is folded
            // into state, otherwise salt absorbs the value and state keeps its earlier update.
            if (((spread | mix) ^ spread & 0x3dc) != mix) {
                salt = spread ^ (mix ^ mix);
                state ^= (value ^ salt) - (state - salt);
            } else {
                salt = spread ^ value + spread;
            }
            // Precedence makes this (rotateLeft(mix, 12) + salt) ^ state.
            result[index] = Integer.rotateLeft(mix, 12) + salt ^ state;
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |salt| + 1, so
     * every result keeps the sign of its input, zero stays zero, NaN stays NaN and infinities stay
     * infinite. mix and salt carry over between elements, so the scale differs from position to
     * position.
     */
    public double[] scaleDoubles(double[] doubles) {
        int reverse = Integer.reverse(seed);
        int mix = 909441587;
        int salt = reverse ^ 0x3634fa33;
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(doubles[index]);
            // The loop below runs exactly four times, with next taking 3, 2, 1 and 0; the break
            // fires only once rounds has reached zero.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares the byte-reversed seed xor mix with the countdown; on a mismatch mix
                // loses salt ^ mix, otherwise salt is rebuilt from mix shifted right by the
                // countdown.
                if ((Integer.reverseBytes(seed) ^ mix) != next) {
                    mix -= salt ^ mix;
                } else {
                    salt = (mix >> (next & 0x1f)) - salt * mix;
                }
                rounds = next;
            }
            Integer.bitCount(seed);
            int current = seed;
            // Casting salt to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE, whose int absolute value stays negative; the + 1.0 keeps it at
            // least 1, so the division never divides by zero.
            result[index] = doubles[index]
                    * (((Integer.rotateLeft(mix, 20) - salt ^ ((salt | current) ^ salt & 0x118) - (current + mix) * 641) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Combines two ints into one; the argument order matters because first alone sets the rotation
     * distance of each increment and supplies the bit-reversed term, while second enters only
     * through the initial xor.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 909442332;
        int salt = (reverse ^ 0x3634fd1c) - (mixed << 28);
        int rounds = 2;
        int step;
        // The do-while body runs twice (rounds goes 2, then 1, then the test stops it), and step
        // keeps the value from the second pass for use below.
        do {
            mixed += Integer.rotateRight(909442332, first & 0x1f);
            step = mixed + 909442332;
            salt += step * 777;
        } while (--rounds > 0);
        int total = salt + mixed + step;
        int folded = (total ^ (Integer.reverseBytes(seed) ^ total)) + step * 261;
        int result = folded + (Integer.reverse(first) ^ folded ^ 909442332 - mixed);
        // x ^ r equals x exactly when r is zero, so this branch is taken only when result is 0;
        // mix is then rebuilt from mixed squared, otherwise mixed is adjusted and mix keeps its
        // starting constant.
        if ((mixed ^ result) == mixed) {
            mix = 1664844676 - (mixed * mixed - 104052792);
        } else {
            mixed += ((seed | mixed) ^ mixed & 0xbb) - (909442332 + result);
        }
        return Integer.rotateLeft(mix, 2) ^ mixed ^ result;
    }

    public int foldPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 909441765;
        int salt = reverse ^ 0x3634fae5 ^ Integer.rotateLeft(909441765, mixed & 0x1f);
        for (int round = 0; round < 3; round++) {
            // salt * mix wraps modulo 2^32 before the signed comparison, so the choice cannot be
            // read from the operands' sizes alone; each of the three rounds re-tests with the
            // updated mix or mixed.
            if (salt * mix >= mixed) {
                mix += mixed >>> (mixed & 0x1f);
            } else {
                mixed = (seed + mix) * 227 + (salt ^ mix);
            }
        }
        // terms holds three inputs that the next loop folds into mix one at a time, each
        // multiplied by mixed; only the middle one involves first directly.
        int[] terms = {(seed | salt) ^ salt & 0x47, mix * first, salt + mixed};
        for (int index = 0; index < 3; index++) {
            mix ^= (salt | salt) ^ salt & 0x29b ^ terms[index] * mixed;
        }
        int spread = salt ^ mix * mixed;
        int folded = mixed + mix ^ spread - seed ^ spread;
        // folded ^ folded cancels to zero and + binds tighter than ^, so the return is
        // rotateLeft(mix, 1) + (folded ^ ((folded ^ mix) + first + folded)).
        return folded ^ folded ^ Integer.rotateLeft(mix, 1) + (folded ^ (folded ^ mix) + (first + folded));
    }

    /**
     * Same output form as scaleDoubles, a factor of 1 to 128 over |mix| + 1, but here the low 32
     * bits of each double's bit pattern feed salt, so the scale depends on the values themselves.
     */
    public double[] mixDoubles(double[] doubles) {
        int state = seed;
        int mix = 0x3634fd51 ^ Integer.bitCount(state);
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0, whose pattern
            // is 0x3FF0000000000000, bits is 0 and only the running state distinguishes it.
            int bits = (int) Double.doubleToLongBits(doubles[index]);
            int salt = (mix | bits) ^ mix & 0x292;
            int delta = mix - state;
            // Adding twice delta moves state to 2 * mix - state; for mix 10 and state 4 it becomes
            // 16.
            state += delta + delta;
            for (int round = 0; round < 2; round++) {
                salt -= (Integer.highestOneBit(state) ^ salt) - (state + bits);
                mix = seed + salt - (salt + state);
            }
            result[index] = doubles[index] * (((Integer.rotateLeft(salt, 26) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Produces one derived int per input element, at most 32, in input order; it does not reorder
     * the inputs. state, salt and mix all carry to the next element, and value reaches them
     * through the rotation applied to salt.
     */
    public int[] shuffleInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909441979;
        int salt = reverse ^ 0x3634fbbb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix ^ (state * state ^ (Integer.highestOneBit(state) ^ mix));
            salt -= Integer.rotateLeft(salt, value & 0x1f);
            // Shift binds before &, so branch is (salt >>> (seed & 0x1f)) & 3, a number from 0 to
            // 3 that picks one of the updates below.
            int branch = salt >>> (seed & 0x1f) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch == 1) {
                    salt ^= (salt + step) * 351;
                } else if (branch == 2) {
                    state = Integer.rotateRight(salt, state & 0x1f);
                } else if (branch == 3) {
                    step = step & 0x18b ^ (step | state) ^ (Integer.lowestOneBit(salt) ^ step);
                } else {
                    state += state >>> (step & 0x1f);
                }
            } else {
                state += state * step;
            }
            state ^= salt - seed;
            // Runs twice, rotating state by 2 and then by 1 as rounds counts down.
            do {
                int sum = step + salt;
                step = sum + sum * 339;
                salt += Integer.rotateLeft(state, rounds & 0x1f) + ((salt | state) ^ salt & 0x21a);
            } while (--rounds > 0);
            int current = seed;
            mix = step - current + Integer.rotateLeft(state, current & 0x1f);
            // Precedence gives (rotateLeft(mix, 20) - salt) ^ state.
            result[index] = Integer.rotateLeft(mix, 20) - salt ^ state;
        }
        return result;
    }

    /**
     * Per-element mixing like shuffleInts, with the local salt seeded from the seed's
     * byte-reversed form; value reaches the chain only through the rotation distance value & 0x1f,
     * so replacing 3 with 35 anywhere leaves the whole output unchanged.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 909442429;
        int salt = reverseBytes ^ 0x3634fd7d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            int step = mix ^ (Integer.highestOneBit(current) ^ salt ^ (salt ^ current));
            int rotated = salt ^ Integer.rotateRight(state, value & 0x1f);
            salt = rotated + ((step | seed) ^ step & 0x105 ^ ((step | state) ^ step & 0xca));
            int spread = step ^ (salt ^ step) - (seed + step) * 5;
            int rounds = 3;
            // The do-while runs with rounds 3, 2 and 1, feeding that count into salt each time.
            do {
                salt = state + rounds ^ Integer.rotateRight(salt, state & 0x1f) - salt * spread;
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                state -= state * state;
                // bitCount of round is 0, 1 and 1 for rounds 0 to 2, so the xor with spread sees
                // those small values.
                salt -= Integer.bitCount(round) ^ spread;
            }
            mix = spread + salt * state;
            result[index] = Integer.rotateLeft(mix, 15) - salt ^ state;
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs into one long, visiting them from the last of those back to
     * the first, so reversing the input generally changes the result; a null or empty array skips
     * the loop and returns a value built only from the seed-derived starting state.
     */
    public long foldLongs(long[] longs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442155;
        int salt = reverse ^ 0x3634fc6b;
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int index = 0; index < count; index++) {
            // count - 1 - index walks the capped prefix backwards; with 40 inputs it reads
            // elements 31 down to 0 and never touches 32 to 39.
            long value = longs[count - 1 - index];
            // Xors the high half onto the low half before narrowing, so all 64 bits count;
            // 0x0000000100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int step = salt + folded;
            // Picks an update from the low two bits of salt xor its bit reversal: 0 mixes into
            // state, 1 rewrites salt, and 2 or 3 share the other state update.
            int branch = (Integer.reverse(salt) ^ salt) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = folded * salt - (Integer.reverseBytes(state) ^ salt);
                } else {
                    // (state | state) is state, so this is state ^ (state & 0xb4), which is state
                    // with the 0xb4 bits cleared.
                    salt = (state | state) ^ state & 0xb4;
                }
            } else {
                state = (state ^ Integer.reverse(salt)) + folded * salt;
            }
            int shift = step & 0x1f;
            int spread = state ^ Integer.rotateLeft(state, shift);
            Integer.rotateLeft(spread, shift);
            Integer.rotateRight(step, salt & 0x1f);
            for (int round = 0; round < 3; round++) {
                salt ^= (Integer.reverseBytes(spread) ^ spread) + (Integer.reverseBytes(spread) ^ step);
            }
            mix = (step + step) * 739 ^ (step ^ Integer.bitCount(seed));
            state = spread - ((Integer.lowestOneBit(spread) ^ salt) + (Integer.highestOneBit(mix) ^ spread));
        }
        // Shifts bind before & and & before ^, so this is (high << 32) ^ (mix & 0xffffffffL); the
        // shift pushes out the sign extension of the int high word, and the mask keeps a negative
        // mix such as -1 from filling the upper 32 bits with ones.
        return (long) (Integer.rotateLeft(mix, 10) - salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap, in the source map's iteration order, under
     * prefix + original key + a hex tag from the running state. A null map gives an empty map and
     * a null prefix counts as empty; null keys and values become the text null through
     * String.valueOf. If two generated keys coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909441777;
        int salt = bitCount ^ 0x3634faf1;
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
            // The test (mix ^ 1) >= 1 fails only when mix is negative or exactly 1; it chooses
            // which salt-and-state term is taken from state to form step.
            int step = state - ((mix ^ 1) >= 1 ? Integer.bitCount(state) ^ salt : (state | salt) ^ state & 0x3aa);
            // step ^ step is zero, so state becomes step ^ hashCode, tying the tag to the key's
            // String.hashCode.
            state = (step ^ hashCode) + (step ^ step);
            int spread = mix ^ mix + mix + (salt ^ mix);
            mix = spread - (Integer.rotateRight(salt, salt & 0x1f) + Integer.rotateLeft(spread, spread & 0x1f));
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the tag is 1 to 8 characters, such as ff for 255 or ffffffff for -1.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 15) + salt ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, width)) longs, so a negative width gives an empty list and anything
     * above 64 is capped; width is also xored into the starting state, so the entries for width 3
     * and width 4 grow from different starting states.
     */
    public List<Long> expandToLongs(int width) {
        int state = seed ^ width;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 909441736;
        int salt = reverseBytes ^ 0x3634fac8;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, width));
        for (int index = 0; index < count; index++) {
            int[] terms = new int[3];
            // back counts down from count - 1 to 0 and feeds shifts and products; for back 40 the
            // arithmetic shift of mix uses only its low five bits and shifts by 8.
            int back = count - 1 - index;
            state += mix + state;
            terms[0] = mix >> (back & 0x1f);
            terms[1] = state + salt;
            terms[2] = (mix + back) * 491;
            for (int term = 0; term < 3; term++) {
                mix -= terms[term];
            }
            int rounds = 3;
            int shift = mix & 0x1f;
            salt = (state >> shift) + (salt * mix - Integer.rotateLeft(salt, shift) ^ back);
            do {
                mix ^= state * back;
                state += (mix | state) ^ mix & 0x2b9;
            } while (--rounds > 0);
            int current = seed;
            mix ^= Integer.rotateLeft(mix, current & 0x1f) ^ (mix ^ current);
            // Packs (rotateLeft(mix, 19) + salt) ^ state as the high word and mix, masked to its
            // unsigned 32 bits, as the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 19) + salt ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose tag matches target, or -1 for no
     * match, null or empty input; the loop does not stop at the first match, so a later match
     * replaces an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int salt = seed ^ target;
        Integer.bitCount(salt);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int mix = 909442255;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = (mix >> (seed & 0x1f)) - Integer.rotateLeft(mix, seed & 0x1f);
            mix += step << (seed & 0x1f);
            Integer.rotateLeft(salt, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                step -= salt * salt;
            }
            // + binds before ^, so the tag is (rotateLeft(mix, 8) + step) ^ salt; mix keeps its
            // update from every earlier position.
            if ((Integer.rotateLeft(mix, 8) + step ^ salt) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into chunks, reading them from last to first, so each chunk
     * holds characters in reverse order and joining the list gives the reversed prefix; for abc
     * the joined list is cba. A null string yields an empty list, and no chunk is ever empty.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int mix = 909441558;
        for (int index = 0; index < length; index++) {
            // Indexing with length - 1 - index walks the capped prefix backwards, so characters
            // past position 63 are never read.
            char c = text.charAt(length - 1 - index);
            state -= (mix | mix) ^ mix & 0x35a;
            int step = state + state;
            state -= seed;
            mix += state - step + (state + state);
            mix += ((mix | c) ^ mix & 0x189) - Integer.rotateLeft(state, step & 0x1f);
            int countdown = 3;
            do {
                step = (Integer.lowestOneBit(seed) ^ state) - (state - step);
                // Runs three times with countdown 3, 2 and 1, each subtracted from step before it
                // is added to mix.
                mix += step - countdown;
            } while (--countdown > 0);
            buf.append(c);
            // a chunk ends wherever the mixed state clears the tested bit
            if (((Integer.rotateLeft(mix, 5) ^ state ^ step) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the last partial chunk so characters after the final boundary are kept.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters in their original order, so concatenating the returned array
     * reproduces that prefix; a null or empty string gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909441570;
        int salt = bitCount ^ 0x3634fa22;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int step = state - seed * mix;
            for (int round = 0; round < 2; round++) {
                mix -= Integer.rotateLeft(step, step & 0x1f);
            }
            state = Integer.reverseBytes(mix) ^ salt;
            int spread = mix - (seed * mix ^ mix - mix);
            salt ^= salt * salt ^ state + spread;
            int countdown = 4;
            // Four passes with countdown 4 to 1; each pass moves either spread or state depending
            // on whether twice spread, wrapping, is at most state.
            do {
                if (spread + spread <= state) {
                    spread -= (Integer.bitCount(spread) ^ spread) + Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state += (Integer.bitCount(salt) ^ state) + (spread ^ countdown);
                }
            } while (--countdown > 0);
            mix = spread ^ ((seed | spread) ^ spread & 0x95);
            buf.append(c);
            // A boundary falls where both bits 1 and 2 of the mixed word are clear, that is where
            // masking with 6 gives 0.
            if (((Integer.rotateLeft(mix, 1) ^ state ^ salt) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes the pair, derives two positive longs from the arguments plus one low byte each of
     * mixed and mix, and returns their greatest common divisor xored with a mixed int.
     */
    public long euclidMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int step = (Integer.bitCount(mixed) ^ 0x3634fa25) - mixed * 909441573 ^ 0x52872c3e;
        int mix = 909441573 + Integer.rotateLeft(step, first & 0x1f);
        int spread = step ^ (Integer.highestOneBit(mixed) ^ step);
        int current = seed;
        int salt = spread + ((mix >>> (mixed & 0x1f)) + (mix + current) * 743);
        if (salt + first <= mixed) {
            int sum = mix + (mix + salt);
            // mixed ^ mixed is zero, so mix becomes three times sum.
            mix = sum + (sum + sum + (mixed ^ mixed));
        } else {
            mixed = mixed & 0x108 ^ (current | mixed) ^ ((salt | current) ^ salt & 0x289);
        }
        // Widening to long before Math.abs matters: for Integer.MIN_VALUE the int absolute value
        // stays negative, while the long one is 2147483648. Adding a byte from 0 to 255 and then 1
        // makes both operands at least 1 before the loop starts.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            // Trace for left 12 and right 18: the pairs become (18, 12), (12, 6) and (6, 0), and
            // the next pass finds left 0 and returns previous, 6.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended to long before the xor, so when it is negative the
                // upper 32 bits of the result are inverted as well.
                return previous ^ (mixed ^ Integer.rotateLeft(mix, 17) ^ salt);
            }
            right = previous % left;
        }
    }

    /**
     * Scales each of the first 32 doubles like mixDoubles, by a factor of 1 to 128 over |salt| + 1
     * with salt recomputed per element, while the low 32 bits of each double's pattern steer mix.
     */
    public double[] weighDoubles(double[] doubles) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442075;
        int salt = bitCount ^ 0x3634fc1b;
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(doubles[index]);
            int step = salt ^ (Integer.reverseBytes(state) ^ mix);
            mix -= (state + bits) * 349 + (mix - seed);
            for (int round = 0; round < 2; round++) {
                // Two rounds whose branch is re-tested each time, because either update changes
                // mix.
                if ((mix ^ state) < step) {
                    mix -= ((state | bits) ^ state & 0x3d0) + (step ^ bits);
                } else {
                    mix ^= step + step;
                }
            }
            // Three terms derived from step, each folded into mix by the next loop with its own
            // multiply; the shift in the last uses only the low five bits of step.
            int[] terms = {Integer.reverse(step) ^ mix, Integer.lowestOneBit(step) ^ step, state << (step & 0x1f)};
            for (int term = 0; term < 3; term++) {
                mix -= (state + mix) * 747 ^ (terms[term] + step) * 585;
            }
            salt = step - (Integer.lowestOneBit(state) ^ state);
            result[index] = doubles[index] * (((Integer.rotateLeft(mix, 1) + salt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    /**
     * Returns one byte per input byte, at most 32; key is xored with the seed once and keyed stays
     * fixed for the whole array, while mix and salt evolve with each byte.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int keyed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 909441899;
        int salt = reverseBytes ^ 0x3634fb6b;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = input[index];
            // value is a signed byte, so negative bytes sign-extend when widened to int: 0x80
            // enters these terms as -128, with all upper bits set.
            int step = (salt ^ ((mix | value) ^ mix & 0xde) - (Integer.reverseBytes(salt) ^ mix))
                    - (Integer.rotateLeft(keyed, value & 0x1f) + (mix ^ value));
            // Compares against the sign-extended value; when equal, step is replaced by the square
            // of its double, otherwise mix becomes 2 * mix - step.
            if ((step ^ keyed) == value) {
                int doubled = step + step;
                step = doubled * doubled;
            } else {
                mix -= step - mix;
            }
            salt = step + (keyed + keyed) * 505;
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(mix, 23) ^ keyed ^ salt);
        }
        return out;
    }

    /**
     * Like groupByBucket but with keys 0 to 13, kept in a LinkedHashMap so keys appear in the
     * order each was first hit rather than sorted; the stored entry is the value xored with the
     * salt computed for that same element.
     */
    public Map<Integer, List<Integer>> bucketizeLinked(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442488;
        int salt = bitCount ^ 0x3634fdb8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            // Precedence makes this state ^= (salt - current) ^ (state >> (state & 0x1f)), an
            // arithmetic shift that copies the sign bit.
            state ^= salt - current ^ state >> (state & 0x1f);
            int shift = value & 0x1f;
            int step = salt ^ (salt >>> shift ^ ((salt | state) ^ salt & 0x30f));
            int stateShift = state & 0x1f;
            int spread = step - ((state << stateShift) - (Integer.reverse(current) ^ step));
            salt = spread - ((Integer.bitCount(value) ^ spread) + (state >> stateShift));
            Integer.rotateRight(salt, shift);
            for (int round = 0; round < 2; round++) {
                mix -= salt ^ salt;
            }
            // Masking off the sign bit before % 14 keeps keys non-negative, in 0..13.
            int key = ((Integer.rotateLeft(mix, 6) - salt ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ salt));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the output has
     * exactly min(length, 64) characters; null gives an empty string.
     */
    public String encodeChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 909442088;
        int salt = reverseBytes ^ 0x3634fc28;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            mix ^= Integer.rotateLeft(state, seed & 0x1f);
            // state * state wraps, so this signed comparison is not a plain magnitude test; for
            // state 3 it is 9 > 3 and true, for 0 or 1 it is false.
            if (state * state > state) {
                mix += (seed + mix) * 159;
            } else {
                salt -= mix << (mix & 0x1f);
            }
            state -= (salt | salt) ^ salt & 5;
            // Parsed as salt -= (mix - c) ^ (salt >>> (salt & 0x1f)), so the character reaches
            // salt, and through it the output, here.
            salt -= mix - c ^ salt >>> (salt & 0x1f);
            // printable output in the range ' ' .. '_'
            sb.append((char) (((Integer.rotateLeft(mix, 13) - salt ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read in order, into chunks ending where the low three bits
     * of the mixed word are all zero; joining the chunks gives back that prefix, and null text
     * gives an empty list.
     */
    public List<String> chunkWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909441984;
        int salt = reverse ^ 0x3634fbc0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int step = mix - (Integer.lowestOneBit(mix) ^ mix) - (state & 0x374 ^ (state | c));
            int spread = (Integer.reverseBytes(seed) ^ step) + (salt + c);
            // A rotation by 0 leaves spread unchanged, so state simply takes spread.
            state = Integer.rotateLeft(spread, 0);
            mix = spread + (Integer.rotateRight(salt, seed & 0x1f) + ((seed | spread) ^ spread & 0x24a)) + (salt - salt);
            buf.append(c);
            if (((Integer.rotateLeft(mix, 13) ^ state ^ salt) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Same chunking scheme as splitChunks, reading the capped prefix from last to first, so
     * segments hold reversed text; the boundary test here is bit 1 of (rotateLeft(mix, 17) + salt)
     * ^ state.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 909441675;
        int salt = reverseBytes ^ 0x3634fa8b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int step = state + (seed ^ mix);
            int spread = step + (Integer.reverse(mix) ^ step);
            int shift = spread & 0x1f;
            int shifted = spread + ((mix << shift) + (mix >>> shift));
            int countdown = 4;
            do {
                // Four passes with countdown 4 to 1; salt stays fixed inside, so only mix and the
                // countdown change from pass to pass.
                mix = mix - (shifted + salt + Integer.rotateLeft(salt, seed & 0x1f))
                        ^ (Integer.rotateLeft(salt, shifted & 0x1f) ^ (shifted ^ countdown));
            } while (--countdown > 0);
            int zero = mix ^ mix;
            int diff = shifted - zero;
            // zero is mix ^ mix, which is 0, so diff equals shifted and state works out to 2 *
            // shifted - salt; for shifted 5 and salt 3 that is 7.
            state = diff + (zero - (salt - diff));
            buf.append(c);
            if (((Integer.rotateLeft(mix, 17) + salt ^ state) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item, null as the empty string,
     * plus a hex suffix from 0 to 1f taken from the running state; equal items at different
     * positions can land under different suffixes and so be counted separately. The LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int state = seed;
        Integer.bitCount(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int mix = 909442413;
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int rotateRight = Integer.rotateRight(mix, seed & 0x1f);
            int shift = state & 0x1f;
            // Holds exactly when state is positive and its low five bits are not all zero: an
            // unsigned shift of a positive number by 1 to 31 makes it smaller, a shift by 0 leaves
            // it equal, and a negative state is never made smaller.
            if (state >>> shift < state) {
                mix ^= Integer.rotateLeft(rotateRight, shift);
                state += (rotateRight + rotateRight) * 281;
            } else {
                mix -= (state << (hash & 0x1f)) + (state ^ rotateRight);
            }
            int diff = state - mix;
            int step = rotateRight + (Integer.reverseBytes(seed) ^ state ^ diff);
            int spread = step + ((step ^ step) + (Integer.reverseBytes(state) ^ state));
            int folded = diff ^ ((seed | mix) ^ mix & 0x2da) ^ spread;
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((folded ^ (Integer.rotateLeft(mix, 17) ^ state)) & 0x1f);
            Integer previous = map.get(key);
            // total starts at 1 for a first sighting and becomes the previous count plus 1 for
            // repeats.
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Runs the value through a new IntMixer's mixRound, then folds that result with the seed.
     */
    public int hashInt(int value) {
        int hashed = new IntMixer().mixRound(value);
        int mixed = seed ^ hashed;
        int reverse = Integer.reverse(mixed);
        int mix = 909442449;
        int salt = (reverse ^ 0x3634fd91) + seed * mixed + (909442449 >>> (mixed & 0x1f));
        int step = mixed ^ hashed;
        int spread = salt ^ (salt + hashed) * 185;
        // step * hashed wraps before the signed comparison; when it falls below hashed, step gains
        // a bit-count term and mix is rebuilt from step, otherwise mix keeps its starting
        // constant.
        if (step * hashed < hashed) {
            step += Integer.bitCount(spread) ^ 0x3634fd91;
            mix = 909442449 + 909442449 * step;
        } else {
            spread -= step - step;
        }
        // Subtracts step xor its own bit count from step; for step 6, which has two bits set, that
        // is 6 - (2 ^ 6) = 6 - 4 = 2.
        int folded = step - (Integer.bitCount(step) ^ step);
        return Integer.rotateLeft(mix, 31) ^ folded ^ spread;
    }

    /**
     * Splits the first 64 characters, read last to first, into tokens that end where bit 2 of
     * (rotateLeft(mix, 23) + salt) ^ state is clear; tokens hold reversed text and none is empty.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909441860;
        int salt = reverse ^ 0x3634fb44;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            // Each character enters the chain here, added to the previous state and multiplied
            // into step.
            int step = (state + c) * 169;
            Integer.reverse(step);
            Integer.rotateLeft(step, step & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= (Integer.reverseBytes(salt) ^ mix) - Integer.rotateRight(salt, mix & 0x1f);
            }
            int shift = salt & 0x1f;
            int spread = Integer.rotateLeft(mix, shift) - Integer.rotateRight(step, c & 0x1f);
            mix = spread - (Integer.rotateRight(spread, shift) + ((step | spread) ^ step & 0x3bf));
            state = step + (((salt | mix) ^ salt & 0x92) - (seed + salt) * 107);
            buf.append(c);
            if (((Integer.rotateLeft(mix, 23) + salt ^ state) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * One derived int per element, at most 32; salt, mix and state all carry forward, and value
     * enters through the rotation of state on one branch and the salt update on another.
     */
    public int[] blendInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909441605;
        int salt = bitCount ^ 0x3634fa45;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            salt ^= mix + salt ^ (salt ^ salt);
            mix = mix & 0x10c ^ (mix | salt) ^ state - state;
            // Parsed as ((state | mix) ^ (state & 0x175)) & 3; branches 2 and 3 share the first
            // update, 1 takes the seed's high-bit term and 0 pulls value into salt.
            int branch = ((state | mix) ^ state & 0x175) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = ((seed | salt) ^ salt & 0x6b) + Integer.rotateLeft(state, value & 0x1f);
                } else {
                    salt -= Integer.highestOneBit(seed) ^ salt;
                }
            } else {
                // Simplifies to salt = mix + salt - value, modulo 2^32; with salt 10, mix 4 and
                // value 3 it gives 11.
                salt -= salt - mix - (salt - value);
            }
            state = state - (state - salt - Integer.rotateRight(salt, mix & 0x1f)) - (seed + mix) * 203;
            result[index] = Integer.rotateLeft(mix, 2) ^ state ^ salt;
        }
        return result;
    }

    /**
     * Scrambles one int: mixed is fixed after the first line, and two rounds, rotating mixed by 0
     * and then 1, decide whether mix or spread absorbs it.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 909441920;
        int salt = reverse ^ 0x3634fb80;
        int step = salt - (salt + 909441920 ^ salt * mixed);
        int spread = step - ((0x3634fb80 | step) ^ 0x80) + 909441920 * mixed - (909441920 + mixed);
        for (int round = 0; round < 2; round++) {
            if (Integer.rotateRight(mixed, round & 0x1f) < spread) {
                mix -= (Integer.reverseBytes(mixed) ^ mix) + (mixed ^ mix);
            } else {
                spread -= (mixed | spread) ^ mixed & 0x23e ^ spread >> (spread & 0x1f);
            }
        }
        return mixed ^ Integer.rotateLeft(mix, 18) ^ spread;
    }

    /**
     * Same contract as prefixKeys, a LinkedHashMap in source order under prefix + key + hex tag
     * with nulls turned into text, but state is chained multiplicatively through each key's hash,
     * so a tag depends on the keys that came before it.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909441716;
        int salt = bitCount ^ 0x3634fab4;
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
            state = state * mix + (state + hashCode) * 11;
            // Unsigned shift then signed comparison with mix: either the key's hash and salt go
            // into state, or mix is rebuilt from salt and state.
            if (state >>> (state & 0x1f) <= mix) {
                state ^= hashCode + salt;
            } else {
                mix = (mix + salt) * 693 + (state + 1);
            }
            Integer.rotateLeft(state, mix & 0x1f);
            int shifted = state >> (salt & 0x1f);
            mix = shifted + ((state | state) ^ state & 0x29f ^ (shifted + state) * 889);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 22) - salt ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Merges two ints; first also scales mix and sets the rotation distance, so swapping the
     * arguments generally changes the result.
     */
    public int mergeInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x3634fac6;
        int mix = 909441734 - salt * first;
        for (int round = 0; round < 4; round++) {
            // On round 0 the shift is by zero, the two sides are equal and the else branch runs;
            // on rounds 1 to 3 the test holds exactly when mix is negative, since an unsigned
            // shift then makes it positive.
            if (mix >>> (round & 0x1f) > mix) {
                mix -= Integer.rotateRight(mix, first & 0x1f) + (Integer.bitCount(salt) ^ salt);
            } else {
                salt ^= salt + round;
            }
        }
        int folded = mix - ((seed + mix) * 215 - mix * salt);
        // With + before ^, this is rotateLeft(folded, 24) ^ (mixed + (first + folded) * 849) ^
        // salt.
        return Integer.rotateLeft(folded, 24) ^ mixed + (first + folded) * 849 ^ salt;
    }

    /**
     * One derived int per element, at most 32; whether salt plus step exceeds the element picks
     * between a shift-based and a multiply-based new state, and state, salt and mix then carry
     * into the next element.
     */
    public int[] twistInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442208;
        int salt = reverse ^ 0x3634fca0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix ^ (Integer.highestOneBit(mix) ^ salt) + (state ^ Integer.reverseBytes(mix));
            int shift = value & 0x1f;
            int shifted = step << shift;
            int sum = salt + step;
            // sum can wrap, so a large salt and step may compare as negative and take the multiply
            // branch; for example 2^31 - 1 plus 1 wraps to Integer.MIN_VALUE.
            if (sum > value) {
                state = shifted - (shifted - value ^ salt - step);
                int stateShift = state & 0x1f;
                salt ^= Integer.rotateRight(step, stateShift) - Integer.rotateRight(state, stateShift);
            } else {
                state = sum * 579;
            }
            int spread = ((state | state) ^ state & 0x2ba) + Integer.rotateRight(salt, shift);
            int spreadShift = spread & 0x1f;
            salt = ((salt | spread) ^ spread & 0x34a) - (state >> spreadShift);
            mix = spread - (Integer.rotateLeft(spread, spreadShift) - (salt ^ salt));
            result[index] = Integer.rotateLeft(mix, 17) ^ state ^ salt;
        }
        return result;
    }

    /**
     * Fills 8 bins from the first 64 characters, read last to first: each character adds (salt &
     * 3) + 1, between 1 and 4, to one bin, so the bins sum to between n and 4n for n characters,
     * 10 to 40 for a ten-character string. A null or empty string gives eight zeros.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442262;
        int salt = bitCount ^ 0x3634fcd6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            salt += state ^ salt;
            int step = mix ^ Integer.rotateRight(state, mix & 0x1f);
            int spread = step + (Integer.bitCount(state) ^ step);
            int zero = spread - spread;
            int branch = zero & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = spread - c ^ zero;
                } else {
                    mix = spread + ((spread ^ state) + (c + salt) * 351);
                }
            } else {
                mix = spread - Integer.rotateRight(salt, salt & 0x1f);
            }
            int rounds = 4;
            // Runs four times, with next taking 3, 2, 1 and 0; rounds at zero breaks out.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += salt - seed - (salt << (mix & 0x1f));
                salt -= (state + mix) * 375 + (state + next);
                rounds = next;
            }
            counts[((Integer.rotateLeft(mix, 5) + salt ^ state) & 0x7fffffff) % 8] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Same counting contract as countKeys, trimmed item plus a hex suffix 0 to 1f, counted in a
     * LinkedHashMap in first-seen order, but the suffix comes from a chain in which the item's
     * hashCode enters salt directly.
     */
    public Map<String, Integer> tallyKeys(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442492;
        int salt = bitCount ^ 0x3634fdbc;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int rotated = Integer.rotateLeft(state, salt & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Arithmetic right shift by its own low five bits, xored back in; for rotated 0x24
                // the shift is 4, the shifted value is 0x2, and the result is 0x26.
                rotated ^= rotated >> (rotated & 0x1f);
                mix -= mix - next + Integer.rotateRight(state, state & 0x1f);
                rounds = next;
            }
            int step = state ^ ((rotated | rotated) ^ rotated & 0x25a) + (state + rotated) * 239;
            salt = step - hash + (rotated & 0x2b8 ^ (rotated | step));
            // + binds before &, so branch is (mix + step) & 3; 0 shifts mix right by the hash's
            // low five bits, 1 rewrites step, 2 rewrites mix and 3 rewrites salt.
            int branch = mix + step & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        salt = mix >> (step & 0x1f) ^ hash * mix;
                    } else {
                        mix ^= mix * step ^ (seed + mix) * 953;
                    }
                } else {
                    step -= step - mix ^ step - seed;
                }
            } else {
                mix >>>= hash & 0x1f;
            }
            state = step ^ (Integer.reverse(seed) ^ salt);
            mix -= (seed + state) * 385 ^ (salt ^ state);
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 6) ^ state ^ salt) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Hashes a pair; the branch depends on first alone through its low two bits, and first also
     * enters step and the product feeding folded, so the two arguments play different roles.
     */
    public int pairHash(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 909442545;
        int salt = bitCount ^ 0x3634fdf1;
        int branch = (0x3634fdf1 ^ first) & 3;
        if (branch != 0) {
            if (branch != 1) {
                salt -= mixed - seed - ((salt | mixed) ^ salt & 0x63);
            } else {
                mixed = Integer.rotateLeft(salt, first & 0x1f);
            }
        } else {
            mix = 909442545 + (salt * mixed + salt * first);
        }
        int step = salt - (salt - first ^ mixed - mixed);
        int current = seed;
        int spread = step ^ mixed >>> (current & 0x1f);
        int folded = mixed - current + (first + mix) * 665;
        for (int round = 0; round < 2; round++) {
            // Two rounds; folded and spread stay fixed, so only mix changes from one round to the
            // next.
            mix ^= (mix + mix) * 15 ^ (folded + spread) * 429;
        }
        return Integer.rotateLeft(mix, 1) - spread ^ folded;
    }

    /**
     * One derived int per element, at most 32, with salt, mix and state carried forward.
     */
    public int[] stirInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442512;
        int salt = bitCount ^ 0x3634fdd0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if ((state ^ value) >= state) {
                salt = (salt + state) * 837 ^ mix - state;
            } else {
                Integer.reverseBytes(value);
            }
            int step = (mix ^ value) - (salt + mix);
            int current = seed;
            int spread = salt + step * current;
            // spread - (spread - step) reduces to step modulo 2^32, so salt takes the value of
            // step.
            salt = spread - (spread - step);
            // Equivalent to mix = mix - (seed ^ mix); seed is read again each element but does not
            // change during the call.
            mix -= current ^ mix;
            // Parsed as step ^ (step - mix).
            state = step ^ step - mix;
            result[index] = Integer.rotateLeft(mix, 2) ^ state ^ salt;
        }
        return result;
    }

    /**
     * Folds at most 16 rows of at most 16 cells into one long; rows may differ in length, null
     * rows are skipped without changing the state, and each row is read from its last kept cell
     * back to its first. A null or empty matrix returns a value built from the seed alone.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442447;
        int salt = reverse ^ 0x3634fd8f;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // width - 1 - column walks the kept cells right to left; for a 20-cell row it
                    // reads cells 15 down to 0.
                    int value = cells[width - 1 - column];
                    int current = seed;
                    mix ^= salt + current;
                    int step = state + (current * salt ^ ((mix | mix) ^ mix & 0x2b6));
                    // Four rounds; step - step is zero, so each round sets salt -= mix ^ salt and
                    // then mixes salt + step into mix.
                    for (int round = 0; round < 4; round++) {
                        salt -= mix ^ salt ^ step - step;
                        mix ^= salt + step;
                    }
                    int branch = mix + mix & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                step ^= (step ^ mix) - (salt ^ salt);
                            } else {
                                mix -= step << (salt & 0x1f) ^ (salt + value) * 515;
                            }
                        } else {
                            mix += (step | step) ^ step & 0x147;
                        }
                    } else {
                        salt += seed + step - (step - step);
                    }
                    // With cell value v, state becomes step - (v + step) * 107, carrying the cell
                    // into the next cell's step.
                    state = step - (value + step) * 107;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 11) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same gcd-based result as euclidMix, with the two Euclid operands offset by low bytes of
     * folded and salt instead of mixed and mix.
     */
    public long euclidFold(int first, int second) {
        int mixed = first ^ second ^ seed;
        int step = 0x3634fbad ^ Integer.bitCount(mixed);
        Integer.rotateLeft(step, 13);
        int current = seed;
        int spread = step - current + (mixed ^ current);
        int salt = Integer.reverseBytes(current) ^ spread;
        int folded;
        // spread - first wraps, so this is not exactly first <= 0; for first 0 it is true, for
        // first 5 it is false unless the subtraction overflows.
        if (spread - first >= spread) {
            folded = mixed ^ ((salt | spread) ^ salt & 0x168);
            salt ^= folded >> (seed & 0x1f);
        } else {
            folded = mixed + (salt + first);
        }
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (salt & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(salt, 11) ^ spread);
            }
            right = previous % left;
        }
    }

    public int spreadInt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int mix = 909441987;
        int salt = reverse ^ 0x3634fbc3;
        int shifted = Integer.rotateRight(mixed, seed & 0x1f) + (mixed >>> (mixed & 0x1f));
        // Compares a fixed rotation of the starting constant with salt, which depends on seed ^
        // value; one branch rewrites salt and the other rebuilds mix.
        if (Integer.rotateLeft(909441987, 3) >= salt) {
            int sum = salt + (salt + value);
            salt = sum - (Integer.reverseBytes(sum) ^ shifted);
        } else {
            mix = 0x3634fbc3 ^ ((salt | value) ^ salt & 0x25d);
        }
        int step = mix + value;
        int spread = salt ^ mix * step - Integer.rotateRight(mix, value & 0x1f);
        for (int round = 0; round < 2; round++) {
            // Two rounds; step and spread stay fixed, so mix drops by the same amount each round.
            mix = mix - (step + step) - ((step >> (step & 0x1f)) + (Integer.bitCount(spread) ^ spread));
        }
        // + and - bind before ^, so this is step ^ (rotateLeft(mix, 31) - spread).
        return step ^ Integer.rotateLeft(mix, 31) - spread;
    }

    /**
     * Same contract as prefixKeys, a LinkedHashMap in source order under prefix + key + hex tag
     * with nulls as text, but salt, mix and state all carry across entries and the key hash is
     * mixed in over three rounds.
     */
    public Map<String, String> markKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 909441862;
        int salt = reverseBytes ^ 0x3634fb46;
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
            salt -= Integer.reverse(salt) ^ state;
            mix -= (seed + state) * 121 - (Integer.bitCount(mix) ^ state);
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(mix, mix & 0x1f);
                salt ^= (Integer.reverse(mix) ^ state) - mix * salt;
            }
            for (int round = 0; round < 3; round++) {
                // state is overwritten every round, so only the third round's value, from that
                // round's salt, the fixed mix and the hash, reaches the line after the loop.
                state = (salt >>> (hashCode & 0x1f)) - (mix ^ hashCode);
                salt ^= ((salt | round) ^ salt & 0x6b) - Integer.rotateRight(salt, salt & 0x1f);
            }
            state ^= salt + hashCode + (hashCode + state);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 24) ^ state ^ salt),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int branchHash(int value) {
        int mixed = seed ^ value;
        int mix = (909442106 + value) * 663 + (Integer.bitCount(mixed) ^ 0x3634fc3a ^ Integer.reverse(seed));
        int salt = mixed ^ (mixed ^ mixed) + (909442106 + mix) * 869;
        // Parsed as ((salt | mix) ^ (salt & 0xf5)) & 3, giving 0 to 3; base keeps its starting
        // constant except on branch 2.
        int branch = ((salt | mix) ^ salt & 0xf5) & 3;
        int base = -1380172808;
        if (branch != 0) {
            if (branch == 1) {
                mix -= 83;
            } else if (branch == 2) {
                base = -1380172808 - (Integer.rotateLeft(mix, seed & 0x1f) + (Integer.bitCount(mix) ^ 0xadbc3bf8));
            } else if (branch == 3) {
                mix += Integer.rotateRight(-1380172808, 24);
            } else {
                salt ^= -1380172808 << (value & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
        } else {
            salt ^= ((salt | salt) ^ salt & 0x196) + (mix ^ salt);
        }
        // Returns (rotateLeft(base + (base ^ mix), 21) + mix) ^ salt.
        return Integer.rotateLeft(base + (base ^ mix), 21) + mix ^ salt;
    }

    public long euclidBlend(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 909442464;
        int salt = reverse ^ 0x3634fda0;
        // salt - (salt - 909442464) cancels to 909442464 modulo 2^32, so step starts at that
        // constant whatever salt is.
        int step = salt - (salt - 909442464);
        for (int round = 0; round < 4; round++) {
            int current = seed;
            // mixed is rotated from step when step - seed equals the round number, and otherwise
            // xored with seed ^ mixed, which leaves it equal to seed.
            if (step - current == round) {
                mixed = Integer.rotateRight(step, step & 0x1f);
            } else {
                mixed ^= current ^ mixed;
            }
        }
        for (int round = 0; round < 4; round++) {
            int current = seed;
            // The conditional operator binds loosest, so mix gains either (step | first) ^ (step &
            // 0x3e4) or seed ^ mix, depending on whether mixed + seed equals step.
            mix += mixed + current == step ? (step | first) ^ step & 0x3e4 : current ^ mix;
        }
        int spread = step - (mix ^ first);
        int folded = mix + ((seed + spread) * 71 - (mixed + mixed));
        // As in euclidMix, the long widening and the + 1 keep both operands positive for Euclid's
        // loop.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 23) ^ spread);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 characters, read last to first, into runs that end where bits 0 and 2 of
     * the mixed word are both clear; runs hold reversed text, none is empty, and null text gives
     * an empty list.
     */
    public List<String> splitRuns(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442272;
        int salt = bitCount ^ 0x3634fce0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            // Parsed as (mix + c) & 3: 1 updates state, 2 resets salt, 3 rebuilds mix from state
            // and salt, and 0 stirs mix with salt.
            int branch = mix + c & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state += Integer.rotateLeft(state, seed & 0x1f) + ((state | mix) ^ state & 0x3b0);
                } else if (branch == 2) {
                    salt = Integer.reverseBytes(seed) ^ mix;
                } else {
                    mix = Integer.bitCount(state) ^ state;
                    mix += state ^ salt;
                }
            } else {
                mix += salt * mix - (mix >> (mix & 0x1f));
            }
            salt ^= mix - mix;
            int current = seed;
            mix = mix ^ salt - current + ((state | c) ^ state & 0x5e) ^ (salt + state) * 875
                    + Integer.rotateLeft(state, current & 0x1f);
            buf.append(c);
            if (((Integer.rotateLeft(mix, 13) ^ state ^ salt) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Fills three bins from the first 64 characters, read last to first, each character adding 1
     * to 4, so the bins sum to between n and 4n for n characters.
     */
    public int[] histogramInts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442422;
        int salt = reverse ^ 0x3634fd76;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] hist = new int[3];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int shift = c & 0x1f;
            int shifted = state >> shift;
            int step = salt - ((salt | mix) ^ salt & 0x21f);
            // The character's low five bits set the shift, and the two bits that land at the
            // bottom pick one of four updates, 0 to 3; for A (65) the shift is 1.
            int branch = step >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= Integer.rotateRight(step, step & 0x1f) ^ (step + c) * 897;
                        } else {
                            step = step & 0x1c1 ^ (step | mix);
                        }
                    } else {
                        step += c;
                    }
                } else {
                    mix += step;
                }
            } else {
                mix = shifted - c;
            }
            Integer.reverseBytes(mix);
            for (int round = 0; round < 4; round++) {
                step ^= shifted >> (mix & 0x1f);
            }
            state = shifted ^ (step >> (mix & 0x1f)) + (c + step) * 297;
            salt = (step | mix) ^ mix & 0x19a;
            // Masking the sign bit keeps the bin index in 0..2.
            hist[((Integer.rotateLeft(mix, 20) ^ state ^ salt) & 0x7fffffff) % 3] += (salt & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 64 characters of text in order; the parameter salt shadows the field of that
     * name and is mixed into the seed first, so different salt arguments start the same text from
     * different states. Null text skips the loop and the result comes from the seed and salt
     * alone.
     */
    public int hashWithSeed(String text, int salt) {
        int s = this.seed ^ salt;
        int ex = 897383754;
        int ac = Integer.bitCount(s) ^ 0x357cfd4a;
        int len = (text == null) ? 0 : text.length();
        int limit = Math.min(len, 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Four rounds counting r from 4 to 1; each either takes ac * ac out of s or adds (ac +
            // r) * 199 to ex, depending on a signed comparison of a self-rotated ac with s.
            for (int r = 4; r > 0; r--) {
                if (Integer.rotateLeft(ac, ac & 31) > s) {
                    s -= (ac * ac);
                } else {
                    ex += (ac + r) * 199;
                }
            }
            ac = ac + ex;
            int t = (ex - s) - (ch + ac);
            // ex - (ex - t) reduces to t, so ex takes the value of t.
            ex -= ex - t;
            s = t ^ (t - ac);
        }
        // Parsed as (rotateLeft(ex, 5) + ac) ^ s.
        return Integer.rotateLeft(ex, 5) + ac ^ s;
    }

    /**
     * Encodes up to the first 64 characters, in order, as printable characters from space (32) to
     * underscore (95): each output is six mixed bits plus 32. Output length equals the capped
     * input length, and null gives an empty string.
     */
    public String mixText(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfafb;
        int c = 897383163;
        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);

            int t = (a + b) - ch;
            int d = (t ^ t) - Integer.rotateRight(c, t & 31);

            if (c * c == 11) {
                d = c >>> (ch & 31);
            } else {
                c -= d - b * d;
            }

            // With & before ^, the inner term is (b | d) ^ (b & 0x3d0).
            int v = c - ((b + ch) - ((b | d) ^ b & 0x3d0));
            c = v + ((v << (v & 31)) - (this.seed + d) * 559);
            // Parsed as (rotateRight(b, b & 31) - (d - ch)) ^ d.
            a = Integer.rotateRight(b, b & 31) - (d - ch) ^ d;

            int w = ((Integer.rotateLeft(c, 14) - b) ^ a) & 63;
            sb.append((char) (w + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per element, at most 32, then sorts those derived values ascending, or
     * descending when the flag is set; the inputs themselves are not sorted or returned.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfcd9;
        int c = 897383641;
        int len = (values == null) ? 0 : values.length;
        int size = Math.min(len, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int cur = values[idx];
            Integer.rotateRight(b, a & 31);

            for (int i = 0; i < 4; i++) {
                b += (this.seed | a) ^ a & 0x33e;
            }

            // Each element enters c here; b and a carry over, so the derived value depends on
            // earlier elements too.
            c = c ^ (c + cur) * 965 ^ (b + a) * 609;
            a = a + (b - cur);
            int val = c ^ ((Integer.rotateRight(a, (b & 31)) - (c - c)) );
            c = val;

            out[idx] = ((Integer.rotateLeft(c, 16) + b ^ a) );
        }

        // Insertion sort: each key moves left past larger elements (smaller when descending), and
        // the strict comparisons keep equal values in their derived order. For 5, 2, 9 ascending,
        // 2 moves in front of 5 and 9 stays, giving 2, 5, 9.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Runs x through a new HashMixer12's mixValue before mixing it with the seed; a switch on the
     * low two bits of (c + seed) * 805 then adjusts e or c.
     */
    public int mixInt(int x) {
        HashMixer12 hm = new HashMixer12();
        x = hm.mixValue(x);

        int a = x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfb15;
        int e = 897383189;
        int c = b + (a - 897383189 - ((b | a) ^ b & 0x3b9));
        int d = a - Integer.rotateLeft(a, a & 31);

        // The mask yields 0 to 3, so default handles the value 3.
        switch (((c + this.seed) * 805) & 3) {
            case 0:
                e = 897383189 + (this.seed + d - ((0x357cfb15 | c) ^ 0x101));
                break;
            case 1:
                c = c + 897383189 + Integer.rotateLeft(897383189, this.seed & 31);
                break;
            case 2:
                c = c + Integer.rotateLeft(c, d & 31);
                break;
            default:
                c = c - ( (d + d) * 961 + (this.seed ^ d) );
        }

        a = e - Integer.rotateRight(d, d & 31);
        b = c + (Integer.reverse(d) ^ a);
        return d ^ (Integer.rotateLeft(a, 20) + b);
    }

    /**
     * Splits the first 64 characters, read last to first, into tokens that end wherever the low
     * bit of the cut word is zero; tokens hold reversed text, none is empty, and null input gives
     * a zero-length array.
     */
    public String[] tokenize(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfc87;
        int c = 897383559;
        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            int v = c ^ b << (this.seed & 31);
            a = a + ((b ^ Integer.lowestOneBit(b)) + (b + ch) * 331);

            // Compares reversed a xor v with 23 as signed ints; the true branch rewrites both c
            // and a, the false branch only c.
            if ((Integer.reverse(a) ^ v) >= 23) {
                c = v ^ a * v;
                a = a - ((this.seed ^ a) ^ (this.seed + b) * 43);
            } else {
                c = v - (v ^ a);
            }

            b = (a + this.seed) * 945;

            // append returns the same builder, so the reassignment keeps cur pointing at it.
            cur = cur.append(ch);
            int cut = (a ^ b) ^ Integer.rotateLeft(c, 19);

            if ((cut & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one byte per position, at most 32, from a chain seeded by key ^ seed; x, a and b
     * carry from one position to the next.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int a = Integer.reverseBytes(x) ^ 0x357cfcc1;
        int b = 897383617;
        int len = (data == null) ? 0 : data.length;
        int limit = Math.min(len, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte v = data[i];

            for (int r = 0; r < 3; r++) {
                a = a + (a + b) * 153;
            }
            for (int r = 0; r < 3; r++) {
                b = this.seed + x + (a + a);
            }

            a = a + (x - x);

            int t = Integer.rotateLeft(b, x & 31) ^ ((b | b) ^ b & 0x1b9);
            x = t - (a ^ b ^ Integer.rotateLeft(t, b & 31));

            int tmp = (Integer.rotateLeft(b, 3) - a) ^ x;
            // The byte cast keeps the low 8 bits of tmp.
            out[i] = (byte) tmp;
        }

        return out;
    }

    /**
     * Builds a running xor: res[i] is the xor of the packed words for elements 0 to i, so res[1] ^
     * res[0] recovers the second word. Only the low five bits of each value are read.
     */
    public long[] prefixXorLongs(int[] values) {
        int p1 = this.seed;
        int p2 = Integer.reverseBytes(p1) ^ 0x357cfbf3;

        int inLen = (values == null) ? 0 : values.length;
        int limit = Math.min(inLen, 32);
        long[] res = new long[limit];

        long carry = 0L;

        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];

            p2 = p2 - (p1 + p2) * 719;

            int bits = v & 31;
            Integer.rotateLeft(p1, bits);

            int mixB = (p2 >>> bits) - ((Integer.bitCount(p1)) ^ p2);

            int mixA;
            // p1 - seed equals p1 only when seed is 0, so a nonzero seed takes the first branch
            // for every element and a zero seed the second.
            if (p1 - this.seed != p1) {
                mixA = (p1 | mixB) ^ mixB & 0x32e;
                Integer.reverseBytes(mixA);
            } else {
                mixA = mixB ^ (p2 + mixB) * 233 - (p1 >> (p2 & 31));
            }

            p1 = (mixA | p2) ^ mixA & 0x2d0;

            // High word (rotateLeft(mixA, 16) ^ p1 ^ p2), low word mixA masked to 32 unsigned
            // bits.
            carry ^= (long) (Integer.rotateLeft(mixA, 16) ^ p1 ^ p2) << 32 ^ mixA & 0xFFFFFFFFL;
            res[idx] = carry;
        }

        return res;
    }

    /**
     * Same running-xor output as prefixXorLongs, out[i] being the xor of packed words 0 to i, but
     * built from a chain in which the element also enters r directly.
     */
    public long[] accumulateLongs(int[] values) {
        int p = this.seed;
        int q = Integer.reverseBytes(p) ^ 0x357cfc54;
        int r = 897383508;

        int len = (values == null) ? 0 : values.length;
        int limit = Math.min(len, 32);

        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            int bits = v & 31;
            int u = (p >> bits) - (q - p);

            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(p, j & 31) >= j) {
                    u = u - (p >> (this.seed & 31));
                } else {
                    r = r + ((p - p) - ((r | j) ^ r & 0x1d8));
                }
            }

            int t = (Integer.rotateLeft(r, bits) - (p + u)) ^ r;
            // Parsed as (t - v) ^ t.
            r = t - v ^ t;
            q = (p ^ u) - ((u | u) ^ u & 0x24e);

            // Four passes; each either folds q and r into p or resets q from p shifted by the
            // seed's low five bits, depending on whether q with its 0x245 bits cleared differs
            // from r.
            for (int k = 0; k < 4; k++) {
                if (((q | q) ^ q & 0x245) != r) {
                    p = p ^ (q + r - (Integer.highestOneBit(r) ^ q));
                } else {
                    q = p >>> (this.seed & 31);
                }
            }

            p = p + (r >> bits);

            acc ^= (long) (Integer.rotateLeft(r, 18) + q ^ p) << 32 ^ r & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Buckets up to 32 values under keys 0 to 5 in a TreeMap, ascending by key with only used keys
     * present; each entry is the value xored with the b computed for it, and each list keeps input
     * order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x357cfc1e;
        int c = 897383454;

        int len = (nums == null) ? 0 : nums.length;
        int limit = Math.min(len, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int v = nums[i];

            c = c ^ (b + a) ^ (Integer.reverse(v) ^ a) + (b + b);
            int t = a << (c & 31);
            b = b + (Integer.rotateLeft(c, this.seed & 31) + ((t | c) ^ t & 0x39d));

            // An arithmetic shift of b by its own low five bits, compared signed with c, chooses
            // whether b is reduced by a rotated t or replaced by c squared.
            if ((b >> (b & 31)) > c) {
                b = b - Integer.rotateLeft(t, t & 31);
                t = t + v + (c ^ v);
            } else {
                b = c * c;
            }

            a = t ^ c - t;

            int w = ((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(w);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(w, list);
            }

            list.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Encodes the first 64 characters, read last to first, into printable characters 32 to 95, one
     * per input character, so output positions mirror the input; null gives an empty string.
     */
    public String encode(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cf9b6;
        int c = 897382838;

        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            c = c ^ (c >>> (a & 31));

            // (a ^ seed) & 3 selects one of the four listed cases.
            switch ((a ^ this.seed) & 3) {
                case 0:
                    c = c & 0x208 ^ (c | b);
                    c ^= Integer.reverse(b) ^ b;
                    break;
                case 1:
                    a ^= ch + a ^ ((c | a) ^ c & 0x12f);
                    break;
                case 2:
                    c = c + ((c >>> (ch & 31)) ^ (this.seed + b));
                    break;
                case 3:
                    c ^= a >>> (this.seed & 31) ^ (a + c) * 77;
                    break;
                default:
                    a -= b;
            }

            b += c * b;

            c = (b + a) * 21;
            // Four rounds that each add a masked term and b to c and multiply by 885, wrapping.
            for (int i2 = 0; i2 < 4; i2++) {
                c = (c + ((c | a) ^ c & 0x2c7) + b) * 885;
            }

            int h = ((Integer.rotateLeft(c, 29) + b) ^ a) & 63;
            out.append((char) (h + 32));
        }

        return out.toString();
    }

    /**
     * Returns the last index, among the first 32, whose tag equals key, or -1; a and b carry
     * between positions and both take in the element, so a tag depends on all earlier elements.
     */
    public int lookupIndex(int[] data, int key) {
        int x = this.seed ^ key;
        int a = Integer.reverse(x) ^ 0x357cfcc7;
        int b = 897383623;

        int len = (data == null) ? 0 : data.length;
        int limit = Math.min(len, 32);

        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = data[i];

            int c = a ^ ((a << (a & 31)) ^ (x - a));

            for (int j = 0; j < 2; j++) {
                // c ^ c is zero and - binds before ^, so each pass sets c to (x - v) + (b ^ j);
                // the second pass overwrites the first, leaving (x - v) + (b ^ 1).
                c = (c ^ c ^ x - v) + (b ^ j);
            }

            a = c + c * v;

            int d = b - (Integer.lowestOneBit(b) ^ b);
            b = (d + v) * 201 ^ d >> (x & 31);

            int tag = (Integer.rotateLeft(b, 7) ^ x) ^ a;
            if (tag == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Encodes the first 64 characters, read last to first, as printable characters 32 to 95, one
     * per input character; a, b and c carry forward, so each output depends on the characters
     * processed before it.
     */
    public String scramble(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x357cfd5a;
        int c = 897383770;

        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            b ^= Integer.rotateLeft(c, ch & 31);
            int bb = b | b;
            int d = a ^ (b & 0x92 ^ bb ^ b - b);
            int e = d ^ d * d;
            int f = c + Integer.rotateRight(e, b & 31);
            int g = e - (e - f - (Integer.lowestOneBit(f) ^ f));

            // With & first, the test is ((f | b) ^ (f & 0x3c6)) == f; when it holds f is rebuilt
            // from seed-based products, otherwise g absorbs the character.
            if (((f | b) ^ f & 0x3c6) == f) {
                int t = f ^ ((b + this.seed) * 893 ^ (b + this.seed) * 317);
                int bits = Integer.bitCount(this.seed) ^ t;
                f = Integer.rotateRight(t, this.seed & 31) ^ bits;
            } else {
                g -= f - ch - (this.seed ^ b);
            }

            c = f - ((bb ^ b & 0x1a5) + (g + b));
            a = g ^ (ch + b) * 233;

            int k = ((Integer.rotateLeft(c, 23) ^ a ^ b) & 63) + 32;
            out.append((char) k);
        }

        return out.toString();
    }

    /**
     * Same contract as lookupIndex: the last of the first 32 positions whose tag equals key, or -1
     * when none does or the array is null or empty.
     */
    public int searchIndex(int[] input, int key) {
        int a = seed ^ key;
        int b = Integer.reverse(a) ^ 0x357cfa48;
        int c = 897382984;

        int len = (input == null) ? 0 : input.length;
        int limit = Math.min(len, 32);

        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = input[i];

            // (b + seed) * 95 wraps before being compared with a; on a mismatch c and a absorb the
            // element, on a match b becomes 2 * b - a.
            if ((b + this.seed) * 95 != a) {
                c = c ^ ((c * b) ^ ((a | a) ^ a & 0x252));
                a = a + (b - v);
            } else {
                b = b + (b - a);
            }

            int d = c - (Integer.highestOneBit(c) ^ c);
            c = d ^ ((b + v) * 627 ^ (b ^ d));
            b = b + ((v ^ b) - ((c | a) ^ c & 0x306));

            int tag = (Integer.rotateLeft(c, 23) ^ (a ^ b));
            if (tag == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Folds at most 16 rows of at most 16 cells into one long, skipping null rows and reading each
     * row right to left like foldMatrix, with a different mixing chain.
     */
    public long hashMatrix(int[][] mat) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0x357cfa60;
        int z = 897383008;

        int rows = (mat == null) ? 0 : mat.length;
        rows = Math.min(rows, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = mat[r][cols - 1 - c];
                int mix = (z + y) * 557 ^ (this.seed + z);
                for (int i = 4; i > 0; i--) {
                    y = y + (mix - val ^ (mix >> (this.seed & 31)));
                    // z - (z - i) reduces to i, so z leaves this loop as 1 whatever it held
                    // before.
                    z = z - (z - i);
                }
                x = ((z ^ Integer.highestOneBit(y)) - (y + z) * 361 ^ (mix));
                y = y + (((z | y) ^ y & 0x1be) - (y >>> (val & 31)));
                z = x - y;
            }
        }

        // a is z as an unsigned 32-bit value; b is a sign-extended int, but shifting it left by 32
        // drops the extension, so the result is high word ((rotateLeft(z, 30) - y) ^ x) and low
        // word z.
        long a = (z & 0xFFFFFFFFL);
        long b = (Integer.rotateLeft(z, 30) - y ^ x);
        return (b << 32) ^ a;
    }

    /**
     * Fills twelve bins from the first 64 characters, read last to first; each character adds (y &
     * 3) + 1, from 1 to 4, to one bin, so for n characters the bins sum to between n and 4n.
     */
    public int[] histogramHash(String input) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x357cfc14;
        int z = 897383444;

        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);

        int[] bins = new int[12];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            for (int t = 4; t > 0; t--) {
                y = (y ^ (this.seed * z ^ Integer.rotateRight(z, y & 31)));
                x = x + (Integer.highestOneBit(z) ^ z);
            }

            // The character enters through its lowest set bit; A (65) gives 1 and B (66) gives 2.
            z = z - (Integer.lowestOneBit(ch) ^ z ^ Integer.rotateRight(y, y & 31));
            x = x + (this.seed * z);
            z = z + (((x ^ x)));

            // Masking the sign bit keeps idx non-negative, so idx % 12 is a valid bin.
            int idx = (Integer.rotateLeft(z, 15) - y ^ x) & 0x7fffffff;
            int bin = idx % 12;
            bins[bin] = bins[bin] + ((y & 3) + 1);
        }

        return bins;
    }

    /**
     * Derives one int per element, at most 32, then selection-sorts those derived values,
     * ascending or descending by the flag; the inputs are not returned.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int u = this.seed;
        int v = Integer.reverse(u) ^ 0x357cfb3c;
        int w = 897383228;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = arr[i];
            int[] sh = new int[]{Integer.rotateLeft(v, v & 31), u >>> (v & 31)};

            for (int k = 0; k < 2; k++) {
                w = w + ((u >> (sh[k] & 31)) + (u - w));
            }

            int sum = u + w;

            // Masked to 0 to 3, so the four listed cases cover every outcome.
            switch ((sum * 507) & 3) {
                case 0:
                    w = w - (v + w + (w ^ u));
                    break;
                case 1:
                    u = u ^ (Integer.reverseBytes(val) ^ v) + sum * 819;
                    break;
                case 2:
                    u = u + ((this.seed + w) * 49 + (v >> (v & 31)));
                    break;
                case 3:
                    v = w * w;
                    break;
                default:
                    u = u - (this.seed * v);
            }

            w = w + (Integer.highestOneBit(w) ^ v);
            // Both operands are the same expression, so v is 0 after this line and the later v
            // terms add nothing.
            v = (v + (w - val)) ^ (v + (w - val));
            u = ((u + ((w + v) - (w * val))) * val) - (v >> (val & 31));

            out[i] = (Integer.rotateLeft(w, 10) + v) ^ u;
        }

        // Each pass finds the smallest remaining value (largest when descending) in positions i
        // onward and swaps it into i. For 3, 1, 2 ascending the passes give 1, 3, 2 and then 1, 2,
        // 3.
        for (int i = 0; i < out.length; i++) {
            int minOrMax = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean swap = descending ? (out[j] > out[minOrMax]) : (out[j] < out[minOrMax]);
                if (swap) minOrMax = j;
            }
            int tmp = out[i];
            out[i] = out[minOrMax];
            out[minOrMax] = tmp;
        }

        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, into printable characters 32 to 95; the
     * character enters through the rotation distance ch & 31 applied to c.
     */
    public String encodeText(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfc7f;
        int c = 897383551;

        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            int u = a + this.seed;
            int w = (b + (Integer.rotateRight(c, ch & 31) ^ u));
            a = ((w + w) * 983 + (a ^ Integer.lowestOneBit(this.seed)));

            // Three passes adding w + 3, w + 2 and w + 1, a total of 3 * w + 6; for w 10 that is
            // 36.
            for (int k = 3; k > 0; k--) {
                a = a + (w + k);
            }

            b = a * c;

            int tag = ((Integer.rotateLeft(c, 19) + b) ^ a);
            tag = tag & 63;

            out.append((char) (tag + 32));
        }

        return out.toString();
    }

    /**
     * One derived int per element, at most 32; q carries forward and the element enters m through
     * its highest set bit.
     */
    public int[] transformInts(int[] arr) {
        int m = this.seed;
        int p = Integer.bitCount(m) ^ 0x357cf9b6;
        int q = 897382838;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = arr[i];

            if (((m + p) * 269) > m) {
                q = q ^ (q - this.seed);
            } else {
                m = m + ((p >>> (p & 31)) - (m + this.seed));
            }

            Integer.rotateLeft((m + (m << (m & 31)) - (p << (val & 31))) + (p << (q & 31)), this.seed & 31);
            // Integer.highestOneBit keeps only the top set bit of val, so 12 and 15 both
            // contribute 8; negative values contribute Integer.MIN_VALUE and 0 contributes 0.
            m = (this.seed * q + (Integer.highestOneBit(val) ^ q));

            out[i] = (Integer.rotateLeft(q, 4) - p) ^ m;
        }

        return out;
    }

    /**
     * Builds a running difference: out[i] equals 0 minus the sum of the packed words for elements
     * 0 to i, wrapping modulo 2^64.
     */
    public long[] checksumLongs(int[] arr) {
        int s = this.seed;
        int t = Integer.reverseBytes(s) ^ 0x357cfd11;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);

        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int val = arr[i];

            int w = s + (897383697 + t + (Integer.reverse(this.seed) ^ t));
            int u = t + (t >>> (w & 31) ^ ((w | this.seed) ^ w & 0x328));
            s = 0x357cfd11 ^ this.seed;

            for (int j = 3; j > 0; j--) {
                int sum = u + s;
                // u + s wraps; without overflow this holds when u is negative, and a wrapped sum
                // flips the outcome.
                if (sum < s) {
                    s = s ^ (u ^ 0x357cfd11);
                } else {
                    u = u ^ (sum - (u >>> (this.seed & 31)));
                }
            }

            t = u + (Integer.rotateRight(u, u & 31) ^ (((s | u) ^ s & 0x114)));

            // Shifts and & bind before ^, so the low word is the constant masked to 32 bits and
            // only the high word varies with s and t.
            acc -= (long) (Integer.rotateLeft(897383697, 12) ^ s ^ t) << 32 ^ 897383697 & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Mixes one int: three seed- and x-derived terms in buf are folded into acc in order, then acc
     * is combined with v1, v2 and x and rotated.
     */
    public int mix(int x) {
        int[] buf = new int[3];
        int s = this.seed ^ x;
        int acc = 897383370;
        int shift = x & 31;

        int v1 = (Integer.bitCount(s) ^ 0x357cfbca) - (897383370 * this.seed + (s >> shift));
        int v2 = s ^ Integer.rotateRight(s, this.seed & 31);

        buf[0] = ((v1 + 897383370) * 205);
        buf[1] = (Integer.rotateLeft(897383370, shift));
        buf[2] = ((v2 + 897383370) * 41);

        // Visits all three buf entries; (v1 | v1) ^ v1 & 0x21f is v1 with the 0x21f bits cleared,
        // the same for each pass.
        for (int i = 0; i < buf.length; i++) {
            acc = acc - (buf[i] ^ acc ^ ((v1 | v1) ^ v1 & 0x21f));
        }

        int r = (acc + ((Integer.bitCount(v2) ^ v1) + v1 * x) ^ ((v2 & 0x389) ^ v2) + (v2 >> (v2 & 31)));
        r = Integer.rotateLeft(r + ((x | v2) ^ v2 & 0x2bb), 20) ^ v2;

        // Parsed as r ^ (v1 - v1 * v2).
        return r ^ v1 - v1 * v2;
    }

    /**
     * Splits the first 64 characters, read last to first, into words that end where the low bit of
     * the flag is zero; words hold reversed text, none is empty, and null gives a zero-length
     * array.
     */
    public String[] splitWords(String s) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x357cfc60;
        int c = 897383520;

        int len = (s == null) ? 0 : s.length();
        int limit = Math.min(len, 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            int t = c ^ ((c | this.seed) ^ c & 0x30a) + a * c;
            int u = t ^ this.seed;
            a = u ^ ((t | u) ^ t & 0x2d);

            for (int k = 0; k < 2; k++) {
                b = (b ^ (Integer.rotateLeft(b, t & 31) ^ Integer.rotateRight(b, this.seed & 31)));
            }

            // t - (t + ch) reduces to -ch, so c becomes the negated character code, -97 for a.
            c = t - (t + ch);

            b -= (b >> (a & 31)) - ((c | a) ^ c & 0xa9);
            c += (c >>> (b & 31)) - (b + b) * 195;

            cur = cur.append(ch);

            int flag = (Integer.rotateLeft(c, 5) - b) ^ a;
            if ((flag & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * One derived int per element, at most 32; p and q carry forward, and the switch decides which
     * of p, t or q changes.
     */
    public int[] mapInts(int[] arr) {
        int p = this.seed;
        Integer.reverse(p);
        int q = 897383493;

        int len = (arr == null) ? 0 : arr.length;
        int limit = Math.min(len, 32);

        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int y = q & 31;

            Integer.rotateRight(p, y);
            int d = p - this.seed;
            int e = d - (d + q - Integer.rotateRight(p, y));
            int t = e - ((e ^ this.seed) - ((q | e) ^ q & 0x39e));

            // * binds before &, so the switch value is ((q + seed) * 297) & 3; cases 0 and 1 are
            // listed and default takes both 2 and 3.
            switch ((q + this.seed) * 297 & 3) {
                case 0:
                    p = p ^ (Integer.reverse(q) ^ t);
                    break;
                case 1:
                    t = t - ((q | t) ^ q & 0x331);
                    break;
                default:
                    q = q - (this.seed ^ p ^ (Integer.bitCount(p) ^ t));
            }

            out[i] = (Integer.rotateLeft(q, 10) - t) ^ p;
        }

        return out;
    }

    /**
     * Fills 14 bins from the first 64 characters, read last to first; each character adds (c & 3)
     * + 1, from 1 to 4, to the bin picked by the masked index.
     */
    public int[] binCharacters(String input) {
        int a = this.seed;
        int c = 0x357cf9c0 ^ Integer.reverseBytes(a);

        int len = (input == null) ? 0 : input.length();
        int limit = Math.min(len, 64);

        int[] bins = new int[14];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            int t = c + c ^ a << (c & 31);
            int u = (Integer.lowestOneBit(t) ^ t) + (a + this.seed) * 383;
            t = t + ((c + this.seed) * 227 ^ c - u) + (u - (u << (this.seed & 31)));

            a = c - this.seed - (this.seed + c) * 311;
            int w = t - (Integer.rotateLeft(c, t & 31) - (c + a) * 857);

            // The sign bit is cleared so idx % 14 gives a bin from 0 to 13.
            int idx = (Integer.rotateLeft(w + ((ch | w) ^ w & 0x114 ^ ((a | ch) ^ a & 0x2a4)), 6) ^ a ^ c) & 0x7fffffff;
            bins[idx % 14] += (c & 3) + 1;
        }

        return bins;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; count is also xored into the starting s, so
     * different counts start from different states, and a negative count gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int s = this.seed ^ count;
        int b = Integer.reverseBytes(s) ^ 0x357cfb0b;
        int a = 897383179;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // The mask gives 0 to 3, so the four listed cases cover every outcome.
            switch ((Integer.highestOneBit(b) ^ a) & 3) {
                case 0:
                    s -= (a + a) * 965 ^ Integer.rotateLeft(b, this.seed & 31);
                    break;
                case 1:
                    a += Integer.rotateRight(a, i & 31) ^ this.seed + s;
                    break;
                case 2:
                    b += a << (b & 31);
                    break;
                case 3:
                    s ^= (s + s) * 679 ^ (s ^ s);
                    break;
                default:
                    a = this.seed * s ^ Integer.rotateRight(b, i & 31);
            }

            a += a >>> (this.seed & 31) ^ a << (i & 31);
            b = b + (b - a ^ b * s) - ((a + a) * 161 ^ (Integer.highestOneBit(s) ^ s));
            s += Integer.rotateLeft(b, b & 31) - (this.seed + a);

            // Four rounds, r from 4 to 1, alternately updating a from b and b from a and s.
            for (int r = 4; r > 0; r--) {
                a -= ((b | this.seed) ^ b & 0x17f) - (b ^ this.seed);
                b = (Integer.highestOneBit(this.seed) ^ a) - (b ^ s);
            }

            out.add((long) (Integer.rotateLeft(a, 13) - b ^ s) << 32 ^ a & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs, with rev counting from limit - 1 down to 0
     * and feeding the rotation test and one branch's products.
     */
    public List<Long> descendingLongs(int count) {
        int b = Integer.bitCount(this.seed ^ count) ^ 0x357cfa56;
        int a = 897382998;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;

            a -= ((a | this.seed) ^ a & 0x3bf) + (b << (this.seed & 31));
            Integer.rotateRight(b, a & 31);
            Integer.reverseBytes(b);

            int c = Integer.highestOneBit(a) ^ a;
            // Compares a rotated by rev with a stripped of its top set bit; a mismatch rebuilds c,
            // a match rebuilds b from a and rev.
            if (Integer.rotateLeft(a, rev & 31) != c) {
                c = ((c ^ (a + this.seed) * 235) + a) * 581 - (b - this.seed);
            } else {
                b = (this.seed + a) * 921 ^ (rev + a) * 979;
            }

            out.add((long) (Integer.rotateLeft(a, 9) ^ c ^ b) << 32 ^ a & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, with x, a and b chaining from one byte to the
     * next; the byte's sign-extended value enters t, u and b.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int a = Integer.reverse(x) ^ 0x357cfc92;
        int b = 897383570;

        int len = (data == null) ? 0 : data.length;
        int limit = Math.min(len, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte v = data[i];

            int t = x ^ (x + x) * 907;

            // (a ^ t) & 3 selects one of the four listed cases.
            switch ((a ^ t) & 3) {
                case 0:
                    t -= a + b;
                    break;
                case 1:
                    a ^= b - this.seed;
                    break;
                case 2:
                    b -= (Integer.reverse(a) ^ a) + (t ^ v);
                    break;
                case 3:
                    b ^= (b >> (v & 31)) - a * b;
                    break;
                default:
                    t = a >> (a & 31);
                    t -= a - this.seed;
            }

            int u = a + (a - a + (t ^ v));
            // u * u wraps, so the square can be negative and pass this test even when t is small.
            if (u * u < t) {
                u += Integer.rotateLeft(t, b & 31) - ((this.seed | b) ^ b & 0x2f4);
                t = (t + b) * 907;
            } else {
                b -= this.seed + t - (v ^ b);
            }

            a = b - u;
            x = t - ((Integer.reverseBytes(b) ^ t) - (Integer.lowestOneBit(t) ^ t));
            b ^= (b + x) * 607;

            out[i] = (byte) (Integer.rotateLeft(b, 22) - a ^ x);
        }

        return out;
    }

    /**
     * Same counting contract as countKeys: trimmed words, null as empty, plus a hex suffix 0 to
     * 1f, counted in first-seen order; the word's hashCode can enter a in each of four rounds.
     */
    public Map<String, Integer> countTagged(String[] words) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfc22;
        int c = 897383458;

        int limit = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String word = words[i];
            int h = (word == null) ? 0 : word.hashCode();

            int t = b * c ^ (this.seed + c) * 51;
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(t, a & 31) >= c) {
                    a -= a * h + (t - h);
                } else {
                    c ^= c - r + (this.seed + a) * 423;
                }
            }

            c = c - ((c + a) * 955 - (a >> (t & 31))) + (a - t - ((t | a) ^ t & 0x34));
            b = t + (this.seed + t) * 613;

            String tagged = ((word == null) ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(c, 2) - b ^ a) & 0x1f);
            Integer count = counts.get(tagged);
            // Unboxes the previous count and adds 1, or stores 1 for a key not seen yet.
            counts.put(tagged, count == null ? 1 : count + 1);
        }

        return counts;
    }

    /**
     * Returns one byte per input byte, at most 32; x and a chain forward, and each byte enters
     * through t and, on one branch, through u.
     */
    public byte[] foldBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        Integer.reverseBytes(x);

        int len = (data == null) ? 0 : data.length;
        int limit = Math.min(len, 32);
        byte[] out = new byte[limit];

        int a = 897383764;

        for (int i = 0; i < limit; i++) {
            byte v = data[i];

            int t = a ^ x + v;
            int u = x - x - (t << (t & 31));
            if ((x ^ u) == 30) {
                t = t * u ^ u - v;
            } else {
                u -= (t | x) ^ t & 0x250;
            }

            int w = x + (t >> (this.seed & 31));
            // w * t wraps; when the product is 0, u is rebuilt from w, otherwise w is zeroed by w
            // -= w.
            if (w * t == 0) {
                u = (Integer.reverse(w) ^ w) - u * t;
            } else {
                w -= w;
            }

            // w - (w + w) reduces to -w, so after a nonzero product x becomes 0.
            x = w - (w + w);
            a = (u | u) ^ u & 0x200;

            out[i] = (byte) (Integer.rotateLeft(a, 2) - u ^ x);
        }

        return out;
    }

    /**
     * Derives one int per element, at most 32, and insertion-sorts the derived values like
     * sortInts, ascending unless descending is set.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x357cfd3f;
        int c = 897383743;

        int len = (values == null) ? 0 : values.length;
        int size = Math.min(len, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int cur = values[idx];
            Integer.reverse(c);

            for (int i = 0; i < 3; i++) {
                // a - (b + a) reduces to -b, so after the three passes a holds -b whatever it held
                // before.
                a -= b + a;
            }

            int d = c - Integer.rotateLeft(c, b & 31);
            int e = b ^ Integer.rotateLeft(a, cur & 31) + b * a;

            // seed * a equals a when seed is 1 or a is 0, among other wrapping cases; then a is
            // stirred, otherwise d absorbs a rotation of a.
            if (this.seed * a == a) {
                a ^= (a + a) * 93;
            } else {
                d += Integer.rotateLeft(a, e & 31) ^ (Integer.bitCount(a) ^ d);
            }

            c = d - (Integer.lowestOneBit(e) ^ a);
            a -= (this.seed + a) * 271;
            b = e - (e + c) * 439;

            out[idx] = Integer.rotateLeft(c, 11) - b ^ a;
        }

        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds running sums: out[i] is the sum, modulo 2^64, of the packed words for elements 0 to
     * i, so out[i] - out[i - 1] recovers word i.
     */
    public long[] sumLongs(int[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x357cfb6e;
        int c = 897383278;

        int len = (values == null) ? 0 : values.length;
        int limit = Math.min(len, 32);

        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            int t = (b >>> (b & 31)) - c * a;
            int u = a + (t ^ v);
            int w = t - Integer.rotateRight(b, this.seed & 31);
            c = w - w * w;

            for (int k = 0; k < 4; k++) {
                // u * b wraps before the comparison; the branch is re-tested in each of the four
                // passes because u or c changes.
                if (u * b <= u) {
                    c += (b | b) ^ b & 0x2d7;
                } else {
                    u -= ((u | k) ^ u & 0x1c4) + (u - c);
                }
            }

            a = u - ((c | b) ^ c & 0x216 ^ (c ^ c));

            // Packs (rotateLeft(c, 7) ^ a ^ b) as the high word and c, masked to 32 unsigned bits,
            // as the low word.
            acc += (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }
}
