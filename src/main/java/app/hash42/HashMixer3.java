/*
 * Supplies deterministic bit-mixing routines that turn ints, longs, doubles, strings, byte arrays,
 * string maps and int matrices into scrambled numbers, printable text, string splits, hash
 * buckets, running totals and sorted arrays. Each method reads the public seed field at call time
 * and none assigns it, so equal arguments give equal results only while seed is unchanged. Inside
 * a method, local running state such as h, acc, mix or m carries from one element to the next, so
 * reordering an input usually changes the result. Arrays are capped at 32 elements, strings and
 * generated lists at 64, and matrices at 16 by 16, with null read as empty. No state is kept
 * between calls besides the fields, so the methods can be called in any order.
 */
package app.hash42;

import app.hash126.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {

    /**
     * Public and mutable: each method mixes seed in when it runs, so assigning a new value changes
     * the results of every later call.
     */
    public int seed = 203636;
    public final long baseKey;

    /**
     * Only fixes baseKey; seed keeps its initializer value until a caller assigns it.
     */
    public HashMixer3() {
        baseKey = 356515020L;
    }

    /**
     * Mixes one int with seed through a fixed chain of reversals, shifts and multiplies; the same
     * value and seed always give the same result.
     */
    public int scramble(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverse(mixed);
        int base = 356515931;
        int h = swapped ^ 0x1540005B;
        int rounds = 2;
        // (h ^ h) is always 0, so balance is simply mixed + 2.
        int balance = mixed + (2 - (h ^ h));
        // The test holds only when h is 0, because highestOneBit of any nonzero value differs from
        // that value, so XORing them never gives h back.
        if ((Integer.highestOneBit(h) ^ h) == h) {
            // With h equal to 0 the shifted term is 0, so h becomes balance with the bits of 0x15
            // cleared.
            h ^= h << (seed & 0x1f) ^ ((balance | h) ^ balance & 0x15);
        } else {
            base = 356515931 + (seed + 356515931) * 27;
        }
        int spread = balance ^ (base + base) * 865;
        int acc = base + (value + spread - (h ^ h));
        // With rounds starting at 2 the body runs twice: acc becomes h ^ 1, then h ^ 0, so acc
        // enters the final expression equal to h.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc = h ^ next;
            rounds = next;
        }
        int doubled = spread + (acc + acc);
        // Java precedence groups this as ((seed + h) * 67 + ((doubled | doubled) ^ (doubled &
        // 0xDB))) ^ doubled ^ (rotateLeft(acc, 8) + h); all arithmetic wraps at 32 bits.
        return (seed + h) * 67 + ((doubled | doubled) ^ doubled & 0xDB) ^ doubled ^ Integer.rotateLeft(acc, 8) + h;
    }


    /**
     * Hashes up to the first 32 longs into one long; each value is first folded to an int, then
     * stirred into state, and h carries a value-derived term into the next element.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int state = Integer.reverseBytes(h) ^ 0x153FFE07;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long raw = values[i];
            // Folds the long by XORing its high and low halves; for example 0x100000001L folds to
            // 0, and so does any long whose two halves are equal.
            int mixedLong = (int) (raw ^ (raw >>> 32));

            int rounds = 4;
            // Neither h nor seed changes inside this loop, so each of the four rounds adds the
            // same amount to state.
            do {
                int current = seed;
                state = state - (h ^ current) + ((Integer.highestOneBit(current) ^ h) + (Integer.bitCount(seed) ^ h));
            } while (--rounds > 0);

            // The second entry rotates state by the low five bits of the folded value, so that
            // value steers the two rotations below.
            int[] transform = {(h + 356515335) * 457, Integer.rotateRight(state, mixedLong & 0x1f)};

            for (int t = 0; t < 2; t++) {
                state ^= Integer.rotateLeft(state, transform[t] & 0x1f);
            }

            Integer.rotateRight(356515335, 7);

            // Equals 696509489 * (1 - mixedLong) with wrapping; a folded value of 1 makes h zero
            // for the next element.
            h = 696509489 - mixedLong * 696509489;
        }

        // Shift binds tighter than & and & tighter than ^, so the mixed value fills the high 32
        // bits and the low 32 bits always hold the constant 356515335.
        return (long) (Integer.rotateLeft(356515335, 13) - state ^ h) << 32 ^ 356515335 & 0xFFFFFFFFL;
    }

    /**
     * Encodes the first 64 characters as a string of equal length; acc and sign carry across
     * characters, so each output character depends on every input character before it.
     */
    public String encodeText(String input) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 356515638;
        int sign = swapped ^ 0x153FFF36;
        String safe = input == null ? "" : input;
        int lim = Math.min(safe.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            acc ^= safe.charAt(i);
            sign ^= acc;
            int sum = h - Integer.rotateLeft(h, sign & 0x1f);
            int shifts = 3;
            int rounds = 3;
            do {
                sum += (sign + sum) * 139;
                // Over the three passes acc drops by 3 * seed for each character.
                acc -= seed;
            } while (--rounds > 0);
            // acc is not changed here, so sum takes the same value on all three passes (next is 2,
            // 1, 0) and sign grows by 3 * sum - 3 in total.
            while (true) {
                int next = shifts - 1;
                if (shifts <= 0) {
                    break;
                }
                sum = acc >>> (acc & 0x1f);
                sign += sum - next;
                shifts = next;
            }
            int w = sum + (sum ^ acc);
            h = w - ((Integer.reverse(acc) ^ acc) + Integer.rotateRight(w, acc & 0x1f));
            // Six masked bits plus 32 give a code from 32 to 95, so every output character is
            // printable ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 5) ^ h ^ sign) & 0x3F) + 32));
        }
        return sb.toString();
    }


    /**
     * Scales each of the first 32 doubles by a factor drawn from the bits of that double and of
     * the running tone; a null array yields an empty one.
     */
    public double[] transformDoubles(double[] data) {
        int h = seed;
        int tone = 0x153FFFC2 ^ Integer.reverse(h);

        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the double's bit pattern; h stays equal to seed for the
            // whole method because it is never reassigned.
            int lo = (int) Double.doubleToLongBits(data[i]) + h;
            int mix = Integer.rotateLeft(tone, seed & 0x1f) ^ ((tone | lo) ^ tone & 0x1E7);
            int rounds = 2;
            do {
                // The else branch runs only when h is 0 or -1, since those are the only ints that
                // arithmetic shifting by 1 or 2 leaves unchanged.
                if (h >> (rounds & 0x1f) != h) {
                    mix = lo >>> (mix & 0x1f);
                } else {
                    lo = (h << (h & 0x1f)) - (lo + lo) * 737;
                }
            } while (--rounds > 0);
            tone = mix ^ ((h | lo) ^ h & 0x395) - (h >> (lo & 0x1f));
            int scaled = (h + tone) * 341 + (Integer.bitCount(tone) ^ h) ^ tone >>> (seed & 0x1f);

            // The multiplier runs from 1 to 128 and the divisor is at least 1, so there is no
            // division by zero; casting to double before Math.abs avoids the overflow of abs on
            // Integer.MIN_VALUE. A zero stays zero, and NaN or infinity passes through.
            out[i] = data[i] * (((Integer.rotateLeft(scaled, 23) ^ h ^ tone) & 0x7F) + 1.0) / (Math.abs((double) tone) + 1.0);
        }
        return out;
    }


    /**
     * Spreads the first 64 characters over 7 counters and returns them; each character adds a
     * weight of 1 to 4, so the counters sum to between n and 4n for n characters.
     */
    public int[] charBuckets(String text) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 356515741;
        int mix = swapped ^ 0x153FFF9D;
        int width = 7;
        String safe = text == null ? "" : text;
        int lim = Math.min(safe.length(), 64);
        int[] buckets = new int[width];

        for (int i = 0; i < lim; i++) {
            char c = safe.charAt(i);
            int step = acc - (((mix | h) ^ mix & 0x4C) + ((mix | acc) ^ mix & 0x328));
            // mix cancels out, so delta is -(c + (mix ^ h)).
            int delta = mix - (mix + c + (mix ^ h));
            int current = seed;
            h ^= delta * current;
            mix = delta + (current + delta - (Integer.reverse(c) ^ step));
            acc = step + (h * step - (step + c));

            // Shift binds tighter than &, so this is (h << (h & 31)) & 3; for 30 of the 32 shift
            // counts the two low bits are shifted out and switchVal is 0.
            int switchVal = h << (h & 0x1f) & 3;
            if (switchVal == 0) {
                h = (h + acc) * 165;
            } else if (switchVal == 1) {
                mix -= (c + acc) * 117 - (Integer.lowestOneBit(seed) ^ h);
            } else if (switchVal == 2) {
                h += h << (seed & 0x1f);
            } else if (switchVal == 3) {
                mix ^= c * acc;
            } else {
                mix += Integer.rotateRight(acc, seed & 0x1f);
            }

            // Masking with 0x7FFFFFFF clears the sign bit before % width, so slot is always 0 to
            // 6.
            int slot = ((Integer.rotateLeft(acc, 14) - mix ^ h) & 0x7FFFFFFF) % width;
            buckets[slot] += (mix & 3) + 1;
        }
        return buckets;
    }


    /**
     * Hashes the first 64 characters with salt XORed into the starting state, so one text gives
     * different results under different salts.
     */
    public int hashStringSeeded(String text, int salt) {
        int mixed = salt ^ seed;
        int swapped = Integer.reverse(mixed);
        int acc = 356515777;
        int b = swapped ^ 0x153FFFC1;

        String safe = text == null ? "" : text;
        int lim = Math.min(safe.length(), 64);

        for (int i = 0; i < lim; i++) {
            acc ^= safe.charAt(i);
            int t = acc + (Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateRight(b, b & 0x1f));
            // The old b reaches this point only through t, because b is overwritten here.
            b = (mixed + t) * 533;
            int u = t + (seed + t);
            for (int r = 0; r < 2; r++) {
                b += (Integer.reverseBytes(seed) ^ mixed) - (mixed + u);
                u += mixed - r;
            }

            // Evaluates as u ^ (u + u), since + binds tighter than ^.
            acc = u ^ u + u;
            mixed = (mixed ^ acc) + (mixed ^ mixed);
        }
        // For empty or null text the loop is skipped and the result depends only on salt and seed.
        return Integer.rotateLeft(acc, 26) - b ^ mixed;
    }


    /**
     * Sorts up to 32 ints into buckets 0 to 13 of a TreeMap, so keys iterate in ascending order;
     * only buckets that receive a value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] ints) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 356515824;
        int mixed = swapped ^ 0x153FFFF0;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int v = ints[i];
            int b = Integer.reverseBytes(v) ^ mixed;
            // mixed cancels, so c equals acc ^ Integer.reverseBytes(v).
            int c = acc ^ (mixed ^ b);

            // The & 3 limits pick to 0 to 3, and the default covers 3.
            int pick = Integer.rotateLeft(b, c & 0x1f) & 3;

            switch (pick) {
                case 0:
                    b -= c ^ mixed ^ ((c | mixed) ^ c & 0x2AE);
                    break;
                case 1:
                    b += b * mixed;
                    break;
                case 2:
                    mixed ^= (mixed + c) * 7 + (mixed ^ mixed);
                    break;
                default:
                    mixed = Integer.rotateRight(c, b & 0x1f);
            }

            acc = c - Integer.rotateLeft(b, b & 0x1f);

            int bucket = ((b ^ Integer.rotateLeft(acc, 8) - mixed) & 0x7FFFFFFF) % 14;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v XORed with mixed as updated for this element, not v itself.
            list.add(v ^ mixed);
        }
        return buckets;
    }


    /**
     * Same bucketing idea with 12 buckets, but the LinkedHashMap keeps keys in the order each
     * bucket is first used.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] ints) {
        int h = seed;
        int swapped = Integer.reverse(h);
        int acc = 356516004;
        int mixed = swapped ^ 0x154000A4;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int v = ints[i];

            Integer.rotateLeft(mixed, acc & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Neither acc nor mixed changes in this loop, so h drops by 3 * (acc - mixed) in
                // total.
                h -= acc - mixed;
            }

            // acc cancels, so t3 equals h.
            int t3 = acc ^ (h ^ acc);
            // v enters the state only through Integer.lowestOneBit(v), so values sharing their
            // lowest set bit, such as 2 and 6, are routed alike from the same prior state.
            h += Integer.lowestOneBit(v) ^ mixed ^ t3 * t3;
            int current = seed;
            mixed = Integer.rotateRight(mixed, current & 0x1f) + (h >>> (current & 0x1f));

            acc = t3 - (h >> (t3 & 0x1f) ^ mixed * mixed);

            int bucket = ((Integer.rotateLeft(acc, 8) - mixed ^ h) & 0x7FFFFFFF) % 12;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mixed);
        }
        return buckets;
    }


    /**
     * Hashes up to 32 longs, read from the last to the first, into one long.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int state = Integer.reverse(h) ^ 0x153FFCDF;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long raw = values[limit - 1 - i];
            int mixedLong = (int) (raw ^ (raw >>> 32));

            int sq = state - h * h;
            int s = sq - ((seed ^ sq) - (sq << (h & 0x1f)));
            int r;
            // Signed comparison of a wrapping product; in the taken branch s - s is 0, so h
            // becomes the fixed constant 0xFA78EF7E.
            if (s * 356515039 >= h) {
                h = 0xFA78EF7E ^ s - s;
                r = Integer.reverse(mixedLong) ^ s;
            } else {
                r = (356515039 + h) * 777;
            }
            state = s + r;

            h ^= 356515039 >> (mixedLong & 0x1f) ^ (356515039 + mixedLong) * 445;
        }

        // As in hashLongs, the mixed int fills the high word and the low 32 bits are always the
        // constant 356515039.
        return (long) (Integer.rotateLeft(356515039, 30) - state ^ h) << 32 ^ 356515039 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into pieces read from the end backwards, so each piece holds
     * reversed text, and joining the pieces gives those characters reversed; null or empty input
     * gives an empty array.
     */
    public String[] splitTokens(String input) {
        int h = seed;
        int count = Integer.bitCount(h);
        int state = 356515649;
        int m = count ^ 0x153FFF41;

        String safe = input == null ? "" : input;
        int lim = Math.min(safe.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char c = safe.charAt(lim - 1 - i);

            int base = state + ((m | h) ^ m & 0x30D);
            int pick;

            if (base - c < h) {
                int until = base + (seed ^ base ^ m + base);
                pick = (until + c) * 963 + (until - m);
            } else {
                pick = m + m - (seed + base) ^ base;
            }

            m += (pick | h) ^ pick & 0x13A;
            h -= m * h;
            state = (m | pick) ^ m & 0x2BB ^ pick;

            current.append(c);

            // A cut is made after the current character whenever bit 0 of the mixed value is
            // clear, so no piece is empty.
            if (((Integer.rotateLeft(state, 25) + m ^ h) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no cut closed, so no character is dropped.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Same reversed splitting as splitTokens with a different state update; a piece ends when bits
     * 1 and 2 of the mixed value are both clear.
     */
    public String[] splitWords(String input) {
        int swapped = Integer.reverse(seed);
        int state = 356515461;
        int m = swapped ^ 0x153FFE85;

        String safe = input == null ? "" : input;
        int lim = Math.min(safe.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char c = safe.charAt(lim - 1 - i);

            Integer.rotateRight(m, m & 0x1f);

            int seedNow = seed;
            int blend = (state | c) ^ state & 0x292;
            state += Integer.rotateRight(state, seedNow & 0x1f) - (m ^ state);

            // Taken only when the rotated blend exactly matches m; m is then rebuilt from seed and
            // the character.
            if (Integer.rotateLeft(blend, seed & 0x1f) == m) {
                int mult = (m + seed) * 355;
                m = mult & 8 ^ (mult | c);
            } else {
                blend -= Integer.highestOneBit(m) ^ blend;
            }

            int r = 3;
            do {
                int d = blend + ((blend | state) ^ blend & 0x9B ^ state - m);
                blend = d ^ (Integer.lowestOneBit(m) ^ d) + Integer.rotateRight(m, r & 0x1f);
            } while (--r > 0);

            m = (blend | state) ^ blend & 0x86;

            current.append(c);

            if (((Integer.rotateLeft(state, 28) - m ^ blend) & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) tokens.add(current.toString());
        return tokens.toArray(new String[0]);
    }


    /**
     * Runs value through ScrambleHasher.mixSingle, then mixes that result with seed.
     */
    public int mixWithHelper(int value) {
        int seeded = new ScrambleHasher().mixSingle(value);
        int x = seed ^ seeded;
        int swapped = Integer.reverse(x);
        int h = 356515274;
        int m = swapped ^ 0x153FFDCA;

        // The else branch runs only when x equals -1669719004.
        if (-1669719004 != x) {
            x = m ^ Integer.reverse(seed);
        } else {
            h = 0x153FFDCA ^ seeded * x - (m - seed);
        }

        int diff = x - Integer.rotateLeft(h, x & 0x1f);
        int mask = (seed | diff) ^ diff & 0x9E;
        // Evaluates as diff ^ (rotateLeft(h, 17) - mask), since - binds tighter than ^.
        return diff ^ Integer.rotateLeft(h, 17) - mask;
    }


    /**
     * Copies a map, renaming each key as prefix + key + a hex token; the LinkedHashMap keeps the
     * input map's iteration order. Null map gives an empty map, and null prefix is read as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 356515948;
        int mix = swapped ^ 0x1540006C;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value likewise becomes the
            // string "null" below.
            String k = String.valueOf(entry.getKey());
            int keyHash = k.hashCode();

            // (acc | acc) is acc, so mix is XORed with acc having the bits of 0x2A1 cleared.
            mix ^= (acc | acc) ^ acc & 0x2A1;
            for (int r = 0; r < 2; r++) {
                acc += (h + acc) * 739 + (Integer.highestOneBit(h) ^ mix);
                h -= seed * h - Integer.rotateLeft(mix, acc & 0x1f);
            }

            // acc, h and mix carry across entries, so one key gets a different token depending on
            // the entries before it.
            acc = acc * keyHash + (seed ^ h);
            h ^= (h ^ acc) - (Integer.reverse(h) ^ mix);

            // Integer.toHexString gives 1 to 8 lowercase hex digits with no sign and no leading
            // zeros.
            String token = Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ h);
            // If two entries produce the same new key, put replaces the value and keeps the
            // earlier position.
            out.put(pre + k + token, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Generates min(n, 64) longs, with none for zero or negative n; n also seeds h, so different n
     * values give unrelated sequences.
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int swapped = Integer.reverseBytes(h);
        int t = 356515984;
        int acc = swapped ^ 0x15400090;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // s counts down from limit - 1 to 0, so the first element uses the largest index.
            int s = limit - 1 - i;
            h -= (acc | t) ^ acc & 0x79;
            acc ^= (Integer.bitCount(s) ^ h) + Integer.rotateRight(t, h & 0x1f);
            int m = t + (h + s ^ (Integer.highestOneBit(h) ^ t));

            if (acc - seed >= 27) {
                h += acc * h ^ m - h;
                t = m + s * h;
            } else {
                // m - m is 0, so t becomes (m & 0x98) ^ (m | acc).
                t = m - m + (m & 0x98 ^ (m | acc));
            }

            // Packs the mixed int into the high 32 bits and t, read unsigned, into the low 32
            // bits.
            out.add((long) (Integer.rotateLeft(t, 26) + acc ^ h) << 32 ^ t & 0xFFFFFFFFL);
        }
        return out;
    }


    /**
     * Returns running totals: out[i] is the wrapping sum, with minus signs, of the packed values
     * for elements 0 through i.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        int count = Integer.bitCount(h);
        int mode = 356515220;
        int baseVal = count ^ 0x153FFD94;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        long[] acc = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];

            // Branch chosen by the two low bits of baseVal + mode, so each case changes a
            // different part of the state.
            switch (baseVal + mode & 3) {
                case 0:
                    baseVal += h + mode + (h + h);
                    break;
                case 1:
                    mode -= h - seed - (mode + value);
                    break;
                case 2:
                    baseVal ^= baseVal * baseVal ^ (baseVal ^ value);
                    break;
                default:
                    baseVal -= (h + mode) * 615 ^ baseVal * mode;
                    break;
            }

            Integer.reverseBytes(value);
            int c = Integer.reverse(value) ^ mode;
            baseVal += Integer.lowestOneBit(c) ^ mode;
            int current = seed;
            // mode and seed cancel, so mode becomes c.
            mode = mode - (mode + current) + (current + c);
            // Sets h to 2c - value.
            h = c + (c - value);
            // Subtracting the packed value keeps a negative running total; long overflow wraps
            // without error.
            total -= (long) (Integer.rotateLeft(mode, 15) + baseVal ^ h) << 32 ^ mode & 0xFFFFFFFFL;
            acc[i] = total;
        }

        return acc;
    }


    /**
     * Same scaling scheme as transformDoubles with a different state update; the multiplier is 1
     * to 128 and the divisor at least 1.
     */
    public double[] scaleDoubles(double[] data) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 356516007;
        int mix = swapped ^ 0x154000A7;
        int limit = data == null ? 0 : Math.min(data.length, 32);

        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int lo = (int) Double.doubleToLongBits(data[i]);

            // mix ^ mix is 0, so zero adds nothing when h is updated below.
            int zero = mix ^ mix;
            int x1;
            if (zero <= 25) {
                acc += Integer.rotateLeft(mix, lo & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
                x1 = h - (h + acc);
            } else {
                x1 = h + ((h >>> (lo & 0x1f)) - (acc + mix));
            }

            int mixed = acc ^ x1 - acc + (lo + x1) * 581;
            int current = seed;
            h = x1 - current + zero;
            int t = mix + (Integer.reverseBytes(current) ^ mixed);
            mix = t ^ h * t - (Integer.reverse(mixed) ^ mixed);
            acc = mixed ^ mix >>> (h & 0x1f);

            out[i] = data[i] * (((Integer.rotateLeft(acc, 8) ^ h ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }


    /**
     * Splits the first 64 characters in reading order, so joining the chunks gives those
     * characters back; a chunk ends when bits 1 and 2 of the mixed value are both clear.
     */
    public String[] splitChunks(String input) {
        int h = seed;
        int count = Integer.bitCount(h);
        int t = 356515332;
        int m = count ^ 0x153FFE04;
        String safe = input == null ? "" : input;
        int lim = Math.min(safe.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char c = safe.charAt(i);

            // p of 1 doubles t and scales it, 2 or 3 folds in h and seed, and 0 changes m from t
            // and the character instead.
            int p = h * t & 3;
            if (p != 0) {
                t += p != 1 ? ((h | t) ^ h & 0x398) + (t - seed) : (t + t) * 961;
            } else {
                m += t >>> (c & 0x1f);
            }

            int x = h ^ c;
            m = m + t ^ t * c;
            int mul = t * x;
            h = Integer.highestOneBit(x) ^ m ^ mul;

            current.append(c);
            if (((Integer.rotateLeft(t, 9) ^ h ^ m) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) chunks.add(current.toString());
        return chunks.toArray(new String[0]);
    }


    /**
     * Splits the first 64 characters read from the end backwards, so joining the segments gives
     * them reversed.
     */
    public String[] splitSegments(String input) {
        int h = seed;
        int swapped = Integer.reverse(h);
        int t = 356515122;
        int mix = swapped ^ 0x153FFD32;
        String safe = input == null ? "" : input;
        int lim = Math.min(safe.length(), 64);

        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char c = safe.charAt(lim - 1 - i);

            // Only branch 1 changes mix here, and h is rebuilt from mix on the next line.
            int branch = (Integer.bitCount(h) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.reverseBytes(t);
                } else {
                    mix -= t + c + Integer.rotateRight(t, mix & 0x1f);
                }
            }

            h = Integer.rotateLeft(mix, mix & 0x1f);
            int k = 3;
            // Runs for k = 3, 2, 1; highestOneBit(k) is 2, 2 and then 1.
            do {
                if ((Integer.highestOneBit(k) ^ h) > t) {
                    h = t * c;
                } else {
                    h ^= Integer.rotateLeft(t, h & 0x1f) - (seed ^ mix);
                }
            } while (--k > 0);

            mix ^= (mix >> (t & 0x1f)) + (h + c);
            t = t + h ^ (Integer.highestOneBit(h) ^ h);

            current.append(c);
            // A segment ends when the two low bits of the mixed value are both clear.
            if (((Integer.rotateLeft(t, 2) + mix ^ h) & 3) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[0]);
    }


    /**
     * XORs the first 32 bytes with a keystream; extra enters only through the bit count of extra ^
     * seed, so extras with equal counts give the same output.
     */
    public byte[] xorBytes(byte[] data, int extra) {
        int count = Integer.bitCount(extra ^ seed);
        int acc = 356515772;
        int mix = count ^ 0x153FFFBC;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];

            // sh, mix and acc never read the data, so the keystream depends only on seed and
            // extra, and applying the method twice with the same arguments returns the original
            // bytes.
            int sh = (mix + mix) * 983;
            int current = seed;
            int diff = acc - (sh + mix - (sh - current));
            int mix3 = (mix & 0x2B7 ^ (mix | mix)) + (diff ^ diff) ^ diff;
            mix = (sh << (sh & 0x1f)) - Integer.rotateLeft(sh, current & 0x1f);
            for (int r = 0; r < 4; r++) {
                mix3 ^= (mix + mix) * 115 - (mix3 - mix3);
            }
            acc = mix3 - ((seed | mix) ^ mix & 0x3D4);

            // The byte is sign-extended, XORed, then cut back to its low 8 bits, so the higher
            // bits of the keystream play no part.
            out[i] = (byte) (b ^ sh ^ Integer.rotateLeft(acc, 18) ^ mix);
        }
        return out;
    }


    /**
     * Encodes the first 32 bytes with a state that each byte feeds, so unlike xorBytes every
     * output byte depends on earlier input bytes.
     */
    public byte[] keyedBytes(byte[] data, int extra) {
        int t = extra ^ seed;
        Integer.bitCount(t);
        int limit = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[limit];

        int mixer = 356515096;
        for (int i = 0; i < limit; i++) {
            // + binds tighter than ^, so this is data[i] ^ mixer ^ (seed + mixer), with the byte
            // sign-extended.
            int b = data[i] ^ mixer ^ seed + mixer;
            mixer = mixer * t + (t - t);
            int h = b - (Integer.highestOneBit(mixer) ^ b);
            t += mixer + h;

            for (int r = 0; r < 3; r++) {
                t ^= (t + h) * 153 + Integer.rotateLeft(mixer, h & 0x1f);
            }

            int enc = h ^ (Integer.rotateLeft(mixer, 17) ^ t);
            out[i] = (byte) enc;
        }
        return out;
    }


    /**
     * Buckets up to 32 ints, read from the last to the first, into 12 buckets of a TreeMap.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] ints) {
        int h = seed;
        Integer.reverse(h);
        int limit = ints == null ? 0 : Math.min(ints.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int v = ints[limit - 1 - i];
            // tweak, current and h hold the same values on every pass, so an element's bucket and
            // stored value depend only on v and seed; equal values always land together, and the
            // reversed traversal affects only the order inside each list.
            int tweak = 356515234;
            int current = seed;

            int e1 = (h | v) ^ h & 0x126;
            int d2 = e1 - (current + tweak + (e1 + v));

            Integer.lowestOneBit(tweak);
            Integer.lowestOneBit(h);
            for (int r = 0; r < 4; r++) {
                d2 -= Integer.reverse(tweak) ^ 0x153FFDA2;
            }

            int mix = (Integer.rotateLeft(tweak, seed & 0x1f) ^ ((h | d2) ^ h & 0x55) ^ d2)
                    + (h >>> (h & 0x1f) ^ (h ^ v));

            int bucket = ((Integer.rotateLeft(tweak, 19) ^ h ^ mix) & 0x7FFFFFFF) % 12;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }

        return buckets;
    }


    /**
     * Hashes the first 64 characters, read backwards, starting from key XORed with seed.
     */
    public int hashStringKeyed(String input, int key) {
        int h = key ^ seed;
        int swapped = Integer.reverse(h);
        int tweak = 356515568;
        int m = swapped ^ 0x153FFEF0;

        String safe = input == null ? "" : input;
        int lim = Math.min(safe.length(), 64);

        for (int i = 0; i < lim; i++) {
            char c = safe.charAt(lim - 1 - i);
            int d = m - m * m;

            for (int r = 0; r < 3; r++) {
                d ^= (d | tweak) ^ d & 0xFD;
            }

            tweak = (h + c) * 69;
            int prod = d * h;
            // The two low bits of prod * c choose how h is updated; choice 2 only squares prod,
            // which then reaches m below.
            int pick = prod * c & 3;
            if (pick == 0) {
                int delta = (c + tweak) * 481 ^ Integer.rotateRight(tweak, c & 0x1f);
                h ^= delta;
            } else if (pick == 1) {
                int delta = tweak * h + (tweak ^ h);
                h ^= delta;
            } else if (pick == 2) {
                prod *= prod;
            } else {
                int current = seed;
                h -= current * h ^ h * current;
            }
            m = prod - ((tweak | h) ^ tweak & 0x204);
        }
        return Integer.rotateLeft(tweak, 30) ^ h ^ m;
    }


    /**
     * Mixes one int with seed through popcount, multiply and rotate steps.
     */
    public int mixInt(int x) {
        int mix = x ^ seed;
        int count = Integer.bitCount(mix) ^ 0x153FFD0D;
        int h2 = count ^ seed * count;

        int rounds = 1;
        // rounds starts at 1, so the body runs once.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h2 += h2 ^ mix;
            rounds = next;
        }

        int hashed = mix ^ (h2 + 356515085) * 847 - ((h2 | mix) ^ h2 & 0x244);
        int e7 = (Integer.lowestOneBit(hashed) ^ hashed) - Integer.rotateRight(h2, 13);
        return hashed ^ Integer.rotateLeft(356515085, 19) - e7;
    }


    /**
     * Derives two positive operands from a, b and the mixed state, and returns their greatest
     * common divisor XORed with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x153FFE9A;
        int z;
        // 356515482 - 1 is odd, so x * 356515482 equals x only when x is 0; that is the one input
        // that takes the else branch.
        if (356515482 * x != x) {
            y += Integer.rotateLeft(356515482, 26);
            z = 0x153FFE9A ^ x * y - Integer.rotateLeft(x, a & 0x1f);
        } else {
            z = (x >>> (y & 0x1f)) + x * a;
        }
        int sq = z - y * y;
        int bot = (y ^ Integer.reverseBytes(x)) - (sq - sq);
        int sum = sq + (Integer.rotateRight(x, sq & 0x1f) + Integer.rotateLeft(bot, x & 0x1f));
        int mask = x - (Integer.bitCount(seed) ^ x);
        int score = bot - (Integer.reverseBytes(sum) ^ sum);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 to 256
        // makes both operands at least 1, so the loop always ends.
        long mh = Math.abs((long) a) + (mask & 0xFF) + 1L;
        long mk = Math.abs((long) b) + (sum & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = mh;
            mh = mk;
            if (mh == 0L) {
                // t holds the gcd here; for mh 12 and mk 18 the loop steps 12,18 to 18,12 to 12,6
                // to 6,0 and returns 6 ^ (...). The int is sign-extended, so a negative int sets
                // the high 32 bits.
                return t ^ (mask ^ Integer.rotateLeft(sum, 11) ^ score);
            }
            mk = t % mh;
        }
    }


    /**
     * Mixes one int with seed over three rounds; current ends equal to seed.
     */
    public int mixSeeded(int input) {
        int v = seed ^ input;
        int m = Integer.bitCount(v) ^ 0x153FFE69;
        int h2 = m + (((m | 0x153FFE69) ^ m & 0x25E) - ((v | input) ^ v & 0x1CC));

        int rounds = 3;
        int current;
        do {
            current = seed;
            if ((v + current) * 889 >= rounds) {
                v ^= 356514816 - h2 * input;
            } else {
                v += (0x153FFE69 | h2) ^ 0x268 ^ v * h2;
            }
        } while (--rounds > 0);
        // The right operand of the last ^ simplifies to h2 + (v + v) * 877.
        return Integer.rotateLeft(h2 >> 9 ^ (current + 356515433) * 833 ^ 0x153FFE69, 27) + h2
                ^ v - (v - h2 - (v + v) * 877);
    }


    /**
     * Hashes up to 16 rows and up to 16 columns of each row into one long; ragged rows are
     * allowed.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int count = Integer.bitCount(h);
        int acc = 356515908;
        int mix = count ^ 0x15400044;

        int r = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            // Null rows are skipped and leave the state unchanged.
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Reads each row from its last used column back to its first.
                int v = matrix[i][c - 1 - j];

                int d = Integer.rotateLeft(acc, seed & 0x1f) - (acc ^ h);
                int e = h ^ (Integer.rotateLeft(h, h & 0x1f) ^ (Integer.reverseBytes(mix) ^ mix)) ^ (d + mix) * 513;

                for (int rr = 0; rr < 3; rr++) {
                    if ((d ^ e) < e) {
                        d ^= (d + e) * 943;
                    } else {
                        e ^= mix * e;
                    }
                }

                // e - e is 0, so h becomes d + e.
                h = e - e ^ d + e;
                acc = Integer.rotateLeft(d, d & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
            }
        }
        // The low 32 bits of the result are acc.
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }


    /**
     * Maps each of up to 32 inputs to a mixed int, then returns those mixed values sorted, not the
     * inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        int swapped = Integer.reverse(h);
        int acc = 356516007;
        int mix = swapped ^ 0x154000A7;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int current = seed;
            int base = mix - ((acc | current) ^ acc & 0xDC) ^ h << (v & 0x1f);
            h = ((h | base) ^ h & 0x323) - (h << (base & 0x1f));
            mix = base - ((h | base) ^ h & 0x366) ^ (current + acc) * 139 - (Integer.reverse(h) ^ h);

            int now = seed;
            switch ((acc ^ now) & 3) {
                case 0:
                    acc = Integer.rotateRight(mix, h & 0x1f);
                    break;
                case 1:
                    h += h << (now & 0x1f) ^ h * now;
                    break;
                case 2:
                    mix = v + acc;
                    break;
                default:
                    mix += (now + h) * 147;
            }
            out[i] = Integer.rotateLeft(acc, 14) - mix ^ h;
        }
        // insertion sort; largest first when descending is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison moves only larger (or smaller) elements, so equal values keep
            // their order; with at most 32 elements the quadratic cost stays small.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }


    /**
     * Buckets up to 32 ints, read from the last to the first, into 10 buckets kept in first-use
     * order.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] ints) {
        int h = seed;
        int count = Integer.bitCount(h);
        int acc = 356515330;
        int mix = count ^ 0x153FFE02;
        int limit = ints == null ? 0 : Math.min(ints.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = ints[limit - 1 - i];

            int t = mix ^ h;
            h -= Integer.rotateLeft(t, h & 0x1f);
            for (int r = 0; r < 3; r++) {
                if (((t | h) ^ t & 0x1D0) == h) {
                    t = h ^ acc;
                } else {
                    t += h >>> (seed & 0x1f);
                }
            }

            acc += (h | acc) ^ h & 0x1A7 ^ (acc + t) * 603;
            int s = t + (h * v ^ (Integer.bitCount(v) ^ t));
            int u;
            if (Integer.rotateLeft(acc, s & 0x1f) == v) {
                u = s + ((seed | acc) ^ acc & 0x145) - (h ^ v);
            } else {
                u = s + (((s | v) ^ s & 0x147) + (s >> (v & 0x1f)));
            }
            mix = u + Integer.rotateLeft(u, u & 0x1f);

            // Masking the sign bit before % 10 keeps bucket within 0 to 9.
            int bucket = ((Integer.rotateLeft(acc, 26) - mix ^ h) & 0x7FFFFFFF) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }


    /**
     * Same structure as sortInts with a different mixing step: mixed values are produced, then
     * sorted in place.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 356515411;
        int mix = swapped ^ 0x153FFE53;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];

            mix ^= h >>> (seed & 0x1f);

            h = (mix - h ^ (acc ^ h)) - ((acc >> (v & 0x1f)) - Integer.rotateLeft(mix, acc & 0x1f));
            acc = (acc | mix) ^ mix & 0x128;

            for (int r = 0; r < 2; r++) {
                acc -= h * h;
            }

            out[i] = Integer.rotateLeft(acc, 6) ^ h ^ mix;
        }

        // Insertion sort, largest first when descending is set, equal values keeping their order.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }


    /**
     * Same gcd scheme as gcdMix with different derived values; the lowest byte of score and of
     * mixed lifts the operands.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x);
        int tmp = 356515171;
        int m = y ^ 0x153FFD63;

        int sq;
        if ((356515171 + x) * 159 >= x) {
            sq = m - ((x + a) * 635 - (x ^ 0x153FFD63));
            tmp = 356515171 + ((seed | sq) ^ sq & 0x1BD);
        } else {
            sq = m + ((m | a) ^ m & 0x48 ^ ((m | m) ^ m & 0x23F));
        }

        int sum = x + Integer.rotateRight(x, seed & 0x1f);
        int prod = sum ^ sum * sum;
        int shift = prod & 0x1f;
        int mixed = tmp - (sq - sum - (sum >> (a & 0x1f))) ^ Integer.rotateLeft(sq, shift) + (Integer.bitCount(prod) ^ prod);
        int score = prod - (mixed - seed + Integer.rotateLeft(prod, shift));

        // Both operands are at least 1, so the Euclid loop below always terminates with a gcd of
        // at least 1.
        long ma = Math.abs((long) a) + (score & 0xFF) + 1L;
        long mb = Math.abs((long) b) + (mixed & 0xFF) + 1L;
        while (true) {
            long t = ma;
            ma = mb;
            if (ma == 0L) {
                return t ^ (score ^ Integer.rotateLeft(mixed, 17) - sq);
            }
            mb = t % ma;
        }
    }


    /**
     * Renames keys as prefix + key + hex hash in the input's iteration order; null input gives an
     * empty map, and null keys or values become "null".
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int h = seed;
        int swapped = Integer.reverse(h);
        int u = 356515756;
        int m = swapped ^ 0x153FFFAC;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();

            int t = u - (Integer.reverseBytes(u) ^ m);
            Integer.rotateLeft(t, h & 0x1f);
            Integer.rotateLeft(m, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                m -= (t + h) * 565 + (m - t);
            }
            // h ^ h is 0 and h stays equal to seed, so the key hash here only picks how far seed
            // is rotated.
            m ^= (h ^ h) + Integer.rotateRight(h, kh & 0x1f);
            u = t + ((kh | t) ^ t & 0x169);

            String hash = Integer.toHexString(Integer.rotateLeft(u, 21) + m ^ h);
            out.put(pre + key + hash, String.valueOf(entry.getValue()));
        }
        return out;
    }


    /**
     * Splits the first 64 characters in reading order; a part ends when bit 0 of the mixed value
     * is clear, and a leftover part is kept.
     */
    public String[] splitAlternating(String input) {
        int h = seed;
        int count = Integer.bitCount(h);
        int mul = 356515401;
        int mix = count ^ 0x153FFE49;
        String safe = input == null ? "" : input;
        int lim = Math.min(safe.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char c = safe.charAt(i);

            int current = seed;
            int sum = mul ^ (mix ^ current) + (h + current);
            int x = mix ^ (mix + mix) * 239;
            int t;
            if (x >>> (h & 0x1f) >= sum) {
                t = sum ^ x - current;
                x += x;
            } else {
                // x - x is 0, so t is sum - (sum + h) * 761.
                t = sum - (x - x ^ (sum + h) * 761);
            }

            int y = x + (Integer.lowestOneBit(h) ^ t);
            mul = t ^ ((h | y) ^ h & 0x350 ^ (Integer.reverseBytes(y) ^ y));
            mix = y + ((Integer.lowestOneBit(y) ^ y) + (mul + h));

            switch ((Integer.lowestOneBit(mix) ^ h) & 3) {
                case 0:
                    mix ^= (mix | mix) ^ mix & 0x357;
                    break;
                case 1:
                    mul += mul ^ h ^ Integer.rotateRight(h, seed & 0x1f);
                    break;
                case 2:
                    mix = (h + c) * 451 + (mix - c);
                    break;
                default:
                    mul += ((h | h) ^ h & 0x8C) + ((mul | mul) ^ mul & 0x167);
            }

            sb.append(c);
            if (((Integer.rotateLeft(mul, 26) + mix ^ h) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }


    /**
     * Hashes the first 64 characters, read backwards, starting from seedOverride XORed with seed.
     */
    public int hashReversed(String input, int seedOverride) {
        int h = seedOverride ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x153FFEEF;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int state = 356515567;

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);

            int next;
            // state is only read in this method, so every character is compared against, and mixed
            // with, the same starting constant.
            if (((h | c) ^ h & 0x15F) == state) {
                next = h + (m ^ 0x153FFEEF) + (state << (seed & 0x1f));
            } else {
                next = h ^ (state - c ^ seed * state);
            }

            h = next ^ (Integer.bitCount(m) ^ m) - (m ^ next);
            m = m + Integer.rotateLeft(state, h & 0x1f) + (state - seed);
        }
        return Integer.rotateLeft(state, 16) - m ^ h;
    }


    /**
     * Running totals like accumulateLongs, but each packed value is added and its low 32 bits are
     * acc.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 356515073;
        int mix = swapped ^ 0x153FFD01;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            h ^= (acc + v) * 713;
            int t = mix ^ (mix ^ h ^ acc * h);
            int u = t + (((h | t) ^ h & 0xB6) + t * h);
            mix = u - (Integer.lowestOneBit(u) ^ u ^ acc - v);

            for (int r = 0; r < 4; r++) {
                acc += ((mix | v) ^ mix & 0x19A) - (Integer.reverse(v) ^ h);
                int sh = h & 0x1f;
                // The rotation amount comes from h before this assignment, so each round depends
                // on the previous one.
                h = Integer.rotateLeft(acc, sh) - (acc >> sh);
            }

            total += (long) (Integer.rotateLeft(acc, 7) ^ h ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }
}
