/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and small int matrices into
 * deterministic hashes, mixed copies, chunk lists, weighted histograms and bucket maps, all driven
 * by the public seed field. Every method starts a few registers (named a, b, t, state and similar)
 * from fixed constants combined with seed. It then runs them through rounds of adds, XORs, shifts
 * and rotations, one round per input element or a fixed number of rounds. Array and string inputs
 * are clamped first (64 characters, 32 elements, 16 rows by 16 columns, or a count of at most 64),
 * and null is read as empty. The final registers are packed into a long, reduced modulo a bucket
 * count, mapped to a printable character, or used to decide where to cut text or how to scale a
 * double. No method writes a field, so the methods can be called in any order, and apart from
 * mixInt, which also calls IntScrambler, equal seed and arguments give equal results.
 */
package app.hash60;

import app.hash36.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic 32-bit mixing routines driven by {@link #seed}.
 * Inputs are truncated to a fixed maximum length before being processed.
 */
public final class MixHasher {

    /**
     * Every method reads this value and none assigns it, so a caller that changes seed changes the
     * output of every later call for the same arguments.
     */
    public int seed = 463245;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer until a caller writes it.
     */
    public MixHasher() {
        salt = 38115260L;
    }

    /**
     * Returns the index of the last element (among the first 32) at whose step (rotateLeft(b, 3) +
     * t) ^ a equals finalAction. found is overwritten rather than returned early, so when indices
     * 3 and 7 both match, 7 is returned. A null array, an empty array or no match gives -1.
     */
    public int findMatchIndex(int[] collection, int finalAction) {
        int a = seed ^ finalAction;
        int bitCount = Integer.bitCount(a);
        int b = 38115547;
        int t = bitCount ^ 0x24598db;
        // A null array gives n = 0 and skips the loop; a 40-element array is examined only at
        // indices 0 to 31.
        int n = (collection == null) ? 0 : Math.min(collection.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = collection[i];
            // t advances by (a + b) * 983 before a is updated, so the new a already reflects this
            // step's t.
            t += (a + b) * 983;
            a = (a + (Integer.bitCount(t) ^ a ^ (Integer.highestOneBit(t) ^ a)) ^ (Integer.bitCount(seed) ^ t))
                    - Integer.rotateLeft(t, seed & 0x1f);
            // Parsed as (t * b) & 3, giving a case from 0 to 3. The element value enters the state
            // only in case 0, through b; the other cases adjust t from seed, a and b.
            int branch = t * b & 3;
            if (branch != 0) {
                // Cases 2 and 3 subtract bitCount(seed) ^ b ^ (a - seed) from t; case 1 subtracts
                // (seed + a) * 177 + (highestOneBit(a) ^ a).
                t -= branch != 1 ? Integer.bitCount(seed) ^ b ^ a - seed : (seed + a) * 177 + (Integer.highestOneBit(a) ^ a);
            } else {
                b += value ^ b;
            }
            // Addition binds before XOR, so the test is ((rotateLeft(b, 3) + t) ^ a) ==
            // finalAction.
            if ((Integer.rotateLeft(b, 3) + t ^ a) == finalAction) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Does the same last-match search as findMatchIndex over at most 32 elements. Here each
     * element is folded into a on three passes before a four-way case, and the test is
     * ((rotateLeft(b, 19) - t) ^ a) == finalAction. Null, empty or no match gives -1.
     */
    public int findMatchIndexReversed(int[] collection, int finalAction) {
        int a = seed ^ finalAction;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 38115270;
        int t = reverseBytes ^ 0x24597c6;
        int n = (collection == null) ? 0 : Math.min(collection.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int value = collection[i];
            for (int j = 0; j < 3; j++) {
                // By precedence this is a ^ (a - value) ^ (seed ^ b), repeated three times with
                // the same value and b, so the element always reaches a before the case is chosen.
                a = a ^ a - value ^ (seed ^ b);
            }
            int current = seed;
            // The shift by seed & 0x1f keeps the distance from 0 to 31; a * t wraps as int
            // arithmetic.
            int u = b + ((b << (current & 0x1f)) + a * t);
            int v = u - (u ^ current);
            int shift = t & 0x1f;
            int mix = v ^ v - current + Integer.rotateLeft(t, shift);
            // & binds tighter than ^, so the selector is ((a | value) ^ (a & 0x51)) & 3. Case 0
            // rewrites t, case 1 subtracts bitCount(mix) ^ mix from mix, case 2 replaces mix and
            // subtracts a + a, and case 3 adds to a.
            int branch = ((a | value) ^ a & 0x51) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = Integer.rotateLeft(t, shift);
                        } else {
                            a += t >>> (value & 0x1f) ^ ((mix | t) ^ mix & 0x25d);
                        }
                    } else {
                        mix = (t | t) ^ t & 0x290;
                        delta = a + a;
                        mix -= delta;
                    }
                } else {
                    delta = Integer.bitCount(mix) ^ mix;
                    mix -= delta;
                }
            } else {
                t = t - a - t * seed;
            }
            // b is rebuilt from mix, t and seed after the case, so whichever register the case
            // changed reaches the comparison through b or directly.
            b = mix - (mix * t - (mix - seed));
            if ((Integer.rotateLeft(b, 19) - t ^ a) == finalAction) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Hashes up to 64 character positions with arg and seed. a starts as arg ^ seed and t starts
     * from the bit-reversed a. Each position runs three a-updates and then rebuilds b and t, and
     * the result is rotateLeft(b, 6) ^ a ^ t.
     */
    public int hashStringSeeded(String input, int arg) {
        int a = arg ^ seed;
        int reverse = Integer.reverse(a);
        int b = 38115881;
        int t = reverse ^ 0x2459a29;
        // With null or an empty string n is 0, so the result comes from the starting registers
        // alone: seed, arg and the constants.
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes adds (reverseBytes(seed) ^ a) to a and then XORs in
                // reverseBytes(t) ^ b ^ (seed + b); t and b stay fixed across the passes.
                a = a + (Integer.reverseBytes(seed) ^ a) ^ (Integer.reverseBytes(t) ^ b ^ seed + b);
            }
            int u = b ^ ((b | a) ^ b & 0x351);
            int v = u - ((a ^ u) + (u + u) * 43);
            t += a + v;
            b = v + (t + t);
            // & binds before ^, so a loses (a | t) ^ (a & 0x223).
            a -= (a | t) ^ a & 0x223;
        }
        return Integer.rotateLeft(b, 6) ^ a ^ t;
    }

    /**
     * Emits one long per element (at most 32). outputs[i] is the XOR of the packed step words for
     * elements 0 to i, so two arrays sharing their first k elements share their first k outputs. A
     * null array gives a zero-length result.
     */
    public long[] hashPrefixes(int[] values) {
        int state = seed;
        int acc = 0x2459b15 ^ Integer.reverseBytes(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] outputs = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            // The element enters only through Integer.highestOneBit. For example 5 and 7 both give
            // 4 and so take the same step, 0 gives 0, and any negative value gives
            // Integer.MIN_VALUE.
            int high = Integer.highestOneBit(values[i]) ^ acc;
            int u = acc | state;
            int v = high + (acc & 0x258 ^ u);
            state = state & 0x77 ^ u;
            // acc loses seed * v - (acc + v) with int wraparound, which ties the new acc to both
            // its old value and this step's v.
            acc -= seed * v - (acc + v);
            int shift = v & 0x1f;
            // The rotation distance comes from v's low five bits, and the two low bits of the
            // rotated acc pick one of three updates: case 0 adds to state, case 1 shifts v, and
            // cases 2 and 3 XOR a shift of v into state.
            int branch = Integer.rotateLeft(acc, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= v >> (acc & 0x1f);
                } else {
                    v -= v << (acc & 0x1f);
                }
            } else {
                state += Integer.rotateRight(state, shift) + (acc + v);
            }
            // The high 32 bits of the step word are (rotateLeft(v, 5) + acc) ^ state and the low
            // 32 are v read as unsigned. The 0xffffffffL mask stops a negative v from
            // sign-extending over the high half. Because running starts at 0 and accumulates by
            // XOR, outputs[0] is the first word alone.
            running ^= (long) (Integer.rotateLeft(v, 5) + acc ^ state) << 32 ^ v & 0xffffffffL;
            outputs[i] = running;
        }
        return outputs;
    }

    /**
     * Spreads up to 64 characters over three counters. Each character adds a weight of (b & 3) +
     * 1, from 1 to 4, to one counter, so the totals sum to between n and 4n, and null or empty
     * input gives {0, 0, 0}.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38115287;
        int b = bitCount ^ 0x24597d7;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = state ^ state + a;
            // The character enters here through (b & 0xd2) ^ (c | b), after state has been mixed
            // with a.
            state = t ^ a + t + (b & 0xd2 ^ (c | b));
            int current = seed;
            b = (state | current) ^ state & 0x1b2;
            int u;
            // The alternate path runs only when b + a is exactly 11 after wraparound; there u
            // comes from the byte-reversed state and state also loses twice b squared.
            if (b + a == 11) {
                u = Integer.reverseBytes(state) ^ state;
                int square = b * b;
                state -= square + square;
            } else {
                u = a - ((current ^ b) - (b - state));
            }
            a = b + b ^ (b ^ state) ^ u;
            // Clearing the sign bit with 0x7fffffff before % 3 keeps the index from 0 to 2. For
            // example, a mixed value of -1 becomes 2147483647, and 2147483647 % 3 = 1.
            counts[((Integer.rotateLeft(a, 11) - b ^ state) & 0x7fffffff) % 3] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes a possibly jagged matrix row by row: at most 16 rows and 16 cells per row, with null
     * rows skipped. The final a, b and state are packed into one long.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38115453;
        int b = reverseBytes ^ 0x245987d;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // A null row leaves every register untouched, exactly like an empty row, so the two
            // give the same hash.
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int c = matrix[i][j];
                    int t = b + (seed ^ b);
                    // Three passes alternately fold reverse(seed) ^ state into a and seed ^ a into
                    // state, so both depend on their full history before the cell is used.
                    for (int k = 0; k < 3; k++) {
                        a ^= Integer.reverse(seed) ^ state;
                        state += seed ^ a;
                    }
                    int u = t - (t - t + (a + state));
                    // The cell steers the case through u * c. Case 0 is where the cell is XORed,
                    // with u, into state; case 1 adjusts u before it reaches b.
                    int branch = 3 & u * c;
                    if (branch != 0) {
                        if (branch != 1) {
                            int product = c * a;
                            a += product - product;
                        } else {
                            u -= (a | a) ^ a & 0x3d0;
                        }
                    } else {
                        state ^= c + u;
                    }
                    b = (u + a) * 333;
                }
            }
        }
        // The high 32 bits are (rotateLeft(a, 28) - b) ^ state and the low 32 are a read as
        // unsigned. For example, a = -1 fills the low half with 0xffffffff without disturbing the
        // high half.
        return (long) (Integer.rotateLeft(a, 28) - b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Scans at most 64 characters from the last one toward the first and adds a weight of 1 to 4
     * to one of four buckets per character. Null or empty input gives four zeros.
     */
    public int[] groupHistogram(String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int a = 38115606;
        int b = reverseBytes ^ 0x2459916;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks positions n-1 down to 0. For text longer than 64 characters the
            // reading starts at index 63, and characters from index 64 on are never read.
            char c = input.charAt(n - 1 - i);
            int t = (Integer.bitCount(b) ^ b) - a * c;
            int k = 2;
            // k starts at 2 and the test is --k > 0, so this body runs exactly twice.
            do {
                b ^= (Integer.reverse(t) ^ t) - ((b | c) ^ b & 0xed);
                t += b - t + t * t;
            } while (--k > 0);
            // A fresh three-entry array is built per character; the loop below subtracts parts[j]
            // ^ u ^ (u - t) from b in the order 0, 1, 2.
            int[] parts = new int[3];
            int u = a - ((Integer.bitCount(b) ^ b) + seed * b);
            parts[0] = Integer.reverseBytes(u) ^ t;
            parts[1] = Integer.reverseBytes(b) ^ t;
            parts[2] = Integer.highestOneBit(b) ^ b;
            for (int j = 0; j < 3; j++) {
                b -= parts[j] ^ u ^ u - t;
            }
            a = u ^ (Integer.highestOneBit(c) ^ t) - (b ^ u);
            // For a mixed value of -1, clearing the sign bit gives 2147483647, and 2147483647 % 4
            // = 3.
            buckets[((Integer.rotateLeft(a, 15) ^ t ^ b) & 0x7fffffff) % 4] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix taken from
     * the mixing state. The state moves on with every entry, so equal strings at different
     * positions can get different suffixes and be counted under separate keys. Keys keep their
     * first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int a = 0x2459b45 ^ Integer.bitCount(state);
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // A null entry hashes to 0 and later contributes an empty prefix to its key.
            int c = s == null ? 0 : s.hashCode();
            int current = seed;
            int u = state - (a + current);
            int v = a - a + a * u;
            int w = u + (a - u - (v + u) * 927);
            state = w - (w + current);
            // Parsed as (v * state) & 3. Case 0 changes v, and the other three change a, case 2
            // using the string's hash c.
            int branch = v * state & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        a ^= Integer.bitCount(v) ^ v ^ (seed + a) * 699;
                    } else {
                        a ^= (v >> (v & 0x1f)) + ((c | a) ^ a & 0x234);
                    }
                } else {
                    a += current * state;
                }
            } else {
                v += current + v + Integer.rotateLeft(a, v & 0x1f);
            }
            String raw = strings[i];
            // The suffix is toHexString of a 5-bit value, "0" to "1f". For example, " ab " with a
            // suffix value of 26 yields the key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(v, 8) ^ state ^ a) & 0x1f);
            // A get followed by a put raises an existing count by one or starts a new key at 1.
            // Re-putting a key in a LinkedHashMap keeps its original position.
            Integer previous = result.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            result.put(key, count);
        }
        return result;
    }

    /**
     * Reads up to 64 characters from the last one toward the first and cuts a chunk each time the
     * low two bits of a mixed word are zero. Joining the chunks gives the first n characters
     * reversed; for example "abc" yields pieces that spell "cba".
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 38115825;
        int b = reverse ^ 0x24599f1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            b ^= state - seed;
            a += ((state | b) ^ state & 0x29d) - (a << (state & 0x1f));
            // The shift a >>> (c & 0x1f) takes its distance from the character's low five bits, so
            // characters that differ only above bit 4 shift by the same amount.
            state += Integer.rotateLeft(b, a & 0x1f) + (a >>> (c & 0x1f));
            for (int k = 0; k < 4; k++) {
                state += b - seed - ((b | a) ^ b & 0x37d);
                a += Integer.reverseBytes(a) ^ b ^ state << (a & 0x1f);
            }
            // This compares the int b ^ a with the character code, so the else path runs only when
            // that XOR equals c exactly.
            if ((b ^ a) != c) {
                b = b * b - (a ^ state);
                state -= Integer.rotateLeft(b, state & 0x1f) + ((state | b) ^ state & 0x48);
            } else {
                a ^= a ^ state;
            }
            sb.append(c);
            // The character is appended before the test, so every chunk holds at least one
            // character.
            if (((Integer.rotateLeft(a, 10) - b ^ state) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk. Null or empty text returns an empty
        // list, never a list holding "".
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Emits one long per element (at most 32). running is reduced by each packed step word, so
     * outputs[i] is minus the wrapping long sum of the words for elements 0 to i.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38115629;
        int b = reverseBytes ^ 0x245992d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] outputs = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int c = values[i];
            // The element enters through (a + c) * 97; the shift for the next step comes from the
            // low five bits of the resulting t.
            int t = state ^ (a + c) * 97;
            int shift = t & 0x1f;
            state = t - (a >> shift ^ Integer.rotateLeft(a, shift));
            int u = Integer.rotateRight(a, c & 0x1f) ^ (b ^ state);
            for (int k = 0; k < 2; k++) {
                u ^= b - b;
                // state - state is zero, so each pass sets state to k - u. After the two passes
                // state is 1 - u.
                state = state - state - (u - k);
            }
            // By precedence this is u ^ (u + u).
            a = u ^ u + u;
            b += a - c;
            running -= (long) (Integer.rotateLeft(a, 11) - b ^ state) << 32 ^ a & 0xffffffffL;
            outputs[i] = running;
        }
        return outputs;
    }

    /**
     * Hashes up to 64 characters, read from the last one toward the first, with arg and seed. a
     * starts as arg ^ seed and t starts from its bit count, and the result is rotateLeft(b, 19) ^
     * a ^ t.
     */
    public int hashStringMixed(String input, int arg) {
        int a = arg ^ seed;
        int bitCount = Integer.bitCount(a);
        int b = 38115907;
        int t = bitCount ^ 0x2459a43;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int k = 3;
            int current;
            do {
                current = seed;
                // The arithmetic shift t >> (seed & 0x1f) is compared with the countdown 3, 2, 1,
                // so the three passes can split between updating a and updating b.
                if (t >> (current & 0x1f) <= k) {
                    a += (t + c) * 875 ^ b + b;
                } else {
                    b ^= b - current;
                }
            } while (--k > 0);
            // current still holds seed from the last pass of the do-while, which is why it is
            // declared outside the loop.
            t -= (a ^ b) + ((b | current) ^ b & 0x327);
            int u = t - c ^ (Integer.highestOneBit(c) ^ t) - (b + t);
            // A signed test of reverseBytes(u) ^ b against 1. Above 1, a is rebuilt from the
            // character and u and is fed back into t; otherwise a becomes u - 2b.
            if ((Integer.reverseBytes(u) ^ b) > 1) {
                a = (c ^ u) - Integer.rotateLeft(u, seed & 0x1f);
                t += t + a;
            } else {
                a = u - (b + b);
            }
        }
        return Integer.rotateLeft(b, 19) ^ a ^ t;
    }

    /**
     * Combines two ints with seed into one int, with no loop and a single branch. The arguments
     * reach the state as bitCount(arg2 ^ arg1 ^ seed), a number from 0 to 32, and arg1 enters
     * again in the product when the first branch is taken.
     */
    public int mixPair(int arg1, int arg2) {
        int bitCount = Integer.bitCount(arg2 ^ arg1 ^ seed);
        int b = 38116076;
        int acc = bitCount ^ 0x2459aec;
        int product = acc * 38116076;
        int current = seed;
        // The | 0x2459aec applies to the whole sum, because + binds tighter than |, so those bits
        // are always set in mixed.
        int mixed = acc + ((acc | current) ^ acc & 0x24e ^ product >>> 12) | 0x2459aec;
        int flipped = mixed ^ 0xc0;
        // 38116076 - current is computed with int wraparound before the signed comparison with
        // flipped.
        if (38116076 - current > flipped) {
            product = 38116076 * flipped ^ arg1 + flipped;
            b = 0x2459aec ^ (flipped ^ flipped ^ (mixed ^ 0x2459a2c));
        } else {
            flipped ^= Integer.rotateLeft(38116076, flipped & 0x1f) - (seed + flipped);
        }
        // Parsed as (rotateLeft(b, 12) + flipped) ^ product.
        return Integer.rotateLeft(b, 12) + flipped ^ product;
    }

    /**
     * Counts up to 32 trimmed strings under hex-suffixed keys in first-insertion order. The suffix
     * comes from state, a and b, which carry over from entry to entry; null entries count under an
     * empty prefix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38115860;
        int b = reverseBytes ^ 0x2459a14;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int key = s == null ? 0 : s.hashCode();
            int k = 3;
            // k goes 3, 2, 1, so this body runs three times. The signed test (state ^ a) > state
            // depends on the sign of the XOR as well as its size.
            do {
                if ((state ^ a) > state) {
                    b = b - a + b * b;
                } else {
                    state ^= a * b + (state + b);
                }
            } while (--k > 0);
            int t = b - Integer.rotateLeft(a, b & 0x1f);
            // Parsed as (a * key) & 3. Case 0 subtracts a seed-derived delta from t, case 1
            // updates a from the string hash, case 2 changes t, and case 3 changes state.
            int branch = a * key & 3;
            int outcome = 1;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    a ^= Integer.rotateRight(a, t & 0x1f) ^ (Integer.reverseBytes(key) ^ state);
                } else if (branch == 2) {
                    t ^= (state | a) ^ state & 0x3a4;
                } else if (branch == 3) {
                    state ^= (seed + a) * 461;
                } else {
                    delta = a >>> (seed & 0x1f);
                    t -= delta;
                }
            } else {
                delta = seed + a - ((state | state) ^ state & 0x160);
                t -= delta;
            }
            state += (a >>> (state & 0x1f)) - (a + key) * 365;
            int u = t ^ state * a + (t ^ state);
            int current = seed;
            b = u + ((state << (current & 0x1f)) - (Integer.reverse(current) ^ state));
            // a - (a - key) equals key, so a becomes the current string's hashCode (0 for null)
            // before the suffix is computed.
            a -= a - key;
            String raw = strings[i];
            // For example, "x" with a suffix value of 5 yields the key "x5".
            String mapKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 31) ^ state ^ b) & 0x1f);
            Integer prev = result.get(mapKey);
            if (prev != null) outcome = 1 + prev.intValue();
            result.put(mapKey, outcome);
        }
        return result;
    }

    /**
     * Reads up to 64 characters from the last one toward the first and cuts whenever the lowest
     * bit of (rotateLeft(a, 14) - b) ^ state is zero. It returns the chunks as an array, and each
     * chunk holds at least one character.
     */
    public String[] splitOnTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38115811;
        int b = reverseBytes ^ 0x24599e3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The character multiplies state, so it enters every later register through t and u.
            int t = b - state * c;
            int u = (state + state) * 399 ^ a - t;
            a -= Integer.reverseBytes(seed) ^ a;
            state = u + (t + seed) * 63;
            b = a - state;
            for (int k = 0; k < 1; k++) {
                // The body runs once: v is a plus a right-rotation of state by the character's low
                // five bits, and a then subtracts b - seed from v.
                int v = a - ((state ^ state) - Integer.rotateRight(state, c & 0x1f));
                a = v - (b - seed + (v ^ v));
            }
            sb.append(c);
            if (((Integer.rotateLeft(a, 14) - b ^ state) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        // toArray fills and returns an array of exactly tokens.size(); null or empty text gives a
        // zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces min(64, max(0, arg)) longs from arg and seed alone. For example, arg 10 gives 10
     * entries, arg -5 gives none, and arg 1000 is capped at 64.
     */
    public List<Long> generateHashes(int arg) {
        int a = seed ^ arg;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 38115357;
        int t = reverseBytes ^ 0x245981d;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, arg));
        for (int i = 0; i < n; i++) {
            // The index i enters through a * i here and through the rotation by i & 0x1f below, so
            // entries depend on their position as well as on the carried registers.
            int u = b - (b >> (t & 0x1f) ^ a * i);
            a -= Integer.rotateLeft(u, a & 0x1f);
            b = u + Integer.rotateRight(t, i & 0x1f);
            if ((a ^ a) > i) {
                a = (a + i) * 31 - (a + b) * 285 + (Integer.lowestOneBit(t) ^ t);
            } else {
                b += seed * b;
            }
            t -= ((b | a) ^ b & 0x13c) + t * t;
            // The high 32 bits are (rotateLeft(b, 1) + t) ^ a and the low 32 are b read as
            // unsigned; boxing through Long.valueOf stores each one in the list.
            result.add(Long.valueOf((long) (Integer.rotateLeft(b, 1) + t ^ a) << 32 ^ b & 0xffffffffL));
        }
        return result;
    }

    /**
     * Files up to 32 values under keys 0 to 15, in first-produced key order, storing each value
     * XORed with the current b rather than the raw value. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38115504;
        int b = reverseBytes ^ 0x24598b0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int c = values[i];
            // The element enters a twice, as state + c inside the XOR and as b - c, and a also
            // absorbs a * b and a self-rotation of b.
            a = a + (seed + state + a * b) - (state + c ^ (Integer.reverse(state) ^ state))
                    + (Integer.rotateLeft(b, b & 0x1f) - (b - c));
            int t = b + (((a | b) ^ a & 0x163) - b * state);
            // The product wraps as int, so a large t + c can turn negative and take the else path,
            // which updates state instead of t.
            if ((t + c) * 891 >= 15) {
                int current = seed;
                int sum = state + current;
                t = Integer.lowestOneBit(current) ^ sum ^ sum - c;
            } else {
                state += t - a + (t >> (c & 0x1f));
            }
            b = t - a + ((a | c) ^ a & 0x304);
            // For a mixed value of -1, clearing the sign bit gives 2147483647, and 2147483647 % 16
            // = 15.
            int key = ((Integer.rotateLeft(a, 7) + b ^ state) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Each stored value is c ^ b with b from this step, so a caller must apply the same b
            // to recover c.
            bucket.add(Integer.valueOf(c ^ b));
        }
        return buckets;
    }

    /**
     * Walks at most 16 rows and 16 cells per row in row-major order, skipping null rows. Each cell
     * first rebuilds a from b and seed, then updates state and b through a branch on the cell, and
     * the end packs a, b and state.
     */
    public long hashMatrixForward(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38115644;
        int b = reverseBytes ^ 0x245993c;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int c = matrix[i][j];
                    for (int k = 0; k < 4; k++) {
                        int rotated = Integer.rotateLeft(b, b & 0x1f);
                        a = rotated + (rotated - rotated - (b - seed));
                    }
                    // & binds after +, so t is b ^ ((lowestOneBit(seed) ^ state) + (a + a)).
                    int t = b ^ (Integer.lowestOneBit(seed) ^ state) + (a + a);
                    int u = state - t * a;
                    int current = seed;
                    int v = u ^ (u ^ current);
                    int shift = c & 0x1f;
                    // a is shifted unsigned by the cell's low five bits before the XOR with t.
                    int w = t ^ a >>> shift;
                    state = v - ((v >>> (current & 0x1f)) - (w - a));
                    // The product wraps as int. For c = 0 the test reduces to w * 639 >= 0, so it
                    // depends only on the sign of that product.
                    if ((w + c) * 639 >= c) {
                        state += (a + current) * 357;
                        b = (state >>> (current & 0x1f)) - Integer.rotateRight(state, w & 0x1f);
                    } else {
                        b = Integer.rotateLeft(state, shift) ^ (c + a) * 817;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 10) + b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Reads each row from its last kept cell back to the first, at most 16 rows and 16 cells per
     * row, skipping null rows. The final a, b and state are packed into one long.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38115929;
        int b = reverseBytes ^ 0x2459a59;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // m - 1 - j reads a row of length 20 as indices 15 down to 0, so indices 16 to
                    // 19 are never read.
                    int c = matrix[i][m - 1 - j];
                    int t = a ^ b;
                    int shift = t & 0x1f;
                    // a >> shift is arithmetic, so a negative a keeps its sign bits before (b + t)
                    // * 265 is XORed in.
                    a = a >> shift ^ (b + t) * 265;
                    for (int k = 0; k < 1; k++) {
                        a ^= seed;
                        b = a + b - Integer.rotateLeft(b, shift);
                    }
                    state = t ^ (Integer.bitCount(seed) ^ t);
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 18) ^ state ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to one output int while a, b and state carry over. outputs[i]
     * therefore depends on seed and on values[0] through values[i], but not on later elements.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 38115885;
        int b = reverse ^ 0x2459a2d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] outputs = new int[n];
        for (int i = 0; i < n; i++) {
            int c = values[i];
            // The element enters through state - c inside the XOR, and a then loses (b << 1) -
            // seed * b.
            a = (a ^ (state + state ^ state - c)) - ((b << 1) - seed * b);
            int t = b + state * c - (state ^ a);
            // state becomes a + a, so its lowest bit is 0 after every step.
            state = a + a;
            b = t ^ (c + a) * 483;
            // Parsed as (rotateLeft(a, 21) - b) ^ state.
            outputs[i] = Integer.rotateLeft(a, 21) - b ^ state;
        }
        return outputs;
    }

    /**
     * Turns up to 64 characters into the same number of characters, each from 32 to 95, taken from
     * the six low bits of a mixed word. Null or empty input returns "".
     */
    public String mixChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38116250;
        int b = bitCount ^ 0x2459b9a;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = a ^ Integer.rotateRight(state, seed & 0x1f);
            int shift = c & 0x1f;
            int u = state + (Integer.rotateLeft(b, shift) ^ (Integer.reverseBytes(seed) ^ state));
            int selfOr = t | t;
            int v = t - (selfOr ^ t & 0x42 ^ (t & 0x347 ^ selfOr));
            state = u + v * v;
            // Parsed as ((seed + v) * 611) & 3. Case 0 replaces state with v shifted by b's low
            // five bits, case 1 updates b from v, and cases 2 and 3 change v or state.
            int branch = (seed + v) * 611 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch == 3) {
                            state += Integer.reverse(c) ^ v ^ (seed ^ b);
                        } else {
                            delta = (v + state) * 93;
                            v -= delta;
                        }
                    } else {
                        v *= state;
                        delta = Integer.lowestOneBit(state) ^ b;
                        v -= delta;
                    }
                } else {
                    b ^= b * v + Integer.rotateLeft(v, shift);
                }
            } else {
                state = v << (b & 0x1f);
            }
            int current = seed;
            // c is a char from 0 to 65535, so any negative shifted state takes the else path; with
            // seed & 0x1f equal to 0, state itself is compared.
            if (state << (current & 0x1f) >= c) {
                b -= state - current;
                a = v + (Integer.bitCount(c) ^ state);
            } else {
                a = v - ((Integer.lowestOneBit(state) ^ b) + (c ^ b));
            }
            // (x & 0x3f) + 32 maps 0 to a space and 63 to '_'. For example, 33 gives 65, which is
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(a, 23) - b ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds each of up to 32 longs into 32 bits and mixes it into a and b. A three-pass loop then
     * updates b or state, and the end packs a, b and state into one long.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 38115905;
        int b = reverse ^ 0x2459a41;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[i];
            // XORs the two halves of the long. For example, 0x0000000100000002L folds to 3, and
            // any long whose halves are equal folds to 0.
            int word = (int) (val ^ val >>> 32);
            int t = a - (a + b - (a + word));
            int u = b + (t - word);
            a = t + u;
            b = u - (Integer.reverse(a) ^ a);
            for (int k = 0; k < 3; k++) {
                // a does not change inside this loop, so all three passes take the same branch.
                // The first branch updates b from the word's low five bits; the other rebuilds
                // state using k.
                if (Integer.rotateRight(a, a & 0x1f) > a) {
                    int shift = word & 0x1f;
                    b += Integer.rotateRight(b, shift) ^ a << shift;
                } else {
                    state = (state + k) * 15 ^ (b + k) * 609;
                }
            }
        }
        // The high 32 bits are rotateLeft(a, 9) ^ state ^ b and the low 32 are a read as unsigned.
        return (long) (Integer.rotateLeft(a, 9) ^ state ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Derives two positive longs from the arguments and a seed mix, runs Euclid's algorithm on
     * them, and XORs their greatest common divisor with a mixed int. The int is sign-extended when
     * XORed with the long.
     */
    public long gcdHash(int arg1, int arg2) {
        int a = arg1 ^ arg2 ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 38115879;
        int t = reverseBytes ^ 0x2459a27;
        int u = t + ((t | 0x2459a27) ^ t & 0x3af ^ (38115879 + arg1) * 79);
        int rounds = 4;
        int current;
        // rounds counts 4, 3, 2, 1, so the body runs four times, each time folding u and seed into
        // a.
        do {
            int v = a - (u ^ a);
            current = seed;
            a = v - ((u | current) ^ u & 0xd0);
        } while (--rounds > 0);
        // & binds before ^, so the test is ((a | arg1) ^ (a & 0x2fc)) == arg1; on the first branch
        // current still holds seed from the last pass.
        if (((a | arg1) ^ a & 0x2fc) == arg1) {
            a = a - current ^ Integer.rotateLeft(u, 7);
        } else {
            b = 38115879 - Integer.rotateLeft(38115879, u & 0x1f);
        }
        int w = (b + b) * 451 ^ b;
        int offset = a - seed;
        // Both operands are at least 1. The long cast makes Math.abs of Integer.MIN_VALUE equal
        // 2147483648 instead of a negative int, and the added low byte plus 1 keeps the sum above
        // zero, so the modulo below never divides by zero.
        long x = Math.abs((long) arg1) + (a & 0xff) + 1L;
        long y = Math.abs((long) arg2) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            // For x = 12 and y = 18 the pairs move to (18, 12), then (12, 6), then (6, 0), and 6
            // is returned XORed with a ^ rotateLeft(w, 25) ^ offset.
            if (x == 0L) {
                return previous ^ (a ^ Integer.rotateLeft(w, 25) ^ offset);
            }
            y = previous % x;
        }
    }

    /**
     * Reads up to 64 characters from the last one toward the first and cuts a chunk when the low
     * three bits of rotateLeft(a, 18) ^ state ^ b are all zero. Joined, the chunks spell the first
     * n characters in reverse, and none is empty.
     */
    public List<String> splitByMask(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38116083;
        int b = reverseBytes ^ 0x2459af3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> outputs = new ArrayList<>();
        StringBuilder pending = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = a - (state + a);
            for (int k = 0; k < 4; k++) {
                // Each of the four passes rebuilds state from itself, t and the character c, then
                // XORs in b - v, so c reaches state before the case is chosen.
                int v = state - (t - state ^ state - c);
                state = v ^ b - v;
            }
            int u = ((state | c) ^ state & 0x219) - Integer.rotateRight(state, t & 0x1f);
            // Case 0 rewrites t, case 1 adds to b, case 2 rebuilds t from b, and case 3 leaves the
            // registers as they are before a and state are rebuilt.
            int branch = (u ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            u = (b + t) * 657;
                        } else {
                            u ^= b - b;
                        }
                    } else {
                        t = b - t - Integer.rotateLeft(b, b & 0x1f);
                    }
                } else {
                    b += (u + u) * 597;
                }
            } else {
                t -= seed * t + (u - t);
            }
            a = t + (b + b) * 153;
            // state is rebuilt from b shifted unsigned by u's low five bits, minus seed + u, and
            // then XORed with u.
            state = (b >>> (u & 0x1f)) - (seed + u) ^ u;
            pending.append(c);
            if (((Integer.rotateLeft(a, 18) ^ state ^ b) & 7) == 0) {
                outputs.add(pending.toString());
                pending = new StringBuilder();
            }
        }
        if (pending.length() > 0) outputs.add(pending.toString());
        return outputs;
    }

    /**
     * Walks up to 32 values from the last toward the first and files each one, XORed with b, under
     * key 0, 1 or 2. TreeMap hands keys back in ascending order whatever order they first appear
     * in.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38115447;
        int b = bitCount ^ 0x2459877;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int c = values[n - 1 - i];
            int t = b - (Integer.highestOneBit(state) ^ state);
            state ^= t ^ t;
            b = t + t;
            for (int j = 0; j < 3; j++) {
                // Three passes shift b by a's and by state's low five bits and add both into a.
                a = (a ^ b << (a & 0x1f)) + (b << (state & 0x1f));
            }
            int current = seed;
            a ^= (b + current) * 859 - (current + a) * 509;
            int k = 4;
            // k counts 4, 3, 2, 1, so the body runs four times with rotation distances 4 down to
            // 1.
            do {
                if (Integer.rotateRight(a, k & 0x1f) > 1) {
                    state ^= (a | c) ^ a & 0x6b;
                } else {
                    a += state * a ^ ((seed | a) ^ a & 0x314);
                }
            } while (--k > 0);
            // For a mixed value of -1, clearing the sign bit gives 2147483647, and 2147483647 % 3
            // = 1.
            int key = ((Integer.rotateLeft(a, 8) ^ state ^ b) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(c ^ b));
        }
        return buckets;
    }

    /**
     * Counts up to 32 trimmed strings under hex-suffixed keys in first-insertion order. The
     * string's hashCode, multiplied by the running b, drives both state and the suffix.
     */
    public Map<String, Integer> countStringsSeeded(String[] strings) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int b = 38115864;
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // b is shared across strings and changes three times per string, so the same string
            // can produce a different key at another position.
            int key = (s == null ? 0 : s.hashCode()) * b;
            for (int k = 0; k < 3; k++) {
                state += (key | key) ^ key & 0x100;
                // b ^= b + b sets b to b ^ 2b; once b reaches 0 it stays 0.
                b ^= b + b;
            }
            state += Integer.reverseBytes(seed) ^ b;
            String raw = strings[i];
            String mapKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(b, 6) + key) & 0x1f);
            Integer prev = result.get(mapKey);
            int outcome = 1;
            if (prev != null) outcome = 1 + prev.intValue();
            result.put(mapKey, outcome);
        }
        return result;
    }

    /**
     * Maps each of up to 64 characters, read front to back, to one output character from 32 to 95.
     * Null or empty input returns "".
     */
    public String mixString(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38115332;
        int b = reverseBytes ^ 0x2459804;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The char is widened to int before it is multiplied by b, so the product wraps as an
            // int.
            int t = state - input.charAt(i) * b;
            a += a ^ b;
            for (int k = 0; k < 1; k++) {
                // The loop runs once. t - b < 26 is a signed test after wraparound that chooses
                // between adding an unsigned shift of t to itself and subtracting (b - b) ^ (a -
                // b).
                if (t - b < 26) {
                    t += t >>> (t & 0x1f);
                } else {
                    t -= b - b ^ a - b;
                }
            }
            state = t - ((b << (seed & 0x1f)) + b * t);
            // Parsed as ((rotateLeft(a, 17) + b) ^ state) & 0x3f, plus 32, cast to char.
            sb.append((char) (((Integer.rotateLeft(a, 17) + b ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks at most 16 rows and 16 cells per row in row-major order, skipping null rows. Each cell
     * goes through b into state. a is rebuilt from seed and b on every cell, so the packed a
     * reflects b at the last cell.
     */
    public long hashMatrixSum(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38116253;
        int b = reverseBytes ^ 0x2459b9d;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // & binds before ^, so the cell enters as (cell | b) ^ (b & 0x183), XORed into
                    // state.
                    int t = state ^ ((matrix[i][j] | b) ^ b & 0x183);
                    state = t - (seed ^ t ^ (Integer.lowestOneBit(b) ^ t));
                    a = (seed | b) ^ b & 0x3c8;
                    Integer.rotateRight(a, state & 0x1f);
                    Integer.highestOneBit(a);
                    for (int k = 0; k < 3; k++) {
                        // Three passes each subtract a ^ (a & 5) from b, which moves b by three
                        // times that amount.
                        b -= (a | a) ^ a & 5;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 18) + b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Passes x through a new IntScrambler's scrambleInt and mixes the result with seed. A fresh
     * scrambler is created on every call.
     */
    public int mixInt(int x) {
        IntScrambler sc = new IntScrambler();
        int v = sc.scrambleInt(x);
        int a = seed ^ v;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 38116084;
        int t = reverseBytes ^ 0x2459af4;
        int u = t + (Integer.bitCount(v) ^ t);
        int mix = (v + u) * 603 + (u + seed) ^ a;
        // scale is fixed before the loop: (38116084 + mix) * 501 with int wraparound.
        int scale = (38116084 + mix) * 501 + (mix - mix);
        for (int k = 0; k < 3; k++) {
            int current = seed;
            b = ((current | mix) ^ mix & 0xc3) + (current + mix) * 521;
            // Each pass adds b * scale minus an unsigned shift of scale by its own low five bits,
            // so mix grows from its previous value every time.
            mix += b * scale - (scale >>> (scale & 0x1f));
        }
        int left = b - (scale - b);
        // Parsed as mix ^ ((left ^ mix) + (scale + mix) * 983) ^ (rotateLeft(left, 14) + scale).
        return mix ^ (left ^ mix) + (scale + mix) * 983 ^ Integer.rotateLeft(left, 14) + scale;
    }

    /**
     * Walks up to 32 values from the last toward the first and files each, XORed with b, under
     * keys 0 to 11. The TreeMap returns the keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucketTree(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38115542;
        int b = bitCount ^ 0x24598d6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int c = values[n - 1 - i];
            int shift = b & 0x1f;
            int t = state - (a * c + Integer.rotateRight(a, shift));
            a ^= Integer.highestOneBit(seed) ^ t;
            state = t - (Integer.bitCount(c) ^ a ^ (Integer.bitCount(t) ^ b));
            // Case 0 leaves the registers unchanged, case 1 subtracts a rotation of state from b,
            // case 2 subtracts from state, and case 3 subtracts a shift of b from b.
            int branch = (Integer.reverseBytes(a) ^ state) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state -= (a + c) * 499 + (a >> shift);
                    } else {
                        delta = b >> (c & 0x1f);
                        b -= delta;
                    }
                } else {
                    delta = Integer.rotateLeft(state, shift);
                    b -= delta;
                }
            } else {
                a -= state - state;
            }
            b ^= state - seed + b * state;
            // For a mixed value of -1, clearing the sign bit gives 2147483647, and 2147483647 % 12
            // = 7.
            int key = ((Integer.rotateLeft(a, 30) ^ state ^ b) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(c ^ b));
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|b| + 1), where k is from 0 to 127 and the
     * divisor is at least 1. The result is never more than 128 times the input's magnitude, zero
     * keeps its sign, and NaN and infinities pass through as NaN and infinities.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38115985;
        int b = bitCount ^ 0x2459a91;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] outputs = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. 1.0 and 2.0 both
            // have zero low words, so they give the same raw value.
            int raw = (int) Double.doubleToLongBits(values[i]);
            b ^= state;
            state += b - raw;
            a = a - Integer.rotateRight(state, raw & 0x1f) ^ ((seed | b) ^ b & 0x199 ^ (b ^ b));
            // Each of the three passes sets b to seed + a, with a unchanged inside the loop.
            for (int k = 0; k < 3; k++) {
                b = seed + a;
            }
            // Multiplication runs before division, left to right. Casting b to double before
            // Math.abs keeps Integer.MIN_VALUE at 2147483648.0 instead of overflowing.
            outputs[i] = values[i] * (((Integer.rotateLeft(a, 9) + b ^ state) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return outputs;
    }

    /**
     * Mixes one int with seed through one signed branch and four rounds and returns a 32-bit
     * value.
     */
    public int mixScalar(int x) {
        int a = x ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 38115664;
        int t = reverseBytes ^ 0x2459950;
        // A signed comparison. The first branch replaces b with a value from seed alone; the
        // second subtracts from a a rotation of t and seed + t.
        if ((0x2459950 ^ a) < t) {
            b = (38115664 + seed) * 319 ^ 0x140;
        } else {
            a -= Integer.rotateLeft(t, t & 0x1f) ^ seed + t;
        }
        int u = b - (a << (b & 0x1f));
        for (int k = 0; k < 4; k++) {
            // u is recomputed from a and seed on every pass, so only the last pass's u reaches the
            // result.
            u = (a << (a & 0x1f)) - (seed + a);
            a ^= (t + u) * 139 - (a ^ u);
        }
        int v = (a ^ Integer.lowestOneBit(u)) + (u >>> (t & 0x1f));
        // Parsed as v ^ rotateLeft((reverse(t) ^ v) + (v + t), 5) ^ t.
        return v ^ Integer.rotateLeft((Integer.reverse(t) ^ v) + (v + t), 5) ^ t;
    }

    /**
     * Emits one long per element (at most 32). running is reduced by each packed step word, so
     * outputs[i] is minus the wrapping sum of the words for elements 0 to i.
     */
    public long[] runningHashesSeeded(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38115456;
        int b = bitCount ^ 0x2459880;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] outputs = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int c = values[i];
            a -= state ^ Integer.highestOneBit(state);
            int t = b + b;
            state = (t + a) * 243 ^ t - t;
            // k counts 4 down to 1, so the body runs four times, and each pass also adds a - seed
            // to a.
            int k = 4;
            do {
                state += (seed ^ state) - (Integer.reverse(state) ^ a);
                a += a - seed;
            } while (--k > 0);
            b ^= Integer.rotateLeft(state, c & 0x1f) + (b ^ a);
            int k2 = 1;
            // k2 starts at 1 and is decremented in the test, so the body runs once with k2 already
            // 0 inside it.
            for (; k2-- > 0; ) {
                state -= Integer.highestOneBit(c) ^ b;
                a ^= state << (state & 0x1f) ^ (state + k2) * 825;
            }
            running -= (long) (Integer.rotateLeft(a, 16) ^ state ^ b) << 32 ^ a & 0xffffffffL;
            outputs[i] = running;
        }
        return outputs;
    }

    /**
     * Counts up to 32 trimmed strings under hex-suffixed keys in first-insertion order. State, a
     * and b carry over from entry to entry, and null entries use hash 0 and an empty prefix.
     */
    public Map<String, Integer> countStringsAlt(String[] strings) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 38116213;
        int b = reverse ^ 0x2459b75;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int key = s == null ? 0 : s.hashCode();
            int t = state ^ ((b | a) ^ b & 0x327 ^ seed + b);
            int shift = key & 0x1f;
            Integer.rotateLeft(b, shift);
            for (int k = 0; k < 2; k++) {
                // Both passes add to a its own rotation by the same distance, t & 0x1f.
                a += Integer.rotateLeft(a, t & 0x1f);
            }
            int current = seed;
            state = t - key + (a >>> (current & 0x1f));
            b = b * a * current ^ Integer.rotateLeft(a, shift) - (Integer.reverseBytes(seed) ^ a);
            // Parsed as (b + key) & 3. Case 1 rebuilds a from a, b and the hash, case 2 sets b to
            // 6a, case 3 XORs a mix of the hash into b, and case 0 leaves both as they are.
            int branch = b + key & 3;
            int outcome = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        b ^= (key + a) * 935 ^ (seed ^ state);
                    } else {
                        b = (a + a) * 3;
                    }
                } else {
                    a = (a + b) * 499 - (a + key);
                }
            } else {
                a ^= b - b;
            }
            String raw = strings[i];
            String mapKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 13) - b ^ state) & 0x1f);
            Integer prev = result.get(mapKey);
            if (prev != null) outcome = 1 + prev.intValue();
            result.put(mapKey, outcome);
        }
        return result;
    }

    /**
     * Folds each of up to 32 longs into 32 bits, mixes it into a and state, and packs the final a,
     * b and state into one long.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38115492;
        int b = bitCount ^ 0x24598a4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[i];
            int word = (int) (val ^ val >>> 32);
            int[] parts = new int[4];
            int zero = b - b;
            parts[0] = zero - zero;
            parts[1] = Integer.rotateLeft(b, zero & 0x1f);
            parts[2] = state * zero;
            parts[3] = zero ^ Integer.highestOneBit(state);
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
            }
            // Subtraction binds first, giving 0 ^ (state ^ word), which equals state ^ word.
            int t = state - state ^ (state ^ word);
            a = word + b + (t & 0x9a ^ (t | state));
            state -= ((seed | a) ^ a & 0x346) - state * a;
        }
        return (long) (Integer.rotateLeft(a, 20) - b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Folds each of up to 32 longs and mixes it through state, a and b, then packs the final
     * registers into one long.
     */
    public long hashLongArrayAlt(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38115567;
        int b = bitCount ^ 0x24598ef;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[i];
            // state is overwritten from the folded long and b, so earlier elements reach it only
            // through b and a.
            state = (int) (val ^ val >>> 32) ^ b;
            int t = b + ((a | b) ^ a & 0x1db);
            int u = a - (t + a - t * state);
            int rotated = Integer.rotateLeft(u, seed & 0x1f);
            a = u + (seed + rotated - (rotated + state) * 351);
            b = (state ^ a) - (a >> 1);
        }
        return (long) (Integer.rotateLeft(a, 14) - b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Reads each row from its last kept cell back to the first, at most 16 rows and 16 cells per
     * row, skipping null rows, and packs a, b and state at the end.
     */
    public long hashMatrixTail(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38116087;
        int b = bitCount ^ 0x2459af7;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int c = matrix[i][m - 1 - j];
                    int t = (state + c) * 319;
                    // b ^ (b ^ c) ^ (c ^ a) cancels to a, so b takes the current value of a here.
                    b = b ^ (b ^ c) ^ (c ^ a);
                    for (int k = 0; k < 2; k++) {
                        a -= Integer.rotateRight(t, a & 0x1f);
                        // b is shifted unsigned by a's low five bits on each of the two passes,
                        // after a has been reduced by a rotation of t.
                        t += (t + a) * 555 + (b >>> (a & 0x1f));
                    }
                    state = t - (a - t) - (Integer.reverse(b) ^ a);
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 11) - b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Emits one long per element (at most 32). outputs[i] is the wrapping long sum of the packed
     * step words for elements 0 to i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 38115976;
        int b = reverse ^ 0x2459a88;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] outputs = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int c = values[i];
            // a + a wraps before the comparison. The first branch rebuilds state from a and the
            // element, and the second subtracts a rotation of state from a.
            if (a + a <= c) {
                int masked = (a | c) ^ a & 0x3c9;
                state = masked - ((seed + a) * 637 - (masked - a));
            } else {
                a -= Integer.rotateLeft(state, a & 0x1f);
            }
            int current = seed;
            int t = state * current + (a >> (c & 0x1f));
            int u = a + (Integer.rotateLeft(a, current & 0x1f) ^ b - t);
            state = t - (c ^ b ^ (seed + b) * 523);
            a = u ^ b * u;
            int k = 3;
            // k counts 3 down to 1, so b and state are updated twice. Each pass adds to state an
            // arithmetic shift of itself by its own low five bits.
            do {
                b = (state + a) * 145;
                state += state >> (state & 0x1f);
            } while (--k > 0);
            running += (long) (Integer.rotateLeft(a, 8) ^ state ^ b) << 32 ^ a & 0xffffffffL;
            outputs[i] = running;
        }
        return outputs;
    }

    /**
     * Reads up to 64 characters front to back and cuts a chunk when bit 1 of (rotateLeft(a, 14) +
     * b) ^ state is clear. Joined, the chunks give the first n characters in order, and none is
     * empty.
     */
    public List<String> splitOnParity(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38115777;
        int b = reverseBytes ^ 0x24599c1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = b ^ (b ^ b ^ ((state | a) ^ state & 0x168));
            state -= a >> (seed & 0x1f);
            int shift = a & 0x1f;
            // The unsigned shift keeps the left side non-negative, so the test is an unsigned
            // threshold of 18 on t shifted by a's low five bits.
            if (t >>> shift >= 18) {
                b = t + (state << (c & 0x1f) ^ state * a);
                state += a + c + (a + a) * 253;
            } else {
                b = (t & 0x23f ^ (t | t)) + Integer.rotateRight(t, shift);
            }
            a ^= b + a;
            int zero = state ^ state;
            int branch = zero & 3;
            if (branch != 0) {
                if (branch != 1) {
                    a += zero;
                } else {
                    b += state - state;
                }
            } else {
                b -= Integer.bitCount(seed) ^ a ^ state >> (b & 0x1f);
            }
            sb.append(c);
            // & 2 tests only bit 1, so bit 0 of the mixed word has no effect on where chunks end.
            if (((Integer.rotateLeft(a, 14) + b ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|b| + 1) with k from 0 to 127. The registers
     * take in only the low 32 bits of each double's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38115856;
        int b = reverseBytes ^ 0x2459a10;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] outputs = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 1; k++) {
                if ((state ^ state) <= a) {
                    state -= seed * a - ((state | b) ^ state & 0x350);
                } else {
                    b -= (a + a) * 743;
                }
            }
            int t = b + (a ^ Integer.reverseBytes(a));
            // a is rebuilt from state and the raw low word, so the element enters a directly here
            // and state on the next step.
            a = state - raw;
            state -= (raw | a) ^ a & 0x12e ^ Integer.rotateRight(t, raw & 0x1f);
            b = t ^ seed + a;
            // Multiplication runs before division; Math.abs on the double form of b keeps the
            // divisor at least 1.
            outputs[i] = values[i] * (((Integer.rotateLeft(a, 6) + b ^ state) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return outputs;
    }

    /**
     * Reads up to 32 longs from the last toward the first. The folded long is used as a rotation
     * distance for b, so only its low five bits take effect.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 38116220;
        int b = reverse ^ 0x2459b7c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[n - 1 - i];
            // state ^ state is 0, so t is state squared with int wraparound.
            int t = state * state + (state ^ state);
            a += t + state ^ seed * state;
            int u = t + (Integer.bitCount(a) ^ state);
            int v = (u + (Integer.reverseBytes(seed) ^ u) + a) * 839;
            b = Integer.rotateLeft(state, (int) (val ^ val >>> 32) & 0x1f) ^ v;
        }
        return (long) (Integer.rotateLeft(a, 29) ^ state ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Walks up to 32 values from the last toward the first and files each, XORed with b, under
     * keys 0 to 5 in first-produced order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38116070;
        int b = reverseBytes ^ 0x2459ae6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int c = values[n - 1 - i];
            int t = state ^ (state + state) * 855;
            int u = (a ^ a - t) + (Integer.lowestOneBit(t) ^ b);
            b ^= (Integer.reverse(seed) ^ b) - (t - u);
            int v = t - (b * c + b * t);
            // The arithmetic shift means a negative v yields a negative a, and -1 when the
            // distance is 31.
            a = v >> (b & 0x1f);
            // Parsed as (v + a) & 3. Case 0 subtracts from b a mix of v and the element, case 1
            // adjusts a by shifts of v and b, case 2 adds to b, and case 3 rebuilds v.
            int branch = v + a & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        v = (seed + a) * 623 - v * a;
                    } else {
                        b += b - v ^ (Integer.highestOneBit(b) ^ a);
                    }
                } else {
                    int shift = v & 0x1f;
                    a -= (v << shift) - Integer.rotateRight(b, shift);
                }
            } else {
                b -= v * c ^ ((b | c) ^ b & 0x11d);
            }
            state = v + ((v >> (seed & 0x1f)) - ((b | a) ^ b & 0x364));
            // For a mixed value of -1, clearing the sign bit gives 2147483647, and 2147483647 % 6
            // = 1.
            int key = ((Integer.rotateLeft(a, 17) + b ^ state) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(c ^ b));
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|b| + 1) with k from 0 to 127, using the low
     * 32 bits of each double's pattern as input to the mix.
     */
    public double[] scaleDoublesReversed(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 38116116;
        int b = reverse ^ 0x2459b14;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] outputs = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int t = (state + b) * 509 + ((seed | a) ^ a & 0x20c);
            state = t + (t - a ^ Integer.rotateRight(t, a & 0x1f));
            int u = a - (Integer.lowestOneBit(state) ^ a);
            // u ^ u is 0, so the first branch runs exactly when the double's low word, read as a
            // signed int, is positive; 1.0 has a low word of 0 and takes the else path.
            if ((u ^ u) < raw) {
                a = u + (Integer.rotateRight(b, state & 0x1f) + (b >>> (raw & 0x1f)));
                state = state - state ^ (seed ^ state);
            } else {
                a = u - ((seed ^ b) - ((u | b) ^ u & 0x1ca));
            }
            for (int k = 0; k < 2; k++) {
                // The product b * a wraps. While it differs from a, a loses an unsigned shift of
                // itself by the low five bits of seed.
                if (b * a != a) {
                    a -= (a >>> (seed & 0x1f)) + (a ^ a);
                } else {
                    b -= (a | b) ^ a & 0x257;
                }
            }
            outputs[i] = values[i] * (((Integer.rotateLeft(a, 14) + b ^ state) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return outputs;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|b| + 1) with k from 0 to 127; b is rebuilt
     * from a shift of a on every element.
     */
    public double[] scaleDoublesShifted(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 38115485;
        int b = reverse ^ 0x245989d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] outputs = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            // + binds before &, so the shift distance is the low five bits of b + ((a + state) *
            // 291 - (state ^ raw)).
            b = a >> (b + ((a + state) * 291 - (state ^ raw)) & 0x1f);
            int t = state - Integer.rotateRight(b, a & 0x1f);
            if (t + t >= a) {
                // t is shifted unsigned by the low five bits of the double's low word before it
                // feeds b.
                t >>>= raw & 0x1f;
                b = b + t - a * raw;
            } else {
                a += a + b;
            }
            a ^= b >> (t & 0x1f);
            int k = 1;
            // k starts at 1 and is decremented in the test, so the body runs once with k equal to
            // 0 and a compared unrotated with b.
            for (; k-- > 0; ) {
                if (Integer.rotateLeft(a, k & 0x1f) < b) {
                    t ^= Integer.lowestOneBit(raw) ^ b;
                } else {
                    a = Integer.highestOneBit(a) ^ t;
                }
            }
            state = t - (b - seed);
            outputs[i] = values[i] * (((Integer.rotateLeft(a, 2) ^ state ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return outputs;
    }

    /**
     * Mixes one int with seed, with no loop, and returns the combination of rotateLeft(v, 11), 2u
     * and w.
     */
    public int mixIntPair(int x) {
        int a = seed ^ x;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 38115996;
        int t = reverseBytes ^ 0x2459a9c;
        int current = seed;
        int u = a + (0x2459a9c ^ x ^ t + current);
        // A signed comparison, so every x whose XOR with t is negative takes this branch, along
        // with values from 0 to 17.
        if ((x ^ t) < 18) {
            b = (t + t) * 175;
            // u ^= u ^ ... drops u's old value: u becomes seed ^ ((t & 0x2f6) ^ (t | b)).
            u ^= u ^ current ^ (t & 0x2f6 ^ (t | b));
        }
        // b ^ u ^ b cancels to u.
        int v = b ^ u ^ b;
        int doubled = u + u;
        int w = u + (Integer.reverseBytes(current) ^ v);
        return Integer.rotateLeft(v, 11) - doubled ^ w;
    }

    /**
     * Hashes up to 64 characters front to back with arg and seed. a starts as arg ^ seed and t as
     * the bit-reversed a, and the result is (rotateLeft(b, 10) - t) ^ a.
     */
    public int hashStringWithSeed(String input, int arg) {
        int a = arg ^ seed;
        int reverse = Integer.reverse(a);
        int b = 38115559;
        int t = reverse ^ 0x24598e7;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int u = Integer.highestOneBit(t) ^ b;
            int current = seed;
            b -= u + (b ^ current);
            a = a ^ b ^ t * t;
            Integer.reverse(current);
            Integer.lowestOneBit(c);
            for (int k = 0; k < 3; k++) {
                // Each pass rotates a by the low five bits of the previous t, so the three passes
                // chain through t.
                t = Integer.rotateLeft(a, t & 0x1f);
            }
            t -= Integer.highestOneBit(a) ^ b;
        }
        return Integer.rotateLeft(b, 10) - t ^ a;
    }

    /**
     * Spreads up to 64 characters over 16 buckets, each character adding a weight of 1 to 4 from
     * the new state's low two bits. Null or empty input gives sixteen zeros.
     */
    public int[] histogram16(String input) {
        int state = Integer.bitCount(seed) ^ 0x245998f;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = (state | c) ^ state & 0x14d;
            int u;
            // A signed test. It holds for t = 0 and for any t whose shifted value is not above t,
            // and that path rebuilds t from seed and state.
            if (t << 15 <= t) {
                t = seed + state;
                u = state * c;
            } else {
                u = state * t ^ t + c;
            }
            int v = t - u;
            int w = Integer.rotateLeft(state, 15) - (v ^ Integer.lowestOneBit(state));
            int z = (state >>> (c & 0x1f)) + (state - seed);
            state = z - (Integer.rotateRight(z, w & 0x1f) ^ (w ^ z));
            // For a mixed value of -1, clearing the sign bit gives 2147483647, and 2147483647 % 16
            // = 15.
            buckets[((Integer.rotateLeft(38115727, 10) ^ w ^ state) & 0x7fffffff) % 16] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 trimmed strings under hex-suffixed keys in first-insertion order; state, a
     * and b carry over between entries.
     */
    public Map<String, Integer> countStringsMixed(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 38116233;
        int b = reverseBytes ^ 0x2459b89;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int key = s == null ? 0 : s.hashCode();
            a = a ^ b ^ ((state | state) ^ state & 0x3d4);
            state += (seed + state) * 289;
            b -= Integer.rotateLeft(a, key & 0x1f);
            // b * key wraps. A null entry has key 0, so the product is 0 and the first branch
            // runs.
            if (b * key <= 2) {
                state = state ^ a ^ b << (seed & 0x1f);
                b += state * a;
            } else {
                a += Integer.rotateLeft(a, seed & 0x1f);
            }
            // Parsed as ((key + state) * 781) & 3. Case 0 adds to b, case 1 subtracts from a, case
            // 2 rebuilds state from b and seed, and case 3 adjusts b with a shift by seed.
            int branch = (key + state) * 781 & 3;
            int outcome = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        int current = seed;
                        state = (current | b) ^ b & 0x38 ^ b << (current & 0x1f);
                    } else if (branch == 3) {
                        int current = seed;
                        b += (b >> (current & 0x1f)) - (current ^ b);
                    } else {
                        delta = (b + a) * 79 + (b - b);
                        a -= delta;
                    }
                } else {
                    delta = state - b - (seed + b);
                    a -= delta;
                }
            } else {
                b += (a | b) ^ a & 0x67 ^ a + state;
            }
            String raw = strings[i];
            String mapKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 30) + b ^ state) & 0x1f);
            Integer prev = result.get(mapKey);
            if (prev != null) outcome = 1 + prev.intValue();
            result.put(mapKey, outcome);
        }
        return result;
    }

    /**
     * Reads up to 64 characters front to back and cuts when the low two bits of (rotateLeft(a, 20)
     * - b) ^ state are zero. Joined, the chunks spell the first n characters in order, and none is
     * empty.
     */
    public List<String> splitOnThreshold(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 38115718;
        int b = reverse ^ 0x2459986;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Both passes run the same signed test, which compares reverse(a) ^ state with b;
                // the first branch changes b and the second resets a from b.
                if ((Integer.reverse(a) ^ state) <= b) {
                    b += (Integer.bitCount(state) ^ b) - (b - state);
                } else {
                    a = (b + b) * 335;
                }
            }
            b -= (b + b) * 309;
            int t = state * c;
            a = t ^ t - t;
            state += state - state;
            // Parsed as (a >>> (a & 0x1f)) & 3; the cases touch state or b, or rebuild a.
            int branch = a >>> (a & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.rotateRight(state, seed & 0x1f) ^ state >> (b & 0x1f);
                        } else {
                            a = ((seed | b) ^ b & 0x2b0) + (Integer.lowestOneBit(state) ^ b);
                        }
                    } else {
                        b ^= (a | state) ^ a & 0x4c;
                    }
                } else {
                    b += state - seed;
                }
            } else {
                state = a ^ a;
            }
            sb.append(c);
            if (((Integer.rotateLeft(a, 20) - b ^ state) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Maps up to 64 characters front to back to output characters from 32 to 95. Null or empty
     * input returns "".
     */
    public String mixCharsSeeded(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38115373;
        int b = bitCount ^ 0x245982d;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = b ^ (seed + a) * 377 - Integer.rotateRight(a, state & 0x1f);
            int u = Integer.reverse(seed) ^ t;
            int v = u - (t - u ^ Integer.rotateLeft(t, seed & 0x1f));
            for (int k = 0; k < 2; k++) {
                // A signed test of t shifted by seed's low five bits against t. One branch
                // subtracts the character and state from t; the other XORs an unsigned shift of t
                // into state.
                if (t << (seed & 0x1f) <= t) {
                    t -= (v + c) * 859 + (state + state) * 733;
                } else {
                    state ^= (t >>> (t & 0x1f)) - (state - k);
                }
            }
            b = t ^ (state * t ^ state << (state & 0x1f));
            a = v ^ ((seed | b) ^ b & 0x355 ^ state + b);
            // Parsed as (rotateLeft(a, 13) ^ state ^ b) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(a, 13) ^ state ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of up to 32 ints to one int while b and state carry over, so outputs[i] depends on
     * values[0] through values[i] and seed.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] outputs = new int[n];
        int b = 38116006;
        for (int i = 0; i < n; i++) {
            int c = values[i];
            // t is fixed for the four passes below, each of which rotates state by the element's
            // low five bits into b and folds t into state.
            int t = (state + c) * 627 ^ (b ^ c);
            b += state >>> (state & 0x1f);
            for (int k = 0; k < 4; k++) {
                b += Integer.rotateLeft(state, c & 0x1f) - (state >>> (state & 0x1f));
                state ^= (t + t) * 413 - ((seed | b) ^ b & 0x310);
            }
            state ^= (b ^ state) + b * b;
            // Parsed as (rotateLeft(b, 4) - t) ^ state.
            outputs[i] = Integer.rotateLeft(b, 4) - t ^ state;
        }
        return outputs;
    }

    /**
     * Reads each row from its last kept cell back, at most 16 rows and 16 cells per row, skipping
     * null rows, and packs a, b and state into one long.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 38115881;
        int b = bitCount ^ 0x2459a29;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = matrix[i][m - 1 - j];
                    int t = b + (state - seed);
                    int u = a - state ^ (Integer.reverse(t) ^ t);
                    a = u + (seed + u) * 319;
                    for (int k = 0; k < 3; k++) {
                        // state does not change inside this loop, so a gains 6 * state and t gains
                        // three times reverseBytes(state) ^ state.
                        a += state + state;
                        t += Integer.reverseBytes(state) ^ state;
                    }
                    int w = (t + a) * 923 + ((state | v) ^ state & 0x228);
                    b = w ^ (v + state) * 129 + (a ^ w);
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 30) - b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, arg)) longs; arg 3 gives three entries and a negative arg gives an
     * empty list.
     */
    public List<Long> generateConstants(int arg) {
        int v = seed ^ arg;
        int a = Integer.reverse(v) ^ 0x24598a1;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, arg));
        for (int i = 0; i < n; i++) {
            int b = (a << (i & 0x1f)) + (v + 38115489) * 777;
            for (int k = 0; k < 4; k++) {
                // Each pass tests b against a threshold after XOR with a constant; one branch
                // subtracts a rotation from b, the other changes a.
                if ((b ^ 0x24598a1) >= 5) {
                    b -= Integer.rotateLeft(38115489, b & 0x1f) - 76230978;
                } else {
                    a -= (b ^ b) - 38115489 * b;
                }
            }
            v = (a + i) * 829 ^ 38115489 * i;
            a |= 0x24598a1;
            int[] values = {19057744, Integer.reverseBytes(38115489) ^ 0x24598a1, seed ^ 0x24598a1};
            for (int j = 0; j < 3; j++) {
                a = Integer.lowestOneBit(values[j]) ^ 0x24598a1;
            }
            // The low 32 bits come from the fixed constant alone, so every entry shares its low
            // half; the high half is (rotateLeft(38115489, 2) - a) ^ v.
            result.add(Long.valueOf((long) (Integer.rotateLeft(38115489, 2) - a ^ v) << 32 ^ 38115489 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Files up to 32 values under keys 0 to 13 in first-produced order, storing each value XORed
     * with b.
     */
    public Map<Integer, List<Integer>> groupByModulo14(int[] values) {
        int state = seed;
        int b = Integer.reverseBytes(state) ^ 0x245987a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int c = values[i];
            if (Integer.rotateLeft(state, state & 0x1f) > b) {
                Integer.rotateRight(state, c & 0x1f);
            }
            int t = state << (seed & 0x1f);
            // t is state shifted by seed's low five bits; state then loses state * t minus a
            // rotation of t, and is XORed with (t + seed) * 577.
            state = state - (state * t - Integer.rotateRight(t, 26)) ^ (t + seed) * 577;
            // b is rebuilt from the element alone, so equal elements always store the same c ^ b.
            b = (38115450 + c) * 339;
            // For a mixed value of -1, clearing the sign bit gives 2147483647, and 2147483647 % 14
            // = 1.
            int key = ((Integer.rotateLeft(38115450, 27) ^ state ^ b) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(c ^ b));
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes to bytes with arg and seed. Each output keeps the low eight bits of a
     * mixed int, and a null array gives a zero-length result.
     */
    public byte[] mixBytes(byte[] values, int arg) {
        int v = arg ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int b = 38115774;
        int a = reverseBytes ^ 0x24599be;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] outputs = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended in int arithmetic, so (byte) 0xff enters as -1.
            byte c = values[i];
            for (int k = 0; k < 4; k++) {
                // lowestOneBit(k) for k = 0, 1, 2, 3 is 0, 1, 2, 1, so the signed test compares
                // nearly the same value with a on every pass.
                if ((Integer.lowestOneBit(k) ^ v) < a) {
                    b = (b + c) * 821 + (a ^ c);
                } else {
                    int shift = k & 0x1f;
                    b -= (v >> shift) + (a << shift);
                }
            }
            b = b - ((v | a) ^ v & 0x10f) - Integer.rotateLeft(v, seed & 0x1f);
            a += v ^ b;
            // Parsed as (rotateLeft(b, 4) + a) ^ v; the byte cast keeps only the low eight bits.
            outputs[i] = (byte) (Integer.rotateLeft(b, 4) + a ^ v);
        }
        return outputs;
    }
}
