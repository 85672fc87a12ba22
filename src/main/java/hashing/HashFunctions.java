/*
 * Deterministic mixing routines that turn strings, int and long arrays, int grids, string maps and
 * int pairs into int or long hashes, scrambled strings and bytes, running hash arrays, chunk
 * lists, keyed counts, sorted outputs and lookup indices. Each method starts from the field seed
 * plus fixed starting words and folds its input into a few local int words using xor, add,
 * multiply, shifts and rotations. Methods that walk input cap it at 64 characters, 32 elements, 16
 * rows by 16 columns, or 64 outputs, and treat null as empty. No method writes a field, so calls
 * are independent and can run in any order; results change only when seed is reassigned. mixValue
 * and mixViaBitHelper also pass their argument through Mixer.scrambleInt and HashMixer.mixInt from
 * other classes.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash81.Mixer;
import hashing.HashMixer;

public final class HashFunctions {
    /**
     * Every method reads this on every call and none assigns it, but it is public and not final,
     * so assigning it from outside changes every result for the same input. Callers that share one
     * instance therefore share one seed.
     */
    public int seed = 159687;
    public final long baseKey;
    /**
     * The salt parameters of hashStringWith and transformBytes shadow this field, so those two
     * methods read their argument, not this value.
     */
    public final long salt;

    /**
     * Only the two final longs are set here; seed keeps its field initializer.
     */
    public HashFunctions() {
        baseKey = 558999035L;
        salt = 890990786L;
    }

    /**
     * Hashes the first 64 characters of s, last to first, under the given salt; null hashes like
     * the empty string, whose result comes only from salt, seed and the starting words. acc starts
     * as salt ^ seed and u starts from the bit count of that word, so salts giving the same
     * popcount start u alike while acc still differs.
     */
    public int hashStringWith(String s, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int x = 558999202;
        int u = bits ^ 0x2151a6a2;
        if (s == null) {
            s = "";
        }
        // Characters past index 63 never enter the loop, so two strings sharing their first 64
        // characters hash alike.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The char is widened to int and xored into x; because the index runs from n-1 down to
            // 0, the last kept character enters first.
            x ^= s.charAt(n - 1 - i);
            int y = acc + (x + acc);
            int t = x ^ y - y;
            for (int k = 0; k < 2; k++) {
                // Shift amounts are masked to 0–31 with & 0x1f; >> is arithmetic, so a negative u
                // fills the vacated bits with ones.
                y += u >> (seed & 0x1f);
                u ^= y >> (u & 0x1f);
            }
            x = t + (y ^ t);
            int w = y ^ (Integer.reverseBytes(seed) ^ u) + (u >> (y & 0x1f));
            acc = w + (w - x);
        }
        // Java precedence decides the grouping: - binds tighter than ^, so this is (rotateLeft(x,
        // 24) - u) ^ acc. Adding parentheses here or in similar lines below changes every hash.
        return Integer.rotateLeft(x, 24) - u ^ acc;
    }

    /**
     * Hashes up to 32 longs in order into one long; null or empty input returns a value built from
     * the starting state only. Each long is folded to an int with v ^ (v >>> 32), the same folding
     * Long.hashCode uses. For example, 0x0000000100000001L folds to 0, and so does 0L.
     */
    public long hashLongs(long[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 558999630;
        int u = bits ^ 0x2151a84e;
        // A null array counts as length 0; longer arrays contribute only their first 32 elements.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            acc ^= Integer.rotateRight(u, lo & 0x1f) + (acc - acc);
            Integer.rotateLeft(x, u & 0x1f);
            int shift = acc & 0x1f;
            Integer.rotateLeft(u, shift);
            for (int k = 0; k < 3; k++) {
                u -= u - acc - Integer.rotateLeft(acc, shift);
            }
            u += (x | u) ^ x & 0x396;
            x ^= Integer.reverseBytes(lo) ^ u ^ Integer.rotateLeft(x, seed & 0x1f);
            // rotateLeft by 0 returns x unchanged, so this is the signed test x > 26. The branch
            // taken feeds back into u or x for the next element.
            if (Integer.rotateLeft(x, 0) > 26) {
                u += (acc << (x & 0x1f)) + (Integer.highestOneBit(seed) ^ u);
            } else {
                x += x << (u & 0x1f) ^ x << shift;
            }
        }
        // Packs two words into a long. The first word shifted left by 32 fills the high half, and
        // x & 0xffffffffL zero-extends x into the low half. Without the mask, a negative x such as
        // -1 would sign-extend and flip all high bits. << and & bind tighter than ^, so the halves
        // never overlap.
        return (long) (Integer.rotateLeft(x, 12) ^ acc ^ u) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes a jagged int grid row by row, left to right, reading at most 16 rows and 16 columns
     * of each. A null row is skipped and leaves the state unchanged, so the grid hashes as if that
     * row were empty.
     */
    public long hashIntGridSeeded(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 559000026;
        int u = reversed ^ 0x2151a9da;
        // Null rows still count toward the 16-row cap, because r comes from grid.length.
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = grid[i][j];
                    // Each cell value is added into t after x is mixed with u - acc. acc stays
                    // equal to seed for the whole grid, since it is never reassigned in this
                    // method.
                    int t = x - (Integer.rotateLeft(x, x & 0x1f) - (u - acc)) + v;
                    int w = u - ((acc ^ t) + t * acc);
                    int base = seed;
                    u = (w ^ (w ^ base)) + ((base | t) ^ t & 0x1a6);
                    x = t + (t * u + ((u | t) ^ u & 3));
                }
            }
        }
        // Same two-word packing as hashLongs, with x rotated by 9 in the high word.
        return (long) (Integer.rotateLeft(x, 9) ^ acc ^ u) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, k)) longs from state words x, y, u and acc that carry from one step
     * to the next. k sets both the length and the start (acc = seed ^ k). So k = 3 gives 3 values,
     * and k = 70 gives 64 values whose first three differ from the k = 3 run, because acc started
     * differently.
     */
    public List<Long> generateLongSequence(int k) {
        int acc = seed ^ k;
        int bits = Integer.bitCount(acc);
        int x = 559000008;
        int u = bits ^ 0x2151a9c8;
        List<Long> outList = new ArrayList<>();
        // Clamps the count: negative k returns an empty list, and k above 64 stops at 64.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int y = acc * u ^ u + i;
            int shift = i & 0x1f;
            int rot = Integer.rotateLeft(y, shift);
            // The mask gives a selector in 0–3 that picks one of the nested updates for this step;
            // both rot and the step index i affect it.
            int branch = Integer.rotateLeft(rot, shift) & 3;
            int t;
            if (branch != 0) {
                if (branch != 1) {
                    int w;
                    if (branch != 2) {
                        if (branch == 3) {
                            rot -= x - i ^ x * rot;
                        } else {
                            w = y + x + (x >> (rot & 0x1f));
                            y += w;
                        }
                    } else {
                        y = (rot + x) * 509;
                        w = rot + i;
                        y += w;
                    }
                } else {
                    t = x ^ i;
                    rot ^= t;
                }
            } else {
                t = (rot << (seed & 0x1f)) - (Integer.highestOneBit(i) ^ y);
                rot ^= t;
            }
            // int multiplications wrap modulo 2^32, so no step throws or saturates, whatever k is.
            int mix = (rot + rot) * 249;
            int base = seed;
            x ^= mix ^ y >> (base & 0x1f);
            // y is shifted right arithmetically by its own low five bits. Comparing the result
            // with i decides whether acc is rebuilt from rot and x, or from masked bits of rot, y
            // and x.
            if (y >> (y & 0x1f) <= i) {
                acc = rot - (x - base);
                y -= acc * acc - (y ^ y);
            } else {
                acc = ((rot | rot) ^ rot & 0x33c) + ((y | x) ^ y & 0x26) ^ rot;
            }
            u = y + (x + y + (base + y) * 745);
            // Each step puts (rotateLeft(x, 1) - u) ^ acc in the high word and x in the low word,
            // then boxes the long into the list.
            outList.add((long) (Integer.rotateLeft(x, 1) - u ^ acc) << 32 ^ x & 0xffffffffL);
        }
        return outList;
    }

    /**
     * Mixes one int with seed through a fixed two-round loop. Every step is plain int arithmetic,
     * so any input, including 0, negatives and Integer.MIN_VALUE, returns a value without
     * throwing.
     */
    public int mixInt(int value) {
        int acc = seed ^ value;
        int u = Integer.reverseBytes(acc) ^ 0x2151a777;
        int x = acc ^ ((acc | 0x2151a777) ^ acc & 0xef);
        int y = u + (((u | value) ^ u & 0x269) + ((0x2151a777 | u) ^ 0x74)) - (x - value);
        int z = x ^ (x ^ y);
        int rounds = 2;
        // The do-while with rounds = 2 runs exactly twice. In each round, comparing y - seed with
        // a fixed word chooses between squaring z and folding z into y.
        do {
            if (y - seed != 558999415) {
                z = z * z ^ (y ^ value);
            } else {
                y ^= z * y;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(558999415, 2) ^ z ^ y;
    }

    /**
     * Maps up to 32 ints to an array of the same length. Each element's packed word is subtracted
     * from prev, so out[i] is minus the wrapping sum of the packed words of elements 0..i, and
     * every entry depends on the whole prefix. Null or empty input gives a zero-length array.
     */
    public long[] chainLongs(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 558999349;
        int u = reversed ^ 0x2151a735;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // The output length equals the number of elements read, so callers can index out and the
        // input side by side.
        long[] out = new long[n];
        long prev = 0L;
        for (; i < n; i++) {
            int v = arr[i];
            int y = u ^ Integer.rotateLeft(acc, v & 0x1f);
            int base = seed;
            // + binds tighter than &, so the selector is (x + base) & 3, in 0–3; it picks how x or
            // y is changed before the inner loop.
            int branch = x + base & 3;
            int rounds = 1;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    if (branch == 2) {
                        y ^= (y ^ y) - Integer.rotateLeft(acc, x & 0x1f);
                    } else {
                        t = x - base + ((acc | acc) ^ acc & 0x1f3);
                        x -= t;
                    }
                } else {
                    t = Integer.highestOneBit(base) ^ x ^ ((x | acc) ^ x & 0x15e);
                    x -= t;
                }
            } else {
                x = x & 0x292 ^ (x | x);
            }
            // The loop body runs once: rounds starts at 1, the body runs while rounds > 0, and
            // then rounds becomes 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc * y > y) {
                    y = y * x ^ y + x;
                } else {
                    acc += acc + x;
                }
                rounds = next;
            }
            int w = y + ((seed ^ y) + (v + x));
            u = w - (Integer.lowestOneBit(w) ^ w ^ ((seed | acc) ^ acc & 0x3b7));
            x += Integer.highestOneBit(u) ^ x;
            // prev is a long, so the subtraction wraps at 64 bits. The packed word uses the usual
            // high/low layout, with x in the low half.
            prev -= (long) (Integer.rotateLeft(x, 12) + u ^ acc) << 32 ^ x & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s in order under salt. Each character enters only through
     * c & 0x1f, the rotation amount at the end of its step. Characters whose low five bits match,
     * such as 'A' (65) and 'a' (97), both giving 1, therefore change the state the same way at the
     * same position.
     */
    public int foldStringHash(String s, int salt) {
        int acc = salt ^ seed;
        int x = Integer.reverse(acc) ^ 0x2151a61c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // r is rebuilt for every character, and its three words only choose rotation amounts
            // for q in the loop below.
            int[] r = new int[3];
            int p = x + 558999068;
            int q = acc - (x + x + p * 469);
            int w = 558999068 + q;
            r[0] = w * 951;
            r[1] = p * 943;
            r[2] = (x | q) ^ x & 0x2a1;
            // Three passes add q rotated by r[k] & 0x1f into x, so q enters x three times at
            // different rotations.
            for (int k = 0; k < 3; k++) {
                x += Integer.rotateLeft(q, r[k] & 0x1f);
            }
            acc = q ^ w * 367;
            x -= Integer.rotateRight(acc, c & 0x1f) + ((acc | acc) ^ acc & 0x22b);
        }
        return Integer.rotateLeft(558999068, 11) + x ^ acc;
    }

    /**
     * Returns a string as long as the kept input (at most 64 characters), built from the input
     * read last to first; null input gives the empty string. Each output char is (mixed word &
     * 0x3f) + 32, which lies in 32–95: the printable range from space to underscore.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999956;
        int u = reversed ^ 0x2151a994;
        if (s == null) {
            s = "";
        }
        // Capping at 64 also caps the output length, since exactly one char is appended per input
        // character.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = (acc + u) * 805 ^ x - x;
            int q = x ^ (x ^ p);
            int y = q - (u >> (c & 0x1f) ^ u << (q & 0x1f));
            acc = y * u - (p + y) * 839;
            int mm = 0;
            int mm2;
            // Runs exactly twice, for mm = 0 and 1. Each iteration, including the one that breaks,
            // sets mm2 to 2, so the next loop also runs twice.
            while (true) {
                mm2 = 2;
                if (mm >= 2) {
                    break;
                }
                if ((Integer.bitCount(acc) ^ acc) != acc) {
                    acc ^= acc * acc - (acc + u);
                } else {
                    int zero = acc - acc;
                    y += zero + zero;
                }
                mm++;
            }
            while (true) {
                int next = mm2 - 1;
                if (mm2 <= 0) {
                    break;
                }
                acc = Integer.bitCount(u) ^ u;
                u -= (u | u) ^ u & 0x116 ^ (u ^ u);
                mm2 = next;
            }
            x = y - ((c | y) ^ y & 0x2ff ^ u >>> (u & 0x1f));
            // Example: if the low six bits of the mixed word are 0x21 (33), the appended char is
            // 65, 'A'.
            out.append((char) (((Integer.rotateLeft(x, 26) ^ acc ^ u) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes each of up to 32 values into acc and h and records i whenever the derived word equals
     * key. Later matches overwrite earlier ones, so the result is the last matching index, or -1
     * when nothing matches or arr is null or empty. key also seeds acc, so the same array can
     * match at different positions for different keys.
     */
    public int findLastMatch(int[] arr, int key) {
        int acc = seed ^ key;
        Integer.reverseBytes(acc);
        // Elements past index 31 are never tested, so a match there is not found.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int h = 558999061;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.lowestOneBit(v) ^ h ^ acc + v;
            // The product wraps like any int product, so this is a plain comparison that picks one
            // of two update rules and never overflows with an error.
            if ((acc + h) * 713 != acc) {
                t ^= (h + v) * 805 + Integer.rotateLeft(h, t & 0x1f);
                acc -= acc - v - seed * t;
            } else {
                acc += acc - t ^ t * t;
            }
            h = h + t - t * v;
            int w = (t ^ t + acc + ((acc | t) ^ acc & 0x1e5)) + (v * acc ^ h >>> (h & 0x1f));
            // Three passes each use h + k > 17 to choose whether to fold w into acc or into h. h
            // can change inside the loop, so later passes can take the other branch.
            for (int k = 0; k < 3; k++) {
                if (h + k > 17) {
                    acc ^= seed + w;
                } else {
                    h += Integer.reverseBytes(acc) ^ w;
                }
            }
            if ((Integer.rotateLeft(h, 12) - w ^ acc) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes each of up to 32 inputs into one int, in input order, then sorts the mixed ints. The
     * returned positions therefore do not line up with arr's positions; descending = false gives
     * ascending order.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int acc = seed;
        int u = Integer.reverse(acc) ^ 0x2151a80c;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // A null array gives an empty result, and the sort loop below does nothing when n is 0 or
        // 1.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Each pass overwrites acc from u, seed and k, and u does not change inside this loop,
            // so acc keeps the value computed for k = 2.
            for (int k = 0; k < 3; k++) {
                int d = u - seed;
                acc = d - (d * d ^ 558999564 >> (k & 0x1f));
            }
            int p = acc + Integer.rotateRight(u, u & 0x1f);
            int base = seed;
            int q = p + (p + v - 558999564 * base);
            acc = q + ((q | 0x2151a80c) ^ q & 0x175);
            u = u + (((p | base) ^ p & 0x20e) + p * u) - (((v | 0x2151a80c) ^ 8) + (base ^ 0x2151a80c));
            out[i] = Integer.rotateLeft(558999564, 14) ^ acc ^ u;
        }
        // insertion sort; when descending is set, larger values move to the front
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // The comparisons are strict, so shifting stops at an equal value and equal values
            // keep their relative order. Ascending example [3,1,2]: at i = 1, 3 moves right and 1
            // goes first, giving [1,3,2]; at i = 2, 3 moves right and 2 is inserted, giving
            // [1,2,3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one below the insert slot, possibly -1, so j is incremented before
            // key is stored.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output char in 32–95. x is rebuilt
     * from the current character at every step, while acc carries across characters, so the same
     * character can give different output at different positions.
     */
    public String mixString(String s) {
        int acc = seed;
        int x = Integer.reverse(acc) ^ 0x2151a902;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // This reads x from the previous step before it is replaced, which is how earlier
            // characters reach acc.
            int shifted = x >> 2;
            acc += (Integer.lowestOneBit(seed) ^ acc) - (shifted & 0x2ca ^ (shifted | shifted));
            x = (0x2151a902 ^ c) + (c + 558999810);
            int rounds = 4;
            // Four rounds rotate x right by acc's low five bits and xor acc with the bit-reversed
            // seed. An even number of those xors leaves acc as it was before the loop, but each
            // rotation sees a different acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x = Integer.rotateRight(x, acc & 0x1f);
                acc ^= Integer.reverse(seed);
                rounds = next;
            }
            out.append((char) (((Integer.rotateLeft(558999810, 19) ^ acc ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines two ints with seed. a and b first enter together as a ^ b, which is symmetric, but
     * v = y - (y - a) equals a, so a also enters on its own; mixPair(a, b) and mixPair(b, a) can
     * therefore differ.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 0x2151a995 ^ Integer.reverse(x);
        int u = x ^ Integer.rotateRight(y, y & 0x1f);
        int v = y - (y - a);
        int w = Integer.reverse(u) ^ u;
        for (int i = 0; i < 2; i++) {
            u ^= w * u - (v + v);
            w -= v * v;
        }
        int z = (u + (u * u ^ v >>> (seed & 0x1f)) + v) * 793;
        // Four countdown rounds each choose to grow w or rebuild v; the method returns from inside
        // the loop once k reaches 0.
        int k = 4;
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                return Integer.rotateLeft(w, 22) - v ^ z;
            }
            if ((z + next) * 19 >= w) {
                w += (seed | z) ^ z & 0x86;
            } else {
                v = (z + w) * 439 ^ z - seed;
            }
            k = next;
        }
    }

    /**
     * Like hashLongs, this folds up to 32 longs in order with v ^ (v >>> 32). However, only the
     * highest set bit of the folded word enters the state, through highestOneBit. For example,
     * folded values 5 and 7 both contribute 4.
     */
    public long mixLongs(long[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 558999164;
        int u = bits ^ 0x2151a67c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            // When this test fails, the element's value is not used at all in that step; only u
            // changes.
            if ((u + acc) * 113 >= acc) {
                acc = acc ^ Integer.highestOneBit(lo) ^ ((u | acc) ^ u & 0x5b);
                x += Integer.reverse(seed) ^ u ^ acc - acc;
            } else {
                u ^= (u | acc) ^ u & 0x102;
            }
            // + and - bind before ^, so this reads as (x + (acc - x) - acc) ^ (acc + u).
            x = x + (acc - x) - acc ^ acc + u;
            acc = (x | u) ^ x & 0x26a;
        }
        return (long) (Integer.rotateLeft(x, 29) - u ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Passes value through Mixer.scrambleInt, using a new Mixer for each call, then xors the
     * result with seed and mixes it locally. The local rounds read no other input.
     */
    public int mixValue(int value) {
        int acc = new Mixer().scrambleInt(value) ^ seed;
        int x = Integer.bitCount(acc) ^ 0x2151a778;
        int y = 0x2151a778 ^ x + x;
        int k = 0;
        for (int i = 0; i < 2; i++) {
            // acc + y == acc holds exactly when y is 0, even with wrapping, so this branch depends
            // on y alone.
            if (acc + y == acc) {
                x += Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                x -= (Integer.reverseBytes(x) ^ acc) + (x ^ i);
            }
        }
        int shift = y & 0x1f;
        for (; k < 3; k++) {
            x += Integer.lowestOneBit(y) ^ x ^ x + y;
        }
        int p = y ^ acc >> shift;
        int q = acc - (Integer.reverseBytes(seed) ^ x ^ acc * x);
        int r = x ^ p + x + (seed + q);
        return q ^ Integer.rotateLeft(p, 25) + r;
    }

    /**
     * Returns running values like chainLongs: each element's packed word is subtracted from sum,
     * so out[i] covers elements 0..i. acc also drops by each value (acc -= v), so element order
     * matters.
     */
    public long[] accumulateLongs(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int x = 558999746;
        int u = reversed ^ 0x2151a8c2;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (; i < n; i++) {
            int v = arr[i];
            // u ^ (u ^ v) equals v, so w is the current element, and the next line sets u to w -
            // 2w, which is -v.
            int w = u ^ (u ^ v);
            acc -= v;
            u = w - (w + w);
            x ^= x >>> (v & 0x1f) ^ u - u;
            // The multiplication runs first and the mask second, so t is ((v + u) * 251) & 3, in
            // 0–3.
            int t = (v + u) * 251 & 3;
            if (t != 0) {
                int d;
                if (t != 1) {
                    d = u + x;
                } else {
                    u *= u;
                    d = acc - acc;
                }
                u += d;
            } else {
                acc -= Integer.rotateRight(x, u & 0x1f);
            }
            if (Integer.rotateLeft(u, seed & 0x1f) != acc) {
                acc += u * acc;
            } else {
                x = (x + acc) * 719 ^ acc;
            }
            sum -= (long) (Integer.rotateLeft(x, 18) ^ acc ^ u) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes under seedv. Each byte is
     * sign-extended when used in int arithmetic, so 0xFF enters as -1. Each output byte is the low
     * eight bits of the final mixed word of its step.
     */
    public byte[] mixBytes(byte[] arr, int seedv) {
        int acc = seedv ^ seed;
        int reversed = Integer.reverse(acc);
        int x = 558999213;
        int u = reversed ^ 0x2151a6ad;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // A null array gives an empty array, not null.
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte v = arr[i];
            // Compares ints: u * acc wraps, and v is the signed byte value in -128..127.
            if (u * acc >= v) {
                int w = x + (u ^ u);
                x = w + (u ^ w);
            } else {
                u = x - acc;
            }
            x -= Integer.rotateLeft(x, x & 0x1f) - (acc << (v & 0x1f));
            acc ^= (acc | x) ^ acc & 0x13c;
            int shift = x & 0x1f;
            u -= (x >>> shift) + (Integer.reverseBytes(x) ^ u);
            // A selector in 0–3 from rotated u chooses how u or acc changes before the output byte
            // is formed.
            int t = Integer.rotateRight(u, seed & 0x1f) & 3;
            if (t != 0) {
                int d;
                if (t != 1) {
                    if (t == 2) {
                        u -= x * x;
                    } else if (t != 3) {
                        acc ^= ((seed | x) ^ x & 0x1bf) + ((v | u) ^ u & 0x387);
                    } else {
                        d = ((u | u) ^ u & 0x1b3) - (x + acc) * 463;
                        acc += d;
                    }
                } else {
                    d = acc - v ^ Integer.rotateLeft(acc, seed & 0x1f);
                    acc += d;
                }
            } else {
                acc ^= Integer.rotateLeft(u, shift);
            }
            // The cast keeps the low eight bits; for example, a word ending in 0x1234 becomes the
            // byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(x, 5) + u ^ acc);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens in first-seen order (LinkedHashMap), keyed by the trimmed token plus
     * a hex suffix from the mixed state. The suffix is the mixed word & 0x1f, 0–31, which
     * Integer.toHexString prints as "0" to "1f"; 26 gives "1a". The same token can land under
     * different keys at different positions, and "a1" + "f" and "a" + "1f" both form "a1f".
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 558999902;
        int u = bits ^ 0x2151a95e;
        // Tokens past index 31 are not counted.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h;
            if (t == null) {
                h = 0;
            } else {
                // The hash uses the untrimmed token while the key uses the trimmed one, so " a"
                // and "a" share a key prefix but mix different hashes. A null token hashes as 0
                // and keys as the empty string.
                h = t.hashCode();
            }
            x += acc - seed;
            Integer.rotateLeft(acc, h & 0x1f);
            Integer.rotateLeft(x, u & 0x1f);
            acc = Integer.bitCount(h) ^ x;
            int kk = 4;
            // Four rounds; u ends as the square of the final x.
            do {
                x ^= seed * x - (Integer.reverseBytes(h) ^ x);
                u = x * x;
            } while (--kk > 0);
            String token = tokens[i];
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) ^ acc ^ u) & 0x1f);
            Integer prev = counts.get(key);
            int count = 1;
            // A repeated key increments its count, and the map keeps the position where the key
            // first appeared.
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Grid hash like hashIntGridSeeded, but each row is read from its last kept column back to the
     * first (index c - 1 - j). Rows and columns are capped at 16, and null rows are skipped.
     */
    public long hashIntGridLong(int[][] grid) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 558999804;
        int u = bits ^ 0x2151a8fc;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = grid[i][c - 1 - j];
                    acc += (Integer.reverse(x) ^ u) - (u + v);
                    // acc is shifted arithmetically by u's low five bits and masked to 0–3 to
                    // choose one of four updates.
                    int t = acc >> (u & 0x1f) & 3;
                    if (t != 0) {
                        if (t != 1) {
                            if (t != 2) {
                                u = (seed | acc) ^ acc & 0x264;
                            } else {
                                int shift = v & 0x1f;
                                u = (x >>> shift) + (acc << shift);
                            }
                        } else {
                            acc *= u;
                        }
                    } else {
                        x ^= x + u ^ seed * acc;
                    }
                    u = acc + x - (u ^ u);
                    for (int k = 0; k < 3; k++) {
                        int base = seed;
                        // base is seed on every pass, so the shift amount is the same in all three
                        // passes; only acc changes between them.
                        if (acc >> (base & 0x1f) != 1) {
                            acc -= (acc ^ base) + (acc ^ v);
                        } else {
                            x ^= (u + acc) * 489;
                        }
                    }
                    x += (u | acc) ^ u & 0x336;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 6) ^ acc ^ u) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order. Each key becomes prefix +
     * key + a hex suffix from the mixed state, and each value goes through String.valueOf. A null
     * key or value becomes "null", and a null prefix counts as empty. If two rewritten keys
     * collide, the later value replaces the earlier one in the first key's slot.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999774;
        int u = reversed ^ 0x2151a8de;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            // A null map returns the empty map before the prefix is examined.
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hash is mixed into u, x and acc, which carry across entries. The suffix
            // for a key therefore depends on every earlier entry, and the same map iterated in
            // another order yields other keys.
            int h = key.hashCode();
            int mixed = acc | u;
            int j = (acc & 0x96 ^ mixed) & 3;
            if (j != 0) {
                if (j != 1) {
                    x ^= (acc | x) ^ acc & 0x26b ^ (Integer.reverse(u) ^ acc);
                } else {
                    u = u + acc - (u & 0x108 ^ mixed);
                }
            } else {
                u ^= x * h;
            }
            int p = x + (u + x ^ (acc + h) * 305);
            int square = acc * acc;
            int base = seed;
            int q = p - (square - u * base);
            acc += acc - h;
            u ^= q ^ base;
            x = q + ((u ^ q) + (u >> (base & 0x1f)));
            // Integer.toHexString prints the word as unsigned with no leading zeros; for example,
            // -1 gives "ffffffff" and 255 gives "ff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 30) + u ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, k)) longs with state carried from step to step. k also seeds acc, so
     * different k give different sequences, not only different lengths.
     */
    public List<Long> generateLongs(int k) {
        int acc = seed ^ k;
        int bits = Integer.bitCount(acc);
        int x = 558999351;
        int u = bits ^ 0x2151a737;
        List<Long> outList = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int y = u - (x ^ acc);
            x = Integer.rotateRight(x, x & 0x1f) ^ (y ^ acc);
            int r = 4;
            int shift;
            // Four rounds; only the last shift and y = x >>> shift take effect. The unsigned shift
            // fills with zeros, so y is never negative unless shift is 0.
            do {
                Integer.rotateLeft(acc, y & 0x1f);
                shift = x & 0x1f;
                y = x >>> shift;
            } while (--r > 0);
            acc = acc * x ^ (y + y) * 165;
            int w = y + ((seed | x) ^ x & 0x153);
            u = w ^ x + i + Integer.rotateLeft(w, shift);
            outList.add((long) (Integer.rotateLeft(x, 10) + u ^ acc) << 32 ^ x & 0xffffffffL);
        }
        return outList;
    }

    /**
     * Splits the first 64 characters of s into consecutive chunks. Each character is appended to
     * buf, and buf is closed after a character whenever the mixed probe is even. Concatenating the
     * chunks gives back the kept prefix, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999885;
        int u = reversed ^ 0x2151a94d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The selector is 0–3. The character enters the state only when it is 1 (acc ^= u * c)
            // or 3 (u += u + c); selectors 0 and 2 change acc or x without c.
            int t = (Integer.lowestOneBit(u) ^ acc) & 3;
            if (t != 0) {
                if (t != 1) {
                    if (t != 2) {
                        if (t != 3) {
                            u -= u + c;
                        } else {
                            u += u + c;
                        }
                    } else {
                        x ^= u - acc - ((acc | u) ^ acc & 0x6e);
                    }
                } else {
                    acc ^= u * c;
                }
            } else {
                acc -= acc + u;
            }
            int base = seed;
            int p = x + ((u + base) * 971 - base * u);
            x = p + (Integer.rotateLeft(p, p & 0x1f) + (seed + p));
            for (int kk = 0; kk < 3; kk++) {
                u += x - u;
            }
            Integer.rotateRight(x, acc & 0x1f);
            acc = x - x - (u + u);
            buf.append(c);
            int probe = Integer.rotateLeft(x, 23) + u ^ acc;
            // The character is appended before this test, so every chunk holds at least one
            // character.
            if ((probe & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Whatever is still open after the last character becomes the final chunk, so no input
        // character is dropped.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals key, or -1. The element v
     * is read, but the updates use only acc, x, u and seed, so the result depends only on key,
     * seed and how many elements are kept.
     */
    public int findMatch(int[] arr, int key) {
        int acc = seed ^ key;
        int bits = Integer.bitCount(acc);
        int x = 558999548;
        int u = bits ^ 0x2151a7fc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                u ^= (acc ^ x) + (acc + u) * 239;
            }
            x = x - (Integer.rotateRight(u, u & 0x1f) + u * x) + u * u;
            u = u * acc + seed * u;
            if ((Integer.rotateLeft(x, 3) - u ^ acc) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int. value sets acc (with seed) and also the shift value & 0x1f used for r[0] and
     * p, so inputs that differ only above bit 4 get the same shift.
     */
    public int mixSingle(int value) {
        int[] r = new int[2];
        int acc = seed ^ value;
        int reversed = Integer.reverse(acc);
        int x = 558999411;
        // The subtraction wraps like any int arithmetic, so the result is defined for every input.
        int u = (reversed ^ 0x2151a773) - 1117998822;
        int shift = value & 0x1f;
        r[0] = acc >>> shift;
        r[1] = acc * 558999411;
        for (int k = 0; k < 2; k++) {
            x ^= Integer.rotateLeft(u, r[k] & 0x1f) + (seed + x);
        }
        int y = acc - (u - u);
        int p = x >>> shift ^ u;
        int q = x - Integer.rotateRight(y, y & 0x1f);
        int w = p + (Integer.rotateLeft(y, seed & 0x1f) - (y >>> (p & 0x1f)));
        return y ^ Integer.rotateLeft(q, 20) - w;
    }

    /**
     * Hashes the first 64 characters of s, last to first, under k. Each character enters u as (u +
     * c) * 181, and enters x directly only when the selector below is 3.
     */
    public int hashStringSeeded(String s, int k) {
        int acc = k ^ seed;
        int bits = Integer.bitCount(acc);
        int x = 558999601;
        int u = bits ^ 0x2151a831;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] r = new int[2];
            char c = s.charAt(n - 1 - i);
            acc = Integer.rotateLeft(acc, seed & 0x1f) - (u + x - (u ^ x));
            int y = x ^ (acc ^ u) - Integer.rotateRight(u, u & 0x1f);
            u += (u + c) * 181 + Integer.rotateRight(y, y & 0x1f);
            x = y & 0x377 ^ (seed | y) ^ ((y | acc) ^ y & 0x106);
            r[0] = Integer.rotateLeft(x, acc & 0x1f);
            r[1] = acc * u;
            for (int j = 0; j < 2; j++) {
                u ^= r[j] ^ u ^ seed + acc;
            }
            int tmp = u + x;
            // The selector tmp & 3, in 0–3, picks the final update for this character.
            int t = tmp & 3;
            if (t != 0) {
                if (t != 1) {
                    if (t != 2) {
                        x += c + acc ^ tmp;
                    } else {
                        u ^= (x | x) ^ x & 0x227;
                    }
                } else {
                    u -= (seed ^ x) - (acc - u);
                }
            } else {
                u = tmp * 677 - (u ^ seed);
            }
        }
        return Integer.rotateLeft(x, 10) - u ^ acc;
    }

    /**
     * Uses a and b only through a ^ b ^ seed. So combine(a, b) equals combine(b, a), and any two
     * pairs with the same xor, such as (1, 3) and (0, 2), give the same result.
     */
    public int combine(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x2151a9df;
        for (int i = 0; i < 3; i++) {
            // The left side is a fixed word xor i, compared with 8 on each of three passes.
            if ((0x2151a9df ^ i) > 8) {
                y = y ^ x ^ 559000031 + x;
            } else {
                x -= y - y;
            }
        }
        int p = x + 558999570;
        int u = p + p;
        int w = (Integer.reverse(u) ^ y) - y * seed;
        int z = u ^ Integer.rotateRight(559000031, 31);
        return z + (z * z ^ 0x2151a904) ^ Integer.rotateLeft(559000031, 11) + w;
    }

    /**
     * Returns running xors of one packed word per element. out[i] is the xor over elements 0..i,
     * and out[i] ^ out[i-1] recovers the packed word of element i.
     */
    public long[] foldToLongs(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999380;
        int u = reversed ^ 0x2151a754;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Two passes; for k = 0 the term t * k is 0, so only the second pass subtracts t.
            for (int k = 0; k < 2; k++) {
                int rot = Integer.rotateRight(x, acc & 0x1f);
                int current = seed;
                int t = x + (rot - (acc >> (current & 0x1f)));
                x = t ^ (Integer.reverseBytes(current) ^ acc) - t * k;
            }
            int y = u - (seed + acc - Integer.rotateRight(acc, v & 0x1f));
            acc ^= x - acc;
            int w = y << (x & 0x1f);
            int base = seed;
            if ((w ^ base) <= x) {
                u = w - (Integer.reverse(base) ^ acc ^ acc >>> (acc & 0x1f));
            } else {
                u = w + (((x | acc) ^ x & 0x3c0) + (base + w));
            }
            // sum is updated with xor, so two equal packed words cancel in later entries.
            sum ^= (long) (Integer.rotateLeft(x, 31) ^ acc ^ u) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s in order under k. A character changes the state only in
     * steps where one of the two tests below takes its branch that uses c; otherwise that step
     * depends only on the carried words.
     */
    public int digestString(String s, int k) {
        int acc = k ^ seed;
        int bits = Integer.bitCount(acc);
        int x = 558999899;
        int u = bits ^ 0x2151a95b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int y = acc + (seed + acc);
            // The product wraps, so this equality can hold for some y, in which case c shifts x
            // into y.
            if ((y + 1) * 237 == 9) {
                y -= x >> (c & 0x1f);
            } else {
                Integer.rotateLeft(x, y & 0x1f);
            }
            acc = y ^ (u << (u & 0x1f)) + (u << (y & 0x1f));
            x = Integer.rotateLeft(acc, acc & 0x1f);
            if ((Integer.highestOneBit(x) ^ acc) < 27) {
                acc = (acc + seed) * 669 ^ (c + u) * 773;
            } else {
                x = acc - x + ((x | u) ^ u & 0x17f);
            }
        }
        return Integer.rotateLeft(x, 6) ^ acc ^ u;
    }

    /**
     * Combines two ints with seed. p also enters alone, through (acc + p) * 671 and the final
     * expression, so swapping the arguments can change the result.
     */
    public int combineInts(int p, int q) {
        int acc = q ^ p ^ seed;
        int u = Integer.bitCount(acc) ^ 0x2151a8e3;
        int x = 0x2151a8e3 ^ Integer.rotateLeft(u, 3) ^ (acc + p) * 671;
        // - binds before &, so t is (u - x) & 3, which chooses how y is built.
        int t = 3 & u - x;
        int y;
        if (t != 0) {
            if (t != 1) {
                y = (u >>> (seed & 0x1f)) + (u + x);
            } else {
                y = u - (x >> (u & 0x1f) ^ (x ^ u));
            }
        } else {
            y = (x + u) * 271 ^ u;
        }
        return Integer.rotateLeft(x - (p + y ^ acc - y), 2) - y ^ acc;
    }

    /**
     * Same last-match contract as findLastMatch: returns the last index among the first 32
     * elements whose mixed word equals key, or -1. Each value enters w through v ^ u.
     */
    public int findIndexOf(int[] arr, int key) {
        int acc = seed ^ key;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999889;
        int u = reversed ^ 0x2151a951;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // r holds four derived words that are folded into acc in order by the next loop.
            int[] r = new int[4];
            int v = arr[i];
            int tmp1 = x + (acc >>> (seed & 0x1f));
            int w = u + ((acc + acc) * 31 - (v ^ u));
            r[0] = Integer.highestOneBit(tmp1) ^ w;
            r[1] = seed * w;
            r[2] = Integer.rotateRight(w, w & 0x1f);
            r[3] = seed * acc;
            for (int k = 0; k < 4; k++) {
                acc += r[k] ^ acc;
            }
            for (int kk = 0; kk < 2; kk++) {
                if (tmp1 - w != acc) {
                    tmp1 += tmp1 * w;
                } else {
                    acc += Integer.rotateRight(acc, acc & 0x1f);
                }
            }
            x = tmp1 + w * w;
            u = w - ((acc | w) ^ acc & 0x33f);
            if ((Integer.rotateLeft(x, 4) - u ^ acc) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Last-match search like findIndexOf. Each value enters u through (v | u) ^ (u & 0x147), since
     * & binds before ^.
     */
    public int searchIndex(int[] arr, int key) {
        int acc = seed ^ key;
        int bits = Integer.bitCount(acc);
        int x = 558999515;
        int u = bits ^ 0x2151a7db;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x + u + (acc ^ Integer.bitCount(seed));
            acc = Integer.reverse(u) ^ x ^ t;
            u = Integer.highestOneBit(u) ^ x ^ ((v | u) ^ u & 0x147);
            // Three passes update x from acc and u from x; the words from the last pass feed the
            // match test.
            for (int k = 0; k < 3; k++) {
                int base = seed;
                x = acc + base ^ (u ^ u);
                u = (u + x) * 603 - ((base | acc) ^ acc & 0x350);
            }
            if ((Integer.rotateLeft(x, 18) ^ acc ^ u) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps up to 32 ints to as many mixed ints, in input order and without sorting. Before the
     * element is mixed in, x is squared twice, which raises it to the fourth power modulo 2^32.
     */
    public int[] mixArray(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 558999574;
        int u = reversed ^ 0x2151a816;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                x *= x;
            }
            int y = x + (x + u);
            int t = acc - ((v ^ y) + Integer.rotateLeft(u, seed & 0x1f));
            acc = t + ((u + u) * 205 ^ t - y);
            x = y + y * acc;
            // x does not change in this loop, so every round computes the same u.
            int m = 3;
            do {
                int w = x * x ^ ((x | x) ^ x & 0x1ff);
                u = w << (w & 0x1f);
            } while (--m > 0);
            out[i] = Integer.rotateLeft(x, 31) + u ^ acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed. code enters through acc and again through the shift amount code &
     * 0x1f applied to y.
     */
    public int mixCode(int code) {
        int acc = seed ^ code;
        int u = 0x2151a863 ^ Integer.reverse(acc);
        int y = u - ((u << (seed & 0x1f)) - Integer.rotateLeft(u, acc & 0x1f));
        int z = y >> (code & 0x1f) ^ y - acc;
        int base = seed;
        int p = (acc ^ (y ^ z)) - y * base;
        int x = y - (((z | base) ^ z & 0xc7) - (z << (base & 0x1f)));
        Integer.rotateLeft(p, z & 0x1f);
        Integer.rotateRight(x, x & 0x1f);
        // z and p are fixed here, so each pass adds the same word and x grows by four times that
        // word, modulo 2^32.
        for (int kk = 0; kk < 4; kk++) {
            x += Integer.reverseBytes(z) ^ z ^ (p ^ z);
        }
        return Integer.rotateLeft(z - ((x | z) ^ x & 0x32e ^ (seed ^ z)), 6) - x ^ p;
    }

    /**
     * Uses the same chunking scheme as splitChunks but returns an array, and a chunk ends when the
     * two lowest bits of the mixed word are zero. Concatenating the tokens restores the first 64
     * characters.
     */
    public String[] splitTokens(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 558999695;
        int u = bits ^ 0x2151a88f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.reverseBytes(x);
            for (int k = 0; k < 2; k++) {
                Integer.bitCount(acc);
            }
            int rot = Integer.rotateRight(acc, seed & 0x1f);
            int shift = u & 0x1f;
            x = rot - Integer.rotateLeft(rot, shift);
            // A rotation leaves x unchanged when its bits repeat with that period, for example
            // when x is 0 or -1 or when shift is 0; only then does c enter x.
            if (Integer.rotateRight(x, shift) == x) {
                acc -= (seed + x) * 485;
                x -= acc - x ^ (Integer.reverseBytes(c) ^ x);
            } else {
                acc += x + acc - (u >>> (acc & 0x1f));
            }
            buf = buf.append(c);
            if (((Integer.rotateLeft(x, 14) - u ^ acc) & 3) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        // Passing a correctly sized array lets toArray fill it directly; an empty list gives a
        // zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns running xors like foldToLongs: out[i] is the xor of the packed words of elements
     * 0..i, and h fills the low word of each term.
     */
    public long[] computeRunningHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890991256;
        int g = reversed ^ 0x351b7298;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            // g - v wraps, so this is a test on wrapped ints. When it holds, h and g change before
            // the element's own update.
            if (g - v <= h) {
                h -= (h | state) ^ h & 0x273;
                g = (state + g) * 543;
            }
            int t = (g + v) * 771;
            state = t - (Integer.bitCount(g) ^ t);
            h -= (v + state) * 643;
            acc ^= (long) (Integer.rotateLeft(h, 18) + g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in order, ending a chunk when the three lowest bits of the
     * mixed word are zero. The characters are only appended and never enter the state, so where
     * chunks end depends only on seed and position, not on the text.
     */
    public String[] splitHashChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890991552;
        int g = reversed ^ 0x351b73c0;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            h += Integer.highestOneBit(state) ^ h;
            Integer.rotateLeft(h, g & 0x1f);
            // Four passes xor state + h into h, each using the h left by the previous pass.
            for (int k = 0; k < 4; k++) h ^= state + h;
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(k) ^ g) < state) {
                    state = h - h;
                } else {
                    g ^= g + state ^ seed + h;
                }
            }
            state = state + ((state + state) * 647 - (h + h)) ^ Integer.rotateRight(g, seed & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(h, 25) + g ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Chunks the first 64 characters read last to first, so each chunk holds characters in reverse
     * order and the concatenation is the reversed prefix. Each character enters t through h ^ c.
     */
    public List<String> splitHashChunksReversed(String s) {
        int reversedBytes = Integer.reverseBytes(seed);
        int h = 890991647;
        int g = reversedBytes ^ 0x351b741f;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int t = (Integer.reverse(g) ^ h) - (h ^ c);
            int round = 2;
            do {
                // Two rounds replace h with h - h*h plus masked terms; the round counter enters
                // only through step | round.
                int step = h - h * h;
                h = step + ((step | round) ^ step & 0x12c);
            } while (--round > 0);
            int u = (Integer.highestOneBit(h) ^ h) + (t - seed);
            int w = u + (Integer.highestOneBit(u) ^ h);
            int x = t ^ h;
            g = (w & 0x30a ^ (w | x)) + (h + x);
            cur.append(c);
            if (((x ^ Integer.rotateLeft(h, 11) + g) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in order. state is never reassigned, so it stays equal to
     * seed, and each output depends on the element, the carried g and h, and seed.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991618;
        int g = reversedBytes ^ 0x351b7402;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = g - (Integer.rotateRight(state, v & 0x1f) - g * g);
            for (int k = 0; k < 3; k++) {
                h -= h ^ h;
            }
            int u = (t + h) * 885;
            // Three passes subtract state - v from h, so h falls by 3 * (seed - v) per element,
            // modulo 2^32.
            for (int k = 0; k < 3; k++) {
                h -= state - v;
                u ^= (h + seed) * 261 - (seed ^ u);
            }
            g = Integer.rotateRight(u, seed & 0x1f);
            out[i] = Integer.rotateLeft(h, 20) + g ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 keys in first-seen order under the trimmed key plus a hex suffix "0" to
     * "1f", as countTokens does but with different mixing. A null key counts under an empty prefix
     * and hashes as 0.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991610;
        int g = reversedBytes ^ 0x351b73fa;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int hash = keys[i] == null ? 0 : keys[i].hashCode();
            state = state ^ Integer.rotateLeft(h, hash & 0x1f) ^ (hash + h ^ (g + h) * 119);
            int round = 2;
            do {
                h -= Integer.reverseBytes(state) ^ h;
                g += Integer.rotateRight(state, seed & 0x1f);
            } while (--round > 0);
            h ^= g >>> (h & 0x1f);
            g -= g + h;
            // The suffix comes from the untrimmed hash, so keys that differ only in surrounding
            // whitespace may be counted under different keys.
            String key = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString(
                    (Integer.rotateLeft(h, 16) - g ^ state) & 0x1f
            );
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 1 : prev + 1));
        }
        return m;
    }

    /**
     * Computes the gcd of two positive longs built from |x| and |y| plus a mixed byte plus 1, then
     * xors it with a mixed int. Widening to long before Math.abs keeps Integer.MIN_VALUE positive
     * (2147483648). The +1 keeps both operands at least 1, so the modulo never divides by zero.
     */
    public long pairGcdHash(int x, int y) {
        int t = x ^ y ^ seed;
        int b = Integer.reverseBytes(t) ^ 0x351b7107;
        int c = 0x351b7107 ^ ((b | b) ^ b & 0x2ff);
        int d = b + c + (t - t);
        int r = Integer.rotateLeft(d, c & 0x1f);
        for (int i = 0; i < 2; i++) {
            int shift = t & 0x1f;
            r -= (d >>> shift) + (r << shift);
        }
        int e = Integer.highestOneBit(seed) ^ r;
        // t & 0xFF is 0–255, so u lies between |x| + 1 and |x| + 256.
        long u = Math.abs((long) x) + (t & 0xFF) + 1;
        long v = Math.abs((long) y) + (r & 0xFF) + 1;
        // Euclid's algorithm
        while (v != 0) {
            // Example: u = 12, v = 18 steps through (18, 12), (12, 6), (6, 0) and ends with u = 6,
            // the gcd.
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        // The int on the right is sign-extended to long before the xor, so a negative word sets
        // all 32 high bits of the result.
        return u ^ (t ^ Integer.rotateLeft(r, 6) - e);
    }

    public List<String> chunkStringByHash(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 890990924;
        int g = bits ^ 0x351b714c;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = g ^ state - state;
            int u = h - ((h & 0x5c ^ h) + seed * t);
            state -= u + u;
            for (int k = 0; k < 2; k++) {
                u ^= t * state - (state + u) * 263;
            }
            int w = u ^ (u ^ state);
            int z = t + ((state << (state & 0x1f)) + w * ch) | w;
            g = z ^ w & 0x68 ^ (w & 0x255 ^ z);
            h = w - (state >> (seed & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(h, 26) - g ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Feeds x through HashMixer.mixInt, using a new HashMixer for each call, then mixes that
     * result with seed. x itself is not used after the helper call.
     */
    public int mixViaBitHelper(int x) {
        HashMixer bitHasher = new HashMixer();
        int helper = bitHasher.mixInt(x);
        int t = seed ^ helper;
        int r = Integer.reverse(t) ^ 0x351b72c8;
        int u = 890991304 - (r + 890991304 - (seed + 890991304) * 143);
        // Three passes each subtract reverse(u) ^ r, using the u left by the previous pass.
        for (int i = 0; i < 3; i++)
            u += (t ^ t) - (Integer.reverse(u) ^ r);
        int w = r + ((t + u) * 857 + (Integer.reverse(helper) ^ u));
        return Integer.reverseBytes(helper) ^ w ^ Integer.rotateLeft(u * w, 5) ^ w;
    }

    /**
     * Grid hash reading up to 16 rows and 16 columns of each, in order, skipping null rows. state
     * is rebuilt from g after every cell, so only its value after the last cell reaches the
     * result; with no cells it stays seed.
     */
    public long hashIntMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890991424;
        int g = reversed ^ 0x351b7340;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int t = seed + h;
                    if (g + g <= t)
                        g = Integer.rotateRight((t + t) * 183, t & 0x1f) + (h - h);
                    else
                        h -= g - g ^ (Integer.reverse(v) ^ t);
                    int u = h + ((t | h) ^ t & 0x2c);
                    int w = v ^ t;
                    g += t + u ^ w;
                    h = u + ((Integer.reverseBytes(t) ^ u) + w);
                    state = (g + g) * 69;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 18) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Single-int mixer over h = seed ^ x; x enters only through that xor, so the result depends on
     * x ^ seed.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h) ^ 0x351b723d;
        int t = h ^ bits >> (h & 0x1f);
        Integer.rotateRight(bits, bits & 0x1f);
        Integer.lowestOneBit(x);
        for (int i = 0; i < 2; i++) {
            // Each pass sets t to 2t + 2·bits + a fixed word, modulo 2^32, so t roughly doubles
            // per pass.
            t += bits + bits + (t + 890991165);
        }
        int u = t - bits ^ bits;
        int w = ((seed | u) ^ u & 0x151) + (t + u) * 817 ^ 0x351b723d;
        return u ^ (w + t) * 979 ^ (t ^ Integer.rotateLeft(w, 15));
    }

    /**
     * gcd-based mix like pairGcdHash, with the operands offset by the low bytes of b and d.
     */
    public long pairGcdMix(int x, int y) {
        int t = x ^ y ^ seed;
        int bits = Integer.bitCount(t) ^ 0x351b70cd;
        int b = t - (t + t);
        int c = bits + ((seed | bits) ^ bits & 0x17);
        int d = 890990797 - b ^ 0x3dc9986f;
        int e = c + (d - c);
        int i = 1;
        // while (i-- > 0) with i = 1 runs the body once, with i = 0, so the rotation amount is 0.
        while (i-- > 0) {
            if (Integer.rotateRight(e, i & 0x1f) <= 23) {
                d = d * e ^ (e ^ e);
            } else {
                int f = b + i;
                e -= f ^ f;
            }
        }
        // b & 0xFF is 0–255, so u lies in [|x| + 1, |x| + 256] and is never zero.
        long u = Math.abs((long) x) + (b & 0xFF) + 1;
        long v = Math.abs((long) y) + (d & 0xFF) + 1;
        // Euclid's algorithm
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (b ^ Integer.rotateLeft(d, 1) ^ e);
    }

    /**
     * Last-match search over up to 32 elements. v is read but never mixed into g, h or q, so the
     * result depends only on key, seed and the kept length.
     */
    public int findMatchIndex(int[] arr, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverse(h);
        int g = 890991577;
        int q = reversed ^ 0x351b73d9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            g = (g ^ (h - h ^ (h + h) * 105)) + (q - q + ((h | h) ^ h & 0x3f)) + (h + q);
            h = g - (h - (h ^ h));
            int j = 2;
            while (j-- > 0) {
                if (Integer.rotateRight(q, h & 0x1f) >= g) {
                    h += h + g;
                } else {
                    g -= g - q;
                }
            }
            if ((h + seed) * 823 >= g) {
                int t = q + (seed + g + (h + q));
                q = t - ((Integer.highestOneBit(t) ^ h) + (t + t) * 399);
            } else {
                g = h >> (h & 0x1f);
            }
            if ((Integer.rotateLeft(g, 4) - q ^ h) == key) idx = i;
        }
        return idx;
    }

    /**
     * Combines two ints. x also sets the shift amount x & 0x1f, which picks the switch case
     * through rotateRight(t, shift) & 3 and enters the final update.
     */
    public int mixTwoInts(int x, int y) {
        int h = y ^ x ^ seed;
        int reversed = Integer.reverse(h);
        int b = 890990867;
        int t = reversed ^ 0x351b7113;
        int shift = x & 0x1f;
        int sel = (Integer.rotateRight(t, shift) & 3);
        // The selector is 0–3; case 3 reaches default, which scales t.
        switch (sel) {
            case 0:
                h += 890990867 - x ^ 890990867 >>> shift;
                break;
            case 1:
                b = 0x351b7113 ^ (x + t) * 729 - reversed;
                break;
            case 2:
                h -= Integer.rotateRight(890990867, 19) ^ seed * h;
                break;
            default:
                t = (t + t) * 731;
                break;
        }
        h = h + (((b | b) ^ b & 0x39a) + (b ^ h)) - (b + t) - (b - t) - (t >> shift);
        return Integer.rotateLeft(b, 9) + t ^ h;
    }

    /**
     * Last-match search. Each value only rotates q by v & 0x1f, so just the low five bits of each
     * element affect which index matches.
     */
    public int findMatchIndexAlt(int[] arr, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverse(h);
        int g = 890991369;
        int q = reversed ^ 0x351b7309;
        int idx = -1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t;
            if (g - q > q) {
                int u = q + Integer.rotateLeft(q, q & 0x1f);
                t = u + (seed + u);
            } else {
                t = q - Integer.rotateRight(h, g & 0x1f);
            }
            int shift = t & 0x1f;
            int w = g + (Integer.rotateRight(g, shift) ^ (t ^ g));
            q = t - ((w ^ h) - (t << shift));
            int z = h ^ Integer.rotateLeft(q, v & 0x1f);
            g = w + (seed + z - (z + z) * 893);
            h = g + g;
            if ((Integer.rotateLeft(g, 26) - q ^ h) == key) idx = i;
        }
        return idx;
    }

    /**
     * Mixes up to 32 inputs into ints, then orders them with an exchange sort. For each i it swaps
     * in any later element that beats out[i], so after pass i, position i holds the minimum of the
     * remaining values, or the maximum when descending.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991311;
        int g = reversedBytes ^ 0x351b72cf;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = g ^ g + v + ((h | state) ^ h & 0x23b) ^ ((state | state) ^ state & 0x197) + (state ^ Integer.bitCount(seed));
            state = Integer.rotateRight(h, v & 0x1f);
            g = t ^ (h + v) * 749;
            // The selector is 0–3; values 2 and 3 share the default update.
            switch ((Integer.bitCount(v) ^ state) & 3) {
                case 0:
                    h = ((v | h) ^ h & 0x2f1) - (h - state);
                    break;
                case 1:
                    state -= Integer.reverse(v) ^ h ^ ((g | state) ^ g & 0x281);
                    break;
                default:
                    h = (h | g) ^ g & 0xc;
                    break;
            }
            out[i] = Integer.rotateLeft(h, 27) ^ state ^ g;
        }
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so equal values are never swapped. Ascending example
                // [3,1,2]: i = 0 swaps 3 and 1, giving [1,3,2]; i = 1 swaps 3 and 2, giving
                // [1,2,3].
                if (descending ? out[j] > out[i] : out[j] < out[i]) {
                    int tmp = out[i];
                    out[i] = out[j];
                    out[j] = tmp;
                }
            }
        }
        return out;
    }

    /**
     * Mixes one int with seed; x enters through h = seed ^ x and again through highestOneBit(x).
     */
    public int mixQ(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverse(h);
        int g = 890991297;
        int b = reversed ^ 0x351b72c1;
        int c = b + b + (Integer.highestOneBit(x) ^ h);
        int d = (b ^ c ^ b - seed);
        int i = 2;
        // Two rounds, with i = 2 and then i = 1; bitCount(i) is 1 both times.
        do {
            c += Integer.rotateRight(d, d & 0x1f);
            g = (g ^ Integer.bitCount(i)) + ((c | i) ^ c & 0x39b);
        } while (--i > 0);
        return d - ((Integer.bitCount(d) ^ g) - ((seed | d) ^ d & 0x253)) ^
                (Integer.rotateLeft(g, 27) ^ c);
    }

    /**
     * gcd-based mix like pairGcdHash. The operands are offset by the low bytes of d and w, which
     * are settled after four rounds of d/g updates and three rounds of w updates.
     */
    public long pairGcdFold(int x, int y) {
        int t = x ^ y ^ seed;
        int bits = Integer.bitCount(t);
        int g = 890991670;
        int b = bits ^ 0x351b7436;
        int c = t - (890991670 - b);
        int d = c - (seed + c) * 105;
        int e = b - (Integer.reverseBytes(890991670) ^ d);
        int round = 4;
        do {
            if (((g | d) ^ g & 0x236) > g) {
                g ^= Integer.highestOneBit(x) ^ g;
            } else {
                d -= g * e + Integer.rotateLeft(g, round & 0x1f);
            }
        } while (--round > 0);
        int shift = e & 0x1f;
        int f = g ^ d >> shift;
        int w = f + (((e | e) ^ e & 0x35a) + (f >> shift));
        // for (i = 3; i-- > 0;) runs the body with i = 2, 1 and 0.
        for (int i = 3; i-- > 0; ) {
            if (d * w >= 30) {
                w = (w + seed) * 339;
            } else {
                w = e >> (i & 0x1f);
            }
        }
        // d & 0xFF and w & 0xFF are 0–255, so both operands are at least 1 and the modulo below
        // never divides by zero.
        long u = Math.abs((long) x) + (d & 0xFF) + 1;
        long v = Math.abs((long) y) + (w & 0xFF) + 1;
        // Euclid's algorithm
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (d ^ Integer.rotateLeft(w, 1) + e);
    }

    /**
     * Combines two ints that enter only through bitCount(y ^ x ^ seed), which is 0–32, and through
     * x's low five bits in the branch test. Many pairs therefore map to the same result.
     */
    public int mixS(int x, int y) {
        int bits = Integer.bitCount(y ^ x ^ seed);
        int g = 890991598;
        int t = bits ^ 0x351b73ee;
        int r = Integer.rotateLeft(890991598, t & 0x1f);
        if (Integer.rotateLeft(890991598, x & 0x1f) >= t) {
            int z = 0x351b73ee ^ (890991598 >> (seed & 0x1f) ^ (t + t) * 373);
            g = z - (z * z - Integer.rotateRight(r, seed & 0x1f));
        } else {
            t = Integer.rotateLeft(r, 14);
        }
        int u = r - r ^ g;
        int w = t + (r ^ u ^ r - u);
        // w is overwritten each pass before u changes, so it ends as reverse(seed) ^ the u held at
        // the start of the last pass.
        for (int i = 3; i-- > 0; ) {
            w = Integer.reverse(seed) ^ u;
            u ^= u * r + (Integer.bitCount(r) ^ u);
        }
        return Integer.rotateLeft(u, 13) ^ r ^ w;
    }

    /**
     * gcd-based mix; t and c are updated twice, and their low bytes then offset |x| and |y|.
     */
    public long gcdHashB(int x, int y) {
        int t = x ^ y ^ seed;
        int r = Integer.reverse(t) ^ 0x351b7341;
        int c = 890991425 + (0x351b7341 ^ t);
        int d = (r ^ (c - c ^ r - seed)) + (t - t);
        int i = 2;
        do {
            // Each of two rounds either rebuilds c, using x, or rebuilds t, depending on this
            // comparison.
            if ((Integer.reverse(seed) ^ t) <= c) c = (c & 0x363 ^ (c | d)) + t * x;
            else t = (c << (t & 0x1f)) + (seed + c);
        } while (--i > 0);
        long u = Math.abs((long) x) + (t & 0xFF) + 1;
        long v = Math.abs((long) y) + (c & 0xFF) + 1;
        // Euclid's algorithm
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (t ^ Integer.rotateLeft(c, 6) + d);
    }

    /**
     * Hashes up to 32 longs in order into one long, folding each with v ^ (v >>> 32). The result
     * packs (rotateLeft(h, 17) + g) ^ state in the high word and h in the low word.
     */
    public long foldLongs(long[] longs) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991016;
        int g = reversedBytes ^ 0x351b71a8;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int folded = (int) (v ^ (v >>> 32));
            int t = g + (state >> (g & 0x1f) ^ (state + seed) * 201);
            int u = state - (((h | folded) ^ h & 0xf3) + (t - state));

            // t * u wraps. Equality with h selects the path where g is rebuilt from t shifted by
            // its own low bits.
            if (t * u == h) {
                int z = (t << (t & 0x1f)) - (t + h) * 951;
                g = z ^ seed + z;
            } else {
                g = t ^ t + t;
            }

            h += Integer.rotateLeft(g, g & 0x1f);
            int w = u + ((folded + g) * 401 ^ h + g);
            state = w ^ (seed ^ w) - (w ^ g);
        }

        return (long) (Integer.rotateLeft(h, 17) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Running xor of one packed word per element, as in foldToLongs, but the low word of every
     * term is the same fixed word rather than a state word, so only the high word carries the
     * mixed state. Because of this, the low 32 bits of out[i] switch between that word and zero
     * from one entry to the next.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int g = Integer.reverseBytes(state) ^ 0x351b7474;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // At this point only the lowest set bit of the value enters (12 contributes 4); the
            // full v enters only through switch cases 0 and 3.
            state = state ^ Integer.lowestOneBit(v) ^ g * 890991732;
            g = g * seed ^ (Integer.lowestOneBit(v) ^ state);

            // * binds before &, so the selector is (g * state) & 3, in 0–3.
            switch (g * state & 3) {
                case 0:
                    state = seed * 890991732 - Integer.rotateLeft(g, v & 0x1f);
                    break;
                case 1:
                    g += Integer.bitCount(g) ^ g ^ (Integer.lowestOneBit(890991732) ^ state);
                    break;
                case 2:
                    state += seed * g - 1870297304;
                    break;
                case 3:
                    g ^= 890991732 - v;
                    break;
                default:
                    g -= (890991732 >> (seed & 0x1f)) + (v + g) * 681;
                    break;
            }

            acc ^= (long) (Integer.rotateLeft(890991732, 8) - g ^ state) << 32 ^ 890991732 & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Same contract as prefixKeys with different mixing: a new LinkedHashMap in source order, keys
     * rewritten as prefix + key + hex suffix, values as strings, and a null map giving an empty
     * map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890990987;
        int g = reversed ^ 0x351b718b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            int t = h - (state * state - (g - g));
            int u;
            if ((Integer.highestOneBit(state) ^ g) >= t) {
                u = state & 0x155 ^ (state | g) ^ t >> (hash & 0x1f);
                g ^= (u ^ u) - (t + u);
            } else {
                u = state + (t ^ state ^ state >>> (state & 0x1f));
            }

            g ^= g - hash;
            int w = u + (u * t ^ Integer.rotateRight(u, u & 0x1f));

            int z;
            // A selector in 0–3 from (g + t) * 225 chooses how z is formed.
            switch ((g + t) * 225 & 3) {
                case 0:
                    z = t ^ (t ^ t);
                    break;
                case 1:
                    z = t - (hash ^ w);
                    break;
                case 2:
                    t -= w;
                    z = t ^ (seed + w);
                    break;
                case 3:
                    z = (seed + w) * 185 + (Integer.lowestOneBit(g) ^ w);
                    break;
                default:
                    z = t - (w >> (w & 0x1f));
                    break;
            }

            int mask = (g | g) ^ g & 0x272;
            h = z * seed + mask;
            state = w - ((h | w) ^ h & 0x35b);

            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h, 22) ^ state ^ g), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in order, ending a chunk after a character when the mixed
     * word is even. Concatenating the chunks restores the prefix.
     */
    public String[] splitByHashF(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991592;
        int g = reversedBytes ^ 0x351b73e8;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = src.charAt(i);
            // Each character enters only as the shift amount c & 0x1f applied to h.
            int t = h + (h >> (c & 0x1f));
            Integer.rotateLeft(state, g & 0x1f);
            g = state ^ t;
            h = t + ((state | g) ^ state & 0x24f);
            parts[0] = g >> (state & 0x1f);
            parts[1] = state ^ state;

            for (int k = 0; k < 2; k++) h = parts[k] * g;

            cur.append(c);
            if (((Integer.rotateLeft(h, 20) + g ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints; t gets x ^ y ^ seed, and x enters again in w and in the final comparison.
     */
    public int mixG(int x, int y) {
        int t = y ^ x ^ seed;
        int bits = Integer.bitCount(t);
        int b = 890991550;
        int c = bits ^ 0x351b73be;
        int d = c ^ c * t;
        int e = d + ((d << (t & 0x1f)) - (890991550 + d));
        int w = e ^ e + x + 890991116;
        int i = 3;
        // Three rounds alternately grow t by w * seed and grow w by words derived from t.
        while (i-- > 0) {
            t += w * seed;
            w += (Integer.reverseBytes(seed) ^ t) + ((0x351b73be | t) ^ 0x2a4);
        }
        if (w * 890991550 <= x) {
            t = Integer.rotateRight(890991550, seed & 0x1f) ^ seed * 890991550;
            b = 890991550 + x * 890991550;
        } else {
            w += t + 890991550;
        }
        return Integer.rotateLeft((t | t) ^ t & 0x22c ^ b, 1) + w ^ t;
    }

    /**
     * Produces min(64, max(0, n)) longs with state carried across steps. n also seeds h, so each n
     * yields its own sequence.
     */
    public List<Long> generateHashes(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverse(h);
        int g = 890991596;
        int q = reversed ^ 0x351b73ec;
        List<Long> result = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int t = h + (h * i + g * q) + (q - i);

            int round = 4;
            do {
                // Four rounds each use lowestOneBit(t) ^ g to choose whether to xor into t or add
                // into t.
                if ((Integer.lowestOneBit(t) ^ g) >= 30) {
                    t ^= Integer.bitCount(q) ^ q ^ t - i;
                } else {
                    t += (Integer.bitCount(round) ^ g) + (q >> (t & 0x1f));
                }
            } while (--round > 0);

            int[] vals = new int[4];
            g ^= Integer.rotateLeft(g, i & 0x1f);
            vals[0] = g * i;
            vals[1] = q >> (seed & 0x1f);
            vals[2] = Integer.rotateLeft(t, t & 0x1f);
            vals[3] = seed ^ q;
            for (int k = 0; k < 4; k++) q ^= vals[k] + g ^ ((seed | t) ^ t & 0xd7);

            h = t - (g + q) * 669;
            long hv = (long) (Integer.rotateLeft(g, 20) - q ^ h) << 32 ^ g & 0xffffffffL;
            result.add(hv);
        }
        return result;
    }

    /**
     * Last-match search. v is read but never mixed into g, h or q, so the matching index depends
     * only on key, seed and the kept length.
     */
    public int findMatchIndexI(int[] arr, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int g = 890991691;
        int q = bits ^ 0x351b744b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = g ^ g + g + (h - g);
            // + binds before &, so sel = (h + seed) & 3, and q changes only when sel is 2 or 3.
            int sel = h + seed & 3;
            if (sel != 0 && sel != 1) {
                q ^= t + q;
            }
            int u = ((q | h) ^ q & 0x26e) + ((h | h) ^ h & 0xbb);
            g = u ^ u - seed;
            if ((Integer.rotateLeft(g, 8) - q ^ h) == key) idx = i;
        }

        return idx;
    }

    /**
     * Maps up to 32 bytes to as many bytes under salt. Each byte enters only as the rotation
     * amount v & 0x1f in one branch, and each output byte is the low eight bits of that step's
     * mixed word.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int b = 890990806;
        int q = reversed ^ 0x351b70d6;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int t = q * h;
            b = (b | h) ^ h & 0x188;

            int j = 4;
            while (j-- > 0) {
                if (((b | j) ^ b & 0x28b) > 26) {
                    t += Integer.rotateLeft(b, v & 0x1f) + (b >> (b & 0x1f));
                } else {
                    t ^= b - seed;
                }
            }

            h -= Integer.lowestOneBit(t) ^ b;

            if (Integer.rotateLeft(h, h & 0x1f) < h) {
                b ^= Integer.bitCount(b) ^ t;
                h = h + h ^ Integer.rotateRight(t, b & 0x1f);
            } else {
                Integer.reverseBytes(t);
            }

            q = Integer.rotateLeft(h, seed & 0x1f) + (b ^ b);
            out[i] = (byte) (Integer.rotateLeft(b, 28) - q ^ h);
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs, then sorts them with the same exchange sort as sortMixedInts.
     */
    public int[] sortMixedIntsK(int[] input, boolean descending) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x351b728a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // state - 1 >= state holds only for Integer.MIN_VALUE, where the subtraction wraps to
            // Integer.MAX_VALUE.
            if (state - 1 >= state) {
                h += (h << (h & 0x1f)) + (state - 890991242);
            } else {
                state += h;
            }
            int t = state + (state + state);
            state = (t ^ (Integer.reverse(t) ^ h) + (Integer.lowestOneBit(v) ^ t)) * seed ^ v + 890991242;
            Integer.rotateRight(890991242, 10);
            for (int j = 0; j < 3; j++) h += 890991242 - h + (890991242 - seed);
            out[i] = Integer.rotateLeft(890991242, 15) - h ^ state;
        }

        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[i] : out[j] < out[i]) {
                    int tmp = out[i];
                    out[i] = out[j];
                    out[j] = tmp;
                }
            }
        }
        return out;
    }

    /**
     * Last-match search. Each value enters g through g ^ (g + v), q through u * v, and the case-0
     * update through bitCount(v).
     */
    public int findMatchIndexL(int[] arr, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int g = 890991751;
        int q = bits ^ 0x351b7487;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            g -= q ^ q;

            if ((g + q) * 395 > g) {
                q += h + g;
                g ^= g + v;
            } else {
                h -= (Integer.lowestOneBit(seed) ^ h) + (Integer.highestOneBit(seed) ^ q);
            }

            int t = (q | h) ^ h & 0x288 ^ (h + g) * 777;
            int u = t + (g * g ^ Integer.rotateLeft(t, t & 0x1f));
            q = u ^ (h << (seed & 0x1f) ^ u * v);
            int shift = g & 0x1f;

            // The selector is 0–3; case 3 reaches default, which xors masked g into h.
            switch (Integer.rotateLeft(g, shift) & 3) {
                case 0:
                    g -= Integer.bitCount(v) ^ q ^ Integer.rotateRight(q, shift);
                    break;
                case 1:
                    g += h * g - (g - h);
                    break;
                case 2:
                    q = Integer.rotateLeft(q, shift) + (q - q);
                    break;
                default:
                    h ^= (g | g) ^ g & 0x3bc;
                    break;
            }

            if ((Integer.rotateLeft(g, 21) + q ^ h) == key) idx = i;
        }

        return idx;
    }

    /**
     * Hashes the first 64 characters of s, last to first. The parameter seed shadows the field, so
     * seed here means the argument and the field is reached as this.seed.
     */
    public int hashString(String s, int seed) {
        int h = seed ^ this.seed;
        int g = Integer.reverseBytes(h) ^ 0x351b7261;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            // The char is widened, multiplied by a fixed word with wrapping, and xored into h.
            h ^= src.charAt(n - 1 - i) * 890991201;
            int t = (g | 0x351b7261) ^ 0x260;
            int u = h + (this.seed + h ^ 0x351b7262);
            h = u + u * 890991201;
            int w = t - (Integer.rotateLeft(t, 1) - (Integer.reverseBytes(890991201) ^ h));
            g = w ^ (Integer.bitCount(w) ^ h);
        }
        return Integer.rotateLeft(890991201, 30) + g ^ h;
    }

    /**
     * Last-match search; each value enters g through (v + t) * 73.
     */
    public int findMatchIndexN(int[] arr, int key) {
        int h = seed ^ key;
        int reversedBytes = Integer.reverseBytes(h);
        int g = 890991016;
        int q = reversedBytes ^ 0x351b71a8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = h + q * h;
            g = g - (g + seed + (g ^ seed)) + ((v + t) * 73 ^ Integer.rotateRight(q, seed & 0x1f));
            int u = t + (q - seed ^ q >> (g & 0x1f));

            int round = 4;
            do {
                int w = q + u;
                q -= w ^ w * 895;
                u = (u + g) * 721;
            } while (--round > 0);

            h = u ^ Integer.highestOneBit(q);

            if ((Integer.rotateLeft(g, 23) + q ^ h) == key) idx = i;
        }

        return idx;
    }

    /**
     * Maps up to 32 ints to mixed ints in order, with state, g and h carried across elements.
     */
    public int[] mixIntArrayO(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890991510;
        int g = reversed ^ 0x351b7396;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h += g >>> (h & 0x1f) ^ (Integer.reverseBytes(h) ^ g);
            // When g - v equals h, g is rescaled and state perturbed; otherwise h absorbs h * v.
            if (g - v == h) {
                g += (g + g) * 245;
                state ^= (seed | state) ^ state & 0x4b;
            } else {
                h += h * v + (g + h) * 403;
            }
            g ^= Integer.reverseBytes(h) ^ g;
            int t = state + (seed + state);
            state = t ^ (h + v) * 485 - Integer.rotateLeft(t, v & 0x1f);
            out[i] = Integer.rotateLeft(h, 26) - g ^ state;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order under key; each character enters q through g - c.
     */
    public int hashChars(String s, int key) {
        int h = key ^ seed;
        int reversedBytes = Integer.reverseBytes(h);
        int g = 890991600;
        int q = reversedBytes ^ 0x351b73f0;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            g ^= g >>> (h & 0x1f);
            int t = q + (Integer.rotateRight(g, seed & 0x1f) - (Integer.reverse(q) ^ q));
            int shift = t & 0x1f;
            h -= Integer.rotateRight(g, shift) + Integer.rotateRight(h, shift);
            // The selector is 0–3; values 2 and 3 share the default update.
            switch ((Integer.reverse(g) ^ t) & 3) {
                case 0:
                    g -= Integer.rotateLeft(h, h & 0x1f);
                    break;
                case 1:
                    Integer.rotateLeft(t, seed & 0x1f);
                    break;
                default:
                    g -= (t & 0x51 ^ (t | h)) + ((g | h) ^ g & 0x76);
                    break;
            }
            int hShift = h & 0x1f;
            q = Integer.rotateRight(g, hShift) - (g - c);
            Integer.rotateRight(h, q & 0x1f);
            Integer.rotateLeft(q, hShift);
            // h is fixed here, so each pass adds the same word and q grows by four times that
            // word.
            for (int k = 0; k < 4; k++) {
                q += (seed | h) ^ h & 0x366;
            }
        }
        return Integer.rotateLeft(g, 15) - q ^ h;
    }

    /**
     * Scales up to 32 doubles as out[i] = input[i] * m / (|z| + 1). m = (mixed word & 0x7f) + 1 is
     * 1–128, and |z| + 1 is at least 1, so the division never divides by zero. Zero stays zero
     * with its sign, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int h = 890991515;

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; for example, 1.0 (bits
            // 0x3FF0000000000000) gives 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            Integer.lowestOneBit(seed);

            int round = 4;
            int t;
            do {
                t = (h | state) ^ h & 0x1b8;
                // Four rounds of state -= state * seed, which multiplies state by (1 - seed) each
                // time modulo 2^32; state carries across elements.
                state -= state * seed;
            } while (--round > 0);

            int u = ((state + h ^ t) + seed) * 407 - (state ^ state);
            int w = u ^ u * state;
            int z;
            if (seed + h > v) {
                h -= w >>> (w & 0x1f);
                z = w + (w * state + Integer.rotateLeft(state, v & 0x1f));
            } else {
                z = w + (h >> (h & 0x1f));
            }
            h -= state + state + (state ^ h);

            out[i] = input[i] * (((Integer.rotateLeft(h, 6) ^ state ^ z) & 0x7f) + 1.0)
                    / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints through t = x ^ y ^ seed, and uses x again through x ^ g.
     */
    public int mixR(int x, int y) {
        int t = y ^ x ^ seed;
        int bits = Integer.bitCount(t);
        int g = 890991343;
        if (seed + t == (bits ^ 0x351b72ef)) {
            Integer.highestOneBit(x);
        }
        int u = (0x351b72ef | t) ^ 0xa4;
        // Four rounds; t ^ t is 0, so each round rebuilds g from its own rotation and t rotated by
        // seed's low bits.
        for (int i = 0; i < 4; i++) {
            g = g - (Integer.rotateRight(g, seed & 0x1f) + Integer.rotateLeft(t, seed & 0x1f)) ^ (t ^ t);
        }
        int w = u + (x ^ g);
        return (t ^ w + seed - (Integer.reverse(seed) ^ w)) + w * g ^ Integer.rotateLeft(g, 22) ^ w;
    }

    /**
     * Counts up to 32 keys in first-seen order under the trimmed key plus a hex suffix "0" to
     * "1f", like countTrimmedKeys; a null key hashes as 0 and keys as the empty prefix.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 890990853;
        int g = bits ^ 0x351b7105;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int t = g - (Integer.bitCount(g) ^ state);
            g = t ^ (Integer.rotateRight(t, t & 0x1f) ^ ((t | state) ^ t & 0x113));
            int u = state ^ ((g + g) * 451 ^ Integer.rotateRight(state, h & 0x1f));
            int w = g * u - u * h;
            int z = w - (Integer.rotateRight(w, w & 0x1f) + ((w | hash) ^ w & 0x131));
            for (int k = 0; k < 2; k++) {
                h = h + g ^ g - seed;
                z ^= g << (h & 0x1f);
            }
            if (((g | z) ^ g & 0x124) > h) {
                state = z + (((seed | h) ^ h & 0x388) - ((hash | z) ^ z & 0x134));
                g = h - g;
            } else {
                state = seed ^ h ^ z >> (hash & 0x1f);
            }
            String k = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 10) ^ state ^ g) & 0x1f);
            Integer prev = m.get(k);
            m.put(k, (prev == null ? 1 : prev + 1));
        }
        return m;
    }

    /**
     * Chunks the first 64 characters read last to first, so the chunks hold reversed text; a chunk
     * ends after a character when the mixed word is even.
     */
    public String[] splitReversedT(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890990825;
        int g = reversedBytes ^ 0x351b70e9;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = src.charAt(idx);
            // Precedence gives g ^ ((state - g) + ((h | c) ^ (h & 0x89))).
            int t = g ^ state - g + ((h | c) ^ h & 0x89);

            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(t, seed & 0x1f) >= h) {
                    h ^= state << (c & 0x1f);
                } else {
                    t -= (state | k) ^ state & 0x1d2;
                }
            }

            Integer.rotateLeft(h, c & 0x1f);
            h = Integer.reverse(t) ^ t;
            state -= (seed | state) ^ state & 0x1d8;
            int u = h * c;
            g = u + ((u >> (state & 0x1f)) - h * state);

            cur.append(c);
            if (((Integer.rotateLeft(h, 22) + g ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Running subtraction of one packed word per element, so out[i] is the negated wrapping sum
     * over elements 0..i.
     */
    public long[] cumulativeNegHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 890991218;
        int g = bits ^ 0x351b7272;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - (seed ^ h);
            int u = state - (g + g) * 997;
            int w = u - (u ^ g);
            int z = t ^ w - g;
            state = w ^ Integer.rotateRight(z, w & 0x1f);
            int round = 2;
            do {
                if (z + z >= state) {
                    z -= (g | state) ^ g & 0xcd ^ z + v;
                } else {
                    state += state ^ round ^ (z + state) * 389;
                }
            } while (--round > 0);
            // z ^ (v ^ z) equals v, so h takes the element value itself.
            h = z ^ (v ^ z);
            g ^= state * 207;
            acc -= (long) (Integer.rotateLeft(h, 24) - g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read last to first, ending a chunk after a character when the
     * three lowest bits of the mixed word are zero.
     */
    public String[] splitChunksV(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 890991650;
        int g = bits ^ 0x351b7422;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            switch (Integer.rotateLeft(g, h & 0x1f) & 3) {
                case 0:
                    g += h - state;
                    break;
                case 1:
                    state ^= Integer.rotateLeft(h, ch & 0x1f) + (g + g);
                    break;
                default:
                    g -= (seed | g) ^ g & 0x2f7;
                    break;
            }

            g -= (g + g) * 691;
            int t = h ^ seed * h + Integer.rotateLeft(state, g & 0x1f);
            state ^= ((t | state) ^ t & 0x2b7) + (Integer.bitCount(ch) ^ state);
            h = t ^ (Integer.lowestOneBit(g) ^ t);

            cur.append(ch);
            if (((Integer.rotateLeft(h, 27) - g ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(64, max(0, n)) longs. rev = len - 1 - i counts down and enters t and q, so each
     * step sees its distance from the end.
     */
    public List<Long> generateHashesW(int n) {
        int h = seed ^ n;
        int reversedBytes = Integer.reverseBytes(h);
        int g = 890991653;
        int q = reversedBytes ^ 0x351b7425;
        List<Long> result = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int rev = len - 1 - i;

            for (int j = 4; j-- > 0; ) {
                // Four rounds; the else branch runs only when h * q wraps to exactly 17.
                if (h * q != 17) {
                    g -= q * g;
                } else {
                    q -= (seed + h) * 25 + (q + j) * 35;
                }
            }

            int t = q + ((h | rev) ^ h & 0x383 ^ Integer.rotateRight(h, h & 0x1f));
            q = (t << (seed & 0x1f)) - (rev + g);
            g -= q ^ seed;

            long hv = (long) (Integer.rotateLeft(g, 19) + q ^ h) << 32 ^ g & 0xffffffffL;
            result.add(hv);
        }

        return result;
    }

    /**
     * Maps up to 32 ints to mixed ints in order, with state, g and h carried across elements.
     */
    public int[] mixIntArrayX(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890991174;
        int g = reversed ^ 0x351b7246;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h ^= Integer.rotateRight(h, v & 0x1f) ^ (h + h) * 125;
            int t = state - (((state | state) ^ state & 0x86) - (h << (state & 0x1f)));
            Integer.rotateLeft(h, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                t ^= Integer.rotateRight(h, t & 0x1f) - ((g | t) ^ g & 0x2f2);
            }
            state = t * v ^ ((t | seed) ^ t & 0x335);
            g ^= g << (seed & 0x1f);
            int round = 3;
            // while (round-- > 0) runs the body with round = 2, 1 and 0, and that value enters the
            // comparison.
            while (round-- > 0) {
                if ((g + h) * 321 > round) {
                    g ^= Integer.reverseBytes(g) ^ h;
                } else {
                    state += state * round - Integer.rotateRight(h, h & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(h, 22) ^ state ^ g;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs read from last to first, folding each with v ^ (v >>> 32). The
     * selector ((t | t) ^ (t & 0x14d)) & 3 picks one of four updates.
     */
    public long hashLongsY(long[] longs) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991247;
        int g = reversedBytes ^ 0x351b728f;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            int t = h + state;

            switch (((t | t) ^ t & 0x14d) & 3) {
                case 0:
                    state -= Integer.highestOneBit(folded) ^ state;
                    break;
                case 1:
                    t ^= t * state ^ g * folded;
                    break;
                case 2:
                    t = (g | folded) ^ g & 0xce;
                    t += (seed + g) * 17;
                    break;
                case 3:
                    t += (Integer.lowestOneBit(state) ^ g) - (g + g);
                    break;
                default:
                    g -= state - folded ^ (g + t) * 459;
                    break;
            }

            // parts holds two products whose low five bits set the rotation of t in the two passes
            // below.
            int[] parts = {t * state, state * g};
            for (int k = 0; k < 2; k++) {
                state -= (seed + state) * 577 ^ Integer.rotateLeft(t, parts[k] & 0x1f);
            }
            h = t ^ ((g | state) ^ g & 0x61);
            state += h - folded ^ h - g;
        }

        return (long) (Integer.rotateLeft(h, 21) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs read from last to first, folding each. The selector (g - folded) & 3,
     * with the subtraction first, picks one of four updates; the last reaches default.
     */
    public long hashLongsZ(long[] longs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 890990847;
        int g = bits ^ 0x351b70ff;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            h += g ^ g ^ g - g;
            switch (g - folded & 3) {
                case 0:
                    g ^= (Integer.reverseBytes(state) ^ h) - (seed ^ state);
                    break;
                case 1:
                    state ^= (folded + g) * 983 ^ ((g | folded) ^ g & 0x2f4);
                    break;
                case 2:
                    h -= (Integer.reverse(g) ^ h) - (Integer.highestOneBit(h) ^ g);
                    break;
                default:
                    state = Integer.rotateLeft(state, state & 0x1f) + (h - g);
                    break;
            }

            int t = (g + state) * 455;
            int u = g ^ Integer.bitCount(h) ^ t;
            g = u + u * u;
            state -= (g ^ h) - (h + h) * 781;
        }

        return (long) (Integer.rotateLeft(h, 19) - g ^ state) << 32 ^ h & 0xffffffffL;
    }
}
