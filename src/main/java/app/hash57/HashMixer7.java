/*
 * Deterministic routines that scramble ints, strings, int and long arrays, 2D int arrays and
 * string maps into mixed ints, packed longs, printable strings, chunk lists, bucket maps and tag
 * counts. Every method starts from the public seed7 field plus its own fixed constants and keeps
 * all running state in locals, so calls are independent and can run in any order. Reassigning
 * seed7 changes every later result. Inputs are capped first (64 characters, 32 elements, 16 by 16,
 * 0..64 outputs), and null inputs act as empty. Int arithmetic wraps modulo 2^32, and the
 * recurring form (a | b) ^ a & m parses as (a | b) ^ (a & m), because & binds tighter than ^.
 */
package app.hash57;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mixing.IntMixer;

/**
 * Набор детерминированных функций перемешивания чисел, строк и массивов.
 *
 * Строки обрабатываются не длиннее 64 символов, массивы — не длиннее 32 элементов
 * (двумерные — не больше 16 на 16), число генерируемых значений ограничено 0..64.
 */
public final class HashMixer7 {
    // Стартовое зерно
    public int seed7 = 918898 ;

    // Дополнительный ключ, задаётся в конструкторе
    public final long baseKey7 ;

    /**
     * Only baseKey7 is set here; seed7 keeps its field initializer, so every new instance produces
     * identical outputs until a caller reassigns seed7.
     */
    public HashMixer7() {
        this.baseKey7 = 323743879L ;
    }

    /**
     * - Вход: value — целое
     * - Выход: перемешанное целое
     */
    public int mixInt(int value) {
        // Mixing the seed in first means the same value maps to different outputs under different
        // seed7 settings; key then drives both the popcount term and base.
        int key = this.seed7 ^ value ;
        int bits = Integer.bitCount(key) ^ 0x134bf3b4 ;
        // Because + binds before ^ and (key | key) ^ (key & m) equals key with the bits of m
        // cleared, base is (key + constant) ^ (key & ~0x38d).
        int base = key + 323744692 ^ ((key | key) ^ key & 0x38d) ;
        int acc = (base | base) ^ base & 0x126 ;
        int swapped = Integer.reverseBytes(value) ^ bits ;
        int salt = bits & 0x380 ^ (this.seed7 | bits) ^ swapped ;
        // Each of the three rounds subtracts either base ^ salt or (acc + salt) * 443. When bit 0
        // and bit 31 of acc differ, reverse(acc) ^ acc is negative and therefore not above 17, so
        // that round always takes the multiply branch.
        for (int round = 0 ; round < 3 ; round++) {
            acc -= (Integer.reverse(acc) ^ acc) > 17 ? base ^ salt : (acc + salt) * 443 ;
        }
        int mixed = Integer.reverseBytes(value) ^ acc ;
        // The result is mixed ^ (rotateLeft(..., 15) + salt), because + binds before ^. Inside the
        // rotate, the difference is XORed with acc before rotating by 15.
        return mixed ^ Integer.rotateLeft(((this.seed7 | mixed) ^ mixed & 0x176) - (Integer.lowestOneBit(mixed) ^ mixed) ^ acc, 15) + salt ;
    }

    /**
     * - Вход: s — текст (может быть null), q — вспомогательное число
     * - Выход: 32-битный хеш по первым 64 символам, обходимым с конца
     */
    public int hashString(String s, int q) {
        String src = s ;
        // A null string follows exactly the same path as "", so hashString(null, q) equals
        // hashString("", q).
        if (src == null) {
            src = "" ;
        }
        // Only the first 64 characters count, so a 100-character string and its 64-character
        // prefix hash the same for the same q.
        int lim = Math.min(src.length(), 64) ;

        int mix_a = q ^ this.seed7 ;
        int acc = 323743982 ;
        int mix_b = Integer.bitCount(mix_a) ^ 0x134bf0ee ;

        for (int i = 0 ; i < lim ; i++) {
            // Characters are read from index lim - 1 down to 0; for "ab" the loop sees 'b' first.
            char c = src.charAt(lim - 1 - i) ;
            int step = acc + (this.seed7 + acc) ;
            // The arithmetic shift count comes from step; when step & 0x1f is 0, mix_b >> 0 is
            // mix_b itself, and mix_b drops to 0.
            mix_b -= mix_b >> (step & 0x1f) ;
            int k = step ^ mix_b - step + step ;
            mix_a += k >> (mix_b & 0x1f) ;
            // The character enters the hash only as this shift count, its low five bits. For
            // example, 'A' (65) and 'a' (97) both give shift 1.
            acc = k - (mix_a << (0x1f & c) ^ (mix_b + k) * 175) ;
        }
        // Rotating left by 31 is the same as rotating right by 1; the three state words are then
        // combined by XOR.
        return Integer.rotateLeft(acc, 31) ^ mix_a ^ mix_b ;
    }

    /**
     * - Вход: nBits — сколько 64-битных чисел сгенерировать (берётся 0..64)
     * - Выход: список 64-битных значений
     */
    public List<Long> expandToLongs(int nBits) {
        // key uses the raw nBits while need is clamped. nBits 100 and 64 both yield 64 values but
        // from different keys, and any nBits of 0 or less yields an empty list.
        int key = this.seed7 ^ nBits ;
        int acc = 323744459 ;
        int state = Integer.reverseBytes(key) ^ 0x134bf2cb ;
        List<Long> out = new ArrayList<Long>() ;
        int need = Math.min(64, Math.max(0, nBits)) ;
        for (int i = 0 ; i < need ; i++) {
            int mix = state - (acc - key + (state + state) * 951) ;
            // rest runs 1 then 0, so acc - rest is compared with key twice, the second time one
            // higher. Each pass adds either a data-dependent rotation plus key * acc or a
            // highestOneBit term.
            for (int rest = 1 ; rest >= 0 ; rest--) {
                mix += acc - rest <= key ? Integer.rotateLeft(mix, mix & 0x1f) + key * acc
                        : (Integer.highestOneBit(mix) ^ mix) - (key + acc) * 169 ;
            }
            // next is computed from the acc value before this iteration's update. state is
            // refreshed from this iteration's mix before acc changes.
            int next = acc ^ this.seed7 * acc + (Integer.highestOneBit(key) ^ acc) ;
            state = mix ^ mix >>> (this.seed7 & 0x1f) ;
            acc = next + key * next ;
            // Packs one long: the high 32 bits are (rotateLeft(acc, 26) - state) ^ key, and the
            // low 32 bits are acc unsigned. The 0xffffffffL mask stops sign extension, so acc = -1
            // contributes 0x00000000FFFFFFFF, not all ones.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) - state ^ key) << 32 ^ acc & 0xffffffffL)) ;
        }
        return out ;
    }

