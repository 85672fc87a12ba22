/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, arrays, 2D
 * arrays and string maps into scrambled ints, longs, arrays, maps, split strings and bucket
 * counts. Every method works on locals only: it sets up a few registers (typically state, mix and
 * acc) from the public seed field, sometimes combined with the arguments, a tweak, a count or a
 * target. It then runs rounds of wrapping 32-bit add, multiply, xor, shift and rotate, and folds
 * the registers into its result. No method writes seed or stamp, so repeated calls with equal
 * arguments and an unchanged seed give equal results. Collection inputs are read only up to a
 * fixed cap (32 elements, 64 chars, 16 by 16), and null is treated as empty. Java precedence
 * governs the expressions: multiplication, then + and -, then shifts, then comparisons, then &, ^
 * and |, so a ^ b + c means a ^ (b + c).
 */
package app.hash6;

import app.hash6.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 基于位运算的整数、字符串与集合混淆工具。
 */
public final class IntHashMixer {

    /**
     * Public and mutable, and read afresh, sometimes several times, inside each method. Assigning
     * it between calls changes later results, and assigning it from another thread during a call
     * can mix the old and new values within one result.
     */
    public int seed = 273529;
    public final long stamp;

    public IntHashMixer() {
        stamp = 288515564L;
    }

    // Map 的 key 加上前缀与混淆后缀，value 转为字符串
    public Map<String, String> mixMapKeysA(Map<String, String> map, String prefix) {
        // state, mix and acc are declared outside the entry loop, so the suffix each key gets
        // depends on every entry visited before it. The same map iterated in another order, or
        // with an entry added in front, yields different suffixes for the later keys.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288515751;
        int acc = reverseBytes ^ 0x113266a7;
        // The LinkedHashMap keeps the output in the input's iteration order. If two built keys
        // ever coincide, the later put replaces the earlier value.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty map before the prefix is examined; the caller always gets a
        // new map, never the input.
        if (map == null) {
            return result;
        }
        // A null prefix counts as empty, so the concatenation below never writes the text "null"
        // for it.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then both hashed and
            // written into the output key.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            for (int round = 0; round < 2; round++) {
                // Two rounds, round 0 then 1. state & 0x1f keeps the shift in 0..31; >> is
                // arithmetic, so a negative acc stays negative and the comparison is signed.
                if (acc >> (state & 0x1f) > state) {
                    acc ^= (state | keyHash) ^ state & 0x14d ^ Integer.rotateRight(state, keyHash & 0x1f);
                } else {
                    acc -= (mix | round) ^ mix & 0x167;
                }
            }
            // These values of state and mix carry into the next entry as well as into this entry's
            // suffix.
            state = (state ^ (mix * acc ^ mix >>> (mix & 0x1f))) - Integer.rotateRight(mix, seed & 0x1f);
            mix -= state ^ mix ^ state * mix;
            // Three rounds, round counting 2, 1, 0; each round shifts by the low five bits of acc
            // as it stands at that moment.
            for (int round = 2; round >= 0; round--) {
                int shift = acc & 0x1f;
                acc += Integer.rotateRight(mix, shift) + (state << shift);
                state = state & 0x83 ^ (state | round) ^ ((acc | acc) ^ acc & 0x1fe);
            }
            acc -= (mix | state) ^ mix & 0x21 ^ Integer.rotateRight(state, state & 0x1f);
            // Integer.toHexString prints the value as unsigned lowercase hex without leading
            // zeros, so the suffix is 1 to 8 characters; 255 gives "ff" and -1 gives "ffffffff". A
            // null value becomes "null" through String.valueOf.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 1) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // 两个 int 混淆后与两数导出值的最大公约数异或
    public long mixLongPairB(int first, int second) {
        // base is the same for both argument orders, but first is mixed in again on its own below,
        // so swapping first and second generally changes the result.
        int base = first ^ second ^ seed;
        int mix = (Integer.reverse(base) ^ 0x1132662d) - ((base + base) * 269 - -1751907698);
        int tmp = base - (base + first) * 667;
        int acc = tmp + (tmp * first - (tmp + mix) * 253);
        int state = seed;
        int spin;
        // The test shifts a constant by the low five bits of seed only, so every call with a given
        // seed takes the same branch; only the first branch adjusts acc.
        if (288515629 >> (state & 0x1f) >= 14) {
            spin = 0x1132662d ^ ((mix | state) ^ mix & 0x258);
            acc -= spin - state;
        } else {
            spin = 288515629 + ((acc | first) ^ acc & 0x286 ^ 288515629 >>> (acc & 0x1f));
        }
        int value = acc - ((acc + mix) * 815 ^ ((mix | mix) ^ mix & 0x1a3));
        // The low two bits of spin ^ mix pick one of four updates. Branch 1 replaces value, branch
        // 2 changes mix instead of value, and branches 0 and 3 add a rotation of value or mix to
        // value.
        int branch = (spin ^ mix) & 3;
        int rotated;
        if (branch != 0) {
            if (branch == 1) {
                value = (mix + first) * 195;
            } else if (branch == 2) {
                mix -= spin + first;
            } else {
                rotated = Integer.rotateRight(mix, value & 0x1f);
                value += rotated;
            }
        } else {
            rotated = Integer.rotateRight(value, first & 0x1f);
            value += rotated;
        }
        // Math.abs on the long cast cannot overflow, even for Integer.MIN_VALUE (giving
        // 2147483648). Adding a low byte 0..255 plus 1 keeps both operands at least 1, so the
        // first remainder never divides by zero.
        long dividend = Math.abs((long) first) + (value & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (spin & 0xff) + 1L;
        // 辗转相除求最大公约数
        while (true) {
            // Euclid's algorithm: dividend 12 and divisor 18 step through (18, 12), (12, 6), (6,
            // 0) and return with previous = 6, their greatest common divisor. The remainder
            // strictly shrinks, so the loop always ends.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative
                // mixed value flips all upper 32 bits of the gcd. - binds tighter than ^, so this
                // is value ^ (rotateLeft(spin, 4) - mix).
                return previous ^ (value ^ Integer.rotateLeft(spin, 4) - mix);
            }
            divisor = previous % dividend;
        }
    }

