/*
 * Deterministic bit-mixing routines turn ints, int pairs, arrays, matrices, strings and string
 * maps into ints, longs, arrays, lists, strings or maps. Each method copies the public seed and a
 * few fixed constants into local ints. It updates them per input element with xor, shift, rotate
 * and wrapping multiply steps, and builds its result from the final state, so the same seed and
 * input give the same output. No method writes seed or baseKey, and besides reading seed the
 * methods share no state, so they can be called in any order. Null inputs count as empty; arrays
 * are cut to 32 elements, matrices to 16x16, strings to 64 characters and generated lists to 64
 * values, while maps are copied whole.
 */
package app.hash46;

import app.hash31.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Набор детерминированных функций перемешивания целых чисел, строк, массивов и отображений.
 * Все входные коллекции ограничены по длине (32, 16 или 64 элемента).
 */
public final class HashMixer8 {
    /**
     * Set once by the constructor and final, so no method can change it.
     */
    public final long baseKey;

    /**
     * Public and mutable, and every method reads it afresh, often several times in one call, so
     * assigning a new value changes all later results; a new instance starts at 444567.
     */
    public int seed = 444567;

    /**
     * Leaves seed at its initializer value; only baseKey is assigned here.
     */
    public HashMixer8() {
        baseKey = 324789140L;
    }

    // ---------- Address mixing (int) ----------
    public int mixInt(int value) {
        // a carries the input, and b and c derive from it. For i = 0 the product 324789421 * i is
        // 0, so the first pass of the loop below takes the if branch only when b is 0; later
        // passes compare b with wrapped multiples of the constant.
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x135be4ad;
        // Precedence matters: + binds tighter than >> and ^, so this is a - ((a >> (a & 0x1f)) ^
        // (b + 324789421)).
        int c = a - (a >> (a & 0x1f) ^ b + 324789421);
        for (int i = 0; i < 4; i++) {
            if (324789421 * i == b) {
                // Only this branch changes b. lowestOneBit(value) is 0 for value 0 and otherwise
                // its single lowest set bit, e.g. 12 gives 4.
                b ^= Integer.lowestOneBit(value) ^ 0x135be4ad;
            } else {
                // When no pass hits the if branch, the four passes take 4 * rotateLeft(b, 13) off
                // c in total, with wrapping.
                c -= Integer.rotateLeft(b, 13);
            }
        }
        // финальный аккорд
        return Integer.rotateLeft(c << (324789421 - (b ^ c) & 0x1f), 3) ^ c ^ b;
    }

    /**
     * Single-int mixer with a state-selected switch and a rotation test; value is read again in
     * case 1 and in the first arm of the test, so it does more than set the starting xor.
     */
    public int mixIntSteps(int value) {
        int a = this.seed ^ value;
        int b = Integer.bitCount(a) ^ 0x135be63b;
        int c = 0x135be63b ^ 324789819 - b;
        // As everywhere in this class, & binds tighter than ^ and |, so (a | b) ^ a & 0x1c5 means
        // (a | b) ^ (a & 0x1c5).
        int d = ((a | b) ^ a & 0x1c5) - Integer.rotateLeft(a, a & 0x1f);
        int seedValue = this.seed;
        // The product is taken first, then the shift of b, then the xor; masking the count to
        // 0..31 matches the range Java applies to int shifts.
        int e = b >> (d & 0x1f) ^ (d + seedValue) * 827;
        // зависимый выбор
        int branch = c << (seedValue & 0x1f) & 3;
        // branch is (c << (seed & 0x1f)) & 3. With the default seed 444567 the shift is 23, which
        // clears the low two bits, so case 0 runs; cases 1 and 3 need a shift of 0, and case 2 a
        // shift of 0 or 1.
        switch (branch) {
            case 0: b -= Integer.reverseBytes(e) ^ e; break;
            case 1: c = (Integer.highestOneBit(b) ^ b) + Integer.rotateRight(e, value & 0x1f); break;
            case 2: c += Integer.rotateLeft(e, c & 0x1f); break;
            default: b += b >>> (seedValue & 0x1f) ^ b + c; break;
        }
        int f;
        // A rotation leaves e unchanged when the count c & 0x1f is 0, or when e's bits repeat with
        // that period, such as 0 or -1; those inputs take the first arm.
        if (Integer.rotateLeft(e, c & 0x1f) == e) {
            f = c + ((c | e) ^ c & 0x2d1 ^ b * value);
            e -= (e + value) * 953 + (Integer.reverseBytes(value) ^ e);
        } else {
            f = c + b + (b - this.seed);
        }
        return Integer.rotateLeft(f - (((b | f) ^ b & 0x1ae) - ((value | f) ^ f & 0x2dd)), 23) - b ^ e;
    }

    /**
     * Folds one int through a fixed three-pass loop, a repeated add and a final rotation; the
     * input enters through a and again through value inside the loop.
     */
    public int foldInt(int value) {
        int a = this.seed ^ value;
        int bits = Integer.bitCount(a);
        int b = 324789663;
        // c keeps this value for the rest of the call: it is read but never reassigned.
        int c = bits ^ 0x135be59f;
        // короткая серия
        int t = 3;
        // The do-while runs with t = 3, 2 and 1, so three passes; each pass rebuilds a from b and
        // c and feeds in a - value from the previous pass.
        do {
            a = (b + c) * 37 - (a - value);
            b ^= a + b + (b + t);
        } while (--t > 0);
        int seedValue = this.seed;
        int d = b - c * seedValue;
        int e = a + (d >> (a & 0x1f));
        Integer.lowestOneBit(seedValue);
        // b, c and e do not change in this loop, so d gains 3 * (seed + (c >> (e & 0x1f))) in
        // total, with wrapping.
        for (int i = 0; i < 3; i++) d = d + this.seed + (c >> (e & 0x1f));
        int f = c + ((Integer.bitCount(d) ^ e) - (e << (d & 0x1f)));
        return Integer.rotateLeft(d, 6) + f ^ e;
    }

