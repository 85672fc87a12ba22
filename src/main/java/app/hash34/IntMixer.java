/*
 * Deterministic, seed-keyed scrambling of ints, longs, doubles, bytes, strings, maps and matrices
 * into mixed numbers, sorted arrays, bucket tallies, grouped lists, counted keys, string chunks
 * and match indexes. Every routine copies the public seed plus its own constants into local ints
 * (mostly s, x and y), advances that state once per input element so each output depends on every
 * earlier element, and derives its result from a final rotate, add and xor of the state. No method
 * writes to any field, so calls can be made in any order and repeated calls with the same
 * arguments and seed agree; mixWithCodec also depends on HashMixer5.mixSecond. Null inputs are
 * handled as empty.
 */
package app.hash34;

import app.hash114.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, longs, doubles, bytes, strings and arrays.
 * Array inputs are capped at 32 elements (16x16 for matrices), strings at 64 characters.
 */
public final class IntMixer {
    /**
     * Public and mutable; every method copies it into its starting state and also reads it again
     * inside its loops, so reassigning it between calls changes every later result, while no
     * method ever assigns it.
     */
    public int seed = 711270;
    /**
     * Final, so the value the constructor assigns cannot change for the life of the instance.
     */
    public final long salt;

    public IntMixer() {
        salt = 402366686L;
    }

