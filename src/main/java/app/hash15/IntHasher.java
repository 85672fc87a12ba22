/*
 * Provides deterministic mixing routines over ints, int arrays, strings, byte arrays, string maps
 * and int matrices, each one independent of the others. Every method reads the public state field
 * as a seed and none writes it, so a result depends only on the arguments and the current state,
 * and no call order is needed. Each routine walks a capped prefix of its input through add, xor,
 * rotate and multiply steps on a few local words. It then folds those words into its result type:
 * a packed long, printable characters, hex key suffixes, bucket indexes or a sorted array. mixBits
 * first passes its input through HashMixer14.mixInt.
 */
package app.hash15;

import hashing.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and byte mixing routines, all seeded by {@link #state}.
 * Inputs are capped (32 array items, 64 characters, 16x16 matrix cells) before mixing.
 */
public final class IntHasher {
    /**
     * Seed read by every method and assigned by none of them; it is public and mutable, so
     * changing it changes every later result, while equal state and arguments always give equal
     * results.
     */
    public int state = 654714;
    /**
     * Set once in the constructor; the locals named key inside the sort methods are separate
     * variables that shadow it.
     */
    public final long key;

    public IntHasher() {
        key = 479021218L;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int lastMatchIndex(int[] values, int target) {
        // target is folded into the starting word, so changing target changes the whole mixed
        // sequence, not only the value it is compared against.
        int x = state ^ target;
        int y = Integer.bitCount(x) ^ 0x1c8d48d1;
        // Null gives n = 0 and a result of -1; longer arrays are scanned only over indexes 0 to
        // 31, so a match at index 40 is never reported.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = x + (y + 479021265) + (y - state);
            int q;
            if ((p ^ 0x1c8d48d1) >= p) {
                p -= Integer.bitCount(p) ^ p ^ 0x1c8d4881;
                q = y - ((0x1c8d48d1 | y) ^ 0xd0);
            } else {
                // Only this path reads v, but the y update below reads v on every step, so each
                // element still reaches the state.
                q = y ^ (0x1c8d48d1 ^ v);
            }
            x = p ^ q + q - p * p;
            y = q - ((state + x) * 811 - (v ^ x)) - (x + x) * 781;
            // + and - bind tighter than ^, so the test is ((rotated constant - y) ^ x) == target;
            // found is overwritten on each hit, so the highest matching index wins.
            if ((Integer.rotateLeft(479021265, 2) - y ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * a, b and state meet only through x = a ^ b ^ state, so swapping a and b gives the same
     * result, and a == b reduces to mixing state alone.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverseBytes(x) ^ 0x1c8d4bdf;
        int z;
        // The else path runs only when doubling y lands exactly on x; otherwise both y and z take
        // the heavier update.
        if (y + y != x) {
            y += (Integer.bitCount(479022047) ^ x) + (479022047 >> (x & 0x1f));
            z = 479022047 + (Integer.rotateLeft(x, 31) - (y >>> (y & 0x1f)));
        } else {
            z = 0x1c8d4bdf ^ (Integer.lowestOneBit(y) ^ x);
        }
        // Three fixed rounds; each round picks its update from the current y and z, so an early
        // round can change which path later rounds take.
        for (int r = 0; r < 3; r++) {
            if ((Integer.bitCount(y) ^ z) == 21) {
                y ^= state ^ x ^ z + z;
            } else {
                z -= Integer.rotateRight(z, z & 0x1f) ^ y >>> (x & 0x1f);
            }
        }
        int s = state;
        int w = x ^ (z ^ z);
        // Precedence matters: & and >>> bind before ^, and + before ^, so this is w ^
        // (rotateLeft(z, 17) + (...)), with the 0x7e mask applied to z alone.
        return w ^ Integer.rotateLeft(z, 17) + (y + (z + s) - ((s | z) ^ z & 0x7e ^ z >>> (w & 0x1f)));
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int lastMatchIndexRotated(int[] values, int target) {
        int x = state ^ target;
        int rev = Integer.reverseBytes(x);
        int h = 479021653;
        int y = rev ^ 0x1c8d4a55;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h = h - ((y << (y & 0x1f)) - (x - state)) - (y ^ Integer.highestOneBit(y));
            // The element enters here as its bit-reversed form, and on branch 0 below it is also
            // added directly.
            x ^= Integer.reverse(v);
            y = x - x;
            for (int k = 0; k < 3; k++) {
                if (y * x > 27) {
                    y = (y + x) * 689;
                } else {
                    h += (Integer.reverse(x) ^ y) - ((x | y) ^ x & 0x2ec);
                }
            }
            // The low two bits of the rotated h select one of four updates; the rotate amount
            // comes from state's low five bits, 0 to 31.
            int branch = Integer.rotateLeft(h, state & 0x1f) & 3;
            if (branch == 0) {
                x += v + h + (x - state);
            } else if (branch == 1) {
                h ^= y ^ y;
            } else if (branch == 2) {
                h -= h + x + (h + h);
            } else if (branch == 3) {
                y ^= (x | y) ^ x & 0x6e;
            } else {
                y -= Integer.rotateRight(h, v & 0x1f) ^ ((x | h) ^ x & 0x18d);
            }
            // Compares ((rotateLeft(h, 7) + y) ^ x) with target after every element; the last
            // matching index is kept.
            if ((Integer.rotateLeft(h, 7) + y ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns one mixed value per input element over the first 32, sorted, not the inputs
     * themselves; each value depends on all earlier elements through acc and x.
     */
    public int[] sortInts(int[] a, boolean desc) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0x1c8d4ada;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // acc carries every earlier element forward, so the same number at index 0 and at
            // index 5 generally yields different outputs.
            acc += (a[i] + acc) * 223 - (479021786 >>> (x & 0x1f));
            for (int k = 0; k < 3; k++) {
                // state does not change inside this loop, so the three rounds add the same amount,
                // bitCount(state) ^ constant, three times with int wraparound.
                x += Integer.bitCount(state) ^ 0x1c8d4ada;
            }
            // << binds before ^, so t is x ^ (acc << (x & 0x1f)), a shift of 0 to 31.
            int t = x ^ acc << (x & 0x1f);
            x = t ^ state * t;
            // + binds before ^, so the slot holds (rotated constant + x) ^ acc.
            out[i] = Integer.rotateLeft(479021786, 30) + x ^ acc;
        }
        // Insertion sort over at most 32 values, where desc only flips the comparison: {5, 2, 9}
        // becomes {2, 5, 9} ascending or {9, 5, 2} descending.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops the scan at an equal value, so equal values keep their
            // relative order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /** Each entry is the running XOR of all digests so far. */
    public long[] runningDigests(int[] values) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int h = 479021448;
        int x = rev ^ 0x1c8d4988;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long digest = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = h - h;
            Integer.bitCount(state);
            for (int k = 0; k < 4; k++) {
                acc -= d;
            }
            int t = h << (h & 0x1f);
            x ^= x ^ t;
            h = t ^ (acc ^ Integer.bitCount(x));
            // & binds before ^, so this is ((state * x | h) ^ (h & 0x3dd)) ^ ((v + h) * 831); the
            // element v enters the state only here.
            acc = (state * x | h) ^ h & 0x3dd ^ (v + h) * 831;
            // The parenthesized int becomes the high 32 bits, and the mask zero-extends h into the
            // low 32, so h = -1 adds 0x00000000ffffffff instead of flipping all 64 bits; the XOR
            // into digest makes each entry depend on all earlier ones.
            digest ^= (long) (Integer.rotateLeft(h, 9) + x ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = digest;
        }
        return out;
    }

    /**
     * Walks at most 16 rows by 16 columns of a possibly jagged grid in row-major order, threading
     * acc, salt and h through every cell, and packs the result into one long.
     */
    public long digestMatrix(int[][] grid) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int h = 479022159;
        int salt = rev ^ 0x1c8d4c4f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rr = 0; rr < rows; rr++) {
            int[] row = grid[rr];
            // Null rows are skipped without touching the state, so a null row and a zero-length
            // row give the same digest.
            if (row == null) { continue; }
            // Each row is capped against its own length, so a 3-column row contributes 3 cells and
            // a 20-column row 16.
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                int v = grid[rr][cc];
                acc -= (salt | h) ^ salt & 0x3db;
                int t = h + state * salt;
                // * binds before &, so the low two bits of t * acc choose the path; for example, a
                // product ending in binary 10 takes branch 2.
                int branch = t * acc & 3;
                if (branch == 0) {
                    // A zero cell sets acc to 0 here, and acc regains bits only through the later
                    // salt and h updates.
                    acc *= v;
                } else if (branch == 1) {
                    salt = salt + t + v * t;
                } else if (branch == 2) {
                    acc += (v + acc) * 927;
                } else {
                    salt ^= (t + salt) * 107;
                }
                int u = t + acc ^ (salt + salt) * 139;
                h = u + Integer.rotateRight(acc, u & 0x1f);
            }
        }
        // High word is (rotateLeft(h, 23) + salt) ^ acc and low word is h zero-extended; a null or
        // empty grid packs the starting words, which depend only on state.
        return (long) (Integer.rotateLeft(h, 23) + salt ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds n mixed values from the running words over the first 32 positions, then returns them
     * insertion-sorted in the requested order.
     */
    public int[] sortMixed(int[] a, boolean desc) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int h = 479022177;
        int x = rev ^ 0x1c8d4c61;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = x ^ Integer.lowestOneBit(h);
            x = t + (acc - t - (acc - acc));
            // Four rounds per position; k & 0x1f is just k here, so h is rotated right by 0, 1, 2
            // and 3 bits in turn.
            for (int k = 0; k < 4; k++) {
                int u = x - (x - x ^ ((x | acc) ^ x & 0x35a));
                x = u ^ ((u | h) ^ u & 0xd2) - Integer.rotateRight(h, k & 0x1f);
            }
            h = Integer.bitCount(acc) ^ x;
            out[i] = Integer.rotateLeft(h, 14) ^ acc ^ x;
        }
        // Same stable insertion sort as sortInts; n is at most 32, so the quadratic cost stays
        // small.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Starts from a ^ b ^ state like mixPair, so argument order does not matter; a single
     * conditional step takes the place of the round loop.
     */
    public int blendPair(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x1c8d4923;
        int z = 0x1c8d4923 ^ state;
        int w = y + ((y + x) * 861 ^ x << (z & 0x1f));
        int u = z ^ (Integer.highestOneBit(x) ^ w);
        int s = state;
        // With the default state 654714 this holds unless w lies within 654714 of
        // Integer.MIN_VALUE, where w - s wraps to a large positive value and the step is skipped.
        if (w - s < w) {
            int t = x * w;
            x = t - (Integer.rotateLeft(t, s & 0x1f) - (u + t));
        }
        // - binds before ^, so the result is x ^ (rotateLeft(w ^ x, 25) - w).
        return x ^ Integer.rotateLeft(w ^ x, 25) - w;
    }

    /**
     * Emits exactly one printable character per input character over the first 64; null is treated
     * as empty and gives an empty string.
     */
    public String hashString(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 479021989;
        int x = rev ^ 0x1c8d4ba5;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // p is the character's low five bits, used as a rotate and shift amount from 0 to 31;
            // 'A' (65) gives 1.
            int p = c & 0x1f;
            int t = h ^ Integer.rotateRight(h, p);
            int u = acc + x;
            h = t - u * 285;
            // Compares the running u with the character code; u * 505 can wrap in int arithmetic,
            // so a large u may compare as negative.
            if (u * 505 > c) {
                h = Integer.rotateLeft(h, state & 0x1f) ^ (acc ^ acc);
                x -= h >> p;
            } else {
                acc -= h >>> (h & 0x1f);
            }
            acc = (acc >> (x & 0x1f)) + acc * state;
            // Three rounds with r = 0, 1, 2, for which lowestOneBit(r) is 0, 1 and 2 in turn.
            for (int r = 0; r < 3; r++) {
                if ((Integer.lowestOneBit(r) ^ x) == acc) {
                    acc ^= (x >>> (state & 0x1f)) - Integer.rotateRight(x, state & 0x1f);
                } else {
                    x += (x ^ r) - (x - r);
                }
            }
            // & 0x3f keeps 0 to 63, and + 32 maps that onto the printable range from 32 (space) to
            // 95 ('_').
            out.append((char) (((Integer.rotateLeft(h, 5) + x ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 64 characters from last to first, so a 70-character string is read at
     * indexes 63 down to 0, and emits one printable character per step.
     */
    public String hashStringReversed(String s) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int h = 479021286;
        int x = rev ^ 0x1c8d48e6;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc + (acc + h);
            int u = x - ((t ^ t) + (h ^ t));
            // The low two bits of (c + t) * 227 choose the update; values 2 and 3 both take the
            // last path.
            int branch = (c + t) * 227 & 3;
            if (branch == 0) {
                h += u - h;
            } else if (branch == 1) {
                h ^= state;
            } else {
                u += ((state | u) ^ u & 0x288) + (u + u) * 97;
            }
            int rot = Integer.rotateLeft(h, u & 0x1f);
            int w = t + (t - state - Integer.rotateRight(rot, t & 0x1f));
            h ^= ((state | rot) ^ rot & 0xd2) - (w ^ rot);
            x = rot + Integer.rotateRight(h, rot & 0x1f);
            acc = w ^ h << (state & 0x1f);
            // Same 32 to 95 output range as hashString.
            out.append((char) (((Integer.rotateLeft(h, 6) ^ acc ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes mixInt's result m with state in fixed steps; m is read again in the later products and
     * in the final shift, not only at the start.
     */
    public int mixBits(int x) {
        int m = new HashMixer14().mixInt(x);
        int y = state ^ m;
        int rev = Integer.reverseBytes(y);
        int h = 479021254;
        int z = rev ^ 0x1c8d48c6;
        // Two fixed rounds; & binds before ^, so each adds (y | z) ^ (y & 0x2df).
        for (int k = 0; k < 2; k++) {
            z += (y | z) ^ y & 0x2df;
        }
        int r = 2;
        // Starting at r = 2, the do-while runs exactly twice, with r = 2 and then r = 1.
        do {
            if ((z + r) * 285 > 6) {
                h ^= h - y;
            } else {
                z = state + h - (z ^ h);
            }
        } while (--r > 0);
        int p = h ^ y * m - (Integer.reverseBytes(h) ^ y);
        int q = (z & 0x85 ^ (z | m)) + p * m;
        int w = y ^ (p + q) * 947 + (y - y);
        // m & 0x1f sets the unsigned shift of w to 0 to 31, so the output's bit layout also
        // depends on m's low five bits.
        return Integer.rotateLeft(p - (w >>> (m & 0x1f)), 26) ^ w ^ q;
    }

    /**
     * Folds the first 64 characters in order into x and y and returns one int; seed enters only
     * through the starting x, while state is also read on every inner round.
     */
    public int hashStringForward(String s, int seed) {
        int x = seed ^ state;
        int y = Integer.reverseBytes(x) ^ 0x1c8d48bd;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            y = y + ((0x1c8d48bd | c) ^ 0x11) - (0x1c8d48bd ^ c) - x + (479021245 >>> (c & 0x1f));
            // Runs r = 1 then r = 0, alternating an x update and a y update so that each feeds the
            // other twice per character.
            for (int r = 1; r >= 0; r--) {
                x ^= y + 479021245;
                y ^= x + r - (state ^ 0x1c8d48bd);
            }
        }
        // + binds before ^, so the result is (rotated constant + y) ^ x; an empty or null string
        // returns this on the starting words.
        return Integer.rotateLeft(479021245, 18) + y ^ x;
    }

    /**
     * Counts items under keys made of the trimmed string plus a hex suffix from the running mix,
     * so equal strings at different positions can fall under different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = state;
        int h = 0x1c8d48bb ^ Integer.reverseBytes(acc);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0 here and is keyed below as the empty string plus its suffix.
            int hc = s == null ? 0 : s.hashCode();
            int t = ((h | state) ^ h & 0x1b0) + (h & 0xc1 ^ (state | h));
            h = hc + t;
            int p = h & 0x1f;
            int u = acc + (Integer.rotateRight(acc, p) ^ t - acc);
            acc = u - (u ^ h ^ h - h);
            int branch = Integer.rotateLeft(t, state & 0x1f) & 3;
            if (branch == 0) {
                h = (h + acc) * 751 ^ h;
            } else if (branch == 1) {
                h += t >> (acc & 0x1f);
            } else if (branch == 2) {
                // t ^= a ^ t leaves t equal to a, so on this path t becomes highestOneBit(acc).
                t ^= Integer.highestOneBit(acc) ^ t;
            } else if (branch == 3) {
                h += Integer.rotateLeft(h, t & 0x1f) + Integer.rotateLeft(h, p);
            } else {
                t ^= acc - state - (h + t) * 569;
            }
            String base = items[i];
            // & 0x1f keeps the suffix in 0 to 31, so toHexString gives one or two digits; 26 gives
            // "1a", turning " cat " into "cat1a".
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(t, 7) + h ^ acc) & 0x1f);
            Integer prev = out.get(key);
            // LinkedHashMap keeps the order in which keys are first seen; repeats only increment
            // the stored count.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Places each of the first 32 items in one of six buckets and stores c ^ x under that bucket
     * rather than the item itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] items) {
        int acc = state;
        int bc = Integer.bitCount(acc);
        int h = 479021567;
        int x = bc ^ 0x1c8d49ff;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Four helper terms per item, built before the loop below subtracts them from acc;
            // only ch[1] reads the item.
            int[] ch = new int[4];
            int c = items[i];
            ch[0] = Integer.rotateRight(x ^ h * h, state & 0x1f);
            ch[1] = (acc | c) ^ acc & 0x36f;
            ch[2] = h * acc;
            ch[3] = (state + acc) * 473;
            for (int k = 0; k < 4; k++) {
                acc += h - ch[k];
            }
            x = acc - h;
            h += (acc + state) * 571 ^ (h + state) * 603;
            int t = x << (h & 0x1f);
            acc = t ^ (Integer.reverseBytes(t) ^ h ^ Integer.rotateRight(h, t & 0x1f));
            // Clearing the sign bit before % 6 keeps the bucket in 0 to 5; a mixed value of -7
            // becomes 2147483641, and 2147483641 % 6 is 1.
            int bucket = ((Integer.rotateLeft(h, 18) + x ^ acc) & 0x7fffffff) % 6;
            List<Integer> bin = out.get(bucket);
            // A bucket list is created on first use, so buckets with no items are absent and keys
            // appear in first-use order.
            if (bin == null) { bin = new ArrayList<>(); out.put(bucket, bin); }
            // The stored value uses this step's x, so only that same x turns it back into the
            // item.
            bin.add(c ^ x);
        }
        return out;
    }

    /**
     * Uses the same key-and-count scheme as countStrings with a different mix; repeated strings
     * share a count only when their suffixes agree.
     */
    public Map<String, Integer> countStringHashes(String[] items) {
        int acc = state;
        int h = Integer.bitCount(acc) ^ 0x1c8d4a2f;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hc = s == null ? 0 : s.hashCode();
            int t = h - ((state | acc) ^ acc & 0x1cd ^ ((h | state) ^ h & 0x230));
            h = t + (acc ^ Integer.lowestOneBit(t) ^ (state ^ t));
            acc = (h + hc) * 961 - ((hc | h) ^ h & 0x1d7);
            Integer.rotateRight(h, h & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds adds a term that includes the constant minus the
                // current acc, so acc moves differently each round.
                acc += (state + 479021615) * 759 + (479021615 - acc);
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(479021615, 22) ^ acc ^ h) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /** Produces up to 64 values; a negative count yields an empty list. */
    public List<Long> generateSequence(int count) {
        // count is mixed into the starting word, so the list for count 5 is in general not the
        // first five values for count 6.
        int x = state ^ count;
        int rev = Integer.reverse(x);
        int h = 479021386;
        int y = rev ^ 0x1c8d494a;
        List<Long> out = new ArrayList<>();
        // Clamps the length to 0 through 64: count -3 gives no values and count 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = h ^ (y + i) * 279 + (y >> (y & 0x1f));
            int u = y ^ t - t;
            h = t ^ ((t + x) * 95 ^ (t ^ t));
            // Runs twice, with r = 1 and then r = 0.
            for (int r = 1; r >= 0; r--) {
                if (((state | h) ^ h & 0x197) == u) {
                    h ^= Integer.reverse(u) ^ u;
                } else {
                    h += u - r ^ h - u;
                }
            }
            int w;
            // With int wraparound, h + x < h holds when x is negative and the sum does not wrap,
            // or when x is positive and the sum overflows.
            if (h + x < h) {
                int p = u + (Integer.bitCount(u) ^ x) + x;
                w = p ^ p * 597;
            } else {
                w = u + (Integer.lowestOneBit(state) ^ u);
            }
            y = (Integer.reverse(w) ^ h) - (w >>> (h & 0x1f));
            // Each element packs (rotateLeft(h, 27) ^ x ^ y) in the high 32 bits and h,
            // zero-extended by the mask, in the low 32.
            out.add((long) (Integer.rotateLeft(h, 27) ^ x ^ y) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Output has one byte per input byte over the first 32; null gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverseBytes(x);
        int h = 479021315;
        int y = rev ^ 0x1c8d4903;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so b is sign-extended when added: 0xF0 enters as -16.
            byte b = in[i];
            int t = x ^ h;
            x = t - (t ^ t);
            h = y + b;
            // >> is arithmetic, so a negative y stays negative after the shift; x & 0x1f bounds
            // the shift to 0 to 31.
            if (y >> (x & 0x1f) > h) {
                h -= x - b;
                y += Integer.rotateLeft(y, h & 0x1f);
            } else {
                y ^= (y + x) * 755 + (b ^ h);
            }
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ x ^ y);
        }
        return out;
    }

    /**
     * Copies every entry, with no cap, into a new LinkedHashMap in the input's iteration order,
     * renaming each key to prefix + key + a hex suffix from the running mix.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 479021709;
        int x = rev ^ 0x1c8d4a8d;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is checked; the input map is only
        // iterated.
        if (input == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null;
            // values are converted the same way.
            String k = String.valueOf(e.getKey());
            int c = k.hashCode();
            int t = h + (x + x - Integer.rotateLeft(acc, x & 0x1f));
            acc += acc * t - (t + c);
            h = t ^ (acc ^ acc);
            for (int r = 0; r < 2; r++) {
                // (state ^ x) == x holds only when state is 0, so with a nonzero state every round
                // takes the acc update.
                if ((state ^ x) == x) {
                    x ^= ((x | c) ^ x & 0x2d2) + ((acc | h) ^ acc & 0xf);
                } else {
                    acc ^= (x + x) * 655 ^ (h + r) * 297;
                }
            }
            x += x << (h & 0x1f);
            // The suffix is the full hex of the mix, up to eight digits; if two renamed keys
            // collide, put keeps the later value at the earlier key's position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 14) ^ acc ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, Integer> tallyStrings(String[] items) {
        int acc = state;
        int bc = Integer.bitCount(acc);
        int h = 479021784;
        int x = bc ^ 0x1c8d4ad8;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int p = 0; p < n; p++) {
            String s = items[p];
            int hc = s == null ? 0 : s.hashCode();
            acc ^= ((x | h) ^ x & 0xa8) - (h - acc);
            h += state + x;
            for (int k = 0; k < 4; k++) {
                // Tested for k = 0 to 3; the product can wrap in int arithmetic, which can make
                // the test false even for positive x.
                if ((x + k) * 445 >= k) {
                    h ^= x + x;
                } else {
                    h -= (acc + acc) * 183 + (acc + x);
                }
            }
            x = (state | h) ^ h & 0x70;
            // The low two bits of x * h choose the update; values 2 and 3 both take the acc
            // update.
            int branch = x * h & 3;
            if (branch == 0) {
                x -= (Integer.highestOneBit(x) ^ acc) - (hc ^ x);
            } else if (branch == 1) {
                x ^= (Integer.reverse(hc) ^ h) - h * acc;
            } else {
                acc += x ^ acc;
            }
            String base = items[p];
            // The suffix is the low five bits of ((rotateLeft(h, 14) + x) ^ acc) in hex.
            String key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) + x ^ acc) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, so joining the result gives back that
     * prefix; null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 479021268;
        int x = rev ^ 0x1c8d48d4;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + (x ^ x ^ (h + acc) * 235);
            x = t + ((acc + acc) * 249 ^ state + t) + (h - c);
            acc += h + x - (acc - c);
            for (int k = 0; k < 2; k++) {
                x ^= h ^ state ^ acc - acc;
                h ^= state + acc;
            }
            cur = cur.append(c);
            // The test comes after appending, so every piece is non-empty and ends with the
            // character that triggered the cut.
            if (((Integer.rotateLeft(h, 1) ^ acc ^ x) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail so no character is dropped; when the last character already closed a
        // piece, cur is empty and nothing is added.
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one character in the 32 to 95 range per input character over the first 64.
     */
    public String scrambleString(String s) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int h = 479021660;
        int x = rev ^ 0x1c8d4a5c;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h -= (h ^ x) + (state + x) * 967;
            acc += Integer.rotateLeft(x, h & 0x1f);
            x = x + ((acc + c) * 931 ^ x >> (acc & 0x1f)) + (acc ^ acc);
            // & binds before ^, so the signed test is ((h | x) ^ (h & 0x14)) > h.
            if (((h | x) ^ h & 0x14) > h) {
                // c & 0x1f sets the unsigned shift, so 'a' (97) shifts acc right by 1.
                h = acc >>> (c & 0x1f);
                acc = acc - h ^ x * x;
            } else {
                x ^= Integer.rotateRight(x, state & 0x1f) + (Integer.lowestOneBit(acc) ^ acc);
            }
            out.append((char) (((Integer.rotateLeft(h, 11) + x ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    public byte[] scrambleBytes(byte[] in, int seed) {
        int x = seed ^ state;
        int y = 0x1c8d4ba7 ^ Integer.reverseBytes(x);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Arithmetic shift of y by its own low five bits; y = 3 gives 3 >> 3 = 0.
            int t = y >> (y & 0x1f);
            // - binds before &, so the branch is (x - t) & 3.
            int branch = x - t & 3;
            int u;
            if (branch == 0) {
                u = t ^ (state + x) * 37 - (x >>> (t & 0x1f));
            } else if (branch == 1) {
                u = t ^ (Integer.lowestOneBit(state) ^ x) - (y - b);
            } else {
                u = t - x ^ y * x;
            }
            // b & 0x1f on a signed byte still gives 0 to 31: -16 (0xF0) gives 16.
            int v = u - (Integer.rotateLeft(y, x & 0x1f) - (x << (b & 0x1f)));
            x ^= v - b ^ Integer.rotateLeft(v, state & 0x1f);
            y -= Integer.lowestOneBit(x) ^ v;
            out[i] = (byte) (Integer.rotateLeft(v, 21) ^ x ^ y);
        }
        return out;
    }

    /**
     * Mixes one int with state in straight-line steps; x is read again at several later points,
     * not only at the start.
     */
    public int mixSingle(int x) {
        int y = state ^ x;
        int z = Integer.bitCount(y) ^ 0x1c8d48a8;
        int w;
        // A signed comparison of x against a value built from y's bit count and state's lowest set
        // bit.
        if ((Integer.lowestOneBit(state) ^ z) > x) {
            y = (0x1c8d48a8 | z) ^ 0xa8;
            w = z - ((z + 479021224) * 133 + (z + x));
        } else {
            w = (state ^ z) - Integer.rotateLeft(479021224, z & 0x1f);
        }
        int p = 479021224 - y - Integer.rotateLeft(w, 8);
        int q = Integer.bitCount(x) ^ 0x1c8d48a8 ^ p;
        int r = 0x1c8d48a8 ^ x ^ (q + y) * 509;
        // + binds before ^, so the result is (rotateLeft(r + (x ^ r), 22) + q) ^ y.
        return Integer.rotateLeft(r + (x ^ r), 22) + q ^ y;
    }

    /**
     * Reads the first 64 characters from last to first and returns one int built from h, x and y.
     */
    public int digestString(String s, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverse(x);
        int h = 479021876;
        int y = rev ^ 0x1c8d4b34;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            y ^= Integer.rotateRight(y, y & 0x1f);
            int r = 2;
            // Two rounds, r = 2 and then r = 1, for which lowestOneBit(r) is 2 and then 1.
            do {
                if ((Integer.lowestOneBit(r) ^ h) != x) {
                    h ^= (h ^ c) - (Integer.lowestOneBit(x) ^ y);
                } else {
                    y += h << (r & 0x1f);
                }
            } while (--r > 0);
            int t = h - Integer.rotateLeft(y, x & 0x1f);
            h = t + (t ^ y);
        }
        return Integer.rotateLeft(h, 9) ^ x ^ y;
    }

    /**
     * Walks at most 16 rows by 16 columns, skipping null rows, and updates acc and salt once for
     * each visited cell.
     */
    public long hashMatrixRows(int[][] grid) {
        int acc = state;
        int salt = Integer.reverseBytes(acc) ^ 0x1c8d4986;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rr = 0; rr < rows; rr++) {
            int[] row = grid[rr];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                acc ^= ((acc | 0x1c8d4986) ^ acc & 0x32f) - (acc - salt);
                for (int k = 0; k < 4; k++) {
                    if ((479021446 + k) * 867 <= k) {
                        salt ^= 479021446 >> (salt & 0x1f);
                    } else {
                        salt += (acc | k) ^ acc & 0x14c;
                    }
                }
                salt = salt + 479021446 * acc - (0x1c8d4986 ^ acc);
            }
        }
        // The high word is (rotated constant - salt) ^ acc; the low word is the fixed constant, so
        // only the high word varies.
        return (long) (Integer.rotateLeft(479021446, 24) - salt ^ acc) << 32 ^ 479021446 & 0xffffffffL;
    }

    public long mixMatrix(int[][] grid) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 479022074;
        int salt = rev ^ 0x1c8d4bfa;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rr = 0; rr < rows; rr++) {
            int[] row = grid[rr];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                int v = grid[rr][cc];
                acc -= acc ^ salt;
                int t = salt - (((acc | salt) ^ acc & 0x14b) + (salt - h));
                for (int k = 0; k < 2; k++) {
                    t ^= (h + h) * 629;
                    // h ^= a ^ h sets h to a, so h becomes reverseBytes(state) here and
                    // reverseBytes(v) at the end of the cell, carrying the cell into the next
                    // cell's t and salt.
                    h ^= Integer.reverseBytes(state) ^ h;
                }
                int r = 3;
                // Starting at r = 3, the do-while runs three rounds with r = 3, 2 and 1.
                do {
                    if (h - t >= r) {
                        t = h - state - (t << (t & 0x1f));
                    } else {
                        t += h + r + (t + acc);
                    }
                } while (--r > 0);
                salt = t + Integer.rotateLeft(h, acc & 0x1f);
                h ^= Integer.reverseBytes(v) ^ h;
            }
        }
        // Packs (rotateLeft(h, 20) + salt) ^ acc in the high word and h zero-extended in the low
        // word.
        return (long) (Integer.rotateLeft(h, 20) + salt ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public int hashReversedString(String s, int seed) {
        int x = seed ^ state;
        int bc = Integer.bitCount(x);
        int h = 479022120;
        int y = bc ^ 0x1c8d4c28;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            y ^= state * h;
            int t = h ^ (Integer.bitCount(c) ^ y) + y * h;
            int p = y & 0x1f;
            h = t ^ Integer.rotateLeft(t, p) + y * x;
            int u = x ^ h - c;
            Integer.rotateLeft(u, p);
            // Each round computes u = u + ((u + h) ^ (y - state)), because the whole right side is
            // evaluated before the compound add.
            for (int k = 0; k < 3; k++) {
                u += u + h ^ y - state;
            }
            x = u + (h + u) * 827;
        }
        return Integer.rotateLeft(h, 4) - y ^ x;
    }

    /**
     * x = b ^ a ^ state is symmetric, but the last step shifts by a & 0x1f, so swapping a and b
     * can change the result.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = 0x1c8d4a3e ^ Integer.reverse(x);
        int p = x & 0x1f;
        Integer.rotateLeft(y, p);
        int z = Integer.lowestOneBit(y) ^ y;
        int branch = Integer.rotateLeft(x, p) & 3;
        if (branch == 0) {
            y ^= y + y;
        } else if (branch == 1) {
            z = x ^ Integer.bitCount(z);
        } else if (branch == 2) {
            x = y >> (z & 0x1f);
        } else if (branch == 3) {
            y += z >>> (state & 0x1f) ^ (z + x) * 83;
        } else {
            x = Integer.rotateRight(x, p);
        }
        // >> by a's low five bits, so a = 37 shifts y right by 5.
        int w = y - ((y >> (a & 0x1f)) + state * x);
        return Integer.rotateLeft(z, 16) ^ x ^ w;
    }

    /**
     * Splits like splitWords but reads the first 64 characters last to first, so joining the
     * pieces gives that prefix reversed: "abc" is read as "cba".
     */
    public String[] splitReversed(String s) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 479021263;
        int x = rev ^ 0x1c8d48cf;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc -= h + c + x * x;
            int t = h ^ c;
            h += acc - acc;
            for (int k = 0; k < 4; k++) {
                h = h - (acc - state ^ Integer.rotateRight(acc, acc & 0x1f)) + (acc + t ^ acc << (state & 0x1f));
            }
            x = t + (state ^ t);
            cur = cur.append(c);
            // & 5 tests only bits 0 and 2, so a cut needs both of them clear.
            if (((Integer.rotateLeft(h, 29) ^ acc ^ x) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    public long hashMatrixReversed(int[][] grid) {
        int acc = state;
        int salt = Integer.bitCount(acc) ^ 0x1c8d48bd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rr = 0; rr < rows; rr++) {
            int[] row = grid[rr];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                // Reads each row right to left over its first 16 columns: a 20-column row is read
                // at indexes 15 down to 0, and 16 to 19 are skipped.
                int v = grid[rr][cols - 1 - cc];
                int t = acc - acc - (salt - v);
                int u = t - ((t ^ v) - (t + acc) * 775);
                salt = u + v * u;
                for (int k = 0; k < 3; k++) {
                    int w = acc + 479021245;
                    if (w >= salt) {
                        acc ^= w * 377;
                    } else {
                        salt = salt ^ acc ^ (Integer.lowestOneBit(state) ^ acc);
                    }
                }
                int mask = state ^ 0x1c8d48bd;
                acc = (acc ^ Integer.lowestOneBit(acc)) + mask;
            }
        }
        // The high word is (rotated constant - salt) ^ acc; the low word is the fixed constant.
        return (long) (Integer.rotateLeft(479021245, 18) - salt ^ acc) << 32 ^ 479021245 & 0xffffffffL;
    }

    /** Spreads the characters of {@code s} over 15 buckets. */
    public int[] histogram(String s) {
        // Each processed character adds 1 to 4 to exactly one of the 15 counters, so 10 characters
        // give counters summing to between 10 and 40.
        int acc = state;
        int bc = Integer.bitCount(acc);
        int h = 479021837;
        int x = bc ^ 0x1c8d4b0d;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int r = 2;
            // Two rounds, r = 2 and then r = 1.
            do {
                if (((acc | state) ^ acc & 0x328) < h) {
                    h ^= x - acc;
                } else {
                    x ^= (acc + r) * 585;
                }
            } while (--r > 0);
            int t = x + (x + x);
            int u = t ^ ((acc + h) * 659 ^ (acc ^ t));
            int w = h ^ h - u;
            x = u ^ w >>> (state & 0x1f);
            h = w + (Integer.rotateRight(w, acc & 0x1f) + (Integer.reverse(x) ^ acc));
            // The sign bit is cleared before % 15, so the index is 0 to 14; (x & 3) + 1 is the
            // weight added.
            out[((Integer.rotateLeft(h, 13) - x ^ acc) & 0x7fffffff) % 15] += (x & 3) + 1;
        }
        return out;
    }

    public byte[] transformBytes(byte[] in, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverseBytes(x);
        int h = 479021357;
        int y = rev ^ 0x1c8d492d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Four rounds per byte; y does not change inside, so each round reads the same y.
            for (int k = 0; k < 4; k++) {
                h += y - h ^ (y ^ y);
                x = (x + h) * 931 - y * y;
            }
            int t;
            // Signed test with wraparound; for b = 0 it is always false, so zero bytes take the
            // shift path.
            if (h * b < b) {
                Integer.reverseBytes(y);
                t = x + (state ^ x);
            } else {
                t = x ^ y << (h & 0x1f);
            }
            x = Integer.rotateLeft(t, t & 0x1f) - t * y;
            h = y + b;
            y ^= h * 11;
            // The rotated h minus y is xored with x, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 7) - y ^ x);
        }
        return out;
    }

    public byte[] mixBytesAlt(byte[] in, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverseBytes(x);
        int h = 479021372;
        int y = rev ^ 0x1c8d493c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int branch = ((h | h) ^ h & 0x2fd) & 3;
            if (branch == 0) {
                x -= (y << (state & 0x1f)) + ((x | y) ^ x & 0x1d1);
            } else if (branch == 1) {
                x ^= h - h - Integer.rotateLeft(x, y & 0x1f);
            } else {
                y += y ^ h;
            }
            int t = h + y;
            int z = t ^ t;
            x -= x - b ^ z;
            h = t + (state * y + z);
            y ^= (h | x) ^ h & 0x143;
            // + binds before ^, so the byte is the low 8 bits of (rotateLeft(h, 31) + y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 31) + y ^ x);
        }
        return out;
    }

    /** Each entry is the running XOR of all digests so far. */
    public long[] rollingDigests(int[] values) {
        int acc = state;
        int rev = Integer.reverseBytes(acc);
        int h = 479021249;
        int x = rev ^ 0x1c8d48c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long digest = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h = acc ^ Integer.reverse(state) ^ h * x;
            int t = Integer.rotateRight(h, v & 0x1f) + (x + x) * 749;
            int u = x ^ (t ^ t);
            // Two rounds, each reading the element v again.
            for (int k = 0; k < 2; k++) {
                int w = h - h * v;
                h = w - (state + w) * 739;
            }
            x = u - (Integer.lowestOneBit(state) ^ t);
            acc = (h >>> (t & 0x1f)) + (v ^ h);
            // Same packing as runningDigests: the mixed word in the high 32 bits, h zero-extended
            // in the low 32, then xored into the running digest.
            digest ^= (long) (Integer.rotateLeft(h, 29) + x ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = digest;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character when the mix's
     * low two bits are 0; joining the pieces gives the reversed prefix.
     */
    public String[] splitWordsReversed(String s) {
        int acc = state;
        int bc = Integer.bitCount(acc);
        int h = 479021283;
        int x = bc ^ 0x1c8d48e3;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc ^ x * x;
            int u = x - (x - state + (h - h));
            h = (h ^ Integer.bitCount(h)) + ((state | u) ^ u & 0x198);
            if (Integer.rotateLeft(u, h & 0x1f) < u) {
                h += (t + t) * 387 - (u + t);
            } else {
                h += h;
            }
            x = u - (Integer.rotateRight(h, u & 0x1f) - (h + h) * 487);
            acc = t + (Integer.rotateRight(h, t & 0x1f) ^ x + x);
            Integer.lowestOneBit(x);
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 3; k++) {
                acc = x >>> (x & 0x1f);
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 9) ^ acc ^ x) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /** Mixes the pair, then folds in the GCD of the two adjusted magnitudes. */
    public long gcdMix(int a, int b) {
        // a and b meet state through a ^ b ^ state, but later steps read a and b separately, so
        // the result is not symmetric in them.
        int x = a ^ b ^ state;
        int y = Integer.reverseBytes(x) ^ 0x1c8d4bc0;
        int z = (y | 0x1c8d4bc0) ^ 0x200 ^ y * y ^ 0x1c8d4bc0;
        int t = x ^ z;
        int u = t - ((Integer.reverse(x) ^ z) + ((t | z) ^ t & 0x131));
        int w = x + (Integer.highestOneBit(state) ^ z);
        // The low two bits of reverse(state) ^ w choose one of four updates.
        int branch = (Integer.reverse(state) ^ w) & 3;
        if (branch == 0) {
            z += u - w + (u - z);
        } else if (branch == 1) {
            u -= Integer.highestOneBit(a) ^ w;
        } else if (branch == 2) {
            w = z >>> (z & 0x1f);
        } else if (branch == 3) {
            w += u + u;
        } else {
            z ^= (u >> (w & 0x1f)) - (w - state);
        }
        int p = w - (w >>> (state & 0x1f) ^ Integer.rotateLeft(w, z & 0x1f));
        // p + p is compared with a in int arithmetic: a = 10 with p = 5 takes the else path, and
        // otherwise p becomes u shifted left by a's low five bits.
        if (p + p != a) {
            p = u << (a & 0x1f);
            z = z - a ^ (u + z) * 449;
        } else {
            u += p * p;
        }
        // abs on the long avoids int overflow: -2147483648 becomes 2147483648. Adding (p & 0xff) +
        // 1 keeps both operands at least 1, so the loop starts with a nonzero divisor.
        long match_0 = Math.abs((long) a) + (p & 0xff) + 1L;
        long match_1 = Math.abs((long) b) + (z & 0xff) + 1L;

        // Euclid's algorithm: operands 12 and 18 step through (12, 18), (18, 12), (12, 6) and (6,
        // 0), leaving 6 in match_0.
        while (match_1 != 0) {
            long rest = match_0 % match_1;
            match_0 = match_1; match_1 = rest;
        }
        // The int on the right is sign-extended to long before the xor, so a negative value flips
        // the high 32 bits of the gcd.
        return match_0 ^ (p ^ Integer.rotateLeft(z, 27) ^ u);
    }

    /** Produces up to 64 values; a negative count yields an empty list. */
    public List<Long> generateSimpleSequence(int count) {
        int x = state ^ count;
        int y = 0x1c8d4c26 ^ Integer.bitCount(x);
        List<Long> out = new ArrayList<>();
        // Same clamp as generateSequence: 0 to 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.reverseBytes(x);
            int t = x ^ y;
            // x is not changed in this loop, so successive values differ only through y and t.
            y += Integer.reverseBytes(y) ^ t;
            // Packs (rotateLeft(t, 10) ^ x ^ y) in the high word and t zero-extended in the low
            // word.
            out.add((long) (Integer.rotateLeft(t, 10) ^ x ^ y) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    public int[] sortScrambled(int[] a, boolean desc) {
        int acc = state;
        int rev = Integer.reverse(acc);
        int h = 479021789;
        int x = rev ^ 0x1c8d4add;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Shifts x by its own low five bits; x = 3 gives 24, which meets the test.
            if (x << (x & 0x1f) >= 24) {
                Integer.reverse(v);
            } else {
                acc -= Integer.lowestOneBit(acc) ^ h;
            }
            x = Integer.reverse(state) ^ acc;
            int t = acc * v;
            int u = (x + v) * 717 ^ t;
            h = u + (u ^ u);
            int branch = (h ^ h) & 3;
            if (branch == 0) {
                h += t - x * h;
            } else if (branch == 1) {
                h = Integer.lowestOneBit(h) ^ h ^ (acc ^ acc);
            } else if (branch == 2) {
                x += acc + state + state * x;
            } else {
                acc -= Integer.rotateLeft(x, h & 0x1f);
            }
            // Shift and + bind before ^, so this is acc ^ (acc >>> (v & 0x1f)) ^ (x + x).
            acc = acc ^ acc >>> (v & 0x1f) ^ x + x;
            out[i] = Integer.rotateLeft(h, 1) ^ acc ^ x;
        }
        // Same stable insertion sort as sortInts over at most 32 values.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }
}
