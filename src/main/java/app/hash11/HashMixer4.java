/*
 * Deterministic mixers that turn strings, ints, int pairs, arrays, int matrices and string maps
 * into int, long, byte, double, string, list or map results. Each method seeds local accumulators
 * from the field state and its own constants, then folds the input one element at a time with
 * fixed XOR, add, multiply, shift, rotate and bit-count steps. No method writes state or salt, so
 * calls may run in any order and do not affect each other. Apart from scrambleInt, which also runs
 * its input through MixHasher2, a result depends only on the arguments and state. Null inputs
 * count as empty, and inputs are clamped to 64 chars, 32 elements, 16 by 16 cells or 64 list
 * items.
 */
package app.hash11;

import app.hash62.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Набор детерминированных хеш-преобразований над строками, числами, массивами и картами.
 *
 * - Входы null заменяются пустыми значениями; строки ограничиваются 64 символами,
 *   массивы — 32 элементами (матрицы — 16x16).
 * - Случайность не используется.
 */
public final class HashMixer4 {

    // --- внутреннее состояние
    public final long salt;
    /**
     * Shared seed read by every method below, usually at the start and often again on each step.
     * It is public and not final, so assigning a new value changes every later result of this
     * instance.
     */
    public int state;

    public HashMixer4() {
        // Every mixer depends on this starting value, so two instances agree only while their
        // state fields are equal.
        this.state = 962471;
        // Methods that take a salt argument use that parameter, which shadows this field inside
        // them.
        this.salt = 897935715L;            // просто константа
    }

