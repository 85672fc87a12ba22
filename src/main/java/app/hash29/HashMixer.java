/*
 * Maps ints, strings, arrays, matrices and maps to scrambled results. Each method copies the
 * shared state field, usually with a method-specific constant, into int locals (acc, h0, h1, h2),
 * then mixes them with shifts, rotations, byte and bit reversals, multiplies and XORs. No method
 * writes state or any other field, so a call's result depends only on state, its arguments and,
 * for combineInt, HashMixer2.permuteInt. Work is bounded up front: arrays are capped at 32
 * elements, strings at 64 characters, matrices at 16 by 16, and counts are clamped to 0 through
 * 64. Null inputs count as empty, and the long-valued methods pack two 32-bit words into each
 * long.
 */
package app.hash29;

import app.hash114.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is final, and its only constructor is public and takes no arguments, so every instance
 * starts with the same state until a caller reassigns the public field.
 */
public final class HashMixer {

    /**
     * Every method reads this value several times per call. It is public and not final, so outside
     * code can change it, and then the same arguments give different results.
     */
    public int state = 678216;
    public final long salt;

    public HashMixer() {
        salt = 880989L;
    }

    /**
     * Produces one int per element. acc, h1 and h2 carry over from element to element, so out[i]
     * depends on input[i] and on every earlier element, while a later element never changes an
     * earlier output.
     */
    public int[] mixArray(int[] input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 881042;
        int h2 = reverseBytes ^ 0xd7192;
        // A null array gives length 0 and an empty result. Longer arrays are cut to 32, so 40
        // elements yield 32 outputs.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int n = input[i];

            // The low two bits of the wrapped product pick the update. 0 changes h2, 1 shifts acc,
            // and 2 and 3 both take the subtracting branch.
            int sel = (h2 + acc) * 207 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // Subtraction binds tighter than ^, so the right side is lowestOneBit(state) ^
                    // h1 ^ (h1 - h2). Any regrouping with parentheses must keep that order.
                    acc -= Integer.lowestOneBit(state) ^ h1 ^ h1 - h2;
                } else {
                    // Shift binds looser than + but tighter than ^, so this is (acc << (h1 &
                    // 0x1f)) ^ (h2 + h1).
                    acc = acc << (h1 & 0x1f) ^ h2 + h1;
                }
            } else {
                h2 ^= (Integer.reverse(h1) ^ h1) - (h2 << (h1 & 0x1f));
            }

            int t = h2 - (acc ^ n);
            // h1 starts at 881042, so the first element takes the else branch. This branch runs
            // only once h1 has wrapped or dropped to 24 or below.
            if (h1 <= 24) {
                // (t | t) ^ (t & 0x81) equals t with bits 0 and 7 cleared. For example, t = 0xFF
                // contributes 0x7E to acc.
                acc ^= (t | t) ^ t & 0x81;
            } else {
                h1 += t * h1 + (acc + h1) * 739;
            }

            h2 = ((acc | h1) ^ acc & 0x5d) + (Integer.lowestOneBit(h1) ^ h1);
            acc ^= Integer.rotateLeft(h2, h2 & 0x1f) + (state + h2);
            // The output folds h1, acc and h2 together, and the same three values seed the next
            // element's round.
            out[i] = Integer.rotateLeft(h1, 26) ^ acc ^ h2;
        }

        return out;
    }


    /**
     * Produces one byte per input byte, for at most 32 bytes. The key is XORed into state to form
     * h0, so the same bytes under two keys start from different locals.
     */
    public byte[] mixBytes(byte[] input, int key) {

        int h0 = key ^ state;
        int reverse = Integer.reverse(h0);
        int h1 = 881573;
        int h2 = reverse ^ 0xd73a5;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; ++i) {
            byte n = input[i];

            int sum = h0 + h2;
            // Under two's-complement wraparound, sum * 789 - sum * 567 equals sum * 222.
            int t = sum * 789 - sum * 567;
            int shift = h2 & 0x1f;
            // Parses as (t >> (t & 0x1f)) ^ (t >>> shift) ^ h1. The first shift is arithmetic and
            // copies the sign bit, while the second fills with zeros.
            int mixed = t >> (t & 0x1f) ^ t >>> shift ^ h1;
            int u = t >>> (state & 0x1f) ^ ((t | state) ^ t & 0x3b5);

            // The same shift as above moves two bits of mixed into place. Among the four cases,
            // only sel == 1 reads the current byte n.
            int sel = mixed >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        u += (h2 + mixed) * 407 + u * mixed;
                    } else {
                        u ^= (u << (state & 0x1f)) - ((u | u) ^ u & 0x34c);
                    }
                } else {
                    h2 -= (h2 | n) ^ h2 & 0x33 ^ ((mixed | n) ^ mixed & 0x10e);
                }
            } else {
                u = mixed ^ Integer.highestOneBit(mixed);
            }

            h0 = Integer.reverseBytes(mixed) ^ h2 ^ u;
            // n is a signed byte from -128 to 127. It is sign-extended to int before reverseBytes,
            // so for a negative byte every byte of the int is 0xFF apart from the one holding n,
            // and the comparison below is signed.
            if ((Integer.reverseBytes(n) ^ h0) > n) {
                h2 += Integer.highestOneBit(h0) ^ h0 ^ (h2 + h2) * 369;
                h0 ^= state + mixed;
            } else {
                // h2 - h2 is zero, so mixed grows by mixed + h0.
                mixed += h2 - h2 + (mixed + h0);
            }

            // Parses as mixed - ((mixed + h2) ^ (mixed + mixed)).
            h1 = mixed - (mixed + h2 ^ mixed + mixed);
            // The byte cast keeps only the low 8 bits of the combined int. For example, 0x12345678
            // stores 0x78.
            out[i] = (byte) (Integer.rotateLeft(h1, 31) ^ h0 ^ h2);
        }

        return out;
    }


    /**
     * Hashes at most the first 64 characters under a key. A null or empty string skips the loop
     * and returns the mix of the starting values, which depend only on key and state.
     */
    public int hashString(String s, int key) {

        int h0 = key ^ state;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 881761;
        int h2 = reverseBytes ^ 0xd7461;

        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; ++i) {
            char p = s.charAt(i);
            // h1 absorbs the previous h0 and h2 before the character is seen, so each character's
            // effect also depends on everything before it.
            h1 ^= state * h0 - Integer.rotateLeft(h2, h0 & 0x1f);
            int t = h0 + ((h1 + h1) * 641 + (h0 - state));
            // The test is a signed comparison on a wrapped sum, so any sum that wraps negative
            // also takes the first branch.
            if (t + state <= 6) {
                t += t * h2 - Integer.rotateRight(t, state & 0x1f);
            } else {
                // Parses as (h2 | 1) ^ (h2 & 0x3e2) ^ (h1 << (t & 0x1f)).
                h2 += (h2 | 1) ^ h2 & 0x3e2 ^ h1 << (t & 0x1f);
            }
            int u;
            // The test compares h2 - h1 with h1 as signed ints. The first branch also shifts t
            // down by h1 before using it.
            if (h2 - h1 < h1) {
                t -= h1 >> (t & 0x1f);
                u = h2 + (h2 + t) * 633;
            } else {
                u = h2 ^ h2 * h1;
            }
            // The character enters only through Integer.bitCount(p). For example, 'a' (0x61) and
            // 'b' (0x62) both have three set bits and give the same term at a given position.
            h0 = t << (h1 & 0x1f) ^ (Integer.bitCount(p) ^ u);
            int v = u + ((h1 << (u & 0x1f)) + (state + h0));
            h2 = v + (Integer.bitCount(h1) ^ v);
        }

        // Parses as (rotateLeft(h1, 22) + h2) ^ h0.
        return Integer.rotateLeft(h1, 22) + h2 ^ h0;
    }


    /**
     * Mixes one int with state through fixed steps. Nothing loops over input; the four rounds at
     * the end always run.
     */
    public int mixInt(int key) {

        int h0 = key ^ state;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 881111;
        int h2 = reverseBytes ^ 0xd71d7;

        int t = h0 + (((state | 0xd71d7) ^ 0xc4) + Integer.rotateLeft(h2, h0 & 0x1f));

        // Subtraction binds tighter than &, so s is (881111 - h2) & 3. s == 1 leaves t and h2
        // unchanged, s == 0 changes t, and 2 or 3 rewrite h2.
        int s = 881111 - h2 & 3;
        if (s != 0) {
            if (s != 1) {
                h2 = (h2 + state) * 903 + (state + 881111) * 105;
            }
        } else {
            t ^= t + 881111;
        }

        int u = h2 - (Integer.reverseBytes(t) ^ t ^ Integer.rotateLeft(h2, h2 & 0x1f));
        // h1 and u each change every round, and each update reads the other's latest value, so the
        // rounds cannot be reordered or merged.
        for (int k = 0; k < 4; k++) {
            h1 -= (t + u) * 907 ^ Integer.rotateRight(u, t & 0x1f);
            u ^= (state | u) ^ u & 0x3c1 ^ Integer.rotateLeft(t, u & 0x1f);
        }
        // Parses as (t + ((h1 + h1) * 295 - (h1 + t) * 113)) ^ rotateLeft(h1, 7) ^ u.
        return t + ((h1 + h1) * 295 - (h1 + t) * 113) ^ Integer.rotateLeft(h1, 7) ^ u;
    }


    /**
     * Returns up to 32 mixed ints, one per element, with acc and h1 carried between elements.
     */
    public int[] transformInts(int[] input) {

        int acc = state;
        Integer.reverse(acc);

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out;
        out = new int[len];
        int h1 = 881879;

        for (int i = 0; i < len; ++i) {
            int n = input[i];

            // t starts at 6 * acc, and each inner pass subtracts twice the freshly updated acc.
            int t = (acc + acc) * 3;
            for (int k = 0; k < 2; k++) {
                // Parses as ((acc & 0x2a) ^ (acc | h1)) + (h1 + h1) * 969, so acc is rebuilt from
                // itself and h1 on both passes.
                acc = (acc & 0x2a ^ (acc | h1)) + (h1 + h1) * 969;
                t -= acc + acc;
            }
            h1 -= Integer.reverseBytes(state) ^ acc ^ acc - state;
            int u = t - (t ^ acc ^ t * acc);
            // When the wrapped product is at least the element, acc is rebuilt from u and the
            // element. Otherwise only u changes, and acc keeps the inner-loop value.
            if ((acc + h1) * 835 >= n) {
                acc = (acc ^ Integer.rotateLeft(u, state & 0x1f)) - (n + u) * 951;
            } else {
                u += n + acc;
            }

            // Parses as (rotateLeft(h1, 14) - u) ^ acc.
            out[i] = Integer.rotateLeft(h1, 14) - u ^ acc;
        }
        return out;
    }


    /**
     * Counts the trimmed strings of up to 32 elements, each key tagged with a mixed hex suffix. A
     * null element counts as the empty string with hash 0. The LinkedHashMap lists keys in the
     * order they first appear.
     */
    public Map<String, Integer> countTrimmed(String[] input) {

        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h1 = 881038;
        int h2 = bitCount ^ 0xd718e;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; ++i) {
            String item = input[i];
            // The hash code comes from the untrimmed element, so " a" and "a" share the trimmed
            // text but feed different numbers into the tag.
            int n = (item == null) ? 0 : item.hashCode();

            int t = h2 + (((state | acc) ^ acc & 0x47) - (acc + n));
            int u = acc ^ ((acc | t) ^ acc & 0x124 ^ t - n);
            int shift = t & 0x1f;
            acc = u ^ Integer.rotateRight(u, shift) ^ state * h1;
            h2 = t ^ Integer.rotateRight(acc, shift);

            // k runs 1 then 0, and k is added into h2, so the two passes are not identical.
            for (int k = 1; k >= 0; k--) {
                h1 = (Integer.reverseBytes(n) ^ h2) + (h2 + acc);
                h2 += h2 + k - (h1 - h2);
            }
            for (int k = 0; k < 3; k++) {
                // h1 ^ h1 is zero, and neither h1 nor h2 changes inside the loop, so the three
                // passes together subtract 3 * (h1 << (h2 & 0x1f)) from acc.
                acc -= h1 ^ h1 ^ h1 << (h2 & 0x1f);
            }

            // The tag is masked to 0..0x1f, and toHexString does not pad. 10 gives "a" and 26
            // gives "1a", so " ab " with tag 26 becomes "ab1a".
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 30) + h2 ^ acc) & 0x1f);
            // merge stores 1 for a new key and adds 1 to an existing count.
            counts.merge(key, 1, Integer::sum);
        }

        return counts;
    }


    /**
     * Builds the same trimmed-text-plus-tag counts over at most 32 elements. Only the mixing that
     * chooses each tag differs.
     */
    public Map<String, Integer> countOccurrences(String[] input) {

        int acc = state;
        int reverse = Integer.reverse(acc);
        int h1 = 881445;
        int h2 = reverse ^ 0xd7325;

        Map<String, Integer> result = new LinkedHashMap<>();
        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; ++i) {
            String item = input[i];
            int y = (item == null) ? 0 : item.hashCode();

            // y is the element's hash code, or 0 for null. Parses as acc + (((h2 | y) ^ (h2 &
            // 0xc6)) - (h2 - h1)).
            int n = acc + (((h2 | y) ^ h2 & 0xc6) - (h2 - h1));
            int u = h1 - Integer.rotateRight(h1, 1);
            int v = u ^ (u + n) * 681;
            int w = (n + n) * 671;
            int shift = v & 0x1f;
            // The comparison is signed. When it holds, h2 is rebuilt from w and v and n is
            // adjusted by the hash code; otherwise h2 becomes n shifted right unsigned by its own
            // low five bits.
            if (Integer.rotateLeft(v, shift) > w) {
                h2 = w + w * v;
                n -= v ^ y;
            } else {
                h2 = n >>> (n & 0x1f);
            }

            // Shift binds tighter than ^, so acc = n ^ (v >>> shift).
            acc = n ^ v >>> shift;
            h1 = v + ((y + acc) * 279 ^ (state + h2) * 83);

            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 14) - h2 ^ acc) & 0x1f);
            // A missing key returns null, which counts as 0 before adding 1, the same effect as
            // merge above.
            Integer count = result.get(key);
            result.put(key, ((count == null) ? 0 : count) + 1);
        }

        return result;
    }

    /**
     * Copies every entry, with no 32-entry cap, into a new insertion-ordered map. Each key becomes
     * prefix + original key + an unpadded hex suffix of one to eight digits, and each value
     * becomes its String.valueOf text. The input map is only read. A null map gives an empty
     * result, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {

        int acc = state;
        int h1 = Integer.reverseBytes(acc) ^ 0xd7480;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        prefix = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hashCode call below
            // never sees null.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = acc + (h1 + state) * 19;
            Integer.reverseBytes(881792);
            // Parses as (881792 - hk) ^ (t + t).
            h1 = 881792 - hk ^ t + t;
            acc = t ^ (h1 ^ t) - (hk + t);

            for (int k = 3; k >= 0; k--) {
                acc ^= Integer.rotateRight(881792, 0) < k ? (h1 | h1) ^ h1 & 0x3c6
                        : (881792 >>> (h1 & 0x1f)) - (h1 >>> (0x1f & state));
            }

            // put replaces the value when two entries build the same key, so the later entry in
            // iteration order wins.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(881792, 31) ^ acc ^ h1),
                    String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Mixes up to 32 elements into new ints and sorts those mixed values. The input array is only
     * read and never sorted or written.
     */
    public int[] sortInts(int[] array, boolean descending) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 881594;
        int h2 = reverseBytes ^ 0xd73ba;

        int[] out = new int[(array == null) ? 0 : Math.min(array.length, 32)];
        int item;

        for (int j = 0; j < out.length; ++j) {
            item = array[j];

            // Parses as h2 ^ ((acc | h1) ^ (acc & 0x383)) ^ rotateRight(h1, acc & 0x1f).
            int t = h2 ^ ((acc | h1) ^ acc & 0x383) ^ Integer.rotateRight(h1, acc & 0x1f);
            // The element's low five bits become the shift below; its full value enters through h2
            // on the next line.
            int shift = item & 0x1f;
            int u = h1 - (acc - t - (acc << shift));
            h2 = t + ((item | acc) ^ acc & 0x10a ^ (Integer.reverseBytes(u) ^ acc));
            h1 = u + ((h2 + u) * 317 + (u >>> shift));
            Integer.reverseBytes(h1);
            Integer.rotateRight(h2, h2 & 0x1f);
            // h2, state and acc stay fixed in this loop, so h1 grows by the same amount four
            // times.
            for (int k = 0; k < 4; k++) {
                h1 += ((h2 | state) ^ h2 & 0x81) - (state + acc) * 563;
            }

            // Each slot gets rotateLeft(h1, 18) ^ acc ^ h2 before sorting, so slot order here
            // follows input order.
            out[j] = Integer.rotateLeft(h1, 18) ^ acc ^ h2;
        }

        // selection sort, largest first when descending
        for (int k = 0; k < out.length; k++) {
            // Selection sort: for each k, p tracks the smallest of out[k..], or the largest when
            // descending, and that value is swapped into k. Ascending on {3, 1, 2}, k = 0 picks 1
            // to give {1, 3, 2}, and k = 1 picks 2 to give {1, 2, 3}. At most 496 comparisons run
            // for 32 values.
            int p = k;

            for (int i = k + 1; i < out.length; i++) {
                // The comparison is strict, so among equal values p stays on the first one found.
                // Values compare as signed ints, so negative mixed values sort below positive
                // ones.
                if (descending ? out[i] > out[p] : out[i] < out[p]) {
                    p = i;
                }
            }

            // item is reused as the swap temporary. When p equals k, the swap writes the same
            // value back.
            item = out[k];
            out[k] = out[p];
            out[p] = item;
        }

        return out;
    }


    /**
     * Follows the same pattern as sortInts: it mixes up to 32 elements, then selection-sorts the
     * mixed values by signed order, ascending or descending.
     */
    public int[] sortIntsBy(int[] array, boolean descending) {

        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h1 = 881340;
        int h2 = bitCount ^ 0xd72bc;

        int[] out = new int[(array == null) ? 0 : Math.min(array.length, 32)];
        int n;

        for (int j = 0; j < out.length; ++j) {
            n = array[j];

            // Parses as h1 -= (h1 + n) * 657 + ((state | h1) ^ (h1 & 0x3a6)), so the element
            // enters h1 before the h2 rounds.
            h1 -= (h1 + n) * 657 + ((state | h1) ^ h1 & 0x3a6);
            for (int i = 0; i < 4; i++) {
                int t = h2 + (Integer.rotateRight(h2, state & 0x1f) - (h1 - acc));
                h2 = t - (h1 + t) * 247;
            }
            int u = h2 ^ (state ^ h1);
            // The element's low five bits set the rotation of acc here. acc itself never changes
            // in this method, so it stays equal to state.
            h2 = Integer.rotateRight(acc, n & 0x1f) - (u & 0x2b5 ^ (u | acc));

            out[j] = Integer.rotateLeft(h1, 30) - h2 ^ acc;
        }
        // selection sort, largest first when descending
        for (int k = 0; k < out.length; k++) {
            int p = k;

            for (int i = k + 1; i < out.length; i++) {
                if (descending ? out[i] > out[p] : out[i] < out[p]) {
                    p = i;
                }
            }

            // n is reused as the swap temporary; ties keep the first position found, as in
            // sortInts.
            n = out[k];
            out[k] = out[p];
            out[p] = n;
        }

        return out;
    }


    /**
     * Counts up to 32 trimmed strings with hex tags, like countOccurrences, but each tag comes
     * from four inner rounds.
     */
    public Map<String, Integer> combineStrings(String[] a) {

        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h1 = 881417;
        int h2 = bitCount ^ 0xd7309;

        int len = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int j = 0; j < len; ++j) {
            String s = a[j];
            int item = (s == null) ? 0 : s.hashCode();

            // Parses as acc ^ ((acc - h1) + (Integer.reverseBytes(state) ^ h2)).
            int t = acc ^ acc - h1 + (Integer.reverseBytes(state) ^ h2);
            int u = t - t * h1;
            for (int i = 0; i < 4; i++) {
                // h2 appears twice and cancels, so each round sets h1 to highestOneBit(item) ^ u.
                // The hash code enters only as its top set bit: 0x00012345 gives 0x00010000, and
                // any negative hash gives 0x80000000.
                h1 = Integer.highestOneBit(item) ^ h2 ^ (u ^ h2);
                // Parses as u ^= (state * h1) ^ (h2 + u).
                u ^= state * h1 ^ h2 + u;
            }
            acc = u + Integer.rotateLeft(h2, u & 0x1f) ^ Integer.reverse(h1);
            h1 ^= h2 * acc - (h1 ^ acc);

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 5) - h2 ^ acc) & 0x1f);
            Integer count = result.get(key);
            result.put(key, ((count == null) ? 0 : count) + 1);
        }
        return result;
    }


    /**
     * Cuts at most the first 64 characters into consecutive pieces. Each character is appended
     * first, then the current piece closes if a mixed test value is zero in bits 1 and 2. Joining
     * the pieces gives back the processed characters, and no piece is empty. Null or empty input
     * gives an empty list.
     */
    public List<String> splitTokens(String token) {
        int bitCount = Integer.bitCount(state);
        int h1 = 881348;
        int h2 = bitCount ^ 0xd72c4;

        token = (token == null) ? "" : token;

        int j = Math.min(token.length(), 64);
        List<String> result = new ArrayList<>();
        char c;
        StringBuilder temp = new StringBuilder();

        for (int i = 0; i < j; ++i) {

            c = token.charAt(i);
            // h1 ^ h1 is zero, so t is h1 plus h2 shifted right by the low five bits of state.
            int t = h1 + ((h2 >> (state & 0x1f)) - (h1 ^ h1));
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            int u = rotated - ((h2 | state) ^ h2 & 0x1a8);
            // The character multiplies u into h2, so from here on each later decision depends on
            // the characters read so far.
            h2 += u * c;

            // n == 0 rewrites h2, n == 1 replaces u with a rotation of h2, and 2 or 3 add to u.
            int n = (t ^ h2) & 3;
            if (n != 0) {
                if (n != 1) {
                    u += ((t | c) ^ t & 0x29d) + Integer.rotateRight(t, state & 0x1f);
                } else {
                    u = Integer.rotateLeft(h2, u & 0x1f) - (t - t);
                }
            } else {
                // (h2 & 0x81) ^ h2 clears bits 0 and 7 of h2 before the product is XORed in.
                h2 = h2 & 0x81 ^ (h2 | h2) ^ (t + c) * 73;
            }

            h1 = t + c ^ ((u | h2) ^ u & 0x239);
            int v = u - (((h1 | h1) ^ h1 & 0x10e) - (Integer.highestOneBit(h2) ^ h1));

            temp.append(c);

            // Masking with 6 keeps bits 1 and 2. A value ending 0b1001 cuts because 0b1001 & 6 is
            // 0, while one ending 0b0010 does not because 0b0010 & 6 is 2.
            int endByte = (Integer.rotateLeft(h1, 18) + h2 ^ v) & 6;
            if (endByte == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        // Flushes the last piece when no cut followed the final character. The length check keeps
        // empty strings out when the last character did cut.
        if (temp.length() > 0) {
            result.add(temp.toString());
        }

        return result;
    }


    /**
     * Cuts up to 64 characters into pieces in the same way as splitTokens, but tests only bit 0
     * and returns an array.
     */
    public String[] splitWords(String word) {

        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h1 = 881145;
        int h2 = bitCount ^ 0xd71f9;

        word = (word == null) ? "" : word;
        int n = Math.min(word.length(), 64);

        char c;
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            c = word.charAt(i);

            int t = h1 - (((acc | c) ^ acc & 0x2bf) + ((acc | h2) ^ acc & 0x15b));
            int u = t + (((state | t) ^ t & 0x379) - (acc >> (acc & 0x1f)));
            int v;
            // The doubling can wrap, and the test is signed, so any h2 whose doubled value is
            // negative also takes the first branch.
            if (h2 + h2 < 16) {
                h2 += u * u;
                v = (Integer.bitCount(u) ^ u) + (u ^ Integer.lowestOneBit(acc));
            } else {
                v = acc - u;
            }
            h1 = v - acc * acc;
            // The result is h2 - (h2 + acc + h1 * h2), so h2 becomes -(acc + h1 * h2).
            h2 -= h2 + acc + h1 * h2;
            acc ^= acc - state ^ ((acc | h1) ^ acc & 0x3e1);

            // Two bits pick how h1 or h2 is adjusted before the cut test. Only meta == 1 uses the
            // character again.
            int meta = (Integer.reverseBytes(acc) ^ h1) & 3;
            if (meta != 0) {
                if (meta != 1) {
                    h2 -= Integer.rotateRight(h1, acc & 0x1f) + ((h1 | acc) ^ h1 & 0x2dc);
                } else {
                    h1 = (h1 + c) * 15 ^ h1;
                }
            } else {
                h1 = Integer.reverse(h2) ^ h1;
            }

            temp.append(c);

            // Only bit 0 is kept, so a piece closes after any character whose test value is even.
            int endByte = (Integer.rotateLeft(h1, 12) + h2 ^ acc) & 1;
            if (endByte == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            result.add(temp.toString());
        }

        return result.toArray(new String[result.size()]);
    }


    /**
     * Cuts the first 64 characters into pieces, cutting when bits 1 and 2 of the test value are
     * both zero, and returns them as an array.
     */
    public String[] splitSegments(String segment) {

        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h1 = 881865;
        int h2 = bitCount ^ 0xd74c9;

        segment = (segment == null) ? "" : segment;
        int n = Math.min(segment.length(), 64);
        char c;
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            c = segment.charAt(i);

            int t = h1 - state * h1;
            // z runs 2, 1, 0. Integer.reverseBytes(z) moves z into the top byte, so 1 becomes
            // 0x01000000.
            for (int z = 2; z >= 0; z--) {
                int u = acc ^ (acc + t) * 223;
                acc = u ^ u + h2 + (Integer.reverseBytes(z) ^ u);
            }
            // Parses as t ^ ((t >>> (c & 0x1f)) - (t + h2)). The character's low five bits set the
            // shift, so 'a' (97) shifts by 1.
            h1 = t ^ (t >>> (c & 0x1f)) - (t + h2);
            acc -= ((h2 | c) ^ h2 & 0x3ce) + (acc - c);
            h2 -= Integer.reverseBytes(acc) ^ acc;

            temp.append(c);

            // A piece closes when bits 1 and 2 of the XOR are both zero.
            int endByte = (Integer.rotateLeft(h1, 5) ^ acc ^ h2) & 6;
            if (endByte == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            result.add(temp.toString());
        }

        return result.toArray(new String[result.size()]);
    }


    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count also seeds h0, so the leading values for count 5 need not match those for count 6.
     */
    public List<Long> generateLongs(int count) {

        int h0 = state ^ count;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 881386;
        int h2 = reverseBytes ^ 0xd72ea;

        List<Long> result = new ArrayList<>();

        int i, n = Math.min(64, Math.max(0, count));

        for (i = 0; i < n; ++i) {
            // Parses as h0 + (h0 ^ i ^ (h0 >>> (i & 0x1f))), so the index enters both directly and
            // as a shift.
            int t = h0 + (h0 ^ i ^ h0 >>> (i & 0x1f));
            int u = h2 - h2 * t;
            h2 = u - (u + t);
            int v = t - (h2 - state);
            v = h1 ^ h1;
            // v is zero at this point, so this line amounts to h1 += state ^ h1.
            h1 -= v - (state ^ h1);
            int w = Integer.highestOneBit(state) ^ h1;
            h0 = v ^ state ^ w;

            // The high 32 bits hold (rotateLeft(h1, 10) + h2) ^ h0, and the low 32 bits hold h1.
            // The 0xFFFFFFFFL mask stops a negative h1 from sign-extending over the high half: h1
            // = -1 adds 0x00000000FFFFFFFF, not all ones.
            result.add(((long) (Integer.rotateLeft(h1, 10) + h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL));
        }

        return result;
    }


    /**
     * Produces min(64, max(0, count)) packed longs, seeded from count XOR state like
     * generateLongs, with three-way branching inside each step.
     */
    public List<Long> generateHashes(int count) {

        int h0 = state ^ count;
        int bitCount = Integer.bitCount(h0);
        int h1 = 881182;
        int h2 = bitCount ^ 0xd721e;

        List<Long> hashes = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; ++i) {

            // item counts down from n - 1 to 0 and scales h1 in the h0 update below.
            int item = n - 1 - i;
            int[] pair = new int[2];
            int t = h0 - ((Integer.lowestOneBit(state) ^ h2) + state * h1);
            pair[0] = (h1 + h2) * 609;
            pair[1] = t * h1;
            for (int k = 0; k < 2; k++) {
                Integer.reverseBytes(pair[k]);
            }
            h0 = (Integer.lowestOneBit(h1) ^ h2) - (item * h1 + (Integer.bitCount(h1) ^ h1));

            // The outer parentheses make & 3 apply to the whole ((h0 | h2) ^ (h0 & 0x135)). 0
            // changes h0, 1 changes h1, and 2 or 3 rotate h0 into h2.
            int sel = ((h0 | h2) ^ h0 & 0x135) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h2 ^= Integer.rotateLeft(h0, h0 & 0x1f);
                } else {
                    h1 -= Integer.reverseBytes(h0) ^ h2;
                }
            } else {
                h0 -= (h0 >>> (h2 & 0x1f)) + (h0 + h2) * 793;
            }

            long hash64 = ((long) (Integer.rotateLeft(h1, 10) + h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);
            hashes.add(hash64);
        }

        return hashes;
    }


    /**
     * Produces min(64, max(0, count)) packed longs. Each step's branches compare h0 against state
     * and the rotated h2 against a countdown index.
     */
    public List<Long> generateSequence(int count) {

        int h0 = state ^ count;
        int bitCount = Integer.bitCount(h0);
        int h1 = 881739;
        int h2 = bitCount ^ 0xd744b;

        List<Long> result = new ArrayList<>();

        int i, n = Math.min(64, Math.max(0, count));

        for (i = 0; i < n; ++i) {
            int item = n - 1 - i;
            h1 ^= h2 - h2;
            // Parses as h0 ^ (h0 >> (h0 & 0x1f)), an arithmetic shift that copies the sign bit.
            int t = h0 ^ h0 >> (h0 & 0x1f);
            h0 = t - ((t ^ state) - (h1 + h2) * 333);
            // The comparison is signed: it holds when XOR with state yields a larger signed value
            // than h0.
            if ((h0 ^ state) > h0) {
                h0 ^= (Integer.lowestOneBit(item) ^ h0) + (state + h0) * 589;
            } else {
                h1 -= (state + h1) * 163 - h1 * 377;
            }
            int zero = h1 - h1;
            h2 += (h0 + h0) * 765 ^ zero;
            int shift = h0 & 0x1f;
            // The first branch runs only when the rotated h2 equals the countdown index exactly;
            // otherwise h2 takes the extra update.
            if (Integer.rotateRight(h2, shift) == item) {
                h0 += zero;
                h1 -= h0 + h0;
            } else {
                h2 += (h1 >>> shift) + (h0 ^ h1);
            }

            // Packs (rotateLeft(h1, 28) ^ h0 ^ h2) into the high word and h1's unsigned bits into
            // the low word.
            result.add(((long) (Integer.rotateLeft(h1, 28) ^ h0 ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL));
        }

        return result;
    }


    /**
     * Cuts at most the first 64 characters into pieces, closing one when bit 0 of a test value is
     * zero.
     */
    public List<String> chunkList(String data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h1 = 881296;
        int h2 = reverse ^ 0xd7290;
        data = (data == null) ? "" : data;
        int i, j = Math.min(data.length(), 64), meta;
        char c;
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();

        for (i = 0; i < j; ++i) {
            c = data.charAt(i);

            meta = ((h2 ^ h1) & 3);
            // Arrow-form cases do not fall through. The default case handles meta == 3 and
            // multiplies h2 by the character code.
            switch (meta) {
                case 0 -> acc -= h2;
                case 1 -> h2 -= Integer.rotateRight(h1, state & 0x1f) - (h2 >> (state & 0x1f));
                case 2 -> acc -= (h1 + h2) * 831 - (h1 + c) * 221;
                default -> h2 *= c;
            }

            h2 -= (h1 + c) * 815;

            // k runs 1 then 0. The first branch needs the rotated h2 to equal 20 exactly;
            // otherwise h2 grows by (h2 << (acc & 0x1f)) ^ (acc + k).
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateLeft(h2, h1 & 0x1f) == 20) {
                    h1 += (acc + acc) * 699 - (h2 >> (state & 0x1f));
                } else {
                    h2 += h2 << (acc & 0x1f) ^ acc + k;
                }
            }

            acc -= (h2 + h1) * 901 + (Integer.reverseBytes(state) ^ h2);
            // XORing c into h1 after the mixing ties the cut test directly to the current
            // character's bits.
            h1 ^= c;

            temp.append(c);

            int chance = (Integer.rotateLeft(h1, 2) + h2 ^ acc) & 1;
            if (chance == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            result.add(temp.toString());
        }

        return result;
    }


    /**
     * Reads the first 64 characters from last to first and cuts them into pieces, so the pieces
     * hold reversed text. With no cuts, "abc" gives ["cba"], and joining the pieces always gives
     * the processed characters reversed.
     */
    public List<String> chunkReversed(String data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 881441;
        int h2 = reverseBytes ^ 0xd7321;
        data = (data == null) ? "" : data;
        int i, len = Math.min(data.length(), 64);
        char c;
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();

        for (i = 0; i < len; ++i) {
            c = data.charAt(len - 1 - i);

            // h1 ^ (h1 ^ (h1 & 0x34d)) reduces to h1 & 0x34d, so t is never negative and never
            // above 0x34d.
            int t = h1 ^ ((h1 | h1) ^ h1 & 0x34d);
            h2 = h2 ^ Integer.bitCount(acc) ^ t >> (c & 0x1f);

            for (int k = 0; k < 3; k++) {
                if (h2 - h2 <= t) {
                    h2 -= (h2 | h2) ^ h2 & 0xb2 ^ t * c;
                } else {
                    acc ^= acc ^ t;
                }
            }

            h1 = t - (acc >>> (state & 0x1f));
            // The char is widened to int before reverseBytes, so its two bytes land in the top
            // half, e.g. 'A' (0x41) becomes 0x41000000.
            acc -= Integer.reverseBytes(c) ^ h1;

            for (int k = 0; k < 3; k++) {
                h2 = h1 * h1 + (acc ^ h1);
            }

            temp.append(c);

            // A piece closes when bits 1 and 2 of the test value are both zero.
            int chance = (Integer.rotateLeft(h1, 30) - h2 ^ acc) & 6;
            if (chance == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            result.add(temp.toString());
        }

        return result;
    }

    /**
     * Cuts at most the first 64 characters into pieces, closing one when bits 0 and 2 of a test
     * value are both zero.
     */
    public List<String> splitOnPattern(String word) {

        int acc = state;
        int reverse = Integer.reverse(acc);
        int h1 = 881795;
        int h2 = reverse ^ 0xd7483;

        word = (word == null) ? "" : word;
        int n = Math.min(word.length(), 64), i;
        char c;
        List<String> result = new ArrayList<>();

        StringBuilder temp = new StringBuilder();

        for (i = 0; i < n; ++i) {
            c = word.charAt(i);

            int t = h2 - state;
            int shift = h2 & 0x1f;
            int u = h1 + (t + Integer.rotateRight(acc, shift));
            acc ^= Integer.rotateRight(h2, acc & 0x1f) - (u + (u + acc) + state) * 375;
            h1 = acc ^ h2;

            // The wrapped square of h2 is compared with the character code, which lies from 0 to
            // 65535.
            if (h2 * h2 == c) {
                h2 = (h2 << (acc & 0x1f)) + Integer.rotateLeft(h1, shift);
                h1 ^= h1 - acc - (h2 - h1);
            } else {
                acc = acc + h2 + (h2 + h2) * 725;
            }

            for (int j = 0; j < 4; j++) {
                // bitCount(j) for j = 0..3 is 0, 1, 1, 2, so the test compares h2 XOR that count
                // against j. The first branch adds bitCount(h2) ^ h2 to acc, and the second adds
                // reverseBytes(h1) ^ acc.
                if ((Integer.bitCount(j) ^ h2) == j) {
                    acc -= (acc ^ acc) - (Integer.bitCount(h2) ^ h2);
                } else {
                    acc += (Integer.reverseBytes(h1) ^ acc) - (h2 ^ h2);
                }
            }

            temp.append(c);

            // Masking with 5 keeps bits 0 and 2. 0b0010 & 5 is 0 and cuts, while 0b0100 & 5 is 4
            // and does not.
            int chance = (Integer.rotateLeft(h1, 26) + h2 ^ acc) & 5;
            if (chance == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            result.add(temp.toString());
        }

        return result;
    }


    /**
     * Cuts up to 64 characters into pieces, closing one when bits 0 and 2 of a test value are both
     * zero, and returns an array.
     */
    public String[] tokenize(String token) {

        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h1 = 881518;
        int h2 = bitCount ^ 0xd736e;

        token = (token == null) ? "" : token;

        int i, j = Math.min(token.length(), 64);
        char c;
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();

        for (i = 0; i < j; ++i) {
            c = token.charAt(i);

            int t = h1 + (h1 + acc);
            // Parses as (t * t) ^ (acc + acc).
            int u = t * t ^ acc + acc;
            for (int meta = 0; meta < 3; meta++) {
                // The product is wrapped and compared as signed ints. The first branch scales u by
                // the character, and the second folds state's bit count into acc.
                if (u * acc >= u) {
                    u -= u * c;
                } else {
                    acc += Integer.bitCount(state) ^ u;
                }
            }

            // u - u is zero, so h1 = u + (lowestOneBit(h2) ^ acc).
            h1 = u + (Integer.lowestOneBit(h2) ^ acc ^ u - u);
            for (int k = 0; k < 3; k++) {
                acc ^= (h1 + acc) * 761;
            }

            temp.append(c);

            int chance = (Integer.rotateLeft(h1, 7) - h2 ^ acc) & 5;
            if (chance == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            result.add(temp.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one packed long, reading each row right to
     * left. Null rows are skipped, and each row is capped on its own, so ragged matrices are
     * accepted.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 881894;
        int h2 = reverseBytes ^ 0xd74e6;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; ++col) {
                    // Reading starts at index cols - 1. A 20-element row has cols 16, so indices
                    // 15 down to 0 are read and 16 to 19 never are.
                    int value = matrix[r][cols - 1 - col];
                    for (int k = 0; k < 3; k++) {
                        // Shift binds tighter than <, so this compares (acc << (acc & 0x1f)) with
                        // h1 as signed ints.
                        if (acc << (acc & 0x1f) < h1) {
                            h1 ^= h2 - state;
                        } else {
                            h1 = (h1 + acc) * 225;
                        }
                    }
                    int t = (h2 - ((acc | h1) ^ acc & 0x93) + acc) * 115;
                    h2 = t - ((t << (state & 0x1f)) - Integer.rotateLeft(h1, acc & 0x1f));
                    // Parses as acc ^= (acc - h2 + value). Only this step reads the matrix
                    // element.
                    acc ^= acc - h2 + value;
                    h1 ^= h2 + acc;
                }
            }
        }

        return ((long) (Integer.rotateLeft(h1, 12) + h2 ^ acc) << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes, under a key that seeds h0.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int h0 = key ^ state;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 881277;
        int h2 = reverseBytes ^ 0xd727d;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; ++i) {
            byte n = input[i];
            int t = h2 - state;
            int shift = h0 & 0x1f;
            int u = h1 + (t - (h2 << shift));
            h2 -= u * h0;
            int v = h0 - (u >> shift);
            // u ^= u sets u to zero. Once u is zero, the test gives 0 <= k on every remaining
            // pass, so h2 becomes rotateLeft(0, 0), which is 0.
            for (int k = 4; k > 0; k--) {
                if (((u | u) ^ u & 0x3c4) <= k) {
                    h2 = Integer.rotateLeft(u, u & 0x1f);
                } else {
                    u ^= u;
                }
            }
            // u and v do not change here, so the two passes add 2 * (u - v) to h2.
            for (int k = 0; k < 2; k++) {
                h2 += u - v;
            }
            // n is the signed byte from -128 to 127. Parses as (v + n) ^ ((v + h2) * 743).
            h0 = v + n ^ (v + h2) * 743;
            h1 = u - ((n | h0) ^ h0 & 0x174);
            out[i] = (byte) (Integer.rotateLeft(h1, 29) - h2 ^ h0);
        }

        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapped long sum of the packed values for elements 0
     * through i. If the packed values were 5 and 7, the output would be {5, 12}.
     */
    public long[] accumulateLongs(int[] input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 881380;
        int h2 = reverseBytes ^ 0xd72e4;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; ++i) {
            int n = input[i];
            int t = acc - (Integer.reverse(acc) ^ h2);
            int u = Integer.lowestOneBit(state) ^ h2;
            h1 -= u - (t - state);
            Integer.bitCount(state);
            Integer.highestOneBit(h2);
            for (int k = 0; k < 4; k++) {
                h1 ^= Integer.reverseBytes(h2) ^ h2;
            }
            // Parses as t ^ (t << (n & 0x1f)). The element enters only through its low five bits,
            // so 3 and 35 both shift by 3.
            int v = t ^ t << (n & 0x1f);

            // The low two bits of v * h1 pick one of four updates to h1, v or h2.
            int sel = v * h1 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h2 ^= Integer.reverse(h1) ^ v;
                    } else {
                        v -= Integer.lowestOneBit(h2) ^ h1;
                    }
                } else {
                    v >>>= state & 0x1f;
                }
            } else {
                h1 += h1 >>> (h1 & 0x1f);
            }

            acc = v + (v - h2);
            // The sum wraps silently on long overflow, so out[i] stays defined for any input.
            sum += ((long) (Integer.rotateLeft(h1, 19) + h2 ^ acc) << 32) ^ (h1 & 0xFFFFFFFFL);
            out[i] = sum;
        }

        return out;
    }

    /**
     * Emits one character for each of at most 64 input characters, read from last to first, so the
     * output length equals the number of characters processed.
     */
    public String encodeReversed(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h1 = 881570;
        int h2 = reverse ^ 0xd73a2;

        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char c = s.charAt(len - 1 - i);
            // Parses as h1 ^ (state + h2 + (lowestOneBit(h1) ^ h1)) ^ c.
            int t = h1 ^ state + h2 + (Integer.lowestOneBit(h1) ^ h1) ^ c;
            for (int k = 0; k < 3; k++) {
                // Both the comparison and h2 are signed. state is fixed, so the branch chosen
                // depends only on h2 as it changes over the three passes.
                if ((Integer.reverseBytes(state) ^ h2) < h2) {
                    h2 += acc - h2 ^ (state + t) * 297;
                } else {
                    h2 += h2 - state + (state ^ t);
                }
            }
            acc ^= h2 - acc + ((state | h2) ^ h2 & 0xf3);
            for (int k = 3; k > 0; k--) {
                h2 += acc >> (state & 0x1f);
                acc += (h2 + h2) * 73;
            }
            // The appended code is ((rotateLeft(h1, 13) + h2) ^ acc) & 0x3f plus 32, so it lies
            // from 32 (' ') to 95 ('_').
            h1 = t ^ (acc + h2) * 481;
            // printable characters from ' ' upward
            builder.append((char) (((Integer.rotateLeft(h1, 13) + h2 ^ acc) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, left to right, into one packed long. Null rows
     * are skipped.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 881472;
        int h2 = reverseBytes ^ 0xd7340;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; ++col) {
                    int value = matrix[r][col];
                    // Only the first branch reads the element. On steps that take the else branch,
                    // acc is rebuilt from h2 and state, and the element has no effect.
                    if (h2 - state < acc) {
                        int t = Integer.reverse(acc) ^ acc ^ value * h2;
                        h1 = t ^ t << (state & 0x1f);
                    } else {
                        // Parses as ((h2 | state) ^ (h2 & 0x1ed)) ^ (h2 ^ state).
                        acc = (h2 | state) ^ h2 & 0x1ed ^ (h2 ^ state);
                    }
                    h1 ^= h1 * h2;
                    int u = acc + ((h2 | h2) ^ h2 & 0x2c7);
                    acc = u - ((Integer.bitCount(h2) ^ h1) - (u - h1));
                }
            }
        }

        // Packs ((rotateLeft(h1, 12) - h2) ^ acc) into the high word and h1 into the low word.
        return ((long) (Integer.rotateLeft(h1, 12) - h2 ^ acc) << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int key with state through fixed steps and a three-pass loop that rewrites v.
     */
    public int scrambleInt(int key) {
        int h0 = state ^ key;
        int h2 = Integer.reverseBytes(h0) ^ 0xd727e;
        int t = h0 - (Integer.highestOneBit(h2) ^ h0);
        // Shift binds tighter than & and ^, so the term is (t | t) ^ (t & 0x3af) ^ (881278 << (t &
        // 0x1f)).
        int u = h2 - ((t | t) ^ t & 0x3af ^ 881278 << (t & 0x1f));
        int v = 881278 - ((key | u) ^ u & 0xc4);
        int w = u - ((u | v) ^ u & 0xaf);
        for (int k = 3; k > 0; k--) {
            // w and t stay fixed here, and v * state is a wrapped signed product, so each pass's
            // choice depends only on the current v.
            if (v * state <= w) {
                v = t ^ state;
            } else {
                v -= (t | w) ^ t & 0x294;
            }
        }
        // Parses as rotateLeft(v, 28) ^ (t - (w ^ v)) ^ w.
        return Integer.rotateLeft(v, 28) ^ t - (w ^ v) ^ w;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed values for elements 0 through i, so
     * equal packed values cancel. Packed values 5 and 7 would give {5, 2}.
     */
    public long[] xorAccumulateLongs(int[] input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int h1 = 881441;
        int h2 = bitCount ^ 0xd7321;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; ++i) {
            int n = input[i];
            // (h2 | h2) ^ (h2 & 0x1eb) is h2 with the 0x1eb bits cleared, and that is added to h1.
            int t = h1 + ((h2 | h2) ^ h2 & 0x1eb);
            int u = (h2 ^ t * acc) + ((Integer.highestOneBit(t) ^ acc) - ((acc | n) ^ acc & 0x32c));
            Integer.lowestOneBit(t);
            for (int k = 0; k < 2; k++) {
                t += Integer.rotateRight(acc, state & 0x1f);
            }
            // The product wraps and is compared as a signed int. The two branches build h2 from u
            // in different ways, and only the first reads the element again.
            if ((acc + t) * 441 < t) {
                h2 = u - ((n + acc) * 347 ^ ((t | u) ^ t & 0x39c)) ^ (t + t) * 425;
            } else {
                h2 = u + (acc * t - (u >> (acc & 0x1f)));
            }
            h1 = t + (t + h2 + acc * h2);
            acc ^= (h1 + h1) * 511 - (h2 << (h2 & 0x1f));
            // Packs ((rotateLeft(h1, 29) + h2) ^ acc) high and h1 low, then XORs the result into
            // the running value.
            sum ^= ((long) (Integer.rotateLeft(h1, 29) + h2 ^ acc) << 32) ^ (h1 & 0xFFFFFFFFL);
            out[i] = sum;
        }

        return out;
    }

    /**
     * Cuts at most 64 characters into pieces, closing one when bits 1 and 2 of the test value are
     * both zero, and returns an array.
     */
    public String[] splitFragments(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h1 = 881251;
        int h2 = reverse ^ 0xd7263;

        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder temp = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char c = s.charAt(i);
            int t = h2 * c;
            Integer.rotateLeft(h2 + (Integer.bitCount(c) ^ h2), acc & 0x1f);
            // t - t is zero, so this sets h1 to h1 * state.
            h1 = (h1 ^ t - t) * state;
            // k runs 3, 2, 1. Each pass sets h2 from a rotation of h1, then XORs h1 with h1 - k.
            for (int k = 3; k > 0; k--) {
                h2 = Integer.rotateLeft(h1, h1 & 0x1f);
                h1 ^= h1 - k;
            }

            temp.append(c);

            if (((Integer.rotateLeft(h1, 2) ^ acc ^ h2) & 6) == 0) {
                result.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            result.add(temp.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Scales up to 32 doubles, each by a factor derived from its own bit pattern and the running
     * mix.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 881955;
        int h2 = reverseBytes ^ 0xd7523;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; ++i) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so doubles differing
            // only in high bits share this value.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h1 ^ (Integer.highestOneBit(bits) ^ h2 ^ acc >> (h2 & 0x1f));
            int u = h2 + ((t + bits) * 693 + (acc + t));
            for (int k = 0; k < 4; k++) {
                t = t + ((t >>> (u & 0x1f)) + (u >>> (t & 0x1f))) + (acc + k) * 399;
            }

            // Shift binds tighter than &, so sel is (t >>> (acc & 0x1f)) & 3, and it chooses one
            // of four updates to acc, t or u.
            int sel = t >>> (acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= acc + u + Integer.rotateRight(acc, bits & 0x1f);
                    } else {
                        t -= Integer.lowestOneBit(state) ^ u;
                    }
                } else {
                    t -= (Integer.reverseBytes(u) ^ acc) - t * acc;
                }
            } else {
                u -= Integer.rotateRight(u, bits & 0x1f);
            }

            h1 = t ^ u - state - ((t | state) ^ t & 0x222);
            h2 = u - state * h1;
            // The multiplier runs from 1 to 128, and the divisor is at least 1. Casting h2 to
            // double before abs avoids the int overflow of abs(Integer.MIN_VALUE). Zero, NaN and
            // infinite inputs stay zero, NaN and infinite. For example, 2.0 with tag 3 and h2 = -7
            // gives 2.0 * 4.0 / 8.0 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 23) ^ acc ^ h2) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }

        return out;
    }

    /**
     * Hashes up to 32 longs into one packed long, starting from the last element.
     */
    public long hashLongsReversed(long[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 881192;
        int h2 = reverseBytes ^ 0xd7228;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; ++i) {
            long value = values[len - 1 - i];
            // XOR folds the two halves, so 0x0000000100000002 becomes 1 ^ 2 = 3, and swapping the
            // halves gives the same folded value.
            int folded = (int) (value ^ value >>> 32);
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(h1) ^ h2) <= h1) {
                    // Parses as (h1 - folded) ^ (acc - h1).
                    h2 = h1 - folded ^ acc - h1;
                } else {
                    // h2 ^ h2 is zero, so h1 grows by h2 + h1.
                    h1 += h2 + h1 - (h2 ^ h2);
                }
            }
            h2 ^= (acc | h1) ^ acc & 0xed;
            int t = h1 - (h2 - acc ^ ((state | h1) ^ h1 & 0x34c));
            acc = Integer.rotateRight(h2, t & 0x1f);
            int rotated = Integer.rotateLeft(acc, folded & 0x1f);
            // Each step folds in the element twice, once through h2 at the top of the loop and
            // once as the rotation amount here.
            h1 = t - (rotated + h2 * state) + state + (acc + h2) * 837;
        }

        return ((long) (Integer.rotateLeft(h1, 7) - h2 ^ acc) << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int key with state through three rounds and a two-bit branch.
     */
    public int foldInt(int key) {
        int h0 = state ^ key;
        int bitCount = Integer.bitCount(h0);
        int h1 = 881911;
        int h2 = bitCount ^ 0xd74f7;

        for (int k = 2; k >= 0; k--) {
            // Parses as h1 += (h1 << (h1 & 0x1f)) ^ (h2 >> (h0 & 0x1f)).
            h1 += h1 << (h1 & 0x1f) ^ h2 >> (h0 & 0x1f);
            h0 ^= h1 + k + (h0 + h2);
        }

        // h0 - (h0 + h0) equals -h0 under wraparound.
        int t = h0 - (h0 + h0);
        int u = h2 - t * h2;
        // Case 0 XORs h1 with h1 - state, since t ^ t cancels. Case 1 adds key ^ h1 to t. Cases 2
        // and 3 negate h1, because h1 - 2 * h1 is -h1.
        int sel = 3 & (u ^ h1);
        if (sel != 0) {
            if (sel != 1) {
                h1 -= h1 + h1;
            } else {
                t += key ^ h1;
            }
        } else {
            h1 ^= t ^ t ^ h1 - state;
        }
        // v is 3 * u, wrapping on overflow.
        int v = u + (u + u);
        return Integer.rotateLeft(h1, 29) ^ t ^ v;
    }

    /**
     * Returns running XORs of packed longs for up to 32 elements. Each element is XORed straight
     * into h1 before mixing.
     */
    public long[] chainLongs(int[] input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h1 = 881701;
        int h2 = reverse ^ 0xd7425;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; ++i) {
            h1 = h1 ^ input[i] ^ Integer.rotateLeft(h2, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                h1 ^= (state | h2) ^ h2 & 0x343;
                // The rotation distance is k, so h1 is rotated by 0 then 1. acc is doubled before
                // h2 and the rotation are added.
                acc += acc + h2 + Integer.rotateRight(h1, k & 0x1f);
            }
            h2 = acc >> (acc & 0x1f);
            acc ^= h1 + acc + (h1 ^ state);
            // The branch needs a wrapped product to equal h2 exactly; otherwise h2 is reshaped by
            // a shift of itself.
            if (h1 * state == h2) {
                acc -= (h2 + acc) * 127;
                h1 += (h2 | h2) ^ h2 & 0x10e;
            } else {
                h2 ^= (h2 << (acc & 0x1f)) - (state + h2);
            }
            sum ^= ((long) (Integer.rotateLeft(h1, 6) ^ acc ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL);
            out[i] = sum;
        }

        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 14, visiting the input from last to first. The
     * LinkedHashMap lists buckets in the order they first receive a value.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h1 = 881592;
        int h2 = reverseBytes ^ 0xd73b8;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; ++i) {
            int value = input[len - 1 - i];
            h2 ^= (acc ^ value) - ((h1 | acc) ^ h1 & 0x306);
            int shift = h2 & 0x1f;
            int t = h1 + (Integer.rotateRight(acc, shift) ^ h1 * h2);
            acc -= h2;
            int u;
            int v;
            if ((acc ^ state) > t) {
                // t -= t - state sets t to state.
                t -= t - state;
                u = h2 * acc;
                v = h2 >>> shift;
            } else {
                // t ^ t is zero, so u is 0 on this branch.
                u = t ^ t;
                v = (acc | h2) ^ acc & 0xae;
            }
            h1 = t + (u ^ v);
            for (int k = 3; k > 0; k--) {
                if (h2 << shift > h1) {
                    h1 ^= Integer.highestOneBit(acc) ^ h2;
                } else {
                    h1 += (h1 + h1) * 577 ^ state + h1;
                }
            }

            // Masking with 0x7fffffff clears the sign bit, so % 15 gives 0 to 14 and never a
            // negative remainder. For example, -1 becomes 2147483647, and 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(h1, 23) ^ acc ^ h2) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the element XORed with the current h2, not the raw element. Within a bucket,
            // entries follow visit order, so later input elements come first.
            list.add(value ^ h2);
        }

        return buckets;
    }

    /**
     * Returns running XORs of packed longs for up to 32 elements. The low word of each term is the
     * fixed 881241.
     */
    public long[] rollingLongs(int[] input) {
        int acc = state;
        int h2 = Integer.bitCount(acc) ^ 0xd7259;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long sum = 0L;

        for (int i = 0; i < len; ++i) {
            int n = input[i];
            int shift = n & 0x1f;
            int t = acc + ((h2 >> shift) + 881241 * n);
            for (int k = 4; k > 0; k--) {
                // k runs 4 down to 1. Each pass subtracts reverse(n) ^ t and h2 - k from t.
                t = t - (Integer.reverse(n) ^ t) - (h2 - k);
            }
            int u = 881241 << (state & 0x1f);
            acc = t - Integer.rotateRight(881241, t & 0x1f);
            h2 = u - (state * u ^ Integer.rotateRight(u, shift)) ^ acc;
            // The low 32 bits of each term are always 881241, so the low half of sum is 881241
            // after an odd number of elements and 0 after an even number.
            sum ^= ((long) (Integer.rotateLeft(881241, 14) + h2 ^ acc) << 32) ^ (881241 & 0xFFFFFFFFL);
            out[i] = sum;
        }

        return out;
    }

    /**
     * The key goes through permuteInt on a new HashMixer2, and that result is mixed with state.
     * Only the permuted value is used after that call.
     */
    public int combineInt(int key) {
        int permuted = new HashMixer2().permuteInt(key);
        int h0 = state ^ permuted;
        int h2 = Integer.reverseBytes(h0) ^ 0xd742d;
        int t = 881709 + (h0 + permuted ^ 881709 * h2);
        int u = h2 ^ (t ^ h0 ^ (h0 + state) * 433);
        int v = h0 - (u + h0) * 377;
        int w = v - (((v | v) ^ v & 0x19d) - (u + v));
        // Parses as rotateLeft(w, state & 0x1f) ^ w ^ rotateLeft(2 * t + permuted, 5) ^ u.
        return Integer.rotateLeft(w, state & 0x1f) ^ w ^ Integer.rotateLeft(t + (permuted + t), 5) ^ u;
    }

    /**
     * Hashes up to 32 longs, first to last, into one packed long.
     */
    public long hashLongs(long[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int h1 = 881720;
        int h2 = reverse ^ 0xd7438;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; ++i) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            // acc - (acc - state) reduces to state, so t equals state on every element and shift
            // is state & 0x1f.
            int t = acc - (acc - state);
            int shift = t & 0x1f;
            int u;
            // The rotated h2 is compared as signed, so every negative rotation also takes the
            // first branch, which uses the element's folded value.
            if (Integer.rotateRight(h2, shift) < 15) {
                u = h2 - (Integer.reverseBytes(folded) ^ h2);
                h1 = h2 >> (h1 & 0x1f) ^ h1;
            } else {
                u = h2 + (t * h1 + Integer.rotateLeft(h2, shift));
            }
            // u enters only through its bit count, from 0 to 32.
            acc = Integer.bitCount(u) ^ h1;
            h2 = (Integer.reverseBytes(acc) ^ h1) + (acc - state);
        }

        return ((long) (Integer.rotateLeft(h1, 25) + h2 ^ acc) << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 16 by 16 ints into acc and h2. The low word of the returned long is the fixed
     * 881646.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = state;
        int h2 = Integer.reverseBytes(acc) ^ 0xd73ee;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; ++col) {
                    int value = matrix[r][col];
                    int t = acc - value;
                    int u = h2 << (h2 & 0x1f);
                    int v = t + (t + value) * 237;
                    int k = 2;
                    int w;
                    // The do-while runs twice, with k = 2 and then k = 1, and stops when --k
                    // reaches 0.
                    do {
                        w = u * value;
                        // Subtraction binds tighter than ^, so this is v ^ (79348140 - w).
                        int mixed = v ^ 79348140 - w;
                        v = mixed ^ mixed * k;
                    } while (--k > 0);
                    acc = v ^ (v ^ 0xd73ee) - (u + u);
                    h2 = u - (w + state * acc);
                }
            }
        }

        // The high word is (rotateLeft(881646, 24) + h2) ^ acc, and the low word is the constant
        // itself.
        return ((long) (Integer.rotateLeft(881646, 24) + h2 ^ acc) << 32) ^ (881646 & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 64 characters under a key that seeds h0. A null or empty string returns the mix
     * of the seeds alone.
     */
    public int hashStringKeyed(String s, int key) {
        int h0 = key ^ state;
        int bitCount = Integer.bitCount(h0);
        int h1 = 881625;
        int h2 = bitCount ^ 0xd73d9;

        s = (s == null) ? "" : s;

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; ++i) {
            int[] pair = new int[2];
            char c = s.charAt(i);
            int t = h0 + h2 - h2 * h1;
            int u = ((h0 | h1) ^ h0 & 0x33c) + (h0 ^ c);
            h2 = t - Integer.rotateRight(h1, t & 0x1f);
            // Both pair entries depend on h1, and each one is subtracted into u on one of the two
            // passes below.
            pair[0] = Integer.reverse(h1) ^ u;
            pair[1] = (state | h1) ^ h1 & 0x20f;
            for (int k = 0; k < 2; k++) {
                u -= (Integer.reverseBytes(h2) ^ u) + (h2 - pair[k]);
            }
            for (int k = 0; k < 4; k++) {
                // h2 - h1 is a wrapped signed difference. The four passes either grow h1 or shrink
                // h2, and each pass re-tests the updated values.
                if (h2 - h1 >= 10) {
                    h1 += state * h1 + (h1 + h2);
                } else {
                    h2 -= Integer.rotateLeft(h1, h1 & 0x1f) - ((state | u) ^ u & 0x6b);
                }
            }
            // h0 for the next character is built from h1 and h2 alone; this character reached them
            // through u and t.
            h0 = h1 * h1 - (h1 + h2) * 63;
        }

        return Integer.rotateLeft(h1, 3) ^ h0 ^ h2;
    }

    /**
     * Combines two ints into a long built from the gcd of their adjusted absolute values and a mix
     * of both with state.
     */
    public long gcdHash(int first, int second) {
        int h0 = first ^ second ^ state;
        int h2 = Integer.bitCount(h0) ^ 0xd71de;
        int t = h2 + h0;
        int u = 881118 - ((0xd71de | h2) ^ 0x10 ^ t * 695);
        int v = u - ((state | u) ^ u & 0x17c) + (h2 >>> (h0 & 0x1f));
        int w = h2 ^ t * 735;
        for (int k = 0; k < 3; k++) {
            // w - w is zero, so each pass XORs v with lowestOneBit(first) ^ h0 as h0 drops by w.
            // After three passes, h0 is 3 * w lower.
            v ^= w - w + (Integer.lowestOneBit(first) ^ h0);
            h0 -= w;
        }
        int mixed = v + (h0 + w);

        // Casting to long before abs lets Integer.MIN_VALUE become 2147483648. Adding 1 keeps both
        // x and y at least 1, so the loop starts with y != 0 and x % y is always defined.
        long x = Math.abs((long) first) + (h0 & 0xff) + 1L;
        long y = Math.abs((long) second) + (mixed & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // With x = 12 and y = 18, the steps give (18, 12), (12, 6) and (6, 0), so x ends as 6.
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips the high 32 bits of the gcd.
        return x ^ (h0 ^ Integer.rotateLeft(mixed, 4) - w);
    }

    /**
     * Mixes one int key with state through two loop passes and a two-bit branch.
     */
    public int twistInt(int key) {
        int h0 = state ^ key;
        int h2 = Integer.reverse(h0) ^ 0xd7204;
        int h1 = 0xd7204 ^ h0 * key;
        int t = h0 ^ Integer.highestOneBit(h2) ^ Integer.rotateRight(h2, h1 & 0x1f);
        int u = h1 - ((state | h2) ^ h2 & 0x20d ^ ((h1 | state) ^ h1 & 0x111));
        int v = t ^ (u * h2 ^ (u + key) * 423);
        for (int k = 0; k < 2; k++) {
            // For k = 0, u * k is 0, so the first pass takes the first branch only when h2 is zero
            // or negative.
            if (u * k >= h2) {
                h2 += h2 * v - (h2 >> (key & 0x1f));
            } else {
                // v << (k & 0x1f) is v itself when k is 0, so that pass computes (v << (state &
                // 0x1f)) - v.
                v = (v << (state & 0x1f)) - (v << (k & 0x1f));
            }
        }

        // Shift binds tighter than &, so this is (v >> (u & 0x1f)) & 3.
        int sel = v >> (u & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                v -= Integer.reverse(key) ^ u ^ (u + h2) * 583;
            } else {
                u = u - state - (Integer.reverseBytes(key) ^ u);
            }
        } else {
            // Parses as (v * u) ^ (u - u), which equals v * u.
            v = v * u ^ u - u;
        }
        // Combines rotateLeft(u, 12), v and h2 by XOR.
        return Integer.rotateLeft(u, 12) ^ v ^ h2;
    }
}
