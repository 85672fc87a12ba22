/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, arrays, grids and string
 * maps into scrambled values, using only wrapping 32-bit arithmetic, rotations and bit counts.
 * Each public method starts from the seed field, sometimes combined with an argument, and walks a
 * capped prefix of its input while a few local state words evolve. Each output is derived from
 * that state, so the same seed and input always give the same output. No method writes a field, so
 * methods share no mutable state, and the only shared input is seed, read at call time. Most
 * inputs are capped (32 array elements, 64 characters or generated longs, 16 by 16 grids), null
 * inputs act as empty, and results are packed into longs, sorted, bucketed into a TreeMap or split
 * into chunks.
 */
package app.hash69;

import app.hash4.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic pseudo-hasher seeded by 993228.
 */
public final class MixHasher6 {
    /**
     * Public and not final, so callers may change it. Every method reads it fresh on each call and
     * none assigns it, so a new value changes all later results.
     */
    public int seed = 993228;
    /**
     * Assigned once by the constructor. The parameters named salt in rekeyMap, rekeyMapAlt and
     * hashStringSeeded shadow this field inside those methods.
     */
    public final long salt;

    /**
     * The only place salt is assigned; seed takes its value from the field initializer.
     */
    public MixHasher6() {
        salt = 463573970L;
    }

/**
 * Produces min(64, max(0, salt0)) longs, so salt0 is both the count and part of the start state
 * through seed ^ salt0. For example, salt0 = 5 yields five longs, 0 or any negative value yields
 * an empty list, and 1000 yields 64.
 */
public List<Long> hashLongs(int salt0) {
        int x = this.seed ^ salt0;
        int bits = Integer.bitCount(x);
        int b = 463574679;
        int c = bits ^ 0x1ba19697;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, salt0));
        for (int i = 0; i < cap; i++) {
            // (b | b) is b, and & binds tighter than ^, so the subtracted term is b with the bits
            // of the mask cleared.
            int t = c - ((b | b) ^ b & 0x28d);
            int a = this.seed;
            int u = b ^ (x + t) * 501 - t * a;
            x -= (x + u) * 59;
            // Subtracting the remaining count cap - 1 - i makes each element depend on how many
            // elements are requested, not only on its position.
            int w = u - (cap - 1 - i);
            int r = t + ((x >>> (u & 0x1f)) + w);
            c = r + (w - (r ^ a));
            b = x - (c + x);
            // Packing rule shared by every long result here. The high word (rotateLeft(b, 20) - c)
            // ^ x is shifted up 32 bits. b is widened and masked with 0xffffffffL so that a
            // negative b does not sign-extend into the high word and flip it. & and << bind
            // tighter than ^.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 20) - c ^ x) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

/**
 * Same count and start rules as hashLongs. Each element runs a three-pass loop that either
 * overwrites t or subtracts x * x from c, then packs as hashLongs does.
 */
public List<Long> mixLongs(int salt0) {
        int x = this.seed ^ salt0;
        int bits = Integer.bitCount(x);
        int b = 463574668;
        int c = bits ^ 0x1ba1968c;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, salt0));
        for (int i = 0; i < cap; i++) {
            int t = b + (x + c + (Integer.bitCount(i) ^ x));
            // Each pass stores the same product seed * x, so two passes leave c as one would.
            for (int j = 0; j < 2; j++) {
                c = this.seed * x;
            }
            int j = 3;
            // Runs with j = 3, 2, 1 and next = 2, 1, 0, breaking once j reaches 0, so the body
            // executes exactly three times. The same countdown shape recurs in later methods with
            // other start values.
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(this.seed) ^ c) == next) {
                    // t ^ (t ^ c) equals c, so this branch sets t to c.
                    t ^= t ^ c;
                } else {
                    c -= x * x;
                }
                j = next;
            }
            int shift = t & 0x1f;
            Integer.rotateLeft(t, shift);
            x = c ^ c;
            c = (Integer.highestOneBit(t) ^ t) - Integer.rotateLeft(x, x & 0x1f);
            b = t - (Integer.rotateLeft(t, shift) + (c + t));
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 20) - c ^ x) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

/**
 * Mixes up to the first 32 elements into a new array (null gives length 0 and arr is only read).
 * It then insertion-sorts the mixed values, ascending unless desc is true, so out[k] no longer
 * lines up with arr[k].
 */
public int[] mixAndSortInts(int[] arr, boolean desc) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 463574889;
        int c = rev ^ 0x1ba19769;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Additive operators bind tighter than ^, so this is b ^ (a * c - (a + a) * 719) ^ (a
            // + c). It never reads v; v enters only through t in the loop and the shift below.
            b = b ^ a * c - (a + a) * 719 ^ a + c;
            int t = c + (b + b);
            int j = 4;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                // & binds tighter than ^, so the left side is (a | b) ^ (a & 0x345). With j
                // counting from 4, the body runs four times.
                if (((a | b) ^ a & 0x345) <= b) {
                    t ^= (t ^ v) - Integer.rotateRight(t, this.seed & 0x1f);
                } else {
                    b -= Integer.lowestOneBit(a) ^ t;
                }
                j = next;
            }
            if (Integer.rotateLeft(b, a & 0x1f) >= t) {
                t += this.seed + t;
            } else {
                b -= t * a - (t ^ a);
            }
            // Only the low five bits of v choose how far b is shifted here.
            c = t - (b << (v & 0x1f) ^ Integer.rotateLeft(b, this.seed & 0x1f));
            out[i] = Integer.rotateLeft(b, 7) ^ a ^ c;
        }
        // insertion sort (asc/desc)
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j;
            // Shifts larger elements right, or smaller ones when desc is set, and stops at the
            // first element that is not out of order, so equal values keep their relative order.
            // For n = 32 this costs at most 496 comparisons.
            for (j = i - 1; j >= 0 && (desc ? out[j] < k : out[j] > k); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = k;
        }
        return out;
    }

/**
 * Counts weighted hits in three bins. Each of the first min(length, 64) positions adds 1 to 4 to
 * one bin, so the bin total lies between n and 4n, and a null or empty string returns {0, 0, 0}.
 * The character values never enter the state, so the result depends on the capped length and the
 * seed.
 */
public int[] lengthBuckets(String s) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 463574890;
        int c = rev ^ 0x1ba1976a;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            Integer.rotateRight(a, b & 0x1f);
            int sd = this.seed;
            int t = c ^ a;
            b = t - ((t ^ c) - Integer.rotateLeft(a, sd & 0x1f));
            c -= Integer.rotateLeft(a, b & 0x1f) + (Integer.reverse(this.seed) ^ c);
            // Four passes of a -= b ^ a, each reading the a left by the previous pass.
            for (int j = 0; j < 4; j++) {
                a -= b ^ a;
            }
            // Masking with 0x7fffffff clears the sign bit before % 3, because Java's % keeps the
            // dividend's sign and a negative index would throw. The bin is 0, 1 or 2 and the
            // increment (c & 3) + 1 is 1 to 4.
            bins[((Integer.rotateLeft(b, 1) + c ^ a) & 0x7fffffff) % 3] += (c & 3) + 1;
        }
        return bins;
    }

