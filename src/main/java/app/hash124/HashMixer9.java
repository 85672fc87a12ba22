/*
 * Each method seeds local accumulators from the public state field, then folds its input through
 * rotations, shifts and wrapping int arithmetic to produce longs, ints, scaled doubles, tag
 * counts, buckets or split strings. Methods keep nothing between calls and none assigns state, so
 * for a fixed state each result depends only on the arguments; mixInt also depends on HashMixer14.
 * Arrays are read to at most 32 elements, strings to 64 characters, matrices to 16 by 16, counts
 * are clamped to 0..64, and null acts as empty. Java binds & tighter than ^ and ^ tighter than |,
 * so (a | b) ^ a & m means (a | b) ^ (a & m).
 */
package app.hash124;

import app.hash21.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer9 provides deterministic mixing functions that derive hashes,
 * buckets, splits and scaled values from numbers, pairs, matrices, strings
 * and collections. All results depend on the {@code state} field.
 */
public final class HashMixer9 {
    /**
     * Every method reads this public field at the start of each call, and many read it again
     * inside their loops, so changing it between calls changes every later result; no method here
     * writes it.
     */
    public int state = 43569;
    public final long key;

    public HashMixer9() {
        key = 103923179L;
    }

    /**
     * Returns n longs, where n is count clamped to 0..64: -5 gives an empty list and 100 gives 64.
     * x stays fixed for the whole loop while h and k carry over, so each element depends on all
     * earlier ones. Because x mixes in count, the list for count 4 need not begin with the list
     * for count 3.
     */
    public List<Long> expandLongs(int count) {
        int x = this.state ^ count;
        int bits = Integer.bitCount(x);
        int h = 103923206;
        int k = bits ^ 0x631be06;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // rev counts down from n - 1 to 0 and is used only by the sel 0 and sel 1 branches.
            int rev = n - 1 - idx;
            int t = k + Integer.rotateLeft(k, x & 0x1f) + x;
            int s = this.state;
            // Multiplication binds tighter than &, so sel is the low two bits of (x + s) * 229, a
            // value in 0..3 that picks one of the updates below.
            int sel = (x + s) * 229 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h += (rev ^ t) + Integer.rotateLeft(h, t & 0x1f);
                } else if (sel == 2) {
                    h = (h + s) * 407;
                } else if (sel == 3) {
                    t -= Integer.rotateLeft(h, t & 0x1f);
                } else {
                    t ^= Integer.lowestOneBit(s) ^ x ^ ((t | x) ^ t & 0x3a4);
                }
            } else {
                t ^= x >>> (rev & 0x1f);
            }
            h += Integer.rotateLeft(x, t & 0x1f);
            // k carries this element's t into the next iteration, which chains each output to the
            // ones before it.
            k = t - (this.state + x) * 603;
            // The cast, the shift and the mask put rotateLeft(h, 25) - k ^ x in the high 32 bits
            // and h in the low 32 bits. Masking h as an unsigned long stops a negative h from
            // sign-extending over the high half.
            list.add((long) (Integer.rotateLeft(h, 25) - k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Derives several mixing words from both arguments and state, builds two positive longs p and
     * q from the arguments, runs Euclid's algorithm on them, and XORs their greatest common
     * divisor with a word built from u, w and v.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ this.state;
        int k = Integer.bitCount(x) ^ 0x631bea4;
        if (x - k <= 103923364) {
            int t = x - (((x | 0x631bea4) ^ x & 0x28b) - ((this.state | k) ^ k & 0x2c1));
            x = (t ^ first) + (t - first);
        } else {
            // The two k terms cancel, so this branch sets k to Integer.reverse(first).
            k ^= Integer.reverse(first) ^ k;
        }
        int r = 0x631bea4 ^ Integer.rotateLeft(103923364, k & 0x1f);
        int shift = r & 0x1f;
        int rotated = Integer.rotateLeft(k, shift);
        int s = this.state;
        int u = x ^ rotated + x * s;
        // (r | r) ^ r & 0x362 is r ^ (r & 0x362), which is r with the bits of 0x362 cleared.
        int v = k + (k - s - ((r | r) ^ r & 0x362));
        int w = r + (r >>> shift);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of a
        // negative int. Adding (u & 0xff) + 1 puts p 1..256 above |first|, and q gets the same
        // from w, so neither operand is zero and the loop always ends.
        long p = Math.abs((long) first) + (u & 0xff) + 1L;
        long q = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with p = 12, q = 18: (p, q) becomes (18, 12), then (12, 6), then (6, 0). When
            // p reaches 0, prev holds 6, and that divisor is what gets XORed and returned.
            long prev = p;
            p = q;
            if (p == 0L) {
                // Precedence makes this prev ^ (u ^ (rotateLeft(w, 27) + v)).
                return prev ^ (u ^ Integer.rotateLeft(w, 27) + v);
            }
            q = prev % p;
        }
    }

    /**
     * Returns up to 32 outputs, each values[i] times a factor in 1..128 taken from seven mixed
     * bits and divided by |k| + 1. Zero stays zero, the sign is kept and NaN stays NaN. A null
     * array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 103923731;
        int k = bits ^ 0x631c013;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so 1.0 and 2.0,
            // whose low words are both 0, give the same v.
            int v = (int) Double.doubleToLongBits(values[idx]);
            int s = this.state;
            // The element's bits enter the mix only when this equality holds; otherwise h, k and
            // acc evolve from their own earlier values.
            if (h * s == v) {
                acc += acc - v;
                k -= (h + acc) * 615;
            } else {
                h ^= (acc + k) * 143 ^ h + h;
            }
            int t = k ^ h * acc;
            // t ^ t is zero, so this sets k to t.
            k = t + (t ^ t);
            h = acc + k - Integer.rotateLeft(acc, s & 0x1f);
            acc = k + k;
            if (acc >>> (k & 0x1f) < 21) {
                h = (h + k) * 431;
            } else {
                // Integer.lowestOneBit(0) is 0, so this subtracts h from k.
                k -= Integer.lowestOneBit(0) ^ h;
            }
            // The divisor is computed in double, so k = Integer.MIN_VALUE gives 2147483649.0
            // instead of overflowing, and the divisor is never below 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 17) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * For each of up to 32 elements, builds a tag from the trimmed string plus one or two hex
     * digits of a 5-bit mixed value, and counts how often each tag occurs. LinkedHashMap keeps
     * tags in first-seen order. A null element hashes as 0 and is tagged with the bare suffix.
     */
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923464;
        int k = swapped ^ 0x631bf08;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String str = strings[idx];
            int hash = str == null ? 0 : str.hashCode();
            int t;
            // The unsigned shift of acc by state's low five bits decides the branch; when the test
            // fails, this element's hash does not reach h in this step.
            if (acc >>> (this.state & 0x1f) > 12) {
                h -= hash ^ h;
                t = k >>> (acc & 0x1f);
            } else {
                t = Integer.rotateRight(h, h & 0x1f);
            }
            int u = acc - t;
            // u ^ u is zero, so this adds u ^ bitCount(u) to k.
            k = (k ^ (u ^ u)) + (u ^ Integer.bitCount(u));
            int s = this.state;
            int w = k + s;
            // Precedence groups this as w ^ (h + k + ((w | k) ^ (w & 0x264))).
            acc = w ^ h + k + ((w | k) ^ w & 0x264);
            h += h - s;
            String raw = strings[idx];
            // The suffix is 0..31 in lowercase hex, so 26 prints "1a". Trimmed "ab" with suffix 28
            // ("1c") and "ab1" with suffix 12 ("c") both give "ab1c" and share one count.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 15) ^ acc ^ k) & 0x1f);
            Integer count = map.get(tag);
            // A tag seen for the first time starts at 1; a tag already present is incremented.
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            map.put(tag, next);
        }
        return map;
    }

    /**
     * Tags and counts elements the same way as countTaggedStrings, but with two inner rounds per
     * element and a branch keyed on u.
     */
    public Map<String, Integer> countTaggedStringsAlt(String[] strings) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923866;
        int k = swapped ^ 0x631c09a;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String str = strings[idx];
            int hash;
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            for (int r = 1; r >= 0; r--) {
                h -= (h | k) ^ h & 0x10b;
                // r runs 1 then 0, and highestOneBit gives 1 and 0 for those values, so the two
                // rounds differ only in that single bit XORed with acc.
                k = k + k + (Integer.highestOneBit(r) ^ acc);
            }
            // acc >> (hash & 0x1f) is an arithmetic shift, so a negative acc fills with ones. k ^
            // k cancels, which leaves that shifted acc as the last XOR term.
            int t = h - ((h + k) * 63 ^ (k ^ h)) ^ (k ^ k ^ acc >> (hash & 0x1f));
            int u = acc + (k + t) ^ this.state;
            h = t ^ (Integer.reverseBytes(k) ^ t);
            // h - h is zero, so this branch runs only when u is 0, and acc = u - (u - k) then
            // equals k.
            if (h - h == u) {
                acc = u - (u - k);
                k ^= h - this.state;
            } else {
                acc = u + (Integer.highestOneBit(hash) ^ h);
            }
            String raw = strings[idx];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) - k ^ acc) & 0x1f);
            Integer count = map.get(tag);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            map.put(tag, next);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters of s, last of those first, so a 100-character string
     * contributes only indices 63 down to 0. A null string hashes like "", leaving a result that
     * depends only on seed and state.
     */
    public int hashStringReversed(String s, int seed) {
        int x = seed ^ state;
        int swapped = Integer.reverseBytes(x);
        int h = 103923796;
        int k = swapped ^ 0x631c054;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = x ^ h + k - x * c;
            int u = t - (h + c ^ (t + h) * 517);
            // Subtraction binds tighter than &, so sel is the low two bits of k - h: 0 updates k,
            // 1 folds h * h into u, and 2 and 3 both add into h.
            int sel = k - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = h + u + (state + h);
                } else {
                    u ^= h * h;
                }
            } else {
                k += ((state | h) ^ h & 0x18d) + (u + u);
            }
            // Precedence gives u ^ ((c * k) ^ (state * h)); the character enters here and in t and
            // u above.
            x = u ^ (c * k ^ state * h);
            // Two rounds per character; the signed compare of h, rotated by state's low bits,
            // against x decides whether h or k changes.
            for (int r = 0; r < 2; r++) {
                if (Integer.rotateRight(h, state & 0x1f) <= x) {
                    h ^= (h + x) * 491 ^ (state ^ k);
                } else {
                    k = k & 0x2f5 ^ (state | k);
                }
            }
        }
        // Precedence gives (rotateLeft(h, 17) + k) ^ x.
        return Integer.rotateLeft(h, 17) + k ^ x;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a long; rows may differ in length, and a null row
     * is skipped without touching the accumulators. The high half is rotateLeft(h, 4) ^ acc ^ k
     * and the low half is h.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923362;
        int k = swapped ^ 0x631bea2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];
                    // h -= h - acc - Y leaves h = acc + Y, where Y is highestOneBit(acc) ^ k, so
                    // the earlier h is replaced rather than kept.
                    h -= h - acc - (Integer.highestOneBit(acc) ^ k);
                    for (int r = 0; r < 4; r++) {
                        // Four rounds square acc into k and then pull a rotated acc and a multiple
                        // of h back into acc.
                        k += acc * acc;
                        acc -= (h + h) * 149 + Integer.rotateLeft(acc, k & 0x1f);
                    }
                    int sel = acc * acc & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            k -= Integer.bitCount(this.state) ^ k;
                        } else {
                            k = Integer.rotateLeft(acc, k & 0x1f) ^ (acc ^ Integer.bitCount(this.state));
                        }
                    } else {
                        Integer.rotateLeft(acc, cell & 0x1f);
                    }
                    // The cell reaches the accumulators here: its lowest set bit is XORed with k,
                    // and the cell itself is added to h.
                    acc = (Integer.lowestOneBit(cell) ^ k) + (cell + h);
                    // (acc | acc) ^ acc & 0x1ff is acc with its low nine bits cleared.
                    int t = k - ((acc | acc) ^ acc & 0x1ff);
                    k = t & 0x1ae ^ (this.state | t);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 4) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each element the same way as scaleDoubles but with a different mix. h, k and acc
     * carry over, so each factor depends on every earlier element.
     */
    public double[] transformDoubles(double[] values) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 103924063;
        int k = reversed ^ 0x631c15f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // parts is rebuilt for each element and holds three words that are subtracted into h
            // below.
            int[] parts = new int[3];
            int v = (int) Double.doubleToLongBits(values[idx]);
            int t = Integer.rotateLeft(acc, acc & 0x1f) - (Integer.highestOneBit(k) ^ h);
            h -= h << (h & 0x1f);
            // t - (t - v) equals v under wrapping arithmetic, so acc becomes the low 32 bits of
            // the element's bit pattern.
            acc = t - (t - v);
            k = (h >>> (acc & 0x1f)) + ((h | acc) ^ h & 0x12e);
            parts[0] = (v | k) ^ k & 0x32e;
            parts[1] = this.state ^ h;
            parts[2] = (h + h) * 433;
            for (int p = 0; p < 3; p++) {
                h -= parts[p] ^ k;
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 21) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first, puts v ^ t for each value into bucket 0, 1 or 2,
     * and returns the buckets through a TreeMap, so keys come in ascending order and buckets that
     * receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = this.state;
        Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int h = 103923314;
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = this.state + acc ^ (h ^ acc);
            h = (h << (t & 0x1f)) - (acc + t) * 605;
            int rounds = 3;
            int shift;
            // Three rounds mix v into t and acc. shift holds v's low five bits and stays set after
            // the loop for sel and the sel 3 branch.
            do {
                shift = v & 0x1f;
                t += (acc + v) * 185 + Integer.rotateRight(acc, shift);
                acc ^= (acc + t) * 525;
            } while (--rounds > 0);
            int u = acc - (Integer.reverse(acc) ^ h);
            int w = u + (this.state + u ^ (u + u) * 445);
            // w - (w - h) equals h, so acc takes h's value here.
            acc = w - (w - h);
            int sel = Integer.rotateRight(t, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h ^= Integer.rotateRight(t, shift) - (acc + h) * 353;
                    } else {
                        h += Integer.rotateRight(h, this.state & 0x1f) ^ Integer.rotateRight(acc, t & 0x1f);
                    }
                } else {
                    h += (acc + v) * 17;
                }
            } else {
                // h - h is 0, so in this branch t becomes 0 and the list receives v unchanged.
                t = h - h;
            }
            // Masking with 0x7fffffff clears the sign bit before %, because Java's % keeps the
            // sign of a negative dividend: -7 % 3 is -1, while (-7 & 0x7fffffff) % 3 is 1.
            int bucket = ((Integer.rotateLeft(h, 31) - t ^ acc) & 0x7fffffff) % 3;
            // The list for a bucket is created the first time a value lands there.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return map;
    }

    /**
     * Passes the argument through a new HashMixer14's scrambleValue, runs three rounds that fold x
     * and h into each other, then builds the result from the final x, h and scrambled value.
     */
    public int mixInt(int value) {
        int scrambled = new HashMixer14().scrambleValue(value);
        int x = state ^ scrambled;
        int h = Integer.bitCount(x) ^ 0x631c05e;
        int rounds = 3;
        do {
            h += x - state;
            // Precedence gives x ^= (h with the bits of 0x115 cleared) ^ 0x631c054.
            x ^= (h | h) ^ h & 0x115 ^ 0x631c054;
        } while (--rounds > 0);
        // h ^ h is zero, so t is the constant unsigned-shifted right by x's low five bits.
        int t = (103923806 >>> (x & 0x1f)) - (h ^ h);
        int u = t + (scrambled + t);
        return Integer.rotateLeft(103923806 - (Integer.rotateLeft(u, 30) + u * 103923806), 16) ^ u ^ h;
    }

    public int combineShifted(int first, int second) {
        int h = Integer.reverse(second ^ first ^ state) ^ 0x631befd;
        // 103923453 is odd, so its lowest one bit is 1, and k is 1 ^ h ^ (h * first).
        int k = Integer.lowestOneBit(103923453) ^ h ^ h * first;
        int shifted = k << (first & 0x1f);
        // Three rounds update h from k and shifted; neither changes inside the loop.
        for (int r = 0; r < 3; r++) {
            h = (h ^ ((k | h) ^ k & 0x3c6) - (k + h) * 513) + (shifted + k);
        }
        // Precedence gives (rotateLeft(shifted, 5) + h) ^ k.
        return Integer.rotateLeft(shifted, 5) + h ^ k;
    }

    /**
     * Reverses the first 64 characters and cuts them into pieces without reordering, so the pieces
     * joined together spell that reversed prefix; "abc" may give ["c", "ba"] or ["cba"]. A null or
     * empty string gives an empty list.
     */
    public List<String> splitReversed(String s) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 103923437;
        int k = bits ^ 0x631beed;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int rounds = 3;
            do {
                // The signed compare against rounds (3, then 2, then 1) chooses, in each round,
                // between folding c into h and setting h to 2 * (acc + k).
                if ((acc ^ k) < rounds) {
                    h ^= ((h | c) ^ h & 0xb6) - (acc - acc);
                } else {
                    int sum = acc + k;
                    h = sum + sum;
                }
            } while (--rounds > 0);
            // (acc | acc) ^ acc & 0x16e is acc ^ (acc & 0x16e); XORing that with acc again leaves
            // acc & 0x16e, so t keeps only those bits of acc.
            int t = acc ^ ((acc | acc) ^ acc & 0x16e);
            int u = h - ((t | t) ^ t & 0xd6);
            h = u - (Integer.rotateLeft(k, t & 0x1f) ^ k + u);
            acc = t - ((Integer.reverse(k) ^ k) + (h + h) * 59);
            builder.append(c);
            // A piece ends after this character when the low bit of the mixed value is 0, and the
            // builder is replaced so the next piece starts empty.
            if (((Integer.rotateLeft(h, 31) + k ^ acc) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last piece so every character read ends up in a piece; pieces are only added
        // after a character is appended, so none is empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character from ' ' (32) to '_'
     * (95), so the output is exactly min(length, 64) long; a null string gives "".
     */
    public String scrambleString(String s) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 103923867;
        int k = bits ^ 0x631c09b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            h += (acc | k) ^ acc & 0x30c;
            k += h + h - (this.state ^ h);
            // r runs 2, 1, 0: the first update in each pass depends on k and state, and the second
            // on k and r.
            for (int r = 2; r >= 0; r--) {
                h -= (k >>> (k & 0x1f)) - (k << (0x1f & this.state));
                k += ((k | r) ^ k & 0x3a8) - ((k | k) ^ k & 0x3a9);
            }
            int t;
            // The product wraps, so this test is not a test on the sign or size of h + acc.
            if ((h + acc) * 667 >= 17) {
                t = acc - (Integer.reverse(this.state) ^ h ^ ((this.state | h) ^ h & 0xb4)) - k * k;
            } else {
                // The character affects the output only through this branch.
                t = acc ^ Integer.rotateLeft(k, c & 0x1f);
            }
            // t - t is 0 and binds before ^, so u is t + rotateLeft(h, state & 0x1f).
            int u = t + (t - t ^ Integer.rotateLeft(h, this.state & 0x1f));
            acc = u - k * u;
            builder.append((char) (((Integer.rotateLeft(h, 31) + k ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Uses the same length rule as expandLongs. x is replaced each step by a rotation of h, so
     * elements are chained through both h and x.
     */
    public List<Long> expandLongsReversed(int count) {
        int x = state ^ count;
        Integer.reverse(x);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int h = 103923687;
        for (int idx = 0; idx < n; idx++) {
            int rev = n - 1 - idx;
            Integer.lowestOneBit(x);
            int t = state + x;
            h -= (t >>> (t & 0x1f)) - (h - t);
            int u = t ^ (Integer.bitCount(x) ^ h ^ state * t);
            x = Integer.rotateLeft(h, u & 0x1f);
            // h & 0x38a ^ (h | h) is h with the bits of 0x38a cleared.
            h = h & 0x38a ^ (h | h);
            // (u + rev) & 3: 0 rebuilds x, 1 adds a rotated x into h, and 2 and 3 both subtract u
            // + x from h.
            int sel = u + rev & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h -= u + x;
                } else {
                    h += Integer.rotateLeft(x, state & 0x1f);
                }
            } else {
                x = ((rev | x) ^ x & 0x257) + (x + x) * 125;
            }
            // Packs the words like expandLongs, with rotation 31 and u in the high-half
            // expression.
            list.add((long) (Integer.rotateLeft(h, 31) - u ^ x) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Runs a single pass: XOR-derived words, one two-bit branch, then a final fold of w, u and k.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ state;
        int h = Integer.reverseBytes(x) ^ 0x631c007;
        // The two bitCount(h) terms cancel, so t is 0x631c007 ^ h ^ x.
        int t = 0x631c007 ^ (Integer.bitCount(h) ^ h ^ (Integer.bitCount(h) ^ x));
        int k = h ^ Integer.bitCount(x);
        int u = t - (x >>> (k & 0x1f) ^ Integer.rotateLeft(k, state & 0x1f));
        // sel is (u + x) & 3: 0 rewrites k with x and u, 1 pulls first into u, and 2 and 3 share
        // the k update.
        int sel = u + x & 3;
        if (sel != 0) {
            if (sel != 1) {
                k += Integer.bitCount(u) ^ k;
            } else {
                u -= u ^ first;
            }
        } else {
            k ^= x + x + u * u;
        }
        int w = x - (first ^ x ^ ((x | k) ^ x & 0x56));
        // Precedence groups this as ((w + w) * 387) ^ (u + u) ^ w ^ rotateLeft(u, 1) ^ k.
        return (w + w) * 387 ^ u + u ^ w ^ Integer.rotateLeft(u, 1) ^ k;
    }

    /**
     * Like gcdMix, derives mixing words, adds their low bytes to |first| and |second|, runs
     * Euclid's algorithm on the two sums, and XORs the divisor with a mixed word.
     */
    public long gcdMixShifted(int first, int second) {
        int[] shifts = new int[2];
        int x = first ^ second ^ this.state;
        int h = 0x631bee3 ^ Integer.reverseBytes(x);
        // x & 0x117 ^ (x | x) is x with the bits of 0x117 cleared.
        int t = x & 0x117 ^ (x | x);
        int rotated = Integer.rotateLeft(h, first & 0x1f);
        int u = rotated ^ (rotated ^ h) + Integer.rotateRight(t, this.state & 0x1f);
        int s = this.state;
        int w = t ^ (h ^ s ^ t * first);
        shifts[0] = u >>> (s & 0x1f);
        shifts[1] = h + w;
        // Each pass overwrites h from w, which the loop does not change, so h ends as w >>
        // (shifts[1] & 0x1f), an arithmetic shift.
        for (int j = 0; j < 2; j++) {
            h = w >> (shifts[j] & 0x1f);
        }
        // The r = 0 pass sets w to 0 and the r = 1 pass sets w to the new u, so after the loop w
        // equals u, and p and q get the same low-byte offset.
        for (int r = 0; r < 2; r++) {
            u = (w ^ Integer.highestOneBit(h)) - (u + this.state);
            w = u * r;
        }
        long p = Math.abs((long) first) + (w & 0xff) + 1L;
        long q = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Returns the divisor XORed with w ^ rotateLeft(u, 30) ^ h.
                return prev ^ (w ^ Integer.rotateLeft(u, 30) ^ h);
            }
            q = prev % p;
        }
    }

    /**
     * h is fixed from state before the loop and never reassigned, so each output varies through v
     * and through acc, which carries over between elements.
     */
    public int[] transformInts(int[] values) {
        int acc = this.state;
        int h = 0x631c0e7 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t;
            // Only when acc ^ h is exactly 20 does t take in h, v and state; otherwise t is acc ^
            // (acc + acc).
            if ((acc ^ h) == 20) {
                t = acc + (h + v + (this.state + acc));
            } else {
                t = acc ^ acc + acc;
            }
            int rotated = Integer.rotateRight(h, v & 0x1f);
            acc = t ^ (v + t ^ (this.state + rotated) * 625);
            // rotated ^ rotated is zero, so the rotated term is rotated + rotated * h.
            out[idx] = Integer.rotateLeft(rotated + (rotated * h + (rotated ^ rotated)), 5) - h ^ acc;
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts them into pieces; a piece ends when the low two
     * bits of the mixed value are both 0, and the last piece is flushed after the loop.
     */
    public List<String> splitBlocks(String s) {
        int acc = this.state;
        int h = 0x631c07a ^ Integer.reverseBytes(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            // Integer.reverseBytes(c) moves the character's low byte into the top byte of the
            // word, so the character reaches h's high bits.
            h = ((this.state | h) ^ h & 0xd2) - (h ^ Integer.reverseBytes(c));
            int t = (acc ^ c) + this.state;
            Integer.rotateLeft(acc, t & 0x1f);
            // state and h do not change inside this loop, so the four passes add 4 * ((state + h)
            // * 489) to acc.
            for (int r = 0; r < 4; r++) {
                acc += (this.state + h) * 489;
            }
            builder.append(c);
            if (((Integer.rotateLeft(t, 19) ^ acc ^ h) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Walks up to 32 values from last to first, puts v ^ k into bucket 0..12 and returns the
     * buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> groupIntsBySlot(int[] values) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 103923910;
        int k = reversed ^ 0x631c0c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = h - (h - k + Integer.rotateLeft(h, this.state & 0x1f));
            Integer.rotateLeft(k, t & 0x1f);
            // t ^= k ^ t sets t to k, and the second pass keeps it at k, so t equals k after the
            // loop.
            for (int r = 0; r < 2; r++) {
                t ^= k ^ t;
            }
            h = t & 0x268 ^ (this.state | t);
            // The element enters k only through highestOneBit(v), so 5 and 6, both with top bit 4,
            // give the same k here for the same acc and k.
            k = (Integer.highestOneBit(v) ^ acc) - (acc ^ Integer.highestOneBit(k));
            // With k fixed, four applications of h = k - h bring h back to its value from before
            // the loop.
            for (int r = 0; r < 4; r++) {
                h = k - h;
            }
            acc = this.state ^ k;
            // Uses the same sign-clearing mask before % as bucketInts, giving buckets 0..12.
            int bucket = ((Integer.rotateLeft(h, 20) + k ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return map;
    }

    public long gcdMixRotated(int first, int second) {
        int x = first ^ second ^ state;
        int k = Integer.bitCount(x) ^ 0x631c0ee;
        // Only when state * 103923950 wraps to exactly 12 is x rebuilt; otherwise k is XORed with
        // the constant shifted left by x's low five bits.
        if (state * 103923950 == 12) {
            x = k - (x - ((x | k) ^ x & 0x4a)) ^ k + k;
        } else {
            k ^= 103923950 << (x & 0x1f);
        }
        int t = x + (Integer.rotateRight(103923950, k & 0x1f) ^ 103923950 + x);
        int u = 103923950 + first;
        // Precedence gives 0x631c0ee ^ (rotateLeft(t, u & 0x1f) - (u with the bits of 0xa9
        // cleared)).
        int w = 0x631c0ee ^ Integer.rotateLeft(t, u & 0x1f) - ((u | u) ^ u & 0xa9);
        // Builds p and q as gcdMix does, from the low bytes of t and w, so both are at least 1.
        long p = Math.abs((long) first) + (t & 0xff) + 1L;
        long q = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(w, 5) + u);
            }
            q = prev % p;
        }
    }

    /**
     * Walks up to 32 values from last to first, puts v ^ k into bucket 0..11 and returns the
     * buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 103923647;
        int k = bits ^ 0x631bfbf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = h - (k * k + ((acc | v) ^ acc & 0x193)) + (k - acc);
            // The signed compare of acc ^ v with k chooses between mixing v into t and reshaping k
            // by v's low five bits.
            if ((acc ^ v) <= k) {
                int s = this.state;
                t = ((k | s) ^ k & 0x2eb) - (t ^ v);
                k += s ^ k;
            } else {
                k ^= (Integer.highestOneBit(k) ^ k) - (k >>> (v & 0x1f));
            }
            int shift = k & 0x1f;
            // When shift is 0, acc >>> 0 is acc, so acc becomes 0.
            acc -= acc >>> shift;
            // Precedence gives t ^ ((t - state) + (k >>> shift)).
            h = t ^ t - this.state + (k >>> shift);
            int bucket = ((Integer.rotateLeft(h, 29) - k ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return map;
    }

    public long gcdMixLooped(int first, int second) {
        int x = first ^ second ^ state;
        int h = (Integer.bitCount(x) ^ 0x631be57) - (0x631be57 ^ Integer.lowestOneBit(state));
        int t = x - (h ^ x);
        int u = t * h;
        int w = h ^ u - state;
        int rounds = 3;
        // rounds runs 3, 2, 1, so w takes in t * 3, t * 2 and t * 1 in turn.
        do {
            u ^= t ^ first;
            w ^= t - state + t * rounds;
        } while (--rounds > 0);
        // Unless t * t wraps to exactly first, w and t are rebuilt from u, w and first; otherwise
        // only u changes.
        if (t * t != first) {
            w -= (t + first) * 803 ^ u * u;
            t = (w + u) * 163 ^ (w + w) * 269;
        } else {
            u += u + t - (t >>> (t & 0x1f));
        }
        int z = (w + first) * 347;
        long p = Math.abs((long) first) + (t & 0xff) + 1L;
        long q = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Returns the divisor XORed with t ^ (rotateLeft(u, 5) + z).
                return prev ^ (t ^ Integer.rotateLeft(u, 5) + z);
            }
            q = prev % p;
        }
    }

    /**
     * Reads the first 64 characters, last first, and emits one character in 32..95 per character
     * read; a null string gives "".
     */
    public String transformString(String s) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923421;
        int k = swapped ^ 0x631bedd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int st = this.state;
            int t = h ^ ((h + k) * 201 ^ (k + st) * 495);
            // The character changes acc only when k shifted left by acc's low five bits equals it
            // exactly; the other updates do not read c.
            if (k << (acc & 0x1f) == c) {
                acc ^= t - st;
            }
            // Precedence gives (t * acc + acc * st) ^ ((st + acc) * 569).
            h = t * acc + acc * st ^ (st + acc) * 569;
            k = h * h;
            builder.append((char) (((Integer.rotateLeft(h, 18) ^ acc ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads the first 64 characters in order and cuts them into tokens; a token ends when the low
     * three bits of the mixed value are 0. The result is returned as an array.
     */
    public String[] splitTokens(String s) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923760;
        int k = swapped ^ 0x631c030;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            if ((Integer.lowestOneBit(this.state) ^ h) == c) {
                k += h * c;
                h -= k + acc ^ h * k;
            } else {
                k = acc << (k & 0x1f);
            }
            int t = h - ((acc | h) ^ acc & 0x3c3);
            // Each pass resets acc to state via acc -= acc - state, so only the first pass's t
            // update sees the acc from before the loop, and acc equals state after the loop.
            for (int r = 0; r < 4; r++) {
                t += (Integer.reverseBytes(t) ^ acc) + (t >>> (acc & 0x1f));
                acc -= acc - this.state;
            }
            // acc -= acc + k leaves acc equal to -k.
            acc -= acc + k;
            // t - (t - state) is state, so h starts the next character equal to state.
            h = t - (t - this.state);
            builder.append(c);
            if (((Integer.rotateLeft(h, 30) ^ acc ^ k) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Reads the first 64 characters, last first, and emits one character in 32..95 for each.
     */
    public String mixString(String s) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 103923885;
        int k = bits ^ 0x631c0ad;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = k ^ k + h - (Integer.reverse(acc) ^ k);
            // The character enters here: acc ^= acc * acc - ((c | h) ^ (h & 0x4b)).
            acc ^= acc * acc - ((c | h) ^ h & 0x4b);
            int st = this.state;
            int u = t - ((t + st) * 591 ^ h - st);
            k = u ^ ((st | u) ^ u & 0x190);
            Integer.rotateRight(k, acc & 0x1f);
            // acc and k do not change inside this loop, so every pass stores the same rotation
            // into h.
            for (int r = 0; r < 4; r++) {
                h = Integer.rotateLeft(acc, k & 0x1f);
            }
            h += acc * acc + (Integer.highestOneBit(h) ^ h);
            builder.append((char) (((Integer.rotateLeft(h, 17) - k ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int combineRotating(int first, int second) {
        int x = second ^ first ^ state;
        int h = Integer.reverse(x) ^ 0x631c0c0;
        // Shifts bind tighter than ^, so this is (h + rotated constant + h + first) ^ (x >> (state
        // & 0x1f)), with an arithmetic shift.
        int t = h + (Integer.rotateLeft(103923904, x & 0x1f) + (h + first)) ^ x >> (state & 0x1f);
        // Four rounds; each adds t, rotated right by state's low bits, into x, then adds x ^ r
        // into t for r = 0..3.
        for (int r = 0; r < 4; r++) {
            x += Integer.rotateRight(t, state & 0x1f);
            t += x ^ r;
        }
        // Precedence gives (first | t) ^ (t & 0x195) ^ t ^ (x ^ rotateLeft(103923904, 4)).
        return (first | t) ^ t & 0x195 ^ t ^ (x ^ Integer.rotateLeft(103923904, 4));
    }

    /**
     * The factor for each position is computed from state and the position alone, so out[i] is
     * linear in values[i]: doubling values[i] doubles out[i]. A null array gives an empty result.
     */
    public double[] rescaleDoubles(double[] values) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923753;
        int k = swapped ^ 0x631c029;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            h ^= h + acc;
            acc = (acc + h) * 249;
            int t = Integer.lowestOneBit(acc) ^ acc;
            k = k * this.state + t;
            for (int r = 0; r < 4; r++) {
                // highestOneBit(r) for r = 0, 1, 2, 3 gives 0, 1, 2, 2, which is compared (after
                // the XOR with acc) against h.
                if ((Integer.highestOneBit(r) ^ acc) < h) {
                    acc -= Integer.reverse(k) ^ acc;
                } else {
                    // acc ^= acc sets acc to 0.
                    acc ^= acc;
                }
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 15) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first and puts v ^ k into bucket 0..5. LinkedHashMap
     * returns buckets in the order they were first hit.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 103923992;
        int k = bits ^ 0x631c118;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = h ^ (Integer.highestOneBit(this.state) ^ h);
            acc = (acc >> (k & 0x1f)) + (Integer.reverse(this.state) ^ acc);
            int u = t - (t + acc) * 465;
            // sel is (k - u) & 3; only sel 2 changes k directly, and the other branches reshape u.
            int sel = k - u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            u ^= (this.state + u) * 199;
                        } else {
                            u -= (u + v) * 895;
                        }
                    } else {
                        k ^= u + v;
                    }
                } else {
                    u += ((u | k) ^ u & 0x38) - (this.state ^ acc);
                }
            } else {
                u += ((k | k) ^ k & 0x168) - u * v;
            }
            k -= k ^ u;
            // Precedence gives u ^ ((k * v) ^ (k << (state & 0x1f))).
            h = u ^ (k * v ^ k << (this.state & 0x1f));
            int bucket = ((Integer.rotateLeft(h, 15) + k ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return map;
    }

    public int combineIntPair(int first, int second) {
        int x = second ^ first ^ state;
        int h = Integer.bitCount(x) ^ 0x631bef7;
        // x - x is zero, so t is x plus the constant rotated right by h's low five bits.
        int t = x + (Integer.rotateRight(103923447, h & 0x1f) + (x - x));
        int u = 103923447 - ((first + h) * 567 ^ 0xc);
        for (int r = 0; r < 3; r++) {
            u += (t >>> (u & 0x1f)) - (state + t);
        }
        // zero is h ^ h, which is 0, so rotating it subtracts nothing from w and XORing it leaves
        // the result unchanged.
        int zero = h ^ h;
        int w = h - Integer.rotateLeft(u, u & 0x1f) - Integer.rotateLeft(zero, zero & 0x1f);
        int z = u + (Integer.lowestOneBit(w) ^ u);
        // Precedence gives zero ^ rotateLeft(z, 24) ^ (z with the bits of 0x1c6 cleared) ^ (w with
        // the bits of 0x183 cleared) ^ w.
        return zero ^ Integer.rotateLeft(z, 24) ^ ((z | z) ^ z & 0x1c6 ^ ((w | w) ^ w & 0x183) ^ w);
    }

    /**
     * Reads the first 64 characters in order and cuts them into pieces; a piece ends when the low
     * two bits of the mixed value are 0.
     */
    public List<String> splitChunks(String s) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923950;
        int k = swapped ^ 0x631c0ee;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            k ^= acc - h ^ (k + h) * 219;
            // reverseBytes(c) puts the character's low byte into the top byte before it is XORed
            // with k.
            h ^= (Integer.reverseBytes(c) ^ k) + (acc >>> (acc & 0x1f));
            int st = this.state;
            acc += acc + k + (k >>> (st & 0x1f));
            // The test is ((k | h) ^ (k & 0xaa)) != k; the first branch mixes c into h, and the
            // other mixes c's low bits into k.
            if (((k | h) ^ k & 0xaa) != k) {
                acc ^= Integer.rotateLeft(k, h & 0x1f) ^ k + acc;
                h += Integer.reverse(c) ^ h;
            } else {
                k += (acc >> (st & 0x1f)) + (k >> (c & 0x1f));
            }
            Integer.lowestOneBit(h);
            Integer.rotateRight(k, c & 0x1f);
            // h's update does not read h, so both passes store the same value.
            for (int r = 0; r < 2; r++) {
                h = (acc + k) * 21 ^ ((this.state | acc) ^ acc & 0x10a);
            }
            builder.append(c);
            if (((Integer.rotateLeft(h, 9) - k ^ acc) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns one mixed int per input element, up to 32, with h, acc and k chained across
     * elements; a null array gives an empty result.
     */
    public int[] mixIntArray(int[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 103923698;
        int k = bits ^ 0x631bff2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            Integer.rotateRight(h, acc & 0x1f);
            // The element enters only through its bit count, so at the same position and after the
            // same earlier elements, 3 and 5 (two set bits each) give the same output.
            acc = Integer.bitCount(v) ^ k;
            int st = this.state;
            h ^= h * st ^ ((k | acc) ^ k & 0x331);
            int doubled = h + h;
            Integer.bitCount(st);
            // Precedence gives k ^= (acc - k) ^ (doubled * 115), repeated four times with acc and
            // doubled fixed.
            for (int r = 0; r < 4; r++) {
                k ^= acc - k ^ doubled * 115;
            }
            out[idx] = Integer.rotateLeft(h, 7) ^ acc ^ k;
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first, puts v ^ h into bucket 0..13 and returns the
     * buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> groupIntsByRotation(int[] values) {
        int acc = this.state;
        int h = Integer.reverse(acc) ^ 0x631bf2a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int[] parts = new int[2];
            // Precedence gives (acc + h) ^ (h >>> (h & 0x1f)).
            acc = acc + h ^ h >>> (h & 0x1f);
            // h - h is 0, so the first pass of the loop below XORs only h into acc.
            parts[0] = h - h;
            parts[1] = Integer.highestOneBit(this.state) ^ acc;
            for (int p = 0; p < 2; p++) {
                acc ^= parts[p] ^ h;
            }
            // The value enters here: h is XORed with itself shifted right by v's low five bits.
            h ^= h >>> (v & 0x1f);
            int bucket = ((Integer.rotateLeft(103923498, 17) - h ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Spreads the first 64 characters, last first, over 10 bins. Each character adds 1..4 to one
     * bin, so the bins sum to between n and 4n; "abc" gives a total of 3 to 12.
     */
    public int[] histogramString(String s) {
        int acc = this.state;
        Integer.bitCount(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[10];
        int h = 103923668;
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = (acc + acc) * 505;
            int st = this.state;
            int u = (h + st) * 53;
            // sel is the low two bits of (t | st) ^ (t & 0x347).
            int sel = ((t | st) ^ t & 0x347) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    u += t >>> (u & 0x1f);
                } else {
                    u -= st + h;
                }
            } else {
                t = h * st + (st + u) * 407;
            }
            // The two t terms cancel, so h gains lowestOneBit(c) ^ lowestOneBit(state); odd
            // characters such as 'a' (97) and 'c' (99) add the same amount.
            h += Integer.lowestOneBit(c) ^ t ^ (Integer.lowestOneBit(this.state) ^ t);
            int w = t + h;
            for (int r = 0; r < 3; r++) {
                // t - t is zero, so each pass sets u to the negated value of h with the bits of
                // 0x15 cleared, after OR with state.
                u = t - t - ((this.state | h) ^ h & 0x15);
            }
            int z = u + Integer.rotateLeft(u, h & 0x1f);
            acc = t ^ Integer.rotateRight(t, this.state & 0x1f) + w;
            // The sign-cleared word picks a bin 0..9, and (z & 3) + 1 adds 1..4 to it.
            counts[((Integer.rotateLeft(h, 16) + z ^ acc) & 0x7fffffff) % 10] += (z & 3) + 1;
        }
        return counts;
    }

    public int[] mixIntsSeeded(int[] values) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923189;
        int k = swapped ^ 0x631bdf5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // k ^ (k ^ acc) is acc, so t starts each element equal to acc.
            int t = k ^ (k ^ acc);
            k = t - ((Integer.highestOneBit(acc) ^ t) - h * h);
            // acc ^ acc is 0, so h is XORed with k with the bits of 0x30c cleared.
            h ^= (k | k) ^ k & 0x30c ^ (acc ^ acc);
            acc ^= this.state ^ k;
            // Three rounds: each pushes k forward with state and acc, then sets acc to k + h.
            for (int r = 0; r < 3; r++) {
                k += (this.state + k) * 153 - (Integer.lowestOneBit(acc) ^ k);
                acc = k + h;
            }
            out[idx] = Integer.rotateLeft(h, 25) ^ acc ^ k;
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first, puts v ^ h into bucket 0..5 and returns the
     * buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
        int acc = this.state;
        int h = Integer.reverse(acc) ^ 0x631c1ae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            acc ^= acc - v;
            // Each pass rotates the constant right by the previous acc's low five bits, so after
            // the loop acc is one of the constant's 32 rotations.
            for (int r = 0; r < 4; r++) {
                acc = Integer.rotateRight(103924142, acc & 0x1f);
            }
            int t = Integer.highestOneBit(h) ^ acc ^ (acc + v) * 35;
            h = t - (Integer.reverseBytes(t) ^ 0x631c1ae);
            // The sign-cleared word taken % 6 gives the bucket 0..5.
            int bucket = ((Integer.rotateLeft(103924142, 11) + h ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Fills 10 bins for up to 64 positions, adding (k & 3) + 1, which is 1..4, to one bin per
     * position.
     */
    public int[] histogram(String s) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923850;
        int k = swapped ^ 0x631c08a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            // The signed compare of h, rotated by acc's low bits, against k decides whether acc
            // and h or k are updated.
            if (Integer.rotateRight(h, acc & 0x1f) > k) {
                acc ^= k - acc + (k + acc) * 757;
                h += k;
            } else {
                k -= (h | k) ^ h & 0x1df ^ ((this.state | h) ^ h & 0x30);
            }
            // h - h cancels, so h becomes bitCount(k) ^ k.
            h = h - h + (Integer.bitCount(k) ^ k);
            k = (k + (k - this.state) + acc) * 355 ^ h - h;
            for (int r = 0; r < 2; r++) {
                int t;
                // Unless (acc + h) * 567 wraps to exactly h, t is h with the bits of 0x5e cleared
                // after OR with state; in either case t is subtracted from k.
                if ((acc + h) * 567 != h) {
                    t = (this.state | h) ^ h & 0x5e;
                } else {
                    k = acc * acc;
                    t = (h + h) * 867;
                }
                k -= t;
            }
            counts[((Integer.rotateLeft(h, 16) - k ^ acc) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters, last first, over 8 bins, adding (h & 3) + 1 to one bin per
     * character.
     */
    public int[] charBuckets(String s) {
        int acc = this.state;
        int h = 0x631beb3 ^ Integer.reverseBytes(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            Integer.rotateLeft(h, acc & 0x1f);
            int t = acc >>> (this.state & 0x1f);
            for (int r = 0; r < 1; r++) {
                if ((t ^ r) == t) {
                    t ^= (h + h) * 989 ^ (acc ^ h);
                } else {
                    h = h & 0x102 ^ (this.state | h);
                }
            }
            // The character shifts t left by its low five bits and is ORed with acc, giving h = (t
            // << (c & 0x1f)) - ((acc | c) ^ (acc & 0x1c4)).
            h = (t << (c & 0x1f)) - ((acc | c) ^ acc & 0x1c4);
            // The bin comes from a sign-cleared word % 8 that mixes t, acc, state, c and h.
            counts[((Integer.rotateLeft(t + (acc - this.state - c * t), 18) + h ^ acc) & 0x7fffffff) % 8] += (h & 3) + 1;
        }
        return counts;
    }

    public int mixIntRotate(int value) {
        int x = state ^ value;
        int bits = Integer.bitCount(x);
        int h = 103923533;
        int k = bits ^ 0x631bf4d;
        // The signed compare of k, rotated right by x's low bits, against x picks between
        // rebuilding k from x and rebuilding h from x.
        if (Integer.rotateRight(k, x & 0x1f) < x) {
            k = k - x * 103923533 ^ x - state + (x + 103923533) * 765;
        } else {
            h = 103923533 - Integer.rotateRight(x, 13);
        }
        // k - (k - state) is state, so t equals state whichever branch ran, and u is x - state.
        int t = k - (k - state);
        int u = x - t;
        int w = t - Integer.rotateRight(t, u & 0x1f);
        // Precedence gives (rotateLeft((h + value + x + u) * 737, 25) - w) ^ u.
        return Integer.rotateLeft((h + (value + x) + u) * 737, 25) - w ^ u;
    }

    /**
     * Returns a new LinkedHashMap in the input map's iteration order, keyed by prefix + key text +
     * the hex of a mixed word. A null map gives an empty map and a null prefix counts as "".
     * String.valueOf writes null keys and values as "null", and when two entries produce the same
     * new key, the later one replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 103923775;
        int k = reversed ^ 0x631c03f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // sel is (h + hash) & 3 and picks which of h or acc the key's hash reshapes.
            int sel = h + hash & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h -= Integer.lowestOneBit(hash) ^ acc ^ (Integer.highestOneBit(k) ^ acc);
                    } else {
                        h = this.state + k ^ acc >> (hash & 0x1f);
                    }
                } else {
                    acc += (h + k) * 605;
                }
            } else {
                acc = Integer.rotateRight(acc, h & 0x1f);
            }
            int t = h + (h >>> (this.state & 0x1f)) - ((k | hash) ^ k & 0x81) ^ Integer.lowestOneBit(hash);
            // k + k <= k wraps: it holds for k = 0, -5 and 0x40000000 (where 2k wraps to
            // Integer.MIN_VALUE), and fails for 5 and for Integer.MIN_VALUE (where 2k wraps to 0).
            if (k + k <= k) {
                t += Integer.reverse(t) ^ k;
                acc -= Integer.rotateRight(acc, k & 0x1f);
            } else {
                k += hash * k;
            }
            h = t ^ (this.state * k ^ (k ^ t));
            // Integer.toHexString prints the word unsigned, in one to eight lowercase digits.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 29) ^ acc ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int[] mixIntsWithState(int[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 103923338;
        int k = bits ^ 0x631be8a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 3;
            // sel is (acc - k) & 3; only sel 0 reads the element v before the rounds below.
            int sel = acc - k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h ^= this.state * acc ^ (acc + h) * 167;
                        } else {
                            k ^= h ^ k;
                        }
                    } else {
                        k ^= k * k + Integer.rotateLeft(k, h & 0x1f);
                    }
                } else {
                    h -= ((acc | h) ^ acc & 0x31) + Integer.rotateLeft(acc, this.state & 0x1f);
                }
            } else {
                k -= acc * k + (acc + v);
            }
            // rounds runs 3, 2, 1; each round adds acc - state to h and XORs (k | rounds) ^ (k &
            // 0xd4) into acc.
            do {
                h += acc - this.state;
                acc ^= (k | rounds) ^ k & 0xd4;
            } while (--rounds > 0);
            int rotated = Integer.rotateLeft(h, k & 0x1f);
            int st = this.state;
            k += rotated + ((h | st) ^ h & 0x324);
            int t = acc - st * k;
            // Precedence gives t ^ ((t >>> (h & 0x1f)) - v * h).
            acc = t ^ (t >>> (h & 0x1f)) - v * h;
            out[idx] = Integer.rotateLeft(h, 30) ^ acc ^ k;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order; a null string hashes like "", and then only seed
     * and state matter.
     */
    public int hashString(String s, int seed) {
        int x = seed ^ state;
        int reversed = Integer.reverse(x);
        int h = 103923870;
        int k = reversed ^ 0x631c09e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = Integer.lowestOneBit(h) ^ k;
            // Four rounds, each setting k = u - (h ^ u), where u is k plus h shifted left by t's
            // low five bits.
            for (int r = 0; r < 4; r++) {
                int u = k + (h << (t & 0x1f));
                k = u - (h ^ u);
            }
            int w = k * state - ((h | t - ((t | t) ^ t & 0x284)) ^ h & 0x205);
            k = (w | h) ^ h & 0xb ^ (Integer.highestOneBit(w) ^ h);
            // x becomes k with the bits of 0x31f cleared.
            x = (k | k) ^ k & 0x31f;
            // sel is the low two bits of x rotated by h's low bits: 0 adds k - state to h, 1
            // multiplies c into h, and 2 and 3 shift x.
            int sel = Integer.rotateLeft(x, h & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = x << (k & 0x1f) ^ x;
                } else {
                    h = c * h - (Integer.reverse(h) ^ k) ^ h;
                }
            } else {
                h += k - state;
            }
        }
        // Precedence gives (rotateLeft(h, 4) - k) ^ x.
        return Integer.rotateLeft(h, 4) - k ^ x;
    }

    /**
     * Returns count clamped to 0..64 longs, each packed with a high half from rotateLeft(h, 28) +
     * k ^ x and h in the low half.
     */
    public List<Long> expandLongsAlt(int count) {
        int x = this.state ^ count;
        int reversed = Integer.reverse(x);
        int h = 103923725;
        int k = reversed ^ 0x631c00d;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int st = this.state;
            int t = k - st ^ h * idx;
            // At idx 0 the product is 0, so the first branch runs when t >= 0; at idx 1 the test
            // is t <= t, which always holds.
            if (t * idx <= t) {
                int u = x + (st * x + (t << (h & 0x1f)));
                t += (Integer.reverse(u) ^ h) - (u + t);
            } else {
                h = x + h - (h + st);
            }
            x = t - t;
            k = t ^ t >> (x & 0x1f);
            h ^= (x + idx) * 395;
            list.add((long) (Integer.rotateLeft(h, 28) + k ^ x) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Reads the first 64 characters in order and cuts them into words; a word ends when the bit
     * worth 2 in the mixed value is 0. The result is returned as an array.
     */
    public String[] splitWords(String s) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923567;
        int k = swapped ^ 0x631bf6f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int doubled = h + h;
            for (int r = 0; r < 3; r++) {
                k += acc + h + Integer.rotateRight(h, acc & 0x1f);
            }
            int t = k + (Integer.rotateRight(k, acc & 0x1f) ^ k >> (h & 0x1f));
            // shift is the character's low five bits; it shifts h left and later rotates h into
            // acc.
            int shift = c & 0x1f;
            h = h - (doubled - (h << shift)) + (t + acc) * 363;
            k = t ^ ((t | acc) ^ t & 0x98 ^ (t ^ t));
            acc -= Integer.rotateRight(h, shift);
            int rounds = 2;
            // rounds runs 2 then 1, so acc enters h shifted left by 2 and then by 1.
            do {
                k ^= (k + acc) * 695;
                h += acc << (rounds & 0x1f) ^ k >> (this.state & 0x1f);
            } while (--rounds > 0);
            builder.append(c);
            if (((Integer.rotateLeft(h, 29) - k ^ acc) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scales elements like scaleDoubles, with the low 32 bits of each element's pattern entering h
     * through reverseBytes and u through reverse and a product.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int h = 103923898;
        int k = bits ^ 0x631c0ba;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int v = (int) Double.doubleToLongBits(values[idx]);
            h -= Integer.bitCount(this.state) ^ acc ^ (Integer.reverseBytes(v) ^ h);
            int shift = acc & 0x1f;
            int t = k ^ (k * acc ^ k >> shift);
            for (int r = 0; r < 4; r++) {
                // shift and t are fixed across these four rounds; each round either XORs in the
                // rotated t or multiplies h by t, depending on the signed test against 7.
                if ((acc ^ h) > 7) {
                    h ^= Integer.rotateLeft(t, shift);
                } else {
                    h = h * t ^ (h + acc) * 511;
                }
            }
            int u = t + (Integer.reverse(v) ^ t ^ t * v);
            acc -= this.state + h;
            k = u + (acc * u ^ acc * acc);
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 6) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public int mixIntTail(int value) {
        int x = state ^ value;
        int h = Integer.bitCount(x) ^ 0x631c1bc;
        // Precedence gives 0x631c1bc ^ ((bitCount(value) ^ 0x631c1bc) + (h << (h & 0x1f))).
        int k = 0x631c1bc ^ (Integer.bitCount(value) ^ 0x631c1bc) + (h << (h & 0x1f));
        int t = value ^ h;
        int u = (state ^ t) - (t >>> (k & 0x1f)) ^ k;
        // x - (x - u) is u, so w starts equal to u and then stays fixed while u changes in the
        // loop.
        int w = x - (x - u);
        int rounds = 3;
        do {
            // rounds runs 3, 2, 1; the first branch multiplies u by w, and the second sets u to
            // -w.
            if (((u | t) ^ u & 0x57) >= rounds) {
                u *= w;
            } else {
                u -= w + u;
            }
        } while (--rounds > 0);
        return t ^ (w ^ Integer.rotateLeft(u, 25));
    }

    /**
     * Walks up to 32 values from last to first, puts v ^ k into bucket 0..13 and returns the
     * buckets in first-hit order.
     */
    public Map<Integer, List<Integer>> groupIntsOrdered(int[] values) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103924093;
        int k = swapped ^ 0x631c17d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            acc ^= (acc | k) ^ acc & 0x35b ^ ((this.state | k) ^ k & 0x375);
            h = (h + k) * 901 - (k << (acc & 0x1f));
            // k -= k + v sets k to -v.
            k -= k + v;
            // A single pass with r = 0: clearing low bits keeps the sign, so the test holds only
            // when acc is negative; otherwise acc ^= h * 0 leaves acc unchanged.
            for (int r = 0; r < 1; r++) {
                if (((acc | acc) ^ acc & 0x13d) < r) {
                    k -= h * k - ((acc | k) ^ acc & 0x235);
                } else {
                    acc ^= h * r;
                }
            }
            int bucket = ((Integer.rotateLeft(h, 21) + k ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one long. The high half is rotateLeft(h, 12) ^ acc ^ k and the low
     * half is h; a null array folds nothing.
     */
    public long hashLongs(long[] values) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 103923359;
        int k = reversed ^ 0x631be9f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // XORs the high 32 bits onto the low 32 bits and keeps the low word, which is the same
            // fold as Long.hashCode.
            int folded = (int) (value ^ value >>> 32);
            for (int r = 0; r < 2; r++) {
                // The product wraps, so the test is on (k + h) * 61 as a 32-bit value, not on k +
                // h.
                if ((k + h) * 61 < 25) {
                    k -= (this.state | h) ^ h & 0x280;
                } else {
                    h += (k ^ r) - ((acc | k) ^ acc & 0x2e9);
                }
            }
            int st = this.state;
            int t = k - ((h + st) * 779 + (k + k));
            int u = acc + (((t | t) ^ t & 0x232) - ((st | h) ^ h & 0x305));
            k = t - (Integer.reverseBytes(h) ^ h);
            int w = u ^ h - u;
            // The element's folded word enters the mix only here.
            acc = w ^ (k + w) * 433 - ((folded | w) ^ w & 0x2d6);
        }
        return (long) (Integer.rotateLeft(h, 12) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    public int[] mixIntsAlt(int[] values) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923474;
        int k = swapped ^ 0x631bf12;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            acc ^= k + k + Integer.rotateRight(k, this.state & 0x1f);
            int t = h - (h + k) * 825;
            // r runs 1 then 0, so k is set to state + 2t in the first pass and to state + t in the
            // second.
            for (int r = 1; r >= 0; r--) {
                t ^= k + acc;
                k = this.state + t + t * r;
            }
            // Precedence gives t - ((k >>> (v & 0x1f)) ^ (acc + k)).
            h = t - (k >>> (v & 0x1f) ^ acc + k);
            out[idx] = Integer.rotateLeft(h, 11) + k ^ acc;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into a long, reading each row's cells from last to first; null
     * rows are skipped.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 103924026;
        int k = reversed ^ 0x631c13a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col reads indices cols - 1 down to 0, so only the row's first 16
                    // cells are read, in reverse.
                    int cell = matrix[row][cols - 1 - col];
                    acc ^= (h >> (k & 0x1f)) - (h + h);
                    int rounds = 2;
                    // Both passes store acc + acc, so k ends as 2 * acc.
                    do {
                        k = acc + acc;
                    } while (--rounds > 0);
                    Integer.lowestOneBit(cell);
                    // The cell enters here, multiplied by k.
                    h = (Integer.highestOneBit(acc) ^ acc) + cell * k;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 24) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public int mixIntShift(int value) {
        int x = state ^ value;
        int h = 0x631c185 ^ Integer.reverseBytes(x);
        int k = h ^ h + x;
        int t = x * value ^ k + x;
        int u;
        if (t >> (t & 0x1f) > k) {
            u = t - (t + t);
        } else {
            u = t;
            t -= k + t ^ (t ^ 1);
        }
        int w = t - (((value | u) ^ u & 0x238) + (Integer.reverseBytes(t) ^ u));
        return Integer.rotateLeft(u, 17) - k ^ w;
    }

    public long[] accumulateLongs(int[] values) {
        int acc = this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 103923574;
        int k = swapped ^ 0x631bf76;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            k = k + acc ^ h >> (acc & 0x1f);
            int t = h + (acc - v ^ k * acc);
            acc += Integer.reverseBytes(t) ^ t;
            if (k * t < t) {
                acc ^= this.state ^ k;
                h = k - t + t * t;
            } else {
                h = t - k ^ this.state + t;
            }
            running ^= (long) (Integer.rotateLeft(h, 22) + k ^ acc) << 32 ^ h & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into a long, reading each row's first 16 cells from last to
     * first; null rows are skipped.
     */
    public long hashMatrixMixed(int[][] matrix) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int h = 103924097;
        int k = reversed ^ 0x631c181;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][cols - 1 - col];
                    acc += (acc | h) ^ acc & 0x117;
                    h += acc + k ^ (acc + acc) * 359;
                    int t = k - k * acc;
                    // The signed compare of h ^ acc against 29 chooses between rebuilding acc from
                    // h and t and adding a t-derived word into h.
                    if ((h ^ acc) > 29) {
                        acc = h - t + ((this.state | t) ^ t & 0x243);
                    } else {
                        h += (Integer.bitCount(t) ^ t) + (h + h);
                    }
                    // The test is ((t | cell) ^ (t & 0xc4)) != cell; the first branch mixes the
                    // cell into k and acc, and the other rebuilds k from t and acc alone.
                    if (((t | cell) ^ t & 0xc4) != cell) {
                        k = t ^ ((cell + t) * 571 ^ Integer.rotateLeft(t, h & 0x1f));
                        acc = (acc + k) * 939;
                    } else {
                        k = ((t | acc) ^ acc & 0x24) - Integer.rotateRight(acc, h & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 21) + k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells in row order; acc and h carry across cells, and a null row is
     * skipped.
     */
    public long hashMatrixRotated(int[][] matrix) {
        int acc = this.state;
        int h = Integer.bitCount(acc) ^ 0x631c095;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int[] parts = new int[2];
                    int cell = matrix[row][col];
                    parts[0] = Integer.rotateLeft(acc, 21);
                    parts[1] = Integer.rotateRight(103923861, cell & 0x1f);
                    for (int p = 0; p < 2; p++) {
                        // Precedence gives acc += (h + 103923861) ^ rotateLeft(103923861, parts[p]
                        // & 0x1f), so both acc and the cell steer the rotation.
                        acc += h + 103923861 ^ Integer.rotateLeft(103923861, parts[p] & 0x1f);
                    }
                    int rounds = 2;
                    do {
                        acc = (h ^ 0x631c095) - (Integer.highestOneBit(acc - ((acc + h) * 811 ^ acc + acc)) ^ h);
                    } while (--rounds > 0);
                    int t = (h ^ (103923861 + h) * 669 ^ this.state) - ((cell | 0x631c095) ^ 1);
                    int shift = acc & 0x1f;
                    // acc - acc is zero, so h becomes the negated arithmetic shift of the
                    // t-derived word by acc's low five bits.
                    h = acc - acc - ((t >> shift ^ (acc + 103923861) * 799) >> shift);
                }
            }
        }
        return (long) (Integer.rotateLeft(103923861, 25) - h ^ acc) << 32 ^ 103923861 & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed word equals target, or -1
     * when none matches or values is null or empty. x and h carry over, so each test depends on
     * every earlier value.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = state ^ target;
        int h = 0x631c095 ^ Integer.bitCount(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int shift = x & 0x1f;
            // With shift 0, x >> 0 and the rotation are both x, so x ^= x + x.
            x ^= (x >> shift) + Integer.rotateRight(x, shift);
            int t = x ^ v;
            Integer.reverse(t);
            for (int r = 0; r < 2; r++) {
                // XORing h twice cancels, so t is still x ^ v after the loop.
                t ^= h;
            }
            h = v + x - Integer.rotateRight(t, state & 0x1f);
            if ((Integer.rotateLeft(t, 8) - h ^ x) == target) {
                // found is overwritten on each later match, so the last match wins.
                found = idx;
            }
        }
        return found;
    }

    public int mixIntPairAlt(int first, int second) {
        int x = second ^ first ^ this.state;
        int h = Integer.reverse(x) ^ 0x631c156;
        int t = x + 207848108;
        int u = h + h * 103924054;
        int w = t + (((u | first) ^ u & 0x78) - (t + first));
        int st = this.state;
        int z = 103924054 + (103924054 * st + st * u);
        // The loop runs once; the signed test of w, rotated by state's low bits, against w picks
        // whether w or u is updated.
        for (int r = 0; r < 1; r++) {
            if (Integer.rotateRight(w, this.state & 0x1f) >= w) {
                w += (u + first) * 841 - this.state * z;
            } else {
                u -= z ^ w ^ Integer.rotateLeft(w, u & 0x1f);
            }
        }
        // u ^ u is zero, so q starts equal to u.
        int q = u - (u ^ u);
        int rounds = 2;
        // rounds runs 2 then 1; when (w ^ rounds) <= z, q is set to w ^ z, and otherwise q is
        // rotated into z.
        do {
            if ((w ^ rounds) <= z) {
                q = w ^ z;
            } else {
                z ^= Integer.rotateLeft(q, rounds & 0x1f);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(z, 19) - q ^ w;
    }

    /**
     * Hashes the first 64 characters, last first; a null string hashes like "", and then only seed
     * and state matter.
     */
    public int hashStringAlt(String s, int seed) {
        int x = seed ^ this.state;
        int swapped = Integer.reverseBytes(x);
        int h = 103924049;
        int k = swapped ^ 0x631c151;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = k ^ x - h - (Integer.highestOneBit(this.state) ^ x);
            int u = t + ((h + c) * 449 ^ h >>> (t & 0x1f));
            int st = this.state;
            k = u - u * st;
            // sel is the low two bits of (h + st) * 943: 0 updates k, 1 leaves h and k as they
            // are, and 2 updates h.
            int sel = (h + st) * 943 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h += st * x - (x + c) * 225;
                        } else {
                            Integer.reverse(c);
                        }
                    } else {
                        h -= (h ^ k) - (h << (k & 0x1f));
                    }
                }
            } else {
                k ^= (x + k) * 649;
            }
            // x becomes k rotated left by the character's low five bits.
            x = Integer.rotateLeft(k, c & 0x1f);
            // The subtraction wraps, so this signed compare does not mean h < 2x.
            if (h - x < x) {
                h -= k * h + (x + k) * 711;
                k -= (this.state | k) ^ k & 0x2f8;
            } else {
                x = Integer.rotateLeft(h, k & 0x1f);
            }
        }
        return Integer.rotateLeft(h, 4) ^ x ^ k;
    }
}
