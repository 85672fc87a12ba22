/*
 * Turns ints, longs, doubles, bytes, strings and string maps into repeatable pseudo-random
 * results: scaled doubles, mixed words and bytes, running long totals, hash buckets, tagged
 * counts, sorted derived words and text cut at hash-chosen points. Each method seeds its own local
 * words from the public state field and fixed constants. It folds each element into them in turn
 * and builds each output from the updated words, so those words carry from one element to the
 * next. No method here writes state, so calls don't affect each other, but outside code that
 * changes state changes every later result. Several pair methods also run Euclid's gcd on offset
 * absolute inputs and xor the gcd with mixed words.
 */
package app.hash81;

import app.hash85.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Input arrays are capped at 32 elements
 * and strings at 64 characters.
 */
public final class HashMixer7 {
    public final long seed;
    /**
     * Every method reads this word and none assigns it, so one instance gives the same output for
     * the same input until outside code changes this public field.
     */
    public int state = 881369;

    public HashMixer7() {
        seed = 661119173L;
    }

    /**
     * Scales each value by a factor built from the low 32 bits of its pattern and the running
     * words acc, mix and swirl. The factor is ((word & 0x7f) + 1) / (|mix| + 1), so it is positive
     * and at most 128. Signs are kept, zero stays zero, and NaN or infinities pass through.
     * Example: value 2.0 with masked word 3 and mix -4 gives 2.0 * 4 / 5 = 1.6.
     */
    public double[] mixDoublesA(double[] values) {
        int acc = state;
        int mix = Integer.bitCount(acc) ^ 0x2767e2ba;
        int swirl = 661119674;
        int idx = 0;
        // A null array is treated as length 0 and yields an empty array rather than an exception.
        int inLen = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[inLen];

        while (idx < inLen) {
            // The int cast keeps only the low 32 bits of the IEEE pattern, and 1.0 and 2.0 both
            // have zero there, so they feed the same bits in.
            int dbl = (int) Double.doubleToLongBits(values[idx]);

            // swirl is only ever shifted right unsigned, so it never grows and, once zero, stays
            // zero; a shift of 0 leaves it as it is.
            swirl = swirl >>> (acc & 0x1F);
            int cur = acc + (dbl + acc);

            for (int i = 0; i < 4; i++) {
                cur += cur - state - (Integer.lowestOneBit(state) ^ cur);
                // + binds before ^ and & before ^, so mix loses (cur + swirl) ^ ((state | mix) ^
                // (mix & 0x1a6)).
                mix -= cur + swirl ^ ((state | mix) ^ mix & 0x1a6);
            }

            acc = cur + mix * mix;
            // mix is cast to double before Math.abs so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, and the +1.0 keeps the divisor at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(swirl, 2) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);

            idx++;
        }

        return out;
    }

    /**
     * Counts strings under a key made of the trimmed text plus a tag of 0 to 31 written in hex, so
     * the same text can fall under different keys when its tag differs. Null entries count under
     * empty text. The LinkedHashMap lists keys in the order they were first seen, and each repeat
     * raises that key's count by 1.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int acc = state;
        int mix = Integer.bitCount(acc) ^ 0x2767e496;
        int hash = 661120150;
        int len = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < len) {
            String s = strings[i];
            // Null adds 0 in place of a hash code; base reaches the tag through hash, so it shapes
            // this element's tag and every later one.
            int base = (s == null) ? 0 : s.hashCode();

            int step = mix + Integer.rotateRight(mix, hash & 31);

            // Signed comparison of a rotation of acc with hash; the first branch also moves hash
            // on by twice step before mix is rebuilt.
            if (Integer.rotateLeft(acc, step & 31) >= hash) {
                hash = hash + step + step;
                mix = step + (Integer.rotateRight(acc, hash & 31) - (Integer.reverse(step) ^ acc));
            } else {
                mix = step ^ Integer.rotateLeft(step, state & 31) - (hash ^ acc);
            }

            int shift = mix & 31;
            // mix ^ mix is 0, so acc gains (mix + acc) * 891 and loses hash shifted right
            // arithmetically by mix & 31.
            acc = acc + ((mix + acc) * 891 - (mix ^ mix)) - (hash >> shift);
            hash = hash + (base * mix);

            int k = 3;
            do {
                // The body runs three times with k = 3, 2, 1; the rotate branch needs the
                // bit-reversed k xor mix to equal acc exactly.
                if ((Integer.reverse(k) ^ mix) == acc) {
                    acc = Integer.rotateRight(acc, shift);
                } else {
                    acc ^= mix * hash + (hash ^ hash);
                }
            } while (--k > 0);

            String key = (s == null) ? "" : s.trim();
            int tag = (mix + Integer.rotateLeft(hash, 27));
            tag = tag ^ acc;
            // tag & 0x1f is 0 to 31, so the suffix is one or two lowercase hex digits; 26, for
            // example, becomes "1a".
            String out2 = key + Integer.toHexString(tag & 0x1f);

            Integer prev = out.get(out2);
            // A new key starts at 1; prev is unboxed only when it is non-null.
            out.put(out2, prev == null ? 1 : prev + 1);

            i++;
        }

        return out;
    }

    /**
     * Makes both inputs positive, offsets them by 1 to 256 taken from acc and mix2, runs Euclid on
     * them and xors the gcd with a word from acc, mix2 and swap. Example: a = 12, b = 18, acc &
     * 0xff = 3 and mix2 & 0xff = 5 give x = 16 and y = 24, so the gcd is 8 before the final xor.
     */
    public long combineGcd(int a, int b) {
        int mix = Integer.reverse(a ^ b ^ this.state) ^ 0x2767e29e;
        int acc = (mix + state) * 359 ^ (mix + 661119646) * 171;
        int swap = mix + ((Integer.lowestOneBit(state) ^ acc) - (state ^ acc));
        int mix2 = 661119646;

        // The low two bits pick one of the cases 0 to 3.
        int branch = (Integer.reverseBytes(swap) ^ acc) & 3;
        switch (branch) {
            case 0:
                swap += (661119646 << (swap & 31)) - (swap + a);
                break;
            case 1:
                swap -= (661119646 + swap) * 309;
                break;
            case 2:
                // + binds before ^, so mix2 becomes the constant xored with (661119646 + acc).
                mix2 = 0x2767e29e ^ 661119646 + acc;
                break;
            case 3:
                swap = state ^ 0x2767e29e;
                break;
            default:
                acc ^= 661119646 * acc - (swap ^ a);
        }

        Integer.rotateLeft(swap, a & 31);

        for (int i = 0; i < 3; i++) {
            mix2 = mix2 + (Integer.bitCount(state) ^ acc);
        }

        // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648, and the +1
        // makes both operands at least 1, so y starts nonzero and the loop ends.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix2 & 0xff) + 1L;
        // Euclid's loop: once y reaches 0, x holds the gcd, which is at least 1.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // - binds before ^, so the mask is acc ^ (rotateLeft(mix2, 2) - swap); that int is
        // sign-extended to long, so a negative mask also flips the upper 32 bits of the gcd.
        return x ^ (acc ^ Integer.rotateLeft(mix2, 2) - swap);
    }

