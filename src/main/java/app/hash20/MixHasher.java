/*
 * Derives hash words, scrambled copies, groupings and split pieces from byte, int, long, double
 * and string inputs using small integer state machines. Each method builds its working ints from
 * the seed field and fixed constants. Methods taking arrays or strings walk at most 32 elements or
 * 64 characters, and the generators emit at most 64 values; each updates its state on every step
 * and builds its result from the final state or from each step's state. Null arrays, strings and
 * maps are handled as empty input, and no method writes a field, so calls share only the seed they
 * read. Several long results pack a mixed word in the high 32 bits and the state word c in the low
 * 32 bits.
 */
package app.hash20;

import app.hash20.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Apart from the HashMixer call inside scrambleInt, every result depends only on the arguments and
 * the current seed, so equal inputs under an unchanged seed give equal outputs.
 */
public final class MixHasher {
    /**
     * Every method reads this as part of its starting state and none writes it; assigning a new
     * value changes every later output, so stored results only match again under the same seed.
     */
    public int seed = 38701;
    public final long salt = 426628571L;

    /**
     * Returns one output byte per input byte for the first 32 bytes: a 40-byte array yields 32
     * bytes, and null or empty input yields an empty array. Because rounds is mixed into a, the
     * same data under different rounds gives different bytes.
     */
    public byte[] mixBytes(byte[] data, int rounds) {
        int a = seed ^ rounds;
        int b = 0x196dd971 ^ Integer.bitCount(a);
        int c = 426629489;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        int i = 0;
        while (i < limit) {
            // The byte is sign-extended, so 0x80 arrives as -128; lowestOneBit of that int
            // (0xFFFFFF80) is then 128.
            int v = data[i];
            a += (b >> (a & 31)) - (a ^ c);
            b += c ^ Integer.reverse(b);
            c = a - b + ((seed | a) ^ a & 0x22d);
            for (int k = 0; k < 2; k++) {
                // seed & 31 keeps the shift count in 0..31, which is the range Java uses for int
                // shifts.
                int t = b ^ Integer.lowestOneBit(v) ^ c << (seed & 31);
                b = t - (t * t ^ (a + c) * 867);
            }

            // The cast keeps only the low 8 bits of the combined word, so each output byte is
            // drawn from the whole state after its input byte.
            out[i] = (byte) (Integer.rotateLeft(c, 15) ^ a ^ b);
            i++;
        }
        return out;
    }

    /**
     * Folds two ints and the seed into one int. base treats a and b alike, but later steps read a
     * alone (bc * a, the shift a & 31, reverseBytes(a)), so swapping the arguments generally
     * changes the result.
     */
    public int mixIntPair(int a, int b) {
        int base = a ^ b;
        base ^= seed;
        int bc = Integer.bitCount(base) ^ 0x196dd80b;
        int mixed = base ^ (bc * a ^ (Integer.bitCount(a) ^ bc));
        int b2 = 426629131 + (mixed * bc ^ (Integer.lowestOneBit(bc) ^ mixed));
        int shift = a & 31;
        int sr = Integer.rotateRight(bc, shift);
        // The xor binds after the addition, so pass 0 xors with zero while passes 1 and 2 xor with
        // bc and bc * 2.
        for (int i = 0; i < 3; i++) {
            sr = sr + (Integer.rotateLeft(bc, shift) ^ bc * bc) ^ bc * i;
        }
        // Masking with 3 leaves r in 0..3, selecting one update: 0 rebuilds bc from sr, 1 and 3
        // adjust bc, and 2 changes b2 instead. If the scaled product ends in binary 10, r is 2.
        int r = (b2 + b2) * 293 & 3;
        if (r == 0) {
            bc = (sr + sr) * 961;
        } else if (r == 1) {
            bc = (bc + bc) * 191;
            bc ^= Integer.lowestOneBit(seed) ^ sr;
        } else if (r == 2) {
            b2 += Integer.rotateLeft(b2, b2 & 31) ^ seed + bc;
        } else if (r == 3) {
            bc += Integer.lowestOneBit(a) ^ bc;
        } else {
            bc ^= (b2 | bc) ^ b2 & 0xca ^ (bc ^ sr);
        }
        int head = Integer.reverseBytes(a) ^ b2;
        int diff = sr - bc;
        int tail = sr - (diff ^ (Integer.highestOneBit(seed) ^ bc));
        // Operator precedence makes this (rotateLeft(head ^ diff, 13) - bc) ^ tail.
        return Integer.rotateLeft(head ^ diff, 13) - bc ^ tail;
    }

