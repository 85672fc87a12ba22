/*
 * Deterministic bit-mixing routines turn ints, strings, arrays, maps and small matrices into
 * scrambled ints, longs, short printable strings, keyed counts, buckets or rescaled doubles. Each
 * method copies the public seed into local registers (x/y/z or state/acc/mix), folds its input in
 * one element at a time with wrapping arithmetic, shifts, rotations and bit or byte reversals, and
 * builds its output from those registers. No method assigns seed or salt. Apart from the IntMixer2
 * call, each result depends only on the arguments and the seed value at call time, so the methods
 * can be called in any order. Null inputs are treated as empty, and most loops stop after 32 array
 * elements, 64 characters or 16 by 16 matrix cells.
 */
package app.hash97;

import app.hash140.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Independent integer/string mixing utilities.
 */
public final class MixHasher3 {
    /**
     * Every method reads this value and none writes it. Because it is public and not final,
     * reassigning it between calls changes all later results.
     */
    public int seed = 804368;
    /**
     * Inside mixBytes a parameter with the same name shadows this field, so that method mixes in
     * its argument, not this constant.
     */
    public final long salt = 10511391L;

    /**
     * Only a ^ b ^ seed enters the mixing, so the result is symmetric in a and b and is the same
     * for any pairs with equal XOR. For example, mixPair(1, 2) and mixPair(0, 3) both start from x
     * = 3 ^ seed and return the same value.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xa06526;
        int z = x - (seed ^ y);
        // z stays fixed while three rounds feed it into y. Each round's rotation distance comes
        // from the low five bits of that round's t, so how far the bits move depends on the data.
        for (int i = 0; i < 3; i++) {
            int t = y + (10511654 * z ^ ((0xa06526 | z) ^ 4));
            y = t - (Integer.rotateRight(10511654, t & 0x1f) + Integer.rotateRight(z, seed & 0x1f));
        }
        // w = 2z + 1762y is even, and the loop below doubles it twice, so w ends as a multiple of
        // 8 modulo 2^32. y absorbs w before each doubling.
        int w = z + z + (y + y) * 881;
        for (int i = 0; i < 2; i++) {
            y = (y ^ w) + (y + w);
            w += w;
        }
        // y >> (y & 0x1f) is an arithmetic shift by y's own low five bits, so a negative y fills
        // with ones.
        int r = (y + z) * 297 - (y >> (y & 0x1f)) - Integer.rotateLeft(z, seed & 0x1f);
        return z ^ Integer.rotateLeft(w * w ^ w, 2) ^ r;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, reading
     * them from last to first, so output length is min(length, 64) and null gives "". A character
     * reaches the registers only through the test t >= c, so only whether each char code is at
     * most t matters.
     */
    public String transformText(String input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0xa06578;
        int mix = 10511736;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Java binds - tighter than ^, so this is y ^ ((seed ^ y) - rotateRight(mix, x &
            // 0x1f)).
            int z = y ^ (seed ^ y) - Integer.rotateRight(mix, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Without signed overflow the test mix + x <= x is true exactly when mix <= 0; an
                // overflowing sum can reverse that.
                x ^= (mix + x <= x) ? Integer.highestOneBit(z) ^ z : x << (seed & 0x1f);
            }
            z += Integer.rotateLeft(z, seed & 0x1f) ^ (seed + x) * 945;
            y = z - (((z | x) ^ (z & 0x273)) - (x - mix));
            // s is y's low five bits. mix gets the unsigned shift y >>> s, while t keeps the
            // sign-extending y >> s, so a negative y gives a negative t that is below every char
            // code and takes the else branch.
            int s = y & 0x1f;
            mix += y >>> s;
            int t = y >> s;
            if (t >= c) {
                x ^= t;
                mix ^= (x + y) * 469;
            } else {
                x ^= (y | x) ^ (y & 0x354);
            }
            // The low six bits of the mixed value are added to 32, so each output character lies
            // between ' ' (32) and '_' (95).
            sb.append((char) (32 + ((Integer.rotateLeft(mix, 17) - y ^ x) & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in their original order, into consecutive pieces whose
     * concatenation equals that prefix; null or empty input gives an empty array. Characters are
     * only appended and never reach the registers, so for a given seed the cut positions depend on
     * the index alone, and two inputs of the same length are cut at the same places.
     */
    public String[] splitChunks(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xa0654a;
        int mix = 10511690;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int k = 0; k < 2; k++) {
                // The signed test on the wrapping sum x + y is made again in each of the two
                // rounds, so the register that changes can differ between rounds.
                if (x + y >= 20) {
                    x = seed * x - (y << (x & 0x1f));
                } else {
                    y = ((y & 0x163) ^ (y | x)) - (mix ^ x);
                }
            }
            mix = Integer.rotateLeft(y, mix & 0x1f) + (x + y);
            y -= (seed ^ y);
            x -= mix + mix - (Integer.reverse(mix) ^ x);
            sb.append(c);
            // A piece ends after the current character when the low three bits of this mixed value
            // are zero. The builder is then replaced, so the next character starts a new piece.
            if (((Integer.rotateLeft(mix, 7) - y ^ x) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the characters after the last cut. An empty remainder is skipped, and every flushed
        // piece holds at least one character, so no empty strings appear.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f,
     * kept in first-seen order. The suffix comes from registers that absorb this token's hashCode
     * and all earlier tokens, so equal tokens can be counted under different keys. A null token
     * hashes as 0 and uses "" as its text.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0xa06770;
        int mix = 10512240;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = s == null ? 0 : s.hashCode();
            x += mix + mix;
            mix += Integer.rotateLeft(mix, mix & 0x1f);
            int t = (y + h) * 277 + (seed + mix);
            // Each round doubles mix, so mix leaves the loop at eight times its earlier value,
            // wrapping. t ^= x ^ t reduces to t = x, so t leaves the loop equal to x.
            for (int k = 0; k < 3; k++) {
                mix += mix;
                t ^= x ^ t;
            }
            // The shift distance comes from t's low five bits, which after the loop are x's.
            y = (Integer.reverse(h) ^ mix) - (mix << (t & 0x1f));
            Integer.rotateLeft(mix, mix & 0x1f);
            // Three wrapping multiplies leave y equal to y times mix cubed.
            for (int k = 0; k < 3; k++) {
                y *= mix;
            }
            // Trimming gives " a " and "a" the same text part, and & 0x1f limits the suffix to one
            // or two hex digits.
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString(((Integer.rotateLeft(mix, 16) + y) ^ x) & 0x1f);
            // A missing key starts at 1 and an existing one is incremented. Putting an existing
            // key again keeps its original position in the LinkedHashMap.
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Returns one scrambled int per element, for at most 32 elements. state, acc and mix carry
     * over between elements, so out[i] depends on input[0] through input[i], and changing one
     * element can change its output and every later one.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xa06758;
        int mix = 10512216;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = state ^ Integer.rotateLeft(state, state & 0x1f) + (state << (v & 0x1f));
            // Two bits of acc XORed with the byte-reversed seed pick one of four updates.
            int mode = (Integer.reverseBytes(seed) ^ acc) & 3;
            if (mode == 0) {
                acc -= mix ^ acc ^ (Integer.bitCount(acc) ^ t);
            } else if (mode == 1) {
                // t += acc - t simply sets t to acc.
                t += acc - t;
            } else if (mode == 2) {
                mix -= (seed + mix) * 657 + (Integer.reverse(t) ^ acc);
            } else {
                // acc - acc is zero, so this adds reverseBytes(seed) ^ acc to mix.
                mix -= acc - acc - (Integer.reverseBytes(seed) ^ acc);
            }
            acc = (acc ^ acc - t + (seed + mix) ^ v) + Integer.rotateRight(mix, mix & 0x1f);
            // acc ^ acc is zero, so state becomes t minus t shifted right, unsigned, by acc's low
            // five bits.
            state = t - ((acc ^ acc) + (t >>> (acc & 0x1f)));
            for (int k = 0; k < 4; k++) {
                int u;
                if ((Integer.reverse(state) ^ acc) <= 31) {
                    u = Integer.reverse(mix) ^ state ^ ((seed | acc) ^ (acc & 0x123));
                } else {
                    // state | state is state, so this clears the bits of 0x32a in state. u is
                    // zero, so the XOR below leaves state unchanged on this path.
                    state = (state & 0x32a) ^ (state | state);
                    u = acc - acc;
                }
                state ^= u;
            }
            out[i] = Integer.rotateLeft(mix, 29) ^ state ^ acc;
        }
        return out;
    }

    /**
     * As in mixInts, each output depends on all earlier elements through the carried registers.
     * Here reverseBytes(v) ^ acc also sets how far state is shifted left, by up to 31 bits, so
     * state loses its high bits each step.
     */
    public int[] mixIntsAlt(int[] input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xa06702;
        int mix = 10512130;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.rotateRight(mix, v & 0x1f);
            int tmp = Integer.reverseBytes(v) ^ acc;
            state <<= tmp & 0x1f;
            // lowestOneBit(v) isolates v's lowest set bit, or gives 0 when v is 0, before the
            // signed comparison with v.
            if ((Integer.lowestOneBit(v) ^ state) <= v) {
                int u = tmp - ((seed + state) * 911 + Integer.rotateLeft(state, state & 0x1f));
                // state | state is state, so the middle term is state with the bits of 0x1e4
                // cleared.
                tmp = u + ((state | state) ^ (state & 0x1e4) ^ (u + acc));
            } else {
                state -= Integer.rotateRight(acc, seed & 0x1f) - (Integer.reverse(acc) ^ acc);
            }
            int w = tmp + ((acc | state) ^ (acc & 0x1a1) ^ (seed ^ tmp));
            mix = w ^ (Integer.bitCount(w) ^ acc) - (state - seed);
            out[i] = Integer.rotateLeft(mix, 4) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Emits one printable character per position for the first 64 positions, but the characters
     * themselves are never read, so the result depends only on seed and min(length, 64). For one
     * seed, "abc" and "xyz" encode to the same three characters, and a shorter result is a prefix
     * of a longer one.
     */
    public String encodeString(String input) {
        int y = Integer.bitCount(seed) ^ 0xa066cf;
        int mix = 10512079;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int t = y * seed;
            for (int k = 0; k < 4; k++) {
                int u = mix + (Integer.lowestOneBit(seed) ^ t);
                // u | u is u, so this reduces to mix = u & 0x329, and mix leaves the four rounds
                // holding only bits of 0x329.
                mix = u ^ ((u | u) ^ (u & 0x329));
            }
            Integer.highestOneBit(t);
            // r is t's low five bits, used below as the left-shift distance for mix.
            int r = t & 0x1f;
            for (int k = 0; k < 3; k++) {
            }
            y = (t + mix) * 641 - (mix << r);
            sb.append((char) (32 + ((t ^ Integer.rotateLeft(mix, 3) ^ y) & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * Each out[i] is the XOR of the 64-bit words of elements 0 through i, so out[i] ^ out[i - 1]
     * recovers element i's word. A null or empty array gives an empty result.
     */
    public long[] hashToLongs(int[] input) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0xa06669;
        int z = 10511977;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = (x + v) * 533 ^ Integer.rotateRight(z, seed & 0x1f);
            x = (y + t) * 307 - (Integer.reverse(t) ^ z);
            for (int k = 0; k < 1; k++) {
                // lowestOneBit(x) ^ x clears x's lowest set bit before the signed comparison with
                // z.
                if ((Integer.lowestOneBit(x) ^ x) >= z) {
                    z ^= Integer.lowestOneBit(v) ^ x;
                } else {
                    z -= seed + y;
                }
            }
            // y ^= y ^ x sets y to x, so the next element starts with y equal to this x.
            y ^= y ^ x;
            // z & 0xffffffffL zero-extends z into the lower word. Sign extension of a negative z
            // would instead flip all 32 upper bits of the XOR.
            acc ^= ((long) (Integer.rotateLeft(z, 14) ^ x ^ y) << 32) ^ (z & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    public int mixInt(int v) {
        int x = v ^ seed;
        int y = Integer.bitCount(x) ^ 0xa0651a;
        int z = 0xa0651a ^ Integer.rotateRight(10511642, y & 0x1f);
        int w = y + (Integer.reverseBytes(v) ^ z);
        for (int i = 0; i < 2; i++) {
            // This parses as (x - i) == i, so the test is x == 0 on the first pass and x == 2 on
            // the second. The else value ignores x. For example, if v equals seed, x starts at 0
            // and the first pass keeps x = 0 - seed * 0 = 0.
            x = x - i == i ? x - seed * x : (Integer.highestOneBit(seed) ^ z) + (Integer.bitCount(z) ^ w);
        }
        int r = Integer.rotateLeft(z, z & 0x1f);
        // v ^ r ^ r is just v, so the result is x ^ (rotateLeft(z, 14) - v).
        return x ^ Integer.rotateLeft(z, 14) - (v ^ r ^ r);
    }

    /**
     * Maps the first 64 characters, read from last to first, to one printable character each. Each
     * char code enters through u and through the x update.
     */
    public String encodeBlock(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xa06777;
        int mix = 10512247;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = mix ^ (mix ^ seed) + Integer.rotateLeft(x, seed & 0x1f);
            // reverseBytes widens the char to int and moves its code into the top byte; for
            // example, 'A' (0x41) becomes 0x41000000.
            int u = t + (y - x + ((t | t) ^ (t & 0xe3))) - (Integer.reverseBytes(c) ^ x);
            for (int k = 2; k > 0; k--) {
                int rotl = Integer.rotateLeft(u, u & 0x1f);
                // The rotation equals u at least when u's low five bits are zero, because the
                // distance is then 0.
                if (rotl == u) {
                    x ^= x - u - (y + c);
                } else {
                    // y cancels on the right side, so y becomes reverse(k) ^ ((y | x) ^ (y &
                    // 0xaa)). k is 2 and then 1, giving reverse values 0x40000000 and 0x80000000.
                    y ^= Integer.reverse(k) ^ y ^ ((y | x) ^ (y & 0xaa));
                }
            }
            // Precedence makes this u ^ (seed + y).
            mix = u ^ seed + y;
            sb.append((char) (32 + ((Integer.rotateLeft(mix, 8) ^ x ^ y) & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * Copies every entry of input, with no size limit, into a new LinkedHashMap in the input's
     * iteration order. Each new key is prefix + the key's text + a hex string mixed from that
     * key's hashCode and all earlier keys. Keys and values pass through String.valueOf, so nulls
     * become "null". Null input gives an empty map, and a null prefix is treated as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xa06423;
        int mix = 10511395;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = mix - (mix * mix + (Integer.reverse(mix) ^ mix));
            state -= acc - state - (state ^ acc);
            acc = acc * t - (h ^ state);
            for (int i = 0; i < 2; i++) {
                // The signed, wrapping test acc + i > 11 is checked again with i = 0 and i = 1, so
                // the two rounds can take different branches.
                t += (acc + i > 11) ? t << (state & 0x1f) : (state | t) ^ (state & 0x3da);
            }
            mix = t ^ (acc << (t & 0x1f) ^ (acc >>> (acc & 0x1f)));
            // Precedence gives (rotateLeft(mix, 31) - acc) ^ state. toHexString drops leading
            // zeros, so the suffix has 1 to 8 hex digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 31) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys of the trimmed token plus a hex suffix from 0 to 1f. The
     * token's text never reaches the registers, so the suffix depends only on seed and position.
     * Equal tokens at different positions can fall under different keys, while a given position
     * gets the same suffix for any text.
     */
    public Map<String, Integer> countSegments(String[] tokens) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xa065ce;
        int mix = 10511822;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            if (s != null) {
                s.hashCode();
            }
            y -= (mix + y) * 125;
            mix = (x | y) ^ (x & 0x261);
            x = (x ^ mix) + (y + mix);
            // mix does not change inside this loop, so x ends as mix >>> (mix & 0x1f).
            for (int k = 0; k < 2; k++) {
                int rr = mix & 0x1f;
                Integer.rotateLeft(mix, rr);
                x = mix >>> rr;
            }
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 28) + y ^ x) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into pieces but reads them from last to first and appends in
     * that order, so pieces hold reversed text in reverse order; "abc" with no cut yields ["cba"].
     * Unlike splitChunks, each char code enters b and vals[1], so content affects where cuts fall.
     */
    public List<String> splitWords(String input) {
        int x = seed;
        int y = 0xa067ab ^ Integer.reverse(x);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] vals = new int[2];
            char c = input.charAt(n - 1 - i);
            x = (Integer.highestOneBit(x) ^ y) + y + x * seed;
            int a = Integer.highestOneBit(y) ^ y ^ y * x;
            // x >> (x & 0x1f) is an arithmetic shift, and y * c multiplies by the char code with
            // wraparound.
            int b = y - ((x >> (x & 0x1f)) - y * c);
            y = b ^ Integer.rotateLeft(x, seed & 0x1f) - (b + b) * 269;
            vals[0] = y ^ a;
            vals[1] = (y | c) ^ (y & 0x280);
            // Each pass overwrites x, so x ends as vals[1] ^ a.
            for (int k = 0; k < 2; k++) {
                x = vals[k] ^ a;
            }
            sb.append(c);
            // A cut follows this character when the low three bits are zero, and a fresh builder
            // starts the next piece.
            if (((Integer.rotateLeft(a, 12) ^ x ^ y) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The non-empty remainder becomes the last piece, so no characters are dropped.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Returns min(64, max(0, seedValue)) longs, so 100 gives 64 entries and zero or any negative
     * value gives an empty list. seedValue is also XORed into x. Each entry is derived from the
     * registers left by the previous one, plus its index.
     */
    public List<Long> hashSequence(int seedValue) {
        int x = seed ^ seedValue;
        int y = Integer.bitCount(x) ^ 0xa0648b;
        int z = 10511499;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < n; i++) {
            // mode ranges from 0 to 3, and values 2 and 3 both take the last branch.
            int mode = (y - z) & 3;
            if (mode == 0) {
                z = Integer.reverse(seed) ^ y;
            } else if (mode == 1) {
                y = x * x;
                y ^= z >> (x & 0x1f);
            } else {
                y ^= y + z - (z ^ y);
            }
            z += (x ^ y) + seed * y;
            int m = z ^ y;
            for (int k = 3; k > 0; k--) {
                // m + z ^ y - y parses as (m + z) ^ (y - y), which is m + z. Each round XORs y
                // with m + z or m - k, depending on the signed test against 28.
                y ^= ((z | y) ^ (z & 0x2af)) < 28 ? m + z ^ y - y : m - k;
            }
            x = m + (z + i) * 555 - (seed ^ z);
            // The upper word mixes rotated z with y and x; the lower word is z zero-extended.
            long v = ((long) (Integer.rotateLeft(z, 18) + y ^ x) << 32) ^ (z & 0xffffffffL);
            out.add(v);
        }
        return out;
    }

    /**
     * Characters are not read, so the output depends only on seed and min(length, 64): one
     * printable character per position.
     */
    public String digestChunk(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xa065ed;
        int mix = 10511853;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int t = acc - state;
            mix += t + t;
            // state ^ (reverseBytes(state) ^ state) cancels to reverseBytes(state).
            int u = state ^ (Integer.reverseBytes(state) ^ state);
            state = u - ((u >> (u & 0x1f)) + ((seed | acc) ^ (acc & 0x16c)));
            for (int k = 0; k < 4; k++) {
                // Each round compares mix rotated by k (0 to 3) with acc. A match rewrites state;
                // otherwise acc becomes mix - seed.
                if (Integer.rotateLeft(mix, k & 0x1f) == acc) {
                    state = Integer.reverseBytes(state) ^ mix;
                } else {
                    acc = mix - seed;
                }
            }
            sb.append((char) (32 + ((Integer.rotateLeft(mix, 27) + acc ^ state) & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * Mixes the first 64 characters, read from last to first, with seedValue XORed into the start.
     * Null and empty input both return the mix of the start registers.
     */
    public int hashWithSeed(String input, int seedValue) {
        int x = seedValue ^ seed;
        int y = Integer.bitCount(x) ^ 0xa065f1;
        int z = 10511857;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                // z - seed wraps, so this test can differ from seed > 0 when the subtraction
                // overflows.
                if ((z - seed) < z) {
                    x = (seed + y) * 87;
                } else {
                    x -= (Integer.bitCount(x) ^ y) + (Integer.highestOneBit(seed) ^ z);
                }
            }
            int t = z + (seed + y) * 431;
            x ^= (x | t) ^ (x & 0x389);
            // The char code enters only here, through z = t * t - (t - c).
            z = t * t - (t - c);
            y ^= x >> (y & 0x1f);
        }
        int v = Integer.rotateLeft(z, 8);
        return v ^ x ^ y;
    }

    /**
     * Scrambles one int with seed through four derived registers and a branch on z.
     */
    public int mixValue(int v) {
        int x = v ^ seed;
        int y = Integer.rotateLeft(10511666, x & 0x1f) ^ (Integer.bitCount(x) ^ 0xa06532);
        int z = 10511666;
        int w = (0xa06532 ^ y) + (y >> (y & 0x1f));
        // lowestOneBit(w) ^ w clears w's lowest set bit.
        int a = (Integer.reverseBytes(w) ^ w) + (Integer.lowestOneBit(w) ^ w);
        for (int i = 0; i < 2; i++) {
            // highestOneBit(w) ^ w is w with its top set bit cleared. Precedence makes the left
            // term z ^ (a >>> (w & 0x1f)).
            z = (z ^ a >>> (w & 0x1f)) + (Integer.highestOneBit(w) ^ w);
        }
        int b;
        // z * z wraps, so this holds for 4 and -4 and also for values such as 4 + 2^30, whose
        // square wraps to 16.
        if (z * z == 16) {
            int t = w + (w * w ^ ((w | z) ^ (w & 0x2c1)));
            // This simplifies to b = a + t - z.
            b = t - (z + t - (a + t));
        } else {
            b = (w + a) * 323;
        }
        int c = z + ((a | z) ^ (a & 0xa5));
        // Precedence: a ^ ((a + c) * 265) ^ (rotateLeft(c, 10) + b).
        return a ^ (a + c) * 265 ^ Integer.rotateLeft(c, 10) + b;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |acc| + 1,
     * with acc evolving across elements. Only the low 32 bits of each double's IEEE bits reach the
     * registers, so 1.0 and 2.0, whose low halves are both zero, feed the same v. NaN stays NaN
     * and a zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xa06635;
        int mix = 10511925;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;
            // state | state is state, so t = mix ^ (state & ~0x3e0).
            int t = mix ^ ((state | state) ^ (state & 0x3e0));
            mix = t + ((Integer.reverseBytes(state) ^ t) - Integer.rotateLeft(t, t & 0x1f)) + ((state | v) ^ (state & 0x31));
            if (mix - state > 17) {
                mix ^= seed + state + acc * v;
                state -= Integer.rotateRight(state, acc & 0x1f) - ((acc | v) ^ (acc & 0x6d));
            } else {
                acc = (Integer.highestOneBit(seed) ^ state) - (acc - seed);
            }
            // The & 3 mask keeps mode between 0 and 3.
            int mode = ((acc | mix) ^ (acc & 0xd9)) & 3;
            switch (mode) {
                case 0:
                    acc = ((acc | state) ^ (state & 0x1f5)) + (seed ^ state);
                    break;
                case 1:
                    acc ^= acc + mix ^ Integer.rotateRight(acc, seed & 0x1f);
                    break;
                case 2:
                    state -= Integer.rotateRight(mix, v & 0x1f);
                    break;
                case 3:
                    mix ^= Integer.rotateLeft(state, state & 0x1f);
                    break;
                default:
                    mix = Integer.rotateRight(acc, acc & 0x1f);
                    break;
            }
            // Masking with 0x7f and adding 1.0 yields a factor from 1 to 128.
            double factor = ((Integer.rotateLeft(mix, 8) + acc ^ state) & 0x7f) + 1.0;
            // Casting acc to double before Math.abs makes Integer.MIN_VALUE give 2^31 instead of a
            // negative int. The divisor is at least 1, so it is never zero.
            out[i] = values[i] * factor / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Characters are not read, so the output depends only on seed and min(length, 64).
     */
    public String encodeBlockAlt(String input) {
        int acc = Integer.reverse(seed) ^ 0xa0671a;
        int mix = 10512154;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            Integer.reverse(seed);
            int u = acc + ((mix + acc) * 847 - (acc + acc));
            int t = mix + mix;
            for (int k = 0; k < 3; k++) {
                // t is twice mix and stays fixed in this loop, while mix can shrink.
                // highestOneBit(t) ^ t clears t's top set bit before the signed comparison.
                if ((Integer.highestOneBit(t) ^ t) >= mix) {
                    mix -= t >>> (t & 0x1f);
                } else {
                    u ^= (t | mix) ^ (t & 0x1ab);
                }
            }
            // Precedence: u - ((t + t) ^ (u * t)).
            acc = u - (t + t ^ u * t);
            sb.append((char) (32 + ((t ^ Integer.rotateLeft(mix, 5) - acc) & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * Only choiceSeed ^ value ^ seed enters, so swapping the arguments, or using any pair with the
     * same XOR, gives the same result.
     */
    public int combineInts(int choiceSeed, int value) {
        int u = choiceSeed ^ value ^ seed;
        int r = Integer.reverse(u) ^ 0xa06804;
        // rr XORs r with r shifted right, unsigned, by r's low five bits.
        int rr = r ^ (r >>> (r & 0x1f));
        u = u ^ ((rr | 0xa06804) ^ (rr & 0xfa));
        int acc = 10512388;
        for (int i = 0; i < 2; i++) {
            acc = acc - (Integer.reverse(rr) ^ rr ^ Integer.rotateRight(rr, u & 0x1f));
            rr = rr + ((seed | acc) ^ (acc & 0x4c));
        }
        // Precedence groups this as u ^ (u + rr + rotateLeft(rr, u & 0x1f)) ^ (rotateLeft(acc, 23)
        // - rr).
        return u ^ u + rr + Integer.rotateLeft(rr, u & 0x1f)
                ^ Integer.rotateLeft(acc, 23) - rr;
    }

    /**
     * Unlike combineInts, a also enters acc, m and the final sum separately, so combineAlt(a, b)
     * and combineAlt(b, a) can differ.
     */
    public int combineAlt(int a, int b) {
        int u = b ^ a ^ seed;
        int m = Integer.bitCount(u) ^ 0xa066b3;
        int acc = 10512051 + ((Integer.bitCount(seed) ^ 0xa066b3) + (m + a));
        for (int i = 0; i < 3; i++) {
            // u - u is zero and acc is fixed here, so each round XORs u with acc & ~0xcf, and the
            // three rounds net to a single XOR with that value.
            u ^= u - u + ((acc | acc) ^ (acc & 0xcf));
        }
        u = u - (seed + acc);
        u -= (u ^ acc);
        m -= (u + u - ((acc | a) ^ (acc & 0x37e)));
        // Precedence: (rotateLeft(..., 27) - m) ^ u.
        return Integer.rotateLeft(acc - ((Integer.reverseBytes(acc) ^ m) + (a + u)), 27) - m ^ u;
    }

    /**
     * Rescales up to 32 doubles like scaleDoubles but divides by |mix| + 1. t sums the low 32 IEEE
     * bits of every value so far, so each factor depends on all earlier elements.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa0662a;
        int t = 10511914;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;
            t += v;
            // Precedence: (state ^ (t + seed - (t + mix) * 151)) - (mix - v).
            int w = (state ^ t + seed - (t + mix) * 151) - (mix - v);
            if (w - t <= 9) {
                int u = w ^ (t ^ mix);
                state = u + ((seed + u) * 911 - (mix - t));
            } else {
                state = (mix + mix) * 907;
            }
            // & binds looser than +, so this is (t + t) & 3.
            int m = t + t & 3;
            if (m == 0) {
                state += v * state;
            } else if (m == 1) {
                t -= state << (t & 0x1f);
            } else {
                state += mix * t + Integer.rotateLeft(state, v & 0x1f);
            }
            double factor = ((Integer.rotateLeft(t, 24) - mix ^ state) & 0x7f) + 1.0;
            // The cast before Math.abs keeps the divisor at 1 or more.
            out[i] = values[i] * factor / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles, dividing by |acc| + 1, with the registers carried across
     * elements.
     */
    public double[] mapDoubles(double[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xa06741;
        int mix = 10512193;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;
            int t = state + (mix - seed);
            int u = acc + (acc + t);
            for (int k = 0; k < 3; k++) {
                // Each round sets u to u * (1 - t), so u ends as u times (1 - t) cubed, wrapping.
                u -= u * t;
            }
            int w = mix + (Integer.lowestOneBit(u) ^ mix ^ ((t | t) ^ (t & 0x354)));
            acc = u ^ w * u;
            // A value whose low 32 IEEE bits are zero, such as 1.0 or 0.0, gives v = 0 and so sets
            // mix to 0.
            mix = w * v;
            // Precedence: ((acc << (seed & 0x1f)) + acc * mix) ^ ((w << (w & 0x1f)) - (t + t) *
            // 921).
            state = (acc << (seed & 0x1f)) + acc * mix
                    ^ (w << (w & 0x1f)) - (t + t) * 921;
            double factor = ((Integer.rotateLeft(mix, 21) + acc ^ state) & 0x7f) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds the cells in row-major order into one long, reading up to 16 rows and up to 16 cells
     * of each row, so ragged rows are fine and null rows add nothing. A null or empty matrix
     * returns the long built from the start registers.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xa066a0;
        int mix = 10512032;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // The cell value v is read only in the m == 1 branch, where it sets the shift of
                // mix.
                int v = matrix[i][j];
                acc ^= mix;
                mix = mix + (Integer.highestOneBit(state) ^ mix ^ (mix ^ acc))
                        ^ (state + state) * 455 + (state + acc) * 125;
                // state is not reassigned in this method, so it stays seed and m comes from seed
                // and acc.
                int m = (Integer.reverseBytes(state) ^ acc) & 3;
                if (m == 0) {
                    acc -= seed + state ^ (Integer.reverse(state) ^ mix);
                } else if (m == 1) {
                    mix ^= mix << (v & 0x1f);
                } else {
                    mix -= state * mix;
                }
            }
        }
        // The lower word is mix zero-extended, so a negative mix cannot flip the upper word.
        return ((long) (Integer.rotateLeft(mix, 19) + acc ^ state) << 32) ^ (mix & 0xffffffffL);
    }

    /**
     * Like hashMatrix, but each row is read right to left within its capped width: a 20-element
     * row is read from index 15 down to 0.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xa06775;
        int mix = 10512245;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                // mix - (mix + v) wraps to -v, so v = 5 gives t = -5 and rr = (-5) & 0x1f = 27.
                int t = mix - (mix + v);
                int rr = t & 0x1f;
                Integer.rotateLeft(state, rr);
                for (int k = 0; k < 3; k++) {
                    // acc is fixed here, so the three XORs leave state XORed once with (acc + acc)
                    // * 443.
                    state ^= (acc + acc) * 443;
                }
                int u = state - (acc - state + ((acc | seed) ^ (acc & 0x11e)));
                mix = t - (u >>> rr);
                int w = u + (seed + u) * 547;
                for (int k = 0; k < 3; k++) {
                    int q = acc ^ (acc + w) * 471;
                    // Each round sets acc to q ^ (q - seed).
                    acc = q ^ q - seed;
                }
                state = w - (v * acc - ((seed | w) ^ (w & 0x256)));
            }
        }
        return ((long) (Integer.rotateLeft(mix, 5) ^ state ^ acc) << 32) ^ (mix & 0xffffffffL);
    }

    /**
     * Returns one byte per input byte, for at most 32, with the salt argument XORed into the start
     * state. Bytes are sign-extended when widened, so (byte) -1 enters as v = -1, and each output
     * keeps the low 8 bits of the final int.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int state = seed ^ salt;
        Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        int mix = 10512339;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = ((mix | mix) ^ (mix & 0x2e3)) + state * mix;
            for (int k = 0; k < 3; k++) {
                // Precedence: ((mix + (state ^ mix)) - k) ^ (t >>> (state & 0x1f)).
                mix = mix + (state ^ mix) - k ^ t >>> (state & 0x1f);
            }
            for (int k = 4; k > 0; k--) {
                // t is shifted left by k, from 4 down to 1, and compared with mix as a signed int.
                if (t << (k & 0x1f) > mix) {
                    state ^= state * v;
                } else {
                    state += Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            int acc = (mix + v) * 461 ^ t * seed ^ t;
            mix = (state << (acc & 0x1f)) + (seed + acc);
            out[i] = (byte) (state ^ Integer.rotateLeft(mix, 1) + acc);
        }
        return out;
    }

    /**
     * The values that are sorted are the scrambled outputs, not the inputs. Each of up to 32
     * elements is first mixed through the running registers, and the resulting array is then
     * sorted in place.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xa0675b;
        int mix = 10512219;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = (mix + acc) & 3;
            if (m == 0) {
                // v reaches the registers only here, when m is 0.
                mix -= v ^ mix ^ mix * mix;
            } else if (m == 1) {
                // state -= state + state negates state.
                state -= state + state;
            } else {
                mix += Integer.reverse(acc) ^ mix;
            }
            // state ^ state is zero, so t = state + mix + acc.
            int t = state + (mix + acc ^ (state ^ state));
            acc -= seed * t;
            state = t ^ Integer.bitCount(acc);
            // acc is overwritten each round, so it ends as (state + 2) * 721.
            for (int k = 0; k < 3; k++) {
                acc = (state + k) * 721;
            }
            out[i] = Integer.rotateLeft(mix, 4) - acc ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal candidates as best; with at
                // most 32 elements the quadratic scan stays small.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into lists keyed 0 to 10 in a TreeMap. Keys
     * therefore come out in ascending order, empty buckets are absent, and each list keeps reverse
     * input order. Lists store t = acc ^ v, and acc is never reassigned here, so XORing an entry
     * with reverseBytes(seed) ^ 0xa06790 gives back the input value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int acc = Integer.reverseBytes(seed) ^ 0xa06790;
        int mix = 10512272;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] candidates = new int[4];
            int v = values[n - 1 - i];
            int t = acc ^ v;
            candidates[0] = seed + t;
            candidates[1] = (t | mix) ^ (t & 0x362);
            candidates[2] = (t + mix) * 723;
            candidates[3] = t ^ mix;
            int a = t;
            // a absorbs all four candidates in turn, each round clearing the bits of 0x1f9 from a
            // in its XOR term.
            for (int k = 0; k < 4; k++) {
                a += (candidates[k] | a) ^ (a & 0x1f9);
            }
            int base = mix ^ (mix - v ^ acc - v);
            int z;
            // The signed comparison of the seed-derived value with a picks how z is built.
            if ((Integer.reverse(seed) ^ base) < a) {
                int q = ((acc | acc) ^ (acc & 0x393)) - (a + seed);
                z = q - ((acc << (v & 0x1f)) + (q - base));
            } else {
                z = base * a;
            }
            mix = base ^ acc * seed - (z - base);
            int b = z ^ ((mix | seed) ^ (mix & 0x111)) + ((seed | mix) ^ (mix & 0x48));
            // & 0x7fffffff clears the sign bit, so % 11 gives 0 to 10, never a negative remainder.
            int hash = ((b + (acc * mix - (b + acc) * 493) ^ Integer.rotateLeft(mix, 28) + acc) & 0x7fffffff) % 11;
            // A bucket's list is created the first time its key appears.
            List<Integer> list = map.get(hash);
            if (list == null) {
                list = new ArrayList<>();
                map.put(hash, list);
            }
            list.add(t);
        }
        return map;
    }

    /**
     * Returns 11 bins. Each of the first 64 characters, read from last to first, adds between 1
     * and 4 to one bin, so the bin total lies between n and 4n; "ab" adds 2 to 8 in all. Null or
     * empty input returns all zeros.
     */
    public int[] histogram(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xa06655;
        int mix = 10511957;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = acc - (state - mix);
            // In wrapping arithmetic t + t == t only when t is 0. Then u - u is zero, and t
            // becomes u rotated by state's low five bits.
            if (t + t == t) {
                int u = t - ((mix & 0x29e) ^ (mix | state));
                t = Integer.rotateLeft(u, state & 0x1f) - (u - u);
            } else {
                state ^= ((mix | c) ^ (mix & 0x2d)) - mix * state;
            }
            int sq = t * t;
            state ^= (state ^ t) - (sq >>> (t & 0x1f));
            mix = sq ^ (state << (sq & 0x1f) ^ state * t);
            // k is the char's low five bits; for example, 'a' (0x61) gives 1.
            int k = c & 0x1f;
            acc = t + (state >> k);
            // This parses as (acc >>> k) & 3, so m is between 0 and 3.
            int m = acc >>> k & 3;
            if (m == 0) {
                state ^= c * acc ^ seed + state;
            } else if (m == 1) {
                acc -= (mix | acc) ^ (mix & 0x2bf) ^ ((state | state) ^ (state & 0x32b));
            } else if (m == 2) {
                mix = state - seed + (mix + state) * 949;
            } else if (m == 3) {
                mix -= state - seed ^ mix >>> (seed & 0x1f);
            } else {
                acc ^= state ^ mix;
            }
            // Clearing the sign bit keeps the bin index between 0 and 10.
            int bin = ((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x7fffffff) % 11;
            // acc & 3 plus 1 adds 1 to 4 per character.
            buckets[bin] += ((acc & 3) + 1);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in order, with the same cut rule as splitChunks. Each char
     * code enters x before the cut test, so content affects where pieces end. The pieces
     * concatenate back to that prefix, and none is empty.
     */
    public List<String> splitTokens(String input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xa06678;
        int mix = 10511992;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int r = Integer.rotateLeft(mix, seed & 0x1f);
            y = Integer.rotateRight(mix, y & 0x1f) ^ r;
            mix += x * x;
            Integer.lowestOneBit(x);
            for (int k = 0; k < 4; k++) {
                // Four rounds each XOR y with (mix ^ y) - (mix - y).
                y ^= (mix ^ y) - (mix - y);
            }
            int t = x + ((x >>> (mix & 0x1f)) - Integer.rotateRight(x, y & 0x1f));
            x = t - ((t + c) * 419 - (t + y));
            sb.append(c);
            if (((Integer.rotateLeft(mix, 14) ^ x ^ y) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the non-empty remainder as the last piece.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Passes v through mixSeed on a new IntMixer2 created on every call, then mixes that result s
     * with seed.
     */
    public int mixWithHelper(int v) {
        int s = new IntMixer2().mixSeed(v);
        int x = seed ^ s;
        int y = Integer.reverseBytes(x) ^ 0xa0677c;
        int z = y ^ ((x + seed) * 45 + (10512252 + seed) * 591);
        // Precedence: rotateLeft((s * z) ^ (x >>> (x & 0x1f)) ^ (z * z), 5) ^ x ^ z.
        return Integer.rotateLeft(s * z ^ (x >>> (x & 0x1f)) ^ z * z, 5) ^ x ^ z;
    }

    /**
     * Returns one scrambled int per element, for at most 32. state, acc and mix carry over, so
     * each output depends on all earlier elements.
     */
    public int[] mixIntsWithState(int[] input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xa0677b;
        int mix = 10512251;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The low two bits of mix squared select the update.
            int m = (mix * mix) & 3;
            if (m == 0) {
                acc -= state;
            } else if (m == 1) {
                acc ^= seed * state;
            } else if (m == 2) {
                acc -= Integer.rotateLeft(mix, mix & 0x1f) ^ (seed ^ acc);
            } else if (m == 3) {
                state ^= mix ^ acc ^ acc + v;
            } else {
                state = (mix + seed) * 57;
            }
            // state | state is state, so the middle term is state with the bits of 0x2b0 cleared.
            int t = state - (((state | state) ^ (state & 0x2b0)) + Integer.rotateLeft(state, seed & 0x1f));
            int u = seed * t + (Integer.reverse(v) ^ acc);
            int sh = v & 0x1f;
            // acc is shifted arithmetically by v's low five bits and then compared, signed, with
            // v.
            if (acc >> sh < v) {
                // t - (seed + t) wraps to -seed, so on this path state becomes -seed whatever t
                // is.
                state = t - (seed + t);
            } else {
                state = t ^ Integer.rotateRight(u, sh);
            }
            int w = state << (state & 0x1f) ^ state * state;
            // Precedence: w - (rotateLeft(state, w & 0x1f) ^ (acc + w)).
            mix = w - (Integer.rotateLeft(state, w & 0x1f)
                    ^ acc + w);
            out[i] = Integer.rotateLeft(mix, 10) + acc ^ state;
        }
        return out;
    }

    /**
     * Scrambles one int through registers x, y, z, p and w and a four-way switch.
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int y = (Integer.bitCount(x) ^ 0xa065db) - seed;
        int z = 10511835;
        int p = x * v;
        int w = y + (Integer.rotateRight(10511835, y & 0x1f) + Integer.rotateRight(10511835, seed & 0x1f));
        // mode uses only a constant and seed, so for a given seed every call takes the same case.
        int mode = (10511835 + seed) * 827 & 3;
        switch (mode) {
            case 0:
                w ^= (w | p) ^ (w & 0x67);
                break;
            case 1:
                p += (w + w) * 403 + (p - p);
                break;
            case 2:
                z = 10511835 + (w * seed + (p - seed));
                break;
            default:
                w = 10511835 - v;
                break;
        }
        // q = z * v - (w - p), wrapping.
        int q = z * v - (w - p);
        int r = (q | z) ^ (q & 0xcc) ^ (z + seed) * 43;
        for (int i = 0; i < 4; i++) {
            // Each round sets q to q - (reverseBytes(v) ^ q).
            q -= Integer.reverseBytes(v) ^ q;
            r ^= (seed + w) * 573;
        }
        // Precedence: (rotateLeft(r, 6) - w) ^ q.
        return Integer.rotateLeft(r, 6) - w ^ q;
    }

    /**
     * Returns min(64, max(0, length)) longs; length is also XORed into x. Each entry comes from
     * the registers left by the previous one.
     */
    public List<Long> hashRange(int length) {
        int x = seed ^ length;
        int y = Integer.reverse(x) ^ 0xa06693;
        int z = 10512019;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                // Precedence: x -= ((x + y) * 377) ^ (y * i), so the index i mixes in the
                // position.
                x -= (x + y) * 377 ^ y * i;
                // y ^ y is zero, so this XORs z with -(y << (y & 0x1f)).
                z ^= (y ^ y) - (y << (y & 0x1f));
            }
            int t0 = y + x;
            int t1 = Integer.reverse(x) ^ x;
            int t2 = Integer.rotateLeft(x, y & 0x1f);
            int[] arr = new int[]{t0, t1, t2};
            for (int k = 0; k < arr.length; k++) {
                // The loop adds (t0 + t1 + t2) * z to y, wrapping.
                y += arr[k] * z;
            }
            z += Integer.rotateLeft(y, x & 0x1f) ^ Integer.rotateRight(x, z & 0x1f);
            y -= x + x ^ x >>> (seed & 0x1f);
            x -= Integer.reverse(seed) ^ z ^ x * y;
            long out0 = ((long) (Integer.rotateLeft(z, 21) - y ^ x) << 32) ^ (z & 0xffffffffL);
            out.add(out0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long through three int registers.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xa066de;
        int mix = 10512094;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            // Folds the halves as Long.hashCode does, high XOR low; for example, 1L << 32 gives vi
            // = 1.
            int vi = (int) (v ^ (v >>> 32));
            acc += vi + mix;
            int h = state - ((acc | state) ^ (acc & 0xcd));
            for (int k = 0; k < 1; k++) {
                mix ^= seed + mix;
                h = Integer.bitCount(mix) ^ mix;
            }
            state = (h ^ acc) + (mix - seed);
        }
        // The upper word mixes rotated mix with state and acc; the lower word is mix
        // zero-extended.
        return ((long) (Integer.rotateLeft(mix, 26) ^ state ^ acc) << 32) ^ (mix & 0xffffffffL);
    }

    /**
     * Mixes the first 64 characters in order, with seedValue XORed into x at the start.
     */
    public int hashStringSeeded(String input, int seedValue) {
        int x = seedValue ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xa064df;
        int z = 10511583;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // z -= z * c makes z equal to z * (1 - c); 'a' (97) multiplies z by -96.
            z -= z * c;
            int sh = c & 0x1f;
            y -= Integer.rotateRight(z, sh);
            int h = x + (y ^ z);
            for (int k = 0; k < 1; k++) {
                // h is shifted right, unsigned, by z's low five bits, then compared with y as a
                // signed int.
                if ((h >>> (z & 0x1f)) > y) {
                    y -= h ^ c ^ (z + z) * 815;
                } else {
                    y = h << (h & 0x1f);
                }
            }
            if (Integer.rotateRight(h, h & 0x1f) == y) {
                // h ^ h is zero, so q = y + (c + z) * 83.
                int q = y + ((h ^ h) + (c + z) * 83);
                // Precedence: q ^ ((q << sh) - rotateRight(q, sh)).
                y = q ^ (q << sh) - Integer.rotateRight(q, sh);
            } else {
                h += h + y;
            }
            // Precedence: h ^ ((seed ^ z) + (y - z)) ^ rotateLeft(z, y & 0x1f).
            x = h ^ (seed ^ z) + (y - z) ^ Integer.rotateLeft(z, y & 0x1f);
        }
        int r = Integer.rotateLeft(z, 16);
        return r + y ^ x;
    }

    /**
     * Counts up to 32 tokens, as countTokens does, under keys of the trimmed token plus a hex
     * suffix from 0 to 1f. Registers carry over, so equal tokens can land under different keys.
     */
    public Map<String, Integer> countWithHash(String[] tokens) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0xa06488;
        int z = 10511496;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = s == null ? 0 : s.hashCode();
            // z -= z - x sets z to x, and x -= y + x sets x to -y. y is fixed in this loop, so
            // after the three rounds both z and x equal -y.
            for (int k = 0; k < 3; k++) {
                z -= z - x;
                x -= y + x;
            }
            int t = z + (x + x) * 255;
            int u = x ^ (y * h ^ Integer.rotateLeft(x, seed & 0x1f));
            x = u + (t + seed) * 789;
            // Precedence: t - ((x | h) ^ (x & 0x1e5) ^ (t >>> (t & 0x1f))).
            z = t - ((x | h) ^ (x & 0x1e5) ^ t >>> (t & 0x1f));
            // mode comes from the low two bits of z - y and ranges from 0 to 3.
            int mode = (z - y) & 3;
            switch (mode) {
                case 0:
                    z -= y * z + (Integer.highestOneBit(y) ^ y);
                    break;
                case 1:
                    z = x * y;
                    z -= Integer.reverse(x) ^ x;
                    break;
                case 2:
                    y ^= z - seed;
                    break;
                default:
                    y ^= Integer.reverseBytes(h) ^ z ^ Integer.rotateRight(x, seed & 0x1f);
                    break;
            }
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(z, 15) - y ^ x) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * out[i] is a wrapping running sum of the per-element 64-bit words, so out[i] - out[i - 1]
     * gives element i's word. Null or empty input gives an empty array.
     */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xa0664a;
        int mix = 10511946;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc2 = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = state + (mix >> (acc & 0x1f));
            // acc's update ignores v and depends only on seed and its previous value.
            acc = (Integer.reverseBytes(seed) ^ acc) - (acc ^ Integer.highestOneBit(seed));
            // Precedence: t ^ ((acc - seed) - rotateRight(mix, t & 0x1f)).
            int u = t ^ acc - seed - Integer.rotateRight(mix, t & 0x1f);
            // v sets the left-shift distance of u through its low five bits.
            state = u - (seed * u - (u << (v & 0x1f)));
            for (int k = 0; k < 1; k++) {
                mix = ((mix & 0x326) ^ (mix | v) ^ state + seed) + (Integer.bitCount(seed) ^ acc);
            }
            // The lower word is mix zero-extended; the upper word mixes rotated mix with acc and
            // state.
            acc2 += ((long) (Integer.rotateLeft(mix, 5) - acc ^ state) << 32) ^ (mix & 0xffffffffL);
            out[i] = acc2;
        }
        return out;
    }
}
