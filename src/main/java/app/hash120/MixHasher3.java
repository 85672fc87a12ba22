/*
 * Derives ints, longs, strings, byte and double arrays, bucket counts, string chunks and rekeyed
 * maps from inputs. Each input runs through a chain of multiplies, rotates, shifts and XORs seeded
 * by the public seed field. Each method builds its own local state (usually h, m and acc) from
 * seed and constants, folds the input in element by element, and then combines that state into its
 * result, so no call depends on earlier calls. For a given seed and argument the results are
 * deterministic, except that mixChained also depends on MixHasher2.mixInt. Most array and string
 * inputs are capped at 32 elements or 64 characters, and null arrays, strings and maps are treated
 * as empty.
 */
package app.hash120;

import hashing12.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mixing expressions follow Java precedence: multiply before add, add before shift, then &,
 * then ^, then |. So a + b ^ c means (a + b) ^ c, and x ^ y & 0x1C means x ^ (y & 0x1C). All int
 * arithmetic wraps modulo 2^32 without error.
 */
public final class MixHasher3 {

    /**
     * Every method reads this field, and no method here assigns it, so changing it between calls
     * changes all later results from this instance.
     */
    public int seed = 436628;
    public final long baseKey;

    /**
     * Sets only baseKey, so a fresh instance starts from the seed field initializer.
     */
    public MixHasher3() {
        baseKey = 961575762L;
    }

    /**
     * Scrambles one int. seed XOR value gives h, and the bit count of h, XORed with a constant,
     * gives m. A value-dependent right shift of m builds acc, and a self-dependent shift of m
     * gives shift. Three rounds then update acc and mixed before the final (rotate + shift) ^
     * mixed. Example of the shift count: value = 37 gives 37 & 0x1f = 5, so m is shifted right by
     * 5 bits.
     */
    public int mixScalar(int value) {
        int h = seed ^ value;
        int m = Integer.bitCount(h) ^ 0x39507C94;
        int acc = 961576084 - (m - m + (m >>> (value & 0x1f)));
        int shift = (m >>> (m & 0x1f)) + (h - h);
        int mixed = (Integer.reverse(Integer.reverseBytes(acc) ^ acc) ^ shift) - ((value | shift) ^ shift & 0x135);
        int loop = 3;
        // Runs exactly three passes: loop starts at 3, and the pre-decrement test stops once it
        // reaches 0.
        do {
            acc = (acc + acc) * 855;
            mixed += ((mixed | shift) ^ mixed & 0x165) - (acc + shift);
        } while (--loop > 0);
        return Integer.rotateLeft(acc, 22) + shift ^ mixed;
    }

