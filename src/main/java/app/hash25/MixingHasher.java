/*
 * Turns ints, longs, doubles, bytes, strings, maps and int matrices into scrambled numbers,
 * buckets, text chunks, match indexes or sorted mixed values, using one independent routine per
 * method. Each routine starts from the public seed field plus its own constants and keeps its
 * working registers in locals, writing no field, so changing seed between calls changes later
 * results. Routines over sequences carry their registers from one element to the next, so each
 * output depends on the earlier elements and on their order. Null inputs are handled as empty, and
 * inputs are cut to fixed limits (32 array elements, 64 characters or requested items, 16 by 16
 * matrix cells) before mixing, except prefixKeys, which takes every map entry. digestInt also
 * passes its argument through HashMixer.mixValue before its own rounds.
 */
package app.hash25;

import hashing17.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state: every method rebuilds its registers from seed and fixed constants, so
 * calls can come in any order and repeat with the same effect while seed is unchanged.
 */
public final class MixingHasher {
    /**
     * Public and mutable; every mixing method reads it, so assigning a new value changes what all
     * later calls return.
     */
    public int seed = 892288;
    public final long baseKey;

    public MixingHasher() {
        baseKey = 826962902L;
    }

    /**
     * Scrambles one int against seed through a fixed chain of dependent steps; value & 31 picks
     * the left shift applied to b, so only the low five bits of value pick that shift, while the
     * whole value still enters through a.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x314a771b;
        int c = 826963739;
        int d = a + ((a ^ a) + (b << (value & 31)));
        int e = d + (826963739 - b ^ (seed + d) * 77);
        int f = Integer.rotateRight(826963739, e & 31) ^ b;
        int g = e + (f * seed ^ 6);
        Integer.rotateRight(g, seed & 31);
        // f does not change inside the loop, so c loses the same amount, f >>> (f & 31), three
        // times, with int wraparound.
        for (int i = 0; i < 3; i++) {
            c -= f >>> (f & 31);
        }
        return f ^ ((seed | c) ^ c & 593 ^ c + c) ^ (g ^ Integer.rotateLeft(c, 28));
    }

    /**
     * Hashes up to the first 32 longs into one long; null or empty input returns the packing of
     * the starting registers alone.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int tweak = Integer.bitCount(acc) ^ 0x314a7464;
        int mix = 826963044;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long folded = values[i];
            // Folds the high half into the low half before narrowing, e.g. 0x0000000100000002L
            // becomes 1 ^ 2 = 3, so both halves of each long affect the mix.
            int low = (int) (folded ^ (folded >>> 32));
            acc = acc + (mix + mix);
            tweak = Integer.rotateRight(mix, seed & 31) - Integer.rotateRight(acc, low & 31);
            for (int round = 0; round < 3; round++) {
                tweak = tweak ^ (acc | low) ^ acc & 584;
                mix = mix ^ mix * mix ^ (tweak ^ tweak);
            }
            mix = mix + (mix - acc) - Integer.rotateLeft(mix, acc & 31);
            // The two low bits of the multiplied sum pick one of four update rules for this
            // element, so the path taken depends on the values seen so far.
            int lane = ((tweak + acc) * 393) & 3;
            if (lane == 0) {
                acc = acc ^ ((low + acc) * 803 + Integer.rotateLeft(acc, seed & 31));
            } else if (lane == 1) {
                tweak = acc - low ^ tweak >> (tweak & 31) ^ tweak;
            } else if (lane == 2) {
                acc = acc ^ (low * mix);
            } else {
                mix = mix + (low * mix - (Integer.bitCount(acc) ^ tweak));
            }
        }
        // The high 32 bits come from the rotated mix XOR acc XOR tweak; mix is masked to 32 bits
        // before the XOR so that a negative mix, once widened, cannot sign-extend over the high
        // word.
        return (long) (Integer.rotateLeft(mix, 16) ^ acc ^ tweak) << 32 ^ mix & 0xffff_ffffL;
    }

    /**
     * Combines two ints into one; c and d read left on its own, so swapping the arguments feeds a
     * different formula rather than the same XOR.
     */
    public int combineInts(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x314a7572;
        int c = Integer.rotateRight(826963314, left & 31);
        int d = b - ((Integer.highestOneBit(seed) ^ a) - ((a | left) ^ a & 103));
        int e = a + (d - c + (d >>> (d & 31)));
        int sum = e + d;
        int product = c ^ sum * 589;
        // The two low bits of sum pick how e is reworked; product itself is changed only in the
        // default branch.
        switch (sum & 3) {
            case 0:
                e ^= Integer.rotateRight(product, seed & 31);
                break;
            case 1:
                e += (left | product) ^ product & 883 ^ product + d;
                break;
            case 2:
                e ^= d * product + Integer.rotateLeft(d, e & 31);
                break;
            case 3:
                e = e * d ^ d >> (e & 31);
                break;
            default:
                product += Integer.rotateLeft(product, seed & 31);
                break;
        }
        // Subtraction binds tighter than XOR here: the result is (rotated product minus d) XOR e.
        return Integer.rotateLeft(product, 6) - d ^ e;
    }

