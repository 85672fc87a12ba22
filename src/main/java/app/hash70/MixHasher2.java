/*
 * Provides deterministic bit-mixing routines that turn numbers, strings, byte arrays, string maps
 * and int matrices into hashed values, printable text, counts, buckets, sorted derived values or
 * split pieces. Each method starts its own local mixer variables from the public seed field plus
 * fixed constants, then folds the input elements into them one at a time, so an output can depend
 * on elements processed earlier as well as on its own. Apart from digestInt, which also calls
 * HashMixer11, no method reads anything besides its arguments and seed, and none writes a field,
 * so calls may come in any order. Most inputs are capped (32 array elements, 64 characters, 64
 * longs, 16 by 16 matrix cells), and null arrays, strings and maps are treated as empty.
 */
package app.hash70;

import app.hash52.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Java precedence governs the many unparenthesised expressions below: + and - bind tighter than
 * shifts, shifts tighter than comparisons, & tighter than ^, and ^ tighter than |. So (a | b) ^ a
 * & 0x1F2 means (a | b) ^ (a & 0x1F2), and p + q ^ r means (p + q) ^ r. Every int step wraps
 * modulo 2^32 without error, and the & 0x1F masks keep each shift or rotation count in the range 0
 * to 31.
 */
public final class MixHasher2 {

    public final long baseKey = 415341056L;

    /**
     * Every method reads seed and none assigns it, so changing it between calls changes all later
     * results. Equal seeds with equal arguments give equal results, except that digestInt also
     * depends on HashMixer11. seed & 0x1F serves as a shift count in many places; for the default
     * 622492 it is 28.
     */
    public int seed = 622492;

    /**
     * Returns a weighted copy of each of the first 32 values, or an empty array for null: out[i] =
     * v * (q + 1) / (|acc| + 1), where q is 0 to 127 and acc is the running mixer. The divisor is
     * always at least 1, so there is no division by zero, but NaN or infinite inputs stay NaN or
     * infinite. Example: v = 2.0, q = 3, acc = -1 gives 2.0 * 4 / 2 = 4.0.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int acc = 0x18c19d42 ^ Integer.bitCount(state);

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double v = values[i];
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in sign, exponent or upper mantissa bits give the same t, and t also sets the
            // rotation below.
            int t = (int) Double.doubleToLongBits(v);
            int x = Integer.bitCount(state) ^ state;

            acc -= Integer.rotateLeft(x, t & 0x1F);
            state += this.seed ^ acc;

            int rounds = 3;
            do {
                if (acc * this.seed == rounds) {
                    x = (acc + this.seed) * 119;
                } else {
                    acc -= state * state;
                }
            } while (--rounds > 0);

            if ((Integer.highestOneBit(this.seed) ^ x) > t) {
                acc = acc + (state * acc + ((t | x) ^ x & 0x09)) ^ x + x;
            } else {
                state ^= (this.seed | x) ^ x & 0xDE;
            }

            int q = (Integer.rotateLeft(x, 20) + acc ^ state) & 0x7F;
            // acc is cast to double before Math.abs. Integer.MIN_VALUE then becomes 2147483648.0,
            // so the divisor stays positive, whereas Math.abs on the int would stay negative.
            out[i] = v * ((double) q + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Has the same output shape as weightDoubles, but each of the first 32 values is scaled by (q
     * + 1) / (|lane| + 1), with q = out32 & 0x7F in the range 0 to 127. lane and state carry over
     * between elements, so equal values at different positions can get different weights; null
     * yields an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int lane = Integer.reverseBytes(state) ^ 0x18c19ac5;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double v = values[i];
            int t = (int) Double.doubleToLongBits(v);

            int rounds = 2;
            do {
                // The do-while runs twice, and each pass rebuilds lane from t and state, so the
                // previous lane enters only through Integer.lowestOneBit(lane).
                lane = Integer.lowestOneBit(lane) ^ 0x18c19ac5 ^ (Integer.reverse(t) ^ state);
                state ^= (0x18c19ac5 | state) ^ 0x2c4;
            } while (--rounds > 0);

            int m = state - ((lane >> (this.seed & 0x1F)) + Integer.rotateLeft(415341253, t & 0x1F));
            state = m ^ m >>> (this.seed & 0x1F) ^ Integer.highestOneBit(this.seed);
            // This leaves lane * (1 - seed) modulo 2^32; for the default seed that is lane *
            // -622491.
            lane -= this.seed * lane;

            int out32 = (Integer.rotateLeft(415341253, 15) + lane) ^ state;
            int q = out32 & 0x7F;
            out[i] = v * ((double) q + 1.0) / (Math.abs((double) lane) + 1.0);
        }
        return out;
    }

    /**
     * Produces max = n clamped to 0..64 packed longs: none for n <= 0 and 64 for any n >= 64. x
     * starts from n ^ seed, so n shapes the values as well as their count. Each long holds one
     * mixed int in its high 32 bits and b in its low 32 bits.
     */
    public List<Long> listLongs(int n) {
        int x = n ^ this.seed;
        int a = Integer.bitCount(x) ^ 0x18c19d2b;
        int b = 415341867;

        List<Long> out = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            // t counts down from max - 1 to 0, so for n = 3 the passes use t = 2, 1, 0, and the
            // final element is built with t = 0.
            int t = max - 1 - i;

            int step;
            // When the arithmetic shift of x equals a, the else path runs and a is left unchanged
            // for this element.
            if (x >> (a & 0x1F) != a) {
                step = (x ^ a) + (x ^ Integer.reverse(t));
                a += this.seed + b - ((b | step) ^ step & 0x27F);
            } else {
                step = x + (Integer.rotateLeft(a, t & 0x1F) - x * t);
            }
            b = a - t;

            int shifted = a << (t & 0x1F);
            x = shifted ^ a << (this.seed & 0x1F) ^ step ^ b - t;

            switch (((b ^ this.seed) & 0x03)) {
                case 0:
                    x ^= Integer.rotateRight(a, x & 0x1F) + (x - a);
                    break;

                case 1:
                    x ^= Integer.rotateRight(x, x & 0x1F) + (b ^ b);
                    break;

                case 2:
                    a = (a ^ b) + (b >>> (b & 0x1F));
                    break;

                case 3:
                    a += x * x + (t + a) * 309;
                    break;

                default:
                    x += b ^ a;
                    break;
            }

            // This reads as ((long) high << 32) ^ (b & 0xFFFFFFFFL). The mask stops b's sign
            // extension from touching the high half, which therefore holds exactly
            // (Integer.rotateLeft(b, 26) + a) ^ x.
            long packed = (long) (Integer.rotateLeft(b, 26) + a ^ x) << 32 ^ b & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Copies m into a new insertion-ordered map. Each key becomes prefix + original key + a
     * lowercase hex suffix from the running mixer, and each value becomes String.valueOf of the
     * original, so a null value turns into "null". A null map gives an empty map, a null prefix
     * acts as empty, and there is no 32-entry cap. Because a, b and state run across entries, a
     * key's suffix depends on its position in m's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int a = Integer.bitCount(state) ^ 0x18c19cb3;
        int b = 415341747;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so k.hashCode() never throws.
            final String k = String.valueOf(e.getKey());
            int t = a ^ (k.hashCode() + a) * 619 + Integer.rotateLeft(b, b & 0x1F);

            int rounds = 3;
            // Three passes run with next = 2, 1, 0, and the loop exits once rounds reaches 0; each
            // pass overwrites t, so t leaves the loop as b ^ 0, which is b.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t = b ^ next;
                rounds = next;
            }

            b ^= (b + state) * 873;

            int[] parts = {Integer.rotateLeft(state, state & 0x1F), Integer.bitCount(this.seed) ^ t};
            for (int i = 0; i < 2; i++) {
                state -= ((parts[i] | b) ^ b & 0x2E4) - Integer.rotateRight(t, b & 0x1F);
            }

            a = t - (((t | state) ^ t & 0x128) - (this.seed + state) * 771);
            state ^= state - a;