/**
 * Folds at most the first 16 rows, and at most 16 columns of each row, into one long. Null rows
 * are skipped and rows may differ in length. Null or empty input returns the packed starting
 * state.
 */
public long foldGrid(int[][] m) {
        int a = this.seed;
        int revBytes = Integer.reverseBytes(a);
        int b = 463574334;
        int c = revBytes ^ 0x1ba1953e;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = m[r][col];
                    int t = c + a + (Integer.reverseBytes(b) ^ a);
                    // & binds tighter than ^, so the test is (t | a) ^ (t & 0x1b2) compared with
                    // 12. The true branch changes a and the false branch changes b.
                    if (((t | a) ^ t & 0x1b2) == 12) {
                        int u = a + (a >>> (a & 0x1f));
                        a = u + Integer.rotateRight(u, b & 0x1f);
                    } else {
                        b ^= t * a ^ (this.seed ^ a);
                    }
                    // t - t cancels, so u is a - b.
                    int u = t - t - (b - a);
                    c = t + u;
                    int w = u ^ a ^ ((a | c) ^ a & 0x262);
                    Integer.bitCount(this.seed);
                    Integer.rotateLeft(c, c & 0x1f);
                    // Four rounds of w ^= (seed + w) * 867, each using the previous w.
                    for (int k = 0; k < 4; k++) {
                        w ^= (this.seed + w) * 867;
                    }
                    b = w + ((this.seed + w) * 117 + (a - w));
                }
            }
        }
        // Same packing as hashLongs, with a 25-bit rotation and a as the xor term.
        return (long) (Integer.rotateLeft(b, 25) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

/**
 * Combines two ints into one. x and y first meet only as m = x ^ y ^ seed, so swapping them gives
 * the same h and g. x alone later feeds the rotations, reverseBytes and highestOneBit, so the
 * result is not symmetric in general.
 */
public int combineMix(int x, int y) {
        int m = y ^ x ^ this.seed;
        int h = Integer.reverse(m) ^ 0x1ba19505;
        int g = 463574277 + (Integer.rotateLeft(m, this.seed & 0x1f) + (463574277 - h));
        for (int j = 0; j < 4; j++) {
            Integer.rotateRight(m, x & 0x1f);
            int a = this.seed;
            // m is rebuilt from seed and h alone, so each of the four passes yields the same value
            // and x ^ y reaches it only through h.
            m = (a | h) ^ h & 0x2e1 ^ ((h | a) ^ h & 0x39);
        }
        int t = m ^ (Integer.rotateRight(m, x & 0x1f) ^ (Integer.reverseBytes(x) ^ m));
        int u;
        // The equality with g picks one of two ways to form u. Only the equal case also advances
        // t.
        if ((Integer.highestOneBit(x) ^ t) == g) {
            u = g - (x ^ t);
            t += this.seed * h + Integer.rotateLeft(u, h & 0x1f);
        } else {
            u = t ^ h;
        }
        // Shift counts are masked to 0..31, and u >> keeps u's sign.
        int w = h - (t << (u & 0x1f) ^ u >> (h & 0x1f));
        // rotateLeft(...) + w is computed before the final ^ t.
        return Integer.rotateLeft(u - ((this.seed | t) ^ t & 0x2a5 ^ (u ^ w)), 27) + w ^ t;
    }

/**
 * Mixes up to 32 elements into a new array in input order, with no sort. Null gives length 0.
 */
public int[] mixIntsSecond(int[] arr) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 463574710;
        int c = bits ^ 0x1ba196b6;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sd = this.seed;
            int t = a - ((c | b) ^ c & 0x10c ^ b - sd);
            // (c | c) is c, so c minus (c with the mask bits cleared) leaves c & 0x271. From here
            // c keeps only bits inside that mask and is never negative.
            c -= (c | c) ^ c & 0x271;
            // The low two bits select one of four updates, and default handles the value 3.
            switch (((c | sd) ^ c & 0x19a) & 3) {
              case 0: { t -= b ^ c; break; }
              case 1: { b = (c >>> (t & 0x1f)) - (sd + c) * 505; break; }
              case 2: { t += (c | v) ^ c & 0x3c0; break; }
              default: { b ^= Integer.reverse(t); break; }
            }
            int u = t ^ c - b;
            b -= b * b;
            int w = b + v;
            if (w <= c) {
                a = w * 303 + (u ^ this.seed);
                // b ^ b is zero, so b becomes reverseBytes(a) ^ a.
                b = Integer.reverseBytes(a) ^ a ^ (b ^ b);
            } else {
                a = u ^ (v ^ u) + (b ^ u);
            }
            out[i] = Integer.rotateLeft(b, 22) - c ^ a;
        }
        return out;
    }

/**
 * Scrambles one int in a fixed sequence with one branch and no loop. v enters through seed ^ v,
 * the rotation count v & 0x1f and lowestOneBit(v).
 */
public int scrambleInt(int v) {
        int x = this.seed ^ v;
        int h = Integer.bitCount(x) ^ 0x1ba19704;
        int p = x - (h + h) * 773;
        int q = p - (Integer.rotateLeft(463574788, v & 0x1f) - (Integer.highestOneBit(p) ^ p));
        int r;
        // When q is above the constant, the other branch ignores q and h, so r then depends only
        // on seed.
        if (463574017 >= q) {
            r = 463574788 - (q - this.seed - (h ^ Integer.reverseBytes(h)));
        } else {
            r = 0x1ba19704 ^ 463574788 - this.seed;
        }
        int w = q + (Integer.lowestOneBit(v) ^ r);
return this.seed ^ r ^ (w ^ Integer.rotateLeft(r, 7));
    }

/**
 * Walks the first min(length, 64) characters from last to first and emits one character per step,
 * so the output length equals that count. Each emitted char is (x & 0x3f) + 32, which falls in 32
 * to 95. Null acts as empty.
 */
