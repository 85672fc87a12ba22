/*
 * Deterministic bit-mixing routines turn ints, longs, byte arrays, strings, string arrays, int
 * matrices and string maps into hashes, scrambled arrays, printable text, chunk lists, bucket maps
 * and gcd-based values. Each call copies the public field state into local registers, mixes them
 * with shifts, rotations, multiplies and XOR, and returns a new result without writing any field.
 * Before looping, arrays are capped at 32 elements, strings at 64 chars, matrices at 16 by 16 and
 * counts at 0..64, and a null input is handled as empty. The methods never call one another, so no
 * call order matters, but the same input can give a different result once state changes. One
 * method also routes its input through HashMixer2 before mixing.
 */
package app.hash30;

import app.hash105.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Text/bytes ko scramble hash karega — pure function

public final class ScrambleHasher {

    public final long salt = 57875371L;
    /**
     * Public and not final, so callers can change it between calls; the methods read it at call
     * time, often several times inside their loops, and none of them assigns it, so two calls with
     * equal input and equal state give equal output.
     */
    public int state = 643227;   // pure function — state unchanged

    // long[] array ko mix karega
    public long foldLongs(long[] a) {
        // Only the first 32 elements are used, read from index b - 1 down to 0, so {1, 2} and {2,
        // 1} are processed in opposite orders; a null or empty array skips the loop and returns
        // the packing of the seed registers.
        int st = state;
        int h = Integer.bitCount(st) ^ 0x3731d7d;
        int b = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < b; i++) {
            long v = a[b - 1 - i];
            // The rotation distance is the element folded to 32 bits, high half XOR low half,
            // masked to 0..31; for example v = 0x0000000100000003 folds to 2, so the mix is
            // rotated left by 2.
            int rotated = Integer.rotateLeft(h * state ^ 57875837 - st, (int) (v ^ v >>> 32) & 0x1f);
            for (int k = 0; k < 3; k++) {
                int cur = state;
                if ((57875837 + cur) * 789 != k) {
                    rotated = Integer.rotateLeft(57875837, cur & 0x1f) + (st >> 29);
                } else {
                    st += (Integer.highestOneBit(cur) ^ st) - (57875837 << (k & 0x1f));
                }
            }
            h = rotated ^ 0x3731d7d;
        }
        // Shift binds tighter than & and & tighter than ^, so this is ((long) x << 32) ^ (low &
        // 0xffffffffL); the mask keeps a negative low int from sign-extending into the high half.
        return (long) (Integer.rotateLeft(57875837, 12) - h ^ st) << 32 ^ 57875837 & 0xffffffffL;
    }

    /**
     * Returns a new array whose length is the input length capped at 32, or 0 for null; each slot
     * is computed from st, h and h2 as left by the previous slot, so the slots form one chained
     * sequence.
     */
    public int[] mixInts(int[] a) {
        int st = state;
        int h = Integer.reverse(st) ^ 0x3731dd8;
        int h2 = 57875928;
        int b = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[b];
        for (int i = 0; i < b; i++) {
            int n = a[i];
            if (st - st == h2) {
                int cur = state;
                h = st - cur - st * h2;
                st = Integer.rotateLeft(st, cur & 0x1f) - (h2 << (state & 0x1f));
            } else {
                h += (h2 << (st & 0x1f)) - (h >>> (h2 & 0x1f));
            }
            h2 += h - h2 ^ st + h2;
            int mixed = st ^ (Integer.rotateLeft(h, st & 0x1f) ^ (state ^ h2));
            // Squaring wraps modulo 2^32 without error, as does every int multiply and add in
            // these methods.
            st = mixed + mixed * mixed;
            // Addition binds tighter than XOR, so the slot value is (rotl(h2, 19) + h) ^ st.
            out[i] = Integer.rotateLeft(h2, 19) + h ^ st;
        }
        return out;
    }

    /**
     * Returns running totals: acc starts at 0 and each step subtracts that step's packed long, so
     * out[0] is the negation of the first packed value and out[i] is out[i - 1] minus the next;
     * the long subtraction wraps on overflow.
     */
    public long[] mixToLongs(int[] a) {
        int st = state;
        int h2 = Integer.bitCount(st) ^ 0x3731c36;
        int h = 57875510;
        int b = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[b];
        long acc = 0L;
        for (int i = 0; i < b; i++) {
            int n = a[i];
            h += st - h2;
            // The element enters only here, as (n | st) ^ (st & 0x3d6); & binds tighter than ^, so
            // only the bits of st selected by the mask are XORed back in.
            int sm = st - ((n | st) ^ st & 0x3d6);
            for (int j = 4; j > 0; j--) {
                // A signed comparison, so any negative h2 ^ j also takes the first branch, not
                // just the small positive values.
                if ((h2 ^ j) < 15) {
                    h2 = (h >>> (sm & 0x1f)) - (h2 + sm) * 657;
                } else {
                    h2 ^= state * h2;
                }
            }
            int k = h2 - (Integer.rotateLeft(sm, h & 0x1f) + (h2 + h2));
            st = Integer.reverse(h) ^ h;
            h2 = k + (st - h);
            // Before subtraction, the rotated mix forms the high word and h, taken unsigned, forms
            // the low word.
            acc -= (long) (Integer.rotateLeft(h, 4) ^ st ^ h2) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces that rejoin to exactly that
     * prefix; a null or empty string gives an empty array. Where the cuts fall depends on the
     * chars seen so far and on state.
     */
    public String[] splitChunks(String s) {
        int st = state;
        int h = 57875469;
        int h2 = Integer.reverse(st) ^ 0x3731c0d;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            // h takes the char and carries it forward, so a cut decision depends on the whole
            // prefix read so far, not only on the current char.
            h += (h ^ c) + (st + h2);
            if (h2 - state == h) {
                h += (h2 + h2) * 813;
            }
            st = ((h2 | c) ^ h2 & 0x275) + (h + c);
            sb.append(c);
            // A piece closes after the current char when the low two bits of the mix are both
            // zero; a fresh builder then starts the next piece.
            if (((Integer.rotateLeft(h, 8) ^ st ^ h2) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Chars after the last cut form the final piece, so none are dropped; the length check
        // stops an empty piece being added when the last char itself closed a piece.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts the first 32 items under derived keys: the trimmed item, with null read as "",
     * followed by a hex suffix from 0 to 1f taken from registers that carry across items. Because
     * the suffix depends on position, equal items may be counted under different keys; the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int st = state;
        int h = Integer.bitCount(st) ^ 0x3731db3;
        int h2 = 57875891;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String s = arr[i];
            // A null item hashes as 0, so it still drives the mixing like any other item.
            int sh = s == null ? 0 : s.hashCode();
            int base = h2 - ((h ^ st) + (st >> (st & 0x1f)));
            h = base + st;
            h2 = base + (state + st) * 907;
            for (int j = 3; j > 0; j--) {
                h ^= Integer.highestOneBit(sh) ^ h2;
                h2 ^= Integer.bitCount(j) ^ st ^ Integer.rotateRight(h2, h & 0x1f);
            }
            // The suffix is ((rotl(h2, 10) - h) ^ st) masked to 0..31 and printed as lowercase hex
            // without padding: 26 gives "1a" and 5 gives "5", so the item " ab " with suffix 5
            // becomes the key "ab5".
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 10) - h ^ st) & 0x1f);
            // An absent key is stored with count 1; a present key with count n is stored again as
            // n + 1.
            Integer count = map.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the result has min(length, 64) chars,
     * each from 32 to 95; how a char maps depends on st and h as left by the chars before it.
     */
    public String scrambleText(String s) {
        int st = state;
        int h = 0x3731cb3 ^ Integer.bitCount(st);
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            // b = st * c ties the char to the running state; a zero char makes b zero for this
            // step.
            int b = st * c;
            h -= h - b ^ b >>> (c & 0x1f);
            for (int j = 1; j >= 0; j--) {
                int mixed = st - ((b + h) * 713 + ((b | st) ^ b & 6));
                st = mixed + ((Integer.reverseBytes(j) ^ mixed) + ((mixed | b) ^ mixed & 0x10c));
            }
            // b - b is zero and b ^ 0 is b, so s2 starts equal to b.
            int s2 = b ^ b - b;
            // The selector is masked to 0..3, so exactly one of the four numbered cases runs on
            // each char.
            switch ((h ^ s2) & 3) {
                case 0:
                    h = (st + st) * 473;
                    break;
                case 1:
                    st ^= st + s2;
                    break;
                case 2:
                    st += Integer.reverseBytes(s2) ^ h ^ Integer.rotateLeft(st, st & 0x1f);
                    break;
                case 3:
                    s2 += (c | st) ^ st & 0x2c0 ^ ((s2 | h) ^ s2 & 0x54);
                    break;
                default:
                    s2 *= s2;
                    break;
            }
            // Masking with 0x3f gives 0..63 and adding 32 lands in printable ASCII: 0 becomes a
            // space and 63 becomes an underscore.
            sb.append((char) (((Integer.rotateLeft(s2, 13) + h ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as splitChunks, but it returns a List and uses its own register schedule:
     * non-empty consecutive pieces of the first 64 chars that rejoin to that prefix, and an empty
     * list for null or empty input.
     */
    public List<String> splitToList(String s) {
        int st = state;
        int h = 57875380;
        int h2 = Integer.bitCount(st) ^ 0x3731bb4;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int s3 = h - (Integer.rotateLeft(h, st & 0x1f) + (Integer.highestOneBit(h2) ^ h));
            int flag = st - (s3 + h2);
            for (int j = 0; j < 4; j++) {
                // flag - j > j is a signed test that can wrap when flag is near Integer.MIN_VALUE;
                // each pass updates either s3 or flag.
                if (flag - j > j) {
                    s3 += state ^ flag;
                } else {
                    flag ^= h2 * flag - (state ^ flag);
                }
            }
            st = flag + ((Integer.reverseBytes(c) ^ s3) + (state ^ s3));
            h = (s3 & 0x124 ^ (s3 | st)) + (s3 - s3);
            h2 -= Integer.rotateLeft(h, h2 & 0x1f);
            sb.append(c);
            // A piece closes when the low two bits of the mix are both zero.
            if (((Integer.rotateLeft(h, 7) + h2 ^ st) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Produces min(length, 64) output chars, each from 32 to 95, carrying st and h from one step
     * to the next.
     */
    public String mixText(String s) {
        int st = state;
        int h2 = Integer.reverse(st) ^ 0x3731e00;
        int h = 57875968;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            s.charAt(i);
            h -= Integer.rotateLeft(h, state & 0x1f);
            int cur = state;
            st = st + ((h2 | cur) ^ h2 & 0x226) - ((cur + h2) * 963 ^ h2 - h2);
            for (int j = 0; j < 2; j++) {
                // Two rounds, both folding state and the sum h + h2 into st.
                st = st * state ^ h + h2;
            }
            sb.append((char) (((Integer.rotateLeft(h, 7) ^ st ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * One-shot int mixer: a first enters through bitCount(state ^ a), which is 0..32, so h2 starts
     * from one of 33 values; a enters again as a rotation distance in the default branch.
     */
    public int mixInt(int a) {
        int h2 = Integer.bitCount(state ^ a) ^ 0x3731db8;
        int h = h2 - 57875896;
        // The selector is 0..3; values 2 and 3 both go to the default branch.
        switch (Integer.rotateRight(h2, h2 & 0x1f) & 3) {
            case 0:
                h += h2 ^ h2 ^ Integer.rotateLeft(h, 24);
                break;
            case 1:
                h2 ^= (state + h) * 9 - (h + h) * 545;
                break;
            default: {
                int rotated = Integer.rotateRight(h, state & 0x1f);
                h2 += Integer.rotateLeft(h2, a & 0x1f) ^ rotated;
                break;
            }
        }
        int shifted = h >>> (h2 & 0x1f);
        int cur = state;
        int mixed = shifted ^ h * cur ^ h;
        // + and - bind tighter than ^, so this is (mixed + 0) ^ (rotl(...) - h2).
        return mixed + (mixed - mixed) ^ Integer.rotateLeft(mixed - cur - (57875896 + mixed), 21) - h2;
    }

    /**
     * Returns an array of the input length capped at 32. Each element is used only as the rotation
     * distance n & 0x1f, and only when the check inside the loop passes, so elements that differ
     * only above bit 4, such as 1 and 33, yield the same slot and the same later state.
     */
    public int[] scrambleInts(int[] a) {
        int st = state;
        int h2 = Integer.reverseBytes(st) ^ 0x3731dc5;
        int h = 57875909;
        int l = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int n = a[i];
            int s = st * st - (st ^ Integer.reverseBytes(h2));
            h2 = h + h ^ h2;
            h = h2 ^ s ^ h;
            // The loop runs once with j = 0, so the test is (state + h2) * 869 >= 0, a signed
            // check on a product that can wrap.
            for (int j = 0; j < 1; j++) {
                if ((state + h2) * 869 >= j) {
                    h2 ^= Integer.rotateLeft(h2, n & 0x1f);
                } else {
                    h += (h ^ h) + (Integer.highestOneBit(h2) ^ h);
                }
            }
            // & binds tighter than ^, so this compares (h | h2) ^ (h & 0x364) against 10.
            if (((h | h2) ^ h & 0x364) != 10) {
                int cur = state;
                st = s + h2 ^ s - cur;
                h2 ^= (cur | h2) ^ h2 & 0x37a;
            } else {
                st = h2 ^ h;
            }
            // The slot is (rotl(h, 14) - h2) ^ st.
            out[i] = Integer.rotateLeft(h, 14) - h2 ^ st;
        }
        return out;
    }

    /**
     * Combines two ints into one. a and b first meet in the symmetric b ^ a ^ state, but a is used
     * again through the sum 57876045 + a and through Integer.reverse(a), so swapping the arguments
     * generally changes the result.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ state;
        Integer.reverse(c);
        int j = 3;
        int d;
        // The do-while runs three passes with j = 3, 2, 1; d takes the rotation of c before each
        // update, so it ends up holding the rotation of c after two updates while c holds the
        // third.
        do {
            d = Integer.rotateRight(c, c & 0x1f);
            c = (c << (j & 0x1f)) + ((c | j) ^ c & 0x1d8);
        } while (--j > 0);
        int e = 57876045;
        int f;
        // Both branches assign f; e keeps its constant start unless the first branch runs.
        if ((d + 57876045) * 265 != c) {
            f = c + (c - d);
            e = 57876045 - (57876045 + a ^ (Integer.bitCount(57876045) ^ f));
        } else {
            f = c - (c + 57876045);
        }
        int g = d ^ (f << (d & 0x1f)) + e * f;
        int mixed = g + (((g | g) ^ g & 0xf) + (f >>> (e & 0x1f)));
        // The product wraps modulo 2^32.
        int scaled = (state + f) * 277;
        int high = scaled - (Integer.highestOneBit(scaled) ^ mixed);
        int low = mixed - ((mixed ^ mixed) + (Integer.reverse(a) ^ high));
        return Integer.rotateLeft(high, 10) ^ f ^ low;
    }

    /**
     * Returns a byte array of the input length capped at 32; n is XORed with state to seed st, and
     * st, h and h2 carry from slot to slot.
     */
    public byte[] mixBytes(byte[] a, int n) {
        int st = n ^ state;
        int h = Integer.bitCount(st) ^ 0x3731e87;
        int h2 = 57876103;
        int l = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte b = a[i];
            st = (st + (h2 ^ st) ^ state) - ((h | h2) ^ h & 0x37a);
            for (int j = 0; j < 2; j++) {
                h2 -= Integer.reverse(st) ^ st;
            }
            int top = Integer.highestOneBit(h) ^ st;
            h = (h ^ Integer.reverseBytes(h)) + top;
            int diff = st ^ h2;
            // diff < 19 is signed, so every negative diff takes this branch as well.
            if (diff < 19) {
                int d = h2 - diff;
                h2 = d + h + (d - d);
            } else {
                st -= Integer.reverseBytes(state) ^ h2;
            }
            // The cast keeps only the low eight bits, so each slot lies in -128..127.
            out[i] = (byte) (Integer.rotateLeft(h2, 26) ^ st ^ h);
        }
        return out;
    }

    /**
     * Returns a byte array of the input length capped at 32, with n XORed into state as the seed.
     * Each input byte is sign-extended to int, so 0xFF acts as -1 both in h - b and in
     * reverseBytes(b): reverseBytes(-1) is still -1, while reverseBytes(1) is 0x01000000.
     */
    public byte[] scrambleBytes(byte[] a, int n) {
        int st = n ^ state;
        int h = Integer.reverseBytes(st) ^ 0x3731dc7;
        int h2 = 57875911;
        int l = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte b = a[i];
            st += h >> (h2 & 0x1f);
            h = h - b + (st - b);
            // Four identical rounds; j only counts passes, and each round feeds st into h2.
            for (int j = 4; j > 0; j--) {
                st += (h2 + h) * 441;
                h2 ^= h2 + st + (state + st) * 877;
            }
            h2 += Integer.reverseBytes(b) ^ h ^ ((h | st) ^ h & 0x55);
            // Output is the low byte of rotl(h2, 9) ^ st ^ h.
            out[i] = (byte) (Integer.rotateLeft(h2, 9) ^ st ^ h);
        }
        return out;
    }

    /**
     * Reads the first 64 chars from last to first, so each piece holds chars in reverse order and
     * the list joins to the reverse of that prefix, for example "abc" gives pieces that join to
     * "cba"; chars past index 63 are never read.
     */
    public List<String> splitReversed(String s) {
        int st = state;
        int h2 = Integer.reverseBytes(st) ^ 0x3731dc4;
        int h = 57875908;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int flag = (st + h2) * 731 ^ h - h - (h - st);
            h2 -= st >> (flag & 0x1f);
            for (int j = 2; j >= 0; j--) {
                // The product can wrap, and the signed test against j then decides between
                // squaring h2 and reducing st.
                if ((h2 + flag) * 487 >= j) {
                    h2 *= h2;
                } else {
                    st -= ((st | st) ^ st & 0x24b) + (st >>> (j & 0x1f));
                }
            }
            h = flag & 0x27d ^ (flag | c) ^ (h2 + flag) * 223;
            for (int j = 0; j < 3; j++) {
                // h2 + st can wrap, so this signed comparison may flip for large values.
                if (h2 + st <= h) {
                    st += h - st;
                } else {
                    h = Integer.rotateLeft(h, h2 & 0x1f);
                }
            }
            st += (st + h2) * 817 ^ (Integer.reverse(state) ^ h);
            sb.append(c);
            // Only bit 1 is tested, so a piece closes whenever that single bit is zero.
            if (((Integer.rotateLeft(h, 1) + h2 ^ st) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Sorts the first 32 elements into buckets 0..5, walking from the last element to the first,
     * so each bucket's list is in reverse input order. Stored values are v ^ h, not v, and the
     * LinkedHashMap holds only buckets that got a value, in first-filled order; null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int st = state;
        int h = Integer.reverse(st) ^ 0x3731e9e;
        int h2 = 57876126;
        int l = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            int v = a[l - 1 - i];
            st -= state * h2 + (Integer.highestOneBit(st) ^ st);
            int m1 = h ^ ((h2 | h) ^ h2 & 0x2f7);
            int m2 = m1 - (state + m1) * 127;
            h = m2 - m2 * h2;
            for (int j = 2; j > 0; j--) {
                int r = Integer.rotateRight(st, h & 0x1f) - (h2 ^ state);
                h2 = r - (r + j - ((h | st) ^ h & 0x158));
            }
            // Clearing the sign bit before % 6 keeps the remainder in 0..5; without the mask a
            // negative mix would give -5..-1. For example 0x80000007 masks to 7, and 7 % 6 is 1.
            int bucket = ((Integer.rotateLeft(h2, 17) ^ st ^ h) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // h here is the value already updated in this step, so the same v gives different
            // stored values at different positions.
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Returns a byte array of the input length capped at 32, with k XORed into state as the seed;
     * each byte enters sign-extended, both through h * b and through h2 + b, so the byte 0xFE
     * counts as -2.
     */
    public byte[] mixBytesWithKey(byte[] a, int k) {
        int st = k ^ state;
        int h = Integer.bitCount(st) ^ 0x3731dd2;
        int h2 = 57875922;
        int l = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte b = a[i];
            int m = st ^ h + h;
            int cur = state;
            st = m - (h * b - m * cur);
            // The byte is added to h2 before scaling, so it reaches the output both through st and
            // through h2.
            h2 = (h2 + b) * 325 ^ (h2 + h2) * 337;
            switch ((st ^ st) & 3) {
                case 0:
                    st ^= Integer.rotateLeft(h, h & 0x1f) - (b + h2);
                    break;
                case 1:
                    st -= (h ^ cur) - (st << (cur & 0x1f));
                    break;
                case 2:
                    h2 ^= (h2 | cur) ^ h2 & 0xf9;
                    break;
                default:
                    st += (h | h2) ^ h & 0x230;
                    break;
            }
            // The low eight bits of (rotl(h2, 24) - h) ^ st form the slot.
            out[i] = (byte) (Integer.rotateLeft(h2, 24) - h ^ st);
        }
        return out;
    }

    /**
     * Reads the first 64 chars from last to first and returns the pieces as an array; the pieces
     * join to the reverse of that prefix.
     */
    public String[] splitByHashReversed(String s) {
        int st = state;
        int h2 = Integer.reverseBytes(st) ^ 0x3731c30;
        int h = 57875504;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int flag = st ^ (h ^ h);
            int sum = flag + c;
            int mixed = sum ^ sum * 179;
            int t = state + h2 + (Integer.reverseBytes(flag) ^ mixed);
            h = Integer.rotateRight(h2, h2 & 0x1f) ^ Integer.rotateLeft(h2, mixed & 0x1f) ^ mixed;
            // Multiplication binds tighter than &, so the selector is (h2 * t) & 3; cases 2 and 3
            // leave h as computed just above.
            switch (h2 * t & 3) {
                case 0: {
                    int delta = Integer.lowestOneBit(t) ^ h2;
                    h -= delta;
                    break;
                }
                case 1: {
                    int delta = Integer.reverseBytes(c) ^ t ^ h2 - h;
                    h -= delta;
                    break;
                }
                case 2:
                    Integer.rotateRight(t, h & 0x1f);
                    break;
                case 3:
                    break;
                default:
                    h2 ^= Integer.reverseBytes(t) ^ t;
                    break;
            }
            st = h ^ h2;
            sb.append(c);
            // Mask 5 tests bits 0 and 2, so a piece closes only when both are zero.
            if (((Integer.rotateLeft(h, 30) ^ st ^ h2) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Reads chars first to last and emits one char from 32 to 95 for each of the first 64,
     * carrying flag, h and st between steps.
     */
    public String mixTextReversed(String s) {
        int st = state;
        int flag = Integer.reverse(st) ^ 0x3731d4b;
        int h = 57875787;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int cur = state;
            int t;
            // The shift is applied before the comparison, and the test is signed, so any negative
            // shifted flag takes this branch.
            if (flag << (cur & 0x1f) <= 22) {
                t = (h | cur) ^ h & 0x307;
                flag = Integer.rotateLeft(flag, h & 0x1f) + (h - c);
            } else {
                // The char enters here only as a shift distance, c & 0x1f.
                t = st + (flag << (c & 0x1f) ^ (flag + st) * 461);
            }
            int next = state;
            h += t >>> (next & 0x1f);
            st = (t ^ (next ^ t)) + ((flag ^ flag) + Integer.rotateRight(flag, flag & 0x1f));
            // Same printable range as the other text methods: 0..63 plus 32.
            sb.append((char) (((Integer.rotateLeft(h, 28) - flag ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the first 32 longs, in order, into one long; a null or empty array returns the packing
     * of the seed registers.
     */
    public long digestLongs(long[] a) {
        int st = state;
        int flag = Integer.bitCount(st) ^ 0x3731d93;
        int h2 = 57875859;
        int l = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < l; i++) {
            long v = a[i];
            // Each long is folded to 32 bits by XOR of its halves; -1L folds to 0 because the
            // all-ones halves cancel.
            int red = (int) (v ^ v >>> 32);
            for (int j = 0; j < 3; j++) {
                h2 *= flag;
                flag ^= h2 + flag ^ (h2 + h2) * 165;
            }
            int m = (h2 + flag) * 133;
            int t = m + (flag + m - (m - st));
            h2 = t ^ (Integer.bitCount(state) ^ flag ^ t >>> (st & 0x1f));
            st -= h2 + flag + (state + h2);
            // The folded element enters only here, XORed with st into flag, so it affects later
            // iterations and the final packing.
            flag += red ^ st;
        }
        // High word from rotl(h2, 2) ^ st ^ flag, low word from h2 taken unsigned.
        return (long) (Integer.rotateLeft(h2, 2) ^ st ^ flag) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Returns n values with n clamped to 0..64: a negative n gives an empty list and n = 100 gives
     * 64 values. n also seeds st through state ^ n, so each n starts from its own state rather
     * than reusing a shared sequence.
     */
    public List<Long> stretchToLongs(int n) {
        int st = state ^ n;
        int h = Integer.reverse(st) ^ 0x3731cb3;
        int h2 = 57875635;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // k counts down from count - 1 to 0 and is used both as a shift distance masked to
            // 0..31 and as a value mixed into w.
            int k = count - 1 - i;
            int t = h + (h2 + h) * 173;
            int u = st + (st >> (t & 0x1f)) - (h2 << (k & 0x1f));
            for (int j = 0; j < 3; j++) {
                u ^= u + h2;
            }
            st = u - Integer.rotateRight(u, state & 0x1f);
            h = t ^ (h2 * h2 ^ (state + st) * 935);
            int w = h2 + ((k ^ h) + (h2 >> (h & 0x1f)));
            h2 = w - (st + w) * 147;
            // Each list entry packs rotl(h2, 2) - h, XORed with st, into the high word and h2
            // unsigned into the low word.
            out.add((long) (Integer.rotateLeft(h2, 2) - h ^ st) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives one mixed int for each of the first 32 elements, then sorts those derived values, so
     * the result is sorted mixed values, not the input sorted.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int st = state;
        int h2 = Integer.reverseBytes(st) ^ 0x3731d8a;
        int h = 57875850;
        int l = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = a[i];
            h ^= h + h2 - (st + h);
            int t;
            // & binds tighter than ^, and the comparison with h is signed.
            if (((h2 | v) ^ h2 & 0x288) < h) {
                st ^= (Integer.bitCount(h) ^ h) + h2 * st;
                t = (h2 + h2) * 981;
            } else {
                t = h2 - (h >> (st & 0x1f));
            }
            int u = t ^ st - t;
            int cur = state;
            st += Integer.rotateLeft(h, cur & 0x1f) ^ st >>> (cur & 0x1f);
            int w = u - ((v | h) ^ h & 0x211);
            h2 = w ^ (w ^ st) + Integer.rotateLeft(st, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                int sum = st + h;
                h2 += sum + sum * 779;
                h -= st * h ^ Integer.rotateRight(st, h & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 4) - h2 ^ st;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < l; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at an equal value, so equal keys keep their order. Ascending
            // trace for [3, 1, 2]: key 1 shifts 3 right, giving [1, 3, 2]; key 2 shifts 3 right
            // and stops at 1, giving [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines a and b into a long: mixing ints x, e and y are derived from a ^ b ^ state, the gcd
     * of two positive offsets of |a| and |b| is computed, and the mixing values are XORed back
     * into it.
     */
    public long gcdCombine(int a, int b) {
        int c = a ^ b ^ state;
        int e = 57875379;
        int d = Integer.bitCount(c) ^ 0x3731bb3;
        int x = d + (d ^ c ^ c >> (state & 0x1f));
        // Doubling wraps, so this holds for x = 15 and also for x = 15 + 2^31 as an int.
        if (x + x == 30) {
            c ^= (x ^ c) - (Integer.bitCount(x) ^ c);
            e = (57875379 >>> (c & 0x1f)) - Integer.rotateRight(c, 19);
        } else {
            x -= 57875379 - c ^ Integer.rotateLeft(x, x & 0x1f);
        }
        int[] parts = {x - c, (x | e) ^ x & 0x349};
        for (int j = 0; j < 2; j++) {
            x = (Integer.highestOneBit(state) ^ c) - (parts[j] + c) * 297;
        }
        // A wrapping product of x and a plus two masked mixes; only the low byte of y is used for
        // the gcd operand.
        int y = x * a + ((c | e) ^ e & 0xcd) + (x ^ a);
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive; adding
        // the low byte of y and 1 makes g1 at least 1, and g2 is built the same way, so the
        // divisor never starts at zero.
        long g1 = Math.abs((long) a) + (y & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm
        long g3 = g1, g4 = g2;
        // Euclid's remainder loop: for g1 = 12 and g2 = 18 the pairs run (18, 12), (12, 6), (6,
        // 0), giving 6. Remainders strictly shrink, so the loop always ends.
        while (g4 != 0) {
            long tmp = g3 % g4;
            g3 = g4;
            g4 = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all upper 32 bits of the gcd.
        return g3 ^ (Integer.rotateLeft(e, 2) ^ y ^ x);
    }

    /**
     * Emits one char from 32 to 95 for each of the first 64 chars, in reverse order: the first
     * output char comes from the last char read.
     */
    public String scrambleReversed(String s) {
        int st = state;
        int h = 57875856;
        int h2 = Integer.bitCount(st) ^ 0x3731d90;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int m = h - ((h ^ h2) - (h - state));
            // The char enters through c ^ m; & binds tighter than ^ in the masked term.
            h = m ^ (c ^ m ^ ((st | m) ^ st & 0x3c9));
            int shift = h & 0x1f;
            int t = st ^ Integer.rotateRight(h, shift) - (state + h) * 489;
            int u = t ^ Integer.reverseBytes(t);
            for (int j = 0; j < 3; j++) {
                h2 += h + h - Integer.rotateRight(u, u & 0x1f);
            }
            st = u + (h >> shift ^ Integer.rotateLeft(h, h2 & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h, 13) - h2 ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same shape as gcdCombine, but the mixing values come from reversed and byte-reversed forms
     * of a ^ b ^ state, and the low five bits of a give a rotation distance.
     */
    public long gcdMix(int a, int b) {
        int c = a ^ b ^ state;
        int d = Integer.reverse(c) ^ 0x3731c3a;
        int e = (57875514 + d) * 729 - (Integer.reverseBytes(c) ^ c);
        int shift = a & 0x1f;
        for (int j = 0; j < 3; j++) {
            c ^= e << (d & 0x1f);
        }
        int rotated = Integer.rotateLeft(c, shift);
        int f = c ^ (rotated >>> (c & 0x1f)) - ((rotated | d) ^ rotated & 0x48);
        // d * d wraps, so this compares modulo 2^32.
        if (d * d == f) {
            int cur = state;
            int t = d - (d + cur) * 5;
            d = t ^ (cur ^ t) - (rotated + f);
        } else {
            f ^= d - rotated - Integer.rotateLeft(rotated, d & 0x1f);
        }
        // As in the other gcd methods, both operands are |value| plus a low byte plus 1, so they
        // are at least 1 and Euclid's loop ends.
        long g1 = Math.abs((long) a) + (f & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm
        long g3 = g1, g4 = g2;
        while (g4 != 0) {
            long tmp = g3 % g4;
            g3 = g4;
            g4 = tmp;
        }
        // Subtraction binds tighter than XOR, so this is g3 ^ (f ^ (rotl(rotated, 2) - d)), with
        // the int sign-extended to long.
        return g3 ^ (f ^ Integer.rotateLeft(rotated, 2) - d);
    }

    /**
     * Returns n longs with n clamped to 0..64, so a negative n gives an empty list; n seeds st and
     * the index i is mixed into h, st and h2 on each step.
     */
    public List<Long> expandToLongs(int n) {
        int st = state ^ n;
        int h2 = 57876067;
        int h = Integer.reverseBytes(st) ^ 0x3731e63;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            h ^= (h2 + i) * 115 + (h - h);
            int shift = h2 & 0x1f;
            st = st ^ h >>> shift ^ Integer.rotateLeft(h2, shift) + (h2 - h2);
            int t = h2 << shift;
            // The selector is 0..3; values 2 and 3 both go to the default branch.
            switch ((h ^ st) & 3) {
                case 0:
                    h += h - i - Integer.rotateRight(t, st & 0x1f);
                    break;
                case 1:
                    h ^= state ^ st ^ (h ^ t);
                    break;
                default: {
                    int u = st >>> (t & 0x1f);
                    st += u ^ u;
                    break;
                }
            }
            for (int j = 0; j < 3; j++) {
                t ^= state + t;
                h = h + j ^ (h ^ j);
            }
            h2 = t ^ ((t | h) ^ t & 0x3a ^ (st ^ i));
            // Packs rotl(h2, 27) + h, XORed with st, into the high word and h2 unsigned into the
            // low word.
            out.add((long) (Integer.rotateLeft(h2, 27) + h ^ st) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns an array of the input length capped at 32; each slot comes from st and h as left by
     * the previous slot.
     */
    public int[] blendInts(int[] a) {
        int st = state;
        Integer.bitCount(st);
        int l = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[l];
        int h = 57875687;
        for (int i = 0; i < l; i++) {
            int v = a[i];
            h += st;
            int m = st * st ^ ((h | st) ^ h & 0x35b);
            st += Integer.rotateRight(m, h & 0x1f) + (st - state);
            for (int j = 0; j < 4; j++) {
                int cur = state;
                // Four rounds that each fold state and h into st.
                st = st - cur + (cur + h) * 875;
            }
            out[i] = st ^ Integer.rotateLeft(h, 31) - m;
        }
        return out;
    }

    /**
     * Returns n longs with n clamped to 0..64, seeded by state ^ n.
     */
    public List<Long> spreadToLongs(int n) {
        int st = state ^ n;
        int h2 = 57875521;
        int h = Integer.reverseBytes(st) ^ 0x3731c41;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // p = h * st wraps, and its low two bits select one of the four numbered cases, so
            // exactly one runs per step.
            int p = h * st;
            switch (p & 3) {
                case 0:
                    st += p + Integer.rotateRight(h, h2 & 0x1f);
                    break;
                case 1:
                    st = (h2 | h) ^ h2 & 0x195;
                    break;
                case 2: {
                    int rotated = Integer.rotateLeft(st, state & 0x1f);
                    int extra = (st | h) ^ st & 0x10f;
                    h2 ^= rotated + extra;
                    break;
                }
                case 3: {
                    int rotated = Integer.rotateRight(st, state & 0x1f);
                    int extra = h + h;
                    h2 ^= rotated + extra;
                    break;
                }
                default:
                    h2 -= h >> (st & 0x1f);
                    break;
            }
            int t = h - ((h2 + h2) * 915 + h2 * st);
            // highestOneBit(state) is 0 when state is 0 and otherwise a single bit, so this XOR
            // flips at most one bit of st.
            h = t - (Integer.rotateLeft(t, st & 0x1f) ^ (Integer.highestOneBit(state) ^ st));
            st ^= h2 + h + (h + h) * 555;
            out.add((long) (Integer.rotateLeft(h2, 26) + h ^ st) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns 13 counters. Each of the first 64 chars, read last to first, adds a weight of 1..4
     * to one counter, so the counters sum to between l and 4l, for example 2..8 for "ab"; null or
     * empty input leaves all zeros.
     */
    public int[] countCharBuckets(String s) {
        int st = state;
        int h2 = Integer.reverse(st) ^ 0x3731d55;
        int h = 57875797;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int flag = st ^ Integer.reverse(st);
            for (int j = 0; j < 2; j++) {
                h -= h2 ^ h;
            }
            h2 ^= (flag | flag) ^ flag & 0x323;
            h += (h2 >> (flag & 0x1f)) + (flag - c);
            for (int j = 1; j > 0; j--) {
                // Signed comparison; when it holds, h ^= h sets h to 0.
                if ((Integer.lowestOneBit(flag) ^ h) >= h) {
                    h ^= h;
                } else {
                    h2 *= state;
                }
            }
            st = flag - h + (h >>> (c & 0x1f));
            // Clearing the sign bit keeps the index in 0..12, and (h2 & 3) + 1 gives the weight
            // 1..4.
            buckets[((Integer.rotateLeft(h, 14) + h2 ^ st) & 0x7fffffff) % 13] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 chars, read last to first, with seed ^ state as the starting st; an
     * empty string returns the value computed from the seed registers alone.
     */
    public int hashWithSeed(String s, int seed) {
        int st = seed ^ state;
        int h = Integer.reverse(st) ^ 0x3731ccc;
        int h2 = 57875660;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int m = st + ((h >> (h2 & 0x1f)) + (st - c));
            h2 ^= (h2 + c) * 837 + (h2 - h2);
            int rotated = Integer.rotateLeft(h, c & 0x1f);
            st = Integer.reverseBytes(m) ^ h ^ rotated;
            for (int j = 1; j > 0; j--) {
                int cur = state;
                // The product wraps, and the comparison is signed.
                if ((h + cur) * 679 <= h2) {
                    st = h + cur;
                } else {
                    int low = Integer.lowestOneBit(h2) ^ st;
                    h = Integer.rotateRight(h, h & 0x1f) ^ low;
                }
            }
        }
        // Parsed as (rotl(h2, 19) - h) ^ st.
        return Integer.rotateLeft(h2, 19) - h ^ st;
    }

    /**
     * Splits the first 64 chars, read first to last, into consecutive pieces that rejoin to that
     * prefix.
     */
    public List<String> splitByMask(String s) {
        int st = state;
        int h2 = Integer.reverseBytes(st) ^ 0x3731f74;
        int h = 57876340;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            // The char enters through lowestOneBit(c) and as the rotation distance c & 0x1f.
            int rotated = Integer.rotateRight(h2 ^ ((state + h2) * 15 ^ h + h2) ^ Integer.lowestOneBit(c),
                    c & 0x1f);
            int cur = state;
            h2 = rotated ^ (h ^ cur);
            st -= (Integer.bitCount(cur) ^ h) - (h2 >>> (st & 0x1f));
            for (int j = 2; j > 0; j--) {
                h = (h + h2) * 483;
                h2 += (h + h2) * 579 - Integer.rotateLeft(st, state & 0x1f);
            }
            sb.append(c);
            // Mask 6 tests bits 1 and 2; a piece closes when both are zero.
            if (((Integer.rotateLeft(h, 9) - h2 ^ st) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Splits the first 64 chars, read in order, into consecutive pieces; a piece closes when the
     * low three bits of the mix are all zero.
     */
    public List<String> splitByHash(String s) {
        int st = state;
        int h = 0x3731e3d ^ Integer.reverseBytes(st);
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int s2 = st + st ^ h + h;
            int hd = state + h;
            int shift = h & 0x1f;
            int t = hd - Integer.rotateLeft(s2, shift);
            st = t - ((state ^ t) + Integer.rotateRight(s2, t & 0x1f));
            if ((Integer.lowestOneBit(s2) ^ h) != 4) {
                st += Integer.rotateRight(h, shift);
            } else {
                s2 -= Integer.rotateLeft(s2, st & 0x1f) ^ s2;
            }
            int charShift = c & 0x1f;
            int m = s2 ^ st + c + (s2 << charShift);
            int mixed;
            // >> is an arithmetic shift, so a negative st stays negative and always takes this
            // branch.
            if (st >> charShift <= 16) {
                mixed = m ^ ((m | c) ^ m & 0x147);
                // An unsigned shift, so h becomes non-negative whenever the shift distance is
                // nonzero.
                h >>>= st & 0x1f;
            } else {
                mixed = m * h + (st ^ c);
            }
            sb.append(c);
            if (((Integer.rotateLeft(mixed, 9) - h ^ st) & 7) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Folds at most 16 rows and 16 columns into one long. A null matrix returns the packing of the
     * seed registers, null rows are skipped without changing the registers, and each row uses its
     * own length, so ragged rows work; columns are read right to left.
     */
    public long digestMatrix(int[][] m) {
        int st = state;
        int h2 = Integer.reverse(st) ^ 0x3731c95;
        int h = 57875605;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = m[r][cols - 1 - x];
                // Rebuilt for each element from the current st and h, so each of the four XOR
                // rounds sees that element's state.
                int[] ops = new int[]{st - h, h + state, st >> (state & 0x1f), Integer.rotateRight(st, state & 0x1f)};
                for (int j = 0; j < 4; j++) {
                    h ^= (Integer.bitCount(ops[j]) ^ st) - (Integer.highestOneBit(h2) ^ st);
                }
                // Only the low five bits of v set the rotation and the final shift of st; the full
                // v is added into h.
                int shift = v & 0x1f;
                int t = st ^ (Integer.rotateLeft(st, shift) ^ (h2 + h2) * 929);
                h += v ^ t ^ h * h2;
                for (int j = 0; j < 1; j++) {
                    h = (h | h2) ^ h2 & 0x383 ^ (state + t) * 923;
                    h2 += t ^ h ^ (h2 ^ j);
                }
                st = t ^ t >> shift;
            }
        }
        return (long) (Integer.rotateLeft(h, 7) + h2 ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns an array of the input length capped at 32; the element enters both the branch test
     * and the h2 update.
     */
    public int[] mixRotated(int[] a) {
        int st = state;
        int h = Integer.bitCount(st) ^ 0x3731e8d;
        int h2 = 57876109;
        int l = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = a[i];
            // Sums wrap, and the else branch runs only when st + v equals h exactly.
            if (st + v != h) {
                h2 = Integer.rotateLeft(st, st & 0x1f);
            } else {
                h = h2 + v;
            }
            int cur = state;
            h2 = h2 - ((st + cur) * 829 + (st ^ Integer.highestOneBit(cur))) ^ v + h;
            st = h - state ^ h2 + h;
            // Parsed as (rotl(h2, 30) - h) ^ st.
            out[i] = Integer.rotateLeft(h2, 30) - h ^ st;
        }
        return out;
    }

    /**
     * Returns a byte array of the input length capped at 32, seeded by the bit-reversed seed ^
     * state.
     */
    public byte[] mixBytesRaw(byte[] a, int seed) {
        int st = Integer.reverse(seed ^ state) ^ 0x3731d58;
        int l = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte b = a[i];
            int cur = state;
            int m = st ^ cur;
            st = m - (cur * 57875800 ^ m + 57875800);
            int shifted = b + 57875800;
            // shifted * 533 + shifted equals shifted * 534 with wraparound, so h depends only on
            // the current byte.
            int h = shifted * 533 + shifted;
            for (int j = 0; j < 1; j++) {
                st = st + (st + 57875800) ^ (57875800 >> (j & 0x1f) ^ h + 57875800);
            }
            // The slot mixes the top byte of st, from st >>> 24, with h and st, and keeps the low
            // eight bits.
            out[i] = (byte) (Integer.rotateLeft(57875800, 30) ^ h - (st >>> 24) ^ st);
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is out[i - 1] plus the packed long for element i, starting from
     * 0, with long addition wrapping on overflow.
     */
    public long[] accumulateLongs(int[] a) {
        int st = state;
        int h = Integer.reverse(st) ^ 0x3731d5d;
        int h2 = 57875805;
        int l = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[l];
        long acc = 0L;
        for (int i = 0; i < l; i++) {
            int v = a[i];
            int mix = h2 ^ h2 * st + h * h2;
            int cur = state;
            int scaled = (h + h) * 21 - h * cur;
            h = scaled - scaled * mix;
            st -= h - cur + ((st | v) ^ st & 0xa);
            // (st * v) & 3 selects one of the four numbered cases, so exactly one runs per
            // element.
            switch (st * v & 3) {
                case 0:
                    h += Integer.rotateRight(mix, mix & 0x1f) ^ (v + st) * 621;
                    break;
                case 1:
                    st += mix >>> (st & 0x1f);
                    break;
                case 2: {
                    int delta = h + st - Integer.rotateRight(st, st & 0x1f);
                    h -= delta;
                    break;
                }
                case 3: {
                    int delta = ((h | mix) ^ h & 0x130) + (Integer.bitCount(cur) ^ h);
                    h -= delta;
                    break;
                }
                default:
                    st = ((st | v) ^ st & 0x1b9) + (st ^ Integer.reverseBytes(st));
                    break;
            }
            h2 = mix - ((Integer.reverse(st) ^ h) - (h ^ h));
            // & binds tighter than ^, and the test is signed.
            if (((h2 | h2) ^ h2 & 0x2cd) >= st) {
                h = (h << (st & 0x1f)) - (h + st) * 69;
            } else {
                h2 -= st ^ h2;
            }
            acc += (long) (Integer.rotateLeft(h2, 6) + h ^ st) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns an array of the input length capped at 32; the element enters through v ^ t when st
     * is rebuilt.
     */
    public int[] deriveInts(int[] a) {
        int st = state;
        int h2 = Integer.reverseBytes(st) ^ 0x3731f79;
        int h = 57876345;
        int l = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = a[i];
            for (int j = 0; j < 1; j++) {
                st = h - state;
                h ^= h2 ^ j;
            }
            int m = Integer.bitCount(h2) ^ h;
            int cur = state;
            int t = (Integer.bitCount(cur) ^ h) + (h2 - (st + (m - (h2 ^ cur))));
            // h ^ x ^ h is x, so h becomes the lowest set bit of t: t = 12 gives 4, and t = 0
            // gives 0.
            h ^= Integer.lowestOneBit(t) ^ h;
            st = (state + t) * 461 + (v ^ t) + t;
            out[i] = Integer.rotateLeft(h, 5) + h2 ^ st;
        }
        return out;
    }

    /**
     * Buckets the first 32 elements, walking from last to first, into keys 0..3 of a TreeMap, so
     * keys come out in ascending order. Stored values are v ^ h, and buckets that get nothing are
     * absent.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] a) {
        int st = state;
        int h = Integer.bitCount(st) ^ 0x3731c2c;
        int h2 = 57875500;
        int l = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < l; i++) {
            int v = a[l - 1 - i];
            int m = h2 - (st - state);
            for (int j = 2; j > 0; j--) {
                if (((st | j) ^ st & 0x2af) <= 3) {
                    st -= h + m + m * h;
                } else {
                    m -= Integer.bitCount(h) ^ st;
                }
            }
            int t = h ^ ((m | st) ^ m & 0x5d);
            h = t ^ m - t - (state ^ st);
            // m ^ (m ^ v) is v, so h2 takes the element's value directly.
            h2 = m ^ (m ^ v);
            // The sign bit is cleared before % 4, keeping the key in 0..3.
            int bucket = ((Integer.rotateLeft(h2, 24) + h ^ st) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Splits the first 64 chars, read last to first, into pieces; a piece closes when bit 2 of the
     * mix is zero.
     */
    public List<String> splitByFlags(String s) {
        int st = state;
        int h2 = Integer.reverse(st) ^ 0x3731dc0;
        int h = 57875904;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int cur = state;
            h2 = (h2 ^ ((st | h2) ^ st & 0x23f ^ (h + cur) * 521)) + (st << (cur & 0x1f));
            for (int j = 4; j > 0; j--) {
                // Holds exactly when h is negative and the shift is nonzero, since an unsigned
                // shift of a negative int is positive; for h >= 0 the shifted value never exceeds
                // h.
                if (h >>> (st & 0x1f) > h) {
                    h -= st * h2;
                } else {
                    h2 = h - j ^ ((st | j) ^ st & 0x1a7);
                }
            }
            int m = state * h2 - (st ^ c);
            int shift = m & 0x1f;
            Integer.rotateRight(h2, shift);
            for (int j = 0; j < 4; j++) {
                h += h2 >> (h & 0x1f);
            }
            st = (m << shift) - (m - state) + m;
            sb.append(c);
            if (((Integer.rotateLeft(h, 29) - h2 ^ st) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Splits the first 64 chars, read in order, and returns the pieces as an array; a piece closes
     * whenever bit 0 of the mix is zero.
     */
    public String[] splitByMaskArray(String s) {
        int st = state;
        int h2 = Integer.reverseBytes(st) ^ 0x3731c8f;
        int h = 57875599;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            for (int j = 3; j >= 0; j--) {
                h2 = (h2 ^ (st + h) * 313 + (h + c) * 543) - (st ^ j);
            }
            int m = h - ((st | h) ^ st & 0x389);
            int t = st - (h2 * c - (state + h2) * 409);
            h = m ^ (t >>> (h2 & 0x1f) ^ m * t);
            // t ^ t is zero, so st becomes t.
            st = t + (t ^ t);
            sb.append(c);
            if (((Integer.rotateLeft(h, 3) - h2 ^ st) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Runs the input through a new HashMixer2 on each call, XORs that result with state, and uses
     * its low five bits as a rotation distance in the local mixing.
     */
    public int mixViaHelper(int a) {
        int mixed = new HashMixer2().mixIntAlt(a);
        int st = state ^ mixed;
        int d = Integer.reverse(st) ^ 0x3731db4;
        int rotated = Integer.rotateRight(d, d & 0x1f);
        int shift = mixed & 0x1f;
        int c = 57875892 - (rotated ^ Integer.rotateLeft(st, shift));
        int h2 = d ^ c * d;
        // The branch runs only when the XOR equals 16; otherwise h2 absorbs the helper result
        // again.
        if ((Integer.highestOneBit(st) ^ c) == 16) {
            st ^= (st >> shift) + c * c;
            c = c + st ^ Integer.rotateRight(c, state & 0x1f);
        } else {
            h2 -= (mixed + c) * 935 ^ h2 - mixed;
        }
        return Integer.rotateLeft(c + (st + st) * 933, 9) - h2 ^ st;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order, renaming each key to p + key + a
     * hex suffix; a null map gives an empty map, and a null p counts as "". Keys and values go
     * through String.valueOf, so null becomes "null". The registers carry across entries, so a
     * suffix depends on the entries before it, and if two built keys coincide the later value
     * replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int st = state;
        int h = Integer.bitCount(st) ^ 0x3731c71;
        int h2 = 57875569;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        p = p != null ? p : "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // String.hashCode is fixed by the platform, so equal keys give equal kh across runs.
            int kh = k.hashCode();
            int base = st + (Integer.reverse(h) ^ h);
            int t = h ^ ((base | h) ^ base & 0x2ae) + (h2 ^ kh);
            h = (t ^ kh) - (t + t);
            int u = base - (base ^ kh ^ h - state);
            for (int j = 0; j < 2; j++) {
                u = (h + h) * 781 - ((state | h) ^ h & 0x48);
            }
            if (((h2 | kh) ^ h2 & 0xff) != h) {
                u -= (state ^ h2) - (h >>> (h2 & 0x1f));
                h2 = (h | u) ^ h & 0xbf;
            } else {
                h -= (h << (u & 0x1f)) - (h2 + kh) * 31;
            }
            st = u ^ (kh + h2) * 195;
            // toHexString prints the unsigned value in 1 to 8 lowercase hex digits: -1 gives
            // "ffffffff" and 26 gives "1a".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h2, 30) - h ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 elements into one long, packed with rotl(h, 27) ^ st ^ h2 as the high
     * word and h unsigned as the low word.
     */
    public long reduceLongs(long[] a) {
        int st = state;
        int h = 57875532;
        int h2 = Integer.reverse(st) ^ 0x3731c4c;
        int l = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < l; i++) {
            long v = a[i];
            int m = st ^ (h2 + h2) * 953;
            st = m - ((m ^ m) - state * h);
            for (int j = 3; j >= 0; j--) {
                // Signed test against j = 3..0; & binds tighter than ^.
                if (((h2 | st) ^ h2 & 0x16c) < j) {
                    st = ((state | h2) ^ h2 & 0x4a) - (Integer.reverseBytes(st) ^ h);
                } else {
                    h2 -= h + h2;
                }
            }
            h += Integer.rotateRight(st, h & 0x1f) ^ h2 * h2;
        }
        return (long) (Integer.rotateLeft(h, 27) ^ st ^ h2) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars in order, seeded by seed ^ state; an empty string returns the
     * value computed from the seed registers.
     */
    public int seededHash(String s, int seed) {
        int st = seed ^ state;
        int h2 = 57875948;
        int h = Integer.reverseBytes(st) ^ 0x3731dec;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            // highestOneBit(st) ^ st clears the top set bit of st, and subtracting that from st
            // leaves that top bit alone, for example 0b1011 gives 0b1000.
            int m = st - (Integer.highestOneBit(st) ^ st);
            int cur = state;
            h2 = h + cur - ((m | m) ^ m & 0x370);
            st = m - ((h ^ c) - (m >>> (h2 & 0x1f)));
            int t = (h + cur) * 561;
            for (int j = 2; j > 0; j--) {
                t = ((t | h2) ^ h2 & 0x1b7 ^ st * t) + j;
            }
            h = t ^ (t + st ^ ((t | c) ^ t & 0x40));
        }
        return Integer.rotateLeft(h2, 9) + h ^ st;
    }

    /**
     * Splits the first 64 chars, read in order, into pieces returned as an array; a piece closes
     * when bit 2 of the mix is zero.
     */
    public String[] splitSegments(String s) {
        int st = state;
        int h = 0x3731c54 ^ Integer.reverseBytes(st);
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int m = ((st | c) ^ st & 0x2ba) + (h << (h & 0x1f));
            int t = m - Integer.rotateRight(m, c & 0x1f);
            int u = (st + c) * 867 - (t + t) * 923;
            st = u - (t + u) * 239 ^ (h & 0x170 ^ h);
            sb.append(c);
            if (((Integer.rotateLeft(t, 3) - h ^ st) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same scheme as the other gcd methods: mixing ints g, e and u come from a ^ b ^ state, then
     * the gcd of |a| and |b| offset by low bytes plus 1 is XORed with them.
     */
    public long gcdBlend(int a, int b) {
        int c = a ^ b ^ state;
        int e = 57875481;
        int bits = Integer.bitCount(c) ^ 0x3731c19;
        int doubled = bits + bits;
        int f = c + (bits ^ c ^ c * 57875481) + doubled * 467;
        Integer.rotateRight(bits, 25);
        Integer.reverse(f);
        for (int j = 0; j < 3; j++) {
            f += 1023510898;
        }
        int g = f - (bits + a + Integer.rotateRight(57875481, a & 0x1f));
        for (int j = 0; j < 3; j++) {
            // Signed comparison; each pass reduces either g or e.
            if ((Integer.lowestOneBit(state) ^ g) <= e) {
                g -= doubled * 299;
            } else {
                e -= Integer.rotateRight(e, state & 0x1f);
            }
        }
        int t = bits + (Integer.reverseBytes(a) ^ e);
        int u = t - ((t | t) ^ t & 0x37b);
        // Both operands are at least 1, so Euclid's loop ends.
        long g1 = Math.abs((long) a) + (g & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm
        long g3 = g1, g4 = g2;
        while (g4 != 0) {
            long tmp = g3 % g4;
            g3 = g4;
            g4 = tmp;
        }
        return g3 ^ (g ^ Integer.rotateLeft(e, 7) + u);
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * does, including for null or empty input; matches at 2 and 5 return 5. It compares the
     * derived value, not values[i] itself, and target also seeds st.
     */
    public int lastMatchIndex(int[] values, int target) {
        int st = state ^ target;
        int h2 = 57875682;
        int h = Integer.reverseBytes(st) ^ 0x3731ce2;
        int l = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < l; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                if ((st + st) * 391 > h) {
                    h2 = h2 ^ Integer.lowestOneBit(h2) ^ (Integer.lowestOneBit(state) ^ h);
                } else {
                    h2 -= h2 - h2;
                }
            }
            // The element enters here, through a wrapping product and sum.
            st -= st * v + (st + v) * 219;
            // The shift is applied before the & 3; case 1 leaves the registers as they are, and
            // values 2 and 3 go to the default branch.
            switch (h << (h2 & 0x1f) & 3) {
                case 0:
                    h ^= h2 - h2;
                    break;
                case 1:
                    break;
                default:
                    st -= state ^ st;
                    break;
            }
            int cur = state;
            int t = h ^ cur;
            h2 = t - ((Integer.reverseBytes(cur) ^ t) - ((v | t) ^ t & 0xf0));
            h = Integer.rotateLeft(st, h & 0x1f) ^ ((h2 | st) ^ h2 & 0x236);
            // A later match overwrites found, which is why the last one wins.
            if ((Integer.rotateLeft(h2, 6) ^ st ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Like prefixKeys: a null map gives an empty map, null p counts as "", keys and values go
     * through String.valueOf, and each new key is p + key + a hex suffix from registers carried
     * across entries, with a later duplicate key replacing an earlier value.
     */
    public Map<String, String> tagKeys(Map<String, String> m, String p) {
        int h2 = Integer.bitCount(state) ^ 0x3731d13;
        int h = 57875731;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        p = p != null ? p : "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = h2 + kh ^ h2 - h;
            int shift = t & 0x1f;
            // >> is arithmetic, and the branch needs the shifted h to be exactly 31.
            if (h >> shift == 31) {
                h = h ^ ((t | t) ^ t & 0x5d) ^ Integer.rotateLeft(t, shift);
            } else {
                h2 += Integer.highestOneBit(h2) ^ t;
            }
            int u = t + (kh + t ^ ((state | t) ^ t & 0xa2));
            h2 ^= Integer.rotateLeft(u, h & 0x1f);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 22) + h2 ^ u), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns n longs with n clamped to 0..64, seeded by state ^ n, while k counts down from count
     * - 1 to 0 as a rotation distance and multiplier.
     */
    public List<Long> generateHashes(int n) {
        int st = state ^ n;
        int h = Integer.reverse(st) ^ 0x3731e51;
        int h2 = 57876049;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int k = count - 1 - i;
            h = h + st * st + Integer.rotateLeft(h2, k & 0x1f);
            int t = h2 - h + (h2 + state);
            for (int j = 0; j < 3; j++) {
                t ^= (t | st) ^ t & 0x15d ^ ((h | st) ^ h & 0x16b);
                h -= (state ^ st) - (h + st);
            }
            for (int j = 0; j < 3; j++) {
                int cur = state;
                t = t & 0x2a5 ^ (t | cur) ^ (st + cur) * 509;
                st = t ^ t;
            }
            h2 = (Integer.highestOneBit(st) ^ t) - (Integer.lowestOneBit(st) ^ st) + t;
            st += st * h + k * st;
            out.add((long) (Integer.rotateLeft(h2, 10) ^ st ^ h) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * One-shot int mixer: a enters through state ^ a and through the shift distance a & 0x1f.
     */
    public int mixIntSimple(int a) {
        int st = state ^ a;
        int h = Integer.reverse(st) ^ 0x3731c62;
        int t = h + ((57875554 >> (a & 0x1f)) - (57875554 + h) * 303);
        int u = Integer.reverse(st) ^ t ^ st;
        int r = u + (u - state + Integer.rotateLeft(t, 2));
        for (int j = 0; j < 2; j++) {
            // Two rounds that each subtract a wrapping product of r + t.
            r -= Integer.rotateLeft(57875554, 2) ^ (r + t) * 49;
        }
        return r ^ Integer.rotateLeft(57875554, 30) ^ t;
    }

    /**
     * Returns an array of the input length capped at 32; the element enters through bitCount(v),
     * which is 0..32, and directly through n + v.
     */
    public int[] cascadeInts(int[] a) {
        int st = state;
        int h2 = Integer.reverse(st) ^ 0x3731e86;
        int h = 57876102;
        int l = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = a[i];
            int m = st ^ Integer.bitCount(v);
            int n = h + m;
            for (int j = 0; j < 4; j++) {
                m ^= n + v ^ (Integer.bitCount(n) ^ n);
                n += n - state;
            }
            st = m + (n + v ^ (Integer.highestOneBit(n) ^ n));
            h = n ^ (Integer.bitCount(v) ^ n);
            out[i] = Integer.rotateLeft(h, 15) + h2 ^ st;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read last to first, into pieces returned as an array; the pieces
     * join to the reverse of that prefix.
     */
    public String[] splitReverseGroups(String s) {
        int st = state;
        int h2 = Integer.reverseBytes(st) ^ 0x3731ecc;
        int h = 57876172;
        s = s != null ? s : "";
        int l = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int b = st + ((Integer.reverse(st) ^ h2) + (h ^ st));
            h2 += h + h2 ^ state + h2;
            // The selector is 0..3; case 2 leaves b and h2 unchanged, and value 3 goes to the
            // default branch.
            switch (Integer.rotateLeft(b, h2 & 0x1f) & 3) {
                case 0:
                    b ^= h2 - state;
                    break;
                case 1:
                    h2 += b - state;
                    break;
                case 2:
                    break;
                default:
                    b -= (b + b) * 575;
                    break;
            }
            int t = (b + h2) * 937;
            st = b + (state * b ^ (Integer.reverse(t) ^ t));
            h = t ^ Integer.rotateRight(st, st & 0x1f);
            sb.append(c);
            // A piece closes when bit 2 of the mix is zero.
            if (((Integer.rotateLeft(h, 6) ^ st ^ h2) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

}
