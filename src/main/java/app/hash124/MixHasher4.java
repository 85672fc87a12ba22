/*
 * Turns strings, int and long arrays, double arrays, matrices, maps and single ints into
 * seed-dependent results: int and long hashes, counters, index searches, splits into pieces, keyed
 * buckets, running totals and re-encoded text. Each method starts its local state from the public
 * seed field, often combined with an argument and a fixed constant. Methods that take a collection
 * walk it one element at a time, update that state, and derive each output or the final value from
 * it. The methods do not call one another, and only mixValue reaches outside, into MixHasher6.
 */
package app.hash124;

import app.hash141.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of bit-mixing routines driven by {@link #seed}. Inputs are capped
 * (64 characters, 32 array elements, 16x16 matrices) before mixing.
 */
public final class MixHasher4 {
    public final long key;
    /**
     * Every method reads this as the start of its mixing state and none writes it, so reassigning
     * it between calls changes all later results. hashWithSeed also has a parameter of the same
     * name, and inside it only this.seed refers to this field.
     */
    public int seed = 742527;

    public MixHasher4() {
        key = 444805575L;
    }

    /**
     * Reads the kept characters from last to first. For each one it adds a weight of 1 to 4 (the
     * low two bits of m plus one) to one of four counters chosen from the mixed state. The four
     * counts therefore sum to between n and 4n, and null or empty text returns four zeros.
     */
    public int[] hashToQuads(String text) {
        int bits = Integer.bitCount(this.seed);
        int h = 444806143;
        int m = bits ^ 0x1a8333ff;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the kept prefix backwards, so "abc" is mixed as c, b, a. The cap
            // drops characters from the end of a long string, not from its front.
            char c = text.charAt(n - 1 - i);
            int r = Integer.rotateRight(m, c & 0x1f);
            int t = h ^ (r ^ c);
            h = t + ((this.seed | t) ^ t & 0x256);
            for (int o = 0; o < 4; o++) {
                r ^= r >>> (this.seed & 0x1f);
                h ^= r - this.seed ^ ((r | h) ^ r & 0x19e);
            }
            int[] parts = {r * h, (r | m) ^ r & 0x25d};
            for (int o = 0; o < 2; o++) {
                m += (parts[o] + r) * 309;
            }
            m += m - c;
            // Clearing the sign bit before % 4 keeps the index in 0..3. For example, a mixed value
            // of -5 becomes 2147483643, whose remainder is 3, where -5 % 4 would be -1.
            int idx = ((Integer.rotateLeft(h, 23) - m ^ r) & 0x7fffffff) % 4;
            // (m & 3) + 1 lies in 1..4, so each character raises exactly one counter by at least
            // one.
            out[idx] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the kept characters, in reading order, into consecutive pieces and closes the current
     * piece whenever the mixed state says so. Joining the returned pieces gives back the first 64
     * characters, no piece is empty, and null or empty text yields an empty array.
     */
    public String[] splitTokens(String text) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 444805675;
        int m = bits ^ 0x1a83322b;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = m - ((Integer.reverse(st) ^ m) + (m + st) * 673);
            h ^= st + st;
            m = t + (t >> (t & 0x1f)) - ((this.seed | st) ^ st & 0xec);
            for (int j = 3; j-- > 0; ) {
                if ((h ^ this.seed) != 21) h = st + m - (h + m) * 503;
                else h += Integer.reverse(this.seed) ^ h;
            }
            cur.append(c);
            // The cut is tested after the character is appended, so a piece always ends with the
            // character that triggered it, and a piece can be a single character.
            boolean cut = ((Integer.rotateLeft(h, 29) - m ^ st) & 2) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed. The length check keeps an empty string
        // out when the last character itself ended a piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs a state machine seeded from seed ^ target over the elements and reports the last index
     * whose derived value y equals target. It returns -1 when nothing matches, including for null
     * or empty input.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = this.seed ^ target;
        int bits = Integer.bitCount(a);
        int c = 444806558;
        int b = bits ^ 0x1a83359e;
        // Only the first 32 slots are searched, so a match at index 32 or later is never reported.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int r = Integer.rotateRight(a, a & 0x1f);
            if (r != 26) {
                int t = b + (a * this.seed + Integer.rotateLeft(b, this.seed & 0x1f));
                b = t ^ (c + t ^ (Integer.bitCount(t) ^ t));
            } else {
                c ^= c + this.seed + this.seed * c;
            }
            int sum = b + c;
            // This parses as (sum >>> shift) & 3, giving lane 0 to 3. Lanes 2 and 3 both fall to
            // the default branch.
            int lane = sum >>> (this.seed & 0x1f) & 3;
            switch (lane) {
                case 0:
                    // values[i] enters the state only here. In the other lanes, whether index i
                    // matches depends on the seed, the target and the earlier elements.
                    b += (x + b) * 559;
                    break;
                case 1:
                    c -= (sum + sum) * 73 - (b >>> (this.seed & 0x1f));
                    break;
                default:
                    c = b - sum;
            }
            int w = sum ^ (Integer.rotateRight(b, this.seed & 0x1f) ^ (this.seed + b) * 861);
            a = w - (b * w - ((b | w) ^ b & 0xb1));
            int y = Integer.rotateLeft(c, 30) - b;
            y = a ^ y;
            // idx is overwritten on every hit, so the last matching index wins, not the first.
            if (y == target) idx = i;
        }
        return idx;
    }

    /**
     * Reads the kept characters from last to first and closes a segment whenever the low three
     * bits of the mixed value are zero. Each segment holds characters in the order read, so
     * joining the list gives the reversed prefix. For "abc" with no cuts, the result is ["cba"].
     */
    public List<String> splitSegments(String text) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int b = 444806003;
        int a = bits ^ 0x1a833373;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // r lies in 0..3. Cases 2 and 3 both take the default branch, which shifts b by the
            // character's low five bits.
            int r = ((st | b) ^ st & 0x362) & 3;
            switch (r) {
                case 0:
                    a += Integer.rotateLeft(st, b & 0x1f) + (b - st);
                    break;
                case 1:
                    st = this.seed * a;
                    break;
                default:
                    b += b >> (ch & 0x1f);
            }
            int p = a - (a * ch ^ b * a);
            int q = p - (p ^ b);
            int m = st - (b ^ Integer.reverse(st));
            int x = m * m ^ q >> (q & 0x1f);
            a = q + (q + ch) * 319;
            st = m - (m + m + (a >>> (x & 0x1f)));
            b = x ^ Integer.rotateRight(x, st & 0x1f) - (Integer.bitCount(this.seed) ^ st);
            cur.append(ch);

            // A boundary needs three zero bits, and the character is appended before the test, so
            // every segment ends on the character that closed it.
            boolean boundary = ((Integer.rotateLeft(b, 5) - a ^ st) & 7) == 0;
            if (boundary) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the unfinished tail without adding an empty segment when the last character closed
        // one.
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /**
     * Builds a running total that starts at zero and subtracts one 64-bit term per element.
     * Element i of the result is the total after the first i + 1 terms. The result has the same
     * length as the kept input, and it is empty for null.
     */
    public long[] cumulativeLongs(int[] nums) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int h = 444805723;
        int m = rb ^ 0x1a83325b;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Subtraction binds tighter than &, so the lane is (st - h) & 3, in 0..3.
            int lane = st - h & 3;
            switch (lane) {
                case 0:
                    st += (this.seed | m) ^ m & 0x1f3;
                    break;
                case 1:
                    st += (this.seed ^ st) - st * st;
                    break;
                case 2:
                    m ^= h * v - (st >>> (v & 0x1f));
                    break;
                default:
                    h ^= lane != 3 ? ((h | m) ^ h & 0x1ca) - Integer.rotateLeft(st, this.seed & 0x1f)
                            : st >>> (m & 0x1f) ^ st >> (h & 0x1f);
            }
            int d = st - m;
            int e = d + (Integer.highestOneBit(this.seed) ^ d);
            st -= h + e + (st - e);

            for (int k = 4; k-- > 0; ) {
                if (e + h >= st) e -= (e | st) ^ e & 0x2d;
                else st -= st * st - (e & 0x1c1 ^ (e | h));
            }

            m = Integer.rotateLeft(h, v & 0x1f) + h * h;
            // Shift binds tighter than & and ^, so the term is (X << 32) ^ (h & 0xffffffffL). The
            // mask keeps a negative h from sign-extending over the high word: h = -1 contributes
            // 0x00000000FFFFFFFF, not -1. The long subtraction wraps on overflow.
            acc -= (long) (Integer.rotateLeft(h, 1) + m ^ st) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces a list of packed longs from the seed and n alone, without reading any input data.
     * Each step feeds its state into the next.
     */
    public List<Long> generateLongs(int n) {
        int c = this.seed ^ n;
        int rb = Integer.reverseBytes(c);
        int a = 444805588;
        int b = rb ^ 0x1a8331d4;
        List<Long> out = new ArrayList<>();
        // The count is n clamped to 0..64: n = -3 gives an empty list and n = 100 gives 64 values.
        // n = 100 and n = 64 still start from different states, because c begins as seed ^ n.
        int count = Math.min(64, Math.max(0, n));
        for (int d = 0; d < count; d++) {
            b = ((this.seed | a) ^ a & 0xf) + (b & 0x140 ^ (b | d));
            int t = (a + d) * 891 + (Integer.reverse(b) ^ b);
            switch ((this.seed + b) * 481 & 3) {
                case 0:
                    b -= Integer.lowestOneBit(d) ^ t ^ b + b;
                    break;
                case 1:
                case 2:
                    break;
                case 3:
                    c ^= b;
                    break;
                default:
                    c = Integer.rotateLeft(t, b & 0x1f) + (b >>> (d & 0x1f));
            }
            a = c + b;
            if ((Integer.highestOneBit(this.seed) ^ a) < 29) {
                c = (a | this.seed) ^ a & 0x3d7;
                b += this.seed + c ^ a - c;
            } else {
                a -= Integer.rotateLeft(a, b & 0x1f);
            }
            // Packs a mixed word into the high 32 bits and a's unsigned low 32 bits into the low
            // half, as in the other long results of this class.
            out.add((long) (Integer.rotateLeft(a, 11) - b ^ c) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Walks the kept elements from last to first and appends each one, XOR-masked with the current
     * a, to one of three buckets keyed 0, 1 or 2. The LinkedHashMap lists keys in the order they
     * are first used, holds only keys that received a value, and is empty for null input.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] data) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int b = 444806296;
        int a = bits ^ 0x1a833498;
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            for (int k = 3; k-- > 0; ) {
                if (st - st <= st) {
                    st = (a + v) * 833 - (b >>> (this.seed & 0x1f));
                } else {
                    b ^= this.seed * a;
                }
            }
            Integer.lowestOneBit(this.seed);
            for (int t = 0; t < 2; t++) {
                int sh = b & 0x1f;
                a += (a << sh) + Integer.rotateLeft(st, sh);
            }
            int shift = st & 0x1f;
            a = a ^ b ^ a >>> shift;
            int u = Integer.rotateLeft(b, shift) + (b + a);
            b = (st + a) * 841 + (Integer.bitCount(st) ^ u) + u;

            // Masking the sign bit before % 3 keeps the key in 0..2, so a negative mixed value
            // never yields key -1 or -2.
            int gi = ((Integer.rotateLeft(b, 3) - a ^ st) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(gi);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(gi, list);
            }
            // The stored value is v ^ a, not v. Because a changes per element, equal inputs can be
            // stored as different numbers.
            list.add(v ^ a);
        }
        return buckets;
    }

    /**
     * Emits one character per kept input character, in reverse reading order, so the output length
     * equals min(length, 64). Every emitted character lies between space (32) and underscore (95).
     */
    public String scrambleText(String s) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int c = 444806570;
        int b = rb ^ 0x1a8335aa;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            c ^= s.charAt(n - 1 - i);
            int t = b ^ c;
            // Because t = b ^ c, t equals b exactly when c is zero, so this branch runs only on a
            // zero c.
            if (t == b) {
                c ^= t - (c >> (c & 0x1f));
                b ^= ((b | st) ^ b & 0x56) - Integer.rotateRight(b, b & 0x1f);
            } else {
                st = c - c;
            }
            int a = st + (b * st ^ ((b | st) ^ b & 0xb4));
            int lane = (a ^ b) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    a ^= Integer.rotateRight(b, a & 0x1f);
                } else {
                    a += ((b | this.seed) ^ b & 0x389) - Integer.rotateLeft(a, this.seed & 0x1f);
                }
            } else {
                b += (this.seed | b) ^ b & 0x183;
            }
            int q = b ^ a - c;
            int rl = Integer.rotateLeft(a, q & 0x1f);
            st = a + Integer.rotateLeft(c, this.seed & 0x1f);
            b = q ^ (rl ^ q - this.seed) ^ c + c;
            // & 0x3f gives 0..63, and adding 32 moves that into the printable range 32..95. For
            // example, a masked 5 becomes '%'.
            sb.append((char) (((Integer.rotateLeft(c, 20) - b ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each kept element to one mixed int while carrying acc and res from element to element.
     * Output i therefore depends on the element at i and on every element before it.
     */
    public int[] transformInts(int[] input) {
        int acc = this.seed;
        int res = Integer.bitCount(acc) ^ 0x1a8334eb;
        int idx = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[idx];
        for (int i = 0; i < idx; i++) {
            int v = input[i];
            for (int k = 3; k-- > 0; ) {
                res = acc * 444806379 - Integer.rotateLeft(res, res & 0x1f);
                acc -= ((res | acc) ^ res & 0x25b) + (444806379 >>> (k & 0x1f));
            }
            int base = -757142842 + acc;
            for (int t = 0; t < 2; t++) {
                if (res + t == res) {
                    res -= Integer.bitCount(444806379) ^ 0x1a8334eb;
                } else {
                    res = this.seed ^ 0x1a8334eb;
                }
            }
            // This is the only line that reads v, and it uses only v's low five bits. So 1 and 33
            // in the same position, after the same earlier elements, give the same output and
            // leave the same state.
            acc = base - ((444806379 >>> (v & 0x1f)) - (acc - 312336463) * 329);
            res += Integer.rotateRight(res, 11);
            out[i] = Integer.rotateLeft(444806379, 10) + res ^ acc;
        }
        return out;
    }

    /**
     * Mixes the state per element and records the last index whose derived value equals target, or
     * -1 when none does. Only the first 32 slots are examined.
     */
    public int findIndex(int[] values, int target) {
        int a = this.seed ^ target;
        int bits = Integer.bitCount(a);
        int c = 444806092;
        int b = bits ^ 0x1a8333cc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sh = c & 0x1f;
            int p = a ^ Integer.rotateRight(b, sh);
            int q = b + (Integer.reverse(b) ^ c);
            a = ((q | c) ^ q & 0xaf) + (p >>> sh);
            for (int k = 0; k < 3; k++) {
                // The product a * q wraps on overflow, so this branch can run for large positive
                // factors as well as small or negative ones.
                if (a * q <= 23) c = c + v + (a + a);
                else a -= c ^ q;
            }
            b = q + ((q | a) ^ q & 0x49);
            // The comparison uses the state after element i, so the same value can match at one
            // position and not at another.
            boolean match = (Integer.rotateLeft(c, 5) - b ^ a) == target;
            if (match) result = i;
        }
        return result;
    }

    /**
     * Maps each kept element to a mixed int, carrying a and h forward so each output also depends
     * on the elements before it.
     */
    public int[] mixArray(int[] values) {
        int a = seed;
        int h = 0x1a833201 ^ Integer.reverseBytes(a);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            a += (h | h) ^ h & 0x32c ^ h - h;
            // v enters only through its bit count here and its low five bits at the output line.
            // For example, 35 and 67 (both three set bits, low bits 00011) give the same output in
            // the same position.
            int t = Integer.reverse(a) ^ h ^ (Integer.bitCount(v) ^ a);
            h += t * h;
            // The loop body runs once, with k equal to 0.
            for (int k = 1; k-- > 0; ) {
                a = a - (Integer.reverse(h) ^ t) - ((h ^ k) + (h << (h & 0x1f)));
            }
            out[i] = Integer.rotateLeft(Integer.rotateRight(h, v & 0x1f) ^ h - h ^ a - h, 23) + h ^ a;
        }
        return out;
    }

    /**
     * Sorts each kept element into one of up to twelve buckets keyed 0..11. The TreeMap returns
     * keys in ascending order, not in insertion order. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] np) {
        int st = this.seed;
        int bits = Integer.bitCount(st);
        int h = 444806250;
        int m = bits ^ 0x1a83346a;
        int n = (np == null) ? 0 : Math.min(np.length, 32);
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = np[i];
            int p = (Integer.reverse(st) ^ h) + (Integer.lowestOneBit(v) ^ h) ^ h;
            int q = (m << (this.seed & 0x1f)) + (p + p) * 673;
            h = ((q ^ m) == m
                    ? p + (m - v ^ (Integer.bitCount(p) ^ m)) ^ Integer.rotateLeft(q, v & 0x1f) + (q + v)
                    : Integer.reverse(m) ^ q) - this.seed * q;
            st = q + (h * q ^ (q + v) * 627);
            for (int k = 4; k-- > 0; ) {
                if (this.seed + m < m) st -= st + st;
                else h += h ^ st;
            }
            // Masking the sign bit keeps the key in 0..11 after % 12.
            int b = ((Integer.rotateLeft(h, 25) + m ^ st) & 0x7fffffff) % 12;
            List<Integer> bucket = tree.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                tree.put(b, bucket);
            }
            // m is fixed once from the seed's bit count and is not reassigned in this method, so
            // every stored value is the input XOR the same number. XOR with that number again
            // gives the inputs back.
            bucket.add(v ^ m);
        }
        return tree;
    }

    /**
     * Passes v through a fresh MixHasher6's finalizeInt first, then mixes the result with the
     * seed. v therefore affects the answer only through f.
     */
    public int mixValue(int v) {
        int f = new MixHasher6().finalizeInt(v);
        int t = this.seed ^ f;
        int b = Integer.bitCount(t) ^ 0x1a833314;
        // The loop body runs once, with k equal to 0.
        for (int k = 1; k-- > 0; ) {
            int u = t & 0xf6 ^ (t | b);
            t = u ^ (Integer.highestOneBit(444805908) ^ u ^ ((this.seed | b) ^ b & 0x3c5));
        }
        int y = t - (Integer.rotateRight(t, this.seed & 0x1f) ^ Integer.rotateLeft(b, 20));
        return 444805908 - f ^ Integer.rotateLeft(444805908, this.seed & 0x1f)
                ^ y - ((y >> (this.seed & 0x1f)) + ((y | y) ^ y & 0x326)) ^ Integer.rotateLeft(444805908, 10) ^ b;
    }

    /**
     * Counts keys after trimming each one and appending a hex tag of one or two digits ("0" to
     * "1f") taken from the running state. A null key counts as the empty string plus its tag.
     * Entries keep first-seen order.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int c = 444806415;
        int b = rb ^ 0x1a83350f;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A key's hash reaches the state only through the shift amount sh and the default
            // branch. The tag also depends on all earlier keys, so one key repeated at two
            // positions may be counted under different tags.
            int h = (s == null) ? 0 : s.hashCode();
            int p = c + (this.seed ^ c);
            for (int k = 0; k < 2; k++) {
                p += p - st;
                b ^= Integer.reverseBytes(st) ^ st ^ st * st;
            }
            int sh = h & 0x1f;
            b += Integer.rotateRight(p, sh);
            int q = st & 0x149 ^ (p | st);
            c = ((q | q) ^ q & 0x312) - (b + this.seed);
            switch ((c ^ c) & 3) {
                case 0:
                    b ^= c >>> sh;
                    break;
                case 1:
                    b += this.seed * b + Integer.rotateRight(q, q & 0x1f);
                    break;
                case 2:
                    q -= ((c | this.seed) ^ c & 0x1d3) - b * b;
                    break;
                default:
                    b += (h | c) ^ c & 0x286 ^ b << (b & 0x1f);
            }
            st = q - ((this.seed ^ b) + Integer.rotateRight(q, sh));
            // Distinct keys can share an entry. For example, "a" tagged "1a" (26) and "a1" tagged
            // "a" (10) both become "a1a".
            String val = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 20) ^ st ^ b) & 0x1f);
            Integer prev = res.get(val);
            // The first sighting stores 1 and each later one adds 1, so the counts over all
            // entries sum to the number of keys read.
            int count = (prev == null ? 1 : 1 + prev);
            res.put(val, count);
        }
        return res;
    }

    /**
     * Reads the kept characters from last to first and adds 1 to 4 (the low two bits of a plus
     * one) to one of thirteen counters per character. The counters sum to between n and 4n, and
     * all are zero for null or empty text.
     */
    public int[] histogram13(String s) {
        int st = this.seed;
        int rb = Integer.reverseBytes(st);
        int c = 444806128;
        int a = rb ^ 0x1a8333f0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = st - (Integer.lowestOneBit(c) ^ a);
            if (a + ch != ch) {
                int u = a + (this.seed + t) * 869;
                a = u & 0x2df ^ (ch | u);
            } else {
                c -= this.seed + t - (t + a);
            }
            c += c - a + (c << (t & 0x1f));
            st = t ^ (t + t) * 723;
            for (int j = 2; j-- > 0; ) {
                if ((st + st) * 705 > c) st += (st ^ c) - (a + st);
                else c -= this.seed + a;
            }
            // Clearing the sign bit makes idx % 13 fall in 0..12, a valid index into h.
            int idx = (Integer.rotateLeft(c, 17) ^ st ^ a) & 0x7fffffff;
            h[idx % 13] += (a & 3) + 1;
        }
        return h;
    }

    /**
     * Reads the kept characters from last to first and cuts after any character for which bits 1
     * and 2 of the mixed value are both zero. Each chunk holds characters in reversed order, and
     * joining them gives the reversed prefix.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int c = 0x1a8334b4 ^ Integer.reverseBytes(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = (a + a) * 391;
            int t = d ^ c + d;
            for (int k = 2; k-- > 0; ) {
                if (c * a <= 4) {
                    t -= Integer.rotateRight(a, c & 0x1f) + (Integer.bitCount(c) ^ a);
                } else {
                    a = t * k;
                }
            }
            int twice = a + a;
            a += twice + twice;
            cur.append(ch);
            // & 6 tests two bits at once, so a cut needs both of them clear.
            boolean splitHere = ((Integer.rotateLeft(t, 2) - c ^ a) & 6) == 0;
            if (splitHere) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last open chunk only when it holds characters, so no chunk is empty.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Emits one character in 32..95 per kept input character, reading from last to first, so the
     * output length is min(length, 64).
     */
    public String encodeChars(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x1a8333a5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a + (Integer.reverse(this.seed) ^ 0x1a8333a5 ^ 444806053 + c);
            c = c & 0x38b ^ (c | ch);
            // This parses as (t >> (c & 0x1f)) & 3. Values 2 and 3 leave c as it is.
            switch (t >> (c & 0x1f) & 3) {
                case 0:
                    c -= c >>> 5;
                    break;
                case 1:
                    c = Integer.rotateLeft(c, ch & 0x1f);
                    break;
                default:
                    break;
            }
            a = this.seed * c;
            // The output character depends on a and c after this character was folded in, so the
            // same input character can encode differently at different positions.
            out.append((char) (((Integer.rotateLeft(444806053, 16) ^ a ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one packed long. Null rows are skipped, and
     * ragged rows are allowed. A null or empty matrix returns a value built from the seed and the
     * constants alone.
     */
    public long foldMatrixWide(int[][] matrix) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int h = 444805987;
        int b = rev ^ 0x1a833363;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Skipping a null row leaves the state untouched, so it folds the same as an absent
            // row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // matrix[i] is the same array as row, read from its last kept column back to index
                // 0. For a row of 20 values, indices 15 down to 0 are used.
                int v = matrix[i][cols - 1 - j];
                h = b ^ b ^ h;
                for (int k = 0; k < 2; k++) {
                    b += Integer.rotateRight(a, 0x1f & this.seed) - (b ^ h);
                }
                int t = a + (h - v);
                for (int z = 3; z > 0; z--) {
                    if (b - b != 31) b ^= (h + v) * 939 + (t << (v & 0x1f));
                    else b += (b ^ z) - ((t | b) ^ t & 0xac);
                }
                a = t >>> (v & 0x1f) ^ t;
            }
        }
        // Packs a mixed word into the high half and h's unsigned low 32 bits into the low half,
        // with the shift applied before the XORs.
        return (long) (Integer.rotateLeft(h, 2) + b ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes one int with the seed, choosing one of four update branches from (m - constant) & 3
     * and then one of two finishing paths.
     */
    public int mixInt(int v) {
        int m = this.seed ^ v;
        int bits = Integer.bitCount(m);
        int inner = 444805797;
        int h = bits ^ 0x1a8332a5;
        // Subtraction binds tighter than &, so the selector is (m - constant) & 3, in 0..3.
        switch (m - 444805797 & 3) {
            case 0:
                h += (v | 0x1a8332a5) ^ 0x20;
                break;
            case 1:
                inner = 444805797 + this.seed ^ (m ^ this.seed);
                break;
            case 2:
                h ^= this.seed * m - (m + h);
                break;
            default:
                inner = 0x1a8332a5 ^ h + 444805797 - (this.seed ^ m);
        }
        int x = (m + inner) * 903;
        int z;
        // h - h is zero, so this branch runs exactly when x is negative.
        if (h - h > x) {
            h ^= Integer.rotateRight(x, this.seed & 0x1f) - (inner ^ x);
            z = inner - (h << (h & 0x1f));
        } else {
            z = inner ^ ((h | h) ^ h & 0x2a7);
        }
        int res = Integer.reverse(x) ^ h;
        return x ^ Integer.rotateLeft(z - (x - z), 8) + res;
    }

    /**
     * Cuts the kept characters, in reading order, into pieces, closing one whenever bit 0 of the
     * mixed value is zero. Joining the pieces gives the prefix back, and null or empty text gives
     * an empty array.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int h = 444806137;
        int b = rb ^ 0x1a8333f9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b - (b - h + (a >>> (h & 0x1f)));
            int p = t ^ a + ch + ((t | ch) ^ t & 0x285);
            int q = h ^ (p - this.seed ^ a - p);
            h = Integer.rotateLeft(q, a & 0x1f) - (q + a);
            a += p * h;
            int u = p - ((Integer.highestOneBit(ch) ^ a) + (Integer.highestOneBit(h) ^ h));
            b = u - (u - h + (u + a));
            cur.append(ch);
            // Only one bit is tested, and the character is appended before the test, so each piece
            // ends with its deciding character.
            if (((Integer.rotateLeft(h, 18) ^ a ^ b) & 1) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Hashes one int with the seed. The branch is picked by shifting a fixed constant right by m's
     * low five bits, so the choice depends only on those five bits of seed ^ v.
     */
    public int mixOne(int v) {
        int m = seed ^ v;
        int rev = Integer.reverse(m);
        int inner = 444805856;
        int h = rev ^ 0x1a8332e0;
        // For example, when m's low five bits are zero, the lane is the constant's own low two
        // bits.
        int lane = 444805856 >>> (m & 0x1f) & 3;
        if (lane != 0) {
            if (lane != 1) {
                inner = 444805856 - (h - seed + (v ^ h));
            } else {
                h = 532957760;
            }
        } else {
            h ^= m - v ^ (m + v) * 513;
        }
        int x = m ^ inner;
        int z = h ^ h;
        return x ^ Integer.rotateLeft(inner - (h + x) * 211, 1) + z;
    }

    /**
     * Folds up to 16 rows of up to 16 values into a packed long. Each row is read from its last
     * kept column down, and null rows are skipped.
     */
    public long foldMatrixThree(int[][] m) {
        int n = seed;
        int rb = Integer.reverseBytes(n);
        int h = 444805598;
        int g = rb ^ 0x1a8331de;
        int lim = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < lim; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int j = 0; j < rlen; j++) {
                // x is the row read backwards, as in foldMatrixWide.
                int x = m[i][rlen - 1 - j];
                g += (this.seed + h) * 93;
                for (int k = 0; k < 4; k++) {
                    g += (g | g) ^ g & 0x2fc;
                }
                n -= n - g ^ g + x;
                int t = (h + this.seed) * 603 ^ (g + this.seed) * 871;
                if (this.seed + g == 7) {
                    h = t - (g + g ^ g - x);
                    g *= x;
                } else {
                    h = t + (g - n);
                }
            }
        }
        // Same packing: a mixed word in the high half, h's unsigned bits in the low half.
        return (long) (Integer.rotateLeft(h, 9) ^ n ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes x, y and the seed, then runs Euclid's algorithm on two positive longs built from |x|
     * and |y|. The result is that gcd XORed with the final mix.
     */
    public long combinePair(int x, int y) {
        int m = x ^ y ^ seed;
        int h = Integer.reverseBytes(m) ^ 0x1a833240;
        int g = 0x1a833240 ^ ((m | 0x1a833240) ^ m & 0x1eb) - (m + 444805696) * 191;
        int a = h + (h + x) * 593;
        for (int q = 2; q-- > 0; ) {
            a -= (m >> (m & 0x1f)) + (Integer.reverseBytes(g) ^ a);
            m += (seed + a) * 423 + (a - g);
        }
        int c = g - (m * g - (m + x)) ^ a * m;
        int selector = c * x & 3;
        switch (selector) {
            case 0:
                a += a - seed + Integer.rotateRight(c, m & 0x1f);
                break;
            case 1:
                a ^= c;
                break;
            default:
                m += a - m - (m << (m & 0x1f));
        }

        // Working in long means Math.abs of Integer.MIN_VALUE gives 2147483648 instead of
        // overflowing. Adding 1 plus a low byte makes both operands at least 1, so the loop ends
        // and the gcd is positive.
        long gcd = Math.abs((long) x) + (m & 0xff) + 1L;
        long j = Math.abs((long) y) + (c & 0xff) + 1L;
        // Example: with x = 4, y = 6, m & 0xff = 1 and c & 0xff = 2, the operands are 6 and 9. The
        // loop goes 6,9 to 9,6 to 6,3 to 3,0, leaving 3.
        while (j != 0) {
            long t = gcd % j;
            gcd = j;
            j = t;
        }
        // + binds before ^. The int mix is widened with sign extension, so a negative mix flips
        // all of the gcd's high 32 bits.
        return gcd ^ (m ^ Integer.rotateLeft(c, 4) + a);
    }

    /**
     * Reads the kept longs from last to first and folds them into a packed long. Each value
     * matters only through its 32-bit fold hv.
     */
    public long foldLongs(long[] data) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int c = 444806486;
        int b = bits ^ 0x1a833556;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // XORs the two halves: 0x0000000100000002 folds to 3, the same as the plain value 3,
            // so the two give identical results in the same position.
            int hv = (int) (v ^ v >>> 32);
            int s = hv & 0x1f;
            int t = b - ((b << s) - (b ^ c));
            int m = t >> (h & 0x1f) ^ (c ^ seed);
            for (int k = 4; k-- > 0; ) {
                h += m * seed - (h + t) * 877;
                m = (seed + h) * 89 - (m & 0xaf ^ (m | t));
            }
            c = m - ((hv + t) * 871 - Integer.rotateRight(m, h & 0x1f));
            h ^= Integer.rotateRight(c, s);
            b = t - (Integer.rotateLeft(h, s) ^ (seed + t) * 849);
        }
        return (long) (Integer.rotateLeft(c, 29) + b ^ h) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Combines two ints with the seed in a fixed sequence of steps with one data-dependent branch.
     */
    public int combineInts(int p, int q) {
        int m = q ^ p ^ seed;
        int rb = Integer.reverseBytes(m);
        int inner = (0x1a83335c ^ m - seed + rb) - ((m | seed) ^ m & 0x327);
        // m is the same for (p, q) and (q, p), but g and t also read p directly, so the argument
        // order can matter.
        int g = (rb ^ 0x1a83335c) - (inner * p - ((inner | p) ^ inner & 0x30));
        int t = (p + g) * 499 ^ (g ^ m) ^ g;
        int h = m + ((t | seed) ^ t & 0x85);
        if (Integer.rotateRight(inner, t & 0x1f) < t) {
            h -= inner << (seed & 0x1f);
        } else {
            inner += (h | h) ^ h & 0x344;
        }
        return h ^ Integer.rotateLeft(inner, 22) + t;
    }

    /**
     * Maps each kept element to a mixed int at the same position. Values are transformed, not
     * reordered, and each output also depends on the earlier elements through b, a and h.
     */
    public int[] permuteInts(int[] src) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int b = 444806264;
        int a = rb ^ 0x1a833478;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            if ((Integer.reverse(h) ^ h) > 31) {
                b = a * h ^ b;
            } else {
                b += (a + seed) * 821 - Integer.rotateLeft(h, h & 0x1f);
            }
            int inner = (b + v) * 879;
            h ^= (b + h) * 449 ^ (Integer.reverseBytes(inner) ^ b);
            a = inner - ((inner ^ b) - (h >>> (v & 0x1f)));
            // The result uses b, a and h after element i has been folded in.
            out[i] = Integer.rotateLeft(b, 17) + a ^ h;
        }
        return out;
    }

    /**
     * Scales each kept double by a mixed factor from 1 to 128 divided by |r| + 1. The factor and
     * divisor are both positive and the divisor is at least 1, so every output keeps its input's
     * sign and has at most 128 times its magnitude.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int b = 444806225;

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern. For 2.0
            // (0x4000000000000000) they are 0, and only their low five bits are used later.
            int hb = (int) Double.doubleToLongBits(arr[i]);
            int h = b ^ (b >> (b & 0x1f) ^ (a + b) * 185);
            int r = Integer.rotateRight(h, h & 0x1f);
            if (h >>> (a & 0x1f) != 31) {
                a += (r ^ h) - ((h | h) ^ h & 0x3da);
                r *= a;
            } else {
                h += Integer.rotateLeft(r, seed & 0x1f);
            }
            for (int k = 3; k > 0; k--) {
                if (h + a < k) {
                    r ^= a - r - ((h | r) ^ h & 0xfb);
                } else {
                    h = seed + r + r * k;
                }
            }
            b = h - (a + a) * 597 - (r << (hb & 0x1f));
            // Example: input 2.0 with a masked value of 3 and r = -5 gives 2.0 * 4 / 6, about
            // 1.333. Casting r to double before Math.abs keeps Integer.MIN_VALUE from staying
            // negative. NaN and infinities pass through as NaN and infinities.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 1) - r ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Folds the kept longs in order into one packed long, reading each through its 32-bit fold as
     * foldLongs does.
     */
    public long foldLongArray(long[] src) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 444806359;
        int b = bits ^ 0x1a8334d7;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            long v = src[i];
            // XOR of the high and low halves, so longs with equal folds feed identical values.
            int hv = (int) (v ^ v >>> 32);
            b = Integer.reverseBytes(seed) ^ h ^ ((a | seed) ^ a & 0x2fc) + hv;
            h = (Integer.lowestOneBit(h) ^ h) + (h + seed);
            int t = b & 0x1f;
            int lane = Integer.rotateLeft(a, t) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    a = Integer.highestOneBit(seed) ^ b ^ ((hv | h) ^ h & 0x278);
                } else {
                    h = Integer.lowestOneBit(seed) ^ b;
                }
            } else {
                a -= b * b + Integer.rotateLeft(a, t);
            }
        }
        return (long) (Integer.rotateLeft(h, 17) - b ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Emits one character in 32..95 per kept input character, in reading order, so the output
     * length is min(length, 64).
     */
    public String scrambleChars(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 444805877;
        int b = bits ^ 0x1a8332f5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t;
            if (((h | a) ^ h & 0x1d6) <= b) {
                t = b + (b + ch);
                h ^= (t | h) ^ t & 0x3c4;
            } else {
                t = b ^ (b ^ h) + (b - b);
            }
            int u = a - (Integer.reverseBytes(t) ^ a) ^ seed + t;
            b = t + (h - t + h * ch);
            Integer.highestOneBit(ch);
            for (int k = 0; k < 4; k++) {
                h ^= (u >>> (seed & 0x1f)) + b * u;
            }
            a = (b + h) * 633 ^ Integer.rotateRight(h, b & 0x1f);
            // Taking & 0x3f and adding 32 bounds each character to space through underscore.
            out.append((char) (((Integer.rotateLeft(h, 3) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Walks the kept elements from last to first, putting each, masked with the current k, into
     * one of up to nine buckets keyed 0..8. Keys appear in first-use order.
     */
    public Map<Integer, List<Integer>> bucketNine(int[] np) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int c = 444805591;
        int k = rb ^ 0x1a8331d7;
        int n = (np == null) ? 0 : Math.min(np.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = np[n - 1 - i];
            for (int j = 3; j-- > 0; ) {
                c += Integer.rotateRight(k, h & 0x1f);
                h = Integer.rotateRight(c, c & 0x1f) + ((k | k) ^ k & 0x18f);
            }
            k = (Integer.bitCount(seed) ^ h) - ((h | h) ^ h & 0x21a);
            h = h + (c - seed) ^ k + seed + (Integer.lowestOneBit(seed) ^ c);
            if ((Integer.reverseBytes(x) ^ h) < 7) {
                k = h - h;
                c += h ^ x ^ h - x;
            } else {
                h += c - k;
            }
            // Clearing the sign bit keeps the key in 0..8.
            int b = ((Integer.rotateLeft(c, 4) + k ^ h) & 0x7fffffff) % 9;
            List<Integer> l = m.get(b);
            if (l == null) {
                l = new ArrayList<>();
                m.put(b, l);
            }
            // k is recomputed for each element, so the stored values are masked with different
            // numbers and equal inputs can be stored differently.
            l.add(x ^ k);
        }
        return m;
    }

    /**
     * Adds one packed 64-bit term per element to a running sum, so element i is the sum of terms
     * 0..i, wrapping on long overflow. Null input gives an empty array.
     */
    public long[] cumulativeSums(int[] np) {
        int a = seed;
        int b = 0x1a833490 ^ Integer.bitCount(a);
        int n = (np == null) ? 0 : Math.min(np.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int y = np[i];
            int t = a & 0x1f;
            int c = Integer.rotateRight(a, t);

            for (int j = 1; j-- > 0; ) {
                if (Integer.rotateRight(c, c & 0x1f) < b) {
                    c = Integer.rotateLeft(b, t);
                } else {
                    c ^= (c + b) * 467;
                }
            }

            int d = a + (a + b + (seed ^ c));
            int rl = Integer.rotateLeft(b, c & 0x1f);
            b = rl + ((c << (seed & 0x1f)) - ((d | rl) ^ d & 0x290));

            int k = 2;
            int u;
            // Runs twice, with k at 2 and then 1. u keeps the second pass's value, which sees d
            // after one update.
            do {
                u = (d + y) * 173 - (b ^ y);
                d -= (d ^ d) + (d - seed);
            } while (--k > 0);

            a = d ^ Integer.rotateLeft(b, y & 0x1f);
            long term = (long) (Integer.rotateLeft(u, 13) - b ^ a) << 32 ^ u & 0xffffffffL;
            // Subtracting out[i - 1] from out[i] gives back term i, with wrapping arithmetic.
            cur += term;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Mixes per element and reports the last index whose derived value equals target, or -1. Only
     * the first 32 slots are searched.
     */
    public int searchIndex(int[] values, int target) {
        int arg = seed ^ target;
        int rev = Integer.reverse(arg);
        int a = 444805732;
        int b = rev ^ 0x1a833264;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 4; k-- > 0; ) {
                arg = Integer.reverseBytes(arg ^ ((arg | b) ^ arg & 0x1a8)) ^ b;
            }
            int[] parts = new int[2];
            int d = b - (a + arg);
            parts[0] = d >> (d & 0x1f);
            parts[1] = d + v;
            for (int k = 0; k < 2; k++) {
                a += parts[k] + arg + (Integer.lowestOneBit(seed) ^ d);
            }
            b = d ^ arg - d - Integer.rotateLeft(a, v & 0x1f);
            a -= arg ^ arg;
            // The test uses the state after element i, so a match depends on the position and on
            // the elements before it, not only on values[i].
            if ((Integer.rotateLeft(a, 10) ^ arg ^ b) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + hex tag. Each tag depends on the entries seen before it, so the same map
     * iterated in another order gives other keys.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = this.seed;
        int d = Integer.reverseBytes(a) ^ 0x1a83350f;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (m == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value is converted the
            // same way.
            String kStr = String.valueOf(e.getKey());
            int h = kStr.hashCode();
            int b = (d + d) * 983 + (d + a) - (Integer.reverse(a) ^ 0x1a83350f);
            a += Integer.highestOneBit(h) ^ a ^ (this.seed + a) * 567;
            d = (b | b) ^ b & 0x231;
            // toHexString prints the full int as unsigned hex with no leading zeros, one to eight
            // digits. For example, -1 prints as "ffffffff".
            String key2 = prefix + kStr + Integer.toHexString(Integer.rotateLeft(444806415, 16) ^ a ^ d);
            // When two entries produce the same new key, the later value replaces the earlier one
            // and the key keeps its first position.
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts labels after trimming each one and appending a tag of "0" to "1f" from the running
     * state. A null label counts as the empty string plus its tag. Entries keep first-seen order.
     */
    public Map<String, Integer> countHashes(String[] labels) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int a = 444805639;
        int b = bits ^ 0x1a833207;
        int n = (labels == null) ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> c = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String lab = labels[i];
            int y = (lab == null) ? 0 : lab.hashCode();
            int[] arr = new int[3];
            int u = b + b;
            int r = m ^ u * 477 + Integer.rotateRight(a, y & 0x1f);
            arr[0] = (a + b) * 737;
            arr[1] = a * r;
            arr[2] = Integer.rotateLeft(r, r & 0x1f);
            for (int k = 0; k < 3; k++) {
                r ^= arr[k] ^ r ^ b << (b & 0x1f);
            }
            int d = r - (r + b + (b - b));
            int e = b | d;
            m = (b & 0xaa ^ e) - (d & 0x87 ^ e);
            a ^= ((seed | m) ^ m & 0x150) - (Integer.reverseBytes(m) ^ m);
            b -= Integer.lowestOneBit(a) ^ a ^ u * 751;
            // The tag comes from the state after this label is mixed, so one label repeated at two
            // positions may be counted under different tags.
            String key2 = (lab == null ? "" : lab.trim()) + Integer.toHexString((Integer.rotateLeft(a, 22) + b ^ m) & 0x1f);

            Integer cur = c.get(key2);
            int nextc = (cur == null) ? 1 : 1 + cur;
            c.put(key2, nextc);
        }
        return c;
    }

    /**
     * Folds up to 16 rows of up to 16 values, each row read from its last kept column, into a
     * packed long. Null rows are skipped.
     */
    public long foldMatrixThree2(int[][] m) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 444806095;
        int b = rev ^ 0x1a8333cf;
        int lim = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < lim; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int j = 0; j < rlen; j++) {
                int x = m[i][rlen - 1 - j];
                b ^= h - h ^ x;
                a -= Integer.reverseBytes(b) ^ a;
                h ^= a - b;
                for (int k = 0; k < 4; k++) {
                    b -= b - b;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 27) ^ a ^ b) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a running XOR of one packed 64-bit term per element. Element i is the XOR of terms
     * 0..i, so out[i] ^ out[i - 1] gives back term i.
     */
    public long[] prefixLongs(int[] src) {
        int h = seed;
        int rev = Integer.reverse(h);
        int c = 444805657;
        int m = rev ^ 0x1a833219;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long cum = 0L;

        for (int i = 0; i < n; i++) {
            int y = src[i];
            m += m * y;
            if (c * h != m) {
                c = Integer.rotateRight(m, seed & 0x1f);
                m -= Integer.rotateLeft(m, h & 0x1f);
            } else {
                h += (c + h) * 707;
            }
            int t = h - (Integer.reverseBytes(h) ^ h);
            for (int k = 2; k-- > 0; ) {
                m -= c + m - (m - c);
                c += c * m;
            }
            h = t - (t - y - (t >>> (y & 0x1f)));
            // XOR, unlike a sum, cannot overflow, and two equal terms cancel.
            cum ^= (long) (Integer.rotateLeft(c, 6) - m ^ h) << 32 ^ c & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Cuts the kept characters, in reading order, into pieces, closing one whenever bits 0 and 2
     * of the mixed value are both zero. Joining the list gives the prefix back, and null or empty
     * text gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int c = seed;
        int rb = Integer.reverseBytes(c);
        int b = 444805693;
        int m = rb ^ 0x1a83323d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char q = s.charAt(i);
            if ((m + b) * 439 >= b) {
                m = m & 0x37e ^ (seed | m);
                b += Integer.rotateLeft(b, m & 0x1f);
            } else {
                b = Integer.lowestOneBit(q) ^ c;
            }
            int t = m - ((m + b) * 995 - ((c | q) ^ c & 0x3b3))
                    + (((seed | b) ^ b & 0x3c1) - Integer.rotateLeft(b, c & 0x1f));
            for (int k = 0; k < 4; k++) {
                t += Integer.rotateLeft(b, t & 0x1f) ^ Integer.rotateRight(t, b & 0x1f);
            }
            m = t ^ (b ^ t ^ Integer.rotateLeft(t, seed & 0x1f));

            cur.append(q);
            // & 5 tests bits 0 and 2 together, so both must be clear for a cut. The character is
            // appended first and ends the piece.
            if (((Integer.rotateLeft(b, 6) ^ c ^ m) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes the kept characters, read from last to first, under the XOR of the seed parameter and
     * this object's seed. Unqualified seed in this method means the parameter, and this.seed means
     * the field.
     */
    public int hashWithSeed(String s, int seed) {
        int m = seed ^ this.seed;
        int c = Integer.bitCount(m) ^ 0x1a833372;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char q = s.charAt(n - 1 - i);
            int b = m >> 18 ^ 444806002 - this.seed;
            int sh = q & 0x1f;
            int t = b ^ c >>> sh;
            int u = t - t * t;
            c = c * 444806002 + (u >>> 18);
            m = Integer.rotateLeft(u, 18);

            // Cases 0 and 1 rework m, and values 2 and 3 both take the default branch, which
            // adjusts c instead.
            switch (Integer.rotateLeft(m, sh) & 3) {
                case 0:
                    m ^= this.seed * 444806002 + c * m;
                    break;
                case 1:
                    m ^= m + c ^ m + 444806002;
                    break;
                default:
                    c -= ((c | 0x1a833372) ^ c & 0x2aa) + 1696;
            }
        }

        return Integer.rotateLeft(444806002, 10) + c ^ m;
    }

    /**
     * Mixes per element and reports the last index whose derived value equals target, or -1 when
     * none does or the input is null.
     */
    public int findPosition(int[] values, int target) {
        int a = seed ^ target;
        int rev = Integer.reverse(a);
        int b = 444805740;
        int q = rev ^ 0x1a83326c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 3; k > 0; k--) {
                int t = (Integer.reverseBytes(a) ^ a) + (a ^ b);
                a = ((t | k) ^ t & 0x1f4 ^ Integer.rotateLeft(q, seed & 0x1f)) + t;
            }
            int d = a ^ (b ^ a) - (Integer.bitCount(b) ^ a);
            b -= Integer.reverse(v) ^ b ^ (q + d) * 597;
            int e = q + b;
            int f = d + b - e * 307;
            for (int k = 3; k-- > 0; ) {
                if (f + q != 25) {
                    f -= (q | f) ^ q & 0x38c;
                } else {
                    f += Integer.lowestOneBit(seed) ^ f;
                }
            }
            a = f + (b - b) + e;

            boolean match = (Integer.rotateLeft(b, 13) - q ^ a) == target;
            if (match) idx = i;
        }

        return idx;
    }

    /**
     * Builds a running XOR of one packed term per element, so element i is the XOR of terms 0..i
     * and consecutive outputs XOR to that step's term.
     */
    public long[] accumulateLongs(int[] np) {
        int m = seed;
        int a = 0x1a8331f3 ^ Integer.reverse(m);
        int n = (np == null) ? 0 : Math.min(np.length, 32);
        long[] out = new long[n];
        long cur = 0L;

        for (int i = 0; i < n; i++) {
            int v = np[i];
            Integer.reverse(m);
            int t = (m + m) * 105 ^ v;

            for (int k = 3; k-- > 0; ) {
                if ((Integer.reverse(t) ^ m) >= k) {
                    a -= t + m + (m + a) * 837;
                } else {
                    m ^= a >>> (k & 0x1f) ^ t * k;
                }
            }

            for (int j = 0; j < 2; j++) {
                a ^= Integer.rotateLeft(t, a & 0x1f) - (m - a);
            }

            int z = t - ((t + t) * 913 - m * a);
            // Packs z's rotated mix into the high half and z's unsigned low 32 bits into the low
            // half.
            cur ^= (long) (Integer.rotateLeft(z, 30) ^ m ^ a) << 32 ^ z & 0xffffffffL;
            out[i] = cur;
        }

        return out;
    }

    /**
     * Maps each kept element to a mixed int, then sorts those mixed values. The result holds the
     * mixed numbers, not the inputs, in sorted order.
     */
    public int[] sortInts(int[] src, boolean asc) {
        int m = seed;
        int rev = Integer.reverse(m);
        int a = 444806557;
        int b = rev ^ 0x1a83359d;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            for (int k = 0; k < 4; k++) {
                a = Integer.rotateLeft(a, seed & 0x1f) - (a - seed);
                b -= b + k;
            }

            int h = b + (m ^ seed) ^ v;
            m += Integer.lowestOneBit(seed) ^ h;
            b = h - ((m ^ a) - Integer.rotateLeft(m, seed & 0x1f));
            out[i] = Integer.rotateLeft(a, 1) + b ^ m;
        }

        // selection sort: ascending when asc is true, descending otherwise
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal extremes. With asc false, the
                // largest value moves to the front.
                boolean better = asc ? (out[j] < out[bestIdx]) : (out[j] > out[bestIdx]);
                if (better) bestIdx = j;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }

        return out;
    }

    /**
     * Hashes one int with the seed through four rounds, each of which updates b or c depending on
     * the state.
     */
    public int mixSimple(int v) {
        int b = v ^ this.seed;
        int bits = Integer.bitCount(b);
        int c = 444806135;
        int a = bits ^ 0x1a8333f7;
        int t = a - ((a | a) ^ a & 0x3bf ^ (Integer.reverseBytes(a) ^ b));

        for (int k = 0; k < 4; k++) {
            if (((c | k) ^ c & 0x3da) < c) {
                b += (c + c) * 279 + (b + t);
            } else {
                c ^= Integer.rotateLeft(b, c & 0x1f);
            }
        }

        int m = t ^ seed;
        int sh = m & 0x1f;
        return b ^ Integer.rotateLeft(c, 24) - (m - ((c >> sh) - (m << sh)));
    }

    /**
     * Scales each kept double by a factor from 1 to 128 divided by |c| + 1, using the low 32 bits
     * of its bit pattern in the mix. Outputs keep the input's sign and are at most 128 times its
     * magnitude.
     */
    public double[] scaleDoubles2(double[] arr) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int b = 444805748;
        int c = rb ^ 0x1a833274;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = arr[i];
            int h = (int) Double.doubleToLongBits(v);
            c ^= ((a | seed) ^ a & 0x1a1) - Integer.rotateLeft(c, seed & 0x1f);

            for (int j = 2; j > 0; j--) {
                if ((c ^ seed) <= j) {
                    b -= a;
                } else {
                    c += ((seed | c) ^ c & 0x248) - b * b;
                }
            }

            int k = a - (Integer.highestOneBit(a) ^ a) + (Integer.reverseBytes(b) ^ b);
            b = b ^ b ^ h * c;
            a = k ^ (Integer.highestOneBit(k) ^ b);
            // Both factor and divisor are positive, so 0.0 stays 0.0 and NaN stays NaN.
            out[i] = v * (((Integer.rotateLeft(b, 5) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return out;
    }

    /**
     * Produces one byte per kept input byte, up to 32, from the state after that byte is mixed in.
     * key and seed set the starting state.
     */
    public byte[] xorBytes(byte[] src, int key) {
        int c = key ^ this.seed;
        int rb = Integer.reverseBytes(c);
        int q = 444805673;
        int k = rb ^ 0x1a833229;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = src[i];

            for (int o = 0; o < 4; o++) {
                if (q + k >= c) {
                    k += ((q | q) ^ q & 0x2d0) - seed * k;
                } else {
                    c += Integer.reverseBytes(c) ^ k ^ Integer.rotateLeft(q, seed & 0x1f);
                }
            }

            Integer.highestOneBit(q);
            c = (Integer.lowestOneBit(q) ^ k) + (v + q) * 779;
            q = c - c - q * q;

            switch (q - q & 3) {
                case 0:
                    k += ((seed | q) ^ q & 0xbb) - (c >>> (c & 0x1f));
                    break;
                case 1:
                    c += (seed | c) ^ c & 0x314;
                    break;
                default:
                    k ^= q + c;
            }

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(q, 26) - k ^ c);
        }

        return out;
    }

    /**
     * Copies the map in its iteration order into a new LinkedHashMap, keyed as prefix + key + hex
     * tag, with values converted by String.valueOf. Null keys and values become "null", and a null
     * map gives an empty map.
     */
    public Map<String, String> prefixEntries(Map<String, String> m, String prefix) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 444806179;
        int d = rev ^ 0x1a833423;
        Map<String, String> out = new LinkedHashMap<>();

        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : m.entrySet()) {
            String key3 = String.valueOf(en.getKey());
            int h = key3.hashCode();
            d += d * b;
            int t = a + h ^ b + h;
            int u = b + (d + t);

            for (int k = 0; k < 2; k++) {
                d = (t + u) * 65 - t * t - ((u + k) * 225 ^ t + k);
            }
            a = this.seed + u;
            b = u - (h + d) * 425;
            // The tag prints the full int as unsigned hex, one to eight digits. When keys collide,
            // the later entry's value wins at the earlier position.
            String key2 = prefix + key3 + Integer.toHexString(Integer.rotateLeft(b, 18) - d ^ a);
            out.put(key2, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Combines x, y and the seed into one int through two short loops and a final blend.
     */
    public int combineSeeded(int x, int y) {
        int m = y ^ x ^ seed;
        int rb = Integer.reverseBytes(m);
        int g = 444805803;
        int h = rb ^ 0x1a8332ab;
        int t = m + ((m | h) ^ m & 0x243);

        for (int k = 0; k < 3; k++) {
            // The condition parses as (h - seed) >= k, so each of the three rounds compares
            // against its own k of 0, 1 or 2.
            t -= h - seed >= k ? h ^ x : (h + t) * 677 ^ (h ^ k);
        }

        Integer.reverse(h);
        Integer.bitCount(x);
        for (int k = 0; k < 3; k++) {
            g += t;
        }

        return (g | t) ^ g & 0x215 ^ (t ^ Integer.rotateLeft(g, 11));
    }
}
