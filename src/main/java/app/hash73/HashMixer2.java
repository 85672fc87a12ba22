/*
 * Mixes the caller's input with the public seed field to produce scrambled ints and bytes, packed
 * longs, histograms, chunked strings, counted or bucketed maps, and gcd-based longs. Each method
 * copies seed into local registers and sets one or two more from fixed constants. It then walks a
 * capped prefix of its input, at most 32 array elements, 64 characters or 16 by 16 matrix cells,
 * updating the registers once per element. Finally it folds the registers into the return value.
 * Null arrays, strings, grid rows and string elements are handled as empty, zero or skipped rather
 * than dereferenced. No method writes seed or any other field, so apart from combineHashedBits,
 * which also depends on ArrayHasher, a result depends only on the arguments and the current seed,
 * and calls can come in any order.
 */
package app.hash73;

import app.hash93.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The expressions below rely on Java precedence: + and - bind tighter than shifts, shifts tighter
 * than &, & tighter than ^, and ^ tighter than |. So a ^ b - c means a ^ (b - c), and x << 32 ^ y
 * & m means (x << 32) ^ (y & m).
 */
public final class HashMixer2 {
    /**
     * Public and mutable: every method reads it at call time, so assigning it between calls
     * changes all later results; a fresh instance starts from 880413.
     */
    public int seed = 880413;
    public final long magic;

    public HashMixer2() {
        magic = 185972896L;
    }

    /**
     * Maps each of the first 32 ints to one output int. State, acc and key carry over from element
     * to element, so each output depends on its own input and on every earlier one. A null or
     * empty array gives an empty result, and elements past index 31 are ignored.
     */
    public int[] scrambleInts(int[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 185973131;
        int key = swapped ^ 0xb15b98b;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];

        for (; index < count; index++) {
            int value = input[index];
            int mixed = acc ^ key - key;
            int step;
            // A signed comparison that also holds for every negative xor result, so the first
            // branch runs whenever state and key differ in sign.
            if ((state ^ key) < 3) {
                int tmp = state - ((Integer.highestOneBit(mixed) ^ state) + (mixed + mixed) * 949);
                step = tmp - (tmp * value ^ Integer.rotateLeft(mixed, mixed & 0x1f));
            } else {
                step = state + key * value;
            }
            int folded = step ^ Integer.rotateLeft(step, key & 0x1f) - (mixed + step);
            // Only the low five bits of the input choose the rotation and the shift, which matches
            // Java's own masking of int shift distances to 0..31.
            int shift = value & 0x1f;
            state = folded - (Integer.rotateLeft(mixed, shift) + (Integer.reverse(mixed) ^ mixed));
            // >> is arithmetic, so a negative state fills the vacated high bits with ones.
            acc = (mixed ^ state >> shift) + (state ^ key);
            // Parsed as (rotateLeft(acc, 25) + key) ^ state.
            out[index] = Integer.rotateLeft(acc, 25) + key ^ state;
        }

        return out;
    }

    /**
     * Counts the first 32 strings under composite keys: the trimmed text plus a hex tag from 0 to
     * 1f taken from the running mix. Because the registers advance per element, equal strings at
     * different positions can get different tags and so be counted under separate keys.
     * LinkedHashMap returns the keys in the order they were first seen.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 185973707;
        int key = reversed ^ 0xb15bbcb;
        final int N = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freqMap = new LinkedHashMap<>();

        for (int i = 0; i < N; i++) {
            String item = arr[i];
            // A null element contributes hash 0 here and is keyed below as the empty string plus
            // its tag.
            int hash = item == null ? 0 : item.hashCode();
            int data = state - state * key;
            acc ^= data - acc ^ Integer.rotateRight(data, data & 0x1f);

            // Three passes, testing key arithmetically shifted right by 0, 1 and 2 bits; acc is
            // rewritten in every pass by one of the two updates.
            for (int q = 0; q < 3; q++) {
                if (key >> (q & 0x1f) != 28) {
                    acc -= key - hash - (key - this.seed);
                } else {
                    acc = (key | data) ^ key & 0x24a;
                }
            }

            state = data ^ key * acc;

            String raw = arr[i];
            // The tag is at most 0x1f, so it adds one or two hex digits; for example "  ab " with
            // tag value 26 becomes "ab1a", and with tag 3 it becomes "ab3".
            String mapKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) - key ^ state) & 0x1f);

            // Read-then-put increments the stored count, starting at 1 for a key not yet present.
            Integer val = freqMap.get(mapKey);
            int total = 1;
            if (val != null) {
                total = 1 + val.intValue();
            }
            freqMap.put(mapKey, total);
        }

        return freqMap;
    }

    /**
     * Splits the first 64 characters into chunks while reading them from the last one backwards,
     * so each chunk holds characters in reversed order and the chunks joined together give the
     * reversed prefix. After each character, bit 2 of a mixed value decides whether the current
     * chunk closes. The leftover chunk is added at the end, so no chunk is empty, and null or
     * empty input gives an empty list.
     */
    public List<String> chunkByBits(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 185973093;
        int key = reversed ^ 0xb15b965;
        if (s == null) {
            s = "";
        }
        final int CAP = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < CAP; i++) {
            // Index CAP - 1 - i walks the capped prefix backwards; for "abc" the characters arrive
            // as c, b, a.
            char ch = s.charAt(CAP - 1 - i);
            int base = this.seed;
            int tmp = state * ch - ((acc ^ (state ^ base) - (state ^ acc)) + base);

            int g = 2;
            // Runs twice, with g equal to 2 and then 1, because the loop condition pre-decrements.
            do {
                if (((tmp | tmp) ^ tmp & 0xbf) >= g) {
                    state += (key + key) * 337 ^ key - key;
                } else {
                    key ^= key * tmp;
                }
            } while (--g > 0);

            int lane = tmp - (Integer.highestOneBit(this.seed) ^ key);
            acc = Integer.highestOneBit(state) ^ lane ^ lane;
            cur.append(ch);

            // Closes the chunk whenever bit 2 of the mixed value is clear, after the current
            // character has already been appended.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ key) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Builds a 14-bin histogram over the first 64 characters, read from the last one backwards.
     * Each character adds a weight from 1 to 4 to one bin, so the bins sum to between CAP and 4 *
     * CAP; for "hello" that is between 5 and 20. The bin and the weight come from the running
     * registers, which every earlier character has also updated.
     */
    public int[] histogramStringFourteen(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int wave = 185973326;
        int meter = reversed ^ 0xb15ba4e;
        if (s == null) {
            s = "";
        }
        final int CAP = Math.min(s.length(), 64);
        int[] hist = new int[14];

        for (int i = 0; i < CAP; i++) {
            char b = s.charAt(CAP - 1 - i);

            wave ^= wave + wave;
            meter -= ((meter | wave) ^ meter & 0x2bd) - (meter + b);
            state = state + ((wave | state) ^ wave & 0x12c)
                    + ((Integer.bitCount(b) ^ wave) - ((b | meter) ^ meter & 0x11a));

            // Three passes that rescale wave from its own value and the current state.
            for (int w = 0; w < 3; w++) {
                wave = (wave + state) * 727;
            }

            // y-- > 0 runs the body three times, with y equal to 2, 1 and 0 inside.
            for (int y = 3; y-- > 0;) {
                if ((state ^ wave) >= wave) {
                    meter = state + wave;
                } else {
                    state ^= (this.seed + wave) * 575;
                }
            }

            // Masking with 0x7fffffff clears the sign bit so that % 14 yields 0..13; a negative
            // dividend would give a negative index and throw. The weight (meter & 3) + 1 is 1 to
            // 4, for example 3 when meter ends in binary 10.
            hist[((Integer.rotateLeft(wave, 6) - meter ^ state) & 0x7fffffff) % 14] += (meter & 3) + 1;
        }

        return hist;
    }

    /**
     * Folds x, y and seed into one int. x and y enter only through x ^ y ^ seed, so swapping them
     * gives the same result, as does any pair with the same xor, such as (1, 2) and (3, 0).
     */
    public int mixIntPair(int x, int y) {
        int packed = x ^ y ^ this.seed;
        int energy = 0xb15b8df ^ Integer.reverseBytes(packed);
        int rounds = 3;

        // Three passes. The comparison holds only when Integer.reverse(seed) is 0, that is when
        // seed is 0; with any other seed, every pass rescales energy by (energy + seed) * 49.
        for (int i = 3; i-- > 0;) {
            if ((Integer.reverse(this.seed) ^ energy) == energy) {
                Integer.rotateLeft(packed, energy & 0x1f);
            } else {
                energy = (energy + this.seed) * 49;
            }
        }

        int pulse = packed | energy;
        int phase = packed & 0x2aa ^ pulse;
        int bloom = packed - (pulse ^ packed & 0x8f);
        int base = this.seed;
        int echo = energy - (energy * base + ((base | phase) ^ phase & 0x3c2));

        // rounds takes the values 3, 2 and 1 in turn, so bloom is rotated left by 3, then 2, then
        // 1 bits before each subtraction from phase.
        do {
            echo -= echo >>> (phase & 0x1f) ^ echo - phase;
            phase -= Integer.rotateLeft(bloom, rounds & 0x1f);
        } while (--rounds > 0);

        // Parsed as bloom ^ (rotateLeft(phase, 16) - echo).
        return bloom ^ Integer.rotateLeft(phase, 16) - echo;
    }

    /**
     * Sends raw through mixWithBits on a new ArrayHasher, then mixes that snapshot with seed. The
     * population count of seed ^ snapshot seeds energy, and a signed comparison picks whether
     * spark is rebuilt from the constant or energy absorbs more of the snapshot.
     */
    public int combineHashedBits(int raw) {
        ArrayHasher arrayHasher = new ArrayHasher();
        int snapshot = arrayHasher.mixWithBits(raw);

        int channel = seed ^ snapshot;
        // bitCount returns 0..32, which fits in six bits, so energy differs from the constant only
        // in its low six bits.
        int bits = Integer.bitCount(channel);
        int spark = 185973820;
        int energy = bits ^ 0xb15bc3c;
        int shift = energy & 0x1f;

        // A signed comparison: a negative channel makes it false unless the rotated energy is even
        // more negative.
        if (Integer.rotateLeft(energy, shift) < channel) {
            int boosted = 185973820 + Integer.rotateRight(185973820, shift);
            spark = boosted + (Integer.rotateLeft(boosted, boosted & 0x1f) - (boosted + energy) * 473);
        } else {
            energy += snapshot ^ channel;
        }

        // Parsed as (rotateRight(channel, seed & 0x1f) + seed * energy) ^ channel, with the
        // rotation distance taken from seed's low five bits.
        int trace = Integer.rotateRight(channel, seed & 0x1f) + seed * energy ^ channel;
        int echo = trace * spark ^ energy - energy;
        int glow = spark + (Integer.rotateLeft(spark, trace & 0x1f) + (Integer.reverseBytes(echo) ^ echo));
        int tail = echo - seed * echo;

        return trace ^ Integer.rotateLeft(glow, 7) ^ tail;
    }

    /**
     * Groups the first 32 values into buckets 0..4. The bucket comes from the running mix rather
     * than from value % 5, and each list stores the value XORed with the current anchor, not the
     * value itself. TreeMap returns buckets in ascending key order and holds only the buckets that
     * received a value; within a list, entries keep input order.
     */
    public Map<Integer, List<Integer>> bucketByModuloFive(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int theta = 185973191;
        int anchor = bits ^ 0xb15b9c7;
        final int N = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < N; i++) {
            int m = values[i];

            theta -= (theta ^ theta) - Integer.rotateRight(theta, theta & 0x1f);
            // lowestOneBit(m) is 0 for m == 0 and otherwise the single lowest set bit, for example
            // 8 for m == 24.
            int tau = (anchor ^ Integer.rotateLeft(theta, anchor & 0x1f)) + (Integer.lowestOneBit(m) ^ theta);
            state = (state + state) * 195;

            // tau * tau wraps on overflow and can come out negative, so this is a signed
            // comparison of wrapped products, not a magnitude test.
            if (tau * tau < state) {
                state = tau * m + (this.seed + tau) * 189;
            } else {
                tau -= tau - theta;
            }

            anchor = tau ^ this.seed + state - (tau >>> (theta & 0x1f));
            // The sign bit is cleared before % 5 so the index is always 0..4.
            int idx = ((Integer.rotateLeft(theta, 30) + anchor ^ state) & 0x7fffffff) % 5;

            // A bucket's list is created the first time its index comes up; later values append to
            // the same list.
            List<Integer> list = buckets.get(idx);

            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }

            list.add(Integer.valueOf(m ^ anchor));
        }

