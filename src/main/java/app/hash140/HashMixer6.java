/*
 * Provides deterministic scrambling routines for ints, pairs of ints, strings, arrays and bytes.
 * Each result is built from the arguments and the public key field, using XOR, rotation, byte and
 * bit reversal, bit counts and multiplication that wraps at 32 bits. None of the methods writes
 * key or any other field, so all working state lives in locals for the length of one call. Strings
 * are cut to their first 64 characters, arrays and byte buffers to their first 32 elements, and
 * null is treated as empty. The splitters walk the kept characters from last to first and close a
 * segment whenever a masked test of the running state is zero. The grouping methods file
 * XOR-adjusted values under bucket keys taken as a non-negative remainder.
 */
package app.hash140;

import app.hash125.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing/hashing utilities with multiple arithmetic variants.
 */
public final class HashMixer6 {
    /**
     * Every method reads this as its mixing key, and it is public and mutable, so reassigning it
     * changes the output of every later call for the same arguments.
     */
    public int key = 749157;
    /**
     * Set once by the constructor; mixFifth and xorBytes take parameters named seed that shadow
     * this field inside their bodies.
     */
    public final long seed;

    public HashMixer6() {
        seed = 794793782L;
    }

    /**
     * Folds one int into key through a fixed chain of steps; one three-round loop and one
     * data-dependent branch decide which updates are applied.
     */
    public int mixInt(int value) {
        int t0 = this.key ^ value;
        int t1 = Integer.reverseBytes(t0) ^ 0x2f5f9948;
        int t3 = t0 + (Integer.rotateLeft(t0, value & 0x1f) - (Integer.lowestOneBit(this.key) ^ t1));
        for (int i = 0; i < 3; i++) {
            // The & binds tighter than ^, so this compares (t1 | C) ^ (t1 & 0x1cd) with 25; when
            // the else arm runs, t1 is left unchanged, so the same arm repeats for all three
            // rounds.
            if (((t1 | 0x2f5f9948) ^ t1 & 0x1cd) < 25) {
                // Java's + binds tighter than ^, so this reads (t1 - t1) ^ (794794312 + t1), which
                // reduces to 794794312 + t1 with wraparound.
                t1 = t1 - t1 ^ 794794312 + t1;
            } else {
                t3 -= (this.key | t1) ^ t1 & 8;
            }
        }
        int t5 = ((t3 | 0x2f5f9948) ^ t3 & 0x251) + (0x2f5f9948 ^ this.key);
        int t6 = t5 - (Integer.bitCount(t3) ^ t5);
        int rotated = Integer.rotateRight(t3, this.key & 0x1f);
        int k = this.key;
        int t7 = t6 + (rotated + (t6 + k) * 725);
        // Parsed as t3 ^ (t3 - t7), since subtraction binds tighter than XOR.
        int t8 = t3 ^ t3 - t7;
        int t9;
        // This path is taken only when t7 - t1 is exactly 25 after wraparound; t1 is updated here
        // before it enters the return expression.
        if (t7 - t1 == 25) {
            t1 ^= k * t1 - value * t1;
            t9 = t8 - (((t8 | t8) ^ t8 & 0x243) + (t7 + t7));
        } else {
            t9 = t8 + (k + t7 - (value ^ t8));
        }
        // Parsed as (rotateLeft(t7, 22) - t1) ^ t9.
        return Integer.rotateLeft(t7, 22) - t1 ^ t9;
    }

    /**
     * Mixes two ints plus key into one int; a, b and key meet first by XOR, so swapping a and b
     * changes the result only through the later uses of a.
     */
    public int mixPair(int a, int b) {
        int t0 = b ^ a ^ this.key;
        int t1 = Integer.reverseBytes(t0) ^ 0x2f5f9a40;
        int t2 = t1 - ((a | t1) ^ t1 & 0x232 ^ t1 << (t0 & 0x1f));
        int t3 = this.key;
        int t4 = t0 ^ 794794560 + t3 - (0x2f5f9a40 ^ t3);
        int t5 = t2 + (t2 << (t3 & 0x1f));
        Integer.rotateLeft(t4, t5 & 0x1f);
        Integer.reverse(t4);
        // The subtracted quantity depends only on t5, which the loop never changes, so the four
        // rounds equal one subtraction of four times that amount, modulo 2^32.
        for (int i = 0; i < 4; i++) {
            t4 -= ((0x2f5f9a40 | t5) ^ 0x240) + 1483804672;
        }
        // Parsed as (rotateLeft(C, 29) - t5) ^ (t4 + C), with C the repeated constant.
        return Integer.rotateLeft(794794560, 29) - t5 ^ t4 + 794794560;
    }

