/*
 * Each method turns one input (a string, array, map, matrix, or one or two ints) into a seeded
 * result using wrapping 32-bit int arithmetic. A method derives its starting state words from
 * seed, often with a fixed constant or its numeric argument, then walks the capped input prefix
 * element by element. Each element is fed into those words, and the output is read from them.
 * Apart from seed, every method works only on local variables and a freshly built result, so
 * changing seed between calls changes every later result. Java precedence does much of the work: +
 * and - bind tighter than shifts, and & binds tighter than ^, which binds tighter than |, so "(a |
 * b) ^ a & 0x76" means "(a | b) ^ (a & 0x76)".
 */
package app.hash59;

import app.hash14.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps. Every input is
 * truncated to a fixed maximum length before it is mixed.
 */
public final class HashMixer2 {

    /**
     * Public and mutable, and every method reads it, so two callers sharing an instance see each
     * other's seed changes.
     */
    public int seed = 615481;
    public final long salt = 839572703L;

    /**
     * Reads up to 64 chars from last to first and adds a weight of 1 to 4, taken from acc & 3, to
     * one of three buckets per char. A null or empty text returns {0, 0, 0}. The bucket total lies
     * between the char count and four times it.
     */
    public int[] histogram3(String text) {
        int hash = seed;
        int rev = Integer.reverseBytes(hash);
        int aux = 839573298;
        int acc = rev ^ 0x320adf32;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                // aux - aux is zero, so the test is simply whether hash is nonzero.
                if (aux - aux != hash) {
                    acc ^= Integer.reverse(ch);
                } else {
                    // Precedence groups this as (acc | hash) ^ (acc & 0x76), with the subtraction
                    // applied last.
                    aux -= (acc ^ hash) - ((acc | hash) ^ acc & 0x76);
                }
            }
            acc = (acc & 0x8b ^ (acc | ch)) - aux * hash;
            int mix = aux ^ Integer.rotateLeft(acc, seed & 0x1f);
            hash = (hash + mix) * 469;
            int folded = mix - (((seed | mix) ^ mix & 0xa4) - ((mix | hash) ^ mix & 0xa0));
            aux = folded - (hash - hash + (folded - ch));

            // Masking with 0x7fffffff clears the sign bit so % 3 can't go negative. For a mixed
            // value of -1 the mask gives 2147483647, and 2147483647 % 3 = 1.
            int idx = ((Integer.rotateLeft(aux, 7) - acc ^ hash) & 0x7fffffff) % 3;
            buckets[idx] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs four rounds over acc and aux, then folds them into mix, shifted and folded. It takes
     * the gcd of two operands built from a, b and those words and XORs it with a final mix. The
     * low byte of hash adjusts the first operand and the low byte of folded adjusts the second.
     */
    public long mixPair(int a, int b) {
        int hash = a ^ b ^ seed;
        int rev = Integer.reverseBytes(hash);
        int aux = 839573087;
        int acc = rev ^ 0x320ade5f;

        for (int i = 0; i < 4; i++) {
            acc -= hash * a + ((acc | acc) ^ acc & 0x99);
            aux += ((hash | acc) ^ hash & 0x2af) - (acc + aux);
        }

        int mix = acc - (Integer.reverse(a) ^ aux);
        int low = aux - (Integer.lowestOneBit(seed) ^ aux);
        int shifted = mix - (low >>> (a & 0x1f));
        int folded = (low ^ seed + shifted - ((shifted | hash) ^ shifted & 0x33c)) - (shifted + shifted);

        // Euclid's algorithm on the two derived operands
        long rem = Math.abs((long) a) + (hash & 0xff) + 1L;
        // Both operands are built in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
        // instead of wrapping, and the +1 keeps each at least 1. The loop therefore starts with a
        // nonzero divisor and ends with a gcd of at least 1. Example: a = 4, b = 6, hash & 0xff =
        // 1 and folded & 0xff = 2 give 6 and 9, and the pairs (6, 9), (9, 6), (6, 3), (3, 0) leave
        // rem = 3.
        long divisor = Math.abs((long) b) + (folded & 0xff) + 1L;
        while (divisor != 0L) {
            long tmp = divisor;
            divisor = rem % divisor;
            rem = tmp;
        }
        // The int XOR is sign-extended to long, so a negative mix flips all upper 32 bits of the
        // gcd.
        return rem ^ (hash ^ Integer.rotateLeft(folded, 2) ^ shifted);
    }

