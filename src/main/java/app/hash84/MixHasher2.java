/*
 * Provides independent integer-mixing routines on one MixHasher2 instance. Each public method
 * starts from fixed constants and the seed field, then passes its input through rotations, shifts,
 * multiplications and xors to produce a hash, a bucket grouping, a string split, a re-keyed map or
 * a short sequence. No method writes seed or salt, so calls can come in any order and don't affect
 * each other; results change only when seed is reassigned from outside. Array and string inputs
 * are capped (32 elements, 64 characters, 16 by 16 matrix cells), and null inputs count as empty.
 * The GCD variants run Euclid's algorithm on operands offset to be at least 1, and most
 * long-returning methods pack two 32-bit state words into one long.
 */
package app.hash84;

import app.hash105.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Utility class: distributes strings and numbers into buckets and mixes hashes.
public final class MixHasher2 {

    /**
     * Every method reads this value and none writes it. Because it is public and mutable,
     * assigning it changes the output of every later call on this instance.
     */
    public int seed = 475312;

    /**
     * Final, so it is fixed once the constructor has run.
     */
    public final long salt;

    /**
     * Sets salt once per instance; seed keeps its field initializer and can still be reassigned.
     */
    public MixHasher2() {
        salt = 567308269L;
    }

    // --- GCD + mixing ---
    public long gcdMix(int a, int b) {

        int mixed = a ^ b ^ seed;
        int popcount = Integer.bitCount(mixed);
        int x = 567308505;
        int twisted = popcount ^ 0x21D070D9;
        int rotated;
        if (popcount == 567308505) {
            rotated = mixed - Integer.rotateRight(567308505, 25);
            x = 0x21D070D9 ^ rotated + a + (twisted - seed);
        } else {
            // The rotation distance comes from mixed's own low five bits, so the amount of
            // twisting depends on the input.
            rotated = 567308505 + mixed - Integer.rotateRight(mixed, mixed & 31);
        }
        int shifted = x + Integer.rotateRight(rotated, rotated & 31);
        int drift = twisted - (rotated >>> (twisted & 31));
        // >> binds tighter than ^, so this is rotateLeft(rotated, a & 31) ^ (shifted >> (shifted &
        // 31)); the rotation distance comes from a's low five bits.
        int mixed2 = Integer.rotateLeft(rotated, a & 31) ^ shifted >> (shifted & 31);
        int square = drift * drift ^ drift;
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding a masked byte plus 1 keeps each operand between 1 and 2^31 + 256, so neither is
        // ever zero.
        long numeratorX = Math.abs((long) a) + (rotated & 0xFF) + 1L;
        long denominatorDiv = Math.abs((long) b) + (mixed2 & 0xFF) + 1L;
        // Euclid's algorithm: numeratorX ends as the gcd, which is at least 1. Example: 12 and 18
        // go to (18, 12), then (12, 6), then (6, 0), giving 6.
        while (denominatorDiv != 0) {
            long temp = denominatorDiv;
            denominatorDiv = numeratorX % denominatorDiv;
            numeratorX = temp;
        }
        // + binds tighter than ^, so square is added to the rotated mixed2 first; the sum is xored
        // with rotated and then with the gcd.
        return numeratorX ^ (rotated ^ Integer.rotateLeft(mixed2, 14) + square);
    }