    /**
     * Produces one long per input int (up to 32), each the XOR of all packed words so far, so
     * out[i] ^ out[i - 1] gives back the word made for element i.
     */
    public long[] hashIntsToLongs(int[] input) {
        int a = seed;
        int key = Integer.bitCount(a) ^ 0x314a73e8;
        int b = 826962920;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int mixed = b + (a ^ key ^ key - seed);
            int shift = value & 31;
            int step = (mixed ^ mixed) - (mixed >>> shift);
            int total = step + value;
            // The sum of step and value decides how b moves on: sums of 4 or more add, smaller or
            // negative sums use the multiply form.
            b = total >= 4 ? (mixed + key + total) : (mixed - value * mixed);
            key = step ^ key - ((step | key) ^ step & 767 ^ key >> shift);
            for (int round = 0; round < 2; round++) {
                key -= (b >>> (seed & 31)) + (key << (seed & 31));
                a = seed * key;
            }
            // Packs rotated b XOR a XOR key into the high word and b, masked against sign
            // extension, into the low word, then folds it into the running chain.
            chain ^= (long) (Integer.rotateLeft(b, 20) ^ a ^ key) << 32 ^ b & 0xffff_ffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Counts how the first 64 characters spread over 15 buckets; each character adds 1 to 4 to one
     * bucket, so for n characters the bucket total lies between n and 4n, and null or empty text
     * gives 15 zeros.
     */
    public int[] bucketCharCounts(String text) {
        int acc = seed;
        int key = Integer.reverseBytes(acc) ^ 0x314a76a3;
        int twist = 826963619;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            // Reads the kept prefix backwards: for "abc" it visits 'c', then 'b', then 'a', so the
            // registers see the text in reverse.
            char ch = safe.charAt(n - 1 - i);
            int mixed = acc + ((Integer.highestOneBit(ch) ^ key) + (key + key) * 343);
            int shift = key & 31;
            int spun = twist ^ Integer.rotateLeft(key, shift) - ((seed | key) ^ key & 906);
            for (int spin = 0; spin < 2; spin++) {
                spun += mixed - mixed;
            }
            twist = spun + Integer.rotateLeft(key, shift);
            for (int round = 0; round < 3; round++) {
                if ((key ^ mixed) >= twist) {
                    key += (seed + twist) * 53;
                } else {
                    mixed += Integer.reverse(seed) ^ mixed;
                }
            }
            int square = mixed ^ mixed * mixed;
            acc = square + ((twist >>> (ch & 31)) - (twist >> (square & 31)));
            // Clearing the sign bit keeps code non-negative, so code % 15 below is always a valid
            // index from 0 to 14.
            int code = (Integer.rotateLeft(twist, 3) ^ acc ^ key) & 0x7fff_ffff;
            // The weight added, (key & 3) + 1, lies in 1..4; for example key ending in binary 10
            // adds 3.
            buckets[code % 15] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by a factor derived from seed and from the low 32 bits of each
     * value's bit pattern; the output has one entry per kept input.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int salt = Integer.reverseBytes(acc) ^ 0x314a747f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits, i.e. the low
            // mantissa bits of the double.
            int part = (int) Double.doubleToLongBits(values[i]);
            int mixed = salt - ((Integer.highestOneBit(seed) ^ acc) - (826963071 + acc) * 943);
            int shifted = acc + (acc - acc - (acc - part));
            acc = shifted - ((shifted + 826963071) * 799 + (Integer.lowestOneBit(part) ^ shifted));
            int masked = mixed ^ 0x314a747f;
            for (int round = 0; round < 3; round++) {
                acc += seed * 826963071 + 745494273;
            }
            salt = mixed ^ masked;
            // The multiplier ((...) & 127) + 1 lies in 1..128 and the divisor |salt| + 1 is at
            // least 1, so signs are kept, zero stays zero, and NaN or infinite inputs stay NaN or
            // infinite.
            out[i] = values[i] * (((Integer.rotateLeft(826963071, 24) + salt ^ acc) & 127) + 1.0)
                / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 transformed values into buckets 0..10; the TreeMap returns buckets in
     * ascending key order and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int code = Integer.reverse(acc) ^ 0x314a76ab;
        int btab = 826963627;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the kept elements from last to first, so within each bucket list the later
            // array elements come first.
            int value = values[n - 1 - i];
            int mixed;
            // The comparison against the current code picks whether btab is also rewritten for
            // this element.
            if (((acc | value) ^ acc & 793) >= code) {
                mixed = code + (Integer.rotateLeft(code, value & 31) ^ btab - acc);
                btab ^= (acc + btab) * 507;
            } else {
                mixed = code ^ code - acc - Integer.rotateRight(btab, code & 31);
            }
            int shift = acc & 31;
            int folded = btab + ((acc | btab) ^ acc & 944 ^ mixed >>> shift);
            code = mixed - (seed ^ acc ^ (Integer.highestOneBit(mixed) ^ folded));
            switch ((acc + seed) * 657 & 3) {
                case 0:
                    folded -= code >>> (code & 31);
                    break;
                case 1:
                    folded = (folded + acc) * 335;
                    break;
                case 2:
                    code -= folded >>> shift;
                    break;
                default:
                    folded ^= acc >>> (seed & 31);
                    break;
            }
            btab = folded ^ acc - code;
            // The sign bit is cleared before % 11, keeping the bucket index in 0..10.
            int bucket = ((Integer.rotateLeft(btab, 13) - code ^ acc) & 0x7fff_ffff) % 11;
            List<Integer> vals = buckets.get(bucket);
            if (vals == null) {
                vals = new ArrayList<>();
                buckets.put(bucket, vals);
            }
            // Stores the element XOR the current code, not the element itself, so callers get
            // mixed values grouped by bucket.
            vals.add(value ^ code);
        }
        return buckets;
    }

