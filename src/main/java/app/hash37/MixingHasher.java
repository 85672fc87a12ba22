/*
 * Turns strings, ints, longs, doubles, arrays, matrices and string maps into deterministic mixed
 * results. Each method starts its own local accumulators (mostly named state, acc and h) from the
 * seed field and a fixed constant, feeds each input element through arithmetic and bit steps that
 * carry over to the next element, and builds its result from those accumulators. Inputs are
 * bounded before looping: strings to 64 chars, one-dimensional arrays to 32 elements, matrices to
 * 16 rows of 16 columns and mixRange to 64 outputs, and null inputs behave as empty. No method
 * calls another method of the class or writes a field, so the only state shared between calls is
 * seed; scramble also depends on a fresh MixHasher4 from another package.
 */
package app.hash37;

import app.hash42.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {
    public final long salt = 28849825L;
    /**
     * Every method reads this field, and several reread it inside their loops, while none assigns
     * it. Assigning it between calls changes all later results. A change made while a call is
     * running can take effect partway through that call.
     */
    public int seed = 564460;

    /**
     * Maps one int to another through a fixed, branch-free chain of steps, so equal value and seed
     * always give an equal result.
     */
    public int mixInt(int value) {
        int t = this.seed ^ value;
        int k = Integer.bitCount(t) ^ 0x1b83942;
        int a = k - ((k ^ value) + 960784996);
        int i = 0;
        // Neither value nor seed changes inside this loop, so each of the four passes adds the
        // same amount. The loop therefore adds four times (28850498 >> (value & 0x1f)) - (28850498
        // - seed), with int wraparound. The mask keeps the shift in 0..31; for example, value 37
        // shifts by 5.
        while (i < 4) {
            a = a + (28850498 >> (value & 0x1f)) - (28850498 - this.seed);
            i = i + 1;
        }
        int b = a + (((0x1b83942 | a) ^ 0x142) - (0x1b83942 ^ t));
        // Because & binds tighter than ^, this evaluates as (t & 0xce) ^ (t | b).
        int u = t & 0xce ^ (t | b);
        // Subtraction binds tighter than ^, so u is XORed with ((lowestOneBit(u) ^ u) - ((value |
        // 0x1b83942) ^ 0x40)). Note that lowestOneBit(u) ^ u is u with its lowest set bit cleared.
        int v = u ^ (Integer.lowestOneBit(u) ^ u) - ((value | 0x1b83942) ^ 0x40);
        int w = b - (this.seed ^ 0x1b83942);
        // This evaluates as v ^ (rotateLeft(28850498, 16) + w), because + binds tighter than ^.
        return v ^ Integer.rotateLeft(28850498, 16) + w;
    }

    /**
     * Cuts the first 64 characters of str into consecutive pieces, in order. A piece ends after
     * each character where the mixed state passes a bit test. Joining the returned pieces gives
     * back exactly those characters, and null or empty input yields an empty array.
     */
    public String[] splitByHash(String str) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x1b836f4;
        if (str == null) {
            str = "";
        }
        // Capping at 64 means characters after index 63 are neither mixed nor returned.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = str.charAt(i);
            // Each character enters the state through h * ch, so the cut points depend on every
            // earlier character as well as the current one.
            int d = state + ((h + state) * 655 - h * ch);
            int t = 28849908 - d - (d & 0x2b0 ^ (d | d));
            int acc = t + ((28849908 + h) * 303 ^ (t + t) * 495);
            int current = this.seed;
            // The branch is chosen by comparing h + seed, a signed value that wraps, against 13,
            // so the path can change from character to character as h moves.
            if (h + current <= 13) {
                acc ^= (Integer.lowestOneBit(current) ^ acc) - (h - 28849908);
                h = acc * acc + (this.seed + 28849908) ^ h;
            } else {
                h -= acc + h;
            }
            // The shift uses only the character's low five bits; for example, 'a' (97) gives 97 &
            // 31 = 1, halving the constant.
            state = acc - (28849908 >> (ch & 0x1f));
            int k = 3;
            while (k > 0) {
                int r = state - Integer.rotateLeft(state, 20);
                state = r + (Integer.rotateLeft(r, (k - 1) & 0x1f) - (Integer.bitCount(28849908) ^ 0x1b836f4));
                k = k - 1;
            }
            cur.append(ch);
            // The test reads ((rotateLeft(28849908, 9) - h) ^ state) & 5, so a piece is closed
            // only when bits 0 and 2 of that value are both clear.
            if (((Integer.rotateLeft(28849908, 9) - h ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i = i + 1;
        }
        // The trailing characters form a final piece. A piece is only emitted after at least one
        // append, so no piece is ever empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry into a new insertion-ordered map. The key becomes prefix + key + a hex
     * tag, and the value is kept in its String.valueOf form. The tag mixes the key's hashCode with
     * accumulators carried over from earlier entries, so it depends on the entry's position in
     * map's iteration order as well as on the key.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28849960;
        int h = reverseBytes ^ 0x1b83728;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map rather than null. A null prefix acts as the
        // empty string.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key is hashed and
            // stored as that four-letter string.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int mixed = acc - h * acc;
            int current = this.seed;
            state ^= current ^ mixed ^ (state + current) * 49;
            int r = 3;
            while (r > 0) {
                // This signed comparison decides, on each of the three rounds, whether h is grown
                // by a left shift of itself or whether mixed is folded with its byte-reversed
                // form.
                if ((state ^ (r - 1)) >= h) {
                    h += h << (mixed & 0x1f);
                } else {
                    mixed ^= Integer.reverseBytes(mixed) ^ h;
                }
                r = r - 1;
            }
            acc = mixed + (this.seed * h - (state ^ h));
            int j = 0;
            while (j < 3) {
                // This is the only step where the key's hashCode kh enters, and it is applied on
                // three rounds. Reading the expression with Java precedence: ((state | kh) ^
                // (state & 0x3b3)) - (state + state) * 515, then minus acc >> (acc & 0x1f).
                h = h - (((state | kh) ^ state & 0x3b3) - (state + state) * 515) - (acc >> (acc & 0x1f));
                j = j + 1;
            }
            // Integer.toHexString prints the value as unsigned lowercase hex without leading
            // zeros, so the tag is 1 to 8 characters long; for example, 255 gives "ff" and -1
            // gives "ffffffff".
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 31) - h ^ state);
            // If two entries produce the same final key, put keeps the first position but replaces
            // the value with the later one, so the output can hold fewer entries than map.
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array holding the first 32 inputs (at most), each scaled by a positive factor.
     * The factor comes from accumulators that absorb the element's low bit pattern and all earlier
     * elements. A null input gives a zero-length array.
     */
    public double[] mixDoubles(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 28850550;
        int h = bitCount ^ 0x1b83976;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // The cast keeps the low 32 bits of the IEEE-754 pattern. For example, 1.0
            // (0x3FF0000000000000) contributes 0, while 0.1 (0x3FB999999999999A) contributes
            // 0x9999999A.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            Integer.reverseBytes(h);
            int k = 0;
            while (k < 4) {
                state -= state + state;
                k = k + 1;
            }
            if ((this.seed ^ h) <= h) {
                int t = acc + (Integer.reverse(h) ^ state);
                state = (t + h) * 53 - (state + t);
            } else {
                h -= h ^ state;
            }
            // This reads as (state + bits) ^ (h + bits), since + binds tighter than ^.
            acc = state + bits ^ h + bits;
            h -= bits * state - (h << (this.seed & 0x1f));
            state -= Integer.rotateLeft(state, h & 0x1f);
            // The numerator is 1..128, because (x & 0x7f) + 1.0 is at most 128. The divisor is at
            // least 1, and it is taken as a double, so h = Integer.MIN_VALUE gives 2147483649.0
            // without int overflow. The factor is always positive and finite. Signs are therefore
            // kept, zeros stay zero, and NaN and infinities pass through as NaN and infinities.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 5) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Folds the first 32 longs (at most) into one long, taking them from the last of those to the
     * first. Null or empty input returns the packed starting accumulators.
     */
    public long mixLongs(long[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 28850660;
        int h = reverse ^ 0x1b839e4;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int k = 0;
        while (k < len) {
            // Indexing with len - 1 - k visits arr[len-1] down to arr[0]. Elements beyond index 31
            // are never read.
            long v = arr[len - 1 - k];
            // Evaluated as v ^ (v >>> 32), whose low 32 bits are the XOR of the two halves. For
            // example, 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int sq = acc * acc;
            int t = sq - ((acc + folded) * 843 + (sq - acc));
            // Precedence groups the first shift count as (acc + (t * t + acc * t)) & 0x1f, so the
            // mask applies to the whole sum and not only to the last term.
            acc = (t >>> (acc + (t * t + acc * t) & 0x1f)) + (t >> (state & 0x1f));
            int u = acc ^ state;
            h = u - Integer.rotateLeft(t, folded & 0x1f) + t;
            state ^= (state + acc) * 937 ^ u;
            k = k + 1;
        }
        // The high word is ((rotateLeft(acc, 30) - h) ^ state), shifted up 32 bits, and the low
        // word is acc read as unsigned. The mask matters: without it, a negative acc would
        // sign-extend to all ones in the high half and invert the first word.
        return (long) (Integer.rotateLeft(acc, 30) - h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces the same key shape as hashKeys (prefix, String.valueOf key, hex tag) with the
     * values kept, but mixes with a different sequence. The tag again depends on the key's
     * hashCode and on every earlier entry in iteration order.
     */
    public Map<String, String> digestMap(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850660;
        int h = reverseBytes ^ 0x1b839e4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int a = (acc ^ state) - (h >>> (state & 0x1f));
            Integer.rotateLeft(state, this.seed & 0x1f);
            int i = 0;
            while (i < 3) {
                state ^= (state + h) * 567;
                i = i + 1;
            }
            // The key's hashCode kh enters acc here, next to h. The tag and the selector below
            // both read acc, so the key also steers the branch.
            acc = a + ((state + a) * 643 + (kh + h));
            // Evaluated as ((h + acc) * 117) & 3, which gives 0..3. Values 2 and 3 both take the
            // last branch.
            int mm = (h + acc) * 117 & 3;
            if (mm == 0) {
                state ^= acc * h;
            } else if (mm == 1) {
                h += ((state | state) ^ state & 0x27) - (h + h) * 677;
            } else {
                // For selectors 2 and 3, state is reset to zero, so the next entry starts its
                // state mixing from acc and h alone.
                state -= state;
            }
            state -= h - h;
            // The tag is the unsigned hex of rotateLeft(acc, 2) ^ state ^ h, 1 to 8 lowercase
            // digits.
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 2) ^ state ^ h);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans the first 32 elements (at most) and returns the index of the last one whose step makes
     * rotateLeft(b, 21) ^ mix ^ m equal target, or -1. The compared value mixes the element with
     * state left by earlier elements, so it is not a plain search for target in arr.
     */
    public int findMixed(int[] arr, int target) {
        int mix = this.seed ^ target;
        int a = Integer.reverse(mix);
        int b = 28850277;
        int m = a ^ 0x1b83865;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int idx = -1;
        int i = 0;
        while (i < len) {
            int v = arr[i];
            int x;
            // The test x ^ b == b holds exactly when x is 0, and reverseBytes(b) is 0 only when b
            // is 0. So the first branch runs only while b is zero.
            if ((Integer.reverseBytes(b) ^ b) == b) {
                x = mix - Integer.rotateRight(mix, v & 0x1f);
                b += ((this.seed | x) ^ x & 0xc3) - (m + x) * 151;
            } else {
                x = mix - (Integer.highestOneBit(v) ^ mix);
            }
            int k = 4;
            while (k > 0) {
                // lowestOneBit(b) ^ b clears b's lowest set bit; for example, b = 12 (binary 1100)
                // gives 8. The signed result is then compared with 19.
                if ((Integer.lowestOneBit(b) ^ b) >= 19) {
                    x = (x ^ Integer.highestOneBit(v)) - (b - b);
                } else {
                    x ^= b ^ m ^ Integer.rotateRight(b, x & 0x1f);
                }
                k = k - 1;
            }
            int y = x + (b * m - (m << (m & 0x1f)));
            int z = y ^ ((y | v) ^ y & 0x26b ^ Integer.rotateRight(y, v & 0x1f));
            int current = this.seed;
            int w = b ^ (m ^ m) - ((b | current) ^ b & 0x3d4);
            b = w + (w + m - (v + m) * 293);
            mix = z - ((current + m) * 389 + (z - z));
            // A match overwrites idx and the scan goes on, so a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(b, 21) ^ mix ^ m) == target) {
                idx = i;
            }
            i = i + 1;
        }
        return idx;
    }

    /**
     * Returns the index of the last of the first 32 elements (at most) whose step makes o ^
     * (rotateLeft(b, 21) ^ mix) equal key, or -1 when none does or arr is null. The state carried
     * in b and mix makes each check depend on all earlier elements.
     */
    public int indexOfKey(int[] arr, int key) {
        int mix = this.seed ^ key;
        Integer.reverse(mix);
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int b = 28850414;
        int idx = -1;
        int i = 0;
        while (i < len) {
            int v = arr[i];
            int current = this.seed;
            // The shift count comes from the element's low five bits; for example, v = 40 shifts
            // mix left by 8.
            int m = b + ((mix + current) * 585 + (mix << (v & 0x1f)));
            int n = Integer.lowestOneBit(current) ^ m;
            int shift = mix & 0x1f;
            // Evaluated as (mix >>> shift) ^ rotateRight(n, shift). When shift is 0, this reduces
            // to mix ^ n.
            int o = mix >>> shift ^ Integer.rotateRight(n, shift);
            int p = o - v;
            // Precedence makes this m ^ ((p - m) + (o + o)).
            b = m ^ p - m + (o + o);
            mix = p - (this.seed + o - (Integer.bitCount(o) ^ o));
            if ((o ^ (Integer.rotateLeft(b, 21) ^ mix)) == key) {
                idx = i;
            }
            i = i + 1;
        }
        return idx;
    }

    /**
     * Scales the first 32 doubles (at most) by positive factors, like mixDoubles but with its own
     * mixing chain. The factor for each element depends on that element's low 32 bits and on all
     * earlier elements.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 28850035;
        int h = bitCount ^ 0x1b83773;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // Because & binds before ^, the subtracted term is (state | acc) ^ (state & 0x156) ^
            // (acc ^ (acc & 0x66)).
            int t = acc - ((state | acc) ^ state & 0x156 ^ ((acc | acc) ^ acc & 0x66));
            int u = state - (bits + h - (t >>> (t & 0x1f)));
            // The branch compares ((h | u) ^ (h & 0x11e)) with u as signed ints. The first path
            // also multiplies u by h, which changes the state computed next.
            if (((h | u) ^ h & 0x11e) <= u) {
                acc = t + (this.seed + u);
                u *= h;
            } else {
                acc = t ^ Integer.rotateLeft(t, h & 0x1f);
            }
            state = u ^ h + acc - (Integer.bitCount(this.seed) ^ u);
            // The scale factor is ((x & 0x7f) + 1) / (|h| + 1). The numerator is 1..128 and the
            // divisor is at least 1, so each output keeps the sign of its input.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 26) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters into a string of the same length, reading them from
     * last to first. Each output char is (x & 0x3f) + 32, so it falls in the printable range ' '
     * (32) to '_' (95). Null or empty input gives "".
     */
    public String encodeString(String str) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850682;
        int h = reverseBytes ^ 0x1b839fa;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);
            int t = acc ^ acc * h;
            int current = this.seed;
            int u = (state ^ state >>> (current & 0x1f)) + current;
            int shift = u & 0x1f;
            int w;
            // Rotated values at or below 6 take the first branch, and this includes every negative
            // value. Only that branch mixes the character ch into w.
            if (Integer.rotateLeft(h, shift) <= 6) {
                h += u + h ^ t >> shift;
                int x = t | ch;
                w = x ^ t & 0x95 ^ (t & 0x149 ^ x);
            } else {
                w = u + ((h ^ t) - (h ^ u));
            }
            state = w ^ (h ^ Integer.highestOneBit(this.seed)) - Integer.rotateRight(t, t & 0x1f);
            // h is rebuilt from t rotated by the character's low five bits; for example, 'A' (65)
            // rotates by 1. This makes ch affect every later output char, even on the second
            // branch.
            h = Integer.rotateLeft(t, ch & 0x1f);
            acc = t ^ (state ^ h) + (Integer.lowestOneBit(this.seed) ^ state);
            // Evaluated as ((rotateLeft(acc, 26) - h) ^ state) & 0x3f. The + 32 then lifts the
            // value 0..63 into printable ASCII, so an input value 33 becomes 'A' (65).
            out.append((char) (((Integer.rotateLeft(acc, 26) - h ^ state) & 0x3f) + 32));
            i = i + 1;
        }
        return out.toString();
    }

    /**
     * Hashes an int matrix into one long. It walks at most 16 rows, skips null rows, and reads at
     * most 16 entries per row, right to left. A null or empty matrix returns the packed starting
     * accumulators.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 28850751;
        int h = bitCount ^ 0x1b83a3f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    // For a row of length 20, cols is 16 and this reads indices 15 down to 0, so
                    // entries 16 to 19 do not contribute.
                    int v = m[r][cols - 1 - c];
                    state = h - state;
                    int i = 0;
                    while (i < 3) {
                        // The shift by i & 0x1f uses only 0, 1 and 2 here. The product with acc
                        // wraps on overflow.
                        state = (h << (i & 0x1f)) - (state + (this.seed + state)) * acc;
                        i = i + 1;
                    }
                    h = h * acc + this.seed * state;
                    acc = (acc ^ h + acc) - (v + state ^ Integer.rotateLeft(h, h & 0x1f));
                    c = c + 1;
                }
            }
            r = r + 1;
        }
        // High word ((rotateLeft(acc, 6) + h) ^ state) and low word acc read as unsigned, combined
        // as in mixLongs.
        return (long) (Integer.rotateLeft(acc, 6) + h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Replaces each of the first 32 inputs (at most) with a mixed int, then sorts those mixed
     * values. The result holds derived values in sorted order, not the inputs. desc selects
     * descending order.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 28850144;
        int h = bitCount ^ 0x1b837e0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int i = 0;
        int[] out = new int[len];
        while (i < len) {
            int v = arr[i];
            int k = 0;
            while (k < 4) {
                int t = state ^ acc;
                // Signed comparison: any negative state ^ acc takes the else branch and feeds t
                // into h.
                if (t >= 26) {
                    int u = h + acc;
                    state -= u * 563 - u;
                } else {
                    h += t;
                }
                k = k + 1;
            }
            // The element enters the state only here, through v * acc, which wraps on overflow.
            state += acc - this.seed + v * acc;
            acc ^= Integer.rotateLeft(h, h & 0x1f) - (state + h);
            h += acc + h;
            // Output position i depends on all elements up to i, but the sort below reorders the
            // values, so that link to positions is lost in the result.
            out[i] = Integer.rotateLeft(acc, 8) ^ state ^ h;
            i = i + 1;
        }
        // insertion sort
        i = 1;
        // Insertion sort, which is enough for at most 32 values. Each out[i] is moved left past
        // the larger values, or past the smaller ones when desc is true.
        while (i < len) {
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so equal values are never swapped past each other and
            // the loop stops at the first value that is not out of order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
            i = i + 1;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 entries each into one long. Null rows are skipped and
     * each row is read right to left, as in hashMatrix, with different mixing steps.
     */
    public long hashMatrixLong(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 28849953;
        int h = reverse ^ 0x1b83721;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int v = m[r][cols - 1 - c];
                    // (acc | acc) is acc, so this is acc ^ (acc & 0x98), which is acc with the
                    // bits of 0x98 cleared.
                    int k = (acc | acc) ^ acc & 0x98;
                    int round = 0;
                    while (round < 4) {
                        if (state - acc != 27) {
                            // XOR with the lowest set bit clears that bit. Four rounds clear up to
                            // four of state's lowest set bits, unless state - acc equals 27, and a
                            // zero state stays zero.
                            state ^= Integer.lowestOneBit(state);
                        } else {
                            k = state - this.seed;
                        }
                        round = round + 1;
                    }
                    acc ^= k - v;
                    h = Integer.lowestOneBit(v) ^ k;
                    // x is state XORed with itself shifted right (unsigned) by its own low five
                    // bits, so a shift count of 0 gives x = 0.
                    int x = state ^ state >>> (state & 0x1f);
                    state = x - (acc - acc - (this.seed ^ x));
                    c = c + 1;
                }
            }
            r = r + 1;
        }
        return (long) (Integer.rotateLeft(acc, 30) - h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int to another with a fixed sequence of steps. The seed's low five bits choose the
     * rotation distances.
     */
    public int mixValue(int value) {
        int a = value ^ this.seed;
        int h = Integer.bitCount(a);
        int b = h ^ 0x1b837f6;
        int c = a - (h ^ Integer.rotateLeft(b, this.seed & 0x1f));
        int mix = 28850166 + (Integer.reverseBytes(this.seed) ^ 0x1b837f6) + (Integer.highestOneBit(b) ^ b ^ (c + c) * 537);
        int w = (value ^ mix) - (c + mix);
        int z = (Integer.reverse(mix) ^ b) + (b + w) * 925;
        Integer.lowestOneBit(z);
        int j = 0;
        // All three rotations use the same distance, so the loop is one rotation by 3 * (seed &
        // 0x1f) mod 32. For example, if seed & 0x1f is 12, the net rotation is 36 mod 32 = 4.
        while (j < 3) {
            mix = Integer.rotateLeft(mix, this.seed & 0x1f);
            j = j + 1;
        }
        // Evaluated as w ^ (rotateLeft(mix, 29) - z).
        return w ^ Integer.rotateLeft(mix, 29) - z;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces, in order, cutting after a
     * character when bit 0 of the mixed value is clear. Concatenating the pieces reproduces those
     * characters, and null or empty input gives an empty array.
     */
    public String[] splitChunks(String str) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 28850171;
        int h = bitCount ^ 0x1b837fb;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = str.charAt(i);
            int j = 3;
            // The do-while runs three passes, with j = 3, 2 and 1, and stops once --j reaches 0.
            do {
                // A shift is applied before the comparison. h >>> s equals h only when s is 0 or h
                // is 0, so the else branch runs exactly in those cases.
                if (h >>> (state & 0x1f) != h) {
                    state += Integer.lowestOneBit(acc) ^ state;
                } else {
                    h ^= state >> (j & 0x1f);
                }
            } while (--j > 0);
            // acc - acc cancels, so acc becomes state + ch, tying the later steps to the current
            // character.
            acc = acc - acc + (state + ch);
            int t = (Integer.lowestOneBit(state) ^ h) - (state + state);
            h ^= (t ^ h) - (t - this.seed);
            // Precedence makes this (t + ch) & 3, which picks one of four updates.
            int r = t + ch & 3;
            if (r == 0) {
                acc = acc + acc - (acc >>> (t & 0x1f)) ^ acc;
            } else if (r == 1) {
                acc += Integer.rotateLeft(acc, t & 0x1f);
            } else if (r == 2) {
                acc = t + h + (acc + h);
            } else {
                // XOR with t ^ acc cancels t, so on this path t becomes acc.
                t ^= t ^ acc;
            }
            // t - (t + t) is -t with int wraparound, so state becomes the negation of t.
            state = t - (t + t);
            cur.append(ch);
            // Evaluated as ((rotateLeft(acc, 26) + h) ^ state) & 1, so a piece ends after about
            // half the characters, depending on the data.
            if (((Integer.rotateLeft(acc, 26) + h ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i = i + 1;
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds at most 16 rows of at most 16 entries each, right to left within a row and skipping
     * null rows, into one long packed like mixLongs.
     */
    public long hashRows(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 28850632;
        int h = reverse ^ 0x1b839c8;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int v = m[r][cols - 1 - c];
                    int i = 3;
                    // This do-while runs three times, for i = 3, 2 and 1. Each pass adds v again
                    // and feeds the new state into h.
                    do {
                        state = state + v + (acc + h) * 151;
                        h -= (state >>> (acc & 0x1f)) - (h & 0xe6 ^ (h | state));
                    } while (--i > 0);
                    state = state ^ (Integer.highestOneBit(this.seed) ^ acc) - Integer.rotateRight(state, this.seed & 0x1f)
                            ^ Integer.bitCount(v) ^ (Integer.lowestOneBit(v) ^ acc);
                    h ^= (acc + state) * 829;
                    Integer.lowestOneBit(v);
                    int q = 0;
                    // Three rounds, each multiplying (h + state) by 65 and XORing the result into
                    // state, with wraparound.
                    while (q < 3) {
                        state ^= (h + state) * 65;
                        q = q + 1;
                    }
                    acc ^= state ^ h;
                    c = c + 1;
                }
            }
            r = r + 1;
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds prefix + key + hex tag entries with the values as strings, like hashKeys, but with a
     * different mixing chain. The key's hashCode enters both acc and state, so later tags depend
     * on earlier keys too.
     */
    public Map<String, String> digestEntries(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 28849970;
        int h = reverse ^ 0x1b83732;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int shift = state & 0x1f;
            // d combines acc, state rotated right by state's low five bits, and acc shifted left
            // by h's low five bits.
            int d = acc + (Integer.rotateRight(state, shift) + (acc << (h & 0x1f)));
            int i = 0;
            while (i < 4) {
                int x;
                if (d * d < 29) {
                    int y = state + h;
                    x = y - y;
                } else {
                    x = this.seed;
                }
                h ^= x;
                i = i + 1;
            }
            // Evaluated as (h >> shift) < state. Only the else branch uses the key hash kh,
            // through the rotation distance kh & 0x1f.
            if (h >> shift < state) {
                acc = d & 0x3a4 ^ (this.seed | d);
                state ^= (h + acc) * 563;
            } else {
                acc = d + (state - this.seed + Integer.rotateLeft(d, kh & 0x1f));
            }
            int w = (state | acc) ^ state & 0x56;
            int current = this.seed;
            h ^= w - ((acc | current) ^ acc & 0x1bd);
            // Evaluated as state ^= (kh + acc) ^ (current + state), so the key hash also carries
            // into the next entry.
            state ^= kh + acc ^ current + state;
            // The tag is the unsigned hex of rotateLeft(acc, 19) ^ state ^ h, 1 to 8 lowercase
            // digits.
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ h);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales the first 32 doubles (at most) by positive factors. h absorbs each element's low 32
     * bits and is carried from element to element.
     */
    public double[] mixDoublesRotated(double[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28849873;
        int h = reverseBytes ^ 0x1b836d1;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            Integer.rotateLeft(acc, this.seed & 0x1f);
            int k = 2;
            int current;
            int s;
            do {
                current = this.seed;
                s = h ^ current;
            } while (--k > 0);
            int u = (s + h) * 715;
            // Precedence makes this h += (h + current) ^ (bits + u).
            h += h + current ^ bits + u;
            int w = u + (Integer.lowestOneBit(current) ^ h);
            // This reads h ^ (h & 0x256) ^ (w * h) ^ w, which is h with the bits of 0x256 cleared,
            // XORed with w * h and w.
            acc = (h | h) ^ h & 0x256 ^ w * h ^ w;
            // The numerator is 1..128 and the divisor is at least 1, so each output keeps its
            // input's sign, and zero and NaN are kept.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 15) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Combines two ints into one. t is symmetric in a and b, but the first branch also reads
     * highestOneBit(a), so swapping the arguments can change the result.
     */
    public int combine(int a, int b) {
        int t = b ^ a ^ this.seed;
        int acc = 0x1b836d3 ^ Integer.reverseBytes(t);
        int rot = Integer.rotateLeft(t, t & 0x1f);
        // Evaluated as t ^ (t - rot).
        int u = t ^ t - rot;
        if ((Integer.reverse(this.seed) ^ acc) != 12) {
            // Precedence gives w = ((highestOneBit(a) ^ acc) + u * u) ^ u. The next line then sets
            // u to rot, because w - (w - rot) cancels w.
            int w = (Integer.highestOneBit(a) ^ acc) + u * u ^ u;
            u = w - (w - rot);
        } else {
            rot = rot & 0x261 ^ (this.seed | rot);
        }
        int mix = acc - ((this.seed | acc) ^ acc & 0x2f5);
        // (u - (u + u)) is -u, so the result is rotateLeft(rot, 4) ^ -u ^ mix.
        return Integer.rotateLeft(rot, 4) ^ u - (u + u) ^ mix;
    }

    /**
     * Folds up to the first 64 characters of str into an int, starting from initial ^ seed. Null
     * or empty input returns the mix of the starting values alone.
     */
    public int foldString(String str, int initial) {
        int acc = initial ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int b = 28850655;
        int h = bitCount ^ 0x1b839df;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = str.charAt(i);
            int t = h - this.seed * h;
            // Evaluated as ((acc | t) ^ (acc & 0xbd)) < b, as a signed comparison.
            if (((acc | t) ^ acc & 0xbd) < b) {
                // (b | b) ^ (b & 0x3c5) is b with the bits of 0x3c5 cleared.
                acc = (b | b) ^ b & 0x3c5;
                h = t ^ (b ^ t) + acc * acc;
            } else {
                h = acc + b;
            }
            // The character's low five bits set the rotation of h, and the product with 501 wraps
            // on overflow.
            acc += ((b ^ Integer.rotateLeft(h, ch & 0x1f)) + acc) * 501 ^ (h ^ acc);
            b = acc - h;
            int k = 0;
            while (k < 4) {
                // On each of the four rounds, b is mixed unless seed * b equals h, which can hold
                // on one round and not the next because b changes.
                if (this.seed * b != h) {
                    b ^= Integer.highestOneBit(b) ^ h ^ (this.seed + b) * 753;
                } else {
                    b -= h ^ h;
                }
                k = k + 1;
            }
            i = i + 1;
        }
        return Integer.rotateLeft(b, 30) ^ acc ^ h;
    }

    /**
     * Splits up to the first 64 characters into consecutive pieces and returns them as a
     * modifiable list. A piece is cut after a character when the low three bits of the mixed value
     * are all zero, so cuts are rarer than in splitChunks.
     */
    public List<String> splitWords(String str) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 28850510;
        int h = reverse ^ 0x1b8394e;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = str.charAt(i);
            int shift = h & 0x1f;
            int t = acc ^ Integer.rotateLeft(acc, shift);
            int d = state - (h - t + (Integer.highestOneBit(state) ^ h));
            int current = this.seed;
            acc = t ^ (d >> (current & 0x1f) ^ d - d);
            state = d - Integer.rotateLeft(h, current & 0x1f);
            // The selector is (bitCount(ch) ^ h) & 3, so it depends on how many bits ch has set;
            // for example, 'a' (97, binary 1100001) has 3.
            int r = (Integer.bitCount(ch) ^ h) & 3;
            if (r != 0) {
                if (r == 1) {
                    state = state & 0xb5 ^ (state | acc);
                } else if (r == 2) {
                    state ^= (state | state) ^ state & 0x251;
                } else if (r != 3) {
                    acc = Integer.rotateRight(acc, shift);
                } else {
                    state += (state << (this.seed & 0x1f)) + (h + h);
                }
            } else {
                // Selector 0 multiplies state by the character code, with wraparound, so ch enters
                // the state again on this path.
                state += state + state - state * ch;
            }
            h ^= Integer.rotateLeft(state, acc & 0x1f);
            cur.append(ch);
            // Evaluated as ((rotateLeft(acc, 25) + h) ^ state) & 7.
            if (((Integer.rotateLeft(acc, 25) + h ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i = i + 1;
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns, for each of the first 32 elements (at most), the running total of the packed 64-bit
     * values produced so far, with each value subtracted. So out[i] is minus the sum of values
     * 0..i, and long overflow wraps.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 28849955;
        int h = reverse ^ 0x1b83723;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long sum = 0L;
        int i = 0;
        while (i < len) {
            int v = arr[i];
            int current = this.seed;
            h -= acc + h ^ state * current;
            state += (acc ^ current) + Integer.rotateRight(h, v & 0x1f);
            // Evaluated as ((seed + acc) * 625) & 3. Values 2 and 3 both take the else branch.
            int sel = (this.seed + acc) * 625 & 3;
            if (sel == 0) {
                state ^= acc >> (acc & 0x1f);
            } else if (sel == 1) {
                state -= (acc + state) * 283;
            } else {
                acc += state ^ h;
            }
            // The arithmetic shift keeps acc's sign; for example, acc = -8 has low bits 24, and -8
            // >> 24 is -1.
            acc += acc >> (acc & 0x1f);
            // The compound assignment subtracts the whole packed value: high word
            // ((rotateLeft(acc, 26) + h) ^ state), low word acc as unsigned.
            sum -= (long) (Integer.rotateLeft(acc, 26) + h ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
            i = i + 1;
        }
        return out;
    }

    /**
     * Counts into 11 buckets while reading up to the first 64 characters. Each character adds 1 to
     * 4 to one bucket, so the total is between n and 4n, and empty or null input gives all zeros.
     */
    public int[] bucketCounts(String str) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850435;
        int h = reverseBytes ^ 0x1b83903;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int[] out = new int[11];
        int i = 0;
        while (i < n) {
            char c = str.charAt(i);
            // Precedence makes this acc -= ((acc | h) ^ (acc & 0xfc)) ^ (state << (h & 0x1f)).
            acc -= (acc | h) ^ acc & 0xfc ^ state << (h & 0x1f);
            state += c ^ h;
            h ^= (state + state) * 345 + (acc + acc);
            int j = 0;
            while (j < 4) {
                state -= Integer.rotateRight(state, h & 0x1f) - Integer.rotateRight(state, this.seed & 0x1f);
                j = j + 1;
            }
            // Clearing the sign bit keeps the remainder non-negative. For example, -5 becomes
            // 2147483643, and 2147483643 % 11 is 8.
            int bucket = ((Integer.rotateLeft(acc, 3) - h ^ state) & 0x7fffffff) % 11;
            // The increment (h & 3) + 1 is 1..4.
            out[bucket] = out[bucket] + ((h & 3) + 1);
            i = i + 1;
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters into an int, starting from seedVal ^ seed. Both seedVal
     * and seed affect the result, and null or empty input returns the mixed starting values.
     */
    public int hashWithSeed(String str, int seedVal) {
        int mix = seedVal ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int b = 28850087;
        int h = reverseBytes ^ 0x1b837a7;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = str.charAt(i);
            int j = 0;
            while (j < 3) {
                // This is a signed comparison on each of the three rounds. Both branches rewrite
                // mix, so the branch taken can change between rounds.
                if ((mix ^ b) > b) {
                    mix -= (Integer.reverse(this.seed) ^ mix) - ((b | b) ^ b & 0x2fa);
                } else {
                    mix ^= (this.seed + mix) * 759;
                }
                j = j + 1;
            }
            int c = mix + (b - this.seed - (h + ch));
            Integer.reverse(c);
            Integer.highestOneBit(ch);
            Integer.highestOneBit(ch);
            int k = 0;
            while (k < 4) {
                // c does not change in this loop, so b drops by four times (c with the bits of
                // 0x3e5 cleared), with wraparound.
                b -= (c | c) ^ c & 0x3e5;
                k = k + 1;
            }
            // Evaluated as c ^ (b >> (b & 0x1f)).
            mix = c ^ b >> (b & 0x1f);
            // Evaluated as (b - ch) ^ ((ch | mix) ^ (mix & 0x2a)).
            b = b - ch ^ ((ch | mix) ^ mix & 0x2a);
            i = i + 1;
        }
        return Integer.rotateLeft(b, 12) - h ^ mix;
    }

    /**
     * Scrambles one int. It first passes a through a newly created MixHasher4's mixInt, XORs in
     * seed, then applies a selector-driven update and a final mix.
     */
    public int scramble(int a) {
        int t = new MixHasher4().mixInt(a) ^ this.seed;
        int reverse = Integer.reverse(t);
        int s = 28850265;
        int r = reverse ^ 0x1b83859;
        // Because & binds before ^, the inner part is (r | r) ^ (r & 0xf2), which is r with the
        // bits of 0xf2 cleared, before & 3 keeps the low two bits.
        int mod = ((r | r) ^ r & 0xf2) & 3;
        if (mod == 0) {
            r -= t ^ 0x1b83859;
        } else if (mod == 1) {
            s = 28850265 + Integer.rotateLeft(t, 25);
        } else if (mod == 2) {
            s = 28850265 + ((this.seed | t) ^ t & 0x1c0);
        } else if (mod == 3) {
            r += (this.seed | t) ^ t & 0x142;
        } else {
            t ^= Integer.rotateRight(28850265, this.seed & 0x1f);
        }
        int u = r - (this.seed + s - Integer.rotateRight(t, t & 0x1f));
        int shift = s & 0x1f;
        // Evaluated as t ^ (rotateRight(t, shift) - (s << shift)).
        int w = t ^ Integer.rotateRight(t, shift) - (s << shift);
        int current = this.seed;
        // The rotated term is (s + (s << (seed & 0x1f))) ^ ((seed + w) * 987), and the result XORs
        // it with w and u.
        return w ^ Integer.rotateLeft(s + (s << (current & 0x1f)) ^ (current + w) * 987, 8) ^ u;
    }

    /**
     * Maps each of the first 32 inputs (at most) to a mixed int carrying state from earlier
     * elements, then insertion sorts the mixed values, descending when desc is true.
     */
    public int[] sortScrambled(int[] arr, boolean desc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 28850285;
        int h = bitCount ^ 0x1b8386d;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        int k = 0;
        while (k < len) {
            int v = arr[k];
            // state - state is zero, so this branch runs exactly when state is positive.
            if (state - state < state) {
                state = (state + acc) * 389;
                h = state ^ acc;
            } else {
                acc ^= (Integer.lowestOneBit(state) ^ state) + Integer.rotateRight(h, acc & 0x1f);
            }
            int t = acc ^ (state ^ v) - (h + acc);
            // h is state rotated right by its own low five bits.
            h = Integer.rotateRight(state, state & 0x1f);
            acc = t + (((t | v) ^ t & 0x1d6) + ((h | t) ^ h & 0x162));
            state -= (acc >>> (v & 0x1f)) + ((acc | state) ^ acc & 0x32d);
            // Evaluated as (rotateLeft(acc, 24) - h) ^ state.
            out[k] = Integer.rotateLeft(acc, 24) - h ^ state;
            k = k + 1;
        }
        // insertion sort
        k = 1;
        // Insertion sort with strict comparisons, as in sortMixed. At most 32 values keep the
        // quadratic cost small.
        while (k < len) {
            int key = out[k];
            int j = k - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
            k = k + 1;
        }
        return out;
    }

    /**
     * Scales the first 32 doubles (at most). The accumulators never read the element values, so
     * each factor depends only on seed and the element's position, and two arrays of equal length
     * get the same sequence of factors.
     */
    public double[] transformDoubles(double[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850370;
        int h = reverseBytes ^ 0x1b838c2;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            Double.doubleToLongBits(arr[i]);
            int rot = Integer.rotateRight(h, this.seed & 0x1f);
            int t = Integer.reverseBytes(state) ^ acc ^ rot;
            h ^= (this.seed + t) * 731 + (acc ^ h);
            int k = 0;
            while (k < 2) {
                acc ^= h + h;
                k = k + 1;
            }
            state = (acc >> (h & 0x1f)) - (t & 0x369 ^ (t | acc));
            k = 0;
            while (k < 3) {
                // The product seed * acc wraps, so the test can change as acc changes. The first
                // branch clears the bits of 0x30e in h; the second adds (h + state) * 47 to acc.
                if (this.seed * acc >= 2) {
                    h ^= (h | h) ^ h & 0x30e;
                } else {
                    acc += (h + state) * 47;
                }
                k = k + 1;
            }
            // Factor ((x & 0x7f) + 1) / (|h| + 1). It is positive and finite, so signs, zeros and
            // NaN carry through.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 5) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Mixes a and b with seed, takes the gcd of two positive longs derived from them, and returns
     * that gcd XORed with a sign-extended mix.
     */
    public long combineLong(int a, int b) {
        int t = a ^ b ^ this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int rot = 28850732;
        int k = reverseBytes ^ 0x1b83a2c;
        int acc = k - (k - this.seed);
        Integer.rotateRight(acc, a & 0x1f);
        int j = 0;
        while (j < 2) {
            rot += (t + acc) * 817;
            j = j + 1;
        }
        int mix2 = (rot ^ ((acc | a) ^ acc & 0x1d4) - Integer.rotateRight(t, t & 0x1f)) - ((acc | t) ^ acc & 0x1ca);
        int w = acc ^ (mix2 ^ mix2) + acc * t;
        // Widening before Math.abs means a = Integer.MIN_VALUE gives 2147483648. Adding (t & 0xff)
        // + 1 makes aa at least 1, and ba is built the same way, so the gcd loop never starts from
        // zero.
        long aa = Math.abs((long) a) + (t & 0xff) + 1L;
        long ba = Math.abs((long) b) + (mix2 & 0xff) + 1L;
        // gcd of the two values
        while (ba != 0L) {
            long temp = ba;
            ba = aa % ba;
            aa = temp;
        }
        // The int on the right, t ^ (rotateLeft(mix2, 31) + w), is widened to long with sign
        // extension. A negative value therefore flips the gcd's upper 32 bits.
        return aa ^ (t ^ Integer.rotateLeft(mix2, 31) + w);
    }

    /**
     * Maps each of the first 32 inputs (at most) to a mixed int and keeps their positions. The
     * carried accumulators make each output depend on earlier elements.
     */
    public int[] scrambleInts(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850021;
        int h = reverseBytes ^ 0x1b83765;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        int i = 0;
        while (i < len) {
            int v = arr[i];
            int current = this.seed;
            // Evaluated as (h + seed) & 3. Values 2 and 3 share the last branch.
            int g = h + current & 3;
            if (g == 0) {
                h ^= (state + acc) * 11;
            } else if (g == 1) {
                acc ^= state - h;
            } else {
                state -= current + acc ^ acc + h;
            }
            // Evaluated as (acc * h) ^ (h - state).
            int t = acc * h ^ h - state;
            int u = Integer.bitCount(t) ^ state;
            int current2 = this.seed;
            h += u - (t - current2);
            int w = t ^ current2 * state;
            // Evaluated as w - ((w + state) ^ (w ^ state)).
            acc = w - (w + state ^ (w ^ state));
            out[i] = Integer.rotateLeft(acc, 23) ^ state ^ h;
            i = i + 1;
        }
        return out;
    }

    /**
     * Folds an int[][] into one long. It reads at most 16 inner arrays, each at most 16 long,
     * skipping nulls, and reads each inner array left to right, so inner arrays are not limited to
     * pairs.
     */
    public long hashPairs(int[][] pairs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850072;
        int h = reverseBytes ^ 0x1b83798;
        int n = pairs == null ? 0 : Math.min(pairs.length, 16);
        int i = 0;
        while (i < n) {
            int[] p = pairs[i];
            if (p != null) {
                int m = Math.min(p.length, 16);
                int j = 0;
                while (j < m) {
                    int v = pairs[i][j];
                    acc -= (h ^ state) + (acc - this.seed);
                    int t = Integer.rotateRight(state, acc & 0x1f) + Integer.rotateRight(acc, h & 0x1f);
                    // Signed comparison of state ^ v against t. The first branch multiplies state
                    // and shifts t into acc; the second only reshapes t.
                    if ((state ^ v) < t) {
                        state += state * t;
                        // The shift uses state's low five bits, so acc drops by t multiplied by a
                        // power of two from 1 to 2^31, with wraparound.
                        acc -= t << (state & 0x1f);
                    } else {
                        t ^= (Integer.reverse(state) ^ state) + state * t;
                    }
                    h = t - (acc - v - (this.seed ^ acc));
                    j = j + 1;
                }
            }
            i = i + 1;
        }
        // High word ((rotateLeft(acc, 1) + h) ^ state) and low word acc as unsigned, combined as
        // in mixLongs.
        return (long) (Integer.rotateLeft(acc, 1) + h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Distributes the first 32 values (at most) into buckets 0..7, keyed in ascending order by the
     * TreeMap. Each value is stored XORed with the h of its step, and buckets that receive nothing
     * are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850080;
        int h = reverseBytes ^ 0x1b837a0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int current = this.seed;
            int t = state + (h + acc ^ ((acc | current) ^ acc & 0x1a));
            h -= (t | current) ^ t & 0x205 ^ t + t;
            state = t ^ ((h | t) ^ h & 0x390);
            int u = (state + h) * 249 + (acc - current);
            int j = 2;
            // This do-while runs twice, for j = 2 and 1.
            do {
                state += h + state;
                h ^= (state + h) * 73;
            } while (--j > 0);
            acc = u - (h + u ^ state >>> (u & 0x1f));
            // The sign bit is cleared before % 8, so the bucket is always 0..7.
            int b = ((Integer.rotateLeft(acc, 2) ^ state ^ h) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            // Stored entries are v ^ h with the h of this element's step, so recovering v needs
            // that same h.
            list.add(v ^ h);
            i = i + 1;
        }
        return buckets;
    }

    /**
     * Rescales the first 32 doubles (at most) by positive factors. h absorbs each element's low 32
     * bits and carries state across elements.
     */
    public double[] rescaleDoubles(double[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 28850488;
        int h = reverse ^ 0x1b83938;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            h -= Integer.rotateLeft(h, state & 0x1f) + (state + bits) * 785;
            int t = acc ^ (acc + h) * 849;
            // Evaluated as (h >>> (t & 0x1f)) & 3, which gives 0..3.
            int sel = h >>> (t & 0x1f) & 3;
            if (sel == 0) {
                h += Integer.reverse(state) ^ t;
            } else if (sel == 1) {
                h = (t | t) ^ t & 0x37e;
                h += t ^ state;
            } else if (sel == 2) {
                state ^= h + h;
            } else if (sel == 3) {
                t ^= (this.seed + state) * 883 + (Integer.highestOneBit(h) ^ h);
            } else {
                state += (t ^ t) + (t - state);
            }
            acc = t + (t + state - state * t);
            int k = 2;
            while (k > 0) {
                // state + h equals h, with wraparound, only when state is 0. So the else branch
                // runs only for a zero state and rotates acc by 1 and then 0.
                if (state + h != h) {
                    h = acc * acc - (h & 0x58 ^ (h | bits));
                } else {
                    state = Integer.rotateRight(acc, (k - 1) & 0x1f);
                }
                k = k - 1;
            }
            state ^= (Integer.highestOneBit(h) ^ acc) - (this.seed ^ state);
            // The factor is 1..128 over |h| + 1, positive and finite.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 23) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Maps one int to another through a single branch and a fixed chain of steps.
     */
    public int mixSingle(int x) {
        int t = this.seed ^ x;
        int reverseBytes = Integer.reverseBytes(t);
        int acc = 28850626;
        int k = reverseBytes ^ 0x1b839c2;
        // Evaluated as k ^ (t + k).
        int b = k ^ t + k;
        int d;
        if (((this.seed | b) ^ b & 0x229) != 28850626) {
            acc = 28850626 - ((28850626 + x) * 47 - (Integer.bitCount(28850626) ^ t));
            d = b ^ acc;
        } else {
            d = b >>> (b & 0x1f);
        }
        int w = acc - d;
        int e = t ^ (this.seed + w) * 819 + (t - x);
        // Evaluated as e ^ ((lowestOneBit(e) ^ w) - (b - e)) ^ (rotateLeft(w, 6) - b).
        return e ^ (Integer.lowestOneBit(e) ^ w) - (b - e) ^ Integer.rotateLeft(w, 6) - b;
    }

    /**
     * Returns the index of the last of the first 32 elements (at most) whose step makes
     * rotateLeft(b, 20) ^ mix ^ k equal target, or -1. The state carried in mix, b and k makes
     * each check depend on earlier elements.
     */
    public int findMatch(int[] arr, int target) {
        int mix = this.seed ^ target;
        int reverse = Integer.reverse(mix);
        int b = 28850401;
        int k = reverse ^ 0x1b838e1;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int found = -1;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            // Evaluated as mix + ((mix | v) ^ (mix & 0x397)).
            int t = mix + ((mix | v) ^ mix & 0x397);
            int[] cand = new int[] { k ^ v, (k + k) * 177 };
            int h = 0;
            while (h < cand.length) {
                k = b - cand[h];
                h = h + 1;
            }
            mix = (t & 0xc3 ^ (t | v)) - Integer.rotateLeft(b, v & 0x1f);
            b += Integer.rotateRight(mix, b & 0x1f);
            k ^= mix * k - (b >>> (b & 0x1f));
            // A match overwrites found and scanning continues, so the last matching index is
            // returned.
            if ((Integer.rotateLeft(b, 20) ^ mix ^ k) == target) {
                found = i;
            }
            i = i + 1;
        }
        return found;
    }

    /**
     * Fills one mixed int for each of the first 32 positions (at most) from accumulators carried
     * between steps, then insertion sorts them, descending when desc is true.
     */
    public int[] orderInts(int[] arr, boolean desc) {
        int state = this.seed;
        int s = Integer.bitCount(state) ^ 0x1b8388b;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int i = 0;
        int[] out = new int[len];
        while (i < len) {
            int v = arr[i];
            int r = s + ((state | s) ^ state & 0x35f ^ 28850315 >> (this.seed & 0x1f)) + (state - 28850315);
            int t = 4;
            do {
                // Evaluated as state = state - (0x1b8388b ^ state), once per pass; the do-while
                // runs four times, for t = 4 down to 1.
                state -= 0x1b8388b ^ state;
                r += (Integer.highestOneBit(r) ^ r) - ((0x1b8388b | r) ^ 3);
            } while (--t > 0);
            s = r - (state - state ^ (this.seed + 28850315) * 623);
            // Shifting the constant left by s & 0x1f leaves that many low zero bits in state; for
            // example, a shift of 5 clears the lowest five bits.
            state = 28850315 << (s & 0x1f);
            out[i] = Integer.rotateLeft(28850315, 6) + s ^ state;
            i = i + 1;
        }
        // insertion sort
        i = 1;
        while (i < len) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
            i = i + 1;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements (at most) whose step makes (rotateLeft(h,
     * 9) - k) ^ mix equal target, or -1. mix and h carry over from earlier elements.
     */
    public int findIndexOf(int[] arr, int target) {
        int mix = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 28850745;
        int k = reverseBytes ^ 0x1b83a39;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int found = -1;
        int i = 0;
        while (i < len) {
            int v = arr[i];
            Integer.rotateLeft(k, h & 0x1f);
            Integer.rotateLeft(k, k & 0x1f);
            // The element's low five bits set the unsigned shift; for example, v = 33 shifts by 1.
            int t = mix >>> (v & 0x1f);
            int j = 0;
            while (j < 3) {
                j = j + 1;
            }
            int u = Integer.lowestOneBit(this.seed) ^ k;
            // Evaluated as t ^ (seed + t).
            mix = t ^ this.seed + t;
            h = u ^ (v + u) * 517;
            if ((Integer.rotateLeft(h, 9) - k ^ mix) == target) {
                found = i;
            }
            i = i + 1;
        }
        return found;
    }

    /**
     * Builds prefix + key + hex tag entries with the values as strings. The tag comes from
     * accumulators advanced once per entry without reading the key or value, so it depends only on
     * seed and the entry's position in iteration order.
     */
    public Map<String, String> digestKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 28850565;
        int s = bitCount ^ 0x1b83985;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int i = 0;
            while (i < 4) {
                // The product h * s wraps, so the signed test can go either way from round to
                // round as h or state changes.
                if (h * s < s) {
                    state ^= state - this.seed + Integer.rotateLeft(s, s & 0x1f);
                } else {
                    h -= (state + i) * 765 - (h >>> (h & 0x1f));
                }
                i = i + 1;
            }
            int current = this.seed;
            int t = (s + current) * 861;
            int u = t | s;
            int w = (t & 0xb ^ u) + (h - current);
            int z = t & 0x267 ^ u ^ t;
            state = z - ((w << (z & 0x1f)) + (w ^ s));
            h = w - (s >> (s & 0x1f));
            // Evaluated as (rotateLeft(h, 8) + s) ^ state, then printed as 1 to 8 unsigned hex
            // digits.
            String hex = Integer.toHexString(Integer.rotateLeft(h, 8) + s ^ state);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Puts the first 32 values (at most), visited from last to first, into buckets 0..4 of an
     * ascending TreeMap. acc is set once per call and never changes, so each stored entry is v ^
     * acc and v is recoverable as entry ^ acc.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int state = this.seed;
        int acc = 0x1b8373c ^ Integer.reverseBytes(state);
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int i = 0;
        while (i < len) {
            int v = arr[len - 1 - i];
            state ^= acc >> (this.seed & 0x1f);
            int t = v ^ acc;
            int u = (acc - state + ((state | v) ^ state & 0x1d6) ^ acc) - t;
            // Since u - u is zero, this is u - (state + u), which is -state with wraparound.
            int d = u - (state + u - (u - u));
            int j = 3;
            while (j > 0) {
                // The product state * acc wraps. While the signed comparison holds, d is reset to
                // seed ^ state; otherwise state grows by d + acc.
                if (state * acc >= acc) {
                    d = this.seed ^ state;
                } else {
                    state += d + acc;
                }
                j = j - 1;
            }
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int b = ((Integer.rotateLeft(d, 19) ^ state ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            list.add(t);
            i = i + 1;
        }
        return buckets;
    }

    /**
     * Accumulates weights 1..4 into 8 buckets, one weight per character over up to the first 64
     * characters. Null or empty input gives all zeros.
     */
    public int[] histogramString(String str) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850233;
        int h = reverseBytes ^ 0x1b83839;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int[] hist = new int[8];
        int i = 0;
        while (i < n) {
            char c = str.charAt(i);
            int a = acc + (state + state ^ (Integer.reverse(acc) ^ acc));
            int t = h * state ^ a - state;
            int j = 0;
            while (j < 4) {
                // bitCount(j) is 0, 1, 1, 2 for j = 0..3. It is XORed with t and compared with j,
                // as a signed comparison, on each round.
                if ((Integer.bitCount(j) ^ t) <= j) {
                    a ^= state - c ^ (this.seed + state) * 921;
                } else {
                    state -= state - a;
                }
                j = j + 1;
            }
            int current = this.seed;
            state -= (a | state) ^ state & 0x2be ^ state * current;
            acc = (t | current) ^ t & 0x16c;
            h = acc - t ^ state << (c & 0x1f);
            // Evaluated as ((state | h) ^ (state & 0x32d)) & 3, which selects one of four updates.
            int r = ((state | h) ^ state & 0x32d) & 3;
            if (r == 0) {
                state -= (h + state) * 337;
            } else if (r == 1) {
                acc ^= (current + state) * 317;
            } else if (r == 2) {
                state ^= (state + h) * 279;
            } else {
                h = c * state;
            }
            // The mask clears the sign bit, so the bucket is 0..7, and the weight below adds 1 to
            // 4.
            int bucket = ((Integer.rotateLeft(acc, 17) - h ^ state) & 0x7fffffff) % 8;
            hist[bucket] = hist[bucket] + ((h & 3) + 1);
            i = i + 1;
        }
        return hist;
    }

    /**
     * Returns running totals like cumulativeLongs: out[i] is minus the wrapped sum of the packed
     * values for elements 0..i.
     */
    public long[] cumulativeSums(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 28850031;
        int h = bitCount ^ 0x1b8376f;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long sum = 0L;
        int i = 0;
        while (i < len) {
            int v = arr[i];
            int m;
            // The product wraps before the signed comparison with state. Only the first branch
            // mixes in reverse(seed) and updates state.
            if ((h + v) * 235 < state) {
                m = h ^ (Integer.reverse(this.seed) ^ h ^ ((this.seed | state) ^ state & 0xed));
                state -= m + m + Integer.rotateLeft(acc, v & 0x1f);
            } else {
                m = h + (acc << (this.seed & 0x1f));
            }
            int u = state - ((acc + acc) * 253 - (acc ^ v));
            acc += acc + m;
            int rot = Integer.rotateLeft(m, this.seed & 0x1f);
            int shift = u & 0x1f;
            h = m + (rot - (u << shift));
            int j = 4;
            int current;
            // This do-while runs four times, for j = 4 down to 1. The element's byte-reversed form
            // and a fixed rotation by u's low five bits reshape h on each pass.
            do {
                int w = h + ((Integer.reverseBytes(v) ^ h) + Integer.rotateLeft(h, shift));
                current = this.seed;
                h = w + (u & 0x2f6 ^ (u | current));
            } while (--j > 0);
            state = u + (h - acc - (u ^ current)) - (acc - current);
            // Subtracts the packed value with high word ((rotateLeft(acc, 14) + h) ^ state) and
            // low word acc as unsigned.
            sum -= (long) (Integer.rotateLeft(acc, 14) + h ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
            i = i + 1;
        }
        return out;
    }

    /**
     * Puts the first 32 values (at most) into buckets 0..8 of an ascending TreeMap. Each value is
     * stored as v ^ h with h from its own step, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850806;
        int h = reverseBytes ^ 0x1b83a76;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int i = 0;
        while (i < len) {
            int v = arr[i];
            int mix0;
            // The unsigned shift of state is compared with acc as signed ints. Only the first
            // branch changes h before mix0 is formed.
            if (state >>> (h & 0x1f) >= acc) {
                h ^= (acc >>> (state & 0x1f)) + (acc >> (v & 0x1f));
                mix0 = h + state + (acc ^ h);
            } else {
                mix0 = (state | v) ^ state & 0xf6 ^ state << (acc & 0x1f);
            }
            int u = h + mix0;
            int e = state - (Integer.highestOneBit(v) ^ u);
            int w = u ^ acc * acc;
            h = w - (this.seed * acc + (w - acc));
            int shift = h & 0x1f;
            Integer.rotateRight(e, shift);
            int j = 0;
            while (j < 4) {
                // h, shift and e stay fixed across these four rounds, but acc feeds its own shift
                // each time, so the rounds compound.
                acc -= (h << shift) + (acc << (e & 0x1f));
                j = j + 1;
            }
            state = e + (Integer.highestOneBit(this.seed) ^ e);
            // Clearing the sign bit before % 9 keeps the bucket in 0..8.
            int b = ((Integer.rotateLeft(acc, 20) - h ^ state) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            list.add(v ^ h);
            i = i + 1;
        }
        return buckets;
    }

    /**
     * Folds up to the first 64 characters, read from last to first, into an int, starting from
     * seedVal ^ seed. Null or empty input returns the mix of the starting values.
     */
    public int mixString(String str, int seedVal) {
        int a = seedVal ^ this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 28850534;
        int h = reverseBytes ^ 0x1b83966;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);
            Integer.lowestOneBit(this.seed);
            int k = 0;
            while (k < 4) {
                // a does not change inside this loop and b - b is zero, so b grows by four times
                // rotateRight(a, a & 0x1f), with wraparound.
                b += Integer.rotateRight(a, a & 0x1f) - (b - b);
                k = k + 1;
            }
            int t = b >> (this.seed & 0x1f);
            int shift = t & 0x1f;
            h += Integer.rotateRight(h, shift) - (t - this.seed);
            a = (t & 4 ^ (t | ch)) + Integer.rotateLeft(b, shift);
            int j = 4;
            while (j > 0) {
                int next = j - 1;
                // The product b * a wraps before the signed comparison. The first branch rebuilds
                // a from b and the character; the other grows h.
                if (b * a <= b) {
                    a = Integer.rotateRight(b, ch & 0x1f) + (b - ch);
                } else {
                    h += (h + next) * 139 ^ (b ^ next);
                }
                j = next;
            }
            i = i + 1;
        }
        return Integer.rotateLeft(b, 6) ^ a ^ h;
    }

    /**
     * Scales the first 32 doubles (at most). The accumulators never read the element values, so
     * each factor depends only on seed and position.
     */
    public double[] scaleDoublesWith(double[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 28849988;
        int h = reverse ^ 0x1b83744;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        int i = 0;
        while (i < len) {
            Double.doubleToLongBits(arr[i]);
            // acc is shifted right arithmetically by its own low five bits, so this value keeps
            // acc's sign and is not limited to 0..31.
            int shift = acc >> (acc & 0x1f);
            int j = 0;
            while (j < 2) {
                if ((h ^ shift) > j) {
                    h += (state >> (state & 0x1f)) - (state >>> (this.seed & 0x1f));
                } else {
                    state += shift + j ^ (h + j) * 589;
                }
                j = j + 1;
            }
            int u = h ^ state >>> (h & 0x1f);
            h = u - ((u | shift) ^ u & 0x38);
            int w = shift - (state ^ state);
            acc = w - (w ^ h);
            // The factor is ((((rotateLeft(acc, 23) - h) ^ state) & 0x7f) + 1) / (|h| + 1), which
            // is positive and finite.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 23) - h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
            i = i + 1;
        }
        return out;
    }

    /**
     * Maps one int to another by a fixed sequence of XOR, shift and rotation steps keyed by seed.
     */
    public int rotateMix(int a) {
        int t = a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int u = 28850391;
        int k = reverseBytes ^ 0x1b838d7;
        int j = 0;
        while (j < 3) {
            k ^= u ^ u;
            // (t | t) ^ (t & 0x29b) is t with the bits of 0x29b cleared. t is fixed, so the three
            // XORs leave u XORed with that value once.
            u ^= (t | t) ^ t & 0x29b;
            j = j + 1;
        }
        int current = this.seed;
        int mix = t - ((k << (current & 0x1f)) - (Integer.reverseBytes(current) ^ k));
        int m = k - Integer.rotateLeft(u, k & 0x1f);
        // The product wraps; m plus m shifted right (unsigned) by seed's low five bits is
        // multiplied by mix.
        int w = (m + (m >>> (this.seed & 0x1f))) * mix;
        return mix ^ Integer.rotateLeft(u, 6) ^ w;
    }

    /**
     * Returns running totals like cumulativeLongs: each out[i] is minus the wrapped sum of the
     * packed values for elements 0..i, built with another mixing chain.
     */
    public long[] prefixSums(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850797;
        int h = reverseBytes ^ 0x1b83a6d;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long sum = 0L;
        int i = 0;
        while (i < len) {
            int v = arr[i];
            int t = state + (acc - state + (Integer.reverseBytes(acc) ^ state));
            state = t + (h * h - (Integer.highestOneBit(h) ^ t));
            int shift = v & 0x1f;
            int mix = h ^ Integer.rotateRight(acc, shift) - (h - v);
            int current = this.seed;
            int w = acc ^ (state >>> (current & 0x1f)) - Integer.rotateLeft(state, current & 0x1f);
            acc = w + (w - mix + (Integer.bitCount(w) ^ state));
            // The selector is acc rotated by the element's low five bits, taken & 3, so the same
            // acc can choose a different branch for a different element.
            int sel = Integer.rotateLeft(acc, shift) & 3;
            if (sel == 0) {
                acc = acc + acc + (mix - state);
            } else if (sel == 1) {
                mix += (state + state) * 425 ^ acc * mix;
            } else if (sel == 2) {
                state -= ((mix | mix) ^ mix & 0xba) - Integer.rotateRight(state, mix & 0x1f);
            } else {
                mix += mix - acc + (mix - this.seed);
            }
            int z = v | acc;
            h = mix + (z ^ acc & 0x163 ^ (acc & 0x3a6 ^ z));
            // Subtracts the packed value with high word rotateLeft(acc, 21) ^ state ^ h and low
            // word acc as unsigned.
            sum -= (long) (Integer.rotateLeft(acc, 21) ^ state ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
            i = i + 1;
        }
        return out;
    }

    /**
     * Spreads weights of 1 to 4 over 12 buckets, one weight per character over up to the first 64
     * characters. Null or empty input gives all zeros.
     */
    public int[] countChars(String str) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 28850455;
        int h = reverse ^ 0x1b83917;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int[] cnt = new int[12];
        int i = 0;
        while (i < n) {
            char c = str.charAt(i);
            // acc * h wraps before the signed test. The first branch mixes the character into acc;
            // the second sets state to -h, because state - (state + h) is -h.
            if (acc * h > h) {
                int t = acc + ((acc ^ c) - (Integer.lowestOneBit(h) ^ acc));
                acc = t ^ Integer.rotateRight(t, h & 0x1f);
            } else {
                state -= state + h;
            }
            int u = acc ^ ((state | state) ^ state & 0x16) + Integer.rotateLeft(acc, c & 0x1f);
            h -= (this.seed + state) * 597;
            acc = u - state + (state ^ state);
            // Clearing the sign bit before % 12 keeps the index in 0..11.
            int idx = ((Integer.rotateLeft(acc, 16) + h ^ state) & 0x7fffffff) % 12;
            cnt[idx] = cnt[idx] + ((h & 3) + 1);
            i = i + 1;
        }
        return cnt;
    }

    /**
     * Hashes at most 16 rows of at most 16 entries each into one long. Null rows are skipped and
     * rows are read right to left; each entry's low five bits pick the shifts.
     */
    public long hashMatrixSum(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850315;
        int h = reverseBytes ^ 0x1b8388b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int v = m[r][cols - 1 - c];
                    int shift = v & 0x1f;
                    // The element sets the shift of state, so v = 35 shifts by 3. The subtracted
                    // term is (acc | state) ^ (acc & 0x229).
                    acc ^= (state << shift) - ((acc | state) ^ acc & 0x229);
                    Integer.rotateRight(h, this.seed & 0x1f);
                    int t = acc >>> shift;
                    int current = this.seed;
                    int w;
                    // The product state * seed wraps before the signed comparison. Only the first
                    // branch also rotates acc.
                    if (state * current > acc) {
                        w = t - (state * state + ((state | acc) ^ state & 0x392));
                        acc -= Integer.rotateLeft(acc, shift);
                    } else {
                        w = Integer.rotateRight(t, current & 0x1f) + (state ^ current);
                    }
                    state -= (this.seed ^ acc) - ((state | acc) ^ state & 0x60);
                    h = Integer.rotateRight(acc, state & 0x1f) - (w + v);
                    c = c + 1;
                }
            }
            r = r + 1;
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets the first 32 values (at most), visited from last to first, into keys 0..6 of an
     * ascending TreeMap, storing v ^ h with h from that value's step.
     */
    public Map<Integer, List<Integer>> groupMod7(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 28850599;
        int h = bitCount ^ 0x1b839a7;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int i = 0;
        while (i < len) {
            int v = arr[len - 1 - i];
            int t = acc - (state ^ v);
            int current = this.seed;
            int u = (h ^ (acc ^ v)) - state * current ^ (t ^ state);
            // Evaluated as u ^ (u - 1), which keeps the lowest set bit of u and sets every bit
            // below it. For example, 12 (binary 1100) gives 7 (0111), and 0 gives -1.
            int w = u ^ u - 1;
            h = (current + w) * 973 - (t - w);
            if ((Integer.lowestOneBit(t) ^ state) != h) {
                int z = h + ((state >>> (v & 0x1f)) - (h ^ h));
                h = z + (Integer.rotateLeft(z, z & 0x1f) + (z + state));
            } else {
                state = (state + h) * 813 ^ (state ^ h);
            }
            acc = t - ((t | h) ^ t & 0x2d1);
            // The bucket is the sign-cleared value of (rotateLeft(acc, 12) + h) ^ state, taken %
            // 7, so it is 0..6.
            int bucket = ((Integer.rotateLeft(acc, 12) + h ^ state) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ h);
            i = i + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 inputs (at most) to a mixed int, then selection sorts the mixed
     * values, descending when desc is true.
     */
    public int[] selectSort(int[] arr, boolean desc) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850539;
        int h = reverseBytes ^ 0x1b8396b;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        int i = 0;
        while (i < len) {
            int v = arr[i];
            int t = state + ((h + h) * 903 + h * h);
            Integer.rotateRight(acc, h & 0x1f);
            acc = h * t;
            int k = 3;
            do {
                int u = t + acc;
                // This is a signed comparison on each of the three passes. The first branch pulls
                // the element's highest set bit into t.
                if (u >= h) {
                    t -= u - (Integer.highestOneBit(v) ^ t);
                } else {
                    acc += Integer.rotateLeft(h, this.seed & 0x1f) + (Integer.highestOneBit(h) ^ acc);
                }
            } while (--k > 0);
            state = t + (t + v) * 605;
            int j = 3;
            while (j > 0) {
                if (state + acc != h) {
                    acc += (acc | v) ^ acc & 0x1c1 ^ (this.seed ^ state);
                } else {
                    acc = ((h | state) ^ h & 0x22a) - Integer.rotateRight(state, acc & 0x1f);
                }
                j = j - 1;
            }
            out[i] = Integer.rotateLeft(acc, 6) + h ^ state;
            i = i + 1;
        }
        // selection sort
        int st = 0;
        // Selection sort: for each position st, the remaining values are searched for the smallest
        // (or largest, when desc is true), which is then swapped into st. A swap with itself
        // occurs when st already holds it.
        while (st < len) {
            int idx = st;
            int k = st + 1;
            while (k < len) {
                // Strict comparison keeps the first occurrence of the extreme value as idx.
                if ((desc ? out[k] > out[idx] : out[k] < out[idx])) idx = k;
                k = k + 1;
            }
            int tmp = out[st]; out[st] = out[idx]; out[idx] = tmp;
            st = st + 1;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements (at most) whose step makes
     * (rotateLeft(b, 16) - y) ^ x equal target, or -1. x, y and b carry over between elements.
     */
    public int findLastIndex(int[] arr, int target) {
        int x = this.seed ^ target;
        int bitCount = Integer.bitCount(x);
        int b = 28850591;
        int y = bitCount ^ 0x1b8399f;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int lastIdx = -1;
        int i = 0;
        while (i < len) {
            int v = arr[i];
            int a = b ^ (x ^ x);
            int c = x ^ (Integer.bitCount(y) ^ x) - y * x;
            int t = 2;
            while (t > 0) {
                y ^= (a + a) * 481;
                c = (Integer.reverse(this.seed) ^ a) - (y ^ y);
                t = t - 1;
            }
            // Evaluated as c - ((c - v) ^ (a * y)).
            x = c - (c - v ^ a * y);
            b = a - (a + x) * 97;
            // Evaluated as y ^= ((v | y) ^ (y & 0x3e0)) - rotateRight(x, b & 0x1f).
            y ^= ((v | y) ^ y & 0x3e0) - Integer.rotateRight(x, b & 0x1f);
            if ((Integer.rotateLeft(b, 16) - y ^ x) == target) {
                lastIdx = i;
            }
            i = i + 1;
        }
        return lastIdx;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * 100 gives 64 values. Because count also seeds a, calls with different counts produce
     * different sequences.
     */
    public List<Long> mixRange(int count) {
        int a = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 28850131;
        int h = reverseBytes ^ 0x1b837d3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            // k runs from n - 1 down to 0 and sets both the rotation of a and the term
            // Integer.reverse(k).
            int k = n - 1 - i;
            int mix = b ^ (h ^ b);
            int t2 = h ^ Integer.rotateRight(a, k & 0x1f);
            int w = (Integer.reverseBytes(t2) ^ mix) + (mix ^ Integer.highestOneBit(mix));
            int j = 2;
            while (j > 0) {
                t2 += (Integer.reverse(k) ^ w) - Integer.rotateLeft(w, 0x1f & this.seed);
                // The distance is j - 1, which is 1 on the first pass and 0 on the second, so a
                // rotates left by one bit per output element.
                a = Integer.rotateLeft(a, (j - 1) & 0x1f);
                j = j - 1;
            }
            h = t2 + (t2 << (w & 0x1f));
            b = Integer.reverse(a) ^ h ^ (k + h) * 831;
            // Each output packs ((rotateLeft(b, 31) ^ a ^ h)) as the high word and b as the
            // unsigned low word.
            out.add((long) (Integer.rotateLeft(b, 31) ^ a ^ h) << 32 ^ b & 0xffffffffL);
            i = i + 1;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, read from last to first, into pieces. The pieces hold
     * characters in that reversed order, so concatenating them gives those characters reversed,
     * and null or empty input gives an empty array.
     */
    public String[] splitTokens(String str) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 28850572;
        int h = reverseBytes ^ 0x1b8398c;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);
            int t = state ^ (h ^ acc);
            int shift = h & 0x1f;
            int u = acc + (Integer.rotateRight(acc, shift) + (h - t));
            int j = 2;
            while (j > 0) {
                int next = j - 1;
                // t - next equals next exactly when t is 2 * next, so on the first pass (next 1)
                // it tests t == 2 and on the second (next 0) it tests t == 0.
                if (t - next == next) {
                    t += Integer.highestOneBit(u) ^ t;
                } else {
                    t -= (h + h) * 837;
                }
                j = next;
            }
            state = t & 0x265 ^ (t | ch);
            // Evaluated as ((state + ch) * 809) & 3. Selector 3 leaves h as it is.
            int mixSel = (state + ch) * 809 & 3;
            if (mixSel == 0) {
                h += (u + ch) * 917;
            } else if (mixSel == 1) {
                h = (Integer.highestOneBit(h) ^ u) - Integer.rotateLeft(u, shift);
            } else if (mixSel == 2) {
                Integer.rotateLeft(u, u & 0x1f);
            }
            acc = Integer.rotateLeft(state, state & 0x1f);
            cur.append(ch);
            // A piece is cut when bits 1 and 2 of ((rotateLeft(acc, 18) - h) ^ state) are both
            // clear.
            if (((Integer.rotateLeft(acc, 18) - h ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            i = i + 1;
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }
}
