/*
 * Deterministic mixers that turn ints, longs, doubles, strings and int matrices into hashes,
 * scrambled copies, splits, word tallies, buckets and sorted arrays, each a pure function of its
 * arguments and the current seed. Every method copies seed into locals and threads a few int
 * registers (usually h, acc, state and t) through a loop over the capped input, so later results
 * depend on earlier elements. No method writes seed or key, so calls need no particular order, but
 * assigning the public seed changes every later result. Long results pack a 32-bit mix into the
 * high half and h, masked as unsigned, into the low half. The pairwise long hashes end with a
 * Euclidean remainder loop over the adjusted inputs, and scrambleInt is the only method that calls
 * another class of the program, a new Mixer2.
 */
package app.hash80;

import app.hash82.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles and strings, all driven by a fixed seed.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells); null inputs count as empty.
 */
public final class MixHasher4 {

    /**
     * Read afresh by every method at call time and assigned only in the constructor; with the
     * constructor's value 807880 (0xC53C8), seed & 0x1f, the shift or rotation amount many methods
     * use, is 8.
     */
    public int seed;

    public final long key;

    /**
     * Both fields get fixed constants, so two instances return identical results until one
     * instance's seed is reassigned.
     */
    public MixHasher4() {
        long k = 391406665L;
        this.key = k;
        this.seed = 807880;
    }