    /**
     * Mixes up to 32 bytes into the same number of output bytes, with tweak folded into the start
     * state so the same data gives different bytes under different tweaks.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int acc = seed ^ tweak;
        int salt = Integer.bitCount(acc) ^ 0x314a7514;
        int combined = 826963220;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended to int, so 0x80 reads as -128; only byteVal & 31 is used
            // below, as a shift amount.
            int byteVal = data[i];
            Integer.rotateLeft(salt, acc & 31);
            // salt does not change inside the loop, so acc gains the same quantity four times.
            for (int round = 0; round < 4; round++) {
                acc += (salt | salt) ^ salt & 454;
            }
            combined ^= acc << (byteVal & 31) ^ (acc ^ acc);
            salt += Integer.rotateLeft(salt, seed & 31) ^ (combined ^ seed);
            acc ^= (acc | salt) ^ acc & 411;
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(combined, 13) + salt ^ acc);
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and seed, takes their greatest common divisor, and XORs
     * that with a final mixed int.
     */
    public long gcdMix(int a, int b) {
        int key = a ^ b ^ seed;
        int mixed = Integer.bitCount(key) ^ 0x314a76fa ^ 826963706 - a;
        int shifted = key - (mixed >> (seed & 31)) ^ 826963706 << (seed & 31);
        int left = 826963706 + ((shifted | a) ^ shifted & 429);
        int right = shifted ^ Integer.rotateLeft(shifted, mixed & 31) - Integer.rotateRight(shifted, shifted & 31);
        for (int round = 0; round < 4; round++) {
            int step = mixed - (Integer.highestOneBit(left) ^ left);
            mixed = step ^ (step + right) * 45 - Integer.rotateLeft(left, step & 31);
        }
        int last = left + (right ^ a);
        // Working in long keeps Math.abs exact even for Integer.MIN_VALUE (2147483648), and adding
        // 1 plus a byte in 0..255 makes x and m at least 1, so the loop below ends with x at least
        // 1.
        long x = Math.abs((long) a) + (right & 0xff) + 1L;
        long m = Math.abs((long) b) + (last & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (m != 0L) {
            long temp = x;
            x = m;
            // For x = 12, m = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving x = 6.
            m = temp % m;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all 32 high bits of the divisor result.
        return x ^ (right ^ Integer.rotateLeft(last, 29) - mixed);
    }

    /**
     * Generates a list of packed longs, its length requested clamped to 0..64 (-5 gives an empty
     * list, 100 gives 64).
     */
    public List<Long> generateLongs(int requested) {
        // requested also seeds acc and n enters every step through n - 1 - i, so the values depend
        // on the requested count itself, not only on position.
        int acc = seed ^ requested;
        int key = Integer.bitCount(acc) ^ 0x314a7677;
        int btab = 826963575;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, requested));
        for (int i = 0; i < n; i++) {
            int twist = acc - (key - key);
            int mixed = btab + ((key | seed) ^ key & 183);
            btab = mixed ^ (Integer.highestOneBit(seed) ^ key ^ mixed + seed);
            key += n - 1 - i ^ key;
            for (int round = 0; round < 2; round++) {
                if ((Integer.lowestOneBit(round) ^ twist) > btab) {
                    btab += (key + btab) * 281;
                } else {
                    twist ^= (twist >> (seed & 31)) - Integer.rotateRight(twist, twist & 31);
                }
            }
            acc = (key >>> (btab & 31)) - (seed + btab);
            // High word: rotated btab minus key, XOR acc; low word: btab masked to 32 bits.
            out.add((long) (Integer.rotateLeft(btab, 23) - key ^ acc) << 32 ^ btab & 0xffff_ffffL);
        }
        return out;
    }

    /**
     * Scrambles one int against seed; the low two bits of pass - value pick a preparation step,
     * and a difference ending in 3 matches no case, leaving pass and salt unchanged.
     */
    public int mixSeed(int value) {
        int pass = seed ^ value;
        Integer.bitCount(pass);
        int shaded = pass >>> (seed & 31);
        int salt = 826963143;
        switch ((pass - value) & 3) {
            case 0:
                Integer.rotateRight(shaded, shaded & 31);
                break;
            case 1:
                salt = 826963143 - (shaded ^ pass);
                break;
            case 2:
                pass ^= shaded & 703 ^ (shaded | 0x314a74c7) ^ (Integer.bitCount(826963143) ^ 0x314a74c7);
                break;
        }
        int high = Integer.highestOneBit(seed) ^ pass;
        // Runs exactly twice, with i = 2 and then i = 1; each round compares the bit-reversed
        // counter XOR pass with the counter to choose between a multiplying and a subtracting
        // update.
        for (int i = 2; i > 0; i--) {
            if ((Integer.reverse(i) ^ pass) < i) {
                pass += (salt + pass) * 437 - (salt - value);
            } else {
                pass -= salt - i - (high ^ i);
            }
        }
        return Integer.rotateLeft(salt, 10) + high ^ pass;
    }

