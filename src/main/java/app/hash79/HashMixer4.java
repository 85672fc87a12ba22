package app.hash79;

import app.hash137.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines over ints, longs, strings and maps, all seeded by state.
public final class HashMixer4 {
    public final long salt = 350637534L;
    /**
     * Read by each method below to seed its mixing, and no method here assigns it, so for fixed
     * inputs a method's result changes only when a caller sets this field between calls.
     */
    public int state = 231105;

    // Counts trimmed tokens, each keyed with a mixed hex suffix.
    public Map<String, Integer> countTokens(String[] tokens) {
        int rev = Integer.reverse(state);
        int h = 350637866;
        int k = rev ^ 0x14e64f2a;
        // A null array gives an empty map, and at most the first 32 tokens are read; any beyond
        // that are ignored.
        int m = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < m; i++) {
            // A null token hashes as 0 here and becomes the empty string in the key below, so it
            // is counted like an empty or blank token that gets the same suffix.
            int t = tokens[i] == null ? 0 : tokens[i].hashCode();
            // h is rotated by its own low five bits, so the rotation distance changes from token
            // to token as h evolves.
            int rot = Integer.rotateLeft(h, h & 31);
            int zero = k - k;
            Integer.bitCount(t);
            // Subtraction binds tighter than xor, so this is (k - t) ^ (k ^ k).
            int u = k - t ^ (k ^ k);
            int v = u - (Integer.rotateLeft(u, state & 31) ^ ((u | state) ^ u & 0x2f));
            h = h - (rot - zero) + (zero + (k + v) * 983);
            // Four rounds run with j from 3 down to 0, and each compares k shifted right
            // arithmetically by j against 10 to pick the branch.
            for (int j = 3; j >= 0; j--) {
                if (k >> (j & 31) >= 10) {
                    v ^= Integer.highestOneBit(v);
                } else {
                    v -= ((k | h) ^ k & 0x6d) + h * j;
                }
            }
            // trim removes leading and trailing whitespace, so " a" and "a" share a base key.
            String tok = tokens[i] == null ? "" : tokens[i].trim();
            // Addition binds before xor, and the mask 0x1f keeps 0..31, so the suffix is one or
            // two lowercase hex digits, "0" through "1f".
            String suffix = Integer.toHexString((v ^ Integer.rotateLeft(h, 22) + k) & 0x1f);
            // The LinkedHashMap keeps keys in first-seen order, and a repeated token+suffix key
            // raises its count by one instead of adding a new entry.
            out.put(tok + suffix, out.containsKey(tok + suffix) ? out.get(tok + suffix).intValue() + 1 : 1);
        }
        return out;
    }

    // Groups mixed ints into 5 sorted buckets.
    public Map<Integer, List<Integer>> groupByBucket5(int[] p) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int h = 350638251;
        int k = rb ^ 0x14e650ab;
        // A null array yields an empty map, and only the first 32 elements are used.
        int m = p == null ? 0 : Math.min(p.length, 32);
        // The TreeMap iterates bucket numbers in ascending order, and only buckets that received a
        // value appear as keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int x = p[i];
            // The comparison is signed, so a rotation that sets the top bit gives a negative value
            // and takes the else branch.
            if (Integer.rotateLeft(h, k & 31) > 5) {
                int t = a + h;
                int u = a + (t * 553 - t);
                a = u ^ u * h + ((h | k) ^ h & 0x2ad);
            } else {
                k = k & 0x3bc ^ (k | x);
            }
            int v = h + (h + x) * 417;
            a = (a ^ (k ^ a)) - ((Integer.highestOneBit(x) ^ v) + v * v);
            // Two rounds run, with j = 2 then 1. The test k + k <= k holds when k is zero or
            // negative, apart from wrap-around.
            for (int j = 2; j > 0; j--) {
                if (k + k <= k) {
                    v ^= Integer.rotateRight(k, x & 31);
                } else {
                    v -= k - j + (a ^ a);
                }
            }
            h = v ^ ((v | v) ^ v & 0x111) - (state + a);
            int q = x ^ k;
            // Masking with Integer.MAX_VALUE clears the sign bit so % 5 gives 0..4. For example,
            // -7 becomes 2147483641, which is 1 mod 5.
            int buc = ((Integer.rotateLeft(h, 2) - k ^ a) & Integer.MAX_VALUE) % 5;
            // The bucket's list is created on first use, so each list keeps values in input order.
            List<Integer> l = buckets.get(buc); if (l == null) { l = new ArrayList<Integer>(); buckets.put(buc, l); } l.add(q);
        }
        return buckets;
    }

    // Distributes char codes into 3 buckets, returning weighted counts.
    public int[] charBuckets(String s) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int h = 350637878;
        int k = rb ^ 0x14e64f36;
        // A null string is treated as empty, which returns three zeros, and at most 64 characters
        // are read.
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // & binds tighter than ^, so the middle term is (state | k) ^ (k & 0x1a1); the char
            // value is added in as c + h.
            int t = h ^ ((state | k) ^ k & 0x1a1) + (c + h);
            // The shift h >> (c & 31) is taken first, then t + t + t, then the two xors from left
            // to right.
            int u = a ^ h >> (c & 31) ^ t + t + t;
            h = t ^ t;
            for (int j = 3; j > 0; j--) {
                // The inner branch compares the byte-reversed k, xored with h, to j as signed
                // ints, so negative results always take the first branch.
                if ((Integer.reverseBytes(k) ^ h) < j) {
                    k ^= (h | u) ^ h & 0x2ed ^ k >> (h & 31);
                } else {
                    h += u + j;
                }
            }
            a = u - ((k >> (u & 31)) - (Integer.reverse(h) ^ h));
            // (k & 3) + 1 yields a weight of 1 to 4; the masked, sign-cleared mix picks bucket 0,
            // 1 or 2.
            buckets[((Integer.rotateLeft(h, 19) + k ^ a) & Integer.MAX_VALUE) % 3] += (k & 3) + 1;
        }
        return buckets;
    }

    // Mixes ints and insertion-sorts the results.
    public int[] sortInts(int[] p, boolean descending) {
        int a = state;
        int bc = Integer.bitCount(a);
        int h = 350637711;
        int k = bc ^ 0x14e64e8f;
        int m = p == null ? 0 : Math.min(p.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = p[i];
            // Two rounds of a += state ^ a run before each element, so a depends on state as well
            // as the earlier elements.
            for (int j = 0; j < 2; j++) a += state ^ a;
            int s = state;
            int t = (h + a) * 187 ^ (k + s) * 733;
            int u = a - (t + x) * 643;
            h = t + (u + k ^ (u + x) * 457);
            a = u + (((s | k) ^ k & 0x2ca) + (Integer.reverseBytes(k) ^ k)) ^ (x ^ k);
            // Rotation and xors decide the element's value before the sort; equal mixed values
            // stay equal and keep their relative order.
            out[i] = Integer.rotateLeft(h, 7) ^ a ^ k;
        }
        // This is a stable insertion sort, because the strict comparison never moves equal values
        // past each other. For example, ascending [3,1,2] becomes [1,3,2] then [1,2,3]; descending
        // flips the comparison.
        for (int i = 1; i < m; i++) { int v = out[i]; int j = i - 1; while (j >= 0 && (descending ? out[j] < v : out[j] > v)) { out[j+1] = out[j]; j--; } out[j+1] = v; }
        return out;
    }

    // Fold a long[] to a 64-bit hash long.
    public long hashLongs(long[] p) {
        int a = state;
        int rev = Integer.reverse(a);
        int h = 350638047;
        int k = rev ^ 0x14e64fdf;
        int m = p == null ? 0 : Math.min(p.length, 32);
        for (int i = 0; i < m; i++) {
            long v = p[i];
            for (int j = 2; j >= 0; j--) {
                // Three rounds run with j = 2, 1, 0; each adds (h ^ a) - (state ^ a) unless k >> j
                // equals 11, in which case it adds k - a.
                k += k >> (j & 31) != 11 ? (h ^ a) - (state ^ a) : k - a;
            }
            // Each long is folded to 32 bits by xoring its high and low halves. For example,
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            k += Integer.reverseBytes(a) ^ h ^ (int) (v ^ v >>> 32);
            a -= a * a;
            h ^= (Integer.lowestOneBit(k) ^ h) - ((h | h) ^ h & 0xd7);
        }
        // The high 32 bits come from (rotateLeft(h,10) - k) ^ a and the low 32 from h. The
        // 0xffffffffL mask stops a negative h from sign-extending into the high half; h = -1
        // contributes only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 10) - k ^ a) << 32 ^ h & 0xffffffffL;
    }

    // Running prefix sums (hashed).
    public long[] prefixSums(int[] p) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int h = 350638471;
        int k = rb ^ 0x14e65187;
        int m = p == null ? 0 : Math.min(p.length, 32);
        long[] out = new long[m];
        long acc = 0;
        for (int i = 0; i < m; i++) {
            int x = p[i];
            k -= h;
            a -= (h + h) * 853;
            h ^= a + h;
            // The input value takes part only here, through its bit-reversal in this signed
            // comparison, so it only chooses which branch updates k or h.
            if ((Integer.reverse(x) ^ a) >= k) {
                int t = k + a * a + h;
                k = t * 337 - t * 453;
            } else {
                h -= k * a;
            }
            // The same high/low packing as the hashes above is added to acc, and long overflow
            // wraps without error.
            acc += (long) (Integer.rotateLeft(h, 7) ^ a ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Hash a long[], walked from the end, into a 64-bit hash-like long.
    public long hashLongArray(long[] p) {
        int a = state;
        int bc = Integer.bitCount(a);
        int h = 350638484;
        int k = bc ^ 0x14e65194;
        int m = p == null ? 0 : Math.min(p.length, 32);
        for (int i = 0; i < m; i++) {
            long v = p[m - 1 - i];
            // The long is folded to an int as hi ^ lo before mixing.
            int u = (int) (v ^ v >>> 32);
            // Across j = 0..3, highestOneBit(j) gives 0, 1, 2, 2, which xors to 1, so this loop
            // flips only h's lowest bit; a gets the same assignment each round.
            for (int j = 0; j < 4; j++) {
                a = k - state + k * u;
                h ^= Integer.highestOneBit(j);
            }
            int t = h ^ Integer.rotateLeft(a, a & 31) - (Integer.bitCount(h) ^ k);
            int s = state;
            a += t ^ s;
            int w = ((k | s) ^ k & 0x159) + (Integer.bitCount(k) ^ a);
            // (k ^ w) == k holds only when w is zero; otherwise a gains k.
            if ((k ^ w) == k) {
                Integer.highestOneBit(w - (Integer.rotateLeft(a, state & 31) ^ state * k));
            } else {
                a += k;
            }
            // & binds tighter than ^, so this is (a | k) ^ (a & 0xc6).
            h = (a | k) ^ a & 0xc6;
        }
        return (long) (Integer.rotateLeft(h, 4) ^ a ^ k) << 32 ^ h & 0xffffffffL;
    }

    // Mix a long array into one long.
    public long mixLongs(long[] s) {
        int a = state;
        int bc = Integer.bitCount(a);
        int h = 350637774;
        int k = bc ^ 0x14e64ece;
        int m = s == null ? 0 : Math.min(s.length, 32);
        for (int i = 0; i < m; i++) {
            long v = s[i];
            // sh comes from h before h is updated, and it is used both as the unsigned shift of h
            // and as the rotation of a.
            int sh = h & 31;
            int t = k ^ (h >>> sh) + (Integer.lowestOneBit((int) (v ^ v >>> 32)) ^ h);
            h ^= Integer.rotateRight(a, sh) + (t ^ h);
            for (int j = 0; j < 4; j++) {
                // In each of the four rounds, t >>> j below 2 leaves t as it is; otherwise t is
                // recomputed from state, h and j.
                if (t >>> (j & 31) < 2) {
                    a -= h ^ h;
                } else {
                    t = state + h - (t + j) * 313;
                }
            }
            Integer.rotateLeft(t, t & 31);
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateLeft(h, a & 31) ^ ((state | a) ^ a & 0x7c);
            }
            // The unsigned shift by state & 31 lets a decay toward its own low bits; a shift of 0
            // sets a to zero.
            a -= a >>> (state & 31);
            k = t ^ t + a;
        }
        // The result is packed like the other long hashes: a mixed high word over the raw 32 bits
        // of h.
        return (long) (Integer.rotateLeft(h, 19) - k ^ a) << 32 ^ h & 0xffffffffL;
    }

    // Mix two ints into one.
    public int mixPair(int p, int q) {
        // Both inputs enter only through q ^ p ^ state at first, so swapping p and q changes the
        // result only through the later uses of p.
        int a = q ^ p ^ state;
        int b = Integer.reverse(a);
        int h = 350637563;
        int c = (b ^ 0x14e64dfb) - ((Integer.reverseBytes(350637563) ^ 0x14e64dfb) - 671088640);
        int d;
        // This reads as (a | a) ^ (a & 0x1a5), which equals a with bits 0x1a5 cleared, and is
        // compared signed against p.
        if (((a | a) ^ a & 0x1a5) < p) {
            d = a * 350637563 ^ (c + p) * 89;
            h = 350637563 + (c - d);
        } else {
            d = c + c;
        }
        // rotateLeft(h, p & 31) uses only p's low five bits; (c - c) is zero, and the product with
        // d is rotated by 3 before the final xors.
        return Integer.rotateLeft((Integer.rotateLeft(h, p & 31) + (c - c) ^ h) * d, 3) ^ d ^ c;
    }

    // Hashes a string plus extra int key into a 32-bit mixed hash.
    public int mixString(String s, int key) {
        // key is folded into the starting state, so the same string hashes differently under
        // different keys.
        int a = state ^ key;
        int b = 0x14e64eaf;
        int m = Integer.reverseBytes(a);
        int c = m ^ b;
        if (s == null) s = "";
        // At most the first 64 characters take part; a null string hashes the same as "".
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char d = s.charAt(i);
            int sh = a & 31;
            int e = c + (c >> sh);
            // Two bits of the rotated e choose the case: 0 and 1 change b, and the default, taken
            // for 2 and 3, changes e.
            switch (Integer.rotateRight(e, b & 31) & 3) {
                case 0: b ^= Integer.rotateRight(e, sh); break;
                case 1: b ^= Integer.rotateLeft(b, d & 31) + (Integer.highestOneBit(d) ^ b); break;
                default: e = e + state ^ (a + a) * 257; break;
            }
            a = (a + a) * 793 ^ Integer.rotateRight(e, b & 31);
            b = (b ^ Integer.rotateLeft(a, e & 31) - (state + a)) + (a - a + e * e);
            // The char d enters c here, and b too when case 1 runs.
            c = e - ((d | b) ^ b & 0x1ce);
        }
        // Addition comes before xor, so the result is (rotateLeft(b, 23) + c) ^ a.
        return Integer.rotateLeft(b, 23) + c ^ a;
    }

    // Splits string into chunks delimited by a predicate "is boundary".
    public String[] splitChunks(String s) {
        int a = state;
        int h = Integer.reverseBytes(a) ^ 0x14e650f6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            switch (h - h & 3) {
                case 0: a += ((h | c) ^ h & 0x354) - (Integer.bitCount(c) ^ h); break;
                case 1: a = 350638326 - state; a += h + c; break;
                case 2: a -= ((state | a) ^ a & 0x394) + (Integer.reverseBytes(350638326) ^ a); break;
                default: h += Integer.reverse(h) ^ h; break;
            }
            // The char is multiplied by a constant and subtracted, so every character changes t
            // and, through t, both h and a.
            int t = h - (350638326 * c + (Integer.reverse(350638326) ^ h));
            h = t ^ a + t + (a >> (a & 31));
            // The same subtraction runs four times; since h does not change inside the loop, this
            // equals subtracting four times the term.
            for (int j = 0; j < 4; j++) a -= -749137916 + h * 350638326;
            a -= Integer.rotateLeft(h, c & 31);
            cur.append(c);
            // A chunk closes after the current character whenever bit 2 of the mixed value is
            // clear, so the triggering character ends its chunk.
            if (((Integer.rotateLeft(350638326, 5) - h ^ a) & 4) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Characters left over after the last boundary form the final chunk.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Finds the last index whose mixed value matches key (or -1).
    public int indexOfMatch(int[] p, int key) {
        // Seeding k with state ^ key makes the mixed sequence depend on key, which is also the
        // value compared against.
        int k = state ^ key;
        int rb = Integer.reverseBytes(k);
        int h = 350637617;
        int c = rb ^ 0x14e64e31;
        int m = p == null ? 0 : Math.min(p.length, 32);
        int best = -1;
        for (int i = 0; i < m; i++) {
            int x = p[i];
            int t = c - (h - state + Integer.rotateLeft(h, k & 31));
            int u = t + (t + k ^ h * k);
            for (int j = 0; j < 4; j++) {
                // u - u is zero, so this test holds exactly when u is nonzero.
                if (u - u != u) {
                    k = (k + state) * 503;
                } else {
                    u -= k - state + (h + u);
                }
            }
            for (int j = 0; j < 3; j++) {
                // The first branch runs only when k + j equals h exactly; otherwise u grows by a
                // masked term plus u shifted right without sign by h & 31.
                if (k + j == h) {
                    u = Integer.rotateRight(k, state & 31) - (u ^ k);
                } else {
                    u += ((k | u) ^ k & 0xe6) + (u >>> (h & 31));
                }
            }
            h += Integer.rotateLeft(u, u & 31) - (u >> (h & 31));
            c = (k ^ k) - (Integer.bitCount(k) ^ k);
            // The match test uses rotateLeft(h, 20) + c, then ^ k, checked for equality with the
            // raw key.
            if ((Integer.rotateLeft(h, 20) + c ^ k) == key) best = i;
        }
        return best;
    }

    // Copies entries, prefixing each key and appending a mixed hex suffix.
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int h = 350637956;
        int b = rb ^ 0x14e64f84;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Four rounds fold state into b and h; the key's hash kh is only used in case 1 of the
            // switch below.
            for (int j = 0; j < 4; j++) {
                b += a - h ^ b * state;
                h ^= h + state;
            }
            int t = h + ((h + a) * 797 + (b - a));
            h = t + ((t ^ state) + ((a | b) ^ a & 0x381));
            switch ((b ^ state) & 3) {
                case 0: h = b >>> (h & 31) ^ b << (a & 31); break;
                case 1: b = h - a; b ^= h >>> (kh & 31); break;
                default: b ^= a + b; break;
            }
            // a -= a + a leaves a = -a, so a flips sign after each entry.
            a -= a + a;
            // toHexString prints the unsigned value with no leading zeros, 1 to 8 hex digits. If
            // two new keys come out equal, put keeps only the later value, so the map can hold
            // fewer entries than the input.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 8) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Generate a list of longs from a seed.
    public List<Long> generateLongs(int seed) {
        // The list length comes from the seed: it is clamped to 0..64, so seed -3 gives an empty
        // list and seed 100 gives 64 longs.
        int a = state ^ seed;
        int b = 0x14e64edf ^ Integer.bitCount(a);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // Java shifts use only the low five bits, so b << (i & 31) repeats its shift pattern
            // for i from 32 to 63.
            int t = b << (i & 31) ^ Integer.rotateLeft(a, state & 31);
            int s = state;
            int u = t + a ^ a + s;
            // The test is signed: xoring t with the top bit of state can flip t's sign, which
            // decides whether a or t changes.
            if ((Integer.highestOneBit(s) ^ t) > t) {
                a ^= ((a | t) ^ a & 0x148) + (Integer.bitCount(state) ^ a);
            } else {
                t += ((t | u) ^ t & 0x2ea) - t;
            }
            a += (state | u) ^ u & 0x2f;
            b = Integer.reverseBytes(t ^ a >>> (t & 31)) ^ a;
            // Each long is made of a mixed high word over the raw 32 bits of u.
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 19) - b ^ a) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    // Bucket chars, read from the end, into a 3-bucket histogram.
    public int[] bucketChars(String s) {
        int bc = Integer.bitCount(state);
        int h = 350637937;
        int k = bc ^ 0x14e64f71;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n-1-i);
            int t = h - k ^ k * k;
            for (int j = 0; j < 2; j++) {
                // & binds tighter than ^, giving (t | t) ^ (t & 0x78), which is t with bits 0x78
                // cleared.
                h -= ((t | t) ^ t & 0x78) - (h + k) * 283;
                k += k * k - (h - j);
            }
            int u = h + (h * k ^ (state + k) * 437) - (k + t);
            // The char is subtracted here, so it reaches h only through k in the next line.
            k ^= t - c + (t + u);
            h = u + Integer.rotateLeft(k, u & 31);
            // Each character adds a weight of 1 to 4, from k & 3, to one of three buckets picked
            // by the sign-cleared mix modulo 3.
            buckets[((Integer.rotateLeft(h, 18) + k ^ t) & Integer.MAX_VALUE) % 3] += (k & 3) + 1;
        }
        return buckets;
    }

    // Mix two ints (alternative form).
    public int mixInts(int p, int q) {
        int a = q ^ p ^ state;
        int b = Integer.reverseBytes(a) ^ 0x14e64e93;
        int c = b + (state * b - a * a);
        int d = 0x14e64e93 ^ (Integer.bitCount(p) ^ a);
        // Four rounds run with i = 3, 2, 1, 0, where lowestOneBit(i) gives 1, 2, 1, 0 for the else
        // branch.
        for (int i = 3; i >= 0; i--) {
            // The product is computed with int wrap-around before the signed comparison with a.
            if ((d + c) * 455 > a) {
                int t = d + p;
                c = t ^ t * 679;
            } else {
                a = (d >>> (a & 31)) - (a ^ Integer.lowestOneBit(i));
            }
        }
        int u = (Integer.reverseBytes(p) ^ d) + (Integer.lowestOneBit(d) ^ d) ^ d;
        int v = a + ((state | c) ^ c & 0x351);
        // Rotation first, then - c, then ^ v, following Java precedence.
        return Integer.rotateLeft(u, 13) - c ^ v;
    }

    // Group mixed ints into 16 buckets in insertion order.
    public Map<Integer, List<Integer>> groupByBucket16(int[] p) {
        int a = state;
        int bc = Integer.bitCount(a);
        int h = 350638516;
        int k = bc ^ 0x14e651b4;
        int m = p == null ? 0 : Math.min(p.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int x = p[i];
            int t;
            // The left side is k with bits 0x1b1 cleared, compared signed with a.
            if (((k | k) ^ k & 0x1b1) <= a) {
                t = a - (a + a ^ (k ^ a));
                k ^= h - state;
            } else {
                t = a + ((k + a) * 237 + Integer.rotateLeft(a, x & 31));
            }
            int u = t - (t - t + ((state | h) ^ h & 0x1d5));
            for (int j = 2; j >= 0; j--) {
                // The first branch runs only when (h + j) * 405, after wrap-around, is at most 20;
                // otherwise u is overwritten from h and j.
                if ((h + j) * 405 <= 20) {
                    h -= k * k + u * u;
                } else {
                    u = (h | j) ^ h & 0x3cc;
                }
            }
            h = (h >> (state & 31)) - Integer.rotateLeft(u, k & 31);
            k = k + h + (u ^ u);
            int w = (k | x) ^ k & 0x2d8 ^ h << (k & 31);
            a = w ^ h - w + k * k;
            // The stored value is x ^ k using the just-updated k; the bucket is the sign-cleared
            // mix modulo 16, so 0..15.
            int q = x ^ k, bb = ((Integer.rotateLeft(h, 5) + k ^ a) & Integer.MAX_VALUE) % 16;
            List<Integer> l = buckets.get(bb); if (l == null) { l = new ArrayList<Integer>(); buckets.put(bb, l); } l.add(q);
        }
        return buckets;
    }

    // Mixes ints and selection-sorts the results.
    public int[] selectionSort(int[] p, boolean descending) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int h = 350638492;
        int k = rb ^ 0x14e6519c;
        int m = p == null ? 0 : Math.min(p.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int[] parts = new int[4];
            int x = p[i];
            parts[0] = h ^ h;
            parts[1] = (k | k) ^ k & 0x2d5;
            parts[2] = Integer.lowestOneBit(x) ^ a;
            parts[3] = (h + x) * 55;
            for (int j = 0; j < 4; j++) a += (parts[j] + h) * 331;
            int t = k - h;
            a ^= Integer.rotateLeft(t, t & 31);
            int sh = a & 31;
            h = t + (k >>> sh);
            // Addition binds before &, so the case is (h + a) & 3, and all four values 0..3 have a
            // branch.
            switch (h + a & 3) {
                case 0: h += state ^ a; break;
                case 1: k ^= Integer.reverseBytes(x); break;
                case 2: k -= (x | a) ^ a & 0x158; break;
                default: h += Integer.rotateRight(a, sh); break;
            }
            int u = k ^ k >> (state & 31);
            k = u - (a >> (u & 31));
            // Each output is rotateLeft(h, 12) ^ a ^ k after the element's updates.
            out[i] = Integer.rotateLeft(h, 12) ^ a ^ k;
        }
        // This selection sort is not stable: a swap can move an equal value past others. When best
        // stays i, the swap leaves the array as it was.
        for (int i = 0; i < m; i++) {
            int best = i;
            for (int j = i + 1; j < m; j++) if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // Groups mixed ints into 4 sorted buckets.
    public Map<Integer, List<Integer>> groupByBucket4(int[] p) {
        int a = state;
        int bc = Integer.bitCount(a);
        int h = 350637912;
        int k = bc ^ 0x14e64f58;
        int m = p == null ? 0 : Math.min(p.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int x = p[i];
            for (int j = 0; j < 4; j++) {
                if (h * h == h) {
                    h ^= k + k + (a - x);
                } else {
                    h += Integer.rotateRight(k, a & 31) ^ a >>> (h & 31);
                }
            }
            k ^= h * a - (state ^ k);
            int t = h + (a ^ k);
            int u = t - ((t | k) ^ t & 0x3ad);
            h = u + ((k + a) * 823 - ((k | u) ^ k & 0x21b));
            int q = x ^ k;
            int buc = ((Integer.rotateLeft(h, 2) ^ a ^ k) & Integer.MAX_VALUE) % 4;
            List<Integer> l = buckets.get(buc); if (l == null) { l = new ArrayList<Integer>(); buckets.put(buc, l); } l.add(q);
        }
        return buckets;
    }

    // Maps each char, read from the end, to a printable char in the range 32..95.
    public String scrambleChars(String s) {
        int a = state;
        int rev = Integer.reverse(a);
        int h = 350637961;
        int k = rev ^ 0x14e64f89;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped prefix, so output position 0 comes
            // from the last character read.
            char c = s.charAt(n - 1 - i);
            // Both the char and a feed t, and k takes in the char again below, so each output char
            // depends on all characters read before it.
            int t = (h + k) * 531 - ((a | c) ^ a & 0x235);
            a ^= (k + t) * 467;
            for (int j = 0; j < 3; j++) {}
            int u = Integer.rotateRight(t, state & 31) + (t + a) * 867;
            k = u ^ (c + u) * 763;
            h = a ^ a;
            // Masking with 0x3f and adding 32 maps every character into 32..95. For example, a mix
            // ending in 0x47 gives 7 + 32 = 39.
            out.append((char) (((Integer.rotateLeft(h, 19) + k ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Mixes ints and insertion-sorts the results (second variant).
    public int[] insertionSort(int[] p, boolean descending) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int h = 350637700;
        int k = rb ^ 0x14e64e84;
        int m = p == null ? 0 : Math.min(p.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = p[i];
            // (h - h) is zero, so t starts as k - a.
            int t = k - (a - (h - h));
            int u = (k | k) ^ k & 0x2db;
            for (int j = 0; j < 4; j++) {
                int v;
                int w;
                // Clearing u's lowest set bit and checking for at least 2: u = 6 gives 4 and takes
                // the first branch, while u = 4 gives 0 and takes the second.
                if ((Integer.lowestOneBit(u) ^ u) >= 2) {
                    v = (k + t) * 271;
                    w = u + u;
                } else {
                    v = t ^ t;
                    w = Integer.rotateRight(u, k & 31);
                }
                u -= v + w;
            }
            h = t - (Integer.rotateRight(u, u & 31) + state * t);
            // Subtraction binds before xor, so x is xored in after h's shifted value is taken from
            // u.
            a = u - (h >> (k & 31)) ^ x;
            out[i] = Integer.rotateLeft(h, 7) + k ^ a;
        }
        // This is the same stable insertion sort as sortInts, applied to this method's mixed
        // values.
        for (int i = 1; i < m; i++) { int v = out[i]; int j = i - 1; while (j >= 0 && (descending ? out[j] < v : out[j] > v)) { out[j+1] = out[j]; j--; } out[j+1] = v; }
        return out;
    }

    // Splits string into chunks at mixed boundary points (second variant).
    public String[] splitSegments(String s) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int h = 350638177;
        int k = rb ^ 0x14e65061;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sh = h & 31;
            // a is shifted left by h & 31 and then xored with h shifted by state & 31, so a shift
            // of 0 leaves a's bits in place.
            a = a << sh ^ h << (state & 31);
            int t = k * a - (k << sh);
            int u = t - (t ^ c);
            // The comparison a - u < u is signed and can wrap, so large values may take either
            // branch.
            if (a - u < u) {
                u ^= k - c - (u << (a & 31));
            } else {
                u += a - a ^ Integer.rotateLeft(u, u & 31);
            }
            h = u - (state ^ u);
            cur.append(c);
            // A segment ends after the current char when bit 2 of (rotateLeft(h, 3) + k) ^ a is
            // clear, and any leftover chars form the last segment.
            if (((Integer.rotateLeft(h, 3) + k ^ a) & 4) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Mixes ints and selection-sorts the results (second variant).
    public int[] selectionSortInts(int[] p, boolean descending) {
        int a = state;
        int bc = Integer.bitCount(a);
        int h = 350637665;
        int k = bc ^ 0x14e64e61;
        int m = p == null ? 0 : Math.min(p.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = p[i];
            int t = a - (a + h) * 647;
            int u = t ^ (k >>> (t & 31)) + (Integer.reverse(x) ^ t);
            int v = u + (h + h + (u ^ x));
            for (int j = 0; j < 3; j++) {
                // h ^ h is zero, so the first branch runs exactly when k is negative.
                if ((h ^ h) > k) {
                    h += Integer.reverseBytes(v) ^ k;
                } else {
                    k += (h >>> (v & 31)) - (v - k);
                }
            }
            // a is reset from k and x alone for each element, so earlier elements reach later ones
            // only through h and k.
            a = k + x;
            out[i] = Integer.rotateLeft(h, 16) + k ^ a;
        }
        // The sort is the same selection sort as above, with the same instability for equal
        // values.
        for (int i = 0; i < m; i++) {
            int best = i;
            for (int j = i + 1; j < m; j++) if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // Combines two ints into one mixed value.
    public int combineInts(int p, int q) {
        int a = q ^ p ^ state;
        int b = Integer.reverseBytes(a) ^ 0x14e64e8d;
        int c = a ^ b * p;
        int d = b - p;
        // The constant is shifted left by c & 31, so for large shifts only its low bits remain at
        // the top.
        int e = c - (350637709 << (c & 31));
        int f = 350637709 - (d + state) * 53;
        int g = (state + f) * 661 ^ Integer.rotateLeft(e, e & 31);
        int r;
        // The branch depends on the signed sum g + state against d, which can wrap for large
        // values.
        if (g + state <= d) {
            f -= (d | state) ^ d & 0x329;
            r = d - g * f;
        } else {
            r = ((g | g) ^ g & 0x37b) - (g >> (d & 31));
        }
        int t = r - (g - g - (r >>> (state & 31)));
        // Addition binds before xor, so this returns g ^ (rotateLeft(f, 6) + t).
        return g ^ Integer.rotateLeft(f, 6) + t;
    }

    // Fold up to 16x16 ints of a matrix into a 64-bit hash long; null rows are skipped.
    public long hashMatrix(int[][] rows) {
        int a = state;
        int bc = Integer.bitCount(a);
        int h = 350637993;
        int k = bc ^ 0x14e64fa9;
        int m = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = rows[i][c];
                    for (int j = 0; j < 4; j++) {
                        // Each value is added to a four times through h + x, with a - a being
                        // zero.
                        a += h + x ^ a - a;
                        k ^= k - a + (k - k);
                    }
                    int rot = Integer.rotateRight(k, state & 31);
                    int sh = k & 31;
                    int t = h - (rot + Integer.rotateRight(a, sh));
                    h = t + t * k;
                    // k is rotated by its own previous low five bits, which were saved in sh
                    // before this line.
                    k = Integer.rotateRight(k, sh);
                    for (int j = 0; j < 4; j++) {
                        // Four comparison rounds either reset k from the byte-reversed state or
                        // add a product of k and a into h.
                        if (k - h < a) {
                            k ^= Integer.reverseBytes(state) ^ k;
                        } else {
                            h += k * a - (k + k) * 305;
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 19) + k ^ a) << 32 ^ h & 0xffffffffL;
    }

    // Bucket chars into a 12-bucket histogram.
    public int[] bucketChars12(String s) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int h = 350638078;
        int k = rb ^ 0x14e64ffe;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Three rounds fold the bit-reversal of k into h before the char is used.
            for (int j = 0; j < 3; j++) {
                int t = h - (Integer.reverse(k) ^ k);
                h = t ^ state + t;
            }
            k ^= (c ^ a) + Integer.rotateLeft(k, k & 31);
            a -= Integer.rotateLeft(h, h & 31);
            h += Integer.reverseBytes(h) ^ a;
            // rotateLeft by 31 is the same as rotating right by 1; the sign-cleared value modulo
            // 12 chooses the bucket.
            buckets[((Integer.rotateLeft(h, 31) - k ^ a) & Integer.MAX_VALUE) % 12] += (k & 3) + 1;
        }
        return buckets;
    }

    // Finds the last index whose mixed value matches key (or -1).
    public int findIndex(int[] p, int key) {
        int k = state ^ key;
        int rb = Integer.reverseBytes(k);
        int h = 350637611;
        int c = rb ^ 0x14e64e2b;
        int m = p == null ? 0 : Math.min(p.length, 32);
        int best = -1;
        for (int i = 0; i < m; i++) {
            int x = p[i];
            k -= (c | h) ^ c & 0x1ac;
            int t = h + k;
            c ^= c - k ^ ((t | x) ^ t & 0x1d5);
            for (int j = 0; j < 2; j++) {
                // The test compares k - t with t, so it fails only when k equals twice t after
                // wrap-around.
                if (k - t != t) {
                    c += t + k - (t ^ c);
                } else {
                    t -= Integer.lowestOneBit(c) ^ c;
                }
            }
            int u = ((k | c) ^ k & 0x354) - t * state;
            h = Integer.rotateRight(u, state & 31) + ((x | k) ^ k & 0x1dd) + u;
            // Equality is checked against the raw key, while k started from state ^ key.
            if ((Integer.rotateLeft(h, 8) - c ^ k) == key) best = i;
        }
        return best;
    }

    // Scrambles an int into a non-linear mix value.
    public int scrambleInt(int seed) {
        int a = state ^ seed;
        int rev = Integer.reverse(a);
        int h = 350637900;
        // The sum is computed, then multiplied by 895 with wrap-around.
        int b = ((rev ^ 0x14e64f4c) + 350637900) * 895;
        // Subtraction binds before &, so the case is the low two bits of 350637900 - b.
        switch (350637900 - b & 3) {
            case 0: b -= ((b | 0x14e64f4c) ^ b & 0xf7) - (Integer.reverse(b) ^ a); break;
            case 1: b ^= a; break;
            case 2: h = 350637900 + Integer.rotateLeft(b, b & 31); break;
            case 3: h = 350637900 + ((b ^ 0x14e64f4c) - (a - 350637900)); break;
            default: b = 85604 + 350637900 * a; break;
        }
        int sh = h & 31;
        // The first branch runs unless h rotated by its own low five bits equals exactly 1.
        if (Integer.rotateLeft(h, sh) != 1) {
            h = seed * h - (h << sh);
        } else {
            a ^= Integer.rotateRight(a, 1) ^ Integer.rotateRight(b, state & 31);
        }
        int t = h - h ^ b;
        int s = state;
        int u = t << (s & 31) ^ ((t | s) ^ t & 0x32c);
        // Xor binds loosest, so the return is u ^ (u * u + (s + u) * 205) ^ (a ^ rotateLeft(h,
        // 30)).
        return u ^ u * u + (s + u) * 205 ^ (a ^ Integer.rotateLeft(h, 30));
    }

    // Scrambles an int via repeated rotations (single-int seed).
    public int scrambleBits(int seed) {
        int a = seed ^ state;
        int b = 0x14e64e28 ^ Integer.bitCount(a);
        int c = Integer.rotateLeft(b, state & 31) + Integer.rotateLeft(a, state & 31);
        int d = seed + b;
        int e = a - (b ^ a ^ d * 217);
        int f = b + b;
        int sh = e & 31;
        Integer.rotateLeft(e, sh);
        // Three rounds xor c with e shifted right without sign by sh minus a masked form of c, so
        // e's high bits leak into c.
        for (int i = 0; i < 3; i++) c ^= (e >>> sh) - ((c | e) ^ c & 0x113);
        int g = state + b - f;
        // Two rounds with i = 1 then 0; each picks a (hi, lo) pair by the signed test c + i < g
        // and sets c to hi ^ lo.
        for (int i = 1; i >= 0; i--) {
            int hi;
            int lo;
            if (c + i < g) {
                hi = c >> (b & 31);
                lo = d * 341;
            } else {
                hi = Integer.rotateLeft(c, i & 31);
                lo = b + i;
            }
            c = hi ^ lo;
        }
        return Integer.rotateLeft(c - ((c | g) ^ c & 0x110), 23) - b ^ g;
    }

    // Count occurrences keyed by token+bit bucket.
    public Map<String, Integer> countKeys(String[] tokens) {
        int a = state;
        int rev = Integer.reverse(a);
        int h = 350638345;
        int k = rev ^ 0x14e65109;
        int m = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < m; i++) {
            int t = tokens[i] == null ? 0 : tokens[i].hashCode();
            int u = k ^ k + h - Integer.rotateRight(h, h & 31);
            int v = u - (((u | u) ^ u & 0xf5) - Integer.rotateLeft(h, state & 31));
            for (int j = 0; j < 2; j++) {
                int w = v - (Integer.lowestOneBit(h) ^ h);
                v = w ^ ((state | w) ^ w & 0x1ca);
            }
            int[] parts = new int[4];
            parts[0] = h << (state & 31);
            parts[1] = (h + a) * 129;
            parts[2] = a * a;
            int dbl = a + a;
            parts[3] = dbl * 91;
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            // The token hash t enters k here, both directly and through its highest set bit.
            k = v + ((v + t) * 27 + (Integer.highestOneBit(t) ^ a));
            // k ^ k is zero, so h becomes minus twice a.
            h = (k ^ k) - dbl;
            String tok = tokens[i] == null ? "" : tokens[i].trim();
            String suffix = Integer.toHexString((Integer.rotateLeft(h, 11) ^ a ^ k) & 0x1f);
            out.put(tok + suffix, out.containsKey(tok + suffix) ? out.get(tok + suffix).intValue() + 1 : 1);
        }
        return out;
    }

    // Transform a byte[] into hashed bytes with rolling state.
    public byte[] transformBytes(byte[] p, int key) {
        int k = key ^ state;
        int rev = Integer.reverse(k);
        int h = 350638097;
        int c = rev ^ 0x14e65011;
        int n = p == null ? 0 : Math.min(p.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = p[i];
            // Three rounds update c from h and k; the input byte is not used until the next lines.
            for (int j = 0; j < 3; j++) {
                int t = h - c ^ k >>> (h & 31);
                c = t + (t + k) * 607;
            }
            k = c - h - Integer.rotateRight(h, k & 31);
            // The input byte affects h only through the rotation distance x & 31, so bytes with
            // the same low five bits give the same rotation.
            h = (state + c) * 883 - Integer.rotateLeft(c, x & 31);
            c -= (k + k) * 831;
            // The cast keeps only the low eight bits. For example, a mix of 0x1234 is stored as
            // 0x34.
            out[i] = (byte) (Integer.rotateLeft(h, 21) - c ^ k);
        }
        return out;
    }

    // Finds the last index whose mixed value matches key (or -1).
    public int findMatchIndex(int[] p, int key) {
        int k = state ^ key;
        int rb = Integer.reverseBytes(k);
        int h = 350638286;
        int c = rb ^ 0x14e650ce;
        int n = p == null ? 0 : Math.min(p.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = p[i];
            int s = state;
            c = (c ^ ((k | s) ^ k & 0x34c) - (h << (s & 31))) - (h + k);
            // In each of the three rounds c is rotated by k & 31, and h is recomputed from state,
            // k and c.
            for (int j = 0; j < 3; j++) {
                c = Integer.rotateLeft(c, k & 31);
                h = (state ^ k) + c * state;
            }
            int[] parts = new int[4];
            int t = Integer.bitCount(h) ^ h;
            int sh = h & 31;
            k = Integer.rotateLeft(k - (h - h), sh) ^ t;
            parts[0] = x ^ k;
            parts[1] = Integer.reverseBytes(k) ^ k;
            parts[2] = Integer.rotateRight(h, sh);
            parts[3] = (c + c) * 897;
            // Each part is folded into k through its highest set bit, c and a masked term, in
            // order 0 to 3.
            for (int j = 0; j < 4; j++) {
                int v = parts[j];
                k ^= Integer.highestOneBit(v) ^ c ^ ((k | v) ^ k & 0x9b);
            }
            if ((Integer.rotateLeft(h, 26) ^ k ^ c) == key) best = i;
        }
        return best;
    }

    // Transform an int[] to accumulated running hash values.
    public long[] accumulateLongs(int[] p) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int h = 350637596;
        int k = rb ^ 0x14e64e1c;
        int n = p == null ? 0 : Math.min(p.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each input matter. For example, 33 and 1 both give a shift
            // of 1 and so the same step.
            int sh = p[i] & 31;
            int ksh = k & 31;
            int t = (h << sh) + Integer.rotateRight(k, ksh);
            for (int j = 0; j < 3; j++) {
                // The test (a ^ k) >= 4 is signed, so a negative xor takes the else branch.
                if ((a ^ k) >= 4) {
                    t += Integer.rotateRight(k, sh);
                } else {
                    t -= (state + t) * 103;
                }
            }
            int u = a + (t ^ t ^ a - t);
            int v = t - (Integer.lowestOneBit(k) ^ t);
            h = v - (u + u + (v + v) * 119);
            // a is rebuilt from h shifted by the k & 31 saved earlier, so it loses its old value
            // each element.
            a = h << ksh;
            acc += (long) (Integer.rotateLeft(h, 13) - k ^ a) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Scrambles an int after pre-mixing it with HashMixer12.
    public int scrambleWithHelper(int seed) {
        // A new helper is created on every call, and its mixSingleAlt result feeds both the
        // starting state and the final xor.
        HashMixer12 helper = new HashMixer12();
        int h = helper.mixSingleAlt(seed);
        int a = state ^ h;
        int b = Integer.reverse(a) ^ 0x14e64fc7;
        int c = b << (b & 31);
        int d = 0x14e64fc7 ^ (c + c) * 787 + (a - a);
        // In the first round d = a * 0 = 0; in the second, d becomes the updated a.
        for (int i = 0; i < 2; i++) {
            a += d + c;
            d = a * i;
        }
        int e = c - (a ^ c);
        // The rotation by h & 31 uses the helper's result, so different seeds rotate e by
        // different amounts.
        return h ^ d ^ Integer.rotateLeft(e, h & 31) ^ Integer.rotateLeft(d, 4) - e;
    }

    // Mixes two ints via a few rounds over a small derived array.
    public int mixWithIndex(int p, int q) {
        // arr holds three values derived from e, and each one only sets a shift distance through
        // its low five bits.
        int arr[] = new int[3];
        int a = q ^ p ^ state;
        int rb = Integer.reverseBytes(a);
        int h = 350638004;
        int b = rb ^ 0x14e64fb4;
        int c = a ^ 350638004 - b - (Integer.highestOneBit(state) ^ a);
        int d = c ^ b - c - (c + c);
        int e = b - ((b | 0x14e64fb4) ^ b & 0x32f);
        arr[0] = Integer.rotateRight(e, state & 31);
        arr[1] = (e | e) ^ e & 0x262;
        arr[2] = e >> (state & 31);
        for (int i = 0; i < 3; i++) h -= (e >> (arr[i] & 31)) - (Integer.highestOneBit(state) ^ h);
        // When d - e is below p as a signed value, e grows and d is shifted right without sign;
        // otherwise h takes in p.
        if (d - e < p) {
            e += ((e | h) ^ e & 0xb3) + (Integer.bitCount(p) ^ e);
            d >>>= e & 31;
        } else {
            h += (p | h) ^ h & 0x189;
        }
        return Integer.rotateLeft(h, 29) ^ d ^ e;
    }

    // Copies entries, prefixing each key and appending a mixed hex suffix (second variant).
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int a = state;
        int h = 0x14e65170 ^ Integer.reverse(a);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int b = Integer.rotateRight(h, state & 31) - ((h | kh) ^ h & 0x41);
            // Three rounds add h to b, the same as adding 3 * h with wrap-around.
            for (int j = 0; j < 3; j++) b += h;
            int t = a ^ (h - state ^ (h ^ kh));
            // t cancels out, so a becomes minus the key's hash, and the next entry's suffix uses
            // that value.
            a = t - (kh + t);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 26) ^ a ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Transform an int[] into mixed int[] of the same length.
    public int[] transformInts(int[] p) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int h = 350638002;
        int k = rb ^ 0x14e64fb2;
        int m = p == null ? 0 : Math.min(p.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = p[i];
            int t = h - (h * x - (Integer.reverseBytes(a) ^ k))
                    - (Integer.rotateLeft(k, state & 31) - Integer.rotateLeft(a, a & 31));
            Integer.reverseBytes(x);
            for (int j = 0; j < 2; j++) {
                // k is recomputed from a, x and state alone, so both rounds assign the same k
                // while t is rotated by a different amount each time.
                k = a + x ^ a - state;
                t -= Integer.rotateRight(k, t & 31);
            }
            h = t - ((Integer.reverse(state) ^ t) + (a - state));
            // Subtraction before xor: (rotateLeft(h, 19) - k) ^ a.
            out[i] = Integer.rotateLeft(h, 19) - k ^ a;
        }
        return out;
    }
}
