/*
 * Deterministic bit-mixing helpers built around the mutable mask field. Each method copies mask
 * into local ints, advances them once per input element using wrapping arithmetic, shifts and
 * rotations, and turns the final state into its result: a byte array, pieces of a string, a tally
 * map, a histogram, a sorted array, or a 32- or 64-bit value. Arrays are capped at their first 32
 * elements and strings at their first 64 characters, while maps are walked in full. Null array,
 * string or map arguments act as empty. No method writes a field, so for the same mask and
 * arguments every method except finishMix, which also calls HashMixer, gives the same result on
 * every call.
 */
package app.hash84;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scrambler {
    /**
     * Every method reads this as its seed. It is public and not final, so a caller can change it
     * between calls, and that shifts the results of all later calls.
     */
    public int mask = 734265;
    public final long stamp;

    public Scrambler() {
        stamp = 755546961L;
    }

    /**
     * XORs each of the first 32 bytes with a keystream byte built from b1 and b2. The keystream
     * depends only on seed and mask, never on the data, so calling this again with the same seed
     * and mask on the output restores those bytes. A 40-byte input yields a 32-byte result and its
     * last 8 bytes are dropped; null yields an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int b1 = seed ^ mask;
        int b2 = Integer.reverseBytes(b1) ^ 0x2d08bbfb;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Null data never reaches this read: len is 0 then, so the loop body does not run.
            byte current = data[i];
            // The state update for this position uses only b1, b2 and mask, so the keystream is
            // the same whatever bytes are being scrambled.
            int rot = Integer.rotateRight(b1 - (mask ^ 0x2d08bbfb ^ b2 * b1), b2 & 0x1f);
            int mixed = rot ^ rot + 755547131;
            b2 += Integer.bitCount(mask) ^ 0x2d08bbfb;
            b1 = mixed & 0x2d7 ^ (mixed | mixed) ^ mask * 755547131;
            Integer.reverseBytes(755547131);
            for (int k = 0; k < 4; k++) {
                b1 ^= b1 + b2;
            }
            // The cast keeps the low 8 bits of the XOR, so each output byte is the input byte with
            // some of its bits flipped.
            out[i] = (byte) (current ^ (Integer.rotateLeft(755547131, 1) + b2 ^ b1));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing a piece after any character
     * for which the mixed value has a zero low bit. Joining the returned pieces gives back exactly
     * those characters. A trailing piece with no cut after it is still added, and null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int b2 = 755547618;
        int b1 = Integer.bitCount(mask) ^ 0x2d08bde2;
        if (input == null) {
            input = "";
        }
        int maxLen = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = input.charAt(i);
            int step = b2 ^ (b2 ^ b2);
            int rounds = 2;
            // Runs two passes, with rounds at 2 and then 1 when the condition is checked.
            do {
                if (((b1 | b1) ^ b1 & 0x2e5) != 28) {
                    step ^= (b1 ^ step) + (step + b1);
                }
            } while (--rounds > 0);
            int diff = step - ch;
            // diff + ch equals step, so b2 becomes step doubled with wraparound and does not
            // depend on ch.
            b2 = step + (diff + ch);
            current.append(ch);
            // The cut test reads bit 0 only; ch enters it through diff and diff - ch.
            if (((Integer.rotateLeft(b2, 2) ^ diff + (((b1 | diff) ^ b1 & 0x330) + (diff - ch)) ^ b1) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the tail after the last cut so that no character is lost.
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix taken
     * from 5 bits of the evolving state, so every key ends in "0" to "1f". Equal strings at
     * different positions can land under different keys, and different strings can meet: "a" with
     * suffix 17 gives "a11", and so does "a1" with suffix 1. A null element counts as "" plus its
     * suffix, and LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int q = mask;
        int b2 = 755547536;
        int b1 = Integer.bitCount(q) ^ 0x2d08bd90;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            // A null element hashes as 0, so the state still advances for it.
            int h = (s == null) ? 0 : s.hashCode();
            b2 = (b2 - (q * b1 + (mask ^ b1)) + q) * 123 - (b1 + h) * 741;
            int cnt = 3;
            while (cnt-- > 0) {
                if (((b1 | mask) ^ b1 & 0x8c) == q) {
                    q ^= b1 + b1;
                } else {
                    q += Integer.rotateLeft(b1, mask & 0x1f) ^ b2 * cnt;
                }
            }
            b1 = b1 + (b2 ^ b2) + (b2 >>> (h & 0x1f));
            // The suffix reads b2, b1 and q after this element's update. These carry over to the
            // next element, so suffixes depend on element order as well as content.
            String entryKey = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(b2, 17) + b1 ^ q) & 0x1f);
            Integer val = out.get(entryKey);
            // A missing key counts as 0 before the increment, so a first sighting stores 1.
            out.put(entryKey, (val == null ? 0 : val) + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length is
     * min(length, 64) and null gives "". Every output character has a code from 32 to 95, space
     * through underscore, because the low 6 bits give 0..63 and 32 is added.
     */
    public String mixText(String input) {
        int q = mask;
        int b2 = 755547087;
        int b1 = Integer.reverseBytes(q) ^ 0x2d08bbcf;
        if (input == null) {
            input = "";
        }
        int maxLen = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = input.charAt(i);
            int step = b2 ^ (Integer.reverse(b1) ^ b2 ^ q >> (ch & 0x1f));
            for (int k = 0; k < 4; k++) {
                b1 = (b1 ^ Integer.rotateRight(step, b1 & 0x1f) - (step + ch)) + (q * step ^ (step ^ k));
            }
            b1 += (step | step) ^ step & 0x210;
            int shift = q & 0x1f;
            // shift is taken from q before q is replaced, so both rotation amounts in this step
            // come from the previous q.
            q ^= Integer.rotateLeft(q, shift) + Integer.rotateRight(b1, shift);
            for (int k = 0; k < 4; k++) {
                step -= Integer.rotateLeft(b1, step & 0x1f);
            }
            b2 = step + (step ^ step);
            // For example, a masked value of 0 gives a space and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(b2, 11) + b1 ^ q) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the first 32 values from the last toward the first: with 40 values it reads vals[31]
     * down to vals[0]. Each value picks a bin from 0 to 13 from the mixed state, and that bin's
     * list receives v ^ b1 rather than v. Only bins that receive a value appear, in the order they
     * were first used.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] vals) {
        int q = mask;
        int b2 = 755547468;
        int b1 = Integer.reverseBytes(q) ^ 0x2d08bd4c;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = vals[len - 1 - i];
            int sum = b2 + (mask + b2);
            int base = q - (b1 + v) * 223;
            int mixed = sum ^ base + sum + (b1 + base);
            int spread = base + (mixed * v + (base + mixed));
            int shift = v & 0x1f;
            b2 = mixed + (Integer.rotateRight(spread, shift) ^ (Integer.highestOneBit(mixed) ^ spread));
            // This signed comparison of the rotated b2 against spread decides between two paths.
            // In one, q and b1 both change; in the other, only q is rebuilt from spread and b1.
            if (Integer.rotateRight(b2, mask & 0x1f) <= spread) {
                q = spread ^ (spread - v ^ b2 * spread);
                b1 += ((b1 | v) ^ b1 & 0x398) - (b2 + q);
            } else {
                q = spread + (b1 >>> shift);
            }
            // Clearing the sign bit before % 14 keeps the remainder in 0..13. Without it, a
            // negative value would give a negative bin such as -5, because Java's % takes the sign
            // of the dividend.
            int bin = ((Integer.rotateLeft(b2, 29) - b1 ^ q) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bin);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bin, list);
            }
            // The stored value is v XOR the b1 left by this element's update.
            list.add(v ^ b1);
        }
        return buckets;
    }

    /**
     * Uses the same key scheme as countHashes: the trimmed string plus a suffix from "0" to "1f",
     * with a count per key. The state is advanced by a different sequence of shifts, multiplies
     * and rotations.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int q = mask;
        int b2 = 755547588;
        int b1 = Integer.bitCount(q) ^ 0x2d08bdc4;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            Integer.rotateLeft(b2, q & 0x1f);
            for (int k = 0; k < 3; k++) {
                b1 ^= q >> (b1 & 0x1f) ^ ((b2 | b1) ^ b2 & 0x73);
            }
            int rounds = 3;
            int mixed = b1 ^ ((b2 + h) * 831 ^ Integer.rotateRight(q, mask & 0x1f));
            b2 = b2 - mixed + (mixed ^ h);
            // Runs three passes with rounds at 3, 2 and 1; rounds is folded into q, so the pass
            // number matters.
            do {
                int step = q ^ Integer.rotateRight(q, mixed & 0x1f) + b2 * h;
                q = (step ^ mixed) + (step ^ rounds);
            } while (--rounds > 0);
            // The shift amount is the low 5 bits of the hash, 0..31.
            b1 = (mixed << (h & 0x1f)) - (mixed ^ Integer.reverse(mask));
            String entryKey = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(b2, 25) + b1 ^ q) & 0x1f);
            Integer val = out.get(entryKey);
            out.put(entryKey, (val == null ? 0 : val) + 1);
        }
        return out;
    }

    /**
     * Mixes one int in straight-line code. It derives b1, b2 and acc from v and mask, then lets
     * two bits of (b2 + acc) * 205 choose one of four adjustments before the final rotate-add-xor.
     * All arithmetic wraps on overflow, so any int, including Integer.MIN_VALUE, is valid input.
     */
    public int mixInt(int v) {
        int b1 = Integer.reverse(mask ^ v) ^ 0x2d08bc76;
        int b2 = 755547254 - v + (b1 - 755547254 ^ b1 * 755547254);
        int mixed = b1 ^ (755547254 + b2) * 347;
        int q = mask;
        int acc = 755547254 - (b2 - q);
        // & 3 keeps the two low bits, so sel is 0..3 even when the product is negative; for
        // example, -7 & 3 is 1.
        int sel = (b2 + acc) * 205 & 3;
        if (sel == 0) {
            mixed -= q * mixed + ((v | acc) ^ acc & 0x1ed);
        } else if (sel == 1) {
            acc += q + mixed + Integer.rotateRight(mixed, v & 0x1f);
        } else if (sel == 2) {
            mixed ^= (mixed | mixed) ^ mixed & 0x11c;
        } else {
            acc += b2 ^ mixed;
        }
        // Parsed as (rotateLeft(acc, 10) + mixed) ^ b2, since + binds tighter than ^.
        return Integer.rotateLeft(acc, 10) + mixed ^ b2;
    }

    /**
     * Reads the first 64 characters from last to first, so "abc" is visited c, b, a. For each
     * character it adds a weight of 1 to 4 to one of five buckets, so for n characters the bucket
     * total lies between n and 4n; 10 characters give a total of 10 to 40. Null or empty text
     * returns five zeros.
     */
    public int[] charHistogram(String text) {
        int q = mask;
        int b2 = 755547008;
        int b1 = Integer.reverse(q) ^ 0x2d08bb80;
        if (text == null) text = "";
        int maxLen = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(maxLen - 1 - i);
            int step = b2 - (b2 >> (q & 0x1f));
            int rev = Integer.reverse(ch) ^ step;
            int shift = ch & 0x1f;
            q -= rev ^ step >> shift;
            // Signed comparison of b1 + mask, which may have wrapped negative, against the
            // character code 0..65535.
            if (b1 + mask >= ch) {
                b1 -= step - mask;
                b2 = step - (step - ch);
            } else {
                b2 = step ^ q - step - (Integer.reverse(ch) ^ step);
            }
            // The low two bits choose one of four tweaks; the rest of the step runs for every
            // character.
            int sel = (b1 ^ ch) & 3;
            if (sel == 0) {
                b2 += (ch ^ b2) + Integer.rotateLeft(q, q & 0x1f);
            } else if (sel == 1) {
                b1 += (Integer.highestOneBit(ch) ^ b1) + (b2 + q);
            } else if (sel == 2) {
                b2 -= q - q - (Integer.reverse(ch) ^ b2);
            } else {
                b1 ^= Integer.rotateRight(b2, shift);
            }
            b1 += Integer.rotateLeft(b2, b2 & 0x1f) + ((mask | q) ^ q & 0x8d);
            // The sign bit is cleared so that % 5 gives 0..4, and the weight (b1 & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(b2, 11) - b1 ^ q) & 0x7fffffff) % 5] += (b1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into pieces in the same way as splitChunks but with a
     * different mix: a piece ends after a character whose mixed value has its low three bits all
     * zero. Joining the pieces gives those characters back, and null or empty input yields an
     * empty list.
     */
    public List<String> splitGroups(String input) {
        int q = mask;
        int b2 = 755547055;
        int b1 = Integer.reverse(q) ^ 0x2d08bbaf;
        if (input == null) {
            input = "";
        }
        int maxLen = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = input.charAt(i);
            int step = b1 ^ (Integer.lowestOneBit(b2) ^ b2);
            b1 = step - ((step | step) ^ step & 0x3f ^ (b2 ^ step));
            int shift = b1 & 0x1f;
            int diff = b2 - Integer.rotateRight(b2, shift);
            int masked = (mask | diff) ^ diff & 0x1e7;
            int next = q + (Integer.rotateLeft(diff, shift) ^ masked);
            int rot = diff + Integer.rotateLeft(b1, diff & 0x1f);
            q = next - (mask ^ b1);
            b2 = rot - rot;
            current.append(ch);
            // Tests bits 0..2 of the mixed value; only 000 closes the piece.
            if (((Integer.rotateLeft(b2, 30) - b1 ^ q) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Folds each of the first 32 longs into an int by XORing its high and low halves, mixes that
     * into b1, b2 and q, and packs the final state into a long. Null or empty input still returns
     * a value built from the initial state.
     */
    public long hashLongs(long[] vals) {
        int q = mask;
        int b2 = 755547940;
        int b1 = Integer.reverse(q) ^ 0x2d08bf24;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = vals[i];
            // For example, 0x0000000100000002L folds to 1 ^ 2 = 3, and any longs whose halves XOR
            // to the same int fold alike.
            int v = (int) (lv ^ lv >>> 32);
            int acc = q - (Integer.rotateRight(b1, q & 0x1f) ^ q << (mask & 0x1f));
            b1 -= (b2 + v) * 43;
            int twice = b1 + b1;
            int step = b2 + (acc + b1 ^ twice * 543);
            b2 = step + ((Integer.highestOneBit(step) ^ b1) - (step + step));
            int cnt = 4;
            while (cnt-- > 0) {
                // The body runs with cnt at 3, 2, 1 and 0, since cnt is decremented in the test.
                if (((acc | cnt) ^ acc & 0x7d) == cnt) {
                    acc += acc ^ v ^ (b2 + acc) * 145;
                } else {
                    acc ^= twice * 63;
                }
            }
            // A fresh two-slot array is made for each element, and both slots feed b1 in the loop
            // below.
            int[] temp = new int[2];
            q = acc + v * b2;
            temp[0] = q + b1;
            temp[1] = (b1 + b2) * 33;
            for (int k = 0; k < 2; k++) {
                b1 -= (q + q) * 945 ^ (temp[k] ^ b2);
            }
        }
        // Parsed as ((long) X << 32) ^ (b2 & 0xffffffffL), with X = (rotateLeft(b2, 16) + b1) ^ q.
        // Masking b2 stops sign extension. For b2 = -1 the low word becomes 0xffffffff and the
        // high word stays X, whereas the unmasked long -1 would invert every bit of X.
        return (long) (Integer.rotateLeft(b2, 16) + b1 ^ q) << 32 ^ b2 & 0xffffffffL;
    }

    /**
     * Works like charHistogram but with 16 buckets and characters read in order. Each of the first
     * 64 characters adds 1 to 4 to one bucket, chosen by the sign-cleared mix modulo 16.
     */
    public int[] histogramBuckets(String text) {
        int q = mask;
        int b2 = 755547843;
        int b1 = Integer.reverseBytes(q) ^ 0x2d08bec3;
        if (text == null) text = "";
        int maxLen = Math.min(text.length(), 64);
        int[] bucketcounts = new int[16];
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            int step = b1 ^ Integer.rotateLeft(b1, b1 & 0x1f) + (b1 + q) * 579;
            q ^= (q ^ q) - (Integer.reverseBytes(b2) ^ b2);
            // b2 * step equals step when b2 is 1 or step is 0, and with wraparound in other cases
            // too, for example b2 = 3 with step = 0x80000000. In those cases only step is
            // adjusted.
            if (b2 * step != step) {
                q += (ch + step) * 197 - (Integer.lowestOneBit(step) ^ step);
                b2 += q - q ^ Integer.rotateRight(step, mask & 0x1f);
            } else {
                step += b2;
            }
            // The shift uses the low 5 bits of q, 0..31.
            b1 = step ^ step << (q & 0x1f);
            b2 += Integer.bitCount(b1) ^ q;
            bucketcounts[((Integer.rotateLeft(b2, 17) - b1 ^ q) & 0x7fffffff) % 16] += (b1 & 3) + 1;
        }
        return bucketcounts;
    }

    /**
     * Starts from HashMixer.mix(v) and XORs in mask. Two bits of acc ^ b1 then choose one of four
     * adjustments before left, right and tail are combined.
     */
    public int finishMix(int v) {
        int mixed = new HashMixer().mix(v);
        int seeded = mask ^ mixed;
        int b2 = 755547078;
        int b1 = Integer.reverseBytes(seeded) ^ 0x2d08bbc6;
        int q = mask;
        int acc = (b1 ^ q) + (755547078 - seeded);
        // sel comes from the low two bits, so it is 0..3.
        int sel = (acc ^ b1) & 3;
        if (sel == 0) {
            b1 ^= Integer.reverse(mixed) ^ 0x2d08bbc6;
        } else if (sel == 1) {
            b2 = 755547078 + ((b1 << (q & 0x1f)) + (acc + 755547078));
        } else if (sel == 2) {
            acc ^= ((acc | mixed) ^ acc & 0x2d4) - (acc + b1);
        } else if (sel == 3) {
            b1 = Integer.rotateRight(b1, mixed & 0x1f);
        } else {
            acc ^= b1 + b1;
        }
        int left = b1 - ((b2 + mixed) * 793 ^ (acc + b1) * 299);
        int right = b2 ^ acc + acc + (acc - mixed);
        int tail = acc - mask * acc;
        // Parsed as (rotateLeft(right, 15) - left) ^ tail.
        return Integer.rotateLeft(right, 15) - left ^ tail;
    }

    /**
     * Does not sort the given numbers. It derives one int per element of the first 32 from the
     * running state, where v enters only through the shift of q on one branch, and returns those
     * derived ints sorted. The input array is not written, and null gives an empty array.
     */
    public int[] sortInts(int[] vals, boolean descending) {
        int q = mask;
        int b2 = 755547557;
        int b1 = Integer.bitCount(q) ^ 0x2d08bda5;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int[] t = new int[len];
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int step = b1 ^ (Integer.lowestOneBit(b1) ^ q);
            int next;
            if ((Integer.reverseBytes(step) ^ q) != 28) {
                next = step - (b2 + step) * 603;
                q += q >>> (v & 0x1f);
            } else {
                next = step - (Integer.lowestOneBit(q) ^ q);
            }
            int zero = q ^ q;
            int mixed = b2 ^ (zero ^ q + mask);
            b2 = mixed + (mixed - next);
            b1 = next - (mask + q + (q + next));
            t[i] = Integer.rotateLeft(b2, 7) - b1 ^ q;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int cur = t[i];
            int j;
            // Strict comparisons mean equal values never move past each other, so the sort is
            // stable, and descending flips the comparison. For example, [3,1,2] gives [1,2,3]
            // ascending and [3,2,1] descending.
            for (j = i - 1; j >= 0 && (descending ? t[j] < cur : t[j] > cur); j--) {
                t[j + 1] = t[j];
            }
            // j stops one slot before the insert point, so cur goes into j + 1; when cur is the
            // smallest, j ends at -1 and cur lands at index 0.
            t[j + 1] = cur;
        }
        return t;
    }

    /**
     * Copies every entry of m into a new insertion-ordered map. Each new key is prefix + key + 1
     * to 8 hex digits of a full 32-bit mixed value. Null keys and values become the text "null"
     * through String.valueOf, and if two new keys come out equal, the later entry replaces the
     * earlier one. Null m gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int q = mask;
        int b2 = 755547839;
        int b1 = Integer.bitCount(q) ^ 0x2d08bebf;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            // The low two bits of b1 ^ hash pick one of four state tweaks.
            int sel = (b1 ^ v) & 3;
            if (sel == 0) {
                b1 -= q ^ v;
            } else if (sel == 1) {
                b1 += Integer.rotateLeft(q, q & 0x1f) + b1 * b2;
            } else if (sel == 2) {
                b2 -= q << (v & 0x1f);
            } else {
                q += mask + b1 ^ ((b1 | b1) ^ b1 & 0x148);
            }
            b2 = b2 - (q ^ mask) - (q - v);
            q = Integer.reverse(mask) ^ b2;
            // toHexString treats the int as unsigned, so -1 gives "ffffffff" rather than a minus
            // sign.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b2, 10) - b1 ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Tallies the first 32 strings under the trimmed text plus a suffix from "0" to "1f", as
     * countHashes does, but with a different state walk driven by each string's hashCode (0 for
     * null).
     */
    public Map<String, Integer> tallyStrings(String[] strs) {
        int q = mask;
        int b2 = 755547553;
        int b1 = Integer.bitCount(q) ^ 0x2d08bda1;
        int len = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = strs[i];
            int v = s == null ? 0 : s.hashCode();
            // Two low bits of (b2 + v) * 601 pick one of four updates of b1 before the common
            // mixing.
            int sel = (b2 + v) * 601 & 3;
            if (sel == 0) {
                b1 ^= mask ^ b1;
            } else if (sel == 1) {
                b1 += b2 >> (b2 & 0x1f) ^ (b2 + b2) * 99;
            } else if (sel == 2) {
                b1 = b2 ^ v;
                b1 ^= (mask | q) ^ q & 0x2ab;
            } else if (sel == 3) {
                b1 = b1 >>> (mask & 0x1f) ^ Integer.rotateLeft(b2, mask & 0x1f);
            } else {
                b2 += q - b1 - (b2 >>> (b1 & 0x1f));
            }
            int step = b1 ^ (b1 ^ q) + q * q;
            b1 = step ^ step + v;
            q ^= (Integer.highestOneBit(b1) ^ q) + (b2 + b2);
            int acc = b2 + q * v;
            b2 = (acc + q) * 733 ^ (v + acc) * 889;
            String entryKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b2, 9) ^ q ^ b1) & 0x1f);
            Integer prev = out.get(entryKey);
            // A first sighting stores 1 and later ones add 1.
            out.put(entryKey, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Another tally of the first 32 strings under the trimmed text plus a suffix from "0" to "1f".
     * Here the low two bits of q + h choose one of four adjustments in the middle of each step.
     */
    public Map<String, Integer> tallyTokens(String[] arr) {
        int q = mask;
        int b2 = 755547746;
        int b1 = Integer.reverseBytes(q) ^ 0x2d08be62;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int base = q - b2 * h;
            int shift = b1 & 0x1f;
            int step = b1 - ((b2 >> shift) + Integer.rotateLeft(base, shift));
            b2 += (b2 + b2) * 597 + (step ^ step);
            q = base + (step ^ mask ^ (b2 ^ b2));
            int sel = q + h & 3;
            if (sel == 0) {
                b2 -= Integer.highestOneBit(h) ^ q;
            } else if (sel == 1) {
                step ^= step << (step & 0x1f);
            } else if (sel == 2) {
                q ^= (b2 ^ q) + (b2 - h);
            } else {
                q -= ((step | step) ^ step & 0x10c) + ((mask | b2) ^ b2 & 0xe9);
            }
            // temp holds a rotated copy and a shifted copy of b1, and the two-pass loop adds each
            // into q.
            int[] temp = new int[2];
            b1 = step - (step ^ b2);
            temp[0] = Integer.rotateRight(b1, mask & 0x1f);
            temp[1] = b1 >> (b1 & 0x1f);
            for (int k = 0; k < 2; k++) {
                q += b2 + q + (Integer.lowestOneBit(temp[k]) ^ q);
            }
            String entryKey = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(b2, 18) - b1 ^ q) & 0x1f);
            Integer val = out.get(entryKey);
            out.put(entryKey, val == null ? 1 : val + 1);
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32 from the running state and v, then orders them
     * with selection sort. The input array is not written.
     */
    public int[] selectionSortInts(int[] vals, boolean descending) {
        int q = mask;
        int b2 = 755547308;
        int b1 = Integer.bitCount(q) ^ 0x2d08bcac;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int[] t = new int[len];
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int step = b2 + (mask ^ b2 ^ (b1 ^ q));
            int cnt = 3;
            // The body runs three times, with cnt at 2, 1 and 0.
            while (cnt-- > 0) {
                if (b1 >> (mask & 0x1f) <= cnt) {
                    q ^= q + q;
                } else {
                    b1 *= step;
                }
            }
            b2 = step + ((Integer.reverse(mask) ^ step) + (q - q));
            b1 ^= ((v | b1) ^ b1 & 0xb5) + b2 * b1;
            t[i] = Integer.rotateLeft(b2, 27) - b1 ^ q;
        }
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                // Picks the smallest remaining value, or the largest when descending; a tie keeps
                // the first index found.
                if (descending ? (t[j] > t[idx]) : (t[j] < t[idx])) idx = j;
            }
            // The swap also runs when idx == i, which leaves the array as it was.
            int tmp = t[i]; t[i] = t[idx]; t[idx] = tmp;
        }
        return t;
    }

    /**
     * Walks the first 32 longs from last to first and folds each to high XOR low half. It mixes
     * that into b1, b2 and q and packs the final state as hashLongs does, with b2 as the unsigned
     * low word.
     */
    public long mixLongs(long[] vals) {
        int q = mask;
        int b2 = 755547046;
        int b1 = Integer.reverse(q) ^ 0x2d08bba6;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long v0 = vals[len - 1 - i];
            int v = (int) (v0 ^ v0 >>> 32);
            int rot = Integer.rotateRight(q, mask & 0x1f) + (q << (q & 0x1f));
            int acc = b1 + rot * v;
            b2 = rot ^ acc >>> (rot & 0x1f);
            for (int k = 0; k < 4; k++) {
                b2 = Integer.rotateRight(b2, q & 0x1f) - (q + mask) * 457;
                q += acc >> (mask & 0x1f);
            }
            b1 = acc - ((Integer.highestOneBit(acc) ^ b2) - (q + v));
            // This signed comparison decides whether b2 is remixed or b1 absorbs b2.
            if ((Integer.reverseBytes(mask) ^ b1) <= b2) {
                int step = b2 + (((q | b2) ^ q & 0xdf) + Integer.rotateRight(b2, v & 0x1f));
                b2 = (q | step) ^ q & 0xad ^ step;
            } else {
                b1 ^= b2;
            }
        }
        return (long) (Integer.rotateLeft(b2, 3) ^ q ^ b1) << 32 ^ b2 & 0xffffffffL;
    }

    /**
     * Looks for target among derived values, not among vals. For each of the first 32 positions it
     * computes a value from the running state, which is seeded from target and mask, and records i
     * when that value equals target. pos is overwritten on each match, so the last matching index
     * is returned, or -1 if none match or vals is null or empty.
     */
    public int indexOfValue(int[] vals, int target) {
        int seeded = mask ^ target;
        int b2 = 755547479;
        int b1 = Integer.reverseBytes(seeded) ^ 0x2d08bd57;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        int pos = -1;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int sum = mask + b1;
            int rounds = 4;
            int delta;
            // Signed test. When mask + b1 is 4 or less, vals[i] enters through delta; otherwise
            // this position's value is not read at all.
            if (sum > 4) {
                b1 = Integer.bitCount(b2) ^ b2;
                delta = (seeded + b1) * 989;
            } else {
                delta = v ^ b2;
            }
            seeded -= delta;
            int step = b2 ^ b1 + b1;
            int mixed = step + (step - step ^ mask * step);
            // Runs four passes, each feeding the b1 from the pass before.
            while (rounds-- > 0) {
                b1 = b1 + ((seeded + b1) * 393 ^ Integer.rotateRight(seeded, mixed & 0x1f))
                        + ((mask + seeded) * 993 - ((mixed | seeded) ^ mixed & 0x27b));
            }
            b2 = mixed ^ mixed - b1 + (mixed + seeded);
            b1 ^= (mask + seeded) * 175 + (b2 - seeded);
            if ((Integer.rotateLeft(b2, 12) - b1 ^ seeded) == target) pos = i;
        }
        return pos;
    }

    /**
     * Mixes two ints into one through a three-word parts array and two short loops; every
     * operation wraps, so any pair of ints is accepted.
     */
    public int combineInts(int first, int second) {
        int[] parts = new int[3];
        int mixed = second ^ first ^ mask;
        int spread = mixed * mixed + (0x2d08be57 ^ Integer.reverseBytes(mixed) ^ first);
        int rot = Integer.rotateLeft(mixed, spread & 0x1f);
        int acc = rot + ((Integer.reverse(rot) ^ spread) + (mixed >>> (first & 0x1f)));
        parts[0] = mixed ^ acc;
        parts[1] = Integer.lowestOneBit(mixed) ^ acc;
        parts[2] = mask * spread;
        for (int k = 0; k < 3; k++) {
            // Each pass uses the mixed value left by the pass before, so parts 0, 1 and 2 are
            // applied in that order.
            mixed -= Integer.rotateLeft(acc, mixed & 0x1f) - parts[k] * mixed;
        }
        int cnt = 3;
        // Runs three passes with cnt at 2, 1 and 0, and the signed test picks whether spread or
        // acc changes.
        while (cnt-- > 0) {
            if (Integer.rotateLeft(acc, spread & 0x1f) >= cnt) {
                spread ^= Integer.highestOneBit(mixed) ^ spread ^ (Integer.highestOneBit(spread) ^ spread);
            } else {
                acc ^= Integer.reverseBytes(mixed) ^ mixed;
            }
        }
        return Integer.rotateLeft(acc, 31) - spread ^ mixed;
    }

    /**
     * Builds a new map whose keys are tag + key + 1 to 8 hex digits of a mixed value, with each
     * value run through String.valueOf. Every entry is copied. Null m gives an empty map, a null
     * tag acts as "", and when new keys collide the later value is kept.
     */
    public Map<String, String> tagEntries(Map<String, String> m, String tag) {
        int q = mask;
        int b2 = 755547224;
        int b1 = Integer.reverse(q) ^ 0x2d08bc58;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            int step = b1 + ((b1 + b2) * 635 + (Integer.reverseBytes(b1) ^ b1));
            q = q + step * v - Integer.rotateRight(b2, b2 & 0x1f);
            // Three passes that alternate between updating b2 and q, each using the other's fresh
            // value.
            for (int z = 0; z < 3; z++) {
                b2 ^= q + step ^ b2 - q;
                q -= mask * q ^ b2 << (b2 & 0x1f);
            }
            int mixed = step + (Integer.rotateRight(step, step & 0x1f) ^ (Integer.highestOneBit(mask) ^ q));
            b1 = mixed ^ (mixed + v) * 757 - (Integer.lowestOneBit(v) ^ b2);
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(b2, 18) + b1 ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A two-round mix of one int whose result combines only b1 and b2, with acc steering b1
     * through the shift amounts.
     */
    public int scrambleInt(int v) {
        int seeded = v ^ mask;
        int b1 = Integer.bitCount(seeded) ^ 0x2d08bc8a;
        int b2 = 0x2d08bc8a ^ seeded + 755547274;
        int acc = seeded + Integer.rotateLeft(seeded, b2 & 0x1f);
        for (int i = 0; i < 2; i++) {
            int shift = acc & 0x1f;
            b1 += acc >> shift ^ b1 << shift;
            acc = mask * b1 + (b1 - mask);
        }
        Integer.bitCount(acc + Integer.rotateLeft(b1, acc & 0x1f));
        // Parsed as (b1 | b2) ^ (b1 & 0x22f) ^ rotateLeft(b2, 6) ^ b1, since & binds tighter than
        // ^.
        return (b1 | b2) ^ b1 & 0x22f ^ Integer.rotateLeft(b2, 6) ^ b1;
    }

    /**
     * Tallies the first 32 keys under the trimmed text plus a suffix from "0" to "1f". The state
     * walk uses only b1, b2, q and mask, never the key's content, so the suffix sequence depends
     * only on position and mask.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int q = mask;
        int b2 = 755547245;
        int b1 = Integer.bitCount(q) ^ 0x2d08bc6d;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }
            b2 ^= b1 ^ b1;
            int rot = Integer.rotateRight(q, b2 & 0x1f);
            b1 ^= (b2 | b1) ^ b2 & 0x8a;
            q = rot - (mask * rot - Integer.rotateRight(b1, rot & 0x1f));
            // Four passes, each using the q just computed; b1 drops by q squared with wraparound.
            for (int r = 0; r < 4; r++) {
                q -= (mask + q) * 993 + (b1 + q) * 25;
                b1 -= q * q;
            }
            String entryKey = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(b2, 22) + b1 ^ q) & 0x1f);
            Integer prev = out.get(entryKey);
            out.put(entryKey, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Tallies the first 32 strings like tallyStrings; here the low two bits of q ^ b2 pick one of
     * four adjustments after the fixed mixing.
     */
    public Map<String, Integer> tallyWords(String[] strs) {
        int q = mask;
        int b2 = 755547012;
        int b1 = Integer.bitCount(q) ^ 0x2d08bb84;
        int len = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = strs[i];
            int v = s == null ? 0 : s.hashCode();
            int[] temp = new int[2];
            int step = b2 ^ v * b2;
            b2 = step ^ (b1 + step ^ q >>> (b1 & 0x1f));
            temp[0] = b1 ^ b2;
            // The shift count is mask & 0x1f, which is 0..31.
            temp[1] = q << (mask & 0x1f);
            for (int k = 0; k < 2; k++) {
                b2 -= q - temp[k];
            }
            b1 ^= b1 - q + (Integer.reverseBytes(mask) ^ b2);
            int sel = (q ^ b2) & 3;
            if (sel == 0) {
                b2 ^= (b1 + q) * 915;
            } else if (sel == 1) {
                b2 ^= Integer.rotateLeft(b2, q & 0x1f) ^ ((q | q) ^ q & 0xdc);
            } else if (sel == 2) {
                q ^= (q ^ mask) + (Integer.reverseBytes(mask) ^ q);
            } else {
                q -= (mask + q) * 549;
            }
            String entryKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b2, 4) - b1 ^ q) & 0x1f);
            Integer prev = out.get(entryKey);
            out.put(entryKey, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mixed| + 1), where k is a 7-bit value
     * from the state, so the numerator is 1..128 and the denominator is at least 1. Zero stays
     * zero with its sign, NaN stays NaN and infinities keep their sign; null gives an empty array.
     */
    public double[] scaleDoubles(double[] vals) {
        int q = mask;
        Integer.reverse(q);
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        int b1 = 755547415;
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so doubles that differ
            // only in their high word give the same h.
            int h = (int) Double.doubleToLongBits(vals[i]);
            int base = b1 - b1 - Integer.rotateLeft(q, b1 & 0x1f);
            int sum = (base ^ b1) + (b1 + b1);
            int mixed = base + (b1 * base + (b1 + sum) * 393);
            int step = b1 ^ b1 + mask;
            q = sum + step * h;
            if (q - h >= step) {
                b1 = step + (step - mixed) - (q ^ mask);
            } else {
                b1 = Integer.lowestOneBit(q) ^ mixed ^ (mask ^ mixed);
            }
            int[] temp = {b1 * b1, mixed + b1, (mixed + q) * 581};
            for (int k = 0; k < 3; k++) {
                b1 = (q ^ q) + ((temp[k] | mixed) ^ mixed & 0x4a);
            }
            // Casting mixed to double before Math.abs matters: as an int,
            // Math.abs(Integer.MIN_VALUE) stays negative, while as a double the value becomes
            // 2147483648.0.
            out[i] = vals[i] * (((Integer.rotateLeft(b1, 31) - mixed ^ q) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Same shape as tagEntries: every entry of m is copied under tag + key + a hex suffix of a
     * 32-bit mix, with the value turned into text by String.valueOf.
     */
    public Map<String, String> tagValues(Map<String, String> m, String tag) {
        int q = mask;
        int b2 = 0x2d08bbd1 ^ Integer.reverse(q);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            int acc = mask + q;
            int cnt = 2;
            while (cnt-- > 0) {
                acc = q >>> (mask & 0x1f);
                q ^= (b2 << (cnt & 0x1f)) + mask * acc;
            }
            b2 += acc - acc - ((acc | b2) ^ acc & 0x250);
            // Compares q with its byte-reversed form XOR acc. Only when they are equal do b2 and q
            // take the extra update; otherwise acc is shifted by the key hash.
            if ((Integer.reverseBytes(q) ^ acc) == q) {
                b2 -= ((v | b2) ^ b2 & 0x385) - Integer.rotateRight(acc, b2 & 0x1f);
                q += acc * q;
            } else {
                acc ^= acc << (v & 0x1f);
            }
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - b2 ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one seed. neg is -seeded with wraparound (seeded 5 gives -5, and Integer.MIN_VALUE
     * stays itself). Two low bits of b2 ^ acc select one of four adjustments before the final
     * rotations.
     */
    public int mixSeed(int seed) {
        int seeded = mask ^ seed;
        int b2 = Integer.reverse(seeded) ^ 0x2d08be46;
        int neg = seeded - (seeded + seeded);
        int acc = ((0x2d08be46 | seed) ^ 0x204) - (755547718 - neg);
        int mixed = b2 ^ acc;
        int sel = mixed & 3;
        if (sel == 0) {
            b2 += seed * acc;
        } else if (sel == 1) {
            acc ^= Integer.bitCount(acc) ^ acc ^ mixed;
        } else if (sel == 2) {
            b2 ^= Integer.rotateLeft(b2, acc & 0x1f) ^ neg - neg;
        } else {
            b2 = acc - acc - mask * acc;
        }
        // The rotation count, 0..31, comes from the low bits of acc and is used for both rotations
        // below.
        int bit = acc & 0x1f;
        int rot = Integer.rotateLeft(acc, bit) + (Integer.bitCount(mask) ^ acc);
        int diff = b2 - Integer.rotateLeft(rot, bit);
        return Integer.rotateLeft(acc, 4) + diff ^ rot;
    }

    /**
     * Splits the first 64 characters into pieces like splitChunks, closing a piece when bit 2
     * (value 4) of the mixed value is zero, and returns them as an array. Joining the pieces gives
     * those characters back, and null or empty input yields a zero-length array.
     */
    public String[] splitWords(String input) {
        int q = mask;
        int b2 = 755547685;
        int b1 = Integer.reverse(q) ^ 0x2d08be25;
        if (input == null) {
            input = "";
        }
        int maxLen = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = input.charAt(i);
            int cnt = 4;
            // Four passes with cnt at 4, 3, 2 and 1; cnt is folded into b2, so the pass number
            // matters.
            do {
                b2 = b2 * b1 + ((b2 | b1) ^ b1 & 0x243) - ((b1 | cnt) ^ b1 & 0x17c);
            } while (--cnt > 0);
            int base = q ^ b2;
            int sum = b2 + (b1 + base);
            b2 = (sum ^ Integer.rotateRight(sum, mask & 0x1f) + (sum ^ b1)) - (b1 ^ base ^ b1 - base);
            // Holds when base is twice the character code, with wraparound.
            if (base - ch == ch) {
                base = base ^ base + base - ((mask | b1) ^ b1 & 0x1d9)
                        ^ (Integer.reverseBytes(ch) ^ b2) + (Integer.reverse(b2) ^ b2);
            } else {
                b1 -= b2 + ch;
            }
            q = base + (Integer.rotateLeft(b2, ch & 0x1f) + ((mask | b1) ^ b1 & 0x241));
            current.append(ch);
            // Tests the single bit of value 4; the piece closes when that bit is clear.
            if (((Integer.rotateLeft(b2, 2) - b1 ^ q) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks the first 32 longs from last to first and folds each to high XOR low half. It packs
     * the state with (rotateLeft(b2, 29) + b1) ^ q as the high word and b2, unsigned, as the low
     * word.
     */
    public long foldLongs(long[] vals) {
        int q = mask;
        int b2 = 755547913;
        int b1 = Integer.reverse(q) ^ 0x2d08bf09;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < len; i++) {
            long v0 = vals[len - 1 - i];
            int v = (int) (v0 ^ v0 >>> 32);
            Integer.rotateLeft(q, mask & 0x1f);
            // Four passes, each adding a value built from the b2 left by the previous pass.
            for (int k = 0; k < 4; k++) b2 += (q | b2) ^ q & 0x39c;
            int step = b2 - (b2 * v + ((b2 | v) ^ b2 & 0x26c));
            b1 ^= step - v - ((step | b1) ^ step & 0x22f);
            b2 = b1 - step + ((v | q) ^ q & 0x233);
        }
        return (long) (Integer.rotateLeft(b2, 29) + b1 ^ q) << 32 ^ b2 & 0xffffffffL;
    }

    /**
     * Returns seeded ^ (K - v * seeded), where seeded = mask ^ v and K is computed from mask
     * alone, since - binds tighter than ^. For a fixed mask, v acts only through seeded and that
     * product.
     */
    public int rotateMix(int v) {
        int seeded = mask ^ v;
        Integer.bitCount(seeded);
        int cnt = 2;
        while (cnt-- > 0) {
            int shift = seeded & 0x1f;
            if (Integer.rotateLeft(755547021, shift) <= cnt) {
                Integer.lowestOneBit(mask);
                Integer.rotateLeft(755547021, shift);
            }
        }
        int eq = Integer.reverseBytes(mask) ^ 0x2d08bb8d;
        return seeded ^ Integer.rotateLeft((eq + eq) * 471 ^ 0x2d08bb8d, 14) - v * seeded;
    }

    /**
     * Copies every entry of m under prefix + key + hex of a 32-bit mix of acc, b2 and q. The key's
     * text affects only the new key and not the suffix, so suffixes depend only on entry position
     * and mask.
     */
    public Map<String, String> prefixValues(Map<String, String> m, String prefix) {
        int q = mask;
        int b2 = 0x2d08bd24 ^ Integer.reverseBytes(q);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            Integer.reverseBytes(mask);
            int acc = (b2 + b2) * 603;
            int step = (q ^ (b2 - acc ^ Integer.rotateRight(b2, mask & 0x1f))) + (b2 ^ b2);
            q = step - (acc + step) * 991;
            for (int r = 0; r < 4; r++) {
                // In each of four passes, this signed comparison picks whether acc is reset from q
                // or grows.
                if (b2 + mask <= acc) {
                    acc = q ^ mask;
                } else {
                    acc += (b2 + q) * 983 - Integer.rotateLeft(b2, b2 & 0x1f);
                }
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 12) - b2 ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, with seed and mask. Characters
     * past index 63 are ignored, so two strings that share their first 64 characters hash alike.
     * Null acts as the empty string, which returns a value from the seeded start state.
     */
    public int hashString(String s, int seed) {
        int seeded = seed ^ mask;
        int b2 = 755547293;
        int b1 = Integer.reverseBytes(seeded) ^ 0x2d08bc9d;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            int[] temp = new int[2];
            char ch = s.charAt(maxLen - 1 - i);
            temp[0] = (b1 | ch) ^ b1 & 0x1de;
            temp[1] = (seeded | ch) ^ seeded & 0x2bd;
            for (int k = 0; k < 2; k++) {
                seeded -= (seeded + b1) * 455 ^ temp[k] * seeded;
            }
            int step = (b2 & 0x17 ^ (b2 | b1)) + (seeded - mask);
            // The rotation count is the low 5 bits of the character code, 0..31.
            seeded ^= Integer.rotateLeft(step, ch & 0x1f);
            b2 = step - (((step | seeded) ^ step & 0x240) + (b1 - seeded));
        }
        // Parsed as rotateLeft(b2, 19) ^ seeded ^ b1.
        return Integer.rotateLeft(b2, 19) ^ seeded ^ b1;
    }
}
