/*
 * Turns strings, int and long arrays, double arrays, byte arrays, maps and int matrices into
 * deterministic hashes, bucketed maps, long sequences, string chunks, encoded strings and scaled
 * copies. Each method runs its own small state machine of wrapping adds, multiplies, xors, shifts
 * and rotations over the input. Every state starts from the public seed field, plus the extra int
 * argument where a method takes one, and no method writes seed, so equal inputs give equal outputs
 * until a caller reassigns it. Methods share no other state and may be called in any order. Null
 * inputs are read as empty, and loops stop after 32 elements, 64 characters or a 16x16 matrix.
 * Java binds + and << before &, & before ^, and ^ before |, so (x | y) ^ x & M means (x | y) ^ (x
 * & M), which is x | y with the bits of x & M flipped.
 */
package app.hash15;

import app.hash105.HashMixer12;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic seeded hashing and mixing helpers for strings, arrays and maps.
 */
public final class ArrayHasher {
    /**
     * Final, so the constructor must assign it exactly once; its value stays fixed for the
     * object's lifetime.
     */
    public final long salt;
    /**
     * Public and mutable. Every method reads it for its starting state and again inside its loops,
     * so changing it between calls changes every later result. All other working state is local to
     * each call, so calls share only this field.
     */
    public int seed = 90314;

    public ArrayHasher() {
        salt = 166873759L;
    }

    /* ------------------------- public API ---------------------------- */