        return buckets;
    }

    /**
     * Hashes a possibly jagged grid of up to 16 rows by 16 columns into a long. Null rows are
     * skipped, and a short row contributes only the cells it has. Cells are visited row by row,
     * left to right, and base, flux and link carry over across rows, so the same cells in a
     * different order give a different result.
     */
    public long hashPairGrid(int[][] g) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int flux = 185973417;
        int link = reversed ^ 0xb15baa9;
        final int R = g == null ? 0 : Math.min(g.length, 16);

        for (int r = 0; r < R; r++) {
            int[] row = g[r];
            if (row == null) {
                continue;
            }

            int C = Math.min(row.length, 16);

            for (int cc = 0; cc < C; cc++) {
                int v = g[r][cc];

                // Four passes, with t equal to 3, 2, 1 and 0 inside.
                for (int t = 4; t-- > 0;) {
                    if (base * flux != 5) {
                        flux -= (link ^ base) - (Integer.bitCount(flux) ^ base);
                    } else {
                        base -= Integer.rotateLeft(base, flux & 0x1f) ^ base - link;
                    }
                }

                // The cell enters here through v * link; parsed as (flux - (link - link)) ^ (v *
                // link ^ (base + link) * 441).
                flux = flux - (link - link) ^ (v * link ^ (base + link) * 441);
                int diff = link - (this.seed ^ base);
                int shift = base & 0x1f;
                // diff << shift uses base's low five bits as the distance, computed before base
                // changes on the next line.
                link = diff - ((flux | base) ^ flux & 0x2c4 ^ diff << shift);
                base -= (link >>> shift) + (link - base);

                for (int u = 0; u < 2; u++) {
                    // link + u != u reduces to link != 0, for both u = 0 and u = 1.
                    if (link + u != u) {
                        base += base + base ^ this.seed + link;
                    } else {
                        flux += Integer.rotateLeft(base, u & 0x1f) + ((link | base) ^ link & 0x3c6);
                    }
                }
            }
        }

        // The high 32 bits hold the mixed word and the low 32 bits hold flux read as unsigned. The
        // mask keeps flux's sign extension out of the high word; for example flux = -1 contributes
        // 0x00000000FFFFFFFF, not all ones.
        return (long) (Integer.rotateLeft(flux, 5) ^ base ^ link) << 32 ^ flux & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under the trimmed text plus a hex tag from 0 to 1f, like the
     * other counters, but with its tag driven by glow, shade and view. A fresh four-slot pack
     * feeds a loop in which each pass assigns shade anew from one slot, so shade after the loop
     * comes from pack[3], glow and view. Keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int glow = this.seed;
        int reversed = Integer.reverse(glow);
        int shade = 185973496;
        int view = reversed ^ 0xb15baf8;
        final int N = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < N; i++) {
            String item = arr[i];
            int v;
            // A null element hashes as 0 and is keyed as the empty string plus its tag.
            if (item == null) {
                v = 0;
            } else {
                v = item.hashCode();
            }

            int fx1 = view ^ shade ^ (glow + glow) * 13;
            int next;
            // shade - glow can wrap around, so the branch follows the wrapped signed difference.
            if (shade - glow <= 12) {
                next = glow + this.seed;
                fx1 = shade * v;
            } else {
                next = glow - ((glow ^ glow) + Integer.rotateLeft(shade, glow & 0x1f));
            }

            int[] pack = new int[4];
            int fx2 = fx1 ^ (fx1 ^ shade);
            glow = next - (Integer.lowestOneBit(next) ^ next);
            shade -= (shade | shade) ^ shade & 0x277 ^ glow * fx2;
            view = fx2 - (shade - v + (Integer.lowestOneBit(glow) ^ glow));
            pack[0] = (view + glow) * 105;
            pack[1] = view * shade;
            pack[2] = v ^ shade;
            // The shift distance is view's low five bits; view << 0 leaves view unchanged.
            pack[3] = view << (view & 0x1f);

            for (int k = 0; k < 4; k++) {
                shade = (pack[k] + glow) * 439 ^ view * glow;
            }

            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(shade, 22) + view ^ glow) & 0x1f);

            Integer curr = counts.get(key);
            int total = 1;
            if (curr != null) {
                total = 1 + curr.intValue();
            }
            counts.put(key, total);
        }

        return counts;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, with salt and seed entering together
     * as salt ^ seed. Torque absorbs every byte in turn, so each output byte depends on its own
     * input byte and on all earlier ones. A null or empty array gives an empty result.
     */
    public byte[] transformBytesWithSeed(byte[] bytes, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int torque = 185973309;
        int hash = bits ^ 0xb15ba3d;
        int i = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];

        for (; i < count; i++) {
            // Java bytes are signed, so 0xFF enters the arithmetic as -1 and torque += torque * b
            // can shrink torque or flip its sign.
            byte b = bytes[i];

            torque += torque * b;
            int spin = hash + (mixed - b);

            int n = 3;
            // Three passes, with n equal to 3, 2 and 1, so lowestOneBit(n) is 1, 2 and 1 in turn.
            do {
                int step;
                if ((Integer.lowestOneBit(n) ^ spin) != 21) {
                    spin = Integer.rotateLeft(spin, mixed & 0x1f);
                    step = Integer.bitCount(seed) ^ torque;
                } else {
                    step = torque - spin;
                }
                spin += step;
            } while (--n > 0);

            mixed = seed + torque;
            hash = spin - (torque + spin) * 849 + (b + torque) * 643;
            // The cast keeps only the low eight bits of (rotateLeft(torque, 17) - hash) ^ mixed.
            result[i] = (byte) (Integer.rotateLeft(torque, 17) - hash ^ mixed);
        }

        return result;
    }

    /**
     * Splits the first 64 characters into chunks read from the last one backwards, as chunkByBits
     * does, but returns an array. A chunk closes when bit 2 of a value mixed from spark, state and
     * charge is clear. Null or empty input gives an empty array.
     */
    public String[] splitMixedChunks(String str) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int spark = 185973665;
        int charge = swapped ^ 0xb15bba1;
        if (str == null) {
            str = "";
        }
        final int CAP = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < CAP; i++) {
            char b = str.charAt(CAP - 1 - i);

            // spark is shifted by charge's low five bits, and the xor term is spark << ... ^
            // (charge * state).
            int wave = charge - (spark << (charge & 0x1f) ^ charge * state);
            charge = wave + ((wave + wave) * 809 + (wave + state));

            // spark << (state & 0x1f) equals 13 only for particular bit patterns; otherwise state
            // is rebuilt from blend.
            if (spark << (state & 0x1f) != 13) {
                int blend = state ^ ((spark | charge) ^ spark & 0x211);
                state = blend - (blend ^ blend);
            } else {
                charge -= (Integer.highestOneBit(spark) ^ spark) - (charge ^ spark);
            }

            int boost = (this.seed + charge) * 645;
            // Only the character's low five bits choose the shift distance, so 'a' (97) and 'A'
            // (65) both shift by 1.
            int shift = b & 0x1f;
            spark += boost ^ charge >>> shift;
            state += Integer.rotateRight(spark, shift) ^ (Integer.reverseBytes(spark) ^ state);

            // Four passes that rework charge from seed, state and spark; state is read but keeps
            // its value across them.
            for (int q = 0; q < 4; q++) {
                state += state - state;
                charge ^= ((this.seed | state) ^ state & 0x37) - (state << (spark & 0x1f));
            }

            cur.append(b);

            if (((Integer.rotateLeft(spark, 28) ^ state ^ charge) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        // toArray with an array of the exact size fills that array and returns it.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 16 by 16 cells of a possibly jagged matrix into a long, skipping null rows. A
     * cell value reaches the result only through its low five bits, used as the shift distance
     * applied to zinc, so 3 and 35 have the same effect. Registers carry over across all rows.
     */
    public long hashMatrixLong(int[][] matrix) {
        int tidal = this.seed;
        int bits = Integer.bitCount(tidal);
        int zinc = 185973586;
        int octane = bits ^ 0xb15bb52;
        final int R = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < R; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int C = Math.min(row.length, 16);

            for (int t = 0; t < C; t++) {
                int code = matrix[r][t];

                for (int q = 0; q < 2; q++) {
                    // Two passes that square and mask zinc against octane, with wraparound.
                    zinc = (zinc | octane) ^ octane & 8 ^ zinc * zinc;
                }

                int base = this.seed;
                zinc += (zinc >>> (code & 0x1f)) - (octane + base);
                int low = Integer.lowestOneBit(base) ^ octane;
                int factor = this.seed;
                int next = octane + (low - octane * factor);
                // tidal is multiplied by seed once per visited cell, so it ends as seed to the
                // power of the cell count plus one, wrapped to 32 bits; with seed 2 and three
                // cells that is 16.
                tidal *= factor;
                octane = next - (Integer.lowestOneBit(next) ^ zinc);
            }
        }

        // High word is (rotateLeft(zinc, 22) - octane) ^ tidal, low word is zinc read as unsigned.
        return (long) (Integer.rotateLeft(zinc, 22) - octane ^ tidal) << 32 ^ zinc & 0xffffffffL;
    }

    /**
     * Scrambles the first 32 values with running registers and then sorts the scrambled results.
     * The output therefore holds derived ints, not the inputs, in ascending order, or descending
     * when descending is true. A null or empty array gives an empty result.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int light = 185973052;
        int shade = bits ^ 0xb15b93c;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int m = arr[i];
            light += ((state | light) ^ state & 0x35a) - (state - this.seed);
            shade = shade + (light + shade) * 889 - (m ^ state);

            // Three passes that feed light and state into each other through shade.
            for (int w = 0; w < 3; w++) {
                light += state ^ shade;
                state ^= light ^ shade;
            }

            state -= (this.seed | state) ^ state & 0x1b7;

            // Three more passes; state ends as light + 2, the value set in the last pass.
            for (int w = 0; w < 3; w++) {
                light -= state - this.seed + (state + shade) * 131;
                state = light + w;
            }

            // Parsed as (rotateLeft(light, 3) ^ state) ^ shade.
            out[i] = Integer.rotateLeft(light, 3) ^ state ^ shade;
        }

        // selection sort: picks the largest first when descending, else the smallest
        for (int i = 0; i < count; i++) {
            // Strict comparisons keep the earliest of equal values as best, and the swap also runs
            // when best == i, which leaves the array unchanged. Example in ascending order on [3,
            // 1, 2]: pass 0 swaps 3 and 1 to give [1, 3, 2], and pass 1 swaps 3 and 2 to give [1,
            // 2, 3].
            int best = i;
            int probe = i + 1;

            while (probe < count) {
                if (descending ? out[probe] > out[best] : out[probe] < out[best]) {
                    best = probe;
                }
                probe = probe + 1;
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Builds an 11-bin histogram over the first 64 characters, read front to back. Each character
     * adds 1 to 4 to one bin, chosen from registers that every earlier character has updated.
     */
    public int[] histogramEleven(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int spark = 185973578;
        int gloss = swapped ^ 0xb15bb4a;
        if (s == null) {
            s = "";
        }
        final int CAP = Math.min(s.length(), 64);

        int[] hist = new int[11];

        for (int i = 0; i < CAP; i++) {
            char c = s.charAt(i);

            // Parsed as (state + state) & 3, so the low two bits of twice state select the update.
            switch (state + state & 3) {
                case 0:
                    state += state - state ^ (state + c) * 413;
                    break;
                case 1:
                    state ^= Integer.lowestOneBit(c) ^ spark;
                    break;
                case 2:
                    spark ^= gloss + state;
                    break;
                case 3:
                    spark += state << (c & 0x1f);
                    break;
                default:
                    gloss += (spark ^ gloss) + (state + gloss);
            }

            // Additive operators bind first: bitCount(spark ^ ((spark + state) -
            // rotateRight(gloss, spark & 0x1f))) ^ state, which is at most 32 before the final
            // xor.
            spark = Integer.bitCount(spark ^ spark + state - Integer.rotateRight(gloss, spark & 0x1f)) ^ state;
            state = state + ((gloss | c) ^ gloss & 0x1f6) + (Integer.bitCount(gloss) ^ gloss) ^ c + spark;
            // Clearing the sign bit keeps the bucket index in 0..10.
            int bucket = ((Integer.rotateLeft(spark, 31) + gloss ^ state) & 0x7fffffff) % 11;

            hist[bucket] += (gloss & 3) + 1;
        }

        return hist;
    }

    /**
     * Walks up to 16 rows of a possibly jagged matrix, each from its last capped column back to
     * the first, and advances spin and pulse once per visited cell. Null rows are skipped, orbit
     * keeps its seed value, and the final registers are packed into a long.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int orbit = this.seed;
        int swapped = Integer.reverseBytes(orbit);
        int spin = 185973459;
        int pulse = swapped ^ 0xb15bad3;
        final int R = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < R; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }

            int C = Math.min(row.length, 16);

            for (int t = 0; t < C; t++) {
                // Index C - 1 - t reads the capped prefix of the row from its end; for a row of
                // length 20 that means columns 15 down to 0.
                int q = matrix[r][C - 1 - t];
                int next;

                // pulse * pulse wraps and can be negative, so the first branch needs the wrapped
                // square to be at least 15.
                if (pulse * pulse >= 15) {
                    next = spin + this.seed * spin;
                } else {
                    next = (spin | orbit) ^ orbit & 0x7a;
                }

                spin = next + (orbit ^ next) + (orbit ^ pulse);
                pulse = this.seed * spin - Integer.rotateRight(pulse, spin & 0x1f);
            }
        }

        // High word is rotateLeft(spin, 25) ^ orbit ^ pulse; low word is spin read as unsigned.
        return (long) (Integer.rotateLeft(spin, 25) ^ orbit ^ pulse) << 32 ^ spin & 0xffffffffL;
    }

    /**
     * Mixes p, r and seed into seedA, lock and pass. It then takes the gcd of two positive longs
     * built from |p|, |r| and the low bytes of seedA and lock, and XORs that gcd with one last mix
     * of the three registers.
     */
    public long gcdMixLong(int p, int r) {
        int seedA = p ^ r ^ seed;
        int key0 = 0xb15b8aa ^ Integer.bitCount(seedA);
        Integer.reverse(p);
        int sum = key0 + seedA;
        int lock = ((sum | sum) ^ sum & 0x36) - (seedA - seed);
        int shift = p & 0x1f;
        int pass = sum ^ (sum << shift) + (Integer.reverse(p) ^ seedA);

        // The low two bits of bitCount(lock) ^ pass select one of four updates; only the default
        // case changes lock.
        switch ((Integer.bitCount(lock) ^ pass) & 3) {
            case 0:
                pass >>= shift;
                pass ^= (seedA + lock) * 447;
                break;
            case 1:
                pass ^= (Integer.lowestOneBit(lock) ^ seedA) - Integer.rotateLeft(lock, lock & 0x1f);
                break;
            case 2:
                pass += ((seed | pass) ^ pass & 0x3b3) - (lock + seedA);
                break;
            default:
                lock = lock * seedA ^ (Integer.lowestOneBit(pass) ^ lock);
        }

        // A signed comparison against p: a very negative p sends control to the else branch.
        if ((Integer.reverse(lock) ^ seedA) < p) {
            int tmp = seedA - (seedA * p + seedA * pass);
            seedA = tmp ^ (tmp ^ lock);
        } else {
            lock ^= ((pass | lock) ^ pass & 0x6c) - lock * p;
        }

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding (x & 0xff) + 1 makes both operands at least 1, so the gcd is
        // at least 1.
        long a = Math.abs((long) p) + (seedA & 0xff) + 1L;
        long b = Math.abs((long) r) + (lock & 0xff) + 1L;

        // Euclid's algorithm
        while (b != 0) {
            // Example with a = 12 and b = 18: the pairs (a, b) go (18, 12), (12, 6), (6, 0),
            // leaving a = 6.
            long temp = b;
            b = a % b;
            a = temp;
        }

        // The int mix is sign-extended before the XOR, so a negative mix also flips the gcd's
        // upper 32 bits. Parsed as a ^ (seedA ^ (rotateLeft(lock, 14) + pass)).
        return a ^ (seedA ^ Integer.rotateLeft(lock, 14) + pass);
    }

    /**
     * Mixes one int with seed through bias, step and mix. x enters bias only through the
     * population count of seed ^ x, and enters step and mix directly.
     */
    public int mixSingleInt(int x) {
        int valA = this.seed ^ x;
        int bias = 0xb15b8f9 ^ Integer.bitCount(valA);
        int step = valA ^ (bias ^ x) + (x + bias) * 237;
        int base = this.seed;
        int mix = (Integer.bitCount(base) ^ bias ^ (step + base) * 987) - step;

        int shift = mix & 0x1f;

        Integer.rotateRight(bias, shift);
        Integer.rotateLeft(mix, shift);

        // Four passes; bias and step stay fixed across them, so each pass XORs the same amount
        // into mix.
        for (int i = 0; i < 4; i++) {
            mix ^= (bias >> (step & 0x1f)) - (this.seed + bias) * 409;
        }

        // Parsed as step ^ (rotateLeft(mix, 23) + bias).
        return step ^ Integer.rotateLeft(mix, 23) + bias;
    }

    /**
     * Returns an array as long as the first 32 input bytes, filling each position from mixed, hash
     * and wave. These start from salt ^ seed and constants and advance once per position, so a
     * different salt changes the starting registers.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int wave = 185973279;
        int hash = bits ^ 0xb15ba1f;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = bytes[i];

            hash += hash ^ hash;

            // Three passes folding seed * hash and the current wave into mixed, with wraparound.
            for (int index = 0; index < 3; index++) {
                mixed += seed * hash ^ (mixed + wave) * 873;
            }

            mixed = mixed - (Integer.bitCount(mixed) ^ mixed) + (Integer.highestOneBit(seed) ^ hash);

            // The rotation distance is mixed's low five bits, taken after the update above.
            wave ^= Integer.rotateRight(wave, mixed & 0x1f);

            // Parsed as (rotateLeft(wave, 23) + hash) ^ mixed, then cut to its low byte.
            result[i] = (byte) (Integer.rotateLeft(wave, 23) + hash ^ mixed);
        }

        return result;
    }

    /**
     * Returns min(count, 64) packed longs, and none for count <= 0. count also seeds q = seed ^
     * count, so it feeds every element as well as the length, and the loop index i feeds tempo and
     * flare.
     */
    public List<Long> generateLongList(int count) {
        int q = seed ^ count;
        int bits = Integer.bitCount(q);
        int tempo = 185973774;
        int flare = bits ^ 0xb15bc0e;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64; for example count 100 gives 64 elements and count -3 gives none.
        int cap = Math.min(64, Math.max(0, count));

        for (int i = 0; i < cap; i++) {
            tempo = (tempo ^ (flare ^ q ^ q >>> (tempo & 0x1f)) ^ (seed + q ^ (flare + flare) * 455))
                    - ((flare | q) ^ flare & 0xba);

            int u = 3;
            // Three passes, each rebuilding tempo from q rotated by the loop index and flare
            // rotated by a tempo-derived distance.
            do {
                int rotLeft = (Integer.lowestOneBit(tempo) ^ q) + Integer.rotateLeft(q, i & 0x1f);
                tempo = rotLeft ^ Integer.rotateLeft(flare, rotLeft & 0x1f);
            } while (--u > 0);

            flare -= tempo - i;

            // High word is rotateLeft(tempo, 7) ^ q ^ flare; low word is tempo read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(tempo, 7) ^ q ^ flare) << 32 ^ tempo & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes i, j and seed into an int. As in mixIntPair, i and j enter only through i ^ j ^ seed,
     * so swapping them gives the same result.
     */
    public int blendInts(int i, int j) {
        int blend = i ^ j ^ seed;

        // The subtracted middle term is built from constants alone, so it does not vary with the
        // inputs; the last operand is blend >> 1, XORed after the subtraction.
        int polarity = (Integer.reverseBytes(blend) ^ 0xb15bbc1)
                - (-312637567 + (Integer.highestOneBit(185973697) ^ 0xb15bbc1)) ^ blend >> 1;

        int probe;

        // Compares polarity with its own byte-reversed, constant-masked form, as signed ints.
        if ((Integer.reverseBytes(polarity) ^ 0xb15bbc1) < polarity) {
            probe = 185973697 + (polarity + polarity) * 513;
            blend += blend << (probe & 0x1f);
        } else {
            probe = 185973697 + seed * 185973697;
        }

        if (polarity + 1 > probe) {
            blend += Integer.rotateRight(blend, blend & 0x1f);
        } else {
            probe = Integer.rotateLeft(probe, seed & 0x1f) + (probe + 1) * 101;
        }

        // Since ^ binds looser than +, this XORs blend, seed + polarity, the rotated probe, and
        // polarity + (probe * polarity + (probe ^ polarity)).
        return blend ^ seed + polarity ^ Integer.rotateLeft(probe, 29)
                ^ polarity + (probe * polarity + (probe ^ polarity));
    }

    /**
     * Splits the first 64 characters into chunks read from the last one backwards, closing a chunk
     * whenever the low three bits of a mixed value are zero. Every character is appended before
     * the test, so no chunk is empty, and the chunks joined together give the reversed prefix.
     * Null or empty input gives an empty list.
     */
    public List<String> splitByHash(String text) {
        int bits = Integer.bitCount(this.seed);
        int current = 185973054;
        int pivot = bits ^ 0xb15b93e;
        if (text == null) {
            text = "";
        }
        final int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int base = this.seed;
            int shifted = pivot >>> (base & 0x1f);
            int spread;

            // A signed comparison: current ^ base exceeds current depending on which high bits
            // base flips.
            if ((current ^ base) > current) {
                int tmp = shifted + (pivot - base ^ (Integer.lowestOneBit(shifted) ^ shifted));
                spread = tmp - Integer.rotateRight(tmp, c & 0x1f);
            } else {
                spread = shifted ^ ((shifted | c) ^ shifted & 0x253 ^ pivot * current);
            }

            // Two passes with g equal to 1 and 0; pivot is XORed with the same rotation of current
            // each time, so the two updates cancel.
            for (int g = 2; g-- > 0;) {
                spread += Integer.highestOneBit(spread) ^ spread;
                pivot ^= Integer.rotateLeft(current, this.seed & 0x1f);
            }

            int folded = current ^ (Integer.reverse(c) ^ spread ^ current + spread);
            int next = folded - (spread * folded + (Integer.lowestOneBit(spread) ^ pivot));
            current = next ^ (this.seed + next) * 899 - (Integer.reverse(spread) ^ pivot);
            buf.append(c);

            // Parsed as (((rotateLeft(current, 2) + pivot) ^ spread) & 7) == 0.
            if (((Integer.rotateLeft(current, 2) + pivot ^ spread) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts;
    }

    /**
     * Builds running totals. Each of the first 32 ints yields a packed long that is subtracted
     * from acc, and pulse[i] holds acc after i + 1 elements, with long arithmetic wrapping on
     * overflow. The input enters the state only after the register mixing for that step, through
     * link and its population count.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int phase = 185973545;
        int drive = bits ^ 0xb15bb29;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] pulse = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int link = arr[i];

            // q = 1 with q-- > 0 runs the body exactly once.
            for (int q = 1; q-- > 0;) {
                phase ^= Integer.reverseBytes(drive) ^ drive;
                state -= (drive | phase) ^ drive & 0x365;
            }

            drive ^= (this.seed ^ state) + (Integer.lowestOneBit(state) ^ state);

            // Four passes; the test compares a wrapped product of drive with k = 0..3, so the
            // branch can differ between passes.
            for (int k = 0; k < 4; k++) {
                if ((drive + drive) * 723 >= k) {
                    state = Integer.rotateLeft(phase, phase & 0x1f) - state * this.seed;
                } else {
                    state ^= drive - phase ^ drive - drive;
                }
            }

            phase ^= phase >>> (phase & 0x1f);

            // & binds first: (state & 0x18d) ^ (link | state) ^ (bitCount(link) ^ phase).
            state = state & 0x18d ^ (link | state) ^ (Integer.bitCount(link) ^ phase);

            // The subtrahend is ((long) x << 32) ^ (phase & 0xffffffffL): the mix sits in the high
            // word and phase, unsigned, in the low word.
            acc -= (long) (Integer.rotateLeft(phase, 20) - drive ^ state) << 32 ^ phase & 0xffffffffL;

            pulse[i] = acc;
        }

        return pulse;
    }

    /**
     * Hashes the first 64 characters, last one first, with salt ^ seed as the starting register,
     * so the same text with different salts starts from different registers. j, mo and mixed carry
     * over between characters and are folded into the int result.
     */
    public int hashStringSeeded(String s, int salt) {
        int mixed = salt ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int j = 185973424;
        int mo = reversed ^ 0xb15bab0;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int sum = mixed + (mixed ^ j);
            // The character enters here as ch ^ sum, taken after sum has mixed in j.
            mixed = sum - (ch ^ sum);
            int m = j ^ mixed * mo;
            mo ^= ((mixed | mixed) ^ mixed & 0x222) + Integer.rotateRight(m, this.seed & 0x1f);
            int base = this.seed;
            j = m + base;

            // Arrow-form switch with no fall-through; default covers selector values 2 and 3.
            switch (((j | j) ^ j & 0x32a) & 3) {
                case 0 -> j *= mo;
                case 1 -> mixed = mixed - j ^ (base ^ mo);
                default -> j ^= mo - mixed;
            }
        }

        // Parsed as (rotateLeft(j, 19) - mo) ^ mixed.
        return Integer.rotateLeft(j, 19) - mo ^ mixed;
    }

    /**
     * Mixes one int with seed through t, link and q. A signed comparison picks between two
     * updates, and the low two bits of 2 * q pick a third.
     */
    public int mixValue(int v) {
        final int salt = this.seed ^ v;

        int t = Integer.bitCount(salt) ^ 0xb15ba70;
        int link = 0xb15ba70 ^ (salt + salt) * 859;
        int base = this.seed;

        // link - base can wrap, so the comparison is of wrapped signed values.
        if (link - base > salt) {
            t += link - salt;
        } else {
            link += salt * 491 ^ link * t;
        }

        int q = (t + base) * 309 + (salt ^ t);

        switch (q + q & 3) {
            case 0:
                q -= (base + link) * 261;
                break;
            case 1:
                link = (t ^ q) + (t - link);
                break;
            default:
                // The unsigned shift distance is v's low five bits.
                q ^= link * q + (t >>> (v & 0x1f));
        }

        int tail = t + ((Integer.lowestOneBit(v) ^ t) - (t - q));

        // Parsed as (rotateLeft(link, 5) - tail) ^ q.
        return Integer.rotateLeft(link, 5) - tail ^ q;
    }

    /**
     * Derives scaled, top and tail from i, j and seed. It takes the gcd of |i| and |j|, each
     * raised by a low byte of those registers plus 1, and XORs the gcd with a final mix.
     */
    public long gcdHashPair(int i, int j) {
        int b = i ^ j ^ seed;
        int reversed = Integer.reverse(b);
        int top = 185973053;
        int acc = reversed ^ 0xb15b93d;
        int flags = (seed | b) ^ b & 0xbb;

        // flags & 3 is 0..3; only cases 2 and 3 change acc.
        switch (flags & 3) {
            case 0:
                Integer.reverseBytes(185973053);
                break;
            case 1:
                break;
            case 2:
                acc -= 185973053 * i - (acc >> (acc & 0x1f));
                break;
            case 3:
                acc += Integer.rotateRight(acc, b & 0x1f) ^ reversed;
                break;
            default:
                acc = reversed ^ 0x13c;
        }

        int bias = acc - (seed ^ 0xb15b93d);
        int scaled = bias * 185973053;
        int folded = scaled >>> 29 ^ bias;

        // Three passes with q equal to 2, 1 and 0, folding the rotated value of folded and i into
        // top.
        for (int q = 3; q-- > 0;) {
            top = (top ^ (top ^ i ^ Integer.rotateLeft(folded, i & 0x1f))) + ((scaled | q) ^ scaled & 0x2b1);
        }

        int tail = folded ^ ((folded | folded) ^ folded & 0x124);

        // Both operands are at least 1, as long values, so Euclid's loop below ends with the gcd
        // in u.
        long u = Math.abs((long) i) + (scaled & 0xff) + 1L;
        long v = Math.abs((long) j) + (top & 0xff) + 1L;

        while (v != 0) {
            long t = v;
            v = u % v;
            u = t;
        }

        // The int mix is sign-extended before the XOR, so a negative mix also flips u's upper 32
        // bits.
        return u ^ (scaled ^ Integer.rotateLeft(top, 24) ^ tail);
    }

    /**
     * Builds a 6-bin histogram over the first 64 characters, read front to back. Each character
     * adds 1 to 4 to the bin picked by the running pulse, state and beacon.
     */
    public int[] histogramSix(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int pulse = 185973033;
        int beacon = bits ^ 0xb15b929;
        if (s == null) {
            s = "";
        }
        final int CAP = Math.min(s.length(), 64);

        int[] hist = new int[6];

        for (int i = 0; i < CAP; i++) {
            char c = s.charAt(i);

            int tmp = beacon - (((pulse | state) ^ pulse & 0x2a) + (pulse - beacon));
            beacon = tmp - (tmp + c + (pulse + state));
            pulse ^= (pulse ^ beacon) - (Integer.reverse(c) ^ beacon);

            // Four passes; beacon is XORed with the same value each time, because pulse does not
            // change inside the loop.
            for (int k = 0; k < 4; k++) {
                state ^= Integer.reverseBytes(pulse);
                beacon ^= Integer.reverse(this.seed) ^ pulse;
            }

            state -= Integer.lowestOneBit(pulse) ^ state;

            // Clearing the sign bit keeps index in 0..5.
            int index = ((Integer.rotateLeft(pulse, 28) ^ state ^ beacon) & 0x7fffffff) % 6;
            hist[index] += (beacon & 3) + 1;
        }

        return hist;
    }

    /**
     * Mixes i, j and seed into p, bits and spread, then XORs a gcd with one more mix. The gcd
     * operands are |i| and |j|, each raised by a low byte of spread or p plus 1.
     */
    public long gcdMixPair(int i, int j) {
        int s = i ^ j ^ seed;
        int d = Integer.reverse(s);
        int bits = 0xb15bae6 ^ d;
        int p = d - (s >> (s & 0x1f));
        // Since s ^ (x ^ s) equals x, twin_j starts as Integer.reverse(s).
        int twin_j = s ^ (Integer.reverse(s) ^ s);

        // Four passes; p *= p squares p with wraparound, so repeated squaring quickly drives its
        // low bits to zero or one.
        for (int k = 0; k < 4; k++) {
            if (twin_j << (bits & 0x1f) > bits) {
                p *= p;
            } else {
                twin_j ^= p >>> (seed & 0x1f);
            }
        }

        int spread = twin_j + twin_j + (twin_j << (seed & 0x1f));

        // Runs once with z = 0, so bitCount(z) is 0 and the test is simply spread >= 15.
        for (int z = 1; z-- > 0;) {
            if ((Integer.bitCount(z) ^ spread) >= 15) {
                p += Integer.rotateRight(p, seed & 0x1f) - spread * p;
            } else {
                bits ^= bits >> (seed & 0x1f) ^ (bits ^ p);
            }
        }

        // Widened to long before Math.abs and raised by at least 1, so both operands are positive.
        long u = Math.abs((long) i) + (spread & 0xff) + 1L;
        long v = Math.abs((long) j) + (p & 0xff) + 1L;

        while (v != 0) {
            long t = v;
            v = u % v;
            u = t;
        }

        return u ^ (Integer.rotateLeft(p, 12) - bits ^ spread);
    }

    /**
     * Mixes x, b and seed into an int. L = b ^ x ^ seed drives acc and mix, and x also enters mix
     * directly.
     */
    public int mixIntWithSeed(int x, int b) {
        int L = b ^ x ^ seed;
        Integer.bitCount(L);
        int total = (185973772 + L) * 79;
        int acc = total + (total - total ^ Integer.rotateLeft(total, total & 0x1f));

        for (int k = 0; k < 3; k++) {
            // acc shifted by L's low five bits is compared with k = 0, 1 and 2, so each of the
            // three passes can apply the rescale.
            if (acc << (L & 0x1f) != k) {
                acc -= (acc + acc) * 941;
            }
        }

        int mix = (seed ^ acc) + (x + L);
        int i = 4;

        // Four passes with i going 4, 3, 2, 1; each either multiplies mix by L or resets acc to L
        // + mix.
        do {
            if (seed + mix >= L) {
                mix *= L;
            } else {
                acc = L + mix;
            }
        } while (--i > 0);

        return Integer.rotateLeft(acc, 7) ^ L ^ mix;
    }

    /**
     * Counts the first 32 strings under the trimmed text plus a hex tag from 0 to 1f, as the other
     * counters do. Here the tag comes from k, bits and state, and state is rebuilt each step by
     * one of four formulas. Null elements count under the empty string plus their tag, and keys
     * keep first-seen order.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int k = 185973035;
        int bits = swapped ^ 0xb15b92b;
        final int N = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < N; i++) {
            String item = arr[i];
            int m;
            if (item == null) {
                m = 0;
            } else {
                m = item.hashCode();
            }

            bits -= (k | state) ^ k & 0xf0;
            Integer.highestOneBit(state ^ (bits ^ state));

            // bits is shifted by the string hash's low five bits; bits ^ bits adds nothing.
            int y = (bits >> (m & 0x1f)) + (bits ^ bits);
            k ^= Integer.rotateLeft(k, y & 0x1f) ^ (y + k) * 233;

            // The low two bits of (y | m) ^ (y & 0x1d5) select the formula, giving values 0..3.
            int sel = ((y | m) ^ y & 0x1d5) & 3;

            if (sel == 0) {
                state = y ^ (Integer.lowestOneBit(bits) ^ k);
            } else if (sel == 1) {
                int z = m + bits;
                state = y + z;
            } else if (sel == 2) {
                state = (m + bits) * 269;
            } else {
                int w = this.seed * bits;
                state = y + w;
            }

            String raw = arr[i];
            // The tag is 0..31, written as one or two lowercase hex digits.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 3) - bits ^ state) & 0x1f);

            Integer c = freq.get(key);
            int total = 1;
            if (c != null) {
                total = 1 + c.intValue();
            }
            freq.put(key, total);
        }

        return freq;
    }

    /**
     * Mixes p with seed through combinedP and localAcc, then combines them into an int.
     */
    public int mixCounter(int p) {
        int combinedP = seed ^ p;
        Integer.reverse(combinedP);
        int localAcc = 185973521;
        Integer.highestOneBit(185973521);

        // combinedP * p wraps; localAcc keeps its constant start only when the wrapped product is
        // exactly 3.
        if (combinedP * p != 3) {
            int sum = 185973521 + (combinedP - p + (185973521 >> (seed & 0x1f)));
            localAcc = sum ^ (p ^ combinedP ^ (sum ^ p));
        }

        // Four passes with v equal to 3, 2, 1 and 0, each a signed comparison of a mixed value
        // against v.
        for (int v = 3; v >= 0; v--) {
            if (((localAcc | combinedP) ^ localAcc & 0x351) <= v) {
                localAcc -= localAcc >> (localAcc & 0x1f);
            } else {
                localAcc += (Integer.bitCount(combinedP) ^ localAcc) + ((localAcc | v) ^ localAcc & 0x396);
            }
        }

        // Parsed as combinedP ^ (rotateLeft(localAcc, 11) + (combinedP + localAcc)).
        return combinedP ^ Integer.rotateLeft(localAcc, 11) + (combinedP + localAcc);
    }

    /**
     * Returns a string with one printable character for each of the first 64 input positions, so
     * its length equals min(length, 64). Each character comes from route, core and pulse, which
     * start from seed and constants and advance once per position.
     */
    public String buildMixedString(String s) {
        int route = this.seed;
        int swapped = Integer.reverseBytes(route);
        int core = 185973747;
        int pulse = swapped ^ 0xb15bbf3;
        if (s == null) {
            s = "";
        }
        final int CAP = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < CAP; i++) {
            s.charAt(i);
            // A new two-slot array per position: the first slot is taken before core changes, the
            // second shifts core by seed's low five bits.
            int[] gates = {pulse + core, core << (this.seed & 0x1f)};

            // Two passes, each subtracting gates[f] ^ core from core.
            for (int f = 0; f < 2; f++) {
                core -= gates[f] ^ core;
            }

            int base = this.seed;
            int echo = core ^ base;
            int tremor = route ^ (core << (echo & 0x1f)) + (echo + base) * 907;
            int folded = tremor - (base ^ tremor);
            pulse = (Integer.highestOneBit(folded) ^ echo) + (folded + core) * 669 + echo;
            route = folded ^ core * core - (core ^ core);

            // & 0x3f gives 0..63 and + 32 shifts that to 32..95, space through underscore in
            // ASCII; for example 0x25 becomes 'E'.
            out.append((char) (((Integer.rotateLeft(core, 12) ^ route ^ pulse) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes i, j and seed into wave, link and tail. It takes the gcd of |i| and |j|, each raised
     * by a low byte of link or wave plus 1, and XORs the gcd with one more mix.
     */
    public long gcdLongMix(int i, int j) {
        int acc = i ^ j ^ this.seed;
        int lock = 0xb15bc34 ^ Integer.reverseBytes(acc);
        int wave = acc << (this.seed & 0x1f) ^ (Integer.reverse(lock) ^ lock);
        int delta = lock - (wave ^ i);
        Integer.rotateRight(delta, i & 0x1f);

        // Four rotations by the same distance add up to one rotation by 4 * (seed & 0x1f) bits
        // modulo 32; with seed & 0x1f equal to 10 that is a rotation by 8.
        for (int t = 0; t < 4; t++) {
            wave = Integer.rotateLeft(wave, this.seed & 0x1f);
        }

        int mix = Integer.highestOneBit(delta) ^ wave;
        int base = this.seed;
        int flux = acc - (mix ^ (wave ^ base));
        int meta = delta + (((delta | delta) ^ delta & 0x11f) - (delta ^ delta));
        int link = flux + (flux + i);
        // Parsed as meta - (wave >>> (meta & 0x1f)) + ((wave + i) ^ (base * link)).
        int tail = meta - (wave >>> (meta & 0x1f)) + (wave + i ^ base * link);

        long u = Math.abs((long) i) + (link & 0xff) + 1L;
        long v = Math.abs((long) j) + (wave & 0xff) + 1L;

        while (v != 0) {
            long t = v;
            v = u % v;
            u = t;
        }

        // Parsed as u ^ (link ^ (rotateLeft(wave, 14) + tail)), with the int part sign-extended.
        return u ^ (link ^ Integer.rotateLeft(wave, 14) + tail);
    }

    /**
     * Returns one byte for each of the first 32 input bytes. x ^ seed seeds acc, and acc, split
     * and y carry over, so each output depends on its own byte and on all earlier ones. A null or
     * empty array gives an empty result.
     */
    public byte[] mixByteArray(byte[] bytes, int x) {
        int acc = x ^ seed;
        int balance = Integer.reverseBytes(acc);
        int split = 185973532;
        int y = balance ^ 0xb15bb1c;
        int i = 0;
        int len;
        if (bytes == null) {
            len = 0;
        } else {
            len = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[len];

        for (; i < len; i++) {
            byte b = bytes[i];

            // Parsed as acc ^ (split + b), with b sign-extended from a signed byte.
            int drift = acc ^ split + b;
            int swirl = split ^ (seed ^ drift) - (y - y);
            int shifted = swirl << (drift & 0x1f);
            acc = drift - (drift + swirl) * 989;

            int align;
            // A signed comparison; the first branch also folds the byte's low five bits into a
            // rotation of shifted.
            if ((Integer.highestOneBit(acc) ^ shifted) > acc) {
                swirl += (Integer.highestOneBit(acc) ^ acc) + Integer.rotateRight(shifted, b & 0x1f);
                align = acc ^ b;
            } else {
                align = shifted - (acc >>> (seed & 0x1f));
            }

            int mix = align ^ (seed + align) * 421 + (Integer.reverseBytes(acc) ^ acc);
            split = swirl + ((acc >> (swirl & 0x1f)) + acc);
            y = mix ^ acc - split - Integer.rotateLeft(mix, mix & 0x1f);

            // The cast keeps the low eight bits of rotateLeft(split, 9) ^ acc ^ y.
            out[i] = (byte) (Integer.rotateLeft(split, 9) ^ acc ^ y);
        }

        return out;
    }

    /**
     * Mixes p, q and seed into yObs, spectral, md and inf. It takes the gcd of |p| and |q|, each
     * raised by a low byte of md or spectral plus 1, and XORs the gcd with one more mix.
     */
    public long gcdOffsetLong(int p, int q) {
        int yObs = p ^ q ^ seed;
        int baseline = Integer.reverse(yObs) ^ 0xb15bb2c;
        int spectral = 0xb15bb2c ^ yObs << 12;

        // Four passes; drift is added into each XOR on yObs, so the loop count changes the result.
        for (int drift = 0; drift < 4; drift++) {
            spectral ^= yObs + spectral;
            yObs ^= baseline + drift;
        }

        int pseudo = baseline + (yObs ^ p ^ (baseline ^ yObs));
        int shifted = pseudo - (pseudo ^ yObs ^ Integer.rotateRight(pseudo, spectral & 0x1f));

        int s = 3;
        // Three passes with s equal to 3, 2 and 1; the test compares a wrapped product with s.
        do {
            if ((spectral + yObs) * 261 > s) {
                yObs = yObs & 0x343 ^ (yObs | yObs);
            } else {
                yObs = spectral >>> (s & 0x1f);
            }
        } while (--s > 0);

        int inf = shifted + ((spectral + yObs) * 793 ^ ((spectral | shifted) ^ spectral & 0x3ba));
        int md = yObs ^ (yObs * p ^ (spectral + p) * 383);

        // Both operands are at least 1 after widening to long, so the loop below leaves their gcd
        // in scale.
        long scale = Math.abs((long) p) + (md & 0xff) + 1L;
        long kRef = Math.abs((long) q) + (spectral & 0xff) + 1L;

        while (kRef != 0) {
            long tmp = kRef;
            kRef = scale % kRef;
            scale = tmp;
        }

        return scale ^ (md ^ Integer.rotateLeft(spectral, 6) + inf);
    }

    /**
     * Builds a 7-bin histogram over the first 64 characters, read from the last one backwards.
     * Each character adds 1 to 4, chosen by helm's low two bits, to the bin picked from pulse,
     * helm and state.
     */
    public int[] histogramSeven(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int pulse = 185973502;
        int helm = reversed ^ 0xb15bafe;
        if (s == null) {
            s = "";
        }
        final int CAP = Math.min(s.length(), 64);

        int[] hist = new int[7];

        for (int i = 0; i < CAP; i++) {
            char h = s.charAt(CAP - 1 - i);

            int spin = state - Integer.rotateRight(state, state & 0x1f);
            int core = spin - (Integer.rotateRight(helm, spin & 0x1f) ^ pulse - spin);

            // The reversed character bits, XORed with core, select one of four updates by their
            // low two bits.
            switch ((Integer.reverse(h) ^ core) & 3) {
                case 0:
                    helm ^= (this.seed + core) * 21 - Integer.rotateRight(pulse, core & 0x1f);
                    break;
                case 1:
                    pulse ^= helm + pulse;
                    break;
                case 2:
                    pulse = Integer.rotateRight(pulse, h & 0x1f) - pulse * core;
                    break;
                case 3:
                    core = core ^ helm ^ helm + pulse;
                    break;
                default:
                    core -= ((core | h) ^ core & 0x42) - ((helm | h) ^ helm & 0x139);
            }

            state = core - (((h | helm) ^ helm & 0x6a) - (helm + pulse));

            // Clearing the sign bit keeps index in 0..6.
            int index = ((Integer.rotateLeft(pulse, 27) + helm ^ state) & 0x7fffffff) % 7;
            hist[index] += (helm & 3) + 1;
        }

        return hist;
    }

    /**
     * Returns min(count, 64) packed longs, and none for count <= 0. count enters lock through seed
     * ^ count, and the position counted from the end enters hub, so the last element uses rev = 0.
     */
    public List<Long> generateLongSeries(int count) {
        int lock = seed ^ count;
        int swapped = Integer.reverseBytes(lock);
        int hub = 185973871;
        int wheel = swapped ^ 0xb15bc6f;
        List<Long> series = new ArrayList<>();

        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            // rev runs from cap - 1 down to 0.
            int rev = cap - 1 - i;
            int d = Integer.rotateLeft(hub + ((hub | lock) ^ hub & 0x311), lock & 0x1f) ^ wheel - lock;
            lock += wheel + d - (wheel ^ d);

            // Four passes; a small signed mixed value updates d, and any other value adds to
            // wheel.
            for (int k = 0; k < 4; k++) {
                if (((wheel | lock) ^ wheel & 0x1ed) <= 2) {
                    d ^= wheel >> (seed & 0x1f);
                } else {
                    wheel += d * d - (Integer.reverseBytes(seed) ^ d);
                }
            }

            // The two d terms cancel, so hub becomes Integer.reverse(rev); for rev = 1 that is
            // 0x80000000.
            hub = d ^ (Integer.reverse(rev) ^ d);

            // High word is (rotateLeft(hub, 7) - wheel) ^ lock; low word is hub read as unsigned.
            series.add(Long.valueOf((long) (Integer.rotateLeft(hub, 7) - wheel ^ lock) << 32 ^ hub & 0xffffffffL));
        }

        return series;
    }

    /**
     * Mixes i, j and seed into core, echo, pulse, temp and r. It takes the gcd of |i| and |j|,
     * each raised by a low byte of r or temp plus 1, and XORs the gcd with one more mix.
     */
    public long gcdRatioLong(int i, int j) {
        int bound = i ^ j ^ this.seed;
        int swapped = Integer.reverseBytes(bound);
        int core = 185972946;
        int echo = swapped ^ 0xb15b8d2;

        // Parsed as (bound - bound) & 3, which selects the case.
        switch (bound - bound & 3) {
            case 0:
            case 3:
                break;
            case 1:
                core = 185972946 >>> (i & 0x1f) ^ bound + echo;
                break;
            case 2:
                core = 0xb15b8d2 ^ (bound & 0x19e ^ (this.seed | bound));
                break;
            default:
                echo ^= (Integer.highestOneBit(185972946) ^ echo) - (bound ^ 0xb15b8d2);
        }

        int pulse = Integer.rotateLeft(echo, this.seed & 0x1f) - (core ^ echo);
        int base = this.seed;
        int temp = pulse - base + echo * base;
        int r = pulse ^ pulse - base;

        // Both operands are at least 1 after widening to long, so u ends as their gcd.
        long u = Math.abs((long) i) + (r & 0xff) + 1L;
        long v = Math.abs((long) j) + (temp & 0xff) + 1L;

        while (v != 0) {
            long t = v;
            v = u % v;
            u = t;
        }

        // Parsed as u ^ (r ^ (rotateLeft(temp, 18) + echo)), with the int part sign-extended.
        return u ^ (r ^ Integer.rotateLeft(temp, 18) + echo);
    }

    /**
     * Maps each of the first 32 ints to one output int. State, phase and trace carry over, so each
     * output depends on all earlier inputs. The element itself enters only in switch cases 0 and
     * 1, through its low five bits or through item ^ hash.
     */
    public int[] scrambleArray(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int phase = 185973173;
        int trace = bits ^ 0xb15b9b5;
        int i = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] output = new int[count];

        for (; i < count; i++) {
            int item = arr[i];

            int cleared = phase ^ phase;
            int hash = state + ((trace + phase) * 449 ^ cleared);
            trace += hash * hash ^ Integer.rotateLeft(phase, phase & 0x1f);

            // The low two bits of phase ^ hash pick the update; default covers 2 and 3.
            switch ((phase ^ hash) & 3) {
                case 0:
                    trace -= Integer.rotateLeft(hash, item & 0x1f);
                    break;
                case 1:
                    hash += (item ^ hash) - cleared;
                    break;
                default:
                    phase -= Integer.rotateLeft(hash, hash & 0x1f) - (Integer.highestOneBit(this.seed) ^ hash);
            }

            phase ^= trace - hash + (trace >> (this.seed & 0x1f));

            // Two passes with scan equal to 1 and then 0, which set the rotation of hash.
            for (int scan = 2; scan-- > 0;) {
                int resid = phase - (trace + trace + (hash << (hash & 0x1f)));
                phase = resid + (Integer.reverseBytes(resid) ^ hash ^ Integer.rotateLeft(hash, scan & 0x1f));
            }

            state = hash ^ (phase ^ hash);
            // Parsed as (rotateLeft(phase, 24) + trace) ^ state.
            output[i] = Integer.rotateLeft(phase, 24) + trace ^ state;
        }

        return output;
    }

    /**
     * Counts the first 32 strings under the trimmed text plus a hex tag from 0 to 1f, as the other
     * counters do, with the tag taken from ink, strokeB and strokeA. The registers advance once
     * per position, so the same word at different positions can get different tags. Keys keep
     * first-seen order.
     */
    public Map<String, Integer> countWords(String[] arr) {
        int strokeA = this.seed;
        int swapped = Integer.reverseBytes(strokeA);
        int ink = 185973595;
        int strokeB = swapped ^ 0xb15bb5b;
        final int N = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int i = 0; i < N; i++) {
            String item = arr[i];
            if (item != null) {
                item.hashCode();
            }

            // The low two bits of the wrapped product select the update; values 2 and 3 skip both.
            int delta = strokeA * strokeB & 3;

            if (delta == 0) {
                ink += (Integer.lowestOneBit(this.seed) ^ strokeB) - (strokeB ^ ink);
            } else if (delta == 1) {
                strokeA ^= ink + ink - (this.seed ^ ink);
            }

            strokeB = (strokeA + strokeA) * 997;
            strokeA += (ink + ink) * 561;
            ink = this.seed + strokeA;

            // Four passes with q equal to 3, 2, 1 and 0, used as the shift distance of strokeA.
            for (int q = 4; q-- > 0;) {
                int shift = q & 0x1f;
                if (strokeA >> shift <= 29) {
                    strokeB ^= (this.seed ^ strokeA) - (ink - strokeB);
                } else {
                    ink -= strokeA >>> shift;
                }
            }

            String raw = arr[i];
            // Null elements count under the empty string plus their tag.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(ink, 25) + strokeB ^ strokeA) & 0x1f);

            Integer freq = result.get(key);
            int total = 1;
            if (freq != null) {
                total = 1 + freq.intValue();
            }
            result.put(key, total);
        }

        return result;
    }

    /**
     * Returns the index of the last of the first 32 positions where a value mixed from the
     * element, target and seed equals target, or -1 when none does or the array is null or empty.
     */
    public int findIndexOfMatch(int[] values, int target) {
        int bias = this.seed ^ target;
        int swapped = Integer.reverseBytes(bias);
        int slope = 185973859;
        int scope = swapped ^ 0xb15bc63;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        int result = -1;

        for (int i = 0; i < len; i++) {
            int x = values[i];
            int base = this.seed;
            int midline = slope - ((slope ^ bias) + (bias + base));
            int echo = (midline + bias) * 307 - (scope >> (bias & 0x1f));

            // echo is shifted by x's low five bits before taking its low two bits, so the element
            // picks which of four updates runs.
            switch (echo >> (x & 0x1f) & 3) {
                case 0:
                    echo += Integer.highestOneBit(base) ^ midline;
                    break;
                case 1:
                    midline = echo ^ bias;
                    break;
                case 2:
                    echo += (bias + base) * 565 + (bias >> (base & 0x1f));
                    break;
                default:
                    echo += midline * bias;
            }

            slope = (Integer.reverseBytes(midline) ^ bias ^ midline) - ((bias | bias) ^ bias & 0x30b);
            scope = (slope << (this.seed & 0x1f)) + (x ^ slope) ^ echo;

            // Two passes, each pulling slope through a wrapped product with bias and the new
            // scope.
            for (int q = 0; q < 2; q++) {
                slope = slope - ((bias + slope) * 415 - (bias - slope)) + (scope - bias);
            }

            // The loop does not break, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(slope, 29) ^ bias ^ scope) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Groups the first 32 values, read from the last one backwards, into bins 0..8 chosen by the
     * running mix. Each list stores the value XORed with the current y, not the value itself, in
     * the order visited. TreeMap returns bins in ascending key order and holds only bins that
     * received a value.
     */
    public Map<Integer, List<Integer>> bucketByModuloNine(int[] values) {
        int jitter = this.seed;
        int swapped = Integer.reverseBytes(jitter);
        int default0 = 185973823;
        int y = swapped ^ 0xb15bc3f;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> g = new TreeMap<>();

        for (; i < count; i++) {
            // Index count - 1 - i reads the capped prefix backwards; for [5, 6, 7] the order is 7,
            // 6, 5.
            int m = values[count - 1 - i];

            default0 -= (default0 | jitter) ^ default0 & 0x24f;
            int jitterRef = jitter - (y ^ m ^ ((default0 | m) ^ default0 & 0x20c));
            jitter = jitterRef ^ ((jitterRef | m) ^ jitterRef & 0xc8) + (jitterRef - m);

            // The low two bits of (jitter | y) ^ (jitter & 0x234) select one of four updates to y
            // or default0.
            switch (((jitter | y) ^ jitter & 0x234) & 3) {
                case 0:
                    y ^= Integer.bitCount(m) ^ jitter;
                    break;
                case 1: {
                    int diff = jitter - m;
                    y ^= diff - diff;
                    break;
                }
                case 2:
                    default0 = default0 & 0xed ^ (default0 | y) ^ y - default0;
                    break;
                case 3:
                    y ^= default0 * default0 ^ (y ^ default0);
                    break;
                default:
                    default0 ^= y ^ y ^ y >> (default0 & 0x1f);
            }

            // The sign of y rotated by default0's low five bits decides which amount is subtracted
            // from y.
            y -= Integer.rotateLeft(y, default0 & 0x1f) >= 0
                    ? jitter - default0 ^ default0 - m
                    : this.seed ^ default0;

            // Clearing the sign bit keeps the bin in 0..8.
            int bin = ((Integer.rotateLeft(default0, 26) ^ jitter ^ y) & 0x7fffffff) % 9;
            List<Integer> list = g.get(bin);

            if (list == null) {
                list = new ArrayList<>();
                g.put(bin, list);
            }

            list.add(Integer.valueOf(m ^ y));
        }

        return g;
    }

    /**
     * Splits the first 64 characters into chunks read from the last one backwards, closing a chunk
     * whenever bit 2 of a value mixed from burst, x and tensor is clear. Every character is
     * appended before the test, so no chunk is empty, and null or empty input gives an empty
     * array.
     */
    public String[] splitWords(String text) {
        int x = this.seed;
        int reversed = Integer.reverse(x);
        int burst = 185973438;
        int tensor = reversed ^ 0xb15babe;
        if (text == null) {
            text = "";
        }
        final int CAP = Math.min(text.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int k = 0; k < CAP; k++) {
            char c = text.charAt(CAP - 1 - k);

            int shift = burst - this.seed;
            x -= shift - shift;
            burst = (shift + tensor) * 341;

            // Two passes; the test compares tensor's population count XORed with burst against
            // tensor itself.
            for (int i = 0; i < 2; i++) {
                if ((Integer.bitCount(tensor) ^ burst) == tensor) {
                    x ^= Integer.rotateRight(tensor, burst & 0x1f);
                } else {
                    tensor ^= Integer.rotateLeft(tensor, tensor & 0x1f) + (tensor - this.seed);
                }
            }

            // The character's low five bits set how far x is rotated before it is subtracted from
            // tensor.
            tensor -= Integer.rotateRight(x, c & 0x1f);

            word.append(c);

            if (((Integer.rotateLeft(burst, 21) ^ x ^ tensor) & 4) == 0) {
                result.add(word.toString());
                word = new StringBuilder();
            }
        }

        if (word.length() > 0) {
            result.add(word.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Builds a 14-bin histogram over the first 64 characters, read from the last one backwards.
     * Each character adds 1 to 4, chosen by key's low two bits, to the bin picked by acc and key.
     */
    public int[] histogramFourteenB(String s) {
        int reversed = Integer.reverse(this.seed);
        int acc = 185973254;
        int key = reversed ^ 0xb15ba06;
        if (s == null) {
            s = "";
        }
        final int CAP = Math.min(s.length(), 64);
        int[] hist = new int[14];

        for (int i = 0; i < CAP; i++) {
            char glyph = s.charAt(CAP - 1 - i);

            int mixed = acc ^ ((acc | key) ^ acc & 0x2f9) - acc * acc;
            int base = this.seed;
            int scaled = mixed * base - ((glyph | key) ^ key & 0x68);
            key ^= scaled - scaled - (scaled + mixed) * 623;
            acc = mixed ^ mixed * mixed - Integer.rotateRight(mixed, base & 0x1f);

            int n = 4;
            int cleared;

            // Four passes, each adding highestOneBit(key) to acc, because cleared is always 0.
            do {
                cleared = acc - acc;
                acc += Integer.highestOneBit(key) ^ cleared;
            } while (--n > 0);

            // Clearing the sign bit keeps the index in 0..13.
            hist[((Integer.rotateLeft(acc, 14) + key ^ cleared) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns min(count, 64) packed longs, and none for count <= 0. count enters mixed through
     * seed ^ count, and mixed, spin and wheel advance once per element.
     */
    public List<Long> generateSeries(int count) {
        int mixed = this.seed ^ count;
        int reversed = Integer.reverse(mixed);
        int spin = 185973149;
        int wheel = reversed ^ 0xb15b99d;
        List<Long> series = new ArrayList<>();

        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            mixed -= mixed * spin;
            int base = this.seed;
            int blend = spin ^ (mixed + spin ^ spin + base);
            int grown = wheel + blend * blend;
            // grown - (grown + blend) equals -blend with wraparound, so wheel's earlier value is
            // not carried forward.
            wheel = grown - (grown + blend);
            spin = blend + Integer.rotateRight(blend, base & 0x1f);
            // High word is (rotateLeft(spin, 26) - wheel) ^ mixed; low word is spin read as
            // unsigned.
            series.add(Long.valueOf((long) (Integer.rotateLeft(spin, 26) - wheel ^ mixed) << 32 ^ spin & 0xffffffffL));
        }
        return series;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1 when none
     * does or the array is null or empty. seedA starts from seed ^ target and is rebuilt from idx
     * after every element, so earlier elements change how later ones are tested.
     */
    public int findMatchIndexAlt(int[] arr, int target) {
        int seedA = this.seed ^ target;
        int seedB = Integer.bitCount(seedA);
        int val = 185973754;
        int idx = seedB ^ 0xb15bbfa;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        int result = -1;

        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int next;

            // The element is compared with a wrapped product of seedA and val, which chooses how
            // next and val are built.
            if ((seedA + val) * 627 != x) {
                next = idx + (seedA + seedA);
                val -= (seedA + next) * 233;
            } else {
                next = idx + (val ^ seedA ^ this.seed + seedA);
            }

            int base = this.seed;
            idx = next + ((seedA ^ base) + (seedA ^ Integer.highestOneBit(base)));
            val += (val | x) ^ val & 0x2cb;

            int j = 3;
            // Three passes with j equal to 3, 2 and 1, parsed as idx = kRef ^ (kRef + j).
            do {
                int kRef = idx - (idx - val + (this.seed + val) * 123);
                idx = kRef ^ kRef + j;
            } while (--j > 0);

            int diff = val - x;
            seedA = diff - diff + Integer.rotateLeft(idx, x & 0x1f);

            // Parsed as (rotateLeft(val, 6) + idx) ^ seedA; the loop keeps going, so a later match
            // replaces result.
            if ((Integer.rotateLeft(val, 6) + idx ^ seedA) == target) {
                result = i;
            }
        }

        return result;
    }
}
