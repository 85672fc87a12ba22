/*
 * Provides deterministic mixing functions that turn ints, int arrays, int grids, strings, byte
 * arrays and string maps into hashes, transformed arrays, chunked strings, bucket maps, histograms
 * and packed longs. Each method copies the public state word, sometimes combined with an argument,
 * into local registers (usually h, k and s or x). It then folds the input elements into them one
 * at a time in a fixed loop and derives its result from the final or per-step register values. No
 * method writes to state, so results depend only on the arguments and on state at call time.
 * Element inputs are capped (16 by 16 grids, 32 array items, 64 characters or sequence entries),
 * and null inputs are treated as empty.
 */
package app.hash61;

import app.hash148.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Integer, string, byte and map mixing routines driven by a mutable state word.
public final class MixDigest {

    /**
     * Mixing key read by every method. It is public and not final, so assigning it between calls
     * changes every later result of this instance.
     */
    public int state;
    public final long seed;

    /**
     * Fixed starting values, so two freshly constructed instances give identical outputs until one
     * of them has state reassigned.
     */
    public MixDigest() {
        state = 0x0008819C;
        seed = 0x01109CC7L;
    }

    /**
     * Folds at most the first 16 rows and 16 columns of the grid, row by row, into the registers
     * h, s and k, then packs them into one long. Null rows add nothing, so a null grid, an empty
     * grid and a grid of null rows all hash alike.
     */
    public long hashMatrix(int[][] grid) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 17866515;
        int k = bits ^ 0x1109f13;
        int R = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                int v = grid[i][j];
                // Java precedence holds throughout this class: & binds tighter than ^, and + or -
                // bind tighter than both. The parenthesised term here is therefore (state | k) ^
                // (k & 0x287).
                k = k + ((state | k) ^ k & 0x287) - (h ^ s);
                int t = h + (Integer.highestOneBit(k) ^ h);
                h = t - (Integer.lowestOneBit(t) ^ k);
                int u = k + h;
                s -= u;
                // s + v & 3 parses as (s + v) & 3, so sel stays in 0..3 even when the sum is
                // negative. For example, s + v = -5 gives 3, which selects the rotate-and-subtract
                // step on h.
                int sel = s + v & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        int w;
                        if (sel != 2) {
                            if (sel != 3) {
                                s ^= u + Integer.rotateRight(h, k & 0x1f);
                            } else {
                                h = Integer.rotateLeft(h, state & 0x1f);
                                w = Integer.reverse(state) ^ s;
                                h -= w;
                            }
                        } else {
                            w = s + h - (k + k);
                            h -= w;
                        }
                    } else {
                        s -= Integer.reverseBytes(state) ^ h ^ k * s;
                    }
                } else {
                    s *= v;
                }
                // Four inner passes with n = 4, 3, 2, 1. The do-while decrements before it tests,
                // so n = 0 never runs.
                int n = 4;
                do {
                    // h * n can overflow, and the comparison uses the wrapped int value.
                    if (h * n <= k) {
                        k ^= s * v;
                    } else {
                        s -= Integer.rotateRight(s, n & 0x1f);
                    }
                } while (--n > 0);
            }
        }
        // The cast widens the left word and << 32 moves it into the high half, dropping its sign
        // extension. h & 0xffffffffL fills the low half unsigned, so the low 32 bits of the result
        // always equal h.
        return (long) (Integer.rotateLeft(h, 1) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with state in a fixed number of steps. It builds intermediate words t, u and w
     * from x, then adjusts h or k in a way chosen by the low two bits of x * h.
     */
    public int mixInt(int x) {
        int h = state ^ x;
        int k = Integer.bitCount(h) ^ 0x110a099;
        int t = 17866905 + (Integer.reverseBytes(x) ^ k);
        // t >> (t & 0x1f) is an arithmetic shift by t's own low five bits, so a negative t keeps
        // its sign bits.
        int u = t - ((t >> (t & 0x1f)) - (k + h) * 675);
        int w = u - (Integer.lowestOneBit(h) ^ u);
        // sel 2 and 3 share one branch, which sets h to k because h - (h - k) = k. sel 1 changes
        // only k, and sel 0 changes only h.
        int sel = x * h & 3;
        if (sel != 0) {
            if (sel != 1) {
                h -= h - k;
            } else {
                k ^= state + w ^ k + k;
            }
        } else {
            h ^= state + h;
        }
        // Under Java precedence this parses as (w | w) ^ (w & 0x392) ^ ((h - ...) ^ rotateLeft(w,
        // 22)), so the rotation is XORed in last.
        return (w | w) ^ w & 0x392 ^ (h - (k * w + ((w | h) ^ w & 0x3a8)) ^ Integer.rotateLeft(w, 22));
    }

    /**
     * Cuts the first 64 characters, read in reverse, into consecutive chunks. A chunk closes after
     * a character whenever bits 0 and 2 of the mixed word are both clear. For "abc" the characters
     * are visited c, b, a, so joining the chunks gives "cba". Null or empty input returns an empty
     * array.
     */
    public String[] splitChunks(String data) {
        String d = (data != null) ? data : "";
        int s = state;
        int rev = Integer.reverse(s);
        int h = 17866051;
        int k = rev ^ 0x1109d43;
        int N = Math.min(d.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            // Reversal happens within the capped prefix. For a 100-character string the first
            // character read is at index 63, not 99.
            char c = d.charAt(N - 1 - i);
            int t = k + h * s;
            h ^= (t ^ t) + h * c;
            int u = s ^ h - h - (state + t);
            for (int j = 0; j < 4; j++) {
                if (t >>> (j & 0x1f) != t) {
                    u -= t * u;
                } else {
                    u ^= (h | u) ^ h & 0x1c3;
                }
            }
            int sel = u * c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += c;
                    } else {
                        h = (t | c) ^ t & 0x29d;
                    }
                } else {
                    t = (h + h) * 323;
                }
            } else {
                int st = state;
                h = t << (st & 0x1f) ^ (t ^ st);
            }
            // k is rebuilt from the updated t and h, so the character reaches the next step
            // through h as well as through s.
            k = t - Integer.rotateLeft(h, t & 0x1f);
            s = u - (h * u + (u + c) * 873);
            sb.append(c);
            // Mask 5 tests bits 0 and 2 together, and the split fires only when both are zero.
            if (((Integer.rotateLeft(h, 3) + k ^ s) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, so every processed character lands in exactly one
        // non-empty chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int indexOfMatch(int[] values, int target) {
        // x starts as state ^ target, so the target steers the whole mixing sequence as well as
        // the final comparison.
        int x = state ^ target;
        int rev = Integer.reverse(x);
        int h = 17866035;
        int k = rev ^ 0x1109d33;
        // Only the first 32 values are scanned, so a match at index 32 or later is not reported.
        int N = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < N; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            int t;
            if (k >> shift != h) {
                t = h + (Integer.rotateLeft(x, shift) ^ x + v);
                x ^= t + v;
            } else {
                t = h + v + state * h;
            }
            k ^= t ^ t;
            int u = (x ^ ((t | v) ^ t & 0x264)) * k;
            int st = state;
            x = u - (k >>> (st & 0x1f));
            h = t - Integer.rotateRight(t, st & 0x1f) + (v + k);
            // Parses as ((k + k) * 719) & 3. The multiply wraps on overflow before the mask is
            // taken.
            int sel = (k + k) * 719 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k = (h ^ x) + (state + h);
                    } else {
                        h = k ^ x;
                    }
                } else {
                    h ^= h;
                }
            } else {
                x ^= k;
            }
            // The comparison runs after every element, and the loop keeps going after a hit rather
            // than stopping.
            if ((Integer.rotateLeft(h, 9) ^ x ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Chunks the first 64 characters in forward order and returns a List rather than an array. A
     * token closes when bit 0 of the mixed word is clear. Joining the tokens reproduces the
     * processed prefix, so "hello" splits into pieces that concatenate back to "hello". Null input
     * gives an empty list.
     */
    public java.util.List<String> splitTokens(String data) {
        String d = (data != null) ? data : "";
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 17866879;
        int k = rb ^ 0x110a07f;
        int N = Math.min(d.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = d.charAt(i);
            k = (k ^ s) + s * h;
            int t = k - k;
            h = h ^ h * h ^ t;
            for (int j = 0; j < 3; j++) {
                // The shift distance comes from the character's low five bits, and >> is
                // arithmetic, so a negative s stays negative after the shift.
                s = (s >> (c & 0x1f)) + state * k;
                h += t;
            }
            sb.append(c);
            // Only bit 0 is tested, so this splitter tends to close chunks more often than the
            // multi-bit masks used elsewhere.
            if (((Integer.rotateLeft(h, 29) + k ^ s) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Groups up to 32 ints, in input order, into buckets keyed 0..6. The LinkedHashMap lists keys
     * in the order each bucket was first used, and only buckets that received an item appear. The
     * stored values are v ^ k with the just-updated k, not the original items.
     */
    public Map<Integer, List<Integer>> bucketByModSeven(int[] nums) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 17866018;
        int k = rev ^ 0x1109d22;
        int N = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new java.util.LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < N; i++) {
            int v = nums[i];
            h = (h + k) * 439;
            for (int n = 0; n < 2; n++) {
                h -= ((h | s) ^ h & 0x315) + (state ^ s);
                s -= k * s - (s >>> (s & 0x1f));
            }
            int t;
            // (k + h) * 695 may overflow, and the comparison with v uses the wrapped value.
            if ((k + h) * 695 >= v) {
                t = ((s | k) ^ k & 0x312) - (k >> (v & 0x1f));
                k ^= k - t + state * k;
            } else {
                t = s - (k - s);
            }
            int u = t - (h + k) * 445;
            s = u - (u + u);
            // Clearing the sign bit keeps the remainder non-negative, because Java's % takes the
            // sign of the dividend. For example, a mixed word of -1 becomes 2147483647, which
            // falls in bucket 1.
            int idx = ((Integer.rotateLeft(h, 14) - k ^ s) & 0x7fffffff) % 7;
            List<Integer> bucket = out.get(idx);
            // Creates each bucket on first use, so no key ever maps to an empty list.
            if (bucket == null) { bucket = new java.util.ArrayList<Integer>(); out.put(idx, bucket); }
            bucket.add(v ^ k);
        }
        return out;
    }

    /**
     * Walks the first 32 items from last to first and spreads them over at most 12 buckets. The
     * TreeMap returns keys in ascending order from 0 to 11 whatever order they were created in,
     * while each list holds values in visiting order, which is reversed input order.
     */
    public Map<Integer, List<Integer>> bucketByModTwelveSorted(int[] items) {
        int s = state;
        int h = Integer.reverse(s) ^ 0x110a031;
        int N = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<Integer, List<Integer>> out = new java.util.TreeMap<Integer, List<Integer>>();
        for (int raw = 0; raw < N; raw++) {
            // For an array of 40 items the first one read is items[31].
            int v = items[N - 1 - raw];
            h -= ((h | 0x110a031) ^ h & 0x348) + s * 17866801;
            for (int n = 0; n < 4; n++) {
                // The rotated constant depends only on state, so each pass branches on how the
                // current s compares with a value that is fixed for the call.
                if (Integer.rotateLeft(17866801, state & 0x1f) < s) {
                    s -= (s >> (h & 0x1f)) + (s - h);
                } else {
                    s += 17866801;
                }
            }
            int t = s + (Integer.bitCount(state) ^ h);
            int st = state;
            s = t + st - (st + h);
            int idx = ((Integer.rotateLeft(17866801, 31) + h ^ s) & 0x7fffffff) % 12;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) { bucket = new java.util.ArrayList<Integer>(); out.put(idx, bucket); }
            // Stores v ^ h with the h of this step rather than the item itself.
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order, starting from seed32 ^ state. For a given
     * seed and state, null and "" give the same result.
     */
    public int hashString(String data, int seed32) {
        String d = (data != null) ? data : "";
        int x = seed32 ^ state;
        int rev = Integer.reverse(x);
        int h = 17866543;
        int k = rev ^ 0x1109f2f;
        int N = Math.min(d.length(), 64);
        for (int raw = 0; raw < N; raw++) {
            char c = d.charAt(N - 1 - raw);
            int t = x - (x ^ h);
            h = (h + (h - c - (c + t))) * t ^ t - t;
            // The shift is captured from the newly updated h before the loop below changes t. It
            // is used afterwards to rotate k.
            int shift = h & 0x1f;
            for (int n = 0; n < 3; n++) {
                t -= h + k;
            }
            int st = state;
            // x takes t after the three subtractions of h + k, so all of them carry into the next
            // character's step.
            x = t - t * st;
            k = (st ^ k) - Integer.rotateRight(k, shift);
        }
        // + binds tighter than ^, so the result is (rotateLeft(h, 9) + k) ^ x.
        return Integer.rotateLeft(h, 9) + k ^ x;
    }

    /**
     * Groups the first 32 items, visited from last to first, into at most 16 buckets. Keys appear
     * in first-use order, and each bucket stores v ^ k with the k of that step.
     */
    public Map<Integer, List<Integer>> bucketByModSixteen(int[] items) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 17865951;
        int k = bits ^ 0x1109cdf;
        int N = items == null ? 0 : Math.min(items.length, 32);
        java.util.Map<Integer, List<Integer>> out = new java.util.LinkedHashMap<Integer, List<Integer>>();
        for (int raw = 0; raw < N; raw++) {
            int v = items[N - 1 - raw];
            // Three passes with n = 2, 1, 0. Each pass compares the wrapped product (state + k) *
            // 165 with the current n.
            for (int n = 2; n >= 0; n--) {
                if ((state + k) * 165 == n) {
                    s = Integer.rotateRight(s, s & 0x1f) - (s ^ state);
                } else {
                    k = k + n ^ ((s | s) ^ s & 0x16);
                }
            }
            int t = h - (k ^ k) ^ Integer.rotateLeft(k, v & 0x1f) - (k - v);
            s = s ^ s ^ ((state | t) ^ t & 0xef);
            h = t + (t ^ v ^ (t + t) * 949);
            // Masking before % 16 keeps the index in 0..15. For a non-negative word this equals
            // its low four bits.
            int idx = ((Integer.rotateLeft(h, 19) - k ^ s) & 0x7fffffff) % 16;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) { bucket = new java.util.ArrayList<Integer>(); out.put(idx, bucket); }
            bucket.add(v ^ k);
        }
        return out;
    }

    /**
     * Emits one character per processed input character, reading the first 64 in reverse, so the
     * output length is min(length, 64). Each output character is the low six bits of a mixed word
     * plus 32, which keeps it in 32..95, from space to underscore. For example, low bits of 33
     * produce 'A'.
     */
    public String encodeChars(String data) {
        String d = (data != null) ? data : "";
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 17866379;
        int k = rb ^ 0x1109e8b;
        int N = Math.min(d.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < N; idx++) {
            char c = d.charAt(N - 1 - idx);
            int t = s ^ (s << (k & 0x1f) ^ ((k | k) ^ k & 0x106));
            // The branch depends on whether t equals h - k. In the first branch the rotation
            // amounts also depend on state and on the character.
            if (h - k != t) {
                t += Integer.rotateLeft(h, state & 0x1f) + Integer.rotateRight(k, c & 0x1f);
            } else {
                k ^= t ^ h;
            }
            // The rotation amount is (k - c - (t + h) * 109) & 0x1f, since - binds tighter than &,
            // so the character selects how far k rotates.
            s = Integer.rotateLeft(k, k - c - (t + h) * 109 & 0x1f) ^ (h ^ h);
            h += (state ^ h) + (Integer.bitCount(s) ^ h);
            sb.append((char) (((Integer.rotateLeft(h, 29) ^ s ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Chunks the first 64 characters in forward order. A chunk closes when bits 1 and 2 of the
     * mixed word are both clear (mask 6). Joining the chunks reproduces the processed prefix.
     */
    public String[] splitChunksB2(String data) {
        String d = (data != null) ? data : "";
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 17866636;
        int k = bits ^ 0x1109f8c;
        int N = Math.min(d.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = d.charAt(i);
            Integer.lowestOneBit(s);
            for (int q = 0; q < 2; q++) {
                h -= h - s ^ (state ^ h);
            }
            h += k ^ c ^ (Integer.lowestOneBit(state) ^ h);
            s ^= (k ^ (k * h ^ (h + h) * 989) ^ h) - (state + h);
            for (int n = 0; n < 4; n++) {
                // Signed comparison: the branch depends on whether XORing h into s lowers the
                // signed value of s.
                if ((s ^ h) <= s) {
                    int st = state;
                    h = h & 0x3a4 ^ (h | st) ^ st + s;
                } else {
                    s += h * h;
                }
            }
            Integer.reverse(c);
            // k is rebuilt from h alone, so its earlier value reaches later characters only
            // through h and s.
            k = (h + h) * 131;
            sb.append(c);
            if (((Integer.rotateLeft(h, 31) + k ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes at most 16 rows and 16 columns like hashMatrix, but reads each row right to left.
     * Null rows are skipped, and the final h again fills the low 32 bits of the packed long.
     */
    public long hashMatrixAlt(int[][] g) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 17866527;
        int k = rev ^ 0x1109f1f;
        int R = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                // For a row of 20 ints C is 16, so the first value read is row[15] and row[16..19]
                // are ignored.
                int v = g[i][C - 1 - j];
                for (int q = 0; q < 2; q++) {
                    // The two passes can take different branches, because the first branch
                    // rewrites h, which the test reads.
                    if ((k + h) * 479 > k) {
                        h = s + v - (k + k) * 707;
                    } else {
                        int st = state;
                        s = (h ^ st) + ((st | k) ^ k & 0x2a5);
                    }
                }
                h ^= Integer.rotateRight(k, s & 0x1f);
                s ^= (state + h) * 125 ^ k + v;
                int t = k ^ Integer.reverseBytes(s);
                k = t + (v + t);
            }
        }
        return (long) (Integer.rotateLeft(h, 7) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces min(max(count, 0), 64) packed longs. A negative count returns an empty list and 100
     * returns 64 entries. count also seeds x, so each entry depends on the requested count as well
     * as on its position.
     */
    public List<Long> sequenceLongs(int count) {
        int x = state ^ count;
        int rev = Integer.reverse(x);
        int h = 17866281;
        int k = rev ^ 0x1109e29;
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, count));
        for (int i = 0; i < N; i++) {
            if ((h + k) * 897 < x) {
                h = h - (Integer.rotateLeft(k, state & 0x1f) + (x + x)) - (x ^ i);
            } else {
                x -= x ^ i;
            }
            // reverseBytes moves the small loop index into the top byte. For example, i = 1
            // becomes 0x01000000.
            h += Integer.reverseBytes(i) ^ h;
            x -= h - x - ((k | x) ^ k & 0x1b8);
            k += Integer.rotateLeft(h, h & 0x1f);
            for (int n = 0; n < 4; n++) {
                k += ((k | h) ^ k & 0x221) + (k + h) * 159;
                x ^= (k + k) * 21;
            }
            // Each entry packs a mixed word above h, in the same layout as hashMatrix.
            out.add((long) (Integer.rotateLeft(h, 10) - k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    public String[] splitChunksB(String data) {
        String d = (data != null) ? data : "";
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 17866238;
        int k = bits ^ 0x1109dfe;
        int N = Math.min(d.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = d.charAt(N - 1 - i);
            s += k - k ^ (h ^ c);
            int t = s + c;
            h -= t * 485;
            int u = k + (Integer.lowestOneBit(k) ^ h ^ (Integer.reverse(s) ^ k));
            Integer.bitCount(h);
            for (int j = 0; j < 4; j++) {
                h ^= s ^ h ^ s * s;
            }
            int w = u ^ h << (h & 0x1f);
            k = w + ((state + w) * 463 + t);
            sb.append(c);
            if (((Integer.rotateLeft(h, 20) + k ^ s) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 values to one output int in order. The result has min(length, 32)
     * elements and is empty for null input.
     */
    public int[] transformInts(int[] values) {
        int s = state;
        Integer.reverseBytes(s);
        int N = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        int h = 17866274;
        for (int i = 0; i < N; i++) {
            int v = values[i];
            // Arithmetic right shift of h by its own low five bits, taken before h is updated for
            // this element.
            int t = h >> (h & 0x1f);
            s = (s ^ s - h) - (t ^ v ^ (state + t) * 675);
            for (int j = 0; j < 2; j++) {
                int st = state;
                if ((t ^ st) != h) {
                    s ^= t * v;
                } else {
                    h = s + t + Integer.rotateLeft(t, st & 0x1f);
                }
            }
            // Parses as (h & 0x186) ^ (v | h) ^ (state + s), so the input value enters h directly
            // as well as through s.
            h = h & 0x186 ^ (v | h) ^ state + s;
            // t here is the value computed at the start of this step.
            out[i] = Integer.rotateLeft(h, 29) ^ s ^ t;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source's iteration order. Each key gets a
     * hex suffix mixed from its hashCode and from registers carried over from earlier entries.
     * Because the registers carry across entries, the same key can receive a different suffix in a
     * map with different earlier entries or another iteration order. Null keys and values become
     * the string "null".
     */
    public Map<String, String> prefixRehashMap(Map<String, String> src, String prefix) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 17866570;
        int k = rb ^ 0x1109f4a;
        Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        // A null source returns an empty map, and a null prefix is treated as empty.
        if (src == null) return out;
        String p = (prefix != null) ? prefix : "";
        for (java.util.Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ks = key.hashCode();
            int t = h ^ s * k;
            s -= (Integer.reverse(t) ^ s) - ((k | ks) ^ k & 0x2d);
            h = t ^ k - t - (t >>> (ks & 0x1f));
            for (int n = 3; n >= 0; n--) {
                // The product can overflow, so the branch is decided on the wrapped value for each
                // n from 3 down to 0.
                if ((s + n) * 635 > n) {
                    h += (h | h) ^ h & 0x16f;
                } else {
                    k -= s * k;
                }
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so 0 gives "0" and -1 gives "ffffffff". If two entries produce the same output key,
            // the later put replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 6) + k ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints. The registers advance once per position, and each output
     * combines h, s and k after that step.
     */
    public int[] mixIntArray(int[] values) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 17866149;
        int k = bits ^ 0x1109da5;
        int N = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[N];
        for (int i = 0; i < N; i++) {
            int v = values[i];
            // rot is computed from the previous h and k before the inner loop changes h, and it
            // then becomes part of the new k.
            int rot = Integer.rotateRight(k - (h - k), state & 0x1f);
            for (int n = 0; n < 2; n++) {
                h -= (Integer.reverseBytes(s) ^ rot) + state * s;
                s -= (h + h) * 31;
            }
            k = rot + (s >> (h & 0x1f));
            out[i] = Integer.rotateLeft(h, 18) ^ s ^ k;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in forward order. A chunk closes when bit 1 of the mixed word
     * is clear (mask 2).
     */
    public String[] splitChunksD(String data) {
        String d = (data != null) ? data : "";
        int s = state;
        int rev = Integer.reverse(s);
        int h = 17866589;
        int k = rev ^ 0x1109f5d;
        int N = Math.min(d.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = d.charAt(i);
            int t = h ^ h + k;
            h = t ^ (s ^ t ^ (Integer.lowestOneBit(c) ^ k));
            int[] pair = {s - k, s - s};
            for (int j = 0; j < 2; j++) {
                h += state + s + (pair[j] + k);
            }
            // sel 1 adds an arithmetic shift of s to h, sel 2 subtracts a rotation of h, sel 3
            // adjusts k using the byte-reversed character, and sel 0 subtracts h + k from h, which
            // leaves h equal to -k.
            int sel = ((h | c) ^ h & 0x41) & 3;
            int rot;
            if (sel != 0) {
                if (sel == 1) {
                    h += s >> (s & 0x1f);
                } else if (sel != 2) {
                    if (sel != 3) {
                        h ^= h ^ s;
                    } else {
                        k -= (Integer.reverseBytes(c) ^ k) + (state ^ s);
                    }
                } else {
                    rot = Integer.rotateLeft(h, state & 0x1f);
                    h -= rot;
                }
            } else {
                rot = h + k;
                h -= rot;
            }
            int u = k * k + (h - h);
            // k is rebuilt from k * k and the updated h, so the branch taken above carries into
            // the next character.
            k = u + (s * u ^ (Integer.lowestOneBit(u) ^ h));
            sb.append(c);
            if (((Integer.rotateLeft(h, 10) - k ^ s) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(length, 32) bytes, seeded by salt ^ state. Each output byte is the low eight
     * bits of a mixed int.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int x = salt ^ state;
        int rev = Integer.reverse(x);
        int h = 17866555;
        int k = rev ^ 0x1109f3b;
        int N = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte b = data[i];
            k += Integer.reverseBytes(h) ^ x;
            // The branch is taken only when the rotated k equals 28. Any other value multiplies k
            // by h instead.
            if (Integer.rotateLeft(k, x & 0x1f) == 28) {
                h += k + x + x * x;
                x ^= Integer.bitCount(k) ^ k ^ k - state;
            } else {
                k *= h;
            }
            x += Integer.rotateRight(h, h & 0x1f);
            int st = state;
            h = h - x * st - (Integer.lowestOneBit(st) ^ x);
            // The (byte) cast keeps only the low eight bits, so an int of 0x1ff becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(h, 5) ^ x ^ k);
        }
        return out;
    }

    /**
     * Groups the first 32 items, visited last to first, into at most four buckets in first-use
     * order. Each stored value is v ^ k, where k keeps its starting value for the whole call, so
     * XORing a stored value with that k gives back the item.
     */
    public Map<Integer, List<Integer>> bucketByModFour(int[] items) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 17866785;
        int k = rev ^ 0x110a021;
        int N = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int raw = 0; raw < N; raw++) {
            int v = items[N - 1 - raw];
            int st = state;
            s = (s ^ (s ^ st) + (h + s)) - (st + h) * 267;
            int t = (Integer.highestOneBit(v) ^ s) - (h + v);
            int u = v ^ k;
            h = (t - t ^ t + t ^ t) - u;
            // Masking then % 4 gives 0..3, which equals the low two bits of the rotated word minus
            // k, XORed with s.
            int idx = ((Integer.rotateLeft(h, 18) - k ^ s) & 0x7fffffff) % 4;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(idx, bucket); }
            bucket.add(u);
        }
        return out;
    }

    /**
     * Same contract as prefixRehashMap: source order is kept, "null" replaces null keys and
     * values, and a hex suffix is appended. The suffix here comes from registers s and h, which
     * carry from one entry to the next.
     */
    public Map<String, String> prefixRehashMapB(Map<String, String> src, String prefix) {
        int s = state;
        int h = 0x110a0ac ^ Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ks = key.hashCode();
            int t = s * ks;
            int sel = s * s & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t ^= h * s;
                        } else {
                            h = state ^ t;
                        }
                    } else {
                        s -= (s >>> (s & 0x1f)) - (s << (h & 0x1f));
                    }
                } else {
                    t -= t + h - (h ^ h);
                }
            } else {
                h = (s ^ ks) + t * t;
            }
            h ^= t + h;
            // Parses as (state | s) ^ (s & 0x37a). The rebuild of s runs only when this value is
            // at most 6, which includes every negative result.
            if (((state | s) ^ s & 0x37a) <= 6) {
                s = (Integer.reverseBytes(ks) ^ t) + (t ^ t)
                        ^ ((t + ks) * 461 ^ Integer.rotateRight(t, h & 0x1f));
            } else {
                t -= (s | s) ^ s & 0x1d0;
            }
            // >>> is a logical shift, so the subtracted term is never negative regardless of the
            // sign of s.
            s -= (ks + t) * 205 + (s >>> (t & 0x1f));
            // The suffix is rotateLeft(mix, 2) + h, XORed with s, and it is printed as unsigned
            // lowercase hex like the other map variants.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(((s | h) ^ s & 0x57) + (s - s) ^ t, 2) + h ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Each out[i] is the XOR of the packed words from steps 0 through i. Packed words A, B and C
     * give A, A ^ B and A ^ B ^ C. The array has min(length, 32) elements.
     */
    public long[] cumulativeLongs(int[] items) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 17866255;
        int k = bits ^ 0x1109e0f;
        int N = items == null ? 0 : Math.min(items.length, 32);
        long[] out = new long[N];
        long run = 0L;
        for (int i = 0; i < N; i++) {
            int v = items[i];
            s -= Integer.rotateLeft(h, s & 0x1f) ^ (Integer.lowestOneBit(h) ^ k);
            int t = h ^ (s + s) * 401 - (Integer.reverseBytes(s) ^ h);
            int u = (k << (s & 0x1f)) - (k << (state & 0x1f));
            // The body runs exactly once per element, and v enters the registers here through u *
            // v.
            for (int n = 0; n < 1; n++) {
                t -= u * v - (t + u);
                u ^= u;
            }
            // h is replaced by a rotation of t, so earlier h values reach later steps only through
            // s, k and t.
            h = Integer.rotateLeft(t, state & 0x1f);
            k = h + s + (state ^ h) + u;
            run ^= (long) (Integer.rotateLeft(h, 26) + k ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Derives two offsets, u and w, from a, b and state. It runs Euclid's algorithm on |a| + (u &
     * 0xff) + 1 and |b| + (w & 0xff) + 1, then XORs the gcd with a further mix of u, w and k.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ state;
        int k = Integer.reverse(h) ^ 0x1109e84;
        int shift = k & 0x1f;
        int rot = Integer.rotateLeft(h, shift);
        int acc = 17866372 - ((k | 0x1109e84) ^ k & 0x22e);
        int t = acc ^ ((acc + k) * 317 ^ k - rot);
        int u = rot - Integer.rotateRight(k, a & 0x1f);
        int w = t - t * t;
        // sel selects one of four adjustments to u or w before their low bytes become the gcd
        // offsets.
        int sel = u * u & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    w -= Integer.reverseBytes(u) ^ u;
                } else {
                    u -= (k | u) ^ k & 0x12f ^ (Integer.reverseBytes(state) ^ w);
                }
            } else {
                u += (w + w) * 65 + (state + u) * 197;
            }
        } else {
            int rr = Integer.rotateRight(u, shift);
            w = (w ^ Integer.lowestOneBit(state)) + rr;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // at least 1 makes both operands at least 1, so y starts non-zero and x % y never divides
        // by zero.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes.
        while (y != 0) {
            // For x = 7 and y = 12 the pairs run (12, 7), (7, 5), (5, 2), (2, 1), (1, 0), leaving
            // x = 1.
            long r = x % y;
            x = y; y = r;
        }
        // The int mix u ^ (rotateLeft(w, 12) + k) is sign-extended before the long XOR, so when it
        // is negative the high 32 bits of the gcd are inverted.
        return x ^ (u ^ Integer.rotateLeft(w, 12) + k);
    }

    /**
     * Fills a 16-slot histogram with one step per character position among the first 64. Each step
     * adds (k & 3) + 1, between 1 and 4, to a slot picked by a mixed index, so the slots sum to
     * between N and 4N. For "ab" the total lies between 2 and 8.
     */
    public int[] countHistogram(String data) {
        String d = (data != null) ? data : "";
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 17866127;
        int k = rb ^ 0x1109d8f;
        int N = Math.min(d.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < N; i++) {
            d.charAt(i);
            for (int n = 0; n < 3; n++) {
                if ((k + s) * 707 < s) {
                    s -= (h + h) * 191 + (h - state);
                } else {
                    s ^= Integer.lowestOneBit(s);
                }
            }
            // Both pair elements are built before the loop changes k, so both additions use the k
            // from the start of this step.
            int[] pair = {Integer.rotateRight(h, k & 0x1f), (k | k) ^ k & 0x13d};
            for (int j = 0; j < 2; j++) {
                k += Integer.reverse(pair[j]) ^ h;
            }
            int t = h - ((s >> (state & 0x1f)) - (s ^ s));
            s += Integer.lowestOneBit(t) ^ s;
            h = t + ((k + k) * 287 ^ s << (s & 0x1f));
            k -= Integer.highestOneBit(state) ^ k;
            // Clearing the sign bit keeps the index in 0..15 despite % taking the dividend's sign.
            int idx = ((Integer.rotateLeft(h, 21) ^ s ^ k) & 0x7fffffff) % 16;
            out[idx] = out[idx] + ((k & 3) + 1);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByModEleven(int[] items) {
        int s = state;
        Integer.reverse(s);
        int N = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int h = 17866710;
        for (int i = 0; i < N; i++) {
            int v = items[i];
            int t = s + v;
            Integer.rotateLeft(s, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                h -= (s + s) * 289;
            }
            h ^= (t | h) ^ t & 0x2e3 ^ (h + s) * 263;
            int u = (s << (t & 0x1f)) - (Integer.reverseBytes(h) ^ h) - (state + h);
            int idx = ((Integer.rotateLeft(h, 22) + u ^ s) & 0x7fffffff) % 11;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(idx, bucket); }
            bucket.add(v ^ u);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, seeded by seed32 ^ state. Null and "" hash
     * alike for a given seed.
     */
    public int hashStringB(String data, int seed32) {
        String d = (data != null) ? data : "";
        int x = seed32 ^ state;
        int bits = Integer.bitCount(x);
        int h = 17866863;
        int k = bits ^ 0x110a06f;
        int N = Math.min(d.length(), 64);
        for (int i = 0; i < N; i++) {
            char c = d.charAt(i);
            int shift = c & 0x1f;
            k -= x >>> shift;
            h = (x | h) ^ h & 0x2e6 ^ h;
            // Parses as (h | k) ^ (h & 0x36a) ^ (h >> (state & 0x1f)).
            x = (h | k) ^ h & 0x36a ^ h >> (state & 0x1f);
            // The rotation uses h's low bits, so which of the four updates runs shifts as h
            // evolves from one character to the next.
            int sel = Integer.rotateRight(x, h & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k -= x + x ^ k - x;
                        } else {
                            h -= (x >>> (x & 0x1f)) + c * x;
                        }
                    } else {
                        k ^= x >>> (state & 0x1f) ^ Integer.rotateRight(h, shift);
                    }
                } else {
                    h = Integer.rotateLeft(x, shift);
                }
            } else {
                h ^= Integer.reverse(state) ^ k;
            }
        }
        return Integer.rotateLeft(h, 13) + k ^ x;
    }

    /**
     * Passes x through a newly created HashMixer9 first, then mixes the result with state. pre is
     * used both to seed y and again in the final combination.
     */
    public int mixIntChained(int x) {
        int pre = new HashMixer9().mix(x);
        int y = state ^ pre;
        int rb = Integer.reverseBytes(y);
        int h = 17866476;
        int k = rb ^ 0x1109eec;
        // Three passes with n = 2, 1, 0. Only h changes here, and k keeps its starting value.
        for (int n = 2; n >= 0; n--) {
            int t = h ^ (h ^ k) + (Integer.bitCount(pre) ^ y);
            h = t + (t ^ n);
        }
        int u = k - (y >> (y & 0x1f));
        int st = state;
        int w = h ^ (h - st ^ (y + h) * 933);
        // + binds tighter than ^, so y is added to the pre/u term before the XORs with the rotated
        // w and with u.
        return Integer.rotateLeft(w, 8) ^ y + (pre * u - (y - u)) + (w ^ st) ^ u;
    }

    /**
     * Hashes the first 64 characters in forward order, seeded by seed32 ^ state. Each character
     * updates x twice and h up to four times.
     */
    public int hashStringC(String data, int seed32) {
        String d = (data != null) ? data : "";
        int x = seed32 ^ state;
        int bits = Integer.bitCount(x);
        int h = 17866377;
        int k = bits ^ 0x1109e89;
        int N = Math.min(d.length(), 64);
        for (int i = 0; i < N; i++) {
            char c = d.charAt(i);
            x += h * k - Integer.rotateRight(x, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Signed int comparison of a rotated x against k. A rotation can flip the sign,
                // which changes which branch runs.
                if (Integer.rotateRight(x, k & 0x1f) > k) {
                    x -= k << (c & 0x1f) ^ k * c;
                } else {
                    k += h + h - h * j;
                }
            }
            int t = h * x;
            h = t + (x + t + (t << (x & 0x1f)));
            // Four passes with n = 3 down to 0. A pass updates k only when the rotated k equals x,
            // and updates h otherwise.
            for (int n = 3; n >= 0; n--) {
                if (Integer.rotateRight(k, n & 0x1f) != x) {
                    h ^= (state ^ h) + x * h;
                } else {
                    k ^= (k | x) ^ k & 0x2da ^ Integer.rotateLeft(k, state & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(h, 14) + k ^ x;
    }

    /**
     * Fills a 12-slot histogram over the first 64 characters. Each step adds between 1 and 4 to
     * one slot, so the slot totals sum to between N and 4N.
     */
    public int[] countHistogramB(String data) {
        String d = (data != null) ? data : "";
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 17866107;
        int k = rb ^ 0x1109d7b;
        int N = Math.min(d.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < N; i++) {
            char c = d.charAt(i);
            for (int n = 0; n < 3; n++) {
                if ((s ^ k) != k) {
                    int st = state;
                    s = s - st - (h << (st & 0x1f));
                } else {
                    s *= k;
                }
            }
            int t = h + (Integer.reverseBytes(state) ^ h ^ k + k);
            int rot = Integer.rotateRight(t, state & 0x1f);
            // Integer.reverse moves the character's bits to the top of the word. For example, 'A'
            // (65) becomes 0x82000000.
            s = rot + (Integer.reverse(c) ^ t ^ (rot ^ rot));
            h = t ^ state * k - ((k | t) ^ k & 0x259);
            // A single pass with n = 0, so the test reduces to reverse(0) ^ s > 0, that is,
            // whether s is positive.
            for (int n = 0; n < 1; n++) {
                if ((Integer.reverse(n) ^ s) > n) {
                    k = Integer.rotateRight(s, state & 0x1f) - (k + h);
                } else {
                    h ^= k * s;
                }
            }
            // The slot is chosen after k is possibly replaced, and that same k sets the increment
            // below.
            int idx = ((Integer.rotateLeft(h, 24) ^ s ^ k) & 0x7fffffff) % 12;
            out[idx] = out[idx] + ((k & 3) + 1);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in forward order. A chunk closes when bit 0 of the mixed word
     * is clear.
     */
    public String[] splitChunksE(String data) {
        String d = (data != null) ? data : "";
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 17866272;
        int k = bits ^ 0x1109e20;
        int N = Math.min(d.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = d.charAt(i);
            int t = (s + state) * 803;
            for (int j = 0; j < 3; j++) {
                // t * t can wrap to a negative value, so sq <= h is a comparison of wrapped ints.
                int sq = t * t;
                if (sq <= h) {
                    k += sq;
                } else {
                    t -= Integer.rotateRight(k, state & 0x1f);
                }
            }
            int sel = (t ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k ^= state + k ^ h * k;
                    } else {
                        h += Integer.reverseBytes(k) ^ h;
                    }
                } else {
                    t = k + c;
                }
            } else {
                k -= (k | c) ^ k & 0xbb;
            }
            int u = Integer.reverse(h) ^ k;
            int w = Integer.lowestOneBit(k) ^ h ^ u;
            // t << (t & 0x1f) shifts t by its own low five bits, and the character is folded in
            // through t - c.
            s = (t << (t & 0x1f)) - (t - c);
            k = w ^ (Integer.reverseBytes(state) ^ h);
            sb.append(c);
            if (((Integer.rotateLeft(h, 20) + k ^ s) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Map variant with the same output contract as prefixRehashMap. The suffix mixes the key's
     * hashCode with h, s and k, which carry over from earlier entries.
     */
    public Map<String, String> prefixRehashMapC(Map<String, String> src, String prefix) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 17866110;
        int k = rev ^ 0x1109d7e;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int ks = key.hashCode();
            int shift = ks & 0x1f;
            s ^= Integer.rotateRight(k, shift) + (h - s);
            int t = k ^ (h + s ^ h + k);
            int u = h + s * h;
            // >> binds tighter than &, so sel is (t >> shift) & 3 with the shift taken from the
            // key's hashCode. sel values 2 and 3 share the first branch.
            int sel = t >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = u - (Integer.rotateLeft(t, s & 0x1f) ^ s >> (t & 0x1f));
                } else {
                    h = u + ((u + u) * 699 + ((ks | s) ^ s & 0x63));
                }
            } else {
                h = u ^ ((state + s) * 825 ^ t - t);
            }
            k = t + Integer.rotateLeft(s, s & 0x1f);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 20) + k ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes seeded by salt ^ state. Each input byte is sign-extended when
     * it joins the int arithmetic, so 0x80 contributes as -128.
     */
    public byte[] mixBytesB(byte[] data, int salt) {
        int x = salt ^ state;
        int rev = Integer.reverse(x);
        int h = 17866112;
        int k = rev ^ 0x1109d80;
        int N = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[N];
        for (int i = 0; i < N; i++) {
            byte b = data[i];
            h += (k | b) ^ k & 0x223;
            int t = x + (x + h ^ h + b);
            // Four passes that alternately rebuild h from t and fold a rotation of h back into t.
            for (int n = 0; n < 4; n++) {
                h = (h | t) ^ t & 0x113;
                t += k - t ^ Integer.rotateRight(h, h & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                h = h + state + ((h | h) ^ h & 0x181);
            }
            int st = state;
            int u = h * st - Integer.rotateRight(h, st & 0x1f);
            x = (Integer.rotateLeft(h, state & 0x1f) ^ (h ^ u) ^ u)
                    - ((b + k) * 747 + Integer.rotateLeft(h, k & 0x1f));
            // + binds tighter than ^, and the byte cast keeps the low eight bits of (rotateLeft(h,
            // 31) + k) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 31) + k ^ x);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read in reverse. A chunk closes when bit 2 of the mixed word
     * is clear (mask 4).
     */
    public String[] splitChunksC(String data) {
        String d = (data != null) ? data : "";
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 17866436;
        int k = rb ^ 0x1109ec4;
        int N = Math.min(d.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char c = d.charAt(N - 1 - i);
            // Rotating k by the character's low five bits before it is used makes the next
            // rotation of k depend on the text.
            k = Integer.rotateRight(k, c & 0x1f);
            int rot = Integer.rotateLeft(k, s & 0x1f);
            int st = state;
            s ^= rot ^ h + st;
            int t = s - h;
            int u = h ^ t + t;
            // The multiply wraps on overflow, so equality with s is tested on the wrapped value.
            if ((k + c) * 947 != s) {
                int w = u - (k + k) * 295;
                u = w * k ^ (w ^ k);
            } else {
                k ^= u + u - (k >> (st & 0x1f));
            }
            h = u ^ st + k - (u ^ c);
            sb.append(c);
            if (((Integer.rotateLeft(h, 28) ^ s ^ k) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(max(count, 0), 64) packed longs. Negative counts give an empty list, and count
     * also seeds x.
     */
    public List<Long> sequenceLongsB(int count) {
        int x = state ^ count;
        int bits = Integer.bitCount(x);
        int h = 17866876;
        int k = bits ^ 0x110a07c;
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, count));
        for (int i = 0; i < N; i++) {
            int t = x ^ (h >>> (h & 0x1f) ^ h >> (i & 0x1f));
            k *= h;
            int u = (k | t) ^ k & 0x1cc;
            // Four passes with n = 3 down to 0. u grows by state ^ k each time, and t absorbs a
            // rotation of u.
            for (int n = 3; n >= 0; n--) {
                u += state ^ k;
                t -= k + n - Integer.rotateRight(u, u & 0x1f);
            }
            x = t + t * u;
            h = u ^ ((state | x) ^ x & 0x58);
            // Packs (rotateLeft(h, 13) - k) ^ x into the high half and h into the low half.
            out.add((long) (Integer.rotateLeft(h, 13) - k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Forward-order grid hash over at most 16 rows and 16 columns, skipping null rows. The final h
     * fills the low 32 bits of the result.
     */
    public long hashMatrixB(int[][] grid) {
        int s = state;
        int rev = Integer.reverse(s);
        int h = 17866801;
        int k = rev ^ 0x110a031;
        int R = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                int v = grid[i][j];
                int t = s ^ k - v - (k ^ v);
                Integer.rotateRight(t, k & 0x1f);
                for (int n = 0; n < 4; n++) {
                    k = h - state - t * h;
                }
                // The rotation of t is by v's low five bits, so each cell value controls how far t
                // turns.
                h -= Integer.rotateRight(t, v & 0x1f) - (h + k) * 83;
                int st = state;
                int u = t ^ (k ^ k) + t * st;
                s = u ^ ((v | u) ^ u & 0x2af ^ st + k);
                k ^= h >> (h & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 16) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Keeps a running difference: out[i] equals -(P0 + ... + Pi) in wrapping long arithmetic,
     * where Pi is the word packed at step i. The array has min(length, 32) elements.
     */
    public long[] cumulativeLongsB(int[] items) {
        int s = state;
        int rb = Integer.reverseBytes(s);
        int h = 17866854;
        int k = rb ^ 0x110a066;
        int N = items == null ? 0 : Math.min(items.length, 32);
        long[] out = new long[N];
        long run = 0L;
        for (int idx = 0; idx < N; idx++) {
            int v = items[idx];
            k += (h + h) * 383;
            int t = k + k;
            for (int q = 0; q < 4; q++) {
                s += s * s ^ (k ^ s);
            }
            for (int q = 0; q < 4; q++) {
                // The loop runs four passes that rebuild k and t from each other and from s, which
                // was itself updated by the loop above.
                k ^= (s + k) * 851 ^ t - s;
                t ^= s * t + ((k | t) ^ k & 0x2c5);
            }
            h = t ^ (Integer.bitCount(t) ^ t) + (k - t);
            run -= (long) (Integer.rotateLeft(h, 13) + k ^ s) << 32 ^ h & 0xffffffffL;
            out[idx] = run;
        }
        return out;
    }

    /**
     * Combines a, b and state into one int. a also enters through t, so swapping a and b can
     * change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int rb = Integer.reverseBytes(x);
        int h = 17866168;
        int k = rb ^ 0x1109db8;
        int t = (a | x) ^ x & 0x90;
        int u = t ^ (t + k) * 897;
        for (int n = 0; n < 3; n++) {
            // The product can wrap, and each of the three passes compares it with the current n to
            // choose between the XOR and multiply updates of h.
            if ((h + u) * 609 <= n) {
                h ^= Integer.rotateLeft(k, k & 0x1f) ^ h - u;
            } else {
                h += k * u;
            }
        }
        return u ^ Integer.rotateLeft(h - (Integer.bitCount(h) ^ u), 11) - k;
    }
}