    /**
     * A new SeedHasher processes value on each call before any mixing, so the result depends on
     * that hasher's output as well as on seed.
     */
    public int mixHashed(int value) {
        int h = new SeedHasher().hashInt(value);
        int a = seed ^ h;
        int b = Integer.reverseBytes(a) ^ 0x135be3cf;
        int c;
        if ((Integer.reverseBytes(324789199) ^ b) > b) {
            // a - a is 0, so c is set to 324789199 here. a is then updated before d reads it.
            c = 324789199 + (a - a);
            a += (b >>> (c & 0x1f)) + (Integer.reverseBytes(b) ^ a);
        } else {
            c = 0x135be3cf ^ (b - 324789199 ^ 324789199 * h);
        }
        int d = b - (c ^ a);
        // The hashed value affects e through the shift count h & 0x1f as well as through a.
        int e = (c << (h & 0x1f)) + (a + a) * 319;
        int f = (a ^ (d + d ^ a >>> (d & 0x1f))) + ((h | e) ^ e & 0x31c);
        return Integer.rotateLeft(e, 5) ^ f ^ d;
    }

    // ---------- Pair mixing ----------
    public int mixPair(int x, int y) {
        // r holds two helper values read only by the two-step loop below: r[0] = b ^ b is 0 and
        // r[1] = 0x135be712 ^ x.
        int[] r = new int[2];
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x135be712;
        r[0] = b ^ b;
        // Because r[0] is 0 and a ^ a is 0, the first loop step subtracts just 0x135be712; the
        // second subtracts lowestOneBit(r[1]) ^ 0x135be712.
        r[1] = 0x135be712 ^ x;
        // два шага
        for (int i = 0; i < 2; i++) b -= Integer.lowestOneBit(r[i]) ^ 0x135be712 ^ (a ^ a);
        // комбинация
        int c = a + ((x | b) ^ b & 0x292 ^ a + x);
        int d = (b + c) * 553 ^ 0x51c42aec ^ c;
        // Reads as b ^ (974370102 + b + (b - seed)), since + binds tighter than ^.
        int e = b ^ 974370102 + b + (b - seed);
        return d ^ Integer.rotateLeft(974370102 - (e - d), 27) ^ e;
    }

