/*
 * Deterministic, seed-driven scramblers for single ints, int pairs, int, long, double and byte
 * arrays, an int matrix, strings and string-keyed maps. Each public method copies the current seed
 * and some fixed constants into local variables and steps that state through a loop over the
 * input. Each output is read off the running state. No method assigns seed or salt, so calls can
 * be made in any order and do not affect each other. Array inputs are capped at 32 elements, the
 * matrix at 16 by 16, and text at 64 characters. A null array or string is treated as empty.
 */
package app.hash127;

import app.hash14.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling routines for ints, arrays, strings and maps, all driven by {@link #seed}.
 */
public final class HashMixer4 {
    public final long salt;
    /**
     * Public and not final, so callers may reassign it. Every method reads it at call time, so the
     * same input gives the same output only while seed keeps the same value.
     */
    public int seed = 730715;

    /**
     * Only salt is assigned here. seed keeps its field initializer until a caller changes it.
     */
    public HashMixer4() {
        salt = 983212870L;
    }

    // Copies the entries, appending a hex suffix derived from the running state to each prefixed key.
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        // acc, b and d carry over from one entry to the next, so each suffix depends on every
        // entry before it in the source's iteration order.
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int d = 983213358;
        int b = bits ^ 0x3A9AA52E;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives a new, empty, modifiable map. A null prefix becomes the empty string
        // so that concatenation does not insert the text "null".
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int cur = this.seed;
            int c = acc + (acc + h - acc * cur);
            b += b * c ^ d - c;
            if ((d ^ c) >= b) {
                int t = d - (c ^ c);
                d = t - (t ^ b);
            } else {
                b += Integer.reverseBytes(cur) ^ c;
            }
            int f = c ^ (d ^ c ^ d - c);
            int g = b * f;
            int k = f - (f * f + ((this.seed | b) ^ b & 0x2B3));
            d = g + (k - 1);
            acc = k - (h * d ^ (k + b) * 921);
            String v = String.valueOf(e.getValue());
            // Integer.toHexString writes the value as unsigned lowercase hex without leading
            // zeros, so the suffix is 1 to 8 characters. If two built keys come out equal, the
            // later put replaces the earlier value, so the output can hold fewer entries than the
            // source.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(d, 6) ^ acc ^ b), v);
        }
        return out;
    }

    /**
     * Returns min(length, 32) mixed ints, or an empty array for null. Each value is read only as
     * the rotate distance v & 31, so at the same position with the same seed, the values 3 and 35
     * give the same output.
     */
    public int[] mixIntArray(int[] values) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int t = 983213312;
        int acc = bits ^ 0x3A9AA500;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int inner = 2;
            // The post-decrement makes the body run twice, with inner equal to 1 and then 0 inside
            // the test.
            while (inner-- > 0) {
                if (Integer.rotateLeft(s, acc & 31) < inner) t -= Integer.rotateLeft(acc, t & 31) ^ Integer.rotateRight(t, s & 31);
                else t = s - s;
            }
            int u = t - (this.seed ^ t ^ (Integer.highestOneBit(t) ^ s));
            int w = (s + u) * 285 + ((u | acc) ^ acc & 0x175);
            acc += w >> (w & 31);
            t = w + (Integer.reverse(s) ^ s);
            int rounds = 4;
            // Four passes. Each pass either adds a rotation of s chosen by the current value or
            // doubles s plus seed.
            while (rounds-- > 0) {
                if (((t | t) ^ t & 0x393) != 22) t += Integer.rotateLeft(s, v & 31) - (Integer.highestOneBit(this.seed) ^ s);
                else s += this.seed + s;
            }
            out[i] = Integer.rotateLeft(t, 13) - acc ^ s;
        }
        return out;
    }

    // Walks the text backwards and cuts it into pieces wherever the running state allows.
    public String[] splitIntoChunks(String text) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int t = 983213590;
        int acc = rev ^ 0x3A9AA616;
        // A null text is treated as "". Only the first 64 characters are read, and they are read
        // from index len - 1 down to 0.
        String keep = text == null ? "" : text;
        int len = Math.min(keep.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = keep.charAt(len - 1 - i);
            int u = acc + ((t + ch) * 843 - (s + acc));
            int w = t - ((Integer.lowestOneBit(t) ^ s) - ((s | t) ^ s & 0x243));
            int v = w ^ (Integer.bitCount(ch) ^ w);
            // u ^ u is zero, so the first branch runs whenever u is nonzero. The shift branch runs
            // only when u is 0.
            if ((u ^ u) != u) s += v - this.seed + (s ^ s);
            else s = u >>> (v & 31);
            acc = u + ((v + ch) * 471 ^ (s + u) * 861);
            int pass = 2;
            // Runs two passes, with pass equal to 1 and then 0 inside the body.
            while (pass-- > 0) {
                int m = (this.seed + v) * 215;
                int z = v ^ Integer.lowestOneBit(acc) ^ m;
                v = z ^ (z ^ acc ^ acc + pass);
            }
            t = v - (v * s - this.seed * v);
            buf.append(ch);
            // The piece is closed after the current character is appended, so no piece is empty.
            // Whether bit 2 of the mixed state is clear decides each cut.
            if (((Integer.rotateLeft(t, 5) + acc ^ s) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The last unfinished piece is flushed. Joined in order, the pieces spell the first 64
        // characters reversed: "abc" might give ["cb", "a"]. Empty text gives a zero-length array.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * A pure function of a, b and seed. x = b ^ a ^ seed treats a and b the same way, but p and
     * the four-round loop read a directly, so swapping the arguments generally changes the result.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int rb = Integer.reverseBytes(x);
        int k = rb ^ 0x3A9AA5D5;
        int p = (x - (x - a) ^ rb) + (983213525 - this.seed);
        int q = p + k * p;
        int r = 983213525 - (Integer.bitCount(q) ^ q ^ k + 983213525);
        int rounds = 4;
        while (rounds-- > 0) {
            if (k - r != q) r ^= this.seed + r - (Integer.bitCount(a) ^ r);
            else r += (k | k) ^ k & 0x178 ^ q >> (q & 31);
        }
        return Integer.rotateLeft(r, 2) - k ^ q;
    }

    /**
     * Follows the contract of prefixMapKeys: a null source gives an empty LinkedHashMap, a null
     * prefix becomes "", and null keys and values become "null". Each output key is prefix + key +
     * a hex suffix, in source iteration order. The key's hashCode is bit-reversed and folded into
     * acc and s. Both carry from entry to entry, so a suffix depends on earlier entries. The
     * branch at the threshold constant compares s shifted right by the hash's low five bits.
     */
    public Map<String, String> prefixMapKeysReversed(Map<String, String> source, String prefix) {
        int s = this.seed;
        int acc = Integer.reverseBytes(s) ^ 0x3A9AA4A7;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int u = acc + (Integer.reverse(h) ^ acc);
            int w;
            if (s >>> (h & 31) >= 983213223) {
                w = s - Integer.rotateLeft(u, 7);
                u ^= u ^ u;
            } else {
                w = s - ((s | u) ^ s & 0x177);
            }
            int z = w - (((w | w) ^ w & 0x301) - Integer.rotateRight(983213223, 7));
            int cur = this.seed;
            acc = u - (((u | 0x3A9AA4A7) ^ u & 0x304) - ((u | cur) ^ u & 0x62));
            s = z ^ (Integer.reverseBytes(cur) ^ z);
            String v = String.valueOf(e.getValue());
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(983213223, 22) - acc ^ s), v);
        }
        return out;
    }

    /**
     * A pure function of value and seed. The do-while runs its body exactly four times, with
     * rounds 4, 3, 2 and 1. Each time it either rotates acc by value & 31 into t or subtracts a
     * quadratic in t from acc.
     */
    public int scrambleInt(int value) {
        int x = this.seed ^ value;
        int bits = Integer.bitCount(x);
        int t = 983213016;
        int k = bits ^ 0x3A9AA3D8;
        int p = x + ((k ^ value) - (k + 983213016) * 153);
        int q = k - (k + value) * 699;
        int r = q ^ 983213016 - value + (q ^ 0x3A9AA3D8);
        int acc = r + (983213016 * p ^ ((r | 0x3A9AA3D8) ^ r & 0x29B));
        int rounds = 4;
        do {
            if (acc + t > p) t = Integer.rotateRight(acc, value & 31);
            else acc += t * rounds - t * t;
        } while (--rounds > 0);
        return Integer.rotateLeft(t - (Integer.lowestOneBit(value) ^ acc ^ (p ^ p)), 19) ^ p ^ acc;
    }

    // Spreads the characters (read backwards) over eleven counters.
    public int[] countCharBuckets(String text) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int t = 983213115;
        int acc = bits ^ 0x3A9AA43B;
        // A null text is treated as "". At most 64 characters are read, last to first.
        String keep = text == null ? "" : text;
        int len = Math.min(keep.length(), 64);
        // There are always eleven bins, even for empty text. In that case all bins stay 0.
        int[] bins = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = keep.charAt(len - 1 - i);
            if (((t | 1) ^ t & 0x153) != s) s -= ((acc | acc) ^ acc & 0x1E2) + (acc << (acc & 31));
            else acc ^= (Integer.bitCount(1) ^ acc) - (acc + t);
            int u = acc ^ ch + acc - (Integer.lowestOneBit(t) ^ acc);
            // mode is t * s & 3, so it is in 0..3. Modes 2 and 3 leave s and t unchanged at this
            // step.
            int mode = t * s & 3;
            if (mode == 0) {
                int cur = this.seed;
                s += (cur | t) ^ t & 0x237 ^ (t + cur) * 857;
            } else if (mode == 1) {
                int cur = this.seed;
                s ^= s + cur + cur * s;
            } else if (mode != 2 && mode != 3) {
                t = u & 0x2B0 ^ (this.seed | u) ^ t;
            }
            s -= (this.seed + s) * 155;
            acc = (t + t) * 811;
            // Masking with 0x7FFFFFFF clears the sign bit, so % 11 gives an index from 0 to 10 and
            // cannot go negative. Each character adds (acc & 3) + 1, from 1 to 4, to one bin. Two
            // characters therefore raise the total of all bins by between 2 and 8.
            bins[((Integer.rotateLeft(t, 18) ^ s ^ acc) & 0x7FFFFFFF) % 11] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * A pure function of value and seed. Their XOR is byte-reversed into k, k drives three
     * subtractive rounds on b, and flip, u and w are mixed with data-dependent shifts and a rotate
     * by 17.
     */
    public int mixIntSingle(int value) {
        int flip = value ^ this.seed;
        int rb = Integer.reverseBytes(flip);
        int b = 983213539;
        int k = rb ^ 0x3A9AA5E3;
        for (int r = 0; r < 3; r++) {
            b -= (k + b) * 81 ^ (Integer.lowestOneBit(this.seed) ^ b);
        }
        int u = b ^ flip ^ (flip + flip) * 297;
        int w = b ^ (Integer.lowestOneBit(b) ^ flip);
        return flip - (flip >> (u & 31)) ^ Integer.rotateLeft(w - (u << (w & 31)), 17) ^ u;
    }

    /**
     * Folds up to 32 longs into one long. Each long is reduced to its high half XOR its low half,
     * so 1L << 32 and 1L feed the same int, 1. The result puts rotateLeft(t, 21) ^ a ^ acc in the
     * high 32 bits and t, zero-extended, in the low 32 bits. An empty or null array folds only the
     * starting state.
     */
    public long foldLongs(long[] values) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int t = 983213789;
        int acc = rb ^ 0x3A9AA6DD;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            int u = t ^ (t ^ acc);
            int w = a | lo;
            int mode = (a & 0x355 ^ w) & 3;
            int x;
            if (mode == 0) x = a ^ acc + acc;
            else if (mode == 1) x = a & 0x378 ^ w;
            else x = a - (u + lo + (Integer.lowestOneBit(this.seed) ^ u));
            acc ^= u - lo;
            t = Integer.lowestOneBit(x) ^ acc;
            a = x ^ Integer.rotateRight(x, t & 31) - (x + x) * 915;
        }
        return (long) (Integer.rotateLeft(t, 21) ^ a ^ acc) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Returns min(length, 32) ints. Each value sets the shift and rotate distance r = val & 31,
     * and also enters mode 0 directly. t, s and x carry across elements, and mode, from a rotation
     * of t, picks which one changes next.
     */
    public int[] rotateInts(int[] values) {
        int t = this.seed;
        int rev = Integer.reverse(t);
        int x = 983213039;
        int s = rev ^ 0x3A9AA3EF;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = values[i];
            int r = val & 31;
            t ^= s >>> r;
            s += t << (x & 31);
            x = x + s - Integer.rotateLeft(t, r);
            int mode = Integer.rotateRight(t, t & 31) & 3;
            if (mode == 0) t -= x - val ^ (this.seed + t) * 259;
            else if (mode == 1) x = s >>> (s & 31);
            else s *= x;
            out[i] = Integer.rotateLeft(x, 27) - s ^ t;
        }
        return out;
    }

    /**
     * A pure function of a, b and seed. Four derived terms are each multiplied by r and subtracted
     * from t in turn. The result is acc XOR (rotateLeft(t, 25) + r), since + binds tighter than ^.
     */
    public int combineIntPair(int a, int b) {
        int[] vals = new int[4];
        int acc = b ^ a ^ this.seed;
        Integer.bitCount(acc);
        int t = 983213426;
        int p = acc + 983213426;
        int s = this.seed;
        int q = (0x3A9AA572 ^ s) - (acc + s);
        int r = q ^ ((s | q) ^ q & 0x10A) + (a ^ 0x3A9AA572);
        vals[0] = p * 871;
        vals[1] = (r + acc) * 311;
        vals[2] = p;
        vals[3] = Integer.highestOneBit(983213426) ^ acc;
        for (int k = 0; k < 4; k++) {
            t -= vals[k] * r;
        }
        return acc ^ Integer.rotateLeft(t, 25) + r;
    }

    // Returns the last position whose mixed value equals the target, or -1.
    public int indexOfMatch(int[] values, int target) {
        int x = this.seed ^ target;
        int rb = Integer.reverseBytes(x);
        int y = 983213106;
        int k = rb ^ 0x3A9AA432;
        // Only the first 32 elements are scanned. A null array gives -1.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int z = values[i];
            y = y & 0x1E1 ^ (y | x) ^ ((k | x) ^ k & 0x272);
            int s = this.seed;
            int b = x + (y + s + (k ^ z));
            // mode takes the two bits of y just above z & 31, so it is in 0..3. Modes 2 and 3 both
            // reset y from k and seed.
            int mode = y >>> (z & 31) & 3;
            if (mode == 0) k += s ^ b ^ ((b | z) ^ b & 0x83);
            else if (mode == 1) b -= ((k | z) ^ k & 0x3B2) - Integer.rotateRight(b, k & 31);
            else y = (k | s) ^ k & 0x161;
            int shifted = b >> (y & 31);
            x = b ^ Integer.reverseBytes(z) ^ shifted;
            // There is no break, so a later match overwrites res. That is why the last matching
            // index is returned.
            if ((Integer.rotateLeft(y, 28) - k ^ x) == target) {
                res = i;
            }
        }
        return res;
    }

    // Euclid's algorithm on the salted absolute values, folded with the mixed state.
    public long gcdOfAbs(int a, int b) {
        int m = a ^ b ^ this.seed;
        int k = Integer.bitCount(m) ^ 0x3A9AA66C;
        int t = 983213676 - ((Integer.bitCount(983213676) ^ 0x3A9AA66C) - 983213676 * m);
        for (int r = 0; r < 4; r++) {
            t -= m;
        }
        int s = this.seed;
        int u = t ^ ((t | s) ^ t & 0x45) + Integer.rotateRight(k, s & 31);
        int w = (Integer.highestOneBit(this.seed) ^ u) - (k + u) * 705;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // an offset of 1 to 256 keeps both operands at least 1, so the loop ends.
        long x = Math.abs((long) a) + (m & 0xFF) + 1L;
        long yv = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's loop. From 16 and 24: 16 % 24 = 16 gives (24, 16), 24 % 16 = 8 gives (16, 8),
        // and 16 % 8 = 0 gives (8, 0), so x ends at 8.
        while (yv != 0) {
            long rest = x % yv;
            x = yv;
            yv = rest;
        }
        // The gcd is XORed with an int expression that is sign-extended to long. A negative mix
        // therefore flips all of the upper 32 bits of the result.
        return x ^ (m ^ Integer.rotateLeft(u, 1) ^ w);
    }

    /**
     * Creates a new Mixer on every call and keeps no reference to it afterwards. The value
     * returned by its scramble is XORed with seed and put through three rounds on k and rot. The
     * result also folds in the bit-reversed helper output.
     */
    public int mixWithHelper(int value) {
        Mixer inner = new Mixer();
        int mixed = inner.scramble(value);
        int x = this.seed ^ mixed;
        int k = Integer.reverseBytes(x) ^ 0x3A9AA482;
        int s = this.seed;
        int u = x ^ 983213186 * s;
        int rot = Integer.rotateLeft(983213186, s & 31);
        int rounds = 3;
        while (rounds-- > 0) {
            k += u >>> (k & 31) ^ rot - rot;
            rot += u * k + rot * rounds;
        }
        return Integer.reverse(mixed) ^ k ^ u ^ Integer.rotateLeft(rot, 23) + k;
    }

    // Maps each character to a printable one in the range 32..95.
    public String scrambleString(String text) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int a = 983213791;
        int t = bits ^ 0x3A9AA6DF;
        String keep = text == null ? "" : text;
        // A null text is treated as "". At most 64 characters are mapped, reading forward, so the
        // output length is min(length, 64).
        int n = Math.min(keep.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = keep.charAt(i);
            s ^= t * a;
            int u = t ^ (a + a) * 963;
            // mode comes from a and the current character, and it picks one of three updates to a.
            // Modes 2 and 3 share the last one.
            int mode = (a + ch) * 431 & 3;
            if (mode == 0) a -= a - this.seed ^ (u + a) * 909;
            else if (mode == 1) a ^= s + u ^ ((a | ch) ^ a & 0x2A5);
            else a += (a | u) ^ a & 0x308;
            int x = u ^ ((ch | u) ^ u & 0x2AE) + u * u;
            t = x - (((x | a) ^ x & 0x364) + (x - a));
            // The mask leaves 0..63, and adding 32 moves it to 32..95. For example, 0 gives ' '
            // and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(a, 2) ^ s ^ t) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Same map contract as prefixMapKeys. The do-while subtracts the same hash-derived amount from
     * s three times, then adds h * a. a and s carry across entries, so each hex suffix depends on
     * the entries before it.
     */
    public Map<String, String> prefixMapKeysSalted(Map<String, String> source, String prefix) {
        int s = this.seed;
        int a = Integer.bitCount(s) ^ 0x3A9AA5ED;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int cur = this.seed;
            int u = a + (s ^ cur ^ a * s);
            a = u + ((cur | u) ^ u & 0x30A);
            int pass = 3;
            do {
                s -= (0x3A9AA5ED | h) ^ 0x4C;
            } while (--pass > 0);
            s += h * a + (983213549 - this.seed);
            String v = String.valueOf(e.getValue());
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(983213549, 26) ^ s ^ a), v);
        }
        return out;
    }

    /**
     * A pure function of value and seed. q = k * x & 3 selects the starting t: q == 1 sets t to
     * the constant plus that constant shifted by value & 31, q == 3 subtracts k + x, and the other
     * cases keep the constant. Two passes then set x from w and value before the final fold with
     * z.
     */
    public int transformInt(int value) {
        int x = this.seed ^ value;
        int rev = Integer.reverse(x);
        int t = 983213261;
        int k = rev ^ 0x3A9AA4CD;
        int q = k * x & 3;
        if (q != 0) {
            if (q == 1) t = 983213261 + (983213261 << (value & 31));
            else if (q == 2) Integer.rotateLeft(x, value & 31);
            else if (q == 3) t = 983213261 - (k + x);
            else x ^= x * x + (Integer.bitCount(983213261) ^ x);
        }
        int u = (x << (value & 31)) + (t - x);
        int w = t ^ Integer.rotateLeft(u, t & 31) + ((t | u) ^ t & 0x35D);
        for (int r = 0; r < 2; r++) {
            if (w + w != 21) x = (w | value) ^ w & 0x2E;
            else x += x - x;
        }
        int s = this.seed;
        int z = u * s - (value ^ u);
        return Integer.rotateLeft(w, 14) + z ^ x - (x * z + (s + x));
    }

    /**
     * Same map contract as prefixMapKeys. mode = acc - s & 3 picks one of three updates per entry:
     * scale acc, fold the key hash into s, or rotate-mix t. Modes 2 and 3 share the last one. s, t
     * and acc carry across entries.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> source, String prefix) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int t = 983213793;
        int acc = rev ^ 0x3A9AA6E1;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mode = acc - s & 3;
            if (mode == 0) {
                acc = (acc + t) * 147;
            } else if (mode == 1) {
                s -= (Integer.highestOneBit(s) ^ s) + (acc ^ h);
            } else {
                int r = acc & 31;
                t ^= t >>> r ^ Integer.rotateLeft(s, r);
            }
            int u = s - ((h + s) * 761 + (Integer.lowestOneBit(t) ^ acc));
            s = u - (u * u - acc * t);
            t = (t + acc) * 873;
            String v = String.valueOf(e.getValue());
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 4) + acc ^ s), v);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, last to first, starting from seed2 ^ seed, so two
     * texts that share their first 64 characters hash equally. Of the three passes of the inner r
     * loop, only the last assignment to acc survives. Each character ends with acc = x - x, which
     * is zero, so only t and x carry forward. Empty text returns a value built from the start
     * state.
     */
    public int hashStringWithSeed(String text, int seed2) {
        int acc = seed2 ^ this.seed;
        int rev = Integer.reverse(acc);
        int x = 983213642;
        int t = rev ^ 0x3A9AA64A;
        String keep = text == null ? "" : text;
        int n = Math.min(keep.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = keep.charAt(n - 1 - i);
            x = (acc + t + ch) * 375;
            t += acc + x;
            for (int r = 0; r < 3; r++) {
                acc = (t + t) * 839 + (t ^ r);
            }
            int feed = acc + t * x;
            int rounds = 1;
            while (rounds-- > 0) {
                if ((feed ^ t) >= rounds) x -= (this.seed ^ x) - (t + t) * 535;
                else feed -= x ^ rounds;
            }
            acc = x - x;
        }
        return Integer.rotateLeft(x, 12) - t ^ acc;
    }

    /**
     * A pure function of value and seed. The branch on u - value > 30 either takes res from t and
     * seed and then shifts t down, or builds res from w and t + w. The return folds value, t and
     * res together.
     */
    public int mixIntTriple(int value) {
        int x = this.seed ^ value;
        int k = Integer.reverseBytes(x) ^ 0x3A9AA42B;
        int s = this.seed;
        int t = 0x3A9AA42B ^ ((k | s) ^ k & 0x183);
        int r = value & 31;
        int u = x + ((t + k) * 977 ^ x >>> r);
        int w = k ^ ((t | k) ^ t & 0x49);
        int res;
        if (u - value > 30) {
            res = (t | s) ^ t & 0x24A;
            t -= (t >>> r) + (u + value) * 723;
        } else {
            int z = t + w;
            res = w ^ z + z;
        }
        return (value | t) ^ t & 0xE6 ^ Integer.rotateLeft(t, 2) ^ res;
    }

    /**
     * Returns min(length, 32) doubles, each equal to value * f / (|pre1| + 1), where f is an
     * integer from 1 to 128. Only the low 32 bits of each value's IEEE bit pattern enter the
     * state. The divisor is at least 1, so NaN, infinities and signed zeros keep their kind. For f
     * = 5 and pre1 = -3, 2.0 becomes 2.0 * 5 / 4 = 2.5.
     */
    public double[] scaleDoubles(double[] values) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int x = 983212892;
        int pre1 = rev ^ 0x3A9AA35C;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int u = x - (s * s + (s ^ x));
            int w = s + (pre1 + u);
            pre1 = u + bits;
            int done = 3;
            do {
                if (u >>> (u & 31) != w) {
                    u += w + pre1 ^ ((u | u) ^ u & 0x27C);
                } else {
                    int r = pre1 & 31;
                    u -= (w << r) + Integer.rotateRight(u, r);
                }
            } while (--done > 0);
            int cur = this.seed;
            s = w ^ (pre1 + cur) * 609;
            x = u + (((u | u) ^ u & 0x2F) + (pre1 - cur));
            int loops = 2;
            while (loops-- > 0) {
                if (((pre1 | s) ^ pre1 & 0x4C) <= x) x = (pre1 ^ pre1) - (x ^ s);
                else s = s * x ^ Integer.rotateRight(x, loops & 31);
            }
            out[i] = values[i] * (((Integer.rotateLeft(x, 12) - pre1 ^ s) & 0x7F) + 1.0) / (Math.abs((double) pre1) + 1.0);
        }
        return out;
    }

    // Running sum of the mixed 64-bit values.
    public long[] accumulateLongs(int[] values) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int t = 983213556;
        int pre1 = rev ^ 0x3A9AA5F4;
        // A null array gives an empty result. Only 32 values are used.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int u = t + (Integer.rotateRight(t, pre1 & 31) - (pre1 + pre1));
            // XORing with the same value three times has the same effect as XORing once.
            for (int k2 = 0; k2 < 3; k2++) {
                u ^= Integer.reverseBytes(this.seed);
            }
            int w = u ^ (s + u) * 139;
            int z = pre1 - this.seed - s * pre1;
            pre1 += z;
            s = (pre1 ^ w) + z;
            t = w + ((x | s) ^ s & 0x230 ^ (Integer.lowestOneBit(w) ^ s));
            // The sum is a long and wraps silently on overflow. out[i] holds the sum of the first
            // i + 1 mixed values, so out[i] - out[i - 1] gives back element i's mixed value modulo
            // 2^64.
            acc += (long) (Integer.rotateLeft(t, 6) - pre1 ^ s) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Makes min(64, max(0, value)) longs: -5 gives an empty list and 100 gives 64 entries. j
     * counts down from count - 1 to 0 and enters the rotate distance and the mode 1 update. Each
     * entry packs a mixed int above x, which is zero-extended into the low 32 bits.
     */
    public List<Long> generateLongList(int value) {
        int s = this.seed ^ value;
        int rev = Integer.reverse(s);
        int x = 983213545;
        int t = rev ^ 0x3A9AA5E9;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            int base = t - ((Integer.lowestOneBit(x) ^ x) - t * t) + x ^ s >> (s & 31);
            int m = (base + x) * 363 & 3;
            if (m == 0) x = s + this.seed ^ x;
            else if (m == 1) base ^= Integer.rotateRight(base, j & 31) - (s + j) * 795;
            else base += this.seed + x;
            int k = base ^ j;
            t = base ^ Integer.rotateLeft(base, k & 31) - (base << (this.seed & 31));
            s = k + (t - k ^ Integer.rotateLeft(t, x & 31));
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 29) + t ^ s) << 32 ^ x & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * value enters only through Integer.bitCount(value ^ seed). With seed fixed, any two values
     * whose XOR with seed has the same number of set bits give the same result, so there are at
     * most 33 distinct outputs.
     */
    public int mixIntQuad(int value) {
        int t = Integer.bitCount(value ^ this.seed) ^ 0x3A9AA671;
        int u = (983213681 + t) * 277;
        int x = u - ((t | u) ^ t & 0x3E0);
        Integer.reverseBytes(this.seed);
        for (int steps = 0; steps < 3; steps++) {
            t = this.seed * 983213681 ^ 983213681 + x;
        }
        return x - (x - t) ^ Integer.rotateLeft(983213681, 1) - t;
    }

    // Returns the last position whose mixed value equals the target, or -1.
    public int lastMatchIndex(int[] values, int target) {
        int s = this.seed ^ target;
        int t = Integer.reverseBytes(s) ^ 0x3A9AA581;
        int x = 983213441;
        // Only the first 32 elements are scanned. A null array gives -1.
        int len = (values == null ? 0 : Math.min(values.length, 32));
        int last = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int w = x ^ (x >>> (s & 31)) - Integer.rotateRight(t, v & 31);
            // The shifted s is compared as a signed int, so negative results count as smaller than
            // w.
            if ((s << (t & 31)) >= w) t = t - (t + w + this.seed * w);
            w = w + (w - this.seed);
            s = (t | v) ^ t & 0x174;
            x = w + s;
            t += (this.seed + x) * 541;
            // There is no break, so the last matching index wins.
            if ((Integer.rotateLeft(x, 18) ^ s ^ t) == target) last = i;
        }
        return last;
    }

    /**
     * Returns min(length, 32) bytes. target enters only through Integer.bitCount(target ^ seed).
     * Each input byte is sign-extended, from -128 to 127, before mixing, and the output keeps the
     * low 8 bits of the final mix. a and t carry across elements.
     */
    public byte[] transformBytes(byte[] values, int target) {
        int bits = Integer.bitCount(target ^ this.seed);
        int a = 983212957;
        int t = bits ^ 0x3A9AA39D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte bv = values[i];
            int n = (t + bv) * 383;
            int r = Integer.highestOneBit(n) ^ a ^ n - a;
            int w = n ^ a ^ r >> (this.seed & 31);
            int rounds = 3;
            while (rounds-- > 0) {
                if ((Integer.highestOneBit(w) ^ w) == a) r = Integer.rotateRight(w, bv & 31);
                else a ^= (a >> (r & 31)) - (a - w);
            }
            t = w - (w ^ w);
            out[i] = (byte) (Integer.rotateLeft(a, 25) - t ^ r);
        }
        return out;
    }

    // Mixes the values, then insertion-sorts them.
    public int[] sortInts(int[] values, boolean descending) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int u = 983212972;
        int t = rev ^ 0x3A9AA3AC;
        // A null array gives an empty result. Only 32 values are used.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int w = u + (u - t + (u ^ u));
            Integer.rotateRight(s, w & 31);
            for (int k = 0; k < 2; k++) {
                int cur = this.seed;
                w = w - cur + (w + cur) * 893;
            }
            t = w - w;
            u = w ^ (t << (t & 31)) + (Integer.bitCount(t) ^ w);
            int z = s - (Integer.lowestOneBit(t) ^ s);
            // The value enters only here, through s. s carries to the next element, so each mixed
            // value also depends on the values before it.
            s = z + (z - v);
            out[i] = Integer.rotateLeft(u, 7) + t ^ s;
        }
        // Insertion sort over at most 32 elements. The strict comparisons stop shifting at an
        // equal value. Ascending on [3, 1, 2]: key 1 shifts 3 to give [1, 3, 2], then key 2 shifts
        // 3 to give [1, 2, 3].
        if (descending) {
            for (int i = 1; i < out.length; i++) {
                int key = out[i];
                int j = i - 1;
                // Uses < so that larger values move to the front.
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        } else {
            for (int i = 1; i < out.length; i++) {
                int key = out[i];
                int j = i - 1;
                // Uses > so that smaller values move to the front.
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = key;
            }
        }
        return out;
    }

    /**
     * Same map contract as prefixMapKeys. x mixes acc, s and t, and u adds x shifted right by the
     * key hash's low five bits. The three-step loop then either leaves s unchanged, since s ^ s is
     * zero, or adds to acc, depending on u * steps < s. acc, s and t carry across entries.
     */
    public Map<String, String> prefixMapKeysOffset(Map<String, String> source, String prefix) {
        int s = this.seed;
        int rb = Integer.reverseBytes(s);
        int t = 983213631;
        int acc = rb ^ 0x3A9AA63F;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int cur = this.seed;
            int x = ((acc ^ s * cur) + t) * 983 ^ s - cur;
            int u = t + (Integer.highestOneBit(cur) ^ s ^ x >>> (h & 31));
            acc = x + (s + h - (Integer.bitCount(h) ^ s));
            int steps = 3;
            while (steps-- > 0) {
                if (u * steps < s) s += s ^ s;
                else acc += Integer.lowestOneBit(steps) ^ u;
            }
            t = u + Integer.rotateLeft(s, u & 31);
            String v = String.valueOf(e.getValue());
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 3) + acc ^ s), v);
        }
        return out;
    }

    /**
     * Returns min(length, 32) doubles, each equal to value * f / (|t2| + 1) with f from 1 to 128,
     * so the divisor is never below 1. Only the low 32 bits of each value's bit pattern are read.
     * t, u and t2 carry across elements, with three inner rounds per element.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int t = this.seed;
        int bits0 = Integer.bitCount(t);
        int u = 983213354;
        int t2 = bits0 ^ 0x3A9AA52A;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            t -= Integer.rotateRight(t, this.seed & 31);
            int r = 3;
            while (r-- > 0) {
                t ^= t * u;
                u += t2 ^ t;
            }
            int w = u ^ t2 + t2;
            u = w ^ (bits + t) * 245;
            t2 = t2 ^ w + bits + ((t2 | t2) ^ t2 & 0xC6) ^ Integer.highestOneBit(u);
            out[i] = values[i] * (((Integer.rotateLeft(u, 30) - t2 ^ t) & 0x7F) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 cells per row, and skips null rows. u and t advance once for
     * each cell visited. The result packs rotateLeft(u, 22) + t2 ^ t into the high 32 bits and u,
     * zero-extended, into the low 32 bits. A null matrix returns the packed start state.
     */
    public long foldMatrix(int[][] matrix) {
        int t = this.seed;
        int bits = Integer.bitCount(t);
        int u = 983213859;
        int t2 = bits ^ 0x3A9AA723;
        int max = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < max; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m2 = Math.min(row.length, 16);
                for (int k = 0; k < m2; k++) {
                    int v = matrix[i][k];
                    int[] h = new int[2];
                    int w = u - (u >>> (u & 31));
                    h[0] = Integer.rotateRight(w, t & 31);
                    h[1] = t - this.seed;
                    for (int j = 0; j < 2; j++) {
                        w -= h[j];
                    }
                    u = w - (Integer.bitCount(t) ^ w ^ ((t | t2) ^ t & 0x1C8));
                    t = (t + t) * 221 + (t2 >>> (t2 & 31));
                }
            }
        }
        return (long) (Integer.rotateLeft(u, 22) + t2 ^ t) << 32 ^ u & 0xFFFFFFFFL;
    }

    /**
     * Reads at most 64 characters forward and appends each to the current piece. A piece closes
     * when bit 1 of the mixed state is clear, and the trailing piece is flushed at the end. Joined
     * in order, the pieces equal the first 64 characters, and empty text gives an empty list.
     */
    public List<String> splitIntoWords(String text) {
        int s = this.seed;
        int rev = Integer.reverse(s);
        int y = 983213863;
        int t = rev ^ 0x3A9AA727;
        String keep = text == null ? "" : text;
        int n = Math.min(keep.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] mods = new int[3];
            char ch = keep.charAt(i);
            mods[0] = (y | y) ^ (y & 0x1BB);
            mods[1] = (t + ch) * 835;
            mods[2] = (t | t) ^ (t & 0x32B);
            for (int k = 0; k < 3; k++) {
                y ^= (mods[k] + t) * 427 + (y ^ s);
            }
            int low = Integer.lowestOneBit(t) ^ t;
            int dbl = t + t;
            s ^= low + dbl;
            int p = y - dbl;
            int q = p - (p ^ t);
            int m = 2;
            while (m-- > 0) {
                int cur = this.seed;
                t ^= q * cur + (t >> (cur & 31));
                q ^= q + s;
            }
            y = q + (t + ch) * 401;
            sb.append(ch);
            if (((Integer.rotateLeft(y, 17) ^ s ^ t) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Reads at most 64 characters last to first, so joining the pieces gives that prefix reversed.
     * A piece closes when bit 0 of the mixed value is clear, so the cut depends on the character
     * and seed. No piece is empty, and the trailing piece is flushed.
     */
    public List<String> splitByParity(String text) {
        int t = this.seed;
        Integer.bitCount(t);
        String keep = text == null ? "" : text;
        int n = Math.min(keep.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = keep.charAt(n - 1 - i);
            int cur = this.seed;
            t ^= t ^ cur;
            int u = (0x3A9AA58A | cur) ^ 0x182;
            int w = u - (u - cur ^ 0x1D4D52C5);
            int x = w + ((983213450 + w) * 801 + (983213450 << (ch & 31)));
            int y = x - (t >> 10 ^ x * t);
            Integer.reverse(ch);
            for (int k = 0; k < 2; k++) {
                y -= Integer.rotateRight(983213450, y & 31);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(983213450, 4) + y ^ t) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }
}
