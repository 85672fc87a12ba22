/*
 * Turns strings, int and long arrays, int matrices, string maps and doubles into scrambled
 * results: printable-character strings, bucket histograms, counted or re-keyed maps, sorted or
 * mixed int arrays, running or packed longs, and GCD-based values. Each method seeds a few local
 * int variables from the public seed and fixed constants. It then walks a capped prefix of its
 * input (64 characters, 32 elements or 16 by 16 cells), updating those variables per element and
 * deriving each output from them. No method calls another, so no call order is needed; mixWrapped
 * also runs its argument through HashMixer9.mixInt first. Every method reads seed, so assigning it
 * between calls can change later results.
 */
package app.hash34;

import app.hash129.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps nothing between calls except its two fields; each method allocates a fresh array, list,
 * map or builder for its result, so the caller owns what is returned.
 */
public final class HashMixer2 {

    public final long baseKey;
    /**
     * Read by every method as a starting value or mixing term; it is public and mutable, so a
     * caller can assign it between calls to get a different family of outputs.
     */
    public int seed = 910468;

    /**
     * Fixes baseKey once; seed keeps its field initializer until a caller assigns it.
     */
    public HashMixer2() {
        baseKey = 267591019L;
    }

    /**
     * Emits one character per input character, reading the first min(length, 64) characters from
     * last to first, so "abc" is read as c, b, a. For a 100-character string only indices 63 down
     * to 0 are read. Null is treated as empty and yields an empty string. State carries across
     * characters, so each output character depends on every character read before it.
     */
    public String mixTextReverse(String s) {
        int acc = seed;
        int m = 0xFF31D9A ^ Integer.bitCount(acc);
        int trap = 267591066;
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt((count - 1) - i);

            // The low two bits of m + c pick one of four updates, so the character steers which
            // variable changes; a sum ending in binary 10 takes case 2.
            switch ((m + c) & 3) {
                case 0:
                    acc -= seed * m;
                    break;
                case 1:
                    trap += m * acc;
                    break;
                case 2:
                    m -= acc - trap;
                    break;
                default:
                    m ^= trap - acc - (trap >> (m & 0x1f));
                    break;
            }

            int sum = m + acc;
            // The & binds tighter than ^, and * tighter than both, so this is trap ^ ((trap |
            // trap) ^ (trap & 0x1e)) ^ (sum * 267).
            int tmp2 = trap ^ ((trap | trap) ^ trap & 0x1e) ^ sum * 267;
            // The comparison is signed, so every negative sum takes this branch as well as 0
            // through 8.
            if (sum < 9) {
                m = acc - c + m * acc;
            } else {
                m = tmp2 ^ acc;
            }

            // Only the low five bits are used as a shift, matching Java's own masking of int shift
            // counts, so shift is 0..31.
            int shift = m & 0x1f;
            int doubled = m + m + (m << shift);
            trap = doubled + ((acc << shift) - (acc + doubled));

            // Masking with 0x3f keeps 0..63 and adding 32 maps that onto codes 32 (space) through
            // 95 ('_'); low bits of 33, for example, give 65, 'A'.
            char resultChar = (char) (((Integer.rotateLeft(trap, 2) ^ acc ^ m) & 0x3f) + 32);
            builder.append(resultChar);
        }
        return builder.toString();
    }

    /**
     * Emits one character per input character for the first min(length, 64) characters, read in
     * order; null gives an empty string. trap and m carry over between characters, so changing an
     * early character changes every later output character.
     */
    public String mixTextForward(String s) {
        int trap = 267591944;
        int m = 0xFF32108 ^ Integer.reverseBytes(seed);
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            // The >>> binds tighter than ^, so trap is xored with itself shifted right, unsigned,
            // by its own low five bits.
            int shifted = trap ^ trap >>> (trap & 0x1f);
            int low = Integer.lowestOneBit(m) ^ m;
            int tmp = low - (low >> (seed & 0x1f));
            // The loop body runs exactly once, for k = 0.
            for (int k = 0; k != 1; k += 1) {
                m ^= Integer.rotateRight(shifted, shifted & 0x1f);
                tmp = (seed | m) ^ m & 0x3ab;
            }

            // The character chooses the right-rotation amount through its low five bits: 'a' (97)
            // rotates by 1, 'b' (98) by 2.
            trap = Integer.rotateRight(tmp, c & 0x1f) + Integer.rotateLeft(tmp, seed & 0x1f);

            // The low six bits plus 32 again limit output to codes 32..95.
            char resultChar = (char) (((Integer.rotateLeft(trap, 20) ^ tmp ^ m) & 0x3f) + 32);
            builder.append(resultChar);
        }
        return builder.toString();
    }

    /**
     * Counts the first up to 32 strings under keys made of the trimmed text followed by a hex
     * bucket 0..1f. The bucket comes from mixing state that advances per element, so the same text
     * at two positions can land under two keys. A null array gives an empty map. The LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int m = 0xFF31D97 ^ Integer.reverse(acc);
        int trap = 267591063;
        int count = 0;
        if (arr != null) count = arr.length;
        if (count > 32) count = 32;
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = 0;
            // A null element contributes hash 0 and later becomes empty text, so it still produces
            // a key made of just the hex digits.
            if (arr[i] != null) h = arr[i].hashCode();
            // The product binds before ^, so this is trap ^ ((trap + m) * 979), with overflow
            // wrapping silently as int arithmetic does.
            int tmp = trap ^ (trap + m) * 979;
            int tmp2 = tmp ^ (seed + acc) * 281 + acc * tmp ^ ((acc | h) ^ acc & 0x67);
            m -= Integer.rotateRight(tmp2, h & 0x1f) ^ m - m;
            trap = (Integer.reverseBytes(m) ^ acc) + (tmp2 ^ tmp2);
            for (int k = 0; k != 2; k += 1) {
                trap = trap - (seed * m + (trap + trap) * 863) ^ m * k + (acc - acc);
            }

            String key = (arr[i] == null ? "" : arr[i].trim());
            // Masking with 0x1f gives 0..31; toHexString adds one or two lowercase digits without
            // padding, so bucket 5 gives "5" and 26 gives "1a", turning text "ab" into key "ab1a".
            int bucket = (Integer.rotateLeft(trap, 9) - m ^ acc) & 0x1f;
            key += Integer.toHexString(bucket);
            // A key seen before has its count raised by one; otherwise it starts at 1, so counts
            // above 1 need both the trimmed text and the bucket to repeat.
            Integer prev = map.get(key);
            if (prev == null) {
                map.put(key, 1);
            } else {
                map.put(key, prev + 1);
            }
        }
        return map;
    }

    /**
     * Returns an array of min(length, 32) running totals, empty for a null input. Each step folds
     * four derived parts into m, updates acc, then adds a packed 64-bit step value to sum, so
     * result[i] holds the wrapping sum of the step values for positions 0 through i.
     */
    public long[] accumulateInts(int[] a) {
        int acc = seed;
        int m = 0xFF31D88 ^ Integer.reverse(acc);
        int count = 0;
        if (a != null) count = a.length;
        if (count > 32) count = 32;
        long[] result = new long[count];
        long sum = 0;

        for (int i = 0; i < count; i++) {
            int x = a[i];
            int[] parts = new int[4];
            parts[0] = m + acc;
            int product = acc * seed;
            parts[1] = Integer.rotateLeft(acc, seed & 0x1f);
            parts[2] = product - product;
            parts[3] = (m + product) * 879;

            // Each of the four passes xors a different part into m, so the order of parts matters
            // to the final m.
            for (int k = 0; k != 4; k += 1) {
                m ^= (parts[k] ^ m) + (acc - product);
            }

            int folded = product + (m + seed + (Integer.reverse(seed) ^ product));
            // acc carries into the next element, which is how each step depends on the previous
            // ones.
            acc = (acc + folded) * 547 + (seed + m) * 679;

            // Shift binds tighter than ^ and & tighter than ^, so the step value has the mixed int
            // in its high 32 bits and folded's low 32 bits below. A high word of 1 and a low word
            // of 2 give 0x0000000100000002, and sum adds that with 64-bit wraparound.
            sum += (long) (Integer.rotateLeft(folded, 5) ^ acc ^ m) << 32 ^ folded & 0xFFFFFFFFL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Scrambles one int in three stages: three rounds that update trap and acc from a step value
     * derived from x and seed, a reduction into tmp, and two conditional rounds on mix. It ends
     * with a rotate, subtract and xor.
     */
    public int scrambleInt(int x) {
        int acc = (seed ^ x);
        int trap = 267591055;
        int m = Integer.reverseBytes(acc) ^ 0xFF31D8F;
        int step = m - ((seed ^ 0xFF31D8F) - Integer.rotateRight(267591055, m & 0x1f));

        for (int k = 0; k != 3; k += 1) {
            trap ^= (trap + step) * 251 + Integer.rotateLeft(acc, acc & 0x1f);
            // Subtracting k as well as step makes each of the three rounds remove a slightly
            // different amount.
            acc -= step + k;
        }

        int tmp = trap - ((step >>> (seed & 0x1f)) + (step + acc));

        int mix = step + x;

        // Counts down so k is 2 then 1; lowestOneBit(2) is 2 and lowestOneBit(1) is 1, so the
        // comparison uses a different small value each pass.
        for (int k = 2; k != 0; k -= 1) {
            if ((Integer.lowestOneBit(k) ^ tmp) != mix) {
                mix ^= ((mix | seed) ^ mix & 0x122) + (Integer.highestOneBit(seed) ^ acc);
            } else {
                mix += acc * tmp;
            }
        }

        // Subtraction binds tighter than ^, so this is (rotateLeft(tmp, 21) - mix) ^ acc.
        return Integer.rotateLeft(tmp, 21) - mix ^ acc;
    }

    /**
     * Spreads the first min(length, 64) characters over 13 buckets, adding a weight of 1 to 4 per
     * character. The weights sum to between n and 4n for n characters read; a 10-character string
     * totals 10 to 40. Null or empty input gives thirteen zeros.
     */
    public int[] histogram13(String s) {
        int acc = seed;
        int m = 0xFF31DB6 ^ Integer.bitCount(acc);
        int trap = 267591094;
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        int[] histogram = new int[13];
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);

            int tmp = trap ^ (acc + trap) * 57;
            int shift = c & 0x1f;
            // The character's low five bits pick the rotation of m, so characters that differ only
            // above bit 4, such as 'a' and 'A', rotate by the same amount here.
            int tmp2 = acc - ((m + tmp) * 343 + Integer.rotateRight(m, shift));
            Integer.lowestOneBit(m);

            for (int k = 2; k != 0; k -= 1) {
                // Counts down from 2, so m is remixed twice before trap and acc are refreshed.
                m ^= Integer.rotateRight(m, m & 0x1f) ^ (tmp2 + m) * 503;
            }

            // The sum (c ^ tmp) + (m >>> shift) binds before the ^ with tmp, bringing the
            // character back into trap directly.
            trap = (tmp ^ (c ^ tmp) + (m >>> shift)) + Integer.rotateLeft(m, tmp2 & 0x1f);
            acc = tmp2 + (m - tmp2);

            // Low two bits of m give 0..3, so the weight added is 1..4.
            int bucket = (m & 3) + 1;
            // Clearing the sign bit keeps pos non-negative so pos % 13 is 0..12; a pos of 27 falls
            // in bucket 1.
            int pos = (Integer.rotateLeft(trap, 8) - m ^ acc) & 0x7fffffff;
            histogram[pos % 13] += bucket;
        }
        return histogram;
    }

    /**
     * Builds min(length, 32) derived values from the input, one per position with state carried
     * along, then selection-sorts them. The returned array holds sorted derived values, not the
     * inputs. A null input gives an empty array.
     */
    public int[] selectSortInts(int[] in, boolean descending) {
        int acc = seed;
        int m = 0xFF32019 ^ Integer.bitCount(acc);
        int trap = 267591705;
        int count = 0;
        if (in != null) count = in.length;
        if (count > 32) count = 32;
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            // Chooses between two update paths by comparing a bit-count mix of m and trap with acc
            // as signed ints.
            if ((Integer.bitCount(m) ^ trap) <= acc) {
                trap -= (trap ^ m) - (v + acc) * 585;
                acc -= acc >> (m & 0x1f) ^ (trap + trap) * 829;
            } else {
                trap += v ^ m;
            }
            // & binds tighter than ^, so tmp is (acc | m) ^ (m & 0x11a).
            int tmp = (acc | m) ^ m & 0x11a;
            m += trap + seed - (m << (trap & 0x1f));
            acc = tmp ^ seed + tmp;
            // Each output value mixes rotated trap, m and acc, so it depends on the input values
            // at this and earlier positions.
            arr[i] = Integer.rotateLeft(trap, 18) + m ^ acc;
        }
        // Selection sort: for each slot i it finds the smallest (or largest when descending)
        // remaining value and swaps it in. Ascending [5, 2, 9] swaps 5 and 2 to give [2, 5, 9],
        // then finds nothing better.
        for (int i = 0; i < count; i++) {
            int idx = i;
            for (int j = i + 1; j < count; j++) {
                // The comparison is strict, so among equal values the first one found stays
                // chosen; when idx stays i the swap below writes the value back to itself.
                if (descending ? arr[j] > arr[idx] : arr[j] < arr[idx]) {
                    idx = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[idx];
            arr[idx] = tmp;
        }
        return arr;
    }

    /**
     * Builds min(length, 32) derived values from the input with state carried across positions,
     * then insertion-sorts them in place and returns them. A null input gives an empty array.
     */
    public int[] insertSortInts(int[] in, boolean descending) {
        int acc = seed;
        int m = 0xFF32035 ^ Integer.reverseBytes(acc);
        int trap = 267591733;
        int count = 0;
        if (in != null) count = in.length;
        if (count > 32) count = 32;
        int[] a = new int[count];
        for (int i = 0; i < count; i++) {
            int x = in[i];
            // & binds tighter than ^, so each bracket has the form (x | y) ^ (y & mask); tmp mixes
            // seed, m and trap into acc.
            int tmp = acc - (((seed | m) ^ m & 0x225) - ((trap | m) ^ trap & 0x151));
            trap += m ^ x;
            int tmp2 = m + Integer.rotateLeft(tmp, tmp & 0x1f);
            acc = tmp - (tmp2 * trap - (tmp ^ tmp2));
            if ((trap + acc) * 947 == acc) {
                trap = Integer.rotateRight(trap, tmp2 & 0x1f);
                tmp2 -= (acc >> (trap & 0x1f)) - (acc + tmp2) * 239;
            } else {
                acc ^= Integer.rotateRight(trap, x & 0x1f);
            }
            m = tmp2 - (seed + tmp2);
            // Stores the derived value for this position; these values, not the inputs, are what
            // the sort below orders.
            a[i] = Integer.rotateLeft(trap, 1) ^ acc ^ m;
        }
        // Insertion sort: each key moves left past larger values (smaller when descending).
        // Ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
        for (int i = 1; i < count; i++) {
            int key = a[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys keep their relative
            // order.
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Returns min(length, 32) running values, empty for a null input. Each step mixes the element
     * into acc, m and trap and xors a packed 64-bit value into sum, so result[i] is the xor of the
     * step values for positions 0 through i.
     */
    public long[] accumulateLongs(int[] a) {
        int acc = seed;
        int m = 0xFF31F2D ^ Integer.reverse(acc);
        int trap = 267591469;
        int count = 0;
        if (a != null) count = a.length;
        if (count > 32) count = 32;
        long[] result = new long[count];
        long sum = 0;

        for (int i = 0; i < count; i++) {
            int x = a[i];
            // Only the element's low five bits serve as the shift here, so 1 and 33 shift alike;
            // the full value still enters through x below.
            int shift = x & 0x1f;
            // The shift binds before ==, so the test asks whether trap shifted left equals 18.
            if (trap << shift == 18) {
                acc ^= Integer.reverseBytes(x) ^ trap;
                trap -= trap >> shift;
            } else {
                m ^= trap ^ m ^ acc * acc;
            }
            int tmp = m + acc ^ trap * trap;
            trap ^= acc - trap;
            m = tmp - ((acc ^ trap) - (Integer.reverseBytes(acc) ^ trap));
            // The element enters acc here through m - x.
            acc ^= m - x ^ (acc ^ m);
            // Packs the mixed int into the high half and trap's low 32 bits into the low half; ^=
            // lets a repeated step value cancel an earlier one in the running result.
            sum ^= (long) (Integer.rotateLeft(trap, 29) - m ^ acc) << 32 ^ trap & 0xFFFFFFFFL;
            result[i] = (sum);
        }
        return result;
    }

    /**
     * Scans the first up to 32 elements, deriving one int per position from the running state and
     * the element, and returns the last index whose derived value equals key. A null or empty
     * array, or no match, gives -1. key also seeds acc, so the derived values depend on the key
     * searched for.
     */
    public int indexOfMatch(int[] a, int key) {
        int acc = seed ^ key;
        int m = 0xFF320CF ^ Integer.reverse(acc);
        int trap = 267591887;
        int count = 0;
        if (a != null) count = a.length;
        if (count > 32) count = 32;
        int out = -1;

        for (int i = 0; i < count; i++) {
            int v = a[i];
            int tmp = acc + (acc >> (seed & 0x1f));
            trap ^= Integer.rotateRight(trap, m & 0x1f) + Integer.rotateRight(trap, tmp & 0x1f);
            acc = tmp + (tmp + v) * 485;
            m ^= ((acc | acc) ^ acc & 0x142) - (seed + acc);
            // Two passes that, depending on a signed comparison, feed either the element into trap
            // or seed and m into acc.
            for (int k = 0; k != 2; k += 1) {
                if ((trap ^ seed) > m) {
                    trap += Integer.rotateRight(acc, v & 0x1f) ^ (seed + m) * 617;
                } else {
                    acc += seed + m;
                }
            }
            // out is overwritten on each match without stopping, so a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(trap, 31) - m ^ acc) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Produces min(x, 64) longs, and an empty list when x is zero or negative. x also seeds acc,
     * so different x values give different sequences, not just different lengths.
     */
    public List<Long> longSequence(int x) {
        int acc = seed ^ x;
        int m = 0xFF31FFA ^ Integer.reverse(acc);
        int trap = 267591674;
        List<Long> list = new ArrayList<>();
        int count = 64;
        if (x < count) {
            count = x;
        }
        if (count < 0) {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            // reps counts down to zero: with x = 3 it takes 2, 1 and 0.
            int reps = count - 1 - i;
            int[] parts = new int[2];
            int tmp = acc - seed * trap;
            trap += m + m + (trap ^ m);
            parts[0] = Integer.reverse(m) ^ tmp;
            parts[1] = tmp - seed;
            // Folds both parts into m, each offset by the updated trap and multiplied, in order
            // parts[0] then parts[1].
            for (int k = 0; k != 2; k += 1) {
                m ^= (parts[k] + trap) * 507;
            }
            int tmp2 = tmp + (tmp + m) * 787;
            // reps & 0x1f sets the shift, so later positions shift trap by smaller amounts.
            m ^= (trap << (reps & 0x1f)) + (trap + m) * 407;
            acc = tmp2 ^ (reps + tmp2) * 935;
            // Each element packs the mixed int into the high half and trap's low 32 bits into the
            // low half.
            list.add((long) (Integer.rotateLeft(trap, 21) - m ^ acc) << 32 ^ trap & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Spreads the first min(length, 64) characters, read from last to first, over 14 buckets with
     * a weight of 1 to 4 each. Null or empty input gives fourteen zeros.
     */
    public int[] histogram14(String s) {
        int acc = seed;
        int m = 0xFF31F62 ^ Integer.reverseBytes(acc);
        int trap = 267591522;
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        int[] cnt = new int[14];
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int tmp = Integer.reverseBytes(m) ^ acc;
            int tmp2 = trap - (tmp ^ ((m | seed) ^ m & 0x372));
            // The character enters trap through (tmp2 | c) ^ (tmp2 & 0x1eb), with & applied before
            // ^.
            trap = tmp2 - (Integer.highestOneBit(seed) ^ acc ^ ((tmp2 | c) ^ tmp2 & 0x1eb));
            int shift = c & 0x1f;
            // acc is xored with a copy of itself rotated by the character's low five bits; a
            // rotation of 0 clears acc.
            acc ^= Integer.rotateLeft(acc, shift);
            if (trap != acc) {
                m = (Integer.highestOneBit(m) ^ trap) - (m + seed) * 975;
            } else {
                acc ^= seed + m;
            }
            m ^= trap << shift;
            int h = Integer.rotateLeft(trap, 29) ^ acc ^ m;
            // Clearing the sign bit keeps the remainder in 0..13; an h of 30 gives bucket 2.
            int bucket = (h & 0x7fffffff) % 14;
            cnt[bucket] = cnt[bucket] + ((m & 3) + 1);
        }
        return cnt;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of each row, walking each row from right to
     * left, and skips null rows. A null or empty matrix returns the packed starting state. A cell
     * enters only through Integer.lowestOneBit, so cells 4, 12 and 20, each with lowest set bit 4,
     * contribute alike.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int v = 0xFF32003 ^ Integer.reverse(acc);
        int trap = 267591683;
        int rows = 0;
        if (m != null) rows = m.length;
        if (rows > 16) rows = 16;
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = m[i].length;
            if (cols > 16) cols = 16;
            for (int j = 0; j < cols; j++) {
                // Reading index cols - 1 - j walks the row backwards: a 3-column row is read at
                // indices 2, 1, 0.
                int x = m[i][cols - 1 - j];
                int tmp = (trap ^ acc) - v * v;
                int tmp2 = (v ^ tmp) + tmp;
                // Three rounds each subtract a multiple of v from v and add a fixed multiple of
                // tmp2 to acc.
                for (int k = 0; k != 3; k += 1) {
                    v += ((tmp2 | seed) ^ tmp2 & 0x6d) - (tmp2 + v) * 243;
                    acc += (tmp2 + tmp2) * 575;
                }

                trap = acc >> (seed & 0x1f) ^ (Integer.lowestOneBit(x) ^ v) ^ tmp2;
            }
        }
        // Packs the final mix into the high 32 bits and trap's low 32 bits into the low half of
        // the returned long.
        return (long) (Integer.rotateLeft(trap, 24) + v ^ acc) << 32 ^ trap & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first up to 32 doubles by a factor of 1..128 divided by |m| + 1, with m
     * and the factor derived from running state and the double's low 32 bits. Since the divisor is
     * at least 1 there is no division by zero. NaN stays NaN, and infinities stay infinite unless
     * the factor or divisor makes them NaN.
     */
    public double[] scaleDoublesA(double[] d) {
        int acc = seed;
        int m = 0xFF32048 ^ Integer.reverseBytes(acc);
        int trap = 267591752;
        int count = 0;
        if (d != null) count = d.length;
        if (count > 32) count = 32;
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) they are all zero.
            int bits = (int) Double.doubleToLongBits(d[i]);

            // * binds before &, so the branch is chosen by the low two bits of acc * seed.
            switch (acc * seed & 3) {
                case 0:
                    trap += acc + trap - seed * m;
                    break;
                case 1:
                    trap -= acc + m + (trap + m) * 223;
                    break;
                case 2:
                    trap -= (trap << (m & 0x1f)) + (acc - m);
                    break;
                default:
                    acc -= Integer.rotateRight(trap, seed & 0x1f);
                    break;
            }

            int sgn = m - (trap + acc) * 141;
            int tmp;
            // Signed comparison of sgn with sgn xored with the input bits decides whether trap is
            // rebuilt from the bits or acc is rebuilt from a rotated trap.
            if ((sgn ^ bits) <= sgn) {
                tmp = acc + (trap ^ acc);
                trap = (tmp >>> (trap & 0x1f)) - (tmp - bits);
            } else {
                tmp = acc + (Integer.rotateLeft(trap, seed & 0x1f) ^ seed + sgn);
            }
            acc = tmp ^ Integer.lowestOneBit(sgn);
            m = trap - sgn - (trap - trap);
            // The low seven bits plus 1.0 give a factor from 1.0 to 128.0.
            double scaled = ((Integer.rotateLeft(trap, 27) - m ^ acc) & 0x7f) + 1.0;
            // Converting m to double before Math.abs keeps the magnitude of Integer.MIN_VALUE
            // (2147483648), which int abs would leave negative.
            out[i] = d[i] * scaled / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling scheme as scaleDoublesA with a different mix: a factor of 1..128 over |m| + 1,
     * for the first up to 32 values. A null input gives an empty array.
     */
    public double[] scaleDoublesB(double[] d) {
        int acc = seed;
        int m = 0xFF320BF ^ Integer.reverseBytes(acc);
        int count = 0;
        if (d != null) count = d.length;
        if (count > 32) count = 32;
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(d[i]);

            // trap is rebuilt from m and acc on every element rather than carried over, so only m
            // and acc link positions.
            int trap = m ^ (m + 267591871) * 535 + (acc >>> (acc & 0x1f));
            if ((Integer.reverseBytes(267591871) ^ 0xFF320BF) < acc) {
                acc = (acc ^ (Integer.lowestOneBit(trap) ^ 0xFF320BF) + ((0xFF320BF | trap) ^ 0x87)) + (267591871 + trap) * 165;
            } else {
                acc = acc & 0x209 ^ (acc | 0xFF320BF);
            }
            int tmp = Integer.bitCount(acc) ^ acc;
            // The double's low five bits choose the rotation of acc, which is where the input
            // value enters the mix.
            int tmp2 = trap + (Integer.rotateLeft(acc, bits & 0x1f) ^ tmp);
            m = tmp2 - ((Integer.lowestOneBit(tmp2) ^ acc) - (Integer.bitCount(tmp2) ^ acc));
            double scaled = ((Integer.rotateLeft(267591871, 15) ^ acc ^ m) & 0x7f) + 1.0;
            out[i] = d[i] * scaled / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with no loop: derives m, acc and trap from x and seed, applies one of four
     * tweaks chosen by two bits, then combines rotations, a square and mix.
     */
    public int mixBits(int x) {
        int m = 0xFF31EAA ^ Integer.bitCount(seed ^ x);
        int acc = 267591338 - x;
        int shift = x & 0x1f;
        int trap = m >>> shift ^ acc >>> shift;
        int tmp = seed ^ acc;
        int mix = tmp - (tmp + tmp);
        // & binds before ^, so the case is the low two bits of (x | trap) ^ (trap & 0x88).
        switch (((x | trap) ^ trap & 0x88) & 3) {
            case 0:
                acc = acc << (trap & 0x1f) ^ Integer.rotateLeft(trap, mix & 0x1f);
                break;
            case 1:
                trap ^= Integer.reverse(acc);
                break;
            case 2:
                acc += acc >> (mix & 0x1f);
                break;
            default:
                mix = Integer.rotateRight(acc, acc & 0x1f);
                break;
        }

        // * binds tighter than ^, so acc * acc is formed first and the four terms are then xored
        // together.
        return Integer.rotateLeft(trap, shift) ^ acc * acc ^ Integer.rotateLeft(trap, 11) ^ mix;
    }

    /**
     * Splits the first min(length, 64) characters, in order, into consecutive non-empty pieces;
     * joining the pieces gives that prefix back. A piece ends after a character whenever three
     * derived bits are all zero, and any leftover characters form a last piece. Null or empty
     * input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int acc = seed;
        int m = 0xFF31DBE ^ Integer.reverse(acc);
        int trap = 267591102;
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int base = trap + (m + trap) * 709;
            int tmp2;
            // m * m wraps as an int, and this branch is taken whenever the product is not 12.
            if (m * m != 12) {
                tmp2 = base - (acc + m);
                acc += (acc + c) * 381 + (m + m);
            } else {
                tmp2 = base + acc;
            }
            acc = Integer.rotateLeft(acc, tmp2 & 0x1f) + Integer.rotateLeft(tmp2, c & 0x1f);

            for (int k = 0; k != 2; k += 1) {
                // Compares against the loop counter, so the first pass tests for 0 and the second
                // for 1; otherwise tmp2 is reduced.
                if ((Integer.reverseBytes(seed) ^ acc) == k) {
                    m += acc >>> (tmp2 & 0x1f);
                } else {
                    tmp2 -= acc * acc - (m << (seed & 0x1f));
                }
            }

            trap = tmp2 ^ acc;
            // The character is appended before the split test, so the character that triggers a
            // split ends the current piece instead of starting the next.
            b.append(c);
            // Three low bits give 0..7, and a split happens only on 0.
            int bucket = (Integer.rotateLeft(trap, 6) + m ^ acc) & 7;
            if (bucket == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Hashes the first up to 32 longs into a packed long; null or empty input returns the packed
     * starting state. Each long is folded to 32 bits by xoring its halves, then mixed through a
     * four-way branch and two derived values.
     */
    public long foldLongs(long[] a) {
        int acc = seed;
        int m = 0xFF31E58 ^ Integer.bitCount(acc);
        int trap = 267591256;
        int count = 0;
        if (a != null) count = a.length;
        if (count > 32) count = 32;
        for (int i = 0; i < count; i++) {
            long v = a[i];
            // Xoring with the value shifted right by 32 and keeping the low int folds both halves
            // together: 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            // & binds before ^, so the case is the low two bits of (trap | trap) ^ (trap & 0x24f).
            switch (((trap | trap) ^ trap & 0x24f) & 3) {
                case 0:
                    trap = m + m - (acc + m) * 727;
                    break;
                case 1:
                    trap = trap * folded - (acc - seed);
                    break;
                case 2:
                    m ^= acc * m + (acc + folded);
                    break;
                default:
                    trap ^= (trap + folded) * 693 - (seed ^ acc);
                    break;
            }
            int tmp = m - (acc - trap - ((acc | m) ^ acc & 0x340));
            int tmp2 = trap - (Integer.lowestOneBit(folded) ^ acc);
            // The branch is taken when acc shifted left by tmp's low five bits equals tmp.
            if (acc << (tmp & 0x1f) == tmp) {
                m = tmp - (((acc | tmp) ^ acc & 0x8d) + seed * tmp);
                acc ^= tmp2 - tmp2;
            } else {
                m = tmp - ((tmp >> (tmp2 & 0x1f)) - (acc - folded));
            }
            trap = tmp2 + ((tmp2 | m) ^ tmp2 & 0x2cc);
        }
        // Packs the final mix into the high half and trap's low 32 bits into the low half.
        return (long) (Integer.rotateLeft(trap, 16) + m ^ acc) << 32 ^ trap & 0xFFFFFFFFL;
    }

    /**
     * Counts the first up to 32 strings under keys of trimmed text plus a hex bucket 0..1f, like
     * countStrings but driven by different mixing. Null elements count as empty text with hash 0,
     * and a null array gives an empty map. Keys keep first-seen order.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int acc = seed;
        int m = 0xFF31D96 ^ Integer.bitCount(acc);
        int trap = 267591062;
        int count = 0;
        if (arr != null) count = arr.length;
        if (count > 32) count = 32;
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = 0;
            if (arr[i] != null) h = arr[i].hashCode();
            // Three rounds, k = 3, 2, 1, where either m absorbs the string hash or trap is remixed
            // with k.
            for (int k = 3; k > 0; k--) {
                if (((trap | trap) ^ trap & 0x38e) != trap) {
                    m -= m ^ h ^ trap - acc;
                } else {
                    trap = (acc + trap) * 289 - (trap ^ k);
                }
            }

            int or = trap | trap;
            // Only cases 0 and 1 are named; bit patterns 2 and 3 both go to default.
            switch (3 & (trap & 0x2b2 ^ or)) {
                case 0:
                    trap -= (acc ^ h) - h * acc;
                    break;
                case 1:
                    acc = acc ^ Integer.highestOneBit(trap) ^ (trap & 0x4c ^ or);
                    break;
                default:
                    acc -= (seed + acc) * 603 + (Integer.bitCount(m) ^ trap);
                    break;
            }
            int tmp = m ^ Integer.lowestOneBit(acc);
            int tmp2 = trap - acc * acc;
            trap = tmp2 + ((acc >>> (tmp2 & 0x1f)) - ((tmp | tmp2) ^ tmp & 0x1dc));
            m = tmp + (trap ^ trap);

            String key = (arr[i] == null ? "" : arr[i].trim());
            // The five-bit bucket becomes one or two hex digits appended to the trimmed text, as
            // in countStrings.
            int bucket = (Integer.rotateLeft(trap, 19) - m ^ acc) & 0x1f;
            key += Integer.toHexString(bucket);
            Integer prev = map.get(key);
            if (prev == null) {
                map.put(key, 1);
            } else {
                map.put(key, prev + 1);
            }
        }
        return map;
    }

    /**
     * Emits one character in 32..95 per input character, reading the first min(length, 64)
     * characters in order; null gives an empty string. m, trap and acc carry over, so each output
     * depends on all earlier input.
     */
    public String mixTextTail(String a) {
        int acc = seed;
        int m = 0xFF31F5E ^ Integer.reverse(acc);
        int trap = 267591518;
        if (a == null) {
            a = "";
        }
        int count = 64;
        if (a.length() < count) {
            count = a.length();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = a.charAt(i);
            int tmp = m + (acc - trap ^ (Integer.lowestOneBit(seed) ^ m));
            m = tmp ^ (trap - seed ^ (trap ^ tmp));
            int tmp2 = acc - (trap + c);
            trap ^= (trap | m) ^ trap & 0x100;

            // & binds before ^, so the case comes from the low two bits of (trap | c) ^ (trap &
            // 0x284), mixing the character into the choice.
            switch (((trap | c) ^ trap & 0x284) & 3) {
                case 0:
                    trap = (trap + tmp2) * 657 + (Integer.highestOneBit(c) ^ tmp2);
                    break;
                case 1:
                    tmp2 = Integer.rotateLeft(tmp2, c & 0x1f);
                    tmp2 += (m | trap) ^ m & 0x8c;
                    break;
                case 2:
                    trap = trap * tmp2 ^ c * tmp2;
                    break;
                default:
                    m += c ^ m;
                    break;
            }

            // acc, rebuilt from tmp2, trap and seed, carries this character's effect to the next
            // step.
            acc = tmp2 ^ ((tmp2 + trap) * 145 ^ seed + tmp2);
            char resultChar = (char) (((Integer.rotateLeft(trap, 10) - m ^ acc) & 0x3f) + 32);
            b.append(resultChar);
        }
        return b.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap keyed by salt, the original key and a hex suffix
     * from running state; values are kept as text. A null map gives an empty map, and a null salt
     * counts as empty. Output order follows the input map's iteration order, and the suffix for
     * each entry depends on every entry before it.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String salt) {
        int acc = seed;
        int m = 0xFF31FA0 ^ Integer.reverseBytes(acc);
        int trap = 267591584;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so its hash and new key are built from
            // that text.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int tmp = acc - m - m * m;
            int tmp2 = acc + trap - (acc ^ Integer.reverseBytes(h));
            int half = trap - (trap + trap);
            acc = tmp2 - (half + tmp) * 559;
            m = tmp - (Integer.rotateRight(acc, tmp & 0x1f) - (seed ^ half));
            if (Integer.rotateRight(acc, h & 0x1f) >= half) {
                int mixed = half ^ (Integer.highestOneBit(half) ^ acc);
                trap = mixed - (Integer.reverseBytes(mixed) ^ m);
            } else {
                trap = half ^ (Integer.lowestOneBit(seed) ^ acc) + Integer.rotateRight(m, half & 0x1f);
            }
            // toHexString writes lowercase digits with no padding and shows negative ints as eight
            // digits, e.g. -1 gives "ffffffff". If two entries produce the same new key, the later
            // put replaces the earlier value.
            String newKey = salt + k + Integer.toHexString(Integer.rotateLeft(trap, 5) ^ acc ^ m);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reduces the first min(length, 64) characters, read from last to first, to one int, starting
     * from seed2 xored with seed. An empty or null string returns a mix of the starting state
     * alone.
     */
    public int mixWithText(String s, int seed2) {
        int acc = seed2 ^ seed;
        int m = 0xFF320FF ^ Integer.bitCount(acc);
        int trap = 267591935;
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        for (int i = 0; i < count; i++) {
            char c = s.charAt((count - 1) - i);
            acc += Integer.highestOneBit(seed) ^ trap ^ (acc ^ trap);
            trap ^= (seed + trap) * 727;
            int tmp = m - (((trap | m) ^ trap & 0x21c) + (Integer.reverse(m) ^ trap));
            // - binds before &, so the case is the low two bits of trap - seed.
            switch (trap - seed & 3) {
                case 0:
                    tmp -= seed;
                    break;
                case 1:
                    trap -= (tmp >> (c & 0x1f)) - (Integer.highestOneBit(seed) ^ trap);
                    break;
                case 2:
                    trap = Integer.rotateLeft(tmp, tmp & 0x1f) + Integer.rotateRight(acc, acc & 0x1f);
                    break;
                default:
                    tmp ^= acc + c;
                    break;
            }

            int[] parts = new int[4];
            m = tmp - (Integer.rotateRight(trap, trap & 0x1f) + (acc - acc));
            parts[0] = trap - trap;
            parts[1] = (acc | m) ^ acc & 0x1b7;
            parts[2] = c + m;
            parts[3] = (trap | acc) ^ trap & 0x2ed;
            // Folds the four parts into m in order; + binds before ^, so each step xors part, acc
            // and (trap + part).
            for (int k = 0; k != 4; k += 1) {
                int part = parts[k];
                m ^= part ^ acc ^ trap + part;
            }
        }
        // Subtraction binds before ^, so the result is (rotateLeft(trap, 13) - m) ^ acc.
        return Integer.rotateLeft(trap, 13) - m ^ acc;
    }

    /**
     * Spreads the first min(length, 64) characters over 10 buckets with a weight of 1 to 4 each.
     * Null or empty input gives ten zeros.
     */
    public int[] histogram10(String s) {
        int acc = seed;
        int m = 0xFF31E91 ^ Integer.reverse(acc);
        int trap = 267591313;
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        int[] cnt = new int[10];
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            // reverseBytes moves the character's low byte into the top byte of the int before it
            // is xored with trap.
            int t = Integer.reverseBytes(c) ^ trap;
            // The rotation distance is the masked value of an expression built from m, acc and the
            // character, so the character also steers how far trap rotates.
            m = Integer.rotateLeft(trap, m - (m + acc - (acc >>> (c & 0x1f))) & 0x1f) ^ t;
            // * binds before &, so the case is the low two bits of (m + acc) * 279; values 2 and 3
            // share the default.
            switch ((m + acc) * 279 & 3) {
                case 0:
                    m = ((trap | c) ^ trap & 0x151) - (Integer.bitCount(seed) ^ trap);
                    break;
                case 1:
                    trap = trap + acc ^ Integer.rotateLeft(acc, seed & 0x1f);
                    break;
                default:
                    trap = (trap ^ m) - (acc << (trap & 0x1f));
                    break;
            }

            for (int k = 0; k != 2; k += 1) {
                int mixed = acc ^ ((acc | c) ^ acc & 0xd0);
                acc = mixed + ((mixed ^ seed) + Integer.rotateRight(trap, seed & 0x1f));
            }
            acc ^= m - m;
            // Clearing the sign bit keeps idx % 10 in 0..9; an idx of 23 goes to bucket 3.
            int idx = (Integer.rotateLeft(trap, 26) - m ^ acc) & 0x7fffffff;
            int bucket = idx % 10;
            cnt[bucket] = cnt[bucket] + ((m & 3) + 1);
        }
        return cnt;
    }

    /**
     * Scales each of the first up to 32 doubles by a factor of 1..128 divided by |m| + 1, like
     * scaleDoublesA, here mixing in the bit count and low 32 bits of each value's IEEE pattern. A
     * null input gives an empty array.
     */
    public double[] scaleDoublesC(double[] d) {
        int acc = seed;
        int m = 0xFF31EE3 ^ Integer.bitCount(acc);
        int trap = 267591395;
        int count = 0;
        if (d != null) count = d.length;
        if (count > 32) count = 32;
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int[] arr = new int[2];
            int bits = (int) Double.doubleToLongBits(d[i]);
            int tmp = m + ((Integer.bitCount(bits) ^ acc) - (acc + m) * 481);
            acc -= tmp + acc;
            int tmp2 = tmp ^ (trap ^ bits) - (Integer.lowestOneBit(trap) ^ trap);
            m = tmp2 - (tmp2 + acc - (bits + acc));
            arr[0] = m - trap;
            arr[1] = acc << (trap & 0x1f);
            // Each pass assigns acc afresh, so after the loop acc equals arr[1] ^ trap.
            for (int k = 0; k != 2; k += 1) {
                acc = arr[k] ^ trap;
            }
            trap += trap * trap;
            // The divisor is at least 1, and the double cast lets Math.abs handle
            // Integer.MIN_VALUE.
            out[i] = d[i] * (((Integer.rotateLeft(trap, 2) ^ acc ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each raised by a mixed byte plus 1, then xors the
     * resulting GCD with further mixing.
     */
    public long remainderGcd(int x, int y) {
        int mixed = x ^ y ^ seed;
        int m = 0xFF320C3 ^ Integer.reverseBytes(mixed);
        int acc = seed ^ mixed ^ m >> (m & 0x1f);
        int trap = mixed - ((acc | x) ^ acc & 0x21e);
        int trap2 = m - (Integer.reverse(x) ^ m) + ((trap + acc) * 223 ^ (Integer.reverseBytes(acc) ^ acc))
                + Integer.rotateLeft(trap, seed & 0x1f);
        int sum = trap - trap * trap - acc;

        // Converting to long before Math.abs keeps |Integer.MIN_VALUE| positive, and adding 1
        // keeps both operands at least 1, so the GCD is at least 1.
        long mod = Math.abs((long) x) + (sum & 0xff) + 1L;
        long modB = Math.abs((long) y) + (acc & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (modB != 0) {
            // For operands 12 and 18: 12 % 18 = 12 gives (18, 12), then 6 gives (12, 6), then 0
            // gives (6, 0), leaving 6.
            long t = mod % modB;
            mod = modB;
            modB = t;
        }

        // The int mix is sign-extended to long before the xor, so a negative mix also flips the
        // GCD's upper 32 bits.
        return mod ^ (sum ^ Integer.rotateLeft(acc, 21) ^ trap2);
    }

    /**
     * Returns min(length, 32) running values, empty for a null input. Each step subtracts a packed
     * 64-bit value from sum, so result[i] is the wrapping negative sum of the step values for
     * positions 0 through i.
     */
    public long[] mixIntsLong(int[] a) {
        int acc = seed;
        int m = 0xFF31DA2 ^ Integer.reverse(acc);
        int trap = 267591074;
        int count = 0;
        if (a != null) count = a.length;
        if (count > 32) count = 32;
        long[] result = new long[count];
        long sum = 0;

        for (int i = 0; i < count; i++) {
            // The element enters only through its low five bits, as a rotation distance for acc.
            int t = acc ^ Integer.rotateRight(acc, a[i] & 0x1f);
            // Three rounds that, depending on a masked comparison of m and trap, remix either m or
            // trap with t.
            for (int k = 0; k != 3; k += 1) {
                if (((m | trap) ^ m & 0x224) != trap) {
                    m ^= t ^ trap ^ (t + t) * 707;
                } else {
                    trap = Integer.bitCount(trap) ^ t ^ m + trap;
                }
            }
            m ^= Integer.highestOneBit(seed) ^ t;
            int tmp = t ^ (m - m ^ Integer.rotateRight(t, seed & 0x1f));
            acc = tmp + Integer.rotateLeft(tmp, trap & 0x1f);
            trap -= Integer.lowestOneBit(seed) ^ trap ^ ((acc | trap) ^ acc & 0x2b5);
            for (int k = 2; k != 0; k -= 1) {
                if ((Integer.bitCount(seed) ^ m) >= trap) {
                    acc ^= m << (acc & 0x1f) ^ trap >>> (seed & 0x1f);
                } else {
                    // An unsigned shift, so trap fills with zeros from the left and becomes
                    // non-negative unless the seed's shift is 0.
                    trap >>>= seed & 0x1f;
                }
            }
            sum -= (long) (Integer.rotateLeft(trap, 11) + m ^ acc) << 32 ^ trap & 0xFFFFFFFFL;
            result[i] = (sum);
        }
        return result;
    }

    /**
     * Hashes at most 16 rows by 16 columns, reading each row right to left and skipping null rows,
     * into a packed long. A null or empty matrix returns the packed starting state.
     */
    public long hashMatrixLong(int[][] m) {
        int acc = seed;
        int t = 0xFF31D8D ^ Integer.reverse(acc);
        int trap = 267591053;
        int rows = 0;
        if (m != null) rows = m.length;
        if (rows > 16) rows = 16;
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = m[i].length;
            if (cols > 16) cols = 16;
            for (int j = 0; j < cols; j++) {
                int x = m[i][cols - 1 - j];
                trap = (Integer.highestOneBit(t) ^ trap) + trap;
                // Three rounds grow acc by multiples of itself and seed and pull t toward seed
                // plus a rotation of trap.
                for (int k = 0; k != 3; k += 1) {
                    acc += acc * seed + (acc ^ trap);
                    t -= t - seed - Integer.rotateLeft(trap, acc & 0x1f);
                }
                t = t - (seed ^ trap) + (trap + x) * 187;
                for (int k = 1; k >= 0; k--) {
                    // acc ^ acc is 0, so this branch is taken when trap is zero or negative.
                    if ((acc ^ acc) >= trap) {
                        trap += (acc >> (t & 0x1f)) + ((acc | t) ^ acc & 0x304);
                    } else {
                        t = Integer.rotateLeft(trap, k & 0x1f);
                    }
                }

                int tmp = acc ^ (trap + seed) * 553 - seed * t;
                // The cell value x enters acc here, and in t above, carrying it into the next
                // cell.
                acc = tmp - ((t ^ x) - (t + tmp));
            }
        }

        return (long) (Integer.rotateLeft(trap, 18) + t ^ acc) << 32 ^ trap & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first up to 32 longs into a packed long, reading them from last to first, so for
     * length 5 it reads indices 4, 3, 2, 1, 0. Each long is first folded to 32 bits by xoring its
     * halves. A null or empty array returns the packed starting state.
     */
    public long hashLongArray(long[] a) {
        int acc = seed;
        int m = 0xFF31E98 ^ Integer.reverseBytes(acc);
        int trap = 267591320;
        int count = 0;
        if (a != null) count = a.length;
        if (count > 32) count = 32;
        for (int i = 0; i < count; i++) {
            long v = a[count - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int tmp = acc + (Integer.reverseBytes(m) ^ trap);
            for (int k = 0; k != 3; k += 1) {
                if ((tmp ^ trap) > tmp) {
                    trap ^= m + tmp ^ m << (tmp & 0x1f);
                } else {
                    trap += Integer.rotateLeft(tmp, k & 0x1f);
                }
            }
            trap = Integer.rotateRight(tmp, m & 0x1f);
            int tmp2 = tmp + (m >> (seed & 0x1f));
            // The folded element enters acc through (trap + lo) * 815.
            acc = tmp2 - (seed + tmp2 - (trap + lo) * 815);
            // Single pass with k = 0, so the shift of m is zero and acc simply loses m.
            for (int k = 0; k != 1; k += 1) {
                m = (m + acc) * 319 - (trap - lo);
                acc -= m << (k & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(trap, 4) - m ^ acc) << 32 ^ trap & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most 16 rows by 16 columns, reading each row left to right and skipping null rows,
     * into a packed long. A null or empty matrix returns the packed starting state.
     */
    public long hashMatrixRows(int[][] m) {
        int acc = seed;
        int t = 0xFF31EB3 ^ Integer.reverse(acc);
        int trap = 267591347;
        int rows = 0;
        if (m != null) rows = m.length;
        if (rows > 16) rows = 16;
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = m[i].length;
            if (cols > 16) cols = 16;
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                int tmp = trap + ((Integer.reverse(t) ^ t) - Integer.rotateLeft(trap, acc & 0x1f));
                int tmp2 = tmp + t ^ (t ^ seed);
                // & binds before ^; the test compares (t | acc) ^ (t & 0x2f1) with acc as signed
                // ints.
                if (((t | acc) ^ t & 0x2f1) >= acc) {
                    acc = (acc & 0x14e ^ (acc | tmp2) ^ x) - ((tmp2 | t) ^ tmp2 & 0x21d);
                } else {
                    t -= seed * tmp2;
                }
                trap = (tmp2 + tmp2) * 741 - (tmp2 >>> (acc & 0x1f));
                // acc -= acc leaves acc at zero, so each cell's branch above starts from a cleared
                // acc.
                acc -= acc;
            }

        }
        return (long) (Integer.rotateLeft(trap, 1) ^ acc ^ t) << 32 ^ trap & 0xFFFFFFFFL;
    }

    /**
     * Passes x through a new HashMixer9's mixInt, xors seed in, then runs four conditional steps
     * and a final combine. The result depends on HashMixer9.mixInt as well as on seed.
     */
    public int mixWrapped(int x) {
        HashMixer9 wrapper = new HashMixer9();
        int m = wrapper.mixInt(x) ^ seed;
        int trap = 267591596;
        int t = Integer.reverseBytes(m) ^ 0xFF31FAC;
        int steps = 4;
        // Post-decrement runs the body four times with steps equal to 3, 2, 1 and 0, leaving steps
        // at -1.
        while (steps-- > 0) {
            if (t >>> (t & 0x1f) <= trap) {
                t = (t + m) * 921 ^ seed * t;
            } else {
                trap ^= m + steps - (t << (steps & 0x1f));
            }
        }

        Integer.rotateLeft(t, m & 0x1f);

        int shifted = t >> (seed & 0x1f);
        // & binds before ^, so r adds shifted to (shifted | trap) ^ (shifted & 0x143).
        int r = shifted + ((shifted | trap) ^ shifted & 0x143);

        return r ^ Integer.rotateLeft(trap, 30) + (t ^ (t + trap) * 319 - (trap - r));
    }

    /**
     * Re-keys entries like rekeyMap with different mixing: each new key is salt, the original key
     * text and a hex suffix from running state, and values are kept as text. A null map gives an
     * empty map and a null salt counts as empty; a later entry with the same new key replaces an
     * earlier one.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String salt) {
        int acc = seed;
        int m = 0xFF31E22 ^ Integer.reverseBytes(acc);
        int trap = 267591202;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int base = trap - acc + (acc ^ acc);
            int tmp = trap - (Integer.rotateRight(trap, seed & 0x1f) + (Integer.reverseBytes(h) ^ base));
            int u = m + h;
            int tmp2 = u * 357 + tmp * m;
            // Unsigned shift of m compared signed with base picks between two ways of rebuilding
            // acc from the key hash.
            if (m >>> (seed & 0x1f) >= base) {
                acc = (Integer.reverse(base) ^ m ^ base) + u * 519;
            } else {
                int sum = base + h;
                acc = base - (sum + sum * 313);
            }
            trap = tmp2 + acc - (Integer.lowestOneBit(acc) ^ m);
            m = Integer.rotateRight(m, h & 0x1f) ^ acc - seed;
            // Subtraction binds before ^, so the suffix is (rotateLeft(trap, 29) - m) ^ acc in
            // lowercase hex.
            String newKey = salt + k + Integer.toHexString(Integer.rotateLeft(trap, 29) - m ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed through one four-way branch and four conditional rounds, then runs
     * Euclid's algorithm on |a| and |b|, each raised by a mixed byte plus 1, and xors the GCD with
     * the mix.
     */
    public long gcdMixLong(int a, int b) {
        int g = a ^ b ^ seed;
        int m = Integer.reverseBytes(g) ^ 0xFF31F12;
        int t = 267591442 + (g >> 18);
        int trap = t + ((t | a) ^ t & 0x11d);
        // * binds before &, so the case is the low two bits of (m + g) * 829.
        switch ((m + g) * 829 & 3) {
            case 0:
                g ^= (trap + g) * 393;
                break;
            case 1:
                trap -= trap ^ m ^ ((seed | m) ^ m & 0x309);
                break;
            case 2:
                g = trap | trap;
                g ^= trap & 0xd9;
                break;
            default:
                g -= Integer.rotateRight(trap, m & 0x1f) + Integer.rotateLeft(g, trap & 0x1f);
                break;
        }
        int acc = trap + trap + Integer.rotateLeft(trap, (m ^ trap + m - m * g) & 0x1f);

        for (int jj = 0; jj != 4; jj += 1) {
            if (g << (g & 0x1f) == g) {
                trap += (seed | acc) ^ acc & 0x37;
            } else {
                acc ^= trap * acc ^ acc * acc;
            }
        }

        // Long arithmetic and the added 1 keep both operands at least 1, so the loop ends with a
        // GCD of at least 1.
        long mod = Math.abs((long) a) + (g & 0xff) + 1L;
        long modB = Math.abs((long) b) + (trap & 0xff) + 1L;
        while (modB != 0) {
            long tt = mod % modB;
            mod = modB;
            modB = tt;
        }
        // The int mix is sign-extended before the xor with the long GCD.
        return mod ^ (g ^ Integer.rotateLeft(trap, 7) ^ acc);
    }

    /**
     * Maps each of the first up to 32 ints to a mixed int, carrying state across positions; a null
     * input gives an empty array.
     */
    public int[] mixArray(int[] in) {
        int acc = seed;
        int m = 0xFF31F40 ^ Integer.reverse(acc);
        int trap = 267591488;
        int count = 0;
        if (in != null) count = in.length;
        if (count > 32) count = 32;
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int t = m ^ Integer.rotateRight(trap, m & 0x1f);
            int u = trap + (seed + t);
            Integer.rotateLeft(acc, u & 0x1f);
            Integer.highestOneBit(t);
            // Four rounds rebuild t from u and its own byte-reversed value.
            for (int k = 0; k != 4; k += 1) {
                t = ((u | t) ^ u & 0xd1) - (Integer.reverseBytes(t) ^ u);
            }

            // The element v enters here through t - v, with + and - binding before ^.
            int w = u ^ (t - v ^ acc + seed);
            m = t - (acc - seed);

            // Each pass adds a multiple of m into acc and then sets m to acc ^ w, so four passes
            // alternate between the two.
            for (int k = 0; k != 4; k += 1) {
                acc ^= (m + m) * 749;
                m = acc ^ w;
            }

            trap = w ^ ((m | m) ^ m & 0x303 ^ acc * acc);
            out[i] = Integer.rotateLeft(trap, 19) ^ acc ^ m;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, reading the first min(length, 64)
     * characters from last to first; null gives an empty string.
     */
    public String mixTextBase(String a) {
        int acc = seed;
        int m = 0xFF31DF5 ^ Integer.reverseBytes(acc);
        if (a == null) {
            a = "";
        }
        int count = 64;
        if (a.length() < count) {
            count = a.length();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = a.charAt((count - 1) - i);
            // trap is rebuilt from m and the character each step, so only m and acc carry state
            // between characters.
            int trap = m - (267591157 + c) * 43;
            // Two passes, k = 1 then 0; the product wraps, so the test compares it as an int with
            // k.
            for (int k = 1; k >= 0; k--) {
                if (267591157 * trap != k) {
                    acc = (trap | 0xFF31DF5) ^ trap & 0x8b ^ seed + 267591157;
                } else {
                    trap ^= Integer.bitCount(acc) ^ 0xFF31DF5;
                }
            }

            int tmp = acc - ((trap ^ 0xFF31DF5) - (267591157 - c));
            m = trap ^ trap >>> (seed & 0x1f);
            acc = tmp ^ seed * tmp;
            char resultChar = (char) (((Integer.rotateLeft(267591157, 11) ^ acc ^ m) & 0x3f) + 32);
            b.append(resultChar);
        }
        return b.toString();
    }

    /**
     * Splits the first min(length, 64) characters, in order, into non-empty pieces, ending a piece
     * after any character whose derived bit is 0. Joining the pieces gives that prefix back. Null
     * or empty input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int acc = seed;
        int m = 0xFF320FF ^ Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            // * binds before +, -, & and ^, so each bracket is computed as a product or masked
            // term before being combined.
            int tmp = acc * seed - (acc ^ m) + (acc >>> (acc & 0x1f)) + ((m + acc) * 221 ^ ((m | c) ^ m & 0x2a8));
            int trap = tmp + (m ^ c ^ tmp * seed);
            if (m << (c & 0x1f) < acc) {
                int mixed = m ^ ((trap | m) ^ trap & 0x292);
                m = mixed - (mixed * seed + seed * acc);
            } else {
                trap -= (trap ^ trap) - (trap >> (m & 0x1f));
            }
            for (int k = 0; k != 2; k += 1) {
                m = (m ^ m >> (trap & 0x1f)) + Integer.rotateLeft(trap, seed & 0x1f);
            }

            b.append(c);
            // Only one bit is kept, so roughly each character decides alone whether the current
            // piece ends there.
            int bucket = (Integer.rotateLeft(trap, 24) ^ acc ^ m) & 1;
            if (bucket == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Mixes one int through a square, a pair of trap updates and a pair of alternating trap and
     * tmp1 updates.
     */
    public int mixIntValue(int x) {
        int m = seed ^ x;
        int tmp1 = ((Integer.reverse(m) ^ 0xFF31F93) + x) * 199;
        int acc = m + m * m;
        int trap = 267591571 + acc;
        // This loop's i is scoped to the loop, which lets the second loop declare its own i below.
        for (int i = 0; i < 2; i++) {
            trap -= ((trap | tmp1) ^ trap & 0x108) + (Integer.reverseBytes(acc) ^ tmp1);
        }

        int i = 2;
        // Post-decrement runs the body with i equal to 1 and then 0.
        while (i-- > 0) {
            trap ^= tmp1 * tmp1;
            tmp1 ^= (trap + i) * 65;
        }

        // Subtraction binds before ^, so the result is (rotateLeft(trap, 4) - tmp1) ^ acc.
        return Integer.rotateLeft(trap, 4) - tmp1 ^ acc;
    }

    /**
     * Derives t, trap, m and acc from a, b and seed, runs Euclid's algorithm on |a| and |b| each
     * raised by a mixed byte plus 1, and xors the GCD with a final mix.
     */
    public long gcdMixLongAlt(int a, int b) {
        int g = a ^ b ^ seed;
        Integer.reverse(g);
        int t = ((0xFF320CF ^ a) + seed * g + 267591887) * 303 ^ ((g | 0xFF320CF) ^ g & 0x10);
        int trap;
        // The comparison with 23 uses only a and a constant, so a alone decides which way trap is
        // built.
        if ((Integer.reverse(a) ^ 0xFF320CF) != 23) {
            int mixed = g ^ 267591887 - a;
            trap = mixed & 0x2ee ^ (mixed | mixed);
        } else {
            trap = g + ((t << (seed & 0x1f)) - (267591887 + a) * 833);
        }
        int m = 0xFF320CF ^ 535183774 + (t - trap);
        int acc = m + (m - trap);

        long mod = Math.abs((long) a) + (trap & 0xff) + 1L;
        long modB = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (modB != 0) {
            long tmp = mod % modB;
            mod = modB;
            modB = tmp;
        }

        // Subtraction binds before ^, so the xored term is trap ^ (rotateLeft(acc, 12) - t),
        // sign-extended to long.
        return mod ^ (trap ^ Integer.rotateLeft(acc, 12) - t);
    }

    /**
     * Returns min(length, 32) running values by subtracting a packed 64-bit step value from sum at
     * each position; a null input gives an empty array.
     */
    public long[] hashLongsRunning(int[] a) {
        int acc = seed;
        int b = 0xFF31E26 ^ Integer.reverseBytes(acc);
        int trap = 267591206;
        int count = 0;
        if (a != null) count = a.length;
        if (count > 32) count = 32;
        long[] result = new long[count];
        long sum = 0;

        for (int i = 0; i < count; i++) {
            int y = a[i];
            int tmp = acc - (Integer.rotateRight(b, b & 0x1f) - ((trap | trap) ^ trap & 0x47));
            int t = b ^ tmp ^ b - seed;
            int u = tmp + (t - trap);
            trap = t * u;
            acc = u ^ (Integer.reverse(trap) ^ t ^ (seed + trap) * 515);
            // & binds before ^; when (t | t) ^ (t & 0x393) equals trap, the element's lowest set
            // bit enters b, and otherwise only the bit count of acc does.
            if (((t | t) ^ t & 0x393) != trap) {
                b = Integer.bitCount(acc) ^ trap;
            } else {
                b = t ^ (Integer.lowestOneBit(y) ^ acc);
            }
            // Packs the mixed int into the high half and trap's low 32 bits into the low half
            // before subtracting.
            sum -= (long) (Integer.rotateLeft(trap, 23) + b ^ acc) << 32 ^ trap & 0xFFFFFFFFL;
            result[i] = (sum);
        }
        return result;
    }

    /**
     * Counts the first up to 32 strings under keys of trimmed text plus a hex bucket 0..1f, as in
     * countKeys but with different mixing. Null elements count as empty text with hash 0, and a
     * null array gives an empty map. Keys keep first-seen order.
     */
    public Map<String, Integer> countKeysSalted(String[] arr) {
        int acc = seed;
        int m = 0xFF32122 ^ Integer.reverseBytes(acc);
        int trap = 267591970;
        int count = 0;
        if (arr != null) count = arr.length;
        if (count > 32) count = 32;
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = 0;
            if (arr[i] != null) h = arr[i].hashCode();
            int tmp = acc - (((acc | m) ^ acc & 0xa2) - (trap + acc) * 237);
            int tmp2 = trap ^ (Integer.reverse(tmp) ^ tmp ^ (Integer.lowestOneBit(seed) ^ m));
            // The string hash enters trap through (h | tmp2) ^ (tmp2 & 0x3ad).
            trap = tmp2 + ((h | tmp2) ^ tmp2 & 0x3ad ^ Integer.rotateRight(tmp, seed & 0x1f));
            for (int k = 0; k != 3; k += 1) {
                m ^= trap - tmp;
                trap ^= trap * tmp;
            }
            acc = tmp + ((seed ^ trap) + (trap ^ tmp));
            for (int k = 0; k != 3; k += 1) {
                // The condition holds when shifting acc right, unsigned, by m's low five bits
                // leaves it unchanged, as when the shift is 0 or acc is 0.
                if (acc >>> (m & 0x1f) == acc) {
                    acc += ((trap | m) ^ trap & 0x29) + ((m | m) ^ m & 0x188);
                } else {
                    trap ^= acc - acc;
                }
            }

            String key = (arr[i] == null ? "" : arr[i].trim());
            int bucket = (Integer.rotateLeft(trap, 22) + m ^ acc) & 0x1f;
            key += Integer.toHexString(bucket);
            Integer prev = map.get(key);
            if (prev == null) {
                map.put(key, 1);
            } else {
                map.put(key, prev + 1);
            }
        }
        return map;
    }

    /**
     * Like indexOfMatch with different mixing: returns the last index among the first 32 whose
     * derived value equals key, or -1 when there is no match or the array is null or empty.
     */
    public int indexOfMatchAlt(int[] a, int key) {
        int acc = seed ^ key;
        int m = 0xFF31DDF ^ Integer.bitCount(acc);
        int trap = 267591135;
        int count = 0;
        if (a != null) count = a.length;
        if (count > 32) count = 32;
        int out = -1;

        for (int i = 0; i < count; i++) {
            int v = a[i];
            for (int k = 0; k != 2; k += 1) {
                // m * acc wraps, and the test is signed, so negative products also take the first
                // branch.
                if (m * acc < 12) {
                    trap ^= m - seed;
                } else {
                    m -= Integer.rotateRight(trap, trap & 0x1f);
                }
            }
            m = m - trap ^ m >>> (seed & 0x1f);
            trap = trap * acc - Integer.rotateLeft(acc, acc & 0x1f);
            acc += (trap | m) ^ trap & 0x1f0;
            for (int k = 0; k != 4; k += 1) {
                // Four rounds mix the element v into m, each followed by a trap update.
                m = (m + v) * 31 ^ trap * acc;
                trap ^= m - trap - (m + acc);
            }
            if ((Integer.rotateLeft(trap, 18) + m ^ acc) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Mixes a, b and seed through three conditional rounds, then runs Euclid's algorithm on |a|
     * and |b| each raised by a mixed byte plus 1, and xors the GCD with the mix.
     */
    public long gcdFold(int a, int b) {
        int g = a ^ b ^ seed;
        int m = Integer.bitCount(g) ^ 0xFF31E10;
        for (int k = 0; k != 3; k += 1) {
            // The product wraps as an int, and every product of 24 or less, negatives included,
            // takes the first branch.
            if (m * g <= 24) {
                m += Integer.rotateLeft(g, m & 0x1f) + Integer.rotateLeft(267591184, 16);
            } else {
                g = m << (g & 0x1f) ^ 0xF5E7C100;
            }
        }
        int t = (Integer.highestOneBit(seed) ^ g) + (g ^ 0xFF31E10);
        int acc = t + (t + m);
        int trap = 267591184 - ((Integer.reverseBytes(seed) ^ 0xFF31E10) - Integer.rotateRight(acc, 16));

        // Converting to long and adding 1 keep both operands at least 1, so the GCD is at least 1.
        long mod = Math.abs((long) a) + (acc & 0xff) + 1L;
        long modB = Math.abs((long) b) + (trap & 0xff) + 1L;
        while (modB != 0) {
            long tmp = mod % modB;
            mod = modB;
            modB = tmp;
        }
        return mod ^ (Integer.rotateLeft(trap, 9) - m ^ acc);
    }

    /**
     * Splits the first min(length, 64) characters into non-empty pieces, but reads them from last
     * to first, so each piece holds characters in reverse: "abc" can come back as ["cb", "a"].
     * Joining the pieces gives that prefix reversed. Null or empty input gives an empty array.
     */
    public String[] splitToArray(String s) {
        int acc = seed;
        int m = 0xFF32134 ^ Integer.reverse(acc);
        int trap = 267591988;
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt((count - 1) - i);
            int tmp = m + (acc * acc ^ (seed ^ trap));
            // Two rounds, k = 2 then 1; lowestOneBit(k) equals k for both.
            for (int k = 2; k > 0; k--) {
                tmp += Integer.rotateLeft(trap, trap & 0x1f);
                trap ^= tmp ^ k ^ (Integer.lowestOneBit(k) ^ tmp);
            }
            int tmp2 = acc ^ (acc + c) * 877;
            switch ((Integer.bitCount(tmp2) ^ tmp) & 3) {
                case 0:
                    tmp += seed * trap;
                    break;
                case 1:
                    trap -= tmp2 << (tmp & 0x1f) ^ (tmp2 ^ c);
                    break;
                default:
                    tmp -= Integer.rotateLeft(trap, tmp & 0x1f);
                    break;
            }
            int mixed = tmp - (seed ^ tmp2);
            m = mixed ^ (mixed + mixed) * 415;
            acc = tmp2 - Integer.rotateLeft(tmp2, c & 0x1f);
            b.append(c);
            // A piece ends whenever the two low bits of the mix are zero.
            if (((Integer.rotateLeft(trap, 28) - m ^ acc) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(x, 64) packed longs, and an empty list when x is zero or negative; x also seeds
     * acc. reps counts down to 0, as in longSequence.
     */
    public List<Long> longSequenceAlt(int x) {
        int acc = seed ^ x;
        int m = 0xFF31FAC ^ Integer.reverse(acc);
        int trap = 267591596;
        List<Long> list = new ArrayList<>();
        int count = 64;
        if (x < count) {
            count = x;
        }
        if (count < 0) {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            int reps = count - 1 - i;
            // & binds before ^, so trap becomes (trap & 0x319) ^ trap.
            trap = trap & 0x319 ^ (trap | trap);
            int tmp = m + ((m ^ acc) + (Integer.reverseBytes(acc) ^ trap));
            // - binds before &, so the switch value is (tmp - tmp) & 3.
            switch (tmp - tmp & 3) {
                case 0:
                    trap = Integer.rotateRight(tmp, tmp & 0x1f);
                    break;
                case 1:
                    tmp -= acc * reps + (seed + trap) * 315;
                    break;
                default:
                    tmp = (trap + acc) * 461 + ((acc | trap) ^ acc & 0x204);
                    break;
            }
            m = tmp * acc ^ (reps ^ trap);
            acc -= trap * m;
            // Each element packs the mixed int into the high half and trap's low 32 bits into the
            // low half.
            list.add((long) (Integer.rotateLeft(trap, 20) + m ^ acc) << 32 ^ trap & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Reduces the first min(length, 64) characters, read from last to first, to one int starting
     * from seed2 xored with seed; an empty or null string returns a mix of the starting state.
     */
    public int mixWithTextAlt(String s, int seed2) {
        int acc = seed2 ^ seed;
        int m = 0xFF31E6A ^ Integer.reverse(acc);
        int trap = 267591274;
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        for (int i = 0; i < count; i++) {
            char c = s.charAt((count - 1) - i);
            // trap is rebuilt from seed, m and acc at each character, so it carries nothing from
            // the previous step beyond those.
            trap = seed + m + (acc - m);
            switch ((Integer.reverse(m) ^ m) & 3) {
                case 0:
                    acc += Integer.bitCount(c) ^ m;
                    break;
                case 1:
                    trap ^= seed + trap;
                    break;
                case 2:
                    acc ^= trap >>> (trap & 0x1f);
                    break;
                default:
                    acc ^= Integer.rotateLeft(acc, trap & 0x1f);
                    break;
            }
            // reverseBytes moves the character's low byte into the top byte, so the comparison
            // with m is dominated by that byte.
            if ((Integer.reverseBytes(c) ^ acc) >= m) {
                acc ^= (trap + trap) * 331;
                trap ^= Integer.reverseBytes(trap) ^ m ^ (seed ^ m);
            } else {
                acc += (trap >> (trap & 0x1f)) + acc * c;
            }
            m ^= (m + trap) * 575 + (c ^ trap);
        }
        return Integer.rotateLeft(trap, 5) + m ^ acc;
    }

    /**
     * Sorts the first up to 32 elements into buckets 0..7 by a derived value, storing each element
     * xored with that step's m. Lists keep input order, and buckets appear in the order first
     * used. A null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int acc = seed;
        int m = 0xFF31EED ^ Integer.bitCount(acc);
        int trap = 267591405;
        int count = 0;
        if (a != null) count = a.length;
        if (count > 32) count = 32;
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = a[i];
            acc ^= (Integer.reverse(seed) ^ m) + (acc + trap) * 107;
            for (int k = 0; k != 1; k += 1) {
                // The product wraps, and a wrapped product above trap makes trap depend on the
                // element through acc - v.
                if ((acc + k) * 659 > trap) {
                    trap = (acc ^ acc) + (acc - v);
                } else {
                    m += Integer.lowestOneBit(acc) ^ trap;
                }
            }
            trap += Integer.reverseBytes(trap) ^ trap;
            int tmp = m - (acc + trap - (m ^ seed));
            // >> binds before &, so the case is the low two bits of tmp shifted right by acc's low
            // five bits.
            switch (tmp >> (acc & 0x1f) & 3) {
                case 0:
                    acc ^= tmp + trap;
                    break;
                case 1:
                    tmp -= (seed + trap) * 867;
                    break;
                case 2:
                    tmp += trap + v ^ trap * acc;
                    break;
                default:
                    acc += (acc + acc) * 449 + (tmp + tmp);
                    break;
            }
            m = tmp + ((Integer.bitCount(v) ^ acc) - (tmp << (acc & 0x1f)));
            // Clearing the sign bit keeps the remainder in 0..7.
            int bucket = ((Integer.rotateLeft(trap, 7) - m ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ m);
        }
        return map;
    }

    /**
     * Maps each of the first up to 32 ints to a mixed int; a null input gives an empty array.
     */
    public int[] mixArrayAlt(int[] in) {
        int acc = seed;
        int m = 0xFF32050 ^ Integer.bitCount(acc);
        int trap = 267591760;
        int count = 0;
        if (in != null) count = in.length;
        if (count > 32) count = 32;
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            for (int k = 0; k != 1; k += 1) {
                // acc is only ever doubled, so at position i it equals seed shifted left by i + 1,
                // and after 32 doublings it reaches 0.
                acc += acc;
                trap -= (m >>> (acc & 0x1f)) - (trap - acc);
            }
            // The element enters trap through m ^ v and through the rotation of acc by v's low
            // five bits.
            trap = trap - (Integer.reverseBytes(trap) ^ trap) - (m ^ v)
                    - (Integer.rotateRight(acc, v & 0x1f) + ((m | m) ^ m & 0x267));
            out[i] = Integer.rotateLeft(trap, 7) ^ acc ^ m;
        }
        return out;
    }

    /**
     * Returns one int per position of the first up to 32 elements, computed from t and acc, which
     * carry over between positions; a null input gives an empty array.
     */
    public int[] histogramInts(int[] a) {
        int acc = seed;
        int t = 0xFF32075 ^ Integer.reverse(acc);
        int count = 0;
        if (a != null) count = a.length;
        if (count > 32) count = 32;
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = a[i];
            int[] scratch = new int[2];
            t -= acc * acc;
            acc = (t >>> (t & 0x1f)) - (t - 267591797);
            scratch[0] = t + t;
            scratch[1] = 267591797 - t;
            for (int k = 0; k != 2; k++) {
                // Two rounds fold the highest set bit of each scratch value and a rotation of t
                // back into t.
                t -= Integer.highestOneBit(scratch[k]) ^ t ^ Integer.rotateLeft(t, 21);
            }

            out[i] = Integer.rotateLeft(267591797, 13) - t ^ acc;
        }
        return out;
    }

    /**
     * Spreads the first min(length, 64) characters over 16 buckets with a weight of 1 to 4 each.
     * Null or empty input gives sixteen zeros.
     */
    public int[] histogram16(String s) {
        int acc = seed;
        Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        int[] cnt = new int[16];
        int trap = 267591529;
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            // m is rebuilt from acc and trap for each character rather than carried over.
            int m = Integer.rotateRight(acc, trap & 0x1f) + acc * acc;
            int tmp = acc ^ acc * m;
            int tmp2 = trap + c * tmp;
            for (int k = 0; k != 2; k += 1) {
                tmp ^= tmp << (seed & 0x1f);
                tmp2 -= m ^ m;
            }

            trap = tmp2 - m * tmp;
            acc = tmp ^ trap - trap - ((tmp | m) ^ tmp & 0x205);
            int h = (Integer.rotateLeft(trap, 17) - m ^ acc) & 0x7fffffff;
            // With the sign bit cleared, h % 16 is h's low four bits, so an h of 35 lands in
            // bucket 3.
            cnt[h % 16] = cnt[h % 16] + ((m & 3) + 1);
        }
        return cnt;
    }

    /**
     * Emits one character in 32..95 for each of the first min(length, 64) positions, with acc, m
     * and trap carried across positions; null gives an empty string.
     */
    public String mixTextRounds(String s) {
        int acc = seed;
        int m = 0xFF31F2F ^ Integer.reverseBytes(acc);
        int trap = 267591471;
        if (s == null) {
            s = "";
        }
        int count = 64;
        if (s.length() < count) {
            count = s.length();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            s.charAt((count - 1) - i);
            Integer.reverse(trap);
            for (int k = 0; k != 2; k += 1) {
                acc += m >>> (acc & 0x1f);
            }

            // Three passes, k = 3, 2, 1, each either clearing bits of acc or pulling trap down by
            // a multiple of m + acc.
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(trap, k & 0x1f) < 9) {
                    acc -= (acc | acc) ^ acc & 0x270;
                } else {
                    trap -= (m + acc) * 431;
                }
            }

            // acc's low five bits choose the rotation of trap.
            m = (seed + trap) * 99 ^ Integer.rotateRight(trap, acc & 0x1f);
            trap = (trap ^ (Integer.highestOneBit(acc) ^ m)) * m;
            char resultChar = (char) (((Integer.rotateLeft(trap, 30) ^ acc ^ m) & 0x3F) + 32);
            b.append(resultChar);
        }
        return b.toString();
    }

    /**
     * Mixes one int without loops: derives m, trap and tmp from x and seed, then picks one of two
     * formulas for mix by the sign of mixed xored with a constant.
     */
    public int scrambleIntAlt(int x) {
        int acc = seed ^ x;
        int reverse = Integer.reverse(acc);
        int m = reverse ^ 0xFF32142;
        int trap = acc - (267592002 + seed) * 931;
        int tmp = trap ^ (267592002 >>> (seed & 0x1f) ^ (trap + trap) * 989);
        int mixed = x + tmp - reverse ^ tmp;
        // The sign test chooses the square-based formula for negative values and the linear one
        // otherwise.
        int mix = (mixed ^ 0xFF32142) < 0 ? 267592002 + (mixed * mixed ^ (seed + m) * 781)
                : (m + mixed) * 881 + ((0xFF32142 | m) ^ 0x100);
        // + binds before ^, so the terms xored are mixed, rotateRight(m, mixed & 0x1f) + (m + m) *
        // 841, and rotateLeft(mix, 18) + m.
        return mixed ^ Integer.rotateRight(m, mixed & 0x1f) + (m + m) * 841 ^ Integer.rotateLeft(mix, 18) + m;
    }
}
