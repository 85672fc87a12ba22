/*
 * Deterministic 32-bit mixing routines that turn arrays, strings, matrices, maps and single ints
 * into scrambled numbers, sorted derived values, split pieces, counts or groups, all driven by the
 * instance's seed. Most methods start a few local state ints from seed and a fixed constant, then
 * walk a capped prefix of their input: 32 array elements, 64 characters, or 16 by 16 matrix cells.
 * Each step updates that state with wrapping arithmetic, and the output comes from a final
 * rotate-and-combine of the state. No state is kept between calls except seed, which no method
 * here assigns, so calls may come in any order, and apart from mixWithHash, which also depends on
 * HashMixer2, the same seed and arguments give the same result. Null inputs are read as empty and
 * give empty or initial-state results rather than exceptions.
 */
package app.hash55;

import app.hash43.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only two fields. All arithmetic below is on int, where overflow wraps silently in two's
 * complement instead of throwing, so products such as acc * gain give the same bits on every JVM.
 */
public final class SeedMixer {
    /**
     * Public and mutable. Changing seed between calls changes every later result, because the
     * methods fold it into their starting state and often re-read it inside their loops. No method
     * in this class assigns it.
     */
    public int seed = 244156;
    public final long salt;

    /**
     * Fixes salt; seed keeps its declared starting value until a caller reassigns it.
     */
    public SeedMixer() {
        this.salt = 624100930L;
    }

