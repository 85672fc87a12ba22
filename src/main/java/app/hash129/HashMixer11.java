/*
 * Seeded, deterministic scrambling of ints, strings, int, byte, long and double arrays, int grids
 * and string maps. Most methods follow one pattern: three int registers (state or x, acc and mix)
 * start from seed, or seed XOR an argument, plus a fixed constant and a bit-reversed,
 * byte-reversed or bit-counted copy. A loop over a capped input (32 elements, 64 characters, or 16
 * rows of 16) then updates them once per element. Each output is built from a rotation of acc
 * combined with mix and state. Null arrays, strings and maps are treated as empty, and the methods
 * write only locals and their own results, never seed. Methods read seed repeatedly, so a change
 * to the field during a call would mix two keys into one result.
 */
package app.hash129;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling transforms over primitives, strings, arrays and
 * maps. Every transform mixes the {@code seed} field into its state, so
 * changing the field changes the results.
 */
public final class HashMixer11 {

    /** Key mixed into every transform. */
    public int seed = 604583;
    /** Constant salt value. */
    public final long salt;

    /**
     * Only salt is assigned here. seed keeps its initializer value and, being public and
     * non-final, can be reassigned by callers between calls.
     */
    public HashMixer11() {
        salt = 815058611L;
    }

    /**
     * Split the first 64 characters into chunks; a chunk ends wherever the
     * running state has an even low bit.
     */
    public List<String> splitChunks(String text) {
        // mix starts from the byte-reversed seed and acc from a fixed constant. Both carry from
        // one character to the next, while p, q and r are rebuilt for every character.
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 815059289;
        int mix = reversed ^ 0x3094d159;
        // A null text becomes the empty string, so the method returns an empty list instead of
        // failing; empty text gives the same result.
        if (text == null) text = "";
        // Only the first 64 characters are scanned, so for a 100-character text the joined chunks
        // equal its first 64 characters.
        int maxLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = text.charAt(i);
            int key = this.seed;
            int p = acc - ((mix ^ key) - (mix ^ acc));
            int q = (key + mix) * 223 + (mix + p);
            for (int round = 0; round < 2; round++) {
                mix += (q + q) * 471 + (q + p) * 945;
                p += mix + round;
            }
            int r = mix - mix ^ p - p;
            acc = p ^ (r ^ r) + (r + p);
            for (int left = 1; left > 0; left--) {
                // + binds tighter than ^, and & tighter than ^, so the right side is (seed + r) ^
                // ((mix | r) ^ (mix & 0x187)).
                r ^= this.seed + r ^ ((mix | r) ^ mix & 0x187);
                acc += (acc + r) * 675;
            }
            cur.append(c);
            // The character is appended before the test, so none is dropped. The test reads
            // ((rotated acc - mix) ^ r) and closes the chunk when its low bit is 0.
            if (((Integer.rotateLeft(acc, 7) - mix ^ r) & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // The trailing partial chunk is kept, so joining the parts gives the scanned prefix, and
        // no part is ever empty because each one holds at least the character that closed it.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mix a single {@code int} after passing it through
     * {@link hashing17.MixHasher#mixSingle(int)}.
     */
    public int scrambleInt(int value) {
        // A new MixHasher is created on every call, and from here on only raw is used: the
        // original value never enters the arithmetic again.
        int raw = new hashing17.MixHasher().mixSingle(value);
        int x = seed ^ raw;
        int h = Integer.reverseBytes(x) ^ 0x3094cf25;
        int p = x + ((h + x) * 819 ^ Integer.rotateRight(h, x & 0x1f));
        int q = p ^ Integer.rotateLeft(h, 5) - 815058725 * p;
        int r;
        // This is a signed int comparison, so whether raw counts as negative decides the branch as
        // much as its magnitude does.
        if ((0x3094cf25 ^ raw) < raw) {
            int t = q ^ (seed + q) * 333;
            r = Integer.rotateLeft(815058725, raw & 0x1f) - h * 815058725 ^ t;
        } else {
            r = Integer.rotateLeft(h, h & 0x1f) - (q ^ 0x3094cf25);
        }
        int s = r + 815058725;
        // sel is the two low bits of s. Values 0 and 1 each rewrite r, while 2 and 3 share the
        // last branch, which rewrites h instead; for example, s = 7 gives sel 3.
        int sel = s & 3;
        if (sel == 0) {
            r -= s + (r - seed);
        } else if (sel == 1) {
            r = ((r | h) ^ h & 0x1fd) + (seed + r) * 183;
        } else {
            h = 815058725 + seed;
        }
        // r * r wraps modulo 2^32, as every int product in this class does.
        int w = r + r * r;
        int d = h - Integer.rotateLeft(w, 5);
        // Subtraction binds tighter than ^, so the result is w ^ (rotated constant - d).
        return w ^ Integer.rotateLeft(815058725, 30) - d;
    }

    /**
     * Bucket up to 32 integers into 8 buckets; each stored value is the input
     * XORed with the running state.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        // state starts at seed, and mix starts from the byte-reversed seed XOR a constant. All
        // three registers carry across elements, so each bucket key depends on every earlier
        // input.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815059225;
        int mix = reversed ^ 0x3094d119;
        // A null or empty array gives an empty map, and values past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds run; each compares (mix | state) ^ (mix & 0x3c) with acc as signed ints
            // and updates either state or acc.
            for (int round = 4; round > 0; round--) {
                if (((mix | state) ^ mix & 0x3c) > acc) {
                    state = mix - state - (state - state);
                } else {
                    acc -= state ^ state;
                }
            }
            int p = mix - (Integer.highestOneBit(mix) ^ state ^ ((state | mix) ^ state & 0x52));
            int q = p + state;
            acc += q * 977 + (state + state) * 779;
            int base = this.seed;
            state = state - base ^ q * 751;
            mix = p - ((Integer.highestOneBit(base) ^ state) - (this.seed + acc) * 661);
            // Masking with 0x7fffffff clears the sign bit before %, so the key is always 0..7. For
            // example, a mixed value of -1 becomes 2147483647, and 2147483647 % 8 = 7.
            int key = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 8;
            // A bucket is created on first use, so only keys that were hit appear, in the order
            // they were first hit.
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // The stored value is v XOR the mix just computed for this element. Within a bucket,
            // values keep input order.
            bucket.add(v ^ mix);
        }
        return out;
    }

    /**
     * Takes the gcd of two positive magnitudes, derived from x and y plus bytes of the mixed
     * state, and XORs it with a mask built from r, s and p.
     */
    public long gcdHashPair(int x, int y) {
        // mixed is symmetric in x and y, but the steps below are not: s adjusts x and r adjusts y,
        // and one branch rotates by x.
        int mixed = x ^ y ^ this.seed;
        int h = Integer.reverseBytes(mixed) ^ 0x3094cfb5;
        int rot = Integer.rotateRight(h, h & 0x1f);
        int key = this.seed;
        int p = h + (rot - (mixed >>> (key & 0x1f)));
        // >>> binds tighter than ^, so this is mixed ^ (constant >>> (key & 0x1f)).
        int q = mixed ^ 815058869 >>> (key & 0x1f);
        int r = 815058869 + (p + p) * 229;
        int s = q * p - (q + key) * 17;
        // sel is the two low bits of s after rotating it right by r's low five bits, giving 0..3.
        int sel = Integer.rotateRight(s, r & 0x1f) & 3;
        if (sel == 0) {
            p -= s + r - (Integer.highestOneBit(p) ^ r);
        } else if (sel == 1) {
            p -= r + s;
        } else if (sel == 2) {
            r = (s + p) * 177;
        } else if (sel == 3) {
            r -= s ^ p ^ Integer.rotateRight(p, x & 0x1f);
        } else {
            s = r * p;
        }
        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative number. Adding at least 1 keeps m and n at 1 or more, so % never divides by
        // zero. For example, x = -7 with s & 0xff = 2 gives m = 10.
        long m = Math.abs((long) x) + (s & 0xff) + 1L;
        long n = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Trace with m = 12, n = 18: the first pass swaps them to (18, 12), then (12, 6), then
            // (6, 0), and the method returns 6. When m < n the first pass only swaps the two
            // values.
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mask is sign-extended to long before the XOR, so a negative mask also
                // flips the upper 32 bits of the gcd.
                return prev ^ (Integer.rotateLeft(r, 18) ^ s ^ p);
            }
            n = prev % m;
        }
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps. The only loop depends on neither input
     * directly.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int h = Integer.reverseBytes(x) ^ 0x3094d1ce;
        int p = x - (h + value - x * value);
        int q = 815059406 - (h - seed);
        int r = h ^ p - p;
        // Only q changes here: each round sets q to 3q + (3q + round) * 9, with wraparound.
        for (int round = 3; round > 0; round--) {
            int t = q + (q + q);
            q = t + (t + round) * 9;
        }
        int s = r ^ (p ^ value) + (p ^ p);
        int w;
        // The comparison is affected by overflow. For value = Integer.MAX_VALUE and q = 1 the sum
        // wraps to Integer.MIN_VALUE, which is not greater, so the else branch runs.
        if (q + value > value) {
            s ^= s * p + ((value | q) ^ q & 0x6f);
            w = seed + s ^ q;
        } else {
            int d = q ^ p;
            w = d + d;
        }
        // Subtraction binds tighter than ^, so this is (rotated w - s) ^ p.
        return Integer.rotateLeft(w, 7) - s ^ p;
    }

    /**
     * Count up to 32 strings, each keyed by its trimmed text plus a hex
     * suffix derived from the running state.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        // mix starts from seed's bit count (0..32) XOR a constant, so seeds with the same number
        // of set bits start with the same mix. Later steps still read seed directly.
        int bits = Integer.bitCount(state);
        int acc = 815058710;
        int mix = bits ^ 0x3094cf16;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element is counted as the empty string, so its key is the hex suffix alone.
            String s = arr[i] == null ? "" : arr[i];
            // The hash is taken from the untrimmed string, so " a" and "a" share a trimmed prefix
            // but can get different suffixes.
            int hash = s.hashCode();
            int p = mix - (((acc | acc) ^ acc & 0x174) + (this.seed + mix));
            for (int round = 2; round > 0; round--) {
                // This is ((p + state) * 227) ^ (acc >> (p & 0x1f)), where >> is an arithmetic
                // shift that copies the sign bit.
                p = (p + state) * 227 ^ acc >> (p & 0x1f);
                acc += (this.seed | state) ^ state & 0x3b3;
            }
            int base = this.seed;
            int q = state - (p ^ acc) - acc * base;
            state = q ^ (base * p ^ q - base);
            acc += p >>> (acc & 0x1f);
            mix = (p ^ acc + state) + (acc - hash - (hash ^ state));
            // The suffix is 0..31 in lowercase hex, one or two characters; for example, 5 gives
            // "5" and 31 gives "1f".
            String key = s.trim() + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x1f);
            // A repeated key adds 1 to its count, and the map keeps first-insertion order. Because
            // the suffix follows the running state, equal strings at different positions can land
            // on different keys.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Returns one int for each of the first 32 inputs. Each output depends on all earlier inputs
     * through state, acc and mix.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815059194;
        int mix = reversed ^ 0x3094d0fa;
        // A null array gives n = 0 and an empty result array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = this.seed;
            acc -= (acc + base) * 365;
            int p;
            // The branch is a signed comparison of (mix | state) ^ (mix & 0x385) with 24.
            if (((mix | state) ^ mix & 0x385) > 24) {
                mix -= ((acc | v) ^ acc & 0x285) - Integer.rotateLeft(mix, acc & 0x1f);
                p = state - (acc >>> (mix & 0x1f));
            } else {
                p = state + (acc - base ^ (Integer.lowestOneBit(state) ^ state));
            }
            int q = mix ^ ((p + v) * 435 ^ (Integer.lowestOneBit(this.seed) ^ p));
            int key = this.seed;
            // This is p ^ ((q + key) - v * q), since + and - bind tighter than ^.
            state = p ^ q + key - v * q;
            mix = q - (q ^ key);
            // This is (rotated acc + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        return out;
    }

    /**
     * Split the first 64 characters, read back to front, into chunks.
     */
    public String[] splitReversedChunks(String s) {
        int state = this.seed;
        // Integer.reverse flips the order of all 32 bits, unlike the byte-level reverseBytes used
        // by most other methods.
        int reversed = Integer.reverse(state);
        int acc = 815058874;
        int mix = reversed ^ 0x3094cfba;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from index limit - 1 down to 0, so the method scans the first 64
            // characters in reverse, not the last 64. "abc" is read c, b, a, and a 100-character
            // text starts at index 63.
            char c = s.charAt(limit - 1 - i);
            int p = state ^ this.seed * mix;
            int q = p ^ Integer.rotateLeft(p, acc & 0x1f);
            // The product can overflow, and the comparison with acc is signed.
            if ((q + mix) * 711 > acc) {
                state = q + Integer.rotateLeft(q, q & 0x1f);
                mix ^= (mix + c) * 501;
            } else {
                // The shift count comes from the character's low five bits, and >> copies the sign
                // bit.
                state = q + (q >> (c & 0x1f));
            }
            for (int round = 2; round > 0; round--) {
                acc = Integer.rotateRight(state, state & 0x1f);
                state = state - this.seed + ((acc | mix) ^ acc & 0x257);
            }
            mix = mix ^ (mix ^ c) ^ (Integer.lowestOneBit(acc) ^ state);
            cur.append(c);
            // Each chunk holds characters in reading order, that is reversed, so joining the array
            // gives the scanned prefix backwards.
            if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Passing a zero-length array makes toArray return a new array of exactly the list's size.
        return out.toArray(new String[0]);
    }

    public int mixIntAlt(int value) {
        int x = seed ^ value;
        // Only the count of set bits in seed ^ value, not their positions, reaches h.
        int h = Integer.bitCount(x) ^ 0x3094cf06;
        int p = h ^ (815058694 + h) * 979;
        int q = x - value + (815058694 - ((Integer.bitCount(p) ^ x) + (seed + p) * 721) - p);
        int r = Integer.bitCount(p) ^ q;
        // Shift binds tighter than ^, and + tighter than shift, so s = (x + q) ^ (r << (r & 0x1f))
        // ^ q.
        int s = x + q ^ r << (r & 0x1f) ^ q;
        int sel = r * r & 3;
        if (sel == 0) {
            x += (x >> (x & 0x1f)) + Integer.rotateLeft(s, seed & 0x1f);
        } else if (sel == 1) {
            r ^= seed * r;
        } else {
            x ^= Integer.highestOneBit(value);
        }
        // r is shifted by its own low five bits and then compared with s as a signed int.
        if (r << (r & 0x1f) > s) {
            r = r + (r * value ^ (r ^ s)) - ((value | x) ^ x & 0x2e8);
        } else {
            s ^= x + r;
        }
        // This is (rotated s + r) ^ x.
        return Integer.rotateLeft(s, 25) + r ^ x;
    }

    /**
     * Produces exactly one output character for each scanned character, so the result length is
     * min(length, 64). The input is read from its 64th character (or its last, if shorter) back to
     * the first.
     */
    public String encodeCharsReverse(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815058774;
        int mix = reversed ^ 0x3094cf56;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            state ^= Integer.rotateLeft(state, this.seed & 0x1f) - Integer.rotateRight(acc, state & 0x1f);
            // Three rounds feed acc and state into mix, then fold state and its rotation back into
            // acc.
            for (int round = 3; round > 0; round--) {
                mix -= acc * state;
                acc += state + acc + Integer.rotateRight(state, this.seed & 0x1f);
            }
            // The char c is widened to int before the addition.
            mix ^= (c + acc) * 549 ^ (mix + state) * 495;
            acc -= mix ^ acc ^ this.seed * state;
            // 64 printable characters starting at ' '
            out.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int[] transformInts2(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815059434;
        int mix = reversed ^ 0x3094d1ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The expression is acc ^ (lowestOneBit(seed) ^ acc), mixing acc with the lowest set
            // bit of seed.
            int p = acc ^ (Integer.lowestOneBit(this.seed) ^ acc);
            // & binds tighter than ^, so the last term is (p | v) ^ (p & 0x33d).
            state = state - (mix + p) - ((p | v) ^ p & 0x33d);
            acc = (Integer.reverseBytes(p) ^ state) - (mix - p);
            // The loop runs a single round.
            for (int round = 1; round > 0; round--) {
                acc ^= (state + v) * 145 - Integer.rotateRight(state, acc & 0x1f);
                mix ^= (state + state) * 345;
            }
            // This is (acc rotated left by 1 - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        // x is the evolving register seeded by key XOR seed. The output has min(length, 32) bytes.
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 815058953;
        int mix = bits ^ 0x3094d009;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, -128..127, and is sign-extended in int arithmetic; for example,
            // 0xFF becomes -1.
            byte b = data[i];
            int p = acc ^ Integer.bitCount(x);
            x ^= (p >> (x & 0x1f)) + ((x | x) ^ x & 0x19e);
            int q;
            // The shift count is masked to 0..31, and the shifted mix is compared with the
            // original as a signed int.
            if (mix << (x & 0x1f) > mix) {
                int t = p - (mix - p);
                q = (t + b) * 597 - (t & 0x2a0 ^ (b | t));
            } else {
                q = x ^ Integer.bitCount(mix);
            }
            int w = q + (Integer.reverse(mix) ^ q);
            acc = (seed + x) * 149 + (Integer.reverseBytes(mix) ^ w) + w;
            // Four rounds fold the highest set bit of mix and acc into x.
            for (int round = 0; round < 4; round++) {
                int u = x ^ (Integer.highestOneBit(mix) ^ acc);
                x = u - Integer.rotateRight(u, acc & 0x1f);
            }
            // The cast to byte keeps only the low 8 bits of the int result.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) - mix ^ x);
        }
        return out;
    }

    public int mixValueAlt(int value) {
        int x = seed ^ value;
        Integer.reverseBytes(x);
        int h = x + 815059582 ^ (Integer.lowestOneBit(815059582) ^ x);
        // p depends only on seed, not on value.
        int p = 815059582 - seed * 815059582;
        for (int round = 0; round < 2; round++) {
            h += (x + h) * 903 + (seed ^ x);
            // >> is an arithmetic shift, so a negative x stays negative.
            x -= x >> (p & 0x1f);
        }
        int q = p - ((value | p) ^ p & 0x1dc);
        // This is ((seed + h) * 923) ^ (rotated q - (h + (q - q))).
        return (seed + h) * 923 ^ Integer.rotateLeft(q, 22) - (h + (q - q));
    }

    /**
     * Spread the first 64 characters over 16 counters, each hit adding 1 to 4.
     */
    public int[] charBuckets(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 815058685;
        int mix = reversed ^ 0x3094cefd;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        // Sixteen counters are always returned; for null or empty text all of them are 0.
        int[] counts = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // The character enters acc here, and acc is doubled each step before the character is
            // added.
            acc += acc + c + (state ^ state);
            int p = state + ((Integer.reverseBytes(state) ^ mix) + (acc ^ state));
            for (int round = 4; round > 0; round--) {
                acc ^= Integer.rotateRight(acc, mix & 0x1f);
                mix += (p | mix) ^ p & 0x247;
            }
            state = p + (((c | p) ^ p & 0x34d) + mix * mix);
            mix += (Integer.reverseBytes(acc) ^ state) - (acc ^ state);
            for (int round = 1; round > 0; round--) {
                state = state + (Integer.reverseBytes(state) ^ mix) ^ (acc + mix) * 641;
            }
            // The index is 0..15 because the sign bit is cleared before % 16, so -1 maps to 15.
            // Each hit adds 1..4, so the counters sum to between limit and 4 * limit; "ab" totals
            // 2..8.
            counts[((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Copy the map, turning each key into prefix + key + a hex suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815059443;
        int mix = reversed ^ 0x3094d1f3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result. A null prefix becomes the empty string.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        // State carries across entries, so the same entries in another iteration order produce
        // different suffixes.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to null values
            // below.
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            for (int round = 0; round < 4; round++) {
                // The loop reads mix and state but changes only acc.
                acc ^= (Integer.highestOneBit(mix) ^ mix) - Integer.rotateRight(mix, state & 0x1f);
            }
            acc += mix + acc ^ state - acc;
            int p = mix - ((mix + acc) * 911 + state * hc);
            int q = p + (p + p) * 425;
            state += (hc | q) ^ q & 0x1c6;
            mix = q - ((q | acc) ^ q & 0xba);
            // toHexString treats the int as unsigned and gives 1 to 8 lowercase digits; -1 gives
            // "ffffffff". If two output keys coincide, put keeps the first position and stores the
            // later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 6) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketInts2(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815059050;
        int mix = reversed ^ 0x3094d06a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The first 32 values are read last to first, so for a 40-element array processing
            // starts at index 31.
            int v = values[n - 1 - i];
            state += mix * mix + ((state | state) ^ state & 0x368);
            for (int round = 3; round > 0; round--) {
                // This is acc ^ ((mix >> (seed & 0x1f)) ^ (mix - state)).
                acc ^= mix >> (this.seed & 0x1f) ^ mix - state;
                mix += (state + state) * 441;
            }
            int p = acc ^ acc * mix - (state ^ state);
            mix -= p + state;
            // The arithmetic shift keeps acc's sign.
            acc = p >> (state & 0x1f);
            // The key is 0..13; a mixed value of -1 becomes 2147483647, and 2147483647 % 14 = 1.
            int key = ((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // Values within a bucket appear in processing order, which is reversed input order.
            bucket.add(v ^ mix);
        }
        return out;
    }

    public byte[] scrambleBytes2(byte[] data, int key) {
        // x is never reassigned inside the loop, so key ^ seed acts as a fixed key for every byte.
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 815059358;
        int mix = reversed ^ 0x3094d19e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(acc, data[i] & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds subtract seed from acc and add mix squared.
                acc = acc - seed + mix * mix;
            }
            int p = acc + (mix + acc + (seed + acc) * 435);
            // This is mix ^ (x - mix).
            int q = mix ^ x - mix;
            acc = p ^ x * q;
            mix = q ^ x;
            // Only the low 8 bits of the combined value survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) - mix ^ x);
        }
        return out;
    }

    /**
     * Works like gcdHashPair, but y's magnitude is always offset by exactly 25.
     */
    public long gcdHashPair2(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        // h starts from the bit count of x ^ y ^ seed.
        int h = Integer.bitCount(mixed) ^ 0x3094d118;
        int p = mixed + ((mixed >> (mixed & 0x1f)) + ((h | h) ^ h & 0x2a));
        int key = this.seed;
        int q = h + (h - key ^ h - 815059224);
        int r = q + (q >>> (key & 0x1f));
        // Four rounds fold r and a rotation of p into p.
        for (int round = 0; round < 4; round++) {
            p += (Integer.highestOneBit(r) ^ r) - Integer.rotateLeft(p, 24);
        }
        // Because p - p cancels, s is r rotated right by p's low five bits.
        int s = p - p + Integer.rotateRight(r, p & 0x1f);
        long m = Math.abs((long) x) + (s & 0xff) + 1L;
        // n is always at least 25; for example, y = -5 gives 30.
        long n = Math.abs((long) y) + 24 + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Trace with m = 5, n = 25: (25, 5), then (5, 0), and the method returns 5.
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mask is sign-extended before it is XORed with the long gcd.
                return prev ^ (Integer.rotateLeft(815059224, 2) ^ s ^ r);
            }
            n = prev % m;
        }
    }

    /**
     * Returns the last index among the first 32 values at which the running
     * state equals {@code target}, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // target seeds x and is also compared against at each step, so it affects both the start
        // and the match test.
        int x = this.seed ^ target;
        int bits = Integer.bitCount(x);
        int acc = 815059255;
        int mix = bits ^ 0x3094d137;
        int maxN = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < maxN; i++) {
            int v = values[i];
            int p = (x + (Integer.lowestOneBit(this.seed) ^ mix ^ acc >> (mix & 0x1f))) * acc
                    ^ (Integer.lowestOneBit(v) ^ mix);
            int key = this.seed;
            x = p + (mix ^ key);
            acc ^= acc >> (key & 0x1f);
            // sel is two bits of mix after an arithmetic right shift by v's low five bits.
            int sel = mix >> (v & 0x1f) & 3;
            if (sel == 0) {
                int sq = x * x;
                acc = sq ^ sq;
            } else if (sel == 1) {
                acc += Integer.reverseBytes(v) ^ mix;
            } else {
                x -= (x + mix) * 423;
            }
            // The test runs after every element, and a later match overwrites best, so the last
            // matching index wins; a null or empty array returns -1.
            if ((Integer.rotateLeft(acc, 25) ^ x ^ mix) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Running sums of 64-bit words built from the state, one per input value.
     */
    public long[] toLongsA(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815059296;
        int mix = reversed ^ 0x3094d160;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        // total carries across elements, so out[i] is the sum of the words for elements 0..i, and
        // long addition wraps on overflow.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            state = state - (mix >> (mix & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f) ^ (acc - mix ^ (acc + acc) * 531);
            for (int round = 0; round < 2; round++) {
                state -= Integer.rotateLeft(mix, state & 0x1f);
                acc ^= mix + state;
            }
            for (int round = 3; round > 0; round--) {
                if ((state ^ state) != 20) {
                    state += Integer.rotateRight(acc, this.seed & 0x1f) ^ (mix ^ v);
                } else {
                    state -= (Integer.bitCount(round) ^ mix) + (state ^ acc);
                }
            }
            // The high word is ((rotated acc - mix) ^ state) sign-extended and shifted up 32; the
            // low word is acc masked to unsigned. With both equal to -1 the word is -1. Without
            // the mask, a negative acc would also flip the high word.
            total += (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public long[] toLongsB(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815058681;
        int mix = reversed ^ 0x3094cef9;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            // v is the input XORed with acc as it stood before this element's update.
            int v = vals[i] ^ acc;
            mix -= acc ^ Integer.lowestOneBit(mix) ^ v;
            // acc is overwritten with state * mix for every element.
            acc = state * mix;
            for (int round = 3; round > 0; round--) {
                int key = this.seed;
                // acc is shifted by seed's low five bits and then compared with 11 as a signed
                // int.
                if (acc << (key & 0x1f) <= 11) {
                    acc += (key + state) * 291 - ((mix | state) ^ mix & 0x1da);
                } else {
                    state = state ^ Integer.bitCount(mix) ^ (state ^ acc);
                }
            }
            state = state - state + (mix + acc) + (Integer.highestOneBit(acc) ^ mix);
            // The word packs (rotated acc ^ state ^ mix) into the high 32 bits and unsigned acc
            // into the low 32 bits.
            total += (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public byte[] scrambleBytes3(byte[] data, int key) {
        int x = key ^ seed;
        // All 32 bits of key ^ seed are reversed to seed mix.
        int reversed = Integer.reverse(x);
        int acc = 815059183;
        int mix = reversed ^ 0x3094d0ef;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = acc - ((acc ^ mix) - (x - x));
            mix = mix + Integer.rotateLeft(mix, x & 0x1f) ^ Integer.rotateRight(p, p & 0x1f);
            acc = p ^ mix + x;
            // The sign-extended byte enters x through mix * b.
            x = x * mix ^ mix * b;
            // This is a signed comparison with wraparound; for b = -1 it tests x + 1 <= -1.
            if (x - b <= b) {
                mix -= (b ^ x) - (acc + mix) * 21;
                acc = mix * x ^ (x ^ x);
            } else {
                x -= acc ^ x;
            }
            // Only the low 8 bits of the combined value are stored.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ x ^ mix);
        }
        return out;
    }

    /**
     * Produces {@code n} longs, clamped to 0..64.
     */
    public List<Long> listLongs(int n) {
        // n is also mixed into x, so the list for n = 3 need not be a prefix of the list for n =
        // 4.
        int x = this.seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int acc = 815059494;
        int mix = reversed ^ 0x3094d226;
        List<Long> out = new ArrayList<>();
        // The count is clamped: n = -5 gives an empty list and n = 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int p = x + ((acc + x) * 921 ^ (acc ^ acc));
            mix -= mix + mix;
            // shift comes from p's low five bits and is reused for the arithmetic shift of acc
            // below.
            int shift = p & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.lowestOneBit(this.seed);
            for (int round = 0; round < 4; round++) {
                // Four rounds each subtract p squared from acc, with wraparound.
                acc -= p * p;
            }
            int q = acc ^ (acc >> shift) - (p ^ p);
            int key = this.seed;
            // The loop index i is folded into x, so equal register states at different positions
            // still diverge.
            x = p ^ ((mix + key) * 521 ^ (q ^ i));
            acc = q + ((x << (key & 0x1f)) - (Integer.reverseBytes(key) ^ q));
            // Each long packs ((rotated acc - mix) ^ x) into the high 32 bits and unsigned acc
            // into the low 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 24) - mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public Map<String, String> prefixMapKeys2(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815058859;
        int mix = reversed ^ 0x3094cfab;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int p = state + state;
            int sel = p * 945 & 3;
            if (sel == 0) {
                state -= mix * state - p * 919;
            } else if (sel == 1) {
                state += p * 299;
            } else {
                state ^= (mix + hc) * 333 + mix * acc;
            }
            // The arithmetic shift count comes from the key's hash, so keys feed into acc here.
            acc += (state >> (hc & 0x1f)) + mix * mix;
            int key = this.seed;
            // & binds tighter than ^, so the last term is (key | state) ^ (state & 0x16e).
            mix = mix - key + acc * acc - ((key | state) ^ state & 0x16e);
            for (int round = 0; round < 2; round++) {
                mix ^= this.seed + mix ^ ((mix | mix) ^ mix & 0x1a4);
            }
            // The suffix is the unsigned hex of ((rotated acc + mix) ^ state), 1 to 8 digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<String> splitAlternate(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815059096;
        int mix = reversed ^ 0x3094d098;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // As in the other reversed scans, the first 64 characters are read from the highest
            // index down to 0.
            char c = text.charAt(limit - 1 - i);
            // sel comes from acc XOR the character. Values 0 and 1 update state, while 2 and 3
            // update mix.
            int sel = (acc ^ c) & 3;
            if (sel == 0) {
                state -= (Integer.reverseBytes(acc) ^ mix) - (acc >> (this.seed & 0x1f));
            } else if (sel == 1) {
                int shift = c & 0x1f;
                state -= (acc << shift) + (mix >> shift);
            } else {
                mix += Integer.lowestOneBit(acc) ^ state ^ (mix ^ state);
            }
            for (int round = 0; round < 3; round++) {
                state -= state ^ acc;
            }
            // This is (mix >>> (acc & 0x1f)) ^ ((state + c) * 359) ^ (mix + c + (seed + state)).
            acc = mix >>> (acc & 0x1f) ^ (state + c) * 359 ^ mix + c + (this.seed + state);
            // The right side is (state | c) ^ (state & 0x11c).
            mix = (state | c) ^ state & 0x11c;
            buf.append(c);
            // This test checks bit 1 (value 2) rather than the low bit, so chunk boundaries differ
            // from the other split methods.
            if (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Fold up to 16 rows of up to 16 values each into one long; null rows
     * are skipped.
     */
    public long foldGrid(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 815059304;
        int mix = bits ^ 0x3094d168;
        // For a null grid the loop is skipped, and the result is the packed initial registers,
        // which depend on seed only.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            // Null rows leave the registers untouched, so a null row has the same effect as an
            // empty one.
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int i = 0; i < len; i++) {
                    // Each row's first 16 entries are read backwards; for a 20-element row that
                    // means indexes 15 down to 0.
                    int v = row[len - 1 - i];
                    state -= ((acc | v) ^ acc & 0xdb) + (state - state);
                    int p = mix ^ acc - state;
                    acc += (acc + v) * 895;
                    // The product can wrap, and it is compared with state as a signed int.
                    if ((p + v) * 497 >= state) {
                        mix = p & 0x98 ^ (v | p);
                        acc ^= acc;
                    } else {
                        mix = p - v * state;
                    }
                }
            }
        }
        // The result packs (rotated acc ^ state ^ mix) into the high 32 bits and unsigned acc into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public long foldGrid2(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 815059203;
        int mix = reversed ^ 0x3094d103;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int i = 0; i < len; i++) {
                    // Unlike foldGrid, each row is read front to back.
                    int v = row[i];
                    int p = mix - (state - mix);
                    // The same shift, taken from v's low five bits, drives both the branch test
                    // and the update of mix.
                    int shift = v & 0x1f;
                    // p is shifted with >>>, filling with zeros, and then compared with 25 as a
                    // signed int.
                    if (p >>> shift >= 25) {
                        acc += Integer.reverseBytes(this.seed) ^ state ^ p + state;
                        state += Integer.lowestOneBit(state) ^ acc;
                    } else {
                        acc -= acc - acc;
                    }
                    state = state - state - (v + acc) * 121;
                    mix = p - ((state >> shift) + (this.seed + acc));
                }
            }
        }
        // The result packs (rotated acc ^ state ^ mix) into the high 32 bits and unsigned acc into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scale each of the first 32 values by a state-derived factor.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 815059354;
        int mix = bits ^ 0x3094d19a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used. For 1.0 (0x3FF0000000000000)
            // low is 0, so values that differ only in their high bits look alike here.
            int low = (int) Double.doubleToLongBits(values[i]);
            int p = state ^ (Integer.rotateLeft(state, state & 0x1f) ^ (Integer.reverse(state) ^ mix));
            int q;
            // The first branch runs unless acc + mix equals low exactly.
            if (acc + mix != low) {
                q = p ^ (p * acc ^ (Integer.highestOneBit(acc) ^ p));
                mix ^= (this.seed + q) * 949 ^ ((q | mix) ^ q & 0x18d);
            } else {
                q = acc * mix;
            }
            int r = mix ^ (Integer.rotateLeft(mix, low & 0x1f) ^ q * q);
            // Three passes run with left = 3, 2, 1, so next takes the values 2, 1, 0.
            for (int left = 3; left > 0; left--) {
                int next = left - 1;
                if (q * r != next) {
                    r -= Integer.rotateRight(q, q & 0x1f) ^ acc * acc;
                } else {
                    acc += (r + next) * 859;
                }
            }
            int s = acc * q;
            state = q - (s - s - (q << (s & 0x1f)));
            mix = s + ((state + acc) * 163 ^ (acc ^ s));
            // The factor's numerator is 1..128. The denominator |mix| + 1 is computed in double,
            // so mix = Integer.MIN_VALUE gives 2147483649 without int overflow. NaN and infinite
            // inputs follow IEEE multiplication.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public long gcdHashPair3(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        Integer.reverseBytes(mixed);
        // This is mixed ^ ((seed + mixed) * 217).
        int h = mixed ^ (this.seed + mixed) * 217;
        for (int round = 0; round < 2; round++) {
            // Two rounds each add a constant XORed with h to h.
            h += 0x3094d27e ^ h ^ h - h;
        }
        int r = 815059582;
        Integer.rotateRight(h, h & 0x1f);
        for (int round = 1; round > 0; round--) {
            int key = this.seed;
            r += (r ^ key) - (key + h) * 879;
        }
        int s = (this.seed | r) ^ r & 0x341;
        // The low bytes of h and r adjust m and n, and the added 1 keeps both at least 1.
        long m = Math.abs((long) x) + (h & 0xff) + 1L;
        long n = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mask is sign-extended before the XOR, so a negative mask also flips the
                // gcd's high 32 bits.
                return prev ^ (h ^ Integer.rotateLeft(r, 14) ^ s);
            }
            n = prev % m;
        }
    }

