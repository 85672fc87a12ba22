/*
 * Deterministic, seeded bit-mixing routines that turn strings, int and byte arrays, map entries
 * and single ints into hashes, printable codes, split pieces, counters or rekeyed maps. Each
 * method starts its local state from the public seed field, often XORed with a caller key, walks
 * its input once in a bounded loop, and folds each element into a few int accumulators using
 * wrapping arithmetic, shifts, rotations and bit counts. No shown method writes an instance field.
 * Results therefore depend only on the arguments and the current seed, and changing seed between
 * calls changes every output. mixHashed is the one method that first passes its input through
 * IntHasher.scrambleInt.
 */
package hashing20;

import app.hash132.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing helpers over strings, arrays and maps.
 * Inputs are capped at 64 characters or 32 elements.
 */
public final class ChecksumMixer2 {
    /**
     * Read, never written, by every method at call time, so callers that compare outputs across
     * calls must keep it unchanged.
     */
    public int seed = 376427;
    /**
     * Assigned exactly once, in the constructor, since it is final.
     */
    public final long salt;

    public ChecksumMixer2() {
        salt = 854028489L;
    }

    public int hashString(String input, int salt) {
        int s = (salt ^ seed);
        int h = 0x32E771E4 ^ Integer.reverse(s);
        int acc = 854028772;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped prefix backwards: for "abc" the order
            // is 'c', 'b', 'a'. Text past 64 characters never contributes.
            char ch = input.charAt(n - 1 - i);
            Integer.reverse(acc);
            // Both passes assign the same product, so s leaves this loop as h * acc, wrapped to 32
            // bits.
            for (int j = 0; j < 2; j++) s = h * acc;
            int d = acc - (h - s);
            // reverseBytes moves the character's low byte into the top byte, so 'A' (0x41) becomes
            // 0x41000000 before it is XORed with s. d | d equals d.
            int u = (Integer.reverseBytes((int) ch) ^ s) + ((d & 0x98) ^ (d | d));
            for (int k = 0; k < 2; k++) {
                // The rotation and shift counts are masked with & 31, keeping them in 0..31.
                if (Integer.rotateRight(h, (s & 31)) > h) s += (Integer.lowestOneBit(h) ^ s) + (h >>> (u & 31));
                else h = h + h * k;
            }
            // acc carries state into the next character. The product wraps modulo 2^32 instead of
            // overflowing.
            acc = (s + s) * 491;
            s = s + ((s >>> (h & 31)) - ((h | s) ^ (h & 0xD3)));
        }
        // The final fold combines all three accumulators, so changing any one character changes
        // acc, h or s along the way.
        int out = Integer.rotateLeft(acc, 18) + h;
        return out ^ s;
    }

    /**
     * Produces one output character per input character, up to 64, in reversed input order. Every
     * code lies in 32..95, the ASCII range from space to underscore.
     */
    public String toPrintable(String s) {
        int x = seed;
        int t1 = 0x32E77385 ^ Integer.bitCount(x);
        int t2 = 854029189;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int u = t2 ^ (t1 + t1);
            t1 = u - t1;
            x += x + u + (u + t1);
            t2 = u + (Integer.reverseBytes(x) ^ x);
            int v = Integer.rotateRight(x, (x & 31));
            // The rotated value must equal exactly 11 for the character to be mixed into x. On
            // every other step t1 is updated instead.
            if (v == 11) {
                int w = x ^ ((ch * x) + (t2 - seed));
                x = w ^ ((w + t2) ^ (t2 - seed));
            } else {
                t1 += t2 + x - (seed + x) * 689;
            }

            int q = Integer.rotateLeft(t2, 24) - t1;
            // & 63 leaves 0..63, and adding 32 shifts that to 32..95. For example, a masked value
            // of 33 yields code 65, 'A'.
            int code = (((q ^ x) & 63) + 32);
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * The output has one int per input position, up to 32. Because s, t and u carry over between
     * iterations, out[i] depends on every element up to i, not on a[i] alone.
     */
    public int[] mixInts(int[] a) {
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x32E770D4;
        int u = 854028500;
        if (a == null) a = new int[0];
        int n = Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // t | s and t & 0x30b combine the same state with different masks. Only w feeds the
            // updates that follow.
            int w = s ^ (((t | s) ^ (t & 0x30b)) ^ (t - u));
            u ^= w + w;
            s = w + ((t & 0xdc) ^ (t | t));
            t = (s * s) ^ (s ^ seed);
            // mode is in 0..3. Case 0 and case 1 are explicit, and values 2 and 3 both fall to the
            // default branch.
            int mode = ((u | seed) ^ (u & 0x2f6)) & 3;
            switch (mode) {
                case 0:
                    t -= (t | seed) ^ (t & 0x25a);
                    break;
                case 1:
                    // The element v enters t here only in mode 1. In the other modes it reaches
                    // the state through bitCount(v) in the default branch.
                    t -= (v + s) ^ (t << (s & 31));
                    break;
                default:
                    u += Integer.bitCount(v) ^ t ^ (u >> (s & 31));
                    break;
            }
            // u | u equals u, so each of the two passes adds u XORed with its masked bits.
            for (int k = 0; k < 2; k++) t += (u | u) ^ (u & 0x328);
            int r = Integer.rotateLeft(u, 27) - t;
            // XORing with s ties the output to the state from before the mode switch.
            out[i] = r ^ s;
        }
        return out;
    }

    /**
     * Unlike hashString, characters are read front to back. The key k is XORed with seed, so the
     * same key hashes differently under another seed.
     */
    public int hashStringSalted(String x, int k) {
        int k2 = k ^ seed;
        int t = Integer.reverse(k2) ^ 0x32E7725A;
        int s = 854028890;
        if (x == null) x = "";
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int w = t ^ ((t | k2) ^ (t & 0x31b)) ^ (s - seed);
            for (int r = 2; r > 0; r--) {
                // The comparison is signed, so any w whose XOR with the top bit of seed is
                // negative takes the first branch.
                if ((Integer.highestOneBit(seed) ^ w) < 20) k2 ^= k2 + k2 + (w + (r - 1)) * 9;
                else {
                    int u = Integer.reverseBytes(seed) ^ s;
                    s = s - seed + u;
                }
            }
            // q is in 0..3, and each of the four cases handles one value.
            int q = (seed ^ k2) & 3;
            switch (q) {
                case 0:
                    w += k2 * k2;
                    break;
                case 1:
                    w += s >>> (k2 & 31);
                    break;
                case 2:
                    int z = (s | ch) ^ (s & 0x263);
                    s = k2 ^ Integer.highestOneBit(ch) ^ z ^ s;
                    break;
                case 3:
                    w = k2 + ch;
                    break;
            }
            // w | w equals w. The new k2 is w with the bits selected by 0x93 cleared.
            k2 = (w | w) ^ (w & 0x93);
            t = w + (ch + k2) * 159;
        }
        int ans = Integer.rotateLeft(s, 31) - t;
        return ans ^ k2;
    }

    /**
     * Scans up to 32 elements, computes a per-position value out from the running state, and
     * records i whenever out equals target. hit is overwritten on each match, so the last matching
     * index is returned. The result is -1 for null, empty or no match.
     */
    public int findHashIndex(int[] a, int target) {
        int k = target ^ seed;
        int t = 0x32E7729A ^ Integer.bitCount(k);
        int s = 854028954;
        // A null array gives n = 0, so a[i] is never read.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = k + t;
            int y = x * 81 - Integer.rotateRight(t, (v & 31));
            int z = s ^ Integer.rotateRight(k, (seed & 31));
            s = z - y;
            for (int j = 1; j > 0; j--) {
                if (Integer.rotateLeft(k, (t & 31)) > t) s += (Integer.bitCount(v) ^ t) + (k - v);
                else s = (t | (j - 1)) ^ (t & 0xd3);
            }
            int q = t ^ Integer.reverse(t);
            t = q ^ Integer.rotateRight(t, (k & 31));
            int chk = Integer.rotateLeft(s, 2);
            int out = chk ^ (k ^ t);
            // Matching is against the mixed value, not against a[i] itself. An element equal to
            // target is not returned unless the mixed value also matches.
            if (out == target) hit = i;
        }
        return hit;
    }

    /**
     * Builds a new LinkedHashMap in the iteration order of m, with each key replaced by p + key +
     * a hex suffix taken from the mixing state. A null key becomes "null" through String.valueOf,
     * and so does a null value. If two entries produce the same new key, put keeps the later
     * value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
        int x = seed;
        int t = Integer.reverseBytes(x) ^ 0x32E7712F;
        int s = 854028591;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            t = Integer.rotateRight(t, (x & 31));
            x -= (s ^ Integer.lowestOneBit(x)) * t - h * x;
            // Each of the four passes adds the same t - seed to x and assigns the same value to s.
            for (int i = 4; i > 0; i--) {
                x += t - seed;
                s = t << (seed & 31);
            }
            int st = Integer.rotateLeft(s, 18) - t;
            // toHexString treats the int as unsigned. 255 gives "ff", while a negative value gives
            // eight digits, so -1 gives "ffffffff". With p "x" and key "a", a value of 255 yields
            // "xaff".
            String key2 = p + k + Integer.toHexString(st ^ x);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The parameter seed shadows the field, so the field is reached only through this.seed. Output
     * length is min(len, 32).
     */
    public byte[] mixBytes(byte[] b, int seed) {
        int s = seed ^ this.seed;
        int t = Integer.reverseBytes(s) ^ 0x32E77195;
        if (b == null) b = new byte[0];
        int n = Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            // s2 is recomputed for each byte from t and s, so each output byte depends on all
            // earlier bytes.
            int s2 = t ^ (0x32E77195 - t - (s + 0x32E77195) * 633) ^ (Integer.rotateLeft(0x32E77195, 21) - (Integer.reverse(this.seed) ^ 0x32E77195));
            for (int k = 4; k > 0; k--) {
                s = (s + s) * 865 + (s2 + 0x32E77195);
                s2 = (Integer.lowestOneBit(this.seed) ^ s) + 407;
            }
            s ^= ((s2 | s) ^ (s2 & 0x1f7)) ^ 0x6A95D762;
            // The byte is widened with sign extension before highestOneBit. For 5 that gives 4,
            // for 0 it gives 0, and for any negative byte it gives 0x80000000.
            t = s2 + ((Integer.highestOneBit(v) ^ 0x32E77195) + (Integer.reverseBytes(s2) ^ 0x32E77195));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) ((Integer.rotateLeft(0x32E77195, 8) + t) ^ s);
        }
        return out;
    }

    /**
     * Characters are processed in reverse, as in hashString. The key is XORed with seed into y,
     * which is replaced after every character.
     */
    public int hashStringKeyed(String x, int key) {
        int y = key ^ seed;
        int t = 0x32E77212 ^ Integer.reverse(y);
        int u = 854028818;
        if (x == null) x = "";
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            int w = y ^ (((y | ch) ^ (y & 0x1fa)) ^ (u + y));
            // + binds tighter than &, so mode is (u + w) & 3. Value 1 has no case and leaves t
            // unchanged.
            int mode = u + w & 3;
            switch (mode) {
                case 0:
                    t -= t * ch;
                    break;
                case 2:
                    t = u ^ u ^ Integer.rotateLeft(w, ch & 31);
                    break;
                case 3:
                    t = Integer.rotateLeft(u, u & 31) ^ Integer.rotateLeft(w, seed & 31);
                    break;
            }
            t -= u ^ t;
            int p = (t + t) * 911;
            for (int j = 3; j > 0; j--) {
                // The test compares t shifted right by j with p. The else branch multiplies u by
                // (1 - seed) on each pass, wrapping.
                if ((t >> (j & 31)) == p) t += (t + t) * 661;
                else u -= seed * u;
            }
            y = p - ((p - ch) ^ p * t);
            u = u ^ ((y | u) ^ (y & 0x35));
        }
        int folded = t;
        int res = u;
        int sh = Integer.rotateLeft(res, 16);
        int ans = folded + sh;
        return ans ^ y;
    }

    /**
     * Unlike the other array methods, a null input returns an empty array directly. The output has
     * one long per element, up to 32.
     */
    public long[] toLongs(int[] a) {
        int s = seed;
        int k = 0x32E77288 ^ Integer.reverseBytes(s);
        int t = 854028936;
        if (a == null) return new long[0];
        int n = Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 0; j < 3; j++) {
                int w = s ^ (Integer.reverseBytes(seed) ^ k);
                s = w + (w + k) * 155;
            }
            int[] parts = new int[4];
            parts[0] = s * s;
            parts[1] = s - v;
            int x = parts[2] = s + s;
            parts[3] = Integer.highestOneBit(seed) ^ t;
            for (int j = 0; j < 4; j++) t -= parts[j] * t;
            int y = (k ^ (x + ((k | v) ^ (k & 0x3e)))) << (seed & 31);
            t += t - seed;
            k = t - y + y * y;
            // The high 32 bits come from the rotated expression and the low 32 bits from t. The
            // mask stops sign extension: for t = -1 the low part is 0x00000000FFFFFFFF rather than
            // all ones. acc accumulates by XOR, so out[i] ^ out[i-1] recovers element i's own
            // contribution.
            acc ^= ((long) ((Integer.rotateLeft(t, 17) - k) ^ s) << 32) ^ (t & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the reversed prefix into pieces. Characters are appended in processing order, so
     * joining all pieces gives the first 64 characters reversed: "abc" might give ["cb", "a"].
     * Empty or null input yields an empty list.
     */
    public List<String> splitWords(String s) {
        int st = seed;
        int x = Integer.reverse(st) ^ 0x32E7729C;
        int y = 854028956;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            st += y - seed - y * ch;
            // Subtraction binds tighter than &, so mode is (x - ch) & 3. Mode 2 changes nothing.
            int mode = x - ch & 3;
            switch (mode) {
                case 0:
                    st ^= y ^ y;
                    break;
                case 1:
                    int v = st >> (ch & 31);
                    int q = x - y;
                    x = x ^ (v - q);
                    break;
                case 2:
                    break;
                default:
                    x -= Integer.reverseBytes(y) ^ st;
                    break;
            }
            y = Integer.reverse(seed) ^ x;
            x = x - (st * st);
            for (int k = 1; k > 0; k--) {
                if ((Integer.reverseBytes(y) ^ st) <= x) y += seed + st;
                else st ^= (y - y) + (Integer.reverseBytes(x) ^ st);
            }
            b.append(ch);
            // A piece closes whenever the low bit of the mixed value is 0, so piece lengths vary
            // with the text and the seed.
            if ((((Integer.rotateLeft(y, 23) + x) ^ st) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no cut closed, so no input character is lost.
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Has the same contract as findHashIndex: it returns the last index whose mixed value equals
     * target, or -1.
     */
    public int findMatchIndex(int[] a, int target) {
        int t = seed ^ target;
        int x = Integer.reverse(t) ^ 0x32E773E7;
        int y = 854029287;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int pick = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y = (x >>> (y & 31)) + ((x | x) ^ (x & 0x1a0)) + (x + v) * 301;
            x ^= (t + x) * 515 + (t - v);
            int[] tmp = new int[4];
            tmp[0] = 473 * (v + t);
            tmp[1] = Integer.rotateLeft(y, x & 31);
            tmp[2] = Integer.rotateRight(y, y & 31);
            tmp[3] = Integer.rotateRight(t, y & 31);
            for (int k = 0; k < 4; k++) y += ((tmp[k] | y) ^ (y & 0x375)) + ((y | t) ^ (y & 0x10b));
            // Each pass overwrites y, so after the loop y equals (t << (seed & 31)) - (t ^ 3), set
            // by target and seed alone.
            for (int k2 = 0; k2 < 4; k2++) y = (t << (seed & 31)) - (t ^ k2);
            int chk = Integer.rotateLeft(y, 18) ^ t;
            int out = chk ^ x;
            if (out == target) pick = i;
        }
        return pick;
    }

    /**
     * Runs no loop. It mixes the two ints once with seed and picks one of four adjustments from
     * the low bits of a product.
     */
    public int mixPair(int u, int v) {
        int mixed = v ^ u ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x32E774A0;
        // Subtracting the negative constant adds 854029312, wrapping if needed.
        int base = mixed - -854029312;
        // Rotating by 0 leaves base unchanged.
        int acc = Integer.rotateLeft(base, 0) - (rev - 854029472);
        int t = base + u;
        // Because 975 leaves remainder 3 when divided by 4, mode equals (3 * t) & 3. t = 1 gives 3
        // (default), and t = 2 gives 2 (case 2).
        int mode = (t * 975) & 3;
        switch (mode) {
            case 0:
                rev += acc - base;
                break;
            case 1:
                // acc - acc is 0, so rev becomes (base + acc) * 21.
                rev = (acc - acc) ^ (base + acc) * 21;
                break;
            case 2:
                base = (t * 739) ^ Integer.rotateLeft(base, u & 31);
                break;
            default:
                acc = (acc + acc) * 973 + (base - acc);
                break;
        }
        int diff = rev - (Integer.bitCount(acc) ^ rev);
        return Integer.rotateLeft((acc + acc) * 449 ^ acc, 23) ^ base ^ diff;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of a 0..31
     * value, so the suffix is one or two characters. For example " a " with value 17 becomes
     * "a11". The LinkedHashMap keeps keys in first-seen order. The same trimmed text can receive
     * different suffixes at different positions and is then counted separately.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int x = seed;
        int y = 0x32E7727B ^ Integer.reverseBytes(x);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and contributes "" as its text part.
            int h = s == null ? 0 : s.hashCode();
            int z = y - (seed * x - y * 854028923);
            int w = x ^ ((z + 854028923) * 185 + z * h);
            for (int j = 0; j < 4; j++) {
                // If h & 31 is 0, the shift is 0 and w ^= w clears w to 0 on the first pass. It
                // stays 0 for the rest of the loop.
                w ^= w >>> (h & 31);
                z ^= 0x65CEE4F6;
            }
            y = (z - (w >> (seed & 31))) ^ (h + 854028923) * 685;
            x = w - ((Integer.reverse(seed) ^ w) - ((w | y) ^ (w & 0x1d5)));
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(854028923, 28) ^ x ^ y) & 31);
            Integer prev = counts.get(key);
            // The first occurrence stores 1, and later occurrences add 1.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps each character of the reversed prefix to a code in 32..95, as toPrintable does, but
     * through a different state update.
     */
    public String scrambleString(String x) {
        int p = seed;
        int q = Integer.reverse(p) ^ 0x32E7714F;
        int r = 854028623;
        if (x == null) x = "";
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            int t = ((q + seed) * 641 + p * ch) ^ p;
            // The comparison is signed, so all negative t and 0..3 take the else branch and
            // rewrite p.
            if (t > 3) r -= t;
            else p = ((r | r) ^ (r & 0x3a6)) - (p + ch);
            q = p * ch;
            p = Integer.rotateRight(p, (p & 31));
            int code = (((Integer.rotateLeft(r, 22) + q) ^ p) & 63) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Reads characters front to back, so the pieces keep their original order and joining them
     * returns the capped prefix.
     */
    public List<String> splitChunks(String x) {
        int t = seed;
        int u = 0x32E77385 ^ Integer.bitCount(t);
        int v = 854029189;
        if (x == null) x = "";
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            v -= (t + u) ^ (seed * u);
            for (int k = 0; k < 2; k++) {
                int w = t + ((v + seed) * 513 - t * v);
                t = (w * w) ^ (Integer.reverse(seed) ^ u);
            }
            t = t + ((v >> (v & 31)) - (Integer.bitCount(t) ^ u)) - (Integer.bitCount(seed) ^ u);
            // mode is in 0..3, and cases 0 through 3 each cover one value.
            int mode = (u >>> (u & 31)) & 3;
            switch (mode) {
                case 0:
                    v ^= v + v + (Integer.highestOneBit(t) ^ t);
                    break;
                case 1:
                    t = t * u;
                    break;
                case 2:
                    u = u ^ Integer.rotateRight(t, t & 31) ^ (t + ch) * 775;
                    break;
                case 3:
                    t ^= (v ^ t) + ((t | v) ^ (t & 0x375));
                    break;
                default:
                    u = ((u & 0x4d) ^ (u | t)) - (v + t) * 843;
                    break;
            }
            b.append(ch);
            int q = Integer.rotateLeft(v, 13);
            int outv = (q + u) ^ t;
            // A piece ends when the low three bits of outv are all 0.
            if ((outv & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Returns three counters. Each processed character adds (x & 3) + 1, between 1 and 4, to
     * bucket m % 3. The buckets therefore total between n and 4n, and empty or null input gives
     * {0, 0, 0}.
     */
    public int[] bucketIndices(String q) {
        int s = seed;
        int x = 0x32E77150 ^ Integer.reverseBytes(s);
        int y = 854028624;
        if (q == null) q = "";
        int n = Math.min(q.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(n - 1 - i);
            int w = x + (Integer.highestOneBit(s) ^ s ^ (seed + x));
            if ((w + ch) * 395 > y) {
                // The result of Integer.reverse(y) is not stored. y only changes through the
                // assignment two lines below.
                Integer.reverse(y);
                Integer.rotateRight(s, ch & 31);
                y ^= (Integer.bitCount(s) ^ y) - (y + ch);
            } else {
                s -= (w << (ch & 31)) - (y ^ ch);
            }
            // e is 0.
            int e = s - s;
            int f = y - (y + ch + (seed + s) * 221);
            x = e - (y + seed) * 561 - ch;
            for (int k = 0; k < 4; k++) {
                if (x * seed > s) f -= seed + x + ((f | s) ^ (f & 0x3aa));
                else x -= (f >> (s & 31)) ^ (x * k);
            }
            y = f - ((f | x) ^ (f & 0xc3));
            int m = Integer.rotateLeft(y, 8) - x;
            m ^= s;
            // Clearing the sign bit keeps m % 3 in 0..2. Java's % takes the sign of the dividend,
            // so -5 % 3 is -2 and would be an invalid index.
            m &= 0x7FFFFFFF;
            buckets[m % 3] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rebuilds the map like prefixMapKeys: the new key is pref + key + a hex suffix, and values
     * pass through String.valueOf. A null map yields an empty map.
     */
    public Map<String, String> saltMapKeys(Map<String, String> in, String pref) {
        int t = seed;
        int u = 0x32E77256 ^ Integer.bitCount(t);
        int v = 854028886;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            v -= v + h - ((t & 0x152) ^ (t | v));
            // z is 0, so the branch below is taken only when v is 0. Rotating a nonzero int never
            // yields 0.
            int z = u - u;
            if (Integer.rotateRight(v, h & 31) == z) {
                Integer.lowestOneBit(z);
                t = (h + v) * 699;
            } else {
                t = z + (u * v + v * z);
            }
            int st = Integer.rotateLeft(v, 22) - u;
            String key2 = pref + k + Integer.toHexString(st ^ t);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed prefix like splitWords but returns an array. A piece closes when the low
     * two bits of v are 0.
     */
    public String[] splitByMask(String t) {
        int x = seed;
        int y = 0x32E771AE ^ Integer.bitCount(x);
        int z = 854028718;
        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            x = (Integer.highestOneBit(ch) ^ z) - x * z - (y ^ z);
            z = (x - seed - (y - z)) ^ z;
            // The comparison is signed and can go either way after wrapping. The first branch
            // rebuilds z from y, and the second subtracts a rotation of y from y.
            if (z - y <= x) {
                z = (x ^ x) + ((y | x) ^ (y & 16));
            } else y -= Integer.rotateLeft(y, ch & 31);
            for (int k = 1; k > 0; k--) {
                z = z + (x - x) - (Integer.bitCount(y) ^ y);
                x ^= x * (k - 1);
            }
            b.append(ch);
            int v = Integer.rotateLeft(z, 25) ^ x ^ y;
            if ((v & 3) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one character per input character in reversed order. Each code is 32 plus six bits of
     * state, in 32..95.
     */
    public String digestString(String q) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x32E7713D;
        int c = 854028605;
        if (q == null) q = "";
        int n = Math.min(q.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char ch = q.charAt(n - 1 - i);
            int d = c + seed * a;
            int x = Integer.rotateRight(d, (a & 31));
            int sh = ch & 31;
            c = d + (x + (d >> sh));
            parts[0] = Integer.rotateLeft(c, sh);
            parts[1] = a * b;
            // XORs the top set bit of each part into c, which is a no-op for a part equal to 0.
            for (int j = 0; j < 2; j++) c ^= Integer.highestOneBit(parts[j]);
            a -= seed * a;
            int st = Integer.rotateLeft(c, 7);
            st = st - b;
            int code = (st ^ a) & 63;
            out.append((char) (32 + code));
        }
        return out.toString();
    }

    /**
     * Each element's low five bits set the shift and rotation that update u. Case 1 leaves k and u
     * as they are. The output keeps input positions, up to 32.
     */
    public int[] transformInts(int[] src) {
        int s = seed;
        int k = Integer.reverse(s) ^ 0x32E773ED;
        int u = 854029293;
        if (src == null) src = new int[0];
        int n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int sh = v & 31;
            u = ((s ^ u) >>> sh) - Integer.rotateRight(k, sh);
            // The switch value is in 0..3, so 2 and 3 take the default branch.
            switch (((seed | u) ^ (u & 0xa5)) & 3) {
                case 0:
                    k ^= u - v;
                    break;
                case 1:
                    break;
                default:
                    u = u + u + (k + k) * 785;
                    break;
            }
            s = (u | k) ^ (u & 0x26f);
            int out0 = Integer.rotateLeft(u, 29) ^ s ^ k;
            out[i] = out0;
        }
        return out;
    }

    /**
     * Counts strings exactly as countTrimmed does: trimmed text plus a 0..31 hex suffix, with null
     * treated as "". Only the state update differs.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int t = seed;
        int u = Integer.reverse(t) ^ 0x32E77362;
        int v = 854029154;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t0 = arr[i];
            int h = t0 == null ? 0 : t0.hashCode();
            for (int j = 0; j < 3; j++) {
                v ^= (u + t) * 699 + (u + v);
                t ^= (Integer.reverseBytes(seed) ^ v) - (v + v) * 253;
            }
            int w = v ^ (u >> (v & 31)) ^ (Integer.bitCount(u) ^ t);
            v = w ^ (((w + u) * 7) ^ (Integer.reverse(u) ^ u));
            int z = (u & 0x234) ^ (u | v) ^ ((seed | t) ^ (t & 0x304));
            u = z - ((z - h) ^ Integer.rotateRight(z, (z & 31)));
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(v, 13) ^ t ^ u) & 31);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * A pure function of z and seed with a fixed two-pass loop. The same z always gives the same
     * result while seed is unchanged.
     */
    public int mixSingle(int z) {
        int w = seed ^ z;
        int q = 0x32E771A4 ^ Integer.bitCount(w);
        int acc = 854028708;
        int u =  q + (q * q + (q ^ w));
        int v = w - (w - seed) - (854028708 + z - ((u | 0x32E771A4) ^ (u & 0xb8)));
        for (int k = 2; k > 0; k--) {
            v -= Integer.reverseBytes(z) ^ u;
            acc ^= (u + u) * 745 + (u - acc);
        }
        return v ^ (Integer.rotateLeft(acc, 13) - ((u - v - u * u) ^ u));
    }

    public byte[] mixBytesKeyed(byte[] data, int key) {
        int k = key ^ seed;
        int u = 0x32E771FC ^ Integer.reverseBytes(k);
        int v = 854028796;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = data[i];
            int w = u + (((k | v) ^ (v & 0x2d7)) ^ (u - u));
            int c = Integer.bitCount(v) ^ v;
            // bb is widened with sign extension, so byte 0xFF multiplies as -1.
            int m = w - w * bb;
            k = c ^ Integer.reverseBytes(c);
            for (int j = 0; j < 4; j++) {
                m ^= v - seed;
                v -= m >> (seed & 31);
            }
            // v is overwritten here, so the loop's changes to v reach the output only through m.
            v = k >>> (m & 31);
            u = (m + (v - bb + (k - k))) ^ k;
            int out0 = (Integer.rotateLeft(v, 8) + u) ^ k;
            out[i] = (byte) out0;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1, as the other find methods do.
     * x doubles plus z on every element.
     */
    public int findSlotIndex(int[] a, int target) {
        int x = seed ^ target;
        int y = 0x32E772CC ^ Integer.reverseBytes(x);
        int z = 854029004;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y ^= (x | v) ^ (x & 0x5f);
            x += z + x;
            for (int j = 3; j > 0; j--) y -= Integer.rotateRight(x, (v & 31));
            int s = Integer.reverseBytes(seed) ^ y;
            z = s ^ Integer.rotateLeft(y, (s & 31));
            int out = (Integer.rotateLeft(z, 14) + y) ^ x;
            if (out == target) idx = i;
        }
        return idx;
    }

    /**
     * The count is clamped to 0..64, so a negative count yields an empty list. count is also XORed
     * into n, so hashSequence(3) is not in general a prefix of hashSequence(4).
     */
    public List<Long> hashSequence(int count) {
        int n = seed ^ count;
        int a = Integer.reverseBytes(n) ^ 0x32E77352;
        int b = 854029138;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            int w = ((a ^ seed) - (b ^ b)) ^ b;
            a = (n | w) ^ (n & 0x3ad);
            for (int j = 0; j < 3; j++) {
                if ((w - n) < a) a ^= (w + a) * 621;
                else a = (seed + n) * 187;
            }
            // At i = 0 the product term vanishes and b equals n.
            b = (w - (a - seed - w * a)) * i + (n - i);
            int part2 = (Integer.rotateLeft(b, 9) + a) ^ n;
            // Packs part2 into the high 32 bits and b, masked to avoid sign extension, into the
            // low 32.
            long pair = (((long) part2) << 32) ^ (b & 0xFFFFFFFFL);
            out.add(Long.valueOf(pair));
        }
        return out;
    }

    /**
     * Clamps count to 0..64 and mixes it into the starting state, just as hashSequence does.
     */
    public List<Long> hashLongSequence(int count) {
        int seedv = this.seed ^ count;
        int z = 0x32E773B3 ^ Integer.reverseBytes(seedv);
        int acc = 854029235;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int w = seedv + (acc - acc);
            seedv = w - (z << (w & 31));
            // Multiplication binds tighter than &, so the case is ((acc + seed) * 919) & 3.
            switch ((acc + seed) * 919 & 3) {
                case 0:
                    acc = acc + z + seedv;
                    break;
                case 1:
                    z = z + z + z + (z - i);
                    break;
                case 2:
                    seedv -= (acc | seedv) ^ (acc & 522);
                    break;
                default:
                    acc -= (acc << (seedv & 31)) - seed * z;
                    break;
            }
            acc += Integer.reverseBytes(z) ^ seedv;
            for (int j = 1; j > 0; j--) {
                // With j = 1, j - 1 is 0, so the test is whether the wrapped product seedv * z is
                // non-negative.
                if (seedv * z >= j - 1) z = z + (Integer.reverse(z) ^ acc);
                else z = z - (Integer.reverseBytes(seedv) ^ acc ^ (seedv << (seed & 31)));
            }
            int hi = (Integer.rotateLeft(acc, 16) - z) ^ seedv;
            long pair = (((long) hi) << 32) ^ (acc & 0xFFFFFFFFL);
            res.add(Long.valueOf(pair));
        }
        return res;
    }

    public int hashStringSeeded(String x, int s0) {
        int s = s0 ^ seed;
        int u = 0x32E772F2 ^ Integer.bitCount(s);
        int a = 854029042;
        if (x == null) x = "";
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            s += a - s;
            int sh = ch & 31;
            int w = u - (u * u + Integer.rotateLeft(u, sh));
            // The switch value is in 0..3, and cases 0 to 3 cover all four.
            switch ((Integer.reverse(a) ^ w) & 3) {
                case 0:
                    s -= ch * w;
                    break;
                case 1:
                    w = w + (ch + a) * 449;
                    break;
                case 2:
                    w ^= (w + s) ^ (s >> sh);
                    break;
                case 3:
                    w ^= a ^ w;
                    break;
                default:
                    w -= Integer.rotateLeft(s, sh);
                    break;
            }
            u = w - s * w;
            int t = a - (a - s - (Integer.rotateRight(u, (a & 31))));
            a = t + (seed + t) * 31;
        }
        int outv = Integer.rotateLeft(a, 27) ^ s;
        outv = outv ^ u;
        return outv;
    }

    /**
     * Rebuilds the map's keys as pref + key + a hex suffix and copies values through
     * String.valueOf. The suffix depends on the key's hash and on every earlier entry, through x,
     * y and z.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String pref) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x32E7740A;
        int z = 854029322;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int h = k.hashCode();
            int v = (y * x - (z << (z & 31)));
            for (int i = 0; i < 3; i++) {
                int w = v + (seed + v - (v + v));
                // w XORed with its own top bit clears that bit and XORing with w again brings it
                // back, so v ends up equal to w.
                v = w ^ (Integer.highestOneBit(w) ^ w);
            }
            int u = ((v + y) * 935 - (x + x) * 673) ^ v;
            y = y + ((u | u) ^ (u & 0x249)) + (x >> (h & 31));
            x -= x * seed;
            z = u ^ seed * u;
            int obf = Integer.rotateLeft(z, 12);
            obf = obf  + y;
            obf = obf ^ x;
            String key2 = pref + k + Integer.toHexString(obf);
            out.put(key2, String.valueOf(ent.getValue()));
        }
        return out;
    }

    public long gcd(int a, int b) {
        int x = a ^ b ^ seed;
        int z = 0x32E773C4 ^ Integer.reverseBytes(x);
        // Mixing state here only affects the offsets added before Euclid and the terms XORed into
        // the result.
        int acc = ((x | a) ^ (x & 91)) + (seed * x);
        for (int i = 4; i > 0; i--) {
            x = (x & 0x2fb) ^ (x | z);
            acc ^= z * i - seed * x;
        }
        int p = (x | x);
        int q = ((x & 0x39) ^ p) - ((x & 0x306) ^ p);
        int r = (acc | a) ^ (acc & 0x373);
        int t = r - r * acc;
        // Widening to long before abs avoids overflow: Integer.MIN_VALUE becomes 2147483648.
        // Adding 1 plus a value in 0..255 makes both operands at least 1, so the first divisor is
        // never 0.
        long u = Math.abs((long) a) + (q & 0xFF) + 1L;
        long v = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (v != 0) {
            // For u = 12 and v = 8: 12 % 8 = 4 gives (8, 4), then (4, 0), so u = 4.
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        // The int terms are sign-extended to long before the XOR, so a negative mix sets the upper
        // 32 bits of the result.
        return u ^ (t ^ (Integer.rotateLeft(acc, 5) ^ q));
    }

    /**
     * The parameter seed shadows the field, and this.seed is used explicitly. Each output byte is
     * the low 8 bits of out0 ^ s.
     */
    public byte[] mixBytesAlt(byte[] b, int seed) {
        int s = seed ^ this.seed;
        int t = 0x32E771F8 ^ Integer.bitCount(s);
        if (b == null) b = new byte[0];
        int n = Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            s = s - ((Integer.reverse(s) ^ t) - (s >>> (this.seed & 31)));
            int w = Integer.bitCount(v) ^ t;
            t = t + ((t + t) ^ (w - v)) + (this.seed ^ s);
            int r;
            // The rotated int is compared with the sign-extended byte. The rare equal case takes
            // the else branch.
            if (Integer.rotateLeft(t, (w & 31)) != v) {
                r = w + w;
                t = s ^ v;
            } else {
                r = w - (((s | w) ^ (s & 0x2b9)) - (t * t));
            }
            for (int j = 2; j > 0; j--) {
                int q = r + this.seed * t;
                r = q - ((q >>> ((j - 1) & 31)) + Integer.rotateRight(t, (q & 31)));
            }
            int out0 = Integer.rotateLeft(r, 13) + t;
            out[i] = (byte) (out0 ^ s);
        }
        return out;
    }

    /**
     * Uses the same shadowing pattern as mixBytes, with this.seed for the field. Output length is
     * min(len, 32).
     */
    public byte[] mixBytesWide(byte[] b, int seed) {
        int s = seed ^ this.seed;
        int u = Integer.reverse(s) ^ 0x32E772EE;
        int v = 854029038;
        if (b == null) b = new byte[0];
        int n = Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = b[i];
            s ^= s + u - (u + bb);
            int r;
            // The signed comparison sends every negative byte to the first branch when s with its
            // top bit cleared is non-negative.
            if ((Integer.highestOneBit(s) ^ s) >= bb) {
                r = v + (s ^ s);
                u -= (u - s) ^ (r + bb) * 711;
            } else {
                r = (v >> (this.seed & 31)) - (v + this.seed);
            }
            u += r + bb;
            Integer.highestOneBit(r);
            for (int j = 0; j < 4; j++) s += Integer.highestOneBit(u) ^ u;
            v = Integer.rotateLeft(r, s & 31) - ((bb | u) ^ (u & 0x2a8));
            int out0 = (Integer.rotateLeft(v, 30) + u) ^ s;
            out[i] = (byte) out0;
        }
        return out;
    }

    /**
     * The key is XORed with seed. v is self-mixed by rotating by its own low five bits, so this
     * step depends only on v.
     */
    public byte[] mixBytesSimple(byte[] data, int key) {
        int k = key ^ seed;
        int u = 0x32E771A7 ^ Integer.bitCount(k);
        int v = 854028711;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = data[i];
            int[] parts = new int[2];
            v = v ^ Integer.rotateRight(v, (v & 31));
            u = u ^ (k ^ v) ^ (v * seed);
            int t = k - (seed + k);
            k = t - ((Integer.lowestOneBit(t) ^ t) - (u + u) * 727);
            parts[0] = Integer.lowestOneBit(seed) ^ v;
            parts[1] = k + u;
            for (int j = 0; j < 2; j++) k = u - parts[j];
            int out0 = (Integer.rotateLeft(v, 1) - u) ^ k;
            out[i] = (byte) out0;
        }
        return out;
    }

    /**
     * A new IntHasher is created on every call. Only its scrambleInt result enters the mixing,
     * XORed with seed.
     */
    public int mixHashed(int t) {
        IntHasher h = new IntHasher();
        int a = h.scrambleInt(t) ^ seed;
        int b = Integer.bitCount(a) ^ 0x32E771A5;
        int c = this.seed;
        int d = 854028709 - (b - c - Integer.rotateLeft(b, (c & 31)));
        // Subtraction binds tighter than ^, so e is (d - b) XORed with the rotated d.
        int e = d - b ^ Integer.rotateLeft(d, (d & 31));
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateRight(b, (i & 31)) >= i) b += (e + d) * 949 ^ (seed ^ e);
            else e = e - (b + i) * 53;
        }
        int f = e - (Integer.reverseBytes(d) ^ b);
        int idxval = Integer.rotateLeft(d, 16) ^ f;
        return b ^ idxval;
    }

    /**
     * Splits the reversed prefix into an array of pieces, closing a piece whenever bit 1 of t4 is
     * 0.
     */
    public String[] splitBits(String z) {
        int u = seed;
        int v = 0x32E77211 ^ Integer.bitCount(u);
        int w = 854028817;
        if (z == null) z = "";
        int n = Math.min(z.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = z.charAt(n - 1 - i);
            int q = v - ((Integer.reverse(ch) ^ u) + (Integer.reverseBytes(seed) ^ v)) - (w - ch);
            int mask = w | ch;
            for (int j = 0; j < 2; j++) q += (u << (u & 31)) ^ (u - u);
            if ((Integer.bitCount(w) ^ u) < u) {
                q = mask ^ (w & 0x13a) ^ (w - q);
                w = (q + q) * 317;
            } else {
                // An arithmetic right shift by seed & 31. Once u has shifted down to 0 or -1,
                // further shifts leave it unchanged.
                u >>= seed & 31;
            }
            v = q * seed;
            w += v ^ u;
            u *= w;
            sb.append(ch);
            int t4 = Integer.rotateLeft(w, 19) - v;
            t4 = t4 ^ u;
            int cond = t4 & 2;
            if (cond == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the remaining characters so the pieces together cover the whole reversed prefix.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
