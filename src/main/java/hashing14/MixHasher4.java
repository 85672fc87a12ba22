/*
 * Deterministic integer mixing over ints, int arrays, matrices, strings, string maps, byte packets
 * and doubles. Every method reads the public state field and none writes it, so equal inputs and
 * an equal state always give equal results. Each method runs a chain of wrapping int arithmetic,
 * shifts, rotations and bit counts, and then folds its accumulators into the returned value.
 * Locals carry over from one element to the next, so each per-element output depends on the
 * earlier iterations as well as the current one. Arrays are capped at 32 elements, strings at 64
 * characters, matrices at 16 by 16 and generated sequences at 64 values, while maps are walked in
 * full; null arrays, strings and maps are treated as empty.
 */
package hashing14;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines over ints, arrays, strings, maps and doubles.
 */
public final class MixHasher4 {

    /**
     * Fixed at construction to a single constant value.
     */
    public final long key;
    /**
     * Seed read by every method, several of which re-read it mid-loop; no method assigns it, so it
     * changes only when a caller writes this public field, and any such write changes all later
     * results.
     */
    public int state = 170021;

    /**
     * Sets only key; state keeps its field initializer.
     */
    public MixHasher4() {
        key = 981496861L;
    }

    /** Bucket ints by a mixed hash modulo 5. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Working copy of state; mix, acc, s and t carry between elements, so each bucket choice
        // depends on every earlier value as well as the current one.
        int mix = this.state;
        int seed = Integer.reverseBytes(mix);
        int acc = 981497054;
        int s = seed ^ 0x3a8074de;
        int bins = 5;
        // At most the first 32 values are hashed, and a null array gives n = 0 and an empty map;
        // for a 40-element array, indices 32..39 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each bucket index first receives a value, not
        // in numeric order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds tighter than ^, so only acc is masked with 0x212 before being xored with
            // (acc | mix); all of this arithmetic wraps on overflow.
            int t = s + (this.state * s - ((acc | mix) ^ acc & 0x212));
            // The product t * v wraps, so the branch taken is not monotone in v; the true branch
            // advances acc and t, the false branch changes only mix.
            if (t * v >= acc) {
                // v & 0x1f keeps the shift distance in 0..31, the range Java uses for int shifts.
                acc = (acc + mix) * 631 + (mix << (v & 0x1f));
                t ^= acc + acc;
            } else {
                mix ^= (t | v) ^ t & 0x210 ^ Integer.rotateLeft(mix, acc & 0x1f);
            }
            int u = (acc ^ v) - (Integer.highestOneBit(v) ^ mix);
            int w = u + ((u + t) * 185 ^ (this.state ^ u));
            acc = w - ((Integer.bitCount(mix) ^ mix) + (w + w) * 217);
            int rounds = 2;
            // A do-while with rounds = 2 runs the body exactly twice, since --rounds yields 1 and
            // then 0.
            do {
                if (t + acc <= 11) {
                    t -= Integer.rotateLeft(acc, acc & 0x1f) - acc * mix;
                } else {
                    t ^= (acc + mix) * 775;
                }
            } while (--rounds > 0);
            s = t + (acc + t + (acc + mix) * 17);
            // The sign bit is cleared before % so the bucket index stays in 0..4, because a
            // negative int would give a negative remainder; for example, a fold of -1 becomes
            // 2147483647, and 2147483647 % 5 = 2.
            int b = ((Integer.rotateLeft(acc, 30) + s ^ mix) & 0x7fffffff) % bins;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(b, bucket);
            }
            // The stored element is v ^ s, not v itself, so callers get mixed values grouped by
            // bucket.
            bucket.add(v ^ s);
        }
        return out;
    }

    /** Euclidean gcd of two offset values, folded with mixed bits. */
    public long mixGcd(int A, int B) {
        // The seed combines both arguments and state before the bit reversal; the gcd offsets and
        // the final fold all derive from it.
        int s = Integer.reverse(A ^ B ^ state) ^ 0x3a8075a5;
        int acc = 0x3a8075a5 ^ Integer.bitCount(s);
        int x = Integer.rotateLeft(s, acc & 0x1f) ^ (s ^ A);
        int y = acc + (acc + A);
        Integer.rotateLeft(y, A & 0x1f);
        int spin = Integer.rotateRight(y, y & 0x1f);
        int z = y ^ x * A;
        // Casting to long before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE), so A
        // = -2147483648 gives 2147483648 here; adding the low byte of x plus 1 makes a at least 1.
        long a = (Math.abs((long) A) + (x & 0xFF) + 1L);
        // b is likewise at least 1, so the loop below runs at least once and never divides by
        // zero.
        long b = (Math.abs((long) B) + (z & 0xFF) + 1L);
        // Euclid's loop leaves the gcd of the two offset operands in a. With zero offsets, A = 12
        // and B = 18 give a = 13 and b = 19, then the pairs (19, 13), (13, 6), (6, 1), (1, 0), so
        // a = 1.
        while (b != 0) {
            long t = a; a = b; b = t % b;
        }
        // The int fold is sign-extended to long before the xor, so a negative fold sets all 32
        // high bits; the result is therefore the gcd mixed, not the gcd itself.
        return a ^ (x ^ Integer.rotateLeft(z, 19) ^ spin);
    }

    /** Like mixGcd, with a different mixing prelude. */
    public long combineEuclid(int A, int B) {
        int s = A ^ B ^ state;
        int acc = 0x3a807582 ^ Integer.bitCount(s);
        int sum = s + A;
        // Subtraction binds before ^, so m is sum xored with ((sum shifted left) minus
        // (highestOneBit(A) ^ A)).
        int m = sum ^ (sum << (state & 0x1f)) - (Integer.highestOneBit(A) ^ A);
        int a = A;
        // i counts 3, 2, 1, 0, and i & 0x1f is just i, so m is shifted right by 3 down to 0 bits
        // before each comparison with i.
        for (int i = 4; i-- > 0; ) {
            if (m >>> (i & 0x1f) <= i) m -= m * a;
            else a += (acc ^ acc) + (Integer.highestOneBit(i) ^ a);
        }
        int rounds = 2;
        int w;
        // Runs twice; w keeps its value from the second pass, and the final fold uses it.
        do {
            w = a >>> (a & 0x1f) ^ (state + a) * 641;
            a -= Integer.lowestOneBit(m) ^ a ^ w - a;
        } while (--rounds > 0);
        // Same offset scheme as mixGcd: each gcd operand is |argument| plus a low byte plus 1, so
        // it is at least 1 and the loop ends with x as the gcd.
        long x = (Math.abs((long) A) + (m & 0xFF) + 1L);
        long y = (Math.abs((long) B) + (a & 0xFF) + 1L);
        while (y != 0) {
            long t = x; x = y; y = t % y;
        }
        // + binds tighter than ^, so rotateLeft(a, 12) + w is formed first and then xored with m;
        // the int is sign-extended before the outer xor with the long gcd.
        return x ^ (m ^ Integer.rotateLeft(a, 12) + w);
    }

