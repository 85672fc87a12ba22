/*
 * Deterministic mixers that turn ints, strings, arrays and longs into hashed ints, longs, strings,
 * lists and maps. Every method reads the mutable seed field and none assigns it, so the same
 * arguments with the same seed give the same result. Each method builds its own local hash, key,
 * state or mix values from seed and a literal, and walks at most 32 array elements or 64
 * characters. It carries those locals from step to step, so each output depends on the steps
 * before it, and forms its result from the final or per-step values. Some two-argument methods end
 * in a Euclid gcd loop, three methods selection-sort their derived values, the split methods cut
 * text where a derived bit test passes, and wrapHash first runs its input through
 * ScrambleHasher.scrambleInt.
 */
package app.hash138;

import app.hash102.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {
    public final long salt = 811758220L;
    /**
     * Public and mutable, and mixed into every method below, so changing it between calls changes
     * every later result. The methods that take their own seed argument still combine it with this
     * field through this.seed.
     */
    public int seed = 598403;

    /**
     * Returns the gcd of two positive offsets of the inputs, XORed with a mixed int. Each input is
     * widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648 rather than staying
     * negative. The added 1 keeps both operands at least 1, so the loop always ends with a
     * positive gcd.
     */
    public long euclidMixLongs(int aA, int aB) {
        int mixed = aA ^ aB ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x3062733e;
        int base = seed;
        int hash = 811758398 - (mixed + mixed) + ((811758398 >> (base & 0x1f)) - (key >> (base & 0x1f)));
        Integer.rotateLeft(key, base & 0x1f);
        for (int i = 0; i < 2; i++) {
            key -= (key | key) ^ key & 0x394;
        }
        long num = Math.abs((long) aA) + (hash & 0xff) + 1L;
        // The divisor offset here is fixed at 63. Example: aA = 3 with hash & 0xff = 5 gives num =
        // 9, and aB = 0 gives den = 63. The loop steps (9, 63) to (63, 9) to (9, 0) and leaves num
        // = 9.
        long den = Math.abs((long) aB) + 62 + 1L;
        while (den != 0L) {
            long t = num;
            num = den;
            den = t % den;
        }
        // Subtraction binds tighter than ^, so the rotated literal minus key is XORed with hash.
        // That int is sign-extended to long before the final XOR, so a negative value flips all
        // upper 32 bits of the gcd.
        return num ^ (hash ^ Integer.rotateLeft(811758398, 9) - key);
    }

    /**
     * Same gcd-then-XOR shape as euclidMixLongs. Here both offsets come from low bytes of derived
     * values, so each operand is the absolute input plus 1 to 256, and a branch on a wrapped
     * product decides how carry and spread are formed.
     */
    public long euclidMixWide(int aA, int aB) {
        int mixed = aA ^ aB ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x30627357;
        int hash = mixed + (mixed + aA) * 493;
        int spread = hash - 811758423 ^ ((hash | hash) ^ hash & 0x1de);
        int carry;
        // The product wraps on overflow, and the comparison uses that wrapped int, so large spread
        // or key values can flip which branch runs.
        if ((spread + key) * 337 > hash) {
            spread -= key ^ aA;
            carry = hash + (key ^ key ^ (key + key) * 993);
        } else {
            carry = hash - (hash ^ aA);
        }
        int tripled = spread + (spread + spread);
        Integer.reverse(aA);
        for (int i = 0; i < 2; i++) {
            key += (carry + carry) * 237 + (carry + key) * 441;
        }
        int total = carry * aA + (tripled + key);
        // Example: aA = -5 and total & 0xff = 10 give num = 5 + 10 + 1 = 16. aB = 7 and tripled &
        // 0xff = 0 give den = 8. The loop goes (16, 8) to (8, 0), so the gcd is 8.
        long num = Math.abs((long) aA) + (total & 0xff) + 1L;
        long den = Math.abs((long) aB) + (tripled & 0xff) + 1L;
        while (den != 0L) {
            long t = num;
            num = den;
            den = t % den;
        }
        return num ^ (total ^ Integer.rotateLeft(tripled, 13) - key);
    }

    /**
     * Hashes at most the first 64 characters, visiting them from the last of those back to the
     * first. A null string is treated as empty, so the loop is skipped and the result comes from
     * the starting key, hash and state alone.
     */
    public int hashChars(String s, int aSeed) {
        int key = aSeed ^ seed;
        int reversed = Integer.reverseBytes(key);
        int hash = 811758620;
        int state = reversed ^ 0x3062741c;
        String temp = s == null ? "" : s;
        int n = Math.min(temp.length(), 64);
        for (int i = 0; i < n; i++) {
            // & binds tighter than ^, so the selector is (c | key) ^ (key & 0x141), and only its
            // two low bits choose the branch. Example: low bits 2 pick the third case.
            switch (((temp.charAt(n - 1 - i) | key) ^ key & 0x141) & 3) {
                case 0:
                    key ^= ((state | hash) ^ state & 0xdf) - Integer.rotateRight(state, seed & 0x1f);
                    break;
                case 1:
                    hash += (hash ^ key) + (state ^ seed);
                    break;
                case 2:
                    Integer.reverseBytes(state);
                    break;
                default:
                    hash ^= Integer.rotateRight(hash, key & 0x1f);
            }
            // Whichever branch ran, every character then passes through this same fixed update of
            // hash, state and key, so each character's effect feeds into the next one.
            int scaled = (seed + hash) * 993;
            hash ^= (scaled ^ key) + (scaled + key) * 447;
            int low = (key ^ Integer.lowestOneBit(hash)) - (hash + hash);
            state = (scaled & 0x388 ^ (scaled | hash)) + (low ^ low);
            key = low ^ state * hash;
        }
        return Integer.rotateLeft(hash, 9) ^ key ^ state;
    }

    /**
     * Mixes a single int with seed in straight-line code, with no loop. All arithmetic wraps
     * silently on overflow.
     */
    public int mixInt(int aX) {
        int key = seed ^ aX;
        int reversed = Integer.reverse(key);
        int hash = 811758825;
        int state = reversed ^ 0x306274e9;
        int sum = key - ((seed ^ state) - 398982161) + (811758825 + aX);
        int delta;
        // For one specific input, hash is recomputed from sum and state, and delta becomes 0
        // because sum - sum is always zero. Every other input leaves hash at its literal and takes
        // delta = sum * state, which wraps.
        if (1585466 == aX) {
            hash = (sum ^ aX) - (811758825 - state);
            delta = sum - sum;
        } else {
            delta = sum * state;
        }
        int total = state + delta;
        Integer.rotateRight(hash, hash & 0x1f);
        // Additive operators bind before ^, so the result is (aX + total) ^ (rotateLeft(hash, 13)
        // - total).
        return aX + total ^ Integer.rotateLeft(hash, 13) - total;
    }

    /**
     * Returns one int per position for up to the first 32 elements, and an empty array for null.
     * hash, key and mix start from seed and carry across positions, so out[i] depends on every
     * earlier step.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 811758718;
        int key = reversed ^ 0x3062747e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            for (int j = 0; j < 4; j++) {
                // Four passes either grow mix or fold mix into hash, depending on the wrapped
                // difference key - hash. Both branches change state that the next pass tests
                // again.
                if (key - hash >= mix) {
                    mix += Integer.reverse(seed) ^ key;
                } else {
                    hash -= mix ^ mix ^ hash + mix;
                }
            }
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(key) ^ hash) == hash) {
                    hash ^= Integer.reverseBytes(key) ^ key ^ mix * mix;
                } else {
                    key = mix + mix ^ (hash + j) * 359;
                }
            }
            // Precedence groups this as hash ^ (reverseBytes(hash) ^ key ^ rotateRight(key, mix &
            // 0x1f)) ^ ((key | key) ^ (key & 0x2ed) ^ (mix - mix)). The & and the subtraction are
            // applied before each ^.
            hash = hash ^ (Integer.reverseBytes(hash) ^ key ^ Integer.rotateRight(key, mix & 0x1f))
                    ^ ((key | key) ^ key & 0x2ed ^ mix - mix);
            mix -= seed ^ mix;
            out[i] = Integer.rotateLeft(hash, 15) - key ^ mix;
        }
        return out;
    }

    /**
     * Builds one output char per input char for at most the first 64 characters, taken in reverse
     * order. Null gives an empty string.
     */
    public String scrambleString(String aStr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 811758246;
        int key = reversed ^ 0x306272a6;
        String temp = aStr == null ? "" : aStr;
        int n = Math.min(temp.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = temp.charAt(n - 1 - i);
            int sum = mix + (key + hash);
            int rotated = Integer.rotateRight(key, hash & 0x1f);
            int spread = Integer.rotateRight(sum, sum & 0x1f) ^ rotated;
            int scaled = key + ((hash + c) * 979 + Integer.rotateRight(hash, key & 0x1f));
            // The selector XORs spread with its highest set bit, which clears that bit, and takes
            // the low two bits. Values 0 and 1 pick the first two cases, and 2 or 3 recompute
            // hash.
            switch ((Integer.highestOneBit(spread) ^ spread) & 3) {
                case 0:
                    scaled -= hash * hash;
                    break;
                case 1:
                    spread ^= Integer.rotateLeft(spread, c & 0x1f);
                    break;
                default:
                    hash = (Integer.bitCount(scaled) ^ scaled) - (spread + spread);
            }
            hash -= Integer.rotateRight(hash, seed & 0x1f) - (hash << (hash & 0x1f));
            mix = spread ^ hash * scaled - (seed ^ scaled);
            key = scaled - (scaled ^ mix ^ hash + hash);
            // (x & 0x3f) + 32 always lands in 32..95, from space to underscore. Example: low six
            // bits of 33 give 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(hash, 22) ^ mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed. Each step uses only the input and seed, so the same pair always
     * gives the same int.
     */
    public int mixBits(int aBits) {
        int key = seed ^ aBits;
        Integer.reverse(key);
        int hash = (0x3062729c | aBits) ^ 0x14;
        // >>> binds before ^, so the top four bits of key are XORed into its low four bits.
        // Example: key = 0xF0000000 gives 0xF000000F.
        int folded = key ^ key >>> 28;
        Integer.rotateLeft(hash, seed & 0x1f);
        Integer.rotateRight(811758236, aBits & 0x1f);
        // The subtracted amount depends only on seed, so four passes equal subtracting it four
        // times, with wraparound.
        for (int i = 0; i < 4; i++) {
            hash -= (seed | 0x3062729c) ^ 0x288;
        }
        int sum = 811758236 + hash;
        int spread = 811758236 - (sum * 803 ^ (Integer.reverse(seed) ^ 0x3062729c));
        // Additive operators bind before ^, so the middle term is folded - sum, and the remaining
        // terms are XORed left to right.
        return Integer.bitCount(aBits) ^ hash ^ folded - sum ^ Integer.rotateLeft(spread, 28) ^ hash;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|key| + 1), where m is a derived 7-bit
     * value. The multiplier therefore ranges from 1 to 128, and the divisor is never below 1. Null
     * gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 811758559;
        int key = reversed ^ 0x306273df;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. The high half,
            // which holds the sign, the exponent and the top of the mantissa, does not enter the
            // mixing.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 3; j++) {
                mix ^= hash + seed + (key ^ bits);
                hash = mix * mix;
            }
            int shifted = mix - (mix - seed - (key << (seed & 0x1f)));
            int spread = shifted + ((shifted | shifted) ^ shifted & 0x32);
            mix = spread ^ hash - spread ^ key - seed;
            // Example: arr[i] = 2.0, m = 3 and key = -7 give 2.0 * 4 / 8 = 1.0. Zero stays zero
            // with its sign, and NaN and infinities stay as they are. key is cast to double before
            // Math.abs so that Integer.MIN_VALUE does not stay negative.
            out[i] = arr[i] * (((Integer.rotateLeft(hash, 13) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Two phases: first a derived int is computed per element with state carried across elements,
     * then those derived values are sorted in place. The returned array holds the sorted derived
     * values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 811758524;
        int key = bits ^ 0x306273bc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int spread = Integer.reverseBytes(key) ^ hash;
            // Addition binds before &, so the selector is the low two bits of spread + spread.
            switch (spread + spread & 3) {
                case 0:
                    spread += (mix ^ value) + ((seed | spread) ^ spread & 0x21a);
                    break;
                case 1:
                    spread += ((hash | mix) ^ hash & 0x315) + Integer.rotateLeft(spread, value & 0x1f);
                    break;
                case 2:
                    mix -= Integer.rotateLeft(hash, hash & 0x1f) ^ (Integer.lowestOneBit(spread) ^ spread);
                    break;
                case 3:
                    hash -= (spread + hash) * 647 - (Integer.highestOneBit(seed) ^ hash);
                    break;
                default:
                    hash = (seed | spread) ^ spread & 0x10d ^ (mix ^ mix);
            }
            int folded = spread - seed * spread;
            key = folded - ((value + folded) * 121 + ((folded | folded) ^ folded & 0x256));
            mix -= key + hash ^ mix - key;
            out[i] = Integer.rotateLeft(hash, 19) + key ^ mix;
        }
        // Selection sort: for each i, scan i..n-1 for the smallest value, or the largest when
        // descending, and swap it into position i. Example, ascending on {3, 1, 2}: i = 0 picks
        // index 1, giving {1, 3, 2}, and i = 1 picks index 2, giving {1, 2, 3}. A swap of an
        // element with itself leaves it unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the earliest one found stays
                // best. Since these are plain ints, this does not change the sorted result.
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

    /**
     * Returns the index of the last position, among the first 32, whose derived value equals aX.
     * It returns -1 for null, for an empty array or when nothing matches. The scan does not stop
     * at a match, so a later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] arr, int aX) {
        int key = seed ^ aX;
        int reversed = Integer.reverse(key);
        int hash = 811758482;
        int state = reversed ^ 0x30627392;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < cap; i++) {
            int y = arr[i];
            int product = state - hash * state;
            key += key - hash - (seed + key);
            hash ^= (hash + product) * 799 - ((key | y) ^ key & 0x23c);
            state = product ^ product * y;
            switch (hash - key & 3) {
                case 0:
                    hash -= (y ^ key) - (state << (state & 0x1f));
                    break;
                case 1:
                    state += (state << (hash & 0x1f)) + key * hash;
                    break;
                default:
                    hash -= key >>> (y & 0x1f);
            }
            // The derived value compared with aX depends on all elements up to and including this
            // one, so the same y can match at one position and not at another.
            if ((Integer.rotateLeft(hash, 25) - state ^ key) == aX) res = i;
        }
        return res;
    }

    /**
     * Produces a list of packed longs. The count is aN clamped to 0..64: a negative aN gives an
     * empty list, and 100 gives 64 entries.
     */
    public List<Long> generateLongList(int aN) {
        int key = seed ^ aN;
        int reversed = Integer.reverse(key);
        int hash = 811758694;
        int state = reversed ^ 0x30627466;
        List<Long> out = new ArrayList<>();
        // The clamp happens before the loop, so a negative or huge aN can never size the loop
        // beyond 64.
        int cap = Math.max(0, aN);
        cap = Math.min(64, cap);
        for (int i = 0; i < cap; i++) {
            int spread = key - (Integer.lowestOneBit(hash) ^ key ^ (Integer.lowestOneBit(key) ^ key));
            for (int j = 0; j < 2; j++) {
                int step;
                if (((spread | spread) ^ spread & 0x24a) < hash) {
                    step = spread + hash;
                } else {
                    state = spread * hash;
                    step = spread >>> (spread & 0x1f);
                }
                state += step;
            }
            hash += spread + seed;
            state = ((state ^ state - spread) + spread) * 785;
            key = hash - seed - (spread & 0x125 ^ (spread | hash));
            switch (seed * hash & 3) {
                case 0:
                    state = Integer.reverse(state) ^ state ^ state;
                    break;
                case 1:
                    hash -= state - state;
                    break;
                case 2:
                    key -= (hash + hash) * 361 + ((state | state) ^ state & 0xb6);
                    break;
                default:
                    state += Integer.rotateLeft(key, state & 0x1f) + hash * state;
            }
            // The cast binds to the parenthesized int, which is then shifted into the upper 32
            // bits, while hash & 0xffffffffL fills the lower 32 bits without sign extension.
            // Example: upper int 1 and hash -1 give 0x00000001FFFFFFFFL.
            out.add((long) (Integer.rotateLeft(hash, 11) - state ^ key) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one packed long. A null or empty array returns the packing of the
     * starting values.
     */
    public long foldLongs(long[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 811758396;
        int key = reversed ^ 0x3062733c;
        int cap = Math.min(arr == null ? 0 : arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long x = arr[i];
            // Folds the high half into the low half. Example: 0x0000000100000002L becomes 3.
            int fold = (int) (x ^ (x >>> 32));
            int spread = key + (mix - hash);
            if ((Integer.bitCount(hash) ^ mix) > 24) {
                mix += Integer.rotateRight(hash, seed & 0x1f);
                hash += fold ^ spread ^ (hash ^ mix);
            } else {
                mix += spread - seed - (seed + hash);
            }
            key = spread - hash * hash;
            int shifted = hash - Integer.rotateLeft(mix, hash & 0x1f);
            hash = shifted ^ mix - seed + (shifted << (mix & 0x1f));
        }
        // Packs the final values in the same way: the mixed int goes to the upper half and the
        // unsigned hash to the lower half.
        return (long) (Integer.rotateLeft(hash, 21) - key ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns one mixed int per element for up to 32 elements. mix, key and hash carry across
     * elements, so changing an early element changes every later output.
     */
    public int[] blendIntArray(int[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 811758373;
        int key = bits ^ 0x30627325;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            mix -= key * key;
            int spread = hash ^ (key >>> (hash & 0x1f)) + (key + mix) * 553;
            // The selector rotates key by its own low five bits and keeps the low two bits. Value
            // 0 adjusts mix, value 1 adjusts key, and 2 or 3 add spread into key.
            switch (Integer.rotateLeft(key, key & 0x1f) & 3) {
                case 0:
                    mix -= spread >> (spread & 0x1f) ^ (spread ^ spread);
                    break;
                case 1:
                    key -= key * mix + spread * spread;
                    break;
                default:
                    key += (spread ^ key) + (key ^ key);
            }
            // Combines spread, key, value, seed and mix with wrapping multiplies. value enters
            // three times: directly, through key + value, and as the rotation amount for spread.
            hash = spread + ((key + value) * 115 + Integer.rotateRight(spread, value & 0x1f)) + ((seed + key) * 425 + value * mix);
            out[i] = Integer.rotateLeft(hash, 1) ^ mix ^ key;
        }
        return out;
    }

    /**
     * Returns one int per element for up to 32 elements. The branch for each element depends on
     * key and that value, and hash, key and mix carry into the next element.
     */
    public int[] chainIntArray(int[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 811758804;
        int key = bits ^ 0x306274d4;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // Addition binds before &, so the branch comes from the low two bits of key + value.
            switch (key + value & 3) {
                case 0:
                    hash = key + mix - (key + key);
                    break;
                case 1:
                    key = hash << (seed & 0x1f);
                    break;
                default:
                    mix = (mix ^ Integer.bitCount(key)) + (key ^ key);
            }
            // mix - mix is zero, so prev is simply the current hash.
            int prev = hash + (mix - mix);
            mix -= Integer.reverseBytes(value) ^ mix;
            hash = prev + key ^ key * key;
            key = (mix + hash) * 925;
            for (int j = 0; j < 3; j++) {
                int zero = key ^ key;
                key -= zero ^ zero;
            }
            out[i] = Integer.rotateLeft(hash, 2) - key ^ mix;
        }
        return out;
    }

    /**
     * Mixes two ints into a branch-chosen carry and spread, then returns the gcd of the offset
     * inputs XORed with those values.
     */
    public long pairMixLong(int aA, int aB) {
        int mixed = aA ^ aB ^ seed;
        int key = 0x30627347 ^ Integer.reverseBytes(mixed);
        // mixed appears twice in the XOR and cancels, so base equals reverseBytes(seed) ^ seed and
        // does not depend on the arguments.
        int base = Integer.reverseBytes(seed) ^ mixed ^ (seed ^ mixed);
        int spread = key - (Integer.bitCount(mixed) ^ base);
        int carry = base + ((Integer.bitCount(mixed) ^ mixed) + (spread >> (spread & 0x1f)));
        int pivot = mixed + (spread ^ aA ^ carry - mixed);
        // The low two bits of seed ^ pivot choose whether spread, carry or carry with a rotation
        // is updated. Only the chosen one changes before low and high are derived.
        switch ((seed ^ pivot) & 3) {
            case 0:
                spread = (spread >> (pivot & 0x1f)) + pivot * aA;
                break;
            case 1: {
                int merged = carry | spread;
                carry += (carry & 0x155 ^ merged) + (merged ^ carry & 0x21c);
                break;
            }
            default:
                carry ^= Integer.rotateRight(pivot, carry & 0x1f) + (carry + aA);
        }
        // spread ^ spread is zero, so cleared equals spread.
        int cleared = spread - (spread ^ spread);
        int low = pivot - (cleared & 0x370 ^ cleared);
        int high = carry ^ (carry + low) * 927;
        // Both gcd operands get a low-byte offset plus 1, so each is at least 1 and the Euclid
        // loop ends.
        long num = Math.abs((long) aA) + (low & 0xff) + 1L;
        long den = Math.abs((long) aB) + (high & 0xff) + 1L;
        while (den != 0L) {
            long t = num;
            num = den;
            den = t % den;
        }
        return num ^ (low ^ Integer.rotateLeft(high, 15) ^ cleared);
    }

    /**
     * Returns running totals over up to 32 elements, where each step subtracts a packed long from
     * the accumulator. Example: packed values 5 and then 7 give {-5, -12}. The long accumulator
     * wraps on overflow.
     */
    public long[] prefixSumLongs(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 811759016;
        int key = reversed ^ 0x306275a8;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int h = arr[i];
            int spread = key - mix + (key ^ Integer.highestOneBit(mix));
            int carry = (Integer.lowestOneBit(hash) ^ spread) - (spread + mix) * 841;
            // The product wraps, so this test is on a wrapped int. The first branch changes hash
            // and mix, and the second only changes carry.
            if ((mix + seed) * 407 >= mix) {
                hash ^= Integer.rotateLeft(mix, h & 0x1f) - (Integer.reverse(seed) ^ mix);
                mix += (hash | carry) ^ hash & 0x34d ^ carry + h;
            } else {
                carry += (seed + carry) * 875;
            }
            key = carry - ((hash | carry) ^ hash & 0x2ff ^ Integer.rotateRight(mix, hash & 0x1f));
            int shifted = mix - (hash - h);
            mix = shifted & 0xa5 ^ (h | shifted) ^ (Integer.highestOneBit(seed) ^ key);
            // Same packing as elsewhere: the derived int is shifted into the upper half and XORed
            // with the unsigned hash in the lower half, and the result is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(hash, 16) - key ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts keys made from the first 32 strings. Each key is the trimmed string, with null
     * treated as empty, followed by a hex suffix of 0..1f derived from the running state. A
     * LinkedHashMap keeps the keys in the order they were first inserted.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 811758790;
        int key = bits ^ 0x306274c6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes 0 instead of a hashCode, so it mixes like a string whose
            // hashCode is 0.
            int h = s == null ? 0 : s.hashCode();
            int spread = hash ^ (Integer.rotateLeft(mix, hash & 0x1f) ^ (mix ^ h));
            key -= mix + spread;
            switch (key - key & 3) {
                case 0:
                    mix ^= key * h;
                    break;
                case 1:
                    key ^= key * h + Integer.rotateLeft(spread, h & 0x1f);
                    break;
                default: {
                    int shift = key & 0x1f;
                    mix ^= spread << shift ^ Integer.rotateRight(key, shift);
                }
            }
            int carry = spread ^ ((mix | spread) ^ mix & 0x2cb ^ mix + key);
            for (int j = 0; j < 1; j++) {
                int step;
                if (mix >> (seed & 0x1f) >= carry) {
                    carry += carry;
                    step = key << (key & 0x1f);
                } else {
                    step = carry ^ mix ^ (Integer.highestOneBit(carry) ^ key);
                }
                carry -= step;
            }
            mix -= key - h;
            hash = carry ^ key - carry;
            String s2 = arr[i] == null ? "" : arr[i].trim();
            // The masked value is 0 to 31, so the suffix is one or two lowercase hex digits.
            // Example: " a " with a derived value of 26 becomes "a1a".
            s2 += Integer.toHexString((Integer.rotateLeft(hash, 9) ^ mix ^ key) & 0x1f);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds 1.
            map.put(s2, map.getOrDefault(s2, 0) + 1);
        }
        return map;
    }

    /**
     * Hashes at most the first 64 characters in forward order. A null string is treated as empty
     * and returns a value from the starting key, hash and state only.
     */
    public int hashStringRound(String aStr, int aSeed) {
        int key = aSeed ^ seed;
        int reversed = Integer.reverseBytes(key);
        int hash = 811759115;
        int state = reversed ^ 0x3062760b;
        String t = aStr == null ? "" : aStr;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // Each step rebuilds spread from hash, key, state and the character, then overwrites
            // key and hash from it, so the character reaches later steps only through these
            // values.
            int spread = hash - (key - state + (key - c));
            key = (spread | seed) ^ spread & 0x209;
            hash = (spread ^ seed) + (state >> (spread & 0x1f));
            switch (state + state & 3) {
                case 0:
                    key -= Integer.rotateRight(key, key & 0x1f);
                    break;
                case 1:
                    hash += (hash | c) ^ hash & 0x1a3;
                    break;
                case 2:
                    key = seed + hash;
                    break;
                default:
                    state = hash - key;
            }
        }
        return Integer.rotateLeft(hash, 20) - state ^ key;
    }

    /**
     * Builds a counting map in the same way as countStringHashes: the trimmed string, or an empty
     * string for null, plus a 0..1f hex suffix, counted in first-insertion order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 811759032;
        int key = reversed ^ 0x306275b8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int spread = key ^ (Integer.highestOneBit(h) ^ mix);
            switch (Integer.rotateLeft(spread, spread & 0x1f) & 3) {
                case 0:
                    hash ^= mix ^ mix;
                    break;
                case 1:
                    spread -= hash + hash;
                    break;
                default:
                    spread = (mix >> (hash & 0x1f)) + (mix + h) * 589;
            }
            hash ^= (spread | h) ^ spread & 0x2aa;
            // Additive binds before shift and shift before ^, so this is (spread - h) ^ (mix << (h
            // & 0x1f)).
            key = spread - h ^ mix << (h & 0x1f);
            String s2 = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(hash, 19) + key ^ mix) & 0x1f);
            map.put(s2, map.getOrDefault(s2, 0) + 1);
        }
        return map;
    }

    /**
     * Returns one scrambled byte per input byte for at most 32 bytes. Null gives an empty array,
     * and key and hash carry across bytes.
     */
    public byte[] scrambleBytes(byte[] b, int aKey) {
        int key = aKey ^ seed;
        int hash = 0x3062766e ^ Integer.bitCount(key);
        int n = Math.min(b == null ? 0 : b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = b[i];
            Integer.reverse(hash);
            for (int j = 0; j < 2; j++) {
                hash -= (key + key) * 913;
            }
            int doubled = key + key;
            // The byte is sign-extended to int before reverseBytes, so 0x12 becomes 0x12000000
            // while -1 stays 0xFFFFFFFF.
            hash ^= (Integer.reverseBytes(value) ^ doubled) - ((key | key) ^ key & 0x2d0);
            for (int j = 2; j > 0; j--) {
                int spin = Integer.rotateLeft(doubled, key & 0x1f) + (key + doubled) * 423;
                key = seed + hash - ((hash | j) ^ hash & 0x319) ^ spin;
            }
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(doubled + (doubled * hash ^ doubled * key), 31) - hash ^ key);
        }
        return out;
    }

    /**
     * A new ScrambleHasher is made on each call, and aValue is replaced by its scrambleInt
     * result before any mixing here.
     */
    public int wrapHash(int aValue) {
        ScrambleHasher hasher = new ScrambleHasher();
        aValue = hasher.scrambleInt(aValue);
        int v = seed ^ aValue;
        int v2 = Integer.reverseBytes(v) ^ 0x3062763b;
        // This reduces to aValue + (v2 << (seed & 31)), because v minus (v - aValue - x) equals
        // aValue + x, and both sides wrap the same way.
        int v3 = v - ((v - aValue - (v2 << (seed & 31))));
        // The literal is odd, so Integer.lowestOneBit returns 1.
        v2 = v2 + (Integer.lowestOneBit(811_759_163) ^ v3);
        // On the first pass v2 becomes v3 * 0 = 0, and on the second it becomes v3 * 1. After the
        // loop v2 therefore equals the final v3.
        for (int i = 0; i < 2; i++) {
            v3 -= ((0x3062763b | aValue) ^ 513) + (v2 - seed);
            v2 = v3 * i;
        }
        v3 += ((v2 << (v2 & 31)) - (Integer.lowestOneBit(seed) ^ v2));
        int k = 1;
        // The post-decrement tests k = 1 once and then 0, so the body runs exactly once.
        while (k-- > 0) {
            int t = v3 ^ (v3 - 811_759_163 ^ v2 + 811_759_163);
            v3 = t - (t - seed ^ Integer.rotateLeft(t, t & 31));
        }
        return Integer.rotateLeft(811_759_163, 2) ^ v3 ^ ((v2 + aValue) * 205);
    }

    /**
     * Mixes two ints with seed through one branch chosen from x, then three rounds of feedback
     * between carry and mixed.
     */
    public int mixTwoInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed);
        int hash = 811758764;
        int key = bits ^ 0x306274ac;
        int scaled = (seed + key) * 955;
        int shift = x & 0x1f;
        int spread = key ^ scaled + Integer.rotateRight(mixed, shift);
        // The literal is added twice and spread cancels, so carry equals spread - 1623517528,
        // wrapped.
        int carry = spread - (811758764 + spread + (811758764 - spread));
        // Subtraction binds before &, so the branch comes from the low two bits of the literal
        // minus x.
        switch (811758764 - x & 3) {
            case 0:
                mixed -= Integer.rotateRight(carry, shift) - (mixed + carry) * 207;
                break;
            case 1:
                carry = mixed + 811758764;
                break;
            case 2:
                hash = 0x306274ac ^ (Integer.reverseBytes(seed) ^ mixed);
                break;
            default:
                hash = 0x306274ac ^ (-1859691004 + carry);
        }
        int total = hash + (seed + mixed) * 357;
        // Each round recomputes carry from the current mixed and then changes mixed by seed *
        // carry, so the three rounds do not collapse into one.
        for (int i = 0; i < 3; i++) {
            carry = mixed - total;
            mixed -= seed * carry;
        }
        return Integer.rotateLeft(carry >>> (carry & 0x1f) ^ total, 19) - carry ^ mixed;
    }

    /**
     * The parameter seed shadows the field. The parameter is used only to form the starting key,
     * and every later mention of the field is written as this.seed.
     */
    public int hashWithSeed(String s, int seed) {
        int key = seed ^ this.seed;
        int reversed = Integer.reverse(key);
        int hash = 811758529;
        int state = reversed ^ 0x306273c1;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are visited from the last of the first 64 back to the first.
            char c = text.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                if (hash + state < hash) {
                    hash += Integer.rotateRight(key, key & 0x1f) - (state + key);
                } else {
                    state += state * state ^ state - key;
                }
            }
            state = (this.seed + key) * 931;
            hash = key >>> (c & 0x1f) ^ (state + state) * 217;
            key += (c | hash) ^ hash & 0x260 ^ (Integer.lowestOneBit(c) ^ hash);
        }
        return Integer.rotateLeft(hash, 15) - state ^ key;
    }

    /**
     * Splits a reversed prefix of at most 64 characters into runs. Characters are taken from the
     * end backwards and appended in that order, so joining the parts gives the reversed prefix.
     * Example: "abc" gives pieces of "cba". Null or empty input gives an empty list.
     */
    public List<String> splitRuns(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 811758750;
        int key = bits ^ 0x3062749e;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(hash, hash & 0x1f) == key) {
                    key ^= (mix | hash) ^ mix & 0x37;
                } else {
                    hash += key * key;
                }
            }
            int spread = mix - ((hash ^ c) - (mix + key) * 291);
            key += hash + hash + ((seed | hash) ^ hash & 0x39f);
            hash += (spread ^ hash) - (hash >>> (hash & 0x1f));
            Integer.rotateLeft(hash, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                key = Integer.rotateLeft(key, key & 0x1f);
            }
            mix = spread - ((seed | key) ^ key & 0x163);
            b.append(c);
            // A run ends after the current character whenever bit 2 of the derived value is zero.
            // Any trailing characters are added as a last run, so no character is dropped.
            if (((Integer.rotateLeft(hash, 19) ^ mix ^ key) & 4) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts;
    }

    /**
     * Mixes two ints with seed. x supplies the shift amount and also enters the branch selector
     * and the final subtraction.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        Integer.bitCount(mixed);
        Integer.rotateLeft(811759216, mixed & 0x1f);
        int shift = x & 0x1f;
        // An unsigned shift of the literal by the low five bits of x, so a shift of 0 leaves it
        // unchanged.
        int top = 811759216 >>> shift;
        Integer.rotateRight(mixed, shift);
        int spread = (Integer.bitCount(seed) ^ mixed) + Integer.rotateLeft(top, seed & 0x1f);
        switch (spread - x & 3) {
            case 0:
                spread = Integer.rotateRight(mixed, seed & 0x1f);
                break;
            case 1:
                mixed ^= Integer.bitCount(spread);
                break;
            default:
                mixed += mixed * mixed + (Integer.bitCount(seed) ^ spread);
        }
        // This runs after the branch, so result uses whichever of mixed and spread that branch
        // changed.
        int result = mixed - (seed + spread + Integer.rotateLeft(spread, shift));
        for (int i = 0; i < 2; i++) {
            result ^= (Integer.reverse(top) ^ top) - ((top | result) ^ top & 0x1f8);
        }
        return Integer.rotateLeft(spread, 15) - top ^ result;
    }

    /**
     * Returns one mixed byte per input byte for at most 32 bytes, with key, state and hash carried
     * across bytes.
     */
    public byte[] mixBytes(byte[] b, int aKey) {
        int key = aKey ^ seed;
        int reversed = Integer.reverse(key);
        int hash = 811758536;
        int state = reversed ^ 0x306273c8;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = b[i];
            int spread = hash ^ (hash + hash) * 949 + (hash - state);
            state ^= key * state;
            switch (spread >> (key & 0x1f) & 3) {
                case 0:
                    key ^= key - seed;
                    break;
                case 1:
                    spread ^= key - spread;
                    break;
                default:
                    key -= spread + spread;
            }
            // The byte is sign-extended before it is added, so 0xFF adds -1 rather than 255.
            hash = spread + value;
            out[i] = (byte) (Integer.rotateLeft(hash, 24) - state ^ key);
        }
        return out;
    }

    /**
     * Returns one mixed int per element for up to 32 elements, with hash and key carried from each
     * element to the next.
     */
    public int[] mixIntsCascade(int[] arr) {
        int bits = Integer.bitCount(seed);
        int hash = 811758556;
        int key = bits ^ 0x306273dc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int sum = hash + value;
            hash = key * sum;
            int shift = value & 0x1f;
            int mixed;
            // Shift binds before &. When value & 0x1f is 2 or more, the two low bits are shifted
            // out and case 0 is taken. Example: value 5 always takes case 0, while value 1 gives 0
            // or 2.
            switch (sum << shift & 3) {
                case 0:
                    mixed = key + (key - seed);
                    break;
                case 1:
                    mixed = (key >> shift) + (Integer.reverseBytes(value) ^ key);
                    break;
                default:
                    mixed = key + ((key ^ key) + (Integer.reverseBytes(value) ^ key));
            }
            int spread = sum - (mixed + hash) * 475;
            key = mixed + value * mixed;
            for (int j = 0; j < 4; j++) {
                // Each pass multiplies spread by key and XORs the product back in, four times,
                // with wraparound.
                spread ^= spread * key;
            }
            out[i] = spread ^ Integer.rotateLeft(hash, 20) ^ key;
        }
        return out;
    }

    /**
     * Returns running totals over up to 32 ints. Each step subtracts a packed long built from
     * hash, key and mix, so out[i] holds the accumulated difference up to i.
     */
    public long[] accumulateLongs(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 811758363;
        int key = reversed ^ 0x3062731b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            hash ^= mix - arr[i];
            int spread = mix - (Integer.reverse(seed) ^ hash);
            for (int j = 0; j < 3; j++) {
                // reverseBytes of 0, 1 and 2 is 0, 0x01000000 and 0x02000000. The test therefore
                // compares key against those patterns XORed with j, and picks a shift-mix or a
                // subtraction for hash.
                if ((Integer.reverseBytes(j) ^ key) != j) {
                    hash ^= hash >> (key & 0x1f) ^ key << (hash & 0x1f);
                } else {
                    hash -= (hash | hash) ^ hash & 0x3a0 ^ spread >>> (seed & 0x1f);
                }
            }
            mix = Integer.rotateRight(key, spread & 0x1f);
            acc -= (long) (Integer.rotateLeft(hash, 1) + key ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits a reversed prefix of at most 64 characters into tokens. Joining the tokens gives the
     * reversed prefix, and an empty or null string gives an empty array.
     */
    public String[] splitTokens(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 811758251;
        int key = reversed ^ 0x306272ab;
        String p = s == null ? "" : s;
        int n = Math.min(p.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = p.charAt(n - 1 - i);
            mix = ((key | (hash + mix) * 995 - (mix & 0x1c ^ (mix | seed))) ^ key & 0x301) + key * key;
            hash = mix - seed - (key + key);
            for (int j = 0; j < 3; j++) {
                mix ^= key ^ seed;
                key = seed * hash - (key ^ mix);
            }
            key = (key | mix) ^ mix & 0xfe;
            b.append(c);
            // A token ends when the low three bits of the derived value are all zero. Anything
            // left over becomes the final token.
            if (((Integer.rotateLeft(hash, 16) - key ^ mix) & 7) == 0) {
                toks.add(b.toString());
                b = new StringBuilder();
            }
        }

        if (b.length() > 0) {
            toks.add(b.toString());
        }
        return toks.toArray(new String[0]);
    }

    /**
     * Splits at most the first 64 characters in forward order, so joining the chunks gives that
     * prefix. Example: "abc" could come back as {"ab", "c"}.
     */
    public String[] splitByMask(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 811758927;
        int key = reversed ^ 0x3062754f;
        String p = s == null ? "" : s;
        int n = Math.min(p.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = p.charAt(i);
            int spread = hash ^ ((hash | mix) ^ hash & 0x123 ^ (seed + mix) * 73);
            switch ((Integer.highestOneBit(c) ^ spread) & 3) {
                case 0:
                    spread -= (Integer.lowestOneBit(c) ^ mix) - (spread >> (seed & 0x1f));
                    break;
                case 1:
                    spread = Integer.rotateLeft(mix, key & 0x1f);
                    break;
                case 2:
                    key += key + c;
                    break;
                default:
                    mix += Integer.rotateLeft(key, c & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                mix -= Integer.bitCount(key) ^ key;
            }
            mix -= mix >>> (mix & 0x1f);
            int diff = spread - (key - mix);
            hash = diff + (diff >>> (mix & 0x1f));
            b.append(c);
            // A chunk ends whenever the low bit of the derived value is zero, so a chunk can be as
            // short as one character.
            if (((Integer.rotateLeft(hash, 6) + key ^ mix) & 1) == 0) {
                chunks.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            chunks.add(b.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Same two-phase shape as sortInts, with a different per-element mixing: derived values first,
     * then an in-place selection sort of those values by the descending flag.
     */
    public int[] sortIntsSecond(int[] arr, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 811759175;
        int key = reversed ^ 0x30627647;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            for (int j = 0; j < 2; j++) {
                mix ^= key ^ value ^ Integer.rotateRight(key, key & 0x1f);
                key = Integer.rotateLeft(mix, seed & 0x1f);
            }
            switch (mix - key & 3) {
                case 0:
                    mix += key ^ key;
                    break;
                case 1:
                    mix ^= Integer.bitCount(seed) ^ key;
                    break;
                case 2:
                    mix += mix - value + (value + mix) * 913;
                    break;
                default:
                    key = (seed + mix) * 145 + Integer.rotateLeft(key, mix & 0x1f);
            }
            int spread = mix + (mix + key) * 813;
            int folded = spread - (((hash | spread) ^ hash & 0x1e9) - (seed + key));
            // An arithmetic shift by the low five bits of the previous hash. A negative folded
            // value keeps its sign bits.
            hash = folded >> (hash & 0x1f);
            mix = (hash + folded) * 565 - (folded - hash);
            out[i] = Integer.rotateLeft(hash, 5) + key ^ mix;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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

    /**
     * Mixes two ints by adding three derived terms of mixed into hash, then combining the result
     * with x.
     */
    public int mixTriple(int x, int y) {
        int[] tri = new int[3];
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed);
        int hash = 811758749;
        int key = bits ^ 0x3062749d;
        tri[0] = (seed + mixed) * 951;
        tri[1] = key << 29;
        tri[2] = key ^ mixed;
        for (int i = 0; i < 3; i++) {
            hash += tri[i] ^ mixed;
        }
        // hash - hash is zero, so spread is the negation of mixed rotated by the low five bits of
        // hash.
        int spread = hash - hash - Integer.rotateLeft(mixed, hash & 0x1f);
        int total = hash - spread * x;
        return Integer.rotateLeft(total - (total >> (x & 0x1f)), 15) + key ^ spread;
    }

    /**
     * The parameter seed shadows the field: it only forms the starting key, and every later use of
     * the field goes through this.seed. Characters are visited from the last of the first 64 back
     * to the first.
     */
    public int foldString(String s, int seed) {
        int key = seed ^ this.seed;
        int bits = Integer.bitCount(key);
        int hash = 811758302;
        int state = bits ^ 0x306272de;
        String cur = s == null ? "" : s;
        int n = Math.min(cur.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = cur.charAt(n - 1 - idx);
            int spread = state ^ Integer.rotateLeft(state, state & 0x1f);
            // The first pass subtracts hash + spread from key, then hash ^= hash sets hash to 0.
            // The second pass subtracts spread again, so key drops by the old hash plus twice
            // spread.
            for (int j = 0; j < 2; j++) {
                key -= hash + spread;
                hash ^= hash;
            }
            state = key + spread ^ spread;
            // hash is zero at this point, so it becomes -key.
            hash -= key + hash;
            int folded = key ^ ((ch + key) * 943 ^ (state ^ this.seed));
            key = folded ^ (Integer.highestOneBit(this.seed) ^ state) + (Integer.bitCount(folded) ^ folded);
            for (int j = 0; j < 2; j++) {
                if (this.seed * state > hash) {
                    key ^= key - key;
                } else {
                    hash += Integer.rotateLeft(hash, hash & 0x1f) - (state ^ hash);
                }
            }
        }
        return Integer.rotateLeft(hash, 1) - state ^ key;
    }

    /**
     * Same two-phase pattern: derived ints per element with carried state, then an in-place
     * selection sort by the descending flag.
     */
    public int[] sortIntsThird(int[] arr, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 811758572;
        int key = reversed ^ 0x306273ec;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int spread = key ^ hash ^ (mix + hash) * 541 ^ hash;
            int sum = mix + spread;
            switch (sum * value & 3) {
                case 0:
                    mix = Integer.rotateLeft(sum, value & 0x1f);
                    break;
                case 1:
                    spread -= mix ^ spread;
                    break;
                case 2:
                    mix += Integer.rotateLeft(spread, value & 0x1f);
                    break;
                default:
                    sum ^= (spread + spread) * 783;
            }
            // (sum ^ spread) minus spread shifted left by its own low five bits, with wraparound.
            key = (sum ^ spread) - (spread << (spread & 0x1f));
            for (int j = 4; j > 0; j--) {
                int product = key ^ mix * key;
                int rotated = Integer.rotateRight(mix, j & 0x1f);
                key = product - (rotated + ((mix | seed) ^ mix & 0x2bb));
            }
            hash = spread - (spread - seed);
            out[i] = Integer.rotateLeft(hash, 23) + key ^ mix;
        }

        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }

        return out;
    }

    /**
     * Produces one printable char per input char, in forward order, for at most 64 characters.
     * Each output is (x & 0x3f) + 32, so it lies in 32..95.
     */
    public String scrambleText(String aText) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 811758920;
        int key = bits ^ 0x30627548;
        String s = aText == null ? "" : aText;
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 3; j > 0; j--) {
                hash ^= seed * mix;
                key = key << (hash & 0x1f) ^ Integer.rotateRight(hash, j & 0x1f);
            }
            hash = hash - key - (mix + key);
            key += (c + mix) * 677 ^ ((key | hash) ^ key & 0xf2);
            for (int j = 0; j < 1; j++) {
                // The test compares hash with its rotation by the low five bits of key. They are
                // equal when the rotation amount is 0 or when hash is unchanged by the rotation,
                // as 0 and -1 are.
                if (Integer.rotateLeft(hash, key & 0x1f) != hash) {
                    mix = (mix & 0x39a ^ (mix | mix)) + (Integer.bitCount(key) ^ key);
                } else {
                    int shift = j & 0x1f;
                    hash = key >>> shift ^ Integer.rotateLeft(key, shift);
                }
            }
            int spread = mix - (Integer.reverse(mix) ^ hash ^ hash - key);
            mix = spread + (seed ^ spread ^ (spread ^ seed));
            b.append((char) (((Integer.rotateLeft(hash, 26) + key ^ mix) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Mixes two ints and returns the gcd of their offset absolute values XORed with the mixed
     * ints.
     */
    public long mixLongPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = Integer.reverse(mixed) ^ 0x306272cf;
        int sum = key + ((811758287 + seed) * 25 ^ mixed * mixed);
        // sum ^ sum is zero, so spread starts equal to sum.
        int spread = sum - (sum ^ sum);
        int top = 811758287 >>> (seed & 0x1f) ^ Integer.rotateLeft(spread, spread & 0x1f);
        // The loop runs once with j = 0, so the shift is 0 and spread becomes spread ^ top.
        for (int j = 0; j < 1; j++) {
            mixed = spread + spread + (spread >>> (x & 0x1f));
            int shift = j & 0x1f;
            spread = spread << shift ^ Integer.rotateRight(top, shift);
        }
        // The offsets are low bytes plus 1, so both operands are at least 1. Example: x = 4, mixed
        // & 0xff = 3 gives 8, and y = 10, top & 0xff = 1 gives 12, for a gcd of 4.
        long num = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long den = Math.abs((long) y) + (top & 0xff) + 1L;
        while (den != 0L) {
            long t = num;
            num = den;
            den = t % den;
        }
        return num ^ (mixed ^ Integer.rotateLeft(top, 6) + spread);
    }

    /**
     * Like indexOfMatch but with different mixing. It returns the last index among the first 32
     * whose derived value equals aX, and -1 for null, empty or no match.
     */
    public int findIndexOf(int[] arr, int aX) {
        int key = seed ^ aX;
        int reversed = Integer.reverseBytes(key);
        int hash = 811758620;
        int state = reversed ^ 0x3062741c;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int idx = 0; idx < length; idx++) {
            int value = arr[idx];
            state -= state + key ^ ((hash | state) ^ hash & 0x127);
            hash = (Integer.lowestOneBit(state) ^ hash) - hash * key;
            for (int i = 0; i < 4; i++) {
                // Each of the four passes adds to state one of two terms, chosen by whether
                // reverseBytes(hash) ^ key equals the current state.
                state += (Integer.reverseBytes(hash) ^ key) == state ? key >>> (seed & 0x1f)
                        : hash * i - Integer.rotateLeft(key, state & 0x1f);
            }
            key -= Integer.rotateLeft(key, hash & 0x1f) ^ ((hash | state) ^ hash & 0xfb);
            if ((Integer.rotateLeft(hash, 22) - state ^ key) == aX) {
                res = idx;
            }
        }

        return res;
    }

    /**
     * Scales up to 32 doubles by (m + 1) / (|key| + 1), where m is 0..127, the same formula as
     * scaleDoubles but with different state updates. Zero, NaN and infinities keep their class.
     */
    public double[] scaleDoublesSeeded(double[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 811758365;
        int key = reversed ^ 0x3062731d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int spread;
            // & binds before ^, so the left side is (hash | key) ^ (hash & 0x2cf). The first
            // branch sets spread to mix because the key terms cancel.
            if (((hash | key) ^ hash & 0x2cf) < mix) {
                spread = key + (mix - key);
                hash -= hash + mix;
            } else {
                spread = key + (Integer.highestOneBit(bits) ^ key);
            }
            int diff = mix - spread;
            mix -= Integer.rotateRight(hash, mix & 0x1f);
            key = (diff & 0x2b7 ^ (diff | diff)) + (mix - diff);
            out[i] = arr[i] * (((Integer.rotateLeft(hash, 15) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters in forward order. A new four-entry array of shift
     * sources is built for each character.
     */
    public int foldCharsSeeded(String s, int aSeed) {
        int key = aSeed ^ seed;
        int reversed = Integer.reverseBytes(key);
        int hash = 811758454;
        int state = reversed ^ 0x30627376;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[4];
            char c = t.charAt(i);
            shifts[0] = hash ^ state;
            shifts[1] = Integer.rotateRight(hash, c & 0x1f);
            shifts[2] = (seed | state) ^ state & 0x3b0;
            shifts[3] = (state | state) ^ state & 0x2ab;
            for (int j = 0; j < 4; j++) {
                // Only the low five bits of each entry are used, as an arithmetic right-shift
                // amount for hash.
                key ^= (hash >> (shifts[j] & 0x1f)) - (state + key);
            }
            Integer.rotateRight(hash, state & 0x1f);
            Integer.lowestOneBit(key);
            int scaled = (state + seed) * 949;
            state += Integer.rotateRight(state, seed & 0x1f);
            hash = (state | key) ^ state & 0x25a ^ (scaled + state) * 197;
        }
        return Integer.rotateLeft(hash, 10) + state ^ key;
    }

    /**
     * Mixes two ints with seed through one comparison-chosen branch and a final combination that
     * also uses x.
     */
    public int rotateMix(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x306273ad;
        // When the masked value exceeds the literal, mixed is shifted left by its own low five
        // bits. Otherwise bits from the top of mixed are XORed into key.
        if ((mixed & 0x207 ^ mixed) > 811758509) {
            mixed <<= mixed & 0x1f;
        } else {
            key ^= mixed >>> 13;
        }
        int sum = key + mixed;
        int diff = mixed - (Integer.reverseBytes(key) ^ sum);
        int spread = sum ^ key << (sum & 0x1f);
        // Additive binds before ^, so this is (rotateLeft(spread, 10) + key) ^ (diff + (((diff |
        // spread) ^ (diff & 0x3a6)) - (x ^ spread))).
        return Integer.rotateLeft(spread, 10) + key ^ diff + (((diff | spread) ^ diff & 0x3a6) - (x ^ spread));
    }

    /**
     * The parameter seed shadows the field: it only forms the starting key, and the field is read
     * as this.seed. Characters are visited from the last of the first 64 back to the first.
     */
    public int foldStringMix(String s, int seed) {
        int key = seed ^ this.seed;
        int reversed = Integer.reverseBytes(key);
        int hash = 811758802;
        int state = reversed ^ 0x306274d2;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int spread = (key >> (hash & 0x1f)) + (Integer.lowestOneBit(state) ^ key);
            for (int j = 0; j < 2; j++) {
                spread = (spread ^ spread >> (spread & 0x1f)) + (((key | key) ^ key & 0x1ab) - (key + key));
            }
            int sum = this.seed + spread - Integer.rotateRight(key, key & 0x1f);
            int scaled = spread + (sum + state) * 267;
            hash = scaled - (scaled + state ^ state - c);
            key = hash - state + sum;
        }
        return Integer.rotateLeft(hash, 26) - state ^ key;
    }

    /**
     * Reduces up to 32 longs to one packed long, with the mixed int in the upper half and the
     * unsigned hash in the lower half. Null gives the packing of the starting values.
     */
    public long reduceLongs(long[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 811758813;
        int key = reversed ^ 0x306274dd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long value = arr[i];
            int rotated = Integer.rotateLeft(hash, hash & 0x1f);
            // Each long enters only as a shift amount, the low five bits of its high and low
            // halves XORed together. Example: 0x0000000100000002L folds to 3 and shifts by 3.
            mix += rotated >>> ((int) (value ^ value >>> 32) & 0x1f);
            for (int j = 0; j < 2; j++) {
                rotated = rotated + hash - (mix - seed) ^ (Integer.highestOneBit(hash) ^ hash);
            }
            int spread = ((rotated | rotated) ^ rotated & 0x3b1) + (hash - rotated) ^ hash;
            hash = spread ^ (rotated + spread) * 427 + Integer.rotateLeft(rotated, mix & 0x1f);
            key = rotated ^ mix * hash + (Integer.reverseBytes(rotated) ^ mix);
        }
        return (long) (Integer.rotateLeft(hash, 17) - key ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed, choosing between recomputing hash and key or folding key into
     * mixed by comparing key with a literal.
     */
    public int mixIntPair(int aA, int aB) {
        int mixed = aB ^ aA ^ seed;
        int reversed = Integer.reverse(mixed);
        int hash = 811758700;
        int key = reversed ^ 0x3062746c;
        if (811758696 <= key) {
            hash = 0x3062746c ^ Integer.bitCount(seed) ^ ((mixed | aA) ^ mixed & 0xd2);
            key = key & 0x1a0 ^ (key | hash) ^ (hash ^ hash);
        } else {
            mixed ^= key;
        }
        int spread = key - ((Integer.highestOneBit(seed) ^ hash) + (mixed - hash));
        int sum = seed + spread;
        int product = hash * sum - (sum - sum);
        // Additive and shift operators bind before ^, so the result is (rotateLeft(product, 7) -
        // spread) ^ (sum + ((spread << (product & 0x1f)) + ((aA | product) ^ (product & 0xf6)))).
        return Integer.rotateLeft(product, 7) - spread ^ sum + ((spread << (product & 0x1f)) + ((aA | product) ^ product & 0xf6));
    }

    /**
     * Splits at most the first 64 characters in forward order into words, so joining them gives
     * that prefix. A null or empty string gives an empty list.
     */
    public List<String> splitWords(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 811758820;
        int key = bits ^ 0x306274e4;
        String p = s == null ? "" : s;
        int n = Math.min(p.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = p.charAt(i);
            key = key ^ (hash ^ c) ^ hash + c;
            mix -= mix * c;
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(mix, seed & 0x1f) >= 27) {
                    mix = Integer.rotateLeft(key, key & 0x1f);
                } else {
                    hash -= hash + mix;
                }
            }
            b.append(c);
            // A word ends when bits 0 and 2 of the derived value are both zero.
            if (((Integer.rotateLeft(hash, 3) - key ^ mix) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters in forward order. A chunk ends when the low bit of
     * the derived value is zero, and any remainder becomes the last chunk.
     */
    public String[] splitChunks(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 811758921;
        int key = reversed ^ 0x30627549;
        String p = s == null ? "" : s;
        int n = Math.min(p.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = p.charAt(i);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(hash, hash & 0x1f) < 17) {
                    mix = key ^ c;
                } else {
                    hash += mix * key + (mix - hash);
                }
            }
            int diff = (mix ^ mix) + (mix - c);
            // hash is rebuilt here from diff, the character, seed and key, so its value from the
            // loop above matters only through diff.
            hash = diff + (diff + c - seed * key);
            for (int j = 0; j < 4; j++) {}
            mix = (hash + key) * 41;
            b.append(c);
            if (((Integer.rotateLeft(hash, 4) - key ^ mix) & 1) == 0) {
                chunks.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            chunks.add(b.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Produces up to 64 packed longs. A negative aN gives an empty list, and each entry holds a
     * mixed int in the upper half and the unsigned hash in the lower half.
     */
    public List<Long> generateLongs(int aN) {
        int key = seed ^ aN;
        int reversed = Integer.reverseBytes(key);
        int hash = 811758495;
        int state = reversed ^ 0x3062739f;
        List<Long> outL = new ArrayList<>();
        int n = Math.max(0, aN);
        n = Math.min(64, n);
        for (int i = 0; i < n; i++) {
            int spread = state - (hash - key - state * i);
            state = spread - (seed * hash + spread * spread);
            int shifted = key ^ key >>> (i & 0x1f);
            for (int j = 4; j > 0; j--) {
                // The wrapped product is compared with the countdown j, which runs 4, 3, 2, 1.
                // Each pass either mixes state into shifted or subtracts seed + hash from hash.
                if ((state + seed) * 209 <= j) {
                    shifted ^= Integer.rotateRight(state, state & 0x1f) ^ ((shifted | i) ^ shifted & 0x27a);
                } else {
                    hash -= seed + hash;
                }
            }
            Integer.highestOneBit(hash);
            for (int j = 0; j < 2; j++) {
                hash += (hash << (shifted & 0x1f)) - (state >>> (seed & 0x1f));
            }
            int rotated = Integer.rotateRight(shifted, seed & 0x1f) - ((shifted | hash) ^ hash & 0x2bf);
            key = (rotated >> (hash & 0x1f)) - ((state | rotated) ^ state & 0x1db) ^ rotated;
            long l3 = (long) (Integer.rotateLeft(hash, 17) - state ^ key)
                    << 32 ^ hash & 0xffffffffL;
            outL.add(l3);
        }
        return outL;
    }

    /**
     * Produces one printable char per input char for at most 64 characters, taken in reverse
     * order. Each output is (x & 0x3f) + 32, so it lies in 32..95.
     */
    public String scrambleWord(String s) {
        int mix = seed;
        int hash = 0x3062759e ^ Integer.reverseBytes(mix);
        String p = s == null ? "" : s;
        int n = Math.min(p.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = p.charAt(n - 1 - i);
            int spread = hash + (Integer.rotateLeft(hash, hash & 0x1f) - (hash + hash) * 131);
            int product = mix * spread;
            // mix + product <= mix holds when product is zero or negative and the sum does not
            // wrap, or when a positive product wraps past the int range.
            if (mix + product <= mix) {
                mix -= (mix + spread) * 893;
                hash = spread + ((product >>> (spread & 0x1f)) + (seed ^ product));
            } else {
                hash = spread ^ Integer.rotateRight(mix, product & 0x1f) - (product ^ spread);
            }
            mix = mix + ((c | hash) ^ hash & 0x186) ^ Integer.reverse(product);
            for (int j = 0; j < 3; j++) {
                if (mix + hash != 29) {
                    mix = (hash + hash) * 381;
                } else {
                    product = (product >>> (mix & 0x1f)) - (product ^ Integer.reverseBytes(seed));
                }
            }
            b.append((char) (((Integer.rotateLeft(product, 16) - hash ^ mix) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Returns one mixed int per element for up to 32 elements, with hash, key and mix carried
     * forward so each output depends on all earlier elements.
     */
    public int[] mixIntSeq(int[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 811758883;
        int key = bits ^ 0x30627523;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int spread = key + ((mix + hash) * 289 - mix * hash);
            int diff = mix - (hash - value + (mix - spread));
            int tripled = diff + (diff + diff);
            // Integer.highestOneBit(1) is 1, so spread is XORed with 1 before the other terms are
            // combined.
            mix = tripled + (seed + tripled ^ (Integer.highestOneBit(1) ^ spread));
            key = Integer.rotateRight(mix, seed & 0x1f) - (spread + mix);
            hash += value * hash ^ (hash + key) * 993;
            out[i] = Integer.rotateLeft(hash, 19) ^ mix ^ key;
        }
        return out;
    }
}
