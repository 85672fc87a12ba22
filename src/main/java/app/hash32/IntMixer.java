/*
 * Deterministic mixers turn ints, strings, arrays and string maps into hashed ints, packed longs,
 * reordered or bucketed arrays, printable text and re-keyed maps, all driven by the public seed
 * field. Each method builds its own local state from seed, and sometimes an argument, then walks
 * its input in a fixed order while that state evolves element by element. It returns a newly built
 * result without writing to the input. Nothing but seed survives between calls, so calls may run
 * in any order, but changing seed changes every later result. The sort, group and count methods
 * first derive a mixed number per element and then order or bucket those numbers; rehashInt starts
 * from TokenHasher.mixValue.
 */
package app.hash32;

import app.hash67.TokenHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Inputs are capped
 * (32 array elements, 64 characters, 16x16 matrix cells) and null inputs are
 * treated as empty.
 */
public final class IntMixer {
    /**
     * Read by each method when called, as the base of its local state. It is public and non-final,
     * so assigning a new value between calls changes all later outputs, while two new instances
     * left at this default give identical results.
     */
    public int seed = 250293;
    public final long baseKey;

    public IntMixer() {
        baseKey = 306668423L;
    }

    /**
     * Combines a, b and seed into one int. x starts as their XOR, a four-round loop feeds y back
     * through multiplication by seed, and a branch picks how s is folded before the final rotate
     * and XOR. The last round uses r = 0, so rot leaves the loop equal to the final y.
     */
    public int mix(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int rot = 306669111;
        int y = (bits ^ 0x12476637) - ((seed ^ x) - x * a);
        for (int r = 3; r >= 0; r--) {
            y ^= seed * y;
            rot = Integer.rotateLeft(y, r & 0x1f);
        }
        // & binds tighter than ^, so this is y + ((a | rot) ^ (rot & 0x2e5)).
        int p = y + ((a | rot) ^ rot & 0x2e5);
        // Under wrapping int arithmetic rot + (x - rot) equals x, so q holds the current x here.
        int q = rot + (x - rot);
        int s;
        if ((q + p) * 399 != x) {
            x += Integer.rotateRight(x, x & 0x1f);
            s = q ^ x ^ ((x | q) ^ x & 0x39b);
        } else {
            s = x + q - (x + p);
        }
        int t = x + s;
        // + binds tighter than ^, so the result is (rotateLeft(q, 15) + p) ^ t.
        return Integer.rotateLeft(q, 15) + p ^ t;
    }

    /**
     * Scrambles one int under seed. The branch on the constant comparison either mixes w into x or
     * rewrites y. Two rounds then either grow acc by a seed-dependent shift or fold the
     * byte-reversed acc into y, and y, x and acc are XORed together.
     */
    public int scramble(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int y = 306668842;
        int z = bits ^ 0x1247652a;
        int w = z + (306668842 - value + ((z | 0x1247652a) ^ z & 0x125));
        if ((Integer.highestOneBit(306668842) ^ w) > 9) {
            int t = x + (w & 0x33d ^ (w | w));
            x = t & 0x1ee ^ (t | value);
        } else {
            y = 0x1247652a ^ x - x - (w >> (value & 0x1f));
        }
        int acc = (y ^ x) + (x + y);
        // Runs twice (r = 1, then 0). Each round tests the current acc, x and y, so the branch
        // taken can change between rounds.
        for (int r = 1; r >= 0; r--) {
            if ((acc ^ x) <= y) {
                acc += (acc << (seed & 0x1f)) + Integer.rotateRight(x, value & 0x1f);
            } else {
                y ^= (Integer.reverseBytes(acc) ^ x) + Integer.rotateRight(x, r & 0x1f);
            }
        }
        return Integer.rotateLeft(y, 2) ^ x ^ acc;
    }

