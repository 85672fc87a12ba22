/*
 * Deterministic integer mixing routines that turn strings, arrays, matrices, maps and single ints
 * into bucket counts, keyed maps, byte arrays, longs or ints, all driven by the instance's seed
 * field. Each method keeps its working state in local variables started from seed and fixed
 * constants, and carries that state from one iteration to the next, so a result at a given
 * position depends on the steps before it. Methods over strings, arrays and matrices read only a
 * capped prefix (64 characters, 32 elements, or 16 rows of 16 values), while the two map methods
 * read every entry. No method writes seed, so a result is fixed by the arguments and the seed
 * value at call time; mixWithLookup also depends on ChecksumMixer.hashInt.
 */
package app.hash146;

import hashing20.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over strings, arrays and maps. Inputs are capped to a
 * small fixed number of elements before mixing.
 */
public final class HashMixer10 {
    /**
     * Public and mutable; every method reads it at call time and none assigns it, so setting a new
     * value changes the output of all methods on later calls.
     */
    public int seed = 21979;

    public final long salt;

    public HashMixer10() {
        salt = 97646932L;
    }

    /**
     * Mixes a and b with seed through a fixed four-round loop, offsets both magnitudes by a byte
     * of the mixed state, and returns their greatest common divisor XORed with that state. The int
     * state word is sign-extended when combined with the long gcd, so a negative word sets all 32
     * high bits of the result. Swapping a and b can change the result, because a enters k
     * separately from the shared a ^ b ^ seed.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x5D1FA94;
        int state = mixed - ((acc | 0x5D1FA94) ^ acc & 0x1E0);
        for (int i = 0; i < 4; i++) {
            int t = state - (((seed | 0x5D1FA94) ^ 0x94) - (97647252 >>> (acc & 31)));
            state = t + ((0x5D1FA94 ^ t) - (Integer.lowestOneBit(i) ^ t));
        }
        int m = 97647252 - (state >>> 20);
        int n = state - (state * state - (m - m));
        int k = acc - (state + a) - (n ^ m);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value. The added 1 makes both operands at least 1, so the Euclid loop always
        // ends and the gcd is never zero. For example, a = 4 with n & 0xFF = 1 gives x = 6, and b
        // = 6 with m & 0xFF = 3 gives y = 10, so the gcd is 2.
        long x = Math.abs((long) a) + (n & 0xFF) + 1L;
        long y = Math.abs((long) b) + (m & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        long gcd = x;
        return gcd ^ (n ^ Integer.rotateLeft(m, 22) ^ k);
    }

    /**
     * Reads the first 64 characters of text from the last one back to the first and adds a weight
     * of 1 to 4, from the low two bits of a2, to one of eight buckets per character. The bucket
     * total therefore lies between the number of characters read and four times that number, and
     * null or empty text yields eight zeros. A character affects state only through its low five
     * bits, used as the shift amount for a1.
     */
    public int[] countChars8(String text) {
        int acc = seed;
        int a1 = 97647257;
        int a2 = Integer.reverse(acc) ^ 0x5D1FA99;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks backwards over the capped prefix: for a 70-character
            // string, indices 63 down to 0 are read and the last six characters are ignored.
            char ch = s.charAt(limit - 1 - i);
            int mixed = acc + (a1 >>> (seed & 31));
            if ((mixed >> (a2 & 31)) == a1) {
                a2 += (a1 + a2) * 539;
            } else {
                Integer.highestOneBit(mixed);
            }
            a1 = (mixed << (ch & 31)) - Integer.rotateLeft(a2, seed & 31);
            acc = mixed + seed ^ a2 * a1;
            // Clearing the sign bit keeps the remainder non-negative, so the bucket index always
            // stays within 0 to 7.
            int bucket = (Integer.rotateLeft(a1, 20) ^ acc ^ a2) & 0x7FFFFFFF;
            buckets[bucket % 8] += (a2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a one- or two-digit hex
     * suffix from 0 to 1f taken from running state. Because acc carries across elements, an
     * element's suffix depends on every earlier element, so equal strings at different positions
     * may land under different keys and be counted separately. Null elements hash as 0 and give an
     * empty base, and a null array gives an empty map. The hash uses the untrimmed string while
     * the key uses the trimmed one, so "a " and "a" share a base but mix differently.
     */
    public Map<String, Integer> countStringsHex(String[] arr) {
        int acc = Integer.reverseBytes(seed) ^ 0x5D1FB46;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order they were first produced, so the returned map
        // lists them in that order.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int a2 = (acc + h) * 339 + acc ^ (Integer.bitCount(seed) ^ acc);
            int j = 3;
            while (j-- > 0) {
                if ((acc + j) * 77 <= j) {
                    acc ^= seed * a2;
                } else {
                    acc += seed * acc + Integer.rotateLeft(a2, j & 31);
                }
            }
            int t = acc * acc - Integer.rotateLeft(acc, h & 31);
            int c = t - (Integer.lowestOneBit(t) ^ a2 ^ (t + a2) * 371);
            int d = a2 - (acc >> (acc & 31) ^ Integer.rotateLeft(acc, a2 & 31));
            int k = 3;
            do {
                c += acc ^ d ^ (c + h) * 455;
                d += (d >> (d & 31)) - acc * d;
            } while (--k > 0);
            String s2 = arr[i];
            String key = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(d, 19) ^ c ^ acc) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Derives an int from x and seed through one conditional pass. The loop runs exactly once with
     * i = 0, so subtracting i leaves tmp unchanged.
     */
    public int mixIntC(int x) {
        int a1   = seed ^ x;
        int acc  = 0x5D1F989 ^ Integer.bitCount(a1);
        int tmp;
        // a1 >>> (a1 & 31) equals a1 exactly when the low five bits of a1 are zero: the shift is
        // then 0, and any non-zero shift of a non-zero value changes it. For example, seed ^ x =
        // 32 takes this branch and 33 does not.
        if (a1 >>> (a1 & 31) == a1) {
            tmp = 0x5D1F989 ^ Integer.rotateLeft(acc, seed & 31) - (seed ^ 0x5D1F989);
        } else {
            tmp = 97646985 - (seed ^ a1);
        }
        for (int i = 0; i < 1; i++) {
            if (acc + acc == tmp) {
                a1 = (acc | acc) ^ acc & 0x2A5 ^ tmp * x;
            } else {
                a1 -= seed * a1 ^ tmp - i;
            }
        }
        int b = tmp + Integer.rotateRight(acc, a1 & 31);
        int c = (seed + a1) * 949 ^ b;
        int d = a1 - Integer.rotateLeft(acc, c & 31);
        return Integer.rotateLeft(c, 20) ^ d ^ acc;
    }

    /**
     * Produces one byte per input byte for at most the first 32 bytes, and null data yields an
     * empty array. a2 and acc carry from byte to byte and each step folds in the current byte, so
     * changing one input byte can also change the outputs after it. The output keeps only the low
     * eight bits of the mixed word.
     */
    public byte[] encodeBytesB(byte[] data, int codecSeed) {
        int key = codecSeed ^ seed;
        int acc = Integer.reverse(key) ^ 0x5D1FC89;
        int a2 = 97647753;
        byte[] b = data == null ? new byte[0] : data;
        int n = Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = b[i];
            int a3 = a2 - a2 * bb;
            int a1 = acc - seed;
            // The low two bits of acc - seed choose the formula: 0 and 1 each have their own,
            // while 2 and 3 share the last branch, which uses only a3.
            int c2 = (a1 & 3) == 0 ? acc + (this.seed + a3 ^ Integer.rotateLeft(a3, acc & 31)) : ((a1 & 3) == 1 ? acc - (key >>> (seed & 31)) : (Integer.lowestOneBit(a3) ^ a3));
            a2 = a3 + ((seed + c2) * 877 ^ ((a3 | c2) ^ a3 & 0x22E));
            int shifted = key >> (c2 & 31);
            acc = shifted ^ a2 * shifted + Integer.rotateRight(key, bb & 31);
            out[i] = (byte) (Integer.rotateLeft(a2, 12) + acc ^ key);
        }
        return out;
    }

    /**
     * Builds count longs, with count clamped to 0 through 64, so a negative count gives an empty
     * list and anything above 64 gives 64 values. count is folded into the starting acc, so the
     * lists for two different counts start from different states.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int c = Integer.reverse(acc) ^ 0x5D1FB7E;
        int a4 = 97647486;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int x = a4 ^ ((seed + acc) * 0xE3 ^ (Integer.reverse(i) ^ acc));
            int j = 4;
            while (j-- > 0) {
                int twice = acc + acc;
                if (twice != x) {
                    acc -= x * i - (acc - seed);
                } else {
                    acc += ((c | acc) ^ c & 0x1DC) - twice;
                }
            }
            // Addition binds tighter than &, so this is (x + seed) & 3, a selector from 0 to 3 for
            // the switch below.
            int mix = x + seed & 3;
            switch (mix) {
                case 0: acc ^= x << (seed & 31); break;
                case 1: x ^= (x + acc) * 837; break;
                case 2: c += x; break;
                default: acc ^= seed ^ x;
            }
            a4 = (x ^ (acc + acc) * 697) - (acc - acc);
            int sum = acc + a4;
            acc = sum + sum;
            // Shift binds tighter than &, and & tighter than XOR, so the widened word fills the
            // high 32 bits and a4, read as unsigned, fills the low 32 bits.
            out.add((long) (Integer.rotateLeft(a4, 13) + c ^ acc) << 32 ^ a4 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to the same number of output bytes, and null data yields an
     * empty array. a2 evolves independently of the data because it is replaced by a2 - a2 * a2
     * each step. c folds in each input byte and carries forward, so each output depends on the
     * bytes before it.
     */
    public byte[] scrambleBytes(byte[] data, int codecSeed) {
        int a2 = codecSeed ^ seed;
        int c = Integer.reverse(a2) ^ 0x5D1FB5A;
        int a3 = 97647450;
        byte[] b = data == null ? new byte[0] : data;
        int n = Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = b[i];
            int j = 3;
            while (j-- > 0) a3 = (a3 >> (c & 31)) - (Integer.bitCount(c) ^ c ^ a2 + a2);
            j = 2;
            while (j-- > 0) {
                c += a2 * c - (a2 - bb);
                a3 = (a3 & 0x21C ^ (seed | a3)) + (a3 + j) * 379;
            }
            a3 -= c >> (a2 & 31);
            c -= Integer.rotateRight(a2, c & 31) ^ (this.seed ^ a3);
            a2 -= a2 * a2;
            out[i] = (byte) (Integer.rotateLeft(a3, 25) - c ^ a2);
        }
        return out;
    }

