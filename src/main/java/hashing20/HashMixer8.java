/*
 * Mixes ints, longs, doubles, strings, int arrays, a jagged matrix and string maps into bucket
 * maps, histograms, packed longs, scaled doubles, printable strings, string chunks, sorted arrays
 * and match indexes. Every method seeds local x/y/z registers from the public mixState field and
 * its arguments, then steps them through shifts, rotations, wrapping multiplies and branches, and
 * folds them into its result. No method here assigns mixState or any other field, so for a given
 * mixState a result depends only on the arguments. Inputs are capped at 64 chars, 32 elements,
 * 16x16 cells or 64 sequence items, and null arrays, strings and maps are read as empty.
 */
package hashing20;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash47.MixHasher10;

/**
 * Bit-mixing routines keyed by {@link #mixState}.
 */
public final class HashMixer8 {

    /**
     * Assigned once, by the constructor, and never reassigned afterwards.
     */
    public final long salt;
    /**
     * The key every method reads, often several times within one step, and none of them writes.
     * Assigning a new value from outside changes all later results. A write made by another thread
     * while a call is running can leave old and new values mixed inside one result.
     */
    public int mixState = 706363;

    /**
     * Only salt is set here; mixState keeps the value from its field initializer.
     */
    public HashMixer8() {
        salt = 651411183L;
    }