    /**
     * Produces a 64-bit value whose low half is the final c and whose high half mixes rotated c
     * with b and a; the state advances once per element, for at most 32 elements.
     */
    public long foldLongs(long[] values) {
        int a = seed ^ 0;
        int b = 0x196dd905 ^ Integer.reverse(a);
        int c = 426629381;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < limit) {
            long v = values[limit - 1 - i];
            for (int k = 0; k < 2; k++) {
                if ((a + seed) * 95 != b) {
                    Integer.bitCount(seed);
                }
            }
            c = Integer.rotateRight(b, seed & 31);
            for (int k = 0; k < 3; k++) {
                c = Integer.rotateRight(a, b & 31) - (seed * b);
                // Subtracts a rotated copy of a from itself, with the rotation taken from a's own
                // low five bits, so the amount changes on every pass.
                a = a - Integer.rotateRight(a, (a & 31));
            }
            b += c * c ^ b - c;
            a += a * b ^ a * c;
            i++;
        }
        int n1 = Integer.rotateLeft(c, 29) + b;
        n1 ^= a;
        // The mask stops sign extension: without it a negative c such as -1 would widen to all
        // ones and flip every bit of the high word n1.
        return (((long) n1) << 32) ^ ((long) c & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to the first 32 longs in order into a packed long; null or empty input returns the
     * packing of the initial state.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = 0x196dd890 ^ Integer.bitCount(a);
        int c = 426629264;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < limit) {
            long v = values[i];
            // Folds the two halves of v into 32 bits the way Long.hashCode does; for v =
            // 0x0000000100000002 the halves 1 and 2 give lo = 3.
            int lo = (int) (v ^ (v >>> 32));

            int d;
            // The test reads only a and c, so the seed and earlier elements decide which branch
            // runs; both branches then fold lo into d.
            if ((a + c) * 403 > c) {
                a -= b ^ seed;
                d = (c + lo) * 103;
            } else {
                d = b - (((a | b) ^ (a & 0x1ff)) - (b ^ Integer.lowestOneBit(lo)));
            }
            a = c + d ^ a + lo;
            int e = d + (d ^ a);
            for (int k = 0; k < 2; k++) {
                int t = c + ((e | lo) ^ (e & 0x398));
                c = t * seed ^ (e - t);
            }
            c = c - (e - c) ^ (lo + a) * 997;
            b = e ^ ((a | a) ^ a & 0xdd);
            i++;
        }
        int n1 = Integer.rotateLeft(c, 3) ^ a;
        n1 = n1 ^ b;
        // High word from rotated c xored with a and b, low word c taken unsigned.
        return (((long) n1) << 32) ^ ((long) c & 0xFFFFFFFFL);
    }

    /**
     * Returns the index of the last position whose derived check word equals target, or -1 when
     * none does or arr is null or empty. The comparison is against the mixed check, not against
     * arr[i], and target also enters the starting state through a.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = seed ^ target;
        int b = 0x196dd9a1 ^ Integer.reverse(a);
        int c = 426629537;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        int i = 0;
        while (i < limit) {
            int v = arr[i];
            int d = c + (b + a + (b - v));
            Integer.rotateLeft(d, a & 31);
            a = seed + b ^ (b + b) * 135;
            for (int k = 0; k < 3; k++) {
                int cond = Integer.reverseBytes(d) ^ d;
                if (cond <= 20) {
                    d -= a - b + (seed ^ d);
                } else {
                    d += Integer.rotateLeft(a, a & 31) + (a + d) * 225;
                }
            }
            b += (seed | b) ^ b & 0x17;
            c = d - (d - a);
            int check = Integer.rotateLeft(c, 12) ^ a ^ b;
            // There is no break, so a later hit overwrites found: with hits at 2 and 7 the result
            // is 7.
            if (check == target) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Turns each of the first 32 values into a mixed word and returns those words sorted, leaving
     * the input array unmodified. The mix carries state from element to element, so each word also
     * depends on all earlier values.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = 0x196dd7b2 ^ Integer.reverse(a);
        int c = 426629042;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        int i = 0;
        while (i < limit) {
            int v = arr[i];
            int t = b ^ a << (b & 31);
            b = t - (seed ^ t);
            // Because p is scaled by v, a zero input gives p = 0, leaving a unchanged for this
            // step and c equal to a ^ b.
            int p = (c ^ Integer.rotateRight(b, c & 31)) * v;
            a -= p + p;
            c = p + (a ^ b);
            out[i] = Integer.rotateLeft(c, 27) ^ a ^ b;
            i++;
        }
        i = 1;
        // Insertion sort on out. Strict comparisons never move equal words past each other, so the
        // sort is stable; ascending turns [3, 1, 2] into [1, 2, 3] and descending into [3, 2, 1].
        // The 32-element cap bounds its quadratic cost.
        while (i < out.length) {
            int key = out[i];
            int j = i - 1;
            // descending flips the test so larger words move toward the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    /**
     * Passes value through HashMixer.mixInt first, then mixes that result with the seed; mixed is
     * used again in the final expression, so it enters the result twice.
     */
    public int scrambleInt(int value) {
        int mixed = new HashMixer().mixInt(value);
        int base = seed ^ mixed;
        int bc = Integer.bitCount(base) ^ 0x196dd819;
        // bc ^ bc is zero, so acc starts equal to bc.
        int acc = bc - (bc ^ bc);
        int i = 3;
        // The do-while with a predecrement runs the body for i = 3, 2 and 1, exactly three passes.
        do {
            if ((acc + acc) == acc) {
                base ^= seed + 426629145;
            } else {
                base = base - (acc + i);
            }
        } while (--i > 0);
        int d = 426629145 - (base >> (acc & 31));
        int c;
        if ((d ^ acc) < 10) {
            base = (acc << (base & 31)) - (base + mixed);
            c = d + (d - d);
        } else {
            c = d - d * base;
        }
        // Additive operators bind tighter than ^, so this is (base ^ (base + mixed - (mixed +
        // acc))) ^ (rotateLeft(c, 5) - acc).
        return base ^ base + mixed - (mixed + acc) ^ Integer.rotateLeft(c, 5) - acc;
    }

    /**
     * Mixes one int with the seed. a is fixed after the first line, so each of the four passes
     * subtracts the same amount from b, one built only from a and seed.
     */
    public int mixSingle(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x196dd8a6;
        int i = 0;
        while (i < 4) {
            b = b - ((a ^ seed) - (seed + a)) - ((a | 0x196dd8a6) ^ (a & 0x3db));
            i++;
        }
        int bxx = b + (b * b + (a + b)) ^ ((a | 0x196dd8a6) ^ a & 0x341);
        int e = a ^ a;
        return e + (seed * e + bxx * bxx) ^ Integer.rotateLeft(426629286, 9) ^ bxx;
    }

    /**
     * Splits the first 64 characters of text while walking them from last to first, so each piece
     * holds characters in reverse order and the pieces join to the reversed prefix, "abc" giving
     * pieces that join to "cba". Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = 0x196dd95d ^ Integer.reverse(a);
        int c = 426629469;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(limit - 1 - i);
            b = b ^ (a ^ Integer.lowestOneBit(a));
            int j = 0;
            while (j < 3) {
                a -= a + j == c ? b - c : c << (c & 31);
                j++;
            }
            a = a + (c - ch);
            c = c - (((seed | a) ^ (a & 0x183)) + ((a + b) * 453));
            sb.append(ch);
            // A piece ends after the current character when bits 1 and 2 of the mixed word are
            // both clear; a mixed value of 9 (binary 1001) gives 9 & 6 = 0 and closes the piece.
            if (((Integer.rotateLeft(c, 24) ^ a ^ b) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        // Flushes trailing characters that did not end on a boundary; the length check keeps empty
        // strings out of the list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters in order, with rounds mixed into the starting state only;
     * characters past index 63 have no effect on the result.
     */
    public int hashString(String text, int rounds) {
        int a = seed ^ rounds;
        int b = 0x196dd7db ^ Integer.reverseBytes(a);
        int c = 426629083;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);
            c = c + ((b - b) + ((c | c) ^ (c & 0x3db)));
            c = c - (((seed + b) * 573) + (b + c));
            b = b + (b * c);
            a = a + ((Integer.bitCount(a) ^ b) - (seed + b));
            // reverse moves the 16-bit char into the top bits: 'A' (0x41) becomes 0x82000000, so
            // each character first changes the high end of a.
            a ^= Integer.reverse(ch);
            for (int j = 0; j < 3; j++) {
                b = b + ((a + b) * 559);
            }
            b = b ^ (c ^ b ^ (Integer.reverseBytes(b) ^ c));
            i++;
        }
        // Read as (rotateLeft(c, 12) - b) ^ a.
        return Integer.rotateLeft(c, 12) - b ^ a;
    }

    /**
     * Walks up to 32 longs from the last toward the first and returns a packed long; each folded
     * value lo enters the state only on steps where cond is 1.
     */
    public long checksumLongs(long[] values) {
        int a = seed ^ 0;
        int b = 0x196dd79f ^ Integer.bitCount(a);
        int c = 426629023;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < limit) {
            long v = values[limit - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            c ^= (b + seed) * 741 - (Integer.highestOneBit(seed) ^ c);
            a += b - seed;
            // Rotating then masking with 3 gives cond in 0..3; when it is 3 no branch runs and the
            // step continues with a and c as already updated.
            int cond = Integer.rotateRight(b, c & 31) & 3;
            if (cond == 0) {
                a += Integer.rotateRight(c, (b & 31)) - (b & 0x160 ^ (b | a));
            } else if (cond == 1) {
                c = b ^ lo ^ a >> (b & 31) ^ c;
            } else if (cond == 2) {
                c += b ^ Integer.lowestOneBit(c);
            } else if (cond != 3) {
                c -= (a >>> (a & 31)) + a * a;
            }
            b = (c + c) * 965 + (c ^ a);
            // Two words derived from a; only the highest set bit of each is used below, alongside
            // b shifted by c & 31.
            int[] t = new int[]{(Integer.reverseBytes(a) ^ a), ((seed | a) ^ a & 0x3b0)};
            int j = 0;
            while (j < 2) {
                b -= (Integer.highestOneBit(t[j]) ^ b) + (b << (c & 31));
                j++;
            }
            i++;
        }
        int n1 = Integer.rotateLeft(c, 12) ^ a;
        n1 = n1 ^ b;
        return (((long) n1) << 32) ^ ((long) c & 0xFFFFFFFFL);
    }

    /**
     * Mixes a single int with the seed into one int; value enters both through base and directly
     * in the final expression.
     */
    public int mixOne(int value) {
        int base = seed ^ value;
        Integer.reverseBytes(base);
        // base ^ base is zero, so c starts at 426628912 for every value.
        int c = 426628912 + (base ^ base);
        int d = c * c ^ (Integer.highestOneBit(c) ^ base);
        int i = 0, limit = 4;
        while (i < limit) {
            d ^= c ^ seed;
            i++;
        }
        return Integer.rotateLeft(c, 23) ^ (c + d) * 595 + (base + d) + (((c | value) ^ c & 0x395) - (value + d)) ^ d;
    }

    /**
     * Runs Euclid's algorithm on the magnitudes of a and b, each raised by a mix-derived offset,
     * and xors the gcd with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int base = a ^ b;
        base ^= seed;
        int bc = Integer.bitCount(base);
        int cc = 0x196dd912 ^ bc;
        int c = cc + (cc * 426629394 + (0x196dd912 ^ Integer.lowestOneBit(426629394)));
        int d = c - ((base | c) ^ base & 0x110 ^ (base + a) * 505);
        Integer.rotateRight(base, c & 31);
        Integer.lowestOneBit(base);
        for (int k = 0; k < 4; k++) {
            d ^= (base + c) * 711 - (c ^ d);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Each
        // offset, a masked byte plus 1, lies in 1..256, so both operands are at least 1 and the
        // first remainder never divides by zero.
        long A = Math.abs((long) a) + (base & 0xFF) + 1, B = Math.abs((long) b) + (c & 0xFF) + 1;
        long tmp;
        // Euclid by remainders: starting from 12 and 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving A = 6.
        while (B != 0) {
            tmp = A % B;
            A = B;
            B = tmp;
        }
        // The int on the right is sign-extended when widened, so a negative mix word flips all 32
        // high bits of the gcd.
        return A ^ (base ^ Integer.rotateLeft(c, 12) + d);
    }

    /**
     * Mixes one int through a two-slot array of shift sources set before the loop; each pass
     * shifts b right by modv[i] & 31 and folds it into parity.
     */
    public int mixTwo(int value) {
        int limit = 2;
        int[] modv = new int[2];
        int mNow = seed ^ value;
        int b = Integer.reverseBytes(mNow) ^ 0x196dd6ea;
        int parity = mNow - (b << (seed & 31));
        modv[0] = Integer.bitCount(value) ^ parity;
        modv[1] = (426628842 + parity) * 813;
        for (int i = 0; i < limit; i++) {
            // The arithmetic shift keeps the sign, so a negative b fills the vacated high bits
            // with ones.
            parity -= (b >> (modv[i] & 31)) - b * parity;
        }
        return Integer.rotateLeft(Integer.reverseBytes(parity) ^ b, 5) - b ^ parity;
    }

    /**
     * Assigns each of the first 32 values to one of eight buckets and stores v ^ b, not v itself.
     * TreeMap makes the keys iterate in ascending order, and only buckets that received a value
     * appear.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int a = seed;
        int b = 0x196dd8b7 ^ Integer.reverseBytes(a);
        int c = 426629303;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int i = 0;
        while (i < limit) {
            int v = values[i];
            int d = b ^ (b * v ^ c << (b & 31));
            int shift = c & 31;
            int rot = a + Integer.rotateRight(c, shift);
            int e = rot + ((d ^ rot) - (rot >> shift));
            int cond = e - d & 3;
            if (cond == 0) {
                e -= Integer.rotateLeft(d, seed & 31);
            } else if (cond == 1) {
                e ^= seed + e ^ c + c;
            } else if (cond == 2) {
                e ^= Integer.rotateLeft(d, seed & 31) - (d - v);
            } else {
               Integer.bitCount(c);
            }
            for (int k = 0; k < 2; k++) {
                c += c - e - (c - seed);
            }
            b = Integer.reverse(v) ^ e;
            a = e + ((c << (v & 31)) + (e ^ c));
            // Clearing the sign bit before % 8 keeps the bucket in 0..7; a mixed word of -1 masks
            // to 2147483647, which gives bucket 7.
            int bucket = ((Integer.rotateLeft(c, 22) ^ a ^ b) & 0x7fffffff) % 8;
            // Creates each bucket's list on first use; values within a list keep input order.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ b);
            i++;
        }
        return groups;
    }

    /**
     * Produces min(64, max(0, count)) packed longs: count 100 gives 64 and count -5 an empty list.
     * The starting state uses the raw count, so counts 64 and 100 both give 64 words but from
     * different states.
     */
    public List<Long> generateLongs(int count) {
        int base = seed ^ count;
        int b = 0x196dd8c4 ^ Integer.bitCount(base);
        int d = 426629316;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < limit) {
            d = ((d + Integer.rotateRight(d, (d & 31))));
            int j = 2;
            do {
                int shifted = d + base;
                // The do-while runs for j = 2 and 1. When the scaled sum differs from j, b is
                // rebuilt using the index i, so b * i contributes nothing on the first word.
                if (shifted * 149 != j) {
                    b = b * i - shifted * 909;
                } else {
                    b = Integer.reverseBytes(d) ^ d;
                }
            } while (--j > 0);
            d = d - (((Integer.reverse(base) ^ b) - (Integer.lowestOneBit(base) ^ d)));
            base = d * b;
            long word = ((long) (Integer.rotateLeft(d, 24) + b ^ base)) << 32 ^ ((long) d & 0xFFFFFFFFL);
            out.add(word);
            i++;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from last to first, to as many output characters, so the
     * output length is min(length, 64) and its order follows the reversed input.
     */
    public String scrambleText(String text) {
        int a = seed;
        int b = 0x196dd624 ^ Integer.bitCount(a);
        int c = 426628644;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(limit - 1 - i);
            int e = c ^ b + b;
            b = (b & 0x14a ^ (b | b)) + Integer.rotateRight(b, seed & 31);
            // cond is in 0..3; when it is 0 none of the branches runs and a keeps its value.
            int cond = (seed + e) * 495 & 3;
            if (cond == 1) {
                a += e * b;
            } else if (cond == 2) {
                a -= a + ch;
            } else if (cond == 3) {
                a = b * ch;
            } else if (cond != 0) {
                a ^= (e + ch) * 913;
            }
            int d = a - b;
            a = d + b;
            c = d ^ ((d - ch) ^ (a ^ b));
            // Keeping six bits and adding 32 puts every output char in 32..95, the ASCII range
            // from space to underscore.
            int outCh = 32 + (((Integer.rotateLeft(c, 14) + b ^ a) & 63));
            sb.append((char) outCh);
            i++;
        }
        return sb.toString();
    }

    /**
     * Groups the first 32 values into up to 15 buckets, storing v ^ e; the LinkedHashMap keeps
     * buckets in the order each was first hit.
     */
    public Map<Integer, List<Integer>> groupIntsOrdered(int[] values) {
        int a = seed;
        Integer.reverse(a);
        int c = 426628888;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int i = 0;
        while (i < limit) {
            int v = values[i];
            int d = Integer.highestOneBit(a) ^ a;
            for (int k = 0; k < 2; k++) {
                int t = c + (Integer.reverse(d) ^ a);
                c = t ^ t - seed - ((seed | d) ^ d & 0x132);
            }
            int e = d - (c + d) * 65;
            c ^= c - seed ^ e - v;
            a -= c >> (seed & 31);
            for (int k = 0; k < 2; k++) {
                // The else branch changes c and the test reads c, so the second pass may take a
                // different branch from the first.
                if ((Integer.highestOneBit(seed) ^ c) <= 29) {
                    e ^= Integer.bitCount(seed) ^ c;
                } else {
                    c = c + k + (e - a);
                }
            }
            // Masked to a nonnegative value, then % 15, so buckets run 0..14.
            int bucket = ((Integer.rotateLeft(c, 16) - e ^ a) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ e);
            i++;
        }
        return groups;
    }

    /**
     * Returns one double per input for the first 32, each the input times a factor in 1..128
     * divided by |b| + 1. The divisor is at least 1, so no output exceeds 128 times its input in
     * magnitude; both factors are positive and finite, so NaN stays NaN and an infinity keeps its
     * sign.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 0x196dd86b ^ Integer.reverseBytes(a);
        int c = 426629227;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int i = 0;
        while (i < limit) {
            long bits = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the IEEE-754 bit pattern enter the mix.
            int v = (int) bits;
            c -= Integer.reverseBytes(seed) ^ a;
            int d = b - (c + seed) * 181;
            a -= ((a | v) ^ a & 0x3a8) - (a + c) * 935;
            int condition = d - seed & 3;
            if (condition == 0) {
                a = Integer.rotateLeft(d, a & 31) + (a & 464 ^ (a | d));
            } else if (condition == 1) {
                d -= a ^ c ^ (c + a) * 171;
            } else {
                d ^= Integer.rotateLeft(c, v & 31) ^ ((d | c) ^ d & 261);
            }
            b = d + (c - a + a * c);
            double val = values[i] * (((Integer.rotateLeft(c, 15) ^ a ^ b) & 127) + 1.0);
            // Casting b to double before Math.abs sidesteps the int overflow of
            // Math.abs(Integer.MIN_VALUE), giving a divisor of 2147483648.0 + 1.0.
            val /= (Math.abs((double) b) + 1.0);
            out[i] = val;
            i++;
        }
        return out;
    }

    /**
     * Returns a new LinkedHashMap in the input map's iteration order, keyed by prefix + key + a
     * hex suffix from a running mix, leaving the input map unchanged. A null map gives an empty
     * map, a null prefix counts as empty, and String.valueOf turns a null key or value into
     * "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int b = Integer.rotateLeft(426629474, seed & 31) ^ a - seed;
            if (426629216 >= b) {
                a += b - 426629474 + (a - a);
            } else {
                b -= Integer.rotateLeft(b, b & 31);
            }
            int q = (b << (b & 31)) - (b + b);
            // a carries over from entry to entry, so a suffix depends on the entry's position in
            // the iteration, not only on its key.
            a -= (q + a) * 767;
            int shift = a & 31;
            Integer.rotateLeft(426629474, shift);
            for (int j = 0; j < 2; j++) {
                q += (q >>> shift) + (seed + a);
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, so a mix
            // of 255 gives "ff" and key "k" with prefix "p" becomes "pkff".
            String hex = Integer.toHexString(Integer.rotateLeft(426629474, 2) - q ^ a);
            String outKey = pre + k + hex;
            // If two built keys coincide, the later value replaces the earlier one and keeps the
            // earlier key's position.
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Euclid's algorithm on offset magnitudes, as in gcdMix, but with offsets taken from e and
     * mask.
     */
    public long gcdLong(int a, int b) {
        int base = a ^ b;
        base ^= seed;
        int bc = Integer.reverse(base) ^ 0x196dd990;
        int c = base - (bc + base + (base + 426629520));
        for (int k = 0; k < 2; k++) {
            c += (426629520 + a) * 401;
            bc += 426629520 - c;
        }
        int mask = (0x196dd990 | seed) ^ 0x110;
        int d = bc + ((Integer.highestOneBit(bc) ^ c) + (c + bc) * 387);
        int e = c - (mask + mask);
        // mask depends on seed alone, so B's offset is the same on every call under one seed.
        long A = Math.abs((long) a) + (e & 0xFF) + 1, B = Math.abs((long) b) + (mask & 0xFF) + 1;
        long tmp;
        while (B != 0) {
            tmp = A % B;
            A = B;
            B = tmp;
        }
        return A ^ (e ^ Integer.rotateLeft(mask, 29) - d);
    }

    /**
     * Mixes two ints; a also sets the shift in the branch test, so the two arguments do not act
     * symmetrically.
     */
    public int mixPair(int a, int b) {
        int base = b ^ a;
        base ^= seed;
        Integer.reverse(base);
        int c = 426629564;
        int d = base + ((0x196dd9bc | seed) ^ 0xbc);
        int sum = d + seed;
        int diff = d - (d + 426629564);
        // Shifting by a & 31 can move sum's bits into or out of the sign bit, so the signed
        // comparison can flip through a alone.
        if (sum << (a & 31) >= 426629564) {
            diff += Integer.lowestOneBit(sum) ^ sum;
            c = 0x196dd9bc ^ ((diff | diff) ^ diff & 0x15b);
        } else {
            sum = diff - seed ^ 426629564 - sum;
        }
        int q1 = c - seed - (c + diff);
        int q = (Integer.reverse(0) ^ q1) - (seed + q1) * 721 ^ sum;
        return Integer.rotateLeft(q1, 12) - q ^ diff;
    }

    /**
     * Clamps count to 0..64 words; m counts down from limit - 1 to 0 and drives the rotations, and
     * base starts from seed ^ count, so word i depends on the total count as well as on i.
     */
    public List<Long> generateLongsSeq(int count) {
        int base = seed ^ count;
        int s = Integer.reverse(base) ^ 0x196dd660;
        int c = 426628704;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < limit) {
            int[] masks = new int[2];
            int m = limit - 1 - i;
            masks[0] = seed ^ c;
            masks[1] = Integer.reverse(m) ^ c;
            for (int k = 0; k < 2; k++) {
                s += s - seed ^ Integer.rotateRight(c, (masks[k] & 31));
            }
            int e = c + (c ^ c ^ base >>> (c & 31));
            int shift = m & 31;
            int t = base + (((base | e) ^ base & 0x38) - Integer.rotateLeft(base, shift));
            base = t + (t + m);
            s += s - m - (base >> (seed & 31));
            c = e + (Integer.rotateLeft(e, shift) + (base >> (seed & 31)));
            long longval = ((long) (Integer.rotateLeft(c, 27) + s ^ base)) << 32;
            // The mask keeps c's sign from leaking into the high word when c is widened to long.
            longval ^= c & 0xFFFFFFFFL;
            out.add(longval);
            i++;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 packed words, so out[0] is the
     * first word itself, and sums wrap on long overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed ^ 0;
        int b = 0x196dd842 ^ Integer.reverse(a);
        int c = 426629186;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        int i = 0;
        while (i < limit) {
            int v = values[i];
            int t = b + (Integer.reverseBytes(seed) ^ b);
            b = t + (t + a) * 317;
            for (int k = 0; k < 2; k++) {
                b += c + a;
            }
            a += c * c;
            c += a + a;
            sum += (((long) (Integer.rotateLeft(c, 30) + b ^ a)) << 32) ^ ((long) c & 0xFFFFFFFFL);
            out[i] = sum;
            i++;
        }
        return out;
    }
    /**
     * Splits the first 64 characters in forward order, so the pieces join back to that prefix; a
     * piece ends whenever the low bit of the mix is zero.
     */
    public List<String> splitWords(String text) {
        int a = seed ^ 0;
        int b = 0x196dd80d ^ Integer.bitCount(a);
        int c = 426629133;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);

            int d = a - ((b & 0x260 ^ (b | ch)) + ((c | a) ^ c & 0x32f));
            b = (c + seed) * 183;
            c ^= (d + b) * 955 + c * d;
            int j = 2;
            while (j > 0) {
                // (d ^ b) != d holds exactly when b is nonzero, which picks the rotate-subtract
                // step; d is adjusted only when b is zero.
                if ((d ^ b) != d) {
                    c -= Integer.rotateRight(c, c & 31);
                } else {
                    d += (seed + c) * 425;
                }
                j--;
            }
            a = d + (seed + c);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 11) + b ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Forward split of the first 64 characters that ends a piece when bit 2 of the mix is clear: a
     * mixed value of 3 closes the piece and 4 does not.
     */
    public List<String> splitChunksMasked(String text) {
        int a = seed;
        int b = 0x196dd608 ^ Integer.reverse(a);
        int c = 426628616;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);
            int d = b - ((a + ch) * 483 + a * a);
            c ^= c * ch - (a ^ a);
            int e = d ^ ((d | a) ^ d & 0x2f ^ (d + seed) * 839);
            b = e ^ (e + a) * 821 - (Integer.lowestOneBit(seed) ^ e);
            Integer.bitCount(a);
            for (int j = 0; j < 4; j++) {
                c = Integer.rotateRight(b, (b & 31));
            }
            a += c - b;
            sb.append(ch);
            if (((Integer.rotateLeft(c, 15) + b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int mixReturn(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x196dd62c;
        int c = (b ^ value) - (b & 0x193 ^ (b | 0x196dd62c));
        int d = c + (c + c ^ (426628652 + a) * 921);
        for (int i = 0; i < 2; i++) {
            a ^= (a + 426628652) * 789 ^ a * 426628652;
            d ^= Integer.highestOneBit(seed) ^ a ^ d - seed;
        }
        int e = a + (a - d ^ a - a);
        int mixed = (e | value) ^ e & 0xd8 ^ d - e ^ d;
        Integer.lowestOneBit(value);
        for (int k = 0; k < 3; k++) {
            e = Integer.rotateLeft(mixed, seed & 31);
        }
        return Integer.rotateLeft(426628652, 8) + mixed ^ e;
    }

    /**
     * Tallies the first 64 characters into 14 weighted counters; each character adds 1..4 to one
     * slot, so the counts sum to between the character count and four times it.
     */
    public int[] countBuckets14(String text) {
        int a = seed;
        int b = 0x196dd7d0 ^ Integer.reverseBytes(a);
        int c = 426629072;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[14];
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);
            int t = b + b * a;
            int d = t ^ (c * ch ^ t >> (seed & 31));
            if ((d + ch) > ch) {
                int e = d - ((seed + d) * 365 + (a + c) * 225);
                d = e * e ^ c + ch;
            }
            a = c >> (ch & 31) ^ d * d;
            b = d - (ch ^ a ^ (d + c) * 19);
            for (int k = 0; k < 3; k++) {
                c += a * a;
            }
            int sr = Integer.rotateLeft(c, 12) ^ a ^ b;
            // (b & 3) + 1 weights each hit by 1..4, so a b ending in binary 10 adds 3.
            counts[(sr & 0x7fffffff) % 14] += (b & 3) + 1;
            i++;
        }
        return counts;
    }

    /**
     * Clamps count to 0..64 words; t runs from limit - 1 down to 0 and feeds c and b on each step.
     */
    public List<Long> generateLongsAlt(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x196dd833;
        int c = 426629171;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < limit) {
            int t = limit - 1 - i;
            c = c + t ^ (b + a) * 87;
            b = b - (a ^ t) ^ (Integer.bitCount(t) ^ c) - seed * a;
            int j = 0;
            while (j < 2) {
                c = c + ((c | b) ^ (c & 0x78)) + ((a | a) ^ (a & 782));
                j++;
            }
            long word = (((long) (Integer.rotateLeft(c, 20) + b ^ a)) << 32);
            word ^= ((long) c & 0xFFFFFFFFL);
            out.add(word);
            i++;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 over a divisor of |b| + 1, with
     * state carried from element to element.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed ^ 0;
        int b = Integer.reverseBytes(a) ^ 0x196dd8a5;
        int c = 426629285;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int i = 0;
        while (i < limit) {
            long bits = Double.doubleToLongBits(values[i]);
            // a - (a - x) wraps back to x, so a becomes the low 32 bits of the double's bit
            // pattern.
            a = a - (a - (int) bits);
            b += Integer.bitCount(b) ^ a;
            for (int k = 0; k < 2; k++) {
                c = Integer.reverseBytes(a) ^ b;
            }
            c += a * b ^ Integer.rotateRight(b, (a & 31));
            double scale = values[i] * (((Integer.rotateLeft(c, 4) - b ^ a) & 127) + 1.0);
            scale /= ((Math.abs((double) b)) + 1.0);
            out[i] = scale;
            i++;
        }
        return out;
    }

    /**
     * Four weighted counters filled from the first 64 characters in order; each character adds
     * 1..4 to one slot.
     */
    public int[] countBuckets4(String text) {
        int a = seed;
        int b = 0x196dd934 ^ Integer.reverseBytes(a);
        int c = 426629428;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[4];
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);
            int d;
            if (((a | c) ^ (a & 0x37)) != 20) {
                d = b + (((c | b) ^ c & 0x1b2) + (a - a));
                a = (a + d) * 885;
            } else {
                d = b - (c + ch);
            }
            a ^= Integer.rotateLeft(d, seed & 31) ^ (Integer.highestOneBit(d) ^ a);
            int shift = c & 31;
            int e = d - c - (a >> shift) - (seed + c);
            // Masking with 3 gives choice in 0..3, so exactly one of the first four branches runs
            // for each character.
            int choice = Integer.rotateLeft(c, ch & 31) & 3;
            if (choice == 0) {
                e = (e ^ Integer.bitCount(a)) + (c << shift);
            } else if (choice == 1) {
                c -= Integer.rotateLeft(c, (seed & 31));
            } else if (choice == 2) {
                e += ch * a;
            } else if (choice == 3) {
                c += a;
            } else {
                c ^= c + c;
            }
            b = e ^ seed ^ Integer.reverse(c);
            int sr = Integer.rotateLeft(c, 18) - b ^ a;
            counts[(sr & 0x7fffffff) % 4] += (b & 3) + 1;
            i++;
        }
        return counts;
    }

    /**
     * Five weighted counters filled from the first 64 characters read last to first; each
     * character adds 1..4 to one slot.
     */
    public int[] countBuckets5(String text) {
        int a = seed;
        int b = 0x196dd7fe ^ Integer.reverseBytes(a);
        int c = 426629118;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[5];
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(limit - 1 - i);
            b ^= c + a + (a + ch);
            a = Integer.rotateLeft(a, seed & 31);
            c -= Integer.rotateLeft(c, a & 31) - (a - b);
            int j = 0;
            while (j < 4) {
                if ((b + seed) * 805 > b) {
                    b ^= c << (seed & 31);
                } else {
                    a ^= Integer.highestOneBit(a) ^ a;
                }
                j++;
            }

            for (int k = 3; k > 0; k--) {
                int d = a ^ c ^ c + ch;
                a = d ^ (d ^ (k - 1));
            }
            int sr = Integer.rotateLeft(c, 27) - b ^ a;
            // The nonnegative mask followed by % 5 keeps the slot in 0..4.
            counts[(sr & 0x7fffffff) % 5] += (b & 3) + 1;
            i++;
        }
        return counts;
    }

}
