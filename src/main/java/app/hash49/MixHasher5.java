/*
 * Deterministic integer, string and collection mixing routines that all take their starting state
 * from the public seed field and share nothing else between calls. Scalar mixers fold their ints
 * with seed through branch-selected shifts, rotations and multiplies, and several end by XORing in
 * the gcd of the two lifted argument magnitudes. Array, string and map walkers carry a small
 * running state from one element to the next, producing per-element outputs, running XOR or sum
 * arrays, text cut into pieces at state-chosen points, or token counts keyed by a state-derived
 * hex suffix. No method writes a field, so results depend only on the arguments and the current
 * seed. Strings are capped at 64 characters, arrays at 32 elements and matrices at 16 by 16 cells,
 * and null arrays, strings and maps are treated as empty.
 */
package app.hash49;

import app.mixing.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher5 {
    /**
     * Read by every method to build its starting state and rounds; no method assigns it, so
     * writing this public field is the only way to change the results for equal arguments.
     */
    public int seed = 153526;
    public final long baseKey = 988919970L;

    /**
     * Cuts the first 64 characters of input into consecutive pieces. Each character advances the
     * key, mix and acc state, is appended to the current piece, and closes that piece when two low
     * bits of a value taken from the state are both zero. Joining the returned pieces gives back
     * the scanned prefix in its original order, no piece is empty, and null or empty input returns
     * an empty array.
     */
    public String[] splitChunks(String input) {
        int key = seed;
        int mix = 988919989;
        int acc = Integer.reverseBytes(key) ^ 0x3af1b8b5;
        String s = input == null ? "" : input;
        // Only the first 64 characters are scanned; for a 100-character string n is 64 and the
        // last 36 characters appear in no piece.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc += key * mix + mix * mix;
            int t = mix ^ (Integer.reverseBytes(c) ^ acc ^ mix * c);
            // & binds tighter than ^, so the selector is (key | c) ^ (key & 0x162), and its low
            // two bits choose which arm updates t or acc for this character.
            switch (((key | c) ^ key & 0x162) & 3) {
                case 0:
                    t ^= (acc + key) * 277 - key * acc;
                    break;
                case 1:
                    t -= key * key - (t >> (c & 0x1f));
                    break;
                case 2:
                    acc += Integer.lowestOneBit(t) ^ t ^ ((acc | acc) ^ acc & 0x305);
                    break;
                case 3:
                    acc += Integer.rotateRight(acc, c & 0x1f);
                    break;
                default:
                    t ^= (acc - acc) - (acc - t);
            }
            // key ^ key is zero, so mix becomes t and carries this character's result into the
            // next step.
            mix = t ^ (key ^ key);
            key -= acc - acc + (mix >>> (mix & 0x1f));
            sb.append(c);
            // The piece is closed after appending, so the character that triggers the cut ends its
            // piece; the test reads ((rotateLeft(mix, 8) - acc) ^ key) & 3 because - binds tighter
            // than ^.
            if (((Integer.rotateLeft(mix, 8) - acc ^ key) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished last piece so no scanned character is dropped; the length check
        // keeps an empty piece out when the final character already closed one.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 tokens in an insertion-ordered map. Each token's hashCode drives the key and
     * acc update, and the map key is the trimmed token followed by a hex suffix from five bits of
     * the updated state, so the suffix reflects the state at that position and not the token
     * alone. A token matching an existing key increments that count; otherwise it is stored as 1.
     */
    public Map<String,Integer> countTokens(String[] tokens) {
        int key = seed;
        int acc = Integer.reverse(key) ^ 0x3af1bb2c;
        // A null array counts nothing and returns an empty map; arrays longer than 32 contribute
        // only their first 32 entries.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null entry hashes as 0 and, below, is keyed by the empty string plus its suffix
            // instead of raising an exception.
            int h = (t == null) ? 0 : t.hashCode();
            int term = 988920620 * h;
            int sub = acc - term;
            int sq = key * key;
            int sum = sq + (sq + 988920620);
            int m;
            // The signed comparison of sum ^ h with h chooses between two ways of deriving m; both
            // use int arithmetic that wraps on overflow.
            if ((sum ^ h) >= h) {
                int w = sub ^ term - (sub << 12);
                m = w + (w << (w & 0x1f));
            } else {
                m = sub - (sum - sub);
            }
            key = sum - ((m ^ 0x3af1bb2c) - Integer.rotateLeft(sum, 12));
            acc = Integer.lowestOneBit(m) ^ key ^ m + m;
            String token = tokens[i];
            // Masking with 0x1f limits the suffix to 0-31, which Integer.toHexString writes as one
            // or two lowercase digits without padding; for example trimmed token "ab" with suffix
            // value 26 gives the key "ab1a".
            String k0 = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(988920620, 24) - acc ^ key) & 0x1f);
            Integer v = out.get(k0);
            // Example: the first time "ab1a" appears it is stored as 1, the second time as 2.
            int newV = (v == null) ? 1 : (v + 1);
            out.put(k0, newV);
        }
        return out;
    }

    /**
     * Folds a, b and seed into x, lets the low two bits of y * a choose one adjustment to x, y or
     * k, derives p, q and r, and returns the gcd of two lifted magnitudes XORed with an int mix of
     * x, q and r.
     */
    public long mixLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int k = 988920071;
        int y = Integer.reverseBytes(x) ^ 0x3af1b907;
        switch (y * a & 3) {
            case 0:
                x = x + seed ^ (0x3af1b907 ^ a);
                break;
            case 1:
                y ^= 988920071 - y;
                break;
            case 2:
                k = 988920071 - ((x + a) * 501 ^ x >>> (seed & 0x1f));
                break;
            case 3:
                x ^= x << (y & 0x1f) ^ x >> (a & 0x1f);
                break;
            default:
                x ^= Integer.bitCount(a);
        }
        int p = y + (y + k) * 665;
        int q = x * p + (k ^ Integer.reverseBytes(k));
        int r = p + ((p | p) ^ p & 0x23a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // added (x & 0xff) + 1 makes each operand at least 1, so the loop below never takes a
        // remainder by zero and always ends.
        long u = Math.abs((long) a) + (x & 0xff) + 1L;
        long v = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (v != 0L) {
            // Example: u = 12 and v = 18 step through (18, 12), (12, 6) and (6, 0), leaving u = 6.
            long rem = u % v;
            u = v;
            v = rem;
        }
        // + binds tighter than ^, so x ^ (rotateLeft(q, 20) + r) is formed as an int and
        // sign-extended to long before the XOR with the gcd; a negative int therefore sets every
        // one of the upper 32 bits.
        return u ^ (x ^ Integer.rotateLeft(q, 20) + r);
    }

    /**
     * Returns one byte per input byte, at most 32, computed from an acc, key and mix state that
     * starts from s ^ seed and is advanced once per position; null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] raw, int s) {
        int acc = s ^ seed;
        int key = 988920513;
        int mix = Integer.bitCount(acc) ^ 0x3af1bac1;
        int n = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = raw[i];
            int t = acc - ((mix ^ mix) + seed * key);
            acc = t - Integer.rotateLeft(t, key & 0x1f);
            key ^= key - mix - (key + acc) * 975;
            int p;
            // key + key is an int sum that wraps, so a large positive key can double to a negative
            // value and take the else arm.
            if (key + key >= 4) {
                // The byte b is sign-extended when added, so input bytes 0x80-0xff enter as -128
                // to -1.
                p = mix - (Integer.rotateRight(mix, mix & 0x1f) - (b + acc));
                key -= seed * acc;
            } else {
                p = mix + (mix + mix);
            }
            mix = p ^ ((p | acc) ^ p & 0x264 ^ p + acc);
            // The cast keeps only the low 8 bits of the int result; the + is applied before the ^
            // because it binds tighter.
            out[i] = (byte) (Integer.rotateLeft(key, 20) + mix ^ acc);
        }
        return out;
    }

    /**
     * Mixes u, v and seed through two fixed rounds over k and q and a second stage that builds z
     * and fin, then XORs the gcd of |u| and |v| (each lifted by a low byte of x or k plus one)
     * with x, rotateLeft(k, 1) and fin.
     */
    public long mixPair(int u, int v) {
        int x = u ^ v ^ seed;
        int k = 988920344;
        int y = Integer.reverse(x) ^ 0x3af1ba18;
        int q = y - (seed + 988920344 ^ Integer.rotateLeft(988920344, y & 0x1f));
        int rounds = 2;
        // With rounds starting at 2 and the pre-decrement in the condition, the body runs exactly
        // twice.
        do {
            k -= x * seed + (q ^ k);
            q ^= k * q + ((x | k) ^ x & 0x10f);
        } while (--rounds > 0);
        int w = q + ((q + q) * 785 - (k + u) * 95);
        int z = w - (x + x - (Integer.lowestOneBit(seed) ^ w));
        for (int j = 0; j < 2; j++) {
            int t = Integer.rotateRight(k, seed & 0x1f) - Integer.rotateRight(k, k & 0x1f);
            z = t - (t << (x & 0x1f) ^ t * x);
        }
        int fin = z - (x - seed);
        // Long arithmetic and the + 1 keep both gcd operands positive even for Integer.MIN_VALUE,
        // so the remainder loop cannot divide by zero.
        long p = Math.abs((long) u) + (x & 0xff) + 1L;
        long s = Math.abs((long) v) + (k & 0xff) + 1L;
        while (s != 0L) {
            long rem = p % s;
            p = s;
            s = rem;
        }
        // The int XOR of x, rotateLeft(k, 1) and fin is sign-extended before it is XORed into the
        // long gcd.
        return p ^ (x ^ Integer.rotateLeft(k, 1) ^ fin);
    }

    /**
     * Runs one update of r and y per character position, up to 64, starting from x = base ^ seed,
     * and returns (rotateLeft(r, 27) - y) ^ x; null is treated as the empty string, which returns
     * straight from the initial state.
     */
    public int hashString(String s1, int base) {
        int x = base ^ seed;
        int r = 988920845;
        int y = Integer.bitCount(x) ^ 0x3af1bc0d;
        String s = s1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            r = r + Integer.rotateRight(y, r & 0x1f) - (Integer.rotateRight(y, seed & 0x1f) - (y - x));
            for (int j = 0; j < 1; j++) {
                int step;
                // (y | y) is just y, so the test compares y with bits 0x99 cleared against y
                // itself; the arm taken decides whether x is added to r before step is subtracted.
                if (((y | y) ^ y & 0x99) <= y) {
                    r += x;
                    step = Integer.rotateLeft(y, x & 0x1f);
                } else {
                    step = y + r - (seed ^ y);
                }
                r -= step;
            }
            // y += y + r doubles y and adds r with wraparound, feeding the next position.
            y += y + r;
        }
        return Integer.rotateLeft(r, 27) - y ^ x;
    }

    /**
     * Counts up to 32 tokens like countTokens but with its own key, mix and acc state: each
     * token's hashCode chooses a branch, the switch on (mix + w) * 647 & 3 applies one further
     * update, and the map key is the trimmed token plus a hex suffix of 0 to 1f taken from the
     * updated state.
     */
    public Map<String,Integer> tallyTokens(String[] tokens) {
        int key = seed;
        int mix = 988920263;
        int acc = Integer.reverseBytes(key) ^ 0x3af1b9c7;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();
            int w = acc + acc * key;
            // mix * seed is an int product that wraps, so the comparison with h is on the wrapped
            // signed value.
            if (mix * seed >= h) {
                key = key - (Integer.bitCount(h) ^ w) - ((mix | mix) ^ mix & 0xec);
            } else {
                w ^= (w >>> (w & 0x1f)) + Integer.rotateRight(w, seed & 0x1f);
            }
            int u = mix + (((key | mix) ^ key & 0x5f) - (key >> (h & 0x1f)));
            mix = u ^ ((u | u) ^ u & 0x3e2) + Integer.rotateLeft(w, seed & 0x1f);
            // Only values 0-3 can occur after & 3, and value 3 is handled by the default arm.
            switch ((mix + w) * 647 & 3) {
                case 0:
                    key ^= (key << (seed & 0x1f)) + (mix << (seed & 0x1f));
                    break;
                case 1:
                    key += (w | w) ^ w & 0x2ad ^ mix + mix;
                    break;
                case 2:
                    mix ^= mix + h - (h ^ mix);
                    break;
                default:
                    key = (key + mix) * 179 - (key ^ Integer.lowestOneBit(mix));
            }
            int z = w + (key * key - (key + w) * 565);
            acc = z ^ ((mix | z) ^ mix & 0x1d7) + Integer.rotateLeft(mix, key & 0x1f);
            String pref = tokens[i];
            // The suffix bits come from (rotateLeft(mix, 24) ^ key ^ acc) & 0x1f after this
            // token's updates, so the change this token made to the state shows in its own key.
            String k = (pref == null ? "" : pref.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 24) ^ key ^ acc) & 0x1f);
            Integer prev = out.get(k);
            int next = (prev == null) ? 1 : (prev + 1);
            out.put(k, next);
        }
        return out;
    }

    /**
     * Takes the IntMixer result for v, XORs it with seed to get t, and combines t with a
     * bit-count-based u and seed to form the return value.
     */
    public int mixInt(int v) {
        int t = new IntMixer().mix(v) ^ seed;
        int u = Integer.bitCount(t) ^ 0x3af1b930;
        Integer.highestOneBit(988920112);
        int s = 0;
        for (int j = 0; j < 2; j++) {
        }
        int r = u ^ seed + t;
        // s is still 0 here, so this loop subtracts t + t four times: r ends as (u ^ (seed + t)) -
        // 8t with int wraparound, e.g. t = 1 lowers r by 8.
        for (; s < 4; s++) {
            r -= t + t;
        }
        // + binds tighter than ^, so the result is t ^ (rotateLeft(seed + t, 31) + r).
        return t ^ Integer.rotateLeft(seed + t, 31) + r;
    }

    /**
     * Derives z by one of two rules chosen by comparing the wrapped product 988920066 * seed with
     * a, then mixes z through p, q and t and returns two sub-expressions joined by ^.
     */
    public int scrambleInt(int a) {
        int u = seed ^ a;
        int k = 988920066;
        int y = Integer.reverseBytes(u) ^ 0x3af1b902;
        int z;
        // The first arm also replaces k and uses the arithmetic shift >>, which copies the sign
        // bit; the second keeps k and uses >>>, which fills with zeros.
        if (988920066 * seed < a) {
            k = 0x3af1b902 ^ Integer.rotateRight(u, seed & 0x1f);
            z = u >> (a & 0x1f) ^ (u + k) * 401;
        } else {
            // y ^ y is zero, so z here is u shifted right unsigned by a & 31.
            z = u >>> (a & 0x1f) ^ (y ^ y);
        }
        int p = z + ((y + seed) * 517 + (z >>> (seed & 0x1f)));
        int q = p ^ k - p + Integer.rotateLeft(p, k & 0x1f);
        int t = q + (Integer.reverse(q) ^ q);
        // Because + and - bind tighter than ^, the result is (t + (y ^ t) + (reverseBytes(y) ^ k))
        // XOR (rotateLeft(k, 30) - (k * k ^ (k ^ y) ^ y)).
        return t + ((y ^ t) + (Integer.reverseBytes(y) ^ k))
                ^ Integer.rotateLeft(k, 30) - (k * k ^ (k ^ y) ^ y);
    }

    /**
     * Runs one round of updates to key, y and z per element position, up to 32, and packs the
     * final state into a long; a null or empty array returns the packed initial state.
     */
    public long digestLongs(long[] vals) {
        int key = seed;
        int y = 988920127;
        int z = Integer.reverseBytes(key) ^ 0x3af1b93f;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            int h = z ^ (y + z) * 25;
            int w = y ^ (y + key) * 325;
            // The loop runs exactly once, with rounds = 1 and next = 0.
            for (int rounds = 1; rounds > 0; rounds--) {
                int next = rounds - 1;
                if ((h + key) * 385 == next) {
                    h ^= Integer.rotateRight(key, h & 0x1f) - (w - key);
                } else {
                    w += (seed + h) * 125;
                }
            }
            // & binds tighter than ^, so the selector is (key | h) ^ (key & 0x35c), and its low
            // two bits choose whether key or w is changed.
            switch (((key | h) ^ key & 0x35c) & 3) {
                case 0:
                    key = seed * h;
                    break;
                case 1:
                    key ^= key >> (seed & 0x1f) ^ Integer.rotateRight(w, key & 0x1f);
                    break;
                case 2:
                    w -= Integer.rotateLeft(h, key & 0x1f) + (Integer.reverseBytes(seed) ^ h);
                    break;
                case 3:
                    key -= (Integer.reverse(w) ^ key) + (w + w);
                    break;
                default:
                    key -= key >> (seed & 0x1f);
            }
            z = h - Integer.rotateLeft(h, w & 0x1f);
            y = w * z;
        }
        // Casting the int (rotateLeft(y, 9) + z) ^ key to long and shifting left 32 puts it in the
        // upper half; masking y with 0xffffffffL stops sign extension, so y fills only the lower
        // half. Example: upper int 1 and y = -1 give 0x00000001ffffffff.
        return (long) (Integer.rotateLeft(y, 9) + z ^ key) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds p1, p2 and seed into m, x, z and y, updates either m or k depending on a signed
     * comparison, derives hi and lo, and XORs the gcd of the lifted magnitudes of p1 and p2 with
     * hi ^ (rotateLeft(lo, 23) + y).
     */
    public long combinePair(int p1, int p2) {
        int m = p1 ^ p2 ^ seed;
        int k = 988920964;
        int x = Integer.reverse(m) ^ 0x3af1bc84;
        int z = x ^ (Integer.reverseBytes(x) ^ 0x3af1bc84);
        int y = z * seed + (seed ^ m);

        // rotateLeft by m & 31 keeps all 32 bits, so the comparison is against the rotated value
        // read as signed.
        if (Integer.rotateLeft(m, m & 0x1f) > 988920964) {
            m = m + p1 - (y + p1) * 579;
        } else {
            k = 0x3af1bc84 ^ (Integer.reverse(988920964) ^ y ^ (0x3af1bc84 | y));
        }

        int t = (k ^ (y >> (p1 & 0x1f) ^ m - seed)) + m;
        int hi = t * 641 - t;
        // & binds tighter than ^, so lo is (y | hi) ^ (y & 0x380).
        int lo = (y | hi) ^ y & 0x380;

        // Both operands are at least 1 because of the + 1, so the loop ends with fa holding the
        // gcd; e.g. 8 and 12 leave fa = 4.
        long fa = Math.abs((long) p1) + (hi & 0xff) + 1L;
        long ga = Math.abs((long) p2) + (lo & 0xff) + 1L;
        while (ga != 0L) {
            long ta = fa % ga;
            fa = ga;
            ga = ta;
        }
        return fa ^ (hi ^ Integer.rotateLeft(lo, 23) + y);
    }

    /**
     * Runs one update of y and g per character position, up to 64, starting from g = base ^ seed,
     * and returns (rotateLeft(988920241, 2) - y) ^ g; null is treated as the empty string.
     */
    public int hashWithSeed(String s1, int base) {
        int g = base ^ seed;
        int y = Integer.reverse(g) ^ 0x3af1b9b1;
        String s = (s1 == null) ? "" : s1;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            y = y >>> 17 ^ (Integer.reverse(g) ^ g);
            for (int j = 0; j < 4; j++) {
                // y + y wraps on overflow, so the signed test against j can fail for a large
                // positive y and take the rotate arm.
                if (y + y > j) {
                    y += seed ^ 0x3af1b9b1;
                } else {
                    y ^= Integer.rotateLeft(y, seed & 0x1f) - 988920192;
                }
            }
            int[] parts = new int[4];
            int t = g - (g ^ y);
            parts[0] = c ^ y;
            parts[1] = (988920241 + t) * 75;
            parts[2] = (0x3af1b9b1 | t) ^ 0x180;
            parts[3] = seed + t;
            // Each pass recomputes t from parts[j] and the current y, so t after the loop comes
            // from parts[3].
            for (int j = 0; j < 4; j++) {
                int cv = parts[j];
                t = Integer.bitCount(cv) ^ 0x3af1b9b1 ^ ((y | cv) ^ y & 0x3bc);
            }
            // Because + and - bind tighter than ^, g becomes (t + 988920241) ^ (y - 988920241).
            g = t + 988920241 ^ y - 988920241;
        }
        return Integer.rotateLeft(988920241, 2) - y ^ g;
    }

    /**
     * Mixes v with seed through three conditional rounds, a four-way switch on two bits of y
     * shifted by z, and a final combination of w = k ^ v with a bit-count term t.
     */
    public int rotateMix(int v) {
        int z = seed ^ v;
        int k = 988920317;
        int y = Integer.bitCount(z) ^ 0x3af1b9fd;
        for (int j = 0; j < 3; j++) {
            if ((seed + k) * 635 == k) {
                k ^= k >>> (k & 0x1f) ^ k * z;
            } else {
                z ^= y ^ y;
            }
        }
        // >>> binds tighter than &, so the selector is (y >>> (z & 31)) & 3.
        switch (y >>> (z & 0x1f) & 3) {
            case 0:
                k = z - z - z * y;
                break;
            case 1:
                y = Integer.rotateLeft(y, y & 0x1f);
                break;
            case 2:
                break;
            default:
                k += ((y | z) ^ y & 0x56) - (z - z);
        }
        int w = k ^ v;
        int t = (k + (Integer.bitCount(v) ^ k)) * y;
        // The result is w ^ (rotateLeft(...) - ((w - seed) ^ y)), since - binds tighter than ^.
        return w ^ Integer.rotateLeft(t - ((w | seed) ^ w & 0x1a9), 31) - (w - seed ^ y);
    }

    /**
     * Produces one long per element, up to 32, where out[i] is the XOR of the packed state values
     * of positions 0 through i; vals[i] enters through the shift in the else arm or through the z
     * update in the if arm.
     */
    public long[] accumulateLongs(int[] vals) {
        int key = seed;
        int mix = 988920465;
        int y = Integer.reverseBytes(key) ^ 0x3af1ba91;
        // Arrays longer than 32 contribute only their first 32 values, so out never exceeds 32
        // entries.
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int z = y - ((key | mix) ^ key & 0x371);
            mix -= mix >> (z & 0x1f);
            int g;
            if (mix - key == z) {
                g = Integer.lowestOneBit(mix) ^ mix;
                z = (mix | v) ^ mix & 0x1a4;
            } else {
                g = key ^ key << (v & 0x1f);
            }
            int t = mix * g;
            key = g ^ t - mix * seed;
            int m = z & 0x297 ^ (z | mix);
            // The ternary chooses between an arithmetic shift of key and a rotate-based term
            // depending on whether the wrapped (m + seed) * 495 is at least 1.
            y = m - ((m + seed) * 495 >= 1 ? key >> (mix & 0x1f) ^ (mix ^ mix)
                    : Integer.rotateRight(mix, seed & 0x1f) - (Integer.highestOneBit(mix) ^ m));
            // Upper 32 bits come from (rotateLeft(mix, 12) + y) ^ key and lower 32 bits from mix,
            // masked to avoid sign extension; XOR into acc makes the output cumulative, e.g.
            // packed values 3 and 5 give out = [3, 6].
            acc ^= (long) (Integer.rotateLeft(mix, 12) + y ^ key) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 entries, whose state-derived value equals target,
     * or -1 when none matches or a is null. The state starts from seed ^ target and is advanced by
     * every element, so whether an entry matches also depends on the entries before it.
     */
    public int findIndex(int[] a, int target) {
        int v = seed ^ target;
        int t = 0x3af1ba9c ^ Integer.reverse(v);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            int u = t * t;
            int w = t - (((seed | v) ^ v & 0x13a) + Integer.rotateRight(u, u & 0x1f));
            t = w ^ ((u + val) * 803 ^ w << (v & 0x1f));
            v += t - val;
            // Four passes choose between two updates of t by testing u * j == t; for j = 0 the
            // test is 0 == t.
            for (int j = 0; j < 4; j++) {
                if (u * j == t) {
                    t ^= (v + seed) * 995 + ((seed | v) ^ v & 0x137);
                } else {
                    t += u * t + ((v | v) ^ v & 0x2c1);
                }
            }
            // The scan does not stop at a match, so a later match replaces an earlier one: matches
            // at 2 and 5 return 5.
            if ((Integer.rotateLeft(u - val * t, 11) + t ^ v) == target) {
                r = i;
            }
        }
        return r;
    }

    /**
     * Fills one int per position, up to 32, from key and y, which are advanced at every step, so
     * each output reflects the state reached at its position; null gives an empty array.
     */
    public int[] transformInts(int[] a) {
        int key = seed;
        int y = Integer.reverse(key) ^ 0x3af1b94f;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y = key - y;
            int w = 988920143 + y;
            // All terms are int arithmetic that wraps; >>> by y & 31 shifts in zeros.
            key = key + key * y + ((y >>> (y & 0x1f)) + w) + (Integer.reverseBytes(seed) ^ 0x3af1b94f ^ w * 497);
            // - binds tighter than ^, so the output is (rotateLeft(988920143, 30) - y) ^ key.
            out[i] = Integer.rotateLeft(988920143, 30) - y ^ key;
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, from a running key, y and z state, then sorts
     * those derived values in place with insertion sort, ascending by default or descending when
     * desc is true. The returned array holds the derived values, not the inputs.
     */
    public int[] sortInts(int[] a, boolean desc) {
        int key = seed;
        int y = 988920202;
        int z = Integer.bitCount(key) ^ 0x3af1b98a;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The low two bits of (key | seed) ^ (key & 0x21e) choose the update; value 3 falls to
            // the default arm.
            switch (((key | seed) ^ key & 0x21e) & 3) {
                case 0:
                    z -= y ^ seed ^ key * z;
                    break;
                case 1:
                    y += key * v + (Integer.lowestOneBit(key) ^ y);
                    break;
                default:
                    y -= ((key | key) ^ key & 0x239) + (key << (y & 0x1f));
            }
            int t = key - (Integer.reverseBytes(seed) ^ z) + (z + y) * 57;
            key = t - (t - z);
            int rounds = 2;
            // The do-while runs exactly twice, each time either shifting y by v & 31 or adding y ^
            // key to key.
            do {
                if ((Integer.highestOneBit(y) ^ key) < z) {
                    y = y >>> (v & 0x1f) ^ seed + z;
                } else {
                    key += y ^ key;
                }
            } while (--rounds > 0);
            y ^= z + seed + (key << (seed & 0x1f));
            b[i] = Integer.rotateLeft(y, 14) - z ^ key;
        }
        // insertion sort, descending when desc is set
        for (int iIdx = 1; iIdx < n; iIdx++) {
            // v is the value being inserted; larger entries (smaller when desc) to its left move
            // one slot right.
            int v = b[iIdx];
            int j;
            // The comparison is strict, so an equal value stops the shift and equal values keep
            // their earlier order. Example ascending [5, 2, 9]: 2 moves past 5 giving [2, 5, 9],
            // then 9 stays.
            for (j = iIdx - 1; j >= 0 && (desc ? b[j] < v : b[j] > v); j--) {
                b[j + 1] = b[j];
            }
            b[j + 1] = v;
        }
        return b;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row, skipping null rows, updates y, z and key
     * once per cell, and packs the final state into a long with the upper half from rotateLeft(y,
     * 14) ^ key ^ z and the lower half from y.
     */
    public long accumulateRows(int[][] m) {
        int key = seed;
        int y = 988920447;
        int z = Integer.reverse(key) ^ 0x3af1ba7f;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // m[i][j] is the same element as row[j]; the bound len keeps j inside this row
                    // even when rows differ in length.
                    int cell = m[i][j];
                    y = Integer.highestOneBit(seed) ^ key;
                    z = z + y ^ y - key;
                    if (key >>> (y & 0x1f) >= y) {
                        y = z ^ key;
                    } else {
                        key ^= ((key | key) ^ key & 0x36d) + (y - y);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 14) ^ key ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds p, q and seed into m, applies one of four updates chosen by rotateLeft(m, seed & 31) &
     * 3, runs four rounds on y, and XORs the gcd of the lifted magnitudes of p and q with y ^
     * (rotateLeft(t, 22) - k).
     */
    public long combineHash(int p, int q) {
        int m = p ^ q ^ seed;
        int x = Integer.reverseBytes(m) ^ 0x3af1bc60;
        int t = 988920928 + (m >> (m & 0x1f));
        switch (Integer.rotateLeft(m, seed & 0x1f) & 3) {
            case 0:
                x ^= t - p;
                break;
            case 1:
                x ^= Integer.rotateRight(x, seed & 0x1f);
                break;
            case 2:
                x ^= m * p;
                break;
            case 3:
                t = x * x;
                break;
            default:
                t ^= (Integer.lowestOneBit(seed) ^ m) - (x >>> (t & 0x1f));
        }
        // sh is fixed here from t and reused by the later shift and rotations, so the case chosen
        // above also steers those amounts.
        int sh = t & 0x1f;
        int w = m - (((m | t) ^ m & 0x8e) - (t >> sh));
        int z = w + (seed ^ w);
        int y = z - Integer.rotateLeft(z, sh);
        int k = x + (t >>> (y & 0x1f));
        for (int rounds = 0; rounds < 4; rounds++) {
            y = (y - (Integer.rotateLeft(y, p & 0x1f) ^ (y ^ y)) ^ Integer.highestOneBit(k))
                    + Integer.rotateRight(k, sh);
        }
        // (y & 0xff) and (t & 0xff) add 0-255 to each magnitude, plus 1, so both gcd operands are
        // positive.
        long ma = Math.abs((long) p) + (y & 0xff) + 1L;
        long gb = Math.abs((long) q) + (t & 0xff) + 1L;
        while (gb != 0L) {
            long r = ma % gb;
            ma = gb;
            gb = r;
        }
        return ma ^ (y ^ Integer.rotateLeft(t, 22) - k);
    }

    /**
     * Produces one long per element, up to 32, where out[i] is the wrapping long sum of packed
     * state values for positions 0 through i; each a[i] is subtracted into z before the state is
     * mixed.
     */
    public long[] expandToLongs(int[] a) {
        int key = seed;
        int y = 988920254;
        int z = Integer.bitCount(key) ^ 0x3af1b9be;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh four-entry array holds the values whose low five bits set the rotations in
            // the loop below.
            int[] c = new int[4];
            z -= (y >>> (key & 0x1f)) + (a[i] ^ y);
            y -= seed * z + (y + z);
            c[0] = (key + y) * 985;
            c[1] = z + key;
            c[2] = Integer.reverseBytes(z) ^ y;
            c[3] = key >> (y & 0x1f);
            for (int j = 0; j < 4; j++) {
                z += z * y ^ Integer.rotateRight(y, c[j] & 0x1f);
            }
            key = (y ^ seed) - Integer.rotateRight(y, seed & 0x1f);
            // Example: packed values 5 and 7 give out = [5, 12]; the sum wraps on long overflow,
            // and masking y with 0xffffffffL keeps it to the lower 32 bits.
            acc += (long) (Integer.rotateLeft(y, 6) + z ^ key) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token and a hex suffix 0-1f from
     * (rotateLeft(y, 11) ^ key ^ z) & 0x1f; key and z are advanced per token, and case 0 of the
     * switch mixes in the bit count of the token's hashCode.
     */
    public Map<String,Integer> tallyHexKeys(String[] tokens) {
        int key = seed;
        int y = 988919992;
        int z = Integer.reverseBytes(key) ^ 0x3af1b8b8;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int k = (tk == null) ? 0 : tk.hashCode();
            key -= (Integer.bitCount(z) ^ key) + (key ^ z);
            z = key - (((y | z) ^ y & 0x1cb) - (z ^ seed)) ^ seed * key;
            // rotateRight by z & 31 keeps all bits, and & 3 picks the case; values 2 and 3 both
            // reach the default arm.
            switch (Integer.rotateRight(z, z & 0x1f) & 3) {
                case 0:
                    key -= (seed ^ z) - (Integer.bitCount(k) ^ key);
                    break;
                case 1:
                    key ^= seed * z - (Integer.highestOneBit(key) ^ z);
                    break;
                default:
                    y += z - z;
            }
            String pref = tokens[i];
            String code = (pref == null) ? "" : pref.trim();
            String k0 = code + Integer.toHexString((Integer.rotateLeft(y, 11) ^ key ^ z) & 0x1f);
            Integer prev = out.get(k0);
            int next = (prev == null) ? 1 : (prev + 1);
            out.put(k0, next);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters into the same number of characters, visiting the input from the
     * last scanned character back to the first; each output character is (derived value & 0x3f) +
     * 32, so it lies between space (32) and underscore (95).
     */
    public String encodeString(String s) {
        int key = seed;
        Integer.reverseBytes(key);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int z = 988920296;
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the scanned prefix backwards, so for input "abc" the characters are
            // processed c, b, a and the first output character belongs to c.
            char c = str.charAt(n - 1 - i);
            int q = z - seed;
            z ^= z >> (key & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(z, q & 0x1f) >= q) {
                    // key * c multiplies by the character's code; the else arm does not use c.
                    z += key * c;
                } else {
                    z ^= q - key;
                }
            }
            // Example: if the masked value is 33, the appended character is 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(z, 8) + q ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into consecutive pieces, like splitChunks but returning a
     * List and closing a piece when bits 1 and 2 of (rotateLeft(y, 9) + z) ^ key are both zero.
     * Pieces keep input order and rejoin to the scanned prefix; null or empty input gives an empty
     * list.
     */
    public List<String> tokenizeList(String s) {
        int key = seed;
        int y = 988920840;
        int z = Integer.reverseBytes(key) ^ 0x3af1bc08;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int q = z ^ key - key + (Integer.highestOneBit(z) ^ y);
            int w = key - (Integer.rotateRight(key, c & 0x1f) + (y + q) * 279);
            int t = q + (w - c - ((q | q) ^ q & 0x228));
            // The signed comparison of the rotated w with t chooses whether w and t are both
            // reworked or only y is updated.
            if (Integer.rotateLeft(w, seed & 0x1f) > t) {
                w = w * seed + ((w | t) ^ w & 0x8c);
                t ^= (Integer.lowestOneBit(c) ^ y) - (t + c);
            } else {
                y = (t ^ t) + ((y | w) ^ w & 0x88);
            }
            z = t + Integer.rotateLeft(w, w & 0x1f);
            key = w ^ (seed ^ z);
            sb.append(c);
            if (((Integer.rotateLeft(y, 9) + z ^ key) & 6) == 0) {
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
     * Folds a, b and seed into y and z, shifts z by a seed-derived amount, and combines it with a
     * bit count of a and the reversed seed.
     */
    public int mixPairInt(int a, int b) {
        int y = b ^ a ^ seed;
        int z = Integer.bitCount(y) ^ 0x3af1bbc6;
        int q = y * z;
        int[] shifts = new int[2];
        shifts[0] = (0x3af1bbc6 | seed) ^ 0x144;
        shifts[1] = (seed | 0x3af1bbc6) ^ 0x44;
        // Each pass overwrites q, so q leaves the loop as z >> (shifts[1] & 31).
        for (int i = 0; i < 2; i++) {
            q = z >> (shifts[i] & 0x1f);
        }
        int w = Integer.bitCount(a) ^ 0x3af1bbc6;
        int k = Integer.reverse(seed) ^ z;
        int t = Integer.reverseBytes(q) ^ w ^ k;
        // - binds tighter than ^, so the result is (rotateLeft(w, 2) - z) ^ t.
        return Integer.rotateLeft(w, 2) - z ^ t;
    }

    /**
     * Splits the first 64 characters into consecutive pieces returned as an array; z and y are
     * updated per character and a piece closes when bits 0 and 2 of (rotateLeft(q, 24) + y) ^ z
     * are both zero.
     */
    public String[] splitChunksArray(String text) {
        int z = seed;
        int y = 0x3af1b97d ^ Integer.bitCount(z);

        String str = (text == null) ? "" : text;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int q = z - seed;
            Integer.rotateLeft(q, q & 0x1f);
            Integer.rotateLeft(q, z & 0x1f);
            // Four passes fold z with its byte-reversed form and the product z * y, all with int
            // wraparound.
            for (int j = 0; j < 4; j++) {
                z -= (Integer.reverseBytes(z) ^ q) - z * y;
            }
            y = (z >>> (y & 0x1f)) - y * y;
            z = (z + y) * 705 + (y ^ q);
            sb.append(c);
            if (((Integer.rotateLeft(q, 24) + y ^ z) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial piece; nothing is added when the last character closed a
        // piece, so the array holds no empty strings.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry of src into a new insertion-ordered map under the key prefix + original
     * key + hex of a 32-bit state value; z, y and x carry over from entry to entry, so the suffix
     * depends on src's iteration order. A null src returns an empty map and a null prefix is
     * treated as empty.
     */
    public Map<String,String> rekeyMap(Map<String,String> src, String prefix) {
        int z = seed;
        int y = 988920652;
        int x = Integer.reverseBytes(z) ^ 0x3af1bb4c;

        Map<String,String> dst = new LinkedHashMap<String,String>();
        if (src == null) return dst;
        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String,String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            z ^= (y ^ h) - (seed ^ y);
            int w = x + ((Integer.reverse(z) ^ z) + (seed + z) * 101);
            y += z * y;
            int q = w + z;
            for (int j = 0; j < 2; j++) {
                y = z >> (h & 0x1f);
                z = q - seed - (Integer.reverse(z) ^ y);
            }
            x = q - (z * z + (h ^ z));
            // Integer.toHexString prints the int as unsigned lowercase hex without padding, e.g.
            // -1 becomes "ffffffff" and 255 becomes "ff".
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 15) ^ z ^ x);
            // If two entries produce the same new key, put keeps the later value at the earlier
            // position; null values are stored as the string "null".
            dst.put(newKey, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Counts up to 32 tokens under keys built from the trimmed token and a hex suffix 0-1f; each
     * token's hashCode enters the branch that sets q and w, and x, z and y are updated before the
     * suffix is taken.
     */
    public Map<String,Integer> countEntries(String[] tokens) {
        int y = seed;
        int z = 988920726;
        int x = Integer.reverse(y) ^ 0x3af1bb96;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int k = (tk == null) ? 0 : tk.hashCode();
            int q;
            int w;
            // (z | z) is z, so the test compares z with bits 0x11e cleared against y.
            if (((z | z) ^ z & 0x11e) < y) {
                z = y + k ^ ((seed | x) ^ x & 0x1a3);
                q = x - x;
                w = z >> (k & 0x1f);
            } else {
                q = (x + y) * 695;
                w = (y + k) * 239;
            }
            int t = x + (q + w);
            Integer.lowestOneBit(t);
            // Subtracts z three times, so t drops by 3z with wraparound; e.g. z = 2 lowers t by 6.
            for (int j = 0; j < 3; j++) {
                t -= z;
            }
            x = t - ((k | z) ^ z & 0x213);
            z += seed ^ z ^ Integer.rotateRight(z, y & 0x1f);
            y -= x >>> (x & 0x1f);

            String keyStr = tokens[i];
            String prefix2 = keyStr == null ? "" : keyStr.trim();
            String code = Integer.toHexString((Integer.rotateLeft(z, 8) + x ^ y) & 0x1f);
            String leftKey = prefix2 + code;
            Integer prev = out.get(leftKey);
            int next = (prev == null) ? 1 : (prev + 1);
            out.put(leftKey, next);
        }
        return out;
    }

    /**
     * Copies src into an insertion-ordered map keyed by prefix + original key + unsigned hex of
     * (rotateLeft(y, 10) + z) ^ key, where key, y and z carry over between entries. A null src
     * returns an empty map, a null prefix counts as empty, and null keys or values become "null".
     */
    public Map<String,String> rekeyMapHashed(Map<String,String> src, String prefix) {
        int key = seed;
        int y = 988920128;
        int z = Integer.bitCount(key) ^ 0x3af1b940;
        Map<String,String> dst = new LinkedHashMap<String,String>();
        if (src == null) return dst;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = k.hashCode();
            int w = key << (key & 0x1f);
            // rotateRight by w & 31 keeps every bit; the low two bits pick the update, with 3
            // reaching the default arm.
            switch (Integer.rotateRight(w, w & 0x1f) & 3) {
                case 0:
                    w ^= z - w;
                    break;
                case 1:
                    z += y - t - Integer.rotateRight(y, y & 0x1f);
                    break;
                case 2:
                    w ^= w * w;
                    break;
                default:
                    y -= t ^ y;
                    break;
            }
            // c holds three values taken before the loop, so each pass updates z from these fixed
            // inputs while y and w stay unchanged.
            int[] c = {y >> (seed & 0x1f), Integer.rotateRight(z, z & 0x1f), Integer.reverseBytes(y) ^ w};
            for (int j = 0; j < 3; j++) {
                z = (z + y) * 19 + (c[j] ^ w);
            }
            y ^= ((z >> (z & 0x1f)) - (z - seed)) * z;
            int q = y + z;
            int r = q * 319 + q;
            key = y * r ^ r;
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 10) + z ^ key);
            dst.put(newKey, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Produces one int per element, up to 32: each v sets the rotation sh and multiplies into q, a
     * switch on (q + v) * 377 & 3 picks an update, and the output is (rotateLeft(y, 31) + z) ^ key
     * from the updated state.
     */
    public int[] transformArray(int[] a) {
        int key = seed;
        int y = 988920890;
        int z = Integer.reverseBytes(key) ^ 0x3af1bc3a;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int q = y ^ key * v;
            // sh = v & 31 is reused for the rotate here and for the left shift in case 1, so both
            // move by the same amount.
            int sh = v & 0x1f;
            int u = z ^ Integer.rotateRight(key, sh) ^ (Integer.bitCount(q) ^ key);
            z = u + (q + u);
            // Three passes each add z ^ q to z with wraparound.
            for (int j = 0; j < 3; j++) {
                z += z ^ q;
            }
            switch ((q + v) * 377 & 3) {
                case 0:
                    q ^= key + z;
                    break;
                case 1:
                    key -= q << sh;
                    break;
                case 2:
                    q = z + v;
                    break;
                default:
                    q ^= (q ^ z) + (seed ^ key);
            }
            y = (q >> (seed & 0x1f)) - Integer.rotateRight(key, key & 0x1f);
            out[i] = Integer.rotateLeft(y, 31) + z ^ key;
        }
        return out;
    }

    /**
     * Produces one int per element, up to 32, advancing key and z through four rounds and then
     * setting y from key, v and z; the output is rotateLeft(y, 12) ^ key ^ z.
     */
    public int[] scrambleArray(int[] a) {
        int key = seed;
        int y = 988920670;
        int z = Integer.reverse(key) ^ 0x3af1bb5e;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int rounds = 4;
            do {
                if (y - y > rounds) {
                    z += seed * z - z * y;
                } else {
                    key = Integer.rotateLeft(z, key & 0x1f);
                }
            } while (--rounds > 0);
            Integer.rotateLeft(key, seed & 0x1f);
            key ^= Integer.bitCount(key) ^ z;
            for (int j = 0; j < 2; j++) {
            }
            // key - v - (key - z) equals z - v under int wraparound, so y follows the element's
            // difference from z.
            y = key - v - (key - z);
            out[i] = Integer.rotateLeft(y, 12) ^ key ^ z;
        }
        return out;
    }

    /**
     * Produces one int per element, up to 32: v sets the rotation of key added into y and enters
     * w, three rounds multiply z by seed, and the output is (rotateLeft(y, 20) - z) ^ key.
     */
    public int[] scrambleArrayB(int[] a) {
        int key = seed;
        int y = 988920225;
        int z = Integer.bitCount(key) ^ 0x3af1b9a1;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y += Integer.rotateLeft(key, v & 0x1f) - (z ^ y);
            int rounds = 3;
            do {
                int zero = key ^ key;
                // key ^ key is zero, so each round sets z to z * seed; over three rounds z is
                // multiplied by seed cubed with wraparound.
                z = z * seed ^ zero;
                y += y ^ y;
            } while (--rounds > 0);
            int w = key + (z - v ^ key - seed);
            // w ^ (y ^ w) equals y, so key takes y's value for the next element.
            key = w ^ (y ^ w);
            out[i] = Integer.rotateLeft(y, 20) - z ^ key;
        }
        return out;
    }

    /**
     * Folds p, q and seed into y and z, builds w and t, runs four rounds that may change k, and
     * XORs the gcd of the lifted magnitudes of p and q with w ^ (rotateLeft(k, 23) + m).
     */
    public long mixLongB(int p, int q) {
        int y = p ^ q ^ seed;
        int k = 988920441;
        int z = Integer.reverse(y) ^ 0x3af1ba79;
        for (int i = 0; i < 2; i++) {
            y = Integer.rotateRight(z, y & 0x1f) ^ 988920441 << (seed & 0x1f);
        }
        int w = y - (((z | p) ^ z & 0x115) - Integer.rotateRight(y, p & 0x1f));
        int t = z ^ (seed ^ w);
        int j = 4;
        do {
            // The do-while runs four times; k + w is compared signed after wraparound.
            if (k + w < 4) {
                k ^= t + t;
            } else {
                w -= w ^ w;
            }
        } while (--j > 0);
        int m = w * k;

        // Both operands are at least 1, so the remainder loop always ends with a0 holding their
        // gcd.
        long a0 = Math.abs((long) p) + (w & 0xff) + 1L;
        long b0 = Math.abs((long) q) + (k & 0xff) + 1L;
        while (b0 != 0L) {
            long r0 = a0 % b0;
            a0 = b0;
            b0 = r0;
        }
        return a0 ^ (w ^ Integer.rotateLeft(k, 23) + m);
    }

    /**
     * Splits the first 64 characters into pieces while visiting them from last to first, so each
     * piece holds characters in reverse order and the pieces rejoin to the reversed prefix, e.g.
     * "abcd" rejoins as "dcba". A piece closes when the low two bits of (rotateLeft(y, 17) - q) ^
     * z are zero.
     */
    public String[] splitChunksB(String text) {
        int z = seed;
        int y = 988920906;
        int q = Integer.reverseBytes(z) ^ 0x3af1bc4a;
        String str = (text == null) ? "" : text;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            q -= y >>> (seed & 0x1f) ^ q + q;
            int t = 4;
            // This do-while runs four times, each pass choosing a y update by a signed comparison
            // of bitCount(q) ^ y with q.
            do {
                if ((Integer.bitCount(q) ^ y) < q) {
                    y = (q >>> (z & 0x1f)) - (y ^ z);
                } else {
                    y ^= (y >>> (q & 0x1f)) + ((seed | z) ^ z & 0x1b7);
                }
            } while (--t > 0);
            y ^= q ^ c;
            // z grows by its own arithmetic shift, with seed & 31 setting the distance.
            z += z >> (seed & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(y, 17) - q ^ z) & 3) == 0) {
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
     * Folds p, q and seed into y and z, runs two rounds that update z or y, derives k and m, and
     * XORs the gcd of the lifted magnitudes of p and q with m ^ rotateLeft(k, 11) ^ z.
     */
    public long mixLongC(int p, int q) {
        int y = p ^ q ^ seed;
        int z = 0x3af1b9c1 ^ Integer.bitCount(y);
        int w = ((y | y) ^ y & 7) + Integer.rotateRight(z, z & 0x1f);
        int u = w - (seed + w - w * w);
        for (int i = 0; i < 2; i++) {
            int sh = y & 0x1f;
            if (z >>> sh == u) {
                z -= (u | u) ^ u & 0x1be;
            } else {
                y ^= Integer.rotateLeft(u, sh);
            }
        }
        int k = u ^ ((u | z) ^ u & 0x252) + (Integer.bitCount(z) ^ z);
        // + binds tighter than ^, so m is y ^ (k + p).
        int m = y ^ k + p;
        long ma = Math.abs((long) p) + (m & 0xff) + 1L;
        long mb = Math.abs((long) q) + (k & 0xff) + 1L;
        while (mb != 0L) {
            long r = ma % mb;
            ma = mb;
            mb = r;
        }
        return ma ^ (m ^ Integer.rotateLeft(k, 11) ^ z);
    }

    /**
     * Builds min(64, max(0, a)) packed longs, so a negative a gives an empty list and a = 100
     * gives 64 entries. idx counts down from n - 1 to 0 and feeds the w, y and z updates; each
     * entry puts (rotateLeft(w, 23) - z) ^ y in the upper half and w in the lower half.
     */
    public List<Long> buildLongList(int a) {
        int y = seed ^ a;
        int w = 988920116;
        int z = Integer.reverseBytes(y) ^ 0x3af1b934;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, a));
        for (int k = 0; k < n; k++) {
            int idx = n - 1 - k;
            int t = w + y * z;
            w = (t ^ ((t | y) ^ t & 0x22e) - ((z | idx) ^ z & 0xf5)) + (z - seed);
            int i = 4;
            // The do-while runs four times; idx = 0 on the last entry makes the y * idx term zero.
            do {
                y = y ^ y * idx + (y ^ z) ^ Integer.rotateRight(w, seed & 0x1f);
            } while (--i > 0);
            int m = w | y;
            int q = (w & 0x1da ^ m) - (m ^ y & 0x10a);
            z = (q >>> (idx & 0x1f)) - (y >> (q & 0x1f)) + q;
            out.add(Long.valueOf((long) (Integer.rotateLeft(w, 23) - z ^ y) << 32 ^ w & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one long per element, up to 32, where out[i] is the running XOR of packed values
     * for positions 0 through i; each a[i] is added to z to form q, and a signed comparison picks
     * which of z and w are updated.
     */
    public long[] cumulativeLongs(int[] a) {
        int key = seed;
        int w = 988920059;
        int z = Integer.reverseBytes(key) ^ 0x3af1b8fb;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int t = a[i];
            int q = z + t;
            int g = key + ((Integer.reverseBytes(q) ^ w) + (w ^ q));
            if ((w ^ g) < w) {
                z = q + (t ^ q ^ g << (w & 0x1f));
                w = (w + z) * 815;
            } else {
                z = q + (Integer.rotateRight(q, q & 0x1f) + Integer.rotateLeft(q, seed & 0x1f));
            }
            // g - (w + g) equals -w under wraparound, so key becomes the negated w.
            key = g - (w + g);
            // Upper half from (rotateLeft(w, 22) - z) ^ key, lower half from w masked to 32 bits;
            // e.g. packed values 3 and 5 give out = [3, 6].
            acc ^= (long) (Integer.rotateLeft(w, 22) - z ^ key) << 32 ^ w & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs one update of y, z and g per character position, up to 64, from g = base ^ seed, and
     * returns (rotateLeft(z, 9) + y) ^ g; null is treated as empty.
     */
    public int hashStringB(String s1, int base) {
        int g = base ^ seed;
        int z = 988920234;
        int y = Integer.reverse(g) ^ 0x3af1b9aa;
        String s = (s1 == null) ? "" : s1;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                if (((y | g) ^ y & 0x3d1) == g) {
                    z ^= Integer.reverse(seed);
                } else {
                    y ^= (seed + g) * 237 ^ Integer.rotateRight(g, j & 0x1f);
                }
            }
            int w = g ^ ((y | seed) ^ y & 0x330);
            Integer.lowestOneBit(seed);
            // idx = c & 31 sets the arithmetic shift of w that forms g below.
            int idx = c & 0x1f;
            Integer.rotateRight(y, idx);
            for (int j = 0; j < 4; j++) {
                // Four passes add the same rotation of w, so z grows by four times that value with
                // wraparound.
                z += Integer.rotateRight(w, w & 0x1f);
            }
            g = w + (w >> idx);
            y -= g - seed + (y ^ g);
        }
        return Integer.rotateLeft(z, 9) + y ^ g;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |z| + 1 from the
     * running state, so each output is a[i] * factor / (|z| + 1). The sign of each input is kept,
     * zero stays zero, and NaN or infinity passes through by IEEE rules; null gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] a) {
        int key = seed;
        int y = 988920418;
        int z = Integer.reverseBytes(key) ^ 0x3af1ba62;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            int r = 3;
            do {
                z ^= y;
                // The do-while runs three times with r = 3, 2, 1.
                y -= (Integer.reverseBytes(r) ^ key) + (z + r);
            } while (--r > 0);
            key = (z + y) * 627;
            // (x & 0x7f) + 1.0 lies in 1-128, and casting z to double before Math.abs keeps
            // Integer.MIN_VALUE positive, so the divisor is at least 1; e.g. a[i] = 2.0, factor 4
            // and z = -3 give 2.0.
            out[i] = a[i] * (((Integer.rotateLeft(y, 24) - z ^ key) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 entries, where (rotateLeft(z, 3) - y) ^ v equals
     * target after that entry's update, or -1 when none does or a is null; the state starts from
     * seed ^ target, and the scan continues past matches.
     */
    public int findLastIndex(int[] a, int target) {
        int v = seed ^ target;
        int z = 988920844;
        int y = Integer.reverse(v) ^ 0x3af1bc0c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            int g = v ^ (Integer.highestOneBit(z) ^ z);
            y -= Integer.bitCount(z) ^ z;
            z -= Integer.highestOneBit(g) ^ g;
            v = g - Integer.rotateLeft(y, val & 0x1f);
            for (int j = 0; j < 4; j++) {
                // v ^ v ^ val equals val, so v takes the current element's value in each pass.
                v ^= v ^ val;
                y = (y | v) ^ v & 0x31a;
            }
            if ((Integer.rotateLeft(z, 3) - y ^ v) == target) {
                r = i;
            }
        }
        return r;
    }

    /**
     * Splits the first 64 characters, visited from last to first, into pieces returned as a List,
     * so the pieces rejoin to the reversed prefix; a piece closes when the low two bits of
     * (rotateLeft(988920810, 24) + y) ^ z are zero, and z takes a rotation set by each character's
     * low five bits.
     */
    public List<String> tokenizeListB(String s) {
        int z = seed;
        int y = Integer.reverseBytes(z) ^ 0x3af1bbea;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int w = z + (y + y) * 29 + 957372416;
            int q = w ^ w;
            switch (q & 3) {
                case 0:
                    w = w & 0x66 ^ (w | w) ^ w - y;
                    break;
                case 1:
                    y ^= (988920810 + y) * 685;
                    break;
                case 2:
                    y -= q;
                    break;
                default:
                    q = (seed + 988920810) * 227 ^ ((w | y) ^ w & 0x13e);
                    y -= q;
            }
            for (int j = 0; j < 2; j++) {
                // The conditional picks either a fixed rotation of the constant or seed ^ y to
                // subtract, based on a signed comparison.
                w -= ((w | 0x3af1bbea) ^ w & 0x36) >= 988920810 ? Integer.rotateLeft(988920810, 10) : seed ^ y;
            }
            z = w - ((seed ^ w) - Integer.rotateLeft(988920810, c & 0x1f));
            sb.append(c);
            if (((Integer.rotateLeft(988920810, 24) + y ^ z) & 3) == 0) {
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
     * Produces one int per element, up to 32: two passes rework key from z and y, d = y - (z + y)
     * equals -z under wraparound, v and d are added into z, and the output is (rotateLeft(y, 29) -
     * z) ^ key.
     */
    public int[] mixIntArray(int[] a) {
        int key = seed;
        int y = 988919991;
        int z = Integer.bitCount(key) ^ 0x3af1b8b7;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 0; j < 2; j++) {
                int mask = key & 0x2a5 ^ (key | key);
                key = mask ^ Integer.rotateRight(mask, z & 0x1f) - (y >>> (mask & 0x1f));
            }
            int sum = z + y;
            int m = key + sum * 523;
            int d = y - sum;
            int sh = d & 0x1f;
            key = m ^ m >>> sh;
            z += v + d;
            int k = 2;
            do {
                z ^= d >>> sh;
                key -= d - key;
            } while (--k > 0);
            // d - d is zero, so y is reset to 0 at each element.
            y = d - d;
            out[i] = Integer.rotateLeft(y, 29) - z ^ key;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys of the trimmed token plus a hex suffix 0-1f from
     * (rotateLeft(y, 26) - z) ^ key; each token's hashCode sets the shift sh and enters q, y and g
     * before the suffix is taken.
     */
    public Map<String,Integer> countSuffixed(String[] tokens) {
        int key = seed;
        int y = 988920345;
        int z = Integer.reverse(key) ^ 0x3af1ba19;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> out = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int k = (tk == null) ? 0 : tk.hashCode();
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                y = (key ^ z) + ((key | key) ^ key & 0x156);
            }
            int w = z - ((z >> (y & 0x1f)) - (seed + y) * 331);
            int sh = k & 0x1f;
            int q = w ^ (key >> sh ^ (w + key) * 871);
            int rounds = 2;
            do {
                // y + q is compared signed with q after wraparound, so the arm depends on the sign
                // of y and on whether the sum overflows.
                if (y + q >= q) {
                    y = Integer.reverseBytes(k) ^ q;
                } else {
                    y ^= (Integer.reverseBytes(q) ^ q) - key * y;
                }
            } while (--rounds > 0);
            z = q ^ q * q;
            int g = y ^ (Integer.reverseBytes(k) ^ key);
            y = g ^ g >>> sh;
            String s = tokens[i];
            String pref = s == null ? "" : s.trim();
            String code = Integer.toHexString((Integer.rotateLeft(y, 26) - z ^ key) & 0x1f);
            String k0 = pref + code;
            Integer prev = out.get(k0);
            int val = (prev == null) ? 1 : (prev + 1);
            out.put(k0, val);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters in input order into the same number of characters, each (derived
     * value & 0x3f) + 32 and so between space and underscore; null is treated as empty.
     */
    public String encodeStringB(String s) {
        int key = seed;
        int z = 988920948;
        int y = Integer.reverse(key) ^ 0x3af1bc74;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            y += (z | z) ^ z & 0x296;
            Integer.bitCount(z ^ y * c ^ c);
            for (int j = 0; j < 4; j++) {
            }
            int q = Integer.bitCount(seed) ^ key;
            z = q ^ (Integer.bitCount(seed) ^ q ^ key * q);
            sb.append((char) (((Integer.rotateLeft(z, 27) - y ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds a and seed into y and z, applies the switch update chosen by z * z & 3, builds w and
     * t, and runs four rounds where t sets the shift of w and w feeds back into t.
     */
    public int mixSingle(int a) {
        int y = seed ^ a;
        int k = 988919986;
        int z = Integer.reverseBytes(y) ^ 0x3af1b8b2;
        switch (z * z & 3) {
            case 0:
                z ^= (y + y) * 443;
                break;
            case 1:
                z ^= ((z | z) ^ z & 0xd) - seed * y;
                break;
            case 2:
                k = 988919986 - (z << (seed & 0x1f));
                break;
            case 3:
                z -= z + y + (y >>> 18);
                break;
            default:
                y -= Integer.rotateRight(y, seed & 0x1f);
                break;
        }
        // & binds tighter than ^ and + tighter than both, so the second term is (k | a) ^ (k &
        // 0x233) ^ (seed + k).
        int w = (z ^ ((y | a) ^ y & 0x5f)) - ((k | a) ^ k & 0x233 ^ seed + k);
        int t = (k >>> (a & 0x1f)) - y * y ^ y;
        for (int j = 0; j < 4; j++) {
            w ^= w << (t & 0x1f);
            t -= Integer.rotateRight(t, j & 0x1f) + k * w;
        }
        return t ^ Integer.rotateLeft(k, 12) ^ w;
    }

    /**
     * Splits the first 64 characters into pieces in input order, returned as an array; exp, z and
     * k are updated from each character, and a piece closes when the low two bits of
     * (rotateLeft(z, 5) - exp) ^ k are zero.
     */
    public String[] splitChunksC(String text) {
        int k = seed;
        int z = 988920143;
        int exp = Integer.bitCount(k) ^ 0x3af1b94f;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            exp += k - c - (z + c) * 945;
            z = Integer.rotateLeft(z, exp & 0x1f) ^ z;
            // k is reset to z * z each step, so its previous value matters only through exp.
            k = z * z;
            if (z != 9) {
                exp += exp - seed + (Integer.reverse(k) ^ exp);
            } else {
                z += Integer.rotateRight(k, k & 0x1f) ^ (Integer.highestOneBit(exp) ^ k);
            }

            sb.append(c);
            if (((Integer.rotateLeft(z, 5) - exp ^ k) & 3) == 0) {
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
     * Derives one int per input element, up to 32, from a running key, y and z state, then orders
     * those derived values with selection sort, ascending by default or descending when desc is
     * true; the returned array holds derived values, not the inputs.
     */
    public int[] selectionSort(int[] a, boolean desc) {
        int key = seed;
        int y = 988920847;
        int z = Integer.reverse(key) ^ 0x3af1bc0f;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y -= (z | v) ^ z & 0x3b6;
            key = key - ((z | z) ^ z & 0x334 ^ z + key) ^ (y + v) * 199;
            switch (((key | z) ^ key & 0x2d0) & 3) {
                case 0:
                    key ^= (key | y) ^ key & 0x10;
                    break;
                case 1:
                    key = z >> (v & 0x1f);
                    break;
                default:
                    y -= z + y ^ (y ^ key);
            }
            // The loop runs four times with r = 3, 2, 1, 0, and r enters the multiply so each pass
            // differs.
            for (int r = 3; r >= 0; r--) {
                int t = key + ((seed + z) * 13 - (Integer.reverseBytes(key) ^ key));
                key = t - ((t + r) * 451 + (Integer.bitCount(y) ^ t));
            }
            out[i] = Integer.rotateLeft(y, 31) ^ key ^ z;
        }

        // selection sort, descending when desc is set
        int idx = 0;
        while (idx < n) {
            int pivot = idx;
            int j = idx + 1;
            while (j < n) {
                // The strict comparison keeps the first extreme found, so among equal values the
                // earliest stays the pivot.
                boolean better = desc
                        ? (out[j] > out[pivot])
                        : (out[j] < out[pivot]);
                if (better) pivot = j;
                j++;
            }
            // The swap also runs when pivot equals idx, which leaves the array unchanged. Example
            // ascending [4, 1, 3]: idx 0 swaps in 1 to give [1, 4, 3], idx 1 swaps in 3 to give
            // [1, 3, 4].
            int tmp = out[idx];
            out[idx] = out[pivot];
            out[pivot] = tmp;
            idx++;
        }

        return out;
    }

    /**
     * Folds a, b and seed into y and z, rotates z by a & 31, builds v, k and m, runs three rounds
     * on m, and returns k ^ (rotateLeft(v, 1) + m).
     */
    public int mixIntPair(int a, int b) {
        int y = b ^ a ^ seed;
        int z = 0x3af1bb88 ^ Integer.reverseBytes(y);
        int sh = a & 0x1f;
        int w = y ^ Integer.rotateLeft(z, sh);
        int v = (w ^ w) - w * z ^ z * seed + (Integer.reverseBytes(seed) ^ w);
        int k = (z + w) * 751 + (w + v) * 63;
        int m = (v >>> sh) + ((v | k) ^ v & 0xe3) + ((k | k) ^ k & 0x78);
        // Each pass multiplies m + seed by 545 and XORs in k - seed, with int wraparound.
        for (int i = 0; i < 3; i++) {
            m = (m + seed) * 545 ^ k - seed;
        }
        return k ^ Integer.rotateLeft(v, 1) + m;
    }

    /**
     * Returns the last index, among the first 32 entries, where rotateLeft(z, 10) ^ v ^ y equals
     * target after that entry's update, or -1 when none does or a is null; the state starts from
     * seed ^ target and every element changes it, and the scan never stops early.
     */
    public int lastIndexOf(int[] a, int target) {
        int v = seed ^ target;
        int z = 988920494;
        int y = Integer.reverseBytes(v) ^ 0x3af1baae;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            // v * z == v holds for example when v is 0 or z is 1; that arm resets v to y * y.
            if (v * z == v) {
                z ^= y >> (y & 0x1f);
                v = y * y;
            } else {
                y -= (seed + v) * 781 ^ (v ^ y);
            }
            int sh = v & 0x1f;
            switch (Integer.rotateLeft(y, sh) & 3) {
                case 0:
                    z -= (v + v) * 371 - (v ^ val);
                    break;
                case 1:
                    v -= y >>> (val & 0x1f);
                    break;
                default:
                    z -= (y >>> sh) - ((seed | y) ^ y & 0x5d);
            }
            y ^= ((v | y) ^ v & 0xca) - (v + val) * 95;
            int p = (y + z) * 79 + (Integer.highestOneBit(y) ^ z);
            int q = p - (p << (p & 0x1f)) + (seed ^ z);
            v = q ^ (Integer.reverse(q) ^ q) + ((val | q) ^ q & 0xf0);
            // A later match overwrites r, so matches at 1 and 4 return 4.
            if ((Integer.rotateLeft(z, 10) ^ v ^ y) == target) {
                r = i;
            }
        }
        return r;
    }
}