            // Integer.toHexString reads its argument as unsigned and writes lowercase digits
            // without leading zeros, so the suffix is 1 to 8 characters long; for example, -1
            // gives "ffffffff".
            String neo = p + k + Integer.toHexString(Integer.rotateLeft(b, 21) - a ^ state);
            String v = String.valueOf(e.getValue());
            // If two entries build the same new key, put replaces the earlier value and the key
            // keeps its first position, so the result can have fewer entries than m.
            out.put(neo, v);
        }
        return out;
    }

    /**
     * Like prefixMapKeys, builds a new insertion-ordered map keyed by prefix + key + hex suffix
     * and keeps each value only through String.valueOf. The suffix here comes from a different
     * mixer that folds k.hashCode() into a. A null map gives an empty map, a null prefix acts as
     * empty, and colliding new keys keep the later value at the earlier position.
     */
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        int state = this.seed;
        int a = Integer.bitCount(state) ^ 0x18c19ae7;
        int b = 415341287;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            final String k = String.valueOf(e.getKey());
            int t = k.hashCode();

            int x = state + ((state ^ state) + (state + state));
            int[] parts = {(b | a) ^ b & 0x81, a >> (b & 0x1F), (this.seed + a) * 683};
            // Because a ^ (c ^ a) = c, each pass sets a to Integer.bitCount(parts[i]). After three
            // passes a equals bitCount(parts[2]), a number from 0 to 32.
            for (int i = 0; i < 3; i++) {
                a ^= Integer.bitCount(parts[i]) ^ a;
            }

            b += x ^ x;
            a -= b - t;

            for (int i = 0; i < 4; i++) {
                int shift = x & 0x1F;
                // This holds exactly when the low five bits of x are zero: shift is then 0 and x
                // >>> 0 == x. Example: x = 32 passes the test, while x = 33 shifts by 1 and fails
                // it.
                if (x >>> shift == x) {
                    x ^= x ^ x ^ (b ^ a);
                } else {
                    a = b >>> shift ^ x - this.seed;
                }
            }

            state = x + (b - this.seed + (Integer.bitCount(b) ^ a));

            String neo = p + k + Integer.toHexString(Integer.rotateLeft(b, 27) ^ state ^ a);
            String val = String.valueOf(e.getValue());
            out.put(neo, val);
        }
        return out;
    }

    /**
     * Counts the first 32 items under keys built from the trimmed string (null becomes "") plus a
     * one- or two-digit lowercase hex salt from 0 to 1f. The salt here is computed from a, b,
     * state and seed, so equal strings at different positions can land under different keys.
     * Returns an insertion-ordered map.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x18c19dc8;
        int b = 415342024;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }

            int x = a - (a - this.seed ^ (Integer.highestOneBit(a) ^ a));
            int y = state ^ ((b | this.seed) ^ b & 0x15B) - (x >> (x & 0x1F));
            int z = b - (Integer.bitCount(this.seed) ^ y ^ ((b | b) ^ b & 0x2D));

            b = z - ((z + this.seed) * 563 ^ ((x | x) ^ x & 0x229));
            a = x ^ (y ^ b);
            state = Integer.rotateRight(y, y & 0x1F) + (this.seed + b) * 893;

            String baseKey = (s == null) ? "" : s.trim();
            // Masking with 0x1F keeps the salt between 0 and 31, so toHexString adds one digit for
            // 0 to 15 and two for 16 to 31; for example, 26 becomes "1a". Keys can coincide across
            // strings: "a" with salt 17 and "a1" with salt 1 both give "a11".
            int salt = (Integer.rotateLeft(b, 29) - a ^ state) & 0x1F;
            String k = baseKey + Integer.toHexString(salt);

            Integer prev = out.get(k);
            // The first sighting of a key stores 1 and each repeat adds one, so the counts sum to
            // the number of items processed.
            out.put(k, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Uses the same key-and-count scheme as countHashedStrings. Here each string's hashCode, or 0
     * for null, picks the switch case and feeds the rotation and a, so the salt depends on the
     * string and on every item counted before it.
     */
    public Map<String, Integer> countKeysHashed(String[] items) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x18c19d64;
        int b = 415341924;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int t = (s == null) ? 0 : s.hashCode();

            // + binds before &, so the case is the low two bits of a + t.
            switch (a + t & 0x03) {
                case 0:
                    state += this.seed ^ b;
                    break;

                case 1:
                    state += a - this.seed;
                    break;

                case 2:
                    state = (b | b) ^ b & 0x357;
                    state += a - this.seed;
                    break;

                case 3:
                    // a - a cancels, leaving b ^= (b + t) * 849.
                    b ^= a - a + (b + t) * 849;
                    break;

                default:
                    state >>>= state & 0x1F;
                    break;
            }

            state -= Integer.lowestOneBit(a) ^ b;

            int x = (this.seed ^ b) >= a ? b ^ Integer.bitCount(state) : b - ((a | state) ^ a & 0x346);
            int y = a - Integer.rotateLeft(state, t & 0x1F);
            b = x ^ this.seed + y;
            a = y ^ ((b | t) ^ b & 0x1E3) + (t + y) * 531;

            String baseKey = (s == null) ? "" : s.trim();
            int salt = (Integer.rotateLeft(b, 29) - a ^ state) & 0x1F;
            String k = baseKey + Integer.toHexString(salt);

            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Uses the same counting scheme. The string's hash only sets how far x is shifted inside the
     * two-pass loop; b, state and a then carry that into this salt and into later items.
     */
    public Map<String, Integer> countStringKeys(String[] items) {
        int state = this.seed;
        int a = Integer.reverse(state) ^ 0x18c19c6a;
        int b = 415341674;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int t = (s == null) ? 0 : s.hashCode();

            // a + 1 <= 1 holds for any a <= 0, and also for Integer.MAX_VALUE, whose increment
            // wraps to Integer.MIN_VALUE.
            if (a + 1 <= 1) {
                a = state + b - (a ^ a);
            } else {
                a = (state | b) ^ state & 0x1A8;
            }

            int x = state ^ a;
            int y = b + (b + x ^ Integer.rotateRight(b, b & 0x1F));

            int rounds = 2;
            // Two passes run, with next = 1 and then 0, and the loop stops when rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y -= (Integer.reverseBytes(this.seed) ^ y) != 25
                        ? x >> (t & 0x1F)
                        : (y << (next & 0x1F)) + (x >>> (this.seed & 0x1F));
                rounds = next;
            }

            b = y + (y ^ x);
            state = x - (x + x) * 825;

            String baseKey = (s == null) ? "" : s.trim();
            int salt = (Integer.rotateLeft(b, 25) + a ^ state) & 0x1F;
            String k = baseKey + Integer.toHexString(salt);

            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Uses the same counting scheme. The string's hash enters b through Integer.lowestOneBit(t)
     * and a through Integer.reverse(t), and both carry into the salt and into later items.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x18c19a72;
        int b = 415341170;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int t = (s == null) ? 0 : s.hashCode();

            int x = a + (Integer.rotateLeft(b, a & 0x1F) ^ b - a);
            Integer.rotateRight(state, t & 0x1F);

            for (int i2 = 0; i2 < 3; i2++) {
                x -= Integer.reverseBytes(x) ^ state;
            }

            state = (b + x) * 267;
            b = b - (b ^ b ^ (Integer.lowestOneBit(t) ^ b)) + (state ^ x ^ (state + state) * 663);
            a = x + (Integer.reverse(t) ^ b);

            String baseKey = (s == null) ? "" : s.trim();
            int salt = 0x1F & (Integer.rotateLeft(b, 31) ^ state ^ a);
            String k = baseKey + Integer.toHexString(salt);

            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Uses the same counting scheme. The string's hash enters only through y = state + t, from
     * which a and b are then derived.
     */
    public Map<String, Integer> countKeysRotated(String[] items) {
        int state = this.seed;
        int a = Integer.bitCount(state) ^ 0x18c19cb9;
        int b = 415341753;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int t = (s == null) ? 0 : s.hashCode();

            state -= (state | a) ^ state & 0x1F7;

            int x = a + (a ^ state) + (state + b);
            int shift = state & 0x1F;
            int rotated = Integer.rotateRight(state, shift);

            // The case is the low two bits of state rotated right by its own low five bits; case 1
            // sets x to exactly that rotated value.
            switch (rotated & 0x03) {
                case 0:
                    x ^= b - this.seed;
                    break;

                case 1:
                    x = Integer.rotateRight(state, shift);
                    break;

                case 2:
                    x ^= Integer.rotateRight(x, shift) - (state + state);
                    break;

                default:
                    state += this.seed * state;
                    break;
            }

            a = x - (b + x);

            int y;
            int rounds = 3;
            // state and t do not change inside this loop, so every pass computes the same y. a
            // therefore grows by (y + y) * 335 three times, which is 2010 * y modulo 2^32.
            do {
                y = state + t;
                a += (y + y) * 335;
            } while (--rounds > 0);

            b = y - (this.seed * state ^ y << (a & 0x1F));

            String baseKey = (s == null) ? "" : s.trim();
            int salt = (Integer.rotateLeft(b, 20) ^ state ^ a) & 0x1F;
            String k = baseKey + Integer.toHexString(salt);

            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Uses the same counting scheme. The switch case comes from x, which is computed before a
     * absorbs this string's hash, so it depends only on earlier items and seed. The hash t then
     * reaches both a and b, and through them the salt.
     */
    public Map<String, Integer> countKeysSum(String[] items) {
        int state = this.seed;
        int a = Integer.reverse(state) ^ 0x18c19d6e;
        int b = 415341934;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int t = (s == null) ? 0 : s.hashCode();

            int x = Integer.rotateLeft(a, b & 0x1F) - (b ^ a);
            a -= (state | this.seed) ^ state & 0x3D5 ^ (a ^ t);

            switch (x * x & 0x03) {
                case 0:
                    a += x * a - Integer.rotateLeft(a, this.seed & 0x1F);
                    break;

                case 1:
                    a -= Integer.lowestOneBit(state) ^ state ^ state * state;
                    break;

                case 2:
                    x = a * a + (x ^ state);
                    break;

                case 3:
                    a -= a - this.seed - Integer.rotateLeft(state, x & 0x1F);
                    break;

                default:
                    x += (x >>> (x & 0x1F)) - (Integer.lowestOneBit(x) ^ state);
                    break;
            }

            b = ((a | t) ^ a & 0xF8) - ((state | x) ^ state & 0x96) ^ x;
            int y = state - (a ^ state ^ (b + a) * 961);
            state = y + (Integer.rotateLeft(y, y & 0x1F) ^ this.seed * b);

            String baseKey = (s == null) ? "" : s.trim();
            int salt = (Integer.rotateLeft(b, 30) ^ state ^ a) & 0x1F;
            String k = baseKey + Integer.toHexString(salt);

            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Places each of the first 32 values, transformed as v ^ a, into one of eleven buckets keyed 0
     * to 10. The map is ordered by each bucket's first use, and each list keeps processing order.
     * Empty buckets are absent, and a null array gives an empty map. a is updated from v just
     * before the xor, so the stored numbers are mixed values, not the inputs.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int a = Integer.reverse(state) ^ 0x18c19c5e;
        int b = 415341662;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int x = (state ^ state) + a * state;
            int y = b + b;

            for (int i2 = 0; i2 < 2; i2++) {
                // (b | b) ^ b & 0x2BE equals b ^ (b & 0x2BE), which is b with the 0x2BE bits
                // cleared; this is compared with the pass number 0 or 1.
                if (((b | b) ^ b & 0x2BE) == i2) {
                    b += y - x;
                } else {
                    y -= y - x + (b << (y & 0x1F));
                }
            }

            int shift = v & 0x1F;
            int z = y + (x * y ^ Integer.rotateRight(b, shift));
            int rotated = Integer.rotateLeft(z, shift);
            if ((b + rotated) * 325 <= rotated) {
                b -= ((this.seed | rotated) ^ rotated & 0x331) - rotated * rotated;
                state = z - b;
            } else {
                state = rotated + (rotated >>> (z & 0x1F) ^ (this.seed ^ rotated));
            }

            a = z - (state ^ v ^ ((z | state) ^ z & 0x345));

            // Clearing the sign bit makes the operand non-negative, so % 11 yields 0 to 10 and
            // never a negative remainder. For example, -1 & 0x7FFFFFFF = 2147483647, and
            // 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(b, 17) ^ state ^ a) & 0x7FFFFFFF) % 11;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ a);
        }
        return out;
    }

    /**
     * Tallies the first 64 positions of s into nine buckets, adding a weight of (a & 3) + 1, from
     * 1 to 4, per position. The total therefore lies between len and 4 * len, and a null or empty
     * string gives nine zeros. Bucket and weight are computed from a, b, state and seed.
     */
    public int[] histogram9(String s) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x18c19bdf;
        int b = 415341535;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] h = new int[9];

        for (int i = 0; i < len; i++) {
            str.charAt(i);

            int x = a ^ (Integer.lowestOneBit(a) ^ state);
            int y = b + (((x | state) ^ x & 0x2E7) - (b >>> (b & 0x1F)));

            if (x << (y & 0x1F) <= y) {
                a = x ^ ((y | x) ^ x & 0x1F2);
                state += (this.seed + a) * 89;
            } else {
                a = x - (y + x) * 523;
            }
            // (a | a) ^ a & 0x3BA equals a ^ (a & 0x3BA), which is a with the 0x3BA bits cleared.
            b = (a | a) ^ a & 0x3BA;

            for (int i2 = 0; i2 < 1; i2++) {
                if (b + a < 22) {
                    a -= b * state;
                } else {
                    a ^= state * b + (state + state) * 311;
                }
            }

            // Clearing the sign bit keeps l non-negative, so l % 9 is always a valid index from 0
            // to 8.
            int l = (Integer.rotateLeft(b, 28) ^ state ^ a) & 0x7FFFFFFF;
            int idx = l % 9;
            h[idx] = h[idx] + ((a & 0x3) + 1);
        }
        return h;
    }

    /**
     * A nine-bucket tally like histogram9, but it walks positions from the end and weights each by
     * (b & 3) + 1, from 1 to 4. Bucket and weight come from a, b, state and seed.
     */
    public int[] histogramNine(String s) {
        int state = this.seed;
        int a = 415341759;
        int b = Integer.reverse(state) ^ 0x18c19cbf;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] h = new int[9];

        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);

            state ^= Integer.bitCount(a);
            a = Integer.bitCount(this.seed) ^ b;
            // Integer.bitCount(1) is 1, and 1 ^ a equals 1 only when a is 0, so the first arm runs
            // for every nonzero a.
            b = (b ^ this.seed + a) + ((Integer.bitCount(1) ^ a) != 1
                    ? (Integer.reverse(a) ^ state) - (a ^ state)
                    : this.seed + state);

            int l = (Integer.rotateLeft(a, 21) - b ^ state) & 0x7FFFFFFF;
            int idx = l % 9;
            h[idx] = h[idx] + ((b & 0x3) + 1);
        }
        return h;
    }

    /**
     * A ten-bucket variant in which each character value c enters state, so the tally depends on
     * the text itself. Each position adds (a & 3) + 1 at index l % 10, with l kept non-negative.
     */
    public int[] histogram10(String s) {
        int state = this.seed;
        int a = Integer.bitCount(state) ^ 0x18c19af1;
        int b = 415341297;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] h = new int[10];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            int t = state + ((b + state) * 295 + ((a | a) ^ a & 0x3C3));
            a ^= b * t + Integer.rotateRight(t, b & 0x1F);
            state = t + (((t | c) ^ t & 0xC2) - (a - c));

            int rounds = 3;
            do {
                // The multiplication wraps. With state = 5 and rounds = 3, 15 > 5 picks the first
                // arm; with state = -2, -6 > -2 is false and picks the second.
                if (state * rounds > state) {
                    b += b + b ^ (state + a) * 633;
                } else {
                    b ^= b >> (a & 0x1F);
                }
            } while (--rounds > 0);

            b += (b ^ state) - ((a | a) ^ a & 0x46);

            int l = (Integer.rotateLeft(b, 23) + a ^ state) & 0x7FFFFFFF;
            int idx = l % 10;
            h[idx] = h[idx] + ((a & 0x3) + 1);
        }
        return h;
    }

    /**
     * A three-bucket variant in forward order. Each character enters a as (c + state) * 33,
     * buckets are 0 to 2, and each position adds a weight of 1 to 4.
     */
    public int[] histogram3(String s) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x18c19bd3;
        int b = 415341523;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] h = new int[3];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            a = (a - (Integer.bitCount(b) ^ b) ^ Integer.bitCount(this.seed) ^ (c + state) * 33) + b;

            int rounds = 3;
            do {
                if (((a | b) ^ a & 0x23F) < rounds) {
                    a ^= b + state ^ (Integer.lowestOneBit(a) ^ a);
                } else {
                    b += (a + b) * 431 - (state >> (this.seed & 0x1F));
                }
            } while (--rounds > 0);

            state -= b >> (a & 0x1F);
            int l = (Integer.rotateLeft(b, 2) ^ state ^ a) & 0x7FFFFFFF;
            int idx = l % 3;
            h[idx] = h[idx] + ((a & 0x3) + 1);
        }
        return h;
    }

    /**
     * Maps one int to another through fixed mixes keyed by seed and x, with nothing carried
     * between calls. The first branch test reads only the constant and seed, so with a fixed seed
     * every call takes the same branch.
     */
    public int mixSingle(int x) {
        int t = this.seed ^ x;
        int a = Integer.reverse(t) ^ 0x18c19ae6;
        int b = 415341286;

        int state = this.seed;
        int y = a + (a - state) ^ (415341286 + x) * 383 - (t + x) * 757;
        int z = t ^ 415341286 * x + (t - y);
        int w;
        if (Integer.rotateRight(415341286, state & 0x1F) == 415341286) {
            w = y ^ z << 6;
            b = 0x18c19ae6 ^ (w << (this.seed & 0x1F) ^ w - z);
        } else {
            w = y - (z + x);
        }

        // The case is the low two bits of b arithmetically shifted right by its own low five bits.
        switch (b >> (b & 0x1F) & 0x03) {
            case 0:
                w ^= ((w | z) ^ w & 0x13C) - (x ^ z);
                break;

            case 1:
                b = z * w;
                break;

            case 2:
                z -= w ^ z ^ b - w;
                break;

            case 3:
                w ^= this.seed + b;
                break;

            default:
                z ^= w + b;
                break;
        }

        return Integer.rotateLeft(b, 6) + w ^ z;
    }

    /**
     * The result depends on first and second only through mixed = first ^ second ^ seed, because
     * the loop's last pass sets shifted from parts[1] alone. Swapping the arguments, or xoring
     * both with the same mask, therefore gives the same result.
     */
    public int mixPairRotate(int first, int second) {
        int[] parts = new int[2];
        int mixed = second ^ first ^ this.seed;
        int shifted = (Integer.reverseBytes(mixed) ^ 0x18c19d7f) << (this.seed & 0x1F);
        parts[0] = (first | shifted) ^ shifted & 0x143;
        parts[1] = (mixed + 415341951) * 575;
        for (int i = 0; i < 2; i++) {
            shifted = 415341951 - parts[i] ^ (this.seed ^ 0x18c19d7f);
        }
        int result = (shifted + shifted) * 23 ^ shifted;
        return Integer.rotateLeft(result, this.seed & 0x1F) ^ Integer.rotateLeft(415341951, 5) - result;
    }

    /**
     * Mixes the pair through mixed = second ^ first ^ seed. first also enters directly in the
     * branch test, sum, rotation and final multiply, so swapping the arguments can change the
     * result.
     */
    public int mixPairBranch(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int rev = Integer.reverse(mixed) ^ 0x18c19c8d;
        int extra;
        if ((rev + first) * 287 <= rev) {
            extra = rev ^ Integer.rotateRight(mixed, this.seed & 0x1F);
            mixed ^= 415341709 - this.seed - ((mixed | mixed) ^ mixed & 0x323);
        } else {
            extra = Integer.reverseBytes(rev) ^ mixed;
        }

        int sum = mixed + first;
        int rotated = 415341709 - (Integer.rotateRight(415341709, first & 0x1F) + sum);
        int acc = rotated - ((mixed + rotated) * 921 - (rotated ^ mixed));
        int state = this.seed;

        // + binds before &, so the case is (acc + seed) & 3; case 1 leaves acc and extra
        // unchanged.
        switch (acc + state & 0x03) {
            case 0:
                extra += Integer.rotateRight(mixed, acc & 0x1F) + sum * 543;
                break;

            case 1:
                break;

            case 2:
                acc = acc + state - (mixed & 0x32C ^ (mixed | extra));
                break;

            case 3:
                extra = mixed >>> (mixed & 0x1F);
                break;

            default:
                extra = (extra + extra) * 733 ^ mixed * extra;
                break;
        }

        return (first + acc) * 759 ^ Integer.rotateLeft(acc + ((this.seed ^ extra) + (extra ^ extra)), 17) + extra;
    }

    /**
     * The switch case is a rotation of a constant by bits of state, and state comes from the bit
     * count of mixed. Pairs whose first ^ second ^ seed has the same number of set bits therefore
     * take the same case.
     */
    public int mixPairBitCount(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int acc = 415341548;
        int state = Integer.bitCount(mixed) ^ 0x18c19bec;

        switch (Integer.rotateRight(415341548, state & 0x1F) & 0x03) {
            case 0:
                state += (first | mixed) ^ mixed & 0x13A;
                break;

            case 1:
                state += 415341548 >> (mixed & 0x1F);
                break;

            case 2:
                mixed = (Integer.reverseBytes(first) ^ 0x18c19bec) - (Integer.reverseBytes(mixed) ^ 0x18c19bec);
                break;

            case 3:
                acc = -638875148;
                break;

            default:
                state ^= (this.seed + mixed) * 419;
                break;
        }

        int rotated = Integer.rotateRight(mixed, this.seed & 0x1F);
        int step = state - ((acc ^ state) - (rotated >> (state & 0x1F)));
        int folded = (rotated | step) ^ step & 0x1F0 ^ (Integer.bitCount(this.seed) ^ acc);
        int tail = step + (Integer.reverseBytes(acc) ^ folded ^ Integer.rotateRight(acc, this.seed & 0x1F));
        return folded ^ Integer.rotateLeft(Integer.rotateRight(folded, this.seed & 0x1F), 12) - tail;
    }

    public int mixPairReverse(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x18c19a7c;
        // - binds before ^, so diff is mixed ^ (mixed - first).
        int diff = mixed ^ mixed - first;
        int step = 415341180 - (rev - (((rev | diff) ^ rev & 0x240) + (rev + first)));
        int zero = step ^ step;
        int acc = diff + (diff >>> (first & 0x1F) ^ (Integer.lowestOneBit(zero) ^ zero));
        int folded = zero ^ Integer.rotateLeft(acc, zero & 0x1F) + Integer.rotateLeft(zero, this.seed & 0x1F);
        // This parses as (Integer.rotateLeft(415341180, 16) + folded) ^ (acc - (...)), with both
        // products wrapping.
        return Integer.rotateLeft(415341180, 16) + folded ^ acc - ((first + acc) * 151 + (415341180 + acc) * 935);
    }

    /**
     * Runs four passes. Each pass either grows acc by (seed + acc) * 579 when acc is at least
     * 830682532, or subtracts a masked value, so the path depends on acc's signed size after every
     * pass.
     */
    public int mixPairLoop(int first, int second) {
        int mixed = Integer.reverseBytes(second ^ first ^ this.seed) ^ 0x18c19ad2;
        int acc = Integer.rotateRight(mixed, mixed & 0x1F) + (mixed + first);

        int rounds = 4;
        do {
            if (830682532 <= acc) {
                acc += (this.seed + acc) * 579;
            } else {
                acc -= (acc | 0x18c19ad2) ^ acc & 0x1A5 ^ (mixed ^ mixed);
            }
        } while (--rounds > 0);

        int state = this.seed;
        int step = mixed + (acc ^ state);
        // step ^ step is 0, so the multiply path runs exactly when step is negative.
        int folded = (step ^ step) > step ? step * state : step + ((acc | step) ^ acc & 0x27A);
        int tail = 415341266 - first - ((state | acc) ^ acc & 0x2E7);
        return Integer.rotateLeft(tail + (Integer.bitCount(first) ^ tail), 21) - folded ^ acc;
    }

    public int mixPairSwitch(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int rev = 0x18c19a15 ^ Integer.reverseBytes(mixed);
        int step = rev ^ rev - mixed + (Integer.reverseBytes(mixed) ^ mixed);
        int acc = this.seed * step;

        int rounds = 3;
        do {
            if (mixed * rounds < 8) {
                // (mixed & 0x3E1) ^ mixed is mixed with the 0x3E1 bits cleared. The guard mixed *
                // rounds < 8 wraps, so large values can also land here.
                mixed = mixed & 0x3E1 ^ (mixed | mixed);
            } else {
                acc += ((step | rounds) ^ step & 0x399) - (Integer.highestOneBit(this.seed) ^ step);
            }
        } while (--rounds > 0);

        int shift = acc & 0x1F;
        int folded = step - Integer.rotateRight(acc, shift);

        // Only cases 0, 1 and 2 are named; a value of 3 falls to default, which rebuilds mixed
        // from seed, folded and the bit count of acc.
        switch (3 & ((folded | acc) ^ folded & 0x14A)) {
            case 0:
                mixed += folded << shift;
                break;

            case 1:
                mixed = (first + folded) * 765;
                break;

            case 2:
                folded += this.seed * mixed - mixed * folded;
                break;

            default:
                int bits = Integer.bitCount(acc) ^ acc;
                mixed = this.seed ^ folded ^ bits;
                break;
        }

        return Integer.rotateLeft(acc, 16) ^ mixed ^ folded;
    }

    /**
     * Derives r by bit-reversing seed ^ hashed and xoring a constant. The returned value is
     * computed from hashed and r alone, so with a fixed seed, two inputs that share a HashMixer11
     * digest give the same output.
     */
    public int digestInt(int x) {
        // A new HashMixer11 is created on every call. The result depends on its mixSingle of x as well
        // as on seed.
        int hashed = new HashMixer11().mixSingle(x);
        int base = this.seed ^ hashed;
        int a = 415341571;

        int r = Integer.reverse(base) ^ 0x18c19c03;

        for (int i = 0; i < 1; i++) {
            if ((Integer.reverseBytes(a) ^ a) >= a) {
                a += a >> (hashed & 0x1F) ^ ((base | base) ^ base & 0xA8);
            } else {
                a = (r | base) ^ r & 0x10B;
            }
        }

        Integer.lowestOneBit(r);
        // This parses as (hashed * r) ^ (Integer.rotateLeft(...) - r).
        return hashed * r ^ Integer.rotateLeft(r * r + Integer.rotateLeft(r, r & 0x1F), 1) - r;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character 32 + (o & 63), which
     * is ' ' (32) through '_' (95). Output length equals the number of characters processed, and
     * null or empty gives "". a carries over between characters, so one input character can encode
     * differently at different positions.
     */
    public String encodeChars(String s) {
        int a = 415341527;
        int b = Integer.reverseBytes(this.seed) ^ 0x18c19bd7;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int c = (str.charAt(i) + a) * 237;

            for (int r = 0; r < 3; r++) {
                int step;
                // b is never reassigned in this method, so this test gives the same answer for
                // every character and pass of a call.
                if (b >> (this.seed & 0x1F) > b) {
                    step = (b | a) ^ b & 0x2C2 ^ Integer.rotateRight(c, b & 0x1F);
                } else {
                    a = c ^ this.seed;
                    step = c >> (this.seed & 0x1F);
                }
                a ^= step;
            }

            // This parses as ((c - (...)) >> (a & 0x1F)) ^ Integer.rotateLeft(a, 20) ^ b, since -
            // binds before >> and >> before ^.
            int o = c - ((b | c) ^ b & 0x3C3) >> (a & 0x1F) ^ Integer.rotateLeft(a, 20) ^ b;
            sb.append((char) (32 + (o & 63)));
        }

        return sb.toString();
    }

    /**
     * Encodes characters read backwards, so output position i comes from input position len - 1 -
     * i; for "abc" the loop reads 'c', 'b', 'a'. Each output character lies between 32 and 95, and
     * a, b and state carry across positions.
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int a = 415341124;
        int b = Integer.reverseBytes(state) ^ 0x18c19a44;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len is counted from the start of the string, so a string longer than 64 characters
            // is read at indices 63 down to 0 and the rest is ignored.
            char ch = str.charAt(len - 1 - i);
            int c = ch;

            int x = Integer.rotateLeft(a, b & 0x1F);
            int d = Integer.rotateLeft(state, this.seed & 0x1F) ^ x;
            a ^= (b + this.seed) * 209 - (d + b) * 381;
            state = d ^ (a ^ this.seed) - a * a;
            int shift = c & 0x1F;
            b = state - b ^ a << shift;

            switch (b + a & 0x3) {
                case 0:
                    state = Integer.rotateRight(a, shift) ^ Integer.rotateLeft(b, shift);
                    break;

                case 1:
                    b ^= Integer.rotateRight(state, b & 0x1F);
                    break;

                case 2:
                    b -= ((c | b) ^ b & 0x1A0) + (this.seed + b) * 221;
                    break;

                case 3:
                    b = state - b;
                    break;

                default:
                    b = b - a ^ (state ^ b);
                    break;
            }

            int code = Integer.rotateLeft(a, 23) ^ state ^ b;
            sb.append((char) (32 + (code & 63)));
        }

        return sb.toString();
    }

    /**
     * A backward encoder like scrambleText that emits characters 32 to 95. The character enters
     * only through its low five bits as shift, so codes that agree modulo 32, such as 'A' (65) and
     * 'a' (97), feed the same shift.
     */
    public String encodeCharsAlt(String s) {
        int state = this.seed;
        int a = Integer.reverse(state) ^ 0x18c19aa7;
        int b = 415341223;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int c = ch;

            int rounds = 3;
            // Three passes run with next = 2, 1, 0. Since a - (a - next) equals next, a becomes 2,
            // then 1, then 0, and the last pass sets state to Integer.lowestOneBit(1) ^ b. The
            // loop therefore exits with a = 0 and state = b ^ 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = Integer.lowestOneBit(a) ^ b;
                a -= a - next;
                rounds = next;
            }

            int x = Integer.reverse(this.seed) ^ b;
            int shift = c & 0x1F;
            int y = b - (x ^ b >>> shift);
            int z = a ^ (a ^ state) - a * state;
            if ((z ^ state) == 3) {
                state = Integer.rotateLeft(z, shift) - (z - z);
                a = z ^ z - this.seed;
            } else {
                a = z - state * z;
            }
            b = y - ((Integer.reverseBytes(a) ^ a) - (this.seed + state)) + (a >> (state & 0x1F));

            int r2 = Integer.rotateLeft(b, 27) ^ state ^ a;
            sb.append((char) (32 + (r2 & 63)));
        }

        return sb.toString();
    }

    /**
     * A forward encoder that emits characters 32 to 95. The character code enters a or b through
     * the branches, and a and b carry across positions; state keeps its starting value seed,
     * because nothing here reassigns it.
     */
    public String encodeCharsRing(String s) {
        int state = this.seed;
        int a = Integer.reverse(state) ^ 0x18c19c72;
        int b = 415341682;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int c = ch;

            int t = a + (this.seed + a) - (Integer.bitCount(state) ^ state);
            if ((this.seed + b) * 83 <= t) {
                b -= b >> (state & 0x1F) ^ t - state;
                a = t + ((state ^ c) + (b ^ b));
            } else {
                a = t - (Integer.rotateRight(b, t & 0x1F) + (t + b) * 857);
            }

            if (a != 0) {
                b += ((b | a) ^ b & 0x275) + (c ^ b);
            } else {
                a ^= b >>> (this.seed & 0x1F) ^ Integer.rotateLeft(state, a & 0x1F);
            }

            b -= a;
            int q = Integer.rotateLeft(b, 30) ^ state ^ a;
            sb.append((char) (32 + (q & 63)));
        }

        return sb.toString();
    }

    /**
     * A forward encoder: for each of the first 64 characters, a fresh three-element parts array
     * feeds three subtractions from b. a, b and sometimes state are then remixed, and one
     * character from 32 to 95 is emitted.
     */
    public String encodeCharsTriple(String s) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x18c19a9a;
        int b = 415341210;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            char c = str.charAt(i);
            parts[0] = (a | state) ^ a & 0x10;
            parts[1] = (a | b) ^ a & 0x14C;
            parts[2] = (c + a) * 679;
            for (int r = 0; r < 3; r++) {
                b -= parts[r] + a + Integer.rotateLeft(a, state & 0x1F);
            }

            int x = a ^ b - state + (state + b) * 31;
            a = x + Integer.rotateLeft(x, this.seed & 0x1F);

            // The case is the low two bits of Integer.highestOneBit(b) ^ a; values 0 and 1 have
            // their own cases, and 2 and 3 use default.
            switch ((Integer.highestOneBit(b) ^ a) & 0x03) {
                case 0:
                    b ^= Integer.rotateRight(b, b & 0x1F) ^ b - a;
                    break;

                case 1:
                    state ^= b + a ^ (this.seed ^ state);
                    break;

                default:
                    b += a >>> (b & 0x1F);
                    break;
            }

            b -= state ^ b;
            int code = Integer.rotateLeft(b, 5) + a ^ state;
            sb.append((char) (32 + (code & 63)));
        }

        return sb.toString();
    }

    /**
     * Returns one mixed int for each of the first 32 elements, or an empty array for null. left
     * and right carry from element to element, so each output also depends on earlier inputs. A
     * value enters only through its low five bits as shift, so two arrays whose elements agree
     * pairwise modulo 32, such as 3 and 35, give identical output.
     */
    public int[] mapInts(int[] a) {
        int state = this.seed;
        int left = 415341655;
        int right = Integer.reverseBytes(state) ^ 0x18c19c57;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = a[i];

            int steps = 3;
            while (steps > 0) {
                left -= Integer.rotateLeft(state, right & 0x1F) > left
                        ? Integer.rotateLeft(left, left & 0x1F)
                        : Integer.lowestOneBit(this.seed) ^ right ^ right * left;
                steps--;
            }

            int mid = right + (Integer.bitCount(left) ^ state ^ Integer.rotateRight(state, state & 0x1F));
            int shift = v & 0x1F;
            int mutated = mid + ((left + left) * 79 ^ left << shift);
            int folded = mutated + (mutated >> (left & 0x1F));
            right = folded ^ Integer.rotateLeft(folded, shift);

            out[i] = Integer.rotateLeft(left, 22) + right ^ state;
            i++;
        }

        return out;
    }

    /**
     * Scans the first 32 values, recomputing a mixed int after each, and returns the largest index
     * whose mixed int equals target. It returns -1 when none matches or values is null or empty.
     * target also starts z and b, so the same values give different sequences for different
     * targets. Scanning continues after a match, and later matches replace last.
     */
    public int findMatchIndex(int[] values, int target) {
        int z = this.seed ^ target;
        int b = Integer.reverseBytes(z) ^ 0x18c19db2;
        int a = 415342002;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int vi = values[i];

            int diff;
            // (z ^ a) == z holds exactly when a is 0.
            if ((z ^ a) == z) {
                a -= (b >>> (z & 0x1F)) + (a ^ b);
                diff = z + (((this.seed | z) ^ z & 0x18E) - a * z);
            } else {
                diff = z - (b - vi);
            }

            for (int r = 0; r < 3; r++) {
                if (Integer.rotateRight(a, b & 0x1F) < a) {
                    b -= a * vi + ((this.seed | a) ^ a & 0x3CA);
                } else {
                    b = Integer.reverse(b) ^ diff;
                }
            }

            int folded = b ^ (diff + diff) * 673;
            a += (folded + a) * 875 + (Integer.highestOneBit(this.seed) ^ folded);
            z = diff - (a * a ^ a << (vi & 0x1F));
            b = folded + (vi + folded - (Integer.lowestOneBit(this.seed) ^ z));

            if ((Integer.rotateLeft(a, 9) + b ^ z) == target) {
                last = i;
            }
        }

        return last;
    }

    /**
     * Has the same contract as findMatchIndex with a different mixer: it returns the last matching
     * index among the first 32 values, or -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int z = this.seed ^ target;
        int b = Integer.reverse(z) ^ 0x18c19ae1;
        int a = 415341281;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int vi = values[i];

            int diff = a - (b ^ a ^ ((a | vi) ^ a & 0x361));
            int folded = diff + (Integer.reverse(diff) ^ diff);

            for (int r = 0; r < 3; r++) {
                // The sum is signed and wraps. With the default seed, any z from -622476 upward
                // takes the first arm until the sum overflows past Integer.MAX_VALUE.
                if (z + this.seed > 0xF) {
                    b -= Integer.rotateLeft(b, this.seed & 0x1F) - (Integer.highestOneBit(vi) ^ z);
                } else {
                    z ^= (Integer.bitCount(z) ^ b) + ((folded | b) ^ folded & 0x13);
                }
            }

            z = z + folded ^ (b + folded) * 85;
            b = (b + b) * 729;
            for (int r = 0; r < 3; r++) {
                b += b ^ z;
            }
            a = folded - vi;

            int mix = Integer.rotateLeft(a, 22) - b ^ z;
            if (mix == target) {
                last = i;
            }
        }

        return last;
    }

    /**
     * Hashes the first 64 characters read backwards, together with salt and seed. Each character
     * enters a as c * step, and z and b carry the chain. A null or empty string returns
     * Integer.rotateLeft(a, 3) - b ^ z from starting values that depend on salt ^ seed.
     */
    public int hashString(String s, int salt) {
        int z = salt ^ this.seed;
        int b = Integer.reverseBytes(z) ^ 0x18c19c8f;
        int a = 415341711;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int c = ch;

            int step = a ^ (this.seed + z) * 71 - z * z;
            z ^= (b | step) ^ b & 0x2C5 ^ Integer.rotateRight(b, z & 0x1F);

            if (z == 14) {
                z ^= step * b;
            } else {
                step -= b >>> (b & 0x1F) ^ z;
            }

            a = step * b ^ c * step;
        }

        return Integer.rotateLeft(a, 3) - b ^ z;
    }

    /**
     * A forward counterpart of hashString with a different mixer; salt ^ seed starts z and b. Each
     * character enters through case 2 of the switch and through y, whose c * x term pulls it into
     * z and b.
     */
    public int hashStringSeeded(String s, int salt) {
        int z = salt ^ this.seed;
        int b = Integer.reverseBytes(z) ^ 0x18c19a9e;
        int a = 415341214;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int c = ch;

            // The right side equals a ^ (a & 0x23D), so a ^= it leaves a & 0x23D: a keeps only the
            // bits of that mask.
            a ^= (a | a) ^ a & 0x23D;

            int branch = Integer.rotateLeft(b, b & 0x1F) & 0x03;
            switch (branch) {
                case 0:
                    z = z - this.seed - (z ^ a);
                    break;
                case 1:
                    b = b - b + (z - this.seed);
                    break;
                case 2:
                    z ^= Integer.rotateLeft(z, this.seed & 0x1F) - (b + c) * 615;
                    break;
                case 3:
                    a -= this.seed * b ^ ((a | this.seed) ^ a & 0x19);
                    break;
                default:
                    a ^= Integer.highestOneBit(c) ^ b;
                    break;
            }

            int x = b + ((Integer.reverseBytes(b) ^ a) + (b - b));
            int y = x - ((x >> (z & 0x1F)) - c * x);

            for (int r = 0; r < 3; r++) {
                int m = (z | a) ^ a & 0x1C2 ^ (y ^ z);
                z = m - (m + r + Integer.rotateRight(m, a & 0x1F));
            }

            int w = y - ((z | y) ^ z & 0x305);
            b = w ^ ((w | a) ^ w & 0x38C);
        }

        return Integer.rotateLeft(a, 26) ^ z ^ b;
    }

    /**
     * Uses the same key-and-count scheme as the other count methods; the salt is computed from a,
     * b, state and seed, which feed one another from item to item.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int state = this.seed;
        int a = Integer.reverse(state) ^ 0x18c19c4c;
        int b = 415341644;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int t = (s == null) ? 0 : s.hashCode();

            int x = a + ((a + b) * 195 ^ Integer.rotateLeft(state, a & 0x1F));
            b += state + state - ((x | this.seed) ^ x & 0xF6);
            a = x + ((Integer.reverseBytes(this.seed) ^ state) - (b + state) * 405);

            Integer.highestOneBit(t);
            Integer.highestOneBit(b);

            // Both passes assign the same value, Integer.rotateRight(b, a & 0x1F).
            for (int r = 0; r < 2; r++) {
                state = Integer.rotateRight(b, a & 0x1F);
            }

            String baseKey = (s == null) ? "" : s.trim();
            int salt = (Integer.rotateLeft(b, 28) + a ^ state) & 0x1F;
            String k = baseKey + Integer.toHexString(salt);

            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Uses the same counting scheme; the string hash t enters b, y and x, and through them the
     * salt and later items.
     */
    public Map<String, Integer> countKeysBucket(String[] items) {
        int state = this.seed;
        int a = Integer.bitCount(state) ^ 0x18c19ac5;
        int b = 415341253;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int t = (s == null) ? 0 : s.hashCode();

            b -= (state + t) * 567;
            int y = a - (Integer.rotateRight(b, t & 0x1F) ^ b * state);

            int x = y + (y - t);
            // b + x == x holds exactly when b is 0.
            if (b + x == x) {
                b -= t + x ^ (Integer.reverse(this.seed) ^ b);
                a = x << (this.seed & 0x1F);
            } else {
                a = x + (state - b - Integer.rotateRight(x, this.seed & 0x1F));
            }

            String baseKey = (s == null) ? "" : s.trim();
            int salt = (Integer.rotateLeft(b, 10) - a ^ state) & 0x1F;
            String k = baseKey + Integer.toHexString(salt);

            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Derives one int from each of the first 32 values, with the mixer carried across elements. It
     * then sorts the derived ints, not the inputs, ascending, or descending when the flag is set,
     * using signed comparison. Null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int b = Integer.bitCount(state) ^ 0x18c19a35;
        int z = 415341109;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = z + (state - v);

            for (int r = 0; r < 4; r++) {
                // x ^ x is 0, so this arm runs only while state is 0.
                if ((x ^ x) == state) {
                    b -= b >> (x & 0x1F);
                } else {
                    b = state + x;
                }
            }
            if ((Integer.reverse(this.seed) ^ x) < 22) {
                Integer.lowestOneBit(this.seed);
                state = b + v;
            } else {
                state = this.seed + x + (state & 0x1F2 ^ (state | state));
            }

            b ^= state;
            z = x + ((state | x) ^ state & 0x220 ^ (x + v) * 211) - (v ^ state);
            out[i] = Integer.rotateLeft(z, 25) - b ^ state;
        }

        // Selection sort, largest first when descending.
        for (int i = 0; i < n; i++) {
            // Each outer pass finds the extreme value of out[i..n-1] and swaps it into slot i, so
            // after pass i the first i + 1 slots are final. For n = 32 this costs 496 comparisons.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }

        return out;
    }

    /**
     * Follows the same derive-then-sort contract as sortInts with a different mixer; each input
     * enters once, as step = z ^ (values[i] + b).
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = this.seed;
        int b = Integer.bitCount(state) ^ 0x18c19c4b;
        int z = 415341643;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int step = z ^ values[i] + b;
            int x = step ^ ((state | b) ^ state & 0x24A) - (b >>> (step & 0x1F));

            for (int r = 0; r < 4; r++) {
                x += state >> (state & 0x1F) > r
                        ? (Integer.lowestOneBit(b) ^ state) - Integer.rotateRight(b, x & 0x1F)
                        : state * state;
            }

            int rounds = 4;
            do {
                // The shift counts are rounds 4, 3, 2, 1 in turn, and the comparison with 23 is
                // signed.
                if (x >> (rounds & 0x1F) <= 23) {
                    state -= b >>> (x & 0x1F);
                } else {
                    x -= Integer.bitCount(rounds) ^ b ^ (state ^ x);
                }
            } while (--rounds > 0);

            z = x ^ state + x + (Integer.bitCount(state) ^ x) ^ (this.seed + state) * 657;
            out[i] = Integer.rotateLeft(z, 31) ^ state ^ b;
        }

        // Selection sort, largest first when descending.
        for (int i = 0; i < n; i++) {
            // Uses the same selection sort as sortInts; equal ints are indistinguishable, so the
            // order among ties does not matter.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from the end backwards, into pieces. Each character is
     * appended to the current piece, which is closed after any character whose mixed value has
     * bits 0 and 2 clear. No character is dropped or treated as a separator, so joining the pieces
     * gives those characters reversed; "abc" could yield ["cb", "a"]. Null or empty gives an empty
     * list.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int a = 415341580;
        int b = Integer.reverse(state) ^ 0x18c19c0c;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);

            a -= a >>> (this.seed & 0x1F);
            int ca = state - (a + this.seed ^ a + a) ^ this.seed * b;

            int rounds = 4;
            do {
                if (b - rounds > a) {
                    b += ca + a ^ a - b;
                } else {
                    a += (ca + b) * 71;
                }
            } while (--rounds > 0);

            state = ca - (this.seed + b ^ a >>> (b & 0x1F));
            b += a ^ b;

            current.append(ch);

            int stop = (Integer.rotateLeft(a, 19) - b ^ state) & 0x5;
            if (stop == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps a trailing piece that no stop closed; without this step the last characters read
        // would be lost.
        if (current.length() > 0) {
            words.add(current.toString());
        }

        return words;
    }

    /**
     * Returns gcd(|a| + (z & 0xFF) + 1, |b| + (tail & 0xFF) + 1) xored with the sign-extended int
     * mixed. Both operands are at least 1, so the Euclid loop starts with a nonzero divisor and
     * always ends.
     */
    public long gcdMixTwo(int a, int b) {
        int z = a ^ b ^ this.seed;
        int y = Integer.reverse(z) ^ 0x18c19c18;
        int shift = a & 0x1F;
        int c = 0x18c19c18 ^ (0x18c19c18 ^ a) + (415341592 >> shift);

        switch ((z ^ z) & 3) {
            case 0:
                c += ((c | z) ^ c & 0x23D) + (y + z);
                break;
            case 1:
                c -= Integer.rotateLeft(z, shift);
                break;
            case 2:
                z ^= y - a;
                break;
            case 3:
                z += ((c | a) ^ c & 0x138) - (y + z) * 125;
                break;
            default:
                z += this.seed + y - (Integer.highestOneBit(y) ^ c);
                break;
        }

        int n = 4;
        // Four passes run with next = 3, 2, 1, 0. c is reassigned every pass, so only the last
        // pass's c, Integer.rotateLeft(y, z & 0x1F) + z, survives.
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            z -= Integer.lowestOneBit(y) ^ y;
            c = Integer.rotateLeft(y, z & 0x1F) + (z - next);
            n = next;
        }

        int folded = y - (((c | y) ^ c & 0x2EF) - Integer.rotateLeft(y, z & 0x1F));
        int tail = c + (z * z ^ (Integer.bitCount(c) ^ c));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: -2147483648 becomes
        // 2147483648.
        long zt = Math.abs((long) a) + (z & 0xFF) + 1L;
        long yt = Math.abs((long) b) + (tail & 0xFF) + 1L;

        // This is Euclid's algorithm: for zt = 12 and yt = 8 the pairs go to (8, 4) and then (4,
        // 0), leaving zt = 4, the gcd.
        while (yt != 0L) {
            long tmp = zt;
            zt = yt;
            yt = tmp % yt;
        }

        int mixed = z ^ Integer.rotateLeft(tail, 6) - folded;
        // (long) mixed sign-extends, so a negative mixed flips all upper 32 bits of the gcd.
        return zt ^ ((long) mixed);
    }

    /**
     * Has the same gcd-then-xor shape as gcdMixTwo. The operands are |a| + (folded & 0xFF) + 1 and
     * |b| + (rotated & 0xFF) + 1, both at least 1, and the gcd is xored with the sign-extended
     * folded ^ Integer.rotateLeft(rotated, 8) ^ c.
     */
    public long gcdMixLong(int a, int b) {
        int y = a ^ b ^ this.seed;
        int c = (Integer.bitCount(y) ^ 0x18c19cec) - y * y + (415341804 - y + (0x18c19cec ^ a));

        int mode = c & 0x1F;
        int left = y - (c << mode ^ ((0x18c19cec | y) ^ 0x6C));
        int rotated = 415341804 - Integer.rotateRight(c, mode);
        int n = this.seed;
        int rotShift = rotated & 0x1F;
        int folded = left - (left >>> (n & 0x1F) ^ c >>> rotShift);

        // The shift uses the low five bits of a, so the branch depends on a directly as well as
        // through y.
        if (folded >> (a & 0x1F) <= 16) {
            folded ^= (c + n) * 103;
            rotated = Integer.rotateRight(folded, n & 0x1F) - (rotated ^ c);
        } else {
            c ^= Integer.rotateRight(c, rotShift);
        }

        long aa = Math.abs((long) a) + (folded & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (rotated & 0xFF) + 1L;

        while (bb != 0L) {
            long t = aa;
            aa = bb;
            bb = t % bb;
        }

        int mixed = folded ^ Integer.rotateLeft(rotated, 8) ^ c;
        return aa ^ ((long) mixed);
    }

    /**
     * Like splitWords, but returns an array and closes a piece after a character whenever
     * (Integer.rotateLeft(acc, 19) + y ^ state) & 7 is 0. Characters come from the first 64, read
     * backwards; none is dropped, and a leftover piece is added at the end. Null or empty gives an
     * empty array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int acc = 415341529;
        int y = Integer.bitCount(state) ^ 0x18c19bd9;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            acc += state ^ c ^ ((y | this.seed) ^ y & 0xE9);
            Integer.reverseBytes(this.seed);

            for (int r = 0; r < 3; r++) {
                state += acc * state + (state >>> (state & 0x1F));
            }

            int sel = this.seed;
            // - binds before &, so m is (state - seed) & 3, a value from 0 to 3; the value 3 goes
            // to default.
            int m = 3 & state - sel;
            switch (m) {
                case 0:
                    state ^= y - c - (state + c);
                    break;
                case 1:
                    state += Integer.rotateLeft(state, acc & 0x1F);
                    break;
                case 2:
                    acc = state - acc;
                    break;
                default:
                    y >>>= sel & 0x1F;
                    break;
            }

            y ^= y + this.seed - (this.seed + state) * 691;
            state -= (state | acc) ^ state & 0xAF;

            sb = sb.append(c);

            int digest = (Integer.rotateLeft(acc, 19) + y ^ state) & 7;

            if (digest == 0) {
                String neo = sb.toString();
                parts.add(neo);
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * A backward encoder over the first 64 characters. Each character enters y and z, x and state
     * carry across positions, and output characters range from 32 to 95.
     */
    public String mixChars(String s) {
        int state = this.seed;
        int x = Integer.reverseBytes(state) ^ 0x18c19a7b;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int y = state + (state << (this.seed & 31) ^ (0x18c19a7b ^ c));
            int z = x + (c * y ^ x >>> 27);
            x = z - z * y;
            state = y - (x + 415341179) * 837;

            int k = 3;
            // Three passes run with next = 2, 1, 0. The first arm runs only on a pass where
            // 415341179 + seed equals next, which depends on seed alone.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (415341179 + this.seed == next) {
                    state ^= 0x18c19a7b;
                } else {
                    x += x - 415341179 + ((this.seed | 0x18c19a7b) ^ 0x29);
                }
                k = next;
            }

            int code = Integer.rotateLeft(415341179, 18) ^ state ^ x;
            code = code & 0x3F;
            sb.append((char) (32 + code));
        }

        return sb.toString();
    }

    /**
     * Returns one byte for each of the first 32 input bytes, each the low eight bits of a mixed
     * int; key ^ seed starts mix and n. Bytes are signed, so 0xFF enters (d + mix) as -1.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int n = Integer.reverse(mix) ^ 0x18c19d72;
        int c = 415341938;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte d = data[i];

            int t = n + (Integer.bitCount(mix) ^ mix);
            int rotated = Integer.rotateRight(c, c & 0x1F);

            switch (rotated & 3) {
                case 0:
                    c ^= this.seed ^ t ^ (mix ^ t);
                    break;
                case 1:
                    c = (c ^ c) + ((t | mix) ^ t & 0x11A);
                    break;
                default:
                    t -= (c | t) ^ c & 0x303 ^ mix + t;
                    break;
            }

            mix ^= c + mix + (d + mix) * 927;

            int rounds = 3;
            do {
                int shift = t & 0x1F;
                mix = mix - Integer.rotateRight(c, shift) + (Integer.rotateLeft(t, shift) ^ ((t | t) ^ t & 0x207));
            } while (--rounds > 0);

            c = mix ^ t ^ (mix + this.seed) * 809;
            n = t + (Integer.reverse(this.seed) ^ t);

            // The byte cast keeps only the low eight bits of (Integer.rotateLeft(c, 2) + n) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(c, 2) + n ^ mix);
        }

        return out;
    }

    /**
     * Has the same shape as xorBytes with a different mixer. Integer.reverseBytes(d) sees d
     * sign-extended: byte -1 becomes 0xFFFFFFFF and reverses to itself, while byte 1 becomes
     * 0x01000000.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int z = key ^ this.seed;
        int v = Integer.reverseBytes(z) ^ 0x18c19a9a;
        int c = 415341210;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        int i = 0;
        while (i < len) {
            byte d = data[i];

            int y = c ^ (Integer.reverseBytes(d) ^ c) + (Integer.lowestOneBit(d) ^ v);
            Integer.highestOneBit(y);

            for (int j = 0; j < 2; j++) {
                y ^= Integer.rotateRight(y, z & 0x1F) + y * z;
            }

            c = Integer.rotateLeft(y, v & 0x1F) ^ (z + d) * 875 + ((d | v) ^ v & 0x30B);
            v = v * z ^ v - c;
            z ^= z * c - (z >> (v & 0x1F));

            // out[i++] writes and then advances i, which is the only step that ends the while
            // loop.
            out[i++] = (byte) (Integer.rotateLeft(c, 10) - v ^ z);
        }

        return out;
    }

    /**
     * Folds at most 16 rows and 16 columns of m into x, y and state, skipping null rows and
     * reading each row backwards. The long holds (Integer.rotateLeft(x, 13) - y) ^ state in its
     * high half and x in its low half. A null or empty m returns the packing of the starting
     * values.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int x = 415341911;
        int y = Integer.reverseBytes(state) ^ 0x18c19d57;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols counts only the first 16 columns, so a 20-column row is read at indices 15
                // down to 0 and indices 16 to 19 are ignored.
                int v = m[i][cols - 1 - j];
                x ^= y >> (y & 0x1F);
                int c = (state | v) ^ state & 0x2B9;
                for (int k = 0; k < 2; k++) {
                    c = c * state + this.seed * state;
                }
                y = c ^ c + state + (this.seed + x);
            }
        }

        return (long) (Integer.rotateLeft(x, 13) - y ^ state) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Reads the capped cells in row order, left to right. Each cell enters only through its low
     * five bits, which set a's shift. The long packs (Integer.rotateLeft(b, 30) + a) ^ state high
     * and b low.
     */
    public long hashMatrixFold(int[][] m) {
        int state = this.seed;
        int a = Integer.reverse(state) ^ 0x18c19da7;
        int b = 415341991;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                state = ((state | b) ^ b & 0x218) - (a >> (m[i][j] & 0x1F))
                        ^ (Integer.bitCount(b) ^ b) + (b - this.seed);
                // This is an arithmetic shift and a changes nowhere else, so once a reaches 0 or
                // -1 it stays there for every later cell.
                a >>= b & 0x1F;

                int k = 3;
                do {
                    b = (b + state) * 55;
                    state = state * a + (a + b);
                } while (--k > 0);
            }
        }

        return (long) (Integer.rotateLeft(b, 30) + a ^ state) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Reads the capped cells in row order, and each cell's low five bits set the shift in the
     * branch test. The long packs (Integer.rotateLeft(x, 5) + y) ^ state high and x low.
     */
    public long hashMatrixLong(int[][] m) {
        int state = this.seed;
        int y = Integer.bitCount(state) ^ 0x18c19bfa;
        int x = 415341562;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                int c = y + (state * y + (x >>> (state & 31)));
                y = c + (Integer.reverseBytes(x) ^ c);

                if (state >>> (v & 31) == y) {
                    int d = x + (y * state - (Integer.bitCount(state) ^ x));
                    int e = state + d;
                    x = d - (e ^ e * 883);
                } else {
                    state ^= state + state + (x + state) * 661;
                }

                int d = state - y * x;

                for (int pass = 0; pass < 1; pass++) {
                    if (((y | y) ^ y & 0x1A5) >= d) {
                        x -= this.seed * x ^ Integer.rotateRight(x, x & 31);
                    } else {
                        x += (x >> (y & 31)) - (Integer.bitCount(this.seed) ^ x);
                    }
                }

                state = d - (x * y + ((x | y) ^ y & 0xBE));
                // x is replaced every cell by a rotation of y, so the branch updates to x reach
                // later cells only through state.
                x = Integer.rotateRight(y, this.seed & 31);
            }
        }

        return (long) (Integer.rotateLeft(x, 5) + y ^ state) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Reads each row backwards, as hashMatrix does. Every cell value enters y directly and sets
     * the shift in x, and the long packs Integer.rotateLeft(x, 22) ^ state ^ y high and x low.
     */
    public long hashMatrixMixed(int[][] m) {
        int state = this.seed;
        int x = 415341958;
        int y = Integer.reverseBytes(state) ^ 0x18c19d86;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];

                state += (y + y) * 955;
                y += state - v - (x + v) * 105;
                Integer.bitCount(this.seed);

                if ((y ^ y) > 29) {
                    y = (this.seed ^ state) + (y & 0x25C ^ (y | state));
                } else {
                    state += (y | state) ^ y & 0x34B;
                }

                x = ((this.seed | y) ^ y & 0x368) + (y >> (v & 0x1F));
            }
        }

        return (long) (Integer.rotateLeft(x, 22) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }
}