    /**
     * Puts up to 32 values into buckets keyed 0, 1 or 2, storing v ^ c rather than the original
     * value. Only keys that receive a value appear, in the order each was first used, and within a
     * bucket values keep input order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int acc = seed;
        int c = Integer.bitCount(acc) ^ 0x5D1FB08;
        int a4 = 97647368;
        int[] b = arr == null ? new int[0] : arr;
        int n = Math.min(b.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = b[i];
            int j = a4 + (c ^ a4);
            c = (c ^ seed * acc - (j + acc)) >> (j & 31);
            int round = 4;
            while (round-- > 0) {
                acc ^= Integer.highestOneBit(v) ^ j;
                j -= (seed + j) * 347;
            }
            a4 = j + (((seed | j) ^ j & 0x1E6) + (Integer.reverse(v) ^ c));
            for (round = 0; round < 2; round++) {
                c += c + a4;
                a4 ^= a4 - a4;
            }
            // Masking the sign bit keeps the remainder non-negative, so the key is always 0, 1 or
            // 2.
            int key = ((Integer.rotateLeft(a4, 20) ^ acc ^ c) & 0x7FFFFFFF) % 3;
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ c);
        }
        return out;
    }

    /**
     * Derives one int per input element (up to 32) from the element and running state, then sorts
     * the derived values; the input array is only read. The derivation does not depend on asc, so
     * both orders hold the same values. Null input gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int acc = seed;
        int c = Integer.reverseBytes(acc) ^ 0x5D1FA86;
        int a3 = 97647238;
        int[] b = arr == null ? new int[0] : arr;
        int n = Math.min(b.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = b[i];
            int mix;
            if (Integer.rotateRight(c, seed & 31) != 15) {
                mix = c - (c + acc ^ acc << (seed & 31));
                a3 ^= a3 - mix + (Integer.highestOneBit(seed) ^ mix);
            } else {
                mix = c - a3 * c;
            }
            int t = mix - ((acc ^ mix) + Integer.rotateRight(a3, mix & 31));
            int c2 = t ^ t >>> (t & 31);
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(j) ^ c2) <= j) {
                    c2 += (c2 + c2) * 629 ^ a3 - a3;
                } else {
                    acc -= (a3 + a3) * 799 + (Integer.highestOneBit(acc) ^ a3);
                }
            }
            a3 += (acc | a3) ^ acc & 0x54;
            c = c2 - (v + acc);
            out[i] = Integer.rotateLeft(a3, 19) + c ^ acc;
        }
        // insertion sort; with asc set, larger values come first
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values are never moved past each other. With asc
            // false, [3, 1, 2] becomes [1, 2, 3].
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Starts from ChecksumMixer.hashInt(x) on a fresh instance on each call, so the result depends
     * on that method as well as on seed.
     */
    public int mixWithLookup(int x) {
        int h = new ChecksumMixer().hashInt(x);
        int k = seed ^ h;
        int a2 = 97647907;
        int acc = Integer.bitCount(k) ^ 0x5D1FD23;
        int mix = acc ^ acc * k + ((0x5D1FD23 | acc) ^ 0x22);
        // When this test holds, a2 is rebuilt from mix and k is replaced by a fixed constant, so x
        // then reaches the result only through mix and h. Otherwise k keeps seed ^ h.
        if (mix * 97647907 >= 97647907) {
            a2 = 0x5D1FD23 ^ (Integer.reverse(97647907) ^ mix);
            k = -1418448183;
        } else {
            mix -= Integer.rotateLeft(97647907, h & 31);
        }
        int b = mix + (k * a2 - (a2 - k)) - (a2 - seed);
        return ((h | b) ^ b & 0x3A7) + (k - k) ^ (k ^ Integer.rotateLeft(a2, 12));
    }

