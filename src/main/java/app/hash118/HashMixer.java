/*
 * Deterministic bit-mixing routines that turn ints, int pairs, arrays, matrices, doubles, bytes,
 * strings, longs and maps into hashes, transformed copies, sorted or grouped results. Every method
 * starts from the public seed field and keeps its running state in local variables. A call
 * therefore depends only on its arguments and the seed at call time (computeSeedHash also calls a
 * separate mixer), and methods can be called in any order. No method writes seed or modifies its
 * input; each builds and returns a new value, array, list or map. Inputs are capped at 32
 * elements, 16 by 16 matrix cells, 64 characters or 64 generated values, nulls behave as empty,
 * and int arithmetic wraps on overflow.
 */
package app.hash118;

import ve.HashMixer5;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer
 * Utilidades de hashing mixto y transformaciones.
 */
public final class HashMixer {

    // Semilla interna
    public int seed = 438292;

    // Llave base fija
    public final long baseKey;

    /**
     * Assigns the final baseKey once. seed keeps its field initializer, so every new instance
     * gives identical results until seed is reassigned.
     */
    public HashMixer() {
        baseKey = 18249048L;
    }

    /**
     * Mezcla un entero con la semilla y devuelve un valor combinado.
     */
    public int mixInt(int x) {
        // XORing with seed first makes the whole chain seed-dependent, so the same x gives
        // different results under different seeds.
        int y = x ^ seed;
        int a = Integer.reverseBytes(y) ^ 0x116760A;
        // The rotation distance comes from the low five bits of a, so it lies in 0..31.
        int b = y + (Integer.rotateLeft(a, a & 31) - (Integer.reverseBytes(0x116760A) ^ 0x116760A));
        // Addition binds tighter than XOR, so this is b ^ (b + constant), not (b ^ b) + constant.
        int c = b ^ b + 0x116760A;
        int k = a - 1809500060;
        // The conditional binds looser than !=. When the constant minus c differs from 1, the
        // shifted expression is used, with the shift distance taken from k's low five bits;
        // otherwise the constant itself is used, since c ^ c is zero.
        int h = Integer.rotateLeft(1 != (0x116760A - c) ? 0x116760A - (c << (k & 31)) : 0x116760A ^ (c ^ c), 17);
        // Evaluated as c ^ (h + k): the addition happens before the XOR.
        return c ^ h + k;
    }

    /**
     * Mezcla un par de enteros en un único hash entero.
     */
    public int mixIntPair(int a, int b) {
        // a and b meet here only as a ^ b, so swapping them leaves p unchanged. The pair order
        // still matters because a reappears alone in the final (a | r) term.
        int p = a ^ b ^ seed;
        int q = Integer.reverse(p);
        int r = q ^ 0x11675C8;
        int s = r + r;
        int t = s * 369;
        int u = p >>> 8;
        int v = t - u;
        int w = p + v;
        // z depends only on seed, so it is the same for every call made under the same seed.
        int z = 18249160 * seed + 36498320;
        Integer.reverse(w);
        for (int i = 0; i < 2; i++) w ^= z - seed;
        // & binds tighter than ^, so the last term is (a | r) ^ (r & 0x2D2), and the
        // multiplication by 857 applies to (w + z) only.
        return (Integer.rotateLeft(z, 1) - r) ^ ((w ^ (w + z) * 857) - ((a | r) ^ r & 0x2D2));
    }

    /**
     * Mezcla un par de enteros en un único hash entero.
     * Implementación alternativa con orden de pasos diferente.
     */
    public int mixIntPairAlt(int a, int b) {
        int p = a ^ b ^ seed;
        int q = Integer.reverse(p);
        int r = q ^ 0x11675F3;
        int s = r + p;
        int t = r ^ r;
        int u = 0x11675F3 ^ s * 229 ^ t;
        {
            int i = 3;
            // The post-decrement runs the body for i = 2, 1 and 0. Each round feeds the previous u
            // back in, so the three rounds must stay in this order.
            while (i-- > 0) {
                u = u - ((p ^ r) - (u ^ p)) ^ s;
            }
        }
        // Shifts and & bind tighter than ^, so this reads (a | p) ^ (p & 0xF5) ^ (u << (u & 31)) ^
        // u.
        int z = (a | p) ^ p & 0xF5 ^ u << (u & 31) ^ u;
        return Integer.rotateLeft(z, 4) ^ p ^ (r ^ t);
    }

    /**
     * Mezcla un par de enteros en un único hash entero.
     * Implementación alternativa 2 con orden de pasos diferente.
     */
    public int mixIntPairSecond(int a, int b) {
        int p = a ^ b ^ seed;
        // p reaches q, and through q reaches r, only by its number of set bits (0 to 32). a enters
        // again directly in s.
        int q = Integer.bitCount(p) ^ 0x11678A7;
        int r = 36499790 - Integer.rotateLeft(q, seed & 31);
        int s = q + (q - a - (Integer.reverse(r) ^ q));
        int t = r;
        {
            int i = 2;
            while (i-- > 0) {
                // The body runs with i = 1, then i = 0. With i = 0 the test t << 0 < t is false,
                // so the second pass always takes the else branch. With i = 1, for example, t =
                // 0x40000000 shifts to a negative value and takes the first branch.
                if (t << (i & 31) < t) {
                    int v = (t | 0x11678A7) ^ t & 704;
                    t ^= 18249895 - a + v;
                } else {
                    t += s - i;
                }
            }
        }
        int w = t - 18249895 ^ 0x11678A7;
        for (int i = 0; i < 3; i++) {
            int sh = i & 31;
            // >> is an arithmetic shift, so a negative t stays negative and never equals 31. The
            // add branch runs only when the shifted value is exactly 31; for example, t = 31 with
            // i = 0.
            if (t >> sh != 31) {
                t -= w + w;
            } else {
                t += Integer.rotateRight(s, sh) ^ w >> (s & 31);
            }
        }
        // Evaluated as (rotateLeft(w, 7) + (s - (w + s - (w ^ t)))) ^ t.
        return Integer.rotateLeft(w, 7) + (s - (w + s - (w ^ t))) ^ t;
    }

    /**
     * Mezcla un valor con transformaciones bit a bit y devuelve un entero.
     */
    public int mixValue(int x) {
        int y = x ^ seed;
        int a = Integer.reverseBytes(y) ^ 0x1167892;
        int b = 18249874;
        // Each of the four rounds updates y with the previous round's b, then sets b to 2b - a. b
        // therefore grows quickly and wraps.
        for (int i = 0; i < 4; i++) {
            y -= b + x + (b + y);
            b += b - a;
        }
        // Parses as y + ((y | b) ^ (y & 759)).
        int c = y + ((y | b) ^ y & 759);
        int d = x * c ^ c >> (b & 31);
        // The rotation covers b + (c * d + (seed + d) * 825), and d is added before the final XOR
        // with c.
        return c ^ Integer.rotateLeft(b + (c * d + (seed + d) * 825), 22) + d;
    }

