/*
 * Provides deterministic seeded mixing routines that turn strings, int, long, double and byte
 * arrays, string maps and int pairs into ints, longs, derived arrays, strings, lists or maps. Each
 * routine starts from fixed integer constants combined with the public seed field and reads at
 * most 64 characters, 32 elements or a 16 by 16 matrix. It then threads a few local accumulators
 * through rotations, bit or byte reversals and wrapping multiplications. No routine assigns seed,
 * so calls share no state beyond that field, and changing seed changes later results. A null
 * container or string is handled as empty.
 */
package app.hash42;

import app.hash114.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing functions over strings, arrays and maps.
 * All arithmetic wraps on 32-bit ints; inputs are capped at 64 chars or 32 elements.
 */
public final class MixHash {

    /**
     * The routines read this on every call, and many read it again inside their loops; because it
     * is public and mutable, a caller that changes it between calls changes the starting state and
     * the per-step constants of the routines below.
     */
    public int seed = 622229;

    public final long salt;

    public MixHash() {
        salt = 418718330L;
    }

    /**
     * Hashes up to the first 64 characters of str, visiting them from the last of those down to
     * the first, so "abc" is processed as c, b, a. A null str behaves like the empty string, which
     * skips the loop and returns the fold of the starting state built from seedVal and seed.
     * Because + binds tighter than ^, the return is (rotateLeft(mix, 25) + aux) ^ acc.
     */
    public int mixString(String str, int seedVal) {
        int acc = seedVal ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 418719273;
        int aux = bitCount ^ 0x18f52629;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            aux += Integer.rotateLeft(acc, mix & 0x1f) ^ (Integer.lowestOneBit(seed) ^ aux);
            int[] steps = {mix - acc, Integer.reverseBytes(mix) ^ mix};
            for (int j = 0; j < 2; j++) {
                // Precedence makes this (mix + mix) ^ (acc - steps[j]). steps is filled before
                // this loop, so both passes use terms taken from mix as it stood at the start of
                // the character.
                mix = mix + mix ^ acc - steps[j];
            }
            for (int j = 0; j < 4; j++) {
                // The comparison uses the wrapped 32-bit product, so an overflowing product can
                // turn negative and send a pass to the else branch even when both factors are
                // positive.
                if (aux * mix > mix) {
                    mix -= (seed + aux) * 29;
                } else {
                    aux -= (Integer.reverse(seed) ^ mix) - (mix - j);
                }
            }
            int next = acc - (ch * mix - Integer.rotateLeft(mix, mix & 0x1f));
            // Since * binds tighter than ^ and the two plain next terms cancel, this leaves acc =
            // next ^ (next * next).
            acc = next ^ (next ^ next ^ next * next);
        }
        return Integer.rotateLeft(mix, 25) + aux ^ acc;
    }

    /**
     * Spreads up to 64 characters of str, read front to back, across 14 counters. Each character
     * adds a weight of 1 to 4, taken from the low two bits of acc, to one slot chosen from the
     * mixed state. The array always has length 14; it is all zeros for a null or empty str, and
     * its total lies between len and 4 × len.
     */
    public int[] countCharSlots(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 418718429;
        int acc = reverseBytes ^ 0x18f522dd;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        int[] slotVar = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int blend = (state ^ (Integer.bitCount(mix) ^ acc)) + (acc ^ mix);
            int base = seed;
            // Parsed as mix - ((acc | base) ^ (acc & 0x175)), because & binds tighter than ^ and ^
            // tighter than |.
            int shifted = mix - ((acc | base) ^ acc & 0x175);
            int step = shifted - (((shifted | ch) ^ shifted & 0x288) + (acc + ch) * 819);
            acc += base * step + acc * blend;
            // Masking with 3 gives 0 to 3 and picks which adjustment of step or blend runs before
            // state and mix are recomputed; for example blend ^ step ending in binary 10 selects
            // branch 2.
            int branch = (blend ^ step) & 3;
            int delta;
            if (branch != 0) {
                int flip;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = step - acc ^ acc * acc;
                        step -= delta;
                    } else if (branch == 3) {
                        step ^= step ^ step;
                    } else {
                        flip = step ^ step;
                        blend ^= flip;
                    }
                } else {
                    flip = Integer.reverseBytes(step) ^ step;
                    blend ^= flip;
                }
            } else {
                delta = step - ch;
                step -= delta;
            }
            state = blend + (seed + acc);
            mix = ((step | ch) ^ step & 0x1ae) - (step + ch) * 893;
            // Clearing the sign bit before % 14 keeps the index in 0..13, because Java's remainder
            // of a negative int is negative; a mixed value of 0x80000005 becomes 5, and 5 % 14 =
            // 5.
            slotVar[((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return slotVar;
    }

    /**
     * Produces one long per input element, up to 32, as a running sum: entry i is the wrapped
     * total of the first i + 1 packed values. Each packed value puts a 32-bit mix of high, mix and
     * acc in the upper half and mix as unsigned bits in the lower half. A null arr gives an empty
     * array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int reverse = Integer.reverse(seed);
        int mix = 418718695;
        int acc = reverse ^ 0x18f523e7;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] bigNum = new long[len];
        long total = 0L;
        for (; i < len; i++) {
            int value = arr[i];
            int product = seed * mix;
            int rotateRight = Integer.rotateRight(mix, mix & 0x1f);
            int shift = value & 0x1f;
            // >>> binds tighter than ^, so this is (product >>> shift) ^ rotateRight, with shift
            // being the element's low five bits, 0..31.
            int spread = product >>> shift ^ rotateRight;
            int rounds = 3;
            // Runs the body three times: the do-while decrements before testing, 3 to 2, 2 to 1,
            // and stops at 0.
            do {
                int tmp = mix + (mix * mix + (acc >> (spread & 0x1f)));
                mix = tmp - Integer.rotateLeft(tmp, tmp & 0x1f);
            } while (--rounds > 0);
            // The spread terms cancel, leaving 2 × mix - value with wrapping; for example mix = 5
            // and value = 3 give 7.
            int next = mix + (spread - value - (spread - mix));
            int folded = ((acc | acc) ^ acc & 0x24c) + Integer.rotateRight(acc, shift) ^ spread;
            int base = seed;
            int high;
            // Compares the wrapped difference, so a next far below base can still come out above
            // 20 after overflow; the result decides how high is formed and whether acc is also
            // changed.
            if (next - base <= 20) {
                high = folded ^ (Integer.reverseBytes(base) ^ folded ^ acc - acc);
                int current = seed;
                acc -= ((next | current) ^ next & 0x2a1) - (acc - current);
            } else {
                high = Integer.rotateLeft(folded, base & 0x1f) ^ (acc + base) * 649;
            }
            mix = next + (next >> (acc & 0x1f));
            // Shifting the cast long left by 32 discards its sign extension, and masking mix with
            // 0xffffffffL keeps the low half from sign-extending; mix = -1 contributes
            // 0x00000000ffffffffL. The long addition wraps on overflow.
            total += (long) (high ^ Integer.rotateLeft(mix, 20) + acc) << 32 ^ mix & 0xffffffffL;
            bigNum[i] = total;
        }
        return bigNum;
    }

    /**
     * Copies map into a new insertion-ordered LinkedHashMap, renaming each key to keyDress + key +
     * a hex tag derived from the running state. Keys and values pass through String.valueOf, so a
     * null key or value becomes the text "null". The tag depends on every earlier entry through
     * state, acc and mix, so a different iteration order yields different keys. If two generated
     * keys coincide, the later put replaces the earlier value. A null map returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String keyDress) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 418718596;
        int acc = reverseBytes ^ 0x18f52384;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (keyDress == null) {
            keyDress = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 3;
            // The body runs for rounds 3, 2 and 1 and the loop exits once rounds reaches 0;
            // remaining is computed before the test but only stored after a body has run.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (acc ^ state) + (state - hashCode);
                state -= Integer.rotateRight(acc, seed & 0x1f);
                rounds = remaining;
            }
            int blend = state ^ acc + state;
            acc = ((acc ^ Integer.rotateRight(acc, blend & 0x1f) + (acc + blend)) + blend) * 231 - (mix - seed);
            for (int j = 0; j < 4; j++) {
                int base = seed;
                if (blend - base == mix) {
                    blend ^= Integer.lowestOneBit(base) ^ mix;
                } else {
                    acc += Integer.rotateRight(mix, base & 0x1f);
                }
            }
            state = (blend ^ blend) + (mix + blend) * 105;
            mix = (mix >>> (mix & 0x1f)) + Integer.rotateRight(acc, state & 0x1f);
            // Integer.toHexString prints the int as unsigned without leading zeros, so the tag is
            // 1 to 8 lowercase hex digits; -1 becomes "ffffffff".
            result.put(keyDress + key + Integer.toHexString(Integer.rotateLeft(mix, 28) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Walks up to 32 elements, updating acc, mix and aux from each value, and records i whenever
     * the derived int equals target. It does not stop at a hit, so the last matching index wins,
     * and -1 means no match or a null or empty arr. Because state carries over, whether index i
     * matches depends on every element before it as well as on arr[i].
     */
    public int findMatchIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int mix = 418718525;
        int aux = reverse ^ 0x18f5233d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            acc = acc + ((mix | mix) ^ mix & 0x5b) - (mix & 0x5d ^ (seed | mix) ^ Integer.rotateLeft(aux, aux & 0x1f));
            int sum = aux + value;
            mix = sum ^ aux - value - (sum ^ value);
            // aux ^ aux is zero, so aux becomes Integer.reverseBytes(aux) ^ mix.
            aux = (Integer.reverseBytes(aux) ^ mix) + (aux ^ aux);
            int rounds = 4;
            // The body runs four times, as the do-while tests after decrementing 4 to 3, 2, 1 and
            // 0.
            do {
                acc -= (acc + mix) * 497 + (Integer.highestOneBit(value) ^ acc);
                aux += Integer.highestOneBit(aux) ^ mix;
            } while (--rounds > 0);
            // + and - bind tighter than ^, so the test is ((rotateLeft(mix, 12) - aux) ^ acc) ==
            // target.
            if ((Integer.rotateLeft(mix, 12) - aux ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of up to 64 characters, read from the last to the first, to one output character,
     * so the result has exactly min(length, 64) characters, in reverse order of the input. Each
     * appended char comes from six low bits of a combination of mix, acc and state after that
     * character's update.
     */
    public String mixToText(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 418718638;
        int acc = reverse ^ 0x18f523ae;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        StringBuilder resultArray = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char charCode = str.charAt(len - 1 - i);
            int step = acc - (mix + mix) * 663;
            acc = step + Integer.rotateRight(step, state & 0x1f);
            int product = acc * mix ^ (mix + seed) * 689;
            // Parsed as product - (acc ^ acc ^ ((charCode + product) * 971)); the two acc terms
            // cancel, so the character enters state only as (charCode + product) × 971.
            state = product - (acc ^ acc ^ (charCode + product) * 971);
            mix = acc ^ state;
            int rounds = 4;
            // Four passes over state; acc and mix do not change inside the loop, so shift and the
            // mix term are the same in every pass and only state evolves.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = acc & 0x1f;
                int folded = state ^ (acc >>> shift ^ ((acc | mix) ^ acc & 0x399));
                state = folded - ((folded >> (mix & 0x1f)) + (mix >> shift));
                rounds = remaining;
            }
            // printable characters from 32 to 95
            resultArray.append((char) (((Integer.rotateLeft(mix, 3) - acc ^ state) & 0x3f) + 32));
        }
        return resultArray.toString();
    }

    /**
     * Returns an array the length of the capped input, at most 32, where entry i comes from state,
     * mix and aux after i + 1 update rounds. A null arr gives an empty array.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 418719173;
        int aux = reverse ^ 0x18f525c5;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] results = new int[len];
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            Integer.lowestOneBit(mix);
            Integer.rotateLeft(aux, mix & 0x1f);
            // Adds seed * aux four times, so state grows by 4 × seed × aux modulo 2^32.
            for (int j = 0; j < 4; j++) {
                state += seed * aux;
            }
            aux = Integer.reverseBytes(mix) ^ state;
            // mix - mix - x equals -x, so subtracting it adds rotateLeft(state, state & 0x1f) to
            // mix.
            mix -= mix - mix - Integer.rotateLeft(state, state & 0x1f);
            state -= aux - mix - (seed + aux);
            results[i] = Integer.rotateLeft(mix, 17) ^ state ^ aux;
        }
        return results;
    }

    /**
     * Hashes up to 64 characters of str from last to first. Each character picks one of four
     * pre-updates from the low two bits of dualCount * chr, then refreshes dualCount, acc and
     * sumVar1. The result rotates dualCount by 7, subtracts sumVar1 and XORs acc; a null or empty
     * str applies that to the starting values.
     */
    public int foldString(String str, int seedVal) {
        int acc = seedVal ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int dualCount = 418719275;
        int sumVar1 = reverseBytes ^ 0x18f5262b;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char chr = str.charAt(len - 1 - i);
            // Parsed as (dualCount * chr) & 3; branch 3 falls to the innermost else through the !=
            // tests, and branch 0 reaches the outer else.
            int branch = dualCount * chr & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        sumVar1 -= (dualCount | acc) ^ dualCount & 0x1c1 ^ (dualCount + chr) * 233;
                    } else {
                        sumVar1 += Integer.lowestOneBit(seed) ^ dualCount ^ (dualCount ^ dualCount);
                    }
                } else {
                    acc += Integer.rotateLeft(sumVar1, acc & 0x1f);
                }
            } else {
                sumVar1 ^= dualCount - dualCount;
            }
            int sum = sumVar1 + (dualCount + chr);
            int folded = sum ^ (Integer.reverseBytes(sum) ^ acc) + (sum + sum) * 153;
            int base = seed;
            int delta;
            // Without overflow this holds exactly when base <= 0; wrapping can flip it, for
            // example dualCount = Integer.MAX_VALUE and base = 1 sum to Integer.MIN_VALUE, which
            // is smaller.
            if (dualCount + base <= dualCount) {
                folded = (acc | acc) ^ acc & 0x1d1;
                delta = Integer.bitCount(folded) ^ folded;
            } else {
                delta = folded - base;
            }
            dualCount -= delta;
            acc += Integer.rotateLeft(acc, folded & 0x1f);
            sumVar1 = folded + (Integer.reverse(chr) ^ dualCount);
        }
        return Integer.rotateLeft(dualCount, 7) - sumVar1 ^ acc;
    }

    /**
     * Returns one int per element, up to 32. For each value, four rounds either fold the value
     * into mysteryVar or add a constant-driven step, depending on a signed comparison with
     * threeChar; then threeChar and mysteryVar are refreshed and combined with aux for the output.
     */
    public int[] mixArray(int[] arr) {
        int mysteryVar = seed;
        int reverseBytes = Integer.reverseBytes(mysteryVar);
        int threeChar = 418718999;
        int aux = reverseBytes ^ 0x18f52517;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] results = new int[len];
        for (; i < len; i++) {
            int value = arr[i];
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The rotate distance is remaining, which takes the values 3, 2, 1 and 0 across
                // the four rounds.
                if (Integer.rotateRight(mysteryVar, remaining & 0x1f) > threeChar) {
                    // Precedence gives (mysteryVar - aux) ^ (aux + value).
                    mysteryVar = mysteryVar - aux ^ aux + value;
                } else {
                    mysteryVar += (aux + threeChar) * 683 - ((seed | threeChar) ^ threeChar & 0x313);
                }
                rounds = remaining;
            }
            // Parsed as (threeChar ^ ((mysteryVar ^ value) + rotateRight(aux, value & 0x1f))) -
            // (highestOneBit(value) ^ aux).
            threeChar = (threeChar ^ (mysteryVar ^ value) + Integer.rotateRight(aux, value & 0x1f)) - (Integer.highestOneBit(value) ^ aux);
            mysteryVar ^= threeChar << (threeChar & 0x1f);
            results[i] = Integer.rotateLeft(threeChar, 30) ^ mysteryVar ^ aux;
        }
        return results;
    }

    /**
     * Produces one byte per input byte, up to 32, each the low eight bits of rotateLeft(p2, 11) ^
     * acc ^ sumVar1 after that byte's update. seedVal and seed form the starting acc; a null arr
     * yields an empty array.
     */
    public byte[] mixBytes(byte[] arr, int seedVal) {
        int acc = seedVal ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p2 = 418718938;
        int sumVar1 = reverseBytes ^ 0x18f524da;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        byte[] byteArr = new byte[len];
        for (; i < len; i++) {
            byte current = arr[i];
            p2 = Integer.rotateRight(sumVar1, (acc ^ (p2 + p2 ^ (Integer.reverseBytes(acc) ^ sumVar1))) & 0x1f) + (sumVar1 ^ p2) ^ p2;
            // current is a byte and is sign-extended to int before reverseBytes, so a byte of -1
            // becomes 0xffffffff here while 0x7f becomes 0x7f000000.
            if ((Integer.reverseBytes(current) ^ p2) >= sumVar1) {
                p2 -= sumVar1 >>> (p2 & 0x1f);
            } else {
                Integer.lowestOneBit(p2);
            }
            int folded = sumVar1 ^ (p2 ^ p2);
            sumVar1 = folded ^ folded >>> (seed & 0x1f);
            int rounds = 2;
            int high;
            // Runs twice; high keeps only the second pass's value, which sees p2 after the first
            // pass's addition.
            do {
                high = Integer.highestOneBit(current) ^ p2;
                p2 += Integer.rotateLeft(p2, p2 & 0x1f);
            } while (--rounds > 0);
            acc = ((seed | high) ^ high & 0x58) + (p2 + high) * 305 ^ high;
            // The byte cast keeps only the lowest eight bits, so 0x12345678 becomes 0x78.
            byteArr[i] = (byte) (Integer.rotateLeft(p2, 11) ^ acc ^ sumVar1);
        }
        return byteArr;
    }

    /**
     * Scales each of up to 32 doubles by (a 7-bit mixed value + 1) / (|sumVar1| + 1), a factor in
     * (0, 128] whose numerator is 1 to 128. Signs are kept, zero stays zero, and NaN or infinities
     * pass through a finite positive factor unchanged in kind. A null arr gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int adding1 = 418719073;
        int sumVar1 = reverseBytes ^ 0x18f52561;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] doublArr = new double[len];
        for (; i < len; i++) {
            // The (int) cast keeps the low 32 bits of the double's bit pattern, so doubles that
            // differ only in sign, exponent or upper mantissa bits give the same bits value.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int base = seed;
            int blend = state + ((sumVar1 | base) ^ sumVar1 & 0x95 ^ adding1 * sumVar1);
            adding1 -= (blend + sumVar1) * 953 - (adding1 - bits);
            int square = sumVar1 + sumVar1 * sumVar1;
            int diff = blend - adding1;
            int branch = diff & 3;
            int twist;
            int next;
            if (branch != 0) {
                if (branch == 1) {
                    next = blend - diff;
                } else if (branch == 2) {
                    next = blend + (bits * blend - (base + adding1) * 313);
                } else if (branch == 3) {
                    next = adding1 - bits;
                } else {
                    twist = Integer.rotateLeft(adding1, base & 0x1f) ^ square * blend;
                    next = blend ^ twist;
                }
            } else {
                twist = square + square + adding1 * square;
                next = blend ^ twist;
            }
            state = next - (adding1 * adding1 - (square + next) * 591);
            sumVar1 = square ^ Integer.reverse(seed) ^ (state + adding1) * 185;
            // Converting sumVar1 to double before Math.abs sidesteps the int case where the
            // absolute value of Integer.MIN_VALUE stays negative, so the divisor is at least 1.
            // Example: a masked value of 3 and sumVar1 = -9 scale x by 4 / 10 = 0.4.
            doublArr[i] = arr[i] * (((Integer.rotateLeft(adding1, 12) ^ state ^ sumVar1) & 0x7f) + 1.0) / (Math.abs((double) sumVar1) + 1.0);
        }
        return doublArr;
    }

    /**
     * Cuts the reverse of the first up-to-64 characters of text into consecutive pieces:
     * characters are appended from the last one down to the first, and a piece closes whenever the
     * mixed test value has its low two bits clear. Joining the pieces gives that reversed text, so
     * "abc" may return ["cb", "a"]. A null or empty text yields an empty list, and no piece is
     * empty.
     */
    public List<String> splitReversed(String text) {
        Integer.bitCount(seed);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 418719273;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int rotateLeft = Integer.rotateLeft(mix, ch & 0x1f);
            int base = seed;
            mix -= (rotateLeft | base) ^ rotateLeft & 0xf6;
            // Parsed as (rotateLeft - base) - (rotateLeft + rotateLeft), which equals -rotateLeft
            // - base with wrapping.
            int diff = rotateLeft - base - (rotateLeft + rotateLeft);
            // Three subtractions of mix * diff, equivalent to subtracting 3 × mix × diff modulo
            // 2^32.
            for (int j = 0; j < 3; j++) {
                rotateLeft -= mix * diff;
            }
            int sum = rotateLeft + diff * mix;
            int folded = diff ^ (seed ^ sum) - sum * sum;
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 7) + folded ^ (sum ^ sum + ch)) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing piece that never met the split test, so every processed character ends
        // up in the list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes one int with seed. One of two ways of forming rotateRight is chosen by a signed
     * comparison of highestOneBit(value) ^ mix with mix, then four rounds fold sum and state
     * together. The final term is multiplied by value, so for value 0 the result is
     * rotateLeft(mix, 15) + state alone.
     */
    public int mixInt(int value) {
        int acc = seed ^ value;
        int aux = Integer.reverseBytes(acc) ^ 0x18f525a2;
        int base = seed;
        int blend = acc - (base ^ acc ^ (0x18f525a2 ^ base));
        int mix = 418719138 + (aux + aux ^ (blend ^ 0x18f525a2));
        int sum = blend + (blend + aux);
        int rotateRight;
        if ((Integer.highestOneBit(value) ^ mix) > mix) {
            mix += (aux ^ value) - (sum - mix);
            rotateRight = Integer.rotateRight(mix, sum & 0x1f);
        } else {
            // sum ^ sum is zero, so rotateRight here is seed + sum.
            rotateRight = seed + sum + (sum ^ sum);
        }
        int state = aux + rotateRight;
        int rounds = 4;
        do {
            // Parsed as state ^ ((sum + state) × 583 - (mix + state) × 815), repeated four times
            // with sum refreshed after each.
            state ^= (sum + state) * 583 - (mix + state) * 815;
            sum = (sum + state) * 773;
        } while (--rounds > 0);
        return Integer.rotateLeft(mix, 15) + state ^ (sum - ((sum | mix) ^ sum & 0x346)) * value;
    }

    /**
     * Groups up to 32 values, visited from the last to the first, into buckets keyed 0..10 of a
     * TreeMap, so iteration yields buckets in ascending key order. Each entry is value ^ acc, with
     * acc taken after that element's update; within a bucket, entries keep the visiting order,
     * which is the reverse of the input order. Buckets never hit are absent.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 418719037;
        int acc = reverse ^ 0x18f5253d;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; i < len; i++) {
            int value = arr[len - 1 - i];
            int step = acc + (Integer.rotateLeft(state, acc & 0x1f) - Integer.rotateLeft(mix, value & 0x1f));
            state -= (mix + state) * 563;
            mix ^= Integer.rotateRight(mix, mix & 0x1f) ^ mix * step;
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = mix & 0x144 ^ (mix | mix);
                        } else {
                            mix += state ^ value;
                        }
                    } else {
                        step = (Integer.reverseBytes(step) ^ mix) + (mix + mix) * 533;
                    }
                } else {
                    state -= mix * step;
                }
            } else {
                step -= Integer.rotateLeft(state, step & 0x1f) + (step ^ step);
            }
            int base = seed;
            // The wrapped product compared with step decides between clearing step and lowering
            // mix, or adding step ^ mix to state.
            if ((step + base) * 399 >= step) {
                step = mix ^ mix;
                mix -= (state >> (base & 0x1f)) + (base + step) * 53;
            } else {
                state += step ^ mix;
            }
            int product = mix * step;
            acc = step - (product - product);
            // Clearing the sign bit makes % 11 yield 0..10; a mixed value of 0xFFFFFFF0 becomes
            // 0x7FFFFFF0 = 2147483632, and 2147483632 % 11 = 8.
            int bucket = ((Integer.rotateLeft(mix, 23) - acc ^ state) & 0x7fffffff) % 11;
            // The bucket list is created on first use, so later values in the same bucket append
            // to it.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return map;
    }

    /**
     * Returns the last index i among up to 32 elements for which (rotateLeft(mix, 19) + aux) ^ acc
     * equals target after the update for position i, or -1 when none match or arr is null or
     * empty. The scan continues past a hit, and the carried state makes each test depend on every
     * earlier step.
     */
    public int locateIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 418718454;
        int aux = reverseBytes ^ 0x18f522f6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            mix -= Integer.rotateRight(aux, aux & 0x1f);
            int blend = aux + seed ^ (acc + acc) * 517;
            // Four passes; each shifts mix left by acc's low five bits and folds in mix × j, with
            // j running 0 to 3.
            for (int j = 0; j < 4; j++) {
                int shifted = blend + (mix << (acc & 0x1f));
                blend = shifted + (mix * j - (mix + shifted) * 723);
            }
            aux = blend ^ ((seed | blend) ^ blend & 0x2d6);
            int next = acc - (acc ^ aux ^ (Integer.reverseBytes(acc) ^ aux));
            int rounds = 1;
            // With rounds = 1 the body runs once, replacing next with (mix ^ aux) +
            // rotateLeft(aux, aux & 0x1f).
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                next = (mix ^ aux) + Integer.rotateLeft(aux, aux & 0x1f);
                rounds = remaining;
            }
            // Parsed as next ^ ((next - aux) - rotateLeft(aux, seed & 0x1f)).
            acc = next ^ next - aux - Integer.rotateLeft(aux, seed & 0x1f);
            if ((Integer.rotateLeft(mix, 19) + aux ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters of text in forward order, starting from seedVal ^ seed. aux
     * starts from the number of set bits in acc, 0 to 32, XORed with a constant. Each character
     * updates acc, then aux and mix, and the result is rotateLeft(mix, 11) ^ acc ^ aux.
     */
    public int hashForward(String text, int seedVal) {
        int acc = seedVal ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 418718345;
        int aux = bitCount ^ 0x18f52289;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int blend = aux ^ Integer.rotateRight(acc, seed & 0x1f) - (Integer.reverseBytes(acc) ^ acc);
            acc -= mix + ch + (Integer.lowestOneBit(mix) ^ acc);
            // Parsed as mix ^ ((acc ^ mix) - ((blend | ch) ^ (blend & 0xad))).
            int step = mix ^ (acc ^ mix) - ((blend | ch) ^ blend & 0xad);
            int rotated = blend ^ Integer.rotateLeft(blend, step & 0x1f);
            int base = seed;
            aux = rotated - (step + base + base * step);
            int shifted = step - ((acc << (step & 0x1f)) + Integer.rotateLeft(acc, ch & 0x1f));
            // * binds tighter than ^, so mix = shifted ^ ((shifted + 1) × 755).
            mix = shifted ^ (shifted + 1) * 755;
        }
        return Integer.rotateLeft(mix, 11) ^ acc ^ aux;
    }

    /**
     * Returns a string of exactly min(length, 64) characters, each in 32..95 and taken from the
     * six low bits of (rotateLeft(mix, 16) + acc) ^ state after that position's update. A null
     * text gives the empty string.
     */
    public String encodeText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 418719250;
        int acc = reverse ^ 0x18f52612;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            int blend = mix - acc + (state - mix);
            Integer.reverseBytes(blend);
            // blend is fixed during these four passes, so each one subtracts reverse(mix) ^ blend
            // using the mix left by the pass before.
            for (int j = 0; j < 4; j++) {
                mix -= Integer.reverse(mix) ^ blend;
            }
            int base = seed;
            // The right shift is arithmetic, so a negative blend stays negative for any shift and
            // never equals 1; the first branch needs a nonnegative blend whose shifted value is
            // exactly 1.
            if (blend >> (base & 0x1f) == 1) {
                state = blend ^ blend;
            } else {
                state = blend ^ acc << (blend & 0x1f);
            }
            acc -= Integer.rotateLeft(state, base & 0x1f);
            mix += acc >>> (acc & 0x1f);
            // (x & 0x3f) + 32 maps, for example, x = 0x41 to 1 + 32 = 33, the character '!'.
            builder.append((char) (((Integer.rotateLeft(mix, 16) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints with seed into one int. The low two bits of (first + blend) × 811 choose
     * between leaving everything as is (0), changing blend (1), or replacing mix with a
     * constant-derived value (2 and 3). The result is blend ^ (rotateLeft(mix, 30) + (mix -
     * blend)).
     */
    public int combinePair(int first, int second) {
        int acc = second ^ first ^ seed;
        Integer.reverseBytes(acc);
        int base = seed;
        int mix = 418718943;
        int blend = acc + (acc + base + ((0x18f524df | first) ^ 0x88));
        int branch = (first + blend) * 811 & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix = 418718943 + Integer.rotateRight(418718943, 31);
            } else {
                blend -= blend << (base & 0x1f) ^ base * blend;
            }
        }
        int diff = mix - blend;
        return blend ^ Integer.rotateLeft(mix, 30) + diff;
    }

    /**
     * Hashes one int with seed in straight-line arithmetic with no loop or branch; value enters
     * through acc and again through product and diff.
     */
    public int scrambleInt(int value) {
        int acc = seed ^ value;
        Integer.reverse(acc);
        int base = seed;
        int blend = (acc + base) * 315 + ((0x18f52363 | acc) ^ 0x20);
        int product = blend * value;
        int folded = Integer.rotateLeft(acc, base & 0x1f) ^ (Integer.bitCount(blend) ^ blend) ^ blend;
        int diff = acc - value - seed * product;
        int rotated = Integer.rotateLeft(product, folded & 0x1f) + Integer.rotateRight(product, product & 0x1f) ^ product;
        // Parsed as diff ^ (rotateLeft(folded, 29) + (rotated ^ ((rotated | folded) ^ (rotated &
        // 0xe0)))).
        return diff ^ Integer.rotateLeft(folded, 29) + (rotated ^ ((rotated | folded) ^ rotated & 0xe0));
    }

    /**
     * Copies map into a new LinkedHashMap keyed prefix + key + hex tag, with keys and values
     * passed through String.valueOf. The tag comes only from state, mix and acc, which advance
     * once per entry without reading the key, so the tag sequence depends on seed and entry
     * position. If two renamed keys coincide, the later value replaces the earlier one. A null map
     * returns an empty map.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 418718466;
        int acc = reverseBytes ^ 0x18f52302;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int blend = mix + (mix ^ state);
            int rounds = 2;
            // Two rounds; each subtracts a product of state and blend from state and stirs blend
            // with acc and its own rotation by seed's low bits.
            do {
                int product = (state + blend) * 159;
                int base = seed;
                state -= product - (state + base);
                blend ^= ((acc | state) ^ acc & 0x2ff) + Integer.rotateLeft(blend, base & 0x1f);
            } while (--rounds > 0);
            mix = blend + ((state + acc) * 521 - Integer.rotateRight(state, blend & 0x1f));
            acc -= Integer.rotateRight(acc, acc & 0x1f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 12) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Tallies up to 64 characters, front to back, into three slots, each character adding 1 to 4
     * to one slot chosen from the mixed state. The array always has length 3 and is all zeros for
     * a null or empty text.
     */
    public int[] countCharBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 418718639;
        int acc = bitCount ^ 0x18f523af;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] slots = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // acc + (acc + acc) × 265 equals acc × 531 with wrapping.
            acc += (acc + acc) * 265;
            int rounds = 4;
            // Four passes with remaining 3, 2, 1, 0; the else branch, taken when the wrapped
            // product equals acc, feeds Integer.reverse(remaining) into mix.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + mix) * 221 != acc) {
                    state -= (Integer.lowestOneBit(state) ^ mix) - (seed + acc);
                } else {
                    mix = (seed | state) ^ state & 0x297 ^ (Integer.reverse(remaining) ^ state);
                }
                rounds = remaining;
            }
            state -= mix - seed ^ mix - state;
            mix += state - acc ^ mix - acc;
            // Signed comparison: when acc rotated by its own low bits is at least mix, state is
            // multiplied by mix and the character is mixed into mix; otherwise acc is rebuilt from
            // mix.
            if (Integer.rotateRight(acc, acc & 0x1f) >= mix) {
                state *= mix;
                mix -= (ch + acc) * 641;
            } else {
                acc = ((seed | mix) ^ mix & 0x90) + Integer.rotateLeft(mix, mix & 0x1f);
            }
            // The index is 0..2 once the sign bit is cleared; for example 0x7fffffff % 3 = 1.
            slots[((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return slots;
    }

    /**
     * Folds up to 32 longs, taken from the last element backward, into one long whose high half is
     * (rotateLeft(mix, 23) - acc) ^ state and whose low half is mix as unsigned bits. A null or
     * empty array returns this packing of the starting state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 418719157;
        int acc = reverse ^ 0x18f525b5;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int i = 0; i < len; i++) {
            int[] terms = new int[4];
            long value = values[len - 1 - i];
            // Parsed as value ^ (value >>> 32); the cast keeps the low 32 bits, which equal low
            // half ^ high half, so 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            int base = seed;
            int blend = mix ^ state + folded + (state + base) * 761;
            acc ^= blend ^ base;
            mix = state ^ Integer.bitCount(base) ^ blend;
            int doubled = acc + acc;
            terms[0] = Integer.highestOneBit(mix) ^ acc;
            int combined = acc | mix;
            terms[1] = acc & 0x264 ^ combined;
            terms[2] = Integer.rotateRight(acc, doubled & 0x1f);
            terms[3] = seed ^ acc;
            // Subtracts (terms[j] + acc) × 495 for each of the four terms, all with wrapping.
            for (int j = 0; j < 4; j++) {
                doubled -= (terms[j] + acc) * 495;
            }
            // Signed comparison: XORing folded into acc either lowers it, which reworks mix, or
            // not, which reworks acc.
            if ((acc ^ folded) < acc) {
                mix ^= (doubled + (Integer.rotateLeft(doubled, mix & 0x1f) - Integer.rotateRight(mix, doubled & 0x1f))) * mix;
            } else {
                acc ^= (mix & 0x25b ^ combined) - (Integer.reverseBytes(doubled) ^ acc);
            }
            state = mix * folded;
        }
        return (long) (Integer.rotateLeft(mix, 23) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes first, second and seed into several ints, then returns the gcd of two positive longs
     * built from the inputs, XORed with a mixed tail. x is |first| + (blend & 0xff) + 1 and y is
     * |second| + (mix & 0xff) + 1, both at least 1, so % never divides by zero and the loop ends.
     * Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.
     */
    public long gcdMix(int first, int second) {
        int acc = first ^ second ^ seed;
        int aux = Integer.bitCount(acc) ^ 0x18f522d2;
        Integer.reverseBytes(aux);
        // Each pass doubles aux and adds the constant c, so after two passes aux is 4 × aux + 3 ×
        // c with wrapping.
        for (int j = 0; j < 2; j++) {
            aux += aux + 418718418;
        }
        int base = seed;
        int mix = 418718418 + (acc * base ^ Integer.rotateLeft(418718418, base & 0x1f));
        int blend = (aux + aux) * 629 + (mix + aux) * 509;
        int sum = aux + (blend + first + (seed ^ blend));
        int shift = blend & 0x1f;
        // The low two bits of the rotated mix pick one of four adjustments to mix or blend before
        // tail is computed.
        int branch = Integer.rotateLeft(mix, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix = blend ^ Integer.reverse(blend);
                } else {
                    blend ^= sum;
                }
            } else {
                mix ^= blend >>> (seed & 0x1f);
            }
        } else {
            blend -= Integer.rotateLeft(blend, shift) + (sum + first);
        }
        int tail = (mix + first) * 959 - (mix + blend) * 449;
        long x = Math.abs((long) first) + (blend & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm: previous ends as the gcd of both values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (blend ^ Integer.rotateLeft(mix, 28) - tail);
            }
            // Example: x = 12, y = 18 step to (18, 12), then (12, 6), then (6, 0), and the next
            // pass returns with previous = 6.
            y = previous % x;
        }
    }

    /**
     * Splits up to the first 64 characters of text, in forward order, into consecutive non-empty
     * pieces returned as an array; joining them restores that prefix. A piece ends after a
     * character whenever (rotateLeft(mix, 20) ^ state ^ acc) has bits 0 and 2 clear, since the
     * mask is 5. A null or empty text gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 418718895;
        int acc = bitCount ^ 0x18f524af;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int blend = (state & 0x2e5 ^ (state | mix)) + Integer.rotateLeft(acc, seed & 0x1f);
            acc -= (Integer.reverse(mix) ^ acc) + (mix + blend) * 209;
            state = blend - ((blend + blend) * 557 + (blend ^ mix));
            mix -= Integer.highestOneBit(seed) ^ mix;
            Integer.rotateRight(acc, mix & 0x1f);
            // Each pass triples acc, so the four passes multiply it by 81 with wrapping.
            for (int j = 0; j < 4; j++) {
                acc += acc + acc;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 20) ^ state ^ acc) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Passing an array of exactly list.size() lets toArray fill and return that array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes the two inputs with seed, then returns the gcd of x = |first| + (acc & 0xff) + 1 and y
     * = |second| + (blend & 0xff) + 1, XORed with acc ^ (rotateLeft(blend, 6) - tail). Both
     * operands lie between 1 and 2^31 + 256, so the Euclid loop always ends.
     */
    public long gcdBlend(int first, int second) {
        int acc = first ^ second ^ seed;
        int aux = Integer.reverseBytes(acc) ^ 0x18f52618;
        int mix = 418719256 + ((418719256 << (aux & 0x1f)) + (aux + aux) * 417);
        // Each branch value adjusts one of acc, mix or aux; branch 0 takes the outer else, and
        // branch 3 reaches the last else through the branch != 3 test.
        int branch = (aux + acc) * 627 & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                acc ^= aux * acc ^ aux - seed;
            } else if (branch == 2) {
                mix = mix + aux + (acc + first);
            } else if (branch != 3) {
                aux -= Integer.reverse(acc) ^ aux;
            } else {
                delta = Integer.reverse(aux) ^ acc ^ (aux ^ aux);
                acc -= delta;
            }
        } else {
            delta = mix + aux;
            acc -= delta;
        }
        int blend = mix + (Integer.reverse(mix) ^ acc);
        int tail = (aux ^ ((aux | aux) ^ aux & 0x29a) + ((seed | aux) ^ aux & 0x130)) + ((acc + acc) * 519 + (blend + blend) * 861);
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + (blend & 0xff) + 1L;
        // Euclid's algorithm: previous ends as the gcd of both values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (acc ^ Integer.rotateLeft(blend, 6) - tail);
            }
            y = previous % x;
        }
    }

    /**
     * Places up to 32 values, in input order, into buckets keyed 0..5 of a sorted TreeMap. Each
     * entry is value ^ acc with acc taken after that value was mixed in, so recovering the value
     * needs the matching acc. Buckets no value reaches are absent rather than empty.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 418718816;
        int acc = bitCount ^ 0x18f52460;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            for (int j = 0; j < 4; j++) {
                // acc >>> n equals acc exactly when n, the low five bits of seed, is 0 or acc is
                // 0; any positive shift of a nonzero acc changes it.
                if (acc >>> (seed & 0x1f) == acc) {
                    mix += Integer.highestOneBit(value) ^ acc ^ mix + acc;
                } else {
                    mix ^= acc - state;
                }
            }
            state -= (acc + acc) * 267;
            int sum = state + mix;
            int blend = acc ^ sum * 427;
            acc = blend ^ ((blend | value) ^ blend & 0x181) + sum;
            int base = seed;
            // Wrapping product: with base = 1 this always holds, and with base = 0 it holds when
            // mix >= 0.
            if (mix * base <= mix) {
                state = (mix + acc) * 737 - (state ^ (state ^ value ^ ((base | mix) ^ mix & 0x179))) * acc;
            } else {
                mix -= sum - (state >> (state & 0x1f));
            }
            int bucket = ((Integer.rotateLeft(mix, 24) + acc ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return map;
    }

    /**
     * Combines two ints with seed: three warm-up passes set mix from acc, then three rounds
     * rewrite mix from folded, and the return happens inside the loop once rounds reaches 0.
     */
    public int blendPair(int first, int second) {
        int acc = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 418718669;
        int aux = reverseBytes ^ 0x18f523cd;
        int rounds = 3;
        int warmup = 3;
        do {
            mix = Integer.reverse(mix - ((seed ^ acc) - acc * mix)) ^ acc;
        } while (--warmup > 0);
        int folded = aux - (mix * mix + (Integer.reverse(aux) ^ mix));
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Parsed as acc ^ (folded + mix) ^ (rotateLeft(mix ^ (mix + mix), 23) + folded).
                return acc ^ folded + mix ^ Integer.rotateLeft(mix ^ mix + mix, 23) + folded;
            }
            mix = mix ^ folded ^ ((mix | folded) ^ mix & 0x33f);
            // acc += mix - acc leaves acc equal to mix.
            acc += mix - acc;
            rounds = remaining;
        }
    }

    /**
     * Produces one character in 32..95 for each of up to 64 input characters, walking from the
     * last to the first, so the output's first character corresponds to the input's last processed
     * character. A null text returns the empty string.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 418718652;
        int acc = reverseBytes ^ 0x18f523bc;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int base = seed;
            // Adds mix + base twice, so acc grows by 2 × (mix + base) per character.
            acc += mix + base + (base + mix);
            int blend = state + (acc * state - (Integer.lowestOneBit(state) ^ state));
            state = blend ^ blend + mix;
            // Parsed as (state * ch) & 3; an even character such as 'B' (66) can only give 0 or 2,
            // while 'A' (65) gives state & 3.
            int branch = state * ch & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc = acc * state + (acc >> (mix & 0x1f));
                } else if (branch == 2) {
                    state += ch * acc;
                } else if (branch == 3) {
                    state = (acc + state) * 241 + (mix >>> (state & 0x1f));
                } else {
                    delta = seed + acc + acc * mix;
                    mix ^= delta;
                }
            } else {
                delta = state >> (state & 0x1f);
                mix ^= delta;
            }
            // The output character comes from six low bits of (rotateLeft(mix, 28) + acc) ^ state,
            // shifted up by 32.
            builder.append((char) (((Integer.rotateLeft(mix, 28) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups up to 32 values, visited from the last to the first, into buckets keyed 0..5 of a
     * LinkedHashMap, so keys appear in the order each bucket was first hit, not sorted. Each entry
     * is value ^ blend, using blend after that element's update.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int mix = 418719304;
        for (; i < len; i++) {
            int value = arr[len - 1 - i];
            int rounds = 2;
            do {
                mix ^= Integer.bitCount(seed);
                // Two rounds; the rotate distance is the current rounds value, 2 then 1.
                state -= Integer.rotateLeft(state, rounds & 0x1f);
            } while (--rounds > 0);
            int blend = (mix + mix) * 315 - (mix ^ mix);
            int folded = mix - ((Integer.reverse(mix) ^ blend) + (seed ^ mix));
            int shift = blend & 0x1f;
            mix = (blend << shift) - (Integer.lowestOneBit(folded) ^ blend);
            if ((state + blend) * 681 != blend) {
                int tmp = blend ^ Integer.rotateLeft(state, value & 0x1f) - (mix >> shift);
                blend = tmp + (tmp ^ value);
            } else {
                state = Integer.rotateRight(mix, state & 0x1f) + (Integer.bitCount(seed) ^ mix);
            }
            // state ^ state cancels, so state becomes Integer.reverseBytes(value), and the next
            // element starts its rounds from these reversed bytes.
            state ^= Integer.reverseBytes(value) ^ state;
            // The sign bit is cleared before % 6, so the bucket key is 0..5.
            int bucket = ((Integer.rotateLeft(mix, 14) - blend ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ blend);
        }
        return map;
    }

    /**
     * Folds a possibly jagged int matrix into one long, visiting at most 16 rows and at most 16
     * columns of each in row-major order; null rows are skipped. The high half of the result is
     * rotateLeft(mix, 14) ^ state ^ acc and the low half is mix as unsigned bits. A null matrix
     * returns the packing of the starting state.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 418719220;
        int acc = reverse ^ 0x18f525f4;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int col = 0; col < columns; col++) {
                    int value = rows[r][col];
                    int blend = (acc ^ Integer.lowestOneBit(acc)) - (state + value) * 15;
                    int folded = blend ^ blend * mix;
                    int step = mix - ((state | state) ^ state & 0xa1);
                    Integer.rotateRight(step, folded & 0x1f);
                    for (int j = 0; j < 2; j++) {
                        folded = seed ^ step;
                    }
                    acc = folded ^ (Integer.lowestOneBit(folded) ^ state);
                    int rounds = 1;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // In its single pass, step grows by a shift-based term when (acc ^ state)
                        // < 29, a signed comparison, and otherwise by state rotated right by
                        // seed's low bits.
                        step += (acc ^ state) < 29 ? (step << (step & 0x1f)) + ((step | value) ^ step & 0x100)
                                : Integer.rotateRight(state, seed & 0x1f);
                        rounds = remaining;
                    }
                    mix = step + (Integer.rotateRight(acc, state & 0x1f) ^ state * state);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 14) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes one int with seed: mix is fixed from seed before the loop, two passes rework blend
     * from aux, mix and a rotation of itself, and the result also mixes in mix >>> (value & 0x1f).
     */
    public int twistInt(int value) {
        int acc = seed ^ value;
        int aux = Integer.bitCount(acc) ^ 0x18f525bb;
        int blend = acc + (Integer.reverse(acc) ^ aux);
        int mix = 418719163 - (seed ^ 0x18f525bb);
        for (int j = 0; j < 2; j++) {
            int tmp = blend ^ (aux ^ mix) - Integer.rotateLeft(blend, seed & 0x1f);
            blend = tmp ^ (mix - tmp ^ (seed + aux) * 833);
        }
        // Parsed as (rotateLeft(mix, 19) - (aux - ((mix >>> (value & 0x1f)) ^ (aux ^ blend)))) ^
        // blend.
        return Integer.rotateLeft(mix, 19) - (aux - (mix >>> (value & 0x1f) ^ (aux ^ blend))) ^ blend;
    }

    /**
     * Returns one byte per input byte, up to 32, each the low eight bits of rotateLeft(mix, 2) ^
     * acc ^ aux. Each byte enters the state only as the shift distance data[i] & 0x1f, 0..31, so
     * bytes 0x01 and 0x21 both give 1. A null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seedVal) {
        int acc = seedVal ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 418718760;
        int aux = reverse ^ 0x18f52428;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // Shift binds looser than + and -, and ^ looser still, so this is (aux << (data[i] &
            // 0x1f)) ^ ((acc + mix) - (mix + aux) × 845).
            int blend = aux << (data[i] & 0x1f) ^ acc + mix - (mix + aux) * 845;
            for (int j = 0; j < 3; j++) {
                acc += aux + blend + (Integer.reverse(blend) ^ acc);
                aux ^= acc + aux ^ aux * acc;
            }
            int rounds = 4;
            // Four rounds; each either XORs aux with reversed seed bytes and blend or, when the
            // wrapped product aux × base equals blend, adjusts blend instead.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = seed;
                if (aux * base != blend) {
                    aux ^= Integer.reverseBytes(base) ^ blend;
                } else {
                    blend += (blend | acc) ^ blend & 0x2dd;
                }
                rounds = remaining;
            }
            mix = blend - ((blend ^ aux) - (acc + aux));
            int base = seed;
            // acc - acc is zero, so acc grows by (mix + base) × 533.
            acc += (mix + base) * 533 - (acc - acc);
            aux += (base | mix) ^ mix & 0xb4;
            result[i] = (byte) (Integer.rotateLeft(mix, 2) ^ acc ^ aux);
        }
        return result;
    }

    /**
     * Combines two ints with seed through two signed comparisons and returns (rotateLeft(mix, 3) +
     * folded) ^ blend.
     */
    public int mergePair(int first, int second) {
        int acc = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 418718984;
        int aux = reverseBytes ^ 0x18f52508;
        int blend = acc & 0x2b1 ^ (acc | first) ^ seed + 418718984;
        // A wrapped comparison: without overflow it means aux <= 0.
        if (blend + aux <= blend) {
            aux -= blend ^ blend;
        } else {
            mix = 0x18f52508 ^ aux - blend;
        }
        // The wrapped product is compared with first; when first is 0 both sides are 0 and the
        // first branch runs.
        if (blend * first >= first) {
            mix += Integer.rotateRight(mix, mix & 0x1f) - ((aux | mix) ^ aux & 0x259);
            aux -= mix - aux;
        } else {
            blend -= (aux + mix) * 425 + (Integer.bitCount(mix) ^ aux);
        }
        int folded = aux + (Integer.rotateLeft(blend, mix & 0x1f) ^ aux - seed);
        return Integer.rotateLeft(mix, 3) + folded ^ blend;
    }

    /**
     * Counts up to 32 items by tagged key: the trimmed item, or "" for null, followed by a hex tag
     * of a five-bit mixed value. The LinkedHashMap keeps first-seen order, and equal tagged keys,
     * whether from equal items or from different items that trim and tag alike, share one count. A
     * null or empty array returns an empty map.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 418718508;
        int acc = bitCount ^ 0x18f5232c;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            acc ^= (acc ^ state) - (state ^ state);
            mix -= acc ^ mix;
            int shift = mix & 0x1f;
            int rotateLeft = Integer.rotateLeft(state, shift);
            state = Integer.rotateLeft(state, shift) ^ rotateLeft;
            // Four passes; each either adds reverseBytes(hash) ^ state to acc or rewrites state,
            // depending on whether reverse(mix) ^ acc equals the pass index 0..3.
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(mix) ^ acc) != j) {
                    acc += Integer.reverseBytes(hash) ^ state;
                } else {
                    state = (state ^ acc) + (Integer.highestOneBit(mix) ^ mix);
                }
            }
            String current = items[i];
            // Masking with 0x1f before toHexString gives "0" to "f" or "10" to "1f", so an item "
            // ab " could map to "ab7" or "ab1c".
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x1f);
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Counts items under keys made of the trimmed item ("" for null) plus a hex tag of
     * (rotateLeft(mix, 5) ^ state ^ acc) & 0x1f, in first-seen order. state, mix and acc advance
     * the same way for every item, so the tag at position i is fixed by seed and i, and the item's
     * text shapes only the key prefix.
     */
    public Map<String, Integer> tallyTagged(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 418718905;
        int acc = bitCount ^ 0x18f524b9;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            int blend = acc ^ (state * state ^ ((seed | mix) ^ mix & 0x12d));
            state += Integer.rotateRight(state, state & 0x1f) + (seed + state) * 217;
            acc = (blend + mix) * 589;
            int rounds = 3;
            // Three rounds with remaining 2, 1, 0; the wrapped product decides between XORing acc
            // with its bit count and changing mix.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + acc) * 159 >= mix) {
                    acc ^= Integer.bitCount(acc);
                } else {
                    mix ^= (state >> (remaining & 0x1f)) - (mix - state);
                }
                rounds = remaining;
            }
            String current = items[i];
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x1f);
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Tallies up to 64 characters, read from last to first, into six slots, adding 1 to 4 per
     * character. Each character is XORed into mix after mix gains 3 × (seed + acc), and the slot
     * is ((rotateLeft(mix, 30) + acc) ^ state) with the sign bit cleared, modulo 6.
     */
    public int[] distributeChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 418719163;
        int acc = reverseBytes ^ 0x18f525bb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] slots = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int blend = state + (acc + state);
            for (int j = 0; j < 3; j++) {
                mix += seed + acc;
            }
            mix ^= ch;
            for (int j = 0; j < 4; j++) {
                // Signed comparison of acc rotated by blend's low bits against mix picks how blend
                // is stirred in each of the four passes.
                if (Integer.rotateRight(acc, blend & 0x1f) > mix) {
                    blend += seed + mix ^ blend - blend;
                } else {
                    blend ^= blend + j ^ ((blend | acc) ^ blend & 0x2da);
                }
            }
            state = blend ^ Integer.rotateLeft(mix, blend & 0x1f) - (mix - seed);
            slots[((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return slots;
    }

    /**
     * Returns one long per element, up to 32, each the running XOR of packed values whose high
     * half is (rotateLeft(c, 15) + mix) ^ state for a fixed constant c. The low 32 bits of every
     * packed value are the same constant, so in the results they alternate between that constant
     * after an odd count and 0 after an even count.
     */
    public long[] xorLongs(int[] arr) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x18f524d9;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] results = new long[len];
        long total = 0L;
        for (; i < len; i++) {
            int value = arr[i];
            int shifted = state - (state >>> (mix & 0x1f));
            int blend;
            // This signed comparison picks how blend is formed and whether mix is also advanced by
            // blend + mix.
            if ((Integer.reverse(mix) ^ mix) >= mix) {
                blend = shifted ^ (mix << 25) - Integer.rotateLeft(418718937, value & 0x1f);
                mix += blend + mix;
            } else {
                blend = Integer.rotateLeft(shifted, seed & 0x1f) ^ 418718937 - seed;
            }
            int sum = mix + Integer.rotateLeft(blend, blend & 0x1f);
            mix = sum ^ (Integer.rotateRight(blend, seed & 0x1f) ^ (sum + sum) * 197);
            state = blend ^ ((blend | blend) ^ blend & 0x311) + (seed + mix);
            total ^= (long) (Integer.rotateLeft(418718937, 15) + mix ^ state) << 32 ^ 418718937 & 0xffffffffL;
            results[i] = total;
        }
        return results;
    }

    /**
     * Combines two ints with seed: three passes refine mix from aux and blend, two rounds may
     * rotate aux, and the result is rotateLeft(result, 29) ^ blend ^ aux.
     */
    public int foldPair(int first, int second) {
        int acc = second ^ first ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 418719060;
        int aux = bitCount ^ 0x18f52554;
        int blend = acc + (first + aux) * 223;
        for (int j = 0; j < 3; j++) {
            mix = (mix ^ aux + aux) - (blend - seed);
        }
        int folded = mix + (Integer.rotateRight(mix, seed & 0x1f) - mix * blend);
        // folded ^ folded is zero, so result equals Integer.reverse(seed) here.
        int result = Integer.reverse(seed) ^ folded ^ folded;
        int rounds = 2;
        do {
            // result + aux != aux holds exactly when result is nonzero, which then rotates aux
            // right by blend's low bits; when result is 0 the else branch sets it to seed ^ blend.
            if (result + aux != aux) {
                aux = Integer.rotateRight(aux, blend & 0x1f);
            } else {
                result = result ^ result ^ (seed ^ blend);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(result, 29) ^ blend ^ aux;
    }

    /**
     * Hashes one int with seed through one signed comparison and one choice on the low two bits of
     * (aux + aux) × 497, then folds folded, blend and aux together.
     */
    public int shuffleInt(int value) {
        int acc = seed ^ value;
        int bitCount = Integer.bitCount(acc);
        int mix = 418718510;
        int aux = bitCount ^ 0x18f5232e;
        if (((aux | acc) ^ aux & 0x377) >= value) {
            aux ^= Integer.rotateLeft(acc, value & 0x1f) - (aux - 418718510);
            acc += seed + acc;
        } else {
            mix = 418718510 + aux * acc;
        }
        int blend = mix - ((mix | aux) ^ mix & 0x223 ^ ((aux | acc) ^ aux & 0x17c));
        int base = seed ^ acc;
        int shift = blend & 0x1f;
        int folded = base + Integer.rotateLeft(blend, shift) - blend + Integer.rotateRight(aux, shift);
        int doubled = aux + aux;
        int branch = doubled * 497 & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    blend -= (aux << (seed & 0x1f)) + Integer.rotateRight(aux, shift);
                } else {
                    delta = aux + folded;
                    folded += delta;
                }
            } else {
                delta = (seed ^ blend) - Integer.rotateRight(aux, aux & 0x1f);
                folded += delta;
            }
        } else {
            blend = Integer.rotateRight(folded, folded & 0x1f) ^ doubled;
        }
        // Parsed as folded ^ (highestOneBit(folded) ^ folded) ^ (blend + aux + (aux - seed)) ^
        // (rotateLeft(blend, 10) + aux); the two plain folded terms cancel, leaving only folded's
        // highest set bit from them.
        return folded ^ (Integer.highestOneBit(folded) ^ folded) ^ blend + aux + (aux - seed) ^ Integer.rotateLeft(blend, 10) + aux;
    }

    /**
     * Passes value through the scramble method of a MixHasher5 created fresh on each call, then
     * mixes that result with seed. The low two bits of blend minus the constant decide which of
     * mix, product or blend is adjusted before the final fold of folded, mix and tail.
     */
    public int chainedMix(int value) {
        int mixed = new MixHasher5().scramble(value);
        int acc = seed ^ mixed;
        Integer.reverseBytes(acc);
        int mix = 418718801;
        int product = 418718801 * acc;
        // ^ binds looser than >>>, so this is acc ^ (constant >>> (acc & 0x1f)).
        int blend = acc ^ 418718801 >>> (acc & 0x1f);
        int branch = blend - 418718801 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix = (blend + product) * 695 - -418715607;
                    } else {
                        product -= (product ^ blend) + (blend - seed);
                    }
                } else {
                    blend += (product + 418718801) * 367;
                }
            } else {
                mix = (blend + blend) * 141 + (product - mixed);
            }
        } else {
            blend -= blend + blend ^ ((0x18f52451 | blend) ^ 0x50);
        }
        // Parsed as (product + blend) × 295 - ((blend & 0x1af) ^ (blend | blend)).
        int folded = (product + blend) * 295 - (blend & 0x1af ^ (blend | blend));
        int tail = folded - seed + Integer.rotateRight(folded, product & 0x1f);
        return folded ^ Integer.rotateLeft(mix, 14) ^ tail;
    }

    /**
     * Splits the reverse of the first up-to-64 characters into non-empty pieces, closing a piece
     * after a character whenever bit 1 of ((rotateLeft(mix, 14) + acc) ^ state) is clear. Joining
     * the list gives that reversed prefix; a null or empty text returns an empty list.
     */
    public List<String> chunkReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 418718691;
        int acc = bitCount ^ 0x18f523e3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int shift = ch & 0x1f;
            state += Integer.rotateRight(state, shift);
            acc += (acc | ch) ^ acc & 0x25c;
            int blend = Integer.rotateRight(acc, mix & 0x1f) ^ ((acc | acc) ^ acc & 0x277);
            int rounds = 2;
            do {
                // Two rounds with rounds = 2 then 1, so lowestOneBit gives 2 then 1; the signed
                // test chooses between stirring blend with state and shifting acc right.
                if ((Integer.lowestOneBit(rounds) ^ acc) <= acc) {
                    blend ^= (blend | state) ^ blend & 0x30f;
                } else {
                    // An unsigned shift by blend's low bits: 0 leaves acc unchanged, and any
                    // positive shift makes acc nonnegative.
                    acc >>>= blend & 0x1f;
                }
            } while (--rounds > 0);
            mix = blend + Integer.rotateLeft(state, shift);
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 14) + acc ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * The result depends on seedVal, seed and how many characters are processed, min(length, 64);
     * for the same seedVal, "abc" and "xyz" give the same value. A null text behaves like the
     * empty string.
     */
    public int lengthHash(String text, int seedVal) {
        int acc = seedVal ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 418718551;
        int aux = reverse ^ 0x18f52357;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int shift = acc & 0x1f;
            // >>> and << bind tighter than ^, so this is (acc >>> shift) ^ (acc << shift); with
            // shift 0 the two cancel to 0.
            int blend = acc >>> shift ^ acc << shift;
            int rounds = 4;
            // Four rounds; each rebuilds blend from acc and then subtracts aux shifted right by
            // the new value's low bits.
            do {
                int tmp = blend ^ (acc >> (blend & 0x1f)) + Integer.rotateLeft(acc, shift);
                blend = tmp - (aux >> (tmp & 0x1f));
            } while (--rounds > 0);
            int grown = aux + (aux << (seed & 0x1f));
            int diff = acc ^ blend;
            aux = grown + (grown << shift) - diff;
            int tail;
            // Signed comparison of diff and the new aux selects whether acc is also lowered and
            // whether tail shifts acc left by seed's bits or right by blend's bits.
            if (diff <= aux) {
                acc -= ((blend | acc) ^ blend & 0x16) + Integer.rotateRight(aux, shift);
                tail = acc << (seed & 0x1f);
            } else {
                tail = acc >> (blend & 0x1f);
            }
            mix = blend - tail;
        }
        return Integer.rotateLeft(mix, 18) - aux ^ acc;
    }

    /**
     * Combines two ints with seed: the four precomputed terms are summed into mix together with 4
     * × aux, then blend, shifted and folded are derived in sequence, each feeding the next.
     */
    public int mixPair(int first, int second) {
        int[] terms = new int[4];
        int acc = second ^ first ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 418718776;
        int aux = bitCount ^ 0x18f52438;
        terms[0] = (aux + acc) * 915;
        terms[1] = (aux + aux) * 885;
        terms[2] = acc ^ 0x18f52438;
        terms[3] = acc & 0x2d1 ^ (acc | first);
        for (int j = 0; j < 4; j++) {
            mix += terms[j] + aux;
        }
        int blend = aux + mix + (seed * mix ^ ((aux | first) ^ aux & 0x16b));
        int shifted = mix + ((blend >>> (mix & 0x1f)) - Integer.rotateLeft(aux, first & 0x1f));
        int folded = blend + (Integer.reverse(aux) ^ shifted ^ seed + shifted);
        Integer.reverse(aux);
        Integer.bitCount(seed);
        int rotateLeft = Integer.rotateLeft(folded, folded & 0x1f);
        // Parsed as (rotateLeft((first + folded) ^ shifted, 3) + rotateLeft) ^ folded.
        return Integer.rotateLeft(first + folded ^ shifted, 3) + rotateLeft ^ folded;
    }

    /**
     * Renames each key as prefix + key + hex tag into a new insertion-ordered map, with keys and
     * values passed through String.valueOf. The key's hashCode feeds both a branch on acc and the
     * update of mix, so the tag depends on the key text as well as on earlier entries. On a key
     * collision the later value is kept; a null map returns an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 418719157;
        int acc = reverseBytes ^ 0x18f525b5;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 3;
            // Low two bits of (mix + acc) × 877: 0 stirs mix with state, 1 changes nothing, 2 sets
            // acc to 0 because shifted ^ shifted cancels, and 3 sets acc to state shifted right.
            int branch = (mix + acc) * 877 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = state >> (mix & 0x1f);
                    } else {
                        int shifted = acc >>> (hashCode & 0x1f);
                        acc = shifted ^ shifted;
                    }
                }
            } else {
                mix ^= state & 0x353 ^ (state | state);
            }
            int blend = (Integer.reverseBytes(acc) ^ mix) + (mix - seed);
            mix ^= hashCode * mix ^ mix - blend;
            // Three rounds; the signed test either grows acc from blend and its own rotation or
            // adds a rotation of acc to mix.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((blend | acc) ^ blend & 0x38b) <= acc) {
                    acc += (Integer.highestOneBit(blend) ^ acc) + Integer.rotateLeft(acc, blend & 0x1f);
                } else {
                    mix += mix ^ mix ^ Integer.rotateRight(acc, mix & 0x1f);
                }
                rounds = remaining;
            }
            state = blend + (mix - mix ^ mix * mix);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 28) - acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one long per element, up to 32, each a running total from which that step's packed
     * value is subtracted; the packed value has (rotateLeft(mix, 10) ^ state ^ acc) in the high
     * half and mix's unsigned bits in the low half. A packed value with its top bit set is
     * negative, so subtracting it raises the total, and the arithmetic wraps.
     */
    public long[] descendingLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 418718568;
        int acc = bitCount ^ 0x18f52368;
        int i = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] results = new long[len];
        long total = 0L;
        for (; i < len; i++) {
            int value = arr[i];
            mix ^= state * acc;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison against remaining, which is 2, 1, 0 across the three rounds,
                // chooses between folding the reversed value into mix and pulling mix toward
                // state.
                if (Integer.rotateRight(state, mix & 0x1f) > remaining) {
                    mix += Integer.reverse(value) ^ mix ^ (state + mix) * 529;
                } else {
                    mix -= mix - state + (mix >>> (seed & 0x1f));
                }
                rounds = remaining;
            }
            state -= mix << (state & 0x1f) ^ (mix ^ acc);
            int next;
            // mix + mix != mix is true exactly when mix is nonzero, so the else branch runs only
            // for mix == 0.
            if (mix + mix != mix) {
                state ^= mix * state;
                next = acc & 0x22e ^ (seed | acc);
            } else {
                next = acc - ((Integer.lowestOneBit(value) ^ state) - ((mix | acc) ^ mix & 0x254));
            }
            // Doubling clears the lowest bit, so acc is even after every element.
            acc = next + next;
            total -= (long) (Integer.rotateLeft(mix, 10) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            results[i] = total;
        }
        return results;
    }

    /**
     * Hashes up to 64 characters of text forward from seedVal ^ seed. For each character, blend is
     * stirred by aux, aux takes a rotation of blend, the low two bits of blend × ch choose how acc
     * changes, and mix is rebuilt from the character and acc. The result is (rotateLeft(mix, 16) -
     * aux) ^ acc.
     */
    public int hashChars(String text, int seedVal) {
        int acc = seedVal ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 418718886;
        int aux = reverse ^ 0x18f524a6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int blend = mix ^ Integer.reverse(aux);
            int shift = acc & 0x1f;
            Integer.rotateLeft(aux, shift);
            for (int j = 0; j < 3; j++) {
                // aux does not change inside this loop, so three XORs of the same value leave
                // blend XORed once with rotateLeft(aux, aux & 0x1f).
                blend ^= Integer.rotateLeft(aux, aux & 0x1f);
            }
            aux ^= Integer.rotateLeft(blend, blend & 0x1f);
            int branch = blend * ch & 3;
            if (branch != 0) {
                int reversed;
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = blend & 0x1a2 ^ (blend | acc);
                        acc -= delta;
                    } else if (branch == 3) {
                        acc = Integer.rotateLeft(blend, shift);
                        reversed = Integer.reverse(aux);
                        delta = blend ^ reversed;
                        acc -= delta;
                    }
                } else {
                    // Branch 1 replaces blend and subtracts (acc ^ ch) ^ (acc - ch) from acc.
                    blend = acc ^ ch;
                    reversed = acc - ch;
                    delta = blend ^ reversed;
                    acc -= delta;
                }
            } else {
                int base = seed;
                acc += ((aux | base) ^ aux & 0x3c9) - (base + acc);
            }
            int folded = Integer.reverseBytes(ch) ^ acc;
            // ch is widened to int before reverseBytes, so its bits land in the top two bytes; 'A'
            // (0x41) becomes 0x41000000.
            mix = folded ^ folded >> (ch & 0x1f);
        }
        return Integer.rotateLeft(mix, 16) - aux ^ acc;
    }

    /**
     * Counts up to 32 items under tagged keys made of the trimmed item ("" for null) plus a hex
     * tag 0 to 1f, keeping first-seen order. Each item's hashCode feeds blend, and through it
     * state and mix, so equal items at different positions can receive different tags.
     */
    public Map<String, Integer> countLabels(String[] items) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int mix = 418718921;
        for (int i = 0; i < len; i++) {
            String item = items[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int blend = state - ((state ^ hash) + seed * mix) ^ (Integer.reverse(mix) ^ mix);
            // Arithmetic right shift by seed's low five bits on every item keeps mix's sign.
            mix >>= seed & 0x1f;
            int folded = Integer.reverseBytes(blend) ^ blend;
            // mix + blend != mix holds exactly when blend is nonzero.
            if (mix + blend != mix) {
                state = blend ^ folded >>> (blend & 0x1f);
                mix = mix + folded ^ ((state | folded) ^ state & 0x3bd);
            } else {
                state = blend ^ (Integer.reverse(hash) ^ mix) + ((hash | blend) ^ blend & 0x14f);
            }
            String current = items[i];
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 6) - folded ^ state) & 0x1f);
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Splits the reverse of the first up-to-64 characters into non-empty pieces, ending a piece
     * whenever the low two bits of ((rotateLeft(mix, 12) + acc) ^ state) are zero, and returns
     * them as an array. A null or empty text yields a zero-length array.
     */
    public String[] splitReversedArray(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 418718488;
        int acc = reverseBytes ^ 0x18f52318;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int shift = ch & 0x1f;
            int blend = state + (state >> shift);
            acc ^= acc - seed;
            // acc - 1 wraps from Integer.MIN_VALUE to Integer.MAX_VALUE, which makes the test
            // false for that acc.
            if (acc - 1 < blend) {
                acc -= Integer.highestOneBit(ch) ^ mix;
            } else {
                mix -= (mix + mix) * 467;
            }
            mix -= blend >> shift ^ ((blend | mix) ^ blend & 0x270);
            int sum = acc + ch;
            state = blend - (blend + mix + sum);
            // Low two bits of state ^ ch pick one update: 0 adds state to acc, 1 rewrites state, 2
            // lowers mix, 3 XORs sum into acc.
            int branch = (state ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= sum;
                    } else {
                        mix -= (seed ^ state) + sum;
                    }
                } else {
                    state -= state + ch ^ ((acc | acc) ^ acc & 0x1da);
                }
            } else {
                acc += state;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 12) + acc ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Places up to 32 values, visited from last to first, into buckets 0..7 of a sorted TreeMap,
     * storing value ^ acc with acc taken after that value's update. Only buckets that receive a
     * value appear, and each list keeps the reverse input order.
     */
    public Map<Integer, List<Integer>> sortIntoBuckets(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 418719159;
        int acc = reverseBytes ^ 0x18f525b7;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = arr[len - 1 - i];
            int blend = state ^ (seed * mix ^ (Integer.bitCount(value) ^ mix));
            state = blend - ((mix ^ value) + (acc << (blend & 0x1f)));
            int shift = mix & 0x1f;
            int shifted = acc ^ mix >>> shift;
            int folded = shifted - Integer.rotateLeft(shifted, shift);
            // Four passes; each adds (folded ^ state) and subtracts (seed + mix) × 943, using the
            // mix left by the pass before.
            for (int j = 0; j < 4; j++) {
                mix += (folded ^ state) - (seed + mix) * 943;
            }
            // mix ^ mix is zero, so this branch is taken when state is positive.
            if ((mix ^ mix) < state) {
                int doubled = (folded + folded) * 379;
                state = doubled - ((Integer.reverse(mix) ^ doubled) + Integer.rotateRight(folded, doubled & 0x1f));
            } else {
                mix += (state | value) ^ state & 0x2d8;
            }
            acc = Integer.lowestOneBit(mix) ^ state;
            // On a nonnegative int, % 8 equals its low three bits, so 0x1d (29) gives 5.
            int bucket = ((Integer.rotateLeft(mix, 16) + acc ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return map;
    }

    /**
     * Tallies up to 64 characters, last to first, into eight slots with weights 1 to 4 from mix &
     * 3. Each character forms product from state and mix, mix is set from product, and state is
     * refreshed before the slot is chosen.
     */
    public int[] tallyChars(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x18f525bb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] slots = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int blend = state + Integer.rotateRight(mix, seed & 0x1f);
            int product = blend ^ ch * blend;
            // Each pass assigns the same value, so after the loop mix is (c | product) ^ 0xab no
            // matter how many passes run.
            for (int j = 0; j < 3; j++) {
                Integer.lowestOneBit(seed);
                mix = (0x18f525bb | product) ^ 0xab;
            }
            int folded = product - ((0x18f525bb | mix) ^ 0x12 ^ 418719163 - mix);
            // Parsed as folded ^ (seed ^ folded); the folded terms cancel, leaving state equal to
            // seed.
            state = folded ^ (seed ^ folded);
            // The sign bit is cleared before % 8 so the slot index is 0..7.
            slots[((Integer.rotateLeft(418719163, 1) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Hashes one int with seed in straight-line code; the bit count of value ^ seed, 0 to 32,
     * drives both aux and twist alongside acc itself.
     */
    public int quickMix(int value) {
        int acc = value ^ seed;
        int bitCount = Integer.bitCount(acc);
        int aux = bitCount ^ 0x18f5251c;
        int blend = acc ^ ((acc | 0x18f5251c) ^ acc & 0x255) + (418719004 - aux);
        int base = seed;
        int twist = bitCount ^ 0x540c3e0c;
        int folded = (blend ^ 418719004 >> (blend & 0x1f)) - (aux & 0x26d ^ (aux | base)) + ((0x18f5251c | twist) ^ 0x108);
        // Parsed as folded ^ rotateLeft(twist - c - (folded >> (base & 0x1f)), 4) ^ twist, where c
        // is the constant.
        return folded ^ Integer.rotateLeft(twist - 418719004 - (folded >> (base & 0x1f)), 4) ^ twist;
    }

    /**
     * Returns the last index i among up to 32 elements for which (rotateLeft(mix, 26) ^ acc ^ aux)
     * equals target after arr[i] is mixed in, or -1. The scan does not stop early, and the state
     * carried between elements makes a match depend on the whole prefix.
     */
    public int searchIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int mix = 418719066;
        int aux = bitCount ^ 0x18f5255a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            acc += mix - aux;
            int blend = mix + ((mix | aux) ^ mix & 0x2ef);
            aux ^= (seed | aux) ^ aux & 0x11;
            mix = blend ^ ((acc | blend) ^ acc & 0xab) + (blend + acc) * 521;
            int rounds = 4;
            // Four rounds with multiplier rounds 4, 3, 2, 1; the usual path XORs a value-dependent
            // delta into mix, and the other rewrites mix from aux when aux × rounds equals acc.
            do {
                int delta;
                if (aux * rounds != acc) {
                    delta = acc - value + ((aux | mix) ^ aux & 0x2fa);
                } else {
                    mix = Integer.rotateRight(aux, acc & 0x1f);
                    delta = Integer.rotateLeft(aux, aux & 0x1f);
                }
                mix ^= delta;
            } while (--rounds > 0);
            if ((Integer.rotateLeft(mix, 26) ^ acc ^ aux) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters forward from seedVal ^ seed; each character scales mix by acc,
     * then rebuilds mix, acc and aux, and the result is (rotateLeft(mix, 11) - aux) ^ acc.
     */
    public int hashString(String text, int seedVal) {
        int acc = seedVal ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 418718403;
        int aux = reverse ^ 0x18f522c3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                // Two passes of mix += acc * mix multiply mix by (1 + acc) twice, by (1 + acc)^2
                // modulo 2^32; acc = 1 makes mix four times larger.
                mix += acc * mix;
            }
            int blend = aux + mix - Integer.rotateLeft(mix, aux & 0x1f);
            int base = seed;
            mix = (acc + ch) * 799 + (acc >>> (base & 0x1f)) + blend;
            acc += aux * acc + (aux + base);
            // Parsed as aux + (acc × base - (acc << (base & 0x1f))); for base = 1 the two terms
            // are acc and 2 × acc, leaving aux - acc.
            int folded = aux + (acc * base - (acc << (base & 0x1f)));
            aux = folded - (ch * folded + (acc >>> (mix & 0x1f)));
        }
        return Integer.rotateLeft(mix, 11) - aux ^ acc;
    }
}