    /**
     * Folds up to the first 32 longs, visiting them last to first, into one long; null or empty
     * input skips the loop and returns the packing of the initial registers.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 391406735;
        int acc = bits ^ 0x1754648f;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; idx < n; idx++) {
            // Index n - 1 - idx walks the capped prefix backwards: for 40 values n is 32, so
            // values[31] down to values[0] are read and values[32] onward are ignored.
            long v = values[n - 1 - idx];
            // Folds the high word into the low word, the same reduction Long.hashCode uses, so
            // 0x0000000100000001L and 0L both fold to 0.
            int folded = (int) (v ^ v >>> 32);
            int t = h + (state + folded);
            int u = t + (Integer.rotateRight(state, seed & 0x1f) ^ (Integer.highestOneBit(acc) ^ t));
            int w;
            // The test holds for a negative state unless u - state overflows, and for a positive
            // state only when the subtraction wraps; e.g. state = -1, u = 5 gives 6 > 5 and takes
            // this branch.
            if (u - state > u) {
                state ^= (seed ^ state) - u * state;
                w = acc << (state & 0x1f);
            } else {
                w = ((folded | acc) ^ acc & 0x316) + Integer.rotateLeft(state, u & 0x1f);
            }
            h = u - w + Integer.rotateLeft(acc, seed & 0x1f);
            acc = state * h - (h + h) * 163;
            // The do-while runs exactly four times, with rounds 4, 3, 2, 1 as the shift amounts of
            // acc in the test.
            int rounds = 4;
            do {
                if (acc >> (rounds & 0x1f) < state) {
                    acc = h * h;
                } else {
                    h += state ^ rounds;
                }
            } while (--rounds > 0);
        }
        // Shifts and & bind tighter than ^, so this is (X << 32) ^ (h & 0xffffffffL) with X =
        // (rotateLeft(h, 23) - acc) ^ state; the mask stops a negative h from sign-extending over
        // the high half, e.g. h = -1 adds 0x00000000ffffffffL, not -1L.
        return (long) (Integer.rotateLeft(h, 23) - acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes two ints and folds the result with the remainder loop of a gcd over the inputs. */
    public long combine(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int t = 391406742;
        int acc = bits ^ 0x17546496;
        // Only the low two bits of the popcount choose the branch; a popcount of 13 (binary 1101)
        // selects mode 1.
        int mode = bits & 3;
        // The loop below runs once with next = 0, so rotateLeft(acc, 0) compares acc itself with
        // w.
        int rounds = 1;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        t = (0x17546496 ^ h) - (seed + acc);
                    } else {
                        h = (h + acc) * 217;
                    }
                } else {
                    t = 391406742 - (((0x17546496 | acc) ^ 0x90) - h * 391406742);
                }
            } else {
                acc += seed ^ h;
            }
        } else {
            h ^= acc - h + (391406742 >>> (acc & 0x1f));
        }
        int u = seed ^ acc ^ t;
        int w = h ^ Integer.rotateRight(u, a & 0x1f);
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (Integer.rotateLeft(acc, next & 0x1f) > w) {
                w += w * w - (acc - u);
            } else {
                acc -= (acc | u) ^ acc & 0x1d8;
            }
            rounds = next;
        }
        int x = acc - ((u | a) ^ u & 0x184);
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE),
        // and the +1 makes p and q at least 1, so the first remainder never divides by zero.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        // Each pass turns the pair (p, q) into (q, p % q) until the second is 0, leaving the gcd
        // in prev; e.g. p = 5, q = 7 steps through (7, 5), (5, 2), (2, 1), (1, 0) and returns 1
        // xored with the mix.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix flips all
                // 32 high bits of the gcd.
                return prev ^ (w ^ Integer.rotateLeft(u, 11) ^ x);
            }
            q = prev % p;
        }
    }

    /**
     * Maps each of the first 32 ints to one output int in the same position while carrying state,
     * h and acc across elements, so out[i] depends on values[0] to values[i] and changing one
     * input alters its output and every later one.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 391407610;
        int acc = swapped ^ 0x175467fa;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            // The branch comes from two bits of state rotated by acc, not from the input value;
            // modes 2 and 3 share the first branch.
            int mode = Integer.rotateRight(state, acc & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int t = seed ^ h;
                    acc += Integer.rotateLeft(h, v & 0x1f) ^ t;
                } else {
                    h += acc * acc;
                }
            } else {
                state += h + state - (h >>> (v & 0x1f));
            }
            int u = state - (h - state);
            int w = h + ((acc ^ acc) - Integer.rotateRight(acc, h & 0x1f));
            int x = w + (u * w + (acc << (u & 0x1f)));
            h = x + (u * x ^ (acc ^ u));
            state = Integer.rotateLeft(acc, acc & 0x1f) ^ acc - seed;
            // Parsed as (rotateLeft(h, 17) + acc) ^ state, because + binds tighter than ^.
            out[idx] = Integer.rotateLeft(h, 17) + acc ^ state;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, last to first, into one int; salt enters only through its xor
     * with seed in the initial h, and a null or empty string returns the mix of the initial
     * registers.
     */
    public int hashStringWithSalt(String s, int salt) {
        int h = salt ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 391407599;
        int t = swapped ^ 0x175467ef;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // For "abc" the visit order is c, b, a; chars at index 64 and beyond never reach the
            // hash.
            char c = s.charAt(n - 1 - idx);
            // The inner loop runs three times, with next taking 2, 1 and 0.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Parsed as ((h | next) ^ (h & 0x377)) == next, because & binds tighter than ^ and
                // ^ tighter than ==.
                if (((h | next) ^ h & 0x377) == next) {
                    t -= (acc >>> (seed & 0x1f)) + (t + c) * 699;
                } else {
                    // Xoring h back in cancels it, leaving h equal to reverseBytes(acc).
                    h ^= Integer.reverseBytes(acc) ^ h;
                }
                rounds = next;
            }
            int u = t - (Integer.reverseBytes(h) ^ t);
            int shift = c & 0x1f;
            t = u + (h >>> shift) ^ Integer.rotateLeft(acc, shift);
            int w = acc ^ h - t;
            acc = w ^ h * w - t * w;
            // Parsed as 3 & (t >>> (acc & 0x1f)): two bits of t picked by acc choose a left shift
            // of h (sel 2 or 3), an or-mix of h (sel 1), or a char-driven update of acc (sel 0).
            int sel = 3 & t >>> (acc & 0x1f);
            if (sel != 0) {
                h -= sel != 1 ? h << shift : (seed ^ h) - ((h | acc) ^ h & 0x3b);
            } else {
                acc ^= (c + t) * 27 + (seed + t);
            }
        }
        return Integer.rotateLeft(acc, 18) ^ h ^ t;
    }

    /**
     * Mixes a, b and seed, then returns the gcd of the adjusted magnitudes xored with a checksum
     * built from the mix.
     */
    public long combineIntsWithChecksum(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int t = 391406894;
        int acc = bits ^ 0x1754652e;
        // Modes 2 and 3 both take the first branch below.
        int mode = (h ^ 0x1754652e) & 3;
        if (mode != 0) {
            if (mode != 1) {
                h = h - a + (h >> 14);
            } else {
                // The constant cancels under wrap-around, leaving t = -h.
                t = 391406894 - (391406894 + h);
            }
        } else {
            t = 0x1754652e ^ (acc ^ h);
        }
        int u = h + (seed + h) * 373;
        int shift = a & 0x1f;
        int w = t << shift ^ Integer.rotateLeft(u, shift);
        int x = w ^ (w - w ^ (w ^ t));
        int y = u * x - (t - a);
        int z = t ^ x * y + (x + a) * 177;
        // Adding the low byte of y or z plus 1 keeps both operands between 1 and 2^31 + 256; e.g.
        // a = 0 with y & 0xff = 9 gives p = 10.
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Parsed as prev ^ (y ^ (rotateLeft(z, 10) - x)); the int part is sign-extended
                // before the xor with the long gcd.
                return prev ^ (y ^ Integer.rotateLeft(z, 10) - x);
            }
            q = prev % p;
        }
    }

    /**
     * Produces one char for each of the first 64 input chars, in input order; each output char
     * comes from the running registers, so it depends on that char and every char before it.
     */
    public String scrambleText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 391406955;
        int acc = bits ^ 0x1754656b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            acc ^= acc * h - (Integer.bitCount(h) ^ acc);
            for (int k = 0; k < 4; k++) {
                state = (seed | h) ^ h & 0x27e;
            }
            int current = seed;
            int t = acc ^ current;
            if (t + c >= acc) {
                acc -= ((state | current) ^ state & 0x7c) + (state ^ state);
                t += current * acc - (c ^ acc);
            } else {
                state ^= Integer.reverse(c) ^ state ^ acc >>> (t & 0x1f);
            }
            h = acc >>> (t & 0x1f) ^ acc * acc ^ t;
            // Masking to six bits and adding 32 keeps each output char in ASCII 32 (space) to 95
            // (underscore); e.g. a masked value of 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 31) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 chars, taken last to first, into consecutive chunks whose boundaries come
     * from the mixed registers; joined in list order, the chunks spell that prefix reversed.
     */
    public List<String> splitIntoList(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 391406698;
        int acc = bits ^ 0x1754646a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // For "abcd" the chars arrive as d, c, b, a, so a boundary after the second char
            // yields ["dc", "ba"].
            char c = s.charAt(n - 1 - idx);
            int t = (h ^ (state << (acc & 0x1f) ^ (acc ^ c))) + ((acc | state) ^ acc & 0x3dd);
            for (int k = 0; k < 2; k++) {
                if (t >>> (t & 0x1f) > state) {
                    acc = Integer.rotateRight(state, state & 0x1f);
                } else {
                    t += t * k - ((acc | k) ^ acc & 0xf);
                }
            }
            int u = t - (state << (seed & 0x1f));
            state ^= Integer.rotateLeft(acc, u & 0x1f);
            h = u - ((u | acc) ^ u & 0x395 ^ (Integer.reverseBytes(c) ^ state));
            cur = cur.append(c);
            // A chunk closes whenever the low bit of the mix is 0, so a chunk can be a single char
            // and no chunk is ever empty.
            if (((Integer.rotateLeft(h, 28) - acc ^ state) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk; with null or empty input nothing was appended, so the
        // returned list is empty.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Counts up to 32 words under tokens made of the trimmed word plus a hex suffix from the mix,
     * in a LinkedHashMap so entries keep first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1754666d;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = words[idx];
            int code;
            // A null element hashes as 0 and becomes the empty string in the token, so it is still
            // counted.
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            // The four entries become the shift amounts of the fold below, each masked to its low
            // five bits when used.
            int[] shifts = new int[4];
            int t = h - (h * state - (h ^ code));
            int u = state + 391407213 - Integer.rotateRight(t, t & 0x1f);
            int current = seed;
            h = t + ((current | t) ^ t & 0x272 ^ (391407213 + t) * 881);
            int w = Integer.reverseBytes(code) ^ h;
            state = (Integer.reverse(u - (391407213 + current)) ^ 0x1754666d) + w;
            shifts[0] = (state | state) ^ state & 0x20b;
            shifts[1] = (h + 391407213) * 733;
            shifts[2] = Integer.rotateLeft(h, seed & 0x1f);
            shifts[3] = Integer.rotateRight(391407213, 13);
            for (int k = 0; k < 4; k++) {
                h ^= (state + 391407213) * 281 + (h >> (shifts[k] & 0x1f));
            }
            String raw = words[idx];
            // The suffix is 0 to 31 in lowercase hex without padding, one or two digits; " Hello "
            // with suffix value 26 becomes "Hello1a". Because the suffix follows the running mix,
            // the same word at two positions can land under different tokens.
            String token = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(391407213, 10) ^ state ^ h) & 0x1f);
            // A new token starts at 1; a repeated token adds 1 to its stored count.
            Integer prev = map.get(token);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(token, count);
        }
        return map;
    }

    /**
     * Mixes one int with seed into another int in a fixed number of steps, with no dependence on
     * other calls.
     */
    public int mixInt(int n) {
        int[] q = new int[2];
        int x = seed ^ n;
        int h = Integer.reverseBytes(x) ^ 0x17546623;
        int r = Integer.rotateLeft(391407139, x & 0x1f);
        int s = Integer.rotateRight(h, n & 0x1f);
        q[0] = s - seed;
        q[1] = s * 391407139;
        // Each pass overwrites r, so r ends as reverseBytes(q[1]) ^ s.
        for (int k = 0; k < 2; k++) {
            r = Integer.reverseBytes(q[k]) ^ s;
        }
        int state = seed;
        int t = r + ((s ^ state) - (r + 391407139) * 353);
        // Parsed as t ^ (rotateLeft(...) + s), because + binds tighter than ^.
        return t ^ Integer.rotateLeft(s - state - Integer.rotateRight(t, s & 0x1f) ^ 0x17546623, 12)
                + s;
    }

    /**
     * Splits the first 64 chars, taken last to first, into pieces returned as an array; joined in
     * order, the pieces spell the capped prefix reversed.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 391407197;
        int acc = swapped ^ 0x1754665d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = h + (h - h - state * state);
            // The inner loop runs three times, with next taking 2, 1 and 0 as the shift for the
            // else branch.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int rotated;
                int u;
                // >> is arithmetic, so a negative state stays negative after the shift; the branch
                // is taken only when the shifted state equals t exactly.
                if (state >> (seed & 0x1f) == t) {
                    rotated = Integer.rotateLeft(t, acc & 0x1f);
                    u = (acc | t) ^ acc & 0x242;
                } else {
                    rotated = acc << (next & 0x1f);
                    u = t + t;
                }
                state ^= rotated - u;
                rounds = next;
            }
            state ^= t ^ Integer.bitCount(acc) ^ state * c;
            h = Integer.highestOneBit(acc) ^ acc;
            sb = sb.append(c);
            // A piece ends when the low bit of the mix is 0; precedence makes the tested value
            // (rotateLeft(h, 9) + acc) ^ state.
            if (((Integer.rotateLeft(h, 9) + acc ^ state) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        // A presized array is filled in place by toArray; empty input yields a zero-length array,
        // not null.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts up to 32 words under trimmed-word-plus-hex-suffix tokens in first-seen order,
     * deriving the suffix from its own register updates.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 391406672;
        int acc = bits ^ 0x17546450;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = words[idx];
            int code = s == null ? 0 : s.hashCode();
            int t = h ^ (state + state) * 505 - Integer.rotateLeft(acc, seed & 0x1f);
            int u = state - t * state - (code * t - (t - acc));
            int count = 1;
            // Any positive xor takes the first branch; zero and negative values take the second.
            if ((t ^ acc) >= 1) {
                state = u ^ t - t;
            } else {
                state = u - (acc ^ u);
            }
            h = (state | acc) ^ state & 0x2a7;
            String raw = words[idx];
            String token = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 19) + acc ^ state) & 0x1f);
            Integer prev = counts.get(token);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(token, count);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the mix: multiplied by an integer 1 to
     * 128, then divided by |acc| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 391406836;
        int acc = swapped ^ 0x175464f4;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0, whose
            // low words are 0, feed the same bits here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t;
            if (acc - state < state) {
                int shift = h & 0x1f;
                state ^= Integer.rotateLeft(state, shift);
                t = acc ^ acc << shift;
            } else {
                t = acc - Integer.rotateLeft(h, bits & 0x1f);
            }
            int u = h + (((state | h) ^ state & 0x3cb) + t * t);
            int w = t ^ ((state | state) ^ state & 0x1ef) + state * u;
            state ^= u + state;
            acc = w + (bits ^ u);
            // The loop runs once, with next = 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u = u + (seed + acc) * 675 - ((acc + next) * 907 + Integer.rotateRight(state, acc & 0x1f));
                rounds = next;
            }
            h = u - (Integer.rotateLeft(state, u & 0x1f) ^ (Integer.reverse(state) ^ u));
            // Both factors are positive, so the sign is kept and zero, NaN and infinities stay as
            // they are; the multiply happens first, so a value near Double.MAX_VALUE can become
            // infinite before the division, while |acc| as a double stays finite even for
            // Integer.MIN_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 12) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Emits one char per input char for the first 64 chars, but reads them last to first, so
     * output position i is computed from input char n - 1 - i and the registers built from the
     * chars after it.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 391406970;
        int acc = reversed ^ 0x1754657a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = h ^ (state ^ acc ^ (acc + h) * 799);
            int u;
            // reverseBytes moves a char's low byte to the top of the int, e.g. 'A' (65) becomes
            // 0x41000000 before the xor with t, so the comparison with c turns mostly on t's high
            // bits.
            if ((Integer.reverseBytes(c) ^ t) > c) {
                t += (state + state) * 329;
                u = state - (t ^ acc);
            } else {
                u = state - ((Integer.bitCount(c) ^ t) + (Integer.bitCount(c) ^ t));
            }
            int[] parts = new int[2];
            int w = u - (((acc | t) ^ acc & 0x293) - (u << (acc & 0x1f)));
            acc ^= Integer.rotateLeft(w, t & 0x1f);
            h = (acc | acc) ^ acc & 0x32d;
            int current = seed;
            state = w + (w << (current & 0x1f) ^ (w + acc) * 497);
            parts[0] = state - current;
            parts[1] = Integer.rotateLeft(state, current & 0x1f);
            // Two passes, one for each entry of parts.
            for (int k = 0; k < 2; k++) {
                // Parsed as (h + seed) ^ (parts[k] + state).
                h = h + seed ^ parts[k] + state;
            }
            // Six masked bits plus 32 keep each char in ASCII 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h, 23) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed, first applying one of four preparatory updates chosen by two bits
     * of u rotated right by 4.
     */
    public int mixViaHelper(int x) {
        int h = x ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 391406692;
        int t = swapped ^ 0x17546464;
        int u = t - (t << 4);
        int rounds = 4;
        int mode = Integer.rotateRight(u, 4) & 3;
        int step;
        if (mode != 0) {
            if (mode == 1) {
                acc = 391406692 - (((h | h) ^ h & 0x38b) - (h ^ 0x17546464));
            } else if (mode == 2) {
                u -= u + u + (Integer.bitCount(391406692) ^ 0x17546464);
            } else {
                step = u ^ u ^ (seed + u) * 965;
                h ^= step;
            }
        } else {
            step = (h ^ 0x17546464) + Integer.rotateLeft(h, seed & 0x1f);
            h ^= step;
        }
        int w = u ^ (acc - seed ^ (Integer.reverseBytes(acc) ^ u));
        // The loop runs four times and leaves h equal to w ^ 1, so the earlier updates to h reach
        // the result only through acc.
        do {
            acc += acc - acc - (h ^ Integer.reverse(seed));
            h = w ^ rounds;
        } while (--rounds > 0);
        int state = seed;
        // With h equal to w ^ 1, the outer xor of h and w reduces to 1, so the result is 1 xored
        // with the rotated acc mix.
        return h ^ Integer.rotateLeft(Integer.rotateLeft(acc, state & 0x1f) ^ (acc + state) * 819, 17) ^ w;
    }

    /**
     * Splits the first 64 chars, taken last to first, into segments in the order produced; a
     * boundary needs bits 1 and 2 of the mix both 0, not just one bit as in the other splitters.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 391407084;
        int acc = bits ^ 0x175465ec;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            if ((state + state) * 317 <= h) {
                state += Integer.highestOneBit(seed) ^ state;
            } else {
                h -= acc >>> (seed & 0x1f);
            }
            // + binds tighter than &, so this is (state + state) & 3.
            int mode = state + state & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int t;
                    int u;
                    if (mode != 2) {
                        t = acc + h;
                        u = acc ^ Integer.lowestOneBit(acc);
                    } else {
                        t = h + c;
                        u = Integer.rotateLeft(acc, seed & 0x1f);
                    }
                    state ^= t - u;
                } else {
                    h += (h + state) * 445;
                }
            } else {
                state ^= (acc + h) * 281 - (seed + h);
            }
            int t = h ^ state;
            int current = seed;
            acc = t ^ h + current;
            int u = h + acc ^ h * c;
            int w = u ^ u + c;
            h = w - (acc - acc + Integer.rotateLeft(w, current & 0x1f));
            sb = sb.append(c);
            // Precedence makes the tested value (rotateLeft(h, 19) - acc) ^ state.
            if (((Integer.rotateLeft(h, 19) - acc ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial segment; null or empty input returns an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Emits a running xor: out[i] is the xor of the packed longs produced for elements 0 to i, so
     * out[0] is the first packed long, and null or empty input yields an empty array.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 391407121;
        int acc = swapped ^ 0x17546611;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            acc -= (acc ^ v) + (seed ^ acc);
            // The four passes compound, h becoming ((h + acc) * 833 + acc) * 833 and so on, with
            // int wrap-around.
            for (int k = 0; k < 4; k++) {
                h = (h + acc) * 833;
            }
            // Parsed as (acc - state) & 3.
            int mode = acc - state & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc += h + acc + (Integer.reverseBytes(state) ^ state);
                } else {
                    state -= (acc ^ acc) + (state ^ acc);
                }
            } else {
                Integer.rotateLeft(acc, acc & 0x1f);
            }
            // Only the low five bits of v set the shift, so v = 3 and v = 35 shift state alike.
            int t = state << (v & 0x1f);
            h = t ^ state * t;
            // The packed long has (rotateLeft(h, 6) - acc) ^ state in the high half and h unsigned
            // in the low half before the xor into total.
            total ^= (long) (Integer.rotateLeft(h, 6) - acc ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Puts up to 32 values, read last to first, into buckets 0 to 9 that the TreeMap keeps in
     * ascending key order; each stored entry is v ^ acc for that step's acc, not the original
     * value, and buckets never hit are absent.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 391407321;
        int acc = swapped ^ 0x175466d9;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            Integer.bitCount(seed);
            for (int k = 0; k < 3; k++) {
                state = (Integer.bitCount(h) ^ h) - (seed + h) * 635;
            }
            int t = acc - ((state | h) ^ state & 0x1b9 ^ acc * v);
            h -= (t | state) ^ t & 0x13a;
            acc = t - (seed + state);
            // Clearing the sign bit before % keeps the key in 0 to 9, since Java's % takes the
            // sign of the dividend; e.g. -7 & 0x7fffffff is 2147483641, and % 10 gives 1.
            int bucket = ((Integer.rotateLeft(h, 10) - acc ^ state) & 0x7fffffff) % 10;
            // Lists are created on first use, so entries within a bucket follow processing order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Groups up to 32 values, read last to first, under keys 0 to 13 in a LinkedHashMap, so keys
     * appear in the order groups are first hit rather than numeric order; stored entries are v ^
     * acc.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 391407483;
        int acc = swapped ^ 0x1754677b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int rounds = 4;
            // Runs four times, each pass feeding the new h into acc.
            do {
                h += acc ^ acc ^ ((h | state) ^ h & 0x22f);
                acc -= h ^ acc;
            } while (--rounds > 0);
            state = (state | h) ^ h & 0x1f;
            // Two passes, k = 0 and 1, each rebuilding h from h and acc.
            for (int k = 0; k < 2; k++) {
                int t = h + (acc ^ h);
                h = t - (t + k) * 449;
            }
            acc ^= (seed + h) * 453 + (h + state);
            h += state * v;
            // The sign mask makes the remainder non-negative, so the key lies in 0 to 13.
            int group = ((Integer.rotateLeft(h, 22) + acc ^ state) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return groups;
    }

    /**
     * Mixes two ints with seed into one int.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(h);
        int t = 391406884;
        int acc = (swapped ^ 0x17546524) + ((Integer.reverse(h) ^ 0x17546524) - (391406884 + h));
        int rounds = 3;
        // The ternary binds looser than +, so each of the three passes tests (acc + rounds) != 8
        // to pick which value is xored into t.
        do {
            t ^= acc + rounds != 8 ? Integer.reverseBytes(seed)
                    : Integer.rotateRight(acc, seed & 0x1f) - (Integer.highestOneBit(seed) ^ acc);
        } while (--rounds > 0);
        int u = h + (t - acc + Integer.rotateRight(h, a & 0x1f));
        int w = u + (Integer.reverse(u) ^ t);
        // The loop below runs once and returns on its second check.
        int steps = 1;
        while (true) {
            int next = steps - 1;
            if (steps <= 0) {
                return Integer.rotateLeft(t, 28) - acc ^ w;
            }
            // Compares the wrapped product, so a large acc and t can multiply to a negative value
            // and pass.
            if (acc * t < 9) {
                acc = w - acc;
            } else {
                t -= (acc + next) * 161 - (acc - t);
            }
            steps = next;
        }
    }

    /** Mixes the inputs, then insertion-sorts the mixed values in the requested order. */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 391407552;
        int acc = bits ^ 0x175467c0;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            // lowestOneBit isolates the lowest set bit, e.g. 12 gives 4 and 0 gives 0.
            int low = Integer.lowestOneBit(v) ^ acc;
            int t = h + v;
            state ^= low - t * 479;
            int u = h - (t * 171 - acc * state);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int w = state + ((acc >> (state & 0x1f)) - (acc ^ acc));
                state = w ^ (w >>> (next & 0x1f)) - (acc + next);
                rounds = next;
            }
            int x = u ^ acc - acc;
            // For non-negative x the unsigned shift never increases it, and a shift of 0 keeps x,
            // so only a negative x with a nonzero shift takes the else branch.
            if (x >>> (x & 0x1f) <= x) {
                state += acc ^ v;
                h = x ^ (acc ^ acc) + (Integer.highestOneBit(v) ^ state);
            } else {
                h = x + ((Integer.lowestOneBit(acc) ^ state) - (state ^ x));
            }
            out[idx] = Integer.rotateLeft(h, 16) + acc ^ state;
        }
        // Insertion sort over at most 32 entries; ascending [3, 1, 2] becomes [1, 3, 2] after k =
        // 1 and [1, 2, 3] after k = 2.
        for (int k = 1; k < n; k++) {
            int pivot = out[k];
            int j;
            // Strict comparisons stop the shift at an equal value, so the inner loop ends as soon
            // as out[j] is not on the wrong side of the pivot.
            for (j = k - 1; j >= 0 && (descending ? out[j] < pivot : out[j] > pivot); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = pivot;
        }
        return out;
    }

    /**
     * Feeds n through Mixer2.mixSingle and then mixes that result with seed; n enters only through
     * that call, so inputs that mixSingle maps to the same value give the same result.
     */
    public int scrambleInt(int n) {
        // A new Mixer2 is built on every call.
        int mixed = new Mixer2().mixSingle(n);
        int h = seed ^ mixed;
        int swapped = Integer.reverseBytes(h);
        int t = 391407077;
        int acc = swapped ^ 0x175465e5;
        int u = h ^ Integer.rotateLeft(391407077, acc & 0x1f) + (h << (h & 0x1f));
        int state = seed;
        int w = acc * state;
        // Compares wrapped ints, so the branch can flip when w - mixed overflows.
        if (w - mixed > u) {
            int x = u + ((w >>> (state & 0x1f)) - (Integer.lowestOneBit(391407077) ^ u));
            u = x + (0x175465e5 ^ x);
        } else {
            t = u - state + mixed * w;
        }
        int x = w - (w + t) * 765;
        int y = x + (Integer.reverseBytes(seed) ^ t ^ (Integer.reverseBytes(u) ^ x));
        return Integer.rotateLeft(t, 7) - y ^ u;
    }

    /**
     * Splits the first 64 chars, taken last to first, into pieces returned as an array; a piece
     * ends when the low bit of the mix is 0.
     */
    public String[] splitString(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 391407027;
        int acc = swapped ^ 0x175465b3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = acc - ((acc ^ state) - (h + h) * 765);
            h = state - state;
            acc = t + (h - h);
            // Two low bits of acc ^ c pick how state, h or acc is updated for this char.
            int mode = (acc ^ c) & 3;
            if (mode != 0) {
                int step;
                if (mode != 1) {
                    if (mode == 2) {
                        h = (acc ^ state) + seed * acc;
                    } else if (mode != 3) {
                        state = state & 0x15a ^ (state | state);
                    } else {
                        step = ((state | state) ^ state & 0x252) + (state + h) * 273;
                        state += step;
                    }
                } else {
                    step = seed ^ h;
                    state += step;
                }
            } else {
                acc = acc * h ^ ((state | c) ^ state & 0x390);
            }
            sb = sb.append(c);
            // Precedence makes the tested value (rotateLeft(h, 22) - acc) ^ state.
            if (((Integer.rotateLeft(h, 22) - acc ^ state) & 1) == 0) {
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
     * Hashes the first 64 chars, last to first, into one int; salt enters only through its xor
     * with seed, bit-reversed for the initial t.
     */
    public int hashStringWide(String s, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 391407032;
        int t = reversed ^ 0x175465b8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            acc = t - seed ^ (h + c) * 955;
            // The inner loop runs twice, squaring acc and subtracting twice acc from h each time.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc * acc + Integer.rotateRight(t, c & 0x1f);
                h -= acc + acc;
                rounds = next;
            }
            int u = t - (h + h) * 571 - (acc - seed);
            h -= (u | u) ^ u & 0x295;
            // Three passes, each folding the difference between u ^ h and seed ^ h back into u.
            for (int k = 0; k < 3; k++) {
                u ^= (u ^ h) - (seed ^ h);
            }
            t = u - (acc ^ h ^ (u + u) * 407);
        }
        return Integer.rotateLeft(acc, 27) ^ h ^ t;
    }

    /**
     * Mixes two ints with seed into one int through a fixed three-pass loop and a single final
     * step.
     */
    public int combineIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(h);
        int t = 391407369;
        int acc = swapped ^ 0x17546709;
        int u = acc + Integer.rotateRight(h, acc & 0x1f);
        int rounds = 3;
        int steps;
        do {
            steps = 1;
            // Holds only when u equals rounds + 1 for the current pass, that is 4, 3 or 2.
            if (u - rounds == 1) {
                u = (u ^ Integer.bitCount(seed)) - (h >> (seed & 0x1f));
            } else {
                // Doubles t and adds u, with wrap-around.
                t += u + t;
            }
        } while (--rounds > 0);
        int w = t + ((t ^ u) + (h ^ u));
        // Arithmetic shift keeps h's sign: h = -8 shifted by 2 gives -2.
        int x = h >> (a & 0x1f);
        int y = (w << (w & 0x1f)) - (Integer.reverseBytes(w) ^ w) ^ u;
        // steps was set to 1 in the loop above, so this loop updates w once and then returns.
        while (true) {
            int next = steps - 1;
            if (steps <= 0) {
                // Parsed as x ^ (rotateLeft(w, 8) + y).
                return x ^ Integer.rotateLeft(w, 8) + y;
            }
            int state = seed;
            if (w - state != x) {
                w = (Integer.highestOneBit(y) ^ y) - (w - w);
            } else {
                w -= x - state ^ (Integer.bitCount(w) ^ x);
            }
            steps = next;
        }
    }

    /**
     * Folds up to 32 longs, last to first, into one long; each value reaches state through a
     * bit-reversed xor after fixed rounds that mix state with seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x175464c6;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; idx < n; idx++) {
            long v = values[n - 1 - idx];
            // Same halves fold as Long.hashCode.
            int folded = (int) (v ^ v >>> 32);
            int rounds = 2;
            do {
                int current = seed;
                // The product wraps, so the comparison depends on the wrapped result, not on the
                // size of state.
                if ((state + current) * 571 > 391406790) {
                    state += (state >>> 6) - (Integer.bitCount(current) ^ state);
                }
            } while (--rounds > 0);
            Integer.rotateLeft(state, seed & 0x1f);
            int steps = 3;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                // Runs three times, multiplying (state + constant) by 17 with wrap-around.
                state = (state + 391406790) * 17 + (state - state);
                steps = next;
            }
            // The folded value enters only here, bit-reversed, so each element changes state and,
            // through it, h.
            state ^= Integer.reverse(folded);
            h = 391406790 + state;
        }
        // Packs (rotateLeft(const, 17) + h) ^ state into the high half and h unsigned into the low
        // half.
        return (long) (Integer.rotateLeft(391406790, 17) + h ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values, in input order, under keys 0 to 10 kept ascending by the TreeMap;
     * each stored entry is v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketIntsByRemainder(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 391407418;
        int acc = swapped ^ 0x1754673a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = state - ((h >> (acc & 0x1f)) - h * h);
            int u = h ^ ((acc | t) ^ acc & 0x27e) - t * v;
            acc += Integer.rotateRight(u, u & 0x1f);
            int w = u - (seed + u) * 617;
            int rounds = 2;
            do {
                // Equal only when the rotation leaves w unchanged, such as w = 0, w = -1, or a
                // shift of 0.
                if (Integer.rotateLeft(w, seed & 0x1f) == w) {
                    t ^= (t + acc) * 325 + ((t | v) ^ t & 0x32f);
                } else {
                    acc -= acc + rounds ^ (Integer.reverse(seed) ^ t);
                }
            } while (--rounds > 0);
            int x;
            int y;
            if (t - acc > acc) {
                w ^= t ^ acc;
                x = w + v;
                y = (t | acc) ^ t & 0x3d8;
            } else {
                x = seed + acc;
                y = Integer.highestOneBit(v) ^ acc;
            }
            h = w ^ x - y;
            state = t ^ Integer.rotateRight(acc, v & 0x1f);
            // The sign mask makes the remainder non-negative, so the key lies in 0 to 10.
            int bucket = ((Integer.rotateLeft(h, 9) - acc ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Returns running sums: out[i] is the sum of the packed longs for elements 0 to i.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 391407404;
        int acc = reversed ^ 0x1754672c;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            int rounds = 3;
            // Three passes recompute acc from h, acc's lowest set bit and state.
            do {
                acc = Integer.rotateRight(h, (acc ^ (Integer.lowestOneBit(acc) ^ state)) & 0x1f) ^ h >> (state & 0x1f);
            } while (--rounds > 0);
            int current = seed;
            acc += state + v - (h >>> (current & 0x1f));
            h = (h ^ (h ^ current)) * v ^ Integer.rotateRight(acc, acc & 0x1f);
            // The long sum wraps silently on overflow; each added value has the mix in the high
            // half and h unsigned in the low half.
            total += (long) (Integer.rotateLeft(h, 16) - acc ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns of an int matrix, row by row and left to right; null rows
     * are skipped and each row is capped at its own length, so ragged rows work.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 391406999;
        int acc = swapped ^ 0x17546597;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    int t = state ^ acc - h + (h ^ acc);
                    // Parsed as (acc ^ t) != v; a cell equal to that xor takes the else branch.
                    if ((acc ^ t) != v) {
                        t = Integer.rotateLeft(acc, acc & 0x1f);
                        int shift = h & 0x1f;
                        h = (h << shift) - (acc >> shift);
                    } else {
                        acc += (seed + h) * 417 + acc * h;
                    }
                    int u = h - (t >> (acc & 0x1f));
                    state = t ^ (u ^ u);
                    acc += (u | u) ^ u & 0x1f6;
                    h = u + (Integer.reverseBytes(v) ^ u);
                }
            }
        }
        // Packs rotateLeft(h, 29) ^ state ^ acc into the high half and h unsigned into the low
        // half.
        return (long) (Integer.rotateLeft(h, 29) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 words under trimmed-word-plus-hex-suffix tokens in first-seen order, with
     * its own register updates driving the suffix.
     */
    public Map<String, Integer> tallyStrings2(String[] words) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x1754664f;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = words[idx];
            int code;
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            int t = h + (391407183 * h - h * h);
            int u = state ^ (seed ^ 0x1754664f) - ((state | code) ^ state & 0x184);
            int count = 1;
            // The loop runs once with next = 0, so the test compares u - constant, with
            // wrap-around, against 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (u - 391407183 < next) {
                    t = t & 0x60 ^ (t | u);
                } else {
                    u -= Integer.rotateLeft(t, u & 0x1f);
                }
                rounds = next;
            }
            state = u - ((0x1754664f ^ u) - Integer.rotateLeft(391407183, 15));
            int w = t ^ t >>> (state & 0x1f);
            h = w + (seed * w + (code ^ 0x1754664f));
            String raw = words[idx];
            // Suffix of 0 to 31 in lowercase hex, one or two digits, from (rotateLeft(const, 15) +
            // h) ^ state.
            String token = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(391407183, 15) + h ^ state) & 0x1f);
            Integer prev = map.get(token);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(token, count);
        }
        return map;
    }

    /**
     * Mixes two ints with seed into one int, choosing one of four updates of t or h from two bits
     * of t - a.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int t = Integer.reverse(h) ^ 0x175466e4;
        // Parsed as (t - a) & 3.
        int mode = t - a & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    t -= (t << (seed & 0x1f)) - (Integer.bitCount(h) ^ t);
                } else {
                    t += Integer.bitCount(391407332) ^ t;
                }
            } else {
                t ^= ((t | h) ^ t & 0x2b3) - (t ^ h);
            }
        } else {
            h ^= (391407332 >> (seed & 0x1f)) - 24462958;
        }
        int u = h + h * 391407332;
        int w = 391407332 + ((t >>> (seed & 0x1f)) - (u << (a & 0x1f)));
        int x;
        // Parsed as (lowestOneBit(u) ^ t) >= a.
        if ((Integer.lowestOneBit(u) ^ t) >= a) {
            t = t * w - (u - w);
            x = w ^ (seed ^ u);
        } else {
            x = w + (t + a + (t + t) * 51);
        }
        // Parsed as (rotateLeft(x + (a ^ t ^ (t + x)), 21) - t) ^ u.
        return Integer.rotateLeft(x + (a ^ t ^ t + x), 21) - t ^ u;
    }

    /** Mixes two ints and folds the result with the remainder loop of a gcd over the inputs. */
    public long combineIntsWithGcd(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.bitCount(h) ^ 0x175464fd;
        // Parsed as (t + t) & 3.
        int mode = t + t & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        h -= h - h - ((0x175464fd | t) ^ 0xec);
                    } else {
                        Integer.lowestOneBit(a);
                    }
                } else {
                    t -= a;
                }
            } else {
                Integer.rotateRight(391406845, t & 0x1f);
            }
        } else {
            h ^= h - a;
        }
        int state = seed;
        // Unsigned shift by s = seed & 0x1f; rotating u left by the same s brings the zeroed top
        // bits round to the bottom, so rotated is h with its low s bits cleared, e.g. s = 8 and h
        // = 0x12345678 give u = 0x00123456 and rotated = 0x12345600.
        int u = h >>> (state & 0x1f);
        int w = t + (t ^ t);
        int rotated = Integer.rotateLeft(u, state & 0x1f);
        // Both operands are at least 1 and at most 2^31 + 256, so the remainder loop below never
        // divides by zero.
        long p = Math.abs((long) a) + (rotated & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (Integer.rotateLeft(u, 28) ^ rotated ^ w);
            }
            q = prev % p;
        }
    }

    /**
     * Maps each of the first 32 ints to one output int in the same position, carrying state, h and
     * acc forward so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 391407072;
        int acc = bits ^ 0x175465e0;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            state = state - (h ^ h) - (Integer.rotateLeft(acc, acc & 0x1f) ^ (acc + v) * 153);
            acc -= state * acc;
            // Compares the wrapped product; v = 0 always takes the first branch because 0 <= 0.
            if (state * v <= v) {
                state -= seed * acc ^ h - state;
                h += v * h ^ (state ^ acc);
            } else {
                h -= Integer.rotateLeft(h, seed & 0x1f) - ((seed | acc) ^ acc & 0x2ad);
            }
            out[idx] = Integer.rotateLeft(h, 26) + acc ^ state;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars in input order into one int; salt enters only through its xor with
     * seed, byte-swapped for the initial t.
     */
    public int hashStringForward(String s, int salt) {
        int h = salt ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 391406743;
        int t = swapped ^ 0x17546497;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int u = acc - ((acc + h) * 203 ^ ((acc | t) ^ acc & 0x91));
            int w = u ^ (u + t) * 105;
            acc = w + ((w + c) * 197 + (h + h) * 227);
            // Four rounds per char, each updating t from t, c and h, then h from seed's lowest set
            // bit.
            for (int k = 0; k < 4; k++) {
                t += (t + c) * 973 ^ (h + t) * 361;
                h -= Integer.lowestOneBit(seed) ^ h;
            }
            // Rotates t right by its own low five bits and xors the result back in.
            t ^= Integer.rotateRight(t, t & 0x1f);
        }
        return Integer.rotateLeft(acc, 27) + t ^ h;
    }

    /**
     * Hashes up to 16 rows by 16 columns like hashMatrix, but reads each row's capped columns
     * right to left and uses its own register updates.
     */
    public long hashMatrixReversed(int[][] m) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 391407178;
        int acc = swapped ^ 0x1754664a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of 20 entries, cols is 16 and the cells read are indices 15 down
                    // to 0.
                    int v = m[r][cols - 1 - c];
                    state ^= (state + h) * 669;
                    int mode = (Integer.reverseBytes(h) ^ state) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            h -= Integer.rotateLeft(state, h & 0x1f) + (acc - acc);
                        } else {
                            state ^= (seed | acc) ^ acc & 0x124;
                        }
                    } else {
                        state = (h + h) * 815 - ((acc | acc) ^ acc & 0x37d);
                    }
                    acc ^= (state ^ h) - (acc ^ h);
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Arithmetic shift keeps a negative h negative, so a negative h always
                        // takes the else branch.
                        if (h >> (h & 0x1f) > 13) {
                            h = h & 0x230 ^ (h | v);
                        } else {
                            acc -= h >> (acc & 0x1f);
                        }
                        rounds = next;
                    }
                    h = (h ^ acc) + (seed ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 9) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, in input order, into one long packed as mix in the high half and h
     * unsigned in the low half.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 391407104;
        int acc = reversed ^ 0x17546600;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            // Same halves fold as Long.hashCode.
            int folded = (int) (v ^ v >>> 32);
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.bitCount(h) ^ state;
            }
            int t = acc ^ acc - folded + ((seed | acc) ^ acc & 0xe7);
            state -= (state ^ state) + (t + h);
            // Parsed as ((h | folded) ^ (h & 0x3be)) & 3; modes 0 and 2 leave h and state
            // unchanged here.
            int mode = ((h | folded) ^ h & 0x3be) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h -= state >> (state & 0x1f);
                        } else {
                            state -= t ^ Integer.lowestOneBit(folded) ^ (h ^ h);
                        }
                    }
                } else {
                    state ^= t ^ state ^ h * folded;
                }
            }
            int rotated = Integer.rotateRight(h, state & 0x1f);
            acc = rotated + (rotated >>> (folded & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 24) - acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int in the same position; state carries across
     * elements, so each output depends on earlier inputs too.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        int h = 391406790;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int current = seed;
            int t = h - current;
            int u = (h + t) * 419;
            // Holds unless state and t differ in bit 2 alone.
            if ((state ^ t) != 4) {
                state += Integer.rotateRight(state, current & 0x1f) + (seed + state);
                u += (Integer.lowestOneBit(state) ^ t) + (state + u);
            } else {
                state ^= state + v - (t ^ v);
            }
            // Three passes, alternating a self-rotation added to u with a subtraction from state
            // that uses k, t, u and seed.
            for (int k = 0; k < 3; k++) {
                u += Integer.rotateLeft(state, state & 0x1f);
                state -= ((t | k) ^ t & 0x3ae) - (u - seed);
            }
            // u cancels, so h takes the input value v and feeds it into the next element's t.
            h = u ^ (v ^ u);
            out[idx] = Integer.rotateLeft(h, 28) ^ state ^ t;
        }
        return out;
    }

}