    /**
     * Builds one scrambled int per element, chaining s, x and y across elements so that out[i]
     * depends on values[0..i], then sorts the results in place, which means the returned order
     * follows the mixed values and not the input positions.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 402367197;
        int y = reversed ^ 0x17fba2dd;
        // A null array gives a zero-length result instead of an exception; elements beyond the cap
        // are neither mixed nor returned, so they also leave the chained state untouched.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = y + (y + y) * 79;
            int c = s * v;
            // Runs twice, with k equal to 1 and then 0; the test t ^ k against c can choose a
            // different branch on each pass, either shrinking c by x*x or folding c back into t.
            for (int k = 2; k-- > 0; ) {
                if ((t ^ k) > c) {
                    c -= x * x;
                } else {
                    t += c + x + (c ^ k);
                }
            }
            // This choice decides how y is carried into the next element: a rotation of t by the
            // low five bits of c and a correction from the popcount of v, or a linear step built
            // from x.
            if ((t ^ c) < t) {
                y = Integer.rotateLeft(t, c & 0x1f) - (t ^ Integer.bitCount(v));
                c ^= y * v;
            } else {
                y = t + (x + x) * 367;
            }
            int w = x + (Integer.reverse(seed) ^ c);
            // Shift binds tighter than xor, so this reads c ^ (w >> (y & 0x1f)); the arithmetic
            // shift copies the sign bit of w.
            s = c ^ w >> (y & 0x1f);
            x = w - (v ^ w);
            out[i] = Integer.rotateLeft(x, 31) ^ s ^ y;
        }
        // deterministic selection sort after pseudo-randomization
        for (int i = 0; i < count; i++) {
            int pick = i;
            for (int j = i + 1; j < count; j++) {
                // The descending flag only flips the comparison; because it is strict, equal
                // values never replace an earlier pick, so among ties the first one found is moved
                // forward.
                boolean better = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (better) {
                    pick = j;
                }
            }
            // The swap is skipped when the extreme is already in place; for [3, 1, 2] ascending, i
            // = 0 picks index 1 giving [1, 3, 2], then i = 1 picks index 2 giving [1, 2, 3]. With
            // at most 32 values this is at most 496 comparisons.
            if (pick != i) {
                int tmp = out[i];
                out[i] = out[pick];
                out[pick] = tmp;
            }
        }
        return out;
    }

    /**
     * Returns five counters fed from the string's characters; each character adds a weight of 1 to
     * 4, namely (y & 3) + 1, to one bucket chosen from the mixed state, so the sum of all buckets
     * lies between the processed length and four times it.
     */
    public int[] hashToBuckets(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 402366922;
        int y = reversed ^ 0x17fba1ca;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            // Characters are taken from index limit - 1 down to 0, so only the first 64 are used
            // but they are mixed last to first.
            char c = safeInput.charAt(limit - 1 - i);
            for (int k = 3; k-- > 0; ) {
                // For each of three passes the ternary checks whether x * y equals y, and picks
                // either a masked difference of s, c and x or a left shift of y by the low five
                // bits of seed; the result is xored into y.
                y ^= x * y == y ? ((y | s) ^ y & 0x268) - ((x | c) ^ x & 0x12c) : y << (seed & 0x1f);
            }
            int t = (s + c) * 65;
            int rotated = Integer.rotateRight(t, c & 0x1f);
            int u = t - (rotated - (t + seed));
            y -= x + y + ((x | y) ^ x & 0x230);
            x ^= Integer.rotateRight(u, seed & 0x1f);
            s = (Integer.reverseBytes(u) ^ y) + ((x | x) ^ x & 0x290);
            // Clearing the sign bit before % 5 keeps the index in 0..4; for example -7 &
            // 0x7fffffff is 2147483641, and 2147483641 % 5 is 1, whereas -7 % 5 would be -2 and
            // throw.
            buckets[((Integer.rotateLeft(x, 7) + y ^ s) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to another through fixed rounds keyed by seed; the same value and seed always
     * produce the same result.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x17fba430;
        int rounds = 3;
        // The do-while body runs exactly three times (rounds goes 3, 2, 1); each round compares x
        // scaled by 810 against a fixed bound and either subtracts a rotated constant or xors in a
        // multiplied term.
        do {
            if ((x + x) * 405 > 402367536) {
                x -= Integer.rotateRight(402367536, 16);
            } else {
                x ^= -9598720 - (x + 402367536) * 223;
            }
        } while (--rounds > 0);
        // Under xor the two y terms cancel, so n starts as x ^ 0x17fba430.
        int n = y ^ (0x17fba430 ^ (y ^ x));
        for (int k = 3; k-- > 0; ) {
            Integer.bitCount(n);
            n += (x + n) * 349;
        }
        int t = n - (n ^ n);
        int u = t ^ value;
        // Addition and subtraction bind tighter than xor, so this is ((value + u) * 791) ^ (seed +
        // u) ^ x ^ (rotateLeft(u, 29) - t).
        return (value + u) * 791 ^ seed + u ^ x ^ Integer.rotateLeft(u, 29) - t;
    }

    /**
     * Counts keys after tagging each trimmed key with a hex suffix from 0 to 1f taken from the
     * running state; because the state chains across elements, the same key can receive different
     * suffixes at different positions and be counted under separate entries.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402366767;
        int y = bits ^ 0x17fba12f;
        // LinkedHashMap keeps entries in first-insertion order, so the returned map lists tagged
        // keys in the order they first occurred.
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = keys[i];
            // A null key contributes hash 0 to the mix and is counted under the empty string plus
            // its suffix.
            int h = str == null ? 0 : str.hashCode();
            int rounds = 4;
            // Four rounds, each overwriting y from s, x and the square of (y - (y + x)).
            do {
                int d = y - (y + x);
                y = (s ^ x) - d * d;
            } while (--rounds > 0);
            for (int k = 0; k < 3; k++) {
                s -= Integer.rotateLeft(y, k & 0x1f);
            }
            s += (y << (seed & 0x1f)) - Integer.rotateLeft(y, h & 0x1f);
            Integer.highestOneBit(y);
            x = s - y + (Integer.reverseBytes(s) ^ y);
            String safe = keys[i] == null ? "" : keys[i].trim();
            // The suffix has one or two hex digits with no separator, so different keys can merge:
            // "a1" with suffix 0 and "a" with suffix 0x10 both become "a10" and share one count.
            String key = safe + Integer.toHexString((Integer.rotateLeft(x, 5) - y ^ s) & 0x1f);
            Integer cur = counts.get(key);
            // The first sighting of a tagged key stores 1; each later sighting stores the previous
            // count plus one.
            int next = cur == null ? 1 : cur + 1;
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Same counting scheme as countHashedKeys, but each element's state update goes through one of
     * four branches picked by the mixed value.
     */
    public Map<String, Integer> countMixedKeys(String[] keys) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 402366707;
        int y = reversed ^ 0x17fba0f3;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = keys[i];
            int h = str == null ? 0 : str.hashCode();
            s -= y ^ Integer.reverse(y);
            y = (Integer.reverse(s) ^ s) - (x ^ h);
            // Masking with 3 limits u to 0..3, so exactly one of the four branches below runs per
            // key.
            int u = (Integer.reverse(y) ^ y) & 3;
            if (u == 0) {
                y += x >> (h & 0x1f);
            } else if (u == 1) {
                x += (y + x) * 229;
            } else if (u == 2) {
                // With two's-complement wraparound, s + (y - s) equals y, so this branch makes s a
                // copy of y.
                s += y - s;
            } else {
                s ^= Integer.rotateRight(x, x & 0x1f) + Integer.rotateRight(y, s & 0x1f);
            }
            x += (s + x) * 115;
            String safe = keys[i] == null ? "" : keys[i].trim();
            // Rotation binds as a call, and addition precedes xor: (rotateLeft(x, 2) + y) ^ s, cut
            // to five bits for the suffix.
            String key = safe + Integer.toHexString((Integer.rotateLeft(x, 2) + y ^ s) & 0x1f);
            Integer cur = counts.get(key);
            int next = cur == null ? 1 : cur + 1;
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Fills one mixed int per position of the input from the seeded state, chaining s and x from
     * one position to the next, then sorts the results in the requested direction.
     */
    public int[] scrambleSorted(int[] values, boolean descending) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x17fba2e4;
        // A null array yields an empty result; the output length always equals the number of
        // positions processed.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = s + ((x << (seed & 0x1f)) + (Integer.bitCount(x) ^ s));
            int k = 3;
            do {
                if (t - k == t) {
                    t += seed;
                } else {
                    x = t + 402367204;
                }
            } while (--k > 0);
            x -= 402367204 - seed;
            s = t ^ (x >> (seed & 0x1f)) - (x + 402367204);
            // Addition binds before xor, so the stored value is (rotateLeft(402367204, 12) + x) ^
            // s.
            out[i] = Integer.rotateLeft(402367204, 12) + x ^ s;
        }
        // selection sort of the mixed values
        for (int i = 0; i < count; i++) {
            int pick = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison as in the other sorts; ties keep the first candidate found.
                boolean better = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (better) {
                    pick = j;
                }
            }
            if (pick != i) {
                int tmp = out[i];
                out[i] = out[pick];
                out[pick] = tmp;
            }
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into consecutive pieces; joining the
     * returned list gives that reversed prefix back exactly.
     */
    public List<String> splitChunks(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 402366817;
        int y = reversed ^ 0x17fba161;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reverse reading: for "abc" the characters are processed as c, b, a.
            char c = safeInput.charAt(limit - 1 - i);
            int t = x - (y + x) * 125;
            y += Integer.lowestOneBit(c) ^ s;
            // Two passes of t ^= y * t, each squaring part of t's dependence on y.
            for (int k = 0; k < 2; k++) {
                t ^= y * t;
            }
            int u = s - (y + s ^ t - y);
            // This comparison picks how s is rebuilt; only the first branch also rotates t, which
            // then feeds x below.
            if (Integer.rotateLeft(t, seed & 0x1f) > y) {
                s = u + Integer.rotateRight(t, u & 0x1f);
                t = Integer.rotateLeft(t, seed & 0x1f);
            } else {
                s = u ^ Integer.reverse(seed);
            }
            x = Integer.rotateRight(t, c & 0x1f);
            current.append(c);
            // A piece is closed right after the current character when bits 1 and 2 of the mixed
            // value are both zero; the piece always holds at least that character.
            if (((Integer.rotateLeft(x, 19) + y ^ s) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing partial piece; empty or null input yields an empty list, never a
        // list holding an empty string.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none does;
     * the loop never stops early, so every element still advances the state.
     */
    public int findMatchIndex(int[] values, int target) {
        // The target is mixed into the starting state, so the chain of values checked against a
        // given target depends on that target too.
        int reversed = Integer.reverse(seed ^ target);
        int x = 402366918;
        int y = reversed ^ 0x17fba1c6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = Integer.reverse(v) ^ y;
            int shift = t & 0x1f;
            x = x + (Integer.rotateLeft(x, shift) ^ seed * t) + (((t | t) ^ shift) + Integer.rotateRight(t, shift));
            int k = 2;
            do {
                // Runs twice; unless x * t equals t, y grows by y - seed each time.
                if (x * t != t) {
                    y += y - seed;
                } else {
                    y = x << (x & 0x1f);
                }
            } while (--k > 0);
            for (int j = 0; j < 2; j++) {
                y = Integer.rotateRight(t, v & 0x1f) - (y - x);
                t += (seed + y) * 843;
            }
            // Call and subtraction bind before xor: (rotateLeft(x, 21) - y) ^ t is compared with
            // target, and a later hit overwrites an earlier idx.
            if ((Integer.rotateLeft(x, 21) - y ^ t) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + hex
     * of a mixed value; the map argument is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 402367647;
        int y = reversed ^ 0x17fba49f;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, not null.
        if (input == null) {
            return out;
        }
        // A null prefix becomes the empty string; keys and values are turned into text with
        // String.valueOf, so a null key or value becomes "null".
        String p = prefix == null ? "" : prefix;
        // The state chains in the map's own iteration order, so the same contents in a different
        // iteration order can give different suffixes.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = x + (s * x ^ ((y | s) ^ y & 0x9f));
            int u = s + (Integer.rotateRight(y, s & 0x1f) - s * y);
            if (t * u != 1) {
                s = u + (Integer.reverseBytes(seed) ^ u);
            } else {
                s = u - (t * t - (t ^ t));
            }
            y = y - (seed * t + ((t | s) ^ t & 0x11f)) + (Integer.reverseBytes(h) ^ s);
            x = t ^ s * y;
            // The suffix is the full 32-bit value in hex, one to eight digits; if two built keys
            // coincide, put replaces the earlier value and keeps the earlier position.
            String outKey = p + k + Integer.toHexString(Integer.rotateLeft(x, 4) + y ^ s);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one mixed int per element, chaining x and y across elements; the four temporary
     * terms are folded into y one after another before the output is formed.
     */
    public int[] mixArray(int[] input) {
        int reversed = Integer.reverse(seed);
        int x = 402367269;
        int y = reversed ^ 0x17fba325;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // A fresh terms array per element, so no term carries over to the next element except
            // through x and y.
            int[] terms = new int[4];
            int v = input[i];
            int t = (y + v) * 65;
            int u = x - (Integer.lowestOneBit(t) ^ x);
            int w = t + y;
            x = u - Integer.rotateRight(u, y & 0x1f);
            terms[0] = x * v;
            terms[1] = w + y;
            terms[2] = x >>> (x & 0x1f);
            terms[3] = Integer.rotateRight(y, seed & 0x1f);
            // Each pass adds rotateLeft(x, w & 0x1f) plus (y - terms[k]) to y, so y's old value
            // counts twice and the four terms are taken in index order.
            for (int k = 0; k < 4; k++) {
                y += Integer.rotateLeft(x, w & 0x1f) + (y - terms[k]);
            }
            // Precedence makes this rotateLeft(x, 18) ^ (w + (v + x - (w + w))) ^ y.
            out[i] = Integer.rotateLeft(x, 18) ^ w + (v + x - (w + w)) ^ y;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int; m is the same if a and b are swapped, but t also
     * adds a ^ m, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int m = b ^ a ^ seed;
        int reversed = Integer.reverse(m);
        int x = 402367560;
        int y = (reversed ^ 0x17fba448) + (m + m - (seed | 0x17fba448));
        int t = m + ((Integer.bitCount(402367560) ^ m) + (a ^ m));
        int u = (seed + 402367560) * 67 + ((y | 0x17fba448) ^ y & 0x78) ^ t;
        int w = (u | y) ^ u & 0x2c7 ^ Integer.rotateLeft(u, 8) ^ y;
        int r;
        // Since u ^ u is zero, the first branch runs exactly when w is positive; otherwise r is u
        // rotated by 8 and x keeps its constant.
        if ((u ^ u) < w) {
            x = 402367560 - Integer.rotateRight(u, seed & 0x1f);
            r = w ^ (Integer.lowestOneBit(seed) ^ u);
        } else {
            r = Integer.rotateLeft(u, 8);
        }
        Integer.highestOneBit(r);
        // Four rounds, each subtracting (reverse(u) ^ x) - (x - seed) from x.
        for (int k = 0; k < 4; k++) {
            x -= (Integer.reverse(u) ^ x) - (x - seed);
        }
        // Subtraction binds before xor: u ^ (rotateLeft(x, 29) - r).
        return u ^ Integer.rotateLeft(x, 29) - r;
    }

    /**
     * Splits the reversed first 64 characters into pieces like splitChunks, but closes a piece
     * when the low three bits of the mixed value are zero.
     */
    public List<String> chunkText(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 402367232;
        int y = reversed ^ 0x17fba300;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safeInput.charAt(limit - 1 - i);
            int t = x - ((x | x) ^ x & 0x51);
            // Mixes the character code into s; (s | c) ^ (s & 0xfa) since & binds before ^.
            s ^= (s | c) ^ s & 0xfa;
            for (int k = 0; k < 4; k++) {
                int d = y - y * seed;
                y = d - (d - seed + (t + k));
            }
            int r = 4;
            // Runs with r = 4, 3, 2, 1, so Integer.bitCount(r) takes 1, 2, 1, 1 over the four
            // rounds.
            do {
                t -= (y + t) * 301 + (y >> (y & 0x1f));
                s = s * s ^ (Integer.bitCount(r) ^ y);
            } while (--r > 0);
            x = t + (seed + t) * 163;
            current.append(c);
            // The boundary test uses rotateLeft(x, 19) ^ s ^ y; every closed piece contains at
            // least the character just appended.
            if (((Integer.rotateLeft(x, 19) ^ s ^ y) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Folds the longs, last element first, into one long whose high half is (rotateLeft(x, 27) -
     * y) ^ s and whose low half is x.
     */
    public long foldLongs(long[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402366919;
        int y = bits ^ 0x17fba1c7;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            // Reads from the end, so [a, b, c] is consumed as c, b, a.
            long value = input[count - 1 - i];
            // Each long is cut to 32 bits by xoring its halves: 0x0000000100000002 becomes
            // 0x0000000100000003 before the cast, which keeps the low word 3.
            x -= (int) (value ^ value >>> 32);
            int t = s - seed ^ Integer.rotateLeft(y, x & 0x1f);
            s = t ^ x - t;
            for (int k = 0; k < 4; k++) {
                x ^= Integer.rotateRight(s, x & 0x1f);
            }
            y = x - x - seed * s;
        }
        // Widening x to long sign-extends it, so the mask is what stops a negative x from flipping
        // the high half; for x = -1 the low term is 0xffffffffL and the high half stays as
        // shifted.
        return (long) (Integer.rotateLeft(x, 27) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Fourteen counters filled like hashToBuckets: characters read last to first, each adding (y &
     * 3) + 1 to the bucket picked by the state.
     */
    public int[] tallyCharsMod14(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 402366943;
        int y = reversed ^ 0x17fba1df;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = safeInput.charAt(limit - 1 - i);
            y -= s - s;
            x -= x ^ seed;
            s += s << (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                int d;
                // The branch taken per pass depends on s - k against y; the second branch first
                // replaces s with its popcount xor y, then both add d to s.
                if (s - k <= y) {
                    d = s * y - y * ch;
                } else {
                    s = Integer.bitCount(s) ^ y;
                    d = y ^ x;
                }
                s += d;
            }
            // The sign bit is cleared before % 14, so the index falls in 0..13.
            buckets[((Integer.rotateLeft(x, 8) - y ^ s) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Three counters, each character adding a weight of (x & 3) + 1 to one of them.
     */
    public int[] tallyCharsMod3(String input) {
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x17fba1b2;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            safeInput.charAt(limit - 1 - i);
            int t = s + x * s;
            // The selector uses only a constant and seed, so it is the same for every character of
            // a call; selector 1 skips the update of x here.
            int selector = 402366898 >> (seed & 0x1f) & 3;
            if (selector == 0) {
                x += x ^ x;
            } else if (selector != 1) {
                x ^= t - seed - (t ^ x);
            }
            // & binds before ^, so this is ((x | x) ^ (x & 0x2c5)) + (seed + x), then xored with
            // x.
            x = ((x | x) ^ x & 0x2c5) + (seed + x) ^ x;
            s = (x | x) ^ x & 0x110;
            Integer.highestOneBit(x);
            for (int k = 0; k < 4; k++) {
                x += ((s | s) ^ s & 0x139) + (Integer.bitCount(seed) ^ x);
            }
            // Masked to a non-negative value so % 3 gives 0, 1 or 2.
            buckets[((Integer.rotateLeft(402366898, 4) ^ s ^ x) & 0x7fffffff) % 3] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Takes the greatest common divisor of two values built from a and b and xors it with mixed
     * state derived from a, b and seed.
     */
    public long mixedGcd(int a, int b) {
        int m = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(m);
        int x = 402367021;
        int y = reversed ^ 0x17fba22d;
        for (int k = 0; k < 3; k++) {
            y -= y ^ x;
            x ^= m + x;
        }
        int t = ((y | a) ^ y & 0x3a9) + ((m | a) ^ m & 0x34d);
        int u = t ^ (t ^ m);
        for (int k = 3; k-- > 0; ) {
            // For each of three passes, u is squared and reduced unless y * seed equals u, in
            // which case y absorbs seed instead.
            if (y * seed != u) {
                u = u * u - Integer.rotateLeft(y, u & 0x1f);
            } else {
                y += seed + y;
            }
        }
        int mShift = m & 0x1f;
        int w = m ^ m ^ Integer.rotateLeft(u, mShift);
        int aShift = a & 0x1f;
        int rotated = Integer.rotateRight(w, aShift);
        int z = w + (Integer.rotateRight(m, aShift) ^ Integer.rotateLeft(m, mShift));
        // abs is taken after widening to long so Integer.MIN_VALUE becomes 2147483648 rather than
        // staying negative, and the added 1 keeps both operands at least 1.
        long g1 = Math.abs((long) a) + (m & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's loop by remainders; for 12 and 18 it steps to (18, 12), (12, 6), (6, 0) and
        // ends with g1 = 6. Both starting values are positive, so it terminates.
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        // The int expression is m ^ (rotateLeft(rotated, 20) + z) and is sign-extended to long
        // before the xor, so a negative mix also flips the upper 32 bits of the result.
        return g1 ^ (m ^ Integer.rotateLeft(rotated, 20) + z);
    }

    /**
     * Groups input values into lists keyed 0 to 3, storing v ^ y rather than v; the
     * insertion-ordered map lists buckets in the order they first received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash4(int[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 402366751;
        int y = reversed ^ 0x17fba11f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int k = 3;
            // Three rounds updating s, the branch chosen by whether seed * s exceeds the round
            // counter.
            do {
                if (seed * s > k) {
                    s += (Integer.reverseBytes(x) ^ s) - y * s;
                } else {
                    s -= y * s;
                }
            } while (--k > 0);
            s += y - v;
            y -= y * v ^ y + v;
            x = (s >>> (y & 0x1f)) - y * s;
            // Masking with 3 limits the selector to 0..3.
            int selector = (Integer.highestOneBit(seed) ^ s) & 3;
            if (selector == 0) {
                s += Integer.rotateRight(y, seed & 0x1f) ^ ((x | s) ^ x & 0x160);
            } else if (selector == 1) {
                s -= s << (v & 0x1f);
            } else if (selector == 2) {
                x += (x >> (v & 0x1f)) - (seed + y);
            } else if (selector == 3) {
                s ^= (Integer.highestOneBit(s) ^ y) + (x - s);
            } else {
                x -= Integer.highestOneBit(s) ^ s ^ (s + x) * 253;
            }
            // The sign bit is cleared before % 4, so the key is in 0..3.
            int bucket = ((Integer.rotateLeft(x, 9) + y ^ s) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Values are stored xored with the y of their own step, which is not returned, so
            // callers get only the masked values.
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Same chunking as splitChunks (reversed first 64 characters, pieces never empty) but returns
     * an array and closes a piece when bits 0 and 2 of the mixed value are both zero.
     */
    public String[] chunkToArray(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402366923;
        int y = bits ^ 0x17fba1cb;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeInput.charAt(limit - 1 - i);
            y += Integer.rotateLeft(x, ch & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three passes mixing the character into y and reshaping x with a fixed mask.
                y ^= (Integer.bitCount(seed) ^ s) + (s + ch) * 737;
                x = (x | s) ^ s & 0xa8;
            }
            int t = x - (y - seed ^ ((x | y) ^ x & 0x2f1));
            int u = t ^ Integer.rotateRight(t, t & 0x1f);
            x = Integer.reverseBytes(u) ^ y ^ ((u | ch) ^ u & 0x33);
            current.append(ch);
            if (((Integer.rotateLeft(x, 4) + y ^ s) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // Copies the list into a new String array of the same length, so an empty input gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Multiplies each double by a factor from 1 to 128 and divides it by |y| + 1, both from the
     * chained state, returning a new array.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402367000;
        int y = bits ^ 0x17fba218;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE-754 bit pattern enter the state; for 1.0, whose
            // bits are 0x3FF0000000000000, that low word is 0.
            int low = (int) Double.doubleToLongBits(input[i]);
            for (int k = 4; k-- > 0; ) {
                if ((seed ^ s) < x) {
                    y ^= (s + y) * 341 - (x - y);
                } else {
                    s += y ^ s;
                }
            }
            int t = s - ((x + s) * 63 ^ Integer.rotateRight(y, y & 0x1f));
            for (int k = 3; k-- > 0; ) {
                if (y - k != x) {
                    x ^= y + low;
                } else {
                    y = Integer.rotateRight(y, x & 0x1f) - ((t | t) ^ t & 0x202);
                }
            }
            s = y ^ low;
            y = x - y - (seed ^ s);
            // The low seven bits plus 1.0 give a scale between 1 and 128.
            double scale = ((Integer.rotateLeft(x, 2) + y ^ s) & 0x7f) + 1.0;
            // Converting y to double before abs keeps Integer.MIN_VALUE positive, and the +1 makes
            // the divisor at least 1; for input 2.0, scale 3 and y = -5 the output is 2.0 * 3 / 6
            // = 1.0. NaN and infinities pass through unchanged in kind.
            double den = Math.abs((double) y) + 1.0;
            out[i] = input[i] * scale / den;
        }
        return out;
    }

    /**
     * Returns running xors: each step forms a 64-bit word from the state and xors it into acc, so
     * out[i] is the xor of the words for elements 0..i.
     */
    public long[] cumulativeLongs(int[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 402367002;
        int y = reversed ^ 0x17fba21a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            // Shift binds before xor: s ^ (x >> (y & 0x1f)).
            int t = s ^ x >> (y & 0x1f);
            s = t - (t + seed ^ x + seed);
            // Selectors 2 and 3 leave y as it is for this step.
            int selector = (seed ^ y) & 3;
            if (selector == 0) {
                y -= x - v;
            } else if (selector == 1) {
                y -= s >>> (v & 0x1f);
            }
            for (int k = 3; k-- > 0; ) {
                y ^= Integer.rotateLeft(y, seed & 0x1f);
            }
            int shift = v & 0x1f;
            int rotated = Integer.rotateLeft(y, shift);
            x = Integer.rotateLeft(y, shift) ^ rotated;
            // The low half takes x masked to 32 bits so its sign extension does not reach the
            // shifted high half; out[i] ^ out[i - 1] recovers the word for element i.
            acc ^= (long) (Integer.rotateLeft(x, 28) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 characters into non-empty pieces, closing one when the low
     * three bits of the mixed value are zero.
     */
    public List<String> chunkByMask(String input) {
        int s = seed;
        int x = Integer.reverseBytes(s) ^ 0x17fba18d;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeInput.charAt(limit - 1 - i);
            // Two passes that fold seed, a constant and s times the character into s.
            for (int k = 0; k < 2; k++) {
                int t = s - ((seed + 402366861) * 321 + s * ch);
                s = t + (x - x + (x - t));
            }
            // Subtracts the character code, so x changes with every character even when s settles.
            x -= ch;
            int u = s + ((Integer.lowestOneBit(x) ^ 0x17fba18d) + (402366861 << (seed & 0x1f)));
            s = u + (Integer.rotateRight(u, 13) - (Integer.lowestOneBit(seed) ^ 0x17fba18d));
            current.append(ch);
            // Closing is tested after the append, so each piece ends with the character that
            // satisfied the test.
            if ((7 & (Integer.rotateLeft(402366861, 7) + x ^ s)) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Computes a GCD of |a| and |b| each offset by a mixed byte plus one, then xors in a mix of z,
     * w and y, as in mixedGcd.
     */
    public long pairGcdA(int a, int b) {
        int m = a ^ b ^ seed;
        int bits = Integer.bitCount(m);
        int x = 402367585;
        int y = bits ^ 0x17fba461;
        int c = m + a;
        int t = m - (c * 795 ^ c * 473);
        int shift = a & 0x1f;
        int u = t - ((t + seed) * 919 ^ t >>> shift);
        // Three outcomes: selector 0 changes y, selector 1 sets x from a, and selectors 2 and 3
        // both take the last branch.
        int selector = (402367585 + u) * 345 & 3;
        if (selector == 0) {
            y += seed ^ 0x17fba461 ^ u >>> 1;
        } else if (selector == 1) {
            x = 0x17fba461 ^ 402367585 - a;
        } else {
            x = 402367585 + ((u + seed) * 75 + (seed + u) * 531);
        }
        int w = x - ((Integer.bitCount(x) ^ u) - Integer.rotateLeft(y, shift));
        int z = (u ^ (Integer.reverse(seed) ^ w) + Integer.rotateLeft(y, y & 0x1f)) - (w + w);
        // Long abs and +1 keep both operands positive, so the remainder loop cannot divide by
        // zero.
        long g1 = Math.abs((long) a) + (z & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (w & 0xff) + 1L;
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        // The int part is z ^ (rotateLeft(w, 9) - y), sign-extended before it is xored into the
        // GCD.
        return g1 ^ (z ^ Integer.rotateLeft(w, 9) - y);
    }

    /**
     * A further GCD variant; the selector and four correction rounds shape c and x, whose low
     * bytes offset the GCD operands.
     */
    public long pairGcdB(int a, int b) {
        int m = a ^ b ^ seed;
        int bits = Integer.bitCount(m);
        int x = 402366754;
        int y = bits ^ 0x17fba122;
        int t = m ^ (Integer.bitCount(m) ^ 0x17fba122) + Integer.rotateRight(y, m & 0x1f);
        int u = t ^ 0x17fba122;
        int c = t + (u + u) + (bits - (402366754 - seed));
        int selector = (0x17fba122 ^ c) & 3;
        if (selector == 0) {
            y = c + seed;
        } else if (selector == 1) {
            x = 402366754 - (c * 402366754 ^ ((y | 0x17fba122) ^ y & 0x31a));
        } else if (selector == 2) {
            c ^= (0x17fba122 | y) ^ 0x17fba002;
        } else {
            x = -1441854776;
        }
        // Four rounds; (x ^ y) == x holds only when y is zero, and only then does x absorb (y + c)
        // * 581, otherwise y is rebuilt.
        for (int k = 4; k-- > 0; ) {
            if ((x ^ y) == x) {
                x += (y + c) * 581;
            } else {
                y = y - c ^ (Integer.bitCount(y) ^ x);
            }
        }
        int w = y - Integer.rotateRight(x, a & 0x1f);
        // Same positivity rule as the other GCD routines: widened abs plus a byte plus one.
        long g1 = Math.abs((long) a) + (c & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (x & 0xff) + 1L;
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        return g1 ^ (c ^ Integer.rotateLeft(x, 6) ^ w);
    }

    /**
     * Mixes two ints and seed with a single four-way branch.
     */
    public int mixPair(int a, int b) {
        int m = b ^ a ^ seed;
        int y = Integer.reverse(m) ^ 0x17fba350;
        int p = y ^ y + y;
        int s = m ^ Integer.rotateLeft(m, 16);
        int t = 0x17fba350 ^ s * 402367312;
        // Shift binds before &, so this is (s << (a & 0x1f)) & 3; whenever a & 0x1f is 2 or more
        // the low two bits are zero, e.g. a = 5 always selects branch 0.
        int selector = s << (a & 0x1f) & 3;
        if (selector == 0) {
            t ^= ((a | s) ^ s & 0x2ec) + (seed ^ s);
        } else if (selector == 1) {
            p += p ^ t;
        } else if (selector == 2) {
            t *= s;
        } else {
            t -= p >>> (t & 0x1f);
        }
        // Result is rotateLeft(t, 28) ^ s ^ p.
        return Integer.rotateLeft(t, 28) ^ s ^ p;
    }

    /**
     * Produces one mixed int per element; input values enter only through
     * Integer.highestOneBit(v), so at the same position 5 and 6 (both 4) give the same output.
     */
    public int[] mixArrayWithBits(int[] input) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x17fba380;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int t = x - (402367360 << (s & 0x1f));
            // Runs once, with k = 0.
            for (int k = 1; k-- > 0; ) {
                if (t + k > s) {
                    t ^= Integer.rotateLeft(s, seed & 0x1f) - (t << (s & 0x1f));
                } else {
                    s ^= s >> (s & 0x1f) ^ (402367360 + s) * 89;
                }
            }
            // Addition binds before xor: (t + (rotateRight(C, s & 0x1f) - (t + C))) ^
            // (highestOneBit(v) ^ s), with C the constant.
            x = t + (Integer.rotateRight(402367360, s & 0x1f) - (t + 402367360)) ^ (Integer.highestOneBit(v) ^ s);
            out[i] = Integer.rotateLeft(402367360, 13) + x ^ s;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1; the state starts from seed ^
     * target and each element advances it.
     */
    public int findMatchRound(int[] input, int target) {
        int t = seed ^ target;
        int reversed = Integer.reverse(t);
        int x = 402367099;
        int y = reversed ^ 0x17fba27b;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int sq = x * x;
            int d;
            // The square of x, compared signed against t, decides whether y is rebuilt and how d
            // is formed.
            if (sq >= t) {
                y = seed * x - (Integer.reverse(t) ^ x);
                d = t + (Integer.rotateLeft(x, x & 0x1f) + sq);
            } else {
                d = t ^ (sq ^ (x ^ y));
            }
            int shift = v & 0x1f;
            y = Integer.rotateLeft(y, shift) ^ x - d;
            x = (x >>> (y & 0x1f)) - (y << shift);
            if (((d | d) ^ d & 0x1e9) != y) {
                x -= d ^ d;
            } else {
                y ^= x - y ^ (Integer.highestOneBit(d) ^ d);
            }
            // Precedence gives d ^ (d - v + (x >>> (d & 0x1f))), carrying v into the next
            // element's t.
            t = d ^ d - v + (x >>> (d & 0x1f));
            if ((Integer.rotateLeft(x, 10) ^ t ^ y) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int keyed by seed without loops; the branch is chosen from the rotated difference.
     */
    public int mixSingle(int value) {
        int m = seed ^ value;
        int bits = Integer.bitCount(m) ^ 0x17fba384;
        int shift = bits & 0x1f;
        int rotated = Integer.rotateLeft(m - Integer.rotateLeft(m, shift), shift);
        int r;
        // When the scaled value exceeds 1, r ends up equal to bits.
        if ((rotated + 402367364) * 31 <= 1) {
            r = bits + (rotated >> (value & 0x1f)) - (rotated - 402367364);
        } else {
            int zero = bits - bits;
            r = bits ^ (zero ^ zero);
        }
        // Inside the rotation, & binds before ^: ((C | rotated) ^ 0x84) is xored with r and C
        // twice, then rotated by 19 and xored with rotated and r.
        return Integer.rotateLeft(0x17fba384 ^ r ^ ((0x17fba384 | rotated) ^ 0x84) ^ 0x17fba384, 19) ^ rotated
                ^ r;
    }

    /**
     * Mixes two ints and seed through a four-way branch on seed * u.
     */
    public int mixPairTwo(int a, int b) {
        int m = b ^ a ^ seed;
        int y = Integer.reverse(m) ^ 0x17fba4a0;
        int t = ((0x17fba4a0 | m) ^ 0x80) - (y >>> (y & 0x1f));
        int u = t - (((t | y) ^ t & 0x22) + Integer.rotateRight(m, seed & 0x1f));
        int w = y ^ u + y + (Integer.lowestOneBit(a) ^ m);
        // Masking with 3 gives 0..3, so exactly one branch runs.
        int selector = seed * u & 3;
        if (selector == 0) {
            u += Integer.rotateLeft(m, m & 0x1f);
        } else if (selector == 1) {
            u = (m | m) ^ m & 0x19e;
        } else if (selector == 2) {
            w ^= Integer.reverseBytes(a) ^ w;
        } else {
            w = m + a - (w & 0x28a ^ (w | m));
        }
        // Addition binds before xor: a ^ u ^ m ^ (rotateLeft(u, 5) + w).
        return a ^ u ^ m ^ Integer.rotateLeft(u, 5) + w;
    }

    /**
     * Third key-counting variant: trims each key, appends a hex suffix from 0 to 1f, and counts in
     * first-occurrence order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 402366823;
        int y = reversed ^ 0x17fba167;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = input[i];
            // A null key mixes as hash 0 and is counted as the empty string plus suffix.
            int h = str == null ? 0 : str.hashCode();
            int t = y ^ ((x | s) ^ x & 0x268 ^ (Integer.lowestOneBit(s) ^ y));
            for (int k = 0; k < 3; k++) {
                x ^= (Integer.lowestOneBit(seed) ^ s) - (x - x);
            }
            int u = t ^ ((x | h) ^ x & 0x3b);
            int w = u + (u ^ u ^ x - u);
            s = s + (t - t ^ s * x) - (w + h);
            x ^= x ^ w;
            y = w ^ (h ^ s);
            String safe = input[i] == null ? "" : input[i].trim();
            // Suffix from (rotateLeft(x, 28) - y) ^ s, cut to five bits.
            String key = safe + Integer.toHexString((Integer.rotateLeft(x, 28) - y ^ s) & 0x1f);
            Integer cur = counts.get(key);
            int next = cur == null ? 1 : cur + 1;
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Groups values into lists keyed 0 to 12, storing v ^ y; elements are read from last to first,
     * so bucket lists hold values in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketMod13(int[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402367040;
        int y = bits ^ 0x17fba240;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = input[count - 1 - i];
            y -= (y + s) * 447;
            // Four rounds; y is shifted into itself when (x + y) * 331 exceeds y, otherwise x is
            // rebuilt with a masked shift of s.
            for (int k = 4; k-- > 0; ) {
                if ((x + y) * 331 > y) {
                    y += y >>> (y & 0x1f);
                } else {
                    x = (x | y) ^ y & 0x296 ^ s << (seed & 0x1f);
                }
            }
            int selector = y - y & 3;
            if (selector == 0) {
                s -= Integer.bitCount(seed) ^ y;
            } else if (selector == 1) {
                s = y >> (x & 0x1f);
                s -= x * v;
            } else if (selector == 2) {
                y = Integer.rotateRight(s, s & 0x1f);
            }
            int t = Integer.reverseBytes(s) ^ s;
            x = t - ((t + s) * 193 ^ s + s);
            // The sign bit is cleared before % 13, so the key is in 0..12.
            int bucket = ((Integer.rotateLeft(x, 20) + y ^ s) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Groups values into lists keyed 0 to 4, storing each as v ^ y, with buckets listed in
     * first-use order.
     */
    public Map<Integer, List<Integer>> bucketMod5(int[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 402366785;
        int y = reversed ^ 0x17fba141;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int shift = v & 0x1f;
            int t = s + (Integer.rotateLeft(s, shift) ^ x >>> shift) - (y + x);
            int u = y ^ (Integer.highestOneBit(v) ^ t) + x * t;
            s = t ^ (u ^ t);
            // Four rounds alternately updating x and u with masked terms; seed controls the
            // arithmetic shift of u.
            for (int k = 0; k < 4; k++) {
                x ^= (Integer.lowestOneBit(x) ^ u) - ((u | v) ^ u & 0x347);
                u += (u >> (seed & 0x1f)) - ((u | x) ^ u & 0x284);
            }
            y = Integer.lowestOneBit(seed) ^ x;
            // The sign bit is cleared before % 5, so the key is in 0..4.
            int bucket = ((Integer.rotateLeft(x, 8) - y ^ s) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Mixes one int through a two-entry table and fixed constants keyed by seed.
     */
    public int mixWithTable(int input) {
        int[] table = new int[2];
        int m = seed ^ input;
        int bits = Integer.bitCount(m) ^ 0x17fba30f;
        table[0] = bits - seed;
        table[1] = m + 402367247;
        for (int i = 0; i < 2; i++) {
            m = table[i] + 402367247;
        }
        // Unsigned shift binds before xor: m ^ (bits >>> (input & 0x1f)).
        int t = m ^ bits >>> (input & 0x1f);
        int u = bits - (((t | t) ^ t & 0x3c0) - seed * 402367247);
        int w = (Integer.lowestOneBit(input) ^ 0x17fba30f) + (402367247 >>> (u & 0x1f)) ^ t;
        // The result is w ^ (w * C ^ 0xf22ca88a) ^ (rotateLeft(C, 29) + (u + masked u)), with C
        // the repeated constant.
        return w ^ (w * 402367247 ^ 0xf22ca88a)
                ^ Integer.rotateLeft(402367247, 29) + (u + ((u | 0x17fba30f) ^ u & 0xa9));
    }

    /**
     * Mixes each value with chained state, then sorts ascending or descending with the same
     * selection sort as mixAndSort.
     */
    public int[] mixSorted(int[] values, boolean descending) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402367121;
        int y = bits ^ 0x17fba291;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Four rounds per element, each feeding y, seed and x into s and then doubling s into
            // x.
            for (int k = 0; k < 4; k++) {
                s ^= y - seed ^ y + x;
                x -= s + s;
            }
            int t = x - (x ^ v ^ (y + x) * 153) - (s - v - ((y | s) ^ y & 0x121));
            s -= Integer.rotateLeft(s, v & 0x1f);
            x = t + (s + v) * 799;
            int u;
            // y + y is always even, so it never equals 15 and the first branch is the one taken.
            if (y + y != 15) {
                u = y - (seed ^ x);
                s ^= (u | s) ^ u & 0x12a;
            } else {
                u = x - y;
            }
            y = u ^ v;
            out[i] = Integer.rotateLeft(x, 31) ^ s ^ y;
        }
        // selection sort of the mixed values
        for (int i = 0; i < count; i++) {
            int pick = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison, so ties keep the first candidate found.
                boolean better = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (better) {
                    pick = j;
                }
            }
            if (pick != i) {
                int tmp = out[i];
                out[i] = out[pick];
                out[pick] = tmp;
            }
        }
        return out;
    }

    /**
     * Another mix-then-sort routine; here x is carried but only s and y change per element before
     * the output is formed.
     */
    public int[] mixSortedAlt(int[] values, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 402366973;
        int y = reversed ^ 0x17fba1fd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            x ^= s ^ s;
            y += x + v ^ y + x;
            int shift = v & 0x1f;
            s = Integer.rotateLeft(x, shift) - Integer.rotateLeft(s, shift);
            // Two rounds; each rebuilds s from x, s and v, then multiplies it into y.
            for (int k = 0; k < 2; k++) {
                s = (x + s) * 839 - (s + v);
                y += s * y;
            }
            out[i] = Integer.rotateLeft(x, 17) ^ s ^ y;
        }
        // selection sort of the mixed values
        for (int i = 0; i < count; i++) {
            int pick = i;
            for (int j = i + 1; j < count; j++) {
                // Same strict selection sort as above.
                boolean better = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (better) {
                    pick = j;
                }
            }
            if (pick != i) {
                int tmp = out[i];
                out[i] = out[pick];
                out[pick] = tmp;
            }
        }
        return out;
    }

    /**
     * Eleven counters; unlike most string routines here, characters are read first to last.
     */
    public int[] tallyCharsMod11(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402367059;
        int y = bits ^ 0x17fba253;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = safeInput.charAt(i);
            int t = s ^ (x ^ y);
            x ^= t - y;
            int k = 2;
            // Runs twice, adding the character and a shifted t to y and then shifting t left by
            // y's low five bits.
            do {
                y += t - ch - (t >> (t & 0x1f));
                t <<= y & 0x1f;
            } while (--k > 0);
            s = t - ((seed ^ t) - ((t | x) ^ t & 0xa5));
            // The sign bit is cleared before % 11, so the index is in 0..10.
            buckets[((Integer.rotateLeft(x, 30) + y ^ s) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one mixed byte per input byte, at most 32, keyed by both key and seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int m = key ^ seed;
        int bits = Integer.bitCount(m);
        int x = 402367003;
        int y = bits ^ 0x17fba21b;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // b is sign-extended when promoted to int, but & 0x1f keeps only its low five bits, so
            // the shift amount is 0..31 either way.
            int t = m - (m >> (b & 0x1f) ^ m * y);
            for (int k = 2; k-- > 0; ) {
                x += t + t ^ x >>> (t & 0x1f);
                t ^= (y + x) * 49;
            }
            x += x + seed - (x ^ t);
            y = y + (Integer.rotateLeft(x, seed & 0x1f) - (x - t)) ^ x - seed;
            // Here b is sign-extended into x | b, so a negative byte such as -1 sets every bit of
            // that operand.
            m = ((x | b) ^ x & 0x3cf) - ((x | x) ^ x & 0xf4);
            // The cast keeps the low 8 bits of rotateLeft(x, 28) ^ m ^ y.
            out[i] = (byte) (Integer.rotateLeft(x, 28) ^ m ^ y);
        }
        return out;
    }

    /**
     * Produces one output character per processed input character, reading the first 64 last to
     * first; every output character lies between space (32) and underscore (95).
     */
    public String scrambleText(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402367387;
        int y = bits ^ 0x17fba39b;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeInput.charAt(limit - 1 - i);
            int t = s ^ (Integer.bitCount(ch) ^ x);
            int k = 3;
            // Three rounds with k = 3, 2, 1; y absorbs 2t when (t ^ y) <= t, otherwise x is
            // rebuilt from y's highest bit.
            do {
                if ((t ^ y) <= t) {
                    y ^= t + t;
                } else {
                    x = x ^ Integer.highestOneBit(y) ^ (y ^ k);
                }
            } while (--k > 0);
            int shift = t & 0x1f;
            int u = x ^ x >> shift;
            int w = u ^ (u >>> (seed & 0x1f)) + (t ^ y);
            int r;
            // The scaled sum of w and y is compared with the character code to choose how r is
            // formed.
            if ((w + y) * 67 >= ch) {
                t -= Integer.rotateRight(y, shift) - (t >> (seed & 0x1f));
                r = (Integer.highestOneBit(w) ^ y) + (t - w);
            } else {
                r = Integer.rotateLeft(y, ch & 0x1f) ^ w + w;
            }
            int d = t - r;
            int yShift = y & 0x1f;
            x = w ^ w >> yShift;
            s = d - (((y | d) ^ y & 0x43) - (x >>> yShift));
            // Six masked bits plus 32 give code points 32..95, so output length equals the
            // processed length.
            builder.append((char) (((Integer.rotateLeft(x, 13) + y ^ s) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Second text scrambler: same output range 32..95 and reversed reading, with s driven three
     * times per character before the character enters x.
     */
    public String scrambleTextAlt(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 402367361;
        int y = reversed ^ 0x17fba381;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeInput.charAt(limit - 1 - i);
            // Three passes rotating s by its own low bits and xoring in the pass counter.
            for (int k = 3; k-- > 0; ) {
                int t = s + Integer.rotateLeft(s, s & 0x1f);
                s = t ^ (t ^ k) + (t - t);
            }
            y ^= (s + x) * 903 - Integer.rotateRight(s, y & 0x1f);
            x -= Integer.rotateRight(s, ch & 0x1f) ^ ((x | x) ^ x & 0x90);
            s += Integer.reverseBytes(s) ^ y;
            // Precedence is (rotateLeft(x, 30) - y) ^ s before masking to six bits.
            builder.append((char) (((Integer.rotateLeft(x, 30) - y ^ s) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns running 64-bit sums: each element adds a word to acc, so out[i] - out[i - 1]
     * recovers element i's word, and the sum wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 402367423;
        int y = reversed ^ 0x17fba3bf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int k = 4;
            do {
                // Four rounds with k = 4, 3, 2, 1; s is mixed unless y shifted right by k equals
                // k, in which case y is reset to s ^ x.
                if (y >> (k & 0x1f) != k) {
                    s ^= x - x ^ y >> (x & 0x1f);
                } else {
                    y = s ^ x;
                }
            } while (--k > 0);
            int t = x - ((s | v) ^ s & 0xbb ^ s - seed);
            int u = s + (Integer.highestOneBit(t) ^ t ^ t + v);
            x = t + ((t ^ v) - ((t | y) ^ t & 0x13d));
            y -= Integer.rotateLeft(y, x & 0x1f);
            s = u - (u ^ u);
            // Which of x or y changes next depends on a signed comparison of s ^ v against y.
            if ((s ^ v) > y) {
                s = s ^ s ^ Integer.rotateLeft(x, v & 0x1f);
                y ^= Integer.reverse(s) ^ y;
            } else {
                x += (seed + y) * 111 + ((s | s) ^ s & 0xf9);
            }
            // The low half is x masked to 32 bits so that sign extension does not touch the
            // shifted high half.
            acc += (long) (Integer.rotateLeft(x, 17) - y ^ s) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes each element into x, y, s and t, chaining all four across elements.
     */
    public int[] mixArrayAlt(int[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402367013;
        int y = bits ^ 0x17fba225;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            y ^= s + y ^ s - s;
            for (int k = 4; k-- > 0; ) {
                // Four passes with k = 3, 2, 1, 0; for k = 0 the test reduces to s >= s and takes
                // the first branch.
                if ((s ^ k) >= s) {
                    x -= y >>> (seed & 0x1f);
                } else {
                    x += (s + x) * 191 - (y + s) * 605;
                }
            }
            int t = s + (x + y + (s - y));
            x -= Integer.reverse(seed) ^ t ^ y << (seed & 0x1f);
            // Three rounds in which v, the element value, enters through t * v.
            for (int k = 0; k < 3; k++) {
                y -= t * v;
                t -= (x + x) * 691 ^ (t ^ x);
            }
            s = t - Integer.rotateLeft(y, y & 0x1f);
            // Subtraction binds before xor: (rotateLeft(x, 28) - y) ^ s.
            out[i] = Integer.rotateLeft(x, 28) - y ^ s;
        }
        return out;
    }

    /**
     * Folds longs first to last into one long, each cut to 32 bits by xoring its halves before it
     * enters x and y.
     */
    public long foldLongsForward(long[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 402367257;
        int y = reversed ^ 0x17fba319;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            s = s - y * s - ((seed | x) ^ x & 0x375);
            // Three rounds; while s * y is below 29, y is reset from x and the folded value,
            // otherwise x grows.
            for (int k = 3; k-- > 0; ) {
                if (s * y < 29) {
                    y = x - folded;
                } else {
                    x += Integer.reverseBytes(k) ^ y;
                }
            }
            y = y & 0x31d ^ (y | s) ^ folded * s;
        }
        // High half (rotateLeft(x, 3) - y) ^ s, low half x masked to 32 bits.
        return (long) (Integer.rotateLeft(x, 3) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes each element with a four-way branch on masked state, then folds t into y four times.
     */
    public int[] mixArrayBranched(int[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402367622;
        int y = bits ^ 0x17fba486;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            y -= s - seed ^ (s ^ seed);
            int t = s - ((Integer.lowestOneBit(s) ^ y) + (x ^ v));
            int u = y ^ v;
            int w = x * t ^ u;
            // & binds before ^ inside the parentheses: ((w | y) ^ (w & 0x187)) & 3, a value in
            // 0..3.
            int selector = ((w | y) ^ w & 0x187) & 3;
            if (selector == 0) {
                w ^= y ^ t;
            } else if (selector == 1) {
                y += u - (y >> (y & 0x1f));
            } else if (selector == 2) {
                w = y - seed;
            } else if (selector == 3) {
                t ^= w;
            } else {
                w += t ^ t;
            }
            x = w + ((y | t) ^ y & 0x67);
            Integer.bitCount(v);
            int shift = x & 0x1f;
            // Four passes rotating t by y's low five bits and xoring it into y, so each pass
            // depends on the last.
            for (int k = 0; k < 4; k++) {
                y ^= Integer.rotateLeft(t, y & 0x1f);
            }
            s = t - Integer.rotateLeft(y, shift);
            out[i] = Integer.rotateLeft(x, 23) ^ s ^ y;
        }
        return out;
    }

    /**
     * Third text scrambler; reads characters first to last and emits code points 32..95, one per
     * character.
     */
    public String scrambleTextForward(String input) {
        int reversed = Integer.reverseBytes(seed);
        int x = 402367388;
        int y = reversed ^ 0x17fba39c;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeInput.charAt(i);
            int t = Integer.highestOneBit(x) ^ y;
            int u;
            // Compares the wrapped sum t + x with x; this equals t < 0 only when the addition does
            // not overflow.
            if (t + x < x) {
                t += y - seed ^ t - x;
                u = y + ((seed ^ t) + (t + ch));
            } else {
                u = y ^ t - x + Integer.rotateLeft(x, y & 0x1f);
            }
            int w;
            if (u * t != 1) {
                w = Integer.rotateLeft(u, ch & 0x1f) + (seed ^ u);
            } else {
                w = t - (t ^ x);
            }
            int d = w - (w + x ^ x >>> (w & 0x1f));
            // x -= x * x makes x depend on its square, so x evolves even when the character does
            // not reach it.
            x -= x * x;
            y = u + (u >> (u & 0x1f) ^ u >> (d & 0x1f));
            // Precedence gives d ^ (rotateLeft(x, 26) - y), masked to six bits and shifted up by
            // 32.
            builder.append((char) (((d ^ Integer.rotateLeft(x, 26) - y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Fourth key-counting variant with the same trim, suffix and insertion-order rules; the key's
     * hash enters only through a shift amount.
     */
    public Map<String, Integer> countShiftedKeys(String[] keys) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 402367438;
        int y = reversed ^ 0x17fba3ce;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = keys[i];
            int h = str == null ? 0 : str.hashCode();
            x ^= (x << (x & 0x1f)) + (s - s);
            int t = y - (y + x) * 867;
            // Two passes; when t - seed is below k, x loses t shifted by the hash's low five bits,
            // otherwise it loses s.
            for (int k = 0; k < 2; k++) {
                if (t - seed < k) {
                    x -= t << (h & 0x1f);
                } else {
                    x -= s;
                }
            }
            s = x - t;
            y = t - ((t | x) ^ t & 0x50);
            String safe = keys[i] == null ? "" : keys[i].trim();
            // Suffix from rotateLeft(x, 1) ^ s ^ y cut to five bits.
            String key = safe + Integer.toHexString((Integer.rotateLeft(x, 1) ^ s ^ y) & 0x1f);
            Integer cur = counts.get(key);
            int next = cur == null ? 1 : cur + 1;
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Six counters, characters read first to last, each adding (y & 3) + 1.
     */
    public int[] tallyCharsMod6(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 402366966;
        int y = reversed ^ 0x17fba1f6;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = safeInput.charAt(i);
            x += s - x ^ y - s;
            int t = y - (y ^ seed) + ((s | ch) ^ s & 0x70 ^ (s ^ s));
            s -= ch;
            // The rotation branch runs unless reverseBytes(seed) ^ t equals 6.
            if ((Integer.reverseBytes(seed) ^ t) != 6) {
                int rotated = Integer.rotateRight(t, ch & 0x1f);
                t = rotated + (rotated ^ x);
            } else {
                x += (seed ^ s) + (x - ch);
            }
            y = t + (s >> (x & 0x1f) ^ x * s);
            // The sign bit is cleared before % 6, so the index is in 0..5.
            buckets[((Integer.rotateLeft(x, 11) ^ s ^ y) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds a possibly jagged matrix row by row into one long; rows are read first to last and
     * columns left to right.
     */
    public long foldMatrix(int[][] matrix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402366836;
        int y = bits ^ 0x17fba174;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without advancing the state, so it has the same effect as an
            // empty row.
            if (row == null) {
                continue;
            }
            // Each row is bounded separately, so rows of different lengths are allowed.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // Runs once, with k = 0.
                for (int k = 1; k-- > 0; ) {
                    x = (x ^ Integer.rotateRight(s, y & 0x1f) - x * y) + (s + k) * 799;
                }
                s ^= Integer.rotateLeft(x, y & 0x1f) ^ Integer.rotateLeft(x, seed & 0x1f);
                x -= (x | y) ^ x & 0x2a6;
                Integer.reverse(x);
                for (int k = 0; k < 3; k++) {
                    y += s * x;
                }
                // Three additions of s * x, then a fourth xored with v; v enters the state only
                // here.
                y += s * x ^ v;
            }
        }
        // High half (rotateLeft(x, 13) - y) ^ s, low half x masked to 32 bits.
        return (long) (Integer.rotateLeft(x, 13) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed through two short loops and a final rotate.
     */
    public int mixPairThree(int a, int b) {
        int m = b ^ a ^ seed;
        int y = Integer.reverseBytes(m) ^ 0x17fba332;
        int t = m * y;
        int u = 402367282 - y * 402367282;
        for (int k = 2; k-- > 0; ) {
            u -= y ^ t;
            y ^= Integer.highestOneBit(t);
        }
        int w = u >>> (a & 0x1f) ^ (y + t) * 581 ^ u;
        int d = t - (t ^ w);
        for (int k = 0; k < 2; k++) {
            // The ternary subtracts d + y unless y shifted right by w's low bits equals y, in
            // which case it subtracts a byte-reversed and masked variant.
            w -= y >>> (w & 0x1f) != y ? d + y : (Integer.reverseBytes(y) ^ d) + ((y | k) ^ y & 0x2fa);
        }
        // Precedence: (rotateLeft(w, 25) - (y ^ (y * d ^ (y + w) * 673))) ^ d.
        return Integer.rotateLeft(w, 25) - (y ^ (y * d ^ (y + w) * 673)) ^ d;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1; the state starts from seed ^
     * target.
     */
    public int findMatchSlot(int[] input, int target) {
        int t = seed ^ target;
        int bits = Integer.bitCount(t);
        int x = 402366938;
        int y = bits ^ 0x17fba1da;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int u = y + ((t >>> (y & 0x1f)) - (y ^ x));
            Integer.reverse(t);
            for (int k = 0; k < 3; k++) {
                x -= Integer.rotateRight(x, seed & 0x1f) ^ Integer.rotateLeft(u, x & 0x1f);
            }
            int d = x - (x + x);
            // Subtraction binds before &, so this is (d - t) & 3; selector 1 changes neither u nor
            // t.
            int selector = d - t & 3;
            if (selector == 0) {
                u -= d >>> (t & 0x1f);
            } else if (selector == 2) {
                t += t ^ v;
            } else if (selector == 3) {
                t -= u + u;
            }
            x = seed + u;
            int w = u + u;
            y = w - (((x | t) ^ x & 0x91) - (Integer.bitCount(w) ^ t));
            // Compares (rotateLeft(x, 22) - y) ^ t with target; a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(x, 22) - y ^ t) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes two ints and seed through two three-round loops.
     */
    public int mixPairFour(int a, int b) {
        int m = b ^ a ^ seed;
        int bits = Integer.bitCount(m) ^ 0x17fba269;
        int r = bits - ((bits | 0x17fba269) ^ bits & 0x75);
        int y = 402367081 - seed * m;
        for (int k = 0; k < 3; k++) {
            int d = m ^ a;
            m = d - (d + r);
        }
        int t = (m + y) * 749;
        int u = t - (y * m ^ y * t);
        for (int k = 3; k-- > 0; ) {
            int w = m + m * u;
            m = w ^ Integer.rotateLeft(y, w & 0x1f);
        }
        // Addition binds before xor: m ^ (rotateLeft(y, 2) + u).
        return m ^ Integer.rotateLeft(y, 2) + u;
    }

    /**
     * Second matrix fold with the same row rules (null rows skipped, jagged rows allowed) but a
     * four-way branch per cell.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 402367650;
        int y = reversed ^ 0x17fba4a2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t = Integer.highestOneBit(x) ^ s;
                int u = s ^ t - (s + seed);
                // Addition binds before &: (y + v) & 3, so the cell value chooses the branch.
                int selector = y + v & 3;
                if (selector == 0) {
                    y ^= v * y;
                } else if (selector == 1) {
                    x += seed + x - (x - x);
                } else if (selector == 2) {
                    y ^= Integer.highestOneBit(x) ^ y;
                } else if (selector == 3) {
                    y = u - seed - (x << (x & 0x1f));
                } else {
                    y = y ^ v ^ u - u;
                }
                x ^= x - u;
                s = u & 0x1a3 ^ (seed | u);
            }
        }
        // High half rotateLeft(x, 6) ^ s ^ y, low half x masked to 32 bits.
        return (long) (Integer.rotateLeft(x, 6) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int keyed by seed with two conditional corrections.
     */
    public int mixSingleAlt(int value) {
        int m = seed ^ value;
        int y = Integer.reverseBytes(m) ^ 0x17fba1b9;
        int t = y - ((0x17fba1b9 ^ seed) - y * y);
        int u = m + m ^ t - (value + t - seed * 402366905);
        for (int k = 0; k < 2; k++) {
            if ((Integer.bitCount(m) ^ u) != 402366905) {
                // m >>> 25 keeps only the top seven bits of m.
                u -= m >>> 25;
            } else {
                m ^= Integer.reverse(402366905) ^ 0x17fba1b9;
            }
        }
        // Addition binds before xor: m ^ (rotateLeft(402366905, 11) + u).
        return m ^ Integer.rotateLeft(402366905, 11) + u;
    }

    /**
     * Folds longs from last to first, each cut to 32 bits and xored into s before four conditional
     * rounds.
     */
    public long foldLongsAlt(long[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 402367617;
        int y = reversed ^ 0x17fba481;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long value = input[count - 1 - i];
            s ^= (int) (value ^ value >>> 32);
            int t = y + (((x | x) ^ x & 0x275) - (seed ^ x));
            for (int k = 0; k < 4; k++) {
                if ((t ^ s) >= t) {
                    x ^= s >>> (x & 0x1f);
                } else {
                    s ^= x >> (seed & 0x1f) ^ x * seed;
                }
            }
            int u = t + (t ^ seed);
            int w;
            // s - s is zero, so this branch runs when s is zero or negative.
            if (s - s >= s) {
                s ^= x * seed;
                w = u ^ (x + u ^ s * seed);
            } else {
                w = u - (s ^ s ^ ((u | u) ^ u & 0x1d0));
            }
            x = w * s;
            y = w - ((Integer.lowestOneBit(seed) ^ x) - w * x) - (seed ^ s);
        }
        // High half rotateLeft(x, 28) ^ s ^ y, low half x masked to 32 bits.
        return (long) (Integer.rotateLeft(x, 28) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Groups values into lists keyed 0 to 3, storing v ^ y; a TreeMap is used, so keys iterate in
     * ascending order no matter which bucket was filled first.
     */
    public Map<Integer, List<Integer>> bucketSortedMod4(int[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 402366800;
        int y = bits ^ 0x17fba150;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int t = y - ((y | seed) ^ y & 0x39c ^ (s ^ s));
            int u = s + (s << (seed & 0x1f) ^ ((t | t) ^ t & 0x284));
            // Shift binds before &: (u >> (v & 0x1f)) & 3. Selector 0 skips both updates, 1
            // adjusts x, and 2 or 3 adjust t.
            int selector = u >> (v & 0x1f) & 3;
            if (selector == 1) {
                x -= (u ^ u) - (t - x);
            } else if (selector != 0) {
                t += (x + x) * 611;
            }
            int w = x >>> (t & 0x1f) ^ x >>> (x & 0x1f);
            y = t ^ (Integer.reverseBytes(x) ^ x ^ (t + w) * 775);
            x -= (y | y) ^ y & 0x390;
            s = w - seed - Integer.rotateRight(x, x & 0x1f);
            // The sign bit is cleared before % 4, so the key is in 0..3.
            int bucket = ((Integer.rotateLeft(x, 5) ^ s ^ y) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Chunks the reversed first 64 characters into non-empty pieces, closing one when bits 1 and 2
     * of the mixed value are clear, and returns them as an array.
     */
    public String[] splitWordsArray(String input) {
        int s = seed;
        int x = 0x17fba265 ^ Integer.bitCount(s);
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safeInput.charAt(limit - 1 - i);
            int t = s - x * x;
            x ^= t * x;
            int u = x * seed - (x - seed);
            s = t ^ (Integer.reverse(x) ^ x) + (u - ch);
            int w;
            // Unless u rotated by seed's low bits equals s, w is built from rotations and s is
            // rebuilt from w.
            if (Integer.rotateRight(u, seed & 0x1f) != s) {
                w = u + (Integer.rotateLeft(s, seed & 0x1f) - Integer.rotateRight(u, u & 0x1f));
                s = s * x ^ Integer.rotateRight(w, seed & 0x1f);
            } else {
                w = u ^ s + u + (x << (ch & 0x1f));
            }
            current.append(ch);
            if (((Integer.rotateLeft(w, 21) - x ^ s) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // An empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int by first passing it through a new HashMixer5's mixSecond, then xoring with
     * seed and applying one branch and a fixed tail.
     */
    public int mixWithCodec(int value) {
        int m = new HashMixer5().mixSecond(value) ^ seed;
        int reversed = Integer.reverse(m);
        int x = 402366784;
        int y = reversed ^ 0x17fba140;
        // Shifting m left by y's low five bits and comparing signed picks whether y is rebuilt
        // from m or x is rebuilt from y's lowest bit.
        if (m << (y & 0x1f) <= 402366784) {
            int d = y - (402366784 - m);
            y = d - (d - d);
        } else {
            // A rotation by 0 leaves m unchanged.
            x = (0x17fba140 ^ Integer.lowestOneBit(y)) - Integer.rotateRight(m, 0);
        }
        int p = x * y;
        int u = y - (p + x) * 881;
        int w = x - (p - x) ^ u;
        int z = u + (p << (w & 0x1f));
        // Addition binds before xor: p ^ (rotateLeft(w, 2) + z).
        return p ^ Integer.rotateLeft(w, 2) + z;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1; t starts as seed ^ target and
     * changes at every element.
     */
    public int findMatchPos(int[] input, int target) {
        int t = seed ^ target;
        int reversed = Integer.reverseBytes(t);
        int x = 402367103;
        int y = reversed ^ 0x17fba27f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            y ^= Integer.rotateLeft(t, y & 0x1f);
            t += (t >> (x & 0x1f)) - (t + x) * 17;
            // & binds before ^: ((t | t) ^ (t & 0x283)) & 3; selectors 2 and 3 both take the last
            // branch.
            int selector = ((t | t) ^ t & 0x283) & 3;
            if (selector == 0) {
                x += Integer.rotateRight(y, seed & 0x1f) ^ x - v;
            } else if (selector == 1) {
                x = (seed | y) ^ y & 0x384;
            } else {
                y ^= y + t;
            }
            x = x + ((y | y) ^ y & 0x36 ^ (Integer.lowestOneBit(y) ^ x))
                    ^ (v + t) * 633 - Integer.rotateRight(y, y & 0x1f);
            // Compares rotateLeft(x, 19) ^ t ^ y with target; the loop continues after a hit, so
            // the last match wins.
            if ((Integer.rotateLeft(x, 19) ^ t ^ y) == target) {
                index = i;
            }
        }
        return index;
    }
}