    // --- Prefix sums of the mixed values ---
    public long[] accumulateLongs(int[] arr) {

        int x = 567308812;
        int mixed = Integer.reverseBytes(seed) ^ 0x21D0720C;
        // A null array gives an empty result. Only the first 32 elements are walked, so the output
        // length is min(length, 32).
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // shift is taken from mixed by a distance drawn from x's low five bits. It then drives
            // the updates to both x and mixed in this step.
            int shift = mixed >>> (x & 31);
            x = (seed + shift) * 195;
            for (int r = 3; r > 0; r--) {
                x = x ^ (Integer.highestOneBit(x) ^ x) ^ (Integer.reverse(shift) ^ mixed);
            }
            mixed -= (seed + shift) * 455 ^ (mixed ^ shift);
            // Casting the int to long and shifting by 32 puts its bits in the high word; the sign
            // extension is shifted out. x & 0xFFFFFFFFL supplies the low word without sign bits.
            // Example: a high value of 1 and x = -1 give 0x00000001FFFFFFFF. The addition wraps
            // silently on overflow.
            running += ((long) (shift ^ Integer.rotateLeft(x, 12) - mixed) << 32) ^ (x & 0xFFFFFFFFL);
            // out[i] holds the wrapped sum of the packed words for steps 0 through i, so out[0] is
            // the first word alone.
            out[i] = running;
        }
        return out;
    }
    // --- Running difference of the mixed values ---
    public long[] subtractAccumulate(int[] arr) {

        int x = 567309153;
        int mixed = Integer.reverse(seed) ^ 0x21D07361;
        // Null gives an empty array; at most 32 steps run, one per output slot.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int sum = x + mixed;
            int rot = sum & 31;
            int rotated = Integer.rotateLeft(x, rot);
            int square = sum * sum;
            // - binds tighter than ^, so t = mixed ^ (rotated - square).
            int t = mixed ^ rotated - square;
            x += sum;
            // The shift binds tighter than <, so this compares t << (t & 31) with the
            // already-advanced x as signed ints.
            if (t << (t & 31) < x) {
                Integer.rotateRight(x, rot);
                x = (t + sum) * 949;
            } else {
                t += t * sum - (t - sum);
            }
            mixed = t ^ square;
            // Each packed word (high word from the expression, low word from x) is subtracted, so
            // out[i] is the negated running total. Example: words 5 and then 3 give -5, then -8.
            running -= ((long) (sum ^ Integer.rotateLeft(x, 27) - mixed) << 32)
                    ^ (x & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }
    // --- Weighted bucket counts over the characters (9 buckets) ---
    public int[] bucketCharCounts(String s) {

        int acc = seed;
        int x = 567308382;
        // The mix state starts from the seed alone, so the same seed and length always give the
        // same bucket counts.
        int mixed = Integer.reverse(acc) ^ 0x21D0705E;
        if (s == null) s = "";
        // Null becomes empty; at most 64 characters are visited, one bucket increment each.
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int[] steps = new int[3];
            // mixed += x - mixed leaves mixed equal to x under wrap-around arithmetic.
            mixed += x - mixed;
            steps[0] = mixed * acc;
            steps[1] = Integer.rotateRight(acc, x & 31);
            steps[2] = Integer.reverse(mixed) ^ x;
            for (int j = 0; j < 3; j++) {
                acc += (steps[j] + acc) * 977 - (mixed + mixed) * 569;
            }
            int t = acc + (Integer.lowestOneBit(seed) ^ x);
            // t ^ t is 0 and - binds tighter than >>>, so acc becomes t >>> (mixed & 31). This is
            // an unsigned shift that fills with zeros.
            acc = t - (t ^ t) >>> (mixed & 31);
            x = x ^ Integer.reverseBytes(x) ^ (acc + mixed) * 855;
            // Masking with 2147483647 clears the sign bit so % 9 gives 0..8. Example: 20 % 9 = 2,
            // so buckets[2] grows by (mixed & 3) + 1, a weight from 1 to 4. The sum of all buckets
            // therefore lies between len and 4 * len.
            buckets[((Integer.rotateLeft(x, 5) ^ acc ^ mixed) & 2147483647) % 9] += (mixed & 3) + 1;
        }
        return buckets;
    }

    // --- We group by mod 6 of the mixed value ---
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {

        int bcount = seed;
        int mixed = Integer.bitCount(bcount) ^ 0x21D07062;
        int x = 567308386;
        // Null gives an empty map; at most 32 elements are grouped.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are read from the last capped index back to 0, so lists fill in reverse
            // array order.
            int v = arr[len - 1 - i];
            int mixedX = x - (x * bcount ^ (bcount + bcount) * 213);
            // & binds tighter than ^, so the second entry is (bcount | bcount) ^ (bcount & 29).
            int[] tmp = new int[]{mixed >> (seed & 31), (bcount | bcount) ^ bcount & 29};
            for (int y = 0; y < 2; y++) {
                bcount += (tmp[y] + bcount) * 403;
            }
            int z;
            if ((mixedX ^ seed) > 24) {
                mixedX += (mixed + v) * 71;
                z = (seed + mixedX) * 411 ^ mixedX << (v & 31);
            } else
                z = (mixed + mixed) * 243;
            int diff = mixed - z;
            mixed = diff - (Integer.rotateLeft(bcount, diff & 31) - ((seed | diff) ^ diff & 103));
            mixedX = mixedX + ((mixed + bcount) * 47 - Integer.rotateRight(mixed, mixed & 31));
            x = mixedX - ((mixedX | mixedX) ^ (mixedX & 468));
            bcount ^= mixed + v + (x - seed);
            int ggx;
            // The mask keeps the value nonnegative, so keys are 0..5. The LinkedHashMap lists them
            // in order of first appearance.
            ggx = ((Integer.rotateLeft(x, 19) - mixed ^ bcount) & Integer.MAX_VALUE) % 6;
            // A bucket list is created lazily the first time its key appears.
            List<Integer> list = map.get(ggx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(ggx, list);
            }
            // The stored value is v xored with the freshly updated mixed, not v itself.
            list.add(v ^ mixed);
        }
        return map;
    }
    // --- Search for equality with target taking mixed into account ---
    public int indexOfMatch(int[] arr, int target) {
        // The target is folded into the starting state, so the same array can match differently
        // for different targets.
        int bcount = seed ^ target;
        int x = 567308366;
        int mixed = Integer.bitCount(bcount) ^ 0x21D0704E;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1; // found index (last)
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            Integer.rotateRight(mixed, seed & 31);
            Integer.reverse(v);
            Integer.rotateLeft(bcount, bcount & 31);
            for (int j = 0; j < 4; j++) {
                // Precedence makes this (bcount | x) ^ (x & 952) ^ (mixed * mixed). x and mixed
                // don't change inside the loop.
                bcount = (bcount | x) ^ x & 952 ^ mixed * mixed;
            }
            int zero = mixed - mixed;
            int mixedX = ((bcount | v) ^ bcount & 445) - (bcount - v) ^ zero >> (bcount & 31);
            bcount ^= bcount - bcount - mixedX * zero;
            int sum = zero + (v + bcount ^ (Integer.lowestOneBit(seed) ^ mixedX));
            x = sum ^ sum + mixedX;
            mixed = mixedX << (bcount & 31);
            // Each later match overwrites hit, so the largest matching index within the first 32
            // is returned, or -1 when none matches or the array is null.
            if ((Integer.rotateLeft(x, 6) ^ bcount ^ mixed) == target) hit = i;
        }
        return hit;
    }
    // --- Splitting string by mask into fragments ---
    public String[] splitChunks(String s) {
        int bcount = seed;
        Integer.reverseBytes(bcount);
        if (s == null) s = "";
        // Null becomes empty, which yields an empty array; only the first 64 characters are split.
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 567308864;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int product = x * seed;
            // The signed comparison picks which branch updates the state. The else branch replaces
            // product before it is used below.
            if ((bcount ^ product) >= 31) {
                x ^= (bcount + x) * 345;
                bcount += x * c ^ (product + seed) * 975;
            } else
                product = (bcount | x) ^ bcount & 432;
            bcount -= product << (seed & 31);
            int ggx = product * product;
            // The character is appended before the cut test, so no fragment is empty and each cut
            // closes after the current character.
            cur.append(c);
            if ((((Integer.rotateLeft(x, 16) - ggx) ^ bcount) & 7) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail is kept, so the fragments concatenate back to the first 64
        // characters of s.
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    // --- Count occurrences of trimmed strings with a mixed hex suffix ---
    public Map<String, Integer> countOccurrences(String[] parts) {
        int bcount = seed;
        int mixed = Integer.bitCount(bcount) ^ 0x21D0728A;
        int x = 567308938;
        // Null gives an empty map; at most 32 parts are counted.
        int i = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int j = 0; j < i; j++) {
            String s = parts[j];
            if (s != null) s.hashCode();
            // Rotation and shift distances both come from low five bits, so every distance stays
            // in 0..31.
            int rot = Integer.rotateLeft(bcount, bcount & 31) + (bcount >>> (x & 31));
            int mixedX = rot - (rot << (rot & 31));
            int t = x - seed + mixed * mixed ^ x;
            x = Integer.reverseBytes(mixedX) ^ t;
            bcount = mixedX - (mixedX * mixedX - Integer.rotateLeft(x, x & 31));
            Integer.rotateRight(bcount, mixed & 31);
            for (int y = 0; y < 4; y++) {
                mixed -= (seed + bcount) * 225;
            }
            // Null parts become "" and others are trimmed. A hex suffix of a value in 0..31 ("0"
            // to "1f") is then appended. Example: " ab " with suffix value 26 gives "ab1a".
            String trimmed = (parts[j] == null ? "" : parts[j].trim()) + Integer.toHexString(((Integer.rotateLeft(x, 12) - mixed) ^ bcount) & 31);
            Integer cur = map.get(trimmed);
            // Missing keys start at 1, and repeats add 1. Identical trimmed parts can still fall
            // under different keys when their suffixes differ.
            map.put(trimmed, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    // --- Prefix keys and append a mixed hex suffix ---
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int bcount = seed;
        int mixed = Integer.reverseBytes(bcount) ^ 0x21D07002;
        int x = 567308290;
        Map<String, String> dst = new LinkedHashMap<>();
        // A null map gives an empty result. A null prefix is treated as "".
        if (src == null) return dst;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never fails on a null
            // key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The state carries over from entry to entry, so each suffix depends on the source
            // map's iteration order as well as on the key.
            x += mixed - bcount - (seed + x) * 519;
            for (int j = 0; j < 3; j++) {
                bcount += (mixed >>> (x & 31)) + (seed + x);
            }
            bcount = bcount + (bcount >>> (x & 31));
            int hx = x ^ h;
            // hx & 3 is 0..3; the values 2 and 3 both take the default branch.
            switch (hx & 3) {
                case 0:
                    x -= (bcount ^ mixed) - hx;
                    break;
                case 1:
                    bcount += mixed - seed - (bcount + mixed) * 483;
                    break;
                default:
                    x ^= (Integer.highestOneBit(h) ^ mixed);
                    break;
            }
            mixed ^= ((bcount | x) ^ bcount & 566) + Integer.rotateRight(x, mixed & 31);
            // The suffix is the unsigned lowercase hex of (rotateLeft(x, 6) + mixed) ^ bcount, 1
            // to 8 digits; -1, for example, gives "ffffffff".
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 6) + mixed ^ bcount);
            // If two entries yield the same new key, the later value replaces the earlier one,
            // while the key keeps its first position in the LinkedHashMap.
            dst.put(newKey, String.valueOf(e.getValue()));
        }
        return dst;
    }
    // --- Group by mod 4 of the mixed value ---
    public Map<Integer, List<Integer>> groupByModulo4(int[] arr) {
        int bcount = seed;
        int mixed = Integer.reverse(bcount) ^ 0x21D07084;
        int x = 567308420;
        // Null gives an empty map; at most 32 elements are grouped, in array order.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> outInt = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = x + (x * v + (mixed + mixed));
            // Both the element and the seed-dependent shift feed x, so later keys depend on all
            // earlier elements.
            x = t + ((t << (seed & 31)) - bcount * v);
            int m2 = mixed - ((Integer.highestOneBit(seed) ^ mixed) - (bcount << (x & 31)));
            for (int j = 0; j < 4; j++) {
                // & binds tighter than ^, so the last term is (x | m2) ^ (x & 729).
                bcount ^= (Integer.reverseBytes(v) ^ bcount) + ((x | m2) ^ x & 729);
                m2 += x - j;
            }
            // The branch taken sets mixed, and mixed then decides both the key and the stored
            // value.
            if (((x | v) ^ x & 697) == bcount) {
                int shifted = (m2 << (seed & 31)) - (m2 & 787 ^ (m2 | m2));
                mixed = shifted + bcount ^ shifted;
            } else
                mixed = m2 + (m2 - m2 + x * v);
            // Masking and % 4 give keys 0..3.
            int ggx = (((Integer.rotateLeft((x), 1) - (mixed)) ^ (bcount)) & Integer.MAX_VALUE) % 4;
            List<Integer> out = outInt.get(ggx);
            if (out == null) {
                out = new ArrayList<>();
                outInt.put(ggx, out);
            }
            // As in the other groupers, each list stores v ^ mixed rather than the raw element.
            out.add(v ^ mixed);
        }
        return outInt;
    }
    // --- Hash of a 2D array ---
    public long hashMatrix(int[][] m) {
        int bcount = seed;
        int x = 567308935;
        int h = Integer.reverseBytes(bcount) ^ 0x21D07287;
        // A null matrix gives the hash of the initial state. At most 16 rows and 16 columns per
        // row are read, and ragged rows are allowed.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without changing any state, so they hash the same as absent
            // rows.
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int vv = m[i][j];
                for (int s = 0; s < 2; s++) {
                    h += bcount + x - Integer.rotateRight(bcount, bcount & 31);
                }
                x += (h ^ x * h + (Integer.lowestOneBit(h) ^ h)) * seed;
                int v = x + vv;
                // The cell value enters through v = x + vv. It is then mixed with its own bit
                // reversal and a masked seed term.
                h = v ^ (Integer.reverse(v) ^ x ^ ((seed | x) ^ x & 207));
                for (int k = 0; k < 4; k++) {
                    // Each of the four passes either adjusts bcount, when x * bcount wraps back to
                    // bcount (for example when bcount is 0 or x is 1), or subtracts bcount from h.
                    if (x * bcount == bcount)
                        bcount -= x * vv + (seed ^ x);
                    else {
                        h -= bcount;
                    }
                }
            }
        }
        // The high word is (rotateLeft(x, 7) + h) ^ bcount, and the low word is x taken as
        // unsigned.
        return ((long) (Integer.rotateLeft(x, 7) + h ^ bcount) << 32) ^ (x & 0xFFFFFFFFL);
    }
    // --- Transform keys of Map<String,String> ---
    public Map<String, String> hashKeysWithPrefix(Map<String, String> src, String prefix) {
        int h = seed;
        int mixed = Integer.reverseBytes(h) ^ 0x21D0736F;
        int x = 567309167;
        Map<String, String> dst = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix acts as "".
        if (src == null) return dst;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = x ^ ((x | x) ^ x & 38);
            // Arrow-form cases don't fall through, so only one branch runs per entry.
            switch ((h * seed) & 3) {
                case 0 -> mixed += (mixed | h) ^ mixed & 885 ^ (t + h) * 117;

                case 1 -> mixed ^= Integer.rotateLeft(h, t & 31);

                case 2 -> {
                    mixed ^= Integer.rotateRight(mixed, seed & 31) + (Integer.highestOneBit(seed) ^ t);
                }

                case 3 -> t += t + mixed;
                default -> t = (mixed + h) * 749;
            }
            int ggx = (t + mixed) * 849;
            ggx = ggx + (Integer.rotateLeft(mixed, h & 31) - ((seed | ggx) ^ ggx & 540));
            // The key's hash decides the branch, so equal keys in different maps still take the
            // same branch only if the state before them matches.
            if ((Integer.lowestOneBit(mixed) ^ mixed) < kh) {
                mixed = Integer.rotateLeft(mixed, seed & 31) + seed * ggx;
                x = (ggx + h) * 191;
            } else
                x = ggx ^ (h * h);
            // The new key is prefix + key + unsigned hex of (rotateLeft(x, 30) + mixed) ^ h.
            // Colliding keys keep the later value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 30) + mixed ^ h);
            dst.put(newKey, String.valueOf(e.getValue()));
        }
        return dst;
    }

    // --- Mix a single int ---
    public int mixInt(int v) {
        int bcount = seed ^ v;
        int x = Integer.bitCount(bcount) ^ 0x21D0725E;
        // Under wrap-around, bcount + (x - bcount) equals x.
        int mixed = bcount + (x - bcount);
        int y = (0x21D0724E + (0 ^ 16)) - ((x ^ v) + (x + v));
        x = x + (((seed + y) * 475) - (Integer.highestOneBit(mixed) ^ x));
        for (int i = 0; i < 2; i++) {
            y = y + (y ^ mixed);
            mixed = mixed + (mixed + x + (seed * y));
        }
        // The input's low five bits choose the final rotation of x.
        return Integer.rotateRight(x, v & 31) ^ mixed ^ (Integer.rotateLeft(y, 1) - x);
    }

    // --- Encode the reversed string into printable characters ---
    public String encodeChars(String s) {
        int bcount = seed;
        int mixed = Integer.reverseBytes(bcount) ^ 0x21D070C1;
        int x = 567308481;
        if (s == null) s = "";
        // Null becomes empty; the output has exactly min(length, 64) characters.
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end, so output position i is derived from input
            // position len - 1 - i.
            char c = s.charAt(len - 1 - i);
            // The char widens to int. Precedence groups this as (x - mixed) ^ ((bcount | c) ^
            // (bcount & 496)).
            bcount ^= x - mixed ^ ((bcount | c) ^ bcount & 496);
            x ^= (mixed | x) ^ mixed & 659;
            switch (bcount + bcount & 3) {
                case 0:
                    bcount >>= x & 31;
                    break;
                case 1:
                    bcount += (x + bcount) * 467;
                    break;
                case 2:
                    mixed += bcount + c + (Integer.highestOneBit(c) ^ bcount);
                    break;
                case 3:
                    bcount -= bcount * seed - ((seed | bcount) ^ bcount & 269);
                    break;
                default:
                    bcount -= Integer.reverseBytes(c) ^ x;
                    break;
            }
            // 3 steps
            for (int j = 2; j >= 0; j--) {
                // The test runs three times with j = 2, 1, 0, so the same state can take different
                // branches across passes.
                if (mixed - seed < j) {
                    mixed += seed + mixed + (bcount ^ x);
                } else {
                    x = x & 479 ^ (seed | x) ^ mixed + seed;
                }
            }
            mixed += c + bcount;
            // & 63 keeps roll in 0..63.
            int roll = ((Integer.rotateLeft(x, 3) - mixed) ^ bcount) & 63;
            // 32 + roll yields characters from ' ' (32) to '_' (95); roll 33, for example, gives
            // 'A'.
            out.append((char) (32 + roll));
        }
        return out.toString();
    }
    // --- Encode the reversed string into printable characters (second variant) ---
    public String encodeReversed(String s) {
        int bcount = seed;
        int mixed = Integer.reverseBytes(bcount) ^ 0x21D06FF8;
        int x = 0x21D06FF8;
        if (s == null) s = "";
        // Null becomes empty; the output has one character for each of the first 64 input
        // characters, taken in reverse.
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = mixed - ((mixed + seed) - (x + c));
            // x - x is 0 and & binds tighter than ^, so u = x + ((bcount | t) ^ (bcount & 116)).
            int u = x - (((x - x) - (((bcount | t) ^ (bcount & 116)))));
            // The product bcount * c is used unless u + t is zero, in which case seed ^ t is used.
            x = u ^ ((u + t != 0) ? bcount * c : seed ^ t);
            int w = t - (t ^ t);
            if ((x + c < 5)) {
                mixed = w + (bcount >> (w & 31));
                x -= (x ^ bcount) - ((x + bcount) * 503);
            } else
                mixed = w - ((Integer.rotateRight(x, x & 31) - ((bcount - c))));
            bcount = bcount ^ (seed ^ bcount) ^ ((mixed + seed) * 153);
            // Same printable mapping as encodeChars: the low six bits plus 32 give ' ' through
            // '_'.
            int roll = ((Integer.rotateLeft(x, 21) - mixed) ^ bcount) & 63;
            out.append((char) (32 + roll));
        }
        return out.toString();
    }
    // --- Hash over long[] (the values only set the number of rounds) ---
    public long hashLongs(long[] v) {
        int bcount = seed;
        int mixed = Integer.bitCount(bcount) ^ 0x21D07249;
        int x = 0x21D07249;
        // Null gives the hash of the initial state; at most 32 rounds run.
        int len = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < len; i++) {
            long t = v[i];
            for (int j = 0; j < 4; j++) {
                mixed = seed + bcount;
            }
            x = x ^ Integer.rotateRight(mixed, (bcount & 31)) + ((bcount + x) * 835);
        }
        // Packs (rotateLeft(x, 23) + mixed) ^ bcount into the high word and x, unsigned, into the
        // low word.
        return ((long) ((Integer.rotateLeft(x, 23) + mixed) ^ bcount) << 32) ^ (x & 0xFFFFFFFFL);
    }
    // --- Generate a sequence of mixed longs ---
    public List<Long> generateLongSequence(int size) {
        // The raw size, even a negative one, is folded into the starting state before it is
        // clamped.
        int bcount = seed ^ size;
        int mixed = Integer.reverse(bcount) ^ 0x21D073A1;
        int x = 567309217;
        List<Long> out = new ArrayList<>();
        // A negative size gives an empty list, and the length is capped at 64; a size of 100
        // yields 64 values.
        int n = Math.max(0, size);
        int cap = 64;
        int len = Math.min(cap, n);
        for (int i = 0; i < len; i++) {
            // step counts down from len - 1 to 0. It feeds both a bit reversal and a shift
            // distance, so the same state gives different words at different positions.
            int step = (len - 1 - i);
            int t = x ^ (Integer.rotateLeft(x, x & 31) ^ (Integer.reverse(step) ^ bcount));
            // The selector is 0..3. Only 1 changes mixed here; other values leave it for the steps
            // below.
            int sel = Integer.rotateLeft(bcount, mixed & 31) & 3;
            if (sel == 1) {
                mixed -= t * seed;
            } else if (sel == 3) {
                Integer.lowestOneBit(bcount);
            }
            int sh = mixed & 31;
            int r = Integer.rotateLeft(mixed, sh) + (mixed - bcount);
            bcount = (bcount & 580 ^ (bcount | mixed)) + (mixed << sh);
            mixed -= r << (step & 31) ^ (r + seed) * 935;
            x = r ^ seed + bcount;
            // Each element packs rotateLeft(x, 1) ^ bcount ^ mixed into the high word and x,
            // unsigned, into the low word.
            long tail = ((long) (Integer.rotateLeft(x, 1) ^ bcount ^ mixed) << 32) ^ (x & 0xFFFFFFFFL);
            out.add(tail);
        }
        return out;
    }
    // --- Mix a string with a salt ---

    public int hashStringWithSeed(String s, int salt2) {
        // salt2 and seed are both folded into the starting state, so one string hashes differently
        // under different salts.
        int bcount = salt2 ^ seed;
        int mixed = Integer.bitCount(bcount) ^ 0x21D07123;
        int x = 567308579;
        if (s == null) s = "";
        // Null becomes empty; at most 64 rounds run, one per character position.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            // mixed ^ (bcount ^ mixed) cancels to bcount, so t equals bcount in every round.
            int t = mixed ^ (bcount ^ mixed);
            x = (t ^ x) + (x >>> (t & 31));
            mixed = t - (x + bcount + (seed ^ t));
            // 3-step: depending on the mixed
            for (int j = 0; j < 3; j++) {
                // The condition is rechecked on each of the three passes because mixed can change
                // in the else branch.
                if ((Integer.reverseBytes(bcount) ^ mixed) >= 15) {
                    x += bcount - mixed;
                } else {
                    mixed += Integer.lowestOneBit(seed) ^ x;
                }
            }
        }
        return Integer.rotateLeft(x, 30) ^ bcount ^ mixed;
    }
    // --- Split the reversed string into fragments by a 3-bit mask ---
    public String[] splitByBitmask(String s) {
        int bcount = seed;
        int mixed = Integer.bitCount(bcount) ^ 0x21D0713D;
        int x = 0x21D0713D;
        if (s == null) s = "";
        // Null becomes empty and gives an empty array; only the last 64 characters, read
        // backwards, are split.
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken from the end, so the fragments are pieces of the reversed
            // prefix.
            char c = s.charAt(len - 1 - i);
            int mh = x ^ bcount - seed - (bcount ^ mixed) ^ bcount * bcount;
            mixed += bcount >>> (c & 31);
            x = mh ^ (Integer.bitCount(mixed) ^ mixed) + (bcount >>> (mixed & 31));
            for (int j = 0; j < 2; j++) {
                mixed = mixed & 954 ^ (mixed | c) ^ (x ^ Integer.reverse(c));
                x = Integer.reverseBytes(mixed) ^ bcount;
            }
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                mixed += (x | x) ^ x & 104;
            }
            cur.append(c);
            // A fragment closes whenever the low three bits of the mix are zero.
            int hh = (((Integer.rotateLeft(x, 18) - mixed) ^ bcount) & 7);
            if (hh == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is kept, so the fragments concatenate to the reversed first 64
        // characters.
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }
    // --- Transform keys of Map<String,String> ---
    public Map<String, String> prefixKeysMixed(Map<String, String> src, String prefix) {
        int bcount = seed;
        int mixed = Integer.reverse(bcount) ^ 0x21D07320;
        int x = 0x21D07320;
        Map<String, String> dst = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix acts as "".
        if (src == null) return dst;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // & binds tighter than ^, so the inner term is (bcount | kh) ^ (bcount & 761); the key
            // hash enters twice.
            int t = x + (((bcount | kh) ^ bcount & 761) + (kh + mixed));
            int u = mixed ^ t * bcount - (t - bcount);
            x = t - (bcount - u);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes compares against bcount as signed ints.
                if (((u | j) ^ u & 876) < bcount) {
                    u = ((seed | bcount) ^ bcount & 178) - bcount * bcount;
                } else {
                    u ^= Integer.rotateRight(x, x & 31);
                }
            }
            mixed = u - (u + bcount);
            // The new key is prefix + key + unsigned hex of rotateLeft(x, 25) ^ bcount ^ mixed.
            // Duplicate results keep the later value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 25) ^ bcount ^ mixed);
            dst.put(newKey, String.valueOf(e.getValue()));
        }
        return dst;
    }
    // --- Count the counts by mod 6 and assign the weight ---
    public int[] bucketCharCountsSix(String s) {
        int acc = seed;
        int x = 567309058;
        int mixed = Integer.reverseBytes(acc) ^ 0x21D07302;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Null becomes empty; at most 64 characters, read from the end, are counted.
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The selector (mixed + x) * 871 & 3 is 0..3. The arrow cases don't fall through, and
            // 3 takes the default.
            switch ((mixed + x) * 871 & 3) {
                case 0 -> {
                    x += x - mixed;
                }
                case 1 -> {
                    mixed ^= x * mixed;
                }
                case 2 -> {
                    acc -= x ^ acc ^ (acc ^ acc);
                }
                default -> mixed ^= Integer.rotateRight(x, mixed & 31) + (seed ^ mixed);
            }
            // The signed comparison of mixed ^ acc with x picks which pair of state words changes.
            if ((mixed ^ acc) >= x) {
                x -= (mixed + seed) * 881;
                acc ^= (seed | x) ^ x & 162;
            }
            else{
                int joined = mixed | acc;
                mixed = (acc & 120 ^ joined) - (joined ^ acc & 822);
            }
            mixed += mixed ^ acc;
            acc = ((acc + x) * 537 ^ acc - seed) - (x + x);
            x ^= (mixed << (c & 31)) - (c + mixed);
            // Clearing the sign bit before % 6 gives bucket indexes 0..5.
            int ggx = ((Integer.rotateLeft(x, 8) + mixed ^ acc) & 2147483647) % 6;
            // Each character adds a weight of 1 to 4, so the sum of the buckets lies between len
            // and 4 * len.
            buckets[ggx] += (mixed & 3) + 1;
        }
        return buckets;
    }

    // --- Generate a sequence of mixed longs (second variant) ---
    public List<Long> generateLongList(int size) {
        int bcount = seed ^ size;
        int mixed = Integer.reverseBytes(bcount) ^ 0x21D07142;
        int x = 567308610;
        List<Long> out = new ArrayList<>();
        // A negative size gives an empty list; at most 64 values are produced.
        int n = Math.max(0, size);
        int len = Math.min(64, n);
        for (int i = 0; i < len; i++) {
            int t = bcount - ((mixed >>> (seed & 31)) + (x << (x & 31)));
            // The countdown position len - 1 - i is mixed in, so equal state at different
            // positions gives different words.
            int m = t ^ (mixed * t ^ (len - 1 - i + mixed) * 73);
            int ggx = seed * m;
            for (int j = 3; j > 0; j--) {
                mixed = mixed - ((Integer.reverseBytes(ggx) ^ m) + Integer.rotateLeft(mixed, ggx & 31)) ^ ggx + j;
            }
            bcount = m ^ ((m | ggx) ^ m & 59) - (seed ^ mixed);
            x = ggx - (bcount ^ mixed);
            // The high word is (rotateLeft(x, 3) - mixed) ^ bcount and the low word is x,
            // unsigned.
            long tail = ((long) (Integer.rotateLeft(x, 3) - mixed ^ bcount) << 32) ^ (x & 0xFFFFFFFFL);
            out.add(tail);
        }
        return out;
    }

    // --- Index of the last element whose mix matches target ---
    public int findIndexOfValue(int[] arr, int target) {
        int x = 0x21D071E7;
        // The target seeds the state, so whether an element matches depends on the target twice.
        int bcount = seed ^ target;
        int mixed = Integer.reverse(bcount) ^ 0x21D071E7;
        // Null gives -1. Only the first 32 elements can match, and the last match found wins.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1; // found index (last)
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = mixed - ((x + x) * 337 - (x ^ bcount));
            x ^= Integer.bitCount(seed) ^ t;
            Integer.reverseBytes(bcount);
            for (int j = 0; j < 3; j++) {
                t += (x + bcount) * 647 + (bcount >> (x & 31));
            }
            mixed = Integer.rotateRight(bcount, t & 31);
            // + binds tighter than ^, so the match test is (rotateLeft(x, 21) + mixed) ^ bcount ==
            // target.
            if ((Integer.rotateLeft(x, 21) + mixed ^ bcount) == target) hit = i;
        }
        return hit;
    }

    // --- Weighted bucket counts over the reversed characters (5 buckets) ---
    public int[] bucketCharCountsFive(String s) {
        int acc = seed;
        int x = 567308973;
        int mixed = Integer.reverse(acc) ^ 0x21D072AD;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Null becomes empty; the characters are read from the end, at most 64 of them.
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The product can wrap, so the signed comparison with 28 can go either way for large
            // seeds.
            if ((x + seed) * 115 >= 28) {
                x = (mixed >> (mixed & 31)) + (seed + mixed);
                mixed += (mixed + c) * 749 ^ (acc + x) * 165;
            } else {
                acc ^= x + c - (mixed - mixed);
            }
            int t = x + ((mixed >> (x & 31)) - (mixed + c) * 631);
            acc += mixed;
            for (int j = 0; j < 2; j++) {
                if (((mixed | j) ^ mixed & 510) == j) {
                    mixed -= ((t | t) ^ t & 777) - (acc >> (c & 31));
                } else {
                    mixed ^= seed + acc - t * acc;
                }
            }
            int u = t + ((acc + c) * 531 - Integer.rotateLeft(t, c & 31));
            x = u ^ Integer.rotateRight(mixed, u & 31) + (mixed - mixed);
            // Masking and % 5 give indexes 0..4, and each character adds a weight of 1 to 4.
            buckets[((Integer.rotateLeft(x, 13) ^ acc ^ mixed) & 2147483647) % 5] += (mixed & 3) + 1;
        }
        return buckets;
    }
    // --- GCD + mixing, second variant ---
    public long gcdMixTwo(int a, int b) {
        // Both operands and the seed set the starting state.
        int bcount = a ^ b ^ seed;
        int mixed = Integer.reverse(bcount) ^ 0x21D07177;
        int t = (bcount + ((Integer.highestOneBit(seed) ^ bcount) - (Integer.reverse(seed) ^ bcount)));
        int x = 0x21D07177;
        // Three passes with j = 3, 2, 1; each pass either shrinks t or folds t and x * j into
        // mixed.
        for (int j = 3; j > 0; j--) {
            if (x << (seed & 31) < j) {
                t -= (t + x);
            } else {
                mixed = mixed ^ t ^ x * j;
            }
        }
        int ggx = (Integer.bitCount(1618621478) ^ mixed) - (seed + 1618621478);
        // nnu is at least 1 because the abs of the widened a is nonnegative and 1 is added.
        long nnu = Math.abs((long) a) + (ggx & 0xFF) + 1L;
        // devr is |b| + 39, so it is at least 39; b = 0, for example, gives 39. The loop always
        // runs and yields a gcd of at least 1.
        long devr = Math.abs((long) b) + 38 + 1L;
        while (devr != 0) {
            long td = devr;
            devr = nnu % devr;
            nnu = td;
        }
        // The gcd is xored with a constant rotation, ggx and mixed.
        return nnu ^ (Integer.rotateLeft(1618621478, 24) ^ ggx ^ mixed);
    }

    // --- Mix a value pre-hashed by HashMixer3 ---
    public int mixWithMixer(int key) {
        // A new HashMixer3 is made on every call, and its mixValue result for key is the base that
        // every later step mixes with seed.
        int mixrator = new HashMixer3().mixValue(key);
        int voras = seed ^ mixrator;
        int mixins = Integer.reverseBytes(voras) ^ 0x21D07260;
        int x = 567308896;
        for (int i = 0; i < 2; i++) {
            // + binds tighter than ^, so each pass sets x to (x * voras) ^ (seed + mixins).
            x = x * voras ^ seed + mixins;
        }
        int result = mixins ^ (mixins + mixrator) * 577 + ((x | seed) ^ x & 421);
        // The signed comparison decides whether result and x take the extra high-bit step.
        if (x >> (seed & 31) <= mixrator) {
            result += Integer.highestOneBit(mixrator) ^ x;
            x += result << (result & 31) ^ ((x | mixrator) ^ x & 14);
        }
        else{
            voras += voras ^ voras;
        }
        // & binds tighter than ^, and ^ tighter than |; the final rotation adds x to (0 - (seed ^
        // result)).
        return (mixrator | result) ^ result & 562 ^ ((voras | mixrator) ^ voras & 796) ^ voras
                ^ Integer.rotateLeft(x + ((voras ^ voras) - (seed ^ result)), 15) ^ result;
    }

    // --- Group by mod 12 (another hex key bucket version) ---
    public Map<Integer, List<Integer>> groupByModulo12(int[] arr) {
        int bcount = seed;
        int mixed = Integer.bitCount(bcount) ^ 0x21D07085;
        int x = 0x21D07085;
        // Null gives an empty map; at most 32 elements are taken, from last to first.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> bucket = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Reverse order means the lists are filled from the end of the capped array.
            int v = arr[len - 1 - i];
            bcount = (bcount + (x - bcount));
            x = ((bcount + seed) * 573) ^ (((bcount) * seed));
            mixed -= Integer.rotateLeft(x, seed & 31) ^ (mixed + bcount) * 157;
            // - binds tighter than &, so the case is (mixed - bcount) & 3, in 0..3. Every case
            // ends in break.
            switch (mixed - bcount & 3) {
                case 0:
                    bcount = bcount - (seed * bcount);
                    break;
                case 1:
                    bcount += (mixed + v) * 265;
                    break;
                case 2:
                    mixed = Integer.rotateRight(bcount, v & 31) + (seed + x);
                    break;
                default:
                    bcount += x - v;
                    break;
            }
            // Masking and % 12 give keys 0..11; each list stores v ^ mixed.
            int ggx = (((Integer.rotateLeft(x, 8) ^ bcount) ^ mixed) & Integer.MAX_VALUE) % 12;
            List<Integer> out = bucket.get(ggx);
            if (out == null) {
                out = new ArrayList<>();
                bucket.put(ggx, out);
            }
            out.add(v ^ mixed);
        }
        return bucket;
    }
    // --- GCD + mixing, third variant ---
    public long gcdMixThree(int a, int b) {
        // Both operands and the seed set the starting state.
        int bcount = a ^ b ^ seed;
        int x = Integer.reverseBytes(bcount) ^ 0x21D07322;
        int t = bcount + (252153988 - ((x | bcount) ^ x & 922));
        int u = t ^ (t ^ x) + seed * t;
        int xx = u + (u + u);
        int rot = a & 31;
        int dv = x + (Integer.rotateRight(xx, rot) - (xx + 567309090) * 219);
        int mixed = (dv | dv) ^ dv & 77;
        int mask = (seed | mixed) ^ mixed & 717;
        // The loop body runs once, with ji = 1.
        for (int ji = 1; ji > 0; ji--) {
            mixed = mixed ^ ((seed | mask) ^ mask & 909 ^ Integer.rotateRight(mixed, rot)) ^ ji + 567309089;
        }
        int ggx = 567309090 + (((mixed | a) ^ mixed & 272) - mixed * 567309090);
        // Both operands are offset by a masked byte plus 1, so each is at least 1 and Euclid's
        // loop ends with a gcd of at least 1.
        long nnu = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long devr = Math.abs((long) b) + (ggx & 0xFF) + 1L;
        while (devr != 0) {
            long td = devr;
            devr = nnu % devr;
            nnu = td;
        }
        // - binds tighter than ^, so the gcd is xored with mixed ^ (rotateLeft(ggx, 8) - mask).
        return nnu ^ (mixed ^ Integer.rotateLeft(ggx, 8) - mask);
    }
    // --- Bit mixing of a single int ---
    public int mixBits(int v) {
        // Seed and input are combined first; all four rounds then work from this word.
        int bcount = seed ^ v;
        int x = Integer.reverseBytes(bcount) ^ 0x21D0724B;
        // Each round compares bcount without its top set bit to bcount itself, so the branch
        // depends on bcount's sign.
        for (int i = 0; i < 4; i++) {
            if ((Integer.highestOneBit(bcount) ^ bcount) <= bcount) {
                bcount += Integer.rotateRight(567308875, seed & 31) + bcount * 567308875;
            } else {
                x ^= seed * bcount;
            }
        }
        for (int i = 2; i > 0; i--) {
            if (((0x21D0724A + i) * 303) > 567308875) {
                x ^= Integer.rotateLeft(x, seed & 31);
            } else {
                bcount += 1554320206;
            }
        }
        // ggx is bcount with (bcount - v) xored in, so the input enters again after the rounds.
        int ggx = (bcount - v) ^ (bcount);
        // The output is ggx ^ (rotateLeft(...) + (x + ggx * ggx)), where the rotated term is
        // (bcount | x) ^ (bcount & 333).
        return ggx ^ ((Integer.rotateLeft(((bcount | x) ^ ((bcount & 333))), 17) + (x + ggx * ggx)));
    }

    // --- Count occurrences of trimmed strings with a mixed hex suffix (second variant) ---
    public Map<String, Integer> countHexKeys(String[] parts) {
        int bcount = seed;
        int x = Integer.reverse(bcount) ^ 0x21D07370;
        // Null gives an empty map; at most 32 parts are counted.
        int len = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String piece = parts[i];
            // A null part hashes to 0 and becomes "" in the key.
            int ph = piece == null ? 0 : piece.hashCode();
            int mh = (bcount + (((bcount + seed) * 241) - ((seed + x) * 931)));
            for (int j = 0; j < 3; j++) {
                // The same value is xored three times, which has the effect of xoring it once.
                mh ^= (0x21D07370 | x) ^ 0x70;
            }
            int mixed = mh ^ (Integer.reverse(seed) ^ 0x21D07370) + (x ^ x);
            x = 0x73700000 ^ (ph * 0x73700000 ^ (seed ^ 0x21D07370));
            bcount = mixed + (mixed >>> 16);
            // The trimmed part gets a hex suffix for a value in 0..31, so each key ends in one or
            // two hex digits.
            String key = (parts[i] == null ? "" : parts[i].trim()) + Integer.toHexString((Integer.rotateLeft(0x21D07370, 27) + x ^ bcount) & 31);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }
    // --- 2D-hash by rows and reversed columns ---
    public long hashMatrixRows(int[][] m) {
        int bcount = seed;
        int mixed = Integer.reverseBytes(bcount) ^ 0x21D07281;
        int x = 567308929;
        // A null matrix gives the hash of the initial state; at most 16 rows and 16 columns per
        // row are read.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Within each row, the first 16 columns are read right to left. A row of 20 cells
                // is read at indexes 15 down to 0.
                int vv = m[i][cols - 1 - j];
                for (int s = 0; s < 3; s++) {
                    x ^= (bcount + mixed) * 667;
                }
                for (int y = 4; y > 0; y--) {
                    if (((bcount | mixed) ^ bcount & 734) < x) {
                        // bcount ^ bcount is 0, so this sets bcount to the cell value.
                        bcount ^= bcount ^ vv;
                    } else {
                        mixed ^= Integer.rotateRight(x, mixed & 31) + Integer.rotateRight(bcount, bcount & 31);
                    }
                }
                x = Integer.reverseBytes(seed) ^ mixed ^ x;
                bcount -= Integer.rotateRight(bcount, vv & 31);
                mixed ^= Integer.lowestOneBit(x) ^ bcount;
            }
        }
        // Packs (rotateLeft(x, 30) + mixed) ^ bcount into the high word and x, unsigned, into the
        // low word.
        return ((long) ((Integer.rotateLeft(x, 30) + mixed) ^ bcount) << 32) ^ (x & 0xFFFFFFFFL);
    }
    // --- Transform keys of Map<String,String> ---
    public Map<String, String> prefixHashKeys(Map<String, String> src, String prefix) {
        int bcount = seed;
        int mixed = Integer.reverseBytes(bcount) ^ 0x21D0703B;
        int x = 567308347;
        Map<String, String> dst = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix acts as "".
        if (src == null) return dst;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Precedence makes t = x + ((x - mixed) ^ (bcount - kh)).
            int t = x + (x - mixed ^ bcount - kh);
            int u = bcount + t + Integer.rotateLeft(bcount, t & 31);
            int w = ((u | mixed) ^ u & 487) + (t - t) ^ t;
            x = w + mixed - ((kh | w) ^ w & 511) ^ w;
            bcount = u - (seed + x) * 499;
            // The new key is prefix + key + unsigned hex of (rotateLeft(x, 3) + mixed) ^ bcount.
            // The state carries over between entries and colliding keys keep the later value.
            String newKey = prefix + k + Integer.toHexString(((Integer.rotateLeft(x, 3) + mixed) ^ bcount));
            dst.put(newKey, String.valueOf(e.getValue()));
        }
        return dst;
    }
    // --- Four-round mix of a single int ---
    public int mixLoop(int v) {
        // The bit reversal of v ^ seed moves the input's low bits into the high end before the
        // rounds.
        int bcount = Integer.reverse(v ^ seed) ^ 0x21D072E9;
        int x = bcount - 567309033;
        // Each round either adds bcount >> (x & 31) to x or sets bcount to x (bcount + (x -
        // bcount) is x under wrap-around).
        for (int i = 0; i < 4; i++) {
            if ((Integer.highestOneBit(x) ^ x) >= bcount) {
                x += bcount >> (x & 31);
            } else {
                bcount += x - bcount;
            }
        }
        // The result is x xored with a constant rotation minus (bcount - 3430417).
        return x ^ (Integer.rotateLeft(567309033, 28) - (bcount - 3430417));
    }
}