    /**
     * Pair mixer whose result xors a gcd into a mixed value. The gcd is of |x| + k1 and |y| + k2,
     * where k1 = (a & 0xff) + 1 and k2 = (val & 0xff) + 1, each in 1..256; the mixed value is a
     * sign-extended int.
     */
    public long hashPair(int x, int y) {
        int a = x ^ y ^ this.seed;
        int b = (Integer.bitCount(a) ^ 0x135be57a) - 324789626;
        int c = b - (0x135be57a ^ b);
        int d = c * x - (c ^ c);
        // c does not change in the loop, so d ends as c * x + 3 * (2c * 531) = c * x + 3186 * c,
        // wrapped to 32 bits.
        for (int i = 0; i < 3; i++) d += (c + c) * 531;
        int val = d ^ (Integer.highestOneBit(x) ^ a) + (Integer.reverseBytes(d) ^ c);
        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648).
        // Adding at least 1 makes both g and v2 positive, so the Euclid loop ends.
        long g = Math.abs((long) x) + (a & 0xff) + 1L;
        long v2 = Math.abs((long) y) + (val & 0xff) + 1L;
        long r;
        // НОД по Евклиду
        while (v2 != 0) { r = g % v2; g = v2; v2 = r; }
        // Example: with operands 7 and 10 the loop passes (7,10), (10,7), (7,3), (3,1), (1,0),
        // leaving g = 1. The int on the right is sign-extended, so a negative value sets all 32
        // high bits of the result.
        return g ^ (a ^ Integer.rotateLeft(val, 29) + c);
    }

    /**
     * Same gcd-then-xor shape as hashPair, but here the offsets come from f and d.
     */
    public long mixPairLong(int x, int y) {
        int a = Integer.reverseBytes(x ^ y ^ this.seed) ^ 0x135be42a;
        // a - a is 0, so b is (seed | a) ^ (a & 0x1f5).
        int b = a - a + ((this.seed | a) ^ a & 0x1f5);
        // The two-pass loop below compares b - a with the current c; the second pass sees the c
        // chosen by the first, so the two passes can take different arms.
        int c = 324789290 + (b + x);
        // условный обмен
        for (int i = 0; i < 2; i++) c = (b - a < c) ? (b * a) : (Integer.lowestOneBit(this.seed) ^ a);
        int d = c & 0x3d3 ^ (c | x);
        int shift = d & 0x1f;
        int e = b - (Integer.rotateRight(a, shift) + (Integer.lowestOneBit(x) ^ b));
        int f = e - (Integer.rotateRight(d, shift) + (e ^ d));
        long g = Math.abs((long) x) + (f & 0xff) + 1L;
        long v2 = Math.abs((long) y) + (d & 0xff) + 1L;
        long r;
        // Both operands are at least 1, as in hashPair, so g ends as their gcd.
        while (v2 != 0) { r = g % v2; g = v2; v2 = r; }
        // a ^ (rotateLeft(d, 16) ^ f) is an int, sign-extended before the xor with g.
        return g ^ (a ^ (Integer.rotateLeft(d, 16) ^ f));
    }

    public long gcdMixLong(int x, int y) {
        int a = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(a);
        int c = 324790124;
        int b = (swapped ^ 0x135be76c) - (324790124 - seed);
        for (int i = 0; i < 4; i++) {
            // 0x135be76c equals 324790124, and lowestOneBit(i) for i = 0..3 is 0, 1, 2, 1. The
            // test is therefore false for i = 0 and true for i = 1, 2, 3: the first pass shifts
            // and subtracts, and the other three xor a with a - x.
            if ((Integer.lowestOneBit(i) ^ 0x135be76c) > 324790124) {
                a ^= a - x;
            } else {
                a -= a << (b & 0x1f);
            }
        }
        int d = a - (324790124 - b);
        // d cancels out: d - x - (d - 324790124) is 324790124 - x with wrapping, so e depends only
        // on x.
        int e = d - x - (d - 324790124);
        // d and e stay fixed, so each of the three passes adds the same (e + e) * 141 after mixing
        // c with d.
        for (int i = 0; i < 3; i++) c = (c ^ ((c | d) ^ c & 0x2a7)) + (e + e) * 141;
        int f = e ^ (e << (e & 0x1f)) - (c + e);
        long g = Math.abs((long) x) + (d & 0xff) + 1L;
        long v2 = Math.abs((long) y) + (c & 0xff) + 1L;
        long r;
        while (v2 != 0) { r = g % v2; g = v2; v2 = r; }
        // Reads as d ^ (rotateLeft(c, 7) - f); the int is sign-extended before the xor with g.
        return g ^ (d ^ Integer.rotateLeft(c, 7) - f);
    }

    // ---------- Arrays (sort/scramble/bucket/transform) ----------
    public int[] scrambleInts(int[] values) {
        // a and b carry over from one element to the next, while c is rebuilt each pass, so an
        // output can depend on earlier elements and on its position, not only on its own value.
        int a = this.seed;
        Integer.reverseBytes(a);
        // Null gives an empty result; longer arrays are cut to their first 32 elements, and the
        // output has that same length.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int b = 324789582;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int c = (a | b) ^ a & 0x365;
            int shift = b & 0x1f;
            int d = a ^ (a >>> shift) - Integer.rotateRight(c, shift);
            int e = d - (b << (d & 0x1f));
            // мини-раунды
            for (int k = 0; k < 3; k++) {
                int seedValue = this.seed;
                b -= (b | seedValue) ^ b & 0x188;
                c += Integer.rotateLeft(b, seedValue & 0x1f);
            }
            a = e ^ (c & 0x2a8 ^ (c | e)) - ((b | e) ^ b & 0x32a);
            int f = b ^ a;
            int seedValue = this.seed;
            // 3 & a * seedValue takes the product's low two bits. With seed 444567, whose low two
            // bits are 3, the key is (3a) mod 4: a = 1 gives 3 (the default arm) and a = 2 gives
            // 2.
            switch (3 & a * seedValue) {
                case 0: b = f >> (f & 0x1f); break;
                // This arm is the only place the current element x is read, as a rotation count.
                case 1: b = Integer.rotateLeft(f, x & 0x1f) + (this.seed + a) * 731; break;
                case 2: a -= f ^ seedValue; break;
                default: f += f ^ a; break;
            }
            // Reads as (rotateLeft(b, 20) - f) ^ a.
            out[i] = Integer.rotateLeft(b, 20) - f ^ a;
        }
        return out;
    }

    /**
     * Fills out with n values mixed from a running state, then orders them with a selection sort;
     * descending fills each slot with the largest value left.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 324790063;
        int b = reversed ^ 0x135be72f;
        // Null gives an empty array; at most 32 outputs are produced.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int h = c - Integer.rotateLeft(a, a & 0x1f);
            // две ступени "просеивания"
            for (int t = 0; t < 2; t++) {
                // Signed comparison. highestOneBit(a) ^ a clears a's top set bit, so a negative a
                // loses its sign bit and gives a nonnegative value.
                if ((Integer.highestOneBit(a) ^ a) <= b) {
                    a ^= (this.seed + a) * 359 + (h - b);
                } else {
                    a += a ^ b;
                }
            }
            // b ^ h ^ b cancels b, so b becomes h ^ rotateLeft(a, a & 0x1f).
            b ^= h ^ b ^ Integer.rotateLeft(a, a & 0x1f);
            int d = h ^ Integer.rotateLeft(b, this.seed & 0x1f) - (Integer.lowestOneBit(h) ^ h);
            c = d + ((d | b) ^ d & 0x19c);
            a ^= (a | c) ^ a & 0x2f2;
            out[i] = Integer.rotateLeft(c, 27) + b ^ a;
        }
        // сортировка выбором
        for (int i = 0; i < out.length; i++) {
            // For each slot i, m finds the smallest value in out[i..] (the largest when
            // descending), and the swap moves it in; with n at most 32 the quadratic scan stays
            // small.
            int m = i; for (int j = i + 1; j < out.length; j++) if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            int t = out[i]; out[i] = out[m]; out[m] = t;
        }
        return out;
    }

    /**
     * Mixes each element into a running state, stores one value per element, then sorts those
     * outputs in place with an insertion sort.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 324789929;
        int b = bits ^ 0x135be6a9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Signed comparison of the mixed c with the element. Larger elements reset c from b;
            // the others reduce b to its lowest set bit, since b ^ lowestOneBit(b) ^ b is
            // lowestOneBit(b).
            if ((Integer.reverseBytes(c) ^ b) < x) {
                c = (b + b) * 305;
            } else {
                b ^= Integer.lowestOneBit(b) ^ b;
            }
            // ops supplies four shift counts for the loop below; only their low five bits matter,
            // and ops[2] = c ^ c is 0.
            int[] ops = new int[4];
            a -= ((a | b) ^ a & 0x81) + Integer.rotateRight(b, a & 0x1f);
            ops[0] = c * b;
            ops[1] = (this.seed + a) * 65;
            ops[2] = c ^ c;
            ops[3] = Integer.rotateRight(b, b & 0x1f);
            // перемешивание
            for (int k = 0; k < ops.length; k++) b -= b * a ^ a >> (ops[k] & 0x1f);
            c = (c + a) * 9 + c * c;
            b ^= b + c;
            out[i] = Integer.rotateLeft(c, 6) ^ a ^ b;
        }
        // сортировка вставками
        for (int i = 1; i < out.length; i++) {
            // Shifts earlier values that are larger (smaller when descending) one slot right and
            // drops k into the gap; the strict comparison keeps equal values in their order.
            int k = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = k;
        }
        return out;
    }

    public int[] transformInts(int[] values) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 324789788;
        int b = bits ^ 0x135be61c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int d = b - ((Integer.highestOneBit(c) ^ b) + (Integer.highestOneBit(b) ^ a));
            int e = c ^ a - c;
            // sel is (e * x) & 3, so 0..3. Case 3 adds 456 * f, since f * 455 + f is f * 456.
            int sel = e * x & 3;
            switch (sel) {
                case 0: d -= (a | a) ^ (a & 0x1a8); break;
                case 1: e -= e ^ e; break;
                case 2: d -= (d + d) ^ (Integer.lowestOneBit(a) ^ d); break;
                case 3: { int f = e + a; d += f * 455 + f; break; }
                default: e += Integer.rotateLeft(a, this.seed & 0x1f) + (this.seed ^ e); break;
            }
            int seedValue = this.seed;
            int g = d + d * seedValue;
            // Signed comparison of the wrapped (e + a) * 827 with x. The first arm also sets e to
            // x, since e ^ x ^ e is x.
            if ((e + a) * 827 >= x) {
                b = g + (((a | x) ^ a & 0x3b1) + ((g | e) ^ g & 0x2c5));
                e ^= x ^ e;
            } else {
                b = e ^ seedValue;
            }
            c = e + ((e | a) ^ e & 0xbc) - (b ^ a);
            // Reads as (rotateLeft(c, 11) ^ a) ^ b; a is never reassigned in this method, so it
            // stays equal to seed.
            out[i] = Integer.rotateLeft(c, 11) ^ a ^ b;
        }
        return out;
    }

    // ---------- Matching (find index) ----------
    // Каждый поиск возвращает последний индекс, для которого смесь совпала с target, иначе -1
    public int findMatchIndex(int[] values, int target) {
        // a starts as seed ^ target, so target shapes the state as well as being compared at the
        // end of each pass.
        int a = this.seed ^ target;
        int swapped = Integer.reverseBytes(a);
        int b = 324789240;
        int c = swapped ^ 0x135be3f8;
        // Elements past the first 32 are never checked.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int d = a ^ (this.seed + b ^ b * x);
            c = Integer.rotateLeft(d, c & 0x1f);
            // Each of the four passes builds the new b from the previous b and the fixed c.
            for (int k = 0; k < 4; k++) b = ((c | c) ^ c & 0xb) - ((b | c) ^ c & 0x54);
            int e = d + (d << (x & 0x1f));
            a = (e - ((this.seed + e) * 41 ^ c >> (b & 0x1f)) + b) * 223 + (b - x);
            b ^= a + a - (c + c);
            // Compares (rotateLeft(b, 1) - c) ^ a with target. The state keeps advancing after a
            // match, so a later match overwrites res.
            if ((Integer.rotateLeft(b, 1) - c ^ a) == target) res = i;
        }
        return res;
    }

    public int findMatchIndexMixed(int[] values, int target) {
        int a = this.seed ^ target;
        int bits = Integer.bitCount(a);
        int b = 324789370;
        int c = bits ^ 0x135be47a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            a = a + (b << (a & 0x1f) ^ b + a) + (b + b);
            b = (b >> (b & 0x1f)) - ((b | c) ^ c & 0x13e);
            int k = 4;
            do {
                // (c + k) * 77 wraps and is compared signed with 23; a negative product sends that
                // pass to c = 0.
                if ((c + k) * 77 >= 23) {
                    int seedValue = this.seed;
                    c += Integer.rotateRight(c, seedValue & 0x1f) ^ b + seedValue;
                } else {
                    c = b - b;
                }
            } while (--k > 0);
            // parts gives two multipliers, and the loop xors (seed ^ c) + parts[j] * a into b
            // twice.
            int[] parts = {c - this.seed, (c + c) * 989};
            for (int j = 0; j < 2; j++) b ^= (this.seed ^ c) + parts[j] * a;
            if ((Integer.rotateLeft(b, 15) - c ^ a) == target) res = i;
        }
        return res;
    }

    public int findMatchIndexAlt(int[] values, int target) {
        int a = this.seed ^ target;
        int swapped = Integer.reverseBytes(a);
        int b = 324789683;
        int c = swapped ^ 0x135be5b3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ret = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // c >> (c & 0x1f) is an arithmetic shift, so a negative c gives a negative d.
            int d = c >> (c & 0x1f);
            int seedValue = this.seed;
            b ^= (d ^ seedValue) - (d << (seedValue & 0x1f));
            a -= Integer.rotateLeft(a, d & 0x1f);
            int e = d ^ Integer.rotateRight(b, a & 0x1f);
            int t = e + b;
            // Case 1 is the only place the element x is read; the other arms mix state only.
            switch (t & 3) {
                case 0: e += t * 679; break;
                case 1: b = (x + a) * 691; break;
                case 2: a -= b - b; break;
                default: b -= ((this.seed | e) ^ e & 0x7f) - a * e; break;
            }
            // Reads as e ^ ((seed ^ a) - e * e).
            c = e ^ (this.seed ^ a) - e * e;
            if ((Integer.rotateLeft(b, 25) - c ^ a) == target) ret = i;
        }
        return ret;
    }

    public int findLastMatchIndex(int[] values, int target) {
        int a = this.seed ^ target;
        int bits = Integer.bitCount(a);
        int b = 324789813;
        int c = bits ^ 0x135be635;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int ret = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int d = a + (Integer.bitCount(b) ^ b);
            // highestOneBit(x) is 0 for x = 0 and a power of two otherwise, so its low two bits
            // are 0 for negative x and for x >= 4. For those inputs d alone picks the arm; x = 1,
            // 2 and 3 flip one low bit.
            switch ((Integer.highestOneBit(x) ^ d) & 3) {
                case 0: b += d - c - (b >> (this.seed & 0x1f)); break;
                case 1: d -= Integer.bitCount(this.seed) ^ d; break;
                case 2: Integer.reverseBytes(x); break;
                default: d += (this.seed + b) * 403; break;
            }
            a = d ^ ((d | d) ^ d & 0x16a ^ (Integer.highestOneBit(d) ^ b));
            // c is b shifted by x & 0x1f; it feeds this pass's test and the next pass's case 0.
            c = b << (x & 0x1f);
            if ((Integer.rotateLeft(b, 15) + c ^ a) == target) ret = i;
        }
        return ret;
    }

    // ---------- Buckets ----------
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Groups at most 32 elements into buckets keyed 0..3. The LinkedHashMap keeps keys in
        // order of first use, and each list keeps input order.
        int a = this.seed;
        int b = 0x135be692 ^ Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int c = b >> (b & 0x1f) ^ Integer.rotateRight(a, a & 0x1f);
            b ^= b ^ b;
            a = (a + a) * 967 ^ (Integer.reverseBytes(x) ^ c);
            int d = c + (c - c + Integer.rotateRight(a, this.seed & 0x1f));
            // The first arm runs only when (seed | d) ^ (d & 0x14c) equals a exactly; otherwise a
            // is rebuilt from d, x and b.
            if (((this.seed | d) ^ d & 0x14c) == a) {
                int q = a & 0x1f;
                // Both shift counts use q = a & 0x1f, and the outer >> q applies to the whole sum.
                d = d + (Integer.rotateLeft(d, q) ^ a >>> q) >> q;
            } else {
                a = d + x ^ b * x;
            }
            for (int k = 0; k < 2; k++) d ^= Integer.rotateRight(b, b & 0x1f) > b ? this.seed ^ a : (this.seed + a) * 831;
            // & 0x7fffffff clears the sign bit before % 4, so bucket is 0..3 even for negative
            // mixes; e.g. -1 becomes 2147483647, and 2147483647 % 4 is 3.
            int bucket = ((Integer.rotateLeft(d, 18) ^ a ^ b) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket); if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            // Stores x ^ b rather than x. b ^= b ^ b xors b with 0, so b keeps its starting value
            // and every element is xored with the same number.
            list.add(x ^ b);
        }
        return map;
    }

    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int c = 324789788;
        int b = swapped ^ 0x135be61c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int seedValue = this.seed;
            int d = b + a ^ ((a | seedValue) ^ a & 0x39a);
            b = d ^ ((d + x) * 983 ^ d + c);
            int e = b + b;
            a = a - (c * a + e) - ((Integer.highestOneBit(seedValue) ^ c) - e);
            // r is 0..3, and values 2 and 3 both take the default arm.
            int r = Integer.rotateRight(a, x & 0x1f) & 3;
            switch (r) {
                case 0: b -= this.seed + b; break;
                case 1: c += this.seed + c - ((a | c) ^ a & 0x11a); break;
                default: b += b ^ a; break;
            }
            // Shifting in place clears c's low bits for the following passes; a count of 0 leaves
            // c as it is.
            c <<= a & 0x1f;
            // Keys fall in 0..13: the sign bit is cleared, then % 14 is taken.
            int key = ((Integer.rotateLeft(c, 9) - b ^ a) & 0x7fffffff) % 14;
            List<Integer> list = map.get(key); if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            list.add(x ^ b);
        }
        return map;
    }

    // ---------- Arrays to long ----------
    public long mixLongs(long[] arr) {
        // Walks the first 32 longs from last to first, folds each to 32 bits and mixes it in. It
        // returns the state packed into one long: the high half is (rotateLeft(c, 14) - b) ^ a and
        // the low half is c.
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 324789528;
        int b = bits ^ 0x135be518;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long z = arr[n - 1 - i];
            // Folds 64 bits to 32 by xoring the halves, e.g. 0x0000000100000002 gives 3; longs
            // whose halves are swapped fold to the same h.
            int h = (int) (z ^ z >>> 32);
            int mode = (b ^ h) & 3;
            switch (mode) {
                case 0: b = b + h - (b >>> (this.seed & 0x1f)); break;
                case 1: c ^= a - this.seed; break;
                case 2: a = (a + c) * 493; break;
                default: b += (b + a) * 869 + Integer.rotateLeft(b, h & 0x1f); break;
            }
            int d = (a + a) * 607;
            int e = ((h | a) ^ a & 0x283) - ((b * this.seed ^ d | c) ^ c & 0xef);
            b = (e | a) ^ e & 0x287;
            int f;
            int rounds = 2;
            // Two rounds run; f keeps the value from the second round, which sees the a xored in
            // the first.
            do {
                int seedValue = this.seed;
                f = a + seedValue + (a ^ a);
                a ^= seedValue + b;
            } while (--rounds > 0);
            c = f - (Integer.rotateLeft(f, b & 0x1f) - (Integer.lowestOneBit(a) ^ a));
        }
        // Packs as ((long) X << 32) ^ (c & 0xffffffffL); the mask stops c's sign extension from
        // reaching the high half. Empty input packs the starting state.
        return (long) (Integer.rotateLeft(c, 14) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Same reverse traversal and packing as mixLongs, with a single switch per element.
     */
    public long foldLongs(long[] arr) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int c = 324789223;
        int b = swapped ^ 0x135be3e7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long z = arr[n - 1 - i]; int h = (int) (z ^ z >>> 32);
            int d = b - (c + b) * 307;
            c -= c ^ c;
            // The wrapped d * d keeps d's low bits squared mod 4, so an even d gives 0 and an odd
            // d gives 1.
            switch (d * d & 3) {
                case 0: a ^= d << (this.seed & 0x1f); break;
                case 1: d -= (d | d) ^ d & 0x61; break;
                case 2: d += c * d + a * c; break;
                case 3: d += c ^ h; break;
                default: c -= (this.seed + a) * 981 + (Integer.reverseBytes(a) ^ d); break;
            }
            b = d - ((h | d) ^ d & 0x3a4) - a * c;
        }
        return (long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, count)) longs, so a negative count gives an empty list. count also
     * seeds a, so changing it can change every value, not only the length.
     */
    public List<Long> generateLongs(int count) {
        int a = this.seed ^ count;
        int bits = Integer.bitCount(a);
        int b = 324789544;
        int c = bits ^ 0x135be528;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            // Three rotation counts built from the state before this element; only their low five
            // bits are used.
            int[] shifts = {b ^ a, Integer.bitCount(b) ^ b, (b | c) ^ b & 0x100};
            for (int s : shifts) c += (Integer.bitCount(b) ^ a) + Integer.rotateLeft(a, s & 0x1f);
            int seedValue = this.seed;
            b = c - seedValue;
            // The shift count is (a - ((seed + c) * 201 - rotateLeft(b, b & 0x1f))) & 0x1f, since
            // - binds tighter than &.
            a = (c << (a - ((seedValue + c) * 201 - Integer.rotateLeft(b, b & 0x1f)) & 0x1f)) + (this.seed + b);
            for (int k = 0; k < 2; k++) {
                a ^= c + a + (a + b) * 333;
                // bitCount(seed) is fixed for the call, so the two xors cancel and c leaves this
                // loop unchanged; the second pass of a still sees the xored c.
                c ^= Integer.bitCount(this.seed);
            }
            // Each entry packs (rotateLeft(b, 12) + c) ^ a into the high half and b into the low
            // half.
            long acc = (long) (Integer.rotateLeft(b, 12) + c ^ a) << 32 ^ b & 0xffffffffL;
            out.add(acc);
        }
        return out;
    }

    public List<Long> generateSeededLongs(int count) {
        int a = this.seed ^ count;
        int swapped = Integer.reverseBytes(a);
        int b = 324789224;
        int c = swapped ^ 0x135be3e8;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            // b ^ seed ^ b is seed, so every element starts with b equal to seed. State carries
            // over only through c, and a stays seed ^ count.
            b ^= this.seed ^ b;
            for (int k = 0; k < 2; k++) {
                // (b + c) * 453 is compared with a after wrapping; on a hit, c rotates by seed &
                // 0x1f and b is left alone.
                if ((b + c) * 453 != a) b += Integer.rotateRight(b, a & 0x1f) - (Integer.reverseBytes(c) ^ b);
                else c = Integer.rotateRight(c, this.seed & 0x1f);
            }
            c = c + (a - b ^ (Integer.reverseBytes(c) ^ a)) - (b - this.seed);
            long acc = (long) (Integer.rotateLeft(b, 21) + c ^ a) << 32 ^ b & 0xffffffffL;
            out.add(acc);
        }
        return out;
    }

    // ---------- Matrices ----------
    public long mixMatrix(int[][] matrix) {
        // Visits at most 16 rows and 16 columns per row in row order; null rows are skipped and
        // rows may differ in length.
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 324790081;
        int b = reversed ^ 0x135be741;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                int d = a + (a + a) * 21;
                int seedValue = this.seed;
                int e = b + (c + seedValue);
                int f;
                // Signed comparison of the wrapped (d + e) * 597 with e; the first arm sets f to 0
                // and lowers c.
                if ((d + e) * 597 >= e) {
                    f = d ^ d;
                    c -= (e + f) * 903;
                } else {
                    f = d - (e + seedValue) * 509;
                }
                // The cell value enters the state only here, through b = c - x.
                b = c - x;
                a = f + Integer.rotateLeft(c, f & 0x1f);
                // один раунд, индекс шага равен нулю
                for (int step = 0; step < 1; step++) {
                    int g = c ^ ((a | a) ^ a & 0x24c);
                    // With step fixed at 0, g * step is 0, so c becomes g ^ (g >>> (a & 0x1f)).
                    c = g ^ g * step + (g >>> (a & 0x1f));
                }
                c += this.seed * a;
            }
        }
        return (long) (Integer.rotateLeft(c, 20) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Caps at 16x16 and skips null rows like mixMatrix, but reads each row from its last kept
     * column back to the first.
     */
    public long foldMatrix(int[][] matrix) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int c = 324789486;
        int b = swapped ^ 0x135be4ee;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int z = matrix[i][cols - 1 - j];
                b = c + c + (a >> (z & 0x1f));
                switch (((b | c) ^ b & 0x37) & 3) {
                    case 0: b = (b ^ Integer.highestOneBit(a)) + (a << (c & 0x1f)); break;
                    case 1: a ^= b * a - (a + b); break;
                    case 2: c += (Integer.lowestOneBit(z) ^ a) + (b >>> (this.seed & 0x1f)); break;
                    default: a ^= (a | c) ^ a & 0x2aa;
                }
                int d = c ^ a >>> (a & 0x1f);
                c = d ^ Integer.rotateLeft(a, this.seed & 0x1f) + (d - z);
                // a - a is 0, so this step is a -= c ^ a.
                a -= a - a ^ (c ^ a);
            }
        }
        return (long) (Integer.rotateLeft(c, 24) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    // ---------- Matching strings & hashes ----------
    public String scrambleString(String input) {
        // Emits one character for each of the first 64 input characters, reading them back to
        // front; every output character is in 32..95.
        String s = input == null ? "" : input; int L = Math.min(s.length(), 64);
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int c = 324790104;
        int b = swapped ^ 0x135be758;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            int k = c & 0x1f;
            int d = a - Integer.rotateRight(c, k);
            b -= (d >>> (ch & 0x1f)) + Integer.rotateLeft(c, k);
            // Reads as (d + (reverse(ch) ^ c)) ^ ((c << (b & 0x1f)) - (b - seed)); Integer.reverse
            // moves the 16-bit char's bits into the top half.
            int t = d + (Integer.reverse(ch) ^ c) ^ (c << (b & 0x1f)) - (b - this.seed);
            // t - (t + t) is -t with wrapping, so a becomes the negation of t.
            a = t - (t + t);
            for (int j = 0; j < 2; j++) {
                // b - b < b means 0 < b, and b does not change inside this loop, so both passes
                // remix a with ch for positive b and both grow c otherwise.
                if (b - b < b) a ^= (a + ch) * 267; else c += c - a;
            }
            // (x & 0x3f) + 32 maps any mix into 32..95, e.g. 0 gives a space and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(c, 15) + b ^ a) & 0x3f) + 32)); // печатный символ
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters in order and emits one character in 32..95 for each.
     */
    public String scrambleText(String input) {
        String s = input == null ? "" : input; int L = Math.min(s.length(), 64);
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int c = 324789892;
        int b = bits ^ 0x135be684;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int d = c ^ b << (this.seed & 0x1f);
            int e = b ^ Integer.rotateRight(a, a & 0x1f);
            b = (d * d == 29 ? (d ^ ch) - (e + (a * e ^ e >> (e & 0x1f)) ^ d)
                    : d - a + Integer.rotateRight(d, e & 0x1f)) + d * ch;
            // c depends only on a and the current character: (a | ch) ^ (a & 0x191).
            c = (a | ch) ^ a & 0x191;
            sb.append((char) (((Integer.rotateLeft(c, 18) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces wherever a state-derived test fires.
     * Joining the pieces gives back that prefix, and no piece is empty, because the test runs
     * after each append.
     */
    public String[] splitChunksArray(String input) {
        String s = input == null ? "" : input; int L = Math.min(s.length(), 64);
        int a = this.seed; int b = Integer.bitCount(a) ^ 0x135be622;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // Compares the wrapped product 324789794 * b with a; only exact equality takes the
            // first arm.
            if (324789794 * b == a) {
                int seedValue = this.seed;
                b = b + (b + seedValue) ^ Integer.highestOneBit(seedValue) ^ (this.seed + a) * 339;
            } else {
                a -= ((0x135be622 | a) ^ 0x222) - Integer.rotateRight(324789794, b & 0x1f);
            }
            b = b - ch - Integer.rotateRight(324789794, this.seed & 0x1f);
            int d = (a ^ ((0x135be622 | a) ^ 0x20) + ((0x135be622 | ch) ^ 0x200)) + (0x135be622 ^ b);
            int e = d + (d << (ch & 0x1f));
            a = e * e ^ 0x135be420;
            sb.append(ch);
            // граница куска, когда младшие три бита смеси нулевые
            if (((Integer.rotateLeft(324789794, 15) + b ^ a) & 7) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Keeps the tail after the last boundary; null or empty input gives an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same chunking contract as splitChunksArray, returned as a List and built on a different
     * state path.
     */
    public List<String> splitChunks(String input) {
        String s = input == null ? "" : input; int L = Math.min(s.length(), 64);
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int c = 324789433;
        int b = reversed ^ 0x135be4b9;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int t = b + (b + a + Integer.rotateLeft(a, a & 0x1f));
            c -= Integer.rotateLeft(t, t & 0x1f);
            int u = t ^ a;
            for (int k = 0; k < 2; k++) {
                int v = c ^ Integer.highestOneBit(ch);
                c = v + (Integer.lowestOneBit(u) ^ v);
            }
            int w = u + (a ^ u);
            if ((Integer.highestOneBit(this.seed) ^ w) == a) {
                int rotated = Integer.rotateRight(a, w & 0x1f);
                a = rotated ^ (rotated >>> (c & 0x1f)) - this.seed * rotated;
            } else {
                c -= (this.seed | a) ^ a & 0x292;
            }
            b = w ^ ((c | a) ^ c & 0x36f);
            sb.append(ch);
            // Mask 5 checks bits 0 and 2, so a boundary comes after this character when both are
            // zero.
            if (((Integer.rotateLeft(c, 8) ^ a ^ b) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ---------- Maps & counts ----------
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        // Copies every entry, with no 32 limit, into a new LinkedHashMap in the source's iteration
        // order. Each new key is prefix + key + a hex suffix from the running state, and each
        // value is turned into a string.
        int reversed = Integer.reverse(this.seed);
        int c = 324789852;
        int b = reversed ^ 0x135be65c;
        // A null map returns an empty map, and a null prefix counts as empty.
        Map<String, String> out = new LinkedHashMap<>(); if (map == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same holds for null values
            // below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int s = b * b;
            int shift = s & 0x1f;
            b ^= Integer.rotateRight(b, shift);
            // Signed test on s << shift; a wrapped shift can be negative and then takes the first
            // arm.
            if (s << shift < 30) {
                s += b - c;
            } else {
                b = (b << (b & 0x1f)) + s;
            }
            c = (c + h) * 407;
            int s2 = s >> (b & 0x1f) ^ s;
            // The suffix is lowercase hex with no leading zeros, 1 to 8 digits. If two entries
            // produce the same new key, put keeps the first position and the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 16) - b ^ s2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape and null handling as prefixKeysHashed, with a different state path driven
     * by each key's hashCode.
     */
    public Map<String, String> hashPrefixedKeys(Map<String, String> map, String prefix) {
        int a = this.seed; int b = Integer.bitCount(a) ^ 0x135be39f;
        Map<String, String> out = new LinkedHashMap<>(); if (map == null) return out; String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int c = a + ((a << (a & 0x1f)) + (0x135be39f ^ a));
            int d;
            // b - h != h holds unless b equals 2h after wrapping.
            if (b - h != h) {
                d = b + (Integer.rotateLeft(c, 31) - (b + 324789151) * 527) - 649578302;
            } else {
                d = (b ^ Integer.reverse(c)) + b * c;
            }
            a = c - (324789151 >> (c & 0x1f)) + (Integer.bitCount(h) ^ d) + d ^ 324789151 * d;
            b = d - (Integer.reverse(h) ^ a ^ ((d | a) ^ d & 0x339));
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(324789151, 29) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix from the
     * running state. Equal strings can therefore land under different keys, and the counts sum to
     * the number of strings read.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int bits = Integer.bitCount(this.seed);
        int c = 324790016;
        int b = bits ^ 0x135be700;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null entry hashes as 0 and is keyed as the empty string plus the suffix; the hash
            // uses the untrimmed string.
            String s = arr[i]; int h = s == null ? 0 : s.hashCode();
            int t = Integer.highestOneBit(b) ^ c;
            // один раунд, индекс шага равен нулю
            for (int step = 0; step < 1; step++) {
                // step is 0 here, so c + step == c holds and c drops by (t + h) * 965.
                if (c + step == c) c -= (t + h) * 965; else c >>>= c & 0x1f;
            }
            int d = Integer.rotateLeft(b, t & 0x1f) + ((h | b) ^ b & 0x16b ^ Integer.rotateLeft(b, b & 0x1f));
            for (int k = 0; k < 3; k++) b ^= (b + d) * 307 ^ d * b;
            int seedValue = this.seed;
            b -= seedValue + b ^ b >> (seedValue & 0x1f);
            // The suffix is (mix & 0x1f) in hex, "0" to "1f", so keys end in one or two hex
            // digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 13) ^ d ^ b) & 0x1f);
            // A new key starts at 1 and a seen key adds 1; keys keep first-seen order.
            Integer cur = m.get(key); m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Same counting contract as countOccurrences with a different mix; a and c carry from one
     * string to the next.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = this.seed;
        int c = Integer.reverse(a) ^ 0x135be50f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i]; int h = s == null ? 0 : s.hashCode();
            int d = ((a | h) ^ a & 0x26c) - (c - h);
            int e = (d | 0x135be50f) ^ d & 0x119;
            for (int t = 0; t < 4; t++) {
                if (((e | a) ^ e & 0x10c) == 13) a = (Integer.reverse(a) ^ e) - (324789519 - h);
                else a ^= (e + t) * 567 + (Integer.highestOneBit(t) ^ e);
            }
            for (int t = 0; t < 4; t++) {
                // 324789519 is odd, so lowestOneBit gives 1 and the test is (1 ^ a) > 324789519,
                // signed.
                if ((Integer.lowestOneBit(324789519) ^ a) > 324789519) a += e - h;
                else e -= Integer.reverseBytes(this.seed) ^ a;
            }
            c = (e & 0x9f ^ (e | a)) - (324789519 - h);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(324789519, 13) ^ a ^ c) & 0x1f);
            Integer cur = m.get(key); m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

}