    /**
     * Cuts the first 64 characters into consecutive, non-empty chunks whose concatenation equals
     * that prefix; null or empty text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = seed;
        int code = Integer.reverseBytes(acc) ^ 0x314a740e;
        int twist = 826962958;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array each character; each slot adds its highest set bit, XOR
            // spun, into mixed.
            int[] parts = new int[4];
            char ch = safe.charAt(i);
            int mixed = acc + ((acc + acc) * 947 + (twist + twist) * 107);
            int spun = twist + Integer.rotateRight(twist, seed & 31);
            parts[0] = spun ^ ch;
            parts[1] = Integer.bitCount(seed) ^ code;
            parts[2] = (mixed + ch) * 625;
            parts[3] = Integer.rotateLeft(code, seed & 31);
            for (int p = 0; p < 4; p++) {
                mixed += Integer.highestOneBit(parts[p]) ^ spun;
            }
            acc = mixed ^ (mixed ^ ch) - (mixed << (code & 31));
            code -= Integer.reverse(acc) ^ acc;
            twist = (code | ch) ^ code & 227;
            current = current.append(ch);
            int check = Integer.rotateLeft(twist, 13) + code ^ acc;
            // A chunk closes after the current character whenever bits 0 and 2 of check are both
            // clear, which depends on the characters seen so far.
            if ((check & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Whatever is left after the last cut becomes the final chunk, so no character is dropped.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but here both the multiplier in 1..128 and the
     * divisor |key| + 1 come from registers that take the low bits of each value.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = seed;
        int key = Integer.reverseBytes(acc) ^ 0x314a77af;
        int salt = 826963887;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int part = (int) Double.doubleToLongBits(values[i]);
            int mixed = acc - (Integer.rotateLeft(acc, acc & 31) + (key - salt));
            int spread = mixed + (salt + mixed) * 677;
            int check = salt ^ salt + key;
            // Subtraction binds before &, so the low two bits of check - part pick the case; only
            // case 1 changes key, and the default resets check.
            switch (check - part & 3) {
                case 0:
                    spread += ((key | part) ^ key & 305) - Integer.rotateRight(check, part & 31);
                    break;
                case 1:
                    key -= (Integer.bitCount(seed) ^ check) - (spread + check) * 61;
                    break;
                default:
                    check = key - key;
                    break;
            }
            int diff = check - spread;
            salt = check ^ seed ^ diff;
            acc = spread ^ Integer.rotateRight(spread, spread & 31) + (spread - spread);
            out[i] = values[i] * (((Integer.rotateLeft(salt, 17) ^ acc ^ key) & 127) + 1.0)
                / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints through a single conditional salt step and three key updates.
     */
    public int foldInts(int left, int right) {
        int acc = right ^ left ^ seed;
        int key = Integer.reverseBytes(acc) ^ 0x314a73f4;
        int salt = 826962932;
        // Runs exactly once, with i = 1.
        for (int i = 1; i > 0; i--) {
            salt = (key << (seed & 31)) >= acc ? Integer.rotateLeft(acc, seed & 31) : (salt ^ (key | acc) ^ key & 785);
        }
        int total = salt + (key << (left & 31)) + (key ^ acc);
        // total is recomputed each round from the key left by the previous round, so after the
        // loop total reflects key after two updates while key has had three.
        for (int mix = 0; mix < 3; mix++) {
            total = Integer.bitCount(seed) ^ key;
            key ^= acc + key - ((seed | key) ^ key & 823);
        }
        return (Integer.lowestOneBit(left) ^ acc) - acc * total ^ acc
            ^ Integer.rotateLeft(total, 15) - (key - (total - key));
    }

