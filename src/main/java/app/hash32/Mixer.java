/*
 * Turns ints, longs, bytes, strings, string arrays and int matrices into mixed ints and longs,
 * bucket maps, histograms, split pieces and sorted arrays, each through its own chain of wrapping
 * integer arithmetic. Every method starts a few local state words from the public seed field,
 * sometimes XORed with an argument, feeds the input in one element at a time, and reads its output
 * from a final rotate, add and XOR fold of that state. Inputs are capped at 32 elements, 64
 * characters or 16 by 16 cells, and null input is treated as empty. No method assigns either
 * field, so calls can come in any order; with the same seed and input a method returns the same
 * result, except that mixIntWithHasher also depends on another class's mixInt.
 */
package app.hash32;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {

    /**
     * Read at the start of every method and again inside most loops; it is public and mutable, so
     * assigning it changes the output of every later call on this instance.
     */
    public int seed = 211790;
    public final long salt;

    public Mixer() {
        salt = 659176950L;
    }

    /**
     * Folds up to the first 32 longs, taken last to first, into one long whose high half is a fold
     * of all three state words and whose low half is c. Null or empty input skips the loop, so the
     * result then depends on the seed alone.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x274A_3E78;
        int c = 659177080;
        int sz = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < sz; i++) {
            // sz - 1 - i walks backward over the capped prefix; with 40 values, indices 31 down to
            // 0 are read and 32 to 39 are ignored.
            long v = values[sz - 1 - i];
            // XORing the two halves squeezes each long into a rotate and shift amount from 0 to
            // 31, so only five bits of each value steer the mixing; for v = 0x100000003 the halves
            // give 3 ^ 1 = 2.
            int x = (int) (v ^ (v >>> 32)) & 31;
            b = b - ((a ^ b) - Integer.rotateLeft(c, x));
            a = a ^ ((a ^ b) + seed * b);
            c = c - (a ^ a);
            // Two bits of a, after a shift chosen by the element, pick one of four updates, so the
            // path can differ from element to element.
            int mode = (a >> x) & 3;
            if (mode == 0) {
                b = b - (b << x);
            } else if (mode == 1) {
                a = a + (b + c ^ Integer.rotateLeft(a, x));
            } else if (mode == 2) {
                b = c * c - Integer.rotateLeft(b, a & 31);
            } else {
                b = b - ((c + b) ^ (a << x));
            }
            c = c ^ (a ^ b * a);
        }
        int folded = (Integer.rotateLeft(c, 2) - b) ^ a;
        // Masking c to an unsigned 32-bit value stops sign extension: for folded = 1 and c = -1
        // the result is 0x1FFFFFFFF, whereas an unmasked c would flip every bit of the high half.
        return ((long) folded << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Assigns each of up to 32 ints, visited last to first, to a bucket from 0 to 10 and stores v
     * ^ b, the input XORed with the state after that element rather than the input itself. Only
     * buckets that receive an element get a key; the LinkedHashMap keeps keys in order of first
     * use and each list in visiting order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_3F9A;
        int c = 659177370;
        int sz = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < sz; i++) {
            int v = data[sz - 1 - i];
            c = c + ((a + b) ^ (b + c));
            // When a & 31 is 2 or more the shift clears both low bits, so mode can be nonzero only
            // when the shift amount is 0 or 1.
            int mode = (b << (a & 31)) & 3;
            if (mode == 0) {
                b = b - ((a ^ v) ^ (a << (v & 31)));
            } else if (mode == 1) {
                c = c + (a ^ seed ^ (a + a));
            } else if (mode == 2) {
                b = b ^ (c ^ c);
            } else {
                b = b + ((b >>> (b & 31)) ^ (b ^ a));
            }
            // k counts down from 4 to 1 and enters the update of a, so each of the four rounds
            // contributes a different term.
            for (int k = 4; k > 0; k--) {
                c = c + ((b | v) ^ (b & 0x2D3));
                a = a ^ (c - seed - (b - k));
            }
            b = b + (a * a ^ ((c | a) ^ (c & 0xDE))) - (c + a - ((seed | c) ^ (c & 0x355)));
            // Clearing the sign bit before % keeps the bucket non-negative; a mixed value of -1
            // becomes 2147483647, whose remainder by 11 is 1.
            int bucket = (((Integer.rotateLeft(c, 15) + b) ^ a) & Integer.MAX_VALUE) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value depends on b after this element's updates, so equal inputs at
            // different positions can be stored as different values.
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces: each character is appended
     * to the current piece, and the piece is closed when the fold's low bit is 0. Joining the
     * pieces gives that prefix reversed, so "abc" could come back as ["cb", "a"]; null or empty
     * text returns an empty array.
     */
    public String[] splitByParity(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_3E1F;
        int c = 659176991;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            int t = c + seed;
            int d;
            // Compares a mixed form of a with b; only when they match does t take the character
            // into account before d is formed.
            if (((a | seed) ^ (a & 0xEA)) == b) {
                t = t - (a + ch);
                d = b - (Integer.rotateRight(a, a & 31) - a * t);
            } else {
                d = b + (seed ^ a);
            }
            int e = a - t * t;
            c = t - (t ^ d ^ (seed + t));
            b = d - (d + ch);
            a = Integer.rotateLeft(e, e & 31) ^ (Integer.reverse(c) ^ b);
            cur.append(ch);
            // + binds tighter than ^, so the rotated c is added to b first and the sum is XORed
            // with a.
            int fold = Integer.rotateLeft(c, 15) + b ^ a;
            if ((fold & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is added only if it holds characters; together with closing only
        // after an append, this means no returned piece is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with the seed in straight-line code with a single branch chosen by the data;
     * there are no loops, so the cost does not depend on n.
     */
    public int mixInt(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x274A_3E63;
        int shift = a & 31;
        // + binds tighter than ^, so the constant is XORed with the whole sum, and the multiply
        // wraps on overflow.
        int c = 0x274A_3E63 ^ Integer.rotateRight(b, shift) + (b + 659177059) * 453;
        int d = b + (b + c);
        // >>> binds tighter than ^, so only d is shifted before the XOR with a.
        int m = a ^ d >>> shift;
        int dShift = d & 31;
        // Two bits of m, taken after a shift by d's low five bits, choose which of the four
        // updates below runs.
        int r = (m >>> dShift) & 3;
        switch (r) {
            case 0: c = c + ((c + m) ^ (Integer.highestOneBit(seed) ^ c)); break;
            case 1: d = c + c; break;
            case 2: m = (m * d) + (m - n); break;
            case 3: c = c - (c >>> dShift); break;
            default: m = (c ^ n) - (d << (n & 31)); break;
        }
        int g = Integer.rotateLeft(c - (((d + d) * 573) ^ ((m | c) ^ (m & 0x2FD))), 12);
        return g ^ m ^ d;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, in reverse
     * order: the output's first character comes from the last character read. The output length
     * equals min(length, 64), and null or empty text returns "".
     */
    public String scrambleString(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_4141;
        int c = 659177793;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            int t = (a | c) ^ (c & 0x1F9);
            int mode = (b * b) & 3;
            if (mode == 0) {
                c = c - (t - b + (Integer.lowestOneBit(ch) ^ b));
            } else if (mode == 1) {
                c = c ^ ((t + c) * 539 ^ (Integer.reverse(b) ^ c));
            } else {
                b = b ^ ((t << (seed & 31)) ^ (Integer.reverseBytes(ch) ^ b));
            }
            // Folds t, c and a masked part of t into e, which drives both f and the next a.
            int e = t + (((t | c) ^ (t & 0x344)) - c * c);
            b = b ^ Integer.reverse(1) ^ c;
            int f = (c ^ ((e >> (e & 31)) ^ ((e | seed) ^ (e & 0x34E))))
                    - (b + b - ((ch | e) ^ (e & 0x220)));
            c = f - (f ^ seed);
            a = e + (c << (c & 31));
            // Adding 0x20 to a six-bit value keeps every output character between 0x20 and 0x5F,
            // from space to underscore; a masked value of 0x21 gives 'A'.
            int ch2 = 0x20 + (((Integer.rotateLeft(c, 13) + b) ^ a) & 0x3F);
            out.append((char) ch2);
        }
        return out.toString();
    }

    /**
     * Scans up to 32 elements front to back, derives a probe from the state after each one, and
     * records i when the probe equals target. Later matches overwrite earlier ones, so the last
     * matching index is returned, or -1 if none matches or arr is null or empty. target also
     * starts a, so each target gets its own probe sequence.
     */
    public int indexOfMixed(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x274A_4192;
        int c = 659177874;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < sz; i++) {
            int v = arr[i];
            a = (a + a) * 593;
            c = c - (a - c);
            int d = b ^ (c + b) * 845;
            Integer.rotateLeft(d, a & 31);
            for (int k = 0; k < 3; k++) {
                a = a ^ ((c + d) * 79);
            }
            b = (d & 0x15A) ^ (v | d) ^ (c >> (seed & 31)) ^ (a << (a & 31));
            // Subtraction binds tighter than ^, so the rotated c minus b is XORed with a.
            int probe = Integer.rotateLeft(c, 31) - b ^ a;
            if (probe == target) found = i;
        }
        return found;
    }

    /**
     * Counts keys formed from each of up to 32 items, trimmed, plus a hex suffix taken from the
     * mixer state; null items count as "". The suffix depends on the state at that position, so
     * equal items can be counted under different keys; the LinkedHashMap keeps keys in order of
     * first appearance.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_40FC;
        int c = 659177724;
        int sz = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < sz; i++) {
            Object obj = items[i];
            if (obj != null) {
                obj.hashCode();
            }
            b = b - a * b;
            int r = 1;
            // The loop body runs once, with r already decremented to 0 inside it.
            while (r-- > 0) {
                int t = c - (a - a);
                c = t ^ (t ^ r);
            }
            int d = c - (c + seed);
            int e = d - (a * d + (a + d));
            a = a ^ ((seed + e) ^ (a - b));
            for (int k = 0; k < 3; k++) {
                a = a ^ ((b + a) * 923 - ((b | e) ^ (b & 0x4E)));
                e = e + (b + a + (seed ^ e));
            }
            c = e - (b >> (a & 31));
            // toHexString of a value from 0 to 0x1F gives one or two digits without padding, so
            // item "ab" becomes "ab5" for a suffix of 5 or "ab1a" for 26.
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((((Integer.rotateLeft(c, 19) ^ a) ^ b) & 0x1F));
            Integer prev = counts.get(key);
            // A key seen for the first time starts at 1; each repeat adds 1 to the stored count.
            int next = prev == null ? 1 : (prev + 1);
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 16 bins, adding a weight from 1 to
     * 4 taken from b's low two bits for each character. The bin totals therefore sum to between
     * the character count and four times it, and empty text leaves all bins at zero.
     */
    public int[] histogram16(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_3F05;
        int c = 0x274A_3F05;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        int buckets = 16;
        int[] out = new int[buckets];
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            for (int k = 0; k < 4; k++) {
                // Runs four times per character; whether b changes its rotation decides if a or b
                // is updated.
                if (Integer.rotateLeft(b, b & 31) != b) {
                    a = a - ((a | a) ^ (a & 0x38A));
                } else {
                    b = b - ((c | a) ^ (c & 0x188));
                }
            }
            int d = c - Integer.rotateRight(c, ch & 31);
            c = d + (Integer.rotateLeft(d, d & 31) - Integer.rotateLeft(d, a & 31));
            int e = a ^ (Integer.highestOneBit(seed) ^ b);
            a = e ^ (b >> (seed & 31)) - (c ^ c);
            // seed * c wraps, and its low two bits choose which state word takes the character.
            int mode = ((seed * c) & 3);
            if (mode == 0) {
                c = c ^ (a + a);
            } else if (mode == 1) {
                b = b + ch;
            } else if (mode == 2) {
                a = (Integer.reverseBytes(ch) ^ b) - (b - c);
            } else {
                c = c - (ch ^ a ^ c + a);
            }
            int mixed = Integer.rotateLeft(c, 10) - b ^ a;
            // Clearing the sign bit before % keeps the index between 0 and 15; a mixed value of -1
            // maps to 2147483647 % 16 = 15.
            int idx = (mixed & Integer.MAX_VALUE) % buckets;
            out[idx] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Same bucketing scheme as bucketIntsMod11 with 5 buckets, but the TreeMap returns keys in
     * ascending order from 0 to 4 whatever order they were first used in. Only buckets that
     * receive an element appear, and each list keeps visiting order.
     */
    public Map<Integer, List<Integer>> bucketIntsTreeMod5(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_3F1E;
        int c = 659177246;
        int sz = data == null ? 0 : Math.min(data.length, 32);
        TreeMap<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < sz; i++) {
            int v = data[sz - 1 - i];
            // Mixes the element into t through b so the input reaches d, c and b in turn.
            int t = (b & 0x311) ^ (b | v);
            int d = a + ((t | t) ^ (t & 0x2B1)) - (c + c - (t + seed) * 357);
            Integer.reverse(seed);
            // Each pass assigns c from the same d and t, so c ends equal to a single pass's
            // result.
            for (int k = 0; k < 3; k++) {
                c = Integer.rotateRight(d, t & 31) ^ (t + t);
            }
            b = (t ^ (c + t) ^ ((c + c) * 515 - (c + d))) + (seed + d + (c >>> (c & 31)));
            a = d + Integer.rotateRight(c, b & 31);
            // A mixed value of -1 becomes 2147483647 after masking, and 2147483647 % 5 = 2.
            int idx = (((Integer.rotateLeft(c, 22) + b) ^ a) & Integer.MAX_VALUE) % 5;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Returns one long per element, for up to 32 ints front to back: each entry is the running
     * total after subtracting that step's folded 64-bit value. The array's length equals the
     * number of elements read, and null input gives an empty array.
     */
    public long[] runningLongs(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_3FB4;
        int c = 659177396;
        int sz = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[sz];
        long acc = 0L;
        for (int i = 0; i < sz; i++) {
            int v = data[i];
            // c * b wraps on overflow, so this signed comparison can go either way for large
            // values.
            if (c * b >= b) {
                int t = a + (c - seed);
                a = t - (v + t) * 171;
            } else {
                int t = a + a;
                b = t + t;
            }
            int d = a + b;
            c = c - ((Integer.reverse(d) ^ b) + (c ^ d));
            for (int k = 0; k < 3; k++) {
                // Runs three times; each pass compares c against d, adding d to b or folding d
                // with its own bit reversal.
                if ((Integer.bitCount(seed) ^ c) != d) {
                    b = b + d;
                } else {
                    d = d - (Integer.reverse(d) ^ d);
                }
            }
            int e = b + (b - c);
            a = d - (c + d) * 645;
            b = e + Integer.rotateRight(c, e & 31);
            // The fold puts the mixed word in the high half and unsigned c in the low half; the
            // long subtraction wraps silently if the total overflows.
            acc = acc - (((long) ((Integer.rotateLeft(c, 2) - b) ^ a) << 32) ^ (c & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed value, with state carried from one element to
     * the next, and then insertion-sorts the mixed values. The mixed values are returned, not the
     * inputs, and data itself is left unchanged.
     */
    public int[] sortIntsOrdered(int[] data, boolean asc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_4122;
        int c = 659177762;
        int sz = data == null ? 0 : Math.min(data.length, 32);
        int[] s = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = data[i];
            a = a ^ Integer.reverse(v);
            int t = b >>> (c & 31);
            for (int k = 0; k < 3; k++) {
                int shift = t & 31;
                b = b - (Integer.rotateRight(b, shift));
                a = (a ^ seed) - (t >> shift);
            }
            c = t - (Integer.rotateRight(b, b & 31) + (t - b));
            // b - a wraps, so this comparison depends on overflow and not only on the sign of a.
            if (b - a <= b) {
                int d = a + ((c + v) * 247 - (Integer.bitCount(c) ^ a));
                a = d ^ seed * d + v * b;
            } else {
                b = b - ((Integer.lowestOneBit(seed) ^ b) - ((v | a) ^ (a & 0x23B)));
            }
            int mixed = (Integer.rotateLeft(c, 3) + b) ^ a;
            s[i] = mixed;
        }
        // Insertion sort: each key moves left past elements that satisfy the flag's strict
        // comparison, so equal values are never passed and keep their order; with at most 32
        // entries, at most 496 shifts occur.
        for (int i = 1; i < sz; i++) {
            int key = s[i];
            int j = i - 1;
            while (j >= 0 && (asc ? s[j] < key : s[j] > key)) {
                s[j + 1] = s[j];
                j--;
            }
            s[j + 1] = key;
        }
        return s;
    }

    /**
     * Same counting scheme as countTrimmedStrings, but each item's String.hashCode, or 0 for null,
     * is mixed into the state before the suffix is drawn. The key is still the trimmed item plus a
     * hex suffix from 0 to 1f.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_3ED0;
        int c = 659177168;
        int sz = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < sz; i++) {
            String s = items[i];
            int h;
            // The hash is of the untrimmed string, so " a" and "a" share a base key but feed
            // different values into the state.
            if (s == null) h = 0; else { h = s.hashCode(); }
            int t = b + ((Integer.bitCount(h) ^ c) + (b + c));
            b = t + (c >>> (t & 31));
            int mode = ((a << (a & 31)) & 3);
            if (mode == 0) {
                c = c ^ (c + h);
            } else if (mode == 1) {
                c = c ^ ((Integer.lowestOneBit(b) ^ a) + ((a | h) ^ (a & 0x21C)));
            } else if (mode == 2) {
                a = a - (a + b);
            } else {
                a = Integer.reverse(a) ^ c;
            }
            c = c + ((Integer.reverseBytes(h) ^ b) + Integer.rotateLeft(c, h & 31));
            String s2 = items[i] == null ? "" : items[i].trim();
            // Only five bits survive, so the suffix takes one of 32 values.
            int nib = ((Integer.rotateLeft(c, 14) - b) ^ a) & 0x1F;
            s2 = s2 + Integer.toHexString(nib);
            Integer prev = counts.get(s2);
            int next = prev == null ? 1 : (prev + 1);
            counts.put(s2, next);
        }
        return counts;
    }

    /**
     * Folds the first 64 characters, read last to first, into one int; extra XOR seed starts a, so
     * the same text gives different results for different extra values. Empty text skips the loop
     * and returns a fold of the starting state.
     */
    public int mixStringWithSeed(String text, int extra) {
        int a = extra ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_4142;
        int c = 659177794;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            int t = b - ((b + a) ^ ((seed | b) ^ (b & 0x2C5)));
            // The product wraps, so this signed comparison against 29 splits on overflow as well
            // as size.
            if ((t + ch) * 691 > 29) {
                a = a ^ Integer.bitCount(c);
                c = (c + a) ^ ((a | a) ^ (a & 0x3BE));
            } else {
                t = t ^ (Integer.lowestOneBit(t) ^ t ^ (seed + c));
            }
            // Two low bits of t, mixed with the character, choose one of the four updates.
            int mode = ((t | ch) ^ (t & 0x313)) & 3;
            switch (mode) {
                case 0: c = c + (a - a); break;
                case 1: c = c + (c - seed - ((c | c) ^ (c & 0x2F3))); break;
                case 2: c = ch * t + Integer.rotateRight(t, a & 31); break;
                case 3: t = t + (c >> (ch & 31)); break;
                default: t = t ^ ((Integer.reverse(ch) ^ c) + (a << (seed & 31))); break;
            }
            a = a + ((a >> (seed & 31)) + (a - t));
            b = (a ^ a) + Integer.rotateRight(c, a & 31);
        }
        return ((Integer.rotateLeft(c, 17) + b) ^ a);
    }

    /** Bucket n integers into 6 buckets using TreeMap. */
    public Map<Integer, List<Integer>> bucketIntsTreeMod6(int[] data){
        // Visits up to 32 ints last to first and, like the other bucket methods, stores v ^ b
        // rather than v itself.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_3FB7;
        int c = 659177399;
        int sz = data == null ? 0 : Math.min(data.length, 32);
        TreeMap<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < sz; i++){
            int v = data[sz - 1 - i];
            int shift = a & 31;
            // << binds tighter than ^, so only a is shifted before the XOR with c.
            int t = c ^ a << shift;
            // Both sides compare b with its own rotation; when the rotated value is not larger, b
            // and a are rebuilt, otherwise only t takes the element.
            if (Integer.rotateRight(b, shift) <= b){ b = Integer.rotateRight(b, shift) + (b + t) * 239; a = a - ((t - v) ^ (a + t) * 853); } else { t = t + t * v; }
            c = t - (b ^ a);
            int d = a >> (v & 31);
            b = d + ((a + v) * 19 ^ Integer.rotateLeft(c, d & 31));
            // Clearing the sign bit keeps the bucket between 0 and 5; a mixed value of -1 gives
            // 2147483647 % 6 = 1.
            int bucket = (((Integer.rotateLeft(c, 14) - b) ^ a) & Integer.MAX_VALUE) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null){ list = new ArrayList<>(); out.put(bucket, list); }
            list.add(v ^ b);
        }
        return out;
    }

    public int mixIntWithHasher(int n) {
        // A new MixHasher4 is created on each call and its mixInt result replaces n in every later
        // step.
        int hashed = new app.hash125.MixHasher4().mixInt(n);
        int a = seed ^ hashed;
        int b = Integer.reverse(a) ^ 0x274A_3EC9;
        int c = b ^ Integer.rotateLeft(b, 9);
        int d = a * a - a * c;
        int e = seed ^ c ^ 0x274A_3EC9;
        int h = d + ((Integer.highestOneBit(e) ^ e) + ((e | d) ^ (d & 0x37)));
        int m = h ^ hashed;
        // * binds tighter than &, so two low bits of the wrapped product choose the case.
        switch (m * hashed & 3) {
            case 0: h = h - ((seed ^ m) - Integer.rotateRight(m, hashed & 31));
                break;
            case 1: c = c + (Integer.rotateLeft(m, seed & 31) + (h + m) * 377);
                break;
            case 2: m = (c >>> (c & 31)) - (c - m);
                break;
            default: m = m + (seed * c - c * m);
                break;
        }
        return (Integer.rotateLeft(m, 6)) ^ h ^ c;
    }

    /**
     * Same mix-then-sort shape as sortIntsOrdered, but with only a and b as state and a fixed
     * constant standing where c would be. The mixed values are returned in the order set by the
     * flag, and data is left unchanged.
     */
    public int[] sortIntsOrderedMixed(int[] data, boolean asc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_3F40;
        int sz = data == null ? 0 : Math.min(data.length, 32);
        int[] s = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = data[i];
            int r = 4;
            // The do-while tests --r after the body, so it runs with r = 4, 3, 2 and 1.
            do {
                b = ((a >>> (r & 31)) ^ (659177280 - r)) + ((659177280 << (v & 31)) + (659177280 >>> (b & 31)));
            } while (--r > 0);
            int shift = a & 31;
            int d = (b >> shift) - Integer.rotateLeft(659177280, 0);
            int e = d + (Integer.rotateLeft(a, d & 31) ^ d * d);
            int f = a ^ Integer.rotateLeft(a, shift);
            b = (Integer.reverse(seed) ^ f) - (e + 659177280) * 411;
            a = f - ((659177280 >>> (seed & 31)) - (b - v));
            // Subtraction binds tighter than ^, so the rotated constant minus b is XORed with a.
            s[i] = Integer.rotateLeft(659177280, 9) - b ^ a;
        }
        for (int i = 1; i < sz; i++) {
            int key = s[i];
            int j = i - 1;
            while (j >= 0 && (asc ? s[j] < key : s[j] > key)) {
                s[j + 1] = s[j];
                j--;
            }
            s[j + 1] = key;
        }
        return s;
    }

    /**
     * Folds up to 32 long values into one long using three state words, then packs a fold of a, b
     * and c into the high half and c into the low half.
     */
    public long mixLongsAlt(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_3EB9;
        int c = 659177145;
        int sz = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < sz; i++) {
            long v = values[sz - 1 - i];
            Integer.bitCount(a);
            for (int k = 0; k < 4; k++) {
                a = a + c * a;
            }
            int r = 4;
            int shift;
            // Runs four times, with r from 4 down to 1; shift keeps the value from the last pass
            // for the rotation that follows.
            do {
                shift = b & 31;
                Integer.rotateLeft(c, shift);
                c = a << (r & 31);
            } while (--r > 0);
            int d = Integer.rotateLeft(a, shift) ^ c;
            int e = d + (Integer.reverse(a) ^ d);
            c = seed + e;
        }
        int rotated = Integer.rotateLeft(c, 9);
        int folded = (rotated ^ a ^ b);
        // The unsigned mask on c keeps its sign from flipping the high half.
        return ((long) folded << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints in straight-line code; a is the same when the arguments are swapped, but
     * first also feeds d and the final shift amount, so swapping them can change the result.
     */
    public int combineInts(int first, int second) {
        int a = second ^ first ^ seed;
        int b = Integer.bitCount(a) ^ 0x274A_419E;
        // + binds tighter than >>>, and both bind tighter than ^, so three terms are XORed: a plus
        // the shifted b, the product, and the constant shifted right by b's low five bits.
        int c = a + (b >>> (a & 31)) ^ (seed + b) * 397 ^ 659177886 >>> (b & 31);
        int d = c - (Integer.highestOneBit(first) ^ c ^ c - c);
        // Only first's low five bits set the final unsigned shift of c.
        return Integer.rotateLeft(659177886 + ((659177886 + c) * 863 ^ (c + first) * 629), 27) ^ d ^ c >>> (first & 31);
    }

    /** Returns long gcd-ish value (as long). */
    public long gcdLong(int m, int n) {
        // Bit-reversing the XOR of both arguments and the seed gives a, which sets b and c before
        // the gcd step.
        int a = Integer.reverse(m ^ n ^ seed) ^ 0x274A_3F1B;
        int b = (a + a) * 565;
        int c = a - (659177243 - m + (b >> (seed & 31)));
        int r = 3;
        // The test uses r before decrementing, so the body runs three times, seeing r as 2, 1 and
        // 0.
        while (r-- > 0) {
            if (659177243 * r == c) { c = c ^ 0x4E947E36; }
            else { b = b + (b ^ r); }
        }
        int s = b - (b - 659177243 ^ Integer.rotateRight(659177243, b & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // s & 0xFF plus 1 makes A at least 1.
        long A = Math.abs((long) m) + (s & 0xFF) + 1L;
        // B is at least 28, so the loop runs at least once and the first remainder never divides
        // by zero.
        long B = Math.abs((long) n) + 27 + 1L;
        // Euclid's algorithm ends with A as the gcd; for m = 0, n = 0 and s & 0xFF = 7, A = 8 and
        // B = 28 step to (28, 8), (8, 4) and (4, 0), leaving 4.
        while (B != 0) {
            long tmp = A % B;
            A = B;
            B = tmp;
        }
        // + binds tighter than ^, so the rotated constant plus c is XORed with s, and that int is
        // sign-extended before being XORed with A.
        return A ^ (s ^ Integer.rotateLeft(659177243, 31) + c);
    }

    /** Scramble bytes into a new array. */
    public byte[] mixBytes(byte[] data, int n) {
        // n XOR seed starts a, so the same bytes with a different n give different output.
        int a = n ^ seed;
        int b = Integer.reverse(a) ^ 0x274A_3F58;
        int c = 659177304;
        // Output length equals the number of bytes read, at most 32, and null data gives an empty
        // array.
        int sz = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[sz];
        for (int i = 0; i < sz; i++) {
            // data[i] is a signed byte from -128 to 127, promoted to int before the multiply,
            // which wraps.
            int t = c + (data[i] * a - (c ^ c));
            for (int k = 0; k < 4; k++) {
                a = a - (b + a) * 679;
            }
            int k = 1;
            // With k starting at 1, the body runs exactly once.
            while (k-- > 0) {
                a = (a ^ (t + t) * 991) - (Integer.reverse(b) ^ t);
            }
            c = Integer.lowestOneBit(seed) ^ b;
            a = a ^ (a ^ b);
            // + binds tighter than ^, and the byte cast keeps only the low 8 bits of the fold.
            out[i] = (byte) (Integer.rotateLeft(c, 26) + b ^ a);
        }
        return out;
    }

    /** Compute 6-bin histogram. */
    public int[] histogram6(String text) {
        // Reads the first 64 characters front to back, and each adds a weight from 1 to 4 to one
        // of six bins.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_3F5F;
        int c = 659177311;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        int buckets = 6;
        int[] out = new int[buckets];
        for (int i = 0; i < sz; i++) {
            // - and + bind tighter than ^, so b is XORed with b minus the character plus the
            // scaled a + c; the seed is then added and the sum scaled.
            b = ((b ^ b - s.charAt(i) + (a + c) * 283) + seed) * 623 + (a ^ a);
            int t = c >>> (b & 31);
            for (int k = 0; k < 4; k++) {
                if (((seed | t) ^ (t & 0x290)) >= 28) {
                    a = a + (b - t - ((t | t) ^ (t & 4)));
                } else {
                    a = a ^ a * b;
                }
            }
            Integer.rotateLeft(a, a & 31);
            for (int k = 0; k < 2; k++) {
                a = a - a;
            }
            a = a ^ (Integer.highestOneBit(t) ^ t);
            c = t ^ (t + a) * 959;
            int mixed = (Integer.rotateLeft(c, 24) - b) ^ a;
            // Clearing the sign bit keeps the index from 0 to 5; a mixed value of -1 gives
            // 2147483647 % 6 = 1.
            int idx = (mixed & Integer.MAX_VALUE) % buckets;
            out[idx] = out[idx] + ((b & 3) + 1);
        }
        return out;
    }

    /** Returns the mixed values, sorted. */
    public int[] sortIntsFlagged(int[] data, boolean asc) {
        // State runs front to back over up to 32 inputs; each mixed value depends on all earlier
        // inputs through a, b and c.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_410A;
        int c = 0x274A_410A;
        int sz = data == null ? 0 : Math.min(data.length, 32);
        int[] s = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = data[i];
            int t = c + ((c | c) ^ (c & 0x21));
            a = a + (seed * b + (t - b));
            for (int k = 0; k < 2; k++) {
                a = a ^ (a - seed + (seed + b) * 245);
            }
            c = t + (b ^ a);
            b = b - (b - v + (Integer.reverse(c) ^ a));
            // Each pass assigns c from the same a and b, so c ends equal to a single pass's
            // result.
            for (int k = 0; k < 3; k++) {
                Integer.lowestOneBit(v);
                c = (a | b) ^ (a & 0xB4);
            }
            int mixed = (Integer.rotateLeft(c, 5) - b) ^ a;
            s[i] = mixed;
        }
        // Insertion sort using the same strict comparison as sortIntsOrdered, so equal mixed
        // values keep their order.
        for (int i = 1; i < sz; i++) {
            int key = s[i];
            int j = i - 1;
            while (j >= 0 && (asc ? s[j] < key : s[j] > key)) {
                s[j + 1] = s[j];
                j--;
            }
            s[j + 1] = key;
        }
        return s;
    }

    /**
     * Splits the first 64 characters, read last to first, closing a piece whenever the fold's low
     * three bits are all zero. Joining the pieces gives the prefix reversed; no piece is empty,
     * and null or empty text returns an empty array.
     */
    public String[] splitByMask(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_3F28;
        int c = 659177256;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            int t = a - (a ^ a ^ (c ^ a));
            int r = 1;
            // Runs once; the character enters b through the shift amount.
            while (r-- > 0) {
                b = (t << (((t >> (b & 31)) - (c - ch)) & 31)) ^ (seed + c);
            }
            c = c ^ (t ^ b ^ (b + b));
            // The character's low five bits set the rotation of c that becomes a.
            a = Integer.rotateLeft(c, ch & 31) ^ (c - c);
            cur.append(ch);
            int mixed = Integer.rotateLeft(c, 3) ^ a ^ b;
            if ((mixed & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfHashed(int[] arr, int target) {
        // target XOR seed starts a, so the probe sequence depends on the target being searched
        // for.
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x274A_3F16;
        int c = 659177238;
        int sz = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < sz; i++) {
            int v = arr[i];
            int d = b + ((Integer.lowestOneBit(c) ^ a) - (a - a));
            Integer.reverse(a);
            Integer.bitCount(v);
            int r = 2;
            // The body runs with r = 2 and then 1, so a ends as d >>> 1.
            do {
                a = d >>> (r & 31);
            } while (--r > 0);
            c = seed * d + (v ^ d ^ d * d);
            b = Integer.rotateRight(d, d & 31) ^ a - d;
            // Folding c with a and b gives the probe; a match overwrites found, so a later equal
            // probe wins.
            int probe = Integer.rotateLeft(c, 29) ^ a ^ b;
            if (probe == target) { found = i; }
        }
        return found;
    }

    /** Non-cryptographic light mix over int array. */
    public int[] mixIntArray(int[] data) {
        // Each output depends on every earlier input through the carried state, so changing
        // data[0] can change all later entries.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x274A_407F;
        int c = 0x274A_407F;
        int sz = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = data[i];
            int mode = (c + c) & 3;
            switch (mode) {
                case 0: c = c + (((v | b) ^ (b & 0x312)) + (a ^ a)); break;
                case 1: c = c + ((a << (seed & 31)) - ((a | a) ^ (a & 0x137))); break;
                case 2: b = b + (((v | b) ^ (b & 0x50)) - (a + c) * 585); break;
                case 3: b = ((v | c) ^ (c & 0x317)) + b * seed; break;
                default: b = b ^ (c - seed); break;
            }
            int d = c - (a - a - a * c);
            Integer.reverse(d);
            c = d - (d + b + (seed ^ d));
            // + binds tighter than >>>, so the whole sum is shifted right by c's low five bits.
            a = c * c + b * c >>> (c & 31);
            // + binds tighter than ^, so the rotated c plus b is XORed with a.
            int mixed = Integer.rotateLeft(c, 15) + b ^ a;
            out[i] = mixed;
        }
        return out;
    }

    /** Build sequence of longs from an int. */
    public List<Long> longSequence(int n) {
        // n is both the length request and, XORed with the seed, the starting value of a.
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0x274A_3FF6;
        int c = 659177462;
        List<Long> out = new ArrayList<>();
        // Clamps the count to the range 0 to 64: n = -5 gives an empty list, n = 10 gives 10
        // values and n = 100 gives 64.
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            int d = c + (Integer.lowestOneBit(a) ^ b);
            for (int k = 0; k < 4; k++) {
                b = b - b * b;
                d = d - (Integer.reverse(a) ^ a);
            }
            // a * i brings the position into b, so each step's value differs from the previous
            // one's even when the other state repeats.
            b = b - ((d >>> (d & 31)) ^ a * i);
            c = d + (d >>> (b & 31));
            // High half is the rotated c folded with a and b; the low half is c masked to avoid
            // sign extension.
            long folded = ((long) (Integer.rotateLeft(c, 31) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            out.add(folded);
        }
        return out;
    }

    /** Build 15-bin histogram and return as int[]. */
    public int[] histogram15(String text) {
        // Reads the first 64 characters last to first, and each adds a weight from 1 to 4, from
        // b's low two bits, to one of 15 bins.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_3FB5;
        int c = 659177397;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        int buckets = 15;
        int[] out = new int[buckets];
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            int t = c - Integer.rotateLeft(c, a & 31);
            b = ((a ^ Integer.reverseBytes(ch)) - b * t) ^ b;
            a = t << (b & 31);
            int shift = t & 31;
            // Signed comparison: a negative shifted a is always at most ch, so it takes the first
            // branch.
            if (a >> shift <= ch) {
                a = a - ((b - b) ^ (a ^ b));
            } else {
                b = b - (a << shift);
            }
            c = (a | ch) ^ (a & 0x290);
            int mixed = (Integer.rotateLeft(c, 29)) ^ a ^ b;
            // Clearing the sign bit keeps the index from 0 to 14; a mixed value of -1 gives
            // 2147483647 % 15 = 7.
            int idx = (mixed & Integer.MAX_VALUE) % buckets;
            out[idx] = out[idx] + ((b & 3) + 1);
        }
        return out;
    }

    /** Chunk by bits: return runs delimited when low bits condition met. */
    public String[] splitByBits(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_3F59;
        int c = 659177305;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            // Characters are read front to back, so joining the returned pieces gives the first 64
            // characters unchanged.
            char ch = s.charAt(i);
            b = b + (b >>> (seed & 31));
            c = c - ((Integer.lowestOneBit(c) ^ c) - ((b | b) ^ (b & 0x5C)));
            // - binds tighter than &, so the low two bits of c - a choose the case.
            int mode = c - a & 3;
            switch (mode) {
                case 0: a = a + (a >>> (seed & 31)); break;
                case 1: c = (c + a) * 405 + (Integer.lowestOneBit(b) ^ b); break;
                case 2: a = a + (b + c) * 827; break;
                case 3: a = a - ((c + a) * 687 - ((seed | c) ^ (c & 0x2BA))); break;
                default: c = c ^ ((c + ch) ^ (a >> (c & 31))); break;
            }
            int r = 1;
            while (r-- > 0) {
                // The loop runs once, with r already 0 inside, and ^ has the lowest precedence, so
                // c is XORed with b * ch and with (a - r) ^ (b + r).
                c = c ^ b * ch ^ (a - r ^ b + r);
            }
            a = a + (a - seed - (b >> (ch & 31)));
            cur.append(ch);
            int mixed = (Integer.rotateLeft(c, 7) ^ a ^ b);
            // A piece closes when the fold's low bit is 0; closing only after an append keeps
            // every piece non-empty.
            if ((mixed & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /** Hash a string to an int honoring instance seed. */
    public int mixStringToInt(String text, int ctx) {
        // a starts as ctx XOR seed and is never reassigned in the loop, so the context enters
        // every step unchanged; characters are read front to back.
        int a = ctx ^ seed;
        int b = Integer.reverse(a) ^ 0x274A_3E15;
        int c = 659176981;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(i);
            int t;
            // Signed comparison of b ^ a with b picks how t is formed.
            if ((b ^ a) > b) {
                t = c - (b + c);
            } else {
                t = c ^ ((c + ch) * 735 ^ seed + a);
            }
            b = ((t | ch) ^ (t & 0x1B1)) - (a >> (a & 31));
            // Each pass computes the same value from t and a, so b ends as one pass's result,
            // replacing the value assigned just above.
            for (int r = 0; r < 3; r++) {
                b = (t | t) ^ (t & 0x32D) ^ ((seed | a) ^ (a & 0x354));
            }
            c = t ^ ((t | b) ^ (t & 0x243)) - ((b | a) ^ (b & 0xA8));
        }
        return Integer.rotateLeft(c, 10) ^ a ^ b;
    }

    /**
     * Mixes one int with the seed: a fixed four-round loop on c and d, one branch, then a final
     * fold; n enters through a and the rotate amount.
     */
    public int mixSingleInt(int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0x274A_40CF;
        int c = 659177679 - (Integer.rotateLeft(a, n & 31)
                - (Integer.reverseBytes(659177679) ^ 0x274A_40CF));
        int d = a ^ c * a;
        int r = 4;
        // The test uses r before decrementing, so the body runs four times.
        while (r-- > 0) {
            int x = c ^ d + c - (c + c);
            c = (x + x) * 453 ^ Integer.rotateRight(d, d & 31);
        }
        // Signed comparison of the rotated c with d picks whether b and c or d take the final
        // update.
        if (Integer.rotateRight(c, seed & 31) > d) {
            b = b + (n + d - ((seed | b) ^ (b & 0x1F1)));
            c = c ^ ((Integer.reverseBytes(d) ^ c) + (Integer.highestOneBit(seed) ^ c));
        } else {
            d = d + (b * c - (c - d));
        }
        int e = d - c * b;
        // Subtraction binds tighter than ^, so the rotated c minus b is XORed with e.
        return Integer.rotateLeft(c, 19) - b ^ e;
    }

    /**
     * Mixes up to 32 ints front to back into an array of the same length, with a, b and c carried
     * between elements.
     */
    public int[] mixIntArrayAlt(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_3FB6;
        int c = 659177398;
        int sz = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = data[i];
            int t = b + (a >>> (b & 31));
            int d = c - t * a;
            b = t + seed * t;
            // Two low bits from b's byte reversal XOR d choose one of four updates; modes 0 and 3
            // fold the element into a.
            int mode = (Integer.reverseBytes(b) ^ d) & 3;
            if (mode == 0) {
                a = a - (v + d - ((seed | a) ^ (a & 0x37)));
            } else if (mode == 1) {
                d = d ^ (((a | a) ^ (a & 0x1E)) - (a ^ b));
            } else if (mode == 2) {
                a = a ^ (Integer.bitCount(b) ^ b);
            } else {
                a = a - (v ^ b ^ (d + a) * 939);
            }
            for (int k = 0; k < 4; k++) {
                // d ^ d is 0, so this tests a >= 0; a is not changed inside the loop, so all four
                // passes take the same branch.
                if ((d ^ d) <= a) {
                    d = Integer.reverse(seed) ^ b;
                } else {
                    b = b - (b ^ a);
                }
            }
            c = d - d * a;
            // Subtraction binds tighter than ^, so the rotated c minus b is XORed with a.
            out[i] = Integer.rotateLeft(c, 13) - b ^ a;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read front to back, into a List, closing a piece when bit 1
     * (value 2) of the fold is clear. Joining the pieces gives the prefix unchanged, and null or
     * empty text gives an empty list.
     */
    public List<String> splitByHighBit(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_4185;
        int c = 659177861;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(i);
            int t;
            // The product wraps, so this signed comparison depends on overflow.
            if ((c + c) * 435 > c) {
                int d = b + ((b | b) ^ (b & 0x24C));
                t = d ^ (Integer.reverseBytes(a) ^ d ^ Integer.rotateRight(a, a & 31));
            } else {
                t = Integer.rotateLeft(b, seed & 31);
            }
            a = a ^ (c ^ Integer.lowestOneBit(c));
            c = t >> (seed & 31);
            // Subtraction binds tighter than ^, so b is t XORed with t minus a.
            b = t ^ t - a;
            cur.append(ch);
            if ((2 & (Integer.rotateLeft(c, 2) + b ^ a)) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reads up to 16 rows and up to 16 cells in each, with columns right to left; null rows are
     * skipped, and each row's own length is used, so jagged rows are fine. a and b carry across
     * rows, and c and d are recomputed for each cell.
     */
    public long mixMatrix(int[][] mtx) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x274A_4129;
        int rows = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mtx[i] == null) continue;
            int cols = Math.min(mtx[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mtx[i][cols - 1 - j];
                int c = a + (659177769 * a - (Integer.highestOneBit(v) ^ 0x274A_4129));
                // The wrapped product compared with c picks whether c or b takes the extra update.
                if (c * 659177769 < c) {
                    c = c + ((c ^ 0x274A_4129) + (Integer.reverseBytes(c) ^ 0x274A_4129));
                } else {
                    b = b + (c + b - (c + 659177769));
                }
                int d = c - (c * b + (c + c) * 875);
                b = b - Integer.rotateLeft(d, 9);
                a = d ^ (Integer.highestOneBit(seed) ^ 0x274A_4129) + (Integer.highestOneBit(v) ^ b);
            }
        }
        // << binds tighter than ^, so the fold of the rotated constant, a and b fills the high
        // half before the masked low half is XORed in.
        return ((long) (Integer.rotateLeft(659177769, 7) ^ a ^ b)) << 32 ^ (659177769 & 0xFFFFFFFFL);
    }

    /** Like gcdLong but with a different mixing path. */
    public long gcdLongAlt(int m, int n) {
        // a is symmetric in m and n, and both its low bits and its rotation shift the gcd inputs.
        int a = m ^ n ^ seed;
        int b = Integer.bitCount(a) ^ 0x274A_3E8F;
        int t = 659177103 + ((Integer.bitCount(659177103) ^ 0x274A_3E8F) - (Integer.bitCount(b) ^ a));
        int shift = a & 31;
        int mixed = b ^ Integer.rotateLeft(a, shift) - (a + t) * 153 ^ (t ^ t ^ t * a);
        int rotated = Integer.rotateLeft(a, shift);
        // Widening to long before Math.abs handles Integer.MIN_VALUE; both A and B are at least 1,
        // so the loop ends with A as the gcd.
        long A = Math.abs((long) m) + (a & 0xFF) + 1L;
        long B = Math.abs((long) n) + (rotated & 0xFF) + 1L;
        while (B != 0) {
            // For m = 3 and n = 5 with both masked offsets 0, A = 4 and B = 6 step to (6, 4), (4,
            // 2) and (2, 0), leaving 2.
            long tmp = A % B; A = B; B = tmp;
        }
        // Subtraction binds tighter than ^, so the rotated value minus mixed is XORed with a, and
        // that int is sign-extended before being XORed with A.
        return A ^ (a ^ Integer.rotateLeft(rotated, 31) - mixed);
    }

    /**
     * Reads the first 64 characters last to first, and each adds a weight from 1 to 4, from b's
     * low two bits, to one of nine bins; b never changes, so every character adds the same weight.
     */
    public int[] histogram9(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x274A_3E48;
        int c = 659177032;
        String s = text == null ? "" : text;
        int sz = Math.min(s.length(), 64);
        int buckets = 9;
        int[] out = new int[buckets];
        for (int i = 0; i < sz; i++) {
            char ch = s.charAt(sz - 1 - i);
            // Three rounds mix the character into c, each also adding a rotated by b's low five
            // bits.
            for (int k = 0; k < 3; k++) {
                c = c - ((b + c) * 849 - ((c | ch) ^ (c & 0x28E))) + Integer.rotateLeft(a, b & 31);
            }
            c = c - (((a | c) ^ (a & 0x3DE)) - ch * a);
            int t = c << (a & 31);
            a = t ^ (t + c) * 971;
            // Clearing the sign bit keeps the index from 0 to 8; a mixed value of -1 gives
            // 2147483647 % 9 = 1.
            int idx = (((Integer.rotateLeft(c, 5) - b) ^ a) & Integer.MAX_VALUE) % buckets;
            out[idx] = out[idx] + ((b & 3) + 1);
        }
        return out;
    }
}
