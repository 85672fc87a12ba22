/*
 * Derives values from arrays, strings, maps and single ints by running a small int state machine
 * per call. Each method copies seed and a method-specific constant into locals, folds one element
 * or character per step into that state, and emits a result either per step or once at the end. No
 * method writes any field, so calls do not affect each other, and for a given seed and input the
 * results repeat; mixBits also depends on an external Hasher. Arrays are cut to 32 elements,
 * strings to 64 characters, generated sequences to 64 items and matrices to 16 by 16 cells, and
 * null inputs act as empty ones. 64-bit results put one mixed int in the high half and another in
 * the low half, and map results use LinkedHashMap so they keep insertion order.
 */
package app.hash103;

import app.hash92.Hasher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixing primitives over ints, longs, doubles, bytes, strings and maps, all driven by instance state.
 */
public final class HashMixer11 {
    /**
     * Every method reads this, often several times within one call, and none writes it. Changing
     * it between calls changes every result. Because it is public and non-final, a write from
     * another thread during a call can leave that call mixing old and new values.
     */
    public int seed = 927349;
    public final long salt = 377558969L;

    /**
     * Produces one int per input element from state s, t and j, which carries over from element to
     * element. Each output therefore depends on all earlier elements as well as the current one.
     */
    public int[] mixInts(int[] in) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x16811AE0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int j = 377559776;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Java binds + before ^, so this is t ^ ((s ^ x) + t * s). Int overflow wraps silently
            // here, as in every arithmetic step of this class.
            int k = t ^ (s ^ x) + t * s;
            // j ^ j is zero, so this branch runs only when the element itself is 0. For example,
            // input {0, 5} takes it at index 0 and the other branch at index 1.
            if ((j ^ j) == x) {
                j += k;
                // & binds tighter than ^, so the inner term is (k | s) ^ (k & 0x10F).
                s += ((k | s) ^ k & 0x10F) - j * s;
            } else {
                s ^= Integer.highestOneBit(k) ^ s ^ (Integer.reverse(seed) ^ s);
            }
            int m = k ^ j;
            int base = seed;
            int r = k + (m - (s + base) * 873);
            t = r ^ (Integer.highestOneBit(base) ^ r) - (j + j) * 299;
            j ^= (seed ^ t) - (s + j) * 725;
            // Evaluated as (rotateLeft(j, 8) + t) ^ s, because + binds before ^.
            out[i] = Integer.rotateLeft(j, 8) + t ^ s;
        }
        return out;
    }

    /**
     * Scales each value by a factor taken from the state. The multiplier is an int in 1..128 and
     * the divisor is |t| + 1, both positive. So a nonzero output keeps the input's sign, zero
     * stays zero and NaN stays NaN.
     */
    public double[] mixDoubles(double[] in) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x1681193E;
        int j = 377559358;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. Two doubles that
            // differ only in their upper half feed the same x into the state.
            int x = (int) Double.doubleToLongBits(in[i]);
            int k = j & 0x3E5 ^ (j | s);
            for (int b = 0; b < 2; b++) {
                if (((s | s) ^ s & 0x12C) != k) {
                    s -= s ^ t ^ k * k;
                } else {
                    k = Integer.bitCount(s) ^ s;
                }
            }
            int base = seed;
            int m = (s | base) ^ s & 0x31E;
            // Picks one of four updates from two low bits. For example, t = 0 and x = 6 give (0 |
            // 6) ^ (0 & 0x11B) = 6, and 6 & 3 = 2, so t -= base + m runs.
            int q = ((t | x) ^ t & 0x11B) & 3;
            if (q == 0) {
                s ^= (t + m) * 753;
            } else if (q == 1) {
                t ^= s * s;
            } else if (q == 2) {
                t -= base + m;
            } else if (q == 3) {
                s += (s ^ s) + Integer.rotateRight(m, x & 0x1F);
            } else {
                s ^= (s << (x & 0x1F)) - Integer.rotateLeft(t, m & 0x1F);
            }
            s -= (t | t) ^ t & 0xA7;
            j = seed * m;
            // Casting t to double before Math.abs avoids int overflow: t = -2147483648 gives a
            // divisor of 2147483649.0. Example: input 2.0 with masked value 3 and t = -5 gives 2.0
            // * 4 / 6, about 1.333.
            out[i] = in[i] * (((Integer.rotateLeft(j, 25) - t ^ s) & 0x7F) + 1D) / (Math.abs((double) t) + 1D);
        }
        return out;
    }

    /**
     * seedOffset is both a mixing input and the requested length. It is clamped to 0..64, so a
     * negative offset returns an empty list and 100 returns 64 values.
     */
    public List<Long> sequenceLongs(int seedOffset) {
        int t = seed ^ seedOffset;
        int u = Integer.bitCount(t) ^ 0x168119CA;
        int v = 377559498;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < len; i++) {
            int base = seed;
            // Parsed as (u >>> ((v + ...) & 0x1F)) ^ rotateRight(t, base & 0x1F). The & applies
            // after the whole sum, so the shift is 0..31.
            v = u >>> (v + (v * base - (t << (v & 0x1F))) & 0x1F) ^ Integer.rotateRight(t, base & 0x1F);
            // m is 0..3, and values 2 and 3 share the last branch.
            int m = (v ^ t) & 3;
            if (m == 0) {
                t -= Integer.rotateLeft(v, t & 0x1F) + u * u;
            } else if (m == 1) {
                v += t * i;
            } else {
                u ^= seed + t ^ v >>> (t & 0x1F);
            }
            u = (t >>> (seed & 0x1F)) - (u - v);
            long high = Integer.rotateLeft(v, 22) + u ^ t;
            // Packs two ints into one long. Widening high sign-extends it, but shifting left by 32
            // drops those extension bits. Masking v with 0xFFFFFFFFL stops it sign-extending, so
            // the low 32 bits are exactly v. Example: high = -1 and v = 1 give 0xFFFFFFFF00000001.
            out.add((high << 32) ^ (v & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes each element into an int, then returns those mixed values sorted, not the original
     * inputs. With descending false the smallest comes first.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x168118A6;
        int u = 377559206;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int k = u ^ (s + t) * 39;
            t ^= (k | t) ^ k & 0xFC;
            int m = k + ((x ^ k) - Integer.rotateRight(t, seed & 0x1F));
            for (int b = 0; b < 2; b++) {
                // b is 0 then 1, so m - s is compared with 0 and then with 1. The two rounds can
                // take different branches because s changes between them.
                if (m - s >= b) {
                    s = t - seed;
                } else {
                    s -= t * s;
                }
            }
            u = m ^ ((seed | t) ^ t & 0x15F) + (m + t) * 209;
            // Parsed as (rotateLeft(u, 25) - t) ^ s.
            out[i] = Integer.rotateLeft(u, 25) - t ^ s;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int chosen = i;
            for (int p = i + 1; p < n; p++) {
                // Strict comparison keeps the earliest of equal candidates. Equal ints cannot be
                // told apart, so the order is still fully sorted. The quadratic scan is bounded by
                // n of at most 32.
                if (descending ? out[p] > out[chosen] : out[p] < out[chosen]) {
                    chosen = p;
                }
            }
            // When chosen equals i, the swap writes the same element back in place.
            int swap = out[i];
            out[i] = out[chosen];
            out[chosen] = swap;
        }
        return out;
    }

    /**
     * Returns a new map whose keys are prefix + original key + a hex suffix from the running
     * state, with values stored as strings. Entries are added in the input's iteration order. A
     * null map gives an empty map, and a null prefix acts as no prefix.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x16811ADF;
        int q = 377559775;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text null. If two
            // built keys come out equal, put keeps the later value.
            String key = String.valueOf(e.getKey());
            // None of these updates reads the key. Each suffix therefore depends only on seed and
            // the entry's position in iteration order.
            for (int h = 0; h < 2; h++) {
                q -= Integer.reverse(s) ^ s;
                t -= (s >> (q & 0x1F)) + (s + q) * 567;
            }
            int w = s + ((s >>> (q & 0x1F)) - (seed ^ s));
            s = w + (q << (w & 0x1F) ^ (w + w) * 957) + (t + q);
            // toHexString prints the value as unsigned with no leading zeros, so suffixes are 1 to
            // 8 characters. For example, 255 gives ff and -1 gives ffffffff.
            String hex = Integer.toHexString(Integer.rotateLeft(q, 7) ^ s ^ t);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the same output formula as mixDoubles: multiplier 1..128, divisor |t| + 1, sign and NaN
     * preserved. Here t becomes s + x, so the divisor depends directly on the current element's
     * low 32 bits.
     */
    public double[] scaleDoubles(double[] in) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x16811B2E;
        int u = 377559854;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(in[i]);
            // Shifts t right by its own low five bits. For example, t = 64 shifts by 0, stays 64
            // and takes the first branch, while t = 63 shifts by 31 to 0 and takes the second.
            if (t >>> (t & 0x1F) >= 17) {
                t = (t + u) * 45 ^ u - seed;
                u += (u >> (s & 0x1F)) - ((t | u) ^ t & 0x1F0);
            } else {
                u = Integer.rotateLeft(s, s & 0x1F);
            }
            s = (s ^ Integer.lowestOneBit(t)) - (t ^ seed);
            t = s + x;
            out[i] = in[i] * (((Integer.rotateLeft(u, 31) + t ^ s) & 0x7F) + 1D) / (Math.abs((double) t) + 1D);
        }
        return out;
    }

    /**
     * Counts the elements under derived keys: the trimmed string, with null as empty, plus a hex
     * suffix from the state. The counts over all keys sum to the number of elements processed, and
     * equal strings can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x168119E3;
        int k = 377559523;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // The hash is used only in the else branch below. A null element hashes as 0.
            int hash = in[i] == null ? 0 : in[i].hashCode();
            int w = s * t + (k + seed);
            int r = Integer.reverse(w) ^ w ^ w;
            int m = r ^ ((r | r) ^ r & 0x257);
            t ^= (s | t) ^ s & 0xE1;
            int shift = s & 0x1F;
            int c;
            // Arithmetic shift of s by its own low five bits, so a negative s stays negative in
            // the comparison.
            if (s >> shift < t) {
                c = m ^ (Integer.bitCount(s) ^ t) + Integer.rotateLeft(t, m & 0x1F);
                t += Integer.rotateRight(c, shift) - (s >>> (t & 0x1F));
            } else {
                c = m ^ hash + t + Integer.rotateRight(s, seed & 0x1F);
            }
            k = c + (s >>> (t & 0x1F));
            // Masking with 0x1F gives 0..31, so the suffix is one or two hex digits. Keys can
            // therefore coincide across strings: a with suffix 1a and a1 with suffix a both give
            // a1a.
            String key = (in[i] == null ? "" : in[i].trim())
                + Integer.toHexString((Integer.rotateLeft(k, 5) + t ^ s) & 0x1F);
            Integer prev = out.get(key);
            // A missing key counts as 0, so the first occurrence stores 1.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks at points chosen by the state. Joining
     * the parts gives back exactly that prefix, and no part is empty. Null or empty input gives an
     * empty array.
     */
    public String[] splitString(String s) {
        int cur = seed;
        int t = Integer.reverseBytes(cur) ^ 0x16811936;
        int k = 377559350;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int m = cur ^ (t + cur) * 767;
            // Each character enters the state here, so cut points depend on the text read so far.
            t ^= t - ch;
            int q = (t + t) * 375 & 3;
            if (q == 0) {
                t ^= (m | k) ^ m & 0xFE;
            } else if (q == 1) {
                k -= Integer.rotateLeft(k, t & 0x1F);
            } else {
                k ^= k + m + ((m | k) ^ m & 0x323);
            }
            int w = Integer.lowestOneBit(seed) ^ k;
            cur = (m ^ Integer.reverseBytes(m)) + w;
            k ^= Integer.rotateLeft(cur, ch & 0x1F);
            chunk.append(ch);
            // Cuts after the current character when three low bits are all zero.
            if (((Integer.rotateLeft(k, 3) - t ^ cur) & 0x7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end on a cut point; without this they would
        // be dropped.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the highest index, among the first 32 elements, whose mixed state equals value.
     * Returns -1 when nothing matches or the array is null or empty. value also seeds t, so the
     * same array can match at different positions for different targets.
     */
    public int lastIndexOfValue(int[] in, int value) {
        int t = seed ^ value;
        int k = 377559540;
        int s = Integer.bitCount(t) ^ 0x168119F4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int m = (s << (seed & 0x1F)) + ((k | s) ^ s & 0x302);
            int r = t + ((m >> (s & 0x1F)) - ((s | t) ^ s & 0x249));
            // Neither r nor s changes inside this loop, so all three rounds take the same branch
            // and only m is updated.
            for (int b = 0; b < 3; b++) {
                if ((r ^ s) >= s) {
                    m -= (r << (r & 0x1F)) + (s ^ m);
                } else {
                    m ^= Integer.rotateRight(r, seed & 0x1F) ^ m << (b & 0x1F);
                }
            }
            t = (r ^ r - m) + (Integer.highestOneBit(x) ^ s);
            k = (t | s) ^ t & 0x62 ^ Integer.rotateLeft(m, m & 0x1F) ^ m;
            // Later matches overwrite earlier ones, which is why the last matching index is
            // returned.
            if ((Integer.rotateLeft(k, 7) + s ^ t) == value) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Folds up to 32 longs into one long. Each element enters only through xorHi. Null or empty
     * input returns the packing of the initial state.
     */
    public long foldLongs(long[] in) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x168119E9;
        int u = 377559529;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long x = in[i];
            // XORs the upper and lower halves and keeps the low 32 bits, the same folding
            // Long.hashCode uses. For example, x = 0x0000000100000002 gives 3.
            int xorHi = (int) (x ^ (x >>> 32));
            int rot = Integer.rotateLeft(u, s & 0x1F);
            int w = t + s;
            int r = u + (rot + w);
            int q = r ^ w * 933 - (r >> (r & 0x1F));
            int k = q * s ^ s << (q & 0x1F);
            s += k ^ s;
            int base = seed;
            if (k + base <= s) {
                s += base;
                t ^= s >> (base & 0x1F);
            } else {
                k -= s - t + (t + xorHi) * 227;
            }
            // j runs 4, 3, 2, 1, so k is multiplied by 3, 2, 1 and then 0. The last round
            // therefore compares 0 <= s.
            for (int j = 4; j > 0; j--) {
                if (k * (j - 1) <= s) {
                    s = s & 0x2B8 ^ (s | xorHi);
                } else {
                    k ^= (k ^ t) - (t ^ s);
                }
            }
            u = k + (t >>> (seed & 0x1F));
        }
        // The high half is (rotateLeft(u, 17) + t) ^ s. u is masked so its sign bit does not
        // spread into the high half.
        return ((long) (Integer.rotateLeft(u, 17) + t ^ s) << 32) ^ (u & 0xFFFFFFFFL);
    }

    /**
     * Like sortInts, returns the mixed values rather than the inputs, but orders them with an
     * insertion sort.
     */
    public int[] insertionSort(int[] in, boolean descending) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x16811AB7;
        int u = 377559735;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int w = Integer.reverseBytes(seed) ^ t;
            int base = seed;
            int k = u ^ w + ((s | base) ^ s & 0x303);
            int m;
            // Rotates by seed's low five bits. When those bits are 0 the rotation returns t
            // unchanged, so this branch is always taken.
            if (Integer.rotateRight(t, base & 0x1F) <= t) {
                k += (s | t) ^ s & 0x1CB;
                m = t - s;
            } else {
                m = t - (k - seed - (k + k));
            }
            u = (k + k) * 405 ^ s << (m & 0x1F) ^ Integer.rotateRight(s, s & 0x1F);
            int base2 = seed;
            int r = s - base2 + (m - base2);
            int c = 4;
            // The do-while with --c runs the body four times, with c = 4, 3, 2, 1.
            do {
                u += (s + s) * 575 ^ u + u;
                r += Integer.reverseBytes(u) ^ s;
            } while (--c > 0);
            t = seed * s ^ r;
            out[i] = Integer.rotateLeft(u, 1) - t ^ s;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The conditional avoids reading out[-1]: once j is below 0 it yields false without
            // indexing. Strict comparisons stop at equal values, so equal elements keep their
            // order. Ascending example {3, 1, 2}: key 1 shifts 3 right to give {1, 3, 2}, then key
            // 2 shifts 3 to give {1, 2, 3}.
            while (j >= 0 ? (descending ? out[j] < key : out[j] > key) : false) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that stayed put, or 0 when every
            // earlier element was shifted.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Builds prefix + key + hex like prefixKeys, but folds each key's hashCode into the state.
     * Suffixes therefore depend on the key texts and their order.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x16811ABC;
        int k = 377559740;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Null keys were already turned into the text null, so hashCode is never called on
            // null.
            int hash = key.hashCode();
            int q = t - s;
            s += s * k;
            k = (k ^ s) + (s - hash);
            if ((s + hash) * 769 < q) {
                // Parsed as (k - k) ^ q ^ hash, which equals q ^ hash.
                s = k - k ^ q ^ hash;
            } else {
                Integer.lowestOneBit(seed);
            }
            t = k >> (s & 0x1F);
            String hex = Integer.toHexString(Integer.rotateLeft(k, 8) - t ^ s);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the same clamped-length rule as sequenceLongs. idx counts down from len - 1 to 0 and
     * feeds both t and v, so the list's last value uses idx 0.
     */
    public List<Long> repeatLongs(int seedOffset) {
        int t = seed ^ seedOffset;
        int u = Integer.reverse(t) ^ 0x1681187C;
        int v = 377559164;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            for (int j = 0; j < 3; j++) {
                if ((t + u) * 53 <= u) {
                    t -= (v | idx) ^ v & 0x1EE;
                } else {
                    t ^= ((t | u) ^ t & 0x16) + (v - j);
                }
            }
            int w = v - ((v + v) * 169 - ((u | t) ^ u & 0xCD)) ^ u;
            t = (t | w) ^ w & 0x9F;
            // v is rebuilt from idx and t alone. Its previous value still reaches this step
            // through w.
            v = (idx + t) * 799;
            long high = Integer.rotateLeft(v, 12) ^ t ^ u;
            // Packed as in sequenceLongs: the high 32 bits come from high and the low 32 bits are
            // exactly v.
            out.add((high << 32) ^ (v & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns running results: out[i] is 0 minus the sum of the packed values from steps 0..i.
     * Long arithmetic wraps on overflow.
     */
    public long[] accumulateLongs(int[] in) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x16811A6B;
        int v = 377559659;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long m = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int base = seed;
            int w = v - v * base;
            int k = t ^ (s + base) * 605;
            int r = w ^ w + x;
            if (Integer.rotateRight(s, base & 0x1F) != r) {
                k = Integer.highestOneBit(seed) ^ r;
                s += s * s - Integer.rotateLeft(s, r & 0x1F);
            } else {
                r -= (k ^ r) - (k + x) * 417;
            }
            // A fresh four-slot array for each element. Its slots are folded into v in index
            // order, so reordering the assignments changes results.
            int[] arr = new int[4];
            v = r - (k + s) * 39;
            t = k + (k >> (seed & 0x1F));
            arr[0] = Integer.rotateLeft(v, x & 0x1F);
            arr[1] = (s | t) ^ s & 0x241;
            arr[2] = t & 0x1E2 ^ (seed | t);
            arr[3] = (x | t) ^ t & 0x381;
            for (int j = 0; j < arr.length; j++) {
                v += t + s - (arr[j] ^ v);
            }
            // Parsed as ((long) (...) << 32) ^ (v & 0xFFFFFFFFL). The cast happens before the
            // shift, so the int's bits move into the upper half instead of being shifted out of an
            // int.
            m -= (long) (Integer.rotateLeft(v, 2) - t ^ s) << 32 ^ v & 0xFFFFFFFFL;
            out[i] = m;
        }
        return out;
    }

    /**
     * First passes k through a new Hasher's mixSingle, then mixes that result with seed. The
     * result therefore follows whatever mixSingle returns for k.
     */
    public int mixBits(int k) {
        Hasher hasher = new Hasher();
        int m = hasher.mixSingle(k);
        int s = Integer.reverse(seed ^ m) ^ 0x16811892;
        int u = 377559186;
        // Shift binds tighter than &, and & tighter than ^, so this is s ^ (s & 0xCE) ^ (377559186
        // >> (s & 0x1F)).
        int t = (s | s) ^ s & 0xCE ^ 377559186 >> (s & 0x1F);
        int w = t ^ Integer.rotateRight(t, m & 0x1F) + (s - m);
        int v = s + (s + 377559186);
        int n = 3;
        // n-- > 0 tests before decrementing, so the body runs three times with n = 2, 1 and 0
        // inside.
        while (n-- > 0) {
            u -= v - v;
            v += u + u - (w + n) * 799;
        }
        return w ^ Integer.rotateLeft(u, 6) - v;
    }

    /**
     * Pure function of k and seed. It picks one of three updates, then runs two rounds on y before
     * combining with r.
     */
    public int foldBits(int k) {
        int s = seed ^ k;
        int x = Integer.reverse(s) ^ 0x1681183E;
        int t = x + ((Integer.lowestOneBit(x) ^ s) - (x ^ x));
        // Example: k = 3 has bitCount 2. If t's low two bits are 0, q = 2 and the last branch
        // runs.
        int q = (Integer.bitCount(k) ^ t) & 3;
        if (q == 0) {
            t = t - t + (Integer.highestOneBit(seed) ^ 0x1681183E);
        } else if (q == 1) {
            s ^= 377559102 - k;
        } else {
            t = (seed + s) * 585;
        }
        int w = (k + s ^ t) - 377559102;
        int base = seed;
        // Shifts left by seed's low five bits; with seed = 927349 that shift is 21.
        int y = w - (377559102 << (base & 0x1F));
        int r = s - (base + 377559102) * 331;
        int n = 2;
        // Runs twice: --n turns 2 into 1, which continues, then 1 into 0, which stops.
        do {
            int z = y - ((Integer.lowestOneBit(y) ^ 0x1681183E) - (Integer.bitCount(y) ^ 0x1681183E));
            y = z - (z * z ^ (Integer.highestOneBit(377559102) ^ r));
        } while (--n > 0);
        return r ^ Integer.rotateLeft(377559102, 18) + y;
    }

    /**
     * Counts like countStrings: keys are the trimmed string plus a hex suffix 0..1f, and counts
     * sum to the number of elements. Here the hash feeds several state updates, so suffixes depend
     * on the string contents.
     */
    public Map<String, Integer> tallyStrings(String[] in) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x16811A87;
        int x = 377559687;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int hash = in[i] == null ? 0 : in[i].hashCode();
            int r = 2;
            // r is 2 and then 1, so there are two rounds, and the second compares w against 1.
            do {
                int w = s ^ x;
                if (w <= r) {
                    s += seed ^ s;
                } else {
                    s = w;
                }
            } while (--r > 0);
            int base = seed;
            int y = x - (s - base);
            t += (y ^ hash) + (t - hash);
            x = y - (y + hash) * 451;
            if (((x | x) ^ x & 0xD4) < 11) {
                t += ((base | x) ^ x & 0x230) + ((x | hash) ^ x & 0x89);
                // When hash is 0, as for a null element, this sets x to 0.
                x *= hash;
            } else {
                s = (s ^ s) - (s + t);
            }
            s -= (t | x) ^ t & 0x368;
            String key = (in[i] == null ? "" : in[i].trim())
                + Integer.toHexString((Integer.rotateLeft(x, 4) ^ s ^ t) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Same output shape as prefixKeys. The state picks one of four ways to form r for each entry,
     * and the key's hashCode feeds s, so later modes and suffixes depend on earlier keys.
     */
    public Map<String, String> prefixKeysShifted(Map<String, String> in, String prefix) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x168119CD;
        int k = 377559501;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int mode = (Integer.highestOneBit(t) ^ s) & 3;
            int r;
            if (mode == 0) {
                // Unsigned shift by t's low five bits; for example, t = 32 shifts by 0.
                int hi = s >>> (t & 0x1F);
                r = t ^ hi;
            } else if (mode == 1) {
                r = Integer.rotateLeft(t, s & 0x1F) - t * hash;
            } else if (mode == 2) {
                int hi = seed + k;
                r = t ^ hi;
            } else {
                r = t - ((s ^ hash) + (s << (s & 0x1F)));
            }
            int w = k >> (k & 0x1F) ^ (Integer.highestOneBit(k) ^ r);
            k += (seed | w) ^ w & 0x1C8;
            t = r ^ k - r;
            // The hash enters s here, and s steers the next entry's mode choice.
            s = w + (hash + t) * 423;
            String hex = Integer.toHexString(Integer.rotateLeft(k, 26) ^ s ^ t);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Pure function of k and seed with one data-dependent branch.
     */
    public int rotateMix(int k) {
        int s = seed ^ k;
        int x = Integer.reverse(s) ^ 0x16811B27;
        int t = 0x16811B27 ^ (Integer.rotateRight(s, seed & 0x1F) ^ Integer.rotateRight(x, 7));
        int w;
        // Taken unless t is exactly 11 more than s; the difference is computed in wrapping 32-bit
        // arithmetic.
        if (t - s != 11) {
            w = (x << (x & 0x1F)) - (Integer.lowestOneBit(k) ^ t);
            s -= (seed ^ s) + (s ^ s);
        } else {
            w = x + (seed ^ s);
        }
        // Inside the parentheses ^ binds before |, so this is (((k | t) ^ (t & 0x1D)) | s) ^ (s &
        // 0x6B).
        int y = ((k | t) ^ t & 0x1D | s) ^ s & 0x6B;
        int r = w - (seed + y);
        return Integer.rotateLeft(y, 30) - r ^ s;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed values from steps 0..i. So out[i] ^
     * out[i - 1] recovers the packed value of step i.
     */
    public long[] xorAccumulate(int[] in) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x16811A0D;
        int k = 377559565;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long m = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int w = s - (k >>> (t & 0x1F) ^ (k + s) * 771);
            for (int j = 0; j < 4; j++) {
                // Compares t shifted left with t itself. For example, t = 1 with shift 1 gives 2,
                // which is greater than 1, so the else branch runs.
                if (t << (w & 0x1F) <= t) {
                    w += Integer.bitCount(w) ^ t;
                } else {
                    k = w - k ^ w >> (j & 0x1F);
                }
            }
            s = w - (t ^ k);
            t = t >> (s & 0x1F) ^ s - seed;
            m ^= (long) (Integer.rotateLeft(k, 21) + t ^ s) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = m;
        }
        return out;
    }

    /**
     * A variant of prefixKeys in which the key's hashCode sets a shift amount and steers the
     * branch tests, so suffixes depend on key contents and order.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> in, String prefix) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x16811922;
        int u = 377559330;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // Parsed as ((t + s) * 831) & 3. Since 831 leaves remainder 3 when divided by 4, t + s
            // = 1 gives 3. Values 2 and 3 share the last branch.
            int n = (t + s) * 831 & 3;
            if (n == 0) {
                s -= t * t;
            } else if (n == 1) {
                u ^= u >> (u & 0x1F);
            } else {
                u += seed ^ s;
            }
            // The shift is 0..31 from the key hash and is used both for >>> and for the rotation
            // below, so equal hashes give equal shifts.
            int shift = hash & 0x1F;
            int x = u ^ t >>> shift;
            if (x - hash < hash) {
                s = (Integer.lowestOneBit(x) ^ t) - ((x | hash) ^ x & 0x31D);
                t ^= (t | t) ^ t & 0x266;
            } else {
                int base = seed;
                x -= Integer.rotateLeft(x, base & 0x1F) ^ s + base;
            }
            t = t - s ^ x - x;
            s = (s ^ (Integer.rotateLeft(s, seed & 0x1F) ^ x - t)) - (x + hash) * 453;
            u = x - ((hash ^ t) + Integer.rotateLeft(t, shift));
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(u, 8) + t ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 16 counters, each character adding 1 to 4 to one
     * bucket. The counters therefore total between len and 4 * len, and null or empty input gives
     * all zeros.
     */
    public int[] histogramHash(String s) {
        int cur = seed;
        int k = Integer.bitCount(cur) ^ 0x16811A23;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < len; i++) {
            int[] work = new int[3];
            int w = (cur + s.charAt(i)) * 831 ^ (377559587 + cur) * 773;
            cur = w ^ (w + w) * 511;
            work[0] = cur - cur;
            work[1] = seed ^ 0x16811A23;
            work[2] = (cur | 0x16811A23) ^ cur & 0x10F;
            for (int j = 0; j < 3; j++) {
                int v = work[j];
                k ^= cur - v + (v + cur);
            }
            k ^= 377559587 - cur;
            // Masking with 0x7FFFFFFF clears the sign bit before % 16, so the index is 0..15 even
            // for a negative mix. For example, -1 masks to 2147483647, which gives index 15. (k &
            // 3) + 1 is the weight, 1..4.
            out[((Integer.rotateLeft(377559587, 27) ^ cur ^ k) & 0x7FFFFFFF) % 16] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Folds the first 64 characters into t, u and v, starting from seedOffset ^ seed, and returns
     * one int. Null acts as empty, and then only the initial state is combined.
     */
    public int hashString(String s, int seedOffset) {
        int t = seedOffset ^ seed;
        int u = Integer.bitCount(t) ^ 0x168118CF;
        int v = 377559247;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int w;
            // Parsed as (t ^ (t & 0x2FF)) != v. The character enters only through the else branch.
            if (((t | t) ^ t & 0x2FF) != v) {
                int base = seed;
                w = (t ^ v) - ((v | base) ^ v & 0x162);
                u ^= Integer.rotateRight(u, base & 0x1F);
            } else {
                w = t ^ (ch + u) * 533;
            }
            v = v + ((w + u) * 883 - (u >> (w & 0x1F))) ^ u - w;
            t = w - (v - w - Integer.rotateRight(v, v & 0x1F));
        }
        return Integer.rotateLeft(v, 24) - u ^ t;
    }

    /**
     * Uses the same clamped length and packing as sequenceLongs. idx counts down from len - 1 to 0
     * and is subtracted from u each step.
     */
    public List<Long> stepLongs(int seedOffset) {
        int t = seed ^ seedOffset;
        int u = Integer.reverse(t) ^ 0x16811AAA;
        int v = 377559722;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            Integer.bitCount(seed);
            for (int j = 0; j < 2; j++) {
                // Two rounds, each rotating v by t's low five bits; t does not change inside the
                // loop.
                v -= Integer.rotateLeft(v, t & 0x1F) + (u ^ v);
            }
            int base = seed;
            t = t + (v + u + ((u | base) ^ u & 0x3B9)) - (Integer.lowestOneBit(base) ^ u);
            u -= idx;
            long high = Integer.rotateLeft(v, 20) ^ t ^ u;
            out.add((high << 32) ^ (v & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two offset magnitudes and XORs the gcd with a mix of the state.
     * The offsets are 1..256, so both starting values are at least 1 and the loop ends.
     */
    public long gcdLong(int a, int b) {
        int t = a ^ b ^ seed;
        int u = 0x168119FB ^ Integer.reverseBytes(t);
        int v = u - seed;
        int k = v - (u - t + (v ^ a));
        for (int r = 0; r < 2; r++) {
            if ((u + t) * 83 != k) {
                k = u >>> (u & 0x1F);
            } else {
                u -= k * t - (k >> (seed & 0x1F));
            }
        }
        int w = k - k ^ Integer.rotateLeft(k, t & 0x1F);
        // Widening to long before Math.abs stops Integer.MIN_VALUE from staying negative: a =
        // -2147483648 gives 2147483648. Adding up to 256 still fits in a long.
        long h = Math.abs((long) a) + (t & 0xFF) + 1L;
        long g = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Trace with h = 12 and g = 8: h becomes 8 and g becomes 4, then h becomes 4 and g becomes
        // 0. On the next pass h is 0, so prev, which is 4 and the gcd, is returned after mixing.
        while (true) {
            long prev = h;
            h = g;
            if (h == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(w, 30) + u);
            }
            g = prev % h;
        }
    }

    /**
     * Groups mixed values into buckets 0..9 keyed by Integer. Elements are visited from last to
     * first, each bucket list keeps that visiting order, and buckets appear in the map in order of
     * first use.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x16811A53;
        int u = 377559635;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = in[(n - 1) - i];
            t ^= u + x;
            s -= (s + u) * 577;
            int base = seed;
            int k = u - (s ^ base ^ u >> (base & 0x1F));
            if (((k | base) ^ k & 0x99) <= t) {
                t += Integer.highestOneBit(base) ^ t ^ s << (seed & 0x1F);
            } else {
                k *= t;
            }
            u = k ^ s + s;
            // Masking before % 10 keeps the bucket nonnegative; for example, a mix of -1 masks to
            // 2147483647, which gives bucket 7.
            int bucket = ((Integer.rotateLeft(u, 21) + t ^ s) & 0x7FFFFFFF) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Stores x ^ t, using t as updated for this element, instead of x itself.
            list.add(x ^ t);
        }
        return out;
    }

    /**
     * Same output shape as prefixKeys. The key's hashCode contributes only its low five bits, as
     * an unsigned shift of s.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> in, String prefix) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x16811AB0;
        int u = 377559728;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode() & 0x1F;
            // Each entry subtracts from u, so every suffix depends on the low hash bits of all
            // earlier keys.
            u -= (s >>> hash) - (t >>> (t & 0x1F));
            Integer.highestOneBit(seed);
            Integer.rotateRight(s, hash);
            for (int i = 0; i < 4; i++) {
            }
            t = (s + s) * 215;
            String hex = Integer.toHexString(Integer.rotateLeft(u, 27) ^ s ^ t);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the clamped length and packing of sequenceLongs. idx counts down and also sets v's
     * rotation, so the last value uses a rotation of 0.
     */
    public List<Long> chainLongs(int seedOffset) {
        int t = seed ^ seedOffset;
        int u = Integer.bitCount(t) ^ 0x16811881;
        int v = 377559169;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            int k = u + (t >> (u & 0x1F));
            for (int j = 0; j < 2; j++) {
                v ^= Integer.rotateLeft(v, idx & 0x1F) + (v + idx) * 805;
                k = (t + t) * 809 - (v - k);
            }
            int base = seed;
            u = k ^ (v + base) * 705 + (k + v) * 221;
            int w = t * base;
            t = w + ((w | u) ^ w & 0x345);
            long high = Integer.rotateLeft(v, 18) ^ t ^ u;
            out.add((high << 32) ^ (v & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and chunks them, so joining the parts gives
     * that prefix reversed; for example, abc joins to cba. No part is empty, and null or empty
     * input gives an empty array.
     */
    public String[] splitReversed(String s) {
        int t = Integer.reverse(seed) ^ 0x1681199D;
        int k = 377559453;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);
            // reverseBytes moves the char's two bytes, in swapped order, into the upper 16 bits,
            // so the character enters k's high half.
            k ^= (Integer.reverseBytes(ch) ^ t) - ((seed | k) ^ k & 0x220);
            int sum = k + t;
            int q = k + k & 3;
            if (q == 0) {
                k -= (sum + t) * 101 - ((t | t) ^ t & 0x3C0);
            } else if (q == 1) {
                t = sum * 921;
            } else if (q == 2) {
                Integer.rotateRight(sum, k & 0x1F);
                Integer.rotateLeft(k, seed & 0x1F);
            } else if (q != 3) {
                t += sum ^ sum ^ ((k | k) ^ k & 0x18C);
            }
            int w = k * t;
            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(t, seed & 0x1F);
                w = t - k;
            }
            chunk.append(ch);
            // Cuts after the current character when the two low bits are both zero.
            if (((Integer.rotateLeft(k, 16) ^ w ^ t) & 0x3) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 bytes to one output byte, using state seeded from k ^ seed. The
     * byte is subtracted into t after the mixing rounds, so it affects this output and the next
     * ones.
     */
    public byte[] mixBytes(byte[] in, int k) {
        int s = k ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x16811B8E;
        int u = 377559950;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int m = s + (t + u);
            for (int j = 0; j < 4; j++) {
                int base = seed;
                m -= t + base;
                u ^= (u + t) * 921 - Integer.rotateLeft(m, base & 0x1F);
            }
            for (int j = 2; j > 0; j--) {
                if ((seed ^ t) == m) {
                    t = (m | m) ^ m & 0x276;
                } else {
                    m ^= ((t | t) ^ t & 0x332) + Integer.rotateRight(m, u & 0x1F);
                }
            }
            s = m - (u - m ^ ((seed | m) ^ m & 0x58));
            t += s - b;
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(u, 4) - t ^ s);
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, not a reordering of the inputs.
     */
    public int[] shuffleInts(int[] in) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x16811871;
        int u = 377559153;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int diff = u ^ s;
            // u ^ s equals s exactly when u is 0.
            if (diff == s) {
                t -= diff;
            } else {
                s ^= Integer.rotateLeft(s, t & 0x1F) + ((seed | t) ^ t & 0x2DC);
            }
            s = (s & 0x177 ^ (s | x)) + ((u + t) * 403 - (u + x));
            u = s * s;
            for (int j = 0; j < 2; j++) {
                t += Integer.rotateLeft(t, t & 0x1F);
            }
            out[i] = Integer.rotateLeft(u, 3) - t ^ s;
        }
        return out;
    }

    /**
     * Folds the first 64 characters with key k into one int. Each character enters t twice through
     * the inner rounds.
     */
    public int digestString(String s, int k) {
        int t = k ^ seed;
        int u = Integer.reverse(t) ^ 0x16811A06;
        int v = 377559558;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            u -= v - t;
            t ^= Integer.rotateRight(v, u & 0x1F) - (u + v);
            v ^= (Integer.highestOneBit(v) ^ v) + (Integer.bitCount(v) ^ u);
            for (int j = 0; j < 2; j++) {
                t -= (u + ch) * 249;
                u += Integer.rotateRight(u, v & 0x1F) - (Integer.bitCount(seed) ^ u);
            }
        }
        return Integer.rotateLeft(v, 30) - u ^ t;
    }

    /**
     * Pure function of k and seed. shift = k & 0x1F sets both the rotation of the constant and a
     * later unsigned shift.
     */
    public int mixWord(int k) {
        int t = seed ^ k;
        int u = Integer.bitCount(t) ^ 0x16811890;
        int shift = k & 0x1F;
        int w = 0x16811890 ^ Integer.rotateLeft(377559184, shift) - (Integer.highestOneBit(t) ^ u);
        // u - u is 0, so this tests k > 0: positive k takes the first branch, while zero or
        // negative k takes the second.
        if (u - u < k) {
            w = (w + seed) * 347;
            u ^= w + t;
        } else {
            t ^= (seed + w) * 97 ^ (w ^ w);
        }
        int x = t + (t - w);
        int y = u - (x ^ u);
        int q = (w + w) * 23 & 3;
        if (q == 0) {
            w -= (x ^ y) - (w >>> shift);
        } else if (q == 1) {
            int r = w + x;
            y -= r * 55 - r;
        } else {
            w += (Integer.lowestOneBit(y) ^ w) - Integer.rotateRight(x, seed & 0x1F);
        }
        return Integer.rotateLeft(w, 11) ^ x ^ y;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed values from steps 0..i.
     */
    public long[] runningSums(int[] in) {
        int s = seed;
        Integer.reverse(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int u = 377559622;
        long m = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int d = u - s;
            int k = d + ((seed + d) * 899 - Integer.rotateRight(u, x & 0x1F));
            int w = s - (seed + k) * 769;
            u += (k | k) ^ k & 0x1B6 ^ (u ^ u);
            int r = 4;
            do {
                // Four rounds, with r = 4, 3, 2, 1. k changes only in the else branch, so the test
                // repeats with the same k until that branch runs.
                if (seed + k != 13) {
                    w += u;
                } else {
                    k ^= Integer.rotateLeft(k, k & 0x1F) + (k + r);
                }
            } while (--r > 0);
            s = w + ((u >>> (k & 0x1F)) - (seed + k) * 189);
            m += (long) (Integer.rotateLeft(u, 10) + k ^ s) << 32 ^ u & 0xFFFFFFFFL;
            out[i] = m;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to an output byte from state seeded with k ^ seed. The state
     * carries over between bytes, and each output is the low 8 bits of the final mix.
     */
    public byte[] mixBytesSeeded(byte[] in, int k) {
        int s = k ^ seed;
        int t = Integer.reverse(s) ^ 0x16811ACD;
        int u = 377559757;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int m = (s ^ seed + s - (u - b)) - (t - t);
            for (int j = 0; j < 4; j++) {
                int rot = Integer.rotateLeft(u, u & 0x1F);
                m = (rot ^ j) - rot * rot;
            }
            u -= u ^ u;
            for (int j = 4; j > 0; j--) {
                if (((t | u) ^ t & 0x37D) < m) {
                    u -= m ^ t ^ u * m;
                } else {
                    u ^= u + m;
                }
            }
            s = m ^ (m + t) * 463;
            out[i] = (byte) (Integer.rotateLeft(u, 28) - t ^ s);
        }
        return out;
    }

    /**
     * Returns one int from k, seed and the number of positions visited, which is at most 64; null
     * acts as empty.
     */
    public int digestChars(String s, int k) {
        int t = k ^ seed;
        int u = Integer.bitCount(t) ^ 0x1681192F;
        int v = 377559343;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            u ^= (u | v) ^ u & 0x2F3;
            for (int j = 0; j < 3; j++) {
                if ((t + u) * 313 != j) {
                    t ^= u - t;
                } else {
                    u += (t + v) * 43 - (t ^ v);
                }
            }
            int w = v ^ (Integer.reverseBytes(v) ^ t) + seed * t;
            int r = Integer.rotateRight(w, t & 0x1F) ^ ((w | w) ^ w & 0x3C1);
            t += r - t;
            v = r ^ Integer.rotateRight(u, t & 0x1F);
        }
        return Integer.rotateLeft(v, 22) - u ^ t;
    }

    /**
     * Pure function of a, b and seed. a and b enter only through a ^ b, so (5, 3), (3, 5) and (6,
     * 0) all start from t = 6 ^ seed.
     */
    public int combineInts(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.reverse(t) ^ 0x16811AF1;
        int v = 377559793;
        int w = t ^ seed * u;
        int k = w + (Integer.rotateLeft(w, u & 0x1F) ^ w - w);
        if (k * u == 21) {
            u ^= seed ^ u;
        } else {
            v = k - k + (u + u);
        }
        // Two rounds, each scaling u by k and then folding u's square and a rotation of u into v.
        for (int j = 0; j < 2; j++) {
            u += u * k - (u + k) * 661;
            v ^= u * u + Integer.rotateRight(u, v & 0x1F);
        }
        int r = v - ((Integer.reverseBytes(k) ^ v) - (k + v) * 751);
        int q = r - (r + u);
        return k ^ Integer.rotateLeft((q + k) * 641 ^ Integer.rotateLeft(q, q & 0x1F), 13) ^ u;
    }

    /**
     * Like histogramHash, with 16 counters and a weight of 1..4 per character. Here characters are
     * read backwards from the end of the 64-character prefix.
     */
    public int[] histogramChars(String s) {
        int cur = seed;
        int k = Integer.bitCount(cur) ^ 0x16811A30;
        int t = 377559600;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);
            int m = cur - (k ^ cur ^ k >>> (cur & 0x1F)) ^ seed * k;
            int w = t + (t - t);
            int r = 4;
            do {
                k += m + w;
                m += (m + r) * 519 - (m ^ r);
            } while (--r > 0);
            int rot = Integer.rotateRight(m, seed & 0x1F);
            int d = k + k;
            cur = m ^ rot + d * 371;
            t = w ^ (k ^ w ^ Integer.rotateLeft(cur, w & 0x1F));
            // Parsed as ((t | k) ^ (t & 0x21C)) < 1, which holds for zero and for any negative
            // value.
            if (((t | k) ^ t & 0x21C) < 1) {
                t -= d * 549;
                cur -= (ch | k) ^ k & 0x153 ^ ((cur | cur) ^ cur & 0x398);
            } else {
                k -= (ch + t) * 919;
            }
            // Uses the same sign-clearing mask and % 16 as histogramHash, so the index is 0..15
            // and the weight is (k & 3) + 1.
            out[((Integer.rotateLeft(t, 12) - k ^ cur) & 0x7FFFFFFF) % 16] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Counts like countStrings, with a four-way mode taken from ((t + u) * 95) & 3. The element's
     * hash reaches the state only in mode 1.
     */
    public Map<String, Integer> tallyWords(String[] in) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x16811A70;
        int u = 377559664;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int hash = in[i] == null ? 0 : in[i].hashCode();
            int mode = (t + u) * 95 & 3;
            if (mode == 0) {
                t = Integer.rotateLeft(u, s & 0x1F);
            } else if (mode == 1) {
                s += (hash + u) * 847 ^ Integer.rotateLeft(u, seed & 0x1F);
            } else if (mode == 2) {
                int w = u + s;
                t += w * 285 - w * 367;
            } else {
                u += seed;
            }
            s += u - t;
            int sq = s * s;
            u = sq ^ ((sq | s) ^ sq & 0x156) - (seed + sq) * 501;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(u, seed & 0x1F) != s) {
                    int z = u ^ u;
                    u ^= z - z;
                } else {
                    u += Integer.rotateLeft(s, s & 0x1F);
                }
            }
            String key = (in[i] == null ? "" : in[i].trim())
                + Integer.toHexString((Integer.rotateLeft(u, 26) + t ^ s) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to an output byte from state seeded with k ^ seed. The byte
     * is subtracted into u, which forms this output.
     */
    public byte[] scrambleBytes(byte[] in, int k) {
        int s = k ^ seed;
        Integer.bitCount(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int u = 377559437;
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int w = u - u;
            int m = w * b;
            int r = 3;
            while (r-- > 0) {
                if (m + r < m) {
                    m -= ((s | s) ^ s & 0x110) + w * s;
                } else {
                    s -= Integer.rotateRight(w, s & 0x1F);
                }
            }
            int q = (Integer.lowestOneBit(w) ^ w) + (m - m);
            u = s - b + seed * w ^ q;
            // Parsed as s ^ (rotateLeft(u, 8) + w) before the cast keeps the low 8 bits.
            out[i] = (byte) (s ^ Integer.rotateLeft(u, 8) + w);
        }
        return out;
    }

    /**
     * Folds the first 64 characters with key k into one int. Each character enters v once and t
     * twice.
     */
    public int foldString(String s, int k) {
        int t = k ^ seed;
        int u = Integer.bitCount(t) ^ 0x16811AFF;
        int v = 377559807;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            t += Integer.rotateLeft(t, seed & 0x1F);
            int base = seed;
            u -= (u << (v & 0x1F)) - (t + base);
            v += base + u - t * ch;
            int r = 2;
            do {
                // t << (t & 0x1F) shifts t left by its own low five bits.
                t += t + ch - (t << (t & 0x1F));
                v ^= Integer.reverseBytes(seed) ^ u;
            } while (--r > 0);
        }
        return Integer.rotateLeft(v, 16) + u ^ t;
    }

    /**
     * Folds a possibly jagged int matrix into one long, reading at most 16 rows and 16 columns of
     * each. Null rows are skipped, so a null row has the same effect as an empty one.
     */
    public long foldMatrix(int[][] rows) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x16811B0B;
        int u = 377559819;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int x = rows[i][j];
                    // The cell's low five bits choose the rotation of u and a later unsigned
                    // shift. The cell's full value enters s only in the first branch.
                    int shift = x & 0x1F;
                    t = Integer.rotateRight(u, shift);
                    int w = s ^ Integer.rotateRight(t, seed & 0x1F);
                    int base = seed;
                    s = w - (u * base + (t + t) * 111);
                    u -= t >> (base & 0x1F);
                    if ((Integer.highestOneBit(u) ^ u) <= u) {
                        s = (s & 0x100 ^ (x | s)) - (u >>> shift);
                        u = s * s + t * t ^ u;
                    } else {
                        t = s - t ^ t;
                    }
                }
            }
        }
        // Parsed as ((long) (...) << 32) ^ (u & 0xFFFFFFFFL), so the low half is exactly u.
        return (long) (Integer.rotateLeft(u, 8) ^ s ^ t) << 32 ^ u & 0xFFFFFFFFL;
    }

    /**
     * Reverses the first 64 characters and chunks them like splitReversed. The cut test never
     * reads the characters, so cut positions depend only on seed and position.
     */
    public String[] chunkReversed(String s) {
        int cur = seed;
        int k = Integer.bitCount(cur) ^ 0x16811B49;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);
            for (int r = 0; r < 1; r++) {
                int w;
                if ((Integer.reverse(cur) ^ cur) != k) {
                    k ^= cur;
                    w = cur + 377559881;
                } else {
                    w = cur << (seed & 0x1F);
                }
                k ^= w;
            }
            int d = cur + (cur - seed);
            cur = d + (0x16811B49 ^ d);
            k -= cur + cur - (377559881 << (cur & 0x1F));
            chunk.append(ch);
            // & 6 tests bits 1 and 2, so a cut happens when both are clear; bit 0 has no effect.
            if (((Integer.rotateLeft(377559881, 13) + k ^ cur) & 6) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as lastIndexOfValue: returns the last index among the first 32 whose state
     * equals value, otherwise -1.
     */
    public int lastIndexOfMixed(int[] in, int value) {
        int t = seed ^ value;
        int u = Integer.reverse(t) ^ 0x1681191F;
        int v = 377559327;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int j = 0; j < 2; j++) {
                // The element's low five bits set this rotation, which is the only place the
                // element enters the state.
                u ^= Integer.rotateLeft(v, x & 0x1F);
                t ^= u << (v & 0x1F) ^ (u ^ u);
            }
            if ((Integer.bitCount(u) ^ v) < t) {
                u = (Integer.highestOneBit(v) ^ t) + Integer.rotateRight(t, seed & 0x1F);
            } else {
                u ^= seed + u;
            }
            int w = t - t * u - (Integer.bitCount(u) ^ u);
            int z = u ^ u;
            v ^= z - (Integer.lowestOneBit(u) ^ v);
            t = w + z;
            if ((Integer.rotateLeft(v, 11) - u ^ t) == value) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Maps up to 32 bytes to bytes from state seeded with k ^ seed. The byte steers the first
     * branch test, enters t in that test's else branch, and supplies the shift in mode 0.
     */
    public byte[] blendBytes(byte[] in, int k) {
        int s = k ^ seed;
        int t = Integer.bitCount(s) ^ 0x1681196E;
        int u = 377559406;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            s = (Integer.reverseBytes(t) ^ u) - Integer.rotateRight(s, t & 0x1F);
            if (t * b != 21) {
                int w = u + (seed ^ u ^ (s + u) * 907);
                u = w * s - (w ^ s);
            } else {
                t = s - s - ((s | b) ^ s & 0x76);
            }
            // Parsed as (s + u) & 3; values 2 and 3 share the last branch.
            int q = s + u & 3;
            if (q == 0) {
                int shift = b & 0x1F;
                t ^= (u >> shift) + Integer.rotateRight(u, shift);
            } else if (q == 1) {
                t -= t * u;
            } else {
                u ^= u - u - (t + t) * 135;
            }
            u += ((t | s) ^ t & 0x4B) - ((seed | s) ^ s & 0x91);
            t = t + s ^ (Integer.lowestOneBit(s) ^ t);
            out[i] = (byte) (Integer.rotateLeft(u, 6) ^ s ^ t);
        }
        return out;
    }

    /**
     * Uses the clamped length and packing of sequenceLongs. The descending index len - 1 - i
     * enters k through a multiply by 15.
     */
    public List<Long> spreadLongs(int seedOffset) {
        int t = seed ^ seedOffset;
        int u = Integer.reverseBytes(t) ^ 0x16811B89;
        int v = 377559945;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < len; i++) {
            int w = v - (((v | u) ^ v & 0x89) + ((t | u) ^ t & 0x2F6));
            int shift = t & 0x1F;
            int k = w ^ ((len - 1 - i + u) * 15 ^ w >>> shift);
            int r = 1;
            // r starts at 1, so the body runs once with r = 0. The test then becomes u << 0 == 0,
            // which means u == 0.
            while (r-- > 0) {
                if (u << (r & 0x1F) == r) {
                    u -= k - t - (Integer.bitCount(t) ^ u);
                } else {
                    u += k >> (k & 0x1F);
                }
            }
            v = k - (u - seed - Integer.rotateLeft(u, shift));
            t = Integer.bitCount(t) ^ v;
            long high = Integer.rotateLeft(v, 11) + u ^ t;
            out.add((high << 32) ^ (v & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces one mixed int per element. The element enters t bit-reversed and later chooses the
     * mode together with s.
     */
    public int[] remixInts(int[] in) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x1681190F;
        int u = 377559311;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            t += ((u | s) ^ u & 0x28B) + (Integer.reverse(x) ^ u);
            int w = u ^ s;
            int k = w ^ (Integer.rotateRight(w, s & 0x1F) ^ w - s);
            for (int j = 0; j < 4; j++) {
                int base = seed;
                if ((k + base) * 865 > t) {
                    s ^= (t ^ s) + ((s | s) ^ s & 0xF7);
                } else {
                    t -= base ^ s ^ (k ^ k);
                }
            }
            u = (k - ((k ^ t) + Integer.rotateLeft(t, seed & 0x1F)) | s) ^ s & 0x13A;
            // Parsed as ((s | x) ^ (s & 0xE0)) & 3, which gives 0..3.
            int mode = ((s | x) ^ s & 0xE0) & 3;
            if (mode == 0) {
                s -= u >> (s & 0x1F);
            } else if (mode == 1) {
                u ^= Integer.reverse(t);
            } else if (mode == 2) {
                s += u >>> (x & 0x1F) ^ t * s;
            } else if (mode == 3) {
                u = (Integer.highestOneBit(u) ^ u) - (u + t) * 15;
            } else {
                u = Integer.rotateRight(t, s & 0x1F);
            }
            out[i] = Integer.rotateLeft(u, 23) + t ^ s;
        }
        return out;
    }

    /**
     * Same contract as lastIndexOfValue. value enters the starting state only through
     * bitCount(seed ^ value), so targets whose XOR with seed has the same number of set bits start
     * alike.
     */
    public int lastIndexOfFolded(int[] in, int value) {
        int u = 377559744;
        int t = Integer.bitCount(seed ^ value) ^ 0x16811AC0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int base = seed;
            int k = (u | t) ^ u & 0xB7;
            t ^= (t | x) ^ t & 0x35A;
            u -= Integer.rotateLeft(k, base & 0x1F) ^ (k + k) * 163;
            for (int j = 0; j < 2; j++) {
                if (k >>> (k & 0x1F) >= u) {
                    k += (k + t) * 175 ^ (Integer.reverse(x) ^ k);
                } else {
                    u += u;
                }
            }
            if ((Integer.rotateLeft(u, 11) + t ^ k) == value) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Uses the same Euclid loop and termination argument as gcdLong, with offsets (w & 0xFF) + 1
     * and (r & 0xFF) + 1.
     */
    public long gcdMixed(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x168119D7;
        int v = 377559511;
        int w = t + 2044677138;
        // Clears w's highest set bit, then reads the low two bits. For example, w = 6 gives 2 and
        // so q = 2, while w = 2 gives 0 and so q = 0.
        int q = (Integer.highestOneBit(w) ^ w) & 3;
        if (q == 0) {
            v = 0x168119D7 ^ seed ^ Integer.rotateRight(w, u & 0x1F);
        } else if (q == 1) {
            int rot = Integer.rotateRight(u, seed & 0x1F);
            u = Integer.lowestOneBit(u) ^ 0x168119D7 ^ rot;
        } else {
            w += w + a;
        }
        int k = v ^ (v + a ^ (seed ^ v));
        int d = k - (k + w);
        int r = d - (Integer.rotateLeft(u, w & 0x1F) - (Integer.highestOneBit(d) ^ d));
        long h = Math.abs((long) a) + (w & 0xFF) + 1L;
        long g = Math.abs((long) b) + (r & 0xFF) + 1L;
        while (true) {
            long prev = h;
            h = g;
            if (h == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(r, 3) - u);
            }
            g = prev % h;
        }
    }

    /**
     * Pure function of k and seed. k's low five bits set the rotation of a constant, and one
     * branch is chosen from w shifted by its own low bits.
     */
    public int scatterBits(int k) {
        int s = seed ^ k;
        int w = (s ^ 377559100 - (Integer.reverse(s) ^ 0x1681183C)) + 377559100 + (seed + 377559100);
        int rot = Integer.rotateRight(377559100, k & 0x1F);
        int t;
        // Holds when the shifted value is zero or has its sign bit set. For example, w = 1 shifts
        // by 1 to 2 and takes the else branch.
        if (w << (w & 0x1F) <= 0) {
            t = w + (seed + w);
        } else {
            t = w - ((Integer.reverse(seed) ^ rot) + (Integer.bitCount(rot) ^ rot));
        }
        return Integer.rotateLeft(377559100 + (k * t ^ ((rot | rot) ^ rot & 0x19)), 25) - t
            ^ rot;
    }

    /**
     * Same output shape as prefixKeys. The key hash enters w first, so every later state value for
     * the entry depends on the key, and u carries that into later entries.
     */
    public Map<String, String> prefixKeysDoubled(Map<String, String> in, String prefix) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x16811A21;
        int u = 377559585;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int w = t + (key.hashCode() + u) * 649;
            int shift = s & 0x1F;
            u ^= (u ^ w) - (w << shift);
            int k = w ^ Integer.rotateRight(s, w & 0x1F) - (u ^ w);
            int base = seed;
            int r = k ^ u + base + (s + base);
            t = r + ((base + r) * 93 - (s >>> shift));
            int c = 2;
            do {
                t ^= t - t;
                // Parsed as (u + t) ^ (seed * s), repeated for two rounds.
                u = u + t ^ seed * s;
            } while (--c > 0);
            String hex = Integer.toHexString(Integer.rotateLeft(u, 21) ^ s ^ t);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as prefixKeys, with a four-way mode and three folding rounds on u. The key
     * hash enters w, t or u depending on the mode.
     */
    public Map<String, String> prefixKeysFolded(Map<String, String> in, String prefix) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x16811A28;
        int u = 377559592;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int base = seed;
            int w = s + base ^ ((s | t) ^ s & 0x228);
            // Parsed as (u << (base & 0x1F)) & 3. With a shift of 2 or more the low two bits are
            // zero, so mode 0 is chosen; seed = 927349 gives a shift of 21.
            int mode = u << (base & 0x1F) & 3;
            if (mode == 0) {
                w -= hash ^ t;
            } else if (mode == 1) {
                w ^= Integer.rotateLeft(t, u & 0x1F);
            } else if (mode == 2) {
                t ^= (hash | t) ^ t & 0x25B;
            } else if (mode == 3) {
                u -= u - hash;
            } else {
                u = t - hash + w * w;
            }
            s = w ^ seed;
            // Parsed as (t & 0x1D4) ^ t.
            t = t & 0x1D4 ^ (t | t);
            // Three rounds folding t squared and a rotation of u into u.
            for (int j = 0; j < 3; j++) {
                u ^= t * t ^ Integer.rotateRight(u, seed & 0x1F);
            }
            String hex = Integer.toHexString(Integer.rotateLeft(u, 20) - t ^ s);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }
}