public String hashString(String s) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 463574499;
        int c = rev ^ 0x1ba195e3;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Precedence makes this b -= (b - ch) ^ ((c + a) * 325), so the current character
            // enters b through a subtraction before the xor.
            b -= b - str.charAt(n - 1 - i) ^ (c + a) * 325;
            int t = c ^ (c ^ b) + a * c;
            int u = a + ((a | t) ^ a & 0xee ^ a >> (b & 0x1f));
            // Starting at j = 1, the body runs once.
            int j = 1;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                int sd = this.seed;
                if (u << (sd & 0x1f) >= t) {
                    u = (u & 0x36b ^ (u | b)) + (b - sd);
                } else {
                    t += sd + u ^ (t + u) * 593;
                }
                j = next;
            }
            a = u - ((Integer.lowestOneBit(u) ^ u) - Integer.rotateLeft(u, this.seed & 0x1f));
            c = t + (t >>> (this.seed & 0x1f));
            // Keeps six bits of the mixed value and shifts them up by 32.
            sb.append((char) (((Integer.rotateLeft(b, 24) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

/**
 * Mixes up to 32 elements, then selection-sorts them, ascending unless desc is true. Null gives an
 * empty array.
 */
public int[] mixAndSelectSort(int[] arr, boolean desc) {
        int a = this.seed;
        Integer.reverse(a);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        int b = 463574614;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // b >>> (b & 0x1f) uses b's own low bits as the shift; a shift of 0 leaves b as is.
            int p = b >>> (b & 0x1f);
            int q = b + (Integer.lowestOneBit(v) ^ b);
            // Minus binds tighter, so this is a ^ (a - p).
            int r = a ^ a - p;
            int t = p - q * r;
            // Parses as q ^ ((r << (v & 0x1f)) - (v + q) * 217).
            int u = q ^ (r << (v & 0x1f)) - (v + q) * 217;
            b = u ^ (Integer.rotateLeft(t, u & 0x1f) ^ (Integer.reverseBytes(r) ^ r));
            a = r + (b >>> (this.seed & 0x1f));
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                // t - t is zero, so w is b ^ rotateLeft(a, t & 0x1f).
                int w = b ^ (Integer.rotateLeft(a, t & 0x1f) ^ t - t);
                b = w - ((w + next) * 453 - (this.seed + w) * 361);
                j = next;
            }
            out[i] = Integer.rotateLeft(b, 27) + t ^ a;
        }
        // selection sort (asc/desc)
        for (int j = 0; j < n; j++) {
            // p starts at j and tracks the index of the smallest remaining value, or the largest
            // when desc is set. The strict comparison keeps the earliest of equal values, and the
            // swap is a no-op when p == j. The swap can still move an equal value behind another,
            // so the sort is not stable.
            int p = j; int q = j + 1;
            while (q < n) {
                if (desc) {
                    if (out[q] > out[p]) p = q;
                } else {
                    if (out[q] < out[p]) p = q;
                }
                q++;
            }
            int tmp = out[j]; out[j] = out[p]; out[p] = tmp;
        }
        return out;
    }


/**
 * Mixes up to 32 elements in input order with no sort. Null gives an empty array.
 */
public int[] mixInts(int[] arr) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 463574312;
        int c = rev ^ 0x1ba19528;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // a - a cancels, so b gains -(lowestOneBit(seed) ^ a) - (c + a).
            b = b + (a - a - (Integer.lowestOneBit(this.seed) ^ a)) - (c + a);
            int sd = this.seed;
            int t = b + b;
            int u = c + (((a | sd) ^ a & 0xba) - t);
            c = u + (b + u + (b >> (v & 0x1f)));
            // b * a wraps, so a large product can come out negative and take this branch.
            if (b * a <= 19) {
                int w = a ^ b * c;
                a = Integer.rotateLeft(w, w & 0x1f) ^ (b ^ v);
            } else {
                a = t - (b - sd);
            }
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                b ^= this.seed * a - (b - v);
                // next is 2, 1, 0 across the three passes, so each pass adds a different multiple
                // of 349.
                a ^= (c << (c & 0x1f)) + (b + next) * 349;
                j = next;
            }
            out[i] = Integer.rotateLeft(b, 16) - c ^ a;
        }
        return out;
    }

/**
 * Same bin and weight rules as lengthBuckets. Here the characters, read last to first, feed b and
 * c, so the weights depend on the text.
 */
public int[] charWeightBuckets(String s) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 463574090;
        int c = rev ^ 0x1ba1944a;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int sd = this.seed;
            // b * sd == b means b * (sd - 1) wraps to zero. With the default seed, sd - 1 is odd,
            // so only b == 0 passes.
            if (b * sd == b) {
                int t = a + a;
                c = t + ((b ^ t) - (b >>> (ch & 0x1f)));
            } else {
                a -= c >> (b & 0x1f);
            }
            b ^= (c + ch) * 607 - c * a;
            int t = a - (b * b + (b + sd) * 961) ^ (b >>> (c & 0x1f)) + (b >>> (sd & 0x1f));
            a = t + ((b + t) * 553 - (b + ch));
            c = (b >> (sd & 0x1f)) - (ch + a) * 395;
            // Sign bit is cleared before % 3, giving bin 0 to 2 and an increment of 1 to 4.
            bins[((Integer.rotateLeft(b, 31) + c ^ a) & 0x7fffffff) % 3] += (c & 3) + 1;
        }
        return bins;
    }

/**
 * A mix-then-selection-sort variant with one conditional update per element and no inner loop. The
 * ordering rules match mixAndSelectSort.
 */
public int[] mixAndSelectSortAlt(int[] arr, boolean desc) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 463574589;
        int c = rev ^ 0x1ba1963d;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (this.seed + b) * 83;
            int sh = c & 0x1f;
            int u = b - (t - Integer.rotateRight(a, sh));
            int w = v ^ c;
            b = u + (w - w);
            // >> is arithmetic, so when a is negative this subtracts a negative amount.
            a -= a >> (a & 0x1f);
            // Compares a, shifted right unsigned by c's low bits, with c.
            if (a >>> sh <= c) {
                b += c * c;
                c += a + b ^ Integer.rotateRight(a, a & 0x1f);
            } else {
                a ^= c * c ^ b + a;
            }
            out[i] = Integer.rotateLeft(b, 17) + c ^ a;
        }
        // selection sort (asc/desc)
        for (int j = 0; j < n; j++) {
            int p = j; int q = j + 1;
            while (q < n) {
                if (desc) {
                    if (out[q] > out[p]) p = q;
                } else {
                    if (out[q] < out[p]) p = q;
                }
                q++;
            }
            int tmp = out[j]; out[j] = out[p]; out[p] = tmp;
        }
        return out;
    }

/**
 * Mixes up to 32 elements, first to last, with no sort. v enters the state only through the update
 * of b after the switch.
 */
public int[] mixIntsForward(int[] arr) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 463574453;
        int c = bits ^ 0x1ba195b5;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a ^= (b + a) * 823;
            // The two low bits of c ^ b choose one of four updates, and each case changes exactly
            // one of a, b or c.
            switch ((c ^ b) & 3) {
              case 0: { a += b * c; break; }
              case 1: { b ^= Integer.reverse(a) ^ c; break; }
              case 2: { c += Integer.bitCount(c) ^ b; break; }
              default: { a -= (b + c) * 207 - Integer.rotateRight(a, c & 0x1f); break; }
            }
            int t = b - c;
            b = t + ((t >>> (c & 0x1f)) + (v + a));
            out[i] = Integer.rotateLeft(b, 29) - c ^ a;
        }
        return out;
    }

/**
 * Combines two ints. m, h and the selector depend on x and y only through x ^ y ^ seed, but the
 * zero-selector case and t also use x directly.
 */
