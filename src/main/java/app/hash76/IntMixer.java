/*
 * Deterministic scramblers for ints, pairs of ints, longs, doubles, bytes, strings, int arrays and
 * string maps, each driven by the public seed field together with fixed constants. The methods
 * share no state except seed, and none of them writes to it, so they can be called in any order.
 * Apart from the call into MixHasher3, each result is fixed by the arguments and seed. Inputs are
 * bounded before mixing: arrays are cut to their first 32 elements, strings to their first 64
 * characters and sequence lengths to 0..64, and a null array, string or map is treated as empty.
 * Where a result has to hold two ints, they are packed into the high and low halves of a long.
 */
package app.hash76;

import app.hash10.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * seedフィールドを用いて整数・文字列・配列・Mapを攪拌する変換クラス。
 * 各変換は xor / 乗算 / 加算 / ビット回転 を組み合わせて出力を生成する。
 */
public final class IntMixer {
    /**
     * Public and mutable, so a caller can change it between calls. Each transform reads it fresh
     * as its starting point, so the same arguments with a different seed give a different result.
     */
    public int seed = 985299;

    public final long salt;

    public IntMixer() {
        salt = 71864644L;
    }

    /*
     * 入力値とseedを攪拌して長整数列を生成する（最大64要素）
     */
    public List<Long> buildLongSeq(int seedValue) {
        int mixed = this.seed ^ seedValue;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 71865114;
        int state = reversed ^ 0x448931a;
        List<Long> out = new ArrayList<>();
        // A negative seedValue yields an empty list and larger values are clamped, so seedValue
        // 100 gives 64 longs and -5 gives none. The count never depends on seed.
        int limit = Math.min(64, Math.max(0, seedValue));
        for (int index = 0; index < limit; index++) {
            int rounds = 4;
            // The body runs four times with rounds 4, 3, 2, 1. next is computed before the exit
            // test, so the comparison below sees the value rounds will take next, 3 down to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mixed + state <= next) {
                    state += Integer.lowestOneBit(index) ^ mixed;
                } else {
                    acc = this.seed + state;
                }
                rounds = next;
            }
            // Integer.rotateRight already uses only the low five bits of the distance, so the &
            // 0x1f mask keeps the distance visibly in 0..31 without changing the result.
            int rotated = state + (Integer.rotateRight(acc, mixed & 0x1f) - (mixed - acc));
            int base = this.seed;
            int adjusted = rotated - (mixed - base + (mixed - mixed));
            // The selector is the low two bits of mixed ^ acc, 0 to 3. Only cases 0 and 2 change
            // acc; the other two leave acc as it is.
            int selector = (mixed ^ acc) & 3;
            int delta;
            if (selector != 0) {
                if (selector != 2) {
                    if (selector == 3) {
                        Integer.rotateRight(adjusted, index & 0x1f);
                    }
                } else {
                    delta = acc << (index & 0x1f);
                    acc += delta;
                }
            } else {
                delta = (acc >> (base & 0x1f)) - base * mixed;
                acc += delta;
            }
            state = acc ^ acc;
            mixed += acc ^ index;
            // Packs two ints into one long. << and & bind tighter than ^, so the widened high word
            // moves up 32 bits, and & 0xffffffffL stops acc's sign from filling the top half. For
            // example, a high word of 1 and acc = -1 give 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /*
     * 先頭32要素を攪拌した配列を挿入ソートで並び替える
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = this.seed;
        int acc = Integer.reverse(mix) ^ 0x44893fc;
        // A null input gives an empty array, and only the first 32 elements are read, so a
        // 40-element input yields 32 values and the last 8 are ignored.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] buffer = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int rounds = 3;
            while (rounds-- > 0) {
                if (((mix | mix) ^ mix & 0x32a) <= mix) {
                    // This parses as (acc + v) ^ (acc ^ v), so the element enters both through the
                    // sum and through the xor.
                    mix += acc + v ^ (acc ^ v);
                } else {
                    acc ^= 71865340 - this.seed;
                }
            }
            int low = mix ^ (Integer.lowestOneBit(acc) ^ mix);
            acc -= low - v + (acc - this.seed);
            mix = low ^ 0x44893fc;
            // Subtraction binds tighter than ^, so this is (rotated constant - acc) ^ mix. mix and
            // acc carry over from earlier elements, so reordering the input changes every later
            // buffered value, not just the sorted order.
            buffer[i] = Integer.rotateLeft(71865340, 30) - acc ^ mix;
        }
        // Insertion sort over the mixed values, not over the raw inputs. With descending false the
        // strict > never moves an element past an equal one, so [5, 2, 5] becomes [2, 5, 5].
        for (int i = 1; i < n; i++) {
            int key = buffer[i];
            int j = i - 1;
            // The j >= 0 test has to come first so that buffer[-1] is never read when the key
            // belongs at the front.
            while (j >= 0 && (descending ? buffer[j] < key : buffer[j] > key)) {
                buffer[j + 1] = buffer[j];
                j--;
            }
            buffer[j + 1] = key;
        }
        return buffer;
    }

    /*
     * 2つの整数とseedを攪拌して1つの整数を返す
     */
    public int mixPair(int x, int y) {
        int acc = y ^ x ^ this.seed;
        Integer.reverseBytes(acc);
        int base = this.seed ^ acc;
        int c = 71865016;
        // highestOneBit(x) is 0 for x == 0 and just the sign bit for any negative x, so every
        // negative x contributes the same term here.
        int d = base + (acc + 71865016) + (Integer.highestOneBit(x) ^ 0x44892b8);

        int rounds = 1;
        // A single pass. The branch decides whether acc or c takes in d.
        for (int i = 0; i < rounds; i++) {
            if (((d | this.seed) ^ d & 0x231) > acc) {
                acc += (d + x) * 187 - this.seed * acc;
            } else {
                c = Integer.rotateLeft(d, acc & 0x1f) - c * d;
            }
        }

        // c is added only when seed + d exceeds acc. Otherwise the value computed for c in the
        // loop does not reach the result.
        if (this.seed + d > acc) {
            acc += c;
        }
        int f = x & 0x1f;
        int shifted = d << f;
        // Because - binds tighter than ^, this evaluates as acc ^ (rotateLeft(acc, f) - x *
        // shifted) ^ (rotateLeft(shifted, 27) - d). f is x's low five bits, so x = 33 shifts d by
        // 1.
        return acc ^ Integer.rotateLeft(acc, f) - x * shifted ^ Integer.rotateLeft(shifted, 27) - d;
    }

    /*
     * 先頭32要素を攪拌した配列を選択ソートで並び替える
     */
    public int[] selectSortInts(int[] arr, boolean descending) {
        int b = this.seed;
        int d = Integer.reverseBytes(b) ^ 0x4489461;
        // A null arr is treated as length 0, and at most 32 elements are mixed.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int x = arr[i];
            // b and d carry over between elements, so res[i] depends on arr[0..i]. The
            // multiplications wrap silently, as Java int arithmetic does.
            int y = d - (b + x) * 847;
            b ^= ((y | y) ^ y & 0x37d) - y * x;
            int z = y + (((0x4489461 | y) ^ 0x60) + 71865441 * x);
            parts[0] = 0x4489461 ^ x;
            parts[1] = Integer.highestOneBit(z) ^ z;
            // Both parts are folded into b in order. b's own low five bits set the shift, so the
            // amount can differ between the two steps.
            for (int k = 0; k < 2; k++) {
                b += (b << (b & 0x1f)) - (parts[k] | 0x4489461);
            }
            int w = z + (71865441 + x) * 335;
            d = w ^ (this.seed ^ w) + Integer.rotateLeft(w, x & 0x1f);
            res[i] = Integer.rotateLeft(71865441, 6) ^ b ^ d;
        }
        // Selection sort: each pass finds the smallest (or largest) value in res[i..n-1] and swaps
        // it into i. When idx stays i the swap changes nothing. The sort is not stable, but equal
        // ints cannot be told apart, so the output matches a stable sort.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? res[j] > res[idx] : res[j] < res[idx]) {
                    idx = j;
                }
            }
            int tmp = res[i];
            res[i] = res[idx];
            res[idx] = tmp;
        }
        return res;
    }

    /*
     * 各キーに prefix と攪拌値の16進表記を付けた新しいMapを生成する
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int mix = this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 71865187;
        int state = reversed ^ 0x4489363;

        // LinkedHashMap keeps the iteration order of src. A null src returns this empty map, never
        // null.
        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null)
            return dst;
        // A null prefix behaves like no prefix.
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such an entry is still
            // mixed and renamed.
            String oldk = String.valueOf(e.getKey());
            int h = oldk.hashCode();
            // The branch compares the key's hashCode with a value derived from mix. This is the
            // only place the key's content steers the state, so keys with equal hashCodes steer it
            // the same way.
            if ((Integer.reverse(mix) ^ mix) >= h) {
                int shift = state & 0x1f;
                acc ^= state >> shift;
                mix ^= mix >>> shift;
            } else {
                state -= (state << (state & 0x1f)) + (this.seed + state) * 29;
            }
            int masked = (state | mix) ^ mix & 0x134;
            mix += ((mix | acc) ^ mix & 0x31) + (mix >> (masked & 0x1f));

            for (int j = 0; j < 3; j++) {
                int z = mix - ((this.seed + acc) * 575 + (masked - acc));
                mix = z + ((Integer.reverseBytes(z) ^ z) - (acc ^ acc));
            }

            state = masked - (masked - this.seed ^ (Integer.lowestOneBit(acc) ^ acc));
            acc += Integer.rotateLeft(acc, mix & 0x1f) ^ ((acc | mix) ^ acc & 0x1d6);

            // The new key is prefix + old key + the mixed int in hex with no leading zeros. Prefix
            // "p_", key "id" and a mixed value of 255 give "p_idff". If two entries produce the
            // same new key, the later value replaces the earlier one while the key keeps its first
            // insertion position.
            String newk = pre + oldk + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ mix ^ state);
            // Values are copied as text, so a null value becomes "null".
            dst.put(newk, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /*
     * bitCountを起点にseedと相互作用させた整数を返す
     */
    public int mixBits(int x) {
        int mixed = this.seed ^ x;
        // bits lies in 0..32 and only changes n, so any x whose xor with seed has the same
        // popcount starts the loop from the same n.
        int bits = Integer.bitCount(mixed);
        int acc = 71864775;
        int n = bits ^ 0x44891c7;
        // Four rounds. acc is reassigned each time, and the branch depends on the current acc, so
        // consecutive rounds can take different paths.
        for (int i = 0; i < 4; i++) {
            if (n * mixed <= acc) {
                acc = ((acc | n) ^ acc & 0xc8) + (acc + mixed) * 635;
            } else {
                acc = acc + i - (Integer.highestOneBit(i) ^ n);
            }
        }
        int b = acc ^ ((mixed | this.seed) ^ mixed & 0x298);
        int d = mixed + mixed;
        // This parses as n ^ ((d + x) * 33 + (b >>> (seed & 0x1f))), because + and * bind tighter
        // than ^.
        int e = n ^ (d + x) * 33 + (b >>> (this.seed & 0x1f));
        if (Integer.rotateRight(d, b & 0x1f) > e) {
            e -= d * e + (this.seed + d) * 343;
            d ^= (d + b) * 545;
        } else {
            b -= x * d;
        }
        // Returns (rotateLeft(b, 19) + e) ^ d.
        return Integer.rotateLeft(b, 19) + e ^ d;
    }

    /*
     * 乗算とビット回転で長整数列を生成する（最大64要素）
     */
    public List<Long> bitLongSeq(int seedVal2) {
        int a = this.seed ^ seedVal2;
        Integer.reverse(a);
        List<Long> res = new ArrayList<>();

        // Same length rule as buildLongSeq: seedVal2 is clamped to 0..64, so a negative value
        // gives an empty list.
        int limit = Math.min(64, Math.max(0, seedVal2));
        int c = 71865307;
        for (int i = 0; i < limit; i++) {
            Integer.rotateRight(c, i & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three rounds feed a back into itself. (a + a) * 469 wraps on overflow instead of
                // failing.
                a += (a + a) * 469 - Integer.rotateLeft(c, c & 0x1f);
            }
            // sq wraps mod 2^32. Below, its popcount enters a and its low five bits choose how far
            // c is shifted.
            int sq = a * a;
            for (int t = 2; t > 0; t--) {
                a = a ^ (Integer.bitCount(sq) ^ a ^ Integer.rotateRight(c, this.seed & 0x1f)) ^ c << (sq & 0x1f);
            }
            // c moves by sq * i on each step, so on the first element (i = 0) it stays as it is.
            c -= sq * i;
            // The high word is a ^ (rotateLeft(c, 13) + sq) and the low word is c, packed as in
            // buildLongSeq.
            res.add(Long.valueOf((long) (a ^ Integer.rotateLeft(c, 13) + sq) << 32 ^ c & 0xffffffffL));
        }
        return res;
    }

    /*
     * trimした文字列に攪拌値の16進表記を付けたキーごとに出現回数を数える
     */
    public Map<String, Integer> countStrings(String[] s) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 71865258;
        int state = reversed ^ 0x44893aa;

        // At most 32 strings are counted, and a null array yields an empty map.
        int n = s == null ? 0 : Math.min(s.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            String t = s[idx];
            // A null element hashes as 0 and is counted under the empty string plus its suffix.
            int hash = t == null ? 0 : t.hashCode();
            int b = state - (acc ^ state);
            // selector is 0 to 3 and decides which of b, acc or mix takes in the string's hash
            // first.
            int selector = (Integer.bitCount(acc) ^ acc) & 3;
            int rounds = 2;
            int count = 1;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            b = ((acc | b) ^ acc & 0x3c2) - (b ^ mix);
                        } else {
                            acc -= b >> (hash & 0x1f);
                        }
                    } else {
                        b += ((b | hash) ^ b & 0x30e) + (this.seed + acc) * 349;
                    }
                } else {
                    mix -= this.seed + b;
                }
            } else {
                b ^= (mix ^ hash) + ((acc | mix) ^ acc & 0x27c);
            }
            state = b >>> (b & 0x1f);
            mix = mix - this.seed ^ acc * hash;
            // Two rounds. As in buildLongSeq, next is taken before the exit check, so the else
            // branch sees 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(acc, this.seed & 0x1f) > 27) {
                    mix += (acc + mix) * 733 ^ state + hash;
                } else {
                    state = (acc ^ next) + ((this.seed | mix) ^ mix & 0x3ac);
                }
                rounds = next;
            }

            String raw = s[idx] == null ? "" : s[idx].trim();
            // The suffix is the mixed value masked to 0..31 and written in hex without padding, so
            // it is one or two characters, "0" through "1f". For example, "  ab " with suffix
            // value 26 becomes "ab1a". The suffix depends on position and on earlier elements, so
            // equal strings can be counted under different keys.
            String key = raw + Integer.toHexString((Integer.rotateLeft(acc, 9) + state ^ mix) & 0x1f);

            // The first time a key is seen, count stays 1. After that the stored count plus one
            // replaces it, and LinkedHashMap keeps the key where it first appeared.
            Integer cur = m.get(key);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /*
     * 2つの入力から作った正の値のユークリッド互除法の結果を攪拌値とxorして返す
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int b = Integer.reverseBytes(mixed) ^ 0x448918e;
        int c = b - (b << (this.seed & 0x1f));
        int d = mixed - (Integer.reverseBytes(c - (71864718 + mixed + (c >>> (this.seed & 0x1f)))) ^ mixed);
        int e = d * 71864718 - Integer.rotateRight(71864718, this.seed & 0x1f);
        int f = 0x448918e ^ Integer.rotateLeft(e, x & 0x1f) - ((d | e) ^ d & 0x13);
        for (int k = 1; k > 0; k--) {
            d = d + (Integer.rotateLeft(f, d & 0x1f) - (this.seed ^ e)) - e * e;
        }
        // Math.abs on the widened long cannot overflow, so x = Integer.MIN_VALUE gives 2147483648.
        // Adding 1 to 256 keeps both u and v at least 1.
        long u = Math.abs((long) x) + (d & 0xff) + 1L;
        long v = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid's algorithm. v shrinks strictly each round, so the loop ends. u = 12, v = 8 goes
        // 12,8 to 8,4 to 4,0 and returns 4 xor the mix.
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                // The int mix is widened with sign extension, so a negative mix also flips all
                // upper 32 bits of the gcd.
                return prev ^ (d ^ Integer.rotateLeft(f, 20) ^ e);
            }
            v = prev % u;
        }
    }

    /*
     * 文字列を末尾から最大64文字走査してハッシュ値としてintを返す
     */
    public int hashString(String input, int seedVal) {
        int yable = seedVal ^ this.seed;
        int b = Integer.reverse(yable);
        int pick = 71865104;
        int idx = b ^ 0x4489310;

        String s = input == null ? "" : input;
        // Only the first 64 characters are used, and the loop walks them from index L - 1 back to
        // 0. For a 100-character string, indices 63 down to 0 are read and 64..99 are ignored.
        int L = Math.min(s.length(), 64);

        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            // The char is promoted to int, so its UTF-16 unit value 0..65535 is multiplied in,
            // with wrapping.
            yable -= pick * ch;
            idx -= Integer.rotateRight(yable, pick & 0x1f);
            int rounds = 3;
            // The do/while with --rounds > 0 runs exactly three times.
            do {
                idx += Integer.bitCount(ch) ^ pick ^ yable - pick;
                pick += idx + idx ^ ((idx | this.seed) ^ idx & 0x1fd);
            } while (--rounds > 0);
            pick ^= Integer.rotateLeft(yable, this.seed & 0x1f);
        }
        // Evaluated as (rotateLeft(pick, 17) - idx) ^ yable. A null or empty string returns a
        // value fixed by seed and seedVal alone.
        return Integer.rotateLeft(pick, 17) - idx ^ yable;
    }

    /*
     * 各値に攪拌値から得た倍率を掛け、別の攪拌値で割る（先頭32要素）
     */
    public double[] scaleDoubles(double[] values) {
        int a = this.seed;
        int b = Integer.reverse(a);
        int d = 71865467;
        int c = b ^ 0x448947b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 mantissa bits, so values
            // differing only in sign, exponent or upper mantissa bits give the same v. For
            // example, 1.0 and 2.0 both give 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            int u = a ^ c - this.seed;
            if (this.seed * c != d) {
                c = c * c + (Integer.highestOneBit(v) ^ u);
                d -= (u ^ u) + ((d | d) ^ d & 0xe5);
            } else {
                u = (c + c) * 177 - (c << (c & 0x1f));
            }
            int w = Integer.rotateLeft(c, c & 0x1f) + u * v;
            a = (c + d) * 427 - Integer.rotateRight(w, this.seed & 0x1f) ^ w;
            // The multiplier is seven mixed bits plus 1, so 1 to 128. The divisor |c| + 1 is at
            // least 1, so the division never divides by zero. Mask value 3 with c = -4 turns 2.0
            // into 2.0 * 4 / 5 = 1.6. NaN stays NaN, and infinities keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(d, 26) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /*
     * long配列（先頭32要素）を1つのlongに畳み込む
     */
    public long hashLongs(long[] input) {
        int b = this.seed;
        int c = Integer.reverseBytes(b) ^ 0x4489152;
        int d = 71864658;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long x = input[i];
            // Folds the 64-bit element to 32 bits by xoring its halves, since >>> binds tighter
            // than ^. 0x0000000100000002 gives 3.
            int lo = (int) (x ^ x >>> 32);
            c ^= Integer.rotateLeft(b, c & 0x1f);
            int diff = d - b;
            // Four rounds. The branch chooses which pair of terms is folded into c.
            for (int y = 0; y < 4; y++) {
                int left;
                int right;
                if ((this.seed + d) * 891 < d) {
                    left = Integer.reverseBytes(d) ^ c;
                    right = c + diff;
                } else {
                    left = d * diff;
                    right = Integer.rotateLeft(c, diff & 0x1f);
                }
                c += left ^ right;
            }
            int rounds = 3;
            // Three rounds. lo appears only here as a rotation distance, so only its low five bits
            // can affect the result.
            do {
                if ((d ^ d) != d) {
                    d += (c >> (diff & 0x1f)) + Integer.rotateLeft(c, lo & 0x1f);
                } else {
                    diff = Integer.rotateLeft(diff, this.seed & 0x1f);
                }
            } while (--rounds > 0);
            b = diff * d ^ (d ^ c);
        }
        // The high word is (rotateLeft(d, 29) + c) ^ b and the low word is d. A null or empty
        // array returns a value from seed alone.
        return (long) (Integer.rotateLeft(d, 29) + c ^ b) << 32 ^ d & 0xffffffffL;
    }

    /*
     * 入力値とseedのxorを反転・乗算・回転で攪拌する
     */
    public int mixTriple(int x) {
        int a = this.seed ^ x;
        int b = Integer.reverse(a) ^ 0x4489220;
        int c;
        // b ^ (b & 0x33d) is b with the bits of 0x33d cleared, which can never exceed b, so this
        // branch is taken only when b has none of those bits set.
        if (((b | b) ^ b & 0x33d) >= b) {
            c = b + ((this.seed | 0x4489220) ^ 0x220);
        } else {
            c = b * this.seed + (a + a) * 163;
        }
        int d = 71864864 - (a - a + 71864864);
        int e = a ^ (Integer.reverseBytes(d) ^ a);
        int f;
        if (d << (d & 0x1f) != c) {
            f = e - (e + e + (e + x));
            c -= (Integer.lowestOneBit(c) ^ f) - (f + x) * 655;
        } else {
            f = e + ((c | d) ^ c & 0x21d);
        }
        int g = f - ((d | f) ^ d & 0x282);
        int h = c ^ (Integer.reverseBytes(this.seed) ^ g);
        // Evaluated as (rotateLeft(d, 3) + (h + (x * g + (h + g)))) ^ g.
        return Integer.rotateLeft(d, 3) + (h + (x * g + (h + g))) ^ g;
    }

    /*
     * 文字列を末尾から走査し、各文字を表示可能なASCII（32〜95）の文字に置き換える
     */
    public String scrambleString(String input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int m = 71865103;
        int b = bits ^ 0x448930f;

        String str = (input == null ? "" : input);
        // As in hashString, at most the first 64 characters are read, walking backwards from index
        // len - 1.
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // (char + m) * 869 wraps on overflow. a then carries this character into the next
            // step, so each output character depends on all the characters read before it.
            int c = a ^ (str.charAt(len - 1 - i) + m) * 869;
            int k = m + (Integer.rotateLeft(b, m & 0x1f) + b * m);
            int xx = 4;
            do {
                int t = b + ((b >>> (b & 0x1f)) + this.seed * k);
                b = t + (Integer.bitCount(k) ^ t);
            } while (--xx > 0);
            for (int z = 0; z < 4; z++) {
                b -= (k + b) * 213;
            }
            a = c ^ (b ^ b);
            m = k ^ a >>> (this.seed & 0x1f);
            b ^= b - this.seed + (this.seed ^ m);
            // Masking to six bits gives 0..63, and adding 32 maps that to code points 32 (space)
            // through 95 (underscore), one output character per input character read. A value of
            // 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(m, 30) + b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /*
     * 2つの入力から作った正の値のユークリッド互除法の結果を攪拌値とxorして返す
     */
    public long gcdMixOther(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int b = Integer.reverseBytes(mixed) ^ 0x4489510;
        int v = 0x4489510 ^ (71865616 - this.seed ^ ((mixed | 0x4489510) ^ mixed & 0x226));
        int c = b + ((mixed | mixed) ^ mixed & 0x190);
        // The ternary compares the wrapped square of mixed with c to choose between a subtractive
        // mix and a rotation of mixed.
        int e = mixed * mixed < c ? mixed - (v + mixed - ((mixed | c) ^ mixed & 0x99))
                : Integer.rotateLeft(mixed, c & 0x1f) ^ c;
        int w = v | c;
        int z = (e ^ (v & 0x25a ^ w) - (w ^ v & 0x1d7))
                + ((Integer.reverseBytes(v) ^ v) + Integer.rotateLeft(c, this.seed & 0x1f));
        int u = c - (Integer.rotateRight(c, c & 0x1f) - (Integer.lowestOneBit(z) ^ v));
        // As in gcdMix, both operands are at least 1, so the loop below always reaches a gcd.
        long p = Math.abs((long) x) + (z & 0xff) + 1L;
        long q = Math.abs((long) y) + (v & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended when widened, so a negative mix also flips the high
                // 32 bits of the gcd.
                return prev ^ (z ^ Integer.rotateLeft(v, 22) ^ u);
            }
            q = prev % p;
        }
    }

    /*
     * 2つの整数とseedを反転・回転で攪拌する
     */
    public int combine(int x1, int x2) {
        int a = x2 ^ x1 ^ this.seed;
        int b = Integer.reverse(a) ^ 0x4489393;
        int c = a - (Integer.reverse(71865235) ^ 0x4489393);
        int m = 4;
        // Four passes with m = 4, 3, 2, 1, so highestOneBit(m) takes the values 4, 2, 2, 1.
        do {
            if (Integer.rotateRight(b, b & 0x1f) != c) {
                b = Integer.rotateRight(c, this.seed & 0x1f);
            } else {
                c += (Integer.highestOneBit(m) ^ b) - (c + 71865235);
            }
        } while (--m > 0);
        int d = 0x4489393 ^ (Integer.reverseBytes(c) ^ 0x4489393) - (c >>> (b & 0x1f));
        int e = b - (Integer.lowestOneBit(x1) ^ d);
        int f = d ^ ((d | x1) ^ d & 0x381 ^ (c + c) * 879);
        int g;
        // In this branch g is taken from f before c is replaced, so the old c only influences g
        // through f.
        if (c * e >= x1) {
            int zero = c - c;
            g = f + zero;
            c = (c + e) * 765 ^ zero;
        } else {
            g = c & 0x37a ^ (c | f);
        }
        // Returns rotateLeft(g, 23) ^ c ^ e, with the updated c if the first branch ran.
        return Integer.rotateLeft(g, 23) ^ c ^ e;
    }

    /*
     * 文字列を先頭から最大64文字走査し、攪拌値の下位ビットが条件を満たす位置で区切る
     */
    public String[] splitChunks(String input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int d = 71865021;
        int c = reversed ^ 0x44892bd;
        String str = input == null ? "" : input;
        // At most the first 64 characters are read, in order. A null input gives a zero-length
        // array.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = str.charAt(i);
            int t = a - a * c;
            int w = t ^ c + t;
            int k = 3;
            do {
                w += (c + this.seed) * 61;
                d -= w << (k & 0x1f) ^ (w ^ w);
            } while (--k > 0);
            if ((c ^ c) <= w) {
                w ^= c;
                c -= Integer.bitCount(x) ^ w;
            } else {
                c += this.seed * d;
            }
            a = (w | d) ^ d & 0x1d5;
            d = Integer.lowestOneBit(x) ^ a ^ ((c | x) ^ c & 0x3af);
            chunk = chunk.append(x);
            // & 5 keeps only bits 0 and 2, so a chunk closes after this character when both bits
            // are clear. Bit 1 and the higher bits play no part.
            int p = (Integer.rotateLeft(d, 13) ^ a ^ c) & 5;
            if (p == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // The unfinished tail is flushed, so no chunk is empty and the chunks joined together
        // equal the first n characters.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /*
     * 先頭32要素をseedとの演算で変換した配列を返す
     */
    public int[] mixArray(int[] src) {
        int a = this.seed;
        int b = Integer.reverse(a);
        int d = 71864776;
        int c = b ^ 0x44891c8;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int x = src[i];
            // base is 2a - seed. On the first element a still equals seed, so base is seed itself.
            int base = a + (a - this.seed);
            // Four rounds that use only c and d, so this part does not depend on x.
            for (int k = 0; k < 4; k++) {
                int sum = d + c;
                c ^= sum * 743 ^ sum * 675;
            }
            int z = d + (Integer.reverseBytes(x) ^ c);
            int y = base - (Integer.highestOneBit(base) ^ c);
            d = z ^ (z + z) * 839;
            // a carries x into the next element's base, linking each output to all earlier inputs.
            a = y * x - (y ^ x);
            // Evaluated as (rotateLeft(d, 2) + c) ^ a.
            dst[i] = Integer.rotateLeft(d, 2) + c ^ a;
        }
        return dst;
    }

    /*
     * 各値に攪拌値から得た倍率を掛け、別の攪拌値で割る（先頭32要素）
     */
    public double[] weightDoubles(double[] values) {
        int b = this.seed;
        int c = Integer.reverse(b);
        int d = 71865422;
        int n = values == null ? 0 : Math.min(values.length, 32);
        c = c ^ 0x448944e;
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            double x = values[i];
            // As in scaleDoubles, only the low 32 bits of the bit pattern are kept.
            int numeric = (int) Double.doubleToLongBits(x);
            int y = d + c;

            c += (c + b) * 111;
            d = y - (((b | c) ^ b & 0xb3) - (this.seed + b));

            int res0 = 1;
            // Runs once: res0-- first tests 1, then 0.
            while (res0-- > 0) {
                d -= b ^ Integer.lowestOneBit(d);
                b = (c ^ this.seed) - (c - this.seed);
            }

            b += numeric * d ^ this.seed + d;
            // The multiplier is 1 to 128 and the divisor is at least 1, as in scaleDoubles. Here
            // the seven bits come from rotateLeft(d, 16) ^ b ^ c.
            res[i] = x * (((Integer.rotateLeft(d, 16) ^ b ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return res;
    }

    /*
     * 文字列長（最大64）ぶん、表示可能なASCII（32〜95）の文字列を生成する
     */
    public String encodeString(String input) {
        int a = this.seed;
        int b = Integer.reverse(a);
        int d = 71864908;
        int c = b ^ 0x448924c;
        String s = input == null ? "" : input;
        // The output has exactly min(length, 64) characters, and a null input gives "".
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int q = 0; q < 3; q++) {
                // Three unsigned shifts by seed's low five bits. When those bits are zero, a >>> 0
                // is a itself and the subtraction sets a to 0.
                a -= a >>> (this.seed & 0x1f);
            }
            int k = c - (a - this.seed);
            int shift = k & 0x1f;
            int t = d - d * a - (Integer.rotateLeft(k, shift) - Integer.rotateRight(k, shift));
            c = k + (k ^ k);
            d = t + c * t;
            // Maps six mixed bits to code points 32..95, as in scrambleString.
            sb.append((char) (((Integer.rotateLeft(d, 26) + c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /*
     * 2つの整数とseedを攪拌して1つの整数を返す
     */
    public int fold(int x, int y) {
        int[] split = new int[2];
        int c = y ^ x ^ this.seed;
        int a = Integer.reverse(c) ^ 0x4489281;
        // The two entries are rotation sources for c. Only their low five bits matter.
        split[0] = Integer.rotateLeft(a, this.seed & 0x1f);
        split[1] = c - a;
        for (int i = 0; i < split.length; i++) {
            // Each pass rotates c right by the entry's low five bits and adds the result back,
            // minus c with the bits of 0x13c cleared.
            c += Integer.rotateRight(c, split[i] & 0x1f) - ((c | c) ^ c & 0x13c);
        }
        int b = a ^ (Integer.lowestOneBit(a) ^ 0x4489281);
        int e = c + (c >> (x & 0x1f) ^ (71864961 + x) * 505);
        int g = e ^ b ^ ((b | e) ^ b & 0x17c);
        // This parses as (rotateLeft(constant, 18) + b) ^ (g + (x + g) * 409).
        return Integer.rotateLeft(71864961, 18) + b ^ g + (x + g) * 409;
    }

    /*
     * 先頭32要素をseedとの演算で変換した配列を返す
     */
    public int[] transformInts(int[] input) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int acc = 71865138;
        int c = reversed ^ 0x4489332;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int b = a - (c * c - (acc ^ c));
            int f = (b | v) ^ b & 0x10d;
            // The test compares seed + b with c, and neither changes inside the loop, so all three
            // rounds take the same branch.
            for (int j = 0; j < 3; j++) {
                if (this.seed + b > c) {
                    f ^= Integer.bitCount(v) ^ c;
                } else {
                    f += Integer.reverseBytes(f) ^ b;
                }
            }
            a = b + (Integer.highestOneBit(this.seed) ^ f);
            int rounds = 2;
            // Two rounds. The a from the first round feeds f in the second, and the final a
            // reaches both acc and the output.
            do {
                f -= (f ^ v) - a * v;
                int r = Integer.reverseBytes(f) ^ f;
                a = r ^ (c + this.seed) * 415;
            } while (--rounds > 0);
            acc = f ^ (Integer.highestOneBit(this.seed) ^ f) + (this.seed + c) * 173 ^ a + c;
            // Evaluated as (rotateLeft(acc, 17) + c) ^ a.
            result[i] = Integer.rotateLeft(acc, 17) + c ^ a;
        }
        return result;
    }

    /*
     * 各文字の攪拌値で11個のビンのどれかに重みを加算する
     */
    public int[] histogram(String input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int r = 71864952;
        int d = reversed ^ 0x4489278;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        // Eleven counters. All of them stay 0 for a null or empty input.
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char x = str.charAt(i);
            int t = r - d - (r >> (a & 0x1f));
            d += t - t;
            r = d * this.seed - (Integer.reverseBytes(this.seed) ^ t);
            Integer.rotateLeft(r, d & 0x1f);
            int sq = r * r;
            for (int j = 0; j < 4; j++) {
                a += (a >>> (a & 0x1f)) + sq;
            }
            a ^= (r ^ r) + ((x | r) ^ r & 0x35);
            int k = 4;
            do {
                // Four rounds. Each one compares the wrapped (a + a) * 325 with r to choose what
                // is subtracted from r.
                r -= (a + a) * 325 < r ? Integer.lowestOneBit(this.seed) ^ a : r + d - a * a;
            } while (--k > 0);

            // & 0x7fffffff clears the sign bit, so % 11 gives an index from 0 to 10, never
            // negative. 23 lands in bin 1.
            int bin = (Integer.rotateLeft(r, 4) ^ a ^ d) & 0x7fffffff;
            // Each character adds 1 to 4, so the bins sum to between n and 4n.
            bins[bin % 11] += (d & 3) + 1;
        }
        return bins;
    }

    /*
     * bitCountと回転で入力値を攪拌する
     */
    public int bitWeight(int input) {
        int a = this.seed ^ input;
        Integer.bitCount(a);
        int c = 71865422;
        int d = ((a | 0x448944e) ^ a & 0x26) - (Integer.bitCount(71865422) ^ a);
        int t = Integer.rotateLeft(d, a & 0x1f);
        // selector is 0 to 3 and decides which of d, t or c is changed before the final rounds.
        int selector = Integer.rotateLeft(t, t & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    d = (input ^ d) - (t - t);
                } else {
                    c = 0x448944e ^ (Integer.reverse(d) ^ d);
                }
            } else {
                t -= (d ^ input) - (input + 71865422);
            }
        } else {
            d ^= t >> (d & 0x1f);
        }
        int b = (this.seed + d) * 177 ^ c << (c & 0x1f) ^ c;
        // Three rounds with r2 = 3, 2, 1. b stays fixed while d changes, so the branch can differ
        // from round to round.
        for (int r2 = 3; r2 > 0; r2--) {
            if (b + d > 17) {
                d ^= t << (b & 0x1f);
            } else {
                d -= d - b + ((d | d) ^ d & 0x260);
            }
        }
        // Evaluated as (rotateLeft(b, 3) - d) ^ t.
        return Integer.rotateLeft(b, 3) - d ^ t;
    }

    /*
     * 入力値とseedから長整数列を生成する（最大64要素）
     */
    public List<Long> buildLongs(int seedVal2) {
        int a = this.seed ^ seedVal2;
        int reversed = Integer.reverseBytes(a);
        int x = 71864666;
        int c = reversed ^ 0x448915a;
        List<Long> res = new ArrayList<>();
        // Same clamp as the other sequence builders: seedVal2 is limited to 0..64.
        int L = Math.min(64, Math.max(0, seedVal2));
        for (int i = 0; i < L; i++) {
            // j counts down from L - 1 to 0 and sets how far x is rotated in the second loop.
            int j = L - 1 - i;
            Integer.rotateLeft(a, (x ^ c) - (a + c) * 965 & 0x1f);
            for (int k = 0; k < 3; k++) {
                a += (Integer.lowestOneBit(c) ^ a) + c * a;
                Integer.reverse(c);
            }
            c = a - c;
            x = Integer.lowestOneBit(c) ^ a;
            for (int k = 3; k > 0; k--) {
                a = a + Integer.rotateLeft(x, j & 0x1f) - (x ^ c);
            }
            // The high word is (rotateLeft(x, 30) + c) ^ a and the low word is x.
            res.add(Long.valueOf((long) (Integer.rotateLeft(x, 30) + c ^ a) << 32 ^ x & 0xffffffffL));
        }
        return res;
    }

    /*
     * 2つの整数とseedのbitCountを起点に攪拌する
     */
    public int selectMix(int x, int y) {
        // At first only the popcount of x ^ y ^ seed (0..32) is kept, so y reaches the result only
        // through this count. x enters again directly in z.
        int bits = Integer.bitCount(y ^ x ^ this.seed);
        int acc = 71864903;
        int b = bits ^ 0x4489247;
        int z = b * x - b * 71864903;
        int a = b - (((this.seed | b) ^ b & 0x8f) + (Integer.reverse(z) ^ 0x4489247));
        int low;
        if ((x ^ z) <= z) {
            acc = 71864903 - ((a | a) ^ a & 0x248);
            low = Integer.lowestOneBit(z);
        } else {
            low = Integer.reverse(71864903);
        }
        int v = low ^ z;
        int w = a + (Integer.bitCount(this.seed) ^ a);
        // This parses as v ^ (rotateLeft((acc & 0x338) ^ (acc | w), 11) - w).
        return v ^ Integer.rotateLeft(acc & 0x338 ^ (acc | w), 11) - w;
    }

    /*
     * long配列（先頭32要素）を末尾から1つのlongに畳み込む
     */
    public long foldLongs(long[] input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int y = 71864767;
        int b = bits ^ 0x44891bf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            // The capped prefix is read from its last element to its first. For a 40-element
            // array, input[31] is read first and input[32..39] are ignored.
            long x = input[n - 1 - i];
            // The long is folded to 32 bits by xoring its halves, as in hashLongs.
            int lo = (int) (x ^ x >>> 32);
            b = (b + b) * 405 + b * y;
            int p = b * y;
            for (int j = 0; j < 2; j++) {
                if (p - b > j) {
                    p -= p - lo + ((b | p) ^ b & 0x316);
                } else {
                    y += b - b;
                }
            }
            a = this.seed * b + p;
        }
        // The high word is rotateLeft(y, 28) ^ a ^ b and the low word is y.
        return (long) (Integer.rotateLeft(y, 28) ^ a ^ b) << 32 ^ y & 0xffffffffL;
    }

    /*
     * 攪拌値がtargetと一致した最後の添字を返す（なければ-1）
     */
    public int findIndex(int[] values, int target) {
        int a = this.seed ^ target;
        int b = Integer.reverse(a) ^ 0x44891a0;
        // A null array, or an array with no match among its first 32 elements, returns -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int c = a - (a ^ this.seed);
            int d;
            if ((b + b) * 511 <= c) {
                d = b + (c + v) * 287;
                c += d - 71864736 + (d - this.seed);
            } else {
                d = b - (c ^ c);
            }
            int e = d - c;
            int f = ((v | e) ^ e & 0x30d) - e;
            for (int k = 2; k > 0; k--) {
                f += (this.seed + c) * 121;
                c ^= c;
            }
            b = f ^ (f >> (this.seed & 0x1f)) - 71864736;
            a = Integer.rotateRight(71864736, 0) ^ Integer.rotateLeft(71864736, this.seed & 0x1f);
            // found is overwritten on each match, so the last matching position wins.
            if ((Integer.rotateLeft(71864736, 30) - b ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /*
     * 文字列を末尾から最大64文字走査し、攪拌値の下位ビットが条件を満たす位置で区切る
     */
    public String[] splitReversed(String input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int d = 71865315;
        int c = reversed ^ 0x44893e3;
        String str = input == null ? "" : input;
        // At most the first 64 characters are read, from index len - 1 back to 0.
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = a - ((a >> (a & 0x1f)) + (this.seed + c));
            if (t * d < t) {
                d += t >>> (d & 0x1f);
                a = t + Integer.rotateRight(c, t & 0x1f);
            } else {
                a = t ^ t << (t & 0x1f);
            }
            d = d ^ a + c ^ (this.seed ^ c) ^ a + ch;
            chunk = chunk.append(ch);
            // Only bit 2 is tested. A chunk closes when it is clear.
            if (((Integer.rotateLeft(d, 9) - c ^ a) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // The tail is flushed, so the chunks joined together give the first len characters in
        // reverse order. For example, "abc" could give ["cb", "a"].
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /*
     * 先頭32要素をseedとの演算で変換した配列を返す
     */
    public int[] scrambleInts(int[] input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int d = 71865250;
        int c = bits ^ 0x44893a2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int rounds = 3;
            // Three rounds, with next taken before the exit test as in buildLongSeq.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (d + a != next) {
                    a ^= Integer.reverseBytes(c) ^ a;
                } else {
                    c >>>= c & 0x1f;
                }
                rounds = next;
            }
            // * binds tighter than &, so this is the low two bits of a * seed. Cases 0 and 3 leave
            // a and d unchanged.
            int selector = 3 & a * this.seed;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector == 2) {
                        a -= Integer.rotateRight(c, this.seed & 0x1f) - (c - c);
                    }
                } else {
                    d += Integer.rotateRight(a, d & 0x1f);
                }
            }
            d ^= Integer.bitCount(v) ^ d ^ (Integer.bitCount(d) ^ a);
            c = (d | a) ^ d & 0x96;
            // Evaluated as (rotateLeft(d, 2) - c) ^ a.
            out[i] = Integer.rotateLeft(d, 2) - c ^ a;
        }
        return out;
    }

    /*
     * 各値に攪拌値から得た倍率を掛け、別の攪拌値で割る（先頭32要素）
     */
    public double[] rescaleDoubles(double[] values) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int d = 71865633;
        int c = reversed ^ 0x4489521;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Four shift sources. Only the low five bits of each are used as a shift distance.
            int[] shifts = new int[4];
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = c ^ ((this.seed | c) ^ c & 0xad) + (d ^ v);
            a ^= Integer.bitCount(d) ^ t;
            shifts[0] = a + d;
            shifts[1] = this.seed * t;
            shifts[2] = Integer.rotateLeft(a, d & 0x1f);
            shifts[3] = (d | t) ^ d & 0x3c;
            for (int k = 0; k < 4; k++) {
                d += a >>> (shifts[k] & 0x1f);
            }
            c = t - (d - v ^ ((this.seed | a) ^ a & 0x3bc));
            for (int k = 0; k < 4; k++) {
                // The test compares a with the bits of 0x1f5 cleared against the round number
                // 0..3, so a negative a always takes the += path.
                if (((a | a) ^ a & 0x1f5) >= k) {
                    c ^= d - a;
                } else {
                    c += (c + d) * 145;
                }
            }
            // The multiplier is 1 to 128 and the divisor is |c| + 1, at least 1, as in
            // scaleDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(d, 2) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /*
     * 先頭32要素をseedとの演算で変換した配列を返す
     */
    public int[] permuteInts(int[] input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int d = 71864897;
        int c = bits ^ 0x4489241;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int b = c + (Integer.rotateLeft(d, a & 0x1f) - (c >>> (this.seed & 0x1f)));
            // Three rounds. Each folds b and seed into a.
            for (int k = 3; k > 0; k--) {
                a ^= b * a + (this.seed ^ a * this.seed);
            }
            int t = a - a - (Integer.bitCount(a) ^ a);
            // a + 1 wraps to Integer.MIN_VALUE when a is Integer.MAX_VALUE, which makes this test
            // false.
            if (a + 1 >= b) {
                d = t - Integer.rotateRight(t, b & 0x1f);
            } else {
                d = Integer.rotateRight(b, this.seed & 0x1f) + (a >>> (a & 0x1f));
            }
            c = b + ((d + this.seed) * 251 + (Integer.reverseBytes(this.seed) ^ b));
            int e = a + (a - c);
            a = e + ((e ^ v) - (Integer.reverseBytes(v) ^ c));
            // Evaluated as (rotateLeft(d, 20) + c) ^ a.
            out[i] = Integer.rotateLeft(d, 20) + c ^ a;
        }
        return out;
    }

    /*
     * 回転を中心に入力値を攪拌する
     */
    public int rotateMix(int input) {
        int a = this.seed ^ input;
        int reversed = Integer.reverseBytes(a);
        int b = 71864833;
        int c = reversed ^ 0x4489201;
        // Two rounds with k = 1 then 0, so c is rotated by 1 and then by 0 before being added to
        // b.
        for (int k = 1; k >= 0; k--) {
            c ^= ((b | b) ^ b & 0x345) + b * a;
            b += Integer.rotateLeft(c, k & 0x1f);
        }
        int d = a + input - (input ^ c);
        int e = c + ((c >> (d & 0x1f)) + (d - this.seed));
        // The distance is (e - (b << (e & 0x1f))) & 0x1f, because - binds tighter than &.
        int rot = Integer.rotateRight(b, e - (b << (e & 0x1f)) & 0x1f);
        int f = Integer.bitCount(this.seed) ^ rot ^ d >>> (rot & 0x1f);
        // Evaluated as (rotateLeft(rot, 17) + f) ^ d.
        return Integer.rotateLeft(rot, 17) + f ^ d;
    }

    /*
     * 配列長（最大32）ぶん状態を更新してlongを返す（要素の値は使わない）
     */
    public long foldLongsReversed(long[] input) {
        int a = this.seed;
        int acc = Integer.reverseBytes(a) ^ 0x44893a5;
        // The loop depends only on the capped count, so arrays of length 32 and 40 both run 32
        // steps and give the same result.
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[n - 1 - i];
            Integer.highestOneBit(this.seed);
            Integer.lowestOneBit(this.seed);
            for (int k = 0; k < 3; k++) {}
            acc += acc ^ 0x44893a5;
            a = acc - this.seed;
        }
        // The low word comes from a constant masked to 32 bits, so only the high word varies with
        // seed and the count.
        return (long) (Integer.rotateLeft(71865253, 5) ^ a ^ acc) << 32 ^ 71865253 & 0xffffffffL;
    }

    /*
     * MixHasher3 で変換した値をseedと攪拌する
     */
    public int mixViaMixer(int x) {
        // A new MixHasher3 is built on every call, and its mixInt result is the only way x enters.
        // Any inputs it maps to the same value give the same output here.
        int hashed = new MixHasher3().mixInt(x);
        int b = this.seed ^ hashed;
        int bits = Integer.bitCount(b);
        int acc = 71865251;
        int c = bits ^ 0x44893a3;
        int d = c - (b ^ c);
        int t = d + (d ^ hashed);
        int v = t * 71865251 + this.seed * 71865251;
        // The sum can wrap for large v. The branch decides whether acc and t are rebuilt or only v
        // is adjusted.
        if (71865251 + v <= hashed) {
            acc = 71865251 - (t + v);
            t += v - acc + (Integer.bitCount(v) ^ acc);
        } else {
            v += (hashed | t) ^ t & 0x155;
        }
        // Evaluated as (rotateLeft(acc, 4) - t) ^ v.
        return Integer.rotateLeft(acc, 4) - t ^ v;
    }

    /*
     * 先頭32バイトをseedと入力値で攪拌したバイト列を返す
     */
    public byte[] transformBytes(byte[] input, int x) {
        int t = x ^ this.seed;
        Integer.reverse(t);
        // A null input yields an empty array, and at most 32 bytes are processed.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] res = new byte[n];
        int k = 71865468;
        for (int s = 0; s < n; s++) {
            // r is signed (-128..127). r & 0x1f uses its low five bits as a rotation, while r + w
            // uses the sign-extended value.
            byte r = input[s];
            int rev = Integer.reverse(k) ^ k;
            int p = rev ^ ((k | this.seed) ^ k & 0x224);
            k -= (this.seed + k) * 779;
            int w = t + (Integer.rotateLeft(p, r & 0x1f) - (p + p) * 707);
            t = w - (r + w) * 205;
            // Four rounds that feed t and k into each other, both steered by p.
            for (int q = 4; q > 0; q--) {
                k -= Integer.rotateLeft(t, p & 0x1f) + k * p;
                t ^= p - this.seed - this.seed * k;
            }
            // The cast keeps the low eight bits, so each input byte produces exactly one output
            // byte.
            res[s] = (byte) (Integer.rotateLeft(k, 4) ^ t ^ p);
        }
        return res;
    }

    /*
     * 2つの入力から作った正の値のユークリッド互除法の結果を攪拌値とxorして返す
     */
    public long remainderChain(int x, int y) {
        int a = x ^ y ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x4489441;
        int c;
        // The constant plus b can wrap negative when b is large, which sends control to the second
        // branch.
        if (71865409 + b > 26) {
            c = Integer.lowestOneBit(this.seed) ^ 0x4489441;
            a = Integer.rotateLeft(c, a & 0x1f);
        } else {
            c = b ^ (a - this.seed ^ ((0x4489441 | x) ^ 0x40));
        }
        int d = a - ((c >>> (c & 0x1f)) - (0x4489441 ^ c));
        int e = 0x4489441 ^ ((c | 0x4489441) ^ c & 0xb6) - (d << (x & 0x1f));
        int f = c + Integer.rotateRight(c, d & 0x1f);
        int g = e - ((d >> (e & 0x1f)) - ((d | d) ^ d & 0x3b));
        // Both operands are at least 1, so the Euclid loop below ends with a positive gcd.
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (g & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Returns the gcd xor (d ^ (rotateLeft(g, 21) - f)), with - binding before ^.
                return prev ^ (d ^ Integer.rotateLeft(g, 21) - f);
            }
            q = prev % p;
        }
    }

    /*
     * 先頭32要素をseedとの演算で変換した配列を返す
     */
    public int[] scanInts(int[] input) {
        int a = this.seed;
        int acc = 0x448941f ^ Integer.bitCount(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] buffer = new int[n];
        for (int k = 0; k < n; k++) {
            int v = input[k];
            // b is computed from the previous element's acc before acc is recomputed on the next
            // line, so swapping these two lines would change every output.
            int b = (Integer.highestOneBit(acc) ^ a) + (acc + a);
            acc = Integer.reverseBytes(a) ^ a ^ (this.seed + a) * 127;
            int rounds = 2;
            do {
                // Two rounds. Only the else branch changes state, by folding b and the round
                // number 2 or 1 into acc.
                if (((acc | this.seed) ^ acc & 0x1bc) >= acc) {
                    int t = a >> (v & 0x1f);
                    b ^= t - t;
                } else {
                    acc ^= b + rounds;
                }
            } while (--rounds > 0);
            a ^= acc ^ this.seed ^ (acc ^ b);
            // This parses as (rotateLeft((a >> (b & 0x1f)) ^ b, 13) - acc) ^ a.
            buffer[k] = Integer.rotateLeft(a >> (b & 0x1f) ^ b, 13) - acc ^ a;
        }
        return buffer;
    }

    /*
     * 各キーに prefix と攪拌値の16進表記を付けた新しいMapを生成する（値はそのまま）
     */
    public Map<String, String> prefixValues(Map<String, String> src, String prefix) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int k = 71865169;
        int c = bits ^ 0x4489351;
        // As in prefixKeys, a null src returns this empty LinkedHashMap, and the output follows
        // the iteration order of src.
        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null)
            return dst;
        // A null prefix behaves like no prefix.
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e0 : src.entrySet()) {
            // A null key becomes "null". The key's text is appended but never mixed in, so the
            // suffix depends only on seed and the entry's position.
            String oldKey = String.valueOf(e0.getKey());
            int shift = k & 0x1f;
            Integer.rotateLeft(k, a & 0x1f);
            for (int j = 0; j < 4; j++) {
                a ^= Integer.rotateLeft(a, shift) + (k ^ a);
            }
            c ^= a * c;
            a -= ((c | a) ^ c & 0x28c) - (k - a);
            for (int j = 0; j < 2; j++) {
                k = k ^ c ^ ((a | a) ^ a & 0x297);
                a += (k + k) * 947;
            }
            int zero = a - a;
            k = zero ^ zero;
            // New key = prefix + old key + hex of the mixed int. On a collision, the later entry's
            // value wins and the first insertion position is kept.
            String key = pre + oldKey + Integer.toHexString(Integer.rotateLeft(k, 25) + c ^ a);
            dst.put(key, String.valueOf(e0.getValue()));
        }
        return dst;
    }

    /*
     * 2つの整数とseedを攪拌して1つの整数を返す
     */
    public int mixTwo(int x0, int y0) {
        int[] what = new int[2];
        int c = x0 ^ y0 ^ this.seed;
        int d = 0x448915d ^ Integer.reverse(c);
        int a = ((d | c) ^ d & 0x169) + c;
        int b = (d ^ this.seed * d - d * d) - (a ^ a);
        what[0] = Integer.rotateRight(c, c & 0x1f);
        what[1] = (this.seed + a) * 645;
        int p = 2;
        // b does not depend on its old value, so only what[1], together with a and c, decides b
        // after the loop.
        for (int i = 0; i < p; i++) {
            int z = what[i];
            b = (z + c) * 537 + (a + z);
        }
        // This parses as (rotateLeft(c - ((c ^ b) + seed * c), 11) + b) ^ a.
        return Integer.rotateLeft(c - ((c ^ b) + this.seed * c), 11) + b ^ a;
    }

    /*
     * 文字列を末尾から最大64文字走査し、攪拌値の下位3ビットが0の位置で区切る
     */
    public List<String> splitToList(String input) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int pr = 71865372;
        int yx = reversed ^ 0x448941c;
        String str = (input == null) ? "" : input;
        // At most the first 64 characters are read, from index L - 1 back to 0. A null input gives
        // an empty list.
        int L = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = str.charAt(L - 1 - i);
            int t = yx ^ a >> (this.seed & 0x1f);
            int rnd = 1;
            // The body runs once: rnd-- first tests 1, then 0.
            while (rnd-- > 0) {
                a -= (pr | ch) ^ pr & 0x2c3 ^ ((t | ch) ^ t & 0x73);
                pr -= a - pr;
            }
            yx = a + this.seed - pr * a;
            pr = pr * pr ^ (a ^ a) ^ (Integer.reverseBytes(this.seed) ^ yx ^ ((yx | ch) ^ yx & 0x84));

            sb = sb.append(ch);
            // & 7 keeps bits 0 to 2. A chunk closes after this character when all three are clear.
            if (((Integer.rotateLeft(pr, 1) - yx ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The tail is flushed, so the pieces joined together equal the first L characters
        // reversed. The caller receives the ArrayList itself, not an array.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }
}
