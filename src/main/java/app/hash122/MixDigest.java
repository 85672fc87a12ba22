/*
 * Computes seeded, deterministic fingerprints and transforms of strings, ints, longs, doubles,
 * byte arrays, int matrices and string maps: 32- and 64-bit hashes, scrambled arrays, printable
 * encodings, chunk splitters, suffix-tagged key maps, tag counters, a histogram and two sorters.
 * Every method starts its state from the public seed field and a per-method constant and keeps all
 * mixing state in locals. Calls therefore do not affect each other and can run in any order. Null
 * arrays, strings and maps are read as empty, and input is capped at 64 chars, 32 elements or 16
 * by 16 cells. Results are always freshly built containers.
 */
package app.hash122;

import app.hash76.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministically fingerprint text, numbers, and small key-value data.
 */
public final class MixDigest {
    /**
     * Mixed into every method's starting state and never written by them; because it is public and
     * mutable, assigning it between calls changes every later result.
     */
    public int seed = 889057;

    public final long magic;

    public MixDigest() {
        magic = 462053939L;
    }

    /** Hash a string to a 32-bit value. */
    public int hashText(final String input, int salt) {
        // Folding salt into seed first means the same text under two salts, or under two seeds,
        // starts from different mix and h values.
        int mix = salt ^ seed;
        int scratch = 462053960;
        int h = Integer.reverseBytes(mix) ^ 0x1B8A6248;
        // Null is hashed as the empty string, and only the first 64 chars are read, so strings
        // that agree in their first 64 chars hash alike; with no chars the loop is skipped and the
        // result comes from the three starting words.
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            int shifted = h >>> (mix & 31);
            // A value minus itself, so t is 0 at this point on every pass; the XOR with t ^ t
            // below leaves h - mix as is, and the case-1 shift by t & 31 is a shift by 0.
            int t = shifted - shifted;
            h = h - mix ^ (t ^ t);
            int shift = h & 31;
            // Precedence reads this as (mix >>> shift) & 3, so one of the four cases runs; which
            // one depends on h (through shift) and on mix, both changed by earlier chars.
            switch (mix >>> shift & 3) {
                case 0:
                    mix = h * h ^ ((h | h) ^ h & 242);
                    break;
                case 1:
                    h -= (mix << (t & 31)) + (mix + mix);
                    break;
                case 2:
                    t += (t >> shift) - (mix + t) * 37;
                    break;
                case 3:
                    t -= h ^ h ^ seed + mix;
                    break;
                default:
                    h -= (h + c) * 705;
            }
            // Each char reaches mix here on every pass: mix loses a copy of itself rotated right
            // by c & 31, e.g. 'A' (65) gives 65 & 31 = 1, a one-bit rotation.
            mix -= Integer.rotateRight(mix, c & 31);
            // scratch is overwritten rather than accumulated, so only the last pass's t reaches
            // the result.
            scratch = t >>> (t & 31) ^ t;
        }
        return Integer.rotateLeft(scratch, 1) ^ mix ^ h;
    }

    /** Scramble up to 32 bytes into a seeded output array. */
    public byte[] scrambleBytes(byte[] data, int seedBits) {
        // s, c and state carry over from byte to byte, so each output byte depends on its index
        // and on every earlier step.
        int s = seedBits ^ seed;
        int c = 462053992;
        int state = Integer.reverse(s) ^ 0x1B8A6268;
        // A null array gives an empty result, and longer arrays are read only up to index 31, so
        // the output length is min(length, 32).
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = data[i];
            int t = s - (((seed | state) ^ state & 793) - (s ^ c));
            // pick is in 0..3; values 2 and 3 share the default branch, which adds twice state to
            // c.
            int pick = Integer.rotateRight(c, t & 31) & 3;
            switch (pick) {
                case 0:
                    t += t * c ^ (Integer.lowestOneBit(c) ^ t);
                    break;
                case 1:
                    c = Integer.reverse(seed) ^ state;
                    break;
                default:
                    c += state + state;
            }
            int u = t - (state ^ state);
            // Two passes of the same update, each subtracting state shifted right by its own low
            // five bits and adding u - c.
            for (int k = 0; k < 2; k++) {
                state -= (state >> (state & 31)) - (u - c);
            }
            s = u + state;
            state -= (s << (seed & 31)) + (Integer.lowestOneBit(seed) ^ state);
            // Precedence gives (rotateLeft(c, 14) + state) ^ s; the byte cast keeps only the low
            // eight bits, so e.g. 0x1234 is stored as 0x34.
            out[i] = (byte) (Integer.rotateLeft(c, 14) + state ^ s);
        }
        return out;
    }

    /** Mix each value of an int array into a seeded output array. */
    public int[] scrambleInts(int[] values) {
        // state, rounds and seedMix are threaded through the whole array, so out[i] depends on
        // values[0..i] as well as on seed.
        int state = seed;
        int rounds = 462053959;
        int seedMix = Integer.bitCount(state) ^ 0x1B8A6247;
        // Null gives an empty array; only the first 32 values are mixed and the result has exactly
        // n slots.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // highestOneBit(v) & 3 is 1 for v = 1, 2 for v = 2 or 3, and 0 otherwise (including
            // zero and negatives), so e.g. v = 5 leaves pick equal to rounds & 3.
            int pick = (Integer.highestOneBit(v) ^ rounds) & 3;
            switch (pick) {
                case 0:
                    seedMix ^= seedMix - seedMix + state * rounds;
                    break;
                case 1:
                    rounds ^= (Integer.lowestOneBit(seedMix) ^ seedMix) + (rounds + state);
                    break;
                case 2:
                    state = ((state | state) ^ state & 355) - (state - seed);
                    break;
                case 3:
                    state ^= seedMix + rounds;
                    break;
                default:
                    rounds *= v;
                    rounds += rounds;
            }
            // Precedence: rounds >>> (seedMix & 31) is XORed with seedMix + state before the
            // subtraction.
            seedMix -= rounds >>> (seedMix & 31) ^ seedMix + state;
            int t = (state ^ v) - Integer.rotateLeft(rounds, v & 31);
            rounds = Integer.rotateRight(state, state & 31) + t;
            // Built from this pass's final words as (rotateLeft(rounds, 13) + seedMix) ^ state.
            out[i] = Integer.rotateLeft(rounds, 13) + seedMix ^ state;
        }
        return out;
    }

    /** Mix an int pair into a single int result. */
    public int mixPair(int a, int b) {
        // a and b meet only as a ^ b until the final a * state term, so swapping them changes the
        // result only through that term.
        int mix = b ^ a ^ seed;
        int state = Integer.reverse(mix) ^ 0x1B8A6339;
        int t = mix + (state * mix ^ mix >>> (seed & 31));
        int u = t - (t + 462054201);
        int r = u - (u ^ state);
        // Three rounds: r is rebuilt from state rotated by the previous r, then state loses itself
        // arithmetically shifted by r & 31.
        for (int i = 0; i < 3; ++i) {
            r = Integer.rotateLeft(state, r & 31) + ((state | state) ^ state & 693);
            state -= state >> (r & 31);
        }
        // Precedence groups this as (rotateLeft(constant, 9) + state) ^ (r - (a * state +
        // (constant + r) * 823)), all in wrapping 32-bit arithmetic.
        return Integer.rotateLeft(462054201, 9) + state ^ r - (a * state + (462054201 + r) * 823);
    }

    /** Compute a GCD-based scramble value. */
    public long gcdMix(int a, int b) {
        // t1, t3 and t4 are scrambled from a, b and seed; their low bytes offset the GCD operands
        // and their full values mask the GCD at the end.
        int t0 = a ^ b ^ seed;
        int r = Integer.reverse(t0) ^ 0x1B8A63F4;
        int t1 = t0 - ((Integer.highestOneBit(a) ^ t0) + (t0 ^ r));
        int t2 = r - (r ^ t1);
        int k = 462054388 - ((t2 | t2) ^ t2 & 314);
        for (int j = 0; j < 2; j++) {
            int u = t2 - (k - a);
            t2 = u ^ (t1 ^ j ^ t1 * u);
        }
        // Precedence: k ^ ((seed * k) - (t2 + a)).
        int t3 = k ^ seed * k - (t2 + a);
        int t4 = t2 - a;
        t4 = t2 - (t4 ^ t4);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative, and adding 1 plus a byte in 0..255 makes both operands at least 1, so the loop
        // below ends with x at least 1.
        long x = Math.abs((long) a) + (t1 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (t3 & 0xFF) + 1L;
        // Euclid's algorithm: x = 16, y = 24 runs 16 % 24 = 16 (x 24, y 16), 24 % 16 = 8 (x 16, y
        // 8), 16 % 8 = 0 (x 8, y 0), leaving the GCD 8 in x.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int mask t1 ^ (rotateLeft(t3, 17) - t4) is sign-extended to long before the XOR, so
        // a negative mask also flips the upper 32 bits of the GCD.
        return x ^ (t1 ^ Integer.rotateLeft(t3, 17) - t4);
    }

    /** Tag map keys using seeded hashing. */
    public Map<String, String> prefixKeys(Map<String, String> input, String tag) {
        // s1, s2 and s3 carry from entry to entry, so a key's suffix depends on the keys before it
        // in the map's iteration order, not only on the key itself.
        int s1 = seed;
        int s2 = 462054235;
        int s3 = Integer.bitCount(s1) ^ 0x1B8A635B;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map; otherwise the result is a new LinkedHashMap filled in
        // the input's iteration order.
        if (input == null) {
            return out;
        }
        // A null tag acts as no prefix.
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // suffixed like any other key; null values become "null" the same way below.
            String key = String.valueOf(entry.getKey());
            int mixed = key.hashCode();
            s1 = s1 ^ s2 ^ s1 * s3;
            int shift = mixed & 31;
            s3 ^= Integer.rotateLeft(s1, shift);
            int s4 = s2 & 990 ^ (s2 | s1);
            Integer.rotateLeft(s1, shift);
            Integer.rotateRight(s3, s1 & 31);
            for (int j = 0; j < 4; j++) {
                // Four identical additions of seed * s4 + (s1 >>> (s4 & 31)), since neither s4 nor
                // s1 changes inside the loop.
                s3 += seed * s4 + (s1 >>> (s4 & 31));
            }
            s2 = s4 - (mixed + s4) * 949 - (s1 * s1 - Integer.rotateRight(s1, s3 & 31));
            // New key is prefix, original key, then the unpadded lowercase hex of the mixed int (1
            // to 8 digits, 8 for a negative value); if two entries produce the same new key, put
            // keeps the later value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(s2, 19) ^ s1 ^ s3);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Fold long values into a single seeded number. */
    public long foldLongs(long[] values) {
        // acc, salt and mix carry across elements; the result packs a 32-bit word computed from
        // all three over the final salt.
        int acc = seed;
        int salt = 462054425;
        int mix = Integer.reverseBytes(acc) ^ 0x1B8A6419;
        // Only the first 32 longs are used, visited from index n - 1 down to 0, e.g. a 40-element
        // array is read at 31, 30, ..., 0.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the upper 32 bits onto the lower ones, the same folding Long.hashCode uses.
            int lo = (int) (v ^ (v >>> 32));
            int t = mix + (seed + mix) * 19;
            // Four passes with j = 4 down to 1; each either XORs a rotated acc into t or lowers
            // salt by t >>> j, depending on a signed comparison with salt.
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(t, seed & 31) > salt) {
                    t ^= Integer.rotateRight(acc, lo & 31);
                } else {
                    salt -= t >>> (j & 31);
                }
            }
            // Precedence: acc << (salt & 31) is taken first, XORed with salt ^ lo, and the whole
            // is subtracted from t.
            mix = t - (salt ^ lo ^ acc << (salt & 31));
            int tmp = acc + lo * acc;
            for (int j = 0; j < 2; j++) {
                salt = tmp - salt;
                tmp ^= mix + tmp;
            }
            acc = Integer.rotateLeft(salt, seed & 31) - tmp * salt;
            salt -= salt * mix + (mix + acc);
        }
        // Computed as an int and widened with sign extension; only its low 32 bits survive the
        // shift below.
        long hi = Integer.rotateLeft(salt, 24) + mix ^ acc;
        // Masking salt to unsigned keeps its sign out of the upper half: with salt = -1 the low
        // word is 0xFFFFFFFF and the upper word is hi alone.
        return (hi << 32) ^ (salt & 0xFFFFFFFFL);
    }

    /** Mix ints into a salted result without external hashing. */
    public int[] mixInts(int[] values) {
        // state, mixVal and seedMix carry across elements, so out[i] depends on earlier values
        // too.
        int state = seed;
        int mixVal = 462054308;
        int seedMix = Integer.bitCount(state) ^ 0x1B8A63A4;
        // Null yields an empty array; at most 32 values are mixed.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = values[i];
            // seedMix ^ seedMix is 0, so base equals state at this point.
            int base = state - (seedMix ^ seedMix);
            // Precedence makes this (mixVal - base) & 3; values 2 and 3 both take the default
            // branch.
            int pick = mixVal - base & 3;
            switch (pick) {
                case 0:
                    seedMix += (seedMix << (v & 31)) - ((seed | mixVal) ^ mixVal & 854);
                    break;
                case 1:
                    seedMix -= seedMix * seedMix;
                    break;
                default:
                    seedMix ^= ((mixVal | seedMix) ^ mixVal & 714) - base * mixVal;
            }
            state = base + ((base + base) * 287 ^ Integer.rotateLeft(seedMix, seed & 31));
            mixVal += ((seed | mixVal) ^ mixVal & 918) - Integer.rotateRight(seedMix, state & 31);
            int j = 3;
            // Post-decrement runs the body with j = 2, 1 and 0, three times in all.
            while (j-- > 0) {
                // A signed comparison on the wrapped sum seed + state picks one of two updates on
                // each of the three passes.
                if (seed + state >= 4) {
                    state += (Integer.lowestOneBit(v) ^ seedMix) - Integer.rotateLeft(state, seedMix & 31);
                } else {
                    state -= (mixVal + state) * 579 ^ (Integer.reverseBytes(seedMix) ^ mixVal);
                }
            }
            // Output word: (rotateLeft(mixVal, 13) - seedMix) ^ state.
            out[i] = Integer.rotateLeft(mixVal, 13) - seedMix ^ state;
            i++;
        }
        return out;
    }

    /** Generate 64-bit values from a 32-bit seed. */
    public List<Long> generateLongs(int input32) {
        // The same input32 sets both the starting x and y and how many longs are produced.
        int x = seed ^ input32;
        int v = 462054441;
        int y = Integer.reverse(x) ^ 0x1B8A6429;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64: a negative input gives an empty list, 10 gives 10 values,
        // 1000 gives 64.
        int count = Math.min(64, Math.max(0, input32));
        for (int i = 0; i < count; i++) {
            // x becomes x * (x + 1) in wrapping arithmetic.
            x += x * x;
            // Precedence: (x - x) ^ (v + x), which is 0 ^ (v + x), so y is XORed with v + x.
            y ^= x - x ^ v + x;
            // Reads two bits of v at a position that counts down with i: for count = 3 the shifts
            // are 2, 1, 0. Only 0 and 2 change x; 1 and 3 leave it.
            int pick = v >>> (count - 1 - i & 31) & 3;
            switch (pick) {
                case 0:
                    x = y - v;
                    break;
                case 2:
                    x = y ^ v;
                    break;
                default:
                    break;
            }
            v = y - seed;
            long hi = Integer.rotateLeft(v, 5) + y ^ x;
            // Masking v keeps its sign out of the upper word of the packed long.
            long lo = v & 0xFFFFFFFFL;
            // Each element puts hi's low 32 bits in the upper half and v's bits in the lower half.
            out.add((hi << 32) ^ lo);
        }
        return out;
    }

    /** Digest a long array into a 64-bit fingerprint. */
    public long digestLongs(long[] values) {
        // state, rounds and mix carry across elements; the final rounds forms the low word of the
        // result.
        int state = seed;
        int rounds = 462054292;
        int mix = Integer.reverse(state) ^ 0x1B8A6394;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0; hi is their 64-to-32-bit fold.
            long val = values[n - 1 - i];
            int hi = (int) (val ^ (val >>> 32));
            // The case is chosen from rounds and seed only; hi enters in the default branch and in
            // the two updates after the switch.
            int pick = (rounds ^ seed) & 3;
            switch (pick) {
                case 0:
                    state = mix * rounds ^ seed * rounds;
                    break;
                case 1:
                    state += Integer.bitCount(state) ^ state ^ seed * mix;
                    break;
                case 2:
                    mix += mix + state - (rounds ^ mix);
                    break;
                default:
                    rounds += Integer.rotateLeft(mix, mix & 31) ^ rounds * hi;
            }
            // state - state is 0, so mix becomes (mix >>> (rounds & 31)) - (state + hi) * 143.
            mix = (mix >>> (rounds & 31)) - (state + hi) * 143 - (state - state);
            rounds = (rounds ^ ((mix | hi) ^ mix & 385)) + Integer.rotateLeft(state, state & 31);
        }
        long hi2 = Integer.rotateLeft(rounds, 1) ^ state ^ mix;
        // The unsigned mask on rounds keeps its sign bit out of the upper half.
        return (hi2 << 32) ^ (rounds & 0xFFFFFFFFL);
    }

    /** Split a string into deterministic chunks. */
    public String[] splitChunks(String input) {
        // Breaks the first 64 chars into consecutive pieces, closing a piece after a char when two
        // bits of the mixed state are both zero, so joining the pieces rebuilds the truncated
        // input.
        int x = seed;
        int salt = 462054042;
        int mix = Integer.reverseBytes(x) ^ 0x1B8A629A;
        // Null or empty input gives an empty array.
        String txt = input == null ? "" : input;
        int n = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);
            int t = salt + (salt ^ mix ^ x + seed);
            mix = (mix ^ Integer.lowestOneBit(seed)) + mix * x;
            for (int j = 0; j < 4; j++) {
                // Four identical subtractions of t - mix, since t and mix are fixed inside the
                // loop.
                x -= t - mix;
            }
            salt = t ^ (Integer.reverse(t) ^ mix);
            for (int j = 2; j > 0; j--) {
                // Two passes; the first may change x and so the branch taken by the second.
                if ((Integer.highestOneBit(x) ^ mix) >= x) {
                    x -= x + c + Integer.rotateLeft(x, c & 31);
                } else {
                    x = mix >>> (seed & 31);
                }
            }
            cur.append(c);
            // & 3 gives 0..3, so a piece closes when the value's two low bits are both zero.
            int chunkBreak = (Integer.rotateLeft(salt, 8) ^ x ^ mix) & 3;
            if (chunkBreak == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing piece only if it has chars, so no returned piece is empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Mix one int, pre-hashed by HashMixer3, into a 32-bit value. */
    public int mixViaCore(int seed2) {
        // A new HashMixer3 is created on every call, and its mixScalar output for seed2 is the
        // only way seed2 reaches the result.
        HashMixer3 core = new HashMixer3();
        int seedMix = core.mixScalar(seed2);
        int mix = seed ^ seedMix;
        int x = Integer.reverse(mix) ^ 0x1B8A6387;
        int rounds = 462054279 - (mix << (seed & 31));
        if ((mix + seed) * 747 == mix) {
            x = mix ^ rounds;
        } else {
            // Adds rounds and then subtracts it again, leaving 2 * mix in wrapping arithmetic.
            mix = mix + rounds + (mix - rounds);
        }
        int pick = x + ((seed + x) * 751 + (mix - x));
        // Three passes alternate updates of mix and pick, each using the other's latest value.
        for (int i = 0; i < 3; i++) {
            mix = mix & 207 ^ (mix | pick);
            pick ^= mix + seed;
        }
        int t = mix - (Integer.rotateRight(rounds, rounds & 31) + (Integer.bitCount(seedMix) ^ mix));
        // Precedence groups the tail as (rounds << (seed & 31)) - (mix - (pick + (pick ^ mix ^
        // (rounds - seed)))), XORed with the rotated rounds and t.
        return Integer.rotateLeft(rounds, 25) ^ t ^ (rounds << (seed & 31)) - (mix - (pick + (pick ^ mix ^ rounds - seed)));
    }

    /** Digest a 2D matrix into a 64-bit fingerprint. */
    public long digestMatrix(int[][] matrix) {
        // x, salt and mix carry across every cell visited, so the digest depends on cell order.
        int x = seed;
        int salt = 462054439;
        int mix = Integer.bitCount(x) ^ 0x1B8A6427;
        // Reads at most 16 rows and 16 cells per row; null rows are skipped and rows may differ in
        // length.
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                // Cells are read right to left within each row's capped width: for a row of 20
                // ints, m = 16 and cells 15 down to 0 are used.
                int v = matrix[r][m - 1 - c];
                int t = mix ^ (mix + salt ^ ((salt | v) ^ salt & 191));
                int u = t + (x + t) * 373;
                int p = salt * x;
                // p ^ p is 0, so w equals x.
                int w = x ^ (p ^ p);
                int left;
                int right;
                // A signed comparison chooses the pair: the first uses the cell value directly,
                // the second only the running state.
                if ((u ^ seed) >= w) {
                    left = u * v;
                    right = v ^ u;
                } else {
                    left = salt >>> (u & 31);
                    right = Integer.reverseBytes(seed) ^ w;
                }
                salt = left ^ right;
                x = w ^ Integer.rotateRight(w, salt & 31);
                mix = u - seed * u;
            }
        }
        // The result packs hi's low 32 bits over the unsigned final salt.
        long hi = Integer.rotateLeft(salt, 2) ^ x ^ mix;
        return (hi << 32) ^ (salt & 0xFFFFFFFFL);
    }

    /** Encode a string into printable characters. */
    public String encodeText(String input) {
        // Produces one char per input char (at most 64), each from a 6-bit code plus 32, so every
        // output char lies in ' ' (32) to '_' (95).
        int x = seed;
        int salt = 462053948;
        int mix = Integer.bitCount(x) ^ 0x1B8A623C;
        String txt = input == null ? "" : input;
        int n = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A new four-slot array per char; its entries are summed into t below together with
            // mix terms.
            int[] parts = new int[4];
            char c = txt.charAt(i);
            // mix -= 2 * mix leaves -mix, so mix flips sign at the start of each pass.
            mix -= mix + mix;
            int t = salt - (Integer.rotateLeft(salt, x & 31) + Integer.rotateLeft(mix, salt & 31));
            parts[0] = (mix | t) ^ mix & 676;
            parts[1] = t * mix;
            parts[2] = Integer.lowestOneBit(x) ^ t;
            parts[3] = Integer.lowestOneBit(c) ^ t;
            for (int j = 0; j < parts.length; j++) {
                t += parts[j] + mix + (Integer.bitCount(seed) ^ mix);
            }
            // Runs with j = 1 and 0, two passes.
            for (int j = 2; j-- > 0;) {
                t += x * mix;
                mix -= ((x | x) ^ x & 715) - (Integer.reverseBytes(x) ^ t);
            }
            // x stays at seed for the whole call, so salt becomes seed times the char and seeds
            // the next char's t.
            salt = x * c;
            int code = Integer.rotateLeft(salt, 29) + mix ^ x;
            // code & 63 is 0..63; e.g. a code ending in 0x41 gives 1 and the char 33, '!'.
            out.append((char) (32 + (code & 63)));
        }
        return out.toString();
    }

    /** Scramble a string into printable characters. */
    public String scrambleText(String input) {
        // Same printable range as encodeText (32..95), one output char per input char up to 64,
        // but with its own state updates.
        int x = seed;
        int salt = 462054722;
        int mix = Integer.reverse(x) ^ 0x1B8A6542;
        String txt = input == null ? "" : input;
        int n = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);
            Integer.lowestOneBit(mix);
            // Precedence: (salt | salt) ^ (salt & 441) is subtracted from x shifted by the char's
            // low five bits.
            int t = (x << (c & 31)) - ((salt | salt) ^ salt & 441);
            int u = salt + (salt ^ t ^ salt >>> (x & 31));
            salt = u + ((c + u) * 665 ^ x - t);
            // & binds tighter than ^, so this tests (salt | seed) ^ (salt & 945) against x.
            if (((salt | seed) ^ salt & 945) != x) {
                t += (seed + salt) * 353 - x * salt;
                x = Integer.lowestOneBit(x) ^ salt;
            } else {
                salt ^= t - seed;
            }
            // Three passes with j = 3, 2, 1; d is 0 whenever the shifted salt differs from j.
            for (int j = 3; j > 0; j--) {
                int d;
                if (salt << (seed & 31) != j) {
                    t = (t + seed) * 473;
                    d = salt ^ salt;
                } else {
                    d = salt + x;
                }
                t -= d;
            }
            mix = t ^ (Integer.lowestOneBit(salt) ^ salt);
            int code = Integer.rotateLeft(salt, 1) ^ x ^ mix;
            // Only the low six bits of code are kept.
            out.append((char) (32 + (code & 63)));
        }
        return out.toString();
    }

    /** Count trimmed keys, each tagged with a hex suffix. */
    public Map<String, Integer> countKeys(String[] keys) {
        // Counts trimmed keys, each extended with a hex suffix in 0..1f drawn from state carried
        // across the array, so one trimmed key can land under different suffixes at different
        // positions.
        int mix = seed;
        int h = 462054318;
        int seedMix = Integer.bitCount(mix) ^ 0x1B8A63AE;
        // At most 32 keys; a null array gives an empty map, and a null element is counted under
        // the empty string plus its suffix.
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int hv = (k == null) ? 0 : k.hashCode();
            int spins = 1;
            // Runs once, with spins already 0 inside the body.
            while (spins-- > 0) {
                if ((h + spins) * 799 != mix) {
                    h += Integer.rotateLeft(seedMix, mix & 31) + (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    mix += seed ^ h;
                }
            }
            int shift = h & 31;
            int t = seedMix - Integer.rotateLeft(h, shift);
            int u = mix ^ h * t;
            seedMix = t ^ Integer.rotateRight(u, u & 31);
            if (Integer.rotateLeft(seedMix, shift) > h) {
                mix = u - (h + seedMix);
                // The key's hash enters the state only on this branch.
                seedMix += mix - hv - (seedMix + seedMix) * 103;
            } else {
                mix = (seedMix ^ h) - u * h;
            }
            String baseKey = keys[i];
            String base = (baseKey == null) ? "" : baseKey.trim();
            // & 31 gives 0..31, rendered as 0 to 1f, so "apple" may be counted as, e.g., "apple1c"
            // or "apple7".
            String bucket = Integer.toHexString((Integer.rotateLeft(h, 28) - seedMix ^ mix) & 31);
            String key = base + bucket;
            Integer cur = out.get(key);
            // The first time a tagged key appears its count is 1; repeats add one, and
            // LinkedHashMap keeps first-seen order.
            int next = (cur == null) ? 1 : (cur + 1);
            out.put(key, next);
        }
        return out;
    }

    /** Count trimmed keys, each tagged with an alternate hex suffix. */
    public Map<String, Integer> countNormalized(String[] keys) {
        // Same counting scheme as countKeys with a differently computed suffix state.
        int x = seed;
        int salt = 462054925;
        int mix = Integer.reverseBytes(x) ^ 0x1B8A660D;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int hv = (k == null) ? 0 : k.hashCode();
            // Two passes with cnt = 0 and 1; & binds before ^, so the test is (salt | cnt) ^ (salt
            // & 919) == cnt.
            for (int cnt = 0; cnt < 2; cnt++) {
                if (((salt | cnt) ^ salt & 919) == cnt) {
                    salt = salt + x ^ salt >>> (salt & 31);
                } else {
                    x = x * salt ^ (Integer.reverseBytes(salt) ^ salt);
                }
            }
            // Three words, one per pass, each shift x before it is added with x - seed into salt.
            int[] w = { x * hv, seed ^ mix, (mix + x) * 399 };
            for (int j = 0; j < 3; j++) {
                salt ^= x - seed + (x >>> (w[j] & 31));
            }
            salt -= Integer.rotateLeft(mix, mix & 31) + (mix ^ mix);
            x = hv + mix - Integer.rotateRight(salt, seed & 31);
            String baseKey = keys[i];
            String base = (baseKey == null) ? "" : baseKey.trim();
            // Suffix in 0..1f, as in countKeys.
            String bucket = Integer.toHexString((Integer.rotateLeft(salt, 30) + mix ^ x) & 31);
            String key = base + bucket;
            Integer cur = out.get(key);
            int next = (cur == null) ? 1 : (cur + 1);
            out.put(key, next);
        }
        return out;
    }

    /** Mix two ints using only local logic. */
    public int mixScalar(int a, int b) {
        // Derives a value from a ^ b and seed with no loop; a alone also steers the branch and the
        // final shift.
        int mix = b ^ a ^ seed;
        // Precedence: reverseBytes(mix) ^ 0x1B8A65DB ^ (constant + mix).
        int x = Integer.reverseBytes(mix) ^ 0x1B8A65DB ^ 462054875 + mix;
        int y;
        // The test compares against a itself, not a ^ b, so swapping a and b can change which
        // branch runs.
        if ((Integer.bitCount(x) ^ mix) <= a) {
            x -= mix * a;
            y = Integer.bitCount(x) ^ x;
        } else {
            y = 462054875 - seed + (mix >>> 27);
        }
        int t = mix - y;
        int u = t ^ (462054875 >>> (seed & 31)) + (462054875 + t);
        // Only a's low five bits shift the constant; the whole reads as ((shifted + (bitCount ^
        // 0x1B8A65DB)) ^ u) ^ (rotated constant - x).
        return (462054875 >>> (a & 31)) + (Integer.bitCount(462054875) ^ 0x1B8A65DB) ^ u
                ^ Integer.rotateLeft(462054875, 30) - x;
    }

    /** Fold bytes into a salted output array. */
    public byte[] foldBytes(byte[] data, int saltSeed) {
        // saltSeed enters only here, through bitCount(saltSeed ^ seed), a value in 0..32.
        int mix = Integer.bitCount(saltSeed ^ seed) ^ 0x1B8A648E;
        int v2 = 462054542;
        // Null gives empty output; at most 32 bytes are read.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bv = data[i];
            mix += (mix | v2) ^ mix & 200;
            int rot = Integer.rotateRight(mix, v2 & 31);
            // Bytes are signed (-128..127), and rot - rot is 0, so t = rot * (1 - bv) in wrapping
            // arithmetic.
            int t = rot - (rot * bv + (rot - rot));
            if (v2 + t < bv) {
                t = (t >>> (seed & 31)) - (v2 + seed) * 701;
                mix += (seed + t) * 593;
            } else {
                v2 ^= seed ^ t;
            }
            int u = v2 - seed ^ t;
            // Precedence: (bitCount(u) ^ u) > 1; other values take the else branch and set v2 = u
            // - 1.
            if ((Integer.bitCount(u) ^ u) > 1) {
                u = Integer.reverseBytes(seed) ^ mix;
            } else {
                v2 = u - 1;
            }
            // Only the low eight bits of u ^ rotateLeft(v2, 20) ^ mix are stored.
            out[i] = (byte) (u ^ Integer.rotateLeft(v2, 20) ^ mix);
        }
        return out;
    }

    /** Mix two ints to a long fingerprint. */
    public long mixLongPair(int a, int b) {
        // Returns the GCD of two offset magnitudes XORed with a mixed int; arr holds three values
        // derived from mix that each rescale x in turn.
        int[] arr = new int[3];
        int mix = a ^ b ^ seed;
        int x = Integer.reverse(mix) ^ 0x1B8A63FE;
        arr[0] = Integer.rotateLeft(x, mix & 31);
        arr[1] = mix * 462054398;
        arr[2] = mix ^ 0x1B8A63FE;
        for (int j = 0; j < arr.length; j++) {
            x -= arr[j] * x - Integer.rotateLeft(mix, x & 31);
        }
        int pick = (mix | mix) ^ mix & 655;
        switch (pick & 3) {
            case 0:
                x ^= 462054398 + x;
                break;
            case 1:
                x -= (x >> (x & 31)) - Integer.rotateLeft(462054398, 30);
                break;
            case 2:
                mix -= 462054398 + a;
                break;
            case 3:
                mix ^= (seed | 0x1B8A63FE) ^ 994;
                break;
            default:
                x -= (seed | mix) ^ mix & 984;
        }
        // x - x is 0, so t depends on mix alone.
        int t = mix + ((0x1B8A63FE | mix) ^ 824) + (x - x);
        int u = t + (462054398 * t + (x ^ t));
        int w = x - (x << (u & 31));
        // Same offset GCD as gcdMix, but the second operand always adds 255: a = 0 with u & 255 =
        // 9 and b = 0 gives gcd(10, 255) = 5.
        long x0 = Math.abs((long) a) + (u & 255) + 1L;
        long y0 = Math.abs((long) b) + 254 + 1L;
        while (y0 != 0) {
            long tmp = x0 % y0;
            x0 = y0;
            y0 = tmp;
        }
        // The int mask u ^ (rotateLeft(constant, 4) + w) is sign-extended before the XOR with the
        // GCD.
        return x0 ^ (u ^ Integer.rotateLeft(462054398, 4) + w);
    }

    /** Hash a string with a caller-provided salt. */
    public int hashWithSeed(String input, int salt) {
        // Like hashText, salt is folded with seed, but chars are read from the last of the first
        // 64 back to the first.
        int v = salt ^ seed;
        int h = 462054733;
        int k = Integer.reverseBytes(v) ^ 0x1B8A654D;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        for (int i = 0; i < len; i++) {
            // For "abc" the order is 'c', 'b', 'a'; for a 100-char string, index 63 down to 0.
            char c = txt.charAt(len - 1 - i);
            int t = h - (v >> (h & 31) ^ k << (k & 31));
            int u = t - (c + v ^ seed + t) + (Integer.lowestOneBit(k) ^ v);
            int j = 1;
            // Runs once, with j already 0 in the body.
            while (j-- > 0) {
                if (k >> (u & 31) != u) {
                    k += Integer.highestOneBit(seed) ^ v;
                } else {
                    u += (seed | k) ^ k & 601 ^ (u + j) * 881;
                }
            }
            // v is updated twice with the same u, compounding (v + seed) * 355 + (u - v).
            for (int z = 0; z < 2; z++) {
                v = (v + seed) * 355 + (u - v);
            }
            h = u - (v + u + (v ^ k)) - (Integer.highestOneBit(k) ^ v);
        }
        // Precedence: (rotateLeft(h, 28) - k) ^ v.
        return Integer.rotateLeft(h, 28) - k ^ v;
    }

    /** Tag map keys with a prefix and a scrambled hex suffix. */
    public Map<String, String> tagEntries(Map<String, String> input, String tag) {
        // Same contract as prefixKeys: new LinkedHashMap, empty for a null map, no prefix for a
        // null tag, keys and values through String.valueOf; only the suffix mixing, carried across
        // entries, differs.
        int mix = seed;
        int salt = 462054113;
        int k = Integer.bitCount(mix) ^ 0x1B8A62E1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int t = salt + salt * k;
            int u = k + mix;
            int step;
            // Signed test on the wrapped sum k + mix; the first branch rebuilds t from mix and the
            // key hash, the other keeps t as salt + salt * k.
            if (u <= mix) {
                t = (mix >>> (mix & 31)) + (Integer.highestOneBit(h) ^ mix);
                step = u * 705;
            } else {
                step = ((mix | t) ^ mix & 936) + Integer.rotateLeft(mix, k & 31);
            }
            mix += step;
            // Precedence: (t - h) & 3 selects one of four cases; case 3 leaves the state as it is.
            switch (t - h & 3) {
                case 0:
                    mix = ((t | t) ^ t & 837) - (t + h) * 409;
                    break;
                case 1:
                    k -= t + seed;
                    break;
                case 2:
                    mix = (mix ^ mix) + (k - mix);
                    break;
                case 3:
                    break;
                default:
                    Integer.highestOneBit(mix);
            }
            Integer.highestOneBit(k);
            Integer.rotateRight(mix, h & 31);
            // salt is rebuilt from seed, mix, k and the key hash, and feeds the next entry's t.
            salt = seed ^ mix ^ (Integer.highestOneBit(h) ^ k);
            // Suffix is the unpadded lowercase hex of (rotateLeft(salt, 17) - k) ^ mix.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(salt, 17) - k ^ mix);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Scale a double array by seeded multipliers. */
    public double[] scaleDoubles(double[] values) {
        // Each output is the input times a factor in 1..128 divided by |b| + 1, where b is set
        // once from seed and not changed during the call.
        int a = seed;
        int c = 462054194;
        int b = Integer.reverseBytes(a) ^ 0x1B8A6332;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's IEEE bits, so 0.0 and -0.0 both give
            // 0 here.
            int bh = (int) Double.doubleToLongBits(values[i]);
            int t = a ^ ((seed | b) ^ b & 475);
            int j = 1;
            // One pass with j = 0 inside, so u * j is 0 and t becomes 3 * u.
            while (j-- > 0) {
                int u = t ^ Integer.rotateRight(c, b & 31);
                t = u + (u + u + u * j);
            }
            int w = t - (bh + c + (seed + t) * 905);
            int shift = c & 31;
            c = Integer.rotateLeft(c, shift) + Integer.rotateLeft(b, shift);
            a = w + (w - w ^ (Integer.lowestOneBit(seed) ^ c));
            // & 127 gives 0..127, and adding 1.0 puts the factor in 1..128, so it is never zero.
            double factor = ((Integer.rotateLeft(c, 22) - b ^ a) & 127) + 1.0;
            // Converting b to double before Math.abs gives 2147483648.0 for Integer.MIN_VALUE, and
            // the + 1.0 keeps the divisor at least 1; NaN stays NaN and infinities keep their
            // sign.
            out[i] = values[i] * factor / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Mix each value of an int array into a seeded output array. */
    public int[] rotateInts(int[] input) {
        // mix, k and salt carry across the array, so out[i] depends on earlier values.
        int mix = seed;
        int k = 462054520;
        int salt = Integer.reverse(mix) ^ 0x1B8A6478;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] rot = new int[4];
            int v = input[i];
            // mix ^ (seed ^ mix) equals seed, so t starts each pass at seed.
            int t = mix ^ (seed ^ mix);
            salt -= Integer.lowestOneBit(salt) ^ k;
            k ^= (t | k) ^ t & 891;
            rot[0] = k - t;
            rot[1] = (k | k) ^ k & 836;
            rot[2] = (v + t) * 115;
            rot[3] = (seed | k) ^ k & 913;
            // Four rotations of t, by each rot[j] & 31, are XORed into k; only rot[2] involves the
            // input value.
            for (int j = 0; j < rot.length; j++) {
                k ^= Integer.rotateRight(t, rot[j] & 31);
            }
            int w = 4;
            // Four passes; (t & 90) ^ t clears the bits of t that are set in 90.
            while (w-- > 0) {
                // Doubles k and adds t.
                k += t + k;
                t = t & 90 ^ (t | t);
            }
            mix = t + (t ^ k);
            // Output word: (rotateLeft(k, 15) + salt) ^ mix.
            out[i] = Integer.rotateLeft(k, 15) + salt ^ mix;
        }
        return out;
    }

    /** Mix two ints into a 64-bit fingerprint. */
    public long hashLongPair(int x1, int x2) {
        // Same shape as gcdMix: words lo and hi mask the GCD of two offset magnitudes; x1 also
        // enters through Integer.reverse(x1).
        int mix = x1 ^ x2 ^ seed;
        int k = 462054772;
        int salt = (Integer.reverseBytes(mix) ^ 0x1B8A6574) + ((462054772 >> (seed & 31)) - seed * 462054772);
        int t = mix ^ salt + salt;
        // Four rounds in which k and salt update each other.
        for (int j = 0; j < 4; j++) {
            k -= salt + seed - salt * k;
            salt -= seed + t - (k + k) * 723;
        }
        int u = t ^ (Integer.reverse(x1) ^ k);
        int shift = k & 31;
        // Precedence: u ^ (k >> shift) here and salt ^ (k << shift) below, with shift from k's low
        // five bits.
        int lo = u ^ k >> shift;
        int hi = salt ^ k << shift;
        // Both operands are at least 1, so the Euclid loop ends with a positive GCD.
        long x = Math.abs((long) x1) + (lo & 255) + 1L;
        long y = Math.abs((long) x2) + (k & 255) + 1L;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // Mask is lo ^ (rotateLeft(k, 4) + hi), sign-extended before the XOR.
        return x ^ (lo ^ Integer.rotateLeft(k, 4) + hi);
    }

    /** Build a small histogram using 11 buckets. */
    public int[] histogramText(String input) {
        // Spreads the first 64 chars over 11 buckets with a weight of 1 to 4 each, so the bucket
        // total lies between n and 4n.
        int state = seed;
        int k = 462054936;
        int salt = Integer.reverse(state) ^ 0x1B8A6618;
        String txt = input == null ? "" : input;
        int n = Math.min(txt.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);
            for (int spin = 3; spin > 0; spin--) {
                // k * k wraps and may be negative, so this is a signed test on three passes with
                // spin = 3, 2, 1.
                if (k * k > spin) {
                    salt -= salt >>> (c & 31) ^ Integer.rotateLeft(k, seed & 31);
                } else {
                    k += salt + salt;
                }
            }
            int t = k ^ salt - state + Integer.rotateLeft(k, c & 31);
            int u = t - (Integer.rotateRight(t, seed & 31) + Integer.rotateLeft(salt, seed & 31));
            salt -= salt ^ u;
            k = u & 816 ^ (c | u) ^ (state ^ state);
            state ^= state + salt;
            int bucketSeed = Integer.rotateLeft(k, 28) - salt ^ state;
            // Clearing the sign bit keeps the index in 0..10: bucketSeed = -1 becomes 2147483647,
            // and 2147483647 % 11 = 1.
            int idx = (bucketSeed & 0x7FFFFFFF) % buckets.length;
            // salt & 3 is 0..3, so each char adds 1 to 4.
            int w = (salt & 3) + 1;
            buckets[idx] += w;
        }
        return buckets;
    }

    /** Count trimmed words, each tagged with a hex suffix. */
    public Map<String, Integer> countWords(String[] words) {
        // Same counting scheme as countKeys with its own state: trimmed words get a 0..1f hex
        // suffix and LinkedHashMap keeps first-seen order.
        int salt = seed;
        int m = 462054681;
        int mix = Integer.reverseBytes(salt) ^ 0x1B8A6519;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int hv = (w == null) ? 0 : w.hashCode();
            int t = (Integer.highestOneBit(m) ^ mix) + (mix + mix) * 33 - (Integer.bitCount(hv) ^ salt);
            int u = m + (Integer.rotateRight(salt, salt & 31) ^ (t ^ m));
            mix = (u | u) ^ u & 913 ^ (u + salt) * 125;
            // m is reset from salt and seed for each word, so its previous value reaches only t
            // and u computed above.
            m = salt * seed;
            // & before ^: (hv | salt) ^ (salt & 303); its low two bits choose the case, with 2 and
            // 3 sharing the default.
            int pick = (hv | salt) ^ salt & 303;
            switch (pick & 3) {
                case 0:
                    salt ^= (seed + m) * 505;
                    break;
                case 1:
                    m -= ((salt | seed) ^ salt & 253) + (seed + m);
                    break;
                default:
                    salt += salt >> (m & 31);
            }
            String baseKey = words[i];
            String base = (baseKey == null) ? "" : baseKey.trim();
            // Suffix: lowercase hex of ((rotateLeft(m, 31) - mix) ^ salt) & 31.
            String bucket = Integer.toHexString(31 & (Integer.rotateLeft(m, 31) - mix ^ salt));
            String key = base + bucket;
            Integer cur = out.get(key);
            int next = (cur == null) ? 1 : (cur + 1);
            out.put(key, next);
        }
        return out;
    }

    /** Split a string into reversed chunks. */
    public String[] splitReversed(String input) {
        // Reads the first 64 chars from last to first, so the pieces hold reversed text: for
        // "abcd" they join to "dcba".
        int x = seed;
        int v = 462054772;
        int w = Integer.reverse(x) ^ 0x1B8A6574;
        String txt = input == null ? "" : input;
        int n = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            int spin = 3;
            // Three passes; v and x both change each pass using the char and w.
            while (spin-- > 0) {
                v += x + c;
                x += x - w;
            }
            int shift = v & 31;
            int a = Integer.rotateLeft(x, shift);
            int b = x + (Integer.rotateLeft(v, shift) ^ a);
            v -= v ^ b ^ Integer.rotateLeft(w, seed & 31);
            x = b ^ (v - b ^ b + w);
            w += (x | c) ^ x & 803;
            cur.append(c);
            // & 5 keeps bits 0 and 2, giving 0, 1, 4 or 5; a piece closes only when both bits are
            // zero.
            int chunk = (Integer.rotateLeft(v, 28) - w ^ x) & 5;
            if (chunk == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Trailing piece, added only if it has chars.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Hash with an alternate core mixing routine. */
    public int hashCore(int input) {
        // Single-int hash with one switch and a four-round loop; input also chooses the case and
        // enters the final t.
        int mix = seed ^ input;
        int x = Integer.reverse(mix) ^ 0x1B8A6613;
        int v = 462054931 - (Integer.rotateLeft(x, x & 31) + (462054931 - x));
        // Precedence: (v + input) & 3.
        switch (v + input & 3) {
            case 0:
                mix = v * v;
                break;
            case 1:
                mix += (Integer.reverseBytes(seed) ^ mix) - (Integer.lowestOneBit(input) ^ v);
                break;
            case 2:
                x -= (v ^ input) + (v >>> (v & 31));
                break;
            case 3:
                x ^= Integer.bitCount(x) ^ x;
                break;
            default:
                x = (Integer.lowestOneBit(x) ^ x) - x * seed;
        }
        int w = mix ^ (Integer.reverse(seed) ^ x) + (mix - v);
        // Each round rebuilds v from x, w and the previous v; v ^ v is 0.
        for (int i = 0; i < 4; i++) {
            int t = v ^ (Integer.lowestOneBit(seed) ^ x) - (v ^ v);
            v = t ^ (Integer.rotateLeft(x, t & 31) ^ (Integer.highestOneBit(w) ^ t));
        }
        int t = (input | x) ^ x & 188 ^ v >>> (x & 31);
        // Precedence: the rotated value is t ^ ((t - w) + (w + x) * 715), then XORed with w and x.
        return Integer.rotateLeft(t ^ t - w + (w + x) * 715, 27) ^ w ^ x;
    }

    /** Split a string into tokens at seeded break points. */
    public List<String> splitTokens(String input) {
        // Like splitChunks but returns a List, closing a token when (rotateLeft(k, 29) + mix) ^ x
        // has its low three bits clear, one value in eight.
        int x = seed;
        int k = 462054672;
        int mix = Integer.reverseBytes(x) ^ 0x1B8A6510;
        String txt = input == null ? "" : input;
        int n = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);
            int t = k + (k - mix);
            int shift = x & 31;
            int r = x >>> shift;
            // r & 3 is 0..3; only case 3 changes x directly, the others change mix.
            switch (r & 3) {
                case 0:
                    mix = (mix - c) - (mix ^ Integer.highestOneBit(mix));
                    break;
                case 1:
                    mix += r;
                    break;
                case 2:
                    mix = t ^ c;
                    break;
                case 3:
                    x = t >>> shift;
                    break;
                default:
                    mix = (seed + x) - (mix & 327 ^ (mix | t));
                    break;
            }
            int u = t - (mix - c + (x + c));
            k = u + (x - mix * mix ^ u);
            // x is reset from seed and k after every char.
            x = seed + k;
            cur.append(c);
            int code = (Integer.rotateLeft(k, 29) + mix ^ x) & 7;
            if (code == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Trailing token, added only if non-empty; null or empty input gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Combine an int into a deterministic 32-bit value. */
    public int mixSingle(int v) {
        // Single-int mixer: two rounds update k and salt from seed alone, then v enters through
        // mix.
        int mix = v ^ seed;
        int k = 462054169;
        int salt = Integer.reverseBytes(mix) ^ 0x1B8A6319;
        int i = 2;
        // Runs twice, with i = 1 and 0.
        while (i-- > 0) {
            k ^= Integer.rotateRight(k, seed & 31);
            salt ^= (k << (seed & 31)) - (salt >> (k & 31));
        }
        int t = salt + (k - mix);
        int u = mix ^ k + t;
        int w = k - (u * u ^ (u ^ t));
        Integer.rotateLeft(w, w & 31);
        Integer.rotateRight(u, seed & 31);
        // Four identical subtractions, so t drops by 4 * 2 * 159 * u, i.e. 1272 * u.
        for (int j = 0; j < 4; j++) {
            t -= (u + u) * 159;
        }
        // Precedence: (u + (((seed | u) ^ (u & 275)) - (w + t))) ^ rotateLeft(w, 7) ^ t.
        return u + (((seed | u) ^ u & 275) - (w + t)) ^ Integer.rotateLeft(w, 7) ^ t;
    }

    /** Split a reversed string into tokens at seeded break points. */
    public List<String> splitReversedTokens(String input) {
        // Reads the first 64 chars backwards and returns tokens in that reversed order.
        int mix = seed;
        int k = 462054641;
        int w = Integer.bitCount(mix) ^ 0x1B8A64F1;
        String txt = input == null ? "" : input;
        int n = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            int t = w ^ k << (seed & 31);
            for (int spin = 3; spin > 0; spin--) {
                // Three passes; mix * seed wraps, and the update chosen depends on whether it
                // equals 13.
                if (mix * seed != 13) {
                    mix += mix - seed ^ t * mix;
                } else {
                    k += mix * t - seed * k;
                }
            }
            mix += (Integer.reverse(mix) ^ k) - (mix ^ k);
            w = t + Integer.rotateRight(t, seed & 31);
            int a = mix + c;
            k -= a * 487 ^ w * mix;
            int b = k + c;
            // Precedence: 3 & (b * 749), so sel is 0..3 and picks one of four updates.
            int sel = 3 & b * 749;
            if (sel == 0) {
                mix = (Integer.bitCount(k) ^ k) + a;
            } else if (sel == 1) {
                mix ^= ((mix | c) ^ mix & 748) + b * 733;
            } else if (sel == 2) {
                mix = mix * seed ^ w * c;
            } else {
                w = w + c - ((w | k) ^ k & 870);
            }
            cur.append(c);
            // & 4 keeps a single bit, so a token closes when that bit is clear.
            int code = (Integer.rotateLeft(k, 31) - w ^ mix) & 4;
            if (code == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Digest a 2D matrix into a 64-bit fingerprint with alternate mix. */
    public long digestMatrixAlt(int[][] matrix) {
        // Same traversal as digestMatrix (at most 16 rows of 16 cells, null rows skipped, each row
        // right to left) with a different per-cell update; the result packs hi over the unsigned
        // final h.
        int mix = seed;
        int h = 462054333;
        int k = Integer.bitCount(mix) ^ 0x1B8A63BD;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = matrix[r][m - 1 - c];
                int t = h ^ (seed + k) * 295;
                int u = mix - (Integer.highestOneBit(k) ^ mix);
                int w;
                // Signed test on a wrapped product; the first branch also rewrites u before it is
                // used below.
                if ((u + v) * 749 < 24) {
                    w = t + (Integer.reverse(seed) ^ u);
                    u ^= (w >> (w & 31)) - (k + v) * 369;
                } else {
                    w = t ^ u;
                }
                k -= u ^ v;
                mix = u + v * u;
                h = w - (Integer.rotateLeft(k, w & 31) + (mix + w));
            }
        }
        long hi = Integer.rotateLeft(h, 22) + k ^ mix;
        return (hi << 32) ^ (h & 0xFFFFFFFFL);
    }

    /** Fold long values into a 64-bit digest with alternate mixing. */
    public long foldLongsAlt(long[] values) {
        // Reads the first 32 longs in index order and folds each to 32 bits inside t.
        int seedState = seed;
        int salt = 462054665;
        int mix = Integer.reverseBytes(seedState) ^ 0x1B8A6509;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = salt - (seedState * seedState + ((int) (v ^ (v >>> 32)) + seedState) * 901);
            int spin = 1;
            while (spin-- > 0) {
                // Runs once with spin = 0, so the test is whether seedState shifted by mix & 31
                // equals 0.
                if (seedState >> (mix & 31) == spin) {
                    t = t + seed - (seedState >>> (seedState & 31));
                } else {
                    t = (mix >>> (t & 31)) - (t + t);
                }
            }
            int u = t - (seedState - mix + (Integer.highestOneBit(seedState) ^ t));
            salt = (u & 982 ^ (u | mix)) + (seedState + mix);
            mix -= salt - salt;
            // Three passes; mix is fixed across them, so the branch changes only through
            // seedState.
            for (int j = 0; j < 3; j++) {
                if (mix >>> (seedState & 31) == 18) {
                    seedState += seedState - seed;
                } else {
                    seedState ^= (salt + seedState) * 485 ^ (salt + mix) * 993;
                }
            }
        }
        // Upper word: (rotateLeft(salt, 1) + mix) ^ seedState; the lower word is salt as unsigned.
        long hi2 = Integer.rotateLeft(salt, 1) + mix ^ seedState;
        return (hi2 << 32) ^ (salt & 0xFFFFFFFFL);
    }

    /** Mix an int array, then selection-sort the results. */
    public int[] sortInts(int[] input, boolean descending) {
        // First mixes each value into out with state carried across the array, then sorts out in
        // place, so the order is by mixed value, not input value.
        int h = seed;
        int k = 462054686;
        int mix = Integer.reverse(h) ^ 0x1B8A651E;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h ^ h - k;
            int spin = 3;
            while (spin-- > 0) {
                // Three passes; the product wraps, so this is a signed test on a 32-bit value.
                if ((t + seed) * 375 < mix) {
                    mix = (mix << (k & 31)) + k * t;
                } else {
                    t += mix - seed - k * mix;
                }
            }
            int u = t + (k >>> (t & 31));
            int w = u + ((u << (v & 31)) + (k - v));
            h = w + ((v + w) * 883 ^ w - k);
            for (int j = 0; j < 3; j++) {
                h = (h + k ^ (k ^ mix)) + ((mix + j) * 171 ^ (Integer.lowestOneBit(k) ^ k));
            }
            k += Integer.rotateLeft(h, seed & 31);
            out[i] = Integer.rotateLeft(k, 1) ^ h ^ mix;
        }
        // Selection sort, at most 32 * 31 / 2 = 496 comparisons; each pass finds the smallest (or,
        // when descending, largest) remaining entry and swaps it into slot i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as best.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            // When best equals i this swaps a slot with itself and changes nothing.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Digest a long array into a 64-bit value with alternate mix. */
    public long digestLongsAlt(long[] values) {
        // Only mix carries the input; h is rebuilt from mix after each element and drives the next
        // element's rounds.
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x1B8A6461;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < n) {
            long v = values[i];
            // XORs the element's 64-to-32-bit fold into mix.
            mix ^= (int) (v ^ (v >>> 32));
            for (int j = 0; j < 4; j++) {
                // Ternary binds below ==, so ((mix + mix) * 47 == mix) chooses between a constant
                // from seed and a term built from h.
                mix -= (mix + mix) * 47 == mix ? (seed | 0x1B8A6461) ^ 1
                        : Integer.rotateLeft(h, mix & 31) + (seed + h) * 723;
            }
            for (int j = 0; j < 3; j++) {
                // Three identical subtractions, since h does not change inside the loop.
                mix -= (462054497 + h) * 313 ^ 0x3714C8C2;
            }
            i++;
            h = mix + 1386163427 ^ 0x1B8A6421;
            mix = 924108930 + mix;
        }
        long hi = Integer.rotateLeft(462054497, 24) + h ^ mix;
        // The low word is the fixed constant as unsigned; the input reaches only the upper 32
        // bits, through h and mix.
        return (hi << 32) ^ (462054497 & 0xFFFFFFFFL);
    }

    /** Tag map keys with a prefix and mixed output. */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        // Same contract as prefixKeys; here x, saltInt and mix carry the state between entries.
        int x = seed;
        int saltInt = 462054523;
        int mix = Integer.reverseBytes(x) ^ 0x1B8A647B;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // Precedence: saltInt is XORed with x shifted left by saltInt & 31.
            saltInt ^= x << (saltInt & 31);
            int t = x ^ h * saltInt;
            for (int spin = 3; spin > 0; spin--) {
                // Three passes; a signed comparison with mix chooses between growing mix and
                // resetting saltInt.
                if (Integer.rotateRight(t, mix & 31) < mix) {
                    mix += (seed | mix) ^ mix & 809;
                } else {
                    saltInt = (mix + spin) * 927;
                }
            }
            int u = t + ((mix | t) ^ mix & 526);
            x = u + ((seed + u) * 945 + ((mix | u) ^ mix & 951));
            // Suffix: lowercase hex of (rotateLeft(saltInt, 30) - mix) ^ x.
            String mixed = tag + key + Integer.toHexString(Integer.rotateLeft(saltInt, 30) - mix ^ x);
            out.put(mixed, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Encode a string in reverse with a small range. */
    public String encodeReverse(String input) {
        // One char in 32..95 per input char, produced from the last of the first 64 chars
        // backwards, so output position 0 encodes the 64th (or last) char.
        int x = seed;
        int v = 462054386;
        int k = Integer.reverseBytes(x) ^ 0x1B8A63F2;
        String txt = input == null ? "" : input;
        int n = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            int t = v ^ Integer.rotateRight(v, v & 31) - (seed ^ v);
            int spin = 4;
            // Four passes with spin = 3 down to 0; each either sets t from seed and k or adds k
            // shifted into k.
            while (spin-- > 0) {
                if (((k | x) ^ k & 542) >= x) {
                    t = seed * k + (t ^ t);
                } else {
                    k += k << (t & 31);
                }
            }
            int u = t - t * k;
            int w = u - (Integer.rotateRight(k, u & 31) - x * k);
            // The branch compares w ^ x with the char's code point.
            if ((w ^ x) != c) {
                v = (Integer.lowestOneBit(x) ^ w) - (w + k);
                x = x + x - (v - seed);
            } else {
                v = w - (c ^ k);
            }
            // & 63 keeps six bits, added to 32 below.
            int code = (Integer.rotateLeft(v, 12) - k ^ x) & 63;
            out.append((char) (32 + code));
        }
        return out.toString();
    }

    /** Mix an int array, then insertion-sort the results. */
    public int[] insertionSortInts(int[] input, boolean descending) {
        // Mixes each value into out with state carried across the array, then sorts out in place
        // by insertion.
        int x = seed;
        int k = 462054215;
        int v = Integer.bitCount(x) ^ 0x1B8A6347;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array per value; its entries set rotation amounts for x.
            int[] mix = new int[4];
            int key = input[i];
            int t = k ^ seed + v;
            x += t ^ t;
            mix[0] = Integer.lowestOneBit(v) ^ v;
            mix[1] = (v + key) * 743;
            mix[2] = v * key;
            mix[3] = Integer.lowestOneBit(v) ^ v;
            for (int j = 0; j < mix.length; j++) {
                // Four rotations in a row equal one rotation by the sum of the four low-five-bit
                // amounts, modulo 32.
                x = Integer.rotateLeft(x, mix[j] & 31);
            }
            int u;
            if ((seed ^ x) != 26) {
                u = v + (x >>> (key & 31));
                t += u - u ^ Integer.rotateRight(u, t & 31);
            } else {
                u = v - ((t | key) ^ t & 845 ^ (x ^ key));
            }
            v = u ^ (Integer.lowestOneBit(key) ^ t) - ((t | u) ^ t & 959);
            k = (t ^ (Integer.rotateRight(t, t & 31) ^ t + t)) - (key + v) * 899;
            out[i] = Integer.rotateLeft(k, 3) - v ^ x;
        }
        // Insertion sort: each entry from index 1 on moves left past larger (or, descending,
        // smaller) entries, at most 496 shifts for 32 values; strict comparison stops at equal
        // values.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour is not out of order, or 0.
            out[j + 1] = key;
        }
        return out;
    }

    /** Mix two ints into a single value. */
    public int mixTriple(int a, int b) {
        // Two-int mixer with one branch, one switch and no loop; a also steers the branch and
        // enters pick and the switch.
        int mix = b ^ a ^ seed;
        int mixOut = Integer.reverse(mix) ^ 0x1B8A656E;
        int v;
        // The product wraps, so this is a signed comparison of a 32-bit value determined by a
        // alone.
        if ((462054766 + a) * 225 >= 462054766) {
            int t = (462054766 + mix) * 307 + 924109532;
            v = t - ((t | t) ^ t & 295);
        } else {
            v = mixOut + (Integer.rotateRight(462054766, 14) + (mixOut - mixOut));
        }
        int t = mix + Integer.rotateLeft(462054766, 14);
        int u = 0x1B8A656E ^ (v + 462054766) * 971;
        int pick = u + ((u ^ a) - u * v);
        // Precedence: (t - v) & 3; values 2 and 3 share the default branch.
        switch (t - v & 3) {
            case 0:
                v ^= pick - a;
                break;
            case 1:
                pick += Integer.rotateRight(v, pick & 31);
                break;
            default:
                pick -= (a + t) * 313 ^ pick >> (v & 31);
        }
        int w = t - ((v + pick) * 295 - v * v);
        // Precedence: ((seed | w) ^ (w & 475)) ^ w ^ (rotateLeft(pick, 1) - v).
        return (seed | w) ^ w & 475 ^ w ^ Integer.rotateLeft(pick, 1) - v;
    }

    /** Encode a string into a printable byte range. */
    public String encodeChars(String input) {
        // One char in 32..95 per input char, up to 64; x and y carry from char to char, while k is
        // not changed after this line.
        int x = seed;
        int y = 462054480;
        int k = Integer.reverseBytes(x) ^ 0x1B8A6450;
        String txt = (input == null) ? "" : input;
        int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(i);
            int t = y + ((y | y) ^ y & 743);
            int spin = 1;
            // Runs once with spin = 0, so (k + spin) * 495 is k * 495.
            while (spin-- > 0) {
                x = x ^ Integer.rotateLeft(k, c & 31) + Integer.rotateRight(x, x & 31) ^ (k + spin) * 495;
            }
            x ^= seed + x + Integer.rotateLeft(x, t & 31);
            y = Integer.reverse(seed) ^ x;
            // Low six bits of (rotateLeft(y, 8) - k) ^ x.
            int code = (Integer.rotateLeft(y, 8) - k ^ x) & 63;
            sb.append((char) (32 + code));
        }
        return sb.toString();
    }

    /** Pair-mix variant with a chained update. */
    public int mixPairAlt(int a, int b) {
        // Two-int mixer: a two-pass loop updates h, then a switch on (k - a) & 3 updates out or h.
        int mix = b ^ a ^ seed;
        int k = 462054347;
        int h = Integer.bitCount(mix) ^ 0x1B8A63CB ^ Integer.rotateRight(462054347, 11) + (mix + mix) * 193;
        int spin = 2;
        while (spin-- > 0) {
            // mix - mix is 0 on both passes.
            int zero = mix - mix;
            if (zero > spin) {
                k -= k * h - ((mix | h) ^ mix & 971);
            } else {
                h += zero ^ mix - k;
            }
        }
        int out = mix - h;
        switch (k - a & 3) {
            case 0:
                out = out * h - (out ^ Integer.reverseBytes(k));
                break;
            case 1:
                h -= (Integer.bitCount(out) ^ k) + seed * out;
                break;
            default:
                out -= k + k ^ (Integer.reverse(seed) ^ h);
        }
        int sum = h + k;
        // Result: (rotateLeft(k, 24) + h + k) ^ out.
        return Integer.rotateLeft(k, 24) + sum ^ out;
    }

    /** Split a reversed string into chunks at seeded break points. */
    public String[] splitChunksReversed(String input) {
        // Reads the first 64 chars backwards, closing a piece when the & 5 code below is zero; the
        // state updates read no chars, so break positions depend only on seed and position, not on
        // the text.
        int x = seed;
        int v = 462054611;
        int k = Integer.reverseBytes(x) ^ 0x1B8A64D3;
        String txt = (input == null) ? "" : input;
        int n = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            k -= (k + v) * 535;
            v ^= Integer.reverseBytes(seed) ^ k;
            x -= Integer.highestOneBit(v) ^ v;
            Integer.bitCount(x);
            for (int spin = 0; spin < 2; spin++) {
                // Two passes, each lowering x by v + v - (v - seed), that is v + seed.
                x -= v + v - (v - seed);
            }
            cur.append(c);
            int code = (Integer.rotateLeft(v, 1) + k ^ x) & 5;
            if (code == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Trailing piece, if any; null or empty input yields an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }
}