    /**
     * Mixes one int in three stages. One conditional round changes either m or h. base is then
     * built from acc, m, h and seed. Finally, each of the three words in mixed is folded into m
     * through bit reversal and m * m, and the result is (rotateLeft(m, 12) + base) ^ tail.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int m = 961576110;
        int acc = Integer.reverse(h) ^ 0x39507CAE;
        int loop = 1;
        // The body runs once: the test sees 1 and leaves loop at 0, and the next test sees 0 and
        // stops.
        while (loop-- > 0) {
            if (m * h <= acc) {
                m ^= (acc ^ h) + (m ^ m);
            } else {
                h += (acc << (m & 0x1f)) - (h + acc) * 687;
            }
        }

        int base = acc * m + (h + seed);
        int tail = h + (m - m);
        int[] mixed = new int[] {
                value + m,
                base - seed,
                base >>> (m & 0x1f)
        };

        for (int i = 0; i < mixed.length; i++) {
            m = m ^ Integer.reverse(mixed[i]) ^ m * m;
        }
        return Integer.rotateLeft(m, 12) + base ^ tail;
    }

    /**
     * Scales each of the first 32 values by a state-derived factor from 1 to 128, divided by |acc|
     * + 1. Both factor and divisor are positive, so each output keeps its input's sign, and NaN,
     * infinities and zero stay NaN, infinite and zero.
     */
    public double[] mixDoubles(double[] values) {
        int h = seed;
        int m = 961575856;
        int acc = Integer.reverseBytes(h) ^ 0x39507BB0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double d = values[i];
            // Only the low 32 bits of the IEEE bit pattern enter the state. For example, 1.0 has
            // bits 0x3FF0000000000000, whose low word is 0, the same low word as 0.0.
            int bits = (int) Double.doubleToLongBits(d);
            h += (acc + h) * 321;
            Integer.bitCount(bits);

            for (int k = 0; k < 4; k++) {
                h -= Integer.rotateLeft(m, h & 0x1f) ^ acc * m;
            }

            acc ^= acc - bits;
            m -= h + acc;
            // The 7-bit mask plus 1.0 puts the factor in 1..128. Casting acc to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather than a negative int. The +
            // 1.0 keeps the divisor at least 1, so there is no division by zero.
            double scaled = d * (((Integer.rotateLeft(m, 18) ^ h ^ acc) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
            out[i] = scaled;
        }

        return out;
    }

    /**
     * Folds the first 32 longs into the h, m, acc state and returns one packed long. With a null
     * or empty array the loop is skipped, and the result comes from the starting state alone.
     */
    public long mixLongs(long[] values) {
        int h = seed;
        int m = 961575948;
        int acc = Integer.reverse(h) ^ 0x39507C0C;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds both halves of v into one int, as Long.hashCode does. For v = 0x100000002L,
            // the high word 1 XOR the low word 2 gives 3.
            int lo = (int) (v ^ (v >>> 32));
            int[] chunk = new int[] {
                    acc * lo,
                    h >> (m & 0x1f),
                    h ^ seed,
                    (seed + acc) * 611
            };

            // Each step multiplies h by acc and XORs in a chunk word, so the four words enter in
            // order and each step depends on the previous h.
            for (int i2 = 0; i2 < chunk.length; i2++) {
                h = h * acc ^ (chunk[i2] ^ acc);
            }

            int rotated = Integer.rotateRight(m, lo & 0x1f) + (h ^ h);
            m -= rotated + seed;
            h = rotated + ((rotated >> (seed & 0x1f)) - ((rotated | rotated) ^ rotated & 0x3AB));

            for (int k = 0; k < 3; k++) {
                acc += seed ^ acc;
                h += (h >>> (acc & 0x1f)) - (acc << (h & 0x1f));
            }

            acc ^= ((seed | m) ^ m & 0x1C8) + (Integer.bitCount(m) ^ m);
        }

        // The upper 32 bits hold the rotated mix and the lower 32 bits hold m. Masking m with
        // 0xFFFFFFFFL stops sign extension: unmasked, m = -1 would widen to all ones and the XOR
        // would invert the whole upper word.
        return ((long) (Integer.rotateLeft(m, 20) ^ h ^ acc) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Produces one output character for each of the first 64 input characters, so a null or empty
     * input gives an empty string.
     */
    public String scrambleString(String input) {
        int h = seed;
        int m = 961576567;
        int acc = Integer.reverse(h) ^ 0x39507E77;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            s.charAt(i);
            m ^= Integer.rotateLeft(acc, seed & 0x1f);
            int shifted = h + (m << (acc & 0x1f));
            for (int k = 0; k < 2; k++) {
                acc ^= m + shifted < 27 ? acc * shifted : shifted >> (acc & 0x1f);
            }
            h = shifted - shifted;
            // Masking to 6 bits and adding 32 keeps every character in 32..95, space through
            // underscore. Low bits 0x3F give 95, and low bits 0 give 32.
            sb.append((char) (((Integer.rotateLeft(m, 20) + acc ^ h) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns one byte for each of the first 32 input bytes. seedBoost is XORed into seed, so
     * different boosts start from different states. Each byte is sign-extended before it enters m,
     * so 0xFF counts as -1.
     */
    public byte[] scrambleBytes(byte[] input, int seedBoost) {
        int h = seedBoost ^ seed;
        int m = Integer.reverse(h) ^ 0x39507B89;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            Integer.highestOneBit(m);

            for (int k = 0; k < 3; k++) {
                m ^= 961575817 << (seed & 0x1f);
            }

            m -= h + b;
            h = (m | m) ^ m & 0x3DF ^ m + 961575817;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(961575817, 11) - m ^ h);
        }

        return out;
    }

    /**
     * Assigns each of the first 32 values to one of four buckets keyed 0..3. Each bucket stores v
     * ^ acc rather than v, so recovering v needs that step's acc. The LinkedHashMap lists buckets
     * in the order they are first used, and a bucket that receives nothing is absent.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int h = seed;
        int m = 961576089;
        int acc = Integer.bitCount(h) ^ 0x39507C99;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[i];
            h += m * h + (acc + h) * 61;

            int shift = h & 0x1f;
            int shifted = h >>> shift;
            int switcher = shifted << (shifted & 0x1f);
            switch (switcher & 3) {
                case 0:
                    Integer.rotateLeft(acc, seed & 0x1f);
                    break;
                case 1:
                    h -= (acc + h) * 821 ^ switcher;
                    break;
                case 2:
                    Integer.rotateRight(acc, shift);
                    break;
                default:
                    break;
            }

            m = Integer.rotateRight(h, acc & 0x1f);
            // Clearing the sign bit before % 4 keeps the key in 0..3. For -8, -8 & 0x7FFFFFFF is
            // 2147483640 and 2147483640 % 4 is 0, whereas -7 % 4 alone would give -3.
            int bucket = ((Integer.rotateLeft(m, 20) ^ h ^ acc) & 0x7FFFFFFF) % 4;

            // Creates each bucket list on first use and then reuses it, so each key maps to a
            // single list.
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ acc);
        }

        return buckets;
    }

    /**
     * Keeps a running total. Each step packs a 64-bit term from the state and subtracts it from
     * running, and out[i] holds the total after i + 1 steps, so out[i] - out[i-1] is minus step
     * i's term. The long arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int h = seed;
        int m = 961576559;
        int acc = Integer.reverseBytes(h) ^ 0x39507E6F;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long running = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            m ^= seed ^ acc;

            // Three rounds, with loop at 3, 2 and 1. Each round either adds a shifted m or applies
            // a multiply that also mixes in the current loop value.
            int loop = 3;
            do {
                if (h - m >= m) {
                    h += m >> (seed & 0x1f);
                } else {
                    h = (h + loop) * 687 + h * m;
                }
                loop--;
            } while (loop > 0);

            acc -= m * m - (m + v);
            h += v ^ acc;

            // Packed as in mixLongs: the rotated mix goes in the upper word and m, masked to
            // unsigned, in the lower word.
            running -= ((long) (Integer.rotateLeft(m, 4) + acc ^ h) << 32) ^ (m & 0xFFFFFFFFL);
            out[i] = running;
        }

        return out;
    }

    /**
     * Produces one int for each of the first 32 values, in input order. Each output comes from the
     * state after v has updated m and chosen a switch branch.
     */
    public int[] mixIntArray(int[] values) {
        int h = seed;
        int m = 961576424;
        int acc = Integer.bitCount(h) ^ 0x39507DE8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];

            for (int k = 0; k < 2; k++) {
                if ((h << (m & 0x1f)) == m) {
                    acc ^= (h | acc) ^ h & 0x30F;
                } else {
                    h = acc - acc;
                }
            }

            m ^= (h + m) * 523 - (m ^ v);
            // Precedence makes this (m + v) & 3, so the branch comes from the low two bits of the
            // sum. For m + v = 6 that is case 2.
            switch (m + v & 3) {
                case 0:
                    acc += v;
                    break;
                case 1:
                    acc ^= (h | h) ^ h & 0xE8;
                    break;
                case 2:
                    h += (seed + acc) * 307;
                    break;
                default:
                    h ^= ((seed | m) ^ m & 0xB2) + (Integer.bitCount(h) ^ h);
                    break;
            }

            int mixed = h ^ Integer.reverseBytes(m);
            h = mixed ^ (seed ^ mixed ^ (acc ^ seed));

            out[i] = Integer.rotateLeft(m, 24) + acc ^ h;
        }

        return out;
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string followed by a
     * hex tag of one or two digits in 0..1f, and a repeated key increments its count. Null
     * elements hash as 0 and use an empty prefix. Keys are listed in first-seen order.
     */
    public Map<String, Integer> countHashed(String[] values) {
        int h = seed;
        int m = 0x39507DD7 ^ Integer.bitCount(h);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();

            int t = h * hash - m * m;
            // The branch comes from (m * hash) & 3. Case 2 changes only t, which still flows into
            // code and h below.
            switch (m * hash & 3) {
                case 0:
                    h = Integer.highestOneBit(t) ^ m;
                    break;
                case 1:
                    h ^= Integer.reverse(h) ^ t;
                    break;
                case 2:
                    t += h * m;
                    break;
                default:
                    m += m + t - (seed + t) * 865;
                    break;
            }

            int code = m ^ seed * h;
            h = (t + hash) * 471 - (h - hash);

            for (int k = 0; k < 2; k++) {
                code = code - t ^ h - seed;
                t ^= Integer.highestOneBit(seed) ^ code;
            }

            int codeX = seed ^ h ^ code * code;
            m = code ^ (code + h) * 813;

            // The tag keeps 5 bits, so 0x1A prints as 1a and 5 prints as 5. Because the tag length
            // varies, different pairs can build the same key. For example, a1 with tag f and a
            // with tag 1f both give a1f, and they then share one count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(codeX, 10) - m ^ h) & 0x1F);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    /**
     * Copies every entry, with no 32-entry cap, into a new insertion-ordered map. Each new key is
     * prefix + original key + a hex tag from the state, and a null prefix counts as empty.
     * String.valueOf turns a null key or null value into the text null. If two entries build the
     * same key, the later entry replaces the earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int h = seed;
        Integer.bitCount(h);
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        int m = 961576084;

        // Entries are visited in the input map's own iteration order, and m carries over from one
        // entry to the next. So a key's tag depends on the keys visited before it.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            Integer.rotateLeft(m, h & 0x1f);
            for (int idx = 0; idx < 4; idx++) {
                m -= Integer.bitCount(kh) ^ m;
                Integer.reverseBytes(m);
            }

            int sum = m + (seed + h);
            int shift = kh & 0x1f;
            int tag = h - sum + Integer.rotateRight(sum, shift);
            int rotated = Integer.rotateRight(tag, shift);

            for (int loop = 0; loop < 3; loop++) {
                int spun = Integer.rotateRight(tag, tag & 0x1f);
                int mixed = rotated ^ (spun ^ ((h | seed) ^ h & 0x30F));
                rotated = mixed ^ (mixed - seed ^ h * h);
            }

            m = Integer.rotateRight(h, tag & 0x1f) ^ rotated - h;

            String newKey = p + k + Integer.toHexString(h ^ Integer.rotateLeft(m, 1) + rotated);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scans the first 32 values and derives a code for each position. target also seeds h, so the
     * codes depend on the value sought. Because a later match overwrites idx, the method returns
     * the last position whose code equals target. It returns -1 when nothing matches or values is
     * null or empty.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int m = 961576629;
        int acc = Integer.bitCount(h) ^ 0x39507EB5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            m = (m + h ^ acc - h) * acc ^ (Integer.reverseBytes(seed) ^ acc);
            // z is the low two bits of the masked value. This switch is where v changes acc, so
            // the values shape every later code.
            int z = ((v | acc) ^ acc & 0x1A) & 3;
            switch (z) {
                case 0:
                    acc -= Integer.rotateLeft(m, h & 0x1f);
                    break;
                case 1:
                    acc ^= Integer.bitCount(acc);
                    acc -= h - seed;
                    break;
                case 2:
                    acc ^= m - h - (Integer.bitCount(acc) ^ h);
                    break;
                default:
                    acc ^= (acc | m) ^ acc & 0xB;
                    break;
            }
            h ^= acc - acc;
            int code = Integer.rotateLeft(m, 15) ^ h ^ acc;
            if (code == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Same contract as findIndex: the last matching position among the first 32, or -1. The state
     * update differs, and v enters only through whichever branch the comparison below selects.
     */
    public int findLastIndex(int[] values, int target) {
        int h = seed ^ target;
        int m = 961576462;
        int acc = Integer.bitCount(h) ^ 0x39507E0E;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            m ^= Integer.rotateRight(m, acc & 0x1f) ^ acc >> (m & 0x1f);
            int t = h ^ (h >>> (h & 0x1f) ^ h - m);
            h = t - ((m + acc) * 391 + (acc + t) * 685);

            // A signed comparison on a product that can wrap. The first branch folds v into h, and
            // the second folds it into acc.
            if ((m + seed) * 659 <= h) {
                h = Integer.rotateRight(m, seed & 0x1f) + v * m;
            } else {
                acc += (v ^ m) - (h << (m & 0x1f));
            }

            int code = Integer.rotateLeft(m, 24) + acc ^ h;
            if (code == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Fills out with one state-derived int for each of the first 32 positions, then sorts those
     * derived ints ascending, or descending when desc is true. The returned numbers are these
     * mixes, not the input values.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int h = seed;
        int m = 0x39507E4D ^ Integer.reverseBytes(h);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            Integer.highestOneBit(values[i]);
            int t = h * m - (seed ^ m);
            h += (h | t) ^ h & 0x19C;
            m += m >> (m & 0x1f);

            int guard = 2;
            do {
                int sum = h + m;
                h -= sum * 55 != h
                        ? sum ^ Integer.rotateLeft(m, seed & 0x1f)
                        : (h + h) * 425 - (m << (seed & 0x1f));
            } while (--guard > 0);

            out[i] = Integer.rotateLeft(t, 15) ^ h ^ m;
        }

        // Insertion sort: each key moves left past larger elements, or past smaller ones when desc
        // is true. The strict comparisons leave equal values in their order. Example, ascending on
        // [3, 1, 2]: 1 shifts 3 right to give [1, 3, 2], then 2 shifts 3 again to give [1, 2, 3].
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character whenever
     * the low three bits of codeX are zero. Concatenated in order, the pieces give back that
     * prefix, and a null or empty input gives an empty array.
     */
    public String[] chunkString(String input) {
        int h = seed;
        int m = 961575874;
        int acc = Integer.reverse(h) ^ 0x39507BC2;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = acc + (((m | acc) ^ m & 0x37B) + (h - ch));
            acc = t ^ ((t | ch) ^ t & 0xBE);

            int loop = 4;
            while (loop-- > 0) {
                m += Integer.rotateRight(h, m & 0x1f) == m ? (acc | acc) ^ acc & 0x3D8 : m * acc;
            }

            if ((acc ^ m) < acc) {
                acc = m + seed - ((acc | h) ^ h & 0x39D);
            }

            m = acc >>> (ch & 0x1f);

            cur.append(ch);
            int codeX = Integer.rotateLeft(m, 4) - acc ^ h;
            // The cut comes after the current character has been appended, so no piece is empty.
            if ((codeX & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushes the tail that did not end on a cut; without this the last characters would be
        // dropped. For abc with a cut only after b, the result is [ab, c].
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Same splitting contract as chunkString with a different state update. It cuts after a
     * character when tag & 7 is 0, the pieces concatenate to the first 64 characters, and the
     * leftover piece is flushed at the end.
     */
    public String[] chunkHashed(String input) {
        int h = seed;
        int m = 961575991;
        int acc = Integer.bitCount(h) ^ 0x39507C37;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = m + ((m + acc) * 497 - (acc >>> (m & 0x1f)));
            int loop = 2;
            int diff;
            // Two rounds, with loop at 2 and then 1. diff keeps its value from the last round and
            // is reused in acc below.
            do {
                diff = h - ch;
                h ^= h + loop - Integer.rotateLeft(diff, seed & 0x1f);
                loop--;
            } while (loop > 0);

            int mixed = h - h + (t & 0x340 ^ (t | seed));
            m = mixed >>> (seed & 0x1f) ^ mixed;
            acc = ((t | ch) ^ t & 0x198 ^ diff * h) - (Integer.reverse(m) ^ m);

            cur.append(ch);
            int tag = Integer.rotateLeft(m, 3) ^ h ^ acc;
            if ((tag & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters front to back, with h starting at extraSeed ^ seed, so the
     * same string gives different hashes under different extra seeds. null hashes like the empty
     * string.
     */
    public int hashWithSeed(String input, int extraSeed) {
        int h = extraSeed ^ seed;
        int m = 961576629;
        int acc = Integer.reverseBytes(h) ^ 0x39507EB5;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int mix = acc + ((acc ^ ch) - (h + ch) * 795);
            m -= Integer.bitCount(m) ^ m;
            acc = mix ^ mix >> (m & 0x1f);

            int loop = 2;
            // Two inner rounds per character, with loop at 1 and then 0. Each folds ch into m
            // through h * ch.
            while (loop-- > 0) {
                int t = m - (h * ch - h * m);
                m = t ^ t + h;
            }
        }

        return Integer.rotateLeft(m, 3) + acc ^ h;
    }

    /**
     * Same counting contract as countHashed, over the first 32 elements in first-seen order. Each
     * key is the trimmed string plus a tag in 0..1f. The tag depends on the string's hashCode and
     * on the h and m left by earlier strings.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int h = seed;
        int m = Integer.reverseBytes(h) ^ 0x39507BD6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = values[i];
            int key = s == null ? 0 : s.hashCode();
            int t = m - ((0x39507BD6 ^ h) + (m ^ 0x39507BD6));
            m = t - ((Integer.reverse(key) ^ h) + (t + t));
            h -= (m | h) ^ m & 0x352;
            for (int j = 0; j < 3; j++) {
                m -= h - m + ((h | m) ^ h & 0x24E);
                h += seed + h;
            }

            String countKey = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(961575894, 11) + m ^ h) & 0x1F);
            Integer old = counts.get(countKey);
            counts.put(countKey, old == null ? 1 : old + 1);
        }

        return counts;
    }

    /**
     * Walks the first 64 characters from last to first and adds a weight of (acc & 3) + 1, from 1
     * to 4, to one of five buckets per character. The bucket total therefore lies between len and
     * 4 * len; ten characters give a total from 10 to 40.
     */
    public int[] bucketLengths(String input) {
        int m = 961576380;
        int acc = Integer.reverseBytes(seed) ^ 0x39507DBC;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = len - 1; i >= 0; i--) {
            char ch = s.charAt(i);
            int code = m << (seed & 0x1f);
            acc += code * code;
            int t = m + (acc - acc - Integer.rotateLeft(code, seed & 0x1f));
            switch (code >>> (code & 0x1f) & 3) {
                case 0:
                    code ^= Integer.bitCount(acc) ^ acc;
                    break;
                case 1:
                    code ^= (t << (ch & 0x1f)) - ((acc | acc) ^ acc & 0x399);
                    break;
                case 2:
                    acc ^= (t + code) * 189 + (t - acc);
                    break;
                default:
                    t += code - code;
                    break;
            }
            m = t + ((acc >> (ch & 0x1f)) - (seed + code));

            // Clearing the sign bit keeps key non-negative, so key % 5 stays in 0..4.
            int key = (Integer.rotateLeft(m, 8) ^ code ^ acc) & 0x7FFFFFFF;
            int bucket = key % 5;
            buckets[bucket] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Walks the first 64 characters front to back and adds (code & 3) + 1 to one of twelve
     * buckets, so the total lies between len and 4 * len.
     */
    public int[] bucketCounts(String input) {
        int h = seed;
        Integer.bitCount(h);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        int m = 961576027;

        for (int i = 0; i < len; i++) {
            int code = (s.charAt(i) + h) * 645;
            int tail = m ^ h;
            int bits = Integer.bitCount(h) ^ tail;
            h += bits + (h - seed);
            m = tail ^ ((h + tail) * 469 ^ code * h);

            // Precedence reads this as ((h | code) ^ (h & 0x225)) & 3. Low bits 2 and 3 both fall
            // to the default branch.
            switch (((h | code) ^ h & 0x225) & 3) {
                case 0:
                    code += (h + code) * 493 ^ h - m;
                    break;
                case 1:
                    m += Integer.rotateRight(code, h & 0x1f);
                    break;
                default:
                    m = Integer.rotateLeft(h, seed & 0x1f) - (m + seed);
                    break;
            }

            int key = (Integer.rotateLeft(m, 16) - code ^ h) & 0x7FFFFFFF;
            // The masked key is non-negative, so key % 12 stays in 0..11.
            buckets[key % 12] += (code & 3) + 1;
        }

        return buckets;
    }

    /**
     * Walks the first 64 characters from last to first into seven buckets. Each step adds (acc &
     * 3) + 1 to the bucket chosen by the masked hash % 7.
     */
    public int[] bucketCodes(String input) {
        int h = seed;
        int m = 961575875;
        int acc = Integer.reverseBytes(h) ^ 0x39507BC3;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];

        for (int i = len - 1; i >= 0; i--) {
            char ch = s.charAt(i);
            int id = acc >>> (acc & 0x1f) ^ m;
            int loop = 2;
            while (loop-- > 0) {
                // empty rounds
            }
            int t = id - id * id;
            acc = seed * t - ((ch | h) ^ h & 0x145);
            m = t << (t & 0x1f);

            int hash = (Integer.rotateLeft(m, 24) + acc ^ h) & 0x7FFFFFFF;
            int key = hash % 7;
            buckets[key] += (acc & 3) + 1;
        }

        return buckets;
    }

    /**
     * Builds a six-bucket histogram over the first 64 characters in forward order. Weights are
     * (acc & 3) + 1, and the index is the sign-cleared mix modulo 6, so it stays in 0..5.
     */
    public int[] histogramString(String input) {
        int h = seed;
        int m = 961576665;
        int acc = Integer.bitCount(h) ^ 0x39507ED9;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[6];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int loop = 3;
            // The test reads loop before decrementing, so the body runs with loop at 2, 1 and 0,
            // and those values feed into m.
            while (loop-- > 0) {
                acc += h >>> (acc & 0x1f) ^ m + acc;
                m += acc + loop;
            }
            int t = m - (h + acc) * 845;
            int mixed = acc ^ (Integer.highestOneBit(t) ^ acc) + (h >> (seed & 0x1f));
            acc = mixed ^ Integer.rotateRight(h, h & 0x1f) - (mixed - mixed);

            for (int cycle = 0; cycle < 2; cycle++) {
                if (t * h != h) {
                    acc -= (Integer.lowestOneBit(h) ^ t) + h * ch;
                } else {
                    h += Integer.rotateRight(h, h & 0x1f);
                }
            }

            m = t ^ (Integer.lowestOneBit(acc) ^ t) - acc * t;
            int key = ((Integer.rotateLeft(m, 30) - acc ^ h) & 0x7FFFFFFF) % 6;
            hist[key] += (acc & 3) + 1;
        }

        return hist;
    }

    /**
     * Walks the first 64 characters from last to first and cuts after a character when tag & 3 is
     * 0. Each chunk therefore holds characters in reverse order, and the chunks concatenated give
     * the reversed prefix. For abcd with one cut after c, the result is [dc, ba].
     */
    public List<String> splitReversed(String input) {
        int h = seed;
        int m = 961575908;
        int acc = Integer.bitCount(h) ^ 0x39507BE4;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = len - 1; i >= 0; i--) {
            char ch = s.charAt(i);
            int loop = 1;
            while (loop-- > 0) {
                acc -= h + seed ^ (acc + acc) * 477;
                h = m - acc + m * m;
            }

            int code = h ^ Integer.rotateRight(m, ch & 0x1f);
            // The branch comes from (m - ch) & 3. Case 1 leaves code and m unchanged.
            switch (m - ch & 3) {
                case 0:
                    m ^= acc - m;
                    break;
                case 1:
                    break;
                case 2:
                    code -= m + ch;
                    break;
                default: {
                    int sum = code + ch;
                    code = sum * 567 - sum * 489;
                    break;
                }
            }

            Integer.highestOneBit(code);
            h = m + ch ^ m - ch;
            acc = m * ch;
            m = (h ^ ch) - (acc + h) * 349;

            cur.append(ch);
            int tag = Integer.rotateLeft(m, 21) + acc ^ h;
            if ((tag & 3) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, read from last to
     * first. Output position 0 therefore corresponds to input index len - 1.
     */
    public String encodeString(String input) {
        int h = seed;
        int m = 961576162;
        int acc = Integer.bitCount(h) ^ 0x39507CE2;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = len - 1; i >= 0; i--) {
            char ch = s.charAt(i);
            m += Integer.rotateRight(m, m & 0x1f);
            acc ^= acc - m ^ (h + ch) * 473;
            int loop = 1;
            while (loop-- > 0) {
                m -= h & 0x398 ^ (h | acc);
                h = seed + m ^ m * seed;
            }
            // The branch comes from the low two bits of byte-reversed h XOR acc. Each branch
            // changes a different state word before the final shift mix.
            switch ((Integer.reverseBytes(h) ^ acc) & 3) {
                case 0:
                    h -= m - seed;
                    break;
                case 1:
                    acc = seed * m;
                    break;
                case 2:
                    h -= ch * acc ^ m - seed;
                    break;
                default:
                    m -= (acc + acc) * 377;
                    break;
            }
            h ^= h << (acc & 0x1f) ^ m << (m & 0x1f);

            int codeBase = ((Integer.rotateLeft(m, 5) - acc ^ h) & 0x3F) + 32;
            out.append((char) codeBase);
        }

        return out.toString();
    }

    /**
     * Splits the first 64 characters front to back into consecutive pieces. A cut follows any
     * character whose tag has bits 1 and 2 clear, and the final partial piece is flushed, so the
     * pieces concatenate to the prefix.
     */
    public List<String> splitByHash(String input) {
        int h = seed;
        int m = 961576079;
        int acc = Integer.reverse(h) ^ 0x39507C8F;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            h -= acc * seed;
            int code;
            int sub;
            if ((acc << (ch & 0x1f)) == h) {
                h ^= h + seed;
                code = (seed | m) ^ m & 0x3A;
                sub = Integer.lowestOneBit(acc) ^ m;
            } else {
                code = Integer.reverseBytes(h) ^ m;
                sub = m * m;
            }
            int t = acc + (code - sub);
            int mixed = t + (m * ch + (Integer.lowestOneBit(seed) ^ t));

            for (int k = 0; k < 4; k++) {
                if (h * h == k) {
                    h -= (mixed | h) ^ mixed & 0x195;
                }
            }

            m = h + mixed;
            acc = mixed - ((h << (h & 0x1f)) - (Integer.bitCount(seed) ^ m));

            cur.append(ch);
            // Masking with 0x6 tests bits 1 and 2 only, so mixes ending in 000 and 001 both cut:
            // 0b001 & 0b110 is 0.
            int tag = (Integer.rotateLeft(m, 19) + acc ^ h) & 0x6;
            if (tag == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose code equals target, or -1. target seeds both
     * h and m, so the codes depend on the value sought.
     */
    public int indexOfHash(int[] values, int target) {
        int h = seed ^ target;
        int m = Integer.reverseBytes(h) ^ 0x39507B5A;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int loop = 4;
            // Four passes, with loop at 3, 2, 1 and 0 inside the body.
            while (loop-- > 0) {
                if (loop < 0) {
                    h += 961575770 - h;
                } else {
                    h -= 961575770 >>> (loop & 0x1f);
                }
            }

            int t = m - (Integer.reverse(961575770) ^ 0x39507B5A);
            m = t + (961575770 * h - (t ^ 0x39507B5A));
            int sum = h + m;
            h ^= sum + sum;

            int codeX = Integer.rotateLeft(961575770, 16) + m ^ h;
            if (codeX == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Counts the first 32 strings by trimmed string plus a hex tag from the low five bits of code,
     * in first-seen order. The state carries across elements, so a tag depends on earlier strings
     * too.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int h = seed;
        int m = 961576744;
        int acc = Integer.bitCount(h) ^ 0x39507F28;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int pivot = h - ((m + m) * 559 ^ (h + hash) * 663);
            int mixed = (m | pivot) ^ m & 0xC5;
            h = Integer.rotateRight(pivot, hash & 0x1f) + mixed;
            m *= h;

            int loop = 4;
            // Four passes with loop at 3 down to 0. Each compares a different offset of acc
            // against h to choose the branch.
            while (loop-- > 0) {
                if (acc + loop == h) {
                    m = h << (m & 0x1f);
                } else {
                    acc -= (h ^ m) + (m ^ acc);
                }
            }

            int code = Integer.rotateLeft(m, 22) - acc ^ h;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(code & 0x1F);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    /**
     * Uses the same key shape as countTrimmed. The threshold test decides whether acc changes, and
     * acc then carries into the tags of later elements.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int h = seed;
        Integer.bitCount(h);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 961576332;

        for (int i = 0; i < len; i++) {
            String s = values[i];
            int key = s == null ? 0 : s.hashCode();

            int t = (h + key) * 217;
            int mixed = h ^ (Integer.reverseBytes(h) ^ t) + (h >>> (acc & 0x1f));
            int calc = mixed * seed - (acc + key) * 65;
            h = calc + ((t | calc) ^ t & 0x1C);

            // This is a signed comparison, so any negative left side also takes the first branch.
            if (((key | t) ^ t & 0x2C2) < 7) {
                h += h + h - (h + t);
                acc ^= (t + t) * 305 + ((acc | h) ^ acc & 0x9E);
            } else {
                t -= h >> (seed & 0x1f) ^ acc - seed;
            }

            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ h ^ t) & 0x1F);
            Integer prev = map.get(k);
            map.put(k, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    /**
     * Copies all entries to prefix + key + hex tag, as rekeyMap does, with h, m and acc carried
     * across entries in input order. A later entry that builds the same key overwrites the earlier
     * one, and a null key or value becomes the text null.
     */
    public Map<String, String> rekeyMapHex(Map<String, String> input, String prefix) {
        int h = seed;
        int m = 961576452;
        int acc = Integer.bitCount(h) ^ 0x39507E04;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            h -= acc ^ h ^ acc * h;
            int t = m ^ ((acc | h) ^ acc & 0x107);

            int loop = 4;
            // Exactly four passes: the body runs with loop at 4, 3, 2 and 1 before the test fails.
            do {
                if (((acc | h) ^ acc & 0x176) != h) {
                    h += acc * t ^ (h + acc) * 855;
                } else {
                    t -= (h ^ loop) + (t - h);
                }
                loop--;
            } while (loop > 0);

            loop = 1;
            while (loop-- > 0) {
                h -= Integer.rotateRight(acc, seed & 0x1f) != 28 ? t ^ t : Integer.reverse(h) ^ t;
            }

            // acc ^ (kh ^ acc) equals kh, so this is where the key's hash enters acc.
            int mixed = acc ^ (kh ^ acc);
            acc = mixed ^ (h + mixed) * 437;
            m = t ^ Integer.rotateRight(acc, h & 0x1f);

            String key = p + k + Integer.toHexString(Integer.rotateLeft(m, 24) + acc ^ h);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Works like sortInts: one derived int per position for the first 32 values, then the same
     * stable insertion sort in either direction. v enters through lowestOneBit(v) and through the
     * acc -= h * v branch.
     */
    public int[] sortMixed(int[] values, boolean desc) {
        int h = seed;
        int m = 961576094;
        int acc = Integer.reverseBytes(h) ^ 0x39507C9E;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = m - (((seed | acc) ^ acc & 0x66) - (Integer.lowestOneBit(v) ^ m));
            m = t + ((Integer.reverseBytes(seed) ^ h) + (t ^ acc));

            int cycle = 3;
            do {
                if (h + acc <= acc) {
                    acc -= h * v;
                } else {
                    h = acc + m;
                }
            } while (--cycle > 0);

            for (int j = 0; j < 2; j++) {
                m -= h * seed - (seed ^ acc);
            }

            acc += m >>> (m & 0x1f);
            out[i] = Integer.rotateLeft(m, 4) ^ h ^ acc;
        }

        // The same insertion sort as in sortInts, with desc choosing the direction.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 values, in input order; nothing is reordered.
     */
    public int[] mixSorted(int[] values) {
        int h = seed;
        int m = 961575937;
        int acc = Integer.bitCount(h) ^ 0x39507C01;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc - (((m | acc) ^ m & 0x5C) + acc * v);
            if ((Integer.reverse(t) ^ t) <= m) {
                m -= (h ^ m) + (t - (m - v) ^ m);
            } else {
                h += m * m;
            }

            Integer.lowestOneBit(v);
            acc = ((m | seed) ^ m & 0xF7) + (h + v) * 615;

            switch ((h ^ h) & 3) {
                case 0:
                    h -= Integer.rotateLeft(acc, seed & 0x1f) - acc * h;
                    break;
                case 1:
                    acc = (seed ^ acc) - ((m | acc) ^ m & 0x218);
                    break;
                default:
                    m += v + acc + acc * acc;
                    break;
            }

            m += (h | h) ^ h & 0xD;
            out[i] = Integer.rotateLeft(m, 7) + acc ^ h;
        }

        return out;
    }

    /**
     * Combines two ints into a long. h mixes a, b and seed. The gcd of |a| + (h & 0xFF) + 1 and
     * |b| + (tail & 0xFF) + 1 is then XORed with a final mix of h, tail and r.
     */
    public long combinePair(int a, int b) {
        int[] rounds = new int[2];
        rounds[0] = 961575936;
        int h = a ^ b ^ seed;
        int m = 0x39507C14 ^ Integer.bitCount(h);
        rounds[1] = Integer.rotateLeft(m, a & 0x1f);
        for (int k = 0; k < 2; k++) {
            Integer.rotateLeft(h, rounds[k] & 0x1f);
        }

        int acc = m * seed + (Integer.bitCount(seed) ^ h);
        int r = m + (seed ^ h ^ (m ^ acc));
        int tail = acc - (h + r) * 971;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // overflowing. The + 1 makes both operands at least 1, so the gcd loop starts from
        // positive values.
        long left = Math.abs((long) a) + (h & 0xFF) + 1L;
        long right = Math.abs((long) b) + (tail & 0xFF) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with left = 12, right = 8: right becomes 12 % 8 = 4, then 8 % 4 = 0. On the
            // next pass left becomes 0, and prev = 4 is returned mixed. right strictly shrinks
            // each pass, so the loop ends.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended when XORed into the long gcd, so a negative mix
                // sets all upper 32 bits.
                return prev ^ (h ^ Integer.rotateLeft(tail, 19) + r);
            }
            right = prev % left;
        }
    }

    /**
     * Passes value through mixInt on a freshly constructed MixHasher2 and then mixes that result
     * with this instance's seed. chained is folded in again through first, fourth and code.
     */
    public int mixChained(int value) {
        int chained = new MixHasher2().mixInt(value);
        int h = seed ^ chained;
        int m = 961575935;
        int acc = Integer.reverseBytes(h) ^ 0x39507BFF;

        int loop = 4;
        // Four passes, with loop at 3, 2, 1 and 0 in the body. The else branch folds the current
        // loop value into m.
        while (loop-- > 0) {
            if ((m + m) * 481 <= acc) {
                h -= Integer.rotateRight(m, m & 0x1f) - Integer.rotateLeft(m, seed & 0x1f);
            } else {
                m ^= h + loop + (h >> (m & 0x1f));
            }
        }

        int first = acc + (acc ^ chained ^ acc + acc);
        int second = m ^ (first << (seed & 0x1f)) + m * seed;
        int third = first + (Integer.highestOneBit(seed) ^ second);
        int fourth = second + (third + chained);
        int code = chained ^ h ^ (Integer.bitCount(h) ^ third) ^ h;
        if ((fourth ^ 1) <= 28) {
            third ^= (code | third) ^ code & 0x20A ^ third + code;
        } else {
            fourth += Integer.bitCount(1) ^ code;
        }
        return code ^ Integer.rotateLeft(fourth, 11) + third;
    }

    /**
     * Produces one derived int for each of the first 32 values. Each v enters only through
     * Integer.lowestOneBit(v), so at a given position with the same prior state, 4 and 12
     * contribute alike.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int m = 961576708;
        int acc = Integer.reverseBytes(h) ^ 0x39507F04;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc - acc * acc;
            int mixed = t + ((m ^ t) - (Integer.lowestOneBit(h) ^ m));
            switch (h * mixed & 3) {
                case 0:
                    h -= Integer.rotateLeft(m, seed & 0x1f);
                    break;
                case 1:
                    m ^= (Integer.highestOneBit(mixed) ^ mixed) - (seed + mixed);
                    break;
                case 2:
                    m = mixed * mixed;
                    break;
                default:
                    h = Integer.rotateRight(h, h & 0x1f);
                    break;
            }

            h -= Integer.rotateLeft(h, h & 0x1f) + h * mixed;
            int diff = m - seed;
            // m ^ m cancels, leaving lowestOneBit(v) ^ diff. For v = 12, lowestOneBit gives 4.
            m ^= Integer.lowestOneBit(v) ^ m ^ diff;
            int shifted = mixed >> (seed & 0x1f);
            acc = Integer.rotateLeft(m, mixed & 0x1f) ^ shifted;
            out[i] = Integer.rotateLeft(m, 26) - acc ^ h;
        }

        return out;
    }

    /**
     * Folds up to 16 rows, each up to 16 cells wide, into a packed long. Null rows are skipped,
     * and each row is walked from its last position to its first.
     */
    public long mixMatrix(int[][] rows) {
        int h = seed;
        int m = 961576351;
        int acc = Integer.reverseBytes(h) ^ 0x39507D9F;
        int len = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < len; i++) {
            int[] row = rows[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int cell = rows[i][width - 1 - j];
                    Integer.bitCount(h);
                    int zero = h ^ h;
                    int[] parts = {acc + h, Integer.bitCount(acc) ^ acc};
                    for (int k = 0; k < 2; k++) {
                        h += acc + h ^ ((parts[k] | acc) ^ acc & 0x11A);
                    }
                    int t = Integer.reverseBytes(seed) ^ zero;
                    m = zero ^ t + h * seed;
                    if (acc + seed < m) {
                        acc ^= (m + seed) * 25 ^ (seed + m) * 895;
                    } else {
                        h ^= (Integer.bitCount(m) ^ acc) - (h + acc) * 845;
                    }
                }
            }
        }

        return ((long) (Integer.rotateLeft(m, 19) ^ h ^ acc) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * 100 gives 64. count also seeds h, so different counts change the sequence from its first
     * element.
     */
    public List<Long> sequenceLongs(int count) {
        int h = seed ^ count;
        int m = 961575792;
        int acc = Integer.reverseBytes(h) ^ 0x39507B70;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));

        for (int i = 0; i < len; i++) {
            // (len - 1 - i) counts down to 0 on the last step, so that step adds no multiple of m.
            acc -= (len - 1 - i) * m + Integer.rotateLeft(acc, h & 0x1f);
            int t = h - (h ^ acc);
            int mixed = m - (t ^ m);
            h = t - (acc << (mixed & 0x1f));
            m = mixed & 6 ^ (mixed | acc);
            for (int k = 0; k < 3; k++) {
                m -= (m + acc) * 365 + (Integer.reverseBytes(seed) ^ h);
            }
            out.add(((long) (Integer.rotateLeft(m, 21) - acc ^ h) << 32) ^ (m & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Same rekeying contract as rekeyMap: all entries are copied in input order to prefix + key +
     * hex tag, and later duplicates overwrite earlier ones. kh enters acc, and h, m and acc carry
     * across entries.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> input, String prefix) {
        int h = seed;
        int m = 961575828;
        int acc = Integer.reverse(h) ^ 0x39507B94;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            if (m * acc != 29) {
                m ^= (m + h) * 697 + (Integer.reverseBytes(seed) ^ h);
            } else {
                acc = m ^ h;
            }

            int loop = 1;
            while (loop-- > 0) {
                if ((acc ^ seed) <= 29) {
                    m ^= h ^ h;
                } else {
                    h += acc - seed - (m + m);
                }
            }

            m -= h ^ seed;
            acc = acc + ((seed | acc) ^ acc & 0x1FD) + (m - kh);

            String key = p + k + Integer.toHexString(Integer.rotateLeft(m, 18) ^ h ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int. value enters h and acc, four conditional rounds update h, and four derived
     * parts are XORed with h and summed into t. The result is rotateLeft(t, 9) ^ h ^ m.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int swapped = Integer.reverseBytes(h);
        int m = swapped ^ 0x39507DE8;
        int acc = 961576424 + (swapped - (value + 961576424) * 535) + (h >> (h & 0x1f));
        int t = acc + ((acc | acc) ^ acc & 0x154);

        int loop = 4;
        while (loop-- > 0) {
            if (((t | t) ^ t & 0x25) >= t) {
                h = Integer.rotateLeft(t, t & 0x1f);
            } else {
                h -= h * m;
            }
        }

        int[] parts = new int[4];
        parts[0] = (m + t) * 229;
        parts[1] = t - seed;
        parts[2] = seed * h;
        parts[3] = h ^ h;
        for (int k = 0; k < parts.length; k++) {
            t += parts[k] ^ h;
        }
        return Integer.rotateLeft(t, 9) ^ h ^ m;
    }

    /**
     * Hashes the first 64 characters from last to first, with h starting at extraSeed ^ seed. null
     * hashes like the empty string.
     */
    public int hashReversed(String input, int extraSeed) {
        int h = extraSeed ^ seed;
        int m = 961576095;
        int acc = Integer.reverseBytes(h) ^ 0x39507C9F;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        for (int i = len - 1; i >= 0; i--) {
            char ch = s.charAt(i);
            int loop = 3;
            int step;
            do {
                // Both shift counts are masked to 0..31, and the three rounds each subtract acc +
                // m from h.
                m = (m << (m & 0x1f)) + (m >> (h & 0x1f));
                step = acc + m;
                h -= step;
            } while (--loop > 0);

            int t = h - (step * 125 - (acc - acc)) + m * seed;
            h = t - (acc - seed ^ acc >>> (ch & 0x1f)) - (ch + acc) * 75;
            m = m - (t + ch) * 181 + (acc >>> (seed & 0x1f));
        }

        return Integer.rotateLeft(m, 23) + acc ^ h;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, read from last to
     * first, like encodeString but with a different state update.
     */
    public String encodeReversed(String input) {
        int h = seed;
        int m = 961576018;
        int acc = Integer.reverseBytes(h) ^ 0x39507C52;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = len - 1; i >= 0; i--) {
            char ch = s.charAt(i);
            int t = h + (h ^ m);

            int loop = 3;
            while (loop-- > 0) {
                int left;
                int right;
                // acc - t can wrap, and the signed comparison then picks a branch from the wrapped
                // value.
                if (acc - t < 24) {
                    left = m * acc;
                    right = Integer.highestOneBit(m) ^ t;
                } else {
                    left = m ^ loop;
                    right = m + acc;
                }
                t += left ^ right;
            }

            int rounds = 3;
            do {
                acc += acc + acc ^ t + m;
                m ^= m * acc;
            } while (--rounds > 0);

            m -= (acc + m) * 655 - ((t | t) ^ t & 0x1DE);
            h = t ^ m * t + Integer.rotateRight(t, ch & 0x1f);
            out.append((char) (((Integer.rotateLeft(m, 26) + acc ^ h) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * A thirteen-bucket version of bucketize. Keys are the sign-cleared mix modulo 13, in 0..12,
     * lists are created on first use, and each list stores v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketizeWide(int[] values) {
        int h = seed;
        int m = 961575790;
        int acc = Integer.reverse(h) ^ 0x39507B6E;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[i];
            switch ((acc + m) * 541 & 3) {
                case 0:
                    Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 1:
                    h += Integer.rotateRight(acc, acc & 0x1f);
                    break;
                default:
                    m += h + v;
                    break;
            }

            m += m - seed ^ m * m;
            acc = (h ^ v) * m;

            int loop = 1;
            while (loop-- > 0) {
                m = m + acc * v + ((seed ^ acc) - ((acc | h) ^ acc & 0x1FA));
            }

            int bucket = ((Integer.rotateLeft(m, 30) + acc ^ h) & 0x7FFFFFFF) % 13;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(v ^ acc);
        }

        return buckets;
    }

    /**
     * Walks the rows as mixMatrix does: up to 16 rows of 16 cells, null rows skipped, each row
     * from its last position to its first. It uses a different per-cell update and packs the
     * result with a rotate of 21.
     */
    public long digestMatrix(int[][] rows) {
        int h = seed;
        int m = 961576280;
        int acc = Integer.reverseBytes(h) ^ 0x39507D58;
        int len = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < len; i++) {
            int[] row = rows[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int cell = rows[i][width - 1 - j];
                    m ^= (m + acc) * 163 - (h - m);
                    acc = acc + (h ^ acc ^ (Integer.reverseBytes(seed) ^ h)) - (Integer.reverseBytes(m) ^ m ^ h + h);
                    h ^= m - h;

                    int loop = 4;
                    while (loop-- > 0) {
                        int shift = m & 0x1f;
                        // A signed comparison: a shift that sets the sign bit makes it true. For
                        // example, h = 1 with shift 31 gives Integer.MIN_VALUE, which is less than
                        // 1.
                        if (h << shift < h) {
                            acc += h;
                        } else {
                            acc -= Integer.rotateRight(h, shift) + seed * m;
                        }
                    }
                }
            }
        }

        return ((long) (Integer.rotateLeft(m, 21) + acc ^ h) << 32) ^ (m & 0xFFFFFFFFL);
    }
}
