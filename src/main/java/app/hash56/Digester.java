/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, maps and int
 * matrices into hashes, reordered or scaled copies, bucket groupings, character counts, chunked
 * strings and generated sequences. Each method copies the public state field, and any seed
 * argument, into local int accumulators. It then walks a bounded slice of its input, updates those
 * accumulators with shifts, rotations, multiplications and XORs, and derives each output from
 * their current values. No method writes state, so calling one method does not change what another
 * returns. Array inputs are cut to 32 elements, strings to 64 chars, matrices to 16 by 16 and
 * generated lists to 64 entries, and null inputs act like empty ones. The long-array and matrix
 * hashes and the generated lists put a final mix in the high 32 bits and h, read as unsigned, in
 * the low 32 bits.
 */
package app.hash56;

import mixing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by {@link #state}.
 */
public final class Digester {
    /**
     * Read by every method as the starting value of its accumulators and is never written here. It
     * is public and mutable, so assigning a new value from outside changes the output of every
     * later call.
     */
    public int state = 606700;
    /**
     * Set only by the constructor. Methods that take a seed argument use that parameter, which
     * shadows this field, not this value.
     */
    public final long seed;

    public Digester() {
        this.seed = 668466767L;
    }

    /**
     * Walks the first min(length, 32) values from last to first and puts each into one of ten
     * buckets chosen by the running mix. The map holds only buckets that were used, in first-use
     * order. Each list stores the value XORed with the current c, not the raw value, so reading
     * back the inputs requires repeating the mix.
     */
    public Map<Integer, List<Integer>> bucketizeMod10(int[] xs) {
        int a = this.state;
        int b = Integer.reverse(a);
        int h = 668466803;
        int c = b ^ 0x27d7fe73;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < q; i++) {
            // Reverse walk: with 5 elements, i = 0 reads xs[4] and i = 4 reads xs[0].
            int x = xs[q - 1 - i];
            // Java masks an int shift count to its low 5 bits anyway, so this explicit mask only
            // makes the range 0..31 plain.
            int sh = x & 0x1f;
            int d = (a << sh) + (h >> sh);
            // c - (c + c) equals -c, so c flips sign on each element, for example 5, then -5, then
            // 5.
            c -= c + c;
            // Operator precedence groups this as (state * d + (a << n)) ^ d, with the XOR applied
            // last.
            h = this.state * d + (a << (d & 0x1f)) ^ d;
            a = h - a + h * x;
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..9. Without it a
            // negative sum would give a negative key, because Java's % keeps the sign of the
            // dividend.
            int bucket = ((Integer.rotateLeft(h, 23) + c ^ a) & 0x7fffffff) % 10;
            // A list is created only the first time its bucket appears, so no empty lists reach
            // the map.
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(x ^ c);
        }
        return m;
    }

    /**
     * Builds min(length, 32) mixed values, one per input in order, then insertion-sorts them. The
     * returned array holds those derived values, not the inputs, so its contents change with state
     * even for the same input.
     */
    public int[] sortIntsMixed(int[] xs, boolean desc) {
        int a = this.state;
        int b = Integer.reverseBytes(a);
        int h = 668467760;
        int c = b ^ 0x27d80230;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        int[] arr = new int[q];
        for (int i = 0; i < q; i++) {
            int x = xs[i];
            // + and - bind tighter than ^, so each bracket is one term and c absorbs differences
            // of h with its lowest and highest set bits.
            c ^= (Integer.lowestOneBit(h) ^ h) - (Integer.highestOneBit(h) ^ a);
            int e = h + h & 3;
            if (e == 0) {
                a -= a * c;
            } else if (e == 1) {
                a ^= (this.state + a) * 729;
            } else if (e == 2) {
                Integer.rotateRight(c, this.state & 0x1f);
            } else {
                a ^= Integer.lowestOneBit(h) ^ c ^ c * a;
            }
            h = a ^ x;
            a -= a * c;
            // Grouped as (rotateLeft(h, 18) - c) ^ a; the rotation spreads the high bits of h into
            // the low bits before the XOR.
            arr[i] = Integer.rotateLeft(h, 18) - c ^ a;
        }
        // insertion sort, descending when desc is set
        for (int k = 1; k < q; k++) {
            int key = arr[k];
            int j = k - 1;
            while (j >= 0) {
                int v = arr[j];
                // Strict comparisons leave equal values in their original order, so the sort is
                // stable. The inner loop stops at the first element that need not move.
                boolean swap = desc ? (v < key) : (v > key);
                if (!swap) break;
                arr[j + 1] = v;
                j--;
            }
            // j + 1 is the gap left by the shifted elements. When nothing moved, it is k again and
            // the key stays in place.
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Maps each of the first min(length, 32) inputs to one output at the same index. a, c and h
     * carry from one element to the next, so every output depends on all earlier inputs as well as
     * its own.
     */
    public int[] mixInts(int[] xs) {
        int a = this.state;
        // bitCount yields 0..32, so only the number of set bits in state seeds c here, not their
        // positions.
        int b = Integer.bitCount(a);
        int h = 668467571;
        int c = b ^ 0x27d80173;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        int[] arr = new int[q];
        for (int i = 0; i < q; i++) {
            int key = xs[i];
            int t = a * c + Integer.rotateRight(c, this.state & 0x1f);
            int r = 4;
            // The post-decrement test runs the body four times, with r equal to 3, 2, 1 and 0
            // inside it. That r feeds the h update.
            while (r-- > 0) {
                int sh = t & 0x1f;
                t += Integer.rotateRight(t, sh) - (t >> sh);
                h ^= (h + r) * 437;
            }
            int sh = h & 0x1f;
            // Precedence groups this as ((c - X) + Y) ^ Z: the sums are formed first and the XOR
            // with the shifted and mixed h terms comes last.
            c = c - (Integer.rotateLeft(t, sh) + (h << sh)) + ((t + t) * 509 + (h + t) * 665)
                    ^ (h >>> (key & 0x1f) ^ (h ^ t));
            // & binds tighter than ^, so this is (key | c) ^ (c & 0x36b).
            a = t ^ ((key | c) ^ c & 0x36b);
            arr[i] = Integer.rotateLeft(h, 17) + c ^ a;
        }
        return arr;
    }

    /**
     * Same shape as sortIntsMixed: one mixed value per input in order, then a stable insertion
     * sort that is ascending unless desc is set.
     */
    public int[] scrambleSorted(int[] xs, boolean desc) {
        int a = this.state;
        int c = Integer.bitCount(a) ^ 0x27d8020f;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        int[] arr = new int[q];
        for (int i = 0; i < q; i++) {
            int key = xs[i];
            c += a ^ 0x27d8020f;
            int t = a - ((Integer.highestOneBit(key) ^ a) - (Integer.reverse(key) ^ 0x27d8020f));
            int r = 2;
            // Runs twice, with r equal to 1 and then 0 inside the body. Each pass rebuilds c from
            // the t left by the pass before.
            while (r-- > 0) {
                c = t - 668467727 - 668467727 * key;
                t = Integer.lowestOneBit(t) ^ c;
            }
            a = t ^ (key + 668467727 ^ t * c);
            // Only c and a vary between elements, because the rotated constant is the same each
            // time.
            arr[i] = Integer.rotateLeft(668467727, 24) - c ^ a;
        }
        // Same stable insertion sort as sortIntsMixed, with the direction taken from desc.
        for (int k = 1; k < q; k++) {
            int key = arr[k];
            int j = k - 1;
            while (j >= 0) {
                int v = arr[j];
                boolean swap = desc ? (v < key) : (v > key);
                if (!swap) break;
                arr[j + 1] = v;
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Cuts the first min(length, 64) characters into pieces, reading them from last to first.
     * Joining the returned pieces gives that prefix reversed: "abc" is read as 'c', 'b', 'a'. A
     * mixed bit after each character decides whether the current piece ends there.
     */
    public List<String> chunkString(String s) {
        int a = this.state;
        int c = Integer.bitCount(a) ^ 0x27d801c9;
        String src = s == null ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            Integer.reverse(a);
            for (int k = 0; k < 3; k++) {
                // a and state do not change inside this loop, so c drops by the same amount three
                // times.
                c -= ((this.state | 0x27d801c9) ^ 0x88) + (a + 668467657) * 473;
            }
            // bitCount returns 0..32, so a is rebuilt from only the number of set bits, then XORed
            // with the constant.
            a = Integer.bitCount((a + (c >>> (this.state & 0x1f))
                    + ((c + ch) * 301 + (Integer.reverse(ch) ^ 0x27d801c9)) ^ Integer.reverse(this.state)
                    | 0x27d801c9) ^ 0x180) ^ 0x27d801c9;
            cur.append(ch);
            // The char is appended before this test, so every emitted piece holds at least one
            // character.
            if (((Integer.rotateLeft(668467657, 23) - c ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed, so no character is dropped. An empty or null
        // string gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Spreads the first min(length, 64) characters over seven bins. Each character adds a weight
     * of 1 to 4 to one bin, so a 3-character string gives a total between 3 and 12.
     */
    public int[] histogram7(String s) {
        int a = this.state;
        int b = Integer.reverseBytes(a);
        int h = 668467751;
        int c = b ^ 0x27d80227;
        String src = s == null ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        int[] hist = new int[7];
        for (int i = 0; i < len; i++) {
            // & binds tighter than ^, so this is ((ch | c) ^ (c & 0xd4)) & 3, a selector in 0..3
            // built from the char and the running c.
            int sel = ((src.charAt(i) | c) ^ c & 0xd4) & 3;
            if (sel == 0) {
                c -= Integer.lowestOneBit(this.state) ^ a;
            } else if (sel == 1) {
                int base = c | a;
                h = base ^ a & 0xe2 ^ (c & 0x25f ^ base);
            } else if (sel == 2) {
                a ^= c * h ^ h << (h & 0x1f);
            } else if (sel == 3) {
                c += h + c;
            } else {
                a -= Integer.rotateLeft(c, h & 0x1f);
            }
            // Mixes c with a rotation of itself by the low 5 bits of state after each branch,
            // whichever branch ran.
            c -= Integer.rotateLeft(c, this.state & 0x1f);
            int t = h + ((Integer.reverse(h) ^ a) + (a - h));
            a ^= Integer.rotateLeft(t, a & 0x1f);
            h = t - (c - a + (a + c) * 413);
            // The sign bit is cleared so the index stays in 0..6. (c & 3) + 1 gives the weight,
            // from 1 to 4.
            hist[((Integer.rotateLeft(h, 27) + c ^ a) & 0x7fffffff) % 7] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds the first min(length, 32) longs, from last to first, into one long. Each long is
     * reduced to 32 bits, then mixed into a, c and h. The result packs a final mix over the high
     * word and h over the low word.
     */
    public long foldLongs(long[] xs) {
        int a = this.state;
        int b = Integer.bitCount(a);
        int h = 668466998;
        int c = b ^ 0x27d7ff36;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        for (int i = 0; i < q; i++) {
            long l = xs[q - 1 - i];
            // >>> binds tighter than ^, so the long is XORed with its own upper half and the cast
            // keeps the low 32 bits. For 0x0000000100000002 the two halves 1 and 2 give lo = 3.
            int lo = (int) (l ^ l >>> 32);
            int t0 = a + ((Integer.reverse(lo) ^ h) - (h + c));
            // Three values derived from t0, lo, c and h, each fed into h by the loop below.
            int[] arr = new int[]{Integer.rotateLeft(t0, lo & 0x1f), lo * c, c >> (h & 0x1f)};
            for (int j = 0; j < 3; j++) {
                // (t0 | t0) is t0, so the first term is t0 with the bits of 0x32c cleared.
                h += ((t0 | t0) ^ t0 & 0x32c) - (arr[j] + c) * 877;
            }
            int d = t0 + this.state * t0;
            int r = 2;
            int s;
            // A do-while with r = 2 and a pre-decrement test runs twice. It leaves s equal to
            // state for the lines after it.
            do {
                s = this.state;
                d += s;
                c = c & 0x142 ^ (c | h);
            } while (--r > 0);
            h = c * s ^ (h + s) * 191;
            c ^= Integer.highestOneBit(s) ^ d;
            a = Integer.rotateLeft(c, d & 0x1f) ^ ((c | d) ^ c & 0x3b1);
        }
        // Builds (rotateLeft(h, 25) + c) ^ a, shifts it into the high 32 bits, and puts h, masked
        // to unsigned, in the low 32 bits.
        return (long) (Integer.rotateLeft(h, 25) + c ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the first min(length, 64) characters into twelve bins. Each character adds a weight
     * of 1 to 4 to the bin picked by the running mix.
     */
    public int[] bucketCounts12(String s) {
        int a = this.state;
        int b = Integer.reverse(a);
        int h = 668466790;
        int c = b ^ 0x27d7fe66;
        String src = s == null ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // Shifts by the low 5 bits of the character, so 'a' (97) shifts by 1 and ' ' (32) by
            // 0.
            h ^= h << (ch & 0x1f);
            for (int k = 0; k < 2; k++) {
                // The branch taken depends on whether the product a * c equals the pass number 0
                // or 1.
                if (a * c == k) {
                    c ^= (a ^ ch) - h * ch;
                } else {
                    c = a - k;
                }
            }
            int z = 4;
            // Runs four times. Each pass feeds the h from the pass before through a * c.
            do {
                int p = h ^ a * c;
                h = p + (Integer.rotateRight(a, a & 0x1f) + (Integer.lowestOneBit(this.state) ^ p));
            } while (--z > 0);
            int t = c - (this.state + a - ((a | a) ^ a & 0x39e)) + (h + a);
            c = t ^ (Integer.rotateLeft(h, h & 0x1f) ^ a * t);
            a += ((a | h) ^ a & 0x279) + ((this.state | a) ^ a & 0x1cc);
            // Index in 0..11 after the sign bit is cleared; weight (c & 3) + 1 from 1 to 4.
            buckets[((Integer.rotateLeft(h, 9) ^ a ^ c) & 0x7fffffff) % 12] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first min(length, 32) longs from last to first. A two-bit selector from h and d
     * picks one of four updates per element, and the result is packed as a high mix word and a low
     * h word.
     */
    public long hashLongs(long[] xs) {
        int a = this.state;
        int b = Integer.reverse(a);
        int h = 668467118;
        int c = b ^ 0x27d7ffae;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        for (int i = 0; i < q; i++) {
            long l = xs[q - 1 - i];
            // >>> binds tighter than ^: the long's halves are XORed and the cast keeps the low 32
            // bits.
            int lo = (int) (l ^ l >>> 32);
            // h ^ h is zero, so this adds a - c to h.
            h -= (h ^ h) - (a - c);
            c -= (Integer.bitCount(a) ^ h) - (h + a) * 489;
            int s = this.state;
            int t = a + ((a | s) ^ a & 0x342);
            int d = t ^ h - s + (t + lo);
            // Only the low two bits are kept, so the value is 0..3 and one of the four numbered
            // branches runs.
            int sel = (h ^ d) & 3;
            if (sel == 0) {
                c += lo + d;
            } else if (sel == 1) {
                h = h >>> (s & 0x1f) ^ d - d;
            } else if (sel == 2) {
                c = d - lo;
            } else if (sel == 3) {
                h ^= Integer.lowestOneBit(lo) ^ d;
            } else {
                c ^= (c + h) * 357;
            }
            a = ((c | c) ^ c & 0x1a) - (d & 0x3e ^ (d | h));
        }
        // High word (rotateLeft(h, 7) + c) ^ a; low word h read as unsigned.
        return (long) (Integer.rotateLeft(h, 7) + c ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with state, with no loop over input data, through a chain of intermediates,
     * each built from the ones before. The same x and state give the same result.
     */
    public int mixInt(int x) {
        int a = this.state ^ x;
        int c = Integer.reverse(a) ^ 0x27d80000;
        int d = 0x27d80000 ^ (c + 668467200) * 657 - Integer.rotateRight(c, c & 0x1f);
        int e = d - ((this.state + c) * 215 ^ ((c | d) ^ c & 0xe));
        int f = a - (((e | c) ^ e & 0xe3) - (a - c));
        int g = f + ((e >> (f & 0x1f)) + Integer.rotateLeft(f, e & 0x1f));
        // In int arithmetic c + g equals c exactly when g is 0, so this branch runs only for g ==
        // 0.
        if (c + g == c) {
            int t = (Integer.bitCount(e) ^ g) + (g >> (x & 0x1f));
            e = t + t;
        } else {
            g += g + e - (c - g);
        }
        int k = e + ((c ^ g) - (c + c));
        int r = 4;
        // Four rounds. Each doubles k plus g, since c cancels out, then feeds k and state back
        // into g.
        while (r-- > 0) {
            k += k + c - (c - g);
            g ^= (this.state + k) * 583;
        }
        return Integer.rotateLeft(k, 25) - c ^ g;
    }

    /**
     * Produces one byte per input byte, up to 32. The seed argument, XORed with state, starts a,
     * so a different seed gives a different output stream for the same bytes.
     */
    public byte[] transformBytes(byte[] xs, int seed) {
        int a = seed ^ this.state;
        int b = Integer.bitCount(a);
        int h = 668467682;
        int c = b ^ 0x27d801e2;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        byte[] arr = new byte[q];
        for (int i = 0; i < q; i++) {
            // The byte is sign-extended when used in int arithmetic, so 0xFF enters as -1, not
            // 255.
            byte v = xs[i];
            int r = 2;
            // Two passes. The branch depends on whether a mixed a and c differ from h.
            do {
                if (((a | c) ^ a & 0x258) != h) {
                    h += c ^ c;
                } else {
                    a ^= ((h | h) ^ h & 0x1b8) - ((this.state | c) ^ c & 0x233);
                }
            } while (--r > 0);
            int t = (a ^ Integer.highestOneBit(c)) + (Integer.highestOneBit(c) ^ h) ^ c;
            int u = t + ((h ^ v) + (t + t) * 983);
            a = (v + h) * 629;
            c = u ^ a * u + (u >> (a & 0x1f));
            // The cast keeps only the low 8 bits of the 32-bit mix.
            arr[i] = (byte) (Integer.rotateLeft(h, 16) + c ^ a);
        }
        return arr;
    }

    /**
     * Combines two ints with state into one int. x and y enter a symmetrically, but x is used
     * again in the final (x + m) term, so swapping the arguments can change the result.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ this.state;
        int b = Integer.bitCount(a);
        int h = 668467676;
        int c = b ^ 0x27d801dc;
        int d = a - (c + c);
        int t = 668467676 >> (d & 0x1f) ^ d >> (this.state & 0x1f);
        int key = 4;
        // Runs four times with key equal to 4, 3, 2 and 1. An unsigned shift of t is compared,
        // signed, against h to pick the branch.
        do {
            if (t >>> (key & 0x1f) < h) {
                h ^= Integer.rotateLeft(t, this.state & 0x1f);
            } else {
                h += t + h;
            }
        } while (--key > 0);
        int m = t + (Integer.highestOneBit(h) ^ t ^ (h + c) * 35);
        // Precedence groups this as (rotateLeft(...) ^ m) ^ (c - (x + m) * 141).
        return Integer.rotateLeft(h - (Integer.lowestOneBit(c) ^ m), 19) ^ m ^ c - (x + m) * 141;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each, reading each row from its last kept column
     * back to the first. Null rows are skipped and add nothing. The state carried through a, c and
     * h makes the result depend on the order of rows and values.
     */
    public long hash2dRows(int[][] matrix) {
        int a = this.state;
        int b = Integer.reverseBytes(a);
        int h = 668467639;
        int c = b ^ 0x27d801b7;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // matrix[i] is the same row as r. With cols = 3 this reads columns 2, 1 and 0.
                int v = matrix[i][cols - 1 - j];
                int d = a + h + c * h;
                h ^= Integer.rotateRight(c, c & 0x1f);
                for (int k = 0; k < 2; k++) {
                    h = (h ^ d) + (d ^ d);
                    c -= c + c;
                }
                // << binds tighter than &, so this keeps the low two bits of h shifted left by v's
                // low 5 bits. For v = 5 those bits are zero and sel is 0, so only shifts 0 and 1
                // can give a nonzero selector.
                int sel = h << (v & 0x1f) & 3;
                if (sel == 0) {
                    d = Integer.rotateRight(c, c & 0x1f);
                    d += c ^ h;
                } else if (sel == 1) {
                    c = Integer.rotateRight(d, this.state & 0x1f);
                } else if (sel == 2) {
                    d += (this.state ^ d) + d * c;
                } else if (sel == 3) {
                    d += (this.state | d) ^ d & 0x31c ^ (d ^ d);
                } else {
                    c ^= (d | d) ^ d & 0x253;
                }
                a = d ^ ((this.state | d) ^ d & 0x3e0);
            }
        }
        // High word rotateLeft(h, 14) ^ a ^ c; low word h read as unsigned.
        return (long) (Integer.rotateLeft(h, 14) ^ a ^ c) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of the first min(length, 32) doubles by a positive factor from the running mix.
     * The numerator is 1..128 and the denominator |c| + 1 is at least 1, so sign, zero, infinities
     * and NaN carry through, and the magnitude grows at most 128 times.
     */
    public double[] transformDoubles(double[] xs) {
        int a = this.state;
        int b = Integer.reverseBytes(a);
        int h = 668466989;
        int c = b ^ 0x27d7ff2d;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        double[] out = new double[q];
        for (int i = 0; i < q; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, which feeds lowestOneBit
            // below.
            int b0 = (int) Double.doubleToLongBits(xs[i]);
            int t = c - (c + c ^ c << (h & 0x1f));
            c = t - ((Integer.bitCount(a) ^ h) - ((h | t) ^ h & 0xbe));
            int d = a + (a * c ^ h - this.state);
            int k = 4;
            // Four passes with k equal to 3, 2, 1 and 0 inside the body.
            while (k-- > 0) {
                if (Integer.rotateRight(d, k & 0x1f) == 15) {
                    h += h ^ h;
                } else {
                    h -= d >>> (h & 0x1f);
                }
            }
            h ^= this.state + h;
            a = (Integer.lowestOneBit(b0) ^ c) + (h >> (c & 0x1f));
            // c is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than staying negative, and the denominator stays positive.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 4) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Like bucketizeMod10 but with twelve buckets: values are read from last to first, keyed 0..11
     * by the running mix, and each list stores the value XORed with c in first-use order.
     */
    public Map<Integer, List<Integer>> groupMod12(int[] xs) {
        int a = this.state;
        int cnt = Integer.bitCount(a);
        int h = 668466927;
        int c = cnt ^ 0x27d7feef;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < q; i++) {
            int v = xs[q - 1 - i];
            h -= c * v;
            int t = a ^ (c + a) * 845;
            // Compares the bit-reversed value XORed with h against the value itself, both as
            // signed ints.
            if ((Integer.reverse(v) ^ h) > v) {
                int u = t + (t ^ c ^ t + v);
                t = u + (this.state * u + c * c);
            } else {
                h += h ^ h;
            }
            a = t - (this.state + c);
            c += h;
            // Clearing the sign bit keeps the key in 0..11.
            int bucket = ((Integer.rotateLeft(h, 10) - c ^ a) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ c);
        }
        return map;
    }

    /**
     * Returns one printable character per input character, up to 64, in reverse order of reading.
     * Output length equals min(length, 64), and each character depends on every character read
     * before it.
     */
    public String scrambleString(String s) {
        int a = this.state;
        int b = Integer.bitCount(a);
        int h = 668467263;
        int c = b ^ 0x27d8003f;
        String src = s == null ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            a ^= Integer.lowestOneBit(this.state) ^ h;
            Integer.lowestOneBit(this.state);
            for (int k = 0; k < 4; k++) {
                // h and state do not change inside this loop, so c drops by four times the same
                // rotation.
                c -= Integer.rotateLeft(h, this.state & 0x1f);
            }
            int t = c - Integer.rotateLeft(h, ch & 0x1f);
            c = t + ((t + t) * 491 - (Integer.reverse(t) ^ t));
            int j = 3;
            // Three passes with j equal to 3, 2 and 1, each feeding the char into h and h back
            // into a.
            do {
                h ^= h * ch + (Integer.highestOneBit(a) ^ a);
                a += h ^ c ^ (c ^ j);
            } while (--j > 0);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(h, 12) + c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns one byte per input byte, up to 32, seeded by the argument XORed with state. a, c and
     * h carry across elements, so each byte depends on all earlier ones.
     */
    public byte[] mixBytes(byte[] xs, int seed) {
        int a = seed ^ this.state;
        int b = Integer.reverse(a);
        int h = 668467299;
        int c = b ^ 0x27d80063;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        byte[] arr = new byte[q];
        for (int i = 0; i < q; i++) {
            byte v = xs[i];
            int key = 2;
            do {
                // Signed comparison; the two passes use key 2 and then 1 as the multiplier in the
                // else branch.
                if ((Integer.reverseBytes(h) ^ h) < c) {
                    c += a + a;
                } else {
                    c = h * key;
                }
            } while (--key > 0);
            int x = a ^ h >>> (this.state & 0x1f);
            a = (h ^ Integer.highestOneBit(c)) - (x ^ v);
            h = a ^ c ^ (v + a) * 717;
            // Only the low 8 bits survive the cast.
            arr[i] = (byte) (Integer.rotateLeft(h, 13) ^ a ^ c);
        }
        return arr;
    }

    /**
     * Computes the greatest common divisor of two positive numbers built from x, y and mix values,
     * then XORs it with another mix of the same values.
     */
    public long combineLongs(int x, int y) {
        int a = x ^ y ^ this.state;
        int c = Integer.reverse(a) ^ 0x27d8004f;
        int u = this.state;
        int h = 668467279 - (a - u);
        int d = c & 0x207 ^ (c | a);
        // Branch chosen by comparing a mixed value, as a signed int, with 29.
        if ((Integer.reverseBytes(u) ^ a) >= 29) {
            int t = a + (((a | x) ^ a & 0x32e) + (d << (a & 0x1f)));
            a = t - (this.state + t);
        } else {
            // d - h added to h leaves h equal to d.
            h += d - h;
        }
        int e = h - d;
        int key = Integer.rotateLeft(h, a & 0x1f) ^ e;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding at least 1
        // makes both operands at least 1, so the loop ends and the gcd is at least 1.
        long g = Math.abs((long) x) + (key & 0xff) + 1L;
        long m = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (m != 0L) {
            // With x = 12, y = 18 and both masked terms 0, g = 13 and m = 19; remainders go 13, 6,
            // 1, 0 and g ends at 1.
            long z = g % m;
            g = m;
            m = z;
        }
        // The int mix is sign-extended to long before the XOR with the gcd.
        return g ^ (key ^ Integer.rotateLeft(h, 2) - d);
    }

    /**
     * Hashes the first min(length, 64) characters in order, seeded by the argument XORed with
     * state. A two-bit selector from c and h picks one of four updates to c or h for each
     * character.
     */
    public int hashString(String s, int seed) {
        int a = seed ^ this.state;
        int b = Integer.reverse(a);
        int h = 668466932;
        int c = b ^ 0x27d7fef4;
        String src = s == null ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int m = 3;
            // + binds tighter than &, so this is (c + h) & 3.
            int sel = c + h & 3;
            if (sel == 0) {
                c += h + h + (this.state + c);
            } else if (sel == 1) {
                h += (h >>> (this.state & 0x1f)) - a * h;
            } else if (sel == 2) {
                c = c & 0x163 ^ (this.state | c);
            } else {
                c -= c - this.state - ((a | h) ^ a & 0x33d);
            }
            int t = a + (((h | ch) ^ h & 0x1af) + (a >> (h & 0x1f)));
            int u = c ^ (this.state + h) * 93 + ((c | c) ^ c & 0xbf);
            // Three passes with m equal to 2, 1 and 0 inside the body.
            while (m-- > 0) {
                // u - u is zero, so the first form, t - ch, is added when t is non-negative and
                // the bit-mixed form otherwise.
                u += u - u <= t ? t - ch : (h | m) ^ h & 0x207 ^ ((u | u) ^ u & 0x4e);
            }
            a = (Integer.lowestOneBit(t) ^ u) + (ch + u);
            c = u - ((h | a) ^ h & 0x5d);
        }
        return Integer.rotateLeft(h, 7) + c ^ a;
    }

    /**
     * Counts the first min(length, 64) characters, read from last to first, into eleven bins. Each
     * character adds a weight of 1 to 4 to the bin chosen by the running mix.
     */
    public int[] countChars11(String s) {
        int a = this.state;
        int c = 0x27d8019d ^ Integer.bitCount(a);
        String src = s == null ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            for (int k = 0; k < 3; k++) {
                // a ^ (a ^ c) equals c, so after this loop a holds c.
                a ^= a ^ c;
            }
            int rr = Integer.rotateRight(c, c & 0x1f);
            int t = a ^ c - ch;
            c = c - this.state ^ (t ^ c);
            a = t + ((rr + c) * 25 + (t << (c & 0x1f)));
            // Clearing the sign bit keeps the index in 0..10; (c & 3) + 1 is the weight.
            counts[((Integer.rotateLeft(rr, 23) - c ^ a) & 0x7fffffff) % 11] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, seed)) longs: a negative or zero seed gives an empty list, and 100
     * gives 64. idx counts down from iters - 1 to 0, and a, c and h carry between entries.
     */
    public List<Long> generateLongs(int seed) {
        int a = this.state ^ seed;
        int b = Integer.reverse(a);
        int h = 668467542;
        int c = b ^ 0x27d80156;
        List<Long> res = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iters; i++) {
            int idx = iters - 1 - i;
            int t = h - ((h + idx) * 251 - Integer.rotateRight(h, c & 0x1f));
            int u = a + ((a >>> (this.state & 0x1f)) - (Integer.bitCount(t) ^ t)) + (c + c) * 47;
            h = t - (Integer.highestOneBit(t) ^ u);
            int delta;
            if (((idx | c) ^ c & 0x13d) <= u) {
                delta = u ^ c - u + this.state * u ^ ((c | c) ^ c & 0x2a0);
            } else {
                delta = u - ((h >>> (this.state & 0x1f)) + (h ^ u));
            }
            a = delta - c * delta;
            int steps = 3;
            // Three passes, each reversing a and folding in c and h - c, then taking a rotation of
            // a from c.
            do {
                int diff = h - c;
                a = Integer.reverse(a) ^ c ^ diff;
                c -= Integer.rotateLeft(a, this.state & 0x1f);
            } while (--steps > 0);
            // High word rotateLeft(h, 10) ^ a ^ c; low word h read as unsigned.
            res.add((long) (Integer.rotateLeft(h, 10) ^ a ^ c) << 32 ^ h & 0xffffffffL);
        }
        return res;
    }

    /**
     * Hashes up to 16 rows of up to 16 values, each row read from its last kept column back to the
     * first, skipping null rows. The element enters through its bit count and through h * v in the
     * loop below.
     */
    public long hashMatrix(int[][] matrix) {
        int a = this.state;
        int b = Integer.bitCount(a);
        int h = 668466950;
        int c = b ^ 0x27d7ff06;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                a += Integer.reverse(this.state) ^ a;
                int d = c - h;
                h = (h ^ Integer.rotateRight(a, d & 0x1f)) - ((Integer.bitCount(v) ^ a) - (d ^ d));
                c = d - (d ^ h);
                for (int g = 0; g < 3; g++) {
                    // Three passes. c + a is compared, signed, with 22 on each pass, and a can
                    // change between passes, so the branch can differ from pass to pass.
                    if (c + a > 22) {
                        h ^= h * v;
                    } else {
                        a += (c | h) ^ c & 0x103;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 18) - c ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first min(length, 64) characters, read from last to first, into pieces. A piece
     * ends after the current character when the low three bits of a mix are zero. The trailing
     * remainder is added at the end, so joining the array gives that prefix reversed.
     */
    public String[] splitWords(String s) {
        int r0 = Integer.reverse(this.state);
        int h = 668467066;
        int c = r0 ^ 0x27d7ff7a;
        String src = s == null ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            // c - c is zero, so t starts as c - state.
            int t = c - c + (c - this.state);
            h = h - (h + h) * 803 - ((Integer.reverseBytes(ch) ^ c) - (t + t));
            int sel = t + h & 3;
            if (sel == 0) {
                c = h + ch;
            } else if (sel == 1) {
                t += Integer.rotateLeft(h, ch & 0x1f);
            } else if (sel == 2) {
                // Unsigned shift, so c fills with zero bits from the top rather than copies of the
                // sign.
                c >>>= t & 0x1f;
            } else {
                c = c * t + Integer.rotateRight(c, t & 0x1f);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 12) ^ t ^ c) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        String[] out = new String[parts.size()];
        // The array is sized to the list, so toArray fills and returns that same array.
        return parts.toArray(out);
    }

    /**
     * Returns one byte per input byte, up to 32, seeded by the argument XORed with state. Each
     * step updates c or a, rebuilds h, and emits the low byte of a final mix.
     */
    public byte[] whitenBytes(byte[] xs, int seed) {
        int a = seed ^ this.state;
        int b = Integer.bitCount(a);
        int h = 668467391;
        int c = b ^ 0x27d800bf;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        byte[] arr = new byte[q];
        for (int i = 0; i < q; i++) {
            byte v = xs[i];
            if (c * a != c) {
                int s = this.state;
                int t = h + ((c | s) ^ c & 0x2b5);
                c ^= Integer.rotateRight(t, s & 0x1f) + (t ^ Integer.lowestOneBit(this.state));
            } else {
                a = a ^ Integer.highestOneBit(c) ^ h + c;
            }
            h = a - c ^ Integer.rotateRight(a, this.state & 0x1f);
            // Shifts a right, unsigned, by its own low 5 bits and folds the result back in.
            a ^= a >>> (a & 0x1f);
            arr[i] = (byte) (Integer.rotateLeft(h, 27) ^ a ^ c);
        }
        return arr;
    }

    /**
     * Same scaling rule as transformDoubles: each value is multiplied by 1..128 and divided by |c|
     * + 1, so sign, zero, infinities and NaN carry through.
     */
    public double[] weighDoubles(double[] xs) {
        int a = this.state;
        int b = Integer.reverse(a);
        int h = 668467677;
        int c = b ^ 0x27d801dd;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        double[] w = new double[q];
        for (int i = 0; i < q; i++) {
            // The low 32 bits of the double's bit pattern drive the mix for this element.
            int lo = (int) Double.doubleToLongBits(xs[i]);
            int t = c + (c * h ^ c + lo);
            int k = 3;
            while (k-- > 0) {
                h -= Integer.rotateRight(a, this.state & 0x1f) ^ t * lo;
                t -= a - a;
            }
            c = t - (t + t);
            int u = a ^ h + lo + a * c;
            a = u - (u * lo + (lo ^ u));
            // c is widened to double before Math.abs, so the denominator stays positive even for
            // Integer.MIN_VALUE.
            w[i] = xs[i] * (((Integer.rotateLeft(h, 6) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return w;
    }

    /**
     * Runs the mix over the first min(length, 32) positions, seeded by key XORed with state, and
     * records each position where the mixed value equals key. Later matches overwrite earlier
     * ones, so the last match is returned, and -1 when none match or the array is null or empty.
     */
    public int findIndex(int[] xs, int key) {
        int a = this.state ^ key;
        int b = Integer.reverse(a);
        int h = 668467137;
        int c = b ^ 0x27d7ffc1;
        int q = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < q; i++) {
            int v = xs[i];
            int sum = a + h;
            int t = c - sum * 577;
            // sum & 3 gives 0..3 and picks one of the four updates.
            int r = sum & 3;
            if (r == 0) {
                a += a >>> (h & 0x1f);
            } else if (r == 1) {
                t = Integer.rotateRight(t, a & 0x1f) - (t + a) * 763;
            } else if (r == 2) {
                h ^= (h >> (this.state & 0x1f)) - (a >> (a & 0x1f));
            } else {
                h = (t + a) * 577;
                h ^= (a + a) * 779;
            }
            h -= (h >> (this.state & 0x1f)) + (t ^ h);
            c = t + (a >>> (a & 0x1f));
            int k = 4;
            // Four passes, each rebuilding h from c and a mix of a, h and the reversed c.
            while (k-- > 0) {
                int m = ((a | a) ^ a & 0xd7) + (h ^ Integer.reverse(c));
                h = Integer.rotateRight(c, c & 0x1f) + (m ^ a);
            }
            a ^= h * a;
            if ((Integer.rotateLeft(h, 26) ^ a ^ c) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds the first min(length, 32) longs from last to first, each reduced to its two halves
     * XORed together. The result is packed as a high mix word and a low h word.
     */
    public long foldLongsMix(long[] xs) {
        int a = this.state;
        int b = Integer.bitCount(a);
        int h = 668467652;
        int c = b ^ 0x27d801c4;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        for (int i = 0; i < q; i++) {
            long v = xs[q - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            h ^= c + c - (h >> (a & 0x1f));
            c += (a + lo) * 349;
            int t = a - ((h >>> (lo & 0x1f)) - this.state * h);
            for (int k = 0; k < 4; k++) {
                // Signed comparison of t ^ c against c. t changes on each of the four passes, so
                // the branch can differ between passes.
                if ((t ^ c) > c) {
                    t -= ((c | h) ^ c & 0x318) + ((c | lo) ^ c & 0x149);
                } else {
                    t += c;
                }
            }
            a = t - ((this.state + c) * 919 + (h + h));
        }
        return (long) (Integer.rotateLeft(h, 26) ^ a ^ c) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first min(length, 64) characters in order, seeded by the argument XORed with
     * state. For each character, t and a pick among updates, and c is rebuilt at the end from e, a
     * and h.
     */
    public int hashStringSeeded(String s, int seed) {
        int a = seed ^ this.state;
        int b = Integer.bitCount(a);
        int h = 668467370;
        int c = b ^ 0x27d800aa;
        String src = s == null ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = c - (c + c ^ (Integer.highestOneBit(c) ^ h));
            if (t * h != 22) {
                int u = h + (Integer.rotateRight(t, this.state & 0x1f) + (t + a));
                h = u ^ (u ^ u) - (Integer.bitCount(a) ^ a);
            } else {
                a = a * this.state ^ a * ch;
            }
            // The selector takes the low two bits of the byte-reversed char XORed with a. For a
            // char below 0x10000, reverseBytes moves its bits to the top byte pair, so those two
            // bits come from a.
            int choice = (Integer.reverseBytes(ch) ^ a) & 3;
            if (choice == 0) {
                int l = t ^ t;
                a ^= l;
            } else if (choice == 1) {
                int l = a ^ ch;
                a ^= l;
            } else {
                t += h << (a & 0x1f) ^ a * ch;
            }
            int d = t ^ ch * a - (Integer.bitCount(a) ^ t);
            a = ((d | d) ^ d & 0xa0) - (a >>> (this.state & 0x1f));
            int e = d - ((Integer.lowestOneBit(h) ^ a) - (a >>> (a & 0x1f)));
            c = e ^ a + h - (e + a) * 105;
        }
        return Integer.rotateLeft(h, 20) ^ a ^ c;
    }

    /**
     * Splits the first min(length, 64) characters, read from last to first, into pieces. A piece
     * ends after the current character when bit 1 of a mix is zero, and the trailing remainder is
     * added, so no character is lost.
     */
    public String[] splitLines(String s) {
        int a = this.state;
        int b = Integer.bitCount(a);
        int h = 668467286;
        int c = b ^ 0x27d80056;
        String src = s == null ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int lin = (h | c) ^ c & 0x173;
            a ^= c + c - ((a | lin) ^ a & 0x21e);
            h = lin - ((lin ^ c) + (a ^ lin));
            for (int k = 0; k < 3; k++) {
                // c - 238c equals -237c, so three passes multiply c by (-237)^3, wrapping in int
                // arithmetic.
                c -= (c + c) * 119;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 17) + c ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        String[] out = new String[parts.size()];
        return parts.toArray(out);
    }

    /**
     * Returns an int after min(length, 64) rounds, seeded by the argument XORed with state, each
     * updating c, then a from a three-element array, then h.
     */
    public int mixStringSeeded(String s, int seed) {
        int a = seed ^ this.state;
        int b = Integer.bitCount(a);
        int h = 668467234;
        int c = b ^ 0x27d80022;
        String src = s == null ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);
            int u = this.state;
            int t = c + ((c + a) * 675 - (a - u));
            c = t - u * t;
            // The three entries are h with its highest set bit removed, c rotated by h's low 5
            // bits, and c - state.
            int[] arr = new int[]{Integer.highestOneBit(h) ^ h, Integer.rotateRight(c, h & 0x1f), c - this.state};
            for (int j = 0; j < 3; j++) {
                a ^= (h << (c & 0x1f)) + (Integer.highestOneBit(arr[j]) ^ h);
            }
            h += this.state ^ h;
        }
        return Integer.rotateLeft(h, 7) - c ^ a;
    }

    /**
     * Generates min(64, max(0, seed)) longs. idx counts down to 0, and a and h carry from one
     * entry to the next.
     */
    public List<Long> generateSequence(int seed) {
        int a = this.state ^ seed;
        Integer.reverse(a);
        List<Long> res = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, seed));
        int h = 668467553;
        for (int i = 0; i < iters; i++) {
            int idx = iters - 1 - i;
            int t = ((this.state | h) ^ h & 0xc6) + (a - h);
            for (int k = 0; k < 2; k++) {
                // Signed comparison of the wrapped product a * h with a decides, on each of the
                // two passes, whether h or t is updated.
                if (a * h >= a) {
                    h = h & 0x11d ^ (h | a) ^ ((a | idx) ^ a & 0x2c5);
                } else {
                    t = t ^ h ^ this.state + h;
                }
            }
            int d = h - ((a + idx) * 791 + (this.state ^ h));
            int hh = 4;
            // Four passes, each adjusting d by t - a and adding a doubled t plus a rotation of t
            // to a.
            do {
                d -= a - t;
                a += t + t + Integer.rotateRight(t, a & 0x1f);
            } while (--hh > 0);
            int e = Integer.rotateLeft(a, t & 0x1f) + (a + idx) * 225;
            h = d - (a - idx - (e + d));
            res.add((long) (Integer.rotateLeft(h, 6) - e ^ a) << 32 ^ h & 0xffffffffL);
        }
        return res;
    }

    /**
     * Copies the map into a new insertion-ordered map. Each key becomes prefix + key + a hex
     * suffix from the running mix, and each value becomes its String.valueOf form. A null map
     * gives an empty map, and a null prefix, key or value gives "" or "null". Keys that map to the
     * same new string overwrite earlier entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = this.state;
        int b = Integer.reverseBytes(a);
        int g = 668467715;
        int c = b ^ 0x27d80203;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's String.hashCode seeds the per-entry mix, so equal keys start from the same
            // h while a, c and g still carry from earlier entries.
            int h = k.hashCode();
            int prod = a * h;
            int t = prod - Integer.rotateLeft(prod, prod & 0x1f);
            int sel = (Integer.bitCount(this.state) ^ c) & 3;
            if (sel == 0) {
                c -= c ^ t ^ this.state * c;
            } else if (sel == 1) {
                g = (this.state ^ t) - (Integer.reverse(g) ^ c);
            } else if (sel == 2) {
                g = c >>> (g & 0x1f);
            } else {
                t += sel != 3 ? (Integer.reverse(this.state) ^ g) + (c + c) : t - t;
            }
            c -= Integer.rotateLeft(g, h & 0x1f) ^ (Integer.lowestOneBit(t) ^ g);
            a = t - (g + g) * 159;
            // toHexString prints the 32-bit value unsigned in lowercase hex with no leading zeros,
            // so the suffix is 1 to 8 digits.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(g, 8) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a running total over the first min(length, 32) ints. prefix[i] is the sum of minus
     * each packed mix value up to index i. The total is a long and wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] xs) {
        int a = this.state;
        int b = Integer.bitCount(a);
        int h = 668466882;
        int c = b ^ 0x27d7fec2;
        int q;
        if (xs == null) {
            q = 0;
        } else {
            q = Math.min(xs.length, 32);
        }
        long[] prefix = new long[q];
        long acc = 0L;
        for (int i = 0; i < q; i++) {
            int v = xs[i];
            int t = a ^ Integer.rotateLeft(c, h & 0x1f) - (c - a);
            int s = this.state;
            int cb = t + s & 3;
            if (cb == 0) {
                c ^= Integer.lowestOneBit(t);
            } else if (cb == 1) {
                // Subtracting c from itself sets c to zero.
                c -= c;
            } else if (cb == 2) {
                h -= ((t | c) ^ t & 0x300) + (s + c);
            } else if (cb == 3) {
                c = (c + v) * 397 + ((h | h) ^ h & 0x190);
            } else {
                t ^= (v | c) ^ c & 0x397;
            }
            int u = h ^ (Integer.reverseBytes(this.state) ^ t) + (h >>> (c & 0x1f));
            // The branch is taken only when t ^ u equals c exactly.
            if ((t ^ u) == c) {
                h = u ^ ((u + u) * 937 ^ t + c);
                c += (c + h) * 697;
            } else {
                h = u + (c - u ^ (c + u) * 831);
            }
            a = t + (Integer.reverse(h) ^ h);
            // The packed value, high word the mix and low word h, is subtracted, so prefix values
            // are running negated sums.
            acc -= (long) (Integer.rotateLeft(h, 10) - c ^ a) << 32 ^ h & 0xffffffffL;
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string followed by a 1- or 2-digit
     * hex suffix in 0..1f. Equal trimmed strings share a count only when their suffixes also
     * match, and a null element is counted as "" with hash 0.
     */
    public Map<String, Integer> countOccurrences(String[] xs) {
        int a = this.state;
        int b = Integer.reverse(a);
        int g = 668467285;
        int c = b ^ 0x27d80055;
        int q = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < q; i++) {
            String s = xs[i];
            int h = (s == null) ? 0 : s.hashCode();
            // g - g is zero, so t starts equal to g.
            int t = g + (g - g);
            int r = 3;
            // Three passes, each rebuilding a from state, t and the string hash, then pulling t
            // down by a multiple of a.
            do {
                a = (a & 0xae ^ (this.state | a)) - (t + h);
                t -= (a + a) * 507 + (c - c);
            } while (--r > 0);
            for (int k = 0; k < 2; k++) {
                int sh = c & 0x1f;
                t -= a << sh ^ this.state * a;
                c -= Integer.rotateRight(a, sh);
            }
            a -= c + c;
            g = t - (Integer.rotateRight(c, h & 0x1f) ^ c - t);

            String bread = (s == null) ? "" : s;
            String sk = bread.trim();
            // Masking to 0x1f limits the suffix to 32 values, so toHexString yields "0" through
            // "1f".
            String key = sk + Integer.toHexString((Integer.rotateLeft(g, 24) ^ a ^ c) & 0x1f);

            Integer cur = out.get(key);
            // A new key starts at 1; a key seen before gets its stored count plus one.
            int next = 1;
            if (cur != null) {
                next = 1 + cur.intValue();
            }
            out.put(key, next);
        }
        return out;
    }

    /**
     * XORs the gcd of two positive numbers built from x and y with a mix derived from x, y and
     * state.
     */
    public long gcdHash(int x, int y) {
        int a = x ^ y ^ this.state;
        int c = Integer.bitCount(a) ^ 0x27d80114;
        if ((a & 0x256 ^ (a | c)) == x) {
            Integer.rotateLeft(c, x & 0x1f);
            c ^= this.state;
        }
        int d = Integer.lowestOneBit(x) ^ 0x104;
        int s = c + (668467476 - c);
        int res = (s ^ (Integer.bitCount(this.state) ^ 0x27d80114) + Integer.rotateRight(s, s & 0x1f))
                - (668467476 * d ^ 668467476 + d);
        // Both operands are at least 1, and h is at least 21, so the loop ends. For y = 0, h
        // starts at 21.
        long g = Math.abs((long) x) + (d & 0xff) + 1L;
        long h = Math.abs((long) y) + 20 + 1L;
        // Euclid's algorithm
        while (h != 0L) {
            long t = g % h;
            g = h;
            h = t;
        }
        // + binds tighter than ^, so this is g ^ (d ^ (rotateLeft(...) + res)), with the int
        // sign-extended to long.
        return g ^ (d ^ Integer.rotateLeft(668467476, 24) + res);
    }

    /**
     * Like combineLongs: the gcd of two positive numbers built from x, y and mix values, XORed
     * with a further mix.
     */
    public long euclidMix(int x, int y) {
        int a = x ^ y ^ this.state;
        int c = Integer.bitCount(a) ^ 0x27d7fe54;
        int d = a + ((c | x) ^ c & 0x261);
        int e = c + Integer.rotateRight(d, d & 0x1f);
        int f = d - (Integer.reverse(e) ^ d);
        Integer.rotateRight(e, 20);
        // The rotated constant is the same on each pass, so e drops by three times that value.
        for (int k = 0; k < 3; k++) {
            e -= Integer.rotateRight(668466772, 20);
        }
        int m = f + ((e + f) * 411 + this.state * 668466772);
        int n = 668466772 - (Integer.lowestOneBit(m) ^ e);
        // Widening before Math.abs and adding at least 1 keep both operands positive, so the loop
        // ends and the gcd is at least 1.
        long g = Math.abs((long) x) + (m & 0xff) + 1L;
        long h = Math.abs((long) y) + (n & 0xff) + 1L;
        // Euclid's algorithm
        while (h != 0L) {
            long t = g % h;
            g = h;
            h = t;
        }
        return g ^ (m ^ Integer.rotateLeft(n, 18) - e);
    }

    /**
     * Passes x through transformInt on a new HashMixer instance, then mixes that result with state
     * through a two-bit selector and a final rotation.
     */
    public int mixWithIntHasher(int x) {
        int ra = new HashMixer().transformInt(x);
        int a = this.state ^ ra;
        int b = Integer.reverseBytes(a) ^ 0x27d801b5;
        // The constant's bit count is fixed, so the selector varies only with the low two bits of
        // b.
        int sel = (Integer.bitCount(668467637) ^ b) & 3;
        if (sel == 0) {
            Integer.rotateRight(a, 21);
        } else if (sel == 1) {
            b ^= ra ^ 0x27d801b5;
        } else if (sel == 2) {
            b = 668467637 - ra;
        } else if (sel == 3) {
            a += (Integer.reverse(668467637) ^ a) + ((a | b) ^ a & 0x1cc);
        } else {
            Integer.lowestOneBit(ra);
        }
        Integer.reverse(b);
        for (int k = 0; k < 3; k++) {
            b = (this.state | a) ^ a & 0x21d;
        }
        int d = a ^ b;
        int e = a - ((b | d) ^ b & 0x3a3 ^ ((this.state | a) ^ a & 0x8d));
        return Integer.rotateLeft(d + (b + e), 24) - b ^ e;
    }

    /**
     * Generates min(64, max(0, seed)) longs, seeded by the argument XORed with state. idx counts
     * down to 0 and is used as a shift amount and a multiplier.
     */
    public List<Long> generateTail(int seed) {
        int a = this.state ^ seed;
        int b = Integer.reverseBytes(a);
        int h = 668466809;
        int c = b ^ 0x27d7fe79;
        List<Long> res = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < iters; i++) {
            int idx = iters - 1 - i;
            int k = 4;
            // Four passes with k equal to 3, 2, 1 and 0 inside the body. Either h is rebuilt or a
            // grows by a rotation of c.
            while (k-- > 0) {
                if (Integer.rotateRight(c, c & 0x1f) != k) {
                    h = a >>> (idx & 0x1f) ^ (Integer.reverse(a) ^ c);
                } else {
                    a += Integer.rotateLeft(c, k & 0x1f);
                }
            }
            a += Integer.rotateRight(h, idx & 0x1f);
            int t = h - (idx * a - Integer.rotateLeft(c, this.state & 0x1f));
            c = c + this.state - ((t | a) ^ t & 0x1b);
            h = t + (t + t) * 723;
            // High word rotateLeft(h, 17) - c, XORed with a; low word h read as unsigned.
            res.add((long) (Integer.rotateLeft(h, 17) - c ^ a) << 32 ^ h & 0xffffffffL);
        }
        return res;
    }

    /**
     * Hashes up to 16 rows of up to 16 values, skipping null rows. Unlike hash2dRows and
     * hashMatrix, it reads each row from column 0 forward.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int a = this.state;
        int b = Integer.reverseBytes(a);
        int h = 668467574;
        int c = b ^ 0x27d80176;
        int rows;
        if (matrix == null) {
            rows = 0;
        } else {
            rows = Math.min(matrix.length, 16);
        }
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = r[j];
                int d;
                // Signed comparison of the wrapped product h * a with a picks between changing h
                // and building d from v.
                if (h * a >= a) {
                    h -= Integer.reverseBytes(a) ^ c;
                    d = c * c;
                } else {
                    d = c - (h - h ^ h * v);
                }
                int x = a >> (a & 0x1f);
                int k = 2;
                // Two passes, each folding h and x into d and then d back into x.
                do {
                    d ^= h - d - x * x;
                    x ^= h * d;
                } while (--k > 0);
                int f = d ^ Integer.rotateLeft(d, d & 0x1f);
                int g = f + (Integer.reverse(this.state) ^ f);
                c = g - ((x | h) ^ x & 0xb1 ^ ((this.state | g) ^ g & 0x75));
                a = x + (((h | v) ^ h & 0x2e8) + ((c | x) ^ c & 0x21d));
            }
        }
        return (long) (Integer.rotateLeft(h, 22) - c ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with state through fixed-count loops, with no data loop. The same x and state
     * give the same result.
     */
    public int mixScalar(int x) {
        int a = x ^ this.state;
        int b = Integer.bitCount(a) ^ 0x27d80085;
        int s = this.state;
        int c = 0x27d80085 ^ (b ^ s);
        int d = c ^ (c << (s & 0x1f) ^ (b ^ c));
        for (int k = 0; k < 2; k++) {
            // Two passes with k equal to 0 and 1. b can change in the first pass, so the
            // comparison is redone.
            if (((b | k) ^ b & 0x3b6) >= b) {
                b ^= b + b;
            } else {
                d ^= Integer.reverse(b) ^ a;
            }
        }
        int r = 3;
        // Three passes with r equal to 3, 2 and 1; lowestOneBit gives 1, 2 and 1 for these.
        do {
            a = (a | d) ^ d & 0x237;
            d ^= Integer.lowestOneBit(r) ^ b;
        } while (--r > 0);
        return a ^ Integer.rotateLeft(d, 5) + (b + d + d * a);
    }

    /**
     * Returns running sums of the packed mix values for the first min(length, 32) ints. prefix[i]
     * includes every element up to i, and the long total wraps on overflow.
     */
    public long[] accumulatePrefix(int[] xs) {
        int a = this.state;
        int b = Integer.bitCount(a);
        int h = 668467131;
        int c = b ^ 0x27d7ffbb;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] prefix = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = a ^ Integer.rotateLeft(h, a & 0x1f);
            int u = h ^ v;
            h = u + ((t >> (c & 0x1f)) - (u - v));
            int sh = v & 0x1f;
            c += Integer.rotateRight(c, sh) + (t >>> (this.state & 0x1f));
            a = t ^ (t + h) * 111 + (t - c);
            // The else branch covers both remaining selector values, 2 and 3.
            int sel = (Integer.reverseBytes(a) ^ h) & 3;
            if (sel == 0) {
                c ^= v + h;
            } else if (sel == 1) {
                h += a - h ^ Integer.rotateLeft(a, sh);
            } else {
                a = (a + v) * 957 - ((h | h) ^ h & 7);
            }
            acc += (long) (Integer.rotateLeft(h, 13) + c ^ a) << 32 ^ h & 0xffffffffL;
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Hashes the first min(length, 64) characters in order, seeded by the argument XORed with
     * state. c is updated from h, and a selector picks a change to h or t before a is rebuilt from
     * the char, c and t.
     */
    public int hashStringAlt(String s, int seed) {
        int a = seed ^ this.state;
        int b = Integer.reverse(a);
        int h = 668467392;
        int c = b ^ 0x27d800c0;
        String src = (s == null) ? "" : s;
        int n = src.length();
        int len = Math.min(n, 64);
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int kk = h + h;
            int t = (kk + kk * 467) * h;
            // c + (h - c - 2c) equals h - 2c; for h = 10 and c = 3 this leaves c = 4.
            c += h - c - (c + c);
            for (int k = 0; k < 2; k++) {
                c ^= Integer.reverseBytes(c) ^ h;
            }
            int u = h | t;
            // & binds tighter than ^, so this is ((h & 0x1e9) ^ u) & 3.
            int sel = (h & 0x1e9 ^ u) & 3;
            if (sel == 0) {
                h -= this.state * c ^ h << (c & 0x1f);
            } else if (sel == 1) {
                t += (u ^ t & 0x349) - Integer.rotateLeft(h, t & 0x1f);
            } else if (sel == 2) {
                h += c ^ ch;
            } else {
                t += sel != 3 ? Integer.rotateRight(h, ch & 0x1f) + (this.state + c) : c ^ ch;
            }
            a = (ch | c) ^ c & 0x2f5 ^ (t + c) * 297;
        }
        return Integer.rotateLeft(h, 8) - c ^ a;
    }

    /**
     * Runs the mix over the first min(length, 32) elements, seeded by key XORed with state, and
     * returns the last index whose mixed value equals key, or -1 when none does.
     */
    public int findIndexMixed(int[] xs, int key) {
        int a = this.state ^ key;
        int b = Integer.reverseBytes(a);
        int h = 668467527;
        int c = b ^ 0x27d80147;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int ns = c ^ (c + c) * 503;
            int dd = a - (ns + a ^ ((ns | h) ^ ns & 0x104));
            int shifted = ns * dd;
            // h - h is zero, so the first branch runs when dd is positive.
            if (h - h < dd) {
                a = dd & 0xc4 ^ (dd | dd);
                shifted += (a >>> (a & 0x1f)) - (h << (h & 0x1f));
            } else {
                a = dd + (this.state + shifted) * 365;
            }
            c = shifted + ((h ^ shifted) + ((v | shifted) ^ shifted & 0xeb));
            h += (h + h) * 705 + (this.state ^ c);
            // Later matches overwrite earlier ones, so the highest matching index is returned.
            if ((Integer.rotateLeft(h, 18) - c ^ a) == key) ans = i;
        }
        return ans;
    }

}
