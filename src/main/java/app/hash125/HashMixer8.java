/*
 * Turns arrays, strings, int matrices and int pairs into hashes, scaled or scrambled copies, token
 * counts, bucket maps and text pieces, using integer bit mixing. Each method loads the public seed
 * into local variables, starts from fixed constants, and walks at most 32 array elements, 64
 * characters or a 16-by-16 block of cells; anything past those limits is ignored. A null array,
 * string or matrix counts as empty, and a null matrix row is skipped. No method writes a field, so
 * calls don't affect one another; only a caller changing seed changes later results. mixInt is the
 * only method that calls outside this class, through MixHasher2.
 */
package app.hash125;

import app.hash132.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {
    /**
     * Mutable public starting value that every method reads and none assigns. Reassigning it
     * between calls changes the output of every method for the same arguments.
     */
    public int seed = 0xB3FC;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer of 0xB3FC.
     */
    public HashMixer8() {
        salt = 848352099L;
    }

    /**
     * Returns a copy of the first 32 values, each multiplied by a factor taken from a running
     * mixer whose state carries over from element to element. A null input gives an empty array.
     */
    public double[] hashDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 848352130;
        int acc = bitCount ^ 0x3290d382;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern, so 1.0, 2.0 and 0.5 all give
            // bits = 0 because their low word is zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.lowestOneBit(bits);
            // Each round sets mix to seed + state no matter what mix held before.
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ mix) + (seed + state);
            }
            int step = (acc << (mix & 0x1f)) + (state - bits);
            // By Java precedence this is ((acc + mix) * 555) ^ ((seed + mix) * 175), wrapping on
            // overflow.
            acc = (acc + mix) * 555 ^ (seed + mix) * 175;
            mix ^= step * bits;
            state = Integer.rotateRight(mix, bits & 0x1f) - acc * mix ^ step;
            // The numerator factor is 1 to 128 and the divisor is |acc| + 1, which is at least 1.
            // Example: masked bits 5 and acc = -3 scale the value by 6 / 4 = 1.5. acc is cast to
            // double before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than a negative
            // int.
            out[i] = values[i] * (((Integer.rotateLeft(state, 23) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Counts tokens made from each trimmed string plus a hex suffix from the mixer. The
     * LinkedHashMap keeps tokens in the order they first appear.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = Integer.reverse(seed) ^ 0x3290d59d;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null entry hashes to 0 and later adds an empty text part, so null still yields a
            // token, just a suffix on its own.
            int x = s == null ? 0 : s.hashCode();
            int shifted = state - x;
            for (int round = 0; round < 2; round++) {
                shifted = state >> (x & 0x1f);
                state += state * 848352669 - (seed ^ shifted);
            }
            int mix = seed;
            int base = 0x3290d59d ^ mix;
            // The running state feeds into the next entry, so the same string at two positions can
            // get different suffixes and count as two tokens.
            state = base - ((shifted << (mix & 0x1f)) - (x + base) * 975);

            // The suffix comes from a value masked to 0 to 31, so it is one or two hex digits, "0"
            // to "1f". Different strings can meet at one token, for example "a" with suffix "1a"
            // and "a1" with suffix "a" both give "a1a".
            String token = (s == null ? "" : s.trim())
                    + Integer.toHexString(((848352669 + state) * 267 ^ Integer.rotateLeft(848352669, 9) - state) & 0x1f);
            Integer prev = out.get(token);
            // The first sighting stores 1 and each repeat stores the old count plus one.
            out.put(token, Integer.valueOf(prev == null ? 1 : prev + 1));
        }

        return out;
    }

    /**
     * Scales the first 32 values like hashDoubles, but with a different mixing step for each
     * element. A null input gives an empty array.
     */
    public double[] weighDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 848352674;
        int acc = bitCount ^ 0x3290d5a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] mul = new int[3];
            int x = (int) Double.doubleToLongBits(values[i]);
            // The shift distance is masked to 0 to 31. Java would mask an int shift this way
            // anyway, but the mask makes the range explicit.
            int shifted = acc << (acc & 0x1f);
            mix = mix + (acc + x - shifted) - ((state | acc) ^ state & 0x120);
            mul[0] = state ^ x;
            mul[1] = shifted;
            // (acc | acc) is acc, so this works out to acc ^ (acc & 0x379), which is acc with the
            // 0x379 bits cleared.
            mul[2] = (acc | acc) ^ acc & 0x379;

            for (int j = 0; j < 3; j++) {
                state = mul[j] * mix + (Integer.reverse(seed) ^ acc);
            }
            Integer.rotateLeft(mix, x & 0x1f);
            acc = state * mix;

            // Same scaling rule as hashDoubles: a factor of 1 to 128 divided by |acc| + 1, with a
            // rotate of 17 in place of 23.
            out[i] = values[i] * (((Integer.rotateLeft(state, 17) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, reading them from last to first. Each piece
     * therefore holds its characters in reverse order, and joining the list gives that prefix
     * reversed. For "abc" the characters arrive as c, b, a, so a possible result is ["cb", "a"].
     */
    public List<String> splitText(String value) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int hash = 848352513;
        int state = reverse ^ 0x3290d501;

        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int step = state - ((state | ch) ^ state & 0x213);
            for (int j = 0; j < 3; j++) {
                hash += Integer.rotateRight(hash, ch & 0x1f) + Integer.rotateLeft(step, mix & 0x1f);
                mix += step ^ j;
            }
            int next = hash - ((hash >>> (ch & 0x1f)) + mix * step);
            state = step ^ (Integer.reverse(step) ^ next);
            hash = next + Integer.rotateRight(state, state & 0x1f);

            // The character is appended before the break test, so a piece is never empty.
            part.append(ch);
            // A piece ends whenever bit 1 of the mixed value is 0, which depends on the seed and
            // on every character read so far.
            if (((Integer.rotateLeft(hash, 21) ^ mix ^ state) & 2) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        // Keeps the trailing characters that no break closed. An empty or null input gives an
        // empty list.
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters into an int. The key is XORed with seed up front, so two
     * keys give the same result only if they also give the same key ^ seed.
     */
    public int hashString(String value, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 848352599;
        int state = reverse ^ 0x3290d557;

        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc += x;
            int sum = x + (Integer.lowestOneBit(acc) ^ state);
            // sum ^ sum is zero, so x takes the value of sum.
            x = sum - (sum ^ sum);
            int shift = x & 0x1f;

            // The selector is masked with & 3, so it is 0 to 3 and one of the numbered cases runs
            // for each character.
            switch (Integer.rotateRight(x, shift) & 3) {
                // By precedence this is ((ch | x) ^ (x & 0xb6)) ^ (x ^ (x & 0x2ad)), because &
                // binds tighter than ^.
                case 0 : state += (ch | x) ^ x & 0xb6 ^ ((x | x) ^ x & 0x2ad); break;
                case 1 : acc += x; break;
                case 2 : state += state >>> shift; break;
                case 3 : state ^= (state | acc) ^ state & 0x308; break;
                default : acc += x - ch; break;
            }
        }

        // Parsed as (rotateLeft(acc, 9) + state) ^ x.
        return Integer.rotateLeft(acc, 9) + state ^ x;
    }

    /**
     * Runs the key through a newly created MixHasher2 on every call, then mixes that result with
     * seed through two rounds and a final fold.
     */
    public int mixInt(int key) {
        MixHasher2 opening = new MixHasher2();
        int a = opening.mixInt(key);
        int mutable = seed ^ a;
        int bitCount = Integer.bitCount(mutable);
        int stable = 848352167;
        int acc = bitCount ^ 0x3290d3a7;
        int left = mutable - Integer.rotateLeft(acc, 7);
        int right = acc + (Integer.rotateLeft(848352167, 7) - (acc + left) * 377);

        // Runs exactly twice, with remaining at 1 and then at 0. Each pass updates either left or
        // stable, depending on whether the rotated left equals remaining.
        for (int remaining = 1; remaining >= 0; remaining--) {
            if (Integer.rotateLeft(left, right & 0x1f) != remaining) {
                left -= left * a + (stable + stable) * 329;
            } else {
                stable -= seed + left ^ ((stable | stable) ^ stable & 0x262);
            }
        }

        return (right + stable) * 321 ^ right - seed ^ right
                ^ (Integer.rotateLeft(stable, 19) ^ stable * stable + (left & 0x227 ^ (left | stable)));
    }

    /**
     * Folds the first 32 longs into one long, visiting them from last to first.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x3290d459;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Each long is reduced to the XOR of its high and low 32-bit halves. For example,
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int x = (int) (value ^ value >>> 32);
            mix -= Integer.bitCount(state) ^ state;
            int base = seed;
            // A signed comparison on a product that wraps on overflow, so the branch taken depends
            // on the actual wrapped bits, not on the size of the inputs.
            if ((mix + base) * 909 > x) {
                int reduced = state - ((state + 848352345) * 239 + (state - 848352345));
                state = reduced ^ ((reduced | 0x3290d459) ^ reduced & 0xbc);
            } else {
                mix += 848352345 - x;
            }
            int blended = state - ((state | 0x3290d459) ^ state & 0x1c1 ^ (mix + mix) * 213);
            int combined = blended ^ blended ^ 848352345 - base;
            state = combined + (((0x3290d459 | mix) ^ 0x11) + ((combined | x) ^ combined & 0x26a))
                    - ((x + mix) * 19 - (Integer.highestOneBit(848352345) ^ mix));
        }

        // << binds tighter than ^, so the int from the bracket fills the high 32 bits and the
        // masked constant is XORed into the low 32 bits.
        return (long) (Integer.rotateLeft(848352345, 31) - state ^ mix) << 32 ^ 848352345 & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order into a long. Null rows are skipped,
     * and a longer row counts only its first 16 cells.
     */
    public long hashMatrix(int[][] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 848353050;
        int hash = reverseBytes ^ 0x3290d71a;

        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = values[r][c];
                int h = mix ^ hash - mix;
                state ^= Integer.rotateRight(state, h & 0x1f) + Integer.rotateLeft(state, seed & 0x1f);
                // >> is an arithmetic shift, so a negative state fills the vacated high bits with
                // ones.
                hash = state >> (hash & 0x1f);
                int range = seed;
                int next = (h ^ ((hash | state) ^ hash & 0x338)) - ((hash + range) * 189 + x * state) - (state - hash ^ range + hash);
                mix = next + (state >>> (next & 0x1f) ^ next * hash);
            }
        }

        // The rotated mix fills the high word. The low word is state, zero-extended by the mask so
        // that a negative state can't set the high bits.
        return (long) (Integer.rotateLeft(state, 1) + hash ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Makes one derived int per input element, not a copy of the input, then sorts those derived
     * values. The flag chooses the direction.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 848352293;
        int h = reverseBytes ^ 0x3290d425;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int mutable = state + Integer.rotateLeft(h, state & 0x1f);
            h ^= (Integer.lowestOneBit(mutable) ^ h) - (Integer.highestOneBit(mutable) ^ mutable);
            // Parsed as (mix | x) ^ (mix & 0x28e), compared as a signed int with h.
            if (((mix | x) ^ mix & 0x28e) < h) {
                mix -= h - mix;
                state = mutable - ((mutable | mix) ^ mutable & 0xdf);
            } else {
                state = mutable + (h - x ^ ((mix | mutable) ^ mix & 0x234));
            }
            mix -= (state | h) ^ state & 0x109;
            out[i] = Integer.rotateLeft(state, 24) + h ^ mix;
        }

        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot where no shift happened, which is where v belongs. When
            // every earlier value moved, it is index 0.
            out[j + 1] = v;
        }

        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the 64-bit terms produced for indices 0 through
     * i. The long sum wraps without error if it overflows.
     */
    public long[] prefixSums(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int baseline = 848352977;
        int mixed = bitCount ^ 0x3290d6d1;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int current = values[i];
            int left = mixed - (mixed + mix);
            int base = seed;
            // A signed comparison after a subtraction that can wrap, so the result depends on the
            // sign and size of seed as well as on mix.
            if (mix - base <= mix) {
                mix ^= base * left ^ baseline * left;
            } else {
                left = baseline ^ baseline;
            }
            mix -= (left ^ mix) + (seed ^ left);
            mixed = (left ^ (mix ^ left)) + (baseline ^ mix);
            // Four passes with b = 4, 3, 2, 1. Each pass rewrites baseline from mixed unless the
            // rotated mix happens to equal it.
            for (int b = 4; b > 0; b--) {
                if (Integer.rotateRight(mix, b & 0x1f) != baseline) {
                    baseline = seed + mixed;
                } else {
                    mix -= (mix | mix) ^ mix & 0xc7;
                }
            }
            baseline = Integer.rotateRight(mix, mix & 0x1f);
            // The term packs a mixed int into the high word and baseline, zero-extended, into the
            // low word before it is added to the total.
            running += (long) (Integer.rotateLeft(baseline, 3) - mixed ^ mix) << 32 ^ baseline & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single round and a final fold. terms fixes the loop to one
     * pass.
     */
    public int scrambleInt(int key) {
        int x = seed ^ key;
        int state = Integer.bitCount(x) ^ 0x3290d634;
        int acc = 0x3290d634 ^ state >> (key & 0x1f);
        int left = x + (state + x) * 7;
        int terms = 1;

        for (int i = 0; i < terms; i++) {
            state += (acc | key) ^ acc & 0x1c3 ^ (acc + left) * 407;
            left = (left ^ acc) - (left & 0x76 ^ (left | acc));
        }

        // The shift distances come from left and acc themselves, so the amount of folding changes
        // with the input.
        int folded = left + ((left >> (left & 0x1f)) + (state >>> (acc & 0x1f)));
        int rest = state - (seed + folded);
        return Integer.rotateLeft((rest + folded) * 287 + (folded + folded) ^ acc, 15) ^ folded ^ rest;
    }

    /**
     * Produces one output character for each of the first 64 input characters, so the output
     * length is min(length, 64).
     */
    public String scrambleText(String value) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 848352656;
        int left = reverse ^ 0x3290d590;

        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            mix = mix ^ left ^ (left & 0x38d ^ (state | left));
            int rotateRight = Integer.rotateRight(mix, mix & 0x1f);
            state = (seed + mix) * 735 ^ rotateRight;
            left = state - mix + (state + mix);

            for (int j = 3; j > 0; j--) {
                if ((Integer.lowestOneBit(mix) ^ mix) >= 4) {
                    left += left >>> (state & 0x1f);
                } else {
                    mix = mix ^ mix ^ state - state;
                }
            }

            // Masking with 0x3f and adding 32 keeps each output character between 32 (space) and
            // 95 ('_'), all printable ASCII.
            out.append((char) (((Integer.rotateLeft(state, 27) - left ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, driven by key ^ seed and a
     * state that carries over between bytes.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int acc = key ^ seed;
        Integer.reverse(acc);

        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        int state = 848352380;
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when it is subtracted below, so a byte value of 0xFF
            // counts as -1.
            byte by = values[i];
            int h = (acc >> (state & 0x1f)) - (state + state) * 801;
            int mixed = state + (seed + acc);
            for (int round = 0; round < 3; round++) {
                // The square wraps on overflow. Whether h is reduced or mixed is decided again in
                // each of the three rounds.
                if (h * h == acc) {
                    h -= (Integer.reverseBytes(acc) ^ acc) + (acc - acc);
                } else {
                    mixed ^= (Integer.bitCount(seed) ^ h) + ((h | h) ^ h & 0x202);
                }
            }
            acc ^= mixed >> (mixed & 0x1f);
            state = acc - by;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 13) - h ^ acc);
        }

        return out;
    }

    /**
     * Walks up to 16 by 16 cells in row-major order, skipping null rows, and packs the final state
     * into a long. The inner loops run a fixed 3 and 2 rounds for each cell.
     */
    public long foldMatrix(int[][] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 848352497;
        int acc = bitCount ^ 0x3290d4f1;

        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = values[r][c];
                int mixed = state ^ (acc << (acc & 0x1f) ^ (seed ^ acc));
                for (int s = 0; s < 3; s++) {
                    acc ^= mix * x ^ (Integer.lowestOneBit(mix) ^ mixed);
                    mixed ^= Integer.rotateRight(mix, seed & 0x1f);
                }
                for (int round = 0; round < 2; round++) {
                    mixed ^= (seed ^ acc) - (Integer.reverse(mix) ^ mixed);
                    // Adds 994 times mix to mix, so mix grows by a factor of 995 in each round,
                    // wrapping on overflow.
                    mix += (mix + mix) * 497;
                }

                acc = acc + ((mixed | mix) ^ mixed & 0x54) - ((mix >>> (mix & 0x1f)) + (mix + mix) * 303);
                state = mix - mixed + (acc + acc);
                mix -= Integer.reverseBytes(x) ^ state;
            }
        }

        // High word from the rotated mix and acc, low word from state zero-extended.
        return (long) (Integer.rotateLeft(state, 27) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Puts the first 32 elements into buckets 0 to 5, visiting them from last to first. Each
     * stored entry is the element XORed with the mixer's acc at that moment, not the raw element.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 848352661;
        int acc = reverse ^ 0x3290d595;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            for (int j = 3; j >= 0; j--) {
                // Four checks with j = 3, 2, 1, 0. In each one, mix is reset from acc and x only
                // when the rotated acc equals j; otherwise state grows.
                if (Integer.rotateRight(acc, state & 0x1f) == j) {
                    mix = (acc | x) ^ acc & 0x1b5;
                } else {
                    state += mix >>> (acc & 0x1f);
                }
            }

            int mixed = (mix ^ acc + state + (Integer.lowestOneBit(seed) ^ mix))
                    + ((acc | state) ^ acc & 0x20f ^ Integer.rotateLeft(acc, acc & 0x1f));
            mix = mixed + (mixed + acc);
            // Clearing the sign bit before % makes the remainder 0 to 5. A negative dividend would
            // otherwise give a negative key.
            int bx = ((Integer.rotateLeft(state, 3) + acc ^ mix) & 0x7fffffff) % 6;

            // A bucket is created the first time its key is drawn, so keys that never come up are
            // absent. The map lists buckets in the order they were first used.
            List<Integer> arr = out.get(bx);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                out.put(bx, arr);
            }
            arr.add(Integer.valueOf(x ^ acc));
        }

        return out;
    }

    /**
     * Folds the first 32 longs in order into a long checksum.
     */
    public long checksumLongs(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 848352499;
        int acc = bitCount ^ 0x3290d4f3;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Same half-folding as hashLongs: the high and low 32 bits are XORed together.
            int folded = (int) (value ^ value >>> 32);
            mix = (acc | folded) ^ acc & 0x231;
            for (int s = 2; s >= 0; s--) {
                // Three rounds with s = 2, 1, 0. In the last round acc * s is zero, so only - mix
                // * state changes acc.
                state -= (acc + acc) * 49;
                acc += acc * s - mix * state;
            }
            // XORing state with an expression that already contains state cancels it, as does acc
            // ^ acc. state becomes bitCount(folded), 0 to 32: for folded = 7 it is 3.
            state ^= Integer.bitCount(folded) ^ state ^ (acc ^ acc);
        }

        // High word from the rotated state XORed with mix and acc, low word from state
        // zero-extended.
        return (long) (Integer.rotateLeft(state, 17) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives two positive longs from a and b, finds their greatest common divisor, and XORs it
     * with mixer bits.
     */
    public long gcdHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int p = 848352407;
        int h = reverseBytes ^ 0x3290d497;
        int q = 848352407 * h + (h ^ Integer.lowestOneBit(848352407));

        // Rotating a fixed constant by 0 to 31 places and masking with & 3 picks one of the four
        // numbered cases.
        switch (Integer.rotateLeft(848352407, mixed & 0x1f) & 3) {
            case 0 : p = 0x3290d497 ^ ((seed | mixed) ^ mixed & 0xed); break;
            case 1 : p = 848352407 - (q * 848352407 + (seed + q)); break;
            case 2 : q -= seed * q + (848352407 << (a & 0x1f)); break;
            case 3 : p = 848352407 + (848352407 >> (q & 0x1f)); break;
            default : q = 848352407 + seed; break;
        }
        int spread = mixed + (mixed ^ a);
        for (int i = 0; i < 3; i++) {
            int step = p + (((p | q) ^ p & 0x1b0) - (q ^ p));
            p = step + step + (q ^ spread);
        }
        int low = spread - Integer.rotateRight(q, spread & 0x1f);
        int high = q - seed ^ p;
        // Widening to long before Math.abs lets a = Integer.MIN_VALUE give 2147483648. Adding at
        // least 1 keeps both operands at 1 or more, so the loop below always has a nonzero divisor
        // to start.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long t = y;
            y = x % y;
            x = t;
        }
        // The int on the right is sign-extended to long, so when it is negative the XOR flips all
        // 32 upper bits of the GCD.
        return x ^ (low ^ Integer.rotateLeft(high, 7) - q);
    }

    /**
     * Same shape as gcdHash: two positive longs derived from a and b, their GCD, and an XOR with
     * mixer bits. Only the mixing steps differ.
     */
    public long pairHash(int a, int b) {
        int original = a ^ b ^ seed;
        int bitCount = Integer.bitCount(original);
        int mixed = 848353094;
        int h = bitCount ^ 0x3290d746;
        int accum = h + (original - h - (seed + 848353094));
        int state;

        // original ^ a equals a only when original is 0, that is when a ^ b ^ seed == 0. For
        // example, a == b with seed 0 takes the else branch.
        if ((original ^ a) != a) {
            int offset = 848353094 + a;
            state = original - offset;
            mixed = 848353094 - offset * 769;
        } else {
            state = (original ^ Integer.lowestOneBit(original)) - (848353094 - accum);
        }
        for (int i = 0; i < 3; i++) {
            // Three rounds of mixed ^= (mixed + accum) * 141, wrapping on overflow.
            mixed ^= (mixed + accum) * 141;
        }

        int spread = mixed & 0x74 ^ (mixed | mixed) ^ accum + accum;
        int low = spread - (spread ^ accum);
        int sum = state + accum;
        int high = sum - (accum + low ^ sum + accum);
        // As in gcdHash, both operands are at least 1, and the long type absorbs the absolute
        // value of Integer.MIN_VALUE.
        long y = Math.abs((long) a) + (high & 0xff) + 1L;
        long z = Math.abs((long) b) + (low & 0xff) + 1L;

        // Euclid's algorithm
        while (z != 0L) {
            long t = z;
            z = y % z;
            y = t;
        }
        // The sign-extension note on gcdHash's return applies here too.
        return y ^ (high ^ Integer.rotateLeft(low, 21) - accum);
    }

    /**
     * Encodes the first 64 characters last to first, one printable output character for each input
     * character.
     */
    public String mangleText(String value) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 848352622;
        int acc = reverseBytes ^ 0x3290d56e;

        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int seedLike = acc ^ state + mix ^ state + ch + ((seed | state) ^ state & 0x1e4);
            for (int j = 0; j < 2; j++) {
                state = ((seed | seedLike) ^ seedLike & 0x1fe) - (state + mix);
                int square = seedLike * seedLike;
                seedLike ^= square + square;
            }
            int next = mix - ((Integer.bitCount(mix) ^ mix) + (state + seedLike) * 745);
            int base = seed;
            mix = next - ((state >> (state & 0x1f)) + (seedLike + base) * 203);
            acc = seedLike + state * base;

            // Two low bits select one of the four numbered cases, so each character changes mix,
            // or state in case 3.
            switch ((ch ^ state) & 3) {
                case 0 : mix += mix ^ base; break;
                case 1 : mix = (acc ^ base) + (mix & 0x124 ^ (mix | mix)); break;
                case 2 : mix += (Integer.reverse(mix) ^ mix) - (mix + acc); break;
                case 3 : state -= acc >>> (acc & 0x1f) ^ (acc ^ mix); break;
                default : mix = (mix | state) ^ state & 0x3c8 ^ ((state | acc) ^ state & 0x20a); break;
            }

            // Output characters fall between 32 and 95, as in scrambleText.
            out.append((char) (((Integer.rotateLeft(state, 13) + acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Like sortInts, makes one derived value per element and then sorts those values, here with
     * selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 848352461;
        int acc = reverseBytes ^ 0x3290d4cd;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            mix = (state ^ x) - (state << (Integer.rotateRight(mix, state & 0x1f) + (acc >> (mix & 0x1f)) & 0x1f));
            int base = seed;
            if ((mix ^ base) <= acc) {
                state = (state ^ (base + state) * 243 - (acc + mix) * 447)
                        + (Integer.reverseBytes(acc) ^ acc ^ ((acc | x) ^ acc & 0x37f));
            } else {
                acc -= state >>> (base & 0x1f) ^ state * mix;
            }
            int same = state + (state - state);
            state = same ^ (x ^ mix ^ same * x);
            out[i] = Integer.rotateLeft(state, 17) ^ mix ^ acc;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            // When pick == i, the swap writes the same value back and changes nothing.
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }

        return out;
    }

    /**
     * Splits like splitText, reading the first 64 characters from last to first, but returns an
     * array. A break happens only when the low three bits of the mixed value are all 0.
     */
    public String[] splitTextArray(String value) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 848352799;
        int acc = bitCount ^ 0x3290d61f;

        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc -= Integer.highestOneBit(state) ^ mix;
            int base = seed;
            int shifted = state - (Integer.highestOneBit(base) ^ mix ^ mix >>> (base & 0x1f));
            // The ternary picks the update to apply when (seed + acc) * 23 wraps to exactly 0.
            int next = mix - ((seed + acc) * 23 == 0 ? shifted - acc : (shifted | acc) ^ shifted & 0x1fd);
            state = shifted + next * acc;
            mix = next + (Integer.highestOneBit(ch) ^ next ^ state - acc);

            part.append(ch);
            // Testing three bits (& 7) instead of one makes breaks rarer than in splitText, so
            // pieces are longer on average.
            if (((Integer.rotateLeft(state, 6) - acc ^ mix) & 7) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) {
            out.add(part.toString());
        }
        // Passing a presized array lets toArray fill it directly. Empty input gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Buckets the first 32 elements in forward order into keys 0 to 14. Each stored entry is the
     * element XORed with the updated acc.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 848353093;
        int acc = reverseBytes ^ 0x3290d745;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int spread = acc + (Integer.rotateLeft(acc, acc & 0x1f) - (state + state)) + (Integer.bitCount(state) ^ state);
            int base = seed;
            int mixed = spread - (mix - x - (spread + spread) * 631) + ((mix + state) * 3 ^ state >>> (base & 0x1f));
            int delta = mix - (mixed ^ base);

            // Cases 0 to 2 handle selectors 0 to 2, and default handles selector 3, so each
            // element changes exactly one of delta, mixed or state.
            switch ((state ^ x) & 3) {
                case 0 : delta ^= (mixed + state) * 887 + state * x; break;
                case 1 : mixed ^= state + delta + (delta << (base & 0x1f)); break;
                case 2 : state += delta - base ^ ((base | state) ^ state & 0x144); break;
                default : mixed = (mixed + state) * 715 ^ state * mixed; break;
            }

            mix = (delta ^ x) + (delta - x);
            acc = mixed - ((state ^ mixed) + Integer.rotateRight(state, x & 0x1f));
            // The mask clears the sign bit so the remainder is 0 to 14.
            int bx = ((Integer.rotateLeft(state, 18) - acc ^ mix) & 0x7fffffff) % 15;

            List<Integer> arr = out.get(bx);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                out.put(bx, arr);
            }
            arr.add(Integer.valueOf(x ^ acc));
        }

        return out;
    }

    /**
     * Buckets the first 32 elements, visiting them from last to first, into keys 0 to 13. Each
     * stored entry is the element XORed with the updated state.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x3290d47e;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int spread = state + (state * x - (848352382 + state));
            state = spread - ((0x3290d47e | mix) ^ 0x7c ^ spread >> (spread & 0x1f));
            mix += Integer.rotateRight(mix, seed & 0x1f);

            // The selector uses only seed and a constant, so for a given seed the same case runs
            // for every element.
            switch (((seed | 0x3290d47e) ^ 0xe) & 3) {
                case 0 : state += (Integer.reverse(mix) ^ 0x3290d47e) - (mix - seed); break;
                case 1 : mix = Integer.rotateLeft(mix, x & 0x1f); break;
                case 2 : state = (848352382 >> (state & 0x1f)) + 218689132; break;
                case 3 : mix = Integer.rotateRight(mix, state & 0x1f) ^ (Integer.lowestOneBit(seed) ^ state); break;
                default : mix -= (state | mix) ^ state & 0x2ce; break;
            }

            // The sign bit is cleared before % 14, so the key is 0 to 13.
            int bi = ((Integer.rotateLeft(848352382, 30) ^ mix ^ state) & 0x7fffffff) % 14;
            List<Integer> arr = out.get(bi);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                out.put(bi, arr);
            }
            arr.add(Integer.valueOf(x ^ state));
        }

        return out;
    }

    /**
     * A third pair hash of the same shape: two positive longs from a and b, their GCD, and an XOR
     * with mixer bits.
     */
    public long combinePair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int k = Integer.reverse(mixed) ^ 0x3290d626;
        int m = 848352806 + (mixed * 848352806 + (Integer.bitCount(mixed) ^ mixed));
        int q = k ^ ((k | m) ^ k & 0x60 ^ m >>> (mixed & 0x1f));

        for (int i = 0; i < 2; i++) {
            // Two rounds, each shifting q by a distance taken from the low five bits of m.
            q += (q << (m & 0x1f)) - (q + mixed) * 127;
        }

        int r = m + q ^ (Integer.reverseBytes(a) ^ q);
        int s = q - (seed + mixed) * 27;
        for (int i = 0; i < 3; i++) {
            mixed ^= Integer.reverse(seed) ^ s;
            // Three doublings multiply r by 8 with wraparound. The three XORs with the same value
            // leave mixed XORed with reverse(seed) ^ s once.
            r += r;
        }

        // The low byte of each mixed value adds 1 to 256 to the absolute value, so both operands
        // are positive.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long t = y;
            y = x % y;
            x = t;
        }
        return x ^ (mixed ^ Integer.rotateLeft(r, 14) ^ s);
    }

    /**
     * Mixes one int with seed in two phases: three passes over left, then four passes over acc,
     * followed by a fold that combines rotations of rest, acc and sum.
     */
    public int mixBits(int key) {
        int mixed = seed ^ key;
        int bitCount = Integer.bitCount(mixed);
        int acc = 848352975;
        int state = bitCount ^ 0x3290d6cf;
        int left = mixed - (state >>> 15);

        for (int rounds = 2; rounds >= 0; rounds--) {
            // rounds takes the values 2, 1, 0, and each pass compares the constant shifted left by
            // rounds with 27 to choose which variable to update.
            if (848352975 << (rounds & 0x1f) != 27) {
                left ^= Integer.rotateLeft(left, key & 0x1f) - (Integer.reverse(state) ^ 0x3290d6cf);
            } else {
                state += Integer.reverseBytes(left) ^ left;
            }
        }

        Integer.bitCount(key);
        for (int i = 0; i < 4; i++) {
            acc = left - acc;
        }

        int rest = state - Integer.rotateLeft(acc, key & 0x1f);
        int base = seed;
        int folded = left ^ (left ^ base);
        int sum = folded + (acc + acc + Integer.rotateRight(folded, base & 0x1f));
        // Parsed as rotateRight(rest, ...) ^ sum ^ (rotateLeft(acc, 20) - rest), because
        // subtraction binds tighter than ^.
        return Integer.rotateRight(rest, acc & 0x1f) ^ sum ^ Integer.rotateLeft(acc, 20) - rest;
    }

    /**
     * Short two-round mix of key with seed, folded together with the byte-reversed key.
     */
    public int mixScalar(int key) {
        int mixed = seed ^ key;
        int state = 0x3290d463 ^ Integer.reverseBytes(mixed);
        int left = mixed + (Integer.highestOneBit(seed) ^ mixed);
        int acc = left + key;

        for (int rounds = 1; rounds >= 0; rounds--) {
            acc ^= state ^ acc;
            left -= state - rounds;
        }

        int spread = (state & 0x324 ^ (seed | state)) + ((acc | acc) ^ acc & 0x395) ^ acc;
        int rev = Integer.reverseBytes(key) ^ spread;
        // Parsed as left ^ (rotateLeft(spread, 26) + rev).
        return left ^ Integer.rotateLeft(spread, 26) + rev;
    }

    /**
     * Spreads the first 64 characters over four counters. Each character adds 1 to 4 to one
     * counter, chosen by the mixer, so the counters sum to between n and 4n. Empty input gives
     * four zeros.
     */
    public int[] countCharBuckets(String value) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 848352566;
        int acc = reverseBytes ^ 0x3290d536;

        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int h = acc + (seed + acc);
            for (int round = 2; round > 0; round--) {
                int shift = c & 0x1f;
                h -= Integer.rotateRight(mix, shift) + Integer.rotateLeft(mix, shift);
                state -= (h | round) ^ h & 0x22d;
            }
            acc = (h ^ (Integer.lowestOneBit(mix) ^ mix)) - state * mix;
            // The counter index is the sign-cleared mix modulo 4, and the amount added is the low
            // two bits of acc plus 1.
            out[((Integer.rotateLeft(state, 5) - acc ^ mix) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read in order, into pieces. Breaks come from bit 2 of the
     * mixed value, not from the characters themselves, so a newline stays inside a piece like any
     * other character.
     */
    public List<String> splitLines(String value) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 848352607;
        int accum = reverseBytes ^ 0x3290d55f;

        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);
            int hash = mix * state;
            int acc = state ^ state - seed;
            accum ^= Integer.bitCount(hash);
            int high = Integer.highestOneBit(hash) ^ accum;
            int shift = x & 0x1f;
            mix = hash - (high + Integer.rotateRight(accum, shift));
            int base = seed;

            // The shift is applied before & 3, so a seed whose low five bits are 2 or more makes
            // the selector 0 for every character.
            switch (accum << (base & 0x1f) & 3) {
                case 0 : accum += (mix | x) ^ mix & 0x2d1; break;
                case 1 : acc = (acc >> (acc & 0x1f)) + ((base | mix) ^ mix & 0x90); break;
                case 2 : accum = acc * acc; break;
                case 3 : mix = acc << shift; break;
                default : acc += (accum + x) * 459 + (mix >>> (mix & 0x1f)); break;
            }

            state = acc + ((accum ^ accum) + mix * accum);

            part.append(x);
            // The character is appended before this test, so pieces are never empty. Joining them
            // gives back the prefix unchanged.
            if (((Integer.rotateLeft(state, 19) ^ mix ^ accum) & 4) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out;
    }

    /**
     * Encodes the first 64 characters last to first, one character out for each character in.
     * Output characters fall between 32 and 95.
     */
    public String encodeText(String value) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state = 848352688;
        int accum = bitCount ^ 0x3290d5b0;

        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mixed = state + ((state + c) * 131 ^ (Integer.reverse(c) ^ accum));
            int multiplier = accum + (accum ^ mixed ^ mix - c);
            state = mixed + (Integer.rotateRight(mixed, mixed & 0x1f) - ((mixed | c) ^ mixed & 0x57));
            // Four rounds in which mix and multiplier update each other. The shift uses the low
            // five bits of state, which stays fixed during these rounds.
            for (int j = 0; j < 4; j++) {
                mix -= (state ^ multiplier) + (Integer.reverse(c) ^ multiplier);
                multiplier -= mix << (state & 0x1f);
            }

            accum = multiplier ^ Integer.rotateLeft(state, state & 0x1f) ^ mix >>> (mix & 0x1f);
            int sum = state + mix;
            // Three additions, so accum grows by three times sum, wrapping on overflow.
            for (int j = 0; j < 3; j++) {
                accum += sum;
            }

            out.append((char) (((Integer.rotateLeft(state, 1) - accum ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Walks up to 16 by 16 cells in row-major order, skipping null rows, and builds a long from
     * the final state and mix.
     */
    public long digestMatrix(int[][] values) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x3290d5b6;

        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = values[r][c];
                int spread = mix - ((Integer.highestOneBit(seed) ^ 0x3290d5b6) - (seed ^ state));
                int mixed = spread ^ (spread + x) * 885;
                // Three additions of the same amount, so state grows by three times (848352694 +
                // mixed) with wraparound.
                for (int j = 0; j < 3; j++) {
                    state += 848352694 + mixed;
                }
                mix = mixed + (state - x);
            }
        }

        // The bracketed int goes to the high word. The masked constant is XORed in below it.
        return (long) (Integer.rotateLeft(848352694, 22) + state ^ mix) << 32 ^ 848352694 & 0xffffffffL;
    }

    /**
     * Like foldMatrix, but reads each row right to left. Rows still run top to bottom, and only
     * the first 16 cells of each row count.
     */
    public long reverseFoldMatrix(int[][] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 848352811;
        int acc = reverseBytes ^ 0x3290d62b;

        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c starts at the last counted cell. For a 20-cell row that is index
                // 15, not 19.
                int x = values[r][cols - 1 - c];
                int mixed = state ^ mix + mix;
                acc -= acc * acc ^ mix >> (seed & 0x1f);
                int next;
                // Two low bits select a case. Case 3 goes to default, so next is always assigned
                // before it is read.
                switch ((Integer.highestOneBit(acc) ^ mixed) & 3) {
                    case 0 : next = acc - mix; break;
                    case 1 : next = mixed ^ (Integer.lowestOneBit(mix) ^ mix); break;
                    case 2 : next = mixed - (Integer.reverseBytes(seed) ^ mix ^ (mix ^ mix)); break;
                    default : next = mixed + (mixed - acc - (mixed + x)); break;
                }
                state = next + (mix * x + Integer.rotateLeft(next, mix & 0x1f));
                mix ^= x + state;
            }
        }

        // High word from the rotated state plus acc, XORed with mix. Low word from state
        // zero-extended.
        return (long) (Integer.rotateLeft(state, 3) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order into pieces, breaking when bit 2 of the mixed value
     * is 0. Joining the pieces gives back the prefix.
     */
    public List<String> splitSegments(String value) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 848352332;
        int acc = reverse ^ 0x3290d44c;

        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);
            int stateLike = acc ^ state + state - acc * acc;

            // Parsed as stateLike ^ (stateLike & 0xf2), which is stateLike with the 0xf2 bits
            // cleared, compared as a signed int with state.
            if (((stateLike | stateLike) ^ stateLike & 0xf2) >= state) {
                int seedLike = stateLike + ((mix + mix) * 393 - (mix - x));
                state -= seedLike & 0x2e2 ^ (seedLike | seedLike) ^ mix * mix;
            } else {
                state = stateLike + mix;
            }

            int rotateLeft = Integer.rotateLeft(state, x & 0x1f);
            int shift = mix & 0x1f;
            int folded = rotateLeft ^ state >>> shift;
            // Both shifts use the same distance, taken from the low five bits of mix.
            acc = (folded ^ Integer.lowestOneBit(mix)) + (folded >>> shift);

            part.append(x);
            if (((Integer.rotateLeft(state, 24) ^ mix ^ acc) & 4) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out;
    }

    /**
     * A fourth pair hash: two positive longs from a and b, their GCD, and an XOR with mixer bits
     * built from mixed, q and r.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int k = Integer.reverseBytes(mixed) ^ 0x3290d694;
        int p = seed;
        int m = k ^ mixed - p;
        int q = 848352916 + ((m | mixed) ^ m & 0x3b9);

        switch ((m ^ m) & 3) {
            case 0 : q ^= (Integer.reverseBytes(q) ^ m) ^ (mixed + q); break;
            case 1 : m = (q | p) ^ q & 0x16f; break;
            case 2 : q = Integer.rotateLeft(q, mixed & 0x1f) ^ mixed >>> (p & 0x1f); break;
            case 3 : q ^= (m << (q & 0x1f)) ^ (mixed * m); break;
            default : q -= q + q; break;
        }

        int r = m ^ (Integer.bitCount(m) ^ mixed ^ (q + q) * 461);

        // Both operands are at least 1 after adding the low byte plus one, so the loop below
        // starts with a nonzero divisor.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long t = y;
            y = x % y;
            x = t;
        }
        // Parsed as x ^ (mixed ^ (rotateLeft(q, 15) - r)). The int is sign-extended before the XOR
        // with the long.
        return x ^ (mixed ^ Integer.rotateLeft(q, 15) - r);
    }

    /**
     * Encodes the first 64 characters in order, one character out for each character in. The state
     * carries from each character to the next, so one changed character can alter every character
     * after it.
     */
    public String mixText(String value) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state = 848352982;
        int accum = reverse ^ 0x3290d6d6;

        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);
            int limit = accum ^ seed + accum ^ Integer.rotateRight(state, mix & 0x1f);
            int kept = limit - (limit - mix);
            accum = kept - ((kept + kept) * 225 ^ (seed + kept) * 699);
            state = state - accum ^ ((mix | accum) ^ mix & 0x6f) ^ ((x | accum) ^ accum & 0x338);

            // Output characters fall between 32 and 95, as in the other text encoders.
            out.append((char) (((Integer.rotateLeft(state, 13) ^ mix ^ accum) & 0x3f) + 32));
        }
        return out.toString();
    }
}