public int combineMix2(int x, int y) {
        int m = y ^ x ^ this.seed;
        int h = Integer.bitCount(m) ^ 0x1ba19614;
        int a = this.seed;
        int j = 3;
        // * binds tighter than &, so sel is ((h + a) * 5) & 3, a value from 0 to 3.
        int sel = (h + a) * 5 & 3;
        int g;
        if (sel != 0) {
            // For sel 2 or 3, m ^ (h ^ m) reduces to h. For sel 1, g is m ^ ((h + h) * 555).
            g = m ^ (sel != 1 ? h ^ m : (h + h) * 555);
        } else {
            g = m + (((m | x) ^ m & 0x93) + (a + m));
        }
        while (true) {
            int next = j - 1;
            if (j <= 0) {
                break;
            }
            // Three passes with next = 2, 1, 0. When h - g matches next, h -= h zeroes h;
            // otherwise h is xored with its own bit count.
            if (h - g == next) {
                h -= h;
            } else {
                h ^= Integer.bitCount(h);
            }
            j = next;
        }
        int sd = this.seed;
        int t = h - x + g * sd;
        // (t | t) is t, so u is t ^ t ^ (t & 0x219), which is t & 0x219.
        int u = t ^ ((t | t) ^ t & 0x219);
        return u ^ Integer.rotateLeft(u + 463574548 ^ 0x1ba19614 ^ (u >>> (sd & 0x1f)) - (Integer.reverse(sd) ^ u),
                28) ^ h;
    }

/**
 * Groups up to 32 elements into buckets keyed 0 to 13, walking from the last element to the first.
 * Only buckets that receive a value appear, and TreeMap iterates keys in ascending order. Each
 * list holds v ^ c, not v, in reverse input order.
 */
public Map<Integer, List<Integer>> groupByBucket14(int[] arr) {
        int a = this.seed;
        int revBytes = Integer.reverseBytes(a);
        int b = 463574162;
        int c = revBytes ^ 0x1ba19492;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = c ^ b * c;
            int sd = this.seed;
            a = a ^ a + sd ^ (t - sd ^ (t + v) * 849);
            // Three xors with seed leave b ^ seed, the same as one.
            for (int j = 0; j < 3; j++) {
                b ^= this.seed;
            }
            c = t - (t - a - (Integer.reverseBytes(a) ^ b));
            // Clearing the sign bit keeps % 14 in 0..13.
            int bucket = ((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x7fffffff) % 14;
            List<Integer> lst = m.get(bucket);
            // Creates the list on first use, so absent buckets never map to empty lists.
            if (lst == null) { lst = new ArrayList<>(); m.put(bucket, lst); }
            lst.add(Integer.valueOf(v ^ c));
        }
        return m;
    }

/**
 * Copies src into a LinkedHashMap in src's iteration order, rewriting each key as salt + key + hex
 * suffix. Null src gives an empty map, null salt acts as "", and String.valueOf turns a null key
 * or value into "null". The suffix comes from state that advances once per entry and never reads
 * the key, so it depends on the entry's position. If two rewritten keys coincide, put keeps the
 * later value.
 */
public Map<String, String> rekeyMap(Map<String, String> src, String salt) {
        int a = this.seed;
        int revBytes = Integer.reverseBytes(a);
        int b = 463573992;
        int c = revBytes ^ 0x1ba193e8;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String s = (salt == null ? "" : salt);
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int j = 1;
            // Runs once per entry, with next = 0.
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                b += (c + c) * 213;
                c += (Integer.reverse(a) ^ c) + (this.seed ^ c);
                j = next;
            }
            int t = a + ((Integer.highestOneBit(this.seed) ^ b) + (c - b));
            // t ^ t is zero, so c is unchanged.
            c ^= t ^ t;
            a = t ^ this.seed * b - (t >> (t & 0x1f));
            // toHexString prints the value as unsigned hex without leading zeros, giving 1 to 8
            // digits.
            String nk = s + k + Integer.toHexString(Integer.rotateLeft(b, 23) - c ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

/**
 * Returns a gcd xored with mixed state. Both operands are made positive before Euclid runs.
 * Math.abs on the long avoids the Integer.MIN_VALUE overflow that an int abs would hit. Adding (d
 * & 0xff) + 1 or (g & 0xff) + 1, values from 1 to 256, keeps q nonzero at the start.
 */
public long gcdMix(int x, int y) {
        int m = x ^ y ^ this.seed;
        int h = Integer.bitCount(m) ^ 0x1ba195fb;
        // Two identical subtractions, since h does not change inside the loop.
        for (int j = 0; j < 2; j++) {
            m -= Integer.reverseBytes(h) ^ 0x1ba195fb;
        }
        // m >>> 27 takes m's top five bits, a value from 0 to 31.
        int g = 463574523 + (m >>> 27);
        int d = m - (this.seed ^ g);
        int e = h + g;
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (g & 0xff) + 1L;
        // Euclid's loop. For p = 12, q = 8 it computes r = 4 (p = 8, q = 4), then r = 0 (p = 4, q
        // = 0), and returns 4. Each step lowers q, so the loop ends.
        while (q != 0) { long r = p % q; p = q; q = r; }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all 32 high bits of the gcd.
        return p ^ (d ^ Integer.rotateLeft(g, 29) ^ e);
    }

/**
 * Same count rule as hashLongs. Each step picks one of two updates by comparing c shifted left by
 * i with b, then applies a switch on u * u.
 */
public List<Long> hashLongsAlt(int salt0) {
        int x = this.seed ^ salt0;
        int rev = Integer.reverse(x);
        int b = 463574321;
        int c = rev ^ 0x1ba19531;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, salt0));
        for (int i = 0; i < cap; i++) {
            // i & 0x1f keeps the shift in 0..31; i can reach 63, so i = 32 shifts by 0 again.
            if (c << (i & 0x1f) >= b) {
                int t = b + (c ^ c);
                b = t - (((t | c) ^ t & 0x211) + (c + x) * 973);
            } else {
                // x += x * x wraps without error.
                x += x * x;
            }
            int t = Integer.highestOneBit(x) ^ c;
            int a = this.seed;
            int u = x + (t ^ ((x | a) ^ x & 0x26a));
            switch (u * u & 3) {
              case 0: { b -= a * u + b * b; break; }
              case 1: { u ^= (u + i) * 75 ^ Integer.rotateRight(u, a & 0x1f); break; }
              case 2: { u -= c ^ c; break; }
              case 3: { u -= b - c; break; }
              default: { c ^= ((c | u) ^ c & 0x1a6) + (u << (a & 0x1f)); break; }
            }
            int sd = this.seed;
            int w = b ^ u - sd + ((c | u) ^ c & 0x2eb);
            x = u ^ Integer.rotateLeft(c, sd & 0x1f);
            b = w + (w - i ^ c - this.seed);
            // Packed with a 28-bit rotation and x ^ c in the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 28) ^ x ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

/**
 * Each element enters only through sh, its low five bits, so elements with the same low five bits
 * produce the same output at the same position. The state carries from one element to the next.
 */
public int[] mixArray(int[] arr) {
        int a = this.seed;
        int revBytes = Integer.reverseBytes(a);
        int b = 463574905;
        int c = revBytes ^ 0x1ba19779;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int sh = arr[i] & 0x1f;
            Integer.rotateLeft(c, sh);
            Integer.rotateLeft(c, a & 0x1f);
            Integer.rotateRight(c, b & 0x1f);
            // Four rounds, each reading the previous a and the current b.
            for (int j = 0; j < 4; j++) {
                a ^= (a + b) * 47;
            }
            int t = c & 0x1c ^ (c | b);
            int u = t + (this.seed + t ^ Integer.rotateRight(b, t & 0x1f));
            int w = b - (Integer.bitCount(this.seed) ^ u);
            // u >>> sh uses the element's bits as an unsigned shift count.
            a += (u >>> sh) + (w ^ Integer.highestOneBit(w));
            b = Integer.bitCount(a) ^ a;
            c = u + (Integer.rotateRight(b, this.seed & 0x1f) - (Integer.bitCount(u) ^ u));
            out[i] = Integer.rotateLeft(b, 19) + c ^ a;
        }
        return out;
    }