    /**
     * Puts values into buckets 0 to 14 chosen from the running words. Each list stores v ^ hh
     * rather than v, in input order, and map keys appear in the order their bucket was first hit.
     */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] values) {
        int acc = state;
        int hh = Integer.reverseBytes(acc) ^ 0x2767e28d;
        int mix = 661119629;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        int i = 0;
        while (i < len) {
            int v = values[i];
            // cur restarts from hh, acc and state for each element rather than carrying the last
            // element's cur.
            int cur = hh - (hh >>> (state & 31) ^ hh * acc);

            int k = 3;
            while (k-- > 0) {
                // & binds before ^, so the test is ((cur | mix) ^ (cur & 0x219)) < 30, compared as
                // signed ints.
                if (((cur | mix) ^ cur & 0x219) < 30) {
                    cur -= mix - v + (mix + v);
                } else {
                    cur ^= mix + acc + (mix + k) * 197;
                }
            }

            int shift = v & 31;
            int t1 = Integer.bitCount(cur) ^ mix;
            int t2 = cur ^ acc;
            int t3 = Integer.rotateLeft(cur, shift);
            int t4 = acc + acc;

            int[] features = new int[] { t1, t2, t3, t4 };
            // The four words are folded into mix one after another, so their order changes the
            // result.
            for (int j = 0; j < features.length; j++) {
                mix = mix ^ (features[j] + acc) * 955;
            }

            hh = cur - Integer.rotateLeft(acc, shift);
            // acc ^ (highestOneBit(state) ^ acc) cancels acc, leaving highestOneBit(state); with
            // the starting state 881369 that is 524288.
            acc ^= Integer.highestOneBit(state) ^ acc;

            // Clearing the sign bit makes % 15 give 0 to 14; for example -1 masks to 2147483647,
            // which leaves 7.
            int bucket = ((Integer.rotateLeft(mix, 24) - hh ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored value uses hh as already updated for this element.
            list.add(Integer.valueOf(v ^ hh));

            i++;
        }

        return out;
    }

    /**
     * Yields min(64, max(0, count)) longs, so count -5 gives none and 100 gives 64. count is also
     * xored into acc, so each count starts from a different acc.
     */
    public List<Long> generateLongs(int count) {
        int acc = state ^ count;
        int mix = Integer.reverseBytes(acc) ^ 0x2767e256;
        int swap = 661119574;
        List<Long> out = new ArrayList<Long>();

        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // rem counts down to 0: with limit 3 it takes 2, 1, 0 and feeds the unsigned shift of
            // mix below.
            int rem = limit - 1 - i;

            // The case comes from the low two bits of acc squared; acc = 3 gives 9 & 3 = 1.
            int switchKey = (acc * acc) & 3;
            switch (switchKey) {
                case 0:
                    break;
                case 1:
                    Integer.reverseBytes(rem);
                    break;
                case 2:
                    mix = (state + acc) * 37 + (acc + mix) * 923;
                    break;
                default:
                    swap ^= Integer.rotateLeft(acc, acc & 31) - (acc >> (state & 31));
                    break;
            }

            mix ^= Integer.rotateRight(swap, state & 31);
            // swap ^ swap is 0, so calc is the wrapping product swap * mix.
            int calc = (swap * mix) - (swap ^ swap);
            swap -= (mix | swap) ^ mix & 0x1bc ^ (Integer.bitCount(calc) ^ mix);
            acc = calc ^ (calc >>> (calc & 31)) + (mix >>> (rem & 31));

            // The high half comes from the mixed word; swap is masked to 32 unsigned bits so its
            // sign extension can't overwrite the high half. swap = -1, for example, only fills the
            // low half with 0xFFFFFFFF.
            long outVal = ((long) (Integer.rotateLeft(swap, 2) + mix ^ acc) << 32) ^ (swap & 0xffffffffL);
            out.add(Long.valueOf(outVal));
        }

        return out;
    }

    /**
     * Spreads a weight of 1 to 4 per character over 16 bins, so the counts add up to between len
     * and 4 * len (3 to 12 for "abc"), and null or empty text gives all zeros. Bin and weight come
     * from the running words acc, mix and hh.
     */
    public int[] charHistogram16(String text) {
        int acc = state;
        int mix = Integer.reverse(acc) ^ 0x2767e32a;
        int hh = 661119786;
        int bins = 16;

        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);

        int[] hist = new int[bins];

        int idx = 0;
        while (idx < len) {
            src.charAt(len - 1 - idx);

            int slot = acc + (hh + acc) * 521;
            int h = hh ^ (Integer.rotateRight(slot, 1) ^ mix >> (slot & 31));
            // h ^ h is 0, so hh becomes h - (mix ^ slot).
            hh = h - (h ^ h ^ (mix ^ slot));

            acc = (slot - (hh + state) ^ ((state | hh) ^ hh & 0x20a)) + ((hh | mix) ^ hh & 0x20f);

            for (int i = 0; i < 4; i++) {
                acc ^= ((acc | acc) ^ acc & 0x159) + (hh - hh);
                mix = (acc | acc) ^ acc & 0xf9 ^ acc - i;
            }

            int code = (Integer.rotateLeft(hh, 7) - mix) ^ acc;
            code = code & 0x7fffffff;
            // code is non-negative after the mask, so bin is 0 to 15.
            int bin = code % bins;

            hist[bin] = hist[bin] + ((mix & 3) + 1);

            idx++;
        }

        return hist;
    }

    /**
     * Returns the derived words in sorted order, not the input values. An input enters only
     * through the bit count of x, so 3 and 5, which each have two set bits, give the same word at
     * the same position after the same earlier inputs.
     */
    public int[] sortIntsCopy(int[] values, boolean descend) {
        int mix = Integer.bitCount(state) ^ 0x2767e285;
        int swap = 661119621;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        int idx = 0;
        while (idx < len) {
            int x = values[idx];
            int d = 3;
            int tail;
            do {
                swap = swap + (state * mix);
                tail = swap - d;
            } while (--d > 0);

            int y = swap - ((Integer.bitCount(tail) ^ swap) - (mix + mix) * 713);
            mix += (Integer.reverse(mix) ^ mix) - (state ^ tail);

            int k = 1;
            while (k-- > 0) {
                // The single pass runs with k already 0, so mix is shifted by 0 and compared to y
                // as signed ints.
                if (mix << (k & 31) >= y) {
                    tail ^= y + tail;
                } else {
                    mix ^= tail - mix + (y << (state & 31));
                }
            }

            swap = y ^ (Integer.bitCount(x) ^ tail) - ((state | tail) ^ tail & 0x2b5);
            out[idx] = Integer.rotateLeft(swap, 26) - mix ^ tail;
            idx++;
        }

        // Insertion sort over at most 32 entries. Strict comparisons move only elements that are
        // strictly out of order, so equal values keep their relative order; descend true puts the
        // largest first.
        int i = 1;
        while (i < out.length) {
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && (descend ? (out[j] < cur) : (out[j] > cur))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
            i++;
        }
        return out;
    }

    /**
     * Maps each input to one output word. acc and x carry forward, so each output depends on all
     * earlier inputs as well as its own.
     */
    public int[] mixInts(int[] values) {
        int acc = state;
        int base = 661119291;
        int x = Integer.reverse(acc) ^ 0x2767e13b;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = values[i];

            int cur = acc + (state + base - (Integer.reverse(v) ^ x));
            for (int t = 0; t < 2; t++) {
                // + binds before ^, so each pass xors in x + t; over t = 0 and 1 the rotated base
                // cancels, leaving cur ^ x ^ (x + 1).
                cur = cur ^ Integer.rotateLeft(base, 27) ^ x + t;
            }

            // x becomes x - (state * x - cur * x), wrapping on overflow.
            x -= state * x - cur * x;
            acc = cur + (base * v + (v ^ 0x2767e13b));

            out[i] = Integer.rotateLeft(base, 26) ^ acc ^ x;
            i++;
        }

        return out;
    }

    /**
     * Scales each value by ((word & 0x7f) + 1) / (|t| + 1). acc is not reassigned in this loop, so
     * t is reset to the same acc + state after every element. With the starting state 881369, t is
     * 1762738 and the divisor 1762739.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int t = Integer.reverseBytes(acc) ^ 0x2767e412;
        int hh = 661120018;

        int inLen = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[inLen];

        int idx = 0;
        while (idx < inLen) {
            Double.doubleToLongBits(values[idx]);

            int cur = hh ^ (acc + acc) * 269;

            // The low two bits of cur ^ t pick one of the cases 0 to 3.
            int switchVal = (cur ^ t) & 3;
            switch (switchVal) {
                case 0:
                    t -= state * acc ^ acc >>> (state & 31);
                    break;
                case 1:
                    cur -= (t + t) * 49 ^ t - state;
                    break;
                case 2:
                    cur ^= cur * cur;
                    break;
                default:
                    cur += (t + cur) * 391 - (t + acc);
            }

            for (int k = 3; k > 0; k--) {
                cur ^= (acc + cur) * 201 + Integer.rotateRight(t, acc & 31);
                t += t >> (cur & 31);
            }

            int mid = cur - ((acc | t) ^ acc & 0x387 ^ t + t) - t + acc * state;
            hh = mid + ((t << (state & 31)) + (t + mid) * 569);

            t = acc + state;
            // t is cast to double before Math.abs so the divisor stays positive even for
            // Integer.MIN_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(hh, 24) ^ acc ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
            idx++;
        }

        return out;
    }

    /**
     * Returns running sums: out[i] is the sum of pieces 0 to i, wrapping on long overflow, so
     * out[i] - out[i - 1] gives back piece i.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0x2767e36a;
        int hh = 661119850;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long sum = 0L;
        int i = 0;
        while (i < n) {
            int v = values[i];

            int step = x - (hh * hh ^ (x + state) * 169);
            // + binds before ^, so turn is hh ^ (state + step).
            int turn = hh ^ state + step;
            int rot = acc - (Integer.rotateRight(step, turn & 31) + (acc ^ acc));
            int spin = step ^ (step + turn) * 955 - (state + turn) * 979;

            acc = rot + ((turn | turn) ^ turn & 0x148 ^ turn + rot);
            hh = turn + (turn * acc + (spin ^ acc));

            // Four passes with k = 3 down to 0; each either doubles acc and multiplies it by 139,
            // or takes (hh + k) * 577 from spin.
            int k = 4;
            while (k-- > 0) {
                if (Integer.rotateRight(spin, hh & 31) < hh) {
                    acc = (acc + acc) * 139;
                } else {
                    spin -= (hh + k) * 577;
                }
            }

            // spin - spin is 0, so x simply takes spin.
            x = spin + (spin - spin);

            // Same packing as elsewhere: the mixed word goes in the high half, and hh is masked so
            // its sign can't reach the high half.
            long piece = ((long) (Integer.rotateLeft(hh, 29) - x ^ acc) << 32) ^ (hh & 0xffffffffL);
            sum = sum + piece;

            out[i] = sum;
            i++;
        }

        return out;
    }

    /**
     * Returns running sums of packed words, so out[i] - out[i - 1] gives back the word for element
     * i; an empty or null input gives an empty array.
     */
    public long[] foldLongs(int[] values) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0x2767e418;
        int hh = 661120024;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long total = 0L;
        int i = 0;
        while (i < n) {
            int v = values[i];

            int step = hh - ((state ^ x) - (acc + v));
            int turn = step - ((acc << (step & 31)) + ((step | acc) ^ step & 0x350));
            int rot = turn ^ ((x | x) ^ x & 0x2b8 ^ Integer.rotateRight(turn, acc & 31));

            // Signed comparison, so a negative x ^ acc takes the else branch.
            if ((x ^ acc) > 24) {
                acc ^= ((rot | v) ^ rot & 0xfe) + (x + v) * 997;
                hh = rot + ((v | x) ^ x & 0x1d3);
            } else {
                hh = rot - ((Integer.lowestOneBit(state) ^ acc) - (rot - x));
            }

            // The rotated word goes in the high half and hh, masked to 32 unsigned bits, in the
            // low half.
            long packed = ((long) (Integer.rotateLeft(hh, 14) ^ acc ^ x) << 32) ^ (hh & 0xffffffffL);
            total = total + packed;

            out[i] = total;
            i++;
        }

        return out;
    }

    /**
     * Puts values into buckets 0 to 6 in a LinkedHashMap keyed by first hit. Each list stores v ^
     * mix in input order, using mix as updated for that element.
     */
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] values) {
        int acc = state;
        int mix = Integer.reverseBytes(acc) ^ 0x2767e39c;
        int hh = 661119900;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        int i = 0;
        while (i < n) {
            int v = values[i];

            // acc ^ (acc ^ v) cancels acc, so cur is the input value itself.
            int cur = acc ^ (acc ^ v);
            mix = mix + hh - (hh >> (cur & 31));
            // hh - hh is 0, so acc becomes v + hh * hh.
            acc = cur + (hh * hh + (hh - hh));
            for (int r = 0; r < 2; r++) {
                hh -= (acc + mix) * 815 ^ (state + hh) * 115;
            }

            int k = 3;
            do {
                // The product wraps before the signed comparison, so the first branch is not tied
                // to acc being positive.
                if ((acc + acc) * 757 >= acc) {
                    acc ^= hh + acc;
                } else {
                    hh -= acc;
                }
            } while (--k > 0);

            int z = Integer.rotateLeft(hh, 22);
            z = acc ^ mix ^ z;
            z = z & 0x7fffffff;

            // The value is non-negative after the mask, so the bucket is 0 to 6; -1 masks to
            // 2147483647, which leaves 1.
            int bucket = z % 7;
            List<Integer> list = map.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ mix));

            i++;
        }

        return map;
    }

    /**
     * Cuts the first len characters into consecutive non-empty chunks whose concatenation gives
     * those characters back in order. A chunk ends after any character whose crc has bits 1 and 2
     * clear. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0x2767e15d;
        int hh = 661119325;

        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = src.charAt(i);

            int shift = hh & 31;
            x = x ^ Integer.rotateLeft(acc, shift);

            int k = 1;
            while (k-- > 0) {
                // The loop body runs once; acc takes in both its own shifted form and the
                // character through the rotation amount ch & 31.
                acc = (acc + ((acc >> shift) - Integer.rotateLeft(acc, ch & 31))) * hh
                        - (Integer.reverse(hh) ^ hh);
            }

            // Every + and - on the left binds first, so the whole sum is xored with acc + acc at
            // the end.
            hh = hh + ((Integer.highestOneBit(ch) ^ hh) - (Integer.reverseBytes(hh) ^ x)) - x
                    ^ acc + acc;
            buf.append(ch);

            int rot = Integer.rotateLeft(hh, 8);
            int crc = rot + x ^ acc;
            int mask = 6;
            // Mask 6 tests bits 1 and 2: crc 9 (binary 1001) cuts here and crc 2 does not.
            if ((crc & mask) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }

            i++;
        }

        // The leftover text becomes the last chunk; checking the length keeps an empty chunk out
        // when the last character already cut.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }

        String[] out = new String[chunks.size()];
        chunks.toArray(out);
        return out;
    }

    /**
     * Passes v through mixOne of a new MixHasher4 made on each call, then mixes the result with
     * state and fixed words into one int.
     */
    public int mixValue(int v) {
        int h = new MixHasher4().mixOne(v);
        int acc = state ^ h;
        int mix = Integer.reverseBytes(acc) ^ 0x2767e35d;
        int hh = 661119837;

        if (Integer.rotateLeft(hh, 29) < hh) {
            acc -= hh * h - mix * h;
            mix += (acc >>> (acc & 31)) - (acc ^ mix);
        } else {
            hh = 661119837 - (acc + mix ^ (hh - state));
        }

        int y = hh + ((acc | h) ^ acc & 0x152 ^ Integer.rotateRight(acc, hh & 31));

        int switcher = 1;
        while (switcher-- > 0) {
            // The loop runs once; its branch compares reverseBytes(mix) ^ y with acc as signed
            // ints.
            if ((Integer.reverseBytes(mix) ^ y) < acc) {
                mix ^= acc + mix;
            } else {
                mix = mix + (mix + mix);
            }
        }

        // The arithmetic shift by h & 31 keeps acc's sign bit.
        int out = acc >> (h & 31);
        // + and - bind before ^, so out is xored with rotateLeft(...) + mix.
        out = out ^ Integer.rotateLeft(y - (y - mix - (y + h) * 465), 24) + mix;
        return out;
    }

    /**
     * Scales each value by ((word & 0x7f) + 1) / (|t| + 1), where t = cur ^ acc carries to the
     * next element, and hh takes in the value's low 32 pattern bits.
     */
    public double[] skewDoubles(double[] values) {
        int acc = state;
        int t = Integer.reverseBytes(acc) ^ 0x2767e3be;
        int hh = 661119934;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            int cur = hh - (acc + t);
            int prod = t - acc * t;

            // The first branch is taken unless the combined word exactly equals the value's low 32
            // bits.
            if (((prod | acc) ^ (prod & 0x25b)) != bits) {
                acc -= (prod | state) ^ prod & 0x2b;
                cur = (cur << (state & 31)) - (prod ^ cur);
            } else {
                Integer.bitCount(prod);
            }

            t = cur ^ acc;
            hh = acc + bits + (Integer.bitCount(bits) ^ acc);

            double outVal = values[i] * (((Integer.rotateLeft(hh, 24) - t ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
            out[i] = outVal;
            i++;
        }

        return out;
    }

    /**
     * Reads values from last to first, so each bucket list holds its entries in reverse input
     * order. The TreeMap returns keys 0 to 10 in ascending order, whatever order they were hit in,
     * and each entry is v ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int acc = state;
        int mix = Integer.reverseBytes(acc) ^ 0x2767e107;
        int hh = 661119239;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> treeMap = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < n) {
            int v = values[(n - 1) - i];

            for (int r = 0; r < 4; r++) {
                acc += Integer.rotateLeft(hh, hh & 31);
                // acc ^ acc is 0, so hh is 0 after the first of the four passes and rotating 0
                // gives 0; only the first pass changes acc.
                hh = acc ^ acc;
            }

            int rot = Integer.rotateLeft(acc, mix & 31);
            acc -= hh - v - (Integer.bitCount(hh) ^ rot);

            int k = 2;
            while (k-- > 0) {
                if ((hh + rot) * 469 != rot) {
                    acc += acc - rot;
                } else {
                    hh = hh ^ acc ^ (acc ^ acc);
                }
            }

            int combo = rot ^ Integer.rotateLeft(hh, hh & 31) - (Integer.lowestOneBit(state) ^ rot);
            mix = combo + (hh - combo + Integer.rotateLeft(hh, acc & 31));
            hh -= hh * acc - (mix + v);

            int bucket = Integer.rotateLeft(hh, 14) + mix;
            bucket = acc ^ bucket;
            bucket = bucket & 0x7fffffff;
            // The value is non-negative after the mask, so the key is 0 to 10; -1 masks to
            // 2147483647, which leaves 1.
            int key = bucket % 11;

            List<Integer> list = treeMap.get(Integer.valueOf(key));
            if (list == null) {
                list = new ArrayList<Integer>();
                treeMap.put(Integer.valueOf(key), list);
            }
            list.add(Integer.valueOf(v ^ mix));

            i++;
        }

        return treeMap;
    }

    /**
     * Mixes one int with state into one int. The branch depends on whether value equals (661119752
     * + mix) * 685 after wrapping.
     */
    public int mixSingle(int value) {
        int mix = Integer.bitCount(state ^ value) ^ 0x2767e308;
        int hh = 661119752;
        int scaled = 661119752 * value;
        int acc;

        if ((661119752 + mix) * 685 != value) {
            // + binds before ^ and << before ^, so acc is scaled + ((scaled << (value & 31)) ^
            // (state ^ scaled)).
            acc = scaled + (scaled << (value & 31) ^ (state ^ scaled));
            hh = 661119752 - (661119752 >> (acc & 31) ^ mix + mix);
        } else {
            acc = Integer.rotateRight(scaled, scaled & 31) - (scaled - state);
        }

        // + binds before ^, so the result is (rotateLeft(hh, 30) + mix) ^ acc.
        return Integer.rotateLeft(hh, 30) + mix ^ acc;
    }

    /**
     * Scales each value by ((word & 0x7f) + 1) / (|mix| + 1). The value's low 32 pattern bits set
     * the shift and feed acc, and acc, mix and hh carry across elements.
     */
    public double[] rotateDoubles(double[] values) {
        int acc = state;
        int mix = Integer.bitCount(acc) ^ 0x2767e1eb;
        int hh = 661119467;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            int cur = hh - (Integer.rotateLeft(mix, acc & 31) - hh * acc);
            hh = ((state | acc) ^ acc & 0xfb) + (mix + cur) * 445;
            // For 1.0 the low bits are 0, so shift is 0 and rotateRight below leaves acc
            // unrotated.
            int shift = bits & 31;
            mix = (hh >> shift) + ((acc | hh) ^ acc & 0x353);

            // Four passes rotate acc by the same shift while hh is rebuilt from mix and acc each
            // time.
            for (int k = 0; k < 4; k++) {
                acc = Integer.rotateRight(acc, shift) + ((mix | acc) ^ mix & 0x177);
                hh = (state + mix) * 61 ^ ((acc | state) ^ acc & 0x3e4);
            }

            int mid = acc + (mix * hh ^ Integer.rotateLeft(hh, hh & 31));
            acc = mid - (Integer.rotateRight(hh, state & 31) + ((bits | mid) ^ mid & 0x309));

            out[i] = values[i] * (((Integer.rotateLeft(hh, 24) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
            i++;
        }

        return out;
    }

    /**
     * Spreads a weight of 1 to 4 per character over 14 bins, so the counts add up to between len
     * and 4 * len; null or empty text gives all zeros.
     */
    public int[] charHistogram14(String text) {
        int acc = state;
        int mix = Integer.reverse(acc) ^ 0x2767e422;
        int hh = 661120034;

        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);

        int[] hist = new int[14];

        int idx = 0;
        while (idx < len) {
            src.charAt(idx);

            int cur = mix - (Integer.bitCount(mix) ^ mix);
            // acc ^ acc is 0, so the test is 0 >= hh, a signed comparison.
            if ((acc ^ acc) >= hh) {
                cur = Integer.rotateLeft(acc, (cur ^ acc ^ (Integer.lowestOneBit(state) ^ hh)) & 31);
            } else {
                hh -= (Integer.reverse(cur) ^ hh) + (state + acc);
            }

            acc = Integer.bitCount(acc) ^ cur;
            hh ^= acc - hh ^ acc + cur;
            mix = cur + (state + hh);

            // The sign bit is cleared before % 14, giving bins 0 to 13; -1 masks to 2147483647,
            // which falls in bin 1.
            hist[((Integer.rotateLeft(hh, 2) ^ acc ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;

            idx++;
        }

        return hist;
    }

    /**
     * Yields min(64, max(0, count)) longs like generateLongs, with count xored into the starting
     * acc; each step packs a mixed word and hh into one long.
     */
    public List<Long> generateLongsAlt(int count) {
        int acc = state ^ count;
        int mix = Integer.reverse(acc) ^ 0x2767e42a;
        int hh = 661120042;
        List<Long> out = new ArrayList<Long>();

        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int cur = (mix >>> (hh & 31)) + (state ^ acc);

            // * binds before &, so the key is the low two bits of cur * acc.
            int switchKey = cur * acc & 3;
            if (switchKey != 0) {
                // Key 1 xors in a rotated mix less (mix - state); keys 2 and 3 xor in mix * acc.
                acc ^= switchKey != 1 ? mix * acc : Integer.rotateRight(mix, mix & 31) - (mix - state);
            } else {
                cur += acc + cur - (Integer.highestOneBit(acc) ^ cur);
            }

            int square = cur * cur;
            acc ^= mix * acc + square;
            mix = mix + Integer.rotateLeft(cur, mix & 31) ^ square;
            hh = cur + mix;

            // hh is masked to 32 unsigned bits so it fills only the low half.
            long outVal = ((long) (Integer.rotateLeft(hh, 30) - mix ^ acc) << 32) ^ (hh & 0xffffffffL);
            out.add(Long.valueOf(outVal));
        }

        return out;
    }

    /**
     * Mixes a pair into one int. m uses a ^ b, but a also enters alone later, so swapping a and b
     * can change the result.
     */
    public int mixPairInt(int a, int b) {
        int m = (a ^ b) ^ state;
        int mixBase = Integer.reverseBytes(m) ^ 0x2767e2c8;

        int hh = 661119688;

        Integer.rotateLeft(mixBase, a & 31);

        // hh - m equals hh only when m is 0, which is when a ^ b equals state (for example a =
        // state, b = 0); that case skips the rewrite.
        if (hh - m != hh) {
            m ^= 0xd9231d50;
            hh = 661119688 - (m * m + (0x2767e2c8 ^ a));
        }

        // hh ^ hh is 0, so t is m.
        int t = m ^ (hh ^ hh);
        // & binds before ^, so low is (state | hh) ^ (hh & 0x1c3).
        int low = (state | hh) ^ hh & 0x1c3;

        // + binds before ^, so the result is (rotateLeft(...) + low) ^ t.
        return Integer.rotateLeft(hh + (a + t), 6) + low ^ t;
    }

    /**
     * Copies a map, giving each key the prefix in front and a hex tag behind, where the tag comes
     * from the key's hash code and running words. The output follows the input map's iteration
     * order, and a null input returns a new empty map rather than null.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int x = Integer.reverse(acc) ^ 0x2767e1b5;
        int hh = 661119413;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;

        // A null prefix is treated as no prefix.
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the value below gets the same
            // treatment.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            // An unsigned shift leaves acc unchanged only when the shift is 0 or acc is 0; with
            // the starting state 881369 the shift is 25.
            if (acc >>> (state & 31) != acc) {
                acc = Integer.rotateRight(((acc | x) ^ x & 0x2e8) + x * keyHash, hh & 31);
            } else {
                x ^= Integer.rotateLeft(hh, keyHash & 31) ^ x + x;
            }

            int shiftBits = x & 31;
            int shift = x << shiftBits;
            int rotate = Integer.rotateRight(x, acc & 31) ^ shift;
            int foo2 = rotate + (Integer.rotateRight(acc, keyHash & 31) ^ rotate + keyHash);
            int foo3 = (acc ^ (x + foo2) * 649) - (x - state);

            hh = (foo2 ^ foo2 * keyHash + ((keyHash | x) ^ x & 0x8e)) - shift;
            acc = foo3 ^ (hh >>> shiftBits ^ (Integer.lowestOneBit(x) ^ x));

            // toHexString gives 1 to 8 lowercase digits, with negatives shown as two's complement,
            // so -1 becomes "ffffffff".
            String keyHex = Integer.toHexString(Integer.rotateLeft(hh, 13) + x ^ acc);
            // When two entries yield the same new key, the later value replaces the earlier one.
            out.put(pre + key + keyHex, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps each byte to one output byte, with salt xored into the starting acc; acc, x and hh
     * carry from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int acc = salt ^ state;
        int x = Integer.reverse(acc) ^ 0x2767e371;
        int hh = 661119857;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            // The byte is sign-extended, so 0x80 reads as -128 and b & 31 is 0.
            int b = data[i];

            int cur = hh - (Integer.rotateRight(acc, b & 31) - (hh - acc)) - (Integer.lowestOneBit(x) ^ x);
            int shift = cur & 31;

            // An arithmetic shift followed by & 3 picks one of the cases 0 to 3.
            int branch = (acc >> shift) & 3;
            switch (branch) {
                case 0:
                    x -= (x << shift) - (x >>> (acc & 31));
                    break;
                case 1:
                    cur -= (state + x) * 655;
                    break;
                case 2:
                    acc += (x >>> (acc & 31)) + (cur + acc);
                    break;
                case 3:
                    acc -= Integer.rotateLeft(cur, acc & 31) - (Integer.highestOneBit(cur) ^ x);
                    break;
                default:
                    acc -= acc ^ b;
            }

            acc -= (x + b) * 759;
            int mid = x + (x * cur - (cur + x) * 243);
            int mask = (acc | mid) ^ acc & 0x38d;
            x = mid ^ (mask ^ mid << (state & 31));

            // The product wraps before the signed comparison with cur.
            if (x * b <= cur) {
                hh = cur ^ (x - state ^ x * cur);
                x += b ^ acc;
            } else {
                hh = (x | acc) ^ x & 0x2f9 ^ b * acc;
            }

            int outByte = Integer.rotateLeft(hh, 19);
            outByte = outByte ^ acc ^ x;

            // The cast keeps the low 8 bits, so 0x1234 becomes 0x34.
            out[i] = (byte) outByte;
            i++;
        }

        return out;
    }

    /**
     * Runs Euclid on both inputs offset by 1 to 256 taken from m and t1, then xors the gcd with a
     * word from m, t1 and y.
     */
    public long mixPairLong(int a, int b) {
        int m = (a ^ b) ^ state;
        int acc = Integer.bitCount(m) ^ 0x2767e411;

        int t1 = 661120017 + ((acc >>> (m & 31)) - (acc + state));
        int t2 = acc - (t1 + a) ^ Integer.lowestOneBit(state);
        int y = t2 + ((t2 | m) ^ t2 & 0x138 ^ m - m);

        // The low two bits of m squared pick the case; in case 0, y ^ y is 0, so y is left as it
        // is.
        switch (m * m & 3) {
            case 0:
                y ^= y ^ y;
                break;
            case 1:
                m *= y;
                break;
            default:
                y += (y ^ m) + (m + m);
        }

        // Widening before Math.abs and adding at least 1 keep both operands positive, so the loop
        // ends with the gcd in x1.
        long x1 = Math.abs((long) a) + (m & 0xff) + 1L;
        long x2 = Math.abs((long) b) + (t1 & 0xff) + 1L;
        while (x2 != 0) {
            long tmp = x1 % x2;
            x1 = x2;
            x2 = tmp;
        }

        // - binds before ^, and the int mask is sign-extended, so a negative mask flips the gcd's
        // upper 32 bits.
        return x1 ^ (m ^ Integer.rotateLeft(t1, 27) - y);
    }

    /**
     * Reads the first len characters from last to first, so the words hold the text reversed:
     * their concatenation is those characters backwards, for example "abc" gives pieces of "cba".
     * A word ends after any character whose crc has bits 0 and 2 clear.
     */
    public List<String> splitWords(String text) {
        int acc = state;
        int x = Integer.bitCount(acc) ^ 0x2767e166;
        int hh = 661119334;

        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);

        List<String> words = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = src.charAt((len - 1) - i);

            int iter = 2;
            // Runs twice, adding hh * acc to x each time.
            while (iter-- > 0) {
                x = x + (hh * acc);
            }

            int water = hh ^ Integer.reverse(state) ^ hh * acc;
            int twist = (water + acc) * 789 ^ ((water | ch) ^ (water & 0x85));

            acc = (acc ^ (x * twist)) - (((state | x) ^ (x & 0x104)) + Integer.rotateLeft(twist, ch & 31));
            hh = twist + (x + acc);

            buf.append(ch);

            int crc = Integer.rotateLeft(hh, 23);
            crc = crc + x ^ acc;
            // Mask 5 tests bits 0 and 2: crc 2 cuts here and crc 1 does not.
            if ((crc & 5) == 0) {
                words.add(buf.toString());
                buf = new StringBuilder();
            }

            i++;
        }

        // Any leftover text becomes the last word, but only when non-empty.
        if (buf.length() > 0) {
            words.add(buf.toString());
        }
        return words;
    }

    /**
     * Scales each input by ((word & 0x7f) + 1) / (|x| + 1), where x takes in the low 32 pattern
     * bits when case 1 is chosen.
     */
    public double[] transformDoubles(double[] in) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0x2767e14f;
        int hh = 661119311;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            int bits = (int) Double.doubleToLongBits(in[i]);

            // The low two bits of hh ^ x pick one of the cases 0 to 3.
            switch ((hh ^ x) & 3) {
                case 0:
                    x ^= (acc ^ acc) + (hh - acc);
                    break;
                case 1:
                    x += (bits ^ x) - (hh >>> (x & 31));
                    break;
                case 2:
                    hh = (state ^ x) + (hh + acc) * 813;
                    break;
                default:
                    hh -= acc + x - ((acc | hh) ^ acc & 0x1c9);
            }

            for (int k = 0; k < 3; k++) {
                // The first branch runs unless x - state equals the pass number 0, 1 or 2.
                if (x - state != k) {
                    acc ^= ((state | acc) ^ acc & 0xdf) + (acc + hh);
                } else {
                    x = (x | hh) ^ hh & 0x1cc ^ acc >> (state & 31);
                }
            }

            int mid = acc - (hh + hh) * 403;
            // mid + (x - mid) cancels mid even with wrapping, so sum equals x.
            int sum = mid + (x - mid);
            acc = sum ^ Integer.rotateRight(hh, sum & 31);

            out[i] = in[i] * (((Integer.rotateLeft(hh, 28) - x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);

            i++;
        }

        return out;
    }

    /**
     * Cuts the first len characters into consecutive non-empty tokens that give the text back in
     * order when joined; a token ends after any character whose crc has its low three bits clear,
     * for example crc 8.
     */
    public String[] splitTokens(String text) {
        int acc = state;
        int x = Integer.reverse(acc) ^ 0x2767e18f;
        int hh = 661119375;

        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);

        List<String> toks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = src.charAt(i);

            x += ((hh | x) ^ hh & 0x1a8) + ((acc | acc) ^ acc & 0x355);
            acc = acc - (acc + acc) + (hh + state);

            int twirl = hh * hh;
            // The low two bits of hh squared pick the case.
            switch (twirl & 3) {
                case 0:
                    hh -= acc - ch - (Integer.reverseBytes(state) ^ x);
                    break;
                case 1:
                    x -= acc - ch ^ ((acc | x) ^ acc & 0x347);
                    break;
                default:
                    hh = x * acc ^ (Integer.reverseBytes(x) ^ acc);
            }

            // Signed comparison of x ^ ch with acc; the first branch also rebuilds x from hh.
            if ((x ^ ch) >= acc) {
                hh = x + x;
                x = (Integer.bitCount(acc) ^ acc) + x * hh;
            } else {
                hh = hh + (acc << (acc & 31));
            }

            buf.append(ch);

            int crc = Integer.rotateLeft(hh, 17);
            crc = crc + x ^ acc;
            if ((crc & 7) == 0) {
                toks.add(buf.toString());
                buf = new StringBuilder();
            }

            i++;
        }

        if (buf.length() > 0) {
            toks.add(buf.toString());
        }

        String[] out = new String[toks.size()];
        toks.toArray(out);
        return out;
    }

    /**
     * Mixes a pair through m = a ^ b ^ state into one int.
     */
    public int mixPairIntAlt(int a, int b) {
        int m = (a ^ b) ^ state;
        int acc = Integer.reverseBytes(m) ^ 0x2767e398;
        int hh = 661119896;

        int t = acc + ((m - acc) + ((m | acc) ^ (m & 290)));
        int k = 4;

        while (k-- > 0) {
            hh = hh + (Integer.highestOneBit(hh) ^ hh);
            // (m - m) is 0, so each pass adds m * k, with k running 3, 2, 1, 0.
            hh = hh + (m - m ^ m * k);
        }

        int y = (hh + hh) * 705 + (t - hh);
        int sum = y + hh;
        // The product wraps before the signed comparison; the branch changes either hh or t.
        if (sum * 203 <= hh) {
            hh = hh + ((sum * 741) - (t - y));
        } else {
            t = hh * 637;
        }

        // + binds before ^, so the result is y ^ (rotateLeft(hh, 1) + t).
        return y ^ Integer.rotateLeft(hh, 1) + t;
    }

    /**
     * Returns running differences: total starts at 0 and each packed chunk is subtracted, so out[i
     * - 1] - out[i] gives back chunk i.
     */
    public long[] foldLongsNeg(int[] values) {
        int acc = state;
        int x = Integer.reverse(acc) ^ 0x2767e3ea;
        int hh = 661119978;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long total = 0L;
        int i = 0;
        while (i < n) {
            // reverseBytes reverses byte order, so 0x01020304 becomes 0x04030201, before the xor
            // with hh.
            int v = Integer.reverseBytes(values[i]) ^ hh;

            x -= Integer.reverse(acc) ^ hh ^ v;
            acc = x * x + x * hh;

            // + binds before &, so the case is (acc + state) & 3.
            switch (acc + state & 3) {
                case 0:
                    hh ^= hh * hh;
                    break;
                case 1:
                    acc ^= hh - hh;
                    break;
                case 2:
                    acc ^= ((hh | state) ^ hh & 0x36f) + ((state | x) ^ x & 0xd7);
                    break;
                case 3:
                    acc ^= (acc | hh) ^ acc & 0x193;
                    break;
                default:
                    x += Integer.lowestOneBit(state) ^ hh;
            }

            Integer.rotateRight(hh, acc & 31);
            for (int k = 0; k < 4; k++) {
                // + binds before ^, so each of the four passes adds (state + hh) ^
                // (lowestOneBit(acc) ^ hh) to x.
                x += state + hh ^ (Integer.lowestOneBit(acc) ^ hh);
            }

            int outV = Integer.rotateLeft(hh, 30) - x ^ acc;

            long chunk = ((long) outV << 32) ^ (hh & 0xffffffffL);
            total = total - chunk;

            out[i] = total;
            i++;
        }

        return out;
    }

    /**
     * Walks the array from last to first while running acc, m and hh, then packs them into one
     * long; a null or empty array returns the packing of the starting words.
     */
    public long hashLongs(long[] values) {
        int acc = state;
        int m = Integer.reverseBytes(acc) ^ 0x2767e266;
        int hh = 661119590;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long L = values[n - 1 - i];

            int t = hh - state * m;
            int x = (acc ^ t) + t;

            int k = 4;
            while (k-- > 0) {
                // The product wraps before the signed comparison with 20.
                if (acc * state > 20) {
                    acc = x - m + (x >> (acc & 31));
                } else {
                    m ^= ((state | m) ^ m & 0x3df) - (Integer.reverseBytes(acc) ^ x);
                }
            }

            hh = (x + acc) * 947 ^ x;
        }

        // The high half mixes hh, m and acc; hh is masked so it fills only the low half.
        return ((long) (Integer.rotateLeft(hh, 16) - m ^ acc) << 32) ^ (hh & 0xffffffffL);
    }

    /**
     * Records an index when the derived word out equals needle; the element itself is not
     * compared. Later matches overwrite earlier ones, so the result is the last such index, or -1
     * when there is none or the array is null.
     */
    public int indexOfValue(int[] values, int needle) {
        int acc = state ^ needle;
        int mix = Integer.reverseBytes(acc) ^ 0x2767e43a;
        int hh = 661120058;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;

        int i = 0;
        while (i < n) {
            int v = values[i];

            acc = acc + ((hh | hh) ^ (hh & 0x37b));
            hh ^= Integer.rotateLeft(acc, v & 31) + (hh + hh) * 255;
            int probe = mix - (Integer.rotateLeft(hh, acc & 31) ^ hh + mix);

            int swirl = 3;
            int shift;
            // Three passes rotate acc into itself by hh & 31 and stir probe; shift keeps the last
            // amount for the else branch below.
            do {
                shift = hh & 31;
                acc = acc + Integer.rotateLeft(acc, shift);
                probe += (probe + swirl) * 841;
            } while (--swirl > 0);

            // hh ^ hh is 0, so this branch runs exactly when v is 0.
            if ((hh ^ hh) == v) {
                mix = hh - acc - v * hh;
            } else {
                mix = probe ^ ((state + acc) * 459 ^ Integer.rotateRight(acc, shift));
            }

            int out = Integer.rotateLeft(hh, 19) - mix ^ acc;
            if (out == needle) {
                idx = i;
            }

            i++;
        }

        return idx;
    }

    /**
     * Mixes a pair into one int through m = a ^ b ^ state, with a also folded into t.
     */
    public int mixTwo(int a, int b) {
        int m = (a ^ b) ^ state;
        // Shifts bind before ^, so acc is ((reverseBytes(m) ^ C) >> (state & 31)) ^ (m >>> (m &
        // 31)) ^ C, where C is 0x2767e19c.
        int acc = (Integer.reverseBytes(m) ^ 0x2767e19c) >> (state & 31) ^ m >>> (m & 31) ^ 0x2767e19c;

        int t = m - ((a | m) ^ (m & 122));

        int k = 3;
        int y;
        // Runs three times; y keeps its value from the last pass.
        do {
            y = acc ^ t;
            acc -= t * y;
        } while (--k > 0);

        int z = y - acc ^ Integer.rotateRight(t, t & 31) ^ t;
        int out = z;
        out = out ^ Integer.rotateLeft(acc + (Integer.highestOneBit(acc) ^ z), 9);
        out = out ^ y;
        return out;
    }

    /**
     * Cuts the first len characters into consecutive non-empty parts that give the text back in
     * order when joined. Each character is appended before the cut test, so a character that
     * triggers a cut ends its own part; a cut comes when outBits has its low three bits clear.
     */
    public String[] splitBySeparator(String text) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0x2767e341;
        int hh = 661119809;

        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char sep = src.charAt(i);

            // Signed comparison of x + acc with the character's code.
            if (x + acc < sep) {
                Integer.rotateLeft(hh, x & 31);
                acc = hh - state;
            } else {
                x += hh - acc ^ x * x;
            }

            int z = (x >> (x & 31)) + ((acc | sep) ^ (acc & 952));
            acc ^= Integer.rotateLeft(hh, state & 31);

            int k = 4;
            // Four passes add acc shifted by z & 31 to acc, and xor z with hh + k for k = 3 down
            // to 0.
            while (k-- > 0) {
                acc = acc + (acc >> (z & 31));
                z = z ^ (hh + k);
            }

            hh = hh + (z + z) - (acc + z);
            int spin = (hh + acc) * 779 - z * acc;
            x = spin - ((state ^ hh) + (Integer.highestOneBit(spin) ^ acc));

            buf.append(sep);

            int outBits = Integer.rotateLeft(hh, 5);
            outBits = outBits - x ^ acc;

            if ((outBits & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        String[] parr = new String[parts.size()];
        parts.toArray(parr);
        return parr;
    }

    /**
     * Runs Euclid on both inputs offset by 1 to 256 taken from bb and aa, then xors the gcd with a
     * word from bb, aa and acc.
     */
    public long gcdHash(int a, int b) {
        int m = (a ^ b ^ state);
        int acc = Integer.reverseBytes(m) ^ 0x2767e370;
        int hh = 661119856 - ((acc ^ a) - (Integer.highestOneBit(a) ^ acc));

        int t = hh - (m + state - (m ^ state));
        int x = t + (state ^ m ^ t + t);

        for (int i = 0; i < 2; i++) {
            m += Integer.highestOneBit(state) ^ x ^ (Integer.bitCount(x) ^ acc);
        }

        int k = 2;
        while (k-- > 0) {
            acc ^= acc * m;
            m += (Integer.bitCount(m) ^ x) + (acc ^ m);
        }

        // + binds before ^ and << before +, so aa is x ^ ((x << (a & 31)) + rotateLeft(m, state &
        // 31)).
        int aa = x ^ (x << (a & 31)) + Integer.rotateLeft(m, state & 31);
        int bb = m ^ (acc + a) * 997 - (aa + m) * 351;

        // Widening to long before Math.abs and adding at least 1 keep both operands positive, so
        // the loop ends with the gcd in xx.
        long xx = Math.abs((long) a) + (bb & 0xff) + 1L;
        long yy = Math.abs((long) b) + (aa & 0xff) + 1L;

        while (yy != 0) {
            long r = xx % yy;
            xx = yy;
            yy = r;
        }

        return xx ^ (bb ^ Integer.rotateLeft(aa, 15) + acc);
    }

    /**
     * Maps each byte to one output byte, with sed xored into the starting acc.
     */
    public byte[] mixByteArray(byte[] data, int sed) {
        int acc = sed ^ state;
        int m = Integer.reverse(acc) ^ 0x2767e3a6;
        int hh = 661119910;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            int v = data[i];

            // v is the sign-extended byte, so a zero byte zeroes the first product and x rests on
            // acc and hh alone.
            int x = (m ^ ((m + m) * 405 ^ (acc ^ state))) * v - (acc + hh) * 313;
            hh = hh - (acc - state ^ (Integer.reverseBytes(state) ^ x));
            m = ((v | x) ^ (x & 167)) - (x >>> (state & 31));

            int k = 3;
            while (k-- > 0) {
                hh = hh ^ (acc * acc - Integer.rotateLeft(m, acc & 31));
                m = (acc + hh) * 323;
            }

            k = 4;
            // Four passes set acc to bitCount(acc) ^ hh while hh stays fixed.
            while (k-- > 0) {
                acc = Integer.bitCount(acc) ^ hh;
            }

            int outByte = Integer.rotateLeft(hh, 14) ^ acc ^ m;
            // The cast keeps the low 8 bits of the mixed word.
            out[i] = (byte) outByte;
            i++;
        }

        return out;
    }

    /**
     * Depends only on m = a ^ b ^ state, so any pairs with the same a ^ b agree: (1, 2), (2, 1)
     * and (0, 3) all give the same result.
     */
    public int foldPairInt(int a, int b) {
        int m = a ^ b ^ state;
        int acc = 0x2767e26d ^ Integer.reverse(m);
        int t = acc ^ Integer.reverseBytes(acc);
        Integer.bitCount(t);
        for (int k = 0; k < 4; k++) {
            Integer.reverse(m);
        }

        int y = (m + t) * 337 - (t ^ t);
        // & binds before ^, so z adds (y ^ (y & 0x126)) ^ (t >> (t & 31)) to m.
        int z = m + ((y | y) ^ y & 0x126 ^ t >> (t & 31));
        return z ^ Integer.rotateLeft(y + (Integer.bitCount(z) ^ y), 25) - t;
    }

    /**
     * Runs once per character up to len, mixing salt and state through acc, x and hh, and returns
     * a rotated hh plus x, xored with acc.
     */
    public int hashStringWithSeed(String text, int salt) {
        int acc = salt ^ state;
        int x = Integer.reverse(acc) ^ 0x2767e3d0;
        int hh = 661119952;

        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            src.charAt(len - 1 - idx);
            hh += state ^ acc;
            // & binds before ^, so acc becomes (acc & 0x16e) ^ (x | acc).
            acc = acc & 0x16e ^ (x | acc);
            x = (hh | acc) ^ hh & 0x38d;

            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(x, hh & 31) <= hh) {
                    acc -= (x ^ acc) - (x + x);
                } else {
                    hh ^= (acc ^ k) + (acc ^ hh);
                }
            }

            Integer.highestOneBit(state);
            // Four passes apply x ^= state + x, each using the x left by the pass before.
            for (int k = 0; k < 4; k++) {
                x ^= state + x;
            }
        }

        return Integer.rotateLeft(hh, 29) + x ^ acc;
    }

    /**
     * Returns running xors: out[i] is chunk 0 xor ... xor chunk i, so out[i] ^ out[i - 1] gives
     * back chunk i, and an empty or null input gives an empty array.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0x2767e0ee;
        int hh = 661119214;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long total = 0L;
        int i = 0;
        while (i < n) {
            int v = values[i];

            x -= (hh >> (v & 31)) + (v + x) * 81;

            int k = 1;
            while (k-- > 0) {
                // + binds before ^, so acc becomes (acc + (hh - state)) ^ (bitCount(x) ^ x).
                acc = acc + (hh - state) ^ (Integer.bitCount(x) ^ x);
            }

            hh += state + x;
            Integer.bitCount(acc);
            acc = ((state | hh) ^ hh & 0x3d0) + (x >> (hh & 31));

            // The rotated word goes in the high half and hh, masked to 32 unsigned bits, in the
            // low half.
            long chunk = ((long) (Integer.rotateLeft(hh, 10) - x ^ acc) << 32) ^ (hh & 0xffffffffL);
            total = total ^ chunk;

            out[i] = total;
            i++;
        }

        return out;
    }

    /**
     * Builds one derived word per position, then sorts those words with a stable insertion sort,
     * largest first when descend is true.
     */
    public int[] sortMixedInts(int[] values, boolean descend) {
        int acc = state;
        int x = Integer.bitCount(acc) ^ 0x2767e48f;
        int hh = 661120143;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // hh ^ hh is 0, so hh is xored with x + hh.
            hh ^= (hh ^ hh) + (x + hh);
            acc ^= (x | x) ^ x & 0x384;
            x = x + x - (x ^ hh);

            for (int k = 0; k < 2; k++) {
                // The product wraps before it is compared with the pass number k.
                if (x * hh != k) {
                    x ^= (acc ^ x) + (acc >> (x & 31));
                } else {
                    acc ^= Integer.rotateRight(x, acc & 31);
                }
            }

            out[i] = Integer.rotateLeft(hh, 27) ^ acc ^ x;
        }

        int i = 1;
        while (i < n) {
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && (descend ? (out[j] < cur) : (out[j] > cur))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
            i++;
        }
        return out;
    }

    /**
     * Counts strings under the trimmed text plus a hex tag of 0 to 31, like countHashedStrings,
     * with null entries under empty text and keys in first-seen order.
     */
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0x2767e338;
        int hh = 661119800;
        int len = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < len) {
            String s = strings[i];
            if (s != null) {
                s.hashCode();
            }

            for (int k = 0; k < 4; k++) {
                // Rotating by k = 0 returns hh itself, so the first pass takes the else branch;
                // later passes take the first branch unless that rotation leaves hh unchanged, as
                // it does for 0 or -1.
                if (Integer.rotateRight(hh, k & 31) != hh) {
                    acc += (hh | x) ^ hh & 0x3c;
                } else {
                    x -= x - acc ^ acc << (state & 31);
                }
            }

            int t = hh ^ (Integer.lowestOneBit(state) ^ acc);
            int shift = acc & 31;
            x -= x >> shift;
            hh = t + Integer.rotateRight(t, shift);
            acc = (acc ^ Integer.bitCount(x)) + x * x;

            String key = (s == null) ? "" : s.trim();
            // The tag is masked to 0 to 31, so the suffix is one or two hex digits.
            String tagged = key + Integer.toHexString((Integer.rotateLeft(hh, 10) ^ acc ^ x) & 0x1f);

            Integer prev = out.get(tagged);
            // A new key starts at 1; a repeat adds 1.
            out.put(tagged, prev == null ? 1 : prev + 1);

            i++;
        }

        return out;
    }

    /**
     * Scales each value by ((word & 0x7f) + 1) / (|x| + 1); the value's low 32 pattern bits set
     * the rotation and feed step, and x carries to the next element.
     */
    public double[] warpDoubles(double[] values) {
        int x = Integer.bitCount(state) ^ 0x2767e2b2;
        int hh = 661119666;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 31;

            int step = Integer.rotateRight(hh, shift) + (Integer.highestOneBit(hh) ^ x) + (bits * x - (hh ^ x));
            int turn = step + ((step | x) ^ step & 0x162);
            int spin = x + (state + turn);

            Integer.rotateRight(spin, shift);
            Integer.highestOneBit(state);
            for (int k = 0; k < 3; k++) {
                // spin doesn't change inside the loop, so hh loses the same amount three times.
                hh -= Integer.reverseBytes(spin) ^ spin;
            }

            x = spin - hh * hh;
            // - binds before ^, so the masked word is turn ^ (rotateLeft(hh, 21) - x).
            out[i] = values[i] * (((turn ^ Integer.rotateLeft(hh, 21) - x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }

        return out;
    }

    /**
     * Builds one derived word per position, then selection-sorts them: each pass puts the smallest
     * (or, with descend, the largest) remaining word at position i. Strict comparisons keep the
     * earliest best on ties.
     */
    public int[] selectionSortMixed(int[] values, boolean descend) {
        int acc = state;
        int x = Integer.bitCount(acc) ^ 0x2767e389;
        int hh = 661119881;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            acc ^= state * x;
            Integer.reverse(v);
            Integer.reverseBytes(x);

            for (int k = 0; k < 3; k++) {
                hh ^= Integer.rotateLeft(hh, acc & 31) ^ (x + acc) * 11;
            }

            x += (acc | x) ^ acc & 0x2dd;
            // hh += x - hh leaves hh equal to x.
            hh += x - hh;

            // - binds before ^, so the word is (rotateLeft(hh, 29) - x) ^ acc.
            out[i] = Integer.rotateLeft(hh, 29) - x ^ acc;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descend ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Runs Euclid on both inputs offset by 1 to 256 taken from sum and m, then xors the gcd with a
     * word from mixed, m and sum.
     */
    public long gcdMixLong(int a, int b) {
        int acc = Integer.bitCount(a ^ b ^ state) ^ 0x2767e0f5;
        int t = 661119221 - (661119221 + acc) * 967;
        int shift = acc & 31;
        int rot = Integer.rotateLeft(t, shift);
        int m = t ^ (Integer.rotateLeft(acc, shift) ^ (state ^ acc));

        for (int k = 0; k < 4; k++) {
            m -= (m + m) * 477 ^ acc << (a & 31);
            // acc - acc is 0, so rot becomes the negation of rot ^ reverseBytes(acc).
            rot = acc - acc - (rot ^ Integer.reverseBytes(acc));
        }

        int low = acc - (rot >>> shift);
        int sum = rot + (m + low);
        int mixed = low + (state + sum ^ low - state);

        // Widening before Math.abs and adding at least 1 keep both operands positive, so x1 ends
        // as the gcd.
        long x1 = Math.abs((long) a) + (sum & 0xff) + 1L;
        long x2 = Math.abs((long) b) + (m & 0xff) + 1L;
        while (x2 != 0) {
            long tmp = x1 % x2;
            x1 = x2;
            x2 = tmp;
        }

        return x1 ^ (mixed ^ (Integer.rotateLeft(m, 28) ^ sum));
    }

    /**
     * Walks the array from first to last, folding each long's two halves into one int, and packs
     * the final words into one long; a null or empty array returns the packing of the starting
     * words.
     */
    public long hashLongsForward(long[] values) {
        int acc = state;
        int x = Integer.bitCount(acc) ^ 0x2767e46f;
        int hh = 661120111;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // The high half is xored into the low half and the int cast keeps the low 32 bits, so
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);

            int k = 2;
            while (k-- > 0) {
                if (acc * k > acc) {
                    acc ^= hh ^ hh;
                } else {
                    hh += Integer.rotateRight(acc, state & 31);
                }
            }

            int t = acc - (state * acc ^ (acc + folded) * 613);
            hh = x * t ^ (Integer.highestOneBit(t) ^ x);

            int r = 3;
            do {
                Integer.rotateRight(hh, t & 31);
                // x | x is x and & binds before ^, so each pass sets hh to x ^ (x & 0x114), the
                // same value all three times.
                hh = (x | x) ^ x & 0x114;
            } while (--r > 0);

            int y = t - ((t ^ hh) - (Integer.highestOneBit(folded) ^ x));
            acc = y - (y ^ folded ^ (Integer.bitCount(state) ^ hh));
        }

        // The high half mixes hh, acc and x; hh is masked so it fills only the low half.
        return ((long) (Integer.rotateLeft(hh, 29) ^ acc ^ x) << 32) ^ (hh & 0xffffffffL);
    }
}