    // 逐元素混淆后选择排序，descending 为 true 时降序
    public int[] sortIntsC(int[] values, boolean descending) {
        // Each element is mixed with registers carried over from earlier elements, and the mixed
        // values are then sorted. The returned array holds mixed values, not inputs, and its
        // positions do not map back to input indices.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 288516181;
        int acc = bitCount ^ 0x11326855;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 elements are read; later ones have no effect. A null array gives
            // an empty result.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int round = 0; round < 4; round++) {
                // Four rounds. acc * state wraps, and only when it equals the round number is acc
                // changed instead of state.
                if (acc * state != round) {
                    state -= (state | mix) ^ state & 0x35d;
                } else {
                    acc = ((seed | acc) ^ acc & 0x1b8) + (acc + acc) * 729;
                }
            }
            int tmp = state + (mix - value);
            int salt = seed;
            acc ^= tmp - (mix - tmp - (acc ^ salt)) - salt;
            mix -= acc ^ acc;
            state = (acc + mix) * 747 ^ (Integer.reverse(value) ^ acc);
            // Parsed as (rotateLeft(mix, 4) + acc) ^ state.
            result[i] = Integer.rotateLeft(mix, 4) + acc ^ state;
        }
        // Selection sort over at most 32 values, at most 496 comparisons. Ascending, [3, 1, 2]
        // becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i = 1. The strict comparison keeps the
        // earliest of equal values as best.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int swap = result[i];
            result[i] = result[best];
            result[best] = swap;
        }
        return result;
    }

    // 以去空白的字符串加混淆后缀为 key 统计出现次数
    public Map<String, Integer> countStringsD(String[] words) {
        // Counts words under keys made of the trimmed word plus a short hex suffix. state and mix
        // carry across the loop, so the suffix depends on the word's position and on the words
        // before it, and one word may be counted under several keys. Each processed word adds
        // exactly 1 to one key, so the counts sum to min(length, 32).
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x113268e1;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // A null element is counted with hash 0 and an empty base; the input array is not
            // modified.
            String word = words[i];
            int wordHash;
            if (word == null) {
                wordHash = 0;
            } else {
                wordHash = word.hashCode();
            }
            state -= Integer.rotateLeft(state, seed & 0x1f);
            int stateShift = state & 0x1f;
            mix = mix - Integer.rotateLeft(288516321, stateShift) + 288516321 * state;
            int hashShift = wordHash & 0x1f;
            // >> binds tighter than &, so state is shifted by the hash's low five bits and then
            // its low two bits pick the branch.
            int branch = state >> hashShift & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state += state * mix + (wordHash ^ mix);
                } else {
                    mix = Integer.rotateLeft(288516321, hashShift) ^ state >>> stateShift;
                }
            } else {
                state -= mix + state;
            }
            String original = words[i];
            // The base is trimmed while the hash above came from the untrimmed word, so " a" and
            // "a" share a base but can get different suffixes.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(288516321, 10) - mix ^ state) & 0x1f);
            // The count is incremented via get then put. Keys keep the order in which they first
            // appeared.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    // 生成至多 64 个混淆 long
    public List<Long> generateLongsE(int count) {
        // count is xored into the starting state, so a larger count does not return an extension
        // of a smaller count's list; the lists generally differ from the first element on.
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int mix = 288515876;
        int acc = reverse ^ 0x11326724;
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64: count 100 gives 64 elements and count -5 gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int tmp = mix - (state - acc);
            int salt = seed;
            int spin = Integer.rotateLeft(acc ^ acc << (salt & 0x1f), salt & 0x1f) ^ state + tmp;
            int shift = spin & 0x1f;
            // A signed comparison of state, shifted by spin's low five bits, against tmp decides
            // whether state or tmp is reworked this step.
            if (state >> shift >= tmp) {
                state -= state - spin ^ spin - seed;
                spin = state >> shift;
            } else {
                int current = seed;
                tmp = tmp - current - (Integer.bitCount(current) ^ spin);
            }
            int current = seed;
            acc = spin - (Integer.rotateRight(state, current & 0x1f) ^ (spin + current) * 355);
            mix = tmp ^ (Integer.reverse(tmp) ^ tmp) + (state + tmp) * 275;
            // The cast applies to the parenthesised int before the shift, so the high 32 bits hold
            // (rotateLeft(mix, 6) + acc) ^ state and the mask puts mix's bits in the low half. A
            // high part of 1 with mix = -1 gives 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 6) + acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    // 按混淆值模 10 分桶
    public Map<Integer, List<Integer>> bucketByModuloF(int[] values) {
        // Places the first 32 inputs into buckets 0..9 chosen by a mixed value. The registers
        // carry from element to element, so an element's bucket also depends on the elements
        // before it.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288516109;
        int acc = reverseBytes ^ 0x1132680d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap keeps bucket keys ascending, and only buckets that receive an element
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int salt = seed;
            int tmp = state - (state + salt - (state - value));
            mix ^= tmp - mix + (salt ^ mix);
            // Four rounds, round 3 down to 0. lowestOneBit(value) is 0 for value 0 and otherwise
            // the lowest set bit of value.
            for (int round = 3; round >= 0; round--) {
                tmp += Integer.lowestOneBit(value) ^ acc;
                acc = acc & 0x27c ^ (seed | acc) ^ (tmp + round) * 271;
            }
            state = tmp - (seed + mix - (Integer.reverse(value) ^ acc));
            int combined = mix ^ state;
            // The low two bits of mix ^ state choose which register is reworked before the bucket
            // is computed.
            int branch = combined & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    int current = seed;
                    acc += Integer.lowestOneBit(current) ^ acc ^ mix + current;
                } else if (branch == 2) {
                    mix -= mix - state - (state >> (mix & 0x1f));
                } else if (branch != 3) {
                    state += combined;
                } else {
                    delta = ((acc | mix) ^ acc & 0x3d5) + mix * state;
                    state ^= delta;
                }
            } else {
                delta = Integer.rotateRight(mix, value & 0x1f);
                state ^= delta;
            }
            // Clearing the sign bit keeps the remainder in 0..9, since % of a negative int is
            // negative; -7 becomes 2147483641, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 14) + acc ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Each bucket lists value ^ acc in input order, not the input value itself.
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    // 两个 int 压缩为一个 int
    public int mixIntsG(int first, int second) {
        // base is symmetric in first and second, but first is mixed in again on its own below, so
        // swapping the arguments generally changes the result.
        int base = second ^ first ^ seed;
        int mixed = Integer.reverseBytes(base) ^ 0x11326673;
        int offset = 288515699 + Integer.rotateRight(288515699, base & 0x1f);
        int rotated = mixed + (base ^ first);
        int acc = offset + (base + offset) * 811;
        for (int round = 0; round < 2; round++) {
            rotated = Integer.rotateLeft(base, seed & 0x1f);
        }
        int salt = seed;
        int value = acc - (base * salt - (first + base) * 673);
        int folded = base - ((value ^ value) - ((base | value) ^ base & 0x48));
        int diff = value - (folded ^ value);
        // Parsed as (diff + salt + rotateLeft(rotated, salt & 0x1f)) ^ (folded ^ rotateLeft(diff,
        // 28)); all arithmetic wraps at 32 bits.
        return diff + salt + Integer.rotateLeft(rotated, salt & 0x1f) ^ (folded ^ Integer.rotateLeft(diff, 28));
    }

    // 两个 int 压缩为一个 int
    public int mixIntPairH(int first, int second) {
        // A pure function of first, second and seed. first's low five bits also set firstShift, so
        // the arguments are not interchangeable.
        int base = second ^ first ^ seed;
        int mixed = Integer.reverseBytes(base) ^ 0x113266de;
        int acc = ((mixed | mixed) ^ mixed & 0x325) - (base + 288515806);
        int shift = mixed & 0x1f;
        int spin = 288515806 - ((acc ^ acc) - Integer.rotateLeft(acc, shift));
        int bits = Integer.bitCount(acc) ^ spin;
        int firstShift = first & 0x1f;
        // >>> shifts in zeros, so the sign of acc does not spread into value.
        int value = bits + (acc >>> firstShift);
        // Rotating mixed by its own low five bits and keeping two bits picks the update; branches
        // 2 and 3 share the shift-and-add step.
        int branch = Integer.rotateRight(mixed, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Parsed as (value << shift) ^ (value + mixed).
                value = value << shift ^ value + mixed;
            } else {
                mixed -= spin >> firstShift;
            }
        } else {
            spin += (mixed ^ value) - (spin + value);
        }
        // Parsed as (rotateLeft(spin, 19) - mixed) ^ value.
        return Integer.rotateLeft(spin, 19) - mixed ^ value;
    }

    // 从末尾起对至多 64 个字符求哈希
    public int hashStringI(String text, int tweak) {
        // Hashes at most the first 64 characters, reading them back to front. state stays tweak ^
        // seed for the whole call; only mix and acc evolve per character, so tweak influences
        // every step.
        int state = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288515691;
        int acc = reverseBytes ^ 0x1132666b;
        // Null text is hashed as the empty string, which returns the fold of the starting
        // registers.
        if (text == null) {
            text = "";
        }
        // Characters past index 63 never reach the hash, so strings sharing their first 64
        // characters hash alike.
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks backward over the kept prefix; "abc" is visited as c, b, a.
            char ch = text.charAt(limit - 1 - i);
            int tmp = acc + (mix + mix ^ acc - state);
            int salt = seed;
            acc = tmp ^ tmp - salt;
            // Parsed as ((acc | salt) ^ (acc & 0x1b4)) & 3, picking one of four acc or mix
            // updates.
            int branch = ((acc | salt) ^ acc & 0x1b4) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= acc - state;
                } else if (branch != 2) {
                    if (branch != 3) {
                        mix = ch * mix - ((mix | acc) ^ acc & 0x2ad);
                    } else {
                        acc -= mix - ch ^ mix * state;
                    }
                } else {
                    delta = mix - state - Integer.rotateRight(state, mix & 0x1f);
                    acc += delta;
                }
            } else {
                delta = state - salt + Integer.rotateRight(acc, salt & 0x1f);
                acc += delta;
            }
            // Runs after every character whatever branch was taken, xoring a rotation of state
            // into mix.
            mix ^= Integer.rotateLeft(state, seed & 0x1f);
        }
        // The three registers are xored together after mix is rotated by 22 bits.
        return Integer.rotateLeft(mix, 22) ^ state ^ acc;
    }

    // 两个 int 混淆后与两数导出值的最大公约数异或
    public long mixLongPairJ(int first, int second) {
        // Computes the gcd of |first| and |second|, each raised by a low byte of base or folded
        // plus one, then xors it with a mixed int; the Euclid loop is the only branching.
        int base = first ^ second ^ seed;
        int mixed = Integer.reverse(base) ^ 0x113267df;
        int tmp = 0x113267df ^ (288516063 + base ^ base * mixed);
        int acc = mixed ^ (mixed + tmp) * 915 + (mixed + first) * 853;
        int spin = acc ^ tmp + acc;
        int folded = base ^ first;
        int value = spin - (((folded | base) ^ folded & 0x385) - Integer.rotateLeft(folded, spin & 0x1f));
        int result = value - (folded + value) * 917;
        // Each operand is at least 1 and at most 2147483648 + 256, so the long arithmetic cannot
        // overflow.
        long dividend = Math.abs((long) first) + (base & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (folded & 0xff) + 1L;
        // 辗转相除求最大公约数
        while (true) {
            // Euclid's algorithm: (10, 4) steps to (4, 2), then (2, 0), and returns with previous
            // = 2.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Parsed as previous ^ (base ^ (rotateLeft(folded, 20) - result)), with the int
                // sign-extended to long.
                return previous ^ (base ^ Integer.rotateLeft(folded, 20) - result);
            }
            divisor = previous % dividend;
        }
    }

    // 二维数组（至多 16x16）折叠为 long
    public long hashIntMatrixK(int[][] matrix) {
        // Folds at most the first 16 rows, and in each row at most the first 16 columns, in
        // row-major order. Rows may differ in length; null rows are skipped without touching the
        // registers.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 288515997;
        int acc = bitCount ^ 0x1132679d;
        // A null matrix skips the loop and returns the packed starting registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    // Parsed as (seed * mix) & 3, so the branch follows the evolving mix, not the
                    // cell value.
                    int branch = seed * mix & 3;
                    int added;
                    if (branch != 0) {
                        if (branch != 1) {
                            int removed;
                            if (branch != 2) {
                                if (branch != 3) {
                                    added = Integer.reverse(acc) ^ mix;
                                    mix += added;
                                } else {
                                    removed = mix + acc;
                                    acc -= removed;
                                }
                            } else {
                                removed = (mix >>> (mix & 0x1f)) + ((acc | state) ^ acc & 0x38c);
                                acc -= removed;
                            }
                        } else {
                            acc = acc << (state & 0x1f) ^ (acc + state) * 565;
                        }
                    } else {
                        // In this branch the cell value also sets the shift of state before it is
                        // added to mix.
                        added = state << (value & 0x1f) ^ ((state | value) ^ state & 0x3df);
                        mix += added;
                    }
                    int tmp = state ^ seed * state + (acc + state);
                    state = tmp - (acc >>> (mix & 0x1f) ^ (tmp + acc) * 443);
                    // The reversed cell value is mixed into mix after every cell, whatever branch
                    // ran.
                    mix = acc - (mix ^ (Integer.reverse(value) ^ state) + ((acc | state) ^ acc & 9));
                }
            }
        }
        // The high 32 bits hold (rotateLeft(mix, 17) - acc) ^ state and the low 32 bits hold mix.
        return (long) (Integer.rotateLeft(mix, 17) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // 逐元素混淆，保持原顺序
    public int[] mixAndSortL(int[] values) {
        // Returns one mixed int per input element at the same index, for the first 32 elements.
        // state, mix and acc carry over, so each output depends on all earlier inputs as well as
        // its own.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288515567;
        int acc = reverseBytes ^ 0x113265ef;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // The body runs exactly once.
            for (int round = 1; round > 0; round--) {
                state += (acc + value) * 249 + (mix << (seed & 0x1f));
                mix += Integer.reverseBytes(acc) ^ mix;
            }
            state -= Integer.rotateLeft(acc, acc & 0x1f) - ((mix | value) ^ mix & 0x134);
            int shift = value & 0x1f;
            int spin = mix + (Integer.rotateLeft(state, shift) ^ (mix ^ acc));
            // Four rounds: acc is reset from spin each time while spin keeps growing, so only the
            // last round's acc survives.
            for (int round = 0; round < 4; round++) {
                acc = spin >> shift;
                spin += Integer.rotateRight(state, state & 0x1f);
            }
            mix = (state ^ acc) - (state - seed);
            // Parsed as rotateLeft(mix, 24) ^ state ^ acc.
            result[i] = Integer.rotateLeft(mix, 24) ^ state ^ acc;
        }
        return result;
    }

    // 返回混淆值等于 target 的最后一个下标，没有时为 -1
    public int findMatchIndexM(int[] values, int target) {
        // target is xored into the starting state, so the computed sequence differs per target;
        // the method reports where that sequence meets target.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 288516196;
        int acc = bitCount ^ 0x11326864;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for a null or empty array and when no step matches.
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // The low two bits of mix ^ acc choose the register update; branch 0 changes nothing.
            int branch = (mix ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= ((seed | state) ^ state & 0x23c) - Integer.rotateRight(mix, state & 0x1f);
                    }
                } else {
                    acc ^= state;
                }
            }
            int round = 4;
            int square;
            // The do-while runs four times with round = 4, 3, 2, 1, shifting acc right by round
            // each time.
            do {
                square = acc * acc;
                mix += (acc >> (round & 0x1f)) - mix * square;
            } while (--round > 0);
            state = acc >>> (square & 0x1f) ^ acc - acc;
            acc ^= (state + state) * 407;
            mix -= mix;
            // The loop does not stop at a match, so a later match overwrites an earlier one and
            // the last matching index among the first 32 is returned.
            if ((Integer.rotateLeft(mix, 6) + acc ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    // long 数组正序折叠为 long
    public long mixLongArrayN(long[] values) {
        // Folds the first 32 longs in forward order into one long; a null or empty array returns
        // the packed starting registers.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288516386;
        int acc = reverseBytes ^ 0x11326922;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // xors the high half onto the low half, and the cast keeps the low 32 bits;
            // 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            acc = acc - (state * folded ^ state >>> (acc & 0x1f)) - mix * folded;
            mix += state - acc ^ (Integer.lowestOneBit(state) ^ state);
            // Two rounds, each mixing mix into state and then state back into mix.
            for (int round = 0; round < 2; round++) {
                state -= Integer.rotateLeft(mix, folded & 0x1f) ^ state * folded;
                mix ^= Integer.rotateLeft(state, acc & 0x1f);
            }
        }
        // High 32 bits: (rotateLeft(mix, 23) - acc) ^ state; low 32 bits: mix.
        return (long) (Integer.rotateLeft(mix, 23) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // long 数组倒序折叠为 long
    public long foldLongArrayO(long[] values) {
        // Folds the first 32 longs in reverse order, so element order matters.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288515901;
        int acc = reverseBytes ^ 0x1132673d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // count - 1 - i walks backward over the kept elements only; a 40-element array is read
            // at indices 31 down to 0, not at its last 32.
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            state += (mix | folded) ^ mix & 0xc7 ^ state + mix;
            Integer.rotateRight(state, mix & 0x1f);
            // Four rounds subtracting the same rotation of acc, since neither acc nor seed changes
            // inside this loop.
            for (int round = 0; round < 4; round++) {
                state -= Integer.rotateLeft(acc, seed & 0x1f);
            }
            int shifted = mix + (mix << (folded & 0x1f));
            mix = shifted ^ seed * shifted;
            // The body runs once.
            for (int round = 1; round > 0; round--) {
                int salt = seed;
                state = acc + salt;
                acc -= Integer.rotateRight(acc, salt & 0x1f) - ((state | mix) ^ state & 0xc9);
            }
        }
        // High 32 bits: (rotateLeft(mix, 18) + acc) ^ state; low 32 bits: mix.
        return (long) (Integer.rotateLeft(mix, 18) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // 生成至多 64 个混淆 long
    public List<Long> generateLongListP(int count) {
        // Generates min(64, max(0, count)) longs. count is xored into state and the index i feeds
        // each step, so lists for different counts differ.
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288516373;
        int acc = reverseBytes ^ 0x11326915;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int diff = state - (mix + i);
            // For i = 0 tmp equals diff, for i = 1 it is diff - diff = 0, and for larger i it is
            // diff * (1 - i) with wrapping.
            int tmp = diff - diff * i;
            int salt = seed;
            // Parsed as ((tmp | salt) ^ (tmp & 0x2db)) <= tmp, a signed comparison.
            if (((tmp | salt) ^ tmp & 0x2db) <= tmp) {
                mix = (mix ^ ((mix + salt) * 71 ^ tmp - tmp)) + (salt + acc) * 231;
            } else {
                mix -= Integer.rotateLeft(acc, i & 0x1f) - (mix ^ acc);
            }
            int product = tmp * seed;
            state = product - (mix + acc ^ product + product);
            // High 32 bits: (rotateLeft(mix, 5) - acc) ^ state; low 32 bits: mix.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 5) - acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    // 返回混淆值等于 target 的最后一个下标，没有时为 -1
    public int findMatchIndexQ(int[] values, int target) {
        // Starts from seed ^ target, so the computed sequence depends on target; each element
        // steers the branch below and the shift in the state update.
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int mix = 288515835;
        int acc = reverse ^ 0x113266fb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int spin = state ^ (Integer.rotateLeft(acc, state & 0x1f) ^ acc >> (acc & 0x1f));
            int delta;
            // An element equal to reverse(acc) ^ mix takes the short branch, which leaves mix as
            // it is.
            if ((Integer.reverse(acc) ^ mix) != value) {
                mix ^= (seed + mix) * 235 ^ (Integer.reverseBytes(acc) ^ spin);
                delta = (spin ^ mix) - ((acc | spin) ^ acc & 0x11f);
            } else {
                delta = acc ^ mix;
            }
            int sum = mix + delta;
            mix = sum - Integer.rotateLeft(sum, sum & 0x1f);
            state = spin + (mix - seed - (mix >> (value & 0x1f)));
            // Four rounds; a signed test on acc decides whether acc grows or a shift of state is
            // taken from mix.
            for (int round = 0; round < 4; round++) {
                if ((Integer.bitCount(state) ^ acc) <= acc) {
                    acc += Integer.highestOneBit(acc) ^ acc;
                } else {
                    mix -= (state << (state & 0x1f)) - (mix + mix);
                }
            }
            // The last index whose computed value equals target wins; -1 remains when nothing
            // matches or the input is null or empty.
            if ((Integer.rotateLeft(mix, 22) + acc ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    // 返回混淆值等于 target 的最后一个下标，没有时为 -1
    public int findMatchIndexR(int[] values, int target) {
        // state starts at seed ^ target, the first 32 values are processed in order, and the index
        // of the last step whose computed value equals target is returned, or -1.
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288516065;
        int acc = reverseBytes ^ 0x113267e1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int valueShift = value & 0x1f;
            Integer.rotateRight(mix, valueShift);
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            // (state ^ acc) != acc holds exactly when state is nonzero; for state 0 the else
            // branch subtracts a rotation of rotated instead.
            if ((state ^ acc) != acc) {
                rotated = (rotated ^ (rotated ^ rotated) + Integer.rotateRight(rotated, state & 0x1f))
                        + (state * value + (state + state));
            } else {
                state -= Integer.rotateLeft(rotated, valueShift);
            }
            int accShift = acc & 0x1f;
            // Parsed as state - ((acc + state) * 911 - (rotated << accShift)).
            state -= (acc + state) * 911 - (rotated << accShift);
            for (int round = 0; round < 2; round++) {
                rotated ^= (state >>> accShift) - (acc + rotated);
            }
            // mix is rebuilt each step from rotated, acc and value rather than accumulated.
            mix = Integer.bitCount(rotated) ^ acc ^ ((value | acc) ^ acc & 0x369);
            if ((Integer.rotateLeft(mix, 24) - acc ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    // 每个 double 乘以混淆出的比例
    public double[] scaleDoublesS(double[] values) {
        // Multiplies each of the first 32 doubles by a positive factor (k + 1) / (|acc| + 1) with
        // k in 0..127. The factor depends on the running registers and on the low bits of each
        // input's IEEE bit pattern.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 288515738;
        int acc = reverse ^ 0x1132669a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the raw bit pattern; for 1.0 or 2.0 those
            // bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int tmp = mix - (Integer.reverseBytes(acc) ^ acc);
            for (int round = 0; round < 4; round++) {
                int shift = acc & 0x1f;
                // A signed comparison of acc, shifted left by its own low five bits, against acc;
                // a shift that carries a one into the sign bit makes the left side negative.
                if (acc << shift <= acc) {
                    tmp ^= Integer.rotateRight(state, shift) - ((state | bits) ^ state & 0x32a);
                } else {
                    acc -= seed * tmp ^ state * tmp;
                }
            }
            int salt = seed;
            state = state + ((state | salt) ^ state & 0x8b ^ state + salt)
                    - (Integer.rotateRight(acc, salt & 0x1f) - (tmp + acc));
            int current = seed;
            // Parsed as ((state | current) ^ (state & 0x149)) == acc.
            if (((state | current) ^ state & 0x149) == acc) {
                state = state & 0x28 ^ (current | state);
                acc -= acc + state - Integer.rotateRight(state, bits & 0x1f);
            } else {
                acc += (tmp ^ state) - (Integer.highestOneBit(bits) ^ state);
            }
            mix = tmp - seed * acc;
            // & 0x7f makes the numerator 1 to 128. Math.abs on the double cannot overflow the way
            // Math.abs(Integer.MIN_VALUE) does, and + 1.0 keeps the divisor at least 1. Since the
            // factor is positive and finite, each value keeps its sign, zero stays zero, NaN stays
            // NaN and infinities stay infinite.
            result[i] = values[i] * (((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    // 一元 int 映射
    public int mixIntT(int value) {
        // A pure function of value and seed; the comparison below decides whether acc gets a
        // rotation of mixed and how offset is formed.
        int state = seed ^ value;
        int mixed = Integer.reverseBytes(state) ^ 0x11326876;
        int acc = state - (((0x11326876 | value) ^ 0x14) + (state ^ state));
        int offset;
        // A signed comparison; lowestOneBit gives 0 for 0 and otherwise the lowest set bit of
        // value.
        if ((Integer.lowestOneBit(value) ^ 0x11326876) >= value) {
            acc += Integer.rotateLeft(mixed, value & 0x1f);
            offset = mixed - seed;
        } else {
            offset = mixed << (mixed & 0x1f);
        }
        int folded = value ^ 0x11326876 ^ mixed;
        // Parsed as folded ^ ((acc + offset + (seed + folded) * 59) ^ rotateLeft(288516214, 15)).
        return folded ^ (acc + offset + (seed + folded) * 59 ^ Integer.rotateLeft(288516214, 15));
    }

    // 两个 int 混淆后与两数导出值的最大公约数异或
    public long mixLongPairU(int first, int second) {
        // Mixes both arguments, takes the gcd of |first| and |second| each raised by a low byte
        // plus one, and xors it with a mixed int.
        int base = first ^ second ^ seed;
        int bits = Integer.bitCount(base) ^ 0x113268b1;
        int offset = 288516273 - Integer.rotateLeft(bits, seed & 0x1f);
        int mix = offset + (Integer.reverseBytes(seed) ^ offset ^ (Integer.lowestOneBit(first) ^ bits));
        int acc = base ^ (bits + first) * 489 - (bits - seed);
        int spin = bits ^ acc;
        // The body runs once.
        for (int round = 1; round > 0; round--) {
            int salt = seed;
            // A signed test: when acc ^ salt >= acc, acc absorbs mix and first; otherwise spin
            // absorbs a shift of mix.
            if ((acc ^ salt) >= acc) {
                acc += salt ^ acc ^ (mix + first) * 835;
            } else {
                spin ^= mix >> (salt & 0x1f);
            }
        }
        int diff = Integer.rotateRight(mix, acc & 0x1f) - (spin ^ mix);
        int value = (mix + diff) * 835 ^ diff + first;
        int result = diff - ((seed ^ diff) - (diff - value));
        // Both operands are at least 1, so the first remainder never divides by zero.
        long dividend = Math.abs((long) first) + (value & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (mix & 0xff) + 1L;
        // 辗转相除求最大公约数
        while (true) {
            // Euclid's algorithm: (9, 6) steps to (6, 3), then (3, 0), and returns with previous =
            // 3.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Parsed as previous ^ (result ^ (value ^ rotateLeft(mix, 11))), with the int
                // sign-extended to long.
                return previous ^ (result ^ (value ^ Integer.rotateLeft(mix, 11)));
            }
            divisor = previous % dividend;
        }
    }

    // 两个 int 压缩为一个 int
    public int mixIntPairV(int first, int second) {
        // A pure function of first, second and seed; first also sets the shift and product in
        // acc's start value.
        int base = second ^ first ^ seed;
        int mixed = Integer.reverse(base) ^ 0x113266b9;
        // Parsed as 288515769 + ((base << (first & 0x1f)) ^ (288515769 * first)).
        int acc = 288515769 + (base << (first & 0x1f) ^ 288515769 * first);
        int spin = base ^ Integer.reverse(mixed);
        // Two bits of mixed, rotated by seed's low five bits, pick one of four spin or acc
        // updates.
        int branch = Integer.rotateLeft(mixed, seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc -= mixed << (spin & 0x1f);
                } else {
                    acc = (Integer.reverseBytes(spin) ^ spin) + (acc ^ spin);
                }
            } else {
                spin ^= first + mixed ^ (mixed + acc) * 909;
            }
        } else {
            int salt = seed;
            spin -= acc >> (salt & 0x1f) ^ mixed * salt;
        }
        // spin >> (spin & 0x1f) is an arithmetic shift, so a negative spin fills with ones.
        int value = mixed + ((spin >> (spin & 0x1f)) - (Integer.reverseBytes(acc) ^ mixed));
        int salt = seed;
        // Both shifts use seed's low five bits; >>> fills with zeros and >> with the sign bit.
        return value >>> (salt & 0x1f) ^ spin >> (salt & 0x1f)
                ^ (Integer.rotateLeft(spin, acc & 0x1f) ^ Integer.rotateLeft(acc, 13));
    }

    // 至多 64 个字符映射为可打印字符
    public String scrambleStringW(String text) {
        // Maps each of the first 64 characters to one output character, so the output length is
        // min(length, 64). The registers carry across characters, so one input character can map
        // to different output characters at different positions.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288516055;
        int acc = reverseBytes ^ 0x113267d7;
        // Null text gives an empty string.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // A wrapping multiply advances state before each character is mixed.
            state = (state + acc) * 859;
            // highestOneBit(ch) is 0 for character 0 and otherwise the top set bit of the char's
            // code.
            int spin = acc ^ Integer.highestOneBit(ch);
            for (int round = 0; round < 2; round++) {
                spin ^= Integer.rotateRight(spin, ch & 0x1f) ^ (spin ^ spin);
                mix ^= state >> (round & 0x1f);
            }
            mix ^= Integer.reverseBytes(mix) ^ spin ^ seed * mix;
            for (int round = 0; round < 4; round++) {
                state -= state;
                mix ^= mix - state - spin * state;
            }
            // acc folds ch, spin and mix; it feeds both this output character and the next
            // character's start.
            acc = spin ^ ((ch + spin) * 867 ^ spin * mix);
            // 输出落在 ASCII 32..95 之间
            builder.append((char) (((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Map 的 key 加上前缀与混淆后缀，value 转为字符串
    public Map<String, String> mixMapKeysX(Map<String, String> map, String prefix) {
        // state and mix carry across entries while acc is rebuilt per entry from state, the key
        // hash and mix, so each suffix depends on the current key and on all keys before it.
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1132672c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int acc = ((state | keyHash) ^ state & 0x2a) - (state - mix);
            int round = 3;
            // Three rounds, round = 3, 2, 1.
            do {
                acc += mix - 288515884 ^ (acc ^ keyHash);
                mix = 288515884 - acc - Integer.rotateLeft(288515884, seed & 0x1f);
            } while (--round > 0);
            int salt = seed;
            int tmp = salt ^ mix ^ 288515884 << (salt & 0x1f);
            state = (0x1132672c | acc + (Integer.rotateLeft(288515884, acc & 0x1f) - ((tmp | tmp) ^ tmp & 3))) ^ 0x220;
            mix = tmp + ((288515884 >>> (state & 0x1f)) + (state + tmp));
            // The hex suffix has no leading zeros (1 to 8 characters); null keys and values become
            // "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(288515884, 31) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // 两个 int 压缩为一个 int
    public int mixIntPairY(int first, int second) {
        // A pure function of first, second and seed; first enters only through the rotation in the
        // equality branch.
        int base = second ^ first ^ seed;
        int bitCount = Integer.bitCount(base);
        int mix = 288515627;
        int acc = bitCount ^ 0x1132662b;
        int masked = 0x1132662b ^ base;
        int diff = base - (masked ^ masked);
        // Two rounds, round 1 then 0. Whenever acc * acc differs from diff, mix becomes acc -
        // round, so after the last such round mix may equal acc.
        for (int round = 1; round >= 0; round--) {
            if (acc * acc == diff) {
                acc ^= diff ^ mix ^ Integer.rotateLeft(acc, first & 0x1f);
            } else {
                mix = acc - round;
            }
        }
        int value = seed * acc - (Integer.reverse(mix) ^ mix) + (seed * mix + (mix ^ mix));
        Integer.highestOneBit(value);
        // Adds seed ^ value four times, so mix grows by 4 * (seed ^ value) with wrapping.
        for (int round = 0; round < 4; round++) {
            mix += seed ^ value;
        }
        // Parsed as value ^ (rotateLeft(mix, 10) + acc).
        return value ^ Integer.rotateLeft(mix, 10) + acc;
    }

    // 逐元素混淆后插入排序，descending 为 true 时降序
    public int[] insertionSortIntsZ(int[] values, boolean descending) {
        // Mixes each of the first 32 elements with registers carried from earlier elements, then
        // insertion-sorts the mixed values; the result holds those values in order, not the
        // inputs.
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1132681e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int salt = seed;
            // Parsed as (mix + salt) & 3; branches 2 and 3 share the multiply path.
            int branch = mix + salt & 3;
            int sub;
            int tmp;
            if (branch != 0) {
                if (branch == 1) {
                    tmp = state ^ ((mix | 0x1132681e) ^ mix & 0x1f4);
                } else {
                    sub = 288516126 * state;
                    tmp = state - sub;
                }
            } else {
                sub = mix << 30 ^ mix * mix;
                tmp = state - sub;
            }
            int spin = tmp - ((tmp >> (salt & 0x1f)) - Integer.rotateLeft(tmp, value & 0x1f));
            mix ^= Integer.reverse(spin);
            // Four rounds; mix ^= mix ^ spin leaves mix equal to spin after each round.
            for (int round = 0; round < 4; round++) {
                spin += spin ^ 0x1132681e;
                mix ^= mix ^ spin;
            }
            // highestOneBit(value) is 0 for 0, the sign bit for negatives, and otherwise the top
            // set bit.
            state = Integer.highestOneBit(value) ^ mix;
            result[i] = Integer.rotateLeft(288516126, 1) - mix ^ state;
        }
        // Insertion sort: ascending [5, 2, 4] becomes [2, 5, 4] after i = 1 and [2, 4, 5] after i
        // = 2. The strict comparison stops at equal values, so equal entries keep their relative
        // order.
        for (int i = 1; i < count; i++) {
            int current = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            // The scan stops one slot below the insertion point, or at -1 when current belongs at
            // the front, so j is advanced before current is stored.
            j++;
            result[j] = current;
        }
        return result;
    }

    // 以去空白的字符串加混淆后缀为 key 统计出现次数
    public Map<String, Integer> countStringsA(String[] words) {
        // Keys are the trimmed word plus a hex suffix 0..1f, kept in first-appearance order, and
        // the counts sum to the number of words processed. The suffix depends on the word's hash
        // and on registers carried from earlier words.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288516522;
        int acc = reverseBytes ^ 0x113269aa;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int wordHash;
            if (word == null) {
                wordHash = 0;
            } else {
                wordHash = word.hashCode();
            }
            int tmp = state + (state + wordHash + ((acc | state) ^ acc & 0x29e));
            mix ^= Integer.rotateRight(acc, tmp & 0x1f) + (acc + mix) * 381;
            // Parsed as (mix + mix) & 3.
            int branch = mix + mix & 3;
            int occurrences = 1;
            int salt;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (mix + acc) * 419;
                    } else {
                        mix ^= (tmp << (wordHash & 0x1f)) - (tmp ^ Integer.lowestOneBit(tmp));
                    }
                } else {
                    salt = seed;
                    acc += salt * mix;
                }
            } else {
                salt = seed;
                acc += salt * mix;
            }
            // state is rebuilt from acc and the word hash, then rotated by its own low five bits
            // into acc.
            state = acc ^ wordHash;
            acc ^= Integer.rotateRight(state, state & 0x1f);
            String original = words[i];
            // The & 0x1f mask limits the suffix to one or two hex digits, so different words or
            // positions can share a key.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    // 一元 int 映射
    public int mixIntA0(int value) {
        // A pure function of value and seed.
        int state = value ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 288515571;
        int acc = bitCount ^ 0x113265f3;
        int tmp = state - ((acc >>> (state & 0x1f)) - (Integer.bitCount(state) ^ state));
        int spin = acc ^ acc >>> (acc & 0x1f);
        int diff = tmp ^ spin;
        int result;
        // A signed comparison: when diff < spin, mix is replaced and result is twice the new mix;
        // otherwise result comes from tmp and diff while mix keeps its start value.
        if (diff < spin) {
            mix = spin * spin + (tmp + spin);
            result = mix + mix;
        } else {
            result = tmp - (diff ^ tmp * tmp);
        }
        // Parsed as result ^ (rotateLeft(mix ^ (rotateRight(spin, seed & 0x1f) + (seed + spin) *
        // 805), 30) + spin).
        return result ^ Integer.rotateLeft(mix ^ Integer.rotateRight(spin, seed & 0x1f) + (seed + spin) * 805, 30) + spin;
    }

    // 生成至多 64 个混淆 long
    public List<Long> generateLongsB(int count) {
        // Produces min(64, max(0, count)) longs; count is xored into the starting state, and the
        // index i feeds several updates.
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int mix = 288516504;
        int acc = bitCount ^ 0x11326998;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // An arithmetic right shift by acc's low five bits, so a negative mix adds a negative
            // amount.
            mix += mix >> (acc & 0x1f);
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 3 folds state into acc; branch 2 squares acc and adds a term built
                    // from state and i.
                    acc ^= branch != 2
                            ? ((state | state) ^ state & 0x2fb) - (state - acc)
                            : acc * acc + ((state | i) ^ state & 0x163);
                } else {
                    mix ^= state * state;
                }
            } else {
                acc = state * i;
            }
            int tmp = acc - (state >>> (seed & 0x1f));
            acc = tmp ^ (state << (tmp & 0x1f) ^ (tmp ^ i));
            // High 32 bits: rotateLeft(mix, 24) ^ state ^ acc; low 32 bits: mix.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 24) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    // Map 的 key 加上前缀与混淆后缀，value 转为字符串
    public Map<String, String> mixMapKeysB0(Map<String, String> map, String prefix) {
        // All three registers carry across entries, and the key hash enters both the rotation of
        // acc and the branch choice, so each suffix depends on the key and on every earlier entry.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 288516216;
        int acc = reverse ^ 0x11326878;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // The rotation uses only the key hash's low five bits.
            state = state + (seed + mix) - Integer.rotateRight(acc, keyHash & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc -= ((mix | keyHash) ^ mix & 0x2a0) + ((acc | acc) ^ acc & 0x3b);
                state += (mix >>> (seed & 0x1f)) - (mix + mix);
            }
            // Parsed as ((keyHash | state) ^ (state & 0x3e2)) & 3.
            int branch = ((keyHash | state) ^ state & 0x3e2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (seed ^ state) + (acc + acc);
                        } else {
                            mix -= acc + mix;
                        }
                    } else {
                        acc -= (seed | state) ^ state & 0x3dd;
                    }
                } else {
                    state -= acc >>> (mix & 0x1f);
                }
            } else {
                mix += Integer.reverse(state) ^ state;
            }
            acc -= (Integer.reverseBytes(acc) ^ acc) + seed * mix;
            // The hex suffix comes from (rotateLeft(mix, 6) - acc) ^ state and has no leading
            // zeros.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 6) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Map 的 key 加上前缀与混淆后缀，value 转为字符串
    public Map<String, String> mixMapKeysC(Map<String, String> map, String prefix) {
        // Registers carry across entries, so a key's suffix also depends on the entries iterated
        // before it.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 288516498;
        int acc = reverse ^ 0x11326992;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key hash enters only here, through tmp, and reaches the suffix via spin, mix and
            // acc.
            int tmp = state - (key.hashCode() * mix + (Integer.reverse(mix) ^ acc));
            int spin = acc + tmp * acc;
            // Two rounds, round 1 then 0; the signed test mix + salt <= round picks the update.
            for (int round = 1; round >= 0; round--) {
                int salt = seed;
                if (mix + salt <= round) {
                    mix -= (mix >>> (mix & 0x1f)) + (tmp - salt);
                } else {
                    mix = tmp >>> (spin & 0x1f);
                }
            }
            acc = spin ^ (seed + spin ^ (Integer.reverseBytes(mix) ^ mix));
            for (int round = 0; round < 4; round++) {
                int shift = round & 0x1f;
                if (Integer.rotateRight(mix, shift) <= tmp) {
                    // >>>= shifts in zeros, so tmp becomes non-negative unless the shift count is
                    // 0.
                    tmp >>>= mix & 0x1f;
                } else {
                    acc += Integer.rotateRight(acc, shift) ^ mix + mix;
                }
            }
            state = tmp - ((tmp ^ mix) - (mix - mix));
            // The hex suffix comes from (rotateLeft(mix, 29) - acc) ^ state.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 29) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // 按混淆值决定的位置切分至多 64 个字符
    public String[] splitStringC0(String text) {
        // Cuts the first 64 characters into consecutive pieces at positions chosen by the
        // registers. Joining the pieces gives back exactly that prefix, and no piece is empty.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 288516019;
        int acc = reverse ^ 0x113267b3;
        // Null or empty text yields an empty array.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            state ^= Integer.bitCount(seed) ^ state ^ (mix ^ acc);
            int round = 2;
            do {
                state += Integer.rotateLeft(state, state & 0x1f) - (mix - seed);
                acc ^= (mix | round) ^ mix & 0x361;
            } while (--round > 0);
            for (int pass = 0; pass < 4; pass++) {
                if ((state ^ acc) >= state) {
                    mix -= mix * state - (seed ^ mix);
                } else {
                    acc -= acc ^ acc;
                }
            }
            int tmp = acc - ((Integer.reverse(acc) ^ mix) + acc * state);
            acc = tmp + (tmp << (tmp & 0x1f));
            // append returns the same builder, so this assignment keeps the same object.
            builder = builder.append(ch);
            // 混淆值低两位为 0 时在此切分
            if (((Integer.rotateLeft(mix, 31) - acc ^ state) & 3) == 0) {
                parts.add(builder.toString());
                // A new builder starts the next piece; toString has already copied the finished
                // one.
                builder = new StringBuilder();
            }
        }
        // The last piece is added only when it has characters, so a cut right after the final
        // character adds no empty string.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // 一元 int 映射，输入先经 IntMixer 处理
    public int mixIntD(int input) {
        // The rest of the method sees only the int returned by mixInt on a newly constructed
        // IntMixer, so two inputs for which it returns the same int give the same output.
        int mixedInput = new IntMixer().mixInt(input);
        int state = seed ^ mixedInput;
        int reverse = Integer.reverse(state);
        int mix = 288516377;
        int acc = reverse ^ 0x11326919;
        int salt = seed;
        // Depends on seed alone, so every call with the same seed takes the same branch.
        int branch = (0x11326919 ^ salt) & 3;
        if (branch != 0) {
            if (branch != 1) {
                state -= 288516377 >>> (mixedInput & 0x1f);
            } else {
                mix = 288516377 - (acc * acc + (0x11326919 ^ salt));
            }
        } else {
            state = (state + mixedInput) * 689 ^ state * acc;
        }
        int result = state - ((acc | acc) ^ acc & 0xc7 ^ (mix + acc) * 391) - (acc - acc)
                - ((acc + salt) * 741 ^ mix + salt);
        int spin = acc - result - (salt ^ mix) ^ acc;
        // Three rounds; each sets result to spin shifted right by the previous result's low five
        // bits, since result ^ result is 0.
        for (int round = 0; round < 3; round++) {
            result = (spin >> (result & 0x1f)) - (result ^ result);
        }
        // Parsed as result ^ (rotateLeft(mix, 5) + spin).
        return result ^ Integer.rotateLeft(mix, 5) + spin;
    }

    // 逐字节混淆，至多 32 字节
    public byte[] mixBytesD0(byte[] bytes, int tweak) {
        // Mixes the first 32 bytes, writing one output byte per input byte at the same index.
        // Registers carry forward, so each output byte depends on all earlier input bytes, and
        // tweak changes the whole output through the starting state.
        int state = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288515763;
        int acc = reverseBytes ^ 0x113266b3;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = bytes[i];
            for (int round = 0; round < 4; round++) {
                // A signed comparison of a wrapping product with state. value is sign-extended, so
                // byte 0xFF adds -1 in acc + value.
                if ((acc + round) * 175 < state) {
                    state = acc + value;
                } else {
                    state -= (mix | acc) ^ mix & 0x9e;
                }
            }
            mix = Integer.rotateRight(state, seed & 0x1f);
            int tmp = acc ^ seed + state - (mix + mix);
            state -= state - mix;
            int spin = tmp ^ tmp + tmp;
            for (int round = 0; round < 3; round++) {
                spin -= (Integer.reverse(spin) ^ spin) - seed * mix;
            }
            acc = spin + (seed ^ state);
            // The cast keeps the low 8 bits of (rotateLeft(mix, 13) + acc) ^ state.
            result[i] = (byte) (Integer.rotateLeft(mix, 13) + acc ^ state);
        }
        return result;
    }

    // 以去空白的字符串加混淆后缀为 key 统计出现次数
    public Map<String, Integer> countStringsE(String[] words) {
        // The registers here are updated only from one another and seed, and the word's text
        // enters only as the key base, so the suffix is decided by the word's position.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 288515725;
        int acc = bitCount ^ 0x1132668d;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }
            state ^= Integer.rotateLeft(acc, state & 0x1f);
            int salt = seed;
            acc = acc - (state * acc - (state + salt) * 341) ^ (state + salt) * 299;
            int tmp = mix - salt;
            mix = tmp - (Integer.rotateLeft(state, tmp & 0x1f) ^ (seed + tmp) * 463);
            int round = 2;
            do {
                int spin = mix + Integer.rotateLeft(acc, acc & 0x1f);
                mix = spin + (spin ^ state ^ (state ^ acc));
            } while (--round > 0);
            String original = words[i];
            // The suffix is one or two hex digits (0..1f); the base is the trimmed word, or empty
            // for null.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    // 以去空白的字符串加混淆后缀为 key 统计出现次数
    public Map<String, Integer> countStringsF(String[] words) {
        // The suffix depends on the word's hash and on registers carried over from earlier words.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 288516403;
        int acc = reverse ^ 0x11326933;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int wordHash;
            if (word == null) {
                wordHash = 0;
            } else {
                wordHash = word.hashCode();
            }
            // Rotating mix by the hash's low five bits brings the word into tmp.
            int tmp = state + ((state >> (acc & 0x1f)) + Integer.rotateLeft(mix, wordHash & 0x1f));
            mix ^= (acc >> (seed & 0x1f)) - (tmp - tmp);
            int spin = tmp + ((acc | tmp) ^ acc & 0x3b);
            state = spin ^ ((wordHash | acc) ^ acc & 0x2d3) - (spin << (mix & 0x1f));
            // Two rounds mixing state into mix and mix back into acc.
            for (int round = 0; round < 2; round++) {
                mix = (mix + acc) * 173 + seed * state;
                acc += state * mix ^ (acc ^ mix);
            }
            String original = words[i];
            // The base is trimmed, the suffix masked to 0..1f; equal keys accumulate into one
            // count.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    // 逐字节混淆，至多 32 字节
    public byte[] mixBytesG(byte[] bytes, int tweak) {
        // Mixes the first 32 bytes into output bytes at the same index; state starts from tweak ^
        // seed and carries forward.
        int state = tweak ^ seed;
        int mix = Integer.reverse(state) ^ 0x11326902;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = bytes[i];
            for (int round = 3; round >= 0; round--) {
                if (((0x11326902 | round) ^ 0x100) == round) {
                    // value & 0x1f lies in 0..31 even for a negative byte.
                    mix -= (288516354 << (seed & 0x1f)) - Integer.rotateLeft(288516354, value & 0x1f);
                } else {
                    mix += 288516352;
                }
            }
            int tmp = mix + seed * mix;
            mix = tmp ^ state + tmp - Integer.rotateLeft(288516354, state & 0x1f);
            state -= Integer.rotateRight(mix, 2) - seed * 288516354;
            // The cast keeps the low 8 bits of (rotateLeft(288516354, 24) + mix) ^ state.
            result[i] = (byte) (Integer.rotateLeft(288516354, 24) + mix ^ state);
        }
        return result;
    }

    // 生成至多 64 个混淆 long
    public List<Long> generateLongsH(int count) {
        // Produces min(64, max(0, count)) longs; count enters the starting state and i feeds the
        // shift and parts[1].
        int state = seed ^ count;
        int mix = 0x113266b4 ^ Integer.reverseBytes(state);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // A fresh three-element array per step; the parts are folded into state in order 0, 1,
            // 2, so each fold sees the state left by the previous one.
            int[] parts = new int[3];
            // << uses only the low five bits of its count, so the masks make the shift repeat for
            // i of 32 and above.
            mix += mix << (i & 0x1f);
            int salt = seed;
            int tmp = (mix >>> (state & 0x1f)) + (state >> (salt & 0x1f));
            parts[0] = (salt | tmp) ^ tmp & 0x1be;
            parts[1] = Integer.highestOneBit(i) ^ mix;
            parts[2] = (state + tmp) * 915;
            for (int k = 0; k < 3; k++) {
                state ^= (Integer.reverse(parts[k]) ^ state) + (state >>> (tmp & 0x1f));
            }
            int spin = tmp + (tmp - state - (mix + tmp));
            state -= mix - state;
            int value = spin * state - (spin ^ state);
            // The low 32 bits hold value and the high 32 bits hold rotateLeft(value, 24) ^ state ^
            // mix; & binds tighter than ^, so the masked value is xored with the shifted long.
            list.add(Long.valueOf(value & 0xffffffffL ^ (long) (Integer.rotateLeft(value, 24) ^ state ^ mix) << 32));
        }
        return list;
    }

    // long 数组倒序折叠为 long
    public long foldLongArrayI(long[] values) {
        // Folds the first 32 longs in reverse order into one long.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 288516477;
        int acc = reverse ^ 0x1132697d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // Reads indices count - 1 down to 0, so for longer arrays only the first 32 are used.
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int tmp = mix ^ mix - folded;
            int salt = seed;
            // Parsed as ((tmp | salt) ^ (tmp & 0x19d)) != 14.
            if (((tmp | salt) ^ tmp & 0x19d) != 14) {
                state = acc * state + Integer.rotateLeft(state, state & 0x1f);
            } else {
                state ^= (salt + state) * 827 ^ (acc ^ state);
            }
            acc -= acc - state;
            int spin = tmp + ((acc | acc) ^ acc & 0x2ff);
            for (int round = 0; round < 2; round++) {
                acc = state - state;
            }
            // mix is rebuilt from spin and the folded input rather than accumulated.
            mix = spin + (folded + spin);
        }
        // High 32 bits: (rotateLeft(mix, 2) + acc) ^ state; low 32 bits: mix.
        return (long) (Integer.rotateLeft(mix, 2) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // 以去空白的字符串加混淆后缀为 key 统计出现次数
    public Map<String, Integer> countStringsJ(String[] words) {
        // Only mix carries from one word to the next.
        int state = seed;
        Integer.reverse(state);
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int mix = 288515715;
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int wordHash = word == null ? 0 : word.hashCode();
            int sum = state + mix;
            int zero = sum - sum;
            // zero & 0x1f is 0, so this subtracts state from itself and state restarts at 0 for
            // every word. tmp then equals mix, and the test below compares 0 with 0, taking the
            // first branch, which folds in the word hash.
            state -= Integer.rotateRight(state, zero & 0x1f);
            int tmp = mix - Integer.rotateRight(state, state & 0x1f);
            int occurrences = 1;
            for (int round = 1; round > 0; round--) {
                if ((tmp ^ tmp) == state) {
                    state += ((tmp | tmp) ^ tmp & 0x347) + (state + wordHash) * 891;
                } else {
                    tmp -= seed + state;
                }
            }
            // With zero being 0 this reduces to tmp - reverseBytes(state), which carries the word
            // into the next step.
            mix = tmp - ((Integer.reverseBytes(state) ^ zero) - (zero >>> (state & 0x1f))) - (zero - zero);
            String original = words[i];
            // The suffix is ((rotateLeft(mix, 2) + 0) ^ state) & 0x1f, written as one or two hex
            // digits.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 2) + zero ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    // 逐字节混淆，至多 32 字节
    public byte[] mixBytesK(byte[] bytes, int tweak) {
        // Mixes the first 32 bytes into output bytes at the same index, with tweak ^ seed as the
        // starting state.
        int state = tweak ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 288515644;
        int acc = bitCount ^ 0x1132663c;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = bytes[i];
            int spin = acc - (mix >>> (state & 0x1f)) ^ mix;
            int salt = seed;
            mix += (mix + salt) * 623;
            // The low two bits of state ^ mix pick one of four updates; only branches 0 and 2 read
            // the byte itself.
            int branch = (state ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += salt * spin;
                    } else {
                        // value is sign-extended, so negative bytes subtract, and value & 0x1f
                        // still lies in 0..31.
                        mix += mix + value + (spin >> (value & 0x1f));
                    }
                } else {
                    mix -= mix >> (salt & 0x1f) ^ (spin ^ mix);
                }
            } else {
                mix ^= (value + state) * 279 - (spin + state);
            }
            acc = spin ^ (spin + spin) * 255;
            state += state >> (mix & 0x1f);
            // Three rounds, round 2, 1, 0; tmp * round is 0 in the last round.
            for (int round = 2; round >= 0; round--) {
                int current = seed;
                int tmp = acc - (acc << (current & 0x1f) ^ (state + state) * 579);
                acc = tmp ^ (current ^ tmp ^ tmp * round);
            }
            // The cast keeps the low 8 bits of (rotateLeft(mix, 4) - acc) ^ state.
            result[i] = (byte) (Integer.rotateLeft(mix, 4) - acc ^ state);
        }
        return result;
    }

    // 逐元素混淆后选择排序，descending 为 true 时降序
    public int[] sortIntsL(int[] values, boolean descending) {
        // Mixes the first 32 elements with carried registers, then selection-sorts the mixed
        // values, ascending or descending.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288516164;
        int acc = reverseBytes ^ 0x11326844;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int round = 0; round < 2; round++) {
                Integer.bitCount(acc);
                // acc is recomputed from mix and state each round; highestOneBit(round) is 0 for
                // round 0 and 1 for round 1.
                acc = Integer.rotateLeft(mix, state & 0x1f) ^ (Integer.highestOneBit(round) ^ mix);
            }
            int tmp = mix - ((Integer.reverseBytes(seed) ^ acc) - (state ^ value));
            mix = tmp ^ state << (tmp & 0x1f);
            // A signed comparison with 13 decides whether acc or state is reworked.
            if ((Integer.reverse(acc) ^ mix) <= 13) {
                mix ^= mix - seed;
                acc += acc * state - state * state;
            } else {
                state ^= Integer.rotateLeft(mix, mix & 0x1f) ^ state - seed;
            }
            int spin = state - (acc + value ^ Integer.rotateLeft(acc, state & 0x1f));
            state = spin ^ spin - value;
            result[i] = Integer.rotateLeft(mix, 18) - acc ^ state;
        }
        // Selection sort with strict comparison: the earliest of equal values stays best, and at
        // most 496 comparisons run for 32 values.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[i];
            result[i] = result[best];
            result[best] = swap;
        }
        return result;
    }

    // 从末尾起对至多 64 个字符求哈希
    public int hashStringM(String text, int tweak) {
        // Hashes at most the first 64 characters back to front; tweak enters the starting state
        // and state carries through every character.
        int state = tweak ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 288515726;
        int acc = bitCount ^ 0x1132668e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Walks the kept prefix backward; "xy" is visited as y, x.
            char ch = text.charAt(limit - 1 - i);
            int tmp = (state << (ch & 0x1f)) + (mix - seed);
            int spin = (Integer.highestOneBit(ch) ^ state) - (Integer.bitCount(ch) ^ state) ^ tmp;
            for (int round = 0; round < 4; round++) {
                // Four rounds; the signed test on a wrapping product either resets spin from seed
                // and state or sets acc to twice state.
                if ((state + acc) * 37 > spin) {
                    spin = (seed | state) ^ state & 0x321;
                } else {
                    acc = state + state;
                }
            }
            state ^= state >>> (state & 0x1f) ^ (Integer.lowestOneBit(seed) ^ spin);
            for (int round = 0; round < 3; round++) {
                acc -= Integer.rotateRight(acc, seed & 0x1f) - (seed ^ state);
                spin += (Integer.highestOneBit(round) ^ acc) + (state >> (seed & 0x1f));
            }
            mix = spin + Integer.rotateRight(state, state & 0x1f);
        }
        // Parsed as (rotateLeft(mix, 14) + acc) ^ state.
        return Integer.rotateLeft(mix, 14) + acc ^ state;
    }

    // 以去空白的字符串加混淆后缀为 key 统计出现次数
    public Map<String, Integer> countStringsN(String[] words) {
        // The suffix depends on the word's hash and on the registers carried from earlier words.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 288516178;
        int acc = reverse ^ 0x11326852;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int wordHash;
            if (word == null) {
                wordHash = 0;
            } else {
                wordHash = word.hashCode();
            }
            int tmp = state ^ (mix ^ wordHash);
            int shift = tmp & 0x1f;
            int spin = mix + Integer.rotateRight(acc, shift);
            int rotated = Integer.rotateLeft(spin, shift);
            int salt = seed;
            acc -= rotated - ((spin | salt) ^ spin & 0x320);
            // Parsed as (tmp << (acc & 0x1f)) != spin.
            if (tmp << (acc & 0x1f) != spin) {
                state = tmp ^ spin - tmp - (tmp << (salt & 0x1f));
            } else {
                state = spin * 105;
            }
            // The hash reaches mix through acc - wordHash, carrying the word into later steps.
            mix = spin - ((state >>> (spin & 0x1f)) + (acc - wordHash));
            String original = words[i];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 18) - acc ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    // 将至多 64 个字符的混淆值累加到 5 个桶
    public int[] bucketStringO(String text) {
        // Tallies the first 64 characters into 5 buckets. Each character adds 1 to 4 to one
        // bucket, so for n processed characters the total lies between n and 4n; "ab" gives 2 to
        // 8. Null or empty text gives all zeros.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288516170;
        int acc = reverseBytes ^ 0x1132684a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            state = (state ^ (Integer.reverseBytes(state) ^ mix) - seed * mix) + (Integer.highestOneBit(ch) ^ mix);
            // A signed comparison: state + mix wraps, so it can fall below mix.
            if (state + mix >= mix) {
                int tmp = acc - (acc - acc);
                mix = ((tmp | tmp) ^ tmp & 0xfe) - (Integer.lowestOneBit(tmp) ^ state);
            }
            acc = (state >> (ch & 0x1f)) - ((state | mix) ^ state & 0x97);
            mix = mix ^ (mix ^ state) + (mix + mix) ^ state - seed + (state ^ acc);
            // Clearing the sign bit keeps the index in 0..4; (acc & 3) + 1 gives the increment
            // 1..4.
            buckets[((Integer.rotateLeft(mix, 24) ^ state ^ acc) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    // 将至多 64 个字符的混淆值累加到 10 个桶
    public int[] bucketStringP(String text) {
        // Tallies the first 64 characters into 10 buckets, each character adding 1 to 4, so the
        // total lies between n and 4n for n characters.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288516100;
        int acc = reverseBytes ^ 0x11326804;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int tmp = state + ((Integer.highestOneBit(acc) ^ acc) - (ch ^ acc)) + mix * acc
                    ^ ((acc + acc) * 593 ^ Integer.rotateRight(acc, seed & 0x1f));
            state = tmp ^ mix - acc + (Integer.reverse(tmp) ^ mix);
            int remaining = 4;
            // Four rounds, round 3 down to 0, each shifting acc left by round.
            for (int round = 3; round >= 0; round--) {
                state = (state ^ acc + mix - (seed + state) * 817)
                        - (acc << (round & 0x1f) ^ ((mix | mix) ^ mix & 0x367));
            }
            // The do-while runs four times, counting remaining from 4.
            do {
                int salt = seed;
                mix += (mix | salt) ^ mix & 0x347;
                state = Integer.reverseBytes(state) ^ mix ^ salt * mix;
            } while (--remaining > 0);
            // The sign bit is cleared so the index stays in 0..9.
            buckets[((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return buckets;
    }

    // 两个 int 压缩为一个 int
    public int mixIntPairQ(int first, int second) {
        // A pure function of first, second and seed; first also sets the rotation of base.
        int base = second ^ first ^ seed;
        int acc = Integer.bitCount(base) ^ 0x113266ae;
        // Four rounds that fold shifts of base into acc.
        for (int round = 0; round < 4; round++) {
            int salt = seed;
            acc = acc ^ (base >>> (salt & 0x1f) ^ acc - acc) ^ base - salt;
        }
        int rotated = Integer.rotateLeft(base, first & 0x1f);
        int spin = rotated - (rotated - 288515758 ^ seed * rotated);
        // Parsed as (rotateLeft(288515758 + (spin + spin - (288515758 - first)), 2) + (acc -
        // (((acc + acc) * 357) ^ ((base + 288515758) * 937)))) ^ spin.
        return Integer.rotateLeft(288515758 + (spin + spin - (288515758 - first)), 2)
                + (acc - ((acc + acc) * 357 ^ (base + 288515758) * 937)) ^ spin;
    }

    // 逐元素混淆并累积异或为 long 序列
    public long[] chainLongsR(int[] values) {
        // For the first 32 inputs, returns a running xor of per-element longs. result[i] is the
        // xor of steps 0 through i, so result[i] ^ result[i - 1] recovers step i's own long.
        int bitCount = Integer.bitCount(seed);
        int mix = 288516436;
        int acc = bitCount ^ 0x11326954;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // Starting at 0 makes result[0] equal to the first step's long.
        long chain = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix = mix - (seed + mix) ^ Integer.rotateLeft(acc, value & 0x1f);
            int spin = Integer.rotateRight(mix, acc & 0x1f) ^ (Integer.reverseBytes(acc) ^ mix);
            acc ^= (value + acc) * 885 - ((mix | acc) ^ mix & 0x2f8);
            // Two bits of spin, rotated by mix's low five bits, pick which register takes in spin.
            int branch = Integer.rotateLeft(spin, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= spin + acc;
                } else {
                    mix ^= mix + spin;
                }
            } else {
                spin -= mix << (seed & 0x1f);
            }
            // Each step's long has (rotateLeft(mix, 7) - acc) ^ spin in the high half and mix in
            // the low half.
            chain ^= (long) (Integer.rotateLeft(mix, 7) - acc ^ spin) << 32 ^ mix & 0xffffffffL;
            result[i] = chain;
        }
        return result;
    }

    // 逐元素混淆，保持原顺序
    public int[] mixIntsS(int[] values) {
        // Returns one mixed int per input at the same index for the first 32 elements; mix and acc
        // carry across elements.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 288515903;
        int acc = reverse ^ 0x1132673f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int tmp = acc ^ (Integer.highestOneBit(seed) ^ acc) - (state - mix);
            for (int round = 0; round < 4; round++) {
                int sum = tmp + (seed + state) * 929;
                tmp = sum ^ state + sum;
            }
            acc = tmp ^ Integer.rotateRight(mix, state & 0x1f);
            // The element enters only here, so only its low five bits affect the outputs.
            state ^= state << (value & 0x1f);
            int diff = mix - (mix + mix);
            mix = diff ^ ((diff | acc) ^ diff & 0x21e) - (Integer.bitCount(state) ^ state);
            Integer.rotateLeft(acc, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                state = acc ^ acc;
            }
            // Parsed as (rotateLeft(mix, 23) - acc) ^ state.
            result[i] = Integer.rotateLeft(mix, 23) - acc ^ state;
        }
        return result;
    }

    // 二维数组（至多 16x16）折叠为 long
    public long hashIntMatrixT(int[][] matrix) {
        // Folds at most 16 rows and 16 columns per row in row-major order; null rows are skipped
        // and rows may be ragged.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 288516212;
        int acc = bitCount ^ 0x11326874;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    int tmp = mix + (state ^ mix);
                    int spin;
                    // Parsed as ((state + value) * 341) == acc, an exact match on a wrapping
                    // product.
                    if ((state + value) * 341 == acc) {
                        spin = (state + state) * 203;
                        acc = (acc + spin) * 17 - acc * value;
                    } else {
                        spin = state ^ (Integer.highestOneBit(seed) ^ acc) + (state ^ state);
                    }
                    state = spin - (seed * spin + (tmp + tmp) * 889);
                    mix = tmp + (Integer.lowestOneBit(tmp) ^ state);
                    Integer.bitCount(mix);
                    Integer.rotateLeft(acc, value & 0x1f);
                    // Four rounds subtracting a shift of mix from state.
                    for (int round = 0; round < 4; round++) {
                        state -= (mix << (state & 0x1f)) - ((state | acc) ^ state & 0x115);
                    }
                }
            }
        }
        // High 32 bits: (rotateLeft(mix, 5) - acc) ^ state; low 32 bits: mix.
        return (long) (Integer.rotateLeft(mix, 5) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // 两个 int 压缩为一个 int
    public int combineIntPairU(int first, int second) {
        // A pure function of first, second and seed.
        int base = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int mix = 288516063;
        int acc = reverseBytes ^ 0x113267df;
        int round = 3;
        // Three rounds (round = 3, 2, 1); a signed test against 8 on a rotation of mix picks the
        // update.
        do {
            if (Integer.rotateLeft(mix, acc & 0x1f) > 8) {
                mix ^= (acc + first) * 127 ^ mix - first;
            } else {
                acc -= (seed + mix) * 423 + (base - round);
            }
        } while (--round > 0);
        int spin = mix ^ base - first;
        int value = base - (((base | spin) ^ base & 0x53) + (spin + acc) * 201);
        int tmp = acc - ((first | spin) ^ spin & 0xc5);
        // tmp - (tmp - tmp) equals tmp, and the loop below adds value twice, so sum ends as tmp +
        // 2 * value with wrapping.
        int sum = tmp - (tmp - tmp);
        Integer.highestOneBit(sum);
        for (int k = 0; k < 2; k++) {
            sum += value;
        }
        // Parsed as (rotateLeft((value >> (seed & 0x1f)) - (spin ^ value), 28) - sum) ^ value.
        return Integer.rotateLeft((value >> (seed & 0x1f)) - (spin ^ value), 28) - sum ^ value;
    }

    // 以去空白的字符串加混淆后缀为 key 统计出现次数
    public Map<String, Integer> countStringsV(String[] words) {
        // The suffix depends on the word's hash and on the registers carried from earlier words.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288516102;
        int acc = reverseBytes ^ 0x11326806;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int wordHash;
            if (word == null) {
                wordHash = 0;
            } else {
                wordHash = word.hashCode();
            }
            int tmp = mix - Integer.rotateLeft(state, seed & 0x1f);
            // The word hash enters bit-reversed, together with a rotation of state.
            int spin = acc ^ Integer.reverse(wordHash) ^ Integer.rotateRight(state, tmp & 0x1f);
            int salt = seed;
            mix = tmp - (spin ^ salt);
            // The branch follows the byte-reversed seed and spin.
            int branch = (Integer.reverseBytes(salt) ^ spin) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= state + mix + (state - state);
                        } else {
                            state -= (mix + spin) * 805;
                        }
                    } else {
                        state += spin - seed - mix * state;
                    }
                } else {
                    mix ^= Integer.rotateLeft(spin, mix & 0x1f);
                }
            } else {
                state ^= Integer.highestOneBit(spin) ^ spin;
            }
            // acc takes in the hash again, so the word affects both acc and state before the
            // suffix.
            acc = spin - ((state ^ wordHash) - (spin << (state & 0x1f)));
            state ^= mix + mix + (wordHash ^ acc);
            String original = words[i];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 7) - acc ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    // 按混淆值决定的位置切分至多 64 个字符
    public String[] splitStringW(String text) {
        // Cuts the first 64 characters into consecutive non-empty pieces at positions chosen by
        // the registers; joining them gives back the prefix.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 288515649;
        int acc = reverseBytes ^ 0x11326641;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int tmp = Integer.rotateRight(acc, seed & 0x1f) - (mix + state) * 691;
            int spin = acc ^ tmp;
            for (int round = 1; round > 0; round--) {
                // A signed test on acc - tmp, which wraps.
                if (acc - tmp >= 16) {
                    tmp -= (seed ^ spin) - (spin - spin);
                } else {
                    acc ^= (tmp + tmp) * 771;
                }
            }
            int remaining = 3;
            do {
                // (bitCount(spin) ^ spin) == spin holds exactly when bitCount(spin) is 0, that is
                // when spin is 0.
                if ((Integer.bitCount(spin) ^ spin) == spin) {
                    spin -= acc >> (spin & 0x1f) ^ (tmp ^ spin);
                } else {
                    tmp -= acc ^ spin;
                }
            } while (--remaining > 0);
            state = Integer.reverseBytes(spin) ^ spin ^ ((acc | ch) ^ acc & 0x2c2);
            mix = spin - (Integer.bitCount(state) ^ spin);
            builder = builder.append(ch);
            // 混淆值第 0 与第 2 位均为 0 时在此切分
            if (((Integer.rotateLeft(mix, 24) - acc ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing piece is added only if non-empty; null or empty text yields an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // 两个 int 压缩为一个 int
    public int combineIntPairX(int first, int second) {
        // A pure function of first, second and seed.
        int base = second ^ first ^ seed;
        int acc = Integer.reverseBytes(base) ^ 0x1132699b ^ Integer.rotateLeft(base, base & 0x1f);
        for (int round = 0; round < 3; round++) {
            // >>> 27 gives the top five bits as 0..31; three rounds subtract those of acc and of
            // base.
            acc -= (acc >>> 27) + (base >>> 27);
        }
        // The rotated term depends on seed alone; parsed as (rotateLeft(...) - acc) ^ ((base +
        // first) * 805).
        return Integer.rotateLeft((seed | 0x1132699b) ^ 0x11326812, 24) - acc ^ (base + first) * 805;
    }

    // Map 的 key 加上前缀与混淆后缀，value 转为字符串
    public Map<String, String> mixMapKeysY(Map<String, String> map, String prefix) {
        // All registers carry across entries, so each suffix depends on the entries before it; the
        // key enters only through its hash in the equality test.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 288516106;
        int acc = bitCount ^ 0x1132680a;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int tmp;
            // Takes the first branch only when state, rotated by the key hash's low five bits,
            // equals mix exactly.
            if (Integer.rotateRight(state, key.hashCode() & 0x1f) == mix) {
                int shift = state & 0x1f;
                int spin = mix ^ (state - state ^ state >> shift);
                tmp = spin + ((spin | spin) ^ spin & 0x1e3 ^ acc >> shift);
            } else {
                tmp = mix - (Integer.highestOneBit(state) ^ state);
            }
            acc -= Integer.bitCount(acc) ^ acc;
            int salt = seed;
            int spin = tmp ^ (state ^ state) - (tmp + salt);
            mix = spin + (spin + spin ^ ((spin | state) ^ spin & 0x242));
            // Triples state with wrapping.
            state += state + state;
            // Parsed as ((state + salt) * 69) & 3.
            int branch = (state + salt) * 69 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (acc + state) * 77 ^ mix - acc;
                    } else {
                        acc += state >> (salt & 0x1f) ^ salt * acc;
                    }
                } else {
                    state -= Integer.rotateLeft(mix, state & 0x1f) ^ state + mix;
                }
            } else {
                mix += (salt + mix) * 877;
            }
            // The hex suffix comes from rotateLeft(mix, 12) ^ state ^ acc and has no leading
            // zeros.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 12) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // 逐元素混淆后选择排序，descending 为 true 时降序
    public int[] sortIntsZ(int[] values, boolean descending) {
        // Mixes each of the first 32 elements with carried registers, then selection-sorts the
        // mixed values.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 288515902;
        int acc = reverse ^ 0x1132673e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            // Parsed as (mix & 0xf) ^ (mix | acc) ^ (values[i] ^ mix).
            int tmp = mix & 0xf ^ (mix | acc) ^ (values[i] ^ mix);
            mix = tmp ^ ((acc | tmp) ^ acc & 0x3d1) - tmp * acc;
            // Three rounds, each adding round and terms built from mix and state to acc.
            for (int round = 0; round < 3; round++) {
                acc = acc - ((mix | mix) ^ mix & 0x2fa) + round + ((state | mix) ^ state & 0x10b);
            }
            int spin = acc - mix * acc;
            // A signed comparison of reverse(spin) ^ mix against mix.
            if ((Integer.reverse(spin) ^ mix) >= mix) {
                spin = (spin | state) ^ state & 0x2ce;
                state += (spin + mix) * 303;
            } else {
                state ^= Integer.reverseBytes(mix) ^ mix;
            }
            int doubled = spin + spin;
            acc = (Integer.bitCount(spin) ^ state) + doubled;
            result[i] = Integer.rotateLeft(mix, 3) + acc ^ state;
        }
        // Selection sort with strict comparison; the direction is set by descending, and equal
        // values stay unswapped.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[i];
            result[i] = result[best];
            result[best] = swap;
        }
        return result;
    }
}
