/*
 * Deterministic bit mixers that turn strings, ints, longs, doubles, int grids and string maps into
 * scrambled ints, packed longs, printable strings, value sequences, keyed counts and hash buckets.
 * Each public method starts from the mutable seed field plus its arguments and keeps all other
 * working state in locals, wrapping on int overflow as Java arithmetic does; mixValue also runs
 * its argument through ScrambleHash.mixSingleAlt. Null arrays, strings and maps count as empty,
 * and most inputs are capped: 32 array entries, 64 characters, 16 by 16 grid cells, 64 sequence
 * items. Inside each loop the mixing state carries from one element to the next, so outputs depend
 * on element order as well as content.
 */
package app.hash150;

import app.hash81.ScrambleHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over strings, numbers, arrays and maps, keyed by {@link #seed}.
 */
public final class HashMixer2 {
    /**
     * Set once by the constructor to a fixed value and final afterwards; the mixing methods take
     * their key material from seed instead.
     */
    public final long baseKey;
    /**
     * Public and mutable, and read by every method on each call, so assigning it changes all later
     * results; hashStringSeeded and hashStringWithSeed XOR it with their own seed parameter, which
     * shadows this field inside those bodies.
     */
    public int seed = 779957;

    public HashMixer2() {
        baseKey = 424245998L;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string plus a hex suffix from
     * "0" to "1f" taken from the running state. Equal strings can therefore land under different
     * keys, strings differing only in outer whitespace can meet, and the LinkedHashMap keeps
     * first-insertion order.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int state = seed;
        int mix2 = Integer.reverse(state) ^ 0x19497DC7;
        int scramble = 424246727;

        // A null array yields an empty map; entries from index 32 on are never read.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            // Null elements hash as 0 and use the empty base below, so they are still counted
            // rather than skipped.
            int h = (s == null) ? 0 : s.hashCode();

            scramble -= Integer.rotateLeft(state, mix2 & 0x1f);

            // The post-decrement test runs the body four times, with j equal to 3, 2, 1 and 0
            // inside.
            for (int j = 4; j-- > 0;) {
                scramble += scramble + mix2 ^ (Integer.reverse(seed) ^ mix2);
                mix2 += seed ^ state ^ scramble + seed;
            }

            // Java precedence groups this as (scramble | h) ^ (scramble & 0x4f) ^ (mix2 - h) ^
            // mix2, since - binds tighter than &, and & tighter than ^.
            int combined = (scramble | h) ^ scramble & 0x4f ^ mix2 - h ^ mix2;
            // Shift and rotation counts are masked to 0..31, the full range Java uses for int
            // shifts.
            int rotated = Integer.rotateRight(Integer.rotateLeft(combined, seed & 0x1f) ^ combined << (seed & 0x1f), h & 0x1f)
                    + combined * combined;
            mix2 = Integer.reverseBytes(scramble) ^ rotated;
            int product = rotated * mix2;
            state = product - ((product ^ product) + ((mix2 | product) ^ mix2 & 0x10f));

            String base = (s == null) ? "" : s.trim();
            // The suffix value is masked to 0..31 and printed without padding, so it is one or two
            // hex digits; a trimmed "abc" with suffix value 26 becomes the key "abc1a", and value
            // 5 gives "abc5".
            String key = base + Integer.toHexString((Integer.rotateLeft(scramble, 2) + mix2 ^ state) & 0x1f);

            Integer cur = out.get(key);
            // A repeated key increments its count instead of adding an entry, so the map holds at
            // most 32 keys and the counts sum to the number of strings read.
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Returns min(max(numElements, 0), 64) longs, so -5 yields an empty list and 100 yields 64
     * values. The count is also mixed into the start state and, through idx, into each step, so a
     * shorter request is not guaranteed to be a prefix of a longer one.
     */
    public List<Long> hashSequence(int numElements) {
        int mix1 = seed ^ numElements;
        int mix2 = Integer.bitCount(mix1) ^ 0x19497bf0;
        int acc = 424246256;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, numElements));

        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0, so each position is mixed with its distance from the
            // end of the list.
            int idx = n - 1 - i;
            int t = acc - mix1 + (acc ^ Integer.highestOneBit(mix2));
            mix1 = Integer.rotateLeft(t, t & 0x1f);
            int u = mix1 * mix1 ^ (mix2 ^ seed);
            mix2 ^= mix1 - idx ^ u - idx;
            acc = u - (Integer.rotateLeft(mix2, mix2 & 0x1f) ^ seed * u);
            // The mixed high value is shifted into bits 32..63. Masking acc with 0xffffffffL
            // zero-extends it, because a sign-extended negative acc such as -1 would fill the
            // upper 32 bits with ones and flip the whole high word in the XOR.
            out.add(((long) (Integer.rotateLeft(acc, 2) + mix2 ^ mix1) << 32) ^ (acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most 64 characters, visiting index n - 1 down to 0 where n = min(length, 64); a
     * 100-character string is read at indices 63 to 0 and the rest is ignored. The seed parameter
     * is XORed with the seed field, so both affect the result.
     */
    public int hashStringSeeded(String value, int seed) {
        int mix1 = seed ^ this.seed;
        int mix2 = 424246736;
        int mix3 = Integer.reverse(mix1) ^ 0x19497dd0;

        // Null and empty strings skip the loop entirely and therefore hash to the same value.
        String v = value == null ? "" : value;
        int n = Math.min(v.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = v.charAt(n - 1 - i);
            int a = mix2 + ((Integer.bitCount(ch) ^ mix2) - (mix1 ^ mix1));
            // shift is read once per character and used both for rotating a and for rotating mix3
            // in the final update, with mix3 unchanged in between.
            int shift = mix3 & 0x1f;
            int b = a - this.seed + Integer.rotateLeft(a, shift);
            // Precedence makes this (b - a) & 3, so the low two bits of the difference pick one
            // update: cases 0 and 1 change a, cases 2 and 3 change b.
            switch (b - a & 3) {
                case 0:
                    a ^= Integer.bitCount(mix3) ^ b;
                    break;
                case 1:
                    a = a * a + this.seed * mix3;
                    break;
                case 2:
                    b ^= mix3 ^ b;
                    break;
                case 3:
                    b ^= b - mix3 + (mix3 - ch);
                    break;
                default:
                    a ^= b + b;
                    break;
            }
            // Integer.reverseBytes(ch) moves the character's low byte into the top byte of the int
            // and its high byte into the next one down, so characters mostly reach c's upper bits
            // here.
            int c = b + (((this.seed | a) ^ a & 0x15d) + (Integer.reverseBytes(ch) ^ mix3));
            mix2 = a ^ (Integer.reverse(c) ^ c);
            int d = c ^ mix3 + mix2;
            mix1 = d ^ mix2 + 1 + (d - this.seed);
            mix3 -= Integer.rotateRight(mix1, mix1 & 0x1f) - Integer.rotateRight(mix3, shift);
        }
        // Evaluated as (rotateLeft(mix2, 16) + mix3) ^ mix1, since + binds tighter than ^.
        return Integer.rotateLeft(mix2, 16) + mix3 ^ mix1;
    }

    public int mixValue(int value) {
        // The parameter is overwritten by the result of ScrambleHash.mixSingleAlt on a fresh
        // instance, so every later read of value in this method sees that result, not the caller's
        // argument.
        value = new ScrambleHash().mixSingleAlt(value);

        int b = this.seed ^ value;
        int c = 0x19497d7a ^ Integer.reverse(b);
        // Integer.lowestOneBit isolates the lowest set bit; for value 12 (binary 1100) it is 4,
        // and for 0 it is 0.
        int d = b + (b * b ^ (Integer.lowestOneBit(value) ^ b));
        int e = d - d;

        for (int i = 0; i < 2; i++) {
            if ((e ^ e) < 9) {
                c -= Integer.reverseBytes(c) ^ d ^ (c ^ value);
            } else {
                d -= d >> (c & 0x1f);
            }
        }
        int f = d + c;
        int g = e ^ d * c + f ^ f * 141;
        // shift is fixed from d before the branch; the first arm then uses it for an unsigned
        // right shift of d.
        int shift = d & 0x1f;
        // The comparison is signed, so any rotation result with the top bit set counts as below 9
        // and takes the first arm.
        if (Integer.rotateLeft(g, shift) < 9) {
            c ^= value * g - ((g | g) ^ g & 0x30a);
            d -= d - d - (d >>> shift);
        } else {
            g ^= (d >> (c & 0x1f)) - (g ^ c);
        }
        int sum = d + g;
        return Integer.reverse(this.seed) ^ c ^ sum ^ Integer.rotateLeft(g, 27) ^ c;
    }

    /**
     * Returns a new array of at most 32 entries: each input times a factor from 1 to 128, divided
     * by |b| + 1 for the current b. Both factors are positive, so signs, zeros, NaN and infinities
     * carry through, while finite results range from 128 times the input down to about 2^-31 times
     * it.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int acc = 424246697;
        int b = Integer.bitCount(a) ^ 0x19497da9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE-754 pattern feed the mix. 1.0, 2.0 and -0.5 all
            // have zero low words, so each gives raw = 0 and they differ only through the value
            // multiplied at the end.
            int raw = (int) Double.doubleToLongBits(values[i]);

            // b << (raw & 0x1f) uses raw's low five bits, which are 0 for any double whose low
            // mantissa bits are zero.
            a ^= (b << (raw & 0x1f)) - (seed + b);
            // The selector is the two low bits of acc after rotating acc by its own low five bits.
            // Only case 0 changes acc, so otherwise acc carries over unchanged from the previous
            // element.
            switch (Integer.rotateLeft(acc, acc & 0x1f) & 3) {
                case 0:
                    acc ^= seed + acc ^ ((acc | seed) ^ acc & 0x3a5);
                    break;
                case 1:
                    a = a & 0x38d ^ (a | acc);
                    break;
                case 2:
                    int sum = a + acc;
                    b -= sum * 889 + sum * 987;
                    break;
                default:
                    a += b * raw;
                    break;
            }

            int x = acc - acc - (b & 0x381 ^ (raw | b));
            b = (seed + a) * 461 ^ ((x | a) ^ x & 0x318) ^ x;
            // The & 0x7f gives 0..127, so the factor is 1..128. Casting b to double before
            // Math.abs keeps Integer.MIN_VALUE positive, where int abs would stay negative.
            // Example: a masked value of 9 and b = -3 turn 2.0 into 2.0 * 10 / 4 = 5.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 numbers and returns the last index at which rotateLeft(scramble, 3) ^ mix1 ^
     * mix2 equals key, or -1. It compares derived state with key rather than with numbers[i], and
     * key also seeds mix1.
     */
    public int indexOfMatch(int[] numbers, int key) {
        int mix1 = seed ^ key;
        int mix2 = Integer.reverseBytes(mix1) ^ 0x19497b86;
        int scramble = 424246150;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            mix2 ^= Integer.reverse(v) ^ mix2;

            int a = mix1 ^ scramble * seed;
            // The shift comes from the low five bits of v, so 1 and 33 shift scramble by the same
            // amount.
            int b = scramble - ((scramble << (v & 0x1f)) - (a - v));
            mix1 = a + (mix2 + v);

            // Precedence gives ((mix1 + mix2) * 669) & 3, a value from 0 to 3.
            switch ((mix1 + mix2) * 669 & 3) {
                case 0:
                    mix1 ^= (b ^ seed) - (mix2 - mix1);
                    break;
                case 1:
                    mix1 -= (v | mix1) ^ mix1 & 0xff;
                    break;
                case 2:
                    mix2 = (mix2 + b) * 9;
                    break;
                case 3:
                    mix1 += (b + mix2) * 597;
                    break;
                default:
                    b -= (mix2 ^ mix2) - (b + b) * 251;
                    break;
            }
            // The do-while body runs three times with r = 3, 2, 1, and r doubles as the threshold
            // in the test.
            int r = 3;
            do {
                // bitCount is at most 32 and never touches the sign bit, so the left side is
                // negative whenever mix2 is, and then the else arm runs.
                if ((Integer.bitCount(mix2) ^ mix2) > r) {
                    mix1 = mix1 * mix1 ^ ((b | mix2) ^ b & 0x371);
                } else {
                    mix2 ^= (b + mix1) * 815;
                }
            } while (--r > 0);

            scramble = b - (mix2 + mix2 - b * mix2);
            // There is no break, so every element up to the cap is mixed, and a later match
            // overwrites an earlier index.
            if ((Integer.rotateLeft(scramble, 3) ^ mix1 ^ mix2) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * the running state, with values copied as text. String.valueOf turns a null key or value into
     * "null", a null map returns an empty map, and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        int acc = 424246669;
        // Each suffix depends on how many entries came before, so the same key can get a different
        // suffix when the input map iterates in another order.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int base = acc - seed * acc;
            int rot = base + state;
            // The body runs exactly once: i is 1 at the test and 0 inside.
            for (int i = 1; i-- > 0;) {
                state ^= state - rot;
                rot = Integer.rotateRight(state, state & 0x1f);
            }
            acc = base ^ state >>> (base & 0x1f) ^ Integer.rotateRight(rot, h & 0x1f);
            // This suffix is not masked, so it is the unsigned hex of the whole int, one to eight
            // digits; prefix "p_", key "id" and a value of 255 give "p_idff". Keys that come out
            // equal replace the earlier entry's value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ rot),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes value with seed through four rounds that update either high or acc, and returns
     * (rotateLeft(high, 10) - diff) ^ acc.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        Integer.reverseBytes(mix);
        // highestOneBit keeps only the top set bit: bit 31 for any negative value, 0 for 0.
        int high = Integer.highestOneBit(value) ^ mix;
        int diff = mix - high;
        int acc = high - mix + (high + diff) * 315;
        for (int i = 0; i < 4; i++) {
            if ((acc ^ acc) >= diff) {
                high += diff - value ^ (Integer.reverse(diff) ^ diff);
            } else {
                acc ^= seed * acc;
            }
        }
        return Integer.rotateLeft(high, 10) - diff ^ acc;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, skipping null rows and reading each row from its
     * last capped column back to column 0. Ragged rows work because each row uses its own length.
     * The result packs a mixed high word over acc as the low word.
     */
    public long hashMatrix(int[][] grid) {
        int a = seed;
        int acc = 424246269;
        int b = Integer.bitCount(a) ^ 0x19497bfd;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a 20-wide row, cols is 16 and this reads columns 15 down to 0; columns 16 to
                // 19 are ignored.
                int v = grid[r][cols - 1 - c];
                // Only remainders 0 and 1 have their own arms; 2 and 3 both take the default.
                switch ((a ^ v) & 3) {
                    case 0:
                        a += b - a ^ (Integer.bitCount(a) ^ acc);
                        break;
                    case 1:
                        acc -= a - seed;
                        break;
                    default:
                        b = (a + acc) * 105;
                        break;
                }
                // Each of the four values is masked to 0..31 before it is used as a shift count in
                // the loop below.
                int[] shifts = {b >> (acc & 0x1f), b - v, Integer.lowestOneBit(a) ^ a, acc << (seed & 0x1f)};
                for (int k = 0; k < 4; k++) {
                    a -= (b >>> (shifts[k] & 0x1f)) + (Integer.lowestOneBit(seed) ^ a);
                }
                int t = b ^ v;
                int u = t - t * a;
                int w = u - (u >>> (seed & 0x1f) ^ a * b);
                int diff = b - a;
                acc = w - (a * w + diff);
                b -= diff;
            }
        }
        // The masked acc fills the low word without sign-extending into the high word, as in the
        // other packed results.
        return ((long) (Integer.rotateLeft(acc, 24) - b ^ a) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Uses the same caps, null-row skipping and right-to-left order as hashMatrix, with a
     * different per-cell update and a four-round acc mix.
     */
    public long hashNestedInts(int[][] grid) {
        int a = seed;
        int acc = 424246560;
        int b = Integer.reverseBytes(a) ^ 0x19497d20;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                if ((a - a) > acc) {
                    acc = acc + (v + a) * 361 - (b + a - Integer.rotateLeft(b, b & 0x1f));
                } else {
                    b -= b ^ acc;
                }
                a -= (Integer.bitCount(b) ^ b) - (a - acc);
                b += (Integer.reverseBytes(acc) ^ a) - (Integer.reverse(acc) ^ b);
                int sum = a + b;
                acc = acc ^ Integer.lowestOneBit(b) ^ sum * 475;
                // Four rounds feed acc back into itself, while a and sum stay fixed for this cell.
                for (int i = 0; i < 4; i++) {
                    acc ^= acc + a - sum * 745;
                }
            }
        }
        // The high word is (rotateLeft(acc, 6) - b) ^ a.
        return ((long) (Integer.rotateLeft(acc, 6) - b ^ a) << 32) ^ (acc & 0xffffffffL);
    }

    public int mixShift(int value) {
        int a = seed ^ value;
        int bits = 0x19497b05 ^ Integer.bitCount(a);
        // The rotation of square uses value's low five bits directly, so values 3 and 35 rotate by
        // the same amount.
        int shift = value & 0x1f;
        int acc = bits + (bits >>> shift);
        int square = a * a;
        int c = Integer.rotateLeft(square, shift) ^ square;
        // Runs three rounds with i = 3, 2, 1; c stays fixed, so the rounds differ only through acc
        // and the final c >> i.
        int i = 3;
        do {
            int s = c & 0x1f;
            // Groups as ((acc ^ rotateRight(c, s)) << s) ^ (c >> (i & 0x1f)); the left shift drops
            // the top s bits of acc each round.
            acc = (acc ^ Integer.rotateRight(c, s)) << s ^ c >> (i & 0x1f);
        } while (--i > 0);
        return Integer.rotateLeft(c, 12) ^ a ^ acc;
    }

    /**
     * a and b enter only through a ^ b, so the result is symmetric and depends on their XOR alone:
     * combineInts(5, 3), combineInts(3, 5) and combineInts(6, 0) all return the same value.
     */
    public int combineInts(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x19497c07;
        int e = c + (seed + 424246279);
        int f = e + (((e | 0x19497c07) ^ e & 0x1c2) + 424246279 * e) - 3314424;
        int g = Integer.reverse(d) ^ d;
        for (int i = 0; i < 4; i++) {
            int sum = d + f;
            // In wrapping arithmetic, sum equals d exactly when f is 0, so the first arm runs
            // whenever f is nonzero.
            if (sum != d) {
                g -= g * f;
            } else {
                f = Integer.rotateRight(d, g & 0x1f) ^ sum * 647;
            }
        }
        // Evaluated as f ^ (rotateLeft(g, 31) + d).
        return f ^ Integer.rotateLeft(g, 31) + d;
    }

    /**
     * Folds up to 32 longs, in array order, into three int states and packs them into one long.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int acc = 424246183;
        int mix = Integer.reverseBytes(a) ^ 0x19497ba7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high half onto the low half before truncating; for v = (1L << 32) | 5 the
            // fold is 5 ^ 1 = 4.
            int h = (int) (v ^ (v >>> 32));
            int t = mix ^ mix - h;
            mix = t - (Integer.rotateLeft(t, acc & 0x1f) ^ (Integer.highestOneBit(a) ^ acc));
            acc -= Integer.rotateLeft(acc, h & 0x1f) + h * acc;
            // Four rounds; each rebuilds mix from acc alone and subtracts (acc + a) ^ (seed + acc)
            // from a.
            for (int j = 4; j-- > 0;) {
                mix = (acc | acc) ^ acc & 0x34;
                a -= acc + a ^ seed + acc;
            }
        }
        return ((long) (Integer.rotateLeft(acc, 19) - mix ^ a) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Works like scaleDoubles: each of up to 32 values is multiplied by 1..128 and divided by |b|
     * + 1, so signs, zeros and NaN carry through.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x19497e02;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int c = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                // Three right rotations by 2 amount to one rotateRight(a, 6).
                a = Integer.rotateRight(a, 2);
            }
            int t = (Integer.reverseBytes(c) ^ a) + (a >> 2);
            a = t - ((0x19497e02 ^ t) + (Integer.lowestOneBit(t) ^ t));
            b = b - b * b - (-1737263610 - c);
            // The rotated constant is the same for every element, so only b and a vary the 7-bit
            // factor from one element to the next.
            out[i] = values[i] * (((Integer.rotateLeft(424246786, 29) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 items into buckets 0..7, visiting them from the last capped index back to
     * index 0. The TreeMap iterates bucket keys in ascending order, and only buckets that got an
     * item exist. Each list stores v ^ mix2, not the item itself.
     */
    public Map<Integer, List<Integer>> groupIntsHashed(int[] items) {
        int mix1 = seed;
        int acc = 424246235;
        int mix2 = Integer.bitCount(mix1) ^ 0x19497bdb;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            // An unsigned shift by seed's low five bits, followed by a signed comparison with acc.
            if (mix1 >>> (seed & 0x1f) >= acc) {
                mix2 = mix2 ^ mix1 ^ (acc ^ v);
                mix1 -= (mix1 | mix2) ^ mix1 & 0x2db;
            } else {
                acc = Integer.bitCount(mix2) ^ mix1;
            }
            mix1 ^= (acc + mix2) * 851;
            acc -= (acc + acc) * 5;

            // Java groups this as ((mix1 | acc) ^ (mix1 & 0x2b2)) & 3.
            switch (((mix1 | acc) ^ mix1 & 0x2b2) & 3) {
                case 0:
                    acc = (acc + seed) * 189;
                    acc ^= mix1 + v;
                    break;
                case 1:
                    acc ^= Integer.lowestOneBit(mix1) ^ mix1;
                    break;
                case 2:
                    mix2 += (acc + mix1) * 173;
                    break;
                case 3:
                    mix1 += ((mix2 | v) ^ mix2 & 4) + (mix2 >>> (seed & 0x1f));
                    break;
                default:
                    mix2 ^= Integer.reverse(mix1) ^ mix2;
                    break;
            }
            mix2 ^= Integer.reverseBytes(seed) ^ mix2 ^ (acc ^ acc);

            // Clearing the sign bit keeps % 8 non-negative; for a left side of -13 the mask gives
            // 2147483635, whose remainder is 3 rather than Java's -5.
            int bucket = ((Integer.rotateLeft(acc, 30) - mix2 ^ mix1) & 0x7fffffff) % 8;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            group.add(v ^ mix2);
        }
        return groups;
    }

    /**
     * Like hashSequence: min(max(count, 0), 64) longs, each packing a mixed high word over acc as
     * the unsigned low word, with count mixed into the start state.
     */
    public List<Long> longSequence(int count) {
        int mix1 = seed ^ count;
        int acc = 424246888;
        int mix2 = Integer.reverse(mix1) ^ 0x19497e68;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0.
            int idx = n - 1 - i;
            int t = mix1 + (mix1 + mix2) - (acc ^ acc);
            mix2 += mix2 + t - ((mix2 | acc) ^ mix2 & 0x1b4);
            mix1 = t - (t - mix2);
            switch (mix1 - mix1 & 3) {
                case 0:
                    mix1 ^= (mix1 | mix1) ^ mix1 & 0x3a3;
                    break;
                case 1:
                    acc ^= Integer.highestOneBit(idx) ^ mix2;
                    break;
                default:
                    acc = (acc << (mix1 & 0x1f)) + (idx + mix2) * 21;
                    break;
            }
            // After the switch, every element adds (seed + mix1) * 517 to acc.
            acc += (seed + mix1) * 517;
            out.add(((long) (Integer.rotateLeft(acc, 14) - mix2 ^ mix1) << 32) ^ (acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 11 counters and returns them. Each character adds a weight
     * of 1 to 4 to one counter, so for "abc" the counters sum to between 3 and 12; null or ""
     * leaves all zeros.
     */
    public int[] histogramChars(String s) {
        int a = seed;
        int acc = 424246391;
        int mix = Integer.bitCount(a) ^ 0x19497c77;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            int t = acc & 0x371 ^ (acc | a) ^ mix - seed;
            mix -= mix ^ ch;
            // Remainders 0 and 1 update a; 2 and 3 change mix through the default.
            switch (mix * mix & 3) {
                case 0:
                    a -= (seed + t) * 481 + ((ch | a) ^ a & 0x8a);
                    break;
                case 1:
                    a += seed + t;
                    break;
                default:
                    mix ^= (a << (t & 0x1f)) + Integer.rotateRight(t, ch & 0x1f);
                    break;
            }
            acc = t - (Integer.reverseBytes(mix) ^ a ^ (t ^ t)) + (a - a - (a - seed));
            // The index is the non-negative mixed value modulo 11, so 0..10, and the weight (mix &
            // 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc, 4) ^ a ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces the same output shape as countHashedStrings (trimmed string plus a 0..1f hex
     * suffix, counted in first-insertion order) with a different per-string state update.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int mix1 = seed;
        int mix2 = 424246663;
        int scramble = Integer.bitCount(mix1) ^ 0x19497d87;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = mix1 - (mix1 - h ^ mix1 * mix2);
            mix1 = (t + t) * 635;
            // Two rounds with j = 1 then 0; the test compares mix1 + scramble with j.
            for (int j = 2; j-- > 0;) {
                if (mix1 + scramble != j) {
                    mix1 = seed ^ scramble;
                } else {
                    scramble += Integer.rotateRight(mix2, scramble & 0x1f) - (seed ^ mix1);
                }
            }
            mix2 ^= scramble ^ h;
            scramble ^= mix2 + mix2 ^ mix2 >>> (scramble & 0x1f);
            // rotateLeft(mix1, 1) equals 19 only when mix1 is 0x80000009, so the else arm runs for
            // that single value.
            if (Integer.rotateLeft(mix1, 1) != 19) {
                mix1 ^= (h + scramble) * 349 ^ ((mix1 | mix1) ^ mix1 & 0x16c);
            } else {
                mix1 = Integer.reverseBytes(scramble) ^ mix2 ^ (Integer.lowestOneBit(mix1) ^ mix1);
            }
            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(mix2, 7) - scramble ^ mix1) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Sorts up to 32 items into buckets 0..6 of an ascending TreeMap, visiting them from the last
     * capped index back to 0. Each list stores v ^ mix2, using mix2 as updated for that item.
     */
    public Map<Integer, List<Integer>> groupIntsMod7(int[] items) {
        int mix1 = seed;
        int acc = 424246990;
        int mix2 = Integer.reverseBytes(mix1) ^ 0x19497ece;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            int t = mix2 - ((acc + mix2) * 465 + (mix2 - mix1));
            int u = t - (t - mix1 - (t + t));
            if ((u + acc) * 499 <= acc) {
                u = Integer.rotateLeft(u, mix1 & 0x1f) + (seed + mix1);
            } else {
                acc = Integer.rotateRight(acc, u & 0x1f) - Integer.rotateRight(acc, 1);
            }
            // Four rounds with j = 3, 2, 1, 0, each updating acc or mix1 according to a signed
            // comparison with j.
            for (int j = 4; j-- > 0;) {
                if (((mix1 | u) ^ mix1 & 0x24b) >= j) {
                    acc -= seed + u + (mix1 - acc);
                } else {
                    mix1 -= seed ^ mix1 ^ u * acc;
                }
            }
            mix1 ^= Integer.rotateLeft(acc, acc & 0x1f);
            // The rotation amount comes from the item's low five bits.
            mix2 = u - Integer.rotateLeft(acc, v & 0x1f);
            // Masking clears the sign so % 7 yields 0..6.
            int h = ((Integer.rotateLeft(acc, 14) - mix2 ^ mix1) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(h);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(h, group);
            }
            group.add(v ^ mix2);
        }
        return groups;
    }

    /**
     * Returns one character per input character, up to 64, each in the range 32..95 (space through
     * underscore). The output characters are derived values, not copies of the input; input
     * characters only steer the mix.
     */
    public String scrambleText(String s) {
        int a = seed;
        int acc = 424246454;
        int mix = Integer.reverse(a) ^ 0x19497cb6;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            // The left shift amount comes from seed, so it is the same for every character.
            mix ^= a << (seed & 0x1f) ^ (mix + mix) * 405;
            int t = acc ^ mix << (seed & 0x1f);
            int scramble;
            // The low two bits of lowestOneBit(a) ^ t choose how scramble is built; in this
            // switch, only case 1 reads the character.
            switch ((Integer.lowestOneBit(a) ^ t) & 3) {
                case 0:
                    scramble = t + (a ^ t);
                    break;
                case 1:
                    scramble = t ^ (Integer.reverseBytes(ch) ^ mix);
                    break;
                case 2:
                    scramble = t + Integer.rotateRight(mix, a & 0x1f);
                    break;
                default:
                    scramble = t - (seed * a + a * mix);
                    break;
            }
            for (int j = 3; j-- > 0;) {
                // Three rounds; when lowestOneBit(mix) ^ mix is greater than mix (signed), the
                // character's lowest set bit XOR a is added, otherwise a + a.
                scramble += (Integer.lowestOneBit(mix) ^ mix) > mix ? Integer.lowestOneBit(ch) ^ a : a + a;
            }
            int w = scramble - (Integer.highestOneBit(scramble) ^ mix);
            acc = w - (w + w) + (mix - seed);
            // Masking with 0x3f gives 0..63, and adding 32 moves that into printable ASCII; a
            // masked 33 becomes 'A' (65).
            b.append((char) (((Integer.rotateLeft(acc, 13) ^ a ^ mix) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Hashes up to the first 64 characters in forward order. The seed parameter, XORed with
     * this.seed, only sets the starting a and b.
     */
    public int hashStringWithSeed(String s, int seed) {
        int a = seed ^ this.seed;
        int acc = 424246879;
        int b = Integer.reverse(a) ^ 0x19497e5f;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            // A rotated b is compared with the character code as a signed int, so any negative
            // rotation result takes the first arm.
            if (Integer.rotateRight(b, acc & 0x1f) <= ch) {
                a ^= acc ^ this.seed;
                acc = (a | b) ^ a & 0x322;
            } else {
                b ^= Integer.bitCount(acc) ^ acc ^ acc * acc;
            }
            int t = b ^ acc + a;
            // Case 1 rotates t by the character's low five bits; remainders 2 and 3 both take the
            // default.
            switch (Integer.rotateRight(t, t & 0x1f) & 3) {
                case 0:
                    a += (t >> (this.seed & 0x1f)) + (t - t);
                    break;
                case 1:
                    t = Integer.rotateLeft(t, ch & 0x1f);
                    break;
                default:
                    t ^= Integer.reverseBytes(this.seed) ^ acc;
                    break;
            }
            int u = t ^ Integer.rotateRight(a, t & 0x1f);
            b = u + (acc >> (u & 0x1f));
        }
        // Evaluated as (rotateLeft(acc, 27) - b) ^ a.
        return Integer.rotateLeft(acc, 27) - b ^ a;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, reading each row left to right (unlike hashMatrix)
     * and skipping null rows, then returns the packed long.
     */
    public long hashGrid(int[][] matrix) {
        int a = seed;
        int acc = 424246359;
        int mix = Integer.bitCount(a) ^ 0x19497c57;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t = a ^ ((acc + mix) * 151 ^ mix << (acc & 0x1f));
                int u = ((mix | acc) ^ mix & 0x1b5) - mix;
                int w = u + ((acc ^ u) - (acc + v) * 735);
                int bits = Integer.bitCount(acc) ^ t;
                int x = Integer.rotateLeft(acc, t & 0x1f) ^ bits;
                // A signed comparison of x ^ v with w decides whether x absorbs the cell's lowest
                // set bit and (w + v) * 127.
                if ((x ^ v) < w) {
                    x += Integer.lowestOneBit(v) ^ x ^ (w + v) * 127;
                } else {
                    Integer.lowestOneBit(seed);
                }
                mix = x - x + (x ^ x);
                a = x - (Integer.reverseBytes(acc) ^ x);
                acc ^= (acc + a) * 823 + (seed + a) * 105;
            }
        }
        return ((long) (Integer.rotateLeft(acc, 17) ^ a ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Scales like scaleDoubles, but divides by |c| + 1, and c, b and a all come from the bit
     * patterns of earlier values.
     */
    public double[] transformDoubles(double[] values) {
        int a = seed;
        int b = 424246765;
        int c = Integer.bitCount(a) ^ 0x19497ded;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            // Two rounds with j = 1 then 0, each rotating c by raw's low five bits.
            for (int j = 2; j-- > 0;) {
                b -= ((c | a) ^ c & 0x181) - Integer.rotateRight(c, raw & 0x1f);
                c ^= (c >> (a & 0x1f)) - (a ^ b);
            }
            int t;
            // Groups as ((seed | a) ^ (a & 0x15b)) == 1.
            if (((seed | a) ^ a & 0x15b) == 1) {
                t = Integer.highestOneBit(a) ^ b;
                b ^= a ^ b ^ a >>> (b & 0x1f);
            } else {
                t = c - (b - b);
            }
            int k = a + (b + a);
            c = t - (b - raw) ^ Integer.rotateRight(k, seed & 0x1f);
            a = k ^ (raw + c) * 545 + (k - seed);
            out[i] = values[i] * (((Integer.rotateLeft(b, 9) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index, 31 at most, at which rotateLeft(mix2, 21) ^ mix1 ^ mix3 equals key,
     * or -1 when nothing matches or the array is null or empty; key also enters the starting
     * state.
     */
    public int findIndex(int[] numbers, int key) {
        int mix1 = seed ^ key;
        int mix2 = 424246050;
        int mix3 = Integer.bitCount(mix1) ^ 0x19497b22;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            mix3 ^= mix3 - seed;
            for (int j = 2; j-- > 0;) {
                // For j = 1 or 0, this test holds when mix2 is 3 or 4 at that round.
                if (mix2 + j == 4) {
                    mix2 -= (mix2 | mix2) ^ mix2 & 0x398;
                } else {
                    mix2 ^= Integer.rotateRight(mix1, mix1 & 0x1f);
                }
            }
            // Groups as mix1 ^ ((v + mix1) ^ (mix1 >>> (mix2 & 0x1f))).
            int t = mix1 ^ (v + mix1 ^ mix1 >>> (mix2 & 0x1f));
            mix1 = t + (mix2 << (t & 0x1f));

            // No break: a later match replaces found.
            if ((Integer.rotateLeft(mix2, 21) ^ mix1 ^ mix3) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts keys the same way as countHashedStrings, with the suffix taken from
     * rotateLeft(scramble, 19) ^ mix1 ^ mix2.
     */
    public Map<String, Integer> countHexKeys(String[] input) {
        int mix1 = seed;
        int scramble = 424246337;
        int mix2 = Integer.bitCount(mix1) ^ 0x19497c41;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = scramble ^ Integer.rotateRight(mix2, mix2 & 0x1f) + ((scramble | h) ^ scramble & 9);
            int u = t + (t * t - (mix1 + mix1));
            int w = mix2 ^ (u ^ mix2) - (seed + mix2);
            // reverseBytes moves the string hash's low byte to the top of the int.
            mix1 = mix1 ^ Integer.reverseBytes(h) ^ ((mix1 | h) ^ mix1 & 0x2fc);
            scramble = u + w ^ Integer.rotateRight(u, w & 0x1f);
            mix2 = w + (scramble - scramble);
            // Precedence gives (mix2 * mix1) & 3.
            switch (mix2 * mix1 & 3) {
                case 0:
                    mix2 -= h * scramble ^ mix1 - mix2;
                    break;
                case 1:
                    scramble ^= ((mix2 | mix1) ^ mix2 & 0x2bb) + (seed + mix1);
                    break;
                case 2:
                    mix2 += (mix2 + mix2) * 563;
                    break;
                case 3:
                    // The shift count is seed's low five bits; when they are 0, mix2 is left
                    // unchanged.
                    mix2 <<= seed & 0x1f;
                    break;
                default:
                    mix1 = mix1 ^ Integer.lowestOneBit(mix2) ^ mix2 * mix2;
                    break;
            }
            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(scramble, 19) ^ mix1 ^ mix2) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks, closing a chunk after any
     * character where the mixed test hits zero; joining the chunks gives back those characters.
     * Null or "" gives an empty list.
     */
    public List<String> splitChunks(String value) {
        int a = seed;
        int acc = 424246118;
        int mix = Integer.reverseBytes(a) ^ 0x19497b66;
        String s = (value == null) ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = mix * mix + (acc - ch);
            int u = t - ((t | a) ^ t & 0x293 ^ a - seed);
            int w = a + (Integer.rotateRight(u, seed & 0x1f) ^ (a + u) * 43);
            // XORing mix three times has the same effect as XORing it once.
            for (int j = 3; j-- > 0;) {
                u ^= mix;
            }
            a = Integer.rotateLeft(u, ch & 0x1f) - Integer.rotateRight(w, u & 0x1f);
            acc = u * mix;
            // append returns the same builder, so the assignment leaves b pointing at it.
            b = b.append(ch);
            // Only bits 0 and 2 are tested: a mixed value of 10 (1010) closes a chunk, while 3
            // (0011) or 4 (0100) does not.
            if (((Integer.rotateLeft(acc, 10) ^ a ^ mix) & 5) == 0) {
                chunks.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no boundary closed, so none are lost and no empty
        // chunk is added.
        if (b.length() > 0) {
            chunks.add(b.toString());
        }
        return chunks;
    }

    /**
     * Mixes two ints. a is read separately from the a ^ b ^ seed combination, so, unlike
     * combineInts, swapping a and b can change the result.
     */
    public int combinePair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int acc = 424246460;
        int mix = Integer.bitCount(mixed) ^ 0x19497cbc;
        for (int i = 4; i-- > 0;) {
            // mix and mixed do not change in this loop, so each of the four rounds subtracts the
            // same mix + mixed, and acc ends at 424246460 minus four times that sum, with
            // wrapping.
            acc = acc + (acc - acc) - (mix + mixed);
        }
        // Groups as ((((acc >> (a & 0x1f)) + (acc + seed) * 821) ^ acc) | mixed) ^ (mixed & 0x8b)
        // ^ ((mixed + mixed) * 653).
        int t = ((acc >> (a & 0x1f)) + (acc + seed) * 821 ^ acc | mixed) ^ mixed & 0x8b ^ (mixed + mixed) * 653;
        return Integer.rotateLeft((Integer.reverseBytes(seed) ^ t) + ((a | mixed) ^ mixed & 0xf8), 29) - t ^ mixed;
    }

    public int mixSingle(int v) {
        int mixed = seed ^ v;
        int start = (Integer.reverseBytes(mixed) ^ 0x19497b5c) + (mixed + v) * 657;
        int acc = start ^ ((424246108 + start) * 229 ^ seed * 424246108);
        int key = 424246108 + acc * 424246108;
        // Four rounds with i = 4, 3, 2, 1. key is not reassigned inside, so shift has the same
        // value each round and keeps it for the line after the loop.
        int i = 4;
        int shift;
        do {
            shift = key & 0x1f;
            if (acc >> shift == key) {
                acc ^= Integer.rotateRight(mixed, shift) - (mixed >> shift);
            } else {
                mixed += Integer.reverseBytes(seed) ^ key;
            }
        } while (--i > 0);
        int result = mixed + Integer.rotateRight(mixed, shift);
        // Runs once with j = 0. key ^ (key & 0x45) keeps key's sign bit, so result is acc * acc
        // when key is negative and the unsigned-shift form otherwise.
        for (int j = 1; j-- > 0;) {
            if (((key | key) ^ key & 0x45) < j) {
                result = acc * acc;
            } else {
                result = acc >>> (seed & 0x1f) ^ acc - j;
            }
        }
        return result ^ acc + v - Integer.rotateLeft(result, v & 0x1f) ^ Integer.rotateLeft(key, 29) + acc;
    }

    /**
     * Counts up to 32 keys the same way as countHashedStrings, under the trimmed key plus a 0..1f
     * hex suffix.
     */
    public Map<String, Integer> countKeysSalted(String[] keys) {
        int state = seed;
        int acc = 424246981;
        int mix = Integer.reverseBytes(state) ^ 0x19497ec5;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String k = keys[idx];
            int hk = (k == null) ? 0 : k.hashCode();
            // Precedence gives ((...) * 539) ^ (mix >> (mix & 0x1f)).
            state = (state - ((acc + hk) * 99 + (Integer.bitCount(state) ^ acc)) + mix) * 539 ^ mix >> (mix & 0x1f);
            mix = (mix ^ acc) + (seed + mix);
            // Two rounds with j = 1 then 0; j also enters the update.
            for (int j = 2; j-- > 0;) {
                int t = acc & 0x39f ^ (acc | hk);
                acc = t - (((t | j) ^ t & 0x247) - (state + state));
            }
            String keyStr = ((k == null) ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x1f);
            Integer c0 = map.get(keyStr);
            int count = (c0 == null) ? 1 : (c0 + 1);
            map.put(keyStr, count);
        }
        return map;
    }

    /**
     * Sorts up to 32 values, in array order, into buckets 0..7 held in a LinkedHashMap. Buckets
     * therefore iterate in the order they were first filled, not numerically as in the
     * TreeMap-based groupers. Each list stores v ^ x.
     */
    public Map<Integer, List<Integer>> groupIntsMod8(int[] data) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = (0x19497d56 | v) ^ 0x10;
            int u = state ^ (t + seed) * 579 - (seed ^ state);
            Integer.reverseBytes(424246614);
            for (int j = 0; j < 4; j++) {
                u ^= t - seed;
            }
            int w = u + ((u + seed) * 665 ^ 424246614 * v);
            state = (w & 0x334 ^ (w | w)) - 1583509412;
            int x = t - (state - seed);
            // Masking clears the sign so % 8 yields 0..7.
            int bucket = ((Integer.rotateLeft(424246614, 31) ^ state ^ x) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ x);
        }
        return buckets;
    }

    public int mixLoop(int v) {
        int mixed = v ^ seed;
        int acc = 424246307;
        int mix = Integer.reverse(mixed) ^ 0x19497c23;
        int i = 3;
        do {
            int sum = mix + mixed;
            mix += sum - (mix + seed) * 669;
            // i & 0x1f is just i here, so mix is shifted by 3, 2 and then 1.
            acc -= (mix >>> (i & 0x1f)) + (mix + seed) * 727;
        } while (--i > 0);
        int t = mixed + ((Integer.bitCount(seed) ^ mix) + Integer.rotateRight(mixed, acc & 0x1f));
        Integer.rotateLeft(acc, mix & 0x1f);
        int square = mix * mix;
        int u = t ^ t - square;
        return u ^ Integer.rotateLeft(square ^ u - square + Integer.rotateRight(u, seed & 0x1f), 6) - mix;
    }

    /**
     * Mixes two ints; a is also read on its own, so the result is not symmetric in a and b.
     */
    public int blendPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x19497e3c;
        int start = 424246844 + (bits * a - (mixed + mixed));
        int acc = bits ^ (Integer.highestOneBit(seed) ^ bits);
        int t = mixed ^ (start - a ^ mixed * mixed);
        int u = start + (Integer.reverseBytes(seed) ^ t);
        for (int i = 0; i < 3; i++) {
            // u and seed are fixed in this loop, so every round takes the same arm; the second arm
            // shifts u right by 0, 1 and 2 in turn.
            acc += Integer.rotateLeft(u, seed & 0x1f) >= u ? Integer.rotateRight(t, seed & 0x1f) : u >>> (i & 0x1f);
        }
        int w = acc + ((Integer.highestOneBit(a) ^ acc) - seed * u);
        return Integer.rotateLeft(u, 28) ^ t ^ w;
    }

    public double[] shiftDoubles(double[] values) {
        int a = seed;
        int acc = 424246425;
        int mix = Integer.reverse(a) ^ 0x19497c99;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) {
                int t = acc + mix;
                int u = t + t * 951;
                acc = u + (u << (mix & 0x1f));
            }
            acc ^= a ^ mix;
            int w = a + mix ^ mix + mix;
            if (mix - acc <= raw) {
                int shift = acc & 0x1f;
                w += (w >>> shift) + (acc << shift);
                mix ^= ((w | w) ^ w & 0x58) - (w + raw) * 941;
            } else {
                mix = w * w;
            }
            a = w - raw ^ mix + acc;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 12) - mix ^ a) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int foldPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = 424246949;
        int mix = Integer.reverseBytes(mixed) ^ 0x19497ea5;
        int i = 2;
        do {
            // Two rounds with i = 2 then 1.
            acc -= Integer.reverseBytes(mixed) ^ acc ^ Integer.rotateLeft(mix, acc & 0x1f);
            mix += mixed ^ mixed;
        } while (--i > 0);
        int t = mix - (mix << (mix & 0x1f) ^ (Integer.reverseBytes(mix) ^ acc));
        int u;
        // An exact equality test; otherwise t is XORed with its own rotation by mixed's low five
        // bits.
        if (mixed - t == acc) {
            u = t * mixed;
            Integer.rotateRight(acc, seed & 0x1f);
        } else {
            u = t ^ Integer.rotateRight(t, mixed & 0x1f);
        }
        int w = u ^ seed ^ (Integer.reverseBytes(mixed) ^ mixed);
        // Groups as (a | mixed) ^ (mixed & 0x3d4).
        int x = (a | mixed) ^ mixed & 0x3d4;
        int y = mixed - (Integer.bitCount(seed) ^ x);
        return Integer.rotateLeft(x, 17) - w ^ y;
    }

    /**
     * Folds up to 32 longs, visiting them from the last capped index back to 0, each to an int via
     * high XOR low, and returns the packed long.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int acc = 424246171;
        int mix = Integer.reverse(state) ^ 0x19497b9b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long w = values[n - 1 - i];
            int folded = (int) (w ^ (w >>> 32));

            int t = mix ^ (Integer.reverseBytes(folded) ^ acc);
            int u = state ^ state << (acc & 0x1f);
            int x = t ^ acc >>> (t & 0x1f);
            // Three rounds with u and x fixed, each building on the previous acc.
            for (int r = 3; r-- > 0;) {
                int y = acc ^ acc - u - Integer.rotateLeft(u, u & 0x1f);
                acc = (y >> (x & 0x1f)) + (u >> (y & 0x1f));
            }
            state = u - (u ^ folded);
            mix = x + (folded ^ x);
        }
        return ((long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    public int foldInts(int a, int b) {
        int k = 424246413;
        int mixed = b ^ a ^ this.seed;
        Integer.bitCount(mixed);
        Integer.reverseBytes(k);
        // shift is a's low five bits, used in the rotation of k and in the loop's first arm.
        int shift = a & 0x1f;
        int t = Integer.rotateLeft(k, shift) + (Integer.reverse(k) ^ mixed);
        int i = 2;
        // Two rounds with i = 2 then 1; the else arm rotates mixed right by i.
        do {
            if ((t + i) * 853 <= k) {
                mixed ^= (k >> shift) - (mixed + a);
            } else {
                mixed = Integer.rotateRight(mixed, i & 0x1f);
            }
        } while (--i > 0);
        int u = 0x19497c8d ^ this.seed + k;
        return a * mixed - Integer.rotateRight(u, shift) ^ t ^ (mixed ^ Integer.rotateLeft(u, 20));
    }

    /**
     * Produces one mixed value per input element (up to 32) and returns those values sorted, not
     * the inputs. Each input enters only through its low five bits as a shift amount, so 1 and 33
     * at the same position give the same output.
     */
    public int[] sortIntsOrder(int[] input, boolean desc) {
        int a = seed;
        int acc = 424246931;
        int mix = Integer.reverse(a) ^ 0x19497e93;

        int s = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[s];
        int k = 0;
        while (k < s) {
            int v = input[k];
            int t = acc ^ (acc ^ a);
            acc = t - mix ^ Integer.rotateRight(t, mix & 0x1f);
            int shift = v & 0x1f;
            mix ^= Integer.rotateRight(a, shift);
            for (int r = 0; r < 4; r++) {
                // A signed comparison, so any negative acc ^ seed takes the first arm.
                if ((acc ^ seed) <= 4) {
                    a -= (a + mix) * 439 + (a >>> shift);
                } else {
                    acc ^= Integer.rotateRight(mix, seed & 0x1f);
                }
            }
            for (int r = 0; r < 3; r++) {
                mix -= Integer.reverse(acc) ^ acc;
            }
            // out[k] records the state after element k, in input order, before sorting.
            out[k] = Integer.rotateLeft(acc, 29) ^ a ^ mix;
            k++;
        }

        // selection sort, ascending or descending
        int i = 0;
        // Selection sort: each pass finds the smallest remaining value (the largest when desc is
        // true) and swaps it into position i, for at most 496 comparisons with 32 elements. The
        // strict comparison keeps the earlier of equal values as best.
        while (i < s) {
            int best = i;
            for (int t = i + 1; t < s; t++) {

                boolean better = desc
                        ? (out[t] > out[best])
                        : (out[t] < out[best]);

                if (better) {
                    best = t;
                }
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }

        return out;
    }

    /**
     * Returns 16 counters; each of up to 64 characters adds a weight of 1 to 4. A character enters
     * only through Integer.bitCount(ch), so 'a' and 'b', which both have three set bits, are
     * interchangeable: "ab", "ba" and "bb" give the same histogram.
     */
    public int[] histogramHashes(String v) {
        int a = seed;
        int acc = 424246103;
        int mix = Integer.reverse(a) ^ 0x19497b57;
        String str = (v == null) ? "" : v;
        int n = Math.min(str.length(), 64);
        int[] h = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            mix ^= a - a;
            int r = 3;
            do {
                // Three rounds with r = 3, 2, 1.
                a -= (seed + mix) * 771;
                mix += acc - r + (mix - r);
            } while (--r > 0);
            int t = acc ^ (acc ^ acc);
            for (int j = 1; j-- > 0;) {
                a += (t | a) ^ t & 0x24b ^ a - a;
                t ^= (a + a) * 167 - (t + mix);
            }
            acc = (t ^ Integer.bitCount(ch)) - mix * mix;
            // The index is the non-negative mixed value modulo 16, so 0..15.
            h[((Integer.rotateLeft(acc, 18) + mix ^ a) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row left to right and skipping null rows, and
     * returns the packed long.
     */
    public long hashIntGrid(int[][] grid) {
        int a = seed;
        int acc = 424246845;
        int mix = Integer.reverse(a) ^ 0x19497e3d;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = grid[i][j];
                int t;
                // Groups as ((mix | acc) ^ (mix & 0x2f)) <= 9, a signed test.
                if (((mix | acc) ^ mix & 0x2f) <= 9) {
                    t = a - mix;
                    mix -= (Integer.bitCount(mix) ^ acc) + (mix - x);
                } else {
                    t = a + acc;
                }
                // An unsigned shift of t by the cell's low five bits.
                acc += t >>> (x & 0x1f);
                mix -= (mix + t) * 473;
                // Precedence gives (t * acc) & 3.
                switch (t * acc & 3) {
                    case 0:
                        t ^= acc ^ x;
                        break;
                    case 1:
                        acc ^= Integer.rotateLeft(mix, mix & 0x1f);
                        break;
                    case 2:
                        t += t - x;
                        break;
                    default:
                        mix += (mix | x) ^ mix & 0x1a9;
                        break;
                }
                a = t - (x * acc ^ Integer.rotateRight(mix, seed & 0x1f)) - (acc + acc) * 57;
            }
        }
        return ((long) (Integer.rotateLeft(acc, 10) + mix ^ a) << 32) ^ (acc & 0xffffffffL);
    }

    public int mixOnce(int v) {
        int mixed = seed ^ v;
        int acc = 424246851;
        int mix = Integer.reverse(mixed) ^ 0x19497e43;
        int t = mix - ((seed | mixed) ^ mixed & 0x136 ^ (mix ^ seed));
        int u = t + (Integer.reverseBytes(t) ^ mixed) ^ (seed + 424246851) * 523;
        for (int i = 0; i < 4; i++) {
            // Four rounds, each rotating acc by its own low five bits and replacing mixed with
            // mixed ^ (mixed * mixed).
            acc = Integer.rotateRight(acc, acc & 0x1f);
            mixed ^= mixed * mixed;
        }
        // v reaches w through mixed and through highestOneBit(v).
        int w = mixed + (acc - acc + (Integer.highestOneBit(v) ^ mixed));
        return Integer.rotateLeft(acc, 28) + u ^ w;
    }

    /**
     * Encodes the first 64 characters, read from the last of them back to the first, into one
     * printable character each in 32..95.
     */
    public String encodeText(String v) {
        int a = seed;
        int acc = 424246186;
        int mix = Integer.reverse(a) ^ 0x19497baa;
        String input = (v == null) ? "" : v;
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // The shift comes from the character's low five bits, so characters 32 apart shift the
            // same way.
            int shift = ch & 0x1f;
            int t = acc ^ (mix >> shift ^ (Integer.reverse(seed) ^ mix));
            int u = t - (Integer.lowestOneBit(a) ^ t);
            mix ^= (u ^ u) + (mix << shift);
            a -= mix >>> (mix & 0x1f);
            for (int j = 2; j-- > 0;) {
                mix += (mix + seed) * 205 + a * u;
                u = u ^ Integer.lowestOneBit(seed) ^ (u + u) * 719;
            }
            acc = u - (mix >> (a & 0x1f) ^ (a ^ u));
            Integer.bitCount(ch);
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.reverse(a) ^ a;
            }
            // Masking with 0x3f and adding 32 gives a character from space to underscore.
            out.append((char) (((Integer.rotateLeft(acc, 19) - mix ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixTail(int v) {
        int mixed = seed ^ v;
        int base = -147773415 - ((Integer.reverseBytes(mixed) ^ 0x19497bfb) + v);
        Integer.lowestOneBit(424246267);
        // base does not change in the loop, so mixed ends as base - seed.
        for (int i = 0; i < 2; i++) {
            mixed = base - seed;
        }
        int t = v ^ base;
        int u = mixed ^ ((t | base) ^ t & 0x18d) - Integer.rotateRight(base, mixed & 0x1f);
        // Evaluated as (rotateLeft(t, 3) + base) ^ u.
        return Integer.rotateLeft(t, 3) + base ^ u;
    }
}
