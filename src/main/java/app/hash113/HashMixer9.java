/*
 * A collection of independent mixing functions that turn strings, arrays, maps and ints into
 * scrambled strings, byte, int and long arrays, bucket tallies, counted or rewritten maps, sorted
 * or grouped values, and folded ints or longs. Every method starts its local registers from the
 * public state field, sometimes combined with a seed or argument. It then updates those registers
 * for each element with additions, multiplications, shifts, rotations and XORs, and derives each
 * output from the registers at that step. No method assigns state or keeps anything between calls,
 * so a call's result follows from state, its arguments and, in mixInt alone, the helper it calls.
 * Null inputs act as empty, arrays are capped at 32 elements, strings at their first 64 chars read
 * from last to first, and maps are walked in full.
 */
package app.hash113;

import app.hash99.HashHelper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {
    /**
     * Public and mutable: every method seeds its mixing from the current value, so changing it
     * between calls changes all later results.
     */
    public int state = 388596;
    /**
     * Inside hashText the parameter of the same name hides this field.
     */
    public final long salt = 420082980L;

    /**
     * Tallies the prefix into ten buckets: per char the registers a, h and k are remixed, and the
     * final h, a and k pick a bucket and a weight, so for n chars read the bucket sum lies between
     * n and 4n.
     */
    public int[] bucketCounts(String s) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083497;
        int k = bitCount ^ 0x1909f729;
        if (s == null) s = "";
        // Only the first 64 chars take part; a null or empty string gives ten zero buckets.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            // Walks that prefix from its last char back to the first: for "abc" the chars seen are
            // c, b, a.
            char c = s.charAt((n - 1) - i);
            int t = h - (Integer.lowestOneBit(c) ^ k ^ k - a);
            int u = a + (Integer.rotateLeft(a, a & 31) - (Integer.bitCount(state) ^ k));
            int v = u ^ ((c | u) ^ u & 0x380) - (Integer.bitCount(k) ^ u);
            int w;
            // Taken only when t and v differ in exactly the bits of 6; it then folds v into k,
            // otherwise v is replaced by t and w keeps the bits of t under the mask.
            if ((t ^ v) == 6) {
                k += (v ^ v) - v * k;
                w = v + k;
            } else {
                v = t | t;
                w = t & 0x242;
            }
            a = v ^ w;
            h = (t | k) ^ k & 0x6d ^ (t ^ a);
            // Clearing the sign bit keeps the remainder in 0..9 even for a negative mix; the
            // weight (k & 3) + 1 is 1 to 4, so k = 6 adds 3 to the chosen bucket.
            buckets[((Integer.rotateLeft(h, 27) ^ a ^ k) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each char of the reversed 64-char prefix to one printable char, so the output length
     * equals the number of chars read.
     */
    public String scrambleText(String s) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083856;
        int k = bitCount ^ 0x1909f890;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int t = a - (k + h) * 399;
            k ^= Integer.rotateLeft(k, h & 31);
            h += (state | h) ^ h & 0x369;
            // Two rounds, j = 1 then 0, each feeding the char into h and the reversed bits of t
            // back into t.
            for (int j = 1; j >= 0; j--) {
                h += h * c - (k << (c & 31));
                t += (Integer.reverse(t) ^ t) - (h ^ j);
            }
            int v = t + (Integer.rotateRight(k, c & 31) ^ h + t);
            int w = (state + h) * 363;
            a = v ^ (Integer.reverse(c) ^ h ^ w);
            // The low six bits plus 32 give codes 32 to 95, space through underscore; a masked
            // value of 33 yields 'A'.
            out.append((char) (((Integer.rotateLeft(h, 27) - k ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles up to 32 bytes in order, one output byte per input byte; the seed enters only
     * through the starting k, which is seed ^ state byte-reversed and XORed with a fixed constant.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int reverseBytes = Integer.reverseBytes(seed ^ state);
        int h = 420083074;
        int k = reverseBytes ^ 0x1909f582;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int t = h ^ k * h;
            // v is a signed byte, so v & 31 uses its sign-extended bits: a byte of -1 shifts by
            // 31, one of 40 by 8.
            int u = t << (v & 31);
            int w = t ^ u - t;
            int x = (state + w) * 699 - (k - u) - Integer.rotateLeft(w, w & 31);
            h = w + (v * x ^ k * w);
            // The cast keeps the low eight bits of the mix, while h carries the full chain into
            // the next byte.
            out[i] = (byte) (Integer.rotateLeft(h, 29) ^ x ^ k);
        }
        return out;
    }

    /**
     * Counts words after trimming, but each key also gets a hex suffix from 0 to 1f taken from the
     * running mix, so equal words can count under different keys and different words can meet
     * under one.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083190;
        int k = bitCount ^ 0x1909f5f6;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word mixes as hash 0 and later counts under "" plus its suffix.
            int y = (w == null) ? 0 : w.hashCode();
            int d = k + (h - a);
            // Compared by wrapping int subtraction, so a large y can make h - y overflow and flip
            // the outcome.
            if (h - y <= 14) {
                int st = state;
                a = h - st - (h - st);
                h ^= (a >>> (a & 31)) - ((d | h) ^ d & 0x279);
            } else {
                a = Integer.rotateRight(d, y & 31);
            }
            int e = h ^ (h << (h & 31)) + ((state | d) ^ d & 0xa9);
            int shift = a & 31;
            int f = d - (Integer.rotateRight(d, shift) ^ ((e | e) ^ e & 0xd8));
            k = f + (Integer.rotateLeft(f, shift) - (f + y));
            h = e + (y + a);
            String key = words[i] == null ? "" : words[i].trim();
            // Example: " ab " trims to "ab"; a masked value of 26 appends "1a", giving "ab1a",
            // while 5 gives "ab5".
            key = key + Integer.toHexString((Integer.rotateLeft(h, 20) + k ^ a) & 31);
            // First sight stores 1 and repeats add 1; LinkedHashMap keeps keys in the order first
            // seen.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes in input order; seed ^ state starts h directly and, byte-reversed
     * and XORed with a constant, starts k, while t chains each step's result into the next.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int h = seed ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 420083072;
        int k = reverseBytes ^ 0x1909f580;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // The low two bits of h * h choose which register this step disturbs before the shared
            // update.
            switch (h * h & 3) {
                case 0:
                    h += Integer.bitCount(state) ^ k;
                    break;
                case 1:
                    k ^= ((h | k) ^ h & 0x37b) - (h + h);
                    break;
                case 2:
                    h = k >> (h & 31);
                    break;
                default:
                    k -= t + h;
            }
            t = (k >> (k & 31)) - (h + k);
            h ^= k + v + (k << (h & 31));
            k ^= v + t ^ k - state;
            // Only the low byte of the three-way mix survives the cast.
            out[i] = (byte) (Integer.rotateLeft(t, 7) ^ h ^ k);
        }
        return out;
    }

    /**
     * Encodes each char of the reversed 64-char prefix as one printable char from 32 to 95,
     * chaining through h and t; a stays equal to state for the whole call.
     */
    public String mixText(String s) {
        int a = state;
        Integer.reverse(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int h = 420083430;
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int p = h * c;
            int t = p - (Integer.reverseBytes(c) ^ p ^ ((state | h) ^ h & 0xe2));
            Integer.bitCount(c);
            // Four rounds that add fixed multiples of a and of t, growing t from its
            // char-dependent start.
            for (int j = 0; j < 4; j++) {
                t += (a + a) * 349 + (t + t) * 627;
            }
            h ^= Integer.rotateLeft(t, c & 31) ^ h + h;
            int u = ((h | a) ^ h & 0x303) + h * t ^ t;
            // Masked to six bits and offset by 32, like the other string encoders here.
            out.append((char) (((u + (((state | a) ^ a & 0x3c1) - (u + a) * 859)
                    ^ (Integer.rotateLeft(h, 22) ^ a)) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Counts trimmed words under keys with a hex suffix 0 to 1f, chaining only through a and h; r
     * rotates a by the same amount, state & 31, at every step.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int a = state;
        int h = 0x1909f77f ^ Integer.bitCount(a);
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int y = (w == null) ? 0 : w.hashCode();
            int r = Integer.rotateRight(a, state & 31);
            int d = a + (r + y + y * r);
            h -= d + h;
            int e = r - Integer.rotateLeft(d, state & 31);
            int f = d + Integer.rotateLeft(e, h & 31);
            a = e + e - (f + f) * 949;
            String key = words[i] == null ? "" : words[i].trim();
            // The suffix comes from this step's e, h and a; counting then works as in
            // countStrings.
            key = key + Integer.toHexString((Integer.rotateLeft(e, 31) - h ^ a) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Folds the reversed 64-char prefix into one int, starting h from salt ^ state and k from its
     * byte-reversed form; a null or empty string returns a value from those seeds alone.
     */
    public int hashText(String s, int salt) {
        int h = salt ^ state;
        int reverseBytes = Integer.reverseBytes(h);
        int t = 420083169;
        int k = reverseBytes ^ 0x1909f5e1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int u = t - (t - k + (k + h));
            // Two bits of k, starting at the position c & 31, pick one of the four adjustments to
            // k or u.
            switch (k >> (c & 31) & 3) {
                case 0:
                    k -= k ^ u ^ Integer.rotateRight(h, h & 31);
                    break;
                case 1:
                    k = h + u;
                    break;
                case 2:
                    u -= u - state ^ (Integer.reverseBytes(h) ^ k);
                    break;
                case 3:
                    u = Integer.rotateLeft(h, u & 31) - (u + k);
                    break;
                default:
                    h -= k - state;
            }
            int v = u + (k ^ h);
            // Three rounds with j = 3, 2, 1 that rebuild h from (h + v) * 107, v and state.
            for (int j = 3; j > 0; j--) {
                int p = (h + v) * 107;
                int st = state;
                h = p ^ v - st - (st ^ p);
            }
            int w = h - Integer.rotateRight(k, state & 31);
            t = v - (state + w ^ k + k);
            h = w + (k ^ w);
        }
        // Evaluates as ((rotated t) - k) ^ h, since subtraction binds tighter than XOR.
        return Integer.rotateLeft(t, 11) - k ^ h;
    }

    /**
     * Encodes the reversed 64-char prefix one char at a time into codes 32 to 95, chaining through
     * a, h and k.
     */
    public String scrambleChars(String s) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083466;
        int k = bitCount ^ 0x1909f70a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int t = h - (a - a) + (((a | c) ^ a & 0x228) - Integer.rotateLeft(k, a & 31));
            k += k + a + (a + c);
            h = (t + k) * 321 ^ (k ^ c);
            // The low two bits of (k + k) * 515 pick a further adjustment after the shared update.
            switch ((k + k) * 515 & 3) {
                case 0: {
                    int u = a | k;
                    a = u ^ k & 0x199 ^ (k & 0x116 ^ u);
                    break;
                }
                case 1:
                    h -= a << (state & 31);
                    break;
                case 2:
                    k -= a - c + Integer.rotateRight(h, c & 31);
                    break;
                case 3:
                    k -= (k | k) ^ k & 0x11;
                    break;
                default:
                    a -= k + a;
            }
            // Output char from rotated h, a and k, masked to six bits plus 32.
            out.append((char) (((Integer.rotateLeft(h, 8) ^ a ^ k) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Turns up to 32 ints into longs whose high half mixes h, k and a and whose low half is h,
     * each XORed into a running value so out[i] folds every step from 0 to i.
     */
    public long[] mixLongs(int[] nums) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083805;
        int k = bitCount ^ 0x1909f85d;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int t = h ^ h * h;
            a ^= a - state - (Integer.reverseBytes(k) ^ t);
            int st = state;
            h = t - ((a + st) * 313 - (k + k));
            // Signed comparison of (lowest set bit of state) ^ h with h decides whether x enters
            // through k or through a; when state is 0 the left side equals h and the else branch
            // runs.
            if ((Integer.lowestOneBit(st) ^ h) < h) {
                k = k + x * a ^ ((state | a) ^ a & 0x386);
            } else {
                a ^= k - x;
            }
            // Shift binds before & and ^: the cast int fills the high 32 bits and h & 0xffffffffL
            // fills the low 32 without sign extension, so h = -1 gives a low half of 0xffffffff.
            acc ^= (long) (Integer.rotateLeft(h, 1) + k ^ a) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into as many ints, carrying a, h and k from one element to the next.
     */
    public int[] mixInts(int[] nums) {
        int a = state;
        int reverse = Integer.reverse(a);
        int h = 420083467;
        int k = reverse ^ 0x1909f70b;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            k += h << (k & 31);
            // The low two bits of h + h pick this step's adjustment.
            switch (h + h & 3) {
                case 0:
                    k += state;
                    break;
                case 1:
                    h -= state + h ^ (Integer.lowestOneBit(k) ^ k);
                    break;
                default:
                    a += (a + k) * 303;
            }
            int t = a - (h ^ h ^ (h + a) * 127) - (h + k) * 493;
            for (int j = 0; j < 3; j++) {
                // h + j equals h only for j = 0, even with wrap-around, so the first pass adjusts
                // h and the next two adjust k.
                if (h + j == h) {
                    h -= state + t ^ h - h;
                } else {
                    k += Integer.rotateLeft(t, t & 31) ^ (Integer.reverseBytes(j) ^ k);
                }
            }
            a = t + (t * k - Integer.rotateLeft(h, x & 31));
            // Evaluates as (rotated h + k) ^ a, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(h, 16) + k ^ a;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into derived values and returns those values sorted, not the inputs;
     * nums is only read.
     */
    public int[] sortMixed(int[] nums, boolean descending) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 420083903;
        int k = reverseBytes ^ 0x1909f8bf;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            // Three passes that either reset k from a and h or reset a to state * h, depending on
            // a rotation of k.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(k, j & 31) == 30) {
                    k = a >> (h & 31);
                } else {
                    a = state * h;
                }
            }
            int key = a ^ (k + a) * 17 + (k ^ x);
            int shift = x & 31;
            h = h - h ^ Integer.rotateLeft(k, shift);
            int st = state;
            if (k >> (st & 31) < 5) {
                key += Integer.reverse(st) ^ key;
                k -= Integer.rotateRight(k, shift) - (k + h);
            } else {
                h ^= Integer.rotateRight(key, h & 31) + (Integer.bitCount(x) ^ k);
            }
            a = key + (k - state);
            out[i] = Integer.rotateLeft(h, 28) - k ^ a;
        }
        // Selection sort, adequate for at most 32 values: each pass finds the smallest of the
        // rest, or the largest when descending, and swaps it into position i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal values as best, so ties cause no
                // swap.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Copies m into a new insertion-ordered map with each key rewritten as prefix + key + hex mix;
     * values are copied as strings and m is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 420083121;
        int k = reverseBytes ^ 0x1909f5b1;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is checked; a null prefix then acts as
        // empty.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key, like a null value below, into "null".
            String key0 = String.valueOf(e.getKey());
            int y = key0.hashCode();
            int t = k + (Integer.highestOneBit(h) ^ a);
            // Three passes, j = 3, 2, 1, each shifting h by the low bits of t and adding h * t to
            // a.
            for (int j = 3; j > 0; j--) {
                t = h >> (t & 31);
                a += h * t;
            }
            int u = t + t + (Integer.highestOneBit(y) ^ t);
            int v = u + (a - y ^ ((u | u) ^ u & 0x373));
            h = v + ((t | v) ^ t & 0xca);
            k = t + ((y + t) * 109 - (a - state));
            // The full int is written in unsigned hex, one to eight digits, with no mask; if two
            // entries produce the same outKey, the later value replaces the earlier.
            String outKey = prefix + key0 + Integer.toHexString(Integer.rotateLeft(h, 29) + k ^ a);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the reversed 64-char prefix over nine buckets with weights 1 to 4, as bucketCounts
     * does, but with its own mixing and k seeded from byte-reversed state.
     */
    public int[] tallyCharBuckets(String s) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 420083620;
        int k = reverseBytes ^ 0x1909f7a4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int t = k - (k - h);
            int u = h + (h ^ a);
            // Four rounds, each doubling t and multiplying by 657, then rotating t into a.
            for (int j = 4; j > 0; j--) {
                t = (t + t) * 657;
                a ^= Integer.rotateRight(t, a & 31);
            }
            h = u - (Integer.lowestOneBit(c) ^ a);
            // Three passes; which update runs depends on whether a + h, with wrap-around, is below
            // 5.
            for (int j = 3; j > 0; j--) {
                if (a + h < 5) {
                    a += state + a ^ ((a | a) ^ a & 0x13b);
                } else {
                    a ^= (state | t) ^ t & 0x32f;
                }
            }
            // a - (a - c) is c, so a restarts from the char here.
            a -= a - c;
            k = t ^ a * h + (c + h);
            // Sign bit cleared before % 9, so the index stays in 0..8.
            buckets[((Integer.rotateLeft(h, 9) + k ^ a) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int: x goes through HashHelper.hashInt first, and the hashed value seeds a, the
     * case selector and later shifts together with state.
     */
    public int mixInt(int x) {
        int hashed = new HashHelper().hashInt(x);
        int a = state ^ hashed;
        int reverse = Integer.reverse(a);
        int h = 420083703;
        int b = reverse ^ 0x1909f7f7;
        int t = a + ((b + a) * 653 + (state + 420083703) * 513);
        int sel = Integer.reverseBytes(hashed) ^ t;
        // The low two bits of the byte-reversed hash XOR t select whether b, h or t is disturbed.
        switch (sel & 3) {
            case 0:
                b ^= (b + 420083703) * 815 + (state + b);
                break;
            case 1:
                h = 420083703 + ((t << (hashed & 31)) + state * 420083703);
                break;
            case 2:
                t ^= Integer.rotateLeft(t, b & 31);
                break;
            default:
                b = b - 420083703 + (420083703 - b);
                break;
        }
        int u = b ^ (Integer.reverseBytes(h) ^ h) - (h << (b & 31));
        int v = u ^ Integer.reverseBytes(u) ^ u << (u & 31);
        int w = h + (v + t) * 757;
        // Three rounds, i = 3, 2, 1, trading bits between t and v.
        for (int i = 3; i > 0; i--) {
            t -= (v | hashed) ^ v & 0x6a;
            v += w + w + (t ^ v);
        }
        // Returns (rotated w + v) ^ t.
        return Integer.rotateLeft(w, 30) + v ^ t;
    }

    /**
     * Mixes one int with state; x enters a, b through its bit count, t, u and the rotation amount
     * of u.
     */
    public int scrambleInt(int x) {
        int a = state ^ x;
        int bitCount = Integer.bitCount(a);
        int h = 420083717;
        int b = bitCount ^ 0x1909f805;
        int t = a - ((a ^ a) - (b + x) * 19);
        for (int i = 2; i > 0; i--) {
            t -= (t | b) ^ t & 0x243;
            h ^= Integer.rotateRight(b, state & 31);
        }
        int u = (t + x) * 161;
        int v = Integer.rotateRight(u, x & 31) + (b ^ u);
        // Evaluates as u ^ ((rotated term) - v), since subtraction binds before XOR.
        return u ^ Integer.rotateLeft(h - ((t | t) ^ t & 0x24c), 14) - v;
    }

    /**
     * Like mixLongs: up to 32 ints become longs with a mixed high half and h in the low half,
     * XOR-accumulated so out[i] covers steps 0 to i.
     */
    public long[] mixIntsToLongs(int[] nums) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083875;
        int b = bitCount ^ 0x1909f8a3;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int t = h + ((h | x) ^ h & 0x183);
            int u = t - ((state ^ t) + (a + t) * 731);
            int v = a + (a + a);
            int j = 2;
            // The do-while runs exactly twice, with j = 2 then 1; the ternary picks between two
            // XOR terms by a signed comparison with j.
            do {
                v ^= (v + u) * 871 < j ? b + x + (state + u) : u - j ^ (b + b) * 955;
            } while (--j > 0);
            h = u - ((v | u) ^ v & 0x1b7);
            a = v + ((Integer.reverse(h) ^ b) + (v + v));
            // Four rounds, each shifting the product left by h & 31, so the low h & 31 bits of a
            // end as zero.
            for (int r = 0; r < 4; r++) {
                a = (a * b ^ ((h | x) ^ h & 0x1e4)) << (h & 31);
            }
            acc ^= (long) (Integer.rotateLeft(h, 31) ^ a ^ b) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same shape as prefixKeys: copies m into a new ordered map with keys rewritten as prefix +
     * key + unsigned hex, carrying a, h and b across entries so each suffix depends on the entries
     * before it.
     */
    public Map<String, String> prefixEntries(Map<String, String> m, String prefix) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083353;
        int b = bitCount ^ 0x1909f699;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = k.hashCode();
            int st = state;
            // The selector uses the current b and state, so it can change between entries as b is
            // updated.
            switch (((b | st) ^ b & 0x3c) & 3) {
                case 0:
                    a ^= b - h + (h ^ t);
                    break;
                case 1:
                    h += (b + t) * 555;
                    break;
                case 2:
                    b += st + b;
                    break;
                default:
                    a -= Integer.rotateLeft(a, a & 31);
            }
            h -= (b ^ h) + a * a;
            b = Integer.rotateRight(b, h & 31) - (t ^ a) + (state + a);
            // Later entries overwrite earlier ones whose rewritten key matches.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 18) + b ^ a);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one long per element, each the running XOR of all packed values so far.
     */
    public long[] longMix(int[] nums) {
        int a = state;
        int x = Integer.reverseBytes(a) ^ 0x1909f6c1;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] outs = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int z = nums[i];
            for (int j = 2; j > 0; j--) {
                x = 210041696;
            }
            int t = a - (a - 420083393 + (Integer.lowestOneBit(state) ^ a)) ^ (0x1909f6c1 ^ x);
            x -= x * 420083393 + (x >> (x & 31));
            a = (t - x ^ (state + 420083393) * 985) - (x ^ x);
            acc ^= (long) (Integer.rotateLeft(420083393, 16) + x ^ a) << 32 ^ 420083393 & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Generates min(64, max(0, limit)) longs from state and limit alone, in a new list on each
     * call.
     */
    public List<Long> generateLongs(int limit) {
        int bitCount = Integer.bitCount(state ^ limit);
        int h = 420083093;
        int b = bitCount ^ 0x1909f595;
        List<Long> out = new ArrayList<>();
        // Clamped: limit -3 gives an empty list, 10 gives ten, 500 gives 64.
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int t = h + b;
            int u = h + Integer.rotateRight(t, h & 31);
            int v = t - (u - i);
            int w = u - (u >> (u & 31));
            for (int j = 2; j > 0; j--) {
                int p = ((b | v) ^ b & 0x3bb) + (b & 0x1ea ^ (b | b));
                b = p - (v >>> (p & 31) ^ (p + v) * 11);
            }
            h = w ^ v - w;
            int st = state;
            // Signed comparison with the index i, so the branch taken can differ as i grows.
            if ((b + st) * 307 > i) {
                h += (h + v) * 671;
                v *= h;
            } else {
                b ^= (st + v) * 643;
            }
            // Each long is packed fresh with no running accumulation: high half from v, rotated h
            // and b, low half h as unsigned.
            long key = (long) (v ^ Integer.rotateLeft(h, 24) - b) << 32 ^ h & 0xffffffffL;
            out.add(key);
        }
        return out;
    }

    /**
     * Mixes a pair of ints with state and XORs in the gcd of their magnitudes, each raised by a
     * small mix-derived offset.
     */
    public long mixPair(int s, int t) {
        int a = s ^ t ^ state;
        int bitCount = Integer.bitCount(a);
        int h = 420083363;
        int b = bitCount ^ 0x1909f6a3 ^ Integer.reverse(s);
        for (int j = 0; j < 4; j++) {
            // For j = 0 the product is 0, so the first pass takes this branch whenever b is not
            // negative.
            if (h * j <= b) {
                h -= (state + b) * 231;
            } else {
                h ^= h - j;
            }
        }
        int st = state;
        int u = b - (h * h ^ b - st);
        int mixed = u - (u << (st & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding
        // 1 plus a byte from the mix makes both operands at least 1.
        long xa = Math.abs((long) s) + (a & 0xff) + 1L;
        long xb = Math.abs((long) t) + (h & 0xff) + 1L;
        // Euclid's algorithm: xa = 12, xb = 18 goes through (18, 12), (12, 6), (6, 0), leaving 6;
        // since xb starts above 0, the loop ends with xa at least 1.
        while (xb != 0) {
            long tmp = xa % xb;
            xa = xb; xb = tmp;
        }
        // The int term is sign-extended to long before the XOR, so a negative mix flips the high
        // 32 bits of the gcd.
        return xa ^ (a ^ Integer.rotateLeft(h, 10) + mixed);
    }

    /**
     * Counts trimmed words as countStrings does, with a hex suffix 0 to 1f from this method's own
     * register chain.
     */
    public Map<String, Integer> countKeys(String[] words) {
        int a = state;
        int reverse = Integer.reverse(a);
        int h = 420083866;
        int b = reverse ^ 0x1909f89a;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int y = (w == null) ? 0 : w.hashCode();
            int t = h + (b + h);
            for (int j = 0; j < 3; j++) {
                int st = state;
                t = (t ^ b * st) - (st + a) * 603;
            }
            h = t + (Integer.reverseBytes(y) ^ a ^ t * t);
            a = b >> (a & 31) ^ b + b;
            // Compared with wrap-around; a * h equals a when h is 1 or a is 0, among other cases.
            if (a * h != a) {
                a += a + h;
                b ^= Integer.rotateLeft(a, h & 31);
            } else {
                b -= h;
            }
            // Null words count under "" plus the suffix.
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) - b ^ a) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Splits the reversed 64-char prefix into pieces at points chosen by the mix, so joining the
     * pieces gives that prefix backwards: "abc" may become ["c", "ba"].
     */
    public String[] splitTokens(String s) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083286;
        int b = bitCount ^ 0x1909f656;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            // The low two bits of b << (h & 31) pick one of four updates to a, b or h.
            switch (b << (h & 31) & 3) {
                case 0:
                    b += Integer.reverse(state) ^ h;
                    break;
                case 1:
                    a += b * a + (h - h);
                    break;
                case 2:
                    b += (Integer.lowestOneBit(c) ^ b) + a * c;
                    break;
                case 3:
                    h -= a - state + (b + b);
                    break;
                default:
                    h -= b * h;
                    break;
            }
            a = (Integer.bitCount(state) ^ a) - (a ^ Integer.reverseBytes(h));
            b = b - (a >>> (b & 31)) - state * h;
            cur.append(c);
            // A cut happens after appending, when the low three bits of the mix are zero, so no
            // piece is empty.
            if (((Integer.rotateLeft(h, 20) ^ a ^ b) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail after the last cut; a null or empty string gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Up to 32 ints become running totals: each packed long is added to acc with wrap-around, so
     * out[i] is the sum of steps 0 to i.
     */
    public long[] accumulateLongs(int[] nums) {
        int a = state;
        int reverse = Integer.reverse(a);
        int h = 420083481;
        int b = reverse ^ 0x1909f719;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            // Two rounds; x enters the whole mix only here, as the shift applied to b.
            for (int j = 2; j > 0; j--) {
                b += b >> (x & 31);
                a ^= (a | h) ^ a & 0x1d5;
            }
            b ^= a - a + a * a;
            a ^= Integer.bitCount(b);
            // h is rebuilt from b alone each step, rotated by the fixed amount state & 31.
            h = Integer.rotateLeft(b, state & 31);
            // Sum, not XOR: the high half is the mix and the low half is h as unsigned, added to
            // acc.
            acc += (long) (Integer.rotateLeft(h, 16) - b ^ a) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor (m + 1) / (|b| + 1) with m in 0..127, where m and b
     * come from the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083573;
        int b = bitCount ^ 0x1909f775;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low half of the bit pattern enters the mix; for 2.0 that half is 0.
            int x = (int) Double.doubleToLongBits(input[i]);
            int t = (Integer.bitCount(h) ^ a) - b * x;
            a ^= (a | a) ^ a & 0x2bc;
            if ((Integer.bitCount(t) ^ h) <= t) {
                h = a - state ^ h - ((a ^ t) + (a ^ h));
            } else {
                a ^= h ^ t;
            }
            b = (h * a ^ (t + h) * 413) + t;
            // The multiplier is 1 to 128 and the divisor at least 1, so the sign is kept and NaN
            // or infinity pass through; e.g. 2.0 with masked value 3 and b = -1 becomes 2.0 * 4 /
            // 2 = 4.0.
            out[i] = input[i] * (((Integer.rotateLeft(h, 14) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last first, into one long; empty or null data returns a value from
     * state alone.
     */
    public long foldLongs(long[] data) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083795;
        int b = bitCount ^ 0x1909f853;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[(n - 1) - i];
            // XOR of the high and low halves: 0x0000000100000002 gives 3.
            int x = (int) (v ^ (v >>> 32));
            int t = h + a;
            // Two rounds; t ends as a shifted left by its own low five bits.
            for (int j = 2; j > 0; j--) {
                a += a + h;
                t = a << (a & 31);
            }
            if ((Integer.reverseBytes(a) ^ t) < 4) {
                b = t ^ (h << (x & 31)) - (t ^ x);
                int st = state;
                h = h + st ^ (a + st) * 831;
            } else {
                b = t - (a ^ h);
            }
            int u = h + (h * h + (b + x) * 219);
            h = u + (u - x);
        }
        // Packs the high half from rotated h, a and b and the low half from h as unsigned.
        return (long) (Integer.rotateLeft(h, 12) ^ a ^ b) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same reverse fold as foldLongs, with a shorter per-element mix and a different packing.
     */
    public long foldLongsAlt(long[] data) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083779;
        int b = bitCount ^ 0x1909f843;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            b = b ^ (b + h) * 799 ^ (h + a) * 911;
            // Signed comparison of a ^ h with b decides whether a and h absorb each other or b
            // rotates by the element's bits.
            if ((a ^ h) <= b) {
                a ^= h * a;
                h -= h * b;
            } else {
                b ^= Integer.rotateLeft(b, x & 31);
            }
            h += h - x;
        }

        // High half (rotated h + b) ^ a, low half h as unsigned.
        return (long) (Integer.rotateLeft(h, 12) + b ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes the reversed 64-char prefix into printable chars 32 to 95, one per char read.
     */
    public String scrambleString(String s) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 420083323;
        int k = reverseBytes ^ 0x1909f67b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Snapshot taken before the loop below changes a, so seeds[1] and seeds[2] use the a
            // left by the previous char.
            int[] seeds = {
                    h + k, a * h, a + a, Integer.reverse(state) ^ k
            };

            // Four rounds, each folding one seed into a under the 0x10d mask.
            for (int j = 0; j < 4; j++) {
                a ^= (Integer.lowestOneBit(k) ^ k) - ((seeds[j] | a) ^ a & 0x10d);
            }

            int t = h ^ h * c;
            int st = state;
            int u = a - ((k ^ st) - (a + k) * 713);
            int v = (t << (t & 31)) - ((c | u) ^ u & 0x34d);
            h = v - (v + k);
            // u ^ u is zero and subtraction binds before XOR, so a becomes u ^ -(state ^ k).
            a = u ^ (u ^ u) - (st ^ k);

            // Six masked bits plus 32, as in the other encoders.
            char encoded = (char) (((Integer.rotateLeft(h, 21) + k ^ a) & 63) + 32);
            out.append(encoded);
        }

        return out.toString();
    }

    /**
     * Sorts up to 32 ints into at most 15 groups keyed 0 to 14; each group stores x ^ k, not x, in
     * input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] nums) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 420083232;
        int k = reverseBytes ^ 0x1909f620;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        // TreeMap returns groups in ascending bucket order; buckets no element reaches are absent.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int[] seeds = {(h + h) * 759, (a | h) ^ a & 0x11f};
            for (int j = 0; j < 2; j++) {
                k = seeds[j] * a;
            }
            k += Integer.rotateRight(a, x & 31);
            h -= a ^ h ^ (Integer.lowestOneBit(state) ^ a);
            a -= h * k ^ (h ^ a);
            // Sign bit cleared before % 15, so the key stays in 0..14.
            int bucket = ((Integer.rotateLeft(h, 25) ^ a ^ k) & 0x7fffffff) % 15;

            // A group's list is created on the first element that reaches its bucket.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }

            // k here is the value after this element's update.
            group.add(x ^ k);
        }

        return groups;
    }

    /**
     * Reverse fold of up to 32 longs into one long, with two inner mixing loops per element.
     */
    public long foldLongsMixed(long[] data) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 420083685;
        int b = bitCount ^ 0x1909f7e5;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));

            int key = h - ((h << (a & 31)) - (state + a) * 9);
            a += (b + b) * 905;

            for (int j = 0; j < 4; j++) {
                int u = b ^ a << (a & 31);
                b = u ^ u - key - (a + j);
            }
            h = key - ((state + b) * 725 + (key + a));

            // The post-decrement test runs the body four times.
            int s = 4;
            while (s-- > 0) {
                int w = b ^ (h ^ x);
                b = w + (a << (h & 31) ^ (state ^ w));
            }
        }

        // High half from rotated h, a and b, low half h as unsigned.
        return (long) (Integer.rotateLeft(h, 21) ^ a ^ b) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the reversed 64-char prefix with seed ^ state into one int; t, h and b carry across
     * chars.
     */
    public int hashWithSeed(String s, int seed) {
        int b = seed ^ state;
        int reverseBytes = Integer.reverseBytes(b);
        int t = 420083622;
        int h = reverseBytes ^ 0x1909f7a6;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int y = b & 0x18e ^ (b | t) ^ h;
            b = t + c;
            t ^= y ^ b;
            // Four rounds with z = 3, 2, 1, 0 inside the body, since the test decrements first.
            for (int z = 4; z-- > 0;) {
                t -= y * b;
                b = (Integer.bitCount(z) ^ b) - (b ^ Integer.reverseBytes(state));
            }
            h = y + ((Integer.reverseBytes(t) ^ y) - (Integer.highestOneBit(t) ^ y));

            // & binds before ^ and (h | h) is h, so the selector is (h ^ (h & 0x2e4)) & 3, which
            // equals h & 3 because the mask's low two bits are 0.
            switch (((h | h) ^ h & 0x2e4) & 3) {
                case 0:
                    h ^= Integer.rotateRight(b, h & 31);
                    break;
                case 1:
                    h += b - state;
                    break;
                case 2:
                    h -= c + h - b * t;
                    break;
                default:
                    t ^= (Integer.bitCount(c) ^ h) + state * h;
            }
        }
        // Returns ((rotated t) - h) ^ b.
        return Integer.rotateLeft(t, 6) - h ^ b;
    }

    /**
     * Mixes up to 32 ints; a is reset from each input as (v + b) * 633, and the next element
     * starts from it.
     */
    public int[] mixIntArray(int[] input) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 420083090;
        int h = reverseBytes ^ 0x1909f592;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // This loop runs once.
            for (int j = 1; j > 0; j--) {
                int k = a & 31;
                if (Integer.rotateRight(h, k) <= h) {
                    b += Integer.rotateRight(b, k);
                } else {
                    a = b - a;
                }
            }
            int t = a + (h * a + (a >> (b & 31)));
            int u = h ^ state + b;
            h = u + t + (u - u) + (t & 0x2be ^ t) ^ (t ^ t) + b * b;
            a = (v + b) * 633;
            // Output mixes rotated b with the new a and h.
            out[i] = Integer.rotateLeft(b, 14) ^ a ^ h;
        }
        return out;
    }

    /**
     * Up to 32 ints become running sums of packed longs, as in accumulateLongs, chained through b,
     * h and z.
     */
    public long[] mixLongArray(int[] input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int z = 420083676;
        int b = reverse ^ 0x1909f7dc;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            b = b - ((z << (state & 31)) + (b - b)) - h + Integer.rotateRight(z, h & 31);
            // Signed comparison of (b + b) * 817 with z chooses between a rotation-and-product
            // term and h ^ b.
            int t = h + ((b + b) * 817 >= z ? Integer.rotateRight(h, b & 31) + h * b : h ^ b);
            z = t - t;
            h = t - (b - z + ((z | 1) ^ z & 0x31c)) ^ (Integer.reverseBytes(b) ^ b ^ ((z | z) ^ z & 0x2d));
            // Summed into acc with wrap-around, high half the mix and low half z as unsigned.
            acc += (long) (Integer.rotateLeft(z, 15) - b ^ h) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by (m + 1) / (|h| + 1) with m in 0..127, so signs are kept; the
     * low half of each bit pattern drives the mix.
     */
    public double[] scaleDoublesMixed(double[] input) {
        int z = state;
        int reverseBytes = Integer.reverseBytes(z);
        int b = 420083851;
        int h = reverseBytes ^ 0x1909f88b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(input[i]);
            int t = b ^ Integer.rotateLeft(h, h & 31) + (b ^ x);
            int st = state;
            int u = t + (z * st + (h + t) * 979);
            int w;
            if (z + x != h) {
                w = u - (st + h);
                h ^= (h + z) * 687;
            } else {
                w = u ^ ((z | h) ^ z & 0xda);
            }
            int shift = h & 31;
            int p = (z << (w & 31)) + Integer.rotateRight(h, shift);

            for (int j = 1; j > 0; j--) {
                int q = p + (Integer.rotateLeft(p, shift) - (Integer.reverse(x) ^ p));
                p = q + Integer.rotateRight(z, q & 31);
            }

            b = (p + x) * 491 ^ ((h | h) ^ h & 0x256);
            // The divisor is at least 1, and Math.abs on the double keeps Integer.MIN_VALUE as
            // 2147483648.0.
            out[i] = input[i] * (((Integer.rotateLeft(b, 10) - h ^ z) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Scrambles up to 32 bytes with seed ^ state in b, whose bit count seeds h; one output byte
     * per input byte.
     */
    public byte[] scrambleBytesKeyed(byte[] input, int seed) {
        int b = seed ^ state;
        int bitCount = Integer.bitCount(b);
        int z = 420083373;
        int h = bitCount ^ 0x1909f6ad;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            Integer.rotateRight(h, h & 31);

            for (int j = 0; j < 3; j++) {
                h = (b >> (state & 31)) - (b + z);
            }
            int t = z + (z - z - (b + v) * 483);
            int u = t + ((t + t) * 75 ^ (Integer.lowestOneBit(h) ^ t))
                    ^ (Integer.rotateLeft(b, state & 31) ^ h - v);
            int st = state;
            b -= (u + st) * 531;
            int w = h ^ u - u;
            z = w * st;
            h = w ^ Integer.rotateLeft(b, v & 31);

            // Keeps the low eight bits of (rotated z + h) ^ b.
            out[i] = (byte) (Integer.rotateLeft(z, 23) + h ^ b);
        }
        return out;
    }

    /**
     * Like mixPair: mixes x, y and state, then XORs in a gcd of their magnitudes plus mix-derived
     * offsets.
     */
    public long gcdMix(int x, int y) {
        int b = x ^ y ^ state;
        int h = Integer.reverse(b) ^ 0x1909f8db;
        int r = 420083931 + (b ^ 0x1909f8db);
        Integer.bitCount(b);

        // Two rounds rotating b by r & 31, which stays fixed inside this loop.
        for (int i = 0; i < 2; i++) {
            b ^= Integer.rotateRight(b, r & 31);
        }

        int t = Integer.bitCount(h + ((h + b) * 625 - (r ^ r))) ^ r;
        int u = b ^ ((b | t) ^ b & 0x1c3);

        // Four rounds feeding rotated u into r and masked r into t.
        for (int i = 0; i < 4; i++) {
            r ^= Integer.rotateRight(u, u & 31);
            t ^= (t ^ t) + ((r | t) ^ r & 0x288);
        }
        // Both operands are at least 1, so the loop below ends; e.g. 7 and 21 reduce to 7.
        long xa = Math.abs((long) x) + (u & 0xff) + 1L;
        long xb = Math.abs((long) y) + (r & 0xff) + 1L;

        while (xb != 0) {
            long tmp = xa % xb;
            xa = xb;
            xb = tmp;
        }

        // The int mix is sign-extended to long for the XOR.
        return xa ^ (u ^ Integer.rotateLeft(r, 8) + t);
    }

    /**
     * Mixes up to 32 ints into as many ints; each x enters h, and a becomes the rotated previous a
     * plus a term from x, that rotation and b.
     */
    public int[] mixIntsAlt(int[] nums) {
        int h = state;
        int reverse = Integer.reverse(h);
        int a = 420083963;
        int b = reverse ^ 0x1909f8fb;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            h ^= h - x ^ b * x;
            b += Integer.reverse(b) ^ b;
            // Checked with wrap-around; otherwise b is set to a - x.
            if (b * b == a) {
                h = (h ^ (state + a) * 689 - (b + a)) - (b + x);
            } else {
                b = a - x;
            }
            int r = Integer.rotateRight(a, state & 31);
            a = r + ((x | r) ^ r & 0x372 ^ (Integer.highestOneBit(b) ^ b)) + (h - h);
            // Evaluates as (rotated a + b) ^ h.
            out[i] = Integer.rotateLeft(a, 27) + b ^ h;
        }
        return out;
    }

    /**
     * Mixes two ints with state into one int; the branch tests h * x < x with wrap-around, so
     * overflow can change its outcome.
     */
    public int mixPairAlt(int x, int y) {
        int b = y ^ x ^ state;
        int k = Integer.reverse(b) ^ 0x1909f84b;
        int h = 420083787 - (k >>> (b & 31));
        int t;
        if (h * x < x) {
            int u = state + h;
            t = Integer.rotateRight(k, x & 31) ^ u;
            k = Integer.rotateRight(t, t & 31);
        } else {
            t = (h << (k & 31)) + b;
        }
        int v = h - Integer.rotateRight(k, state & 31);
        int w = (t + v) * 167 ^ k + (t + t + (v + v));
        // Evaluates as t ^ ((rotated term) + w), since + binds before ^.
        return t ^ Integer.rotateLeft(v + (v ^ w ^ t - state), 29) + w;
    }

}
