/*
 * Folds ints, longs, doubles, bytes, strings, string arrays and string maps through fixed rounds
 * of XOR, add, multiply, shift and rotate steps. Each method reduces the result to one of these: a
 * single hash, one output per input element, a matching index, a map of buckets or counts, or a
 * list of string pieces cut where the running hash says. Every method starts its working variables
 * from the public seed field mixed with its arguments. Most loops carry h, k, m or state from one
 * element to the next, so each output depends on the elements before it. Apart from the helper
 * object created in mixWithHelper, calls share only seed and need no order, but assigning seed
 * changes every later result.
 */
package app.hash138;

import app.hash32.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer-mixing routines driven by {@link #seed}.
 * Inputs are capped at 32 elements or 64 characters.
 */
public final class MixHasher2 {
    /**
     * Final and set only by the constructor; in methods that take an int argument named salt, that
     * parameter shadows this field, so salt there means the argument.
     */
    public final long salt;
    /**
     * Public and mutable: methods read it at the start of each call and often again inside their
     * loops, so assigning it between calls changes every result.
     */
    public int seed = 34503;

    /**
     * Only assigns salt; seed keeps its field initializer.
     */
    public MixHasher2() {
        salt = 849063100L;
    }

    /**
     * Cuts the first 64 characters into pieces, reading from the last character back to the first,
     * so each piece holds reversed text and joining the pieces gives that prefix reversed. For
     * "abc" the loop visits 'c', 'b', 'a'; if the cut test fires only after 'b', the result is
     * ["cb", "a"]. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063468;
        int k = bitCount ^ 0x329bae2c;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(len - 1 - i);
            // Java precedence runs through all these methods: << binds tighter than ^, so this is
            // h ^ ((state * ch) ^ (state << (h & 31))). The & 0x1f keeps shift and rotate
            // distances in 0..31, which matches how Java already reduces int shift counts.
            int t = h ^ (state * ch ^ state << (h & 0x1f));
            // The branch depends on the character and the running state, so one character can take
            // different branches at different positions.
            if (t * ch != state) {
                k -= t + state - ((t | state) ^ t & 0x193);
                t ^= Integer.reverseBytes(t) ^ t;
            } else {
                k = k ^ state ^ t * state;
            }
            int u = state - ((k | ch) ^ k & 0x2b8);
            h = t - ((k << (k & 0x1f)) + Integer.rotateRight(t, ch & 0x1f));
            // u - (u + u) * 7 equals u - 14u, which is -13u with int wraparound; for u = 2 the new
            // state is -26.
            state = u - (u + u) * 7;
            sb.append(ch);

            // The character is already appended, so a cut closes the piece after it. Only bit 0 of
            // (rotateLeft(h, 18) - k) ^ state is tested, since - binds tighter than ^.
            if (((Integer.rotateLeft(h, 18) - k ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the characters left after the last cut. A cut always follows an append, and this
        // adds only a non-empty rest, so no piece is ever empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        // Passing an array of the exact size lets toArray fill it directly instead of allocating
        // another.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks the first 32 elements, advancing a running hash with each value, and records each
     * position whose derived value equals target. Because found is overwritten on every hit, the
     * last matching index wins; -1 means no hit or null or empty data. target also starts k, so it
     * shapes the hash as well as the comparison.
     */
    public int lastMatchIndex(int[] data, int target) {
        int k = this.seed ^ target;
        int reverse = Integer.reverse(k);
        int h = 849064054;
        int m = reverse ^ 0x329bb076;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < len; ++i) {
            int value = data[i];
            // + binds tighter than ^, so the inner part is h ^ ((m >>> (k & 31)) + (m ^ value)),
            // from which reverse(k) ^ m is then subtracted.
            h = (h ^ (m >>> (k & 0x1f)) + (m ^ value)) - (Integer.reverse(k) ^ m);

            // Applies the k update twice; the second pass starts from the result of the first.
            for (int rep = 0; rep < 2; ++rep) {
                k = k - ((k ^ value) - (k >> (m & 0x1f))) ^ Integer.rotateRight(m, this.seed & 0x1f) + (m - h);
            }

            m += h * k ^ (Integer.lowestOneBit(h) ^ h);
            // Compared after m has absorbed this element, so the test sees the element's full
            // effect; (rotateLeft(h, 17) + m) ^ k by precedence.
            if ((Integer.rotateLeft(h, 17) + m ^ k) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Same search shape as lastMatchIndex with a different round: found is replaced on each match,
     * so the result is the last matching index among the first 32 elements, or -1 if none match.
     */
    public int findIndex(int[] data, int target) {
        int k = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 849063938;
        int m = reverseBytes ^ 0x329bb002;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < len; ++i) {
            int value = data[i];
            int t = h - ((this.seed ^ k) + Integer.rotateRight(k, k & 0x1f));
            int u = (k >> (k & 0x1f)) - (m - t);
            // The low two bits of reverseBytes(seed) ^ m pick one of four rounds. m changes per
            // element, so the branch can differ between positions; case 1 replaces m outright, and
            // that new m feeds the updates below.
            switch ((Integer.reverseBytes(this.seed) ^ m) & 3) {
                case 0:
                    t ^= (t << (m & 0x1f)) + (this.seed + t) * 965;
                    break;
                case 1:
                    m = Integer.rotateRight(t, m & 0x1f);
                    break;
                case 2:
                    u += (u | t) ^ u & 0x90;
                    break;
                case 3:
                    u = (u + m) * 937;
                    break;
                default:
                    u += (m + u) * 487;
                    break;
            }

            // value enters here only as a rotate distance, through value & 31, and through nothing
            // else in this step.
            m ^= Integer.rotateLeft(t, value & 0x1f) + (u + u) * 511;
            h = t ^ Integer.rotateLeft(t, u & 0x1f);
            k = u + (u - u ^ m + u);

            if ((Integer.rotateLeft(h, 17) ^ k ^ m) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Visits the first 32 values from last to first and files each under a bucket 0..9 chosen by
     * the running hash. The LinkedHashMap keeps keys in the order they were first hit during that
     * reversed walk, not in numeric order. Each list stores value ^ k with that step's k rather
     * than the raw value, so two equal inputs can store different numbers.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063669;
        int k = bitCount ^ 0x329baef5;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; ++i) {
            // Index len - 1 - i reads from the end: for [a, b, c] the order is c, b, a.
            int value = data[len - 1 - i];

            for (int rep = 0; rep < 2; ++rep) {
                state ^= (k << (h & 0x1f)) + (h - k);
                h = state - state;
            }

            int t = Integer.reverseBytes(h) ^ k ^ h << (this.seed & 0x1f);
            h = (t + k) * 151 + (k >>> (t & 0x1f));
            k ^= (k + h) * 315;

            for (int r = 0; r < 2; ++r) {
                t = (t | k) ^ k & 0x315;
                k ^= h * k ^ ((t | r) ^ t & 0x22a);
            }

            state = t ^ Integer.rotateRight(k, k & 0x1f);
            // Clearing the sign bit with & 0x7fffffff keeps the remainder in 0..9, because % on a
            // negative int yields a negative result. For example, -1 becomes 2147483647, and
            // 2147483647 % 10 is 7.
            int bucket = ((Integer.rotateLeft(h, 23) - k ^ state) & 0x7fffffff) % 10;
            // A list is created on first use of a bucket, so buckets that receive no value never
            // appear as keys.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }

            list.add(value ^ k);
        }

        return buckets;
    }

    /**
     * Emits one byte per input byte for the first 32. The salt argument and seed start k, h
     * carries from byte to byte, and each result is cut down to the low 8 bits of a 32-bit mix.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int reverse = Integer.reverse(salt ^ this.seed);
        int h = 849063355;
        int k = reverse ^ 0x329badbb;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; ++i) {
            byte value = data[i];
            int t = k - k;
            // value is a signed byte, but value & 0x1f still lies in 0..31; (byte) -1 gives 31.
            h += (k >> (value & 0x1f)) - (k - t);

            for (int r = 0; r < 4; ++r) {
                h <<= k & 0x1f;
                t -= k - r;
            }

            for (int r = 0; r < 4; ++r) {
                h = (h & 0x238 ^ (this.seed | h)) - (Integer.lowestOneBit(k) ^ k);
            }

            // The cast keeps the low 8 bits of rotateLeft(h, 25) ^ (t - (k ^ t)) ^ k; - binds
            // tighter than ^.
            out[i] = (byte) (Integer.rotateLeft(h, 25) ^ t - (k ^ t) ^ k);
        }

        return out;
    }

    /**
     * Builds one mixed int per position for the first 32 entries and returns them ordered in a new
     * array, leaving source untouched. The mixed values come from h, k and state, which the loop
     * advances once per position.
     */
    public int[] sortInts(int[] source, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063328;
        int k = bitCount ^ 0x329bada0;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] values = new int[len];

        for (int i = 0; i < len; ++i) {
            int value = source[i];
            // One line mixes h from seed, state and a rotation of k; with wraparound, (seed + h) *
            // 555 may overflow freely.
            h = h - ((this.seed + h) * 555 - h * state) + Integer.rotateRight(k, state & 0x1f);
            k += state * h ^ (k + state) * 977;

            for (int r = 0; r < 3; ++r) {
                // Each of the three passes re-tests, because the else branch changes k, and k does
                // not enter the test while h may; the first branch changes h and so can flip the
                // test.
                if ((Integer.bitCount(state) ^ h) < state) {
                    h += state - this.seed;
                } else {
                    k -= state + k + (this.seed ^ k);
                }
            }

            values[i] = Integer.rotateLeft(h, 19) ^ state ^ k;
        }

        // Selection sort: for each slot i it scans i+1..len-1 for the smallest value, or the
        // largest when descending, and swaps it into slot i. With 32 values that is at most
        // 32*31/2 = 496 comparisons. Strict comparisons keep the earliest of equal values as best.
        int i = 0;
        while (i < len) {
            int j = i + 1;
            int best = i;

            while (j < len) {
                if (descending) {
                    if (values[j] > values[best]) {
                        best = j;
                    }
                } else if (values[j] < values[best]) {
                    best = j;
                }
                ++j;
            }

            // When best equals i, these three assignments leave the array unchanged.
            int swap = values[i];
            values[i] = values[best];
            values[best] = swap;
            ++i;
        }

        return values;
    }

    /**
     * Hashes the first 64 characters in order into one int. A null or empty input skips the loop,
     * so the result then depends only on salt and seed through the starting k and m. k is rebuilt
     * from u, m and the character at each step, and m changes in the inner rounds, so both carry
     * earlier characters forward.
     */
    public int hashString(String input, int salt) {
        int k = salt ^ this.seed;
        int m = Integer.bitCount(k) ^ 0x329bad25;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);
            int t = (m + 849063205) * 415 - (k ^ Integer.reverse(m));
            int u = t - (this.seed * t + (Integer.reverseBytes(m) ^ 0x329bad25));

            // Three rounds each test whether rotating m right by its own low five bits gives a
            // value at least as large. One branch lowers u and the other lowers m, so each round's
            // path depends on m after the previous round.
            for (int r = 0; r < 3; ++r) {
                int shift = m & 0x1f;
                if (Integer.rotateRight(m, shift) >= m) {
                    u -= (m >> shift) + ((u | m) ^ u & 0x166);
                } else {
                    m -= Integer.rotateRight(849063205, 5) ^ (Integer.reverseBytes(r) ^ 0x329bad25);
                }
            }

            // & binds tighter than ^, so this is (m | u) ^ (m & 0x2ad); the character enters only
            // through (ch + m) * 659.
            k = u + (((m | u) ^ m & 0x2ad) + (ch + m) * 659);
            // Two subtractions of 849063205 * m equal one subtraction of twice that product under
            // int wraparound.
            for (int r = 0; r < 2; ++r) {
                k -= 849063205 * m;
            }
        }

        return Integer.rotateLeft(849063205, 20) + m ^ k;
    }

    /**
     * Returns one long per input for the first 32. acc is never reset, so out[i] is the XOR of the
     * packed values of positions 0..i: out[0] is the first packed value and each later entry folds
     * in one more.
     */
    public long[] toLongHashes(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 849063700;
        int k = reverseBytes ^ 0x329baf14;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; ++i) {
            int value = input[i];
            int t = h + ((h + h) * 615 - h * state);

            for (int r = 0; r < 3; ++r) {
                t ^= state - t;
                k += this.seed * k ^ Integer.rotateRight(t, k & 0x1f);
            }

            k -= Integer.rotateRight(t, k & 0x1f);
            int low = Integer.lowestOneBit(state) ^ state;
            // This local shadows the seed field but holds the same value, so the following lines
            // read as if they used this.seed.
            int seed = this.seed;
            h = low + (state >>> (seed & 0x1f));
            state -= k * h - ((seed | state) ^ state & 0x21d);

            // Packs two ints into one long: << and & bind tighter than ^, so this is ((long) hi <<
            // 32) ^ (h & 0xffffffffL). The mask stops a negative h from sign-extending over the
            // high half. For a high part of 1 and h = -1, the packed value is 0x00000001FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(h, 13) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Same piece-cutting as splitChunks but returns a List. It reads the first 64 characters from
     * last to first and cuts after a character when bits 1 and 2 of the check value are both zero.
     */
    public List<String> splitTokens(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063565;
        int k = bitCount ^ 0x329bae8d;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(len - 1 - i);
            // Parsed as (k * state) & 3; cases 0 and 1 are listed, and default handles both 2 and
            // 3.
            switch (k * state & 3) {
                case 0:
                    k = h * h;
                    break;
                case 1:
                    state -= h - state;
                    break;
                default:
                    state += (k << (this.seed & 0x1f)) + ((state | h) ^ state & 0x2cc);
                    break;
            }

            int t = k + (k + h);
            int u = h ^ (h * ch ^ t * ch);
            k = t ^ state - ch;
            int seed = this.seed;
            state = u * seed;
            h = u - (seed + k);

            sb.append(ch);
            // & 6 tests bits 1 and 2 only: a check value of 9 (binary 1001) cuts, and a value of 2
            // does not.
            if (((Integer.rotateLeft(h, 31) - k ^ state) & 6) == 0) {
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
     * Mixes one int with seed. It starts from seed ^ value, runs a fixed chain of steps plus one
     * of four branches chosen by (bitCount(u) ^ t) & 3, and folds u, w and t into the result.
     */
    public int mixInt(int value) {
        int k = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 849063835;
        int m = reverseBytes ^ 0x329baf9b;

        for (int r = 0; r < 1; ++r) {
            h = h - ((h | value) ^ h & 0x363) ^ r;
        }

        int t = m + ((h + h) * 639 ^ (h + k) * 987);
        int shift = k & 0x1f;
        int u = h + (k << shift);
        // Read as k ^ (rotateLeft(u, shift) - (k + value) * 291), since - and * bind tighter than
        // ^.
        int v = k ^ Integer.rotateLeft(u, shift) - (k + value) * 291;
        switch ((Integer.bitCount(u) ^ t) & 3) {
            case 0:
                t ^= Integer.rotateRight(v, value & 0x1f) - (this.seed ^ v);
                break;
            case 1:
                u = u - this.seed ^ (t ^ u);
                break;
            case 2: {
                int rot = v & 0x1f;
                u ^= Integer.rotateLeft(u, rot) + Integer.rotateRight(v, rot);
                break;
            }
            default:
                v ^= u + t ^ (v + u) * 425;
                break;
        }

        int w = v + (t + t ^ v + t);
        // Parsed as rotateLeft(((u - value) + w * t) ^ u, 14) ^ w ^ t.
        return Integer.rotateLeft(u - value + w * t ^ u, 14) ^ w ^ t;
    }

    /**
     * Derives two positive longs: |a| and |b|, each plus the low byte of a mixed value plus 1. It
     * runs Euclid's algorithm on them and XORs their greatest common divisor with a final int mix,
     * which is sign-extended to long.
     */
    public long euclidMix(int a, int b) {
        int k = a ^ b ^ this.seed;
        int m = Integer.reverse(k) ^ 0x345b659a;
        int t = k + (Integer.reverseBytes(m) ^ k);
        int h = 849063454;
        int u = t - 849063454;
        int v = m + (Integer.lowestOneBit(this.seed) ^ 0x329bae1e);

        for (int r = 0; r < 2; ++r) {
            v += u * 849063454 - u * u;
        }

        for (int r = 0; r < 1; ++r) {
            if ((Integer.highestOneBit(u) ^ u) <= v) {
                v += (h + a) * 725;
            } else {
                h += ((v | u) ^ v & 0xf0) - (h >>> (u & 0x1f));
            }
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: Math.abs((long)
        // -2147483648) is 2147483648. Adding a non-negative low byte and 1 makes x and y at least
        // 1.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass moves y into x and sets y to old x mod new x, and the modulo runs only
            // after x is checked non-zero. For x = 12 and y = 18 the pairs go (18, 12), (12, 6),
            // (6, 0); then x becomes 0 and temp holds 6.
            long temp = x;
            x = y;
            if (x == 0L) {
                // + binds tighter than ^, giving u ^ (rotateLeft(h, 17) + v). That int is
                // sign-extended before the XOR, so a negative mix sets the gcd's upper 32 bits to
                // ones.
                return temp ^ (u ^ Integer.rotateLeft(h, 17) + v);
            }
            y = temp % x;
        }
    }

    /**
     * Reads the first 64 characters from last to first and cuts when bit 1 of the check value is
     * zero. Unlike most splitters here, its state is only k and state, with no h.
     */
    public String[] splitSegments(String input) {
        int state = this.seed;
        int k = Integer.bitCount(state) ^ 0x329baf7f;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(len - 1 - i);
            int t = state ^ (Integer.bitCount(k) ^ 0x329baf7f ^ k * state);
            int shift = k & 0x1f;
            int u = Integer.rotateLeft(t, shift) + (849063807 * k ^ (k ^ ch));
            int v;
            // The test depends only on seed, so one seed takes the same branch for every
            // character. 849063807 is odd and therefore invertible modulo 2^32, so the product
            // equals it only when seed is 1.
            if (this.seed * 849063807 != 849063807) {
                k -= Integer.rotateRight(849063807, shift);
                v = Integer.reverse(849063807) ^ k ^ k * ch;
            } else {
                v = (k << (ch & 0x1f)) - k * u;
            }
            state = u + v;

            sb.append(ch);
            if ((2 & (Integer.rotateLeft(849063807, 2) ^ state ^ k)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads the first 64 characters in order, so unlike the reversing splitters its pieces keep
     * the original text order. A piece ends when the low two bits of the check value are zero.
     */
    public String[] splitParts(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849064049;
        int k = bitCount ^ 0x329bb071;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);
            int t = k + (Integer.rotateLeft(h, h & 0x1f) + (this.seed + h));
            state -= h ^ state;
            int u = h ^ state * state;

            for (int r = 0; r < 4; ++r) {
                int seed = this.seed;
                // True when adding seed does not move t upward in wrapped int arithmetic; for t =
                // Integer.MAX_VALUE and seed = 1, the sum wraps to Integer.MIN_VALUE and the test
                // holds.
                if (t + seed <= t) {
                    state -= seed + t ^ (Integer.bitCount(state) ^ t);
                } else {
                    t = u ^ seed;
                }
            }

            // True whenever rotating u by its own low five bits leaves it unchanged, which
            // includes every u with u & 31 equal to 0, such as 64.
            if (Integer.rotateLeft(u, u & 0x1f) == u) {
                state = (Integer.highestOneBit(t) ^ u) + state * u - (t - this.seed);
            } else {
                t ^= t ^ u;
            }

            h = u ^ (t + state) * 143 - (Integer.reverse(t) ^ u);
            k = t - (h ^ state);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 14) - k ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one byte per input byte for the first 32. h absorbs each byte and carries forward, and
     * a branch decides whether m or h takes an extra update.
     */
    public byte[] mixBytesWithKey(byte[] data, int salt) {
        int k = salt ^ this.seed;
        int reverse = Integer.reverse(k);
        int h = 849063651;
        int m = reverse ^ 0x329baee3;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; ++i) {
            byte value = data[i];
            h += h + k - (h + value) * 951;
            int t = k ^ (h ^ k ^ Integer.rotateLeft(h, this.seed & 0x1f));
            // lowestOneBit(t) is 0 only for t = 0, so XORing it into h changes h exactly when t is
            // non-zero. Any non-zero t therefore updates m, and t = 0 updates h.
            if ((Integer.lowestOneBit(t) ^ h) != h) {
                m = (m + this.seed) * 517 + ((h ^ h) + (t - t));
            } else {
                h ^= (Integer.highestOneBit(t) ^ h) - (value + t);
            }
            k = t - h ^ m + m;
            // The cast keeps the low 8 bits of (rotateLeft(h, 10) - m) ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 10) - m ^ k);
        }

        return out;
    }

    /**
     * Emits one byte per input byte for the first 32. Each step picks one of four updates from the
     * low two bits of m + h, then folds m and h into k and h.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int k = salt ^ this.seed;
        int bitCount = Integer.bitCount(k);
        int h = 849063656;
        int m = bitCount ^ 0x329baee8;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; ++i) {
            byte value = data[i];
            int t = m - k * k;
            // value is a signed byte, so this is an arithmetic shift by 0..31; a zero byte shifts
            // by 0 and leaves m = t - t = 0.
            m = t - (t >> (value & 0x1f));
            int u = m + h;

            switch (u & 3) {
                case 0:
                    h -= Integer.rotateRight(m, this.seed & 0x1f);
                    break;
                case 1:
                    m += Integer.highestOneBit(this.seed) ^ h;
                    break;
                case 2:
                    k -= h + h;
                    break;
                case 3:
                    k -= (k + m) * 423 - u * 679;
                    break;
                default:
                    m += (m | m) ^ m & 0x299;
                    break;
            }

            k += m + h;
            h ^= m * h;
            out[i] = (byte) (Integer.rotateLeft(h, 25) + m ^ k);
        }

        return out;
    }

    /**
     * Creates a new HashMixer2 on every call and passes its mix(value) result through
     * seed-dependent steps. That helper is the only object this class uses beyond its own fields
     * and locals.
     */
    public int mixWithHelper(int value) {
        HashMixer2 helper = new HashMixer2();
        int mixed = helper.mix(value);
        int k = this.seed ^ mixed;
        Integer.bitCount(k);
        int t = k - mixed ^ 0x329bad81;
        int u = t - (t - k);
        // Parsed as 0x329bade1 ^ (849063393 + k), since + binds tighter than ^.
        int v = 0x329bade1 ^ 849063393 + k;
        int shift = u & 0x1f;
        int w = v ^ (Integer.rotateRight(v, shift) ^ (this.seed ^ k));
        Integer.rotateLeft(w, mixed & 0x1f);

        // shift is fixed from u before the loop, so all four passes shift k by the same distance
        // while k itself changes.
        for (int x = 0; x < 4; ++x) {
            k -= (k >>> shift) + (Integer.reverseBytes(w) ^ u);
        }

        return Integer.rotateLeft(w, 3) ^ k ^ u;
    }

    /**
     * Counts keys built from each trimmed string plus a hex suffix in 0..1f taken from the running
     * hash. Equal strings share a key only when their suffixes agree, and a repeated key has its
     * count raised by one through getOrDefault. A null element counts as "" with hash 0, and the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063274;
        int k = bitCount ^ 0x329bad6a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; ++i) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int seed = this.seed;
            h -= h + seed ^ ((state | seed) ^ state & 0x13b);
            // Picks between two updates, depending on whether seed ^ state exceeds state, and then
            // adds h shifted left by its own low five bits.
            state = ((state ^ seed) > state
                ? state - hash * state
                : state ^ (state >> (h & 0x1f) ^ state >>> (k & 0x1f)))
                + (h << (h & 0x1f));
            int t = k - (k << (seed & 0x1f));
            k = t - ((h | t) ^ h & 0x2f1);

            String raw = values[i];
            // The suffix is the hex of a value in 0..31, so it is one character for 0..15 and two
            // for 16..31: 26 gives "1a", turning "apple " into "apple1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) + k ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor (1..128) / (|k| + 1) built from the
     * running mix, and only the low 32 bits of each value's IEEE bit pattern feed that mix. The
     * factor is positive and finite, so zero keeps its sign, NaN stays NaN and an infinity keeps
     * its sign.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 849063499;
        int k = reverseBytes ^ 0x329bae4b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; ++i) {
            // Casting the long bit pattern to int keeps its low 32 bits, which are all zero for
            // values such as 1.0 or 0.5.
            int bits = (int) Double.doubleToLongBits(values[i]);
            if ((h + k) * 329 < 28) {
                h ^= (h | state) ^ h & 0x43 ^ ((k | bits) ^ k & 0x174);
                k -= state - bits;
            } else {
                h ^= h * state;
            }
            Integer.rotateRight(k, k & 0x1f);

            for (int r = 0; r < 4; ++r) {
                k ^= h - state;
            }

            int t = (this.seed + state) * 273 + (state << (k & 0x1f));
            state = ((h | t) ^ h & 0x111) + (t + k) ^ t;
            k -= bits ^ k;

            // (x & 0x7f) + 1.0 lies in 1..128, and Math.abs((double) k) + 1.0 is at least 1, even
            // for Integer.MIN_VALUE, which becomes 2147483648.0. For 2.0, a masked value of 3 and
            // k = -1, the output is 2.0 * 4.0 / 2.0 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(h, 12) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Mixes one int with seed. Three fixed rounds set h, then t, u and v are built from value and
     * k, and a three-step countdown reshapes u before the final fold.
     */
    public int mixIntSeeded(int value) {
        int k = this.seed ^ value;
        int bitCount = Integer.bitCount(k);
        int h = 849063133;
        int m = bitCount ^ 0x329bacdd;
        // After these rounds h depends only on the bit count of seed ^ value, because h starts
        // from a constant and m comes from that bit count.
        for (int i = 0; i < 3; ++i) {
            h -= (m + h) * 815;
        }

        int t = (h ^ (h ^ k) + (m << (value & 0x1f))) - (Integer.highestOneBit(m) ^ m);
        int u = (value + t) * 729 ^ m >>> (t & 0x1f) ^ m;
        int v = k ^ u * u + (u ^ t);

        // Runs with i = 2, 1, 0; in the branch where t * t equals u, the subtraction scales with
        // i, so on the last pass it subtracts zero.
        for (int i = 2; i >= 0; --i) {
            if (t * t != u) {
                int shift = u & 0x1f;
                u -= Integer.rotateRight(u, shift) - (v << shift);
            } else {
                u -= t * i;
            }
        }

        return v ^ Integer.rotateLeft(t - (u + v), 30) + u;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character in 32..95, space
     * through underscore in ASCII, so the output has the capped input's length. Each output
     * character depends on all earlier ones through state, h and k.
     */
    public String mixString(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063923;
        int k = bitCount ^ 0x329baff3;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);
            // Doubles state and adds seed: with state 5 and seed 3 it becomes 13.
            state += this.seed + state;
            int shift = k & 0x1f;
            int t = h ^ state + h + Integer.rotateLeft(state, shift);
            // >> binds tighter than &, so sel is (state >> shift) & 3: 0 takes the outer else, 1
            // takes the inner else, and 2 or 3 take the innermost first branch.
            int sel = state >> shift & 3;
            int u;
            if (sel != 0) {
                int w;
                if (sel != 1) {
                    w = ((k | k) ^ k & 0x27c) - Integer.rotateRight(t, t & 0x1f);
                } else {
                    t ^= k;
                    w = (k | k) ^ k & 0x283;
                }
                u = t + w;
            } else {
                int w = k - t;
                u = t ^ (w ^ w);
            }

            h = u + ((Integer.lowestOneBit(state) ^ k) + (u - this.seed));
            k ^= (ch + h) * 375;

            // (x & 0x3f) + 32 maps any int into 32..95: 0 gives a space and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(h, 23) + k ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes the first 64 characters in order; k, m and h each carry forward, and four inner
     * rounds fold m into h. A null or empty input returns a value fixed by salt and seed alone.
     */
    public int hashWithSeed(String input, int salt) {
        int k = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 849063199;
        int m = reverseBytes ^ 0x329bad1f;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);
            // Each character enters twice, through h * ch and through (k + ch) * 753.
            int t = k + (h * ch + (k + ch) * 753);
            k = t + ((t ^ h) - ((t | t) ^ t & 0x1bb));
            m += this.seed * m - (Integer.highestOneBit(ch) ^ k);
            Integer.reverse(k);

            for (int x = 0; x < 4; ++x) {
                h ^= (this.seed + m) * 975 + (h - k);
            }

            h ^= h * m;
        }

        return Integer.rotateLeft(h, 12) - m ^ k;
    }

    /**
     * Returns a List of pieces of the first 64 characters in original order; a piece ends when
     * bits 0 and 2 of the check value are both zero.
     */
    public List<String> splitOnMask(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063374;
        int k = bitCount ^ 0x329badce;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);
            int t = state + ((Integer.reverseBytes(state) ^ k) - (k ^ k));
            for (int r = 0; r < 3; ++r) {
                k ^= t ^ h;
            }

            int u = k - Integer.rotateLeft(k, k & 0x1f);
            state = t - (((h | h) ^ h & 0x138) - (h << (ch & 0x1f)));
            k = u + u * ch;
            // Compares in wrapped arithmetic, so it is not the same as h < 2 * state once either
            // side overflows.
            if (h - state < state) {
                h ^= k - this.seed + (k + k);
                k = (k + h) * 215;
            } else {
                h += (state + h) * 505;
            }

            sb.append(ch);
            if (((Integer.rotateLeft(h, 8) + k ^ state) & 5) == 0) {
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
     * k depends on value only through the bit count of seed ^ value, so values whose XOR with seed
     * has the same number of one bits start with the same k. h additionally uses value & 31 as a
     * rotate distance.
     */
    public int mixSeed(int value) {
        int k = Integer.bitCount(this.seed ^ value) ^ 0x329bae77;
        int rotated = Integer.rotateLeft(849063543, value & 0x1f);
        int h = rotated ^ (rotated + k) * 561;
        for (int i = 0; i < 3; ++i) {
            k ^= (k | h) ^ k & 0x106;
        }

        return Integer.rotateLeft(h, 9) ^ h - k ^ ((k | h) ^ h & 0x1fe);
    }

    /**
     * Walks the first 32 longs, folding each into an int as the XOR of its halves. It returns a
     * long whose top 32 bits come from the final k and state and whose bottom 32 bits are the
     * constant 849063108.
     */
    public long foldLongs(long[] data) {
        int state = this.seed;
        int k = Integer.reverse(state) ^ 0x329bacc4;
        int len = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; ++i) {
            long lv = data[i];
            // lv ^ lv >>> 32 is lv ^ (lv >>> 32), and the cast keeps the XOR of the two halves:
            // 0x0000000100000002L gives 3.
            int v = (int) (lv ^ lv >>> 32);

            // state is rebuilt by shifting the constant by the old state's low five bits, so only
            // those five bits of the previous state survive into this step.
            state = 849063108 >>> (state & 0x1f);
            k = Integer.rotateRight(849063108, 4) ^ k + 849063108;

            for (int x = 0; x < 4; ++x) {
                // The element reaches state only through the number of one bits in v.
                int t = state + (state * k + (Integer.bitCount(v) ^ 0x329bacc4));
                state = t - (Integer.lowestOneBit(t) ^ k);
            }

            for (int x = 0; x < 3; ++x) {
                int t = k * 849063108;
                if (t == k) {
                    k += t - state * 849063108;
                } else {
                    k ^= 902129552 + k;
                }
            }
        }

        // Parsed as ((long) hi << 32) ^ (849063108 & 0xffffffffL), since << and & bind tighter
        // than ^.
        return (long) (Integer.rotateLeft(849063108, 24) + k ^ state) << 32 ^ 849063108 & 0xffffffffL;
    }

    /**
     * Counts trimmed strings with a hex suffix in 0..1f, as countOccurrences does, but mixes each
     * string's hashCode into k, state and h differently. Keys keep first-insertion order, and a
     * null element counts under a key that starts empty.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 849063962;
        int k = reverseBytes ^ 0x329bb01a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; ++i) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = k - hash ^ ((h | hash) ^ h & 0x1f0);
            k = t + ((t + state) * 931 - (t + t) * 159);
            // True when adding state does not move hash down after wraparound; for state = 1 and
            // hash = Integer.MAX_VALUE, the sum wraps negative and the else branch runs.
            if (state + hash >= hash) {
                state ^= (h + hash) * 27;
            } else {
                k ^= state ^ state;
            }
            state += k << (state & 0x1f);
            int u = hash + k;
            h = (k >>> (this.seed & 0x1f)) + u;

            String raw = values[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) + k ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Produces one int per input for the first 32. The do-while runs three times per element, and
     * the input value enters only afterward, through h = t ^ value.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063518;
        int k = bitCount ^ 0x329bae5e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int value = values[i];
            int rounds = 3;
            int seed;
            // --rounds > 0 is checked after each pass, giving exactly three passes. The loop also
            // leaves seed assigned for the branch below, as Java's definite-assignment rule
            // requires, because seed has no initializer.
            do {
                h += ((state | state) ^ state & 0x38e) + state * state;
                seed = this.seed;
                // k - (k + seed) leaves k equal to -seed, whatever k was before.
                k -= k + seed;
            } while (--rounds > 0);

            int t = k ^ h + k;
            h = t ^ value;
            int u;
            // True exactly when state is positive and seed & 31 is non-zero: an unsigned shift of
            // at least one makes a negative state non-negative, and a zero shift leaves it equal.
            if (state >>> (seed & 0x1f) < state) {
                h = t ^ h ^ seed + h ^ h;
                u = Integer.bitCount(h) ^ h;
            } else {
                u = state + (state << (t & 0x1f) ^ seed * h);
            }
            k = t + (h - h);
            state = u ^ h;

            out[i] = Integer.rotateLeft(h, 12) ^ state ^ k;
        }

        return out;
    }

    /**
     * Counts trimmed strings with a hex suffix in 0..1f, with its own update of h, k and state
     * from each hashCode; keys keep first-insertion order, and a null element counts as "" with
     * hash 0.
     */
    public Map<String, Integer> countPlainKeys(String[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 849064050;
        int k = reverseBytes ^ 0x329bb072;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; ++i) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            k -= h * h + (Integer.reverseBytes(state) ^ k);
            h -= (this.seed + k) * 345;

            int t;
            // In wrapped arithmetic: for hash 5 and k 10 this is 5 < 10, true, and for hash 0 it
            // is false.
            if (k - hash < k) {
                h = k * h + (h ^ Integer.reverse(hash));
                t = state - (Integer.reverseBytes(hash) ^ state);
            } else {
                t = state - k * hash;
            }

            state = t + (Integer.lowestOneBit(hash) ^ t);

            String raw = values[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) ^ state ^ k) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Mixes two ints and seed into one int. a and b start k symmetrically through a ^ b, but a is
     * used alone again when v is formed, so swapping the arguments can change the result.
     */
    public int mixPairInt(int a, int b) {
        int k = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 849063361;
        int m = reverseBytes ^ 0x329badc1;

        // Two passes, i = 1 then 0. The first branch replaces m and so changes k - m for the
        // second pass, while the second branch changes only h.
        for (int i = 1; i >= 0; --i) {
            if (k - m <= i) {
                m = (this.seed + k) * 969 - (m ^ m);
            } else {
                int seed = this.seed;
                h = m - seed - (Integer.bitCount(seed) ^ k);
            }
        }

        int t = k ^ m - k;
        int u = h - (h ^ h);
        int v = (a + u) * 891 - (t >> (m & 0x1f));
        if (t >> (u & 0x1f) > v) {
            v += t >> (v & 0x1f);
        } else {
            t -= (Integer.reverseBytes(v) ^ t) + (u + 1);
        }

        // Precedence groups this as t ^ (rotateLeft((((seed | t) ^ (t & 0x3dc)) + (u - v)) ^ u,
        // 31) - (v + (t >>> (t & 31)))).
        return t ^ Integer.rotateLeft(((this.seed | t) ^ t & 0x3dc) + (u - v) ^ u, 31) - (v + (t >>> (t & 0x1f)));
    }

    /**
     * Emits one byte per input byte for the first 32. h, m and k all carry forward, and the byte
     * enters m and k near the end of each step.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int k = salt ^ this.seed;
        int reverse = Integer.reverse(k);
        int h = 849064011;
        int m = reverse ^ 0x329bb04b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; ++i) {
            byte value = data[i];
            for (int x = 0; x < 3; ++x) {
                h ^= Integer.reverseBytes(k) ^ m;
                m ^= k * h;
            }

            int t = m + (m + k ^ (k ^ k));
            for (int x = 0; x < 2; ++x) {
                int shifted = k >>> (k & 0x1f);
                int seed = this.seed;
                h -= shifted - (h << (seed & 0x1f));
                k ^= h + seed ^ (Integer.highestOneBit(seed) ^ k);
            }

            m = t + k ^ (k + value) * 557;
            h ^= (this.seed + h) * 845;
            // The byte is sign-extended to int before reverseBytes: (byte) -2 becomes 0xFFFFFFFE
            // and reverses to 0xFEFFFFFF.
            k ^= Integer.reverseBytes(value) ^ h;
            out[i] = (byte) (Integer.rotateLeft(h, 17) ^ k ^ m);
        }

        return out;
    }

    /**
     * Shares euclidMix's shape: positive longs from |a| and |b|, each plus a mixed low byte plus
     * 1, are reduced by Euclid's algorithm, and the gcd is XORed with a final sign-extended int
     * mix.
     */
    public long mixPairLong(int a, int b) {
        int k = a ^ b ^ this.seed;
        int m = Integer.reverseBytes(k) ^ 0x329bb06c;
        // t depends only on seed, not on a or b.
        int t = (0x329bb06c | this.seed) ^ 0x64;
        int u = m - (k + m ^ t * t);
        int v = t ^ (Integer.bitCount(u) ^ u);

        for (int i = 0; i < 2; ++i) {
            v = (Integer.reverseBytes(k) ^ v) - (v ^ Integer.bitCount(u));
            k = k - i - v * v;
        }

        int w = v ^ (u >> (this.seed & 0x1f)) + (Integer.bitCount(a) ^ v);
        // i counts 4 down to 1, and (k ^ seed) is compared with the current i, so the threshold
        // drops each pass while k stays fixed.
        for (int i = 4; i > 0; --i) {
            int seed = this.seed;
            if ((k ^ seed) <= i) {
                u -= u >>> (seed & 0x1f);
            } else {
                w ^= (k + u) * 741;
            }
        }

        int z = w - (Integer.reverse(a) ^ w);
        // Same widening as in euclidMix, so Integer.MIN_VALUE arguments stay positive and both
        // values are at least 1.
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        while (true) {
            long temp = x;
            x = y;
            if (x == 0L) {
                return temp ^ (k ^ Integer.rotateLeft(z, 3) + u);
            }
            y = temp % x;
        }
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; it
     * reports a position, not a number of matches.
     */
    public int countMatchesIndex(int[] data, int target) {
        int k = this.seed ^ target;
        int reverse = Integer.reverse(k);
        int h = 849063567;
        int m = reverse ^ 0x329bae8f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < len; ++i) {
            int value = data[i];
            int t = h - (h + value) * 267;

            for (int x = 0; x < 2; ++x) {
                int seed = this.seed;
                // Neither branch changes m or seed, so both passes take the same branch: either t
                // grows twice or k is lowered twice.
                if (m - seed >= 5) {
                    t += seed ^ m;
                } else {
                    k -= Integer.rotateRight(t, seed & 0x1f) ^ (k + seed) * 951;
                }
            }

            int shift = m & 0x1f;
            // The low two bits of m, rotated by its own low five bits, pick one of four updates;
            // shift is reused below to derive m from h.
            switch (Integer.rotateLeft(m, shift) & 3) {
                case 0:
                    t ^= m - value + Integer.rotateRight(t, this.seed & 0x1f);
                    break;
                case 1:
                    k = k * t ^ Integer.rotateRight(m, this.seed & 0x1f);
                    break;
                case 2:
                    t = (k + value) * 49;
                    t -= k >> shift;
                    break;
                case 3:
                    t -= m - k;
                    break;
                default:
                    t -= (t | t) ^ t & 0x11e ^ ((k | t) ^ k & 0x3ce);
                    break;
            }

            h = t + ((m ^ k) + value * t);
            m = h >> shift;

            if ((Integer.rotateLeft(h, 7) ^ k ^ m) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Produces n longs with n clamped to 0..64, so a negative n gives an empty list and n = 100
     * gives 64. n also starts k, so the first element differs between calls with different n.
     */
    public List<Long> longSequence(int n) {
        int k = this.seed ^ n;
        int bitCount = Integer.bitCount(k);
        int h = 849063230;
        int m = bitCount ^ 0x329bad3e;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; ++i) {
            int t = m ^ (Integer.rotateLeft(k, k & 0x1f) ^ h - h);
            for (int x = 0; x < 2; ++x) {
                // On the first pass (x = 0) this always holds. On the second (x = 1) it holds
                // exactly when k is zero or negative, since an unsigned shift makes a negative k
                // non-negative and halves a positive one.
                if (k >>> (x & 0x1f) >= k) {
                    t -= Integer.highestOneBit(h) ^ t ^ (k ^ k);
                } else {
                    k += (h + t) * 705;
                }
            }

            k = k + ((h >> (this.seed & 0x1f)) - (k + t)) - ((h | h) ^ h & 0x93);
            for (int x = 0; x < 2; ++x) {
                if (Integer.rotateLeft(k, t & 0x1f) > h) {
                    k -= (t + t) * 313;
                } else {
                    h += (Integer.reverse(this.seed) ^ t) - (Integer.reverseBytes(t) ^ t);
                }
            }

            m = t ^ (k + k) * 807 + (h >> (k & 0x1f));
            // Packs a high half of (rotateLeft(h, 25) + m) ^ k over a low half of h, masked so the
            // sign of h does not spill upward.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 25) + m ^ k) << 32 ^ h & 0xffffffffL));
        }

        return out;
    }

    /**
     * Another gcd-based pair mix: u and w supply the low bytes added to |a| and |b|, Euclid's loop
     * reduces them, and the gcd is XORed with u ^ (rotateLeft(w, 19) - v).
     */
    public long gcdPairMix(int a, int b) {
        int k = a ^ b ^ this.seed;
        int m = Integer.reverse(k) ^ 0x329baf3f;
        int seed = this.seed;
        int t = k - seed ^ 849063743 * a;
        // + binds tighter than <<, so this is (t + (t ^ m)) << (m & 31).
        int u = t + (t ^ m) << (m & 0x1f);
        int v = m ^ ((m + a) * 543 ^ (u ^ 0x329baf3f));
        int w = 849063743 - seed ^ u + u;

        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        // The + 1 keeps y at least 1, so the first modulo never divides by zero.
        long y = Math.abs((long) b) + (w & 0xff) + 1L;

        while (true) {
            long temp = x;
            x = y;
            if (x == 0L) {
                return temp ^ (u ^ Integer.rotateLeft(w, 19) - v);
            }
            y = temp % x;
        }
    }

    /**
     * Cuts the first 64 characters, in order, into pieces wherever the low two bits of the check
     * value are zero; the cut points come from the hash, not from which characters appear.
     */
    public String[] splitOnSpaces(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 849063447;
        int k = reverse ^ 0x329bae17;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int rotated = Integer.rotateRight(h, state & 0x1f);
            k -= (Integer.lowestOneBit(this.seed) ^ state) + (rotated - k);
            h = state ^ state;
            int t = state | h;
            switch ((state & 0x1ef ^ t) & 3) {
                case 0:
                    h = Integer.rotateLeft(state, this.seed & 0x1f);
                    break;
                case 1:
                    state -= h - state - (t ^ h & 0xbf);
                    break;
                case 2:
                    // reverseBytes widens the char to int first, so its low byte lands in the top
                    // byte: 'A' (0x41) becomes 0x41000000.
                    state -= (h >> (this.seed & 0x1f)) - (Integer.reverseBytes(ch) ^ h);
                    break;
                case 3:
                    state -= k << (ch & 0x1f);
                    break;
                default:
                    state = Integer.reverseBytes(h) ^ h ^ (h ^ h);
                    break;
            }

            if ((state + k) * 367 != 10) {
                k = h >>> (state & 0x1f);
            } else {
                state -= (h + ch) * 273;
            }

            sb.append(ch);
            if (((Integer.rotateLeft(h, 22) - k ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups like groupByBucket but with 13 buckets keyed 0..12 and its own mixing. Values are
     * read last to first, keys appear in first-hit order, and each list holds value ^ k.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063170;
        int k = bitCount ^ 0x329bad02;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < len; ++i) {
            int value = values[len - 1 - i];
            int t = (k << (value & 0x1f)) - Integer.rotateRight(k, state & 0x1f);

            for (int r = 0; r < 3; ++r) {
                // Compares a rotation of h with the pass number r = 0, 1, 2; the else branch
                // changes t, which also changes the rotate distance for the next pass.
                if (Integer.rotateRight(h, t & 0x1f) == r) {
                    k ^= t * k;
                } else {
                    t ^= this.seed * k;
                }
            }

            h = t + k + (h - value);
            // True when h is zero or negative without overflow, or when a positive h wraps the
            // sum; both k and h then take an extra update that uses value.
            if (k + h <= k) {
                k -= Integer.rotateLeft(t, k & 0x1f) - k * value;
                h = h * value ^ h + value;
            }
            state = h + value;

            // The sign bit is cleared before % 13, so idx lies in 0..12: -1 becomes 2147483647,
            // and 2147483647 % 13 is 10.
            int idx = ((Integer.rotateLeft(h, 8) - k ^ state) & 0x7fffffff) % 13;

            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }

            list.add(value ^ k);
        }

        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and cuts when the low two bits of
     * rotateLeft(h, 30) ^ state ^ k are zero.
     */
    public String[] splitOnBits(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063155;
        int k = bitCount ^ 0x329bacf3;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(len - 1 - i);

            for (int r = 0; r < 3; ++r) {
                // The first branch changes only state, so once it runs it keeps running for the
                // remaining passes; the else branch changes k and can flip the test.
                if (k - h > 21) {
                    state = state + h ^ k >>> (this.seed & 0x1f);
                } else {
                    k -= h * h ^ k + state;
                }
            }

            for (int r = 0; r < 4; ++r) {
                int seed = this.seed;
                // Subtracting state's arithmetic right shift by seed & 31; a zero shift makes t
                // zero.
                int t = state - (state >> (seed & 0x1f));
                state = t ^ (t + h) * 5 + (h << (seed & 0x1f));
            }

            int seed = this.seed;
            h = h + (k * seed + (k << (seed & 0x1f))) ^ (Integer.rotateRight(k, seed & 0x1f) ^ state * state);
            state = state >>> (h & 0x1f) ^ ((this.seed | h) ^ h & 0x256);

            sb.append(ch);
            if (((Integer.rotateLeft(h, 30) ^ state ^ k) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups the first 32 values, read last to first, into 7 buckets keyed 0..6. The TreeMap keeps
     * keys in ascending numeric order regardless of when each was first hit, unlike the
     * LinkedHashMap-based groupers.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = this.seed;
        int k = 0x329bad51 ^ Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; ++i) {
            int value = values[len - 1 - i];
            int t = k + (k + state);
            int u = t + state;

            for (int r = 0; r < 4; ++r) {
                u = Integer.rotateLeft(t, t & 0x1f) + ((t | state) ^ t & 0x314);
                state = state ^ this.seed ^ u * u;
            }

            int v;
            if (Integer.rotateRight(u, state & 0x1f) >= t) {
                u ^= state ^ t;
                v = Integer.rotateLeft(state, t & 0x1f) - ((t | state) ^ t & 0x162);
            } else {
                v = Integer.reverseBytes(t) ^ t;
            }
            k = t ^ v;
            int w = state ^ (Integer.reverseBytes(k) ^ k ^ u * k);
            // highestOneBit keeps only the top set bit, so value reaches state only through that
            // bit: 12 gives 8, any negative value gives Integer.MIN_VALUE, and 0 gives 0.
            int high = Integer.highestOneBit(value) ^ k;
            state = (w & 0x32 ^ (this.seed | w)) + high;

            // Masking the sign bit before % 7 keeps idx in 0..6.
            int idx = ((Integer.rotateLeft(u, 30) ^ state ^ k) & 0x7fffffff) % 7;

            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(idx, list);
            }
            list.add(value ^ k);
        }

        return buckets;
    }

    /**
     * Scales like scaleDoubles, by a factor (1..128) / (|k| + 1). Here the factor comes from h, k
     * and state, which the loop advances once per slot starting from seed. Zero, NaN and
     * infinities keep their kind and sign for the same reason as there.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 849063525;
        int k = reverse ^ 0x329bae65;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; ++i) {
            Double.doubleToLongBits(values[i]);
            h += k + h;
            k = k - (Integer.rotateLeft(k, k & 0x1f) - (state - h)) - ((h | h) ^ h & 0x378);
            state = state - (k * state - (k ^ h)) + (Integer.reverse(this.seed) ^ k);

            for (int t = 0; t < 1; ++t) {
                h = h - (state ^ h) ^ (state - this.seed ^ state * k);
            }

            out[i] = values[i] * (((Integer.rotateLeft(h, 29) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Runs one round per character of the first 64, so the capped length sets how many rounds
     * shape h, k and m. An empty or null input returns rotateLeft(h, 24) ^ k ^ m from the starting
     * values.
     */
    public int hashChars(String input, int salt) {
        int k = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 849063961;
        int m = reverseBytes ^ 0x329bb019;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; ++i) {
            str.charAt(i);
            int t = h + (h - h ^ (k + k) * 423);
            // XORing m with itself cancels, so this sets m to highestOneBit(t).
            m ^= Integer.highestOneBit(t) ^ m;

            for (int r = 0; r < 2; ++r) {
                if ((Integer.reverse(m) ^ k) != m) {
                    t += Integer.rotateRight(k, t & 0x1f);
                } else {
                    t ^= this.seed + t;
                }
            }

            h = Integer.reverse(m) ^ k;
        }

        return Integer.rotateLeft(h, 24) ^ k ^ m;
    }

    /**
     * Produces n longs with n clamped to 0..64, each packed from a high half of (rotateLeft(h, 22)
     * - m) ^ k and a low half of h. The position i enters through tmp[2].
     */
    public List<Long> longSequenceAlt(int n) {
        int k = this.seed ^ n;
        int reverse = Integer.reverse(k);
        int h = 849063480;
        int m = reverse ^ 0x329bae38;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; ++i) {
            m ^= Integer.rotateLeft(m, this.seed & 0x1f) ^ (k + h) * 395;
            int t = h - (k + m ^ h >>> (this.seed & 0x1f));
            if (Integer.rotateRight(t, t & 0x1f) <= 0) {
                k += Integer.rotateLeft(t, k & 0x1f);
            } else {
                t ^= Integer.lowestOneBit(this.seed) ^ t;
            }

            int[] tmp = new int[4];
            h = t ^ this.seed * k;
            tmp[0] = m ^ m;
            tmp[1] = Integer.lowestOneBit(k) ^ h;
            tmp[2] = m ^ i;
            tmp[3] = (k + m) * 333;

            for (int j = 0; j < 4; ++j) {
                m = ((tmp[j] | h) ^ h & 0x3b0) - (Integer.lowestOneBit(this.seed) ^ h);
            }

            // The mask on h keeps its sign from overwriting the high half built from the shifted
            // value.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) - m ^ k) << 32 ^ h & 0xffffffffL));
        }

        return out;
    }

    /**
     * Produces one int per input for the first 32, starting each step from the input with its bits
     * reversed.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 849063792;
        int k = reverseBytes ^ 0x329baf70;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            // Integer.reverse flips the bit order: 1 becomes Integer.MIN_VALUE.
            int t = state - ((Integer.reverse(values[i]) ^ h) - ((h | k) ^ h & 0x243));
            for (int r = 0; r < 4; ++r) {
                // k does not change inside this loop, so t alternates between its start value and
                // that value XOR the same rotation of k, and h is multiplied by each of them
                // twice.
                h *= t;
                t ^= Integer.rotateLeft(k, k & 0x1f);
            }

            Integer.highestOneBit(k);
            state = h ^ h;
            h -= state ^ state;

            out[i] = Integer.rotateLeft(h, 26) - k ^ state;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1 when none
     * match or the array is null or empty.
     */
    public int findIndexWithKey(int[] values, int key) {
        int k = this.seed ^ key;
        int reverse = Integer.reverse(k);
        int h = 849063139;
        int m = reverse ^ 0x329bace3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < len; ++i) {
            int value = values[i];
            for (int t = 1; t >= 0; --t) {
                // t counts 1 then 0; on the t = 0 pass the else branch computes k += k << 0, which
                // doubles k.
                if (h + t >= m) {
                    h += h - this.seed;
                } else {
                    k += k << (t & 0x1f);
                }
            }

            int[] tmp = {(this.seed + k) * 287, m - m};
            for (int j = 0; j < 2; ++j) {
                h = (m << (m & 0x1f)) + (tmp[j] + m) * 897;
            }

            h ^= (m + m) * 189 + (h + m);
            k += h * m;
            m -= m - k ^ (h + m) * 907;

            // Parsed as (rotateLeft(h, 3) - m) ^ k, compared after this element has updated h, k
            // and m.
            if ((Integer.rotateLeft(h, 3) - m ^ k) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Mixes one int with seed through a fixed chain. t depends only on seed, and value enters
     * through k, its bit count and the final branch.
     */
    public int mixIntSimple(int value) {
        int k = this.seed ^ value;
        int m = Integer.reverse(k) ^ 0x329bae60;
        int seed = this.seed;
        int t = (0x329bae60 | seed) ^ 0x200;
        int u = k + ((seed + t) * 987 ^ (m + m) * 287);
        int v = m ^ (Integer.highestOneBit(t) ^ u);
        int w = u - (u + v) * 205;
        int z = w - ((Integer.bitCount(value) ^ w) + (w + w));
        // & binds tighter than ^, so the left side is (seed | t) ^ (t & 0x2bb).
        if (((this.seed | t) ^ t & 0x2bb) >= z) {
            z = z - (t - value + (v + value)) - value;
        } else {
            v ^= v + t ^ ((v | v) ^ v & 0x1be);
        }
        return Integer.rotateLeft(t, 20) - v ^ z;
    }

    /**
     * Reads the first 32 longs from last to first, folding each to the XOR of its halves. It
     * returns the final mix packed as high bits (rotateLeft(h, 3) + k) ^ state and low bits h.
     */
    public long foldLongArray(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063285;
        int k = bitCount ^ 0x329bad75;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; ++i) {
            long lv = values[len - 1 - i];
            int t = h - (state + k) * 855;
            int u = t - state * t;
            int seed = this.seed;
            // The folded long is ORed with state before the XOR; precedence makes the middle
            // ((fold | state) ^ (state & 0x2cf)) ^ ((u + seed) * 647).
            h = u + (((int) (lv ^ lv >>> 32) | state) ^ state & 0x2cf ^ (u + seed) * 647) ^ seed * k;

            for (int r = 0; r < 3; ++r) {
                // Adds an unsigned right shift of state to itself: with state 8 and a shift of 1
                // it becomes 12, and a shift of 0 doubles it.
                state += state >>> (this.seed & 0x1f);
                h = (k ^ r) - (Integer.reverse(state) ^ k);
            }
        }

        return (long) (Integer.rotateLeft(h, 3) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, read from last to first, to characters in 32..95, so output
     * position i corresponds to input position len - 1 - i.
     */
    public String mixStringAlt(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 849063579;
        int k = reverseBytes ^ 0x329bae9b;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(len - 1 - i);

            for (int r = 0; r < 3; ++r) {
                h += state + k + (state + ch) * 225;
                k += (k + k) * 225 ^ h - this.seed;
            }

            int t = k - (Integer.reverseBytes(this.seed) ^ h);
            int u = (state + t) * 515 ^ t * h;
            state = u - (((t | u) ^ t & 0x2df) + (Integer.reverseBytes(u) ^ h));
            k = t ^ t + state + (Integer.bitCount(t) ^ h);

            // Same 6-bit mask plus 32 as in mixString, giving a space for 0 and '_' for 63.
            sb.append((char) (((Integer.rotateLeft(h, 16) ^ state ^ k) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns a List of pieces of the first 64 characters in original order; a piece ends when
     * bits 0 and 2 of the check value are both zero.
     */
    public List<String> splitWordsList(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063498;
        int k = bitCount ^ 0x329bae4a;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);
            int t = state - (k ^ h);
            int u = t - (this.seed + t) - (k * k - (h - ch));
            state = u ^ (u ^ k);
            // h + (h + h) * 79 equals 159 * h with wraparound: h = 1 becomes 159.
            h += (h + h) * 79;
            k += Integer.reverse(state) ^ h ^ (state + ch) * 375;

            sb.append(ch);
            if (((Integer.rotateLeft(h, 25) + k ^ state) & 5) == 0) {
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
     * Counts trimmed strings with a hex suffix in 0..1f, driving state through two test-and-update
     * passes per element before the suffix is formed. Keys keep first-insertion order.
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 849063269;
        int k = reverseBytes ^ 0x329bad65;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; ++i) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();

            for (int r = 0; r < 2; ++r) {
                // On pass 0 this holds for a negative seed ^ state; on pass 1 it holds for values
                // at most 0.
                if ((this.seed ^ state) < r) {
                    state += Integer.rotateLeft(k, h & 0x1f) - (this.seed ^ h);
                } else {
                    state -= k - state;
                }
            }

            int t = h + ((this.seed | state) ^ state & 0x324 ^ k * state);
            if (((k | hash) ^ k & 0x142) > k) {
                int u = state + (t ^ state);
                state = u - ((hash + u) * 977 + Integer.rotateRight(t, u & 0x1f));
            } else {
                state ^= k;
            }

            int rotated = Integer.rotateLeft(k, this.seed & 0x1f);
            k ^= (Integer.reverse(rotated) ^ state) + (k >>> (state & 0x1f));
            h = rotated + state;

            String raw = values[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) + k ^ state));
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Produces n longs with n clamped to 0..64. A switch on a bit pair of m that shifts with the
     * position reshapes h or m at each step.
     */
    public List<Long> longSequenceBuilt(int n) {
        int k = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 849063721;
        int m = reverseBytes ^ 0x329baf29;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; ++i) {
            h ^= Integer.bitCount(m) ^ k;
            // >>> binds tighter than &, so this selects bits (i & 31) and (i & 31) + 1 of m;
            // positions 32..63 reuse the shifts of 0..31, and default handles 3.
            switch (m >>> (i & 0x1f) & 3) {
                case 0:
                    h -= Integer.reverse(m) ^ h;
                    break;
                case 1:
                    h -= k + m;
                    break;
                case 2:
                    m -= (k + k) * 341 ^ m + h;
                    break;
                default:
                    m += Integer.rotateRight(h, h & 0x1f);
                    break;
            }

            k = (k ^ Integer.rotateRight(h, this.seed & 0x1f)) + (h << (this.seed & 0x1f));
            m += h ^ h ^ ((h | i) ^ h & 0x1c3);

            for (int j = 0; j < 3; ++j) {
                h ^= m >>> (k & 0x1f) ^ m + h;
                k ^= ((this.seed | m) ^ m & 0x2be) - Integer.rotateRight(h, m & 0x1f);
            }

            // Packs (rotateLeft(h, 3) ^ k ^ m) into the high half and h, masked to 32 bits, into
            // the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 3) ^ k ^ m) << 32 ^ h & 0xffffffffL));
        }

        return out;
    }

    /**
     * Copies every entry of source into a new LinkedHashMap, in the source's iteration order,
     * keyed by prefix + key text + the hex form of a running hash. String.valueOf turns a null key
     * or value into "null". A null source gives an empty map and a null prefix acts as "". If two
     * generated keys coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849064013;
        int k = bitCount ^ 0x329bb04d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            // (state + k) * 673 is compared with the key's hashCode; the else branch rebuilds k
            // from a rotation of h.
            if ((state + k) * 673 != hash) {
                k ^= Integer.highestOneBit(k);
                state = h + h - (state & 0x1e6 ^ (state | hash));
            } else {
                k = Integer.rotateLeft(h, k & 0x1f);
            }
            h = h + (state + hash) ^ state + k;

            for (int t = 0; t < 2; ++t) {
                h -= state * hash + Integer.rotateRight(state, k & 0x1f);
                k += state - k + (state + k) * 373;
            }

            state -= k - k ^ Integer.rotateLeft(h, this.seed & 0x1f);
            // toHexString is unsigned, so the suffix has 1 to 8 lowercase digits and a negative
            // hash gives 8: -1 gives "ffffffff". Unlike in the counting methods, the suffix is not
            // masked here.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 24) - k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed strings with a hex suffix in 0..1f; the hashCode enters through t ^ hash in k
     * and as the shift distance for state in h. Keys keep first-insertion order.
     */
    public Map<String, Integer> countSuffixKeys(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 849063258;
        int k = bitCount ^ 0x329bad5a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; ++i) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();

            for (int r = 0; r < 3; ++r) {
                // k and seed do not change in these passes, so all three take the same branch and
                // only h changes.
                if ((Integer.reverse(this.seed) ^ k) < k) {
                    h -= state ^ k;
                } else {
                    h += state * h;
                }
            }

            int seed = this.seed;
            int t = h - k + (k - seed);
            k = k + (k + k) * 191 + (Integer.lowestOneBit(seed) ^ state ^ (t ^ hash));
            int shift = hash & 0x1f;
            for (int j = 0; j < 2; ++j) {
                state += Integer.highestOneBit(k) ^ t;
            }
            h = t ^ this.seed + t - (state << shift);

            String raw = values[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) ^ state ^ k) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Hashes the first 64 characters from last to first; a switch on (k * h) & 3 reshapes h or m
     * before k absorbs the character.
     */
    public int hashStringSeed(String input, int salt) {
        int k = salt ^ this.seed;
        int bitCount = Integer.bitCount(k);
        int h = 849064013;
        int m = bitCount ^ 0x329bb04d;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(len - 1 - i);
            // Cases 0 and 1 change h, and default, taken for 2 and 3, replaces m with seed * h.
            switch (k * h & 3) {
                case 0:
                    h ^= Integer.rotateLeft(h, k & 0x1f);
                    break;
                case 1:
                    h ^= (h + m) * 783 - (m ^ h);
                    break;
                default:
                    m = this.seed * h;
                    break;
            }
            k = k + ((Integer.reverseBytes(h) ^ m) + Integer.rotateLeft(h, k & 0x1f)) - ch + (h + m) * 971;
        }

        return Integer.rotateLeft(h, 8) + m ^ k;
    }

    /**
     * Maps the first 64 characters in order to output characters in 32..95, with one of four
     * rounds chosen per character by (h - t) & 3.
     */
    public String mixStringChars(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 849063958;
        int k = reverseBytes ^ 0x329bb016;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = str.charAt(i);
            int t = state + ((h | state) ^ h & 0x235);
            switch (h - t & 3) {
                case 0:
                    t ^= Integer.rotateLeft(h, this.seed & 0x1f);
                    break;
                case 1:
                    h += k ^ t;
                    break;
                case 2:
                    k ^= h >> (ch & 0x1f);
                    break;
                case 3:
                    t -= k * ch;
                    break;
                default:
                    h = this.seed + k - k * ch;
                    break;
            }

            Integer.rotateLeft(k, k & 0x1f);
            int u = t ^ (t >>> (t & 0x1f)) - t * t;
            // k is rebuilt from the character and h alone, so the previous k survives only through
            // h and t.
            k = (ch + h) * 677;
            int v = u + (k - this.seed - u * h);
            int w = k + v;
            h ^= w * 939;
            state = v ^ w;

            sb.append((char) (((Integer.rotateLeft(h, 16) + k ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * match.
     */
    public int findIndexSeeded(int[] data, int target) {
        int k = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 849063224;
        int m = reverseBytes ^ 0x329bad38;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < len; ++i) {
            int value = data[i];
            int seed = this.seed;
            k = k + ((k + seed) * 673 - (h + k) * 205) - (m + value);
            int t = m - (k - m ^ m - seed);
            int u = Integer.rotateRight(t, seed & 0x1f) - (t + k) * 507;
            m = ((u | k) ^ u & 0x29f) + (h ^ u) + u;
            // The low two bits of reverseBytes(value) are value's bits 24 and 25, XORed here with
            // m's low bits. Values 2 and 3 both take default.
            switch ((Integer.reverseBytes(value) ^ m) & 3) {
                case 0:
                    h += ((k | m) ^ k & 0x263) + (h + h);
                    break;
                case 1:
                    k ^= (value + m) * 897 + this.seed * m;
                    break;
                default:
                    k = k & 0x1aa ^ (k | h);
                    break;
            }
            // Parsed as (rotateLeft(h, 30) - m) ^ k, compared after this element's switch.
            if ((Integer.rotateLeft(h, 30) - m ^ k) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Builds prefix + key text + hex hash keys like prefixMapKeys, with its own update of h, k and
     * state per entry. Null source, null prefix, null keys or values and colliding keys are
     * handled the same way.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 849063177;
        int k = reverseBytes ^ 0x329bad09;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : source.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();

            for (int r = 0; r < 2; ++r) {
                h += state + state ^ ((this.seed | k) ^ k & 0x15d);
                state ^= state >>> (k & 0x1f);
            }

            state += (state | k) ^ state & 0x295;
            // << binds tighter than ^: rotateLeft(h, state & 31) ^ (state << (hash & 31)), so the
            // key's hashCode only sets a shift distance.
            h = Integer.rotateLeft(h, state & 0x1f) ^ state << (hash & 0x1f);
            k += this.seed + h;
            // The unmasked hex suffix runs from 1 to 8 digits, depending on the hash value.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(h, 16) + k ^ state),
                String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts trimmed strings with a hex suffix in 0..1f; the hashCode either drives a test that
     * resets state from k or feeds t directly. Keys keep first-insertion order.
     */
    public Map<String, Integer> countMaskedKeys(String[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 849063886;
        int k = reverseBytes ^ 0x329bafce;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; ++i) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();

            int t;
            // & binds tighter than ^, so this compares (state | hash) ^ (state & 0x286) with
            // state.
            if (((state | hash) ^ state & 0x286) != state) {
                state = Integer.rotateRight(k, state & 0x1f);
                t = k + (k ^ state ^ state - h);
            } else {
                t = k ^ hash;
            }

            int u = h ^ ((state | h) ^ state & 0xd5);
            state += u + t - (t ^ t);
            k = t - ((t << (t & 0x1f)) + (Integer.reverse(u) ^ t));
            h = u - ((u + k) * 719 + this.seed * state);

            String raw = values[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) + k ^ state));
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Hashes the first 64 characters in order; k is rebuilt from seed and h at each step, and
     * three inner rounds fold m and k into h.
     */
    public int hashStringFold(String input, int salt) {
        int k = salt ^ this.seed;
        int bitCount = Integer.bitCount(k);
        int h = 849063422;
        int m = bitCount ^ 0x329badfe;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            m = (m >>> (((k | h) ^ h & 0x125) & 0x1f)) - (Integer.lowestOneBit(ch) ^ h);
            // The previous k has already fed m above, so after this line it affects later steps
            // only through h and m.
            k = Integer.reverseBytes(this.seed) ^ h;
            h = ((h | k) ^ k & 0x359) - ((ch | k) ^ k & 0x190);

            for (int j = 0; j < 4; ++j) {
                // lowestOneBit(seed) is 0 only for seed 0, so a non-zero seed always takes the
                // first branch and seed 0 always takes the second.
                if ((Integer.lowestOneBit(this.seed) ^ k) != k) {
                    m -= m - m;
                } else {
                    m ^= this.seed + m + (k >> (k & 0x1f));
                }
            }

            for (int j = 0; j < 3; ++j) {
                h += (m | k) ^ m & 0xf5;
            }
        }

        // An empty or null input returns rotateLeft(h, 2) ^ k ^ m from the starting values, which
        // depend only on salt and seed.
        return Integer.rotateLeft(h, 2) ^ k ^ m;
    }
}
