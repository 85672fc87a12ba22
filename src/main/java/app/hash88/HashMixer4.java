/*
 * Mixes integers, longs, bytes, doubles, strings, arrays, matrices and string maps into hashes,
 * histograms, bucket groupings, printable encodings and sorted arrays, with every method reading a
 * bounded prefix of its input (32 elements, 64 characters, 16 by 16 cells or 64 outputs). Each
 * method seeds its own local state, usually named acc, gc and hv, from the seed field plus a
 * literal. It folds each element into that state in turn, so earlier elements shape how later ones
 * are mixed. Outputs are built from rotating, subtracting and XORing the final or current state.
 * The seed field is the only shared state: every method reads it and none assigns it, so changing
 * it changes every result. The methods need no particular call order, and mixInt also delegates to
 * DigestMixer.
 */
package app.hash88;

import app.hash85.DigestMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over bounded inputs.
 */
public final class HashMixer4 {
    public final long salt = 455437616L;
    /**
     * Starting value for the local state of every method below; the methods only read it, so
     * results for the same input repeat until a caller reassigns this public field.
     */
    public int seed = 710768;

    /**
     * Counts derived keys rather than raw words: each key is the trimmed word (a null word becomes
     * "") followed by a hex suffix of 0 to 1f taken from the running state. The same word can
     * therefore be counted under different keys, and the LinkedHashMap keeps keys in order of
     * first appearance. A null array yields an empty map.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455437737;
        int hv = swapped ^ 0x1b256da9;
        // Only the first 32 words are read; a null array gives n = 0 and the loop never runs.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String s = words[idx];
            int h;
            // A null element is treated as hash 0 instead of calling hashCode, so nulls do not
            // throw.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int diff = hv - h;
            // State carries across iterations, so the key for a word depends on every word before
            // it in the array.
            acc = acc + ((acc >>> (acc & 0x1f)) + diff) + gc - diff;
            hv = hv - seed ^ (gc ^ seed);
            int sel = (acc + acc) * 527 & 3;
            int count = 1;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    step = hv >>> (gc & 0x1f);
                } else {
                    acc = (acc | hv) ^ hv & 0x3de;
                    step = (h | gc) ^ gc & 0xf5;
                }
                acc += step;
            } else {
                gc -= acc - h - (acc ^ hv);
            }
            String raw = words[idx];
            // The suffix is Integer.toHexString of a value masked to 0..31, so it is one or two
            // hex digits; for example a value of 26 with word " ab " gives the key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(gc, 27) - hv ^ acc) & 0x1f);
            // A key seen for the first time keeps count 1; a repeated key gets one more than its
            // stored count.
            Integer cur = counts.get(key);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns one mixed int per input element, up to 32, with acc, gc and hv carried from one
     * element to the next, so reordering the input changes the outputs and not just their order. A
     * null array returns an empty array.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int gc = 455437622;
        int hv = bits ^ 0x1b256d36;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // t is derived from state only; the element v enters through the branch test and the
            // rotation distance in the else arm.
            int t = gc - ((hv >>> (seed & 0x1f)) + (Integer.reverseBytes(gc) ^ gc));
            hv += t * hv;
            // Java binds & tighter than ^, and ^ tighter than |, so the left side is (t | v) ^ (t
            // & 0x2c9); the comparison with acc is signed.
            if (((t | v) ^ t & 0x2c9) < acc) {
                t -= (t | seed) ^ t & 0x1d8;
                hv += Integer.rotateRight(t, seed & 0x1f);
            } else {
                acc -= Integer.rotateRight(hv, v & 0x1f);
            }
            // Integer arithmetic here wraps on overflow without error, which every mixing step in
            // this class relies on.
            acc -= (Integer.bitCount(acc) ^ t) - (hv ^ acc);
            int mixed = t - (hv * acc - (t ^ hv));
            int flipped = Integer.reverse(mixed) ^ acc;
            gc = mixed - seed ^ flipped;
            // Addition and subtraction bind tighter than ^, so this is (rotateLeft(gc, 30) - hv) ^
            // acc.
            out[idx] = Integer.rotateLeft(gc, 30) - hv ^ acc;
        }
        return out;
    }

    /**
     * Produces one byte per input position, up to 32, from state seeded by key XOR seed; a null
     * array returns an empty array.
     */
    public byte[] scrambleBytes(byte[] values, int key) {
        int mask = key ^ seed;
        int bits = Integer.bitCount(mask);
        int gc = 455438104;
        int hv = bits ^ 0x1b256f18;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte current = values[idx];
            // Parsed as hv ^ (rotateLeft(gc, gc & 0x1f) + (gc + hv) * 631) because + binds tighter
            // than ^.
            int t = hv ^ Integer.rotateLeft(gc, gc & 0x1f) + (gc + hv) * 631;
            int[] mix = new int[3];
            int next = t ^ (gc + mask ^ (mask ^ seed));
            mix[0] = gc + gc;
            mix[1] = Integer.rotateLeft(mask, seed & 0x1f);
            mix[2] = gc ^ mask;
            // Each pass sets gc to gc - (mix[j] + gc), which is -mix[j], so after the loop gc
            // equals -(gc ^ mask) using the gc value from before the loop.
            for (int j = 0; j < 3; j++) {
                gc -= mix[j] + gc;
            }
            hv = next + (seed + gc);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(gc, 22) - hv ^ mask);
        }
        return out;
    }

    /**
     * Builds a 12-bucket histogram over the first 64 characters, visiting them from the last of
     * that prefix back to the first. Each character adds a weight of 1 to 4 to one bucket, so the
     * bucket total lies between n and 4n. A null or empty string returns twelve zeros.
     */
    public int[] bucketCounts12(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int gc = 455437666;
        int hv = bits ^ 0x1b256d62;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < n; idx++) {
            // n - 1 - idx walks the 64-character prefix backwards, so characters past index 63 are
            // never read even though the walk starts at the end.
            char c = s.charAt(n - 1 - idx);
            int round = 4;
            do {
                // Both sides wrap on overflow, so the branch depends on whether gc * round
                // overflows or changes sign, not on round alone.
                if (gc * round >= gc) {
                    acc += hv << (c & 0x1f) ^ gc - acc;
                } else {
                    int doubled = acc + acc;
                    gc -= doubled * 163 + doubled * 421;
                }
            } while (--round > 0);
            // hv - hv is zero, so t is gc, and hv becomes gc squared with wrapping.
            int t = gc + (hv - hv);
            hv = t * t;
            gc = t - (hv * hv - (hv + hv) * 935);
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0..11; for example
            // -5 masks to 2147483643, and 2147483643 % 12 is 3. The weight (hv & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(gc, 4) ^ acc ^ hv) & 0x7fffffff) % 12] += (hv & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one int per element, up to 32, after two conditional rounds and a three-way update
     * keyed by the element, with state carried forward; a null array returns an empty array.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int gc = 455438345;
        int hv = bits ^ 0x1b257009;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int r = 0; r < 2; r++) {
                // Parsed as (acc | gc) ^ (acc & 0x373), compared as a signed int against 16.
                if (((acc | gc) ^ acc & 0x373) >= 16) {
                    gc += Integer.lowestOneBit(v) ^ gc ^ seed * gc;
                } else {
                    gc += hv;
                }
            }
            int t = gc + (acc ^ seed);
            acc = Integer.rotateLeft(hv, t & 0x1f);
            int scaled = (hv + t) * 571;
            hv = scaled ^ (Integer.rotateLeft(acc, seed & 0x1f) ^ scaled - acc);
            gc = t - (acc - hv ^ (acc ^ hv));
            // The low two bits of acc ^ v choose the update: 0 XORs a scaled sum into acc, 1 XORs
            // a shifted hv into acc, and 2 or 3 add a shifted acc to gc.
            int sel = (acc ^ v) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    gc += acc >>> (v & 0x1f);
                } else {
                    acc ^= (hv >>> (seed & 0x1f)) + (Integer.bitCount(seed) ^ acc);
                }
            } else {
                acc ^= (v + hv) * 185 + (gc - gc);
            }
            out[idx] = Integer.rotateLeft(gc, 27) ^ acc ^ hv;
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32, from state seeded by key XOR seed; a null array
     * returns an empty array.
     */
    public byte[] encodeBytes(byte[] values, int key) {
        int mask = key ^ seed;
        int swapped = Integer.reverseBytes(mask);
        int gc = 455438286;
        int hv = swapped ^ 0x1b256fce;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // b is a signed byte, so values 0x80..0xff widen to -128..-1 when used in int
            // arithmetic, while b & 0x1f still yields a shift of 0..31.
            byte b = values[idx];
            // The product wraps, so this signed test against 13 can pass for large operands whose
            // product overflows negative.
            if (gc * hv <= 13) {
                gc -= hv - b;
                mask -= Integer.reverse(b) ^ gc;
            } else {
                // >> is an arithmetic shift, so a negative mask keeps its sign bits in gc.
                gc = mask >> (seed & 0x1f);
            }
            hv = (mask + hv) * 95 - (hv >> (b & 0x1f));
            // mask ^ (gc ^ mask) cancels the two masks, so mixed equals gc.
            int mixed = mask ^ (gc ^ mask);
            int round = 2;
            // Runs twice with round 2 then 1, so gc is shifted left by 2 and then by 1 in its
            // subtraction term.
            do {
                hv = (gc ^ gc) + ((mixed | hv) ^ mixed & 0x33d);
                int shifted = gc << (round & 0x1f);
                gc -= shifted + ((gc | seed) ^ gc & 0x15c);
            } while (--round > 0);
            mask = mixed ^ ((hv | seed) ^ hv & 0x259) - mixed * mixed;
            out[idx] = (byte) (Integer.rotateLeft(gc, 16) ^ mask ^ hv);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into eleven bins 0..10 by running state; each bin lists value ^ hv for
     * its members, not the original value. The LinkedHashMap orders bins by first use, so bins
     * never hit are absent rather than empty.
     */
    public Map<Integer, List<Integer>> groupByBucket11(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438312;
        int hv = swapped ^ 0x1b256fe8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            hv ^= (gc + seed) * 447 - (acc + seed);
            int sum = gc + hv;
            // Evaluated as acc ^ (((acc | hv) ^ (acc & 0x31e)) - sum * 619) ^ ((gc | hv) ^ (gc &
            // 0x207) ^ sum * 509), since * and - bind before ^.
            int mixed = acc ^ ((acc | hv) ^ acc & 0x31e) - sum * 619 ^ ((gc | hv) ^ gc & 0x207 ^ sum * 509);
            acc = mixed + (seed + gc + (mixed + hv) * 755);
            int round = 3;
            do {
                if ((Integer.reverse(seed) ^ hv) < hv) {
                    // acc - (acc + acc) is -acc, so each pass through this arm negates acc with
                    // wrapping.
                    acc -= acc + acc;
                } else {
                    gc ^= hv >>> (seed & 0x1f) ^ ((acc | seed) ^ acc & 0x3d5);
                }
            } while (--round > 0);
            // Clearing the sign bit before % 11 keeps the bin in 0..10.
            int bin = ((Integer.rotateLeft(gc, 27) - hv ^ acc) & 0x7fffffff) % 11;
            List<Integer> g = groups.get(bin);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(bin, g);
            }
            // hv is the state after this element, so the stored value can be XORed with hv again
            // to get back the input only if that hv is known.
            g.add(Integer.valueOf(value ^ hv));
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters into an equal-length string of characters from space (32) to
     * underscore (95), one per input character in forward order; null becomes "" and gives "".
     */
    public String scrambleString(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int gc = 455438342;
        int hv = bits ^ 0x1b257006;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            acc -= hv ^ gc;
            hv ^= Integer.reverse(hv) ^ acc;
            for (int step = 1; step >= 0; step--) {
                // For step 0 the test always holds; for step 1 it fails only when hv is
                // Integer.MIN_VALUE, where hv - 1 wraps to Integer.MAX_VALUE.
                if (hv - step <= hv) {
                    gc += ((gc | hv) ^ gc & 0x97) - Integer.rotateRight(hv, hv & 0x1f);
                } else {
                    acc = (gc + hv) * 299 + (hv - gc);
                }
            }
            gc -= (acc ^ gc) + (c + hv) * 851;
            int round = 3;
            // Three rounds with round 3, 2, 1; the branch compares acc + seed against the round
            // number itself.
            do {
                if (acc + seed != round) {
                    hv ^= (acc + gc) * 391 ^ acc * acc;
                } else {
                    gc += Integer.rotateRight(gc, seed & 0x1f) ^ gc * round;
                }
            } while (--round > 0);
            // Masking to 0..63 and adding 32 maps to 32..95; for example 63 gives 95, which is
            // '_'.
            sb.append((char) (((Integer.rotateLeft(gc, 26) + hv ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one int per element, up to 32, with a four-round conditional mix and a single extra
     * fold per element; a null array returns an empty array.
     */
    public int[] hashInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int gc = 455438497;
        int hv = reversed ^ 0x1b2570a1;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // (gc | gc) is gc, so the middle term is gc ^ (gc & 0xd9), which equals gc with the
            // bits of 0xd9 cleared.
            int q = hv + (seed + gc) + (((gc | gc) ^ gc & 0xd9) - acc * acc);
            hv = q - (acc + q) * 93;
            acc ^= hv - hv + Integer.rotateLeft(hv, hv & 0x1f);
            // gc += acc - gc leaves gc equal to acc.
            gc += acc - gc;
            int round = 4;
            do {
                if ((gc + hv) * 519 != acc) {
                    // Parsed as (hv & 0x272) ^ (seed | hv).
                    hv = hv & 0x272 ^ (seed | hv);
                } else {
                    gc = gc * acc ^ (acc + hv) * 489;
                }
            } while (--round > 0);
            // Runs exactly once, with step 0.
            for (int step = 0; step >= 0; step--) {
                gc = gc + ((acc >> (hv & 0x1f)) - (Integer.reverseBytes(seed) ^ hv)) + (hv * acc + ((hv | step) ^ hv & 0x25c));
            }
            out[idx] = Integer.rotateLeft(gc, 11) - hv ^ acc;
        }
        return out;
    }

    /**
     * Builds a 4-bucket histogram over the first 64 characters, visited from the end of that
     * prefix backwards, adding 1 to 4 per character; null or empty input returns four zeros.
     */
    public int[] bucketCounts4(String s) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438349;
        int hv = swapped ^ 0x1b25700d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int k = Integer.reverse(acc) ^ hv;
            // Runs once with step 0, so the else arm rotates gc by zero bits and subtracts gc
            // itself.
            for (int step = 0; step >= 0; step--) {
                if (hv - k < 31) {
                    hv ^= Integer.bitCount(hv) ^ hv ^ gc - seed;
                } else {
                    hv -= Integer.rotateLeft(gc, step & 0x1f);
                }
            }
            // Integer.highestOneBit of the character keeps only its top set bit; for 'A' (65) that
            // is 64, and for character 0 it is 0.
            gc = gc + (hv * gc + (gc - hv)) ^ Integer.highestOneBit(c);
            for (int r = 0; r < 3; r++) {
                int shift = r & 0x1f;
                // >> is arithmetic, so a negative hv stays negative after the shift; the
                // comparison with gc is signed.
                if (hv >> shift > gc) {
                    hv += gc ^ k;
                } else {
                    k -= Integer.rotateRight(k, shift) ^ hv * r;
                }
            }
            acc = k + ((Integer.highestOneBit(k) ^ gc) + (hv + hv) * 155);
            buckets[((Integer.rotateLeft(gc, 4) ^ acc ^ hv) & 0x7fffffff) % 4] += (hv & 3) + 1;
        }
        return buckets;
    }

    /**
     * Sorts up to 32 values into three bins 0..2, storing value ^ hv per member; the TreeMap
     * returns bins in ascending key order, and unused bins are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455437711;
        int hv = swapped ^ 0x1b256d8f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int vi = values[idx];
            int left = acc - (acc + seed ^ hv << (hv & 0x1f));
            // gc ^ (gc & 0x25d) is gc with those bits cleared, so subtracting it from gc leaves rt
            // = gc & 0x25d.
            int rt = gc - ((gc | gc) ^ gc & 0x25d);
            // rt holds only bits of 0x25d, and rt ^ (rt & 0x365) keeps just its 0x10 and 0x8 bits,
            // so gc becomes rt + (rt & 0x18), a value from 0 to 0x275.
            gc = rt + ((rt | rt) ^ rt & 0x365);
            if (left - seed > gc) {
                gc ^= hv - hv ^ hv - vi;
                left += (hv >> (gc & 0x1f)) - (Integer.bitCount(gc) ^ gc);
            } else {
                hv += ((hv | gc) ^ hv & 0x10b) + (hv ^ left);
            }
            // left ^ (left ^ gc) cancels, so acc is set to gc.
            acc = left ^ (left ^ gc);
            // The sign bit is cleared before % 3 so the bin is 0, 1 or 2.
            int bin = ((Integer.rotateLeft(gc, 1) - hv ^ acc) & 0x7fffffff) % 3;
            List<Integer> g = groups.get(bin);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(bin, g);
            }
            g.add(Integer.valueOf(vi ^ hv));
        }
        return groups;
    }

    /**
     * Returns a running 64-bit value per element, up to 32: each output is the previous one minus
     * a packed pair of 32-bit words, so out[i] depends on every element up to i. A null array
     * returns an empty array.
     */
    public long[] toLongs(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int gc = 455438252;
        int hv = reversed ^ 0x1b256fac;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc64 = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The shift distance v & 0x1f uses only the low five bits of the element.
            int m1 = gc + ((hv + v) * 807 + (hv << (v & 0x1f)));
            hv ^= (hv | acc) ^ hv & 0x129 ^ (Integer.lowestOneBit(m1) ^ acc);
            gc = m1 ^ ((hv | acc) ^ hv & 0x391);
            // Two passes with step 1 then 0, each re-folding acc with v and feeding acc into hv.
            for (int step = 1; step >= 0; step--) {
                acc = acc & 0x2e5 ^ (acc | v) ^ acc * v;
                hv -= gc - step ^ (acc + step) * 479;
            }
            // Shift binds tighter than ^, and & tighter than ^, so the mixed int is moved into the
            // high 32 bits and XORed with gc as an unsigned low word; the subtraction may borrow
            // across the two halves.
            acc64 -= (long) (Integer.rotateLeft(gc, 10) + hv ^ acc) << 32 ^ gc & 0xffffffffL;
            out[idx] = acc64;
        }
        return out;
    }

    /**
     * Passes the value through a new DigestMixer, XORs the result with seed, and picks one of four
     * adjustments from two bits of a rotated word before a final combine.
     */
    public int mixInt(int value) {
        int d = new DigestMixer().mixInt(value);
        int a = seed ^ d;
        int wa = Integer.reverse(a) ^ 0x1b256f59;
        // Two low bits after rotating wa by seed & 0x1f give sel 0..3; 1 adjusts a, 3 scales wa,
        // and 0 and 2 add a computed step to wa.
        int sel = Integer.rotateRight(wa, seed & 0x1f) & 3;
        int step;
        if (sel != 0) {
            if (sel == 1) {
                a += wa - 455438169;
            } else if (sel != 2) {
                wa -= 455438169 * wa;
            } else {
                step = ((a | d) ^ a & 0x358) + (wa - a);
                wa += step;
            }
        } else {
            // Parsed as (a + a) ^ (455438169 >> (seed & 0x1f)).
            step = a + a ^ 455438169 >> (seed & 0x1f);
            wa += step;
        }
        int u = seed * a - (a + wa) * 515 - (wa << (d & 0x1f));
        // Parsed as (rotateLeft(455438169, 19) - wa) ^ (u + (u ^ wa)).
        return Integer.rotateLeft(455438169, 19) - wa ^ u + (u ^ wa);
    }

    /**
     * Hashes the first 64 characters, read from the end of that prefix backwards, into one int
     * seeded by key XOR seed; a null or empty string returns a value built only from that starting
     * state.
     */
    public int hashStringWithSeed(String s, int key) {
        int acc = key ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438541;
        int hv = swapped ^ 0x1b2570cd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[4];
            char c = s.charAt(n - 1 - idx);
            int salted = hv + c;
            gc += Integer.rotateRight(salted, salted & 0x1f) - ((hv | hv) ^ hv & 0x1e9);
            parts[0] = salted * 857;
            // The chained assignment stores the same shifted hv in parts[1] and parts[2].
            parts[2] = parts[1] = hv << (c & 0x1f);
            parts[3] = (gc | c) ^ gc & 0x255;
            // All four parts pass through the same OR-then-XOR with salted before being subtracted
            // from gc.
            for (int k = 0; k < 4; k++) {
                gc -= (parts[k] | salted) ^ salted & 0x56;
            }
            acc = salted + (Integer.rotateLeft(salted, gc & 0x1f) - (salted << (hv & 0x1f)));
            for (int step = 1; step >= 0; step--) {
                // Integer.bitCount(step) is 1 for step 1 and 0 for step 0, so the test flips only
                // the low bit of gc before the signed compare with 16.
                if ((Integer.bitCount(step) ^ gc) >= 16) {
                    acc = gc >>> (acc & 0x1f);
                } else {
                    hv -= (acc + step) * 289;
                }
            }
            hv = gc - gc ^ (c * acc ^ (gc + acc) * 843 ^ hv);
        }
        return Integer.rotateLeft(gc, 18) - hv ^ acc;
    }

    /**
     * Produces min(count, 64) longs, and none for zero or negative count. Because count also seeds
     * acc, the list for count 3 is not in general the first three entries of the list for count 4.
     */
    public List<Long> longSequence(int count) {
        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int gc = 455438466;
        int hv = bits ^ 0x1b257082;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            acc = (acc & 0x47 ^ (acc | seed)) - (hv >>> (seed & 0x1f));
            int t6 = gc + (Integer.reverse(gc) ^ hv);
            // Runs once; acc ^ acc is zero, so t6 becomes t6 * seed plus hv with the bits of 0x2c6
            // cleared.
            for (int r = 0; r < 1; r++) {
                t6 = t6 * seed - (acc ^ acc) + ((hv | hv) ^ hv & 0x2c6);
            }
            gc = Integer.rotateRight(hv, seed & 0x1f) - ((acc | i) ^ acc & 0x39) + (acc + acc - t6 * i + (acc ^ i));
            // The mixed int fills the high 32 bits and gc, read as unsigned, fills the low 32
            // bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(gc, 20) ^ acc ^ hv) << 32 ^ gc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of the two inputs' magnitudes, each raised by 1 to 256
     * from derived state, and XORs it with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int mask = first ^ second ^ seed;
        int reversed = Integer.reverse(mask);
        int hv = reversed ^ 0x1b256e26;
        // hv ^ 1 equals reversed ^ 0x1b256e27, so the test compares hv with its low bit flipped
        // against the literal.
        int pick = (reversed ^ 0x1b256e27) == 455437862 ? 455437862 + ((mask + first) * 51 ^ mask >> (hv & 0x1f))
                : ((hv | mask) ^ hv & 0x14e) + seed * hv;
        int t4 = (mask + mask) * 699;
        int t5 = pick - (hv - t4);
        int t6 = (hv & 0x48 ^ (hv | seed)) + Integer.rotateLeft(t4, seed & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (t4 & 0xff) + 1, a value of 1 to 256, makes both operands at least 1 so the loop
        // ends.
        long uA = Math.abs((long) first) + (t4 & 0xff) + 1L;
        long uB = Math.abs((long) second) + (t5 & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long uTmp = uA;
            uA = uB;
            if (uA == 0L) {
                // Parsed as uTmp ^ (t4 ^ (rotateLeft(t5, 28) - t6)), with the int term
                // sign-extended to long before the XOR.
                return uTmp ^ (t4 ^ Integer.rotateLeft(t5, 28) - t6);
            }
            uB = uTmp % uA;
        }
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |cnt| + 1, so results
     * never exceed 128 times the input magnitude. NaN stays NaN, infinities keep their sign, and
     * zero stays zero.
     */
    public double[] scaleDoubles(double[] xs) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438563;
        int cnt = swapped ^ 0x1b2570e3;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, and doubleToLongBits
            // gives every NaN the same pattern.
            int mix = (int) Double.doubleToLongBits(xs[i]);
            for (int r = 0; r < 1; r++) {
                gc = gc + (acc ^ mix) + ((acc | cnt) ^ acc & 0x1aa);
            }
            // cnt is added to itself shifted left by gc & 0x1f, wrapping on overflow.
            cnt += cnt << (gc & 0x1f);
            int shv = gc << (acc & 0x1f) ^ (cnt + mix) * 927;
            acc = shv + (Integer.highestOneBit(mix) ^ shv);
            // Masking to 0..127 and adding 1.0 gives a factor of 1 to 128; converting cnt to
            // double before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            out[i] = xs[i] * (((Integer.rotateLeft(gc, 23) - cnt ^ acc) & 0x7f) + 1.0) / (Math.abs((double) cnt) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into fifteen bins 0..14, storing value ^ hv; the TreeMap returns bins
     * in ascending order, and bins never chosen are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int gc = 455438500;
        int hv = bits ^ 0x1b2570a4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int obj = values[idx];
            // Signed comparison with wrapping subtraction; the branch either reshapes hv and gc or
            // folds the value into acc.
            if (gc - acc > acc) {
                hv ^= ((acc | acc) ^ acc & 0xc1) - (hv + obj);
                gc = (hv + hv) * 407;
            } else {
                acc ^= (gc ^ obj) - Integer.rotateRight(hv, acc & 0x1f);
            }
            int tt = acc - (hv ^ hv);
            int tmp = tt ^ gc + obj + (gc - tt);
            acc = tmp + (Integer.rotateRight(hv, tmp & 0x1f) - (Integer.reverse(obj) ^ hv));
            // Clearing the sign bit before % 15 keeps modv in 0..14.
            int modv = ((Integer.rotateLeft(gc, 6) ^ acc ^ hv) & 0x7fffffff) % 15;
            List<Integer> chain = groups.get(modv);
            if (chain == null) {
                chain = new ArrayList<Integer>();
                groups.put(modv, chain);
            }
            chain.add(Integer.valueOf(obj ^ hv));
        }
        return groups;
    }

    /**
     * Folds up to 32 longs into one long, each reduced to 32 bits by XORing its high and low
     * halves; a null or empty array returns a value from the starting state alone.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int gc = 455437831;
        int cd = bits ^ 0x1b256e07;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // v ^ v >>> 32 XORs the upper half into the lower, and the cast keeps those 32 bits.
            int hv = (int) (v ^ v >>> 32);
            int t1 = gc - gc + (gc + cd) * 607;
            cd = cd - ((cd + seed) * 523 - (Integer.reverse(seed) ^ acc)) ^ acc + hv;
            // << binds tighter than &, so any shift of 2 or more leaves sel 0; a shift of 1 gives
            // 0 or 2, and only a shift of 0 can give 1 or 3.
            int sel = cd << (hv & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    cd += (seed ^ acc) + (cd + acc) * 525;
                } else {
                    t1 *= cd;
                }
            } else {
                t1 += Integer.rotateLeft(t1, t1 & 0x1f);
            }
            int[] mix = new int[3];
            int u = acc << (seed & 0x1f) ^ (t1 ^ seed) ^ t1;
            gc = u + ((Integer.lowestOneBit(u) ^ u) + u * acc);
            mix[0] = (cd + gc) * 769;
            mix[1] = (gc + gc) * 281;
            mix[2] = Integer.highestOneBit(acc) ^ cd;
            // Each of the three words is added to gc, scaled by 307 and XORed back into gc.
            for (int k = 0; k < 3; k++) {
                gc ^= (mix[k] + gc) * 307;
            }
        }
        // High 32 bits take the mixed int and low 32 bits take gc as unsigned.
        return (long) (Integer.rotateLeft(gc, 29) + cd ^ acc) << 32 ^ gc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into twelve bins 0..11, storing value ^ hv; the TreeMap returns bins
     * in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int gc = 455438126;
        int hv = reversed ^ 0x1b256f2e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int mm = values[i];
            int w = (seed + gc) * 661 - (hv + gc);
            int q = w - gc ^ acc * w ^ w;
            int round = 3;
            // Three rounds; the else arm runs only when (q + round) * 363 equals gc exactly after
            // wrapping.
            do {
                if ((q + round) * 363 != gc) {
                    q ^= (gc | gc) ^ gc & 0x36c ^ (gc ^ q);
                } else {
                    gc = (q ^ acc) + (q - seed);
                }
            } while (--round > 0);
            hv = q ^ (Integer.reverse(mm) ^ gc ^ (gc + gc) * 787);
            gc -= Integer.rotateRight(gc, hv & 0x1f) ^ hv >> (mm & 0x1f);
            // Clearing the sign bit before % 12 keeps the bin in 0..11.
            int bi = ((Integer.rotateLeft(gc, 9) ^ acc ^ hv) & 0x7fffffff) % 12;
            List<Integer> lst = groups.get(bi);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                groups.put(bi, lst);
            }
            lst.add(Integer.valueOf(mm ^ hv));
        }
        return groups;
    }

    /**
     * Mixes the two ints into derived words, then returns the greatest common divisor of their
     * magnitudes, each raised by 1 to 256, XORed with a mix term.
     */
    public long modPairHash(int x, int y) {
        int z = x ^ y ^ seed;
        int hv = Integer.reverseBytes(z) ^ 0x1b257003;
        int gc = 455438339 + hv;
        int t = z + (hv - z ^ gc);
        int scaled = gc * 913;
        // t ^ t is zero, so acc is hv * t.
        int acc = hv * t ^ (t ^ t);
        int spread = scaled ^ Integer.rotateLeft(scaled, acc & 0x1f);
        int check = 4;
        // Four rounds, each feeding acc into t and t back into acc through the byte-reversed t.
        do {
            acc += Integer.reverseBytes(t) ^ t;
            t = (acc + acc) * 359 - t * spread;
        } while (--check > 0);
        int tail = t - (Integer.bitCount(t) ^ t ^ t * x);
        // As in gcdMix, the long Math.abs handles Integer.MIN_VALUE and the added (x & 0xff) + 1
        // term keeps both operands at least 1, so the division loop ends.
        long a = Math.abs((long) x) + (tail & 0xff) + 1L;
        long b = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (tail ^ Integer.rotateLeft(spread, 29) + acc);
            }
            b = prev % a;
        }
    }

    /**
     * Builds an 11-bucket histogram over the first 64 characters in forward order, adding 1 to 4
     * per character.
     */
    public int[] bucketCounts11(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int gc = 455438152;
        int hv = bits ^ 0x1b256f48;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rt = Integer.rotateRight(hv, gc & 0x1f);
            gc = rt + (acc + acc - (acc + rt) * 553);
            acc -= Integer.bitCount(seed) ^ acc ^ (Integer.lowestOneBit(gc) ^ acc);
            // The first arm needs seed * gc to equal hv exactly after wrapping; otherwise only the
            // bit count of the character is folded into acc.
            if (seed * gc == hv) {
                gc = gc + ((hv | gc) ^ hv & 0x30c) ^ (c + hv) * 461 + ((acc | acc) ^ acc & 0x1a4);
            } else {
                acc -= Integer.bitCount(c) ^ acc;
            }
            // Clearing the sign bit before % 11 keeps the index in 0..10.
            buckets[((Integer.rotateLeft(gc, 13) - hv ^ acc) & 0x7fffffff) % 11] += (hv & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a 7-bucket histogram over the first 64 characters, visited from the end of that
     * prefix backwards, adding 1 to 4 per character.
     */
    public int[] bucketCounts7(String s) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438501;
        int hv = swapped ^ 0x1b2570a5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            // The character widens to int before Integer.reverse, so its 16 bits move to the top
            // half of the word.
            int[] parts = {Integer.reverse(s.charAt(n - 1 - i)) ^ gc, seed * gc};
            for (int z = 0; z < 2; z++) {
                hv += parts[z] + gc;
            }
            // The final & 3 limits code to 0..3, selecting one of the four numbered arms.
            int code = ((gc | acc) ^ gc & 0x23e) & 3;
            if (code == 0) {
                acc += Integer.rotateLeft(acc, gc & 0x1f) + seed * acc;
            } else if (code == 1) {
                hv = hv ^ Integer.bitCount(acc) ^ acc - gc;
            } else if (code == 2) {
                int x2 = acc ^ acc;
                gc += x2;
            } else if (code == 3) {
                int sv = (hv >>> (acc & 0x1f)) + (gc - gc);
                gc += sv;
            } else {
                hv ^= (hv + hv) * 807 - (seed ^ hv);
            }
            acc -= Integer.highestOneBit(seed) ^ gc;
            hv -= acc * hv;
            gc += (hv | gc) ^ hv & 0x161;
            // Clearing the sign bit before % 7 keeps the index in 0..6.
            buckets[((Integer.rotateLeft(gc, 24) - hv ^ acc) & 0x7fffffff) % 7] += (hv & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, taken from the first 32 of the array but visited last to first, into
     * one packed long; a null or empty array returns a value from the starting state alone.
     */
    public long hashLongArray(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int gc = 455438475;
        int cnt = reversed ^ 0x1b25708b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // >> binds tighter than &, so t is the low two bits of acc shifted right by its own
            // low five bits, always 0..3.
            int t = acc >> (acc & 0x1f) & 3;
            if (t == 0) {
                acc ^= cnt >>> (gc & 0x1f);
            } else if (t == 1) {
                cnt += Integer.reverse(gc) ^ acc;
            } else if (t == 2) {
                gc = (gc | cnt) ^ cnt & 0x1d8;
            } else {
                cnt = Integer.reverse(cnt) ^ acc;
            }
            // The long is reduced to 32 bits by XORing its halves before it is XORed into acc.
            acc ^= acc * gc ^ (int) (v ^ v >>> 32);
            gc = gc + ((gc | gc) ^ gc & 0x346 ^ (Integer.highestOneBit(acc) ^ acc))
                    + (((cnt | acc) ^ cnt & 0x196) + Integer.rotateLeft(cnt, acc & 0x1f));
        }
        // High 32 bits take the mixed int and low 32 bits take gc as unsigned.
        return (long) (Integer.rotateLeft(gc, 4) - cnt ^ acc) << 32 ^ gc & 0xffffffffL;
    }

    /**
     * Builds a 13-bucket histogram over the first 64 characters, visited from the end of that
     * prefix backwards; the weight 1 to 4 comes from cnt rather than hv.
     */
    public int[] bucketCounts13(String s) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455437736;
        int cnt = swapped ^ 0x1b256da8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 1; k++) {
                // The loop runs once; the first arm mixes the reversed character into gc unless gc
                // - seed equals acc.
                if (gc - seed != acc) {
                    gc ^= (Integer.reverse(c) ^ acc) - ((acc | c) ^ acc & 0x36);
                } else {
                    cnt -= (seed ^ acc) - acc * gc;
                }
            }
            int knt = acc + cnt * seed;
            acc = knt ^ gc - seed + (knt ^ c);
            int shift = cnt & 0x1f;
            Integer.rotateLeft(acc, shift);
            Integer.highestOneBit(cnt);
            Integer.rotateLeft(cnt, c & 0x1f);
            for (int r = 0; r < 4; r++) {
                acc ^= cnt + seed + (Integer.reverseBytes(seed) ^ cnt);
            }
            cnt = Integer.rotateRight(cnt, shift) + cnt * gc;
            // Clearing the sign bit before % 13 keeps the index in 0..12.
            buckets[((Integer.rotateLeft(gc, 10) - cnt ^ acc) & 0x7fffffff) % 13] += (cnt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes the first 64 characters in forward order into an equal-length string of characters
     * 32..95.
     */
    public String mixString(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int gc = 455438364;
        int hv = reversed ^ 0x1b25701c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int k = 2;
            do {
                // acc - acc is zero, which is below 9, so acc is reduced by acc - hv and becomes
                // hv on each of the two passes.
                acc -= acc - acc < 9 ? acc - hv : hv - acc;
            } while (--k > 0);
            for (int t = 0; t < 1; t++) {
                // Parsed as (seed | hv) ^ (hv & 0x30d) and compared, signed, against 6.
                if (((seed | hv) ^ hv & 0x30d) >= 6) {
                    gc = (acc + hv) * 775 + ((hv | acc) ^ hv & 0x393);
                } else {
                    hv ^= acc * acc;
                }
            }
            int next = hv + (seed * gc ^ hv >>> (acc & 0x1f));
            acc ^= gc >> (gc & 0x1f);
            // Integer.reverseBytes of the character moves its two bytes into the top half of the
            // word.
            hv = next - (Integer.reverseBytes(c) ^ acc);
            sb.append((char) (((Integer.rotateLeft(gc, 29) + hv ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 elements into ints as the other array methods do, then returns those mixed
     * values sorted; the inputs themselves are not sorted. A null array returns an empty array.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int gc = 455437781;
        int hv = bits ^ 0x1b256dd5;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int obj = values[i];
            int tt = acc + (hv - gc + gc * acc);
            Integer.highestOneBit(gc);
            for (int k = 0; k < 2; k++) {
                // gc ^= lowestOneBit(hv) ^ gc leaves gc equal to the lowest set bit of hv, and the
                // second pass repeats the same value.
                gc ^= Integer.lowestOneBit(hv) ^ gc;
            }
            gc = gc - ((hv | hv) ^ hv & 0x31c) ^ ((obj | tt) ^ tt & 0x266);
            hv += ((gc | seed) ^ gc & 0x1c7) - (hv >>> (seed & 0x1f));
            acc = tt ^ (Integer.rotateRight(tt, hv & 0x1f) ^ (tt ^ tt));
            out[i] = Integer.rotateLeft(gc, 26) - hv ^ acc;
        }
        // Insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, visited from the end of that prefix backwards, into
     * characters 32..95, so the output is in reversed character order.
     */
    public String encodeText(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int gc = 455438226;
        int hv = reversed ^ 0x1b256f92;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            int q = hv - (hv << (hv & 0x1f));
            int v = Integer.rotateRight(gc, gc & 0x1f) - (q & 0x28a ^ (seed | q));
            gc += Integer.rotateLeft(v, v & 0x1f);
            Integer.rotateRight(gc, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass subtracts v shifted left by its own low five bits, with wrapping.
                v -= v << (v & 0x1f);
            }
            hv = v - (acc + gc);
            // The character is XORed into acc last, after the state has been mixed.
            acc = (Integer.lowestOneBit(gc) ^ hv) + ((hv | gc) ^ hv & 0x144) ^ c;
            sb.append((char) (((Integer.rotateLeft(gc, 3) + hv ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one packed long; null rows are skipped and
     * rows may differ in length.
     */
    public long hashMatrix(int[][] rows) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455437723;
        int hv = swapped ^ 0x1b256d9b;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Width is taken per row, so a short row is read only to its own length.
                int width = Math.min(row.length, 16);
                for (int col = 0; col < width; col++) {
                    int v = rows[r][col];
                    gc ^= (gc + hv) * 33;
                    int t = acc ^ Integer.reverse(v);
                    // The shifted t and hv are compared as signed ints; the first arm also
                    // rescales t, the second XORs t * gc into hv.
                    if (t << (gc & 0x1f) <= hv) {
                        hv ^= Integer.reverse(seed) ^ gc;
                        t -= (gc + t) * 965;
                    } else {
                        hv ^= t * gc;
                    }
                    acc = t + Integer.rotateRight(t, v & 0x1f);
                }
            }
        }
        // High 32 bits take the mixed int and low 32 bits take gc as unsigned.
        return (long) (Integer.rotateLeft(gc, 9) - hv ^ acc) << 32 ^ gc & 0xffffffffL;
    }

    /**
     * Returns a running XOR of packed longs, one per element up to 32, so out[i] holds the XOR of
     * every packed value up to i.
     */
    public long[] chainLongs(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int gc = 455437801;
        int hv = bits ^ 0x1b256de9;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            hv = hv - (Integer.rotateLeft(hv, seed & 0x1f) - hv * acc) ^ Integer.rotateLeft(gc, acc & 0x1f) + (gc + gc) * 577;
            int t = gc - (hv ^ gc);
            for (int k = 0; k < 2; k++) {
                // Each pass sets acc to -acc, so two passes leave acc as it was, including for
                // Integer.MIN_VALUE.
                acc -= acc + acc;
            }
            if (acc - acc >= 16) {
                gc = t + hv * hv;
                acc += ((seed | gc) ^ gc & 0x1d7) - (acc ^ hv);
            } else {
                gc = (t & 0x2ac ^ (v | t)) - ((hv | hv) ^ hv & 0x10e);
            }
            // The packed value puts the mixed int in the high half and gc as unsigned in the low
            // half before it is XORed into acc64.
            acc64 ^= (long) (Integer.rotateLeft(gc, 7) + hv ^ acc) << 32 ^ gc & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Produces min(count, 64) longs, and none for zero or negative count; count also seeds acc, so
     * different counts give unrelated sequences.
     */
    public List<Long> longSequenceAlt(int count) {
        int acc = seed ^ count;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438391;
        int hv = swapped ^ 0x1b257037;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int round = 3;
            do {
                // Three rounds; a signed comparison between rotated gc and hv chooses whether hv
                // or gc is updated.
                if (Integer.rotateLeft(gc, hv & 0x1f) < hv) {
                    hv = (Integer.bitCount(hv) ^ gc) + (gc + acc) * 459;
                } else {
                    gc += Integer.bitCount(seed) ^ acc;
                }
            } while (--round > 0);
            acc ^= ((gc | gc) ^ gc & 0x31f) - (Integer.lowestOneBit(i) ^ gc);
            gc ^= (hv | hv) ^ hv & 0x124;
            int t;
            // acc ^ acc is zero, so the first arm runs only when hv is 0.
            if ((acc ^ acc) == hv) {
                t = hv + (hv ^ hv);
                gc -= (t << (i & 0x1f)) - (t - acc);
            } else {
                t = hv + acc * i;
            }
            hv = t - (Integer.reverseBytes(i) ^ acc ^ acc >>> (seed & 0x1f));
            // High 32 bits take the mixed int and low 32 bits take gc as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(gc, 21) ^ acc ^ hv) << 32 ^ gc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, visited from the end of that prefix backwards, into
     * characters 32..95.
     */
    public String encodeReversed(String s) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438303;
        int hv = swapped ^ 0x1b256fdf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int t = s.charAt(n - 1 - i) + gc;
            int mixed = acc ^ t;
            acc = mixed ^ (mixed + seed) * 353;
            gc = gc ^ t ^ (Integer.reverseBytes(seed) ^ acc);
            parts[0] = acc >>> (hv & 0x1f);
            parts[1] = Integer.rotateLeft(gc, seed & 0x1f);
            // gc - gc is zero, so the third pass XORs acc itself into hv.
            parts[2] = gc - gc;
            for (int k = 0; k < 3; k++) {
                hv ^= acc - parts[k];
            }
            // Masking to 0..63 and adding 32 keeps each output character between space and
            // underscore.
            sb.append((char) (((Integer.rotateLeft(gc, 4) ^ acc ^ hv) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 divided by |hv| + 1, with hv rebuilt from
     * acc and gc on each element.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438459;
        int hv = swapped ^ 0x1b25707b;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int mix = (int) Double.doubleToLongBits(xs[i]);
            Integer.rotateRight(hv, acc & 0x1f);
            hv = acc + acc - (gc & 0x74 ^ gc);
            acc -= (gc - (gc + hv) * 719 + acc) * 113;
            int t = (acc + acc) * 819 ^ hv >> (hv & 0x1f);
            int mixed = t ^ (hv ^ hv) + (Integer.reverse(t) ^ acc);
            if (mixed - mixed <= mixed) {
                Integer.highestOneBit(mix);
            } else {
                acc = Integer.highestOneBit(hv) ^ acc ^ mixed - acc;
            }
            // gc is rebuilt from the top set bit of the element's low 32 bits, so elements with
            // the same top bit there give the same gc term.
            gc = Integer.highestOneBit(mix) ^ hv;
            // hv is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // and the divisor is always at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(gc, 28) - hv ^ acc) & 0x7f) + 1.0) / (Math.abs((double) hv) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 divided by |hv| + 1, with the element's low
     * 32 bits mixed into gc and hv.
     */
    public double[] scaleDoublesMixed(double[] xs) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438058;
        int hv = swapped ^ 0x1b256eea;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int mix = (int) Double.doubleToLongBits(xs[i]);
            int t = gc ^ gc * gc + (gc ^ mix);
            // The first arm runs when acc XOR its byte-reversed form is below acc, signed.
            if ((Integer.reverseBytes(acc) ^ acc) < acc) {
                int sum = acc + hv;
                acc = sum ^ (hv + sum) * 727 - (hv - seed);
            } else {
                hv ^= Integer.rotateRight(t, mix & 0x1f);
            }
            hv -= Integer.bitCount(seed) ^ t;
            gc = t ^ (hv + mix) * 565 + (acc - acc);
            // Two passes of the same fold of mix and the byte-reversed seed into hv.
            for (int k = 0; k < 2; k++) {
                hv = hv ^ (hv + mix) * 33 ^ Integer.reverseBytes(seed);
            }
            out[i] = xs[i] * (((Integer.rotateLeft(gc, 4) ^ acc ^ hv) & 0x7f) + 1.0) / (Math.abs((double) hv) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry under a new key made of the prefix, the key and a hex suffix from running
     * state; values are copied as String.valueOf. A null map gives an empty map and a null prefix
     * counts as "". A null key or value becomes "null", and entries whose new keys clash keep the
     * later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> m, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int gc = 455438115;
        int hv = reversed ^ 0x1b256f23;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        // Iteration follows m's own entry order, and the LinkedHashMap keeps that order; since
        // state carries across entries, the suffix for a key depends on the entries before it.
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int[] parts = {(acc | gc) ^ acc & 0x99, Integer.rotateRight(gc, hv & 0x1f), hv - gc};
            // Each pass overwrites gc, so after the loop gc is (parts[2] + acc) * 161.
            for (int r = 0; r < 3; r++) {
                gc = (parts[r] + acc) * 161;
            }
            int t = (hv ^ (Integer.rotateLeft(acc, gc & 0x1f) ^ (Integer.lowestOneBit(kh) ^ acc)))
                    + (acc * kh - ((kh | gc) ^ gc & 0x295));
            hv = t - ((t ^ seed) - (Integer.bitCount(seed) ^ t));
            acc = (hv | hv) ^ hv & 0x76;
            // Integer.toHexString prints the int as unsigned, one to eight lowercase digits with
            // no leading zeros.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(gc, 13) ^ acc ^ hv), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds one int through four conditional hv steps and three conditional gc rounds into a
     * single int.
     */
    public int foldInt(int value) {
        int mask = seed ^ value;
        int swapped = Integer.reverseBytes(mask);
        int gc = 455438440;
        int hv = 455438408 - ((swapped ^ 0x1b257068) + seed) * 663;
        for (int step = 3; step >= 0; step--) {
            // Passes with step 3, 2, 1, 0; the first arm needs the wrapped product to equal step,
            // otherwise hv is XORed with a word built from the step.
            if ((455438440 + mask) * 511 == step) {
                mask += Integer.highestOneBit(hv) ^ hv;
            } else {
                hv ^= (0x1b257068 | step) ^ 0x60;
            }
        }
        int round = 3;
        do {
            // Three rounds with round 3, 2, 1, compared signed against hv.
            if ((gc ^ round) <= hv) {
                gc += mask * hv ^ gc >> (value & 0x1f);
            } else {
                gc ^= gc - gc - ((hv | round) ^ hv & 0x26c);
            }
        } while (--round > 0);
        int t = (seed + gc) * 409;
        int mixed = Integer.rotateRight(hv, value & 0x1f) ^ t ^ mask - ((mask | hv) ^ mask & 0x1c0);
        return mixed ^ Integer.rotateLeft(gc, 24) + ((hv + mixed) * 263 ^ hv);
    }

    /**
     * Combines two ints and seed into one int through a single conditional branch and a shifted
     * tail.
     */
    public int combineInts(int first, int second) {
        int mask = second ^ first ^ seed;
        int bits = Integer.bitCount(mask);
        int gc = 455438595;
        int hv = bits ^ 0x1b257103;
        int spread = mask + (910877190 + (mask + mask));
        int t;
        // The first arm runs only when the reversed seed XOR spread equals the literal; otherwise
        // t comes from bits, spread and hv.
        if ((Integer.reverse(seed) ^ spread) == 455438595) {
            int sum = hv + spread;
            gc = 455438595 + sum;
            t = gc * gc + sum * 525;
        } else {
            t = bits + (Integer.lowestOneBit(455438595) ^ spread) ^ hv;
        }
        int mixed = t - ((seed + gc) * 669 + Integer.rotateLeft(gc, first & 0x1f));
        // << binds tighter than ^, so the XOR chain is computed first and then shifted left by gc
        // & 0x1f.
        int tail = (spread + spread) * 717 + ((Integer.reverseBytes(spread) ^ mixed ^ seed + spread ^ mixed) << (gc & 0x1f));
        return Integer.rotateLeft(gc, 24) + tail ^ spread;
    }

    /**
     * Folds up to 32 longs, each reduced to 32 bits, into one packed long; a null or empty array
     * returns a value from the starting state.
     */
    public long hashLongsAlt(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int gc = 455438421;
        int hv = reversed ^ 0x1b257055;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long base = values[i];
            // Two passes; each shifts hv into acc and sets gc to acc rotated, so only the second
            // value of gc survives.
            for (int k = 0; k < 2; k++) {
                acc += hv << (hv & 0x1f);
                gc = Integer.rotateLeft(acc, seed & 0x1f);
            }
            acc ^= (int) (base ^ base >>> 32);
            int rotated = Integer.rotateRight(acc, gc & 0x1f);
            hv -= ((hv | seed) ^ hv & 0x281) + Integer.rotateLeft(rotated, seed & 0x1f);
            gc = Integer.rotateRight(rotated, rotated & 0x1f) ^ (rotated + hv) * 131;
            for (int step = 0; step < 1; step++) {
                gc ^= (hv | gc) ^ hv & 0x112;
                hv ^= seed ^ gc;
            }
        }
        // High 32 bits take the mixed int and low 32 bits take gc as unsigned.
        return (long) (Integer.rotateLeft(gc, 3) + hv ^ acc) << 32 ^ gc & 0xffffffffL;
    }

    /**
     * Mixes up to 32 elements into ints and returns them sorted by selection sort; the inputs
     * themselves are not sorted, and a null array returns an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean desc) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438196;
        int hv = swapped ^ 0x1b256f74;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int obj = values[i];
            int zz = gc - ((Integer.reverseBytes(seed) ^ gc) - (gc ^ acc));
            int nv = hv ^ (hv + hv) * 367;
            gc = zz + acc ^ (acc + seed) * 349;
            // - binds tighter than &, so sel is the low two bits of nv - acc; 0, 1, and 2 or 3
            // pick three ways to rebuild hv.
            int sel = nv - acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    hv = nv ^ (gc ^ acc) - (seed ^ nv);
                } else {
                    hv = nv ^ (Integer.highestOneBit(seed) ^ nv ^ gc - seed);
                }
            } else {
                hv = nv + (gc - seed + (gc >>> (gc & 0x1f)));
            }
            out[i] = Integer.rotateLeft(gc, 1) ^ acc ^ hv;
        }
        // Selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
     * Copies each entry under a key of prefix, original key and a hex suffix from running state,
     * and stores the value as String.valueOf; the values get no prefix. A null map gives an empty
     * map and a null prefix counts as "".
     */
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438300;
        int hv = swapped ^ 0x1b256fdc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int r = 0; r < 3; r++) {
                // gc ^ (lowestOneBit(kh) ^ gc) is lowestOneBit(kh), so each pass sets gc to that
                // bit plus acc with 0x94's bits cleared, the same value all three times.
                gc = (gc ^ (Integer.lowestOneBit(kh) ^ gc)) + ((acc | acc) ^ acc & 0x94);
            }
            int t = acc - (gc * gc ^ (gc + gc) * 157);
            hv -= (hv | gc) ^ hv & 0x251;
            acc = t - (gc - t + (hv - t));
            int lb = gc + (Integer.rotateRight(acc, gc & 0x1f) + ((acc | hv) ^ acc & 0x390));
            gc = lb + (lb + lb);
            // Four passes with tv 3 down to 0; hv changes only when the reversed seed XOR acc
            // equals tv.
            for (int tv = 3; tv >= 0; tv--) {
                if ((Integer.reverse(seed) ^ acc) == tv) {
                    hv += seed * gc;
                } else {
                    gc -= gc << (hv & 0x1f);
                }
            }
            // Keys are built as pre + k + hex, so different original keys can still produce the
            // same key, and the later put replaces the earlier value.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(gc, 22) + hv ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts the result into chunks wherever running state says
     * so; joining the chunks gives the reversed prefix back. A null or empty string returns an
     * empty array.
     */
    public String[] splitString(String s) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int gc = 455438366;
        int hv = swapped ^ 0x1b25701e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Four passes with step 3 down to 0, each resetting acc from hv - gc and shifting hv
            // by step into gc.
            for (int step = 3; step >= 0; step--) {
                acc = hv - gc;
                gc -= gc - acc - (hv << (step & 0x1f));
            }
            gc ^= acc + hv;
            hv -= (acc << (acc & 0x1f)) - (acc ^ gc);
            int t = Integer.rotateRight(hv, gc & 0x1f) + (hv + gc) * 497;
            int extra;
            // The first arm folds the character into gc and takes a shifted t as extra; otherwise
            // extra is hv - t.
            if ((Integer.highestOneBit(t) ^ hv) > gc) {
                gc = (gc << (seed & 0x1f)) + (hv ^ c);
                extra = t >>> (c & 0x1f);
            } else {
                extra = hv - t;
            }
            acc = t + extra;
            // StringBuilder.append returns the same builder, so this only adds c to the current
            // chunk.
            sb = sb.append(c);
            // A chunk ends after this character when bits 1 and 2 of the mixed value are both
            // zero; for example "abc" reverses to "cba" and might split into "c" and "ba".
            if (((Integer.rotateLeft(gc, 11) + hv ^ acc) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final chunk, so no character is dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed over two conditional rounds into a single int.
     */
    public int mixWord(int value) {
        int acc = seed ^ value;
        int base = Integer.reverseBytes(acc) ^ 0x1b256ea1;
        for (int round = 0; round < 2; round++) {
            // Signed comparison with wrapping; the first arm scales base by acc, the second XORs
            // byte-reversed and bit-reversed words into acc.
            if (base - round > round) {
                base = base * acc + (seed ^ 0x1b256ea1);
            } else {
                acc += Integer.reverseBytes(round) ^ 0x1b256ea1 ^ (Integer.reverse(acc) ^ 0x1b256ea1);
            }
        }
        // base ^ base is zero, so s5 is acc + acc + value, wrapping on overflow.
        int s5 = acc + (base ^ base ^ acc + value);
        int gc = 455437985 + Integer.rotateRight(base, seed & 0x1f);
        // s5 ^ s5 is zero, so the result is rotateLeft(gc, 19) ^ (s5 + (gc - value)) ^ base.
        return Integer.rotateLeft(gc, 19) ^ s5 + (gc - value ^ (s5 ^ s5)) ^ base;
    }
}