    /**
     * Returns up to 32 running totals: prefixes[i] is the wrapping 64-bit sum of the packed words
     * for elements 0..i, so prefixes[i] - prefixes[i - 1] recovers word i.
     */
    public long[] prefixHashes(int[] input) {
        int acc = seed;
        int salt = Integer.reverseBytes(acc) ^ 0x314a75ff;
        int twist = 826963455;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] prefixes = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int mixed = twist + acc ^ ((seed | twist) ^ twist & 830);
            salt ^= Integer.lowestOneBit(acc) ^ acc;
            for (int round = 0; round < 2; round++) {
                mixed = (salt >>> (salt & 31)) + (acc >>> (seed & 31));
            }
            int spread = mixed - (((seed | salt) ^ salt & 231) - (Integer.highestOneBit(salt) ^ mixed));
            twist = spread + ((spread + value) * 273 + (value + salt)) ^ (Integer.reverseBytes(salt) ^ salt);
            // Packs rotated twist XOR acc XOR salt into the high word and twist into the low word;
            // additions overflow silently and wrap.
            run += (long) (Integer.rotateLeft(twist, 21) ^ acc ^ salt) << 32 ^ twist & 0xffff_ffffL;
            prefixes[i] = run;
        }
        return prefixes;
    }

    /**
     * Scrambles one int against seed with one switch step and a final shift-and-rotate; the left
     * shift amount is a & 31.
     */
    public int scrambleInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x314a7768;
        int c = 826963816;
        switch ((b - b) & 3) {
            case 0:
                c = 826963816 ^ ((b + b) * 265);
                break;
            case 1:
                b = b + (b + a);
                break;
            default:
                a = (826963816 + b) * 373;
                break;
        }
        b = b + Integer.rotateRight(c, c & 31);
        return a ^ Integer.rotateLeft((c ^ (Integer.highestOneBit(b) ^ a)) - (b << (a & 31)), 24) + b;
    }

    /**
     * Generates a list of packed longs, clamped to 0..64 entries like generateLongs; the position
     * i enters e, f and a at each step.
     */
    public List<Long> generateHashes(int requested) {
        int a = seed ^ requested;
        int b = Integer.reverseBytes(a) ^ 0x314a7566;
        int c = 826963302;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, requested));
        for (int i = 0; i < n; i++) {
            int d = c ^ (c + b) * 921;
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(a, a & 31) != j) {
                    b = d - seed;
                } else {
                    d += ((seed | a) ^ a & 680) + (b >> (d & 31));
                }
            }
            for (int j = 0; j < 2; j++) {
                d -= d + a;
            }
            int e = a ^ (d ^ a) - (Integer.reverseBytes(b) ^ b);
            int f = d - ((e | i) ^ e & 249);
            c = f - ((seed | f) ^ f & 470 ^ e + b);
            a = e ^ e - i - (Integer.highestOneBit(c) ^ c);
            // High word: rotated c plus b, XOR a; low word: c masked to 32 bits.
            out.add((long) (Integer.rotateLeft(c, 27) + b ^ a) << 32 ^ c & 0xffff_ffffL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints one-to-one onto mixed ints; key is rebuilt from the product with each
     * value, so a zero value drops the old key from that product.
     */
    public int[] transformInts(int[] input) {
        int a = seed;
        int key = Integer.bitCount(a) ^ 0x314a741b;
        int b = 826962971;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int product = key * value;
            key = product + product * b;
            a += Integer.highestOneBit(b) ^ key ^ (Integer.bitCount(b) ^ key);
            // Two low bits of the rotated key pick the update: 0 changes a, 1 takes the b branch,
            // and both 2 and 3 fold seed, a and a shifted b into b.
            int route = Integer.rotateLeft(key, a & 31) & 3;
            if (route == 0) {
                a -= b * b + ((value | b) ^ b & 188);
            } else if (route == 1) {
                b += a ^ a;
            } else {
                b ^= (seed + a) * 309 + (b >>> (value & 31));
            }
            for (int j = 0; j < 2; j++) {
                key = Integer.rotateLeft(b, b & 31);
            }
            b += Integer.bitCount(a) ^ key;
            out[i] = Integer.rotateLeft(b, 19) + key ^ a;
        }
        return out;
    }

    /**
     * Returns one mixed int per kept input (up to 32) in the same positions; the input is not
     * reordered or permuted.
     */
    public int[] shuffleInts(int[] input) {
        int a = seed;
        int key = Integer.reverseBytes(a) ^ 0x314a7635;
        int b = 826963509;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            for (int loop = 0; loop < 2; loop++) {
                b += seed * a ^ a - b;
            }
            int rotated = key - Integer.rotateRight(b, value & 31);
            key = rotated + (a + rotated) * 95;
            if ((a + a) * 285 != a) {
                int zero = b - b;
                b = zero - zero;
            } else {
                key = key * seed ^ b * key;
            }
            // value enters a here, and a feeds both b and the output, so every later element's
            // output depends on this one.
            a += a - value - b * b;
            b = a + a;
            out[i] = Integer.rotateLeft(b, 17) - key ^ a;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long, folding each long's halves together as mixLongs does.
     */
    public long foldLongs(long[] input) {
        int a = seed;
        int key = Integer.bitCount(a) ^ 0x314a76f0;
        int b = 826963696;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            // Holds three values built from b and a; each of the three following key rounds
            // multiplies key by one of them.
            int[] parts = new int[3];
            long value = input[i];
            int low = (int) (value ^ (value >>> 32));
            int scaled = key + seed * key;
            a -= b ^ b;
            int mixed = b ^ low;
            key = scaled + (b + b - ((a | a) ^ a & 205)) - ((Integer.reverse(low) ^ b) + mixed);
            b = (b ^ Integer.reverse(b)) + mixed;
            parts[0] = seed + b;
            parts[1] = a ^ a;
            parts[2] = a - b;
            for (int loop = 0; loop < 3; loop++) {
                key -= ((key | key) ^ key & 161) - parts[loop] * key;
            }
        }
        // High word: rotated b XOR a XOR key; low word: b masked to 32 bits.
        return (long) (Integer.rotateLeft(b, 2) ^ a ^ key) << 32 ^ b & 0xffff_ffffL;
    }

    /**
     * Reduces one int through four conditional base updates and three multiply rounds; value also
     * sets the shift applied to folded.
     */
    public int reduceInt(int value) {
        int acc = seed ^ value;
        int key = Integer.bitCount(acc) ^ 0x314a75a1;
        int base = 826963361;
        for (int i = 0; i < 4; i++) {
            // Whether the rotated key is below base picks the update; both key and base rotate
            // with the round, so the choice can change between rounds.
            if (Integer.rotateLeft(key, base & 31) < base) {
                base ^= acc - seed;
            } else {
                base -= seed * key;
            }
        }
        int folded = acc ^ (Integer.bitCount(key) ^ acc);
        int mixed = folded << (value & 31) ^ key ^ ((base | seed) ^ base & 110) + (base ^ base);
        int spread = mixed + ((mixed | seed) ^ mixed & 854);
        int tail = spread + ((spread ^ folded) - (base >> (seed & 31)));
        for (int spin = 0; spin < 3; spin++) {
            base ^= tail * base;
            tail = Integer.reverseBytes(folded) ^ folded;
        }
        return folded ^ Integer.rotateLeft(base, 22) + tail;
    }

    /**
     * Generates 0..64 packed longs; idx runs from n - 1 down to 0 and is mixed into acc and key,
     * so entries also depend on the total count.
     */
    public List<Long> generateMixedLongs(int requested) {
        int acc = seed ^ requested;
        int key = 0x314a75b1 ^ Integer.bitCount(acc);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, requested));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            for (int j = 0; j < 4; j++) {
                int step = acc + ((key | idx) ^ key & 965);
                acc = step + (Integer.rotateRight(key, seed & 31) ^ seed * step);
            }
            int[] parts = new int[3];
            int scaled = key - key + seed * key;
            int sum = acc + scaled;
            parts[0] = key ^ scaled;
            parts[1] = idx * key;
            parts[2] = scaled - sum;
            for (int round = 0; round < 3; round++) {
                key -= (scaled >> (seed & 31)) - (key >> (parts[round] & 31));
            }
            acc = Integer.rotateLeft(scaled, sum & 31) + (Integer.reverse(seed) ^ key);
            int high = Integer.reverse(seed) ^ scaled ^ scaled;
            // High word: rotated high plus key, XOR acc; low word: high masked to 32 bits.
            out.add((long) (Integer.rotateLeft(high, 30) + key ^ acc) << 32 ^ high & 0xffff_ffffL);
        }
        return out;
    }

    /**
     * Combines two ints; left enters base's shift and the final subtraction separately from the
     * shared XOR, so argument order matters.
     */
    public int combinePair(int left, int right) {
        int acc = right ^ left ^ seed;
        int key = Integer.bitCount(acc) ^ 0x314a7792;
        int base = 826963858 - (key + key);
        int mixed = acc - (Integer.highestOneBit(acc) ^ acc ^ (base ^ left));
        int spread = (key ^ ((base | key) ^ base & 33) + (base + base))
            - (base << (left & 31) ^ ((mixed | base) ^ mixed & 484));
        // Four rounds, each rebuilding spread from mixed and then multiplying mixed by it.
        for (int forward = 0; forward < 4; forward++) {
            spread = (spread | mixed) ^ mixed & 928;
            mixed -= spread * mixed;
        }
        int tail = spread + base - (Integer.bitCount(spread) ^ base);
        return Integer.rotateLeft(base - (left + tail) - (spread * tail - (seed ^ spread)), 13) ^ tail ^ spread;
    }

    /**
     * Copies each entry into a new map whose key is prefix, then the original key as text, then a
     * hex tag mixed from seed and the entry's position; values become strings.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int key = Integer.reverse(acc) ^ 0x314a7739;
        int base = 826963769;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input yields an empty map; a null prefix is handled as no prefix.
        if (input == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        // Follows the input map's own iteration order; the LinkedHashMap keeps that order, so a
        // position-dependent tag is only repeatable when the input order is.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(entry.getKey());
            key += (acc + seed) * 641;
            acc = Integer.rotateLeft(key, seed & 31) - Integer.rotateLeft(base, seed & 31)
                + (((base | seed) ^ base & 749) + (acc - base));
            for (int i = 0; i < 2; i++) {
                int step = key - (base - base + (Integer.lowestOneBit(key) ^ key));
                key = step ^ (seed + base) * 415 - (Integer.highestOneBit(step) ^ step);
            }
            base += (Integer.reverseBytes(base) ^ acc) - (key ^ key);
            // For prefix "p", key "id" and a mixed int of 0x1f the new key is "pid1f"; negative
            // ints print as eight hex digits in two's complement, and a repeated new key replaces
            // the earlier value in its first position.
            out.put(safePrefix + k + Integer.toHexString(Integer.rotateLeft(base, 17) - key ^ acc),
                String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a positive weight, multiplier in 1..128 over divisor |salt| + 1.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int salt = Integer.bitCount(acc) ^ 0x314a7751;
        int id = 826963793;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            if ((Integer.lowestOneBit(acc) ^ id) != salt) {
                acc += (salt + id) * 269;
                salt ^= (acc + id) * 197 + (salt >>> (acc & 31));
            } else {
                acc -= (id ^ salt) + (acc + id);
            }
            switch (acc - acc & 3) {
                case 0:
                    salt += id - seed;
                    break;
                case 1:
                    acc -= id - seed;
                    break;
                default:
                    id = (id + id) * 885;
                    break;
            }
            int spread = id - (Integer.reverse(acc) ^ id);
            int shifted = salt + (acc >> (acc & 31));
            salt = shifted + ((seed | acc) ^ acc & 50 ^ (Integer.reverse(acc) ^ shifted));
            id = spread - (Integer.reverseBytes(acc) ^ salt);
            // acc, salt and id evolve from seed and position only, so two arrays of the same
            // length get the same sequence of weights.
            out[i] = values[i] * (((Integer.rotateLeft(id, 15) ^ acc ^ salt) & 127) + 1.0)
                / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int against seed; value enters acc, the highest-one-bit term in mixed, and the
     * rotation amount of tail.
     */
    public int perturbInt(int value) {
        int acc = seed ^ value;
        int key = Integer.reverseBytes(acc) ^ 0x314a765c;
        int salt = key + (key - value - (key + value));
        int mixed = acc + (-605490928 + (Integer.highestOneBit(value) ^ acc));
        Integer.highestOneBit(mixed);
        for (int spin = 0; spin < 4; spin++) {
            salt = (826963548 + mixed) * 65;
        }
        int twist = 0x314a765c ^ Integer.rotateRight(mixed, seed & 31);
        for (int round = 0; round < 3; round++) {
            salt = ((salt + mixed) * 681 ^ salt * salt) - (twist - mixed);
        }
        int tail = mixed - Integer.rotateLeft(mixed, value & 31);
        // Rotated twist plus salt, XOR tail: addition is done before the XOR.
        return Integer.rotateLeft(twist, 3) + salt ^ tail;
    }

    /**
     * Returns the last index whose mixed value, built from seed, target, the element and all
     * earlier elements, equals target, or -1 when none does or input is empty or null.
     */
    public int findIndex(int[] array, int target) {
        int marker = seed ^ target;
        int wanted = Integer.reverse(marker) ^ 0x314a760b;
        int marks = 826963467;
        int size = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int value = array[i];
            int shift = wanted & 31;
            marks ^= (marks + marks) * 7 + Integer.rotateLeft(wanted, shift);
            for (int round = 0; round < 4; round++) {
                if ((Integer.highestOneBit(marker) ^ wanted) <= marker) {
                    marks ^= (marks | value) ^ marks & 537;
                } else {
                    marker ^= Integer.rotateLeft(marks, shift);
                }
            }
            int spread = (marks << (marker & 31)) + (wanted + wanted);
            wanted = (Integer.rotateRight(spread, spread & 31) ^ spread - value) + spread;
            int actual = Integer.rotateLeft(marks, 17) + wanted ^ marker;
            // found is overwritten on each match, so a later matching index replaces an earlier
            // one.
            if (actual == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scrambles one int by first applying HashMixer.mixValue on a new mixer, then mixing the
     * result with seed over four rounds.
     */
    public int digestInt(int value) {
        int mixed = new HashMixer().mixValue(value);
        int x = seed ^ mixed;
        int y = Integer.reverseBytes(x) ^ 0x314a773e;
        int shiftBits = x & 31;
        int z = 0x314a773e ^ 826963774 >> shiftBits;
        int w = x - (z * x + (z >>> shiftBits));
        for (int round = 0; round < 4; round++) {
            // y and z are fixed within the loop, so one branch runs in all four rounds; only the
            // else branch uses round, subtracting y - round.
            if (y << (z & 31) >= 20) {
                w ^= y + z + seed * y;
            } else {
                w -= y - round;
            }
        }
        int tail = y ^ ((seed | y) ^ y & 487) - w * w;
        // Multiplies the mixed value plus y by 181 and rotates it before combining with w and
        // tail.
        return Integer.rotateLeft((mixed + y) * 181, 28) ^ w ^ tail;
    }

    /**
     * Hashes up to 32 longs into one long, visiting them from last to first and folding each
     * long's halves with XOR.
     */
    public long digestLongs(long[] input) {
        int acc = seed;
        int key = Integer.reverseBytes(acc) ^ 0x314a763c;
        int salt = 826963516;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[n - 1 - i];
            int bits = (int) (value ^ (value >>> 32));
            int rotated = Integer.rotateRight(salt, salt & 31);
            int spread = rotated - (salt - seed);
            Integer.bitCount(seed);
            Integer.reverse(spread);
            key += key + acc - key * bits;
            for (int round = 0; round < 4; round++) {
                key ^= acc >> (spread & 31);
            }
            int mixed = spread + ((key | acc) ^ key & 459);
            salt = mixed - ((key + key) * 75 ^ (Integer.highestOneBit(bits) ^ mixed));
            for (int take = 0; take < 2; take++) {
                // key - key is zero, so the first branch runs only while acc is 0.
                if (key - key == acc) {
                    acc -= (salt >> (acc & 31)) - Integer.rotateRight(salt, key & 31);
                } else {
                    acc ^= Integer.rotateLeft(salt, key & 31) + (key ^ salt);
                }
            }
            acc ^= (key | salt) ^ key & 747;
        }
        // High word: rotated salt plus key, XOR acc; low word: salt masked to 32 bits.
        return (long) (Integer.rotateLeft(salt, 17) + key ^ acc) << 32 ^ salt & 0xffff_ffffL;
    }

    /**
     * Splits the first 64 characters into non-empty pieces taken in reverse order, so joining the
     * list gives that prefix reversed; "abc" might give ["cb", "a"].
     */
    public List<String> splitWords(String text) {
        int acc = seed;
        int key = Integer.reverseBytes(acc) ^ 0x314a759e;
        int base = 826963358;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int shift = key & 31;
            int shifted = (acc >>> (base & 31)) + (acc >> shift);
            int phase = acc + (key + acc);
            phase = phase + Integer.rotateRight(phase, shift);
            int eq = ((phase ^ (phase >>> shift) - (shifted + seed) * 905) >> (shifted & 31)) - (shifted + shifted);
            if (eq << (seed & 31) != key) {
                base = shifted - ((shifted + shifted) * 209
                    - (eq + (((shifted | shifted) ^ shifted & 625) - (key - eq)) ^ Integer.highestOneBit(key)));
            } else {
                base = shifted - (Integer.lowestOneBit(shifted) ^ key);
            }
            acc = (key ^ ch) + (base + key);
            current = current.append(ch);
            int check = Integer.rotateLeft(base, 17) + key ^ acc;
            // A piece ends after the current character when bits 1 and 2 of check are both clear.
            if ((check & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each into one long; null rows are skipped and
     * rows may differ in length.
     */
    public long digestMatrix(int[][] matrix) {
        int acc = seed;
        int key = Integer.reverseBytes(acc) ^ 0x314a764b;
        int salt = 826963531;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < m; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int c = 0; c < n; c++) {
                int value = matrix[r][c];
                acc = (salt >>> (seed & 31)) + (salt + key) * 603;
                // Branches on whether the scaled acc plus value equals salt; otherwise salt is
                // multiplied by the cell value, so a zero cell clears salt.
                if ((acc + value) * 965 == salt) {
                    key ^= (salt ^ acc) - (seed ^ salt);
                    acc += Integer.reverse(salt) ^ acc;
                } else {
                    salt ^= salt * value;
                }
                int shifted = salt >>> (value & 31);
                salt = Integer.reverse(salt) ^ key ^ shifted;
                key ^= (Integer.reverse(seed) ^ key) + (salt ^ key);
                // Runs with left = 1 then left = 0; comparing key + left to acc picks whether
                // switched or acc is rebuilt.
                for (int left = 1; left >= 0; left--) {
                    int switched = key + left;
                    if (switched <= acc) {
                        switched = (acc | acc) ^ acc & 271;
                    } else {
                        acc = salt - acc;
                    }
                    acc ^= switched;
                }
            }
        }
        return (long) (Integer.rotateLeft(salt, 10) ^ acc ^ key) << 32 ^ salt & 0xffff_ffffL;
    }

    /**
     * Produces one byte per input byte up to 32; tweak XOR seed starts acc, so output changes with
     * tweak.
     */
    public byte[] mixBytesWithKey(byte[] data, int tweak) {
        int acc = seed ^ tweak;
        int salt = Integer.bitCount(acc) ^ 0x314a74cc;
        int combined = 826963148;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int mixed = acc ^ (Integer.bitCount(salt) ^ combined);
            Integer.rotateLeft(salt, combined & 31);
            for (int round = 0; round < 4; round++) {
                mixed -= (Integer.reverseBytes(seed) ^ mixed) + (seed ^ combined);
            }
            combined ^= (combined ^ mixed) + (Integer.lowestOneBit(salt) ^ salt);
            acc = mixed + mixed;
            salt = Integer.rotateLeft(acc, salt & 31) + (salt + combined);
            // The cast keeps the low 8 bits of rotated combined plus salt, XOR acc.
            out[i] = (byte) (Integer.rotateLeft(combined, 9) + salt ^ acc);
        }
        return out;
    }

    /**
     * Returns up to 32 running totals where each step subtracts the packed word from run, so
     * total[i - 1] - total[i] recovers word i, with 64-bit wraparound.
     */
    public long[] accumulateLongs(int[] input) {
        int acc = seed;
        int key = Integer.reverse(acc) ^ 0x314a740e;
        int twist = 826962958;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] total = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            for (int round = 0; round < 3; round++) {
                // Three rounds; whether key shifted right by acc & 31 equals 24 picks between
                // updating key and updating acc.
                if (key >>> (acc & 31) != 24) {
                    key ^= (key + acc) * 533;
                } else {
                    acc += key & 753 ^ (key | acc) ^ key - acc;
                }
            }
            int mixed = key + (Integer.rotateRight(key, key & 31) ^ Integer.rotateLeft(acc, value & 31));
            int pick = mixed - mixed & 3;
            if (pick == 0) {
                acc += (twist | twist) ^ twist & 422;
            } else if (pick == 1) {
                mixed += Integer.rotateLeft(mixed, seed & 31);
            } else {
                acc += ((seed | acc) ^ acc & 26) - Integer.rotateLeft(mixed, mixed & 31);
            }
            twist += mixed * acc - Integer.rotateRight(twist, twist & 31);
            Integer.reverse(acc);
            key = (twist + twist) * 927;
            // High word: rotated twist minus key, XOR acc; low word: twist masked to 32 bits.
            run -= (long) (Integer.rotateLeft(twist, 11) - key ^ acc) << 32 ^ twist & 0xffff_ffffL;
            total[i] = run;
        }
        return total;
    }

    /**
     * Groups up to 32 transformed values into buckets 0..15 in ascending key order, in input order
     * within each bucket.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] input) {
        int acc = seed;
        int key = Integer.reverse(acc) ^ 0x314a73f7;
        int salt = 826962935;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = input[i];
            int mixed = acc ^ (salt ^ value ^ Integer.rotateRight(salt, acc & 31));
            for (int round = 3; round > 0; round--) {
                salt += mixed ^ salt;
                key = (key + round) * 431 + Integer.rotateLeft(mixed, round & 31);
            }
            acc = mixed ^ Integer.rotateRight(key, salt & 31);
            int spread = key + Integer.rotateLeft(key, key & 31);
            key = spread + (spread ^ spread);
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(salt, 8) - key ^ acc) & 0x7fff_ffff) % 16;
            List<Integer> vals = out.get(bucket);
            if (vals == null) {
                vals = new ArrayList<>();
                out.put(bucket, vals);
            }
            // Stores value XOR the current key, not the original value.
            vals.add(value ^ key);
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1; unlike findIndex, the element
     * read at each index does not enter the mix, so matches depend on seed, target and position.
     */
    public int indexOfMatch(int[] array, int target) {
        int marker = seed ^ target;
        int wanted = Integer.bitCount(marker) ^ 0x314a771b;
        int marks = 826963739;
        int size = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int value = array[i];
            int mixed = marker ^ (Integer.highestOneBit(wanted) ^ marker) + ((marker | marker) ^ marker & 468);
            int spread = wanted - (Integer.rotateRight(wanted, seed & 31) ^ marks * mixed);
            marker = mixed ^ spread * spread + (marks >> (mixed & 31));
            marks += (spread + marks) * 947 - ((spread | marks) ^ spread & 722);
            wanted = spread ^ (marks + spread) * 13;
            int actual = Integer.rotateLeft(marks, 31) + wanted ^ marker;
            if (actual == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed int and returns those mixed ints sorted, not
     * the inputs; for mixed values [3, 1, 2] the result is [1, 2, 3], or [3, 2, 1] when
     * descending.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int acc = seed;
        int key = Integer.reverseBytes(acc) ^ 0x314a746e;
        int marks = 826963054;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = input[i];
            acc += key * marks;
            key -= Integer.rotateRight(acc, marks & 31);
            marks ^= Integer.rotateLeft(acc, seed & 31);
            Integer.rotateLeft(marks, marks & 31);
            Integer.rotateLeft(key, value & 31);
            for (int round = 0; round < 4; round++) {
                marks = (acc ^ key) + acc * acc;
            }
            out[i] = Integer.rotateLeft(marks, 24) ^ acc ^ key;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < size; i++) {
            int current = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal mixed values keep their relative
            // order; the sort is quadratic, bounded here by 32 elements.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }
}