    /**
     * Busca el último índice cuyo hash coincide con el valor buscado.
     * Si no existe, devuelve -1.
     */
    public int indexOfValue(int[] arr, int target) {
        // b starts from seed and target, so the per-element hashes depend on the target as well as
        // on the values.
        int b = seed ^ target;
        Integer.reverseBytes(b);
        // Only the first 32 elements are examined. If a 50-element array matches only at index 40,
        // the method returns -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int r = -1;
        int k = 18249510;
        // b, k and t carry over from one element to the next, so each element's hash depends on
        // every element before it. The same value at two positions can hash differently.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (b >>> (k & 31)) ^ (k * b);
            {
                int j = 3;
                while (j-- > 0) {
                    // Neither b nor seed changes inside these three rounds, so every round takes
                    // the same branch as the first.
                    if (Integer.rotateRight(b, seed & 31) != 30) {
                        k = (Integer.lowestOneBit(v) ^ b) + (t ^ v);
                    } else {
                        t += (k >>> (k & 31));
                    }
                }
            }
            for (int j = 0; j < 2; j++) {
                b = (t + v) * 89;
                k = (k ^ b) + ((b | j) ^ b & 425);
            }
            k += v;
            b ^= (v | k) ^ k & 142;
            int h = b ^ (Integer.rotateLeft(k, 19) + t);
            // Each match overwrites r instead of stopping the loop, which yields the last matching
            // index; matches at 2 and 5 return 5.
            if (h == target) r = i;
        }
        return r;
    }

    /**
     * Busca el último índice cuyo hash coincide con el valor buscado.
     * Variante alternativa; si no existe, devuelve -1.
     */
    public int indexOfValueAlt(int[] arr, int target) {
        int b = seed ^ target;
        int rb = Integer.reverseBytes(b);
        int c = 18249907;
        int d = rb ^ 0x11678B3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            c -= (d & 709 ^ (d | c)) + (c - v);
            for (int j = 0; j < 2; j++) {
                b = c - seed;
            }
            int t = (Integer.reverse(b) ^ b) + Integer.rotateLeft(c, b & 31);
            int sh = v & 31;
            // sh comes from the element's low five bits (v = 37 gives sh = 5). With sh = 0 the
            // test holds by equality; otherwise it depends on bits lost in the shift.
            if (t << sh <= t) {
                t -= Integer.rotateRight(t, sh);
                b ^= t * c;
            } else {
                c -= b - v ^ Integer.rotateRight(t, seed & 31);
            }
            d = t + Integer.rotateRight(c, c & 31);
            b = (b >>> sh) - (Integer.bitCount(d) ^ d);
            // The rotation plus d is computed first, then XORed with b, then compared. r keeps the
            // last matching index.
            if ((Integer.rotateLeft(c, 10) + d ^ b) == target) r = i;
        }
        return r;
    }

    /**
     * Calcula un checksum de una matriz 2D de enteros.
     * Limita filas y columnas a 16 y devuelve un long.
     */
    public long digestIntMatrix(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 18249372;
        int d = b ^ 0x116769C;
        // Rows past 16, and columns past 16 in any row, are ignored. Null rows are skipped without
        // touching the state. Ragged rows are fine because each row uses its own length.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // The cell value is used only as a shift distance at the end of this iteration, so
                // only its low five bits affect the digest; 3 and 35 in the same cell give the
                // same result.
                int v = m[i][j];
                c -= seed + a + (c + a) * 595;
                for (int k = 0; k < 3; k++) {
                    // The first branch leaves c and d unchanged. Once a round takes it, the
                    // remaining rounds take it too.
                    if ((c ^ d) >= 12) {
                        a = d + c;
                    } else {
                        c -= (c << (a & 31)) - ((a | a) ^ a & 515);
                    }
                }
                a = (Integer.highestOneBit(d) ^ c) - (d + seed);
                for (int k = 0; k < 3; k++) {
                }
                d = (c >>> (a & 31)) ^ (c >>> (v & 31));
            }
        }
        // Packs the mixed value into the high 32 bits and c into the low 32. Masking c stops sign
        // extension from overwriting the high half: c = -1 contributes 0x00000000FFFFFFFF, not all
        // ones.
        return (((long) (Integer.rotateLeft(c, 18) + d ^ a)) << 32) ^ (((long) c) & 4294967295L);
    }

    /**
     * Transforma cada entero de un arreglo (máximo 32) en un nuevo valor.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1167908;
        int c = 18249992;
        // One output slot per processed element, up to 32. Extra elements are dropped, and a null
        // input gives an empty array.
        int e = ((arr == null) ? 0 : Math.min(arr.length, 32));
        int[] r = new int[e];
        {
            int i = 0;
            while (i < e) {
                int v = arr[i];
                // b - (b - a) reduces to a, so b takes a's current value on each element.
                b -= b - a;
                // c cancels out, so t equals v - (highestOneBit(seed) ^ b) under wrapping
                // arithmetic.
                int t = c - (c - v + (Integer.highestOneBit(seed) ^ b));
                int u = Integer.reverseBytes(v) ^ a;
                c = t + seed ^ u;
                for (int k = 0; k < 3; k++) {
                    int sh = b & 31;
                    if (Integer.rotateLeft(a, sh) == 16) {
                        a -= (b >>> sh) - Integer.rotateLeft(b, sh);
                    } else {
                        b ^= (c | c) ^ c & 304;
                    }
                }
                // The output mixes the running c, b and a, which carry every earlier element, so
                // equal inputs at different positions can give different outputs. The subtraction
                // happens before the XOR.
                r[i++] = Integer.rotateLeft(c, 16) - b ^ a;
            }
        }
        return r;
    }

    /**
     * Transforma cada entero de un arreglo (máximo 32) en un nuevo valor.
     * Implementación segunda con orden de pasos diferente.
     */
    public int[] transformIntsSecond(int[] arr) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 18249389;
        int b = bc ^ 0x11676AD;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];
        {
            int i = 0;
            while (i < n) {
                int v = arr[i];
                b += (a + a) * 709 - (c ^ b);
                for (int k = 0; k < 2; k++) {
                    // b + c != b is false only when c is zero.
                    if (b + c != b) {
                        c ^= (c + v) * 943 ^ (Integer.highestOneBit(v) ^ b);
                    } else {
                        c += Integer.bitCount(c) ^ c;
                    }
                }
                for (int k = 0; k < 3; k++) {
                    // (bitCount(seed) ^ c) != c is false only when bitCount(seed) is zero, that is
                    // when seed is 0. For any other seed, all three rounds take the first branch.
                    if ((Integer.bitCount(seed) ^ c) != c) {
                        a -= b + b ^ (a + a) * 261;
                    } else {
                        b = (Integer.reverseBytes(seed) ^ c) - (Integer.lowestOneBit(b) ^ a);
                    }
                }
                a += (seed | c) ^ c & 853;
                c ^= Integer.rotateRight(c, c & 31) - (seed + a) * 19;
                // Evaluated as (rotateLeft(c, 19) - b) ^ a.
                r[i++] = Integer.rotateLeft(c, 19) - b ^ a;
            }
        }
        return r;
    }

    /**
     * Transforma y ordena un arreglo de enteros.
     * Puede ordenar de forma ascendente o descendente.
     * Implementación por inserción.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int b = 18249978;
        int c = bc ^ 0x11678FA;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // r holds transformed values, not the inputs, so the result is a sorted array of hashes
        // rather than a sorted copy of arr.
        int[] r = new int[n];
        {
            int i = 0;
            while (i < n) {
                int v = arr[i];
                for (int k = 0; k < 4; k++) {
                    b = (a + b) * 213 - (b * b);
                }
                // seed + b can wrap, so this comparison does not simply order b against v.
                if (seed + b <= v) {
                    int t = a + (a + v);
                    a = t + (((b | c) ^ b & 202) + (Integer.reverse(b) ^ t));
                } else {
                    b += Integer.reverse(a) ^ a ^ Integer.rotateLeft(b, c & 31);
                }
                int t = c ^ a * v;
                c = t - (Integer.highestOneBit(v) ^ t);
                b -= b * a;
                r[i++] = Integer.rotateLeft(b, 21) ^ a ^ c;
            }
        }
        // Insertion sort over r. Strict comparisons stop at equal elements, so equal values keep
        // their relative order.
        int j = 1;
        while (j < n) {
            int key = r[j];
            int i = j - 1;
            // Ascending shifts larger elements right; descending shifts smaller ones. Ascending
            // [3,1,2] becomes [1,3,2] at j = 1 and [1,2,3] at j = 2.
            while (i >= 0 && (descending ? r[i] < key : r[i] > key)) {
                r[i + 1] = r[i];
                i--;
            }
            r[i + 1] = key;
            j++;
        }
        return r;
    }

    /**
     * Transforma y ordena un arreglo de enteros.
     * Puede ordenar de forma ascendente o descendente.
     * Implementación por inserción con otra transformación.
     */
    public int[] insertionSortIntsAlt(int[] arr, boolean descending) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 18249386;
        int b = rev ^ 0x11676AA;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b + b * v;
            // a - (a ^ v) depends on v; for example, v = 0 leaves a at zero.
            a -= a ^ v;
            int u = c + ((c | seed) ^ c & 342) ^ (Integer.reverseBytes(seed) ^ t);
            // The product wraps, so this is an exact bit-pattern equality test, not a range check.
            if ((u + a) * 265 != t) {
                c = u ^ (v ^ t);
                t += (t + t) * 17 ^ t - seed;
            } else {
                c = u + (u + t);
            }
            b = t - Integer.rotateRight(c, t & 31);
            r[i] = Integer.rotateLeft(c, 21) - b ^ a;
        }
        // The same insertion pass as insertionSortInts: stable for equal values and at most 32
        // elements.
        int j = 1;
        while (j < n) {
            int key = r[j];
            int i = j - 1;
            while (i >= 0 && (descending ? r[i] < key : r[i] > key)) {
                r[i + 1] = r[i];
                i--;
            }
            r[i + 1] = key;
            j++;
        }
        return r;
    }

    /**
     * Transforma y ordena un arreglo de enteros.
     * Puede ordenar de forma ascendente o descendente.
     * Implementación por selección.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 18249173;
        int c = rev ^ 0x11675D5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];
        {
            int i = 0;
            while (i < n) {
                int v = arr[i];
                // Four rounds interleave b and c, each using the other's latest value.
                for (int k = 0; k < 4; k++) {
                    b -= (c | a) ^ c & 871;
                    c += (a >> (b & 31)) - Integer.rotateRight(c, seed & 31);
                }
                int t = c + (a + c - (a >> (a & 31)));
                b += b - v;
                a = (a + b) * 11 - (a ^ t);
                c = Integer.reverse(t) ^ a ^ (a * a);
                r[i++] = Integer.rotateLeft(b, 17) + c ^ a;
            }
        }
        // Selection sort: each pass finds the first smallest element from i onward (first largest
        // when descending) and swaps it into position i. Equal values can change order, so unlike
        // the insertion variants it is not stable.
        int i = 0;
        while (i < n) {
            int ref = i;
            int j = i + 1;
            while (j < n) {
                if (descending ? r[j] > r[ref] : r[j] < r[ref]) ref = j;
                j++;
            }
            // When ref equals i, the swap writes the same value back, with no effect.
            int tmp = r[i];
            r[i] = r[ref];
            r[ref] = tmp;
            i++;
        }
        return r;
    }

    /**
     * Escala un arreglo de doubles multiplicando por un factor
     * derivado de sus bits y del estado interno.
     * Devuelve un nuevo arreglo con los valores transformados.
     */
    public double[] transformDoubles(double[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1167631;
        int c = 18249265;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] r = new double[n];
        {
            int i = 0;
            while (i < n) {
                // Only the low 32 bits of the double's bit pattern feed the state. The sign,
                // exponent and upper mantissa bits never reach it.
                long bits = Double.doubleToLongBits(arr[i]);
                int lo = (int) bits;
                int[] keys = {(lo + c) * 987, Integer.bitCount(b) ^ a};
                for (int k = 0; k < 2; k++) {
                    int key = keys[k];
                    c -= (a >>> (key & 31)) - ((key | a) ^ a & 593);
                }
                b ^= c - c;
                int t = a ^ c + a - (a + a);
                int u = c + ((Integer.highestOneBit(b) ^ c) + t * b);
                c = (u + t) * 203 - (u + b) * 929;
                a = t - (c >>> (b & 31));
                // Masking with 127 and adding 1 keeps the factor between 1 and 128.
                double f = ((Integer.rotateLeft(c, 6) ^ a ^ b) & 127) + 1.0;
                // Converting b to double before Math.abs gives a positive magnitude even for
                // Integer.MIN_VALUE. Adding 1 keeps the denominator at 1 or more, so there is no
                // division by zero. NaN and infinite inputs still come out as NaN or infinity.
                double den = Math.abs((double) b) + 1.0d;
                // The left side is evaluated first: i++ yields the current index and then
                // increments, so arr[i - 1] reads the same element. With i = 2, r[2] gets arr[2] *
                // f / den and i becomes 3.
                r[i++] = arr[i - 1] * f / den;
            }
        }
        return r;
    }

    /**
     * Escala un arreglo de doubles multiplicando por un factor
     * derivado de sus bits y del estado interno.
     * Variante alternativa con orden de pasos diferente.
     */
    public double[] transformDoublesAlt(double[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1167690;
        int c = 18249360;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] r = new double[n];
        {
            int i = 0;
            while (i < n) {
                long bits = Double.doubleToLongBits(arr[i]);
                int lo = (int) bits;
                // The two low bits of a ^ lo pick one of cases 0 to 3.
                int op = (a ^ lo) & 3;
                switch (op) {
                    case 0:
                        c ^= (b + b) * 227 - (a >>> (b & 31));
                        break;
                    case 1:
                        a += a ^ b;
                        break;
                    case 2:
                        a += a ^ a;
                        break;
                    case 3:
                        // b - (b + b) sets b to its negation; 5 becomes -5.
                        b -= b + b;
                        break;
                    default:
                        b = (b ^ Integer.highestOneBit(b)) + (a >>> (seed & 31));
                        break;
                }
                int t = c + (a ^ c);
                b = (b ^ lo | t) ^ t & 294 ^ (a + a) * 367;
                a -= Integer.rotateLeft(b, lo & 31);
                c = b - t;
                // The factor lies in 1..128 and the denominator is at least 1, as in
                // transformDoubles.
                double g = ((Integer.rotateLeft(c, 13) ^ a ^ b) & 127) + 1.0;
                double denom = Math.abs((double) b) + 1.0d;
                // i++ on the left runs first, so arr[i - 1] is the element just read.
                r[i++] = arr[i - 1] * g / denom;
            }
        }
        return r;
    }

    /**
     * Escala un arreglo de doubles multiplicando por un factor
     * derivado de sus bits y del estado interno.
     * Variante alternativa 2 con orden de pasos diferente.
     */
    public double[] transformDoublesSecond(double[] arr) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 18249698;
        int b = bc ^ 0x11677E2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] r = new double[n];
        {
            int i = 0;
            while (i < n) {
                long bits = Double.doubleToLongBits(arr[i]);
                int lo = (int) bits;
                int t = c + (c * lo - (a + c) * 443);
                int u = t - (b - t);
                b += u + u;
                for (int k = 0; k < 4; k++) {
                    if (u - b >= b) a ^= seed * b;
                    else u ^= k;
                }
                int w = b | b;
                int sel = (b & 855 ^ w) & 3;
                switch (sel) {
                    case 0:
                        a += u * u;
                        break;
                    case 1:
                        u = u - seed ^ u << (b & 31);
                        break;
                    default:
                        u += u + a;
                        break;
                }
                c = u - ((u ^ u) + Integer.rotateLeft(u, seed & 31));
                a -= ((lo | a) ^ a & 749) - (w ^ b & 708);
                // The factor is 1..128 and the denominator at least 1, so every output is the
                // input scaled by a finite positive ratio.
                double f = ((Integer.rotateLeft(c, 20) ^ a ^ b) & 127) + 1.0;
                double denom = Math.abs((double) b) + 1.0d;
                r[i++] = arr[i - 1] * f / denom;
            }
        }
        return r;
    }

    /**
     * Escala un arreglo de doubles multiplicando por un factor
     * derivado de sus bits y del estado interno.
     * Variante alternativa 3 con orden de pasos diferente.
     */
    public double[] transformDoublesThird(double[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1167925;
        int c = 18250021;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] r = new double[n];
        {
            int i = 0;
            while (i < n) {
                long bits = Double.doubleToLongBits(arr[i]);
                int lo = (int) bits;
                int t = c - (Integer.lowestOneBit(seed) ^ b ^ c * a);
                int u = a ^ (a + b) * 879;
                c = t ^ ((u + t) * 217 ^ u - u);
                // The comparison runs after wrapping. It is true when lo is positive and the sum
                // does not overflow, or when lo is negative and it does.
                if (u + lo > u) {
                    b ^= Integer.bitCount(u) ^ u ^ (seed ^ u);
                    u += b >>> (lo & 31);
                } else {
                    c += (c + u) * 657;
                }
                a = ((u ^ (Integer.reverseBytes(seed) ^ u)) + c) * 823 + (lo ^ c);
                int f = Integer.rotateLeft(c, 11);
                f = f ^ a ^ b;
                double den = Math.abs((double) b) + 1.0d;
                // (f & 127) + 1.0 becomes a double in 1..128 before multiplying.
                r[i++] = arr[i - 1] * ((f & 127) + 1.0) / den;
            }
        }
        return r;
    }

    /**
     * Escala un arreglo de doubles multiplicando por un factor
     * derivado del estado interno (los bits del valor no intervienen).
     * Variante alternativa 4.
     */
    public double[] transformDoublesFourth(double[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 18249118;
        int b = rev ^ 0x116759E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] r = new double[n];
        {
            int i = 0;
            while (i < n) {
                Double.doubleToLongBits(arr[i]);
                // Two rounds with k = 2, then k = 1. highestOneBit returns k itself for both.
                for (int k = 2; k > 0; k--) {
                    if ((Integer.highestOneBit(k) ^ c) >= a) {
                        a ^= a << (seed & 31);
                    } else {
                        c = Integer.rotateLeft(a, c & 31);
                    }
                }
                int[] keys = new int[2];
                int t = c + Integer.rotateLeft(c, seed & 31) ^ seed;
                a += Integer.lowestOneBit(b) ^ a;
                b -= b >> (t & 31);
                c = t ^ a + b + Integer.rotateLeft(b, a & 31);
                keys[0] = (a + c) * 571;
                int sh = c & 31;
                keys[1] = b >> sh;
                for (int k = 0; k < 2; k++) {
                    b -= Integer.rotateRight(c, sh) - (a - keys[k]);
                }
                // Subtraction precedes XOR: ((rotateLeft(c, 9) - b) ^ a) & 127, plus 1.
                double f = ((Integer.rotateLeft(c, 9) - b ^ a) & 127) + 1.0;
                double den = Math.abs((double) b) + 1.0d;
                r[i++] = arr[i - 1] * f / den;
            }
        }
        return r;
    }

    /**
     * Mezcla un arreglo de bytes según un valor entero.
     * Devuelve un nuevo arreglo con bytes transformados.
     */
    public byte[] mixBytes(byte[] arr, int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x11676F4;
        int c = 18249460;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] r = new byte[n];
        {
            int i = 0;
            while (i < n) {
                byte b0 = arr[i];
                // b0 is a signed byte, so byte values 128..255 enter the arithmetic as -128..-1.
                int t = b - (b * b0 - (Integer.highestOneBit(seed) ^ c));
                int u = c ^ (c * a ^ c * c);
                for (int k = 0; k < 2; k++) {
                    int w = a + (a - b0 - (a + u));
                    a = w - (u >>> (w & 31) ^ ((w | w) ^ w & 229));
                }
                // Subtraction binds before &, so sel = (t - seed) & 3. Value 0 takes the else
                // branch and 1 the shift mix. For 2 or 3 the expression t ^ (t ^ a) reduces to w =
                // a.
                int sel = t - seed & 3;
                int w;
                if (sel != 0) {
                    w = t ^ (sel != 1 ? t ^ a : (u >>> (u & 31)) + (u << (a & 31)));
                } else {
                    w = t + (u ^ t);
                }
                c = u + ((w >> (u & 31)) - a * u);
                int x = w ^ (Integer.rotateRight(c, w & 31) ^ (Integer.highestOneBit(a) ^ a));
                b = x ^ (Integer.bitCount(a) ^ c) - (Integer.highestOneBit(a) ^ x);
                // The cast keeps only the low eight bits of the mixed int.
                r[i++] = (byte) (Integer.rotateLeft(c, 4) - b ^ a);
            }
        }
        return r;
    }

    /**
     * Mezcla un arreglo de bytes según un valor entero.
     * Devuelve un nuevo arreglo con bytes transformados.
     * Variante alternativa con orden de pasos diferente.
     */
    public byte[] mixBytesAlt(byte[] arr, int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x1167629;
        int c = 18249257;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] r = new byte[n];
        {
            int i = 0;
            while (i < n) {
                byte bv = arr[i];
                a = Integer.rotateRight(a ^ (a + a ^ (b + bv) * 399), seed & 31) - (seed ^ b);
                // The two low bits of b rotated by c's low five bits choose the case. Values 2 and
                // 3 go to default.
                int f = Integer.rotateLeft(b, c & 31) & 3;
                switch (f) {
                    case 0:
                        b = (b & 319 ^ (b | bv)) + (seed + a);
                        break;
                    case 1:
                        a += b + b;
                        break;
                    default:
                        Integer.rotateRight(c, a & 31);
                }
                c = ((b + b) * 653) ^ ((bv | b) ^ b & 93);
                // The byte cast keeps the low eight bits of the XOR of the three terms.
                r[i++] = (byte) (Integer.rotateLeft(c, 25) ^ a ^ b);
            }
        }
        return r;
    }

    /**
     * Calcula un checksum de una matriz 2D de enteros.
     * Limita filas y columnas a 16 y devuelve un long.
     * Recorre cada fila desde el final.
     */
    public long foldIntMatrix(int[][] m) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 18249214;
        int b = bc ^ 0x11675FE;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        {
            int i = 0;
            while (i < rows) {
                int[] r = m[i];
                // i is advanced before continue so a null row cannot stall the loop.
                if (r == null) {
                    i++;
                    continue;
                }
                int cols = Math.min(r.length, 16);
                int j = 0;
                while (j < cols) {
                    // Reads each row from its last kept column back to column 0. For a 20-value
                    // row, only indices 15 down to 0 are used.
                    int v = m[i][cols - 1 - j];
                    int d = b + v;
                    // mod in 0..3 picks one of four updates. Value 3 goes to default, which resets
                    // a from d and c.
                    int mod = (Integer.reverseBytes(d) ^ d) & 3;
                    switch (mod) {
                        case 0:
                            c += c + v;
                            break;
                        case 1: {
                            int t = Integer.rotateRight(d, seed & 31);
                            int u = c >>> (v & 31);
                            c -= t - u;
                            break;
                        }
                        case 2: {
                            int t = (seed + d) * 641;
                            int u = a ^ v;
                            c -= t - u;
                            break;
                        }
                        default:
                            a = d ^ c;
                    }
                    {
                        int k = 3;
                        while (k-- > 0) {
                            int t = d ^ (c ^ v);
                            // Runs for k = 2, 1 and 0, and parses as t ^ ((c - seed) + (t ^ k)).
                            d = t ^ c - seed + (t ^ k);
                        }
                    }
                    b = d + (Integer.rotateLeft(c, a & 31) ^ ((c | c) ^ c & 365));
                    a += b * a;
                    j++;
                }
                i++;
            }
        }
        // The same packing as digestIntMatrix: the mixed value in the high 32 bits and c, masked,
        // in the low 32.
        return (((long) (Integer.rotateLeft(c, 8) ^ a ^ b)) << 32) ^ (((long) c) & 4294967295L);
    }

    /**
     * Hash (32-bit) derivado de un String usando la semilla interna.
     * Recorre la cadena desde el último carácter (máximo 64).
     */
    public int hashStringForward(String s, int seedIn) {
        int h = seedIn ^ seed;
        int rev = Integer.reverse(h);
        int a = 18249493;
        int b = rev ^ 0x1167715;
        // A null string hashes like an empty one: the loop is skipped and the result comes from
        // the initial a, b and h.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks the kept prefix backwards. For a 100-character string it visits
            // indices 63 down to 0, so characters after index 63 never count.
            char ch = s.charAt(len - 1 - i);
            h -= a + ch;
            int t = a + (h + ch - (b + b));
            int pick = ((t | b) ^ t & 467) & 3;
            // pick is 0..3, and value 3 uses default.
            switch (pick) {
                case 0:
                    t = t & 421 ^ (t | ch);
                    break;
                case 1:
                    t -= (t + t) * 451;
                    break;
                case 2:
                    h -= t - t;
                    break;
                default:
                    t ^= t * ch;
            }
            int pop = Integer.bitCount(ch) ^ t;
            int u = b + (pop ^ t >>> (seed & 31));
            int w;
            // The heavier branch runs only when u - seed equals the character code.
            if (u - seed == ch) {
                u += t * h + (u >> (ch & 31));
                w = t ^ ((h | t) ^ h & 973 ^ (u + h) * 697);
            } else {
                w = u - ch;
            }
            a = w + (h - seed);
            b = u - (a + h);
        }
        int out = Integer.rotateLeft(a, 25);
        // Evaluated as (out - b) ^ h.
        return out - b ^ h;
    }

    /**
     * Hash (32-bit) derivado de un String usando la semilla interna.
     * Recorre la cadena desde el primer carácter (máximo 64).
     */
    public int hashStringReverse(String s, int seedIn) {
        int h = seedIn ^ seed;
        int rev = Integer.reverse(h);
        int a = 18249612;
        int b = rev ^ 0x116778C;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads characters from index 0 upward, unlike hashStringForward.
            char ch = s.charAt(i);
            int t = a ^ b * h;
            int u = h - ((Integer.bitCount(seed) ^ t) - Integer.rotateRight(b, b & 31));
            a = t ^ (u + t) * 943;
            {
                int k = 2;
                // k runs 1, then 0. Integer.reverse(1) sets only the sign bit, so for k = 1 the
                // test compares a with its sign bit flipped against 4.
                while (k-- > 0) {
                    if ((Integer.reverse(k) ^ a) >= 4) {
                        a += a - ch - ((u | u) ^ u & 115);
                    } else {
                        u = Integer.rotateLeft(b, k & 31) - (seed ^ b);
                    }
                }
            }
            // The shift distance is a's low five bits, and the new h then derives b for the next
            // character.
            h = u + (a << (a & 31));
            b = Integer.rotateRight(h, seed & 31);
        }
        int out = Integer.rotateLeft(a, 28);
        return out ^ h ^ b;
    }

    /**
     * Hash (32-bit) derivado de un String usando la semilla interna.
     * Variante alternativa; recorre la cadena desde el primer carácter (máximo 64).
     */
    public int hashStringAlt(String s, int seedIn) {
        int h = seedIn ^ seed;
        // b depends on h only through its number of set bits, 0 to 32.
        int bc = Integer.bitCount(h);
        int a = 18249726;
        int b = bc ^ 0x11677FE;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = b - (h + ch + a * a);
            h = t + ch - (a - seed);
            int u = t + (h * a + (h ^ a));
            a ^= ((a | seed) ^ a & 237) + ((h | a) ^ h & 629);
            int w = u ^ (h + h) * 899 + (h + u) * 137;
            int x = w + ((w | a) ^ w & 960);
            int y;
            // (h | h) is h, so the left side equals h with the mask's bits cleared. Because the
            // mask leaves out the sign bit, any negative h passes the test.
            if (((h | h) ^ h & 728) <= 11) {
                // x - (x - ch) reduces to ch, so in this branch y is the character code.
                y = x - (x - ch);
                a = (seed + y) * 405;
            } else {
                y = x ^ ((a | a) ^ a & 337);
            }
            b = Integer.rotateRight(y, ch & 31);
        }
        int out = Integer.rotateLeft(a, 4);
        // Evaluated as (out + b) ^ h.
        return out + b ^ h;
    }

    /**
     * Genera una cadena de caracteres imprimibles (32..95), uno por cada
     * carácter de la entrada (máximo 64); el contenido no influye.
     */
    public String scrambleString(String s) {
        int a = Integer.reverse(seed) ^ 0x116778D;
        if (s == null) s = "";
        int c = 18249613;
        int len = Math.min(s.length(), 64);
        // One character is appended per processed position, so the result length is min(length,
        // 64).
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int rot = Integer.rotateLeft(a, a & 31);
            // Parses as a ^ ((a + c) - (rot >>> (seed & 31))).
            int b = a ^ a + c - (rot >>> (seed & 31));
            {
                int k = 1;
                // The body runs exactly once, with k = 1 tested and then decremented.
                while (k-- > 0) {
                    int t = b - c * b;
                    b = t ^ c + t;
                }
            }
            a = b + (c - b);
            // Masking gives 0..63 and adding 32 shifts that to 32..95; a masked 33 gives 65, the
            // character A.
            char resChar = (char) (((rot ^ Integer.rotateLeft(c, 4) + a) & 63) + 32);
            sb.append(resChar);
        }
        return sb.toString();
    }

    /**
     * Divide una cadena (máximo 64 caracteres) en trozos; los cortes
     * se deciden con un hash del estado interno.
     */
    public List<String> splitStringChunks(String s) {
        if (s == null) s = "";
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x11677CF;
        int c = 18249679;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t;
            // For a nonzero character this is its top set bit; a (97) gives 64.
            if ((Integer.highestOneBit(ch) ^ c) >= a) {
                t = b + (((a | seed) ^ a & 338) + (b + c) * 261);
                a = Integer.rotateLeft(a, seed & 31);
            } else {
                t = b * b;
            }
            c -= Integer.rotateLeft(c, seed & 31) + c * c;
            int u = t ^ c * ch - (c - seed);
            int d = u + (Integer.reverseBytes(u) ^ u);
            for (int k = 0; k < 3; k++) {
                if (c << (seed & 31) != k) {
                    a ^= seed + d;
                } else {
                    d ^= Integer.reverse(d);
                }
            }
            b = Integer.bitCount(ch) ^ c;
            cur.append(ch);
            // corta cuando los bits bajos del hash valen 0
            if (((Integer.rotateLeft(c, 31) - b ^ a) & 5) == 0) {
                // Mask 5 tests bits 0 and 2 together, so a cut needs both to be zero. The current
                // character ends the chunk being closed.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds whatever follows the last cut, so the chunks always join back to the first
        // min(length, 64) characters. An empty input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Divide la cadena invertida (máximo 64 caracteres) en trozos
     * usando un filtro hash para decidir los cortes.
     */
    public String[] splitStringToArray(String s) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 18249628;
        int b = bc ^ 0x116779C;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder split = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters come from the end of the kept prefix, so the text in the chunks is
            // reversed; for abc the chunks join to cba.
            char ch = s.charAt(len - 1 - i);
            int t = a + (b + a) * 451;
            {
                int j = 1;
                // Runs once with j = 0, where highestOneBit(0) is 0.
                while (j-- > 0) {
                    b ^= (seed ^ b) - (c ^ Integer.reverse(t));
                    c = seed ^ t ^ (Integer.highestOneBit(j) ^ b);
                }
            }
            b ^= Integer.reverseBytes(seed);
            a = (t ^ Integer.rotateLeft(t, t & 31)) + (c << (b & 31));
            split.append(ch);
            // A cut happens when bit 0 of the mixed value is zero.
            if (((Integer.rotateLeft(c, 2) + b ^ a) & 1) == 0) {
                list.add(split.toString());
                split = new StringBuilder();
            }
        }
        if (split.length() > 0) list.add(split.toString());
        // Passing an array of the exact size lets toArray fill it. An empty input gives a
        // zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Divide la cadena invertida (máximo 64 caracteres) en trozos
     * y los devuelve como lista.
     */
    public List<String> splitStringToList(String s) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x11676A4;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder split = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The same reversed walk as splitStringToArray, so joining the list gives the reversed
            // prefix.
            char ch = s.charAt(len - 1 - i);
            int t = c ^ 0xE32B9910;
            int u = a ^ (t >>> (seed & 31)) - (18249380 - ch);
            int w = t ^ (t ^ u) + (t - ch);
            a = u + (Integer.rotateLeft(u, seed & 31) - (Integer.lowestOneBit(w) ^ w));
            c = w ^ a - seed;
            {
                int k = 3;
                while (k-- > 0) {
                    // k takes 2, 1 and 0. With k = 0, a * k is 0, so the last round always takes
                    // the else branch.
                    if (a * k > 5) {
                        a -= (a + 18249380) * 357;
                    } else {
                        a = Integer.reverseBytes(c) ^ c;
                    }
                }
            }
            split.append(ch);
            // A cut happens when the low bit is zero. The rotated constant is the same on every
            // pass.
            if (((Integer.rotateLeft(18249380, 29) - c ^ a) & 1) == 0) {
                list.add(split.toString());
                split = new StringBuilder();
            }
        }
        if (split.length() > 0) list.add(split.toString());
        return list;
    }

    /**
     * Genera una lista de longs pseudoaleatorios (máximo 64) basada en la semilla.
     */
    public List<Long> generateLongList(int count) {
        int a = seed ^ count;
        int rb = Integer.reverseBytes(a);
        int c = 18249126;
        int b = rb ^ 0x11675A6;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64, so negative counts give an empty list. a was built from the
        // unclamped count, so counts 64 and 100 both give 64 values but from different starting
        // states.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // h counts down from n - 1 to 0 as i rises.
            int h = n - 1 - i;
            c += a - (b + h) * 73 ^ Integer.bitCount(c) ^ (c ^ c);
            a = b >>> (b & 31);
            b = (b << (seed & 31)) - (Integer.highestOneBit(h) ^ a);
            Integer.rotateRight(c, seed & 31);
            Integer.rotateRight(c, b & 31);
            for (int k = 0; k < 4; k++) {
                a ^= (b | a) ^ b & 774;
            }
            // c is masked to 32 bits so its sign cannot spill into the high half.
            long lo = ((long) c) & 4294967295L;
            long hi = ((long) (Integer.rotateLeft(c, 27) + b ^ a)) << 32;
            long combined = hi ^ lo;
            out.add(combined);
        }
        return out;
    }

    /**
     * Genera una lista de longs pseudoaleatorios (máximo 64) basada en la semilla.
     * Variante alternativa con orden diferente de pasos.
     */
    public List<Long> generateLongListAlt(int count) {
        int a = seed ^ count;
        // The same clamp to 0..64 as generateLongList, written as a conditional.
        int n = (count > 64) ? 64 : Math.max(0, count);
        int rb = Integer.reverseBytes(a);
        int d = 18249231;
        int b = rb ^ 0x116760F;
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int sel = (Integer.reverse(b) ^ b) & 3;
            // b is rewritten only when these two bits equal 2; otherwise the previous b carries
            // into d = b * a.
            if (sel == 2) b = ((d | a) ^ d & 31) - a * i;
            Integer.reverseBytes(b);
            d = b * a;
            long lo = ((long) d) & 4294967295L;
            long hi = ((long) (Integer.rotateLeft(d, 19) + b ^ a)) << 32;
            long combined = hi ^ lo;
            out.add(combined);
        }
        return out;
    }

    /**
     * Cuenta ocurrencias de claves derivadas de cada cadena (máximo 32).
     * Cada clave es la cadena recortada más un sufijo hexadecimal del hash.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int c = 18249319;
        int b = rb ^ 0x1167667;
        // LinkedHashMap keeps keys in the order they were first produced.
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = arr[i];
            // Null entries hash as 0 and contribute an empty name to the key.
            int h = (k == null) ? 0 : k.hashCode();
            int t = b + ((b ^ b) - (b >>> (b & 31)));
            int u = a - (seed ^ c);
            b = t - (Integer.lowestOneBit(h) ^ u ^ c - u);
            a = u - (b + c);
            for (int j = 0; j < 2; j++) {
                // b - (b - h) reduces to h, so b takes the string's hash on each round.
                b -= b - h;
                c ^= ((seed | c) ^ c & 384) + (a + b) * 893;
            }
            // The suffix is a value 0..31 in lowercase hex without padding, one or two digits; 26
            // gives 1a, so " ab " can become ab1a. Different strings can share a key: a with
            // suffix 1f and a1 with suffix f both give a1f.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(c, 8) - b ^ a) & 31);
            // A new key starts at 1. The counts always sum to the number of processed entries.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Copia un map de strings; cada clave nueva es el prefijo, la clave
     * original y un sufijo hexadecimal derivado del hash.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1167807;
        int c = 18249735;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            a -= ((b | a) ^ b & 610) - (b + h) * 949;
            b = b ^ (b - seed + Integer.rotateRight(c, b & 31));
            int d = c | a;
            Integer.lowestOneBit(c);
            for (int j = 0; j < 4; j++) {
                b = b - ((Integer.lowestOneBit(b) ^ b) - c * c);
            }
            // Rotates c by the key hash's low five bits; the two low bits of the result choose one
            // of four updates.
            int idx = Integer.rotateRight(c, h & 31);
            int sel = idx & 3;
            switch (sel) {
                case 0:
                    a += (c + b) * 813 + (c + a) * 505;
                    break;
                case 1:
                    b -= (b ^ c) + (h + a) * 799;
                    break;
                case 2:
                    c = c & 155 ^ (c | b);
                    d = a & 738 ^ d;
                    c += d;
                    break;
                case 3:
                    d = c ^ b;
                    c += d;
                    break;
                default:
                    b += (a + a) * 445;
            }
            c -= a * c;
            // toHexString prints the int as unsigned, 1 to 8 lowercase digits. If two entries
            // produce the same new key, the later put replaces the earlier one, so the output can
            // have fewer entries than the input.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 13) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copia un map de strings con claves prefijadas y sufijo hexadecimal.
     * Variante alternativa con otro cálculo del sufijo.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int c = 18249182;
        int b = rb ^ 0x11675DE;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            // A fresh mask array per entry, with all three slots filled before the loop reads
            // them.
            int[] keys = new int[3];
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // c is updated before a and the masks, so this entry's masks see the new c.
            c = (c + b) * 41;
            int t = a ^ c - h;
            a = t ^ (c >> (b & 31) ^ t - b);
            keys[0] = (c | c) ^ c & 962;
            keys[1] = (h | b) ^ b & 959;
            keys[2] = (seed | c) ^ c & 807;
            for (int j = 0; j < 3; j++) {
                b ^= Integer.lowestOneBit(a) ^ a ^ b - keys[j];
            }
            // b ^ b is zero, so b becomes lowestOneBit(b) ^ c.
            b = (b ^ b) + (Integer.lowestOneBit(b) ^ c);
            // As in prefixMapKeys, colliding new keys let the later entry replace the earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 19) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copia un map de strings con claves prefijadas y sufijo hexadecimal.
     * Segunda variante alternativa.
     */
    public Map<String, String> prefixMapKeysSecond(Map<String, String> in, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 18249469;
        int b = rev ^ 0x11676FD;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Both slots are zero, and a - a is zero, so each round subtracts a from c; c drops by
            // 2a overall.
            int[] keys = {b - b, c - c};
            for (int j = 0; j < 2; j++) {
                c -= a - keys[j] ^ a - a;
            }
            // c - (c - b) reduces to b.
            int t = c - (c - b);
            int u = b ^ b * t - (t ^ t);
            int sh = t & 31;
            a += Integer.rotateLeft(u, sh);
            b = u ^ seed * u;
            {
                int j = 3;
                while (j-- > 0) {
                    // j runs 2, 1, 0. For j = 0 the test is a < a, which is false, so the last
                    // round always takes the else branch.
                    if ((a ^ j) < a) {
                        a += (Integer.reverse(b) ^ b) - Integer.rotateRight(b, b & 31);
                    } else {
                        b += Integer.bitCount(a) ^ t;
                    }
                }
            }
            c = t - Integer.rotateLeft(a, sh);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 2) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Deriva un entero a partir del hash de otro mezclador combinado con la semilla.
     */
    public int computeSeedHash(int base) {
        // A new instance of the other mixer is created on every call. Its result is XORed with
        // seed and bit-reversed.
        int rev = Integer.reverse(new HashMixer5().hashInt(base) ^ seed);
        int h = 18249734;
        int b = rev ^ 0x1167806;
        int t = b - ((18249734 + b) * 721 - (b - 18249734));
        // After this loop h holds the value assigned inside it, so base and seed reach the result
        // only through t.
        for (int i = 0; i < 4; i++) {
            Integer.highestOneBit(seed);
            h = 567608592;
        }
        // Evaluated as constant ^ (rotateLeft(h, 11) - t).
        return 0xE54DA024 ^ Integer.rotateLeft(h, 11) - t;
    }

    /**
     * Combina un arreglo de longs (máximo 32) en una firma de 64 bits.
     */
    public long foldLongs(long[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x11676E5;
        int c = 18249445;
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the 64-bit value into 32 bits by XORing its halves; 0x0000000100000002 gives 1
            // ^ 2 = 3.
            int ic = (int) (v ^ (v >>> 32));
            Integer.rotateRight(a, ic & 31);
            int d = (ic + a) * 855;
            int t = Integer.highestOneBit(d + (a * d - (c ^ a))) ^ c;
            int u = t - (a >>> (seed & 31));
            b = u ^ (u << (seed & 31));
            for (int k = 0; k < 4; k++) {
                // b * c wraps, so the test uses the low 32 bits of the product.
                if (b * c >= 10) b -= (a * a);
                else c ^= (c - c + (Integer.highestOneBit(k) ^ a));
            }
        }
        // High half from the mixed value, low half c masked to 32 bits. An empty array returns the
        // starting state packed the same way.
        long hh = ((long) (Integer.rotateLeft(c, 23) + b ^ a));
        return (hh << 32) ^ (((long) c) & 4294967295L);
    }

    /**
     * Combina un arreglo de longs con otro orden de pasos.
     */
    public long foldLongsAlt(long[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x11678DE;
        int c = 18249950;
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int ic = (int) (v ^ (v >>> 32));
            int t = b - (a + b) * 621 ^ (a ^ c ^ seed * a);
            for (int k = 0; k < 2; k++) {
                // If the first round replaces t with c ^ ic, the second round tests the new t.
                if ((t ^ a) >= a) t = c ^ ic;
                else c -= (a + t) * 985;
            }
            b = c << (t & 31);
            // Parses as c - (b + c - ((b | c) ^ (b & 154))).
            c -= b + c - ((b | c) ^ b & 154);
            a -= (Integer.highestOneBit(ic) ^ b ^ (a + b) * 723);
        }
        long hh = ((long) (Integer.rotateLeft(c, 3) - b ^ a));
        return (hh << 32) ^ (((long) c) & 4294967295L);
    }

    /**
     * Combina un arreglo de longs con una tercera secuencia de pasos.
     */
    public long foldLongsSecond(long[] arr) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 18250023;
        int b = bc ^ 0x1167927;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int ic = (int) (v ^ (v >>> 32));
            int rot = Integer.rotateRight(c, ic & 31);
            int t = rot - ((a | seed) ^ a & 532);
            int u = t + seed - (a + b);
            int sh = b & 31;
            a = u + (u >>> sh ^ b * ic);
            // Addition binds before &, so sel = (seed + t) & 3. Values 2 and 3 share the last
            // branch.
            int sel = seed + t & 3;
            if (sel == 0) {
                t += a * a + Integer.rotateRight(a, sh);
            } else if (sel == 1) {
                a -= b + t + (Integer.lowestOneBit(a) ^ t);
            } else {
                // t ^ t is zero, so b grows by ic + t.
                b += (t ^ t) + (ic + t);
            }
            c = t + ((t + seed) * 913 - (seed + a) * 77);
            b ^= c * b;
        }
        long hh = ((long) (Integer.rotateLeft(c, 20) ^ a ^ b));
        return (hh << 32) ^ (((long) c) & 4294967295L);
    }

    /**
     * Agrupa enteros (recorridos desde el final, máximo 32) en 8 grupos según un hash.
     */
    public Map<Integer, List<Integer>> groupInts(int[] arr) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        int c = 18249268;
        for (int i = 0; i < n; i++) {
            // Elements are read from the end, so each list holds its values in reverse input
            // order.
            int v = arr[n - 1 - i];
            int rot = Integer.rotateRight(a, c & 31);
            int t = a - (rot + v - (Integer.reverseBytes(c) ^ a));
            for (int k = 0; k < 2; k++) {
                c -= (t >> (t & 31)) + (t << (rot & 31));
            }
            a = (rot | c) ^ rot & 374;
            // Clearing the sign bit keeps the remainder in 0..7. Without it, a value such as -3
            // would give key -3.
            int key = ((Integer.rotateLeft(c, 30) ^ a ^ rot) & 0x7FFFFFFF) % 8;
            // Lists are created on first use, so only keys that occur appear, in first-seen order.
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            // Stores the element XORed with rot, not the element itself.
            list.add(v ^ rot);
        }
        return m;
    }

    /**
     * Agrupa enteros (recorridos desde el final, máximo 32) en 11 grupos según un hash.
     */
    public Map<Integer, List<Integer>> groupIntsAlt(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 18249183;
        int b = rev ^ 0x11675DF;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(c, seed & 31) <= 16) {
                    b = (Integer.lowestOneBit(b) ^ c) + (b + v) * 175;
                } else {
                    c = Integer.bitCount(seed) ^ a;
                }
            }
            for (int k = 0; k < 2; k++) {
                int t = b ^ a;
                if (t == k) {
                    b -= c * c - ((b | c) ^ b & 898);
                } else {
                    c ^= t;
                }
            }
            int t = Integer.rotateLeft(b, b & 31) - (b & 899 ^ (b | a));
            b = (t >>> (a & 31)) + (a ^ v) ^ t;
            c += (b << (v & 31)) - (Integer.lowestOneBit(a) ^ b);
            // Key 0..10, using the same sign-clearing remainder.
            int key = ((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7FFFFFFF) % 11;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            // Stores v ^ b with the b just computed, not the element itself.
            list.add(v ^ b);
        }
        return m;
    }

    /**
     * Agrupa enteros (máximo 32) en 15 grupos según un hash.
     */
    public Map<Integer, List<Integer>> groupIntsSecond(int[] arr) {
        int bc = Integer.bitCount(seed);
        int c = 18249740;
        int b = bc ^ 0x116780C;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads front to back, unlike the other two grouping methods.
            int v = arr[i];
            // Parses as c - ((c - c) ^ (c - seed)), which reduces to c - (c - seed), so c becomes
            // seed.
            c -= c - c ^ c - seed;
            int t;
            if ((b + c) * 307 <= 5) {
                int u = b ^ Integer.rotateRight(b, seed & 31) + (b ^ b);
                t = u - (c >>> (u & 31) ^ seed + u);
            } else {
                t = b ^ (c - v ^ seed + c);
            }
            // t ^ t is zero, so u is t * t.
            int u = t ^ t ^ t * t;
            b = t + ((u ^ v) - ((t | u) ^ t & 325));
            // Key 0..14 after clearing the sign bit. The subtraction happens before the XOR with
            // u.
            int key = ((u ^ Integer.rotateLeft(c, 28) - b) & 0x7FFFFFFF) % 15;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            list.add(v ^ b);
        }
        return m;
    }
}
