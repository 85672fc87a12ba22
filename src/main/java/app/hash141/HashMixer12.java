/*
 * Mixes ints, longs, bytes, doubles, strings, grids and string maps into scrambled values,
 * hex-tagged map keys, sorted or bucketed arrays, split strings and packed longs, using routines
 * that do not depend on each other. Each routine keeps its state in local registers seeded from
 * the seed field, an optional argument and a per-method constant. It folds each input element into
 * those registers in turn and builds each output from rotations, sums and xors of them. No routine
 * assigns a field, so calls can come in any order. Inputs are truncated to fixed caps before
 * mixing.
 */
package app.hash141;

import app.hash6.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Number-driven hashing utilities.
 */
public final class HashMixer12 {

    /**
     * Public and mutable, so setting it between calls changes the results of the routines that
     * read it; the routines here only read it, never assign it.
     */
    public int seed = 607955;
    /**
     * Fixed at construction; the int parameters named salt in mixBytes, scrambleBytes and
     * scrambleBytesPair shadow this field inside those methods.
     */
    public final long salt;

    /**
     * Leaves seed at its declared initial value and sets only salt.
     */
    public HashMixer12() {
        salt = 39774855L;
    }

    /**
     * Produces one int per input element, at most 32, and carries registers a, b and c from
     * element to element, so out[i] depends on values[0..i] and not only on values[i]. A null or
     * empty array gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int a = this.seed;
        int b = 39775661;
        int c = Integer.bitCount(a) ^ 0x25eedad;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            // The branch tests the signed value of a ^ c, so any negative result takes the else
            // path; a ^ c equal to 13 also takes the plain xor-rotate form.
            if ((a ^ c) >= 14) {
                int u = b + Integer.rotateLeft(a, this.seed & 0x1f);
                t = u + (Integer.reverseBytes(c) ^ u ^ Integer.rotateRight(c, this.seed & 0x1f));
            } else {
                t = b ^ Integer.rotateLeft(a, b & 0x1f);
            }
            // Under two's-complement wraparound a - (a + v) equals -v for every int; with v = 8
            // and a shift of 2, d is -8 and the next line sets a to -8 + (-2) = -10.
            int d = a - (a + v);
            a = d + (d >> (t & 0x1f));
            b = t + (t >> (c & 0x1f));
            int m = c ^ this.seed + a + (b + v);
            c = Integer.rotateRight(m, v & 0x1f) - (m + a);
            // Three extra rounds feed a and b back into c and a; every shift count is masked to
            // 0..31 so it stays within the int width.
            for (int k = 0; k < 3; k++) {
                c ^= a << (b & 0x1f) ^ a >> (this.seed & 0x1f);
                a -= (a + b) * 219;
            }
            // Because + binds tighter than ^, this is (rotateLeft(b, 30) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 30) + c ^ a;
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose key is prefix, then the original
     * key, then a hex tag from the chained registers; values are copied as strings. A null map
     * gives an empty map and a null prefix acts as empty. The tag depends on earlier entries, and
     * if two output keys coincide the later value replaces the earlier one while the first
     * position is kept.
     */
    public Map<String, String> keyedHashMap(Map<String, String> kv, String prefix) {
        int a = this.seed;
        int b = 39775502;
        int c = Integer.reverse(a) ^ 0x25eed0e;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : kv.entrySet()) {
            // String.valueOf turns a null key into the text null, which is then hashed and tagged
            // like any other string.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = a ^ (a ^ c);
            a = t - (t - b + (t - c));
            b += (h | c) ^ c & 0x60;
            // The post-decrement tests before decrementing, so the body sees r = 2, 1, 0; (c ^ r)
            // != r holds exactly when c is nonzero.
            for (int r = 3; r-- > 0;) {
                if ((c ^ r) != r) {
                    c += (c >>> (b & 0x1f)) - (c >> (c & 0x1f));
                } else {
                    a += c ^ b ^ a + r;
                }
            }
            // Integer.toHexString prints the tag as unsigned lower-case hex without leading zeros,
            // so the suffix has one to eight characters, for example 1f for 31 and ffffffff for
            // -1.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 30) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of at most 32 values to one int; registers carry over between elements, so out[i]
     * depends on values[0..i].
     */
    public int[] transformInts(int[] values) {
        int a = this.seed;
        int b = 39775454;
        int c = Integer.reverse(a) ^ 0x25eecde;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                if ((this.seed + b) * 321 != 25) {
                    c ^= (a + b) * 349;
                } else {
                    b = b ^ Integer.reverseBytes(a) ^ c >>> (a & 0x1f);
                }
            }
            int shift = a & 0x1f;
            int t = b - (c >> shift);
            int u = t + (this.seed + t) * 245;
            // The first branch runs only when the wrapped product (a + c) * 647 exactly equals the
            // current input value.
            if ((a + c) * 647 == v) {
                b = (a + a) * 649 ^ ((a | c) ^ a & 0xb);
                a += (Integer.reverse(a) ^ b) - Integer.rotateLeft(c, shift);
            } else {
                b = u - (a + a);
            }
            int w = a - (c - a ^ a + v);
            int x = b ^ w;
            a = w - (Integer.lowestOneBit(v) ^ c ^ x);
            // Rotating b left by 24 moves its low byte into the top byte before the xor with a and
            // c.
            out[i] = Integer.rotateLeft(b, 24) ^ a ^ c;
        }
        return out;
    }

    /**
     * Builds a fresh MixHasher3 on each call and folds its hashInt result m into a single-value
     * mix. No state carries between calls, so the result depends on v, seed and what MixHasher3
     * returns for v.
     */
    public int hashInt(int v) {
        MixHasher3 base = new MixHasher3();
        int m = base.hashInt(v);
        int a = this.seed ^ m;
        int b = Integer.reverse(a) ^ 0x25eed91;
        int c = 39775633 + (39775633 * a - Integer.rotateLeft(b, a & 0x1f));
        int d = (this.seed | c) ^ c & 0x3c9;
        int e = (a ^ b) - c - (d ^ c);
        int k = 3;
        // The do-while body runs exactly three times as k counts 3, 2, 1; each pass folds the bit
        // count of m into e and seed into c.
        do {
            int t = Integer.bitCount(m) ^ e;
            int s = this.seed;
            e ^= t + (d + s);
            c -= (Integer.reverseBytes(s) ^ d) - ((d | c) ^ d & 0xb4);
        } while (--k > 0);
        for (int r = 0; r < 1; r++) {
            c -= e << (m & 0x1f) ^ (Integer.lowestOneBit(c) ^ d);
            d -= e - e;
        }
        // Precedence groups this as (rotateLeft((m + e) ^ c, 23) - d) ^ e.
        return Integer.rotateLeft(m + e ^ c, 23) - d ^ e;
    }

    /**
     * Mixes each of at most 32 values into an int, then sorts the mixed outputs rather than the
     * inputs, so the result holds the mixed words in order, not a permutation of values.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int a = this.seed;
        int b = 39775563;
        int c = Integer.reverseBytes(a) ^ 0x25eed4b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (Integer.reverse(c) ^ c) + (a ^ Integer.bitCount(b));
            int u = b * t;
            for (int r = 0; r < 1; r++) {
                int w = u - (c - t);
                u = w + (t ^ w);
            }
            b = u ^ c - u - (t ^ u);
            int s = (b ^ t) - b * b ^ t;
            Integer.reverse(v);
            for (int k = 0; k < 3; k++) {
                s -= (s + s) * 911;
            }
            a = (s ^ Integer.highestOneBit(v)) + (b << (c & 0x1f));
            out[i] = Integer.rotateLeft(b, 10) - c ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Elements strictly greater than key, or strictly less when descending, shift one
            // place right, so equal words keep their order; for {5, 2, 7} ascending, key 2 moves 5
            // right and lands at index 0, giving {2, 5, 7}.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // After the inner loop j is the last index that stays put, so key goes just after it;
            // j = -1 puts key at the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Follows sortMixed with a different register schedule: mix each of at most 32 values, then
     * insertion-sort the mixed ints, with the descending argument alone choosing the direction.
     */
    public int[] sortMixedAsc(int[] values, boolean descending) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x25eee05;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // A two-slot buffer is rebuilt for every element from the current t and a
            // seed-dependent rotation of a constant, and both slots are then subtracted into t.
            int[] buf = new int[2];
            int t = b - a;
            buf[0] = t + t;
            buf[1] = Integer.rotateLeft(39775749, this.seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                t -= a << (a & 0x1f) ^ (buf[k] ^ 0x25eee05);
            }
            int s = this.seed;
            int u = a ^ (t >> 5) + ((t | s) ^ t & 0x2df);
            int w;
            // The comparison is signed, so any negative v keeps its top bit after the or and xor
            // and always takes the else branch.
            if (((v | 0x25eee05) ^ 0x201) > 39775749) {
                t += u + u - ((t | s) ^ t & 0x25f);
                w = u + s;
            } else {
                w = ((t | 0x25eee05) ^ t & 0x1d8) + ((0x25eee05 | s) ^ 0x200);
            }
            b = t ^ w;
            a = u + ((u + s) * 251 - (u << (s & 0x1f)));
            // The fixed rotation of the constant adds the same offset to every element before the
            // xor with a.
            out[i] = Integer.rotateLeft(39775749, 14) + b ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Walks at most 32 values with registers seeded from target and records the index each time
     * the derived check word equals target. A later match overwrites an earlier one, so it returns
     * the last matching index. It returns -1 when nothing matches or values is null or empty.
     */
    public int findHashIndex(int[] values, int target) {
        int a = this.seed ^ target;
        Integer.reverseBytes(a);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int b = 39775558;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int s = this.seed;
            int t = b ^ s;
            int u = b ^ a - b - ((t | a) ^ t & 0x3a2);
            b = u - ((a | s) ^ a & 0x6b ^ (u ^ u)) - s ^ a * t;
            int w = t - ((v | a) ^ a & 0x2d3 ^ t + a);
            a -= a - b - a * w;
            // The check word (rotateLeft(b, 30) + w) ^ a depends on every value seen so far, not
            // only on values[i].
            if ((Integer.rotateLeft(b, 30) + w ^ a) == target) found = i;
        }
        return found;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces, ending a piece after any
     * character whose check word has bit 2 clear. Joining the pieces gives back that prefix, and
     * null or empty input gives an empty array.
     */
    public String[] splitByHash(String s) {
        int a = this.seed;
        int b = 39775442;
        int c = Integer.bitCount(a) ^ 0x25eecd2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.reverseBytes(c);
            for (int k = 0; k < 4; k++) {
                a -= a + b;
            }
            int r = 4;
            // The do-while runs for r = 4, 3, 2, 1 and mixes the bit count of r into b on each
            // pass.
            do {
                b = b - this.seed + (c << (a & 0x1f)) ^ (Integer.bitCount(r) ^ c);
            } while (--r > 0);
            c ^= (a + ch) * 149;
            a = c + c - (a ^ Integer.lowestOneBit(this.seed)) - (b ^ b ^ (Integer.bitCount(ch) ^ c));
            cur = cur.append(ch);
            // The piece closes when bit 2 (value 4) of the check word is zero; the character just
            // appended belongs to the closing piece, so no piece is ever empty.
            if (((Integer.rotateLeft(b, 17) - c ^ a) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece.
        if (cur.length() > 0) parts.add(cur.toString());
        // The pieces come out in the order they were cut.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Computes a single-value mix from v and seed with no loop over data.
     */
    public int mixIntValue(int v) {
        int a = this.seed ^ v;
        int b = Integer.reverse(a) ^ 0x25eeac3;
        int c = 0x25eeac3 ^ ((a | v) ^ a & 0x26b);
        int shift = b & 0x1f;
        int d = a + ((b | c) ^ b & 0x38d ^ Integer.rotateRight(c, shift));
        Integer.rotateLeft(c, this.seed & 0x1f);
        Integer.rotateRight(d, v & 0x1f);
        // b and seed do not change inside this loop, so each of the four passes subtracts the same
        // amount and c drops by four times it, with wraparound.
        for (int k = 0; k < 4; k++) {
            c -= (this.seed | b) ^ b & 0xfa;
        }
        // Grouped as (rotateLeft(c + rotateLeft(b, shift) + (seed + d) * 299, 22) + b) ^ d, with
        // all arithmetic wrapping modulo 2^32.
        return Integer.rotateLeft(c + Integer.rotateLeft(b, shift) + (this.seed + d) * 299, 22) + b ^ d;
    }

    /**
     * Returns running totals: out[i] is the sum after subtracting the packed 64-bit words for
     * elements 0..i, so each entry depends on all earlier ones. A null or empty array gives an
     * empty array.
     */
    public long[] mixToLongs(int[] values) {
        int a = this.seed;
        int b = 39775654;
        int c = Integer.bitCount(a) ^ 0x25eeda6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four shift-and-subtract rounds mix a with itself and with b, and then a is offset by
            // a rotation of b.
            for (int k = 0; k < 4; k++) {
                a = (a ^ a << (a & 0x1f)) - (b >>> (this.seed & 0x1f));
            }
            a += Integer.rotateLeft(b, b & 0x1f);
            c -= (Integer.bitCount(c) ^ a) + (a + c) * 263;
            int t = b ^ b ^ (c + c) * 659;
            Integer.lowestOneBit(this.seed);
            for (int k = 0; k < 2; k++) {
                t += c;
            }
            b = t - t;
            // Long subtraction wraps modulo 2^64, so the running total never throws on overflow.
            sum -= (long) (Integer.rotateLeft(b, 12) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Keyed copy on keyedHashMap's terms with a different schedule; each tag depends on its key's
     * hashCode and on every entry before it in kv's iteration order.
     */
    public Map<String, String> saltedHashMap(Map<String, String> kv, String prefix) {
        int a = this.seed;
        int b = 39775200;
        int c = Integer.bitCount(a) ^ 0x25eebe0;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The update of c and b is skipped only when a, shifted right unsigned by its own low
            // five bits, is exactly 19; a is then reset from c and the key hash.
            if (a >>> (a & 0x1f) != 19) {
                c = c * this.seed + (a + a);
                b += (b + h) * 853 ^ c * b;
            }
            a = c - h;
            c = ((a | h) ^ a & 0xc7) - (b - b);
            // The tag is (rotateLeft(b, 13) + c) ^ a, printed in hex.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 13) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Keyed copy in which four rounds fold a and t into b, then a signed comparison picks one of
     * two formulas for c, and the tag combines all three registers.
     */
    public Map<String, String> mixKeyedMap(Map<String, String> kv, String prefix) {
        int a = this.seed;
        int b = 39774935;
        int c = Integer.reverse(a) ^ 0x25eead7;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = c ^ Integer.reverse(this.seed);
            // a stays fixed inside this loop, so t turns by the same distance each round, four
            // times that distance modulo 32 in all; b uses t before each rotation.
            for (int r = 0; r < 4; r++) {
                b = b & 0x2d6 ^ (b | a) ^ a - t;
                t = Integer.rotateRight(t, a & 0x1f);
            }
            int dbl = t + t;
            a ^= dbl * 947 + (b ^ t);
            int u = t - ((b + a) * 697 - dbl * 397);
            // The product wraps and the comparison is signed, so a large positive a can still take
            // the else branch.
            if ((a + a) * 505 >= b) {
                int w = u ^ ((h | u) ^ u & 0x390);
                c = w + ((Integer.lowestOneBit(w) ^ w) - (w ^ w));
            } else {
                c = ((b | b) ^ b & 0x1a1) + (u ^ b);
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 10) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, starting from the salt argument xored into
     * seed, so the output depends on salt as well as data.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int a = salt ^ this.seed;
        int b = 39775337;
        int c = Integer.bitCount(a) ^ 0x25eec69;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so d ranges from -128 to 127 and a -= d adds for negative bytes; a
            // byte 0xff arrives as -1 and raises a by 1.
            byte d = data[i];
            c = c - c + (Integer.highestOneBit(c) ^ b);
            a -= d;
            int t = (c + b) * 777 ^ b;
            // A signed shift of t compared with c chooses between rotating c by the byte's low
            // five bits and reworking t.
            if (t >> (c & 0x1f) < c) {
                int u = c + Integer.rotateRight(c, d & 0x1f);
                c = u - (u << (a & 0x1f));
            } else {
                t -= a * a ^ (t + c) * 99;
            }
            b = this.seed * t ^ (t ^ t) ^ t;
            // The cast keeps only the low eight bits of (rotateLeft(b, 11) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 11) + c ^ a);
        }
        return out;
    }

    /**
     * Emits limit packed longs, where limit is x clamped to 0..64: x = -5 gives an empty list and
     * x = 200 gives 64 entries. x also seeds a.
     */
    public List<Long> mixToLongList(int x) {
        int a = this.seed ^ x;
        int b = 39775376;
        int c = Integer.reverse(a) ^ 0x25eec90;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, x));
        for (int i = 0; i < limit; i++) {
            int t = a - (a - b - (c ^ c));
            int u = b - (this.seed + t);
            c -= Integer.bitCount(c) ^ t;
            b = u + Integer.rotateLeft(t, u & 0x1f);
            a = Integer.rotateLeft(b, c & 0x1f) - (c - this.seed);
            for (int k = 0; k < 4; k++) {
                // When c - b equals the round number k, a is replaced by c rotated right by k;
                // otherwise c absorbs the seed's bit count xored with c.
                if (c - b != k) c += Integer.bitCount(this.seed) ^ c;
                else a = Integer.rotateRight(c, k & 0x1f);
            }
            // Shifts bind tighter than & and & tighter than ^, so the word is (((long) hi) << 32)
            // ^ (b & 0xffffffffL). hi is sign-extended and then shifted, so its sign bits fall off
            // the top, and the mask keeps b as an unsigned low half; b = -1 gives a low half of
            // 0xffffffff.
            res.add((long) (Integer.rotateLeft(b, 12) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return res;
    }

    /**
     * Assigns each of at most 32 values, read from last to first, to one of eight buckets 0..7 and
     * stores v ^ c rather than v. Buckets appear in the map in the order they first get an
     * element, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = this.seed;
        int b = 39775180;
        int c = Integer.reverseBytes(a) ^ 0x25eebcc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reading values[n - 1 - i] mixes the last element first, so the state each element
            // sees comes from the elements after it in the array.
            int v = values[n - 1 - i];
            int s = this.seed;
            int t = a + ((a + s) * 403 + (c >> (s & 0x1f)));
            b -= t ^ t;
            int diff = c - (t + v ^ (Integer.reverse(t) ^ b));
            int u = t + (t + t);
            int shift = v & 0x1f;
            if (diff >>> shift >= u) {
                u -= u - this.seed + (Integer.reverseBytes(v) ^ b);
            } else {
                Integer.rotateLeft(b, shift);
            }
            a = u ^ (u ^ u ^ u << (b & 0x1f));
            c = a >>> shift;
            // Clearing the sign bit keeps the remainder in 0..7; a word of -1 becomes 2147483647,
            // which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x7fffffff) % 8;
            List<Integer> l = buckets.get(bucket);
            // A bucket's list is created on first use and reused afterwards, so values keep their
            // processing order within a bucket.
            if (l == null) { l = new ArrayList<>(); buckets.put(bucket, l); }
            l.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Like mixToLongs, but the running value is combined with xor, so out[i] is the xor of packed
     * words 0..i; a four-way switch on a and b chooses how the registers are changed each step.
     */
    public long[] mixLongs(int[] values) {
        int a = this.seed;
        int b = 39775513;
        int c = Integer.reverseBytes(a) ^ 0x25eed19;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Masking with 3 yields 0 to 3, so the default branch handles value 3.
            switch (((a | b) ^ a & 0x1ba) & 3) {
                case 0:
                    a = b - a - (b - this.seed);
                    break;
                case 1:
                    c -= b * b;
                    break;
                case 2:
                    c += a - this.seed ^ b * this.seed;
                    break;
                default:
                    a ^= this.seed * a;
            }
            int t = b - (Integer.highestOneBit(b) ^ b);
            int s = this.seed;
            a -= (a >>> (s & 0x1f)) - (a - v);
            // a - t <= a is evaluated with wraparound, so it does not simply test t >= 0; a =
            // Integer.MIN_VALUE with t = 1 fails it.
            if (a - t <= a) {
                int u = a - (s * t + (c >>> (v & 0x1f)));
                a = u ^ u + v - (u + u) * 559;
            } else {
                t -= Integer.bitCount(c) ^ a;
            }
            b = ((t ^ c - t | a) ^ a & 0x81) - Integer.rotateLeft(c, v & 0x1f);
            // Packed as in mixToLongList: the high half comes from the mixed word and the low half
            // is b taken as unsigned.
            sum ^= (long) (Integer.rotateLeft(b, 20) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output is as long as
     * the truncated input and each output character depends on all earlier ones.
     */
    public String mixString(String s) {
        int a = this.seed;
        int b = 39775295;
        int c = Integer.reverseBytes(a) ^ 0x25eec3f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b + (((b | ch) ^ b & 0x7e) - Integer.rotateRight(a, c & 0x1f));
            // The body sees r = 2, 1, 0; highestOneBit(0) is 0, so the last pass subtracts just a
            // from c.
            for (int r = 3; r-- > 0;) {
                t ^= c - c;
                c -= Integer.highestOneBit(r) ^ a;
            }
            int shift = ch & 0x1f;
            c += Integer.rotateLeft(t, shift) + Integer.rotateLeft(c, shift);
            b = t * a + (a << (c & 0x1f));
            if (c + ch <= b) {
                int u = Integer.reverse(ch) ^ b;
                a = u + u * b;
            } else {
                b ^= a >> (b & 0x1f);
            }
            // Keeping six bits and adding 32 gives a code in 32..95, the ASCII range from space to
            // underscore; a six-bit value of 33 becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(b, 23) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Keeps an additive running total of packed words, the counterpart of mixToLongs, which
     * subtracts; each branch choice depends on a signed comparison of b + c with the input value.
     */
    public long[] mixLongsSeeded(int[] values) {
        int a = this.seed;
        int b = 39775124;
        int c = Integer.reverse(a) ^ 0x25eeb94;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b ^= this.seed * b - (Integer.reverse(a) ^ b);
            if (b + c < v) {
                c += Integer.lowestOneBit(a) ^ a;
                a += a - a;
            } else {
                a -= (a ^ c) + (Integer.reverseBytes(c) ^ c);
            }
            int s = this.seed;
            // The shift by seed's low five bits is arithmetic, so a negative c fills from the top
            // with ones and a nonnegative c with zeros.
            int t = c ^ c >> (s & 0x1f);
            c = t - (s ^ t);
            sum += (long) (Integer.rotateLeft(b, 25) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Byte-by-byte scramble like mixBytes, with the salt argument xored into seed and c started
     * from the byte-reversed a.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int a = salt ^ this.seed;
        int b = 39775127;
        int c = Integer.reverseBytes(a) ^ 0x25eeb97;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte d = data[i];
            int t = b ^ b - b - (this.seed ^ c);
            int r = 3;
            do {
                // Integer.reverse on the sign-extended byte moves its bits to the other end of the
                // word, so any negative byte sets at least the low 24 bits of that term.
                int u = a & 0xd9 ^ (a | d) ^ (Integer.reverse(d) ^ t);
                a = u + ((u | u) ^ u & 0x177);
            } while (--r > 0);
            c += (Integer.highestOneBit(c) ^ c) - Integer.rotateLeft(c, c & 0x1f);
            // The body sees k = 3, 2, 1, 0; each pass recomputes a from t and the byte and then
            // advances t by (c + k) * 953, so only the last a survives the loop.
            for (int k = 4; k-- > 0;) {
                a = (t | d) ^ t & 0x147;
                t += (c + k) * 953;
            }
            b = Integer.reverseBytes(t) ^ a ^ a + t;
            out[i] = (byte) (Integer.rotateLeft(b, 5) - c ^ a);
        }
        return out;
    }

    /**
     * Derives a mixed word m from x, y and seed and takes the greatest common divisor of two
     * positive longs built from |x|, |y| and low bytes of m and u. It returns that divisor xored
     * with a further mix. p and q are built differently, so swapping x and y need not give the
     * same result.
     */
    public long combineLongs(int x, int y) {
        int m = x ^ y ^ this.seed;
        int t = Integer.reverse(m) ^ 0x25eeb23;
        int r = 3;
        // Runs three times; each pass recomputes t only when the wrapped, signed product (t + t) *
        // 573 is at least m.
        do {
            if ((t + t) * 573 >= m) {
                t = (t + 39775011) * 569 - (Integer.lowestOneBit(this.seed) ^ 0x25eeb23);
            }
        } while (--r > 0);
        for (int k = 0; k < 2; k++) {
            if (m - k != 9) t = (t | m) ^ m & 0x289;
        }
        int sq = t * t;
        int s = this.seed;
        int u = (s | m) ^ m & 0xdd ^ sq >> (s & 0x1f) ^ (m - s ^ sq * x);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a low byte plus 1 makes p and q at least 1, so the loop below never divides by
        // zero.
        long p = Math.abs((long) x) + (m & 0xff) + 1L;
        long q = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            // Euclid step; for p = 12, q = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving p =
            // 6 as the divisor.
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int expression m ^ (rotateLeft(u, 18) + sq) is sign-extended to long before the xor,
        // so a negative mix flips all upper 32 bits of the divisor.
        return p ^ (m ^ Integer.rotateLeft(u, 18) + sq);
    }

    /**
     * Keyed copy where each entry updates b from c, a from t, and c from a rotation of b plus the
     * key's hashCode. The entry's own hash enters its tag through c, and b and a carry earlier
     * entries forward.
     */
    public Map<String, String> tagHashMap(Map<String, String> m, String tagPrefix) {
        int a = this.seed;
        int b = 39775675;
        int c = Integer.reverse(a) ^ 0x25eedbb;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (tagPrefix == null) tagPrefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            b ^= c + b;
            int t = a ^ c ^ c - this.seed;
            int u = c + Integer.rotateLeft(b, b & 0x1f);
            a = t + (b - b);
            c = u + h;
            out.put(tagPrefix + k + Integer.toHexString(Integer.rotateLeft(b, 12) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as findHashIndex: returns the last index whose chained check word equals
     * target, or -1 when none does or values is null or empty.
     */
    public int locateHash(int[] values, int target) {
        int a = this.seed ^ target;
        int b = 39775072;
        int c = Integer.reverse(a) ^ 0x25eeb60;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b * a - (b - (c ^ c - c));
            c = t - (t * v ^ a - b);
            a ^= (b >>> (b & 0x1f)) - (b + a) * 429;
            b = Integer.reverseBytes(v) ^ b ^ (b & 0xe5 ^ (b | b));
            if (((c | c) ^ c & 0x2f3) != c) {
                a += (c ^ v) - (a >> (this.seed & 0x1f));
            } else {
                c += b >> (b & 0x1f);
            }
            // Three rounds fold the byte-reversed value, c and a into b; the shift u << k uses k =
            // 0, 1 and 2.
            for (int k = 0; k < 3; k++) {
                int u = b + ((Integer.reverseBytes(v) ^ c) + b * a);
                b = u - ((u << (k & 0x1f)) - (u + c) * 495);
            }
            if ((Integer.rotateLeft(b, 3) + c ^ a) == target) found = i;
        }
        return found;
    }

    /**
     * Byte-by-byte mix in which rot only feeds the starting state a; each output byte comes from
     * the register mix, not from shifting the input byte's own bits.
     */
    public byte[] rotateBytes(byte[] in, int rot) {
        int a = rot ^ this.seed;
        int b = 39775238;
        int c = Integer.reverseBytes(a) ^ 0x25eec06;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte d = in[i];
            // Three passes each compare b ^ seed with c (signed) and either add 2a to b or flip
            // the lowest set bit of seed in a.
            for (int k = 0; k < 3; k++) {
                int s = this.seed;
                if ((b ^ s) < c) {
                    b += a + a ^ (c ^ c);
                } else {
                    a ^= Integer.lowestOneBit(s);
                }
            }
            int t = a + (a + d) * 965;
            switch (((t | t) ^ t & 0x14b) & 3) {
                case 0:
                    c = Integer.rotateLeft(b, d & 0x1f) - Integer.rotateRight(b, t & 0x1f);
                    break;
                case 1:
                    t -= (this.seed + b) * 369 - (Integer.bitCount(d) ^ c);
                    break;
                case 2:
                    t -= b + c;
                    break;
                case 3:
                    b -= d * c + (this.seed + c) * 449;
                    break;
                default:
                    t += Integer.lowestOneBit(c) ^ b;
            }
            int s = this.seed;
            int u = t ^ ((c | s) ^ c & 0x395);
            b = b - (b ^ c) ^ c - u;
            a = u + (Integer.highestOneBit(s) ^ u);
            // The cast keeps the low eight bits of rotateLeft(b, 24) ^ a ^ c.
            out[i] = (byte) (Integer.rotateLeft(b, 24) ^ a ^ c);
        }
        return out;
    }

    /**
     * Printable-character mix like mixString, reading forward, with a switch on the character and
     * a choosing which register each character changes.
     */
    public String mixStringChars(String s) {
        int a = this.seed;
        int b = 39775531;
        int c = Integer.reverse(a) ^ 0x25eed2b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Multiplication binds tighter than &, so the selector is ((a + ch) * 829) & 3, always
            // 0 to 3.
            switch ((a + ch) * 829 & 3) {
                case 0:
                    a += this.seed * b ^ b >> (b & 0x1f);
                    break;
                case 1:
                    c ^= (b + ch) * 693;
                    break;
                case 2:
                    c ^= ((b | ch) ^ b & 0x12d) + a * c;
                    break;
                case 3:
                    b ^= a - b - a * b;
                    break;
                default:
                    a += (c + ch) * 503;
            }
            int t = b + (c >> (a & 0x1f) ^ a + b);
            a ^= c - ch;
            b = t ^ Integer.reverse(c);
            // Output characters fall in 32..95, as in mixString.
            out.append((char) (((Integer.rotateLeft(b, 20) - c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Emits x clamped to 0..64 packed longs while idx counts down from limit - 1 to 0; idx feeds
     * the switch and the mix, and entries are appended in the order they are generated.
     */
    public List<Long> mixIntsToLongList(int x) {
        int a = this.seed ^ x;
        int b = 39775653;
        int c = Integer.reverseBytes(a) ^ 0x25eeda5;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, x));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            // Subtraction binds tighter than &, so the case is (b - idx) & 3 and the value 3 goes
            // to the default.
            switch (b - idx & 3) {
                case 0:
                    a ^= (c + idx) * 911;
                    break;
                case 1:
                    a ^= Integer.reverseBytes(c);
                    break;
                case 2:
                    b += (b << (idx & 0x1f)) - (a >>> (c & 0x1f));
                    break;
                default:
                    b -= c ^ c ^ Integer.rotateLeft(b, c & 0x1f);
            }
            int t = c - ((b ^ idx) - (idx + c));
            // The body runs once, with r = 0, so (u | r) reduces to u there.
            for (int r = 1; r-- > 0;) {
                int u = t + a + (t << (t & 0x1f));
                t = (u | r) ^ u & 0x1e ^ u;
            }
            int w = t ^ (this.seed + t) * 617;
            c = w ^ Integer.reverseBytes(a) ^ w * w;
            out.add((long) (Integer.rotateLeft(b, 9) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts how often each derived key occurs among at most 32 items; a key is the trimmed item
     * followed by a hex tag from 0 to 1f. Null items count under the tag alone, and keys appear in
     * first-seen order.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int a = this.seed;
        int b = 39775130;
        int c = Integer.reverse(a) ^ 0x25eeb9a;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // The hash uses the untrimmed item, so " x" and "x" share a key prefix but feed
            // different hashes into the tag.
            int h = item == null ? 0 : item.hashCode();
            int s = this.seed;
            int t = b + (Integer.rotateRight(b, s & 0x1f) ^ (b + s) * 129);
            b = t - (t + c ^ t - c);
            c += Integer.reverse(b) ^ b ^ b * h;
            // The signed test on a possibly overflowed shift decides whether a and b absorb the
            // product b * c or a is reset from b shifted by seed.
            if (b << (b & 0x1f) > b) {
                int d = a - this.seed;
                int e = b * c;
                a ^= d ^ e;
                b ^= (a + h) * 397 - e;
            } else {
                a = b << (this.seed & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                a = b - this.seed ^ b * h;
                b ^= Integer.rotateRight(c, a & 0x1f) ^ Integer.rotateLeft(a, b & 0x1f);
            }
            // Masking to five bits gives a tag of 0..31 printed as 0 to 1f, 26 as 1a, so at most
            // 32 distinct keys can follow any one trimmed item.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(b, 15) + c ^ a) & 0x1f);
            Integer prev = counts.get(key);
            // A missing key starts at 1; an existing one is replaced by its count plus one and
            // keeps its position in the LinkedHashMap.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Groups at most 32 values, read in order, into buckets 0..5 held in a TreeMap, so bucket keys
     * iterate in ascending order whatever order they were filled in; each list holds v ^ c for its
     * members.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int a = this.seed;
        int b = 39775668;
        int c = Integer.reverse(a) ^ 0x25eedb4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b ^ a - v;
            for (int r = 0; r < 1; r++) {
                // The single-pass loop just sets c to a * t.
                c = a * t;
            }
            int s = this.seed;
            b = t + ((t << (a & 0x1f)) + (c + s));
            a = b ^ s ^ (c + v) * 443;
            // The sign bit is cleared before % 6, so every bucket is in 0..5; a word of -7 becomes
            // 2147483641, and 2147483641 % 6 is 1.
            int bucket = ((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x7fffffff) % 6;
            List<Integer> l = map.get(bucket);
            if (l == null) { l = new ArrayList<>(); map.put(bucket, l); }
            l.add(v ^ c);
        }
        return map;
    }

    /**
     * Keyed copy where only a and b carry from entry to entry; the tag adds a fixed rotation of a
     * constant to b before the xor with a.
     */
    public Map<String, String> saltedTagMap(Map<String, String> m, String tagPrefix) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x25eeb44;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (tagPrefix == null) tagPrefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = b ^ ((0x25eeb44 | a) ^ 0x144);
            b = t - (Integer.rotateRight(t, a & 0x1f) - (this.seed ^ a));
            int u = a & 0x248 ^ (a | h);
            int w;
            // highestOneBit(0) is 0, so the left side is the constant itself and the branch
            // depends only on whether b is below it, compared signed.
            if ((Integer.highestOneBit(0) ^ 0x25eeb44) > b) {
                w = u + (u << (b & 0x1f));
            } else {
                w = u - (b >>> (b & 0x1f));
            }
            a = (w ^ (Integer.bitCount(w) ^ b) + (h + w) * 127) + (b >> (b & 0x1f));
            out.put(tagPrefix + k + Integer.toHexString(Integer.rotateLeft(39775044, 6) + b ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes each of at most 32 values and then selection-sorts the mixed words; selection sort is
     * not stable, but equal ints cannot be told apart, so this has no visible effect.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int a = this.seed;
        int b = 39775699;
        int c = Integer.reverseBytes(a) ^ 0x25eedd3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b ^ (Integer.reverseBytes(b) ^ a) - ((b | b) ^ b & 0xf);
            int shift = v & 0x1f;
            c -= (t >>> shift) - (c + a) * 513;
            int r = 2;
            do {
                // Runs twice; the rotation distance is ((c + t) * 167 - rotateRight(a, shift)) &
                // 0x1f, because & binds loosest in that expression.
                c = Integer.rotateRight(a, (c + t) * 167 - Integer.rotateRight(a, shift) & 0x1f) + (a + a);
            } while (--r > 0);
            int u = a - ((Integer.lowestOneBit(this.seed) ^ c) + (t ^ a));
            b = t - (u ^ u);
            for (int k = 0; k < 4; k++) {
                // rotateRight(c, n) == c holds when n is 0 or when c's bit pattern repeats with
                // period n, such as c = 0 or c = -1.
                if (Integer.rotateRight(c, u & 0x1f) == c) {
                    c ^= u * v;
                } else {
                    c -= b - u ^ (u ^ c);
                }
            }
            a = u - (b * b ^ (u ^ c));
            out[i] = Integer.rotateLeft(b, 7) ^ a ^ c;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest word in out[i..n-1], or the largest when descending,
            // and swaps it into position i; the strict comparison keeps the first of equal
            // candidates.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Mixes each of at most 32 values, feeding values[i] straight into t, then insertion-sorts the
     * mixed words as sortMixed does.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int a = this.seed;
        int b = 39775307;
        int c = Integer.reverseBytes(a) ^ 0x25eec4b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = c + (values[i] + b + (c + c) * 589);
            c = t ^ a * t;
            b = (b ^ this.seed) + Integer.rotateRight(c, c & 0x1f);
            int r = 2;
            do {
                // (b ^ a) == b holds exactly when a is 0, so the first branch runs only while a is
                // zero.
                if ((b ^ a) == b) {
                    a ^= ((b | c) ^ b & 0x157) - (a + b);
                } else {
                    a = a - b ^ this.seed * c;
                }
            } while (--r > 0);
            out[i] = Integer.rotateLeft(b, 19) ^ a ^ c;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scatters the first 64 characters, read from last to first, over 11 counters and adds a
     * weight of 1 to 4 per character, so for n characters the counts sum to between n and 4n.
     */
    public int[] bucketCounts(String s) {
        int a = this.seed;
        int b = 39775220;
        int c = Integer.reverse(a) ^ 0x25eebf4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            b -= Integer.rotateLeft(a, a & 0x1f) - (Integer.reverse(ch) ^ c);
            if ((a ^ b) >= b) {
                a ^= a - a ^ a << (c & 0x1f);
            } else {
                b ^= this.seed * c;
            }
            Integer.lowestOneBit(this.seed);
            Integer.reverseBytes(b);
            for (int k = 0; k < 3; k++) {
                a ^= (c ^ c) - (Integer.reverse(this.seed) ^ b);
            }
            int t = a ^ (a + ch) * 309;
            int u = ch | c;
            a = t - (t - ch - (c & 0xf8 ^ u)) - (u ^ c & 0x265);
            // Clearing the sign bit keeps the index in 0..10, and (c & 3) + 1 is the weight: a c
            // ending in binary 11 adds 4.
            counts[((Integer.rotateLeft(b, 1) ^ a ^ c) & 0x7fffffff) % 11] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Single-value mix of x and seed with four rounds that either square-and-add into a or fold
     * rotations of f into e.
     */
    public int mixSingleInt(int x) {
        int a = x ^ this.seed;
        int b = Integer.reverse(a) ^ 0x25eeb81;
        int c = 39775105 + (39775105 - a + (b + 39775105));
        int d = c ^ (Integer.lowestOneBit(c) ^ c);
        int e = d + (d ^ d ^ (this.seed + a) * 245);
        int f = b + (b - a);
        for (int r = 4; r-- > 0;) {
            // e - e is 0, so this tests a >= 0: a nonnegative a takes a += a * a and a negative a
            // rotates f into e, and a can change sign between rounds.
            if (e - e <= a) {
                a += a * a;
            } else {
                e ^= Integer.rotateRight(f, r & 0x1f);
            }
        }
        // e + (e ^ e) is just e, so the result is a ^ rotateLeft(e, 3) ^ f.
        return a ^ Integer.rotateLeft(e + (e ^ e), 3) ^ f;
    }

    /**
     * Folds at most 32 longs, read from last to first, into registers a and b and packs them into
     * the high half of the result.
     */
    public long mixLongArray(long[] arr) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x25eee1b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = b - ((b >>> 27) - (39775771 + b) * 891);
            // v ^ v >>> 32 xors the high half into the low half, as Long.hashCode does, and its
            // low five bits become the rotation distance.
            int shift = (int) (v ^ v >>> 32) & 0x1f;
            Integer.rotateRight(39775771, shift);
            Integer.rotateRight(39775771, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                t += (this.seed + 39775771) * 115 + t * 39775771;
            }
            int u = a + ((a + a) * 149 + t * 39775771);
            b = t - (u * 39775771 + Integer.rotateRight(u, shift));
            a = u ^ Integer.rotateLeft(39775771, 27);
        }
        return (long) (Integer.rotateLeft(39775771, 17) ^ a ^ b) << 32 ^ 39775771 & 0xffffffffL;
    }

    /**
     * Folds a grid of up to 16 rows into one packed long, skipping null rows. Each row is read
     * right to left over its first 16 cells, so longer rows contribute only those cells.
     */
    public long mixIntGrid(int[][] grid) {
        int a = this.seed;
        int b = 39775113;
        int c = Integer.bitCount(a) ^ 0x25eeb89;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = row[cols - 1 - j];
                int t = a ^ Integer.reverseBytes(c);
                int s = this.seed;
                c = t - (c ^ s);
                b -= c ^ s ^ (c + s) * 57;
                int u = Integer.reverseBytes(s) ^ c;
                // The branch tests whether 2u exceeds k; for a negative or small u the else path
                // folds w * 781 into c instead.
                for (int k = 0; k < 3; k++) {
                    int w = u + u;
                    if (w > k) {
                        u -= Integer.rotateLeft(c, v & 0x1f);
                    } else {
                        c ^= w * 781;
                    }
                }
                a = (c + v) * 943;
                // A signed right shift that increases b is possible only for a negative b other
                // than -1 with a nonzero shift; that case resets a, and any other b absorbs c.
                if (b >> (v & 0x1f) > b) {
                    a = b - b ^ this.seed + c;
                } else {
                    b += c;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 21) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, read from last to first and each reduced to an int by xoring its
     * halves, into three registers, and packs the final state into one long.
     */
    public long mixLongsChain(long[] arr) {
        int a = this.seed;
        int b = 39775147;
        int c = Integer.reverseBytes(a) ^ 0x25eebab;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = (int) (v ^ v >>> 32);
            // c does not change inside these three rounds, so its low five bits give one fixed
            // rotation distance for all of them.
            for (int r = 0; r < 3; r++) {
                int shift = c & 0x1f;
                int u = a ^ b * c + Integer.rotateLeft(c, shift);
                a = u - (Integer.rotateLeft(b, shift) ^ u + b);
            }
            b += (Integer.reverse(this.seed) ^ b) + Integer.rotateRight(c, c & 0x1f);
            Integer.bitCount(this.seed);
            for (int k = 0; k < 2; k++) {
                a = ((c | a) ^ c & 0x38a) - (c >>> (a & 0x1f));
            }
            c = (c ^ ((a | a) ^ a & 0x1b8 ^ ((a | c) ^ a & 0x17))) + t * a;
        }
        return (long) (Integer.rotateLeft(b, 22) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Same gcd-based shape as combineLongs with a different register schedule; p and q are at
     * least 1, so the Euclid loop ends.
     */
    public long combineLongPair(int x, int y) {
        int m = x ^ y ^ this.seed;
        int b = Integer.reverse(m) ^ 0x25eedc8;
        int c = 0x25eedc8 ^ Integer.reverse(39775688);
        int s = this.seed;
        int d = b + (c - (b ^ s));
        int e = s + 79551376;
        int f = m ^ (d ^ e) - (m - e);
        for (int r = 0; r < 4; r++) {
            // Four rounds compare e shifted by f's low five bits with d and either xor d with its
            // lowest set bit and f or reset d from f and e.
            if (e << (f & 0x1f) != d) {
                d ^= Integer.lowestOneBit(d) ^ f;
            } else {
                d = this.seed * f + (Integer.highestOneBit(e) ^ e);
            }
        }
        long p = Math.abs((long) x) + (f & 0xff) + 1L;
        long q = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int f ^ (rotateLeft(e, 16) - d) is sign-extended to long before it is xored with the
        // divisor.
        return p ^ (f ^ Integer.rotateLeft(e, 16) - d);
    }

    /**
     * Folds the grid row by row, left to right, skipping null rows and capping each row at 16
     * cells, into a packed long.
     */
    public long mixGridSum(int[][] grid) {
        int a = this.seed;
        int b = 39775093;
        int c = Integer.bitCount(a) ^ 0x25eeb75;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // A fresh three-slot buffer per cell holds b + c, b - c and a masked mix of b and
                // v, and each slot is then folded into t.
                int[] buf = new int[3];
                int v = row[j];
                int t = a - c + (b ^ v);
                buf[0] = b + c;
                buf[1] = b - c;
                buf[2] = (b | v) ^ b & 0x5c;
                for (int k = 0; k < 3; k++) {
                    int w = buf[k];
                    t += b - w - (c - w);
                }
                a = t ^ t - c;
                c ^= (Integer.reverseBytes(c) ^ b) - (Integer.reverseBytes(b) ^ a);
                // c >> s == c holds when the shift is 0 or c is 0 or -1; only then are c and b
                // updated from each other and v.
                if (c >> (v & 0x1f) == c) {
                    c -= Integer.rotateRight(b, c & 0x1f);
                    b += v + b;
                } else {
                    b = (c | a) ^ c & 0x30;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 8) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Single-value mix of x and seed with one data-dependent branch for d and a single-pass update
     * of b and c.
     */
    public int scrambleInt(int x) {
        int a = this.seed ^ x;
        int b = 39775077;
        int shift = a & 0x1f;
        int c = (Integer.reverse(a) ^ 0x25eeb65) - Integer.rotateRight(39775077, shift);
        int d;
        // a rotated by x's low five bits is compared signed with c to choose between two formulas
        // for d.
        if (Integer.rotateLeft(a, x & 0x1f) < c) {
            c ^= a - x ^ 0x4a9e95d9;
            d = a - ((this.seed + a) * 673 ^ 39775077 + c);
        } else {
            d = a ^ Integer.rotateRight(39775077, shift) + (39775077 - this.seed);
        }
        for (int r = 0; r < 1; r++) {
            c = (b + b) * 139;
            b += (this.seed | c) ^ c & 0x15e;
        }
        int e = Integer.highestOneBit(x) ^ d ^ c >>> (b & 0x1f);
        int f = d - ((Integer.highestOneBit(c) ^ c) + ((e | e) ^ e & 0xd4));
        // Grouped as rotateLeft(e, 5) ^ f ^ (c + (c - e + (e ^ c))), since + binds tighter than ^.
        return Integer.rotateLeft(e, 5) ^ f ^ c + (c - e + (e ^ c));
    }

    /**
     * Maps each of the first 64 characters to a printable character in 32..95; the output is as
     * long as the truncated input.
     */
    public String scrambleString(String s) {
        int a = this.seed;
        int b = 39775112;
        int c = Integer.reverseBytes(a) ^ 0x25eeb88;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (b ^ a) - (c ^ a);
            // Two passes, r = 1 then 0; highestOneBit(0) is 0, so in the last pass the else branch
            // just adds b - seed to t.
            for (int r = 2; r-- > 0;) {
                int base = this.seed;
                if (((t | base) ^ t & 0x2e8) >= a) {
                    t ^= Integer.lowestOneBit(b) ^ t;
                } else {
                    t = (t ^ Integer.highestOneBit(r)) + (b - base);
                }
            }
            int u = b - ((a ^ ch) + (a >> (a & 0x1f)));
            c = ((this.seed | a) ^ a & 0x1a2) - (t ^ ch) ^ t;
            // reverseBytes on a char widened to int moves its two bytes, swapped, into the upper
            // half of the word.
            a -= Integer.reverseBytes(ch) ^ a;
            for (int k = 0; k < 3; k++) {
                if (u + a > 17) {
                    c ^= (this.seed + u) * 297;
                } else {
                    u -= Integer.rotateRight(c, c & 0x1f) ^ Integer.rotateRight(a, k & 0x1f);
                }
            }
            b = u ^ this.seed + a - (c + c);
            out.append((char) (((Integer.rotateLeft(b, 18) - c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters of s in order into one int, starting from v xor seed; a null
     * or empty string returns a value that depends only on v and seed.
     */
    public int hashStringWithInt(String s, int v) {
        int a = v ^ this.seed;
        int b = 39775330;
        int c = Integer.reverse(a) ^ 0x25eec62;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b ^ ((a | c) ^ a & 0x333);
            int u = t + ((c | ch) ^ c & 0x158 ^ (this.seed + t) * 103);
            Integer.reverseBytes(a);
            // seed and u are fixed inside this loop, so c drops by 4 * seed * u with wraparound.
            for (int k = 0; k < 4; k++) {
                c -= this.seed * u;
            }
            int w = (a ^ Integer.reverse(u)) + ((c | u) ^ c & 0x1cc);
            b = (u & 0x245 ^ (u | w)) + (w + ch);
            a = w ^ (ch ^ c ^ c - this.seed);
        }
        return Integer.rotateLeft(b, 20) ^ a ^ c;
    }

    /**
     * Single-value mix of x: a switch on (a + u) & 3, where 2 and 3 share the default, then a
     * comparison that decides whether a and u or only b absorb more of u.
     */
    public int scrambleIntPair(int x) {
        int a = this.seed ^ x;
        int b = Integer.bitCount(a) ^ 0x25eecb4;
        int s = this.seed;
        int t = 0x25eecb4 ^ (b >>> (s & 0x1f) ^ 39775412 - a);
        int u = t ^ (t + t) * 165;
        switch (a + u & 3) {
            case 0:
                a ^= b ^ x;
                break;
            case 1:
                a = u >>> (s & 0x1f);
                break;
            default:
                b += Integer.reverseBytes(u) ^ a ^ Integer.rotateLeft(b, u & 0x1f);
        }
        if (((u | u) ^ u & 0x307) != b) {
            a += ((x | u) ^ u & 0x14c) + (b + u) * 653;
            u ^= (u | a) ^ u & 0x12f;
        } else {
            b += Integer.reverseBytes(u) ^ u;
        }
        int rot = Integer.rotateLeft(b, a & 0x1f);
        // Rotates b by a's low five bits and xors that with seed, u and b; inside the parentheses
        // & binds before ^, so the terms are (seed | rot), rot & 0x42 and the lowest-bit term.
        return rot ^ ((this.seed | rot) ^ rot & 0x42 ^ (Integer.lowestOneBit(u) ^ u))
                ^ Integer.rotateLeft(u, 17) ^ b;
    }

    /**
     * Hashes the first 64 characters of s from last to first into one int, starting from seedArg
     * xor seed.
     */
    public int hashStringSeed(String s, int seedArg) {
        int a = seedArg ^ this.seed;
        int b = 39774887;
        int c = Integer.reverseBytes(a) ^ 0x25eeaa7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            b ^= b << (a & 0x1f) ^ (c ^ ch);
            int t;
            // The first branch runs only when (seed + a) * 493 wraps to exactly a.
            if ((this.seed + a) * 493 == a) {
                t = a ^ Integer.rotateLeft(a, b & 0x1f);
                b -= b * c;
            } else {
                t = a - ch - (a + b) * 173;
            }
            a = t ^ c * t;
            for (int r = 0; r < 3; r++) {
                a += Integer.reverseBytes(a) ^ a;
                b ^= a ^ b;
            }
            c -= Integer.reverseBytes(ch) ^ b;
        }
        return Integer.rotateLeft(b, 25) + c ^ a;
    }

    /**
     * Scales each of at most 32 doubles by (k + 1) / (|c| + 1), where k is a seven-bit mix of the
     * registers, so each factor lies between 1/(|c| + 1) and 128/(|c| + 1).
     */
    public double[] scaleDoubles(double[] data) {
        int a = this.seed;
        int b = 39775730;
        int c = Integer.reverseBytes(a) ^ 0x25eedf2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            int t = (c + b) * 617;
            int u = t + (a - t + (b + b) * 159);
            for (int r = 0; r < 1; r++) {
                int shift = b & 0x1f;
                if (u >> shift != b) {
                    b -= (b >> shift) + (Integer.reverse(u) ^ a);
                } else {
                    a -= u + u ^ (Integer.reverse(b) ^ a);
                }
            }
            a -= Integer.rotateLeft(b, a & 0x1f);
            c = u ^ (b + b) * 235;
            // The denominator is at least 1, so there is no division by zero, and casting c to
            // double before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE); NaN
            // stays NaN and zero stays zero.
            out[i] = data[i] * (((Integer.rotateLeft(b, 23) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Keyed copy like keyedHashMap; each entry updates b and c and then three rounds reset a from
     * b and the round number.
     */
    public Map<String, String> saltedMapPrefix(Map<String, String> m, String pfx) {
        int a = this.seed;
        int b = 39775767;
        int c = Integer.bitCount(a) ^ 0x25eee17;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int s = this.seed;
            int t = b ^ b - s - (b << (s & 0x1f));
            int u = t + a ^ t >> (s & 0x1f);
            b = u + (u * c - (Integer.reverseBytes(c) ^ a));
            c -= (b + c) * 419;
            int r = 3;
            // Runs for r = 3, 2, 1; each pass subtracts a + seed from c before recomputing a, so c
            // uses the a from the previous pass.
            do {
                c -= a + this.seed;
                a = b >> (r & 0x1f) ^ (Integer.reverse(r) ^ b);
            } while (--r > 0);
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(b, 1) - c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, read from last to first, so each piece holds reversed
     * text and the pieces run from the end of the string toward its start. A cut follows any
     * character whose check word has bits 0 and 2 clear.
     */
    public String[] splitStringHash(String s) {
        int a = this.seed;
        int b = 39775385;
        int c = Integer.reverseBytes(a) ^ 0x25eec99;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            c = c ^ b ^ (b + b) * 783;
            if (b << (b & 0x1f) <= 1) {
                int t = Integer.reverseBytes(this.seed) ^ b;
                int base = this.seed;
                a += t ^ a - base;
                b += a ^ base;
            } else {
                c += a * c + c * b;
            }
            int r = 2;
            do {
                b = (b ^ a) + (c + c) * 519;
                a = (a + a) * 37 ^ Integer.rotateRight(b, b & 0x1f);
            } while (--r > 0);
            b ^= Integer.reverseBytes(c);
            a = c * c ^ Integer.rotateLeft(c, ch & 0x1f);
            cur = cur.append(ch);
            // & 5 tests bits 0 and 2: a check word ending in binary 010 cuts, one ending in 001
            // does not.
            if (((Integer.rotateLeft(b, 22) + c ^ a) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters of s, last to first, starting from token xor seed; a is
     * overwritten on every character, so only b carries history from one character to the next.
     */
    public int hashStringIndex(String s, int token) {
        int a = token ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x25eee2b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b + b;
            // The body runs once with r = 0, and reverse(0) is 0, so the test is just t > 31.
            for (int r = 1; r-- > 0;) {
                if ((Integer.reverse(r) ^ t) > 31) {
                    b += t - this.seed;
                } else {
                    t -= this.seed * t - Integer.rotateLeft(b, t & 0x1f);
                }
            }
            int u;
            // Multiplication binds tighter than &, so the case is ((39775787 + b) * 391) & 3 and
            // the value 3 goes to the default.
            switch ((39775787 + b) * 391 & 3) {
                case 0:
                    b -= 39775787 - this.seed;
                    u = 0;
                    break;
                case 1:
                    u = 0 - (0 - ch ^ Integer.rotateRight(b, 11));
                    break;
                case 2:
                    u = ch * 39775787;
                    break;
                default:
                    b ^= -39775787 - (this.seed + 39775787) * 561;
                    u = 0;
            }
            a = u ^ b - b;
        }
        return Integer.rotateLeft(39775787, 20) ^ a ^ b;
    }

    /**
     * Counts derived keys over at most 32 strings as countHashes does: the trimmed string plus a
     * hex tag from 0 to 1f, with null counted under the tag alone, in first-seen order.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int a = this.seed;
        int b = 39775389;
        int c = Integer.reverseBytes(a) ^ 0x25eec9d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = a + ((Integer.reverseBytes(h) ^ b) + (c + a) * 827);
            int u = b + (c - t);
            for (int k = 0; k < 2; k++) {
                // The rotation distance is (c - rotateLeft(u, h & 0x1f)) & 0x1f; reverseBytes(k)
                // is 0 on the first pass and 1 << 24 on the second.
                c = Integer.rotateLeft(t, c - Integer.rotateLeft(u, h & 0x1f) & 0x1f)
                        ^ (Integer.reverseBytes(k) ^ u);
            }
            a = t + (u * t - (c - t));
            c -= a - u - (a ^ a);
            b = u ^ ((c + u) * 683 ^ Integer.rotateLeft(u, c & 0x1f));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 26) - c ^ a) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Byte-by-byte mix seeded with salt xor seed; the input byte enters only through the shift
     * distance a >>> (d & 0x1f), so bytes with the same low five bits lead to the same next state
     * and output.
     */
    public byte[] scrambleBytesPair(byte[] arr, int salt) {
        int a = salt ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x25eedf0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte d = arr[i];
            int t = b ^ ((0x25eedf0 | a) ^ 0x180);
            int u = t ^ 39775728 + t + (a >>> (d & 0x1f));
            Integer.rotateLeft(u, u & 0x1f);
            for (int k = 0; k < 3; k++) {
                u = (Integer.reverseBytes(u) ^ u) - (u >> (this.seed & 0x1f));
            }
            b = u ^ a * u;
            out[i] = (byte) (Integer.rotateLeft(39775728, 1) + b ^ a);
        }
        return out;
    }

    /**
     * Runs one register update per grid cell, up to 16 rows of 16 cells, skipping null rows, and
     * packs the final registers into one long.
     */
    public long mixGridLong(int[][] grid) {
        int a = this.seed;
        int b = 39775638;
        int c = Integer.reverse(a) ^ 0x25eed96;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = r[cols - 1 - j];
                // Two-slot buffer of seed * c and c - a; the loop sets a twice, so only the second
                // slot shapes the a that follows.
                int[] buf = {this.seed * c, c - a};
                for (int k = 0; k < 2; k++) {
                    a = ((b | b) ^ b & 0x1eb) + ((buf[k] | c) ^ c & 0x325);
                }
                b ^= (Integer.reverse(b) ^ a) - (Integer.lowestOneBit(c) ^ a);
                int t = c ^ Integer.bitCount(b);
                int u = a ^ b;
                c = t + u;
                a = (a & 0xa9 ^ (a | c)) - u;
            }
        }
        return (long) (Integer.rotateLeft(b, 26) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells, left to right, skipping null rows, into a packed long, with two
     * pre-rounds per cell.
     */
    public long mixGridLongTwo(int[][] grid) {
        int a = this.seed;
        int b = 39775129;
        int c = Integer.reverseBytes(a) ^ 0x25eeb99;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = r[j];
                int round = 2;
                // Two passes: a drops by c shifted by v's low five bits, and b absorbs a masked
                // mix of a and b.
                do {
                    a -= c >> (v & 0x1f);
                    b -= (a | b) ^ a & 0x49;
                } while (--round > 0);
                int s = this.seed;
                a += (a ^ s) - (b - v);
                int t = c + (s ^ a ^ (a + a) * 843);
                b = b - (a >> (a & 0x1f)) ^ t + v;
                c = t - ((v | a) ^ a & 0x1bd);
            }
        }
        return (long) (Integer.rotateLeft(b, 3) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in order into a list, cutting after any character whose check
     * word has bits 1 and 2 clear; joining the list restores that prefix.
     */
    public List<String> splitStringList(String s) {
        int a = this.seed;
        int b = 39775241;
        int c = Integer.reverseBytes(a) ^ 0x25eec09;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c ^ ((this.seed | a) ^ a & 0x12a) - ((a | b) ^ a & 0x385);
            int r = 4;
            // Four passes recompute a from b, t and itself; w * 49 + w is 50 * w.
            do {
                int u = a ^ b - t + (b - b);
                int w = t + u;
                a = u - (w * 49 + w);
            } while (--r > 0);
            // Both slots are xored into b along with t each time, so t is applied twice and
            // cancels, leaving b xored with (t + b) ^ (t * ch).
            int[] buf = {t + b, t * ch};
            for (int k = 0; k < 2; k++) {
                b ^= buf[k] ^ t;
            }
            int d = t + b;
            a += a - this.seed;
            b = b + a + (b + d);
            c = d - (a - b);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(b, 10) - c ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, left to right, skipping null rows, into a packed long; c is
     * multiplied by the cell value, so a zero cell clears c.
     */
    public long mixGridLongThree(int[][] grid) {
        int a = this.seed;
        int b = 39775329;
        int c = Integer.reverse(a) ^ 0x25eec61;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = r[j];
                for (int k = 2; k-- > 0;) {
                    // The body sees k = 1 then 0; a << (a & 0x1f) >= k is a signed test on the
                    // shifted a.
                    if (a << (a & 0x1f) >= k) {
                        a += (b + b) * 787;
                    } else {
                        a = a - a ^ b >>> (c & 0x1f);
                    }
                }
                int[] hh = new int[2];
                b += a ^ c;
                int d = a - (Integer.rotateLeft(a, a & 0x1f) - (b >> (b & 0x1f)));
                hh[0] = this.seed * b;
                hh[1] = d ^ v;
                for (int k = 0; k < 2; k++) {
                    // The loop assigns c twice, so only hh[1] = d ^ v decides c afterward.
                    c = (hh[k] + d) * 195;
                }
                a = d - (d ^ c);
                c *= v;
            }
        }
        return (long) (Integer.rotateLeft(b, 17) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces of reversed text, cutting
     * after any character whose check word is even.
     */
    public String[] splitStringHashTwo(String s) {
        int a = this.seed;
        int b = 39775736;
        int c = Integer.reverse(a) ^ 0x25eedf8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = c ^ a + c;
            // Grouped as ((b | t) ^ (b & 0x307)) & 3, so the default block handles the value 3.
            switch (((b | t) ^ b & 0x307) & 3) {
                case 0:
                    t -= a * a;
                    break;
                case 1:
                    b ^= this.seed + b - (a << (t & 0x1f));
                    break;
                case 2:
                    a += (a ^ t) + (Integer.highestOneBit(ch) ^ b);
                    break;
                default: {
                    int u = b | ch;
                    a = (b & 0x2f4 ^ u) - (u ^ b & 0x165);
                }
            }
            a ^= a ^ a;
            int w = b ^ b * a - (t >>> (ch & 0x1f));
            int d;
            if ((a + t) * 645 <= a) {
                d = t ^ (w + ch ^ (Integer.reverse(this.seed) ^ w));
                w -= d + d;
            } else {
                d = Integer.rotateLeft(a, this.seed & 0x1f);
            }
            c = d ^ ((this.seed | a) ^ a & 0x217);
            b = w - c * c;
            cur = cur.append(ch);
            // & 1 tests only the lowest bit, so a piece ends whenever the check word is even.
            if (((Integer.rotateLeft(b, 24) + c ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The pieces are returned in the order they were cut.
        return out.toArray(new String[out.size()]);
    }
}