/**
 * Scrambles one int through a three-pass loop, then a four-pass loop, with no early exit.
 */
public int scrambleIntAlt(int v) {
        int x = this.seed ^ v;
        int h = (Integer.bitCount(x) ^ 0x1ba19589) + (463574409 * x + (Integer.bitCount(x) ^ 0x1ba19589));
        int g = (this.seed ^ x) - (h ^ Integer.reverse(v));
        int j = 3;
        while (true) {
            int next = j - 1;
            if (j <= 0) {
                break;
            }
            int t = x ^ x * 463574409 - (463574409 + g) * 777;
            // next & 0x1f is 2, then 1, then 0 over the three passes.
            x = t - (t * 463574409 - (g << (next & 0x1f)));
            j = next;
        }
        int p = 463574409 * x ^ x * x ^ g;
        int q = x + ((463574409 << (p & 0x1f)) - (Integer.highestOneBit(v) ^ p));
        for (int k = 0; k < 4; k++) {
            // For k = 0 the test p + 0 > p is always false, so the first pass always resets q to a
            // value built only from the constant and k. For k = 1 to 3, the else branch runs only
            // when p + k overflows past Integer.MAX_VALUE. Otherwise p is xored with its own
            // arithmetic shift by v & 0x1f.
            if (p + k > p) {
                p ^= p >> (v & 0x1f);
            } else {
                q = q * k - (463574409 + k) * 103;
            }
        }
        return Integer.rotateLeft(463574409, 27) - (p - (q ^ 0x1ba19589 ^ ((q | q) ^ q & 0x179))) ^ q;
    }

/**
 * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
 * none matches, including for null or empty input. There is no early exit, so a later match
 * replaces an earlier one and every element advances the state.
 */
public int indexOfMatch(int[] arr, int target) {
        int x = this.seed ^ target;
        Integer.reverse(x);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int b = 463574250;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x -= Integer.reverse(b) ^ x;
            int j = 3;
            int t;
            // The do-while with --j runs three times (j = 3, 2, 1). t is assigned on every pass,
            // so it is set before u reads it.
            do {
                t = ((x | v) ^ x & 0x3c2) + Integer.rotateRight(x, this.seed & 0x1f);
                b ^= (x + t) * 833 + this.seed * t;
            } while (--j > 0);
            for (int k = 0; k < 2; k++) {
                x += x ^ b;
            }
            int u = t - (Integer.bitCount(this.seed) ^ b);
            int w = b << (this.seed & 0x1f) ^ u;
            int d = w - v;
            // d - d is zero, so b becomes minus rotateLeft(w, d & 0x1f).
            b = d - d - Integer.rotateLeft(w, d & 0x1f);
// Parses as w ^ (rotateLeft(b, 31) ^ x), compared with target.
if ((w ^ (Integer.rotateLeft(b, 31) ^ x)) == target) idx = i;
        }
        return idx;
    }

/**
 * Mixes up to 32 elements, then insertion-sorts them, ascending or descending when desc is true.
 * Null gives an empty array.
 */
public int[] mixAndSortAscending(int[] arr, boolean desc) {
        int bits = Integer.bitCount(this.seed);
        int b = 463574038;
        int c = bits ^ 0x1ba19416;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Allocated for each element. It holds four rotation sources built from the current c,
            // seed and t.
            int[] r = new int[4];
            int v = arr[i];
            int t = (this.seed | b) ^ b & 0x56;
            c += (t + v) * 395 - (t + t) * 561;
            int u = ((b | v) ^ b & 0xad) + Integer.rotateRight(b, c & 0x1f);
            // Because & binds tighter than ^, r[2] is c ^ (c & 0xcd), which is c with those mask
            // bits cleared.
            r[0] = Integer.rotateLeft(c, this.seed & 0x1f); r[1] = this.seed + t; r[2] = (c | c) ^ c & 0xcd; r[3] = c >> (t & 0x1f);
            for (int f = 0; f < 4; f++) {
                t ^= Integer.rotateLeft(u, r[f] & 0x1f);
            }
            // >>> binds tighter than &, so the selector is (t >>> (t & 0x1f)) & 3.
            switch (t >>> (t & 0x1f) & 3) {
              case 0: { t ^= u * u - (t - v); break; }
              case 1: { t -= t - this.seed ^ Integer.rotateRight(t, u & 0x1f); break; }
              case 2: { u -= t - t ^ c - c; break; }
              default: { c -= u >>> (v & 0x1f); break; }
            }
            b = u - (t >> (v & 0x1f));
            out[i] = Integer.rotateLeft(b, 7) + c ^ t;
        }
        // insertion sort (asc/desc)
        for (int i = 1; i < n; i++) { int k = out[i]; int j = i - 1; while (j >= 0 && ((!desc ? out[j] > k : out[j] < k))) { out[j + 1] = out[j]; j--; } out[j + 1] = k; }
// The one-line insertion sort above stops at the first element that is not out of order, so equal
// values keep their order.
return out;}

/**
 * Folds up to the first 32 longs, read last to first, into one packed long. Null or empty input
 * returns the packed start state.
 */
