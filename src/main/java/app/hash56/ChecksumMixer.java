/*
 * Turns numbers, arrays, strings and byte arrays into scrambled ints, longs, strings, lists and
 * maps by stirring a few int registers with shifts, rotations, multiplications and XORs as the
 * input is walked. Every method reads the mutable seed field and none assigns it, so results
 * depend on the arguments and the current seed (mixInt also on HashMixer3), and calls may come in
 * any order. Inputs are capped: arrays at 32 elements, strings at 64 characters, grids at 16 by
 * 16, and a null array or string is treated as empty. Many long results pack two 32-bit registers,
 * one shifted into the high half and one zero-extended into the low half.
 */
package app.hash56;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash123.HashMixer3;

/**
 * Seeded mixing functions over numbers, arrays and strings.
 */
public final class ChecksumMixer {

    /**
     * Public and mutable input to every method below, so changing it between calls changes every
     * later result; no method here assigns it, and each method copies it or mixes it in afresh on
     * every call.
     */
    public int seed = 609945;

    public final long salt;

    public ChecksumMixer() {
        salt = 285463729L;
    }

    /**
     * Counts strings after tagging each one with a hex suffix taken from the register state at
     * that position, so the same text at different positions can fall under different keys. The
     * LinkedHashMap keeps keys in order of first appearance; a null array gives an empty map.
     */
    public Map<String, Integer> countHashes(String[] item) {
        int reversed = Integer.reverseBytes(seed);
        int velocity = 285463818;
        int pivot = reversed ^ 0x1103d50a;
        // Only the first 32 entries are read; a null array gives 0 iterations and the empty map
        // below.
        int modulus = item == null ? 0 : Math.min(item.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < modulus; idx += 1) {
            String payload = item[idx];
            // A null entry hashes as 0 so the mixing still runs for it.
            final int token = payload == null ? 0 : payload.hashCode();
            final int digest = pivot ^ Integer.highestOneBit(pivot) ^ (velocity + velocity) * 55;
            pivot = (((digest | digest) ^ digest & 0x17a) + (seed + velocity)) * token - (Integer.reverseBytes(token) ^ digest);
            int delta;
            // The shift uses only the low five bits of pivot, and the comparison is signed, so a
            // shift that sets the sign bit sends the step to the else branch.
            if (digest << (pivot & 0x1f) >= token) {
                final int ancient = seed;
                pivot = pivot - ancient ^ velocity - digest;
                delta = (ancient + velocity) * 47 ^ (digest ^ token);
            } else {
                delta = seed * digest ^ digest + digest;
            }
            velocity ^= delta;
            final int marker = token + digest;
            // The low two bits choose a branch; values 2 and 3 both take the default.
            switch (marker & 3) {
                case 0:
                    velocity += (digest ^ seed) + (seed + velocity) * 315;
                    break;
                case 1:
                    pivot = (pivot + velocity) * 925 ^ pivot;
                    break;
                default:
                    pivot += marker * 367 - (pivot - velocity);
                    break;
            }
            String text = item[idx];
            // Null becomes the empty string and whitespace is trimmed, so "a" and " a " share the
            // same base text.
            String normalised = text == null ? "" : text.trim();
            // Masking with 0x1f keeps the suffix in 0..31, so toHexString adds one or two
            // characters; for example 26 gives "1a", turning "abc" into the key "abc1a".
            String fingerprint = normalised + Integer.toHexString((digest ^ Integer.rotateLeft(velocity, 21) + pivot) & 0x1f);
            Integer current = result.get(fingerprint);
            // A first sighting stores 1; later ones add 1 to the stored count.
            int next = current == null ? 1 : 1 + current;
            result.put(fingerprint, next);
        }

        return result;
    }

    /**
     * Reduces up to 32 longs, read from the last kept element to the first, to one long; an empty
     * or null array returns the packed starting registers, which depend on seed alone.
     */
    public long foldLongs(long[] sample) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int velocity = 285463918;
        int pivot = reversed ^ 0x1103d56e;
        int modulus = sample == null ? 0 : Math.min(sample.length, 32);
        for (int idx = 0; idx < modulus; idx += 1) {
            long payload = sample[modulus - 1 - idx];
            // Folds the high half into the low half, so 0x0000000100000002 becomes 3.
            final int folded = (int) (payload ^ payload >>> 32);
            // The branch choice comes from pivot alone, so the element only influences the next
            // step through folded.
            final int token = Integer.rotateRight(pivot, pivot & 0x1f);
            switch (token & 3) {
                case 0:
                    pivot = state - pivot + (state << (folded & 0x1f));
                    break;
                case 1:
                    velocity = (velocity >>> (seed & 0x1f)) + ((pivot | state) ^ pivot & 0x29f);
                    break;
                default:
                    velocity = pivot - folded - (state - state);
                    break;
            }
            state ^= pivot + state;
            final int digest = velocity + (Integer.bitCount(pivot) ^ pivot);
            velocity = digest ^ state * digest + seed * state;
            // Three fixed rounds; bit feeds into state, so each round subtracts a slightly
            // different amount.
            for (int bit = 0; bit < 3; bit += 1) {
                pivot = velocity - pivot;
                state += (velocity >> (seed & 0x1f)) - (velocity - bit);
            }

            pivot += folded * velocity ^ pivot >>> (state & 0x1f);
        }