    /**
     * Routes up to 32 values, in array order, into buckets 0 to 12 of a TreeMap, so iteration goes
     * by ascending bucket number and only buckets that receive a value appear. Each stored entry
     * is v ^ aux, with aux as it stands at that step, rather than the raw value. A null or empty
     * array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupBy13(int[] arr) {
        int hash = seed;
        int rev = Integer.bitCount(hash);
        int acc = 839572824;
        int aux = rev ^ 0x320add58;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            aux += acc ^ acc;
            int rotated = Integer.rotateRight(acc, hash & 0x1f);
            // hash cancels out, so flip always equals Integer.reverse(seed).
            int flip = hash ^ (Integer.reverse(seed) ^ hash);
            int diff = flip - (flip ^ rotated);
            acc = rotated ^ (rotated + v) * 419 + diff * diff;
            hash = diff ^ acc - diff;
            // The sign mask keeps % 13 in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 12) - aux ^ hash) & 0x7fffffff) % 13;
            // computeIfAbsent creates a bucket's list on first use, and later values landing in
            // the same bucket append in input order.
            groups.computeIfAbsent(bucket, m -> new ArrayList<>()).add(v ^ aux);
        }
        return groups;
    }

    /**
     * Copies each entry into a LinkedHashMap in the source map's iteration order. Each key becomes
     * prefix + original key + a hex tag, and values pass through String.valueOf. A null map gives
     * an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int hash = seed;
        int rev = Integer.reverse(hash);
        int aux = 839573237;
        int acc = rev ^ 0x320adef5;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is always called on a
            // real String.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // aux carries over from earlier entries, so the same key can get a different tag
            // depending on what preceded it.
            int diff = aux - h;
            // hash stays equal to seed here. "diff - diff ^ hash + hash" groups as 0 ^ (hash +
            // hash), so aux becomes diff ^ (2 * seed), with wrapping.
            aux = diff ^ (diff - diff ^ hash + hash);
            acc ^= aux >> (h & 0x1f);
            Integer.reverse(aux);
            Integer.rotateRight(aux, seed & 0x1f);
            for (int i = 0; i < 4; i++) {
                acc -= (hash | acc) ^ hash & 0x91;
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros:
            // 255 gives "ff" and -1 gives "ffffffff". If two entries end with the same full key,
            // the later put replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(aux, 9) + acc ^ hash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Seeds hash from the bit count of a ^ b ^ seed, so b influences the result only through that
     * count. The four rounds then mix in a itself, through its value and its highest one bit,
     * whenever hash exceeds the fixed threshold.
     */
    public int mixInts(int a, int b) {
        int hash = Integer.bitCount(b ^ a ^ seed) ^ 0x320adfcf;
        int aux = (Integer.reverseBytes(hash) ^ 0x320adfcf) + Integer.rotateRight(hash, seed & 0x1f);
        int acc = aux - (aux * seed - Integer.rotateLeft(839573455, seed & 0x1f));
        for (int i = 0; i < 4; i++) {
            if (764085454 < hash) {
                hash -= (0x320adfcf ^ a) - (Integer.highestOneBit(a) ^ hash);
            } else {
                hash += acc - acc;
            }
        }
        int result = acc + (acc ^ hash);
        // Groups as (result + (hash + result) * 213) ^ (Integer.rotateLeft(839573455, 14) +
        // (0x320adfcf ^ hash)), since + binds tighter than ^.
        return result + (hash + result) * 213 ^ Integer.rotateLeft(839573455, 14) + (0x320adfcf ^ hash);
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes, from a state that number and
     * seed start. Null data gives an empty array. Each byte steers the branch choice and feeds
     * carry, and each output byte is the low 8 bits of a mix of carry, aux and acc.
     */
    public byte[] scrambleBytes(byte[] data, int number) {
        int acc = number ^ seed;
        int bits = Integer.bitCount(acc);
        int carry = 839572723;
        int aux = bits ^ 0x320adcf3;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] mixed = new byte[len];
        for (int i = 0; i < len; i++) {
            // p is sign-extended when used as an int, so bytes 0x80 to 0xFF act as -128 to -1.
            byte p = data[i];
            int score = aux - (acc * aux ^ aux + acc);
            int x = acc ^ p;
            // The low two bits of acc ^ p pick the update. For example, p = 5 and acc = 2 give x =
            // 7, which selects case 3.
            switch (x & 3) {
                case 0:
                    carry -= acc - score;
                    break;
                case 1:
                    score += carry * score;
                    break;
                case 2:
                    score -= acc >> (p & 0x1f);
                    break;
                case 3:
                    score -= (score + carry) * 65 ^ acc - acc;
                    break;
                default:
                    carry -= acc ^ acc ^ (carry ^ p);
            }
            carry ^= p + carry - x;
            if ((score + carry) * 303 >= 30) {
                // carry cancels out, so this sets carry to acc whenever the scaled sum, after
                // wrapping, is at least 30.
                carry = carry ^ acc ^ carry;
            }
            aux = (seed + carry) * 917 - (carry + acc);
            acc -= Integer.rotateRight(acc, acc & 0x1f);
            // The cast keeps only the low 8 bits of the int.
            mixed[i] = (byte) (Integer.rotateLeft(carry, 22) + aux ^ acc);
        }
        return mixed;
    }

