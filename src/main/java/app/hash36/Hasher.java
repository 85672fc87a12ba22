/*
 * Turns strings, int and long arrays, small matrices, doubles and maps into repeatable mixed
 * results: chunk lists, slot counts, buckets, matched indices, scaled samples, relabelled keys,
 * and 32- or 64-bit digests. Each method copies seed into a few local int registers next to fixed
 * starting words. It then walks its input and updates those registers once per element, and reads
 * a masked or packed mix of them as its result. Strings are capped at 64 characters, arrays at 32
 * entries, matrices at 16 by 16 cells and generated sequences at 64 values. The only shared state
 * is the public seed field, which every method reads and none writes, so calls can come in any
 * order; apart from scrambleValue, whose result also depends on HashMixer7, equal seed and
 * arguments give equal results. Null arrays, strings and maps are treated as empty.
 */
package app.hash36;

import app.hash143.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixers keyed by {@link #seed} that derive hashes, splits, buckets and indices from their
 * inputs.
 */
public final class Hasher {

    /**
     * Read at the start of every method and folded into the mixing along the way. Because it is
     * public and not final, assigning a new value between calls changes every later result. No
     * method here ever assigns it.
     */
    public int seed = 383418;
    public final long salt;

    public Hasher() {
        this.salt = 902542506L;
    }

    /**
     * Returns the highest index, among the first 32 values, whose mixed word equals target.
     * Returns -1 when none match or when values is null or empty. The register a starts from seed
     * ^ target, and c carries each value forward through u. So the word tested at a position
     * depends on target, seed and every earlier value, and reordering a prefix can change which
     * later position matches.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int reverse = Integer.reverse(a);
        int b = 902542952;
        int c = reverse ^ 0x35cbb668;
        // Entries past index 31 are never examined, so they can never be reported as a match.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mode = (c ^ c) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        b += a - c;
                    } else {
                        a += a >>> (b & 0x1f);
                    }
                } else {
                    a ^= (a + v) * 347 ^ a << (seed & 0x1f);
                }
            } else {
                c -= seed + a;
            }
            int t = b + ((Integer.highestOneBit(c) ^ a) - (c + v));
            b = t ^ (t ^ a) - (t - a);
            Integer.rotateRight(b, a & 0x1f);
            Integer.reverseBytes(v);
            for (int k = 0; k < 4; k++) {
                a -= a ^ a;
            }
            int u = Integer.lowestOneBit(c) ^ b ^ v * c;
            c = u ^ (u + a) * 487;
            // On a hit, found is overwritten and the loop continues instead of returning. When
            // several positions match, the last one wins, and all n steps always run. Precedence
            // makes the test ((rotateLeft(b, 26) + c) ^ a) == target.
            if ((Integer.rotateLeft(b, 26) + c ^ a) == target) {
                found = i;
            }
        }

        return found;
    }

    // Splits the reversed input into chunks at mixer-chosen boundaries.
    public String[] splitBlocks(String input) {
        // state, a and b are the running registers. All three start from seed and fixed words, so
        // equal seed and input always give the same chunks.
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902542769;
        int b = reverse ^ 0x35cbb5b1;
        String s = (input == null) ? "" : input;
        // Only the first 64 characters take part, and charAt(n - 1 - i) reads them from index n -
        // 1 down to 0. For a 100-character input the chunks cover characters 63 to 0 in that
        // order, and characters 64 to 99 are dropped.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            // The >>> shift binds tighter than &, so this is (a >>> shift) & 3, a value from 0 to
            // 3. The character's low five bits set the shift.
            int mode = a >>> shift & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            state += seed ^ a;
                        } else {
                            a -= ((b | ch) ^ b & 0x117) - (a >>> (b & 0x1f));
                        }
                    } else {
                        state -= state >> (a & 0x1f);
                    }
                } else {
                    a = (a + seed) * 683 + ((a | b) ^ a & 0xde);
                }
            } else {
                state = a >> (seed & 0x1f);
            }
            // Precedence groups this as a + ((b + b) ^ (seed ^ b)). The + binds tighter than ^.
            int t = a + (b + b ^ (seed ^ b));
            for (int k = 0; k < 4; k++) {
                if (seed * b != b) {
                    t += (state ^ ch) + Integer.rotateLeft(b, shift);
                } else {
                    b += Integer.bitCount(state) ^ b;
                }
            }
            int u = t ^ (b >> (state & 0x1f) ^ b << (b & 0x1f));
            a = u + Integer.rotateRight(u, seed & 0x1f);
            state += (state | ch) ^ state & 0x34d;
            b ^= (Integer.reverseBytes(b) ^ b) - (b + ch);
            // The cast back to char is exact because ch came from charAt. The input is handled as
            // UTF-16 code units, one per step.
            cur.append((char) ch);

            // A chunk ends after the current character when the low two bits of ((rotateLeft(a,
            // 20) - b) ^ state) are both zero. A chunk is closed only right after an append, so no
            // returned chunk is ever empty.
            if (((Integer.rotateLeft(a, 20) - b ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the last open chunk. Joining the returned chunks gives back exactly the
        // characters read, in reading order. An empty or null input yields an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    // Splits the input into chunks at mixer-chosen boundaries.
    public List<String> splitSegments(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 902543296;
        int b = bitCount ^ 0x35cbb7c0;
        String s = (input == null) ? "" : input;
        // Unlike splitBlocks, this reads forward with charAt(i), still over at most the first 64
        // characters.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            Integer.lowestOneBit(state);
            for (int k = 0; k < 4; k++) {
                a ^= b >>> (a & 0x1f) ^ a * b;
            }
            int t = Integer.lowestOneBit(a) ^ a;
            state -= Integer.lowestOneBit(seed) ^ t;
            b = t - state * a;
            cur.append((char) ch);

            // The & 5 mask tests bits 0 and 2 together, so a boundary needs both to be zero; bit 1
            // has no say.
            if (((Integer.rotateLeft(a, 4) + b ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the unterminated tail. Joining the list reproduces the first 64 characters in
        // their original order.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    // Folds up to 16x16 values into a 64-bit digest.
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902542604;
        int b = reverse ^ 0x35cbb50c;
        // At most 16 rows, and at most 16 columns per row, are folded, in row-major order. A null
        // row is skipped before any register changes, so it acts like an empty row. A null or
        // empty matrix returns the pack of the starting registers, which depend on seed alone.
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = rows[r][c];
                Integer.bitCount(a);
                Integer.rotateRight(b, seed & 0x1f);
                int t = a ^ a;
                int u = a + ((state + state) * 803 ^ t + state);
                int w = t + t;
                if (w < state) {
                    state += (Integer.reverse(seed) ^ t) + w;
                    t ^= Integer.rotateRight(t, seed & 0x1f) - ((t | t) ^ t & 0x18d);
                } else {
                    state -= state * u;
                }
                b = Integer.rotateLeft(state, t & 0x1f) - (Integer.lowestOneBit(u) ^ state);
                a = u - (v + state);
            }
        }

        // << binds tighter than ^, and & tighter than ^. So the high 32 bits hold (rotateLeft(a,
        // 1) - b) ^ state, and the low 32 bits hold a read unsigned through the 0xffffffffL mask.
        // For example, a high word of 1 and a = -1 give 0x00000001ffffffff.
        return (long) (Integer.rotateLeft(a, 1) - b ^ state) << 32 ^ a & 0xffffffffL;
    }

    // Splits the reversed input into chunks at mixer-chosen boundaries.
    public List<String> splitText(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 902543331;
        int b = reverseBytes ^ 0x35cbb7e3;
        String s = (input == null) ? "" : input;
        // Like splitBlocks, this reads the first 64 characters from the last one back to the
        // first.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            // Precedence gives b ^ ((a + b) * 683), because * and + bind tighter than ^.
            int t = b ^ (a + b) * 683;
            int u;
            if (t == 10) {
                u = a - (Integer.highestOneBit(ch) ^ t ^ state + t);
            } else {
                u = state << (state & 0x1f);
            }
            int v = u - ((Integer.highestOneBit(ch) ^ t) + (u << (t & 0x1f)));
            a = v - ((v ^ t) - ((v | seed) ^ v & 0x226));
            b = t - (seed + a) * 611;
            cur.append((char) ch);

            // Here all three low bits must be zero before a chunk closes, a stricter test than the
            // two-bit masks used by several other splitters.
            if (((Integer.rotateLeft(a, 25) + b ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Emits any characters collected since the last boundary, so no character that was read is
        // lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    // Spreads weights derived from the reversed input over six slots.
    public int[] charSignature(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 902542568;
        int b = bitCount ^ 0x35cbb4e8;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        // Six counters, all starting at zero. A null or empty input returns them unchanged.
        int[] out = new int[6];

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            state += Integer.lowestOneBit(seed) ^ state;
            if (state + state != state) {
                int t = b ^ (a >> (a & 0x1f) ^ ((a | ch) ^ a & 0x4b));
                b = t + ch ^ t << (state & 0x1f);
            } else {
                a += (seed + a) * 963 + Integer.rotateLeft(state, state & 0x1f);
            }
            b = (b ^ (Integer.highestOneBit(b) ^ state)) + (a << (ch & 0x1f));
            a = (b + seed) * 643 - (seed + b) * 603;
            // Clearing the sign bit before % 6 keeps the slot index in 0..5, because % of a
            // negative int is negative. Each character adds (b & 3) + 1, between 1 and 4, to one
            // slot. So for a 10-character input the six counters sum to between 10 and 40.
            out[((Integer.rotateLeft(a, 13) + b ^ state) & 0x7fffffff) % 6] += (b & 3) + 1;
        }

        return out;
    }

    // Splits the reversed input into chunks at mixer-chosen boundaries.
    public List<String> splitWords(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 902543319;
        int b = bitCount ^ 0x35cbb7d7;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            // The low two bits of (lowestOneBit(state) ^ a) pick how b is updated for this
            // character.
            int mode = (Integer.lowestOneBit(state) ^ a) & 3;
            if (mode != 0) {
                // The conditional sends mode 1 to the second arm, the one using the rotated b.
                // Modes 2 and 3 take the first arm, and mode 0 skips the update entirely.
                b += mode != 1 ? a ^ Integer.lowestOneBit(state) ^ (state ^ a) : a - b ^ Integer.rotateLeft(b, ch & 0x1f);
            } else {
                Integer.bitCount(a);
            }
            int shift = ch & 0x1f;
            int t = b << shift;
            int u = state << (seed & 0x1f) ^ t;
            b -= (b >> shift) - (u << (u & 0x1f));
            state = (u + b) * 345;
            a = u ^ Integer.rotateRight(b, seed & 0x1f);
            int round = 4;
            // The do-while runs its body four times with round = 4, 3, 2, 1. round also sets how
            // far state is rotated in the comparison.
            do {
                if (Integer.rotateLeft(state, round & 0x1f) <= b) {
                    a = a * state + (b - seed);
                } else {
                    state -= Integer.rotateLeft(b, a & 0x1f);
                }
            } while (--round > 0);
            cur.append((char) ch);

            // The boundary test masks two bits, so a chunk closes when ((rotateLeft(a, 2) - b) ^
            // state) ends in binary 00.
            if (((Integer.rotateLeft(a, 2) - b ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    // Groups mixed values, taken in reverse order, into three buckets.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 902543452;
        int b = bitCount ^ 0x35cbb85c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order each bucket first receives a value. Buckets that
        // never receive one are absent, so the map can hold fewer than three keys.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reads the first n values from last to first, so each list begins with values from
            // higher indices. With 40 values, indices 31 down to 0 are used.
            int x = values[n - 1 - i];
            int t = a - (seed * state - (b + x));
            state -= ((state | b) ^ state & 0x12b) + (t & 0x108 ^ (t | state));
            // b is not reassigned inside this loop, so each stored value is x XORed with one word
            // fixed for the whole call.
            int mixed = b ^ x;
            for (int k = 0; k < 4; k++) {
            }
            a = Integer.rotateRight(b, b & 0x1f);

            // Clearing the sign bit keeps % 3 non-negative, so keys are always 0, 1 or 2.
            int key = ((Integer.rotateLeft(a, 24) + b ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(key);
            // A bucket's list is created the first time its key comes up. Later values for that
            // key append to the same list.
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(key, list);
            }
            list.add(mixed);
        }

        return out;
    }

    // Splits the reversed input into chunks at mixer-chosen boundaries.
    public String[] chunkText(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902542958;
        int b = reverse ^ 0x35cbb66e;
        String s = (input == null) ? "" : input;
        // Characters are again taken from the first 64, last to first.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            int t = state - ((b ^ seed) + ((b | a) ^ b & 0x1b1));
            int u = ((b | seed) ^ b & 0x2ad) - a * a;
            b = ((t | t) ^ t & 0x228) + (b ^ b);
            a = ((t | seed) ^ t & 0x30c) + (u - ch) ^ u;
            state = t ^ (b >> (b & 0x1f)) - (b >>> (ch & 0x1f));
            for (int k = 0; k < 1; k++) {
                b = b + (state ^ a) ^ state * a;
            }
            cur.append((char) ch);

            // The & 6 mask checks bits 1 and 2 only, so bit 0 of the combined word never affects
            // where a chunk ends.
            if (((Integer.rotateLeft(a, 31) ^ state ^ b) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    // Mixes a single value with the seed.
    public int adjustValue(int value) {
        // This is a pure function of seed and value: no input is scanned and no field changes.
        int a = seed ^ value;
        Integer.reverseBytes(a);
        int b = a - (0xa76743c6 ^ value);
        int c = 0xa76743c6 ^ (Integer.reverseBytes(value) ^ b) + (-1486404666 >> (b & 0x1f));
        int d = 1486404666;
        int round = 4;
        // round-- > 0 runs the body four times, and the body sees round = 3, 2, 1, 0. That value
        // is added into b on each pass.
        while (round-- > 0) {
            d -= ((seed | b) ^ b & 0x6c) + (c + d) * 385;
            b += d + round;
        }
        Integer.rotateLeft(d, value & 0x1f);
        for (int k = 0; k < 2; k++) {
            d += b - d;
        }
        // The result is rotateLeft(c, 22) ^ b ^ d. The + and shifts used earlier wrap silently on
        // overflow, as int arithmetic does.
        return Integer.rotateLeft(c, 22) ^ b ^ d;
    }

    // Splits the input into chunks at mixer-chosen boundaries.
    public List<String> splitGroups(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902542553;
        int b = reverse ^ 0x35cbb4d9;
        String s = (input == null) ? "" : input;
        // Reads forward through at most the first 64 characters.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                // The rotated word is compared as a signed int, so any negative rotation takes the
                // second arm. The same decrement choice is made twice per character.
                a -= Integer.rotateRight(a, seed & 0x1f) >= 16 ? Integer.highestOneBit(a) ^ a : b + state - (state + a);
            }
            int t = a >>> (seed & 0x1f);
            int u = (b << (state & 0x1f)) - (t + t) * 565;
            a = (t + seed) * 305 - Integer.rotateLeft(u, ch & 0x1f);
            state = u + (u + a - (a - ch));
            cur.append((char) ch);

            // A chunk closes when the two low bits of ((rotateLeft(a, 1) - b) ^ state) are zero.
            if (((Integer.rotateLeft(a, 1) - b ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    // Scales each sample by a factor derived from its bits.
    public double[] scaleSamples(double[] samples) {
        int state = seed;
        int a = 0x35cbb6a5 ^ Integer.reverseBytes(state);
        // At most 32 samples are scaled, and the output has exactly that length. A 40-element
        // input yields 32 outputs, and null yields an empty array.
        int n = (samples == null) ? 0 : Math.min(samples.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 bit pattern, so sign,
            // exponent and high mantissa bits are lost. For example, 1.0 and 2.0 both give x = 0.
            int x = (int) Double.doubleToLongBits(samples[i]);
            int round = 3;
            int t;
            do {
                t = a * state;
            } while (--round > 0);
            a = (state + x) * 523 + (Integer.bitCount(x) ^ state) - (Integer.rotateLeft(state, seed & 0x1f) + (seed + t));
            int u;
            if (state * a != x) {
                u = t - t;
                a -= u + a + ((state | u) ^ state & 0x236);
            } else {
                u = x + t + Integer.rotateLeft(t, t & 0x1f);
            }
            int w = state ^ seed * a;
            state = w + (a - w);

            // The numerator factor is (bits & 0x7f) + 1, between 1 and 128, and the divisor |a| +
            // 1 is at least 1. So each output is at most 128 times its sample in magnitude. A zero
            // sample stays zero, and NaN or infinite samples pass through by the usual double
            // rules. Converting a to double before Math.abs avoids Math.abs(Integer.MIN_VALUE)
            // staying negative.
            out[i] = samples[i] * (((Integer.rotateLeft(u, 13) ^ state ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }

        return out;
    }

    // Produces one mixed value per input position.
    public int[] transformInts(int[] values) {
        int state = seed;
        int a = Integer.bitCount(state) ^ 0x35cbb4cb;
        // One output is written per examined position, up to 32. A null array yields an empty
        // result.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = values[i];
            // state and a carry over from one position to the next, so each output depends on
            // every step before it.
            int t = state + (Integer.rotateLeft(a, state & 0x1f) ^ Integer.rotateRight(state, a & 0x1f));
            for (int k = 0; k < 2; k++) {
                if (902542539 << (t & 0x1f) > 12) {
                    int u = a ^ a;
                    a -= u ^ u;
                } else {
                    a ^= t - k ^ t - a;
                }
            }
            state = t - (t - 902542539 - (Integer.lowestOneBit(a) ^ a)) ^ (902542539 >>> (a & 0x1f) ^ a * a);

            // Precedence gives (rotateLeft(902542539, 9) - a) ^ state.
            out[i] = Integer.rotateLeft(902542539, 9) - a ^ state;
        }

        return out;
    }

    // Folds up to 16x16 values, rows read backwards, into a 64-bit digest.
    public long digestRows(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 902543225;
        int b = reverseBytes ^ 0x35cbb779;
        // Up to 16 rows are folded. Each row is read from its last examined column back to its
        // first, so a row of 20 values reads indices 15 down to 0. Null rows are skipped.
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = rows[r][m - 1 - c];
                int t = b + b + (a + b) * 963;
                a = t - (((state | t) ^ state & 0x12) + (t + seed) * 283);
                if (b - state > b) {
                    a = b + state - (b ^ state);
                }
                b = Integer.lowestOneBit(seed) ^ a;
            }
        }

        // Packs two words as in digestMatrix. The high half is (rotateLeft(a, 11) + b) ^ state,
        // and the low half is a taken unsigned.
        return (long) (Integer.rotateLeft(a, 11) + b ^ state) << 32 ^ a & 0xffffffffL;
    }

    // Combines two values through a mixed greatest common divisor.
    public long combineLongs(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.reverse(a) ^ 0x35cbb80b;
        int shift = left & 0x1f;
        int t = 0x35cbb80b ^ Integer.rotateLeft(b, shift) + Integer.rotateLeft(902543371, shift);
        int u = t + ((a | t) ^ a & 0x68);
        int round = 4;
        while (round-- > 0) {
            a = (b << (a & 0x1f)) - ((b | b) ^ b & 0x328);
            b += b - round;
        }
        int v = (b >> (u & 0x1f)) - (a + b);
        int w = u + ((v + v) * 291 + (u + b) * 603);

        // Widening to long before Math.abs keeps the value non-negative even for
        // Integer.MIN_VALUE, whose magnitude 2147483648 does not fit in an int. Adding (v & 0xff)
        // + 1, between 1 and 256, makes p and q at least 1, so the first % never divides by zero.
        long p = Math.abs((long) left) + (v & 0xff) + 1L;
        long q = Math.abs((long) right) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (q != 0L) {
            // Trace with p = 12 and q = 18: the pair becomes (18, 12), then (12, 6), then (6, 0),
            // leaving p = 6. p always ends as the greatest common divisor, which is at least 1.
            long r = p % q;
            p = q;
            q = r;
        }

        // The int on the right is sign-extended to long before the XOR. p is below 2^32, so its
        // top 32 bits are zero. As a result, the top half of the result is all ones when that int
        // is negative and all zeros otherwise.
        return p ^ (Integer.rotateLeft(w, 13) ^ v ^ b);
    }

    // Splits the reversed input into chunks at mixer-chosen boundaries.
    public String[] splitFields(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 902542895;
        int b = reverseBytes ^ 0x35cbb62f;
        String s = (input == null) ? "" : input;
        // Characters are read from the first 64, last to first.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            a += b + state ^ a + a;
            int t = b + ((seed | a) ^ a & 0x2c7);
            for (int k = 0; k < 2; k++) {
                if (t + t <= 28) {
                    a = Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state -= t - seed + ((a | t) ^ a & 0x284);
                }
            }
            b = t + ((a + t) * 771 + ((seed | state) ^ state & 0x2a3));
            cur.append((char) ch);

            // The low three bits of (rotateLeft(a, 5) ^ state ^ b) must all be zero for a chunk to
            // close.
            if (((Integer.rotateLeft(a, 5) ^ state ^ b) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    // Splits the reversed input into chunks at mixer-chosen boundaries.
    public String[] splitTerms(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 902542514;
        int b = reverseBytes ^ 0x35cbb4b2;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            // Here ch, seed's lowest set bit and b all feed t before the mode is chosen.
            int t = a - (state + ch + (Integer.lowestOneBit(seed) ^ b));
            int u = t + (Integer.rotateLeft(t, ch & 0x1f) + ((t | t) ^ t & 0x46));
            state = Integer.rotateRight(u, b & 0x1f) ^ b * ch;
            // Multiplication binds tighter than &, so this is (u * ch) & 3. It picks which
            // register the character disturbs.
            int mode = u * ch & 3;
            if (mode == 0) {
                state ^= b;
            } else if (mode == 1) {
                b -= Integer.reverseBytes(seed) ^ u;
            } else if (mode == 2) {
                b += u - u - seed * state;
            } else if (mode == 3) {
                u ^= b - u ^ state * b;
            } else {
                state -= u - b ^ b - u;
            }
            a = u ^ (Integer.lowestOneBit(ch) ^ u) + (b - u);
            cur.append((char) ch);

            // A chunk closes when ((rotateLeft(a, 13) - b) ^ state) ends in three zero bits.
            if (((Integer.rotateLeft(a, 13) - b ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    // Generates up to 64 mixed 64-bit values.
    public List<Long> sequenceLongs(int length) {
        // length enters the starting state through a, so a shorter request is not in general a
        // prefix of a longer one.
        int a = seed ^ length;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 902542615;
        int c = reverseBytes ^ 0x35cbb517;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64. A negative length gives an empty list, and 100 gives 64
        // values.
        int cap = Math.min(64, Math.max(0, length));

        for (int i = 0; i < cap; i++) {
            int t = c - (seed + c);
            // i & 0x1f makes the shift amount wrap after 32 positions, so position 33 shifts by 1.
            int u = b ^ (t >> (i & 0x1f)) - t * b;
            b = u ^ u + a + Integer.rotateLeft(u, a & 0x1f);
            int v = t + b ^ Integer.rotateLeft(a, b & 0x1f);
            for (int k = 0; k < 3; k++) {
                b += Integer.bitCount(a) ^ v;
                a ^= v - a;
            }
            c = v + ((a + b) * 379 - v * v);
            // Each element packs ((rotateLeft(b, 3) + c) ^ a) into the high 32 bits and b, read
            // unsigned, into the low 32 bits.
            out.add((long) (Integer.rotateLeft(b, 3) + c ^ a) << 32 ^ b & 0xffffffffL);
        }

        return out;
    }

    // Mixes a value pre-transformed by HashMixer7 with the seed.
    public int scrambleValue(int value) {
        // A new HashMixer7 is made on every call. The result depends on its mixInt as well as
        // on seed and value.
        int mixed = new HashMixer7().mixInt(value);
        int x = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(x);
        int a = 902543470;
        int b = reverseBytes ^ 0x35cbb86e;
        // c and d both derive from mixed and seed before the loops, so every later branch depends
        // on the HashMixer7 result.
        int c = b - ((seed + x) * 637 - (b + 902543470) * 669);
        int d = x + (Integer.reverseBytes(mixed) ^ 0x35cbb86e);
        int round = 2;
        while (round-- > 0) {
            // round-- > 0 runs two passes, with round 1 and then 0 inside the body.
            if (((d | round) ^ d & 0xda) == c) {
                c += c + mixed;
            } else {
                a ^= (c | d) ^ c & 0x5e;
            }
        }
        for (int k = 0; k < 3; k++) {
            if (((d | d) ^ d & 0x3a3) < 3) {
                a ^= (d + mixed) * 727;
            } else {
                c -= seed ^ d ^ (Integer.reverse(c) ^ c);
            }
        }
        int t = d + ((c >> (c & 0x1f)) - (Integer.bitCount(mixed) ^ d));
        int u = Integer.rotateRight(t, mixed & 0x1f) ^ seed + c ^ a;
        // Precedence gives (rotateLeft(u, 10) + (c + u * t)) ^ t.
        return Integer.rotateLeft(u, 10) + (c + u * t) ^ t;
    }

    // Folds up to 16x16 values, rows read backwards, into a 64-bit digest.
    public long digestPairs(int[][] pairs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 902542661;
        int b = bitCount ^ 0x35cbb545;
        // Up to 16 rows are folded, each read backwards over at most 16 entries. A null row leaves
        // the registers untouched.
        int n = (pairs == null) ? 0 : Math.min(pairs.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = pairs[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = pairs[r][m - 1 - c];
                int t = a + (state + state) * 587;
                if (t + state == 9) {
                    b = Integer.rotateRight(b, seed & 0x1f) + (Integer.reverseBytes(state) ^ state);
                } else {
                    t ^= b + state ^ t >>> (v & 0x1f);
                }
                a = t ^ (b >>> (state & 0x1f)) + ((v | b) ^ b & 0x2ce);
                b ^= Integer.reverse(state) ^ state;
            }
        }

        // The high half is rotateLeft(a, 29) ^ state ^ b, and the low half is a read unsigned.
        return (long) (Integer.rotateLeft(a, 29) ^ state ^ b) << 32 ^ a & 0xffffffffL;
    }

    // Scales each sample by a factor derived from its bits.
    public double[] normalizeDoubles(double[] samples) {
        int state = seed;
        int a = Integer.reverseBytes(state) ^ 0x35cbb6eb;
        // Bounds match scaleSamples: at most 32 outputs, and empty for null.
        int n = (samples == null) ? 0 : Math.min(samples.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each sample's bit pattern reach the mixer.
            int x = (int) Double.doubleToLongBits(samples[i]);
            int t = a + (state ^ seed);
            a = (state + t) * 773 + (t ^ x) ^ t;
            state = (902543083 + seed) * 825 - a * x - (902543083 * x + (seed + a));
            if (((state | a) ^ state & 0x130) < x) {
                int u = state + (Integer.rotateLeft(902543083, state & 0x1f) + (x ^ 0x35cbb6eb));
                state = u * u;
            } else {
                a -= x ^ state;
            }

            // Factor bounds match scaleSamples: the multiplier is 1 to 128 and the divisor is |a|
            // + 1. Each result keeps its sample's sign, and a zero sample gives zero.
            out[i] = samples[i] * (((Integer.rotateLeft(902543083, 27) - a ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) a) + 1.0);
        }

        return out;
    }

    // Splits the input into chunks at mixer-chosen boundaries.
    public String[] splitChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902543465;
        int b = reverse ^ 0x35cbb869;
        String s = (input == null) ? "" : input;
        // Reads forward through at most the first 64 characters.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int t = b + ch;
            a -= t;
            int u = state + ((b >>> (ch & 0x1f)) - (a + state));
            state = u ^ b * u;
            Integer.rotateLeft(a, a & 0x1f);
            for (int k = 0; k < 2; k++) {
                state += (t | state) ^ t & 0x250;
            }
            b = a * state ^ t;
            cur.append((char) ch);

            // The two low bits of ((rotateLeft(a, 2) - b) ^ state) must be zero to end a chunk.
            if (((Integer.rotateLeft(a, 2) - b ^ state) & 3) == 0) {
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
     * Has the same contract as findIndex with a different mixing: it returns the highest index
     * among the first 32 values whose word equals target, or -1. a starts from seed ^ target, so a
     * different target changes every word as well as the comparison.
     */
    public int findLastIndex(int[] values, int target) {
        int a = seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 902542587;
        int c = reverseBytes ^ 0x35cbb4fb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            a -= b * c;
            b = Integer.rotateRight(c, seed & 0x1f) - (c + v);
            int t = c + (c + c);
            int u = t * t ^ (t ^ t);
            c = u + (u - seed ^ u - b);
            if ((a ^ a) < c) {
                c = c + (Integer.reverseBytes(seed) ^ c) - (v + a);
            } else {
                b ^= Integer.rotateLeft(a, a & 0x1f) ^ ((c | c) ^ c & 0x97);
            }
            // Matches do not stop the loop, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(b, 15) + c ^ a) == target) {
                found = i;
            }
        }

        return found;
    }

    // Splits the input into chunks at mixer-chosen boundaries.
    public String[] splitPieces(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902543180;
        int b = reverse ^ 0x35cbb74c;
        String s = (input == null) ? "" : input;
        // Reads forward through at most the first 64 characters.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            // Precedence gives a ^ ((state | ch) ^ (state & 0xe) ^ (a + ch)).
            int t = a ^ ((state | ch) ^ state & 0xe ^ a + ch);
            int mode = (t ^ t) & 3;
            if (mode == 0) {
                t += (state + t) * 733;
            } else if (mode == 1) {
                t -= Integer.reverse(b) ^ t;
            } else if (mode == 2) {
                b -= (t << (ch & 0x1f)) + (state + state) * 319;
            } else if (mode == 3) {
                t = (seed | state) ^ state & 0x2a5;
                t += state + b;
            } else {
                t -= ((b | ch) ^ b & 0x15d) + (seed + t) * 923;
            }
            int u = state << (b & 0x1f) ^ state - state;
            a = t + Integer.rotateRight(state, seed & 0x1f);
            state += a + u;
            b = u + state * u;
            cur.append((char) ch);

            // A chunk closes when (rotateLeft(a, 3) ^ state ^ b) ends in three zero bits.
            if (((Integer.rotateLeft(a, 3) ^ state ^ b) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    // Groups mixed values, taken in reverse order, into nine buckets.
    public Map<Integer, List<Integer>> groupBuckets(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902543033;
        int b = reverse ^ 0x35cbb6b9;
        // The first 32 values are taken from last to first, as in groupByBucket.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int round = 1;
            // This loop runs its body once, with round = 0 inside.
            while (round-- > 0) {
                state -= Integer.rotateLeft(state, x & 0x1f) - (state ^ x);
                a = (state + b) * 579 ^ (b ^ round);
            }
            int t = Integer.lowestOneBit(state) ^ a;
            state = t + t;
            b = (t + x) * 847 ^ (Integer.reverseBytes(state) ^ t);

            // Clearing the sign bit keeps the key in 0..8.
            int key = ((Integer.rotateLeft(a, 10) - b ^ state) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            // b was just updated for this value, so the XOR word differs from one value to the
            // next. The map lists keys in first-use order and omits empty buckets.
            bucket.add(x ^ b);
        }

        return out;
    }

    // Mixes a single value with the seed.
    public int mixValue(int value) {
        // Depends only on seed and value, with no loop over input, so equal arguments give equal
        // results.
        int bitCount = Integer.bitCount(seed ^ value);
        int a = 902543393;
        int b = bitCount ^ 0x35cbb821;
        int c = b * value - Integer.rotateRight(902543393 << (seed & 0x1f) ^ ((0x35cbb821 | seed) ^ 1), b & 0x1f);
        int t = Integer.rotateRight(902543393, value & 0x1f) - 902543393 * b ^ b;
        int u = t + (902543393 + t) * 171;
        // Each of the three passes reads the previous a and c, so the number of passes is part of
        // the result.
        for (int k = 0; k < 3; k++) {
            int v = u + u - (a ^ Integer.reverse(a));
            a = (Integer.reverseBytes(c) ^ v) - (u ^ v) ^ v;
        }
        return u ^ (Integer.rotateLeft(a, 21) ^ c);
    }

    // Copies the entries under keys built from prefix, original key and a mixed hex suffix.
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902543447;
        int b = reverse ^ 0x35cbb857;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before any mixing.
        if (input == null) {
            return out;
        }

        // A null prefix counts as "", so only the original key and the suffix remain.
        String pre = (prefix == null) ? "" : prefix;

        // The registers carry over from entry to entry. So a key's suffix depends on the map's
        // iteration order and on all earlier keys, and the output keeps that order.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // emitted like any other key.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int round = 2;
            do {
                a -= a;
                state -= (a | seed) ^ a & 0x305;
            } while (--round > 0);
            int t = state + a;
            int u = b * seed ^ t;
            final int[] tbl = { state - h, Integer.rotateRight(u, a & 0x1f), state * a, (state | state) ^ state & 0x6f };

            for (int d = 0; d < 4; d++) {
                u += Integer.rotateRight(u, tbl[d] & 0x1f);
            }
            b = u ^ t * 217 + (Integer.reverseBytes(u) ^ a);
            a ^= (a + a) * 677;

            // toHexString writes the word unsigned with no leading zeros, 1 to 8 digits. Because
            // that width varies, two entries can build the same key: "a" with suffix "1f" and "a1"
            // with suffix "f" both give "a1f". The later put then replaces the earlier value.
            String prefixKey = pre + k + Integer.toHexString(Integer.rotateLeft(a, 25) - b ^ state);
            // A null value is stored as the text "null".
            out.put(prefixKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    // Splits the input into chunks at mixer-chosen boundaries.
    public List<String> splitRuns(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902543190;
        int b = reverse ^ 0x35cbb756;
        String s = (input == null) ? "" : input;
        // Reads forward through at most the first 64 characters.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                b += Integer.rotateRight(state, b & 0x1f);
            }
            a += Integer.rotateRight(state, seed & 0x1f);
            int t = state - (a - a ^ ((seed | b) ^ b & 0x142));
            b -= b ^ t ^ (Integer.reverse(t) ^ b);
            int rotateLeft = Integer.rotateLeft(a, t & 0x1f);
            int u = b | ch;
            int v = t + (rotateLeft - (b & 0x49 ^ u));
            state = v ^ (Integer.bitCount(ch) ^ v ^ (u ^ b & 0x1d8));
            cur.append((char) ch);

            // Only bit 1 is tested, so a chunk closes whenever that single bit is zero.
            if (((Integer.rotateLeft(a, 5) + b ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    // Scales each sample by a factor derived from its bits.
    public double[] scaleDoubles(double[] samples) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 902542692;
        int b = reverseBytes ^ 0x35cbb564;
        // Bounds match scaleSamples: at most 32 outputs, and empty for null.
        int n = (samples == null) ? 0 : Math.min(samples.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(samples[i]);
            Integer.rotateLeft(b, b & 0x1f);
            Integer.rotateLeft(state, x & 0x1f);
            for (int k = 0; k < 4; k++) {
                b -= ((b | state) ^ b & 0xe0) - ((a | state) ^ a & 0xfb);
            }
            a -= (b + x) * 53;
            state += (state ^ b) + (a + b) * 839;
            b ^= Integer.reverseBytes(x);
            // The low two bits of (bitCount(b) ^ b) pick the branch. Mode 3 shares the last branch
            // with any other value.
            int mode = (Integer.bitCount(b) ^ b) & 3;
            if (mode == 0) {
                a ^= a - x ^ state >>> (a & 0x1f);
            } else if (mode == 1) {
                a = seed | state;
                a ^= state & 0x1f8;
            } else {
                state += seed ^ a;
            }

            // Unlike the other scalers, the divisor here is |b| + 1. The multiplier is still 1 to
            // 128, so each output is at most 128 times its sample in magnitude.
            out[i] = samples[i] * (((Integer.rotateLeft(a, 16) + b ^ state) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    // Mixes a single value with the seed.
    public int foldValue(int value) {
        // Depends only on seed and value.
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x35cbb69a;
        int c = a + ((0x35cbb69a | value) ^ 0x98);
        int d = 0x35cbb69a ^ (b + b) * 781 - (Integer.bitCount(c) ^ 0x35cbb69a);
        if ((Integer.reverseBytes(b) ^ c) != b) {
            int t = d - (((b | d) ^ b & 0x3c6) - (d ^ d));
            d = t ^ Integer.rotateLeft(b, c & 0x1f) - (t ^ c);
        } else {
            b -= d - d;
        }
        int u = c + (c - seed);
        int round = 4;
        // The do-while runs four times. Each pass shifts d left by value's low five bits.
        do {
            d = d * b - (d << (value & 0x1f));
            u += d + u ^ (u + b) * 119;
        } while (--round > 0);
        return Integer.rotateLeft(d, 26) - b ^ u + (u + u) * 333;
    }

    // Returns the running (subtracted) 64-bit digests after each value.
    public long[] runningDigests(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902543407;
        int b = reverse ^ 0x35cbb82f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // total starts at zero and each step subtracts a packed 64-bit word, so out[i] holds the
        // running total after i + 1 values. Long arithmetic wraps silently. If the first two
        // packed words were 5 and 3, out would start -5, -8.
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b ^ (a + b) * 981 + Integer.rotateLeft(state, state & 0x1f);
            state ^= state + state;
            b = t + (t * v ^ t * a);
            // The three table entries are subtracted in turn inside the loop, so their order
            // matters.
            final int[] tbl = { Integer.rotateLeft(state, v & 0x1f), state << (seed & 0x1f), seed * a };
            for (int k = 0; k < 3; k++) {
                a += seed + a ^ b - tbl[k];
            }
            total -= (long) (Integer.rotateLeft(a, 21) ^ state ^ b) << 32 ^ a & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    // Generates up to 64 mixed 64-bit values.
    public List<Long> sequenceHashes(int length) {
        int a = seed ^ length;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 902543112;
        int c = reverseBytes ^ 0x35cbb708;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64, exactly as in sequenceLongs.
        int cap = Math.min(64, Math.max(0, length));

        for (int i = 0; i < cap; i++) {
            int t = (b ^ (b - c ^ Integer.rotateRight(b, i & 0x1f))) + ((c | a) ^ c & 0x132);
            if ((Integer.highestOneBit(a) ^ c) == a) {
                int u = a + i;
                b = t - (u * 447 + (t + c) * 393);
                a = a * b + u;
            } else {
                b = a - i;
            }
            a += b * a ^ seed * c;
            // The high half is (rotateLeft(b, 7) + c) ^ a, and the low half is b read unsigned.
            out.add((long) (Integer.rotateLeft(b, 7) + c ^ a) << 32 ^ b & 0xffffffffL);
        }

        return out;
    }

    // Folds up to 32 longs, read backwards, into a 64-bit digest.
    public long digestLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902543160;
        int b = reverse ^ 0x35cbb738;
        // Up to 32 longs are read, from index n - 1 down to 0.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the two halves together and keeps the low 32 bits. For v = 0x0000000100000002
            // the XOR gives ...00000003, so folded = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = state - ((state << (seed & 0x1f)) - (b ^ a));
            a = a - (b - b - (t + t)) - (t - b);
            state = t + a - Integer.rotateRight(b, seed & 0x1f);
            int round = 2;
            do {
                state ^= (a >>> (seed & 0x1f)) - (b ^ state);
                int u = b - a;
                a -= u ^ u;
            } while (--round > 0);
            if (seed * b < 8) {
                int u = b - folded;
                state = u + Integer.rotateLeft(u, folded & 0x1f);
            } else {
                a -= b * a + (state - b);
            }
            b ^= b ^ a;
        }

        // The high half is (rotateLeft(a, 8) + b) ^ state, and the low half is a read unsigned.
        return (long) (Integer.rotateLeft(a, 8) + b ^ state) << 32 ^ a & 0xffffffffL;
    }

    // Combines two values with the seed.
    public int combineInts(int left, int right) {
        // Depends only on seed and the two arguments. left and right enter a symmetrically, but
        // left is used again on its own later, so swapping them can change the result.
        int a = right ^ left ^ seed;
        int b = Integer.reverse(a) ^ 0x35cbb76d;
        int c = 902543213 - ((Integer.lowestOneBit(seed) ^ b) - (Integer.reverseBytes(a) ^ b));
        int d = c + (b ^ a ^ c << (c & 0x1f));
        int t = b - ((a + d) * 537 ^ a - b);
        int u;
        if ((Integer.bitCount(left) ^ a) == 14) {
            d ^= a << (d & 0x1f);
            u = seed ^ a;
        } else {
            u = t - left * t;
        }
        return a - (Integer.reverse(a) ^ u) ^ Integer.rotateLeft(d, 18) - u;
    }

    // Counts trimmed strings tagged with a mixed hex suffix.
    public Map<String, Integer> countKeys(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 902542769;
        int b = bitCount ^ 0x35cbb5b1;
        // At most 32 strings are counted. A null array yields an empty map.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String v = values[i];
            // A null string hashes as 0 and is labelled with the empty base.
            int h = (v == null) ? 0 : v.hashCode();
            int mode = (Integer.bitCount(b) ^ a) & 3;
            if (mode == 0) {
                a += state * state;
            } else if (mode == 1) {
                state ^= state + b;
            } else if (mode == 2) {
                state -= Integer.rotateLeft(state, state & 0x1f);
            } else if (mode == 3) {
                a -= (b + b) * 289;
            } else {
                state += a * b;
            }
            int t = state + (Integer.highestOneBit(seed) ^ b ^ a * b);
            for (int k = 0; k < 2; k++) {
                t ^= a;
            }
            int u = t + (Integer.rotateLeft(t, t & 0x1f) - Integer.rotateLeft(b, seed & 0x1f));
            b ^= (h + u) * 793 ^ (u ^ u);
            state = u ^ Integer.rotateLeft(u, b & 0x1f) ^ a - b;

            // The mask keeps idx in 0..31, so the suffix is one or two hex digits, "0" to "1f";
            // idx 26 gives "1a".
            int idx = (Integer.rotateLeft(a, 22) + b ^ state) & 0x1f;
            // trim applies only to the label, while h comes from the untrimmed string. So " a" and
            // "a" mix differently, yet either can land on the same label as the other.
            String outKey = (v == null ? "" : v.trim()) + Integer.toHexString(idx);
            Integer current = out.get(outKey);
            // Counts start at 1 on a label's first use and go up by one each time it recurs.
            // Insertion order follows first use.
            int next = (current == null ? 1 : current.intValue() + 1);
            out.put(outKey, next);
        }

        return out;
    }

    // Folds up to 16x16 values, rows read backwards, into a 64-bit digest.
    public long digestGrid(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 902543111;
        int b = reverseBytes ^ 0x35cbb707;
        // Up to 16 rows are folded, each read from its last examined column back to its first.
        // Null rows are skipped.
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = rows[r][m - 1 - c];
                int round = 2;
                while (round-- > 0) {
                    a ^= seed * a;
                    b ^= state + round + (a + a) * 361;
                }
                b ^= (b | state) ^ b & 0x1fd;
                int t = b >> (a + (state + a) & 0x1f);
                a = (t ^ (t ^ t)) >> (v & 0x1f);
                state = a >> (seed & 0x1f);
            }
        }

        // The high half is (rotateLeft(a, 7) + b) ^ state, and the low half is a read unsigned.
        return (long) (Integer.rotateLeft(a, 7) + b ^ state) << 32 ^ a & 0xffffffffL;
    }

    // Splits the reversed input into chunks at mixer-chosen boundaries.
    public List<String> splitTokens(String input) {
        int state = seed;
        Integer.reverse(state);
        String s = (input == null) ? "" : input;
        // Reads the first 64 characters from last to first.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int a = 902542797;

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            // The shift comes from state's low five bits before state is updated for this
            // character.
            int shift = state & 0x1f;
            int c = (state >>> shift ^ state * ch) + (Integer.rotateLeft(a, seed & 0x1f) - (a - ch));
            for (int k = 0; k < 2; k++) {
                c = c + (((state | ch) ^ state & 0x9c) - (a + c)) - ((state | a) ^ state & 0x66);
            }
            state -= a >> shift ^ state - c;
            int mode = ((c | c) ^ c & 0x256) & 3;
            if (mode == 0) {
                a = Integer.rotateLeft(c, seed & 0x1f) + (a + state) * 259;
            } else if (mode == 1) {
                c = (c + ch) * 443;
                c ^= a - state;
            } else if (mode == 2) {
                state ^= c;
            } else if (mode == 3) {
                c ^= c - a;
            } else {
                a += ((a | state) ^ a & 0x82) - (state - state);
            }
            cur.append((char) ch);

            // Only bit 1 of (rotateLeft(a, 7) ^ state ^ c) decides a boundary.
            if (((Integer.rotateLeft(a, 7) ^ state ^ c) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    // Counts trimmed strings tagged with a mixed hex suffix.
    public Map<String, Integer> countByPrefix(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902542520;
        int b = reverse ^ 0x35cbb4b8;
        // At most 32 strings are counted. A null array yields an empty map.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String v = values[i];
            int h = (v == null) ? 0 : v.hashCode();
            int tag = state * h + (b + state);
            state += (state + state) * 753 + (a - h);
            a = state ^ state;
            for (int k = 0; k < 3; k++) {
                if (((a | state) ^ a & 0x19b) == tag) {
                    a = a >>> (state & 0x1f) ^ Integer.rotateLeft(state, h & 0x1f);
                } else {
                    tag += (tag >>> (state & 0x1f)) + (tag << (tag & 0x1f));
                }
            }
            for (int k = 0; k < 4; k++) {
                state ^= state * state - (a >> (seed & 0x1f));
            }
            int u = state * state;
            b = u ^ (Integer.lowestOneBit(u) ^ u) + Integer.rotateLeft(u, u & 0x1f);

            // idx is again in 0..31, so each label ends in one or two hex digits. Equal strings at
            // different positions can get different labels, because the registers carry across
            // elements.
            int idx = (Integer.rotateLeft(a, 2) ^ state ^ b) & 0x1f;
            String label = (v == null ? "" : v.trim()) + Integer.toHexString(idx);
            Integer current = out.get(label);
            int next = (current == null ? 1 : current.intValue() + 1);
            out.put(label, next);
        }

        return out;
    }

    // Splits the reversed input into chunks at mixer-chosen boundaries.
    public List<String> splitStrings(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 902542589;
        int b = reverseBytes ^ 0x35cbb4fd;
        String s = (input == null) ? "" : input;
        // Reads the first 64 characters from last to first.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                if (((a | state) ^ a & 0x2c9) <= a) {
                    a -= state + seed - Integer.rotateRight(a, seed & 0x1f);
                } else {
                    a += (b + b) * 977;
                }
            }
            int t = state + ((a | a) ^ a & 0x21);
            a = a - t - (t + ch);
            int u = (Integer.reverse(a) ^ a) - t * a;
            state = b - seed + (a + u) + u;
            cur.append((char) ch);

            // A chunk closes when bit 1 of (rotateLeft(a, 4) ^ state ^ b) is zero.
            if (((Integer.rotateLeft(a, 4) ^ state ^ b) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    // Copies the entries under keys built from prefix, original key and a mixed hex suffix.
    public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 902542839;
        int b = reverseBytes ^ 0x35cbb5f7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns empty. A null prefix counts as "", as in prefixKeys.
        if (input == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // Null keys and values become the text "null" through String.valueOf.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            b -= (a + seed) * 193 + Integer.rotateLeft(a, seed & 0x1f);
            int rotated = Integer.rotateLeft(b, h & 0x1f);
            for (int d = 0; d < 3; d++) {
                int t = rotated + b * seed;
                rotated = t ^ ((seed | t) ^ t & 0x266);
            }
            state ^= (seed + state) * 781;
            a = rotated + (b ^ state);
            // The suffix is an unsigned hex word of 1 to 8 digits. Colliding built keys keep the
            // last entry's value, as in prefixKeys.
            String mix = pre + k + Integer.toHexString(Integer.rotateLeft(a, 24) + b ^ state);
            out.put(mix, String.valueOf(entry.getValue()));
        }

        return out;
    }

    // Folds up to 32 longs into a 64-bit digest.
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 902543106;
        int b = reverseBytes ^ 0x35cbb702;
        // Up to 32 longs are folded in index order. A null array returns the pack of the starting
        // registers.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the long's two halves and keeps the low 32 bits, then adds a. So the previous
            // step's a shifts how this value mixes in.
            int t = (int) (v ^ v >>> 32) + a;
            b ^= b + t;
            int round = 2;
            while (round-- > 0) {
                a -= (Integer.lowestOneBit(b) ^ t) == 12 ? ((b | t) ^ b & 0x236) + (Integer.lowestOneBit(b) ^ t)
                        : (t ^ round) - (Integer.bitCount(a) ^ a);
            }
            state = t - (b - b ^ Integer.rotateRight(a, b & 0x1f));
        }

        // The high half is rotateLeft(a, 10) ^ state ^ b, and the low half is a read unsigned.
        return (long) (Integer.rotateLeft(a, 10) ^ state ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Returns the highest index among the first 32 values whose mixed word ((rotateLeft(b, 1) - c)
     * ^ a) equals target, or -1 when none match. a starts from seed ^ target, and each value
     * reaches the registers through b and a, so earlier values shape later words.
     */
    public int locateIndex(int[] values, int target) {
        int a = seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 902542618;
        int c = reverseBytes ^ 0x35cbb51a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            c -= (seed + a) * 5;
            b = b + ((c | c) ^ c & 0x2d7 ^ (Integer.reverse(b) ^ c))
                    ^ (Integer.highestOneBit(v) ^ c ^ (seed ^ a));
            int round = 4;
            do {
                c -= ((seed | b) ^ b & 0x196) + (a + c);
                b -= Integer.rotateRight(c, b & 0x1f);
            } while (--round > 0);
            a -= (v + a) * 173 - ((b | a) ^ b & 0x3cd);
            if ((Integer.rotateLeft(b, 1) - c ^ a) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Returns the highest index among the first 32 values whose word ((rotateLeft(b, 10) - c) ^ a)
     * equals target, or -1. As in findIndex, every step runs even after a match, so the last match
     * wins.
     */
    public int searchIndex(int[] values, int target) {
        int a = seed ^ target;
        int reverse = Integer.reverse(a);
        int b = 902542818;
        int c = reverse ^ 0x35cbb5e2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (b * c <= b) {
                b ^= seed + b + (b >> (a & 0x1f));
            } else {
                b -= a * a;
            }
            int round = 2;
            // round-- > 0 runs two passes, with round 1 and then 0 in the body. That value sets
            // the right shift in the else arm.
            while (round-- > 0) {
                if (c << (a & 0x1f) > a) {
                    a -= Integer.rotateRight(a, c & 0x1f);
                } else {
                    a += a >> (round & 0x1f);
                }
            }
            c ^= b * b;
            a = a - (b - a) + (((v | b) ^ b & 0x18d) - (c - seed));
            if ((Integer.rotateLeft(b, 10) - c ^ a) == target) {
                found = i;
            }
        }

        return found;
    }

    // Returns the running (subtracted) 64-bit digests after each value.
    public long[] cumulativeDigests(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 902542652;
        int b = reverse ^ 0x35cbb53c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Each packed word is subtracted from total, so out[i] is the negated running sum after i
        // + 1 values, wrapping on overflow. A null or empty array returns an empty result.
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            b -= (b + state) * 179 ^ state << (v & 0x1f);
            int t = a - (Integer.reverse(seed) ^ a);
            a = t + ((Integer.bitCount(seed) ^ b) - t * v);
            if (((state | v) ^ state & 0x160) >= a) {
                a = b - v;
            } else {
                b -= (seed + a) * 331;
            }
            total -= (long) (Integer.rotateLeft(a, 13) ^ state ^ b) << 32 ^ a & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    // Hashes up to 64 characters of the payload, read backwards, with the given value.
    public int digestString(String payload, int value) {
        int a = value ^ seed;
        int bitCount = Integer.bitCount(a);
        int b = 902543104;
        int c = bitCount ^ 0x35cbb700;
        String s = (payload == null) ? "" : payload;
        // Only the first 64 characters are hashed, read from the last one back to the first. A
        // null payload hashes as empty, which returns a mix of the starting registers.
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(n - 1 - i);
            int t = Integer.highestOneBit(ch) ^ b;
            int u = a + (t ^ (a + seed) * 85);
            int shift = ch & 0x1f;
            a = u - ((c >>> shift) - (u - seed));
            if ((seed ^ a) > c) {
                b = b + Integer.rotateLeft(b, c & 0x1f) ^ seed + a;
            } else {
                a -= c * c;
            }
            b -= a + c - (a ^ a);
            // The low two bits of ((a | c) ^ (a & 0x360)) pick which register the character
            // disturbs last.
            int mode = ((a | c) ^ a & 0x360) & 3;
            if (mode == 0) {
                a += (seed + a) * 463 - (b >>> shift);
            } else if (mode == 1) {
                b -= ((seed | a) ^ a & 0x155) + (c ^ c);
            } else if (mode == 2) {
                c ^= a << (b & 0x1f);
            } else {
                c -= ch * a;
            }
        }

        // Precedence gives (rotateLeft(b, 13) - c) ^ a.
        return Integer.rotateLeft(b, 13) - c ^ a;
    }
}