    /**
     * Splits the first 64 characters, read back to front, into chunks; a chunk closes when bit 2
     * (value 4) of the test value is 0.
     */
    public List<String> splitChunks2(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815059107;
        int mix = reversed ^ 0x3094d0a3;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int p = mix ^ acc * mix - Integer.rotateLeft(state, this.seed & 0x1f);
            mix = p + ((acc >> (state & 0x1f)) + ((p | state) ^ p & 0x1db));
            for (int round = 0; round < 2; round++) {
                // Two rounds each add seed ^ state to state.
                state += this.seed ^ state;
            }
            state ^= (acc + mix) * 553;
            acc += Integer.reverseBytes(mix) ^ state;
            cur.append(c);
            // The test value is rotated acc ^ state ^ mix, all joined by XOR.
            if (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    public long foldGrid3(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 815059324;
        int mix = bits ^ 0x3094d17c;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int i = 0; i < len; i++) {
                    state += Integer.reverseBytes(row[len - 1 - i]) ^ state;
                    mix = mix - ((state + mix) * 345 - (Integer.bitCount(acc) ^ mix)) ^ (state ^ state);
                    for (int round = 0; round < 3; round++) {
                        if (acc + state == 7) {
                            acc -= (Integer.lowestOneBit(mix) ^ state) + (state >> (mix & 0x1f));
                        } else {
                            state ^= Integer.rotateRight(state, state & 0x1f);
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int mixTail(int value) {
        int x = seed ^ value;
        // All 32 bits of seed ^ value are reversed before the constant is XORed in.
        int h = Integer.reverse(x) ^ 0x3094d098;
        int p = h ^ ((seed | h) ^ h & 0x2d1);
        int shift = value & 0x1f;
        // Shift binds tighter than ^, so q = value ^ x ^ (x << shift), where shift comes from
        // value's low five bits.
        int q = value ^ x ^ x << shift;
        int r = q + (Integer.reverse(q) ^ 0x3094d098);
        int w = r - (Integer.rotateRight(p, shift) + (r ^ p)) + 815059096 ^ p;
        int round = 4;
        int rotated;
        // After the loop, rotated holds w rotated right by 1, the value from the final pass with
        // round = 1.
        do {
            rotated = Integer.rotateRight(w, round & 0x1f);
        } while (--round > 0);
        // This is rotated ^ (rotated constant - w).
        return rotated ^ Integer.rotateLeft(815059096, 23) - w;
    }

    public Map<String, String> prefixMapKeys3(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 815058928;
        // mix starts from seed's bit count XOR a constant.
        int mix = bits ^ 0x3094cff0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int p = state + (Integer.bitCount(acc) ^ acc);
            int q = acc - (mix ^ acc);
            state = p ^ Integer.rotateRight(p, p & 0x1f);
            mix += (q + mix) * 237 ^ (state ^ hc);
            // This is q + ((state << (hc & 0x1f)) ^ ((state | q) ^ (state & 0x222))), so the key's
            // hash sets the shift.
            acc = q + (state << (hc & 0x1f) ^ ((state | q) ^ state & 0x222));
            int sel = state * state & 3;
            if (sel == 0) {
                acc -= (Integer.bitCount(mix) ^ mix) + mix * mix;
            } else if (sel == 1) {
                state += ((state | acc) ^ state & 4) - Integer.rotateRight(acc, mix & 0x1f);
            } else if (sel == 2) {
                acc -= Integer.rotateLeft(state, mix & 0x1f);
            } else if (sel == 3) {
                // >>>= fills with zeros, so state becomes non-negative whenever the shift count is
                // non-zero.
                state >>>= acc & 0x1f;
            } else {
                state = (state ^ Integer.lowestOneBit(state)) - ((mix | acc) ^ mix & 0x12d);
            }
            // The suffix is the unsigned hex of ((rotated acc - mix) ^ state), 1 to 8 digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 15) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spread the first 64 characters, read back to front, over 3 counters.
     */
    public int[] charBucketsSmall(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 815059556;
        int mix = reversed ^ 0x3094d264;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        // Three counters are always returned; null or empty text leaves them all 0.
        int[] counts = new int[3];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int p = acc + acc * state;
            int q;
            // The left side is zero, so the first branch runs only when state is positive.
            if ((state ^ state) < state) {
                mix -= (mix << (c & 0x1f)) - (state - c);
                q = (state + state) * 677 ^ this.seed * p;
            } else {
                q = this.seed + mix + Integer.rotateRight(p, c & 0x1f);
            }
            int r = (state ^ q) + (p - c);
            mix += (mix + mix) * 591 ^ r - c;
            int shift = c & 0x1f;
            acc = Integer.rotateRight(mix, shift);
            state = r ^ (mix >> shift) - acc * acc;
            for (int round = 4; round > 0; round--) {
                // Four rounds each update either state or acc, chosen by a signed comparison.
                if ((acc + state) * 927 <= state) {
                    state += state + mix ^ Integer.rotateLeft(acc, this.seed & 0x1f);
                } else {
                    acc += Integer.highestOneBit(acc) ^ state;
                }
            }
            // The index is 0..2; a mixed value of -1 becomes 2147483647, and 2147483647 % 3 = 1.
            // Each hit adds 1..4.
            counts[((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return counts;
    }

    public byte[] scrambleBytes4(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 815059042;
        int mix = reversed ^ 0x3094d062;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // sel is the low two bits of (x + acc) * 179, and each of its four values has its own
            // update.
            int sel = (x + acc) * 179 & 3;
            if (sel == 0) {
                acc += (acc ^ mix) - (mix + x);
            } else if (sel == 1) {
                mix -= b;
            } else if (sel == 2) {
                acc = (acc + mix) * 717;
            } else {
                mix -= acc ^ mix ^ (acc + b) * 873;
            }
            acc ^= mix + mix;
            mix += x + acc;
            Integer.bitCount(mix);
            // x is replaced by mix * b each step, so a zero byte resets x to 0.
            x = mix * b;
            // Only the low 8 bits of the combined value are stored.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) ^ x ^ mix);
        }
        return out;
    }

    /**
     * Fold up to 32 longs, last to first, into one long.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 815059536;
        int mix = bits ^ 0x3094d250;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The first 32 values are read last to first.
            long word = values[n - 1 - i];
            // Each long is folded to 32 bits as its low half XOR its high half; 0x0000000100000002
            // gives 2 ^ 1 = 3.
            int folded = (int) (word ^ word >>> 32);
            int key = this.seed;
            // sel is the two low bits of state ^ seed, and each of the four values selects one
            // update.
            int sel = (state ^ key) & 3;
            if (sel == 0) {
                acc = mix ^ key;
            } else if (sel == 1) {
                mix -= (Integer.highestOneBit(key) ^ acc) - ((acc | acc) ^ acc & 0x14a);
            } else if (sel == 2) {
                state += (mix << (mix & 0x1f)) + ((acc | state) ^ acc & 0xeb);
            } else {
                mix -= acc << (state & 0x1f);
            }
            // This is acc ^ ((acc << (acc & 0x1f)) ^ (mix - folded)).
            acc ^= acc << (acc & 0x1f) ^ mix - folded;
            int rot = Integer.rotateLeft(state, acc & 0x1f);
            // Three rounds each update either rot or mix, depending on whether (acc + acc) * 759
            // equals mix.
            for (int round = 3; round > 0; round--) {
                if ((acc + acc) * 759 == mix) {
                    rot += (rot + folded) * 67;
                } else {
                    mix ^= (acc | rot) ^ acc & 0x1a2;
                }
            }
            state = rot ^ (Integer.bitCount(this.seed) ^ rot) - Integer.rotateLeft(mix, this.seed & 0x1f);
        }
        // The result packs ((rotated acc - mix) ^ state) into the high 32 bits and unsigned acc
        // into the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long foldLongs2(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 815058706;
        int mix = bits ^ 0x3094cf12;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long word = values[n - 1 - i];
            int folded = (int) (word ^ word >>> 32);
            // Four rounds run; in round 0 the else branch subtracts state * 0 and leaves acc
            // unchanged.
            for (int round = 0; round < 4; round++) {
                int p = acc ^ mix;
                if (p < state) {
                    mix = acc + folded + p;
                } else {
                    acc -= state * round;
                }
            }
            int q = mix + (state - folded);
            // This is seed ^ q ^ (state >> (acc & 0x1f)).
            acc += this.seed ^ q ^ state >> (acc & 0x1f);
            mix = q - (acc + q);
        }
        // The result packs ((rotated acc - mix) ^ state) into the high 32 bits and unsigned acc
        // into the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int[] transformIntsAlt(int[] values) {
        int state = this.seed;
        // mix starts from seed's bit count XOR a constant.
        int bits = Integer.bitCount(state);
        int acc = 815059427;
        int mix = bits ^ 0x3094d1e3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = state - ((this.seed + mix) * 345 ^ mix + state);
            acc += Integer.rotateRight(acc, p & 0x1f);
            int q = mix ^ (p ^ acc);
            // Two rounds fold the input v into q, then rebuild p from q * acc.
            for (int round = 2; round > 0; round--) {
                q -= (p + v) * 425 - ((this.seed | acc) ^ acc & 0x23b);
                p = (p & 0x83 ^ (p | p)) + q * acc;
            }
            int key = this.seed;
            state = (p + p * key ^ acc) + (q - key);
            // mix becomes q + q, so it is always even here.
            mix = q + q;
            // The output is (rotated acc - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }
        return out;
    }

    public int mixCode(int value) {
        int x = this.seed ^ value;
        int reversed = Integer.reverseBytes(x);
        int acc = 815059552;
        // h is the byte-reversed x XOR a constant, minus seed * x.
        int h = (reversed ^ 0x3094d260) - this.seed * x;
        // Two rounds each update x or acc, chosen by a signed comparison of h - x with 26.
        for (int round = 2; round > 0; round--) {
            if (h - x <= 26) {
                x -= (this.seed | h) ^ h & 0x1e2;
            } else {
                acc += (Integer.reverse(h) ^ x) - acc * x;
            }
        }
        int key = this.seed;
        int p = acc - (x + acc) * 93;
        int q = x + key + (value + p) * 633;
        int r = q * x ^ (key ^ x) ^ x;
        // The result XORs r, a rotation of p adjusted by r, and q.
        return r ^ Integer.rotateLeft(p - ((Integer.highestOneBit(p) ^ r) + (q ^ q)), 22) ^ q;
    }

    /**
     * Bucket up to 32 integers into 13 sorted buckets.
     */
    public Map<Integer, List<Integer>> bucketInts3(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 815058829;
        int mix = reversed ^ 0x3094cf8d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns keys in ascending order, and only buckets that were hit appear.
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p;
            if (((acc | v) ^ acc & 0x1de) < acc) {
                p = state + state * acc;
                acc += p * acc;
            } else {
                p = acc + acc - mix * v;
            }
            int q = mix - acc * v;
            int r = q + ((p | 1) ^ p & 0x91 ^ Integer.rotateRight(p, q & 0x1f));
            state = (p ^ ((acc | acc) ^ acc & 0x364 ^ (acc ^ acc)) ^ (Integer.lowestOneBit(acc) ^ r))
                    - (r * r ^ Integer.rotateRight(acc, this.seed & 0x1f));
            int s = r ^ ((acc | state) ^ acc & 0x386);
            mix = s + (s >>> (s & 0x1f));
            // The key is 0..12; a mixed value of -1 becomes 2147483647, and 2147483647 % 13 = 10.
            int key = ((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 13;
            List<Integer> lst = res.get(key);
            if (lst == null) { lst = new ArrayList<>(); res.put(key, lst); }
            // The stored value is v XOR the updated mix, and values within a bucket keep input
            // order.
            lst.add(v ^ mix);
        }
        return res;
    }

    public int mixIntMix(int v) {
        int x = seed ^ v;
        Integer.bitCount(x);
        int h = x - (815058617 * x - (x + x) * 189);
        int p = h ^ h;
        int q = p ^ 815058617 + v + ((h | p) ^ h & 0x117);
        int r = 0x3094ceb9 ^ h * q;
        // sel combines the lowest set bit of v with h, keeping two bits.
        int sel = (Integer.lowestOneBit(v) ^ h) & 3;
        if (sel == 0) {
            h -= Integer.bitCount(v) ^ h;
        } else if (sel == 1) {
            r -= ((v | r) ^ r & 0x2a0) + q * q;
        } else if (sel == 2) {
            h ^= (r << (r & 0x1f)) - (r - seed);
        } else if (sel == 3) {
            h += (seed + h) * 459;
        } else {
            h -= (r | r) ^ r & 0x1ba;
        }
        // The arithmetic shift count comes from r's low five bits.
        int w = h + (h >> (r & 0x1f));
        // This is (rotated r - q) ^ w.
        return Integer.rotateLeft(r, 10) - q ^ w;
    }

    public byte[] scrambleBytes5(byte[] data, int key) {
        // The output has min(length, 32) bytes and starts from key ^ seed.
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 815058680;
        int mix = bits ^ 0x3094cef8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = x ^ x - x;
            int q = p + (mix - p);
            // Both the highest and the lowest set bits of acc feed its next value.
            acc = (Integer.highestOneBit(acc) ^ acc) - (Integer.lowestOneBit(acc) ^ q);
            x = q + (mix - acc);
            mix ^= seed ^ x;
            Integer.reverseBytes(x);
            Integer.rotateRight(acc, mix & 0x1f);
            Integer.rotateLeft(mix, x & 0x1f);
            // Four rounds each set mix from seed * acc minus (mix + x).
            for (int round = 0; round < 4; round++) {
                mix = seed * acc - (mix + x);
            }
            // Only the low 8 bits of ((rotated acc - mix) ^ x) are stored.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) - mix ^ x);
        }
        return out;
    }

    public int[] transformInts3(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 815058689;
        int mix = reversed ^ 0x3094cf01;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // This is mix ^ (acc >>> (mix & 0x1f)).
            int p = mix ^ acc >>> (mix & 0x1f);
            state -= (this.seed + acc) * 351;
            // Three rounds each update p or acc, chosen by a signed comparison of acc + round with
            // state.
            for (int round = 0; round < 3; round++) {
                if (acc + round >= state) {
                    p ^= (Integer.bitCount(p) ^ acc) - (acc + acc) * 497;
                } else {
                    acc -= ((state | round) ^ state & 0x28e) - (p >> (p & 0x1f));
                }
            }
            // The loop runs once, with next = 0.
            for (int left = 1; left > 0; left--) {
                int next = left - 1;
                int key = this.seed;
                if (((state | key) ^ state & 0x3e) <= next) {
                    state += acc * v ^ Integer.rotateLeft(p, p & 0x1f);
                } else {
                    acc ^= key + state ^ p * next;
                }
            }
            mix = p + (v ^ state);
            // The output is rotated acc ^ state ^ mix.
            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose running test value equals target, or
     * -1 when none does or the array is null or empty.
     */
    public int findIndexAlt(int[] values, int target) {
        int x = this.seed ^ target;
        int bits = Integer.bitCount(x);
        int acc = 815059351;
        int mix = bits ^ 0x3094d197;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Three rounds each update x or acc, depending on whether mix * acc equals the round
            // number.
            for (int round = 3; round > 0; round--) {
                if (mix * acc == round) {
                    x -= this.seed * mix;
                } else {
                    acc = acc ^ mix ^ (this.seed ^ x);
                }
            }
            int key = this.seed;
            mix += mix ^ key;
            x ^= acc - mix + (acc ^ v);
            acc -= key ^ x ^ Integer.rotateLeft(x, acc & 0x1f);
            if (mix << (v & 0x1f) >= acc) {
                mix += acc - acc;
                acc -= mix ^ acc;
            } else {
                x = acc << (this.seed & 0x1f);
            }
            // A later match overwrites idx, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 5) - mix ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    public long foldLongs3(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 815059150;
        int mix = bits ^ 0x3094d0ce;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // A fresh terms array is built for each element, from the state already updated on the
            // next line but one, and the terms are applied in index order 0, 1, 2.
            int[] terms = new int[3];
            long word = values[n - 1 - i];
            int folded = (int) (word ^ word >>> 32);
            state -= (acc ^ folded) - ((this.seed | state) ^ state & 0x1e6);
            terms[0] = state * folded;
            terms[1] = (state + acc) * 521;
            terms[2] = acc ^ mix;
            for (int t = 0; t < 3; t++) {
                state -= terms[t] * mix - ((this.seed | mix) ^ mix & 0x2c5);
            }
            // & binds tighter than ^, so sel is ((acc | mix) ^ (acc & 0x346)) & 3.
            int sel = ((acc | mix) ^ acc & 0x346) & 3;
            if (sel == 0) {
                int shift = acc & 0x1f;
                state ^= (acc >> shift) - (state << shift);
            } else if (sel == 1) {
                acc ^= (mix ^ folded) - (acc + folded);
            } else if (sel == 2) {
                acc += acc + folded;
            } else if (sel == 3) {
                int key = this.seed;
                acc ^= state << (key & 0x1f) ^ (state + key) * 829;
            } else {
                int key = this.seed;
                mix += (acc >> (key & 0x1f)) + (key ^ state);
            }
            mix ^= (state + state) * 863 - (Integer.lowestOneBit(mix) ^ mix);
            int p = acc ^ ((acc + state) * 115 ^ Integer.rotateLeft(mix, state & 0x1f));
            // folded sets the shift count, so each word affects acc here as well.
            acc = p - ((state << (folded & 0x1f)) - (p + state) * 377);
        }
        // The result packs (rotated acc ^ state ^ mix) into the high 32 bits and unsigned acc into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