    // 1) Seeded string mix over the first 64 chars
    public int mixStringSeeded(String s, int seed) {
        // The seed is folded into the key before anything else, so different seeds start from
        // different states. A null or empty string skips the loop, and the result then comes from
        // seed and mixState alone.
        int x = seed ^ mixState;
        int y = Integer.bitCount(x) ^ 0x26d3c060;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        int t = 651411552;
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            // u is rebuilt from the running x and y for each char. The three inner rounds feed
            // both the char and a rotation by its low five bits into x; for example 'A' (65)
            // rotates by 1.
            int u = y - ((t ^ (mixState ^ x) + (t - t)) + x);
            int w = 0;
            for (int rr = 0; rr < 3; rr++) {
                x -= u - ch + Integer.rotateLeft(u, ch & 31);
                w = x - u;
            }
            // t carries the last inner-round difference into the next char. y then becomes x
            // shifted left by x's own low five bits, so when x & 31 is 0, y is simply x.
            t = w ^ (u + w) * 815;
            y = x << (x & 31);
        }
        // + binds tighter than ^, so this parses as (rotl(t, 22) + y) ^ x.
        return Integer.rotateLeft(t, 22) + y ^ x;
    }

    // 2) Reverse first, then rotate
    public int mixIntReversed(int v) {
        // The keyed input is bit-reversed before mixing. The low five bits of v then pick the
        // rotation distance, so v = 1 and v = 33 rotate by the same amount yet start from
        // different mixed values.
        int mixed = Integer.reverse(mixState ^ v) ^ 0x26d3c27b;
        int b = 651412091 - (mixed - 651412091);
        int rot = v & 31;
        int a = Integer.rotateLeft(mixed, rot);
        b = Integer.rotateLeft(b, rot) - (Integer.highestOneBit(b) ^ mixed);
        Integer.rotateRight(b, rot);
        // The three rounds add into b. a >> (mixState & 31) is an arithmetic shift, so a negative
        // a feeds ones in from the top.
        for (int i = 0; i < 3; i++) b += (a >> (mixState & 31)) - ((a | mixed) ^ a & 0x3c5);
        int c = mixed - Integer.rotateLeft(a, b & 31);
        // Parses as ((mixState + a) * 715) ^ a ^ (rotl(b, 12) - c), and the multiplication wraps
        // on overflow.
        return (mixState + a) * 715 ^ a ^ Integer.rotateLeft(b, 12) - c;
    }

    // 3) Array → mixed ints
    public int[] mixIntArray(int[] arr) {
        // Yields one output per input element, at most 32. x, y and z carry over from element to
        // element, so each output depends on every earlier element as well as its own.
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3bfbd;
        int z = 651411389;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            // The comparison involves the element itself, so v selects which update runs. x - z
            // wraps, which means values near the int limits can land in either arm.
            if (x - z > v) {
                int w = x - (y * x - (z + y));
                x = w ^ (w ^ w);
            } else {
                y -= x + z;
            }
            // & 3 keeps the selector in 0..3, so the default arm handles exactly the value 3.
            switch (((y | v) ^ y & 0x231) & 3) {
                case 0: z = z & 0x21f ^ (mixState | z); break;
                case 1: y -= z * v; break;
                case 2: x -= z ^ x; break;
                default: z += mixState ^ z; break;
            }
            x -= (Integer.reverse(y) ^ z) - (y + x) * 603;
            int t = z ^ ((x | y) ^ x & 0x35f);
            y += (x ^ y) + (y - mixState);
            z = Integer.rotateLeft(t, v & 31);
            // The output combines the rotated z with x and y after both have absorbed v.
            out[i] = Integer.rotateLeft(z, 13) ^ x ^ y;
        }
        return out;
    }

    // 4) Reversed string iteration + reverseBytes
    public int mixStringReversed(String s, int seed) {
        // The seed is xored with the key, and y starts as the byte-reversed result. The loop runs
        // min(length, 64) times, indexing from the end of that prefix.
        int x = seed ^ mixState;
        int y = Integer.reverseBytes(x) ^ 0x26d3bfdb;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        int z = 651411419;
        for (int i = 0; i < lim; i++) {
            str.charAt(lim - 1 - i);
            z ^= (x | x) ^ x & 0x28d;
            int t = y + (y + z);
            // The extra multiply runs only on an exact equality; otherwise t is replaced by x ^ z.
            if (t + z == x) {
                z ^= z * z - (t + t) * 441;
            } else {
                t = x ^ z;
            }
            int u = z << (z & 31);
            int w = Integer.reverseBytes(t) ^ x ^ u;
            y = w ^ ((mixState | w) ^ w & 0x347) - (z ^ z);
        }
        // Final int is rotl(z, 1) ^ x ^ y.
        return Integer.rotateLeft(z, 1) ^ x ^ y;
    }

    // 5) Histogram13 over hashed chars
    public int[] charHistogram13(String s) {
        // Reads the first 64 chars from last to first and adds a weight of 1 to 4 to one of 13
        // buckets per char. The bucket totals therefore sum to between L and 4L, where L is the
        // number of chars read. An empty string returns 13 zeros.
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3c130;
        int z = 651411760;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(L - 1 - i);
            if (Integer.rotateLeft(z, y & 31) != x) {
                x ^= Integer.lowestOneBit(y) ^ x;
            } else {
                y += x - x ^ (Integer.reverseBytes(0) ^ y);
            }
            // The char enters as a multiplier on x, so ch = 0 removes x's share of t.
            int t = z - (z - mixState) + x * ch;
            for (int rr = 0; rr < 3; rr++) {
                if (((x | x) ^ x & 0x1d4) != x) {
                    x ^= t - y;
                } else {
                    t -= t + y;
                }
            }
            z = t + (Integer.rotateRight(y, ch & 31) + (x ^ t));
            // Clearing the sign bit keeps % 13 non-negative; a raw -1 becomes 2147483647, which
            // falls in bucket 10.
            int bucket = ((Integer.rotateLeft(z, 26) - y ^ x) & 0x7fffffff) % 13;
            // (y & 3) + 1 is the weight, always between 1 and 4.
            hist[bucket] += (y & 3) + 1;
        }
        return hist;
    }

    // 6) Mix longs into a single long
    public long mixLongArray(long[] data) {
        // Each long is folded to an int by xoring its two halves, the same fold Long.hashCode
        // uses. At most 32 longs are read, and a null or empty array returns the packed start
        // state.
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3c164;
        int z = 651411812;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lo = (int) (v ^ (v >>> 32));
            int t;
            // The test uses mixState and the running z; only the first arm pulls lo into x.
            if ((Integer.reverse(mixState) ^ z) >= y) {
                int d = z - y;
                t = y + (d - d);
                x -= (z + lo) * 617 - (mixState ^ z);
            } else {
                t = Integer.rotateLeft(y, x & 31);
            }
            y = t - Integer.rotateLeft(x, mixState & 31);
            z += Integer.rotateRight(z, lo & 31) ^ y - lo;
            for (int rr = 0; rr < 3; rr++) {
                // The branch is tested again in each of the three rounds, because x and y change
                // between rounds.
                if (x - y < 14) {
                    y = (y ^ Integer.reverse(x)) - ((z | lo) ^ z & 0xaf);
                } else {
                    x += (y | y) ^ y & 0x2bc;
                }
            }
            int u = x + (((z | lo) ^ z & 0x131) - (x - y));
            x = u - (((u | y) ^ u & 0x3c1) - (mixState + y) * 721);
        }
        // The high 32 bits hold (rotl(z, 14) - y) ^ x and the low 32 bits hold z. The 0xffffffffL
        // mask stops a negative z from sign-extending over the high half.
        return (long) (Integer.rotateLeft(z, 14) - y ^ x) << 32 ^ z & 0xffffffffL;
    }

    // 7) Bucket ints by mod 7 using TreeMap
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] vals) {
        // Groups up to 32 values into buckets 0..6 of a TreeMap, so keys come back ascending and
        // only buckets that received a value are present. Each stored entry is v ^ y, the value
        // xored with the running state, not v itself.
        int x = mixState;
        int y = Integer.reverseBytes(x) ^ 0x26d3bfef;
        int z = 651411439;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            x -= (x + x) * 561 ^ ((y | y) ^ y & 0x17c);

            // Two rounds alternate updating y with rotating x by z's low five bits.
            for (int rr = 0; rr < 2; rr++) {
                y = ((z | z) ^ z & 0xa8) - (Integer.reverseBytes(y) ^ x);
                x = Integer.rotateLeft(x, z & 31);
            }

            int d = z - mixState;
            int rot = v & 31;
            int t = y + Integer.rotateLeft(d, rot);
            // Masked to 0..3, so one of the four numbered cases runs for each element.
            switch (((d | t) ^ d & 0x239) & 3) {
                case 0: t = t + d + (x - v); break;
                case 1: t -= Integer.reverseBytes(d) ^ x ^ (t ^ x); break;
                case 2: x += Integer.rotateLeft(t, rot) - ((d | v) ^ d & 0x39b); break;
                case 3: d += t * v; break;
                default: t -= d - mixState; break;
            }

            // z absorbs v through d * v, so v = 0 drops that term.
            z = d - (d * v + ((mixState | x) ^ x & 0x32d));
            y = t - (Integer.rotateRight(t, x & 31) + (mixState ^ x));
            // The sign bit is cleared before % 7; for example a raw -1 becomes 2147483647, which
            // lands in bucket 1.
            int idx = ((Integer.rotateLeft(z, 3) - y ^ x) & 0x7fffffff) % 7;

            // A list is created the first time its index comes up. Within a bucket, entries keep
            // the order in which elements were processed.
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ y);
        }
        return map;
    }

    // 8) Double mix (bit-level)
    public double[] mixDoubleArray(double[] arr) {
        // Scales each value instead of replacing it. Only the low 32 bits of the value's IEEE bit
        // pattern steer the state. The output is arr[i] times a factor of 1..128, divided by |y| +
        // 1.
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3c1f7;
        int z = 651411959;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            z ^= ((x | x) ^ x & 0x7b) - ((z | y) ^ z & 0xb7);

            if ((Integer.lowestOneBit(x) ^ y) != 28) {
                x ^= y - mixState;
                z = (y >> (mixState & 31)) - (y + y) * 717;
            } else {
                x = (z ^ mixState) - mixState * y;
            }

            // Four rounds, each testing x - y > 25 again, since x changes between rounds.
            for (int rr = 0; rr < 4; rr++) {
                if (x - y > 25) {
                    x ^= (z ^ mixState) + (Integer.reverse(mixState) ^ x);
                } else {
                    x = mixState + z;
                }
            }

            int t = y ^ Integer.rotateLeft(x, lo & 31);
            y = (x << (Integer.rotateLeft(x, t - (Integer.rotateLeft(z, z & 31) + (t + z) * 949) & 31) & 31))
                    + ((x | z) ^ x & 0x2a5);

            // The factor is 1..128 and the divisor is at least 1, so the sign is kept, zero stays
            // zero and NaN stays NaN. The multiply happens before the divide, so a very large
            // input can become infinite even when the divisor is large. Casting y to double before
            // Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = arr[i] * (((Integer.rotateLeft(z, 19) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // 9) Map prefixed keys with mixed hex suffix
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        // Rewrites each key as prefix + key + a hex suffix, copies values as text, and keeps the
        // input map's iteration order. A null key or value becomes the text "null". The state runs
        // on across entries, so a key's suffix also depends on the entries before it.
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3c1a9;
        int z = 651411881;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new, empty map.
        if (in == null) return out;

        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = y ^ (x + y) * 205 - (x + z) * 329;
            int u = z + (t - x + (x - x));
            x -= x + u - (t ^ t);
            y = t - (u + t) * 129;
            if ((Integer.reverseBytes(y) ^ u) <= y) {
                x -= u & 0x2f7 ^ (mixState | u);
                z = Integer.reverse(x) ^ x;
            } else {
                z = u + (u >> (y & 31));
            }

            // Integer.toHexString reads the value as unsigned and writes 1 to 8 lowercase digits
            // with no leading zeros. When two generated keys are equal, the later put replaces the
            // earlier value.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(z, 16) + y ^ x),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    // 10) CountMap of string hashcode-based tokens
    public Map<String, Integer> countStringHashes(String[] arr) {
        // Counts tokens made of each string's trimmed text plus a hex tag in 0..1f (one or two
        // digits), for up to 32 strings. The LinkedHashMap keeps tokens in first-seen order.
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3c1f8;
        int z = 651411960;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and adds an empty text part to its token.
            int hc = (s == null ? 0 : s.hashCode());
            int t = x - (x ^ x ^ (z + hc) * 449);
            for (int rr = 0; rr < 3; rr++) {
                if ((Integer.reverseBytes(z) ^ t) < z) {
                    t ^= ((t | hc) ^ t & 0x41) - (z + t) * 343;
                } else {
                    z -= (z + t) * 649 ^ t + y;
                }
            }
            // The two slots hold sum and sum * 453, and each is folded into x in turn.
            int[] cache = new int[2];
            x = t ^ (t + mixState) * 527 - y * z;
            y = (mixState ^ y) - (y & 0x3c9 ^ (y | z)) - (Integer.rotateLeft(z, hc & 31) ^ hc * z);
            int sum = z + y;
            cache[0] = sum;
            cache[1] = sum * 453;
            for (int rr = 0; rr < 2; rr++) {
                x ^= ((cache[rr] | y) ^ y & 0xbb) - (z << (mixState & 31));
            }
            String tok = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(
                    (Integer.rotateLeft(z, 3) - y ^ x) & 0x1f);

            Integer v = cnt.get(tok);
            // The first sighting of a token stores 1; each repeat adds 1.
            cnt.put(tok, v == null ? 1 : v + 1);
        }
        return cnt;
    }

    // 11) Mixed linear search for hashed target (last match wins)
    public int indexOfMixed(int[] arr, int target) {
        // Scans up to 32 positions and returns the last i whose mixed value equals target. It
        // returns -1 when nothing matches or the array is null or empty. target is also folded
        // into the starting x.
        int x = mixState ^ target;
        int y = Integer.reverse(x) ^ 0x26d3c228;
        int z = 651412008;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int rr = 0; rr < 2; rr++) {
                int t = (z + y) * 289;
                x += t + (z + mixState);
                y += y >> (mixState & 31) ^ z - x;
            }
            int u = x + (z - mixState ^ Integer.rotateRight(y, 8));
            y ^= (y ^ z) + Integer.rotateLeft(u, u & 31);
            x = mixState * z - (u << 8);
            z ^= z << 8;
            // idx is overwritten with no break, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(z, 31) - y ^ x) == target) idx = i;
        }
        return idx;
    }

    // 12) Int mix seeded by an external helper
    public int mixIntWithHelper(int v) {
        // A new MixHasher10 is built on every call, so nothing carries between calls through it;
        // the result depends on what its mixInt returns for v.
        int u = new MixHasher10().mixInt(v);
        // After this line only u and mixState drive the result; v is not read again.
        int x = mixState ^ u;
        int y = Integer.bitCount(x) ^ 0x26d3bef5;
        int z = 651411189 - ((y | x) ^ y & 0x341 ^ 651411189 - u);
        int t = x ^ (y >>> (x & 31)) - (z + y);
        int w = (z >>> (u & 31)) + mixState * t ^ y;
        int acc = w - (((w | t) ^ w & 0x239) - ((w | z) ^ w & 0x1b5));
        for (int i = 0; i < 2; i++) {
            acc -= Integer.reverse(t) ^ z;
        }
        // Parses as t ^ ((z + t) * 535) ^ (rotl(z, 25) + acc).
        return t ^ (z + t) * 535 ^ Integer.rotateLeft(z, 25) + acc;
    }

    // 13) String mixing variant (reversed iteration)
    public int mixStringAlt(String s, int seed) {
        // Walks the first 64 chars from last to first. Each char enters z through (ch + t) * 733,
        // and in one branch through r as well.
        int x = seed ^ mixState;
        int z = Integer.reverseBytes(x) ^ 0x26d3c1f2;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            // x ^= x ^ c leaves x equal to the constant c at the start of every char, so inside
            // the loop the seed reaches the result only through z.
            x ^= x ^ 0x26d3c1f2;
            int r;
            if (((z | x) ^ z & 0x1d3) != 12) {
                r = Integer.rotateRight(z, x & 31);
                x ^= Integer.rotateRight(x, mixState & 31) - x * 651411954;
            } else {
                r = z + ((0x26d3c1f2 | ch) ^ 0x1a0 ^ ((x | 0x26d3c1f2) ^ x & 0x5d));
            }
            int t = r + (x ^ r ^ x * 651411954);
            z = t + ((ch + t) * 733 ^ (x ^ 0x26d3c1f2));
        }
        // With an empty string the loop is skipped, and seed and mixState reach the result
        // directly through x and z.
        return Integer.rotateLeft(651411954, 23) ^ x ^ z;
    }

    // 14) ints → packed long (hi/lo), running xor
    public long[] mixIntToLongs(int[] arr) {
        // Turns each int into a packed long and xors it into acc, so out[i] is the xor of the
        // packed values for elements 0..i. For packed values p0, p1, p2 the output is p0, p0^p1,
        // p0^p1^p2.
        int y = mixState;
        int z = Integer.bitCount(y) ^ 0x26d3c13e;
        int x = 651411774;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int merged = y | v;
            int t = x + ((y & 0x380 ^ merged) + x * v);
            // y - y is 0, so this arm runs only when t is negative.
            if (y - y > t) {
                y = ((y | z) ^ z & 0x14d) + (z - t);
                t -= (z | z) ^ z & 0x22b ^ z >>> (t & 31);
            } else {
                z ^= (z << (z & 31)) - (merged ^ y & 0x11a);
            }
            // Masked to 0..3, so the values 2 and 3 both go to default.
            switch (Integer.rotateLeft(t, v & 31) & 3) {
                case 0: t ^= (Integer.highestOneBit(mixState) ^ y) + (z ^ v); break;
                case 1: t ^= Integer.rotateRight(y, mixState & 31) ^ y + z; break;
                default: y += ((z | z) ^ z & 0x3e3) + Integer.rotateRight(z, mixState & 31); break;
            }

            y += Integer.lowestOneBit(t) ^ z;
            x = t - (Integer.reverse(v) ^ z);
            // The high half is rotl(x, 23) ^ y ^ z and the low half is x, masked so that x's sign
            // does not spread into the high half.
            acc ^= (long) (Integer.rotateLeft(x, 23) ^ y ^ z) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 15) Bucket ints by mod 10 using TreeMap
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] vals) {
        // Ten buckets, 0..9, in a TreeMap, so keys come back ascending. Entries are v ^ y and keep
        // processing order within each bucket.
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3c14e;
        int z = 651411790;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // Masked to 0..3, so exactly one arm updates x or z each step; only cases 0 and 2 use
            // v.
            switch (((x | z) ^ x & 0x33d) & 3) {
                case 0: x = (x + mixState) * 869 + (z - v); break;
                case 1: z -= (z + x) * 309; break;
                case 2: x += z + v + (x + z) * 485; break;
                default: z ^= Integer.highestOneBit(x) ^ y ^ (Integer.reverseBytes(z) ^ z); break;
            }
            x += x * z - x * y;
            y ^= y >>> (z & 31) ^ mixState * x;
            z ^= Integer.bitCount(x) ^ y;
            // A raw -1 masks to 2147483647, which falls in bucket 7.
            int idx = ((Integer.rotateLeft(z, 22) + y ^ x) & 0x7fffffff) % 10;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ y);
        }
        return map;
    }

    // 16) Longs → single long
    public long mixLongToLong(long[] data) {
        // y starts from mixState and x from y's bit count. Each long is folded to an int by xoring
        // its halves. y -= y * lo leaves y as y * (1 - lo), so lo = 0 keeps y and lo = 1 zeroes
        // it.
        int y = mixState;
        int x = Integer.bitCount(y) ^ 0x26d3c1fe;
        int z = 651411966;
        int L = (data == null) ? 0 : Math.min(data.length, 32);
        int i = 0;
        while (i < L) {
            long v = data[i];
            int lo = (int) (v ^ (v >>> 32));
            y -= y * lo;
            int t = x - (((y | x) ^ y & 0x2b9) + (Integer.lowestOneBit(x) ^ z));
            int u = z - (y << (y & 31));
            x = t + (((u | u) ^ u & 0xd9) + Integer.rotateLeft(u, lo & 31));
            // Three rounds grow x with lo's bits. Each round also recomputes u from its previous
            // value, y and mixState.
            for (int rr = 0; rr < 3; rr++) {
                x += (x | lo) ^ x & 0x378;
                u = y - mixState - (u ^ Integer.highestOneBit(mixState));
            }
            z = u - ((u | lo) ^ u & 0xa);
            i++;
        }
        // High half is (rotl(z, 26) + x) ^ y; low half is z.
        return (long) (Integer.rotateLeft(z, 26) + x ^ y) << 32 ^ z & 0xffffffffL;
    }

    // 17) Bucket mod 16 via LinkedHashMap
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] vals) {
        // Buckets 0..15 in a LinkedHashMap, so keys appear in the order each bucket first received
        // a value. Stored entries are v ^ y.
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3c22c;
        int z = 651412012;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            int v = vals[i];

            // The selector depends only on mixState and y, and masking to 0..3 means one of the
            // numbered cases always matches.
            switch ((Integer.highestOneBit(mixState) ^ y) & 3) {
                case 0:
                    y += ((mixState | y) ^ y & 0x73) + (z + v);
                    break;
                case 1:
                    x ^= y - y - (y - v);
                    break;
                case 2:
                    x = mixState ^ z;
                    break;
                case 3:
                    x = x + z - (z << (x & 31));
                    break;
                default:
                    x ^= x - z;
                    break;
            }

            int p = y - (Integer.reverseBytes(y) ^ x);
            int q = z + z - (x ^ Integer.reverseBytes(x));
            y = q - p ^ p;
            z ^= mixState * z;
            int r = q - (Integer.highestOneBit(y) ^ y);
            // The product wraps, so the arm chosen depends on all of y's bits, not only its sign.
            if ((y + y) * 543 <= y) {
                x = r + (Integer.rotateRight(z, z & 31) + (y >>> (mixState & 31)));
                y ^= y * x;
            } else {
                x = r - (z + y ^ y - z);
            }

            // Bucket 0..15
            int idx = ((Integer.rotateLeft(z, 7) - y ^ x) & 0x7fffffff) % 16;

            // A list is created the first time its index comes up.
            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            list.add(v ^ y);

            i++;
        }
        return map;
    }

    // 18) Compact int mixing with a 4-way branch
    public int mixIntCombine(int v) {
        // v is keyed with mixState, then the bit counts of both the keyed value and v enter the
        // state. v's low five bits choose the rotation of the fixed constant.
        int x = v ^ mixState;
        int y = Integer.bitCount(x) ^ 0x26d3bf7b;
        int prod = x * mixState;
        int rot = v & 31;
        int t = prod + Integer.rotateLeft(651411323, rot);
        int w = y + (Integer.bitCount(v) ^ t);
        int d = (w + w) * 475;
        int z = d + (w >>> 27 ^ Integer.rotateLeft(651411323, d & 31));
        // Masked to 0..3; the values 2 and 3 share default, which changes z rather than w.
        switch (((w | w) ^ w & 0xe6) & 3) {
            case 0: w ^= Integer.rotateLeft(z, w & 31) - ((w | z) ^ w & 0x316); break;
            case 1: w += w ^ z; break;
            default: z = Integer.rotateRight(w, rot) - (z + mixState); break;
        }
        int e = z + w ^ w;
        // Parses as z ^ (rotl(constant, 19) + e).
        return z ^ Integer.rotateLeft(651411323, 19) + e;
    }

    // 19) Map keys with prefix and key-hash driven hex suffix
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        // Rewrites each key as prefix + key + hex suffix, using the key's hashCode both as data
        // and as a rotation amount. Input iteration order is kept, and a null key or value becomes
        // the text "null".
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3bf74;
        int z = 651411316;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int rot = kh & 31;
            int t = z - Integer.rotateRight(x, rot);
            Integer.bitCount(t);
            for (int rr = 0; rr < 4; rr++) {
                t ^= x >>> (t & 31);
            }
            // >> rot is an arithmetic shift by kh's low five bits, applied to the whole bracketed
            // difference.
            y = Integer.rotateLeft(x, mixState & 31) - (t - (((kh | t) ^ t & 0x1fa) + y * t) >> rot);
            int d = x ^ mixState;
            if ((mixState + y) * 525 >= 1) {
                y -= (Integer.highestOneBit(y) ^ x) - (y - d);
            }
            z = x - x;
            // The suffix is the value in unsigned hex, 1 to 8 lowercase digits. Equal generated
            // keys overwrite one another, and the later entry wins.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(z, 5) + y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    // 20) findMixed matching method with xor/rotate combo
    public int findMixedIndex(int[] arr, int target) {
        // Returns the last index, among at most 32, whose mixed value equals target, or -1 if none
        // does. target also seeds x.
        int x = mixState ^ target;
        int y = Integer.reverseBytes(x) ^ 0x26d3c2c6;
        int z = 651412166;
        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < L; i++) {
            int v = arr[i];
            x = (Integer.rotateLeft(y, mixState & 31) + (x + z) + mixState) * 897;
            // rr counts down from 3 to 0 and is added into y, so each round applies a different
            // offset.
            for (int rr = 3; rr >= 0; rr--) {
                z ^= x ^ z;
                y = x + z ^ x + rr;
            }
            y += Integer.lowestOneBit(z) ^ x;
            // idx is overwritten with no break, so the last match wins.
            if ((Integer.rotateLeft(z, 2) + y ^ x) == target) idx = i;
        }
        return idx;
    }

    // 21) Jagged int matrix (up to 16x16) → packed long
    public long mixIntMatrix(int[][] rows) {
        // Walks up to 16 rows, and up to 16 cells in each row, in row order. Rows may differ in
        // length, and null rows are skipped. A null or empty matrix returns the packed start
        // state.
        int x = mixState;
        int y = Integer.reverseBytes(x) ^ 0x26d3c27a;
        int z = 651412090;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    // rows[r][c] is the same element as row[c].
                    int v = rows[r][c];
                    y = Integer.rotateRight(z, z & 31);
                    z = Integer.rotateRight(y, y & 31);
                    int t = x - (y * z ^ (Integer.highestOneBit(z) ^ z));
                    // Parses as (v + z) & 3; the values 2 and 3 share the default arm.
                    switch (v + z & 3) {
                        case 0: t = (t + mixState) * 105; break;
                        case 1: z -= (t + z) * 19; break;
                        default: t -= mixState + t; break;
                    }
                    x = t + (mixState + z);
                }
            }
        }
        // High half is (rotl(z, 21) + y) ^ x; low half is z.
        return (long) (Integer.rotateLeft(z, 21) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    // 22) Histogram5 over hashed chars (reversed)
    public int[] charHistogram5(String s) {
        // Five buckets over the first 64 chars, read from last to first. Each char adds a weight
        // of 1 to 4, so the totals sum to between L and 4L.
        int y = Integer.reverse(mixState) ^ 0x26d3c012;
        int z = 651411474;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(L - 1 - i);
            y -= y - mixState - (z ^ z);
            // z changes only here, by an unsigned right shift, and below by xoring with its own
            // rotation. Once z reaches 0 it therefore stays 0.
            z >>>= ch & 31;
            int t = Integer.bitCount(y) ^ z;
            int sum = y + t;
            switch (sum & 3) {
                case 0: y += y - y - (Integer.reverseBytes(y) ^ z); break;
                case 1: t += sum * 681; break;
                default: y -= Integer.rotateLeft(t, z & 31); break;
            }
            for (int rr = 0; rr < 1; rr++) {
                if ((t ^ y) >= 22) {
                    y += z + z ^ (t ^ t);
                } else {
                    z ^= Integer.rotateLeft(z, mixState & 31);
                }
            }
            // Parses as t ^ (rotl(z, 9) + y) before the sign bit is cleared; a raw -1 would land
            // in bucket 2.
            hist[((t ^ Integer.rotateLeft(z, 9) + y) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return hist;
    }

    // 23) Mixed ints, then insertion sort (descending when requested)
    public int[] mixAndInsertionSort(int[] arr, boolean descending) {
        // Mixes up to 32 ints into out, then sorts out in place with insertion sort; descending
        // flips the comparison. With n at most 32, the sort makes at most 496 comparisons.
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3c239;
        int z = 651412025;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x & 0x31c ^ (x | z) ^ Integer.rotateRight(z, z & 31);
            int u = z - ((mixState | y) ^ y & 0x1b5);
            y ^= y - t;
            for (int rr = 0; rr < 2; rr++) {
                t = (u + v) * 847 - ((mixState | u) ^ u & 0x295);
            }
            if (u + mixState > y) {
                z = u - u * u;
                y -= (y + mixState) * 959 - (y + mixState) * 55;
            } else {
                z = u - (y << (mixState & 31));
            }
            x = (v ^ y) - (t - (z + y + (Integer.reverseBytes(mixState) ^ t)) ^ y);
            out[i] = Integer.rotateLeft(z, 12) ^ x ^ y;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Moves larger elements (ascending) or smaller ones (descending) one slot right until
            // key's place is found. The strict comparison stops at equal values, so their order is
            // kept. Ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // 24) Mix of two ints
    public int mixIntPair(int first, int second) {
        // Both ints are xored into x, so swapping them gives the same x. first also enters w
        // directly and, in one branch, u, so the final result does depend on argument order.
        int x = second ^ first ^ mixState;
        int y = 0x26d3bfbd ^ Integer.bitCount(x);
        int t = (x ^ Integer.highestOneBit(mixState)) + (Integer.highestOneBit(mixState) ^ y);
        int dbl = y + y;
        int u = t - ((y ^ t) + (Integer.reverse(y) ^ t));
        int w = t * y + dbl * 27 ^ y + first;
        int r;
        // y * mixState wraps, so the full product, not just the signs, picks the branch.
        if (y * mixState < 6) {
            r = (w ^ mixState) - (u + y);
            u += (first ^ u) - Integer.rotateRight(u, u & 31);
        } else {
            r = w + ((mixState + w) * 981 ^ dbl);
        }
        // Final int is rotl(u, 3) ^ r ^ y.
        return Integer.rotateLeft(u, 3) ^ r ^ y;
    }

    // 25) Int mix in fixed rounds
    public int mixIntRounds(int v) {
        // Four rounds alternate updating t and y. Each round rotates the constant by t's low five
        // bits.
        int x = mixState ^ v;
        int y = Integer.reverse(x) ^ 0x26d3c121;
        for (int i = 0; i < 4; i++) {
            int t = y ^ ((x | x) ^ x & 0x3c) + 651411745 * x;
            y = t ^ (x ^ x ^ Integer.rotateRight(651411745, t & 31));
        }
        int z = 651411488 - (651411745 + y) * 557;
        int w = v + z ^ x * x;
        for (int rr = 2; rr >= 0; rr--) {
            // z ^ z is 0, so the test is x >= 0. x does not change inside the loop, so a
            // non-negative x takes the add arm all three times and a negative x takes the reverse
            // arm all three times.
            if ((z ^ z) <= x) {
                w += Integer.rotateLeft(z, z & 31);
            } else {
                w = Integer.reverse(w) ^ z ^ (x ^ rr);
            }
        }
        // Final int is rotl(w, 24) ^ x ^ z.
        return Integer.rotateLeft(w, 24) ^ x ^ z;
    }

    // 26) Sequence of up to 64 packed longs
    public List<Long> mixedLongSequence(int count) {
        // Returns n packed longs, where n is count clamped to 0..64: count = -5 gives an empty
        // list and count = 100 gives 64 entries. count is also folded into the starting x, and k
        // counts down from n - 1 to 0.
        int x = mixState ^ count;
        int y = Integer.reverse(x) ^ 0x26d3c286;
        int z = 651412102;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            if ((z ^ y) > z) {
                x ^= y - k;
                Integer.rotateRight(z, x & 31);
            } else {
                y = z - k;
            }
            for (int rr = 0; rr < 2; rr++) {
                x ^= x * y;
            }
            int t = (y | k) ^ y & 0x318;
            z = Integer.rotateRight(x, y & 31) - (y & 0xa6 ^ (t ^ (x ^ t) | y))
                    - ((x | x) ^ x & 0x176 ^ k + x);
            y = x - x ^ ((z | z) ^ z & 0xfd);
            // Each entry packs (rotl(z, 21) + y) ^ x in the high half and z in the low half, then
            // is boxed into the list.
            list.add((long) (Integer.rotateLeft(z, 21) + y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return list;
    }

    // 27) Array → mixed ints with a 4-way branch
    public int[] mixIntArraySwitched(int[] arr) {
        // One output per element, at most 32, with the state carried across elements. Each step
        // updates t from v, then z, y and x in that order.
        int x = mixState;
        int y = Integer.reverseBytes(x) ^ 0x26d3bf31;
        int z = 651411249;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x + (y - v + Integer.rotateRight(x, y & 31));
            z += (y + t) * 983 ^ (Integer.bitCount(y) ^ t);
            for (int rr = 0; rr < 1; rr++) {
                int u = y + (mixState * y - Integer.rotateRight(z, z & 31));
                y = u ^ ((mixState | u) ^ u & 0x1b9);
            }
            x = t * z;
            int zRot = z & 31;
            int w = y ^ z >> zRot;
            int xRot = x & 31;
            // Masked to 0..3, so one of the four numbered cases runs.
            switch (Integer.rotateLeft(z, xRot) & 3) {
                case 0: z = Integer.rotateLeft(z, w & 31) - (z + x); break;
                case 1: z += (z + w) * 95; break;
                case 2: w += x >> xRot; break;
                case 3: x += Integer.rotateRight(w, zRot); break;
                default: z -= (v ^ w) - (Integer.bitCount(w) ^ w); break;
            }
            y = w - ((mixState ^ x) + (z >>> (z & 31)));
            // Output is (rotl(z, 8) + y) ^ x.
            out[i] = Integer.rotateLeft(z, 8) + y ^ x;
        }
        return out;
    }

    // 28) Histogram11 driven by string length
    public int[] charHistogram11(String s) {
        // Takes one step per char over the first 64 and adds a weight of 1 to 4 to one of 11
        // buckets, so totals sum to between L and 4L.
        int x = mixState;
        int y = Integer.reverseBytes(x) ^ 0x26d3c062;
        int z = 651411554;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < L; i++) {
            str.charAt(i);
            int t = z * z ^ (x ^ mixState);
            switch (x + t & 3) {
                case 0: x -= y >>> (y & 31); break;
                case 1: y -= t + mixState ^ ((y | mixState) ^ y & 0x330); break;
                default: t = x + mixState - (y - x); break;
            }
            int u = x + Integer.rotateLeft(x, mixState & 31);
            x = u + ((u | y) ^ u & 0x271 ^ ((u | t) ^ u & 0xe3));
            int w = t + x;
            y += (x + y) * 707 ^ w;
            z = t - (((mixState | y) ^ y & 5) - w * 493);
            // A raw -1 masks to 2147483647, which falls in bucket 1.
            hist[((Integer.rotateLeft(z, 20) + y ^ x) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return hist;
    }

    // 29) String → printable char codes (forward)
    public String encodeStringChars(String s) {
        // Emits one char per input char for the first 64. Each char is the low six bits plus 32,
        // so it lies between ' ' (32) and '_' (95). A null or empty string gives "".
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3c115;
        int z = 651411733;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(i);
            x ^= (z + x) * 667 - (z - y);
            int t = z ^ z;
            // rr takes the values 2 then 1, and y absorbs ch in each round.
            for (int rr = 2; rr > 0; rr--) {
                y -= y ^ ch;
                t += (t ^ rr) - (y + x);
            }
            z = t - (y + t + (t >> (y & 31)));
            // The output length always equals the number of chars read.
            sb.append((char) (((Integer.rotateLeft(z, 16) ^ x ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 30) Double mix variant
    public double[] mixDoubleArrayAlt(double[] arr) {
        // Scales each value by a factor of 1..128 over |y| + 1, where the factor and y come from
        // the state after this element's step.
        int x = mixState;
        int y = Integer.reverseBytes(x) ^ 0x26d3c12a;
        int z = 651411754;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t = x + (((y | y) ^ y & 0x346) + x * z);
            Integer.rotateRight(z, t & 31);
            Integer.rotateLeft(z, lo & 31);
            for (int rr = 0; rr < 3; rr++) {
                t -= (y >>> (t & 31)) + (z + y) * 437;
            }
            int u = y ^ mixState * y;
            int bits = Integer.bitCount(u) ^ z;
            int w = u - (z ^ mixState ^ bits);
            z = w ^ mixState;
            int r = t ^ w - z + w * w;
            y = w ^ (Integer.reverse(r) ^ z);
            x = r ^ (mixState ^ z) + ((z | z) ^ z & 0x1cb);
            // Sign, zero and NaN are kept. A very large input can overflow to infinity, because
            // the multiply happens before the divide.
            out[i] = arr[i] * (((Integer.rotateLeft(z, 24) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // 31) Longs → single long variant
    public long mixLongArrayAlt(long[] data) {
        // Up to 32 longs, each folded to the xor of its halves. Four rounds update y and z before
        // lo is mixed in.
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3c0b4;
        int z = 651411636;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lo = (int) (v ^ (v >>> 32));
            for (int rr = 0; rr < 4; rr++) {
                y = y * z ^ y + y;
                z ^= Integer.lowestOneBit(x) ^ x;
            }
            int t = z + (y << (z & 31) ^ ((y | lo) ^ y & 0x30c)) ^ x + mixState;
            int u = y + (x - mixState);
            // Only the first arm runs lo through reverseBytes into t; the other arm uses lo as a
            // rotation amount for x.
            if ((t ^ u) < x) {
                x ^= (Integer.bitCount(mixState) ^ x) + u * u;
                int w = mixState + u;
                t += Integer.reverseBytes(lo) ^ u ^ w;
            } else {
                u ^= t + u + Integer.rotateRight(x, lo & 31);
            }
            z = t + ((x + x) * 667 - (t >>> (x & 31)));
            y = u + ((z + x) * 189 ^ (Integer.reverseBytes(z) ^ x));
        }
        // High half is (rotl(z, 30) + y) ^ x; low half is z.
        return (long) (Integer.rotateLeft(z, 30) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    // 32) Array → mixed ints (length-driven)
    public int[] mixIntArrayRotated(int[] arr) {
        // One output per position, at most 32, with x, y and z carried from one position to the
        // next.
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3c2b1;
        int z = 651412145;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x - (((mixState | y) ^ y & 0x3a7) - (Integer.bitCount(z) ^ y));
            z -= Integer.lowestOneBit(t) ^ y ^ t - z;
            int u = y - (t - z);
            // Four rounds, each folding w into z; the first arm also adds u.
            for (int rr = 0; rr < 4; rr++) {
                int w;
                if ((u ^ z) >= u) {
                    z += u;
                    w = (t | u) ^ t & 0x39c;
                } else {
                    w = t * u;
                }
                z ^= w;
            }
            x = t - (t + t);
            y = u - (Integer.bitCount(z) ^ z);
            int rot = x & 31;
            // Masked to 0..3; the values 2 and 3 share default.
            switch (Integer.rotateRight(x, rot) & 3) {
                case 0: y -= (y + x) * 621 - (y + y); break;
                case 1: x -= (z | y) ^ z & 0x119; break;
                default: y ^= y >> rot ^ (Integer.reverse(z) ^ y); break;
            }
            // Output is (rotl(z, 24) - y) ^ x.
            out[i] = Integer.rotateLeft(z, 24) - y ^ x;
        }
        return out;
    }

    // 33) Split string into chunks at mixed boundaries
    public String[] splitStringMixed(String s) {
        // Splits the first 64 chars into consecutive pieces. Each char is appended, then bit 2 of
        // a mixed value decides whether the piece ends there. Joining the parts gives back the
        // first min(length, 64) chars, and no part is empty. Null or empty input returns an empty
        // array.
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3c18e;
        int z = 651411854;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(i);
            for (int rr = 0; rr < 2; rr++) {
                z ^= Integer.lowestOneBit(y);
                x -= (x | y) ^ x & 0x350 ^ (Integer.highestOneBit(x) ^ y);
            }
            int t = x ^ (Integer.highestOneBit(x) ^ z ^ Integer.rotateRight(x, mixState & 31));
            y = Integer.rotateRight(t, ch & 31);
            x = (t + t) * 17;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(z, 26) - y ^ x) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece that no boundary closed.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // 34) Double mix, scaled by mixed factor
    public double[] mixDoubleArrayScaled(double[] arr) {
        int x = mixState;
        int y = Integer.reverseBytes(x) ^ 0x26d3c2ca;
        int z = 651412170;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t = x + z * z ^ z >>> (z & 31);
            y *= t;
            int u = t + y * z;
            x = u + (u + lo) * 893;
            for (int rr = 0; rr < 1; rr++) {
                if (y + x >= z) {
                    x -= (x | lo) ^ x & 0x261 ^ mixState + z;
                } else {
                    z += Integer.lowestOneBit(z) ^ z;
                }
            }
            out[i] = arr[i] * (((Integer.rotateLeft(z, 30) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // 35) Map keys with prefix and key-hash driven hex suffix (variant)
    public Map<String, String> saltMapKeys(Map<String, String> in, String prefix) {
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3bfd3;
        int z = 651411411;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = z + y * kh;
            x += Integer.rotateLeft(t, mixState & 31);
            if ((t + x) * 113 <= kh) {
                x += mixState ^ y;
                y -= (Integer.reverse(t) ^ x) - ((mixState | x) ^ x & 0x367);
            } else {
                t = Integer.highestOneBit(kh) ^ x;
            }
            z = t ^ (x ^ mixState ^ x >>> (y & 31));
            y += (z << (z & 31)) - Integer.rotateRight(z, mixState & 31);
            for (int rr = 0; rr < 2; rr++) {
                z ^= (x + mixState) * 87;
                x = (x << (mixState & 31)) - (y - x);
            }
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(z, 7) ^ x ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    // 36) Split reversed string into chunks at mixed boundaries
    public List<String> splitStringReversed(String s) {
        // Chunks the first 64 chars taken from last to first, so joining the parts gives that
        // prefix reversed; "abc" joins back to "cba". A piece ends when the low two bits of the
        // mixed value are 0.
        int x = mixState;
        int y = Integer.reverseBytes(x) ^ 0x26d3c28b;
        int z = 651412107;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(L - 1 - i);
            for (int rr = 0; rr < 2; rr++) {
                x += x * z;
            }
            switch ((y + z) * 23 & 3) {
                case 0: x += Integer.rotateLeft(z, x & 31) ^ Integer.rotateRight(x, y & 31); break;
                case 1: x -= y ^ y; break;
                // Multiplying by the char makes a NUL char zero x.
                case 2: x *= ch; break;
                default: z *= y; break;
            }
            int t = x + (y - x + (z >> (y & 31)));
            int u = t + ((Integer.reverse(t) ^ z) - (y - y));
            x = u - ((z ^ y) - (u + u) * 823);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(z, 4) ^ x ^ y) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece that no boundary closed.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    // 37) Longs (last to first) → single long
    public long foldLongsReversed(long[] data) {
        // Reads up to 32 longs from index n - 1 down to 0 and folds each to the xor of its halves.
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3bf4a;
        int z = 651411274;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int t = z - (x - z);
            int u = y + Integer.rotateLeft(x, mixState & 31);
            z = t + (t << (u & 31) ^ mixState + u);
            // The test is an exact equality, and lo enters the state only in this arm.
            if ((z + x) * 631 == u) {
                x = u + x;
                y = x * lo + (x >> (lo & 31));
            } else {
                y = u ^ z >> (x & 31);
            }
        }
        // High half is rotl(z, 18) ^ x ^ y; low half is z.
        return (long) (Integer.rotateLeft(z, 18) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    // 38) Bucket ints (last to first) by mod 13 via LinkedHashMap
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] vals) {
        // Takes the first 32 values from last to first and places them in buckets 0..12 of a
        // LinkedHashMap. Key order follows first use during that reversed pass, and stored values
        // are v ^ y.
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3bff4;
        int z = 651411444;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            int t = z + (x + y ^ (x ^ mixState));
            if (x <= y) {
                y -= y * mixState ^ ((t | v) ^ t & 0x144);
            } else {
                t ^= t + t ^ y * t;
            }
            z = (t ^ mixState) - (Integer.reverseBytes(y) ^ x) - (mixState ^ y);
            // A raw -1 masks to 2147483647, which falls in bucket 10.
            int idx = ((Integer.rotateLeft(z, 4) + y ^ x) & 0x7fffffff) % 13;
            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ y);
        }
        return map;
    }

    // 39) Map keys with prefix and shifted hex suffix
    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        // Rewrites keys as prefix + key + hex suffix. The low five bits of the key's hashCode
        // shift y left into x and later shift x right, unsigned, into z.
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3c289;
        int z = 651412105;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            y -= x * z ^ (y + y) * 143;
            int t = z + (Integer.reverseBytes(Integer.bitCount(kh) ^ y) ^ y);
            int rot = kh & 31;
            // << by kh & 31 drops y's top bits; a shift of 0 copies y unchanged.
            x = y << rot;
            for (int rr = 0; rr < 3; rr++) {
                x += (mixState | t) ^ t & 0x2a7;
            }
            z = t + ((x >>> rot) + (Integer.reverseBytes(t) ^ x));
            // The suffix is 1 to 8 lowercase hex digits, and colliding keys overwrite, with the
            // later entry winning.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(z, 28) - y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    // 40) String → printable char codes (length-driven)
    public String mixStringChars(String s) {
        // Produces one printable char (32..95) per position for the first 64 positions. prev
        // starts at a fixed constant and carries state from one position to the next.
        int x = mixState;
        Integer.reverse(x);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int prev = 651411207;
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int t = prev ^ prev - mixState;
            int u = ((t | mixState) ^ t & 0x150) - (x + mixState) * 275;
            if ((t ^ u) >= u) {
                prev = t - Integer.rotateLeft(t, mixState & 31);
                x ^= Integer.rotateRight(x, u & 31);
            } else {
                prev = t - (t - x);
            }
            int w = u - Integer.rotateRight(x, x & 31);
            // Output char is ((rotl(prev, 11) - w) ^ x) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(prev, 11) - w ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 41) Mixed ints, then selection sort (descending when requested)
    public int[] mixAndSelectionSort(int[] arr, boolean descending) {
        // Mixes up to 32 ints, then selection-sorts out in place. For each i, the smallest value
        // in out[i..n-1] (the largest when descending) is swapped into slot i. The strict
        // comparison keeps the first of several equal candidates.
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3c01c;
        int z = 651411484;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int rr = 0; rr < 2; rr++) {
                y = Integer.lowestOneBit(z) ^ x;
                x += (y + z) * 473 + x * y;
            }
            z ^= Integer.lowestOneBit(mixState) ^ y;
            int t = x ^ ((x | z) ^ x & 0x1d3);
            // y << (v & 31) shifts by v's low five bits, so v = 32 shifts by 0.
            y = (y << (v & 31)) + (v * z + z * t);
            x = t ^ t + t + (z ^ y);
            out[i] = Integer.rotateLeft(z, 29) + y ^ x;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Ascending [3, 1, 2]: i = 0 picks 1, giving [1, 3, 2]; i = 1 picks 2, giving [1,
                // 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // 42) ints → packed long (hi/lo), running xor variant
    public long[] mixIntsToLongsAlt(int[] arr) {
        // Running xor as in mixIntToLongs: out[i] is the xor of the packed values for elements
        // 0..i.
        int x = mixState;
        int y = Integer.reverse(x) ^ 0x26d3c1c1;
        int z = 651411905;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (y + z) * 289 ^ z;
            int u = t + v;
            z = t ^ ((t + u) * 189 ^ (Integer.reverseBytes(t) ^ u));
            y = (mixState + u) * 545 - u * z;
            // z - z is 0, so this arm runs when y >= 0.
            if (z - z <= y) {
                z += z ^ v ^ (x ^ z);
                x = (x + z) * 575 - (x ^ Integer.reverse(v));
            } else {
                x -= (x | y) ^ x & 0x158;
            }
            // High half is (rotl(z, 4) + y) ^ x; low half is z.
            acc ^= (long) (Integer.rotateLeft(z, 4) + y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 43) Int mix with a 4-way branch
    public int mixIntBranching(int v) {
        // Branches four ways on (mixState * x) & 3; inside the branch, only case 2 uses v again.
        int x = mixState ^ v;
        int y = (Integer.reverseBytes(x) ^ 0x26d3bf86) - (651411334 - x);
        switch (mixState * x & 3) {
            case 0: y ^= x - 651411334 + (y + x); break;
            case 1: x -= 651411334 >>> (x & 31) ^ (Integer.reverse(y) ^ y); break;
            case 2: x ^= v; break;
            default: x = x * y + (x ^ 0x26d3bf86); break;
        }
        int t = x - y;
        int u = x - (t - y - ((mixState | y) ^ y & 0x1d8));
        for (int i = 0; i < 3; i++) {
            t ^= y - y;
        }
        // Final int is rotl(t, 11) ^ u ^ y.
        return Integer.rotateLeft(t, 11) ^ u ^ y;
    }

    // 44) Longs → single long, another variant
    public long foldLongsAlt(long[] data) {
        // Up to 32 longs, folded to the xor of their halves, in forward order.
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3c2ae;
        int z = 651412142;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lo = (int) (v ^ (v >>> 32));
            int t = z - (Integer.rotateRight(z, x & 31) + (y - z));
            z = t - ((x + mixState) * 727 - (y ^ lo));
            // Subtracts y shifted right, unsigned, by mixState's low five bits; if those bits were
            // 0 the shift would be 0 and y would become 0.
            y -= y >>> (mixState & 31);
            // x * x wraps, so the test passes for x = 0 and x = 1 and also for some values whose
            // square overflows.
            if (x * x <= x) {
                y += z + x;
                x -= Integer.rotateLeft(x, z & 31);
            } else {
                x -= (z + x) * 629 + (lo ^ x);
            }
        }
        // High half is (rotl(z, 15) + y) ^ x; low half is z.
        return (long) (Integer.rotateLeft(z, 15) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    // 45) Map keys with prefix and round-mixed hex suffix
    public Map<String, String> hashMapValues(Map<String, String> in, String prefix) {
        // Rewrites keys as prefix + key + hex suffix, copies each value as text, and keeps input
        // order; null keys and values become "null".
        int x = mixState;
        int y = Integer.bitCount(x) ^ 0x26d3c28a;
        int z = 651412106;
        Map<String, String> out = new LinkedHashMap<>();

        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = z * y;
            int u = x - Integer.rotateRight(y, kh & 31);
            // Three rounds update u and y from t; the key's hash enters only through the initial
            // rotation that sets u.
            for (int rr = 0; rr < 3; rr++) {
                u = u + t - ((y | mixState) ^ y & 0x214);
                y = y * t + (Integer.reverse(mixState) ^ t);
            }
            z = (Integer.reverseBytes(t) ^ y) - Integer.rotateLeft(t, y & 31);
            x = u ^ Integer.rotateRight(z, u & 31) - (y - u);

            // The suffix is the unsigned hex of rotl(z, 29) ^ x ^ y, and a later colliding key
            // overwrites an earlier one.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(z, 29) ^ x ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }
}
