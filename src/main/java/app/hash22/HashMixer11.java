/*
 * Turns strings, byte arrays, int and long arrays and int pairs into scrambled values, split
 * pieces, counts or sorted arrays by deterministic 32-bit state mixing. Each method folds the
 * public seed field, plus any key or argument, into local state words (mostly named mix, x2 and
 * carry). Methods that take a sequence then update that state once per element with wrapping int
 * arithmetic, shifts and rotations. No method writes a field, so seed is the only link from one
 * call to the next. Strings are capped at their first 64 characters, arrays at their first 32
 * elements and counts at 0 to 64, and a null string or array acts as empty.
 */
package app.hash22;

import app.hash43.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {
    /**
     * Every method reads this as part of its starting state. It is public and mutable, so
     * assigning it changes every later result of every method. With the value 439311 the shift
     * amount seed & 31, which several methods use, is 15.
     */
    public int seed = 439311;
    public final long baseKey = 997347402L;

    /**
     * Cuts the capped text into pieces, reading from its last capped character back to the first,
     * so the pieces joined in order give the reversed prefix. For "abc" the reads are 'c', 'b',
     * 'a' and the joined pieces are "cba". A piece closes after a character whenever bit 1 of the
     * mixed value is clear, so every piece is non-empty. Null or empty text yields an empty list.
     */
    public List<String> splitLines(String text) {
        int mix = seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B725326;
        int carry = 997348134;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int i = 0;
        while (i < limit) {
            // limit - 1 - i walks the capped prefix backwards, so characters past index 63 are
            // never read.
            char ch = input.charAt(limit - 1 - i);
            int t0 = (mix * carry) + (carry - mix);
            if ((x2 ^ x2) == t0) {
                mix -= (mix | x2) ^ mix & 0x36E ^ x2 - seed;
                t0 -= x2 ^ t0;
            } else {
                x2 ^= x2 - x2 - Integer.rotateLeft(t0, t0 & 31);
            }
            x2 -= ((t0 | ch) ^ t0 & 0x281) - ((t0 | x2) ^ t0 & 0x1C);
            mix -= mix - mix;
            carry = t0 - (mix + x2 - (t0 - seed));
            line.append(ch);
            // Only bit 1 is tested. When it is 0 the current piece is emitted and the buffer
            // reset; otherwise the character stays in the piece being built.
            int flag = ((Integer.rotateLeft(carry, 14) ^ mix ^ x2) & 2);
            if (flag == 0) {
                out.add(line.toString());
                line.setLength(0);
            }
            i++;
        }
        // Flushes the last piece, which gets no closing test of its own. The length check keeps an
        // empty string out of the result.
        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    /**
     * Uses the same reverse reading and piece building as splitLines, with its own state
     * recurrence, and returns an array instead of a list.
     */
    public String[] splitChunks(String text) {
        int mix = seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B7250C3;
        int carry = 997347523;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = input.charAt(limit - 1 - i);
            int steps0 = (mix | ch) ^ mix & 0x315;
            int steps1 = mix ^ ch;
            int steps2 = x2 * carry;
            int steps3 = (seed | mix) ^ mix & 0x2CE;
            int steps[] = new int[]{steps0, steps1, steps2, steps3};
            for (int s = 0; s < 4; s++) {
                carry = steps[s] * x2;
            }
            mix = (mix * mix) - (mix ^ x2);
            int t3 = carry - (seed * carry + Integer.rotateRight(carry, x2 & 31));
            carry = t3 + (t3 - x2 ^ ((seed | x2) ^ x2 & 0x3C7)) + (x2 + x2);
            buf.append(ch);
            // Mask 5 keeps bits 0 and 2, so a piece closes only when both are 0 in the combined
            // value.
            int flag = ((Integer.rotateLeft(carry, 3) ^ mix ^ x2) & 5);
            if (flag == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
            i++;
        }
        if (buf.length() > 0) out.add(buf.toString());
        // Copies the collected pieces into a String array sized exactly to their count.
        return out.toArray(new String[out.size()]);
    }

    /**
     * A reverse-order splitter like splitLines, with a four-way branch per character and a
     * boundary whenever bit 2 of the final combination is clear. Returns an array.
     */
    public String[] splitWords(String text) {
        int mix = seed;
        // x2 starts from the bit count of seed, a value from 0 to 32, xored with a constant, so it
        // depends on how many bits are set rather than on where they are.
        int x2 = Integer.bitCount(mix) ^ 0x3B725067;
        int carry = 997347431;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = input.charAt(limit - 1 - i);
            // For any carry outside 1 to 3, Integer.highestOneBit(carry) has its low two bits
            // clear: it is 0, a power of two of at least 4, or Integer.MIN_VALUE. The case is then
            // just mix & 3. For example, carry = 1000 gives 512, whose low two bits are 0.
            int sel0 = ((Integer.highestOneBit(carry) ^ mix) & 3);
            switch (sel0) {
                case 0: x2 += (mix + ch) * 503 ^ seed + mix; break;
                case 1: carry = carry - x2 + Integer.rotateLeft(carry, mix & 31); break;
                case 2: mix += mix - ch; break;
                default: mix -= carry - carry;
            }
            int t0 = carry & 0x42 ^ (carry | seed);
            int t1 = t0 - (Integer.rotateRight(t0, seed & 31) ^ (x2 + x2) * 675);
            carry = t1 - (t1 + t1) * 451;
            mix += (x2 + mix) * 919 - Integer.rotateRight(x2, mix & 31);
            word.append(ch);
            // Subtraction binds tighter than ^, so this is (rotateLeft(carry, 26) - x2) ^ mix. A
            // piece ends when bit 2 of that value is 0.
            int flag = ((Integer.rotateLeft(carry, 26) - x2 ^ mix) & 4);
            if (flag == 0) {
                out.add(word.toString());
                word.setLength(0);
            }
            i++;
        }
        if (word.length() > 0) out.add(word.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * A reverse-order splitter returning a List. Each character passes through two x2 updates, a
     * carry update, a rebuilt mix and four conditional x2 updates before the boundary test on bits
     * 0 and 2.
     */
    public List<String> splitTokens(String text) {
        int mix = seed;
        int x2 = Integer.reverse(mix) ^ 0x3B7250CC;
        int carry = 997347532;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = input.charAt(limit - 1 - i);
            Integer.highestOneBit(mix);
            for (int k = 0; k < 2; k++) {
                x2 -= (carry >> (x2 & 31)) - (Integer.highestOneBit(carry) ^ mix);
            }
            carry -= (seed ^ mix) + (Integer.highestOneBit(mix) ^ x2);
            // The character enters the state here through t1, and from there flows into mix.
            int t1 = carry + ch;
            mix = t1 ^ ((t1 | ch) ^ t1 & 0x0CF) + ((x2 | t1) ^ x2 & 0x360);
            x2 += carry;
            // mix does not change inside this loop, so t4 stays fixed and the branch depends only
            // on k counting down 3, 2, 1, 0. For example, t4 = 2 takes the else branch for k = 3
            // and 2 and the first branch for k = 1 and 0. Any negative t4 takes the else branch
            // every time.
            for (int k = 3; k >= 0; k--) {
                int t4 = Integer.reverse(mix) ^ mix;
                if (t4 > k) {
                    x2 ^= (mix ^ ch) - (x2 + ch);
                } else {
                    x2 -= (mix + k) * 755;
                }
            }
            word.append(ch);
            // + binds before ^, so the tested value is (rotateLeft(carry, 10) + x2) ^ mix. Bits 0
            // and 2 must both be clear to close a piece.
            int flag = ((Integer.rotateLeft(carry, 10) + x2 ^ mix) & 5);
            if (flag == 0) {
                out.add(word.toString());
                word.setLength(0);
            }
            i++;
        }
        if (word.length() > 0) out.add(word.toString());
        return out;
    }

    /**
     * Folds up to 32 longs into one long, taking them from the last capped element back to the
     * first. Order matters because each step feeds the next. A null or empty array skips the loop
     * and returns a value that depends only on seed.
     */
    public long foldLongs(long[] data) {
        int mix = seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B72536D;
        int carry = 997348205;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // Folds each 64-bit value to 32 bits by xoring its halves. For example,
            // 0x0000000100000002L gives 1 ^ 2 = 3, so values whose halves xor alike feed the same
            // lo.
            int lo = (int)(v ^ (v >>> 32));
            Integer.rotateLeft(mix, carry & 31);
            int t1 = mix + mix - (Integer.lowestOneBit(lo) ^ carry);
            // The low two bits of t1 + carry pick one of four updates: cases 0 and 2 change mix,
            // case 1 changes carry, and the default changes only t1.
            int x = (t1 + carry) & 3;
            switch (x) {
                case 0: mix -= (mix | carry) ^ mix & 0x321; break;
                case 1: carry += mix - carry; break;
                case 2: mix -= (t1 + t1) ^ (carry + lo) * 641; break;
                default: t1 -= (Integer.reverseBytes(mix) ^ t1) + (Integer.highestOneBit(seed) ^ mix);
            }
            carry -= (lo + t1) * 839;
            x2 = seed + carry + (t1 - (t1 - seed ^ ((carry | seed) ^ carry & 0x3A0)) - mix);
        }
        // Packs the state into a long. The high 32 bits are rotateLeft(carry, 2) ^ mix ^ x2
        // shifted up, and the low 32 bits are carry's bits. The 0xFFFFFFFFL mask stops a negative
        // carry from sign-extending and flipping the high half.
        return (((long)(Integer.rotateLeft(carry, 2) ^ mix ^ x2) << 32) ^ (carry & 0xFFFFFFFFL));
    }

    /**
     * Folds up to 32 longs in forward order, running two rounds on a temporary t per value before
     * updating carry, mix and x2. Results are packed as in foldLongs, with carry in the low 32
     * bits.
     */
    public long foldLongsAlt(long[] data) {
        int mix = seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B725356;
        int carry = 997348182;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lo = (int)(v ^ (v >>> 32));
            int t = mix ^ (Integer.rotateRight(x2, carry & 31) + (x2 * x2));
            // Both rounds rotate by the same carry & 31, because carry is not changed inside this
            // loop.
            for (int k = 0; k < 2; k++) {
                int u = t - Integer.rotateRight(t, carry & 31);
                t = u + (u ^ carry ^ (carry + carry) * 205);
            }
            carry ^= ((x2 | lo) ^ (x2 & 0x3D4));
            mix = t - lo;
            // The arithmetic shift by seed & 31 (15 for the initial seed) copies carry's sign bit
            // into the vacated high bits.
            x2 = x2 ^ (((lo * mix) ^ ((carry >> (seed & 31)))));
        }
        return (((long)(Integer.rotateLeft(carry, 12) + x2 ^ mix) << 32) ^ (carry & 0xFFFFFFFFL));
    }

    /**
     * Forward fold of up to 32 longs. mix gets an extra term only when the low two bits of mix ^ t
     * equal 2, and x2 goes through two subtract-then-rotate rounds per value.
     */
    public long foldLongsMix(long[] data) {
        int mix = seed;
        int x2 = Integer.reverse(mix) ^ 0x3B72532D;
        int carry = 997348141;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lo = (int)(v ^ (v >>> 32));
            int t = carry + (carry * mix - (x2 >> (carry & 31)));
            // For example, mix ^ t ending in binary 10 adds the term, while endings 00, 01 or 11
            // leave mix unchanged for the next step.
            if (((mix ^ t) & 3) == 2) mix += t + t ^ ((seed | t) ^ (t & 0x2BB));
            carry = (mix + x2) * 125 + (x2 >> (mix & 31));
            mix = mix ^ Integer.rotateRight(carry, x2 & 31) + (mix - lo);
            for (int k = 0; k < 2; k++) {
                x2 -= carry + x2 + Integer.rotateRight(x2, x2 & 31);
                x2 = x2 ^ Integer.rotateLeft(x2, carry & 31);
            }
        }
        // Packs (rotateLeft(carry, 18) + x2) ^ mix into the high half and carry into the low half,
        // as in foldLongs.
        return (((long)(Integer.rotateLeft(carry, 18) + x2 ^ mix) << 32) ^ (carry & 0xFFFFFFFFL));
    }

    /**
     * Returns one output byte per input byte, for at most the first 32 bytes; null data gives a
     * zero-length array. key is xored with seed, so the same key under another seed gives other
     * bytes. The input byte b itself enters only when case 1 of the switch is taken.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int x2 = Integer.reverse(mix) ^ 0x3B7250BD;
        int carry = 997347517;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The shifts bind tighter than ^, so w is (mix >> s) ^ (carry >>> s), with the same s
            // = carry & 31 for both.
            int w = mix >> (carry & 31) ^ (carry >>> (carry & 31));
            // The comparison is signed, so any rotation with the top bit set is negative and takes
            // the first branch.
            if (Integer.rotateRight(w, w & 31) < 19) {
                w = (w ^ x2) - (x2 >> (x2 & 31));
                x2 ^= x2 * x2;
            } else {
                x2 = x2 - (carry - carry - (carry ^ Integer.bitCount(x2)));
            }
            int t = x2 - w;
            int u = t - (t ^ x2);
            carry = u - (x2 * u - ((seed | w) ^ (w & 6)));
            int x = ((w + w) & 3);
            switch (x) {
                case 0: w = w - Integer.rotateLeft(carry, x2 & 31); break;
                // b is a signed byte widened to int, so b & 31 comes from its two's complement
                // bits. For example, byte -1 shifts carry by 31 and byte 0x20 shifts it by 0.
                case 1: w = w ^ (carry << (b & 31)); break;
                default: w = w ^ (w - carry + (x2 + x2) * 945);
            }
            mix = (687 * (w + seed)) + (carry * seed);
            // The cast keeps only the low 8 bits of the combined value.
            out[i] = (byte)(Integer.rotateLeft(carry, 9) ^ mix ^ x2);
        }
        return out;
    }

    /**
     * Counts the capped text, read back to front, into 13 bins. Each character drives the state,
     * picks one bin from the mixed value and adds between 1 and 4 to it, so the bin total lies
     * between the character count and four times that count. Null or empty text returns all zeros.
     */
    public int[] histogramText(String text) {
        int mix = seed;
        int x2 = Integer.reverse(mix) ^ 0x3B725088;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] bins = new int[13];
        int i = 0;
        while (i < limit) {
            char ch = input.charAt(limit - 1 - i);
            int h = 119 * (mix + ch);
            for (int k = 0; k < 2; k++) {
                mix ^= x2 ^ ch;
                h = mix * k;
            }
            int y = h + ((x2 ^ h) - (x2 + ch) * 437);
            x2 -= ((y | mix) ^ y & 0x1AF) - (mix + y) * 773;
            int[] steps = new int[]{((mix + ch) * 693), Integer.rotateLeft(x2, ch & 31)};
            for (int s = 0; s < 2; s++) {
                x2 = ((steps[s] | mix) ^ (mix & 0x1F5)) - (mix - y);
            }
            // Clearing the sign bit before % 13 keeps idx in 0 to 12; a negative dividend would
            // give a negative remainder and an out-of-bounds index. For example, a combined value
            // of -1 becomes 2147483647, and 2147483647 % 13 = 10.
            int idx = ((Integer.rotateLeft(y, 5) + x2 ^ mix) & 0x7FFFFFFF) % 13;
            // x2 & 3 is 0 to 3, so each character adds 1 to 4 to its bin.
            bins[idx] += 1 + (x2 & 3);
            i++;
        }
        return bins;
    }

    /**
     * Builds one mixed value per input element from that element and the running state, then sorts
     * the results with an insertion sort. The output holds sorted mixed values, not the inputs. Up
     * to 32 elements are used, and null gives an empty array.
     */
    public int[] sortIntsMixed(int[] data, boolean descending) {
        int mix = seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B725064;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = mix ^ (seed + mix ^ mix << (mix & 31));
            for (int k = 0; k < 2; k++) {
                t ^= t ^ x2;
                x2 -= x2 - seed ^ (997347428 + t) * 583;
            }
            // Integer.bitCount(v) is how the element enters at this step, so inputs with the same
            // number of set bits contribute alike here.
            int u = t - ((seed + 997347428) * 963 - (Integer.bitCount(v) ^ x2));
            mix = u - (Integer.rotateRight(u, seed & 31) ^ x2 - 997347428);
            int sel = ((mix - mix) & 3);
            switch (sel) {
                case 0: x2 += (mix ^ v) + seed * 997347428; break;
                case 1: x2 -= mix * mix - seed * mix; break;
                case 2: {
                    int w = x2 ^ x2;
                    mix += w ^ (mix ^ 0x3B725064);
                    break;
                }
                case 3: {
                    mix ^= Integer.bitCount(997347428);
                    mix += (seed | x2) ^ x2 & 0x3C0;
                    break;
                }
                default: mix = mix * 997347428 - (Integer.highestOneBit(997347428) ^ 0x3B725064);
            }
            // + binds before ^, so the stored value is (rotateLeft(997347428, 27) + x2) ^ mix.
            out[i] = Integer.rotateLeft(997347428, 27) + x2 ^ mix;
        }
        // Insertion sort over the mixed values: each key shifts larger earlier entries (smaller
        // ones when descending) one place right and drops into the gap. Equal values are never
        // moved past each other. Ascending example: [5, 2, 8] becomes [2, 5, 8] once key 2 shifts
        // 5 right.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? out[j] < key : out[j] > key;
                // Stopping at the first entry that need not move ends the scan early and leaves
                // the sorted prefix intact.
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left by the shifting, or index 0 when every earlier entry moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Updates the state once per element, stores rotateLeft(carry, 23) ^ mix ^ x2 for each, then
     * insertion-sorts those values ascending or descending as in sortIntsMixed.
     */
    public int[] mixAndSortReverse(int[] data, boolean descending) {
        int mix = seed;
        int x2 = Integer.reverse(mix) ^ 0x3B7253D8;
        int carry = 997348312;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            mix ^= carry >> (mix & 31) ^ mix << (carry & 31);
            for (int k = 0; k < 2; k++) {
                // mix | mix is mix and & binds before ^, so the left side is mix ^ (mix & 0x128),
                // which is mix with bits 3, 5 and 8 cleared.
                if (((mix | mix) ^ mix & 0x128) < carry) {
                    carry ^= seed * carry;
                } else {
                    mix -= x2 >>> (mix & 31);
                }
            }
            int t = Integer.bitCount(mix) ^ mix;
            carry -= t ^ (mix ^ seed);
            x2 += (mix | seed) ^ mix & 0x0CF;
            out[i] = Integer.rotateLeft(carry, 23) ^ mix ^ x2;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? out[j] < key : out[j] > key;
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one output character per character of the capped text, in reverse order. The result
     * has length min(length, 64) and is empty for null input. Every output character lies in 32 to
     * 95, printable ASCII from space to underscore.
     */
    public String scrambleText(String text) {
        int mix = seed;
        int x2 = Integer.bitCount(mix) ^ 0x3B725314;
        int carry = 997348116;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int t0 = carry ^ (seed + x2) * 129 - mix * x2;
            for (int k = 0; k < 4; k++) {
                // (t0 ^ mix) == mix holds exactly when t0 is 0, so the first branch runs only
                // while t0 is zero.
                if ((t0 ^ mix) == mix) {
                    t0 += (seed + mix) * 545 ^ t0 - mix;
                } else {
                    x2 = x2 - (Integer.lowestOneBit(x2) ^ t0);
                }
            }
            mix = mix + (Integer.rotateLeft(mix, x2 & 31) - (mix - t0));
            carry = (mix | seed) ^ (mix & 0x327);
            int t2 = (carry + ch) * 915;
            // The low two bits of t2 pick the case; 2 and 3 both take the default.
            int sel = (t2 & 3);
            switch (sel) {
                case 0: mix = (carry | ch) ^ carry & 0x005 ^ (x2 + x2) * 637; break;
                case 1: carry -= (seed + mix) * 379 ^ carry - x2; break;
                default: carry -= (mix << (seed & 31)) + (carry ^ mix);
            }
            // Masking to 6 bits gives 0 to 63, and adding 32 maps that to 32 to 95. For example, a
            // low six-bit value of 33 yields 65, which is 'A'.
            out.append((char)(((Integer.rotateLeft(carry, 29) + x2 ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the capped text front to back, unlike the other splitters, so joining the pieces
     * restores the first 64 characters. A piece closes when bits 0 and 2 of the mixed value are
     * both clear.
     */
    public List<String> chunkString(String text) {
        int mix = seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B7250C4;
        int carry = 997347524;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            mix = mix ^ ((carry | x2) ^ (carry & 0x1E1));
            int t = carry ^ carry >> (ch & 31);
            int z = t ^ t;
            x2 -= x2 + x2 + seed * z;
            int shift = mix & 31;
            int t0 = z + (mix << shift);
            carry = t0 ^ (Integer.reverse(x2) ^ t0);
            // The product wraps on int overflow. For example, mix = -1 gives 275 * 0 = 0, which is
            // not greater than 6, so it takes the else branch, while mix = 0 gives 275 and takes
            // the first.
            if (275 * (mix + 1) > 6) x2 = mix * mix; else carry = carry - (Integer.rotateRight(mix, x2 & 31) - Integer.rotateLeft(mix, shift));
            buf.append(ch);
            int flag = ((Integer.rotateLeft(carry, 31) - x2 ^ mix) & 5);
            if (flag == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Mixes a, b and seed into carry, steps and x2, then returns the gcd of two operands built
     * from |a| and |b| plus small state biases, xored with a mixed int. a alone feeds several
     * branch tests, so swapping a and b can change the result.
     */
    public long pairHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int x2 = Integer.reverse(mix) ^ 0x3B7250C9;
        int carry = mix + 997347529 ^ (Integer.lowestOneBit(a) ^ x2);
        int steps = 0x3B7250C9 ^ Integer.reverse(carry);
        int sel0 = (steps ^ a) & 3;
        switch (sel0) {
            case 0: carry = carry - (steps * x2 + Integer.rotateLeft(carry, seed & 31)); break;
            case 1: x2 = x2 + (carry + carry); break;
            default: carry = carry + (x2 >>> (steps & 31));
        }
        if (Integer.rotateLeft(x2, seed & 31) > a) {
            carry = carry + (x2 + seed) - Integer.rotateLeft(steps, seed & 31);
        } else {
            x2 = x2 + carry;
        }
        steps = steps - Integer.rotateRight(steps, carry & 31);
        carry = carry ^ ((carry * steps) ^ Integer.rotateRight(steps, seed & 31));
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative. Adding carry & 0xFF (0 to 255) and 1 keeps the operand at least 1. For
        // example, a = 4 with carry & 0xFF = 1 gives m = 6.
        long m = Math.abs((long)a) + (carry & 0xFF) + 1L;
        // n is built the same way, so neither operand is 0 and % never divides by zero. With m = 6
        // and n = 10 the gcd loop moves (m, n) through (10, 6), (6, 4), (4, 2), (2, 0) and leaves
        // m = 2.
        long n = Math.abs((long)b) + (steps & 0xFF) + 1L;
        // Euclid's algorithm on the two biased operands
        while (n != 0) { long t = n; n = m % n; m = t; }
        // - binds before ^, so the int part is carry ^ (rotateLeft(steps, 26) - x2). It is
        // sign-extended when xored with the long m, so a negative int sets all 32 high bits of the
        // result.
        return m ^ (carry ^ Integer.rotateLeft(steps, 26) - x2);
    }

    /**
     * Mixes each of up to 32 elements into a running state to get one int per element, then orders
     * those ints with a selection sort, ascending or, when descending is true, descending.
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int mix = seed;
        int x2 = Integer.bitCount(mix) ^ 0x3B72520F;
        int carry = 997347855;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            carry = carry - (mix + mix) ^ (mix ^ x2 ^ mix >> (seed & 31));
            mix -= carry - mix - (mix - v);
            for (int k = 0; k < 3; k++) {
                int coef = (x2 * mix);
                int shift1 = Integer.rotateLeft(x2, x2 & 31);
                // v & 31 makes the element's low five bits the arithmetic shift for x2, so
                // elements that differ only above bit 4 shift alike here.
                int shift2 = (x2 >> (v & 31) ^ coef);
                carry = carry + shift2 ^ shift1 - coef;
            }
            out[i] = Integer.rotateLeft(carry, 30) - x2 ^ mix;
        }
        // Each pass finds the smallest (or largest) remaining value and swaps it into position i.
        // The strict comparison keeps the first of equal candidates, and when j equals i the swap
        // leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int j = i;
            for (int k = i + 1; k < n; k++) {
                boolean better = descending ? out[k] > out[j] : out[k] < out[j];
                if (better) j = k;
            }
            int t = out[i];
            out[i] = out[j];
            out[j] = t;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int in the same position, without sorting. The extra
     * carry update runs only when an element equals x2 + carry at that step.
     */
    public int[] spreadInts(int[] data) {
        int mix = seed;
        int x2 = Integer.bitCount(mix) ^ 0x3B7253C0;
        int carry = 997348288;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t0;
            if (x2 + carry == v) {
                t0 = Integer.lowestOneBit(v) ^ mix;
                carry -= (Integer.reverse(v) ^ t0) + (t0 >>> (mix & 31));
            } else {
                // x2 >>> (x2 & 31) keeps the top bits of x2. For example, x2 = 0x40 shifts by 0
                // and stays 0x40, while x2 = 33 shifts by 1 to 16.
                t0 = x2 >>> (x2 & 31);
            }
            mix = (mix ^ (mix + v) * 189) + (Integer.bitCount(carry) ^ carry);
            carry ^= t0 + t0;
            // - binds before ^, so x2 becomes t0 ^ (carry - v).
            x2 = t0 ^ carry - v;
            out[i] = Integer.rotateLeft(carry, 13) + x2 ^ mix;
        }
        return out;
    }

    /**
     * Hashes one int with seed through a fixed number of steps, so the cost does not depend on x.
     */
    public int mixSingle(int x) {
        int mix = x ^ seed;
        int x2 = Integer.bitCount(mix) ^ 0x3B7250EF;
        int carry = 997347567;
        Integer.reverseBytes(mix);
        for (int i = 0; i < 2; i++) {
            // Two rounds add the difference of two rotations of carry. carry starts from a
            // constant and these rounds read only seed and x2, so x reaches carry only through the
            // bit count held in x2.
            carry += (Integer.rotateRight(carry, seed & 31) - Integer.rotateRight(carry, x2 & 31));
        }
        int t = x2 ^ (mix >> (mix & 31)) + (seed + carry);
        int u = mix ^ (Integer.reverseBytes(carry) ^ carry) - Integer.rotateRight(carry, carry & 31);
        // By precedence the result is u ^ (rotateLeft(carry + t * u, 28) - t).
        return u ^ Integer.rotateLeft(carry + t * u, 28) - t;
    }

    /**
     * Combines a, b and seed into one int. a and b enter symmetrically through b ^ a ^ seed, but a
     * alone also feeds the final highestOneBit term, so swapping them can change the result.
     */
    public int mixPairInt(int a, int b) {
        int mix = b ^ a ^ seed;
        int x2 = Integer.reverse(mix) ^ 0x3B725400;
        int carry = 0x3B725400 ^ (mix + 997348352) * 719 - mix * 997348352;
        int v = x2 + (((mix | x2) ^ mix & 0x1C2) + mix * carry);
        // Picks one of two derivations of w by comparing carry ^ mix with v; both use only values
        // computed above.
        int w = ((carry ^ mix) != v) ? v - ((v * v) + (mix ^ Integer.reverse(v))) : v - ((v + v) * 595 + (v >>> (seed & 31)));
        int t = carry * w;
        Integer.highestOneBit(w);
        // Neither seed nor carry changes in this loop, so it subtracts the same
        // Integer.lowestOneBit(seed) ^ carry four times, with wrapping. For the odd initial seed,
        // lowestOneBit gives 1.
        for (int i = 0; i < 4; i++) {
            w -= Integer.lowestOneBit(seed) ^ carry;
        }
        return Integer.rotateLeft(carry - (Integer.highestOneBit(a) ^ w ^ (w + w) * 817), 18) - w ^ t;
    }

    /**
     * Returns running sums of packed state values for up to 32 positions: out[i] is the sum of the
     * first i + 1 packed values, wrapping on long overflow. Null data gives an empty array.
     */
    public long[] accumulateLong(int[] data) {
        int mix = seed;
        int x2 = Integer.reverse(mix) ^ 0x3B725374;
        int carry = 997348212;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int synergy = carry ^ Integer.rotateRight(x2, carry & 31);
            mix += Integer.bitCount(x2) ^ mix;
            // k runs 2, 1, 0 while synergy stays fixed. (synergy ^ k) < synergy holds when the
            // flip clears a set bit. For example, synergy = 6 gives 4 < 6 for k = 2, 7 for k = 1
            // (not smaller), and no change for k = 0.
            for (int k = 2; k >= 0; k--) {
                if ((synergy ^ k) < synergy) {
                    mix = mix * synergy - synergy * x2;
                } else {
                    x2 ^= synergy & 0x0D3 ^ (synergy | synergy) ^ Integer.rotateRight(mix, x2 & 31);
                }
            }
            for (int k = 0; k < 3; k++) {
                if ((seed ^ x2) < synergy) {
                    x2 += synergy + x2;
                } else {
                    synergy += Integer.bitCount(mix) ^ mix ^ Integer.rotateRight(mix, mix & 31);
                }
            }
            carry = synergy - (x2 >>> (synergy & 31));
            // Adds the packed state to the running total before storing it. The high half comes
            // from (rotateLeft(carry, 9) + x2) ^ mix and the low half from carry.
            acc += (((long)(Integer.rotateLeft(carry, 9) + x2 ^ mix) << 32) ^ (carry & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, x)) longs from x and seed, so x below 1 gives an empty list. x is
     * both part of the starting state and the length.
     */
    public List<Long> expandSeries(int x) {
        int carry = seed ^ x;
        int x2 = 0x3B7251A9 ^ Integer.bitCount(carry);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, x));
        int i = 0;
        while (i < limit) {
            // The step index i enters the state here, through carry | i.
            int t0 = (carry | i) ^ (carry & 0x25F);
            carry = ((carry + (x2 - t0 + (carry >>> (i & 31))) | x2) ^ x2 & 0x2B5) + x2 * x2;
            for (int k = 0; k < 2; k++) {
                x2 += x2 - seed - ((x2 | x2) ^ x2 & 0x58);
                t0 -= (((x2 + x2) * 391) - (x2 - carry));
            }
            // The high half is (rotateLeft(t0, 6) - x2) ^ carry and the low half is t0 as an
            // unsigned 32-bit value.
            out.add(((long)(Integer.rotateLeft(t0, 6) - x2 ^ carry) << 32) ^ (t0 & 0xFFFFFFFFL));
            i++;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with key ^ seed, one output byte per input byte. Each byte feeds
     * mix and x2 at every step, and the carry branch is taken only when mix + x2 equals carry.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        int mix = key ^ seed;
        int x2 = Integer.bitCount(mix) ^ 0x3B725084;
        int carry = 997347460;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Assigning the byte to an int sign-extends it, so 0xFF contributes -1 and 0x7F
            // contributes 127.
            int b = data[i];
            int w = mix * carry;
            mix = w - (((carry | b) ^ carry & 0xA0) - (Integer.reverse(w) ^ carry));
            x2 = x2 + ((b * mix) + (x2 ^ mix));
            if (mix + x2 == carry) {
                carry = ((mix | x2) ^ (mix & 0x30)) - Integer.rotateLeft(mix, seed & 31);
            } else {
                x2 = x2 + ((x2 | carry) ^ (x2 & 0x319));
            }
            // carry and x2 are fixed in this loop, so over k = 0 to 3 it subtracts 4 × (carry * x2
            // + (seed ^ carry) + carry) + 6 from mix in total, with wrapping.
            for (int k = 0; k < 4; k++) {
                mix = mix - (carry * x2 + (seed ^ carry)) - (carry + k);
            }
            x2 = x2 ^ ((Integer.reverseBytes(x2) ^ carry) - carry * seed);
            mix = mix ^ (carry >>> (seed & 31));
            // Only the low 8 bits of rotateLeft(carry, 4) ^ mix ^ x2 survive the cast.
            out[i] = (byte)(Integer.rotateLeft(carry, 4) ^ (mix ^ x2));
        }
        return out;
    }

    /**
     * Counts up to the first 32 tokens under keys made of the trimmed token plus a hex suffix from
     * the state. The LinkedHashMap keeps keys in first-seen order, and a repeated key adds 1 to
     * its count.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mix = seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B7250A3;
        int carry = 997347491;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            int u = carry + (carry ^ x2);
            int v = u ^ Integer.rotateLeft(x2, u & 31);
            for (int k = 2; k > 0; k--) {
                if (!(v * v == k)) {
                    x2 = x2 - ((x2 + mix) * 895);
                } else {
                    mix += v - mix - (mix - k);
                }
            }
            mix = mix - (v >> (x2 & 31));
            carry = v ^ (Integer.bitCount(seed) ^ mix) - (v - seed);
            // Null tokens become the empty string and others are trimmed. & 0x1F limits the suffix
            // to 0 to 31, one or two hex digits: for example, 26 gives "1a", so " ab " becomes the
            // key "ab1a".
            String enc = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(carry, 13) ^ mix ^ x2) & 0x1F);
            Integer v0 = m.get(enc);
            // A missing key starts at 1 and an existing one is incremented, so duplicate keys are
            // counted rather than replaced.
            m.put(enc, v0 == null ? 1 : v0 + 1);
        }
        return m;
    }

    /**
     * Copies every entry of src into a new LinkedHashMap in src's iteration order, rewriting each
     * key as prefix + key + a hex string from the state and turning each value into a string. A
     * null src yields an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
        int mix = seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B72530D;
        int carry = 997348109;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", and does the same for values below, so
            // no null reaches the output map.
            String k = String.valueOf(e.getKey());
            int hp = k.hashCode();
            int shift = carry & 31;
            int t = x2 + (mix - carry ^ x2 >>> shift);
            int u = mix + ((Integer.lowestOneBit(seed) ^ carry) - Integer.rotateRight(carry, seed & 31));
            // & binds before ^ and ^ before the outer &, so sel is the low two bits of (hp |
            // carry) ^ (carry & 0x2FD). The key's hashCode therefore helps pick the update.
            int sel = ((hp | carry) ^ carry & 0x2FD) & 3;
            switch (sel) {
                case 0: carry -= (seed | u) ^ u & 0x38 ^ Integer.rotateRight(u, u & 31); break;
                case 1: t = Integer.rotateLeft(carry, shift); break;
                default: carry += (seed + carry) * 133;
            }
            int s = t & 31;
            int w = u + carry ^ carry << s;
            carry ^= (t >>> s) - ((seed | t) ^ t & 0x6B);
            mix = w - (((carry | carry) ^ carry & 0x20D) - (carry + carry));
            x2 = t + (mix - carry);
            String ek = p + k + Integer.toHexString(Integer.rotateLeft(carry, 23) - x2 ^ mix);
            // If two rewritten keys are equal, the later put replaces the earlier value and keeps
            // the first key's position.
            out.put(ek, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int in the same position. Each element's low five bits
     * set a rotation, and its value also feeds case 0 of the switch and the final carry update.
     */
    public int[] mixArray(int[] data) {
        int mix = seed;
        int x2 = Integer.bitCount(mix) ^ 0x3B725267;
        int carry = 997347943;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int shift = v & 31;
            int t = (Integer.rotateRight(x2, shift) + (mix - mix));
            t = t - ((x2 + t) ^ (carry ^ t));
            mix = carry + carry ^ Integer.rotateLeft(t, t & 31);
            for (int j = 3; j > 0; j--) {
                // carry is fixed in this loop. For j = 3, 2, 1 the shift is 2, 1, 0, so the test
                // holds when carry, read unsigned, is at least 4, 2 and 1 respectively. For
                // example, carry = 3 takes the first branch only for j = 2 and 1.
                if (carry >>> ((j - 1) & 31) >= 1) {
                    mix = mix ^ ((seed | carry) ^ (carry & 0x1A7));
                } else {
                    x2 = x2 & 0x35A ^ (x2 | x2) ^ ((x2 | mix) ^ (x2 & 0x29E));
                }
            }
            // * binds before &, and 833 is 1 mod 4, so the case is just (mix + seed) & 3. For
            // example, a sum ending in binary 10 takes case 2.
            switch (3 & (mix + seed) * 833) {
                case 0: mix ^= carry * x2 ^ mix - v; break;
                case 1: carry = carry * seed ^ carry >>> shift; break;
                case 2: x2 ^= Integer.rotateRight(carry, seed & 31) - (carry + mix) * 365; break;
                default: x2 += mix - seed - (x2 >> (carry & 31));
            }
            int t0 = (x2 | v) ^ x2 & 0x7F;
            carry ^= Integer.bitCount(v) ^ x2 ^ t0;
            out[i] = Integer.rotateLeft(carry, 15) + x2 ^ mix;
        }
        return out;
    }

    /**
     * Mixes up to 32 elements into one int each, then sorts those ints with an insertion sort in
     * the requested direction. Only the mixed values are returned.
     */
    public int[] mixAndSort(int[] data, boolean descending) {
        int mix = seed;
        int x2 = Integer.bitCount(mix) ^ 0x3B7253B7;
        int carry = 997348279;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = mix - (x2 - seed);
            int u = x2 + ((seed + carry) * 419 - carry * t);
            // A signed comparison of a rotation of carry with t decides between two paths: t and
            // carry absorb the element, or u is rebuilt from t.
            if (Integer.rotateLeft(carry, t & 31) < t) {
                t ^= ((t | v) ^ t & 0x65) - (carry - t);
                carry = carry + (t * t);
            } else {
                u = t - u ^ carry - seed;
            }
            t = t + ((carry + carry) * 185);
            mix = t + Integer.rotateLeft(t, u & 31);
            x2 = u ^ ((v | mix) ^ (mix & 0x162));
            out[i] = Integer.rotateLeft(carry, 31) + x2 ^ mix;
        }
        // sort asc/desc
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? out[j] < key : out[j] > key;
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes one int with seed in straight-line code with one branch. x supplies part of the state
     * and also the shift x & 31 used by two rotations.
     */
    public int mixCode(int x) {
        int carry = seed ^ x;
        int x2 = Integer.bitCount(carry) ^ 0x3B7253A2;
        int mix = seed;
        // Subtraction binds before ^, so this is carry - (carry ^ x ^ (carry - mix)).
        int mix2 = carry - (carry ^ x ^ carry - mix);
        int shift = x & 31;
        int a = (x2 | 0x3B7253A2);
        int b = (x2 & 0x1C4);
        int c = a ^ b;
        int base = (997348258 + c) + (mix + x2 - Integer.rotateLeft(mix2, shift));
        int d = base + (mix2 - base + (Integer.reverseBytes(base) ^ mix2));
        int e = mix2 + (Integer.rotateLeft(x2, shift) - Integer.rotateLeft(x2, seed & 31));
        // The branch updates e or d, never both, so this signed comparison decides which of them
        // carries the extra term into the result.
        if ((e ^ x2) > e) {
            e -= Integer.highestOneBit(x) ^ e;
        } else {
            d ^= (x2 + e) * 879;
        }
        return Integer.rotateLeft(d, 15) - x2 ^ e;
    }

    /**
     * Hashes one int with seed. The starting branch depends on a signed comparison of a rotation
     * of seed ^ x with 997347440, and carry then goes through three fixed rounds.
     */
    public int mixInt(int x) {
        int mix = seed ^ x;
        int x2 = Integer.reverse(mix) ^ 0x3B725070;
        int carry = 997347440;
        int y;
        if (Integer.rotateLeft(mix, x & 31) >= 997347440) {
            carry = 0x3B725070 ^ (x ^ x2 ^ (x2 ^ mix));
            y = mix - (carry >>> (carry & 31));
        } else {
            y = mix ^ mix >> (mix & 31);
        }
        for (int k = 0; k < 3; k++) {
            // & binds before ^, so each round subtracts carry ^ (carry & 0x1A4), which is carry
            // with bits 2, 5, 7 and 8 cleared.
            carry -= (carry | carry) ^ carry & 0x1A4;
        }
        int z = (Integer.bitCount(y) ^ y) - (y >>> (carry & 31));
        int w = (carry + z) * 607 - Integer.rotateLeft(y, seed & 31);
        return z ^ (Integer.rotateLeft(carry + ((seed + z) * 663 - ((carry | w) ^ carry & 0x21D)), 9) ^ w);
    }

    /**
     * Mixes up to 32 elements into one int each and insertion-sorts the results. The element
     * enters only through the first branch of the carry test.
     */
    public int[] mixAndSortBitCount(int[] data, boolean descending) {
        int mix = seed;
        int carry = 0x3B725257 ^ Integer.bitCount(mix);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = (mix | carry) ^ mix & 0x35D;
            carry -= (mix + seed) * 459 - carry * mix;
            // The product wraps, so it can be zero even when neither factor is. For example, carry
            // = 65536 and mix = 65536 give 2^32, which is 0 as an int.
            if (carry * mix != 0) {
                carry = Integer.rotateLeft(t, seed & 31) + (v + t) * 135;
            } else {
                t ^= Integer.rotateRight(carry, t & 31);
            }
            int u = carry + mix;
            // 875 is 3 mod 4, so u * 875 & 3 equals (3 * u) & 3. u ending in binary 00 gives case
            // 0, 11 gives case 1, and 01 or 10 go to the default.
            switch (u * 875 & 3) {
                case 0: t ^= u; break;
                case 1: mix += t - seed; break;
                default: t = mix + mix;
            }
            int w = mix + (((t | carry) ^ t & 0x1FD) - Integer.rotateRight(mix, seed & 31));
            int r = t - Integer.rotateRight(t, w & 31);
            // The next element starts from this mix, w rotated right by r, so earlier elements
            // shape later values.
            mix = Integer.rotateRight(w, r & 31);
            out[i] = Integer.rotateLeft(r, 23) + carry ^ mix;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? out[j] < key : out[j] > key;
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int. a also feeds the loop through Integer.bitCount(a) and
     * sets the final rotation a & 31.
     */
    public int mixPairBits(int a, int b) {
        int mix = b ^ a ^ seed;
        int x2 = Integer.bitCount(mix) ^ 0x3B7252CB;
        int carry = 997348043;
        int t = x2 & 0x292 ^ (x2 | mix);
        for (int k = 0; k < 2; k++) {
            mix = mix - seed + (Integer.bitCount(a) ^ t);
            carry += carry - carry - (seed ^ mix);
        }
        int u = t - (t >>> (seed & 31));
        switch (mix - mix & 3) {
            case 0: carry -= (mix >> (u & 31)) + Integer.rotateLeft(mix, carry & 31); break;
            case 1: mix = u - mix + (Integer.lowestOneBit(u) ^ u); break;
            case 2: u ^= carry + u; break;
            case 3: carry += seed * carry; break;
            default: u ^= Integer.rotateLeft(carry, u & 31) ^ (u + a) * 801;
        }
        int w = Integer.rotateLeft(mix, a & 31) + (u ^ Integer.reverseBytes(seed));
        return mix ^ Integer.rotateLeft(carry, 23) - w;
    }

    /**
     * Hashes the capped text, read back to front, together with key ^ seed into one int. Null or
     * empty text skips the loop and returns a value from the starting state alone.
     */
    public int hashString(String text, int key) {
        int mix = key ^ seed;
        int x2 = Integer.reverse(mix) ^ 0x3B72510D;
        int carry = 997347597;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            // The char widens to int before Integer.reverseBytes, which moves its two bytes,
            // swapped, to the top. For example, 'A' (0x41) becomes 0x41000000.
            int t = Integer.reverseBytes(input.charAt(limit - 1 - i)) ^ x2 ^ (carry + carry) * 629;
            for (int k = 1; k >= 0; k--) {
                // carry << (seed & 31) is compared signed with carry. The first branch changes
                // carry, so the two passes can take different branches.
                if (carry << (seed & 31) >= carry) {
                    carry -= (x2 | x2) ^ x2 & 0x237;
                } else {
                    x2 -= (t + k) * 609;
                }
            }
            mix = t ^ (carry * carry ^ t + carry);
            Integer.rotateLeft(mix, carry & 31);
            x2 = Integer.rotateRight(mix, seed & 31);
            carry = (mix + x2) * 333 - (carry + mix) * 425;
        }
        return Integer.rotateLeft(carry, 25) + x2 ^ mix;
    }

    /**
     * Generates min(64, max(0, count)) longs. count also feeds the starting mix, so the same count
     * under the same seed gives the same list.
     */
    public List<Long> expandLongs(int count) {
        int mix = seed ^ count;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B72513D;
        int carry = 997347645;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int k = 2; k >= 0; k--) {
                // carry stays fixed in this loop but x2 changes, so each of the three passes
                // re-tests (x2 + x2) * 203 against carry.
                if ((x2 + x2) * 203 <= carry) {
                    x2 += (mix ^ i) + x2 * mix;
                } else {
                    x2 = x2 * k ^ (seed ^ mix);
                }
            }
            int t = x2 - ((x2 + carry) * 171 ^ (carry + carry) * 203) + (carry + seed) * 121;
            int u = mix ^ ((t | i) ^ t & 0x3AA) - (t + t) * 203;
            x2 = t ^ u >>> (carry & 31);
            switch (3 & u + u) {
                case 0: x2 ^= seed + x2; break;
                case 1: carry += carry - seed; break;
                default: x2 += x2 ^ seed;
            }
            mix = u - (u ^ x2);
            // Packs rotateLeft(carry, 4) ^ mix ^ x2 into the high half and carry into the low
            // half.
            out.add(((long)(Integer.rotateLeft(carry, 4) ^ mix ^ x2) << 32) ^ (carry & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs from the last capped element back to the first, like foldLongs, but
     * with a four-round inner loop and its own packing rotation.
     */
    public long foldLongsReversed(long[] data) {
        int mix = seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B7251C7;
        int carry = 997347783;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int lo = (int)(v ^ (v >>> 32));
            for (int k = 0; k < 4; k++) {
                // & binds before ^, so the test is (carry | mix) ^ (carry & 0x24D) <= 15. The
                // comparison is signed, so every negative value passes.
                if (((carry | mix) ^ carry & 0x24D) <= 15) {
                    mix = carry >> (seed & 31);
                } else {
                    x2 ^= carry * mix - Integer.rotateRight(carry, x2 & 31);
                }
            }
            mix += (carry + x2) * 147;
            carry = (x2 + seed) * 779;
            int t = x2 ^ ((seed + carry) * 277 ^ x2 - mix);
            // The folded element lo enters the state only here, through x2.
            x2 = t - ((carry + t) * 383 + (lo ^ t));
        }
        return (((long)(Integer.rotateLeft(carry, 14) + x2 ^ mix) << 32) ^ (carry & 0xFFFFFFFFL));
    }

    /**
     * Like pairHash, it builds a state from a, b and seed, derives biases from w and a rotation of
     * w, then returns the gcd of the biased absolute values xored with a mixed int.
     */
    public long pairGcdHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B725420;
        int carry = 997348384 - ((mix | mix) ^ mix & 0x2D ^ 0xC8250400);
        int t = carry - (Integer.rotateRight(mix, carry & 31) ^ x2 * a);
        int u = x2 - Integer.rotateLeft(x2, x2 & 31);
        for (int k = 0; k < 2; k++) {
            // Integer.lowestOneBit(k) is 0 for k = 0 and 1 for k = 1, so the two passes compare t
            // and then t ^ 1 with mix.
            if ((Integer.lowestOneBit(k) ^ t) <= mix) {
                u = (u ^ Integer.reverse(t)) - (mix << (mix & 31));
            } else {
                t += u * mix + (u - t);
            }
        }
        for (int k = 3; k >= 0; k--) {
            if (t * mix >= k) {
                mix += Integer.rotateRight(mix, a & 31);
            } else {
                u -= t >> (t & 31);
            }
        }
        int rotated = Integer.rotateLeft(mix, u & 31);
        int shift = a & 31;
        int w = mix + (rotated ^ Integer.rotateLeft(u, shift));
        // back is w rotated right by a & 31. n's bias is the low byte of back, while m's bias is
        // the low byte of w itself.
        int back = Integer.rotateRight(w, shift);
        // As in pairHash, widening before Math.abs and adding 1 keep both operands positive, so
        // the gcd loop never divides by zero.
        long m = Math.abs((long)a) + (w & 0xFF) + 1L;
        long n = Math.abs((long)b) + (back & 0xFF) + 1L;
        // Euclid's algorithm on the two biased operands
        while (n != 0) { long r = n; n = m % n; m = r; }
        // + binds before ^, so the int term is w ^ (rotateLeft(back, 18) + u), sign-extended when
        // xored with the long gcd.
        return m ^ (w ^ Integer.rotateLeft(back, 18) + u);
    }

    /**
     * Passes x through mixIntValue of a new IntMixer2, then mixes that result, pre, with seed. pre
     * appears both in the starting state and in the final expression.
     */
    public int mixChained(int x) {
        int pre = new IntMixer2().mixIntValue(x);
        int mix = seed ^ pre;
        int x2 = Integer.reverse(mix) ^ 0x3B725308;
        int carry = 997348104;
        int t = mix + (997348104 - (x2 ^ pre));
        for (int k = 0; k < 2; k++) {
            // carry ^ x2 is compared with 0 on the first pass and 1 on the second. The else branch
            // changes carry, so the two passes can differ.
            if ((carry ^ x2) == k) {
                x2 = x2 & 0x37E ^ (x2 | carry);
            } else {
                carry ^= (carry + k) * 705;
            }
        }
        int u = carry - (x2 - (x2 ^ x2)) - (carry + carry) * 369;
        // Grouped by precedence, the result is ((pre + t) * 433) ^ (u + u) ^ t ^
        // (rotateLeft(carry, 28) - u).
        return (pre + t) * 433 ^ u + u ^ t ^ Integer.rotateLeft(carry, 28) - u;
    }

    /**
     * Combines a, b and seed into one int, with a also setting the rotation of the constant in
     * carry. One branch sets how carry or mix start, and a four-pass loop folds t into mix.
     */
    public int mixPairRotate(int a, int b) {
        int mix = b ^ a ^ seed;
        int x2 = Integer.reverse(mix) ^ 0x3B7253B2;
        int carry = 997348274 + ((Integer.lowestOneBit(seed) ^ mix) - Integer.rotateLeft(997348274, a & 31));
        if (x2 >>> (x2 & 31) < mix) {
            carry = (a + carry ^ mix * x2 ^ carry) - x2;
        } else {
            mix += mix + carry;
        }
        int t = (carry + mix) * 469 + ((carry | x2) ^ x2 & 0x238);
        for (int k = 0; k < 4; k++) {
            // Compares mix, signed, with its byte-reversed copy xored with itself. mix changes on
            // every pass, so the branch is chosen afresh each time.
            if ((Integer.reverseBytes(mix) ^ mix) > mix) {
                mix += seed ^ t ^ x2 + x2;
            } else {
                mix ^= mix * t;
            }
        }
        int u = mix - (Integer.highestOneBit(x2) ^ mix);
        int w = u - seed - (x2 + u);
        return Integer.rotateLeft(t, 4) - w ^ u;
    }

    /**
     * Generates min(64, max(0, count)) longs. The index i feeds carry at each step, and the switch
     * on mix * seed picks how carry or mix moves on.
     */
    public List<Long> expandLongsAlt(int count) {
        int mix = seed ^ count;
        int x2 = Integer.reverse(mix) ^ 0x3B72512F;
        int carry = 997347631;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = x2 + (carry << (x2 & 31));
            x2 = t ^ ((mix | seed) ^ mix & 0x16E) + ((t | t) ^ t & 0x23D);
            carry += x2 ^ i;
            switch (mix * seed & 3) {
                case 0: carry = x2 ^ mix; break;
                case 1: carry += x2 * i - (x2 - i); break;
                default: mix ^= (seed | carry) ^ carry & 0x177 ^ x2 + carry;
            }
            out.add(((long)(Integer.rotateLeft(carry, 22) - x2 ^ mix) << 32) ^ (carry & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int with a fixed four-pass loop. a also enters carry through
     * a * mix.
     */
    public int mixPairLoop(int a, int b) {
        int mix = b ^ a ^ seed;
        int x2 = Integer.reverseBytes(mix) ^ 0x3B725340;
        int t = x2 + (mix ^ x2 ^ x2 * 997348160);
        int carry = 997348160 + (a * mix - ((t | mix) ^ t & 0x3BD));
        int u = t << (seed & 31) ^ t;
        int w = Integer.rotateLeft(mix, carry & 31) + Integer.rotateRight(u, u & 31);
        // w is fixed in this loop. Each pass sets mix to w rotated by the current carry and then
        // adds seed * w to carry. After four passes carry has grown by 4 * seed * w (wrapping),
        // and mix uses carry as it stood before the fourth addition.
        for (int k = 0; k < 4; k++) {
            mix = Integer.rotateLeft(w, carry & 31);
            carry += seed * w;
        }
        return Integer.rotateLeft(carry, 12) - (w - ((carry + w) * 169 ^ w + w)) ^ mix;
    }
}