        // The high 32 bits hold rotateLeft(velocity, 5) + pivot ^ state and the low 32 bits hold
        // velocity; the 0xffffffffL mask stops a negative velocity from sign-extending into the
        // high half.
        return (long) (Integer.rotateLeft(velocity, 5) + pivot ^ state) << 32 ^ velocity & 0xffffffffL;
    }

    /**
     * Returns a scaled copy of the first 32 values, one output per input; each value is multiplied
     * by a factor between 1 and 128 and divided by |digest| + 1.
     */
    public double[] scaleDoubles(double[] bins) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int velocity = 285464193;
        int digest = reversed ^ 0x1103d681;
        int modulus = bins == null ? 0 : Math.min(bins.length, 32);
        double[] result = new double[modulus];
        for (int idx = 0; idx < modulus; idx += 1) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so for 1.0, 2.0 and
            // other values with zero low mantissa bits the token is 0.
            int token = (int) Double.doubleToLongBits(bins[idx]);
            velocity = velocity ^ Integer.highestOneBit(state) ^ (velocity + token) * 225;
            state = velocity - (state ^ ((velocity | token) ^ velocity & 0x104)) + (digest + velocity);
            // Both branches update only registers; the input value itself is scaled later, never
            // rewritten by the mixing.
            if ((seed ^ digest) == velocity) {
                velocity = velocity + Integer.rotateRight(velocity, state & 0x1f) ^ ((seed | state) ^ state & 0x2ee) + (Integer.highestOneBit(token) ^ digest);
            } else {
                digest -= (token | digest) ^ digest & 0x2ec;
            }

            // The multiplier is in 1..128 and the divisor is at least 1, so there is no division
            // by zero; taking abs of the double avoids the int overflow for Integer.MIN_VALUE. NaN
            // and infinite inputs carry through the multiplication.
            result[idx] = bins[idx] * (((Integer.rotateLeft(velocity, 20) + digest ^ state) & 0x7f) + 1.0) / (Math.abs((double) digest) + 1.0);
        }

        return result;
    }

    /**
     * Cuts the first 64 characters into pieces, walking from the last kept character to the first,
     * so joining the pieces gives that prefix reversed: "abc" splits into pieces that join to
     * "cba". Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int digest = 285463852;
        int pulse = reversed ^ 0x1103d52c;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder bucket = new StringBuilder();
        for (int idx = 0; idx < limit; idx += 1) {
            final char unit = input.charAt(limit - 1 - idx);
            // Two rounds per character; digest keeps its value from the previous character.
            for (int round = 0; round < 2; round += 1) {
                digest = Integer.rotateLeft(digest, seed & 0x1f) - pulse * state;
            }
            int current = seed;
            int shifted = pulse << (current & 0x1f);
            int mixed = digest ^ (pulse ^ shifted) - (current ^ digest);
            int rotated = Integer.rotateLeft(mixed, shifted & 0x1f) + (Integer.bitCount(shifted) ^ pulse);
            state = rotated - ((rotated << (pulse & 0x1f)) + (mixed + pulse));
            // The character is only used as a rotation amount here, so only its low five bits
            // affect the cut decision.
            digest = Integer.rotateRight(mixed, unit & 0x1f);
            // The character is appended before the cut test, so every piece added holds at least
            // one character.
            bucket.append(unit);
            int mask = Integer.rotateLeft(digest, 13) ^ state ^ pulse;
            // Cuts when bits 1 and 2 of the mask are both clear, so on average about one character
            // in four ends a piece.
            if ((mask & 6) == 0) {
                parts.add(bucket.toString());
                bucket = new StringBuilder();
            }

        }

        // Whatever is left after the last cut becomes the final piece; an empty builder is not
        // added, so no piece is empty.
        if (bucket.length() > 0) {
            parts.add(bucket.toString());
        }

        return parts;
    }

    /**
     * Mixes up to 32 longs in array order into one long; this one starts from the bit-reversed
     * seed rather than a byte-reversed one.
     */
    public long hashLongs(long[] sample) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int digest = 285464121;
        int pulse = reversed ^ 0x1103d639;
        int modulus = sample == null ? 0 : Math.min(sample.length, 32);
        for (int idx = 0; idx < modulus; idx += 1) {
            long payload = sample[idx];
            // XORs the high and low halves of the element into 32 bits.
            final int marker = (int) (payload ^ payload >>> 32);
            // The pulse terms cancel, so state becomes digest ^ marker and carries nothing else
            // over from the previous element.
            state = digest ^ marker ^ (pulse ^ pulse);
            final int shift = state & 0x1f;
            // The test is signed: a rotated value with the sign bit set is negative and takes the
            // else branch.
            if (Integer.rotateRight(state, shift) > 3) {
                digest ^= marker + state ^ (seed + pulse) * 731;
            } else {
                state = pulse >>> shift ^ state;
            }

            digest ^= digest - seed;
        }

        // Packs rotateLeft(digest, 27) ^ state ^ pulse into the high half and digest,
        // zero-extended, into the low half.
        return (long) (Integer.rotateLeft(digest, 27) ^ state ^ pulse) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Emits one printable character for each of the first 64 input characters, in input order, so
     * the result is as long as the capped input; null gives "".
     */
    public String scrambleString(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int digest = 285464452;
        int pulse = reversed ^ 0x1103d784;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder sink = new StringBuilder();
        for (int idx = 0; idx < limit; idx += 1) {
            char unit = input.charAt(idx);
            // The input character only picks the rotation of pulse, so its low five bits are what
            // enter the mix.
            int mixed = state + (state >>> (state & 0x1f) ^ Integer.rotateLeft(pulse, unit & 0x1f));
            pulse = digest - pulse;
            Integer.reverseBytes(unit);
            for (int round = 0; round < 4; round += 1) {
                // Arithmetic shift by the low five bits of digest itself, repeated four times.
                digest -= digest >> (digest & 0x1f);
            }
            // Runs with step 1 and then 0, so mixed is bumped by 1 between the two rounds.
            for (int step = 1; step >= 0; step -= 1) {
                digest ^= (mixed + digest) * 381 + (seed + pulse) * 821;
                mixed += step;
            }
            state = mixed ^ (mixed >> (digest & 0x1f)) + (Integer.highestOneBit(seed) ^ digest);
            // Masking with 0x3f gives 0..63 and adding 32 lands in 32..95, space to underscore;
            // for example 33 becomes 65, 'A'.
            sink.append((char) (((Integer.rotateLeft(digest, 3) + pulse ^ state) & 0x3f) + 32));
        }

        return sink.toString();
    }

    /**
     * Mixes two ints and the seed into one int; left also enters directly through the product that
     * starts velocity.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed);
        int bound = 285463961;
        int base = bits ^ 0x1103d599;
        int start = base + ((mixed ^ 0x1103d599) - (Integer.bitCount(seed) ^ base));
        // start - start is 0, so velocity begins as start * left with wrapping multiplication.
        int velocity = start - start ^ start * left;
        // Four rounds, remaining 3 down to 0.
        for (int remaining = 3; remaining >= 0; remaining -= 1) {
            // mixed * mixed wraps in 32 bits and can be negative; once the else branch replaces
            // bound, later rounds compare against that new bound.
            if (mixed * mixed <= bound) {
                velocity += (mixed | mixed) ^ mixed & 0x255 ^ bound - bound;
            } else {
                bound = velocity - remaining;
            }
        }

        // The final step folds in a rotated, wrapped product of velocity + mixed.
        return velocity ^ (mixed ^ ((velocity | mixed) ^ velocity & 0x220) ^ Integer.rotateLeft((velocity + mixed) * 947, 9));
    }

    /**
     * Hashes a string with a key; key ^ seed sets the starting register and its bit reversal seeds
     * digest. The loop runs once per character of the first 64.
     */
    public int hashStringSeeded(String input, int key) {
        int current = key ^ seed;
        int reversed = Integer.reverse(current);
        int velocity = 285464706;
        int digest = reversed ^ 0x1103d882;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int idx = 0; idx < limit; idx += 1) {
            input.charAt(limit - 1 - idx);
            current = Integer.rotateRight(velocity, current & 0x1f);
            int product = velocity * digest;
            // highestOneBit(product) ^ product clears the top set bit of product before it is
            // combined.
            velocity = product - (Integer.reverse(current) ^ digest ^ (Integer.highestOneBit(product) ^ product));
            digest += velocity * digest - (velocity << (current & 0x1f));
            // Three rounds per character, each folding in digest rotated by its own low five bits.
            for (int round = 0; round < 3; round += 1) {
                current += Integer.rotateRight(digest, digest & 0x1f) - (velocity ^ digest);
            }
        }

        // Combines rotateLeft(velocity, 27) + digest, then XORs in current.
        return Integer.rotateLeft(velocity, 27) + digest ^ current;
    }

    /**
     * Returns a scaled copy of the first 32 values using the same scheme as scaleDoubles: a
     * multiplier in 1..128 and a divisor of |digest| + 1.
     */
    public double[] weighDoubles(double[] series) {
        int reversed = Integer.reverse(seed);
        int velocity = 285463925;
        int digest = reversed ^ 0x1103d575;
        int modulus = series == null ? 0 : Math.min(series.length, 32);
        double[] result = new double[modulus];
        for (int idx = 0; idx < modulus; idx += 1) {
            Double.doubleToLongBits(series[idx]);
            int mixed = digest ^ velocity;
            int current = seed;
            // - binds tighter than ^, so this is velocity ^ (velocity - current).
            int difference = velocity ^ velocity - current;
            velocity = difference & 0x16e ^ (current | difference) ^ digest - current;
            int shift = mixed & 0x1f;
            for (int round = 0; round < 2; round += 1) {
                digest ^= mixed - mixed;
            }
            // Shifts mixed by its own low five bits before folding it into digest.
            digest ^= mixed << shift;
            // The multiplier takes the low seven bits of the mix plus one, and the divisor is at
            // least 1.
            result[idx] = series[idx] * (((mixed ^ Integer.rotateLeft(velocity, 29) - digest) & 0x7f) + 1.0) / (Math.abs((double) digest) + 1.0);
        }

        return result;
    }

    /**
     * Scrambles one int by passing it through a new HashMixer3 instance and then folding the
     * result with the seed through four subtraction rounds.
     */
    public int mixInt(int value) {
        int scrambled = new HashMixer3().mixOne(value);
        int identity = seed ^ scrambled;
        int digest = Integer.reverseBytes(identity) ^ 0x1103d894;
        int velocity = identity ^ (Integer.rotateRight(digest, seed & 0x1f) ^ (seed ^ 0x1103d894));
        int base = 285464724 - digest * velocity;
        int amplitude = velocity ^ (digest + digest) * 781;
        // The do-while body runs four times, remaining 4 down to 1.
        int remaining = 4;
        do {
            digest -= amplitude + scrambled;
            // digest - digest is 0, so only the first round subtracts amplitude; the three later
            // rounds subtract just scrambled.
            amplitude = digest - digest;
        } while (--remaining > 0);
        return (scrambled + digest) * 745 + (amplitude ^ amplitude) ^ Integer.rotateLeft(base, 2) ^ digest;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each, rows top to bottom and each row right to
     * left; null rows are skipped and ragged rows use their own length.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int velocity = 285463796;
        int amplitude = reversed ^ 0x1103d4f4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row += 1) {
            int[] unit = grid[row];
            if (unit == null) {
                continue;
            }

            // The cap is per row, so a row longer than 16 contributes only its first 16 cells.
            int columns = Math.min(unit.length, 16);
            for (int col = 0; col < columns; col += 1) {
                // Reads the row from its last kept cell backwards: with 3 columns, col 0, 1, 2
                // read cells 2, 1, 0.
                int value = grid[row][columns - 1 - col];
                amplitude -= Integer.rotateLeft(amplitude, seed & 0x1f);
                int mixed = velocity & 0x1b4 ^ (velocity | state) ^ (Integer.reverse(amplitude) ^ amplitude);
                // Two rounds that both fold the same amplitude and mixed into state.
                for (int round = 0; round < 2; round += 1) {
                    state ^= (amplitude + amplitude) * 665 - (mixed ^ amplitude);
                }
                int combined = mixed + (value ^ mixed);
                // The cell value enters through combined, both as rotation amount and in the
                // branch result.
                if (Integer.rotateRight(amplitude, combined & 0x1f) < state) {
                    velocity = combined + ((combined | state) ^ combined & 0x120 ^ seed * amplitude);
                } else {
                    velocity = combined & 0x1da ^ (combined | combined);
                }
            }

        }

        // Packs rotateLeft(velocity, 23) - amplitude ^ state into the high half and velocity,
        // zero-extended, into the low half.
        return (long) (Integer.rotateLeft(velocity, 23) - amplitude ^ state) << 32 ^ velocity & 0xffffffffL;
    }

    /**
     * Scrambles one int with the seed in a fixed number of steps, with no HashMixer3 involvement.
     */
    public int mixSingle(int value) {
        int mixed = value ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x1103d5e3;
        int cross = reversed ^ reversed - mixed;
        int base = 0x1103d5e3 ^ seed * cross + (cross + mixed) * 665;
        int sum = mixed + (cross ^ mixed);
        int digest = base + cross * base;
        int remaining = 3;
        // Three rounds; cross adds sum plus itself each round, so it grows roughly by doubling
        // with wraparound.
        do {
            digest += cross - seed;
            cross += sum + cross;
        } while (--remaining > 0);
        return sum ^ Integer.rotateLeft(digest, 18) - cross;
    }

    /**
     * Hashes a string with a key, reading the first 64 characters from last to first; key ^ seed
     * starts velocity and its set-bit count starts pulse.
     */
    public int foldString(String input, int key) {
        int velocity = key ^ seed;
        int bits = Integer.bitCount(velocity);
        int digest = 285464106;
        int pulse = bits ^ 0x1103d62a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int idx = 0; idx < limit; idx += 1) {
            char unit = input.charAt(limit - 1 - idx);
            int token = velocity + Integer.rotateRight(digest, digest & 0x1f);
            // + binds tighter than &, so this is (digest + unit) & 3; values 2 and 3 both take the
            // default branch.
            final int marker = digest + unit & 3;
            switch (marker) {
                case 0:
                    pulse = Integer.rotateLeft(pulse, seed & 0x1f);
                    break;
                case 1:
                    token -= Integer.reverseBytes(digest) ^ pulse ^ token + unit;
                    break;
                default:
                    digest -= ((token | token) ^ token & 0x52) - (pulse >> (pulse & 0x1f));
                    break;
            }

            int current = seed;
            // The character multiplies token here, so its full value enters, not just its low
            // bits.
            digest += pulse + current - token * unit;
            pulse ^= digest + digest;
            int adjusted = token - (((current | pulse) ^ pulse & 0x3ae) - (Integer.bitCount(unit) ^ digest));
            // Each character's result replaces velocity rather than adding to it.
            velocity = adjusted ^ ((seed | adjusted) ^ adjusted & 0x3a5);
        }

        return Integer.rotateLeft(digest, 2) + pulse ^ velocity;
    }

    /**
     * Derives value and pulse from the two ints and the seed, then takes the greatest common
     * divisor of two positive longs built from them and folds it back in.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        int bits = Integer.bitCount(mixed);
        int pulse = 285463737;
        int velocity = bits ^ 0x1103d4b9;
        // - binds tighter than &, so the branch is (velocity - left) & 3, all four values handled.
        switch (velocity - left & 3) {
            case 0:
                mixed += 285463737 + mixed;
                break;
            case 1:
                mixed += mixed + 285463737 + (mixed >> (mixed & 0x1f));
                break;
            case 2:
                pulse = 0x1103d4b9 ^ (velocity - mixed ^ mixed - velocity);
                break;
            default:
                mixed = velocity + velocity;
                break;
        }

        // spread does not depend on left or right directly, only through pulse.
        int spread = velocity * pulse - Integer.rotateRight(velocity, pulse & 0x1f) - (pulse >> (seed & 0x1f));
        int value = mixed ^ ((pulse | mixed) ^ pulse & 0xc9) ^ Integer.rotateLeft(pulse, left & 0x1f);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and adding at
        // least 1 keeps both operands at least 1, so the loop below ends with a positive result.
        long segment = Math.abs((long) left) + (value & 0xff) + 1L;
        long residue = Math.abs((long) right) + (pulse & 0xff) + 1L;
        // Euclid's algorithm
        while (residue != 0L) {
            // Worked example: 12 and 18 step to (18, 12), then (12, 6), then (6, 0), leaving 6.
            long snapshot = segment;
            segment = residue;
            residue = snapshot % segment;
        }

        // The int expression is sign-extended to long before XOR, so a negative value sets the
        // high 32 bits.
        return segment ^ (value ^ Integer.rotateLeft(pulse, 25) - spread);
    }

    /**
     * Produces one long per input int (first 32), each being the XOR of all packed values so far,
     * so result[i] depends on elements 0 through i.
     */
    public long[] expandInts(int[] primes) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int velocity = 285463771;
        int digest = reversed ^ 0x1103d4db;
        int modulus = primes == null ? 0 : Math.min(primes.length, 32);
        long[] result = new long[modulus];
        long accumulator = 0L;
        for (int i = 0; i < modulus; i += 1) {
            final int prime = primes[i];
            // The element enters here, subtracted from state.
            int mixed = velocity + (state - prime);
            // Three rounds whose comparison uses round as 0, 1 and 2.
            for (int round = 0; round < 3; round += 1) {
                if ((state + mixed) * 971 == round) {
                    digest += state;
                } else {
                    digest = mixed ^ mixed;
                }
            }
            state = mixed - mixed ^ (mixed ^ mixed);
            velocity = mixed ^ (digest + state) * 663;
            digest = velocity - prime - (digest + prime);
            // Packs rotateLeft(velocity, 26) - digest ^ state high and velocity low, then XORs it
            // into the running accumulator.
            accumulator ^= (long) (Integer.rotateLeft(velocity, 26) - digest ^ state) << 32 ^ velocity & 0xffffffffL;
            result[i] = accumulator;
        }

        return result;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes; key ^ seed starts the
     * register that carries over from byte to byte.
     */
    public byte[] xorBytes(byte[] payload, int key) {
        int mixed = key ^ seed;
        int base = 0x1103d83f ^ Integer.reverse(mixed);
        int modulus = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] result = new byte[modulus];
        for (int idx = 0; idx < modulus; idx += 1) {
            byte unit = payload[idx];
            // A fresh two-entry table each byte; entry 0 depends on the running mixed value and
            // entry 1 on base alone.
            int[] lookup = new int[2];
            int rotated = Integer.rotateRight(base, seed & 0x1f);
            lookup[0] = mixed ^ rotated;
            lookup[1] = Integer.lowestOneBit(base) ^ rotated;
            // Two rounds, each rotating by the low five bits of one table entry.
            for (int round = 0; round < 2; round += 1) {
                mixed ^= Integer.rotateLeft(rotated, lookup[round] & 0x1f) ^ (rotated ^ base);
            }
            // The cast keeps only the low eight bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(((mixed | base) ^ mixed & 0x186)
                    - (rotated ^ rotated - seed - (base ^ base)) * base, 5) ^ mixed ^ base);
        }

        return result;
    }

    /**
     * Produces one long per input int (first 32), each a running wrapping sum of the packed values
     * so far.
     */
    public long[] accumulateInts(int[] samples) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int velocity = 285464186;
        int digest = reversed ^ 0x1103d67a;
        int modulus = samples == null ? 0 : Math.min(samples.length, 32);
        long[] result = new long[modulus];
        long accumulator = 0L;
        for (int idx = 0; idx < modulus; idx += 1) {
            final int value = samples[idx];
            int mixed = digest ^ (velocity + digest ^ digest >> (velocity & 0x1f));
            // Two rounds that both XOR in the same product, mixed * velocity.
            for (int round = 0; round < 2; round += 1) {
                state ^= mixed * velocity;
            }
            int offset = velocity + (seed + velocity);
            int combined = mixed | state;
            // The element enters only through this equality test and, when it holds, the product
            // value * offset.
            if ((mixed & 9 ^ combined) == value) {
                state = mixed & 0x386 ^ combined;
                digest = value * offset;
            } else {
                int shifted = offset + state;
                digest = mixed + (shifted - shifted * 673);
            }

            // Shifting left by offset's low five bits clears that many low bits of digest before
            // packing.
            velocity = digest << (offset & 0x1f);
            // Adds the packed pair to the accumulator; overflow wraps in 64 bits.
            accumulator += (long) (Integer.rotateLeft(velocity, 8) + digest ^ state) << 32 ^ velocity & 0xffffffffL;
            result[idx] = accumulator;
        }

        return result;
    }

    /**
     * Like gcdMix: derives value and cascade from both ints and the seed, then takes the gcd of
     * two positive longs and folds it into the result.
     */
    public long modMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        int velocity = Integer.reverseBytes(mixed) ^ 0x1103d6e5;
        int cascade = 285464293 - mixed - (velocity >>> (mixed & 0x1f));
        if (((mixed | cascade) ^ mixed & 0x3c9) > cascade) {
            velocity += mixed * velocity ^ ((velocity | left) ^ velocity & 0x1a);
        } else {
            cascade = (Integer.reverseBytes(velocity) ^ velocity) + (mixed + cascade) * 897;
        }

        int shift = left & 0x1f;
        int spread = cascade << shift ^ cascade - cascade;
        int folded = velocity ^ (cascade * cascade ^ (cascade + spread) * 39);
        // The unsigned shift uses the low five bits of left.
        int adjusted = folded - ((folded >>> shift) - (seed + cascade) * 821);
        int value = (cascade ^ left) - (adjusted - adjusted) ^ spread;
        // Widening before abs and adding at least 1 keeps both operands positive, so the loop ends
        // with a divisor of at least 1.
        long segment = Math.abs((long) left) + (value & 0xff) + 1L;
        long residue = Math.abs((long) right) + (cascade & 0xff) + 1L;
        // Euclid's algorithm
        while (residue != 0L) {
            long snapshot = segment;
            segment = residue;
            residue = snapshot % segment;
        }

        // The int expression is sign-extended before XOR with the gcd.
        return segment ^ (value ^ Integer.rotateLeft(cascade, 5) - adjusted);
    }

    /**
     * Groups up to 32 ints, read from last to first, into buckets 0..10; the TreeMap orders
     * buckets ascending, and each list stores unit ^ avalanche rather than the input value, in
     * processing order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int pivot = 285464640;
        int avalanche = bits ^ 0x1103d840;
        int modulus = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int idx = 0; idx < modulus; idx += 1) {
            final int unit = input[modulus - 1 - idx];
            int mixed = pivot + (state * avalanche + ((avalanche | unit) ^ avalanche & 0x3aa));
            state -= (mixed + unit) * 343 + ((avalanche | avalanche) ^ avalanche & 0xca);
            // Two rounds; each feeds the updated state into avalanche.
            for (int probe = 0; probe < 2; probe += 1) {
                state += Integer.rotateLeft(mixed, avalanche & 0x1f);
                avalanche ^= mixed ^ state;
            }

            int folded = mixed ^ (Integer.bitCount(state) ^ avalanche);
            int shift = unit & 0x1f;
            pivot = folded ^ Integer.rotateLeft(avalanche, shift);
            avalanche -= avalanche + pivot - (avalanche + avalanche);
            // The switch uses avalanche rotated by the element's low five bits; all four cases
            // differ.
            switch (Integer.rotateLeft(avalanche, shift) & 3) {
                case 0:
                    state -= avalanche + pivot;
                    break;
                case 1:
                    pivot -= (seed ^ pivot) - (state - unit);
                    break;
                case 2:
                    avalanche ^= (seed + avalanche) * 395;
                    break;
                default:
                    state = Integer.highestOneBit(state) ^ pivot;
                    break;
            }

            // Clearing the sign bit makes the remainder non-negative, so the bucket is 0..10; for
            // example -1 becomes 2147483647, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(pivot, 30) + avalanche ^ state) & 0x7fffffff) % 11;
            List<Integer> bins = result.get(bucket);
            // A bucket list is created on first use, so only buckets that receive an element
            // appear in the map.
            if (bins == null) {
                bins = new ArrayList<>();
                result.put(bucket, bins);
            }

            bins.add(unit ^ avalanche);
        }

        return result;
    }

    /**
     * Returns min(64, max(0, length)) longs; a zero or negative length gives an empty list, and
     * length also enters the starting register through seed ^ length.
     */
    public List<Long> rangeHashes(int length) {
        int velocity = seed ^ length;
        int bits = Integer.bitCount(velocity);
        int pivot = 285464363;
        int pulse = bits ^ 0x1103d72b;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < limit; idx += 1) {
            // Positions count down from limit - 1 to 0.
            int position = limit - 1 - idx;
            int mixed = pulse - pulse ^ (Integer.reverse(pivot) ^ pivot);
            int step = velocity + ((velocity ^ velocity) + (pivot + mixed) * 807);
            // XORing pivot with itself cancels, so pivot becomes the bit-reversed position;
            // position 1 gives 0x80000000.
            pivot ^= Integer.reverse(position) ^ pivot;
            velocity = step - (step >> (step & 0x1f));
            pulse = mixed + (position + mixed);
            // Two rounds per position updating pulse and then velocity from it.
            for (int round = 0; round < 2; round += 1) {
                pulse -= velocity + pulse;
                velocity = pivot - pulse;
            }
            // Packs rotateLeft(pivot, 13) ^ velocity ^ pulse high and pivot low into each list
            // entry.
            result.add(Long.valueOf((long) (Integer.rotateLeft(pivot, 13) ^ velocity ^ pulse) << 32 ^ pivot & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns a scaled copy of the first 32 values; the factor has a multiplier in 1..128 and a
     * divisor of |digest| + 1, both from registers carried across elements.
     */
    public double[] transformDoubles(double[] intake) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int velocity = 285464406;
        int digest = reversed ^ 0x1103d756;
        int n = intake == null ? 0 : Math.min(intake.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern as the element's token.
            int token = (int) Double.doubleToLongBits(intake[i]);
            int current = seed;
            digest = state - digest + (state << (current & 0x1f));
            int combined = digest | token;
            // & binds tighter than ^, so this is ((digest & 0xd9) ^ combined) & 3; values 2 and 3
            // take the default.
            switch ((digest & 0xd9 ^ combined) & 3) {
                case 0:
                    velocity += current ^ digest;
                    break;
                case 1:
                    digest += ((state | digest) ^ state & 0x1e) - (Integer.reverse(digest) ^ digest);
                    break;
                default:
                    velocity -= Integer.rotateRight(state, token & 0x1f) - (combined ^ digest & 0x5b);
                    break;
            }
            // Equality here is exact, so the first branch runs only when the register XOR matches
            // state precisely.
            if ((velocity ^ token) == state) {
                int folded = digest ^ token + digest + (state + digest) * 165;
                digest = folded + (velocity + folded);
            } else {
                state -= state ^ velocity;
            }
            velocity ^= state ^ state ^ (digest ^ velocity);
            state -= digest - digest ^ (velocity ^ velocity);
            // The multiplier comes from the low seven bits of the mix plus one; the divisor is at
            // least 1.
            out[i] = intake[i] * (((Integer.rotateLeft(velocity, 22) ^ state ^ digest) & 0x7f) + 1.0) / (Math.abs((double) digest) + 1.0);
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes; key ^ seed starts the mixed
     * register that carries over between bytes.
     */
    public byte[] scrambleBytesSeeded(byte[] intake, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int pivot = 285463868;
        int pulse = reversed ^ 0x1103d53c;
        int size = intake == null ? 0 : Math.min(intake.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte unit = intake[i];
            int step = 1;
            // step-- tests 1 and then 0, so the body runs exactly once.
            while (step-- > 0) {
                // seed * pivot wraps, so the comparison can go either way.
                if (seed * pivot < pivot) {
                    mixed -= (pivot + unit) * 433;
                } else {
                    mixed ^= (Integer.highestOneBit(mixed) ^ mixed) - pivot * pivot;
                }
            }

            int folded = pulse ^ (pulse ^ mixed);
            pivot = folded - folded;
            mixed = ((folded | pivot) ^ folded & 0x3b) + (mixed + Integer.rotateRight(folded, pivot & 0x1f) + folded);
            int remaining = 2;
            // The do-while runs twice; the byte multiplies mixed in each round.
            do {
                mixed ^= (Integer.lowestOneBit(seed) ^ mixed) - mixed * unit;
                pivot -= ((seed | mixed) ^ mixed & 0x310) - (folded << (pivot & 0x1f));
            } while (--remaining > 0);
            pulse = folded + (mixed + pivot);
            // The cast keeps the low eight bits of rotateLeft(pivot, 4) - pulse ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(pivot, 4) - pulse ^ mixed);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, visited from last to first, into one long by stepping the state and
     * pulse registers per element.
     */
    public long foldLongsSeeded(long[] series) {
        int state = seed;
        int pulse = Integer.bitCount(state) ^ 0x1103d4e7;
        int span = series == null ? 0 : Math.min(series.length, 32);
        for (int idx = 0; idx < span; idx++) {
            final long intake = series[span - 1 - idx];
            int current = seed;
            int mixed = state ^ (state ^ current);
            int digest = pulse ^ (current + 285463783 ^ Integer.rotateRight(mixed, pulse & 0x1f));
            // Four rounds where Integer.bitCount(i) is 0, 1, 1 and 2 for i from 0 to 3.
            for (int i = 0; i < 4; i++) {
                if ((Integer.bitCount(i) ^ digest) < mixed) {
                    digest += 285463783 + digest ^ digest - 285463783;
                } else {
                    mixed ^= digest >>> 7;
                }
            }
            int folded = mixed - (seed + digest);
            state = folded ^ (digest - digest ^ (285463783 + folded) * 171);
            pulse = state * digest + digest;
            int remaining = 2;
            // Runs with remaining 2 then 1, so the unsigned shifts are by 2 and then by 1.
            do {
                int step = state + (0x1103d4e7 ^ pulse);
                state = step ^ (step >>> (remaining & 0x1f)) + (step + step);
            } while (--remaining > 0);
        }
        // The high half combines pulse and state with a rotated constant; the low half is a
        // constant masked to 32 bits.
        return (long) (Integer.rotateLeft(285463783, 10) - pulse ^ state) << 32 ^ 285463783 & 0xffffffffL;
    }

    /**
     * Mixes up to 32 longs in array order into one long; each element is folded to 32 bits and
     * enters through pulse.
     */
    public long mixLongArray(long[] series) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int digest = 285464661;
        int pulse = bits ^ 0x1103d855;
        int depth = series == null ? 0 : Math.min(series.length, 32);
        for (int idx = 0; idx < depth; idx++) {
            long vortex = series[idx];
            // XORs the high and low halves of the element into 32 bits.
            int twist = (int) (vortex ^ vortex >>> 32);
            Integer.reverseBytes(digest);
            Integer.rotateRight(pulse, seed & 0x1f);
            // Four rounds that stir digest with pulse and state before the element is used.
            for (int round = 0; round < 4; round++) {
                digest ^= (digest ^ pulse) - (state ^ digest);
            }
            digest -= Integer.rotateRight(pulse, state & 0x1f) ^ (digest + digest) * 715;
            int current = seed;
            int mixed = state ^ ((pulse | current) ^ pulse & 0x93) - (digest + digest);
            int cross = pulse ^ (digest ^ digest);
            int combined = cross + (digest ^ cross);
            // The folded element enters here, so its effect reaches state on this step and digest
            // on the next.
            pulse = combined - ((twist | combined) ^ combined & 0x245);
            state = mixed + (current * pulse - mixed * digest);
        }

        // Packs rotateLeft(digest, 16) ^ state ^ pulse high and digest low.
        return (long) (Integer.rotateLeft(digest, 16) ^ state ^ pulse) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Counts strings like countHashes: each trimmed string gets a 0..1f hex suffix from the
     * register state, and keys keep first-appearance order. A null array gives an empty map; null
     * entries are keyed by the suffix alone.
     */
    public Map<String, Integer> tallyStrings(String[] intake) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int digest = 285463783;
        int pulse = bits ^ 0x1103d4e7;
        int total = intake == null ? 0 : Math.min(intake.length, 32);
        Map<String, Integer> summary = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            String unit = intake[idx];
            int token = unit == null ? 0 : unit.hashCode();
            int cascade = 2;
            int current;
            // The do-while runs twice; current ends up equal to seed for use below.
            do {
                int mixed = (pulse | state) ^ pulse & 0x346;
                current = seed;
                state -= mixed - ((state | current) ^ state & 0x1c2);
                digest = (digest + pulse) * 39 ^ state + pulse;
            } while (--cascade > 0);
            int folded = state ^ ((digest | current) ^ digest & 0x32b) - digest * digest;
            // Only the low five bits of the string's hashCode enter, as a rotation amount.
            digest -= Integer.rotateLeft(pulse, token & 0x1f) + ((seed | digest) ^ digest & 0x114);
            int shifted = pulse + (pulse >>> (digest & 0x1f));
            state = (folded + digest) * 981 + (folded + shifted);
            pulse = shifted + (Integer.highestOneBit(shifted) ^ state);

            String intakeSample = intake[idx];
            String normalized = intakeSample == null ? "" : intakeSample.trim();
            // The suffix is masked to 0..31 and written in hex, so it adds one or two characters.
            String sample = normalized + Integer.toHexString((Integer.rotateLeft(digest, 19) + pulse ^ state) & 0x1f);
            Integer prior = summary.get(sample);
            // A first sighting stores 1; later ones add 1.
            summary.put(sample, prior == null ? 1 : (prior + 1));
        }
        return summary;
    }

    /**
     * Produces one int for each of the first 32 inputs; registers carry over, so each output
     * depends on all earlier elements too.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int digest = 285464112;
        int pulse = bits ^ 0x1103d630;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // A fresh three-lane table each element; lanes are filled from the current registers
            // and then all subtracted from state.
            int[] lanes = new int[3];
            final int signature = input[i];
            digest ^= Integer.reverseBytes(state) ^ digest;
            // The element enters here only as a rotation amount, so just its low five bits matter
            // at this step.
            int mixed = pulse + (Integer.rotateRight(state, signature & 0x1f) - (state - state));
            int combined = mixed - (digest + digest - ((mixed | digest) ^ mixed & 0x214));
            lanes[0] = seed ^ digest;
            lanes[1] = Integer.reverseBytes(state) ^ digest;
            lanes[2] = combined - digest;
            for (int lane = 0; lane < 3; lane++) {
                state -= lanes[lane] ^ combined;
            }
            // The element's set-bit count enters pulse here.
            pulse = combined - ((seed | state) ^ state & 0x35e) + (Integer.bitCount(signature) ^ state);
            out[i] = Integer.rotateLeft(digest, 2) - pulse ^ state;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, walking from last to first, so joining the pieces
     * gives the prefix reversed; null or empty input gives an empty list.
     */
    public List<String> splitTokens(String intake) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int digest = 285464243;
        int pulse = bits ^ 0x1103d6b3;
        if (intake == null) {
            intake = "";
        }
        int span = Math.min(intake.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char signal = intake.charAt(span - 1 - i);
            int mixed = state + digest ^ pulse * state;
            digest += (pulse | digest) ^ pulse & 0x32c;
            state = mixed + ((Integer.bitCount(signal) ^ pulse) + ((mixed | pulse) ^ mixed & 0x3c9));
            // The branch uses (state * signal) & 3; values 2 and 3 take the default.
            switch (state * signal & 3) {
                case 0:
                    state -= (Integer.lowestOneBit(pulse) ^ digest) - (state + pulse) * 905;
                    break;
                case 1:
                    state += (state + digest) * 123 - (pulse + signal) * 791;
                    break;
                default:
                    pulse = ((digest | digest) ^ digest & 0xdf) + (digest - seed);
                    break;
            }

            // Appending before the test keeps every piece non-empty.
            builder.append(signal);
            // Cuts when bits 1 and 2 of the test value are both clear.
            if (((Integer.rotateLeft(digest, 1) - pulse ^ state) & 6) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }

        }

        // The leftover characters form the last piece.
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }

        return segments;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, walking from last
     * to first, so output position 0 corresponds to the last kept input character.
     */
    public String scrambleText(String intake) {
        int state = seed;
        Integer.reverse(state);
        if (intake == null) {
            intake = "";
        }
        int span = Math.min(intake.length(), 64);
        StringBuilder builder = new StringBuilder();
        int digest = 285464013;
        for (int i = 0; i < span; i++) {
            char signal = intake.charAt(span - 1 - i);
            int doubled = digest + digest;
            int mixed = digest ^ (state + state) * 155;
            // Four rounds; each either lowers state using the character or updates doubled.
            for (int round = 0; round < 4; round++) {
                if (((doubled | mixed) ^ doubled & 0x2b1) > doubled) {
                    state -= Integer.rotateLeft(doubled, signal & 0x1f) + (Integer.highestOneBit(signal) ^ doubled);
                } else {
                    doubled ^= (mixed + state) * 21;
                }
            }
            int offset = mixed - (doubled + state);
            // With the default seed, which is odd, lowestOneBit(seed) is 1, so the choice depends
            // on doubled with its low bit flipped.
            switch ((Integer.lowestOneBit(seed) ^ doubled) & 3) {
                case 0:
                    offset ^= doubled - offset ^ ((doubled | doubled) ^ doubled & 0x15c);
                    break;
                case 1:
                    doubled -= doubled * seed - (seed ^ offset);
                    break;
                default:
                    state ^= seed ^ doubled;
                    break;
            }

            digest = offset + (state + offset) * 81;
            // The low six bits plus 32 give a character from space to underscore.
            builder.append((char) (((Integer.rotateLeft(digest, 18) - doubled ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Produces one long per input int (first 32), each a running wrapping sum of the packed
     * magnitude and state pair.
     */
    public long[] hashInts(int[] samples) {
        int state = seed;
        int pulse = 0x1103d6f3 ^ Integer.bitCount(state);
        int probe = samples == null ? 0 : Math.min(samples.length, 32);
        long[] trace = new long[probe];
        long rolling = 0L;
        for (int idx = 0; idx < probe; idx++) {
            final int delta = samples[idx];
            int magnitude = pulse + delta + ((pulse | state) ^ pulse & 0x24c);
            int pivot = state ^ pulse ^ (magnitude ^ delta);
            // Two rounds of magnitude -= magnitude * pivot, with wrapping multiplication.
            for (int round = 0; round < 2; round++) {
                magnitude -= magnitude * pivot;
            }
            pulse -= pulse + pulse - (pivot + delta);
            // Shifts magnitude by its own low five bits and compares exactly with pulse.
            if (magnitude << (magnitude & 0x1f) == pulse) {
                int combined = magnitude + (pivot + magnitude);
                int current = seed;
                magnitude = combined & 0x27e ^ (current | combined) ^ pivot >> (current & 0x1f);
            } else {
                pivot ^= seed ^ pivot ^ (Integer.lowestOneBit(pivot) ^ pulse);
            }

            int folded = (pivot + magnitude) * 229 ^ Integer.rotateRight(pivot, pulse & 0x1f);
            state = folded + (Integer.bitCount(delta) ^ pulse ^ pulse - folded);
            // & and << bind before ^, so the low half is magnitude zero-extended and the high half
            // rotateLeft(magnitude, 11) + pulse ^ state.
            rolling += magnitude & 0xffffffffL ^ (long) (Integer.rotateLeft(magnitude, 11) + pulse ^ state) << 32;
            trace[idx] = rolling;
        }

        return trace;
    }

    /**
     * Produces one long per input int (first 32), each the XOR of all packed values so far, so
     * result[i] depends on elements 0 through i.
     */
    public long[] chainInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int digest = 285463847;
        int pulse = bits ^ 0x1103d527;
        int depth = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[depth];
        long accumulator = 0L;
        for (int i = 0; i < depth; i++) {
            int element = values[i];
            state -= (pulse | digest) ^ pulse & 0x1cc;
            // Two rounds that fold rotated state and pulse into digest.
            for (int round = 0; round < 2; round++) {
                int mixed = digest + (Integer.rotateLeft(state, pulse & 0x1f) + (pulse + pulse) * 681);
                digest = mixed - (((seed | pulse) ^ pulse & 0x29b) - mixed * pulse);
            }
            int cross = seed ^ state;
            // Four rounds, remaining 3 down to 0; remaining enters only on the else branch.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if (state - digest != cross) {
                    state ^= (state | digest) ^ state & 0x2d5;
                } else {
                    state -= cross - remaining ^ digest >> (state & 0x1f);
                }
            }
            // The element enters here, through offset and then pulse.
            int offset = state - element;
            pulse = cross - offset ^ offset;
            digest ^= (digest | pulse) ^ digest & 0x363;
            // Packs rotateLeft(digest, 30) - pulse ^ state high and digest low, then XORs it into
            // the accumulator.
            accumulator ^= (long) (Integer.rotateLeft(digest, 30) - pulse ^ state) << 32 ^ digest & 0xffffffffL;
            output[i] = accumulator;
        }

        return output;
    }

    /**
     * Returns a scaled copy of the first 32 values; each is multiplied by a factor in 1..128 and
     * divided by |velocity| + 1.
     */
    public double[] modulateDoubles(double[] intake) {
        int state = seed;
        int velocity = 0x1103d4cd ^ Integer.bitCount(state);
        int n = intake == null ? 0 : Math.min(intake.length, 32);
        double[] result = new double[n];
        for (int idx = 0; idx < n; idx += 1) {
            // A fresh three-entry table each element, whose low five bits set the shifts in the
            // loop below.
            int[] cascade = new int[3];
            int token = (int) Double.doubleToLongBits(intake[idx]);
            Integer.highestOneBit(state);
            int current = seed;
            final int altitude = velocity << (state & 0x1f) ^ (velocity + current) * 45;
            int base = velocity - current * altitude;
            // (state + 1) * 39 wraps, and base ^ base is 0, so grown is state + (state + 1) * 39.
            int grown = state + ((base ^ base) + (state + 1) * 39);
            state = grown + (grown * grown + (Integer.bitCount(grown) ^ grown));
            int mixed = base + (seed ^ altitude);
            cascade[0] = Integer.rotateRight(mixed, token & 0x1f);
            cascade[1] = mixed * altitude;
            cascade[2] = seed * mixed;
            for (int i = 0; i < 3; i += 1) {
                mixed ^= altitude >>> (cascade[i] & 0x1f);
            }

            velocity = mixed - (mixed - altitude);
            // Taking abs of the double avoids the int overflow for Integer.MIN_VALUE, and the
            // divisor is at least 1.
            result[idx] = intake[idx] * (((Integer.rotateLeft(altitude, 31) + velocity ^ state) & 0x7f) + 1.0) / (Math.abs((double) velocity) + 1.0);
        }

        return result;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes; the key enters only through
     * the count of set bits in key ^ seed.
     */
    public byte[] mixBytes(byte[] samples, int key) {
        int bits = Integer.bitCount(key ^ seed);
        int digest = 285463996;
        int pulse = bits ^ 0x1103d5bc;
        int depth = samples == null ? 0 : Math.min(samples.length, 32);
        byte[] output = new byte[depth];
        for (int i = 0; i < depth; i += 1) {
            final byte payload = samples[i];
            int spread = (digest + digest) * 263;
            // The multiplication by spread wraps in 32 bits.
            pulse -= digest - spread - pulse * spread;
            digest ^= ((pulse | payload) ^ pulse & 0x3e5) - (pulse + payload);
            // The byte's low five bits set the rotation of pulse in the output.
            int shift = payload & 0x1f;
            Integer.reverseBytes(pulse);
            for (int round = 0; round < 4; round++) {
                spread = (digest | pulse) ^ digest & 0x40;
            }
            // The cast keeps only the low eight bits of the combined value.
            output[i] = (byte) (spread ^ (Integer.bitCount(digest) ^ spread) + Integer.rotateRight(pulse, shift)
                    ^ Integer.rotateLeft(digest, 28) - pulse);
        }

        return output;
    }

    /**
     * Like gcdMix: derives tail and value from both ints and the seed, takes the gcd of two
     * positive longs built from them, and folds it into the result.
     */
    public long remainderPair(int left, int right) {
        int mixed = left ^ right ^ seed;
        // >>> binds tighter than ^, so the constant is shifted right by mixed's low five bits
        // before the XORs.
        int pulse = Integer.bitCount(mixed) ^ 0x1103d638 ^ 285464120 >>> (mixed & 0x1f);
        int digest = (mixed ^ mixed) - (mixed - 285464120);
        int tail = mixed - ((pulse + mixed) * 525 - (digest + mixed) * 907);
        // Two rounds; the test compares the top bit of digest XOR tail with pulse.
        for (int round = 0; round < 2; round++) {
            if ((Integer.highestOneBit(digest) ^ tail) != pulse) {
                digest += seed * tail;
            } else {
                digest -= (tail + tail) * 515 ^ pulse >> (seed & 0x1f);
            }
        }
        int folded = Integer.bitCount(tail) ^ tail;
        int value = tail + folded ^ digest;
        // Widening before abs and adding at least 1 keep both operands positive, so the gcd loop
        // ends with a divisor of at least 1.
        long divisor = Math.abs((long) left) + (tail & 0xff) + 1L;
        long remainder = Math.abs((long) right) + (value & 0xff) + 1L;
        // Euclid's algorithm
        while (remainder != 0L) {
            long snapshot = divisor;
            divisor = remainder;
            remainder = snapshot % divisor;
        }

        // The int expression is sign-extended to long before XOR with the gcd.
        return divisor ^ (tail ^ Integer.rotateLeft(value, 14) ^ folded);
    }

    /**
     * Cuts the first 64 characters into pieces in input order, unlike the reversing splitters, and
     * returns them as an array; null or empty input gives an empty array.
     */
    public String[] splitWords(String intake) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int digest = 285463951;
        int pulse = reversed ^ 0x1103d58f;
        if (intake == null) {
            intake = "";
        }
        int span = Math.min(intake.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char signal = intake.charAt(i);
            Integer.rotateLeft(digest, pulse & 0x1f);
            for (int round = 0; round < 2; round++) {
                digest -= (state + digest) * 159;
            }
            int squared = pulse + pulse * pulse;
            // squared ^ (squared & 3) clears the two low bits, so 7 becomes 4.
            state -= (squared | squared) ^ squared & 3;
            int mixed = (squared + digest) * 777 ^ (state ^ squared);
            // The character multiplies digest here, so its full value enters pulse.
            pulse = mixed ^ (digest * signal ^ digest >> (mixed & 0x1f));
            builder.append(signal);
            // Cuts when the low two bits of the test value are both clear.
            if (((Integer.rotateLeft(digest, 25) - pulse ^ state) & 3) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The leftover characters form the last element.
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Hashes a string with a key, reading the first 64 characters in order; key ^ seed starts
     * velocity, and its set-bit count starts cascade.
     */
    public int hashStringMix(String input, int key) {
        int velocity = key ^ seed;
        int bits = Integer.bitCount(velocity);
        int pivot = 285464486;
        int cascade = bits ^ 0x1103d7a6;
        if (input == null) {
            input = "";
        }
        int span = Math.min(input.length(), 64);
        for (int i = 0; i < span; i += 1) {
            char payload = input.charAt(i);
            int shift = cascade & 0x1f;
            int feature = pivot + Integer.rotateRight(pivot, shift);
            // The rotation amount comes from cascade, so all four cases depend on both velocity
            // and cascade.
            switch (Integer.rotateRight(velocity, shift) & 3) {
                case 0:
                    velocity ^= Integer.rotateRight(cascade, velocity & 0x1f) + (feature << shift);
                    break;
                case 1:
                    cascade ^= cascade - feature - (feature >> shift);
                    break;
                case 2:
                    feature = feature & 0x1f ^ (feature | velocity);
                    break;
                default:
                    velocity += velocity - cascade + (seed + cascade) * 925;
                    break;
            }

            // The character enters pivot only through the OR and the 0x281 mask step.
            pivot = feature ^ ((feature | payload) ^ feature & 0x281);
            int carry = velocity + ((cascade | velocity) ^ cascade & 0x91);
            int combined = carry ^ carry + cascade + (seed ^ carry);
            // The arithmetic shift uses the character's low five bits.
            velocity = (combined >> (payload & 0x1f)) + cascade * combined;
        }

        // Combines rotateLeft(pivot, 11) - cascade, then XORs in velocity.
        return Integer.rotateLeft(pivot, 11) - cascade ^ velocity;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, in input order;
     * registers carry over, so each output character depends on every earlier input character.
     */
    public String encodeText(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int digest = 285464631;
        int pulse = reversed ^ 0x1103d837;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char character = text.charAt(i);
            int mixed = state - (((pulse | state) ^ pulse & 0x3b7) + (digest >>> (pulse & 0x1f)));
            int offset = digest - (seed + digest + (pulse - digest));
            // The do-while runs with remaining 2 and 1; the test compares a signed value against
            // those two counts.
            int remaining = 2;
            do {
                if ((Integer.reverseBytes(mixed) ^ mixed) >= remaining) {
                    pulse ^= (seed + offset) * 975;
                } else {
                    offset ^= (offset | pulse) ^ offset & 0x2ad ^ ((offset | remaining) ^ offset & 0xec);
                }
            } while (--remaining > 0);
            int adjusted = mixed - ((offset | character) ^ offset & 0x248);
            // Shifting adjusted by its own low five bits, then XORing with pulse * character,
            // brings the character in a second time.
            state = adjusted - (adjusted << (adjusted & 0x1f) ^ pulse * character);
            // & binds before ^, so this is (pulse | state) ^ (pulse & 0x246), then & 3; values 2
            // and 3 take the default.
            switch (((pulse | state) ^ pulse & 0x246) & 3) {
                case 0:
                    state ^= pulse + offset;
                    break;
                case 1:
                    pulse ^= Integer.rotateRight(state, offset & 0x1f) + state * character;
                    break;
                default:
                    offset += offset * character - (pulse ^ pulse);
                    break;
            }

            int squared = pulse * pulse;
            digest = offset - (Integer.bitCount(character) ^ offset ^ squared);
            // The low six bits plus 32 give a character from space to underscore.
            stringBuilder.append((char) (((Integer.rotateLeft(digest, 29) + pulse ^ state) & 0x3f) + 32));
        }

        return stringBuilder.toString();
    }

    /**
     * Emits one character in 32..95 per input character, for the first 64, in input order; null
     * gives "".
     */
    public String obscureText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int digest = 285464512;
        int pulse = bits ^ 0x1103d7c0;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.charAt(i);
            int mixed = state ^ (pulse - pulse ^ state << (seed & 0x1f));
            int offset = pulse ^ (pulse + pulse) * 995;
            int rotated = mixed + Integer.rotateLeft(mixed, digest & 0x1f);
            // Four rounds, remaining 3 down to 0; each round resets digest from offset and
            // rotated, then lowers offset.
            for (int remaining = 3; remaining >= 0; remaining--) {
                digest = offset + rotated;
                offset -= rotated - remaining + (digest >> (remaining & 0x1f));
            }
            pulse = offset ^ Integer.rotateRight(digest, offset & 0x1f);
            state = digest << ((rotated ^ rotated - rotated) & 0x1f) ^ pulse * digest;
            digest = digest * state ^ (Integer.reverseBytes(digest) ^ state);
            // Masks to six bits and adds 32, so each output character is between space and
            // underscore.
            sb.append((char) (((Integer.rotateLeft(digest, 26) ^ state ^ pulse) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns min(64, max(0, input)) longs; a zero or negative input gives an empty list, and
     * input also enters rhythm through seed ^ input.
     */
    public List<Long> listHashes(int input) {
        int rhythm = seed ^ input;
        int reversed = Integer.reverseBytes(rhythm);
        int pivot = 285463827;
        int augment = reversed ^ 0x1103d513;
        List<Long> bets = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, input));
        for (int idx = 0; idx < cap; idx++) {
            // Tests augment against its own bit reversal; the else branch is the only one that
            // uses idx.
            if ((augment ^ Integer.reverse(augment)) != 17) {
                pivot -= rhythm * pivot;
            } else {
                rhythm -= pivot ^ idx;
            }

            int sum = rhythm + pivot;
            int rotated = Integer.rotateRight(pivot, seed & 0x1f);
            augment = (sum + sum) * 555;
            pivot = rotated + (augment * rotated - ((sum | rotated) ^ sum & 0x3d7));
            int current = seed;
            rhythm = sum ^ (sum << (current & 0x1f)) - (Integer.reverse(current) ^ pivot);
            // Packs rotateLeft(pivot, 2) - augment ^ rhythm high and pivot low into each list
            // entry.
            bets.add(Long.valueOf((long) (Integer.rotateLeft(pivot, 2) - augment ^ rhythm) << 32 ^ pivot & 0xffffffffL));
        }

        return bets;
    }

    /**
     * Scans the first 32 samples and returns the last index whose computed value equals target, or
     * -1 when none matches or the array is null or empty; the scan does not stop at a match, so
     * later matches overwrite earlier ones.
     */
    public int findIndex(int[] samples, int target) {
        int velocity = seed ^ target;
        int reversed = Integer.reverseBytes(velocity);
        int digest = 285464301;
        int prime = reversed ^ 0x1103d6ed;
        int count = samples == null ? 0 : Math.min(samples.length, 32);
        int found = -1;
        for (int i = 0; i < count; i += 1) {
            final int flame = samples[i];
            int mixed = (digest ^ ((prime + digest) * 645 ^ ((prime | prime) ^ prime & 0x2a0))) - ((velocity | velocity) ^ velocity & 0x80);
            // Integer.bitCount(1) is 1, so the last term is mixed ^ 1.
            velocity -= (prime ^ mixed) - (mixed ^ Integer.bitCount(1));
            int rotated;
            if ((Integer.bitCount(seed) ^ velocity) != prime) {
                Integer.rotateRight(prime, velocity & 0x1f);
                // The sample enters only as a rotation amount here, so its low five bits matter.
                rotated = Integer.rotateRight(velocity, flame & 0x1f);
            } else {
                rotated = (velocity << (seed & 0x1f)) + (velocity << (velocity & 0x1f));
            }
            prime -= rotated - velocity;
            digest = (seed | velocity) ^ velocity & 0xa0;
            // The comparison is exact over all 32 bits of the combined value.
            if ((Integer.rotateLeft(digest, 15) ^ velocity ^ prime) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Cuts the first 64 characters into pieces, walking from last to first, so joining them gives
     * the prefix reversed; null or empty input gives an empty list.
     */
    public List<String> splitRuns(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int signal = 285464377;
        int velocity = bits ^ 0x1103d739;
        if (input == null) {
            input = "";
        }
        int cap = Math.min(input.length(), 64);
        List<String> spans = new ArrayList<>();
        StringBuilder creature = new StringBuilder();
        for (int item = 0; item < cap; item = item + 1) {
            char letter = input.charAt(cap - 1 - item);
            int pattern = velocity + (signal + signal + (velocity >> (seed & 0x1f)));
            int chaos = pattern ^ pattern + pattern;
            // Three rounds; round is XORed into signal before it is subtracted from state.
            for (int round = 0; round < 3; round++) {
                chaos ^= (state | letter) ^ state & 0x2f;
                state -= signal ^ round;
            }
            int shift = letter & 0x1f;
            int cadence = signal + ((signal ^ letter) - Integer.rotateLeft(signal, shift));
            signal = cadence + ((state | state) ^ state & 0x347 ^ (chaos ^ cadence));
            // Shifting by the character's low five bits clears that many low bits of chaos.
            velocity = chaos << shift;
            creature.append(letter);
            // Cuts when bit 1 of the test value is clear, about one character in two.
            if (((Integer.rotateLeft(signal, 4) + velocity ^ state) & 2) == 0) {
                spans.add(creature.toString());
                creature = new StringBuilder();
            }

        }

        // The leftover characters form the last piece.
        if (creature.length() > 0) {
            spans.add(creature.toString());
        }

        return spans;
    }
}
