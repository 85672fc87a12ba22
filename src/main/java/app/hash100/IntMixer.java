/*
 * Maps ints, strings, int arrays, grids and string maps to deterministic pseudo-random results,
 * each computed from the arguments and the public seed field. Each method copies seed into local
 * variables and folds the input elements into that local state one at a time. It builds its result
 * from the state after each step or at the end, so an element's output can depend on every element
 * processed before it. No method writes seed or any other field, so calls need no particular
 * order, and equal seed and arguments give equal results (mixWithHelper also depends on
 * IntHasher2). Inputs are capped at 32 array elements, 64 string characters, 16 by 16 grid cells
 * and 64 longs, and null references are treated as empty input.
 */
package app.hash100;

import app.hash70.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, strings, arrays and maps, all driven by {@link #seed}.
 */
public final class IntMixer {
    /**
     * The only state the methods share. Every method reads it at the start of its work and never
     * writes it. Because it is public and mutable, a result reflects the value seed had during
     * that call. All arithmetic on it and the derived locals wraps modulo 2^32, as Java int
     * arithmetic does.
     */
    public int seed = 830273;
    public final long salt = 706061087L;

    public long mixLong(int a, int b) {
        // XOR makes the start value symmetric in a and b, so mixLong(a, b) and mixLong(b, a) begin
        // from the same t1. They can still differ later, because a and b are used separately
        // below.
        int t1 = a ^ b ^ seed;
        int r1 = Integer.reverse(t1) ^ 0x2A15A3A0;
        // The doubled and scaled value wraps on overflow, so this is not a simple sign test on t1.
        // Either branch changes only one of r1 and t1.
        if ((t1 + t1) * 705 <= 23) {
            r1 -= Integer.lowestOneBit(t1) ^ 0x2A15A3A0;
        } else {
            t1 -= 1059773440;
        }
        int r2 = t1 + Integer.rotateRight(r1, seed & 31);
        // Each pass replaces r1 completely, either with the constant or with r2 - i. The
        // comparison reads the value left by the previous pass, so only the chain of choices
        // matters and the last pass (i = 0) leaves either r2 or the constant.
        for (int i = 3; i >= 0; i--) {
            if ((r1 ^ Integer.lowestOneBit(seed)) != i) {
                r1 = -1059773440;
            } else {
                r1 = r2 - i;
            }
        }
        // Because + binds tighter than ^ and r2 ^ r2 is zero, this equals r2 ^ (r2 * r2).
        int r3 = r2 ^ (r2 ^ r2) + r2 * r2;
        int r4 = r1 - (706061216 >> (r1 & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // terms make z at least 1 and rem at least 161, so the loop below never divides by zero.
        long z = Math.abs((long) a) + (r3 & 0xFF) + 1L;
        long rem = Math.abs((long) b) + 160 + 1L;
        // Euclid's algorithm on the two derived values
        while (rem != 0L) {
            // This computes the greatest common divisor of the two values. For example, z = 4 and
            // rem = 162 give 4 % 162 = 4, then 162 % 4 = 2, then 4 % 2 = 0, which stops with z =
            // 2.
            long tmp = rem;
            rem = z % rem;
            z = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // upper 32 bits of the gcd part.
        return z ^ (r3 ^ Integer.rotateLeft(706061216, 6) - r4);
    }

    public List<Long> expandToLongs(int length) {
        int t1 = seed ^ length;
        Integer.reverse(t1);
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64. A negative length returns an empty list, and any length above
        // 64 returns exactly 64 longs.
        int limit = Math.min(64, Math.max(0, length));
        int r2 = 706061160;
        for (int i = 0; i < limit; i++) {
            // idx runs from limit - 1 down to 0. It only sets shift amounts and the subtrahend in
            // the inner loop, not the order in which values are added.
            int idx = (limit - 1 - i);
            int rot = Integer.rotateRight(t1, r2 & 31);
            int r3 = ((t1 | t1) ^ t1 & 0x208) + (t1 >>> (idx & 31));
            int r4 = ((r2 ^ (rot ^ t1 >>> (seed & 31))) + t1) * 693 ^ seed + t1;
            for (int j = 0; j < 4; j++) {
                r3 = (r3 ^ r4 - idx) + ((Integer.highestOneBit(t1) ^ t1) + (Integer.bitCount(t1) ^ t1));
            }
            r2 = r4 + (r4 + r4 - t1 * r4);
            // The selector is masked to 0..3. Values 2 and 3 both fall to the default branch,
            // which rebuilds r2 from r3.
            switch ((r2 + t1) * 699 & 3) {
                case 0: {
                    int m = r3 + r2;
                    r2 ^= m * 511 + m * 7;
                    break;
                }
                case 1:
                    r3 ^= (r3 | t1) ^ r3 & 0x2F2 ^ seed + t1;
                    break;
                default:
                    r2 = Integer.rotateRight(r3, r3 & 31) - (Integer.lowestOneBit(r2) ^ t1);
                    break;
            }
            // The mixed int is cast to long and shifted into the upper 32 bits. The masked r2
            // supplies the lower 32 bits without sign extension, so the two halves never overlap.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r2, 15) + r3 ^ t1) << 32 ^ r2 & 0xFFFFFFFFL));
        }
        return out;
    }

    public int scramble(int y) {
        int t1 = seed ^ y;
        int r1 = Integer.reverseBytes(t1) ^ 0x2A15A67D;
        // Three passes, each of which may leave r1 unchanged in form but not in value. The
        // comparison wraps on overflow, so it holds for positive r1 and also for very negative r1.
        for (int i = 3; i > 0; i--) {
            if (706061949 - r1 < 706061949) {
                r1 = ((r1 | r1) ^ r1 & 0x23E) - (r1 ^ Integer.reverse(seed));
            } else {
                // This branch ignores the current r1, so reaching it resets r1 to a value that
                // depends only on seed and t1.
                r1 = (seed + 706061949) * 957 - (t1 + t1) * 751;
            }
        }
        int r2 = 0x2A15A67D ^ (706061949 >>> (t1 & 31) ^ 706061949 >>> (seed & 31));
        int r3 = t1 ^ r2 + seed - (r2 - t1);
        int r4;
        // The shift count comes from seed, so with a fixed seed the same branch test applies to
        // every call; only r1 varies.
        if (r1 << (seed & 31) <= 21) {
            r4 = (r2 ^ r3) - (r1 - r3) ^ r1;
            r3 += ((r2 | r2) ^ r2 & 0x29F) + (r2 - seed);
        } else {
            // Only this branch uses y directly again, taking its low five bits as the rotation
            // distance.
            r4 = Integer.rotateLeft(r3, y & 31) + r1;
        }
        int r5 = r3 + ((r3 + r4) * 161 + ((r4 | r3) ^ r4 & 0x3C4));
        int r6 = (Integer.reverseBytes(r5) ^ r2) + (r5 + seed) * 755;
        return r4 ^ (Integer.rotateLeft(r2, 17) ^ r6);
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String label) {
        int t1 = seed;
        int r1 = Integer.reverseBytes(t1);
        int r4 = 706062051;
        int r3 = r1 ^ 0x2A15A6E3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a new empty map and a null label becomes an empty prefix. The
        // returned map is always a fresh LinkedHashMap.
        if (map == null) {
            return out;
        }
        if (label == null) {
            label = "";
        }
        for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below cannot fail.
            // Values are converted the same way.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            // r3, r4 and t1 carry over from entry to entry. The hex suffix of a key therefore
            // depends on the iteration order of the input map and on all earlier keys.
            int m = r3 + (r4 - t1 ^ (r4 ^ seed));
            r3 = (m ^ (t1 ^ seed ^ m + h)) + ((t1 + r4) * 65 - (r4 - seed));
            for (int i = 0; i < 3; i++) {
                if (t1 * r3 > 30) {
                    r3 += (seed + t1) * 111 ^ r3 + t1;
                } else {
                    r4 += r3 - i + ((r3 | r3) ^ r3 & 0x1B5);
                }
            }
            r4 -= (r4 ^ t1) + (t1 - h);
            for (int i = 2; i >= 0; i--) {
                if (((r4 | seed) ^ r4 & 0x3D5) >= i) {
                    t1 += (seed | r3) ^ r3 & 0x179;
                } else {
                    r3 -= r3 + i - Integer.rotateRight(r4, r4 & 31);
                }
            }
            int rot = Integer.rotateLeft(r4, 15) - r3 ^ t1;
            // Output key is label, then original key, then the lowercase hex of the mix, for
            // example label "p", key "id" and mix 255 give "pidff". If two tags coincide, the
            // later entry replaces the earlier one in the result.
            String tag = label + k + Integer.toHexString(rot);
            out.put(tag, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int combine(int a, int b) {
        int t1 = b ^ a ^ seed;
        int r1 = Integer.bitCount(t1) ^ 0x2A15A5F7;
        int r3 = 706061815;
        // r1 - r1 is zero, so r2 is t1 plus the constant shifted left by the low five bits of t1.
        int r2 = t1 + (r1 - r1 + (706061815 << (t1 & 31)));
        int r4 = r1 + (seed + 706061815);
        // Two passes with i = 1 and then i = 0, so r4 is shifted right by one bit in the first
        // pass and not at all in the second.
        for (int i = 1; i >= 0; i--) {
            r3 += seed;
            r4 ^= (r2 + r2) * 835 ^ r4 >>> (i & 31);
        }
        int r5 = r4 + r4;
        // The selector is masked to 0..3. Values 2 and 3 both take the default branch.
        switch ((r4 ^ r3) & 3) {
            case 0: {
                // The shift distance comes from the low five bits of a, so this case uses a
                // directly, unlike the other two.
                int sh = a & 31;
                r3 -= r3 >>> sh ^ r4 >> sh;
                break;
            }
            case 1:
                r5 += seed * r4;
                break;
            default:
                r4 -= r3 - r4 - (r5 << (r3 & 31));
                break;
        }
        int r6 = r5 + r4 * r4;
        return Integer.rotateLeft(r3, 25) - r4 ^ r6;
    }

    public int findMatchIndex(int[] nums, int target) {
        int t1 = seed ^ target;
        int r1 = Integer.reverse(t1);
        int r2 = 706061521;
        int r3 = r1 ^ 0x2A15A4D1;
        // Only the first 32 elements are examined. A null array gives limit 0 and the method
        // returns -1.
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int n = nums[i];
            // The running state advances once per element before the test. The same number can
            // match at one index and not at another, because the value compared with target
            // depends on everything before it.
            r3 += t1 + r3;
            int r4 = r2 - (r2 ^ r2 ^ t1 * r2);
            for (int j = 3; j > 0; j--) {
                if (((r4 | j) ^ r4 & 0x1FC) <= r3) {
                    t1 += r3 - t1 ^ Integer.rotateRight(t1, t1 & 31);
                } else {
                    t1 -= (Integer.highestOneBit(r4) ^ r3) + (t1 + j) * 321;
                }
            }
            r2 = r4 + (r3 + n ^ Integer.rotateRight(r3, r3 & 31));
            // This loop runs exactly once (k = 1). It folds n into t1 a second time.
            for (int k = 1; k > 0; k--) {
                int d = t1 + (t1 - n);
                t1 = d + (seed * d + (r3 + d) * 691);
            }
            if ((Integer.rotateLeft(r2, 25) - r3 ^ t1) == target) {
                // idx is overwritten on every match, so the method returns the last matching index
                // in the scanned range, or -1 if none matches.
                idx = i;
            }
        }
        return idx;
    }

    public int[] transformArray(int[] nums) {
        int t1 = seed;
        int r1 = Integer.reverse(t1);
        int r4 = 706061541;
        int r3 = r1 ^ 0x2A15A4E5;
        // The output has min(length, 32) entries. Elements past 32 are dropped, and null yields an
        // empty array.
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int n = nums[i];
            int r5 = r3 + Integer.rotateRight(r3, seed & 31);
            int r6 = r5 * r4;
            // The product wraps, so r6 can be zero even when neither factor is zero. Only that
            // case updates r4.
            if (r6 != 0) {
                r5 = Integer.reverse(r5) ^ r4 ^ seed * t1;
            } else {
                r4 ^= r6 - (Integer.reverse(r5) ^ r5);
            }
            r3 = r5 ^ r5 + t1 - ((r5 | r4) ^ r5 & 0x272);
            Integer.rotateRight(r3, t1 & 31);
            // Each pass sets t1 to t1 - (t1 + r4), which is -r4. After the loop t1 equals -r4
            // whatever it held before, and n is mixed in only afterwards.
            for (int j = 0; j < 2; j++) {
                t1 -= t1 + r4;
            }
            t1 ^= n * r3;
            out[i] = Integer.rotateLeft(r4, 12) - r3 ^ t1;
        }
        return out;
    }

    public Map<String, Integer> countOccurrences(String[] words) {
        int t1 = seed;
        int r1 = Integer.reverseBytes(t1);
        int r4 = 706061525;
        int r3 = r1 ^ 0x2A15A4D5;
        // At most 32 words are counted. The LinkedHashMap keeps keys in the order they first
        // appear.
        int limit = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            // A null word hashes to 0 and contributes an empty base string to its key.
            int h = (w == null) ? 0 : w.hashCode();
            int r5 = r3 ^ (t1 - t1 ^ seed + t1);
            int r6 = r5 + (r5 >>> (h & 31));
            // Integer.highestOneBit(1) is 1, so this compares 1 ^ r4 with t1.
            if ((Integer.highestOneBit(1) ^ r4) >= t1) {
                t1 = t1 * r4 ^ (r4 + r6) * 425;
            } else {
                r4 = (Integer.highestOneBit(t1) ^ r6) - (t1 - r4);
            }
            // t1 ^ (t1 ^ r4) cancels to r4, so r8 starts equal to r4.
            int r8 = t1 ^ (t1 ^ r4);
            switch (h + r8 & 3) {
                case 0:
                    r4 -= r6 << (r6 & 31);
                    break;
                case 1:
                    r4 ^= seed ^ r6 ^ (r8 + seed) * 163;
                    break;
                case 2:
                    r4 = r8 << (r8 & 31);
                    break;
                case 3:
                    r8 = r6 * r8 - (r8 ^ Integer.lowestOneBit(seed));
                    break;
                default:
                    r8 += r6 + r8;
                    break;
            }
            r3 = r6 - (r6 >>> (r4 & 31) ^ r8 * r6);
            t1 = r8 + (r3 + r8) * 753;
            // Key is the trimmed word plus one or two hex digits in 0..1f. For example " hi " with
            // mix 26 gives "hi1a". The suffix follows the running state, so repeats of one word
            // may be counted under different keys.
            String k = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(r4, 7) + r3 ^ t1) & 31);
            Integer c = map.get(k);
            // New keys start at 1. Existing counts are boxed Integers incremented and stored back
            // under the same key.
            int newCount = (c == null) ? 1 : (c + 1);
            map.put(k, newCount);
        }
        return map;
    }

    public int mixInt(int x) {
        int t1 = x ^ seed;
        int r1 = Integer.bitCount(t1) ^ 0x2A15A488;
        int r2 = t1 + t1;
        int r3 = ((706061448 + seed) * 659 ^ r2 * 405) - (r2 * 51 + (r1 ^ t1));
        int sh = t1 & 31;
        int r4 = r3 + (t1 * t1 ^ Integer.rotateLeft(r1, sh));
        Integer.rotateLeft(t1, sh);
        // Three identical update passes. r2 and r1 stay fixed, so only r4 evolves.
        for (int i = 0; i < 3; i++) {
            r4 -= (r4 + r1) * 141 + r2;
        }
        // r1 ^ (r1 ^ r4) cancels, so r5 equals r4.
        int r5 = r1 ^ (r1 ^ r4);
        // t1 - t1 is zero, so the left operand equals t1 + (r5 >>> sh). That sum is XORed with
        // rotateLeft(r4, 29) + r5, because + binds tighter than ^.
        return t1 - (t1 - t1 - (r5 >>> sh)) ^ Integer.rotateLeft(r4, 29) + r5;
    }

    public int blendInts(int a, int b) {
        int t1 = b ^ a ^ seed;
        int r1 = Integer.reverse(t1);
        int r3 = 706062057;
        int r4 = r1 ^ 0x2A15A6E9;
        // Each pass sets t1 to t1 - (r4 + t1), which is -r4. After four passes t1 equals -r4, and
        // the original a, b and seed survive only through r4.
        for (int i = 0; i < 4; i++) {
            t1 -= r4 + t1;
        }
        int r5 = r4 - (seed ^ t1);
        // r6 depends on constants only, so it is the same on every call.
        int r6 = Integer.reverse(706062057) ^ 0x2A15A6E9;
        // r7 is always zero, so r8 below is r5 ^ r6.
        int r7 = t1 - t1;
        int r8 = r5 ^ (r6 ^ r7);
        switch (r8 + r8 & 3) {
            case 0:
                r8 = r8 - a ^ (Integer.reverse(seed) ^ t1);
                break;
            case 1:
                // t1 ^ t1 cancels, so this subtracts the rotated constant from t1.
                t1 -= t1 ^ t1 ^ Integer.rotateLeft(706062057, 9);
                break;
            case 2:
                r8 = r8 & 0x39D ^ (seed | r8) ^ ((0x2A15A6E9 | t1) ^ 0x201);
                break;
            case 3:
                r3 = 706062057 + ((r8 << (t1 & 31)) + (0x2A15A6E9 ^ r8));
                break;
            default:
                r8 += r7;
                break;
        }
        // a enters the result a second time here, besides its part in t1.
        int r9 = r8 - (seed + t1 - (a + r8) * 747);
        return Integer.rotateLeft(r3, 5) + r9 ^ t1;
    }

    public int hashString(String s, int x) {
        int t1 = x ^ seed;
        int r1 = Integer.bitCount(t1);
        int r2 = 706061327;
        int r3 = r1 ^ 0x2A15A40F;
        // A null string hashes like an empty one, which returns a mix of x and seed alone.
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end of the capped prefix backwards. For "abc" the order
            // is c, b, a, and characters beyond the first 64 are ignored.
            int idx = (limit - 1 - i);
            char c = s.charAt(idx);
            int r4 = r2 + (Integer.reverseBytes(seed) ^ r3);
            int r5 = r4 + (r3 >> (r4 & 31) ^ ((r3 | r4) ^ r3 & 0x272));
            t1 += t1 - (r5 ^ c);
            for (int j = 4; j > 0; j--) {
                // The scaled value wraps modulo 2^32. The else branch rebuilds t1 from r3, r5 and
                // seed on every pass it runs.
                if ((r5 + seed) * 149 == r5) {
                    r5 ^= t1 * r3 - (r5 + r3);
                } else {
                    t1 = Integer.rotateRight(r3, seed & 31) - ((t1 | r5) ^ r5 & 0x2E2);
                }
            }
            r2 = r5 + ((seed ^ t1) + (r5 >> (r5 & 31)));
            r3 -= Integer.rotateLeft(t1, r3 & 31);
        }
        return Integer.rotateLeft(r2, 6) - r3 ^ t1;
    }

    public Map<String, String> tagEntries(Map<String, String> entries, String tag) {
        int t1 = seed;
        int r1 = Integer.bitCount(t1);
        int r4 = 706061845;
        int r3 = r1 ^ 0x2A15A615;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new empty map and a null tag becomes an empty prefix, as in
        // prefixKeys.
        if (entries == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (java.util.Map.Entry<String, String> entry : entries.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            // r3 ^ r3 is zero, so each entry takes the first case.
            switch ((r3 ^ r3) & 3) {
                case 0:
                    t1 -= r3 * t1;
                    break;
                case 1:
                    r3 += r3;
                    break;
                case 2:
                    t1 += t1 * seed + Integer.rotateRight(t1, seed & 31);
                    break;
                case 3:
                    r4 -= ((t1 | h) ^ t1 & 0xBE) + Integer.rotateRight(r3, r3 & 31);
                    break;
                default:
                    r3 ^= Integer.rotateRight(r3, t1 & 31) ^ ((t1 | r3) ^ t1 & 0x146);
                    break;
            }
            t1 -= r3 >> (t1 & 31);
            int r5 = r3 ^ ((h | r4) ^ r4 & 0x1F4) - Integer.rotateLeft(t1, t1 & 31);
            // r5 ^ (r4 ^ r5) cancels to r4, so r6 equals r4.
            int r6 = r5 ^ (r4 ^ r5);
            r3 = r6 ^ (r6 >>> (r4 & 31)) + Integer.rotateRight(t1, seed & 31);
            // New key is tag, original key and lowercase hex of the mix. Colliding keys keep only
            // the later value.
            String keyOut = tag + k + Integer.toHexString(Integer.rotateLeft(r4, 11) ^ t1 ^ r3);
            out.put(keyOut, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int[] transformCopy(int[] nums) {
        int t1 = seed;
        int r1 = Integer.bitCount(t1);
        int r4 = 706062065;
        int r3 = r1 ^ 0x2A15A6F1;
        // The output length is min(length, 32). A null array produces an empty array.
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int n = nums[i];
            if ((Integer.bitCount(r3) ^ r4) < r3) {
                Integer.rotateRight(t1, n & 31);
            } else {
                // t1 - t1 is zero, so the new r3 depends only on r4 and seed.
                r3 = t1 - t1 + (r4 + seed) * 307;
            }
            // t1 is never reassigned in this loop and stays equal to seed. So r4 is seed - n, and
            // for n = 0 it equals seed.
            r4 = t1 - n;
            out[i] = Integer.rotateLeft(r4, 18) ^ t1 ^ r3;
        }
        return out;
    }

    public int foldPair(int a, int b) {
        int t1 = a ^ b ^ seed;
        int r1 = Integer.reverse(t1);
        int r3 = 706061197;
        int r4 = r1 ^ 0x2A15A38D;
        // Every term comes from a, b and seed through r4 and t1; the method keeps no state between
        // steps.
        int r5 = r4 - (((r4 | t1) ^ r4 & 0x3B8) - (r4 + 706061197) * 971);
        int r2 = t1 - (r5 + 706061197);
        // Three passes update only r3. r2 and r5 stay fixed, and (r3 | r3) is r3.
        for (int i = 0; i < 3; i++) {
            r3 -= (r2 ^ r5) + ((r3 | r3) ^ r3 & 0x176);
        }
        return r2 ^ Integer.rotateLeft(r3, 17) - (r5 - (r5 + r5 + (r5 + r2) * 221));
    }

    public Map<String, Integer> countStrings(String[] words) {
        int t1 = seed;
        int r3 = Integer.reverseBytes(t1) ^ 0x2A15A704;
        int limit = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();
            Integer.bitCount(h);
            Integer.rotateRight(706062084, 4);
            // Each pass sets r3 to 2 * r3 - t1, applied four times before the word's hash is
            // folded in.
            for (int j = 0; j < 4; j++) {
                r3 -= t1 - r3;
            }
            t1 -= (h + r3) * 181 ^ r3 + t1;
            r3 += ((0x2A15A704 | seed) ^ 0x100) - (seed + t1);
            // The suffix is the low five bits of the mix in lowercase hex, 0..1f, appended to the
            // trimmed word. Null words count under the suffix alone.
            String k = (w == null ? "" : w.trim()) + Integer.toHexString(0x1F & (Integer.rotateLeft(706062084, 31) + r3 ^ t1));
            Integer c = map.get(k);
            int newCount = (c == null) ? 1 : (c + 1);
            map.put(k, newCount);
        }
        return map;
    }

    public int[] insertionSort(int[] nums, boolean asc) {
        int r2 = Integer.bitCount(seed) ^ 0x2A15A65E;
        int r3 = 706061918;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        // The first pass fills out with derived values, not copies of nums. The method returns
        // those values sorted, and the input values themselves never appear in the result.
        for (int i = 0; i < limit; i++) {
            int n = nums[i];
            // r3 carries over between elements, so each derived value depends on the earlier
            // inputs as well as n.
            int r4 = r3 * seed ^ n;
            int sh = r4 & 31;
            int r5 = r3 + (r3 << sh);
            int r6 = r5 + (r4 ^ seed ^ (r5 + r4) * 955);
            r3 = r6 + ((r2 ^ r4) - r2 * r6);
            r2 -= (r2 | r4) ^ r2 & 0x19;
            switch (r2 - r3 & 3) {
                case 0:
                    r4 ^= r3 >> (seed & 31);
                    break;
                case 1:
                    r4 -= r3 + r3 ^ r3 - n;
                    break;
                case 2:
                    r2 ^= Integer.lowestOneBit(seed) ^ r4 ^ Integer.rotateLeft(r2, sh);
                    break;
                case 3:
                    r3 = r4 - r4 - (r3 >>> (r3 & 31));
                    break;
                default:
                    r3 -= (r3 + r2) * 853 ^ (Integer.reverseBytes(r2) ^ r4);
                    break;
            }
            out[i] = Integer.rotateLeft(r3, 11) ^ r4 ^ r2;
        }
        // The sort runs only over the limit derived values. An empty or single-element result is
        // returned unchanged.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // With asc true, larger entries are shifted right past each key, so the array ends up
            // non-decreasing; with asc false it ends up non-increasing. For example, [1, 3, 2]
            // with asc true becomes [1, 2, 3]. Equal values never shift, so the sort is stable.
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public String[] splitChunks(String s) {
        int t1 = seed;
        int r1 = Integer.bitCount(t1);
        int r4 = 706061413;
        int r2 = r1 ^ 0x2A15A465;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are split. Null and empty input return an empty array.
        int limit = Math.min(s.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            r2 ^= (r4 | r4) ^ r4 & 0x30C;
            int r3 = t1 - (Integer.highestOneBit(t1) ^ r4 ^ ((r4 | r2) ^ r4 & 0xDE));
            for (int j = 0; j < 2; j++) {
                // r4 ^ r4 is zero, so this tests whether r4 is negative.
                if ((r4 ^ r4) > r4) {
                    r2 ^= c;
                } else {
                    r2 ^= r4 + r3;
                }
            }
            int r5 = r4 + (Integer.highestOneBit(seed) ^ r2);
            r4 = r5 + r5 * r5;
            t1 = (seed + r2) * 367 - (r2 - c);
            // append returns the same builder, so the reassignment keeps sb unchanged as an
            // object.
            sb = sb.append(c);
            // A piece ends after the current character when bit 1 of the mix is clear. Joining the
            // pieces in order gives back the first min(length, 64) characters exactly.
            if (((Integer.rotateLeft(r4, 12) ^ t1 ^ r2) & 2) == 0) {
                groups.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters left after the last cut become a final piece, so no character is lost and
        // no piece is empty.
        if (sb.length() > 0) {
            groups.add(sb.toString());
        }
        return groups.toArray(new String[groups.size()]);
    }

    public int[] scrambleArray(int[] nums) {
        int t1 = seed;
        int r1 = Integer.bitCount(t1);
        int r2 = 706061726;
        int r3 = r1 ^ 0x2A15A59E;
        // The output has min(length, 32) entries. A null array produces an empty array.
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int n = nums[i];
            // r2 advances the same way for every element regardless of n, before any
            // input-dependent branch.
            r2 = (r2 + seed) * 217;
            int r5 = t1 - (Integer.rotateRight(t1, r3 & 31) ^ (r3 ^ r2));
            int r4 = r3 ^ r2 + r5;
            // The selector is masked to 0..3, and value 3 takes the default branch.
            switch (r4 - n & 3) {
                case 0:
                    r2 -= seed * r5;
                    break;
                case 1:
                    r5 = (r5 + n) * 203;
                    break;
                case 2:
                    r5 += n * r5;
                    break;
                default:
                    r2 += (r4 + r4) * 95 + r4 * r2;
                    break;
            }
            r3 = (r2 + r5) * 587 ^ r5 >>> (seed & 31);
            t1 = r5 ^ (Integer.highestOneBit(r2) ^ r5) - (r2 - r2);
            out[i] = Integer.rotateLeft(r2, 15) - r3 ^ t1;
        }
        return out;
    }

    public String mixString(String s) {
        int t1 = seed;
        int r1 = Integer.reverse(t1) ^ 0x2A15A3FC;
        int r2 = 706061308;
        if (s == null) {
            s = "";
        }
        // The output has one character per input character, up to 64.
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int r3 = r1 + Integer.rotateRight(t1, r1 & 31);
            int r4 = r2 ^ Integer.rotateLeft(r2, r3 & 31);
            r1 = r3 ^ t1 - seed - (t1 + r3) ^ ch;
            r2 = r4 + ((r1 | r4) ^ r1 & 0x226);
            for (int j = 0; j < 2; j++) {
                r2 -= Integer.rotateRight(r1, t1 & 31) ^ (seed ^ t1);
            }
            for (int k = 0; k < 3; k++) {
                // r2 + k < r2 holds only when adding k wraps past Integer.MAX_VALUE. So with k = 0
                // the else branch always runs.
                if (r2 + k < r2) {
                    r2 -= t1 * r1;
                } else {
                    r1 ^= (r2 | t1) ^ r2 & 0xE8;
                }
            }
            // Masking to 0..63 and adding 32 keeps every output char between 32 and 95, a space
            // through an underscore.
            sb.append((char) (((Integer.rotateLeft(r2, 8) - r1 ^ t1) & 63) + 32));
        }
        return sb.toString();
    }

    public Map<Integer, List<Integer>> bucketByMod10(int[] nums) {
        int t1 = seed;
        int r1 = Integer.reverseBytes(t1) ^ 0x2A15A38A;
        int r2 = 706061194;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            // Elements are taken from the last one backwards, so bucket lists and first-seen key
            // order follow reverse input order.
            int idx = (limit - 1 - i);
            int n = nums[idx];
            int r3 = r1 - (r1 + t1 ^ (Integer.reverseBytes(n) ^ r1));
            for (int j = 4; j > 0; j--) {
                // Each pass triples r2, so four passes multiply it by 81 modulo 2^32. r2 never
                // depends on the input.
                r2 += r2 + r2;
                t1 += Integer.rotateLeft(r3, seed & 31);
            }
            // t1 ^ t1 is zero, so t1 becomes highestOneBit(t1) ^ r3.
            t1 = (Integer.highestOneBit(t1) ^ r3) + (t1 ^ t1);
            r1 = r3 - (Integer.reverse(seed) ^ r3);
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder below is 0..9.
            int key = (Integer.rotateLeft(r2, 3) - r1 ^ t1) & Integer.MAX_VALUE;
            key %= 10;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            // Buckets hold n ^ r1, not the input numbers. r1 was just updated for this element.
            bucket.add(n ^ r1);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketTreeMod10(int[] nums) {
        int t1 = seed;
        int r1 = Integer.bitCount(t1) ^ 0x2A15A4F9;
        int r2 = 706061561;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        // A TreeMap keeps bucket keys in ascending numeric order, unlike the insertion order of
        // bucketByMod10.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int n = nums[i];
            int r3 = t1 ^ Integer.rotateLeft(r2, seed & 31);
            int r4 = r2 + ((r3 + r1) * 101 - (r3 + r2) * 437);
            int sh = r3 & 31;
            // The shift count is the low five bits of r3. When it is 2 or more the two low bits
            // become zero and case 0 runs.
            switch (r3 << sh & 3) {
                case 0:
                    r4 -= (r4 + n) * 385;
                    break;
                case 1:
                    r1 = r1 + r4 + (r1 - r1);
                    break;
                default:
                    r1 -= (r1 + n) * 903 ^ r4 + r1;
                    break;
            }
            int r5 = r4 + (((r1 | r3) ^ r1 & 0xEE) + (r3 >> (r1 & 31)));
            r2 = r5 ^ ((r1 | r5) ^ r1 & 0x89);
            // Integer.reverse(0) is 0, so r6 is r2 minus the rotated r1.
            int r6 = (Integer.reverse(0) ^ r2) - Integer.rotateRight(r1, sh);
            t1 = r3 ^ ((r2 | r6) ^ r2 & 0xF4) + (r6 ^ r6);
            r1 = (seed ^ r2) + r6;
            // The sign bit is cleared before the remainder, so bucket keys stay in 0..9.
            int buck = (Integer.rotateLeft(r2, 20) ^ t1 ^ r1) & Integer.MAX_VALUE;
            buck = buck % 10;
            List<Integer> bucket = out.get(buck);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(buck, bucket);
            }
            bucket.add(n ^ r1);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByMod15(int[] nums) {
        Integer.reverse(seed);
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        int r1 = 706061603;
        for (int i = 0; i < limit; i++) {
            // Like bucketByMod10, this walks the capped array from its end backwards.
            int idx = (limit - 1 - i);
            int n = nums[idx];
            int j = 2;
            int r2;
            // The do-while runs twice (j goes 2, 1, 0), but r1 and n do not change inside it, so
            // both passes assign the same value.
            do {
                r2 = (r1 + n) * 841;
            } while (--j > 0);
            int r3 = (r2 >>> (seed & 31)) + ((r2 | seed) ^ r2 & 0x20A);
            int r4 = r2 + (r2 + seed - (r3 >> (r3 & 31)));
            int r5 = r1 - (r3 << (seed & 31) ^ r1 * n);
            int sh = r4 & 31;
            // Shifting by sh of 2 or more zeroes the low two bits, which selects case 0.
            switch (r4 << sh & 3) {
                case 0:
                    r3 -= (r3 + r4) * 313;
                    break;
                case 1:
                    r5 = Integer.rotateLeft(r5, sh);
                    break;
                default:
                    r3 += (r3 >>> (r5 & 31)) - (r4 + r4) * 233;
                    break;
            }
            r1 = r5 ^ r5 >> (r3 & 31);
            int code = (Integer.rotateLeft(r1, 3) ^ r4 ^ r3) & Integer.MAX_VALUE;
            // code is non-negative after masking, so bucketKey is in 0..14.
            int bucketKey = code % 15;
            List<Integer> bucket = out.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(bucketKey, bucket);
            }
            // Buckets store n ^ r3, using this element's final r3.
            bucket.add(n ^ r3);
        }
        return out;
    }

    public int hashStringSeeded(String s, int x) {
        int t1 = x ^ seed;
        int r1 = Integer.reverse(t1);
        int r2 = 706061942;
        int r3 = r1 ^ 0x2A15A676;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        // Characters are read first to last, unlike hashString, so the same text hashes
        // differently in the two methods.
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int r4 = r2 ^ (seed + r3) * 43;
            int r5 = Integer.lowestOneBit(r4) ^ r4;
            int sh = r3 & 31;
            int r6 = t1 ^ r5 + (r3 << sh);
            int r7 = r6 ^ (r6 << sh ^ (r3 + r6) * 571);
            for (int j = 0; j < 4; j++) {
                r4 ^= Integer.rotateRight(r4, r7 & 31) ^ r3 - seed;
            }
            int rot = Integer.rotateLeft(r4, r7 & 31);
            int sh2 = r4 & 31;
            r3 -= rot + (r3 << sh2);
            // c is widened to int and added to r4; the sum may wrap before the comparison.
            if (r4 + c > r3) {
                r3 ^= (r7 | r7) ^ r7 & 0x83;
                r2 = (r4 ^ Integer.bitCount(r4)) - (c + r3);
            } else {
                r2 = r4 ^ Integer.rotateRight(r3, sh2);
            }
            // r7 ^ (reverse(r7) ^ r7) cancels to Integer.reverse(r7).
            t1 = r7 ^ (Integer.reverse(r7) ^ r7);
        }
        return Integer.rotateLeft(r2, 22) ^ t1 ^ r3;
    }

    public int foldString(String s, int x) {
        int t1 = x ^ seed;
        int r1 = Integer.reverse(t1);
        int r2 = 706061836;
        int r3 = r1 ^ 0x2A15A60C;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Characters are consumed from the end of the capped prefix, as in hashString.
            int idx = (limit - 1 - i);
            char c = s.charAt(idx);
            // r2 - r2 is zero, so r4 is -(r2 + r3).
            int r4 = r2 - r2 - (r2 + r3);
            r2 -= (seed | r3) ^ r3 & 0x2B4;
            int r5 = r4 * r4;
            r3 += r2 * r3;
            t1 = r5 + Integer.rotateLeft(r5, r5 & 31);
            for (int j = 3; j > 0; j--) {
                // c affects the state only as a shift distance, through its low five bits.
                r2 += (t1 | t1) ^ t1 & 0x2D3 ^ t1 >>> (c & 31);
                r3 = (r3 & 0x21E ^ (r3 | r3)) - (r2 + t1) * 239;
            }
        }
        return Integer.rotateLeft(r2, 14) + r3 ^ t1;
    }

    public Map<String, String> tagEntriesHashed(Map<String, String> entries, String tag) {
        int t1 = seed;
        int r1 = Integer.bitCount(t1);
        int r2 = 706061470;
        int r3 = r1 ^ 0x2A15A49E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (java.util.Map.Entry<String, String> entry : entries.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int t9 = k.hashCode();
            int r4 = t1 - Integer.rotateLeft(r2, seed & 31);
            // r2 - r2 is zero, so this line leaves r3 unchanged.
            r3 += r2 - r2;
            int r5 = r2 + ((Integer.reverse(t9) ^ r4) - (r4 - r3));
            t1 = (r4 ^ Integer.reverse(t9)) + (r3 ^ r5);
            r2 = r5 ^ t9 + r5 + (r3 + r5);
            for (int j = 2; j >= 0; j--) {
                // r3 + t1 can wrap, so a large positive sum may turn negative and take the first
                // branch.
                if (r3 + t1 < j) {
                    t1 = Integer.rotateLeft(r2, seed & 31);
                } else {
                    r3 -= (r3 | t1) ^ r3 & 0x319 ^ seed * r2;
                }
            }
            // Output key is tag, original key and lowercase hex of the mix. A collision keeps only
            // the later entry's value.
            String keyOut = tag + k + Integer.toHexString(Integer.rotateLeft(r2, 17) - r3 ^ t1);
            out.put(keyOut, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixWithHelper(int x) {
        // A new IntHasher2 is created on each call, and its result replaces x; x is not read again
        // after this line.
        int r31 = new IntHasher2().mixIntRotate(x);
        int t1 = seed ^ r31;
        int r1 = Integer.reverse(t1) ^ 0x2A15A3A9;
        int r2 = t1 - (r1 >> 9 ^ (r1 ^ r31));
        int sh = r31 & 31;
        int r3 = r2 + ((r2 >>> sh) - (Integer.bitCount(seed) ^ r2));
        int r4 = 0x2A15A3A9 ^ 706061225 >> (r3 & 31);
        int r5 = r3 - (r3 + r4) * 487;
        int r6;
        // The branch chooses how r6 is built. The first branch also subtracts from r5 a copy of
        // itself shifted right by sh.
        if (((r4 | r1) ^ r4 & 0x1C6) <= r5) {
            r5 -= r5 >>> sh;
            r6 = ((r5 | r5) ^ r5 & 0x1F4) + r5 * r5 ^ r4;
        } else {
            r6 = (Integer.rotateRight(r5, seed & 31) ^ (seed ^ r5)) + r4;
        }
        // Three passes, each folding r6 into r5 and then rebuilding r1 from r5. The rotation
        // distance is the pass index 0, 1 or 2.
        for (int i = 0; i < 3; i++) {
            r5 ^= Integer.reverseBytes(r1) ^ r5 ^ r6 >> (r5 & 31);
            r1 = Integer.rotateRight(r5, i & 31) - (r5 >>> (r5 & 31));
        }
        return Integer.rotateLeft(r6, 6) ^ r5 ^ r1;
    }

    public long mixMatrix(int[][] grid) {
        int t1 = seed;
        int r1 = Integer.bitCount(t1) ^ 0x2A15A479;
        int r2 = 706061433;
        // At most 16 rows are read. A null grid returns the mix of seed alone, and null rows are
        // skipped without changing state.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left. Rows may have different lengths, each capped at
                // 16.
                int idx = (cols - 1 - j);
                int n = grid[i][idx];
                // r2 - r2 is zero and ^ binds looser than -, so r3 is simply t1.
                int r3 = t1 ^ r2 - r2;
                r1 = (r3 << (r1 & 31)) - (r1 << (n & 31));
                int r4 = r2 + r1;
                t1 = r3 + r4 * 817;
                switch ((Integer.bitCount(t1) ^ t1) & 3) {
                    case 0:
                        r2 -= t1 + r1 ^ r2 >>> (t1 & 31);
                        break;
                    case 1:
                        t1 += (r2 >>> (r1 & 31)) - r4 * 413;
                        break;
                    default:
                        r2 -= (r1 ^ t1) + ((r2 | t1) ^ r2 & 0x36B);
                        break;
                }
                // For n = 0 the product equals n, so zero cells always take the else branch. For
                // nonzero n, t1 = 1 also does.
                if (t1 * n != n) {
                    int r5 = (t1 | t1) ^ t1 & 0x2E5 ^ (n + r2) * 927;
                    r1 = r5 + (Integer.bitCount(r5) ^ r5);
                } else {
                    r2 = ((r2 | r2) ^ r2 & 0x2F8) + (t1 - n);
                }
            }
        }
        // The packed long holds the final mix in its upper 32 bits and r2, zero-extended, in its
        // lower 32 bits.
        return (long) (Integer.rotateLeft(r2, 7) - r1 ^ t1) << 32 ^ r2 & 0xFFFFFFFFL;
    }

    public String[] splitWords(String s) {
        int t1 = seed;
        Integer.reverseBytes(t1);
        if (s == null) {
            s = "";
        }
        // At most 64 characters are split. Null or empty input gives an empty array.
        int limit = Math.min(s.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int r4 = 706061911;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int r1 = r4 ^ seed;
            int r3 = r4 ^ Integer.bitCount(c);
            int r6 = r1 + ((seed ^ r4) - (r4 >>> (r1 & 31)))
                    - (Integer.rotateRight(t1, t1 & 31) - ((r3 | c) ^ r3 & 0x2F9));
            r4 = r3 ^ (Integer.rotateLeft(r6, seed & 31) ^ (Integer.lowestOneBit(t1) ^ t1));
            t1 -= Integer.highestOneBit(r4) ^ r6;
            sb = sb.append(c);
            // A piece closes after the current character when bit 2 of the mix is clear. Leftover
            // characters form a last piece, so the pieces rejoin to the capped prefix.
            if (((Integer.rotateLeft(r4, 18) - r6 ^ t1) & 4) == 0) {
                groups.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            groups.add(sb.toString());
        }
        return groups.toArray(new String[groups.size()]);
    }

    public String shuffleChars(String s) {
        int t1 = seed;
        int r1 = Integer.reverse(t1) ^ 0x2A15A65D;
        int r2 = 706061917;
        if (s == null) {
            s = "";
        }
        // The result has one char per input char, up to 64, each in 32..95.
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            Integer.reverseBytes(r2);
            // Two identical subtractions, so t1 drops by twice r2 ^ r1 before r2 is updated.
            for (int j = 0; j < 2; j++) {
                t1 -= r2 ^ r1;
            }
            int r3 = r2 - (r2 + r2) * 69;
            r2 = r3 + ((r3 + seed) * 577 - ((c | t1) ^ t1 & 0x1E5));
            t1 -= (r1 + seed) * 591;
            r1 -= r2 - seed;
            int glyph = (Integer.rotateLeft(r2, 8) ^ t1 ^ r1) & 63;
            sb.append((char) (glyph + 32));
        }
        return sb.toString();
    }

    public int[] mixArray(int[] nums) {
        int t1 = seed;
        int r1 = Integer.reverse(t1);
        int r2 = 706061834;
        int r3 = r1 ^ 0x2A15A60A;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int n = nums[i];
            // The three-entry array is rebuilt for every element and summed into r2 below; it
            // holds per-element temporaries only.
            int[] a = new int[3];
            // t1 | t1 is t1, so base equals t1.
            int base = t1 | t1;
            int r5 = r3 - (t1 + n + (t1 & 0x2AC ^ base));
            a[0] = t1 & 0x61 ^ base;
            a[1] = (r5 | t1) ^ r5 & 0x26;
            a[2] = Integer.reverse(r5) ^ r5;
            for (int j = 0; j < 3; j++) {
                r2 += r5 + r2 - (r5 - a[j]);
            }
            r3 = r2 * n + (t1 << (r5 & 31));
            for (int k = 0; k < 2; k++) {
                // Tests whether t1 exceeds seed by exactly k (0 or 1). Otherwise r3 - r3 is zero
                // and r3 becomes seed ^ r2.
                if (t1 - seed == k) {
                    r3 = Integer.rotateRight(r3, r3 & 31) + (r2 - n);
                } else {
                    r3 = r3 - r3 ^ (seed ^ r2);
                }
            }
            // t1 changes only here, so seed's bits are altered one high bit per element.
            t1 ^= Integer.highestOneBit(r2);
            out[i] = Integer.rotateLeft(r2, 28) - r3 ^ t1;
        }
        return out;
    }

    public String[] splitReversed(String s) {
        int t1 = seed;
        int r1 = Integer.bitCount(t1);
        int r4 = 706062067;
        int r2 = r1 ^ 0x2A15A6F3;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are visited from the end of the capped prefix. Each piece therefore holds
            // characters in reverse order, and joining the pieces gives the reversed prefix, for
            // example "abc" gives pieces that join to "cba".
            int idx = (limit - 1 - i);
            char c = s.charAt(idx);
            int e = r4 - (t1 ^ c);
            for (int j = 3; j > 0; j--) {
                r2 -= seed + t1 - (e + e) * 317;
                e += r2 ^ j;
            }
            int r5 = e ^ ((r2 | c) ^ r2 & 0x38C);
            int r6 = r5 | c;
            t1 -= (r5 & 0x323 ^ r6) + (r6 ^ r5 & 0x14F);
            for (int j = 0; j < 2; j++) {
                r2 += seed * r2 - (r2 - t1);
            }
            r4 = r5 ^ (r5 * t1 ^ t1 >> (r2 & 31));
            sb = sb.append(c);
            // A piece closes when bit 2 of the mix is clear. The remainder becomes a final piece
            // below.
            if (((Integer.rotateLeft(r4, 27) ^ t1 ^ r2) & 4) == 0) {
                groups.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            groups.add(sb.toString());
        }
        return groups.toArray(new String[groups.size()]);
    }

    public long mixMatrixLong(int[][] grid) {
        int t1 = seed;
        int r1 = Integer.reverseBytes(t1) ^ 0x2A15A4BD;
        int r2 = 706061501;
        // At most 16 rows and 16 columns per row are read in row-major order. Null rows are
        // skipped.
        int rows0 = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows0; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int n = grid[i][j];
                // Two passes, k = 1 then 0, each rebuilding r1 from r1, t1, r2 and the cell value.
                for (int k = 1; k >= 0; k--) {
                    int m = r1 + (Integer.rotateRight(t1, r1 & 31) + r2 * n);
                    r1 = (m & 0x18A ^ (m | m)) + (r2 - t1);
                }
                t1 -= (r1 | t1) ^ r1 & 0x36F ^ r1 - n;
                r2 = r1 ^ Integer.bitCount(r2) ^ (r2 + t1) * 543 ^ r2;
                r1 = (r2 + r2) * 943 - (t1 - r2) - (t1 << (r2 & 31));
                Integer.rotateLeft(t1, n & 31);
                Integer.lowestOneBit(n);
                // Each pass sets r2 to 2 * r2 + t1, three times per cell.
                for (int p = 0; p < 3; p++) {
                    r2 += t1 + r2;
                }
            }
        }
        // Upper 32 bits hold the combined mix and lower 32 bits hold r2 without sign extension, as
        // in mixMatrix.
        return (long) (Integer.rotateLeft(r2, 16) ^ t1 ^ r1) << 32 ^ r2 & 0xFFFFFFFFL;
    }

    public String encodeText(String s) {
        int t2 = 0x2A15A328;
        int t1 = seed;
        int r1 = Integer.bitCount(t1);
        int r2 = 706061096;
        int r3 = r1 ^ t2;
        if (s == null) {
            s = "";
        }
        // Output length equals the input length capped at 64.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int r4 = r2 ^ (r3 ^ t1) - ((r3 | seed) ^ r3 & 31);
            // The selector is masked to 0..3, so each character takes one of the four numbered
            // cases, chosen by r3 and the character code.
            switch (r3 + ch & 3) {
                case 0:
                    t1 += r4 - ch + (t1 - r3);
                    break;
                case 1:
                    t1 = Integer.rotateRight(r3, t1 & 31) ^ (r3 + r3) * 931;
                    break;
                case 2:
                    r4 -= Integer.rotateRight(t1, r4 & 31);
                    break;
                case 3:
                    r3 -= (r4 | t1) ^ r4 & 0x2EB;
                    break;
                default:
                    r3 = (t1 ^ seed) + seed * r4;
                    break;
            }
            r2 = r4 + (r3 + r3);
            int r5 = r3 + (t1 ^ r3);
            r3 = (r5 + r5) * 127 - (t1 - r5);
            t1 -= r3 * ch;
            for (int j = 2; j >= 0; j--) {
                // The scaled value wraps. A result below the pass index (2, 1 or 0) rotates r3 by
                // the character's low five bits; otherwise t1 is updated.
                if ((r3 + r3) * 379 < j) {
                    r3 = Integer.rotateLeft(r3, ch & 31);
                } else {
                    t1 += t1 << (r2 & 31) ^ r3 + r2;
                }
            }
            // Masking to 0..63 and adding 32 keeps each output character in 32..95.
            int val = (Integer.rotateLeft(r2, 11) ^ t1 ^ r3) & 63;
            sb.append((char) (val + 32));
        }
        return sb.toString();
    }

}
