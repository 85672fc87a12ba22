/*
 * Provides deterministic, seed-dependent mixing functions over ints, longs, doubles, bytes,
 * strings, string arrays and string-keyed maps, which reduce, transform, bucket, count or split
 * their input. Each method loads the public seed field and a method-specific constant into a few
 * local int variables. It walks the capped input once, threading those variables through wrapping
 * 32-bit arithmetic from element to element, and derives its output from them. No method writes
 * any field, so the same input gives the same output until seed is reassigned. Null array, string
 * and map arguments behave as empty input.
 */
package app.hash5;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import support.IntTransform;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Inputs are capped
 * at 32 elements (16 rows and columns for matrices) or 64 characters.
 */
public final class HashMixer4 {

    /**
     * Every method reads this value on each call; none of them assigns it, so reassigning it from
     * outside is the only way results for a given input change.
     */
    public int seed = 745446;
    /**
     * Final and assigned once by the no-argument constructor.
     */
    public final long salt;

    public HashMixer4() {
        salt = 34835399L;
    }

    /**
     * Returns running totals rather than independent values: slot i holds the accumulator after
     * subtracting element i's packed 64-bit term, so a change to one input alters its own slot and
     * every later slot. The output length equals the capped input length, and a null array gives
     * an empty array.
     */
    public long[] mixIntsToLongs(final int[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34835945;
        int y = reverseBytes ^ 0x2138de9;
        long acc = 0L;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int w = in[i];

            // Three passes. x + x is fixed for all three because x is not written inside the loop,
            // so the branch can only change between passes when the first branch moves state
            // across that doubled value.
            int r = 3;
            do {
                int shifted = x + x;
                if (shifted < state) {
                    state ^= state * w ^ x - this.seed;
                } else {
                    y ^= shifted * 603 ^ x - y;
                }
            } while (--r > 0);

            int shift = state & 0x1f;
            Integer.rotateLeft(state, shift);
            Integer.rotateLeft(state, shift);
            // x and y are rebuilt from the updated state and the element, which carries this
            // element's effect into the next iteration.
            x = state * w - (y ^ w);
            y -= ((x | x) ^ x & 0xfa) + (Integer.reverse(w) ^ state);

            // Shift binds tighter than ^, and & tighter still, so the high 32 bits are
            // (rotl(x,5)+y)^state and the low 32 bits are x. The 0xffffffffL mask stops x's sign
            // extension from flipping the high word: x = -1 contributes 0x00000000FFFFFFFFL, not
            // -1L.
            acc -= (long) (Integer.rotateLeft(x, 5) + y ^ state) << 32 ^ x & 0xffffffffL;

            // Stored after the subtraction, so out[0] is already non-zero whenever the first term
            // is.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters of data, starting y from seedArg ^ seed, and treats
     * null as the empty string. With no characters the loop is skipped and the result comes
     * directly from the starting x, u and y.
     */
    public int hashStringSeeded(final String data, final int seedArg) {
        int y = seedArg ^ seed;
        int reverse = Integer.reverse(y);
        int x = 34835778;
        int u = reverse ^ 0x2138d42;

        String s = (data == null) ? "" : data;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Walks the capped prefix backwards. For a 100-character string n is 64, so characters
            // 63 down to 0 are read and characters 64 to 99 never affect the hash.
            char b = s.charAt(n - 1 - i);

            // The four terms are fixed from this iteration's starting values before the inner loop
            // runs, so the y updates made inside the loop do not feed back into the terms.
            int[] terms = {x << (y & 0x1f), (x | y) ^ x & 0x17f, Integer.rotateLeft(x, seed & 0x1f), seed ^ u};
            for (int j = 0; j < 4; j++) {
                y = y ^ seed ^ ((terms[j] | u) ^ u & 0x7b);
            }

            // Two rounds with rotation distances 2 and then 1. mixed is seed ^ x in both rounds,
            // and its final value feeds u below.
            int k = 2;
            int mixed;
            do {
                mixed = seed ^ x;
                y ^= Integer.rotateLeft(mixed, k & 0x1f);
            } while (--k > 0);

            u = mixed - (Integer.rotateLeft(y, y & 0x1f) + Integer.rotateRight(y, mixed & 0x1f));

            // A char is at most 0xFFFF, so reverseBytes moves its two bytes into the top half of
            // the int. The character's bit count enters y on the next line as well.
            x += (Integer.reverseBytes(b) ^ y) + (u + u) * 957;
            y -= (Integer.bitCount(b) ^ u) + (seed ^ y);
        }

        // + binds tighter than ^, so the result is (rotl(x,21) + u) ^ y.
        return Integer.rotateLeft(x, 21) + u ^ y;
    }

    /**
     * Counts keys by a digest made of the trimmed key plus a short hex tag taken from the running
     * state. Equal trimmed keys can therefore land under different digests when their tags differ.
     * Only the first 32 slots are read, and a null slot hashes as 0 and contributes the empty
     * string plus its tag.
     */
    public Map<String, Integer> countTrimmedKeys(final String[] keys) {
        int state = this.seed;
        Integer.reverse(state);
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        int x = 34835702;

        for (int i = 0; i < len; i++) {
            String k = keys[i];
            // The state is driven by the hash of the untrimmed key, so " a" and "a" trim alike but
            // steer the state differently.
            int h = (k == null) ? 0 : k.hashCode();

            int u = x + h;
            for (int t = 0; t < 2; t++) {
                u -= (this.seed + u) * 585 - (state - x);
            }

            int fieldSeed = this.seed;
            int v = h * state + (u ^ state) - (((u | fieldSeed) ^ u & 0x18e) + ((fieldSeed | state) ^ state & 0x47));
            // x carries into the next key, so each tag depends on every earlier key as well as the
            // current one.
            x = Integer.rotateLeft(v, v & 0x1f) ^ v;

            String base = (keys[i] == null) ? "" : keys[i].trim();
            // Masking with 0x1f limits the tag to 0..31, which toHexString prints as one or two
            // lowercase digits. A tag of 26 gives "1a", so the key " id " becomes "id1a".
            String digest = base + Integer.toHexString((Integer.rotateLeft(x, 12) + u ^ state) & 0x1f);

            // The LinkedHashMap keeps digests in order of first appearance; putting an existing
            // digest again updates its count without moving it.
            Integer prev = out.get(digest);
            out.put(digest, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs, taken in forward order, to one long. Only the final state is packed
     * into the result, so null or empty input returns a value fixed by seed alone.
     */
    public long foldLongs(final long[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 34835942;
        int y = reverse ^ 0x2138de6;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long value = xs[i];
            int fieldSeed = this.seed;

            y -= x * fieldSeed;
            // Each long enters only as the xor of its two 32-bit halves. For example,
            // 0x0000000100000001L and 0L both contribute 0 here.
            int v = (state ^ y - state + (state + state) * 371) + ((int) (value ^ value >>> 32) + x)
                    - ((y >> (fieldSeed & 0x1f)) - (x >>> (y & 0x1f)));

            int w;
            // A signed comparison of v, rotated by seed's low five bits, against y. Either branch
            // sets w, and state becomes v ^ w for the next element.
            if (Integer.rotateRight(v, fieldSeed & 0x1f) >= y) {
                x = y << (v & 0x1f);
                w = y - this.seed;
            } else {
                w = this.seed ^ x;
            }
            state = v ^ w;
        }

        // Packs (rotl(x,10) ^ state ^ y) into the high word and x, masked against sign extension,
        // into the low word.
        return (long) (Integer.rotateLeft(x, 10) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from index n-1 down to 0, into consecutive chunks. A
     * chunk is closed whenever bit 1 of the mixed state is clear. Joining the chunks gives the
     * capped text reversed, and no chunk is empty.
     */
    public String[] splitChunks(final String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34836108;
        int y = reverseBytes ^ 0x2138e8c;

        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reversed order means the first returned chunk starts with the last capped character.
            char b = t.charAt(n - 1 - i);

            int p1 = state - (state + b ^ state - y);
            int p2 = x ^ x - y;
            int q = 3;
            do {
                // Three passes with q = 3, 2, 1. The test compares (p1 + q) * 629, which wraps,
                // with p1, so each pass tests a different product.
                if ((p1 + q) * 629 != p1) {
                    p1 = ((this.seed | y) ^ y & 0x2a0) + (p2 + p2);
                } else {
                    y ^= Integer.rotateRight(p2, p2 & 0x1f);
                }
            } while (--q > 0);

            // Masking with 3 keeps 0..3, and the switch below gives each value its own update.
            int m = 3 & (Integer.bitCount(y) ^ p1);

            switch (m) {
                case 0:
                    y -= y + b ^ Integer.rotateRight(p2, y & 0x1f);
                    break;
                case 1:
                    p1 -= p2 * y;
                    break;
                case 2:
                    p1 >>= p2 & 0x1f;
                    break;
                default:
                    p2 += (y | p1) ^ y & 0x247;
                    break;
            }

            int product = p2 * y;
            int fieldSeed = this.seed;
            x = p2 + (product - (y << (fieldSeed & 0x1f)));
            int shift = p1 & 0x1f;
            y = x >> shift;
            state = p1 - (Integer.rotateLeft(y, shift) ^ p1 << (fieldSeed & 0x1f));

            // The character is appended before the split test, so a split closes a chunk that
            // already ends with this character.
            cur.append(b);

            int tag = (Integer.rotateLeft(x, 30) ^ state ^ y) & 2;
            if (tag == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Whatever follows the last split becomes the final chunk. Empty text skips both the loop
        // and this step and returns an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Maps one int to another using three fixed rounds; the result depends only on in and seed.
     */
    public int mixInt(final int in) {
        int y = seed ^ in;
        int w = Integer.bitCount(y) ^ 0x2138c88;
        int t = 3;
        // Rounds run for t = 3, 2 and 1. next is computed before the exit test, so the else branch
        // sees next values of 2, 1 and 0.
        while (true) {
            int next = t - 1;
            if (t <= 0) {
                break;
            }
            // The product wraps, so the <= 5 test is made on a signed wrapped value, and either
            // branch can occur.
            if ((34835592 + y) * 345 <= 5) {
                w += Integer.rotateRight(34835592, seed & 0x1f) - (y >> 8);
            } else {
                y = Integer.rotateRight(34835592, y & 0x1f) - (y - next);
            }
            t = next;
        }
        int shift = w & 0x1f;
        // shift is w's low five bits. It is used here for a signed shift and again in the return
        // for an unsigned shift.
        int m = y + ((w >> shift) - in * w);
        return Integer.rotateLeft(34835592 + ((seed | 0x2138c88) ^ 0x88) - ((Integer.reverseBytes(w) ^ m) + (m >>> shift)),
                29) - w ^ m;
    }

    /**
     * Hashes up to 64 characters, read from last to first, starting y from seedArg ^ seed. Null
     * acts as the empty string, which returns a value built from the starting x, w and y alone.
     */
    public int mixStringChars(final String s, final int seedArg) {
        int y = seedArg ^ this.seed;
        int bitCount = Integer.bitCount(y);
        int x = 34835732;
        int w = bitCount ^ 0x2138d14;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char b = t.charAt(n - 1 - i);
            int fieldSeed = this.seed;
            // The character's low five bits become a shift distance for y, so characters that are
            // equal modulo 32 shift alike, while b itself is still added.
            int acc = (y * fieldSeed + (y << (b & 0x1f)) + b) * 755;

            x = acc ^ b ^ w >> (fieldSeed & 0x1f);
            // A char lies in 0..65535, so the xor never changes w's sign. The test is true exactly
            // when b is nonzero and w has a 0 at b's highest set bit: for w = 0 and b = 'A' it is
            // true.
            if ((w ^ b) > w) {
                acc ^= (w | x) ^ w & 0x280 ^ (w + acc) * 695;
                x += w - b + fieldSeed * x;
            } else {
                w -= Integer.rotateRight(acc, x & 0x1f);
            }

            y = acc - (b ^ x);
        }

        // - binds tighter than ^, giving (rotl(x,17) - w) ^ y.
        return Integer.rotateLeft(x, 17) - w ^ y;
    }

    /**
     * Combines two ints. They meet first as x = b ^ a ^ seed, which is symmetric in a and b, but a
     * is also read on its own later, including in the return expression.
     */
    public int combineInts(final int a, final int b) {
        int x = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int o = 34836072;
        int y = reverseBytes ^ 0x2138e68;

        // The low two bits of x, rotated right by seed's low five bits, select which of the nested
        // branches adjusts o or y.
        int s = Integer.rotateRight(x, seed & 0x1f) & 3;
        if (s != 0) {
            if (s != 1) {
                if (s != 2) {
                    if (s != 3) {
                        y ^= x >>> 8;
                    } else {
                        y = (y + 34836072) * 181 + (x + x);
                    }
                } else {
                    o = 34836072 - (Integer.reverseBytes(a) ^ 0x2138e68 ^ x + 34836072);
                }
            } else {
                y -= y + x;
            }
        } else {
            o = 34836072 + ((Integer.lowestOneBit(seed) ^ 0x2138e68) - (Integer.lowestOneBit(34836072) ^ x));
        }

        int[] terms = {Integer.rotateRight(y, a & 0x1f), Integer.rotateRight(y, x & 0x1f),
                Integer.rotateLeft(x, y & 0x1f), seed + y};
        for (int i = 0; i < 4; i++) {
            Integer.rotateRight(o, terms[i] & 0x1f);
        }

        int z = o + y + (o - seed);
        // z ^ z is zero and + binds tighter than ^, so the rotated term is o ^ (y - a). In the
        // same way, (y | y) ^ y & 0x2b5 reduces to y ^ (y & 0x2b5).
        return Integer.rotateLeft(o ^ (z ^ z) + (y - a), 17) - (y ^ ((y | y) ^ y & 0x2b5)) ^ z;
    }

    /**
     * Counts trimmed keys under digests tagged with a hex code from the running state. The state
     * update takes one of four paths, chosen by the low two bits of x + y, and the key's hash h is
     * read only on the last of them.
     */
    public Map<String, Integer> countHashedKeys(final String[] keys) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34836023;
        int y = reverseBytes ^ 0x2138e37;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String raw = keys[i];
            int h = (raw == null) ? 0 : raw.hashCode();

            int u = state ^ ((state | state) ^ state & 0x297 ^ x * y);
            // + binds tighter than &, so this is (x + y) & 3.
            int sel = x + y & 3;
            int total = 1;
            int delta;

            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y ^= y - h ^ this.seed * x;
                    } else {
                        y = Integer.rotateLeft(x, u & 0x1f);
                    }
                } else {
                    delta = x - u ^ x - y;
                    u ^= delta;
                }
            } else {
                delta = this.seed + u + u * x;
                u ^= delta;
            }

            int v = u * this.seed ^ x;
            // highestOneBit keeps only v's top set bit: it is 0 for v = 0 and the sign bit for any
            // negative v.
            state = Integer.highestOneBit(v) ^ y;
            int w = v + state * y;
            int shift = y & 0x1f;
            x = w ^ (w >> shift) - (w << shift);

            String current = keys[i];
            String key = (current == null) ? "" : current.trim();
            // The 0x1f mask keeps the tag in 0..31, so the code is one or two hex digits appended
            // to the trimmed key.
            String code = Integer.toHexString((Integer.rotateLeft(x, 25) ^ state ^ y) & 0x1f);
            String digest = key + code;

            // A repeated digest gets its previous count plus one; a new digest keeps the initial
            // total of 1.
            Integer prev = out.get(digest);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            out.put(digest, total);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are the prefix, the key text and a hex tag from the running
     * state, and whose values pass through String.valueOf. Entries are processed in the input
     * map's own iteration order, and a later entry replaces an earlier one that produces the same
     * new key. A null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(final Map<String, String> in, final String prefix) {
        int state = this.seed;
        Integer.reverse(state);

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result at once, before any state work.
        if (in == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;
        int x = 34835768;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key hashes and
            // prints like that string.
            String kRaw = String.valueOf(e.getKey());
            int h = kRaw.hashCode();

            x -= state * state;
            int u = ((x + h) * 215 + state) * 171 + (state >>> (this.seed & 0x1f));
            int r = 2;
            do {
                // state - state is zero, so this branch runs exactly when x is negative.
                if (state - state > x) {
                    state -= (this.seed | u) ^ u & 0x361;
                } else {
                    x ^= Integer.rotateLeft(state, state & 0x1f) ^ x - this.seed;
                }
            } while (--r > 0);

            for (int i = 0; i < 2; i++) {
                u += Integer.highestOneBit(u) ^ state;
            }

            int w = u + (this.seed + u - Integer.rotateLeft(u, h & 0x1f));

            // The full 32-bit tag is printed as unsigned hex, one to eight digits with no padding.
            // A tag of 255 appends "ff", and a negative tag appends eight digits.
            String digest = pre + kRaw + Integer.toHexString(Integer.rotateLeft(x, 15) + w ^ state);
            // A null value becomes the text "null", so the output map never holds null values.
            out.put(digest, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints into one; as in combineInts, they first meet as b ^ a ^ seed, and a is read
     * again on its own in u and in the return.
     */
    public int mixIntPair(final int a, final int b) {
        int y = b ^ a ^ seed;
        int w = Integer.bitCount(y) ^ 0x2138f26;
        int z = y ^ ((seed | y) ^ y & 0x30);

        int r = 2;
        // Two rounds, with rotation distances 2 and then 1.
        do {
            int t = w + (w - z);
            w = t ^ (0x2138f26 ^ t ^ Integer.rotateRight(t, r & 0x1f));
        } while (--r > 0);

        int u = w ^ w * a ^ Integer.reverse(z);
        int v = u - 34836262 + Integer.rotateRight(u, z & 0x1f);
        // Only a's low five bits set the unsigned shift of v, so a = 33 shifts by 1.
        return Integer.rotateLeft(34836262 + a + (v >>> (a & 0x1f)), 3) ^ v ^ u;
    }

    /**
     * Spreads up to 64 characters, read last to first, across four buckets. It returns weights
     * rather than counts: each character adds 1 to 4 to one bucket, so the bucket totals sum to
     * between n and 4n.
     */
    public int[] bucketCharsFour(final String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34836033;
        int y = reverseBytes ^ 0x2138e41;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            int u = state + ((t.charAt(n - 1 - i) ^ y) + (y ^ y));
            state = this.seed * x - (u ^ x);
            for (int k = 0; k < 2; k++) {
                x += ((x | x) ^ x & 0x17d) != k ? y + state : y ^ x;
            }
            int v = y - (this.seed ^ y ^ ((state | x) ^ state & 0x118));
            y = v - (state - v);

            // Clearing the sign bit keeps idx non-negative, so idx % 4 is 0..3; a negative
            // remainder would be an invalid index.
            int idx = (Integer.rotateLeft(x, 6) + y ^ state) & 0x7fffffff;
            // The weight is (y & 3) + 1, so a y whose low bits are binary 10 adds 3.
            buckets[idx % 4] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same weighting scheme as bucketCharsFour but with five buckets and a different state update,
     * which includes a case switch on the low two bits of state ^ u.
     */
    public int[] bucketCharsFive(final String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 34835531;
        int y = reverse ^ 0x2138c4b;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int sq = y * y;
            int u = sq ^ sq - x;
            state = x + state - (state + ch);
            // sel is 0..3; a value of 0 falls to the default branch and leaves state and x
            // unchanged.
            int sel = (state ^ u) & 3;

            switch (sel) {
                case 1:
                    state += x ^ u;
                    break;
                case 2:
                    state -= state * x ^ x >>> (u & 0x1f);
                    break;
                case 3:
                    x += (Integer.reverseBytes(state) ^ u) + ((state | x) ^ state & 0x31);
                    break;
                default:
                    break;
            }

            y = (state + ch) * 297;
            if ((Integer.bitCount(state) ^ state) <= x) {
                y = y + (x - y + ((ch | x) ^ x & 0x17c)) - (this.seed + x) * 353;
            } else {
                state += (state >>> (state & 0x1f)) - (x + y) * 417;
            }

            int idx = (Integer.rotateLeft(x, 14) + y ^ state) & 0x7fffffff;
            // idx is made non-negative before % 5, so the index is 0..4, and each character adds 1
            // to 4 to that bucket.
            buckets[idx % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into buckets 0..13 by the running state. Each list holds val ^ y for
     * its elements, not the raw values, in the order they were added.
     */
    public Map<Integer, List<Integer>> bucketByModulo14(final int[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34836274;
        int y = reverseBytes ^ 0x2138f32;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Elements are visited from the last capped one to the first, so within each list
            // later input elements come first.
            int val = xs[n - 1 - i];

            x -= (this.seed + state) * 473;
            int w = y + ((y + val) * 569 + ((y | val) ^ y & 0x2c0));

            for (int r = 0; r < 3; r++) {
                w = ((state | state) ^ state & 0xb9) - (state >> (x & 0x1f));
            }

            y = w ^ this.seed * x;
            // & 0x7fffffff makes the value non-negative before % 14. Map keys appear in order of
            // first use, and buckets that receive nothing are absent rather than empty.
            int bucket = ((Integer.rotateLeft(x, 14) - y ^ state) & 0x7fffffff) % 14;

            List<Integer> inner = out.get(bucket);
            if (inner == null) {
                inner = new ArrayList<>();
                out.put(bucket, inner);
            }
            // y is the state after this element, so recovering val requires that same y.
            inner.add(Integer.valueOf(val ^ y));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive non-empty segments,
     * closing a segment when bit 2 of the mixed state is clear. Joining the segments gives back
     * the capped text.
     */
    public List<String> splitOnMask(final String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 34836168;
        int y = bitCount ^ 0x2138ec8;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            for (int k = 0; k < 4; k++) {
                // A rotation by 0 returns x unchanged, so pass k = 0 always takes the first
                // branch. Passes 1 to 3 take it only when x survives that rotation, as 0 and -1
                // do.
                if (Integer.rotateRight(x, k & 0x1f) == x) {
                    state -= (y + state) * 791;
                } else {
                    int fieldSeed = this.seed;
                    y -= (fieldSeed | y) ^ y & 0x31d ^ state * fieldSeed;
                }
            }

            state ^= y << (y & 0x1f) ^ (y + y) * 717;
            // The y ^ y inside cancels, so y becomes ch ^ (state * x).
            y ^= y ^ ch ^ state * x;
            // The x ^ x inside cancels, so x becomes highestOneBit(seed) ^ state ^ ch.
            x ^= Integer.highestOneBit(this.seed) ^ x ^ (state ^ ch);

            buf.append(ch);
            // The check masks with 4, so a segment ends when bit 2 of (rotl(x,6) + y) ^ state is
            // zero.
            int flag = (Integer.rotateLeft(x, 6) + y ^ state) & 4;

            if (flag == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            segments.add(buf.toString());
        }
        return segments;
    }

    /**
     * Produces one character per input character, up to 64, each in 32..95. Characters are
     * produced in reverse, so the first output character comes from the last input character.
     */
    public String mixString(final String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 34836260;
        int y = reverse ^ 0x2138f24;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // The character enters only the x -= y + c branch, so whether it affects x depends on
            // which branch the four rounds take.
            char c = t.charAt(n - 1 - i);
            state -= ((x | x) ^ x & 0x8f) - x * y;
            x = x ^ state + state ^ (state ^ y);
            int r = 4;
            do {
                // & binds tighter than ^, so the test is ((state | x) ^ (state & 0x3cc)) > 17, a
                // signed comparison.
                if (((state | x) ^ state & 0x3cc) > 17) {
                    x -= y + c;
                } else {
                    x = state * y;
                }
            } while (--r > 0);
            // map into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(x, 25) ^ state ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running sums: out[i] is the accumulator after adding element i's packed term, so
     * each slot reflects all elements up to i. A null array gives an empty array.
     */
    public long[] foldIntsToLongs(final int[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 34835714;
        int y = reverse ^ 0x2138d02;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int guard = 3;
            do {
                if (x * y >= state) {
                    y += y * v;
                } else {
                    x = state * state;
                }
            } while (--guard > 0);

            int w = x - (x * x + (x + y) * 481);
            y += (y | state) ^ y & 0x3a0;
            // nxt is 0..3. Values 1 and 2 leave state and y unchanged here, 0 adds to y, and 3
            // xors into y.
            int nxt = (Integer.highestOneBit(this.seed) ^ w) & 3;

            if (nxt != 0) {
                if (nxt != 1 && nxt != 2) {
                    if (nxt != 3) {
                        state = Integer.rotateLeft(y, y & 0x1f) ^ (w + state) * 617;
                    } else {
                        y ^= w ^ Integer.reverse(this.seed) ^ ((v | state) ^ state & 0x354);
                    }
                }
            } else {
                y += (w << (y & 0x1f)) + ((w | y) ^ y & 0x3b1);
            }

            // y - y is zero and ^ binds looser than -, so x becomes lowestOneBit(seed) ^ state.
            x = y - y ^ (Integer.lowestOneBit(this.seed) ^ state);
            // Packs (rotl(x,19) + y) ^ state into the high word and x, masked, into the low word
            // before adding it to the running sum.
            acc += (long) (Integer.rotateLeft(x, 19) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Six-bucket counterpart of bucketCharsFour: characters are read last to first, and each adds
     * a weight of 1 to 4 to one of six buckets.
     */
    public int[] bucketCharsSix(final String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 34835813;
        int y = bitCount ^ 0x2138d65;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);

            int r = 1;
            // Runs once, with r = 1 and next = 0.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (x * y >= state) {
                    x = state >>> (ch & 0x1f);
                } else {
                    y += x - next - Integer.rotateLeft(y, x & 0x1f);
                }
                r = next;
            }

            if ((x ^ state) <= state) {
                int v = x ^ y ^ (this.seed ^ y);
                x = v + ((v ^ state) - ((v | v) ^ v & 0x1ec));
            } else {
                state += Integer.rotateRight(state, state & 0x1f) ^ (state + state) * 147;
            }

            int v = y ^ x - state;
            int s1 = state >>> (ch & 0x1f);
            y = v ^ (this.seed + s1) * 601 + (v << (v & 0x1f));
            state -= state * s1;
            x = s1 + ((y + state) * 393 - (s1 - y));

            int idx = (Integer.rotateLeft(x, 25) ^ state ^ y) & 0x7fffffff;
            // idx is non-negative, so idx % 6 is 0..5, and the bucket receives (y & 3) + 1.
            buckets[idx % 6] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty segments, closing
     * one when bit 1 of the mixed value is clear. Joining the segments gives the capped text
     * reversed.
     */
    public List<String> splitOnParity(final String s) {
        int reverse = Integer.reverse(this.seed);
        int x2 = 34836237;
        int y2 = reverse ^ 0x2138f0d;

        String t2 = (s == null) ? "" : s;
        int n2 = Math.min(t2.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder buf2 = new StringBuilder();

        for (int j = 0; j < n2; j++) {
            char ch = t2.charAt(n2 - 1 - j);

            int fieldSeed = this.seed;
            x2 ^= y2 * fieldSeed;
            int b = (x2 << (fieldSeed & 0x1f)) + (x2 + y2);
            for (int mm = 0; mm < 3; mm++) {
                b += ((x2 | mm) ^ x2 & 0x114) > b ? y2 - ch : x2 >> (y2 & 0x1f);
            }
            for (int mm = 0; mm < 3; mm++) {
                // x2 - x2 is zero, so y2 is 0 after this loop; the next line rebuilds it from b,
                // ch and x2.
                y2 = x2 - x2;
            }

            y2 += b ^ ch ^ x2 - this.seed;
            buf2.append(ch);
            // - binds tighter than ^, so the check is bit 1 of (rotl(x2,31) - y2) ^ b.
            int flag2 = (Integer.rotateLeft(x2, 31) - y2 ^ b) & 2;
            if (flag2 == 0) {
                segs.add(buf2.toString());
                buf2 = new StringBuilder();
            }
        }

        if (buf2.length() > 0) {
            segs.add(buf2.toString());
        }
        return segs;
    }

    /**
     * Groups up to 32 ints, visited from last to first, into buckets 0..4. Each list stores val ^
     * y3, and keys appear in order of first use.
     */
    public Map<Integer, List<Integer>> bucketByModulo5(final int[] xs) {
        int x3 = this.seed;
        Integer.reverseBytes(x3);

        int n3 = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
        int w3 = 34836185;

        for (int t3 = 0; t3 < n3; t3++) {
            int val = xs[n3 - 1 - t3];

            for (int u = 0; u < 3; u++) {
            }
            int z = x3 ^ (x3 ^ x3);
            int fieldSeed = this.seed;
            w3 += z * fieldSeed - (z - fieldSeed);
            // The product with val means that a zero element resets x3 to 0 for that step,
            // whatever came before.
            x3 = (z - (w3 - fieldSeed ^ (Integer.highestOneBit(w3) ^ z))) * val;

            int y3 = x3 + w3 ^ (Integer.lowestOneBit(w3) ^ x3);
            // * binds tighter than &, so this is 3 & ((seed + y3) * 517).
            int m = 3 & (this.seed + y3) * 517;
            // m values 2 and 3 both reach the rotate-difference branch, 1 adjusts x3, and 0
            // adjusts y3.
            if (m != 0) {
                if (m != 1) {
                    y3 -= Integer.rotateLeft(x3, x3 & 0x1f) - Integer.rotateLeft(w3, w3 & 0x1f);
                } else {
                    x3 += Integer.highestOneBit(w3) ^ y3;
                }
            } else {
                y3 += (y3 | y3) ^ y3 & 0x3e2;
            }

            int buc = ((Integer.rotateLeft(w3, 22) - y3 ^ x3) & 0x7fffffff) % 5;

            List<Integer> bucket = mp.get(buc);
            if (bucket == null) {
                bucket = new ArrayList<>();
                mp.put(buc, bucket);
            }
            bucket.add(Integer.valueOf(val ^ y3));
        }
        return mp;
    }

    /**
     * Fills one int per input slot, up to 32, from x4, y4 and a. x4 and y4 carry from slot to
     * slot, so each slot also depends on the slots before it.
     */
    public int[] mixIntArray(final int[] in) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int x4 = 34836360;
        int y4 = reverseBytes ^ 0x2138f88;

        int n4 = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out2 = new int[n4];

        for (int r = 0; r < n4; r++) {
            int v2 = in[r];

            int a = (y4 + y4) * 709;
            int fieldSeed = this.seed;
            // The low two bits of a ^ seed choose which of four updates is applied to a or y4.
            int sel2 = (a ^ fieldSeed) & 3;

            if (sel2 != 0) {
                if (sel2 != 1) {
                    if (sel2 != 2) {
                        y4 -= a * x4 + (x4 >>> (a & 0x1f));
                    } else {
                        y4 ^= a * a;
                    }
                } else {
                    a -= y4 << (fieldSeed & 0x1f);
                }
            } else {
                a ^= fieldSeed * y4 - a * y4;
            }

            int w4 = y4 - (a - a);
            x4 -= Integer.reverse(x4) ^ w4;
            y4 = w4 ^ (x4 + x4) * 113 - ((x4 | x4) ^ x4 & 0x362);
            // + binds tighter than ^, so the slot is a ^ (rotl(x4,31) + y4).
            out2[r] = a ^ Integer.rotateLeft(x4, 31) + y4;
        }

        return out2;
    }

    /**
     * Encodes up to 32 bytes into the same number of output bytes, starting y5 from seedOverride ^
     * seed. A null array gives an empty array.
     */
    public byte[] mixBytes(final byte[] in, final int seedOverride) {
        int y5 = seedOverride ^ seed;
        int reverseBytes = Integer.reverseBytes(y5);
        int x5 = 34836021;
        int w5 = reverseBytes ^ 0x2138e35;

        int n5 = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out3 = new byte[n5];

        for (int i5 = 0; i5 < n5; i5++) {
            byte b = in[i5];

            int u = x5 - (w5 ^ y5 ^ y5 - w5) ^ Integer.rotateLeft(y5, seed & 0x1f);
            int v = y5 + u;
            // * binds tighter than &, so sel is (v * 793) & 3.
            int sel = v * 793 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        w5 ^= w5 << (u & 0x1f);
                    } else {
                        w5 = u - w5;
                    }
                } else {
                    u -= v * 557 + (u >> (w5 & 0x1f));
                }
            } else {
                w5 -= u - seed ^ w5 + b;
            }

            Integer.rotateRight(y5, seed & 0x1f);
            Integer.rotateLeft(w5, w5 & 0x1f);
            for (int k = 0; k < 4; k++) {
                y5 += (Integer.lowestOneBit(y5) ^ w5) + (y5 ^ w5);
            }

            // The byte is sign-extended before masking, so b = -1 gives an unsigned shift of w5 by
            // 31.
            y5 -= u + y5 - (w5 >>> (b & 0x1f));
            x5 = u - u - u * seed;

            // The cast keeps only the low 8 bits of (rotl(x5,31) - w5) ^ y5.
            byte enc = (byte) (Integer.rotateLeft(x5, 31) - w5 ^ y5);
            out3[i5] = enc;
        }

        return out3;
    }

    /**
     * Like prefixKeys: builds keys from the prefix, the key text and a hex tag, converts values
     * with String.valueOf, and lets later entries overwrite earlier ones with the same new key.
     * The state starts from seed's bit count and is updated in four rounds per entry.
     */
    public Map<String, String> hashKeysWithPrefix(final Map<String, String> in, final String prefix) {
        int x6 = this.seed;
        int bitCount = Integer.bitCount(x6);
        int w6 = 34835679;
        int y6 = bitCount ^ 0x2138cdf;

        Map<String, String> out4 = new LinkedHashMap<>();
        if (in == null) {
            return out4;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e6 : in.entrySet()) {
            String key2 = String.valueOf(e6.getKey());
            int h6 = key2.hashCode();

            int r = 4;
            int fieldSeed;
            // fieldSeed is reassigned on every round but always to seed, and its value after the
            // loop is what z2 reads below.
            do {
                fieldSeed = this.seed;
                if (y6 * fieldSeed >= y6) {
                    x6 -= (y6 ^ fieldSeed) + (x6 + w6);
                } else {
                    w6 = (w6 + y6) * 917 + (x6 ^ x6);
                }
            } while (--r > 0);

            int z1 = w6 + ((h6 | w6) ^ w6 & 0x43);
            int acc = x6 ^ ((y6 | z1) ^ y6 & 0xbf) + (z1 >>> (y6 & 0x1f));
            int z2 = z1 ^ (y6 ^ fieldSeed);
            x6 = acc + (y6 + y6 ^ acc - z2);
            w6 = z2 ^ z2 + z2;

            // The tag is the full 32-bit value rotl(w6,9) ^ x6 ^ y6, printed as unsigned hex of up
            // to eight digits.
            String fullKey = pre + key2 + Integer.toHexString(Integer.rotateLeft(w6, 9) ^ x6 ^ y6);
            out4.put(fullKey, String.valueOf(e6.getValue()));
        }
        return out4;
    }

    /**
     * Folds a matrix row by row, reading at most 16 rows and 16 columns per row. Rows may differ
     * in length, and null rows are skipped. The result packs rotl(z2,12) ^ x7 ^ y7 into the high
     * word and z2 into the low word.
     */
    public long foldMatrix(final int[][] m) {
        int x7 = this.seed;
        int bitCount = Integer.bitCount(x7);
        int z2 = 34835810;
        int y7 = bitCount ^ 0x2138d62;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            // A null row is skipped without touching any state, so it folds exactly like an empty
            // row.
            if (m[r] == null) {
                continue;
            }
            // Each row is capped on its own, so a row of 20 entries contributes its first 16.
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int e = m[r][c];

                int branch = (Integer.highestOneBit(this.seed) ^ x7) & 3;
                int rounds = 2;
                int delta;
                if (branch != 0) {
                    if (branch == 1) {
                        y7 += x7 - this.seed + ((z2 | e) ^ z2 & 0x84);
                    } else if (branch != 2) {
                        if (branch == 3) {
                            z2 += z2 >> (z2 & 0x1f) ^ (y7 + x7) * 689;
                        } else {
                            delta = y7 + z2;
                            x7 += delta;
                        }
                    } else {
                        x7 = y7 >>> (z2 & 0x1f);
                        delta = z2 ^ y7;
                        x7 += delta;
                    }
                } else {
                    delta = (y7 ^ e) - x7 * x7;
                    x7 += delta;
                }

                int u = x7 - (y7 ^ e);
                int v = z2 * e + ((this.seed | y7) ^ y7 & 0x1a5);
                // Two rounds, with next = 1 and then 0, so highestOneBit(next) is 1 in the first
                // round and 0 in the second.
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    int shifted = y7 << (y7 & 0x1f);
                    y7 = shifted ^ (Integer.highestOneBit(next) ^ v) + u * shifted;
                    rounds = next;
                }
                z2 = v ^ (Integer.highestOneBit(u) ^ y7 ^ y7 + v);
                x7 = u + (z2 >>> (y7 & 0x1f));
            }
        }

        // With no rows, the loop is skipped and the result depends only on seed's bit count and
        // the starting constants.
        return (long) (Integer.rotateLeft(z2, 12) ^ x7 ^ y7) << 32 ^ z2 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks, closing a chunk
     * only when the low three bits of the mixed value are all clear. Joining the chunks gives back
     * the capped text.
     */
    public String[] splitChunksMasked(final String src) {
        int xz = this.seed;
        int bitCount = Integer.bitCount(xz);
        int wz = 34836306;
        int yz = bitCount ^ 0x2138f52;

        String s8 = (src == null) ? "" : src;
        int n8 = Math.min(s8.length(), 64);

        List<String> outList = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i8 = 0; i8 < n8; i8++) {
            char b8 = s8.charAt(i8);

            wz = Integer.rotateRight(wz, xz & 0x1f) - (wz ^ xz);
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int u0 = wz - ((wz ^ xz) - (xz - wz));
                // u0 ^ u0 is zero, so wz becomes u0.
                wz = u0 ^ (u0 ^ u0);
                r = next;
            }
            xz += (Integer.highestOneBit(yz) ^ xz) - (yz + wz);
            yz -= (this.seed + wz) * 21;

            cur.append(b8);
            // Masking with 7 requires bits 0, 1 and 2 to be clear before the chunk is closed.
            int flag = (Integer.rotateLeft(wz, 28) - yz ^ xz) & 7;
            if (flag == 0) {
                outList.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            outList.add(cur.toString());
        }
        return outList.toArray(new String[0]);
    }

    /**
     * Returns running sums of packed per-element terms, so out[i] reflects elements 0..i. x is the
     * only state that reads the element directly.
     */
    public long[] chainIntsToLongs(final int[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 34835628;
        int y = reverse ^ 0x2138cac;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int w = in[i];
            int mixed = state - (Integer.reverseBytes(this.seed) ^ y);
            int fieldSeed = this.seed;
            state = mixed - ((mixed | fieldSeed) ^ mixed & 0x22f);
            x = x >> (y & 0x1f) ^ state * w;
            // The test is true when doubling y lowers it as a signed int: y = -5 gives -10 < -5
            // (true), y = 5 gives false, and y = 0x40000000 wraps to Integer.MIN_VALUE (true).
            if (y + y < y) {
                y = (y ^ y - x) + (w + state) * 451;
            } else {
                x += Integer.rotateRight(x, fieldSeed & 0x1f);
            }
            y -= Integer.bitCount(x) ^ x ^ Integer.rotateRight(state, state & 0x1f);
            // The high word is rotl(x,8) ^ state ^ y and the low word is x without sign extension;
            // the packed value is added to the sum.
            acc += (long) (Integer.rotateLeft(x, 8) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty segments, closing
     * one when bits 0 and 2 of the mixed value are both clear. Joining the segments gives the
     * capped text reversed.
     */
    public List<String> splitReversedChunks(final String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34835856;
        int y = reverseBytes ^ 0x2138d90;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);

            // Runs exactly once, with r = 1.
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                x -= (this.seed + y) * 929;
                y += Integer.highestOneBit(state) ^ y;
                r = next;
            }

            int v = x ^ (Integer.reverseBytes(y) ^ x);
            y += v >> (this.seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                if ((Integer.lowestOneBit(y) ^ v) > y) {
                    state += Integer.rotateRight(state, y & 0x1f) - (v ^ ch);
                } else {
                    v ^= this.seed * v;
                }
            }
            x = v + (state + state);

            buf.append(ch);
            // The mask 5 tests bits 0 and 2 together, so a value of 4 or 1 keeps the segment open
            // and only values ending in binary x0x0 close it.
            if (((Integer.rotateLeft(x, 30) ^ state ^ y) & 5) == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            segments.add(buf.toString());
        }
        return segments;
    }

    /** Returns the index of the last element whose mixed value equals {@code target}, or -1. */
    public int findMatchIndex(final int[] values, final int target) {
        int y = seed ^ target;
        int w = Integer.reverse(y) ^ 0x2138dcc;
        // At most 32 values are checked, so the result is -1 or an index from 0 to 31.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            y += seed * 34835916;
            // | binds looser than -, so the constant is ORed into the whole difference; the result
            // is then xored with 0x180 and with (34835916 + y) * 137.
            w = (w - v - ((y | v) ^ y & 0x14a) | 0x2138dcc) ^ 0x180 ^ (34835916 + y) * 137;
            for (int k = 0; k < 3; k++) {
                int t = y ^ (34835916 * w ^ 34835916 * v);
                y = t - (34835916 + t - (t ^ w));
            }
            // found is overwritten instead of returning early, so every element still advances y
            // and w, and a later match replaces an earlier one.
            if ((Integer.rotateLeft(34835916, 4) + w ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns each value times (k + 1) / (|y| + 1), where k is 0..127 from the state. The factor
     * is positive and finite, so signs and zeros are kept and NaN stays NaN, but a value near
     * Double.MAX_VALUE can become infinite because the multiplication happens first.
     */
    public double[] scaleDoubles(final double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 34836364;
        int y = bitCount ^ 0x2138f8c;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 3; k++) {
                state = (Integer.bitCount(this.seed) ^ x) - (y + x) * 45;
                x -= y * x ^ (y + state) * 815;
            }
            int u = state ^ y + x + Integer.rotateRight(state, state & 0x1f);
            int v = u - (this.seed + u);
            state = v + ((v | v) ^ v & 0x13f);
            // y is cast to double before Math.abs, which avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). For example, y = -3 gives a divisor of 4.
            out[i] = values[i] * (((Integer.rotateLeft(x, 11) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns running sums: each element is offset by x, scaled by 211 and mixed, and its packed
     * term is added to the accumulator stored in that slot.
     */
    public long[] scrambleIntsToLongs(final int[] in) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 34835430;
        int y = reverseBytes ^ 0x2138be6;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = (in[i] + x) * 211;
            x -= (seed | y) ^ y & 0x100;
            // y - (y - v) leaves y equal to v.
            y -= y - v;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(v, seed & 0x1f) <= k) {
                    v -= ((v | y) ^ v & 0x1ff) + ((x | v) ^ x & 0x37e);
                } else {
                    x -= Integer.rotateRight(x, x & 0x1f);
                }
            }
            // The high word is v ^ (rotl(x,12) - y) and the low word is x, masked against sign
            // extension.
            acc += (long) (v ^ Integer.rotateLeft(x, 12) - y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Returns the index of the last element whose mixed value equals {@code target}, or -1. */
    public int locateMatchIndex(final int[] values, final int target) {
        // At most 32 values are checked, so the result is -1 or 0..31; a later match replaces an
        // earlier one.
        int y = seed ^ target;
        int reverse = Integer.reverse(y);
        int x = 34836359;
        int w = reverse ^ 0x2138f87;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // w ^ w is zero, so u equals w.
            int u = w ^ (w ^ w);
            w = u - ((u | x) ^ u & 0x3de ^ Integer.rotateRight(x, u & 0x1f));
            x += ((y ^ (Integer.reverseBytes(seed) ^ w) - (w + 1)) + seed) * 469;
            y = Integer.rotateRight(w, v & 0x1f);
            Integer.highestOneBit(v);
            Integer.rotateLeft(y, y & 0x1f);
            for (int k = 0; k < 4; k++) {
                w -= x ^ x;
            }
            // - binds tighter than ^, so the tested value is (rotl(x,23) - w) ^ y.
            if ((Integer.rotateLeft(x, 23) - w ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Walks up to 32 longs from last to first, updates state, x and y once per element, and packs
     * the final state into one long. Empty or null input returns a value fixed by seed.
     */
    public long foldLongsReversed(final long[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34836237;
        int y = reverseBytes ^ 0x2138f0d;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            // Reversed order: the last capped element is processed first.
            long value = xs[n - 1 - i];
            for (int k = 0; k < 3; k++) {
                y = (y ^ y) + (this.seed + state) * 841;
                x -= state >> (state & 0x1f);
            }
            state -= (state | x) ^ state & 0x1bb;
            int u = y - ((Integer.lowestOneBit(this.seed) ^ y) + (state + y) * 279);
            Integer.rotateRight(state, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                x += u ^ x;
            }
            int v = u - ((u | u) ^ u & 0x23e);
            y = v - (Integer.rotateRight(v, x & 0x1f) + (Integer.reverse(this.seed) ^ state));
            x = x * state - (state - this.seed);
        }
        // The high word is (rotl(x,12) + y) ^ state and the low word is x without sign extension.
        return (long) (Integer.rotateLeft(x, 12) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * The input first passes through a newly created IntTransform, and that result is what gets
     * mixed with seed; in reaches the output only through the transformed value.
     */
    public int mixIntTransformed(final int in) {
        int[] terms = new int[4];
        // A new transform object is created on each call, so no transform state carries between
        // calls.
        int pre = new IntTransform().transform(in);
        int y = this.seed ^ pre;
        int w = Integer.reverse(y) ^ 0x2138da3;
        int u = w - Integer.rotateRight(w, 3);
        int v = (pre | u) ^ u & 0x265 ^ y;
        int z = 34835875 - (u - v);
        int fieldSeed = this.seed;
        terms[0] = u + fieldSeed;
        terms[1] = u >>> (fieldSeed & 0x1f);
        terms[2] = u + v;
        terms[3] = Integer.reverseBytes(z) ^ v;
        // terms is filled before the loop and t = seed ^ z is the same on every pass, so each pass
        // multiplies u by one fixed term and xors in the same t.
        for (int k = 0; k < 4; k++) {
            int t = this.seed ^ z;
            u = u * terms[k] ^ t;
        }
        return v ^ Integer.rotateLeft(z, 13) - u;
    }

    /**
     * Scales each value by a positive factor (k + 1) / (|y| + 1), where k is 0..127, so signs and
     * zeros are kept. The state advances once per element, from x, y and seed.
     */
    public double[] weightDoubles(final double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34835776;
        int y = reverseBytes ^ 0x2138d40;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            x += state ^ x;
            // After the four passes state equals y + 3, because the last pass sets it with k = 3.
            for (int k = 0; k < 4; k++) {
                x += (state + y) * 385 - (state >>> (y & 0x1f));
                state = y + k;
            }
            if (state >> (state & 0x1f) <= 5) {
                int u = y ^ Integer.rotateRight(y, y & 0x1f);
                y = u + (this.seed ^ u ^ (Integer.bitCount(x) ^ u));
            } else {
                int fieldSeed = this.seed;
                state -= state + fieldSeed + Integer.rotateRight(x, fieldSeed & 0x1f);
            }
            int shift = y & 0x1f;
            y ^= Integer.rotateLeft(state, shift) - (state << shift);
            Integer.rotateRight(x, this.seed & 0x1f);
            state = (this.seed + y) * 575;
            // The rotation amount is 12 here, compared with 11 in scaleDoubles, and the divisor
            // again uses the double form of |y| to avoid the int overflow.
            out[i] = values[i] * (((Integer.rotateLeft(x, 12) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Scales each value by a positive factor (k + 1) / (|x| + 1), where k is 0..127. Here the
     * value's bits also steer the state.
     */
    public double[] adjustDoubles(final double[] values) {
        int state = this.seed;
        int x = 0x2138cdf ^ Integer.bitCount(state);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern; only its low five bits are used,
            // as a rotation distance for u.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int u = state >> (state & 0x1f);
            state = (u ^ x) + (u >>> (u & 0x1f));
            int rotated = Integer.rotateLeft(x, x & 0x1f);
            x ^= Integer.rotateLeft(u, bits & 0x1f) ^ rotated;
            for (int k = 0; k < 2; k++) {
                state -= (Integer.lowestOneBit(x) ^ u) - (x + x);
            }
            for (int k = 0; k < 4; k++) {
                int v = state + u * u;
                state = v - Integer.rotateRight(u, v & 0x1f);
            }
            // The factor comes from (rotl(u,7) ^ state ^ x) & 0x7f, plus 1, over |x| + 1 computed
            // in double, so it is positive and finite.
            out[i] = values[i] * (((Integer.rotateLeft(u, 7) ^ state ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, starting y from seedArg ^ seed.
     */
    public byte[] encodeBytes(final byte[] in, final int seedArg) {
        int y = seedArg ^ seed;
        int reverse = Integer.reverse(y);
        int x = 34835711;
        int w = reverse ^ 0x2138cff;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int r = 2;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (w + w == x) {
                    x -= w * w ^ Integer.rotateLeft(w, seed & 0x1f);
                } else {
                    x += (seed + x) * 147;
                }
                r = next;
            }
            int u = (y & 0x8e ^ (y | w)) + (w ^ x);
            int v;
            // (seed ^ u) != u holds exactly when seed is nonzero, so seed alone decides which
            // branch builds v.
            if ((seed ^ u) != u) {
                int p = u * x;
                w = Integer.rotateLeft(u, u & 0x1f) + p;
                v = u + p;
            } else {
                v = x << (w & 0x1f);
            }
            int z = w + ((x ^ w) - (v - x));
            y = v ^ ((z | z) ^ z & 0x1b8);
            w = z + (y + y) * 639;
            x = (x ^ Integer.lowestOneBit(seed)) + (y ^ y);
            // The cast keeps the low 8 bits of (rotl(x,16) + w) ^ y.
            out[i] = (byte) (Integer.rotateLeft(x, 16) + w ^ y);
        }
        return out;
    }

    /**
     * Maps one int to another using a branch on the bit count of seed ^ in and two fixed rounds;
     * the result depends only on in and seed.
     */
    public int scrambleInt(final int in) {
        int y = seed ^ in;
        int bitCount = Integer.bitCount(y);
        int x = 34835486;
        int w = bitCount ^ 0x2138c1e;
        if ((Integer.bitCount(y) ^ w) > y) {
            y -= (y >>> (w & 0x1f)) + (34835486 << (in & 0x1f));
            w = seed + 34835486 - w * w;
        } else {
            x = 34835486 * seed ^ w - y;
        }
        int u = y + ((w ^ w) - (w >> (y & 0x1f)));
        int r = 2;
        do {
            // With r = 2 and then 1, the test is whether x * x, which wraps, is below the round
            // number; this holds for x in -1..1 or when the square wraps negative.
            if (x * x < r) {
                x = u * u;
            } else {
                x ^= ((w | x) ^ w & 0x39a) - (w + u) * 205;
            }
        } while (--r > 0);
        // The rotation of u uses w's low five bits, while x's contribution is fixed by a rotation
        // of 17.
        return Integer.rotateLeft(u, w & 0x1f) ^ (u ^ Integer.rotateLeft(x + (w + x) * 115, 17));
    }

    /**
     * Produces one character in 32..95 per input character, up to 64, read from last to first, so
     * the output is reversed relative to the input.
     */
    public String scrambleString(final String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34836311;
        int y = reverseBytes ^ 0x2138f57;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int r = 2;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                y ^= Integer.rotateRight(x, x & 0x1f) - (state << (state & 0x1f));
                // With next = 1, state becomes y - (y - 1) = 1. With next = 0 in the second round,
                // it becomes -y, using the y updated in that round.
                state = y * next - (y - next);
                r = next;
            }
            int u = x - y * state;
            // state becomes state * (1 - ch), wrapping.
            state -= ch * state;
            int v = state + y;
            for (int k = 0; k < 4; k++) {
                u = Integer.reverse(state) ^ y;
            }
            y -= v;
            x = u + ((y + state) * 701 ^ u * u);
            // map into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(x, 30) ^ state ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reduces up to 32 longs, in forward order, to one long. Each element enters through its
     * folded value, and the result packs (rotl(x,5) + y) ^ state over x.
     */
    public long reduceLongs(final long[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 34835955;
        int y = reverse ^ 0x2138df3;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long value = xs[i];
            // The xor of the two 32-bit halves, so 0x0000000100000001L folds to 0.
            int folded = (int) (value ^ value >>> 32);
            for (int k = 0; k < 2; k++) {
                if ((x ^ x) <= 29) {
                    x -= (this.seed + x) * 23;
                } else {
                    y += this.seed ^ y ^ state >> (x & 0x1f);
                }
            }
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if ((y + next) * 265 > y) {
                    x ^= Integer.rotateLeft(y, x & 0x1f) + ((state | y) ^ state & 0x186);
                } else {
                    y = y - next ^ state + x;
                }
                r = next;
            }
            int u = x + x * x;
            y += this.seed * y;
            // y ^ y is zero, so state becomes -(folded * u), wrapping; this is the only place the
            // element enters the state.
            state = (y ^ y) - folded * u;
            x = u - Integer.rotateRight(y, u & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 5) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, up to 32, starting y from seedArg ^ seed. A null
     * array gives an empty array.
     */
    public byte[] scrambleBytes(final byte[] in, final int seedArg) {
        int y = seedArg ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 34835486;
        int w = reverseBytes ^ 0x2138c1e;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            x -= w * x;
            int rotated = Integer.rotateLeft(x, x & 0x1f);
            int r = 2;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int p = (seed + rotated) * 651;
                int q = x - rotated;
                int z = y + (p + q);
                y = z + (q + Integer.rotateRight(x, z & 0x1f));
                r = next;
            }
            // The byte is sign-extended, so its low five bits give the signed shift distance for
            // x; -1 shifts by 31.
            w = (rotated ^ y * rotated + (x >> (b & 0x1f))) + x * x;
            int step = y * w;
            // The same step is added three times, so x grows by 3 * step, wrapping.
            for (int k = 0; k < 3; k++) {
                x += step;
            }
            out[i] = (byte) (Integer.rotateLeft(x, 6) + w ^ y);
        }
        return out;
    }

    /**
     * Counts trimmed keys under digests with a hex tag from the state, using the same counting
     * scheme as countHashedKeys. The path here is chosen from state shifted left by seed's low
     * five bits, and four extra rounds follow it.
     */
    public Map<String, Integer> countTaggedKeys(final String[] keys) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34836118;
        int y = reverseBytes ^ 0x2138e96;
        int len = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String raw = keys[i];
            int h = (raw == null) ? 0 : raw.hashCode();

            int u = y ^ (Integer.lowestOneBit(this.seed) ^ state) - (state + h) * 787 ^ x;
            x ^= Integer.reverseBytes(x) ^ x ^ (u + x) * 7;
            // << binds tighter than &, so sel is (state << shift) & 3. Any shift of 2 or more
            // clears both bits, so then sel is 0.
            int sel = state << (this.seed & 0x1f) & 3;
            int total = 1;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    state ^= Integer.reverse(x) ^ x;
                } else if (sel != 2) {
                    x ^= u + u;
                } else {
                    delta = x ^ state;
                    u += delta;
                }
            } else {
                delta = (x + h) * 687;
                u += delta;
            }
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // Unsigned shift by seed's low five bits, compared with next = 3, 2, 1, 0 in turn.
                if (x >>> (this.seed & 0x1f) <= next) {
                    state -= state + h;
                } else {
                    x -= u ^ next;
                }
                r = next;
            }
            y = u ^ ((this.seed | u) ^ u & 0x21e);

            String current = keys[i];
            // A null slot contributes the empty string, and & 0x1f limits the appended tag to one
            // or two hex digits.
            String digest = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 9) ^ state ^ y) & 0x1f);

            Integer prev = out.get(digest);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            out.put(digest, total);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty segments, closing one when
     * the low two bits of the mixed value are clear. Joining the segments gives back the capped
     * text.
     */
    public List<String> splitForwardChunks(final String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 34836139;
        int y = reverse ^ 0x2138eab;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int u = state ^ Integer.rotateRight(x, this.seed & 0x1f);
            int v = x >>> (u & 0x1f);
            state = u + (y - this.seed ^ (v + v) * 649);
            int r = 3;
            do {
                // << binds tighter than ==, so the ternary compares v << shift with the round
                // number r to choose the amount subtracted from y.
                y -= v << (y & 0x1f) == r ? ((state | v) ^ state & 0x282) + y * y : state * v;
            } while (--r > 0);
            x = (state | state) ^ state & 0x292;
            for (int k = 0; k < 2; k++) {
                state -= y >> (y & 0x1f);
                x -= x * y;
            }

            buf.append(ch);
            // A segment ends when both bit 0 and bit 1 of rotl(x,7) ^ state ^ y are zero.
            if (((Integer.rotateLeft(x, 7) ^ state ^ y) & 3) == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            segments.add(buf.toString());
        }
        return segments;
    }

    /**
     * Like prefixKeys: builds keys from the prefix, the key text and a hex tag, and converts
     * values with String.valueOf. Later entries overwrite earlier ones with the same new key, and
     * a null map gives an empty map.
     */
    public Map<String, String> tagKeysWithPrefix(final Map<String, String> in, final String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34835680;
        int y = reverseBytes ^ 0x2138ce0;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // The three terms are fixed from this entry's starting state, x and y before the loop
            // folds them into state in order.
            int[] terms = {y * x, Integer.rotateRight(state, this.seed & 0x1f), Integer.rotateLeft(y, state & 0x1f)};
            for (int k = 0; k < 3; k++) {
                state = state + this.seed ^ (terms[k] ^ x);
            }
            int u = x - ((state | x) ^ state & 0xf7);
            int fieldSeed = this.seed;
            int v = state + (((u | fieldSeed) ^ u & 0x81) - (state + state));
            int w = h * v - (u >>> (u & 0x1f));
            x = w - (fieldSeed + w) * 815;
            state = v - (x - x + v * v);

            // The tag is (rotl(x,26) - y) ^ state, printed as unsigned hex of up to eight digits.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(x, 26) - y ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills one int per input slot, up to 32, from state, x and y, which carry between slots; the
     * element enters through y ^= v + state.
     */
    public int[] scrambleIntArray(final int[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34836269;
        int y = reverseBytes ^ 0x2138f2d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u = state ^ state << (y & 0x1f);
            state = u ^ x - x - (u ^ x);
            y ^= v + state;
            // The x terms cancel, so x becomes Integer.reverseBytes(x).
            x ^= Integer.reverseBytes(x) ^ x;
            Integer.bitCount(y);
            for (int k = 0; k < 3; k++) {
                x ^= state - this.seed + (Integer.reverseBytes(y) ^ state);
            }
            // Four rounds; each adds state shifted right by seed's low five bits and then sets y
            // to seed * state, so y holds the last round's product.
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int fieldSeed = this.seed;
                state += state >> (fieldSeed & 0x1f);
                y = fieldSeed * state;
                r = next;
            }
            out[i] = Integer.rotateLeft(x, 4) - y ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty segments, closing one when
     * bit 1 of the mixed value is clear. Joining the segments gives back the capped text.
     */
    public List<String> splitForwardSegments(final String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 34836240;
        int y = reverse ^ 0x2138f10;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int u = state + Integer.rotateRight(x, y & 0x1f);
            int r = 2;
            do {
                // (y ^ x) != y is true exactly when x is nonzero.
                if ((y ^ x) != y) {
                    x -= (y ^ y) + u * ch;
                } else {
                    y -= (y + r) * 699;
                }
            } while (--r > 0);
            int shift = x & 0x1f;
            int v = y - ((x >> shift) - (u - ch));
            y = v ^ ((u + x) * 153 ^ u * v);
            state = u + (y >> shift);
            int q = 4;
            while (true) {
                int next = q - 1;
                if (q <= 0) {
                    break;
                }
                y += this.seed * state;
                state = state ^ y ^ ((y | state) ^ y & 0x1a1);
                q = next;
            }

            buf.append(ch);
            // - binds tighter than ^, so bit 1 of (rotl(x,23) - y) ^ state decides the split.
            if (((Integer.rotateLeft(x, 23) - y ^ state) & 2) == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            segments.add(buf.toString());
        }
        return segments;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty segments, closing
     * one when bits 0 and 2 of (rotl(x,27) + y) ^ z are both clear. Joining the segments gives the
     * capped text reversed.
     */
    public List<String> splitReversedSegments(final String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 34835678;
        int y = reverseBytes ^ 0x2138cde;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int u = Integer.rotateRight(x, seed & 0x1f) - (Integer.reverseBytes(y) ^ y);
            int v = u + (y << (u & 0x1f) ^ x + u);
            for (int k = 0; k < 4; k++) {
                x = Integer.rotateRight(x, seed & 0x1f) + (Integer.reverseBytes(y) ^ v);
                y = ((y | x) ^ x & 0x3d3) + v * x;
            }
            int w = v + (seed ^ y);
            int z = w - (Integer.reverse(w) ^ x);
            y ^= (z + z) * 543;

            buf.append(ch);
            // z is local to this character and is not carried, while x and y carry to the next
            // character.
            if (((Integer.rotateLeft(x, 27) + y ^ z) & 5) == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            segments.add(buf.toString());
        }
        return segments;
    }

    /**
     * Maps one int to another using only y = seed ^ in, so two inputs with the same xor against
     * seed give the same result.
     */
    public int foldInt(final int in) {
        int[] terms = new int[3];
        int y = seed ^ in;
        int w = Integer.bitCount(y) ^ 0x2138f89;
        terms[0] = Integer.lowestOneBit(in) ^ 0x2138f89;
        terms[1] = y - y;
        terms[2] = w << (seed & 0x1f);
        for (int k = 0; k < 3; k++) {
            Integer.rotateLeft(34836361, terms[k] & 0x1f);
        }
        // - binds tighter than ^, so the result is y ^ (rotl(34836361,29) - (0x2138f89 ^ y)).
        return y ^ Integer.rotateLeft(34836361, 29) - (0x2138f89 ^ y);
    }

    /**
     * Reduces up to 32 longs, in forward order, to one long. Each element is folded to an int and
     * mixed in through four terms, and the result packs rotl(x,17) ^ state ^ y over x.
     */
    public long compressLongs(final long[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 34835727;
        int y = reverse ^ 0x2138d0f;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            long value = xs[i];
            y -= y ^ y;
            // The state terms cancel, so state is set to x at the start of each element.
            state ^= x ^ state;
            int fieldSeed = this.seed;
            x -= (state ^ y) + (state << (fieldSeed & 0x1f));
            // The folded element is the xor of its halves, so, for example, 0x0000000100000001L
            // and 0L enter identically.
            terms[0] = (int) (value ^ value >>> 32) ^ state;
            terms[1] = state ^ x;
            terms[2] = fieldSeed ^ state;
            terms[3] = state + y;
            for (int k = 0; k < 4; k++) {
                state -= x + x - ((terms[k] | state) ^ state & 0x390);
            }
        }
        return (long) (Integer.rotateLeft(x, 17) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty chunks, closing one when
     * bits 0 and 2 of the mixed value are both clear. Joining the chunks gives back the capped
     * text.
     */
    public String[] splitChunksRotated(final String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34836349;
        int y = reverseBytes ^ 0x2138f7d;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            for (int k = 0; k < 4; k++) {
                int shifted = x >> (this.seed & 0x1f);
                state = Integer.rotateRight(y, state & 0x1f) + shifted;
                x ^= this.seed + state;
            }
            x += y >>> (y & 0x1f);
            int r = 2;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                y = Integer.rotateLeft(x, state & 0x1f) ^ Integer.rotateLeft(state, this.seed & 0x1f);
                r = next;
            }
            // Sets y to 0, so the state update and the split test below work with y = 0.
            y ^= y;
            state -= state * y + ((state | ch) ^ state & 0x3c9);

            cur.append(ch);
            // With y at 0, the test reduces to bits 0 and 2 of rotl(x,23) ^ state.
            if (((Integer.rotateLeft(x, 23) ^ state ^ y) & 5) == 0) {
                outList.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            outList.add(cur.toString());
        }
        return outList.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty segments, closing
     * one when bits 1 and 2 of the mixed value are both clear. Joining the segments gives the
     * capped text reversed.
     */
    public List<String> splitReversedPieces(final String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 34836288;
        int y = reverseBytes ^ 0x2138f40;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int u = state - (Integer.rotateRight(x, ch & 0x1f) + Integer.rotateLeft(state, state & 0x1f));
            y += x * ch - u * ch;
            x = u ^ ch;
            state = u ^ (u + ch) * 539 + (x + x);
            int r = 2;
            do {
                if ((Integer.reverse(y) ^ x) <= y) {
                    y += Integer.lowestOneBit(y) ^ state;
                } else {
                    y ^= Integer.lowestOneBit(x);
                }
            } while (--r > 0);

            buf.append(ch);
            // The mask 6 tests bits 1 and 2 of (rotl(x,7) + y) ^ state; bit 0 does not affect the
            // split.
            if (((Integer.rotateLeft(x, 7) + y ^ state) & 6) == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            segments.add(buf.toString());
        }
        return segments;
    }
}