    /** Copy a map, appending a hex hash suffix to each prefixed key. */
    public Map<String, String> hashKeys(Map<String, String> m, String prefix) {
        // parity depends only on seed, and h1, acc and rot below are built from parity alone.
        // Everything up to z is therefore the same for every entry. A key reaches its suffix only
        // through h0 & 0x1F, the amount by which parity is rotated at z, so keys whose hash codes
        // share their low five bits get the same suffix.
        int parity = Integer.reverse(seed) ^ 0x9F24B21;

        // LinkedHashMap keeps entries in the order m's iterator yields them. A null map returns
        // this empty map, never null.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String k = String.valueOf(e.getKey());

            int h0 = k.hashCode();
            int h1 = (Integer.bitCount(parity) ^ parity) + (seed + 166873889) * 203;
            int acc = h1 + ((parity ^ h1) - h1 * 166873889);

            int rot = parity & 0x1F;
            // Three multiply-and-rotate rounds; rot is parity & 0x1F, a rotation of 0..31 bits.
            for (int i = 0; i < 3; i++) {
                acc = (acc + parity) * 475 + Integer.rotateRight(acc, rot);
            }

            int z = acc + Integer.rotateRight(parity, h0 & 0x1F);
            // Parses as (rotateLeft(...) - parity) ^ z. toHexString prints the int as unsigned
            // lowercase hex with no leading zeros, one to eight digits. If two entries build the
            // same output key, put keeps the later value and the result has fewer entries than m.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(166873889, 17) - parity ^ z);
            String val = String.valueOf(e.getValue());
            out.put(key, val);
        }
        return out;
    }

    /** Produce a deterministic sequence of longs from an int count. */
    public List<Long> sequenceLongs(int count) {
        // count is mixed into the starting state as well as bounding the loop, so different counts
        // start from different a and c. The length is count clamped to 0..64: -3 gives an empty
        // list and 100 gives 64 longs.
        int a = seed ^ count;
        int c = Integer.reverseBytes(a) ^ 0x9F24B4A;

        int b = 166873930;
        List<Long> outs = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // (c | c) ^ (c & 0x2CD) is c with bits 0x2CD cleared. The multiply wraps modulo 2^32.
            b = (b - (a + c) + ((a | c) ^ a & 0x1C2) + seed) * 849 ^ ((c | c) ^ c & 0x2CD);

            int j = 3;
            // j-- > 0 starting at 3 runs the body three times, with j at 2, 1 and 0 inside.
            while (j-- > 0) {
                if (((b | b) ^ b & 0x28E) < 6) {
                    a += a + c - (b + a);
                } else {
                    a = Integer.rotateLeft(c, b & 0x1F);
                }
            }

            for (int k = 0; k < 2; k++) {
                c = Integer.rotateRight(c, b & 0x1F);
            }

            a ^= c + a;
            // The cast to long comes before the shift. Shifting an int by 32 would shift by 0,
            // because Java masks int shift counts to five bits.
            long z = (long) (Integer.rotateLeft(b, 12) ^ a ^ c) << 32;
            // The mask zero-extends b. Without it a negative b would be sign-extended and flip
            // every high bit: b = -1 contributes 0x00000000FFFFFFFF, not -1L.
            z ^= b & 0xFFFFFFFFL;
            outs.add(z);
        }
        return outs;
    }

    /** Mix an int deterministically using arithmetic, rotations and xors. */
    public int mixInt(int value) {
        // A new HashMixer12 is created on every call. Its mixValue result x, not the raw argument,
        // drives everything below, so this method's output also depends on that class.
        HashMixer12 base = new HashMixer12();
        int x = base.mixValue(value);
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x9F24D56;
        // Parses as 0x9F24D56 ^ (((seed | a) ^ (a & 0x3CA)) + (b - a)), because + binds tighter
        // than ^.
        int c = 0x9F24D56 ^ ((seed | a) ^ a & 0x3CA) + (b - a);
        int d = b ^ ((c | a) ^ c & 0x3AC) + (c - a);
        int acc = d + a;
        // for (r = 3; r-- > 0; ) runs three times. a, x and d do not change inside, so each pass
        // adds the same delta and acc ends at acc + 3 * delta in wrapping arithmetic.
        for (int r = 3; r-- > 0; ) {
            acc = acc + Integer.rotateRight(a, x & 0x1F) - Integer.rotateLeft(d, d & 0x1F);
        }
        // d & 0x66 ^ (d | d) is (d & 0x66) ^ d, which is d with bits 0x66 cleared.
        int tail = Integer.reverseBytes(x) ^ acc ^ (d & 0x66 ^ (d | d));
        int k = a & 0x1F;
        int rot = Integer.rotateRight(a, k);
        // The same k = a & 0x1F drives both rotations. + binds before the outer ^, so the result
        // is a ^ (rotateLeft(...) + tail).
        return a ^ Integer.rotateLeft(Integer.rotateLeft(acc, k) ^ rot ^ acc, 17) + tail;
    }

    /** Bucket integers (read back to front) by hashing into eight small lists. */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        // h, x and state carry from one element to the next, so an element's bucket also depends
        // on the higher-index elements visited before it. Only the first 32 elements count; for a
        // 40-element array the walk covers indexes 31 down to 0.
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x9F24E75;
        int state = 166874741;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int q = 0; q < count; q++) {
            // Both terms are taken from state before the loop below folds them in, so terms[1]
            // sees the state as it was before this element.
            int[] terms = new int[2];
            int val = arr[count - 1 - q];
            h += Integer.rotateLeft(x, h & 0x1F);
            terms[0] = state >>> (seed & 0x1F);
            terms[1] = (state + val) * 347;
            for (int i = 0; i < 2; i++) {
                // Parses as state ^= (terms[i] + x) ^ (state + x).
                state ^= terms[i] + x ^ state + x;
            }
            x = h + val;
            // Java's % keeps the sign of the dividend, so the sign bit is cleared first to keep
            // the bucket in 0..7. For example, -5 % 8 is -5, while (-5 & 0x7FFFFFFF) % 8 =
            // 2147483643 % 8 = 3.
            int bucket = ((Integer.rotateLeft(state, 19) - x ^ h) & 0x7FFFFFFF) % 8;
            // A bucket's list is created on first use, so only non-empty buckets appear, in the
            // order each was first hit.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is val ^ x, with x just set to h + val, so the raw input is not
            // stored.
            int masked = val ^ x;
            list.add(masked);
        }
        return out;
    }

    /** Find the last index whose mixed value equals the target, or -1. */
    public int indexOfMatch(int[] arr, int target) {
        // acc starts from seed ^ target, so the target shapes the mixed values as well as being
        // compared against them.
        int acc = seed ^ target;
        int b0 = 166874059;
        int h0 = Integer.bitCount(acc) ^ 0x9F24BCB;

        int q;
        if (arr == null) {
            q = 0;
        } else {
            // Only indexes 0..31 are examined; a match at index 40 is never seen and the result is
            // -1.
            q = Math.min(arr.length, 32);
        }

        int found = -1;
        for (int i = 0; i < q; i++) {
            int val = arr[i];

            for (int r = 0; r < 3; r++) {
                // Compares (acc | h0) ^ (acc & 0x353) with acc as signed ints.
                if (((acc | h0) ^ acc & 0x353) >= acc) {
                    h0 -= ((acc | b0) ^ acc & 0x26F) - (Integer.reverseBytes(acc) ^ b0);
                } else {
                    b0 += Integer.bitCount(b0) ^ b0;
                }
            }

            // Runs twice with r = 1 and then r = 0 inside the body, so h0 - b0 is tested against 1
            // and then 0.
            for (int r = 2; r-- > 0; ) {
                if (h0 - b0 >= r) {
                    acc -= (acc | h0) ^ acc & 0x1C1;
                } else {
                    b0 = b0 + h0 ^ (Integer.reverseBytes(acc) ^ b0);
                }
            }

            // Shift counts are masked to 0..31. >> is arithmetic and copies b0's sign bit into the
            // vacated high bits.
            int mix = b0 + (b0 >> (h0 & 31)) - (h0 * h0 - ((h0 | val) ^ h0 & 0x1C6));
            h0 ^= (h0 >> (mix & 31)) + (mix << (seed & 31));
            b0 = mix + ((val | h0) ^ h0 & 0x95);

            int z = Integer.rotateLeft(b0, 22) - h0 ^ acc;
            // found is overwritten on every hit and the loop never breaks. If indexes 2 and 7 both
            // match, the result is 7; with no hit, or a null or empty array, it stays -1.
            if (z == target) {
                found = i;
            }
        }
        return found;
    }

    /** Walk a string by chars, hashing progressively into an int. */
    public int hashString(String s, int seedMix) {
        // seedMix enters only through the starting values of a and c; seed is mixed in again at
        // every character.
        int a = seedMix ^ seed;
        int c = Integer.reverse(a) ^ 0x9F24C9F;
        int b = 166874271;
        // A null string is read as "", so hashString(null, m) equals hashString("", m). Only the
        // first 64 characters count, so strings that agree on those hash alike.
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // c - c cancels, so t starts each step as c - a.
            int t = c - c - (a - c);

            // Taken unless t - b is exactly 17. lowestOneBit(t) ^ t clears t's lowest set bit: t =
            // 12 (binary 1100) gives 8.
            if (t - b != 17) {
                a = (Integer.lowestOneBit(t) ^ t) - (a ^ b);
                // b - b is 0, so t grows by the new a minus ch.
                t += a - ch - (b - b);
            } else {
                a = b << (a & 31) ^ a;
            }

            b = (seed + a) * 687;
            int k = 2;
            // a is rebuilt only from b, t and seed, none of which change inside, so after the loop
            // a equals (seed + b) * 141 - (b - t). The leading b - b is 0 and xors in nothing.
            while (k-- > 0) {
                a = b - b ^ (seed + b) * 141 - (b - t);
            }

            // Parses as t - ((t | ch) ^ (t & 0x271)).
            c = t - ((t | ch) ^ t & 0x271);
        }
        // Parses as (rotateLeft(b, 2) - c) ^ a. For an empty string the loop is skipped and the
        // result depends only on seed and seedMix.
        return Integer.rotateLeft(b, 2) - c ^ a;
    }

    /** Convert an int array to running sums of mixed 64-bit values. */
    public long[] longsFromInts(int[] arr) {
        // The output has min(length, 32) entries, or none for null. out[i] is a running sum, so it
        // includes every mixed value from index 0 through i, and a change in arr[0] reaches every
        // entry.
        int work = seed;
        int a = Integer.reverse(work) ^ 0x9F24AD1;
        int b = 166873809;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // x enters here only through its highest set bit and through the rotation amount x &
            // 0x1F; the multiply on the next line takes all of it.
            b = (b ^ (work + b) * 143 - ((seed | b) ^ b & 0x259)) - (a - work)
                    + (Integer.highestOneBit(x) ^ a ^ (seed ^ work)) - Integer.rotateRight(work, x & 0x1F);
            // a -= a * x makes a equal to a * (1 - x). For example, x = 1 sets a to 0, and since
            // nothing else assigns a, it stays 0 for every later element; x = 0 leaves a
            // unchanged.
            a -= a * x;

            for (int k = 0; k < 4; k++) {
                // work is never reassigned in this method, so the test's left side, (seed | work)
                // ^ (work & 0x372), is fixed for the whole call.
                b ^= ((seed | work) ^ work & 0x372) != b ? a * x : work + k ^ (b ^ k);
            }

            // Parses as acc += (((long) (...)) << 32) ^ (b & 0xFFFFFFFFL). A long overflow wraps
            // without error.
            acc += (long) (Integer.rotateLeft(b, 7) ^ work ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Scale double array by int-derived factor. */
    public double[] scaleDoubles(double[] d) {
        // h is assigned once and never changed, so every element is divided by the same |h| + 1.
        // Only the scale factor varies by position.
        int work = seed;
        int h = Integer.reverseBytes(work) ^ 0x9F24AE9;
        int k = 166873833;
        int n;
        if (d == null) {
            n = 0;
        } else {
            n = Math.min(d.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. 1.0
            // (0x3FF0000000000000) and 0.5 both give bi = 0; only values with low mantissa bits
            // set give a non-zero bi.
            int bi = (int) Double.doubleToLongBits(d[i]);
            int factor;
            // work + work may overflow, and the comparison reads the wrapped int.
            if (work + work <= 28) {
                factor = k - (Integer.bitCount(h) ^ k);
                work ^= h * seed - seed * factor;
            } else {
                factor = k + (work - h - (seed + k));
            }

            work += factor >>> (factor & 31);
            int steps = 1;
            // steps starts at 1, so the body runs exactly once.
            while (steps-- > 0) {
                factor = Integer.lowestOneBit(h) ^ work;
                work += (h + factor) * 525 + (Integer.bitCount(seed) ^ factor);
            }

            k = (factor ^ Integer.rotateLeft(h, seed & 31)) - (h - bi);

            // & 0x7F gives 0..127 and + 1.0 lifts it to 1..128, so scale is never zero.
            double scale = ((Integer.rotateLeft(k, 8) - h ^ work) & 0x7F) + 1.0;
            // Casting to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so the divisor is at least 1. Both scale and divisor
            // are positive. out[i] therefore keeps the sign of d[i], NaN stays NaN, infinities
            // stay infinite, and |out[i]| <= 128 * |d[i]|.
            out[i] = d[i] * scale / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Scale each double by a factor mixed from its bits. */
    public double[] mixDoubles(double[] d) {
        int work = seed;
        int a0 = Integer.reverse(work) ^ 0x9F24ABF;
        int b0 = 166873791;
        int n;
        if (d == null) {
            n = 0;
        } else {
            n = Math.min(d.length, 32);
        }

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bi = (int) Double.doubleToLongBits(d[i]);

            b0 -= work ^ seed;
            if (Integer.rotateRight(work, seed & 31) <= work) {
                work += (a0 + a0) * 519 ^ work + a0;
            } else {
                a0 ^= work + 1 - ((b0 | 1) ^ b0 & 0x1E0);
            }

            // sel is the low two bits of a rotation, so it is 0..3; the else branch covers both 2
            // and 3.
            int sel = Integer.rotateLeft(b0, b0 & 31) & 3;
            if (sel == 0) {
                a0 = (a0 + b0) * 43 + a0 * a0;
            } else if (sel == 1) {
                b0 = Integer.rotateLeft(work, work & 31);
            } else {
                // bi & 31 keeps the arithmetic shift of b0 in 0..31, and bi also multiplies work
                // here.
                work = work * bi + (b0 >> (bi & 31));
            }

            int t = a0 + Integer.rotateLeft(b0, b0 & 31);
            // t - (t - seed) reduces to seed in wrapping arithmetic, so a0 leaves this step equal
            // to seed.
            a0 = t - (t - seed);

            // work + (a0 - work) reduces to a0, so work becomes seed rotated left by bi & 31. The
            // divisor below is |seed| + 1, which is 90315 for the default seed.
            work = Integer.rotateLeft(work + (a0 - work), bi & 31);
            out[i] = d[i] * (((Integer.rotateLeft(b0, 2) ^ work ^ a0) & 0x7F) + 1.0) / (Math.abs((double) a0) + 1.0);
        }
        return out;
    }

    /**
     * Bucket ints (read back to front) into nine hashed slots of a TreeMap.
     */
    public Map<Integer, List<Integer>> treeBucketByHash(int[] arr) {
        // TreeMap returns the slots in ascending order, 0 through 8, whatever order they were
        // filled in. Only slots that received a value appear.
        int work = seed;
        int u = Integer.reverse(work) ^ 0x9F24CD4;
        int v = 166874324;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the first min(length, 32) elements from the highest index down to 0.
            int val = arr[n - 1 - i];
            // The shift binds before &, so pick is (work << (val & 31)) & 3. Any shift of 2 or
            // more clears both low bits, so pick is 0 whenever val & 31 >= 2.
            int pick = work << (val & 31) & 0x3;

            if (pick == 0) {
                work += (seed + work) * 853;
            } else if (pick == 1) {
                v ^= Integer.rotateRight(work, v & 31) - (work ^ u);
            } else if (pick == 2) {
                work += u * val;
            } else if (pick == 3) {
                work ^= (work + work) * 377 + Integer.rotateLeft(work, v & 31);
            } else {
                v += v + u;
            }

            int tmp = u - (v - seed);
            work += seed + v - (Integer.lowestOneBit(work) ^ tmp);

            int next = tmp - ((work + work) * 933 + ((v | val) ^ v & 0x12D));
            v = (v & 0x374 ^ (seed | v)) + (v - work);
            u = next ^ ((v | next) ^ v & 0xB9);

            int dice = Integer.rotateLeft(v, 15) ^ work ^ u;
            // The sign bit is cleared so slot is in 0..8. For example, dice = -1 gives 2147483647
            // % 9 = 1.
            int slot = (dice & 0x7FFFFFFF) % 9;
            List<Integer> bin = out.get(slot);
            if (bin == null) {
                bin = new ArrayList<>();
                out.put(slot, bin);
            }
            // Stores val ^ u, using the u just updated, not the raw input.
            int num = val ^ u;
            bin.add(num);
        }
        return out;
    }

    /** Mix an array of doubles by converting to int bits and back. */
    public double[] mixDoubleArray(double[] d) {
        // work is never reassigned, so shifted below is the same for every element: seed >> (seed
        // & 31). For the default seed that is 90314 >> 10 = 88.
        int work = seed;
        int t = Integer.reverse(work) ^ 0x9F24B0C;
        int f = 166873868;

        int n;
        if (d == null) {
            n = 0;
        } else {
            n = Math.min(d.length, 32);
        }

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern; 1.0 and 0.5 both give 0.
            int a = (int) Double.doubleToLongBits(d[i]);

            // Parses as t -= (seed ^ f) ^ (t + f).
            t -= seed ^ f ^ t + f;
            Integer.lowestOneBit(f);
            int shifted = work >> (seed & 31);
            // a enters through (t | a) and shifted * a. When a is 0, shifted ^ 0 leaves shifted
            // unchanged.
            f = ((t | a) ^ t & 0x181) + ((shifted ^ shifted * a) - (seed ^ t));

            // The divisor uses t, which changes every element, and the factor lies in 1..128, as
            // in the other scaling methods.
            out[i] = d[i] * (((Integer.rotateLeft(f, 5) - t ^ work) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /** Build running xor checksums as longs from int inputs. */
    public long[] longChecksums(int[] arr) {
        // x and y carry across elements and each block is xored into sum, so out[i] folds the
        // blocks for indexes 0 through i. out[i - 1] ^ out[i] recovers block i.
        int x = seed;
        int y = 0x9F24D8D ^ Integer.bitCount(x);
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // x - x is 0, and lowestOneBit(0) is 0, so p = -x.
            int t = x - x;
            int p = t - (Integer.lowestOneBit(t) ^ x);
            // Products bind first: p + (y * val + ((x | p) ^ (x & 0x35A))) + (x * y + ((seed | y)
            // ^ (y & 0x390))).
            int base = p + (y * val + ((x | p) ^ x & 0x35A)) + (x * y + ((seed | y) ^ y & 0x390));
            int q = base + base * y;

            int acc = 3;
            // A do-while with --acc > 0 starting from 3 runs three times.
            do {
                int partA = y * x;
                if (partA <= q) {
                    // The two x terms cancel, so x becomes (x >>> (y & 31)) ^ highestOneBit(val),
                    // computed from the old x.
                    x ^= x >>> (y & 31) ^ (Integer.highestOneBit(val) ^ x);
                } else {
                    q += partA;
                }
            } while (--acc > 0);

            // y - q < y is tested on the wrapped difference, so it is not the same as q > 0 when
            // the subtraction overflows.
            if (y - q < y) {
                q -= (x + seed) * 799;
                // x - x is 0, so x grows by seed * x and becomes x * (seed + 1).
                x += seed * x ^ x - x;
            } else {
                y = Integer.rotateRight(q, seed & 31);
            }

            // Parses as sum ^= (q & 0xFFFFFFFFL) ^ ((long) (...) << 32): q, zero-extended, fills
            // the low half and the mixed int fills the high half.
            sum ^= q & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(q, 9) + y ^ x) << 32;
            out[i] = sum;
        }
        return out;
    }


    /** Rotate a 32-bit int by a derived amount and mix parts deterministically. */
    public int mixRound(int val) {
        // val enters both the start state and the term calculations below.
        int a = seed ^ val;
        int c = Integer.reverseBytes(a) ^ 0x9F24DA2;
        int b = 166874530;
        int q = 4;
        // Four passes with q at 3, 2, 1 and 0 inside; the else branch adds q, so the pass number
        // can reach b.
        while (q-- > 0) {
            if ((a ^ c) > c) {
                a -= (seed ^ c) + (c + b);
            } else {
                b += a + q;
            }
        }

        int[] terms = new int[4];
        // b << (val & 31) is a plain shift, so bits pushed past bit 31 are lost, unlike in the
        // rotation next to it.
        int t = a ^ (b << (val & 31) ^ Integer.rotateLeft(b, seed & 31));
        int mixed = t ^ ((t + b) * 617 ^ c * seed);
        terms[0] = mixed + b;
        terms[1] = b ^ val;
        terms[2] = seed + mixed;
        // >>> is a logical shift, so a negative mixed gives a non-negative term unless its low
        // five bits are 0.
        terms[3] = mixed >>> (mixed & 31);

        int k = 0;
        // Each pass reads the c left by the previous pass, so the four terms are folded one after
        // another, not independently.
        while (k < 4) {
            c ^= c + mixed - (terms[k] + b);
            k++;
        }

        return Integer.rotateLeft(b - ((val + c) * 477 ^ (c + mixed) * 71), 5) ^ mixed ^ c;
    }

    /** Copy a map, appending a hex hash suffix to each prefixed key. */
    public Map<String, String> hashMapValues(Map<String, String> m, String prefix) {
        // k is used only to build the output key. The suffix comes from work, h and b, which start
        // from seed and carry from entry to entry, so for a given seed the n-th entry of any map
        // gets the same suffix, whatever its key.
        int work = seed;
        int h = Integer.reverse(work) ^ 0x9F24DCB;
        int b = 166874571;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());

            // sel is (b << (work & 31)) & 3, so it is 0..3, and 3 shares the last branch with 2.
            int sel = b << (work & 31) & 3;
            if (sel == 0) {
                work ^= h << (seed & 31);
            } else if (sel == 1) {
                h += h * h;
            } else {
                work = (Integer.highestOneBit(seed) ^ h) + seed * b;
            }

            int sum = work + b;
            h += sum * 299;

            // sum, h and seed do not change inside, so b ends at b - 4 * (sum - h - (h - seed)) in
            // wrapping arithmetic.
            for (int r = 0; r < 4; r++) {
                b -= sum - h - (h - seed);
            }

            work = sum + (h + sum - (Integer.lowestOneBit(sum) ^ h));
            String code = Integer.toHexString(Integer.rotateLeft(b, 19) - h ^ work);
            // A null value is stored as the text "null". If two entries build the same output key,
            // the later value wins.
            out.put(pre + k + code, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Split the reversed string (first 64 chars) into chunks at hash-chosen boundaries. */
    public String[] splitStringHashed(String s) {
        // Reads the first 64 characters from the last back to the first, so joining the chunks
        // gives that prefix reversed: the chunks for "abcd" always concatenate to "dcba".
        int work = seed;
        int u = Integer.reverseBytes(work) ^ 0x9F24DD0;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int m;

            if ((work ^ work) >= c) {
                m = work ^ (166874576 - work ^ 166874576 + u);
                u += (seed + 166874576) * 587 - 284555552;
            } else {
                m = work + (((0x9F24DD0 | work) ^ 0xD0) + (work + u) * 567);
            }
            // Reduces to m - seed + 166874576 in wrapping arithmetic.
            int next = m - (m + seed - (166874576 + m));
            u += next - seed;
            work = next + c;

            cur = cur.append(c);
            // The test runs after the character is appended, so each chunk ends with the character
            // that triggered the split and is never empty. The split happens when the two low bits
            // of the mix are both zero.
            boolean boundary = ((Integer.rotateLeft(166874576, 1) - u ^ work) & 0x3) == 0;
            if (boundary) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever follows the last boundary becomes the final chunk. An empty or null string
        // gives a zero-length array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        String[] arr = new String[parts.size()];
        // toArray fills the presized array and returns it, so the result has exactly parts.size()
        // entries.
        arr = parts.toArray(arr);
        return arr;
    }

    /**
     * Spread weights over seven buckets, one step per character (first 64);
     * the character values themselves are not used.
     */
    public int[] countCharBuckets(String s) {
        // a, b and c evolve only from their own previous values and seed, so the counts depend on
        // seed and on the length, capped at 64.
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x9F24B87;
        int b = 166873991;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] cnt = new int[7];
        for (int i = 0; i < len; i++) {
            str.charAt(i);
            // Parses as a - (a * b + ((a | b) ^ (a & 0x19E))) - ((b * c) ^ (b + c)).
            a = a - (a * b + ((a | b) ^ a & 0x19E)) - (b * c ^ b + c);

            for (int j = 0; j < 4; j++) {
                b += Integer.rotateRight(a, a & 31) + b * b;
                c ^= Integer.rotateRight(b, c & 31) - (b + j) * 751;
            }
            c = Integer.rotateRight(b, c & 31) - (c + b) * 15;

            int t = Integer.rotateLeft(b, 22) ^ a ^ c;
            int idx = (t & 0x7FFFFFFF) % 7;
            // Adds a weight of 1..4 from c & 3, so the seven counts always total between len and 4
            // * len.
            cnt[idx] += (c & 0x3) + 1;
        }
        return cnt;
    }

    /** Produce one mixed byte per input byte (up to 32); the byte values are not used. */
    public byte[] mixBytes(byte[] b, int s) {
        // s and seed reach the state only through c. a starts from a fixed value and is updated
        // only from itself, so a follows the same sequence on every call.
        int c = Integer.reverse(s ^ seed) ^ 0x9F24CD6;
        int a = 166874326;

        int len;
        if (b == null) {
            len = 0;
        } else {
            len = Math.min(b.length, 32);
        }

        byte[] out = new byte[len];

        int idx = 0;
        while (idx < len) {
            byte bb = b[idx];
            int sq = a * a;
            Integer.reverse(sq);
            // lowestOneBit(sq) ^ sq clears sq's lowest set bit: a = 6 gives sq = 36 (100100) and a
            // = 32 (100000).
            a = Integer.lowestOneBit(sq) ^ sq;

            int loop = 3;
            while (loop-- > 0) {
                // a and sq do not change inside this loop, so all three passes take the same
                // branch. The signed test can flip when the multiply overflows.
                if ((a + sq) * 799 > sq) {
                    c ^= a * sq + (a ^ a);
                } else {
                    c -= sq >>> (seed & 31) ^ Integer.rotateRight(c, sq & 31);
                }
            }

            // Parses as (sq - (...)) ^ (rotateLeft(a, 26) + c). The byte cast keeps only the low
            // eight bits.
            out[idx] = (byte) (sq - (c - a + (c >> (sq & 31))) ^ Integer.rotateLeft(a, 26) + c);
            idx++;
        }
        return out;
    }

    /**
     * Compute hashed-int doubles by casting to long bits and scaling.
     */
    public double[] scaleDoublesRound(double[] d) {
        int a = seed;
        int h = Integer.bitCount(a) ^ 0x9F24C18;
        int c = 166874136;
        int i = 0;
        int n;
        if (d == null) {
            n = 0;
        } else {
            n = Math.min(d.length, 32);
        }
        double[] out = new double[n];
        while (i < n) {
            int bi = (int) Double.doubleToLongBits(d[i]);
            int j = 3;
            while (j-- > 0) {
                // c << (c & 31) is compared as a signed int, so any shift result that turns
                // negative passes the test.
                if (c << (c & 31) <= 20) {
                    c ^= Integer.rotateLeft(a, seed & 31);
                } else {
                    a = (a ^ h) + (seed + c) * 827;
                }
            }
            // a ^ a is 0, so b starts as h >> (a & 31).
            int b = (a ^ a) + (h >> (a & 31));
            // This is the only place bi, the low 32 bits of d[i]'s bit pattern, enters the state.
            c += a + c - (bi + a) * 337;
            for (int k = 0; k < 2; k++) {
                // The test is rechecked after b changes in the first pass, so the two passes may
                // take different branches.
                if (a * b != 4) {
                    b = seed * a ^ b;
                } else {
                    a += (b + c) * 77 + (b + b) * 275;
                }
            }
            // Parses as ((seed + b) * 91 - (reverse(a) ^ a)) ^ b. This h is both the divisor below
            // and the start value for the next element.
            h = (seed + b) * 91 - (Integer.reverse(a) ^ a) ^ b;
            double scale = ((Integer.rotateLeft(c, 27) - h ^ a) & 0x7F) + 1.0;
            // h changes from element to element, so positions have different divisors; scale lies
            // in 1..128 and the sign of d[i] is kept.
            out[i] = d[i] * scale / (Math.abs((double) h) + 1.0);
            i++;
        }
        return out;
    }

    /** Bucket ints (read back to front) into four hashed slots of a TreeMap. */
    public Map<Integer, List<Integer>> treeBucketInts(int[] arr) {
        int h = seed;
        int z = Integer.reverseBytes(h) ^ 0x9F24BD8;
        int x = 166874072;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];
            // h ^ (seed ^ h) reduces to seed, so every element recomputes h from seed and z alone.
            int sel = h ^ (seed ^ h);
            h = sel ^ ((sel | z) ^ sel & 0x37);
            x += (Integer.bitCount(x) ^ h) + (x ^ val);
            z ^= x * x;
            int t = 2;
            while (t-- > 0) {
                x = x ^ (h + z ^ z - x) ^ z * z;
            }

            // Because 4 is a power of two, clearing the sign bit and taking % 4 equals taking the
            // low two bits, giving slots 0..3.
            int idx = ((Integer.rotateLeft(x, 5) - z ^ h) & 0x7FFFFFFF) % 4;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            // Stores val ^ z, using the z updated earlier in this step.
            bucket.add(val ^ z);
        }
        return out;
    }

    /** Hash each value, then insertion-sort the hashes (descending when requested). */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int ref = seed;
        int acc = Integer.reverse(ref) ^ 0x9F24C59;
        int b = 166874201;
        int bc;
        if (arr == null) {
            bc = 0;
        } else {
            bc = Math.min(arr.length, 32);
        }
        int[] out = new int[bc];

        int i = 0;
        while (i < bc) {
            int val = arr[i];
            int t0 = b - ((b << (seed & 31)) - (ref + seed));
            // Parses as ((ref + val) * 367) & 3, so sel is 0..3.
            int sel = (ref + val) * 367 & 3;
            if (sel == 0) {
                acc ^= acc - seed;
            } else if (sel == 1) {
                acc += (t0 + val) * 483 - Integer.rotateRight(ref, val & 31);
            } else if (sel == 2) {
                ref = ref & 0x283 ^ (ref | val);
            } else if (sel == 3) {
                t0 -= (ref | val) ^ ref & 0x393;
            } else {
                acc -= acc ^ t0;
            }
            // >> binds tighter than ^, so this is acc ^ (acc >> (seed & 31)).
            int m = acc ^ acc >> (seed & 31);
            b = t0 ^ ((m | m) ^ m & 0x357) - (ref >>> (val & 31));
            // A signed comparison against the raw input value.
            if ((m ^ ref) >= val) {
                m += (m >> (seed & 31)) - (ref - seed);
                ref ^= b + m;
            } else {
                b = ((ref | m) ^ ref & 0x13B) + (b + m) * 683;
            }
            acc = m + ((b | b) ^ b & 0x17C);

            int z = Integer.rotateLeft(b, 6) ^ ref ^ acc;
            out[i] = z;
            i++;
        }

        // Insertion sort on the hashes: each key moves left past larger values, or smaller ones
        // when descending. Ascending on [3, 1, 2], j = 1 gives [1, 3, 2] and j = 2 gives [1, 2,
        // 3]. Strict comparisons keep equal hashes in their original order. Output positions do
        // not line up with input positions.
        for (int j = 1; j < bc; j++) {
            int key = out[j];
            int k = j - 1;
            while (k >= 0 && (descending ? out[k] < key : out[k] > key)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }

    /** Find the last index whose mixed value equals the target, or -1. */
    public int findIndexHash(int[] arr, int target) {
        int acc = seed ^ target;
        int x = Integer.reverse(acc) ^ 0x9F24D3C;
        int rnd = 166874428;
        int bc;
        if (arr == null) {
            bc = 0;
        } else {
            bc = Math.min(arr.length, 32);
        }

        int res = -1;
        for (int i = 0; i < bc; i++) {
            int val = arr[i];
            // Parses as acc ^ (acc + x).
            int t = acc ^ acc + x;
            for (int j = 0; j < 2; j++) {
                // The signed product wraps. If the first pass takes the else branch, the second
                // does too, because that branch changes neither t nor rnd.
                if ((t + rnd) * 913 <= 13) {
                    int sh = t & 31;
                    t += Integer.rotateLeft(t, sh) - Integer.rotateRight(x, sh);
                } else {
                    x ^= Integer.highestOneBit(t) ^ t;
                }
            }
            acc = t ^ (Integer.highestOneBit(x) ^ x);
            int q = rnd + (val + rnd) * 89;
            int w = q ^ ((x | q) ^ x & 0x173) - (q >> (x & 31));
            rnd = w - ((x | w) ^ x & 0x26B);
            int mixed = Integer.rotateLeft(rnd, 16) + x ^ acc;
            // Later hits overwrite res, so the result is the last matching index among the first
            // 32, or -1.
            if (mixed == target) {
                res = i;
            }
        }
        return res;
    }

    /** Mix two ints into one using cyclic shifts and xors. */
    public int mixTwoInts(int a, int b) {
        // a and b enter only through a ^ b ^ seed, so swapping them, or xoring both with the same
        // value, gives the same result: mixTwoInts(5, 3) equals mixTwoInts(3, 5).
        int x = a ^ b ^ seed;
        int y = 166873801;
        int k = Integer.bitCount(x) ^ 0x9F24AC9;
        // k ^ (k ^ x) cancels to x, so step starts equal to x.
        int step = k ^ (k ^ x);
        int j = 0;
        while (j < 4) {
            // Parses as y ^= (bitCount(y) ^ step) ^ (x - step). step grows by seed after each of
            // the four passes.
            y ^= Integer.bitCount(y) ^ step ^ x - step;
            step += seed;
            j++;
        }
        int t = x ^ y - step - (seed + x);
        int u = t ^ t * step;

        // Parses as (u - (step ^ u)) ^ (rotateLeft(y, 24) - step).
        return u - (step ^ u) ^ Integer.rotateLeft(y, 24) - step;
    }

    /** Map each int (up to 32) to a mixed int. */
    public int[] transformInts(int[] arr) {
        int work = seed;
        int u = Integer.reverse(work) ^ 0x9F24B84;
        int v = 166873988;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // Parses as u ^ ((v + u) * 523 + (work << (u & 31))). The shift drops bits pushed past
            // bit 31.
            int m = u ^ (v + u) * 523 + (work << (u & 31));
            int p = work + (v + seed + (m >>> (work & 31)));
            v = (m | seed) ^ m & 0x14E;
            work = p + (Integer.rotateRight(p, m & 31) ^ (v + p) * 461);
            int k = 3;
            // Each pass sets v to 2v + val, so after three passes v is 8v + 7 * val in wrapping
            // arithmetic.
            while (k-- > 0) {
                v += v + val;
                m ^= v + m + ((v | v) ^ v & 0x309);
            }
            u = m ^ (val + m) * 271;
            // work, u and v carry to the next element, so out[i] depends on every element up to i.
            out[i] = Integer.rotateLeft(v, 20) - u ^ work;
        }
        return out;
    }

    /** Scale each double by a hash-derived factor; the input bits are read but not used. */
    public double[] normalizeDoubles(double[] d) {
        // The state, and so the factor at each index, evolves from seed alone. The result is d
        // multiplied elementwise by a sequence fixed by seed and position.
        int work = seed;
        int h = Integer.bitCount(work) ^ 0x9F24B16;
        int state = 166873878;
        int n;
        if (d == null) {
            n = 0;
        } else {
            n = Math.min(d.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(d[i]);
            int shifted = work >> (state & 31);
            int k = 3;
            while (k-- > 0) {
                // With k at 2, 1 and 0, work is compared with h shifted right by 2, 1 and then 0
                // bits.
                if (h >> (k & 31) == work) {
                    work += work ^ shifted;
                } else {
                    shifted += Integer.rotateRight(shifted, work & 31) ^ (Integer.reverse(seed) ^ shifted);
                }
            }

            int prod = seed * shifted;
            int sh = work & 31;
            int sum = shifted + (prod - (h >> sh));
            int rot = Integer.rotateLeft(h, sh);
            h ^= rot - (sum ^ seed);
            // Parses as sum - (((work + sum) * 537) ^ (h >>> (h & 31))).
            state = sum - ((work + sum) * 537 ^ h >>> (h & 31));
            work = h - seed;
            // The divisor is |h| + 1 with the h just updated. scale is 1..128, so signs are kept.
            double scale = ((Integer.rotateLeft(state, 20) - h ^ work) & 0x7F) + 1.0;
            out[i] = d[i] * scale / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Split the string (first 64 chars) into chunks at hash-chosen boundaries. */
    public String[] splitStringByMask(String s) {
        // Reads the first 64 characters in order, so however the string is split, the chunks of
        // "hello" concatenate back to "hello".
        int work = seed;
        int a = Integer.bitCount(work) ^ 0x9F24AE7;
        int t = 166873831;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int rot = Integer.rotateLeft(a, work & 31);
            // t ^ t is 0, so this xors work >>> (seed & 31) into t.
            t ^= (t ^ t) + (work >>> (seed & 31));
            a = rot - (work + c);
            // work is multiplied by the a that has just absorbed c, so an a of 0 makes work 0.
            work = (work + ((Integer.highestOneBit(seed) ^ a) - seed * a)) * a;

            for (int step = 0; step < 4; step++) {
                t = t - (work + t) * 163 - work * step;
            }

            cur = cur.append(c);
            int mix = Integer.rotateLeft(t, 14) + a ^ work;
            // The boundary is taken when bits 0 and 2 of mix are both clear.
            boolean boundary = (mix & 0x5) == 0;
            if (boundary) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            pieces.add(cur.toString());
        }
        String[] res = new String[pieces.size()];
        res = pieces.toArray(res);
        return res;
    }

    /** produce a 64-bit hash of an up-to-16x16 matrix given as int rows. */
    public long hashMatrix(int[][] mat) {
        int work = seed;
        int v1 = Integer.reverseBytes(work) ^ 0x9F24B05;
        int v2 = 166873861;
        int rows;
        if (mat == null) {
            rows = 0;
        } else {
            rows = Math.min(mat.length, 16);
        }
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i];
            // Null rows are skipped without touching the state, so a null row and an empty row
            // hash alike. Rows and columns past 15 are ignored, and rows may have different
            // lengths.
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];
                // parts[0] uses the v2 just updated; parts[1] uses work as it was before the loop
                // below changes it.
                int[] parts = new int[2];
                v2 += (Integer.lowestOneBit(v1) ^ v1) - (work ^ v2);
                parts[0] = Integer.rotateRight(v2, v1 & 31);
                parts[1] = Integer.rotateRight(work, work & 31);
                for (int k = 0; k < 2; k++) {
                    // Parses as work += (parts[k] ^ v1) + (v1 with bits 0x3CA cleared).
                    work += (parts[k] ^ v1) + (v1 & 0x3CA ^ (v1 | v1));
                }
                work ^= work + seed;
                int t = v1 - (v1 >>> (val & 31) ^ v1 * val) + seed - (Integer.reverse(seed) ^ v2);
                v1 = t ^ (t - work ^ ((val | v2) ^ v2 & 0x27E));
            }
        }
        int hi = Integer.rotateLeft(v2, 30) ^ work ^ v1;
        // The high word mixes v2, work and v1; the low word is v2, zero-extended. A null or empty
        // matrix skips the loops, so the result depends only on seed.
        return ((long) hi << 32) ^ ((long) v2 & 0xFFFFFFFFL);
    }

    /** Encode the reversed string (first 64 chars) as printable characters from ' ' to '_'. */
    public String encodeString(String s) {
        int work = seed;
        int a = Integer.reverseBytes(work) ^ 0x9F24DC5;
        int b = 166874565;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int x = work ^ Integer.rotateLeft(b, work & 31) + (work >> (seed & 31));

            int q = 4;
            // Runs four times with q at 4, 3, 2 and 1. a, c and x stay fixed, so each pass squares
            // b's rotated mix and adds x << q.
            do {
                int y = b ^ Integer.rotateLeft(a, c & 31);
                b = y * y + (x << (q & 31));
            } while (--q > 0);

            b -= b << (b & 31) ^ Integer.rotateRight(a, x & 31);
            work = x + (Integer.rotateLeft(x, seed & 31) + (seed + x) * 471)
                    ^ ((c | a) ^ a & 0xBB);
            // One character is produced per input character, so the output length is min(length,
            // 64).
            int val = (Integer.rotateLeft(b, 18) + a ^ work) & 63;
            sb.append((char) (32 + val));
        }
        return sb.toString();
    }

    /** Scale each double by a factor derived from its bits. */
    public double[] shiftDoubles(double[] d) {
        int work = seed;
        int a = Integer.reverseBytes(work) ^ 0x9F24D6F;
        int b = 166874479;
        int n;
        if (d == null) {
            n = 0;
        } else {
            n = Math.min(d.length, 32);
        }

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bi = (int) Double.doubleToLongBits(d[i]);
            int sh = work ^ (b << (a & 31)) + (Integer.highestOneBit(work) ^ b);
            for (int k = 0; k < 3; k++) {
                // In wrapping arithmetic; when no overflow occurs, the test holds exactly when b
                // is negative.
                if (sh - b > sh) {
                    b = b - sh ^ sh * bi;
                } else {
                    a += (b >>> (sh & 31)) + (a + k);
                }
            }

            // The array is walked in order, so sh is updated first from bitCount(bi) ^ b and then
            // from a * b.
            int[] tmp = new int[]{Integer.bitCount(bi) ^ b, a * b};
            for (int t : tmp) {
                sh = (b >> (sh & 31)) + (t + b);
            }

            work = sh - ((Integer.reverseBytes(bi) ^ b) + Integer.rotateRight(a, a & 31));
            a += a >>> (bi & 31);
            b ^= Integer.rotateRight(a, seed & 31) ^ b - work;

            double scale = ((Integer.rotateLeft(b, 31) - a ^ work) & 127) + 1.0;
            // The divisor |a| + 1 uses the a just updated, and scale lies in 1..128.
            out[i] = d[i] * scale / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Mix two ints deterministically using modular arithmetic and rotations.
     */
    public int mixPair(int a, int b) {
        // a and b are combined with seed here, but a is also used on its own below, as a shift
        // count, in bitCount(a) and in s; b is not.
        int acc = b ^ a ^ seed;
        int base = 166873942;
        int small = Integer.bitCount(acc) ^ 0x9F24B56;
        int i = 1;
        // i-- > 0 starting at 1 runs once with i already 0 inside, so the test is base + acc < 0.
        while (i-- > 0) {
            if (base + acc < i) {
                base -= (seed + small) * 607;
            } else {
                small += (seed + small) * 229;
            }
        }
        // A logical shift by a's low five bits. Each branch updates acc or base, never both.
        if (acc >>> (a & 31) != base) {
            int q = acc ^ seed * acc;
            acc = q - (base - q);
        } else {
            base ^= Integer.bitCount(a) ^ base;
        }
        // Parses as acc ^ (acc + small).
        int q = acc ^ acc + small;
        int s = (a | q) ^ q & 0x2C9;
        // Parses as s ^ rotateLeft((base + s) * 661 + (base + seed), 22) ^ small.
        return s ^ Integer.rotateLeft((base + s) * 661 + (base + seed), 22) ^ small;
    }

    /** Fold up to 32 longs into one 64-bit hash. */
    public long foldLongs(long[] arr) {
        int work = seed;
        int a = Integer.bitCount(work) ^ 0x9F24C46;
        int b = 166874182;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds 64 bits into 32 by xoring the halves, the same fold Long.hashCode uses:
            // 0x0000000100000002L gives 3.
            int hi = (int) (v ^ (v >>> 32));
            int sh = work - ((a >> (b & 31)) - (Integer.bitCount(a) ^ a));
            int t = sh ^ sh * b + (sh + b) * 813;
            for (int k = 0; k < 3; k++) {
                b = b + Integer.rotateRight(a, t & 31) + (a - t + (Integer.bitCount(seed) ^ t));
            }
            int m = (b >> (seed & 31)) + ((b | a) ^ b & 0x10);
            b ^= seed + a + Integer.rotateRight(m, m & 31);
            // hi reaches the state only here, as the shift count hi & 31, so longs whose folds
            // share their low five bits affect the result identically.
            work = b >> (hi & 31) ^ m;
        }

        // For a null or empty array the result comes from the initial state alone, which depends
        // only on seed.
        return ((long) (Integer.rotateLeft(b, 16) + a ^ work) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /** Weighted histogram of hashed characters (first 64) over 13 buckets. */
    public int[] charHistogram(String s) {
        int tap = Integer.reverse(seed) ^ 0x9F24B51;
        String str = s == null ? "" : s;
        int k = Math.min(str.length(), 64);
        int[] h = new int[13];
        for (int i = 0; i < k; i++) {
            char ch = str.charAt(i);
            // acc depends only on ch, so equal characters start from the same acc; tap carries
            // from one character to the next.
            int acc = (166873937 + ch) * 303;
            tap -= 166873937 - tap - ((acc | 0x9F24B51) ^ acc & 0x44);
            int tmp = acc + (tap - 166873937) ^ tap << (ch & 31);
            int sel = (tap ^ ch) & 3;
            if (sel == 0) {
                tap -= 166873937 + tmp;
            } else if (sel == 1) {
                tmp += ((seed | tap) ^ tap & 0x17C) + (ch ^ tmp);
            } else {
                tmp ^= Integer.lowestOneBit(ch) ^ tmp;
            }
            // The sign bit is cleared so the index is in 0..12. Each character adds a weight of
            // (tap & 3) + 1, between 1 and 4, so the counts total between k and 4 * k.
            h[((Integer.rotateLeft(166873937, 25) - tap ^ tmp) & 0x7FFFFFFF) % 13] += (tap & 3) + 1;
        }
        return h;
    }

    /** Generate up to 64 mixed longs. */
    public List<Long> generateLongsAlt(int amount) {
        int b = seed ^ amount;
        int d = Integer.bitCount(b) ^ 0x9F24C1C;
        int c = 166874140;
        List<Long> lst = new ArrayList<>();
        // amount is clamped to 0..64, and it is also mixed into b's starting value.
        int m = Math.min(64, Math.max(0, amount));
        int idx = 0;
        while (idx < m) {
            int t = b ^ (b + seed) * 927;
            d -= (d | seed) ^ d & 0xCA;

            // The t terms cancel (t - t is 0), so tmp equals reverseBytes(seed) on every step.
            int tmp = t ^ (Integer.reverseBytes(seed) ^ t ^ t - t);
            for (int k = 0; k < 2; k++) {
                // c and seed do not change here, so tmp drops twice by the same amount.
                tmp -= (seed | c) ^ c & 0x396;
            }

            // & 3 limits the switch value to 0..3, and each value has its own case.
            switch (Integer.rotateLeft(tmp, tmp & 31) & 3) {
                case 0:
                    d ^= d - d;
                    break;
                case 1:
                    tmp += d + tmp;
                    break;
                case 2:
                    d ^= tmp >>> (idx & 31);
                    break;
                case 3:
                    c += (tmp >> (c & 31)) - ((d | c) ^ d & 0x61);
                    break;
                default:
                    d = (d + c) * 945;
                    d ^= c >>> (seed & 31);
            }

            b = tmp + ((d + d) * 129 + ((c | tmp) ^ c & 0x3B1));
            c ^= d * idx + ((c | d) ^ c & 0x2EE);
            // Parses as ((long) (...) << 32) ^ (c & 0xFFFFFFFFL).
            long block = (long) (Integer.rotateLeft(c, 31) ^ b ^ d) << 32 ^ c & 0xFFFFFFFFL;
            lst.add(block);
            idx++;
        }
        return lst;
    }

    /** 64-bit hash of an up-to-16x16 matrix, each row read back to front. */
    public long hashMatrixLong(int[][] mat) {
        // Rows are read in order, but within each row the first 16 columns are read from the
        // highest index down; null rows are skipped.
        int work = seed;
        int v = Integer.reverse(work) ^ 0x9F24DAD;
        int w = 166874541;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a 20-column row, cols is 16 and this reads indexes 15 down to 0.
                int val = mat[i][cols - 1 - j];
                int m = work + work;
                // v is rebuilt here from w and work, so what carries from one element to the next
                // is held in w and work.
                v = w ^ work ^ m * 763;
                int s = w >>> (val & 31);
                for (int k = 0; k < 4; k++) {
                    // m does not change inside, so the four passes subtract 4 * (m * 359) from v.
                    v -= m * 359;
                }

                // Parses as (s * v) & 3. When sel is 2 or 3, neither work nor v changes.
                int sel = s * v & 0x3;
                if (sel == 0) {
                    work += (v | v) ^ v & 0x20;
                } else if (sel == 1) {
                    v += (Integer.bitCount(work) ^ v) - (work - v);
                }
                w = (work + work) * 891 - (val + work);
            }
        }
        int hi = Integer.rotateLeft(w, 11) - v ^ work;
        return ((long) hi << 32) ^ (w & 0xFFFFFFFFL);
    }

    /** Bucket ints (read back to front) into 13 hashed slots of a TreeMap. */
    public Map<Integer, List<Integer>> bucketByMod13(int[] arr) {
        int work = seed;
        int v1 = Integer.reverseBytes(work) ^ 0x9F24C80;
        int v2 = 166874240;
        int bc;
        if (arr == null) {
            bc = 0;
        } else {
            bc = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int idx = 0;
        while (idx < bc) {
            int val = arr[bc - 1 - idx];
            int sh = v1 & 31;
            int diff = work - (Integer.rotateLeft(work, sh) + v1 * work);
            // Both branches move v1 by amounts derived from diff; val enters through rotation
            // counts.
            if ((Integer.bitCount(v1) ^ v1) == v2) {
                v1 += Integer.rotateLeft(v1, val & 31) - (diff >>> sh);
                Integer.rotateRight(diff, v1 & 31);
            } else {
                v1 -= (diff >>> (v2 & 31)) - Integer.rotateRight(diff, val & 31);
            }
            int tmp = v1 * v1;
            // sel is 0..3, and each value has its own branch.
            int sel = (Integer.lowestOneBit(tmp) ^ v2) & 3;
            if (sel == 0) {
                v2 = v2 + v2 - v1 * tmp;
            } else if (sel == 1) {
                tmp += (Integer.bitCount(val) ^ v1) - (Integer.lowestOneBit(tmp) ^ tmp);
            } else if (sel == 2) {
                v2 += seed * v1;
            } else if (sel == 3) {
                v1 += tmp >> (val & 31) ^ Integer.rotateRight(v2, tmp & 31);
            } else {
                v2 += v2 >> (v1 & 31);
            }

            v2 -= (tmp + tmp) * 701 ^ tmp * tmp;
            work = tmp ^ tmp << (v1 & 31);
            // The sign bit is cleared so idx13 is in 0..12; the TreeMap lists slots in ascending
            // order.
            int idx13 = ((Integer.rotateLeft(v2, 17) + v1 ^ work) & 0x7FFFFFFF) % 13;
            List<Integer> lst2 = out.get(idx13);
            if (lst2 == null) {
                lst2 = new ArrayList<>();
                out.put(idx13, lst2);
            }
            // Stores val ^ v1, using v1 as this step left it.
            lst2.add(val ^ v1);
            idx++;
        }

        return out;
    }

    /** Generate up to 64 mixed longs. */
    public List<Long> generateLongsMixed(int amount) {
        int v1 = seed ^ amount;
        int v3 = Integer.reverse(v1) ^ 0x9F24CFF;
        int v2 = 166874367;
        List<Long> res = new ArrayList<>();
        int m = Math.min(64, Math.max(0, amount));
        for (int i = 0; i < m; i++) {
            // Parses as (v1 + v1) ^ ((v3 + v3) * 899).
            int t = v1 + v1 ^ (v3 + v3) * 899;
            int u = t + (Integer.highestOneBit(t) ^ v3 ^ v2 >> (v3 & 31));
            // Compares wrapped products, so equality can hold through overflow.
            if ((u + v3) * 667 == u) {
                v3 = v2 * i;
            } else {
                v2 = Integer.rotateLeft(v3, seed & 31);
            }
            // i & 31 keeps the shift in 0..31; for i from 32 to 63 it wraps back to 0..31.
            v1 = u + (v3 >>> (i & 31));
            // Parses as ((long) (...) << 32) ^ (v2 & 0xFFFFFFFFL).
            long combined = (long) (Integer.rotateLeft(v2, 31) + v3 ^ v1) << 32 ^ v2 & 0xFFFFFFFFL;
            res.add(combined);
        }
        return res;
    }

    /** Count trimmed strings, each tagged with a hex hash suffix. */
    public Map<String, Integer> countStrings(String[] arr) {
        int work = seed;
        int red = Integer.reverse(work) ^ 0x9F24C0C;
        int blue = 166874124;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        Map<String, Integer> out = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String key = arr[i];
            int kHash;
            // A null element counts as hash 0 here and becomes the empty string in the key below.
            if (key == null) {
                kHash = 0;
            } else {
                kHash = key.hashCode();
            }

            int rot = Integer.rotateRight(red, seed & 31);
            int inc = 1;
            if (rot == 1) {
                Integer.highestOneBit(kHash);
            } else {
                blue = (work ^ Integer.reverse(work)) + ((red | blue) ^ red & 0x27) ^ blue;
            }

            work = Integer.rotateRight(blue, seed & 31);
            int flip = Integer.reverse(red) ^ red;
            int t = red - (flip - (work - seed));
            int next;
            // The string's content enters the state only here, through kHash, in a signed
            // comparison.
            if (t << (seed & 31) < kHash) {
                int sub = t + (t ^ blue ^ seed + t);
                next = sub - ((Integer.lowestOneBit(sub) ^ blue) + work * blue);
            } else {
                next = t + (Integer.rotateRight(blue, t & 31) - ((seed | work) ^ work & 0x1B3));
            }
            red = next + (next << (next & 31));

            String key2 = arr[i];
            // trim drops leading and trailing characters up to a space, so " a " and "a" share a
            // key when their suffixes match. The suffix is the low five bits in hex, "0" to "1f".
            String mapKey = (key2 == null ? "" : key2.trim())
                    + Integer.toHexString((Integer.rotateLeft(blue, 27) - red ^ work) & 0x1F);
            Integer prev = out.get(mapKey);
            if (prev != null) {
                // The first occurrence stores 1 and each repeat stores one more. LinkedHashMap
                // keeps a key's first-insertion position when its count is updated.
                inc = 1 + prev;
            }
            out.put(mapKey, inc);
            i++;
        }
        return out;
    }

    /** Split the reversed string (first 64 chars) into chunks at hash-chosen boundaries. */
    public List<String> splitWords(String s) {
        int work = seed;
        int mask = Integer.reverseBytes(work) ^ 0x9F24E07;
        int g = 166874631;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = str.charAt(n - 1 - i);
            // work ^ work is 0, so b starts as g.
            int b = g + (work ^ work);
            // The character reaches the state only in this branch, through lowestOneBit(c), and
            // only when the value is exactly 22.
            if ((Integer.reverseBytes(b) ^ mask) == 22) {
                b = (mask + mask) * 945 ^ work >> (mask & 31);
                mask ^= Integer.lowestOneBit(c);
            } else {
                work -= Integer.reverse(work) ^ mask;
            }
            g = b ^ Integer.rotateLeft(b, seed & 31) + Integer.rotateLeft(b, work & 31);
            work ^= seed ^ g;
            cur = cur.append(c);
            // A chunk ends when bit 1 of the mix is clear.
            boolean term = ((Integer.rotateLeft(g, 30) + mask ^ work) & 2) == 0;
            if (term) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) {
            pieces.add(cur.toString());
        }
        // Returns the ArrayList itself; an empty or null string gives an empty list.
        return pieces;
    }

    /** Hash a string with a seeded process that mixes char codes. */
    public int hashStringSeeded(String s, int mix) {
        int x = mix ^ seed;
        int z = Integer.reverse(x) ^ 0x9F24C69;
        int y = 166874217;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int acc = z * y;
            int m = 1;
            // m-- > 0 starting at 1 runs once with m = 0 inside, so (x + m) * 335 is x * 335.
            while (m-- > 0) {
                int step;
                if ((Integer.lowestOneBit(seed) ^ y) == x) {
                    step = x * ch + ((acc | y) ^ acc & 0x4F);
                } else {
                    x = (x + m) * 335;
                    // acc - acc is 0, so in this branch x changes only by the multiply above.
                    step = acc - acc;
                }
                x += step;
            }
            x += acc - seed;
            // y - y is 0, so z is y rotated right by ch & 31. Outside the rare branch above, this
            // is where ch steers the state.
            z = Integer.rotateRight(y, ch & 31) + (y - y);
            int sh = z & 31;
            y = (x >>> sh) - Integer.rotateLeft(x, sh);
        }
        // Parses as (rotateLeft(y, 10) ^ x) ^ z. For an empty string the result comes from the
        // start state.
        return Integer.rotateLeft(y, 10) ^ x ^ z;
    }

    /** Scale each double by a factor mixed from its bits. */
    public double[] scaleDoubles2(double[] d) {
        int u = seed;
        Integer.bitCount(u);

        int len = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[len];
        int y = 166874609;

        for (int i = 0; i < len; i++) {
            int z = (int) Double.doubleToLongBits(d[i]);
            int sum = seed + u;
            // u xor-accumulates each element's low 32 bits, so every earlier element affects later
            // factors.
            u ^= z;
            int h = ((y | u) ^ y & 0x16E) + (sum + u) * 677;
            y -= u << (u & 31);
            // A signed test, so any negative reverse(h) ^ h takes the first branch.
            if ((Integer.reverse(h) ^ h) <= 3) {
                int t = u ^ (u ^ y ^ (Integer.reverseBytes(h) ^ y));
                u = t - (Integer.rotateLeft(y, z & 31) + Integer.rotateLeft(y, t & 31));
            } else {
                h += z ^ h ^ (seed + u) * 595;
            }
            double scale = ((Integer.rotateLeft(y, 13) - h ^ u) & 0x7F) + 1.0;
            // The divisor is |h| + 1 with this element's h, and scale lies in 1..128.
            out[i] = d[i] * scale / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Copy a map, appending a hex hash suffix to each prefixed key. */
    public Map<String, String> hashMapKeysAlt(Map<String, String> m, String p) {
        int work = seed;
        int h = Integer.reverse(work) ^ 0x9F24BF8;
        int b = 166874104;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pre = p == null ? "" : p;
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            // kl is the key string's hashCode; a null key has already become "null".
            int kl = k.hashCode();
            int t = b ^ ((work | seed) ^ work & 0x23) - (work - b);
            int u = t - (t >> (seed & 31));
            h = (h + work) * 965 - u * u;
            // sel is 0..3, and 3 takes the final else.
            int sel = (work ^ u) & 3;
            if (sel == 0) {
                u -= ((u | seed) ^ u & 0x2FF) + (work - kl);
            } else if (sel == 1) {
                work -= (work | work) ^ work & 0x2BC;
            } else if (sel == 2) {
                h -= h + kl;
            } else {
                u -= work * kl;
            }
            // work is shifted without sign, then compared with kl as a signed int.
            if (work >>> (seed & 31) <= kl) {
                b = work - kl ^ u;
                h = (work + kl) * 283 - (h ^ h);
            } else {
                b = u + (u + u) * 387;
            }
            work += work + b - (work >> (h & 31));

            // Parses as (rotateLeft(b, 6) + h) ^ work. work, h and b carry to the next entry, so
            // the same key can get different suffixes at different positions.
            String key = pre + k
                    + Integer.toHexString(Integer.rotateLeft(b, 6) + h ^ work);

            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Split the string (first 64 chars) into chunks at hash-chosen boundaries. */
    public String[] splitStringMix(String s) {
        int work = seed;
        int h = Integer.reverse(work) ^ 0x9F24B98;
        int k = 166874008;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = str.charAt(i);
            int b0 = work - Integer.rotateRight(k, h & 31);
            h = (h + seed) * 51;
            int b1 = b0 + ((Integer.lowestOneBit(c) ^ b0) - ((k | k) ^ k & 0x69));
            work = b1 - Integer.rotateLeft(b1, c & 31);
            int j = 3;
            while (j-- > 0) {
                // h and seed stay fixed in this loop; each pass lowers work or k, and the
                // comparison is signed.
                if (work >>> (seed & 31) < k) {
                    work -= Integer.rotateLeft(h, seed & 31);
                } else {
                    k -= Integer.lowestOneBit(seed) ^ h;
                }
            }
            // k ^ k is 0, so this branch runs only when work is 0; h - h + (k + h) is then k + h.
            if ((k ^ k) == work) {
                k = h - h + (k + h);
                work -= (k << (h & 31)) - (k >> (k & 31));
            } else {
                k = ((work | c) ^ work & 0x1C6) + ((work | h) ^ work & 0x79);
            }
            cur = cur.append(c);
            int pick = Integer.rotateLeft(k, 31) - h ^ work;
            // A chunk ends when bits 0 and 2 of pick are both clear.
            if ((pick & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        String[] arr = new String[parts.size()];
        arr = parts.toArray(arr);
        return arr;
    }

    /** Generate up to 64 mixed longs. */
    public List<Long> longSequenceMix(int n) {
        int a = seed ^ n;
        int c = Integer.reverseBytes(a) ^ 0x9F24D60;
        int b = 166874464;
        List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iters; i++) {
            for (int j = 0; j < 4; j++) {
                // b does not change inside this loop, so all four passes take the same branch. The
                // test holds for a rotation of 0 or for values such as 0 and -1 that look the same
                // under any rotation.
                if (Integer.rotateLeft(b, b & 31) == b) {
                    c -= a * b ^ b * b;
                } else {
                    a += c + c ^ ((a | b) ^ a & 0x10E);
                }
            }
            int t = c ^ b + c;
            int sh = i & 31;
            int u = t + (Integer.rotateLeft(b, sh) + (b - t));
            int m = a * seed ^ b - seed;
            b ^= seed;
            // Compares b, after its xor with seed, rotated by i & 31, against u as signed ints.
            if (Integer.rotateLeft(b, sh) <= u) {
                m = u * u;
                c = b ^ i;
            } else {
                c = u - (u ^ i);
            }
            // For small i, reverseBytes(i) moves the index into the top byte: i = 1 gives
            // 0x01000000.
            a = m * i - (Integer.reverseBytes(i) ^ b);

            // Parses as ((long) (...)) << 32; the next line puts b, zero-extended, in the low
            // half.
            long z = (long) (Integer.rotateLeft(b, 13) ^ a ^ c) << 32;
            z ^= b & 0xFFFFFFFFL;
            out.add(z);
        }
        return out;

    }

    /**
     * Hash each value, then insertion-sort the hashes (descending when requested).
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int a0 = seed;
        int b0 = Integer.reverse(a0) ^ 0x9F24E5E;
        int c0 = 166874718;

        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int p = a0 - (a0 * c0 - (c0 + b0) * 687);
            int q = c0 - (Integer.reverseBytes(b0) ^ p);
            int u = b0 ^ ((q | q) ^ q & 0x167);
            // u ^ u cancels, so b0 becomes u ^ (p * q).
            b0 = u ^ (u ^ u ^ p * q);
            // q + p != p is false only when q is 0; that case uses the rotation pair instead of
            // the multiply.
            a0 = p - (q + p != p ? (b0 + p) * 199
                    : Integer.rotateLeft(b0, seed & 31) - Integer.rotateRight(b0, q & 31));
            int r = 4;
            while (r-- > 0) {
                // For r from 3 down to 0, reverseBytes(r) is r << 24, so this compares (r << 24) ^
                // a0 with 18.
                if ((Integer.reverseBytes(r) ^ a0) <= 18) {
                    b0 += Integer.rotateRight(a0, q & 31) ^ ((seed | b0) ^ b0 & 0x23E);
                } else {
                    a0 ^= a0 - seed;
                }
            }
            c0 = q + (Integer.rotateLeft(b0, seed & 31) + (a0 - b0));
            out[i] = Integer.rotateLeft(c0, 3) + b0 ^ a0;
        }

        // The same stable insertion sort as in insertionSortInts, applied to these hashes.
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int k = j - 1;
            while (k >= 0 && (descending ? out[k] < key : out[k] > key)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }

    /** Fold up to 32 longs, last first, into one 64-bit hash. */
    public long foldLongsMix(long[] arr) {
        int work = seed;
        int mix = Integer.reverse(work) ^ 0x9F24D78;
        int acc = 166874488;

        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        for (int q = 0; q < len; q++) {
            // Reads the first min(length, 32) longs from the last of them back to index 0.
            long v = arr[len - 1 - q];
            int z = (int) (v ^ (v >>> 32));
            work += mix - z + work * acc;
            // The acc terms cancel, leaving bitCount(seed) ^ (acc with bits 0x24E cleared).
            acc ^= Integer.bitCount(seed) ^ acc ^ ((acc | acc) ^ acc & 0x24E);
            Integer.rotateLeft(mix, acc & 31);
            Integer.rotateRight(work, seed & 31);
            Integer.reverse(work);

            for (int t = 0; t < 4; t++) {
                mix ^= Integer.rotateRight(work, mix & 31);
            }

            for (int s = 0; s < 3; s++) {
                // Holds when acc equals 2 * work in wrapping arithmetic.
                if (acc - work == work) {
                    acc += mix * z;
                } else {
                    acc -= (mix >>> (seed & 31)) + (work >> (s & 31));
                }
            }

            mix = (acc >> (z & 31)) - Integer.rotateLeft(acc, acc & 31);
        }

        // Parses as ((long) (...) << 32) ^ (acc & 0xFFFFFFFFL); for an empty input only seed
        // determines it.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ work) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /** Hash each value, then selection-sort the hashes (descending when requested). */
    public int[] sortArraysAnyPrecision(int[] arr, boolean descending) {
        int work = seed;
        Integer.bitCount(work);
        int size = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[size];
        int acc = 166873934;
        for (int i = 0; i < size; i++) {
            int num = arr[i];
            // The shift drops acc's high bits; sh then feeds both acc and m.
            int sh = acc << (work & 31);
            acc += sh * seed;
            int m = sh ^ (sh + acc) * 747;
            work -= Integer.highestOneBit(seed) ^ work;
            int k = 2;
            do {
                // m - m is 0 and m doubles after each pass, so the two passes add 3m - 2 * num to
                // acc and leave m four times its value.
                acc += m - num - (m - m);
                m += m;
            } while (--k > 0);
            out[i] = Integer.rotateLeft(acc, 17) ^ work ^ m;
        }

        // Selection sort. Each pass finds the smallest remaining hash, or the largest when
        // descending, and swaps it into position i; on [3, 1, 2] ascending this gives [1, 3, 2]
        // and then [1, 2, 3]. Strict comparisons keep the first of equal values as best, but the
        // swaps can reorder equal values. When best is i, the element is written back onto itself.
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /** Scale each double by a hash-derived factor. */
    public double[] shiftDoubles2(double[] d) {
        int work = seed;
        int a = Integer.bitCount(work) ^ 0x9F24E49;
        int b = 166874697;

        int n;
        if (d == null) {
            n = 0;
        } else {
            n = Math.min(d.length, 32);
        }
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            int bi = (int) Double.doubleToLongBits(d[i]);
            b ^= (b + work) * 437 ^ Integer.rotateLeft(a, seed & 31);
            Integer.reverseBytes(b);
            for (int k = 0; k < 4; k++) {
                // b ^ b is 0, so each pass sets work to work - b * work, that is work * (1 - b); a
                // b of 1 makes work 0.
                work -= b ^ b ^ b * work;
            }
            int h = a >>> (bi & 31) ^ a - b;
            int rounds = 3;
            do {
                // Rechecked each pass, and the else branch resets b from work, so later passes may
                // switch branch.
                if (b * seed == h) {
                    h -= Integer.bitCount(bi) ^ work ^ work << (seed & 31);
                } else {
                    b = work << (seed & 31);
                }
            } while (--rounds > 0);
            int m = h ^ ((h | work) ^ h & 0xB0);
            // This a becomes the divisor |a| + 1 below.
            a = m + ((b >> (m & 31)) - (b + b));

            double scale = ((Integer.rotateLeft(b, 22) - a ^ work) & 0x7F) + 1.0;
            out[i] = d[i] * scale / (Math.abs((double) a) + 1.0);
            i++;
        }
        return out;
    }

    /** Count trimmed strings, each tagged with a hex hash suffix. */
    public Map<String, Integer> countStringKeys(String[] arr) {
        // The suffix comes from acc, work and mix, which never read the strings. Identical strings
        // at different indexes can therefore land on different keys, and each key counts repeats.
        int work = seed;
        int mix = Integer.reverse(work) ^ 0x9F24E2B;
        int acc = 166874667;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String key = arr[i];
            if (key != null) {
                key.hashCode();
            }
            acc ^= (mix + acc) * 125 ^ (mix + mix) * 97;
            int t = mix ^ ((seed | mix) ^ mix & 0x1A4);
            int sel = (Integer.reverse(t) ^ acc) & 3;
            int inc = 1;
            if (sel == 0) {
                work -= work * t;
            } else if (sel == 1) {
                work ^= acc + work;
            } else if (sel == 2) {
                work ^= (t + work) * 619;
            } else {
                // Here sel is 3, so t is xored with work with its top set bit cleared.
                t ^= sel != 3 ? work - acc - (work - t) : Integer.highestOneBit(work) ^ work;
            }

            mix = t - (work + seed) * 885;
            work ^= Integer.rotateRight(work, seed & 31) ^ (seed + acc) * 689;

            String key2 = arr[i];
            String keyTrim = (key2 == null ? "" : key2.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ work ^ mix) & 0x1F);
            Integer prev = out.get(keyTrim);
            if (prev != null) {
                inc = 1 + prev;
            }
            out.put(keyTrim, inc);
            i++;
        }
        return out;
    }

    /** Hash the first 64 characters of a string with a mix value. */
    public int hashStringAlt(String s, int mix) {
        int a = mix ^ seed;
        int c = Integer.reverse(a) ^ 0x9F24B01;
        int b = 166873857;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int acc = c - (((c | seed) ^ c & 0x285) - ((b | seed) ^ b & 0x323));
            Integer.bitCount(seed);
            int t = 2;
            while (t-- > 0) {
                int tt = Integer.lowestOneBit(a) ^ a;
                acc = Integer.rotateLeft(acc, acc & 31) + tt;
            }
            // The character reaches c only as the rotation count ch & 31 applied to a.
            c = acc - Integer.rotateRight(a, ch & 31);
            int val = (a + a) * 87 - (a ^ seed);
            // b ^ b is 0, so b becomes reverse(b). b therefore alternates between its start value
            // and that value's bit reversal from one character to the next.
            b ^= (b ^ b) + (Integer.reverse(b) ^ b);
            // val - (val - ch) reduces to ch, so a holds the current character code: for "AB", a
            // is 65 after the first step and 66 after the second.
            a = val - (val - ch);
        }
        return Integer.rotateLeft(b, 11) ^ a ^ c;
    }

    /**
     * Combine two ints into a long through the gcd of two derived values.
     */
    public long hashPairLong(int a, int b) {
        int acc = Integer.reverse(a ^ b ^ seed);
        int noise = 166873803;
        int rot = Integer.rotateRight(acc ^ 0x9F24ACB, a & 31);
        // rot cancels, so u is 166873803 + a in wrapping arithmetic.
        int u = rot + 166873803 - (rot - a);
        int steps = 1;
        // steps-- > 0 starting at 1 runs once with steps already 0, so in the else branch noise
        // becomes rot << 0, which is rot.
        while (steps-- > 0) {
            if (rot + noise < 13) {
                rot ^= u >>> (seed & 31);
            } else {
                noise = rot << (steps & 31);
            }
        }
        int mix = u - (u + rot) * 631;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // added 1..256 makes x and y at least 1.
        long x = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long y = Math.abs((long) b) + (noise & 0xFF) + 1L;
        // Euclid's algorithm on x and y
        while (true) {
            // Euclid's loop returns the gcd once the remainder reaches 0. With x = 12 and y = 8
            // the pair goes to (8, 4), then (4, 0), then x is 0 and prev = 4 is returned.
            // Remainders always shrink, so the loop ends, and a nonzero x is checked before every
            // %.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int part parses as mix ^ (rotateLeft(noise, 1) + rot) and is sign-extended
                // to long before the xor, so a negative value sets all 32 high bits.
                return prev ^ (mix ^ Integer.rotateLeft(noise, 1) + rot);
            }
            y = prev % x;
        }
    }

    /** Encode the reversed string (first 64 chars) as printable characters from ' ' to '_'. */
    public String encodeStringAlt(String s) {
        int work = seed;
        int a = Integer.reverse(work) ^ 0x9F24DD2;
        int b = 166874578;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // a ^= a ^ (a & 0x221) leaves a & 0x221. Repeating this changes nothing, and nothing
            // else assigns a, so a is the same for every character.
            a ^= (a | a) ^ a & 0x221;
            Integer.highestOneBit(b);
            for (int k = 0; k < 2; k++) {
                // Two arithmetic shifts by seed & 31 each; for the default seed that is 10 bits
                // twice, which pushes b toward 0 or -1.
                b >>= seed & 31;
            }
            if (Integer.rotateLeft(b, seed & 31) != c) {
                work = (work ^ ((b | work) ^ b & 0x18A ^ Integer.rotateRight(a, work & 31))) - (b ^ b);
            } else {
                b ^= work * a;
            }
            int t = (b ^ Integer.reverse(a)) - (Integer.lowestOneBit(c) ^ work);
            b = t ^ seed + t + Integer.rotateRight(t, work & 31);
            // & 0x3F and + 32 give one printable character, code 32 to 95, per input character.
            sb.append((char) (((Integer.rotateLeft(b, 8) ^ work ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Produce one mixed byte per input byte (up to 32). */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int x = key ^ seed;
        int z = Integer.bitCount(x) ^ 0x9F24BA9;
        int y = 166874025;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            if (x * y != y) {
                x ^= ((seed | y) ^ y & 0x47) + (x + x) * 557;
                z ^= y << (z & 31);
            } else {
                y = y * seed + (z + y) * 687;
            }
            int t = (x ^ (seed + z) * 647 + (Integer.reverseBytes(z) ^ y))
                    + ((Integer.lowestOneBit(z) ^ z) + y * z);
            y ^= (t | z) ^ t & 0x364 ^ seed + z;
            Integer.rotateRight(t, value & 31);
            // x is rebuilt from seed * y on every element, so its previous value carries forward
            // only through y.
            x = seed * y;
            // The byte cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 7) ^ x ^ z);
        }
        return out;
    }

    /** Produce one mixed byte per input byte (up to 32), keyed by the low bits of each byte. */
    public byte[] mixBytesRotated(byte[] data, int key) {
        int x = key ^ seed;
        int z = Integer.reverseBytes(x) ^ 0x9F24C51;
        int y = 166874193;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A byte is sign-extended before &, but & 31 still gives 0..31: -1 gives 31.
            int sh = data[i] & 31;
            // Parses as x ^ (rotateLeft(y, sh) + (bitCount(x) ^ x)).
            int t = x ^ Integer.rotateLeft(y, sh) + (Integer.bitCount(x) ^ x);
            int sel = y + y & 3;
            if (sel == 0) {
                y -= z - y;
            } else if (sel == 1) {
                y = seed + t;
                y -= Integer.rotateLeft(z, t & 31);
            } else if (sel == 2) {
                z = (y ^ t) + Integer.rotateRight(y, t & 31);
            } else {
                t += Integer.rotateRight(t, sh) + ((z | z) ^ z & 0x39D);
            }
            z += (seed ^ z) + t * y;
            int w = t ^ t + z;
            // A signed test on the wrapped difference.
            if (y - z >= 9) {
                y = y ^ Integer.reverse(w) ^ w >>> (z & 31);
            } else {
                y = Integer.rotateRight(z, z & 31);
            }
            x = w ^ (Integer.rotateRight(z, y & 31) ^ z << (z & 31));
            // Parses as (rotateLeft(y, 1) + z) ^ x, then truncated to the low byte.
            out[i] = (byte) (Integer.rotateLeft(y, 1) + z ^ x);
        }
        return out;
    }

    /** Combine two ints into a long through the gcd of two derived values. */
    public long hashPairMixed(int a, int b) {
        int x = a ^ b ^ seed;
        int r = Integer.reverse(x) ^ 0x9F24C20;
        int acc = 166874144;
        int low = Integer.lowestOneBit(r) ^ r;
        int t = Integer.rotateLeft(x, r & 31) ^ low;
        for (int k = 0; k < 2; k++) {
            acc += x ^ seed;
            t += (t >>> (t & 31)) - (seed ^ x);
        }
        int u = acc - ((t + a) * 883 ^ acc + t);
        int v = (t + u) * 345;
        int w = t ^ t - seed - Integer.rotateLeft(u, u & 31);
        int z = w ^ Integer.rotateRight(w, a & 31);
        // As in hashPairLong, both operands are at least 1, and widening keeps Math.abs of
        // Integer.MIN_VALUE positive.
        long left = Math.abs((long) a) + (v & 0xFF) + 1L;
        long right = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm on left and right
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int part v ^ rotateLeft(u, 2) ^ z is sign-extended before being xored into
                // the gcd.
                return prev ^ (v ^ Integer.rotateLeft(u, 2) ^ z);
            }
            right = prev % left;
        }
    }

    /** Hash the first 64 characters of a string, last first, with a mix value. */
    public int hashStringReversed(String s, int mix) {
        int key = mix ^ seed;
        int y = Integer.reverse(key) ^ 0x9F24B5A;
        int x = 166873946;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // c does not change inside, so all three passes rotate by the same ch & 31 while x
            // feeds each subtraction.
            for (int k = 0; k < 3; k++) {
                int t = y ^ Integer.rotateLeft(y, c & 31);
                y = t - (x ^ t);
            }
            int p = x - ((key | c) ^ key & 0x12D);
            int q = y - ((p ^ y) + (key + c));
            int r = q - ((key | q) ^ key & 0x33F);
            // r - r is 0, so x becomes p - rotateLeft(p, seed & 31).
            x = p - (Integer.rotateLeft(p, seed & 31) - (r - r));
            y = r - ((Integer.lowestOneBit(seed) ^ r) + c * x);
        }
        // Parses as (rotateLeft(x, 25) + y) ^ key, where key = mix ^ seed also feeds every step.
        return Integer.rotateLeft(x, 25) + y ^ key;
    }

    /** Encode the reversed string (first 64 chars) as printable characters from ' ' to '_'. */
    public String encodeStringMixed(String s) {
        int work = seed;
        int c = Integer.reverseBytes(work) ^ 0x9F24B87;
        int b = 166873991;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            c -= work - seed ^ Integer.rotateRight(b, b & 31);
            // Skipped only when the masked value is exactly 15.
            if (((work | seed) ^ work & 0x163) != 15) {
                int t = work - ((b + c) * 35 + (b >> (seed & 31)));
                work = t ^ Integer.reverse(t);
            } else {
                // Parses as c -= (c - c) - (seed + b), which adds seed + b to c.
                c -= c - c - (seed + b);
            }
            for (int k = 0; k < 2; k++) {
                c ^= c * work;
                work ^= Integer.highestOneBit(b) ^ b;
            }
            b -= Integer.rotateLeft(c, work & 31) - (c - ch);
            // An arithmetic right shift by b & 31, so a negative work ^ ch stays negative.
            work = (work ^ ch) >> (b & 31);
            // Each input character maps to one output character with code 32 to 95.
            sb.append((char) (((Integer.rotateLeft(b, 1) ^ work ^ c) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Fold up to 32 longs, last first, into one 64-bit hash. */
    public long foldLongsReversed(long[] arr) {
        int work = seed;
        int mix = Integer.bitCount(work) ^ 0x9F24DFF;
        int acc = 166874623;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int i = 0; i < n; i++) {
            // Reads the first min(length, 32) longs from the last of them back to index 0, folding
            // each to 32 bits by xoring its halves.
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = mix ^ mix << (mix & 31);
            int u = acc ^ folded;
            // sel is the low two bits of acc ^ folded, so it is 0..3, and each value has its own
            // branch.
            int sel = u & 3;
            if (sel == 0) {
                work ^= Integer.reverse(seed);
            } else if (sel == 1) {
                // acc -= acc + t leaves acc equal to -t.
                acc -= acc + t;
            } else if (sel == 2) {
                acc += u;
            } else if (sel == 3) {
                work -= seed * t;
            } else {
                work ^= (work + work) * 115 + (t ^ work);
            }
            work -= work >> (acc & 31);
            mix = t - (work >>> (folded & 31));
        }
        // Parses as ((long) (...) << 32) ^ (acc & 0xFFFFFFFFL); for a null or empty array only
        // seed shapes the value.
        return (long) (Integer.rotateLeft(acc, 25) ^ work ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }
}