    /**
     * Cuts the first 64 characters of text, read last to first, into chunks; a chunk closes when
     * the low three bits of the running mix are zero. Each character is appended before the test,
     * so no chunk is empty, and joining the list gives the reversed prefix: "abc" yields chunks
     * that concatenate to "cba". Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int weight = 306668483;
        int k = reverse ^ 0x124763c3;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int t = 0; t < limit; t++) {
            // limit - 1 - t walks from index limit-1 down to 0, so text longer than 64 characters
            // contributes only its first 64, in reverse.
            char ch = safe.charAt(limit - 1 - t);
            for (int u = 0; u < 2; u++) {
                // Runs twice per character. The right side parses as (state + state) ^ rotated k,
                // so each pass adds (2 * state) ^ rotateLeft(k, weight & 0x1f) to state.
                state += state + state ^ Integer.rotateLeft(k, weight & 0x1f);
            }
            int j = weight * seed ^ Integer.rotateLeft(k, k & 0x1f);
            // j - (j - ch) equals ch under wrapping arithmetic, so m is the character code.
            int m = j - (j - ch);
            weight = m - (k + m);
            cur.append(ch);
            int mix = Integer.rotateLeft(weight, 6) ^ state ^ k;
            if ((mix & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes characters that never reached a cut, so the chunks together cover every
        // processed character.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Derives up to 32 mixed ints from values and returns them sorted; the output holds the mixed
     * numbers, not the inputs. Each value feeds a rotation of x and the comparison below, and x, w
     * and z carry to the next element, so reordering the input changes the numbers. Null gives an
     * empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306669291;
        int z = reverseBytes ^ 0x124766eb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int t = 0; t < n; t++) {
            int value = values[t];
            int p = w ^ (Integer.rotateRight(x, value & 0x1f) ^ x << (x & 0x1f));
            for (int u = 0; u < 2; u++) {
                if (Integer.rotateLeft(p, z & 0x1f) <= p) {
                    z ^= x - p;
                } else {
                    z += z ^ u;
                }
            }
            int y = x - ((seed + z) * 601 ^ (z + seed) * 575);
            // z is rewritten only when the rotated y differs from the input value, the second
            // place where value enters the state.
            if (Integer.rotateRight(y, z & 0x1f) != value) {
                z ^= (y ^ seed) + (seed + z);
            }
            // Simplifies to y + z * z under wrapping arithmetic.
            x = y - (y - y - z * z);
            w = x - seed ^ (z ^ z);
            z += z - z;
            out[t] = Integer.rotateLeft(w, 18) ^ x ^ z;
        }
        // insertion sort
        for (int t = 1; t < n; t++) {
            int val = out[t];
            int j = t - 1;
            // The strict comparison stops at an equal element, so equal numbers keep their order;
            // descending flips the test. Ascending on {5, 2, 9}: 2 shifts 5 right giving {2, 5,
            // 9}, then 9 stays.
            while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by a factor in 1..128 and divides by |z| + 1, both taken
     * from the mixing state. Factor and divisor are positive, so signs are kept, 0.0 stays 0.0,
     * NaN stays NaN and infinities keep their sign. Example: value 2.0 with factor 128 and z = -3
     * gives 2.0 * 128 / 4 = 64.0. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306668546;
        int z = reverseBytes ^ 0x12476402;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int t = 0; t < n; t++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so
            // doubles that differ only in their upper 32 bits feed the same bits into the state.
            int bits = (int) Double.doubleToLongBits(values[t]);
            for (int u = 0; u < 4; u++) {
                int sum = w + z;
                // Without a wrap, sum >= w holds exactly when z is non-negative; a wrap in w + z
                // reverses that.
                if (sum >= w) {
                    z ^= (x + z) * 177 - sum;
                } else {
                    z ^= z ^ z;
                }
            }
            w ^= seed;
            x = x + ((z | bits) ^ z & 0x2d3 ^ x >>> (x & 0x1f)) + (bits ^ z ^ w << (w & 0x1f));
            z -= Integer.rotateRight(z, z & 0x1f) + (x - seed);
            // Math.abs runs after widening z to double, so z = Integer.MIN_VALUE gives a divisor
            // of 2147483649.0, not a negative one. The product is formed before the division, so a
            // value near Double.MAX_VALUE can overflow to infinity even with a large divisor.
            out[t] = values[t] * (((Integer.rotateLeft(w, 23) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int. A three-round loop either advances w from x and z or
     * rebuilds z from shifted x and rotated w; v, p, q, s and t are then chained, and w is grown
     * four more times before the final rotate.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int reverse = Integer.reverse(x);
        int w = 306668685;
        int z = reverse ^ 0x1247648d;
        for (int u = 0; u < 3; u++) {
            if ((Integer.highestOneBit(z) ^ z) != 20) {
                w = (w + x) * 527 + z * z;
            } else {
                z = (x >> (z & 0x1f)) + Integer.rotateRight(w, seed & 0x1f);
            }
        }
        int v = (z >>> (z & 0x1f)) - (x + w);
        int p = Integer.bitCount(a) ^ w;
        int q = z - (p + (v << (seed & 0x1f)));
        int s = v - ((w ^ seed) + (seed + q));
        int t = q + (Integer.reverseBytes(w) ^ w);
        for (int u = 0; u < 4; u++) {
            // Each pass sets w to 2w + seed, so four passes give 16w + 15 * seed under wrapping
            // arithmetic.
            w += seed + w;
        }
        // s >>> (w & 0x1f) is unsigned, so a negative s still gives a non-negative term; + binds
        // tighter than ^, so s is XORed with the sum of the rotation and t.
        return Integer.rotateLeft(w - ((seed ^ w) - (s >>> (w & 0x1f))), 28) + t ^ s;
    }

    /**
     * Hashes the first 64 characters of text, last to first, starting from initial ^ seed. Each
     * character updates k, j and q, and a switch on two bits of the rotated k applies one extra
     * step. A different initial or seed gives a different starting state; null or empty text skips
     * the loop and hashes only the start values.
     */
    public int hashString(String text, int initial) {
        int k = initial ^ seed;
        int bits = Integer.bitCount(k);
        int q = 306668829;
        int j = bits ^ 0x1247651d;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int p = q - ((k | seed) ^ k & 0x1ac);
            int m = k ^ (k + ch) * 883;
            int n = p - p + (p + j);
            k = m + (n - seed ^ n - m);
            j = n * m ^ n + m ^ k >>> (seed & 0x1f);
            q = n + (seed + n);
            int shift = j & 0x1f;
            // & 3 leaves 0..3, and arrow cases do not fall through, so one step runs per
            // character.
            switch (Integer.rotateLeft(k, shift) & 3) {
                case 0 -> j ^= q * k;
                case 1 -> j += j;
                case 2 -> q = j << shift ^ (seed ^ q) ^ q;
                case 3 -> k += (k << (seed & 0x1f)) + (k ^ q);
                default -> k = Integer.rotateRight(k, ch & 0x1f);
            }
        }
        return Integer.rotateLeft(q, 31) - j ^ k;
    }

    /**
     * Copies input into a new insertion-ordered map whose keys are prefix + key + a hex tag from
     * the mixing state and whose values pass through String.valueOf, so a null key or value
     * becomes the text "null". State carries from entry to entry, so a key's tag depends on its
     * position in the input's iteration order. If two entries produce the same output key, the
     * later value replaces the earlier.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int w = 306669370;
        int z = bits ^ 0x1247673a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> it : input.entrySet()) {
            String key = String.valueOf(it.getKey());
            int code = key.hashCode();
            int y = z - ((z >>> (z & 0x1f)) + (x + x) * 565);
            x = Integer.reverseBytes(seed) ^ y;
            if (Integer.rotateRight(x, x & 0x1f) <= y) {
                x = x + (y ^ y ^ (w ^ w)) + (seed + w);
            } else {
                w ^= x >> (y & 0x1f) ^ seed + x;
            }
            z = Integer.rotateLeft(w, code & 0x1f);
            int v = w + (z - x);
            w = v + (x * x ^ z * v);
            // toHexString reads the int as unsigned and drops leading zeros, giving 1 to 8
            // lowercase digits: -1 gives "ffffffff", 31 gives "1f", so prefix "p" and key "id"
            // with tag 31 give "pid1f".
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(w, 8) - z ^ x);
            String outVal = String.valueOf(it.getValue());
            out.put(outKey, outVal);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, last to first, to one character in 32..95 (low six
     * bits plus 32). Output position i stands for input index limit-1-i, and null or empty text
     * gives an empty string.
     */
    public String toPrintable(String text) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int w = 306668873;
        int z = bits ^ 0x12476549;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            // tmp is rebuilt per character; the loop subtracts w*z + 275*sum + 423*sum, that is
            // w*z + 698*sum, from x.
            int[] tmp = new int[3];
            tmp[0] = w * z;
            int sum = x + w;
            tmp[1] = sum * 275;
            tmp[2] = sum * 423;
            for (int q = 0; q < 3; q++) {
                x -= tmp[q];
            }
            int shifted = x >>> (w & 0x1f);
            int b = z - (Integer.rotateLeft(z, ch & 0x1f) - ((x | shifted) ^ x & 0x3be));
            int c = ch + x;
            int d = shifted - c;
            for (int r = 0; r < 2; r++) {
                // d and seed do not change inside this two-round loop, so both rounds take the
                // same branch; only the else arm uses r.
                if (d + seed > 19) {
                    b ^= d - d + Integer.rotateRight(x, seed & 0x1f);
                } else {
                    b ^= Integer.rotateRight(d, r & 0x1f) ^ d + x;
                }
            }
            w = d - (c * 429 ^ x + b);
            z = b - ((seed | x) ^ x & 0x1ae ^ Integer.rotateRight(b, x & 0x1f));
            sb.append((char) (((Integer.rotateLeft(w, 3) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running sums: out[t] is the wrapping long total of the words built for elements
     * 0..t, so words 5 and 7 give {5, 12}. Each word has w in its low half and a rotate-XOR mix in
     * its high half. Null gives an empty array; at most 32 elements are used.
     */
    public long[] cumulativeLongs(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int w = 306668664;
        int z = bits ^ 0x12476478;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int t = 0; t < n; t++) {
            int v = values[t];
            x = (x - (Integer.bitCount(v) ^ x) ^ z) + (w >> (v & 0x1f));
            switch ((w + z) * 225 & 3) {
                case 0 -> z = Integer.rotateRight(x, z & 0x1f) ^ x - w;
                case 1 -> z -= v + z + (z - seed);
                case 2 -> w = z * v;
                default -> z -= v + z;
            }
            w = (Integer.reverse(z) ^ w) - (w ^ seed);
            // Parsed as ((long) mix << 32) ^ (w & 0xffffffffL). The mask stops w's sign from
            // extending, so w = -1 contributes 0xffffffffL to the low half rather than setting all
            // 64 bits.
            acc += (long) (Integer.rotateLeft(w, 21) ^ x ^ z) << 32 ^ w & 0xffffffffL;
            out[t] = acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes. rounds is not a loop count; it enters
     * only the starting state through s = rounds ^ seed. s, a and b carry forward, so earlier
     * bytes influence later outputs, and the (byte) cast keeps the low eight bits of the final
     * mix.
     */
    public byte[] scrambleBytes(byte[] input, int rounds) {
        int s = rounds ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int b = 306669236;
        int a = reverseBytes ^ 0x124766b4;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = input[i];
            int shift = value & 0x1f;
            // Parsed as (b << shift) & 3. For shift 2 or more the low two bits are zero and the
            // first arm runs: byte 4 gives shift 4 and case 0. shift is value & 0x1f, so byte -1
            // gives 31.
            switch (b << shift & 3) {
                case 0 -> a = (b << (seed & 0x1f)) + (b + b) * 983;
                case 1 -> s -= (b << (s & 0x1f)) + a * a;
                case 2 -> b += s >>> (s & 0x1f);
                case 3 -> a -= (b << (b & 0x1f)) + (a - seed);
                default -> s = (b >>> (a & 0x1f)) - (s + value);
            }
            a ^= b * b + s * s;
            // Parsed as (b + (a >>> (a & 0x1f))) >>> shift, an unsigned shift of the sum by the
            // byte's low five bits.
            b = b + (a >>> (a & 0x1f)) >>> shift;
            for (int j = 0; j < 3; j++) {
                s = (s ^ Integer.reverseBytes(s)) + ((s | a) ^ s & 0x49);
                b += b - s + (Integer.reverseBytes(b) ^ s);
            }
            out[i] = (byte) (Integer.rotateLeft(b, 10) - a ^ s);
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first and files v ^ z, not v itself, under a key 0..5
     * from the mixing state. The TreeMap returns keys in ascending order, and each list holds
     * entries in processing order, which is reverse input order. Null or empty input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int w = 306668983;
        int z = bits ^ 0x124765b7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int p = z - (w + w ^ (x ^ v));
            int q = x & 0x35a ^ (x | w) ^ p + p;
            int r = w ^ p - q;
            int shift = q & 0x1f;
            int s = r - ((r >> shift) + (r >>> (r & 0x1f)));
            z = p ^ s - p + Integer.rotateLeft(s, shift);
            x = q + (q >> (z & 0x1f));
            w = z * v;
            // & 0x7fffffff clears the sign bit before % 6, so the key is never negative: a mix of
            // -7 becomes 2147483641, and 2147483641 % 6 = 1.
            int k = ((Integer.rotateLeft(w, 1) + z ^ x) & 0x7fffffff) % 6;
            // A list is created on first use of a key, so only keys that received a value appear
            // in the map.
            List<Integer> lst = map.get(k);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(k, lst);
            }
            lst.add(v ^ z);
        }
        return map;
    }

    /**
     * Mixes one int with seed through a chain of derived values, a four-pass multiply loop and a
     * branch comparing e * e with h as signed ints, then returns a rotate-subtract-XOR of h, f and
     * m.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x1247665c;
        // - binds tighter than ^, so d is the constant XORed with (306669148 - x).
        int d = 0x1247665c ^ 306669148 - x;
        int e = (x ^ a) - (d + b) * 569 ^ a;
        int f = b + (Integer.reverse(e) ^ e ^ ((e | e) ^ e & 0x32a));
        int g = 4;
        // A do-while with --g > 0 starting at 4 runs the body four times; each pass sets f to (f +
        // e) * 777 and e to e ^ 2e.
        do {
            f = (f + e) * 777;
            e ^= e + e;
        } while (--g > 0);
        int h = d - e * seed;
        if (e * e <= h) {
            e ^= e - e;
        } else {
            h = (h | f) ^ f & 0x31f ^ e >> (e & 0x1f);
        }
        int m = e * h + (e ^ Integer.lowestOneBit(seed));
        return Integer.rotateLeft(h, 20) - f ^ m;
    }

    /**
     * Like cumulativeLongs but subtracts each packed word, so out[t] is minus the wrapping sum of
     * words 0..t: words 5 and 7 give {-5, -12}. delta enters through the ternary on z and the
     * update of x.
     */
    public long[] cumulativeNegLongs(int[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306668507;
        int z = reverseBytes ^ 0x124763db;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int t = 0; t < n; t++) {
            int delta = values[t];
            int y = Integer.rotateLeft(z, w & 0x1f);
            int p = z + (Integer.rotateLeft(y, z & 0x1f) - y * y);
            // When (y ^ 1) < 21 as a signed int, delta is mixed into z; otherwise z becomes p - (x
            // + p), which is -x.
            z = p - ((y ^ 1) < 21 ? (y | delta) ^ y & 0x20f : x + p);
            for (int r = 0; r < 3; r++) {
                // Three rounds; x changes only in the else arm and y only in the first, so the
                // test can flip between rounds.
                if ((y + y) * 517 >= x) {
                    y -= (seed | x) ^ x & 0x23a;
                } else {
                    int shift = z & 0x1f;
                    x ^= Integer.rotateRight(x, shift) + (x >> shift);
                }
            }
            x += delta + y ^ (x + delta) * 245;
            w = y + ((x | y) ^ x & 0x326);
            acc -= (long) (Integer.rotateLeft(w, 20) - z ^ x) << 32 ^ w & 0xffffffffL;
            out[t] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long whose low 32 bits are the final w and
     * whose high 32 bits are a rotate-XOR mix. Each long enters only as folded, the XOR of its two
     * halves.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int w = 306668919;
        int z = reverse ^ 0x12476577;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int t = 0; t < n; t++) {
            long v = values[n - 1 - t];
            // Low 32 bits of v ^ (v >>> 32): for v = 0x0000000100000002L the halves 1 and 2 give
            // folded = 3.
            int folded = (int) (v ^ v >>> 32);
            for (int r = 0; r < 2; r++) {
                x -= w >> (z & 0x1f);
                z += w ^ w;
            }
            int y = x - (Integer.highestOneBit(z) ^ z);
            w -= w >> (seed & 0x1f);
            x = y ^ folded;
        }
        return (long) (Integer.rotateLeft(w, 26) ^ x ^ z) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into w, y, q and m, runs Euclid's algorithm on two positive longs
     * derived from |a| and |b|, and XORs the gcd with a mix, so the return value is not the gcd
     * itself.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int w = 306668443;
        int z = reverse ^ 0x1247639b;
        for (int r = 0; r < 2; r++) {
            int p = w + ((seed ^ x) - (z + a) * 639);
            w = p ^ (x * r ^ (Integer.lowestOneBit(p) ^ z));
        }
        int y = z + (z - a - (seed + x));
        int t = x ^ (x * y ^ ((y | w) ^ y & 0xf));
        int g = 3;
        int shift;
        do {
            int rot = Integer.rotateLeft(w, y & 0x1f);
            // Set on each pass but read after the loop; it is always a & 0x1f, which the loop does
            // not change.
            shift = a & 0x1f;
            t ^= rot - (y >> shift);
            y = Integer.rotateRight(t, g & 0x1f) ^ (w + g) * 701;
        } while (--g > 0);
        int u = t ^ (y ^ t) + (t + w);
        int q = u + (Integer.highestOneBit(a) ^ u ^ (u + y) * 719);
        int m = y + (w << shift);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte of q plus 1 makes a1 at least 1; b1 is built the same way, so the loop
        // never divides by zero.
        long a1 = Math.abs((long) a) + (q & 0xff) + 1L;
        long b1 = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid: (a1, b1) becomes (b1, a1 % b1) until b1 is 0, leaving the gcd in a1. Example a1
        // = 5, b1 = 7: (7, 5), (5, 2), (2, 1), (1, 0), so a1 = 1.
        while (b1 != 0L) {
            long tmp = a1;
            a1 = b1;
            b1 = tmp % b1;
        }
        // The int on the right is sign-extended when XORed with the long a1, so a negative mix
        // sets all upper 32 bits; + binds tighter than ^.
        return a1 ^ (q ^ Integer.rotateLeft(w, 17) + m);
    }

    /**
     * Another running-difference variant: out[t] is acc after subtracting element t's packed word,
     * with acc wrapping. Each element runs a three-pass do-while, and sum keeps the value from its
     * last pass (i = 1) for the updates after the loop.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int x = seed;
        int z = 0x124764f3 ^ Integer.bitCount(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int t = 0; t < n; t++) {
            int v = values[t];
            int i = 3;
            int sum;
            do {
                sum = Integer.rotateRight(x, v & 0x1f) - (z + v) * 757;
                x ^= sum + i ^ x + z;
            } while (--i > 0);
            z = x - z + (Integer.reverseBytes(sum) ^ z);
            int y = sum + (z + x - v * sum);
            acc -= (long) (Integer.rotateLeft(y, 5) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[t] = acc;
        }
        return out;
    }

    /**
     * Derives up to 32 mixed ints and returns them ordered by selection sort; the array holds the
     * mixed numbers, and each input v decides which branch updates z.
     */
    public int[] selectSort(int[] values, boolean descending) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306668778;
        int z = reverseBytes ^ 0x124764ea;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int t = 0; t < n; t++) {
            int v = values[t];
            int p = w ^ Integer.rotateRight(x, w & 0x1f) + (seed ^ x);
            int shift = z & 0x1f;
            w = p - (p >> shift);
            for (int r = 1; r >= 0; r--) {
                w ^= Integer.rotateLeft(z, shift) ^ seed + z;
                x = x * z ^ w + r;
            }
            int y = (x ^ w) - Integer.rotateRight(z, shift);
            // y - y is 0, so this branch runs exactly when v is negative: v = -5 takes it, v = 0
            // or 5 takes the else arm.
            if (y - y > v) {
                y ^= y * seed;
                z ^= (seed + z) * 885 ^ (w + y) * 981;
            } else {
                z += Integer.rotateRight(w, w & 0x1f) ^ Integer.rotateRight(y, seed & 0x1f);
            }
            x = y + ((y | w) ^ y & 0x3c1 ^ (Integer.reverse(w) ^ y));
            out[t] = Integer.rotateLeft(w, 29) + z ^ x;
        }
        // selection sort
        for (int idx = 0; idx < n; idx++) {
            int best = idx;
            int k = idx + 1;
            while (k < n) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
                k++;
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long. Rows may differ in length,
     * null rows are skipped, and each row is read from its last used cell back to its first. A
     * null or empty matrix skips the loops and packs the starting state.
     */
    public long foldMatrix(int[][] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306669186;
        int z = reverseBytes ^ 0x12476682;
        int n = (values == null) ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = values[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                // values[r] is row, so this reads row[m-1-c]: for a row of 20 cells only indices
                // 15 down to 0 are used.
                int v = values[r][m - 1 - c];
                int y = x - (x + z);
                int p = (z + y) * 591;
                // Compares p shifted left by the low five bits of w with p as signed ints, so the
                // outcome depends on which bits move into the sign.
                if (p << (w & 0x1f) > p) {
                    int shift = v & 0x1f;
                    int q = w - (w ^ w ^ Integer.rotateRight(y, shift));
                    w = q ^ (q + p ^ p << shift);
                } else {
                    y -= y + w ^ w - p;
                }
                x = y - (w >>> (y & 0x1f) ^ (w ^ w));
                z = p ^ x - p;
                w -= w >> (v & 0x1f) ^ z - z;
            }
        }
        return (long) (Integer.rotateLeft(w, 16) - z ^ x) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Same output shape as hashMapKeys (prefix + key + hex tag, values via String.valueOf,
     * insertion order kept) with a different mix. Only the low five bits of the key's hashCode
     * enter, through shift.
     */
    public Map<String, String> rehashKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int w = 306668993;
        int z = reverse ^ 0x124765c1;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> it : input.entrySet()) {
            String key = String.valueOf(it.getKey());
            int code = key.hashCode();
            z = Integer.rotateRight(w, z & 0x1f);
            int shift = code & 0x1f;
            int y = w + Integer.rotateLeft(x, shift);
            for (int i = 0; i < 4; i++) {
                z = z + (x << (z & 0x1f)) - x;
            }
            x -= Integer.rotateRight(x, shift);
            w = y - (z - seed - (Integer.reverse(seed) ^ x));
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(w, 14) + z ^ x);
            String outVal = String.valueOf(it.getValue());
            out.put(outKey, outVal);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with rounds only in the starting state
     * s = rounds ^ seed. Each byte enters through a and through shift = value & 0x1f, while s, b
     * and c carry to the next byte.
     */
    public byte[] mixBytes(byte[] input, int rounds) {
        int s = rounds ^ seed;
        int reverseBytes = Integer.reverseBytes(s);
        int c = 306669221;
        int b = reverseBytes ^ 0x124766a5;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = input[i];
            int a = s ^ (b + s ^ s - value);
            int r = 2;
            int shift;
            // Runs twice (r = 2, then 1); shift stays value & 0x1f and is reused by the switch
            // below.
            do {
                shift = value & 0x1f;
                b ^= (b >>> shift) - Integer.rotateLeft(a, b & 0x1f);
                c ^= (b ^ a) + (b >> (r & 0x1f));
            } while (--r > 0);
            switch (a - a & 3) {
                case 0 -> c -= a - value;
                case 1 -> b ^= (b >> (seed & 0x1f)) + (b << (a & 0x1f));
                case 2 -> b = a - c + (c << shift);
                case 3 -> a += c >>> (seed & 0x1f);
                default -> b ^= Integer.lowestOneBit(b) ^ c;
            }
            int mask = (a | a) ^ a & 0x34d;
            int d = c + (mask - (c - seed));
            s = a + ((b >> (seed & 0x1f)) + ((d | b) ^ d & 0x93));
            // lowestOneBit(d) ^ d clears d's lowest set bit, and XOR with d again leaves only that
            // bit, so c becomes lowestOneBit(d): d = 12 gives 4, d = 0 gives 0.
            c = d ^ (Integer.lowestOneBit(d) ^ d);
            out[i] = (byte) (Integer.rotateLeft(c, 2) ^ s ^ b);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, from initial ^ seed. Per character an inner
     * four-pass loop updates z, a branch on ch ^ y updates y, and x, y and z are remixed before
     * the next character.
     */
    public int hashStringSeeded(String text, int initial) {
        int x = initial ^ seed;
        int bits = Integer.bitCount(x);
        int y = 306669395;
        int z = bits ^ 0x12476753;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            for (int r = 0; r < 4; r++) {
                if (y - y != 25) {
                    z += (z | x) ^ z & 0x32 ^ x + z;
                } else {
                    x = (seed + z) * 923;
                }
            }
            int w = z + ((y | x) ^ y & 0xc6);
            // Signed comparison, so a negative ch ^ y goes to the else arm.
            if ((ch ^ y) >= 26) {
                int t = y + (w ^ x);
                y = t + (x + t);
            } else {
                x -= y - y;
            }
            z = w + ((w | w) ^ w & 0x292);
            x -= (y ^ z) - (x + y) * 457;
            y = ((y | x) ^ x & 0x32) - (z ^ z);
        }
        return Integer.rotateLeft(y, 20) ^ x ^ z;
    }

    /**
     * Mixes a and b with seed. Three rounds adjust x by comparing it with y, a switch expression
     * on two bits of the rotated x picks how z is formed, with default covering values 2 and 3,
     * and w, p, q and r combine into the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1247672b;
        for (int i = 0; i < 3; i++) {
            if (((0x1247672b | y) ^ 0x222) >= x) {
                x += (y + a) * 501 ^ x - a;
            } else {
                x -= y * i + (Integer.reverse(x) ^ 0x1247672b);
            }
        }
        int z = switch (Integer.rotateLeft(x, 11) & 3) {
            case 0 -> x & 0x1dd ^ (x | 0x1247672b);
            case 1 -> x ^ y + 306669355 - (Integer.bitCount(seed) ^ 0x1247672b);
            default -> x * y - Integer.rotateLeft(306669355, seed & 0x1f);
        };
        int w = z + (306669355 - seed);
        int p = y - 306669355 ^ ((seed | w) ^ w & 0x33b);
        int q = p + Integer.rotateRight(p, y & 0x1f);
        int r = y + (a * y ^ (Integer.highestOneBit(a) ^ q));
        return q + q - Integer.rotateLeft(q, w & 0x1f) ^ Integer.rotateLeft(q, 6) ^ r;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Elements are not compared
     * with target directly; their values feed y and z. The loop continues after a match, so
     * matches at 2 and 5 return 5. Null or empty input gives -1, and indices past 31 are never
     * examined.
     */
    public int findIndex(int[] values, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int z = 306668941;
        int y = reverse ^ 0x1247658d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int p = values[i];
            y -= x - p;
            parts[0] = z >>> (y & 0x1f);
            parts[1] = z ^ z;
            parts[2] = z + x;
            for (int r = 0; r < 3; r++) {
                y ^= parts[r] + y - (Integer.highestOneBit(z) ^ x);
            }
            x = x + y ^ (z + y) * 247;
            z = Integer.reverseBytes(seed) ^ x ^ y - p;
            if ((Integer.rotateLeft(z, 31) ^ x ^ y) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Spreads the first 64 characters, last to first, over 15 buckets, each character adding 1 to
     * 4 (z & 3, plus 1) to one bucket. The total is therefore between the processed length and
     * four times it: "ab" gives counts summing to 2..8.
     */
    public int[] bucketCounts(String text) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int w = 306668635;
        int z = reverse ^ 0x1247645b;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            x += (w + x) * 351;
            int y = w - (seed + w ^ (x ^ w));
            for (int r = 0; r < 4; r++) {
                int shift = z & 0x1f;
                if (Integer.rotateRight(z, shift) >= x) {
                    x += ((seed | z) ^ z & 0x22e) + (z >>> shift);
                } else {
                    y -= (y >>> (r & 0x1f)) - Integer.rotateRight(z, y & 0x1f);
                }
            }
            int m = (y + seed) * 387;
            if (Integer.rotateLeft(x, x & 0x1f) != z) {
                w = m - ((m >> (seed & 0x1f)) - (m ^ ch));
                z = (Integer.reverse(ch) ^ w) + z * seed;
            } else {
                w = m - (Integer.rotateLeft(x, z & 0x1f) - (ch + x) * 259);
            }
            // The sign bit is cleared before % 15, so the index is 0..14.
            int count = ((Integer.rotateLeft(w, 14) + z ^ x) & 0x7fffffff) % 15;
            out[count] += (z & 3) + 1;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string plus a hex tag of five mixed
     * bits ("0" to "1f"); a null element counts under the empty string with hash 0. State carries,
     * so the same string at two positions can land under different keys. Counts sum to the number
     * of elements processed, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int w = 306668665;
        int z = reverse ^ 0x12476479;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int sh = s == null ? 0 : s.hashCode();
            int y = z - (z - sh + (z - w));
            // Four passes (g = 3 down to 0); in the last pass x * g is zero.
            for (int g = 3; g >= 0; g--) {
                x ^= w * sh;
                y ^= x * g ^ w * w;
            }
            int p = w + (x - sh);
            w = p - (seed + p);
            z = y ^ sh;
            x += Integer.rotateRight(z, w & 0x1f) + (w ^ z);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(w, 11) ^ x ^ z) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, last to first, as characters in 32..95, one per input
     * character. x accumulates each w, so every output character depends on all characters
     * processed before it.
     */
    public String encodeText(String text) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int w = 306669397;
        int z = bits ^ 0x12476755;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            for (int g = 3; g >= 0; g--) {
                if ((w + z) * 641 < g) {
                    z += Integer.rotateRight(w, z & 0x1f);
                } else {
                    z = (z | w) ^ w & 0x1e9;
                }
            }
            int y = z - ch + w * ch - Integer.rotateRight(x, seed & 0x1f);
            w = (x | ch) ^ x & 0x25c ^ z - seed ^ y;
            x += w;
            sb.append((char) (((Integer.rotateLeft(w, 22) + z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales values like scaleDoubles with a different mix: factor 1..128, divisor |z| + 1, sign
     * kept. Only the low 32 bits of each double's bit pattern enter, through the branch test and
     * its first arm.
     */
    public double[] rescaleDoubles(double[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306669325;
        int z = reverseBytes ^ 0x1247670d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            if (((w | bits) ^ w & 0x3a2) < 9) {
                w += (x + x) * 31 - z * bits;
                x -= bits * x;
            } else {
                z += z * z;
            }
            int p = w + (w >>> (x & 0x1f) ^ Integer.rotateLeft(z, seed & 0x1f));
            int q = ((seed | z) ^ z & 0x23f) + (z + p) * 57 ^ p;
            x = Integer.reverse(q) ^ q;
            int r = q + (z + seed ^ z + q);
            w = r ^ (r ^ z);
            if (x - seed != 2) {
                z -= z - seed - (x - x);
            } else {
                w -= (seed + w) * 573 ^ z;
            }
            out[i] = values[i] * (((Integer.rotateLeft(w, 18) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 32 longs in order into a packed long. x restarts as w * w for every element,
     * so an element affects later ones only through w and z; each long enters as the XOR of its
     * two halves.
     */
    public long digestLongs(long[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int w = 306668734;
        int z = bits ^ 0x124764be;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int t = 0; t < n; t++) {
            long v = values[t];
            int folded = (int) (v ^ v >>> 32);
            x = w * w;
            for (int g = 3; g >= 0; g--) {
                if (x << (x & 0x1f) != g) {
                    x ^= Integer.rotateRight(x, w & 0x1f);
                } else {
                    z += seed * x;
                }
            }
            int y = w ^ (x + folded ^ ((seed | w) ^ w & 0x142));
            z ^= x - x - ((y | x) ^ y & 0x3bf);
            w = y - (Integer.rotateLeft(x, z & 0x1f) - Integer.rotateLeft(x, folded & 0x1f));
        }
        return (long) (Integer.rotateLeft(w, 7) + z ^ x) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, first to last, over four buckets, adding 1 to 4 (m & 3,
     * plus 1) per character. w is rebuilt from each character's byte-reversed code XOR x, and x
     * carries between characters.
     */
    public int[] wordHistogram(String text) {
        int x = seed;
        Integer.reverseBytes(x);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[4];
        int w = 306669329;
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int y = (w + w) * 167;
            int g = 4;
            while (--g > 0) {
            }
            w = Integer.reverseBytes(ch) ^ x;
            int m = y * w ^ Integer.rotateLeft(y, x & 0x1f);
            for (int r = 0; r < 3; r++) {
                x = (w - m + (m + m) + r) * 285 + (w - w);
            }
            // The sign bit is cleared before % 4, giving a bucket 0..3.
            int cnt = ((Integer.rotateLeft(w, 31) - m ^ x) & 0x7fffffff) % 4;
            out[cnt] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Returns one int per element for up to 32 elements from state that runs four multiply passes
     * and two additions per element; x, w and z carry to the next element.
     */
    public int[] scrambleInts(int[] input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306669158;
        int z = reverseBytes ^ 0x12476666;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = input[i];
            x = x - seed - (x - x);
            int g = 4;
            do {
                x -= (x + w) * 469;
                z ^= Integer.rotateRight(w, seed & 0x1f);
            } while (--g > 0);
            for (int r = 0; r < 2; r++) {
                z += x - w;
            }
            z ^= z + w;
            int y = z >> (seed & 0x1f) ^ w;
            w = z + x - ((y | x) ^ y & 0x30e) ^ y;
            out[i] = Integer.rotateLeft(w, 8) ^ x ^ z;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in order into a packed long. Each long enters only as a shift count
     * for x, the low five bits of the XOR of its halves, so from the same state two longs whose
     * folds agree in those bits contribute alike.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306668794;
        int z = reverseBytes ^ 0x124764fa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int t = 0; t < n; t++) {
            long v = values[t];
            int y = x >>> ((int) (v ^ v >>> 32) & 0x1f);
            w ^= (y | w) ^ y & 0x3e2;
            if (((w | 1) ^ w & 0x241) < w) {
                w ^= w * y;
            } else {
                x += seed * y;
            }
            z = y - (w ^ w ^ Integer.rotateLeft(x, w & 0x1f));
        }
        return (long) (Integer.rotateLeft(w, 9) - z ^ x) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, first to last, over 13 buckets, each adding 1 to 4 to one
     * bucket. The switch may adjust z or w before y, p, x and w are recomputed from the character.
     */
    public int[] bucketHistogram(String text) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306668818;
        int z = reverseBytes ^ 0x12476512;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            switch (x + x & 3) {
                case 0 -> z = x ^ Integer.highestOneBit(z) ^ z - seed ^ z;
                case 1 -> w ^= seed ^ w;
                case 2 -> Integer.rotateLeft(z, z & 0x1f);
                case 3 -> Integer.highestOneBit(w);
                default -> {
                }
            }
            int y = ((seed | w) ^ w & 0x2de) - ((z | ch) ^ z & 0x2d);
            int p = w + (ch ^ w);
            x = y ^ p - z;
            w = p - (p + x);
            int count = ((Integer.rotateLeft(w, 9) ^ x ^ z) & 0x7fffffff) % 13;
            out[count] += (z & 3) + 1;
        }
        return out;
    }

    /**
     * Returns one int per element for up to 32 elements. Each input t enters through p = w - (t +
     * 2w), w carries across elements, and x stays equal to seed throughout.
     */
    public int[] scrambleArray(int[] input) {
        int x = seed;
        Integer.bitCount(x);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int w = 306668619;
        for (int i = 0; i < n; i++) {
            int t = input[i];
            int y = w + w;
            int p = w - (t + y);
            w = p - ((p ^ y) - (x >> (p & 0x1f)));
            // Three rounds (g = 2 down to 0); y * w is a wrapping product compared with g as a
            // signed int.
            for (int g = 2; g >= 0; g--) {
                if (y * w > g) {
                    w ^= (x + x) * 123 ^ w - seed;
                } else {
                    y ^= w - x + ((w | g) ^ w & 0x29f);
                }
            }
            out[i] = Integer.rotateLeft(w, 19) - y ^ x;
        }
        return out;
    }

    /**
     * Same shape as hashMapKeys: an insertion-ordered copy with keys prefix + key + hex tag and
     * values via String.valueOf. The key's hashCode enters twice, as a rotation count for w and
     * subtracted into x.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306668610;
        int z = reverseBytes ^ 0x12476442;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> it : input.entrySet()) {
            String key = String.valueOf(it.getKey());
            int code = key.hashCode();
            for (int g = 0; g < 3; g++) {
                w = (w >> (x & 0x1f)) + Integer.rotateLeft(z, z & 0x1f);
            }
            w ^= Integer.rotateLeft(w, code & 0x1f) - ((z | x) ^ z & 0x266);
            int y = (x + x) * 939 ^ (w ^ w) ^ z;
            x = ((y | y) ^ y & 0x85) + (w - code);
            z = y + w;
            String suffix = Integer.toHexString(Integer.rotateLeft(w, 20) - z ^ x);
            String outKey = p + key + suffix;
            String outVal = String.valueOf(it.getValue());
            out.put(outKey, outVal);
        }
        return out;
    }

    /**
     * Like gcdLong: mixes a, b and seed, runs Euclid on |a| and |b| each raised by a byte of x or
     * y plus 1, and returns the gcd XORed with a sign-extended mix, not the gcd alone.
     */
    public long gcdMixed(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int w = 306668637;
        int z = reverse ^ 0x1247645d;
        int u = 3;
        do {
            if (z * x == 26) {
                x ^= w * x;
            } else {
                w -= w >> (w & 0x1f) ^ (w + x) * 527;
            }
        } while (--u > 0);
        int[] shifts = new int[2];
        int y = w + ((x + z) * 881 ^ ((seed | x) ^ x & 0x1ce));
        int shift = y & 0x1f;
        shifts[0] = Integer.rotateRight(y, shift);
        // Arithmetic right shift by a's low five bits: a = 33 shifts y by 1.
        shifts[1] = y >> (a & 0x1f);
        for (int r = 0; r < 2; r++) {
            // Two passes, each parsed as (x << (shifts[r] & 0x1f)) ^ (z - y).
            x = x << (shifts[r] & 0x1f) ^ z - y;
        }
        int p = z - (Integer.rotateLeft(x, shift) + Integer.rotateLeft(y, x & 0x1f));
        int q = p + (seed ^ p ^ p - x);
        long A = Math.abs((long) a) + (x & 0xff) + 1L;
        long B = Math.abs((long) b) + (y & 0xff) + 1L;
        while (B != 0L) {
            long tmp = A;
            A = B;
            B = tmp % B;
        }
        return A ^ (x ^ Integer.rotateLeft(y, 1) ^ q);
    }

    /**
     * Counts up to 32 strings like countStrings, keyed by the trimmed string plus a five-bit hex
     * tag. The four-pass loop picks per pass between updating w and x, and the string's hash then
     * enters w.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306669096;
        int z = reverseBytes ^ 0x12476628;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int sh = s == null ? 0 : s.hashCode();
            for (int g = 0; g < 4; g++) {
                if ((z ^ x) < w) {
                    w -= Integer.bitCount(w) ^ x ^ z * w;
                } else {
                    x -= seed + z - Integer.rotateRight(z, x & 0x1f);
                }
            }
            w = (w - Integer.rotateLeft(x, sh & 0x1f) + sh) * 155 ^ (Integer.reverse(seed) ^ z);
            int y = x - ((w + x) * 619 + ((x | z) ^ x & 0x36c));
            x = y ^ (w + y) * 661;
            z -= w + z;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(w, 21) + z ^ x) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Scales like scaleDoubles: each value times a factor in 1..128 over |z| + 1. The cast binds
     * before *, so v is w ^ (lowBits * w), using only the low 32 bits of the double's pattern.
     */
    public double[] squareScaleDoubles(double[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306669146;
        int z = reverseBytes ^ 0x1247665a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int t = 0; t < n; t++) {
            int v = w ^ (int) Double.doubleToLongBits(values[t]) * w;
            int g = 2;
            do {
                x -= Integer.bitCount(seed) ^ v ^ z >>> (x & 0x1f);
                z = Integer.highestOneBit(z) ^ x;
            } while (--g > 0);
            for (int r = 0; r < 3; r++) {
                v ^= v + x;
            }
            w = v ^ x - v;
            x -= w * w;
            out[t] = values[t] * (((Integer.rotateLeft(w, 14) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Same output shape as hashMapKeys. The branch compares a value derived from x with a fixed
     * constant, and the key's hashCode enters through the first arm, the else arm and the updates
     * of u and w.
     */
    public Map<String, String> saltKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int w = Integer.reverseBytes(x) ^ 0x124766fd;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> it : input.entrySet()) {
            String key = String.valueOf(it.getKey());
            int code = key.hashCode();
            int y;
            if (((x | x) ^ x & 0x196) != 306669309) {
                w = (w + x) * 685 + ((0x124766fd | code) ^ 0x2b4);
                y = (x | w) ^ w & 0x25e;
            } else {
                y = w ^ code;
            }
            int u = w - (w + code) * 91;
            int q = u ^ (306669309 - seed ^ 306669309 >> (u & 0x1f));
            x = y - (y - q ^ Integer.rotateRight(306669309, q & 0x1f));
            w = q - (306669309 - code);
            String out1 = Integer.toHexString(Integer.rotateLeft(306669309, 11) + w ^ x);
            String outKey = p + key + out1;
            String outVal = String.valueOf(it.getValue());
            out.put(outKey, outVal);
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line steps plus a three-pass do-while over acc; w
     * depends only on value and seed, not on the loop.
     */
    public int seedMix(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x124765cf;
        int z = y + seed + Integer.rotateLeft(x, seed & 0x1f);
        int w = (x + 306669007) * 973;
        int acc = z - (Integer.highestOneBit(z) ^ 0x124765cf);
        int g = 3;
        do {
            // Parsed as (acc + (acc >>> (w & 0x1f))) ^ (seed - 812227792).
            acc = acc + (acc >>> (w & 0x1f)) ^ seed - 812227792;
        } while (--g > 0);
        return w ^ Integer.rotateLeft(306669007, 10) ^ acc;
    }

    /**
     * Counts up to 32 strings keyed by trimmed string plus a five-bit hex tag, like countStrings.
     * A switch on two state bits (default covering 2 and 3) and a branch adjust x and z before the
     * string's hash updates w and z.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int w = 306668812;
        int z = reverseBytes ^ 0x1247650c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int sh = s == null ? 0 : s.hashCode();
            switch (((z | x) ^ z & 0x297) & 3) {
                case 0 -> x ^= (x | sh) ^ x & 0x171 ^ Integer.rotateLeft(z, sh & 0x1f);
                case 1 -> z += Integer.highestOneBit(sh) ^ z;
                default -> z ^= z * z;
            }
            if (((w | z) ^ w & 0x1cd) <= w) {
                z = z - (((z | z) ^ z & 0x258) - Integer.rotateRight(w, z & 0x1f))
                        - (Integer.highestOneBit(sh) ^ x);
            } else {
                x ^= (Integer.bitCount(x) ^ x) - ((z | z) ^ z & 0x1fb);
            }
            w -= x ^ sh;
            z = z + (x - z) + (sh + w) * 639;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(w, 3) + z ^ x) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in order into a packed long. Each long enters as the XOR of its halves,
     * used only in the first arm of the three-pass loop.
     */
    public long accumulateLongs(long[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int w = 306669214;
        int z = reverse ^ 0x1247669e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int t = 0; t < n; t++) {
            long v = values[t];
            int folded = (int) (v ^ v >>> 32);
            int p = Integer.reverse(z) ^ w;
            int q = z - z;
            w ^= p + q;
            int y = x - (q - Integer.rotateRight(z, x & 0x1f));
            int g = 3;
            do {
                if ((y ^ z) <= 19) {
                    y -= (z ^ folded) - (z + folded);
                } else {
                    w = y * y + (w ^ y);
                }
            } while (--g > 0);
            x = y - z - y * y;
        }
        return (long) (Integer.rotateLeft(w, 15) + z ^ x) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Groups like groupByModulo, walking values last to first and storing v ^ z under buckets
     * 0..5, but the LinkedHashMap keeps buckets in first-use order rather than ascending.
     */
    public Map<Integer, List<Integer>> groupLinked(int[] values) {
        int reverse = Integer.reverse(seed);
        int w = 306669311;
        int z = reverse ^ 0x124766ff;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int y = w * w;
            int p;
            if ((z ^ w) >= w) {
                y ^= Integer.rotateLeft(y, y & 0x1f);
                p = z - (w + w);
            } else {
                p = z + (Integer.bitCount(y) ^ z);
            }
            int q = (y + w) * 743;
            w = (p | p) ^ p & 0x369 ^ (seed + q) * 241;
            z = p - (q + q);
            int bucket = ((q ^ Integer.rotateLeft(w, 12) - z) & 0x7fffffff) % 6;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(v ^ z);
        }
        return map;
    }

    /**
     * Runs value through a new TokenHasher's mixValue, then mixes that result with seed through
     * derived values and a four-pass loop, so the outcome depends on what mixValue returns.
     */
    public int rehashInt(int value) {
        int h = new TokenHasher().mixValue(value);
        int x = seed ^ h;
        int reverse = Integer.reverse(x);
        int y = reverse ^ 0x1247640b;
        int z = reverse - ((x | y) ^ x & 0x3ca) ^ 0x1247640b;
        int w = x - Integer.rotateLeft(x, y & 0x1f);
        int p = z + (w + z);
        int q = y + (y - w);
        int g = 4;
        do {
            if ((Integer.reverse(seed) ^ q) == w) {
                w ^= (w >>> (p & 0x1f)) + (Integer.reverseBytes(h) ^ p);
            } else {
                w += (w | w) ^ w & 0x3b1;
            }
        } while (--g > 0);
        // Parsed as (p - h - (w + q) * 61) ^ (rotateLeft(p, 6) - q).
        return p - h - (w + q) * 61 ^ Integer.rotateLeft(p, 6) - q;
    }

    /**
     * Generates count packed longs with count clamped to 0..64: -3 gives an empty list and 100
     * gives 64 entries. count also enters the starting state through seed ^ count, so the list for
     * one count need not be a prefix of the list for a larger count.
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int w = 306669162;
        int z = reverse ^ 0x1247666a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int t = 0; t < n; t++) {
            int p = x + z * w ^ (seed + z) * 807;
            int y = p ^ (p ^ p) - (Integer.bitCount(w) ^ z);
            switch ((Integer.reverseBytes(y) ^ y) & 3) {
                case 0 -> z += Integer.rotateRight(y, t & 0x1f) + (y >>> (w & 0x1f));
                case 1 -> y += (y + z) * 237 - (y + w);
                case 2 -> z -= (y | w) ^ y & 0x1b2 ^ y - w;
                default -> w = y * z - ((w | z) ^ z & 0x2b7);
            }
            int q = z ^ (seed + z ^ y * z);
            if ((Integer.bitCount(q) ^ y) > w) {
                q += w * q;
                x = y ^ seed;
            } else {
                x = y - (seed + y) * 581;
            }
            z = q - Integer.rotateRight(q, seed & 0x1f);
            // The low half is w, masked to stop sign extension; the high half is the
            // rotate-subtract-XOR mix of w, z and x.
            out.add((long) (Integer.rotateLeft(w, 27) - z ^ x) << 32 ^ w & 0xffffffffL);
        }
        return out;
    }
}