    /**
     * Folds up to 32 longs into one long. With a null or empty array the loop is skipped, and the
     * result comes only from seed and the fixed starting values.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 624100941;
        int gain = bitCount ^ 0x2533064d;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Each long is reduced to 32 bits by xoring its high half into its low half, so both
            // halves affect the state; for example, 0x0000000100000002L gives 3.
            int folded = (int) (v ^ v >>> 32);

            gain ^= (gain ^ folded) - gain * mix;
            int current = seed;
            int step = acc ^ ((acc | folded) ^ acc & 0x207) - (gain ^ current);
            mix = ((mix | current) ^ mix & 0x364) - (mix & 0x18b ^ (current | mix));

            // The branch is chosen from a wrapped product, so which update runs depends on
            // overflow as well as sign; both paths overwrite acc.
            if ((step + gain) * 375 <= gain) {
                acc = step - (folded ^ gain ^ ((mix | gain) ^ mix & 0x1ac)) - gain;
            } else {
                acc = step ^ (gain - gain ^ Integer.rotateLeft(gain, gain & 0x1f));
            }
        }

        // Operator precedence makes this ((long) high << 32) ^ (mix & 0xffffffffL). The mask drops
        // the sign extension of mix, so the upper 32 bits are (rotateLeft(mix, 15) - gain) ^ acc
        // and the lower 32 bits are exactly mix.
        return (long) (Integer.rotateLeft(mix, 15) - gain ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Walks at most 16 rows and 16 cells per row. Null rows are skipped rather than failing, and a
     * null matrix returns the packed initial state.
     */
    public long mixNested(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101333;
        int gain = reverseBytes ^ 0x253307d5;

        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Cells are read from the right end of the row at index m - 1 - j, so a row {1, 2,
                // 3} feeds 3, 2, 1 into the state.
                int v = matrix[i][m - 1 - j];

                int delta = mix ^ acc - seed;
                // Only the low five bits of the cell pick the shift, so cell values 1 and 33 shift
                // delta by the same amount here.
                int folded = delta - ((Integer.lowestOneBit(acc) ^ gain) - (delta >> (v & 0x1f)));
                int sh = acc & 0x1f;
                mix = (Integer.rotateLeft(folded, sh) ^ (folded + gain) * 23) >> sh ^ Integer.rotateRight(gain, seed & 0x1f);

                acc ^= (mix + gain) * 513 ^ (Integer.highestOneBit(gain) ^ mix);

                // Starting at 1, this loop body runs exactly once before rounds reaches 0 and the
                // break fires.
                int rounds = 1;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    acc ^= seed + acc + (gain - acc);
                    mix ^= Integer.rotateRight(mix, acc & 0x1f) - (mix - gain);
                    rounds = next;
                }

                // Two further passes; on each, the test on acc * acc picks between an additive and
                // a multiplicative update.
                for (int steps = 0; steps < 2; steps++) {
                    if (acc * acc != steps) {
                        acc += seed * acc + (gain + mix);
                    } else {
                        acc ^= mix * acc;
                    }
                }
            }
        }

        // Same packing as mixLongs: the high word comes from rotated mix, gain and acc, and the
        // low word equals mix.
        return (long) (Integer.rotateLeft(mix, 11) + gain ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed. No loop length depends on x, so the work is the same for every
     * input.
     */
    public int scrambleInt(int x) {
        int v = Integer.reverse(seed ^ x);
        int mix = 624101449;
        int gain = v ^ 0x25330849;

        int rounds = 2;
        int current;
        int scaled;
        // The do-while runs twice. current and scaled keep the values from the second pass, and
        // scaled is computed from mix before that pass's xor.
        do {
            current = seed;
            scaled = (mix + current) * 523;
            mix ^= gain ^ current;
        } while (--rounds > 0);

        int blend = (gain + current) * 885 + (mix + x) * 691;
        int twist = mix - (((mix | current) ^ mix & 0x209) - Integer.rotateRight(blend, mix & 0x1f));

        // The low two bits of this product select one update: 0 subtracts twist from blend, 1
        // replaces blend with a shift of scaled, 2 rewrites blend, and 3 adjusts scaled.
        int branch = (scaled + scaled) * 143 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    scaled -= seed * blend;
                } else {
                    blend ^= twist - scaled - (blend + twist) * 587;
                }
            } else {
                blend = scaled >>> (x & 0x1f);
            }
        } else {
            blend -= twist;
        }

        // The shift amount is x modulo 32; for example, x = 37 gives sh = 5. By precedence the
        // result is blend ^ (rotateLeft(blend, sh) + (scaled << sh)) ^ (rotateLeft(twist, 5) ^
        // scaled).
        int sh = x & 0x1f;
        return blend ^ Integer.rotateLeft(blend, sh) + (scaled << sh) ^ (Integer.rotateLeft(twist, 5) ^ scaled);
    }

    /**
     * Combines two ints into a long by mixing them with seed, then taking the greatest common
     * divisor of two values built from a, b and the mixed state.
     */
    public long combineLongs(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 624101404;
        int gain = reverse ^ 0x2533081c;

        // Signed comparison: only a above the constant takes the squaring path. Otherwise gain is
        // replaced by mixed shifted left by its own low five bits.
        if (1248202808 < a) {
            int square = gain * gain;
            mix = square - (mixed ^ gain ^ square >>> (gain & 0x1f));
        } else {
            gain = mixed << (mixed & 0x1f);
        }

        int[] parts = new int[2];
        int blend = mixed ^ (mix + gain) * 139;
        parts[0] = mix + a;
        parts[1] = gain + blend;

        for (int i = 0; i < 2; i++) {
            mix += ((parts[i] | gain) ^ gain & 0x33e) - (mix - mix);
        }

        int folded = blend + (seed ^ gain);
        int spread = gain + folded * gain;

        // Euclid's algorithm over the two derived positive values
        long g = Math.abs((long) a) + (folded & 0xff) + 1L;
        long h = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Math.abs works on the widened long, so a = Integer.MIN_VALUE gives 2147483648 instead of
        // a negative value. Trace for g = 12, h = 18: the pairs go to (18, 12), (12, 6) and (6,
        // 0), and the next pass returns t = 6 combined with the mixed terms.
        while (true) {
            long t = g;
            g = h;
            if (g == 0L) {
                // The int expression folded ^ (rotateLeft(mix, 29) + spread) is sign-extended to
                // long before the xor, so a negative value also flips the upper 32 bits of the
                // gcd.
                return t ^ (folded ^ Integer.rotateLeft(mix, 29) + spread);
            }
            h = t % g;
        }
    }

    /**
     * Splits the first 64 characters into consecutive pieces, reading them backward, so joining
     * the returned pieces gives that prefix reversed; for example, "abc" yields pieces that
     * concatenate to "cba". Null or empty input gives an empty list.
     */
    public List<String> splitByBits(String input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101174;
        int gain = reverseBytes ^ 0x25330736;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = data.charAt(n - 1 - i);

            // Both counters start at 4. The while loop below runs four times, then the do-while
            // runs four times, leaving sum and current from its last pass.
            int rounds = 4;
            int steps = 4;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (acc * gain > 8) {
                    mix = (mix + acc) * 291;
                } else {
                    mix += Integer.rotateRight(gain, acc & 0x1f) ^ (Integer.reverseBytes(mix) ^ gain);
                }
                steps = next;
            }

            int base = gain + Integer.rotateRight(mix, mix & 0x1f);
            int sum;
            int current;
            do {
                sum = base + c;
                int shifted = mix - ((mix >> (c & 0x1f)) - sum);
                current = seed;
                mix = shifted - ((shifted | current) ^ shifted & 0x136 ^ base + shifted);
            } while (--rounds > 0);

            // gain is rebuilt from the final round's sum, so the character c reaches later state
            // through sum and through the acc - c term below.
            gain = sum * 205;
            acc ^= current + gain;
            mix ^= ((acc | mix) ^ acc & 0x1ab) + (acc - c);

            builder.append(c);
            // A piece ends after this character when bits 0 and 2 (mask 5) of the mixed value are
            // both zero, so every returned piece has at least one character.
            if (((Integer.rotateLeft(mix, 28) ^ acc ^ gain) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Characters after the last split point are kept as a final piece; nothing is added if the
        // last character already closed a piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Like splitByBits, but reads characters front to back, so joining the returned array restores
     * the first 64 characters in order. The split test uses bits 1 and 2 (mask 6).
     */
    public String[] splitToArray(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 624101729;
        int gain = bitCount ^ 0x25330961;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = data.charAt(i);
            int blend = gain + (Integer.bitCount(seed) ^ mix) ^ (Integer.reverse(acc) ^ mix) + (acc - c);

            // Four passes with rounds 4, 3, 2, 1 lower mix by 10 in total, and acc keeps only the
            // value from the last pass.
            int rounds = 4;
            do {
                acc = Integer.lowestOneBit(mix) ^ blend;
                mix -= rounds;
            } while (--rounds > 0);

            int[] modIdx = new int[2];
            gain = blend - (blend + mix);
            int step = mix + ((gain | acc) ^ gain & 0xd5);
            mix = step + (gain ^ step);
            modIdx[0] = gain - gain;
            modIdx[1] = Integer.rotateRight(acc, gain & 0x1f);
            // Each pass overwrites gain, so after the loop gain equals modIdx[1] ^ acc.
            for (int j = 0; j < 2; j++) {
                gain = modIdx[j] ^ acc;
            }

            builder.append(c);
            if (((Integer.rotateLeft(mix, 11) - gain ^ acc) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }

        // An empty list gives a zero-length array, never null.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a sorted array of derived values, not of the inputs: each element is replaced by a
     * number mixed from it and the running state, and those numbers are sorted. The output length
     * is min(values.length, 32), and 0 for null.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101138;
        int gain = reverseBytes ^ 0x25330712;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Only the low five bits of the element pick the shift; for example, v = -1 gives sh =
            // 31.
            int sh = v & 0x1f;
            int spread = acc ^ (mix << sh) - (Integer.reverseBytes(gain) ^ gain);

            // Three rounds. Each re-reads seed and applies one of two updates to gain, depending
            // on whether gain * seed equals gain.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                gain ^= gain * current == gain ? (Integer.reverseBytes(spread) ^ spread) - (Integer.bitCount(spread) ^ spread)
                        : (current | gain) ^ gain & 0x1a5 ^ mix - gain;
                rounds = next;
            }

            int bits = Integer.bitCount(mix) ^ mix;
            if (bits + bits >= bits) {
                mix += Integer.rotateRight(bits, sh) ^ Integer.rotateLeft(mix, gain & 0x1f);
            } else {
                Integer.rotateLeft(bits, mix & 0x1f);
            }

            // Besides its low five bits used as sh, the element enters the state only here,
            // through v * gain.
            gain += v * gain;
            int low = Integer.lowestOneBit(gain) ^ mix;
            acc = low - (((gain | low) ^ gain & 0x195) - Integer.rotateLeft(low, gain & 0x1f));

            // Derived values are first written in input order; the sort below only rearranges this
            // array.
            out[i] = Integer.rotateLeft(mix, 21) - gain ^ acc;
        }

        // Insertion sort: each key moves left past larger values, or past smaller ones when
        // descending. Ascending trace for {5, 2, 9}: i = 1 shifts 5 right and puts 2 first, giving
        // {2, 5, 9}; i = 2 moves nothing.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1
     * if none does. The elements themselves are never compared with target directly.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int mix = 624101254;
        int gain = bitCount ^ 0x25330786;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Starting at -1 means an empty or null array reports no match.
        int position = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Two passes; neither touches v, and both rotate by seed's low five bits.
            int rounds = 2;
            do {
                mixed ^= Integer.rotateRight(mix, seed & 0x1f);
                gain = gain + mix ^ gain - seed;
            } while (--rounds > 0);

            int blend = (mix + v) * 271 ^ (Integer.highestOneBit(mix) ^ mixed);
            gain ^= ((gain | blend) ^ gain & 0x120) + (mixed << (seed & 0x1f));
            mix = blend + (gain >>> (gain & 0x1f));
            int step = mixed - (mix + mix) * 703;
            mixed = step - (mix + step);

            // A match does not stop the scan: later matching indexes overwrite position, which is
            // why the last match is returned.
            if ((Integer.rotateLeft(mix, 11) + gain ^ mixed) == target) {
                position = i;
            }
        }

        return position;
    }

    /**
     * Counts weighted hits into 13 buckets from up to 64 characters; a null or empty string
     * returns 13 zeros.
     */
    public int[] charBuckets(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 624101132;
        int gain = reverse ^ 0x2533070c;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = data.charAt(i);

            int current = seed;
            acc = (acc ^ ((acc + mix) * 889 ^ gain * current)) * gain - ((mix | c) ^ mix & 0x197);
            gain = acc * mix - (acc - c ^ ((mix | current) ^ mix & 0x28c) - (gain + acc) * 651 ^ mix);

            // The low two bits, taken after rotating gain by its own low five bits, select one of
            // four updates to mix, acc or gain.
            int branch = Integer.rotateRight(gain, gain & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = acc - acc + acc * gain;
                    } else {
                        acc += mix - gain;
                    }
                } else {
                    mix += (acc | mix) ^ acc & 0x1d4;
                }
            } else {
                int latest = seed;
                gain -= (mix ^ latest) - (latest ^ mix);
            }

            // Clearing the sign bit keeps idx in 0..12, because Java's % keeps the sign of the
            // dividend: without the mask, -27 % 13 would give -1, an out-of-range index.
            int idx = ((Integer.rotateLeft(mix, 9) - gain ^ acc) & 0x7fffffff) % 13;
            // Each character adds 1 to 4, so for n characters the bucket totals sum to between n
            // and 4n.
            buckets[idx] += (gain & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one mixed value per element for the first 32 elements, in input order; earlier
     * elements influence later outputs through acc, mix and gain.
     */
    public int[] mixEach(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 624101487;
        int gain = reverse ^ 0x2533086f;
        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The element is used only through its low five bits, as the rotation count for acc.
            gain ^= gain * gain + Integer.rotateLeft(acc, values[i] & 0x1f);
            int current = seed;
            int sum = acc + gain;
            mix = mix * current - sum ^ sum * 673;
            acc += mix * gain;
            Integer.rotateLeft(acc, current & 0x1f);

            for (int j = 0; j < 4; j++) {
                mix = (seed + acc) * 751;
            }

            // The output combines the state as (rotateLeft(mix, 18) + gain) ^ acc.
            out[i] = Integer.rotateLeft(mix, 18) + gain ^ acc;
        }
        return out;
    }

    /**
     * Backward split of the first 64 characters, closing a piece when bits 0 and 2 of the mixed
     * value are zero; joining the list gives the prefix reversed.
     */
    public List<String> splitReversed(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 624101274;
        int gain = bitCount ^ 0x2533079a;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = data.charAt(n - 1 - i);

            // blend carries the character into the state; the branch below and the three updates
            // after it all start from it.
            int blend = gain + (gain + c + (mix - acc));
            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= blend ^ blend;
                        } else {
                            acc ^= mix - seed ^ blend + acc;
                        }
                    } else {
                        mix = Integer.rotateLeft(acc, mix & 0x1f) + Integer.rotateLeft(acc, c & 0x1f);
                    }
                } else {
                    acc -= acc - acc;
                }
            } else {
                mix = blend + c;
            }

            // acc is rebuilt from seed and blend, with the shift set by the low five bits of the
            // previous acc.
            acc = (seed ^ blend) - (blend << (acc & 0x1f));
            gain = Integer.rotateRight(mix, blend & 0x1f);
            mix = (mix + gain) * 531 ^ (seed ^ acc);

            builder.append(c);
            if (((Integer.rotateLeft(mix, 18) + gain ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Mixes two ints with seed into one int, using a fixed three-step loop and a four-way branch.
     * b enters only through a ^ b ^ seed, while a also enters through twist.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x253308d8;
        int gain = 0x253308d8 ^ reversed + reversed;
        int current = seed;
        int blend = mixed + (mixed + current) * 921;
        int twist = reversed - ((Integer.highestOneBit(current) ^ reversed) - ((a | reversed) ^ reversed & 0x334));

        // Each of the three passes either grows gain or reshapes twist, depending on a signed,
        // wrapping comparison of twist + twist with blend. The pass index i, 0 to 2, is the shift.
        for (int i = 0; i < 3; i++) {
            if (twist + twist > blend) {
                gain += seed + gain;
            } else {
                twist = (twist << (i & 0x1f)) + (twist ^ blend);
            }
        }

        int scaled = (gain + gain) * 635 ^ gain;
        int spread = blend ^ Integer.rotateRight(blend, seed & 0x1f) - blend * twist;

        // The low two bits of twist * scaled choose which one of twist, spread or scaled is
        // adjusted before the final combine.
        int branch = twist * scaled & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    twist = Integer.lowestOneBit(seed) ^ spread;
                } else {
                    spread += (Integer.reverseBytes(spread) ^ twist) + (spread + twist);
                }
            } else {
                scaled += twist * spread - ((scaled | twist) ^ scaled & 0x343);
            }
        } else {
            spread -= Integer.highestOneBit(seed) ^ twist;
        }

        return Integer.rotateLeft(scaled, 13) ^ spread ^ twist;
    }

    /**
     * Same cap and null handling as mixNested, but cells are read left to right within each row.
     */
    public long mixNestedIndexed(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 624101349;
        int gain = reverse ^ 0x253307e5;

        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];

                // Two passes rebuild mix from a rotation by its own low five bits and the top bit
                // of acc.
                for (int k = 0; k < 2; k++) {
                    acc += mix - acc - (mix ^ mix);
                    mix = Integer.rotateLeft(mix, mix & 0x1f) + (Integer.highestOneBit(acc) ^ gain);
                }

                int blend = mix ^ mix - mix + acc * acc ^ v;
                // Three xors with the same gain leave acc xored with gain once.
                for (int k = 0; k < 3; k++) {
                    acc ^= gain;
                }
                acc ^= (gain | acc) ^ gain & 0x2d0;
                mix = blend - (gain - blend);
            }
        }

        // Packs (rotateLeft(mix, 28) ^ acc ^ gain) into the high word and mix into the low word.
        return (long) (Integer.rotateLeft(mix, 28) ^ acc ^ gain) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1; the
     * elements feed the state through diff.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int mix = 624101340;
        int gain = reverse ^ 0x253307dc;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int position = -1;

        for (int i = 0; i < n; i++) {
            // With wrapping arithmetic, gain - (values[i] + gain) equals -values[i]; for example,
            // 5 gives -5, and Integer.MIN_VALUE maps to itself.
            int diff = gain - (values[i] + gain);
            int scaled = mix ^ (mix + mix) * 529;
            int blend = scaled - (scaled - scaled - (diff + mixed) * 139);
            mix = blend ^ blend - blend;
            gain = diff ^ (Integer.reverse(mix) ^ mixed) + Integer.rotateLeft(diff, seed & 0x1f);

            // Four passes, each adding reverseBytes(gain) ^ gain to gain.
            for (int j = 0; j < 4; j++) {
                gain += Integer.reverseBytes(gain) ^ gain;
            }

            // Later matches overwrite position, so the result is the highest matching index.
            if ((Integer.rotateLeft(mix, 7) - gain ^ mixed) == target) {
                position = i;
            }
        }

        return position;
    }

    /**
     * Same contract as findMatchIndex: the last matching index among the first 32, or -1.
     */
    public int findIndexT(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int mix = 624101218;
        int gain = bitCount ^ 0x25330762;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int position = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int step = mix - (Integer.reverseBytes(mixed) ^ gain ^ (mix ^ mixed));
            int current = seed;
            int blend = step ^ gain + current;
            gain += ((blend | v) ^ blend & 0x2a6) + (blend - mixed);
            mix = blend + ((gain ^ current) + ((blend | current) ^ blend & 0x7e));
            mixed ^= ((mixed | current) ^ mixed & 0x120) - current * mix;

            // Under 32-bit wrapping, this holds for non-negative mix unless v + mix overflows, and
            // for negative mix only when the sum wraps. It decides whether gain or mixed takes the
            // extra update.
            if (mix + v >= v) {
                int spread = gain + (Integer.rotateRight(gain, v & 0x1f) + (Integer.highestOneBit(v) ^ gain));
                gain = spread + (spread >>> (spread & 0x1f));
            } else {
                mixed -= Integer.rotateLeft(mixed, mixed & 0x1f);
            }

            // The check runs after every element, and a later hit replaces an earlier one.
            if ((Integer.rotateLeft(mix, 3) + gain ^ mixed) == target) {
                position = i;
            }
        }

        return position;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length equals
     * min(length, 64); null gives an empty string.
     */
    public String scrambleString(String input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101134;
        int gain = reverseBytes ^ 0x2533070e;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = data.charAt(i);

            // Four passes. The xor path applies only when mix - acc equals gain; otherwise acc is
            // reset to mix rotated by seed's low five bits.
            for (int j = 0; j < 4; j++) {
                if (mix - acc == gain) {
                    acc ^= seed + mix;
                } else {
                    acc = Integer.rotateLeft(mix, seed & 0x1f);
                }
            }

            int square = gain ^ gain * gain;
            int step = mix - square ^ ((square | square) ^ square & 0x311);
            gain = square + (Integer.rotateRight(step, c & 0x1f) + (square >>> (square & 0x1f)));

            // The character takes part in this signed comparison against a wrapped product. The
            // first path moves acc and gain, the second only step; both feed mix below.
            if ((step + acc) * 215 > c) {
                acc += gain << (gain & 0x1f);
                gain ^= acc - gain ^ (gain ^ acc);
            } else {
                step += Integer.rotateLeft(acc, step & 0x1f) + ((gain | step) ^ gain & 0x1b7);
            }

            mix = step + (gain + gain);
            // Masking to six bits and adding 32 keeps every output character between 32 (space)
            // and 95 (underscore).
            int ch = ((Integer.rotateLeft(mix, 21) ^ acc ^ gain) & 0x3f) + 32;
            builder.append((char) ch);
        }

        return builder.toString();
    }

    /**
     * Copies every entry of source, with no length cap, into a new insertion-ordered map. Keys
     * become prefix + key + a hex tag from the running state, and values are converted with
     * String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101673;
        int gain = reverseBytes ^ 0x25330929;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source gives an empty map; a null prefix is read as empty below.
        if (source == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it still gets a tagged
            // entry.
            String key = String.valueOf(e.getKey());

            for (int j = 0; j < 4; j++) {
                int current = seed;
                gain += ((acc | current) ^ acc & 0x281) - ((current | mix) ^ mix & 0x1f7);
            }

            mix = Integer.rotateLeft(acc, seed & 0x1f);
            gain += (seed + gain) * 321;

            // Two passes, with next = 1 and then 0, leave gain equal to acc ^ 0, which is acc
            // itself.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.reverseBytes(mix);
                gain = acc ^ next;
                rounds = next;
            }

            int current = seed;
            acc = (acc >> (current & 0x1f)) + ((current | mix) ^ mix & 0x2f4);

            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros;
            // for example, -1 becomes ffffffff. If two entries build the same key, put keeps the
            // later value.
            String keyHash = p + key + Integer.toHexString(Integer.rotateLeft(mix, 18) + gain ^ acc);
            out.put(keyHash, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made from the trimmed item plus a state-dependent hex
     * suffix; a null item counts as the empty string.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 624101382;
        int gain = bitCount ^ 0x25330806;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // The hash code comes from the untrimmed string, so " a" and "a" feed different values
            // into the state, even though both keys start with "a".
            int code = (s == null) ? 0 : s.hashCode();

            int high = acc + (Integer.highestOneBit(gain) ^ acc);
            int diff = gain + (mix - code);
            int current = seed;
            int blend = mix + (((diff | current) ^ diff & 0x34d) + (Integer.bitCount(current) ^ mix));
            int sum = diff + (diff + blend);

            // Two passes; each stores high with its lowest set bit cleared into blend, then sets
            // high to sum * blend.
            for (int t = 0; t < 2; t++) {
                blend = Integer.lowestOneBit(high) ^ high;
                high = sum * blend;
            }

            int latest = seed;
            gain = sum - (blend - sum - (blend + latest));
            acc = high - ((blend ^ latest) - (high >>> (latest & 0x1f)));
            mix = acc - 1 + (latest + acc);

            // The suffix is the low five bits in hex, "0" to "1f", so equal items can land under
            // different keys when the state differs between them.
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 13) + gain ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            // Missing keys start from 0, and the map iterates in first-seen key order.
            counts.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }

        return counts;
    }

    /**
     * Derives one value per element from the first 32 and returns them sorted by selection sort;
     * the inputs themselves do not appear in the output.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 624101094;
        int gain = reverse ^ 0x253306e6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int s = values[i];

            int product = acc * gain;
            // A signed comparison, after rotating gain by the low five bits of mix, decides
            // whether gain or mix takes this element's update.
            if (Integer.rotateRight(gain, mix & 0x1f) < mix) {
                product -= Integer.lowestOneBit(s) ^ mix;
                gain += (product + mix) * 383 ^ seed + gain;
            } else {
                mix ^= seed ^ product ^ gain * s;
            }

            int spread = (gain ^ gain) - (product + product);
            // Three passes: gain += gain ^ mix each time, and spread collects gain - seed.
            for (int j = 0; j < 3; j++) {
                gain += gain ^ mix;
                spread ^= gain - seed;
            }

            acc = (mix >>> (s & 0x1f)) + spread;
            out[i] = Integer.rotateLeft(mix, 8) - gain ^ acc;
        }

        // Selection sort: for each slot i, find the smallest remaining value (largest when
        // descending) and swap it in. Ascending trace for {3, 1, 2}: i = 0 swaps in 1, giving {1,
        // 3, 2}; i = 1 swaps in 2, giving {1, 2, 3}; at i = 2 the swap with itself changes
        // nothing.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1.
     */
    public int findLastMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int mix = 624101887;
        int gain = bitCount ^ 0x253309ff;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // The low two bits of (mixed | mix) ^ (mixed & 0x1c9) choose the update; precedence
            // applies & before ^.
            int branch = ((mixed | mix) ^ mixed & 0x1c9) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= (gain + mixed) * 47;
                        } else {
                            int product = mix * v;
                            delta = product - product;
                            mixed -= delta;
                        }
                    } else {
                        delta = gain - v - ((mixed | v) ^ mixed & 0x351);
                        mixed -= delta;
                    }
                } else {
                    mixed += seed ^ mix ^ gain >> (mixed & 0x1f);
                }
            } else {
                gain = (gain + mixed) * 731 + seed * mixed;
            }

            // By this point the element has entered through the branch, and it enters again
            // through (v + mix) * 311.
            int e = mix + ((Integer.reverseBytes(gain) ^ mixed) + (v + mix) * 311);
            int reduced = mixed - ((gain ^ gain) + ((seed | gain) ^ gain & 0x39));
            mix = (e + e) * 273;
            int rotated = reduced ^ Integer.rotateRight(reduced, reduced & 0x1f);
            mixed = rotated - (mix - rotated);
            int e2 = gain + (mix * gain ^ (seed + gain) * 153);
            gain = e2 + (mix ^ e2);

            // A later match overwrites best.
            if ((Integer.rotateLeft(mix, 30) + gain ^ mixed) == target) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Passes x through a new HashMixer2 on every call, then mixes that result with seed.
     */
    public int mixWithHash(int x) {
        HashMixer2 hm = new HashMixer2();
        int hashed = hm.mixIntValue(x);

        int mixed = seed ^ hashed;
        int gain = Integer.bitCount(mixed) ^ 0x25330777;
        int sum = 624101239 + (mixed ^ gain);
        int blend = sum - ((mixed | mixed) ^ mixed & 0x65 ^ (sum + gain) * 943);
        int spread = gain - seed * gain;
        int spreadOr = spread | spread;

        // The comparison against hashed decides whether spread or blend is reshaped before
        // folding.
        if ((spread & 0x1c2 ^ spreadOr) >= hashed) {
            int step = spread - (((blend | spread) ^ blend & 0x2d4) - (mixed + blend));
            spread = step ^ Integer.rotateLeft(mixed, step & 0x1f);
        } else {
            blend += (spread >>> (blend & 0x1f)) + (spreadOr ^ spread & 0x35b);
        }

        int twice = spread + spread;
        int folded = Integer.lowestOneBit(hashed) ^ blend ^ twice;
        Integer.highestOneBit(mixed);

        // Four passes. The two mixed terms cancel, so each pass sets mixed to bitCount(mixed) ^
        // rotateLeft(spread, spread & 0x1f).
        for (int i = 0; i < 4; i++) {
            mixed ^= Integer.bitCount(mixed) ^ mixed ^ Integer.rotateLeft(spread, spread & 0x1f);
        }

        return Integer.rotateLeft(folded, 23) - spread ^ mixed;
    }

    /**
     * Returns one derived value per element for the first 32 elements; each depends on all earlier
     * ones through acc and mix.
     */
    public int[] mixArray(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101354;
        int gain = reverseBytes ^ 0x253307ea;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int sum = gain + acc;
            acc += sum + sum * 317;
            // The element enters through (mix + v) * 69 and as the shift count for acc, using its
            // low five bits.
            mix = (mix ^ (mix + v) * 69) - (acc >> (v & 0x1f) ^ (gain + gain) * 711);

            int sh = mix & 0x1f;
            Integer.rotateLeft(acc, sh);
            Integer.rotateLeft(gain, sh);
            Integer.reverse(seed);

            for (int t = 0; t < 4; t++) {
                acc ^= mix + gain;
            }

            // The output is (rotateLeft(mix, 11) - gain) ^ acc.
            out[i] = Integer.rotateLeft(mix, 11) - gain ^ acc;
        }
        return out;
    }

    /**
     * Backward split of the first 64 characters with the mask-5 test; joining the list gives the
     * prefix reversed.
     */
    public List<String> splitMixed(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 624101655;
        int gain = bitCount ^ 0x25330917;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = data.charAt(n - 1 - i);

            // Four passes; each either xors acc - c into mix or rebuilds acc, chosen by a wrapped,
            // signed product test.
            int rounds = 4;
            do {
                if ((gain + acc) * 977 >= 21) {
                    mix ^= acc - c;
                } else {
                    acc = (Integer.lowestOneBit(acc) ^ acc) + (gain >>> (acc & 0x1f));
                }
            } while (--rounds > 0);

            gain = Integer.rotateLeft(gain - (acc * acc - acc * c), mix & 0x1f);
            Integer.bitCount(mix);

            // Four passes, each rebuilding acc from seed ^ mix, the previous acc and gain.
            for (int j = 0; j < 4; j++) {
                acc = (seed ^ mix) - (acc - gain);
            }

            mix = (mix ^ mix * mix) - gain;

            builder.append(c);

            if (((Integer.rotateLeft(mix, 16) - gain ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Backward split with the mask-6 test on bits 1 and 2; joining the list gives the first 64
     * characters reversed.
     */
    public List<String> splitAlt(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 624101715;
        int gain = bitCount ^ 0x25330953;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = data.charAt(n - 1 - i);

            int current = seed;
            int diff = mix - (gain - current ^ acc * current);
            int k = diff * c + (acc << (acc & 0x1f)) ^ diff;
            gain = (k | c) ^ k & 0x1b8;

            if (k + current > acc) {
                k = (k ^ ((current | gain) ^ gain & 0x1a6 ^ acc * gain)) - (gain + gain);
            } else {
                gain ^= Integer.rotateRight(gain, c & 0x1f) ^ (Integer.highestOneBit(seed) ^ k);
            }

            // The four phase terms are taken from one snapshot of mix, gain and acc, then
            // subtracted into acc one by one.
            int[] phase = new int[4];
            mix = (k ^ Integer.lowestOneBit(k)) - (gain - c);
            phase[0] = mix * c;
            phase[1] = mix * mix;
            phase[2] = gain ^ acc;
            phase[3] = Integer.rotateRight(gain, mix & 0x1f);

            for (int p = 0; p < 4; p++) {
                acc -= seed ^ gain ^ phase[p] + gain;
            }

            builder.append(c);

            // A piece closes when bits 1 and 2 of rotateLeft(mix, 8) ^ acc ^ gain are both zero.
            if (((Integer.rotateLeft(mix, 8) ^ acc ^ gain) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Derives a value from each of the first 32 elements and returns them selection-sorted, the
     * same contract as selectionSortInts.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 624101919;
        int gain = bitCount ^ 0x25330a1f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int s = values[i];

            int step = mix - ((gain + gain) * 921 + (Integer.highestOneBit(mix) ^ acc));
            mix = step ^ (Integer.lowestOneBit(step) ^ gain) + ((step | s) ^ step & 0x11b);
            gain += (mix << (mix & 0x1f)) + (Integer.reverseBytes(gain) ^ gain);

            // This holds for any non-negative acc, since an arithmetic right shift never increases
            // it. A negative acc moves toward -1 and fails unless the shift is 0 or acc is already
            // -1.
            if (acc >> (s & 0x1f) <= acc) {
                gain = (gain ^ ((mix | gain) ^ mix & 0x13c) + mix * acc) + (mix >> (acc & 0x1f));
            } else {
                acc = gain + mix + (mix ^ gain);
            }

            int folded = (acc | acc) ^ acc & 0x30a;
            int current = seed;
            acc = ((acc ^ folded - ((mix | current) ^ mix & 0xc0)) + gain) * 715 ^ current * gain;

            // Three rounds, each re-reading seed, rebuild acc from diff = acc - (acc ^ seed).
            int rounds = 3;
            do {
                int latest = seed;
                int diff = acc - (acc ^ latest);
                acc = diff + ((diff + latest) * 437 + (Integer.lowestOneBit(latest) ^ diff));
            } while (--rounds > 0);

            out[i] = Integer.rotateLeft(mix, 27) + gain ^ acc;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Produces n0 longs, with n0 clamped to 0..64, so a negative n0 gives an empty list. Because
     * n0 also enters the starting state, a shorter sequence need not be a prefix of a longer one.
     */
    public List<Long> longSeq(int n0) {
        int mixed = seed ^ n0;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 624100952;
        int gain = reverseBytes ^ 0x25330658;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, n0));

        for (int i = 0; i < n; i++) {
            mixed ^= (gain ^ gain) - (mix ^ Integer.bitCount(gain));
            gain += mixed - seed;

            // Three checks; each may rebuild gain, adding the index i.
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(gain) ^ mixed) <= mixed) {
                    gain = (Integer.reverseBytes(gain) ^ gain) + (gain + i);
                }
            }

            mix = gain - seed;
            // Only the low five bits of i set the shift, so i = 33 shifts by 1.
            if (mixed << (i & 0x1f) < gain) {
                // Precedence makes this (mix | i) ^ (mix & 7).
                gain = (mix | i) ^ mix & 7;
                mixed += gain * gain ^ ((gain | mixed) ^ gain & 0xa4);
            } else {
                mix -= (mix | mixed) ^ mix & 0x78;
            }

            // Each entry packs (rotateLeft(mix, 20) + gain) ^ mixed into the high word and mix
            // into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 20) + gain ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same key scheme as countKeys, the trimmed item plus a five-bit hex suffix, but with a
     * different state update.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101684;
        int gain = reverseBytes ^ 0x25330934;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int code = (s == null) ? 0 : s.hashCode();

            gain -= mix + acc + (gain ^ code);
            int gainShift = gain & 0x1f;
            acc += Integer.rotateRight(mix, gainShift);
            int accShift = acc & 0x1f;
            mix ^= Integer.rotateLeft(mix, accShift) ^ ((acc | acc) ^ acc & 0x215);

            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (mix + (mix - mix + (Integer.highestOneBit(seed) ^ gain)) ^ gain) + Integer.rotateRight(acc, accShift);
                rounds = next;
            }

            // Precedence gives (mix >> gainShift) & 3, which selects one of four updates.
            int branch = mix >> gainShift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= (acc >> gainShift) - (mix - seed);
                        } else {
                            gain ^= mix * mix;
                        }
                    } else {
                        mix = acc >>> (code & 0x1f);
                    }
                } else {
                    mix += acc + acc;
                }
            } else {
                acc += (mix + gain) * 199;
            }

            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 27) - gain ^ acc) & 0x1f);

            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }
        return counts;
    }

    /**
     * Groups up to 32 values into at most three groups keyed 0, 1 and 2. The TreeMap returns them
     * in ascending key order, and each list stores x ^ gain rather than x.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 624101409;
        int gain = bitCount ^ 0x25330821;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = values[i];

            // bitCount(acc) ^ mix is compared with the raw element, so the element's value chooses
            // the update path.
            if ((Integer.bitCount(acc) ^ mix) >= x) {
                int step = mix + (acc - acc + mix * gain);
                gain ^= step & 0x2f ^ (step | x) ^ acc + gain;
            } else {
                acc = mix - gain;
            }

            for (int t = 0; t < 2; t++) {
                acc -= acc ^ acc;
            }

            mix = acc ^ acc;
            gain = ((acc | acc) ^ acc & 0x160) + gain * acc - (seed + acc);

            // The sign bit is cleared before % 3, so the key is never negative.
            int grp = ((Integer.rotateLeft(mix, 4) ^ acc ^ gain) & 0x7fffffff) % 3;

            // Lists are created on first use; keys with no members are absent from the map.
            List<Integer> list = out.get(grp);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(grp, list);
            }
            list.add(Integer.valueOf(x ^ gain));
        }
        return out;
    }

    /**
     * Groups up to 32 values into keys 0..9, scanning from the last element. The map keeps groups
     * in the order they are first reached in that backward scan.
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 624101284;
        int gain = reverse ^ 0x253307a4;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // values[n - 1 - i] reads the capped prefix backward, so with 40 inputs, elements 31
            // down to 0 are used.
            int x = values[n - 1 - i];

            int blend = mix << (mix & 0x1f) ^ ((gain | acc) ^ gain & 0x79);
            // A table of two shift sources, taken from acc before the updates; only their low five
            // bits are used.
            int[] table = {Integer.reverse(acc) ^ acc, acc << (acc & 0x1f)};

            for (int j = 0; j < 2; j++) {
                gain ^= Integer.rotateLeft(acc, table[j] & 0x1f) ^ blend >> (seed & 0x1f);
            }

            for (int j = 0; j < 2; j++) {
                // For j = 0, acc * j is zero, so the first pass takes the gain path only when
                // blend is negative.
                if (acc * j > blend) {
                    gain = blend - seed + ((blend | x) ^ blend & 0x330);
                } else {
                    acc ^= blend + blend;
                }
            }

            mix = blend ^ acc - gain;
            gain -= acc >> (mix & 0x1f);
            acc -= gain;

            int grp = ((Integer.rotateLeft(mix, 19) ^ acc ^ gain) & 0x7fffffff) % 10;

            List<Integer> list = out.get(grp);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(grp, list);
            }
            // Stored values are x ^ gain, using the gain after this element's update.
            list.add(Integer.valueOf(x ^ gain));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor built from the state. Sign, zero, NaN and
     * infinities are preserved, because the factor is always positive and finite.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101043;
        int gain = reverseBytes ^ 0x253306b3;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles whose
            // patterns differ only in the upper bits give the same d; for example, 1.0 and 2.0
            // both have zero low words.
            int d = (int) Double.doubleToLongBits(values[i]);

            int rounds = 4;
            do {
                acc -= gain - gain;
                mix -= gain - mix ^ gain + mix;
            } while (--rounds > 0);

            acc += gain * gain + ((gain | gain) ^ gain & 0x146);
            int current = seed;
            gain = (mix >> (current & 0x1f)) - (gain & 0x1a5 ^ (gain | d));
            mix -= Integer.rotateLeft(mix, d & 0x1f) ^ ((current | gain) ^ gain & 0x13);

            // The factor is (k + 1) / (|gain| + 1), where k is the low seven bits of the mixed
            // value, so the numerator is 1..128. gain is widened to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648. Example: k = 3 and gain = -7 give 4 / 8 = 0.5.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 1) + gain ^ acc) & 0x7f) + 1.0) / (Math.abs((double) gain) + 1.0);
        }
        return out;
    }

    /**
     * Same output formula as scaleDoubles, with a different state update and rotation.
     */
    public double[] scaleDoublesB(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101388;
        int gain = reverseBytes ^ 0x2533080c;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);

            gain = gain & 0x37a ^ (gain | mix);
            int current = seed;
            // The low two bits of a wrapped product pick the update: 0 adds to acc, 1 subtracts
            // one term from mix, and 2 or 3 subtract another.
            int branch = (acc + current) * 809 & 3;
            if (branch != 0) {
                mix -= branch != 1 ? Integer.rotateLeft(gain, current & 0x1f) - ((mix | gain) ^ mix & 0x1fd)
                        : ((current | mix) ^ mix & 0x3c3) + (mix - gain);
            } else {
                acc += Integer.rotateRight(mix, mix & 0x1f);
            }

            acc -= gain - mix;
            int step = mix + (Integer.lowestOneBit(gain) ^ gain ^ acc - d);
            mix = step + ((gain | step) ^ gain & 0x115) + (((gain | acc) ^ gain & 0x350) + (gain ^ gain));

            // Three passes; d's low 32 bits feed mix, and through it gain, each time.
            for (int t = 0; t < 3; t++) {
                mix += (acc | d) ^ acc & 0x279;
                gain ^= Integer.rotateLeft(mix, acc & 0x1f);
            }

            out[i] = values[i] * (((Integer.rotateLeft(mix, 16) ^ acc ^ gain) & 0x7f) + 1.0) / (Math.abs((double) gain) + 1.0);
        }
        return out;
    }

    /**
     * Derived values, selection-sorted, with the same contract as selectionSortInts.
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 624101048;
        int gain = reverseBytes ^ 0x253306b8;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int current = seed;
            int blend = (mix ^ current) + (Integer.reverseBytes(current) ^ gain);

            int rounds = 3;
            int latest;
            // Three rounds; afterwards latest holds seed and is used in scaled and gain below.
            do {
                blend ^= gain + blend + (blend + blend) * 649;
                latest = seed;
                gain -= blend + latest ^ mix - latest;
            } while (--rounds > 0);

            mix -= mix * gain;
            int scaled = blend + latest * blend;
            // The element enters only here, as v * mix.
            gain = (gain - (blend + latest) * 557) * scaled + v * mix;

            out[i] = Integer.rotateLeft(mix, 19) ^ scaled ^ gain;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else {
                    if (out[j] < out[best]) {
                        best = j;
                    }
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derived values, insertion-sorted with a single comparison that flips when descending is set.
     */
    public int[] sortIntsC(int[] values, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int mix = 624101123;
        int gain = bitCount ^ 0x25330703;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int shifted = mix >> (seed & 0x1f);
            // Three rounds, with rounds at 3, 2 and 1; the else path subtracts the round number
            // inside its gain update.
            int rounds = 3;
            do {
                if ((shifted + gain) * 763 < 3) {
                    mix = Integer.reverseBytes(seed) ^ shifted ^ gain + gain;
                } else {
                    gain ^= shifted - rounds + (seed + mix);
                }
            } while (--rounds > 0);

            gain -= mix - shifted - (mix + v) * 183;
            // Arithmetic right shift of mix by the element's low five bits; the shifted mix
            // carries over to the next element.
            mix >>= v & 0x1f;

            out[i] = Integer.rotateLeft(mix, 26) ^ shifted ^ gain;
        }

        int i = 1;
        while (i < n) {
            int key = out[i];
            int j = i - 1;
            // Shifts while out[j] > key when ascending and while out[j] < key when descending, so
            // equal values keep their order, as in sortInts.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    /**
     * Backward split returning an array; a piece closes whenever bit 0 of the mixed value is zero.
     */
    public String[] splitReversedArray(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 624101443;
        int gain = reverse ^ 0x25330843;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = data.charAt(n - 1 - i);

            mix ^= (gain ^ gain) - acc * c;
            int current = seed;
            // A signed comparison of a wrapped product with the character code picks the update.
            if (mix * current <= c) {
                gain = acc + acc + (mix + c) * 865;
            } else {
                acc += (acc + acc) * 217;
            }

            gain -= Integer.reverse(current) ^ acc;
            acc -= Integer.rotateLeft(gain, acc & 0x1f) - (seed + gain) * 961;

            builder.append(c);

            if (((Integer.rotateLeft(mix, 19) ^ acc ^ gain) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Forward split of the first 64 characters; a piece closes when bit 2 of the mixed value is
     * zero, and joining the list restores the prefix.
     */
    public List<String> splitChunks(String input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101186;
        int gain = reverseBytes ^ 0x25330742;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = data.charAt(i);

            if ((gain + mix) * 833 <= 8) {
                acc = (Integer.reverse(gain) ^ mix) - (acc ^ gain);
                gain = (seed + acc) * 269;
            } else {
                mix += gain >>> (seed & 0x1f);
            }

            int sum = gain + acc;
            int current = seed;
            acc = (acc ^ sum + (mix >>> (current & 0x1f))) - (mix << (current & 0x1f));

            Integer.highestOneBit(acc);

            // Two passes, each setting acc from gain rotated right by mix's low five bits.
            for (int j = 0; j < 2; j++) {
                acc = Integer.rotateRight(gain, mix & 0x1f) - (gain ^ gain);
            }

            mix += (acc >> (acc & 0x1f)) + (acc - acc);

            builder.append(c);
            if (((Integer.rotateLeft(mix, 6) ^ acc ^ gain) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Backward split returning an array, closing a piece when bits 1 and 2 of the mixed value are
     * both zero.
     */
    public String[] splitPunct(String input) {
        int reverse = Integer.reverse(seed);
        int mix = 624100996;
        int gain = reverse ^ 0x25330684;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = data.charAt(n - 1 - i);

            int t = Integer.reverseBytes(seed) ^ gain;
            int sh = c & 0x1f;
            // Precedence gives (t << sh) & 3. Any character with c & 0x1f of 2 or more, such as
            // 'b' (98, sh = 2), clears both bits and takes branch 0, while 'A' (65, sh = 1) can
            // give 0 or 2.
            int branch = t << sh & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += Integer.bitCount(t) ^ gain;
                } else {
                    t = Integer.rotateRight(mix, seed & 0x1f) - (t + t);
                }
            } else {
                gain -= ((mix | t) ^ mix & 0x274) + ((gain | c) ^ gain & 0x228);
            }

            // The phase terms are computed from the new mix and gain, then folded into mix in
            // order.
            int[] phase = new int[4];
            int step = mix - (gain * gain - (mix >> sh));
            int spread = gain - ((gain + step) * 455 ^ (Integer.reverseBytes(c) ^ t));
            mix = step + Integer.rotateLeft(t, seed & 0x1f);
            gain = spread + (Integer.bitCount(mix) ^ spread);
            phase[0] = Integer.reverse(c) ^ gain;
            phase[1] = Integer.reverseBytes(t) ^ mix;
            phase[2] = Integer.rotateLeft(gain, sh);
            phase[3] = mix << (t & 0x1f);

            for (int p = 0; p < 4; p++) {
                mix ^= ((phase[p] | gain) ^ gain & 0x276) - (Integer.highestOneBit(mix) ^ t);
            }

            builder.append(c);

            if ((6 & (t ^ Integer.rotateLeft(mix, 6) + gain)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps the first 64 characters one for one to printable characters in 32..95; null gives an
     * empty string.
     */
    public String scrambleChars(String input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101338;
        int gain = reverseBytes ^ 0x253307da;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = data.charAt(i);

            int step = gain - (Integer.rotateLeft(gain, acc & 0x1f) + acc * mix) + c;
            // Three passes tie step and mix together; the character enters only through the
            // initial step.
            for (int j = 0; j < 3; j++) {
                step ^= acc + mix;
                mix -= (step | mix) ^ step & 0x2a9;
            }

            int current = seed;
            gain = step - (mix - current ^ acc + acc);
            acc -= acc - current;
            mix -= current ^ gain;

            // Single pass, because rounds starts at 1.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (seed + gain != acc) {
                    acc ^= (mix >>> (mix & 0x1f)) + (acc - acc);
                } else {
                    acc += gain - acc;
                }
                rounds = next;
            }

            int ch = ((Integer.rotateLeft(mix, 23) ^ acc ^ gain) & 0x3f) + 32;
            builder.append((char) ch);
        }
        return builder.toString();
    }

    /**
     * Scrambles up to 32 bytes with argSeed and seed; the output length is min(length, 32), and
     * null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] values, int argSeed) {
        int mixed = argSeed ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 624101372;
        int gain = reverseBytes ^ 0x253307fc;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = values[i];

            // The byte is sign-extended when added, so 0xFF contributes -1, not 255.
            int step = (mixed + mix) * 279 - Integer.rotateRight(mixed, gain & 0x1f) + value;
            mix = mix ^ step ^ (mixed ^ mixed);
            Integer.reverseBytes(mix);

            for (int j = 0; j < 3; j++) {
                mix += mix * step ^ (step + step) * 461;
            }

            gain = Integer.rotateRight(mixed, seed & 0x1f) ^ Integer.rotateRight(mix, step & 0x1f);
            // The cast keeps the low eight bits of (rotateLeft(mix, 19) + gain) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(mix, 19) + gain ^ mixed);
        }
        return out;
    }

    /**
     * Returns one derived value per element for the first 32 elements, in input order.
     */
    public int[] mixCopy(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 624101255;
        int gain = reverse ^ 0x25330787;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int square = gain * gain - ((acc | mix) ^ acc & 0x7f);
            int rotated = mix + Integer.rotateLeft(square, seed & 0x1f);

            int rounds = 3;
            // Three rounds, with rounds at 3, 2 and 1; the else path rotates square by the round
            // number.
            do {
                if (acc - rotated <= square) {
                    acc += acc - v;
                } else {
                    square ^= Integer.rotateLeft(square, rounds & 0x1f) ^ acc * rotated;
                }
            } while (--rounds > 0);

            int reduced = square - (Integer.bitCount(square) ^ rotated);
            gain = reduced ^ (seed + reduced) * 115 - Integer.rotateLeft(acc, rotated & 0x1f);
            mix = rotated - gain * gain;

            out[i] = Integer.rotateLeft(mix, 12) - gain ^ acc;
        }
        return out;
    }

    /**
     * Mixes two ints with seed. b enters only through b ^ a ^ seed, while a also enters through
     * shifts and sums.
     */
    public int mixIntPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 624101886;
        int sh = a & 0x1f;
        // rotated depends only on the low five bits of a.
        int rotated = Integer.rotateRight(624101886, sh);
        int gain = Integer.reverse(bitCount ^ 0x253309fe) ^ 0x253309fe ^ rotated;

        if (((gain | a) ^ gain & 0xa2) >= a) {
            mixed = Integer.rotateRight(gain, gain & 0x1f) - Integer.rotateLeft(mixed, mixed & 0x1f);
            gain ^= (0x253309fe ^ mixed) - (seed + 624101886);
        } else {
            mix = 306;
        }

        int sum = mix + ((gain + a) * 425 + (mixed - a));
        // mixed *= i with i = 0 on the first pass sets mixed to 0, so the second and third passes
        // and the return see mixed = 0.
        for (int i = 0; i < 3; i++) {
            sum -= ((mixed | sum) ^ mixed & 0x2ec) - Integer.rotateLeft(gain, sh);
            mixed *= i;
        }

        return Integer.rotateLeft(sum + (gain ^ gain ^ (Integer.highestOneBit(sum) ^ sum)), 21) ^ mixed ^ gain;
    }

    /**
     * Mixes two ints with seed; b enters only through gain.
     */
    public int mixTwo(int a, int b) {
        int gain = Integer.reverse(b ^ a ^ seed) ^ 0x25330672;

        int rounds = 3;
        int k;
        // base does not change between passes, so k keeps only the last pass, with rounds = 1: k =
        // rotateRight(base, 1) ^ base.
        do {
            int current = seed;
            int base = (624100978 + current) * 479 - (current + 624100978);
            k = Integer.rotateRight(base, rounds & 0x1f) ^ base;
        } while (--rounds > 0);

        int mask = k - (0x25330672 ^ a ^ Integer.rotateLeft(k, seed & 0x1f));
        int scaled = 0x25330672 ^ 624100978 * a;
        // By precedence, each bracket xors an or with an and, such as (seed | gain) ^ (gain &
        // 0x322).
        int s = mask + ((gain >>> (a & 0x1f)) - ((seed | gain) ^ gain & 0x322))
                + (Integer.rotateLeft(scaled, gain & 0x1f) ^ ((gain | gain) ^ gain & 0x6a));

        return Integer.rotateLeft(scaled, 14) + gain ^ s;
    }

    /**
     * Mixes one int with seed, with no loop.
     */
    public int mixSingle(int a) {
        int mix = seed ^ a;
        int gain = Integer.reverse(mix) ^ 0x253308fa;

        int keep = mix ^ -672361436 + gain * 624101626;
        int acc;
        if (keep - keep != 1) {
            acc = gain + (keep - a);
        } else {
            acc = gain - (gain + 624101626) * 297;
        }

        // acc >>> 26 keeps only the top six bits of acc, a value in 0..63.
        return (keep << (seed & 0x1f) ^ keep) - (acc >>> 26) ^ Integer.rotateLeft(624101626, 12) - acc;
    }

    /**
     * Same row and cell order as mixNested, reading each row from the right.
     */
    public long mixNestedB(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101823;
        int gain = reverseBytes ^ 0x253309bf;

        int n2 = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n2; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int key = matrix[i][n - 1 - j];

                // mix ^= mix ^ key sets mix to key.
                mix ^= mix ^ key;
                if ((gain ^ gain) != gain) {
                    acc += mix - key ^ ((gain | gain) ^ gain & 0x3a4);
                } else {
                    mix = gain >> (seed & 0x1f);
                }

                int t = acc - (mix + mix) - (mix + gain) * 891;
                // Two passes, in which gain and t each depend on the other and on seed.
                for (int k = 0; k < 2; k++) {
                    int current = seed;
                    gain = t * mix ^ t + current;
                    t = t ^ gain ^ t - current;
                }

                int current = seed;
                acc = t - ((gain ^ current) + (gain - current));
            }
        }

        return (long) (Integer.rotateLeft(mix, 30) + gain ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Reads rows in order and each row from the right, at most 16 by 16, skipping null rows.
     */
    public long mixNestedC(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 624101765;
        int gain = bitCount ^ 0x25330985;

        int n2 = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n2; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                acc -= (matrix[i][n - 1 - j] ^ mix) - (mix ^ mix);
                int rotated = Integer.rotateLeft(acc, gain & 0x1f);
                mix ^= (acc | rotated) ^ acc & 0x237;

                if (Integer.rotateLeft(mix, rotated & 0x1f) >= mix) {
                    mix += rotated + rotated ^ ((mix | acc) ^ mix & 0x26c);
                } else {
                    acc += ((seed | acc) ^ acc & 0xff) + (mix - acc);
                }

                int low = Integer.lowestOneBit(acc) ^ acc;
                int sh = acc & 0x1f;
                gain = rotated - (low ^ Integer.rotateLeft(acc, sh));

                int current = seed;
                // The low two bits of (gain + seed) * 633 select one of four updates.
                int branch = (gain + current) * 633 & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            mix -= gain - mix + (acc - current);
                        } else {
                            mix += gain - mix ^ (Integer.reverse(gain) ^ mix);
                        }
                    } else {
                        gain = current * gain + (gain >>> sh);
                    }
                } else {
                    gain ^= (mix + acc) * 399;
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 9) - gain ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same traversal as mixNestedC; each cell enters through blend and the final acc update.
     */
    public long mixNestedD(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 624101013;
        int gain = bitCount ^ 0x25330695;

        int n2 = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n2; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int t = matrix[i][n - 1 - j];

                int blend = acc - ((acc | t) ^ acc & 0x36f);
                // The low two bits of the product choose the update: 0 changes gain, 1 changes
                // mix, and 2 or 3 change blend.
                int branch = (blend + mix) * 447 & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        blend ^= seed + blend;
                    } else {
                        mix -= (mix | blend) ^ mix & 0x1a1;
                    }
                } else {
                    gain -= Integer.rotateRight(gain, mix & 0x1f);
                }

                int step = blend - (mix + mix + Integer.rotateRight(mix, mix & 0x1f));
                acc = step - (t + step) * 169;
            }
        }

        return (long) (Integer.rotateLeft(mix, 2) ^ acc ^ gain) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Reads cells left to right within each row, at most 16 by 16, skipping null rows.
     */
    public long mixNestedE(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 624101732;
        int gain = reverse ^ 0x25330964;

        int n2 = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n2; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int kayVal = matrix[i][j];

                Integer.reverse(mix);
                int current = seed;
                gain += mix * current;
                int diff = (mix ^ kayVal) - (gain >> (kayVal & 0x1f));
                int blend = diff ^ ((diff + diff) * 11 ^ gain + current);

                // A signed test on a wrapped product: the first path rebuilds gain and mix, the
                // other changes only blend.
                if (current * mix <= 26) {
                    gain -= Integer.rotateLeft(gain, gain & 0x1f) - (mix + gain) * 887;
                    mix = (blend << (mix & 0x1f)) + (gain ^ kayVal);
                } else {
                    blend -= gain + blend;
                }

                // Four passes, each doubling mix and adding gain - seed, then subtracting gain *
                // mix from gain.
                for (int k = 0; k < 4; k++) {
                    mix = mix + mix + (gain - seed);
                    gain -= gain * mix;
                }

                acc = (kayVal + gain ^ (Integer.bitCount(blend) ^ gain)) + blend;
            }
        }

        return (long) (Integer.rotateLeft(mix, 8) + gain ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Reads cells left to right, at most 16 by 16; each cell enters only through acc * 31 ^ key.
     */
    public long mixNestedF(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101422;
        int gain = reverseBytes ^ 0x2533082e;

        int n2 = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n2; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int key = matrix[i][j];

                int rounds = 2;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    rounds = next;
                }

                int step = (mix >> (mix & 0x1f)) - mix * gain + (acc * 31 ^ key);
                acc = step ^ (Integer.highestOneBit(step) ^ mix);
                mix = mix & 0x378 ^ (seed | mix);
            }
        }

        return (long) (Integer.rotateLeft(mix, 15) ^ acc ^ gain) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters together with value and seed into one int; empty input
     * returns a combination of the initial state.
     */
    public int hashString(String input, int value) {
        int mixed = value ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 624101245;
        int gain = bitCount ^ 0x2533077d;

        String data = input == null ? "" : input;
        int n = Math.min(data.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = data.charAt(i);

            int sh = mixed & 0x1f;
            int step = gain ^ Integer.rotateRight(mixed, (mix ^ (Integer.rotateLeft(gain, sh) ^ mixed - mix)) & 0x1f);
            gain = step ^ Integer.rotateLeft(mixed, step & 0x1f) - ((mixed | step) ^ mixed & 0x172);
            // Integer.reverse moves the character's 16 bits into the upper half of the word before
            // they meet gain.
            int reversed = Integer.reverse(c) ^ gain;
            int combined = mixed ^ gain;
            mix = reversed ^ combined;

            // A signed comparison decides whether mix or mixed takes the second update.
            if (combined <= mix) {
                mix ^= ((mix | gain) ^ mix & 0x1cb) - (mixed >>> (gain & 0x1f));
            } else {
                mixed += Integer.rotateLeft(gain, sh) + (gain >>> (mix & 0x1f));
            }
        }

        return Integer.rotateLeft(mix, 10) ^ mixed ^ gain;
    }

    /**
     * Like prefixKeys, this copies every entry into an insertion-ordered map under prefix + key +
     * a hex tag, but here the key's hash code is mixed into the tag.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 624101167;
        int gain = reverseBytes ^ 0x2533072f;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();

            int sh = acc & 0x1f;
            int diff = gain - ((gain | hashCode) ^ gain & 0xf0 ^ acc >>> sh);
            int current = seed;
            int blend = diff + (Integer.lowestOneBit(current) ^ acc ^ diff - current);

            if (((blend | mix) ^ blend & 0x34a) == blend) {
                acc = mix >> sh;
                gain = blend + (blend + blend);
            } else {
                gain = Integer.rotateRight(acc, hashCode & 0x1f);
            }

            mix -= Integer.reverse(hashCode) ^ mix ^ (acc + hashCode) * 183;

            // Two passes, with next = 1 and then 0, so the else path shifts gain left by 1 and
            // then by 0.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((gain | mix) ^ gain & 0x111) >= gain) {
                    gain = seed * mix;
                } else {
                    mix = gain << (next & 0x1f);
                }
                rounds = next;
            }

            acc ^= hashCode * acc ^ seed + gain;

            // The tag is Integer.toHexString of (rotateLeft(mix, 4) - gain) ^ acc.
            String keyHash = p + key + Integer.toHexString(Integer.rotateLeft(mix, 4) - gain ^ acc);
            out.put(keyHash, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with argSeed and seed; the output length matches the capped input.
     */
    public byte[] scrambleBytesB(byte[] values, int argSeed) {
        int mixed = argSeed ^ seed;
        Integer.bitCount(mixed);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        int mix = 624101779;

        for (int i = 0; i < n; i++) {
            byte value = values[i];

            int blend = mixed - value - (mixed - mixed);
            // Four passes, with next at 3, 2, 1 and 0, used as a shift count and in the or term.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mixed >> (next & 0x1f) >= mix) {
                    blend = Integer.rotateLeft(mixed, seed & 0x1f) - (blend ^ Integer.bitCount(blend));
                } else {
                    blend -= (blend | next) ^ blend & 0x37 ^ blend - mix;
                }
                rounds = next;
            }

            int sum = blend + (mixed * mixed + mixed * value);
            for (int j = 0; j < 4; j++) {
                if ((mix ^ sum) < 8) {
                    mixed ^= mixed >> (mixed & 0x1f);
                } else {
                    mix += sum + mix;
                }
            }

            mix = mix + sum + (Integer.highestOneBit(value) ^ sum);
            // Keeps the low eight bits of (rotateLeft(mix, 16) + sum) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(mix, 16) + sum ^ mixed);
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1.
     */
    public int findIndexB(int[] values, int target) {
        int mixed = seed ^ target;
        int gain = 0x25330a00 ^ Integer.reverse(mixed);

        int n = values == null ? 0 : Math.min(values.length, 32);
        int position = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int scaled = (mixed + v) * 435;
            int blend = v + scaled ^ gain * gain;

            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes, each comparing a wrapped product with next as it counts from 3 down
                // to 0.
                if ((gain + scaled) * 201 > next) {
                    blend ^= gain >> (scaled & 0x1f);
                } else {
                    gain ^= blend << (scaled & 0x1f) ^ (Integer.bitCount(seed) ^ scaled);
                }
                rounds = next;
            }

            mixed = blend ^ scaled * gain - ((seed | gain) ^ gain & 0xc9);

            if ((Integer.rotateLeft(scaled, 27) ^ mixed ^ gain) == target) {
                position = i;
            }
        }

        return position;
    }

    /**
     * Mixes two ints with seed through two fixed loops of three and four passes.
     */
    public int mixPairB(int a, int b) {
        int mixed = b ^ a ^ seed;
        int gain = Integer.reverseBytes(mixed) ^ 0x2533084e;
        int blend = 0x2533084e ^ gain * a - (seed + mixed);
        Integer.rotateLeft(blend, a & 0x1f);
        Integer.bitCount(gain);

        int step = 0;
        // Three passes; gain changes each time, so the rotation amount changes too.
        for (int round = 0; round < 3; round++) {
            gain ^= Integer.rotateRight(blend, gain & 0x1f) + mixed * blend;
        }

        int spread = blend + (a ^ blend ^ (Integer.reverseBytes(a) ^ gain));
        int scaled = seed + gain ^ (mixed + spread) * 657;
        int folded = spread * gain ^ spread;

        // step was initialised above, so this loop runs four times.
        for (; step < 4; step++) {
            gain ^= (Integer.lowestOneBit(gain) ^ folded) - (seed + scaled) * 381;
            folded += scaled >> (folded & 0x1f);
        }

        int current = seed;
        int sum = gain + ((folded ^ current) - Integer.rotateLeft(folded, current & 0x1f));
        return scaled ^ Integer.rotateLeft(folded, 29) - sum;
    }

    /**
     * Scrambles one int with seed, using four fixed rounds and then two adjustments.
     */
    public int scrambleIntB(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 624101678;
        int gain = reverseBytes ^ 0x2533092e;

        int shifted = gain << (mixed & 0x1f);
        int blend = gain + (gain ^ value);

        int rounds = 4;
        do {
            // Signed comparison: either blend shrinks by a fixed shifted constant, or shifted is
            // xored with a seed-derived value.
            if (((0x2533092e | blend) ^ 0x22) < shifted) {
                blend -= 624101678 >> (seed & 0x1f);
            } else {
                shifted ^= (Integer.reverseBytes(seed) ^ 0x2533092e) + 1248203356;
            }
        } while (--rounds > 0);

        int rotated = Integer.rotateLeft(blend, seed & 0x1f);
        int spread = blend + (Integer.rotateRight(blend, value & 0x1f) + (624101678 - seed));

        for (int i = 0; i < 2; i++) {
            if ((mix + i) * 65 == 21) {
                mix -= ((spread | value) ^ spread & 0x12f) - (spread + mix);
            } else {
                rotated ^= mix;
            }
        }

        // rotateLeft by 31 equals rotateRight by 1.
        return Integer.rotateLeft(rotated - value ^ mix, 31) ^ rotated ^ spread;
    }

    /**
     * Key scheme as in countKeys, the trimmed item plus a five-bit hex suffix, counted in
     * first-seen order.
     */
    public Map<String, Integer> countKeysB(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 624101313;
        int gain = reverse ^ 0x253307c1;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int code = (s == null) ? 0 : s.hashCode();

            int blend = acc + ((acc | mix) ^ acc & 0x3b7);
            if (blend - blend < 13) {
                mix += blend * gain + (gain >>> (seed & 0x1f));
                blend >>= blend & 0x1f;
            } else {
                gain ^= blend ^ gain ^ mix << (code & 0x1f);
            }

            mix += (Integer.highestOneBit(blend) ^ blend) - blend * mix;
            gain ^= (code + gain) * 249 - ((mix | mix) ^ mix & 0x2d2);
            acc = blend ^ (gain ^ blend);

            // Three rounds; the else path mixes in the round number, 3, 2 and then 1.
            int rounds = 3;
            do {
                if (((gain | mix) ^ gain & 0x3a5) >= acc) {
                    acc += seed + acc ^ (Integer.bitCount(gain) ^ acc);
                } else {
                    mix ^= gain - mix ^ mix + rounds;
                }
            } while (--rounds > 0);

            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 31) ^ acc ^ gain) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }

        return counts;
    }

    /**
     * Same key and counting scheme as countKeys, with a different state update.
     */
    public Map<String, Integer> countKeysC(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 624101390;
        int gain = reverse ^ 0x2533080e;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int code = (s == null) ? 0 : s.hashCode();

            int sum = acc + (mix + seed);
            int sh = code & 0x1f;
            Integer.rotateLeft(sum, sh);
            int blend = sum + ((gain ^ sum) + (gain + gain));
            mix = blend + code;

            // Four passes; each either rewrites blend or adds to gain, depending on a signed
            // comparison.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (gain >> (seed & 0x1f) < blend) {
                    blend -= blend + code + (Integer.reverseBytes(gain) ^ gain);
                } else {
                    gain += (blend + gain) * 865 + Integer.rotateRight(gain, blend & 0x1f);
                }
                rounds = next;
            }

            // True when gain + blend wraps below gain, or when blend is negative and the sum does
            // not wrap.
            if (gain + blend < gain) {
                blend ^= Integer.rotateRight(gain, sh) ^ ((mix | blend) ^ mix & 0x2d5);
            } else {
                mix -= (Integer.highestOneBit(blend) ^ gain) - (Integer.lowestOneBit(seed) ^ blend);
            }

            acc = blend + ((gain + gain) * 929 + (mix - gain));

            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 15) - gain ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }

        return counts;
    }

}