public long foldLongs(long[] arr) {
        int a = this.seed;
        int revBytes = Integer.reverseBytes(a);
        int b = 463574383;
        int c = revBytes ^ 0x1ba1956f;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long L = arr[n - 1 - i];
            // L ^ (L >>> 32) xors the high word into the low word, and the int cast keeps those 32
            // bits.
            b = Integer.rotateLeft(b, 5) ^ (int) (L ^ L >>> 32);
            // b + b wraps, so a large b can compare as negative.
            if (b + b <= c) {
                a = a - (Integer.highestOneBit(a) ^ b) ^ (c + b) * 707;
            } else {
                int sd = this.seed;
                // b ^ sd ^ (c ^ sd) reduces to b ^ c.
                b = b ^ sd ^ (c ^ sd);
            }
            // a - a is zero, so t is a.
            int t = a ^ a - a;
            int sd = this.seed;
            a = t + (t ^ sd);
            // c ^ sd ^ c leaves sd, so c equals seed after every element.
            c ^= sd ^ c;
        }
        return (long) (Integer.rotateLeft(b, 25) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

/**
 * Passes x through MixHasher3.mixSingle on a new instance for each call, then through fixed
 * arithmetic with seed. x affects the result only through that helper's return value g.
 */
public int mixWithHelper(int x) {
        int[] parts = new int[2];
        // external helper
        int g = new MixHasher3().mixSingle(x);
        int m = this.seed ^ g;
        int h = Integer.bitCount(m) ^ 0x1ba1955a;
        int p = 463574362 + m;
        int q = h - ((m + g) * 219 ^ p);
        int r = m ^ p;
        parts[0] = 0x1ba1955a ^ q;
        parts[1] = 463574362 - g;
        for (int j = 0; j < 2; j++) {
            // Two passes, each reading the current r and one entry of parts.
            r += this.seed + r ^ parts[j] * 463574362;
        }
        // q ^ q is zero, so w is the bit count of the constant.
        int w = Integer.bitCount(463574362) ^ q ^ q;
return r ^ Integer.rotateLeft(463574362 + ((r + w) * 985 + Integer.rotateLeft(r, this.seed & 0x1f)), 14) - w;
    }

/**
 * Mixes up to 32 elements with no sort. Each step takes one of two branches for w, then one of two
 * for a and b.
 */
public int[] mixIntsAlt(int[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1ba196fb;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b += Integer.reverse(463574779) ^ b;
            // Parses as a ^ ((seed ^ b) - 927149558).
            int t = a ^ (this.seed ^ b) - 927149558;
            int u = t ^ (t + 463574779) * 237;
            int w;
            // The left side is a fixed rotated constant, so this branch depends on b alone.
            if (Integer.rotateLeft(463574779, 27) < b) {
                w = u - ((Integer.highestOneBit(463574779) ^ u) + (Integer.reverse(u) ^ 0x1ba196fb));
            } else {
                w = u + (b * b ^ 463574779 << (this.seed & 0x1f));
            }
            if (((w | w) ^ w & 0x386) >= b) {
                b = (b >> (v & 0x1f)) - (b & 0x343 ^ (this.seed | b));
                a = w - Integer.rotateRight(b, b & 0x1f);
            } else {
                a = w + (w + w - (w << (this.seed & 0x1f)));
            }
// Parses as (rotateLeft(constant, 17) - b) ^ a.
out[i] = Integer.rotateLeft(463574779, 17) - b ^ a;
        }
        return out;
    }

/**
 * Combines two ints. x and y enter only through m = x ^ y ^ seed, so swapping them gives the same
 * result.
 */
public int combineMix3(int x, int y) {
        int m = x ^ y ^ this.seed;
        int bits = Integer.bitCount(m);
        int h = (bits ^ 0x1ba19674) - (-938650104 - bits);
        int g = 463574644 + ((0x1ba19674 | m) ^ 0x1ba19654);
        int p = m + ((this.seed + m) * 599 - (Integer.lowestOneBit(g) ^ h));
        int j = 4;
        int a;
        // The do-while with --j runs four passes, j = 4 down to 1. a is reset to seed on each pass
        // and keeps that value after the loop.
        do {
            a = this.seed;
            if (((g | a) ^ g & 0x2da) >= p) {
                g -= (p | a) ^ p & 0x3d4 ^ g * p;
            } else {
                // j supplies a different addend on each pass.
                g += h + h - (g + j) * 151;
            }
        } while (--j > 0);
        return p ^ ((h | h) ^ h & 0x32d) ^ Integer.rotateLeft((h + g) * 201 ^ (a + p) * 201 ^ g, 8) - h;
    }

/**
 * Groups up to 32 elements, read last to first, into buckets keyed 0 to 15. Lists hold v ^ c in
 * reverse input order, and buckets that receive nothing are absent.
 */
public Map<Integer, List<Integer>> groupByBucket16(int[] arr) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 463574507;
        int c = rev ^ 0x1ba195eb;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] r = new int[4];
            int v = arr[n - 1 - i];
            int t = a - ((b | v) ^ b & 0x173) ^ (c ^ v);
            int sd = this.seed;
            b ^= c + t + (t + sd) * 597;
            int u = t ^ ((t | b) ^ t & 0x3b3);
            // Four per-element values that feed the next loop in index order.
            r[0] = (c | u) ^ c & 0x18d; r[1] = (u | b) ^ u & 0x350; r[2] = sd + u; r[3] = c * c;
            for (int f = 0; f < 4; f++) {
                // Each pass reads the c left by the previous pass.
                c ^= (Integer.reverseBytes(this.seed) ^ c) - r[f] * u;
            }
            a = b ^ c ^ this.seed + b;
            // The sign bit is cleared before % 16, so the key stays in 0..15.
            int bucket = ((Integer.rotateLeft(b, 12) - c ^ a) & 0x7fffffff) % 16;
            List<Integer> lst = m.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); m.put(bucket, lst); }
            lst.add(Integer.valueOf(v ^ c));
        }
        return m;
    }

/**
 * Hashes up to 64 characters, last to first, with salt mixed into the start state. Each character
 * enters only through ch & 0x1f as a rotation count, so characters with the same low five bits
 * hash alike at the same position.
 */
public int hashStringSeeded(String s, int salt) {
        int x = salt ^ this.seed;
        int revBytes = Integer.reverseBytes(x);
        int b = 463574322;
        int c = revBytes ^ 0x1ba19532;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            Integer.reverse(x);
            // x * b and the products below wrap in 32 bits.
            int p = x * b;
            int q = b * p - ((x | x) ^ x & 0x217);
            b = q ^ ((q | p) ^ q & 0x2b1);
            c = p + ((Integer.bitCount(x) ^ p) - (this.seed ^ x));
            x -= Integer.rotateRight(b, ch & 0x1f);
        }
return Integer.rotateLeft(b, 20) - c ^ x;
    }

/**
 * Encodes the first min(length, 64) characters in order, one output char per input char, each in
 * 32 to 95. Null acts as empty.
 */
