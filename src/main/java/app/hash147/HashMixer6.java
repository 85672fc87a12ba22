/*
 * Turns ints, strings, byte arrays, int arrays, string maps and int matrices into derived values:
 * scalar int and long digests, string splits, bucketed maps, tallies, tagged counts and re-encoded
 * text. Each method starts its own local accumulators from the public state field and fixed
 * constants, then folds the inputs in one at a time, so every result depends on both the arguments
 * and whatever state holds at call time. No method here assigns state, while a caller that changes
 * it alters every later result. Inputs are bounded before use: strings to their first 64
 * characters, arrays to 32 elements, matrices to 16 rows of 16 values and counts to 0..64, and
 * null inputs act like empty ones.
 */
package app.hash147;

import app.hash32.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * State-dependent mixing of ints, strings, byte arrays and collections.
 */
public final class HashMixer6 {

    /**
     * Each mixing method reads this field afresh at each call, and no method in this class assigns
     * it. Its initial value 831584 is 32 * 25987, so its low five bits are 0 and every rotation or
     * shift by state & 0x1f is zero until a caller changes it.
     */
    public int state = 831584;
    public final long key;

    /**
     * Sets only key; state keeps its field initializer value.
     */
    public HashMixer6() {
        key = 91334758L;
    }

    /**
     * Returns a scrambled int for x. Because y ^ x equals state and d reduces to -bound, the
     * result is rotateLeft(bound, 8) ^ y ^ -bound, so r matters only through shift and through any
     * branch that changes bound.
     */
    public int mixInt(int x) {
        int y = state ^ x;
        int r = (0x571ab27 ^ Integer.reverseBytes(y) ^ y) + Integer.rotateRight(y, state & 0x1f);
        // The low five bits of r pick a rotation of 806, and its two low bits become the mode;
        // with shift 0 the mode is 2, because 806 ends in binary 10, and r becomes y * y.
        int shift = r & 0x1f;
        int bound = 806;
        int mode = Integer.rotateLeft(806, shift) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        r += Integer.rotateLeft(y, shift) + (y >> 6);
                    } else {
                        bound = 806 - ((806 + y) * 953 ^ 806 - y);
                    }
                } else {
                    r = y * y;
                }
            } else {
                bound = (r ^ 0x326) + (Integer.reverseBytes(r) ^ 0x326);
            }
        } else {
            r ^= (y + 806) * 27 + (r >> (y & 0x1f));
        }
        int t;
        // y ^ x equals state, so this tests state < bound; with the initial state 831584 and the
        // default bound 806 it fails, and the else path keeps only the highest set bit of bound.
        if ((y ^ x) < bound) {
            t = r + (y - y);
            // Sets bound to twice itself minus x with int wraparound; bound 806 and x 6 give 1606.
            bound += bound - x;
        } else {
            t = r ^ (Integer.highestOneBit(bound) ^ r);
        }
        // t - (bound + t) is -bound under two's-complement wraparound, so whichever value t took,
        // the result depends on bound and y alone.
        int d = t - (bound + t);
        return Integer.rotateLeft(bound, 8) ^ y ^ d;
    }

    /**
     * Reverses the first up-to-64 characters of s and cuts that reversed text into consecutive
     * non-empty pieces; joining the returned list gives back the reversed prefix, and null or
     * empty input yields an empty list. Where the cuts fall depends on state and on each character
     * seen so far.
     */
    public List<String> splitReversed(String s) {
        int mix = this.state;
        Integer.bitCount(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 91335075;
        for (int p = 0; p < n; p++) {
            // Reads from index n - 1 down to 0, so a string longer than 64 contributes its first
            // 64 characters in reverse, not its last 64.
            char c = s.charAt(n - 1 - p);
            Integer.reverseBytes(c);
            int h = this.state + mix;
            // A square is 0 or 1 modulo 4, so an even mix gives mode 0 and an odd mix gives mode
            // 1; the initial state 831584 is even.
            int mode = mix * mix & 3;
            int rot;
            if (mode != 0) {
                if (mode == 1) {
                    int sum = h + c;
                    mix ^= sum ^ sum * 443;
                } else {
                    rot = Integer.rotateLeft(acc, acc & 0x1f);
                    h ^= rot;
                }
            } else {
                rot = (acc + c) * 529;
                h ^= rot;
            }
            acc += Integer.rotateLeft(mix, mix & 0x1f);
            mix ^= (acc + c) * 615 - (this.state + acc);
            Integer.rotateLeft(mix, c & 0x1f);
            for (int u = 0; u < 4; u++) {
                mix -= (Integer.lowestOneBit(acc) ^ acc) + acc * h;
            }
            sb.append(c);
            // A piece ends after the current character whenever bit 2 of the mixed value is clear,
            // so a piece may hold a single character.
            if (((Integer.rotateLeft(acc, 20) - h ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters no cut has closed; the length check keeps empty strings out of
        // the list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters of s, in order, into an int seeded by seed ^ state. Null
     * is treated as an empty string, which returns a value computed from seed and state alone.
     */
    public int hashString(String s, int seed) {
        int x = seed ^ this.state;
        int rev = Integer.reverseBytes(x);
        int z = 91335398;
        int y = rev ^ 0x571aae6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int p = 0; p < n; p++) {
            char c = s.charAt(p);
            int k = 4;
            // Runs four rounds per character, with next taking 3, 2, 1 and 0, so the round index
            // feeds into y.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                z ^= this.state + z ^ y * c;
                y ^= z + next;
                k = next;
            }
            int[] pair = new int[2];
            int mix = this.state;
            int m = y ^ x - mix;
            x -= (c + m) * 271 ^ m + x;
            y = m - (x >>> (mix & 0x1f) ^ ((mix | x) ^ x & 0x19));
            pair[0] = (z + x) * 33;
            pair[1] = y + z;
            // Each pass overwrites y, so only pair[1], which is y + z, decides the y carried to
            // the next character.
            for (int q = 0; q < 2; q++) {
                y = Integer.highestOneBit(pair[q]) ^ z;
            }
        }
        return Integer.rotateLeft(z, 12) + y ^ x;
    }

    /**
     * Returns a new array whose byte i comes from data[i], seed, state and all earlier bytes; only
     * the first 32 bytes are used, and null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int m = seed ^ this.state;
        int rev = Integer.reverseBytes(m);
        int z = 91335321;
        int zz = rev ^ 0x571aa99;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            // Java bytes are signed, so values 128 to 255 enter the arithmetic as -128 to -1.
            byte b = data[i];
            int t0 = z ^ Integer.rotateRight(z, m & 0x1f);
            int mix = this.state;
            zz -= (b + m) * 493 - (zz - mix);
            z = t0 - ((zz + t0) * 689 - (t0 >> (mix & 0x1f)));
            m -= z ^ z;
            int k = 1;
            // k starts at 1, so this body runs exactly once, with next equal to 0.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int current = this.state;
                z = current * m + (zz ^ current);
                m ^= z + next;
                k = next;
            }
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(z, 6) ^ m ^ zz);
        }
        return out;
    }

    /**
     * Mixes v first through a freshly built IntMixer and then through state-dependent arithmetic;
     * the scrambled value seeds m and is folded in again near the end.
     */
    public int mixValue(int v) {
        int seed = new IntMixer().scramble(v);
        int m = this.state ^ seed;
        int rev = Integer.reverse(m);
        int w = 91334876;
        int t = rev ^ 0x571a8dc;
        int u = t - (t + m - (91334876 + t) * 499);
        // True only when m is Integer.MAX_VALUE, where m + 1 wraps to Integer.MIN_VALUE; every
        // other m leaves w at its starting constant.
        if (m + 1 <= m) {
            w = 91334876 - (u + u + (m ^ Integer.reverse(this.state)));
        } else {
            Integer.reverse(1);
        }
        int x2 = w >>> (w & 0x1f);
        int z2 = w + u;
        int mix = this.state;
        int p = u ^ z2 + (x2 + mix) * 371;
        // The product is taken with int wraparound, so the branch follows the wrapped value rather
        // than the mathematical product.
        if ((p + x2) * 65 <= x2) {
            x2 += ((p | x2) ^ p & 0xa0) - (x2 << (p & 0x1f));
            w = w + seed ^ (p + seed) * 685;
        } else {
            p -= (x2 + mix) * 923 + (x2 << (x2 & 0x1f));
        }
        int z0 = p - ((w | w) ^ w & 0x175 ^ p << (x2 & 0x1f)) - (((x2 | mix) ^ x2 & 0x164) - (x2 - seed));
        return Integer.rotateLeft(w, 24) - z0 ^ x2;
    }

    /**
     * Derives two positive longs from a, b and state, runs Euclid's algorithm on them and XORs the
     * greatest common divisor with further mixed bits. Each magnitude gets an offset of 1 to 256,
     * so the gcd is of the shifted values, not of a and b themselves.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ state;
        int bits = Integer.bitCount(t);
        int hi = 91335641;
        int r = bits ^ 0x571abd9;
        // The low two bits of t + 91335641 select the update: modes 0 and 1 change t, mode 2
        // changes hi and mode 3 changes r.
        int mode = t + 91335641 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode == 3) {
                        r -= 91335641 - t;
                    }
                } else {
                    hi = 91335641 + r * t;
                }
            } else {
                t -= Integer.bitCount(state) ^ 0x571abd9;
            }
        } else {
            t = 91335641 * r;
        }
        int e = r - (Integer.highestOneBit(t) ^ t);
        int k = (t ^ hi * hi) - (Integer.lowestOneBit(a) ^ hi ^ hi * a);
        int f = e - (e >> (e & 0x1f));
        int g = (hi & 0x33c ^ (hi | a)) + (state ^ k);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // offset of 1 to 256 makes both operands at least 1, so the first modulus below never
        // divides by zero.
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // With both masked offsets zero, a = 12 and b = 18 give x = 13 and y = 19; the pairs
            // then run (19, 13), (13, 6), (6, 1), (1, 0), and prev is 1 when x reaches 0.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended to long before the XOR, so a negative mask also
                // flips all 32 high bits of the gcd.
                return prev ^ (k ^ Integer.rotateLeft(g, 23) ^ f);
            }
            y = prev % x;
        }
    }

    /**
     * Buckets the first up-to-32 elements, visited last to first, into keys 0 to 4, storing each
     * value XORed with the running w. Keys appear in the order their first element arrives, only
     * buckets that receive an element exist, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsMod5(int[] xs) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int s = 91335152;
        int w = bits ^ 0x571a9f0;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; i < n; i++) {
            int v = xs[n - 1 - i];
            int shift = mix & 0x1f;
            w = w - (Integer.rotateLeft(s, shift) + Integer.rotateLeft(s, shift)) - (s + v);
            int current = this.state;
            // Arithmetic shift by the low five bits of state; with the initial state those bits
            // are 0, so w itself is compared with 20.
            if (w >> (current & 0x1f) == 20) {
                s = s ^ (mix ^ v) ^ mix + mix - ((mix | mix) ^ mix & 0x139);
            } else {
                w = (mix >> (current & 0x1f)) + (w ^ Integer.bitCount(w));
            }
            s += s + s + Integer.rotateRight(mix, this.state & 0x1f);
            // mix -= mix + w leaves mix equal to -w.
            mix -= mix + w;
            // Clearing the sign bit keeps the remainder in 0..4; a masked value of 12 lands in
            // bucket 2.
            int bucket = ((Integer.rotateLeft(s, 26) ^ mix ^ w) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ w);
        }
        return map;
    }

    /**
     * Same reverse-order bucketing as groupIntsMod5, but with six buckets, keys 0 to 5, and a
     * different update chain for s, mix and w.
     */
    public Map<Integer, List<Integer>> groupIntsMod6(int[] xs) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int s = 91334877;
        int w = bits ^ 0x571a8dd;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; i < n; i++) {
            int v = xs[n - 1 - i];
            // w - w cancels, so t is mix plus (bitCount(w) ^ w).
            int t = mix - (w - w - (Integer.bitCount(w) ^ w));
            s -= (t | v) ^ t & 0xc0;
            mix = t + (s + s ^ (t ^ w));
            int current = this.state;
            int shift = mix & 0x1f;
            w = w - ((s | current) ^ s & 0x29a ^ w >> shift) + ((mix | s) ^ mix & 0x2b8) + (mix - current)
                    ^ Integer.rotateLeft(s, shift);
            // The mask keeps the value non-negative, so % 6 gives 0..5; a masked 14 lands in
            // bucket 2.
            int bucket = ((Integer.rotateLeft(s, 5) - w ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ w);
        }
        return map;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list, and count
     * also seeds x together with state. Each element packs a mixed int in its high 32 bits and the
     * current z in its low 32 bits.
     */
    public List<Long> sequenceLongs(int count) {
        int x = state ^ count;
        int rev = Integer.reverseBytes(x);
        int z = 91335421;
        int y = rev ^ 0x571aafd;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int p = 0; p < n; p++) {
            int k = 3;
            // Three rounds of y mixing per element, as k steps 3, 2, 1.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int t = y ^ (y + x) * 395;
                y = t ^ (x >> (t & 0x1f) ^ x + z);
                k = next;
            }
            int m = x ^ y * z + (x ^ p);
            z += z >> (m & 0x1f);
            int d = m - (Integer.reverse(p) ^ y);
            // This branch runs when rotating d by the low five bits of state equals the element
            // index p.
            if (Integer.rotateLeft(d, state & 0x1f) == p) {
                int e = d ^ z;
                d = e - (e - y);
            } else {
                y >>= p & 0x1f;
            }
            x = d + ((z << (state & 0x1f)) - y * z);
            // Shift and & bind tighter than ^, so this is (high << 32) ^ (z & 0xffffffffL); the
            // mask stops z's sign extension from reaching the high word.
            out.add((long) (Integer.rotateLeft(z, 16) - y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Another reversed-prefix splitter: up to the first 64 characters of s are read from the end
     * backward and cut wherever bit 2 of the mixed value is clear, so joining the pieces yields
     * that reversed prefix; null or empty input gives an empty list.
     */
    public List<String> splitReversedChunks(String s) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 91335240;
        int w = bits ^ 0x571aa48;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char c = s.charAt(n - 1 - p);
            Integer.rotateLeft(acc, mix & 0x1f);
            for (int u = 0; u < 4; u++) {
                w ^= (mix + w) * 641;
            }
            mix ^= mix * c;
            Integer.rotateRight(w, c & 0x1f);
            // acc is replaced, not accumulated, by w times the character code, so a character code
            // of 0 clears it.
            acc = w * c;
            w += acc + w + (Integer.reverseBytes(acc) ^ mix);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 6) + w ^ mix) & 4) == 0) {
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
     * Counts up to the first 32 items after turning each into its trimmed text, with null becoming
     * empty, plus a state-dependent hex tag; equal tagged keys are merged and counted. The map
     * keeps the order in which each tagged key first appears.
     */
    public Map<String, Integer> countSuffixed(String[] items) {
        int mix = this.state;
        int w = 0x571abf1 ^ Integer.reverseBytes(mix);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int p = 0; p < n; p++) {
            String item = items[p];
            int h;
            if (item == null) {
                h = 0;
            } else {
                // Null items contribute 0 to the mixing; other items contribute String.hashCode of
                // the untrimmed text.
                h = item.hashCode();
            }
            int sum = mix + w;
            int t = sum * 441;
            int u = w - ((Integer.bitCount(w) ^ w) + sum * 83);
            // Each round multiplies t by (1 - h), so h = 1 sets t to 0 on the first round.
            for (int k = 0; k < 4; k++) {
                t -= t * h;
                u ^= (t + u) * 683 ^ mix - mix;
            }
            mix = (mix | u) ^ u & 0x3e4 ^ Integer.rotateLeft(u, h & 0x1f);
            int prod = u * mix;
            if (((t | prod) ^ t & 0x1ad) != 19) {
                t = t + prod ^ (mix + h) * 877;
                w = prod - (h + t ^ ((prod | prod) ^ prod & 0x1e));
            } else {
                w = prod + prod - (t << (prod & 0x1f));
            }
            String raw = items[p];
            // The tag is the low five bits of a mixed value in hex, one or two characters from 0
            // to 1f; " a " with tag value 10 becomes "aa".
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 5) + w ^ mix) & 0x1f);
            // A key seen for the first time is stored with 1; a repeat stores its previous count
            // plus 1.
            Integer count = map.get(tagged);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Encodes the first up-to-64 characters of s, last first, into a string of the same length
     * whose characters all lie between code 32 (space) and 95 (underscore). Each output character
     * depends on state and on every input character read before it.
     */
    public String encodeReversed(String s) {
        int mix = this.state;
        int w = Integer.reverseBytes(mix) ^ 0x571a9b1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char c = s.charAt(n - 1 - p);
            int t = mix ^ (((w | w) ^ w & 0x238) < 91335089
                    ? Integer.rotateRight(91335089, this.state & 0x1f) + ((this.state | mix) ^ mix & 0x6c) : 91335089 - mix);
            int u = w + ((this.state ^ 0x571a9b1) - Integer.rotateLeft(91335089, t & 0x1f));
            int d = t - (c + u - (u - u));
            mix = d + (d ^ u);
            int k = 3;
            // The body runs three times, with k equal to 3, 2 and 1.
            do {
                if (u - u == 24) {
                    mix += this.state + 91335089 - (u - 91335089);
                } else {
                    u = u ^ Integer.highestOneBit(u) ^ 91335089 + k;
                }
            } while (--k > 0);
            w = u - (u + mix) * 471;
            // The six low bits give 0..63, and adding 32 maps them onto the printable codes 32 to
            // 95.
            sb.append((char) (((Integer.rotateLeft(91335089, 4) - w ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like gcdMix, takes the gcd of two shifted magnitudes, but the second operand always gets the
     * fixed offset 123 over |b|, while the first is offset by 1 to 256 through k.
     */
    public long gcdMixFixed(int a, int b) {
        int t = a ^ b ^ state;
        int r = Integer.reverseBytes(t) ^ 0x571aa7a;
        int k = t - r * r;
        int h;
        // Without overflow this holds when a exceeds 45667645; a = 50000000 gives 41335290 <
        // 50000000. For very negative a the subtraction wraps and the test can pass.
        if (91335290 - a < a) {
            h = r - k * 91335290;
            k = Integer.highestOneBit(state) ^ h ^ Integer.rotateLeft(h, a & 0x1f);
        } else {
            h = 91335216;
        }
        int e = h + Integer.rotateRight(k, state & 0x1f);
        int f = e ^ (0x571aa7a ^ e) - (e >> (k & 0x1f));
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + 122 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // + binds tighter than ^, so the rotated constant is added to f before the XOR
                // with k.
                return prev ^ (k ^ Integer.rotateLeft(91335290, 10) + f);
            }
            y = prev % x;
        }
    }

    /**
     * Buckets like groupIntsMod5 into keys 0 to 4, but the TreeMap returns the buckets in
     * ascending key order rather than first-seen order.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] xs) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int s = 91335503;
        for (int p = 0; p < n; p++) {
            int v = xs[n - 1 - p];
            int t = ((this.state | mix) ^ mix & 0x2b3) - (Integer.reverse(mix) ^ s);
            int k = 1;
            // k starts at 1, so this mixing step runs once, with next equal to 0.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                t = (t ^ (t >> (v & 0x1f) ^ mix + t)) + ((mix + next) * 569 + Integer.rotateRight(s, next & 0x1f));
                k = next;
            }
            // Two passes update t and s; s is rebuilt from mix, q and t on each pass rather than
            // accumulated.
            for (int q = 0; q < 2; q++) {
                t -= this.state + t + s * s;
                s = (mix | q) ^ mix & 0x165 ^ Integer.rotateRight(t, q & 0x1f);
            }
            int u = mix + (((s | t) ^ s & 0x264) + ((this.state | mix) ^ mix & 0x2b6));
            int m = t ^ s >>> (v & 0x1f);
            mix = u + ((u | s) ^ u & 0xf6);
            // Masking before % 5 keeps the key in 0..4.
            int bucket = ((Integer.rotateLeft(s, 14) - m ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ m);
        }
        return map;
    }

    /**
     * A third gcd variant: offsets |a| and |b| by 1 to 256 derived from f and from the square of
     * k, then XORs the gcd with f, r and a rotation of that square.
     */
    public long gcdMixSquared(int a, int b) {
        int t = a ^ b ^ this.state;
        int r = Integer.reverse(t) ^ 0x571aa69;
        int mix = this.state;
        int k = 0x571aa69 ^ ((mix | 0x571aa69) ^ 9 ^ t - mix);
        int h = t ^ (r ^ k);
        int j = 2;
        // Runs twice, with j equal to 2 and then 1; each pass updates either r or k.
        do {
            if (k - j < r) {
                r += r << (a & 0x1f) ^ (Integer.bitCount(a) ^ r);
            } else {
                k -= Integer.rotateRight(k, j & 0x1f);
            }
        } while (--j > 0);
        Integer.lowestOneBit(r);
        // k - k cancels, so each pass sets k to r * h and the loop leaves k equal to r * h.
        for (int q = 0; q < 4; q++) {
            k = k - k + r * h;
        }
        int f = h ^ this.state + r - (Integer.highestOneBit(r) ^ h);
        int sq = k * k;
        long x = Math.abs((long) a) + (f & 0xff) + 1L;
        long y = Math.abs((long) b) + (sq & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (f ^ Integer.rotateLeft(sq, 7) ^ r);
            }
            y = prev % x;
        }
    }

    /**
     * Like sequenceLongs, returns min(64, max(0, count)) longs with z in the low 32 bits of each
     * element, but with a single update chain per element and no inner rounds.
     */
    public List<Long> stepLongs(int count) {
        int x = state ^ count;
        int rev = Integer.reverseBytes(x);
        int z = 91335058;
        int y = rev ^ 0x571a992;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int p = 0; p < n; p++) {
            int shift = x & 0x1f;
            int t = y ^ (y << shift) + Integer.rotateRight(z, state & 0x1f);
            int d;
            // This branch runs when x, shifted right unsigned by its own low five bits, equals the
            // index p; x = 0 takes it at p = 0.
            if (x >>> shift == p) {
                d = t ^ Integer.rotateRight(x, state & 0x1f);
                x ^= (Integer.bitCount(d) ^ z) - (x - z);
            } else {
                d = t ^ (Integer.bitCount(state) ^ z);
            }
            y = d ^ (d + p) * 847;
            x = (x + p) * 225;
            z += ((state | z) ^ z & 0xc1) - (Integer.reverseBytes(z) ^ x);
            out.add((long) (Integer.rotateLeft(z, 17) ^ x ^ y) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Encodes the first up-to-64 characters of s, last first, into the same number of characters
     * with codes 32 to 95, blending each character with the running mix before its code is used.
     */
    public String encodeReversedMasked(String s) {
        int mix = this.state;
        Integer.reverse(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 91335192;
        for (int p = 0; p < n; p++) {
            // & binds tighter than ^, so this is (char | mix) ^ (mix & 0x2ee), an int that can
            // fall outside the char range.
            int c = (s.charAt(n - 1 - p) | mix) ^ mix & 0x2ee;
            mix ^= Integer.rotateLeft(c, this.state & 0x1f) ^ c * c;
            int k = 2;
            int current;
            do {
                current = this.state;
                c ^= ((c | current) ^ c & 0x233) - ((c | mix) ^ c & 0xdb);
                // acc -= 0 - (c - acc) reduces to acc = c, so after both passes acc holds the
                // second-pass value of c.
                acc -= (c ^ c) - (c - acc);
            } while (--k > 0);
            sb.append((char) (((mix ^ Integer.rotateLeft(acc, 20) + (c ^ current)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts trimmed items plus a hex tag like countSuffixed, but the tag comes only from state
     * and the running s, w and mix, so for a given state the tag sequence depends only on item
     * position, not on item text.
     */
    public Map<String, Integer> countSuffixedKeys(String[] items) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int s = 91335113;
        int w = bits ^ 0x571a9c9;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int p = 0; p < n; p++) {
            String item = items[p];
            if (item != null) {
                item.hashCode();
            }
            int[] parts = new int[3];
            int current = this.state;
            int t = s + (s ^ current);
            s = t + ((w ^ t) + w);
            mix -= (s + mix) * 983 - ((s | mix) ^ s & 0x150);
            parts[0] = s - s;
            parts[1] = (current | s) ^ s & 0x17b;
            parts[2] = mix - mix;
            for (int q = 0; q < 3; q++) {
                int part = parts[q];
            }
            // w is reset from state and the new mix for each item rather than accumulated.
            w = this.state + mix;
            String raw = items[p];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(s, 14) - w ^ mix) & 0x1f);
            Integer count = map.get(tagged);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Mixes the first up-to-32 values into a new array, each output depending on state and on all
     * earlier inputs, then sorts that array in place, ascending unless descending is true. Null
     * input returns an empty array.
     */
    public int[] mixAndInsertionSort(int[] xs, boolean descending) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int s = 91335185;
        int w = rev ^ 0x571aa11;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = xs[i];
            int t = w ^ mix * v;
            mix ^= (mix + v) * 753;
            int u = s ^ (mix + v) * 393;
            int k = 3;
            // Three rounds per value, as k steps 3, 2, 1.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                mix -= Integer.rotateRight(t, t & 0x1f) ^ (t + v) * 507;
                t -= u * t;
                k = next;
            }
            int d = mix - v;
            s = u + ((u + v) * 663 - d);
            w = t + (d - Integer.rotateRight(s, mix & 0x1f));
            out[i] = Integer.rotateLeft(s, 2) + w ^ mix;
        }
        // insertion sort
        for (int p = 1; p < n; p++) {
            // Insertion sort: [3, 1, 2] ascending becomes [1, 3, 2] after p = 1 and [1, 2, 3]
            // after p = 2; equal values keep their order because only strictly greater, or when
            // descending strictly smaller, elements shift.
            int cur = out[p];
            int q;
            for (q = p - 1; q >= 0 && (descending ? out[q] < cur : out[q] > cur); q--) {
                out[q + 1] = out[q];
            }
            // The loop stops one slot left of the gap, so q++ moves to the free slot where cur
            // belongs.
            q++;
            out[q] = cur;
        }
        return out;
    }

    /**
     * Returns a scrambled int for x from state, an accumulator w grown by repeated doubling and a
     * three-pass choice between updating z and h.
     */
    public int mixBits(int x) {
        int y = state ^ x;
        int rev = Integer.reverseBytes(y);
        int z = 91335441;
        int w = rev ^ 0x571ab11;
        int t = y ^ ((state | w) ^ w & 0x16d) + (y ^ x);
        Integer.lowestOneBit(w);
        Integer.rotateRight(91335441, state & 0x1f);
        // Each pass sets w to 2w + t, so four passes give 16w + 15t with int wraparound.
        for (int k = 0; k < 4; k++) {
            w += w + t;
        }
        int h = Integer.highestOneBit(w) ^ w;
        int j = 3;
        // Runs three times with j 3, 2, 1; w is fixed during the loop, so the test changes only as
        // the else branch changes h.
        do {
            if ((Integer.reverse(w) ^ w) > h) {
                z = (h | x) ^ h & 0x166;
            } else {
                h ^= (w ^ z) - (h - z);
            }
        } while (--j > 0);
        int m = h * state ^ h * z;
        int d = m - ((Integer.highestOneBit(x) ^ m) + (z - m));
        return Integer.rotateLeft(z, 4) ^ d ^ w;
    }

    /**
     * Tallies up to the first 64 characters, read last to first, into four counters; each
     * character adds 1 to 4 to one counter, so the counts sum to between n and 4n. Null or empty
     * input returns four zeros.
     */
    public int[] tallyFour(String s) {
        int mix = this.state;
        int rev = Integer.reverse(mix);
        int acc = 91335620;
        int w = rev ^ 0x571abc4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int p = 0; p < n; p++) {
            char c = s.charAt(n - 1 - p);
            int current = this.state;
            acc -= (w | current) ^ w & 0x257 ^ ((acc | current) ^ acc & 0x3a0);
            w = w - ((acc | acc) ^ acc & 0x255) ^ current;
            int dbl = mix + mix;
            // Both the doubling and the product wrap, so the test follows the wrapped value, not
            // the sign of mix.
            if (dbl * 247 >= mix) {
                mix = mix & 0x5b ^ (c | mix);
            } else {
                acc += Integer.bitCount(current) ^ w ^ dbl * 487;
            }
            // The masked value mod 4 picks the counter and (w & 3) + 1 the increment; a masked 7
            // with w ending in binary 10 adds 3 to counts[3].
            counts[((Integer.rotateLeft(acc, 31) ^ mix ^ w) & 0x7fffffff) % 4] += (w & 3) + 1;
        }
        return counts;
    }

    /**
     * Byte mixer in the manner of mixBytes, seeded from the bit count of seed ^ state and
     * rotations of zz; only the first 32 bytes are read, and null gives an empty array.
     */
    public byte[] mixBytesRotated(byte[] data, int seed) {
        int m = seed ^ this.state;
        int bits = Integer.bitCount(m);
        int z = 91334949;
        int zz = bits ^ 0x571a925;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte b = data[i];
            int t0 = z ^ Integer.rotateLeft(zz, this.state & 0x1f);
            zz -= Integer.rotateRight(m, zz & 0x1f);
            int mix = this.state;
            z = (t0 + mix) * 445 ^ t0 + mix;
            m += m + z;
            int k = 4;
            // Four rounds per byte, as k steps 4 down to 1.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if ((z + z) * 731 != 22) {
                    m += z ^ z;
                } else {
                    z -= this.state * z;
                }
                k = next;
            }
            // Combines z, zz and m as ints; the cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(z, 27) - zz ^ m);
        }
        return out;
    }

    /**
     * Mixes the first up-to-32 values into a new array, then orders it with selection sort,
     * ascending unless descending is true. Null input returns an empty array.
     */
    public int[] mixAndSelectionSort(int[] xs, boolean descending) {
        int mix = this.state;
        int rev = Integer.reverse(mix);
        int s = 91335219;
        int w = rev ^ 0x571aa33;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            int v = xs[p];
            int k = 3;
            // Three passes of s mixing per value, as k steps 3, 2, 1.
            do {
                s = (s ^ (s << (mix & 0x1f) ^ s - s)) - (mix * mix ^ w - w);
            } while (--k > 0);
            int t = s - (Integer.reverseBytes(s) ^ mix ^ (Integer.reverseBytes(this.state) ^ mix));
            int current = this.state;
            mix = mix + (mix + t) + (((t | current) ^ t & 0x3ab) - current * t);
            s = t ^ w * t;
            w = Integer.rotateRight(w, v & 0x1f) ^ w * mix;
            out[p] = Integer.rotateLeft(s, 5) ^ mix ^ w;
        }
        // selection sort
        int next;
        // i is still 0 here because the mixing loop used p; each pass finds the best remaining
        // element and swaps it into slot i.
        for (; i < n; i = next) {
            int q;
            next = q = i + 1;
            int best = i;
            for (; q < n; q++) {
                // The strict comparison keeps the first of equal candidates, yet swaps can still
                // reorder equal values, so the sort is not stable; [2, 3, 1] ascending swaps 1
                // into slot 0, giving [1, 3, 2], then [1, 2, 3].
                if (descending ? out[q] > out[best] : out[q] < out[best]) {
                    best = q;
                }
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps the first up-to-32 values to a new array in order, each output depending on state and
     * all earlier values; null input gives an empty array.
     */
    public int[] mixInts(int[] xs) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int s = 91335253;
        int w = bits ^ 0x571aa55;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int p = 0; p < n; p++) {
            int v = xs[p];
            for (int q = 0; q < 2; q++) {
                // With int wraparound this holds when s is zero or negative and w + s does not
                // overflow, or when a positive s makes w + s overflow.
                if (w + s <= w) {
                    mix = (mix & 0x23 ^ (mix | mix)) - (this.state ^ w);
                } else {
                    w ^= (Integer.reverseBytes(this.state) ^ s) + (s >>> (this.state & 0x1f));
                }
            }
            int t = s ^ (w + s) * 933 + s * v;
            int u = (Integer.reverse(t) ^ w) + t * v;
            w += (mix + mix) * 167 + (u + v) * 485;
            int current = this.state;
            s = u ^ mix - current - (mix >> (v & 0x1f));
            mix += (current | s) ^ s & 0x12b ^ (w ^ mix);
            out[p] = Integer.rotateLeft(s, 5) ^ mix ^ w;
        }
        return out;
    }

    /**
     * Copies each entry of map into a new insertion-ordered map under the key text + key + a hex
     * tag derived from state and the preceding entries, with values turned into their
     * String.valueOf text. A null map returns an empty map, and null text counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String text) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int kk = 91335655;
        int hm = rev ^ 0x571abe7;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (text == null) {
            text = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries are
            // still copied.
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            int base = (hm + kk) * 341;
            int current = this.state;
            int mixh = base - ((mix + current) * 425 + (base + current) * 943);
            kk ^= (mixh << (current & 0x1f)) - (current + mix);
            int probe;
            if (((kk | kk) ^ kk & 0x11f) > kk) {
                probe = mixh + hash ^ kk - mixh;
                kk -= Integer.lowestOneBit(hash) ^ kk;
            } else {
                probe = mixh ^ mix - mixh + (Integer.reverse(kk) ^ kk);
            }
            if (this.state * mix == probe) {
                kk = kk << (mix & 0x1f) ^ kk;
            }
            hm = (kk + kk) * 427;
            // If two entries produce the same new key, the later put replaces the earlier value.
            out.put(text + k + Integer.toHexString(Integer.rotateLeft(kk, 9) + hm ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first up-to-64 characters of s, in reading order, into consecutive pieces
     * returned as an array; a piece ends where the low three bits of the mixed value are all zero.
     * Null or empty input gives an empty array.
     */
    public String[] splitBoundary(String s) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 91335700;
        int w = bits ^ 0x571ac14;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char c = s.charAt(p);
            int t;
            // & binds tighter than ^, so the left side is mix with bits 0x1c5 cleared, compared
            // with the character code.
            if (((mix | mix) ^ mix & 0x1c5) == c) {
                w = Integer.rotateRight(acc, c & 0x1f);
                t = acc - (mix - acc ^ acc - this.state);
            } else {
                t = acc ^ this.state + w;
            }
            w ^= t + t;
            int current = this.state;
            mix -= ((mix | current) ^ mix & 0x369) - t * w;
            int rr = Integer.rotateLeft(t, current & 0x1f);
            acc = rr - ((Integer.highestOneBit(rr) ^ mix) - (this.state + rr) * 579)
                    ^ (Integer.reverse(mix) ^ mix);
            int k = 3;
            // Three passes, with k 3, 2, 1, so the shift mix >> k uses 3, 2 and then 1.
            do {
                mix += Integer.reverseBytes(c) ^ mix;
                acc = acc * acc + (mix >> (k & 0x1f));
            } while (--k > 0);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 23) ^ mix ^ w) & 7) == 0) {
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
     * Returns a scrambled int for v from the bit count of state ^ v, v itself and a fixed starting
     * acc; two passes update mm, then four passes update acc or scaled.
     */
    public int mixPair(int v) {
        int bits = Integer.bitCount(state ^ v);
        int acc = 91335306;
        int bc = bits ^ 0x571aa8a;
        int zz = Integer.rotateRight(bc, bc & 0x1f);
        Integer.bitCount(v);
        int base = state + zz;
        int scaled = base * 747;
        int mm = zz + (scaled + v);
        int k = 2;
        // Two passes, with next 1 and then 0.
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                break;
            }
            if (((mm | mm) ^ mm & 0x1a3) != 91335306) {
                mm *= mm;
            } else {
                mm -= -492003154 * base + (scaled >> (next & 0x1f));
            }
            k = next;
        }
        for (int q = 0; q < 4; q++) {
            // Each of the four passes updates either acc or scaled, chosen by comparing acc - q
            // with scaled.
            if (acc - q <= scaled) {
                acc -= (scaled + acc) * 93 - Integer.rotateRight(scaled, v & 0x1f);
            } else {
                scaled -= acc ^ scaled;
            }
        }
        return Integer.rotateLeft(acc, 22) - mm ^ scaled;
    }

    /**
     * Splits the first up-to-64 characters in reading order into consecutive pieces returned as an
     * array, closing a piece where the low three bits of the mixed value are zero; a mode taken
     * from w ^ acc varies how mix, w or acc change per character. Null or empty input gives an
     * empty array.
     */
    public String[] splitSegments(String s) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 91335268;
        int w = bits ^ 0x571aa64;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char c = s.charAt(p);
            int t = w ^ w * mix;
            mix ^= this.state * t - (t + mix) * 627;
            int k = 3;
            // Three rounds, as k steps 3, 2, 1.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                mix += (t | mix) ^ t & 0x2ad ^ (acc ^ c);
                acc += t - mix;
                k = next;
            }
            int current = this.state;
            w = t + (t - c ^ t + current);
            int mode = 3 & (w ^ acc);
            if (mode != 0) {
                int d;
                if (mode != 1) {
                    if (mode != 2) {
                        acc -= (w >> (current & 0x1f)) - (acc >> (w & 0x1f));
                    } else {
                        d = acc - acc + w * w;
                        mix -= d;
                    }
                } else {
                    d = mix >>> (current & 0x1f);
                    mix -= d;
                }
            } else {
                w += (w | current) ^ w & 0x21c;
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 17) - w ^ mix) & 7) == 0) {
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
     * Splits the reversed first up-to-64 characters into pieces that join back to that reversed
     * text, closing a piece when bits 1 and 2 of the mixed value are both clear. Null or empty
     * input gives an empty array.
     */
    public String[] splitReversedSegments(String s) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int acc = 91335004;
        int w = rev ^ 0x571a95c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char c = s.charAt(n - 1 - p);
            int current = this.state;
            int t = w - w * current;
            // t ^ (t & 0x21c) only clears bits that 0x21c sets, and its two low bits are clear, so
            // mode is simply t & 3.
            int mode = ((t | t) ^ t & 0x21c) & 3;
            int hi;
            int lo;
            if (mode != 0) {
                if (mode == 1) {
                    acc -= Integer.rotateLeft(t, mix & 0x1f);
                } else if (mode == 2) {
                    t += (acc + c) * 397 + (acc >> (t & 0x1f));
                } else if (mode == 3) {
                    t -= current ^ acc ^ (acc ^ mix);
                } else {
                    hi = acc | t;
                    lo = acc & 0x120;
                    t ^= hi ^ lo;
                }
            } else {
                hi = acc >>> (acc & 0x1f);
                lo = (t | mix) ^ t & 0x3b1;
                t ^= hi ^ lo;
            }
            mix += (mix | t) ^ mix & 0x1a3;
            w = t ^ (Integer.reverseBytes(c) ^ acc) + mix * t;
            for (int q = 0; q < 3; q++) {
                // Three rounds of rotating w by the low bits of acc and blending in mix.
                w = Integer.rotateLeft(w, acc & 0x1f) ^ (w + mix) * 601;
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 16) ^ mix ^ w) & 6) == 0) {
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
     * Returns min(64, max(0, count)) longs; the index n - 1 - p counts down from n - 1 to 0 and
     * feeds t. The high 32 bits of each element carry the mixed x and y, and the low 32 bits are
     * the constant 91335695.
     */
    public List<Long> reverseIndexLongs(int count) {
        int x = state ^ count;
        int y = Integer.reverseBytes(x) ^ 0x571ac0f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int p = 0; p < n; p++) {
            int t = x - (91335695 - (n - 1 - p) + 91335695 * y);
            x = t ^ (Integer.reverseBytes(t) ^ 0x571ac0f) - (Integer.reverse(y) ^ y);
            // x is fixed inside this loop, so four passes lower y by 4 * (x - 91335695) with
            // wraparound.
            for (int q = 0; q < 4; q++) {
                y -= x - 91335695;
            }
            y = y + ((y + x) * 405 - (91335695 - y)) ^ x - state - x * x;
            // Precedence makes this (high << 32) ^ (91335695 & 0xffffffffL), so the low word does
            // not depend on x or y.
            out.add((long) (Integer.rotateLeft(91335695, 27) ^ x ^ y) << 32 ^ 91335695 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps the first up-to-32 values to a new array in order, each output depending on state and
     * every earlier value; null input gives an empty array.
     */
    public int[] mixIntsRotated(int[] xs) {
        int mix = this.state;
        int rev = Integer.reverse(mix);
        int s = 91334986;
        int w = rev ^ 0x571a94a;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = xs[i];
            int mode = (s + s) * 31 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    s ^= (w + mix) * 483;
                } else {
                    w ^= (this.state + w) * 105 - (mix + v) * 993;
                }
            } else {
                w -= this.state + s;
            }
            s -= (v + w) * 379;
            // w += s - w leaves w equal to s.
            w += s - w;
            int t = mix + Integer.rotateLeft(mix, w & 0x1f);
            int current = this.state;
            // Tests whether shifting w left by the low five bits of state fails to raise it; with
            // the initial state those bits are 0, so the test holds and mix becomes s + s.
            if (w << (current & 0x1f) <= w) {
                mix = s + s;
            } else {
                mix = t + ((s + t) * 775 + (current + s));
            }
            out[i] = Integer.rotateLeft(s, 23) - w ^ mix;
        }
        return out;
    }

    /**
     * Returns a scrambled int for x: three rounds evolve w and z from state and the bit reversal
     * of state ^ x, then comparing z * z with x picks one of two formulas for r.
     */
    public int mixReverse(int x) {
        int y = state ^ x;
        int rev = Integer.reverse(y);
        int z = 91334925;
        int w = rev ^ 0x571a90d;
        int k = 3;
        do {
            w ^= Integer.rotateRight(w, w & 0x1f);
            z += z << (z & 0x1f) ^ state + w;
        } while (--k > 0);
        int t = w + Integer.rotateRight(y, z & 0x1f);
        int r;
        // z * z wraps, so the test follows the wrapped product; for x = Integer.MIN_VALUE it can
        // never hold, and the second formula is used.
        if (z * z < x) {
            int d = y + (Integer.rotateLeft(y, y & 0x1f) + y * t);
            r = d + (state + d);
        } else {
            r = y - (y + z) * 219;
        }
        int m = r - ((r | t) ^ r & 0x3d6);
        return Integer.rotateLeft((z + r) * 67, 20) + t ^ m;
    }

    /**
     * Hashes a possibly jagged matrix into a long, reading up to 16 rows top to bottom and up to
     * 16 values per row right to left; null rows are skipped, and a null matrix gives a value from
     * state alone. The high word mixes s, w and mix, and the low word is s.
     */
    public long hashMatrix(int[][] rows) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int s = 91335439;
        int w = rev ^ 0x571ab0f;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int p = 0; p < n; p++) {
            int[] row = rows[p];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int q = 0; q < m; q++) {
                    // Indexes from m - 1 down to 0, so a row longer than 16 contributes its first
                    // 16 values in reverse.
                    int v = rows[p][m - 1 - q];
                    s += s >> (w & 0x1f);
                    int t = w + this.state * s;
                    int shift = v & 0x1f;
                    // Arithmetic shift by v's low five bits: positive t passes only when the shift
                    // is 0, while zero or negative t always passes.
                    if (t >> shift >= t) {
                        int rot = mix & 0x1f;
                        int u = s ^ mix << rot;
                        s = u - (Integer.rotateLeft(u, shift) ^ Integer.rotateRight(u, rot));
                    } else {
                        t ^= (t + mix) * 695 + Integer.rotateRight(mix, t & 0x1f);
                    }
                    // t + (t - t) is just t.
                    w = t + (t - t);
                }
            }
        }
        // mix is not reassigned in the loops, so it still equals state; & binds before ^, leaving
        // s alone in the low word.
        return (long) (Integer.rotateLeft(s, 17) + w ^ mix) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Tallies up to the first 64 characters, last first, into fifteen counters, adding 1 to 4 per
     * character; null or empty input gives fifteen zeros.
     */
    public int[] tallyFifteen(String s) {
        int mix = this.state;
        int rev = Integer.reverse(mix);
        int acc = 91335000;
        int w = rev ^ 0x571a958;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int p = 0; p < n; p++) {
            char c = s.charAt(n - 1 - p);
            int k = 3;
            // acc += 0 and the subtraction of acc ^ acc add nothing, so the three passes just
            // rotate mix right three times by the low five bits of state.
            do {
                acc += mix - mix;
                mix = Integer.rotateRight(mix, this.state & 0x1f) - (acc ^ acc);
            } while (--k > 0);
            // acc -= mix + acc leaves acc equal to -mix.
            acc -= mix + acc;
            int j = 4;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                if ((w + w) * 295 > 24) {
                    mix += (w + c) * 753 - (acc + c);
                } else {
                    acc += (acc + mix) * 251;
                }
                j = next;
            }
            int t = w ^ ((c + acc) * 409 ^ Integer.rotateLeft(mix, this.state & 0x1f));
            w = t ^ this.state + acc + (acc + t) * 517;
            // The masked value mod 15 picks a counter in 0..14; a masked 32 picks counts[2].
            counts[((Integer.rotateLeft(acc, 14) + w ^ mix) & 0x7fffffff) % 15] += (w & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first up-to-64 characters in reading order into a list of pieces, closing a piece
     * when the low three bits of the mixed value are zero; the low two bits of a rotated u select
     * how w, mix or u change. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = this.state;
        int rev = Integer.reverse(mix);
        int acc = 91335555;
        int w = rev ^ 0x571ab83;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < n; p++) {
            char c = s.charAt(p);
            int shift = c & 0x1f;
            w -= acc + w + (acc >> shift);
            int t = acc - (mix + c + acc * acc);
            int u = t + (Integer.rotateRight(mix, t & 0x1f) + t * t);
            // Rotating u by its own low five bits before masking means the mode comes from
            // whichever two bits land at the bottom; u = 0 gives mode 0.
            int mode = Integer.rotateLeft(u, u & 0x1f) & 3;
            int d;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        w ^= mix << shift;
                    } else {
                        mix ^= (u ^ c) + (u ^ u);
                    }
                } else {
                    d = (w + mix) * 851;
                    u -= d;
                }
            } else {
                d = (this.state | u) ^ u & 0x92;
                u -= d;
            }
            mix ^= u * mix;
            acc = u ^ ((this.state | u) ^ u & 0x93);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 20) - w ^ mix) & 7) == 0) {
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
     * Tallies up to the first 64 characters, last first, into four counters, adding 1 to 4 per
     * character; null or empty input gives four zeros.
     */
    public int[] tallyFourMixed(String s) {
        int mix = this.state;
        int rev = Integer.reverseBytes(mix);
        int acc = 91334777;
        int w = rev ^ 0x571a879;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int p = 0; p < n; p++) {
            char c = s.charAt(n - 1 - p);
            for (int q = 0; q < 2; q++) {
                w -= (Integer.lowestOneBit(acc) ^ w) - Integer.rotateRight(mix, mix & 0x1f);
                // q is 0 on the first pass, so only the second pass adds w to mix.
                mix += w * q;
            }
            int[] pair = new int[2];
            acc += acc + w ^ mix - acc;
            int t = Integer.highestOneBit(w) ^ acc;
            w = t - (t >>> (c & 0x1f));
            mix = (mix ^ acc) - mix * w;
            pair[0] = acc ^ mix;
            pair[1] = Integer.lowestOneBit(mix) ^ mix;
            // Each pass sets w to 3w plus pair[q] ^ mix, folding both pair entries in.
            for (int q = 0; q < 2; q++) {
                w += w + w + (pair[q] ^ mix);
            }
            // Same bucket rule as tallyFour: the masked value mod 4 picks the counter, and (w & 3)
            // + 1 is added.
            counts[((Integer.rotateLeft(acc, 2) - w ^ mix) & 0x7fffffff) % 4] += (w & 3) + 1;
        }
        return counts;
    }
}