    /**
     * Folds up to 64 chars of text, in forward order, into acc and carry (both started from number
     * ^ seed) and returns a single int. Null or empty text returns the value built from the
     * starting state alone.
     */
    public int hashString(String text, int number) {
        int acc = number ^ seed;
        int carry = Integer.reverse(acc) ^ 0x320addc9;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // Each round first XORs carry with the constant shifted right by the low five bits of
            // each of three taps taken from acc and carry.
            int[] taps = {Integer.rotateRight(acc, acc & 0x1f), (acc | carry) ^ acc & 0x21f, 839572937 + acc};
            for (int j = 0; j < 3; j++) {
                carry ^= 839572937 >> (taps[j] & 0x1f);
            }
            int diff = acc - (seed ^ acc);
            int shifted = diff + (839572937 >>> (diff & 0x1f));
            acc = shifted + Integer.rotateRight(shifted, carry & 0x1f);
            // The char first enters the round here, picking one of four cases through the low two
            // bits of (acc + ch) * 473.
            switch ((acc + ch) * 473 & 3) {
                case 0:
                    carry ^= 839572937 * acc ^ carry - acc;
                    break;
                case 1:
                    break;
                case 2:
                    // carry cancels, so this sets carry to the fixed constant.
                    carry ^= carry ^ 0x320addc9;
                    break;
                case 3:
                    carry -= (seed + carry) * 387 + (839572937 - ch);
                    break;
                default:
                    acc ^= seed * 839572937;
            }
        }
        // Groups as (Integer.rotateLeft(839572937, 2) + carry) ^ acc.
        return Integer.rotateLeft(839572937, 2) + carry ^ acc;
    }

    /**
     * Hashes at most 16 rows and at most 16 columns per row, skipping null rows, so rows of
     * different lengths are accepted. The result packs two state words into one long.
     */
    public long hashMatrix(int[][] matrix) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int acc = 839573246;
        int aux = bits ^ 0x320adefe;

        int rowsLimit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowsLimit; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int colsLimit = Math.min(row.length, 16);
            for (int c = 0; c < colsLimit; c++) {
                // colsLimit - 1 - c walks from the last capped column down to column 0, so columns
                // past index 15 are never read.
                int v = matrix[r][colsLimit - 1 - c];
                for (int i = 0; i < 2; i++) {
                    hash = (hash ^ (seed ^ acc) - (hash + aux) * 617) + (aux - acc + (aux - i));
                }
                aux ^= Integer.bitCount(hash) ^ v;
                hash -= aux - seed - (aux + aux) * 507;
                acc = Integer.rotateLeft(aux, hash & 0x1f);
            }
        }
        // (long) ... << 32 puts the mixed word in the upper half, and masking acc with 0xffffffffL
        // stops its sign extension from flipping those bits. For example, acc = -1 contributes
        // only 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(acc, 28) + aux ^ hash) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads up to 64 chars first to last, spreads them over 12 buckets, and takes each weight of 1
     * to 4 from acc & 3.
     */
    public int[] histogram12(String text) {
        int hash = seed;
        int acc = Integer.reverse(hash) ^ 0x320adebc;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int mix = hash + (acc & 0x3db ^ (acc | ch) ^ hash * 839573180);
            int scaled = mix * 839573180;
            hash = (scaled ^ ch) - (mix ^ seed);
            acc = scaled + (scaled - hash);

            // Two extra rounds feed the same char in again through hash - (hash ^ ch).
            for (int j = 0; j < 2; j++) {
                int diff = hash - (hash ^ ch);
                hash = diff ^ ((diff | acc) ^ diff & 0xe2 ^ Integer.rotateRight(acc, seed & 0x1f));
            }

            // The sign mask keeps % 12 in 0..11.
            int idx = ((Integer.rotateLeft(839573180, 1) - acc ^ hash) & 0x7fffffff) % 12;
            buckets[idx] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, number)) longs, so a negative number gives an empty list and 100 gives
     * 64 entries. number also enters the starting state through seed ^ number. Each entry comes
     * from one step of the carry/acc/aux recurrence, so element i depends on all earlier steps.
     */
    public List<Long> sequence(int number) {
        int acc = seed ^ number;
        int rev = Integer.reverse(acc);
        int carry = 839572800;
        int aux = rev ^ 0x320add40;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, number));
        for (int i = 0; i < n; i++) {
            aux ^= (aux + seed) * 671 - (carry ^ seed);
            int step = acc ^ (carry + acc) * 587;
            carry += step;
            // Groups as step ^ ((carry - step) - (step + i)), so the index enters the state at
            // every step.
            acc = step ^ carry - step - (step + i);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // The shift amount aux & 0x1f is always 0 to 31.
                aux -= carry - seed - (acc << (aux & 0x1f));
            }
            // The upper 32 bits hold rotl(carry, 11) ^ acc ^ aux, and the lower 32 bits hold carry
            // as unsigned.
            out.add((long) (Integer.rotateLeft(carry, 11) ^ acc ^ aux) << 32 ^ carry & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one char per input char for up to 64 chars, read last to first, each in the range 32
     * to 95. hash stays equal to seed throughout.
     */
    public String scrambleText(String text) {
        int hash = seed;
        Integer.reverse(hash);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int aux = 839573669;
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            Integer.bitCount(aux);
            // aux is updated from itself and seed only, so its sequence depends on seed and
            // position, while the char enters through idx below.
            int doubled = (aux + aux) * 845;
            int mix = (seed + doubled) * 339 ^ doubled;
            aux ^= Integer.reverseBytes(mix) ^ mix;
            // Groups as (mix - (...)) ^ ((hash + hash) - seed * hash).
            int idx = mix - ((Integer.highestOneBit(ch) ^ hash) - (ch + hash) * 193) ^ hash + hash - seed * hash;
            // & 0x3f gives 0 to 63, and + 32 shifts that into printable ASCII, from space through
            // underscore.
            sb.append((char) (((hash ^ Integer.rotateLeft(aux, 6) - idx) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes value through a fresh Mixer's scramble first and builds everything from that result
     * and seed. The low two bits of a rotated mix choose one of four updates to h, and then three
     * parts are subtracted from carry.
     */
    public int mixValue(int value) {
        int mixed = new Mixer().scramble(value);
        int x = seed ^ mixed;
        int carry = Integer.bitCount(x) ^ 0x320adf1d;
        int aux = 0x320adf1d ^ (seed ^ carry);
        int base = x - ((Integer.reverse(aux) ^ aux) - (Integer.highestOneBit(aux) ^ x));
        int h = base + (base - mixed ^ ((base | mixed) ^ base & 0xdd));

        // pos is used both as the rotation amount here and as the left shift in parts below.
        int pos = mixed & 0x1f;
        int rot = Integer.rotateLeft(h, pos);
        switch (rot & 3) {
            case 0:
                h = h & 0x339 ^ (h | carry) ^ (Integer.reverse(aux) ^ aux);
                break;
            case 1:
                h -= (h + carry) * 661 ^ Integer.rotateRight(carry, seed & 0x1f);
                break;
            case 2:
                h ^= Integer.reverse(seed);
                break;
            case 3:
                // carry ^ carry is zero, so this sets h to carry.
                h += (carry ^ carry) + (carry - h);
                break;
            default:
                carry += aux - mixed;
        }

        // The parts are taken from h and carry after the switch, so the chosen case changes all
        // three.
        int[] parts = {(h + carry) * 145, h >>> (h & 0x1f), h << pos};
        for (int i = 0; i < 3; i++) {
            carry -= parts[i];
        }
        // Groups as (Integer.rotateLeft(aux, 8) - carry) ^ h.
        return Integer.rotateLeft(aux, 8) - carry ^ h;
    }

    /**
     * Multiplies each of up to 32 values by a factor from 1 to 128 and divides by |acc| + 1. Each
     * output therefore keeps the sign of its input, zero stays zero, and NaN and infinities stay
     * NaN and infinite. The factor comes from the running state and the low 32 bits of the value's
     * IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int carry = 839573517;
        int acc = bits ^ 0x320ae00d;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the raw double bits, so the sign, the exponent and
            // the top mantissa bits don't reach x.
            int x = (int) Double.doubleToLongBits(values[i]);

            carry += (hash + x) * 349;
            int mix = hash + ((acc | x) ^ acc & 0x33 ^ acc + acc);
            int h = mix ^ ((acc | mix) ^ acc & 0x196) + (acc - mix) ^ acc + x;

            for (int j = 3; j >= 0; j--) {
                // The first branch runs only when the wrapped product equals the loop index, which
                // counts from 3 down to 0.
                h -= (seed + carry) * 681 == j
                    ? (carry | acc) ^ carry & 0xf5
                    : (acc ^ h) + Integer.rotateLeft(carry, j & 0x1f);
            }

            hash = h + ((carry << (carry & 0x1f)) + Integer.rotateRight(carry, x & 0x1f));
            // acc is never reassigned in this method, so the divisor |acc| + 1 is the same for
            // every element. For example, masked bits 5 and acc = 3 turn 2.0 into 2.0 * 6 / 4 =
            // 3.0.
            out[i] = values[i] * (((Integer.rotateLeft(carry, 31) - acc ^ hash) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns up to 64 chars, each in the range 32 to 95, built from a state that seed starts and
     * each step advances.
     */
    public String encodeString(String text) {
        int hash = seed;
        int carry = Integer.reverse(hash);
        int aux = 839573381;
        int acc = carry ^ 0x320adf85;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            acc ^= acc + aux - ((seed | acc) ^ acc & 0x1ed);
            int flip = Integer.reverse(hash) ^ hash;
            aux = (aux ^ flip + (aux + seed)) + (hash ^ seed);
            for (int j = 0; j < 4; j++) {
                Integer.reverse(aux);
            }
            hash = aux + acc;
            // Groups as (Integer.rotateLeft(aux, 17) - acc) ^ hash, and then & 0x3f keeps 0 to 63.
            int idx = ((Integer.rotateLeft(aux, 17) - acc ^ hash) & 0x3f);
            out.append((char) (idx + 32));
        }
        return out.toString();
    }

    /**
     * zero is hash ^ hash, always 0, so scale equals -seed and the divisor is |seed| + 1 for every
     * element. With the default seed 615481 the divisor is 615482.0, and the factor stays between
     * 1 and 128.
     */
    public double[] scaleValues(double[] values) {
        int hash = seed;
        Integer.reverse(hash);

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            int zero = hash ^ hash;
            int shifted = hash - (Integer.rotateRight(839573416, seed & 0x1f) + Integer.rotateLeft(zero, x & 0x1f));
            int scale = zero - (seed ^ zero);
            // Groups as shifted - ((shifted + shifted) ^ (839573416 << (shifted & 0x1f))), which
            // moves the state on for each element.
            hash = shifted - (shifted + shifted ^ 839573416 << (shifted & 0x1f));
            // Casting to double before Math.abs matters for seed = Integer.MIN_VALUE: -seed wraps
            // back to MIN_VALUE, but the double's absolute value is 2147483648.0.
            out[i] = values[i] * (((Integer.rotateLeft(839573416, 18) + scale ^ hash) & 0x7f) + 1.0)
                    / (Math.abs((double) scale) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same count rule as sequence, min(64, max(0, number)) entries, and also mixes number
     * in through seed ^ number.
     */
    public List<Long> generateLongs(int number) {
        int hash = seed ^ number;
        int rev = Integer.reverse(hash);
        int carry = 839573076;
        int aux = rev ^ 0x320ade54;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, number));
        for (int i = 0; i < n; i++) {
            aux = (aux + hash) * 591 ^ carry + i;
            int mix = (carry ^ hash) + (carry & 0x351 ^ (carry | aux));
            hash = (hash ^ Integer.reverse(mix)) - (aux - aux);
            carry = (mix | hash) ^ mix & 0x186 ^ mix;
            for (int j = 0; j < 4; j++) {
                // Compares the wrapped product with carry, and the two branches update aux or
                // carry.
                if (hash * carry != carry) {
                    aux += (carry | hash) ^ carry & 0x98;
                } else {
                    carry += carry + carry - (Integer.bitCount(carry) ^ hash);
                }
            }
            for (int j = 3; j >= 0; j--) {
                // The ternary tests (highestOneBit(j) ^ hash) < carry and picks between carry ^
                // hash and (hash >> s) ^ (aux - hash). highestOneBit(j) is j itself for j = 0 and
                // 1, and 2 for j = 2 and 3.
                hash ^= (Integer.highestOneBit(j) ^ hash) < carry ? carry ^ hash : hash >> (seed & 0x1f) ^ aux - hash;
            }
            // The upper half holds rotl(carry, 17) ^ hash ^ aux, and the lower half holds carry as
            // unsigned.
            out.add((long) (Integer.rotateLeft(carry, 17) ^ hash ^ aux) << 32 ^ carry & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string (or "" for null) plus a hex
     * tag from 0 to 1f. Counts merge into a LinkedHashMap in first-seen key order, so the values
     * always sum to the number of strings read. Identical strings share a key only when their tags
     * match, and the tag depends on the running state.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int hash = seed;
        int rev = Integer.reverseBytes(hash);
        int aux = 839573110;
        int carry = rev ^ 0x320ade76;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            for (int j = 0; j < 4; j++) {
                // Groups as ((hash | hash) ^ (hash & 0x2b9)) ^ ((aux + h) * 765).
                aux -= (hash | hash) ^ hash & 0x2b9 ^ (aux + h) * 765;
                carry ^= (Integer.bitCount(seed) ^ hash) - Integer.rotateLeft(aux, aux & 0x1f);
            }

            int shifted = aux << (carry & 0x1f);
            int mix = aux - ((carry | aux) ^ carry & 0x291);
            for (int j = 2; j >= 0; j--) {
                // This is false only when adding j wraps past Integer.MAX_VALUE; for example,
                // carry = 2147483647 and j = 1 give -2147483648. For j = 0 it always holds.
                if (carry + j >= carry) {
                    shifted = shifted ^ mix ^ (Integer.lowestOneBit(shifted) ^ mix);
                } else {
                    int t = shifted ^ mix;
                    shifted -= t ^ t;
                }
            }

            carry += h * mix ^ (carry + carry) * 809;
            aux = mix - ((shifted | seed) ^ shifted & 0x207 ^ (shifted + seed) * 923);
            hash = shifted ^ (shifted << (shifted & 0x1f)) + (seed + shifted) * 53;

            // & 0x1f limits the tag to 0..31, printed as one or two hex digits ("0" to "1f").
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(aux, 27) ^ hash ^ carry) & 0x1f);
            // merge starts a new key at 1 and adds 1 on each repeat.
            freq.merge(key, 1, Integer::sum);
        }
        return freq;
    }

    /**
     * Maps up to 32 bytes to output bytes through acc, aux and carry, started from number ^ seed.
     * Null data gives an empty array.
     */
    public byte[] encodeBytes(byte[] data, int number) {
        int acc = number ^ seed;
        int rev = Integer.reverse(acc);
        int carry = 839573005;
        int aux = rev ^ 0x320ade0d;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte p = data[i];
            aux -= Integer.rotateLeft(aux, seed & 0x1f) ^ acc << (p & 0x1f);
            for (int j = 0; j < 4; j++) {
                int diff = aux - (seed ^ aux);
                aux = diff + ((carry | diff) ^ carry & 0x72 ^ acc * diff);
            }
            int mix = carry - aux * acc;
            // Groups as (aux + mix) & 3. Values 0 and 1 have their own cases, and 2 and 3 share
            // default.
            switch (aux + mix & 3) {
                case 0:
                    mix = acc + acc;
                    break;
                case 1:
                    aux -= (mix >>> (acc & 0x1f)) + (mix - aux);
                    break;
                default:
                    mix -= aux - p;
                    break;
            }

            carry = mix + (mix + aux - Integer.rotateLeft(mix, acc & 0x1f));
            // Only the low 8 bits of (rotl(carry, 30) - aux) ^ acc survive the cast.
            out[i] = (byte) (Integer.rotateLeft(carry, 30) - aux ^ acc);
        }
        return out;
    }

    /**
     * Entries are copied in source order, keys become prefix + key + a hex tag, and values pass
     * through String.valueOf. A null map gives an empty map, and a null prefix counts as empty.
     * carry is never reassigned, so only aux carries state from one entry to the next.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int rev = Integer.reverseBytes(seed);
        int aux = 839573501;
        int carry = rev ^ 0x320adffd;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int rotated = Integer.rotateRight((key.hashCode() | carry) ^ carry & 0x3e1 ^ carry - aux, seed & 0x1f);
            aux -= (rotated ^ (rotated ^ aux ^ (seed ^ rotated)) | aux) ^ aux & 0xa4;

            // The do-while body runs three times (rounds 3, 2, 1), each time setting zero to aux -
            // aux, which is 0.
            int rounds = 3;
            int zero;
            do {
                zero = aux - aux;
            } while (--rounds > 0);

            // With zero at 0, the tag is the hex of Integer.rotateLeft(aux, 31) + carry.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(aux, 31) + carry ^ zero), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Takes the gcd of |a| and |b|, each offset by a low byte of state plus 1, after three rounds
     * of aux updates from hash, and XORs it with a final mix.
     */
    public long gcdMix(int a, int b) {
        int hash = a ^ b ^ seed;
        int rev = Integer.reverseBytes(hash);
        int aux = 839573473;
        int mix = rev ^ 0x320adfe1;

        for (int i = 0; i < 3; i++) {
            // hash doesn't change inside this loop, so aux drops by the same rotated value three
            // times.
            aux -= Integer.rotateLeft(hash, hash & 0x1f);
        }

        int mix2 = Integer.highestOneBit(aux) ^ mix;
        int acc = (mix2 ^ (Integer.reverseBytes(mix2) ^ hash)) + hash * mix;

        // Euclid's algorithm on the two derived operands
        long g = Math.abs((long) a) + (hash & 0xff) + 1L;
        // Built in long, so both operands are at least 1 and the loop ends with a gcd of at least
        // 1.
        long bp = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (bp != 0) {
            long t = bp;
            bp = g % bp;
            g = t;
        }
        // Groups as g ^ (hash ^ (Integer.rotateLeft(acc, 29) - mix)), with the int sign-extended
        // to long.
        return g ^ (hash ^ Integer.rotateLeft(acc, 29) - mix);
    }

    /**
     * Folds up to 32 longs, first to last, into hash and aux and returns a long whose upper half
     * carries the result.
     */
    public long hashLongs(long[] arr) {
        int hash = seed;
        int aux = Integer.reverse(hash) ^ 0x320ade02;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XOR-folds the high half into the low half before narrowing. For example, v =
            // 0x0000000100000002L gives x = 1 ^ 2 = 3.
            int x = (int) (v ^ v >>> 32);

            for (int j = 0; j < 3; j++) {
                // Unless seed & 0x1f is 0, >>> leaves a non-negative value, so only small
                // leftovers take the first branch.
                if (hash >>> (seed & 0x1f) < 25) {
                    hash ^= Integer.bitCount(hash) ^ 0x320ade02 ^ (Integer.lowestOneBit(seed) ^ hash);
                } else {
                    hash -= aux ^ aux;
                }
            }

            int doubled = (aux + aux) * 571;
            hash = doubled + (doubled ^ 0x320ade02);
            int m2;
            if (hash >> (x & 0x1f) <= 14) {
                aux = hash * 839572994;
                m2 = aux - 839572994;
            } else {
                m2 = hash + 839572994 - (839572994 - x);
            }
            aux = x * hash - ((aux ^ m2) + 839572994);
        }
        // The low half is the constant 839572994 masked to 32 bits, so the input-dependent part
        // lies in the upper half.
        return (long) (Integer.rotateLeft(839572994, 14) - aux ^ hash) << 32 ^ 839572994 & 0xffffffffL;
    }

    /**
     * Returns one char in the range 32 to 95 per input char, for up to 64 chars read first to
     * last.
     */
    public String mixText(String text) {
        int hash = seed;
        int rev = Integer.reverseBytes(hash);
        int aux = 839573512;
        int carry = rev ^ 0x320ae008;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            hash -= (carry + hash) * 141;
            int idx = hash & 0x1f;
            // Groups as (aux >>> idx) & 3, so idx picks which two bits of aux choose the case.
            switch (aux >>> idx & 3) {
                case 0:
                    aux -= hash * ch;
                    break;
                case 1:
                    hash = hash * carry ^ carry - seed;
                    break;
                case 2:
                    aux ^= Integer.rotateLeft(aux, aux & 0x1f);
                    break;
                case 3:
                    // aux cancels, so this sets aux to carry.
                    aux ^= aux ^ carry;
                    break;
                default:
                    carry += (carry >> (seed & 0x1f)) + Integer.rotateRight(aux, idx);
                    break;
            }
            int t = carry ^ (carry + carry) * 643;
            for (int k = 0; k < 3; k++) {
                t += aux * ch;
                aux += (Integer.highestOneBit(hash) ^ t) + (Integer.highestOneBit(t) ^ aux);
            }
            carry = t + (hash + hash - (Integer.reverse(hash) ^ aux));
            // Groups as ((Integer.rotateLeft(aux, 9) - carry) ^ hash) & 0x3f.
            out.append((char) (((Integer.rotateLeft(aux, 9) - carry ^ hash) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales up to 32 values by a factor of 1 to 128 divided by |hash| + 1, where hash moves on
     * with every element.
     */
    public double[] mixDoubles(double[] values) {
        int rev = Integer.reverse(seed);
        int carry = 839573566;
        int hash = rev ^ 0x320ae03e;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);

            int c = carry + x + (Integer.reverseBytes(seed) ^ hash);
            for (int j = 0; j < 2; j++) {
                // highestOneBit(j) is 0 for j = 0 and 1 for j = 1.
                if ((Integer.highestOneBit(j) ^ hash) >= carry) {
                    c += Integer.rotateLeft(c, x & 0x1f);
                } else {
                    hash = (c | carry) ^ c & 0xa8 ^ (carry + j) * 439;
                }
            }

            hash -= carry - x;
            // The next element's state starts from this rotation of hash.
            carry = Integer.rotateLeft(hash, hash & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(carry, 7) + hash ^ c) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to 64 chars last to first into 11 buckets, each getting a weight of 1 to 4 from
     * carry & 3.
     */
    public int[] histogram11(String text) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int aux = 839572768;
        int carry = bits ^ 0x320add20;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Each of the four inner rounds uses a signed comparison against hash to choose
                // between growing aux with the char and stirring carry.
                if (((hash | carry) ^ hash & 0x2bd) < hash) {
                    aux += aux * ch + ((seed | hash) ^ hash & 0x34c);
                } else {
                    carry += aux * aux - (carry + j) * 993;
                }
            }
            aux ^= (hash | ch) ^ hash & 0x20;
            carry += Integer.highestOneBit(hash) ^ aux;
            if (((aux | ch) ^ aux & 0x16) < ch) {
                int t = carry - (hash - aux);
                carry = t - (hash ^ t ^ t - t);
            }
            hash = aux * aux ^ Integer.rotateLeft(aux, aux & 0x1f);
            // The sign mask keeps % 11 in 0..10.
            buckets[((Integer.rotateLeft(aux, 3) ^ hash ^ carry) & 0x7fffffff) % 11] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Replaces each of up to 32 inputs with a derived int and then sorts those derived values. The
     * returned array holds the mixed values, not the inputs, and arr is only read. A null or empty
     * array returns an empty array.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int hash = seed;
        int rev = Integer.reverseBytes(hash);
        int aux = 839572774;
        int acc = rev ^ 0x320add26;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int left = aux + ((acc >> (seed & 0x1f)) + (Integer.reverse(aux) ^ aux));
            int right = hash + ((seed ^ hash) - (acc >>> (acc & 0x1f)));
            Integer.rotateLeft(left, v & 0x1f);
            for (int j = 0; j < 2; j++) {
                right ^= right * left - (Integer.lowestOneBit(right) ^ left);
            }
            int mixed = left - (left * left + (right + acc) * 979);
            hash = right - Integer.rotateRight(mixed, mixed & 0x1f);
            aux = mixed - (v + acc);
            // result[i] depends on v and, through hash and aux, on all earlier elements.
            result[i] = Integer.rotateLeft(aux, 23) ^ hash ^ acc;
        }

        // Selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as the pick. Selection
                // sort costs n(n-1)/2 comparisons, which is 496 for n = 32.
                if (descending ? result[j] > result[idx] : result[j] < result[idx]) idx = j;
            }
            // Example, ascending on {3, 1, 2}: i = 0 picks 1 and swaps to give {1, 3, 2}, then i =
            // 1 picks 2 to give {1, 2, 3}.
            int t = result[i]; result[i] = result[idx]; result[idx] = t;
        }
        return result;
    }

    /**
     * Folds up to 32 longs, last to first within the capped prefix, into hash, aux and acc, and
     * packs the final words into one long.
     */
    public long hashLongArray(long[] arr) {
        int hash = seed;
        int rev = Integer.reverse(hash);
        int aux = 839573254;
        int acc = rev ^ 0x320adf06;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // n is capped first, so with a longer array reading starts at index 31, not at the
            // real end.
            long v = arr[n - 1 - i];
            int x = (int) (v ^ v >>> 32);

            // Both comparisons in this method are on wrapped int products, so their outcome can
            // flip on overflow.
            if (seed * acc >= aux) {
                aux = (aux ^ (acc + acc) * 517) - (hash << (acc & 0x1f));
            } else {
                acc -= hash << (x & 0x1f) ^ (hash + hash) * 989;
            }
            int mix = (Integer.highestOneBit(x) ^ acc) + (x + aux);
            acc ^= (seed | aux) ^ aux & 0x1c4;

            for (int j = 0; j < 2; j++) {
                int aux2 = aux + aux;
                if (aux2 * 325 >= mix) {
                    mix = (mix | acc) ^ acc & 0x110 ^ aux - seed;
                } else {
                    acc = (acc + acc) * 539 ^ aux2;
                }
            }

            hash = mix - ((acc ^ acc) + (aux - mix));
        }
        // The upper half holds (rotl(aux, 3) - acc) ^ hash, and the lower half holds aux as
        // unsigned.
        return (long) (Integer.rotateLeft(aux, 3) - acc ^ hash) << 32 ^ aux & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into three candidates, combines them into h and rotated, and
     * branches on a wrapped comparison of h + base with h.
     */
    public int mixSingle(int value) {
        int[] outs = new int[3];
        int mixed = seed ^ value;
        int carry = Integer.bitCount(mixed) ^ 0x320adf0d;
        // shift, from 0 to 31, is used both by the left shift in base and by the rotation in
        // rotated.
        int shift = carry & 0x1f;
        int base = 839573261 + mixed + ((mixed << shift) + (carry + mixed) * 615);
        int rotated = carry ^ Integer.rotateLeft(mixed, shift);

        outs[0] = rotated ^ value;
        outs[1] = (base | mixed) ^ base & 0x249;
        outs[2] = (value + mixed) * 791;
        for (int i = 0; i < 3; i++) {
            int o = outs[i];
            mixed ^= o ^ mixed ^ (mixed ^ o);
        }

        int h = mixed + base + Integer.rotateRight(mixed, seed & 0x1f);
        // This holds when base is negative and the sum doesn't wrap, or when a positive base wraps
        // the sum. In that case rotated is reworked; otherwise h is replaced by seed * base.
        if (h + base < h) {
            rotated = rotated ^ Integer.highestOneBit(rotated) ^ rotated >> (base & 0x1f);
        } else {
            h = seed * base;
        }
        // Groups as h ^ (Integer.rotateLeft(base, 17) + rotated).
        return h ^ Integer.rotateLeft(base, 17) + rotated;
    }

    /**
     * Reads up to 64 chars first to last into five buckets, weighting each char with 1 to 4 from
     * carry & 3.
     */
    public int[] histogram5(String text) {
        int hash = seed;
        int rev = Integer.bitCount(hash);
        int aux = 839573139;
        int carry = rev ^ 0x320ade93;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            for (int j = 0; j < 3; j++) {
                // carry * ch is computed before the XOR, so this is hash ^ (carry * ch).
                int t = hash ^ carry * ch;
                hash = t - (carry << (t & 0x1f));
            }

            // Groups as 3 & (seed + hash), and values 2 and 3 both go to default.
            switch (3 & seed + hash) {
                case 0:
                    carry -= (hash + aux) * 189;
                    break;
                case 1:
                    break;
                default:
                    aux = (aux + carry) * 615;
            }

            carry = (carry - ((carry | carry) ^ carry & 0x26d) + ch) * 269;
            int t = Integer.highestOneBit(ch) ^ carry;
            int mix = t ^ (t + carry) * 719;
            hash = ch + mix - (mix ^ carry);

            // The sign mask keeps % 5 in 0..4.
            buckets[((Integer.rotateLeft(aux, 29) ^ hash ^ carry) & 0x7fffffff) % 5] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Buckets up to 32 values, read last to first, into five groups in a LinkedHashMap, so keys
     * come out in the order each bucket is first used rather than sorted. carry never changes
     * here, so each stored entry is v XOR a value fixed by seed, and XORing with it again restores
     * v.
     */
    public Map<Integer, List<Integer>> groupBy5(int[] arr) {
        int hash = seed;
        int rev = Integer.bitCount(hash);
        int aux = 839572773;
        int carry = rev ^ 0x320add25;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // n is capped first, so for longer arrays reading starts at index n - 1, not at the
            // real end.
            int v = arr[n - 1 - i];
            int diff = aux - (Integer.highestOneBit(hash) ^ aux);
            for (int j = 0; j < 3; j++) {
                hash = diff - carry + (seed + diff);
            }
            int mix = hash - carry ^ hash - hash;
            aux = mix - (mix - hash - (mix + carry));
            hash ^= aux * carry - (hash - 1);
            int bucket = ((Integer.rotateLeft(aux, 25) - carry ^ hash) & 0x7fffffff) % 5;
            groups.computeIfAbsent(bucket, m -> new ArrayList<>()).add(v ^ carry);
        }
        return groups;
    }

    /**
     * Maps up to 32 bytes through acc and carry, started from number and seed. Each byte's value
     * sets how far acc shifts and which update runs.
     */
    public byte[] cipherBytes(byte[] data, int number) {
        int acc = number ^ seed;
        int carry = Integer.reverseBytes(acc) ^ 0x320add8f;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte p = data[i];

            // Groups as (carry + 839572879) ^ (acc - 839572879).
            int base = carry + 839572879 ^ acc - 839572879;
            int mix = (base ^ seed) + base * 839572879;
            // p & 0x1f is 0 to 31 even for negative bytes, since & works on the sign-extended int.
            int shifted = acc ^ acc >> (p & 0x1f);
            acc = shifted + (shifted >> (seed & 0x1f));

            // Groups as (mix - p) & 3, and values 2 and 3 share default.
            switch (mix - p & 3) {
                case 0:
                    acc += (mix ^ seed) - (Integer.reverseBytes(acc) ^ 0x320add8f);
                    break;
                case 1:
                    mix += mix + acc - seed * 839572879;
                    break;
                default:
                    mix ^= acc * mix;
                    break;
            }

            carry = (seed + acc) * 877 - 878495394 + mix;
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(839572879, 17) + carry ^ acc);
        }
        return out;
    }

    /**
     * Scales up to 32 values by a factor of 1 to 128 divided by |carry| + 1, with carry reset each
     * step from mix and the value's low bits.
     */
    public double[] weighDoubles(double[] values) {
        int hash = seed;
        int rev = Integer.bitCount(hash);
        int aux = 839573326;
        int carry = rev ^ 0x320adf4e;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);

            hash -= (carry + aux) * 577 - (seed + carry);
            int mix = aux + ((Integer.lowestOneBit(carry) ^ carry) - ((hash | aux) ^ hash & 0x309));

            int j = 0;
            // The loop makes two passes: carry comes from mix rotated by the value's low five
            // bits, and hash takes a step on each pass.
            while (j < 2) {
                carry = Integer.rotateLeft(mix, x & 0x1f);
                hash += (hash | carry) ^ hash & 0x269;
                ++j;
            }

            aux = Integer.rotateRight(mix, x & 0x1f);
            // For example, masked bits 0 and carry = 0 leave the value unchanged: v * 1 / 1.
            out[i] = values[i] * (((Integer.rotateLeft(aux, 27) ^ hash ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Builds the same kind of gcd as mixPair, but the state passes through one branch before the
     * main mix and a four-way switch after it.
     */
    public long mixPairWide(int a, int b) {
        int hash = a ^ b ^ seed;
        int rev = Integer.reverseBytes(hash);
        int aux = 839573106;
        int acc = rev ^ 0x320ade72;
        // The subtraction wraps, so this compares the wrapped difference with zero, not hash with
        // acc directly.
        if (hash - acc <= 0) {
            aux = 839573106 - (0x320ade72 ^ hash);
        } else {
            hash -= acc << (acc & 0x1f);
        }

        int mix = acc - ((acc + acc) * 95 - (acc ^ hash)) - Integer.rotateLeft(aux, hash & 0x1f);
        int folded = aux - ((mix | aux) ^ mix & 0x3bd ^ (Integer.bitCount(a) ^ hash));
        // Groups as (mix * a) & 3. An even a makes the product even, so only cases 0 and 2 can
        // run.
        switch (mix * a & 3) {
            case 0:
                folded += (mix << (seed & 0x1f)) + Integer.rotateRight(folded, folded & 0x1f);
                break;
            case 1:
                folded ^= Integer.rotateRight(mix, a & 0x1f);
                break;
            case 2:
                mix ^= mix * hash ^ folded * mix;
                break;
            default:
                hash ^= hash * seed + (hash - seed);
        }

        // Euclid's algorithm on the two derived operands
        long rem = Math.abs((long) a) + (hash & 0xff) + 1L;
        // Long arithmetic keeps both operands at least 1, so the loop ends.
        long divisor = Math.abs((long) b) + (folded & 0xff) + 1L;
        while (divisor != 0L) {
            long tmp = divisor;
            divisor = rem % divisor;
            rem = tmp;
        }
        // Groups as rem ^ (hash ^ (Integer.rotateLeft(folded, 1) - mix)).
        return rem ^ (hash ^ Integer.rotateLeft(folded, 1) - mix);
    }

    /**
     * Folds up to 32 longs, last to first within the capped prefix, into hash, aux and carry, and
     * packs the final state words into one long.
     */
    public long hashLongsWide(long[] arr) {
        int hash = seed;
        int rev = Integer.bitCount(hash);
        int aux = 839572791;
        int carry = rev ^ 0x320add37;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // The high and low halves are XORed so that both reach the int state.
            int x = (int) (v ^ v >>> 32);

            for (int j = 1; j >= 0; j--) {
                int shift = carry & 0x1f;
                hash += Integer.rotateRight(carry, shift) - ((carry | x) ^ carry & 0x37f);
                aux = Integer.rotateLeft(aux, j & 0x1f) + (aux >>> shift);
            }

            int mix = aux ^ ((aux | seed) ^ aux & 0x1d6) + (hash - carry);
            // Groups as ((seed | mix) ^ (mix & 0xd8)) & 3, and values 2 and 3 go to default.
            switch (((seed | mix) ^ mix & 0xd8) & 3) {
                case 0:
                    mix += Integer.reverse(carry) ^ carry;
                    break;
                case 1:
                    hash -= mix + mix;
                    break;
                default:
                    // hash cancels, so this sets hash to the lowest set bit of carry, or to 0 when
                    // carry is 0.
                    hash ^= Integer.lowestOneBit(carry) ^ hash;
            }

            int next = mix + (Integer.reverseBytes(seed) ^ mix);
            carry += (hash + hash) * 875;
            aux = next - (carry - carry);
        }
        // The upper half holds (rotl(aux, 31) + carry) ^ hash, and the lower half holds aux as
        // unsigned.
        return (long) (Integer.rotateLeft(aux, 31) + carry ^ hash) << 32 ^ aux & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings in first-seen order, under the trimmed string (or "" for null) plus
     * a hex tag from 0 to 1f. aux is fixed by seed and never reassigned, so the tag varies only
     * through hash.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int hash = seed;
        int aux = Integer.reverseBytes(hash) ^ 0x320addef;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            int[] taps = new int[2];
            int shifted = hash - (seed + 839572975) * 685;
            taps[0] = (aux + 839572975) * 41;
            taps[1] = shifted ^ Integer.highestOneBit(h);
            for (int j = 0; j < 2; j++) {
                int tap = taps[j];
            }

            int d = 839572975 - h ^ ((h | 0x320addef) ^ 0x86);
            // hash here uses only d, seed and aux, not its own previous value. Equal strings
            // therefore always get the same tag, and their counts merge.
            hash = d - (seed + aux - (d + 839572975) * 837);

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(839572975, 26) + aux ^ hash) & 0x1f);
            m.merge(key, 1, Integer::sum);
        }
        return m;
    }

    /**
     * Buckets up to 32 values, read last to first, into ten groups in first-use order. Each stored
     * entry is v ^ carry, with carry as of that step.
     */
    public Map<Integer, List<Integer>> groupBy10(int[] arr) {
        int hash = seed;
        int rev = Integer.reverseBytes(hash);
        int acc = 839573631;
        int carry = rev ^ 0x320ae07f;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            hash -= (seed | hash) ^ hash & 0x14;

            int j = 1;
            // The while loop runs exactly once.
            while (j > 0) {
                carry = carry * acc ^ carry - carry;
                hash += Integer.rotateRight(carry, seed & 0x1f);
                j--;
            }

            int mix = acc - (acc + seed) * 121;
            carry = ((carry ^ (carry ^ mix) + (hash >>> (seed & 0x1f))) + mix) * 17;
            acc = mix - (mix - seed - ((seed | hash) ^ hash & 0x9f));

            // The sign mask keeps % 10 in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ hash ^ carry) & 0x7fffffff) % 10;
            groups.computeIfAbsent(bucket, m -> new ArrayList<>()).add(v ^ carry);
        }
        return groups;
    }

    /**
     * Derives one int per input, for up to 32 inputs, with Integer.reverseBytes(v) feeding the
     * mix, and then selection-sorts the derived array. arr is never written, and the sort loop
     * matches selectionSort's.
     */
    public int[] selectionSortCopy(int[] arr, boolean descending) {
        int hash = seed;
        int rev = Integer.reverseBytes(hash);
        int acc = 839572999;
        int aux = rev ^ 0x320ade07;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = hash & 0x1f;
            int mix = (acc ^ (Integer.rotateLeft(hash, shift) ^ acc >>> (seed & 0x1f))) + (hash >>> shift) ^ Integer.reverseBytes(v);
            acc = mix ^ ((hash | seed) ^ hash & 0x1e7);
            // Compares the wrapped product seed * aux with acc. aux is never reassigned here, so
            // only acc moves this test.
            if (seed * aux != acc) {
                int t = acc + hash ^ (v ^ hash);
                acc = t ^ (t ^ t ^ t - hash);
            } else {
                hash -= (aux | aux) ^ aux & 0x26f ^ (acc + aux) * 555;
            }
            // Groups as (Integer.rotateLeft(acc, 21) + aux) ^ hash.
            result[i] = Integer.rotateLeft(acc, 21) + aux ^ hash;
        }

        // Selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? result[j] > result[idx] : result[j] < result[idx]) idx = j;
            }
            int t = result[i]; result[i] = result[idx]; result[idx] = t;
        }
        return result;
    }

    /**
     * Reverses up to 64 chars of text and cuts them into chunks. Every chunk is non-empty, and
     * joining the chunks gives back the reversed prefix. For "abc" with a cut after the first char
     * the result is ["c", "ba"], and empty or null text gives an empty list.
     */
    public List<String> splitText(String text) {
        int hash = seed;
        int acc = 0x320addbc ^ Integer.bitCount(hash);

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int mix = acc ^ Integer.reverse(acc);
            int rotated = Integer.rotateRight(hash, ch & 0x1f) ^ mix + ch;
            int sum = rotated + (mix + rotated - (hash + ch));
            for (int j = 1; j >= 0; j--) {
                // For j = 0 the rotation is by 0, so the test is just mix < 0; for j = 1 it is
                // rotl(mix, 1) < 1.
                if (Integer.rotateLeft(mix, j & 0x1f) < j) {
                    mix = sum + hash;
                } else {
                    mix -= seed + hash;
                }
            }
            // hash ^ hash is 0, so acc becomes sum.
            acc = sum ^ (hash ^ hash);
            cur.append(ch);
            // a chunk ends whenever bit 1 of the mixed value is clear
            if (((Integer.rotateLeft(mix, 26) + acc ^ hash) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing chars that no cut closed. The length check stops an empty chunk from
        // being added when the last char ended a chunk.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Emits min(64, max(0, number)) longs from a carry/acc/aux recurrence, with the index i mixed
     * into the taps and the switch.
     */
    public List<Long> generateLongsAlt(int number) {
        int acc = seed ^ number;
        int rev = Integer.reverseBytes(acc);
        int carry = 839573161;
        int aux = rev ^ 0x320adea9;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, number));
        for (int i = 0; i < n; i++) {
            int[] taps = new int[2];
            // The chained assignment stores aux - i in taps[0] and also keeps it in first for the
            // default case.
            int first = taps[0] = aux - i;
            taps[1] = acc + i;
            for (int j = 0; j < 2; j++) {
                int tap = taps[j];
                carry += (acc >>> (tap & 0x1f)) + tap * carry;
            }
            // (acc ^ i) & 3 picks one of four updates, and 3 goes to default.
            switch ((acc ^ i) & 3) {
                case 0:
                    acc += (seed + carry) * 805 - (aux + carry);
                    break;
                case 1:
                    carry -= acc + aux;
                    break;
                case 2:
                    acc -= acc >>> (seed & 0x1f);
                    break;
                default:
                    acc += first ^ ((aux | acc) ^ aux & 0x16c);
            }
            aux = (aux + seed) * 287;
            carry = carry + (acc + carry - (carry - carry)) ^ (aux + i) * 491 + (aux - aux);
            // The upper half holds rotl(carry, 27) ^ acc ^ aux, and the lower half holds carry as
            // unsigned.
            out.add((long) (Integer.rotateLeft(carry, 27) ^ acc ^ aux) << 32 ^ carry & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes value ^ seed through three conditional rounds on hash, with carry and aux fixed after
     * setup. It returns hash XORed with a rotated aux and the wrapped product hash * aux.
     */
    public int mixScalar(int value) {
        int acc = value ^ seed;
        int carry = Integer.bitCount(acc) ^ 0x320addc0;
        int aux = 839572928 + seed * carry;
        int hash = acc + (carry + aux - aux * acc);

        for (int i = 0; i < 3; i++) {
            // Compares the wrapped (aux + seed) * 949, which stays constant across rounds, with
            // the current hash to pick the update.
            hash = (aux + seed) * 949 <= hash
                ? hash - aux * hash
                : hash ^ (seed + hash ^ ((hash | aux) ^ hash & 0x5a));
        }

        // ^ binds loosest here, so * runs first: hash ^ rotl(aux, 1) ^ (hash * aux).
        return hash ^ Integer.rotateLeft(aux, 1) ^ hash * aux;
    }
}