public String encodeString(String s) {
        int a = this.seed;
        int revBytes = Integer.reverseBytes(a);
        int b = 463574189;
        int c = revBytes ^ 0x1ba194ad;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t;
            // Shifts a unsigned by the char's low five bits and compares the result with 22.
            if (a >>> (ch & 0x1f) > 22) {
                t = b - a * ch;
                c ^= t ^ ch;
            } else {
                t = b - (Integer.rotateLeft(a, c & 0x1f) + ((b | ch) ^ b & 0x1c6));
            }
            int j = 3;
            // Three passes (j = 3, 2, 1). The product (c + sd) * 703 wraps, so either branch can
            // run.
            do {
                int sd = this.seed;
                if ((c + sd) * 703 <= c) {
                    t = t ^ a ^ (sd + c) * 597;
                } else {
                    c ^= t + t;
                }
            } while (--j > 0);
            int u = a ^ ((c | t) ^ c & 0x26b) - a * c;
            int w = t ^ (Integer.bitCount(ch) ^ c ^ (c + c) * 267);
            b = w - ((w ^ w) - (w + u) * 713);
            a = (Integer.reverse(u) ^ b) + ((c | c) ^ c & 0x2dc);
            sb.append((char) (((Integer.rotateLeft(b, 10) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

/**
 * Folds up to 16 rows of up to 16 columns, reading each row right to left. Null rows are skipped
 * and rows may differ in length.
 */
public long foldMatrix(int[][] m) {
        int a = this.seed;
        int revBytes = Integer.reverseBytes(a);
        int b = 463574827;
        int c = revBytes ^ 0x1ba1972b;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // cols - 1 - col walks from the last kept column back to index 0.
                int v = m[r][cols - 1 - col];
                int t = c - ((this.seed | a) ^ a & 0x338 ^ ((a | c) ^ a & 0x321));
                a ^= (t + b) * 173 - (t ^ v);
                int u = b - t * a;
                // Both passes store the same a * a.
                for (int k = 0; k < 2; k++) {
                    u = a * a;
                }
                // The product wraps before it is compared with u.
                if ((this.seed + t) * 167 >= u) {
                    a += (Integer.highestOneBit(u) ^ a) - (a + a);
                    c = t ^ u - v;
                } else {
                    c = (u >> (a & 0x1f)) + (u + u) * 871;
                }
                b = u - v * u - (c + a) * 773;
            }
        }
        return (long) (Integer.rotateLeft(b, 28) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

/**
 * Groups up to 32 elements, in input order, into buckets keyed 0 to 14. Lists hold v ^ c in input
 * order, and buckets that receive nothing are absent.
 */
public Map<Integer, List<Integer>> groupByBucket15(int[] arr) {
        int a = this.seed;
        int revBytes = Integer.reverseBytes(a);
        int b = 463574153;
        int c = revBytes ^ 0x1ba19489;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            // b - a != b holds exactly when a is nonzero.
            if (b - a != b) {
                c = c ^ this.seed ^ (b ^ v);
                t = (c | v) ^ c & 0x1ba ^ b + b;
            } else {
                t = this.seed ^ c;
            }
            a ^= t;
            b += (c + b) * 369;
            c = (c ^ c * c + Integer.rotateLeft(b, a & 0x1f)) - (this.seed + a) * 57;
            // Three rounds, each shifting b by the current c's low bits.
            for (int j = 0; j < 3; j++) {
                c ^= (b << (c & 0x1f)) + (b + b) * 595;
            }
            // The sign bit is cleared before % 15, so the key stays in 0..14.
            int bucket = ((Integer.rotateLeft(b, 4) ^ a ^ c) & 0x7fffffff) % 15;
            List<Integer> lst = m.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); m.put(bucket, lst); }
            lst.add(Integer.valueOf(v ^ c));
        }
        return m;
    }

/**
 * Walks the first min(length, 64) characters from last to first, appending each to the current
 * chunk and closing the chunk when bits 0 and 2 of a mixed value are both clear. A leftover chunk
 * is added at the end. Chunks are never empty, each holds its characters in reverse order, and
 * joining them gives the capped prefix reversed. Null or empty input returns a zero-length array.
 */
public String[] splitChunks(String s) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 463574221;
        int c = rev ^ 0x1ba194cd;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int j = 1;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                // Runs once, with next = 0.
                b = b + ((b ^ c) + (a - ch)) - ((c + next) * 595 - ((this.seed | c) ^ c & 0x17c));
                j = next;
            }
            int t = a + ((b | b) ^ b & 0xdb);
            int u = c ^ (b ^ t);
            // In the equal case, c is recomputed from u and t and b ^ c is added to b. Otherwise c
            // becomes u + u + t.
            if ((Integer.reverse(this.seed) ^ b) == u) {
                c = u ^ (t + u) * 91;
                b += b ^ c;
            } else {
                c = u + (u + t + (t - t));
            }
            int w = b ^ Integer.lowestOneBit(c);
            int sd = this.seed;
            b = w - (c + sd);
            a = t - (sd * b ^ (b ^ t)) - (Integer.rotateLeft(b, c & 0x1f) ^ (this.seed + b) * 201);
            cur.append(ch);
            // & 5 keeps only bits 0 and 2, so chk is 0 only when both are clear.
            int chk = (Integer.rotateLeft(b, 12) - c ^ a) & 5;
            if (chk == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()];
        for (int i = 0; i < out.length; i++) out[i] = parts.get(i);
        return out;
    }

/**
 * Emits one character in 32 to 95 for each of the first min(length, 64) positions, advancing the
 * state once per position. Null acts as empty.
 */
public String encodeChars(String s) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ba195da;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int t = b - (463574490 * a + (b + 463574490));
            int u = a ^ (a ^ t) + (463574490 + a);
            // (u + u) * 913 wraps before the comparison.
            if ((u + u) * 913 >= t) {
                a = u - ((t | 0x1ba195da) ^ t & 0x16f);
                int w = Integer.highestOneBit(this.seed) ^ 0x1ba195da;
                t = (t ^ Integer.reverse(this.seed)) + w;
            } else {
                a = u + ((t + t) * 895 + Integer.rotateLeft(t, t & 0x1f));
            }
            b = (t + a) * 781 + ((this.seed | a) ^ a & 0x216);
            // & 0x3f keeps a value from 0 to 63, and adding 32 shifts it into 32 to 95.
            int code = (Integer.rotateLeft(463574490, 27) + b ^ a) & 0x3f;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

/**
 * Folds up to 32 longs, read last to first, into a packed long. Each long is first reduced to an
 * int h by xoring its halves.
 */
public long foldLongsAlt(long[] arr) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 463574167;
        int c = bits ^ 0x1ba19497;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            int j = 2;
            long L = arr[n - 1 - i];
            int h = (int) (L ^ L >>> 32);
            a += (b + b) * 937;
            int t = a - this.seed + ((a | h) ^ a & 0x329);
            int rot = Integer.rotateRight(a, a & 0x1f);
            // Two passes (j = 2, 1).
            do {
                if (t >>> (rot & 0x1f) >= rot) {
                    rot ^= rot - t + a * t;
                } else {
                    a += t;
                }
            } while (--j > 0);
            int k = 4;
            // Four passes. rot stays fixed inside, so each pass adds seed ^ a and subtracts 2 *
            // rot.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                a = a + (this.seed ^ a) - (rot + rot);
                k = next;
            }
            c = rot - ((Integer.highestOneBit(t) ^ rot) + Integer.rotateLeft(rot, h & 0x1f));
            // Parses as (c - t) ^ t.
            b = c - t ^ t;
        }
        return (long) (Integer.rotateLeft(b, 2) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

/**
 * Mixes up to 32 elements, then selection-sorts them, ascending unless desc is true. The
 * swap-based sort does not keep equal values in order.
 */
public int[] mixPairsAndSelectSort(int[] arr, boolean desc) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 463574147;
        int c = rev ^ 0x1ba19483;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] r = new int[2];
            int v = arr[i];
            // Before each element, c grows by its own rotation by its low five bits.
            c += Integer.rotateLeft(c, c & 0x1f);
            r[0] = (a | a) ^ a & 0x1b3;
            int sh = v & 0x1f;
            r[1] = Integer.rotateLeft(c, sh);
            for (int f = 0; f < 2; f++) {
                // Two passes: the first uses r[0], derived from a; the second uses c rotated by
                // the element's low five bits.
                int e = r[f];
                b -= ((a | e) ^ a & 0x41) + (b << (e & 0x1f));
            }
            a -= this.seed ^ c;
            b = b + a * b + ((a + a) * 671 + (a >> sh));
            out[i] = Integer.rotateLeft(b, 30) - c ^ a;
        }
        // selection sort (asc/desc)
        for (int j = 0; j < n; j++) {
            int p = j; int q = j + 1;
            while (q < n) {
                if (desc) {
                    if (out[q] > out[p]) p = q;
                } else {
                    if (out[q] < out[p]) p = q;
                }
                q++;
            }
            int tmp = out[j]; out[j] = out[p]; out[p] = tmp;
        }
        return out;
    }

