/*
 * Computes fixed integer mixes of strings, ints, longs, doubles, byte arrays, int matrices and
 * string maps, and uses them to cut strings into pieces, fill histograms and buckets, rename map
 * keys, find matching indexes and sort mixed values. Each method copies the public seed and some
 * fixed constants into a few local int registers, walks any array or string input once while
 * updating those registers, and reads its result from them. No method here assigns seed or keeps
 * state between calls. Apart from the two methods that call HashMixer and MixHasher2, each result
 * depends only on the arguments and on seed at call time, so changing seed changes the outputs.
 * Many long results put a mixed value in the high 32 bits and the raw bits of h or acc in the low
 * 32 bits.
 */
package app.hash14;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash79.HashMixer;
import app.hash22.MixHasher2;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over strings, numbers and arrays.
 * Inputs are capped (64 chars, 32 elements, 16x16 matrices) before mixing.
 */
public final class Mixer {
    /**
     * Public and mutable: every method reads it at call time, so setting it between calls changes
     * what later calls return; no method in this class assigns it.
     */
    public int seed = 588_091;
    /**
     * Set only by the constructor and final, so it cannot change after construction.
     */
    public final long stamp;

    public Mixer() {
        stamp = 852123308L;
    }

    /**
     * Cuts the first 64 chars of s, in order, into consecutive pieces; a null s acts as empty and
     * yields an empty array. Joining the pieces gives back exactly that prefix, because each char
     * is appended once and the leftover run is flushed after the loop. Where the cuts fall depends
     * only on seed and the chars read so far.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852124036;
        int b = swapped ^ 0x32ca_6184;
        String x = (s == null) ? "" : s;
        // Only the first 64 chars are read, so a 100-char input gives pieces that join to its
        // first 64 chars.
        int n = Math.min(x.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            for (int k = 0; k < 2; k++) {
                // x ^ a equals a exactly when x is zero, so this branch runs whenever h is
                // nonzero.
                if ((h ^ a) != a) {
                    h -= Integer.rotateRight(a, b & 0x1f) - Integer.rotateLeft(b, c & 0x1f);
                } else {
                    b -= seed * a - (a - a);
                }
            }
            // Parses as h - ((h - a) ^ (b >> (a & 31))), because - and >> bind tighter than ^;
            // keep the grouping when editing.
            int mixed = h - (h - a ^ b >> (a & 0x1f));
            // & binds tighter than ^, so the last term is (mixed | c) ^ (mixed & 0x3e2).
            a -= (b >>> (seed & 0x1f)) - ((mixed | c) ^ mixed & 0x3e2);
            h = mixed ^ mixed - a;
            sb.append(c);
            // A cut follows this char when bits 1 and 2 of the mixed value are both zero; the test
            // runs after the append, so no piece is ever empty.
            if (((Integer.rotateLeft(h, 17) - b ^ a) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing run that never met the cut test; skipped when the last char already
        // closed a piece, so no empty string is added.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Works like splitChunks but reads the first 64 chars from the last one to the first, so the
     * pieces join to the reverse of that prefix; for "abc" they join to "cba". Returns a mutable
     * ArrayList, empty for null or empty input.
     */
    public List<String> splitChunksReversed(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852124111;
        int b = reversed ^ 0x32ca_61cf;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads the capped prefix backwards; with a 70-char string it starts
            // at index 63, not at the string's end.
            char c = x.charAt(n - 1 - i);
            int mixed = b - seed + (h & 0x123 ^ (h | h));
            int mode = (b ^ b) & 3;
            int rounds = 1;
            if (mode == 0) {
                mixed += b << (c & 0x1f) ^ Integer.rotateRight(a, mixed & 0x1f);
            } else if (mode == 1) {
                a += a ^ mixed;
            } else if (mode == 2) {
                b -= Integer.lowestOneBit(mixed) ^ a;
            } else {
                mixed = a ^ b;
            }
            a -= a + b - (b >> (mixed & 0x1f));
            h = Integer.rotateLeft(b, seed & 0x1f) ^ mixed;
            // Counts rounds down from 1, so the body runs once with next equal to 0; the break is
            // tested before the body, so a start of 0 or less would skip it.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (b * h >= a) {
                    a ^= (h >>> (seed & 0x1f)) + Integer.rotateRight(b, c & 0x1f);
                } else {
                    b += a * next;
                }
                rounds = next;
            }
            b ^= (a | h) ^ a & 0x36;
            sb.append(c);
            // Same cut test as splitChunks, applied to a 16-bit rotation of h.
            if (((Integer.rotateLeft(h, 16) - b ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Folds up to the first 64 chars of s, read from last to first, into one int, with extra xored
     * into the starting register; a null or empty s returns a value built from seed and extra
     * alone.
     */
    public int mixWithSeed(String s, int extra) {
        int a = extra ^ seed;
        int bits = Integer.bitCount(a);
        int h = 852124205;
        int b = bits ^ 0x32ca_622d;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            // Parses as b ^ ((b + c) * 41 + (highestOneBit(a) ^ b)), since * and + bind tighter
            // than ^.
            int mixed = b ^ (b + c) * 41 + (Integer.highestOneBit(a) ^ b);
            // Signed int compare of a's bit reversal xored with a against a itself; which branch
            // runs decides whether a and h change or only mixed is rebuilt.
            if ((Integer.reverse(a) ^ a) <= a) {
                h ^= h - a + Integer.rotateRight(mixed, h & 0x1f);
                a = Integer.rotateLeft(a, seed & 0x1f) + h * c;
            } else {
                mixed = (h + h) * 321 - (mixed + a) * 863;
            }

            b = mixed + (mixed - h - seed * a);
            a ^= (a ^ b) - (b >> (h & 0x1f));
            // The shift distance c & 31 uses only the char's low five bits, so 'a' (97) shifts a
            // left by 1.
            h = a << (c & 0x1f);
        }

        // The final rotation by 28 spreads the last h before it is xored with a and b.
        return Integer.rotateLeft(h, 28) ^ a ^ b;
    }

    /**
     * Digests up to 16 rows and 16 columns of m in row-major order into a long; rows past 16,
     * columns past 16 and null rows add nothing, and a null m returns the digest of the starting
     * registers. Rows may differ in length because each row's own length is capped.
     */
    public long digestMatrix(int[][] m) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852123638;
        int b = swapped ^ 0x32ca_5ff6;
        // A null m gives zero rows; the row count is capped before indexing, so m[r] stays in
        // range.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without touching any register, so a null row and an empty row
            // digest the same.
            if (m[r] == null) {
                continue;
            }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int mixed = a + (b ^ b);
                // Inside, + binds tighter than ^, so the rotation is xored with mixed + seed
                // before that group is multiplied by seed and subtracted from the shifted mixed
                // value.
                b = (mixed >> (mixed & 0x1f)) - (b ^ (Integer.rotateRight(mixed, seed & 0x1f) ^ mixed + seed)) * seed;
                for (int k = 0; k < 4; k++) {
                    int folded = mixed ^ (h & 0x2a3 ^ (h | seed) ^ Integer.rotateLeft(mixed, seed & 0x1f));
                    mixed = folded ^ (folded ^ h);
                }
                // Parses as (h >>> (seed & 31)) & 3, giving 0 to 3; values 2 and 3 both go to the
                // default branch.
                int branch = h >>> (seed & 0x1f) & 3;
                switch (branch) {
                    case 0:
                        b = Integer.reverseBytes(seed) ^ h ^ (v + b) * 375 ^ b;
                        break;
                    case 1:
                        h = seed + b - ((h | v) ^ h & 0x11a) ^ h;
                        break;
                    default:
                        h += Integer.bitCount(v) ^ mixed;
                        break;
                }

                a = mixed - (b - b);
            }
        }
        // Casting to long before the shift keeps all 32 bits in the high half; the low half is h
        // masked as unsigned, so the xor cannot sign-extend into the high bits.
        return ((long) (Integer.rotateLeft(h, 4) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * Walks the same capped cells as digestMatrix but reads each row from its last capped column
     * to its first, so {{1,2}} and {{2,1}} are mixed in opposite orders; null rows and a null m
     * are skipped the same way.
     */
    public long digestMatrixReversed(int[][] m) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852123896;
        int b = swapped ^ 0x32ca_60f8;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j reads back to front within the capped width; for a 20-wide row it
                // starts at column 15.
                int v = m[i][cols - 1 - j];
                int iter = 2;
                // The do-while runs its body twice, with iter equal to 2 and then 1, before --iter
                // reaches 0.
                do {
                    if (h + b == iter) {
                        b ^= b + a - (Integer.highestOneBit(v) ^ b);
                    } else {
                        h -= h << (seed & 0x1f);
                    }
                } while (--iter > 0);
                a += Integer.rotateLeft(h, b & 0x1f);
                int low = b ^ (Integer.lowestOneBit(seed) ^ h);
                if (low - low == 19) {
                    int shift = a & 0x1f;
                    int rotated = Integer.rotateLeft(h, shift) - (a >> shift);
                    a = rotated + (rotated >>> (seed & 0x1f));
                } else {
                    h ^= seed + low;
                }
                b = low + low * low;
            }
        }

        return ((long) (Integer.rotateLeft(h, 3) - b ^ a) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * Mixes up to the first 64 chars of s, in order, into one int, with seed2 xored into the
     * starting register; a null s acts as empty and returns a value built from seed and seed2
     * alone.
     */
    public int foldString(String s, int seed2) {
        int a = seed2 ^ seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852124193;
        int b = swapped ^ 0x32ca_6221;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            a += b ^ h;
            int mode = h + a;
            b = ((h | a) ^ h & 0x1cd) + mode - (c + a) * 51;
            // Subtraction binds tighter than ^, so this is (h - product) ^ ((b >> s) -
            // (bitCount(b) ^ b)), where product is h * a unless mode equals 11.
            h = h - (mode != 11 ? h * a : seed ^ a) ^ (b >> (seed & 0x1f)) - (Integer.bitCount(b) ^ b);
        }
        return Integer.rotateLeft(h, 7) ^ a ^ b;
    }

    /**
     * Reads up to the first 32 values of arr from last to first and files v ^ b under a key from 0
     * to 5 computed from the registers, so the lists hold xored forms rather than the inputs. The
     * LinkedHashMap keeps keys in the order they were first hit and each list keeps values in
     * processing order; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852123397;
        int b = swapped ^ 0x32ca_5f05;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // Parses as (b << (b & 31)) & 3, giving a case from 0 to 3.
            int branch = b << (b & 0x1f) & 3;
            switch (branch) {
                case 0:
                    a -= b ^ h ^ b - b;
                    break;
                case 1:
                    a += (a + b) * 995;
                    break;
                case 2:
                    b += h >> (seed & 0x1f);
                    break;
                case 3:
                    b += ((h | v) ^ h & 0x280) + (a >>> (seed & 0x1f));
                    break;
                default:
                    a -= (h >>> (h & 0x1f)) + (a - a);
                    break;
            }

            int square = h * h;
            int mixed = b ^ square - h * v;
            // Signed compare of h * h, which wraps on overflow and can be negative.
            if (square > a) {
                int rot = v & 0x1f;
                a = Integer.rotateRight(a, rot);
                mixed = a >>> rot ^ (a + h) * 971;
            } else {
                h += h ^ v;
            }
            int scaled = a - (a + a) * 73;
            int diff = mixed - (Integer.rotateRight(h, h & 0x1f) - Integer.rotateRight(scaled, mixed & 0x1f));
            int shift = v & 0x1f;
            a = scaled + (h >> shift ^ h * diff);
            b = diff - Integer.rotateLeft(a, shift);
            // Masking with 0x7FFF_FFFF clears the sign bit, so % 6 gives 0 to 5; without it a
            // negative value would give a negative key.
            int key = ((Integer.rotateLeft(h, 18) - b ^ a) & 0x7FFF_FFFF) % 6;
            // Creates a bucket's list on first use, so a key is present only when at least one
            // value landed in it.
            List<Integer> l = map.get(key);
            if (l == null) {
                l = new ArrayList<>();
                map.put(key, l);
            }

            l.add(v ^ b);
        }

        return map;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. The raw count, not the clamped one, is xored into the starting register, so counts 64
     * and 100 start from different registers even though both emit 64 values.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int swapped = Integer.reverseBytes(a);
        int h = 852123889;
        int b = swapped ^ 0x32ca_60f1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array each pass; the k loop folds the slots into h in order 0, 1,
            // 2.
            int[] parts = new int[3];
            // rev counts down from n - 1 to 0, so each position's mix also depends on the total
            // length n.
            int rev = n - 1 - i;
            int mixed = a ^ (b * h ^ Integer.rotateLeft(a, h & 0x1f));
            parts[0] = mixed << (mixed & 0x1f);
            parts[1] = Integer.bitCount(h) ^ b;
            parts[2] = b - rev;
            for (int k = 0; k < 3; k++) {
                h += b - parts[k] + (Integer.bitCount(seed) ^ h);
            }
            // highestOneBit keeps only h's top set bit: 0 when h is 0 and the sign bit when h is
            // negative.
            if ((Integer.highestOneBit(h) ^ b) <= b) {
                h = Integer.bitCount(rev) ^ b ^ Integer.highestOneBit(rev);
            } else {
                h = ((mixed | rev) ^ mixed & 0x350) - (mixed - seed);
            }

            a = ((h << (h & 0x1f)) - (h + b) * 137 >>> (b & 0x1f)) - (Integer.lowestOneBit(h) ^ b);
            // Packs the mixed value into the high 32 bits and h's unsigned bits into the low 32
            // bits.
            out.add(((long) (Integer.rotateLeft(h, 13) + b ^ a) << 32) ^ (h & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Mixes p and q with seed into one int; they first meet as q ^ p ^ seed, so swapping them
     * leaves link unchanged, and the only other use of p is highestOneBit(p) in spread, so a swap
     * changes the result only through that term.
     */
    public int combine(int p, int q) {
        int link = q ^ p ^ seed;
        int acc = Integer.bitCount(link) ^ 0x32ca_623c;
        int spread = 0x32ca_623c ^ (Integer.highestOneBit(p) ^ link);
        int rot = Integer.rotateLeft(link, spread & 0x1f) - link * link;
        Integer.highestOneBit(p);
        for (int i = 0; i < 3; i++) {
            // Three rounds accumulate into acc with wrapping multiplication, each reusing rot and
            // spread.
            acc += (rot + acc) * 895 - acc * spread;
        }
        int sum = spread + (seed + spread);
        int shifted = sum - (sum << (acc & 0x1f));
        // Rotating left by 31 equals rotating right by 1; then + binds tighter than ^, so acc is
        // added before rot is xored in.
        return Integer.rotateLeft(((shifted | acc) ^ shifted & 0x282) - (shifted & 0x153 ^ shifted), 31) + acc ^ rot;
    }

    /**
     * Splits the first 64 chars of s, in order, into pieces that join back to that prefix, cutting
     * after a char when the low three bits of the mixed value are all zero; returns an empty list
     * for null or empty s.
     */
    public List<String> splitOnMask(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852123844;
        int b = bits ^ 0x32ca_60c4;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            b ^= Integer.reverseBytes(b) ^ h ^ (b ^ c);
            int step = h + (h - h);
            a ^= a + step;
            Integer.rotateLeft(step, step & 0x1f);
            for (int j = 0; j < 4; j++) {
                a ^= step;
            }
            // h becomes a rotated left by a's own low five bits, so a's low bits set both the
            // value and the rotation.
            h = Integer.rotateLeft(a, a & 0x1f);

            sb.append(c);
            if (((Integer.rotateLeft(h, 17) ^ a ^ b) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Folds up to the first 32 longs, in order, into one long; null or empty input returns the
     * digest of the starting registers.
     */
    public long mixLongs(long[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852123399;
        int b = swapped ^ 0x32ca_5f07;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Parses as v ^ (v >>> 32); the int cast keeps the low 32 bits, the xor of the two
            // halves, so v = 0x0000_0001_0000_0002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int mixed = h ^ a + seed - (seed + a);
            for (int k = 0; k < 3; k++) {
                // Parses as mixed ^ ((a - seed) + (b >> (mixed & 31))); three rounds feed each
                // result into the next.
                int step = mixed ^ a - seed + (b >> (mixed & 0x1f));
                mixed = step + ((step | b) ^ step & 0x378);
            }
            int scaled = mixed >>> (a & 0x1f) ^ (seed + a) * 931;
            b ^= (Integer.lowestOneBit(folded) ^ a) + (Integer.highestOneBit(folded) ^ scaled);
            h = scaled + (a - scaled ^ scaled - b);
        }

        return ((long) (Integer.rotateLeft(h, 1) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * Counts up to the first 32 entries under keys formed from the trimmed string plus one or two
     * hex digits taken from the registers; a null entry counts as the empty string. The suffix
     * comes from the position in the walk, so equal strings at different positions can land under
     * different keys, and the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852124134;
        int b = reversed ^ 0x32ca_61e6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            b ^= b * a;
            for (int k = 0; k < 4; k++) {
                h ^= (Integer.highestOneBit(seed) ^ a) - (h + a);
            }

            int rotated = Integer.rotateLeft(b, h + b * b & 0x1f) - (Integer.reverse(seed) ^ b);
            h = rotated - ((rotated >>> (seed & 0x1f)) + (seed + b) * 963);
            // 0x1f & ... limits the suffix to 0 to 31, so toHexString gives "0" to "1f"; " ab " at
            // a step giving 26 becomes key "ab1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) - b ^ a));
            Integer prev = map.get(key);
            // Starts a key at 1 on first sight and increments it after, so the counts add up to
            // the number of entries read.
            map.put(key, (prev == null ? 1 : (prev + 1)));
        }

        return map;
    }

    /**
     * Runs one register update per entry for up to the first 32 entries and packs the registers
     * into a long; null or empty input returns the starting digest.
     */
    public long mixLongsAlt(long[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852124030;
        int b = reversed ^ 0x32ca_617e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            b += b - b;
            for (int k = 0; k < 2; k++) {
                a ^= b ^ b;
            }

            // Arithmetic shift of a by its own low five bits, which copies the sign bit in from
            // the left.
            h = a >> (a & 0x1f);
            for (int k = 0; k < 1; k++) {
                h += Integer.rotateLeft(b, b & 0x1f);
                b ^= seed * b ^ a + b;
            }
        }

        return ((long) (Integer.rotateLeft(h, 12) + b ^ a) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * Mixes one int with seed through three conditional rounds, one four-way branch and a final
     * fold; v also sets the final shift distance v & 31, so v = 33 shifts by 1.
     */
    public int scramble(int v) {
        int a = seed ^ v;
        int bits = Integer.bitCount(a);
        int h = 852123805;
        int b = bits ^ 0x32ca_609d;
        for (int i = 0; i < 3; i++) {
            // Parses as ((a | i) ^ (a & 0x3cb)) > i, a signed compare against the round number 0,
            // 1 or 2.
            if (((a | i) ^ a & 0x3cb) > i) {
                int product = b * v;
                h += product ^ product;
            } else {
                b = a - seed ^ h * a;
            }
        }
        {
            // (a ^ b) & 3 picks one of the four cases.
            int which = (a ^ b) & 3;
            switch (which) {
                case 0:
                    b = (seed ^ a) - (h - h);
                    break;
                case 1:
                    a -= (b + a) * 555 - (h + b);
                    break;
                case 2:
                    a ^= h;
                    break;
                case 3:
                    h -= b + a ^ ((seed | a) ^ a & 0x263);
                    break;
                default:
                    b += (h | b) ^ h & 0x1c3;
                    break;
            }

        }
        int shift = v & 0x1f;
        int mixed = h - a * a + (v ^ a) + (a >> shift);
        int tail = b + (h >> shift) - ((a >> (seed & 0x1f)) - (mixed >>> (a & 0x1f)));
        return Integer.rotateLeft(mixed, 19) ^ a ^ tail;
    }

    /**
     * Produces min(64, max(0, n)) longs, with the raw n xored into the starting register, so a
     * negative n gives an empty list.
     */
    public List<Long> expandLongs(int n) {
        int a = seed ^ n;
        int bits = Integer.bitCount(a);
        int h = 852123799;
        int b = bits ^ 0x32ca_6097;
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, n));
        for (int i = 0; i < N; i++) {
            int x = (b ^ b) + (a + h);
            for (int k = 0; k < 2; k++) {
                x ^= (b | x) ^ b & 0x121;
            }
            h -= h * x ^ x - b;
            int y = x - (h - x ^ b >>> (x & 0x1f));
            // Parses as rotateRight(y, i & 31) ^ (h + i) ^ y, so the index changes both the
            // rotation and the added term.
            a = Integer.rotateRight(y, i & 0x1f) ^ h + i ^ y;
            out.add(((long) (Integer.rotateLeft(h, 26) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL));
        }

        return out;
    }

    /**
     * Scans up to the first 32 values and returns the last index whose mixed value equals target,
     * or -1 when none does or arr is null. There is no early exit, so a later match replaces an
     * earlier one. target also seeds a, so the sequence compared depends on target as well.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = seed ^ target;
        int bits = Integer.bitCount(a);
        int h = 852123342;
        int b = bits ^ 0x32ca_5ece;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mixed;
            if (h * a >= 0x18) {
                b ^= (a >> (v & 0x1f)) - (a + a);
                mixed = h * b;
            } else {
                mixed = h - (h * b - (a ^ v));
            }

            int rotated = Integer.rotateRight(b, b & 0x1f);
            int shift = mixed & 0x1f;
            int diff = mixed - (Integer.rotateRight(a, shift) - Integer.rotateRight(a, shift));
            b = (rotated - (v + rotated) ^ diff) + ((diff | diff) ^ diff & 0x218);
            a = b >> (a & 0x1f);
            h = diff ^ ((a | a) ^ a & 0xa);
            // Compares the full 32-bit mix with target; recording i without breaking keeps the
            // last match.
            if ((Integer.rotateLeft(h, 17) ^ a ^ b) == target) {
                found = i;
            }

        }

        return found;
    }

    /**
     * Maps each of the first 64 chars of s, in order, to one printable char, so the output has the
     * capped length; null or empty s gives an empty string.
     */
    public String encodeString(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852123855;
        int b = bits ^ 0x32ca_60cf;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int step;
            if (h + h == 18) {
                a += ((b | a) ^ b & 0x74) + b * c;
                step = a - b;
            } else {
                step = b >> (h & 0x1f);
            }

            b ^= step ^ seed + step ^ b;
            int low = Integer.lowestOneBit(c) ^ b;
            h = low ^ (seed * b ^ b << (low & 0x1f));
            // Adds 32 to a six-bit value, so each code is in 32 to 95, space to underscore; a
            // six-bit value of 33 gives 65, which is 'A'.
            int code = 32 + ((Integer.rotateLeft(h, 27) + b ^ a) & 63);
            out.append((char) code);
        }

        return out.toString();
    }

    /**
     * Walks up to 16 by 16 cells in row-major order, skipping null rows, and packs a and b into
     * the high half of the returned long.
     */
    public long digestMatrixAlt(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x32ca_601e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) {
                continue;
            }

            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int shift = v & 0x1f;
                // shift is v & 31, so v = 35 shifts a left by 3.
                int x = b - (a << shift);
                int y = a * a ^ a - x ^ a;
                int iter = 2;
                do {
                    x = Integer.rotateRight(852123678, x & 0x1f)
                            ^ (seed ^ 0x32ca_601e) + (Integer.reverseBytes(iter) ^ 0x32ca_601e);
                } while (--iter > 0);

                b = y << shift;
                a = b + y - (v + 852123678) * 333 + y;
            }
        }

        return ((long) (Integer.rotateLeft(852123678, 3) ^ a ^ b) << 32) ^ (852123678 & 0xFFFF_FFFFL);
    }

    /**
     * Mixes p with seed through fixed derivations and three conditional rounds into one int.
     */
    public int scrambleInt(int p) {
        int a = seed ^ p;
        int b = Integer.reverseBytes(a) ^ 0x32ca_601b;
        int x = 852123675 - (a + 852123675) * 899;
        int y = b ^ (x >> (p & 0x1f)) + b * p;
        int z = a - ((Integer.reverseBytes(a) ^ a) - (seed + x));
        for (int k = 0; k < 3; k++) {
            // Parses as ((y | x) ^ (y & 0x1dc)) != z; the chosen branch updates z or x.
            if (((y | x) ^ y & 0x1dc) != z) {
                z -= (y + z) * 179 + x * z;
            } else {
                x -= y >> (k & 0x1f);
            }
        }

        // + binds tighter than ^, so the rotated value is x ^ ((z ^ p) + (x - p)).
        return Integer.rotateLeft(x ^ (z ^ p) + (x - p), 10) ^ z ^ y;
    }

    /**
     * Returns one long per value for up to the first 32 values, where entry i is the xor of the
     * per-element digests of values 0 to i; pref[i] ^ pref[i - 1] recovers element i's own digest.
     * Null input gives an empty array.
     */
    public long[] prefixHashes(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852123601;
        int b = bits ^ 0x32ca_5fd1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = h + ((a | b) ^ a & 0x2a5);
            a = x - (a + (b - seed + (a + a) * 19)) + (b + b);
            // Branches on the wrapping product (b + a) * 133 equalling a; only that branch lets v
            // change b and h.
            if ((b + a) * 133 == a) {
                b = b >> (a & 0x1f) ^ x - v;
                h = x ^ b;
            } else {
                h = x - (a + a) * 37;
            }

            acc ^= ((long) (Integer.rotateLeft(h, 24) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL);
            pref[i] = acc;
        }

        return pref;
    }

    /**
     * Derives a mixed int from p, q and seed, takes the gcd of |p| + (mixed & 255) + 1 and |q| +
     * 111, and xors that gcd with a further mix.
     */
    public long gcdMix(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.bitCount(x) ^ 0x32ca_60f5;
        int z = x + (x - 852123893 + ((x | y) ^ x & 0x284));
        for (int i = 0; i < 4; i++) {
            Integer.rotateRight(852123893, p & 0x1f);
            z = 0x32ca_60f5 ^ i;
        }

        int w = z ^ (0x32ca_60f5 ^ z) - Integer.rotateRight(z, 21);
        int mixed = w + (w * y + (Integer.reverseBytes(y) ^ y)) - (y * 237439854 - (237439854 + p) * 523);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps a
        // at least 1; for p = 0 and mixed & 255 = 10, a starts at 11.
        long a = Math.abs((long) p) + (mixed & 0xFF) + 1L;
        // 110 + 1 keeps b at least 111, so the loop runs at least once and never divides by zero.
        long b = Math.abs((long) q) + 110 + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long t = a;
            a = b;
            // Worked: a = 11, b = 111 becomes (111, 11), then (11, 1), then (1, 0), so the gcd is
            // 1.
            b = t % b;
        }

        // The int expression is sign-extended to long before the xor, so a negative mix sets all
        // high 32 bits of the small gcd.
        return a ^ (mixed ^ Integer.rotateLeft(237439854, 1) + y);
    }

    /**
     * Digests up to 16 by 16 cells in row-major order into a long, skipping null rows; each cell
     * runs four subtract-and-rotate rounds and then two passes with j equal to 1 and then 0.
     */
    public long digestMatrixThird(int[][] m) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852124278;
        int b = bits ^ 0x32ca_6276;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) {
                continue;
            }

            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = Integer.rotateRight(b, seed & 0x1f);
                for (int i = 0; i < 4; i++) {
                    // Parses as h -= ((h | v) ^ (h & 0x197)) + (t >>> (t & 31)).
                    h -= ((h | v) ^ h & 0x197) + (t >>> (t & 0x1f));
                    t ^= Integer.rotateLeft(a, h & 0x1f);
                }

                for (int j = 1; j >= 0; j--) {
                    t = Integer.rotateRight(h, v & 0x1f) - (seed + a);
                    // t << (j & 31) doubles t on the j = 1 pass and leaves it as is on the j = 0
                    // pass.
                    h += (Integer.highestOneBit(h) ^ h) - (t << (j & 0x1f));
                }

                int diff = t - v;
                b = diff - Integer.rotateLeft(h, diff & 0x1f);
            }
        }

        return ((long) (Integer.rotateLeft(h, 5) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * Counts up to the first 32 entries under keys of the trimmed string plus a hex suffix from 0
     * to 1f. Each string's hashCode feeds a, so a string also affects the suffixes of later
     * entries; a null entry uses hash 0 and the empty string as its key base.
     */
    public Map<String, Integer> countStringsHex(String[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852123985;
        int b = reversed ^ 0x32ca_6151;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = s == null ? 0 : s.hashCode();
            int product = a * b;
            // h - h - X groups as (h - h) - X, which is -X, so this adds X to h with wrapping.
            h -= h - h - (Integer.highestOneBit(product) ^ h);
            for (int j = 0; j < 3; j++) {
                int shift = b & 0x1f;
                h += Integer.rotateRight(h, shift) - (h >>> shift);
                b -= (product | b) ^ product & 0x363;
            }

            a = product ^ hv + h;
            // & 0x1f applies after the xor, giving 0 to 31, so the suffix is one or two hex
            // digits.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) ^ a ^ b) & 0x1f);
            Integer cnt = map.get(key);
            map.put(key, (cnt == null ? 1 : (cnt + 1)));
        }

        return map;
    }

    /**
     * Returns one byte per input byte for up to the first 32 bytes, each the low eight bits of a
     * mixed value; mask is xored into the starting register and null input gives an empty array.
     */
    public byte[] maskBytes(byte[] src, int mask) {
        int a = mask ^ seed;
        int reversed = Integer.reverse(a);
        int h = 852123357;
        int b = reversed ^ 0x32ca_5edd;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // v is a signed byte, so 0xFF enters the arithmetic as -1.
            byte v = src[i];
            int x = (b << (b & 0x1f)) - ((a | b) ^ b & 0x248);
            parts[0] = (x + v) * 111;
            parts[1] = h ^ h;
            parts[2] = seed * b;
            // The slots are folded into b in order 0, 1, 2, each xored with h and a byte-reversed
            // h.
            for (int k = 0; k < 3; k++) {
                int part = parts[k] ^ h;
                b = b ^ Integer.reverseBytes(h) ^ part;
            }
            h -= b - v;
            a = x ^ h - seed + seed * h;
            // The byte cast keeps only the low eight bits of (rotateLeft(h, 17) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(h, 17) + b ^ a);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals query, or -1 when
     * none does or arr is null; query also seeds a.
     */
    public int findIndex(int[] arr, int query) {
        int a = seed ^ query;
        int reversed = Integer.reverse(a);
        int h = 852123734;
        int b = reversed ^ 0x32ca_6056;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = b + (b - h) ^ Integer.reverseBytes(seed);
            // (v + h) & 3 gives 0 to 3; values 2 and 3 share the else branch.
            int mode = (v + h) & 3;
            if (mode == 0) {
                h = (h + x) * 555 ^ x - x;
            } else if (mode == 1) {
                a ^= a << (seed & 0x1f);
            } else {
                x -= x << (seed & 0x1f);
            }

            a -= Integer.rotateLeft(a, h & 0x1f) ^ (a ^ x);
            b = x ^ Integer.reverse(x) ^ (a ^ a);
            if ((Integer.rotateLeft(h, 29) ^ a ^ b) == query) {
                idx = i;
            }

        }

        return idx;
    }

    /**
     * Mixes each of the first 32 values into a new int, then insertion-sorts those mixed values,
     * not the inputs, ascending or largest first when descending is true. arr itself is only read;
     * null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852124047;
        int b = reversed ^ 0x32ca_618f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = h ^ b * b;
            int iter = 3;
            do {
                // The do-while runs three times, with iter 3, 2 and 1.
                if (x - seed <= b) {
                    a -= Integer.rotateLeft(a, v & 0x1f) - (b + b) * 799;
                } else {
                    b ^= a >>> (a & 0x1f);
                }
            } while (--iter > 0);
            int y = x - (b + b - (a >> (b & 0x1f))) + ((Integer.highestOneBit(a) ^ a) + (b - v));
            h = y + (((y | v) ^ y & 0x34d) + (b - y));
            a ^= b >> (v & 0x1f) ^ (Integer.lowestOneBit(h) ^ b);
            // Parses as (rotateLeft(h, 19) + b) ^ a.
            out[i] = Integer.rotateLeft(h, 19) + b ^ a;
        }

        // insertion sort, largest first when descending
        int[] arr2 = out;
        int m = arr2.length;
        // arr2 is the same array as out, so the sort works in place. Each pass lifts key and
        // shifts larger (or, descending, smaller) earlier elements one slot right; [3, 1, 2]
        // ascending becomes [1, 3, 2] after i2 = 1 and [1, 2, 3] after i2 = 2.
        for (int i2 = 1; i2 < m; i2++) {
            final int key = arr2[i2];
            int j;
            for (j = i2 - 1; j >= 0; j--) {
                // Strict comparison stops at equal values, so equal elements keep their relative
                // order.
                if (descending ? arr2[j] < key : arr2[j] > key) {
                    arr2[j + 1] = arr2[j];
                } else {
                    break;
                }
            }

            // j ends one slot before the insertion point, or at -1 when key goes to the front.
            arr2[j + 1] = key;
        }

        return arr2;
    }

    /**
     * Returns running sums: entry i is the wrapping long sum of the per-element digests of values
     * 0 to i, for up to the first 32 values; pref[i] - pref[i - 1] recovers element i's digest.
     */
    public long[] cumulativeLongs(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852123809;
        int b = bits ^ 0x32ca_60a1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = b + ((b + b) * 809 - a * b);
            int swapped = Integer.reverseBytes(h) ^ a;
            int sum = base + v;
            h += swapped ^ sum * 511;
            for (int k = 0; k < 2; k++) {
                int step = a ^ base * v - (h << (a & 0x1f));
                a = step - (h ^ step);
            }

            int diff = base - (sum * 229 + (a + v));
            int mixed = diff + ((diff + a) * 169 ^ (h ^ diff));
            b = (mixed & 0x385 ^ (mixed | a)) - v * a;
            // Long addition wraps silently on overflow, so the sums stay consistent modulo 2^64.
            acc += ((long) (Integer.rotateLeft(h, 11) - b ^ a) << 32) ^ (h & 0xFFFF_FFFFL);
            pref[i] = acc;
        }

        return pref;
    }

    /**
     * Digests up to 16 by 16 cells into a long, reading each capped row from its last column to
     * its first and skipping null rows.
     */
    public long digestRows(int[][] m) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852123797;
        int b = reversed ^ 0x32ca_6095;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) {
                continue;
            }

            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][(cols - 1) - c];
                // Compares the byte-reversed cell xored with h against b; when they differ, b is
                // only multiplied by h.
                if ((Integer.reverseBytes(v) ^ h) == b) {
                    b ^= v + b ^ h * b;
                    h -= (a + b) * 173;
                } else {
                    b *= h;
                }

                int t = h + (((b | h) ^ b & 0x192) - (seed ^ b));
                // k runs 3, 2, 1, 0, so each pass subtracts a smaller multiple of b from the term
                // added to a.
                for (int k = 3; k >= 0; k--) {
                    t -= b >> (b & 0x1f);
                    a += (a ^ t) - b * k;
                }

                int mixed = t ^ a * t;
                h = Integer.rotateLeft(mixed + (b - a - (mixed ^ a)), a & 0x1f);
            }
        }

        return ((long) (Integer.rotateLeft(h, 24) + b ^ a) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * Returns the last index among the first 32 values whose mix equals query, or -1 when none
     * does or arr is null; query also seeds a.
     */
    public int findLastMatch(int[] arr, int query) {
        int a = seed ^ query;
        Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int h = 852123467;
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int iter = 3;
            int doubled;
            do {
                // Each pass sets doubled to 2h and then h to h + h + 2h, so h is multiplied by 4
                // per pass and by 64 over the three passes, with wrapping; doubled ends as twice
                // the h before the last pass.
                doubled = h + h;
                h += h + doubled;
            } while (--iter > 0);

            // The value enters only here, through its own term and the shift a >>> (v & 31).
            a = (doubled >> (seed & 0x1f)) + (a + (a >>> (v & 0x1f)) - v) - h;
            // Parses as (rotateLeft(h, 23) + doubled) ^ a.
            if ((Integer.rotateLeft(h, 23) + doubled ^ a) == query) {
                last = i;
            }

        }

        return last;
    }

    /**
     * Returns xor-prefix digests for up to the first 32 values, like prefixHashes but with a
     * different per-element mix; entry i xored with entry i - 1 gives element i's digest.
     */
    public long[] prefixLongs(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852123347;
        int b = reversed ^ 0x32ca_5ed3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rotated = Integer.rotateRight(a, a & 0x1f);
            int x = b - (rotated - (b + seed) * 837);
            int y = x ^ ((h | x) ^ h & 0x3a3);
            b = y - (((y | seed) ^ y & 0x39f) - (y + v) * 567);
            a = a + h ^ ((v | h) ^ h & 0x2bb);
            int t = 2;
            // Runs twice, with t equal to 2 and then 1, each time comparing the wrapping product h
            // * t with b.
            do {
                if (h * t < b) {
                    a ^= Integer.rotateRight(h, h & 0x1f);
                } else {
                    h = (b ^ t) - (h + seed);
                }

            } while (--t > 0);

            acc ^= ((long) (Integer.rotateLeft(h, 25) + b ^ a) << 32) ^ (h & 0xFFFF_FFFFL);
            pref[i] = acc;
        }

        return pref;
    }

    /**
     * Splits the first 64 chars of s, in order, into pieces that join back to that prefix, cutting
     * after a char whenever bit 0 of the mixed value is zero; null or empty s gives an empty
     * array.
     */
    public String[] splitAlternate(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852123484;
        int b = bits ^ 0x32ca_5f5c;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            a ^= (seed | h) ^ h & 0x16e;
            // Three rounds alternately feed b into h and a rotation of h into b.
            for (int t = 0; t < 3; t++) {
                h += (seed | b) ^ b & 0x3b4;
                b += Integer.rotateRight(h, b & 0x1f);
            }

            b += (h + h) * 817 - ((a | h) ^ a & 0x103);
            int mode = (b ^ b) & 3;
            if (mode == 0) {
                a += b - b + h * c;
            } else if (mode == 1) {
                h += c;
            } else {
                a ^= (h >>> (h & 0x1f)) + ((seed | b) ^ b & 0x329);
            }

            h ^= (a + h) * 469 ^ (Integer.highestOneBit(a) ^ a);
            sb.append(c);
            // Only bit 0 is tested, so a piece can be a single char.
            if (((Integer.rotateLeft(h, 22) - b ^ a) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scrambles tweak with a new HashMixer, xors the result with seed, and mixes it through one of
     * four register updates and a final fold; the result depends on HashMixer.scrambleSingle as
     * well as on seed.
     */
    public int mixWithHelper(int tweak) {
        HashMixer hm = new HashMixer();
        int scrambled = hm.scrambleSingle(tweak);
        int a = seed ^ scrambled;
        int reversed = Integer.reverse(a);
        int h = 852123413;
        int b = reversed ^ 0x32ca_5f15;
        // Xoring b with its lowest set bit clears that bit before bits 0 and 1 are taken; for b =
        // 6 (binary 110) this gives 4 & 3 = 0.
        int mode = (Integer.lowestOneBit(b) ^ b) & 3;
        if (mode == 0) {
            b -= a - b;
        } else if (mode == 1) {
            b += (b + b) * 621 ^ (Integer.reverseBytes(b) ^ a);
        } else if (mode == 2) {
            b = 0x32ca_5f15 ^ a;
        } else if (mode == 3) {
            h = 852123413 + ((852123413 + scrambled) * 69 - (seed + a));
        } else {
            h = (b + scrambled) * 507;
        }

        int x = a + (Integer.reverseBytes(a) ^ a);
        int y = h + ((h + x) * 565 - Integer.rotateRight(x, b & 0x1f));
        int z = y - ((y ^ x) - ((x | y) ^ x & 0x84));
        return Integer.rotateLeft(z - ((scrambled + b) * 147 ^ b << (z & 0x1f)), 21) + b ^ x;
    }

    /**
     * Maps the first 64 chars of s, read from last to first, to printable chars in 32 to 95, so
     * output position 0 encodes the last char of the capped prefix.
     */
    public String encodeAscii(String s) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852124267;
        int b = swapped ^ 0x32ca_626b;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt((n - 1 - i));
            int t = b + ((h ^ h) + (b - c));
            int next;
            // Signed compare; bitCount(seed) is 0 to 32, so the left side is a with some of its
            // low six bits flipped.
            if ((Integer.bitCount(seed) ^ a) < h) {
                h ^= (Integer.reverse(h) ^ t) + (h >> (a & 0x1f));
                int shift = t & 0x1f;
                int rotated = Integer.rotateLeft(a, shift);
                next = a + (Integer.rotateRight(h, shift) ^ rotated);
            } else {
                next = t * h - (a ^ h);
            }

            b = t ^ (t ^ h);
            int mixed = next + (Integer.reverse(seed) ^ h);
            a = mixed ^ mixed >>> (seed & 0x1f);
            // A six-bit value plus 32 keeps each output char printable.
            int code = 32 + ((Integer.rotateLeft(h, 7) + b ^ a) & 63);
            out.append((char) code);
        }

        return out.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |b| + 1, with
     * the registers fed by the low 32 bits of each value's bit pattern; null input gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] src) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852124099;
        int b = bits ^ 0x32ca_61c3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern, which are zero for
            // values such as 1.0 or 0.5.
            int lo = (int) Double.doubleToLongBits(src[i]);
            int x = b - (h - b ^ (b ^ a));
            int shift = a & 0x1f;
            int y = h - Integer.rotateRight(h, shift);
            h = Integer.rotateRight(y - (x - y), seed & 0x1f);
            int iter = 2;
            do {
                if (Integer.rotateLeft(h, shift) <= iter) {
                    h >>= lo & 0x1f;
                } else {
                    x -= x + x;
                }
            } while (--iter > 0);
            b = x - (h - a);
            Integer.reverse(seed);
            for (int k = 0; k < 2; k++) {
                b += a - b;
            }
            // & 0x7f gives 0 to 127, so the factor is 1 to 128, and |b| + 1 is at least 1, so the
            // divisor is never zero; a zero input stays zero and NaN stays NaN.
            out[i] = src[i] * (((Integer.rotateLeft(h, 27) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, with the raw count xored into the starting register
     * and the index i fed into b and h on each pass.
     */
    public List<Long> generateLongsAlternate(int count) {
        int a = seed ^ count;
        int swapped = Integer.reverseBytes(a);
        int h = 852124024;
        int b = swapped ^ 0x32ca_6178;
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, count));
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < 2; j++) {
                // Two passes; the signed compare of a wrapping product with h picks which register
                // changes.
                if ((seed + b) * 57 < h) {
                    b = h ^ i ^ a - a;
                } else {
                    h += (a ^ b) - (a + a);
                }

            }

            b += ((a | b) ^ a & 0x31d) - (b - h);
            int g = h - (((b | a) ^ b & 0x3ab) - (b + i));
            h = g + ((seed | a) ^ a & 0x30d ^ g + i);
            out.add(((long) (Integer.rotateLeft(h, 1) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL));
        }

        return out;
    }

    /**
     * Maps each of the first 32 values to one mixed int at the same position, carrying registers
     * from one element to the next, so an output can depend on earlier inputs too; null gives an
     * empty array.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852124097;
        int b = swapped ^ 0x32ca_61c1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h = (h + (h + b - Integer.rotateRight(a, seed & 0x1f)) ^ a ^ (b ^ v)) + seed * a;
            int t = b - (b * b - (a ^ b));
            int j = 3;
            // Runs three times; each pass adds h ^ v into h and a bit reversal of h into a.
            do {
                h += h ^ v;
                a += Integer.reverse(h) ^ t;
            } while (--j > 0);

            b = t ^ (Integer.reverse(seed) ^ h ^ h * h);
            out[i] = Integer.rotateLeft(h, 2) - b ^ a;
        }

        return out;
    }

    // 1) scramble int array (at most 32 elements)
    public int[] scrambleInts(int[] arr) {
        int mix = seed;
        int acc = 584151566;
        int key = Integer.bitCount(mix) ^ 0x22D1720E;
        // Output length is the capped input length, and a null arr gives length 0, so the loop
        // never reads it.
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i=0;i<out.length;i++) {
            int val = arr[i];
            // Parses as key - ((key | mix) ^ (key & 0x80)).
            int t = key - ((key | mix) ^ key & 0x80);
            acc += (t >> (val & 31)) - (mix + mix);
            key = t ^ (Integer.lowestOneBit(mix) ^ t);
            for (int j = 0; j < 3; j++) {
                // Signed compare against the round number. acc -= highestOneBit(acc) ^ acc leaves
                // only acc's top set bit, so 13 (binary 1101) becomes 8.
                if ((mix ^ acc) > j) { acc -= Integer.highestOneBit(acc) ^ acc; }
                else { acc ^= acc - j; }
            }
            // Parses as (rotateLeft(acc, 21) + key) ^ mix.
            out[i] = Integer.rotateLeft(acc, 21) + key ^ mix;
        }
        return out;
    }

    // 2) scramble double array (at most 32 elements)
    public double[] scrambleDoubles(double[] arr) {
        // acc is the only register carried between elements; each value's low 32 bits, h, drive
        // its update.
        int acc = Integer.reverse(seed) ^ 0x22D173D5;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i=0;i<out.length;i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int h = (int)bits;
            int t = 584152021 - acc + (acc + 584152021) * 857;
            int j=0; while(j<4) { acc = 584152021 * h; j++; }
            int u = t - 584152021 ^ acc + 584152021 ^ t;
            acc -= Integer.rotateLeft(acc, seed & 31) ^ (Integer.highestOneBit(584152021) ^ u);
            // Factor from 1 to 128 over |acc| + 1, which is at least 1, so the divisor is never
            // zero.
            out[i] = arr[i] * (((u ^ Integer.rotateLeft(584152021, 29) ^ acc) & 127) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // 3) transform double array (at most 32 elements)
    public double[] transformDoubles(double[] arr) {
        // Uses the same scaling shape as scrambleDoubles but divides by |key| + 1, with mix, acc
        // and key all carried between elements.
        int mix = seed;
        int acc = 584151744;
        int key = Integer.bitCount(mix) ^ 0x22D172C0;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i=0;i<out.length;i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int h = (int)bits;
            // Parses as acc ^ (key + key).
            int t = acc ^ key + key;
            for (int k=0;k<2;k++) { t ^= t * key + (t - seed); }
            // Signed compare; h, the value's low 32 bits, is used only in this branch, where it
            // moves mix and key.
            if ((seed ^ t) > mix) {
                mix = (Integer.reverseBytes(t) ^ key) - ((t | h) ^ t & 0x169);
                int u = h + key;
                key += u + u;
            } else {
                t = mix - t;
            }
            mix += (key | mix) ^ key & 0x36C;
            acc = t + (key * seed - Integer.rotateRight(t, seed & 31));
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 19) ^ mix ^ key) & 127) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 4) mix integer once
    public int mixInt(int x) {
        // Starts from MixHasher2's mix of x xored with seed, so the result also depends on that
        // class; a new MixHasher2 is made on each call.
        int mixed = new MixHasher2().mixInt(x) ^ seed;
        int b = 0x22D17255 ^ Integer.bitCount(mixed);
        int diff = 1168303274 - b;
        int sq = diff * diff;
        int a = (mixed + sq) * 959;
        for (int j = 0; j < 3; j++) {
            // Parses as a += (b - seed) ^ (a + b).
            a += b - seed ^ a + b;
            b ^= (seed | b) ^ b & 0x3E3 ^ sq >>> (a & 31);
        }
        int t = b + a;
        int u = (sq + a) * 703 ^ t;
        for (int j = 0; j < 4; j++) {
            // a and t do not change inside this loop, so each pass sets u to the same value.
            u = (seed + a) * 481 ^ Integer.rotateLeft(a, a & 31) - t * 973;
        }
        // Parses as a ^ (rotateLeft(u, 5) + b).
        return a ^ Integer.rotateLeft(u, 5) + b;
    }

    // 5) find the last index whose mixed hash equals needle
    public int findHashIndex(int[] arr, int needle) {
        // needle seeds a, so the mixed sequence compared depends on the target as well as on seed.
        int a = seed ^ needle;
        int reversed = Integer.reverseBytes(a);
        int acc = 584151972;
        int b = reversed ^ 0x22D173A4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;
        for (int i=0;i<n;i++) {
            int val = arr[i];
            int t = Integer.reverse(a) ^ b;
            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(t, b & 31);
                // t and b stay fixed here, so with j = 0 and then 1, acc ends as (t << 1) + (b ^
                // t).
                acc = (t << (j & 31)) + (b ^ t);
            }
            int twice = acc + acc;
            int u = b + twice * 383;
            a = twice * 809 - (seed ^ acc);
            b = u - (a + u) * 159;
            // A later match replaces an earlier one, giving the last matching index or -1.
            if ((Integer.rotateLeft(acc, 16) ^ a ^ b) == needle) { foundIndex = i; }
        }
        return foundIndex;
    }

    // ===== String ops =====

    // 6) char histogram (14 bins, at most 64 chars)
    public int[] histogramChars(String s) {
        // m caps the scan at 64 chars.
        int m = 0x40;
        int mix = seed;
        int acc = 584151593;
        int key = Integer.reverse(mix) ^ 0x22D17229;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), m);
        // Fourteen bins; each char adds (key & 3) + 1, one to four, so for n chars read the bin
        // totals sum to between n and 4n.
        int[] counts = new int[14];
        for (int i=0;i<maxLen;i++) {
            char ch = s.charAt(i);
            if ((mix + acc) * 87 < 0) { acc += key - mix + (Integer.reverse(mix) ^ acc); }
            else { mix ^= key - key; }
            acc ^= (mix ^ key) - ((ch | mix) ^ mix & 0x37A);
            Integer.rotateRight(acc, seed & 31);
            for (int j = 0; j < 2; j++) { key ^= mix - mix; }
            key += key - acc;
            mix += (acc + mix) * 249;
            // The sign bit is cleared before % 14, so the bin index is 0 to 13.
            counts[((Integer.rotateLeft(acc, 5) + key ^ mix) & 0x7FFFFFFF) % 14] += (key & 3) + 1;
        }
        return counts;
    }

    // 8) split the reversed string into tokens by a different predicate
    public String[] splitTokens(String s) {
        int m = 0x40;
        int mix = seed;
        int acc = 584151126;
        int key = Integer.bitCount(mix) ^ 0x22D17056;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), m);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<maxLen;i++) {
            // Reads the first 64 chars from index maxLen - 1 down to 0, so for a 70-char string it
            // starts at index 63 and the pieces join to the reverse of that prefix.
            char ch = s.charAt(maxLen - 1 - i);
            key ^= acc - mix;
            int t = acc + (((key | key) ^ key & 0x151) + mix * ch);
            int u = t - ((key + mix) * 265 - (seed + t) * 11);
            for (int j = 0; j < 4; j++) {
                // Four passes; each either grows key by a term built from u or subtracts the pass
                // number 0 to 3.
                if (((key | u) ^ key & 0x1A9) > mix) { key += ((u | mix) ^ u & 0x11B) + Integer.rotateLeft(u, u & 31); }
                else { key -= j; }
            }
            int w;
            // Signed compare of the wrapping product u * mix with 16 decides whether key is also
            // rotated by its own low bits.
            if (u * mix > 16) {
                w = u & 0x94 ^ (u | ch);
                key = Integer.rotateLeft(key, key & 31) + (key >>> (w & 31));
            } else {
                w = u & 0x94 ^ (u | ch);
            }
            acc = w ^ (w + key) * 41;
            cur.append(ch);
            // Only bit 0 is tested, so a piece can be a single char.
            boolean splitHere = ((Integer.rotateLeft(acc, 16) - key ^ mix) & 1) == 0;
            if (splitHere) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing run; empty or null input gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    // 9) split the reversed string into segments using different mask rules
    public String[] splitSegments(String s) {
        int m = 0x40;
        int mix = seed;
        int acc = 584151177;
        int key = Integer.bitCount(mix) ^ 0x22D17089;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), m);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<maxLen;i++) {
            // Same reversed walk of the first 64 chars as splitTokens, but a cut needs the low
            // three bits of the mixed value to be zero.
            char ch = s.charAt(maxLen - 1 - i);
            // j runs 2, 1, 0; the compare of a wrapping product with acc picks whether mix or acc
            // changes.
            for (int j = 2; j >= 0; j--) {
                if ((key + key) * 763 != acc) { mix ^= (seed | mix) ^ mix & 0xC9; }
                else { acc += key + j ^ key >>> (seed & 31); }
            }
            key -= key << (acc & 31) ^ ((key | key) ^ key & 0x3C3);
            int rot = Integer.rotateRight(acc, key & 31);
            int t = rot - (mix - seed);
            int u = mix ^ mix - ch;
            acc = t ^ ((t | u) ^ t & 0x2A6);
            mix = u - (seed + acc - key * key);
            cur.append(ch);
            boolean split = ((Integer.rotateLeft(acc, 18) ^ mix ^ key) & 7) == 0;
            if (split) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // 10) hash long values (at most 32)
    public long hashLongs(long[] arr) {
        // Folds up to the first 32 longs, each reduced to the xor of its halves, into a long; null
        // or empty input returns the starting digest.
        int mix = seed;
        int acc = 584151692;
        int key = Integer.reverseBytes(mix) ^ 0x22D1728C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i=0;i<n;i++) {
            long v = arr[i];
            int h = (int)(v ^ (v >>> 32));
            for (int j = 3; j >= 0; j--) {
                mix ^= acc + key ^ (seed ^ mix);
                // j enters only through reverseBytes(j), which moves it into the top byte:
                // reverseBytes(3) is 0x03000000.
                acc ^= (key + mix) * 941 - (Integer.reverseBytes(j) ^ key);
            }
            mix = mix + ((acc | acc) ^ acc & 0x387) ^ acc ^ acc * h ^ acc - h + (key - h);
            acc ^= mix;
            for (int j = 0; j < 3; j++) { key ^= (mix + key) * 65; }
            key ^= ((acc | mix) ^ acc & 0x38D) + (acc ^ acc);
        }
        // The cast binds before <<, and & before ^, so this is ((long) x << 32) ^ (acc &
        // 0xFFFFFFFFL): high half from the mix, low half from acc.
        return (long) (Integer.rotateLeft(acc, 4) ^ mix ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 11) hash matrix (at most 16 x 16)
    public long hashMatrix(int[][] mtx) {
        // Walks up to 16 by 16 cells in row-major order, skipping null rows, and returns a long
        // whose low half is acc.
        int mix = seed;
        int acc = 584151867;
        int key = Integer.reverseBytes(mix) ^ 0x22D1733B;
        int rows = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i=0;i<rows;i++) {
            int[] row = mtx[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j=0;j<cols;j++) {
                int v = mtx[i][j];
                acc += acc - key + (mix >>> (mix & 31));
                // Parses as ((acc + seed) * 711) & 3; the value 3 is handled by the default
                // branch.
                switch ((acc + seed) * 711 & 3) {
                    case 0: acc -= seed * acc + mix * v; break;
                    case 1: acc += (mix + key) * 735; break;
                    case 2: acc += (mix + acc) * 541; break;
                    default: mix -= (mix ^ key) - (Integer.bitCount(seed) ^ acc); break;
                }
                int t = mix - ((Integer.reverseBytes(acc) ^ mix) - (Integer.reverse(v) ^ key));
                int u = t ^ acc - v + Integer.rotateLeft(t, seed & 31);
                // k runs 3 down to 0 and enters only through u | k in the compare.
                for (int k = 3; k >= 0; k--) {
                    if (((u | k) ^ u & 0x271) > key) { u += (acc ^ key) - (acc + u) * 305; }
                    else { u -= acc + key - (u - u); }
                }
                int w = u ^ u - v;
                mix = w ^ (v ^ w);
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) - key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 12) matrix hash (rows read back to front)
    public long hashMatrixAlt(int[][] mtx) {
        // Same walk as hashMatrix, but each capped row is read from its last column to its first.
        int mix = seed;
        int acc = 584151620;
        int key = Integer.reverseBytes(mix) ^ 0x22D17244;
        int rows = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i=0;i<rows;i++) {
            int[] row = mtx[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j=0;j<cols;j++) {
                int v = mtx[i][cols - 1 - j];
                int t = key + mix;
                acc = t ^ ((t | t) ^ t & 0x2EA);
                int u = key + key * acc;
                int w = u ^ acc + v - (u + u) * 867;
                int next;
                // Parses as ((mix | v) ^ (mix & 0x1F0)) > acc, a signed compare.
                if (((mix | v) ^ mix & 0x1F0) > acc) {
                    acc += w >> (w & 31);
                    next = w * seed;
                } else {
                    next = w + (Integer.reverse(v) ^ w);
                }
                key = next + (((next | next) ^ next & 0x19F) + (Integer.highestOneBit(v) ^ next));
                mix ^= (key | acc) ^ key & 7 ^ acc - acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) + key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 13) bytes: mask-based scramble (at most 32 bytes)
    public byte[] scrambleBytes(byte[] key, int salt) {
        // Produces one byte per input byte for up to the first 32 bytes, with salt xored with seed
        // to start s; null input gives an empty array.
        int s = salt ^ seed;
        int acc = 584151979;
        int b = Integer.reverseBytes(s) ^ 0x22D173AB;
        byte[] out = new byte[key == null ? 0 : Math.min(key.length, 32)];
        for (int i=0;i<out.length;i++) {
            // key[i] is sign-extended before & 31, but the mask still gives 0 to 31.
            int h = s + (Integer.rotateLeft(s, key[i] & 31) ^ (seed + acc) * 151);
            b += (acc | acc) ^ acc & 0x6F;
            int j=0; while(j<2) { h ^= b - b; acc -= (b | acc) ^ b & 0x119; j++; }
            int t = h ^ (b >> (acc & 31)) - (Integer.bitCount(seed) ^ b);
            s = t - ((Integer.reverseBytes(t) ^ b) - (Integer.bitCount(acc) ^ b));
            // Two passes; the signed compare of acc + b with s either folds acc with its own shift
            // and bit count or replaces it with a rotation of s.
            int j2=0; while(j2<2) { if (acc + b < s) { acc ^= acc >> (acc & 31) ^ (Integer.bitCount(acc) ^ s); } else { acc = Integer.rotateRight(s, s & 31); } j2++; }
            // The byte cast keeps the low eight bits of the xor.
            out[i] = (byte)(Integer.rotateLeft(acc, 25) ^ s ^ b);
        }
        return out;
    }

    // 14) bytes: transform (at most 32 bytes)
    public byte[] transformBytes(byte[] key, int salt) {
        // Produces one byte per input byte for up to the first 32 bytes; salt xored with seed
        // starts s, which is carried between bytes with acc and b.
        int s = salt ^ seed;
        int acc = 584152001;
        int b = Integer.bitCount(s) ^ 0x22D173C1;
        byte[] out = new byte[key == null ? 0 : Math.min(key.length, 32)];
        for (int i=0;i<out.length;i++) {
            // k is the signed byte widened to int, so byte 0x80 gives -128.
            int k = key[i];
            int rot = Integer.rotateRight(b, s & 31);
            // j runs 3 down to 0; reverseBytes(j) puts j in the top byte of the term added to s.
            for (int j = 3; j >= 0; j--) {
                if (acc - seed == 15) { rot = rot + rot - ((rot | s) ^ s & 0x2A4); }
                else { s += (Integer.reverseBytes(j) ^ s) + (rot + rot); }
            }
            s += seed;
            b = acc - acc - (acc ^ k);
            acc += (s + k) * 621 - (s << (seed & 31));
            int t;
            // Parses as (acc - k) & 3; cases 0 and 1 fold t into b, case 2 changes only s, and the
            // value 3 goes to the default branch.
            switch (acc - k & 3) {
                case 0: t = s - k - ((acc | acc) ^ acc & 0xA2); b = t ^ b; break;
                case 1: b += acc; t = s ^ acc; b = t ^ b; break;
                case 2: s ^= seed + s ^ b >> (b & 31); break;
                default: b = (s + seed) * 721 - (acc - seed); break;
            }
            out[i] = (byte)(Integer.rotateLeft(acc, 11) + b ^ s);
        }
        return out;
    }

    // ===== Map key/value transforms =====

    // 16) hash map keys
    public Map<String,String> hashKeys(Map<String,String> in, String prefix) {
        // Copies each entry, in the input's iteration order, into a new LinkedHashMap keyed by
        // prefix + key + a hex mix, with the value turned into a string; a null map gives an empty
        // map and a null prefix acts as empty.
        int mix = seed;
        int acc = 584151865;
        int key = Integer.bitCount(mix) ^ 0x22D17339;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so that text's hashCode is mixed;
            // values get the same treatment when stored.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            if (mix + acc < 0) {
                int high = Integer.highestOneBit(key) ^ key;
                acc = acc - seed ^ high;
            } else {
                key -= acc - seed - (key >>> (mix & 31));
            }
            int scaled = seed * key;
            int shift = acc & 31;
            int t = mix - (scaled ^ Integer.rotateLeft(mix, shift));
            int u = key - (key - key);
            int w = u + (h ^ u);
            mix = t ^ w - seed + Integer.rotateRight(acc, shift);
            key = (w + w) * 515 ^ (mix + acc) * 975;
            // toHexString prints the mixed int as unsigned hex without leading zeros, one to eight
            // digits.
            String hk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 30) - key ^ mix);
            // If two entries build the same key, put keeps the first entry's position and stores
            // the later value.
            out.put(hk, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 17) hash map keys (different routine)
    public Map<String,String> hashValues(Map<String,String> in, String prefix) {
        // Rewrites keys as prefix + key + hex suffix and keeps values as strings; neither the key
        // nor the value feeds the registers, so each suffix depends only on seed and the entry's
        // position in the iteration.
        int mix = seed;
        int acc = 584151680;
        int key = Integer.reverseBytes(mix) ^ 0x22D17280;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Four passes mix key with mix and the pass number.
            for (int j = 0; j < 4; j++) {
                int t = key - (key >>> (key & 31));
                key = t - (mix - t + (t + j));
            }
            int rot = Integer.rotateRight(key, acc & 31);
            acc += rot + (key - seed);
            key *= acc;
            mix = (acc + acc) * 951 + ((seed | acc) ^ acc & 0x318);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + key ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    // 18) hash map keys (alternate path)
    public Map<String,String> hashKeysIndexed(Map<String,String> in, String prefix) {
        // Each key's hashCode enters u and then acc, while mix evolves from itself alone, so a
        // suffix depends on the current key and on earlier keys through acc.
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x22D1713D;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = 584151357 + h - (acc + (acc + 584151357) ^ mix);
            int u = t - ((Integer.reverse(seed) ^ mix) + (h ^ t));
            int w = mix + ((0x22D1713D ^ mix) + Integer.rotateRight(mix, mix & 31));
            // Xoring w with its lowest set bit clears that bit; for w = 12 the result is 8.
            mix = w ^ Integer.lowestOneBit(w);
            int shift = mix & 31;
            acc = (mix >> shift) + (u + (-1383171870 - Integer.rotateRight(584151357, shift)));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(584151357, 17) + acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    // ===== Combos & search =====

    // 19) combine two ints
    public long combinePair(int s1, int s2) {
        int[] ks = new int[3];
        int a = s1 ^ s2 ^ seed;
        int reversed = Integer.reverse(a);
        int b = reversed ^ 0x22D17397;
        ks[0] = b * b;
        ks[1] = reversed;
        ks[2] = seed * 584151959;
        // Three rounds, each rotating a by the low five bits of one slot of ks.
        for (int i=0;i<ks.length;i++) { a ^= Integer.rotateLeft(a, ks[i] & 31) ^ (seed + a) * 641; }
        int mixed = a + (213844753 + (a >> (a & 31)));
        int offset = b - Integer.rotateRight(584151959, 23);
        int folded = (seed ^ mixed) + (mixed - offset) ^ 0x22D17397;
        // gcd of |s1| and |s2|, each raised by a mixed byte plus one
        long aa = Math.abs((long) s1) + (mixed & 0xFF) + 1L;
        // Both operands are at least 1 and built in long, so abs cannot overflow and the loop ends
        // with the gcd in aa.
        long bb = Math.abs((long) s2) + (folded & 0xFF) + 1L;
        // Worked: aa = 12, bb = 18 becomes (18, 12), then (12, 6), then (6, 0), so the gcd is 6.
        while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        // The int mix is sign-extended before the xor with the long gcd.
        return aa ^ (mixed ^ Integer.rotateLeft(folded, 8) - offset);
    }

    // 21) find the last index whose mixed hash equals needle
    public int indexOfMatchAlt(int[] haystack, int needle) {
        int a = seed ^ needle;
        int acc = 584151782;
        int b = Integer.reverse(a) ^ 0x22D172E6;
        // A null haystack becomes an empty array, so the result is -1.
        if (haystack == null) haystack = new int[0];
        int m = Math.min(haystack.length, 32);
        int idx = -1;
        for (int i=0;i<m;i++) {
            int cur = haystack[i];
            int t = b - b * a;
            // s runs 2 and then 1.
            for (int s = 2; s > 0; s--) {
                if (a >>> (s & 31) == t) { t -= (acc >>> (a & 31)) + (a - seed); }
                else { t += acc - a - a * s; }
            }
            int u = t - (a * a - (cur + a) * 951);
            // s runs 3 down to 0 and is compared with acc shifted by u's low five bits.
            for (int s = 3; s >= 0; s--) {
                if (acc >>> (u & 31) == s) { acc -= Integer.rotateRight(a, seed & 31); }
                else { u += (u ^ s) - (u + s); }
            }
            b = u - Integer.rotateRight(u, acc & 31);
            // Parses as (rotateLeft(acc, 15) - b) ^ a.
            if ((Integer.rotateLeft(acc, 15) - b ^ a) == needle) { idx = i; }
        }
        return idx;
    }

    // 22) indexOfHashed: find the last index where the final hash equals needle
    public int indexOfHashed(int[] arr, int needle) {
        int a = seed ^ needle;
        int acc = 584151546;
        int b = Integer.reverse(a) ^ 0x22D171FA;
        if (arr == null) arr = new int[0];
        int iterations = Math.min(arr.length, 32);
        int idx = -1;
        for (int i=0;i<iterations;i++) {
            int val = arr[i];
            int t = a + (Integer.reverse(a) ^ acc);
            a = t ^ (Integer.rotateLeft(t, b & 31) ^ b + t);
            // Two passes fold a and b into acc and then acc back into a.
            int j=0; while(j<2) { acc += a ^ acc ^ (b ^ acc); a += (acc | b) ^ acc & 0x35; j++; }
            // acc is then reset to b + seed, so the two passes above reach later steps only
            // through a.
            acc = b + seed;
            // Parses as (acc - val) & 3; the value enters here and in the shifts of cases 1 and 2.
            switch (acc - val & 3) {
                case 0: a += ((acc | acc) ^ acc & 0xCC) - (acc - seed); break;
                case 1: a += b + acc + (b >> (val & 31)); break;
                case 2: b ^= Integer.rotateRight(a, val & 31) + acc * b; break;
                case 3: b -= (seed + a) * 525 ^ ((acc | a) ^ acc & 0x69); break;
                default: a -= ((acc | a) ^ acc & 0x29E) + (a ^ acc); break;
            }
            int h = Integer.rotateLeft(acc, 5) + b ^ a;
            if (h == needle) idx = i;
        }
        return idx;
    }

    // 23) mixOnce: single-round quick mix
    public int mixOnce(int v) {
        int a = seed ^ v;
        int acc = 584151243;
        int b = Integer.reverseBytes(a) ^ 0x22D170CB;
        int c = b + ((b ^ a) - (a + v) * 791);
        int d = c ^ ((seed | c) ^ c & 0x25) + (584151243 + v);
        int e = a - 584151243 + Integer.rotateLeft(584151243, d & 31);
        for (int j = 0; j < 4; j++) {
            // d * e is a wrapping product compared with 31; the chosen branch updates acc or e on
            // each of the four passes.
            if (d * e != 31) { acc = (Integer.lowestOneBit(acc) ^ e) + (acc + d) * 497; }
            else { e -= (acc + j) * 771; }
        }
        for (int j = 0; j < 3; j++) {
            acc ^= Integer.rotateRight(acc, e & 31) - ((acc | v) ^ acc & 0x109);
            e = d - e - (e & 0x20 ^ (e | e));
        }
        return seed ^ acc ^ Integer.rotateLeft(acc, 17) ^ d;
    }

    // 24) mix integer with reversed bits
    public int mixIntReversed(int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x22D172CF;
        int shift = b & 31;
        // c is fixed after these initial shifts and feeds each of the two rounds below.
        int c = 584151759 + (a >> shift) - (b >>> shift);
        for (int j = 0; j < 2; j++) {
            b = (b ^ Integer.reverseBytes(b)) + (a + a);
            a ^= (c ^ b) + ((a | a) ^ a & 0x116);
        }
        // Parses as a ^ rotateLeft(a - c, 17) ^ b.
        return a ^ Integer.rotateLeft(a - c, 17) ^ b;
    }

    // 25) char histogram (7 bins, at most 64 chars)
    public int[] histogramCharsCoarse(String s) {
        int mix = seed;
        Integer.bitCount(mix);
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        // Seven bins; each char adds (t & 3) + 1, one to four.
        int[] counts = new int[7];
        int acc = 584151893;
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            Integer.reverseBytes(mix);
            int t = (acc | acc) ^ acc & 0x42;
            int u = Integer.rotateLeft(mix, ch & 31) + ((acc | t) ^ t & 0xAA);
            for (int j = 0; j < 3; j++) {
                // Signed compare of t shifted by mix's low five bits with mix.
                if (t << (mix & 31) >= mix) { t = t + u - (t << (u & 31)); }
                else { mix ^= u * mix ^ Integer.rotateLeft(mix, u & 31); }
            }
            mix -= (mix + t) * 487 ^ t - t;
            acc = Integer.rotateLeft(t, seed & 31);
            // The sign bit is cleared before % 7, so the bin is 0 to 6.
            counts[((Integer.rotateLeft(acc, 29) + t ^ mix) & 0x7FFFFFFF) % 7] += (t & 3) + 1;
        }
        return counts;
    }

    // 26) matrix hash (rows read back to front, branch on the value's high bit)
    public long hashMatrixBackward(int[][] mtx) {
        int mix = seed;
        int acc = 584151042;
        int key = Integer.reverse(mix) ^ 0x22D17002;
        int rows = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mtx[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mtx[i][cols - 1 - j];
                // highestOneBit(v) is 0, a power of two or the sign bit, so for v of 0, of 4 or
                // more, or negative, only mix's low two bits choose the case; cases 0 to 3 cover
                // every result of & 3.
                switch ((Integer.highestOneBit(v) ^ mix) & 3) {
                    case 0: key = (acc + mix) * 859; break;
                    case 1: mix ^= (mix | v) ^ mix & 0x1D; break;
                    case 2: mix -= acc + mix - (key - acc); break;
                    case 3: mix += Integer.reverse(key) ^ acc; break;
                    default: mix += mix - key + Integer.rotateRight(key, seed & 31); break;
                }
                key -= (acc ^ key) - (mix + mix);
                int t = acc + (Integer.reverse(mix) ^ acc ^ mix >>> (v & 31));
                acc = t ^ (Integer.reverseBytes(key) ^ t) + (seed + mix) * 503;
                // step runs 4 down to 1; key either shrinks by a product or becomes key - step.
                for (int step = 4; step > 0; step--) {
                    int u = key - step;
                    if (u > acc) { key -= (mix + key) * 213; }
                    else { key = u; }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) ^ mix ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 27) mix integer with repeated rotation
    public int mixIntRotating(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x22D170D4;
        int c = a - (b ^ b);
        int d = b ^ c * c;
        Integer.rotateRight(c, x & 31);
        // Four rounds, each xoring c with c rotated right by 20.
        for (int j = 0; j < 4; j++) { c ^= Integer.rotateRight(c, 20); }
        return Integer.rotateLeft(seed ^ c ^ 0x22D170D4, 27) - d ^ c;
    }

    // 28) mix integer with a three-way branch
    public int mixIntBranching(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x22D172FF;
        int c = 0x22D172FF ^ (seed ^ 0x22D172FF) - (b + a) * 83;
        int d = b + ((Integer.highestOneBit(b) ^ b) - ((b | x) ^ b & 0x10));
        int e = d + ((seed + d) * 345 - (c - c));
        int f = (a ^ (c << (c & 31)) + (a + e)) + (e - e ^ (Integer.highestOneBit(x) ^ c));
        int shift = f & 31;
        // Rotates f by its own low five bits before & 3; values 2 and 3 share the last branch.
        int sel = Integer.rotateLeft(f, shift) & 3;
        if (sel == 0) { f -= (c ^ e) - (x + f); }
        else if (sel == 1) { f ^= (e + c) * 841 ^ Integer.rotateRight(f, shift); }
        else { c += e << (e & 31); }
        return Integer.rotateLeft(c, 29) + e ^ f;
    }

    // 29) combine two ints (alternate mixing)
    public long combinePairAlt(int s1, int s2) {
        int a = s1 ^ s2 ^ seed;
        int reversed = Integer.reverse(a);
        int acc = 584151454;
        int b = (reversed ^ 0x22D1719E) + a;
        int c = a + (Integer.lowestOneBit(seed) ^ 0x22D1719E);
        int d = c & 0xF7 ^ (c | s1) ^ b + c;
        int e = b ^ Integer.rotateLeft(d, seed & 31) - (b - s1);
        Integer.rotateLeft(d, 30);
        // d does not change in this loop, so acc grows by 3 * (seed ^ d) with wrapping.
        for (int j = 0; j < 3; j++) { acc += seed ^ d; }
        // gcd of |s1| and |s2|, each raised by a mixed byte plus one
        long aa = Math.abs((long) s1) + (d & 0xFF) + 1L;
        // Both gcd operands are at least 1 and built in long, so abs cannot overflow and the loop
        // never divides by zero.
        long bb = Math.abs((long) s2) + (acc & 0xFF) + 1L;
        while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        return aa ^ (d ^ Integer.rotateLeft(acc, 11) + e);
    }

    // 30) bytes: branching scramble (at most 32 bytes)
    public byte[] scrambleBytesAlt(byte[] key, int salt) {
        int s = salt ^ seed;
        int acc = 584151986;
        int b = Integer.reverse(s) ^ 0x22D173B2;
        byte[] out = new byte[key == null ? 0 : Math.min(key.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte k = key[i];
            int mask = b | acc;
            int t = s ^ (b & 0x3C3 ^ mask ^ (s + k) * 873);
            s = t ^ (Integer.highestOneBit(seed) ^ acc) + (t + t);
            // k is the signed byte, so acc + k shifts acc by -128 to 127 before the signed
            // compare.
            if (acc + k > s) {
                s += Integer.rotateRight(acc, acc & 31) + (mask ^ b & 0x151);
                acc -= (acc + acc) * 819 - ((seed | s) ^ s & 0x191);
            } else {
                b += seed ^ acc;
            }
            b += Integer.rotateRight(b, b & 31);
            for (int step = 4; step > 0; step--) {
                // step runs 4 down to 1 and is compared with acc shifted by s's low five bits.
                if (acc >>> (s & 31) != step) { b += s * k; }
                else { s -= (b ^ s) + (s << (seed & 31)); }
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - b ^ s);
        }
        return out;
    }

    // 31) running difference of mixed longs (at most 32)
    public long[] accumulateLongs(int[] arr) {
        // Subtracts each per-element digest from total, so out[i] is minus the wrapping sum of
        // digests 0 to i; out[i - 1] - out[i] recovers digest i.
        int mix = seed;
        int acc = 584151119;
        int key = Integer.reverse(mix) ^ 0x22D1704F;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long total = 0L;
        for (int i = 0; i < out.length; i++) {
            int val = arr[i];
            int t = acc ^ key ^ Integer.rotateRight(key, seed & 31);
            if ((mix + 1) * 421 > mix) { key = (t ^ t) - Integer.rotateLeft(mix, seed & 31); }
            else { t ^= mix >>> 1; }
            if ((t + key) * 265 <= mix) {
                key += t << (seed & 31);
                t = (t & 0x12 ^ (t | mix)) - Integer.rotateRight(mix, seed & 31);
            } else {
                mix -= ((t | t) ^ t & 0x388) - (key + key);
            }
            acc = t ^ Integer.rotateLeft(mix, t & 31) - (mix + key) * 367;
            mix += (seed | acc) ^ acc & 0x1A2;
            // The cast binds before << and & before ^: high half from the mix, low half from acc.
            total -= (long) (Integer.rotateLeft(acc, 31) - key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    // 33) hash long values (alternate mixing)
    public long hashLongsAlt(long[] arr) {
        int mix = seed;
        int acc = 584151708;
        int key = Integer.bitCount(mix) ^ 0x22D1729C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = Integer.rotateLeft(mix, acc & 31) + (mix ^ mix);
            acc = t - key ^ t;
            // The long enters only here: the xor of its halves, masked to 0 to 31, sets the shift
            // of mix.
            key ^= mix >>> ((int) (v ^ v >>> 32) & 31);
            // Four passes of key -= key * key + (key + mix) * 201, all with wrapping.
            for (int j = 0; j < 4; j++) { key -= key * key + (key + mix) * 201; }
            for (int j = 0; j < 3; j++) {
                key ^= mix * key;
                mix -= (mix + mix) * 557 ^ (acc + mix) * 283;
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) + key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 34) weight double array (at most 32 elements)
    public double[] weightDoubles(double[] arr) {
        int mix = seed;
        int acc = 584151736;
        int key = Integer.reverseBytes(mix) ^ 0x22D172B8;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int h = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 1; j >= 0; j--) {
                if ((seed ^ mix) >= acc) { acc = mix ^ key; }
                else { acc ^= mix * j ^ mix >> (acc & 31); }
            }
            int t = mix ^ acc >> (seed & 31);
            key -= (acc + t) * 909 - (t - h);
            Integer.bitCount(key);
            for (int j = 0; j < 2; j++) { key ^= acc ^ t; }
            mix = (key | key) ^ key & 0x286;
            // Factor from 1 to 128 over |key| + 1, which is never zero.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 29) + key ^ mix) & 127) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 35) scramble int array, then selection-sort it
    public int[] scrambleAndSort(int[] arr, boolean descending) {
        int mix = seed;
        int acc = 584151388;
        int key = Integer.bitCount(mix) ^ 0x22D1715C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as ((key | v) ^ (key & 0x299)) & 3, giving 0 to 3.
            switch (((key | v) ^ key & 0x299) & 3) {
                case 0: key -= (Integer.bitCount(mix) ^ mix) - (key - mix); break;
                case 1: key ^= (acc | mix) ^ acc & 0x391; break;
                case 2: acc ^= Integer.rotateLeft(mix, key & 31); break;
                case 3: acc += mix - key + Integer.rotateRight(mix, key & 31); break;
                default: mix ^= ((acc | v) ^ acc & 0x12E) + (Integer.reverseBytes(mix) ^ acc); break;
            }
            acc -= mix;
            int t = mix ^ (acc >> (mix & 31)) - ((key | mix) ^ key & 0x331);
            key = key - ((v + acc) * 895 - (t + acc)) ^ (seed + acc ^ acc * t);
            mix = t - ((t >> (key & 31)) - ((t | acc) ^ t & 0x112));
            for (int j = 0; j < 2; j++) {
                int u = key - (Integer.lowestOneBit(mix) ^ mix);
                key = u - (u - acc);
            }
            out[i] = Integer.rotateLeft(acc, 27) + key ^ mix;
        }
        // Selection sort of the mixed values: each pass finds the smallest (or, descending,
        // largest) remaining value and swaps it into place; [3, 1, 2] ascending becomes [1, 3, 2]
        // and then [1, 2, 3]. Equal values may change relative order.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // 36) group mixed values into 14 buckets (input read back to front)
    public Map<Integer, List<Integer>> groupInts(int[] arr) {
        int mix = seed;
        int acc = 584151732;
        int key = Integer.bitCount(mix) ^ 0x22D172B4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order 0 to 13, whatever order they were first hit
        // in.
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads the first 32 values from last to first.
            int v = arr[n - 1 - i];
            acc -= mix + v ^ acc >>> (mix & 31);
            int sel = mix >>> (v & 31) & 3;
            if (sel == 0) { acc ^= (mix + key) * 673; }
            else if (sel == 1) { key += key - acc - (seed + acc) * 11; }
            else { mix -= key; }
            if ((acc ^ v) < v) {
                int t = acc - seed;
                acc = t + (Integer.lowestOneBit(seed) ^ t);
            } else {
                mix += seed * acc ^ (Integer.highestOneBit(acc) ^ key);
            }
            int scaled = (mix + mix) * 625;
            int u = mix + (scaled - (key + seed)) + (seed + key) + (key >> (acc & 31));
            mix = u + ((u | acc) ^ u & 0x33A ^ acc * u);
            // The sign bit is cleared before % 14, so the bucket is 0 to 13.
            int bucket = ((Integer.rotateLeft(acc, 17) - key ^ mix) & 0x7FFFFFFF) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            // Stores v ^ key, not v itself.
            list.add(v ^ key);
        }
        return groups;
    }
}
