/*
 * Turns strings, ints, longs, doubles, byte arrays and string maps into deterministic hashes,
 * bucket histograms, chunk splits, printable codes and suffixed map keys, all driven by the public
 * seed field. Each method builds its working state from seed and fixed constants. It then walks a
 * capped prefix of its input: 64 characters for strings, 32 elements for arrays and at most 64
 * generated values. The state changes at every step, so each result depends on order and on
 * everything read before it. No method writes a field, so calls may come in any order, and the
 * same seed and input give the same output. mixWithHelper also depends on HashMixer13.
 */
package app.hash12;

import app.hash148.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hasher
 *
 * Deterministic hashing, bucketing and splitting helpers driven by a per-instance seed.
 */
public final class Hasher {

    /** Stability seed used by hash routines. */
    public int seed;

    /** Optional base per-instance key (not used by helpers but available). */
    public final long baseKey;

    /** Default constructor with a fixed seed and base key. */
    public Hasher() {
        // The constructor fixes seed and baseKey, so any two default instances give identical
        // results for identical inputs; only reassigning the public seed changes the outputs.
        this.seed = 0x9F08;
        this.baseKey = 0x62e3645L;
    }

    /**
     * Hash up to 64 characters and accumulate counts into nine buckets.
     */
    public int[] bucketCounts(String text) {
        // Three locals hold the mixing state for the whole call and are carried from one character
        // to the next, so the same character lands differently depending on what came before it.
        int a = seed;
        int b = 103692468;
        int c = Integer.reverseBytes(a) ^ 0x62e38b4;
        final int MAX = 64;
        final int BUCKETS = 9;

        // A null string is treated as empty, which skips the loop and returns nine zero counts.
        if (text == null) text = "";
        // Only the first 64 characters are hashed; a 100-character string and its 64-character
        // prefix give the same histogram.
        int n = Math.min(text.length(), MAX);

        int[] out = new int[BUCKETS];

        for (int i = 0; i < n; i++) {
            a ^= text.charAt(i);
            int[] arr = new int[3];
            b -= a - a;
            arr[0] = a ^ c;
            arr[1] = c - a;
            arr[2] = c - b;
            for (int k = 0; k < arr.length; k++) {
                int y = Integer.reverse(b) ^ c;
                c = c - arr[k] + y;
            }

            // This step runs once per character after the inner loop and spreads the combined b
            // and c through multiplication before the bucket index is taken.
            c = (c + b) * 717;
            a = ((Integer.reverse(b) ^ c) + b) * 503 ^ c - b;

            // Masking with 0x7FFFFFFF clears the sign bit, so idx is never negative and idx % 9 is
            // always in 0..8.
            int idx = (Integer.rotateLeft(b, 8) - c ^ a) & 0x7FFFFFFF;
            // Each character adds 1 to 4 to one bucket, so the counts sum to between n and 4n; for
            // example, c & 3 == 2 adds 3.
            out[idx % BUCKETS] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Mix one int into a hash.
     */
    public int mixInt(int value) {

        // The input is folded into the seed first, so every later state depends on both the seed
        // and the value.
        int state1 = seed ^ value;
        int state2 = (Integer.reverseBytes(state1) ^ 0x62e36a1) + ((103691937 + value) * 153 ^ (state1 + 103691937) * 693);
        Integer.reverseBytes(state2);
        // state2 is unchanged inside this loop, so the four rounds subtract 4 * state2 * state2
        // with wrapping; for state2 = 3, state1 drops by 36.
        for (int k = 0; k < 4; k++) {
            state1 -= state2 * state2;
        }
        int state3 = state2 ^ (Integer.reverseBytes(state1) ^ 0x62e36a1) + (Integer.bitCount(103691937) ^ 0x62e36a1);
        int rounds = 3;
        // The do-while runs exactly three times, because rounds counts down 3, 2, 1 and stops when
        // the decrement reaches 0.
        do {
            state3 -= state1 & 0x33a ^ (state1 | value) ^ (state1 ^ state1);
            // The unsigned shift amount comes from the low five bits of state3, so this step can
            // shift by anything from 0 to 31 bits depending on the data.
            state1 = state3 >>> (state3 & 0x1f) ^ 0x39845141;
        } while (--rounds > 0);
        int state4 = state3 ^ (Integer.bitCount(seed) ^ state3) + (103691937 << (state1 & 0x1f));
        // The result combines value with state4, state1 and a rotated constant, so both the seed
        // and the input affect every returned bit.
        return (value | state4) ^ state4 & 0x24a ^ state1 ^ Integer.rotateLeft(103691937, 8) ^ state4;
    }

    /**
     * Split the string, read backwards, into small chunks whenever the evolving hash low 3 bits == 0.
     */
    public List<String> splitChunks(String input) {
        int secret = seed;
        int golden = 103692842;
        // secret, golden and mix all evolve once per character; each new chunk decision reads the
        // state that all earlier characters left behind.
        int mix = Integer.bitCount(secret) ^ 0x62e3a2a;

        // A null input is treated as empty, and the method then returns an empty list.
        if (input == null) input = "";
        int capped = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < capped; i++) {
            // Characters are read from the end of the capped prefix, so "abc" is visited as c, b,
            // a, and each chunk holds its characters in that reversed order.
            char ch = input.charAt(capped - 1 - i);

            // s1 and s3 are recomputed from the carried secret, golden and mix at the start of
            // each character, so s1 and s3 themselves do not carry over between iterations.
            int s1 = golden - ((secret ^ seed) + (Integer.highestOneBit(seed) ^ golden));
            int s3 = mix ^ (seed + mix) * 815;

            int state = s1 + (s1 - secret);
            // The two inner rounds pull the character in through a rotate of s3 by ch & 31, so
            // characters that differ in their low five bits change the state differently.
            for (int k = 0; k < 2; k++) {
                int t = state + (Integer.rotateLeft(s3, ch & 31) - Integer.rotateLeft(state, s3 & 31));
                state = t ^ (secret + k) * 885 - (t ^ secret);
            }

            int shift = ch & 31;
            int finalState;
            // The branch depends only on secret and the low five bits of the character; the else
            // path does not read state at all.
            if (Integer.rotateRight(secret, shift) == 0x17) {
                state ^= state ^ s3;
                finalState = state ^ s3;
            } else {
                finalState = (secret + seed) * 195 - (s3 - s3);
            }

            mix = s3 + finalState;
            golden = state - Integer.rotateLeft(state, shift);
            // Adding ch into secret makes the next character's hashing depend on the current one.
            secret = mix + ch;
            // append char then maybe flush chunk
            cur.append(ch);
            int chk = Integer.rotateLeft(golden, 10) - mix ^ secret;
            // A chunk ends when the low three bits of chk are all zero; for example, chk = 16
            // flushes and chk = 9 does not.
            if ((chk & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Whatever remains after the last flush becomes the final chunk; joining all chunks gives
        // the reversed capped prefix.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scramble the bits of an int.
     */
    public int scrambleBits(int in) {
        // u starts as seed XOR input, so w = u ^ in equals seed before the loop.
        int u = seed ^ in;
        int v = 0x62e39f3 ^ Integer.reverse(u);
        int w = u ^ in;
        for (int r = 0; r < 3; r++) {
            // Each of the three rounds takes one branch from the current v; the first branch
            // rewrites v from u and the second grows u by u - w.
            if ((v + v) * 835 >= 3) v = u - v;
            else u += u - w;
        }
        // The final value mixes v, u and w, and the input appears again here so that it is not
        // carried only through u.
        int out = (v - ((in + u) * 911 ^ (Integer.reverseBytes(v) ^ v)));
        out += (Integer.rotateLeft(w + (u * v ^ (u + w)), 17));
        // XORing with u at the end makes the result depend on the loop state once more.
        return out ^ u;
    }

    /**
     * Count identical tokens into a deterministic map.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int h = 103692047;
        int q = Integer.reverse(s) ^ 0x62e370f;
        // Null arrays are treated as empty, and only the first 32 tokens are counted.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token contributes 0 as its hash instead of calling hashCode on null.
            int tv = (t == null) ? 0 : t.hashCode();

            for (int j = 0; j < 2; j++) {
                // Each of the two rounds updates either q or h, depending on whether the scaled h
                // + s equals q.
                if ((h + s) * 539 != q) {
                    q ^= s + tv + Integer.rotateLeft(q, h & 31);
                } else {
                    h = (h + seed) * 415 ^ ((s | q) ^ s & 0x320);
                }
            }

            // A mask test on s and h picks which of h or q absorbs the token hash, shifted or
            // rotated by its low five bits.
            if (((s | h) ^ s & 430) != q) {
                h = ((h ^ (Integer.lowestOneBit(h) ^ s)) >> (tv & 31)) + q * q;
            } else {
                q ^= Integer.rotateLeft(s, tv & 31) - (s + q);
            }

            // These steps carry the per-token state forward, so a token's suffix depends on every
            // earlier token too.
            s ^= s - q - Integer.rotateRight(h, q & 31);
            int r = Integer.rotateLeft(s, (q + seed ^ ((s | s) ^ s & 363)) & 31) ^ ((h | s) ^ h & 702);
            h += Integer.rotateLeft(h, tv & 31) ^ r << (h & 31);
            q = r - ((Integer.highestOneBit(tv) ^ h) + (s + r));
            int lidx = i;
            // The stored key is the trimmed token, with null becoming the empty string.
            String k = tokens[lidx] == null ? "" : tokens[lidx].trim();
            // The suffix is a hex number from 0 to 31, such as "0", "a" or "1f", so each key is
            // the trimmed token followed by one or two hex digits.
            String suffix = Integer.toHexString((Integer.rotateLeft(h, 1) + q ^ s) & 31);
            k = k + suffix;

            // Keys that repeat increase their count by one. Because the suffix follows the
            // evolving state, two equal tokens can still produce different keys and be counted
            // apart.
            Integer prev = out.get(k);
            int cnt = prev == null ? 1 : prev + 1;
            out.put(k, cnt);
        }
        return out;
    }

    /**
     * Scale doubles deterministically using seed-derived mix.
     */
    public double[] weightDoubles(final double[] in) {
        int s = seed;
        int h = 103692661;
        int q = Integer.bitCount(s) ^ 0x62e3975;
        // A null array gives an empty result; longer arrays are cut to 32 values, and the output
        // has exactly that length.
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's raw bit pattern, so values
            // differing only in their high bits mix the same way here.
            final int bits = (int) Double.doubleToLongBits(in[i]);

            // This loop runs with k = 3, 2, 1, 0, and each pass compares h ^ q against the current
            // k.
            for (int k = 4; k-- > 0;) {
                if ((h ^ q) <= k) {
                    s -= Integer.rotateRight(h, seed & 31) ^ Integer.rotateLeft(h, s & 31);
                } else {
                    h = h & 0x2f9 ^ (h | k);
                }
            }

            // h is reset from q and the value's bits, so the earlier loop affects the result only
            // through s.
            h = q - bits;
            int t = q - (s ^ s);
            q = t + ((bits | t) ^ t & 733 ^ s + t);
            s ^= h - seed - q * q;
            int rounds = 3;
            do {
                if (seed * h == q) s -= s * h ^ (Integer.lowestOneBit(q) ^ q);
                else q += q - rounds;
            } while (--rounds > 0);
            // mult is in 0..127, so the numerator scales the input by 1 to 128 times.
            double mult = (Integer.rotateLeft(h, 4) - q ^ s) & 127;
            double scaled = in[i] * (1.0 + mult);
            // q is cast to double before Math.abs, so even Integer.MIN_VALUE gives a positive
            // denominator of at least 1; for example, in = 2.0, mult = 3 and q = -7 give 2 * 4 / 8
            // = 1.0.
            double denom = 1.0 + Math.abs((double) q);
            out[i] = scaled / denom;
        }
        return out;
    }

    /**
     * Rebuild map keys by prefixing; values are copied.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int s = seed;
        int h = 103692548;
        int q = Integer.bitCount(s) ^ 0x62e3904;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new empty map; a null prefix is treated as empty.
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so nulls still
            // produce entries.
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            // a and b are rebuilt from the carried s, q and h for each entry, and mask & 3 picks
            // which of them one switch case changes.
            int a = q ^ seed ^ s + s ^ h;
            int b = s + seed;
            int mask = b + a;
            switch (mask & 3) {
                case 0:
                    b = s << (b & 31);
                    break;
                case 1:
                    s ^= s ^ b;
                    break;
                case 2:
                    a -= Integer.rotateRight(a, a & 31);
                    break;
                case 3:
                    b += (Integer.highestOneBit(seed) ^ a) - (s ^ v);
                    break;
                default:
                    a = (s >>> (seed & 31)) - (a + s) * 837;
                    break;
            }

            int c;
            // The comparison decides how c is built from a and b before it is XORed with the key
            // hash.
            if ((Integer.reverse(seed) ^ b) > b) {
                c = b + ((a | b) ^ a & 0x16d);
            } else {
                c = b - (Integer.rotateLeft(b, 1) ^ (b ^ b));
            }
            c ^= (Integer.bitCount(seed) ^ a) + (a + v) * 55;
            // q and h carry into the next entry, so the suffix for a key depends on the map's
            // iteration order.
            q = c ^ seed * c;
            h = a ^ s - v - s * a;
            // The output key is prefix, then key, then a hex suffix. Two source entries that end
            // up with the same composite key keep only the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 8) - q ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Deterministically print-friendly string hash.
     */
    public String encodeString(String input) {
        int secret = seed;
        int golden = 103692299;
        int mix = Integer.reverseBytes(secret) ^ 0x62e380b;

        if (input == null) input = "";
        // At most 64 characters are encoded, and the output has exactly one character per
        // character read.
        int limit = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end, so the first output character belongs to the last
            // input character.
            char ch = input.charAt(limit - 1 - i);

            // First step: combine secret and golden into state
            int st = secret ^ ((secret | ch) ^ secret & 226) + (golden - mix);
            golden ^= ((st | golden) ^ st & 554) - (st + seed);

            // The selector mixes the character with mix, so the same character can take different
            // branches at different positions.
            int selector = (mix + ch) & 3; // ranges 0..3

            if (selector == 0) {
                st = st * st + (seed + golden) * 179;
            } else if (selector == 1) {
                mix = mix * mix ^ golden << (golden & 31);
            } else if (selector == 2) {
                golden += (golden + ch) * 71 - ch * mix;
            } else {
                golden += (st ^ mix) - (Integer.highestOneBit(seed) ^ golden);
            }

            // secret is rebuilt from st and golden on every step, so the next character's st
            // starts from this character's result.
            secret = st + (golden + golden) * 983;

            int coord = Integer.rotateLeft(golden, 2) + mix ^ secret;

            // Map into displayable character range
            char mapped = (char) (((coord & 63) + 32)); // 0..63 -> 32..95
            sb.append(mapped);
        }
        return sb.toString();
    }

    /**
     * Transform bytes deterministically using seed and per-input key bits.
     */
    public byte[] transformBytes(byte[] data, int key) {
        // The caller's key is combined with seed at the start, so the same data under different
        // keys gives different bytes.
        int q = key ^ seed;
        int r = Integer.reverseBytes(q) ^ 0x62e3887;
        int s = 103692423;
        // A null array gives an empty result; only the first 32 bytes are transformed.
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int rounds = 2;
            do {
                // b is a signed byte, but b & 31 is always 0..31; a byte of -1 gives a shift of
                // 31.
                int shifted = q ^ r << (b & 31);
                q = shifted ^ shifted * rounds;
            } while (--rounds > 0);
            // folded takes q and adjusts it by a fixed mask before it is fed into sum and the new
            // q and r.
            int folded = q - ((q | q) ^ q & 0x182);
            int sum = r + folded + (s + seed);
            q = folded - ((sum >>> (s & 31)) + (seed + s) * 107);
            r = sum - Integer.rotateLeft(s, sum & 31);
            // s only changes when its rotation is zero, which happens only when s itself is zero;
            // otherwise q is adjusted instead.
            if (Integer.rotateLeft(s, q & 31) == 0) {
                s ^= Integer.lowestOneBit(s) ^ q;
            } else {
                q -= (seed | s) ^ s & 0x8f ^ r + q;
            }

            // The cast keeps the low eight bits of the mixed value as the output byte.
            out[i] = (byte) (Integer.rotateLeft(s, 30) - r ^ q);
        }
        return out;
    }

    /**
     * Generate a small sequence of derived longs (exactly maxCount capped ≤64).
     */
    public List<Long> generateLongs(int maxCount) {
        // maxCount is mixed into the starting state, so the sequence for 5 is not simply the first
        // five entries of the sequence for 10.
        int u = seed ^ maxCount;
        int v = Integer.reverse(u) ^ 0x62e3670;
        int w = 103691888;
        List<Long> out = new ArrayList<Long>();

        // The count is clamped to 0..64; -5 produces an empty list and 100 produces 64 values.
        int cap = Math.min(64, Math.max(0, maxCount));
        for (int i = 0; i < cap; i++) {
            w ^= ((v | v) ^ v & 0x2b8) + (seed ^ u);
            int t = u + (u + w ^ (w + w) * 713);
            Integer.rotateLeft(v, w & 31);
            Integer.reverse(w);
            for (int k = 0; k < 2; k++) {
                // Both passes set w to v * v, so w comes only from v here.
                w = v * v;
            }
            v += t ^ v;
            u = ((seed | v) ^ v & 0x2cf) - (w ^ v);
            // The mixed value fills the high 32 bits and w fills the low 32. Masking w with
            // 0xFFFFFFFFL prevents a negative w from sign-extending over the high half.
            long packed = (long) (Integer.rotateLeft(w, 19) - v ^ u) << 32 ^ w & 0xFFFFFFFFL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Fold an array of longs into a single long deterministically.
     */
    public long foldLongs(long[] arr) {
        int s = seed;
        int a = 103691869;
        int b = Integer.bitCount(s) ^ 0x62e365d;

        // A null or empty array skips the loop, and the result then comes only from the
        // seed-derived starting values.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[i];
            // Each long is folded to 32 bits by XORing its halves; for example, 0x0000000100000002
            // gives 3.
            int low = (int) (val ^ (val >>> 32));
            int t = b - (a - a + (s >>> (s & 31)));
            int rounds = 2;
            do {
                // a - a is zero, so the test is whether s is nonzero; if it is, a is rebuilt from
                // s, t and low, and otherwise it becomes seed + s.
                a = (a - a != s) ? s << (t & 31) ^ t * low : seed + s;
            } while (--rounds > 0);
            int u = t ^ t ^ t;
            // u equals t, since t ^ t ^ t is t, and b is set from it for the next element.
            b = u ^ ((u | s) ^ u & 0x3cc);
            Integer.lowestOneBit(s);
            for (int k = 0; k < 2; k++) {
                // Two rounds fold b and a into s, which carries all earlier elements into the next
                // iteration.
                s += b + b ^ s * a;
            }
        }
        // The high half mixes a, s and b; the low half is a alone, masked so that its sign does
        // not spill into the high half.
        return ((long) (Integer.rotateLeft(a, 7) ^ s ^ b) << 32) | (a & 0xFFFFFFFFL);
    }

    /**
     * Mix an int, using a different seed mixer (HashMixer13).
     */
    public int mixWithHelper(int value) {
        // A new HashMixer13 is created on every call, and the rest of the computation starts from
        // its output.
        int seeded13 = (new HashMixer13()).mixIntWithSalt(value);
        int t1 = seed ^ seeded13;

        int t2 = Integer.bitCount(t1) ^ 0x62e37a8;
        int t3 = 103692200 - (t1 + seeded13);
        int t4 = t3 * seeded13;
        // t2 + t2 == t2 holds only when t2 is zero, which picks the first formula; any other t2
        // takes the second.
        int t5 = (t2 + t2 == t2) ? t3 - ((t4 + t2) * 969 - (t4 >> (t3 & 31))) : (t4 - t3 ^ t2 + seed) + seed * t4;

        // out works out to seeded13 - (bitCount(t5) ^ t5), because the t5 terms cancel in int
        // arithmetic.
        int out = t5 - (t5 - seeded13 + (Integer.bitCount(t5) ^ t5));

        // The result mixes the helper output, t2, t4 and a rotated out.
        return seeded13 * t2 ^ t4 ^ Integer.rotateLeft(out, 31) + t2;
    }

    /**
     * Build a 3-bucket histogram over a string.
     */
    public int[] histogramTriples(String input) {
        int secret = seed;
        int golden = 103692215;
        int mix = Integer.reverseBytes(secret) ^ 0x62e37b7;

        if (input == null) input = "";
        // At most 64 characters are counted, read from the end toward the start.
        int capped = Math.min(input.length(), 64);

        int[] buckets = new int[3];

        for (int i = 0; i < capped; i++) {
            char ch = input.charAt(capped - 1 - i);
            int a = secret - (golden ^ mix);
            int tmp = mix ^ seed;
            int b = golden + (Integer.reverse(seed) ^ golden ^ tmp);

            // (b * ch) & 3 picks the branch; values 2 and 3 both go to the default case.
            switch ((b * ch) & 3) {
                case 0:
                    mix ^= a + ch;
                    break;
                case 1:
                    b += b - b - ((a | b) ^ a & 0x3e2);
                    break;
                default:
                    a ^= (mix | a) ^ mix & 0x263;
                    break;
            }

            golden = b ^ (Integer.rotateLeft(mix, ch & 31) ^ (mix - a));

            // The four rounds shift a right by 0, 1, 2 and 3 bits in turn while golden takes in
            // the reversed mix.
            for (int k = 0; k < 4; k++) {
                int t = Integer.reverse(mix) ^ a;
                golden -= t + (golden - seed);
                a = a >> (k & 31) ^ (a ^ seed);
            }

            secret = a + (Integer.rotateLeft(a, seed & 31) - (mix + mix) * 165);
            mix += secret * mix ^ (Integer.bitCount(secret) ^ golden);

            // The sign bit is cleared so that idx % 3 is in 0..2.
            int idx = (Integer.rotateLeft(golden, 8) + mix ^ secret) & 0x7FFFFFFF;
            int bucket = idx % 3;
            // Each character adds 1 to 4, so the three buckets together sum to between capped and
            // 4 * capped.
            buckets[bucket] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Small deterministic jitter for an array of doubles.
     */
    public double[] jitterDoubles(final double[] in) {
        int secret = seed;
        int golden = 103692266;
        int mix = Integer.reverse(secret) ^ 0x62e37ea;

        // Null input gives an empty array, and only the first 32 values are processed.
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's raw bits take part in the mixing.
            final int v = (int) Double.doubleToLongBits(in[i]);
            secret += ((mix | v) ^ (mix & 229)) + ((v | golden) ^ (golden & 266));
            mix += seed * secret ^ (mix + mix);
            golden += Integer.rotateRight(mix, golden & 31)
                            - Integer.rotateLeft(mix, golden & 31);

            // This loop runs once with s = 0, so the secret update and the golden reset happen
            // exactly once per value.
            for (int s = 1; s-- > 0;) {
                secret ^= (Integer.lowestOneBit(mix) ^ secret) - ((mix | secret) ^ mix & 68);
                golden = (secret | s) ^ secret & 247 ^ seed + mix;
            }

            // The multiplier is 1 to 128 and the divisor is at least 1, so the output has the
            // input's sign, or is zero, as long as neither product overflows.
            out[i] = in[i] * (1.0 + ((Integer.rotateLeft(golden, 16) + mix ^ secret) & 127)) / (1.0 + Math.abs((double) mix));
        }
        return out;
    }

    /**
     * Build buckets of integers from input (mod by 14).
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] vals) {
        int secret = seed;
        int golden = 103691933;
        int mix = Integer.bitCount(secret) ^ 0x62e369d;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        // TreeMap keeps bucket keys in ascending order 0..13, and only buckets that receive a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // The selector comes from the value's set-bit count and secret, masked to 0..3.
            int selector = (Integer.bitCount(v) ^ secret) & 3;

            if (selector == 0) {
                golden = (secret | secret) ^ secret & 0x98;
            } else if (selector == 1) {
                mix ^= golden;
            } else if (selector == 2) {
                golden += seed * secret;
            } else if (selector == 3) {
                secret ^= (seed | mix) ^ mix & 0x31b;
            } else {
                mix -= (mix | v) ^ mix & 0x10d;
            }

            int shifted = secret - ((golden >> (secret & 31)) - (golden >> (v & 31)));
            int t = golden + ((mix >>> (shifted & 31)) - (golden >>> (seed & 31)));
            golden = t + ((t | v) ^ t & 0x370);
            Integer.reverse(shifted);
            for (int k = 0; k < 2; k++) {
                Integer.reverseBytes(golden);
            }
            // secret becomes mix ^ v, which is the number stored in the list, not the original
            // input.
            secret = mix ^ v;

            int bidx = (Integer.rotateLeft(golden, 16) - mix ^ secret) & 0x7FFFFFFF;
            // The sign bit is cleared first, so the bucket is always in 0..13.
            int bucket = bidx % 14;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Lists keep values in input order for each bucket.
            list.add(secret);
        }
        return buckets;
    }

    /**
     * Bucket counting variant for eleven buckets.
     */
    public int[] histogramEleven(String input) {
        int secret = seed;
        int golden = 103692777;
        int mix = Integer.reverseBytes(secret) ^ 0x62e39e9;

        if (input == null) input = "";
        // At most 64 characters are counted, read from the last toward the first.
        int max = Math.min(input.length(), 64);

        int[] buckets = new int[11];

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int a = secret - (secret << (secret & 31) ^ (Integer.reverse(secret) ^ golden));
            // The test compares a with a masked mix of a and mix, and decides whether golden
            // changes along with mix.
            if (((a | mix) ^ (a & 729)) != a) {
                mix += (Integer.bitCount(ch) ^ a) - (golden - golden);
                golden += mix ^ golden;
            } else {
                mix = mix - golden ^ Integer.rotateRight(golden, a & 31);
            }
            int b = golden + (mix + golden ^ ((a | mix) ^ a & 435));
            secret = a ^ (b + b ^ a >> (b & 31));
            // The character enters golden through a shift of secret by ch & 31, so characters
            // differing in their low five bits move the state differently.
            golden = b + ((secret << (ch & 31)) + ((secret | mix) ^ secret & 0x1fc));

            int pick = (Integer.rotateLeft(golden, 17) + mix ^ secret) & 0x7FFFFFFF;
            // pick is non-negative, so the bucket is in 0..10, and each character adds 1 to 4.
            int bucket = pick % 11;

            buckets[bucket] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Bucket integers based on mod-10 of a derived value.
     */
    public Map<Integer, List<Integer>> bucketByModTen(int[] vals) {
        // Here golden, not secret, starts from seed.
        int golden = seed;
        int secret = 103692359;
        int mix = Integer.bitCount(golden) ^ 0x62e3847;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        // LinkedHashMap orders buckets by when each bucket first received a value, not by bucket
        // number.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int a = secret ^ ((secret | mix) ^ secret & 454 ^ (mix + v) * 195);
            golden -= (mix | a) ^ mix & 980;
            int repeats = 3;
            // The loop runs three times; on each pass, the test decides whether golden grows by
            // its shifted self minus mix * golden or by mix + a.
            while (repeats-- > 0) {
                golden += (Integer.highestOneBit(golden) ^ a) != 1
                                ? (golden >>> (golden & 31)) - mix * golden : mix + a;
            }

            // Shifting binds tighter than &, so sel is the two bits of mix at position v & 31; 0
            // and 1 have their own cases and 2 and 3 share the last.
            int sel = 3 & mix >> (v & 31);
            if (sel == 0) golden = Integer.highestOneBit(golden) ^ mix;
            else if (sel == 1) mix = a * v + ((seed | a) ^ a & 483);
            else mix += (golden + seed) * 575 + (seed ^ golden);
            mix -= Integer.reverse(mix) ^ golden ^ (a ^ mix);
            secret = a - ((mix << (seed & 31)) + (a ^ v));

            int idxBits = Integer.rotateLeft(secret, 2) - mix ^ golden;
            // Clearing the sign bit keeps bucketIdx in 0..9.
            int bucketIdx = (idxBits & 0x7FFFFFFF) % 10;
            List<Integer> bucket = buckets.get(bucketIdx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(bucketIdx, bucket);
            }
            // The stored number is v ^ mix, using the mix after this value's updates.
            bucket.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Scramble a string deterministically into a visible set.
     */
    public String scrambleText(String input) {
        int secret = seed;
        int golden = 103692124;
        int mix = Integer.reverse(secret) ^ 0x62e375c;

        if (input == null) input = "";
        int cap = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // Characters are read from the end; c is golden shifted left by the character's low
            // five bits, so its low two bits are zero whenever that shift is 2 or more.
            int c = golden << (input.charAt(cap - 1 - i) & 31);
            switch (c & 3) {
                case 0:
                    golden += golden ^ golden;
                    break;
                case 1:
                    mix -= (golden ^ mix) - Integer.rotateRight(secret, golden & 31);
                    break;
                default:
                    golden -= (secret | mix) ^ secret & 0x3d7;
                    break;
            }
            // t is built from golden, mix and seed, and it feeds both the new mix and the new
            // golden.
            int t = golden + (golden - seed - ((mix & 885) ^ (mix | mix)));
            t = t + (t ^ t);
            t = t + ((t - t ^ Integer.bitCount(seed))
                            - (secret ^ secret)) + secret;
            mix = t * 517;
            golden = t * 433 ^ mix * mix;
            int m = Integer.rotateLeft(golden, 16);
            m = m ^ secret;
            m = m ^ mix;
            // The low six bits plus 32 give a character in 32 to 95, one per input character.
            char out = (char) ((m & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Count strings with a small deterministic revision.
     */
    public Map<String, Integer> countStrings(String[] keys) {
        int secret = seed;
        int golden = 103692239;
        int mix = Integer.bitCount(secret) ^ 0x62e37cf;

        // Null arrays count nothing, and at most 32 keys are read.
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }

            int t = mix ^ (Integer.reverseBytes(seed) ^ secret) + (secret - secret);
            golden -= t ^ secret;
            secret -= t >> (secret & 31);
            mix = t - (secret * t + (golden ^ t));

            int rounds = 2;
            int shift;
            do {
                shift = secret & 31;
                // Two rounds compare rotated mix with golden and change one of them, reusing the
                // shift from secret each time.
                if (Integer.rotateRight(mix, shift) < golden) mix += secret + secret;
                else golden -= seed + secret;
            } while (--rounds > 0);

            Integer.rotateLeft(secret, shift);
            Integer.rotateRight(golden, seed & 31);

            // Three rounds XOR golden with its own shifted copy and a masked mix with seed.
            for (int j = 0; j < 3; j++) {
                golden ^= golden << (seed & 31) ^ ((golden | seed) ^ golden & 337);
            }

            int ver = (Integer.rotateLeft(golden, 27) - mix) ^ secret;
            // The suffix is hex 0..31, and the key is the trimmed string plus that suffix, with
            // null taken as empty.
            String revSuffix = Integer.toHexString(ver & 31);
            String baseKey = (k == null ? "" : k.trim()) + revSuffix;

            // A repeated key increments its count; the map keeps the order in which each key was
            // first seen.
            Integer prev = out.get(baseKey);
            int cnt = prev == null ? 1 : prev + 1;
            out.put(baseKey, cnt);
        }
        return out;
    }

    /**
     * Return the last index whose derived check value equals the target, or -1.
     */
    public int findIndex(int[] arr, int target) {
        // target is mixed into the starting state as well as being compared at the end, so the
        // check values depend on what is searched for.
        int golden = seed ^ target;
        int mix = Integer.bitCount(golden) ^ 0x62e3a0b;
        int secret = 103692811;

        // Only the first 32 elements are scanned; a match at index 40 is never found.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int l = arr[i];
            int base = golden + ((golden + secret) * 23 ^ (golden + mix) * 293);
            parts[0] = Integer.rotateLeft(base, secret & 31);
            parts[1] = secret << (l & 31);
            // Each pass overwrites mix, so only parts[1] decides its value after the loop.
            for (int j = 0; j < 2; j++) {
                mix = (parts[j] + base) * 599;
            }
            secret ^= (Integer.bitCount(seed) ^ secret) - (base + mix) * 807;
            int t = base - (mix - l - (mix >>> (mix & 31)));
            int rounds = 2;
            do {
                // secret + secret == secret holds only for secret zero; that branch replaces mix,
                // and the other adjusts it.
                if (secret + secret == secret) mix = Integer.reverseBytes(l) ^ secret;
                else mix ^= (Integer.bitCount(rounds) ^ mix) - ((t | t) ^ (t & 35));
            } while (--rounds > 0);
            golden = t ^ l * secret + (t >> (mix & 31));
            int chk = Integer.rotateLeft(secret, 3) ^ golden ^ mix;
            // Later matches overwrite earlier ones, so the last matching index is returned; with
            // no match, or with null or empty input, the result stays -1.
            if (chk == target) res = i;
        }
        return res;
    }

    /**
     * Bucket by mod 15 using internal derivation.
     */
    public Map<Integer, List<Integer>> bucketByModFifteen(int[] vals) {
        int secret = seed;
        int golden = 103692573;
        int mix = Integer.reverse(secret) ^ 0x62e391d;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        // Buckets appear in the order they first receive a value.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = secret - (Integer.rotateLeft(golden, seed & 31) ^ (secret ^ secret));
            int u = t ^ v;
            Integer.rotateRight(u, u & 31);

            // Three rounds fold t and the byte-reversed seed XOR mix into u.
            for (int j = 0; j < 3; j++) {
                u -= t - u + (Integer.reverseBytes(seed) ^ mix);
            }

            secret = t - (u - u ^ ((seed | t) ^ t & 670));
            golden = u - (u >>> (v & 31));

            // The low two bits of mix - secret pick the case; values 3 and anything else share the
            // default.
            switch ((mix - secret) & 3) {
                case 0:
                    golden += Integer.rotateLeft(secret, mix & 31);
                    break;
                case 1:
                    golden -= (golden ^ mix) - (secret + golden);
                    break;
                case 2:
                    secret ^= (secret + secret) * 23;
                    break;
                default:
                    golden -= (golden | v) ^ golden & 0x2d1;
                    break;
            }

            int sel = Integer.rotateLeft(golden, 10);
            sel = sel - mix;
            sel = (sel ^ secret);
            // Clearing the sign bit keeps the bucket in 0..14, and each stored number is v ^ mix.
            int bidx = (sel & 0x7FFFFFFF) % 15;
            List<Integer> list = buckets.get(bidx);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bidx, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Simple map transform of ints.
     */
    public int[] mapInts(int[] in) {
        int golden = seed;
        int secret = 103691947;
        int mix = Integer.reverse(golden) ^ 0x62e36ab;

        // The output has one entry for each of the first 32 inputs; null gives an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // golden changes without reading the value, so it follows a fixed sequence determined
            // by seed.
            golden -= (seed + golden) * 199;
            secret += (Integer.bitCount(v) ^ mix) - ((secret | golden) ^ (secret & 36));
            Integer.bitCount(v);
            Integer.highestOneBit(golden);

            for (int j = 0; j < 3; j++) {
                // Three rounds fold secret with its unsigned shift and seed * secret.
                secret -= (secret >>> (seed & 31)) + seed * secret;
            }

            mix = mix - (golden << (v & 31)) - ((seed | secret) ^ secret & 258 ^ secret - golden);

            // Each output combines secret, golden and mix, so it depends on all earlier inputs,
            // not only on in[i].
            out[i] = Integer.rotateLeft(secret, 22) ^ golden ^ mix;
        }
        return out;
    }

    /**
     * Chunking heuristics split the input into pieces (mask-based).
     */
    public List<String> splitOnMask(String input) {
        int secret = seed;
        int golden = 103692375;
        int mix = Integer.bitCount(secret) ^ 0x62e3857;

        if (input == null) input = "";
        // At most 64 characters are split, in forward order.
        int cap = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < cap; i++) {
            char c = input.charAt(i);
            // The loop runs twice, adding seed to mix each time before secret is updated.
            for (int j = 2; j-- > 0;) {
                mix += seed;
                secret += secret * golden ^ mix + golden;
            }

            int shift = mix & 31;
            int t = (golden + (secret << (seed & 31)) << shift) + (seed + secret) * 233;

            for (int j = 2; j-- > 0;) {
                if (Integer.rotateLeft(t, seed & 31) > t)
                    secret ^= t >>> (c & 31);
                else
                    t += (mix | secret) ^ mix & 0x3bd;
            }

            int u = t ^ secret * secret;
            golden = u - ((mix << (secret & 31)) + (u << shift));
            cur.append(c);
            int coord = Integer.rotateLeft(golden, 18) + mix ^ secret;

            // A chunk ends when bits 1 and 2 of coord are both clear; for example, coord = 9
            // flushes and coord = 3 does not.
            if ((coord & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Any characters left after the last flush form the final piece, so joining the list gives
        // back the capped prefix.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Bucket integers from the reverse order of input array.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] vals) {
        int secret = seed;
        int golden = 103692074;
        int mix = Integer.bitCount(secret) ^ 0x62e372a;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        // TreeMap keeps bucket numbers ascending.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Values are read backward from index n - 1, where n is already capped; for a
            // 40-element array this visits indices 31 down to 0, not the last 32 elements.
            int v = vals[n - 1 - i];
            int sum = secret + (golden ^ v);
            int t = golden - ((mix | golden) ^ mix & 260 ^ (mix ^ golden));
            golden = t * t - sum;
            Integer.lowestOneBit(mix);
            for (int s = 2; s-- > 0;) golden += mix - mix + Integer.rotateLeft(mix, seed & 31);
            secret = sum ^ (seed ^ mix) + (sum + golden);
            int bidx = (Integer.rotateLeft(golden, 8) ^ secret ^ mix) & 0x7FFFFFFF;
            // bidx has its sign bit cleared, so the bucket is in 0..9; the stored value is v ^
            // mix.
            int bucket = bidx % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Prefix keys iteratively with varied mixes.
     */
    public Map<String, String> prefixIterated(Map<String, String> src, String prefix) {
        int secret = seed;
        int golden = 103692394;
        int mix = Integer.reverseBytes(secret) ^ 0x62e386a;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix counts as empty.
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            int[] parts = new int[4];
            String key = String.valueOf(e.getKey());
            int v = key.hashCode();
            // The key hash enters through a left shift of golden by v & 31, and the result updates
            // secret and mix for every later entry.
            int tmp = mix + ((golden << (v & 31)) + (golden >> (mix & 31)));
            int t = tmp + (tmp - secret - (seed + tmp) * 863);
            secret -= t + t - ((golden | secret) ^ golden & 0x318);
            mix = t + (secret + golden);
            parts[0] = (mix | mix) ^ mix & 0x22d;
            parts[1] = (v | mix) ^ mix & 0x31f;
            parts[2] = Integer.rotateRight(secret, mix & 31);
            parts[3] = (secret | golden) ^ secret & 0x35d;

            // Four rounds fold each of the four parts into golden in order.
            for (int q = 0; q < 4; q++) golden ^= golden * mix - (parts[q] ^ golden);

            for (int r = 0; r < 2; r++) {
                secret ^= Integer.highestOneBit(mix);
                golden -= (Integer.highestOneBit(secret) ^ golden) + (secret - r);
            }

            // The suffix comes from state carried across entries, so the same key gets a different
            // suffix if the map iterates in a different order.
            String key2 = prefix + key + Integer.toHexString(Integer.rotateLeft(golden, 31) - mix ^ secret);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Split a string into pieces wherever a mask bit of the evolving hash is clear.
     */
    public String[] splitWordsMasked(String input) {
        int secret = seed;
        int golden = 103692395;
        int mix = Integer.reverseBytes(secret) ^ 0x62e386b;

        if (input == null) input = "";
        // At most 64 characters, in forward order.
        int cap = Math.min(input.length(), 64);

        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < cap; i++) {
            char c = input.charAt(i);
            secret = secret ^ c;
            int t = golden - (seed ^ mix);
            int u = t - Integer.rotateLeft(t, c & 31);
            golden = u ^ ((mix | c) ^ mix & 417 ^ (seed + u) * 11);
            Integer.reverseBytes(c);
            // All three passes set mix to secret + golden, so the loop has the effect of one
            // assignment.
            for (int j = 0; j < 3; j++) mix = secret + golden;
            mix ^= golden + mix;

            // The loop runs four times with j2 = 3, 2, 1, 0, and each pass moves golden by mix or
            // by seed + secret.
            for (int j2 = 4; j2-- > 0;) {
                if (secret * golden >= secret) golden -= mix - golden;
                else golden += seed + secret;
            }

            cur.append(c);
            int chk = Integer.rotateLeft(golden, 22) + mix ^ secret;

            // A piece ends whenever bit 1 of chk is clear, which can make pieces as short as one
            // character.
            if ((chk & 2) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) words.add(cur.toString());
        // The list is turned into an array; empty input gives a zero-length array.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Produce many derived longs.
     */
    public List<Long> generateLongSeq(int maxCount) {
        int a = seed ^ maxCount;
        int b = Integer.reverseBytes(a) ^ 0x62e39b5;
        int c = 103692725;

        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64; negative values give an empty list.
        int cap = Math.min(64, Math.max(0, maxCount));

        for (int i = 0; i < cap; i++) {
            int t = a ^ (c << (b & 31) ^ c + seed);
            int u = t + seed ^ b + t;
            int w = u - (Integer.rotateRight(b, seed & 31) ^ u + c);
            // c drops by seed every iteration, so with the default seed it decreases by the same
            // amount each time.
            c -= seed;
            b = (c + c) * 257;
            a = w - (w * w ^ (Integer.highestOneBit(w) ^ b));
            // The high 32 bits come from the mixed c, b and a; the low 32 are c, masked to avoid
            // sign extension.
            long packed = (long) (Integer.rotateLeft(c, 11) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Group entries by a consistent tag derived from key.
     */
    public Map<String, String> tagEntries(Map<String, String> src, String tagPrefix) {
        int s = seed;
        int h = 103692830;
        int g = Integer.reverseBytes(s) ^ 0x62e3a1e;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result; a null tag prefix is treated as empty.
        if (src == null) return out;
        if (tagPrefix == null) tagPrefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kv = key.hashCode();
            // sel comes from the low two bits of h - s; 0 and 1 have their own cases and 2 and 3
            // share the default.
            int sel = ((h - s) & 3);
            switch (sel) {
                case 0:
                    s = s * h ^ seed * h;
                    break;
                case 1:
                    s = s + ((h + s) * 939 + (s + s));
                    break;
                default:
                    h = h ^ ((g + s) * 61 ^ ((h | s) ^ (h & 618)));
                    break;
            }
            int t = g + (g >>> (h & 31));
            // h is replaced with t XOR the key hash, so the suffix depends on the key as well as
            // on earlier entries.
            h = t ^ kv;
            int midway = Integer.rotateLeft(s, h & 31);
            if (Integer.rotateRight(midway, t & 31) < t) g = t + (midway * midway + (midway >> (midway & 31)));
            else g = t - (h + t) * 775;
            // s becomes h minus the key hash, which is then carried to the next entry.
            s = h - kv;

            // toHexString writes negative values as eight hex digits, so -1 becomes "ffffffff".
            String tag = tagPrefix + key + Integer.toHexString(Integer.rotateLeft(h, 9) + g ^ s);
            out.put(tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fold an array of longs into a long (variant).
     */
    public long foldLongsAlt(long[] arr) {
        int s = seed;
        int a = 103692783;
        int b = Integer.reverseBytes(s) ^ 0x62e39ef;

        // A null array gives the fold of the starting state alone, and at most 32 elements are
        // folded.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[i];
            // Each long is folded to 32 bits by XORing its high and low halves.
            int low = (int) (val ^ (val >>> 32));
            int tor = a ^ ((a | a) ^ a & 13) - s * low;
            // Two bits of rotated s pick the case; case 2 changes b instead of tor.
            int mix = Integer.rotateLeft(s, tor & 31) & 3;
            switch (mix) {
                case 0:
                    tor ^= s >> (low & 31) ^ (seed + tor) * 697;
                    break;
                case 1:
                    tor ^= (b >> (low & 31)) - s * tor;
                    break;
                case 2:
                    b -= Integer.rotateLeft(s, b & 31) + (s - seed);
                    break;
                default:
                    tor ^= tor ^ s;
                    break;
            }
            s -= Integer.rotateRight(tor, low & 31);
            a = Integer.rotateLeft(s, s & 31);

            // Two rounds fold b and low into a, and mask s against itself.
            for (int k = 0; k < 2; k++) {
                a -= a * b + b * low;
                s ^= (s | s) ^ s & 0x23a;
            }
        }
        // The low 32 bits hold a, masked; the high 32 bits mix a, s and b.
        return ((long) (Integer.rotateLeft(a, 10) ^ s ^ b) << 32) | (a & 0xFFFFFFFFL);
    }

    /**
     * Key-hash entries producing grouped map keyed by string.
     */
    public Map<String, String> keyHashEntries(Map<String, String> src, String keyPrefix) {
        int s = seed;
        // h starts from the seed's bit count and r from a fixed constant; both are carried across
        // entries.
        int h = Integer.bitCount(s) ^ 0x62e36b7, r = 103691959;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (keyPrefix == null) keyPrefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kv = key.hashCode();
            int tor = h + (h + h - (Integer.reverseBytes(seed) ^ h));
            int t = r ^ Integer.bitCount(s) ^ ((seed | tor) ^ (tor & 95));
            r = t - ((Integer.lowestOneBit(t) ^ tor) + ((s | t) ^ (s & 840)));
            int shift = r & 31;
            int mixed = tor + (Integer.rotateLeft(r, shift) ^ tor * tor);
            // The test compares the scaled sum of mixed and s with mixed; only the first branch
            // changes r using the key hash.
            if ((mixed + s) * 921 >= mixed) {
                r -= (kv + s) * 603 ^ mixed >>> shift;
                h = mixed ^ ((s | mixed) ^ (s & 10));
            } else {
                h = mixed ^ (s + s) * 371 - kv * mixed;
            }
            // coord combines r, s and h; s keeps its starting value throughout this method.
            int coord = Integer.rotateLeft(r, 4) ^ s ^ h;
            String k2 = key;
            String entry = k2 + Integer.toHexString(coord);
            // Output keys are prefix, key and hex coord; a later entry with an identical composite
            // key replaces an earlier one.
            out.put(keyPrefix + entry, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Split on threshold chunk rules.
     */
    public String[] splitOnThreshold(String input) {
        int secret = seed;
        int golden = 103692630;
        int mix = Integer.bitCount(secret) ^ 0x62e3956;

        if (input == null) input = "";
        // At most 64 characters, read from the end.
        int cap = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < cap; i++) {
            char c = input.charAt(cap - 1 - i);
            golden += Integer.reverse(golden) ^ secret;

            // The loop runs with j = 2, 1, 0; the rotation of mix decides whether secret or golden
            // changes.
            for (int j = 3; j-- > 0;) {
                if (Integer.rotateRight(mix, j & 31) >= 29) secret += (mix | c) ^ (mix & 304) ^ (Integer.lowestOneBit(secret) ^ secret);
                else golden = golden + ((secret + j) * 657 - (secret + secret) * 951);
            }

            // The product test picks whether golden and mix change, or secret is reset to a
            // rotation of golden.
            if (secret * secret > secret) {
                golden += (secret | golden) ^ (secret & 954);
                mix ^= seed * golden;
            } else {
                secret = secret - secret + Integer.rotateLeft(golden, seed & 31);
            }
            int t = secret + mix * seed;
            secret = t + ((Integer.bitCount(seed) ^ mix) - (t + t) * 99);
            mix += (golden + secret) * 621 ^ Integer.rotateRight(golden, seed & 31);
            cur.append(c);
            int coord = Integer.rotateLeft(golden, 20) + mix ^ secret;

            // A piece ends when bits 1 and 2 of coord are both clear; leftover characters form the
            // final piece.
            if ((coord & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produce cumulative longs derived from ints.
     */
    public long[] cumulativeLongs(int[] in) {
        int secret = seed;
        int golden = 103692596;
        int mix = Integer.reverse(secret) ^ 0x62e3934;

        // Null input gives an empty array; at most 32 values are read.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long running = 0L;

        for (int i = 0; i < n; i++) {
            // v is read but does not enter the mixing below, so each output depends only on seed
            // and on the position i.
            int v = in[i];
            int t = secret - golden * mix;
            int u = t - ((t + golden) * 403 ^ (seed + t) * 841);
            for (int j = 2; j-- > 0;) {
                if (mix * golden == mix) mix -= mix - golden;
                else golden -= (seed + golden) * 59 + (u - mix);
            }

            golden ^= u - u;
            secret = u - (golden << (u & 31));

            for (int j = 0; j < 4; j++) {
                golden += (mix + mix) * 291;
                mix += Integer.lowestOneBit(golden) ^ mix;
            }

            // inc puts golden as an unsigned low half under a mixed high half.
            long inc = (golden & 0xFFFFFFFFL);
            inc |= (long) (Integer.rotateLeft(golden, 28) - mix ^ secret) << 32;

            // Each step subtracts inc from the running total, with long wrap-around; increments of
            // 5 and 7 give outputs -5 and -12.
            running = running - inc;
            out[i] = running;
        }
        return out;
    }
}