/**
 * Same output rules as rekeyMap, but the key's hashCode enters the branch test, so the suffix can
 * depend on the key text as well as the position. Null src gives an empty map.
 */
public Map<String, String> rekeyMapAlt(Map<String, String> src, String salt) {
        int a = this.seed;
        int revBytes = Integer.reverseBytes(a);
        int b = 463574591;
        int c = revBytes ^ 0x1ba1963f;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String s = (salt == null ? "" : salt);
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t;
            // & binds tighter than ^, so the test is (k.hashCode() | c) ^ (c & 0x2a6) compared
            // with b.
            if (((k.hashCode() | c) ^ c & 0x2a6) != b) {
                // b - b zeroes c.
                c = b - b;
                t = b ^ Integer.lowestOneBit(a);
            } else {
                t = b - ((this.seed ^ a) + Integer.rotateRight(c, b & 0x1f));
            }
            int u = c ^ c * t - (t + c) * 597;
            int sh = a & 0x1f;
            b = t ^ t >>> sh;
            c = u + Integer.rotateRight(u, sh);
            String nk = s + k + Integer.toHexString(Integer.rotateLeft(b, 18) + c ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

/**
 * Folds up to 16 by 16 cells, rows top to bottom and columns left to right, skipping null rows.
 */
public long foldTable(int[][] m) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 463574422;
        int c = bits ^ 0x1ba19596;
        int rows = (m == null ? 0 : Math.min(m.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][col];
                int t = b - (c * b - (b - v));
                int u = a - v * a;
                a = u ^ (Integer.rotateRight(u, u & 0x1f) ^ Integer.rotateRight(u, c & 0x1f));
                // Uses the low two bits of a * c: 0 and 1 have their own cases, while 2 and 3
                // share the default.
                switch (a * c & 3) {
                  case 0: { t -= (t + t) * 365; break; }
                  case 1: { t ^= ((t | c) ^ t & 0x93) + (t ^ a); break; }
                  default: { a += (c | a) ^ c & 0x8d ^ (t ^ t); break; }
                }
                if ((c ^ t) != 16) {
                    c = c & 0x6f ^ (c | c) ^ c * c;
                } else {
                    t += a ^ c;
                }
                // b becomes t minus (reverseBytes(t) ^ t).
                b = t - (Integer.reverseBytes(t) ^ t);
            }
        }
        return (long) (Integer.rotateLeft(b, 30) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

/**
 * Mixes up to 32 elements with no sort. Each element first runs a three-pass loop on a, then three
 * passes on t.
 */
public int[] mixIntsLooped(int[] arr) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 463574922;
        int c = bits ^ 0x1ba1978a;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                if (a - a > next) {
                    a = this.seed + c;
                } else {
                    a ^= Integer.rotateRight(c, a & 0x1f) + (b >> (this.seed & 0x1f));
                }
                j = next;
            }
            int t = b - (Integer.rotateRight(c, v & 0x1f) - (Integer.reverse(v) ^ c));
            c += c + v;
            Integer.reverseBytes(a);
            // Each pass uses t * t, which wraps.
            for (int k = 0; k < 3; k++) {
                t -= t * t - (a - this.seed);
            }
            int sd = this.seed;
            a = a - (c * a - (a << (a & 0x1f))) - ((t >> (sd & 0x1f)) + (Integer.reverseBytes(sd) ^ t));
            b = t ^ Integer.reverseBytes(v);
            out[i] = Integer.rotateLeft(b, 20) - c ^ a;
        }
        return out;
    }

/**
 * Forward counterpart of splitChunks: characters are taken first to last, and a chunk closes when
 * the two low bits of the mixed value are both clear. Joining the chunks gives the first
 * min(length, 64) characters unchanged.
 */
public String[] splitChunksForward(String s) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 463574937;
        int c = bits ^ 0x1ba19799;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            a += ((b | ch) ^ b & 0x3a9) + b * b;
            int t = b - ((this.seed ^ a) + ((a | b) ^ a & 0x134));
            int j = 1;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                c ^= (a ^ t) - Integer.rotateRight(a, a & 0x1f);
                a ^= (c ^ next) - (c + a) * 69;
                j = next;
            }
            b = (this.seed + c) * 327;
            cur.append(ch);
            int chk = (Integer.rotateLeft(b, 12) - c ^ a) & 3;
            if (chk == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()];
        for (int i = 0; i < out.length; i++) out[i] = parts.get(i);
        return out;
    }

/**
 * Same count rule as hashLongs. back counts down from cap - 1 to 0 and feeds both c and b.
 */
public List<Long> hashLongsThird(int salt0) {
        int x = this.seed ^ salt0;
        int rev = Integer.reverse(x);
        int b = 463573974;
        int c = rev ^ 0x1ba193d6;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, salt0));
        for (int i = 0; i < cap; i++) {
            int back = cap - 1 - i;
            int t = b ^ (x + x) * 587 - (x ^ c);
            c -= (x + back) * 295 - x * c;
            // (c + c) * 467 is even, so & 3 gives 0 or 2, and c is replaced only when bit 1 is
            // clear.
            if (((c + c) * 467 & 3) == 0) { c = (t | x) ^ t & 0x355; }
            int u = (x | c) ^ x & 0x8b;
            b = u ^ (back + c) * 869 + (x + u);
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 7) ^ x ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

/**
 * Scales each of up to 32 doubles by a factor of 1 to 128, divided by |b| + 1, which is at least
 * 1. Both factors are positive, so signs are kept, zero stays zero, NaN stays NaN and infinities
 * stay infinite. Null gives an empty array.
 */
public double[] scaleDoubles(double[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1ba197a2;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern.
            int h = (int) Double.doubleToLongBits(arr[i]);
            int t = a ^ (b ^ Integer.lowestOneBit(b));
            int sd = this.seed;
            int u = (463574946 + sd) * 447 + (t - h);
            int w = u >> (t & 0x1f);
            b = u + u ^ u;
            a = (w ^ w * w - Integer.rotateLeft(463574946, sd & 0x1f)) - (b - b);
            // b is converted to double before Math.abs, which avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). Adding 1.0 keeps the divisor from being zero.
            out[i] = arr[i] * (((Integer.rotateLeft(463574946, 15) ^ a ^ b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

}
