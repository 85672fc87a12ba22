/*
 * Deterministic bit-mixing utilities keyed by the public seed field, with no cryptographic intent.
 * Each method starts its own local state from seed and fixed constants. It then runs wrapping int
 * rounds of rotations, reversals, shifts and multiplications over at most 32 or 64 input elements,
 * or 16x16 for matrices. The result is a hash, a weighted histogram, a bucketed map, a sorted
 * array of mixed values, running sums or string chunks. Methods share no state except seed, which
 * is read at call time, so changing it changes every later result. Only mixWithHelper calls
 * outside the class, through Mixer.mixInt.
 */
package app.hash50;

import app.hash35.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hasher - Funciones de mezcla deterministas basadas en una semilla.
 *
 * Contiene multiples utilidades (hash, mezclas, estructuras y resumenes).
 * No pretende ser un algoritmo criptografico.
 */
public final class Hasher {
    /**
     * Public and mutable: every method reads it on each call, so reassigning it changes all later
     * outputs, while results already returned stay as they were.
     */
    public int seed = 220427;
    /**
     * Assigned once, in the constructor.
     */
    public final long baseKey;
    
    /**
     * Constructor
     */
    public Hasher(){ baseKey = 54575070L; }

    /**
     * Genera una secuencia de long basada en la semilla.
     *
     * Notas:
     * - Entrada: n numero de elementos deseados.
     * - Devuelve una lista con hasta 64 elementos (truncado por limite).
     */
    public List<Long> generateLongs(int n) {
        // Because acc starts from seed ^ n, the requested length feeds every element, so the first
        // elements for n = 3 and for n = 5 need not match.
        int acc = seed ^ n;
        int state = 54575089;
        int mix = Integer.reverse(acc) ^ 0x340bff1;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64, so a negative n returns an empty list and n = 100 returns 64
        // values.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Signed compare: state ^ 1 <= 1 holds when state is 0 or 1, or when state is
            // negative, because then state ^ 1 is negative too.
            if ((state ^ 1) <= 1) {
                // Multiplication binds tighter than ^, so this subtracts ((mix + mix) * 235) ^
                // (state * i), with all products wrapping.
                acc -= (mix + mix) * 235 ^ state * i;
            } else {
                mix = Integer.rotateLeft(acc, seed & 31) - (mix ^ Integer.lowestOneBit(acc));
            }
            // & binds tighter than ^, so the inner term is (acc | mix) ^ (acc & 0x349).
            state -= state ^ i ^ ((acc | mix) ^ acc & 0x349);
            mix += mix - state - (mix >>> (mix & 31));
            acc ^= Integer.rotateLeft(state, state & 31);
            // Evaluates as (rotateLeft(state, 23) + mix) ^ acc, and the int result is then
            // sign-extended to long.
            long part = (long) (Integer.rotateLeft(state, 23) + mix ^ acc);
            // Shifting by 32 drops the sign-extended high bits of part, so the high half is part's
            // low 32 bits and the low half is state zero-extended; for example state = -1 gives a
            // low half of 0xFFFFFFFF.
            long value = (part << 32) ^ ((long) state & 0xFFFFFFFFL);
            out.add(value);
        }
        return out;
    }

    /**
     * Recorre hasta 32 valores y devuelve el ultimo indice cuyo token mezclado
     * coincide con key, o -1 si ninguno coincide.
     */
    public int findIndex(int[] arr, int key) {
        // The key seeds acc, so the token compared at each position depends on the key as well as
        // on the values already visited.
        int acc = seed ^ key;
        int state = 54575079;
        int mix = Integer.reverse(acc) ^ 0x340bfe7;
        // A null array gives zero iterations and a result of -1, and only the first 32 elements
        // are ever examined.
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int temp = 3;
            // The do-while body runs exactly three times, with temp going 3, 2, 1.
            do {
                // The shift binds tighter than ==, so this compares mix >>> (state & 31) with
                // state.
                if (mix >>> (state & 31) == state) {
                    state += (acc + value) * 45;
                } else {
                    state -= Integer.reverse(mix) ^ mix;
                }
            } while (--temp > 0);
            state += Integer.lowestOneBit(state) ^ state;
            int next = acc - (Integer.reverse(state) ^ acc);
            // seed * mix wraps on overflow, so the signed comparison can flip for large operands.
            if (seed * mix > value) {
                next = Integer.highestOneBit(mix) ^ mix;
                int shift = state & 31;
                mix ^= state >> shift ^ Integer.rotateRight(mix, shift);
            }
            else {
                state -= Integer.rotateLeft(mix, state & 31);
            }
            acc = next + (Integer.rotateRight(mix, mix & 31) - (seed + state));
            // acc ^ acc is zero, so mix simply drops by value here.
            mix = mix - value - (acc ^ acc);
            // State carries from element to element, so the same value at two positions gives
            // different tokens; each match overwrites result, which leaves the last matching
            // index.
            if ((Integer.rotateLeft(state, 7) - mix ^ acc) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Calcula el MCD (algoritmo de Euclides) de dos valores derivados de a y b
     * y lo mezcla con un hash ligero.
     */
    public long gcdMix(int a, int b) {
        // acc, t and u only shape the offsets added to the Euclid operands below and the final
        // xor; a and b still set the magnitude of those operands.
        int acc = a ^ b ^ seed;
        int t = Integer.reverseBytes(acc) ^ 0x340c131;
        int u = 54575409 + (t - acc ^ (seed ^ acc));
        // Four wrapping rounds; (u | u) ^ u & 0xcf reduces to u with the bits of 0xcf cleared,
        // since & binds before ^.
        for (int i = 0; i < 4; i++) {
            acc = ((acc + t) * 675 ^ (seed + acc) * 211) + ((u | u) ^ u & 0xcf);
        }
        int mix = Integer.highestOneBit(acc - (seed + u)) ^ u;
        int temp = 2;
        // Runs twice, with temp equal to 2 and then 1, so the first branch needs seed ^ u to equal
        // one of those counter values.
        do {
            if ((seed ^ u) == temp) {
                u -= Integer.bitCount(a) ^ mix;
            }
            else {
                t ^= u - t;
            }
        } while (--temp > 0);
        // Evaluates as u ^ ((reverseBytes(a) ^ u) - mix * t), because subtraction binds tighter
        // than ^.
        int base = u ^ (Integer.reverseBytes(a) ^ u) - mix * t;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the masked byte plus 1 makes both operands at least 1.
        long acc0 = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long b0 = Math.abs((long) b) + (base & 0xFF) + 1L;
        // Euclid's loop: it ends when the remainder reaches zero and leaves the gcd in acc0. For
        // example, operands 6 and 10 go 6,10 to 10,6 to 6,4 to 4,2 to 2,0, giving 2.
        while (b0 != 0L) {
            long tmp = acc0 % b0;
            acc0 = b0;
            b0 = tmp;
        }
        long result = acc0;
        int hist = mix ^ Integer.rotateLeft(base, 9) + t;
        // hist is sign-extended, so a negative hist flips all 32 high bits of the gcd.
        return (result ^ (long) hist);
    }

    /**
     * Recorre hasta 64 caracteres en orden inverso y los agrupa en trozos
     * segun un bit de la mezcla.
     */
    public String[] splitChunks(String s) {
        int temp = seed;
        int state = 54575828;
        int acc = Integer.bitCount(temp) ^ 0x340c2d4;
        // A null string is treated as empty and yields an empty array.
        if (s == null) s = "";
        // Only the first 64 characters are used, read last to first, so for "abc" the characters
        // arrive as c, b, a and the chunks hold the text reversed.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc -= state >> (state & 31);
            int k = 4;
            // Four passes, with k going 4, 3, 2, 1.
            do {
                if (Integer.rotateLeft(temp, k & 31) == acc) {
                    // The two acc terms cancel, so acc becomes bitCount(c) ^ (acc - c).
                    acc ^= Integer.bitCount(c) ^ acc ^ acc - c;
                }
                else {
                    // This branch replaces acc outright with a value built from k and temp,
                    // discarding what earlier passes produced.
                    acc = Integer.reverse(k) ^ temp;
                }
            } while (--k > 0);
            int next = temp + temp * c;
            state -= Integer.rotateRight(acc, seed & 31) - (state - acc);
            temp = next + ((next + state) * 385 + (state - c));
            cur.append(c);
            // The chunk closes only after the current character is appended, so no chunk is empty;
            // the lowest bit of the mix decides the boundary.
            if (((Integer.rotateLeft(state, 30) ^ temp ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail, so the chunks joined together always equal the reversed prefix of up
        // to 64 characters.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mezcla dos enteros con un hash simple (bit mixing).
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int temp = Integer.bitCount(acc) ^ 0x340c2ea;
        // Under wrapping arithmetic, 54575850 - (54575850 - a - (acc ^ temp)) equals a + (acc ^
        // temp), so the constant cancels out.
        int mix = Integer.rotateLeft(acc, a & 31) - Integer.rotateLeft(54575850 - (54575850 - a - (acc ^ temp)), seed & 31);
        // mix - mix is zero, so state equals temp.
        int state = temp - (mix - mix);
        int spread = mix - (mix + mix) * 417;
        int mask = spread << (seed & 31);
        // + binds tighter than ^, so the last operand is state + (acc + state - (spread - acc)),
        // xored with the rotated term and mask.
        return Integer.rotateLeft(spread - (a + spread) * 35, 23) ^ mask ^ state + (acc + state - (spread - acc));
    }

    /**
     * Genera un histograma de 8 buckets a partir de la cadena (hasta 64
     * caracteres, en orden inverso).
     * Por cada caracter se incrementa el bucket = hash(...) % 8
     */
    public int[] bucketHistogram8(String s) {
        int state = 54575155;
        int acc = Integer.bitCount(seed) ^ 0x340c033;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // One counter per bucket; a null or empty input returns all zeros.
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int temp = acc + (Integer.bitCount(state) ^ state);
            int limit = (seed + temp) * 719;
            for (int k = 0; k < 3; k++) {
                // The ternary compares temp ^ k with limit; either branch adds to state, and the
                // products wrap.
                state += (temp ^ k) >= limit ? state + c - state * limit : ((state | temp) ^ state & 0x376) + limit * k;
            }
            acc = temp + (Integer.rotateLeft(temp, seed & 31) + (state - c));
            int v = Integer.rotateLeft(state, 5) + acc ^ limit;
            // Clearing the sign bit keeps v non-negative, so % 8 yields 0..7; a negative v would
            // give a negative remainder and an out-of-range index.
            int bucket = (v & Integer.MAX_VALUE) % 8;
            // Each character adds a weight of 1 to 4, taken from acc's low two bits, so the
            // buckets sum to between n and 4n.
            buckets[bucket] += 1 + (acc & 3);
        }
        return buckets;
    }

    /**
     * Mezcla un entero en rondas simples.
     */
    public int mixValue(int a) {
        int state = seed ^ a;
        int temp = Integer.reverseBytes(state) ^ 0x340c314;
        for (int i = 0; i < 3; i++) {
            // state ^ state is zero, so each round sets temp to temp - (seed + temp), which is
            // -seed; temp ends the loop as -seed for any a.
            temp += (state ^ state) - (seed + temp);
        }
        int acc = state ^ Integer.reverse(state);
        // & binds tighter than ^: the terms are (temp | a) ^ (temp & 0x2d6) and temp with the bits
        // of 0x124 cleared.
        int v = 54575892 + (((temp | a) ^ temp & 0x2d6) + ((temp | temp) ^ temp & 0x124));
        for (int i = 0; i < 2; i++) {
            v += acc - a;
            // Shift distances use only the low five bits, seed & 31 and acc & 31, as Java masks
            // int shifts anyway.
            acc ^= (temp << (seed & 31)) - (v << (acc & 31));
        }
        int sum = temp + v + (acc & 0x143 ^ (acc | v));
        // Evaluates as sum ^ (rotateLeft(v + seed + sum, 17) + temp).
        return sum ^ Integer.rotateLeft(v + (seed + sum), 17) + temp;
    }

    /**
     * Hash simple de un entero.
     */
    public int scrambleInt(int a) {
        int temp = seed ^ a;
        int acc = 0x340c0b4 ^ Integer.reverseBytes(temp);
        int mask = temp ^ acc;
        int shift = temp & 31;
        // Evaluates as acc - (rotateLeft(temp, shift) ^ (acc + temp)).
        int mix = acc - (Integer.rotateLeft(temp, shift) ^ acc + temp);
        int state;
        // temp ^ a always equals seed, so the branch depends only on seed and mix.
        if ((temp ^ a) > mix) {
            int shifted = mask >>> shift;
            int base = seed;
            // Evaluates as shifted - ((shifted - base) ^ (shifted >> (base & 31))).
            state = shifted - (shifted - base ^ shifted >> (base & 31));
        } else {
            // temp - temp is zero, so state equals mask.
            state = mask ^ temp - temp;
        }
        mask = mix + (Integer.reverseBytes(a) ^ mix);
        // Evaluates as (rotateLeft(state, 19) - mask) ^ temp.
        return Integer.rotateLeft(state, 19) - mask ^ temp;
    }

    /**
     * Agrupa hasta 32 enteros (en orden inverso) en 15 buckets segun un hash
     * simple y guarda cada valor mezclado.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
        int temp = seed;
        int acc = 54575907;
        int mixEnc = Integer.reverse(temp) ^ 0x340c323;
        // A null array gives an empty map, and only the last 32 positions of the first 32 elements
        // are read, last to first.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Insertion order is kept, so buckets appear in the order they were first hit rather than
        // in numeric order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            temp -= temp ^ acc;
            int idx = temp & 31;
            // Evaluates as acc += (mixEnc + temp) ^ (mixEnc >>> idx).
            acc += mixEnc + temp ^ mixEnc >>> idx;
            mixEnc = mixEnc + ((Integer.lowestOneBit(v) ^ acc) - Integer.rotateLeft(mixEnc, v & 31)) ^ temp - temp + (temp - v);
            // Four passes; the else branch replaces acc, so only the passes after the last
            // replacement keep their effect.
            for (int k = 3; k >= 0; k--) {
                if ((Integer.lowestOneBit(temp) ^ mixEnc) >= 17) {
                    acc -= acc - seed + (temp >>> (mixEnc & 31));
                }
                else {
                    acc = (mixEnc >> (seed & 31)) - (acc + k) * 85;
                }
            }
            int sel = Integer.reverse(v) ^ mixEnc;
            // sel & 3 is 0..3, so the default arm handles the value 3.
            switch (sel & 3) {
                case 0:
                    acc += Integer.rotateLeft(mixEnc, mixEnc & 31) + Integer.rotateLeft(mixEnc, idx);
                    break;
                case 1:
                    temp += acc ^ mixEnc;
                    break;
                case 2:
                    mixEnc -= Integer.rotateRight(temp, mixEnc & 31);
                    break;
                default:
                    mixEnc ^= temp * temp - (mixEnc << (acc & 31));
                    break;
            }
            int z = (Integer.rotateLeft(acc, 15) ^ temp ^ mixEnc) & Integer.MAX_VALUE;
            // The sign bit is masked off, so buckets are 0..14 and only buckets that receive a
            // value appear as keys.
            int bucket = z % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ mixEnc rather than v; the original can be recovered only with the mixEnc
            // of that same step.
            list.add(v ^ mixEnc);
        }
        return map;
    }

    /**
     * Reconstruye las claves de un Map: prefijo + clave original + sufijo hex.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        // This local seed shadows the field and is changed for every entry, while this.seed in the
        // inner loop stays at the field's value.
        int seed = this.seed;
        int state = 54575311;
        int acc = Integer.bitCount(seed) ^ 0x340c0cf;
        Map<String, String> out = new LinkedHashMap<>();
        // A null input returns an empty map, never null.
        if (input == null) return out;
        String pref = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] mixes = new int[4];
            // String.valueOf turns a null key into "null", so hk and the output key are defined
            // for null keys.
            String rawKey = String.valueOf(e.getKey());
            int hk = rawKey.hashCode();
            mixes[0] = Integer.bitCount(state) ^ seed;
            mixes[1] = Integer.rotateRight(acc, acc & 31);
            mixes[2] = seed ^ hk;
            int sum = state + seed;
            mixes[3] = sum * 883;
            // Adds all four mixes into acc in turn, each term using both the evolving local seed
            // and the fixed field.
            for (int mm : mixes) {
                acc += acc - this.seed + (seed - mm);
            }
            seed ^= sum;
            int rotated = Integer.rotateRight(seed, state & 31);
            state = Integer.rotateLeft(state, acc & 31) ^ rotated;
            acc ^= seed * state + hk * state;
            for (int step = 3; step >= 0; step--) {
                // The shift binds before >, so this tests whether seed >> (seed & 31) exceeds
                // step; acc - acc is zero in the other branch.
                state += seed >> (seed & 31) > step ? (seed + seed) * 75 : (seed << (step & 31)) + (acc - acc);
            }
            int mixed = Integer.rotateLeft(state, 21) ^ seed ^ acc;
            // The suffix is unpadded lowercase hex of 1 to 8 digits. Since state carries across
            // entries, it depends on iteration order, and if two entries build the same key, the
            // later put overwrites the earlier value.
            String k = pref + rawKey + Integer.toHexString(mixed);
            // String.valueOf turns null values into "null", so the output never holds null values.
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combina dos enteros con una mezcla de bits.
     */
    public int combinePair(int x, int y) {
        int[] table = new int[2];
        int temp = x ^ y ^ seed;
        // Evaluates as (reverseBytes(temp) ^ 0x340c052) - (temp + temp) * 279, with the product
        // wrapping.
        int state = (Integer.reverseBytes(temp) ^ 0x340c052) - (temp + temp) * 279;
        // Evaluates as (temp - state) ^ (temp with the bits of 0x12b cleared).
        int mix = temp - state ^ ((temp | temp) ^ temp & 0x12b);
        int acc = state - Integer.rotateLeft(54575186, state & 31);
        int prod = ((acc ^ ((mix | acc) ^ mix & 0x392) - Integer.rotateRight(54575186, seed & 31)) + mix) * 975;
        int tail = 0x340c052 ^ prod - mix + (prod - seed);
        // Each table entry is its source shifted arithmetically by its own low five bits, so it
        // keeps the sign.
        table[0] = prod >> (prod & 31);
        table[1] = tail >> (tail & 31);
        // Two rounds, each folding one table entry into tail.
        for (int i = 0; i < 2; i++) {
            tail ^= (mix + tail) * 757 - ((table[i] | tail) ^ tail & 0x5c);
        }
        return mix ^ ((prod + prod) * 11 ^ tail * tail) ^ Integer.rotateLeft(tail, 26) ^ prod;
    }

    /**
     * Mezcla un arreglo de long en un long.
     */
    public long mixLongs(long[] arr) {
        int temp = seed;
        int state = 54575768;
        int mul = Integer.reverseBytes(temp) ^ 0x340c298;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds 64 bits to 32 by xoring the halves; for example 0x0000000100000002 gives 3.
            int piece = (int) (v ^ (v >>> 32));
            int base = state - (seed + mul) * 843;
            int product = base * mul;
            int x = temp ^ product;
            int mixed = x ^ (product ^ (x + piece) * 599);
            for (int j = 0; j < 2; j++) {
                int shift = mul & 31;
                // mul never changes inside the loop, so the same branch is taken for both passes
                // and for every element.
                if (mul >> shift != 9) {
                    mixed ^= (base ^ mixed) + (mixed ^ piece);
                } else {
                    base ^= Integer.rotateLeft(mul, shift) + mul * mixed;
                }
            }
            int twice = mul + mul;
            // state now depends only on mul, so from the second element on base starts from the
            // same value.
            state = twice ^ twice >> (twice & 31);
            temp = (mixed ^ (mixed << (base & 31) ^ mixed >>> (mul & 31))) + (seed + state);
        }
        int h = Integer.rotateLeft(state, 15) - mul ^ temp;
        // Shifting by 32 discards the sign-extended bits, so the halves do not overlap when xored.
        long high = ((long) h) << 32;
        long low = ((long) state) & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Construye un histograma de 12 buckets basado en cada char (hasta 64,
     * en orden inverso).
     */
    public int[] charHistogram12(String s) {
        int temp = seed;
        int state = 54575974;
        int acc = Integer.reverse(temp) ^ 0x340c366;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Evaluates as temp -= (seed | temp) ^ (temp & 0x32d).
            temp -= (seed | temp) ^ temp & 0x32d;
            // acc -= acc - state leaves acc equal to state.
            acc -= acc - state;
            state -= (c ^ state) - (temp << (acc & 31));
            if ((Integer.reverseBytes(temp) ^ state) != acc) {
                acc += Integer.reverse(temp) ^ acc;
            }
            else {
                temp ^= Integer.rotateLeft(acc, seed & 31) + state * state;
            }
            int v = Integer.rotateLeft(state, 23) + acc ^ temp;
            // Clearing the sign bit gives 0..11; each character adds 1 to 4 to its bucket.
            int bucket = (v & Integer.MAX_VALUE) % 12;
            buckets[bucket] += 1 + (acc & 3);
        }
        return buckets;
    }

    /**
     * Calcula un valor mezclado por elemento (hasta 32) y devuelve esos valores
     * ordenados, de mayor a menor si descending es true y de menor a mayor si no.
     * Implementa un selection sort escrito a mano.
     */
    public int[] sortedCopy(int[] arr, boolean descending) {
        int temp = seed;
        int acc = 54575978;
        int mix = Integer.bitCount(temp) ^ 0x340c36a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The output length is min(length, 32), and a null input gives an empty array.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = seed;
            int cur = acc + (acc ^ base ^ (mix ^ acc));
            int next;
            if (mix * cur >= cur) {
                // Evaluates as (temp * v) ^ (temp << (temp & 31)).
                cur = temp * v ^ temp << (temp & 31);
                // Evaluates as (mix & 0x85) ^ (mix | cur) ^ (temp - base).
                next = mix & 0x85 ^ (mix | cur) ^ temp - base;
            }
            else {
                next = cur ^ temp;
            }
            acc = cur - next ^ ((temp | v) ^ temp & 0x3c7);
            int product = (temp + acc) * 681;
            temp ^= v * temp;
            mix = product + (acc * product ^ (Integer.lowestOneBit(base) ^ acc));
            // Evaluates as (rotateLeft(acc, 3) + mix) ^ temp; each mixed value depends on all
            // earlier elements.
            out[i] = Integer.rotateLeft(acc, 3) + mix ^ temp;
        }
        // Selection sort, at most 32 squared comparisons. Strict comparisons keep the first of
        // equal candidates, and the result carries no link to input positions.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int sw = out[i]; out[i] = out[best]; out[best] = sw;
        }
        return out;
    }

    /**
     * Cuenta ocurrencias de claves formadas por cada string recortado y un
     * sufijo hex.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int temp = seed;
        int mix = 0x340c08a ^ Integer.reverse(temp);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null entries hash as 0 and later become the empty string in the key.
            int h = (s == null) ? 0 : s.hashCode();
            int x = temp * mix;
            int y = x - (mix + x);
            int state = temp + y;
            // mix is replaced before the comparison, so the branch uses the new mix.
            mix = state * 325;
            if (state >= h) {
                temp = y * mix + (temp - (seed + y) * 185) * mix;
            }
            else {
                temp += y - mix + Integer.rotateRight(mix, mix & 31);
            }
            // The suffix is rotateLeft(y, 31) - mix ^ temp masked to 0..31, so it is hex "0" to
            // "1f". Equal strings at different positions can land on different keys.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 31) - mix ^ temp) & 31);

            Integer prev = map.get(key);
            // Counts start at 1 and grow by 1 per repeated key.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }
    
    /**
     * Realiza una mezcla apoyada en Mixer.
     */
    public int mixWithHelper(int a) {
        // A new Mixer is created on every call; its mixInt result feeds a, the switch and the
        // final rotation.
        Mixer helper = new Mixer();
        int v = helper.mixInt(a);
        a = seed ^ v;
        int reverse = Integer.reverse(a);
        int temp = reverse ^ 0x340c175;
        int mul = 54575477 - (reverse ^ (Integer.bitCount(seed) ^ 0x340c175));
        // The value & 3 is 0..3, so the default arm handles 3.
        switch (Integer.rotateLeft(temp, temp & 31) & 3) {
            case 0:
                temp -= ((temp | a) ^ temp & 0xf4) - (Integer.bitCount(seed) ^ mul);
                break;
            case 1:
                a -= temp + v - (mul << (mul & 31));
                break;
            case 2:
                temp -= (temp | temp) ^ temp & 0xca;
                break;
            default:
                temp -= (mul + mul) * 41 + a * mul;
                break;
        }
        // mul ^ mul is zero, so this is a ^ (temp << (temp & 31)).
        int mixed = a ^ (temp << (temp & 31)) - (mul ^ mul);
        int tail = mul - (mul >> (mixed & 31) ^ (temp ^ mul));
        return Integer.rotateLeft(Integer.rotateLeft(mixed, v & 31) ^ tail, 26) - temp ^ mixed;
    }

    /**
     * Hashea una cadena (hasta 64 caracteres) junto a un entero inicial.
     */
    public int hashString(String s, int a) {
        int state = a ^ seed;
        int temp = 54575426;
        int mul = Integer.bitCount(state) ^ 0x340c142;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The signed test mix > 3 sends every negative mix to the else branch.
            int mix = Integer.rotateLeft(state, seed & 31);
            if (mix > 3) {
                int cur = temp - ((Integer.highestOneBit(temp) ^ state) - ((temp | mul) ^ temp & 0x204));
                temp = cur - ((mul >>> (c & 31)) - (cur + c) * 539);
            }
            else {
                mul += state + mul;
            }
            // state ^ state ^ mul leaves state equal to mul.
            state ^= state ^ mul;
            int acc = mul - temp - (state - temp);
            // Three rounds that alternately fold acc into temp and temp into acc.
            for (int j = 2; j >= 0; j--) {
                temp -= ((acc | c) ^ acc & 0x5b) - (acc + temp);
                acc -= (temp + acc) * 267 + ((state | j) ^ state & 0xf5);
            }
            mul = acc + ((state | temp) ^ state & 0x2d7);
            // The arithmetic shift by temp's own low five bits keeps the sign.
            temp = temp - c - (temp >> (temp & 31));
        }
        return Integer.rotateLeft(temp, 11) - mul ^ state;
    }
 
    /**
     * Hashea una cadena y devuelve un histograma de 8 buckets, recorriendo los
     * caracteres en orden directo.
     */
    public int[] hashHistogram8(String s) {
        int temp = seed;
        int state = 54575620;
        int acc = Integer.bitCount(temp) ^ 0x340c204;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Evaluates as acc ^ (rotateRight(state, seed & 31) + acc * c).
            int x = acc ^ Integer.rotateRight(state, seed & 31) + acc * c;
            int shift = temp & 31;
            int y = state + (state << shift ^ Integer.rotateRight(x, shift));
            // x - (x - x) is x, so z equals x.
            int z = x - (x - x);
            int w = z ^ y * z;
            // Shifting w left by two or more clears both low bits, so only chars with c & 31 equal
            // to 0 or 1 can reach an arm other than case 0.
            switch (w << (c & 31) & 3) {
                case 0:
                    state = y - (y + y - (y + temp));
                    break;
                case 1:
                    // y ^ y is zero, so state becomes y.
                    state = y + (y ^ y);
                    break;
                default:
                    state = y - (Integer.lowestOneBit(seed) ^ temp);
                    break;
            }
            if ((seed ^ state) < 22) {
                state += w >> shift;
                acc = (w + w) * 721;
            }
            else {
                // w - w is zero, so acc becomes w.
                acc = w ^ w - w;
            }
            int v = Integer.rotateLeft(state, 1) ^ temp ^ acc;
            // Clearing the sign bit gives 0..7; each character adds 1 to 4.
            int bucket = ((v & Integer.MAX_VALUE) % 8);
            buckets[bucket] += 1 + (acc & 3);
        }
        return buckets;
    }

    /**
     * Calcula sumas acumuladas de valores mezclados (similar a prefix sums).
     * Los valores de entrada solo fijan la cantidad de elementos.
     */
    public long[] prefixSums(int[] arr) {
        int state = 54575646;
        int mix = Integer.reverseBytes(seed) ^ 0x340c21e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // mixed depends only on seed and mix, neither of which changes in the loop, so it is
            // the same for every element.
            int mixed = Integer.highestOneBit(seed) ^ mix;
            int tmp = mixed - mix - (state ^ ((state | state) ^ state & 0x8f) ^ mixed);
            switch ((tmp ^ mix) & 3) {
                case 0:
                    state = tmp - (tmp * mixed + (mixed << (seed & 31)));
                    break;
                case 1:
                    state = Integer.highestOneBit(seed) ^ mixed;
                    break;
                default:
                    state = tmp - ((mix | mix) ^ mix & 0x1a0);
                    break;
            }
            int part = (Integer.rotateLeft(state, 21) - mix);
            // The shift binds before ^: the high half is mixed ^ part and the low half is state
            // zero-extended. The running long sum wraps, so out[i] is the sum of the first i + 1
            // terms.
            acc += (long) (mixed ^ part) << 32 ^ ((long) state & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuenta ocurrencias de claves trimmedas (string.trim()) con un sufijo hex
     * de un hash propio.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int temp = seed;
        int mix = 0x340c2f1 ^ Integer.bitCount(temp);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            // mix ^ mix is zero, so acc is mix ^ h.
            int acc = (mix ^ h) + (mix ^ mix);
            // Two passes, each rotating by the low five bits of the value being rotated.
            for (int j = 0; j < 2; j++) {
                int x = temp ^ mix >>> (mix & 31);
                temp = Integer.rotateLeft(x, x & 31);
            }
            // Rotating and then shifting right, unsigned, by the same seed & 31 clears the bits
            // that wrapped around.
            temp = Integer.rotateLeft(temp, (seed & 31)) >>> (seed & 31);
            mix = mix + temp - h * temp;
            int f = Integer.rotateLeft(acc, 12) - mix ^ temp;

            // Nulls become the empty string before trimming, so " a" and "a" share a key whenever
            // their suffixes match.
            String raw = (arr[i] == null ? "" : arr[i]).trim();
            // The suffix is f & 31 in hex, "0" to "1f".
            String key = raw + Integer.toHexString(f & 31);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Mezcla una matriz 2D (hasta 16x16, cada fila en orden inverso) y devuelve
     * un long mezclado.
     */
    public long mix2dLongs(int[][] m) {
        int temp = seed;
        int acc = 54575542;
        int mixed = Integer.reverse(temp) ^ 0x340c1b6;
        // At most 16 rows are read, and null rows are skipped without touching the state.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row's first 16 elements at most, last to first; m[i] is the same
                // array as row.
                int v = m[i][cols - 1 - j];
                Integer.rotateLeft(acc, seed & 31);
                for (int k = 0; k < 4; k++) {
                    // temp does not change in this loop, so the same amount is subtracted four
                    // times.
                    acc -= (seed | temp) ^ temp & 0x5d;
                }
                int x = acc ^ ((mixed | v) ^ mixed & 0x3c9);
                int y = temp ^ (mixed >>> (temp & 31) ^ ((x | mixed) ^ x & 0x112));
                int z = x - (y - seed);
                int sq = mixed * mixed;
                int w = z + ((y ^ mixed) + sq);
                // Evaluates as w ^ ((w - v) + sq).
                acc = w ^ w - v + sq;
                temp = y + (Integer.rotateRight(mixed, y & 31) ^ sq);
            }
        }
        int hi = Integer.rotateLeft(acc, 22) - mixed ^ temp;
        long highHalf = ((long) hi) << 32;
        long lowHalf = ((long) acc) & 0xFFFFFFFFL;
        // The halves do not overlap, so | gives the same result as ^.
        return highHalf | lowHalf;
    }

    /**
     * Calcula valores acumulados (restando) a partir de una mezcla por elemento.
     */
    public long[] cumulativeLongs(int[] arr) {
        int temp = seed;
        int state = 54575550;
        int mixed = Integer.reverseBytes(temp) ^ 0x340c1be;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = v & 31;
            int next;
            // Arithmetic shift, then a signed comparison with mixed.
            if (temp >> shift < mixed) {
                int mix = temp - ((v | state) ^ state & 0x38d ^ (state + temp) * 423);
                next = state - (mix + mix - (mixed + state));
            }
            else {
                next = state - ((mixed >>> shift) + (temp - seed));
            }
            int sum = next + mixed * mixed;
            int base = seed;
            // sum - (sum - base) equals base under wrapping, so state becomes seed after each
            // element.
            state = sum - (sum - base);
            // state ^ state is zero, so temp becomes base * state, which is seed * seed.
            temp = base * state + (state ^ state);
            // The shift binds before ^; the composed long is subtracted, so out holds a descending
            // running total that wraps.
            acc -= (long) (Integer.rotateLeft(state, 4) + mixed ^ temp) << 32 ^ ((long) state & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Divide una cadena (en orden inverso) segun una mascara de hash y devuelve
     * trozos.
     */
    public String[] splitByHashMask(String s) {
        int temp = seed;
        int state = 54576066;
        int acc = Integer.reverse(temp) ^ 0x340c3c2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // & binds before ^, then & 3 keeps the low two bits, which choose one of the four
            // updates.
            switch (((state | temp) ^ state & 0x397) & 3) {
                case 0:
                    acc += state + c;
                    break;
                case 1:
                    temp = temp << (seed & 31) ^ (acc ^ state);
                    break;
                case 2:
                    temp ^= (acc | acc) ^ acc & 0x1b6;
                    break;
                case 3:
                    state = (temp | temp) ^ temp & 0x28e ^ (temp + acc) * 233;
                    break;
                default:
                    temp ^= acc << (temp & 31) ^ state * acc;
                    break;
            }
            temp = (temp + seed) * 451;
            int x = acc - ((acc ^ temp) + temp * state);
            state += state - temp;
            int y = x + Integer.rotateLeft(x, temp & 31);
            int z = y - (state + y + (Integer.bitCount(temp) ^ temp));
            int w = z ^ Integer.rotateLeft(state, z & 31) + (temp + state) * 815;
            acc = Integer.rotateRight(w, w & 31) + (temp ^ state);
            cur.append(c);
            int chk = Integer.rotateLeft(state, 27) ^ temp ^ acc;
            // The chunk closes when the low three bits of chk are all zero, after the character
            // has been appended.
            if ((chk & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the rest, so the chunks joined together equal the reversed prefix of up to 64
        // characters.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Histograma de 16 buckets por caracter (hasta 64, en orden inverso).
     */
    public int[] bucketHistogram16(String s) {
        int temp = seed;
        int state = 54575347;
        int acc = Integer.reverse(temp) ^ 0x340c0f3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 31;
            // Unsigned shift by the char's low five bits, then a signed comparison with c.
            if (acc >>> shift < c) {
                state ^= temp * temp ^ Integer.rotateLeft(state, seed & 31);
                acc = Integer.rotateLeft(acc, shift);
            }
            else {
                temp ^= (state ^ temp) + ((temp | temp) ^ temp & 0x298);
            }
            acc -= state + state;

            // reverseBytes moves the char's two bytes to the top of the int, leaving the low byte
            // zero, so the low two bits chosen here are state's alone.
            switch ((Integer.reverseBytes(c) ^ state) & 3) {
                case 0:
                    // Case 0 leaves all three values unchanged.
                    break;
                case 1:
                    acc -= acc ^ c;
                    break;
                case 2:
                    temp ^= acc * seed + (state + seed) * 101;
                    break;
                case 3:
                    temp ^= (temp + c) * 733 - Integer.rotateRight(acc, state & 31);
                    break;
                default:
                    acc ^= state + seed + ((temp | temp) ^ temp & 0x1fb);
                    break;
            }
            int twice = acc + acc;
            state = twice + (Integer.rotateLeft(temp, twice & 31) - (c + acc) * 275);
            temp += Integer.rotateRight(acc, temp & 31);
            int v = Integer.rotateLeft(state, 22) ^ temp ^ acc;
            // Clearing the sign bit gives 0..15; each character adds a weight of 1 to 4.
            int bucket = (v & Integer.MAX_VALUE) % 16;
            buckets[bucket] += 1 + (acc & 3);
        }
        return buckets;
    }

    /**
     * Devuelve los valores mezclados ordenados (misma idea que sortedCopy pero
     * con pasos de mezcla diferentes).
     */
    public int[] sortedCopyAlt(int[] arr, boolean descending) {
        int mix = seed;
        int temp = 54575638;
        int acc = Integer.reverseBytes(mix) ^ 0x340c216;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                // The signed sum wraps, so large positive values can fall below 2.
                if (mix + temp >= 2) {
                    mix ^= (Integer.bitCount(v) ^ temp) + Integer.rotateLeft(temp, acc & 31);
                }
                else {
                    mix = mix + (mix - seed) + (mix - seed);
                }
            }
            int next = temp - (Integer.highestOneBit(v) ^ acc);
            acc += (mix + mix) * 253;
            // acc ^ acc is zero, so temp equals next.
            temp = next + (acc ^ acc);
            // Evaluates as (rotateLeft(temp, 24) - acc) ^ mix.
            out[i] = Integer.rotateLeft(temp, 24) - acc ^ mix;
        }
        // The same selection sort as sortedCopy.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Mezcla un entero en tantas rondas como caracteres tenga s (hasta 64);
     * el contenido de los caracteres no influye en el resultado.
     */
    public int hashStringWith(String s, int a) {
        int temp = a ^ seed;
        int state = 54575516;
        int acc = Integer.reverseBytes(temp) ^ 0x340c19c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 3; j > 0; j--) {
                // acc ^ acc is zero, so only the else branch changes any value.
                if (acc + state > temp) {
                    temp += (acc ^ acc);
                }
                else {
                    state ^= acc * temp;
                }
            }
            // state + (acc - state) equals acc.
            state = state + ((acc - state));
            acc ^= (state - temp);
            // temp ^= acc + temp, with the addition done first.
            temp ^= (acc + temp);
        }

        return Integer.rotateLeft(state, 20) + acc ^ temp;
    }

    /**
     * Variante con insertion sort que devuelve los valores mezclados ordenados.
     */
    public int[] insertionSortCopy(int[] arr, boolean descending) {
        int temp = seed;
        int state = 54575521;
        int acc = Integer.reverseBytes(temp) ^ 0x340c1a1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Evaluates as acc ^ (acc - temp).
            int x = acc ^ acc - temp;
            // Evaluates as x ^ ((bitCount(x) ^ state) - (v + temp)).
            int y = x ^ (Integer.bitCount(x) ^ state) - (v + temp);
            // y ^ y is zero, so this is y ^ (y ^ temp), which is temp.
            int cur = y ^ (y ^ temp) + (y ^ y);
            for (int j = 4; j > 0; j--) {
                if ((Integer.reverse(seed) ^ state) >= cur) {
                    state -= cur + cur;
                }
                else {
                    cur += ((cur | state) ^ cur & 0x2de) + (temp + cur);
                }
            }
            acc = (cur >> (temp & 31)) + (cur + state);
            state += (temp + temp) * 125 ^ Integer.rotateLeft(state, state & 31);
            out[i] = Integer.rotateLeft(state, 18) ^ temp ^ acc;
        }
        // Insertion sort: strict comparisons leave equal values in their original order, making
        // the sort stable.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // For descending order, smaller values shift right; for ascending order, larger ones
            // do.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Devuelve los valores mezclados ordenados, con otros patrones de mezcla
     * en la generacion del hash por elemento.
     */
    public int[] sortCopyMixed(int[] arr, boolean descending) {
        int temp = seed;
        int state = 54575081;
        int acc = Integer.bitCount(temp) ^ 0x340bfe9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int idx = acc & 31;
            int mod = Integer.rotateLeft(acc, idx);
            // mod & 3 is 0..3, so the four numbered cases handle every value.
            switch (mod & 3) {
                case 0:
                    state -= acc - temp;
                    break;
                case 1:
                    state += temp * temp;
                    break;
                case 2:
                    acc -= Integer.rotateLeft(acc, idx);
                    break;
                case 3:
                    acc -= (acc - v);
                    break;
                default:
                    temp += state + state - (state - acc);
                    break;
            }
            temp += Integer.bitCount(state) ^ temp;
            int base = seed;
            state = (state ^ acc) + (temp + base) * 469;
            acc += (state ^ temp) + (acc << (base & 31));
            // Three rounds, with j going 2, 1, 0, so the shift distance is j.
            for (int j = 2; j >= 0; j--) {
                temp = state + acc - (state >> (acc & 31));
                state ^= state + j - (state << (j & 31));
            }

            out[i] = (Integer.rotateLeft(state, 19) - acc) ^ temp;
        }
        // The same selection sort as sortedCopy.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i]; out[i] = out[best]; out[best] = swap;
        }
        return out;
    }

    /**
     * Agrupa enteros (en orden inverso) en un TreeMap ordenado usando mezcla y
     * 10 buckets.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int temp = seed;
        int acc = 0x340c22a ^ Integer.reverse(temp);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // A TreeMap returns buckets 0..9 in ascending key order, whatever order they were filled
        // in.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int base = seed;
            // Evaluates as (acc | base) ^ (acc & 0x14c).
            int mask = (acc | base) ^ acc & 0x14c;
            int mix = (temp >> (base & 31)) - (mask ^ Integer.highestOneBit(mask));
            int product = (seed + acc) * 995;
            int shift = temp & 31;
            acc -= product ^ Integer.rotateLeft(mix, shift);
            int flag = 3;
            // The body runs three times; the else branch replaces acc outright.
            do {
                if (mix >> (acc & 31) <= acc) {
                    acc ^= temp;
                }
                else acc = mix << shift;
            } while (--flag > 0);
            // Two rounds, with k going 1 and then 0.
            for (int k = 1; k >= 0; k--) {
                acc += mix + temp;
                mix = (acc + k) * 527;
            }
            int z = Integer.rotateLeft(mix, 22) ^ temp ^ acc;
            int bucket = (z & Integer.MAX_VALUE) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ acc, so the stored number differs from the input.
            int stored = v ^ acc;
            list.add(stored);
        }
        return map;
    }

    /**
     * Aplica un numero fijo de "rondas" de mezcla sobre un entero.
     */
    public int mixIntRounds(int a) {
        int temp = seed ^ a;
        int state = 54575830;
        int mix = Integer.reverseBytes(temp) ^ 0x340c2d6;
        int rotated;
        // Modulo 2^32, temp * temp equals temp only when temp is 0 or 1, so the else branch runs
        // only for a equal to seed or seed ^ 1.
        if (temp * temp != temp) {
            // Evaluates as 54575830 + ((mix + temp) ^ (mix << (temp & 31))).
            state = 54575830 + (mix + temp ^ mix << (temp & 31));
            rotated = Integer.rotateLeft(temp, seed & 31);
        } else {
            rotated = temp ^ a ^ temp * 54575830;
        }
        int x = temp + rotated - (Integer.reverse(state) ^ mix);
        int y = x + ((state + a) * 527 - Integer.rotateRight(x, x & 31));
        int acc = y + (mix ^ y) + (Integer.bitCount(state) ^ state);
        for (int loop = 3; loop >= 0; loop--) {
            // reverse(loop) moves the loop counter's bits to the top; for example reverse(1) is
            // Integer.MIN_VALUE.
            if ((Integer.reverse(loop) ^ state) < mix) {
                mix = (mix ^ acc) - ((acc | a) ^ acc & 0x311);
            }
            else {
                state += acc - mix ^ Integer.rotateLeft(acc, mix & 31);
            }
        }
        // Evaluates as rotateLeft((acc * mix) ^ state, 1) ^ acc ^ mix.
        return Integer.rotateLeft(acc * mix ^ state, 1) ^ acc ^ mix;
    }

    /**
     * Divide una cadena (en orden directo) en trozos segun una mascara de hash.
     */
    public String[] splitByMask(String s) {
        int temp = seed;
        Integer.bitCount(temp);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int state = 54575372;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = Integer.rotateLeft(temp, temp & 31) + (temp ^ c);
            state -= x + state - (x + x) * 227;
            int k = 1;
            // k starts at 1, so the body runs exactly once.
            while (k-- > 0) {
                if (state - seed >= x) {
                    temp = Integer.rotateLeft(state, (c & 31)) + (state - x);
                }
                else {
                    x -= (state >> (state & 31)) - (x - seed);
                }
            }
            cur.append(c);
            int mask = Integer.rotateLeft(state, 21) + x ^ temp;
            // Tests bits 0 and 2 of mask, and the chunk ends only when both are clear.
            if ((mask & 5) == 0) {
                    out.add(cur.toString());
                    cur = new StringBuilder();
            }
        }
        // Flushes the rest, so the chunks joined together equal the first 64 characters in order.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mezcla un entero con rondas de mascaras iterativas.
     */
    public int mixInt(int a) {
        int state = seed ^ a;
        int acc = Integer.bitCount(state) ^ 0x340c23f;
        int step = a & 31;
        int mix = state - Integer.rotateLeft(state, step);
        // Evaluates as 54575679 + ((mix >> step) ^ (54575679 + mix)).
        int temp = 54575679 + (mix >> step ^ 54575679 + mix);
        for (int i = 0; i < 4; i++) {
            int x = (acc ^ acc) + (temp ^ Integer.bitCount(seed));
            // The mix terms cancel, so temp becomes (x ^ acc) + x, with x equal to temp ^
            // bitCount(seed).
            temp = (x ^ mix ^ (mix ^ acc)) + x;
        }
        // The loop runs once with j = 0, so the test reduces to 0 < temp.
        for (int j = 0; j >= 0; j--) {
            if (mix * j < temp) {
                mix ^= (temp ^ mix) + (mix ^ acc);
            }
            else {
                temp = (seed + mix) * 811;
            }
        }
        int tail = mix ^ a;
        return Integer.rotateLeft(tail - a ^ temp, 26) - tail ^ mix;
    }
    
    /**
     * Mezcla un entero en cuatro rondas con multiplicadores propios.
     */
    public int mixIntAlt(int a) {
        int state = seed ^ a;
        int mul = 54576002;
        int acc = Integer.bitCount(state) ^ 0x340c382;
        // acc - (acc with the bits of 0x25a cleared) leaves t equal to acc & 0x25a.
        int t = acc - ((acc | acc) ^ acc & 0x25a);
        // Four rounds, with i going 3..0, so lowestOneBit(i) takes the values 1, 2, 1, 0.
        for (int i = 3; i >= 0; i--) {
            mul ^= (t + state) * 971;
            state -= Integer.lowestOneBit(i) ^ mul ^ (seed ^ state);
        }
        // Evaluates as (seed | state) ^ (state & 8).
        int mask = (seed | state) ^ state & 8;
        return Integer.rotateLeft(mul - (state - mul) - (a ^ mask), 30) - mask ^ state - (mask - state);
    }
    
    /**
     * Mezcla un arreglo de long (en orden inverso) en un long.
     */
    public long mixLongArray(long[] arr) {
        int temp = seed;
        int state = 54575600;
        int mix = Integer.bitCount(temp) ^ 0x340c1f0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements, last to first.
            long v = arr[n - 1 - i];
            int piece = (int) (v ^ (v >>> 32));
            // Under wrapping this equals mix + mix - piece, since temp cancels out.
            int acc = mix + (temp + mix - (piece + temp));
            Integer.rotateLeft(state, temp & 31);
            for (int j = 0; j < 4; j++) {
                // acc ^ acc is zero, so state is 0 after every element and the low half of the
                // result is then zero.
                state = acc ^ acc;
            }
            // With state at zero, the shifted term is 0 and the next term is acc with the bits of
            // 0x335 cleared.
            mix = acc - (state >> (state & 31) ^ ((acc | state) ^ acc & 0x335)) + (Integer.highestOneBit(seed) ^ temp);
        }
        // For a null or empty array the loop is skipped and state keeps its starting constant.
        int high = Integer.rotateLeft(state, 22) ^ temp ^ mix;
        long highHalf = ((long) high) << 32;
        long lowHalf = ((long) state) & 0xFFFFFFFFL;
        return highHalf | lowHalf;
    }
}