    /** Combine two ints. */
    public int mixPair(int A, int B) {
        // Pure function of A, B and state; every product and sum wraps silently on overflow.
        int s = B ^ A ^ state;
        int rev = Integer.reverse(s);
        int acc = 981497612;
        int r = rev ^ 0x3a80770c;
        int m = (A * s ^ s) + 981497612 * r;
        // state * m wraps, so the branch depends on the wrapped product; the else path leaves acc
        // at its initial constant.
        if (state * m >= 10) {
            acc = 981497612 - Integer.rotateLeft(r, m & 0x1f);
            m ^= Integer.rotateLeft(r, acc & 0x1f) - (Integer.reverseBytes(state) ^ acc);
        } else {
            r -= r ^ r;
        }
        int f = acc + ((Integer.bitCount(r) ^ m) - ((m | r) ^ m & 0x27e));
        // + and - bind before ^, so this is (m - (r + m + (highestOneBit(m) ^ m))) ^
        // (rotateLeft(f, 21) + r).
        return m - (r + m + (Integer.highestOneBit(m) ^ m)) ^ Integer.rotateLeft(f, 21) + r;
    }

    /** Last index where mixed value equals seed. */
    public int lastIndexOfMixed(int[] values, int seed) {
        // seed enters both here and in the final comparison, so a match means the mixed value
        // reproduces seed itself.
        int s = this.state ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 981497840;
        int t = bits ^ 0x3a8077f0;
        // Only the first 32 values are scanned; a null or empty array returns -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int prev = acc - (acc - acc);
            t += Integer.rotateLeft(t, s & 0x1f) ^ (Integer.reverse(s) ^ s);
            acc = prev - (prev - t + t * t);
            int mix = this.state;
            int step;
            // & binds before ^, so the left side is (s | mix) ^ (s & 0x2f1), compared with v as a
            // signed int.
            if (((s | mix) ^ s & 0x2f1) < v) {
                s -= s ^ t ^ (Integer.bitCount(mix) ^ acc);
                step = (acc | acc) ^ acc & 0xa3;
            } else {
                step = (t + t) * 589;
            }
            s += step;
            Integer.lowestOneBit(this.state);
            // Three passes, each feeding the previous acc back in; t & 0x1f keeps the unsigned
            // shift in 0..31.
            for (int k = 0; k < 3; k++) {
                acc ^= (acc | s) ^ acc & 0x2be ^ acc >>> (t & 0x1f);
            }
            // hit is overwritten on each match, so the last matching index wins; matches at 2 and
            // 7 return 7.
            if ((Integer.rotateLeft(acc, 9) + t ^ s) == seed) hit = i;
        }
        return hit;
    }

    /** 2D weave hash. */
    public long hashMatrix(int[][] matrix) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 981497406;
        int s = bits ^ 0x3a80763e;
        // At most 16 rows, and 16 columns per row, are visited. Null matrices and null rows are
        // skipped, jagged rows work because each row's own length bounds c, and with no cells
        // visited the result comes from the initial acc, s and state alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t = Integer.rotateRight(mix, this.state & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
                acc = t + ((s << (mix & 0x1f)) + (Integer.reverseBytes(t) ^ t));
                int doubled = acc + acc;
                int u = doubled - ((s << (s & 0x1f)) - (Integer.bitCount(doubled) ^ s));
                int cur = this.state;
                // >> is an arithmetic shift, so a negative s keeps its sign; the true branch
                // changes both acc and s, the false branch only s.
                if (s >> (cur & 0x1f) != acc) {
                    acc += cur * s + s * acc;
                    s ^= (u | u) ^ u & 0x1c5;
                } else {
                    s += (cur | s) ^ s & 0x219 ^ (acc + s) * 411;
                }
                mix = u ^ ((s | s) ^ s & 0x21b);
            }
        }
        // The high 32 bits hold the folded value and the low 32 bits hold acc. Masking with
        // 0xFFFFFFFFL stops sign extension from overwriting the high half when acc is negative;
        // for example, acc = -1 fills only the low half with ones.
        return ((long) (Integer.rotateLeft(acc, 13) + s ^ mix) << 32) | (acc & 0xFFFFFFFFL);
    }

    /** Histogram of hashed strings as key → count. */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 981497221;
        int s = bits ^ 0x3a807585;
        // Up to 32 items are counted; a null array gives an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Null items hash as 0; the hash comes from the untrimmed string, while the key below
            // uses the trimmed one.
            int h = items[i] == null ? 0 : items[i].hashCode();
            mix -= Integer.rotateRight(acc, s & 0x1f);
            int rot = Integer.rotateRight(mix, mix & 0x1f);
            int cur = this.state;
            acc = rot - (s - cur);
            // (acc + mix) & 3 selects one of four updates: case 0 changes only s, and cases 1 to 3
            // change only mix.
            switch ((acc + mix) & 3) {
                case 0: s = h * mix; break;
                case 1: mix -= ((h | acc) ^ acc & 0x19b) - (s ^ s); break;
                case 2: mix = mix - cur ^ (h + s) * 881; break;
                case 3: mix ^= acc; break;
                default: s += cur * acc;
            }
            // The key is the trimmed item plus the hex of a 5-bit tag, 0 to 1f; for example, " ab
            // " with tag 26 becomes "ab1a", and a null item becomes just the tag.
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 26) + s ^ mix) & 0x1f);
            // Equal keys accumulate, so two items that trim alike and draw the same tag count 2
            // under one key; different items can also meet, for example "a1" with tag 0 and "a"
            // with tag 0x10 both give "a10".
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /** Stream longs index by index. */
    public List<Long> generateLongs(int count) {
        // count is mixed into the seed, so the values produced depend on the requested count as
        // well as on the index.
        int s = state ^ count;
        int rb = Integer.reverseBytes(s);
        int acc = 981497737;
        int t = rb ^ 0x3a807789;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64: count = -3 yields an empty list, and count = 100 yields 64 values.
        int n = Math.min(0x40, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int m = s ^ acc - i + (acc ^ s);
            if (m - acc != acc) {
                int u = acc ^ ((acc | m) ^ acc & 0x282);
                acc = Integer.rotateRight(u, m & 0x1f) - (u + m);
            } else {
                t = m * m;
            }
            // Unsigned shift by state's low five bits; when those bits are all zero the shift is 0
            // and acc becomes 0, since x ^ x = 0.
            acc ^= acc >>> (state & 0x1f);
            int shift = acc & 0x1f;
            int w = t >>> shift ^ (t ^ i);
            t = w + ((w << shift) + (m - acc));
            s = m ^ (m * m ^ t * i);
            // The fold goes in the high 32 bits and acc in the low 32 bits, masked so that a
            // negative acc does not sign-extend over the high half.
            out.add(((long) (Integer.rotateLeft(acc, 18) ^ s ^ t) << 32) | (acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Copy entries under keys suffixed with a mixed hex tag. */
    public Map<String, String> rekeyMap(Map<String, String> src, String salt) {
        int mix = this.state;
        int rb = Integer.reverseBytes(mix);
        int acc = 981497303;
        int s = rb ^ 0x3a8075d7;
        Map<String, String> dst = new LinkedHashMap<>();
        // A null source gives an empty map. Entries are visited in the source's iteration order,
        // and that order affects every suffix because s, acc and mix carry across entries.
        if (src == null) return dst;
        // A null salt acts as an empty prefix.
        String pre = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below cannot throw; null
            // values likewise become "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shift = h & 0x1f;
            s ^= (acc + s) * 877 ^ Integer.rotateLeft(acc, shift);
            acc = acc + (acc >>> (mix & 0x1f)) + (h * mix + Integer.rotateLeft(mix, shift));
            // Two passes with i = 0 and 1; the test uses acc ^ i, so each pass compares a slightly
            // different value with mix.
            for (int i = 0; i < 2; i++) {
                if ((acc ^ i) == mix) {
                    mix ^= this.state * s ^ s << (s & 0x1f);
                } else {
                    s += (this.state + mix) * 841;
                }
            }
            // New key = salt + original key + unpadded lowercase hex of the fold; salt "p", key
            // "k" and fold 255 give "pkff", and negative folds print as eight hex digits. When two
            // entries produce the same new key, put keeps the later value.
            String alterKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ mix ^ s);
            dst.put(alterKey, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /** Rekey with a bit-reversed seed. */
    public Map<String, String> rekeyMapReversed(Map<String, String> src, String salt) {
        int mix = this.state;
        // The key text is never hashed here, so each suffix depends only on state and on the
        // entry's position; the key text appears only inside the new key.
        int rev = Integer.reverse(mix);
        int acc = 981497558;
        int s = rev ^ 0x3a8076d6;
        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) return dst;
        String pre = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = (this.state | acc) ^ acc & 0x2b8;
            int shift = s & 0x1f;
            int u = mix - (t + (acc << shift));
            mix = u - (u * acc + (u ^ u));
            // Four passes, each rotating mix both ways by its own low five bits and summing the
            // two rotations.
            for (int i = 0; i < 4; i++) {
                int r = mix & 0x1f;
                int spin = Integer.rotateRight(mix, r) + Integer.rotateLeft(mix, r);
                mix = s + acc - (this.state + spin) * 855 + spin;
            }
            int w = acc - (Integer.rotateRight(s, this.state & 0x1f) ^ Integer.rotateRight(s, shift));
            acc = w - (w * mix ^ w << shift) ^ s >>> (mix & 0x1f);
            // Same key layout as rekeyMap: prefix, original key, then unpadded hex; - binds before
            // ^ in the suffix expression.
            String alterKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 2) - s ^ mix);
            dst.put(alterKey, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /** Per-byte weave for a packet. */
    public byte[] mixBytes(byte[] packet, int salt) {
        int s = salt ^ state;
        int rb = Integer.reverseBytes(s);
        int acc = 981496991;
        int t = rb ^ 0x3a80749f;
        // Output length is min(packet.length, 32); a null packet yields an empty array.
        int n = packet == null ? 0 : Math.min(packet.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = packet[i];
            int u = acc ^ state * acc;
            int doubled = u + u;
            s -= doubled * 59;
            t = t - (s + u ^ (t ^ u)) ^ u * u - (s << (u & 0x1f));
            int shift = s & 0x1f;
            acc = Integer.rotateRight(u, shift) ^ doubled * 539;
            // Four passes compare the rotated t with k = 0..3; a match sets t to -s, because t -
            // (t + s) = -s, and otherwise acc is stepped.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(t, state & 0x1f) == k) {
                    t -= t + s;
                } else {
                    acc -= (acc + acc) * 69 - Integer.rotateRight(s, shift);
                }
            }
            // The cast keeps only the low 8 bits of the fold, so byte values wrap into -128..127.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) + t ^ s);
        }
        return out;
    }

    /** Mixes the values, then selection-sorts the results. */
    public int[] selectionSort(int[] values, boolean descending) {
        int mix = this.state;
        int rb = Integer.reverseBytes(mix);
        int acc = 981497079;
        int s = rb ^ 0x3a8074f7;
        // Up to 32 values, and a null array gives an empty array; the result holds the mixed
        // values sorted, not the inputs reordered.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // + binds tighter than &, so the whole sum is masked to 0..31 before the unsigned
                // shift of acc.
                s = acc >>> (s + (Integer.rotateLeft(s, this.state & 0x1f) ^ (acc + v) * 757) & 0x1f);
            }
            acc += Integer.rotateLeft(s, acc & 0x1f);
            int t = s ^ (s ^ s) + (Integer.lowestOneBit(mix) ^ acc);
            s = t - (Integer.rotateRight(t, t & 0x1f) + (mix - this.state));
            buf[i] = Integer.rotateLeft(acc, 24) - s ^ mix;
        }
        // Selection sort over buf: each pass finds the smallest remaining value, or the largest
        // when descending, and swaps it into position i. For ascending [5, 2, 9], pass 0 swaps 2
        // forward to give [2, 5, 9], and the later passes swap in place.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best.
                boolean take = descending ? buf[j] > buf[best] : buf[j] < buf[best];
                if (take) best = j;
            }
            // When best == i this swaps the element with itself and changes nothing.
            int tmp = buf[i]; buf[i] = buf[best]; buf[best] = tmp;
        }
        return buf;
    }

    /** Tally trimmed strings under hashed suffixes. */
    public Map<String, Integer> tallyStrings(String[] texts) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 981497586;
        int s = bits ^ 0x3a8076f2;
        int n = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = texts[i] == null ? 0 : texts[i].hashCode();
            // k counts 1 and then 0, so the loop runs twice and highestOneBit(k) is 1 and then 0.
            for (int k = 2; k-- > 0; ) {
                s ^= acc >>> (acc & 0x1f) ^ mix << (s & 0x1f);
                acc -= (Integer.highestOneBit(k) ^ mix) - (mix >>> (s & 0x1f));
            }
            // The text's hash enters u here and mix below; x, s and acc then carry it into this
            // tag and into every later item.
            int u = acc + (mix * h - Integer.rotateRight(mix, h & 0x1f));
            int w = s - (Integer.lowestOneBit(h) ^ mix);
            int x = w - (u + w) * 209;
            mix = mix - h + ((x | u) ^ x & 0x84);
            s = x ^ Integer.rotateRight(x, mix & 0x1f) + (u + mix) * 991;
            acc = u + (u + s) * 233;
            // The label is the trimmed text plus the hex of a tag in 0..1f; a null text
            // contributes only the tag.
            String label = (texts[i] == null ? "" : texts[i].trim())
                    .concat(Integer.toHexString((Integer.rotateLeft(acc, 7) - s ^ mix) & 0x1f));
            // A repeated label raises its count; LinkedHashMap keeps labels in first-seen order.
            Integer prev = totals.get(label);
            totals.put(label, prev == null ? 1 : prev + 1);
        }
        return totals;
    }

    /** Long fingerprints with index taper. */
    public List<Long> generateLongSeries(int count) {
        int s = state ^ count;
        Integer.reverseBytes(s);
        List<Long> out = new ArrayList<>();
        // Same 0..64 clamp as generateLongs; negative counts yield an empty list.
        int n = Math.min(0x40, Math.max(0, count));
        int acc = 981497488;
        for (int i = 0; i < n; i++) {
            // taper counts down from n - 1 to 0, for example 4, 3, 2, 1, 0 for n = 5.
            int taper = n - 1 - i;
            int rot = Integer.rotateLeft(acc, s & 0x1f);
            s += acc * s;
            int t = rot + (Integer.reverse(state) ^ rot);
            // & binds before ^, so this tests (acc | taper) ^ (acc & 0x168) against 7, and only at
            // 7 or more does acc absorb the rotated t.
            if (((acc | taper) ^ acc & 0x168) >= 7) {
                int rr = Integer.rotateRight(t, state & 0x1f);
                acc ^= (taper | rr) ^ rr & 0x42 ^ s - state;
            }
            Integer.rotateRight(s, state & 0x1f);
            int u = Integer.rotateRight(s, 1) - ((s | 1) ^ s & 0x2e9);
            // Packs the fold into the high 32 bits and the masked acc into the low 32 bits.
            out.add(((long) (s ^ Integer.rotateLeft(acc, 17) + u) << 32) | (acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Combine two ints through a fixed-round mix. */
    public int combineInts(int A, int B) {
        int s = B ^ A ^ state;
        int acc = Integer.reverse(s) ^ 0x3a8076f5 ^ (0x3a8076f5 ^ A) - (s + 981497589) * 625;
        // Two arithmetic right shifts by state's low five bits; if those bits are zero the first
        // xor makes s zero, and it stays zero.
        for (int i = 0; i < 2; i++) {
            s ^= s >> (state & 0x1f);
        }
        // Four rounds as i runs 3, 2, 1, 0.
        for (int i = 4; i-- > 0; ) {
            int t = acc + ((0x3a8076f5 ^ acc) - (s << (state & 0x1f)));
            // & binds before ^ and |, so this is (t & 0x133) ^ (t | s) ^ (reverseBytes(constant) ^
            // s).
            acc = t & 0x133 ^ (t | s) ^ (Integer.reverseBytes(981497589) ^ s);
        }
        int r = acc - ((A | s) ^ s & 0x24c ^ Integer.rotateLeft(acc, A & 0x1f));
        // + binds before ^, so the result xors three terms, the last being rotateLeft(constant,
        // 12) + r; all products wrap.
        return (state + 981497589) * 427 ^ r * 981497589 ^ Integer.rotateLeft(981497589, 12) + r;
    }

    /** Hash up to 64 chars of a string with a seed. */
    public int hashString(String text, int seed) {
        int s = seed ^ this.state;
        int rb = Integer.reverseBytes(s);
        int acc = 981497685;
        int t = rb ^ 0x3a807755;
        // Null text hashes as the empty string, and only the first 64 chars are read, so two
        // strings that share those chars hash equally for the same seed and state.
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Three passes compare t rotated by k = 0, 1, 2 with 29; only a match replaces s.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(t, k & 0x1f) != 29) {
                    s += s - s;
                } else {
                    s = Integer.rotateRight(t, t & 0x1f) ^ t * t;
                }
            }
            int mix = this.state;
            int u = t + (t - mix);
            // * binds before &, so the selector is 3 & ((u + c) * 53); values 0 and 1 have their
            // own updates, while 2 and 3 both take the default.
            switch (3 & (u + c) * 53) {
                case 0: s = s - mix ^ u + acc; break;
                case 1: u += s >> (acc & 0x1f); break;
                default: u = (u | s) ^ s & 0x3a;
            }
            int w = u ^ (acc >>> (s & 0x1f) ^ (Integer.highestOneBit(acc) ^ s)) ^ ((this.state | s) ^ s & 0x329);
            t = w - (acc ^ w);
            // The character is folded into acc here; it also steered the branch above.
            acc ^= (c + acc) * 41 - ((acc | s) ^ acc & 0x2aa);
        }
        // + and - bind before ^, so the result is (rotateLeft(acc, 19) - t) ^ s.
        return Integer.rotateLeft(acc, 19) - t ^ s;
    }

    /** Per-byte weave that also feeds the input bytes in. */
    public byte[] scrambleBytes(byte[] packet, int salt) {
        int s = salt ^ this.state;
        int bits = Integer.bitCount(s);
        int acc = 981497158;
        int t = bits ^ 0x3a807546;
        // Output length is min(packet.length, 32); a null packet yields an empty array.
        int n = packet == null ? 0 : Math.min(packet.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = packet[i];
            // Signed comparison of reverseBytes(t) ^ t with s. The true branch mixes in the input
            // byte, sign-extended to int, so (byte) 0xF0 contributes -16.
            if ((Integer.reverseBytes(t) ^ t) < s) {
                s -= s + t - (s ^ acc);
                t = (t ^ Integer.highestOneBit(t)) - (s + b) * 703;
            } else {
                t ^= (s + s) * 441;
            }
            int u = t + s;
            // u & 3 selects the update: 0 and 1 change t, case 1 using the input byte again, while
            // 2 and 3 leave t as it is.
            switch (u & 3) {
                case 0: t ^= acc - acc ^ (Integer.reverseBytes(s) ^ acc); break;
                case 1: t -= u * 831 - (t ^ b); break;
                default: Integer.bitCount(acc);
            }
            int mix = this.state;
            int w = (t | mix) ^ t & 0x17c;
            acc = w * t - w * mix;
            // The low 8 bits of the fold form the output byte at the same index as the input byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) + t ^ s);
        }
        return out;
    }

    /** Long stream driven by a bit-reversed seed. */
    public List<Long> streamLongs(int count) {
        int s = state ^ count;
        int rev = Integer.reverse(s);
        int acc = 981497293;
        int t = rev ^ 0x3a8075cd;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 values.
        int n = Math.min(0x40, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            t += Integer.reverse(acc) ^ acc;
            // The shift (n - 1 - i) & 0x1f depends on both n and i; with n = 64, both i = 0 and i
            // = 32 shift by 31.
            acc = acc - s - (t << ((n - 1 - i) & 0x1f));
            int u = s - (acc - state);
            s = u - Integer.rotateLeft(u, u & 0x1f);
            int r = 4;
            // r runs 4, 3, 2, 1; since w ^ w cancels, each round sets acc to w ^ (w * r).
            do {
                int w = acc >>> (s & 0x1f);
                acc = w ^ (w ^ w ^ w * r);
            } while (--r > 0);
            // Packs the fold into the high 32 bits and the masked acc into the low 32 bits.
            out.add(((long) (Integer.rotateLeft(acc, 2) + t ^ s) << 32) | (acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /** 2D hash reading each row from its end. */
    public long hashMatrixReversed(int[][] matrix) {
        int mix = this.state;
        int rb = Integer.reverseBytes(mix);
        int acc = 981497436;
        int s = rb ^ 0x3a80765c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            // cols caps each row at 16, and the read index is cols - 1 - c, so the first 16
            // entries are read from last to first; a 20-entry row is read at 15 down to 0, never
            // at 16..19.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each cell value enters s here; & binds before ^, so only acc is masked with
                // 0x223.
                s = ((matrix[r][cols - 1 - c] | acc) ^ acc & 0x223) + (Integer.reverseBytes(acc) ^ mix);
                acc = (acc + acc) * 893 ^ s * mix;
                mix -= (acc + mix) * 243;
                // Three passes as k counts 2, 1, 0; mix - s >= mix uses wrapping subtraction, so
                // it is not simply s <= 0.
                for (int k = 3; k-- > 0; ) {
                    if (mix - s >= mix) {
                        s = (this.state + mix) * 785;
                    } else {
                        acc = ((mix | mix) ^ mix & 0x2a1) - (Integer.bitCount(this.state) ^ mix);
                    }
                }
            }
        }
        // Packs the fold into the high 32 bits and the masked acc into the low 32 bits; a null or
        // empty matrix packs only the initial values.
        return ((long) (Integer.rotateLeft(acc, 13) + s ^ mix) << 32) | (acc & 0xFFFFFFFFL);
    }

    /** Bucket ints, last to first, by a mixed hash modulo 15. */
    public Map<Integer, List<Integer>> bucketByHashMod15(int[] values) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 981497004;
        int s = bits ^ 0x3a8074ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> b = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the first min(length, 32) values from last to first; with 40 values, indices
            // 31 down to 0 are used and 32..39 are skipped.
            int v = values[n - 1 - i];
            // s doubles and adds v, so values processed earlier move toward the high bits and
            // eventually shift out.
            s += s + v;
            int t = (this.state + s) * 493;
            int merged = acc | v;
            mix ^= t + (acc & 0xdc ^ merged);
            // Two rounds as r runs 2 and then 1; r also sets the shift in the false branch.
            int r = 2;
            do {
                int cur = this.state;
                if (s * cur == acc) {
                    s -= cur + acc + (acc >> (s & 0x1f));
                } else {
                    s += (cur + acc) * 249 - (s << (r & 0x1f));
                }
            } while (--r > 0);
            acc = acc & 0x243 ^ merged ^ Integer.rotateLeft(s, s & 0x1f);
            // The sign bit is cleared before % 15, giving 0..14; a fold of -1 becomes 2147483647,
            // which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 7) ^ mix ^ s) & 0x7FFFFFFF) % 15;
            List<Integer> list = b.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                b.put(bucket, list);
            }
            // Stores v ^ s rather than v; buckets appear in first-use order.
            list.add(v ^ s);
        }
        return b;
    }

    /** Long batch with state folding. */
    public List<Long> sequenceLongs(int total) {
        int s = this.state ^ total;
        int bits = Integer.bitCount(s);
        int acc = 981497259;
        int t = bits ^ 0x3a8075ab;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 values.
        int n = Math.min(0x40, Math.max(0, total));
        for (int i = 0; i < n; i++) {
            int u = acc - (t - i);
            int w = u - (Integer.reverseBytes(u) ^ s ^ (Integer.lowestOneBit(s) ^ s));
            int x = s ^ (Integer.bitCount(this.state) ^ t ^ ((t | t) ^ t & 0x141));
            int r = 3;
            int mix;
            // Three rounds as r runs 3, 2, 1; Java accepts the later read of mix because a
            // do-while body always runs once, so mix is definitely assigned.
            do {
                x += t * w - (x + t);
                mix = this.state;
                w ^= x - mix;
            } while (--r > 0);
            int doubled = t + t;
            // doubled - doubled * 925 equals doubled * -924 with wrapping; for example, t = 1
            // gives 2 - 1850 = -1848.
            acc = doubled - doubled * 925;
            s = x - (mix + t);
            // Packs the fold into the high 32 bits and the masked acc into the low 32 bits.
            out.add(((long) (Integer.rotateLeft(acc, 2) ^ s ^ t) << 32) | (acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Single int scrambler. */
    public int scramble(int x) {
        int s = state ^ x;
        int rb = Integer.reverseBytes(s);
        // base is state ^ x plus a constant; it never changes afterward and feeds every later
        // step.
        int base = s + 981496965;
        int t = rb + (base << 15);
        int acc = 981497039;
        // Four rounds alternate between acc and t, each update reading the other's newest value.
        for (int i = 0; i < 4; i++) {
            acc = t - acc - (acc ^ t);
            t ^= base - acc - (base ^ acc);
        }
        int u = base - acc - (acc - base);
        int w = t - (((t | x) ^ t & 0x272) + (base - state));
        // i runs 3 down to 0; w - i == i holds only when w == 2 * i, for example w = 4 at i = 2,
        // and then w absorbs base - x.
        for (int i = 4; i-- > 0; ) {
            if (w - i == i) {
                w += base - x;
            } else {
                u = Integer.rotateRight(base, u & 0x1f);
            }
        }
        // + and - bind before ^, so the result is (rotateLeft(u, 30) - (w - ((u + base) ^ (w *
        // w)))) ^ base.
        return Integer.rotateLeft(u, 30) - (w - (u + base ^ w * w)) ^ base;
    }

    /** Doubles scaling with multiplicative jitter from state. */
    public double[] scaleDoubles(double[] samples) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 981497772;
        int s = bits ^ 0x3a8077ac;
        // Up to 32 samples; a null array gives an empty array.
        int n = samples == null ? 0 : Math.min(samples.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE 754 bit pattern; 1.0 and 2.0 both have zero low
            // bits, so they feed the same lowBits.
            int lowBits = (int) Double.doubleToLongBits(samples[i]);
            int cur = this.state;
            int t = mix - ((acc >> (cur & 0x1f)) + ((cur | mix) ^ mix & 0x75));
            acc += t - lowBits;
            for (int k = 0; k < 2; k++) {
                acc = ((acc | s) ^ s & 0xf4) + Integer.rotateRight(s, acc & 0x1f);
            }
            s -= Integer.highestOneBit(t) ^ s;
            int u = t + (acc + t);
            mix = u + acc + ((lowBits | u) ^ u & 0x51);
            // The scale factor is (k + 1) / (|s| + 1) with k in 0..127, so it is positive and at
            // most 128; zero stays zero, NaN stays NaN and an infinity keeps its sign.
            out[i] = samples[i] * (((Integer.rotateLeft(acc, 15) + s ^ mix) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /** Rekey each entry with a suffix mixed from its key's hash. */
    public Map<String, String> rekeyMapHashed(Map<String, String> src, String tag) {
        int mix = this.state;
        int rev = Integer.reverse(mix);
        int acc = 981497028;
        int s = rev ^ 0x3a8074c4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map; a null tag acts as an empty prefix.
        if (src == null) return out;
        String t = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int u = acc ^ (Integer.rotateRight(acc, s & 0x1f) ^ s * mix);
            // u * u wraps, so it can be negative, and its comparison with the key's hash can go
            // either way.
            if (u * u < h) {
                u = Integer.reverseBytes(s) ^ mix;
                s ^= Integer.rotateLeft(u, this.state & 0x1f) + mix * u;
            } else {
                mix += Integer.reverse(mix) ^ mix;
            }
            // + binds before ^ and ^ groups left to right, so this is (s >>> k) ^ (state + u) ^ u.
            acc = s >>> (mix & 0x1f) ^ this.state + u ^ u;
            s = (Integer.reverse(mix) ^ mix) + (h + acc);
            Integer.reverseBytes(this.state);
            Integer.bitCount(acc);
            Integer.rotateRight(acc, acc & 0x1f);
            // Three rounds of acc -= acc ^ s.
            for (int i = 0; i < 3; i++) {
                acc -= acc ^ s;
            }
            // New key = tag + key + hex suffix; when new keys coincide, the later entry's value is
            // kept.
            out.put(t + k + Integer.toHexString(Integer.rotateLeft(acc, 1) - s ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Split up to 64 chars into chunks at mixed cut points. */
    public List<String> splitIntoChunks(String text) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 981497045;
        int s = bits ^ 0x3a8074d5;
        // Null text is treated as empty and yields an empty list; only the first 64 chars are
        // split, and any beyond are dropped.
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            acc = acc + ((s >> (c & 0x1f)) + (s ^ s)) ^ this.state + s;
            // r starts at 1 and the test post-decrements it, so the body runs exactly once.
            for (int r = 1; r-- > 0; ) {
                if (acc - s <= 27) {
                    acc = mix + s + (s >> (mix & 0x1f));
                } else {
                    mix ^= s << (mix & 0x1f) ^ acc - acc;
                }
            }
            mix = mix & 0x393 ^ (mix | c) ^ (s + acc) * 861;
            // - binds before &, so the case is the low two bits of s - acc, and all four cases
            // 0..3 can occur.
            switch (s - acc & 3) {
                case 0:
                    acc += acc - this.state - mix * mix;
                    break;
                case 1: {
                    int cur = this.state;
                    mix ^= ((mix | cur) ^ mix & 0x160) - ((cur | acc) ^ acc & 0x74);
                    break;
                }
                case 2:
                    mix ^= (s | acc) ^ s & 0x191;
                    break;
                case 3:
                    s += (s ^ mix) + (Integer.highestOneBit(c) ^ mix);
                    break;
                default:
                    s += this.state * mix - Integer.rotateRight(s, acc & 0x1f);
            }
            builder.append(c);
            // A chunk ends after the current char when bits 0 and 2 of the fold are both clear
            // (mask 5); a fold ending in binary 010 cuts, one ending in 001 does not. Every chunk
            // holds at least one char.
            if (((Integer.rotateLeft(acc, 12) + s ^ mix) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk, so concatenating the list gives back the first n
        // chars exactly.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /** Fold two ints with a single conditional step. */
    public int foldPair(int A, int B) {
        int s = A ^ B ^ this.state;
        int t = (Integer.bitCount(s) ^ 0x3a80755f) + s;
        // t * 351 - t is t * 350 with wrapping.
        int acc = 981497183 + (t * 351 - t);
        int u = s - (s - s);
        int mix = this.state;
        int w = (acc | mix) ^ acc & 0x16;
        // A single conditional step: if the wrapped sum mix + acc is below 29, u takes a rotated
        // w; otherwise acc grows by acc ^ 1.
        if (mix + acc < 29) {
            u += Integer.rotateLeft(w, w & 0x1f);
        } else {
            acc += acc ^ 1;
        }
        // Folds three ints with no loops, so the cost is constant.
        return u ^ Integer.rotateLeft(acc, 18) ^ w;
    }

    /** Doubles scaling with a shifted-seed jitter. */
    public double[] jitterDoubles(double[] samples) {
        int mix = this.state;
        int acc = 0x3a80748a ^ Integer.bitCount(mix);
        int n = samples == null ? 0 : Math.min(samples.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lowBits = (int) Double.doubleToLongBits(samples[i]);
            // acc is shifted left by mix's low five bits; mix can change per sample, so the
            // distance varies.
            int shifted = acc << (mix & 0x1f);
            int cur = this.state;
            int t = acc ^ (Integer.rotateRight(shifted, cur & 0x1f) ^ (acc + cur) * 737);
            int selector = this.state ^ t;
            int r = 3;
            // selector & 3 chooses one update, and the default handles 3 by squaring mix with
            // wrap.
            switch (selector & 3) {
                case 0: shifted = t ^ mix; break;
                case 1: mix ^= (lowBits ^ mix) - (t - t); break;
                case 2: t += (lowBits | shifted) ^ shifted & 0xaf; break;
                default: mix *= mix;
            }
            // Three rounds as r runs 3, 2, 1; the test compares (mix | mix) ^ (mix & 0x35d) with
            // shifted as signed ints.
            do {
                if (((mix | mix) ^ mix & 0x35d) < shifted) {
                    t -= (this.state + mix) * 931;
                } else {
                    mix += ((this.state | shifted) ^ shifted & 0x3ad) + shifted * t;
                }
            } while (--r > 0);
            acc = t - (mix ^ shifted) + (this.state + shifted);
            // The factor (k + 1) / (|acc| + 1) with k in 0..127 is positive and at most 128, so
            // signs are kept and zero stays zero.
            out[i] = samples[i] * (((Integer.rotateLeft(shifted, 18) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Bucket ints by a mixed hash modulo 7, sorted by bucket. */
    public Map<Integer, List<Integer>> bucketSortedMod7(int[] values) {
        int mix = this.state;
        int rb = Integer.reverseBytes(mix);
        int acc = 981497651;
        int s = rb ^ 0x3a807733;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders buckets by ascending index 0..6 whatever the arrival order, unlike the
        // LinkedHashMap in the other bucketing methods.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // mix + acc == acc holds exactly when mix is 0, because wrapping int addition is
                // still invertible.
                if (mix + acc == acc) {
                    mix = ((acc | acc) ^ acc & 0x1d6) - (acc - mix);
                } else {
                    acc -= Integer.rotateRight(acc, this.state & 0x1f);
                }
            }
            s = s + v - ((mix | acc) ^ mix & 0x44);
            int t = acc + ((Integer.bitCount(s) ^ acc) + (mix << (v & 0x1f)));
            int u = t ^ Integer.rotateLeft(t, t & 0x1f) + (mix ^ v);
            int w;
            // A signed comparison, so every negative value of highestOneBit(state) ^ s also
            // passes.
            if ((Integer.highestOneBit(this.state) ^ s) < 7) {
                int x = (this.state | mix) ^ mix & 0x330;
                int rot = Integer.rotateLeft(s, s & 0x1f);
                w = Integer.rotateLeft(x, mix & 0x1f) ^ rot;
            } else {
                w = u ^ s >> (u & 0x1f);
            }
            acc = w - Integer.rotateLeft(mix, mix & 0x1f);
            mix ^= (acc + s) * 319 ^ s - s;
            // The sign bit is cleared and then % 7 gives 0..6; a fold of -1 gives 2147483647 % 7 =
            // 1.
            int bucket = ((Integer.rotateLeft(acc, 9) - s ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v ^ s rather than v.
            list.add(v ^ s);
        }
        return out;
    }

    /** Rekey with a fixed rotated constant in the suffix. */
    public Map<String, String> rekeyMapRotated(Map<String, String> src, String salt) {
        int mix = this.state;
        int acc = Integer.reverse(mix) ^ 0x3a807800;
        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) return dst;
        String pre = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // t = 2 * mix - acc, with wrapping.
            int t = mix - (acc - mix);
            acc ^= (Integer.reverseBytes(t) ^ acc) + (Integer.highestOneBit(this.state) ^ t);
            int r = 3;
            // Three rounds as r runs 3, 2, 1.
            do {
                if (t >> (t & 0x1f) != acc) {
                    // acc += C - acc sets acc to exactly the constant C, whatever acc held.
                    acc += 981497856 - acc;
                } else {
                    t = this.state + t - (t ^ acc);
                }
            } while (--r > 0);
            // The key's hash enters only here, through mix, which also carries into the next
            // entry.
            mix = t - (h + 981497856) * 601;
            // The suffix combines a rotated constant with mix and acc; a null salt means no
            // prefix, and colliding new keys keep the later value.
            dst.put(pre + k + Integer.toHexString(Integer.rotateLeft(981497856, 27) ^ mix ^ acc),
                    String.valueOf(e.getValue()));
        }
        return dst;
    }

    /** 2D hash with shift-driven state decay. */
    public long weaveMatrix(int[][] matrix) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int acc = 981497014;
        int s = bits ^ 0x3a8074b6;
        // At most 16 rows and 16 columns per row; null matrices and rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t = s ^ s - mix;
                // Two passes as k counts 1, 0; >> on mix is arithmetic and >>> is logical, so for
                // a negative mix the two branches subtract different amounts.
                for (int k = 2; k-- > 0; ) {
                    // acc + t >= acc is a wrapping test, not simply t >= 0.
                    if (acc + t >= acc) {
                        mix -= mix >> (this.state & 0x1f);
                    } else {
                        acc -= mix >>> (this.state & 0x1f);
                    }
                }
                acc ^= Integer.highestOneBit(mix) ^ acc ^ t - acc;
                s = t - (acc ^ mix ^ t * t);
            }
        }
        // Packs (rotateLeft(acc, 8) - s) ^ mix into the high 32 bits and the masked acc into the
        // low 32 bits.
        return ((long) (Integer.rotateLeft(acc, 8) - s ^ mix) << 32) | (acc & 0xFFFFFFFFL);
    }

    /** Last index where a folded value equals seed. */
    public int lastIndexOfFolded(int[] values, int seed) {
        int s = this.state ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 981497653;
        int t = bits ^ 0x3a807735;
        // Only the first 32 values are scanned; a null or empty array returns -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = s + (s - s ^ this.state + t);
            int r = 2;
            do {
                int mix = this.state;
                // Two rounds; t + mix <= 31 decides whether acc or t moves.
                if (t + mix <= 31) {
                    acc = acc - t - (acc ^ Integer.bitCount(mix));
                } else {
                    t -= Integer.lowestOneBit(mix) ^ u ^ (t ^ t);
                }
            } while (--r > 0);
            // Each value enters here as s = u - (v + u) * 913, with wrapping.
            s = u - (v + u) * 913;
            t -= Integer.lowestOneBit(acc) ^ s;
            // Later matches overwrite hit, so the highest matching index is returned, or -1 when
            // none match.
            if ((Integer.rotateLeft(acc, 5) + t ^ s) == seed) hit = i;
        }
        return hit;
    }

    /** Euclidean gcd of two offset values, blended with a third mix. */
    public long gcdBlend(int A, int B) {
        int s = A ^ B ^ state;
        int t = (Integer.reverseBytes(s) ^ 0x3a807565 ^ (state + 981497189) * 369) - Integer.rotateRight(s, A & 0x1f);
        int acc = 981497189 - Integer.rotateLeft(s, state & 0x1f) - (s + A) * 877;
        int u = s + Integer.rotateLeft(acc, state & 0x1f);
        int w = u ^ u + acc;
        // The operands are |A| + low byte of w + 1 and |B| + low byte of acc + 1, both at least 1;
        // the long cast keeps abs exact for Integer.MIN_VALUE.
        long a = (Math.abs((long) A) + (w & 0xFF) + 1L);
        long b = (Math.abs((long) B) + (acc & 0xFF) + 1L);
        // Euclid's loop; with zero low bytes, A = 4 and B = 9 give a = 5 and b = 10, then (10, 5)
        // and (5, 0), so a = 5.
        while (b != 0) {
            long tmp = a; a = b; b = tmp % b;
        }
        // + binds before ^, so the gcd is xored with w ^ (rotateLeft(acc, 20) + t), sign-extended
        // to long.
        return a ^ (w ^ Integer.rotateLeft(acc, 20) + t);
    }

    /** Rehash an int that was first mixed by HashMixer. */
    public int rehashWithMixer(int x) {
        // A new HashMixer is built on every call and its mix of x is xored with state; the rest of
        // the method depends on x only through this value.
        int s = new HashMixer().mix(x) ^ this.state;
        int t = Integer.bitCount(s) ^ 0x3a807778;
        // r counts 1 and then 0, so two rounds; s * s wraps and can be negative, which sends that
        // round to the else branch.
        for (int r = 2; r-- > 0; ) {
            if (s * s >= 15) {
                s -= (Integer.lowestOneBit(this.state) ^ 0x3a807778) - (this.state ^ t);
            } else {
                s += Integer.rotateRight(981497720, 24) - (0x3a807778 ^ s);
            }
        }
        int rot = Integer.rotateLeft(t, s & 0x1f);
        int cur = this.state;
        int u = rot - (t >> (cur & 0x1f));
        Integer.rotateRight(s, cur & 0x1f);
        Integer.rotateLeft(u, t & 0x1f);
        // Two identical rounds, so t drops by twice u >> (state & 0x1f).
        for (int k = 0; k < 2; k++) {
            t -= u >> (this.state & 0x1f);
        }
        return s ^ Integer.rotateLeft(u ^ (Integer.rotateRight(s, this.state & 0x1f) ^ (s + s) * 589), 2) ^ t;
    }

    /** Doubles scaling keyed on the low bits of each sample. */
    public double[] scaleDoublesByBits(double[] samples) {
        int mix = this.state;
        int rb = Integer.reverseBytes(mix);
        int acc = 981496914;
        int s = rb ^ 0x3a807452;
        // Up to 32 samples; a null array gives an empty array.
        int n = samples == null ? 0 : Math.min(samples.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lowBits = (int) Double.doubleToLongBits(samples[i]);
            int t = (s ^ (Integer.reverseBytes(this.state) ^ acc) - (Integer.highestOneBit(acc) ^ acc)) - (this.state + acc) * 633;
            int u = t ^ (t * mix ^ (acc ^ t));
            // (acc ^ lowBits) != lowBits holds exactly when acc is nonzero; when acc is 0 the
            // rotate branch runs instead.
            if ((acc ^ lowBits) != lowBits) {
                acc += acc >>> (lowBits & 0x1f);
                mix ^= acc - acc;
            } else {
                u = Integer.rotateRight(u, u & 0x1f);
            }
            s = u - ((this.state | u) ^ u & 0x104);
            // The sample's low bits multiply mix, so samples whose low 32 bits are zero, such as
            // 1.0 or 0.5, reduce this to reverse(s) ^ acc.
            mix = mix * lowBits ^ (Integer.reverse(s) ^ acc);
            // The factor (k + 1) / (|s| + 1) with k in 0..127 is positive and at most 128, so
            // zero, NaN and infinities pass through with their sign.
            out[i] = samples[i] * (((Integer.rotateLeft(acc, 2) ^ mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }
}
