/*
 * Derives repeatable integer fingerprints from ints, longs, doubles, strings, string maps and int
 * matrices, using wrapping int arithmetic, shifts and rotations. Every method seeds its locals
 * from the shared public state field and fixed constants. It walks any array or string once,
 * forward or backward, then turns its final words into the return shape: a packed long, an int, a
 * mixed array, bucket tallies, printable text, split pieces, tagged maps, scaled doubles or an
 * index. Inputs are capped (32 array elements, 64 chars, 16 by 16 matrices, 64 sequence values)
 * and null inputs count as empty. No method writes state or needs another called first, so results
 * depend on the arguments and the current state, plus IntHasher2 in mixWithScrambler.
 */
package app.hash34;

import app.hash125.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher {

    /**
     * Seed word that every method folds into its starting values. No method here assigns it, so
     * the same arguments give the same results until a caller changes this public field, and then
     * every method's outputs shift.
     */
    public int state = 462406;
    public final long salt;

    public MixHasher() {
        salt = 100495196L;
    }

    /**
     * Folds up to the first 32 longs into two 32-bit words and packs them into one long. Null or
     * empty input skips the loop, so the result then comes only from state and the constants.
     */
    public long hashLongs(long[] items) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495560;
        int k = seed ^ 0x5fd70c8;
        // Elements past index 31 are ignored, so two arrays that agree on their first 32 items
        // hash the same.
        int count = items == null ? 0 : Math.min(items.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long item = items[idx];
            // Each long is cut to 32 bits by XORing its high half into its low half; for example
            // 0x0000000100000002 folds to 3.
            int folded = (int) (item ^ item >>> 32);
            // Rotation and shift counts are masked to the low five bits, so they stay in 0..31;
            // all int arithmetic in this class wraps silently on overflow.
            acc -= Integer.rotateLeft(k, acc & 0x1f);
            int t = h ^ (state * k ^ k >> (h & 0x1f));
            int u = Integer.rotateLeft(acc, acc & 0x1f) + (Integer.bitCount(t) ^ k);
            for (int r = 0; r < 2; r++) {
                // u and acc do not change inside this loop, so both passes take the same arm and
                // the chosen update is applied to k twice.
                if (u * acc != acc) {
                    k += u ^ folded;
                } else {
                    k -= state * u + ((acc | k) ^ acc & 0x4a);
                }
            }
            h = ((u | acc) ^ u & 0xb7 ^ (folded + acc) * 5) + u;
            // With rounds starting at 1, the body runs exactly once, adding h into acc and setting
            // k to twice the new acc.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += h;
                k = acc + acc;
                rounds = next;
            }
        }
        // Packs the result: the upper 32 bits hold rotl(h,17) ^ acc ^ k and the lower 32 bits hold
        // h read unsigned. Shift binds tighter than & and & tighter than ^, so the mask keeps a
        // negative h from sign-extending into the upper half. The other long-returning methods
        // pack the same way with their own upper word.
        return (long) (Integer.rotateLeft(h, 17) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines two ints and state into one int in straight-line code. x and y enter only through x
     * ^ y, so swapping them gives the same result.
     */
    public int mixPair(int x, int y) {
        int mixed = x ^ y ^ state;
        int seed = Integer.reverseBytes(mixed);
        int h = 100495477;
        int k = seed ^ 0x5fd7075;
        int acc = mixed + (Integer.rotateRight(100495477, 21) ^ 0x2f);
        // Compares k with a fixed rotation of the constant; only when they are equal does the else
        // arm rebuild h from state and k instead of scaling acc.
        if (Integer.rotateRight(100495477, 1) != k) {
            acc += acc * 100495477;
        } else {
            int st = state;
            h = (100495477 >>> (st & 0x1f)) + (st + k) * 693;
        }
        int[] parts = new int[2];
        int t = acc ^ k * h;
        int u = h + ((k | t) ^ k & 0x1b2 ^ (Integer.highestOneBit(k) ^ k));
        int result = t + (Integer.highestOneBit(state) ^ k ^ u >>> (t & 0x1f));
        parts[0] = Integer.reverseBytes(state) ^ u;
        parts[1] = Integer.highestOneBit(k) ^ k;
        // Each pass XORs in (parts[r] | k) and the masked term k & 0x15c. That term enters twice
        // and cancels, so the net change is the two OR terms.
        for (int r = 0; r < 2; r++) {
            result ^= (parts[r] | k) ^ k & 0x15c;
        }
        return result ^ Integer.rotateLeft(u, 8) ^ k;
    }

    /**
     * Maps up to the first 64 chars of input to a string of the same length made of printable
     * chars. Null becomes the empty string and gives an empty result.
     */
    public String hashChars(String input) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100495456;
        int k = seed ^ 0x5fd7060;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // The char enters only through t. h, acc and k carry over from earlier chars, so each
            // output char depends on every input char before it.
            int t = k + (input.charAt(idx) + k) * 767;
            // Both passes compute the same expression from t, h and acc, but the second uses the h
            // left by the first, so its rotation count can differ.
            for (int r = 0; r < 2; r++) {
                h = Integer.rotateLeft(t, h & 0x1f) ^ t >>> (acc & 0x1f);
            }
            int u = t ^ Integer.rotateLeft(t, state & 0x1f);
            // The body runs three times with next at 2, 1 and 0, so Integer.bitCount(next)
            // contributes 1, 1 and then 0.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (h | u) ^ h & 0x2db;
                h -= u + h ^ (Integer.bitCount(next) ^ acc);
                rounds = next;
            }
            k = u ^ state + h;
            // Masking to six bits and adding 32 keeps each output char in 32..95, space through
            // underscore; a masked value of 33 becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(h, 22) + k ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 chars of input into consecutive pieces whose concatenation is exactly that
     * prefix. A piece ends after a char whenever a derived word has bits 1 and 2 both clear.
     */
    public List<String> splitChunks(String input) {
        int acc = state;
        int seed = Integer.bitCount(acc);
        int h = 100495550;
        int k = seed ^ 0x5fd70be;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = input.charAt(idx);
            // Four passes, each either pulling k through acc and h or rewriting h from the pass
            // number r. In the else arm r = 0 gives -h, r = 1 gives 1, r = 2 gives h + 2 and r = 3
            // gives 2h + 3.
            for (int r = 0; r < 4; r++) {
                if (acc >>> (h & 0x1f) > 18) {
                    k -= (acc + k) * 47 - ((h | acc) ^ h & 0x184);
                } else {
                    h = h * r - (h - r);
                }
            }
            int[] parts = new int[3];
            int zero = k - k;
            h += Integer.rotateRight(acc, k & 0x1f) + zero;
            int t = acc ^ h - k + zero;
            int u = t + (t + k ^ (Integer.reverseBytes(c) ^ h));
            parts[0] = k - c;
            parts[1] = (h + h) * 85;
            parts[2] = Integer.rotateRight(k, u & 0x1f);
            // Each pass assigns h from scratch rather than adding to it, so the value left after
            // the loop is parts[2] + u.
            for (int r = 0; r < 3; r++) {
                h = parts[r] + u;
            }
            acc = u + (Integer.reverse(u) ^ u ^ (state + u) * 93);
            cur = cur.append(c);
            // The char is appended before the test, so every piece holds at least one char and no
            // char is dropped at a cut.
            if (((Integer.rotateLeft(h, 25) + k ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits what remains after the last cut. Empty input produces an empty list, never a list
        // holding an empty string.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns one mixed int per element for the first min(length, 32) elements; null gives an
     * empty array. acc, h and k carry over, so each output depends on the elements before it.
     */
    public int[] mixInts(int[] arr) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495425;
        int k = seed ^ 0x5fd7041;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // Since + binds tighter than ^, t is k XORed with the sum k + v + rotr(k, acc & 0x1f).
            int t = k ^ k + v + Integer.rotateRight(k, acc & 0x1f);
            h += h - v ^ (t ^ h);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc - acc is 0, so the first arm runs only when t is negative; otherwise acc
                // absorbs t, h and state.
                if (acc - acc > t) {
                    t -= t >> (t & 0x1f);
                } else {
                    int st = state;
                    acc -= st * t ^ h << (st & 0x1f);
                }
                rounds = next;
            }
            // t ^ (t ^ t) is t, so k restarts from t before the four state-driven subtractions.
            k = t ^ (t ^ t);
            for (int r = 0; r < 4; r++) {
                int st = state;
                k -= (h + st) * 57 - (h >> (st & 0x1f));
            }
            out[idx] = Integer.rotateLeft(h, 29) ^ acc ^ k;
        }
        return out;
    }

    /**
     * Scrambles one int with state through a fixed sequence of steps; there is no loop over input
     * data.
     */
    public int mixInt(int x) {
        int mixed = state ^ x;
        Integer.reverseBytes(mixed);
        int t = state * mixed + (Integer.bitCount(x) ^ mixed);
        int rot = Integer.rotateLeft(mixed - (Integer.rotateLeft(100496063, state & 0x1f) + (Integer.reverse(state) ^ t)),
                0);
        // The body runs once and picks whether to adjust t or rot. The test is signed, so any
        // negative value of (t | rot) ^ (t & 0x284) takes the t arm.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((t | rot) ^ t & 0x284) <= 11) {
                t -= ((0x5fd72bf | x) ^ 0x223) + (t + t);
            } else {
                rot -= Integer.rotateLeft(100496063, t & 0x1f);
            }
            rounds = next;
        }
        int u = rot + (Integer.reverseBytes(rot) ^ t);
        // Parsed as (rotl(100496063, 14) - t) ^ (u - (100496063 + u)), because subtraction binds
        // tighter than XOR.
        return Integer.rotateLeft(100496063, 14) - t ^ u - (100496063 + u);
    }

    /**
     * Folds at most 16 rows and 16 entries per row of a possibly ragged matrix into a packed long.
     * Null rows are skipped.
     */
    public long hashMatrix(int[][] mat) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495769;
        int k = seed ^ 0x5fd7199;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks the capped row backwards: for a 20-element row cols is
                    // 16, so entries 15 down to 0 are read and 16..19 are ignored.
                    acc += mat[r][cols - 1 - c] * acc;
                    int t = h - (acc + acc);
                    // Signed test on (k | t) ^ (k & 0x256): values above 2 update both t and k;
                    // otherwise acc absorbs a shifted copy of itself and k is left alone.
                    if (((k | t) ^ k & 0x256) > 2) {
                        t -= Integer.reverseBytes(t) ^ acc;
                        k += Integer.rotateRight(t, t & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f);
                    } else {
                        acc += acc >> (t & 0x1f);
                    }
                    h = t - (Integer.rotateLeft(k, k & 0x1f) + (k + acc) * 739);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 4) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines x, y and state into one int. x also enters on its own in several steps, so swapping
     * the arguments can change the result.
     */
    public int combineHash(int x, int y) {
        int mixed = y ^ x ^ state;
        int seed = Integer.bitCount(mixed);
        int h = 100496086;
        int k = seed ^ 0x5fd72d6;
        int rounds = 4;
        // The do-while runs exactly four times as --rounds takes 4 down through 1.
        do {
            // The multiply by 851 wraps and the comparison is signed, so the chosen arm can flip
            // on overflow.
            if ((h + k) * 851 <= mixed) {
                k += (Integer.reverse(x) ^ h) - (k ^ h);
            } else {
                int t = (state | mixed) ^ mixed & 0x363;
                h = Integer.rotateLeft(k, h & 0x1f) ^ t;
            }
        } while (--rounds > 0);
        int t = h - ((k << (mixed & 0x1f)) + ((k | mixed) ^ k & 0x1a7));
        int u = k - ((mixed ^ k) - (t ^ x));
        // sel is the low two bits of mixed rotated by x: 0 and 1 add a step to t, 2 rewrites
        // mixed, and 3 rewrites u.
        int sel = Integer.rotateLeft(mixed, x & 0x1f) & 3;
        int step;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    u = (mixed >>> (u & 0x1f)) + (mixed + x) * 39;
                } else {
                    mixed = (Integer.reverseBytes(state) ^ u) + Integer.rotateLeft(u, t & 0x1f);
                }
            } else {
                step = u - state;
                t += step;
            }
        } else {
            step = t + t ^ t + u;
            t += step;
        }
        // Addition and subtraction bind before XOR, so the rotated operand is t - ((t - x) ^
        // (mixed + mixed)) - (u ^ u), and the result is (rotated - u) ^ mixed.
        return Integer.rotateLeft(t - (t - x ^ mixed + mixed) - (u ^ u), 9) - u ^ mixed;
    }

    /**
     * Copies each entry of in into a new insertion-ordered map. Each key becomes prefix + key + a
     * hex tag mixed from the key's hashCode and the running words, and each value becomes its
     * String.valueOf text.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100495496;
        int k = seed ^ 0x5fd7088;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map at once, before prefix is examined.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text null, so both the hash and the output
            // key use that text.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // acc, h and k carry over between entries, so a tag depends on every entry visited
            // before it. The same key can get different tags in maps with other contents or
            // iteration order.
            int t = acc - (Integer.rotateRight(h, acc & 0x1f) - (k + h));
            acc = t - (k >> (kh & 0x1f) ^ state + t);
            h = Integer.rotateLeft(h + (k + t ^ k >>> (h & 0x1f)), acc & 0x1f) + (Integer.highestOneBit(state) ^ acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(h) ^ k) > 3) {
                    k ^= Integer.bitCount(state) ^ k ^ (acc + h) * 399;
                } else {
                    k -= (h + next) * 313 + ((h | next) ^ h & 0x2ec);
                }
                rounds = next;
            }
            k = (k + acc) * 413 - kh * acc;
            // Integer.toHexString prints the bits unsigned without leading zeros, giving one to
            // eight hex digits. If two entries build the same final key, put keeps the later value
            // in the earlier entry's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 16) - k ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(max(seed, 0), 64) packed longs, each from the running h, k and mixed words. A
     * zero or negative seed returns an empty list, and seed also feeds the mixing through state ^
     * seed.
     */
    public List<Long> longSequence(int seed) {
        int mixed = state ^ seed;
        int rev = Integer.reverse(mixed);
        int h = 100496022;
        int k = rev ^ 0x5fd7296;
        List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < iters; idx++) {
            int t = mixed ^ ((mixed | idx) ^ mixed & 0x28) + Integer.rotateRight(h, state & 0x1f);
            int sq = t * t;
            int u = h - ((sq >> (sq & 0x1f)) - (Integer.reverse(h) ^ h));
            // sq - sq is 0, so the first arm runs exactly when sq is positive. Zero takes the
            // second arm, and so does a wrapped negative square such as 46341 * 46341, which
            // overflows to -2147479015.
            if (sq - sq < sq) {
                h = u + (Integer.highestOneBit(u) ^ u);
                k += (k | sq) ^ k & 0x1fa;
            } else {
                h = u + sq * k;
            }
            mixed = sq - (sq - idx) + (k - idx);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes; the first arm replaces h with k shifted right, unsigned, by k's
                // own low five bits.
                if (mixed - k != k) {
                    h = k >>> (k & 0x1f);
                } else {
                    mixed += h + mixed;
                }
                rounds = next;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 6) - k ^ mixed) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a packed long. Each long is first cut to 32 bits by XORing its
     * halves, and null or empty input returns a value from state and the constants alone.
     */
    public long foldLongs(long[] arr) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495702;
        int k = seed ^ 0x5fd7156;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = arr[idx];
            int folded = (int) (v ^ v >>> 32);
            Integer.rotateRight(h, acc & 0x1f);
            for (int r = 0; r < 4; r++) {
                acc -= acc ^ acc;
            }
            int st = state;
            int t = k + (acc - st);
            acc = (st ^ t) + (acc & 0xc2 ^ (acc | folded));
            int u = t - Integer.rotateLeft(t, acc & 0x1f);
            // Signed comparison of h rotated by its own low five bits against u. When it holds,
            // acc becomes (h - h) ^ (h - state) ^ acc, that is (h - state) ^ acc.
            if (Integer.rotateRight(h, h & 0x1f) >= u) {
                acc = h - h ^ h - state ^ acc;
            }
            // k takes the folded item through a wrapping multiply by 727, and h is set from the
            // new k and acc, so both carry into the next item.
            k = u + (folded + acc) * 727;
            h = k - acc;
        }
        return (long) (Integer.rotateLeft(h, 4) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Spreads up to the first 64 chars of s, read from the last of them back to the first, over 12
     * buckets. Each char adds a weight of 1 to 4 to one bucket, so the buckets sum to between len
     * and 4 * len.
     */
    public int[] countBuckets12(String s) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495740;
        int k = seed ^ 0x5fd717c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < len; idx++) {
            // len - 1 - idx reads the capped prefix backwards: for a 70-char string, chars 63 down
            // to 0 are visited and 64..69 are ignored.
            char c = s.charAt(len - 1 - idx);
            int t = acc - Integer.rotateLeft(acc, state & 0x1f);
            int shift = k & 0x1f;
            // sel is two bits of t rotated by k: 0 mixes the char into t, 1 and 2 subtract from k,
            // and 3 subtracts a shifted copy of t from t.
            int sel = Integer.rotateRight(t, shift) & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel != 2) {
                        t -= t << shift ^ k * h;
                    } else {
                        step = Integer.reverseBytes(state) ^ h;
                        k -= step;
                    }
                } else {
                    step = t * k + (k - k);
                    k -= step;
                }
            } else {
                t ^= state * k - (k + c);
            }
            int st = state;
            acc = t ^ ((t | c) ^ t & 0x2e8);
            h = h + (k << (st & 0x1f) ^ (h ^ st)) ^ Integer.reverse(st) ^ acc + c - (k >>> (c & 0x1f));
            // Clearing the sign bit before % 12 keeps the index in 0..11; a mixed value of -1
            // masks to 2147483647, which lands in bucket 7. The weight is (k & 3) + 1.
            buckets[((Integer.rotateLeft(h, 18) + k ^ acc) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scans up to 32 elements and returns the last index whose check word equals target, or -1
     * when none does or arr is null. The check word is mixed from the element, state, target and
     * the words carried from earlier elements, not the element itself.
     */
    public int findIndex(int[] arr, int target) {
        int mixed = state ^ target;
        int seed = Integer.reverseBytes(mixed);
        int h = 100495642;
        int k = seed ^ 0x5fd711a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            k += (h | mixed) ^ h & 0x16a;
            int t = mixed + (h >>> (v & 0x1f));
            int u = t + ((k + k) * 19 + (h << (t & 0x1f)));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h ^= u + h;
                u ^= Integer.rotateRight(h, h & 0x1f);
                rounds = next;
            }
            for (int r = 0; r < 4; r++) {
                // All four passes shift left by the same count, state & 0x1f. With state at its
                // initial 462406 that count is 6, so each pass leaves the low six bits of u zero.
                u = (u ^ (Integer.reverseBytes(state) ^ k)) << (state & 0x1f);
            }
            h = (h + v) * 441 + (u ^ u);
            mixed = u ^ (u * u ^ (h ^ k));
            // found is overwritten on each match, so a later matching index replaces an earlier
            // one.
            if ((Integer.rotateLeft(h, 13) ^ mixed ^ k) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Tallies up to 64 chars, read in order, into six buckets. Each char adds (k & 3) + 1 to the
     * bucket given by the sign-cleared derived word mod 6.
     */
    public int[] countBuckets6(String s) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100495994;
        int k = seed ^ 0x5fd727a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // (k + 1) * 975 wraps; the else arm runs only when that product is exactly 1.
            if ((k + 1) * 975 != 1) {
                h = (acc ^ c) - k * acc;
            } else {
                k ^= h + 1 + Integer.rotateLeft(h, state & 0x1f);
            }
            int t = k ^ (Integer.highestOneBit(h) ^ h);
            acc += h - state - (Integer.reverseBytes(acc) ^ h);
            k = t - (h + h);
            // A signed test of k ^ acc against acc decides between stirring the char into both k
            // and acc, or reducing h instead.
            if ((k ^ acc) >= acc) {
                k += (c + h) * 401 - ((state | k) ^ k & 0x264);
                acc += (k + acc) * 903 - (acc - k);
            } else {
                h -= (acc | k) ^ acc & 0x174;
            }
            h ^= Integer.rotateLeft(acc, acc & 0x1f);
            buckets[((Integer.rotateLeft(h, 11) ^ acc ^ k) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns each of up to 32 doubles times (m + 1) / (|k| + 1), where m is a 7-bit value in
     * 0..127 and k is the running word after that element. The factor is always positive, so signs
     * are kept, zeros stay zero, and NaN and infinities carry through.
     */
    public double[] scaleDoubles(double[] xs) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100495640;
        int k = seed ^ 0x5fd7118;
        int idx = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits, so 2.0 and 4.0, which
            // differ only in the high word, both give 0 here.
            int bits = (int) Double.doubleToLongBits(xs[idx]);
            int t = acc - ((k | bits) ^ k & 0x1e8) - ((k + h) * 97 ^ h << (k & 0x1f));
            h = (h ^ (h + h) * 959) - (t - t);
            int rounds = 4;
            // h does not change inside these four passes and k is not read on the right-hand side,
            // so every pass sets k to the same value.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int dbl = h + h;
                k = dbl ^ (dbl >>> (state & 0x1f) ^ h >> (dbl & 0x1f));
                rounds = next;
            }
            acc = t - (Integer.reverse(bits) ^ h);
            // k is converted to double before Math.abs, so even Integer.MIN_VALUE gives a positive
            // divisor of 2147483649.
            out[idx] = xs[idx] * (((Integer.rotateLeft(h, 5) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings into an insertion-ordered map. Each key is the trimmed string
     * followed by a hex tag of 0..1f mixed from its hashCode and the running words, so equal
     * strings can land under different keys when their tags differ.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495613;
        int k = seed ^ 0x5fd70fd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = arr[idx];
            int hh;
            // A null element contributes 0 as its hash, and its key text is the empty string.
            if (t == null) {
                hh = 0;
            } else {
                hh = t.hashCode();
            }
            h -= h ^ k;
            // Only sel values 0 to 3 can occur: 0 subtracts into k, 1 rebuilds h from acc and the
            // string's hash, 2 scales k by 13, and 3 adds state and h to k.
            int sel = Integer.rotateLeft(h, state & 0x1f) & 3;
            int count = 1;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel == 2) {
                        k = (k + acc) * 13;
                    } else if (sel == 3) {
                        k += state + h;
                    } else {
                        step = (h | h) ^ h & 0x156;
                        h += step;
                    }
                } else {
                    h = acc >>> (h & 0x1f);
                    step = acc ^ hh;
                    h += step;
                }
            } else {
                k -= state * h - (acc - k);
            }
            k = (k ^ Integer.rotateLeft(k, acc & 0x1f) - (Integer.highestOneBit(k) ^ acc))
                    + (hh * h ^ ((acc | h) ^ acc & 0x373));
            String raw = arr[idx];
            // The tag is masked to five bits, so toHexString gives 0 through f or 10 through 1f.
            // trim applies only to the key text; the hash above uses the untrimmed string.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) ^ acc ^ k) & 0x1f);
            // count starts at 1 and becomes one more than the stored count when the key repeats,
            // so three identical keys end at 3.
            Integer prev = m.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Same contract as prefixKeys with its own mixing path: the tag comes from rotl(h, 8) - k ^
     * acc and depends on the entries before it in iteration order. A null map gives an empty map
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495362;
        int k = seed ^ 0x5fd7002;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t = (Integer.lowestOneBit(h) ^ k) + Integer.rotateLeft(k, k & 0x1f);
            k = (t ^ kh) - (t + acc) ^ t;
            // Four passes that either fold the key hash into k or reduce h. The test compares k,
            // shifted arithmetically by h's low five bits, with h.
            for (int r = 0; r < 4; r++) {
                if (k >> (h & 0x1f) != h) {
                    k ^= (k | kh) ^ k & 0x1c0;
                } else {
                    h -= k + h ^ acc * acc;
                }
            }
            acc = acc * k ^ Integer.rotateLeft(k, state & 0x1f);
            // sel 0 resets h from k, sel 1 rebuilds k from acc, the key hash and h, and sel 2 or 3
            // folds the key hash's lowest set bit and h into acc.
            int sel = ((k | acc) ^ k & 0x1eb) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= Integer.lowestOneBit(kh) ^ h;
                } else {
                    k = acc - kh + (h << (kh & 0x1f));
                }
            } else {
                h = (k + k) * 621;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 8) - k ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Tallies up to 64 chars, read last to first, into 13 buckets. Each char adds (k & 3) + 1 to
     * the bucket given by the sign-cleared rotl(h,16) - k ^ acc mod 13.
     */
    public int[] countBuckets13(String s) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100495839;
        int k = seed ^ 0x5fd71df;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            // The four rotation amounts are fixed from h, acc and state before the loop, even
            // though acc changes inside it.
            int[] shifts = {(h | h) ^ h & 0x228, (h | acc) ^ h & 0x1ec, state + acc, h ^ acc};
            for (int r = 0; r < 4; r++) {
                acc -= Integer.rotateLeft(acc, shifts[r] & 0x1f) ^ k * k;
            }
            k ^= (acc + acc) * 19;
            int t = (acc + k) * 547 ^ (k + c) * 65;
            h += (state | h) ^ h & 0x266;
            acc = t - (Integer.reverseBytes(c) ^ t ^ (Integer.lowestOneBit(k) ^ t));
            buckets[((Integer.rotateLeft(h, 16) - k ^ acc) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars of s, read from the last capped char to the first, so joining the
     * pieces gives that prefix reversed: abc comes back as pieces that join to cba. A piece closes
     * when bits 1 and 2 of rotl(h,27) + k ^ acc are both clear.
     */
    public List<String> splitWords(String s) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495708;
        int k = seed ^ 0x5fd715c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            int t = acc - (k ^ k);
            int u = k + (t + h) * 603;
            k = u - (h + u);
            int st = state;
            h -= (t >> (st & 0x1f)) + (st + k) * 577;
            acc = t ^ (Integer.highestOneBit(c) ^ t) + (Integer.lowestOneBit(t) ^ t);
            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 27) + k ^ acc) & 6) == 0) {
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
     * Scans up to 32 positions, carrying h, k and mixed from step to step. Returns the last index
     * where rotl(h,27) ^ mixed ^ k equals target, or -1 when none matches or arr is null.
     */
    public int findLastIndex(int[] arr, int target) {
        int mixed = state ^ target;
        int seed = Integer.bitCount(mixed);
        int h = 100495553;
        int k = seed ^ 0x5fd70c1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int rounds = 4;
            // Four passes; whichever arm runs, k moves by rot - step. The arm is chosen by a
            // signed comparison of 2h against k.
            do {
                int step;
                int rot;
                if (h + h <= k) {
                    step = (h | mixed) ^ h & 0x5d;
                    rot = Integer.rotateLeft(h, k & 0x1f);
                } else {
                    step = mixed - k;
                    rot = Integer.rotateLeft(mixed, k & 0x1f);
                }
                k -= step - rot;
            } while (--rounds > 0);
            int t = h - ((k ^ mixed) + (Integer.bitCount(h) ^ k));
            k -= t - t - Integer.rotateRight(k, k & 0x1f);
            // Three passes, each folding t shifted right unsigned by state's low five bits into
            // mixed while subtracting a second copy of mixed.
            int inner = 3;
            while (true) {
                int next = inner - 1;
                if (inner <= 0) {
                    break;
                }
                mixed = mixed + ((t >>> (state & 0x1f)) - (mixed + mixed)) + (t ^ t);
                inner = next;
            }
            int u = t | mixed;
            h = t ^ (t & 0x5b ^ u) - (u ^ t & 3);
            if ((Integer.rotateLeft(h, 27) ^ mixed ^ k) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Groups transformed values of up to 32 ints into lists keyed 0..5. The TreeMap keeps keys
     * ascending, each list keeps array order, and keys that receive no element are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int acc = state;
        int seed = Integer.bitCount(acc);
        int h = 100495793;
        int k = seed ^ 0x5fd71b1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int sh = acc & 0x1f;
            int t = k - (h - v + (acc << sh));
            int st = state;
            h = h - (acc ^ h ^ h << sh) ^ (t + st) * 949 - (acc >>> sh);
            acc ^= st + h;
            for (int r = 0; r < 4; r++) {
                t += h * v;
                acc += state + t;
            }
            k = (acc | h) ^ acc & 0x10f ^ (state ^ h);
            // Clearing the sign bit before % 6 keeps the key in 0..5.
            int key = ((Integer.rotateLeft(h, 7) - k ^ acc) & 0x7fffffff) % 6;
            List<Integer> lst = m.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(key, lst);
            }
            // Stores v ^ k using this element's k, not v itself, so getting v back needs that same
            // k.
            lst.add(Integer.valueOf(v ^ k));
        }
        return m;
    }

    /**
     * Mixes x with state into one int: a three-step fold over fixed parts, then a three-pass
     * adjustment. Only x and state vary between calls.
     */
    public int mixBitCount(int x) {
        int[] parts = new int[3];
        int mixed = x ^ state;
        int k = Integer.reverseBytes(mixed) ^ 0x5fd71a5;
        int t = mixed + (mixed + k);
        parts[0] = (k + t) * 389;
        parts[1] = 100495781 - k;
        parts[2] = Integer.bitCount(100495781) ^ 0x5fd71a5;
        int idx = 0;
        int rounds;
        // The loop folds parts 0, 1 and 2 into k and resets rounds to 3 on every check, so the
        // second loop always starts from 3.
        while (true) {
            rounds = 3;
            if (idx >= 3) {
                break;
            }
            k ^= 100495781 * t + (parts[idx] + t);
            idx++;
        }
        int u = t ^ k;
        int w = (0x5fd71a5 ^ 100495781 * k) + k * k;
        int z = k + ((u | u) ^ u & 0x90);
        // Returns from inside the loop once rounds reaches 0, after three passes; precedence makes
        // the result u ^ (rotl(w,4) - z).
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return u ^ Integer.rotateLeft(w, 4) - z;
            }
            int st = state;
            // Signed test, so any negative u ^ state takes the first arm.
            if ((u ^ st) <= 30) {
                u -= u - u + Integer.rotateRight(z, st & 0x1f);
            } else {
                w += (z + w) * 843 - (z + next);
            }
            rounds = next;
        }
    }

    /**
     * Splits the first 64 chars of s, in order, into pieces returned as an array. A piece ends
     * after a char when bit 2 of rotl(h,2) - k ^ acc is clear; null or empty input gives an empty
     * array.
     */
    public String[] splitTokens(String s) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100495207;
        int k = seed ^ 0x5fd6f67;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int t = h + (acc ^ c);
            h = t + (t * k + (acc + k) * 941);
            k -= (h >> (c & 0x1f)) - (h + k) * 537;
            int rounds = 3;
            // Three passes. The first arm needs acc + state to equal k exactly; otherwise h is
            // rotated by its own low five bits and XORed with h - state.
            do {
                int st = state;
                if (acc + st == k) {
                    acc ^= ((k | c) ^ k & 0x12f) - (h - acc);
                } else {
                    h = Integer.rotateRight(h, h & 0x1f) ^ h - st;
                }
            } while (--rounds > 0);
            acc += (h + h) * 845 + (Integer.highestOneBit(state) ^ h);
            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 2) - k ^ acc) & 4) == 0) {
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
     * Tallies up to 64 chars, read in order, into a 12-element array. Each char adds (h & 3) + 1,
     * from 1 to 4, to the bucket given by the sign-cleared derived word mod 12.
     */
    public int[] countBuckets8(String str) {
        int acc = state;
        int h = 0x5fd7303 ^ Integer.reverse(acc);
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[4];
            int mixedChar = str.charAt(idx) ^ h;
            parts[0] = (state | h) ^ h & 0x214;
            parts[1] = acc - mixedChar;
            parts[2] = Integer.rotateRight(acc, h & 0x1f);
            parts[3] = acc - acc;
            for (int r = 0; r < 4; r++) {
                h -= parts[r] ^ h;
            }
            // The first arm needs a wrapped product to equal the mixed char exactly; otherwise h
            // is reduced by the byte-reversed state XORed with that char.
            if ((h + acc) * 755 == mixedChar) {
                Integer.bitCount(acc);
                h = Integer.bitCount(acc) ^ acc;
            } else {
                h -= Integer.reverseBytes(state) ^ mixedChar;
            }
            int sq = acc * acc;
            int st = state;
            acc -= sq ^ (h ^ st);
            // Inside the rotation, subtraction binds before XOR, so the operand is mixedChar ^
            // ((mixedChar >>> s) - state * mixedChar); the rotated value minus h is then XORed
            // with acc.
            buckets[((Integer.rotateLeft(mixedChar ^ (mixedChar >>> (acc & 0x1f)) - st * mixedChar, 17) - h ^ acc)
                    & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose check word rotl(100495801,27) + k ^ mixed
     * equals target, or -1. The scan does not stop at a match.
     */
    public int findFirstIndex(int[] arr, int target) {
        int mixed = state ^ target;
        int k = Integer.bitCount(mixed) ^ 0x5fd71b9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = mixed ^ mixed >>> (k & 0x1f);
            int u = k + ((100495801 + k) * 271 ^ 100495801 - k);
            k = u ^ ((t | u) ^ t & 0x5b ^ t << (u & 0x1f));
            int rounds = 4;
            // w * rounds - (w ^ w) is w * rounds, so each pass sets t to w * (rounds + 1),
            // applying wrapping factors 5, 4, 3 and 2 in turn.
            do {
                int w = t - (k - v + (t >>> (state & 0x1f)));
                t = w + (w * rounds - (w ^ w));
            } while (--rounds > 0);
            // Parsed as t ^ (0 - (highestOneBit(v) ^ t)); highestOneBit of a negative v is
            // Integer.MIN_VALUE.
            mixed = t ^ 0 - (Integer.highestOneBit(v) ^ t);
            if ((Integer.rotateLeft(100495801, 27) + k ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns the last of up to 32 indexes whose check word rotl(100496137,11) - k ^ mixed equals
     * target, or -1, mixing k and mixed forward across the scan.
     */
    public int findMatch(int[] arr, int target) {
        int mixed = state ^ target;
        int k = Integer.bitCount(mixed) ^ 0x5fd7309;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = (k ^ (mixed + mixed) * 193) - (mixed + 100496137);
            int st = state;
            // The amount subtracted depends only on state and constants, so mixed moves by the
            // same step at every position for a given state.
            mixed -= ((0x5fd7309 | st) ^ 0x301) - (st ^ 0x5fd7309);
            int u = t + (Integer.rotateLeft(100496137, mixed & 0x1f) - (mixed >> (t & 0x1f)));
            k = u ^ state + u - 85585408;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(mixed, next & 0x1f) == 9) {
                    mixed ^= Integer.rotateRight(k, k & 0x1f);
                } else {
                    mixed -= k * k;
                }
                rounds = next;
            }
            for (int r = 0; r < 2; r++) {
                int cur = state;
                // The shifted constant is never negative, so for r = 0 the first arm always runs.
                // Its highest set bit is bit 26, so for r = 1 the first arm runs when state's low
                // five bits are 26 or less.
                if (100496137 >> (cur & 0x1f) >= r) {
                    k ^= (cur + k) * 101;
                } else {
                    mixed -= mixed >>> 9;
                }
            }
            if ((Integer.rotateLeft(100496137, 11) - k ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * y enters only through bitCount(x ^ y ^ state), which lies in 0..32, so for a fixed x and
     * state the result takes at most 33 values; the return is x ^ h ^ (rotl(h,6) - k).
     */
    public int combineHashAlt(int x, int y) {
        int seed = Integer.bitCount(y ^ x ^ state);
        int h = 100495307;
        int k = seed ^ 0x5fd6fcb;
        int rounds = 4;
        // The do-while runs exactly four times; k += h ^ h adds 0, so only h changes across
        // passes.
        do {
            k += h ^ h;
            h ^= (state ^ h) - (k + h) * 497;
        } while (--rounds > 0);
        return x ^ h ^ Integer.rotateLeft(h, 6) - k;
    }

    /**
     * Emits min(max(seed, 0), 64) packed longs from the running h, k and mixed: a seed of 10 gives
     * ten values, -3 an empty list, and 100 gives 64.
     */
    public List<Long> longSequenceAlt(int seed) {
        int mixed = state ^ seed;
        int bits = Integer.bitCount(mixed);
        int h = 100495865;
        int k = bits ^ 0x5fd71f9;
        List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < iters; idx++) {
            h += (k + k) * 85;
            int t = mixed - (k ^ k);
            int u = t + t ^ (h ^ h);
            // Integer.lowestOneBit keeps only the lowest set bit of its argument, and 0 stays 0,
            // so that term is 0 or a single power of two.
            int w = Integer.lowestOneBit(((u | h) ^ u & 0x151) - Integer.rotateLeft(h, idx & 0x1f)) ^ u ^ (h ^ u);
            int z = Integer.bitCount(idx) ^ h;
            int sh = w & 0x1f;
            mixed = u ^ z + Integer.rotateLeft(w, sh);
            k = w ^ Integer.rotateLeft(w, sh) + (Integer.reverseBytes(state) ^ w);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 23) - k ^ mixed) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 64 chars of input, read from the last capped char to the first, to printable
     * chars in 32..95; output char i comes from input char len - 1 - i.
     */
    public String mixString(String input) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100495760;
        int k = seed ^ 0x5fd7190;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = input.charAt(len - 1 - idx);
            int t = k + (acc + k - (Integer.highestOneBit(acc) ^ acc));
            acc += t - t;
            // The wrapped (h + t) * 317 picks an arm: 0 mixes the char into h, 1 folds reversed
            // state into t, 2 mixes acc into h, and 3 adds to t.
            int sel = (h + t) * 317 & 3;
            int p;
            int q;
            if (sel != 0) {
                if (sel == 1) {
                    int low = Integer.lowestOneBit(t) ^ h;
                    t = (t ^ Integer.reverseBytes(state)) + low;
                } else if (sel != 2) {
                    if (sel == 3) {
                        t += (acc + h) * 661 + ((state | h) ^ h & 0x121);
                    } else {
                        p = state ^ acc;
                        q = (acc + t) * 39;
                        h += p - q;
                    }
                } else {
                    p = h - t;
                    q = Integer.rotateRight(acc, h & 0x1f);
                    h += p - q;
                }
            } else {
                p = h * t;
                q = (h + c) * 51;
                h += p - q;
            }
            // The first arm runs unless h equals the byte-reversed state exactly; it folds the
            // char into h.
            if ((Integer.reverseBytes(state) ^ h) != 0) {
                h -= ((t | c) ^ t & 0x37e) - (t >>> (c & 0x1f));
            } else {
                t -= t ^ h;
            }
            h = acc + acc - Integer.rotateRight(h + (state * acc + (t - t)), acc & 0x1f);
            k = t ^ acc + h;
            out.append((char) (((Integer.rotateLeft(h, 11) - k ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs into a packed long. Each folded long only sets an unsigned right shift
     * of h: a folded value of 35 shifts h right by 3, since 35 & 0x1f is 3.
     */
    public long foldLongsAlt(long[] items) {
        int acc = state;
        int seed = Integer.bitCount(acc);
        int h = 100495308;
        int k = seed ^ 0x5fd6fcc;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = items[idx];
            int st = state;
            int t = k ^ ((h + k) * 79 ^ h + st);
            h >>>= (int) (v ^ v >>> 32) & 0x1f;
            acc ^= t ^ t;
            k = t + (t >> (acc & 0x1f)) + acc * acc;
            // Parsed as (h + state) & 3: 0 recomputes acc from k, 1 reduces h, 2 reduces acc by a
            // rotation of h, and 3 adds h's self-rotation to h.
            int sel = h + st & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += Integer.rotateRight(h, h & 0x1f);
                    } else {
                        acc -= (h ^ h) + Integer.rotateRight(h, st & 0x1f);
                    }
                } else {
                    h -= (h ^ h) + (k + acc);
                }
            } else {
                acc = acc ^ k ^ (h ^ h);
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes with next at 1 then 0, each a signed comparison of 2 * acc against h.
                // In the second arm acc ^ acc ^ h * next is h * next, which is 0 on the final
                // pass.
                if (acc + acc <= h) {
                    h -= (state | h) ^ h & 0x3c9;
                } else {
                    acc = acc ^ acc ^ h * next;
                }
                rounds = next;
            }
        }
        return (long) (Integer.rotateLeft(h, 23) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives two positive longs from x, y and the mixed words, runs Euclid's algorithm on them,
     * and returns their greatest common divisor XORed with a tail value built from w, q and z.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ state;
        int rev = Integer.reverse(mixed);
        int h = 100495424;
        int k = rev ^ 0x5fd7040;
        int t = mixed - ((Integer.bitCount(x) ^ 0x5fd7040) + k * k);
        int u = t ^ ((t + t) * 93 ^ t + 100495424);
        int w = u ^ Integer.rotateRight(u, k & 0x1f);
        for (int r = 0; r < 3; r++) {
            h ^= state * h - ((w | k) ^ w & 0x1fe);
        }
        int p = (Integer.reverseBytes(h) ^ w) - (h ^ Integer.highestOneBit(k));
        int q = p + (Integer.reverse(p) ^ k);
        int z = k + w ^ q - k;
        int sh = z & 0x1f;
        int rot = Integer.rotateRight(q, sh);
        int tail = Integer.rotateRight(z, sh) ^ rot;
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648. Adding (w &
        // 0xff) + 1 makes first at least 1, and second is built the same way from y and q, so both
        // start positive.
        long first = Math.abs((long) x) + (w & 0xff) + 1L;
        long second = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass moves the pair (first, second) to (second, first % second) until the new
            // first is 0. From 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), and the loop
            // returns 6 combined with the tail.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int tail is sign-extended to long before the XOR, so a negative tail also
                // flips the gcd's upper 32 bits.
                return prev ^ (w ^ Integer.rotateLeft(q, 8) + tail);
            }
            second = prev % first;
        }
    }

    /**
     * Groups v ^ k for up to 32 ints into lists under keys 0..13. The capped prefix is read from
     * its last element to its first, and the LinkedHashMap orders keys by first appearance in that
     * reversed walk.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] arr) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100495300;
        int k = seed ^ 0x5fd6fc4;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // arr[n - 1 - idx] starts at n - 1, so for a 40-element array elements 31 down to 0
            // are used.
            int v = arr[n - 1 - idx];
            int t = h + acc * v;
            int sel = k * t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = Integer.rotateLeft(k, acc & 0x1f);
                        } else {
                            t ^= Integer.rotateLeft(t, k & 0x1f);
                        }
                    } else {
                        t -= (k + k) * 33 - Integer.rotateRight(t, t & 0x1f);
                    }
                } else {
                    k += state ^ acc;
                }
            } else {
                acc -= Integer.rotateLeft(t, t & 0x1f) - ((acc | acc) ^ acc & 0x340);
            }
            // Two passes; acc + r > 17 is a signed test, so a negative acc takes the second arm.
            for (int r = 0; r < 2; r++) {
                if (acc + r > 17) {
                    k -= acc * t ^ (Integer.reverseBytes(acc) ^ acc);
                } else {
                    acc += k + k - ((acc | k) ^ acc & 0x176);
                }
            }
            int u = acc ^ k ^ (Integer.reverse(k) ^ t);
            acc = u + (Integer.rotateRight(u, t & 0x1f) + Integer.rotateLeft(u, k & 0x1f));
            h = t + (t + acc) * 705;
            int key = ((Integer.rotateLeft(h, 19) ^ acc ^ k) & 0x7fffffff) % 14;
            List<Integer> lst = m.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(key, lst);
            }
            lst.add(Integer.valueOf(v ^ k));
        }
        return m;
    }

    /**
     * Combines x, y and state in straight-line code. y appears only inside y ^ x ^ state while x
     * also enters directly, so swapping the arguments can change the result.
     */
    public int mixPairRotated(int x, int y) {
        int mixed = y ^ x ^ state;
        int k = Integer.reverseBytes(mixed) ^ 0x5fd702f;
        int t = mixed - ((k ^ mixed) + 835143874);
        int st = state;
        int u = (k + st) * 903 ^ k + st;
        // Parsed as rotr(...) ^ (rotl(100495407 - (t + x), 29) + u), since + binds before ^; the
        // right rotation count is u's low five bits.
        return Integer.rotateRight(t - ((x + t) * 555 ^ u + u), u & 0x1f)
                ^ Integer.rotateLeft(100495407 - (t + x), 29) + u;
    }

    /**
     * Maps up to 32 ints to mixed ints one for one, with acc and h carried across elements. The
     * element itself is read only in the arms where sel is 2 or 3.
     */
    public int[] mixIntsAlt(int[] arr) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100495397;
        int k = seed ^ 0x5fd7025;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            for (int r = 0; r < 4; r++) {
                // Signed comparison of h, rotated by acc's low five bits, with the pass number r;
                // a negative rotated h always takes the second arm.
                if (Integer.rotateRight(h, acc & 0x1f) > r) {
                    acc -= Integer.rotateLeft(h, k & 0x1f);
                } else {
                    h ^= (h + acc) * 739 - (acc ^ acc);
                }
            }
            // sel 0 rebuilds k from acc's top bit and h, 1 rebuilds h from acc and state * k, 2
            // scales acc with the element, and 3 mixes the element into k.
            int sel = (Integer.bitCount(state) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k = (k ^ v) + Integer.rotateLeft(acc, k & 0x1f);
                    } else {
                        acc -= (acc + v) * 349;
                    }
                } else {
                    int p = state * k;
                    h = Integer.rotateRight(acc, h & 0x1f) + p;
                }
            } else {
                k = Integer.highestOneBit(acc) ^ h;
            }
            h += state * h;
            Integer.highestOneBit(v);
            Integer.rotateLeft(k, v & 0x1f);
            k = acc ^ acc;
            out[idx] = Integer.rotateLeft(h, 30) - k ^ acc;
        }
        return out;
    }

    /**
     * Same scaling contract as scaleDoubles with its own mixing: each output is the input times (m
     * + 1) / (|k| + 1) with m in 0..127, so signs, zeros and NaN carry through.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100496087;
        int k = seed ^ 0x5fd72d7;
        int idx = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(xs[idx]);
            // Parsed as (h + k) & 3: 0 shifts h by state, 1 rebuilds h from k, 2 subtracts h * k
            // from acc, and 3 folds the double's low bits into acc.
            int sel = h + k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k ^= (state + h) * 139;
                        } else {
                            acc = (acc + bits) * 165;
                        }
                    } else {
                        acc -= h * k;
                    }
                } else {
                    h = k >>> (k & 0x1f);
                }
            } else {
                int st = state;
                h = (h >>> (st & 0x1f)) - (h ^ st);
            }
            int st = state;
            // Signed test: when k + state is 12 or more, k is also stirred with the double's low
            // bits.
            if (k + st >= 12) {
                int p = acc - ((k + k) * 873 ^ ((k | acc) ^ k & 0x3b0));
                k ^= p * p ^ (h + bits) * 527;
            }
            acc = h + st - ((h | h) ^ h & 0x187);
            h += (bits + h) * 637 + (k >>> (st & 0x1f));
            k = acc ^ st;
            out[idx] = xs[idx] * (((Integer.rotateLeft(h, 2) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 16 rows of a matrix, skipping null rows and reading the first 16 entries of
     * each row from the end toward the start, into a packed long.
     */
    public long foldMatrixX(int[][] mat) {
        int acc = state;
        int seed = Integer.bitCount(acc);
        int h = 100495667;
        int k = seed ^ 0x5fd7133;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mat[r][cols - 1 - c];
                    acc += (Integer.lowestOneBit(v) ^ h) + (k >> (h & 0x1f));
                    int t = (k + acc) * 37;
                    // Two passes: t becomes 0 through acc ^ acc, and k drops by rotr(acc, state &
                    // 0x1f) each pass.
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        t = acc ^ acc;
                        k += (k ^ k) - Integer.rotateRight(acc, state & 0x1f);
                        rounds = next;
                    }
                    h = t ^ Integer.rotateRight(acc, v & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 30) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a running sum of packed per-position longs for up to 32 positions. out[i] is the sum
     * of entries 0..i, so out[0] holds the first packed value alone, and the sum wraps on long
     * overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int acc = state;
        int seed = Integer.bitCount(acc);
        int h = 100496044;
        int k = seed ^ 0x5fd72ac;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = acc ^ k - state + (k + k) * 247;
            Integer.lowestOneBit(h);
            Integer.highestOneBit(t);
            for (int r = 0; r < 4; r++) {
                h ^= (h | k) ^ h & 0xe8;
            }
            int st = state;
            acc = t + ((h ^ st) + (t >>> (st & 0x1f)));
            k -= (acc | h) ^ acc & 0x2a5;
            int sh = acc & 0x1f;
            int u = h + (k >> sh);
            h = u - Integer.rotateRight(u, sh);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparisons throughout; the first arm sets acc to -k, since acc - (acc +
                // k) is -k under wrapping.
                if (Integer.rotateRight(acc, h & 0x1f) < acc) {
                    acc -= acc + k;
                } else {
                    h -= (h ^ k) + (h + next) * 241;
                }
                rounds = next;
            }
            // The packed word, rotl(h,15) - k ^ acc above h unsigned, is added to the total before
            // it is stored, not stored on its own.
            total += (long) (Integer.rotateLeft(h, 15) - k ^ acc) << 32 ^ h & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Folds at most 16 rows and 16 entries per row into a packed long, reading each capped row
     * front to back and skipping null rows.
     */
    public long foldMatrixAlt(int[][] mat) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495739;
        int k = seed ^ 0x5fd717b;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mat[r][c];
                    // Four passes compare acc, rotated by h's low five bits, with 6 (signed). The
                    // first arm adds 2 * acc * h to k; the second sets k to acc ^ (acc & 0x3e3).
                    for (int j = 0; j < 4; j++) {
                        if (Integer.rotateRight(acc, h & 0x1f) > 6) {
                            int p = acc * h;
                            k += p + p;
                        } else {
                            k = k ^ k ^ ((acc | acc) ^ acc & 0x3e3);
                        }
                    }
                    int t = acc + (acc ^ v);
                    acc = t ^ (h >>> (k & 0x1f)) - t * h;
                    int u = k ^ (h + acc) * 103;
                    k = u + ((acc ^ h) - (u - state)) + (Integer.bitCount(v) ^ acc ^ acc >>> (h & 0x1f));
                    h ^= h;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 6) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to mixed ints one for one, with acc, h and k carried across elements. The
     * element enters only when sel is 2, through its byte-reversed value.
     */
    public int[] shuffleInts(int[] arr) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100495678;
        int k = seed ^ 0x5fd713e;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = arr[idx];
            int t = (k + acc) * 599;
            acc = (t + h) * 123 - ((t - acc ^ ((h | h) ^ h & 0x36e)) >>> (h & 0x1f));
            h -= ((acc | t) ^ acc & 0x43) - acc * acc;
            int rev = Integer.reverse(acc) ^ t;
            int zero = h ^ h;
            k = t + (rev + zero);
            int st = state;
            int sel = (k ^ st) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // Here sel is 2 or 3: 2 gives reverseBytes(v) ^ acc, and 3 gives ((h + k) *
                    // 15) ^ k.
                    k = sel != 2 ? (sel != 3 ? acc * h : (h + k) * 15) ^ k : Integer.reverseBytes(v) ^ acc;
                } else {
                    k += zero;
                }
            } else {
                // Leaves acc equal to state - acc * k under wrapping.
                acc -= acc - st + acc * k;
            }
            out[idx] = Integer.rotateLeft(h, 17) ^ acc ^ k;
        }
        return out;
    }

    /**
     * Emits min(max(seed, 0), 64) packed longs whose lower halves come from w, which is t shifted
     * left by a count that falls toward 0 and XORed with t.
     */
    public List<Long> longSequenceReverse(int seed) {
        int mixed = state ^ seed;
        int k = 0x5fd6f8f ^ Integer.bitCount(mixed);
        List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < iters; idx++) {
            // back counts down: with 5 iterations it takes 4, 3, 2, 1, 0. Only its low five bits
            // reach the shift, so with 64 iterations the counts 63 down to 32 act as 31 down to 0.
            int back = iters - 1 - idx;
            int t = (mixed + mixed) * 57;
            Integer.reverse(state);
            for (int r = 0; r < 4; r++) {
                k += state * mixed - ((k | t) ^ k & 0x105);
            }
            int dbl = (k + k) * 169;
            mixed = dbl + ((k | dbl) ^ k & 0x1fa);
            // (k ^ mixed) == mixed holds exactly when k is 0.
            if ((k ^ mixed) == mixed) {
                int u = k + (state + k - (k + mixed) * 453);
                k = u + (Integer.rotateLeft(mixed, u & 0x1f) - (u - state));
            } else {
                mixed ^= (state | mixed) ^ mixed & 0xdb;
            }
            int w = t << (back & 0x1f) ^ t;
            out.add(Long.valueOf((long) (Integer.rotateLeft(w, 5) - k ^ mixed) << 32 ^ w & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 64 chars, in order, to printable chars 32..95. acc and h carry across chars, so
     * each output char depends on all earlier input chars.
     */
    public String mixString2(String input) {
        int acc = state;
        int h = Integer.reverse(acc) ^ 0x5fd71f2;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[2];
            char c = input.charAt(idx);
            int t = h + h - (acc - state);
            parts[0] = 100495858 - c;
            parts[1] = t - t;
            // Two passes, each subtracting (parts[r] ^ h) + (state + 100495858) from h with
            // wrapping; the char enters through parts[0].
            for (int r = 0; r < 2; r++) {
                h -= (parts[r] ^ h) + (state + 100495858);
            }
            int u = h - (100495858 << (state & 0x1f));
            // The unsigned shift count comes from u and the rotation count from the char's low
            // five bits.
            h = u - (100495858 >>> (u & 0x1f) ^ Integer.rotateLeft(100495858, c & 0x1f));
            int w = t + (t + c ^ ((c | 0x5fd71f2) ^ 0xc2));
            acc = w << (h & 0x1f) ^ w;
            sb.append((char) (((Integer.rotateLeft(100495858, 6) + h ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 chars of s, in order, into an array of pieces that join back to that
     * prefix. A piece closes when bits 0 and 2 of rotl(h,11) + k ^ acc are both clear (mask 5).
     */
    public String[] splitTokensAlt(String s) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495615;
        int k = seed ^ 0x5fd70ff;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            k ^= acc ^ h;
            // The two plain acc terms cancel, so acc becomes highestOneBit(h) ^ (acc + c).
            acc ^= Integer.highestOneBit(h) ^ acc ^ acc + c;
            int rounds = 4;
            // Four passes, each setting k to (k | h) ^ (h & 0xe1) and stirring h with state and
            // the new k.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k = (k | h) ^ h & 0xe1;
                int st = state;
                h ^= h * st - (k - st);
                rounds = next;
            }
            h += Integer.reverseBytes(k) ^ k;
            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 11) + k ^ acc) & 5) == 0) {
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
     * Maps up to 32 positions to mixed ints one for one, with acc, h and k carried from position
     * to position.
     */
    public int[] mixArrayBits(int[] arr) {
        int acc = state;
        int seed = Integer.bitCount(acc);
        int h = 100495325;
        int k = seed ^ 0x5fd6fdd;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            for (int r = 0; r < 4; r++) {
                int st = state;
                // (k + state) * 65 wraps and is compared signed with the pass number. Otherwise h
                // becomes (h & 0x48) ^ (state | h).
                if ((k + st) * 65 < r) {
                    h += Integer.rotateRight(acc, h & 0x1f);
                } else {
                    h = h & 0x48 ^ (st | h);
                }
            }
            // Parsed as (acc + h) ^ h, since + binds before ^.
            int t = acc + h ^ h;
            k -= Integer.bitCount(k) ^ t;
            h = Integer.reverse(k) ^ k ^ t;
            acc = (state + k) * 427 ^ h * h;
            out[idx] = Integer.rotateLeft(h, 16) - k ^ acc;
        }
        return out;
    }

    /**
     * Passes x through mixInt of a newly created IntHasher2, then mixes that result with state
     * through fixed parts and two four-pass loops into one int.
     */
    public int mixWithScrambler(int x) {
        int[] parts = new int[4];
        // The hashed value feeds every later step; x itself is not read again.
        int hashed = new IntHasher2().mixInt(x);
        int mixed = state ^ hashed;
        int k = Integer.reverse(mixed) ^ 0x5fd7203;
        int t = 100495875 - (Integer.rotateLeft(mixed, 3) + (Integer.reverseBytes(100495875) ^ 0x5fd7203));
        int u = k >>> (t & 0x1f) ^ k - t;
        int w = mixed + t * u;
        parts[0] = Integer.reverse(hashed) ^ t;
        parts[1] = (u + u) * 691;
        parts[2] = t * hashed;
        parts[3] = u * hashed;
        // round starts at 0 and is advanced only by the second loop, which runs four times.
        int round = 0;
        for (int r = 0; r < 4; r++) {
            // Parsed as u -= (u - parts[r]) ^ (t * u), folding each part into u in order 0 to 3.
            u -= u - parts[r] ^ t * u;
        }
        int z = u ^ ((state | t) ^ t & 0x3e);
        for (; round < 4; round++) {
            int p = w + Integer.rotateLeft(z, hashed & 0x1f);
            int sh = p & 0x1f;
            w = p + (Integer.rotateRight(z, sh) + (z >> sh));
        }
        return Integer.rotateLeft(t, 23) + z ^ w;
    }

    /**
     * Folds up to 32 longs into a packed long. Each long is cut to 32 bits and only sets acc,
     * which feeds k at the next item.
     */
    public long hashLongsAlt(long[] items) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495990;
        int k = seed ^ 0x5fd7276;
        int n = items == null ? 0 : Math.min(items.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = items[idx];
            int folded = (int) (v ^ v >>> 32);
            k += (acc ^ k) - (acc - acc);
            int rot = Integer.rotateRight(k, state & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // rot - rot is 0, and next takes 3, 2, 1 and 0, so the first arm runs only on the
                // last pass, when next is 0.
                if (rot - rot >= next) {
                    h -= (k ^ h) - h * k;
                } else {
                    rot ^= k >> (rot & 0x1f);
                }
                rounds = next;
            }
            acc = k ^ folded;
        }
        return (long) (Integer.rotateLeft(h, 17) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same scaling contract as scaleDoubles: each of up to 32 outputs is the input times (m + 1) /
     * (|k| + 1) with m in 0..127, so signs, zeros and NaN carry through.
     */
    public double[] scaleDoublesBits(double[] arr) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495339;
        int k = seed ^ 0x5fd6feb;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int t;
            // The first arm needs acc, rotated by k's low five bits, to equal h exactly; it is the
            // only place the double's low bits enter the mixing.
            if (Integer.rotateLeft(acc, k & 0x1f) == h) {
                t = k ^ (Integer.rotateLeft(k, bits & 0x1f) ^ (k + h) * 403);
                h = acc ^ t ^ h;
            } else {
                t = k ^ h - k + (acc + h) * 141;
            }
            k = Integer.rotateLeft(t, h & 0x1f);
            int u = h + k ^ ((k | k) ^ k & 0x138);
            // u + (h - u) is h under wrapping, so acc takes the value of h.
            acc = u + (h - u);
            out[idx] = arr[idx] * (((Integer.rotateLeft(h, 13) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints one for one, then insertion-sorts the mixed values, ascending or
     * descending when the flag is set. The output holds the sorted mixed values, not the inputs.
     */
    public int[] mixAndSort(int[] arr, boolean descending) {
        int acc = state;
        int seed = Integer.bitCount(acc);
        int h = 100496002;
        int k = seed ^ 0x5fd7282;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = arr[idx];
            int t;
            // state * k wraps; only an exact product of 26 takes the second arm.
            if (state * k != 26) {
                h += Integer.rotateLeft(h, h & 0x1f);
                t = h >> (k & 0x1f);
            } else {
                t = acc + k;
            }
            int u = k + t;
            int w = acc - ((acc | h) ^ acc & 0x56 ^ (acc + v) * 243);
            k = u - u * h;
            h += Integer.rotateRight(w, v & 0x1f) ^ ((h | k) ^ h & 0x1c6);
            int p = w ^ (Integer.reverseBytes(w) ^ w);
            acc = p + ((Integer.reverseBytes(p) ^ h) + ((state | p) ^ p & 0x3e0));
            out[idx] = Integer.rotateLeft(h, 27) ^ acc ^ k;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Shifts larger values right, or smaller ones when descending; the strict comparison
            // keeps equal values in their first order. Ascending 3, 1, 2 becomes 1, 3, 2 and then
            // 1, 2, 3.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot before the insertion point, so j is bumped back before cur
            // is stored.
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Combines x, y and state with one branch; x also enters directly, so swapping the arguments
     * can change the result.
     */
    public int mixPairShifted(int x, int y) {
        int mixed = y ^ x ^ state;
        int k = 0x5fd72b1 ^ Integer.reverseBytes(mixed);
        int t = k + (k - x - (x ^ mixed));
        int st = state;
        // st - (st ^ (st & 0x2f)) reduces to st & 0x2f; with state at its initial 462406, u is 6.
        int u = st - ((st | st) ^ st & 0x2f);
        int w = mixed - (Integer.highestOneBit(u) ^ u);
        int p = t ^ u;
        // Signed comparison chooses whether t or w is rebuilt.
        if (p > w) {
            // Parsed as ((t - (p + state * t)) | w) ^ (w & 0x222).
            t = (t - (p + state * t) | w) ^ w & 0x222;
        } else {
            w = (u << (state & 0x1f)) - w * t;
        }
        return Integer.rotateLeft(u + (w + t) * 617, 25) ^ w ^ t;
    }

    /**
     * Folds at most 16 rows and 16 entries per row into a packed long, reading each capped row
     * from its end and skipping null rows.
     */
    public long foldMatrixBits(int[][] mat) {
        int acc = state;
        int seed = Integer.bitCount(acc);
        int h = 100496170;
        int k = seed ^ 0x5fd732a;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mat[r][cols - 1 - c];
                    int t = k + ((Integer.highestOneBit(state) ^ acc) - ((h | acc) ^ h & 0x28c));
                    // With rounds starting at 1, the body runs once.
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        t = (t ^ Integer.rotateLeft(t, h & 0x1f) + (Integer.reverseBytes(acc) ^ h)) + h * acc;
                        rounds = next;
                    }
                    // Three passes: the first arm triples h when acc ^ t equals h exactly;
                    // otherwise t grows by (t & ~0x3dd) plus t - state.
                    for (int j = 0; j < 3; j++) {
                        if ((acc ^ t) == h) {
                            h += h + h;
                        } else {
                            t += ((t | t) ^ t & 0x3dd) + (t - state);
                        }
                    }
                    k = t - (acc >> (h & 0x1f) ^ t + v);
                    int u = acc - ((h | acc) ^ h & 0x2ce) - (k + v - (k - h));
                    // u - (u - v) is v under wrapping, so acc becomes the current entry.
                    acc = u - (u - v);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 7) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Tallies up to 64 chars, read last to first, into eight buckets. Each char adds (k & 3) + 1
     * to the bucket given by the sign-cleared rotl(h,7) ^ acc ^ k mod 8.
     */
    public int[] countBuckets12Alt(String x) {
        int acc = state;
        int seed = Integer.reverseBytes(acc);
        int h = 100496048;
        int k = seed ^ 0x5fd72b0;
        if (x == null) {
            x = "";
        }
        int len = Math.min(x.length(), 64);
        int[] buckets = new int[8];
        for (int idx = 0; idx < len; idx++) {
            char c = x.charAt(len - 1 - idx);
            int t = k - (k + acc + ((h | c) ^ h & 0x260));
            acc += t ^ h;
            for (int r = 0; r < 3; r++) {
                // Signed test of acc + t against the pass number r; a negative sum takes the
                // second arm.
                if (acc + t > r) {
                    h = (h + t) * 81;
                } else {
                    acc -= t ^ t ^ (Integer.reverseBytes(t) ^ acc);
                }
            }
            k = t + (Integer.reverse(h) ^ t);
            h -= ((c | acc) ^ acc & 0x2d2) - (k << (h & 0x1f));
            buckets[((Integer.rotateLeft(h, 7) ^ acc ^ k) & 0x7fffffff) % 8] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, taking the capped prefix from its last element back to its first, into
     * a packed long whose lower half is h.
     */
    public long hashLongsReverse(long[] items) {
        int acc = state;
        int seed = Integer.reverse(acc);
        int h = 100495749;
        int k = seed ^ 0x5fd7185;
        int idx = 0;
        int n;
        if (items == null) {
            n = 0;
        } else {
            n = Math.min(items.length, 32);
        }
        for (; idx < n; idx++) {
            long v = items[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            k += (state + acc) * 763 ^ h * folded;
            h -= (acc + acc) * 495 + (Integer.reverse(h) ^ h);
            int rounds = 3;
            // sel 0 shifts k by the folded item into itself, 1 subtracts a shifted acc, 2 adds
            // rotated acc and k into acc, and 3 XORs the folded item and a rotation of h into acc.
            int sel = ((h | acc) ^ h & 0x271) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int p;
                    int q;
                    if (sel != 2) {
                        if (sel == 3) {
                            acc ^= ((k | folded) ^ k & 0x2f8) + Integer.rotateLeft(h, h & 0x1f);
                        } else {
                            p = Integer.lowestOneBit(folded) ^ acc;
                            q = Integer.lowestOneBit(k) ^ acc;
                            acc += p + q;
                        }
                    } else {
                        p = Integer.rotateRight(acc, state & 0x1f);
                        q = Integer.rotateLeft(k, h & 0x1f);
                        acc += p + q;
                    }
                } else {
                    acc -= acc >> (state & 0x1f);
                }
            } else {
                k += k << (folded & 0x1f);
            }
            Integer.reverse(acc);
            int st;
            int w;
            // Three passes with rounds 3, 2, 1. Each recomputes w from k shifted by state, so only
            // the final pass's w, built with rounds 1, reaches acc.
            do {
                st = state;
                int shifted = k >> (st & 0x1f);
                w = shifted - (shifted ^ rounds);
            } while (--rounds > 0);
            // Parsed as ((st | h) ^ (h & 0x26f)) + (h - w) + w, so the w terms cancel under
            // wrapping.
            acc = ((st | h) ^ h & 0x26f) + (h - w) + w;
        }
        return (long) (Integer.rotateLeft(h, 22) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }
}