    // Комбинирует строку и целое в int
    public int mixStringWithSeed(String text, int seed) {
        // The seed is XORed with state, so the same text with a different seed or a different
        // state starts from another accumulator.
        int acc = seed ^ this.state;
        // Reversing the byte order moves the low byte of the seed into the top byte before the key
        // is derived from it.
        int swapped = Integer.reverseBytes(acc);
        int h = 897936264;
        int key = swapped ^ 0x35856b88;
        String s = text == null ? "" : text;
        // Only the first 64 characters count, so strings that share those characters hash alike.
        // Null becomes "", the loop is skipped, and the result comes from the seeded h, key and
        // acc alone.
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // mix is rebuilt from acc and h at the start of each character and is not carried over
            // from the previous one.
            int mix = this.state + acc + (acc + h);
            // Arithmetic shift and the multiplication bind tighter than ^, so this reads h + ((h
            // >> (h & 31)) ^ ((mix + c) * 767)).
            int step = h + (h >> (h & 0x1f) ^ (mix + c) * 767);
            int rounds = 4;
            // The do-while with rounds = 4 runs its body exactly four times: rounds counts down
            // through 3, 2 and 1 and the loop stops at 0.
            do {
                mix = key - mix;
                int st = this.state;
                key -= st * step ^ (mix ^ st);
            } while (--rounds > 0);
            // & binds tighter than ^, so the middle term is (mix | key) ^ (mix & 0x170).
            int next = step - (((mix | key) ^ mix & 0x170) - (Integer.lowestOneBit(mix) ^ step));
            h = next + ((mix + next) * 15 + (key + key) * 793);
            // key, acc and h carry into the next character. After the loop the result is
            // (rotateLeft(h, 16) - key) ^ acc, since subtraction binds before ^.
            acc = key - c + ((this.state | mix) ^ mix & 0x60) ^ mix;
        }
        // финальная "пружина"
        return Integer.rotateLeft(h, 16) - key ^ acc;
    }

    // Сжимаем long[] в один long
    public long mixLongs(long[] arr) {
        // After the loop the two 32-bit halves are packed: the high half is (rotateLeft(acc, 7) +
        // key) ^ mix, and the low half is acc masked with 0xffffffffL so its sign bit cannot
        // spread into the high half. For example, acc = -1 gives a low half of 0xffffffff and
        // leaves the high half unchanged.
        int mix = this.state;
        // The bit count of state, from 0 to 32, seeds key.
        int bits = Integer.bitCount(mix);
        int acc = 897935964;
        int key = bits ^ 0x35856a5c;
        // A null array gives limit 0, so the packed result then depends only on the seeded values.
        // Longer arrays stop after 32 elements.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            // (mix | mix) equals mix, so the subtracted term is mix ^ (mix & 0x11a), which is mix
            // with the bits of 0x11a cleared.
            acc -= (mix | mix) ^ mix & 0x11a;
            int t = key + (mix ^ acc);
            // The two t terms cancel, so key becomes reverseBytes(acc).
            key = t ^ (Integer.reverseBytes(acc) ^ t);
            // The rotation amount is key & 0x1f, which stays in the range 0 to 31.
            int rotated = mix + Integer.rotateLeft(acc, key & 0x1f);
            int st = this.state;
            // The comparison is signed and the sum may wrap, so a large positive rotated can turn
            // negative and take the else branch.
            if (rotated + st > key) {
                int next = rotated + ((key >>> (st & 0x1f)) - (rotated + acc));
                mix = next - ((next | acc) ^ next & 0x163);
            } else {
                mix = (rotated + key) * 15;
            }
        }
        // финальное смешение
        return (long) (Integer.rotateLeft(acc, 7) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Обработчик целого через несколько раундов операций
    public int mixIntRounds(int v) {
        // The final value (after the loop) is rotateLeft(out, 29) ^ shifted ^ h. A left rotation
        // by 29 equals a right rotation by 3.
        int acc = state ^ v;
        int key = Integer.reverseBytes(acc) ^ 0x35856a4a;
        int shifted = acc + 1090870628;
        // Here & binds before ^ inside each pair of parentheses, and key is added last.
        int h = key + ((shifted ^ 0x35856a4a) - ((0x35856a4a | shifted) ^ 0x4a));
        int out = 897935946 - (h + h);
        // r starts at 2, so the do-while body runs twice, first with r = 2 and then with r = 1.
        int r = 2;
        do {
            // The left side equals shifted with the bits of 0x1a7 cleared. Any negative shifted is
            // below r and takes the else branch.
            if (((shifted | shifted) ^ shifted & 0x1a7) >= r) {
                out = (h ^ v) - (out + h);
            } else {
                // Multiplication binds before subtraction, so h drops by shifted * h - h * r, and
                // that product wraps on overflow.
                h -= shifted * h - h * r;
            }
        } while (--r > 0);
        // финал
        return Integer.rotateLeft(out, 29) ^ shifted ^ h;
    }

    // Матричный миксер (int[][]) с накоплением
    public long mixIntMatrix(int[][] m) {
        // A null matrix gives rows 0, and the result is packed from the seeded acc, key and mix.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 897936460;
        int key = reversed ^ 0x35856c4c;
        // At most 16 rows are read, and each row is cut to 16 columns on its own, so jagged and
        // partly null matrices are accepted.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped but still counts toward the 16-row limit.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                int diff = mix - acc;
                // Shifts bind tighter than ^, so this is acc - ((diff << (key & 31)) ^
                // (lowestOneBit(acc) ^ key)).
                int t = acc - (diff << (key & 0x1f) ^ (Integer.lowestOneBit(acc) ^ key));
                mix = diff + (Integer.rotateRight(t, diff & 0x1f) - (key + t));
                // The cell value enters only here, through u, and acc, mix and key then carry it
                // into every later cell.
                int u = t - (key + val);
                int st = this.state;
                acc = u + (u - st - Integer.rotateLeft(mix, st & 0x1f));
                // Parsed as (acc | mix) ^ (acc & 0x323). The next cell uses the new key as its
                // shift amount.
                key = (acc | mix) ^ acc & 0x323;
            }
        }
        // The high 32 bits are (rotateLeft(acc, 5) - key) ^ mix and the low 32 bits are acc,
        // masked so its sign cannot reach the high half.
        return (long) (Integer.rotateLeft(acc, 5) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Превращает строку в "скремблированную" строку из печатных символов
    public String scrambleText(String s) {
        // Each input character yields exactly one output character, so the output length is
        // min(length, 64) and null or empty input gives "".
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int h = 897935727;
        int acc = swapped ^ 0x3585696f;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int st = this.state;
            // >>> binds tighter than &, so branch is bits 0 and 1 of mix >>> (state & 31). Value 0
            // takes the outer else, 1 updates mix, and 2 or 3 update acc.
            int branch = mix >>> (st & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += ((st | acc) ^ acc & 0x201) + ((h | mix) ^ h & 0x29);
                } else {
                    mix += mix * h;
                }
            } else {
                mix ^= (h + acc) * 261 - ((mix | h) ^ mix & 0x3c0);
            }
            // c enters the state here through acc ^ c, after the branch has run.
            h ^= Integer.rotateRight(h, mix & 0x1f) - (acc ^ c);
            int test;
            // The equality test runs on the wrapped product of (acc + h) and 889, compared exactly
            // with 18.
            if ((acc + h) * 889 == 18) {
                acc = Integer.highestOneBit(h) ^ h;
                test = mix & 0x3b7 ^ (mix | h);
            } else {
                test = (Integer.reverse(mix) ^ acc) - ((acc | acc) ^ acc & 0x23c);
            }
            // Whichever branch ran, diff is built from the acc it leaves and the test value it
            // chose.
            int diff = acc - test;
            // diff - diff is 0, so mix is zero after each character. On every later character the
            // branch check above therefore sees 0 and takes the outer else.
            mix = diff - diff;
            // The emitted character is (rotateLeft(h, 10) ^ mix ^ acc) & 0x3f plus 32, which is
            // always in the range 32 to 95, from space to underscore. For example, a masked value
            // of 33 gives 65, which is 'A'.
            acc = diff ^ (Integer.lowestOneBit(c) ^ h);
            // отдача символа в строку
            sb.append((char) (((Integer.rotateLeft(h, 10) ^ mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Свободный метод: принимает int и возвращает int
    public int foldInt(int x) {
        // x enters twice, through mix = state ^ x and through the products mix * x and (897936448
        // + x) * 299, which wrap on overflow.
        int mix = state ^ x;
        int h = (Integer.reverseBytes(mix) ^ 0x35856c40) + (mix * x - (897936448 + x) * 299);
        // mix - (h + mix) wraps to -h, so on each round t = -h and mix becomes -h + (-h ^ i).
        // After the loop, mix is -h + (-h ^ 3) whatever it held before.
        for (int i = 0; i < 4; i++) {
            int t = mix - (h + mix);
            mix = t + (t ^ i);
        }
        // A rotation by 0 returns mix unchanged. The inner term parses as (0x35856c40 | mix) ^
        // (mix & 0x5a).
        int tail = Integer.rotateRight(mix, 0) - (1025220224 - ((0x35856c40 | mix) ^ mix & 0x5a));
        // Subtraction binds before ^, so this rotates ((mix - x) ^ 0x1dc37c40) left by 6 and then
        // XORs in mix and tail.
        return Integer.rotateLeft(mix - x ^ 0x1dc37c40, 6) ^ mix ^ tail;
    }

    // Перемешивает int, предварительно пропуская его через MixHasher2
    public int scrambleInt(int v) {
        // A new MixHasher2 is created on each call, and its mixValue result replaces v in every
        // later step.
        int mix = new MixHasher2().mixValue(v);
        int acc = this.state ^ mix;
        int swapped = Integer.reverseBytes(acc);
        int h = 897935977;
        int key = swapped ^ 0x35856a69;
        if ((Integer.bitCount(897935977) ^ key) == key) {
            // >>> binds tighter than ^, so the constant is shifted right by key & 31 first, then
            // XORed with 0x35856a69.
            h = 0x35856a69 ^ 897935977 >>> (key & 0x1f);
            acc ^= (key ^ mix) + (key ^ acc);
        } else {
            key -= this.state ^ acc;
        }
        // The shift amount is h's own low five bits, and the shift is arithmetic, so it keeps the
        // sign of h.
        int t = acc + (h >> (h & 0x1f));
        int rounds = 3;
        // The do-while runs three times. Each round feeds the new key into h, and that h into the
        // next key.
        do {
            key ^= Integer.bitCount(key) ^ h ^ ((key | mix) ^ key & 0x3d9);
            h -= (h | key) ^ h & 0xb8;
        } while (--rounds > 0);
        int st = this.state;
        int u = t - ((key ^ st) + (st + h) * 673);
        // Parsed as rotateLeft((u >>> (mix & 31)) ^ (h + (h - mix)), 31), then minus key, then XOR
        // u. A left rotation by 31 equals a right rotation by 1.
        return Integer.rotateLeft(u >>> (mix & 0x1f) ^ h + (h - mix), 31) - key ^ u;
    }

    // Индекс последнего элемента, чей хеш совпал с targetMix, или -1
    public int indexOfMatch(int[] arr, int targetMix) {
        // targetMix both seeds acc and is the value each step is compared with, so changing it
        // changes the whole hash chain, not only the test.
        int acc = this.state ^ targetMix;
        int bits = Integer.bitCount(acc);
        int h = 897936537;
        int key = bits ^ 0x35856c99;
        // A null or empty array gives -1. Only the first 32 elements are tested.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int val = arr[i];
            // key >> (h & 31) is an arithmetic shift, so a negative key adds a negative amount.
            acc += key >> (h & 0x1f);
            int t = key - (Integer.reverseBytes(val) ^ key);
            // Three rounds with r = 3, 2 and 1. & binds before ^, so the mask applies only to h.
            int r = 3;
            do {
                int st = this.state;
                h += acc * st + (acc + st) * 487;
                t ^= ((h | r) ^ h & 0x20c) - (st + acc) * 137;
            } while (--r > 0);
            int sum = acc + h;
            key = t + (sum * 903 + sum);
            // Addition binds before ^, so the tested value is (rotateLeft(h, 5) + key) ^ acc. The
            // loop does not stop on a match, so a later match overwrites found and the last
            // matching index is returned.
            if ((Integer.rotateLeft(h, 5) + key ^ acc) == targetMix) {
                found = i;
            }
        }
        return found;
    }

    // Масштабирует каждый double на зависящий от хеша множитель
    public double[] mixDoubles(double[] arr) {
        // The output array has min(length, 32) slots, so longer inputs come back truncated, and
        // null gives an empty array.
        int mix = this.state;
        int h = 0x35856c09 ^ Integer.reverse(mix);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        // Each out[i] is arr[i] times a factor from the evolving hash, so a zero input gives zero,
        // and NaN or infinite inputs stay NaN or infinite.
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // младшие биты IEEE-представления
            int low = (int) Double.doubleToLongBits(arr[i]);
            // k runs 1 and then 0. Each pass adds (h + k) ^ (h - k) to h, since + and - bind
            // before ^.
            for (int k = 1; k >= 0; k--) {
                h += h + k ^ h - k;
            }
            // Parsed as ((state | h) ^ (h & 0x319)) - rotateLeft(mix, low & 31), then XOR (state +
            // mix). The input's low bits choose the rotation.
            int t = ((this.state | h) ^ h & 0x319) - Integer.rotateLeft(mix, low & 0x1f) ^ this.state + mix;
            int u = t ^ Integer.rotateRight(t, t & 0x1f) - (mix ^ h);
            h += Integer.rotateRight(mix, this.state & 0x1f) + ((h | mix) ^ h & 0x382);
            // The left side is u with the bits of 0x58 cleared, compared signed with the raw low
            // 32 bits, so negative low words favour the first branch.
            if (((u | u) ^ u & 0x58) >= low) {
                mix += u * mix ^ (this.state ^ u);
                h = Integer.rotateRight(u, mix & 0x1f) ^ u * mix;
            } else {
                mix -= mix ^ h;
            }
            // The numerator factor runs from 1 to 128 and the divisor is |h| + 1, which is at
            // least 1. h is widened to double before abs, so Integer.MIN_VALUE gives 2147483649.
            // Example: a masked value of 4 and h = -3 give a factor of 5/4, so 2.0 maps to 2.5.
            out[i] = arr[i] * (((Integer.rotateLeft(u, 7) - h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    // Хеш целого с промежуточным массивом из трёх значений
    public int digestInt(int v) {
        // Three derived values go into tmp and are folded into r one after another, so their order
        // changes the result.
        int[] tmp = new int[3];
        int acc = state ^ v;
        int key = Integer.reverse(acc) ^ 0x35856983;
        // Inside the shift amount, (key - 897935747) is XORed with 897935747 << (acc & 31). Only
        // the low five bits of the whole expression pick the arithmetic shift.
        int shifted = 897935747 >> ((acc ^ (key - 897935747 ^ 897935747 << (acc & 0x1f))) & 0x1f);
        // Parsed as (897935747 - shifted) ^ rotateRight(897935747, 3).
        int h = 897935747 - shifted ^ Integer.rotateRight(897935747, 3);
        int r = shifted - (Integer.reverseBytes(state) ^ key ^ state + h);
        tmp[0] = key * h;
        tmp[1] = Integer.highestOneBit(v) ^ r;
        tmp[2] = Integer.rotateRight(key, state & 0x1f);
        // вереница смешений
        for (int i = 0; i < 3; i++) {
            // Each pass adds tmp[i] to key, multiplies by 693, adds reverseBytes(key) ^ r, and
            // XORs the sum into r. key stays fixed across the three passes.
            r ^= (tmp[i] + key) * 693 + (Integer.reverseBytes(key) ^ r);
        }
        // v * key wraps on overflow, and r >>> (state & 31) is a logical shift, so negative r adds
        // no sign bits.
        int out = r + (v * key - (r >>> (state & 0x1f)));
        // Addition binds before ^, so the result is (rotateLeft(h, 12) + key) ^ out.
        return Integer.rotateLeft(h, 12) + key ^ out;
    }

    // Байтовый шаблон из байтов и соли
    public byte[] mixBytes(byte[] data, int salt) {
        // Uses the salt parameter, not the field. Output has min(length, 32) bytes, and null data
        // gives an empty array.
        int acc = salt ^ this.state;
        int swapped = Integer.reverseBytes(acc);
        int h = 897936320;
        int key = swapped ^ 0x35856bc0;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // b is a signed byte from -128 to 127 and is sign-extended when added to h. The term
            // parses as acc ^ ((h + b) * 261 - (highestOneBit(state) ^ acc)).
            int t = acc ^ (h + b) * 261 - (Integer.highestOneBit(this.state) ^ acc);
            int st = this.state;
            // Both shifts use state & 31, so they have the same amount for every byte of a call.
            key = key + (t << (st & 0x1f)) - (h << (st & 0x1f) ^ ((t | b) ^ t & 0x22f));
            acc = t + (key + st - (st ^ t));
            Integer.highestOneBit(h);
            Integer.reverseBytes(b);
            // The body reads only acc and h, which the loop does not change, so key ends up as acc
            // - h.
            for (int k = 0; k < 4; k++) {
                key = acc - h;
            }
            h = (h << (key & 0x1f)) + (Integer.reverse(acc) ^ h);
            // The cast keeps only the low 8 bits of (rotateLeft(h, 4) + key) ^ acc. For example,
            // 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(h, 4) + key ^ acc);
        }
        return out;
    }

    // Счётчики по 6 корзинам для символов строки
    public int[] bucketCounts(String s) {
        // Returns six counters. Each processed character adds 1 to 4 to one of them, so the total
        // lies between limit and 4 * limit.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 897935844;
        int acc = bits ^ 0x358569e4;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int st = this.state;
            int t = mix + (acc * st - (h ^ st));
            // Signed comparison on wrapped values: the first branch folds c into t, while the
            // second only rotates h.
            if ((t ^ h) >= h) {
                int u = t + h - (acc - h);
                t = u + c - (u - st);
            } else {
                h -= Integer.rotateRight(h, st & 0x1f);
            }
            // Addition and multiplication bind before ^, so mix = t ^ ((t + c) * 171).
            mix = t ^ (t + c) * 171;
            for (int k = 0; k < 2; k++) {
                // The rotation equals mix when the shift amount, the low five bits of mix, is 0
                // (for example, mix = 32). In that case acc gains highestOneBit(state) ^ h,
                // otherwise acc * h.
                acc += Integer.rotateLeft(mix, mix & 0x1f) == mix ? Integer.highestOneBit(this.state) ^ h : acc * h;
            }
            acc -= h ^ c;
            int sum = acc + mix;
            // c multiplies the updated h, so a NUL character wipes out the first part and only sum
            // * 801 remains.
            h = (h + (acc + c - sum)) * c + sum * 801;
            // инкремент счисления
            counts[((Integer.rotateLeft(h, 1) - acc ^ mix) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return counts;
    }

    // Счётчики по 6 корзинам, строка обходится с конца
    public int[] bucketCountsReversed(String s) {
        // Walks the first min(length, 64) characters from last to first and adds 1 to 4 to one of
        // six counters per character.
        int mix = this.state;
        int h = Integer.bitCount(mix) ^ 0x35856ce4;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < limit; i++) {
            // берем с конца
            str.charAt(limit - 1 - i);
            // Parsed as h - ((state | mix) ^ (mix & 0x29b)).
            int t = h - ((this.state | mix) ^ mix & 0x29b);
            Integer.reverseBytes(t);
            // Three arithmetic right shifts, each by the same mix & 31, each XORed back into t.
            for (int k = 0; k < 3; k++) {
                t ^= t >> (mix & 0x1f);
            }
            // t ^ t is 0, so u = mix - rotateLeft(t, state & 31).
            int u = mix - (t ^ t ^ Integer.rotateLeft(t, this.state & 0x1f));
            h = (u ^ 0x35856ce4) + (u & 0x1d1 ^ (u | 0x35856ce4));
            // mix keeps at most one bit of h, its highest set bit, XORed with the constant.
            mix = Integer.highestOneBit(h) ^ 0x35856ce4;
            // The bucket (0 to 5) and the increment (1 to 4) both come from the new h, so one
            // character always adds to exactly one counter.
            counts[((Integer.rotateLeft(897936612, 9) ^ mix ^ h) & 0x7fffffff) % 6] += (h & 3) + 1;
        }
        return counts;
    }

    // Матричный миксер (int[][]) — другой вариант
    public long mixIntMatrixTail(int[][] m) {
        // Same row and column clamping as mixIntMatrix: up to 16 rows, up to 16 cells per row, and
        // null rows skipped but counted.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 897935791;
        int acc = reversed ^ 0x358569af;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                // (mix ^ mix) is 0, so acc -= -acc - rotateLeft(h, acc & 31). That leaves acc at 2
                // * acc + rotateLeft(h, acc & 31), with wrapping.
                acc -= (mix ^ mix) - acc - Integer.rotateLeft(h, acc & 0x1f);
                // mix is acc shifted left by its own low five bits. For example, acc = 3 gives mix
                // = 24.
                mix = acc << (acc & 0x1f);
                // Addition binds before ^. The cell value enters only through val & 31 as a
                // rotation amount, so values that differ by a multiple of 32 act the same here.
                h = h + (acc - this.state) ^ Integer.rotateLeft(acc, val & 0x1f);
            }
        }
        // Unlike mixIntMatrix, the low 32 bits carry h, and the high half is (rotateLeft(h, 9) +
        // acc) ^ mix.
        return (long) (Integer.rotateLeft(h, 9) + acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    // Превращает пару ints в один int
    public int combinePair(int a, int b) {
        // a, b and state are XORed before reversing the bytes, so the key alone does not tell a
        // from b. The later use of a in highestOneBit(a) and a + key makes the order of the
        // arguments matter.
        int key = Integer.reverseBytes(b ^ a ^ state) ^ 0x35856cfd;
        int acc = 897936637 + Integer.rotateLeft(key, state & 0x1f) + (Integer.highestOneBit(a) ^ key);
        int sum = a + key;
        // The loop body runs once. If sum >> (sum & 31) equals key, acc is rebuilt from sum and
        // key, otherwise it becomes sum >>> (state & 31).
        for (int i = 0; i < 1; i++) {
            if (sum >> (sum & 0x1f) == key) {
                acc = (sum ^ key) - acc * key;
            } else {
                acc = sum >>> (state & 0x1f);
            }
        }
        // The folding term computed next is (state | acc) ^ (acc & 0x8d), and the result is sum ^
        // rotateLeft(acc, 4) ^ that term.
        Integer.rotateRight(key, state & 0x1f);
        // финальная свёртка
        int fin = (state | acc) ^ acc & 0x8d;
        return sum ^ Integer.rotateLeft(acc, 4) ^ fin;
    }

    // Возвращает long из двух int: НОД производных величин, смешанный с хешем
    public long mixPairGcd(int a, int b) {
        // Produces the gcd of two adjusted magnitudes, XORed with a hash of the same inputs.
        int seed = a ^ b ^ state;
        Integer.reverseBytes(seed);
        Integer.reverseBytes(897935796);
        int rotated = Integer.rotateRight(seed, state & 0x1f);
        int t = rotated ^ a;
        // Two low bits pick the path: 0 changes rotated, 1 changes seed, and 2 or 3 change t.
        int branch = (state ^ seed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                t ^= (seed ^ rotated) - (rotated - seed);
            } else {
                seed += Integer.reverseBytes(a) ^ seed;
            }
        } else {
            rotated = seed - t + (t + seed) * 825;
        }
        int mixed = t ^ seed;
        // Widening to long before abs keeps Integer.MIN_VALUE positive at 2147483648. Adding (seed
        // & 0xff), between 0 and 255, plus 1 keeps x and y at least 1, so the gcd is at least 1.
        long x = Math.abs((long) a) + (seed & 0xff) + 1L;
        // Example: a = 4 and b = 6, with seed & 0xff = 0 and mixed & 0xff = 1, give x = 5 and y =
        // 8. Euclid then steps through (8, 5), (5, 3), (3, 2), (2, 1) and (1, 0), so the gcd is 1.
        long y = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // алгоритм Евклида
        while (y != 0) {
            long tmpv = x % y;
            x = y;
            // After the loop, the int hash seed ^ rotateLeft(mixed, 14) ^ rotated is sign-extended
            // to long before the XOR. A negative hash therefore flips all 32 high bits of the gcd.
            y = tmpv;
        }
        // x — результат
        return x ^ (seed ^ Integer.rotateLeft(mixed, 14) ^ rotated);
    }

    // Принимает int[][] и возвращает long — накапливаем по-своему
    public long mixMatrixRounds(int[][] mat) {
        // Same matrix clamping as the other matrix mixers. The low half of the packed result is h.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int h = 897936004;
        int key = swapped ^ 0x35856a84;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                // Parsed as mix + key - (h ^ key).
                int t = mix + key - (h ^ key);
                int st = this.state;
                // Parsed as (h - (key * t - (h + st) * 113)) ^ ((st + t) * 563). All products
                // wrap.
                h = h - (key * t - (h + st) * 113) ^ (st + t) * 563;
                // The cell value enters only here, as key ^ v.
                mix = t ^ (key ^ v);
                for (int k = 0; k < 3; k++) {
                    // k runs 0, 1 and 2, and the condition is a signed comparison with k. The true
                    // arm is (h | v) ^ (h & 0x3b6), and the false arm is (lowestOneBit(state) ^
                    // h), since h - h is 0.
                    key ^= (Integer.reverseBytes(this.state) ^ key) < k ? (h | v) ^ h & 0x3b6
                            : (Integer.lowestOneBit(this.state) ^ h) + (h - h);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 27) - key ^ mix) << 32 ^ h & 0xffffffffL;
    }

    // Счётчики по 11 корзинам, строка обходится с конца
    public int[] bucketCountsEleven(String s) {
        // Returns eleven counters. key is never reassigned in the loop, so each character adds the
        // same amount, (key & 3) + 1, and the total is limit times that.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 897936112;
        int key = bits ^ 0x35856af0;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] cnt = new int[11];
        for (int i = 0; i < limit; i++) {
            str.charAt(limit - 1 - i);
            // h * h wraps. The inner term parses as (mix | key) ^ (mix & 0x349).
            int t = h - (((mix | key) ^ mix & 0x349) + h * h);
            for (int k = 0; k < 4; k++) {
                // For k = 0 the shift does nothing, so any negative t fails the > 9 test. For k
                // from 1 to 3 the logical shift gives a non-negative value.
                if (t >>> (k & 0x1f) > 9) {
                    mix += (mix + key) * 767 - (this.state + mix);
                } else {
                    mix -= Integer.reverseBytes(k) ^ t;
                }
            }
            int zero = key ^ key;
            // Additive operators bind before shifts, and shifts before ^. With zero = 0, this
            // makes h = mix >> (state & 31).
            h = zero ^ (zero - zero ^ mix >> (this.state & 0x1f));
            // Masking the sign makes % 11 give 0 to 10. For example, 23 goes to bucket 1.
            cnt[((Integer.rotateLeft(h, 16) ^ mix ^ key) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return cnt;
    }

    // Разбивает перевёрнутую строку на куски по хешу
    public List<String> splitByHash(String s) {
        // Reads the first min(length, 64) characters from last to first. Joining the returned
        // pieces gives that prefix reversed, so "abc" gives pieces that join to "cba". Null or
        // empty input gives an empty list.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int h = 897935932;
        int key = swapped ^ 0x35856a3c;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            // Two low bits of key ^ c pick the path: 0 folds h * c into mix, 1 rewrites h, and 2
            // or 3 lower key.
            int branch = (key ^ c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= (h | key) ^ h & 0x2c3;
                } else {
                    h = (h ^ key) + (key - this.state);
                }
            } else {
                mix ^= h * c;
            }
            int t = mix + (mix - h);
            for (int k = 0; k < 3; k++) {
                // Three rounds, each adding (reverseBytes(t) ^ key) minus t rotated right by its
                // own low five bits.
                t += (Integer.reverseBytes(t) ^ key) - Integer.rotateRight(t, t & 0x1f);
            }
            int u = key + (((h | key) ^ h & 0x2c5) - Integer.rotateRight(t, this.state & 0x1f));
            key = u + (h << (this.state & 0x1f) ^ h - u);
            int shift = t & 0x1f;
            // Parsed as t ^ ((h >>> shift) + rotateRight(h, shift)), with the same shift for both
            // terms.
            mix = t ^ (h >>> shift) + Integer.rotateRight(h, shift);
            cur.append(c);
            // если "совпадение" в низу — закрываем кусок
            if (((Integer.rotateLeft(h, 22) - key ^ mix) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any trailing characters since the last cut form the final piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Байтовый скремблирующий метод
    public byte[] mixByteArray(byte[] bytes, int salt) {
        // Uses the salt parameter, not the field. The output length is min(length, 32).
        int acc = salt ^ state;
        int bits = Integer.bitCount(acc);
        int h = 897935905;
        int key = bits ^ 0x35856a21;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            // Parsed as h -= state + key - (acc ^ h).
            h -= state + key - (acc ^ h);
            acc = h - acc - (acc + b);
            // Parsed as (acc - b) ^ (((key | b) ^ (key & 0x9b)) ^ key).
            key = acc - b ^ ((key | b) ^ key & 0x9b ^ key);
            // One pass with k = 0. bitCount sees b sign-extended, so b = -1 counts 32 bits. Since
            // h ^ h is 0 and key * 0 is 0, the pass ends with h equal to the new acc.
            for (int k = 0; k < 1; k++) {
                acc = acc ^ Integer.bitCount(b) ^ (h ^ h);
                h ^= h ^ acc ^ key * k;
            }
            // конечный байт
            out[i] = (byte) (Integer.rotateLeft(h, 27) - key ^ acc);
        }
        return out;
    }

    // Возвращает long из двух int: НОД производных величин, смешанный с хешем (вариант)
    public long mixPairGcdAlt(int a, int b) {
        // Like mixPairGcd, this returns the gcd of adjusted magnitudes XORed with an int hash that
        // is sign-extended to long.
        int x = a ^ b ^ this.state;
        int t = Integer.bitCount(x) ^ 0x35856b9e;
        int shift = x & 0x1f;
        int y = 897936286 - Integer.rotateLeft(x, shift);
        int branch = (Integer.lowestOneBit(t) ^ x) & 3;
        if (branch != 0) {
            // In the nested conditional, branch 1 subtracts y >> shift, branch 2 subtracts
            // reverseBytes(a) ^ y, and branch 3 subtracts t >>> (y & 31). Branch 0 takes the else.
            y -= branch != 1 ? branch != 2 ? t >>> (y & 0x1f) : Integer.reverseBytes(a) ^ y : y >> shift;
        } else {
            x += Integer.reverseBytes(t) ^ y;
        }
        int base = this.state;
        // Parsed as t ^ ((x ^ base) + (y >>> (x & 31))).
        int u = t ^ (x ^ base) + (y >>> (x & 0x1f));
        int v = y - (x * base - ((x | u) ^ x & 0x2c7));
        int yy = x - ((x >> (v & 0x1f)) + (v ^ base));
        // The swap path runs only when u shifted right by state's low bits equals v exactly.
        if (u >>> (base & 0x1f) == v) {
            u = v ^ yy;
            v ^= u ^ yy;
        } else {
            yy ^= yy << (u & 0x1f);
        }
        int r = u ^ (u - v ^ Integer.rotateLeft(v, v & 0x1f));
        // Both operands are at least 1, so Euclid ends with cur at least 1. MIN_VALUE inputs stay
        // positive because of the widening to long.
        long cur = Math.abs((long) a) + (yy & 0xff) + 1L;
        long other = Math.abs((long) b) + (v & 0xff) + 1L;
        // алгоритм Евклида
        while (other != 0) {
            long tmp = cur % other;
            cur = other;
            other = tmp;
        }
        // Parsed as cur ^ (yy ^ (rotateLeft(v, 16) + r)). The int part is sign-extended to long.
        return cur ^ (yy ^ Integer.rotateLeft(v, 16) + r);
    }

    // Массив long[] — каждый элемент накапливается инкрементально
    public long[] mixIntsToLongs(int[] arr) {
        // Returns running values: out[i] equals out[i - 1] minus the packed 64-bit hash of element
        // i. The subtraction is done on long, so borrows move from the low half into the high
        // half.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 897935947;
        int key = reversed ^ 0x35856a4b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            // A fresh three-slot array per element. Its values serve only as rotation amounts for
            // w.
            int[] parts = new int[3];
            int v = arr[i];
            int t = h + (Integer.reverseBytes(key) ^ h);
            int shift = t & 0x1f;
            mix += key >>> shift;
            int u = Integer.reverseBytes(this.state) ^ key;
            int w = t ^ (Integer.rotateLeft(t, shift) ^ u);
            parts[0] = w + key;
            // The element enters only here, byte-reversed and XORed with mix.
            parts[1] = Integer.reverseBytes(v) ^ mix;
            parts[2] = this.state * w;
            for (int k = 0; k < 3; k++) {
                // Each round subtracts key rotated right by the low five bits of parts[k].
                w -= Integer.rotateRight(key, parts[k] & 0x1f);
            }
            // Logical shift of w by its own low five bits, so h is never negative.
            h = w >>> (w & 0x1f);
            key = (key ^ (Integer.lowestOneBit(key) ^ mix) - Integer.rotateLeft(h, key & 0x1f))
                    + ((h >> (this.state & 0x1f)) + Integer.rotateRight(h, h & 0x1f));
            // The high half is rotateLeft(h, 7) ^ mix ^ key and the low half is h, masked so it
            // cannot spread its sign.
            acc -= (long) (Integer.rotateLeft(h, 7) ^ mix ^ key) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Массив long[] с нарастающей суммой
    public long[] mixIntsToLongsAlt(int[] arr) {
        // Returns running sums of packed values, each element adding to r.
        int z = this.state;
        int k = Integer.reverse(z) ^ 0x3585696e;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[limit];
        long r = 0L;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // один проход
            for (int t = 1; t > 0; t--) {
                // The addition wraps, so k + 897935726 equals 897935726 only when k is 0. That is
                // the only case where the element v is subtracted into k.
                if (k + 897935726 == 897935726) {
                    k -= v;
                } else {
                    z += t + 897935725 - (897935726 << (z & 0x1f));
                }
            }
            int m = z ^ (k + k) * 797 + (k >>> (z & 0x1f));
            // m - m is 0, so k simply becomes k ^ 0x43b76b44.
            k = k + (m - m) ^ 0x43b76b44;
            z = (m ^ (k >> 14) + (Integer.bitCount(897935726) ^ m)) + ((k | k) ^ k & 0x37);
            // The low half of each added value is the fixed 897935726, so the low 32 bits of r
            // grow by that amount per element, and carries go into the high half.
            r += (long) (Integer.rotateLeft(897935726, 11) + k ^ z) << 32 ^ 897935726 & 0xffffffffL;
            res[i] = r;
        }
        return res;
    }

    // Байтовый скремблер с ветвлением по младшим битам
    public byte[] mixBytesAlt(byte[] data, int salt) {
        // Uses the salt parameter. The output length is min(length, 32).
        int acc = salt ^ this.state;
        int reversed = Integer.reverse(acc);
        int h = 897936391;
        int key = reversed ^ 0x35856c07;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int st = this.state;
            // Parsed as acc ^ (key + acc + (h ^ st)).
            int t = acc ^ key + acc + (h ^ st);
            int u = t ^ b;
            // Low two bits of t ^ b: 0 resets key from state and h, 1 grows h, and 2 or 3 rebuild
            // key from the byte.
            int branch = u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // b is sign-extended to int before the bytes are reversed. For example, b = -2
                    // (0xfffffffe) becomes 0xfeffffff.
                    key = Integer.reverseBytes(b) ^ t ^ u;
                } else {
                    h += key + t + (t + t);
                }
            } else {
                key = (st + h) * 799;
            }
            key += Integer.rotateLeft(t, h & 0x1f);
            acc = t - h * t;
            // The cast keeps the low 8 bits of (rotateLeft(h, 16) - key) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(h, 16) - key ^ acc);
        }
        return out;
    }

    // Сжимаем long[] в один long, обходя массив с конца
    public long mixLongsReverse(long[] arr) {
        // Walks the first min(length, 32) elements from last to first. The low half of the packed
        // result is h.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 897936004;
        int key = bits ^ 0x35856a84;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[limit - 1 - i];
            if (key - 1 != key) {
                mix -= key + key;
            } else {
                h -= (h + mix) * 909;
            }
            // Parsed as h ^ ((mix + h) * 369 ^ (key + h) * 665). Both products wrap.
            int t = h ^ ((mix + h) * 369 ^ (key + h) * 665);
            key = key - (mix - t - Integer.rotateRight(mix, this.state & 0x1f)) - (t - mix);
            // key - key is 0, so h becomes t.
            h = t + (key - key);
            for (int k = 0; k < 3; k++) {
                // (key ^ key) is 0. Each of the three rounds adds key rotated by the current low
                // five bits of mix, and that amount changes as mix grows.
                mix += Integer.rotateLeft(key, mix & 0x1f) ^ (key ^ key);
            }
        }
        return (long) (Integer.rotateLeft(h, 6) - key ^ mix) << 32 ^ h & 0xffffffffL;
    }

    // Группирует значения (обход с конца) по 16 корзинам
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        // Walks the first min(length, 32) elements from last to first. The LinkedHashMap keeps
        // buckets in the order they are first hit, and each list holds values in reverse input
        // order. Buckets that receive nothing are absent, and null or empty input gives an empty
        // map.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 897935912;
        int key = reversed ^ 0x35856a28;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[limit - 1 - i];
            // Signed test on a wrapped product: h * 277 can be negative even for positive h.
            if (h * 277 <= 0) {
                h ^= key + h;
            } else {
                key -= mix;
            }
            key ^= Integer.rotateRight(key, this.state & 0x1f) + key * h;
            int t = h - mix * h;
            int u = t + ((mix >> (mix & 0x1f)) + (Integer.reverseBytes(key) ^ t));
            h = u - ((key | u) ^ key & 0x127);
            // (key | key) is key, so mix becomes key with the bits of 0x33f cleared.
            mix = (key | key) ^ key & 0x33f;
            // The bucket runs from 0 to 15. Masking the sign keeps % 16 non-negative.
            int bucket = ((Integer.rotateLeft(h, 29) + key ^ mix) & 0x7fffffff) % 16;
            List<Integer> lst = m.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); m.put(bucket, lst); }
            // The stored value is v ^ key with the key of this step, not v itself.
            lst.add(v ^ key);
        }
        return m;
    }

    // Масштабирует каждый double на зависящий от хеша множитель (вариант)
    public double[] mixDoublesAlt(double[] arr) {
        // Same contract as mixDoubles: min(length, 32) outputs, each the input times a factor
        // between 1 and 128 divided by |h| + 1.
        int mix = this.state;
        int h = Integer.reverseBytes(mix) ^ 0x35856a31;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(arr[i]);
            // (mix | mix) ^ mix & 0x323 is mix with the bits of 0x323 cleared.
            int t = h - ((mix | mix) ^ mix & 0x323);
            // Parsed as mix + (((mix | t) ^ (mix & 0x1d8)) ^ ((mix + 897935921) * 945)) -
            // (897935921 - state).
            mix = mix + ((mix | t) ^ mix & 0x1d8 ^ (mix + 897935921) * 945) - (897935921 - this.state);
            h = t * mix ^ mix * mix;
            // h is widened to double before abs, so the divisor is at least 1 and
            // Integer.MIN_VALUE does not stay negative.
            out[i] = arr[i] * (((Integer.rotateLeft(897935921, 6) ^ mix ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    // Массив long[] с нарастающей суммой (второй вариант)
    public long[] mixIntsToLongsTwo(int[] arr) {
        // Returns running sums: out[i] = out[i - 1] + the packed hash of element i, added on long
        // so carries cross halves.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int h = 897936288;
        int key = swapped ^ 0x35856ba0;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int t = mix + (((key | mix) ^ key & 0x3ac) - (h - this.state));
            // key ^ (key ^ h) equals h.
            int u = key ^ (key ^ h);
            // h - h is 0, so four rounds leave u = h + 4 * t, with wrapping.
            for (int k = 0; k < 4; k++) {
                u = u + t + (h - h);
            }
            mix = t ^ ((u + t) * 389 ^ Integer.rotateRight(u, this.state & 0x1f));
            h += u * h;
            // mix * v wraps, so the sign test can flip for large values. The element affects key
            // and h only through this choice and through u - v.
            if (mix * v > 19) {
                // Parsed as u ^ (u - v).
                key = u ^ u - v;
                h ^= (Integer.highestOneBit(mix) ^ key) - this.state * mix;
            } else {
                key = u ^ u << (this.state & 0x1f);
            }
            acc += (long) (Integer.rotateLeft(h, 3) + key ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Разворачивает n (не больше 64) в список long
    public List<Long> expandToLongs(int n) {
        // count clamps n to 0 to 64, so negative n gives an empty list. acc is still seeded with
        // the unclamped n.
        int acc = state ^ n;
        int swapped = Integer.reverseBytes(acc);
        int h = 897936053;
        int key = swapped ^ 0x35856ab5;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // t counts down from count - 1 to 0.
            int t = count - 1 - i;
            // key ^ key is 0, so this branch runs only when t is 0, on the last item.
            if ((key ^ key) == t) {
                h += acc >>> (t & 0x1f);
                key += key;
            } else {
                acc = (h >>> (key & 0x1f)) - (acc ^ Integer.highestOneBit(h));
            }
            Integer.lowestOneBit(h);
            for (int k = 0; k < 2; k++) {
                // Two rounds, each adding (state | key) ^ (key & 0x10).
                key += (state | key) ^ key & 0x10;
            }
            h = (t ^ acc) - (key - h);
            // zero is 0, so key becomes h * 57, with wrapping.
            int zero = acc ^ acc;
            key = zero + (zero + h) * 57;
            // The high half is (rotateLeft(h, 24) + key) ^ acc, and the low half is h.
            out.add((long) (Integer.rotateLeft(h, 24) + key ^ acc) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    // Разбивает строку на куски по хешу
    public List<String> splitWords(String s) {
        // Reads characters in order, so joining the pieces gives the first min(length, 64)
        // characters. Null or empty input gives an empty list.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 897936678;
        int key = reversed ^ 0x35856d26;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            mix ^= (h + key) * 913 + (key + c) * 467;
            int t;
            int u;
            // mix - 1 > mix holds only when mix is Integer.MIN_VALUE, where subtracting 1 wraps to
            // Integer.MAX_VALUE.
            if (mix - 1 > mix) {
                t = (h + c) * 875;
                u = h >>> (h & 0x1f);
            } else {
                t = this.state | h;
                u = h & 0x3d8;
            }
            int w = key - (t ^ u);
            // bitCount(c) runs from 0 to 16 for a char.
            int next = h + ((h + h) * 103 - (Integer.bitCount(c) ^ h));
            key = w - next * w;
            h = next + key * next;
            for (int k = 0; k < 3; k++) {
                // Three rounds. mix becomes ((mix & 0x260) ^ (mix | c)) + h * h, and key drops by
                // h rotated by key's low bits.
                mix = (mix & 0x260 ^ (mix | c)) + h * h;
                key -= Integer.rotateLeft(h, key & 0x1f);
            }
            cur.append(c);
            // A piece closes when bits 1 and 2 of the value are both zero. Bit 0 is ignored, so
            // about one step in four closes a piece.
            if (((Integer.rotateLeft(h, 5) - key ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Счётчики по 14 корзинам, строка обходится с конца
    public int[] bucketCountsFourteen(String s) {
        // Walks the first min(length, 64) characters from last to first and adds 1 to 4 to one of
        // fourteen counters per character.
        int mix = this.state;
        int h = Integer.reverse(mix) ^ 0x35856c18;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            mix = (mix + h) * 453;
            int t = this.state ^ mix;
            // Parsed as reverse(h + (mix ^ c) - (0x35856c18 ^ mix)) ^ 0x35856c18, then plus t.
            h = (Integer.reverse(h + (mix ^ c) - (0x35856c18 ^ mix)) ^ 0x35856c18) + t;
            int u = h - c;
            mix = u - Integer.rotateRight(897936408, u & 0x1f);
            // Masking the sign keeps % 14 between 0 and 13, and the increment is (h & 3) + 1.
            counts[((Integer.rotateLeft(897936408, 13) - h ^ mix) & 0x7fffffff) % 14] += (h & 3) + 1;
        }
        return counts;
    }

    // Хеш целого с промежуточным массивом из четырёх значений
    public int mixIntArrayOps(int v) {
        // Four derived values are folded into key in index order.
        int[] parts = new int[4];
        int acc = state ^ v;
        int key = Integer.bitCount(acc) ^ 0x35856c14;
        parts[0] = Integer.reverse(v) ^ key;
        parts[1] = state * acc;
        // key - key is 0, so the third round adds only key >> (acc & 31).
        parts[2] = key - key;
        parts[3] = Integer.rotateLeft(acc, key & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Each round XORs in (key >> (acc & 31)) + parts[i] * key, using the key left by the
            // previous round.
            key ^= (key >> (acc & 0x1f)) + parts[i] * key;
        }
        // Parsed as acc - (((key | 0x35856c14) ^ (key & 0xd1)) ^ (state + acc)).
        int t = acc - ((key | 0x35856c14) ^ key & 0xd1 ^ state + acc);
        int u = 0x35856c14 ^ t * key;
        int w = Integer.rotateRight(t, v & 0x1f) ^ (key ^ (u ^ key ^ (u + t) * 439) ^ u * u);
        // Parsed as t ^ (rotateLeft(u, 23) - w).
        return t ^ Integer.rotateLeft(u, 23) - w;
    }

    // Индекс последнего элемента, чей хеш совпал с target, или -1
    public int indexOfMatchTwo(int[] arr, int target) {
        // Returns the last index whose running hash equals target, or -1 for null, empty or no
        // match.
        int acc = state ^ target;
        int swapped = Integer.reverseBytes(acc);
        int h = 897935848;
        int key = swapped ^ 0x358569e8;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int val = arr[i];
            // key becomes 2 * key + acc, with wrapping.
            key += key + acc;
            int shift = key & 0x1f;
            int t = h ^ (acc >>> shift ^ h >>> shift);
            // Multiplication binds before &, so branch is the low two bits of (key + key) * 433.
            int branch = (key + key) * 433 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // For branch 3 acc is XORed with key * acc. The other arm, (state ^ key) -
                        // t * key, is used for any other value reaching this point.
                        acc ^= branch != 3 ? (state ^ key) - t * key : key * acc;
                    } else {
                        t += acc - t;
                    }
                } else {
                    key = t + t;
                }
            } else {
                key -= (Integer.bitCount(key) ^ key) + (state + key);
            }
            // Parsed as t + ((val + t) ^ (key << (t & 31))). This is where the element enters.
            h = t + (val + t ^ key << (t & 0x1f));
            // The loop keeps going after a match, so a later match replaces found.
            if ((Integer.rotateLeft(h, 1) ^ acc ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    // Индекс последней позиции, где хеш совпал с target, или -1 (значения массива не участвуют)
    public int indexOfMatchThree(int[] arr, int target) {
        // Returns the last index whose running hash equals target, or -1 when nothing matches or
        // the array is null or empty.
        int acc = state ^ target;
        int reversed = Integer.reverse(acc);
        int h = 897935987;
        int key = reversed ^ 0x35856a73;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int val = arr[i];
            h += state ^ acc;
            // This simplifies to h + 1490 * acc, with wrapping.
            int t = acc - (acc - h - (acc + acc) * 745);
            for (int k = 0; k < 1; k++) {
                if ((Integer.reverseBytes(key) ^ h) <= key) {
                    key -= h - h;
                } else {
                    t -= t * k;
                }
            }
            // t - t is 0, so acc becomes t.
            acc = t + (t - t);
            // key becomes key + (key ^ h).
            key += key ^ h;
            // The tested value is rotateLeft(h, 27) ^ acc ^ key.
            if ((Integer.rotateLeft(h, 27) ^ acc ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    // Скремблирует перевёрнутую строку в печатные символы
    public String scrambleTextAlt(String s) {
        // Walks the first min(length, 64) characters from last to first and emits one character
        // between 32 and 95 for each.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 897936246;
        int acc = reversed ^ 0x35856b76;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            // Parsed as acc -= (mix - c) ^ (mix + acc).
            acc -= mix - c ^ mix + acc;
            int t = mix ^ (h + h ^ acc >>> (mix & 0x1f));
            if ((h + t) * 39 != t) {
                // Parsed as ((state + t) * 523) ^ rotateRight(acc, c & 31), added to acc.
                acc += (this.state + t) * 523 ^ Integer.rotateRight(acc, c & 0x1f);
            } else {
                t -= t ^ t;
            }
            int u = t ^ c;
            mix = t - (Integer.rotateRight(acc, t & 0x1f) - (u - this.state));
            int shift = mix & 0x1f;
            // Parsed as u ^ (rotateRight(mix, shift) - (c + mix) * 369).
            h = u ^ Integer.rotateRight(mix, shift) - (c + mix) * 369;
            // Each round computes acc from h, mix and shift alone, so after the three rounds acc
            // holds the value of one round.
            for (int k = 0; k < 3; k++) {
                int w = (h + mix) * 221;
                acc = w + (this.state + h ^ Integer.rotateLeft(w, shift));
            }
            // The emitted character is ((rotateLeft(h, 9) + acc) ^ mix) & 0x3f plus 32.
            sb.append((char) (((Integer.rotateLeft(h, 9) + acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Индекс последней позиции, где хеш совпал с target, или -1 (значения массива не участвуют)
    public int findIndexAlt(int[] arr, int target) {
        // Returns the last matching index or -1. Null and empty arrays give -1.
        int acc = state ^ target;
        int swapped = Integer.reverseBytes(acc);
        int h = 897936571;
        int key = swapped ^ 0x35856cbb;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int val = arr[i];
            // Parsed as h -= (acc | h) ^ (acc & 0x11a).
            h -= (acc | h) ^ acc & 0x11a;
            // lowestOneBit(h) ^ h clears the lowest set bit of h. For example, 12 (binary 1100)
            // becomes 8.
            if ((Integer.lowestOneBit(h) ^ h) > key) {
                key = (acc + acc) * 315;
            } else {
                acc += key + h;
            }
            // key becomes 2 * key - h.
            key -= h - key;
            acc ^= state + key;
            // The tested value is (rotateLeft(h, 22) + key) ^ acc, and later matches overwrite
            // earlier ones.
            if ((Integer.rotateLeft(h, 22) + key ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    // Массив хешей того же размера (значения входа не участвуют)
    public int[] mixIntsStepAlt(int[] arr) {
        // Delegates unchanged, so both methods return the same array for the same input and state.
        return mixIntsAltImpl(arr);
    }

    /**
     * Returns min(length, 32) ints, each from the hash chain after that element. A null array
     * gives an empty array.
     */
    private int[] mixIntsAltImpl(int[] arr) {
        int mix = this.state;
        int h = Integer.reverse(mix) ^ 0x35856bc9;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // Parsed as h - ((h >> (state & 31)) ^ (h * v)) - ((mix >> 9) - (897936329 - v)).
            int t = h - (h >> (this.state & 0x1f) ^ h * v) - ((mix >> 9) - (897936329 - v));
            int u;
            // Signed comparison on a wrapped sum. Only this branch moves mix forward by the fixed
            // 1607721062.
            if (897936329 + t >= mix) {
                u = t - (((0x35856bc9 | v) ^ 0x1c1) + (mix + 897936329));
                mix += 1607721062;
            } else {
                u = (Integer.highestOneBit(mix) ^ mix) + (Integer.highestOneBit(this.state) ^ mix);
            }
            // v enters again through 897936329 >>> (v & 31), a logical shift.
            h = u + (897936329 >>> (v & 0x1f)) - (mix + 897936329) * 863;
            out[i] = Integer.rotateLeft(897936329, 30) ^ mix ^ h;
        }
        return out;
    }

    // Хеш строки с целым, строка обходится с конца
    public int digestString(String text, int seed) {
        // Walks the first min(length, 64) characters from last to first. acc is not reassigned in
        // the loop and keeps its seed value throughout.
        int acc = seed ^ state;
        int swapped = Integer.reverseBytes(acc);
        int h = 897935916;
        int key = swapped ^ 0x35856a2c;
        String str = text == null ? "" : text;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            // Four rounds. The test is recomputed each time, since h or key may have changed.
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(state) ^ h) > key) {
                    h ^= acc - c;
                } else {
                    // (h | h) ^ (h & 0xa0) is h with the bits of 0xa0 cleared.
                    key = (h | h) ^ h & 0xa0;
                }
            }
            int t = (h | acc) ^ acc & 0x2f2;
            // Parsed as (t >> (c & 31)) ^ rotateRight(t, acc & 31).
            int u = t >> (c & 0x1f) ^ Integer.rotateRight(t, acc & 0x1f);
            int w = key ^ (Integer.rotateRight(acc, key & 0x1f) ^ (Integer.highestOneBit(state) ^ key));
            key = ((w | acc) ^ acc & 0x1e0) + ((w | w) ^ w & 0x216);
            // Parsed as h = u - ((c + acc) ^ (acc - state)). The final value, after the loop, is
            // rotateLeft(h, 5) ^ acc ^ key.
            h = u - (c + acc ^ acc - state);
        }
        return Integer.rotateLeft(h, 5) ^ acc ^ key;
    }

    // Превращает пару ints в один int (вариант)
    public int combinePairAlt(int a, int b) {
        // XORing a and b makes the seed symmetric, but later steps use a alone, so swapping the
        // arguments generally changes the result.
        int seed = b ^ a ^ state;
        int key = Integer.bitCount(seed) ^ 0x35856ada;
        // h is seeded from state alone here. The inputs reach it only through the loop's else
        // branch.
        int h = 897936090 + ((Integer.bitCount(state) ^ 0x35856ada) + (897936090 >> (state & 0x1f)));
        for (int k = 0; k < 3; k++) {
            // Three rounds on a wrapped, signed difference. When key - seed is at most 19, h is
            // rebuilt as (seed + key) * 563.
            if (key - seed > 19) {
                key ^= Integer.bitCount(a) ^ seed;
            } else {
                h = (seed + key) * 563;
            }
        }
        int t = h + ((Integer.bitCount(seed) ^ h) + (Integer.reverseBytes(h) ^ h));
        int u = seed ^ seed * a;
        // Parsed as key ^ (((t | a) ^ (t & 0x133)) ^ (t - state)).
        int w = key ^ ((t | a) ^ t & 0x133 ^ t - state);
        // w - t == w holds only when t is 0.
        if (w - t == w) {
            w += (w | u) ^ w & 0x29 ^ (u ^ w);
            t -= u * w;
        } else {
            u = ((u | w) ^ w & 0x3af) - Integer.rotateLeft(t, t & 0x1f);
        }
        // Parsed as rotateLeft(t + ((a + w) * 813 + (reverse(w) ^ u)), 13) - w, then XOR u.
        return Integer.rotateLeft(t + ((a + w) * 813 + (Integer.reverse(w) ^ u)), 13) - w ^ u;
    }

    // Матричный миксер (int[][]) с ветвлением
    public long mixMatrixSum(int[][] m) {
        // Same matrix clamping as the other matrix mixers. The packed result has h in its low
        // half.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int h = 897936214;
        int key = swapped ^ 0x35856b56;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                // h * key wraps, and mix is then rebuilt from key and this product.
                int prod = h * key;
                mix = (key + prod) * 5 - (prod ^ key);
                int branch = key - key & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        key += (this.state + key) * 887;
                    } else {
                        key ^= Integer.highestOneBit(this.state);
                    }
                } else {
                    mix += h + key;
                }
                // Parsed as key ^ ((key - val) - (mix - h)).
                int t = key ^ key - val - (mix - h);
                // This equals 2 * mix with wrapping. For example, h = 5 and mix = 3 give 5 + 3 - 2
                // = 6.
                h = h + mix - (h - mix);
                // Parsed as t + ((val + mix) ^ (mix >> (t & 31))).
                key = t + (val + mix ^ mix >> (t & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 26) + key ^ mix) << 32 ^ h & 0xffffffffL;
    }

    // Массив хешей того же размера
    public int[] mixIntsStep(int[] arr) {
        // Returns min(length, 32) ints, one per element, each from the hash chain after that
        // element.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 897936541;
        int key = bits ^ 0x35856c9d;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                // mix - mix is 0, so each of the four rounds sets key to (key + mix * mix) ^
                // (reverseBytes(h) ^ h).
                key = key + (mix - mix + mix * mix) ^ (Integer.reverseBytes(h) ^ h);
            }
            int t = Integer.rotateLeft(mix, mix & 0x1f) + (h - h);
            int st = this.state;
            // Parsed as h -= (h * key) ^ (h * st).
            h -= h * key ^ h * st;
            // Subtraction binds before &, so branch is (h - t) & 3.
            int branch = h - t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= h >> (key & 0x1f);
                } else {
                    t ^= st * h + (key >> (v & 0x1f));
                }
            } else {
                // h ^ (h ^ st) equals st, so this branch resets h to state.
                h ^= h ^ st;
            }
            // The element enters through both shift amounts taken from v & 31, here and in the
            // branch above.
            mix = t - (Integer.rotateRight(h, t & 0x1f) + (key >>> (v & 0x1f)));
            out[i] = Integer.rotateLeft(h, 8) ^ mix ^ key;
        }
        return out;
    }

    // Хеш строки с целым, строка обходится с конца (вариант)
    public int digestStringAlt(String text, int seed) {
        int acc = seed ^ state;
        int reversed = Integer.reverse(acc);
        int h = 897936615;
        int key = reversed ^ 0x35856ce7;
        String str = text == null ? "" : text;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            int t = h - state * acc;
            int u;
            if (Integer.rotateLeft(t, 1) <= t) {
                u = t - (acc + acc);
            } else {
                u = t ^ (acc + acc) * 7 - Integer.rotateLeft(t, 1);
            }
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateRight(key, u & 0x1f) >= acc) {
                    u = u & 0x328 ^ (u | acc);
                } else {
                    acc ^= key + u ^ (acc ^ k);
                }
            }
            acc += (c | u) ^ u & 0x2ab ^ acc + acc;
            h = u - ((Integer.reverse(key) ^ acc) - Integer.rotateRight(acc, u & 0x1f));
        }
        return Integer.rotateLeft(h, 6) ^ acc ^ key;
    }

    // Перемешивает int сдвигами и вращениями
    public int mixIntThree(int v) {
        // v enters through acc and as the rotation amount v & 31.
        int acc = this.state ^ v;
        int key = Integer.bitCount(acc) ^ 0x35856b59;
        int shift = v & 0x1f;
        int t = Integer.rotateLeft(acc, shift) - Integer.rotateRight(key, key & 0x1f);
        int u = (acc << (this.state & 0x1f)) - Integer.rotateLeft(t, acc & 0x1f);
        int w;
        // Signed test on the wrapped value of (897936217 + u) * 253.
        if ((897936217 + u) * 253 >= u) {
            int sum = 897936217 * t + (t + u);
            w = sum + Integer.rotateRight(sum, shift);
        } else {
            w = t - (t * t - (u + u));
        }
        int st = this.state;
        // Parsed as u - ((897936217 << (st & 31)) ^ (897936217 + w)).
        int left = u - (897936217 << (st & 0x1f) ^ 897936217 + w);
        int right = (Integer.highestOneBit(st) ^ 0x35856b59) - (w + w) ^ w;
        // left ^ (left ^ 1) is 1, so the result is 1 ^ (rotateLeft(897936217, 11) - right).
        // Subtraction binds before ^.
        return left ^ (left ^ 1) ^ Integer.rotateLeft(897936217, 11) - right;
    }

    // Матричный миксер (int[][]) с внутренним циклом из четырёх шагов
    public long mixMatrixAlt(int[][] m) {
        // Same matrix clamping as the other matrix mixers. The high half is rotateLeft(h, 28) ^
        // mix ^ key.
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int h = 897936342;
        int key = reversed ^ 0x35856bd6;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                h -= (this.state | mix) ^ mix & 0x30e;
                // k runs 3, 2, 1 and 0, giving lowestOneBit values of 1, 2, 1 and 0.
                for (int k = 3; k >= 0; k--) {
                    key += Integer.rotateLeft(mix, mix & 0x1f);
                    h ^= (Integer.lowestOneBit(k) ^ mix) + this.state * h;
                }
                // The cell value enters through t = mix + (mix ^ val) and then through
                // lowestOneBit(val).
                int t = mix + (mix ^ val);
                key ^= Integer.lowestOneBit(val) ^ t;
                int u = t ^ Integer.rotateLeft(key, this.state & 0x1f);
                // mix becomes u + (u with the bits of 0xcb cleared).
                mix = u + ((u | u) ^ u & 0xcb);
            }
        }
        return (long) (Integer.rotateLeft(h, 28) ^ mix ^ key) << 32 ^ h & 0xffffffffL;
    }

    // Сворачивает int за четыре раунда
    public int foldIntAlt(int v) {
        int acc = v ^ state;
        int key = Integer.bitCount(acc) ^ 0x35856a6d;
        int t = acc - (acc ^ key);
        int shift = t & 0x1f;
        // >>> binds tighter than ^, so u = key ^ (t >>> shift).
        int u = key ^ t >>> shift;
        // k runs 4 down to 1, so next runs 3 down to 0.
        for (int k = 4; k > 0; k--) {
            int next = k - 1;
            int w = u & 0x178 ^ (u | t) ^ 0x8f9301d6;
            // Parsed as w ^ ((w + next) * 663 + (k + 897935980)).
            u = w ^ (w + next) * 663 + (k + 897935980);
        }
        int tail = 897935981 + (state + t);
        // (u ^ (u >> shift)) is shifted right by tail & 31 before the final XORs.
        return t ^ Integer.rotateLeft(tail, 8) ^ (u ^ u >> shift) >> (tail & 0x1f);
    }

    // Скремблирует строку в печатные символы (вариант)
    public String scrambleTextTwo(String s) {
        // Reads characters in order and emits one character between 32 and 95 for each, up to 64.
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int h = 897936272;
        int key = bits ^ 0x35856b90;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            // The char is widened to int before the bytes are reversed. For example, 'A' (0x41)
            // becomes 0x41000000.
            int t = mix - (Integer.reverse(this.state) ^ mix ^ (Integer.reverseBytes(c) ^ mix));
            // t ^ t is 0, so u = h ^ rotateRight(key, t & 31).
            int u = h ^ Integer.rotateRight(key, t & 0x1f) + (t ^ t);
            // Parsed as t ^ (t + c + (t + u) * 109).
            mix = t ^ t + c + (t + u) * 109;
            int w;
            if (((mix | key) ^ mix & 0x321) < u) {
                mix -= u ^ c;
                w = u ^ Integer.rotateLeft(u, c & 0x1f);
            } else {
                w = u * mix + (Integer.reverseBytes(c) ^ mix);
            }
            int next = w + (c + w) * 431;
            h = key - next ^ ((next | mix) ^ next & 0x29b);
            // The emitted character is (rotateLeft(h, 25) ^ mix ^ key) & 0x3f plus 32.
            sb.append((char) (((Integer.rotateLeft(h, 25) ^ mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Разворачивает n (не больше 64) в список long (вариант)
    public List<Long> expandToLongsAlt(int n) {
        // count clamps n to 0 to 64, while acc starts from the unclamped n.
        int acc = state ^ n;
        int reversed = Integer.reverse(acc);
        int h = 897935914;
        int key = reversed ^ 0x35856a2a;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Doubling is a left shift by one, so after 32 items acc is 0 and stays 0 for the rest
            // of the list.
            acc += acc;
            key -= (acc + i) * 15 - (h - i);
            for (int k = 0; k < 4; k++) {
                // Four rounds, each adding h * acc - ((h | key) ^ (h & 0x1ef)).
                key += h * acc - ((h | key) ^ h & 0x1ef);
            }
            int t = h + (((state | acc) ^ acc & 0x2a1) - (h - h));
            int u = t - (acc + t - key * t);
            // h = u + (u >>> (i & 31)). The item index i sets this shift.
            h = u + (u >>> (i & 0x1f));
            out.add((long) (Integer.rotateLeft(h, 6) - key ^ acc) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    // Разбивает перевёрнутую строку на куски по хешу, результат — массив
    public String[] splitTokens(String s) {
        // Walks the first min(length, 64) characters from last to first. Joining the pieces gives
        // that prefix reversed. Returns an array, which is empty for null or empty input.
        int mix = this.state;
        int h = Integer.reverse(mix) ^ 0x35856984;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            int rotated = Integer.rotateRight(h, h & 0x1f);
            int twice = mix + mix;
            int t = rotated - (((twice | rotated) ^ twice & 0x2c0) + (rotated + twice));
            int st = this.state;
            mix = twice - ((t + st) * 875 - ((twice | c) ^ twice & 0x31e));
            // t - (st + t) is -st, so after the first character h equals -state, with wrapping.
            h = t - (st + t);
            cur.append(c);
            // A piece closes when bits 1 and 2 of the value are zero, and the current character
            // always stays in the piece it closes.
            if (((Integer.rotateLeft(897935748, 24) + h ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Превращает пару ints в один int (третий вариант)
    public int combinePairMix(int a, int b) {
        int seed = b ^ a ^ this.state;
        int key = Integer.reverse(seed) ^ 0x35856a4c;
        // Parsed as 0x35856c4c ^ ((seed | key) ^ (seed & 0x118)).
        int t = 0x35856a4c ^ ((seed | key) ^ seed & 0x118);
        int masked = t | a;
        int u;
        // Parsed as ((t & 0x28f) ^ masked) == key.
        if ((t & 0x28f ^ masked) == key) {
            u = seed ^ key;
            // Parsed as key -= (key - a) ^ rotateRight(key, t & 31).
            key -= key - a ^ Integer.rotateRight(key, t & 0x1f);
        } else {
            u = seed ^ (key - a ^ (key + t) * 119);
        }
        int st = this.state;
        int w = u - ((t + st) * 91 + u * u);
        // Parsed as key - (st + t - (masked ^ (t & 0x1da))).
        int x = key - (st + t - (masked ^ t & 0x1da));
        Integer.rotateLeft(t, x & 0x1f);
        // Both rounds assign the same value, so w ends as state * t + x + t and the earlier w is
        // replaced.
        for (int k = 0; k < 2; k++) {
            w = this.state * t + (x + t);
        }
        int diff = t - x;
        // Parsed as rotateRight(diff, w & 31) ^ w ^ (rotateLeft(diff, 12) - x).
        return Integer.rotateRight(diff, w & 0x1f) ^ w ^ Integer.rotateLeft(diff, 12) - x;
    }

    // Копирует карту, дописывая к ключам префикс и hex-хеш
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        // Builds a new LinkedHashMap in the source's iteration order. h and mix carry from entry
        // to entry and never read the key text, so the hex suffix depends only on state and the
        // entry's position.
        int mix = this.state;
        int h = Integer.reverseBytes(mix) ^ 0x35856977;
        Map<String, String> res = new LinkedHashMap<>();
        // A null source gives an empty map. A null prefix counts as "".
        if (src == null) return res;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null". Values are converted the same way when
            // stored.
            String k = String.valueOf(e.getKey());
            int t = h - (0x2700b9c2 ^ (h ^ mix));
            int u = t - (t >>> 23);
            mix = 897935735 - this.state + (Integer.bitCount(mix) ^ u);
            int w = u - u - (Integer.reverseBytes(this.state) ^ mix);
            int st = this.state;
            h = w + (st + w ^ w - st);
            for (int r = 0; r < 4; r++) {
                // Four rounds on a wrapped, signed product test.
                if (mix * h > 9) {
                    mix -= mix * 897935735 ^ mix << (h & 0x1f);
                } else {
                    mix += mix - 897935735 - (897935735 >>> (mix & 0x1f));
                }
            }
            // Integer.toHexString gives 1 to 8 lowercase digits of the unsigned value, for example
            // "ff" for 255 and "ffffffff" for -1. If two entries produce the same full key, the
            // later put replaces the earlier value.
            res.put(pfx + k + Integer.toHexString(Integer.rotateLeft(897935735, 23) - h ^ mix),
                    String.valueOf(e.getValue()));
        }
        return res;
    }

    // Скремблирует перевёрнутую строку в печатные символы
    public String scrambleTextEncode(String s) {
        // Walks the first min(length, 64) characters from last to first and emits one character
        // between 32 and 95 for each.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int h = 897936474;
        int key = swapped ^ 0x35856c5a;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            // A new two-slot array per character, holding key * key and key >>> (u & 31).
            int[] parts = new int[2];
            int t = h - ((key | h) ^ key & 0x15b);
            int u = mix - Integer.rotateRight(t, this.state & 0x1f);
            // t ^ (reverseBytes(key) ^ t) equals reverseBytes(key).
            h = t ^ (Integer.reverseBytes(key) ^ t);
            parts[0] = key * key;
            parts[1] = key >>> (u & 0x1f);
            // Each round computes u -= parts[k] * u, which is u * (1 - parts[k]) with wrapping.
            for (int k = 0; k < 2; k++) {
                u -= parts[k] * u;
            }
            int shift = h & 0x1f;
            key ^= Integer.rotateLeft(key, shift);
            // Parsed as (u + c) ^ rotateRight(h, shift). This is where c enters.
            mix = u + c ^ Integer.rotateRight(h, shift);
            // финальная проекция в printable char
            sb.append((char) (((Integer.rotateLeft(h, 21) ^ mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Массив хешей того же размера (значения входа не участвуют)
    public int[] mixIntsArray(int[] inArr) {
        // Returns min(length, 32) ints, each from the running mix, key and h after that element.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int h = 897936332;
        int key = swapped ^ 0x35856bcc;
        int limit = inArr == null ? 0 : Math.min(inArr.length, 32);
        int[] outArr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = inArr[i];
            // Parsed as (key + (lowestOneBit(mix) ^ mix)) ^ rotateRight(h, h & 31). The middle
            // term is mix with its lowest set bit cleared.
            key = key + (Integer.lowestOneBit(mix) ^ mix) ^ Integer.rotateRight(h, h & 0x1f);
            int t;
            if (key >> (key & 0x1f) != h) {
                // Additive operators bind before ^, so t = mix ^ (key + mix).
                t = mix ^ key - key + (key + mix);
                h += h >>> (this.state & 0x1f);
            } else {
                int shift = mix & 0x1f;
                t = Integer.rotateLeft(h, shift) - (mix >> shift);
            }
            mix = (t ^ (key + h ^ (key ^ t))) + ((key << (h & 0x1f)) - (h + h) * 85);
            // Each round reads only mix, so after the loop h is rotateLeft(mix, mix & 31).
            for (int k = 0; k < 3; k++) {
                h = Integer.rotateLeft(mix, mix & 0x1f);
            }
            outArr[i] = Integer.rotateLeft(h, 13) ^ mix ^ key;
        }
        return outArr;
    }

    // Группирует значения (обход с конца) по 3 корзинам
    public Map<Integer, List<Integer>> groupByBucketThree(int[] a) {
        // Walks the first min(length, 32) elements from last to first into up to three buckets.
        // The LinkedHashMap keeps the order in which buckets first appear.
        int mix = this.state;
        int swapped = Integer.reverseBytes(mix);
        int h = 897935812;
        int key = swapped ^ 0x358569c4;

        int limit = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int v = a[limit - 1 - i];
            // k runs 2, 1 and 0, and it sets the rotation applied to mix for h.
            for (int k = 2; k >= 0; k--) {
                int rotated = Integer.rotateRight(key, key & 0x1f);
                int st = this.state;
                mix -= rotated - (key + st) * 275;
                h ^= ((h | st) ^ h & 0x6b) + Integer.rotateRight(mix, k & 0x1f);
            }
            // mix is overwritten from key and h, so the loop's mix reaches the next element only
            // through h.
            mix = (key << (key & 0x1f)) + (key - h);
            // Masking the sign keeps % 3 between 0 and 2.
            int bucket = ((Integer.rotateLeft(h, 5) - key ^ mix) & 0x7fffffff) % 3;
            List<Integer> lst = m.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); m.put(bucket, lst); }
            // key is not reassigned in the loop, so each stored value is v XOR one fixed key, and
            // XORing it again with that key gives back v.
            lst.add(v ^ key);
        }
        return m;
    }

    // Разворачивает n (не больше 64) в список long (третий вариант)
    public List<Long> expandToLongsThree(int n) {
        // count clamps n to 0 to 64, and t counts down from count - 1 to 0.
        final int key = this.state;
        int x = key ^ n;
        int bits = Integer.bitCount(x);
        int h = 897936540;
        int base = bits ^ 0x35856c9c;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = count - 1 - i;
            for (int k = 1; k >= 0; k--) {
                // k runs 1 and then 0. Parsed as ((x | k) ^ (x & 0x178)) < k, a signed comparison.
                if (((x | k) ^ x & 0x178) < k) {
                    x += (h ^ h) - Integer.rotateLeft(base, t & 0x1f);
                } else {
                    // x - x is 0, so h ^= x * h.
                    h ^= x - x + x * h;
                }
            }
            // combine
            int u = h ^ Integer.rotateRight(h, base & 0x1f) + (x + t);
            // Parsed as base ^ (rotateRight(u, u & 31) - (u << (t & 31))). The next line's u ^ (u
            // ^ u) then leaves h equal to u.
            int w = base ^ Integer.rotateRight(u, u & 0x1f) - (u << (t & 0x1f));
            h = u ^ (u ^ u);
            base = w - ((x | h) ^ x & 0x1fd);
            // Parsed as x ^= (t + base) * 27 + (h << (x & 31)). The packed value after this has h
            // in its low half.
            x ^= (t + base) * 27 + (h << (x & 0x1f));
            // final pack
            out.add((long) (Integer.rotateLeft(h, 1) - base ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    // Копирует карту, дописывая к ключам префикс и hex-хеш, зависящий от hashCode ключа
    public Map<String, String> prefixKeysHash(Map<String, String> src, String prefix) {
        // Unlike prefixKeys, the suffix depends on the key text through String.hashCode. mix, h
        // and x also carry across entries, so the same key at a different position gets a
        // different suffix.
        int mix = this.state;
        int x = Integer.reverseBytes(mix);
        int h = 897935767;
        x = x ^ 0x35856997;

        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) return res;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // A null key has already become "null", so it hashes like that four-letter string.
            int hash = k.hashCode();
            // Parsed as ((mix | 1) ^ (mix & 0x1c)) < mix, a signed test.
            if (((mix | 1) ^ mix & 0x1c) < mix) {
                mix -= x ^ mix;
            } else {
                h = mix >> (this.state & 0x1f) ^ h;
            }
            x = h - hash - mix * h;
            for (int i = 0; i < 4; i++) {
                // Four rounds. Each subtracts (h + mix) * 391 - (highestOneBit(state) ^ mix) from
                // mix, with wrapping.
                mix -= (h + mix) * 391 - (Integer.highestOneBit(this.state) ^ mix);
            }
            mix -= hash;
            String hexBase = Integer.toHexString(Integer.rotateLeft(h, 27) - x ^ mix);
            // Equal full keys from different entries collide, and the later put wins. Null values
            // are stored as "null".
            res.put(pfx + k + hexBase, String.valueOf(e.getValue()));
        }
        return res;
    }
}