    /**
     * Clamps count to 0 through 64 like generateLongs but uses a different mixing schedule. c is
     * set once before the loop and not changed inside it, so the variation between elements comes
     * from acc and a3.
     */
    public List<Long> generateLongsB(int count) {
        int acc = seed ^ count;
        int c = Integer.reverse(acc) ^ 0x5D1F9F3;
        int a3 = 97647091;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int x = a3 ^ acc;
            int j = 3;
            int shift;
            // The do-while runs three times, and each pass feeds the previous x back in.
            do {
                shift = acc & 31;
                int m = x ^ (acc >>> shift ^ ((acc | acc) ^ acc & 0x3DF));
                x = m + (m - seed - ((m | c) ^ m & 0x230));
            } while (--j > 0);
            int t = x - ((x + x) * 115 ^ (acc ^ acc));
            a3 = t ^ ((t | acc) ^ t & 0x209);
            Integer.rotateLeft(c, shift);
            for (int k = 0; k < 3; k++) {
                // acc += c * acc multiplies acc by (1 + c) modulo 2^32, so three passes multiply
                // it by (1 + c) cubed.
                acc += c * acc;
            }
            out.add((long) (Integer.rotateLeft(a3, 8) + c ^ acc) << 32 ^ a3 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Uses the same keying scheme as countStringsHex (trimmed string plus a hex suffix from 0 to
     * 1f, one count per key, in first-seen order), but computes the suffix from a different state
     * schedule.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int c = Integer.bitCount(acc) ^ 0x5D1FAB7;
        int a1 = 97647287;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            acc ^= Integer.rotateLeft(a1, acc & 31);
            c = c - (acc - a1 - (c + a1)) + (a1 + a1) * 297;

            int j = 1;
            // The body runs once, with j already decremented to 0, so lowestOneBit(j) is 0 in the
            // else branch.
            while (j-- > 0) {
                if (((acc | acc) ^ acc & 0x111) == 25) {
                    c = acc >> (acc & 31);
                } else {
                    acc = (c + c) * 693 - (Integer.lowestOneBit(j) ^ a1);
                }
            }

            // The branch compares the string's hash against seed * acc, so the string content
            // steers the a1 update; a null element uses hash 0.
            if (seed * acc <= h) {
                int t = a1 + (a1 + c) * 163;
                a1 = t + (Integer.rotateRight(t, c & 31) - (Integer.reverse(seed) ^ t));
            } else {
                a1 -= acc + c;
            }

            String s2 = arr[i];
            String k = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(a1, 23) - c ^ acc) & 31);
            Integer prev = out.get(k);
            out.put(k, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Only the length of arr, capped at 32, affects the result: each output is derived from the
     * running a1, c and seed, and the element values are not read. A null array gives an empty
     * result.
     */
    public int[] mixIntArray(int[] arr) {
        int c = Integer.bitCount(seed) ^ 0x5D1FB53;
        int a1 = 97647443;
        int[] b = (arr == null ? new int[0] : arr);
        int n = Math.min(b.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int mix = a1 - c;
            c = Integer.rotateLeft(a1, seed & 31) ^ (a1 + mix) * 887;
            int t = 2;
            // Two passes, each setting a1 from the current c and then updating c from that a1.
            while (t-- > 0) {
                a1 = seed ^ c;
                c -= (Integer.highestOneBit(c) ^ c) + seed * a1;
            }
            // Addition binds before XOR, so this is mix ^ (rotateLeft(a1, 21) + c).
            out[i] = mix ^ Integer.rotateLeft(a1, 21) + c;
        }
        return out;
    }

    /**
     * Three-bucket character counter: reads up to 64 characters from the last back to the first,
     * and for each one adds 1 to 4, from the low two bits of c, to one bucket.
     */
    public int[] countChars3(String s) {
        int acc = seed;
        int a1 = 97647912;
        int c = Integer.bitCount(acc) ^ 0x5D1FD28;
        String ss = (s == null ? "" : s);
        int limit = Math.min(ss.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = ss.charAt(limit - 1 - i);
            // Addition and subtraction bind before XOR, so r = acc ^ (ch + acc - (a1 - acc)). The
            // character enters here, and through c it reaches every later step.
            int r = acc ^ ch + acc - (a1 - acc);
            c ^= r ^ seed;
            if (((c | c) ^ c & 4) > r) {
                c = Integer.highestOneBit(c) ^ a1 ^ c;
            } else {
                a1 = r - seed ^ a1;
            }
            acc = Integer.rotateLeft(a1, c & 31);
            int mix = Integer.rotateLeft(a1, 22) + c ^ acc;
            buckets[(mix & 0x7FFFFFFF) % 3] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies every entry of src, with no cap, under a new key made of prefix, String.valueOf of
     * the old key, and the hex form of a derived 32-bit word (one to eight digits). Values go
     * through String.valueOf, so a null key or value becomes "null". State advances in src's
     * iteration order, so the suffixes depend on that order, and if two entries build the same key
     * the later one replaces the earlier. Null src gives an empty map, and a null prefix counts as
     * empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int acc = seed;
        int c = Integer.reverse(acc) ^ 0x5D1FBFA;
        int a1 = 97647610;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : src.entrySet()) {
            String s2 = String.valueOf(e.getKey());
            // The low two bits of (a1 | c) ^ (a1 & 0x344) choose which state word changes: 0 and 1
            // have their own updates, and 2 and 3 share the default.
            switch (((a1 | c) ^ a1 & 0x344) & 3) {
                case 0: a1 -= (acc >> (seed & 31)) + ((seed | c) ^ c & 0x1C7); break;
                case 1: acc = (a1 + c) * 15; break;
                default: c = (a1 + acc) * 981;
            }
            int t = c - ((a1 | a1) ^ a1 & 0x2DF ^ (Integer.reverseBytes(seed) ^ a1));
            int u = Integer.rotateRight(acc, acc & 31) - (t + a1);
            acc += Integer.rotateRight(acc, seed & 31);
            c = u - ((seed | a1) ^ a1 & 0x389);
            String key = p + s2 + Integer.toHexString(Integer.rotateLeft(a1, 31) + c ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, divided by |c| + 1, where c is
     * mixed state fed by each value's bits. Since the divisor is at least 1, no output exceeds 128
     * times its input in magnitude. Signs are kept, zero stays zero, infinities stay infinite and
     * NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int c = Integer.reverse(acc) ^ 0x5D1FB01;
        int a1 = 97647361;
        double[] in = arr == null ? new double[0] : arr;
        int n = Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the 64-bit pattern, so doubles that
            // differ only in their high bits, such as 1.0 and 2.0, feed the same bits into the
            // state.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int m1 = (Integer.lowestOneBit(c) ^ acc) + (acc + a1);
            c -= (seed ^ a1) + ((bits | a1) ^ a1 & 0x37D);
            int m3 = Integer.bitCount(c) ^ m1;
            acc = m3 ^ (c * m3 ^ (Integer.highestOneBit(c) ^ a1));
            Integer.reverse(c);
            for (int j = 0; j < 3; j++) {
                acc += (a1 >>> (c & 31)) - ((acc | acc) ^ acc & 0x23A);
            }
            for (int j = 0; j < 3; j++) {
                if ((acc + j) * 535 <= 9) {
                    a1 ^= acc - a1;
                } else {
                    c ^= acc - c - Integer.rotateRight(acc, a1 & 31);
                }
            }
            // Example: in[i] = 2.0 with a masked value of 9 (factor 10.0) and c = -4 gives 2.0 *
            // 10.0 / 5.0 = 4.0.
            out[i] = in[i] * (((Integer.rotateLeft(a1, 16) ^ acc ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Rebuilds src's keys, not its values: each new key is prefix, String.valueOf of the old key,
     * and a hex suffix of derived state, while values are only passed through String.valueOf. The
     * old key's hashCode feeds a1, so suffixes depend on the key contents and on iteration order,
     * and colliding new keys keep the last value. Null src gives an empty map, and a null prefix
     * counts as empty.
     */
    public Map<String, String> prefixValues(Map<String, String> src, String prefix) {
        int acc = seed;
        int c = Integer.bitCount(acc) ^ 0x5D1FAFB;
        int a1 = 97647355;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            if (a1 - c != acc) {
                acc += a1 & 0x3A ^ (a1 | acc);
                // With + and - binding before ^, this is c ^= (c + c) ^ 0, that is c ^= 2 * c.
                c ^= c + c ^ c - c;
            } else {
                c -= Integer.rotateLeft(a1, c & 31);
            }
            int rotated = Integer.rotateLeft(c, seed & 31);
            acc = (Integer.reverseBytes(seed) ^ acc) - (acc & 0x16F ^ (acc | rotated));
            int t = rotated + (h + c) * 491;
            a1 = t + ((acc | t) ^ acc & 0x262);
            String k = p + key + Integer.toHexString(Integer.rotateLeft(a1, 28) + c ^ acc);
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a running total over up to 32 inputs. Each step subtracts one packed long derived
     * from the element and running state, and out[i] holds the total after i + 1 subtractions,
     * wrapping on long overflow. For example, packed values 5 then 7 give [-5, -12].
     */
    public long[] cumulativeLongs(int[] arr) {
        int acc = seed;
        int c = Integer.reverse(acc) ^ 0x5D1F9F3;
        int a1 = 97647091;
        int[] b = (arr == null ? new int[0] : arr);
        int n = Math.min(b.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = b[i];
            int t = a1 - ((acc | a1) ^ acc & 0x4F) - (acc ^ seed);
            // The element enters only here, bit-reversed and XORed with t, and every later update
            // in the step builds on this acc.
            acc = Integer.reverse(v) ^ t;
            int d = acc - c;
            c = (d - (acc * d ^ Integer.rotateRight(acc, acc & 31))) * t;
            a1 = t ^ (Integer.bitCount(acc) ^ c);
            sum -= (long) (Integer.rotateLeft(a1, 4) + c ^ acc) << 32 ^ a1 & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Fourteen-bucket character counter: reads up to 64 characters from the last back to the
     * first, and each one adds 1 to 4, from the low two bits of c, to one bucket.
     */
    public int[] countChars14(String s) {
        int acc = seed;
        int c = Integer.bitCount(acc) ^ 0x5D1F99D;
        int a1 = 97647005;
        String ss = (s == null ? "" : s);
        int limit = Math.min(ss.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = ss.charAt(limit - 1 - i);
            int t = a1 + (acc ^ seed);
            int u = (seed + acc) * 553 - (t + t);
            // The inner loop runs once; the character enters c through (u + ch) * 215.
            for (int j = 1; j-- > 0;) {
                c -= (u + ch) * 215;
                u ^= ((c | c) ^ c & 0x3C4) - (u + c);
            }
            a1 = u ^ acc - acc - (acc ^ seed);
            acc ^= ch * acc ^ ((acc | seed) ^ acc & 0x39F);
            c -= a1 >>> (acc & 31);
            buckets[((Integer.rotateLeft(a1, 11) - c ^ acc) & 0x7FFFFFFF) % 14] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Transforms up to the first 32 bytes into the same number of output bytes, starting from
     * xorKey ^ seed. a1 is fixed before the loop, and acc advances twice per byte by adding its
     * own rotation. The bytes never feed back into state, so the state sequence depends only on
     * xorKey and seed, and each output depends on its own byte and its position.
     */
    public byte[] xorBytes(byte[] data, int xorKey) {
        int acc = xorKey ^ seed;
        int a1 = 0x5D1FB55 ^ Integer.reverseBytes(acc);
        byte[] in = data == null ? new byte[0] : data;
        int n = Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bi = in[i];
            // shift is taken before acc advances, so the same acc value supplies both the XOR and
            // the shifted copy in mix.
            int shift = acc & 31;
            int rotated = Integer.rotateLeft(acc, shift);
            int t = rotated + ((a1 << (seed & 31)) + (a1 ^ rotated));
            if ((t ^ t * t + (acc << (t & 31)) ^ seed) >= 0) {
                Integer.lowestOneBit(acc);
            }
            Integer.rotateRight(a1, seed & 31);
            Integer.rotateRight(acc, a1 & 31);
            // The byte is sign-extended to int before mixing, but only the low eight bits of the
            // final word are stored.
            int mix = bi ^ acc ^ acc << shift;
            int k = 2;
            while (k-- > 0) { acc += Integer.rotateRight(acc, acc & 31); }
            out[i] = (byte) (Integer.rotateLeft(mix, 11) - a1 ^ acc);
        }
        return out;
    }

    /**
     * Encodes up to the first 32 bytes under key ^ seed. k, acc and a1 all carry between bytes,
     * and k absorbs each input byte through reverseBytes, so an output byte depends on the key,
     * its own byte and all earlier bytes.
     */
    public byte[] encodeBytesWithKey(byte[] data, int key) {
        int k = key ^ seed;
        int acc = Integer.reverseBytes(k) ^ 0x5D1FC96;
        int a1 = 97647766;
        byte[] in = data == null ? new byte[0] : data;
        int n = Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bi = in[i];
            a1 += a1 * acc + (k + k) * 911;
            int m = acc ^ (a1 + k) * 139 - Integer.rotateRight(k, seed & 31);
            for (int j = 4; j-- > 0;) {
                int t = m + ((a1 ^ bi) + Integer.rotateLeft(a1, bi & 31));
                m = t - (k * a1 - (Integer.reverse(seed) ^ t));
            }
            k ^= (Integer.reverseBytes(bi) ^ m) + (seed + k);
            acc = m + Integer.rotateLeft(m, a1 & 31);
            Integer.reverseBytes(bi);
            for (int j = 0; j < 3; j++) {
                // (a1 | a1) ^ a1 & 0xD is a1 ^ (a1 & 0xD), which is a1 with bits 0, 2 and 3
                // cleared, and (a1 ^ a1) is 0. The three passes subtract that value from k three
                // times.
                k -= ((a1 | a1) ^ a1 & 0xD) + (a1 ^ a1);
            }
            int mix = Integer.rotateLeft(a1, 2) ^ k ^ acc;
            out[i] = (byte) mix;
        }
        return out;
    }

    /**
     * Derives an int from x and seed. d does not change inside the loop, so both passes set a1 to
     * d - x and subtract the same amount from e twice.
     */
    public int mixInt(int x) {
        int acc = x ^ seed;
        int c = Integer.bitCount(acc) ^ 0x5D1FA43;
        int a1 = c - acc * seed;
        int d = acc + (97647171 >>> (acc & 31));
        int e = (0x5D1FA43 ^ seed * 97647171) - (a1 >>> (d & 31));
        for (int i = 2; i-- > 0;) {
            a1 = d - x;
            e -= Integer.reverseBytes(seed) ^ d;
        }
        int f = a1 - (seed * e + (Integer.lowestOneBit(a1) ^ a1));
        return Integer.rotateLeft(e, 12) + f ^ d;
    }

    /**
     * Splits the first 64 characters of input, read from last to first, into chunks; joining the
     * chunks in order gives that prefix reversed, so "abc" always joins to "cba". A chunk closes
     * after the current character when the low three bits of a derived word are zero, so no chunk
     * is empty, and any remainder becomes the last chunk. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = seed;
        int c = Integer.reverse(acc) ^ 0x5D1FCF5;
        int a1 = 97647861;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a1 + acc * c;
            int u = ((acc | t) ^ acc & 0x3D4) + (c ^ acc);
            a1 = t + ((t ^ u) - ((t | t) ^ t & 0x3BD));
            int w = ((a1 | ch) ^ a1 & 0x1D8) - Integer.rotateRight(a1, a1 & 31) ^ u;
            c = w - ((a1 >> (seed & 31)) - (w + a1) * 373);
            // The low two bits of a1, rotated right by seed & 31, select the update: cases 0 and 1
            // change acc, and cases 2 and 3 change a1.
            switch (Integer.rotateRight(a1, seed & 31) & 3) {
                case 0:
                    acc = c >> (seed & 31);
                    acc += a1 * c;
                    break;
                case 1:
                    acc += c + acc;
                    break;
                case 2:
                    a1 -= (acc << (c & 31)) + (acc + c) * 509;
                    break;
                default:
                    a1 -= (a1 + acc) + (c + c) * 609;
            }
            cur.append(ch);
            if ((7 & (Integer.rotateLeft(a1, 7) - c ^ acc)) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes sd with seed over one round per character of s, up to 64. The characters themselves
     * are not used, so only sd and the capped length change the result. Null s counts as empty and
     * returns a value from the initial state alone.
     */
    public int mixStringWithSeed(String s, int sd) {
        int a1 = sd ^ seed;
        int c = Integer.bitCount(a1) ^ 0x5D1FB0F;
        int a2 = 97647375;
        String ss = (s == null ? "" : s);
        int limit = Math.min(ss.length(), 64);
        for (int i = 0; i < limit; i++) {
            ss.charAt(limit - 1 - i);
            int t = a2 ^ seed;
            int shift = t & 31;
            // The branch compares a rotation of c against a1 as signed ints; either way u, a1, a2
            // and c are then rebuilt from t and the updated words.
            if (Integer.rotateLeft(c, shift) < a1) {
                t += seed + c;
                c = Integer.rotateLeft(t, c & 31);
            } else {
                a1 -= Integer.rotateRight(a1, shift) + ((c | a1) ^ c & 0x1EB);
            }
            int u = c ^ a1 * a1;
            a1 += (u >>> (a1 & 31)) + (Integer.reverseBytes(t) ^ u);
            a2 = t - ((t | u) ^ t & 0x28A);
            c = u ^ u + u;
        }
        return Integer.rotateLeft(a2, 14) ^ a1 ^ c;
    }

    /**
     * Ten-bucket character counter: reads up to 64 characters backwards, and each one adds 1 to 4,
     * from the low two bits of a1, to one bucket, so the bucket total lies between the character
     * count and four times it.
     */
    public int[] countChars10(String text) {
        int acc = seed;
        int a1 = Integer.bitCount(acc) ^ 0x5D1FAB4;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = a1 + (acc ^ 0x5D1FAB4);
            int u = Integer.reverse(t) ^ t;
            int j = 4;
            // The do-while runs four times, and each pass updates either u or t according to a
            // signed comparison against t.
            do {
                if ((Integer.highestOneBit(t) ^ 0x5D1FAB4) <= t) {
                    u ^= (seed + u) * 577;
                } else {
                    t ^= Integer.reverseBytes(97647284) ^ 0x5D1FAB4 ^ t + t;
                }
            } while (--j > 0);
            int m = t ^ (u ^ 0x5D1FAB4);
            if (195294568 < u) {
                // The character enters only here, as the shift amount ch & 31, and only when u is
                // above the threshold; otherwise it does not affect this step.
                u = (Integer.highestOneBit(u) ^ m) + (97647284 << (ch & 31));
                a1 = m - ((m ^ m) + (u + 97647284));
            } else {
                a1 = m + (((m | u) ^ m & 0x1FB) - (Integer.reverseBytes(97647284) ^ u));
            }
            acc = u ^ (a1 ^ u) + (u ^ u);
            buckets[((Integer.rotateLeft(97647284, 20) ^ acc ^ a1) & 0x7FFFFFFF) % 10] += (a1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows of up to 16 values each, row by row and left to right, into a packed
     * long. Null rows are skipped and rows may have different lengths; a null or empty matrix
     * returns the packing of the initial state.
     */
    public long mixMatrix(int[][] rows) {
        int acc = seed;
        int a1 = 97647799;
        int c = Integer.reverseBytes(acc) ^ 0x5D1FCB7;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = row[j];
                    // Each value shifts c by its low five bits and XORs in a1 ^ v, so v reaches c
                    // both as a shift count and as data.
                    c = (c << (v & 31)) + (a1 ^ v) ^ c;
                    acc = acc + (acc - seed + (a1 - a1)) - v - a1 ^ a1 >>> (seed & 31);
                    a1 += acc ^ a1;
                    int k = 2;
                    do {
                        acc = acc + (c - c) ^ c - seed;
                    } while (--k > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(a1, 17) - c ^ acc) << 32 ^ a1 & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, in order, into a packed long. Each value is first reduced to 32 bits
     * by XORing its halves, so 0x0000000100000001L and 0 fold to the same int.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int a1 = 97647318;
        int c = Integer.reverseBytes(acc) ^ 0x5D1FAD6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // fold the 64-bit value into 32 bits
            int folded = (int) (l ^ l >>> 32);
            int t = Integer.rotateRight(a1, c & 31) + (a1 ^ Integer.highestOneBit(a1));
            int m;
            // When t * c is below the folded value, acc is rewritten and m becomes 0, since sum ^
            // sum is 0; otherwise m is 891 * t.
            if (t * c < folded) {
                acc -= (acc + acc) * 949 - Integer.rotateLeft(t, acc & 31);
                int sum = t + c;
                m = sum ^ sum;
            } else {
                m = (t + t) * 445 + t;
            }
            // The low two bits of m ^ folded pick which word the value perturbs: c in cases 0 and
            // 1, m in case 2, and acc otherwise.
            switch ((m ^ folded) & 3) {
                case 0: c += (c | folded) ^ c & 0x3E0; break;
                case 1: c = (m + c) * 17 - (c >>> (folded & 31)); break;
                case 2: m -= m * folded + ((c | c) ^ c & 0x2F0); break;
                default: acc += (c << (m & 31)) - ((c | acc) ^ c & 0x3BE);
            }
            int u = acc + ((m << (c & 31)) + (m >>> (seed & 31)));
            a1 = (m ^ Integer.reverse(u)) - (c - folded);
            acc = u - (Integer.bitCount(seed) ^ u ^ (u + a1) * 289);
        }
        return (long) (Integer.rotateLeft(a1, 21) ^ acc ^ c) << 32 ^ a1 & 0xFFFFFFFFL;
    }

    /**
     * Uses the same limits as mixMatrix (16 rows, 16 values, null rows skipped) but reads each row
     * from right to left.
     */
    public long mixMatrixReversed(int[][] rows) {
        int acc = seed;
        int a1 = 97647223;
        int c = Integer.bitCount(acc) ^ 0x5D1FA77;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = row[m - 1 - j];
                    c = acc ^ v ^ acc * a1;
                    a1 = a1 - (acc - v) ^ Integer.rotateRight(c, acc & 31);
                    for (int k = 0; k < 3; k++) {
                        int shift = c & 31;
                        // Each of the three passes picks one of two acc updates from a signed
                        // comparison of a rotation of a1 against 4; a1 and c stay fixed within
                        // these passes.
                        if (Integer.rotateRight(a1, shift) >= 4) {
                            acc = c - acc - (acc ^ Integer.reverseBytes(seed));
                        } else {
                            acc ^= Integer.rotateLeft(a1, a1 & 31) + (acc << shift);
                        }
                    }
                    acc -= acc << (v & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(a1, 29) - c ^ acc) << 32 ^ a1 & 0xFFFFFFFFL;
    }

    /**
     * Folds the first 32 values, read from the last of them back to the first, into a packed long.
     * Values past index 31 are never read, so a 40-element array is read from index 31 down to 0.
     */
    public long mixLongsReversed(long[] values) {
        int acc = seed;
        int a1 = 97647660;
        int c = Integer.bitCount(acc) ^ 0x5D1FC2C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            int t = c ^ acc * acc + (acc ^ c);
            // The signed comparison decides whether acc or a1 changes in this step; the folded
            // value enters only afterwards, through the acc update below.
            if ((a1 & 0x2DB ^ a1) < t) {
                acc = acc * t + ((t | t) ^ t & 0x130);
            } else {
                a1 -= (acc + a1) * 985;
            }
            c = t ^ Integer.bitCount(acc);
            acc += (folded | c) ^ c & 0x4C ^ acc - acc;
        }
        return (long) (Integer.rotateLeft(a1, 25) - c ^ acc) << 32 ^ a1 & 0xFFFFFFFFL;
    }

    /**
     * Eleven-bucket counter that runs one round per character, up to 64, without using the
     * characters, so the counts depend only on the capped length and seed. Each round adds 1 to 4,
     * from the low two bits of c, to one bucket.
     */
    public int[] countChars11(String text) {
        int acc = seed;
        int a1 = 97647523;
        int c = Integer.reverseBytes(acc) ^ 0x5D1FBA3;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int t = (a1 + acc) * 617 - (acc ^ c);
            acc = (t + a1) * 487;
            int u = a1 + ((acc << (t & 31)) - seed * a1);
            c = t + (Integer.reverseBytes(t) ^ acc);
            for (int j = 0; j < 2; j++) {
                c ^= (Integer.lowestOneBit(c) ^ u) + (Integer.lowestOneBit(c) ^ c);
                acc = Integer.reverseBytes(acc) ^ c;
            }
            a1 = u ^ (u << (u & 31)) + (acc + c) * 221;
            buckets[((Integer.rotateLeft(a1, 8) ^ acc ^ c) & 0x7FFFFFFF) % 11] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 32 values in reverse order into a packed long; the folded value enters only
     * through u, which then drives a1, c and acc.
     */
    public long mixLongsReversedB(long[] values) {
        int acc = seed;
        int a1 = 97647524;
        int c = Integer.reverseBytes(acc) ^ 0x5D1FBA4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            int t = (acc + a1) * 907 ^ (a1 ^ a1);
            for (int j = 0; j < 4; j++) {
                if (((t | seed) ^ t & 0xE0) <= j) {
                    acc = a1 >>> (t & 31);
                } else {
                    a1 ^= (a1 ^ a1) + (seed ^ t);
                }
            }
            int u = t - ((t + a1) * 885 + (folded ^ t));
            Integer.rotateLeft(a1, seed & 31);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes adds (u + u) * 937, so a1 grows by 7496 * u modulo 2^32.
                a1 += (u + u) * 937;
            }
            c = (acc >>> (u & 31)) + (u ^ acc) ^ u;
            acc ^= c * c;
        }
        return (long) (Integer.rotateLeft(a1, 20) ^ acc ^ c) << 32 ^ a1 & 0xFFFFFFFFL;
    }

    /**
     * Depends on a and b only through a ^ b, so swapping the arguments gives the same result, and
     * mixPair(1, 2) equals mixPair(3, 0) because both XOR to 3. The do-while applies its
     * multiply-by-457 update four times.
     */
    public int mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int c = Integer.bitCount(mixed) ^ 0x5D1FB3B;
        int d = mixed + (97647419 - c);
        int e = 0x5D1FB3B ^ (d >> (c & 31)) - Integer.rotateLeft(d, seed & 31);
        int j = 4;
        do {
            e = (e - (c - d) + d) * 457;
        } while (--j > 0);
        return d - (e ^ d) ^ Integer.rotateLeft(e, 24) - c;
    }

    /**
     * Derives an int from x ^ seed. The loop body runs once with j = 0 and chooses between two
     * updates of e according to whether 653 * mixed, as a signed int, is below 18.
     */
    public int mixIntD(int x) {
        int mixed = x ^ seed;
        int c = Integer.bitCount(mixed) ^ 0x5D1FC5A;
        int d = (Integer.reverse(c) ^ c) - (c - 97647706);
        int e = c + c ^ mixed >>> (seed & 31);
        for (int j = 1; j-- > 0;) {
            if ((mixed + j) * 653 < 18) {
                e = (e >> (seed & 31)) + (e - mixed);
            } else {
                e ^= d * mixed - (mixed - d);
            }
        }
        return mixed + (((d | d) ^ d & 0x22B) - ((d | e) ^ d & 0x31F)) ^ Integer.rotateLeft(d, 22) + e;
    }

    /**
     * Folds the first 32 values in reverse order. Each step records four words from the current
     * state in parts and then updates a1 through them in order, so a1 becomes 2 * a1 - parts[j]
     * four times. The value itself enters only through the rotation of c at the end of the step.
     */
    public long mixLongsReversedC(long[] values) {
        int acc = seed;
        int a1 = 97647544;
        int c = Integer.reverseBytes(acc) ^ 0x5D1FBB8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            int[] parts = new int[4];
            int t = c ^ a1;
            acc = t - (((a1 | c) ^ a1 & 0x7E) - a1 * t);
            parts[0] = t;
            parts[1] = c * a1;
            parts[2] = Integer.rotateRight(a1, seed & 31);
            parts[3] = seed * acc;
            for (int j = 0; j < 4; j++) {
                a1 += a1 - parts[j];
            }
            c -= Integer.rotateLeft(c, folded & 31);
        }
        return (long) (Integer.rotateLeft(a1, 24) + c ^ acc) << 32 ^ a1 & 0xFFFFFFFFL;
    }

    /**
     * Chunks the first 64 characters in reverse like splitChunks, but a chunk closes when bits 1
     * and 2 of the derived word are both zero, whatever bit 0 is. The characters do not feed the
     * state, so chunk boundaries depend only on position and seed, while the chunk text comes from
     * input.
     */
    public List<String> splitChunksB(String input) {
        int acc = seed;
        int a1 = 97647339;
        int c = Integer.reverse(acc) ^ 0x5D1FAEB;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a1 -= (acc >> (a1 & 31)) - (a1 - a1);
            for (int j = 0; j < 2; j++) {
                c -= Integer.rotateLeft(a1, seed & 31);
            }
            int t = c ^ (Integer.highestOneBit(c) ^ a1);
            int u = t ^ seed * a1 + (a1 + t);
            c = u + (a1 + u) ^ (Integer.lowestOneBit(acc) ^ a1);
            cur.append(ch);
            if (((Integer.rotateLeft(a1, 25) - c ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Nine-bucket character counter: reads up to 64 characters backwards. The low five bits of
     * each character set the shift for u and acc, and the character itself is subtracted from u
     * when building a1.
     */
    public int[] countChars9(String text) {
        int acc = seed;
        int a1 = Integer.reverse(acc) ^ 0x5D1FA48;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = a1 ^ acc + 97647176;
            int shift = ch & 31;
            int u = acc + (97647176 >> shift ^ ((acc | 0x5D1FA48) ^ acc & 0x335));
            Integer.lowestOneBit(97647176);
            Integer.lowestOneBit(97647176);
            Integer.highestOneBit(97647176);
            // Each of the four passes adds the byte-reversed u, XORed with t, back into u.
            for (int j = 0; j < 4; j++) {
                u += Integer.reverseBytes(u) ^ t;
            }
            a1 = t ^ u - ch;
            acc = u + (u << shift);
            buckets[((Integer.rotateLeft(97647176, 23) ^ acc ^ a1) & 0x7FFFFFFF) % 9] += (a1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Depends on a and b only through a ^ b, so swapping the arguments gives the same result. d is
     * built from c and then multiplied three times by (1 + mixed) modulo 2^32, since d += d *
     * mixed.
     */
    public int mixPairB(int a, int b) {
        int mixed = a ^ b ^ seed;
        int c = Integer.reverseBytes(mixed) ^ 0x5D1FC88;
        int d = 97647752 + Integer.rotateLeft(c, c & 31);
        Integer.rotateRight(mixed, d & 31);
        for (int j = 0; j < 3; j++) {
            d += d * mixed;
        }
        Integer.highestOneBit(c);
        int e = Integer.reverseBytes(seed) ^ mixed;
        return mixed ^ Integer.rotateLeft(d, 15) ^ e;
    }
}