    /**
     * - Вход: s — текст (может быть null)
     * - Выход: массив чанков из первых 64 символов
     */
    public String[] splitChunks(String s) {
        String src = s ;
        // A null input yields an empty array. Characters past index 63 are dropped and appear in
        // no chunk.
        if (src == null) {
            src = "" ;
        }
        int lim = Math.min(src.length(), 64) ;

        int state = this.seed7 ;
        int acc = 323744747 ;
        int mix = Integer.bitCount(state) ^ 0x134bf3eb ;

        List<String> chunks = new ArrayList<String>() ;
        StringBuilder sb = new StringBuilder() ;

        for (int i = 0 ; i < lim ; i++) {
            char c = src.charAt(i) ;
            // The character affects mix only through rotateLeft(acc, c & 0x1f); the rest of the
            // step depends on the carried state.
            mix = mix + ((state >>> (state & 0x1f)) - (Integer.lowestOneBit(acc) ^ mix))
                    ^ ((this.seed7 | state) ^ state & 0x15a) - Integer.rotateLeft(acc, c & 0x1f) ;
            for (int m = 0 ; m < 3 ; m++) {
                // Three rounds. Each compares acc shifted left by its own low five bits with
                // state, then either XORs in twice state or subtracts a multiply term.
                if (acc << (acc & 0x1f) == state) {
                    acc ^= state + state ;
                } else {
                    acc -= (mix >> (mix & 0x1f)) - (acc + mix) * 501 ;
                }
            }
            acc ^= mix >>> (mix & 0x1f) ;
            // The character is appended before the split test, so every chunk is non-empty and
            // ends with the character whose step made bit 0 of (rotateLeft(acc, 17) + mix) ^ state
            // zero.
            sb.append(c) ;
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 1) == 0) {
                // закрываем чанк
                chunks.add(sb.toString()) ;
                sb = new StringBuilder() ;
            }
        }

        // Flushes the unfinished tail. Concatenating the result gives back exactly the first 64
        // characters; for example, "abcdef" could come back as {"ab", "cdef"}.
        if (sb.length() > 0) {
            chunks.add(sb.toString()) ;
        }

        // Copies the list into an array of the same order and size.
        String[] res = new String[chunks.size()] ;
        int k = 0 ;
        while (k < res.length) {
            res[k] = chunks.get(k) ;
            k++ ;
        }

        return res ;
    }

    /**
     * - Вход: nBits — сколько значений (берётся 0..64)
     * - Выход: список 64-битных значений другой последовательности
     */
    public List<Long> expandLongsAlt(int nBits) {
        int key = this.seed7 ^ nBits ;
        int acc = 323744861 ;
        int state = Integer.reverseBytes(key) ^ 0x134bf45d ;
        List<Long> out = new ArrayList<Long>() ;
        int n = Math.min(64, Math.max(0, nBits)) ;
        for (int i = 0 ; i < n ; i++) {
            int p = acc + (state + this.seed7 - (this.seed7 + acc)) ;
            int q ;
            // When state equals key, q is state + key + state, which is three times state.
            // Otherwise q is state - state * state, with wrapping.
            if (state == key) {
                q = state + (key + state) ;
            } else {
                q = state - state * state ;
            }
            acc = p ^ (p ^ i) ;
            // key and state are rewritten from q and the index i, so every output depends on its
            // position. At i = 0, key becomes 0 - (q - 0) = -q.
            key = q * i - (q - i) ;
            state = q - (key + q) * 359 ;
            // Same packing as the other generators: (rotateLeft(acc, 26) ^ key ^ state) forms the
            // high half, and acc unsigned forms the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) ^ key ^ state) << 32 ^ acc & 0xffffffffL)) ;
        }
        return out ;
    }

    /**
     * - Вход: m — массив int (может быть null)
     * - Выход: новый массив из первых 32 элементов, преобразованных по цепочке
     */
    public int[] transformInts(int[] m) {
        int prev = this.seed7 ;
        int acc = 323744458 ;
        int mix = Integer.bitCount(prev) ^ 0x134bf2ca ;
        int lim ;
        // A null array gives an empty result. Arrays longer than 32 are truncated, so the result
        // length is min(length, 32).
        if (m == null) {
            lim = 0 ;
        } else {
            lim = Math.min(m.length, 32) ;
        }
        int[] out = new int[lim] ;
        for (int i = 0 ; i < lim ; i++) {
            int v = m[i] ;
            // p blends the carried prev with the current element: prev rotated by mix's low five
            // bits, plus (acc & 0x31d) ^ (acc | v).
            int p = Integer.rotateLeft(prev, mix & 0x1f) + (acc & 0x31d ^ (acc | v)) ;
            mix += prev ;
            // prev chains each element into the next. out[i] depends on m[0..i], so changing m[0]
            // can change every output, while changing m[i] leaves out[0..i-1] as they were.
            prev = (prev ^ prev * v + (p - prev)) + Integer.rotateLeft(p, v & 0x1f) ;
            if (p * mix != v) {
                Integer.rotateLeft(p, prev & 0x1f) ;
                Integer.rotateLeft(p, p & 0x1f) ;
            }
            acc = (this.seed7 ^ mix) - (prev ^ mix) ;
            // Evaluated as (rotateLeft(acc, 30) + mix) ^ prev, since + binds before ^.
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ prev ;
        }
        return out ;
    }

    /**
     * - Вход: m — массив int (может быть null)
     * - Выход: Map, где ключ — бакет (0..12), значение — список преобразованных чисел
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] m) {
        int st = this.seed7 ;
        // st is never reassigned in the loop, so every element sees st equal to seed7. Only acc
        // carries state between elements.
        int acc = 0x134bf345 ^ Integer.reverseBytes(st) ;
        int lim = m == null ? 0 : Math.min(m.length, 32) ;
        // LinkedHashMap keeps buckets in the order of first use, not in key order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>() ;
        for (int i = 0 ; i < lim ; i++) {
            int v = m[i] ;
            int joined = st | acc ;
            int base = st & 0x275 ^ joined ;
            // v enters p only through bitCount(v). At a given position, values with the same
            // popcount, such as 3 and 5, produce the same bucket key.
            int p = base ^ (Integer.bitCount(v) ^ base) - (joined ^ st & 0x245) ;
            // The low two bits of st ^ acc pick one of four formulas for q. Mode 3 falls into the
            // final else.
            int mode = (st ^ acc) & 3 ;
            int q ;
            if (mode == 0) {
                q = st << (p & 0x1f) ;
            } else if (mode == 1) {
                q = p ^ (st + acc ^ ((p | st) ^ p & 0x37e)) ;
            } else if (mode == 2) {
                q = p + ((st >> (st & 0x1f)) + (this.seed7 + acc)) ;
            } else {
                q = p + (Integer.rotateRight(p, this.seed7 & 0x1f) - ((p | p) ^ p & 0x17d)) ;
            }
            int out_i = q - ((Integer.reverse(this.seed7) ^ acc) - Integer.rotateRight(acc, q & 0x1f)) ;
            // highestOneBit(acc) ^ acc is acc with its top set bit cleared, so subtracting it
            // leaves acc equal to its highest one bit; for example, 0b1011 becomes 0b1000. A
            // single-bit value is its own highest one bit, so acc stops changing after this.
            acc -= Integer.highestOneBit(acc) ^ acc ;
            // Masking with 0x7fffffff makes the value non-negative before % 13, so keys stay in
            // 0..12. Without the mask, Java's % would return negatives for negative operands.
            int key = ((Integer.rotateLeft(out_i, 16) - acc ^ st) & 0x7fffffff) % 13 ;

            List<Integer> list = map.get(key) ;
            if (list == null) {
                list = new ArrayList<Integer>() ;
                map.put(key, list) ;
            }
            // The list stores v ^ acc using the acc updated just above, not the raw element.
            list.add(Integer.valueOf(v ^ acc)) ;
        }
        return map ;
    }

    /**
     * - Вход: data — массив long (может быть null)
     * - Выход: 64-битная свёртка первых 32 элементов, обходимых с конца
     */
    public long foldLongs(long[] data) {
        int hi = this.seed7 ;
        int acc = 323744332 ;
        int lo = Integer.bitCount(hi) ^ 0x134bf24c ;
        int use ;
        if (data == null) {
            use = 0 ;
        } else {
            use = Math.min(data.length, 32) ;
        }
        for (int i = 0 ; i < use ; i++) {
            // Elements are taken from the last used index down to 0, so {a, b} folds b first.
            long val = data[use - 1 - i] ;
            int mix1 = Integer.rotateRight(lo, this.seed7 & 0x1f) + (acc ^ lo) ;
            acc = Integer.rotateRight(mix1, acc & 0x1f) ;
            // Each long is folded to 32 bits as low half XOR high half. For example,
            // 0x0000000100000001L folds to 0 and contributes exactly like 0L.
            lo = (lo + mix1) * 731 + ((int) (val ^ val >>> 32) + lo) * 367 ;
            // hi is recomputed from this step's acc and mix1 alone; only the final iteration's hi
            // reaches the result.
            hi = acc + mix1 + (mix1 ^ Integer.lowestOneBit(mix1)) ;
        }
        // For null or empty input, the loop is skipped and the result is built from the starting
        // values of acc, lo and hi.
        return (long) (Integer.rotateLeft(acc, 7) - lo ^ hi) << 32 ^ acc & 0xffffffffL ;
    }

    /**
     * - Вход: nBits — сколько значений (берётся 0..64)
     * - Выход: список 64-битных значений третьей последовательности
     */
    public List<Long> generateLongs(int nBits) {
        int key = this.seed7 ^ nBits ;
        int acc = 323744865 ;
        // Bit reversal, not byte reversal, seeds st here, so this sequence starts from a different
        // state than expandToLongs even for the same nBits.
        int st = Integer.reverse(key) ^ 0x134bf461 ;
        List<Long> list = new ArrayList<Long>() ;
        int nn = Math.min(64, Math.max(0, nBits)) ;
        for (int i = 0 ; i < nn ; i++) {
            int m = acc - (st << (acc & 0x1f)) ;
            for (int j = 3 ; j > 0 ; j--) {
                // Flipping the low bits of m with j = 3, 2, 1 never changes its sign. The add
                // branch runs when the flip raises m: m = 4, j = 3 gives 7 > 4, but m = 7, j = 3
                // gives 4, which instead rotates and subtracts from key.
                if ((m ^ j) > m) {
                    m += st * key ^ (Integer.bitCount(this.seed7) ^ key) ;
                } else {
                    key -= Integer.rotateLeft(key, this.seed7 & 0x1f) ;
                }
            }
            int[] parts = new int[3] ;
            int mix_a = m ^ st + m ;
            parts[0] = key - mix_a ;
            parts[1] = st - this.seed7 ;
            parts[2] = (key + i) * 883 ;
            for (int j = 0 ; j < 3 ; j++) {
                // Three XOR rounds fold (parts[j] | key) ^ (key & 0x1f8) into mix_a. The parts mix
                // key, st, seed7 and the index.
                mix_a ^= (parts[j] | key) ^ key & 0x1f8 ;
            }
            st = (mix_a << (this.seed7 & 0x1f)) - (key * key + (key + key)) ;
            acc = mix_a + (st - mix_a) ;
            // Packs (rotateLeft(acc, 24) ^ key ^ st) as the high half and acc unsigned as the low
            // half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) ^ key ^ st) << 32 ^ acc & 0xffffffffL)) ;
        }
        return list ;
    }

    /**
     * - Вход: value — целое
     * - Выход: перемешанное целое
     */
    public int scrambleInt(int value) {
        int key = this.seed7 ^ value ;
        // Since + binds before ^, the first group is bitCount(key) ^ constant ^ (constant +
        // (reverseBytes(seed7) ^ key)); then reverse(value) ^ key is subtracted.
        int base = (Integer.bitCount(key) ^ 0x134bf3f8 ^ 647489520 + (Integer.reverseBytes(this.seed7) ^ key))
                - (Integer.reverse(value) ^ key) ;
        // Evaluated as base ^ ((base - constant) + ((base | key) ^ (base & 0x3b4))).
        int mix = base ^ base - 323744760 + ((base | key) ^ base & 0x3b4) ;
        // The rotated term depends only on seed7 and bitCount(value). The result is key ^ (that
        // rotation + (mix ^ ((mix + value) * 241 + value * key))).
        return key ^ Integer.rotateLeft(323744760 - (((this.seed7 | 0x134bf3f8) ^ 0x2f8) + (Integer.bitCount(value) ^ 0x134bf3f8)),
                18) + (mix ^ (mix + value) * 241 + value * key) ;
    }

    /**
     * - Вход: data — массив long (может быть null)
     * - Выход: 64-битная свёртка первых 32 элементов
     */
    public long digestLongs(long[] data) {
        int state = this.seed7 ;
        int acc = 323744737 ;
        int mix = Integer.reverseBytes(state) ^ 0x134bf3e1 ;
        int use = data == null ? 0 : Math.min(data.length, 32) ;
        for (int i = 0 ; i < use ; i++) {
            long val = data[i] ;
            // Folds each long as low half XOR high half; the folded value then only sets the
            // unsigned shift of mix below.
            int folded = (int) (val ^ val >>> 32) ;
            for (int round = 0 ; round < 1 ; round++) {
                int t = state ^ Integer.rotateLeft(state, acc & 0x1f) ;
                state = t - (t - mix ^ acc << (t & 0x1f)) ;
            }
            // The shift for q comes from mix's low five bits. When they are 0, q = p - p = 0, and
            // state then becomes (0 >> 0) - (0 ^ 0) = 0.
            int p = state + (state + acc + (mix >>> (folded & 0x1f))) ;
            int shift = mix & 0x1f ;
            int q = p - (p >> shift) ;
            state = (q >> shift) - (q ^ Integer.reverse(q)) ;
            // mix is updated from the new state on every element, which changes the shift used for
            // the next element.
            mix -= (mix + state) * 865 ;
            acc -= (state | acc) ^ state & 0x25 ^ state - acc ;
        }
        // For an empty or null array, the packed result comes straight from the starting state,
        // acc and mix.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL ;
    }

    /**
     * - Вход: k1, k2 — два числа
     * - Выход: одно перемешанное целое
     */
    public int combineInts(int k1, int k2) {
        // k1 and k2 are first merged by XOR. k1 alone also feeds the branch update, the rotate
        // amount for y and the final expression, so the two arguments do not play the same role.
        int u = k2 ^ k1 ^ this.seed7 ;
        int v = Integer.reverseBytes(u) ^ 0x134bf0be ;
        int w = 0x134bf0be ^ (v ^ this.seed7) - (u >> (u & 0x1f)) ;

        // The branch runs only when u + w wraps to exactly v. Otherwise u just loses twice w.
        if (u + w == v) {
            w = (w & 0x1b7 ^ (w | v)) + (u - v) ;
            v -= v + k1 ^ w * this.seed7 ;
        } else {
            u -= w + w ;
        }

        int x = u + (((this.seed7 | w) ^ w & 0x34c) - ((u | w) ^ u & 0x235)) ;
        int y = v + (x ^ v ^ Integer.rotateLeft(v, k1 & 0x1f)) ;
        int z = y - ((w << (this.seed7 & 0x1f)) - (this.seed7 + y) * 55) ;

        // Evaluated as x ^ (rotateLeft(w, 3) - ((x - k1) ^ (w * z) ^ z)), because - binds before
        // ^.
        return x ^ Integer.rotateLeft(w, 3) - (x - k1 ^ w * z ^ z) ;
    }

    /**
     * - Вход: arr — массив, key — искомое значение хеша
     * - Выход: индекс последнего элемента (из первых 32), у которого хеш совпал с key, иначе -1
     */
    public int indexOfMatch(int[] arr, int key) {
        // key both seeds the state and is the target value. A null or empty array returns -1
        // without any comparison.
        int state = this.seed7 ^ key ;
        int acc = 323743937 ;
        int mix = Integer.bitCount(state) ^ 0x134bf0c1 ;
        int lim = arr == null ? 0 : Math.min(arr.length, 32) ;
        int best = -1 ;
        for (int i = 0 ; i < lim ; i++) {
            int v = arr[i] ;
            int t1 = state + ((mix + acc) * 351 + (state + v)) - (Integer.reverse(acc) ^ mix) ;
            int t2 = acc ^ ((t1 | t1) ^ t1 & 0x190 ^ mix - this.seed7) ;
            state = t1 ^ (v ^ t2) - this.seed7 * t1 ;
            acc = Integer.rotateLeft(t2, mix & 0x1f) + (t2 + t2) ;
            for (int h = 0 ; h < 2 ; h++) {
                // Two identical additions, each driven by mix, seed7 and acc shifted right
                // unsigned by seed7's low five bits.
                state += (mix + this.seed7) * 843 + (acc >>> (this.seed7 & 0x1f)) ;
            }
            // best is overwritten on every hit, so the highest matching index among the first 32
            // wins. Each test uses state built from all earlier elements, so the same value at
            // another position is tested against a different state.
            if ((Integer.rotateLeft(acc, 7) + mix ^ state) == key) {
                best = i ;
            }
        }
        return best ;
    }

    /**
     * - Вход: arr — массив, key — искомое значение хеша
     * - Выход: индекс последнего найденного совпадения среди первых 32 элементов, иначе -1
     */
    public int lastIndexOfMatch(int[] arr, int key) {
        int target = this.seed7 ^ key ;
        Integer.reverse(target) ;
        int lim = arr == null ? 0 : Math.min(arr.length, 32) ;
        int acc = 323744433 ;
        int last = -1 ;
        for (int i = 0 ; i < lim ; i++) {
            // A fresh four-slot array is built for every element, so nothing in parts carries over
            // between elements.
            int[] parts = new int[4] ;
            int v = arr[i] ;
            int q1 = (acc | acc) ^ acc & 0x222 ;
            parts[0] = Integer.reverseBytes(v) ^ q1 ;
            int q2 = target + q1 ;
            parts[1] = q2 * 647 ;
            parts[2] = Integer.reverse(acc) ^ target ;
            parts[3] = q2 ;
            for (int t = 0 ; t < 4 ; t++) {
                // Four rounds fold (parts[t] | acc) ^ (acc & 0x1b4), minus target * q1, into acc;
                // parts[0] is the only slot that reads the element directly.
                acc ^= ((parts[t] | acc) ^ acc & 0x1b4) - target * q1 ;
            }
            int q3 = target - acc ^ acc - v ;
            acc = (q3 ^ ((q1 | q3) ^ q1 & 0x26f)) + (q1 >> (v & 0x1f)) ;
            // Evaluated as target ^ (rotateLeft(acc, 31) - (v + acc + q1 + acc)). last keeps the
            // latest matching index, or -1 if none match.
            if ((target ^ Integer.rotateLeft(acc, 31) - (v + acc + (q1 + acc))) == key) {
                last = i ;
            }
        }
        return last ;
    }

    /**
     * - Вход: s — текст (может быть null), h — стартовый хеш
     * - Выход: 32-битный хеш по первым 64 символам, обходимым с конца
     */
    public int hashStringMix(String s, int h) {
        // h and seed7 combine into the starting seed, so hashStringMix(s, h) under seed7 equals
        // hashStringMix(s, h ^ d) under seed7 ^ d for any d.
        int seed = h ^ this.seed7 ;
        int acc = 323744420 ;
        int strong = Integer.bitCount(seed) ^ 0x134bf2a4 ;

        String str = s ;
        if (str == null) {
            str = "" ;
        }
        int use = Math.min(str.length(), 64) ;

        for (int i = 0 ; i < use ; i++) {
            char ch = str.charAt(use - 1 - i) ;

            // acc is tripled for every character, whatever the character is; 5 becomes 15.
            acc = acc + acc + acc ;
            strong = strong + (seed + strong) + ((this.seed7 | seed) ^ seed & 0x228) ;

            for (int rounds = 4 ; rounds > 0 ; rounds--) {
                // The product equals seed when seed is 0 or strong is 1, and only then is seed
                // replaced by acc - seed7. Any other pair shifts strong right unsigned instead.
                if (strong * seed != seed) {
                    strong ^= strong >>> (seed & 0x1f) ;
                } else {
                    seed = acc - this.seed7 ;
                }
            }

            // highestOneBit keeps only the top set bit of the character; for example, 'a' (97)
            // gives 64.
            seed -= Integer.highestOneBit(ch) ^ acc ;

            // The unsigned shift uses the character's low five bits. A character with low bits 31,
            // such as '?' (63), leaves 0 or 1, so it always takes the first branch.
            if (seed >>> (ch & 0x1f) < 2) {
                strong += acc * this.seed7 ^ (seed ^ acc) ;
                seed += strong + this.seed7 + (strong >>> (this.seed7 & 0x1f)) ;
            } else {
                acc += seed ^ seed ;
            }
        }

        return Integer.rotateLeft(acc, 23) ^ seed ^ strong ;
    }

    /**
     * - Вход: s — текст (может быть null)
     * - Выход: массив чанков из первых 64 символов; правило разбиения другое, чем в splitChunks
     */
    public String[] splitStringAlt(String s) {
        int state = this.seed7 ;
        int tick = 323744349 ;
        int align = Integer.reverseBytes(state) ^ 0x134bf25d ;

        String src = s ;
        if (src == null) {
            src = "" ;
        }
        int use = Math.min(src.length(), 64) ;

        List<String> chunks = new ArrayList<String>() ;
        StringBuilder cur = new StringBuilder() ;

        for (int i = 0 ; i < use ; i++) {
            char ch = src.charAt(i) ;

            int sum = align + align + (align + tick) ;
            int shift = ch & 0x1f ;
            // The character is widened to int, so reverseBytes moves its low byte to the top; 'A'
            // (0x41) becomes 0x41000000.
            int mix = sum + ((sum >> shift) - (Integer.reverseBytes(ch) ^ state)) ;
            tick -= mix ^ tick ;
            for (int j = 0 ; j < 2 ; j++) {
                mix = Integer.rotateLeft(tick, shift) - (tick - tick) ;
                tick -= tick + j ;
            }

            int[] parts = new int[4] ;
            // align is rebuilt from state, seed7 and mix, then rotated by tick's low five bits.
            align = Integer.rotateLeft((state << (state & 0x1f)) - (this.seed7 + mix) ^ mix, tick & 0x1f) ;
            parts[0] = this.seed7 * state ;
            parts[1] = (tick + state) * 303 ;
            parts[2] = Integer.reverseBytes(tick) ^ state ;
            parts[3] = (align | ch) ^ align & 0x1a8 ;
            for (int j = 0 ; j < 4 ; j++) {
                // Four rounds subtract tick - parts[j], XORed with state minus its top set bit.
                // state and align both feed the split test below.
                state -= tick - parts[j] ^ (Integer.highestOneBit(state) ^ state) ;
            }

            cur.append(ch) ;

            // Masking with 6 tests bits 1 and 2; a chunk closes after this character only when
            // both are zero.
            if (((Integer.rotateLeft(tick, 25) - align ^ state) & 6) == 0) {
                chunks.add(cur.toString()) ;
                cur = new StringBuilder() ;
            }
        }

        if (cur.length() > 0) {
            chunks.add(cur.toString()) ;
        }

        String[] res = new String[chunks.size()] ;
        int k = 0 ;
        while (k < res.length) {
            res[k] = chunks.get(k) ;
            k++ ;
        }

        return res ;
    }

    /**
     * - Вход: x — целое
     * - Выход: перемешанное целое
     */
    public int finalizeInt(int x) {
        int[] parts = new int[4] ;
        int key = this.seed7 ^ x ;
        int acc = 323744742 ;
        // The shift comes from the raw input x, not from key, so inputs that differ only above bit
        // 4 still share the same shift.
        int shift = x & 0x1f ;
        // Because << binds before ^, this is ((reverseBytes(key) ^ constant) << shift) ^ (constant
        // << shift).
        int spread = (Integer.reverseBytes(key) ^ 0x134bf3e6) << shift ^ 323744742 << shift ;
        int sum = key + (Integer.rotateLeft(323744742, shift) + Integer.rotateRight(spread, 6)) ;
        int twice = sum + sum ;
        int mix = spread ^ twice ;
        parts[0] = mix ^ this.seed7 ;
        parts[1] = (sum + 323744742) * 97 ;
        parts[2] = (323744742 + mix) * 257 ;
        parts[3] = Integer.reverseBytes(this.seed7) ^ 0x134bf3e6 ;
        for (int t = 0 ; t < 4 ; t++) {
            // Four rounds XOR in twice * 525 ^ ((parts[t] | mix) ^ (mix & 0x30b)), folding the
            // fixed parts into acc.
            acc ^= twice * 525 ^ ((parts[t] | mix) ^ mix & 0x30b) ;
        }
        for (int t = 0 ; t < 4 ; t++) {
            // Four rounds mix x back in through (acc | x) ^ (acc & 0xce); each round's new mix
            // then feeds acc.
            mix -= ((acc | x) ^ acc & 0xce) - mix * sum ;
            acc ^= mix + mix ;
        }
        // Evaluated as (rotateLeft(acc, 2) + mix) ^ sum.
        return Integer.rotateLeft(acc, 2) + mix ^ sum ;
    }

    /**
     * - Вход: m — массив (может быть null)
     * - Выход: массив long с накопленными значениями для первых 32 элементов
     */
    public long[] accumulateLongs(int[] m) {
        int baseA = this.seed7 ;
        int acc = 0x134bf3bc ^ Integer.bitCount(baseA) ;
        int lim ;
        if (m == null) {
            lim = 0 ;
        } else {
            lim = Math.min(m.length, 32) ;
        }

        long[] out = new long[lim] ;
        long tot = 0L ;

        for (int i = 0 ; i < lim ; i++) {
            int v = m[i] ;

            // sq starts from the square of the previous step's baseA, so each element's
            // contribution depends on the one before.
            int sq = baseA * baseA ;
            int sum = baseA + v ;
            // Multiplying by 289 does not change the low two bits, since 289 = 72 * 4 + 1, so mode
            // is (baseA + v) & 3.
            int mode = sum * 289 & 3 ;

            if (mode == 0) {
                sq += baseA ^ Integer.highestOneBit(v) ;
            } else if (mode == 1) {
                sq = (baseA & 0x159 ^ (baseA | acc)) - (this.seed7 ^ acc) ;
            } else if (mode == 3) {
                acc ^= sum ;
            }
            // режим 2 состояние не меняет

            for (int s = 0 ; s < 3 ; s++) {
                Integer.rotateRight(sq, sq & 0x1f) ;
            }
            // (acc | acc) ^ (acc & 0x373) is acc with the bits of 0x373 cleared.
            baseA = (acc | acc) ^ acc & 0x373 ;
            acc -= (Integer.bitCount(acc) ^ sq) - (baseA - v) ;

            // Subtracts a packed long whose low half is sq unsigned and whose high half is
            // (rotateLeft(sq, 28) - acc) ^ baseA; & binds before ^, so the two halves are combined
            // by XOR.
            tot -= sq & 0xffffffffL ^ (long) (Integer.rotateLeft(sq, 28) - acc ^ baseA) << 32 ;

            // tot starts at 0, so out[0] is the negated first packed value. Each later entry is
            // the running total after that element.
            out[i] = tot ;
        }

        return out ;
    }

    /**
     * - Вход: s — строка (может быть null)
     * - Выход: список кусков из первых 64 символов
     */
    public List<String> splitIntoWords(String s) {
        // acc and refl carry across characters. The split test reads both, so chunk boundaries
        // depend on everything before them.
        int acc = this.seed7 ;
        int refl = Integer.reverse(acc) ^ 0x134bf2b5 ;

        String src = s ;
        if (src == null) {
            src = "" ;
        }
        int lim = Math.min(src.length(), 64) ;

        List<String> out = new ArrayList<String>() ;
        StringBuilder cur = new StringBuilder() ;

        for (int i = 0 ; i < lim ; i++) {
            char c = src.charAt(i) ;

            // Evaluated as refl ^ seed7 ^ (constant + seed7), since + binds before ^.
            int t = refl ^ this.seed7 ^ 323744437 + this.seed7 ;
            refl = t - ((323744437 >>> (t & 0x1f)) + (acc + c)) ;

            int mode = (Integer.reverse(c) ^ 0x134bf2b5) & 3 ;
            if (mode == 0) {
                acc += Integer.lowestOneBit(c) ^ 0x134bf2b5 ;
            } else if (mode == 1) {
                acc -= refl + refl ;
            } else {
                refl -= Integer.rotateLeft(acc, 21) + (acc + refl) ;
            }

            // The constant is shifted left by the character's low five bits, then the refl-masked
            // mixture of acc and the character is subtracted.
            acc = (323744437 << (c & 0x1f)) - ((acc - (acc + c ^ ((acc | 0x134bf2b5) ^ acc & 0x14b)) | refl) ^ refl & 0x2ec) ;

            cur.append(c) ;

            // Masking with 5 tests bits 0 and 2; a word closes after this character only when both
            // are zero. Unlike the array splitters, this one returns a List.
            if (((Integer.rotateLeft(323744437, 29) + refl ^ acc) & 5) == 0) {
                out.add(cur.toString()) ;
                cur = new StringBuilder() ;
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString()) ;
        }

        return out ;
    }

    /**
     * - Вход: m — массив (может быть null)
     * - Выход: новый массив из первых 32 элементов, преобразованных по цепочке
     */
    public int[] transformIntsAlt(int[] m) {
        int ctx = this.seed7 ;
        int acc = 323744106 ;
        int rot = Integer.bitCount(ctx) ^ 0x134bf16a ;
        int lim ;
        if (m == null) {
            lim = 0 ;
        } else {
            lim = Math.min(m.length, 32) ;
        }

        int[] outp = new int[lim] ;

        for (int idx = 0 ; idx < lim ; idx++) {
            int[] lanes = new int[3] ;
            int v = m[idx] ;

            // mix combines rot with the element v; v reaches acc only through this value and the
            // later ctx and rot updates.
            int mix = rot ^ ((rot | v) ^ rot & 0xfd ^ ((rot | rot) ^ rot & 0x164)) ;
            int spread = acc | mix ;
            lanes[0] = acc & 0x7b ^ spread ;
            lanes[1] = ctx << (ctx & 0x1f) ;
            lanes[2] = spread ^ mix & 0x196 ;
            for (int k = 0 ; k < 3 ; k++) {
                // Three rounds, each subtracting acc XORed with the lowest set bit of one lane. A
                // zero lane contributes lowestOneBit 0.
                acc -= Integer.lowestOneBit(lanes[k]) ^ acc ;
            }

            rot = mix * acc ;
            ctx -= (rot ^ acc) + (rot + v) ;

            // The rotation leaves acc unchanged when rot & 0x1f is 0, or when acc is 0 or -1,
            // among others; only then does the double update run.
            if (Integer.rotateRight(acc, rot & 0x1f) == acc) {
                acc -= (ctx + rot) * 995 - (Integer.lowestOneBit(v) ^ ctx) ;
                rot -= ctx * ctx - ((v | ctx) ^ ctx & 0x3af) ;
            } else {
                acc -= (v + ctx) * 245 ^ this.seed7 * acc ;
            }

            // Evaluated as rotateLeft(acc, 20) ^ ctx ^ rot.
            outp[idx] = Integer.rotateLeft(acc, 20) ^ ctx ^ rot ;
        }

        return outp ;
    }

    /**
     * - Вход: s — текст (может быть null)
     * - Выход: строка печатных символов (32..95) по первым 64 символам, обходимым с конца
     */
    public String toPrintableReversed(String s) {
        int left = Integer.reverse(this.seed7) ^ 0x134bf1af ;
        int gas = 323744175 ;

        String src = s ;
        if (src == null) {
            src = "" ;
        }
        int use = Math.min(src.length(), 64) ;

        StringBuilder growU = new StringBuilder() ;

        for (int i = 0 ; i < use ; i++) {
            // Reads the text backwards, so output character i comes from input character use - 1 -
            // i.
            char c = src.charAt(use - 1 - i) ;

            int mid = left ^ (Integer.bitCount(c) ^ gas) ;
            int next = gas - (this.seed7 + mid) * 439 ;
            left = mid - (next ^ c) ;
            int right = Integer.bitCount(c) ^ next ;
            // The arithmetic shift count is the character's low five bits; a character with low
            // bits 0 shifts by 0, and gas becomes 0.
            gas = next - (next >> (c & 0x1f)) ;

            // Masking to six bits and adding 32 keeps every output in 32..95; a masked value of 33
            // gives 65, which is 'A'.
            growU.append((char) (((Integer.rotateLeft(gas, 11) ^ right ^ left) & 0x3f) + 32)) ;
        }

        return growU.toString() ;
    }

    /**
     * - Вход: s — текст (может быть null)
     * - Выход: строка печатных символов (32..95) той же длины, что первые 64 символа;
     *   сами символы на результат не влияют
     */
    public String toPrintable(String s) {
        int acc = this.seed7 ;
        Integer.reverse(acc) ;

        String src = s ;
        if (src == null) {
            src = "" ;
        }
        int tLength = Math.min(src.length(), 64) ;

        StringBuilder u = new StringBuilder() ;

        for (int idx = 0 ; idx < tLength ; idx++) {
            src.charAt(idx) ;
            // Nothing in this loop reassigns acc or seed7, so every pass computes the same
            // character, and the result is one printable character repeated tLength times.
            int sum = acc + this.seed7 ;
            int mixed = sum + (this.seed7 ^ sum) + ((acc + acc) * 799 - ((acc | acc) ^ acc & 0x38b)) ;
            int rounds = 3 ;
            int shifted ;
            do {
                shifted = mixed >>> (this.seed7 & 0x1f) ^ (mixed ^ mixed) ;
            } while (--rounds > 0) ;
            // Same printable mapping as the other printers: six low bits plus 32.
            u.append((char) (((Integer.rotateLeft(mixed, 17) - (shifted + (mixed - mixed)) ^ acc) & 0x3f) + 32)) ;
        }

        return u.toString() ;
    }

    /**
     * - Вход: s — текст (может быть null), q — вспомогательное число
     * - Выход: 32-битный хеш, зависящий только от длины текста (до 64) и q
     */
    public int hashStringAlt(String s, int q) {
        int left = q ^ this.seed7 ;
        int mem = 323744033 ;
        int right = Integer.reverseBytes(left) ^ 0x134bf121 ;

        String src = s ;
        if (src == null) {
            src = "" ;
        }
        int use = Math.min(src.length(), 64) ;

        for (int i = 0 ; i < use ; i++) {
            src.charAt(i) ;
            int t = 2 ;
            do {
                // Evaluated as mem ^ ((bitCount(right) ^ left) - (left - right)). right is never
                // reassigned, so it stays at its starting value for the whole string.
                int step = mem ^ (Integer.bitCount(right) ^ left) - (left - right) ;
                mem = step ^ (left * right ^ step + right) ;
            } while (--t > 0) ;
            left ^= mem ;
            for (int k = 0 ; k < 3 ; k++) {
                // XORing the same bitCount three times has the same effect as XORing it once.
                left ^= Integer.bitCount(right) ;
            }
            int half = mem - (mem ^ left) ;
            // Evaluated as half ^ (half + half), which is half XOR twice half.
            mem = half ^ half + half ;
        }

        // The result depends on the starting state from q, seed7 and the number of passes.
        return Integer.rotateLeft(mem, 24) + right ^ left ;
    }

    /**
     * - Вход: s — текст (может быть null)
     * - Выход: строка печатных символов (32..95) по первым 64 символам, обходимым с конца
     */
    public String toPrintableBackward(String s) {
        int state = this.seed7 ;
        int acc = 323743999 ;
        int mix = Integer.reverseBytes(state) ^ 0x134bf0ff ;

        String src = s ;
        if (src == null) {
            src = "" ;
        }
        int use = Math.min(src.length(), 64) ;

        StringBuilder sb = new StringBuilder() ;

        for (int i = 0 ; i < use ; i++) {
            char c = src.charAt(use - 1 - i) ;
            // t is rebuilt for each character from state, acc, mix and the bit counts of seed7 and
            // mix.
            int t = state ^ (Integer.bitCount(this.seed7) ^ acc) - (Integer.bitCount(mix) ^ state) ;
            for (int k = 0 ; k < 2 ; k++) {
                // acc is not changed inside this loop, so both passes take the same branch: either
                // mix grows twice or t drops twice.
                if (Integer.rotateRight(acc, this.seed7 & 0x1f) > acc) {
                    mix += Integer.reverseBytes(acc) ^ t ;
                } else {
                    t -= acc + acc ;
                }
            }
            // The character enters only here, XORed with acc and with acc shifted left by t's low
            // five bits.
            state = t - (c ^ acc ^ acc << (t & 0x1f)) ;
            acc ^= acc - mix ;
            // Maps to 32..95 as in the other printers; output position i comes from input
            // character use - 1 - i.
            sb.append((char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32)) ;
        }

        return sb.toString() ;
    }

    /**
     * - Вход: m — массив (может быть null)
     * - Выход: массив длины min(len, 32); значения элементов на результат не влияют
     */
    public int[] transformIntsMixed(int[] m) {
        int state = this.seed7 ;
        int acc = 323744250 ;
        int mix = Integer.bitCount(state) ^ 0x134bf1fa ;
        int lim ;
        if (m == null) {
            lim = 0 ;
        } else {
            lim = Math.min(m.length, 32) ;
        }

        int[] out = new int[lim] ;

        // The element value is read but does not influence the computation, so an array of length
        // 3 and one of length 10 share their first three outputs.
        for (int i = 0 ; i < lim ; i++) {
            int v = m[i] ;
            int p = state + (acc + acc) ;
            int q = p - (mix - mix + Integer.rotateLeft(p, p & 0x1f)) ;
            state = (q ^ ((q | q) ^ q & 0x2fb) + ((this.seed7 | acc) ^ acc & 0x3db))
                    - (((acc | acc) ^ acc & 0x276) - (acc << (mix & 0x1f))) ;
            // mix is multiplied by 5 after adding acc, wrapping on overflow.
            mix = (mix + acc) * 5 ;
            for (int k = 0 ; k < 3 ; k++) {
                // The sign-aware comparison picks, in each of three rounds, between updating mix
                // from state and folding the byte-reversed acc into acc.
                if ((Integer.bitCount(acc) ^ acc) >= acc) {
                    mix ^= state * state - (this.seed7 ^ state) ;
                } else {
                    acc += Integer.reverseBytes(acc) ^ acc ;
                }
            }
            out[i] = Integer.rotateLeft(acc, 15) ^ state ^ mix ;
        }

        return out ;
    }

    /**
     * - Вход: ss — массив строк (может быть null)
     * - Выход: счётчики строк (обрезанных, с hex-меткой на конце) по первым 32 элементам
     */
    public Map<String, Integer> tallyTaggedStrings(String[] ss) {
        int state = this.seed7 ;
        int acc = 323744413 ;
        int mix = Integer.reverseBytes(state) ^ 0x134bf29d ;
        int lim = ss == null ? 0 : Math.min(ss.length, 32) ;
        Map<String, Integer> map = new LinkedHashMap<String, Integer>() ;

        for (int i = 0 ; i < lim ; i++) {
            String item = ss[i] ;
            // null and "" both give hash 0 (the hash code of "" is 0), and both later trim to "",
            // so they feed the same values into the step.
            int hash = item == null ? 0 : item.hashCode() ;
            int spread = mix >> (acc & 0x1f) ^ acc >>> (this.seed7 & 0x1f) ;
            int round = 3 ;
            do {
                // Signed comparison of the rotated spread against round, which counts 3, 2, 1;
                // negative rotations always take the XOR-shift branch.
                if (Integer.rotateLeft(spread, state & 0x1f) > round) {
                    state += acc + this.seed7 + (acc >>> (this.seed7 & 0x1f)) ;
                } else {
                    state ^= state >>> (round & 0x1f) ;
                }
            } while (--round > 0) ;
            int t = state ^ acc ;
            int shift = spread & 0x1f ;
            for (int k = 0 ; k < 4 ; k++) {
                acc ^= t * t ;
            }
            // Only here does the string's hash enter the state. It is multiplied by 47 after
            // adding t, and the result shapes mix and the next element.
            state = t ^ (hash + t) * 47 ;
            mix = acc >> shift ^ state >> shift ;

            String raw = ss[i] ;
            // The label is 0..31, written as one or two hex digits ("0" to "1f"). For example, " x
            // " with label 10 becomes "xa".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x1f) ;
            Integer count = map.get(tag) ;
            int next = 1 ;
            // Repeated tags increment their count, so the counts always sum to the number of
            // processed elements. LinkedHashMap keeps tags in order of first appearance.
            if (count != null) {
                next = 1 + count.intValue() ;
            }
            map.put(tag, next) ;
        }

        return map ;
    }

    /**
     * - Вход: value — целое
     * - Выход: перемешанное целое
     */
    public int diffuseInt(int value) {
        int key = this.seed7 ^ value ;
        int acc = 323744487 ;
        int rev = Integer.reverseBytes(key) ^ 0x134bf2e7 ;
        int p = key + (Integer.lowestOneBit(rev) ^ key) ;
        // This branch runs only when p equals reverse(seed7) ^ constant, and only then does acc
        // change before q is formed.
        if ((Integer.reverse(this.seed7) ^ 0x134bf2e7) == p) {
            acc = 0x134bf2e7 ^ ((this.seed7 | 0x134bf2e7) ^ 0xe1) - Integer.rotateRight(rev, 7) ;
        } else {
            p -= this.seed7 ^ p ;
        }
        int q = (rev + acc) * 971 - (p - this.seed7) ;
        // Evaluated as (q | value) ^ (q & 0x205).
        int r = (q | value) ^ q & 0x205 ;
        int t = r ^ q ;
        // The low two bits of t pick the update for acc or q. Modes 2 and 3 share the final
        // branch.
        int mode = t & 3 ;
        if (mode == 0) {
            acc -= q - q ;
        } else if (mode == 1) {
            q = (r + r) * 813 + t ;
        } else {
            q ^= r - value ;
        }
        // w subtracts ((r | value) ^ (r & 0x15)) - (value + r) * 85 from r.
        int w = r - (((r | value) ^ r & 0x15) - (value + r) * 85) ;
        // The rotate covers acc plus (acc ^ q); its result is then XORed with w and q.
        return Integer.rotateLeft(acc + ((acc ^ q) - (w ^ w)), 20) ^ w ^ q ;
    }

    /**
     * - Вход: value — целое
     * - Выход: перемешанное целое
     */
    public int avalancheInt(int value) {
        int key = value ^ this.seed7 ;
        int acc = 323744227 ;
        int bits = Integer.bitCount(key) ^ 0x134bf1e3 ;
        int spread = bits ^ Integer.rotateRight(bits, key & 0x1f) ;
        // Evaluated as (constant - key) & 3, since - binds before &. Modes 2 and 3 share the last
        // branch.
        int mode = 323744227 - key & 3 ;
        if (mode == 0) {
            key -= (Integer.bitCount(this.seed7) ^ 0x134bf1e3) - spread * key ;
        } else if (mode == 1) {
            acc = Integer.rotateLeft(key, this.seed7 & 0x1f) ;
        } else {
            // Overwrites acc with a value that depends only on key.
            acc = 323744227 - ((key + key) * 733 + 1368338249) ;
        }
        int p = spread - (key << (key & 0x1f)) ;
        int q = p - ((p ^ acc) + (key - p)) ;
        // Evaluated as key ^ (rotateLeft(acc, 6) - q).
        return key ^ Integer.rotateLeft(acc, 6) - q ;
    }

    /**
     * - Вход: map — исходная карта (может быть null), s — префикс ключей (может быть null)
     * - Выход: новая карта, где ключ = префикс + старый ключ + hex-метка, значение — строка старого значения
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String s) {
        int state = this.seed7 ;
        int acc = 323744561 ;
        int mix = Integer.reverseBytes(state) ^ 0x134bf331 ;
        Map<String, String> out = new LinkedHashMap<String, String>() ;
        // A null map yields a new empty map, never null. A non-null map is read but not modified.
        if (map == null) {
            return out ;
        }
        String prefix = s ;
        if (prefix == null) {
            prefix = "" ;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and put into the
            // output key.
            String key = String.valueOf(entry.getKey()) ;
            int hash = key.hashCode() ;
            // Evaluated as (acc + acc) & 3; acc, state and mix carry across entries, so each label
            // depends on the entries iterated before it.
            int mode = acc + acc & 3 ;
            if (mode == 0) {
                state = acc * hash + Integer.rotateLeft(acc, hash & 0x1f) ;
            } else if (mode == 1) {
                mix = Integer.rotateRight(state, mix & 0x1f) ^ this.seed7 + state ;
            } else {
                mix -= (acc + state) * 875 - (acc + hash) ;
            }
            int shift = acc & 0x1f ;
            int p = state - ((mix + acc) * 541 ^ acc >>> shift) ;
            mix ^= p * mix + (p ^ hash) ;
            int q = p ^ Integer.rotateLeft(p, shift) + (acc + p) ;
            state = q ^ acc * q - ((mix | mix) ^ mix & 0x3e4) ;
            acc = (state | hash) ^ state & 0x382 ;
            for (int k = 0 ; k < 3 ; k++) {
                if ((state ^ acc) == mix) {
                    mix += state + this.seed7 + ((this.seed7 | state) ^ state & 0x127) ;
                } else {
                    mix += (mix + acc) * 725 ;
                }
            }
            // The label is the full unsigned hex of an int (1 to 8 digits), so for prefix "p", key
            // "k" and label 0x1a2b the new key is "pk1a2b". A null value becomes "null". If two
            // new keys collide, the later value replaces the earlier one at the first key's
            // position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ mix), String.valueOf(entry.getValue())) ;
        }
        return out ;
    }

    /**
     * - Вход: s — строка (может быть null)
     * - Выход: список кусков из первых 64 символов, взятых в обратном порядке
     */
    public List<String> splitIntoWordsReversed(String s) {
        int state = this.seed7 ;
        int acc = 323744033 ;
        int mix = Integer.reverse(state) ^ 0x134bf121 ;

        String src = s ;
        if (src == null) {
            src = "" ;
        }
        int lim = Math.min(src.length(), 64) ;

        List<String> out = new ArrayList<String>() ;
        StringBuilder cur = new StringBuilder() ;

        for (int i = 0 ; i < lim ; i++) {
            // Characters are taken from the end, so the chunks hold the prefix reversed; "abc"
            // could come back as ["cb", "a"].
            char c = src.charAt(lim - 1 - i) ;
            int t = mix - (mix << (acc & 0x1f)) ;
            mix = t ^ state + acc - (Integer.reverseBytes(state) ^ t) ;
            int p = state ^ mix - state ;
            int q = acc ^ p ;
            int r ;
            // Signed comparison; only when q is at least acc is q subtracted from p and r built by
            // shifting mix by the character's low five bits.
            if (q >= acc) {
                p -= q ;
                r = mix << (c & 0x1f) ;
            } else {
                r = acc ^ ((this.seed7 + acc) * 653 ^ acc + mix) ;
            }
            // acc is ((r | p) ^ (r & 0xa9)) + r * r, with wrapping.
            acc = ((r | p) ^ r & 0xa9) + r * r ;
            if ((p + acc) * 489 == acc) {
                p -= Integer.rotateRight(p, acc & 0x1f) ^ p * acc ;
            } else {
                acc -= Integer.rotateRight(p, 0) - (mix - mix) ;
            }
            state = p - ((mix | acc) ^ mix & 0x92) ;

            cur.append(c) ;

            // Masking with 5 tests bits 0 and 2 of (rotateLeft(acc, 31) - mix) ^ state; when both
            // are zero, the current chunk is closed.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 5) == 0) {
                out.add(cur.toString()) ;
                cur = new StringBuilder() ;
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString()) ;
        }

        return out ;
    }

    /**
     * - Вход: m — массив int (может быть null)
     * - Выход: бакеты по mod 4 с преобразованными числами
     */
    public Map<Integer, List<Integer>> groupIntsByModulo4(int[] m) {
        int st = this.seed7 ;
        int memA = 323743887 ;
        int memB = Integer.reverse(st) ^ 0x134bf08f ;
        int use = m == null ? 0 : Math.min(m.length, 32) ;

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>() ;

        for (int i = 0 ; i < use ; i++) {
            int v = m[i] ;

            // Compares memB shifted left by its own low five bits with memB itself; the branch
            // chosen updates either st or memB before the shared steps.
            if (memB << (memB & 0x1f) < memB) {
                st ^= st - this.seed7 - (memA + st) * 519 ;
            } else {
                memB -= memA * st ;
            }
            int[] parts = new int[4] ;
            int shift = st & 0x1f ;
            int t = memB >>> shift ;
            memA = t - (t + memB - Integer.rotateLeft(t, this.seed7 & 0x1f)) + ((memB | st) ^ memB & 0x1e3 ^ (st + memB) * 143) ;
            parts[0] = Integer.reverse(st) ^ memB ;
            parts[1] = Integer.bitCount(memB) ^ memA ;
            parts[2] = memA - memA ;
            parts[3] = st - v ;
            for (int k = 0 ; k < 4 ; k++) {
                // Four rounds add ((parts[k] | memB) ^ (memB & 0x1e9)) minus ((memA | memA) ^
                // (memA & 0x2e1)) to memB; only parts[3] reads the element.
                memB += ((parts[k] | memB) ^ memB & 0x1e9) - ((memA | memA) ^ memA & 0x2e1) ;
            }
            memB -= memB - memA + Integer.rotateLeft(memA, shift) ;
            st -= Integer.rotateRight(st, memA & 0x1f) ;

            // The mask keeps the value non-negative, so % 4 gives buckets 0..3 in order of first
            // use.
            int bucket = ((Integer.rotateLeft(memA, 14) + memB ^ st) & 0x7fffffff) % 4 ;

            List<Integer> lst = buckets.get(bucket) ;
            if (lst == null) {
                lst = new ArrayList<Integer>() ;
                buckets.put(bucket, lst) ;
            }
            // Stores v ^ memB, not v, using the memB reached after this element's updates.
            lst.add(Integer.valueOf(v ^ memB)) ;
        }

        return buckets ;
    }

    /**
     * - Вход: map — исходная карта (может быть null), s — префикс ключей (может быть null)
     * - Выход: новая карта с помеченными ключами; метка считается иначе, чем в tagMapKeys
     */
    public Map<String, String> tagMapKeysAlt(Map<String, String> map, String s) {
        int state = this.seed7 ;
        int acc = 323743938 ;
        int mix = Integer.bitCount(state) ^ 0x134bf0c2 ;
        Map<String, String> out = new LinkedHashMap<String, String>() ;
        if (map == null) {
            return out ;
        }
        String prefix = s ;
        if (prefix == null) {
            prefix = "" ;
        }
        // Walks the source entries in its own iteration order. State carries between entries, so
        // the same entry gets a different label when entries arrive in a different order.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator() ;
        while (iterator.hasNext()) {
            int[] parts = new int[2] ;
            Map.Entry<String, String> entry = iterator.next() ;
            String key = String.valueOf(entry.getKey()) ;
            int hash = key.hashCode() ;
            int p = state + (acc + state) * 727 ;
            int q = mix | p ;
            // acc folds in the key's hash only through the unsigned shift amount hash & 0x1f.
            acc = (acc ^ (acc >>> (hash & 0x1f) ^ (mix & 0x32a ^ q))) - (p - p + (q ^ p & 0x1c1)) ;
            state = p + acc ;
            parts[0] = state ^ acc ;
            parts[1] = this.seed7 * acc ;
            for (int k = 0 ; k < 2 ; k++) {
                mix += (Integer.lowestOneBit(this.seed7) ^ acc) - (acc - parts[k]) ;
            }
            for (int rest = 1 ; rest >= 0 ; rest--) {
                // The first branch runs only when mix ^ seed7 is exactly 25; otherwise each pass
                // overwrites mix from acc, rest and seed7.
                if ((mix ^ this.seed7) == 25) {
                    state += Integer.reverseBytes(mix) ^ mix ^ acc - acc ;
                } else {
                    mix = acc - rest ^ this.seed7 + acc ;
                }
            }
            // The label is the unsigned hex of rotateLeft(acc, 2) ^ state ^ mix, appended after
            // prefix and key. Collisions overwrite as in a normal put.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ state ^ mix), String.valueOf(entry.getValue())) ;
        }
        return out ;
    }

    /**
     * - Вход: count — сколько значений (берётся 0..64)
     * - Выход: список 64-битных значений
     */
    public List<Long> deriveLongs(int count) {
        // As in the other generators, the raw count feeds key while n is clamped to 0..64.
        int key = this.seed7 ^ count ;
        int acc = 323744453 ;
        int st = Integer.reverse(key) ^ 0x134bf2c5 ;
        List<Long> list = new ArrayList<Long>() ;
        int n = Math.min(64, Math.max(0, count)) ;
        for (int i = 0 ; i < n ; i++) {
            // XORs in key - i, so the index shapes st from the first step; at i = 0 this is key
            // itself.
            st ^= key - i ;
            int p = acc ^ key * i - (key ^ acc) ;
            int q = key ^ ((p | p) ^ p & 0x2da) + (Integer.highestOneBit(this.seed7) ^ st) ;
            acc = p ^ (st ^ p ^ (p + i) * 745) ;
            Integer.bitCount(st) ;
            for (int k = 0 ; k < 4 ; k++) {
                // Four rounds add acc shifted right unsigned by its own low five bits and subtract
                // q rotated by st's low five bits.
                st += (acc >>> (acc & 0x1f)) - Integer.rotateRight(q, st & 0x1f) ;
            }
            key = q ^ ((acc | st) ^ acc & 0x2f6) ;
            // High half (rotateLeft(acc, 16) ^ key ^ st), low half acc unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) ^ key ^ st) << 32 ^ acc & 0xffffffffL)) ;
        }
        return list ;
    }

    /**
     * - Вход: value — целое
     * - Выход: перемешанное целое
     */
    public int churnInt(int value) {
        int[] parts = new int[3] ;
        int key = this.seed7 ^ value ;
        int rev = Integer.reverse(key) ^ 0x134bf462 ;
        int p = key ^ ((rev | 0x134bf462) ^ rev & 0x277) ;
        // Evaluated as p - ((constant | p) ^ 0x40) - (highestOneBit(rev) ^ constant).
        int acc = p - ((0x134bf462 | p) ^ 0x40) - (Integer.highestOneBit(rev) ^ 0x134bf462) ;
        parts[0] = (acc | 0x134bf462) ^ acc & 0x202 ;
        parts[1] = acc * acc ;
        parts[2] = this.seed7 | 0x134bf462 ;
        for (int k = 0 ; k < 3 ; k++) {
            // Three rounds add two rotations of acc, one by each part's low five bits and one by
            // acc's own.
            acc += Integer.rotateRight(acc, parts[k] & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f) ;
        }
        int q ;
        // Signed comparison of the wrapped product rev * acc with rev picks one of two formulas
        // for q.
        if (rev * acc < rev) {
            q = rev + (acc + acc) ^ (Integer.lowestOneBit(acc) ^ acc) ;
        } else {
            q = rev + (acc - this.seed7 + 323744866) ;
        }
        int r = q - ((value | q) ^ q & 0x195) ;
        // Evaluated as (rotateLeft(constant, 20) + r) ^ acc.
        return Integer.rotateLeft(323744866, 20) + r ^ acc ;
    }

    /**
     * - Вход: data — массив long (может быть null)
     * - Выход: 64-битная свёртка первых 32 элементов
     */
    public long condenseLongs(long[] data) {
        int state = this.seed7 ;
        int acc = 323744151 ;
        int mix = Integer.reverseBytes(state) ^ 0x134bf197 ;
        int use = data == null ? 0 : Math.min(data.length, 32) ;
        for (int i = 0 ; i < use ; i++) {
            long val = data[i] ;
            int folded = (int) (val ^ val >>> 32) ;
            state -= state - state ;
            int shifted = state >> (acc & 0x1f) ;
            acc ^= state + acc ;
            // mix is rebuilt from scratch for each element from acc, seed7, the shifted state and
            // the folded value.
            mix = acc - this.seed7 - (shifted & 0x43 ^ (shifted | folded)) ;
            for (int k = 0 ; k < 4 ; k++) {
                // seed7 + state equals state only when seed7 is 0; any other seed, including the
                // default 918898, always takes the subtraction branch.
                if (this.seed7 + state == state) {
                    state ^= acc - folded - (mix + folded) * 105 ;
                } else {
                    state -= ((acc | mix) ^ acc & 0x2f2) + (mix + mix) * 541 ;
                }
            }
        }
        // High half (rotateLeft(acc, 28) ^ state ^ mix), low half acc unsigned.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL ;
    }

    /**
     * - Вход: s — текст (может быть null), q — вспомогательное число
     * - Выход: 32-битный хеш по первым 64 символам, обходимым с конца
     */
    public int hashStringBackward(String s, int q) {
        int key = q ^ this.seed7 ;
        int acc = 323744478 ;
        int mix = Integer.bitCount(key) ^ 0x134bf2de ;

        String src = s ;
        if (src == null) {
            src = "" ;
        }
        int lim = Math.min(src.length(), 64) ;

        for (int i = 0 ; i < lim ; i++) {
            char c = src.charAt(lim - 1 - i) ;
            // The character enters through mix ^ c; the second term subtracts acc shifted right
            // unsigned by key's low five bits and adds (seed7 + key) * 771.
            int p = (mix ^ c) - ((acc >>> (key & 0x1f)) - (this.seed7 + key) * 771) ;
            for (int k = 0 ; k < 4 ; k++) {
                acc = p ^ p ;
                p ^= Integer.rotateLeft(acc, this.seed7 & 0x1f) ;
            }
            // key is multiplied by the character, so a NUL character (0) resets key to 0.
            key = (key + this.seed7 ^ Integer.rotateRight(acc, c & 0x1f)) * c ;
            mix = acc + this.seed7 ;
        }
        // Evaluated as (rotateLeft(acc, 25) - mix) ^ key.
        return Integer.rotateLeft(acc, 25) - mix ^ key ;
    }

    /**
     * - Вход: arr — массив, key — искомое значение хеша
     * - Выход: индекс последнего совпадения среди первых 32 элементов, иначе -1
     */
    public int findMatchIndex(int[] arr, int key) {
        int state = this.seed7 ^ key ;
        int acc = 323743982 ;
        int mix = Integer.reverseBytes(state) ^ 0x134bf0ee ;
        int lim = arr == null ? 0 : Math.min(arr.length, 32) ;
        int found = -1 ;
        for (int i = 0 ; i < lim ; i++) {
            int v = arr[i] ;
            // Both the byte reversal and the bit reversal of the element enter p, offset by acc
            // and mix.
            int p = state + ((Integer.reverseBytes(v) ^ acc) - (Integer.reverse(v) ^ mix)) ;
            mix *= acc ;
            for (int k = 0 ; k < 2 ; k++) {
                // Compares acc and acc >>> 1 with 30. Only an exact match XORs p into acc;
                // otherwise mix is reduced by p * mix.
                if (acc >>> (k & 0x1f) != 30) {
                    mix -= p * mix ;
                } else {
                    acc ^= Integer.reverseBytes(k) ^ p ;
                }
            }
            state = (mix + mix) * 299 - (Integer.reverseBytes(this.seed7) ^ mix) ;
            // rest starts at 0, so this block runs exactly once, comparing against 0.
            for (int rest = 0 ; rest >= 0 ; rest--) {
                if ((Integer.reverseBytes(acc) ^ mix) > rest) {
                    mix -= acc - v ;
                } else {
                    state += mix + acc - (this.seed7 ^ acc) ;
                }
            }
            // found keeps the latest matching index, or -1 when the array is null, empty or has no
            // match.
            if ((Integer.rotateLeft(acc, 9) + mix ^ state) == key) {
                found = i ;
            }
        }
        return found ;
    }

    /**
     * - Вход: s — текст (может быть null), q — вспомогательное число
     * - Выход: 32-битный хеш, зависящий только от длины текста (до 64) и q
     */
    public int hashStringFolded(String s, int q) {
        int key = q ^ this.seed7 ;
        int acc = 323744054 ;
        int mix = Integer.reverseBytes(key) ^ 0x134bf136 ;

        String src = s ;
        if (src == null) {
            src = "" ;
        }
        int lim = Math.min(src.length(), 64) ;

        // The same number of passes runs for any text of the same capped length.
        for (int i = 0 ; i < lim ; i++) {
            src.charAt(lim - 1 - i) ;
            key -= acc ^ key ;
            mix += Integer.rotateRight(acc, mix & 0x1f) - key * mix ;
            Integer.rotateLeft(key, mix & 0x1f) ;
            Integer.reverse(key) ;
            for (int k = 0 ; k < 3 ; k++) {
                mix -= this.seed7 + key - (key - acc) ;
            }
            // The rebuild of mix is skipped only when acc * acc wraps to exactly mix.
            if (acc * acc != mix) {
                mix = (Integer.bitCount(key) ^ mix) - (mix ^ key) ^ acc + key ;
            }
            // acc becomes key rotated right by its own low five bits, plus mix ^ key.
            acc = Integer.rotateRight(key, key & 0x1f) + (mix ^ key) ;
        }
        return Integer.rotateLeft(acc, 2) - mix ^ key ;
    }

    /**
     * - Вход: data — массив long (может быть null)
     * - Выход: 64-битное значение, зависящее только от числа элементов (до 32)
     */
    public long reduceLongsReversed(long[] data) {
        int state = this.seed7 ;
        int acc = 323744257 ;
        int mix = Integer.reverse(state) ^ 0x134bf201 ;
        int use ;
        if (data == null) {
            use = 0 ;
        } else {
            use = Math.min(data.length, 32) ;
        }
        for (int i = 0 ; i < use ; i++) {
            long val = data[use - 1 - i] ;
            int p = state - ((acc | state) ^ acc & 0x9b) ;
            for (int rest = 3 ; rest >= 0 ; rest--) {
                // Signed comparison per pass: either mix has its 0x3b5 bits reworked against acc,
                // or mix is reset to p rotated right by rest.
                if ((Integer.bitCount(acc) ^ p) <= p) {
                    mix ^= (mix | acc) ^ mix & 0x3b5 ;
                } else {
                    mix = Integer.rotateRight(p, rest & 0x1f) ;
                }
            }
            acc += Integer.reverseBytes(acc) ^ mix ;
            // state is rebuilt from mix and acc, and p reads it for the next element.
            state = mix - acc - (Integer.reverseBytes(acc) ^ mix) ;
        }
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL ;
    }

    /**
     * - Вход: data — массив long (может быть null)
     * - Выход: 64-битная свёртка первых 32 элементов, обходимых с конца
     */
    public long digestLongsReversed(long[] data) {
        int state = this.seed7 ;
        int acc = 323744246 ;
        int mix = Integer.reverseBytes(state) ^ 0x134bf1f6 ;
        int use ;
        if (data == null) {
            use = 0 ;
        } else {
            use = Math.min(data.length, 32) ;
        }
        for (int i = 0 ; i < use ; i++) {
            long val = data[use - 1 - i] ;
            // Each long is folded to 32 bits as low half XOR high half. It matters only through
            // the shift amount for acc in the first branch.
            int folded = (int) (val ^ val >>> 32) ;
            state -= (state + this.seed7) * 535 ^ state + this.seed7 ;
            // Evaluated as ((acc | state) ^ (acc & 0x29d)) < state, signed.
            if (((acc | state) ^ acc & 0x29d) < state) {
                int t = state - (acc >> (folded & 0x1f)) ;
                state = t - Integer.rotateRight(t, this.seed7 & 0x1f) ;
            } else {
                acc = (acc + acc) * 981 ^ Integer.rotateLeft(mix, state & 0x1f) ;
            }
            acc -= Integer.lowestOneBit(state) ^ state ;
            mix += (this.seed7 | acc) ^ acc & 0x21 ;
        }
        // High half (rotateLeft(acc, 16) - mix) ^ state, low half acc unsigned.
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL ;
    }

    /**
     * - Вход: rows — двумерный массив (может быть null, строки тоже)
     * - Выход: 64-битная свёртка не более 16 на 16 элементов
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed7 ;
        int acc = 323744492 ;
        int mix = Integer.bitCount(state) ^ 0x134bf2ec ;
        // At most 16 rows, and at most 16 columns from each row's own length, so ragged rows are
        // allowed. A null row is skipped without touching state, so it acts like an empty row;
        // {{1, 2}, null, {3}} folds three values.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16) ;
        for (int r = 0 ; r < rowCount ; r++) {
            int[] row = rows[r] ;
            if (row != null) {
                int cols = Math.min(row.length, 16) ;
                for (int c = 0 ; c < cols ; c++) {
                    int v = rows[r][c] ;
                    int p = acc - ((state >> (acc & 0x1f)) + (mix ^ acc)) ;
                    int round = 4 ;
                    do {
                        // Four rounds with round counting 4 to 1. The signed test (state ^ round)
                        // > state picks a term that uses the element v or one that uses only state
                        // and p.
                        mix -= (state ^ round) > state ? (mix + v) * 381 - Integer.rotateRight(state, this.seed7 & 0x1f) : (state + p) * 789 ;
                    } while (--round > 0) ;
                    int t ;
                    // The rotation of mix by seed7's low five bits equals mix when that count is 0
                    // or mix is 0 or -1, among others; only the other case recomputes p from
                    // state.
                    if (Integer.rotateLeft(mix, this.seed7 & 0x1f) != mix) {
                        t = mix ^ Integer.rotateRight(p, v & 0x1f) ;
                        p = state >>> (t & 0x1f) ;
                    } else {
                        t = mix ^ this.seed7 + mix ;
                    }
                    state ^= this.seed7 ^ t ;
                    mix = t + (Integer.reverse(state) ^ state) ;
                    acc = t + this.seed7 ^ p ;
                }
            }
        }
        // High half rotateLeft(acc, 12) ^ state ^ mix, low half acc unsigned.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL ;
    }

    /**
     * - Вход: m — массив int (может быть null)
     * - Выход: бакеты по mod 16; элементы берутся с конца
     */
    public Map<Integer, List<Integer>> groupIntsMod16(int[] m) {
        int state = this.seed7 ;
        int acc = 323744643 ;
        int mix = Integer.reverseBytes(state) ^ 0x134bf383 ;
        int lim ;
        if (m == null) {
            lim = 0 ;
        } else {
            lim = Math.min(m.length, 32) ;
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>() ;
        for (int i = 0 ; i < lim ; i++) {
            // Elements are taken from the end, so the first bucket entry comes from the last used
            // element.
            int v = m[lim - 1 - i] ;
            int[] parts = new int[4] ;
            int p = state ^ acc * this.seed7 ;
            parts[0] = mix >>> (p & 0x1f) ;
            parts[1] = (this.seed7 + p) * 877 ;
            parts[2] = (acc | p) ^ acc & 0x197 ;
            parts[3] = p ^ mix ;
            for (int k = 0 ; k < 4 ; k++) {
                // Four rounds add (parts[k] + mix) * 747 to acc, with wrapping.
                acc += (parts[k] + mix) * 747 ;
            }
            mix += mix - acc ;
            // Evaluated as (acc + p) & 3. Mode 1 changes neither acc nor mix in this step.
            int mode = acc + p & 3 ;
            if (mode == 0) {
                acc -= p >> (acc & 0x1f) ^ mix - acc ;
            } else if (mode != 1) {
                mix -= (p ^ Integer.highestOneBit(this.seed7)) - (acc >> (this.seed7 & 0x1f)) ;
            }
            // The stored value mix ^ v also feeds state, so each stored value influences the
            // buckets of the elements processed after it.
            int value = mix ^ v ;
            state = ((this.seed7 | acc) ^ acc & 0xc4) + value ;
            // The mask keeps the value non-negative, so % 16 yields buckets 0..15.
            int bucket = ((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7fffffff) % 16 ;
            List<Integer> list = map.get(bucket) ;
            if (list == null) {
                list = new ArrayList<Integer>() ;
                map.put(bucket, list) ;
            }
            list.add(Integer.valueOf(value)) ;
        }
        return map ;
    }

    /**
     * - Вход: ss — массив строк (может быть null)
     * - Выход: счётчики строк (обрезанных, с hex-меткой на конце) по первым 32 элементам
     */
    public Map<String, Integer> countTaggedStrings(String[] ss) {
        int state = this.seed7 ;
        int acc = 323744643 ;
        int mix = Integer.reverseBytes(state) ^ 0x134bf383 ;
        int lim = ss == null ? 0 : Math.min(ss.length, 32) ;
        Map<String, Integer> map = new LinkedHashMap<String, Integer>() ;
        for (int i = 0 ; i < lim ; i++) {
            String item = ss[i] ;
            int hash ;
            if (item == null) {
                hash = 0 ;
            } else {
                hash = item.hashCode() ;
            }
            // Subtracts (seed7 | acc) ^ (acc & 0xf5) from state before acc folds in the
            // byte-reversed string hash.
            state -= (this.seed7 | acc) ^ acc & 0xf5 ;
            acc = (state + state) * 63 + (acc ^ Integer.reverseBytes(hash)) ;
            Integer.rotateRight(mix, hash & 0x1f) ;
            for (int k = 0 ; k < 4 ; k++) {
                acc = (state + acc) * 573 - ((acc | state) ^ state & 0x1c8) ;
            }
            int p = mix - ((this.seed7 + acc) * 549 + (Integer.reverse(acc) ^ state)) ;
            // q = p * (1 - hash) with wrapping: hash 1 gives 0, and hash 0 (null or "") leaves q =
            // p.
            int q = p - hash * p ;
            mix = q ^ q * q - (q + state) ;
            int round = 2 ;
            do {
                state ^= state - acc ;
                mix -= (mix | mix) ^ mix & 0x35f ^ (state ^ state) ;
            } while (--round > 0) ;
            String raw = ss[i] ;
            // The label is 0..31 in hex, appended to the trimmed string; null becomes "" before
            // the label.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x1f) ;
            Integer count = map.get(tag) ;
            int next = 1 ;
            // Duplicate tags accumulate counts, and tags keep the order in which they first
            // appeared.
            if (count != null) {
                next = 1 + count.intValue() ;
            }
            map.put(tag, next) ;
        }
        return map ;
    }

    /**
     * - Вход: data — массив long (может быть null)
     * - Выход: 64-битная свёртка первых 32 элементов
     */
    public long squashLongs(long[] data) {
        int state = this.seed7 ;
        int acc = 323744234 ;
        int mix = Integer.reverse(state) ^ 0x134bf1ea ;
        int use = data == null ? 0 : Math.min(data.length, 32) ;
        for (int i = 0 ; i < use ; i++) {
            long val = data[i] ;
            int p = state ^ Integer.highestOneBit(this.seed7) ^ mix ;
            // Evaluated as ((p | acc) ^ (p & 0x36d)) ^ (acc - folded), where folded is the low
            // half XOR the high half of the long.
            state = (p | acc) ^ p & 0x36d ^ acc - (int) (val ^ val >>> 32) ;
            for (int rest = 2 ; rest >= 0 ; rest--) {
                state ^= Integer.rotateLeft(p, this.seed7 & 0x1f) ^ (acc + state) * 523 ;
                // Three passes with rest 2, 1, 0: each XORs a rotation of p and a multiple of acc
                // + state into state, then grows p by its rotation plus p - rest.
                p += Integer.rotateRight(p, state & 0x1f) + (p - rest) ;
            }
            int sq = state * state ;
            int q = p ^ sq + sq ;
            acc = (Integer.lowestOneBit(this.seed7) ^ state) + Integer.rotateLeft(acc, acc & 0x1f) ;
            mix = ((state | q) ^ state & 0x141) + (q & 0xa ^ (q | q)) ;
            // Evaluated as 3 & (acc << (seed7 & 0x1f)). When that shift is 2 or more, the two low
            // bits are zero and mode is 0; the default seed gives shift 18.
            int mode = 3 & acc << (this.seed7 & 0x1f) ;
            if (mode == 0) {
                state = Integer.highestOneBit(mix) ^ mix ^ state ;
            } else if (mode == 1) {
                mix -= (this.seed7 + mix) * 225 ^ mix + acc ;
            } else if (mode == 2) {
                state = acc + state + state * this.seed7 ;
            } else {
                acc = (Integer.lowestOneBit(acc) ^ acc) - (mix + state) ;
            }
        }
        // High half (rotateLeft(acc, 20) - mix) ^ state, low half acc unsigned.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL ;
    }

    /**
     * - Вход: rows — двумерный массив (может быть null, строки тоже)
     * - Выход: 64-битное значение, зависящее только от размеров (не больше 16 на 16)
     */
    public long foldMatrixReversed(int[][] rows) {
        int state = this.seed7 ;
        int acc = 323744256 ;
        int mix = Integer.bitCount(state) ^ 0x134bf200 ;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16) ;
        for (int r = 0 ; r < rowCount ; r++) {
            int[] row = rows[r] ;
            if (row != null) {
                int cols = Math.min(row.length, 16) ;
                for (int c = 0 ; c < cols ; c++) {
                    // Columns are read right to left within each row, while rows go top to bottom;
                    // null rows are skipped as in foldMatrix.
                    int v = rows[r][cols - 1 - c] ;
                    mix -= ((acc | acc) ^ acc & 0x39c) - (state + mix) * 87 ;
                    acc -= Integer.rotateRight(acc, this.seed7 & 0x1f) - mix * acc ;
                    for (int rest = 1 ; rest >= 0 ; rest--) {
                        // Signed comparison with rest 1 then 0: either mix becomes
                        // reverseBytes(state), or acc shifted right unsigned by mix's low bits is
                        // subtracted.
                        if (((state | rest) ^ state & 0x147) <= state) {
                            mix ^= Integer.reverseBytes(state) ^ mix ;
                        } else {
                            mix -= acc >>> (mix & 0x1f) ;
                        }
                    }
                    int p = state - ((mix ^ acc) - ((state | mix) ^ state & 0x2f)) - ((acc | this.seed7) ^ acc & 0x2e5) ;
                    state = Integer.rotateLeft(p, p & 0x1f) + ((this.seed7 | p) ^ p & 0x3c0) ;
                    for (int k = 0 ; k < 2 ; k++) {
                        // The product equals acc when state is 1 or acc is 0, among others; only
                        // then is mix adjusted, and otherwise acc is reset to state + mix.
                        if (state * acc == acc) {
                            mix += state >> (state & 0x1f) ;
                        } else {
                            acc = state + mix ;
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL ;
    }

    /**
     * - Вход: value — целое
     * - Выход: перемешанное целое
     */
    public int stirInt(int value) {
        int key = this.seed7 ^ value ;
        int rev = Integer.reverseBytes(key) ^ 0x134bf1b1 ;
        int rotated = Integer.rotateLeft(323744177, 17) ;
        int constMix = 0x134bf1b1 ^ Integer.highestOneBit(323744177) ^ rotated ;
        // The shift comes from the raw value, not from key, and is used only in the first branch
        // of the final choice.
        int shift = value & 0x1f ;
        Integer.lowestOneBit(constMix) ;
        int p = rev ^ ((this.seed7 | rev) ^ rev & 0xae) ;
        int acc = key * key + (Integer.lowestOneBit(value) ^ key ^ ((p | key) ^ p & 0x1d5)) ;
        for (int k = 0 ; k < 4 ; k++) {
            // Signed comparison against k = 0..3; any negative rotation of p takes the add branch.
            if (Integer.rotateRight(p, key & 0x1f) < k) {
                acc += key * p + (p + acc) ;
            } else {
                acc ^= Integer.rotateLeft(p, p & 0x1f) ;
            }
        }
        int head ;
        // When seed7 ^ key is at most acc, p is adjusted and head is key rotated by the value's
        // low bits. Otherwise head is built from key alone.
        if ((this.seed7 ^ key) <= acc) {
            p -= acc - value ^ ((acc | acc) ^ acc & 0x31a) ;
            head = Integer.rotateLeft(key, shift) ;
        } else {
            head = (key | key) ^ key & 0x21f ^ key ;
        }
        // Evaluated as head ^ rotateLeft(acc, 10) ^ p.
        return head ^ Integer.rotateLeft(acc, 10) ^ p ;
    }

    /**
     * - Вход: v — массив int (может быть null)
     * - Выход: массив long с накопленными через XOR значениями для первых 32 элементов
     */
    public long[] prefixLongs(int[] v) {
        int state = this.seed7 ;
        int acc = 323744507 ;
        int mix = Integer.bitCount(state) ^ 0x134bf2fb ;
        int use ;
        if (v == null) {
            use = 0 ;
        } else {
            use = Math.min(v.length, 32) ;
        }

        long[] outp = new long[use] ;
        long total = 0L ;

        for (int idx = 0 ; idx < use ; idx++) {
            int num = v[idx] ;
            // Folds the element into state through (acc + num) * 327 plus (state | mix) ^ (state &
            // 0xec).
            state ^= (acc + num) * 327 + ((state | mix) ^ state & 0xec) ;
            int round = 4 ;
            do {
                // Four rounds with round 4 down to 1. mix grows by state shifted left by the
                // element's low five bits.
                mix += state << (num & 0x1f) ;
                acc += (state | round) ^ state & 0x17 ;
            } while (--round > 0) ;
            acc = state >>> (this.seed7 & 0x1f) ^ (mix ^ mix ^ (state + this.seed7) * 571 ^ acc) ;
            mix = state + acc ;
            // total is the XOR of all packed values so far, so out[i] ^ out[i - 1] recovers step
            // i's packed value, and out[0] is step 0's value itself.
            total ^= (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL ;
            outp[idx] = total ;
        }

        return outp ;
    }

    /**
     * - Вход: v — массив long (может быть null)
     * - Выход: 64-битная свёртка первых 32 элементов
     */
    public long foldLongsSeventh(long[] v) {
        int state = this.seed7 ;
        int acc = 323744639 ;
        int mix = Integer.reverse(state) ^ 0x134bf37f ;
        int use = v == null ? 0 : Math.min(v.length, 32) ;

        for (int idx = 0 ; idx < use ; idx++) {
            long val = v[idx] ;
            int p = mix + (state - acc + (mix - mix)) ;
            acc -= (p | acc) ^ p & 0x187 ;
            int q = p ^ Integer.rotateLeft(p, acc & 0x1f) ;
            // Each element matters only through this shift, the low five bits of its folded
            // halves; 0L and 32L fold to 0 and 32, both giving shift 0.
            int shift = (int) (val ^ val >>> 32) & 0x1f ;
            Integer.rotateLeft(state, shift) ;
            Integer.rotateLeft(state, this.seed7 & 0x1f) ;
            for (int k = 0 ; k < 3 ; k++) {
                // Three rounds adjust state by the difference of two arithmetic shifts of acc, one
                // by q's low bits and one by state's.
                state -= (acc >> (q & 0x1f)) - (acc >> (state & 0x1f)) ;
            }
            // Signed test: when bitCount(acc) ^ acc is at most acc, acc and mix are both reworked;
            // otherwise only mix is rebuilt using the element's shift.
            if ((Integer.bitCount(acc) ^ acc) <= acc) {
                acc ^= Integer.reverseBytes(state) ^ state ;
                mix = q ^ (Integer.reverseBytes(this.seed7) ^ state) ;
            } else {
                mix = q + (state << shift ^ Integer.rotateRight(q, this.seed7 & 0x1f)) ;
            }
        }

        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL ;
    }

    /**
     * - Вход: v — массив int (может быть null)
     * - Выход: бакеты по mod 15 с преобразованными числами
     */
    public Map<Integer, List<Integer>> groupIntsMod15(int[] v) {
        int state = this.seed7 ;
        int acc = 323744184 ;
        int mix = Integer.bitCount(state) ^ 0x134bf1b8 ;
        int use = v == null ? 0 : Math.min(v.length, 32) ;
        Map<Integer, List<Integer>> keyed = new LinkedHashMap<Integer, List<Integer>>() ;

        for (int idx = 0 ; idx < use ; idx++) {
            int num = v[idx] ;
            // Evaluated as (acc + acc) ^ (mix << (num & 0x1f)), so the element affects acc only
            // through its low five bits.
            acc = acc + acc ^ mix << (num & 0x1f) ;
            state += Integer.bitCount(acc) ^ acc ;
            int k = 2 ;
            do {
                int shift = acc & 0x1f ;
                // Two passes, each comparing mix rotated by acc's low bits with acc, signed, to
                // either add to state or subtract a rotation of it.
                if (Integer.rotateRight(mix, shift) >= acc) {
                    state += (acc ^ mix) + Integer.rotateRight(mix, state & 0x1f) ;
                } else {
                    state -= Integer.rotateRight(state, shift) ;
                }
            } while (--k > 0) ;
            mix = acc << (mix & 0x1f) ;

            for (int guard = 0 ; guard < 2 ; guard++) {
                // Two passes. The first branch needs ((acc | state) ^ (acc & 0x13a)) below 1, that
                // is zero or negative; otherwise state is replaced by a rotation of mix.
                if (((acc | state) ^ acc & 0x13a) < 1) {
                    state -= (mix | mix) ^ mix & 0x179 ;
                } else {
                    state = Integer.rotateLeft(mix, mix & 0x1f) ;
                }
            }

            // The mask keeps the value non-negative, so % 15 yields buckets 0..14.
            int bucket = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 15 ;

            List<Integer> list = keyed.get(bucket) ;
            if (list == null) {
                list = new ArrayList<Integer>() ;
                keyed.put(bucket, list) ;
            }
            // Stores num ^ mix, where mix is the value set earlier in this element's step.
            list.add(Integer.valueOf(num ^ mix)) ;
        }

        return keyed ;
    }

    /**
     * - Вход: x — целое, сначала пропускаемое через IntMixer
     * - Выход: перемешанное целое
     */
    public int mixIntSixth(int x) {
        // A new IntMixer is created on every call. Its mix result, pre, is used both as the key
        // source and directly in later terms.
        int pre = new IntMixer().mix(x) ;
        int key = this.seed7 ^ pre ;
        int acc = 323744732 ;
        int mix = Integer.reverseBytes(key) ^ 0x134bf3dc ;
        // Two passes with rest 1 then 0. Each either sets acc from key + mix or, when seed7 + mix
        // equals rest, rebuilds mix.
        for (int rest = 1 ; rest >= 0 ; rest--) {
            if (this.seed7 + mix != rest) {
                acc = (key + mix) * 105 ;
            } else {
                mix = Integer.rotateRight(mix, mix & 0x1f) ^ key << (this.seed7 & 0x1f) ;
            }
        }
        int p = acc - ((key + mix) * 811 + (Integer.bitCount(mix) ^ mix)) - (mix + pre - ((this.seed7 | mix) ^ mix & 0x265)) ;
        int q = p - (p ^ mix) ;
        // Two rounds: at k = 0 the t * k term is 0, so q becomes t plus the rotated mix.
        for (int k = 0 ; k < 2 ; k++) {
            int t = q - (key - mix) ;
            q = t - (t * k - Integer.rotateRight(mix, this.seed7 & 0x1f)) ;
        }
        // Evaluated as (rotateLeft(q, 20) - (key + pre - (pre + q))) ^ key.
        return Integer.rotateLeft(q, 20) - (key + pre - (pre + q)) ^ key ;
    }
}
