/*
 * Deterministic integer mixing over ints, longs, doubles, bytes, strings and string maps, all
 * driven by the mutable seed field. Each method builds its own local state (usually h, mix and
 * acc) from seed, a method-specific constant and its arguments, so calls share nothing but seed
 * and may run in any order; the same seed and input give the same result. Array inputs are read up
 * to 32 elements, strings up to 64 characters, and generated series up to 64 entries, with null
 * arrays, strings and maps treated as empty. The mixed words are then used directly as results,
 * packed into longs, or used to sort, bucket, split, rename map keys or offset a Euclid GCD.
 */
package app.hash88;

import app.hash78.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}.
 */
public final class HashMixer5 {
    /**
     * Every method reads this value, so changing it between calls changes all later outputs. It is
     * public and not final, so any holder of the instance can reassign it.
     */
    public int seed = 921749;
    /**
     * Inside hashString the int parameter named salt shadows this field, so that method uses the
     * argument and not this long.
     */
    public final long salt = 13542117L;

    /**
     * Folds up to the first 32 longs into one 64-bit value. A null or empty array skips the loop,
     * so the result then depends only on seed.
     */
    public long mixLongs(long[] values) {
        int h = seed;
        int mix = 0xcea3b6 ^ Integer.bitCount(h);
        int acc = 13542326;
        // Null counts as length zero; longer arrays are cut to 32, so a 40-element array gives the
        // same result as its first 32 elements.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long item = values[i];
            // The narrowing cast keeps the low 32 bits; the unsigned shift on the next line brings
            // the high 32 bits down, so both halves of the long feed the step.
            int lo = (int) item;
            int hi = (int) (item >>> 32);
            int step = mix - (mix ^ acc) + ((acc & 0x114 ^ (acc | seed)) - ((lo ^ hi) + h));
            mix = step ^ (Integer.reverse(h) ^ step ^ seed + step);
            Integer.bitCount(acc);
            for (int r = 0; r < 4; r++) {
                acc = h * h;
            }
        }
        // The mixed word goes into the high half and acc into the low half. Masking acc with
        // 0xffffffffL stops a negative acc from sign-extending and overwriting the high half; for
        // acc = -1 the low half is 0xffffffff and the high half is left alone.
        return ((long) (mix ^ h ^ Integer.rotateLeft(acc, 4)) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag from the running state,
     * keeping the input's iteration order through LinkedHashMap. The state carries from one entry
     * to the next, so the same key gets a different tag depending on what came before it.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
        int h = seed;
        int mix = 0xcea552 ^ Integer.reverse(h);
        int acc = 13542738;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty, modifiable map instead of an exception.
        if (map == null) {
            return out;
        }
        // A null prefix is treated as empty, so each new key then starts with the original key.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A fresh two-slot array per entry holds the rotation sources: taps[0] gets h * next
            // and taps[1] gets h ^ acc.
            int[] taps = new int[2];
            // String.valueOf turns a null key into the text "null", so key.hashCode() below cannot
            // fail.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int step = acc - kh + (h ^ acc);
            h = step - (step ^ acc);
            int next = mix + (kh + mix + Integer.rotateLeft(acc, seed & 31));
            int product = taps[0] = h * next;
            taps[1] = h ^ acc;
            // Each pass overwrites acc, so the value that stays is the rotation of h by taps[1] &
            // 31.
            for (int r = 0; r < 2; r++) {
                acc = Integer.rotateRight(h, taps[r] & 31);
            }
            mix = next ^ acc + acc + product;
            // Integer.toHexString prints the word unsigned in lowercase without leading zeros, so
            // the tag is 1 to 8 characters; for example 0 gives "0" and -1 gives "ffffffff".
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 17) ^ h ^ mix);
            // If two entries produce the same new key, put keeps the later value and the output
            // has fewer entries. A null value is stored as the text "null".
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array as long as the capped input, with each element multiplied by a
     * state-derived factor; the input array is not changed.
     */
    public double[] mixDoubles(double[] values) {
        int h = seed;
        int i0 = 0xcea4bd ^ Integer.bitCount(h);
        int b1 = 13542589;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // doubleToLongBits gives one bit pattern for all NaNs, and only the low 32 bits, taken
            // on the next line, enter the state.
            long bits = Double.doubleToLongBits(values[i]);
            int folded = (int) bits;
            int r = 3;
            // The post-decrement test runs the body three times, with r at 2, 1 and 0 inside it.
            while (r-- > 0) {
                // A signed product that can wrap picks the branch, so the path depends on overflow
                // and not on magnitude.
                if (i0 * h >= i0) {
                    i0 = (i0 + b1) * 927;
                } else {
                    i0 = Integer.rotateRight(h, b1 & 31);
                }
            }
            int base = seed;
            i0 = b1 * base;
            b1 += b1 + folded + (h >> (h & 31));
            h += (base ^ i0) - (h + folded);
            for (int phase = 0; phase < 2; phase++) {
                int keyed = Integer.reverseBytes(seed) ^ i0;
                if (keyed > h) {
                    i0 ^= h * folded + (i0 - h);
                } else {
                    b1 -= (b1 + i0);
                }
            }
            // The masked word is 0 to 127, so the numerator factor is 1 to 128. i0 is cast to
            // double before Math.abs, so Integer.MIN_VALUE gives 2147483648 and the divisor is at
            // least 1. With mask 0 and i0 = 0 the output equals the input; NaN and infinities pass
            // through the multiply.
            double scaled = values[i] * (((Integer.rotateLeft(b1, 3) + i0 ^ h) & 0x7f) + 1.0d) / (Math.abs((double) i0) + 1.0d);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Same key renaming as hashEntries, with its own start constants and mixing steps, so the same
     * map gives different hex tags here.
     */
    public Map<String, String> digestEntries(Map<String, String> map, String prefix) {
        int h = seed;
        int mix = 0xcea6b2 ^ Integer.bitCount(h);
        int acc = 13543090;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // mix is recomputed from itself and seed only, so it changes with each entry while the
            // key hash enters through acc.
            mix = (mix & 0x1a3) ^ (mix | seed);
            acc = acc + (acc + kh);
            acc = acc ^ acc * mix;
            int r = 1;
            // The loop body runs once, with r already at 0 inside it, so r adds nothing to the
            // XOR.
            while (r-- > 0) {
                acc = acc + (mix >> (mix & 31)) - Integer.rotateLeft(h, kh & 31);
                h = acc ^ r ^ (acc >> (mix & 31));
            }
            int spin = 2;
            // The do-while runs twice, with spin at 2 and then 1; lowestOneBit(spin) is 2 and then
            // 1.
            do {
                h = h ^ acc ^ (h + kh) * 747;
                acc ^= Integer.lowestOneBit(spin) ^ acc;
            } while (--spin > 0);
            h = h + h * mix;
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ h);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit value, XOR-ing each element's halves so both words
     * count, then packing the mixed word high and acc low.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int mix = 0xcea3d0 ^ Integer.reverse(h);
        int acc = 13542352;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long item = values[i];
            int lo = (int) item;
            int hi = (int) (item >>> 32);
            int mixed = lo ^ hi;
            mix = mix - (mix & 0x5d ^ (mix | seed));
            h = h - (h >> (h & 31));
            int r = 4;
            // Four rounds, with r going 3, 2, 1, 0 inside the body; the rotation distance comes
            // from the element's folded bits, so the input steers how acc is spun.
            while (r-- > 0) {
                acc = acc + (Integer.rotateLeft(acc, mixed & 31) + ((mix | mix) ^ mix & 0x3a3))
                        ^ (mix + r + Integer.rotateRight(mix, h & 31));
            }
            acc = acc + (h - acc) + (mix + acc);
        }
        return ((long) (h ^ (Integer.rotateLeft(acc, 17) - mix)) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Maps one int to another with a fixed number of steps and no loop over data, so the cost is
     * constant.
     */
    public int scramble(int input) {
        int h = seed ^ input;
        int mix = 0xcea365 ^ Integer.reverse(h);
        int acc = 13542245;
        int p = acc + (acc + mix ^ (mix >> (input & 31)));
        mix = mix - (Integer.rotateRight(mix, input & 31) ^ (h + h) * 769);
        acc = h + (Integer.rotateLeft(mix, p & 31) - (p + mix));
        int spin = 3;
        // Three passes; most passes take the else branch unless the shifted p exactly equals acc.
        while (spin-- > 0) {
            if ((p >>> (mix & 31)) == acc) {
                p += (mix + p ^ mix * input);
            } else {
                acc = acc - (acc + mix ^ (p ^ mix));
            }
        }
        return Integer.rotateLeft(p, 10) ^ acc ^ mix;
    }

    /**
     * Combines two ints with seed. Because a ^ b is symmetric, swapping a and b gives the same
     * start, but later steps use a alone, so the result can differ.
     */
    public int combine(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = 0xcea5b5 ^ Integer.reverse(h);
        int acc = 13542837;
        int x;
        // Signed comparison after wrapping subtraction chooses between the two ways of deriving x.
        if (acc - mix <= h) {
            h = h ^ Integer.reverseBytes(mix) ^ h * h;
            x = (seed + h) * 671;
        } else {
            x = (mix | a) ^ mix & 0x8c;
        }
        h = h - x;
        int y = h ^ (acc >> (h & 31)) + (mix + h);
        Integer.reverseBytes(y);
        // a is subtracted from y before the XOR with seed + mix, and the rotation by 15 spreads
        // those bits before the final XOR.
        return Integer.rotateLeft(y - a ^ seed + mix, 15) ^ y ^ mix;
    }

    /**
     * Produces one mixed int per input slot (up to 32) from the seed-driven state, then
     * insertion-sorts them. The result is a sorted array of mixed values, not the input sorted.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        int mix = 0xcea3b0 ^ Integer.reverseBytes(h);
        int acc = 13542320;
        // The output length follows the capped input length; a null array gives an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int item = values[i];
            acc = acc ^ (h | seed) ^ (h & 0xf5);
            h = h + (Integer.lowestOneBit(h) ^ (h ^ Integer.rotateLeft(h, h & 31)))
                    + (mix + seed - Integer.rotateLeft(acc, acc & 31));
            int round = 1;
            while (round-- > 0) {
                if (mix * h == acc) {
                    mix = mix - (Integer.bitCount(seed) ^ h);
                } else {
                    h = Integer.rotateLeft(h, h & 31) + (mix - acc);
                }
            }
            mix = mix - ((acc ^ mix) + (acc - seed));
            out[i] = Integer.rotateLeft(acc, 4) ^ h ^ mix;
        }
        // Insertion sort of the mixed values.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a 64-bit value, each step choosing which state word to change by
     * two bits of acc.
     */
    public long foldLongsWide(long[] values) {
        int h = seed;
        int mix = 0xcea556 ^ Integer.reverseBytes(h);
        int acc = 13542742;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long item = values[i];
            int folded = (int) item ^ (int) (item >>> 32);
            // Clearing the top set bit of acc leaves the low two bits unchanged unless that top
            // bit is bit 0 or 1, so the branch is mostly acc & 3.
            int branch = (acc ^ Integer.highestOneBit(acc)) & 3;
            // Branch 0 rewrites mix, branch 1 feeds the element into h, and 2 or 3 fall to the
            // default and shift h into acc.
            switch (branch) {
                case 0:
                    mix = Integer.highestOneBit(mix) ^ acc ^ ((acc | h) ^ acc & 0x1a4);
                    break;
                case 1:
                    h += h - folded + ((folded | acc) ^ acc & 0x3b4);
                    break;
                default:
                    acc = acc + (h >> (mix & 31) ^ h >> (acc & 31));
                    break;
            }
            h ^= (seed ^ h) + mix * h;
            acc = acc ^ (mix + mix - (mix ^ h));
            mix = (acc + acc) * 51;
            Integer.lowestOneBit(mix);
            int spin = 2;
            // Two passes subtract a mix of mix, h and a rotated acc from mix.
            while (spin-- > 0) {
                mix -= (mix | h) ^ mix & 0x57 ^ Integer.rotateRight(acc, acc & 31);
            }
        }
        return (((long) (h ^ (Integer.rotateLeft(acc, 5) - mix))) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters of value with a caller salt XOR-ed into the seed. Only case 1
     * and the default change state; case 0 leaves the character's effect to the step already
     * computed.
     */
    public int hashString(String value, int salt) {
        int h = seed ^ salt;
        int mix = 0xcea4da ^ Integer.reverseBytes(h);
        int acc = 13542618;
        String s = value == null ? "" : value;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char item = s.charAt(i);
            // The char widens to its UTF-16 code unit, so for example 'A' enters as 65.
            int step = h + (acc + h + (mix ^ item));
            switch ((acc ^ item) & 3) {
                case 0:
                    Integer.reverse(item);
                    break;
                case 1:
                    mix = mix ^ (acc >>> (step & 31));
                    break;
                default:
                    step = step - (acc ^ mix ^ mix * acc);
                    break;
            }
            h = step - ((seed | step) ^ (step & 0xb9));
            acc = mix ^ Integer.bitCount(mix);
        }
        // Precedence makes this h ^ (mix + rotateLeft(acc, 15)).
        return h ^ mix + Integer.rotateLeft(acc, 15);
    }

    /**
     * Returns one printable character per input character, up to 64, reading the first 64
     * characters from the last toward the first.
     */
    public String scrambleString(String value) {
        int h = seed;
        int mix = 0xcea6b6 ^ Integer.reverseBytes(h);
        String s = value == null ? "" : value;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks backwards, so for "abc" the characters are taken as c, b,
            // a.
            char item = s.charAt(limit - 1 - i);
            int step = (h | mix) ^ mix & 0x2db;
            int next = step + ((0xcea6b6 | mix) - seed * step);
            int acc = next ^ mix * next;
            int rounds = 4;
            while (rounds-- > 0) {
                if (13543094 * mix != 17) {
                    mix -= Integer.highestOneBit(13543094) ^ 0xcea6b6;
                } else {
                    acc = ((acc | 0xcea6b6) ^ 0xa6) - (mix >> 22);
                }
            }
            mix -= mix * 13543094 + (item + 13543094);
            h = acc ^ (mix + mix ^ 3);
            // Masking with 0x3f gives 0 to 63, and adding 32 puts each output character in the
            // range 32 to 95, space through underscore.
            out.append((char) (((Integer.rotateLeft(13543094, 19) ^ h ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Generates a list of seed2 longs, clamped to 0..64, so a negative seed2 gives an empty list
     * and 100 gives 64 entries.
     */
    public java.util.List<Long> expandLongs(int seed2) {
        int h = seed ^ seed2;
        int mix = 0xcea39b ^ Integer.bitCount(h);
        int acc = 13542299;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < count; i++) {
            int[] taps = new int[4];
            // index counts down from count - 1 to 0 and feeds both the first tap and the shift
            // distance below.
            int index = count - 1 - i;
            taps[0] = h ^ index;
            taps[1] = acc << (h & 31);
            taps[2] = h * mix;
            taps[3] = h ^ h;
            // Each of the four taps is folded into acc through multiply-and-subtract, so acc
            // depends on h, mix and index.
            for (int r = 0; r < 4; r++) {
                int tap = taps[r];
                acc += (acc ^ tap) - (tap + h) * 829;
            }
            int step = (acc | mix) ^ acc & 0x30e;
            int tripled = step + (step + step);
            int sh = index & 31;
            h = tripled ^ ((mix + mix) * 119 ^ Integer.rotateRight(tripled, sh));
            int next = mix - (((seed | h) ^ h & 0x33a) + (acc >>> sh));
            mix = next ^ (next - acc ^ ((h | next) ^ h & 0x88));
            // The packed long puts (rotateLeft(acc, 17) + mix) ^ h in the high half and acc,
            // masked to avoid sign extension, in the low half.
            out.add(((long) (Integer.rotateLeft(acc, 17) + mix ^ h) << 32) ^ (acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * First passes the value through HashMixer10.chainInt on a new instance, then mixes that
     * result with seed.
     */
    public int mixInt(int value) {
        value = new HashMixer10().chainInt(value);
        int h = seed ^ value;
        int mix = 0xcea639 ^ Integer.bitCount(h);
        int acc = mix + (seed + mix ^ h * value);
        int x = acc - (h * 13542969 - (acc - h));
        int y = x + ((13542969 + x) * 451 ^ (13542969 + value) * 621) - (Integer.bitCount(value) ^ h);
        // Precedence reads this as (value | h) ^ (h & 0x396), compared with h as signed ints.
        if (((value | h) ^ h & 0x396) >= h) {
            int z = h + (y - y);
            h = z - Integer.rotateRight(z, 11);
        } else {
            y -= seed ^ y;
        }
        int w = y + (y + h);
        return Integer.rotateLeft(22276683 + (y << 11 ^ h * h), 14) + w ^ h;
    }

    /**
     * Renames map keys like hashEntries, but state moves through a local salt2 and a four-way
     * switch on h and the lowest set bit of salt2.
     */
    public Map<String, String> hashEntriesWithSalt(Map<String, String> map, String prefix) {
        int h = seed;
        int mix = 0xcea4c2 ^ Integer.bitCount(h);
        int salt2 = 13542594;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Case 0 sets mix to zero, case 1 adds mix shifted by seed, case 2 leaves state alone
            // and case 3 changes salt2, the only place salt2 changes.
            switch ((h ^ Integer.lowestOneBit(salt2)) & 3) {
                case 0:
                    mix -= mix;
                    break;
                case 1:
                    mix = mix + (mix >>> (seed & 31));
                    break;
                case 2:
                    break;
                case 3:
                    salt2 = salt2 - h - ((seed | mix) ^ mix & 0x6b);
                    break;
                default:
                    Integer.rotateLeft(h, h & 31);
                    break;
            }
            // h is rebuilt from salt2 and the key hash alone, so earlier entries reach it only
            // through salt2 and mix.
            h = salt2 * kh;
            mix = mix + ((mix + salt2) * 979) - (h - kh);
            String hex = Integer.toHexString(Integer.rotateLeft(salt2, 31) + mix ^ h);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, with salt2 XOR-ed into the start.
     */
    public int hashStringReversed(String value, int salt2) {
        int h = seed ^ salt2;
        int mix = 0xcea468 ^ Integer.reverseBytes(h);
        int acc = 13542504;
        String s = value == null ? "" : value;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char item = s.charAt(limit - 1 - i);
            // acc is reset to zero at the start of each character, so only mix and h carry state
            // between characters.
            acc = mix - mix;
            // The character's low five bits set the rotation distance, so characters that differ
            // only above bit 4 rotate alike here.
            mix = Integer.rotateLeft(mix - (mix >>> (seed & 31)), item & 31);
            int sh = mix & 31;
            Integer.highestOneBit(acc);
            int rounds = 4;
            while (rounds-- > 0) {
                h = h - (acc << sh ^ (Integer.reverseBytes(h) ^ mix));
            }
            acc = acc - ((h | mix) ^ (h & 0x259) ^ (mix + acc));
        }
        return h ^ Integer.rotateLeft(acc, 9) - mix;
    }

    /**
     * Mixes a and b with seed, then runs Euclid's algorithm on their magnitudes offset by low
     * bytes of the mixed words, and XORs the gcd with a final mixed word.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = 0xcea64c ^ Integer.bitCount(h);
        int acc = 13542988;
        int x = h - ((h >>> 12) - mix * h);
        Integer.lowestOneBit(mix);
        Integer.lowestOneBit(seed);
        int rounds = 4;
        while (rounds-- > 0) {
            acc = acc ^ ((acc + mix) * 917);
        }
        if (seed * x >= x) {
            mix = mix - acc;
        } else {
            x = Integer.rotateLeft(acc, acc & 31);
        }
        int y = mix + mix;
        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of a
        // negative number. Adding a byte (0..255) plus 1 makes each operand at least 1, so the
        // loop ends and the gcd is at least 1.
        long ua = Math.abs((long) a) + (x & 0xFF) + 1L;
        long ub = Math.abs((long) b) + (y & 0xFF) + 1L;
        // Euclid's algorithm on the two offsets.
        while (ub != 0) {
            long tmp = ua % ub;
            ua = ub;
            ub = tmp;
        }
        // The int expression is widened to long by sign extension, so a negative mixed word sets
        // all 32 high bits of the result.
        return ua ^ (x ^ Integer.rotateLeft(y, 19) - mix);
    }

    /**
     * Same GCD scheme as gcdHash, with the offsets taken from the low bytes of h and acc after a
     * different mixing pass.
     */
    public long gcdHashWide(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = 0xcea50e ^ Integer.reverse(h);
        int acc = 13542670;
        mix = mix - (h + h);
        int spin = 2;
        // Two passes with spin at 1 and then 0; the branch compares mix - spin with h as signed
        // ints.
        while (spin-- > 0) {
            if (mix - spin >= h) {
                h = h + (Integer.rotateRight(h, acc & 31) ^ (mix + acc) * 471);
            } else {
                acc = acc + (h - acc);
            }
        }
        mix = (mix + acc) * 897 - (mix + mix) * 699;
        h = h ^ ((h + h) * 11);
        acc = acc - ((mix << (a & 31)) - (acc ^ mix)) - (h >>> (h & 31));
        long ua = Math.abs((long) a) + (h & 0xFF) + 1L;
        long ub = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the two offsets.
        while (ub != 0) {
            long tmp = ua % ub;
            ua = ub;
            ub = tmp;
        }
        // Precedence makes this ua ^ h ^ (rotateLeft(acc, 26) + mix), with h and the sum
        // sign-extended to long.
        return ua ^ h ^ Integer.rotateLeft(acc, 26) + mix;
    }

    /**
     * Like mixDoubles, this scales each of up to 32 elements by a factor of 1 to 128 divided by
     * |mix| + 1, and returns a new array.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int mix = 0xcea310 ^ Integer.bitCount(h);
        int acc = 13542160;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int folded = (int) Double.doubleToLongBits(values[i]);
            int step = ((seed | acc) ^ acc & 0x141) + (acc + h) * 621;
            for (int round = 0; round < 3; round++) {
                h ^= Integer.rotateRight(mix, step & 31) + ((seed | step) ^ step & 0x268);
                mix ^= (mix | round) ^ mix & 0x388;
            }
            int next;
            // A signed sum that can wrap picks how next is built from mix and step.
            if (h + folded <= 4) {
                int base = seed;
                next = (mix ^ ((mix | base) ^ mix & 0x298) + (step - step)) + Integer.rotateLeft(step, base & 31);
            } else {
                next = mix - (seed + step) * 87;
            }
            int zero = h ^ h;
            int current = seed;
            mix = next ^ zero + (h + current) * 929;
            h = mix >> (current & 31);
            acc = (mix ^ mix) + (step - (step - folded));
            // The divisor |mix| + 1 is at least 1 because mix is cast to double before Math.abs.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 28) ^ h ^ mix) & 0x7f) + 1.0d) / (Math.abs((double) mix) + 1.0d);
        }
        return out;
    }

    /**
     * Returns the index of the last probe element whose mixed word equals probeSeed, or -1 if none
     * does or the array is null or empty. The loop does not stop at a match, so a later match
     * replaces an earlier one.
     */
    public int indexOfMixed(int[] probe, int probeSeed) {
        int h = seed ^ probeSeed;
        int mix = 0xcea5f1 ^ Integer.reverse(h);
        int acc = 13542897;
        int limit = probe == null ? 0 : Math.min(probe.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int item = probe[i];
            int r = 1;
            while (r-- > 0) {
                // acc + h < acc holds exactly when h is negative and the addition does not wrap,
                // or when the addition wraps with a positive h.
                if (acc + h < acc) {
                    mix = mix ^ (acc << (mix & 31));
                } else {
                    h = h - (acc + mix ^ (mix & 0x1c ^ (mix | seed)));
                }
            }
            acc = (mix | mix) ^ mix & 0x3cb;
            int step = (h >>> (h & 31)) - seed * h ^ Integer.rotateRight(acc, item & 31);
            mix = step ^ (Integer.reverseBytes(h) ^ step);
            if ((Integer.rotateLeft(acc, 6) + mix ^ h) == probeSeed) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Folds up to 32 longs into one 64-bit value; each element's folded halves choose the shift
     * distance and feed the step.
     */
    public long foldLongsChained(long[] values) {
        int h = seed;
        int mix = 0xcea646 ^ Integer.bitCount(h);
        int acc = 13542982;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long item = values[i];
            int folded = (int) item ^ (int) (item >>> 32);
            for (int r = 0; r < 3; r++) {
                // Three rounds, each testing the masked state against the round number to choose
                // between taking acc from h and mixing seed into mix.
                if (((h | r) ^ h & 0x1d9) == r) {
                    acc = h >>> (mix & 31);
                } else {
                    mix = mix ^ ((seed | mix) ^ mix & 0x1e);
                }
            }
            int step = h + (mix ^ folded);
            int next = mix + ((Integer.lowestOneBit(step) ^ acc) + (step + acc));
            int sh = folded & 31;
            mix = next ^ (Integer.rotateRight(acc, sh) ^ next >> (acc & 31));
            acc = (acc ^ Integer.bitCount(folded)) + ((acc | acc) ^ acc & 0x3a8);
            h = next >> sh;
        }
        return (((long) (Integer.rotateLeft(acc, 22) + mix ^ h)) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters, read from last to first, into tokens wherever a bit of the
     * mixed state is clear. Joining the tokens gives the capped input reversed, and no token is
     * empty because each cut comes after a character is appended.
     */
    public String[] splitTokens(String input) {
        int h = seed;
        Integer.bitCount(h);
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char item = s.charAt(limit - 1 - i);
            // mix is recomputed from h for each character, so only h carries state between
            // characters.
            int mix = h * h;
            int rounds = 3;
            while (rounds-- > 0) {
                mix = mix ^ (h - h - (mix ^ 0xcea3e9));
            }
            h = h - (0xcea3e9 - mix);
            mix = mix + mix ^ seed + 0xcea3e9;
            buf.append(item);
            if ((((h ^ Integer.rotateLeft(0xcea3e9, 13)) ^ mix) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Characters after the last cut become the final token; an empty input gives an empty
        // array.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running sums of one 64-bit mixed word per probe element, so out[i] is the sum of
     * words 0 through i; with words 5 and 7 the result is {5, 12}. The long sum wraps on overflow.
     */
    public long[] accumulateLongs(int[] probe) {
        int h = seed;
        int mix = 0xcea5c9 ^ Integer.reverse(h);
        int acc = 13542857;
        int limit = probe == null ? 0 : Math.min(probe.length, 32);
        long total = 0L;
        long[] out = new long[limit];
        for (int i = 0; i < limit; i++) {
            int item = probe[i];
            // The element's low five bits set the rotation distances for this step.
            int sh = item & 31;
            h = h + h - Integer.rotateLeft(mix, sh) - (mix >> (acc & 31));
            int round = 3;
            while (round-- > 0) {
                acc = acc + (h * seed + (mix ^ Integer.reverseBytes(seed)));
            }
            h = h - (Integer.rotateLeft(acc, sh) ^ (mix + acc) * 781);
            acc = acc ^ (mix >>> (h & 31));
            total += ((long) (Integer.rotateLeft(acc, 13) - mix ^ h) << 32) ^ (acc & 0xffffffffL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts characters into four buckets, each character adding 1 to 4 to the bucket picked by
     * the mixed state, so the total is between n and 4n for n characters read.
     */
    public int[] bucketCounts(String value) {
        int h = seed;
        int mix = 0xcea582 ^ Integer.reverse(h);
        int acc = 13542786;
        String s = value == null ? "" : value;
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < limit; i++) {
            char item = s.charAt(limit - 1 - i);
            // (mix + seed) & 3 picks the update; cases 2 and 3 both take the default and feed the
            // character into acc.
            switch ((mix + seed) & 3) {
                case 0:
                    mix = mix ^ ((Integer.highestOneBit(seed) ^ mix) + (Integer.lowestOneBit(mix) ^ h));
                    break;
                case 1:
                    mix = mix - (h - h);
                    break;
                default:
                    acc = acc - (acc ^ item);
                    break;
            }
            int r = 2;
            while (r-- > 0) {
                acc = acc ^ ((seed + mix) * 887);
            }
            int step = Integer.rotateRight(h, acc & 31) - (acc << (seed & 31));
            mix = mix - (Integer.rotateRight(mix, seed & 31) - (Integer.lowestOneBit(mix) ^ step));
            h = step ^ (step ^ step) + (item ^ acc);
            // Clearing the sign bit before % 4 keeps the index in 0..3, since a negative dividend
            // would give a negative remainder.
            counts[((Integer.rotateLeft(acc, 25) ^ h ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints with seed through one switch and four conditional rounds.
     */
    public int mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = 0xcea615 ^ Integer.bitCount(h);
        int acc = 13542933;
        int x = mix + ((Integer.reverseBytes(mix) ^ mix) - (h ^ 0xcea615));
        // When x & 31 is 2 or more, the shift clears the low two bits and case 0 is taken; shift 0
        // uses h & 3 and shift 1 gives only 0 or 2.
        switch ((h << (x & 31)) & 3) {
            case 0:
                x = 13542933 - x - (0xcea615 ^ a);
                break;
            case 1:
                x += seed * x;
                break;
            default:
                acc = seed + h - (13542933 + x);
                break;
        }
        int y = acc - (acc + acc);
        int rounds = 4;
        while (rounds-- > 0) {
            // Signed test on a wrapping doubled y chooses whether y or h is updated in this round.
            if (y + y > 30) {
                y = y ^ ((x << (h & 31)) - Integer.rotateLeft(x, y & 31));
            } else {
                h = h - (x * x - (y + rounds) * 687);
            }
        }
        int z = y - (a ^ h);
        int sh = z & 31;
        return Integer.rotateLeft(z + (Integer.rotateLeft(z, sh) - (h << sh)), 11) - x ^ h;
    }

    /**
     * Splits the first 64 characters, read from last to first, into tokens using a richer
     * per-character mix than splitTokens; joining the tokens gives the capped input reversed.
     */
    public String[] splitBySeed(String value) {
        int h = seed;
        int mix = 0xcea610 ^ Integer.bitCount(h);
        int acc = 13542928;
        String s = value == null ? "" : value;
        int limit = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char item = s.charAt(limit - 1 - i);
            int sh = h & 31;
            acc = acc - (mix >>> sh);
            if (Integer.rotateLeft(h, sh) < h) {
                mix = mix ^ (h + mix);
                h = h ^ (acc * item + (mix >>> (seed & 31)));
            } else {
                acc = acc ^ (mix * item ^ seed + mix);
            }
            mix = mix + (acc - item);
            int base = seed;
            int step = h - (mix + base) * 175;
            h = step ^ ((step | step) ^ step & 0xf7) + (acc ^ step);
            // The masked value is 0 to 3, so one of the four numbered cases runs for each
            // character.
            switch ((mix + base) & 3) {
                case 0:
                    mix = (acc ^ h) + ((mix + base) * 457);
                    break;
                case 1:
                    h = h + (acc + acc) + (mix ^ mix);
                    break;
                case 2:
                    mix = mix + (h >>> (h & 31));
                    break;
                case 3:
                    h = (h << (item & 31)) - (mix - acc);
                    break;
                default:
                    mix = (h + item) * 401;
                    break;
            }
            buf.append(item);
            if ((((Integer.rotateLeft(acc, 27) - mix) ^ h) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a four-bucket histogram over the first 64 characters in reading order, each character
     * adding 1 to 4.
     */
    public int[] histogram4(String value) {
        int h = seed;
        int mix = 0xcea59c ^ Integer.reverse(h);
        int acc = 13542812;
        String s = value == null ? "" : value;
        int limit = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < limit; i++) {
            char item = s.charAt(i);
            int round = 3;
            while (round-- > 0) {
                h = h ^ Integer.rotateRight(acc, item & 31);
                h = h + (h << (seed & 31));
            }
            acc = acc + (((h + mix) * 507) ^ Integer.rotateLeft(mix, mix & 31));
            mix = mix + (seed * mix) - (h << (item & 31));
            acc = acc + (acc - item) - (Integer.reverse(acc) ^ h);
            h = h ^ (mix + mix);
            // Because % binds tighter than &, the mask is 0x7fffffff % 4, which is 3, so the index
            // is the low two bits of the mixed word, 0..3.
            out[((h ^ Integer.rotateLeft(acc, 19) - mix)) & 0x7fffffff % 4] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Builds a ten-bucket histogram over the first 64 characters in reading order, each character
     * adding (folded & 3) + 1 to one bucket.
     */
    public int[] histogram10(String value) {
        int h = seed;
        Integer.bitCount(h);
        String s = value == null ? "" : value;
        int limit = Math.min(s.length(), 64);
        int[] out = new int[10];
        int acc = 13542708;
        for (int i = 0; i < limit; i++) {
            char item = s.charAt(i);
            int step = (Integer.highestOneBit(seed) ^ h) + ((h | item) ^ h & 0x316);
            int base = seed;
            int mixed = step + ((acc + item) * 871 ^ step + base);
            acc = acc ^ (acc >> (h & 31) ^ ((mixed | acc) ^ mixed & 0x292));
            h = h ^ (h << (acc & 31));
            int folded = mixed + (acc ^ mixed);
            switch (((folded + folded) * 115) & 3) {
                case 0:
                    h = h ^ (Integer.rotateLeft(folded, folded & 31) - (folded - acc));
                    break;
                case 1:
                    folded = folded - item ^ h + folded;
                    break;
                case 2:
                    h = h - ((folded + acc) * 293);
                    break;
                default:
                    acc = acc ^ (Integer.rotateLeft(acc, base & 31) - ((h + folded) * 495));
                    break;
            }
            // Clearing the sign bit before % 10 keeps the index in 0..9.
            out[((Integer.rotateLeft(acc, 9) ^ h ^ folded) & 0x7fffffff) % 10] += (folded & 3) + 1;
        }
        return out;
    }

    /**
     * Generates a list of seed2 longs, clamped to 0..64, choosing each step's update from (seed *
     * acc) & 3.
     */
    public java.util.List<Long> expandInts(int seed2) {
        int h = seed ^ seed2;
        int mix = 0xcea34b ^ Integer.reverseBytes(h);
        int acc = 13542219;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < count; i++) {
            int base = seed;
            acc = acc - (mix + acc + acc * base);
            int step = h - ((acc | h) ^ acc & 0x238 ^ mix >>> (mix & 31));
            switch ((base * acc) & 3) {
                case 0:
                    mix = mix + (step ^ mix);
                    break;
                case 1:
                    mix = mix * step - (step + acc);
                    break;
                default:
                    acc = mix + step;
                    break;
            }
            h = step + (((step | mix) ^ step & 0x3c) - (Integer.reverseBytes(mix) ^ acc));
            mix = mix + (acc + acc);
            out.add(((long) (Integer.rotateLeft(acc, 16) ^ h ^ mix) << 32) ^ (acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Generates a list of seed2 longs, clamped to 0..64, from a short chain of multiply-XOR steps.
     */
    public java.util.List<Long> expandIntsAlt(int seed2) {
        int h = seed ^ seed2;
        int mix = 0xcea5b1 ^ Integer.bitCount(h);
        int acc = 13542833;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < count; i++) {
            acc = acc ^ ((acc + mix) * 887);
            mix = mix ^ (mix ^ h ^ acc - acc);
            int round = 1;
            while (round-- > 0) {
                // The loop body runs once with round at 0, so the rotation is by 0 and h gains
                // either a rotated acc or acc itself, depending on the signed comparison.
                h = h + (Integer.rotateLeft(h, round & 31) < mix ? Integer.rotateRight(acc, seed & 31) + (mix ^ mix) : acc ^ round);
            }
            int step = h ^ (h ^ acc);
            h = step ^ (step + acc) * 547 + (mix >>> (mix & 31));
            out.add(((long) (Integer.rotateLeft(acc, 10) - mix ^ h) << 32) ^ (acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of a mixed word, with extra XOR-ed into the
     * start.
     */
    public byte[] mixBytes(byte[] value, int extra) {
        int h = seed ^ extra;
        int mix = 0xcea59b ^ Integer.bitCount(h);
        int acc = 13542811;
        int limit = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // The byte is sign-extended, so 0xFF enters as -1 when subtracted into mix.
            int item = value[i];
            int step = h ^ (Integer.lowestOneBit(h) ^ 0xcea59b);
            Integer.rotateRight(mix, item & 31);
            int rounds = 3;
            while (rounds-- > 0) {
                mix = mix ^ (Integer.bitCount(seed) ^ mix ^ (Integer.highestOneBit(acc) ^ step));
            }
            int next = step - ((mix | step) ^ mix & 0x17e);
            mix = mix + (acc - item);
            h = next - ((0xcea59b | mix) ^ 0x191);
            out[i] = (byte) (Integer.rotateLeft(acc, 2) + mix ^ h);
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed word equals target, or -1; target also
     * enters the start state through h.
     */
    public int indexOfMatch(int[] values, int target) {
        int h = seed ^ target;
        int mix = 0xcea645 ^ Integer.reverseBytes(h);
        int acc = 13542981;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int item = values[i];
            int step = h + (seed + h);
            int next = mix ^ (acc >>> (acc & 31)) - (Integer.reverseBytes(mix) ^ step);
            mix = next - (next << (step & 31));
            int sum = acc + item;
            h = mix - sum ^ sum - sum;
            int sh = mix & 31;
            acc = sum - (Integer.rotateRight(h, sh) - (h >>> sh));
            if ((Integer.rotateLeft(acc, 17) + mix ^ h) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Splits the first 64 characters in reading order into tokens; joining them gives the capped
     * input unchanged.
     */
    public String[] splitChunks(String value) {
        int h = seed;
        int mix = 0xcea5f3 ^ Integer.reverseBytes(h);
        int acc = 13542899;
        String s = value == null ? "" : value;
        int limit = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char item = s.charAt(i);
            int rounds = 2;
            while (rounds-- > 0) {
                acc = acc ^ (mix | mix) ^ (mix & 0x3a3);
            }
            int step = acc + mix * mix;
            acc = step + (h & 0x32 ^ (h | step) ^ mix * step);
            h = (acc | acc) ^ (acc & 0x2d2);
            buf.append(item);
            if ((((Integer.rotateLeft(acc, 19) + mix) ^ h) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Generates a list of seed2 longs, clamped to 0..64, with a countdown index feeding both the
     * bit count and the rotation.
     */
    public java.util.List<Long> expandWide(int seed2) {
        int h = seed ^ seed2;
        int mix = 0xcea498 ^ Integer.reverse(h);
        int acc = 13542552;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < count; i++) {
            int index = count - 1 - i;
            int rotated = Integer.rotateRight(mix, mix & 31);
            int step = acc ^ Integer.bitCount(index) ^ rotated;
            int round = 2;
            // The do-while runs twice, with round at 2 and then 1, so h is rotated right by 2 and
            // then by 1 into mix.
            do {
                step += step + index - seed * h;
                mix = mix + Integer.rotateRight(h, round & 31);
            } while (--round > 0);
            h = h + (Integer.lowestOneBit(seed) ^ step ^ ((step | step) ^ step & 0x18d)) ^ ((mix | index) ^ mix & 0x200);
            mix = mix ^ (Integer.rotateLeft(step, index & 31) + (h + mix));
            int base = seed;
            acc = step - (base ^ step ^ ((h | base) ^ h & 0x26d));
            out.add(((long) (Integer.rotateLeft(acc, 13) + mix ^ h) << 32) ^ (acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running XORs of one 64-bit mixed word per probe element, so out[i] is the XOR of
     * words 0 through i; with words 5 and 3 the result is {5, 6}.
     */
    public long[] accumulatePrefix(int[] probe) {
        int h = seed;
        int mix = 0xcea3c0 ^ Integer.reverseBytes(h);
        int acc = 13542336;
        int limit = probe == null ? 0 : Math.min(probe.length, 32);
        long total = 0L;
        long[] out = new long[limit];
        for (int i = 0; i < limit; i++) {
            int item = probe[i];
            mix = mix - (mix ^ h ^ Integer.rotateLeft(acc, acc & 31));
            h = h ^ (h + item) * 933;
            h = h ^ seed + h;
            int round = 3;
            // The do-while runs three times, with round at 3, 2 and 1.
            do {
                if (mix + mix != round) {
                    acc = mix + item - (acc - mix);
                } else {
                    mix = mix ^ (Integer.rotateRight(acc, seed & 31) ^ h * mix);
                }
            } while (--round > 0);
            total ^= ((long) (Integer.rotateLeft(acc, 18) + mix ^ h) << 32) ^ (acc & 0xffffffffL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps one int to another in constant time, using byte-reversed seed ^ input as its spread
     * source.
     */
    public int mixSingle(int input) {
        int reversed = Integer.reverseBytes(seed ^ input);
        int acc = 13542818;
        int mix = reversed ^ 0xcea5a2;
        int spread = mix ^ mix >>> 2;
        int x = Integer.rotateLeft(13542818, 2) - ((input | 0xcea5a2) ^ 0x102);
        int h = seed;
        // A signed product that can wrap chooses whether acc is rebuilt or x is XOR-ed with the
        // constant.
        if (spread * h >= spread) {
            int step = 13542818 - spread * x;
            acc = step ^ (h ^ x) - step * step;
        } else {
            x ^= 0xcea5a2;
        }
        return Integer.rotateLeft(acc, 27) + spread ^ x;
    }

    /**
     * Reads up to the first 32 longs from last to first, folding each element's halves into h.
     */
    public long foldReverse(long[] values) {
        int h = seed;
        int mix = 0xcea3cb ^ Integer.bitCount(h);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long item = values[limit - 1 - i];
            int folded = (int) item ^ (int) (item >>> 32);
            mix ^= 0xcea3cb;
            int step = ((0xcea3cb | folded) ^ 0x103) + (h & 0x1dc ^ (h | folded));
            int spin = 2;
            while (spin-- > 0) {
                if (mix << (spin & 31) < 16) {
                    step = (step + 13542347) * 467 + (mix ^ 0xcea3cb);
                } else {
                    mix = mix ^ (step + step);
                }
            }
            int sh = folded & 31;
            h = step - ((13542347 << sh) - (step >> sh)) - ((mix | 0xcea3cb) ^ mix & 0x2c2);
        }
        return (((long) (Integer.rotateLeft(13542347, 13) ^ h ^ mix)) << 32) ^ (13542347 & 0xffffffffL);
    }

    /**
     * Generates a list of seed2 longs, clamped to 0..64, where each step mixes in the bit count of
     * the countdown index.
     */
    public java.util.List<Long> expandSeries(int seed2) {
        int h = seed ^ seed2;
        int mix = 0xcea3a2 ^ Integer.reverseBytes(h);
        int acc = 13542306;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < count; i++) {
            h = h * mix + (mix ^ acc) - (Integer.bitCount(count - 1 - i) ^ mix ^ acc * mix);
            int step = acc - ((Integer.highestOneBit(h) ^ h) - ((acc | mix) ^ acc & 0xa1));
            int round = 2;
            // Two rounds, with round at 2 and then 1; the test decides whether step or mix absorbs
            // the merged bits.
            do {
                int merged = step | h;
                if ((step & 0xa7 ^ merged) == h) {
                    step ^= h + step;
                } else {
                    mix = mix - (merged ^ h & 0x2d5 ^ mix + round);
                }
            } while (--round > 0);
            int next = step + (seed + step + h * step);
            acc = next ^ (Integer.rotateRight(h, mix & 31) ^ (Integer.reverseBytes(mix) ^ next));
            out.add(((long) (Integer.rotateLeft(acc, 31) ^ h ^ mix) << 32) ^ (acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps one int to another in constant time through fixed rounds mixing value, seed and a
     * bit-reversed mix.
     */
    public int finalizeInt(int value) {
        int h = value ^ seed;
        int mix = 0xcea3b0 ^ Integer.reverse(h);
        int acc = h ^ ((mix | h) ^ mix & 0x277);
        int x = 13542320 + (mix * 13542320 ^ (13542320 + h) * 643) - (acc ^ mix) ^ (seed ^ mix);
        Integer.rotateRight(mix, x & 31);
        for (int round = 0; round < 3; round++) {
            acc -= acc - mix;
        }
        int y = (mix ^ mix * acc + (acc + x) * 971) - (x >>> (seed & 31));
        return acc ^ Integer.rotateLeft(x, 14) + y;
    }

    /**
     * GCD scheme like gcdHash; a rarely met equality test decides how x and acc are built before
     * three branch rounds.
     */
    public long gcdLong(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = 0xcea3dc ^ Integer.bitCount(h);
        int base = seed;
        int acc = mix + base - (h - h);
        int step = (h | acc) ^ acc & 0x1ee ^ h * acc;
        int x;
        if ((acc + mix) * 759 == a) {
            x = (step | a) ^ step & 0x25d;
            acc = Integer.rotateRight(step, base & 31);
        } else {
            x = mix ^ (Integer.reverseBytes(acc) ^ mix);
        }
        int y = step + ((step >> (seed & 31)) - (acc >>> (a & 31)));
        int round = 3;
        while (round-- > 0) {
            if (((x | y) ^ x & 0x354) == 1) {
                acc = x & 0x391 ^ (seed | x);
            } else {
                acc -= y - seed - x * x;
            }
        }
        // Long arithmetic and a plus-one offset keep both operands at least 1, so Euclid's loop
        // ends with ua at least 1.
        long ua = Math.abs((long) a) + (y & 0xFF) + 1L;
        long ub = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the two offsets.
        while (ub != 0) {
            long tmp = ua % ub;
            ua = ub;
            ub = tmp;
        }
        return ua ^ (y ^ Integer.rotateLeft(acc, 7) + x);
    }

    /**
     * GCD scheme like gcdHash, with two state-dependent branches before the offsets are built.
     */
    public long gcdPair(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = 0xcea3f3 ^ Integer.bitCount(h);
        int base = seed;
        int acc = h + (13542387 * mix ^ 13542387 * base);
        int x = mix - 1142118569;
        if ((acc >> (base & 31) & 3) == 1) {
            acc += (mix - 1128576182) * 287;
        }
        int y = ((acc | acc) ^ acc & 0x2f3) + ((x | acc) ^ x & 0x24a);
        if (y << (base & 31) >= acc) {
            y += a;
            x = base + y - (acc ^ a);
        } else {
            acc -= (base | y) ^ y & 0x31e ^ (y + a) * 797;
        }
        long ua = Math.abs((long) a) + (acc & 0xFF) + 1L;
        long ub = Math.abs((long) b) + (y & 0xFF) + 1L;
        // Euclid's algorithm on the two offsets.
        while (ub != 0) {
            long tmp = ua % ub;
            ua = ub;
            ub = tmp;
        }
        return ua ^ (acc ^ Integer.rotateLeft(y, 31) + x);
    }

    /**
     * Puts each of up to 32 values, mixed with the running state, into one of five buckets, keyed
     * 0 to 4. Buckets appear in order of first use and only buckets that get a value are present;
     * a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h = seed;
        int mix = 0xcea5c6 ^ Integer.bitCount(h);
        int acc = 13542854;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int item = values[i];
            int r = 2;
            while (r-- > 0) {
                acc = acc - (h * seed - (h - item));
                mix = mix + (acc * seed);
            }
            // Only case 1 changes state; cases 0, 2 and 3 leave mix as it is.
            switch ((h ^ Integer.highestOneBit(seed)) & 3) {
                case 1:
                    mix = mix ^ (acc >>> (h & 31));
                    break;
                case 2:
                    break;
                case 3:
                    break;
                default:
                    break;
            }
            Integer.lowestOneBit(mix);
            acc = mix ^ mix;
            mix = mix + (h * item);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 15) + mix ^ h) & 0x7fffffff) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored value is the item XOR-ed with mix, not the item itself.
            list.add(item ^ mix);
        }
        return out;
    }

    /**
     * Mixes two ints with seed; a three-way choice on the low bits of a shifted y decides whether
     * z or y is changed.
     */
    public int xorFold(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = 0xcea427 ^ Integer.bitCount(h);
        int x = h - 13542439 ^ (13542439 + h) * 359;
        int y = 13542439 - x;
        if (13542438 - x > mix) {
            y ^= y >> (mix & 31);
        } else {
            mix -= mix;
        }
        int z = h ^ (Integer.reverse(y) ^ h) + (y + y);
        int sh = y & 31;
        // sh is y & 31, so whenever sh is 2 or more the shift clears the low two bits and sel is
        // 0.
        int sel = (y << sh) & 3;
        if (sel == 0) {
            z = Integer.rotateRight(z, mix & 31) ^ ((y | mix) ^ y & 0x35f);
        } else if (sel == 1) {
            y ^= z ^ y;
        } else {
            y -= Integer.rotateLeft(z, sh);
        }
        return a + y - (y + mix) * 947 ^ mix ^ (z ^ Integer.rotateLeft(y, 9));
    }

    /**
     * Renames map keys like hashEntries, with one branch per entry deciding whether acc and h or
     * mix absorb the state.
     */
    public Map<String, String> hashEntriesChained(Map<String, String> map, String prefix) {
        int h = seed;
        int mix = 0xcea6a6 ^ Integer.bitCount(h);
        int acc = 13543078;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            if ((acc + acc) * 323 <= mix) {
                acc = acc - ((acc | h) ^ acc & 0x33e);
                h = h ^ ((h | kh) ^ h & 0xfb);
            } else {
                mix = Integer.rotateLeft(acc, acc & 31);
            }
            int step = h + ((h + h) * 97 + (seed ^ mix));
            int next = step + (mix - kh);
            h = next - (((kh | next) ^ next & 0x388) - (mix + mix) * 261);
            acc = Integer.rotateRight(acc - (((mix | kh) ^ mix & 0x3dd) + (step - acc)), mix & 31);
            // Three passes add seed ^ mix to h, which adds three times that value with wrapping.
            for (int r = 0; r < 3; r++) {
                h += seed ^ mix;
            }
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ h);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed; the branch decides whether acc and y or h get the extra step.
     */
    public int mixIntPair(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = 0xcea442 ^ Integer.reverse(h);
        int acc = mix ^ ((mix | a) ^ mix & 0x2c0);
        int x = 0xcea442 ^ (0xcea442 ^ acc ^ (Integer.reverse(seed) ^ 0xcea442));
        int y = x - (((x | x) ^ x & 0x2b3) - x * a);
        // Signed test after wrapping subtraction; with y = 0 it holds for a = -1 but not for a =
        // 1.
        if (y - a > y) {
            int base = seed;
            acc += acc - base;
            y += y - base;
        } else {
            h += (acc + acc) * 655;
        }
        return Integer.rotateLeft(y, 31) ^ h ^ acc;
    }

    /**
     * Like sortInts but each input value enters h, so the sorted mixed values depend on the input
     * contents as well as the seed.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int h = seed;
        int mix = 0xcea5e3 ^ Integer.reverseBytes(h);
        int acc = 13542883;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int item = values[i];
            h += h * item + (acc + mix);
            acc = acc + (((seed | mix) ^ mix & 0x16b) - Integer.rotateRight(acc, item & 31));
            acc = acc ^ ((acc >>> (h & 31)) + (h ^ acc));
            for (int r = 0; r < 3; r++) {
                mix = mix ^ (acc * mix);
            }
            out[i] = Integer.rotateLeft(acc, 7) - mix ^ h;
        }
        // Insertion sort of the mixed values.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of a mixed word, with salt2 XOR-ed into the
     * start.
     */
    public byte[] scrambleBytes(byte[] value, int salt2) {
        int h = seed ^ salt2;
        int mix = 0xcea5f6 ^ Integer.reverse(h);
        int acc = 13542902;
        int limit = value == null ? 0 : Math.min(value.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte item = value[i];
            h = h - (mix ^ acc);
            for (int r = 0; r < 3; r++) {
                mix = mix >> (acc & 31);
            }
            int step = acc + (h >>> (acc & 31) ^ mix + acc);
            // mix - mix cancels to zero, so mix becomes the negated masked combination of step and
            // the sign-extended byte.
            mix = mix - mix - ((step | item) ^ step & 0x15);
            int next = step ^ mix - item;
            int zero = mix - mix;
            if (zero != 1) {
                next ^= (mix | h) ^ mix & 0x2bd;
            } else {
                mix ^= zero;
            }
            acc = next - Integer.rotateLeft(mix, next & 31);
            out[i] = (byte) (Integer.rotateLeft(acc, 27) - mix ^ h);
        }
        return out;
    }
}
