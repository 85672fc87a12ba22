/*
 * Computes deterministic hashes, byte and character streams, bucket maps, string splits, sorted
 * arrays and scaled doubles from simple inputs, keyed by the public seed field. Each method starts
 * a few int registers from seed, and sometimes from a salt or extra argument. It steps them once
 * per input element with rotations, shifts, multiplies and XORs, then folds them into its result.
 * No method in the class assigns a field, so methods share no state beyond reading seed, and calls
 * can run in any order. delegateMix also depends on what a new HashMixer9 returns, so its results
 * rest on that class as well as on seed.
 */
package app.hash;

import app.hash36.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines. Inputs are capped at 32 array elements,
 * 64 characters or 16x16 matrix cells.
 */
public final class HashMixer {
    public final long baseKey = 709268619L;
    /**
     * Every method reads this value as its starting key, and no method here writes it. Changing it
     * changes every later result, while two instances with the same seed give the same outputs for
     * the same inputs, delegateMix aside.
     */
    public int seed = 0x34CF8;

    /**
     * Walks up to 32 values in order and files each one under a bucket key from 0 to 14, derived
     * from the evolving state, acc and key registers. A LinkedHashMap keeps bucket keys in the
     * order they are first hit. Null or empty input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 709268720;
        int key = reversed ^ 0x2a4694f0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The test compares as signed ints, so the sign of state takes part in choosing
            // whether acc or state changes. Java precedence reads it as ((key | 1) ^ (key &
            // 0x10c)) > state.
            if (((key | 1) ^ key & 0x10c) > state) {
                acc ^= key - v;
            } else {
                state = state * acc ^ key * state;
            }
            int t = state - seed * acc;
            Integer.rotateLeft(acc, v & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc = Integer.rotateRight(t, seed & 0x1f);
            }
            state = Integer.rotateLeft(key, acc & 0x1f) + (key + v);
            key = acc - state;
            // Masking with Integer.MAX_VALUE clears the sign bit, so h is non-negative and h % 15
            // lands in 0..14. For example, h = 47 gives bucket 2. A negative h would otherwise
            // give negative bucket keys.
            int h = (Integer.rotateLeft(acc, 21) ^ state ^ key) & Integer.MAX_VALUE;
            int bucket = h % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Each list stores the element XORed with the key updated in this step, not the raw
            // input value. Lists keep input order within a bucket.
            list.add(v ^ key);
        }
        return out;
    }

    /**
     * Folds up to 64 leading characters into acc and state, starting from salt XOR seed, and
     * returns rotateLeft(acc, 18) ^ mixed ^ state. A null input is hashed as if it were empty, so
     * it yields a value that depends only on salt and seed.
     */
    public int hashString(String input, int salt) {
        int mixed = salt ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 709269195;
        int state = swapped ^ 0x2a4696cb;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int k = 1;
            // k starts at 1 and drops by one each pass, so the body runs once per character.
            while (k > 0) {
                if ((Integer.lowestOneBit(k - 1) ^ state) != state) {
                    int sum = state + c;
                    state ^= sum + sum * 103;
                } else {
                    state -= acc + mixed - (acc + state) * 811;
                }
                k--;
            }
            int mix = acc ^ state - mixed - (seed + mixed) * 813;
            int t;
            // This is a signed comparison. Any negative mix ^ c, or one below 29, takes the
            // multiply path, and larger values take the shift and byte-reverse path.
            if ((mix ^ c) < 29) {
                int w = state ^ mix * c - (Integer.lowestOneBit(mixed) ^ state);
                t = w + (mixed + w) * 29;
            } else {
                // >> with count mix & 0x1f is an arithmetic shift of 0 to 31 bits, so it copies
                // the sign bit in when mix is negative.
                t = state - ((mix >> (mix & 0x1f)) - (Integer.reverseBytes(mix) ^ mixed));
            }
            // mixed >>> (mix & 0x1f) is a logical shift, so zeros come in from the left even when
            // mixed is negative, unlike the >> above.
            int u = t + (mixed + c + (mixed >>> (mix & 0x1f)));
            acc = mix + mix - (mix ^ Integer.bitCount(seed));
            state = u - (c ^ acc ^ mixed + u);
        }
        return Integer.rotateLeft(acc, 18) ^ mixed ^ state;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, reading the
     * input from its last kept character to its first. The output is as long as the kept input,
     * and null or empty input gives an empty string.
     */
    public String scramble(String input) {
        int key = seed;
        int mask = Integer.reverseBytes(key) ^ 0x2a4696a4;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks from the last kept character down to index 0. With a
            // 70-character input, n is 64, so characters 63 down to 0 are used and the last six
            // are never read.
            char c = input.charAt(n - 1 - i);
            if (mask + 709269156 != c) {
                key -= (Integer.lowestOneBit(key) ^ 0x2a4696a4) + Integer.rotateRight(709269156, key & 0x1f);
            }
            mask = c + key ^ ((0x2a4696a4 | seed) ^ 0x200);
            key ^= seed * mask + 709268640;
            // & 0x3f keeps 0..63, and adding 32 maps that to codes 32..95, from the space
            // character to the underscore. A masked value of 33 yields 'A' (65).
            sb.append((char) (((Integer.rotateLeft(709269156, 23) ^ key ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int to another using XOR with seed, two rounds of conditional updates to r, and a
     * final multiply and rotate fold. All int arithmetic wraps silently on overflow.
     */
    public int mixInt(int value) {
        int p = seed ^ value;
        int t = Integer.bitCount(p) ^ 0x2a469718;
        int r = (0x2a469718 ^ Integer.highestOneBit(t)) - (seed + p) ^ t + t;
        // t, p and seed do not change inside this loop, so both passes take the same branch and
        // only r evolves.
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(t, seed & 0x1f) >= p) {
                r ^= r * r;
            } else {
                r += r - r - (r << (t & 0x1f));
            }
        }
        int d = t - value;
        int mix = r + (t * p + d);
        // Because * binds before - and ^ binds loosest, this reads as ((d - (p + mix) * 803) ^
        // rotateLeft(...)) ^ t. Inside the rotate argument, t & 0x101 is taken before it is XORed
        // with seed | t.
        return d - (p + mix) * 803 ^ Integer.rotateLeft(mix - ((seed | t) ^ t & 0x101), 15) ^ t;
    }

    /**
     * Derives sx, sy and w from a, b and seed, builds two positive longs from |a| and |b| plus
     * those values' low bytes, takes their greatest common divisor and XORs it with a fold of sx,
     * sy and w. Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead
     * of staying negative.
     */
    public long gcdHash(int a, int b) {
        int p = a ^ b ^ seed;
        Integer.reverse(p);
        int rot = a & 0x1f;
        int w = Integer.rotateLeft(709269534, rot);
        int sx = p ^ (w >>> rot) + Integer.rotateLeft(w, seed & 0x1f);
        int t = 709269534 - (w * 709269534 ^ (w + sx) * 407);
        int mix = t ^ t << (t & 0x1f);
        // sel is in 0..3. Values 2 and 3 take the shift sx << rot, 1 takes the multiply path, and
        // 0 adjusts w instead of sx.
        int sel = ((mix | w) ^ mix & 0x45) & 3;
        if (sel != 0) {
            sx += sel != 1 ? sx << rot : (mix + sx) * 879 + (mix >> (seed & 0x1f));
        } else {
            w -= w >> rot ^ mix - mix;
        }
        int sy = mix * sx ^ mix;
        // Adding (x & 0xFF) + 1 makes each operand at least 1, so the gcd below is at least 1 and
        // h1 never ends at zero.
        long h1 = Math.abs((long) a) + (sx & 0xFF) + 1L;
        // Worked case: a = 12 and sx & 0xFF = 3 give h1 = 16, and b = 20 and sy & 0xFF = 3 give h2
        // = 24. Euclid's steps then go (24, 16), (16, 8), (8, 0), so h1 ends at 8.
        long h2 = Math.abs((long) b) + (sy & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (h2 != 0) {
            long tt = h1 % h2;
            h1 = h2;
            h2 = tt;
        }
        // The int expression sx ^ (rotateLeft(sy, 19) - w) is sign-extended when XORed with the
        // long gcd. A negative value therefore sets all upper 32 bits of the result.
        return h1 ^ (sx ^ Integer.rotateLeft(sy, 19) - w);
    }

    /**
     * A fixed number of operations with no loop, mixing x with seed through bit reversal, a
     * multiply and a rotate by 11.
     */
    public int avalanche(int x) {
        int k = seed ^ x;
        int y = Integer.reverse(k) ^ 0x2a46965f;
        int z = 709269087 * y + (y + k) * 221;
        int mixed = ((k | x) ^ k & 0x1f ^ 0x21b4ecf5) + (Integer.highestOneBit(x) ^ z);
        int low = Integer.lowestOneBit(x) ^ z ^ k - k ^ k;
        // Precedence groups this as low ^ (rotateLeft(mixed, 11) - (low * low ^ (low ^ low))),
        // because - binds tighter than ^.
        return low ^ Integer.rotateLeft(mixed, 11) - (low * low ^ (low ^ low));
    }

    /**
     * Returns a new array of up to 32 doubles. Each one is the input times a factor from 1 to 128,
     * divided by |mask| + 1, where mask evolves with each element's bits. The input array is not
     * written. NaN stays NaN, infinities keep their sign, and zeros stay zero with their sign.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int r = 709268952;
        int mask = reversed ^ 0x2a4695d8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern. For 1.0 those
            // bits are all zero, so v is 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            int t = mask - (mask * state ^ state + state);
            int u = Integer.reverse(r) ^ t ^ Integer.rotateLeft(t, seed & 0x1f);
            int shift = t & 0x1f;
            mask = t ^ (Integer.rotateRight(u, shift) ^ state << shift);
            for (int j = 0; j < 4; j++) {
                mask -= (mask + u) * 763;
            }
            int w = u + (Integer.highestOneBit(seed) ^ u);
            r = w + ((v ^ mask) + Integer.rotateLeft(mask, w & 0x1f));
            // The factor is 1..128, and the divisor is at least 1. Computing abs in double gives
            // 2147483648 for Integer.MIN_VALUE instead of overflowing. Example: a factor of 4 and
            // mask -3 turn 2.0 into 2.0 * 4 / 4 = 2.0.
            out[i] = input[i] * (((Integer.rotateLeft(r, 10) ^ state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into the k, c and state registers. The result packs a
     * fold of k, c and state into the high 32 bits and k into the low 32 bits.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int k = 709268907;
        int c = bits ^ 0x2a4695ab;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XORing the high word into the low one keeps bits from both halves.
            // 0x0000000100000001 folds to 0, because its two words are equal.
            int lo = (int) (v ^ (v >>> 32));
            int t = c + (state * k ^ (state + k) * 713);
            int u = state - (Integer.bitCount(seed) ^ k);
            int rounds = 1;
            // rounds starts at 1, so this body runs once per element.
            while (rounds > 0) {
                u ^= Integer.rotateLeft(k, lo & 0x1f);
                k += ((t | t) ^ t & 0x289) - (u ^ k);
                rounds--;
            }
            c = t ^ (t + seed) * 797;
            state = u + (lo * k ^ c << (seed & 0x1f));
        }
        // (rotateLeft(k, 28) - c) ^ state is computed as an int, widened and shifted into the
        // upper half. k & 0xffffffffL zero-extends k, so its sign does not spill into the upper 32
        // bits.
        return (long) (Integer.rotateLeft(k, 28) - c ^ state) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in input order. Each character joins
     * the current piece, and the piece closes after any character whose hashed bit 0 is clear.
     * Concatenating the pieces gives back the kept prefix, no piece is empty, and null or empty
     * input yields a zero-length array.
     */
    public String[] splitOnHash(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 709268772;
        int mask = swapped ^ 0x2a469524;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // There are two passes, k = 2 and then k = 1. The signed comparison against k decides
            // in each pass whether state or acc changes.
            for (int k = 2; k > 0; k--) {
                if ((Integer.reverseBytes(seed) ^ mask) >= k) {
                    state = (state & 0x258 ^ (state | mask)) + (acc ^ acc);
                } else {
                    acc ^= state - state - (acc + k) * 507;
                }
            }
            int t = (mask + state) * 577 ^ ((seed | state) ^ state & 0x1ed);
            int u = state + acc;
            mask = t ^ u * 231;
            int w = acc - (u ^ acc - mask);
            for (int k = 0; k < 3; k++) {
                // The shift count is the character's low five bits, so 'A' (65) shifts w left by
                // 1.
                state ^= (w << (c & 0x1f)) + (Integer.bitCount(seed) ^ mask);
                w += Integer.reverseBytes(state) ^ mask ^ w - seed;
            }
            acc = w ^ w * state + (w >>> (state & 0x1f));
            sb.append(c);
            // This parses as ((rotateLeft(acc, 4) + mask) ^ state) & 1. A zero ends the piece
            // after the current character.
            if (((Integer.rotateLeft(acc, 4) + mask ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece that no split closed. Without this step the last characters
        // would be dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 strings, keyed by trimmed text plus a hex tag from 0 to 1f taken from the
     * running hash state. Equal strings at different positions can get different tags, so counts
     * merge only when text and tag both match. Keys keep first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int acc = 0x2a469562 ^ Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // String.hashCode is fixed by the Java specification, so results repeat across runs. A
            // null element hashes as 0.
            int h = s == null ? 0 : s.hashCode();
            int prod = state * seed;
            int t = prod + (((prod | h) ^ prod & 0xd3) - (seed + prod) * 975);
            int u = t - (Integer.lowestOneBit(acc) ^ t ^ state - seed);
            if ((u ^ h) != 31) {
                u = u + (((state | acc) ^ state & 0x3cb) + (acc ^ acc)) - Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                state = acc - h - (u + u);
            }
            acc += Integer.rotateLeft(state, h & 0x1f) ^ acc << (state & 0x1f);
            // Only the key text is trimmed. h above came from the untrimmed string, so " a" and
            // "a" feed different values into the state but share the same text part.
            String key = arr[i] == null ? "" : arr[i].trim();
            // The tag is 0..31, written by toHexString without padding: 5 becomes "5" and 26
            // becomes "1a". "ab" with tag 26 therefore becomes the key "ab1a", and a null element
            // with tag 5 becomes "5".
            key = key + Integer.toHexString((Integer.rotateLeft(u, 5) + acc ^ state) & 0x1f);
            Integer cnt = out.get(key);
            // A key seen for the first time gets a count of 1, and a repeat adds one to the stored
            // count.
            out.put(key, cnt == null ? 1 : cnt + 1);
        }
        return out;
    }

    /**
     * Combines a and b through p = a ^ b ^ seed and a rotation by a's low five bits. Swapping a
     * and b keeps p the same but changes rot, so the result is not symmetric in its arguments.
     */
    public int mixPair(int a, int b) {
        int p = b ^ a ^ seed;
        int bits = Integer.bitCount(p) ^ 0x2a4694fa;
        int rot = a & 0x1f;
        int w = 709268730 - Integer.rotateRight(709268730, rot);
        int t;
        // (p ^ w) == p holds exactly when w is 0, which includes every a whose low five bits are
        // 0. For a = 32, rot is 0, w is 0 and this branch runs.
        if ((p ^ w) == p) {
            w ^= p + seed;
            t = bits + (Integer.rotateLeft(w, seed & 0x1f) + (w >>> (w & 0x1f)));
        } else {
            t = (Integer.bitCount(bits) ^ bits) + Integer.rotateRight(bits, rot);
        }
        int u = (w >>> (seed & 0x1f)) - (Integer.reverse(p) ^ t) ^ w;
        // rounds starts at 1, so the loop body runs once. The signed comparison between p and its
        // rotation picks which register changes.
        int rounds = 1;
        while (rounds > 0) {
            if (Integer.rotateRight(p, seed & 0x1f) <= p) {
                u ^= u >> (u & 0x1f);
            } else {
                t -= t - u + (u ^ p);
            }
            rounds--;
        }
        // Groups as (rotateLeft(u ^ (t * p), 7) - t) ^ p, since * binds before ^ and - binds
        // before the outer ^.
        return Integer.rotateLeft(u ^ t * p, 7) - t ^ p;
    }

    /**
     * The low two bits of mask ^ a pick one of three updates. Values 0 and 1 have their own
     * branches, and 2 and 3 share the last one.
     */
    public int mixPairAlt(int a, int b) {
        int p = b ^ a ^ seed;
        int mask = Integer.reverse(p) ^ 0x2a469679;
        int bits = (mask ^ a) & 3;
        if (bits == 0) {
            mask -= (seed ^ p) + (p >> (p & 0x1f));
        } else if (bits == 1) {
            // 709269113 << (mask & 0x1f) shifts by 0..31 and loses the high bits, wrapping as int
            // arithmetic does.
            p -= (709269113 << (mask & 0x1f)) + (mask - 709269113);
        } else {
            p ^= mask * 709269113 + (709269113 + mask) * 993;
        }
        int t = mask ^ 709269113 - p;
        int u = t ^ (709269113 >>> (seed & 0x1f)) + t * a;
        // The sum inside the rotate is formed first, then rotated by 25 bits and XORed with p and
        // u.
        return Integer.rotateLeft(709269113 + (Integer.reverse(a) ^ 0x2a469679 ^ (u + u) * 243), 25) ^ p ^ u;
    }

    /**
     * Emits one character in the range 32..95 for each of the first 64 input characters, reading
     * them from last to first. The result is as long as the kept input, and null gives an empty
     * string.
     */
    public String reverseScramble(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 709269283;
        int mask = reversed ^ 0x2a469723;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = mask - (mask - mask);
            state ^= (k + state) * 335 - Integer.rotateLeft(t, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                k ^= Integer.rotateRight(state, t & 0x1f);
            }
            mask = t ^ Integer.bitCount(k);
            // sel is in 0..3. Value 0 lowers mask, value 1 adjusts state, and values 2 and 3 leave
            // both unchanged.
            int sel = ((mask | k) ^ mask & 0x3e3) & 3;
            if (sel == 0) {
                mask -= ((seed | k) ^ k & 0x1a6) + k * state;
            } else if (sel == 1) {
                state += k ^ Integer.lowestOneBit(mask) ^ state - mask;
            }
            // The character enters the registers only through its bit count. 'a' (97) and 'b' (98)
            // both have three set bits, so they give identical output at the same position.
            k = Integer.bitCount(c) ^ state;
            sb.append((char) (((Integer.rotateLeft(k, 10) - mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Keys up to 32 strings the same way countOccurrences does, as trimmed text plus a hex tag
     * 0..1f. Here the tag comes from the p, r and state registers, and counts go into a
     * first-seen-order map.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int p = 709269481;
        int r = swapped ^ 0x2a4697e9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int mix = (p ^ state) + (seed + r) * 795;
            // sel is in 0..3. Value 0 changes mix, value 1 changes neither mix nor state, and
            // values 2 and 3 change state.
            int sel = (Integer.highestOneBit(r) ^ state) & 3;
            if (sel == 0) {
                mix -= (r | state) ^ state & 0x113 ^ state + h;
            } else if (sel != 1) {
                int t = Integer.bitCount(seed) ^ r;
                state += r ^ Integer.highestOneBit(state) ^ t;
            }
            Integer.rotateRight(mix, h & 0x1f);
            p = mix - ((mix | h) ^ mix & 0x1e9 ^ (mix ^ state));
            r = p - state;
            state ^= r << (r & 0x1f) ^ (p + state) * 133;
            String key = arr[i] == null ? "" : arr[i].trim();
            // The tag is ((rotateLeft(p, 11) - r) ^ state) & 0x1f, written as one or two lowercase
            // hex digits.
            key = key + Integer.toHexString((Integer.rotateLeft(p, 11) - r ^ state) & 0x1f);
            Integer cnt = out.get(key);
            out.put(key, cnt == null ? 1 : cnt + 1);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, for up to 32 bytes. k enters only through the starting
     * values of a and q, which are built from k ^ seed. A null or empty array gives an empty
     * result.
     */
    public byte[] transformBytes(byte[] arr, int k) {
        int a = k ^ seed;
        int swapped = Integer.reverseBytes(a);
        int r = 709269054;
        int q = swapped ^ 0x2a46963e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int t = a + Integer.rotateLeft(a, r & 0x1f) - (Integer.lowestOneBit(seed) ^ q);
            // With wrapping int arithmetic this asks whether t differs from 2q modulo 2^32.
            if (t - q != q) {
                r = r + ((r | b) ^ r & 0x384) ^ (q << (t & 0x1f)) + q * q;
            } else {
                q = q + r ^ r + b;
            }
            r -= Integer.reverse(seed) ^ q;
            a = t ^ q * r - (r - t);
            // sel combines the byte with r. Values 0 and 1 rebuild a by a shift, and values 2 and
            // 3 fold r + a into q.
            int sel = ((r | b) ^ r & 0x217) & 3;
            if (sel == 0) {
                a = a >>> (r & 0x1f) ^ seed * q;
            } else if (sel == 1) {
                // b is a signed byte, but b & 0x1f still gives 0..31, so (byte) -1 shifts by 31.
                a = a >> (b & 0x1f) ^ a + a;
            } else {
                q ^= (r + a) * 951;
            }
            // The byte cast keeps only the low 8 bits of (rotateLeft(r, 12) - q) ^ a.
            out[i] = (byte) (Integer.rotateLeft(r, 12) - q ^ a);
        }
        return out;
    }

    /**
     * Follows transformBytes: each of up to 32 input bytes gives one output byte, the low 8 bits
     * of a register fold. The starting registers come from k ^ seed.
     */
    public byte[] transformBytesAlt(byte[] arr, int k) {
        int a = k ^ seed;
        int reversed = Integer.reverse(a);
        int r = 709268916;
        int q = reversed ^ 0x2a4695b4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int sel = (a + a) * 97 & 3;
            if (sel == 0) {
                a -= q - b ^ (r + r) * 797;
            } else if (sel == 1) {
                q -= r - r ^ r + q;
            } else {
                q += r - q ^ (a ^ a);
            }
            int t = r + ((q ^ b) - (a - r));
            r = t - (Integer.lowestOneBit(a) ^ t);
            for (int j = 0; j < 4; j++) {
            }
            int u = q - b - b * q;
            a = u - u;
            // Precedence gives (rotateLeft(r, 23) + q) ^ a, and the byte cast keeps its low 8
            // bits.
            out[i] = (byte) (Integer.rotateLeft(r, 23) + q ^ a);
        }
        return out;
    }

    /**
     * Applies the gcd-and-fold pattern of gcdHash, with p and t supplying the byte offsets: the
     * operands are |a| + (p & 0xFF) + 1 and |b| + (t & 0xFF) + 1.
     */
    public long gcdLong(int a, int b) {
        int p = a ^ b ^ seed;
        int t = ((Integer.reverseBytes(p) ^ 0x2a469684) * p ^ 709269124 * a) * 709269124 ^ 0x2a469684;
        Integer.bitCount(p);
        int q = p & 0x1f;
        int r = t - a + Integer.rotateRight(t, q);
        Integer.rotateLeft(p, q);
        for (int i = 0; i < 2; i++) {
            r ^= t ^ t;
        }
        // Example: a = -5 with p & 0xFF = 0 gives h1 = 6. The operands are positive, so the modulo
        // loop ends with a gcd of at least 1.
        long h1 = Math.abs((long) a) + (p & 0xFF) + 1L;
        long h2 = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (h2 != 0) {
            long tt = h1 % h2;
            h1 = h2;
            h2 = tt;
        }
        // The int expression p ^ (rotateLeft(t, 30) + r) is sign-extended before it is XORed with
        // the long gcd.
        return h1 ^ (p ^ Integer.rotateLeft(t, 30) + r);
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + original key + a hex hash, and each value goes through String.valueOf. A null map
     * gives an empty map, and a null prefix counts as empty. If two rewritten keys are equal, the
     * later entry replaces the earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k = 709269366;
        int r = swapped ^ 0x2a469776;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // The four passes each make a signed comparison against state that decides whether k
            // or r changes.
            for (int i = 4; i > 0; i--) {
                if (((seed | k) ^ k & 0x1c2) >= state) {
                    k -= r << (r & 0x1f);
                } else {
                    r ^= r - state;
                }
            }
            int t = r + k * h;
            k = state + h;
            r = t ^ (k >> (k & 0x1f)) + (Integer.bitCount(h) ^ k);
            state += h * state - ((state | r) ^ state & 0x2c9);
            // The hash is (rotateLeft(k, 30) + r) ^ state, and it is not masked. toHexString
            // prints it as unsigned in 1 to 8 digits, so -1 becomes "ffffffff".
            String newKey = (prefix + key) + Integer.toHexString(Integer.rotateLeft(k, 30) + r ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces as splitOnHash does, but walks from the last
     * character to the first. Each piece therefore holds characters in reverse order. If the split
     * falls after the second character, "abc" gives ["cb", "a"].
     */
    public String[] chunkReversed(String input) {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x2a46986b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int s = 709269611 - r + (state + 709269611);
            // The shift binds before &, so sel is two bits of s taken at a seed-dependent offset.
            int sel = s >> (seed & 0x1f) & 3;
            int w;
            if (sel == 0) {
                w = s + (709269611 - c ^ state * 709269611);
            } else {
                // For sel 2 and 3, w is s XORed with a logical shift of s. For sel 1, it is s
                // XORed with (s + 709269611) * 49.
                w = s ^ (sel != 1 ? s >>> (state & 0x1f) : (s + 709269611) * 49);
            }
            for (int j = 0; j < 4; j++) {
                w -= (Integer.bitCount(709269611) ^ 0x2a46986b) + (Integer.bitCount(w) ^ state);
            }
            r = w + ((state >> 11) - seed * state) - 1418539222;
            sb.append(c);
            // This tests bit 2 (value 4) of the fold. A clear bit closes the current piece.
            if (((Integer.rotateLeft(709269611, 18) + r ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales up to 32 doubles by factors from 1 to 128 divided by |q| + 1. The low 32 bits of each
     * input's bit pattern feed the registers first. The input array is not written.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int k = 709269585;
        int q = swapped ^ 0x2a469851;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = k - (state * q ^ Integer.rotateRight(q, q & 0x1f));
            // sel is the seed-rotated q masked to two bits, which picks one of four updates to t
            // or state.
            int sel = Integer.rotateLeft(q, seed & 0x1f) & 3;
            if (sel == 0) {
                t = q + bits - (t ^ state);
            } else if (sel == 1) {
                state = state * seed ^ q * bits;
            } else if (sel == 2) {
                state -= (Integer.reverseBytes(bits) ^ state) - q * t;
            } else if (sel == 3) {
                t ^= state + state ^ state + t;
            } else {
                q = (seed + state) * 803 - ((state | bits) ^ state & 0x287);
            }
            q ^= seed ^ state;
            int s = state + q;
            for (int j = 3; j >= 0; j--) {
                s ^= (seed + t) * 719 ^ s + t;
                t += (s + j) * 25;
            }
            state = s ^ ((s | bits) ^ s & 0x29f);
            k = q ^ state;
            // The divisor |q| + 1 is computed in double, so it is at least 1 and has no int
            // overflow.
            out[i] = input[i] * (((Integer.rotateLeft(k, 4) + q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Passes value through mixWord on a new HashMixer9 and mixes the returned word with seed. The
     * result depends on what mixWord returns as well as on seed.
     */
    public int delegateMix(int value) {
        HashMixer9 other = new HashMixer9();
        int x = other.mixWord(value);
        int y = seed ^ x;
        int t = Integer.bitCount(y) ^ 0x2a4695d3;
        int u = 709268947 - (t + x);
        int w = t ^ (Integer.reverseBytes(seed) ^ u) + (t ^ x);
        int mask = u + (y - y - (w & 0x1c0 ^ (w | u)));
        int rounds = 4;
        int rotated;
        // The do-while body runs four times, as rounds goes 4, 3, 2, 1 before the test fails.
        // rotated keeps the value from the last pass for the return.
        do {
            rotated = Integer.rotateRight(mask, x & 0x1f);
            mask -= Integer.highestOneBit(rotated) ^ mask;
        } while (--rounds > 0);
        int z = (y + y) * 955 ^ (mask ^ Integer.bitCount(seed));
        return x * z ^ rotated ^ (y ^ Integer.rotateLeft(z, 14));
    }

    /**
     * Folds up to 64 characters front to back. Each character runs four rounds on q, then rebuilds
     * k from r and c and shifts r left.
     */
    public int hashStringAlt(String input, int salt) {
        int r = salt ^ seed;
        int swapped = Integer.reverseBytes(r);
        int q = 709269124;
        int k = swapped ^ 0x2a469684;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int rounds = 4;
            while (rounds > 0) {
                q ^= (q | k) ^ q & 0x312 ^ k - q;
                rounds--;
            }
            k = (r | c) ^ r & 0x22a;
            // The shift count uses r's old value before r is replaced. A count of 0 leaves k
            // unshifted.
            r = k << (r & 0x1f);
            q = (q ^ (c ^ k)) + ((seed | k) ^ k & 0xee);
        }
        return Integer.rotateLeft(q, 12) + k ^ r;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, reading every row from its right end, and packs
     * r and a fold of k and state into a long. Rows may have different lengths. A null row is
     * skipped and leaves every register untouched.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int r = 709269219;
        int k = bits ^ 0x2a4696e3;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Index m - 1 - j reads cells m - 1 down to 0. For a row of 20 ints m is 16, so
                // cells 15 down to 0 are read and cells 16 to 19 are never read.
                int v = row[m - 1 - j];
                if (((k | r) ^ k & 0x27f) >= r) {
                    state = (state + state ^ r - r) - (k - seed);
                } else {
                    r = (Integer.reverse(v) ^ k) - seed * state;
                }
                // sel is in 0..3, and each value applies its own update to state.
                int sel = ((k | state) ^ k & 0x216) & 3;
                if (sel == 0) {
                    state -= (seed + state) * 25;
                } else if (sel == 1) {
                    state += r * state + (r >> (state & 0x1f));
                } else if (sel == 2) {
                    state ^= (state + r) * 503;
                } else if (sel == 3) {
                    state ^= Integer.rotateLeft(state, k & 0x1f) - (r ^ k);
                } else {
                    r = Integer.rotateLeft(r, r & 0x1f) - r * state;
                }
                int shift = k & 0x1f;
                r = r + ((r | k) ^ r & 0x33c ^ k >> shift) - (k + state - (state >> shift)) - (v ^ k);
            }
        }
        // As in hashLongs, the fold goes into the high 32 bits and r is zero-extended into the low
        // 32 bits.
        return (long) (Integer.rotateLeft(r, 25) - k ^ state) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Folds up to 64 characters from last to first, with salt ^ seed as the starting r. The result
     * is rotateLeft(k, 2) ^ r ^ q.
     */
    public int hashStringReverse(String input, int salt) {
        int r = salt ^ seed;
        int reversed = Integer.reverse(r);
        int k = 709269426;
        int q = reversed ^ 0x2a4697b2;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = q + (Integer.bitCount(q) ^ r ^ r * k);
            int p = r - k + (r + t - (t ^ Integer.reverse(c)));
            // rounds runs 4, 3, 2, 1, controlling the loop and setting the rotation, so p gains r
            // rotated by 4, 3, 2 and 1 bits.
            for (int rounds = 4; rounds > 0; rounds--) {
                q = (p + c) * 389 + Integer.rotateLeft(r, seed & 0x1f);
                p += Integer.rotateLeft(r, rounds & 0x1f);
            }
            k = p + (q - p - (Integer.bitCount(c) ^ r));
        }
        return Integer.rotateLeft(k, 2) ^ r ^ q;
    }

    /**
     * Returns one byte for each of up to 32 input bytes. Each output byte is the low 8 bits of a
     * fold of q, r and k, and salt ^ seed sets the starting r.
     */
    public byte[] mixBytes(byte[] arr, int salt) {
        int r = salt ^ seed;
        int bits = Integer.bitCount(r);
        int q = 709269468;
        int k = bits ^ 0x2a4697dc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            q += (k | seed) ^ k & 0x3c5 ^ (r ^ r);
            int t;
            if ((Integer.highestOneBit(seed) ^ r) == 1) {
                t = k + ((seed | q) ^ q & 0x380);
            } else {
                t = k - (Integer.rotateRight(k, r & 0x1f) - (q - q));
            }
            int u = t + (r * b + q * t);
            int w = u + q;
            // sel = w & 3. Values 0 and 1 leave q and u as they are, 2 adjusts q, and 3 folds w
            // into u.
            int sel = w & 3;
            if (sel == 0) {
                Integer.lowestOneBit(seed);
            } else if (sel == 2) {
                q += w * 805 - Integer.rotateLeft(r, r & 0x1f);
            } else if (sel == 3) {
                u ^= w;
            } else if (sel != 1) {
                q -= w * 587;
            }
            // The byte widens to int with sign extension, so (byte) -1 has 32 set bits and (byte)
            // 1 has one.
            r = Integer.bitCount(b) ^ q;
            k = u ^ ((u | u) ^ u & 0x287);
            out[i] = (byte) (Integer.rotateLeft(q, 16) ^ r ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, reading from last to first. A piece closes when
     * the low two bits of the fold are zero, and any leftover piece is flushed at the end.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 709269027;
        int mask = reversed ^ 0x2a469623;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // j runs 2, 1, 0, and each pass assigns state afresh from acc and mask, which are
            // fixed here. So after the loop state equals (acc + mask) * 807 + acc.
            for (int j = 2; j >= 0; j--) {
                state = (acc + mask) * 807 + (acc << (j & 0x1f));
            }
            int t = acc + (acc + acc - state * acc);
            acc = t - (seed + state ^ state >>> (t & 0x1f));
            int u = state + (state - acc + (acc >>> (acc & 0x1f)));
            state = u - ((u ^ u) + mask * acc);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mask) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Sorts derived values rather than the inputs. Each element is replaced by a hash of itself
     * and the running k and q registers, and the hashes are then ordered. With n at most 32, the
     * sort makes at most 496 comparisons.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int k = seed;
        int q = 0x2a46959b ^ Integer.bitCount(k);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = k ^ q;
            k ^= seed + q;
            for (int x2 = 0; x2 < 3; x2++) {
                k = k + x + ((q | v) ^ q & 0x3f);
                q += k - seed ^ x + q;
            }
            q = k - x;
            out[i] = Integer.rotateLeft(x, 29) ^ k ^ q;
        }
        // selection sort, descending when desc is set
        int i = 0;
        while (i < n) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earlier index as best when values tie.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, this swap writes the element back onto itself.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken from last to first, into buckets 0..15. TreeMap orders bucket
     * keys ascending, and each list keeps the order of insertion, which is reverse input order.
     * Lists store v ^ r, not v.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
        int k = seed;
        int r = 0x2a46970b ^ Integer.bitCount(k);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            Integer.rotateLeft(k, r & 0x1f);
            int t = k + k;
            if ((seed ^ r) <= r) {
                r = r - Integer.rotateRight(r, v & 0x1f) + ((t | k) ^ t & 0x1fa);
            } else {
                t ^= (r + t) * 601 ^ r + v;
            }
            r += Integer.rotateRight(r, r & 0x1f) - (k ^ t);
            int u = t - (Integer.lowestOneBit(v) ^ r);
            k += k - r;
            int bucket = (Integer.rotateLeft(u, 1) + r ^ k) & Integer.MAX_VALUE;
            // The operand is non-negative after the mask, so % 16 gives 0..15. For example, 35
            // lands in bucket 3.
            bucket = bucket % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ r);
        }
        return out;
    }

    /**
     * Mixes one int with seed. A signed test of r + mask against 11 picks how k is formed, and the
     * final fold combines t, z and w.
     */
    public int mixSingle(int x) {
        int r = seed ^ x;
        int bits = Integer.bitCount(r) ^ 0x2a4696eb;
        int mask = bits & 0x333 ^ (bits | 0x2a4696eb);
        int k;
        if (r + mask <= 11) {
            r ^= (709269227 + x) * 75 + (r + r);
            // >> binds before ^, so this is mask ^ (709269227 >> (r & 0x1f)), using r as just
            // updated.
            k = mask ^ 709269227 >> (r & 0x1f);
        } else {
            k = 709269227 + r + (r ^ x);
        }
        int t = 709269227 + (r + 709269227) * 277;
        int u = (k | k) ^ k & 0x253 ^ t * t;
        int w = u + (x + t - (k >>> (u & 0x1f)));
        int z = k + ((w | t) ^ w & 0x137);
        return Integer.rotateLeft(t, 4) - z ^ w;
    }

    /**
     * Returns up to 32 scaled doubles. Here the registers never read the input values, so the
     * factor and divisor depend only on seed and position. Equal inputs at different positions can
     * therefore scale differently.
     */
    public double[] scaleDoublesBits(double[] input) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int r = 709269297;
        int q = swapped ^ 0x2a469731;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int t = q ^ (k + r ^ Integer.rotateLeft(q, k & 0x1f));
            int u = k - (t ^ t ^ k * r);
            int shift = u & 0x1f;
            q = t - (t + u + (r << shift));
            k = u - (Integer.rotateRight(q, shift) - seed * q);
            int w = Integer.rotateRight(k, 1) + (r - (k + r));
            r = (w << (w & 0x1f)) - Integer.rotateLeft(k, q & 0x1f) + w;
            // The factor ((rotateLeft(r, 28) - q) ^ k) & 0x7f, plus 1.0, is 1..128, and the
            // divisor |q| + 1 is at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(r, 28) - q ^ k) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Counts weighted hits in eight buckets. Each of up to 64 characters adds 1 to 4 to one
     * bucket, so the bucket total lies between n and 4n. Null or empty input gives eight zeros.
     */
    public int[] histogramChars8(String input) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int r = 709269170;
        int q = swapped ^ 0x2a4696b2;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = r ^ q * c;
            int u = t + (Integer.rotateLeft(k, seed & 0x1f) ^ t + q);
            int w = k + (Integer.rotateLeft(u, c & 0x1f) + (u + c));
            // This parses as (q + c) & 3, giving 0..3.
            int sel = q + c & 3;
            if (sel == 0) {
                q = q + w + (q - c);
            } else if (sel == 1) {
                q ^= Integer.rotateRight(q, seed & 0x1f) ^ (seed + u) * 699;
            } else if (sel == 2) {
                u += q - q;
            } else if (sel == 3) {
                w -= w * u + (w ^ u);
            } else {
                w = w ^ q ^ ((q | u) ^ q & 0xdf);
            }
            r = u + (u * w - (q - w));
            k = w ^ w * q;
            // Clearing the sign bit before % 8 keeps the index in 0..7, so the array access never
            // goes out of bounds.
            int bucket = ((Integer.rotateLeft(r, 5) + q ^ k) & Integer.MAX_VALUE) % 8;
            buckets[bucket] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts weighted hits in four buckets, reading characters from last to first. Each character
     * adds (r & 3) + 1, from 1 to 4, to the bucket chosen by the fold modulo 4.
     */
    public int[] histogram4(String input) {
        int k = seed;
        int swapped = Integer.reverseBytes(k);
        int q = 709269545;
        int r = swapped ^ 0x2a469829;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = q ^ (Integer.reverse(k) ^ k) - ((q | q) ^ q & 0x161);
            for (int j = 0; j < 4; j++) {
                k -= t ^ t;
                r = (r + k) * 367 + Integer.rotateRight(t, r & 0x1f);
            }
            // The character enters only through Integer.bitCount(c), so characters with equal bit
            // counts update k identically.
            k ^= Integer.rotateRight(t, seed & 0x1f) ^ (Integer.bitCount(c) ^ k);
            r = (t + k) * 585;
            q = t ^ (t + r) * 23 - t * t;
            int bucket = (Integer.rotateLeft(q, 7) + r ^ k) & Integer.MAX_VALUE;
            bucket = bucket % 4;
            buckets[bucket] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs front to back and packs a fold of q, k and r into the high half, with q
     * zero-extended in the low half.
     */
    public long hashLongsAlt(long[] arr) {
        int r = seed;
        int swapped = Integer.reverseBytes(r);
        int q = 709269596;
        int k = swapped ^ 0x2a46985c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));
            q = Integer.highestOneBit(k) ^ k;
            int t = k * q;
            int u;
            // This compares t ^ q with the folded element. The usual branch also resets r to q +
            // q.
            if ((t ^ q) != lo) {
                u = (r + t) * 875 + (t >> (lo & 0x1f)) ^ t;
                r = q + q;
            } else {
                u = t - Integer.rotateLeft(r, t & 0x1f);
            }
            k = u - (seed ^ u);
            for (int j = 0; j < 4; j++) {
                r ^= r * k;
            }
        }
        return (long) (Integer.rotateLeft(q, 2) + k ^ r) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Like sortInts, orders derived values rather than the inputs: each element is hashed with the
     * k, q and state registers. Then an insertion sort orders the hashes, ascending or descending
     * as desc asks.
     */
    public int[] insertionSort(int[] arr, boolean desc) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int q = 709268953;
        int k = reversed ^ 0x2a4695d9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = k + (k - state + ((seed | k) ^ k & 0x220));
            k = r ^ v ^ Integer.rotateRight(r, q & 0x1f);
            r = k - seed ^ k + seed;
            for (int j = 0; j < 3; j++) {
                int t = q + r;
                // t * 223 can wrap on overflow, so the signed comparison with q can change sign
                // from that product.
                if (t * 223 > q) {
                    q ^= ((r | r) ^ r & 0x2ea) - ((seed | q) ^ q & 0x74);
                } else {
                    r += t * 115 - (r ^ j);
                }
            }
            state = r - seed * k;
            out[i] = Integer.rotateLeft(q, 12) - k ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys keep their relative
            // order. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 64 characters front to back. Each character XORs a value from s and r into k,
     * runs three passes on k, and sets s = k + c.
     */
    public int hashStringMix(String input, int salt) {
        int r = salt ^ seed;
        int bits = Integer.bitCount(r);
        int k = 709268640;
        int s = bits ^ 0x2a4694a0;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int m = s + (r - seed);
            k ^= m ^ r;
            for (int j = 0; j < 3; j++) {
                int t;
                // seed and r stay fixed for the whole method, so this condition has the same
                // outcome for every pass and every character.
                if ((seed + r) * 771 > 23) {
                    t = k - r - (r + r);
                } else {
                    k *= m;
                    t = r >> (j & 0x1f);
                }
                k ^= t;
            }
            s = k + c;
        }
        // r keeps its starting value salt ^ seed, so it enters the result directly as well as
        // through k and s.
        return Integer.rotateLeft(k, 25) - s ^ r;
    }

    /**
     * Returns min(64, max(0, count)) longs: count -5 gives an empty list, 10 gives ten values and
     * 100 gives 64. count also seeds r, so a shorter request need not produce a prefix of a longer
     * one.
     */
    public List<Long> generateHashes(int count) {
        int r = seed ^ count;
        int reversed = Integer.reverse(r);
        int k = 709269256;
        int q = reversed ^ 0x2a469708;
        ArrayList<Long> out = new ArrayList<Long>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            int t = k - ((k + r) * 565 ^ (seed ^ r));
            r ^= q * r ^ (Integer.reverse(i) ^ q);
            k = t ^ (t ^ q) - (t ^ i);
            // This parses as (r - q) & 3, and each of the four values takes its own branch.
            int sel = r - q & 3;
            if (sel == 0) {
                q -= r + r;
            } else if (sel == 1) {
                k ^= (q ^ r) + (seed + r) * 261;
            } else if (sel == 2) {
                q -= (q >>> (seed & 0x1f)) - Integer.rotateRight(q, q & 0x1f);
            } else {
                k ^= (k + i) * 153 ^ q - i;
            }
            // Each value packs (rotateLeft(k, 15) ^ r ^ q) into the high 32 bits and k,
            // zero-extended, into the low 32 bits.
            long value = (long) (Integer.rotateLeft(k, 15) ^ r ^ q) << 32 ^ k & 0xffffffffL;
            out.add(Long.valueOf(value));
        }
        return out;
    }

    /**
     * Mixes a and b with seed. One of four branches is chosen by (q - a) & 3, and a takes part
     * again in later steps, so swapping the arguments changes the result.
     */
    public int mixPairThree(int a, int b) {
        int r = b ^ a ^ seed;
        int k = Integer.bitCount(r) ^ 0x2a46967f;
        int t = r + 709269119;
        int sh = k & 0x1f;
        // k >>> 31 is k's sign bit, either 0 or 1.
        int q = 709269119 + (Integer.rotateRight(709269119, sh) + (k >>> 31));
        int sel = q - a & 3;
        if (sel == 0) {
            k ^= k + k + (q + t) * 545;
        } else if (sel == 1) {
            k ^= q >> (a & 0x1f);
        } else if (sel == 2) {
            t ^= (t + a) * 149;
        } else {
            q -= t >> sh;
        }
        int u = q ^ (seed * t ^ (Integer.bitCount(t) ^ t));
        int w = u + (((t | t) ^ t & 0x288) - (a ^ u));
        int z = k - (seed + w);
        return Integer.rotateLeft(w, 12) ^ t ^ z;
    }

    public int mixSingleAlt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x2a4696ff;
        // This is a signed comparison between a ^ seed and a, which decides whether a or b is
        // rebuilt.
        if ((a ^ seed) < a) {
            int t = a - ((0x2a4696ff | x) ^ 0x35);
            a = t - (t + seed + ((t | t) ^ t & 0x2c6));
        } else {
            b = (b ^ b) - (a + seed);
        }
        int w = 709269247 + (a ^ a);
        // Precedence gives ((x + w) * 209) ^ (seed + w) ^ (rotateLeft(w, 15) + b).
        return (x + w) * 209 ^ seed + w ^ Integer.rotateLeft(w, 15) + b;
    }

    /**
     * Groups up to 32 values into buckets 0..2, with keys in first-seen order, and stores each
     * value as v ^ q using the q updated for that element.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int r = 709269208;
        int q = swapped ^ 0x2a4696d8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = q - ((seed | s) ^ s & 0xe5 ^ r >>> (q & 0x1f));
            q = t ^ (t + s) * 161 + r * t;
            for (int j = 0; j < 4; j++) {
                r = q * s;
            }
            s -= (seed | r) ^ r & 0x19e;
            r -= r * r - (r ^ r);
            int bucket = (Integer.rotateLeft(r, 5) - q ^ s) & Integer.MAX_VALUE;
            // The masked value is non-negative, so % 3 gives 0, 1 or 2. For example, 10 lands in
            // bucket 1.
            bucket = bucket % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ q);
        }
        return out;
    }

    /**
     * Returns one byte per element for up to 32 elements. The registers never read the byte
     * values, so the output depends on arr only through its length, along with salt and seed.
     */
    public byte[] mixBytesSimple(byte[] arr, int salt) {
        int r = salt ^ seed;
        int bits = Integer.bitCount(r);
        int q = 709269492;
        int s = bits ^ 0x2a4697f4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            r ^= (s >> (r & 0x1f)) + q * s;
            q = s - s ^ r >>> (r & 0x1f);
            Integer.rotateLeft(r, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                s = (s + q) * 533;
            }
            out[i] = (byte) (Integer.rotateLeft(q, 21) ^ r ^ s);
        }
        return out;
    }

    /**
     * Returns one int per input element, for up to 32 elements. Each step fills a four-word buffer
     * from the element and the registers, and folds the buffer's highest set bits into t.
     */
    public int[] mixIntArray(int[] arr) {
        int r = seed;
        int swapped = Integer.reverseBytes(r);
        int k = 709268872;
        int a = swapped ^ 0x2a469588;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The buffer is new for each element, so it carries nothing from one element to the
            // next. Only r, k and a link the steps.
            int[] buf = new int[4];
            int v = arr[i];
            int t = a + (k ^ r);
            int u = k + seed * r;
            buf[0] = Integer.lowestOneBit(v) ^ r;
            buf[1] = Integer.rotateLeft(t, seed & 0x1f);
            buf[2] = (t | v) ^ t & 0x249;
            buf[3] = t * u;
            for (int j = 0; j < 4; j++) {
                t += Integer.highestOneBit(buf[j]) ^ r ^ ((t | t) ^ t & 0x27e);
            }
            // The usual branch lowers r by u. The other runs only when highestOneBit(v) ^ t equals
            // r exactly.
            if ((Integer.highestOneBit(v) ^ t) != r) {
                r -= u;
                a = t ^ (r ^ r) - (t >> (u & 0x1f));
            } else {
                a = (t ^ u) - seed * u;
            }
            k = u ^ u * v + r * u;
            r ^= Integer.rotateRight(a, v & 0x1f);
            out[i] = Integer.rotateLeft(k, 1) ^ r ^ a;
        }
        return out;
    }

    /**
     * Keys strings the same way as countHexKeys, as trimmed text plus a tag 0..1f, but with four
     * inner passes of r per element.
     */
    public Map<String, Integer> countHexKeys2(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 709269193;
        int r = reversed ^ 0x2a4696c9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = k - ((state | k) ^ state & 0x1d4);
            for (int j = 3; j >= 0; j--) {
                r ^= (r + h) * 497 ^ Integer.rotateLeft(state, seed & 0x1f);
                t = (r << (r & 0x1f)) - (r + j);
            }
            k = t + Integer.rotateRight(r, h & 0x1f) - state;
            if (state + k == r) {
                int u = Integer.reverse(seed) ^ r;
                k = u + (Integer.lowestOneBit(u) ^ u);
            } else {
                r += (state + state) * 227;
            }
            // The key is the trimmed text, or empty for null, followed by ((rotateLeft(k, 13) + r)
            // ^ state) & 0x1f in hex.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 13) + r ^ state) & 0x1f);
            Integer cnt = out.get(key);
            out.put(key, cnt == null ? 1 : cnt + 1);
        }
        return out;
    }

    /**
     * Folds up to 64 characters from last to first. r is rebuilt from each character, so r's
     * starting value salt ^ seed shows in the result only when the input is empty.
     */
    public int hashStringLoop(String input, int salt) {
        int r = salt ^ seed;
        int bits = Integer.bitCount(r);
        int v = 709269158;
        int k = bits ^ 0x2a4696a6;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            k ^= seed ^ v;
            Integer.highestOneBit(k);
            v ^= (v + k) * 739 ^ v >> (k & 0x1f);
            int q = Integer.rotateLeft(v, seed & 0x1f) + (k + c) * 97;
            // In the usual case v is remixed and r becomes c + v. Otherwise r is a rotate of k by
            // the character's low five bits.
            if (k - seed != q) {
                v ^= k * k ^ (seed + v) * 13;
                r = (k ^ k) + (c + v);
            } else {
                r = Integer.rotateLeft(k, c & 0x1f) ^ v - seed;
            }
        }
        return Integer.rotateLeft(v, 11) - k ^ r;
    }

    /**
     * Scales up to 32 doubles. The factor and divisor come from v and q, which never read the
     * input values, so each position's multiplier is fixed for a given seed.
     */
    public double[] scaleDoublesSimple(double[] input) {
        int v = seed;
        int q = Integer.reverseBytes(v) ^ 0x2a46981a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            v = (Integer.highestOneBit(v) ^ 0x2a46981a) - (v & 0x161 ^ (v | v)) - q;
            int t = q - (Integer.bitCount(q) ^ 0x2a46981a ^ 709269530 - seed);
            int u = t ^ t * v - (0x2a46981a ^ t);
            q = u ^ Integer.rotateRight(u, v & 0x1f);
            // The factor is 1..128, and |q| + 1.0 keeps the divisor at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(709269530, 8) + q ^ v) & 0x7f) + 1.0)
                    / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading rows left to right. Null rows are skipped
     * without touching any register.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int q = seed;
        int bits = Integer.bitCount(q);
        int r = 709269185;
        int k = bits ^ 0x2a4696c1;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = row[j];
                int t = r ^ ((q | r) ^ q & 0x52);
                for (int x = 0; x < 4; x++) {
                    if (((seed | q) ^ q & 0x20f) != k) {
                        t = k * q;
                    } else {
                        q += k >> (x & 0x1f) ^ t >>> (k & 0x1f);
                    }
                }
                // The first branch runs exactly when k is positive and its low five bits are
                // non-zero. For example, k = 33 shifts to 16, which is less than 33. Zero or
                // negative k, or a shift of 0, takes the else.
                if (k >>> (k & 0x1f) < k) {
                    int u = t + q;
                    k -= u;
                    q += u;
                } else {
                    k = (q + t) * 123 - (Integer.reverse(q) ^ q);
                }
                // Each cell feeds q through a rotation by v & 0x1f and feeds r through k - v.
                q += Integer.rotateRight(k, t & 0x1f) + Integer.rotateRight(q, v & 0x1f);
                r = k - v ^ (seed ^ k);
            }
        }
        return (long) (Integer.rotateLeft(r, 17) + k ^ q) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Returns one int per input element, for up to 32 elements. Each step picks a register update
     * by sel, then forms t and u from the element, and folds q, k and a into the output.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int q = 709269140;
        int a = reversed ^ 0x2a469694;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Shift binds before &, so sel is (a << (seed & 0x1f)) & 3. Any shift of 2 or more
            // clears those two bits, which makes sel 0.
            int sel = a << (seed & 0x1f) & 3;
            if (sel == 0) {
                a -= k ^ q;
            } else if (sel == 1) {
                q += Integer.rotateRight(q, q & 0x1f) ^ a + k;
            } else if (sel == 2) {
                q -= (k + q) * 503 - (k - a);
            } else {
                a += Integer.rotateLeft(q, seed & 0x1f) ^ (q ^ k);
            }
            int t = a - (k * k - (a + v) * 531);
            int u = t + (t - seed);
            q += u * k - ((q | seed) ^ q & 0x253);
            // This is a signed comparison with wrapping sums. The first branch also moves k, so
            // later elements see a different k.
            if (u + k > q) {
                a = u + (q + q - (Integer.highestOneBit(u) ^ q));
                k += Integer.rotateRight(a, v & 0x1f);
            } else {
                a = u ^ Integer.rotateRight(u, seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(q, 2) ^ k ^ a;
        }
        return out;
    }

    /**
     * Folds up to 64 characters front to back. Each character only sets the right-shift applied to
     * q, through its low five bits, so 'A' (65) and 'a' (97) have the same effect.
     */
    public int hashStringShift(String input, int salt) {
        int r = salt ^ seed;
        int reversed = Integer.reverse(r);
        int q = 709268768;
        int k = reversed ^ 0x2a469520;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            int s = q >> (input.charAt(i) & 0x1f);
            int t = s ^ k * s;
            q = t ^ r - t;
            k ^= r ^ k;
            // The loop runs once per character.
            for (int j = 0; j < 1; j++) {
                q -= (r + q) * 875;
                r += Integer.reverseBytes(q) ^ r;
            }
        }
        return Integer.rotateLeft(q, 26) - k ^ r;
    }

    /**
     * Splits the first 64 characters into pieces in input order, like splitOnHash, but returns a
     * List. A piece closes when the low three bits of the fold are zero.
     */
    public List<String> splitListB(String input) {
        int r = seed;
        int bits = Integer.bitCount(r);
        int q = 709269159;
        int k = bits ^ 0x2a4696a7;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = r ^ (Integer.reverseBytes(seed) ^ r);
            k += (k + q) * 691 + (k - seed);
            int v;
            if ((q ^ t) != 27) {
                q -= k * c;
                v = t - (seed + k) * 759;
            } else {
                v = t ^ t - c - Integer.rotateLeft(t, q & 0x1f);
            }
            for (int j = 3; j >= 0; j--) {
                v -= k >> (seed & 0x1f);
                k ^= (q | j) ^ q & 0x1d9;
            }
            r = v ^ (Integer.highestOneBit(v) ^ q) + (Integer.highestOneBit(v) ^ q);
            sb.append(c);
            // Testing three bits (& 7) closes a piece less often than a one-bit test would.
            if (((Integer.rotateLeft(q, 4) ^ r ^ k) & 7) == 0) {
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
     * Returns one int per input element, for up to 32 elements. The element enters through t and
     * q, and r, k and q carry state to the next element.
     */
    public int[] mixArray(int[] arr) {
        int r = seed;
        int reversed = Integer.reverse(r);
        int k = 709269408;
        int q = reversed ^ 0x2a4697a0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = k ^ r - v - (k + r);
            int u = t ^ (Integer.bitCount(t) ^ t);
            q = (q ^ (v + r ^ (q ^ u))) + (Integer.rotateLeft(r, u & 0x1f) + (u + u));
            r ^= (seed + u) * 629;
            k = u - (q + u ^ Integer.rotateLeft(q, u & 0x1f));
            out[i] = Integer.rotateLeft(k, 23) - q ^ r;
        }
        return out;
    }

    /**
     * Runs the same gcd-and-fold pattern as gcdHash. Here mix and spread supply the byte offsets
     * added to |a| and |b|.
     */
    public long gcdMix3(int a, int b) {
        int k = a ^ b ^ seed;
        int q = Integer.reverse(k) ^ 0x2a469684;
        int rot = a & 0x1f;
        int r = q - Integer.rotateLeft(k, rot);
        int m = Integer.bitCount(seed) ^ k;
        int shift = r & 0x1f;
        int s = k - (m - Integer.rotateLeft(k, shift));
        int u = Integer.rotateRight(709269124, shift) + (Integer.reverse(a) ^ r);
        int mix = s ^ (Integer.lowestOneBit(s) ^ u);
        // sel is in 0..3. Value 0 leaves mix as it is, value 1 adds a mix of r, a and seed, and
        // values 2 and 3 add a shifted mix.
        int sel = ((u | seed) ^ u & 0xda) & 3;
        if (sel == 0) {
            Integer.rotateRight(mix, seed & 0x1f);
        } else if (sel == 1) {
            mix += r + a ^ seed + mix;
        } else {
            mix += (mix >>> rot) + (Integer.bitCount(u) ^ r);
        }
        int spread = (mix + mix) * 941 + ((r | r) ^ r & 0x203);
        for (int i = 0; i < 3; i++) {
            mix = (spread + spread) * 525 - (mix ^ spread * spread + spread * seed ^ Integer.reverse(seed));
        }
        // Both operands are at least 1, so the gcd loop stops with a positive h1. For example, a =
        // 0 with mix & 0xFF = 0 gives h1 = 1.
        long h1 = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long h2 = Math.abs((long) b) + (spread & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (h2 != 0) {
            long tt = h1 % h2;
            h1 = h2;
            h2 = tt;
        }
        return h1 ^ (mix ^ Integer.rotateLeft(spread, 11) + r);
    }

    /**
     * Runs the gcd-and-fold pattern once more, with k and mix supplying the byte offsets and r
     * folded into the returned bits.
     */
    public long gcdMix4(int a, int b) {
        int k = a ^ b ^ seed;
        int t = (Integer.reverseBytes(k) ^ 0x2a4695ac) + 1418537816;
        int q = 709268908 - (0x2a4695ac ^ seed);
        Integer.reverse(seed);
        for (int i = 0; i < 3; i++) {
            k ^= q ^ k;
        }
        int r;
        // The branch taken depends only on q, and q depends only on seed, so for a given seed the
        // same branch runs every time.
        if (((q | q) ^ q & 0x33) == 23) {
            r = t ^ t;
            q ^= k >> (q & 0x1f);
        } else {
            r = t >>> (q & 0x1f) ^ k - t;
        }
        int mix = q + (k ^ q);
        long h1 = Math.abs((long) a) + (k & 0xFF) + 1L;
        long h2 = Math.abs((long) b) + (mix & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (h2 != 0) {
            long tt = h1 % h2;
            h1 = h2;
            h2 = tt;
        }
        return h1 ^ (k ^ Integer.rotateLeft(mix, 14) ^ r);
    }

    /**
     * Folds up to 32 longs from last to first. A four-way branch on (r - seed) & 3 picks which
     * register takes the element, and acc ends in the low 32 bits of the result.
     */
    public long hashLongsMix(long[] arr) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int acc = 709269160;
        int r = bits ^ 0x2a4696a8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int q = acc - (k + acc) * 539;
            int rotated = Integer.rotateLeft(q, seed & 0x1f);
            r = rotated - (r - seed) - (q ^ lo);
            // This parses as (r - seed) & 3, giving 0..3.
            int s = r - seed & 3;
            if (s == 0) {
                q = q + r + Integer.rotateLeft(q, lo & 0x1f);
            } else if (s == 1) {
                k = q * lo;
            } else if (s == 2) {
                r += (k | q) ^ k & 0x284;
            } else {
                q -= lo;
            }
            acc = q - (((q | q) ^ q & 0x14f) - (seed + r));
            k -= Integer.rotateRight(r, r & 0x1f) - (acc >> (k & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 3) - r ^ k) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one value with seed. The loop body runs once, and a test on b against its bit reversal
     * decides whether b or k is rebuilt before the final fold (rotateLeft(a, 28) + b) ^ k.
     */
    public int mixIntFinal(int value) {
        int k = seed ^ value;
        int bits = Integer.bitCount(k) ^ 0x2a4696ee;
        int j = bits + (bits * seed + (bits - value));
        int a = 709269230 + (seed ^ j);
        int b = j - ((a + a) * 379 ^ j << (a & 0x1f));
        for (int i = 0; i < 1; i++) {
            b = (k | a) ^ k & 0x2d2;
            a ^= Integer.highestOneBit(seed) ^ b;
        }
        if ((Integer.reverse(b) ^ b) != k) {
            b = k ^ Integer.reverseBytes(k);
        } else {
            k -= (Integer.reverse(seed) ^ b) - (b - value);
        }
        return Integer.rotateLeft(a, 28) + b ^ k;
    }
}
