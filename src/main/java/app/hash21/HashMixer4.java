/*
 * Derives deterministic pseudo-random values from ints, strings, int and byte arrays, int
 * matrices, token arrays and string maps, each keyed by the public seed field. Each method seeds
 * its local variables from seed, mixed with its arguments, and runs a fixed chain of add, xor,
 * rotate, bit-reverse and multiply steps using wrap-around int arithmetic. It then folds the
 * locals into the returned value. No method writes a field, so calls don't affect one another and
 * may come in any order. Sequence inputs are capped (64 chars, 32 elements, 16 by 16 cells, n up
 * to 64), null inputs are treated as empty, and one method pre-mixes its argument through
 * HashMixer10.
 */
package app.hash21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash59.HashMixer10;

/**
 * Deterministic mixing functions over ints, strings, byte arrays and maps, keyed by {@code seed}.
 */
public final class HashMixer4 {
    /**
     * Every method reads the current value at call time, so changing it after construction changes
     * all later outputs.
     */
    public int seed = 48883;
    public final long salt;

    public HashMixer4() {
        salt = 962712567L;
    }

    /**
     * a enters twice, once in mixed and again in a + mixed when t is built, so swapping a and b
     * generally gives a different result.
     */
    public int hashPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 962712899;
        int key = reversed ^ 0x3961d543;
        // Subtraction binds tighter than xor, so this is mixed ^ ((highestOneBit(...) ^ key) - (a
        // + mixed) * 137).
        int t = mixed ^ (Integer.highestOneBit(962712899) ^ key) - (a + mixed) * 137;
        int u = t + (Integer.rotateRight(key, 3) - ((key | t) ^ key & 0x1a0));
        // key >> (u & 0x1f) is an arithmetic shift, so a negative key fills with ones; the masked
        // distance keeps the shift in 0..31.
        int v = (key >> (u & 0x1f)) - (Integer.bitCount(u) ^ 0x3961d543) ^ key;
        // Runs four rounds, step = 3, 2, 1, 0; in the last round u ^= acc * 0 leaves u unchanged,
        // so only the acc update counts there.
        for (int step = 3; step >= 0; step--) {
            acc ^= u * v + Integer.rotateRight(acc, 0x1f & seed);
            u ^= acc * step;
        }
        int w = v + (acc + u - u * acc);
        return u ^ Integer.rotateLeft(acc + (Integer.reverseBytes(w) ^ w), 31) ^ w;
    }

    /**
     * Returns min(64, max(0, n)) longs, so any n <= 0 gives an empty list and n above 64 gives 64.
     * n also enters the start state through seed ^ n, so the list for n = 3 need not match the
     * first three entries for n = 4.
     */
    public List<Long> expandToLongs(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x3961d56a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int shift = i & 0x1f;
            int t = x - ((y >>> shift) - (Integer.lowestOneBit(962712938) ^ x)) - (seed ^ 0x3961d56a);
            // The low two bits of the rotated t choose the case; values 2 and 3 both take the last
            // branch, which changes y instead of t.
            int branch = Integer.rotateRight(t, y & 0x1f) & 3;
            if (branch == 0) {
                t ^= seed + y;
            } else if (branch == 1) {
                t -= 0x3961d56a ^ y;
            } else {
                y += 0x3961d56a ^ y ^ ((seed | 0x3961d56a) ^ 0x2a);
            }
            int u = t - (Integer.lowestOneBit(seed) ^ 0x3961d56a ^ (seed + t) * 311);
            // The body runs exactly once: u is replaced by a value computed from y alone, and y
            // then drops by a fixed amount.
            for (int step = 1; step > 0; step--) {
                u = 0xeff4986e ^ y;
                y -= 1925425876;
            }
            int v = u ^ 962712938 - u - (y >> shift);
            x = v - (v * i ^ seed * v);
            // Packs two ints into one long. The parenthesised int becomes the high 32 bits through
            // << 32, and x & 0xffffffffL supplies the low 32 bits without sign extension. << and &
            // both bind tighter than ^, so no further parentheses are needed.
            out.add(Long.valueOf((long) (Integer.rotateLeft(962712938, 27) - y ^ x) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads at most the first 64 chars over 8 buckets, adding 1 to 4 per char, so the array's
     * sum lies between limit and 4 * limit. A null or empty text returns eight zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 962712805;
        int y = reversed ^ 0x3961d4e5;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = y - ((seed | state) ^ state & 0x9b ^ ((y | y) ^ y & 0xf6));
            x = Integer.reverse(x) ^ state;
            int u = t ^ (t + x) * 475;
            // (u + u) * 607 can wrap negative, so this signed comparison can go either way for
            // large values.
            if ((u + u) * 607 < x) {
                // state - (state + state - (seed + state)) simplifies to seed, so this branch
                // resets state to seed before y is rebuilt.
                state -= state + state - (seed + state);
                y = (Integer.highestOneBit(x) ^ x) + (Integer.reverseBytes(x) ^ state);
            } else {
                y = u - (state + state);
            }
            state ^= Integer.highestOneBit(x);
            // Multiplication binds tighter than &, so this is (c * x) & 3; values 2 and 3 share
            // the last branch.
            int branch = c * x & 3;
            if (branch == 0) {
                y ^= Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateLeft(state, y & 0x1f);
            } else if (branch == 1) {
                state += (x + y) * 447 + (x ^ state);
            } else {
                state -= x - y - ((state | x) ^ state & 0x278);
            }
            // Clearing the sign bit with 0x7fffffff makes % 8 yield 0..7 and never a negative
            // index; the amount added, (y & 3) + 1, is between 1 and 4.
            buckets[((Integer.rotateLeft(x, 2) - y ^ state) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + original key + a hex tag
     * taken from the running state. The state carries from entry to entry, so each tag depends on
     * all earlier keys in the input map's iteration order. A null key or value becomes the text
     * null through String.valueOf. When two entries produce the same new key, the later value
     * replaces the earlier one, and the entry keeps its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 962713250;
        int y = reversed ^ 0x3961d6a2;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map instead of an exception.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Read as (x - state) & 3, since - binds tighter than &.
            int branch = x - state & 3;
            if (branch == 0) {
                x += state * x - (y - h);
            } else if (branch == 1) {
                state ^= seed * state + (x + y) * 161;
            } else if (branch == 2) {
                state += (seed + y) * 131;
            } else {
                state -= seed ^ y;
            }
            x += y >> (seed & 0x1f);
            y ^= ((y | h) ^ y & 0x133) + (x >> (y & 0x1f));
            // Doubles state and subtracts the key hash, which ties the state seen by the next
            // entry to this key.
            state += state - h;
            // Three rounds with base fixed at seed: each xors state ^ seed into x, then folds x
            // back into y with a shift taken from y's low five bits.
            for (int i = 0; i < 3; i++) {
                int base = seed;
                x ^= state ^ base;
                y ^= x - base + (x << (y & 0x1f));
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tag is 1 to 8 characters and a zero tag prints as 0.
            String enc = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 20) ^ state ^ y);
            out.put(enc, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int scramble(int x) {
        int k = seed ^ x;
        int r = Integer.reverse(k) ^ 0x3961d58e;
        int t = r - (Integer.rotateRight(962712974, seed & 0x1f) + ((r | k) ^ r & 0x258));
        int u;
        // Signed comparison: the rotation distance comes from the low five bits of k, so the
        // branch taken depends on the input.
        if (Integer.rotateRight(962712974, k & 0x1f) < x) {
            u = t - (x + 962712974) * 885;
            k -= 962712974 * u ^ Integer.rotateRight(962712974, 14);
        } else {
            u = seed + 962712974 + ((x | t) ^ t & 0x1bc);
        }
        int v = Integer.reverseBytes(k) ^ u ^ k;
        for (int step = 4; step > 0; step--) {
            // Four rounds, step 4 down to 1. The ternary compares v ^ step with step as signed
            // ints, so a negative v ^ step always takes the second subtrahend.
            u -= (v ^ step) >= step ? 962712974 + u : ((0x3961d58e | v) ^ 0x10e) + (v >> (step & 0x1f));
        }
        int w = u - (Integer.reverse(u) ^ u);
        // v - v is 0, so the inner term is (u | v) ^ (u & 0x317), and the result is (v + that) ^
        // (rotateLeft(constant, 5) - w).
        return v + ((u | v) ^ u & 0x317 ^ v - v) ^ Integer.rotateLeft(962712974, 5) - w;
    }

    /**
     * a appears outside k as well, so fold(a, b) and fold(b, a) generally differ.
     */
    public int fold(int a, int b) {
        int k = b ^ a ^ seed;
        int t = Integer.reverseBytes(k) ^ 0x3961d5ea;
        int u = k - (Integer.reverse(k) ^ t);
        // Two rounds of t = C - (t - a): from t0 the first gives C - t0 + a, and the second gives
        // C - (C - t0 + a - a) = t0, so t ends where it started.
        for (int step = 2; step > 0; step--) {
            t = 962713066 - (t - a);
        }
        int v = (t + u) * 155;
        int w = u * 962713066 ^ Integer.rotateRight(u, v & 0x1f);
        int z = 962713066 + (((0x3961d5ea | a) ^ 0xa8) - (962713066 + a) * 477);
        // Two rounds: w gains v + a using the v of each round, and v becomes 2v - seed, so
        // afterwards v = 4 * v0 - 3 * seed, with wrap-around.
        for (int step = 2; step > 0; step--) {
            w += v + a;
            v += v - seed;
        }
        // v - (v ^ v) is just v, so the result is (rotateLeft(z, 13) + v) ^ w.
        return Integer.rotateLeft(z, 13) + (v - (v ^ v)) ^ w;
    }

    public int mixWithValue(int v) {
        // A new HashMixer10 is created on every call, and its output replaces v for all the later
        // steps.
        int x = new HashMixer10().mixSingle(v);
        int k = seed ^ x;
        int t = Integer.bitCount(k) ^ 0x3961d640;
        int u = 0x3961d640 ^ (Integer.rotateRight(962713152, 0) ^ t + x);
        int w = k + (seed ^ k);
        // Two rounds, step 1 then 0: lowestOneBit(1) is 1 and lowestOneBit(0) is 0, so only the
        // first round flips t's low bit before the addition.
        for (int step = 1; step >= 0; step--) {
            w ^= seed + t + (t ^ x);
            t = (t ^ Integer.lowestOneBit(step)) + ((u | step) ^ u & 0x90);
        }
        int z = t - (((w | w) ^ w & 0x219) - (seed + w) * 153);
        // 431 is odd, so under 32-bit wrap-around the product is zero only for z = 0. That case
        // updates u instead of z.
        if (z * 431 != 0) {
            z = z + w ^ x + z;
        } else {
            u = z - w - Integer.rotateLeft(z, u & 0x1f);
        }
        return Integer.rotateLeft(u, 3) ^ w ^ z;
    }

    /**
     * Produces one output char per input char for at most 64 chars. Each output char falls between
     * space and underscore (codes 32 to 95), because the last step keeps six bits and adds 32. The
     * state carries across positions, so each output char depends on every earlier input char as
     * well as its own.
     */
    public String scrambleString(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 962713176;
        int y = swapped ^ 0x3961d658;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state + (state - c - (state ^ y));
            // Three passes, step 2, 1, 0: unless t ^ x equals the step number, y is pulled down by
            // x rotated by its own low bits.
            for (int step = 2; step >= 0; step--) {
                if ((t ^ x) != step) {
                    y -= Integer.rotateLeft(x, x & 0x1f);
                } else {
                    t -= x >>> (t & 0x1f);
                }
            }
            for (int rounds = 3; rounds > 0; rounds--) {
                int p;
                int q;
                // t is replaced rather than mixed in each round. When reverse(seed) ^ y equals the
                // round number, t = (t + t) * 81 + seed + y; otherwise q = x ^ x is 0 and t
                // becomes y >> (t & 0x1f).
                if ((Integer.reverse(seed) ^ y) == rounds) {
                    p = (t + t) * 81;
                    q = seed + y;
                } else {
                    p = y >> (t & 0x1f);
                    q = x ^ x;
                }
                t = p + q;
            }
            int base = seed;
            int u = t + (((y | x) ^ y & 0x15d) + ((x | base) ^ x & 0x271));
            x -= (y + base) * 477 ^ ((x | x) ^ x & 0x394);
            state = u + (x + base) * 621;
            y = (y ^ Integer.lowestOneBit(c)) + (x ^ base);
            // Six bits plus 32 keeps the char printable; for example, a masked value of 33 gives
            // code 65, the letter A.
            out.append((char) (((Integer.rotateLeft(x, 14) - y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int digest(int a) {
        int k = seed ^ a;
        int t = Integer.bitCount(k) ^ 0x3961d4d2;
        int u = 962712786 + ((Integer.reverseBytes(962712786) ^ 0x3961d4d2) - (t + t) * 721);
        // Simplifies to 2 * t - k: t - t is 0, 0 - (t - k) is k - t, and t - (k - t) is 2t - k,
        // all with wrap-around.
        int v = t - (t - t - (t - k));
        // w depends only on v, u, a and seed, none of which change in the loop, so each of the
        // three rounds assigns k the same value.
        for (int i = 0; i < 3; i++) {
            int w = Integer.rotateRight(v, a & 0x1f) - (u ^ v);
            k = w ^ u * w - ((seed | w) ^ w & 0x3bb);
        }
        int p = v - (u ^ v);
        int q = p - ((Integer.reverseBytes(k) ^ k) - Integer.rotateLeft(p, p & 0x1f));
        // The k seen here is the one set in the loop; the argument reaches the result through v, u
        // and that k.
        return Integer.rotateLeft(p + p + k * k ^ u, 28) ^ k ^ q;
    }

    /**
     * Splits at most the first 64 chars into consecutive pieces that join back into that prefix. A
     * piece ends after a char whenever bits 0 and 2 of the mixed value are both zero, and any
     * remaining tail becomes the last piece. No piece is empty, and a null or empty string gives
     * an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 962712862;
        int y = bits ^ 0x3961d51e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Two rounds per char that churn state and x without reading c; the char first enters
            // through y just below.
            for (int j = 0; j < 2; j++) {
                state -= (y + state) * 957;
                x -= Integer.rotateRight(y, y & 0x1f) - (Integer.reverseBytes(x) ^ x);
            }
            y ^= y + c - (y ^ state);
            int t = state ^ state - seed;
            x -= y * y ^ t >> (x & 0x1f);
            // Read as (t + c) & 3; each of the four values has its own branch.
            int branch = t + c & 3;
            if (branch == 0) {
                t ^= t + y;
            } else if (branch == 1) {
                x ^= (y ^ t) + Integer.rotateRight(y, x & 0x1f);
            } else if (branch == 2) {
                y -= t - c;
            } else {
                y = t * c;
            }
            state = t + (seed ^ x);
            sb.append(c);
            if (((Integer.rotateLeft(x, 4) + y ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Reads at most the first 64 chars from last to first, so output char 0 is derived from input
     * char min(length, 64) - 1; every output char is in the range 32 to 95.
     */
    public String reverseMix(String s) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x3961d6c8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For n = 3, i = 0, 1, 2 reads indexes 2, 1, 0.
            char c = s.charAt((n - 1) - i);
            // Three subtractions of the unchanged seed ^ state, which equals x -= 3 * (seed ^
            // state) with wrap-around.
            for (int j = 0; j < 3; j++) x -= seed ^ state;
            int d = x - ((Integer.bitCount(seed) ^ state) + (x ^ 0x3961d6c8));
            x = d - (state - d) - c + (Integer.bitCount(state) ^ 0x3961d6c8);
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(state, x & 0x1f) >= j) {
                    int base = seed;
                    state = 962713288 >> (base & 0x1f) ^ (x ^ base);
                } else {
                    x -= Integer.rotateRight(962713288, j & 0x1f) - (x + x) * 757;
                }
            }
            // state ^ h ^ state cancels the old state, leaving state equal to highestOneBit(c):
            // the char's top set bit, or 0 for char 0.
            state ^= Integer.highestOneBit(c) ^ state;
            out.append((char) (((Integer.rotateLeft(962713288, 30) ^ state ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int combine(int a, int b) {
        int k = b ^ a ^ seed;
        int t = Integer.bitCount(k) ^ 0x3961d7a8;
        int u = (t - (962713512 - a - ((t | t) ^ t & 0x1c7)) >> (a & 0x1f)) + (962713512 - k);
        int v = (u + u) * 975;
        // v + (k - v) equals k under wrap-around whatever v is, so w is the current k.
        int w = v + (k - v);
        int base = seed;
        int z = u - (a * w ^ (w + base) * 981);
        // w >> (w & 0x1f) shifts w arithmetically by its own low five bits, and the result is
        // compared signed with z.
        if (w >> (w & 0x1f) > z) {
            k = k + ((z + z) * 915 ^ k * k) - (w + z ^ Integer.rotateRight(w, base & 0x1f));
        } else {
            z ^= base;
        }
        return Integer.rotateLeft(z, 9) + w ^ k;
    }

    /**
     * Mixes a and b, runs Euclid's algorithm on |a| and |b| each raised by a state byte plus 1,
     * and xors the resulting gcd with more state.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int t = Integer.reverseBytes(k) ^ 0x3961d560;
        int u = (962712928 + seed) * 633;
        int v = t ^ ((u | a) ^ u & 0x112 ^ k * a);
        for (int step = 3; step >= 0; step--) {
            v += u >>> (a & 0x1f) ^ ((v | u) ^ v & 0x1cf);
            k ^= (v + u) * 707 - (k + step) * 299;
        }
        int w = Integer.rotateLeft(u, seed & 0x1f) ^ (u * a ^ k - seed);
        int p = u ^ Integer.rotateLeft(w, k & 0x1f);
        int q = p - ((Integer.reverseBytes(w) ^ w) - (p << (p & 0x1f))) ^ w * w + (w - seed);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (k & 0xff) + 1 makes left between 1 and 2147483904. For example, a = 4 and b = 6,
        // with state bytes 1 and 3, give left 6 and right 10, whose gcd is 2.
        long left = Math.abs((long) a) + (k & 0xff) + 1L;
        // right is at least 1 by the same reasoning, so the first remainder never divides by zero.
        long right = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm: left ends up as the gcd
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The gcd is at least 1. The int on the right, (k ^ (rotateLeft(q, 28) - w)), is
        // sign-extended to long before the xor, so when it is negative the gcd's upper 32 bits are
        // flipped too.
        return left ^ (k ^ Integer.rotateLeft(q, 28) - w);
    }

    /**
     * Returns one int per element for at most 32 elements, carrying state from position to
     * position; a null array gives an empty array.
     */
    public int[] mapInts(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 962712924;
        int y = reversed ^ 0x3961d55c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            state ^= state + state + (y + x) * 425;
            y ^= Integer.bitCount(state) ^ x;
            Integer.rotateLeft(y, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                y += x * x ^ Integer.rotateRight(y, x & 0x1f);
            }
            x ^= x + state;
            // Three rounds per element; each picks its update by a signed test on the wrapped
            // product of x + state.
            for (int j = 0; j < 3; j++) {
                int t = x + state;
                // t * 927 wraps, so the test < 27 holds for many negative products and not only
                // for small t.
                if (t * 927 < 27) {
                    state ^= t;
                } else {
                    y += Integer.reverseBytes(x) ^ state ^ (y + state) * 951;
                }
            }
            out[i] = Integer.rotateLeft(x, 23) ^ state ^ y;
        }
        return out;
    }

    /**
     * Counts at most 32 tokens, in first-seen order, under keys made of the trimmed token plus a
     * hex tag from five state bits. The counts sum to the number of tokens read. Tags run from 0
     * to 1f, so equal tokens can land under different keys, and distinct tokens whose trimmed text
     * plus tag coincide share one count.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 962713270;
        int y = swapped ^ 0x3961d6b6;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            // A null token hashes as 0 and adds an empty text part to its key.
            int h = tk == null ? 0 : tk.hashCode();
            int t = y - ((x | y) ^ x & 0xbd);
            int u = Integer.reverse(h) ^ state;
            int shift = h & 0x1f;
            int v = x ^ u + Integer.rotateLeft(t, shift);
            int base = seed;
            int w = t + (v << (base & 0x1f));
            state ^= (h + state) * 329 ^ ((v | base) ^ v & 0x2b6);
            // w * w can wrap negative, so this compares signed wrapped values.
            if (w * w > state) {
                x = v - ((v + state) * 7 ^ state >>> shift);
            } else {
                x = v ^ (state >>> (base & 0x1f) ^ ((v | w) ^ v & 0x280));
            }
            y = w - (state + state) * 921;
            String raw = tokens[i];
            // merge stores 1 for a new key or adds 1 to the existing count; the & 0x1f mask limits
            // the tag to one or two hex digits.
            counts.merge((raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 4) - y ^ state) & 0x1f), 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Splits like splitChunks but returns a List, and cuts after a char whenever bits 1 and 2 of
     * the mixed value are both zero; the pieces join back into the first 64 chars.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 962713051;
        int y = bits ^ 0x3961d5db;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Three rounds that churn state and x from y and seed alone; c first enters state just
            // below.
            for (int j = 0; j < 3; j++) {
                state += (Integer.reverseBytes(y) ^ y) + (y + y);
                x ^= (Integer.reverseBytes(seed) ^ y) - (seed ^ y);
            }
            // (lowestOneBit(state) ^ state) clears state's lowest set bit before the low two bits
            // are taken; among the branches, only branch 0 changes y.
            int branch = (Integer.lowestOneBit(state) ^ state) & 3;
            if (branch == 0) {
                y = Integer.rotateRight(state, y & 0x1f) ^ x >> (state & 0x1f);
            } else if (branch != 1) {
                Integer.rotateLeft(state, state & 0x1f);
            }
            state -= Integer.highestOneBit(c) ^ y;
            y -= y << (state & 0x1f);
            // x is rebuilt from seed + y alone, so its old value reaches later chars only through
            // state and y.
            x = (seed + y) * 375;
            sb.append(c);
            if (((Integer.rotateLeft(x, 24) + y ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps at most 64 chars to the same number of output chars in the range 32 to 95; state, x and
     * y carry across positions.
     */
    public String mixChars(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 962712648;
        int y = bits ^ 0x3961d448;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state + (y >>> (state & 0x1f));
            int u = seed * y;
            int shift = c & 0x1f;
            y += u ^ y >> shift;
            // Read as ((y | c) ^ (y & 0x209)) > y, a signed comparison.
            if (((y | c) ^ y & 0x209) > y) {
                int v = t ^ (x * x ^ x >> shift);
                // v ^ v is 0, so t becomes (v | x) ^ (v & 0x19e).
                t = ((v | x) ^ v & 0x19e) - (v ^ v);
            } else {
                y -= (x | t) ^ x & 0x195;
            }
            state = t - (Integer.highestOneBit(x) ^ y);
            for (int j = 0; j < 3; j++) {
                int base = seed;
                // The wrapped product state * seed must equal the round number 0, 1 or 2 exactly
                // for this branch to run.
                if (state * base == j) {
                    // y - c - (y + c) is -2 * c, so this xors y with -2c.
                    y ^= y - c - (y + c);
                } else {
                    // y ^ y is 0, so this adds x >>> (seed & 0x1f).
                    y += x >>> (base & 0x1f) ^ (y ^ y);
                }
            }
            int base = seed;
            // Parsed as x ^ (state - state + state * base) ^ (base + y), that is x ^ (state *
            // seed) ^ (seed + y).
            x = x ^ state - state + state * base ^ base + y;
            out.append((char) (((Integer.rotateLeft(x, 13) ^ state ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds keys as trimmed token plus a five-bit hex tag and counts them in first-seen order.
     * The state evolves without reading the tokens, so the tag sequence depends only on seed and
     * position, and each token shapes only the text part of its key.
     */
    public Map<String, Integer> countKeyed(String[] tokens) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 962712811;
        int y = swapped ^ 0x3961d4eb;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            if (tk != null) {
                tk.hashCode();
            }
            int t = y + ((x >> (x & 0x1f)) - (state + y));
            state -= (Integer.highestOneBit(t) ^ t) + (t - state);
            x -= state * x;
            y = t ^ x + x;
            Integer.rotateRight(x, y & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds of state = 2 * state + y leave state at 16 * state + 15 * y, with
                // wrap-around.
                state += y + state;
            }
            String raw = tokens[i];
            out.merge((raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 3) - y ^ state) & 0x1f), 1, Integer::sum);
        }
        return out;
    }

    /**
     * Walks at most the first 64 chars from last to first, so the pieces, read in order, join into
     * that prefix reversed; for "abc" they join into "cba". A piece ends after a char whenever
     * bits 0 and 2 of the mixed value are both zero.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 962713346;
        int y = reversed ^ 0x3961d702;
        if (s == null) s = "";
        int r = Math.min(s.length(), 64);
        List<String> arr = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < r; i++) {
            char c = s.charAt((r - 1) - i);
            int u = Integer.rotateRight(state, x & 0x1f) - (x + x) * 7;
            x += x ^ c;
            // y and u stay fixed in the loop, so each round gives x the same value, (y + y) * 95 +
            // rotateRight(u, u & 0x1f), whatever the preceding update did.
            for (int j = 0; j < 3; j++) {
                x = (y + y) * 95 + Integer.rotateRight(u, u & 0x1f);
            }
            state = u ^ Integer.rotateRight(u, seed & 0x1f);
            // Read as ((state + y) * 475) & 3, which selects one of the four numbered branches.
            int branch = (state + y) * 475 & 3;
            if (branch == 0) {
                y ^= y * y;
            } else if (branch == 1) {
                state -= (seed ^ x) + (Integer.highestOneBit(x) ^ y);
            } else if (branch == 2) {
                state ^= (x + c) * 423 + seed * y;
            } else if (branch == 3) {
                state ^= y * y;
            } else {
                state ^= y;
            }
            y += (x | x) ^ x & 0x246 ^ (x + c) * 269;
            sb.append(c);
            if (((Integer.rotateLeft(x, 1) - y ^ state) & 5) == 0) {
                arr.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) arr.add(sb.toString());
        return arr.toArray(new String[0]);
    }

    /**
     * Returns one int per element for at most 32 elements; state and x carry across positions, so
     * each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int x = 0x3961d653 ^ Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = state & 0x1f;
            int u = Integer.rotateRight(x, shift) + Integer.rotateLeft(x, shift);
            int t = u - ((u | state) ^ u & 0x2e);
            // Read as (x - t) & 3.
            int j = x - t & 3;
            if (j == 0) {
                x -= state >>> (t & 0x1f);
            } else if (j == 1) {
                state ^= t ^ x;
            } else if (j == 2) {
                x = Integer.rotateRight(t, v & 0x1f);
                x -= state - t;
            } else {
                state -= (t + t) * 813;
            }
            // Equals state + (x - 1) * v with wrap-around, so the element's value enters d both
            // directly and scaled by x.
            int d = state - v + x * v;
            // Two rounds; each adds ((x + d) * 641) ^ (state - seed), since ^ binds looser than +,
            // - and *.
            for (int i2 = 0; i2 < 2; i2++) d += (x + d) * 641 ^ state - seed;
            x = (state >>> (x & 0x1f)) + (x - v);
            out[i] = Integer.rotateLeft(d, 1) ^ state ^ x;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, keyed by k2 together with seed; each
     * output byte is the low 8 bits of an int mix, and a null array gives an empty array.
     */
    public byte[] xorBytes(byte[] b, int k2) {
        int h = k2 ^ seed;
        int bits = Integer.bitCount(h);
        int x = 962713012;
        int y = bits ^ 0x3961d5b4;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] outb = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = b[i];
            h -= x + x + (y + h) * 443;
            // Three passes, step 2, 1, 0, each of which overwrites h from x and y, which stay
            // fixed here; h ends as the step 0 pass leaves it, where lowestOneBit(0) is 0.
            for (int step = 2; step >= 0; step--) {
                h = (Integer.rotateLeft(x, y & 0x1f) ^ ((y | x) ^ y & 0x1b5)) - (Integer.lowestOneBit(step) ^ y);
            }
            int base = seed;
            // value is a signed byte, so bytes 0x80 to 0xff enter as -128 to -1; the right side
            // reads as (value * h) ^ (x - base).
            x -= value * h ^ x - base;
            y = h << (base & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(x, 15) + y) ^ h.
            outb[i] = (byte) (Integer.rotateLeft(x, 15) + y ^ h);
        }
        return outb;
    }

    /**
     * Splits at most the first 64 chars into a List of non-empty consecutive pieces, cutting after
     * a char whenever bit 2 of the mixed value is zero; any tail becomes the last piece.
     */
    public List<String> segmentString(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 962712604;
        int y = swapped ^ 0x3961d41c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as (state - state * c) ^ (y >>> (y & 0x1f)).
            int t = state - state * c ^ y >>> (y & 0x1f);
            int base = seed;
            // Arithmetic shift by seed's low five bits; with seed 48883 the distance is 48883 & 31
            // = 19.
            y -= y >> (base & 0x1f);
            int u = x + (x >>> (y & 0x1f));
            state = t - (t + t) * 775 + (((base | u) ^ u & 0x30c) - (u - y));
            x = u ^ (y + state) * 417;
            sb.append(c);
            if (((Integer.rotateLeft(x, 2) ^ state ^ y) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes a and b into a gcd-based long in the same way as gcdMix, with different state steps.
     */
    public long pairHash(int a, int b) {
        int k = a ^ b ^ seed;
        int reversed = Integer.reverse(k);
        int x = 962712780;
        int y = reversed ^ 0x3961d4cc;
        // The branch depends only on y, and therefore only on a ^ b ^ seed.
        int branch = (962712780 + y) * 613 & 3;
        if (branch == 0) {
            k -= y ^ Integer.highestOneBit(y);
        } else if (branch == 1) {
            k += y - 962712780;
        } else {
            Integer.highestOneBit(k);
        }
        // Parsed as highestOneBit(k) ^ k ^ (((k | k) ^ (k & 0x23b)) + constant), since + binds
        // tighter than ^.
        int t = Integer.highestOneBit(k) ^ k
                ^ ((k | k) ^ k & 0x23b) + (Integer.reverseBytes(962712780) ^ 0x3961d4cc);
        for (int j = 2; j > 0; j--) {
            // rotateRight(x, d) equals x when d is 0 or when the bits of x repeat with period d;
            // otherwise t is remixed.
            if (Integer.rotateRight(x, k & 0x1f) == x) {
                x ^= x + x;
            } else {
                t ^= (k + t) * 565;
            }
        }
        int u = (t >> (t & 0x1f)) - (t - x);
        // Both operands are at least 1, so Euclid's loop always ends with a gcd of at least 1.
        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + (x & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (u ^ Integer.rotateLeft(x, 5) + t);
    }

    public int finalizeInt(int n) {
        int k = seed ^ n;
        int t = Integer.bitCount(k) ^ 0x3961d52f;
        int u = k ^ Integer.rotateRight(962712879, seed & 0x1f);
        int v = t - (t * n ^ (Integer.reverseBytes(seed) ^ t)) + (Integer.rotateLeft(u, n & 0x1f) ^ 962712879 - n);
        int w = (u | v) ^ u & 0x114 ^ u + 962712879 ^ 0x3961d52f;
        int p = v ^ ((seed | v) ^ v & 0x285);
        int q;
        // u - p can wrap, so this signed test need not agree with u >= 2 * p.
        if (u - p >= p) {
            w ^= u >> (u & 0x1f) ^ ((w | p) ^ w & 0x11c);
            q = u - ((u | u) ^ u & 0xfc);
        } else {
            q = u + ((p | w) ^ p & 0xc1);
        }
        return Integer.rotateLeft(w, 23) + p ^ q;
    }

    /**
     * Copies each entry under prefix + key + an unmasked hex tag and turns values into strings,
     * carrying state across entries; a null map gives an empty map, and a repeated new key keeps
     * the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 962713278;
        int y = bits ^ 0x3961d6be;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            state ^= Integer.bitCount(kh) ^ x;
            for (int j = 0; j < 2; j++) {
                y -= (y ^ state) - Integer.rotateRight(y, state & 0x1f);
            }
            // state ^ state and state - state are 0, so t = (y ^ ((seed + state) * 331)) +
            // (bitCount(kh) ^ state).
            int t = (y ^ (state ^ state ^ (seed + state) * 331)) + (state - state + (Integer.bitCount(kh) ^ state));
            y = t ^ (Integer.rotateRight(state, kh & 0x1f) ^ (Integer.highestOneBit(t) ^ state));
            // x is updated from x and state only, so the key reaches x through state.
            x += Integer.rotateLeft(x, x & 0x1f) ^ Integer.rotateRight(x, state & 0x1f);
            // Read as (rotateLeft(x, 24) - y) ^ state, printed as 1 to 8 hex digits.
            String encKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 24) - y ^ state);
            out.put(encKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * One byte out per byte in, for at most 32 bytes; k2 enters only through the bit count of k2 ^
     * seed, so keys with equal bit counts give equal output.
     */
    public byte[] cipherBytes(byte[] b, int k2) {
        int bits = Integer.bitCount(k2 ^ seed);
        int x = 962713289;
        int y = bits ^ 0x3961d6c9;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] outb = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = b[i];
            // x ^ (bitCount(seed) ^ x) cancels x, so x restarts at bitCount(seed) (12 for seed
            // 48883) for every byte, and only y carries state between bytes.
            x ^= Integer.bitCount(seed) ^ x;
            // A negative byte widens with its sign, so highestOneBit(value) is Integer.MIN_VALUE
            // for bytes 0x80 to 0xff.
            int t = y + (Integer.highestOneBit(value) ^ y);
            int u = (x >>> (x & 0x1f)) + (x ^ value);
            // Four rounds that rotate x by the byte's low five bits and subtract a byte-swapped
            // mix with u.
            for (int j = 0; j < 4; j++) {
                int w = x ^ Integer.rotateLeft(x, value & 0x1f);
                x = w - (Integer.reverseBytes(w) ^ u);
            }
            y = t + ((seed | t) ^ t & 0x2ab);
            outb[i] = (byte) (Integer.rotateLeft(x, 5) + y ^ u);
        }
        return outb;
    }

    /**
     * Hashes at most the top-left 16 by 16 cells, row by row, into one long. Null rows are skipped
     * and rows may differ in length. A null or empty matrix returns the packed starting state.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 962712906;
        int y = reversed ^ 0x3961d54a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                state -= Integer.rotateRight(x, x & 0x1f);
                int t = x + y * state;
                int u = t + (t + y + ((t | state) ^ t & 0x143));
                y ^= y * v + (y + y) * 69;
                for (int step = 3; step >= 0; step--) {
                    u = u - ((y ^ y) - (y - seed)) - (y - state + (y ^ step));
                }
                x = u ^ (y >> (state & 0x1f)) - v * u;
            }
        }
        // High 32 bits from rotateLeft(x, 17) ^ state ^ y and low 32 bits from x, unsigned.
        return (long) (Integer.rotateLeft(x, 17) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * out[i] is the xor of the packed values of elements 0 through i, so out[0] is the first
     * packed value and neighbouring entries differ by one element's contribution.
     */
    public long[] cumulativeLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 962713209;
        int y = reversed ^ 0x3961d679;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh array holding three values derived from the element, which serve as
            // per-round keys for x in the loop below.
            int[] st = new int[3];
            int v = in[i];
            // The element's low five bits set the left-shift distance applied to x.
            state ^= (x >> (state & 0x1f)) + (x << (v & 0x1f));
            x ^= Integer.rotateLeft(state, state & 0x1f);
            st[0] = Integer.bitCount(v) ^ x;
            st[1] = (state + y) * 209;
            st[2] = y * state;
            for (int j = 0; j < 3; j++) x -= (st[j] ^ x) + ((state | y) ^ state & 0x2d1);
            for (int j = 0; j < 4; j++) {
                y += Integer.highestOneBit(v) ^ x;
                // j & 0x1f is just j here, so y is shifted left by 0 to 3.
                state -= y << (j & 0x1f);
            }
            y = y ^ Integer.reverse(x) ^ (x + state) * 231;
            acc ^= (long) (Integer.rotateLeft(x, 6) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long remainderHash(int a, int b) {
        int k = a ^ b ^ seed;
        int x = 0x3961d5e3 ^ Integer.reverse(k);
        // (k | k) ^ (k & 0xaa) is k & ~0xaa, that is, k with bits 1, 3, 5 and 7 cleared.
        int z = (k | k) ^ k & 0xaa;
        for (int i = 0; i < 4; i++) {
            int base = seed;
            // Read as k -= (k - base) ^ ((k + x) * 981).
            k -= k - base ^ (k + x) * 981;
            x = Integer.rotateRight(x, x & 0x1f) + (base ^ k);
        }
        int t = z - (x + x) * 51;
        int p = k * t;
        int branch = p & 3;
        if (branch == 0) {
            x = p;
        } else if (branch == 1) {
            t -= x + t;
        } else if (branch == 2) {
            k += t ^ x;
        } else if (branch == 3) {
            x = (x ^ k) - p;
        } else {
            t = x >>> (seed & 0x1f);
        }
        int u = k - (((t | a) ^ t & 0xb0) - (x << (x & 0x1f)));
        // Both operands are at least 1, which keeps Euclid's loop free of division by zero and
        // makes the gcd at least 1.
        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + (t & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int (u ^ (rotateLeft(t, 30) + x)) is sign-extended before being xored into the gcd.
        return left ^ (u ^ Integer.rotateLeft(t, 30) + x);
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so n <= 0 gives an empty list; k keeps seed ^ n for
     * the whole run.
     */
    public List<Long> expandLongList(int n) {
        int k = seed ^ n;
        int bits = Integer.bitCount(k);
        int x = 962712829;
        int y = bits ^ 0x3961d4fd;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0, for example 2, 1, 0 when n = 3.
            int revI = limit - 1 - i;
            int t = x - (y ^ x);
            // y ^ (seed ^ y ^ k * k) cancels y, so u starts each element as seed ^ (k * k).
            int u = y ^ (seed ^ y ^ k * k);
            int shift = t & 0x1f;
            int branch = Integer.rotateLeft(t, shift) & 3;
            if (branch == 0) {
                t -= t * u;
            } else if (branch == 1) {
                t += Integer.bitCount(t) ^ k;
            } else if (branch == 2) {
                u += seed + k - (Integer.lowestOneBit(t) ^ t);
            } else if (branch == 3) {
                u *= k;
            } else {
                u ^= u >> shift ^ (t ^ t);
            }
            x = (k + k) * 929 + (Integer.rotateRight(t, t & 0x1f) + (t + revI) * 59);
            y = revI * k + (u ^ k);
            // Two rounds of y = (y ^ k) + (x ^ k), with x fixed for the element.
            for (int j = 0; j < 2; j++) {
                y = (y ^ k) + (x ^ k);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 4) + y ^ k) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts at most 32 tokens under trimmed text plus a five-bit hex tag, in first-seen order;
     * state never changes here, so the tag varies through x and y.
     */
    public Map<String, Integer> countHashedKeys(String[] tokens) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 962713438;
        int y = swapped ^ 0x3961d75e;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int h = tk == null ? 0 : tk.hashCode();
            Integer.rotateLeft(state, seed & 0x1f);
            Integer.rotateLeft(y, x & 0x1f);
            x = (y + h) * 877 + (y + y) * 303;
            for (int j = 3; j >= 0; j--) {
                // x shifted by its own low five bits is compared signed with y to pick which of
                // the two changes.
                if (x << (x & 0x1f) <= y) {
                    y += (y >> (seed & 0x1f)) - (Integer.reverse(x) ^ y);
                } else {
                    // Arithmetic right shift by j for j = 3, 2, 1, 0; the last round shifts by 0.
                    x >>= j & 0x1f;
                }
            }
            int loc = y - ((Integer.lowestOneBit(h) ^ y) + (y >>> (y & 0x1f)));
            y = loc + ((x | loc) ^ x & 0x380);
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 14) - y ^ state) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Copies each entry under prefix + key + an unmasked hex tag and turns values into strings; a
     * later entry with the same new key overwrites the value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 962713382;
        int y = bits ^ 0x3961d726;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int q = 0; q < 3; q++) {
                // Three rounds; y - q is compared with 12 for q = 0, 1 and 2.
                if (y - q != 12) y ^= seed + x;
                else state -= y + state - (x + y);
            }
            int t = state + ((state | h) ^ state & 0x246);
            state = t ^ ((y | t) ^ y & 0x1b6) + (Integer.highestOneBit(h) ^ t);
            int base = seed;
            // Read as ((state + seed) * 687) & 3; values 2 and 3 share the x *= h branch.
            int branch = 3 & (state + base) * 687;
            if (branch == 0) {
                x ^= Integer.rotateRight(y, state & 0x1f) + (Integer.lowestOneBit(y) ^ y);
            } else if (branch == 1) {
                state ^= x << (base & 0x1f);
            } else {
                x *= h;
            }
            x += (state << (seed & 0x1f)) - Integer.rotateLeft(x, y & 0x1f);
            String encKey = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 14) ^ state ^ y);
            out.put(encKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups at most 32 elements into buckets 0 to 8 of a TreeMap, so keys come out in ascending
     * order and only non-empty buckets appear. Each list holds v ^ y for its elements in input
     * order; a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 962712969;
        int y = swapped ^ 0x3961d589;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = y + (state << (v & 0x1f));
            int u = x ^ Integer.rotateLeft(x, state & 0x1f);
            if (((u | 1) ^ u & 0xe5) <= u) {
                state ^= u * state;
            } else {
                t ^= (t | t) ^ t & 0x15f ^ t - seed;
            }
            int w = t ^ t * t;
            int p = state + w;
            x = u ^ ((u | u) ^ u & 0x1b8 ^ p);
            int q = p * 457;
            y = Integer.rotateLeft(w, seed & 0x1f) + q;
            if ((Integer.reverseBytes(seed) ^ state) > x) {
                int z = seed * y;
                state = z ^ z - z - (z + y) * 663;
            } else {
                state += v;
            }
            // Clearing the sign bit before % 9 keeps bucket in 0..8.
            int bucket = ((Integer.rotateLeft(x, 8) - y ^ state) & 0x7fffffff) % 9;
            // computeIfAbsent creates a bucket's list on its first use.
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    public int blendPair(int a, int b) {
        int k = Integer.reverseBytes(b ^ a ^ seed) ^ 0x3961d672;
        int t = 962713202 - (k + a - 1506279424);
        int u = t - Integer.rotateLeft(t, seed & 0x1f);
        int v = 0;
        // u doesn't change in the loop, so both passes set v to (u + u) * 865.
        for (int j = 0; j < 2; j++) {
            v = (u + u) * 865;
        }
        // Parsed as u ^ (u - v).
        int w = u ^ u - v;
        int branch = (Integer.reverse(v) ^ w) & 3;
        if (branch == 0) {
            v ^= k - a ^ w - seed;
        } else if (branch == 1) {
            v ^= (v >> (seed & 0x1f)) + (k << (v & 0x1f));
        } else if (branch == 2) {
            w ^= v;
        } else if (branch == 3) {
            k ^= Integer.bitCount(v);
        } else {
            v -= Integer.rotateRight(w, w & 0x1f);
        }
        return Integer.rotateLeft(w + (v + k), 31) ^ v ^ k;
    }

    /**
     * Returns the last position among the first 32 elements whose mixed value equals t, or -1 when
     * none does or in is null or empty. State carries across elements, so whether a position
     * matches also depends on the elements before it.
     */
    public int findIndex(int[] in, int t) {
        int k = seed ^ t;
        int bits = Integer.bitCount(k);
        int x = 962713470;
        int y = bits ^ 0x3961d77e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int p = k - (x + v);
            int q = p ^ seed + p;
            int w = x - (Integer.rotateLeft(y, q & 0x1f) ^ x - q);
            for (int j = 0; j < 3; j++) {
                w ^= (seed + y) * 649 + (w - y);
            }
            int base = seed;
            k = q + (w + base) * 713;
            int z = w ^ k + k + base * k;
            if ((k ^ z) < v) {
                y ^= y - k - (z + k);
                x = Integer.reverse(v) ^ y;
            } else {
                x = z - (Integer.rotateLeft(y, v & 0x1f) - Integer.rotateRight(k, z & 0x1f));
            }
            // A later match overwrites idx, so the highest matching index wins.
            if ((Integer.rotateLeft(x, 12) ^ k ^ y) == t) idx = i;
        }
        return idx;
    }

    /**
     * Counts at most 32 tokens under trimmed text plus a five-bit hex tag, in first-seen order;
     * the token's hash feeds q, so a tag depends on the earlier tokens.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int p = seed;
        Integer.bitCount(p);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int q = 962712878;
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int h = tk == null ? 0 : tk.hashCode();
            // Read as p += ((q << (p & 0x1f)) | p) ^ (p & 0x22c).
            p += (q << (p & 0x1f) | p) ^ p & 0x22c;
            int t = (p | p) ^ p & 0x301 ^ (Integer.reverseBytes(p) ^ q);
            int u;
            // 979 is odd, so under wrap-around exactly one value of q + t makes the product 17.
            if ((q + t) * 979 == 17) {
                t = Integer.lowestOneBit(t) ^ q;
                u = q - (t - q);
            } else {
                u = q + (p + p);
            }
            // Parsed as u ^ ((t - h) + rotateRight(u, h & 0x1f)); the token hash enters both as a
            // term and as a rotation distance.
            q = u ^ t - h + Integer.rotateRight(u, h & 0x1f);
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(q, 11) ^ p ^ t) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Hashes at most 64 chars under an extra key t, which is combined with seed in k; a null or
     * empty string returns the result built from the starting x, y and k.
     */
    public int hashStringSeeded(String s, int t) {
        int k = t ^ seed;
        int bits = Integer.bitCount(k);
        int x = 962713339;
        int y = bits ^ 0x3961d6fb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // 719 is odd, so exactly one value of k + c gives the product y under wrap-around.
            if ((k + c) * 719 == y) {
                int u = x - (k ^ y);
                x = u + (y + c ^ ((k | u) ^ k & 0x2b6));
            } else {
                k ^= k * y;
            }
            // (k | k) ^ (k & 0x3ce) is k & ~0x3ce, and k minus that is k & 0x3ce, so w lies in
            // 0..974.
            int w = k - ((k | k) ^ k & 0x3ce);
            x ^= w - w;
            for (int j = 0; j < 4; j++) {
                if ((y ^ x) == 7) {
                    x += (w ^ c) - Integer.rotateRight(w, c & 0x1f);
                } else {
                    w ^= x;
                }
            }
            int base = seed;
            // Read as k = w - (seed ^ w).
            k = w - (base ^ w);
            // k ^ k is 0, so y = (w | seed) ^ (w & 0xe6).
            y = (k ^ k) + ((w | base) ^ w & 0xe6);
        }
        // Parsed as (rotateLeft(x, 27) - y) ^ k.
        return Integer.rotateLeft(x, 27) - y ^ k;
    }

    /**
     * Splits at most the first 64 chars into non-empty consecutive pieces, cutting after a char
     * whenever bits 1 and 2 of the mixed value are both zero.
     */
    public String[] splitPieces(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 962712906;
        int y = bits ^ 0x3961d54a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // state * x wraps, so this signed test is not the same as state < 1.
            if (state * x < x) {
                t = state - x;
                y += t - state ^ y * c;
            } else {
                t = x + (x >>> (state & 0x1f) ^ state - y);
            }
            y -= seed + state + (state << (y & 0x1f));
            // Parsed as t ^ ((t ^ y) - y * t) ^ (state >>> (c & 0x1f)).
            x = t ^ (t ^ y) - y * t ^ state >>> (c & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(x, 3) ^ state ^ y) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Walks at most the first 64 chars from last to first, so the pieces join into that prefix
     * reversed; a cut follows each char for which bit 2 of the mixed value is zero.
     */
    public String[] splitReversed(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 962713189;
        int y = swapped ^ 0x3961d665;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int shift = state & 0x1f;
            Integer.rotateLeft(y, shift);
            for (int j = 0; j < 4; j++) {
                // x + y + (state - x) equals y + state, so each of the four rounds sets x to y +
                // state.
                x = x + y + (state - x);
            }
            // The char never enters the state, so the cut points depend only on seed and the
            // number of chars read.
            state = state + (state >> shift) + (seed + y ^ x * x) - x;
            sb.append(c);
            if (((Integer.rotateLeft(x, 12) + y ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    public long pairGcd(int a, int b) {
        int k = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(k);
        int x = 962713123;
        int y = (swapped ^ 0x3961d623) + 962713091;
        int t = y + (seed + y + 962713123 * y);
        // Four rounds rebuilding x from x, seed and k; base stays equal to seed throughout.
        for (int j = 0; j < 4; j++) {
            int base = seed;
            int u = x - (((x | base) ^ x & 0x2bb) - (x ^ base));
            x = (base + u) * 951 - (u - k);
        }
        int w = k + ((x ^ t) + (k >> (x & 0x1f)));
        // w's low byte plus 1 raises |a|, and x's low byte plus 1 raises |b|, so both operands are
        // at least 1.
        long left = Math.abs((long) a) + (w & 0xff) + 1L;
        long right = Math.abs((long) b) + (x & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (w ^ Integer.rotateLeft(x, 19) - t);
    }

    /**
     * Splits at most the first 64 chars into a List of non-empty consecutive pieces, cutting
     * whenever bit 2 of the mixed value is zero.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 962712573;
        int y = bits ^ 0x3961d3fd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The body runs once, with step 0, for which lowestOneBit(0) is 0.
            for (int step = 0; step >= 0; step--) {
                if ((Integer.lowestOneBit(step) ^ y) == x) {
                    state -= state - x - (y ^ state);
                } else {
                    x -= Integer.reverse(state) ^ state ^ y + x;
                }
            }
            int base = seed;
            // Read as (x + seed) & 3.
            int branch = x + base & 3;
            if (branch == 0) {
                x = x - base + (state >>> (state & 0x1f));
            } else if (branch == 1) {
                y -= (Integer.lowestOneBit(y) ^ state) - (Integer.highestOneBit(y) ^ x);
            } else if (branch == 2) {
                y = Integer.rotateLeft(state, base & 0x1f);
            } else if (branch == 3) {
                y += Integer.rotateRight(x, y & 0x1f);
            } else {
                x -= state << (c & 0x1f);
            }
            // y - y is 0, so this is y ^= seed + state.
            y ^= seed + state + (y - y);
            // The char's low five bits give an arithmetic shift distance for state.
            state ^= state >> (c & 0x1f);
            x += (Integer.bitCount(state) ^ x) - (seed + y);
            sb.append(c);
            if (((Integer.rotateLeft(x, 31) ^ state ^ y) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes at most 32 elements into ints and then sorts the results, ascending or descending, so
     * an output's position doesn't match its input's position. A null array gives an empty array.
     */
    public int[] sortedMix(int[] in, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 962713179;
        int y = swapped ^ 0x3961d65b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            x ^= Integer.reverseBytes(seed) ^ state ^ Integer.rotateLeft(y, y & 0x1f);
            int base = seed;
            int t = y + (y - base);
            y = t - (Integer.bitCount(base) ^ t);
            int branch = (Integer.bitCount(seed) ^ x) & 3;
            if (branch == 0) {
                x ^= y * y - (state - state);
            } else if (branch == 1) {
                state -= Integer.rotateLeft(state, y & 0x1f) - (y << (v & 0x1f));
            } else if (branch == 2) {
                state ^= y * state + (y + state);
            } else {
                x = (v + y) * 331;
            }
            for (int step = 2; step > 0; step--) {
                // A signed test of bitCount(step) ^ state against step chooses between the two
                // subtrahends; ?: binds looser than -, so the whole choice is subtracted.
                state -= (Integer.bitCount(step) ^ state) < step ? (state + state) * 9 + Integer.rotateRight(y, state & 0x1f)
                        : state - step ^ (x ^ state);
            }
            out[i] = Integer.rotateLeft(x, 23) ^ state ^ y;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // The strict comparison keeps the earliest of equal values; with at most 32 entries
            // the sort makes at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, walking revI from limit - 1 down to 0; n <= 0 gives
     * an empty list.
     */
    public List<Long> expandReversed(int n) {
        int k = seed ^ n;
        int bits = Integer.bitCount(k);
        int x = 962712939;
        int y = bits ^ 0x3961d56b;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int revI = limit - 1 - i;
            int t = y + (Integer.bitCount(k) ^ k ^ k >>> (revI & 0x1f));
            // Parsed as ((t + (x ^ t)) ^ reverse(revI)) == k.
            if ((t + (x ^ t) ^ Integer.reverse(revI)) == k) {
                k = k & 0x32a ^ (seed | k);
            } else {
                x ^= x - revI ^ Integer.rotateLeft(k, k & 0x1f);
            }
            y = x + k ^ seed + x;
            for (int step = 3; step >= 0; step--) {
                y -= seed * y - (Integer.highestOneBit(x) ^ k);
                k ^= x >>> (step & 0x1f);
            }
            x = Integer.rotateLeft(y, k & 0x1f);
            // (k | k) ^ (k & 0xc4) is k & ~0xc4, so this sets k to (k & 0xc4) + k - seed.
            k -= ((k | k) ^ k & 0xc4) - (k - seed);
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 9) ^ k ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps at most 64 chars to the same number of output chars in the range 32 to 95, carrying
     * state, x and y from char to char.
     */
    public String encodeString(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 962713497;
        int y = swapped ^ 0x3961d799;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as state ^ ((y | c) ^ (y & 0xfd)).
            int t = state ^ ((y | c) ^ y & 0xfd);
            x ^= Integer.rotateRight(y, x & 0x1f);
            state = t - (x ^ t);
            int u = y * state;
            // ((x | c) ^ (x & 0x357)) is compared with the new state; in the rare equal case, u is
            // left as is and state moves instead.
            if (((x | c) ^ x & 0x357) != state) {
                int w = u + (u + state) * 401;
                u = w ^ (Integer.highestOneBit(w) ^ state) - (Integer.reverseBytes(x) ^ state);
            } else {
                state -= seed + u;
            }
            int shifted = u >>> (seed & 0x1f);
            y = u ^ (Integer.highestOneBit(c) ^ state ^ shifted);
            for (int step = 1; step >= 0; step--) {
                x -= (seed | x) ^ x & 0x24c;
                // x ^ x is 0, so each pass subtracts y >> step, for step 1 then 0; the step 0 pass
                // subtracts y itself, so y is 0 after the loop and the output char depends on x
                // and state.
                y -= x ^ x ^ y >> (step & 0x1f);
            }
            out.append((char) (((Integer.rotateLeft(x, 6) + y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }
}
