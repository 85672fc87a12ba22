/*
 * Turns ints, longs, bytes, doubles, strings, maps and 2-D int grids into deterministic scrambled
 * results that depend on the public seed field and on input order. Every method has the same
 * shape. It derives a few int state words from seed, plus a salt, target or second argument where
 * one is given. The array, string and grid methods then walk at most 32 elements, 64 characters or
 * a 16-by-16 grid, and update the state at each step, so later outputs depend on earlier inputs.
 * Finally they pack, sort, split or count the results. The methods share no state but seed, which
 * they only read, so calls can come in any order and repeat for the same seed and input. Int
 * arithmetic wraps on overflow, and many lines rely on Java precedence: * and + bind tighter than
 * shifts, shifts tighter than &, and & tighter than ^.
 */
package app.hash92;

import app.hash73.MixHasher3;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class IntegrityHasher {
    public final long key = 251403683L;
    /**
     * Starting state for every method; each call copies it into locals, so changing it affects
     * later calls but never a result already returned.
     */
    public int seed = 998890;

    /**
     * Derives one scrambled int per input position and returns the derived ints sorted. Input
     * longer than 32 elements is cut to its first 32, and null gives an empty array. The state
     * words h, check and mix carry from one position to the next, so each output depends on the
     * values before it.
     */
    public int[] mixSorted(int[] arr, boolean descending) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int check = 251403964;
        int mix = bitCount ^ 0xefc1ebc;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] copy = new int[length];
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int next = mix + (mix ^ seed);
            check ^= (next + next) * 847;
            mix = next - (check - seed);
            // & binds tighter than ^, so this is mix ^ (mix & 0x20f), which is mix with the bits
            // of 0x20f cleared.
            int branch = (mix | mix) ^ mix & 0x20f;
            switch (branch & 3) {
                case 0:
                    check += value + check;
                    break;
                case 1:
                    h ^= Integer.reverse(h) ^ mix;
                    break;
                default:
                    check -= check + check;
                    break;
            }
            // Shifts bind tighter than ^, so this is h ^ (mix >> (h & 31)) ^ seed ^ mix, where >>
            // is an arithmetic shift that copies the sign bit.
            h = h ^ mix >> (h & 0x1f) ^ (seed ^ mix);
            // The addition happens before the XOR: (rotateLeft(check, 27) + mix) ^ h.
            copy[i] = Integer.rotateLeft(check, 27) + mix ^ h;
        }
        // Insertion sort in place on the copy. The comparisons are strict, so equal values keep
        // their generated order. For ascending [3, 1, 2], 1 moves before 3 to give [1, 3, 2], then
        // 2 shifts 3 right to give [1, 2, 3].
        for (int i = 1; i < length; i++) {
            int temp = copy[i];
            int j = i - 1;
            while (j >= 0 && (descending ? copy[j] < temp : copy[j] > temp)) {
                copy[j + 1] = copy[j];
                j--;
            }
            copy[j + 1] = temp;
        }
        return copy;
    }

    /**
     * Scrambles one int with seed in a single pass. A bit count and a byte reversal pick one of
     * four update branches, then two rounds fold the state into the result.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int b = 0xefc20d9 ^ Integer.bitCount(mixed);
        int c = b << (b & 0x1f);
        // Only the low two bits survive, so branch is 0 to 3 and the default block receives the
        // value 3.
        int branch = (Integer.reverseBytes(mixed) ^ b) & 3;
        int rounds = 2;
        switch (branch) {
            case 0:
                c += seed * c + (b << (c & 0x1f));
                break;
            case 1:
                b ^= c + seed - (seed ^ mixed);
                break;
            case 2:
                c = c >>> (mixed & 0x1f) ^ c << (value & 0x1f);
                break;
            default: {
                int delta;
                if (branch != 3) {
                    b = Integer.lowestOneBit(c) ^ mixed;
                    delta = (c | mixed) ^ c & 0x309;
                } else {
                    delta = (seed + c) * 765 + ((b | c) ^ b & 0x13b);
                }
                b ^= delta;
                break;
            }
        }
        // b - b is 0, so d reduces to mixed ^ (c - seed).
        int d = mixed ^ (c - seed ^ b - b);
        int result = Integer.reverseBytes(value) ^ b ^ c;
        // Runs exactly twice, with rounds 2 then 1. Each round replaces result instead of
        // accumulating it, so the first round only sets the shift distance used by the second.
        do {
            result = (b << (result & 0x1f) ^ Integer.lowestOneBit(seed)) - d * rounds;
        } while (--rounds > 0);
        // Evaluates as (rotateLeft(result, 22) - b) ^ d.
        return Integer.rotateLeft(result, 22) - b ^ d;
    }

    /**
     * Reduces up to 32 longs to one packed long built from the state after the last step. Null or
     * empty input returns a value that depends only on seed.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int check = 251403973;
        int mix = reverse ^ 0xefc1ec5;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < length; i++) {
            long l = arr[i];
            int step = mix - h * mix;
            // & binds before ^, so the selector is ((h | step) ^ (h & 0x370)) & 3; the default
            // case leaves the state unchanged for that step.
            switch (((h | step) ^ h & 0x370) & 3) {
                case 0:
                    h += (Integer.bitCount(seed) ^ h) - Integer.rotateRight(check, step & 0x1f);
                    break;
                case 1:
                    check -= Integer.rotateLeft(h, seed & 0x1f);
                    break;
                default:
                    break;
            }
            // check ^ check is 0, so the next line keeps h as it is and mix becomes check.
            int zero = check ^ check;
            h ^= h * zero;
            mix = zero ^ check + zero;
            // Sets check to 2 * check - seed + (mix >>> (seed & 31)), all wrapping.
            check += check - seed + (mix >>> (seed & 0x1f));
        }
        // Packs two words. The cast and << 32 put the combined int in the high half, and the sign
        // extension from the cast is shifted out. check & 0xffffffffL fills the low half without
        // sign bits. << and & both bind tighter than ^.
        return (long) (Integer.rotateLeft(check, 20) + mix ^ h) << 32 ^ check & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, at most 32, each taken from a state that chains through
     * all earlier bytes. seedValue is XORed with seed, so the same bytes can be scrambled in
     * several ways.
     */
    public byte[] scrambleBytes(byte[] arr, int seedValue) {
        int h = seedValue ^ seed;
        int reverse = Integer.reverse(h);
        int last = 251404590;
        int mix = reverse ^ 0xefc212e;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = arr[i];
            // value is sign-extended when widened, so bytes 0x80 to 0xFF enter as negative ints
            // both in the sum and in Integer.reverse.
            h += (last + value) * 81 ^ (Integer.reverse(value) ^ mix);
            int low = h & 0x1f;
            int t = last - mix + (h >>> (mix & 0x1f)) - ((h ^ mix) + Integer.rotateLeft(h, low));
            // highestOneBit(mix) ^ t picks the update, and each of the values 0 to 3 has its own
            // case.
            switch ((Integer.highestOneBit(mix) ^ t) & 3) {
                case 0:
                    mix -= t + mix ^ ((h | value) ^ h & 0x2b2);
                    break;
                case 1:
                    h ^= Integer.lowestOneBit(value) ^ t;
                    break;
                case 2:
                    t ^= (h << low) + (h + mix);
                    break;
                default:
                    mix -= Integer.bitCount(mix) ^ h;
                    break;
            }
            Integer.reverse(mix);
            // t and mix stay fixed during this loop, so the two rounds add (995 - 305) * sum
            // twice, which is 1380 * sum modulo 2^32; for sum = 1, h grows by 1380.
            for (int r = 0; r < 2; r++) {
                int sum = t + mix;
                h += sum * 995 - sum * 305;
            }
            last = t ^ (Integer.reverseBytes(mix) ^ h) + (value + mix);
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(last, 10) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Reduces a grid of up to 16 rows and 16 columns to one packed long. Null rows are skipped and
     * longer rows are cut to their first 16 entries. Each row is read right to left, so a row of
     * 20 values is visited at indices 15 down to 0.
     */
    public long foldMatrix(int[][] grid) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int check = 251404577;
        int mix = reverse ^ 0xefc2121;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][cols - 1 - c];
                // (h | h) ^ h & 0xff is h with its low eight bits cleared, and + binds before ^,
                // so t = h ^ (check * value + (h & ~0xff)).
                int t = h ^ check * value + ((h | h) ^ h & 0xff);
                // Signed comparison: a rotation that sets the top bit makes the left side
                // negative, which skips the update.
                if (Integer.rotateLeft(mix, value & 0x1f) > value) {
                    int u = check - (t ^ check);
                    check = u ^ (u - t ^ ((mix | mix) ^ mix & 0xc9));
                }
                h = Integer.lowestOneBit(check) ^ mix ^ (mix + check ^ mix * mix);
                check -= mix - value;
            }
        }
        // High half from the final mix of check, h and mix; low half holds the unsigned bits of
        // check.
        return (long) (Integer.rotateLeft(check, 22) ^ h ^ mix) << 32 ^ check & 0xffffffffL;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + original key + a hex
     * hash suffix. Values go through String.valueOf, so a null value becomes the text null. A null
     * map gives an empty map, and a null prefix acts as empty. State carries across entries, so
     * each suffix depends on the source map's iteration order. When two output keys coincide, the
     * later put replaces the earlier value.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int base = 251404473;
        int check = reverseBytes ^ 0xefc20b9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int v1 = base - (check >> (check & 0x1f));
            int v3 = check - (seed + h) * 665;
            int loops = 4;
            // Four rounds. The product v3 * v1 can overflow, and its signed comparison with v1
            // chooses between the mask update and the rotation difference.
            while (loops-- > 0) {
                h -= v3 * v1 < v1 ? (h | keyHash) ^ h & 0x35d ^ h * v3
                        : Integer.rotateRight(h, seed & 0x1f) - Integer.rotateRight(v3, seed & 0x1f);
            }
            int v5 = v1 - (v1 + v1) * 969;
            check = v3 - (v5 ^ h);
            base = v5 + ((h ^ check) + (h - keyHash));
            int generatedKeyHash = Integer.rotateLeft(base, 7) + check ^ h;
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is one to eight characters long.
            out.put(safePrefix + key + Integer.toHexString(generatedKeyHash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like mixSorted, but orders the derived values with a selection sort. At most 32 outputs are
     * produced, and null gives an empty array.
     */
    public int[] selectSorted(int[] arr, boolean descending) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int v1 = 251404589;
        int v2 = reverseBytes ^ 0xefc212d;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int mixed = v1 - (h + h ^ seed * v1);
            for (int sample = 0; sample < 2; sample++) {
                // h ^ h is 0, so t = mixed ^ -((v2 + value) * 669); this is where the input value
                // enters.
                int t = mixed ^ (h ^ h) - (v2 + value) * 669;
                mixed = t + ((h | t) ^ h & 0x24b);
            }
            int guard = 2;
            int doubled;
            // Runs twice, with guard 2 then 1. v2 is never reassigned after its start, so doubled
            // holds the same value in both rounds.
            do {
                doubled = v2 + v2;
                if (doubled <= guard) h += mixed - v2;
                else h -= h >>> (h & 0x1f);
            } while (--guard > 0);
            int t = mixed + (doubled * 625 ^ (h ^ seed));
            v1 = t + ((v2 | t) ^ v2 & 0x14f ^ Integer.rotateLeft(h, seed & 0x1f));
            out[i] = Integer.rotateLeft(v1, 6) ^ h ^ v2;
        }
        // Selection sort. Each pass swaps the smallest remaining value into position i, or the
        // largest when descending. The strict test keeps the first of equal candidates, but the
        // swaps can still reorder ties, so the sort is not stable.
        for (int i = 0; i < length; i++) {
            int pick = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128, then divides by |check| + 1;
     * factor and divisor come from the state words. Both are positive, so the output keeps the
     * input's sign, and zero, infinity and NaN stay zero, infinity and NaN. The multiplication
     * runs before the division, so an input above about Double.MAX_VALUE / 128 can overflow to
     * infinity.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int check = Integer.reverse(h) ^ 0xefc1f89;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = h + ((Integer.highestOneBit(h) ^ h) - 251404169 * h);
            check = 251404169 * check + Integer.rotateLeft(t, check & 0x1f);
            int u = t - (t * t + (seed + check));
            int guard = 1;
            while (guard-- > 0) {
                if (((u | check) ^ u & 0x3c) > check) u -= check ^ 0xefc1f89;
                else check -= Integer.reverseBytes(seed) ^ u;
            }
            h = u ^ (seed + 251404169 ^ (u + seed) * 937);
            // The cast to double happens before Math.abs, so check = Integer.MIN_VALUE gives
            // 2147483648.0 instead of staying negative.
            out[i] = arr[i] * (((Integer.rotateLeft(251404169, 2) + check ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) check) + 1.0);
        }
        return out;
    }

    /**
     * Counts words under keys made of the trimmed word plus one or two hex digits from code & 31,
     * which runs from 0 to 1f. A null word uses hash 0 and an empty prefix, and only the first 32
     * words count. The counts add up to the number of words read.
     */
    public Map<String, Integer> countHashedTokens(String[] words) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int check = 251404169;
        int mix = reverse ^ 0xefc1f89;
        int length = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = mix ^ h + check;
            mix = (t ^ h) + ((t | h) ^ t & 0x141);
            for (int loops = 0; loops < 2; loops++) {
                h ^= (mix + seed) * 415;
                check ^= check - seed + (check - mix);
            }
            check = (hash ^ h) + check * h;
            int guard = 1;
            while (guard-- > 0) {
                // The loop body runs once, and guard is already 0 inside it, so this tests whether
                // the rotated h is nonzero.
                if (Integer.rotateRight(h, check & 0x1f) != guard) {
                    check += Integer.rotateRight(check, seed & 0x1f) ^ ((check | h) ^ check & 0x148);
                } else {
                    h ^= mix - seed ^ (h ^ h);
                }
            }
            String prefix = words[i] == null ? "" : words[i].trim();
            int code = Integer.rotateLeft(check, 16) + mix ^ h;
            // Example: the trimmed word "ab" with code & 31 = 26 becomes the key "ab1a".
            String key = prefix + Integer.toHexString(code & 31);
            // merge adds 1 to an existing count or inserts 1. Repeated keys are tallied, and the
            // LinkedHashMap keeps first-seen order.
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, visiting them from last to first. A piece closes
     * after the current character when the low three bits of the mixed state are zero. Characters
     * sit in visiting order, so joining the pieces gives those characters reversed. No piece is
     * empty, and null or empty text yields an empty array.
     */
    public String[] splitByHash(String text) {
        int h = seed;
        Integer.reverse(h);
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int c = safe.charAt(length - 1 - i);
            int t = h & 0x287 ^ (h | seed) ^ 251404335 - c;
            h = t ^ (seed * t ^ (251404335 + c) * 357);
            int u = ((t | seed) ^ t & 0xcb) + (251404335 * c - (0xefc202f ^ c));
            int v = u + ((Integer.reverse(h) ^ 0xefc202f) + (u + h));
            sb.append((char) c);
            // Evaluates as ((rotateLeft(251404335, 28) + v) ^ h) & 7.
            if (((Integer.rotateLeft(251404335, 28) + v ^ h) & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the characters after the last split, so every visited character lands in exactly
        // one piece.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Scrambles up to 32 bytes. From seedValue only the bit count of seedValue ^ seed is used,
     * while seed itself also enters every step.
     */
    public byte[] mixBytes(byte[] arr, int seedValue) {
        int bitCount = Integer.bitCount(seedValue ^ seed);
        int h = 251404174;
        int t = bitCount ^ 0xefc1f8e;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = arr[i];
            int u = seed * t - (t + value);
            // value is sign-extended, so for any negative byte highestOneBit returns
            // Integer.MIN_VALUE.
            int w = Integer.highestOneBit(value) ^ u;
            for (int loops = 0; loops < 2; loops++) {
                h += h ^ value;
                u -= seed + h;
            }
            t = w - Integer.rotateLeft(u, h & 0x1f);
            // Evaluates as (rotateLeft(h, 29) - t) ^ u, and the cast then keeps the low eight
            // bits.
            out[i] = (byte) (Integer.rotateLeft(h, 29) - t ^ u);
        }
        return out;
    }

    /**
     * Same key scheme as countHashedTokens, trimmed word plus a hex suffix from 0 to 1f, but the
     * suffix comes from a different chained mix of each word's hash.
     */
    public Map<String, Integer> countTrimmedStrings(String[] words) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int checksum = 251404644;
        int mix = reverse ^ 0xefc2164;
        int length = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int aa = mix + (h + checksum);
            int bb = checksum + (Integer.reverseBytes(seed) ^ h);
            // The parenthesised part is (bb | aa) ^ (bb & 0x85). The equality decides whether aa
            // and h are updated or bb is.
            if (((bb | aa) ^ bb & 0x85) == aa) {
                aa -= (aa ^ h) - (bb << (h & 0x1f));
                h = aa >>> (aa & 0x1f);
            } else {
                bb += (bb + bb) * 777 + ((aa | h) ^ aa & 0x2c8);
            }
            mix = aa >> (hash & 0x1f) ^ (aa ^ bb);
            checksum = (bb ^ ((bb | bb) ^ bb & 0x209)) - (hash * mix - ((h | h) ^ h & 0x335));
            String prefix = words[i] == null ? "" : words[i].trim();
            int code = Integer.rotateLeft(checksum, 6) ^ h ^ mix;
            String key = prefix + Integer.toHexString(code & 31);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Returns running sums. out[i] is the wrapped long total of the packed terms for positions 0
     * to i, so out[0] is the first term and each later entry adds one more. Null gives an empty
     * array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h = seed;
        Integer.reverseBytes(h);
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[length];
        long acc = 0;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int mixed = Integer.rotateRight(251404467, value & 0x1f);
            if ((Integer.lowestOneBit(seed) ^ h) != 9) {
                mixed -= Integer.highestOneBit(h) ^ mixed;
            } else {
                h = 0xefc20b3 ^ mixed;
            }
            int doubled = (h + h) * 85;
            int t = 93847552 + (doubled ^ mixed - seed ^ Integer.bitCount(seed)) * value;
            // mixed - mixed is 0, so h = ((t + t) * 817) ^ t.
            h = mixed - mixed + (t + t) * 817 ^ t;
            // << and & bind before ^, so each term is (combined int << 32) ^ 251404467. The low
            // half of every term is the same, and carries from the addition can spill into the
            // high half of acc.
            acc += (long) (Integer.rotateLeft(251404467, 15) ^ h ^ mixed) << 32 ^ 251404467 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running totals as in cumulativeLongs, but each packed term is subtracted, so out[i] = -(term
     * 0 + ... + term i) modulo 2^64.
     */
    public long[] cumulativeDecrement(int[] arr) {
        int bitCount = Integer.bitCount(seed);
        int check = 251403939;
        int mix = bitCount ^ 0xefc1ea3;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[length];
        long acc = 0;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int loops = 2;
            // Runs twice; check grows by check * mix only when highestOneBit(mix) ^ check exceeds
            // 25.
            do {
                if ((Integer.highestOneBit(mix) ^ check) > 25) check += check * mix;
            } while (--loops > 0);
            int t = ((mix | check) ^ mix & 0x36b) - (mix ^ mix) + (check + value) * 403;
            int u = mix ^ t + mix + (t >>> (mix & 0x1f));
            int sum = value + u;
            mix = Integer.lowestOneBit(u) ^ check;
            // Rotating check by its own low five bits decides which word is rebuilt from sum:
            // cases 0 and default replace check, and case 1 replaces mix.
            switch (Integer.rotateRight(check, check & 0x1f) & 3) {
                case 0:
                    check = Integer.rotateRight(sum, seed & 0x1f);
                    break;
                case 1:
                    mix = seed * sum;
                    break;
                default:
                    check = Integer.rotateRight(sum, sum & 0x1f);
                    break;
            }
            acc -= (long) (sum ^ Integer.rotateLeft(check, 4) ^ mix) << 32 ^ check & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting them from last to first. Each long
     * enters as its high and low halves XORed, the same fold Long.hashCode uses.
     */
    public long foldLongPairs(long[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int check = 251403816;
        int mix = reverseBytes ^ 0xefc1e28;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < length; i++) {
            long value = arr[length - 1 - i];
            int low = (int) (value ^ (value >>> 32));
            int loops = 2;
            while (loops-- > 0) {
                // h ^ h is 0, so the first branch runs while check is non-negative.
                if ((h ^ h) <= check) h = (h ^ mix) + Integer.rotateLeft(mix, seed & 0x1f);
                else mix += h * mix - (h + mix);
            }
            // A fresh three-slot array per element. Only the lowest set bit of each slot reaches
            // h, and slot 2 is where the element enters.
            int[] steps = new int[3];
            check ^= mix ^ seed;
            h += (h + check) * 143;
            mix ^= mix >>> (seed & 0x1f);
            steps[0] = h << (seed & 0x1f);
            steps[1] = (mix | mix) ^ mix & 0xb2;
            steps[2] = (low + check) * 943;
            for (int z = 0; z < 3; z++) {
                h += Integer.lowestOneBit(steps[z]) ^ mix;
            }
        }
        return (long) (Integer.rotateLeft(check, 2) - mix ^ h) << 32 ^ check & 0xffffffffL;
    }

    /**
     * Running sums of packed terms. The state words carry across positions, so each term depends
     * on all earlier inputs.
     */
    public long[] accumulateLongs(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int check = 251403763;
        int mix = reverse ^ 0xefc1df3;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[length];
        long acc = 0;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int adjusted = h - mix * mix;
            // The element enters only here, as the distance of an arithmetic shift of mix, and
            // only its low five bits count.
            check += mix >> (value & 0x1f) ^ mix * adjusted;
            int z = 3;
            while (z-- > 0) {
                if ((seed ^ mix) >= check) mix ^= Integer.reverseBytes(mix) ^ check;
                else mix += Integer.lowestOneBit(adjusted) ^ mix;
            }
            h = adjusted - (seed ^ check);
            mix ^= Integer.rotateLeft(h, check & 0x1f);
            int loops = 4;
            // Four rounds, each choosing its update by a signed comparison of the shifted check
            // against h.
            do {
                if (check << (h & 0x1f) > h) h ^= Integer.rotateLeft(check, seed & 0x1f) ^ (check ^ mix);
                else h -= mix - check - (mix + check) * 919;
            } while (--loops > 0);
            acc += (long) (Integer.rotateLeft(check, 28) ^ h ^ mix) << 32 ^ check & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the index of the last position among the first 32 whose computed word equals target,
     * or -1 if none. The loop never breaks, so a later match overwrites an earlier one. The
     * comparison is against a word mixed from the state and the element, not against the element
     * itself.
     */
    public int indexOfMatch(int[] arr, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int h = 251404138;
        int t = reverseBytes ^ 0xefc1f6a;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int shifted = h >>> (t & 0x1f);
            t = ((shifted | h) ^ shifted & 0x16a) + ((seed | shifted) ^ shifted & 0x89);
            int repeats = 4;
            int loops = 4;
            while (loops-- > 0) {
                if (Integer.rotateRight(t, h & 0x1f) == h) {
                    h += h * value;
                } else {
                    // loops has already been decremented here, so the subtracted multiples of
                    // shifted are 3, 2, 1 and 0.
                    t -= shifted * loops;
                }
            }
            // h -= h - t leaves h equal to t.
            h -= h - t;
            int check = shifted ^ h >>> (t & 0x1f);
            do {
                if (t << (seed & 0x1f) != t) {
                    check ^= ((seed | h) ^ h & 0x35f) - (Integer.reverse(value) ^ t);
                } else {
                    t -= Integer.rotateRight(check, check & 0x1f) - (t + h) * 443;
                }
            } while (--repeats > 0);
            // Groups as check ^ (rotateLeft(h, 18) - t), which is then compared with target.
            if ((check ^ Integer.rotateLeft(h, 18) - t) == target) out = i;
        }
        return out;
    }

    /**
     * Grid fold with the same limits as foldMatrix: up to 16 by 16, null rows skipped, each row
     * read right to left.
     */
    public long foldMatrixMix(int[][] grid) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 251404501;
        int check = bitCount ^ 0xefc20d5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][cols - 1 - c];
                // The low five bits of the element set both the left shift added to t and the
                // later rotation of h.
                int shift = value & 0x1f;
                t += h << shift;
                int loops = 4;
                while (loops-- > 0) {
                    h = h & 0xa9 ^ (h | check);
                    check -= Integer.rotateLeft(h, seed & 0x1f) - (h >>> (t & 0x1f));
                }
                int u = check + (value * t ^ t + t) + ((seed + t) * 109 + (Integer.reverseBytes(h) ^ h));
                h -= Integer.rotateRight(h, shift);
                check = u ^ (h + u) * 85;
            }
        }
        return (long) (Integer.rotateLeft(t, 5) + check ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Produces one int per position for up to 32 elements. The state words advance once per
     * position, and each output combines t, h and check.
     */
    public int[] mixIntArray(int[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 251404377;
        int check = bitCount ^ 0xefc2059;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            // Precedence gives h ^ ((check - ((h | check) ^ (h & 0x362))) >>> (seed & 31)): the
            // subtraction runs first, then the unsigned shift, then the XOR.
            int shifted = h ^ check - ((h | check) ^ h & 0x362) >>> (seed & 0x1f);
            t -= t ^ seed;
            check = (t + t) * 609 ^ t ^ shifted * shifted;
            h = shifted - (shifted << (seed & 0x1f)) - ((check + t) * 679 - (t >> (t & 0x1f)));
            int z = 1;
            while (z-- > 0) {
                // Runs once; h becomes mixed + mixed * mixed, wrapping.
                int mixed = h ^ (Integer.rotateLeft(t, h & 0x1f) ^ t + h);
                h = mixed + mixed * mixed;
            }
            out[i] = Integer.rotateLeft(t, 8) ^ h ^ check;
        }
        return out;
    }

    /**
     * Builds a string of min(length, 64) characters, each from 32 to 95, the printable ASCII span
     * from space to underscore, taken from six bits of the state.
     */
    public String mixString(String text) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int check = 251404625;
        int mix = reverse ^ 0xefc2151;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            safe.charAt(length - 1 - i);
            int t = h ^ (h ^ mix) + (check >>> (mix & 0x1f));
            // t - t is 0, so h becomes t.
            h = t ^ t - t;
            mix = (mix - mix * mix) * check - (check ^ h);
            // h ^ h is 0, so the test is h != 0.
            if ((h ^ h) != h) {
                h -= Integer.lowestOneBit(h) ^ h;
            } else {
                check += Integer.rotateLeft(mix, seed & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
            }
            check ^= h - mix;
            // & 0x3f keeps six bits, 0 to 63, and + 32 moves them to 32 to 95.
            sb.append((char) (((Integer.rotateLeft(check, 10) - mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, in their original order, into non-empty pieces, so joining the
     * pieces returns those characters. A piece closes when bit 2 of the mixed state is zero. Null
     * or empty text gives an empty array.
     */
    public String[] splitByMask(String text) {
        int bitCount = Integer.bitCount(seed);
        int t = 251404314;
        int h = bitCount ^ 0xefc201a;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int c = safe.charAt(i);
            int mixed = Integer.highestOneBit(seed) ^ h ^ (h ^ c);
            int loops = 2;
            while (loops-- > 0) {
                mixed += (t + seed) * 595 + (h + h) * 377;
                // Inside this loop, loops has already been decremented, so h is multiplied by 1
                // and then by 0.
                t ^= (seed | mixed) ^ mixed & 0x215 ^ h * loops;
            }
            h -= Integer.reverse(t) ^ mixed;
            int u = mixed ^ Integer.rotateLeft(h, mixed & 0x1f) - (t ^ mixed);
            t ^= ((u | h) ^ u & 0x104) + (Integer.reverseBytes(h) ^ t);
            sb.append((char) c);
            if (((Integer.rotateLeft(t, 18) ^ u ^ h) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes two ints with seed and XORs the result with the greatest common divisor of two
     * positive numbers built from |a| and |b|.
     */
    public long pairHash(int a, int b) {
        int h = a ^ b ^ seed;
        int b2 = Integer.reverseBytes(h) ^ 0xefc1e04;
        // b2 - b2 is 0, so the middle term is just the hex constant.
        int value = 251403780 - (0x8b64f010 ^ b2 - b2) + (h - a + ((h | b2) ^ h & 0x1b7));
        int t = h - ((b2 | b2) ^ b2 & 0x6a);
        // + binds before &, so the case is (seed + value) & 3; the default takes both 2 and 3.
        switch (seed + value & 3) {
            case 0:
                b2 -= (t ^ a) + (b2 ^ value);
                break;
            case 1:
                t += b2;
                break;
            default:
                value -= (t | t) ^ t & 0xd7;
                break;
        }
        int product;
        if (Integer.rotateRight(t, b2 & 0x1f) >= b2) {
            value ^= Integer.reverseBytes(t) ^ t;
            product = b2 ^ value * b2;
        } else {
            product = b2 * t;
        }
        // Working in long keeps Math.abs exact for Integer.MIN_VALUE. Adding 1 and a byte keeps x
        // and y at least 1, so the loop below ends and the gcd is at least 1.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (value & 0xff) + 1L;
        // Euclid's algorithm. With x = 6 and y = 9 the pairs go (9, 6), (6, 3), (3, 0), leaving x
        // = 3.
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int part is sign-extended to long before the XOR. The gcd is below 2^32, so the high
        // 32 bits of the result are all set when the int part is negative and all clear otherwise.
        return x ^ (t ^ Integer.rotateLeft(value, 17) - product);
    }

    /**
     * Spreads up to 64 characters over 9 buckets and adds 1 to 4 to the chosen bucket for each.
     * Null or empty text gives nine zeros, and the totals lie between the length and 4 times the
     * length.
     */
    public int[] bucketCounts(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 251404130;
        int check = bitCount ^ 0xefc1f62;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < length; i++) {
            int c = safe.charAt(i);
            int[] steps = new int[]{(h | check) ^ h & 0x103, h ^ t, Integer.rotateLeft(h, t & 0x1f)};
            for (int z = 0; z < 3; z++) {
                // Each pass overwrites t and h does not change, so only steps[2], the rotation of
                // h, sets the shift that remains.
                t = h >> (steps[z] & 0x1f);
            }
            for (int z = 0; z < 2; z++) {
                t -= Integer.rotateLeft(check, h & 0x1f) ^ check - c;
                check += Integer.rotateRight(h, z & 0x1f) - (t + z) * 229;
            }
            int mixed = check ^ (t + check) * 877 - (t + h) * 45;
            t -= h - c;
            h += h * t ^ (mixed + mixed) * 935;
            check = mixed - (seed + t);
            // Clearing the sign bit keeps key non-negative, so key % 9 falls in 0 to 8.
            int key = (Integer.rotateLeft(t, 2) + check ^ h) & 0x7fffffff;
            out[key % out.length] += (check & 3) + 1;
        }
        return out;
    }

    /**
     * Sorts up to 32 values into 9 buckets keyed 0 to 8 in a TreeMap, so keys iterate in ascending
     * order and only buckets that receive a value exist. Input is read from the last element to
     * the first. Each stored entry is the element XORed with that step's check word, appended in
     * visiting order.
     */
    public Map<Integer, java.util.List<Integer>> groupByBucket(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int t = 251403938;
        int check = reverse ^ 0xefc1ea2;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, java.util.List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = arr[length - 1 - i];
            // t + (h - t) equals h even when the parts overflow, so u is h.
            int u = t + (h - t);
            // u - u is 0, so check is rebuilt from its old value, the element's bit count and h.
            check = u - u + ((check ^ Integer.bitCount(value)) + (u + h) * 819 + h);
            for (int guard = 0; guard < 3; guard++) {
                if ((check + u) * 779 == h) check -= (h | h) ^ h & 0x106;
                else h = h * u - (h - guard);
            }
            int branch = (check + check) * 747 & 3;
            if (branch != 0) {
                h += branch != 1 ? (check | u) ^ check & 0x37d : seed * check;
            } else {
                u ^= h >>> (h & 0x1f) ^ ((check | value) ^ check & 0x2f9);
            }
            t = u ^ u - value;
            // The sign bit is cleared before % 9, so the key stays in 0 to 8.
            int key = ((Integer.rotateLeft(t, 24) + check ^ h) & 0x7fffffff) % 9;
            java.util.List<Integer> list = out.computeIfAbsent(key, k -> new java.util.ArrayList<Integer>());
            list.add(value ^ check);
        }
        return out;
    }

    /**
     * Grid fold with the 16-by-16 limits, null rows skipped and rows read right to left; the
     * packed result puts the bits of t in the low half.
     */
    public long foldRows(int[][] grid) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int t = 251403805;
        int check = reverse ^ 0xefc1e1d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][cols - 1 - c];
                int u = h + (h >>> (check & 0x1f));
                int w = u ^ u - t - (t + t) * 255;
                int steps = 2;
                do {
                    // Two rounds; the first may scale w by the element, which changes which branch
                    // the second round takes.
                    if ((Integer.highestOneBit(w) ^ w) > check) {
                        w = ((check | check) ^ check & 0xf9) + w * value;
                    } else {
                        t ^= t * w;
                    }
                } while (--steps > 0);
                int x = w - (Integer.reverse(w) ^ w);
                h = x + (x + check) * 345;
            }
        }
        return (long) (Integer.rotateLeft(t, 1) - check ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Splits like splitByHash, reading the first 64 characters backwards, but a piece ends when
     * the low two bits of the mixed state are zero.
     */
    public String[] splitByDigits(String text) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int t = 251404479;
        int check = reverse ^ 0xefc20bf;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int c = safe.charAt(length - 1 - i);
            int diff = check - t;
            int[] steps = new int[3];
            steps[0] = h * h;
            steps[1] = t * seed;
            steps[2] = Integer.lowestOneBit(seed) ^ h;
            for (int z = 0; z < 3; z++) {
                t ^= (steps[z] | h) ^ h & 0x37f;
            }
            // diff ^ (x ^ diff) cancels to x, so bias is Integer.reverseBytes(seed) at every step.
            int bias = diff ^ (Integer.reverseBytes(seed) ^ diff);
            t += (h | seed) ^ h & 0x3d0;
            check = bias - ((h >> (bias & 0x1f)) - Integer.rotateLeft(h, seed & 0x1f));
            sb.append((char) c);
            if (((Integer.rotateLeft(t, 28) - check ^ h) & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts words under keys of the trimmed word plus a hex suffix from code & 31. The chained
     * state makes a word's suffix depend on the words before it.
     */
    public Map<String, Integer> countPaddedStrings(String[] words) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int t = 251404332;
        int check = reverse ^ 0xefc202c;
        int length = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int[] steps = new int[3];
            t = (h >> (h & 0x1f)) + (t ^ ((check | hash) ^ check & 0x20) ^ Integer.lowestOneBit(hash));
            // check - check is 0 and binds first, so check becomes bitCount(h) ^ t.
            check = check - check ^ (Integer.bitCount(h) ^ t);
            steps[0] = t - seed;
            steps[1] = hash ^ h;
            steps[2] = check + check;
            // Subtracts h three times and adds the three step values.
            for (int z = 0; z < 3; z++) {
                t -= h - steps[z];
            }
            String prefix = words[i] == null ? "" : words[i].trim();
            int code = Integer.rotateLeft(t, 16) + check ^ h;
            String key = prefix + Integer.toHexString(code & 31);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals target, or -1 if none.
     * seed and target set the starting state, so the same array can match at different places for
     * different targets.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 251404592;
        int t = reverseBytes ^ 0xefc2130;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            // t - t is 0, so u starts as t.
            int u = t + (t - t);
            // lowestOneBit(seed) ^ u picks the update, and each of the values 0 to 3 has its own
            // case.
            switch ((Integer.lowestOneBit(seed) ^ u) & 3) {
                case 0:
                    h ^= ((mixed | h) ^ mixed & 0x275) + (h ^ h);
                    break;
                case 1:
                    u = h * u - (u ^ Integer.bitCount(value));
                    break;
                case 2:
                    mixed -= (Integer.lowestOneBit(h) ^ h) - (u - seed);
                    break;
                default:
                    mixed ^= mixed * mixed ^ (seed ^ mixed);
                    break;
            }
            int w = u ^ value;
            int check = mixed - Integer.rotateRight(w, w & 0x1f);
            for (int loops = 0; loops < 2; loops++) {
                // The product can wrap, so the signed comparison with 15 may go either way for
                // large operands.
                if ((w + check) * 37 >= 15) {
                    check += Integer.reverseBytes(check) ^ w;
                } else {
                    check ^= Integer.reverse(h);
                }
            }
            mixed = check ^ (value + w) * 17;
            t = w ^ w + mixed;
            if ((Integer.rotateLeft(h, 19) ^ mixed ^ t) == target) out = i;
        }
        return out;
    }

    /**
     * Counts words under keys of the trimmed word plus a hex suffix from code & 31, with t folding
     * in each word's hash so suffixes depend on earlier words.
     */
    public Map<String, Integer> countPrefixedStrings(String[] words) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int t = 251404307;
        int check = reverse ^ 0xefc2013;
        int length = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int sum = seed + t;
            int shift = t & 0x1f;
            int u = check + (sum - (t >> shift));
            int loops = 3;
            // loops is decremented before the body, so the rotation distances are 2, 1 and 0.
            while (loops-- > 0) {
                int w = h ^ (t ^ u);
                h = w ^ Integer.rotateRight(w, loops & 0x1f);
            }
            int x = u - u * hash;
            int rounds = 4;
            do {
                x = x - Integer.rotateLeft(h, shift) ^ (t >>> (rounds & 0x1f)) - ((seed | h) ^ h & 0x32e);
            } while (--rounds > 0);
            // Sets t to 2 * t - hash.
            t += t - hash;
            int y = h >> (x & 0x1f);
            check = y - ((y | t) ^ y & 0x106);
            String prefix = words[i] == null ? "" : words[i].trim();
            int code = Integer.rotateLeft(t, 5) - check ^ h;
            String key = prefix + Integer.toHexString(code & 31);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Scrambles one int. Two conditional rounds either rebuild check or shift bits into w, chosen
     * by a signed comparison of the possibly wrapped product u * check.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int t = Integer.reverseBytes(h) ^ 0xefc1df8;
        int check = 251403768 - (Integer.rotateRight(251403768, h & 0x1f) ^ 251403768 * value);
        int u = t - (seed * t - (t + t));
        int w = Integer.bitCount(value) ^ h;
        int loops = 2;
        while (loops-- > 0) {
            if (u * check <= w) {
                check = u ^ Integer.highestOneBit(w);
            } else {
                w ^= u << (w & 0x1f);
            }
        }
        return w ^ Integer.rotateLeft(check, 27) ^ u;
    }

    /**
     * Same contract as hashMapEntries: an insertion-ordered copy keyed by prefix + key + hex
     * suffix. A null map gives an empty map, a null prefix acts as empty, and a later duplicate
     * output key replaces the earlier value.
     */
    public Map<String, String> hashMapEntriesAlt(Map<String, String> map, String prefix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int base = 251404180;
        int check = reverseBytes ^ 0xefc1f94;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            // * binds before ^, and base ^ base is 0, so a = base - check * keyHash.
            int a = base - (base ^ base ^ check * keyHash);
            int b = (check ^ seed) - (h + seed);
            for (int loops = 0; loops < 4; loops++) {
                // check stays fixed during these four rounds, so b falls by the same total for a
                // given check and seed.
                a -= a ^ keyHash;
                b -= Integer.rotateRight(check, loops & 0x1f) - (seed + check);
            }
            h = b - (Integer.bitCount(check) ^ a ^ a >>> (a & 0x1f));
            base = a - ((check ^ a) - (h - keyHash));
            int generatedKeyHash = Integer.rotateLeft(base, 16) + check ^ h;
            out.put(safePrefix + key + Integer.toHexString(generatedKeyHash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order. A piece ends when bits 0 and 2 of the mixed state,
     * the mask 5, are both zero.
     */
    public String[] splitByFlag(String text) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int t = 251404157;
        int check = reverse ^ 0xefc1f7d;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int c = safe.charAt(i);
            int u = check - (h >> (check & 0x1f));
            Integer.bitCount(c);
            Integer.rotateRight(u, t & 0x1f);
            for (int z = 0; z < 4; z++) {
                u ^= h + t - Integer.rotateLeft(h, seed & 0x1f);
            }
            int loops = 1;
            while (loops-- > 0) {
                t ^= Integer.reverseBytes(t) ^ h ^ (Integer.reverse(c) ^ u);
                // The loop runs once and loops is already 0 inside it, so h ^= t.
                h ^= t - loops;
            }
            int w = u - (u + t + (u ^ t));
            check = w - (w * c + h * t);
            t += check + t;
            sb.append((char) c);
            if (((Integer.rotateLeft(t, 29) ^ h ^ check) & 5) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters of text, read from last to first, under salt ^ seed. Null or
     * empty text returns a value from salt and seed only.
     */
    public int hashString(String text, int salt) {
        int h = salt ^ seed;
        int check = Integer.reverseBytes(h) ^ 0xefc20d6;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        for (int i = 0; i < length; i++) {
            int c = safe.charAt(length - 1 - i);
            // t depends only on check, so a character reaches the next step only through check.
            int t = check + (251404502 - seed);
            Integer.highestOneBit(t);
            h = (t ^ 0xefc20d6) + ((t | 0xefc20d6) ^ t & 0x1c6);
            int loops = 4;
            do {
                int u = h - ((251404502 << (h & 0x1f)) + 59);
                h = u ^ Integer.rotateRight(t, loops & 0x1f) + (u + t);
            } while (--loops > 0);
            // The character enters through its lowest set bit alone, so 'a' and 'c' both
            // contribute 1.
            int rotateLeft = Integer.rotateLeft(t - (Integer.lowestOneBit(c) ^ 0xefc20d6), 0);
            int shift = h & 0x1f;
            check = rotateLeft ^ Integer.rotateRight(251404502, shift) ^ Integer.rotateLeft(251404502, shift);
        }
        // Evaluates as (rotateLeft(251404502, 25) - check) ^ h.
        return Integer.rotateLeft(251404502, 25) - check ^ h;
    }

    /**
     * Scrambles one int with seed. A switch on t * seed picks one of four updates, then a signed
     * comparison against value decides how out and x are formed.
     */
    public int mixPair(int value) {
        int h = seed ^ value;
        int t = 0xefc201e ^ Integer.bitCount(h);
        int check = 502808636 + h;
        int u = h ^ ((t | t) ^ t & 0xcb ^ (Integer.lowestOneBit(h) ^ t));
        // (t * seed) & 3 picks the update, and each of the values 0 to 3 has its own case.
        switch (t * seed & 3) {
            case 0:
                u -= Integer.rotateRight(u, t & 0x1f);
                break;
            case 1:
                t = Integer.highestOneBit(u) ^ u ^ u * check;
                break;
            case 2:
                t -= seed + check;
                break;
            default:
                check += Integer.rotateRight(check, u & 0x1f);
                break;
        }
        int w = check ^ (u >> (value & 0x1f)) - (check + value);
        int x = u - (u + seed);
        int out;
        // Signed comparison. Only the first branch also adjusts x, which later sets the rotation
        // of w.
        if ((t ^ seed) < value) {
            out = (x << (t & 0x1f)) + (t + x) * 621;
            x += w + w - ((seed | x) ^ x & 0x51);
        } else {
            out = Integer.highestOneBit(value) ^ t ^ t >> (t & 0x1f);
        }
        return Integer.rotateRight(w, x & 0x1f) - ((w | out) ^ w & 0x329) ^ Integer.rotateLeft(w, 5) - out;
    }

    /**
     * Same output contract as hashMapEntries. Here the key's hash feeds a rotation distance and,
     * in one case, base; base, check and h carry across entries.
     */
    public Map<String, String> hashMapEntriesB(Map<String, String> map, String prefix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int base = 251404657;
        int check = reverse ^ 0xefc2171;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int t = check ^ ((seed | base) ^ base & 0x13e) - (check ^ check);
            int u = h ^ (Integer.bitCount(base) ^ base);
            // Only the low five bits of the key hash matter for the rotation and for the later
            // unsigned shift of base.
            int shift = keyHash & 0x1f;
            check = Integer.rotateLeft(t, shift) ^ (Integer.bitCount(seed) ^ base);
            h = u - (base + seed);
            base -= h - seed ^ ((h | h) ^ h & 0x1eb);
            // + binds before &, so the case is (h + check) & 3; the values 2 and 3 fall to
            // default.
            switch (h + check & 3) {
                case 0:
                    h ^= Integer.rotateLeft(h, check & 0x1f);
                    break;
                case 1:
                    base += check - keyHash + (base - keyHash);
                    break;
                default:
                    check += (h << (h & 0x1f)) + (base >>> shift);
                    break;
            }
            int generatedKeyHash = Integer.rotateLeft(base, 13) + check ^ h;
            out.put(safePrefix + key + Integer.toHexString(generatedKeyHash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one int per position for up to 32 elements. The element enters through a rotation
     * in the rare branch and through its highest set bit.
     */
    public int[] mapIntArray(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int t = 251403928;
        int check = reverse ^ 0xefc1e98;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int mult = (h + seed) * 593;
            int doubled = mult + mult;
            int mixed = check + (t - t ^ doubled);
            // This branch runs only when doubled equals t exactly.
            if (doubled == t) {
                check = mixed - (seed + mixed) * 481;
                t ^= Integer.rotateLeft(t, value & 0x1f);
            } else {
                check = mixed ^ (Integer.bitCount(seed) ^ mixed);
            }
            t -= Integer.rotateRight(check, seed & 0x1f);
            h = mult - ((t << (t & 0x1f)) - (Integer.highestOneBit(value) ^ mult));
            out[i] = Integer.rotateLeft(t, 24) - check ^ h;
        }
        return out;
    }

    /**
     * Derives one int per position, then selection-sorts the results like selectSorted; ties may
     * reorder.
     */
    public int[] sortMixedArray(int[] arr, boolean descending) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 251403750;
        int check = reverseBytes ^ 0xefc1de6;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int mixed = h ^ (Integer.rotateRight(check, value & 0x1f) ^ seed + h);
            check = check ^ (t + mixed ^ check - mixed) ^ (t + value) * 317;
            t = (check + mixed) * 289 ^ (mixed & 0x205 ^ (mixed | check));
            h = t - check + (check + check);
            // Three rounds; z adds a small offset to each product that updates h.
            for (int z = 0; z < 3; z++) {
                check += (t + check) * 509;
                h = (h ^ t) + (t + z) * 897;
            }
            out[i] = Integer.rotateLeft(t, 14) + check ^ h;
        }
        for (int i = 0; i < length; i++) {
            int pick = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters as the same number of characters from 32 to 95, each from six
     * bits of a state that chains through the earlier characters.
     */
    public String encodeChars(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 251404507;
        int check = bitCount ^ 0xefc20db;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int c = safe.charAt(i);
            int u = t << (seed & 0x1f) ^ (Integer.reverseBytes(check) ^ check);
            // h ^= h + c - (h + h) simplifies to h ^= c - h.
            h ^= h + c - (h + h);
            int w = Integer.rotateRight(check, u & 0x1f) - check * c;
            int guard = 4;
            while (guard-- > 0) {
                int shift = check & 0x1f;
                // Arithmetic shift of w by check's low five bits, compared with 21. check stays
                // fixed across the four rounds.
                if (w >> shift > 21) {
                    h -= h << shift ^ w * h;
                } else {
                    h = check >>> (w & 0x1f);
                }
            }
            for (int z = 0; z < 2; z++) {
                w ^= (check + h) * 609;
                h += w;
            }
            t = w - Integer.rotateLeft(h, c & 0x1f);
            check ^= ((c | t) ^ t & 0x2c3) + ((seed | h) ^ h & 0x22e);
            sb.append((char) (((Integer.rotateLeft(t, 7) - check ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into a packed long, with sum in the low half and the final mix in the
     * high half.
     */
    public long foldLongTotals(long[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int sum = 251404600;
        int check = reverseBytes ^ 0xefc2138;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < length; i++) {
            long value = arr[i];
            // sum is rebuilt from h and check at every step before the rounds below subtract from
            // it.
            sum = ((h | h) ^ h & 0x16c) + ((h | check) ^ h & 0x1df);
            int t = check - ((h + sum) * 863 - (check ^ sum));
            for (int mix = 0; mix < 3; mix++) {
                // Three rounds of t -= t << (h & 31); with h & 31 = 0, the first round subtracts t
                // from itself and leaves t at 0.
                t -= t << (h & 0x1f);
            }
            int rounds = 3;
            do {
                sum -= Integer.bitCount(h) ^ t;
                h ^= Integer.rotateRight(sum, t & 0x1f);
            } while (--rounds > 0);
            check = sum * t ^ ((sum | h) ^ sum & 0x1c6) ^ t;
        }
        return (long) (Integer.rotateLeft(sum, 18) - check ^ h) << 32 ^ sum & 0xffffffffL;
    }

    /**
     * Grid fold with the 16-by-16 limits, null rows skipped and rows read right to left. The low
     * five bits of each element also act as a rotation distance.
     */
    public long foldMatrixLong(int[][] grid) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 251404215;
        int check = bitCount ^ 0xefc1fb7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][cols - 1 - c];
                int mixed = h + (h + value) * 669;
                int loops = 1;
                while (loops-- > 0) {
                    // Runs once. The signed test of t + check against mixed decides between
                    // resetting check and lowering mixed by seed.
                    if (t + check <= mixed) {
                        // check ^ check cancels, so check becomes Integer.reverse(value).
                        check ^= Integer.reverse(value) ^ check;
                    } else {
                        mixed -= seed;
                    }
                }
                check += Integer.rotateRight(check, t & 0x1f);
                int sum = seed + t;
                int shift = value & 0x1f;
                h = mixed + (sum ^ Integer.rotateRight(mixed, shift));
                int u = t ^ (t >>> (check & 0x1f)) - (Integer.reverseBytes(seed) ^ check);
                t = u + (Integer.rotateLeft(u, shift) ^ Integer.rotateLeft(check, seed & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(t, 25) - check ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, last to first, under salt ^ seed. h is never reassigned in the
     * loop, so it is mixed into every step and into the final result unchanged.
     */
    public int hashStringSeeded(String text, int salt) {
        int h = salt ^ seed;
        int check = Integer.reverseBytes(h) ^ 0xefc2078;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        for (int i = 0; i < length; i++) {
            int c = safe.charAt(length - 1 - i);
            int t = Integer.rotateLeft(check, check & 0x1f) + (0xefc2078 ^ c);
            // Groups as (t + ((251404408 << s) ^ (t ^ K)) - (h - c + (h >> (c & 31)))) ^ h ^ ((K |
            // h) ^ 0x30), with K the hex constant and s = seed & 31.
            check = t + (251404408 << (seed & 0x1f) ^ (t ^ 0xefc2078)) - (h - c + (h >> (c & 0x1f))) ^ h
                    ^ ((0xefc2078 | h) ^ 0x30);
        }
        return Integer.rotateLeft(251404408, 12) + check ^ h;
    }

    /**
     * Splits the first 64 characters read backwards, closing a piece when bits 0 and 2 of the
     * mixed state are both zero.
     */
    public String[] splitByFlagAlt(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int t = 251404069;
        int check = bitCount ^ 0xefc1f25;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int c = safe.charAt(length - 1 - i);
            int base = h - ((t | check) ^ t & 0x293);
            int seedBase = t + base ^ (Integer.lowestOneBit(seed) ^ check);
            // Only case 2 changes state; case 0 and the default leave base as it is.
            switch ((seedBase ^ c) & 3) {
                case 0:
                    Integer.reverseBytes(check);
                    break;
                case 2:
                    base ^= seedBase + check;
                    break;
                default:
                    break;
            }
            int u = base ^ c;
            t = u + u;
            // check is not reassigned inside the loop, so h takes the same value at every step.
            h = check << (check & 0x1f);
            sb.append((char) c);
            if (((Integer.rotateLeft(t, 8) ^ h ^ check) & 5) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Running totals with each packed term subtracted, so out[i] is the negated wrapped sum of
     * terms 0 to i.
     */
    public long[] cumulativeNegative(int[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int t = 251404038;
        int check = reverse ^ 0xefc1f06;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[length];
        long acc = 0;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            t = (t ^ h + check) - ((check | h) ^ check & 0x33c);
            h = Integer.lowestOneBit(h) ^ t;
            for (int mix = 0; mix < 4; mix++) {
                h += t >> (seed & 0x1f);
            }
            int z = 4;
            while (z-- > 0) {
                // The two t terms cancel, so t becomes highestOneBit(value): 0 for 0 and
                // Integer.MIN_VALUE for negative values.
                t ^= Integer.highestOneBit(value) ^ t;
                // Evaluates as reverseBytes(t) ^ t ^ (seed + check).
                h = Integer.reverseBytes(t) ^ t ^ seed + check;
            }
            acc -= (long) (Integer.rotateLeft(t, 9) ^ h ^ check) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read backwards; a piece ends when the low bit of the mixed
     * state is zero.
     */
    public String[] splitByHashAlt(String text) {
        int h = seed;
        Integer.reverse(h);
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int t = 251403845;
        for (int i = 0; i < length; i++) {
            int c = safe.charAt(length - 1 - i);
            int sum = h + t;
            h = h * c ^ h + h;
            switch ((sum ^ t) & 3) {
                case 0:
                    t -= sum & 0x321 ^ (sum | sum) ^ t - c;
                    break;
                case 1:
                    t ^= sum * sum - (t ^ h);
                    break;
                default:
                    break;
            }
            // t ^ t cancels, so mixed = lowestOneBit(h) ^ h, which is h with its lowest set bit
            // cleared.
            int mixed = t ^ t ^ (Integer.lowestOneBit(h) ^ h);
            if ((Integer.bitCount(h) ^ h) != t) t -= seed + h;
            else h += (mixed + h) * 629;
            sb.append((char) c);
            if (((Integer.rotateLeft(t, 31) + mixed ^ h) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Same output contract as hashMapEntries. The key text is not hashed here, so each suffix
     * depends on seed and on the entry's position in iteration order.
     */
    public Map<String, String> hashMapEntriesC(Map<String, String> map, String prefix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int base = 251404429;
        int check = reverseBytes ^ 0xefc208d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            check += (base | check) ^ base & 0x205;
            int tmp = check + base;
            h = h - ((h + check) * 349 ^ tmp) - (check ^ base);
            // (check * h) & 3 is 0 to 3, and each value has its own case.
            switch (check * h & 3) {
                case 0:
                    h ^= Integer.reverseBytes(base) ^ h;
                    break;
                case 1:
                    base = h + check;
                    break;
                case 2:
                    check ^= (h >>> (base & 0x1f)) - h * base;
                    break;
                case 3:
                    h += tmp * 535;
                    break;
                default:
                    h ^= check - h ^ base + base;
                    break;
            }
            int generatedKeyHash = Integer.rotateLeft(base, 10) ^ h ^ check;
            out.put(safePrefix + key + Integer.toHexString(generatedKeyHash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running totals with each packed term subtracted; t, h and check carry across positions.
     */
    public long[] mixLongs(int[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 251403717;
        int check = reverseBytes ^ 0xefc1dc5;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[length];
        long acc = 0;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int u = Integer.reverseBytes(check) ^ t;
            int w = u - (h + seed) * 29;
            if (w < t) {
                h ^= (Integer.bitCount(seed) ^ t) + (h << (w & 0x1f));
            } else {
                t ^= t - t;
            }
            int guard = 2;
            int sum;
            // Runs twice. h and w are fixed inside, so sum takes the same value both times and is
            // reused after the loop.
            do {
                sum = h + w;
                t = t - sum * 793 + ((h + h) * 943 + (w << (w & 0x1f)));
            } while (--guard > 0);
            t += sum * 603;
            check = w & 0x270 ^ (w | w) ^ seed + h;
            acc -= (long) (Integer.rotateLeft(t, 12) ^ h ^ check) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Creates a new MixHasher3 on every call and uses its mixSingle result as the base, which is
     * then scrambled with seed. value reaches the output only through that base.
     */
    public int mixWithDerived(int value) {
        int base = new MixHasher3().mixSingle(value);
        int h = seed ^ base;
        int t = Integer.reverse(h) ^ 0xefc214b;
        int u = h ^ (seed ^ t);
        int w = t + (t + u + (u ^ u));
        int check = w + (u * base ^ 251404619 * w);
        int guard = 4;
        // Four rounds, each deriving x from check and rotating u by the low five bits of x.
        do {
            int x = check - (251404619 - check);
            check = x + Integer.rotateRight(u, x & 0x1f);
        } while (--guard > 0);
        int y = u - Integer.rotateRight(u, 11);
        // The selector uses only constants, so the same case runs on every call.
        switch (Integer.rotateRight(251404619, 11) & 3) {
            case 0:
                y += (check + 251404619) * 981;
                break;
            case 1:
                check ^= ((0xefc214b | y) ^ 0x42) + (base + y) * 533;
                break;
            default: {
                int z = (seed | 0xefc214b) ^ 3;
                check = Integer.rotateLeft(check, y & 0x1f) + z;
                break;
            }
        }
        return Integer.rotateLeft(251404619, 20) - check ^ y;
    }

    /**
     * Folds up to 32 longs into a packed long; each long enters as its halves XORed, as in
     * Long.hashCode.
     */
    public long foldLongsFinal(long[] arr) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 251404361;
        int check = reverseBytes ^ 0xefc2049;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < length; i++) {
            long value = arr[i];
            int low = (int) (value ^ (value >>> 32));
            int loops = 3;
            while (loops-- > 0) {
                h -= h * t ^ ((check | h) ^ check & 0x26);
                t ^= (check + h) * 963;
            }
            // t - t is 0, so u equals check.
            int u = t - t ^ check;
            // low cancels in this sum, so h = u + t; the element reaches check through the shift
            // distance below.
            h = u + low + (t - low);
            check = u ^ (u >> (low & 0x1f) ^ u - t);
            for (int i2 = 0; i2 < 2; i2++) {
                check -= check + t;
            }
        }
        return (long) (Integer.rotateLeft(t, 25) ^ h ^ check) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed. value starts as a ^ b ^ seed, and two rounds then update value or
     * w depending on a rotation of x.
     */
    public int mixPairAlt(int a, int b) {
        int value = b ^ a ^ seed;
        int reverse = Integer.reverse(value);
        int t = 251404214;
        int check = reverse ^ 0xefc1fb6;
        // This recomputes check's own expression, so the test is whether check differs from the
        // constant that t started with.
        if ((Integer.reverse(value) ^ 0xefc1fb6) != 251404214) {
            value += 251404214 - a;
            t = 251404214 - ((251404214 + check) * 755 - ((seed | value) ^ value & 0x157));
        } else {
            check -= ((0xefc1fb6 | value) ^ 0x34) + 251403286;
        }
        int mixed = (Integer.reverseBytes(t) ^ value) - (seed + t) ^ t;
        int u = check ^ ((mixed | check) ^ mixed & 0x35c);
        int w = u - (Integer.reverse(u) ^ u);
        int x = Integer.reverseBytes(mixed) ^ value;
        int rounds = 2;
        do {
            // Two rounds, comparing the rotated x with rounds 2 and then 1.
            if (Integer.rotateRight(x, seed & 0x1f) == rounds) {
                value -= Integer.rotateRight(w, seed & 0x1f) + ((value | value) ^ value & 0x79);
            } else {
                w = seed * x + Integer.rotateRight(value, w & 0x1f);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(x, 10) ^ value ^ w;
    }

    /**
     * Generates min(max(count, 0), 64) packed longs, so a zero or negative count gives an empty
     * list. count is also XORed into the starting h, so the first element depends on count too.
     */
    public java.util.List<Long> listMixedLongs(int count) {
        int h = seed ^ count;
        int reverse = Integer.reverse(h);
        int check = 251403919;
        int t = reverse ^ 0xefc1e8f;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int maxCount = Math.min(64, Math.max(0, count));
        for (int i = 0; i < maxCount; i++) {
            int[] steps = new int[2];
            t = t + (h - check) ^ check >>> (seed & 0x1f);
            steps[0] = (seed + h) * 93;
            steps[1] = Integer.rotateRight(h, check & 0x1f);
            for (int loops = 0; loops < 2; loops++) {
                h ^= t - h - ((steps[loops] | t) ^ t & 0x368);
            }
            // lowestOneBit(i) brings in the position: 0 for i = 0 and 4 for i = 12.
            check = (check * h ^ t + t) - (seed + t - (Integer.lowestOneBit(i) ^ t));
            // Same packing as the folds: high half from the mixed words, low half the unsigned
            // bits of check.
            out.add((long) (Integer.rotateLeft(check, 30) + t ^ h) << 32 ^ check & 0xffffffffL);
        }
        return out;
    }
}