    /**
     * Cuts the reversed first 64 characters into consecutive pieces; concatenating the returned
     * list gives that reversed prefix, no piece is empty, and null or empty input yields an empty
     * list.
     */
    public List<String> splitChunks(String input) {
        int t0 = this.key;
        int bitCount = Integer.bitCount(t0);
        int t2 = 794794695;
        int t1 = bitCount ^ 0x2f5f9ac7;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // The state updates in this loop never read c, so the positions of the cuts depend only on
        // key and the character index, not on the text.
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Advances t2 three times per character, with j = 3, 2, 1 setting the shift of t0.
            for (int j = 3; j > 0; j--) {
                int t4 = t2 + this.key;
                t2 = t4 ^ (t0 << (j & 0x1f)) - Integer.rotateRight(t4, t4 & 0x1f);
            }
            int k = this.key;
            int t6 = (t0 ^ k) - (t2 >> (k & 0x1f));
            // This branch runs only when byte-reversing t6 and XORing with t1 gives t6 back.
            if ((Integer.reverseBytes(t6) ^ t1) == t6) {
                t2 = t6 - (t1 * t6 + (t6 - t0));
                t0 += (t0 >> (t0 & 0x1f)) - (t2 + t0);
            } else {
                t2 = t6 - (t6 - t6 + (t0 + t0) * 133);
            }
            int t8 = this.key;
            t1 = t1 + (t0 + t8) * 37 ^ t2 - t8;
            t0 += Integer.rotateLeft(t2, t2 & 0x1f) ^ (Integer.lowestOneBit(t1) ^ t1);
            sb.append(c);
            // The mask 5 tests bits 0 and 2; a piece is closed right after the current character
            // when both bits are zero.
            if (((Integer.rotateLeft(t2, 22) - t1 ^ t0) & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps an empty string out of the result
        // when the last character already closed a piece.
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Hashes up to 64 characters, last to first, under seedValue and key; for empty or null input
     * the loop is skipped and the result comes from the initial a and t1 = seedValue ^ key alone.
     */
    public int hashStringWithSeed(String input, int seedValue) {
        int t1 = seedValue ^ this.key;
        int bitCount = Integer.bitCount(t1);
        int t0 = 794794311;
        int a = bitCount ^ 0x2f5f9947;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int key0 = this.key;
            int t5 = key0 + t0 ^ a >>> (key0 & 0x1f);

            for (int j = 0; j < 3; j++) {
                // XORing a into itself cancels, so after this line a equals
                // Integer.reverseBytes(key) regardless of its previous value.
                a ^= Integer.reverseBytes(this.key) ^ a;
                // Shifts bind tighter than ^, so this is t5 ^ bitCount(j) ^ (a >> (a & 31)).
                t5 = t5 ^ Integer.bitCount(j) ^ a >> (a & 0x1f);
            }

            int rotated;
            if (t0 + a == t5) {
                a += a ^ a;
                t5 = Integer.rotateLeft(a, t5 & 0x1f);
                rotated = Integer.rotateRight(t0, t0 & 0x1f);
            } else {
                rotated = Integer.reverseBytes(t0) ^ t0;
            }

            int t6 = t5 - rotated;
            // Rewrites to t0 = -(c + (t0 ^ c)) with wraparound; for example, t0 = 0 and c = 'A'
            // (65) give t0 = -130.
            t0 -= t0 + c + (t0 ^ c);
            // t1 is rebuilt from scratch on each character, so the value reaching the return comes
            // from the final iteration (the string's first character), while t0 carries the chain
            // across all characters.
            t1 = Integer.rotateRight(t0, c & 0x1f) ^ t6;
        }
        return Integer.rotateLeft(t0, 16) - a ^ t1;
    }

    /**
     * Returns the GCD of two padded operands derived from x and y, XORed with mixing state.
     */
    public long gcdHash(int x, int y) {
        int t0 = x ^ y ^ this.key;
        int t1 = 0x2f5f98fa ^ Integer.bitCount(t0);
        int t2 = t0 ^ t0 - x;
        int k = this.key;
        int t3 = t2 + k;
        int t4 = t2 + (t2 + k + (t3 + t3));

        // Multiplying by 269 and masking with 3 selects one of four updates to t1, t3 or t4.
        switch ((t3 + x) * 269 & 3) {
            case 0:
                t3 = t4 << (t4 & 0x1f) ^ Integer.rotateLeft(t1, x & 0x1f);
                break;
            case 1:
                t4 ^= k * t3;
                break;
            case 2:
                t1 ^= t1 ^ t4;
                break;
            default:
                t4 += Integer.rotateLeft(t1, k & 0x1f) ^ t3 << (t3 & 0x1f);
                break;
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (t4 & 0xff) + 1 makes a at least 1.
        long a = Math.abs((long) x) + (t4 & 0xff) + 1L;
        // The same padding applies to b, so the loop below starts with b >= 1 and never divides by
        // zero.
        long b = Math.abs((long) y) + (t3 & 0xff) + 1L;

        // Euclid's algorithm; for example, a = 12, b = 18 step through (18, 12), (12, 6) and (6,
        // 0), leaving a = 6.
        while (b != 0L) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int on the right, t4 ^ (rotateLeft(t3, 16) + t1), is sign-extended to long before
        // the XOR, so a negative value flips the upper 32 bits of the GCD.
        return a ^ (t4 ^ Integer.rotateLeft(t3, 16) + t1);
    }

    /**
     * Mixes a, b and key through two accumulation rounds and a comparison-chosen branch.
     */
    public int mixSecond(int a, int b) {
        int t0 = b ^ a ^ this.key;
        int t2 = 794794111;
        int t1 = Integer.reverseBytes(t0) ^ 0x2f5f987f;
        for (int i = 0; i < 2; i++) {
            t2 += (t1 + a) * 427;
            t1 += Integer.lowestOneBit(t0) ^ t2 ^ t2 + t2;
        }
        int t3;
        // A signed comparison; wraparound in the rounds above can push either side negative.
        if ((t1 ^ a) <= t2) {
            t3 = t0 + t0;
            t0 += Integer.rotateLeft(t2, this.key & 0x1f) - (t2 + t0);
        } else {
            t3 = (a * t1 ^ (t2 ^ t1)) + t1;
        }
        int t4 = ((this.key ^ t0) - (t3 + t3) + t3) * 729;
        int t5 = t4 + (Integer.bitCount(t4) ^ t0);
        int t6 = t3 * t0 + (t5 + t5) * 711 ^ t0;
        // Parsed as t6 ^ (rotateLeft(t5, 24) + ((t6 | t6) ^ (t6 & 0x60) ^ (t5 - t5))).
        return t6 ^ Integer.rotateLeft(t5, 24) + ((t6 | t6) ^ t6 & 0x60 ^ t5 - t5);
    }

    /**
     * Derives one int from each of the first 32 inputs and returns those derived values sorted,
     * not the inputs; null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = this.key;
        int bitCount = Integer.bitCount(a);
        int t1 = 794794674;
        int t0 = bitCount ^ 0x2f5f9ab2;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t2 = t1 - (t0 * t1 + (t1 - this.key));
            // The input enters the state here, through its low five bits as a shift count, and
            // again through a below.
            int t3 = a + (t0 << (v & 0x1f));
            int t4 = t3 ^ (t0 ^ t2) - t3 * t2;
            t1 = t2 + (t4 << (t2 & 0x1f));
            a = t4 + (v + t1);

            for (int j = 0; j < 2; j++) {
                if (t1 * a >= 2) {
                    a -= Integer.lowestOneBit(t0) ^ a ^ a + t0;
                } else {
                    t0 = a - t0;
                }
            }
            // Each output mixes t1, t0 and a, which carry over between elements, so equal inputs
            // at different positions can produce different values.
            out[i] = Integer.rotateLeft(t1, 16) + t0 ^ a;
        }

        // Selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest (or, when descending, the largest) value in the
            // unsorted suffix and swaps it into position i; strict comparisons keep the first of
            // equal values, and best == i gives a harmless self-swap.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int through chained state, so each output depends on
     * every earlier element.
     */
    public int[] transformInts(int[] arr) {
        int a = this.key;
        int reverseBytes = Integer.reverseBytes(a);
        int t1 = 794794621;
        int t0 = reverseBytes ^ 0x2f5f9a7d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t2 = a ^ (t0 >> (x & 0x1f) ^ (a ^ t1));
            for (int j = 0; j < 2; j++) {
                t2 = Integer.reverseBytes(this.key) ^ t0;
            }
            // The unsigned shift keeps t0 non-negative whenever the shift count is non-zero.
            t0 = t1 >>> (t2 & 0x1f);
            int t3 = t1 + this.key * t0;
            a = t2 + (Integer.reverse(t3) ^ t2);
            // Parsed as t3 ^ (x * t3), since multiplication binds tighter than XOR.
            t1 = t3 ^ x * t3;
            out[i] = Integer.rotateLeft(t1, 9) ^ a ^ t0;
        }
        return out;
    }

    /**
     * Groups the first 32 values, walked last to first, into up to ten buckets; the LinkedHashMap
     * keeps keys in order of first use.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int a = this.key;
        int bitCount = Integer.bitCount(a);
        int t1 = 794794746;
        int t0 = bitCount ^ 0x2f5f9afa;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            for (int j = 0; j < 3; j++) {
                // The conditional operator binds looser than the comparison, so the test (t1 | t0)
                // ^ (t1 & 0x3c0) > 19 chooses which of the two terms is added to a.
                a += ((t1 | t0) ^ t1 & 0x3c0) > 19 ? (a << (t1 & 0x1f)) + (t0 - t0) : (this.key + t0) * 705;
            }
            int b = a + a;
            int t2 = b ^ (this.key + a) * 629 - Integer.rotateRight(b, a & 0x1f);
            t1 = t2 - (t2 + a - (t0 + t2) * 37);
            // Masking off the sign bit before % 10 keeps the key in 0..9; Java's % would otherwise
            // keep a negative dividend's sign, as in -7 % 10 == -7.
            int bucketKey = ((Integer.rotateLeft(t1, 21) - t0 ^ a) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucketKey);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucketKey, list);
            }
            // t0 is never reassigned after setup, so every stored value is v XORed with the same
            // constant, and XORing it again recovers v.
            list.add(v ^ t0);
        }
        return map;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces, returned as an array; unlike
     * splitChunks, each character feeds t0 and so affects where cuts fall.
     */
    public String[] splitTokens(String input) {
        int acc = this.key;
        int t0 = Integer.bitCount(acc) ^ 0x2f5f98a5;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parsed as acc ^ ((C + t0) * 83 + (acc >> 5)).
            int t2 = acc ^ (794794149 + t0) * 83 + (acc >> 5);
            t0 = t0 + 794794149 * t0 ^ 794794149 + c;
            for (int j = 0; j < 2; j++) {
                t0 ^= 794794149 * t2;
            }

            // Runs with j2 = 1 and then 0, each time comparing the masked value against j2.
            for (int j2 = 1; j2 >= 0; j2--) {
                int t1 = this.key;
                if (((t0 | t1) ^ t0 & 0x63) == j2) {
                    t0 ^= Integer.reverseBytes(t1) ^ 0x2f5f98a5;
                } else {
                    t2 = Integer.rotateRight(t2, t2 & 0x1f);
                }
            }

            acc = t2 + (794794149 * t2 + (t2 + 794794149));
            sb.append(c);

            // The mask 6 tests bits 1 and 2 of the mixed state.
            if (((Integer.rotateLeft(794794149, 1) ^ acc ^ t0) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        // Copies the list into an exactly sized String array.
        return result.toArray(new String[result.size()]);
    }

    /**
     * Mixes a, b and key into one int through two conditional rounds.
     */
    public int mixThird(int a, int b) {
        int t0 = b ^ a ^ this.key;
        int t1 = 0x2f5f98da ^ Integer.reverseBytes(t0);
        int t2 = t0 ^ t0;
        int t4 = t0 ^ t0 * a;
        int k = this.key;
        int t5 = t4 ^ t4 + k + (t1 << (k & 0x1f));
        int t3 = t2 + (t2 + t1);
        for (int i = 2; i > 0; i--) {
            // t3 - i >= t3 holds only when the subtraction wraps; for i = 2 that means t3 is
            // Integer.MIN_VALUE or MIN_VALUE + 1, since MIN_VALUE - 2 wraps to MAX_VALUE - 1.
            t5 ^= t3 - i >= t3 ? t1 >>> (a & 0x1f) : (t3 | i) ^ t3 & 0xde ^ Integer.rotateRight(t5, i & 0x1f);
        }

        return Integer.rotateLeft(t3, 8) - t1 ^ t5;
    }

    /**
     * Starts from IntScrambler.mixInt(seedValue) on a freshly made instance, then folds in key.
     */
    public int mixViaIntMixer(int seedValue) {
        IntScrambler mixer = new IntScrambler();
        int t0 = mixer.mixInt(seedValue);
        int t1 = this.key ^ t0;
        int t2 = Integer.bitCount(t1) ^ 0x2f5f9ac8;
        int t3 = t1 ^ ((0x2f5f9ac8 | t2) ^ 0x2c8) - ((t0 | t2) ^ t2 & 0x20b);
        int t4 = t3 + t2 - Integer.rotateLeft(794794696, t3 & 0x1f);
        // The shift is fixed once from t4 and reused for the rotation in all four rounds below.
        int shift = t4 & 0x1f;
        int t5 = t2 + ((t3 + t3) * 943 ^ Integer.rotateRight(t4, shift));
        for (int i = 4; i > 0; i--) {
            int t6 = t3 ^ t5;
            t3 = t6 ^ (Integer.rotateRight(t6, shift) ^ ((t5 | t4) ^ t5 & 0x21e));
        }
        return t3 ^ Integer.rotateLeft(t4 - t3 * t5, 19) ^ t5;
    }

    /**
     * Mixes one int with key; a signed comparison chooses whether t0 and t1 or only t2 are
     * adjusted first.
     */
    public int mixFourth(int a) {
        int t0 = this.key ^ a;
        int reverseBytes = Integer.reverseBytes(t0);
        int t2 = 794794636;
        int t1 = reverseBytes ^ 0x2f5f9a8c;
        if ((0x2f5f9a8c ^ t0) <= a) {
            t0 += (a + 794794636) * 867;
            t1 -= t1 * t1;
        } else {
            t2 = 794794636 - (0 - (t0 - t1));
        }

        for (int i = 0; i < 2; i++) {
            // Parsed as (t1 | t0) ^ (t1 & 0x60) ^ (t0 - t1).
            t2 = (t1 | t0) ^ t1 & 0x60 ^ t0 - t1;
            t0 ^= Integer.rotateLeft(t2, t1 & 0x1f);
        }

        int u = this.key;
        int t3 = t1 + (Integer.rotateRight(t1, u & 0x1f) + ((t1 | t1) ^ t1 & 0x20d));
        // Parsed as (rotateLeft(t2, 26) - t3) ^ (t2 >>> (u & 31)).
        return Integer.rotateLeft(t2, 26) - t3 ^ t2 >>> (u & 0x1f);
    }

    /**
     * The parameter seed shadows the field, so every use of seed here is the argument.
     */
    public int mixFifth(int seed) {
        int t0 = this.key ^ seed;
        int t1 = Integer.bitCount(t0) ^ 0x2f5f995e;
        if ((Integer.reverseBytes(seed) ^ 0x2f5f995e) < t1) {
            t0 = t0 ^ (t1 ^ t1) ^ (this.key + t1) * 213;
        } else {
            t1 -= (Integer.reverseBytes(794794334) ^ 0x2f5f995e) - this.key * 794794334;
        }
        // t1 << 30 keeps only the low two bits of t1, moved to bits 30 and 31.
        int t2 = (t1 + seed) * 407 + (t1 << 30);
        int t3 = (t0 ^ 0x2f5f995e) + 794794334 * t0 ^ 0x2f5f995e;
        int t4 = t0 - t0;
        int t5 = t0 + (t4 - t4);
        int t6 = t2 + (t5 - seed ^ (this.key ^ t2));
        return Integer.rotateLeft(t3, 5) ^ t5 ^ t6;
    }

    /**
     * Returns one character per processed input character, in reverse order; each lies between ' '
     * (32) and '_' (95).
     */
    public String scrambleString(String input) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int t1 = 794794177;
        int t0 = bitCount ^ 0x2f5f98c1;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int t2 = s.charAt(n - 1 - i) | acc;
            int t3 = t0 + (acc + t1 ^ (acc & 0x99 ^ t2));
            t1 += t3 ^ t3;
            t0 = t3 + (t1 ^ t1);

            // Parsed as t2 ^ (acc & 0x254) < 21; t2 already holds the character ORed with acc.
            if ((t2 ^ acc & 0x254) < 21) {
                t1 ^= acc - t0;
                acc += t0 * t0 + ((acc | acc) ^ acc & 0x1fc);
            } else {
                t0 -= Integer.rotateRight(t1, this.key & 0x1f);
            }

            for (int j = 2; j > 0; j--) {
                int k = this.key;
                if (t0 + k != 16) {
                    t1 = acc - k - (t1 + acc) * 725;
                } else {
                    acc -= t1 + t0;
                }
            }

            // Masking to six bits gives 0..63, and adding 32 shifts that into the printable range
            // 32..95.
            char out = (char) (((Integer.rotateLeft(t1, 10) - t0 ^ acc) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces; the character feeds the state
     * through t1 and through one switch arm.
     */
    public List<String> splitSegments(String input) {
        int acc = this.key;
        int reverseBytes = Integer.reverseBytes(acc);
        int t1 = 794794620;
        int t0 = reverseBytes ^ 0x2f5f9a7c;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Four rounds per character, with j (0..3) as the rotation distance for acc.
            for (int j = 0; j < 4; j++) {
                t1 ^= (Integer.highestOneBit(this.key) ^ acc) + (acc + t0);
                acc = Integer.rotateRight(t1, j & 0x1f);
            }

            int k = this.key;
            acc -= (t0 ^ t0) - (t0 - k);
            int t3 = t1 - ((t1 | t1) ^ t1 & 0x115);

            // The mask yields 0..3, selecting one of four updates to t0 or acc.
            switch ((Integer.reverse(k) ^ t0) & 3) {
                case 0:
                    t0 = acc ^ acc;
                    t0 += Integer.rotateLeft(acc, t3 & 0x1f);
                    break;
                case 1:
                    t0 += t0 + acc;
                    break;
                case 2:
                    t0 = (t0 ^ c) - Integer.rotateLeft(t3, t0 & 0x1f);
                    break;
                case 3:
                    acc -= Integer.rotateLeft(t0, t0 & 0x1f) ^ t3 + t0;
                    break;
                default:
                    t3 ^= t0 >>> (c & 0x1f);
                    break;
            }

            t1 = t3 + (t0 + c);
            t0 ^= acc + acc;
            sb.append(c);

            // The mask 6 tests bits 1 and 2; when both are zero, the piece ending at this
            // character is closed.
            if (((Integer.rotateLeft(t1, 3) - t0 ^ acc) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Spreads the first 64 characters over six counters; each character adds 1 to 4 to one
     * counter, so the total lies between n and 4n, and empty input gives all zeros.
     */
    public int[] charBucketCounts(String input) {
        int a = this.key;
        int reverseBytes = Integer.reverseBytes(a);
        int t1 = 794794030;
        int t0 = reverseBytes ^ 0x2f5f982e;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[6];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The char widens to int, so Integer.reverse and reverseBytes move its 16 bits into
            // the upper half of the word.
            int t2 = t0 ^ (Integer.reverse(c) ^ a) - (Integer.reverseBytes(c) ^ a);
            int t3 = t2 + (t1 >>> (t2 & 0x1f) ^ t2 - this.key);
            int shift = c & 0x1f;
            t1 ^= (a ^ t1) - (t1 >>> shift);

            if ((Integer.reverse(t1) ^ t1) > a) {
                t1 ^= t3 ^ Integer.bitCount(a);
                t3 = t1 - a;
            } else {
                a += t1 - t3 + ((t1 | c) ^ t1 & 0x375);
            }

            a += Integer.reverseBytes(a) ^ t3;
            t0 = t3 + (c ^ a);

            switch (t1 + t1 & 3) {
                case 0:
                    t0 = (a ^ a) - (t0 - a);
                    break;
                case 1:
                    a += Integer.rotateRight(t1, shift) + (t0 >> (a & 0x1f));
                    break;
                case 2:
                    t0 ^= t1 - t0;
                    break;
                case 3:
                    t1 += t0 << shift;
                    break;
                default:
                    t0 += a >>> shift;
                    break;
            }

            // Clearing the sign bit before % 6 keeps the index in 0..5 and inside the array.
            int idx = ((Integer.rotateLeft(t1, 16) ^ a ^ t0) & 0x7fffffff) % 6;
            // (t0 & 3) + 1 gives a weight from 1 to 4.
            buckets[idx] += (t0 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from its bit pattern and the running
     * state.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = this.key;
        int reverseBytes = Integer.reverseBytes(a);
        int t1 = 794794030;
        int t0 = reverseBytes ^ 0x2f5f982e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low five bits of the double's raw bit pattern enter the state, as a shift
            // count.
            t0 = t0 - (a ^ t1) + a + (a >>> ((int) Double.doubleToLongBits(arr[i]) & 0x1f));
            int shift = t1 & 0x1f;
            a ^= t0 >> shift ^ t1 << (t0 & 0x1f);
            t1 ^= Integer.rotateLeft(t0, shift);

            for (int j = 4; j > 0; j--) {
                t0 += (a | t0) ^ a & 0x86;
                a = a ^ t1 ^ Integer.rotateLeft(t1, a & 0x1f);
            }

            // The multiplier lies in 1..128 and the divisor is at least 1, so the sign of each
            // input is kept, zero stays zero, NaN stays NaN and infinities stay infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(t1, 28) ^ a ^ t0) & 0x7f) + 1.0) / (Math.abs((double) t0) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values, walked last to first, into up to thirteen buckets, in order of
     * first use.
     */
    public Map<Integer, List<Integer>> groupIntsByRemainder(int[] arr) {
        int t0 = this.key;
        int bitCount = Integer.bitCount(t0);
        int t1 = 794794422;
        // a is never reassigned, so the stored value v ^ a uses one constant per key, and t1
        // becomes key * a from the first element on.
        int a = bitCount ^ 0x2f5f99b6;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t2 = t0 + t1 * t0;
            int t3 = (t2 | a) ^ t2 & 0x29d;
            for (int j = 0; j < 4; j++) {
                t2 ^= (this.key + t3) * 865;
            }

            t1 = this.key * a;
            // Equals 2 * t2 - v with wraparound, so each value steers the bucket choice for the
            // next element.
            t0 = t2 + (t2 - v);
            // Clearing the sign bit before % 13 keeps the key in 0..12.
            int idx = ((Integer.rotateLeft(t1, 27) ^ t0 ^ a) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            list.add(v ^ a);
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte, up to 32; the parameter seed shadows the field.
     */
    public byte[] xorBytes(byte[] data, int seed) {
        int t0 = seed ^ this.key;
        int bitCount = Integer.bitCount(t0);
        int t1 = 794794317;
        int t2 = bitCount ^ 0x2f5f994d;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int a = this.key;
            t2 = (t2 ^ ((t2 | a) ^ t2 & 0x3c)) - (t1 + t1);

            if ((Integer.reverseBytes(a) ^ t2) != 1) {
                t1 ^= (Integer.lowestOneBit(b) ^ t2) - (t1 ^ t0);
            } else {
                t0 -= t0 ^ t2 ^ t1 + t2;
            }

            int a1 = this.key;
            t1 += (t0 ^ a1) + (t0 + t2) * 387;

            // b is sign-extended to int before the addition, so bytes above 0x7f take part as
            // negative numbers.
            switch (b + t1 & 3) {
                case 0:
                    t1 += a1 + t0 + (t2 + t1) * 57;
                    break;
                case 1:
                    t1 = (t1 >> (t1 & 0x1f)) - Integer.rotateLeft(t0, a1 & 0x1f);
                    break;
                case 2:
                    t2 ^= t0 << (t0 & 0x1f);
                    break;
                case 3:
                    t2 += t1 - t1;
                    break;
                default:
                    t1 ^= Integer.bitCount(t2) ^ t2;
                    break;
            }

            t0 += t1 * t2 + (t1 + t2) * 783;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t1, 27) ^ t0 ^ t2);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int, with a, t0 and t1 carried from one element to
     * the next.
     */
    public int[] mapInts(int[] values) {
        int a = this.key;
        int reverseBytes = Integer.reverseBytes(a);
        int t1 = 794793957;
        int t0 = reverseBytes ^ 0x2f5f97e5;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            a += a << (a & 0x1f) ^ Integer.rotateLeft(a, t1 & 0x1f);
            int t2 = t0 ^ (t0 + t1) * 91;

            // Multiplying by 745 and masking with 3 picks one of four updates.
            switch ((t1 + a) * 745 & 3) {
                case 0:
                    t1 = t1 - v - (t1 ^ Integer.bitCount(t2));
                    break;
                case 1:
                    a = t2 + t2;
                    a += t2 ^ t1;
                    break;
                case 2:
                    t2 += this.key + t2 - (t2 - t1);
                    break;
                default:
                    a += (t2 + t2) * 465 + (a ^ a);
                    break;
            }

            // Feeds the current value into t0, which the next element's t2 is built from.
            t0 = t2 - ((v + a) * 485 - a * t2);
            out[i] = Integer.rotateLeft(t1, 23) ^ a ^ t0;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys, in order of first appearance; null array
     * entries count under a key built from the empty string.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int t0 = this.key;
        int bitCount = Integer.bitCount(t0);
        int a = 794794087;
        int t1 = bitCount ^ 0x2f5f9867;

        int t2;
        if (arr == null) t2 = 0; else t2 = Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        int i = 0;
        while (i < t2) {
            String s = arr[i];
            int h;
            // A null entry takes hash 0, which enters the state only on the branch that reads h.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }

            int[] weights = new int[2];
            int k = this.key;
            int t4 = t0 - (t0 - k ^ (a + a) * 251);
            int t5 = t4 - (a - t4);
            t1 = t1 + t5 ^ (k ^ t5);
            weights[0] = t1 + t5;
            weights[1] = (t5 | t5) ^ t5 & 0x347;

            for (int j = 0; j < 2; j++) {
                t1 = (t1 & 0x281 ^ (t1 | t5)) + weights[j] * t5;
            }

            t0 = (t1 << (t5 & 0x1f)) + (t1 + a) * 35;
            int t6 = a >>> (a & 0x1f) ^ a * t0;
            if (this.key + t6 < t6) {
                a = t6 + (t6 - h - t1 * t6);
                t1 = Integer.rotateLeft(t0, h & 0x1f);
            } else {
                a = t6 ^ Integer.rotateRight(t6, t6 & 0x1f);
            }

            // The key is the trimmed text plus the hex form of a value from 0 to 31, so one or two
            // digits are added; for example, " ab " with value 26 becomes "ab1a".
            String tpl = s == null ? "" : s.trim();
            tpl = tpl + Integer.toHexString((Integer.rotateLeft(a, 28) - t1 ^ t0) & 0x1f);

            // Inputs whose derived keys coincide share one counter, which starts at 1 and goes up
            // by 1 for each later match.
            Integer cur = counts.get(tpl);
            int added = 1;
            if (cur != null) {
                added = 1 + cur;
            }
            counts.put(tpl, added);
            i++;
        }
        return counts;
    }

    /**
     * Like the other grouping methods, but backed by a TreeMap, so bucket keys 0..5 come back in
     * ascending order whatever order they were created in.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMap(int[] arr) {
        int t0 = this.key;
        int reverseBytes = Integer.reverseBytes(t0);
        int a = 794794456;
        int t1 = reverseBytes ^ 0x2f5f99d8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        int b = 0;
        while (b < n) {
            int v = arr[n - 1 - b];
            t0 = t0 - ((Integer.lowestOneBit(t1) ^ t0) + (Integer.highestOneBit(a) ^ a)) - (a + t1) * 755;
            a -= ((t1 | v) ^ t1 & 0x324) - ((t1 | t0) ^ t1 & 0x127);

            int t8 = t1 & 0x1f;
            int t2;
            // The unsigned shift makes this a comparison of non-negative values.
            if (t1 >>> t8 >= 7) {
                t0 = ((t0 | a) ^ a & 0x31d) + (a >>> t8);
                t2 = t1 - (a + v) * 725;
            } else {
                int low = Integer.lowestOneBit(this.key) ^ t1;
                t2 = (t1 ^ this.key) + low;
            }
            t1 = t2 ^ t0 ^ ((t0 | t0) ^ t0 & 0x92);

            // Clearing the sign bit before % 6 keeps the key in 0..5.
            int idx = ((Integer.rotateLeft(a, 16) ^ t0 ^ t1) & 0x7fffffff) % 6;

            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            list.add(v ^ t1);
            b++;
        }
        return map;
    }

    /**
     * Hashes up to 64 characters, last to first, under secret and key; empty input returns the
     * constant term XORed with secret ^ key and the initial t1.
     */
    public int hashWithKey(String input, int secret) {
        int t0 = secret ^ this.key;
        int t1 = Integer.bitCount(t0) ^ 0x2f5f9a3e;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t3 = t0 - (794794558 * t0 - (Integer.bitCount(794794558) ^ t1));

            for (int j = 3; j >= 0; j--) {
                // Parsed as (t1 << (t1 & 31)) < j; the shift binds tighter than the comparison.
                if (t1 << (t1 & 0x1f) < j) {
                    t1 -= 580455356;
                } else {
                    t3 = Integer.rotateLeft(t3, this.key & 0x1f);
                }
            }

            t1 = t1 + (this.key ^ t3 ^ 794794558 >>> (t1 & 0x1f)) + (794794558 >>> (c & 0x1f))
                    + ((t3 ^ c) + Integer.rotateLeft(t3, 30));

            // The added amount depends only on t3, which the loop leaves alone, so four rounds add
            // four times it with wraparound.
            for (int j = 0; j < 4; j++) {
                t1 += ((t3 | 0x2f5f9a3e) ^ t3 & 0x1e7) - (Integer.reverse(t3) ^ 0x2f5f9a3e);
            }

            t0 = t3 + (c ^ 0x2f5f9a3e);
        }
        return Integer.rotateLeft(794794558, 9) ^ t0 ^ t1;
    }

    /**
     * Mixes a, b and key into one int, taking one of two ways to build y depending on a rotation
     * test.
     */
    public int mixSixth(int a, int b) {
        int x = b ^ a ^ this.key;

        int t = Integer.reverse(x) ^ 0x2f5f9889;

        int y;
        if (Integer.rotateLeft(x, t & 0x1f) > t) {
            y = 0x2f5f9889 ^ (Integer.reverseBytes(x) ^ x ^ t << (x & 0x1f));
            t -= (Integer.bitCount(y) ^ y) + ((a | y) ^ y & 0x3d1);
        } else {
            y = 794794121 - (t - t);
        }

        int z = Integer.rotateRight(x, this.key & 0x1f) ^ this.key * t ^ y;
        // Parsed as (rotateLeft(z, 20) - t) ^ (x - (x ^ z) - (t - z)).
        return Integer.rotateLeft(z, 20) - t ^ x - (x ^ z) - (t - z);
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces; x starts as a copy of key and
     * is rebuilt for each character, while the field itself stays the same.
     */
    public List<String> splitSegmentsAlt(String input) {
        int x = this.key;
        int reverse = Integer.reverse(x);
        int a = 794794497;
        int t0 = reverse ^ 0x2f5f9a01;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Sets a to 3a plus a shifted left by the low five bits of x, with wraparound.
            a += a + a + (a << (x & 0x1f));
            int t2 = x << (a & 0x1f);

            switch (a * a & 3) {
                case 0:
                    t0 += (t2 + a) * 545 ^ t0 * t0;
                    break;
                case 1:
                    t2 -= Integer.rotateRight(t0, t0 & 0x1f);
                    break;
                case 2:
                    t2 ^= Integer.bitCount(c) ^ a ^ (t0 + t2) * 875;
                    break;
                default:
                    t2 -= t2 + t2;
                    break;
            }

            int[] weights = new int[2];
            t0 = t2 - t0 - (Integer.reverseBytes(t0) ^ t2);
            int t5 = t2 - ((a + a) * 147 ^ (Integer.bitCount(c) ^ a));
            x = t5 ^ (t5 << (t5 & 0x1f) ^ (t0 + t0) * 575);
            weights[0] = Integer.bitCount(x) ^ t0;
            weights[1] = this.key * a;
            for (int j = 0; j < 2; j++) {
                t0 ^= t0 - weights[j] - (x & 0x2fd ^ (x | t0));
            }

            sb.append(c);
            // The mask 3 tests the two low bits of the mixed state.
            if (((Integer.rotateLeft(a, 2) - t0 ^ x) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like gcdHash: pads |x| and |y| into positive operands, takes their GCD and XORs in mixing
     * state.
     */
    public long longHash(int x, int y) {
        int a = x ^ y ^ this.key;
        int bitCount = Integer.bitCount(a);
        int d = 794794368;
        int c = ((bitCount ^ 0x2f5f9980) + a) * 509 + (Integer.rotateLeft(794794368, 0) + (a ^ x));
        int e = a ^ c;
        if (Integer.rotateLeft(794794368, 0) > 794794368) {
            int f = e + (((e | c) ^ e & 0x1df) + (794794368 + x) * 825);
            e = f + ((c >>> (f & 0x1f)) + c);
        } else {
            d = 794794368 - x;
        }
        int g = (e ^ x) + (c & 0x200 ^ (c | e));

        // The long cast before abs and the +1 keep both operands at least 1, so the loop below
        // ends with p >= 1.
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (d & 0xff) + 1L;

        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int XOR on the right is sign-extended to long before it is combined with the GCD.
        return p ^ (e ^ Integer.rotateLeft(d, 6) ^ g);
    }

    /**
     * Steps the state once per element of the first 32 and packs the final state into one long.
     */
    public long foldLongs(long[] arr) {
        int x = this.key;
        int reverse = Integer.reverse(x);
        int a = 794794052;
        int t0 = reverse ^ 0x2f5f9844;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int i = 0;
        while (i < n) {
            long t = arr[i];
            for (int j = 3; j > 0; j--) {
                int k = this.key;
                // The conditional operator is evaluated first, and its chosen value is XORed into
                // a.
                a ^= x * k != a ? k + t0 : a >>> (k & 0x1f) ^ a * t0;
            }
            a = x >>> (t0 & 0x1f) ^ x - x;
            t0 = (t0 + x) * 73;

            switch (Integer.rotateLeft(t0, x & 0x1f) & 3) {
                case 0:
                    a += t0 - a ^ t0 - this.key;
                    break;
                case 1:
                    x ^= (a | t0) ^ a & 0x215;
                    break;
                case 2: {
                    int k = this.key;
                    t0 += ((x | k) ^ x & 0x68) + (k + a) * 829;
                    break;
                }
                default:
                    t0 -= (x | x) ^ x & 0x1e1;
                    break;
            }

            i++;
        }

        // The high word comes from (rotateLeft(a, 16) - t0) ^ x shifted left by 32, and masking
        // with 0xffffffffL stops a's sign bit from spreading into the high word.
        return (long) (Integer.rotateLeft(a, 16) - t0 ^ x) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Mixes a, b and key in straight-line arithmetic with no loops or branches.
     */
    public int mixSeventh(int a, int b) {
        int x = a ^ b ^ this.key;
        Integer.reverseBytes(x);
        int t0 = Integer.reverse(x) ^ x ^ ((x | x) ^ x & 0x108);
        int y = 794794130 - (Integer.highestOneBit(794794130) ^ x);
        int z = x - (t0 - this.key);
        // Shifts bind tighter than ^, and + and - bind tighter than shifts; the rotation covers
        // only y - ((z | y) ^ (z & 0x17)).
        return z ^ Integer.rotateLeft(y - ((z | y) ^ z & 0x17), 15) - (t0 ^ (y - t0 ^ z - z));
    }

    /**
     * Maps the first 64 characters in forward order, not reversed, to characters from ' ' to '_',
     * one output per input.
     */
    public String scrambleText(String input) {
        int a = this.key;
        int reverseBytes = Integer.reverseBytes(a);
        int t1 = 794794348;
        int t0 = reverseBytes ^ 0x2f5f996c;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int tmp = t0 ^ t1;
            // Compares the mixed state with the character's code as a signed int.
            if ((t1 ^ a) < c) {
                t1 += (tmp + a) * 827;
                a ^= t1 + tmp + (a >>> (tmp & 0x1f));
            } else {
                t1 -= (Integer.lowestOneBit(a) ^ a) - (tmp - this.key);
            }
            int shift = c & 0x1f;
            t0 = tmp - (c ^ tmp);
            a = a + ((a | t1) ^ a & 0xfa ^ tmp - tmp) ^ (tmp >> shift) + (tmp + t1) * 525
                    ^ (Integer.rotateRight(t0, t1 & 0x1f) ^ Integer.rotateRight(t0, shift));

            // Six masked bits plus 32 give a code from 32 to 95.
            int out = ((Integer.rotateLeft(t1, 18) ^ a ^ t0) & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    /**
     * Groups the first 32 values, walked last to first, into up to fourteen buckets, in order of
     * first use.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] arr) {
        int a = this.key;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 794794646;
        int t0 = reverseBytes ^ 0x2f5f9a96;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            int v = arr[n - 1 - i];
            t0 ^= b - this.key - (b ^ b);
            int c = b - (t0 ^ a);
            for (int j = 3; j > 0; j--) {
                c += a + t0;
                a += c;
            }

            a += t0 - t0 + ((this.key | t0) ^ t0 & 0x52);
            b = (a + t0) * 623;

            if (a + v > t0) {
                // The repeated b terms cancel, leaving b = b ^ v ^ t0.
                b ^= b ^ v ^ (b ^ t0);
                a -= a ^ t0;
            } else {
                t0 -= Integer.bitCount(v) ^ b;
            }

            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(b, 8) - t0 ^ a) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ t0);

            i++;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces and returns them as an array.
     */
    public String[] splitLines(String input) {
        int b = this.key;
        int t0 = Integer.bitCount(b) ^ 0x2f5f97b6;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> lines = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if (189 <= t0) {
                b += Integer.rotateRight(b, c & 0x1f);
            }

            // The character's low five bits choose how far the constant is rotated.
            int r = Integer.rotateRight(794793910, c & 0x1f);
            int u = Integer.bitCount(794793910) ^ b;
            int k = this.key;
            int t3 = b + (u - (b ^ k));
            b = t3 - ((k + r) * 715 - (794793910 - t3));
            t0 = r ^ (b * 794793910 ^ Integer.rotateLeft(794793910, b & 0x1f));

            sb.append(c);
            // Only bit 1 is tested, so a single bit of the mixed state decides each cut.
            if (((Integer.rotateLeft(794793910, 3) + t0 ^ b) & 2) == 0) {
                lines.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lines.add(sb.toString());
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Compares a derived value for each of the first 32 elements with target and returns the last
     * matching index, or -1 when none match or the array is null.
     */
    public int findIndex(int[] arr, int target) {
        int t1 = this.key ^ target;
        int reverse = Integer.reverse(t1);
        int b = 794794729;
        int t0 = reverse ^ 0x2f5f9ae9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int foundIdx = -1;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int c = b ^ b * b - (t1 - t0);
            int d = t1 - (Integer.reverseBytes(this.key) ^ c);
            int e = c ^ (Integer.lowestOneBit(t0) ^ c);
            t1 = d * e;
            b = e >>> (v & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (t0 * t0 <= j) {
                    b -= t1 - t1;
                } else {
                    b += t1 >> (this.key & 0x1f);
                }
            }

            // Matching is against the derived value, not arr[i] itself; a later match overwrites
            // foundIdx, because the loop doesn't stop early.
            if ((Integer.rotateLeft(b, 29) + t0 ^ t1) == target) {
                foundIdx = i;
            }
            i++;
        }
        return foundIdx;
    }
}
