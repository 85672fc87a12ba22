/*
 * Derives hashes, scrambled copies, string splits, bucket maps and packed longs from ints,
 * strings, byte arrays, grids and maps. Each routine seeds its own local accumulators from the
 * public state field, then chains them element by element. No method assigns state or any other
 * field, so calls do not affect one another, but changing state changes their results. Array
 * inputs are capped at 32 elements, strings at 64 characters, grids at 16 by 16 and generated
 * lists at 64 longs, and null inputs act as empty. All arithmetic relies on Java's wrapping 32-bit
 * int overflow.
 */
package app.hash101;

import app.hash112.IntMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assorted integer mixing, hashing and splitting routines, all seeded from {@link #state}.
 */
public final class Hasher {

    /**
     * Seed read by every routine and never assigned in this class; it is public and mutable, so
     * outside code that changes it changes every later result.
     */
    public int state = 357949;
    public final long salt;

    public Hasher() {
        this.salt = 745814978L;
    }

    /**
     * Returns a new array for the first 32 values, or an empty one for null. Each value is
     * multiplied by a factor in 1..128 and divided by |h| + 1, both positive, so signs, zeros,
     * infinities and NaN carry through.
     */
    public double[] scrambleDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int z = 745815083;
        int h = bitCount ^ 0x2c743c2b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.rotateRight(h, h & 31) + z * h;
            for (int k = 0; k < 3; k++) {
                // Integer.reverse(k) is 0, Integer.MIN_VALUE and 0x40000000 for k = 0, 1, 2, and
                // the comparison with mix is signed.
                if ((Integer.reverse(k) ^ t) >= mix) {
                    h -= t + bits + mix * bits;
                } else {
                    t ^= (mix + state) * 939 + (h - state);
                }
            }
            int[] shifts = new int[2];
            int u = t + mix * h;
            h -= mix ^ h;
            shifts[0] = h >>> (bits & 31);
            shifts[1] = u - bits;
            for (int k = 0; k < 2; k++) {
                mix ^= u * h - (mix >> (shifts[k] & 31));
            }
            z = Integer.reverseBytes(bits) ^ u;
            mix -= state ^ z;
            // Precedence gives ((rotl(z, 11) - h) ^ mix) & 0x7f, which is 0..127, and the +1.0
            // makes it 1..128. Taking the absolute value as a double keeps h = Integer.MIN_VALUE
            // positive (2147483649 after the +1).
            out[i] = values[i] * (((Integer.rotateLeft(z, 11) - h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 32 elements, evolving h, z and x from each element and all earlier ones.
     * Returns the last index whose derived value equals key, or -1 when none does or arr is null
     * or empty. Because the values chain, an equal element at another position or after other
     * predecessors derives a different value.
     */
    public int findIndexOfHash(int[] arr, int key) {
        int h = state ^ key;
        int reverse = Integer.reverse(h);
        int z = 745815092;
        int x = reverse ^ 0x2c743c34;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // Precedence: h - ((z | value) ^ (z & 0xed) ^ ((h + z) * 233)).
            int t = h - ((z | value) ^ z & 0xed ^ (h + z) * 233);
            int u = t - (Integer.rotateLeft(z, t & 31) - t * z);
            // The two low bits choose one of three updates; values 2 and 3 share the last one.
            int branch = (u ^ value) & 3;
            if (branch == 0) {
                z += z * z;
            } else if (branch == 1) {
                z ^= (x | u) ^ x & 0x1e0;
            } else {
                x = state * u;
            }
            z ^= u + z;
            x -= (z ^ u) + (value + u) * 725;
            // (z | z) ^ z & 0x3e2 reduces to z with bits 0x3e2 cleared.
            h = u + (((z | z) ^ z & 0x3e2) + Integer.rotateRight(x, state & 31));
            if ((Integer.rotateLeft(z, 6) ^ h ^ x) == key) {
                // A later match overwrites an earlier one, so the highest matching index wins.
                res = i;
            }
        }
        return res;
    }

    /**
     * Reads the first 64 characters last-to-first and cuts them after any character where the low
     * bit of rotl(z, 17) ^ mix ^ w is 0. The pieces join back to that prefix reversed, so for
     * "abc" they concatenate to "cba". No piece is empty, and null or empty input gives an empty
     * list.
     */
    public List<String> splitByParity(String s) {
        int mix = state;
        Integer.reverseBytes(mix);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int z = 745815588;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int spin = 1;
            while (spin-- > 0) {
            }
            // mix ^ mix - mix is mix ^ 0, so y equals mix.
            int y = mix ^ mix - mix;
            int w = y ^ state;
            z -= ((w | state) ^ w & 0x71) - (w >> (state & 31));
            // mix carries into the next character, so each cut depends on every character read
            // before it.
            mix = y - (y + z - (w - c));
            buffer.append(c);
            if (((Integer.rotateLeft(z, 17) ^ mix ^ w) & 1) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Keeps the characters that followed the last cut.
        if (buffer.length() > 0) parts.add(buffer.toString());
        return parts;
    }

    /**
     * Produces min(64, max(0, seed)) longs, so a seed of zero or below gives an empty list and 100
     * gives 64. h, z and w carry across iterations, so each element depends on all earlier ones.
     */
    public List<Long> generateLongs(int seed) {
        int h = state ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int z = 745815296;
        int w = reverseBytes ^ 0x2c743d00;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // Since w - w is 0, this is w ^ (w * w).
            int t = w ^ w - w + w * w;
            z ^= state + z;
            int branch = z * i & 3;
            if (branch == 0) {
                z ^= (Integer.bitCount(h) ^ t) - (Integer.lowestOneBit(state) ^ z);
            } else if (branch == 1) {
                t ^= (h + i) * 539 - (Integer.lowestOneBit(t) ^ z);
            } else if (branch == 2) {
                // z ^ z is 0, so h is reset and then becomes minus the rotated t.
                h = z ^ z;
                h -= Integer.rotateLeft(t, i & 31);
            } else if (branch == 3) {
                int r = Integer.reverse(z) ^ z;
                t = t ^ Integer.bitCount(z) ^ r;
            } else {
                h -= (h + t) * 445;
            }
            int k = 4;
            // Post-decrement runs the body four times with k = 3, 2, 1, 0; on the last pass h * 0
            // leaves z unchanged.
            while (k-- > 0) {
                h -= Integer.rotateLeft(z, state & 31) ^ h + i;
                z ^= h * k;
            }
            h -= (Integer.bitCount(t) ^ z) + ((z | t) ^ z & 0x10c);
            w = (t ^ Integer.rotateRight(t, z & 31)) - i;
            // Precedence: ((long)((rotl(z, 7) + w) ^ h) << 32) ^ (z & 0xffffffffL). The shift
            // discards the cast's sign extension, and the mask keeps z's bits in the low half
            // only.
            out.add((long) (Integer.rotateLeft(z, 7) + w ^ h) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last-to-first, into 13 bins. Each character adds 1 to
     * 4, taken from w & 3, to one bin, so the total lies between the character count and four
     * times it. Null or empty input gives 13 zeros.
     */
    public int[] bucketCountsMod13(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int z = 745815572;
        int w = bitCount ^ 0x2c743e14;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        int[] counts = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int iter = 4;
            int shift;
            // Runs four times; mix is unchanged inside, so shift ends as mix & 31.
            do {
                shift = mix & 31;
                w ^= Integer.rotateLeft(mix, shift);
                // z ^ z is 0, so z is overwritten, not accumulated.
                z = (z ^ z) + (Integer.reverse(w) ^ w);
            } while (--iter > 0);

            int val = z - ((state + mix) * 171 + (z << (c & 31))) + (w * w + Integer.rotateRight(w, shift));
            z = w - val + (val - state);
            // Clearing the sign bit before % 13 keeps the index in 0..12, since a negative
            // dividend would give a negative remainder.
            counts[((Integer.rotateLeft(z, 13) ^ mix ^ w) & 0x7fffffff) % 13] += (w & 3) + 1;
        }

        return counts;
    }

    /**
     * Returns one int for each of the first 32 elements. z, w and mix carry forward, so out[i]
     * depends on data[0..i] and state; null gives an empty array.
     */
    public int[] mixInts(int[] data) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int z = 745815244;
        int w = reverse ^ 0x2c743ccc;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        int i = 0;
        while (i < limit) {
            int val = data[i];
            // Precedence: w ^ z ^ (z + z).
            int g = w ^ z ^ z + z;
            z -= mix ^ val;
            // Signed comparison, so any negative result takes the first branch.
            if ((Integer.highestOneBit(mix) ^ z) <= 4) {
                // mix - mix is 0, so z becomes 2z - mix; g then drops by (g - val) ^ (mix * mix).
                z += z - mix + (mix - mix);
                g -= g - val ^ mix * mix;
            } else {
                mix ^= Integer.rotateRight(z, z & 31);
            }
            w = g ^ ((state + mix) * 357 ^ Integer.rotateRight(mix, z & 31));

            int once = 1;
            // Runs exactly once.
            while (once-- > 0) {
                if ((Integer.highestOneBit(w) ^ w) > 13) {
                    z ^= Integer.rotateRight(mix, mix & 31);
                } else {
                    // w ^ w is 0, so this adds mix >> (w & 31).
                    z += w ^ w ^ mix >> (w & 31);
                }
            }

            // Precedence: (rotl(z, 7) + w) ^ mix.
            out[i] = Integer.rotateLeft(z, 7) + w ^ mix;
            i++;
        }
        return out;
    }

    /**
     * Combines both ints only through x ^ y ^ state, so swapping the arguments gives the same
     * result. So do pairs with equal x ^ y, e.g. (1, 2) and (0, 3).
     */
    public int combineInts(int x, int y) {
        int mixed = x ^ y ^ state;
        int bitCount = Integer.bitCount(mixed);
        int z = 745814987;
        int w = bitCount ^ 0x2c743bcb;
        int h = Integer.reverse(mixed) ^ 0x2c743bcb;
        int t = h + 745814987;
        // The two low bits of t * 299 pick one of four branches.
        int branch = t * 299 & 3;
        if (branch == 0) {
            h ^= 99562233 + (h + w);
        } else if (branch == 1) {
            w = Integer.reverse(state) ^ 0x2c743bcb;
        } else if (branch == 2) {
            w -= ((state | 0x2c743bcb) ^ 0x34b) - t * 263;
        } else if (branch == 3) {
            h += t + state * 745814987;
        } else {
            h += 99562233;
        }
        // h | h is h, so this reduces to (h & 0x19d) ^ rotl(h, h & 31).
        int u = h ^ ((h | h) ^ h & 0x19d ^ Integer.rotateLeft(h, h & 31));

        int c = 2;
        // Body runs twice, seeing c = 1 and then c = 0.
        while (c-- > 0) {
            w += u + u - (u + w) * 463;
            z += (w | z) ^ w & 0x2c9 ^ w + c;
        }

        // Precedence: (u + (z + w) * 251) ^ rotl(z, 19) ^ w.
        return u + (z + w) * 251 ^ Integer.rotateLeft(z, 19) ^ w;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks that end where bits 1 and 2 of rotl(z,
     * 16) ^ mix ^ w are both zero. The chunks rejoin to that prefix and none is empty; null or
     * empty input gives a zero-length array.
     */
    public String[] splitTokens(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int z = 745815193;
        int w = reverseBytes ^ 0x2c743c99;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            z += ((z | w) ^ z & 0x145) + Integer.rotateRight(mix, c & 31);
            int iter = 3;
            for (int k = 3; k > 0; k--) {
                // A zero shift count, or mix == 0, leaves mix unchanged, so those cases take the
                // else branch.
                if (mix << (mix & 31) != mix) {
                    mix = mix >> (w & 31) ^ (w ^ c);
                } else {
                    w -= Integer.rotateLeft(w, w & 31);
                }
            }
            do {
                Integer.rotateRight(w, w & 31);
            } while (--iter > 0);
            // mix is overwritten from z and w; the rounds above reach it only through w.
            mix = z ^ w;
            w += (z >>> (mix & 31)) - ((mix | mix) ^ mix & 0x54);

            buffer.append(c);
            if (((Integer.rotateLeft(z, 16) ^ mix ^ w) & 6) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) chunks.add(buffer.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 characters, read last-to-first, with seed and state; characters past 64
     * have no effect. Null acts as empty and returns a value built from the seeds alone.
     */
    public int hashString(String s, int seed) {
        int h = seed ^ state;
        int reverse = Integer.reverse(h);
        int z = 745815369;
        int x = reverse ^ 0x2c743d49;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = z * h;
            // Two passes, each rebuilding h from the current t and c and then scaling t by (1 -
            // state); only the second h survives.
            for (int k = 0; k < 2; k++) {
                h = (t + c) * 861;
                t -= state * t;
            }
            // Precedence: h ^= (t ^ h) + (state + h) * 47.
            h ^= (t ^ h) + (state + h) * 47;
            x = t - (c * h ^ h * z);
            z += h >> (z & 31);
        }

        // Precedence: (rotl(z, 18) - x) ^ h.
        return Integer.rotateLeft(z, 18) - x ^ h;
    }

    /**
     * Returns one byte for each of the first 32 bytes, chaining h and z so each output depends on
     * seed, state and every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] in, int seed) {
        int h = seed ^ state;
        Integer.bitCount(h);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int z = 745815302;
        for (int i = 0; i < n; i++) {
            // val is sign-extended when used as an int, so byte -1 acts as 0xFFFFFFFF below.
            byte val = in[i];
            int w = (h << (h & 31)) - Integer.rotateLeft(z, z & 31);
            int t = z + Integer.rotateLeft(w, state & 31);
            // Four passes of w ^= t + w with t fixed.
            for (int r = 0; r < 4; r++) {
                w ^= t + w;
            }
            int u = t - h * t;
            int k = u + u * val;
            z = k - (w << (k & 31) ^ (w ^ h));
            int shifted = w >> (state & 31);
            h = h ^ Integer.reverseBytes(val) ^ shifted;
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(z, 8) ^ h ^ w);
        }
        return out;
    }

    /**
     * Chains a per-byte mix of the first 32 bytes keyed by seed and state; h, k and z carry
     * forward, and the cast keeps the low 8 bits.
     */
    public byte[] mixBytes(byte[] in, int seed) {
        int h = seed ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int z = 745815458;
        int k = reverseBytes ^ 0x2c743da2;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte s = in[i];
            h = h - (z + z) * 475 - (k + s) * 843;
            int x = z + h * state;
            if ((state ^ k) > h) {
                x ^= (k | h) ^ k & 0x194;
                // s is sign-extended, so s & 31 is 31 for byte -1.
                k -= (Integer.reverseBytes(h) ^ k) + (k >> (s & 31));
            } else {
                k -= s * h ^ (k + x) * 117;
            }
            z = x - (h ^ k);
            out[i] = (byte) (Integer.rotateLeft(z, 19) + k ^ h);
        }

        return out;
    }

    /**
     * Copies entries into a LinkedHashMap in the input's iteration order, with key prefix + key +
     * a hex suffix. Null keys and values become "null"; a null map gives an empty map and a null
     * prefix acts as empty. z and h carry between entries, so each suffix depends on the earlier
     * entries. If two new keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int z = 745815123;
        int h = reverse ^ 0x2c743c53;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int w = k.hashCode();
            for (int r = 0; r < 2; r++) {
                if (h >>> (mix & 31) <= z) {
                    z = h ^ mix;
                } else {
                    // mix ^ mix is 0, so h is reset.
                    h = mix ^ mix;
                }
            }
            // Precedence: (z + (0 - rotl(mix, w & 31))) ^ (mix * h).
            z = z + ((z ^ z) - Integer.rotateLeft(mix, w & 31)) ^ mix * h;
            // Adds h with bits 0xac cleared.
            h += (h | h) ^ h & 0xac;
            int shift = h & 31;
            // mix is never reassigned in this method, so it equals state throughout.
            int branch = Integer.rotateRight(mix, shift) & 3;
            if (branch == 0) {
                h -= Integer.rotateRight(h, shift) ^ (Integer.reverseBytes(state) ^ z);
            } else if (branch == 1) {
                z ^= state * h;
            } else if (branch == 2) {
                h -= (h + z) * 957;
            } else if (branch == 3) {
                z ^= Integer.rotateLeft(z, mix & 31);
            } else {
                z -= z >>> (state & 31);
            }

            // toHexString prints the unsigned value in lowercase without leading zeros, so the
            // suffix is 1 to 8 characters.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(z, 3) - h ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Takes gcd(a, b) of two offset absolute values and XORs it with a mix of x, y and state. Both
     * a and b are at least 1, so the loop ends with a gcd of at least 1.
     */
    public long combineLongs(int x, int y) {
        int mixed = x ^ y ^ state;
        int w = Integer.reverse(mixed) ^ 0x2c743f81;
        int h = mixed ^ mixed * 745815937 ^ (state ^ 0x2c743f81);

        int u = 2;
        while (u-- > 0) {
            h = h ^ Integer.reverse(h) ^ state * 745815937;
        }
        int t = h | h;
        int z = 745815937 + (h & 0x2a4 ^ t ^ h - state);
        int v = (t ^ h & 0x2e2) + (w + (w ^ w) ^ Integer.highestOneBit(x));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); h & 0xff
        // adds 0..255, and the +1 keeps a nonzero.
        long a = Math.abs((long) x) + (h & 0xff) + 1L;
        long b = Math.abs((long) y) + (z & 0xff) + 1L;
        // greatest common divisor of a and b
        while (b != 0) {
            // Euclid's steps, e.g. a = 12, b = 18: (18, 12), then (12, 6), then (6, 0), leaving a
            // = 6.
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int on the right is sign-extended to long, so when it is negative all 32 high bits
        // of the result are flipped.
        return a ^ (h ^ Integer.rotateLeft(z, 23) ^ v);
    }

    /**
     * Tallies the first 64 characters, in order, into 9 bins chosen by a chained mix of state and
     * the characters; null or empty input gives nine zeros.
     */
    public int[] histogram9(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int z = 745815745;
        int h = reverseBytes ^ 0x2c743ec1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // z - z ^ mix + c is 0 ^ (mix + c), so t = h ^ (mix + c).
            int t = h ^ (z - z ^ mix + c);
            z = z + (Integer.rotateRight(mix, state & 31) - (z - c)) - (t + c);
            h = t - (Integer.highestOneBit(z) ^ t);
            for (int k = 0; k < 3; k++) {
                // h - h is 0, so this tests whether mix is non-negative; only the else branch
                // changes mix.
                if (h - h <= mix) {
                    h ^= (mix + c) * 817 + (mix >> (state & 31));
                } else {
                    mix -= Integer.rotateLeft(mix, state & 31) ^ state * z;
                }
            }
            int rounds = 3;
            do {
                // h - (h & ~0x36c) leaves h & 0x36c, so afterwards h lies in 0..0x36c with its two
                // low bits clear.
                h -= (h | h) ^ h & 0x36c;
                z = h * rounds - (z ^ Integer.lowestOneBit(z));
            } while (--rounds > 0);
            // Since h & 3 is 0 here, each character adds exactly 1 and the bins sum to n; the sign
            // mask keeps the index in 0..8.
            bins[((Integer.rotateLeft(z, 12) - h ^ mix) & 0x7fffffff) % 9] += (h & 3) + 1;
        }

        return bins;
    }

    /**
     * Hashes one int with state, giving the same result for the same x and state. t equals h
     * because h - h is 0, and three rounds fold z before the final mix.
     */
    public int hashInt(int x) {
        int h = state ^ x;
        int w = Integer.reverse(h) ^ 0x2c743dff;
        int t = h - (h - h);
        int z = 745815551 - (Integer.reverse(w) ^ t);
        Integer.rotateRight(w, x & 31);
        for (int i = 0; i < 3; i++) {
            // Precedence: highestOneBit(z) ^ w ^ (z >> (z & 31)).
            z = Integer.highestOneBit(z) ^ w ^ z >> (z & 31);
        }
        // Precedence: (((t + t) ^ t) - (rotl(z, w & 31) + (w ^ z))) ^ rotl(z, 9) ^ w.
        return (t + t ^ t) - (Integer.rotateLeft(z, w & 31) + (w ^ z)) ^ Integer.rotateLeft(z, 9) ^ w;
    }

    /**
     * Produces min(64, max(0, seed)) packed longs, with offset counting down from n - 1 to 0. The
     * high half comes from rotl(acc, 12) ^ h ^ z and the low half holds acc's bits.
     */
    public List<Long> generateLongsSeeded(int seed) {
        int h = state ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 745815281;
        int z = bitCount ^ 0x2c743cf1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int offset = n - 1 - i;
            // Precedence: z ^ (((h + offset) * 879) + rotl(z, state & 31)).
            int w = z ^ (h + offset) * 879 + Integer.rotateLeft(z, state & 31);
            acc += (h << (state & 31)) - state * w;

            for (int k = 0; k < 4; k++) {
                if (w + k >= 30) {
                    h ^= offset;
                } else {
                    acc -= Integer.highestOneBit(h) ^ acc;
                }
            }

            // Precedence: w ^ (acc + acc).
            z = w ^ acc + acc;
            int j = 1;
            // Runs once with j = 0.
            while (j-- > 0) {
                if (z + j >= 15) {
                    acc ^= (z >>> (offset & 31)) + (state + z);
                } else {
                    // h ^ h is 0, so this XORs in (acc + h) * 743.
                    z ^= h ^ h ^ (acc + h) * 743;
                }
            }

            out.add((long) (Integer.rotateLeft(acc, 12) ^ h ^ z) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows, reading each row's first 16 elements right to left and skipping null
     * rows. A null grid gives the packed initial values. The high half holds a 32-bit mix and the
     * low half z's bits.
     */
    public long hash2D(int[][] grid) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int z = 745814981;
        int h = reverse ^ 0x2c743bc5;

        int numRows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < numRows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int rowLen = Math.min(row.length, 16);
            for (int j = 0; j < rowLen; j++) {
                int c = grid[i][rowLen - 1 - j];

                // z is rebuilt from h, state and mix at every cell instead of accumulating.
                z = (Integer.bitCount(h) ^ h) + (Integer.bitCount(state) ^ mix);
                int base = Integer.reverseBytes(c) ^ h;
                int rotation = z & 31;
                int folded = h ^ (base ^ Integer.rotateLeft(h, rotation));
                h = folded - folded * z;
                mix ^= (Integer.reverseBytes(z) ^ mix) + (c + h) * 343;

                // Branch values 2 and 3 both take the last arm.
                int branch = (h + z) * 481 & 3;
                if (branch == 0) {
                    z -= mix * h + (h >> (state & 31));
                } else if (branch == 1) {
                    h ^= h << rotation;
                } else {
                    // mix += h - mix sets mix to h.
                    mix += h - mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(z, 25) + h ^ mix) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Chains a per-byte transform of the first 32 bytes keyed by seed and state. w is rebuilt from
     * each byte and feeds the next, and the cast keeps the low 8 bits.
     */
    public byte[] encodeBytes(byte[] in, int seed) {
        int w = seed ^ state;
        int bitCount = Integer.bitCount(w);
        int z = 745815175;
        int h = bitCount ^ 0x2c743c87;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte c = in[i];

            // h - h is 0, so t = w ^ ((z | state) ^ (z & 0x1f6)).
            int t = w ^ (h - h ^ ((z | state) ^ z & 0x1f6));
            int u = z + (((t | h) ^ t & 0x24e) - (z - h));
            int v = u | h;
            z = (u & 0x3bf ^ v) - (v ^ h & 0x16c);

            int type = ((h | h) ^ h & 0x12b) & 3;
            if (type == 0) {
                t ^= (t + t) * 787 ^ ((state | z) ^ z & 0x31b);
            } else if (type == 1) {
                z = (z + h) * 135;
            } else if (type == 2) {
                h += z * h;
            } else {
                z += h * c;
            }
            // h - h is 0, leaving (t + c) * 271.
            int m = (t + c) * 271 ^ h - h;

            int r = 2;
            // Two passes, each choosing by a signed comparison of m, rotated by its own low five
            // bits, with m.
            while (r-- > 0) {
                if (Integer.rotateLeft(m, m & 31) > m) {
                    h = (h & 0xcc ^ (h | m)) + ((m | z) ^ m & 0x2a6);
                } else {
                    z -= (z | h) ^ z & 0x1ba;
                }
            }

            w = m ^ c + h + (state + m);
            out[i] = (byte) (Integer.rotateLeft(z, 3) - h ^ w);
        }
        return out;
    }

    /**
     * Like prefixKeys, but nothing carries between entries: each suffix depends only on the key's
     * String.hashCode() and state, so equal keys get equal suffixes in any order. Output keeps
     * input order, and null keys and values become "null". A later entry whose new key matches an
     * earlier one replaces it.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int w = k.hashCode();

            int x = (-1301283356 - ((state | 0xb26ffde4) ^ 0x120) + w) * 461;
            int aux = Integer.bitCount(w) ^ 0x2c743f9c ^ x;
            int z = -931315644 + Integer.rotateLeft(aux, aux & 31);

            // Precedence: (rotl(745815964, 18) - z) ^ aux, printed as unsigned hex.
            String r = prefix + k + Integer.toHexString(Integer.rotateLeft(745815964, 18) - z ^ aux);
            out.put(r, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Chains a per-byte mix of the first 32 bytes keyed by seed and state; each byte is
     * sign-extended in the arithmetic, and h, z and w carry forward.
     */
    public byte[] mixBytesWithKey(byte[] in, int seed) {
        int w = seed ^ state;
        int reverseBytes = Integer.reverseBytes(w);
        int h = 745815954;
        int z = reverseBytes ^ 0x2c743f92;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte k = in[i];

            z += (h ^ k) + (w >> (k & 31));

            int t = 4;
            // Runs four times.
            do {
                int x = h + ((z + k) * 867 - ((h | k) ^ h & 0x39c));
                h = x ^ Integer.rotateLeft(x, x & 31) - (z ^ w);
            } while (--t > 0);

            Integer.reverseBytes(state);
            Integer.reverse(state);
            // w does not change here, so this subtracts 3 * (state ^ w) from z.
            for (int l = 0; l < 3; l++) {
                z -= state ^ w;
            }

            // Precedence: (w + k) ^ (z << (state & 31)).
            w = w + k ^ z << (state & 31);
            int low = Integer.lowestOneBit(k) ^ h;
            h ^= Integer.reverse(k) ^ w ^ low;
            out[i] = (byte) (Integer.rotateLeft(h, 23) ^ w ^ z);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces that rejoin to that prefix. A
     * cut follows any character where bits 1 and 2 of (rotl(z, 5) + h) ^ mix are both zero.
     */
    public List<String> splitByMask(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int z = 745815063;
        int h = reverseBytes ^ 0x2c743c17;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ z + h;

            int k = 2;
            // Runs twice, with k = 2 then k = 1.
            do {
                if (((state | t) ^ t & 0x191) <= 5) {
                    // z - z is 0, so this is z ^= z << (t & 31).
                    z ^= z << (t & 31) ^ z - z;
                } else {
                    // z ^ z is 0, so z grows by mix * k.
                    z += mix * k ^ (z ^ z);
                }
            } while (--k > 0);

            // Precedence: (mix | z) ^ (mix & 0x257), and z with bits 0x2d2 cleared.
            int[] masks = {(mix | z) ^ mix & 0x257, (z | z) ^ z & 0x2d2};
            for (int v = 0; v < 2; v++) {
                int rotated = Integer.rotateRight(z, t & 31);
                t ^= (t + masks[v]) * 773 ^ rotated;
            }

            h = t + (Integer.rotateLeft(z, mix & 31) + Integer.rotateRight(mix, z & 31));
            mix -= z >>> (state & 31);

            cur.append(c);
            if (((Integer.rotateLeft(z, 5) + h ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Computes one chained value for each of the first 32 elements, then sorts them, so out[i] no
     * longer corresponds to in[i]. Null gives an empty array.
     */
    public int[] sortedMix(int[] in, boolean descending) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int z = 745815540;
        int w = bitCount ^ 0x2c743df4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            int c = in[i];

            tmp[0] = z >> (w & 31);
            // mix with bits 0xf0 cleared.
            tmp[1] = (mix | mix) ^ mix & 0xf0;
            tmp[2] = (state + mix) * 889;
            tmp[3] = z ^ c;

            for (int k = 0; k < 4; k++) {
                w += (mix >> (tmp[k] & 31)) + Integer.rotateLeft(mix, mix & 31);
            }

            int val = w - (mix - w - (z ^ w));
            // mix ^ mix is 0.
            int h = (mix ^ mix) + (val & 0x2dd ^ (val | mix));
            w = (z - c ^ ((h | h) ^ h & 0x254)) + h;
            mix -= w ^ mix;
            z -= Integer.bitCount(w) ^ w;
            out[i] = Integer.rotateLeft(z, 16) - w ^ mix;
        }
        // insertion sort, largest first when descending is set
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int k = j - 1;
            // Strict comparisons stop at equal keys, so equal values keep their order. E.g.
            // ascending [3, 1, 2]: key 1 shifts 3, giving [1, 3, 2], then key 2 shifts 3, giving
            // [1, 2, 3].
            while (k >= 0 && (descending ? out[k] < key : out[k] > key)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }

    /**
     * Walks the grid like hash2D: first 16 rows, each row's first 16 elements right to left, null
     * rows skipped. The per-cell mix differs, and mix is reset to state + h at every cell.
     */
    public long hash2DAlt(int[][] g) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int z = 745815404;
        int h = reverse ^ 0x2c743d6c;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = g[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = g[r][m - 1 - j];

                    // Precedence: z ^ (h + v + (highestOneBit(h) ^ z)).
                    int t = z ^ h + v + (Integer.highestOneBit(h) ^ z);
                    int u = t + ((mix + state) * 249 - (h + mix));
                    h = (u << (v & 31)) - Integer.rotateLeft(mix, state & 31);
                    int w = (mix | u) ^ u & 0x388 ^ ((v | h) ^ h & 0x64);
                    mix = state + h;
                    // Precedence: w ^ (w << (h & 31)).
                    z = w ^ w << (h & 31);
                }
            }
        }

        return (long) (Integer.rotateLeft(z, 9) - h ^ mix) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Groups values into a TreeMap whose keys iterate in ascending order. Elements are read from
     * the last of the first 32 backwards, so each list holds them in reverse input order, stored
     * as v ^ h.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int x = 745815312;
        int h = bitCount ^ 0x2c743d10;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];

            Integer.rotateLeft(h - ((h + state) * 13 ^ (h + x) * 563), state & 31);
            for (int k = 0; k < 2; k++) {
                x += mix - mix;
            }
            h = mix >>> (mix & 31);

            // The sign mask makes the remainder non-negative, so bucket is in 0..10.
            int bucket = ((Integer.rotateLeft(x, 22) - h ^ mix) & 0x7fffffff) % 11;

            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ h);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read last-to-first, into non-empty pieces that join back to
     * that prefix reversed. A cut follows any character where bits 0 and 2 of rotl(745815758, 27)
     * ^ mix ^ x are both zero.
     */
    public List<String> splitByBits(String s) {
        int mix = state;
        int x = Integer.bitCount(mix) ^ 0x2c743ece;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int iter = 4;

            while (iter-- > 0) {
                x = x ^ (mix + c) * 513 - (Integer.highestOneBit(mix) ^ mix) ^ ((mix | mix) ^ mix & 0x1d8);
            }

            int t = x - (Integer.bitCount(mix) ^ 0x2c743ece);
            mix = mix - ((Integer.lowestOneBit(mix) ^ 0x2c743ece) - (t >>> (t & 31))) - (t + 745815758) * 503;
            x = t + ((t | 0x2c743ece) ^ t & 0x1a5 ^ mix >> (state & 31)) ^ 0x1261519c;

            cur.append(c);
            if (((Integer.rotateLeft(745815758, 27) ^ mix ^ x) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one int with state: four rounds on t and z, then four rounds on u chosen by a signed
     * comparison. The same x and state always give the same result.
     */
    public int mixInt(int x) {
        int h = x ^ state;
        int reverse = Integer.reverse(h);
        int z = 745815938;
        int w = reverse ^ 0x2c743f82;
        // 0 - (w + h) * 605 negates the product.
        int t = h + (0 - (w + h) * 605);

        for (int j = 0; j < 4; j++) {
            z -= t + t;
            t ^= Integer.rotateLeft(w, t & 31) + (w ^ t);
        }

        // Precedence: w ^ (w >> (w & 31)).
        int u = w ^ w >> (w & 31);
        int v = t - ((u >> (z & 31)) - (u - z));

        int iter = 4;
        while (iter-- > 0) {
            // (z + z) * 913 wraps in 32 bits before the signed comparison with v.
            if ((z + z) * 913 <= v) {
                u += (u >>> (u & 31)) - (Integer.highestOneBit(u) ^ u);
            } else {
                u ^= (state | u) ^ u & 0x17b ^ u - state;
            }
        }

        return v ^ Integer.rotateLeft(z, 28) ^ u;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces that rejoin to that prefix. A
     * cut follows any character where bits 0 and 2 of rotl(w, 25) ^ mix ^ h are both zero.
     */
    public List<String> splitByRotation(String s) {
        int mix = state;
        int h = 0x2c743d9e ^ Integer.reverseBytes(mix);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int w = h * mix - h * h;
            // Precedence: h ^ ((h - state) - rotr(h, c & 31)).
            int t = h ^ h - state - Integer.rotateRight(h, c & 31);
            Integer.rotateRight(w, w & 31);
            for (int k = 0; k < 2; k++) {
                // Precedence: (w & 0x2a) ^ (w | t) ^ (t - mix).
                w = w & 0x2a ^ (w | t) ^ t - mix;
            }
            h = t + ((w + c) * 709 + (t - t));
            Integer.rotateLeft(w, state & 31);
            mix = state + w + (w ^ h);

            for (int k = 0; k < 4; k++) {
                int v = h ^ ((w | mix) ^ w & 0x39a) + (Integer.reverse(h) ^ w);
                // h = v * (1 - state) in wrapping arithmetic.
                h = v - state * v;
            }

            cur.append(c);
            if (((Integer.rotateLeft(w, 25) ^ mix ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces min(64, max(0, seed)) packed longs, with offset counting down from n - 1 to 0; h, z
     * and w carry across iterations.
     */
    public List<Long> deriveLongs(int seed) {
        int h = state ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int z = 745815312;
        int w = reverseBytes ^ 0x2c743d10;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int offset = n - 1 - i;
            // Signed comparison of h ^ state with the number of elements still to come.
            if ((h ^ state) < offset) {
                int p = z ^ (Integer.bitCount(state) ^ h);
                z = p + p * p;
            } else {
                h ^= (h + w) * 409;
            }
            for (int k = 0; k < 2; k++) {
                if (w * h == h) {
                    h ^= w * offset ^ w + offset;
                } else {
                    w -= (z << (state & 31)) + (z ^ w);
                }
            }
            int t = z ^ Integer.rotateLeft(z, z & 31);
            // t cancels, so u is Integer.reverse(h).
            int u = t ^ (Integer.reverse(h) ^ t);
            // z = u * (1 - offset): for offset 0 (the last element) z is u, and for offset 1 it is
            // 0.
            z = u - offset * u;
            // High half (rotl(z, 17) - w) ^ h, low half z's bits.
            out.add((long) (Integer.rotateLeft(z, 17) - w ^ h) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints in row-major order, left to right, skipping null rows.
     * Only each cell's low five bits enter, as a shift count for z. Returns a long packed from z,
     * h and mix.
     */
    public long foldGrid(int[][] grid) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int z = 745815223;
        int h = reverse ^ 0x2c743cb7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int t = z << (grid[r][j] & 31);
                    if ((Integer.lowestOneBit(z) ^ z) != 1) {
                        int u = t ^ t + z;
                        z = u & 0x1ba ^ (z | u);
                    } else {
                        z -= t * h - (state + z) * 943;
                    }
                    h -= z;
                    int sq = h * h;
                    // h ^ h is 0, so mix = sq ^ -(state ^ sq).
                    mix = sq ^ (h ^ h) - (state ^ sq);
                }
            }
        }
        return (long) (Integer.rotateLeft(z, 29) - h ^ mix) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Chains a per-byte transform of the first 32 bytes keyed by seed and state; the cast keeps
     * the low 8 bits.
     */
    public byte[] transformBytes(byte[] in, int seed) {
        int h = seed ^ state;
        int reverse = Integer.reverse(h);
        int z = 745815825;
        int w = reverse ^ 0x2c743f11;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = in[i];
            // h cancels, so t is Integer.bitCount(h), in 0..32.
            int t = h ^ (Integer.bitCount(h) ^ h);
            int shift = w & 31;
            h = t + Integer.rotateRight(z, shift);
            z += (value + w) * 675 - (h << (z & 31));
            int u = w + ((z >>> shift) - Integer.rotateRight(w, state & 31));
            w = u ^ (h >> (u & 31)) - z * u;
            // Four passes with z fixed, so h grows by 4 * z.
            for (int k = 0; k < 4; k++) {
                w ^= (z + w) * 569;
                h += z;
            }
            out[i] = (byte) (Integer.rotateLeft(z, 22) ^ h ^ w);
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed longs for elements 0..i, so out[i] ^
     * out[i - 1] recovers element i's own packed value. Null gives an empty array.
     */
    public long[] runningHashes(int[] in) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int z = 745815738;
        int h = reverseBytes ^ 0x2c743eba;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            mix -= Integer.rotateLeft(mix, mix & 31) - (Integer.highestOneBit(z) ^ h);
            h += Integer.rotateRight(z, mix & 31);
            z += v * mix;
            // Four rounds; mix << (mix & 31) shifts mix by its own low bits.
            for (int k = 0; k < 4; k++) {
                z = (z + h) * 265;
                mix ^= (mix << (mix & 31)) + (Integer.highestOneBit(state) ^ z);
            }
            acc ^= (long) (Integer.rotateLeft(z, 6) - h ^ mix) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Chains a mix over the first 32 ints. Each v enters only as the shift count v & 31, so arrays
     * whose elements agree in their low five bits give identical results.
     */
    public int[] scrambleInts(int[] in) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int z = 745815843;
        int h = reverseBytes ^ 0x2c743f23;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            z += ((h | h) ^ h & 0x18e) - (Integer.highestOneBit(h) ^ mix);
            mix += (h + z) * 755 - Integer.rotateRight(h, state & 31);
            for (int k = 0; k < 4; k++) {
                mix = mix + (h ^ h) ^ z * z;
            }
            int rounds = 2;
            do {
                h ^= (z >>> (h & 31)) - Integer.rotateRight(mix, z & 31);
                mix ^= (Integer.reverse(h) ^ mix) - (Integer.bitCount(rounds) ^ h);
            } while (--rounds > 0);
            // h carries into the next element's z and mix.
            h = mix >>> (v & 31);
            out[i] = Integer.rotateLeft(z, 26) - h ^ mix;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read last-to-first, into a string of the same length; null
     * gives an empty string.
     */
    public String encodeString(String s) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int z = 745815892;
        int h = reverseBytes ^ 0x2c743f54;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h - (z ^ state);
            int u = mix - (z - 1);
            // Precedence: ((t | c) ^ (t & 0x1df)) & 3, picking branch 0 to 3.
            int branch = ((t | c) ^ t & 0x1df) & 3;
            if (branch == 0) {
                t += (Integer.reverseBytes(state) ^ u) - ((t | u) ^ t & 0x2fc);
            } else if (branch == 1) {
                z += (t | t) ^ t & 0xcb ^ ((z | c) ^ z & 0x104);
            } else if (branch == 2) {
                u += (z | z) ^ z & 0x85;
            } else if (branch == 3) {
                t -= u << (state & 31) ^ (Integer.lowestOneBit(u) ^ z);
            } else {
                z += z - t;
            }
            int zero = t ^ t;
            // z ^ c ^ z cancels to c and u ^ u is 0, so z becomes c * state.
            z = (z ^ (c ^ z ^ zero)) * state + (u ^ u);
            mix = u ^ (z ^ u) - ((u | z) ^ u & 0x199);
            h = t - (((mix | t) ^ mix & 0x385) + zero);
            // map to a printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(z, 15) - h ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 32 longs with state into a packed long; null gives the packed initial
     * values.
     */
    public long hashLongs(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int z = 745815227;
        int h = bitCount ^ 0x2c743cbb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the two halves together, e.g. 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int t = z + (z + folded) * 719;
            int u = mix + (t ^ h);
            h += (h | folded) ^ h & 0x2f2;
            int k = 1;
            // Runs once with k = 0.
            while (k-- > 0) {
                if (t - k >= h) {
                    u = Integer.rotateLeft(h, state & 31);
                } else {
                    h ^= h - state ^ u * u;
                }
            }
            z = t + (u ^ folded);
            mix = u + ((z ^ state) + ((z | u) ^ z & 0x60));
            // Signed shift of h by state & 31 compared with mix; equality takes the else branch.
            if (h >> (state & 31) != mix) {
                h ^= state * mix;
                z ^= (z + z) * 213;
            } else {
                mix -= z * mix + Integer.rotateLeft(h, z & 31);
            }
        }
        return (long) (Integer.rotateLeft(z, 1) + h ^ mix) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Mixes one int with state. Three rounds choose by a signed comparison of z, rotated by its
     * own low bits, with 14.
     */
    public int foldInt(int x) {
        int h = state ^ x;
        int w = Integer.reverse(h) ^ 0x2c743d44;
        int z = 745815364 + (Integer.rotateLeft(h, h & 31) - (0x2c743d44 ^ x));
        int t = z | h;
        // Precedence: w - (745815364 << (w & 31)) - (((z & 7) ^ t) - (t ^ (z & 0xc7))).
        int u = w - (745815364 << (w & 31)) - ((z & 7 ^ t) - (t ^ z & 0xc7));
        for (int k = 0; k < 3; k++) {
            if (Integer.rotateLeft(z, z & 31) <= 14) {
                z ^= u ^ x;
            } else {
                u *= z;
            }
        }
        return Integer.rotateLeft(z, 19) + u ^ h;
    }

    /**
     * Groups the first 32 elements, in input order, into a TreeMap keyed 0..10 in ascending order.
     * Each list keeps input order and stores v ^ h, using that element's updated h.
     */
    public Map<Integer, List<Integer>> bucketize(int[] in) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int z = 745814983;
        int h = reverse ^ 0x2c743bc7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = z - (Integer.rotateRight(h, z & 31) - (Integer.lowestOneBit(z) ^ mix));
            int u = h + Integer.rotateRight(mix, t & 31);
            z = t ^ ((t | mix) ^ t & 0x35e);
            // Signed comparison; mix + v wraps on overflow.
            if (mix + v <= u) {
                z = u - state + (u + v) * 953;
                mix += mix ^ v ^ u + u;
            } else {
                u = (Integer.bitCount(z) ^ z) - (u & 0xfe ^ (state | u));
            }
            int m = z ^ v;
            h = u + (m ^ z - state);
            mix += (Integer.bitCount(state) ^ z) + h * z;
            int bucket = ((Integer.rotateLeft(z, 8) + h ^ mix) & 0x7fffffff) % 11;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(v ^ h);
        }
        return out;
    }

    /**
     * Like runningHashes, out[i] is the XOR of the packed values for elements 0..i. x and mix
     * carry across elements, while z restarts from x each time.
     */
    public long[] cumulativeLongs(int[] in) {
        int mix = state;
        Integer.reverse(mix);
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int x = 745815773;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int z = x - state;
            int t = (x >> (state & 31)) + x * z;
            int brk = 4;
            do {
                // Four rounds with brk = 4, 3, 2, 1 as the shift for t.
                mix -= z + z;
                z -= t * state ^ t >> (brk & 31);
            } while (--brk > 0);
            int u = mix + (z - v);
            x = t * z + (Integer.bitCount(state) ^ u) + t;
            mix = (u + z) * 549 + (state + u) * 67;
            acc ^= (long) (Integer.rotateLeft(x, 21) + z ^ mix) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last-to-first, with seed and state; null acts as empty.
     */
    public int hashStringSeeded(String s, int seed) {
        int h = seed ^ state;
        int z = Integer.reverseBytes(h);
        int w = 745815483;
        int y = z ^ 0x2c743dbb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Precedence: h ^= (y | c) ^ (y & 0x2c).
            h ^= (y | c) ^ y & 0x2c;
            for (int q = 0; q < 2; q++) {
                if (y >>> (y & 31) <= 17) {
                    h += Integer.highestOneBit(h) ^ w;
                } else {
                    y += w + y + (w + q) * 415;
                }
            }

            int[] parts = new int[2];
            w -= y << (h & 31);
            parts[0] = w ^ c;
            parts[1] = w * w;
            for (int q = 0; q < 2; q++) {
                // parts were filled before the loop, so the second pass uses the earlier w * w,
                // not the updated w.
                w += w - parts[q] + h * w;
            }
            // Precedence: y += lowestOneBit(c) ^ y.
            y += Integer.lowestOneBit(c) ^ y;
        }
        return Integer.rotateLeft(w, 13) ^ h ^ y;
    }

    /**
     * Runs seed through a fresh IntMixer4's mixInt, then mixes that result with state and fixed
     * constants.
     */
    public int delegateMix(int seed) {
        final int BASE = 745815644;
        int[] parts = new int[2];
        int fh = new IntMixer4().mixInt(seed);
        int h = state ^ fh;
        int w = Integer.bitCount(h) ^ 0x2c743e5c;
        int t = w + (w - fh + (h + h));
        Integer.rotateRight(h, t & 31);
        int u = (t | fh) ^ t & 0x24c;
        parts[0] = u - fh;
        parts[1] = 745815636;
        for (int i = 0; i < 2; i++) {
            u ^= (parts[i] + BASE) * 901 - (t + u) * 513;
        }
        int v = u + (BASE + u) * 547;
        return Integer.rotateLeft(BASE, 16) + t ^ v - (v - t);
    }
}
