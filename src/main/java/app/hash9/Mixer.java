/*
 * Turns ints, longs, byte arrays, doubles, strings, string arrays and string maps into scrambled
 * numbers, byte arrays, bucket counts, grouped lists, chunk lists, tallies or renamed map keys.
 * The routines share no state with each other apart from two public mutable int fields: the
 * routines from mixPair through mixWithLoop fold salt into their starting registers, and the
 * routines from gcdMix to the end fold seed instead. Each routine walks its input once, updating a
 * few local int registers with XOR, add, multiply, shift and rotate steps. Each output element or
 * the final result is then read off as a rotate-add-XOR of those registers. Array inputs are
 * capped at 32 elements and strings at 64 characters, and a null array, string or map is read as
 * empty.
 */
package app.hash9;

import app.hash112.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash118.HashMixer3;

/**
 * Deterministic scrambling routines over ints, longs, bytes, doubles, strings and
 * collections; every result depends on {@link #salt}.
 */
public final class Mixer {
    /**
     * Folded into the starting registers of every routine from mixPair through mixWithLoop. It is
     * public and not final, so reassigning it changes what those routines return on all later
     * calls, including calls already in progress on other threads.
     */
    public int salt = 148487;
    public final long tag;

    /**
     * Fills the role of salt for the routines from gcdMix to the end. It is public and mutable
     * like salt. In hashString and longSequenceFromChars a parameter of the same name shadows it,
     * so those two methods read their argument, not this field.
     */
    public int seed = 929052;

    public Mixer() {
        tag = 658940436L;
    }

    /**
     * Mixes a, b and salt through byte reversal, rotation and multiplication into the words h, k,
     * m, n and q. It then runs Euclid's algorithm on |a| and |b|, each offset by a low byte of the
     * mix plus one, and XORs the resulting GCD with a rotate-add of the mixed words.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ salt;
        int k = 0x2746a33e ^ Integer.reverseBytes(h);
        int m = Integer.reverseBytes(k) ^ k;
        // The subtraction can wrap past the int range and the comparison is signed, so the branch
        // taken depends on the wrapped 32-bit difference, not on the mathematical one.
        if ((m - h) <= 22) {
            h ^= Integer.rotateLeft(h, (salt & 31));
        } else {
            m = (m ^ (m | k)) ^ (m & 0x1E5);
        }
        // h >>> (k & 31) is an unsigned shift, so the top bits fill with zeros whatever the sign
        // of h. The shift amount is masked explicitly, although Java also masks int shift
        // distances to 0..31.
        int n = k + ((k ^ Integer.highestOneBit(k)) + (h >>> (k & 31)));
        n = n - ((n + m) * 675) + (salt + m);
        for (int t = 0; t < 3; t++) {
            h = Integer.reverseBytes(n) ^ n;
        }
        int q = h + (h * h);
        // Widening to long before Math.abs matters for Integer.MIN_VALUE: as an int its absolute
        // value stays negative, while as a long it becomes 2147483648. Adding the low byte plus
        // one keeps s1 and s2 at least 1, so the loop below ends with a positive GCD. For example,
        // a = -5 with q & 0xFF = 10 gives s1 = 16.
        long s1 = (Math.abs((long) a) + (q & 0xFF) + 1L);
        long s2 = (Math.abs((long) b) + (m & 0xFF) + 1L);
        // Euclid's algorithm on the two derived values
        while (s2 != 0L) {
            // Worked trace: s1 = 16 and s2 = 24 step through (24,16), (16,8) and (8,0), leaving
            // the GCD 8 in s1 when s2 reaches zero.
            long tmp = s1 % s2;
            s1 = s2;
            s2 = tmp;
        }
        // The GCD is at most about 2^31 plus 256, so it lands in the low bits of the long. The int
        // expression in parentheses is sign-extended to long before the XOR, so a negative mix
        // sets all 32 high bits.
        return s1 ^ (q ^ (Integer.rotateLeft(m, 30) + n));
    }

    /**
     * Folds up to the first 32 longs of arr into one long. Each element is first reduced to an
     * int, then stirred into res through a rotate, a four-way switch and two multiply-XOR rounds,
     * and state carries a running digest of the element and res. A null or empty array skips the
     * loop, so the result comes from the salt-derived starting values alone.
     */
    public long hashLongs(long[] arr) {
        int state = salt;
        int res = Integer.reverse(state) ^ 0x2746a577;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Folds the long into an int by XORing its high half onto its low half, the same way
            // Long.hashCode does. For example, v = 0x0000000100000002 gives x = 3.
            int x = (int) (v ^ (v >>> 32));
            int r0 = Integer.rotateRight(res, salt & 31);
            int shift = x & 31;
            res ^= (0x2746a577 ^ x) - Integer.rotateLeft(658941303, shift);
            // res + salt may wrap, but masking with 3 still yields exactly 0..3, so one of the
            // four switch arms always runs.
            int branch = (res + salt) & 3;
            switch (branch) {
                case 0 -> Integer.lowestOneBit(x);
                // By Java precedence this is (658941303 >>> shift) ^ (r0 * salt): the
                // multiplication binds before the shift, and the shift before the XOR.
                case 1 -> res = 658941303 >>> shift ^ r0 * salt;
                case 2 -> res += (658941303 << (res & 31)) - r0 * r0;
                default -> res ^= 658941303 - salt + salt * 658941303;
            }
            int mix = res ^ x;
            // Both tmp entries are computed from res before the loop changes it. The loop then
            // XORs res with each entry times mix in turn, so the second product is applied to a
            // res already changed by the first.
            int[] tmp = new int[] {res + 658941303, 0x2746a577 ^ mix};
            for (int k = 0; k < tmp.length; k++) {
                res ^= tmp[k] * mix;
            }
            state = (x + res) * 239 + (res + 658941303);
        }
        int folded = (Integer.rotateLeft(658941303, 27) - res) ^ state;
        // The low 32 bits of the result come from the fixed constant masked to 32 bits, and the
        // high 32 bits come from folded shifted up. The long cast happens before the shift, so no
        // bits of folded are lost.
        return (0xFFFFFFFFL & 658941303) ^ ((long) folded << 32);
    }

    /**
     * Spreads up to the first 64 characters of s over 14 counters. Each character updates state, g
     * and h, then adds (g & 3) + 1, a value from 1 to 4, to the slot chosen by a non-negative hash
     * taken mod 14. The 14 counts therefore sum to between L and 4L, and a null or empty string
     * returns all zeros.
     */
    public int[] bucketChars14(String s) {
        int state = salt;
        int h = 658941352;
        int g = Integer.reverse(state) ^ 0x2746a5a8;
        s = (s == null) ? "" : s;
        int L = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < L; i++) {
            // Reads the capped prefix backwards: for "abc" the order is c, b, a. For a string
            // longer than 64 this is the first 64 characters reversed, not the last 64.
            char code = s.charAt(L - 1 - i);
            int x = g ^ Integer.reverseBytes(state);
            int shift = h & 31;
            int y = Integer.rotateLeft(x, shift) - (x ^ salt);
            int z;
            // The rotated value is compared as a signed int, so zero and every negative rotation
            // go to the else branch.
            if (Integer.rotateRight(state, y & 31) >= 1) {
                y = (Integer.reverse(h) ^ state) - (Integer.reverseBytes(h) ^ h);
                z = state >>> (state & 31);
            } else {
                z = state + (state - salt ^ Integer.rotateLeft(state, code & 31));
            }
            g = y + (Integer.rotateRight(h, shift) - (y ^ z));
            state = (z + code) * 351;
            // Parses as ((h | state) ^ (h & 0x341)) & 3, because & binds tighter than ^. The
            // result is 0..3, so the four numbered cases cover every value.
            switch (((h | state) ^ h & 0x341) & 3) {
                case 0 -> g += state ^ code;
                case 1 -> g -= state * h;
                case 2 -> h -= Integer.highestOneBit(g) ^ g;
                case 3 -> h = (h & 0xfe ^ (h | code)) + (h + state);
                default -> g = ((state | code) ^ state & 0x20b) - ((g | h) ^ g & 0x1f7) ^ g;
            }
            h += ((code | h) ^ h & 0x363) + (g >>> (state & 31));
            // Masking with 0x7FFFFFFF clears the sign bit before % 14. Without it a negative hash
            // would give a negative remainder and the array index would fail. The left operand
            // parses as (rotateLeft(h, 19) + g) ^ state.
            int slot = ((Integer.rotateLeft(h, 19) + g ^ state) & 0x7FFFFFFF) % 14;
            buckets[slot] = buckets[slot] + (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Distributes up to the first 32 ints into groups keyed 0..6, in input order. Each stored
     * element is the input XORed with the running register g at that step, not the raw value. The
     * TreeMap returns keys in ascending order, and only keys that received at least one element
     * appear.
     */
    public Map<Integer, List<Integer>> groupIntsMod7(int[] values) {
        int state = salt;
        int h = 658940984;
        int g = Integer.bitCount(state) ^ 0x2746a438;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int b = 0; b < 2; b++) {
                // Parses as (state | h) ^ (state & 0x37b), compared as a signed int. Both passes
                // of the inner loop test the same condition with freshly updated h or g.
                if (((state | h) ^ state & 0x37b) >= 3) {
                    g -= salt + h;
                } else {
                    h -= h << (salt & 31);
                }
            }
            g += g * g - (state - v);
            // salt + state may wrap, so a large positive state can still take the first branch.
            if (salt + state <= 9) {
                g ^= state + g + (h ^ h);
            } else {
                state = h >> (h & 31) ^ (Integer.reverse(0) ^ g);
            }
            state = Integer.rotateLeft(state ^ Integer.rotateLeft(g, v & 31) + Integer.rotateLeft(h, h & 31),
                    salt & 31);
            // Clearing the sign bit before % 7 keeps the key in 0..6. The expression is
            // (rotateLeft(h, 17) - g) ^ state before masking.
            int key = ((Integer.rotateLeft(h, 17) - g ^ state) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = groups.get(key);
            // A group list is created only when its key first occurs, so the map never holds an
            // empty list.
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ g);
        }
        return groups;
    }

    /**
     * Spreads up to the first 64 characters of s, read from last to first, over 7 counters. Each
     * character adds (g & 3) + 1, a value from 1 to 4, to one counter, so the counts sum to
     * between L and 4L.
     */
    public int[] bucketChars7(String s) {
        int state = salt;
        int h = 658941170;
        int g = Integer.reverseBytes(state) ^ 0x2746a4f2;
        s = (s == null) ? "" : s;
        int L = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < L; i++) {
            char code = s.charAt(L - 1 - i);
            h ^= h + state;
            state += salt + h;
            Integer.lowestOneBit(code);
            Integer.lowestOneBit(salt);
            for (int k = 0; k < 3; k++) {
                // Parses as (salt | g) ^ (g & 0x10a). g does not change inside this loop, so each
                // pass XORs the same value into h.
                h ^= (salt | g) ^ g & 0x10a;
            }
            // g - (g - state) equals state even when the subtractions wrap, so after this step g
            // holds the current state.
            g -= g - state;
            // The index expression (rotateLeft(h, 25) + g) ^ state is masked to non-negative
            // before % 7, keeping it in 0..6.
            buckets[((Integer.rotateLeft(h, 25) + g ^ state) & 0x7FFFFFFF) % 7] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to the first 32 tokens under derived keys. Each key is the trimmed token followed
     * by a hex suffix from 0 to 1f taken from the running registers, so the same token can land
     * under different keys at different positions. The LinkedHashMap keeps keys in the order they
     * were first seen.
     */
    public Map<String, Integer> tallyStrings(String[] ss) {
        int state = salt;
        int h = 658940816;
        int g = Integer.reverse(state) ^ 0x2746a390;
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = ss[i];
            // A null token hashes as 0 and contributes an empty string to its key, so null and ""
            // tokens feed the same text into the key.
            int baseHash = (tok == null) ? 0 : tok.hashCode();
            int t = h - (g + baseHash ^ Integer.rotateLeft(h, h & 31));
            g -= (g ^ baseHash) - ((g | state) ^ g & 0x78);
            // k runs 4, 3, 2, 1, so Integer.highestOneBit(k) is 4, 2, 2, 1 on the four passes.
            for (int k = 4; k > 0; k--) {
                if ((Integer.highestOneBit(k) ^ state) != 28) {
                    state -= (g + state) * 463 ^ ((salt | t) ^ t & 0xfb);
                } else {
                    g += Integer.rotateLeft(state, k & 31) ^ state - t;
                }
            }
            state ^= ((t | state) ^ t & 0x7a) - g * baseHash;
            int shift = baseHash & 31;
            h = (Integer.reverse(t + (state >>> shift ^ (t ^ state))) ^ state) - (g + state) * 911;
            if (((g | h) ^ g & 0x4a) > h) {
                h -= (g >> shift) + (g - state);
            } else {
                g ^= h + g;
            }
            StringBuilder sb = new StringBuilder();
            // Integer.toHexString of a value in 0..31 gives one or two lowercase digits, "0" to
            // "1f". A token " ab " with suffix 26 becomes the key "ab1a", so trimmed equal tokens
            // can merge into one entry.
            sb.append(((tok == null) ? "" : tok.trim()))
                    .append(Integer.toHexString((Integer.rotateLeft(h, 29) - g ^ state) & 31));
            String key = sb.toString();
            Integer prior = counts.get(key);
            // A missing key starts at 1, and an existing key is replaced by its count plus one.
            counts.put(key, prior == null ? 1 : (prior + 1));
        }
        return counts;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. The registers h, p and q start from
     * mask and salt and evolve with every input byte, so each output byte depends on all earlier
     * bytes. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int mask) {
        int h = mask ^ salt;
        int p = 658940661;
        int q = Integer.reverse(h) ^ 0x2746a2f5;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is a signed byte from -128 to 127, so b & 31 takes its low five bits. The last
            // term parses as ((q + b) * 421) ^ (p >>> (b & 31)).
            int t = h + (((salt | p) ^ p & 136) + (Integer.lowestOneBit(b) ^ q))
                    + ((q + b) * 421 ^ p >>> (b & 31));
            int u = q - (t >> (p & 31));
            for (int r = 2; r > 0; r--) {
                int d = p - b;
                p = (p ^ d - (u + salt)) + (salt + t);
            }
            q = u ^ Integer.rotateLeft(p, u & 31);
            h = t - ((b + q) * 287 ^ t + q);
            // The cast keeps only the low 8 bits of (rotateLeft(p, 14) - q) ^ h.
            out[i] = (byte) (Integer.rotateLeft(p, 14) - q ^ h);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to an output byte through two evolving registers, h0 and h1,
     * seeded from mask and salt. h1 absorbs each input byte, so later output bytes depend on
     * earlier inputs. Null data gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int mask) {
        int h0 = mask ^ salt;
        int h1 = 0x2746a386 ^ Integer.reverse(h0);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // h0 is shifted by its own low five bits before the low two bits are taken. Branch
            // values 0 and 1 leave h0 unchanged for this byte.
            int branch = (h0 << (h0 & 31)) & 3;
            if (branch == 2) {
                h0 = h1 >> (b & 31);
            } else if (branch == 3) {
                h0 -= h1 - b - salt * h0;
            }
            int h2;
            // h1 - h0 can wrap, so the branch follows the signed 32-bit difference.
            if ((h1 - h0) >= 22) {
                int shift = b & 31;
                h2 = h1 >> shift ^ Integer.rotateRight(h0, shift);
            } else {
                h2 = h0 + h0;
            }
            int h3 = h2 + (h2 + h0) * 209;
            int h4 = (b + h1) * 381;
            h1 = h1 ^ salt ^ h4;
            // The output byte is the low 8 bits of rotateLeft(h3, 30) ^ h0 ^ h1, using the h1
            // already updated for this byte.
            out[i] = (byte) (Integer.rotateLeft(h3, 30) ^ h0 ^ h1);
        }
        return out;
    }

    /**
     * Distributes up to 32 ints into groups keyed 0..5, reading the capped prefix from its last
     * element to its first. Each stored element is the input XORed with g. The LinkedHashMap
     * orders keys by first occurrence in that reversed walk, and each list holds elements in the
     * same reversed order.
     */
    public Map<Integer, List<Integer>> groupIntsMod6(int[] values) {
        int state = salt;
        int h = 658940824;
        int g = Integer.reverseBytes(state) ^ 0x2746a398;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // For values {1, 2, 3}, v takes 3, then 2, then 1.
            int v = values[n - 1 - i];
            int t = h + Integer.rotateLeft(state, v & 31);
            Integer.rotateRight(g, g & 31);
            for (int r = 0; r < 2; r++) {
                g = (t | state) ^ t & 0x3d8;
            }
            state -= g << (g & 31) ^ g - g;
            h = t + (Integer.bitCount(v) ^ state ^ (state ^ state));
            // (rotateLeft(h, 25) + g) ^ state is masked to non-negative before % 6, so keys are
            // 0..5.
            int key = ((Integer.rotateLeft(h, 25) + g ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ g);
        }
        return groups;
    }

    /**
     * Scrambles one int. The value returned by IntMixer3.mixTwo for v is XORed with salt, one of
     * two signed-comparison branches adjusts h or s, and the result is a rotate of a multiply-XOR
     * mix XORed with z and s.
     */
    public int hashInt(int v) {
        // A new IntMixer3 is created on each call, so no state from that object carries between
        // calls.
        int mixed = new IntMixer3().mixTwo(v);
        int h = salt ^ mixed;
        int s = Integer.bitCount(h) ^ 0x2746a2bd;
        // h + salt may wrap, so the branch depends on the wrapped sum compared as a signed int.
        if (h + salt <= s) {
            h = (s + s) * 589 - (h + ((h | 0x2746a2bd) ^ h & 0x3c) + s) * 691;
        } else {
            s = s + salt + (658940605 + salt);
        }
        int x = h - salt ^ s - mixed;
        int y = 658940605 + ((x >> 29) + s * s);
        int z = Integer.rotateRight(s, salt & 31) + (x + mixed);
        // Parses as rotateLeft(((y | z) ^ (y & 0x3c5)) + (salt + s) * 803, 4) ^ z ^ s.
        return Integer.rotateLeft(((y | z) ^ y & 0x3c5) + (salt + s) * 803, 4) ^ z ^ s;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f.
     * Only state carries from token to token. t restarts from a salt-derived value for each token,
     * and u mixes state with the token's hash.
     */
    public Map<String, Integer> tallyTrimmedStrings(String[] ss) {
        int state = salt;
        Integer.reverseBytes(state);
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = ss[i];
            int baseHash = (tok == null) ? 0 : tok.hashCode();
            int t = (Integer.highestOneBit(salt) ^ 0x2746a2fb) - (state ^ state);
            // Parses as state + ((658940667 << (baseHash & 31)) ^ (t - 658940667)). The token hash
            // enters only through its low five bits as a shift distance.
            int u = state + (658940667 << (baseHash & 31) ^ t - 658940667);
            for (int r = 0; r < 2; r++) {
                int w = t - 658940667 ^ 658940667 * u;
                t = w - (w + w ^ (Integer.reverseBytes(r) ^ w));
            }
            // state is carried to the next token, so a token's key suffix depends on the tokens
            // before it.
            state = u * u ^ Integer.rotateLeft(658940667, salt & 31);
            StringBuilder sb = new StringBuilder();
            sb.append(((tok == null) ? "" : tok.trim()))
                    .append(Integer.toHexString((Integer.rotateLeft(658940667, 3) - t ^ state) & 31));
            String key = sb.toString();
            Integer prior = counts.get(key);
            counts.put(key, (prior == null) ? 1 : (prior + 1));
        }
        return counts;
    }

    /**
     * Cuts up to the first 64 characters of s, read from last to first, into consecutive pieces.
     * Each character is appended to the current piece, and the piece is closed when bit 0 of the
     * mixed value is zero. Joining the pieces gives the reversed prefix, no piece is empty, and
     * null or empty input returns an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = salt;
        int h = 658940715;
        int g = Integer.reverse(state) ^ 0x2746a32b;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // state * g can overflow, so the comparison uses the wrapped product.
            if (state * g <= h) {
                int d = state - (Integer.reverse(h) ^ g ^ (Integer.reverse(state) ^ g));
                state = d + Integer.rotateLeft(d, d & 31);
            } else {
                h += g - g ^ ((h | h) ^ h & 0x2c5);
            }
            int t = g - (salt ^ h);
            for (int j = 0; j < 4; j++) {
                // h * h is compared with j from 0 to 3. When it differs, state is reduced by a
                // rotation of t.
                if (h * h == j) {
                    t = h * state;
                } else {
                    state -= Integer.rotateRight(t, h & 31);
                }
            }
            g = Integer.reverse(salt) ^ state;
            h ^= (g ^ c) + (Integer.bitCount(state) ^ state);
            cur.append(c);
            int key = ((Integer.rotateLeft(h, 3) - g ^ state) & 1);
            // The cut happens after the append, so every piece added here holds at least one
            // character.
            if (key == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Keeps the trailing characters that were never followed by a cut.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Counts up to 32 tokens under keys of trimmed token plus a hex suffix from 0 to 1f. The
     * token's hash enters only through the rotation distance used to update state.
     */
    public Map<String, Integer> tallyHexKeys(String[] ss) {
        int state = salt;
        int h = 658940728;
        int g = Integer.reverse(state) ^ 0x2746a338;
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = ss[i];
            int baseHash = (tok == null) ? 0 : tok.hashCode();
            int t = g - (state + g) * 203;
            h ^= (salt | h) ^ 0x110;
            for (int k = 0; k < 2; k++) {
                state = state & 0x316 ^ (salt | state);
            }
            g = t ^ (state ^ t) + (t - h);
            for (int k = 0; k < 3; k++) {
                // The rotation distance parses as ((h + h) * 365 + (h + baseHash) * 237) & 31,
                // since + binds tighter than &. Each of the three passes computes the same value
                // because h and g do not change in this loop.
                state = (Integer.reverseBytes(salt) ^ h)
                        - Integer.rotateRight(g, (h + h) * 365 + (h + baseHash) * 237 & 31);
            }
            StringBuilder sb = new StringBuilder();
            sb.append((tok == null) ? "" : tok.trim())
                    .append(Integer.toHexString((Integer.rotateLeft(h, 10) ^ state ^ g) & 0x1F));
            String key = sb.toString();
            Integer prior = counts.get(key);
            counts.put(key, (prior == null) ? 1 : (prior + 1));
        }
        return counts;
    }

    /**
     * Combines a and b with salt into one int. Four rounds each update s or u depending on a
     * signed comparison of a rotation of s with the round counter, and the result mixes u, t, a
     * and m through rotations and XORs.
     */
    public int mixInts(int a, int b) {
        // XOR is commutative, so swapping a and b gives the same starting s. The result still
        // differs because a is also used on its own in the final expression.
        int s = b ^ a ^ salt;
        int t = Integer.reverse(s) ^ 0x2746a27e;
        int u = (s >>> (t & 31)) + (s - 658940542);
        for (int iter = 4; iter > 0; iter--) {
            int x = Integer.rotateRight(s, salt & 31);
            if (x >= iter) {
                // Parses as (s | t) ^ (s & 0x12d) ^ (t + u), so the sum is formed before the XORs.
                s += (s | t) ^ s & 0x12d ^ t + u;
            } else {
                u += (s | s) ^ s & 0x11e ^ (t ^ u);
            }
        }
        int m = s ^ (t ^ u);
        // Precedence groups this as rotateLeft(u, a & 31) ^ (t ^ a) ^ (m + ((m | a) ^ (m &
        // 0x1d3))) ^ rotateLeft(u, 1) ^ t.
        return Integer.rotateLeft(u, a & 31) ^ (t ^ a) ^ m + ((m | a) ^ m & 0x1d3) ^ Integer.rotateLeft(u, 1) ^ t;
    }

    /**
     * Builds one derived int per input element from salt-driven registers that the element feeds
     * in some switch arms, then returns those derived ints sorted, not the inputs. The output
     * length is min(values.length, 32), and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = salt;
        int h0 = 658940461;
        int g = Integer.reverse(state) ^ 0x2746a22d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h0 += state + h0 + (g - state);
            // (salt * g) & 3 chooses the arm, and default handles both 2 and 3. salt * g may wrap,
            // which is why only the low bits are used.
            switch ((salt * g) & 3) {
                case 0 -> state -= g - g - ((v | h0) ^ h0 & 0x1eb);
                case 1 -> h0 -= h0 ^ v;
                default -> state -= state ^ h0;
            }
            for (int k = 0; k < 2; k++) {
                // Parses as (g | h0) ^ (g & 0x6c) compared signed with g.
                if (((g | h0) ^ g & 0x6c) > g) {
                    state = state + salt ^ h0 >>> (salt & 31);
                } else {
                    g = g >>> (g & 31) ^ ((salt | g) ^ g & 0x136);
                }
            }
            g += salt * h0 ^ state + g;
            state -= h0 << (h0 & 31);
            out[i] = Integer.rotateLeft(h0, 17) ^ state ^ g;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so equal values stop the shift and keep their relative
                // order. For out = {5, 2, 5} ascending the result is {2, 5, 5}.
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that did not need to move, or 0 when
            // key moves to the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s, in order, with the seed parameter (which shadows
     * the field) XORed with salt. Each character's low five bits choose a shift that drives both
     * the branch on h and the value x. A null or empty string returns a value computed from seed
     * and salt alone.
     */
    public int hashString(String s, int seed) {
        int h = seed ^ salt;
        int acc = Integer.bitCount(h) ^ 0x2746a532;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int shift = s.charAt(i) & 31;
            // Parses as (h >>> shift) & 3, giving 0..3. Branch 0 rewrites h, and branches 1, 2 and
            // 3 leave h as it is before the common update below.
            int branch = h >>> shift & 3;
            if (branch == 0) {
                h = (h ^ h) + ((h | h) ^ h & 0x17d);
            } else if (branch != 1) {
                Integer.reverse(h);
            }
            // x depends only on the character's low five bits, so characters equal modulo 32, such
            // as 'a' and 'A', produce the same x here.
            int x = Integer.rotateRight(658941234, 18) - (658941234 >>> shift);
            for (int k = 3; k > 0; k--) {
                x ^= (x >>> (x & 31)) + (Integer.reverse(x) ^ 0x2746a532);
            }
            int y = (h | 0x2746a532) ^ h & 0x29c ^ x;
            int z = y - y * 658941234;
            h -= Integer.rotateRight(z, 18) ^ (salt + h) * 399;
            // acc is assigned, not accumulated, so the acc part of the result comes from the last
            // character's z. Earlier characters reach the result through h.
            acc = z + (-34505276 + ((0x2746a532 | z) ^ 0x110));
        }
        return Integer.rotateLeft(658941234, 25) + acc ^ h;
    }

    /**
     * Scrambles one int key with salt. Three rounds of a do-while stir y into g and z, a signed
     * comparison picks how rot is formed, and the result combines rot, w and n by rotate and XOR.
     */
    public int mixValue(int key) {
        int h = salt ^ key;
        int g = Integer.reverse(h) ^ 0x2746a3b4;
        int x = h ^ (658940852 >> (g & 31)) + (h << 20);
        int y = 658940852 + ((x ^ salt) - x * salt);
        int rounds = 3;
        int z;
        do {
            z = ((y | g) ^ y & 0x1da) + (y + y);
            g = (g ^ y) + (z << (y & 31));
        } while (--rounds > 0);
        int shift = key & 31;
        int rot;
        // g >>> shift is an unsigned shift but the comparison with y is signed, so large shifted
        // values can compare either way depending on y's sign.
        if (g >>> shift > y) {
            z -= (z ^ z) - (z + key);
            rot = Integer.rotateRight(g, shift);
        } else {
            rot = z * y + y;
        }
        int n = (rot + g) * 691 ^ z;
        int w = g ^ Integer.rotateLeft(g, salt & 31) - g * n;
        // Parses as rotateLeft(((rot - key) - (w - rot)) ^ rot, 14) + w, then XORed with n.
        return Integer.rotateLeft(rot - key - (w - rot) ^ rot, 14) + w ^ n;
    }

    /**
     * Maps each of the first 32 bytes to an output byte using h from mask and salt, plus two
     * registers, h1 and h2, that evolve with each byte. Null data gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int mask) {
        int h = mask ^ salt;
        int h2 = 658940521;
        int h1 = Integer.reverseBytes(h) ^ 0x2746a269;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            byte b = data[i];
            int t = h2 - ((h1 + b) * 345 ^ h2 >>> (h2 & 31));
            // h is never reassigned in the loop, so shifted takes the same value for every byte of
            // a call.
            int shifted = h >>> (salt & 31);
            h1 = (shifted << (salt & 31)) - Integer.rotateLeft(shifted, t & 31) ^ shifted;
            h2 = t + ((t + t) * 101 + (t << (b & 31)));
            // tmp[0] and tmp[1] both receive h1 + h2, and tmp[2] a rotation of h1. The loop below
            // subtracts each of them XOR h from h1 in turn.
            tmp[1] = tmp[0] = h1 + h2;
            tmp[2] = Integer.rotateLeft(h1, salt & 31);
            for (int k = 0; k < 3; k++) {
                h1 -= tmp[k] ^ h;
            }
            // The byte is the low 8 bits of (rotateLeft(h2, 23) + h1) ^ h.
            out[i] = (byte) (Integer.rotateLeft(h2, 23) + h1 ^ h);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters of s, read from last to first, over 9 counters. Each
     * character adds (g & 3) + 1, a value from 1 to 4, to the slot given by a non-negative hash
     * mod 9.
     */
    public int[] bucketChars9(String s) {
        int state = salt;
        int h = 658940466;
        int g = Integer.reverseBytes(state) ^ 0x2746a232;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 31;
            // An arithmetic right shift keeps the sign. For non-negative state the shifted value
            // never exceeds state, so the first branch runs. For negative state it shifts toward
            // -1 and therefore exceeds state unless the shift is 0.
            if ((state >> shift) <= state) {
                h -= (state + g) * 577;
                // Shifts state right by its own low five bits, keeping the sign.
                state >>= state & 31;
            } else {
                g -= h - salt ^ h - g;
            }
            int u = state - salt ^ g;
            state = u - u ^ (Integer.bitCount(h) ^ u);
            h = (state + c) * 121 - (salt + state);
            for (int t = 0; t < 4; t++) {
                if (Integer.rotateRight(state, state & 31) >= h) {
                    u += h * c ^ Integer.rotateLeft(state, shift);
                } else {
                    h -= u + u ^ state * h;
                }
            }
            g = u ^ h * h + (u + state) * 607;
            // Clearing the sign bit before % 9 keeps idx in 0..8.
            int idx = ((Integer.rotateLeft(h, 30) ^ state ^ g) & 0x7FFFFFFF) % 9;
            buckets[idx] = buckets[idx] + (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index, within the first 32 elements, at which a value derived from the
     * registers equals target, or -1 if none does. Elements are never compared with target
     * directly. The registers carry across elements, so each test depends on every element read so
     * far.
     */
    public int indexOfMatch(int[] values, int target) {
        int h0 = salt ^ target;
        int h1 = 658940773;
        int q = Integer.bitCount(h0) ^ 0x2746a365;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // q - salt can wrap, so this is a signed test of the wrapped difference against v.
            if (q - salt > v) {
                h1 -= (h0 ^ h0) - (q ^ Integer.bitCount(salt));
                q = h1 - v;
            } else {
                q ^= h1 ^ v ^ (Integer.bitCount(q) ^ h0);
            }
            h0 = (h0 ^ Integer.rotateRight(h1, salt & 31)) - (salt + h1 ^ Integer.rotateLeft(h1, h1 & 31));
            for (int r = 4; r > 0; r--) {
                h1 = (h1 + v) * 995;
                h0 += (h1 >>> (h0 & 31)) - h0 * h1;
            }
            int m = h1 ^ (h1 ^ q);
            h1 = m ^ (h0 << (m & 31)) + (h0 >> (salt & 31));
            // Parses as ((rotateLeft(h1, 22) + q) ^ h0) == target.
            if ((Integer.rotateLeft(h1, 22) + q ^ h0) == target) {
                // The loop does not stop at a match, so a later match overwrites an earlier one.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Fills one int per input position, up to 32, from registers seeded by salt and computed from
     * h, g and state, then sorts those ints with the same strict insertion sort as sortInts.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int state = salt;
        int h = 658941379;
        int g = Integer.reverseBytes(state) ^ 0x2746a5c3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = g ^ state - salt;
            int w = t - (state - t - ((t | state) ^ t & 0x25c));
            for (int k = 0; k < 2; k++) {
                int m = w + (Integer.rotateLeft(h, h & 31) - (Integer.reverse(state) ^ w));
                w = m + (m - m);
            }
            Integer.reverse(v);
            for (int k = 0; k < 4; k++) {
                // Each pass computes h - salt * h, which is h * (1 - salt) modulo 2^32, so four
                // passes multiply h by (1 - salt) to the fourth power.
                h -= salt * h;
            }
            h += Integer.reverse(salt) ^ state;
            g = w ^ salt + w;
            // Parses as (rotateLeft(h, 6) - g) ^ state.
            out[i] = Integer.rotateLeft(h, 6) - g ^ state;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like mixPair, mixes a, b and salt into words q, r and m, runs Euclid's algorithm on |a| and
     * |b| offset by a low byte of q or r plus one, and XORs the GCD with a mix of q, r and m.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ salt;
        int t = 658941387;
        int h = Integer.reverse(x) ^ 0x2746a5cb;
        int rounds = 3;
        int shift;
        do {
            shift = a & 31;
            int d = x - (Integer.rotateRight(h, shift) ^ h * x);
            // d * d wraps modulo 2^32. The loop runs three times because rounds is pre-decremented
            // from 3.
            x = d * d;
        } while (--rounds > 0);
        // The left side may overflow, so the branch follows the wrapped product compared signed
        // with h.
        if ((658941387 + a) * 845 <= h) {
            t = 0x2746a5cb ^ (x ^ a) - (h - a);
            h += (x + h) * 597;
        } else {
            x -= Integer.rotateRight(658941387, shift);
        }
        int y = x + (t + a - (t ^ a));
        int q = y + (h - a);
        int m = (q ^ salt) - (h + salt);
        int r = Integer.rotateRight(t ^ t >> (salt & 31), q & 31) ^ (Integer.reverse(m) ^ m);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the +1 keeps s1
        // and s2 at least 1, so the GCD below is positive.
        long s1 = Math.abs((long) a) + (q & 0xFF) + 1L;
        long s2 = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (s2 != 0L) {
            long tmp = s1 % s2;
            s1 = s2;
            s2 = tmp;
        }
        // Parses as s1 ^ (q ^ (rotateLeft(r, 8) - m)). The int part is sign-extended to long
        // before the XOR.
        return s1 ^ (q ^ Integer.rotateLeft(r, 8) - m);
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |g| + 1, where
     * g is an evolving register. The sign is therefore kept, zero stays zero, NaN stays NaN and
     * infinity stays infinite. The factor and divisor come from registers that absorb the low 32
     * bits of each value's IEEE bits.
     */
    public double[] scaleDoubles(double[] values) {
        int state = salt;
        int h = 658940826;
        int g = Integer.reverse(state) ^ 0x2746a39a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE representation. For 1.0, whose
            // bits are 0x3FF0000000000000, this gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 1; k++) {
                // Parses as (state ^ (g << (state & 31))) - ((Integer.bitCount(k) ^ g) + (g + h) *
                // 885).
                state = (state ^ g << (state & 31)) - ((Integer.bitCount(k) ^ g) + (g + h) * 885);
            }
            int u = h + salt ^ state * bits;
            int w = g ^ u * state - (g - state);
            h = Integer.rotateRight(u ^ w - bits - (state - salt), w & 31) + Integer.rotateRight(w, state & 31);
            g = w - ((h | h) ^ h & 0x174);
            // Casting g to double before Math.abs avoids the int overflow at Integer.MIN_VALUE,
            // which becomes 2147483648.0. The divisor is at least 1 and the factor ((...) & 127) +
            // 1.0 is 1 to 128.
            out[i] = values[i] * (((Integer.rotateLeft(h, 9) ^ state ^ g) & 127) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters, read from last to first, over 11 counters. h is set
     * once from salt and never reassigned in the loop, so every character adds the same amount, (h
     * & 3) + 1, and the counts sum to n times that amount.
     */
    public int[] bucketChars11(String s) {
        int state = salt;
        int h = 0x2746a565 ^ Integer.reverse(state);
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parses as (salt | state) ^ (state & 0x2bb).
            int t = (salt | state) ^ state & 0x2bb;
            for (int r = 3; r > 0; r--) {
                // Parses as (t + (salt + state) * 383 - state) ^ (state + state).
                t = t + (salt + state) * 383 - state ^ state + state;
            }
            int u = t - h + (Integer.lowestOneBit(c) ^ t);
            state = Integer.rotateRight(u, state - ((u | u) ^ u & 0x3b4) & 31);
            // (rotateLeft(u, 4) - h) ^ state is masked to non-negative before % 11, giving slots
            // 0..10.
            int idx = ((Integer.rotateLeft(u, 4) - h ^ state) & 0x7FFFFFFF) % 11;
            buckets[idx] = buckets[idx] + ((3 & h) + 1);
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |t| + 1, where t and
     * the other registers absorb the low 32 bits of each value's IEEE bits.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = salt;
        Integer.reverse(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int h = 658941144;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = salt ^ state;
            for (int k = 4; k > 0; k--) {
                // t + k may wrap, so the branch depends on the wrapped sum compared signed with h.
                if (t + k > h) {
                    t = (t + t) * 149 + h * bits;
                } else {
                    t ^= (salt + h) * 355;
                }
            }
            int u = ((salt | t) ^ t & 0x124) + ((h | state) ^ state & 0x399);
            state -= Integer.rotateRight(u, u & 31);
            // (state + salt) & 3 gives 0..3, and the default arm handles 3.
            switch ((state + salt) & 3) {
                case 0 -> t ^= (state + t) * 539 + (t + u);
                case 1 -> t ^= Integer.highestOneBit(salt) ^ state;
                case 2 -> u ^= Integer.reverseBytes(state) ^ u;
                default -> u ^= u >>> (t & 31);
            }
            int w = u + (Integer.reverseBytes(t) ^ t);
            h = w - ((Integer.reverseBytes(w) ^ w) - (w + t));
            // The factor is ((rotateLeft(h, 29) + t) ^ state) & 127 plus one, and the divisor |t|
            // + 1 is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(h, 29) + t ^ state) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int through h and state, which carry between
     * elements. Each element enters through a masked OR and through the switch selector.
     */
    public int[] mixArray(int[] in) {
        int state = salt;
        Integer.reverseBytes(state);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int h = 658941071;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 2; k > 0; k--) {
                // h ^ h is zero, so the subtraction runs only while state is zero or negative.
                // Both passes test the same condition with updated state.
                if ((h ^ h) >= state) state -= Integer.lowestOneBit(state) ^ h;
            }
            // Parses as ((h | v) ^ (h & 0x2e1)) ^ (state - state).
            int t = (h | v) ^ h & 0x2e1 ^ state - state;
            h -= t;
            int u = t ^ state << (t & 31);
            state += ((h | u) ^ h & 0x23a) - (h ^ state);
            // (v + state) & 3 is 0..3, so the four numbered cases cover every value.
            switch ((v + state) & 3) {
                case 0 -> u += (salt + state) * 41;
                case 1 -> h ^= h - h - (h - u);
                case 2 -> state -= state * state;
                case 3 -> state = state & 0x26e ^ (state | h);
                default -> u ^= u + state;
            }
            // Parses as (rotateLeft(h, 27) - (u + (u * salt + (u - salt)))) ^ state.
            out[i] = Integer.rotateLeft(h, 27) - (u + (u * salt + (u - salt))) ^ state;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) longs, so a negative n yields an empty list. Both the starting h
     * and the count come from n. Each long has p in its low 32 bits and (rotateLeft(p, 12) + q) ^
     * h in its high 32 bits.
     */
    public List<Long> longSequence(int n) {
        int h = salt ^ n;
        int p = 658940510;
        int q = Integer.bitCount(h) ^ 0x2746a25e;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            h -= Integer.rotateRight(p, salt & 31);
            for (int k = 4; k > 0; k--) {
                q += q + h - (Integer.bitCount(h) ^ h);
                h -= h - p - (salt ^ h);
            }
            // At i = 0 the selector (h * i) & 3 is 0, so the first element always takes the case 0
            // arm.
            switch ((h * i) & 3) {
                case 0 -> h -= q >> (q & 31);
                // p -= p sets p to zero.
                case 1 -> p -= p;
                case 2 -> q = q - i ^ q + q;
                default -> h += (q + i) * 701 ^ salt * h;
            }
            q += h * i - (p >>> (p & 31));
            int r = (h | q) ^ h & 0x26a;
            int m = h - q - (h - (Integer.rotateRight(p, h & 31) ^ r));
            p = m + h + (m ^ i) + m;
            // Masking keeps p's bits as an unsigned low half. The shifted hi has zero low bits, so
            // the XOR puts hi's low 32 bits in the high half without touching the low half.
            long lo = p & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(p, 12) + q ^ h);
            long added = lo ^ (hi << 32);
            seq.add(added);
        }
        return seq;
    }

    /**
     * Maps each of up to 32 bytes to an output byte. Three inner rounds stir h and q, then p
     * absorbs the byte's bit count. Only the bit count of each input byte feeds the output, so
     * bytes with equal bit counts affect the registers the same way.
     */
    public byte[] mangleBytes(byte[] data, int mask) {
        int h = mask ^ salt;
        int p = 658941143;
        int q = Integer.reverse(h) ^ 0x2746a4d7;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // r runs 2, 1, 0, so Integer.highestOneBit(r) is 2, 1, 0.
            for (int r = 2; r >= 0; r--) {
                q ^= (h + p) * 561;
                h = (q >> (h & 31)) - (Integer.highestOneBit(r) ^ q);
            }
            h = h - q + ((p | q) ^ p & 0x17c);
            // Parses as p - ((salt | h) ^ (h & 0x1ef) ^ (h + q)) - (Integer.bitCount(b) ^ h).
            p = p - ((salt | h) ^ h & 0x1ef ^ h + q) - (Integer.bitCount(b) ^ h);
            out[i] = (byte) (Integer.rotateLeft(p, 25) ^ h ^ q);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, seed)) longs, with the seed parameter shadowing the field. Each long
     * holds p in its low half and (rotateLeft(p, 10) - q) ^ h in its high half.
     */
    public List<Long> longSequenceFromChars(int seed) {
        int h = salt ^ seed;
        int p = 658941399;
        int q = Integer.reverse(h) ^ 0x2746a5d7;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int[] tmp = new int[2];
            // r counts down from count - 1 to 0, so for count 3 it takes 2, 1, 0.
            int r = (count - 1 - i);
            tmp[0] = h + r;
            tmp[1] = (h + p) * 545;
            for (int k = 0; k < 2; k++) {
                p ^= Integer.reverseBytes(tmp[k]);
            }
            q ^= h >> (h & 31);
            int v = h * h ^ ((h | salt) ^ h & 0x1c2);
            // (v - r) & 3 is 0..3, and default handles 3.
            switch ((v - r) & 3) {
                case 0 -> v -= v - p;
                case 1 -> q ^= Integer.highestOneBit(salt) ^ q;
                case 2 -> q ^= salt + q ^ (v ^ q);
                default -> p -= q * v;
            }
            h = (v + r) * 383;
            long lo = p & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(p, 10) - q ^ h);
            long added = lo ^ (hi << 32);
            out.add(added);
        }
        return out;
    }

    /**
     * Distributes up to 32 ints into groups keyed 0..13, reading from last to first. Stored
     * elements are inputs XORed with g, and the LinkedHashMap orders keys by first occurrence in
     * that reversed walk.
     */
    public Map<Integer, List<Integer>> groupIntsMod14(int[] values) {
        int state = salt;
        int h = 658941082;
        int g = Integer.reverseBytes(state) ^ 0x2746a49a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = (h + g) * 481 + (state & 0x87 ^ (state | h));
            g -= (Integer.bitCount(h) ^ t) + (salt + h);
            // (Integer.highestOneBit(g) ^ g) clears g's top set bit. The low two bits then give
            // 0..3, so the four numbered cases cover every value.
            switch ((Integer.highestOneBit(g) ^ g) & 3) {
                case 0 -> h ^= t * h - (salt + t) * 637;
                case 1 -> h = t >>> (g & 31);
                case 2 -> t = t - t - (h + h);
                case 3 -> t += g - salt;
                default -> t ^= h >> (salt & 31) ^ (h + t) * 377;
            }
            state = t - (t ^ t);
            for (int b = 0; b < 2; b++) {
                int w = h ^ g;
                h = h - (w ^ w) + (Integer.bitCount(g) ^ g);
            }
            // (rotateLeft(h, 23) + g) ^ state is masked to non-negative, then taken mod 14.
            int key = ((Integer.rotateLeft(h, 23) + g ^ state) & 0x7FFFFFFF) % 14;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ g);
        }
        return groups;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |u| + 1, where u, h and
     * state evolve from salt across elements.
     */
    public double[] scaleDoublesSimple(double[] values) {
        int state = salt;
        Integer.reverse(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int h = 658940875;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int rounds = 3;
            int t;
            do {
                // The body runs three times, with rounds at 3, 2 and 1, each time setting t from
                // the current state.
                t = Integer.highestOneBit(state) ^ state;
            } while (--rounds > 0);
            int u = t - (state ^ salt);
            h += (state ^ h) + (Integer.highestOneBit(salt) ^ h);
            state -= state ^ h ^ (Integer.lowestOneBit(salt) ^ u);
            // The factor is ((rotateLeft(h, 19) ^ state ^ u) & 127) + 1.0, and the divisor |u| + 1
            // is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(h, 19) ^ state ^ u) & 127) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys of trimmed token plus a hex suffix from 0 to 1f. The
     * token's hash enters through w, which then drives state and g for later tokens.
     */
    public Map<String, Integer> tallyTrimmedStrings2(String[] ss) {
        int state = salt;
        int h = 658941063;
        int g = Integer.reverseBytes(state) ^ 0x2746a487;
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = ss[i];
            int hashVal = (tok == null) ? 0 : tok.hashCode();
            int t = g + h * g;
            int u = h - ((t ^ h) + (state + 1) * 863) + (t + state) * 867;
            int w = t + ((hashVal | t) ^ t & 0x113);
            h = u + Integer.rotateLeft(u, u & 31);
            for (int k = 0; k < 4; k++) {
                // k runs 0 to 3, so Integer.highestOneBit(k) is 0, 1, 2, 2.
                state = state + (salt ^ w) + (Integer.highestOneBit(k) ^ w);
            }
            // state << (state & 31) shifts by state's own low five bits before the subtraction.
            state -= h << (state & 31);
            g = w ^ (h + state ^ Integer.rotateRight(w, state & 31));
            StringBuilder sb = new StringBuilder();
            sb.append(((tok == null) ? "" : tok.trim()))
                    .append(Integer.toHexString((Integer.rotateLeft(h, 21) ^ state ^ g) & 31));
            String key = sb.toString();
            Integer prior = counts.get(key);
            counts.put(key, prior == null ? 1 : (prior + 1));
        }
        return counts;
    }

    /**
     * Distributes up to 32 ints into groups keyed 0..10, reading from last to first. Stored
     * elements are inputs XORed with g, and keys follow first occurrence in that reversed walk.
     */
    public Map<Integer, List<Integer>> groupIntsMod11(int[] values) {
        int state = salt;
        int h = 658940736;
        int g = Integer.reverse(state) ^ 0x2746a340;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = state ^ ((g | g) ^ g & 0x58 ^ ((g | h) ^ g & 0x18c));
            g = salt + t + (g ^ v);
            for (int k = 4; k > 0; k--) {
                // When salt & 31 is 0 the shift leaves g unchanged, so the else branch runs on all
                // four passes. Otherwise an unsigned shift differs from g unless g is zero.
                if (g >>> (salt & 31) != g) {
                    h -= (g ^ v) - (t ^ g);
                } else {
                    g ^= t - k + (h << (h & 31));
                }
            }
            state = t ^ (h ^ salt);
            // Integer.bitCount(salt) ^ h is compared signed with the raw element v.
            if ((Integer.bitCount(salt) ^ h) > v) {
                int w = g ^ g ^ h;
                h = w + (state + w + ((salt | w) ^ w & 0xfc));
            } else {
                g += Integer.rotateRight(g, salt & 31) - (state ^ state);
            }
            // (rotateLeft(h, 14) - g) ^ state is masked to non-negative before % 11.
            int key = ((Integer.rotateLeft(h, 14) - g ^ state) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ g);
        }
        return groups;
    }

    /**
     * Cuts up to the first 64 characters, read from last to first, into pieces. A piece closes
     * whenever the low two bits of the mixed value are zero. Joining the pieces gives the reversed
     * prefix, and no piece is empty.
     */
    public List<String> splitChunksHashed(String s) {
        int h = Integer.reverseBytes(salt) ^ 0x2746a443;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] tmp = new int[4];
            // t is built from constants only, so it has the same value for every character.
            int t = Integer.bitCount(658940995) ^ 0x2746a443;
            int u = h ^ t + (658940995 + salt) * 627;
            int w = 658940995 - u;
            tmp[0] = 658940995 >>> (w & 31);
            tmp[1] = u - w;
            tmp[2] = u * u;
            tmp[3] = 658940995 - salt;
            for (int k = 0; k < 4; k++) {
                // Parses as (u >>> (u & 31)) ^ (tmp[k] + 658940995).
                u = u >>> (u & 31) ^ tmp[k] + 658940995;
            }
            // The character enters h only through its low five bits, as a shift of the constant.
            h = u + u * salt ^ (658940995 << (c & 31)) - (salt + 658940995) * 551;
            cur.append(c);
            // Parses as 3 & (w ^ (rotateLeft(658940995, 3) + h)), so q is 0..3 and a cut happens
            // only at 0.
            int q = 3 & (w ^ Integer.rotateLeft(658940995, 3) + h);
            if (q == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Computes one int per input position, up to 32, from salt-driven registers, then sorts the
     * results by the descending flag: false gives smallest first and true gives largest first.
     */
    public int[] sortIntsAscending(int[] values, boolean descending) {
        int state = salt;
        int h = 658941177;
        int g = Integer.reverseBytes(state) ^ 0x2746a4f9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h = h + state + (g >>> (state & 31));
            state ^= (salt | h) ^ h & 0x3df;
            for (int k = 2; k > 0; k--) {
                // Parses as (g ^ (g * state + (g + h))) - (h << (k & 31)), with k taking 2 then 1.
                g = (g ^ g * state + (g + h)) - (h << (k & 31));
            }
            g *= h;
            // Parses as (rotateLeft(h, 18) - g) ^ state.
            out[i] = Integer.rotateLeft(h, 18) - g ^ state;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order, renaming each key to prefix + key
     * + a hex string of a running hash, and storing each value as String.valueOf(value). A null
     * map returns an empty map, and a null prefix acts as "". If two generated keys coincide, the
     * later entry's value overwrites the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = salt;
        int h = 658941245;
        int g = Integer.bitCount(state) ^ 0x2746a53d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hashCode call below
            // never sees null.
            String k = String.valueOf(e.getKey());
            int mix = k.hashCode();
            int t = h - ((state + g) * 275 - (state - h));
            int u = t + (Integer.rotateLeft(g, t & 31) + (Integer.reverse(salt) ^ t));
            if (Integer.rotateRight(g, u & 31) != g) {
                state += Integer.rotateRight(g, state & 31);
            } else {
                u ^= (state + u) * 865;
            }
            h = u - Integer.rotateLeft(state, u & 31);
            g = g * mix - (h + h);
            // Integer.toHexString of a negative int yields eight digits of its two's-complement
            // form, so suffixes run from one to eight lowercase digits.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 2) + g ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, len)) longs, each holding p in its low half and (rotateLeft(p, 20) - q)
     * ^ h in its high half. q is reset to h * h on every step.
     */
    public List<Long> longSequenceMixed(int len) {
        int h = salt ^ len;
        int p = 658941332;
        int q = Integer.bitCount(h) ^ 0x2746a594;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int t = p - (p ^ q ^ (Integer.highestOneBit(salt) ^ h));
            int u = q + (t + salt);
            int w = u + ((u >> (u & 31)) + (u + u));
            p = (salt ^ w) - (t ^ Integer.reverseBytes(h));
            if ((Integer.rotateRight(w, p & 31) & 3) == 3) {
                // (h ^ h) - (h + p) is the negation of h + p.
                h = (h ^ h) - (h + p);
            }
            q = h * h;
            long lo = p & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(p, 20) - q ^ h);
            long combined = lo ^ (hi << 32);
            out.add(combined);
        }
        return out;
    }

    /**
     * Fills 15 counters with one increment per character for up to 64 characters. Each increment
     * is (t & 3) + 1, a value from 1 to 4, so the counts sum to between n and 4n.
     */
    public int[] bucketChars15(String s) {
        int state = salt;
        Integer.bitCount(state);
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        int h = 658940834;
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = Integer.reverseBytes(salt) ^ h ^ state - h;
            for (int k = 4; k > 0; k--) {
                // Parses as (h ^ t) >= state. A true test XORs h with salt, and a false one adds
                // to state.
                if ((h ^ t) >= state) h ^= salt;
                else state += h ^ k ^ (t ^ t);
            }
            h = Integer.rotateRight(t, h & 31);
            state = (state ^ (Integer.bitCount(t) ^ h)) + (Integer.lowestOneBit(h) ^ h);
            // (rotateLeft(h, 20) + t) ^ state is masked to non-negative before % 15, giving slots
            // 0..14.
            int tok = ((Integer.rotateLeft(h, 20) + t ^ state) & 0x7FFFFFFF) % 15;
            buckets[tok] = buckets[tok] + ((t & 3) + 1);
        }
        return buckets;
    }

    /**
     * Like prefixKeys, copies m in iteration order with each key renamed to prefix + key + a hex
     * hash suffix and each value stored as text. A null map returns an empty map, and colliding
     * new keys keep the later value.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String prefix) {
        int state = salt;
        int h = 658940829;
        int g = Integer.reverseBytes(state) ^ 0x2746a39d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int b = k.hashCode();
            int t = g + (h ^ g);
            // h << (state & 31) shifts by state's low five bits. The key's hash enters through (t
            // + b) * 151.
            int u = t - ((t + b) * 151 + (h << (state & 31)));
            int sq = state * state;
            int w = (u ^ u) + Integer.rotateRight(sq, sq & 31);
            g = u - sq * u;
            h = (b + g) * 131 - w * g;
            state = (h + h) * 569;
            // Parses as (rotateLeft(h, 31) - g) ^ state before conversion to hex.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 31) - g ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds one int per input position, up to 32, from registers that take each element's low
     * five bits as a shift, then insertion-sorts the results ascending, or descending when the
     * flag is set.
     */
    public int[] sortIntsBy(int[] values, boolean descending) {
        int state = salt;
        int h = 658940454;
        int g = Integer.bitCount(state) ^ 0x2746a226;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 2; k > 0; k--) {
                // Parses as (h | salt) ^ (h & 0x292), compared signed with g.
                if (((h | salt) ^ h & 0x292) <= g) {
                    state = Integer.rotateLeft(state, salt & 31) ^ salt * h;
                } else {
                    state = h >>> (salt & 31);
                }
            }
            int shift = v & 31;
            Integer.rotateLeft(g, shift);
            for (int k = 0; k < 3; k++) {
                g ^= (h ^ h) - (salt + h);
            }
            g = (g + ((state | state) ^ state & 0x1f4) + state) * 711 - (state + salt);
            // state + (state << shift) multiplies state by 1 + 2^shift modulo 2^32. For state = 3
            // and shift = 2 it gives 15.
            state += state << shift;
            // h >> (state & 31) is an arithmetic shift, so a negative h keeps its sign bit.
            h -= (h >> (state & 31)) + salt * h;
            out[i] = Integer.rotateLeft(h, 10) - g ^ state;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, len)) longs. m counts down from n - 1 to 0 and steers the switch and
     * the update of p, and each long holds p low and rotateLeft(p, 25) ^ h ^ q high.
     */
    public List<Long> longSequenceRuns(int len) {
        int h = salt ^ len;
        int p = 658940942;
        int q = Integer.reverseBytes(h) ^ 0x2746a40e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int m = (n - 1 - i);
            // Parses as ((p | m) ^ (p & 0x59)) & 3, so one of the four numbered cases always runs.
            switch (((p | m) ^ p & 0x59) & 3) {
                case 0 -> q += Integer.rotateLeft(p, q & 31);
                case 1 -> p = h + q;
                case 2 -> p = h + h;
                case 3 -> p -= (salt | p) ^ p & 0x10f;
                default -> q ^= (h + h) * 191 - (h ^ p);
            }
            h = q * p - (q + q) * 357;
            q += (p + q) * 875 - (h >> (q & 31));
            p = p + p - (Integer.highestOneBit(m) ^ q);
            long lo = p & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(p, 25) ^ h ^ q);
            long combined = lo ^ (hi << 32);
            out.add(combined);
        }
        return out;
    }

    /**
     * Cuts up to the first 64 characters, read from last to first, into pieces that close when bit
     * 0 of the mixed value is zero. Joining the pieces gives the reversed prefix.
     */
    public List<String> splitChunksBy(String s) {
        int state = salt;
        int h = 658941269;
        int g = Integer.reverseBytes(state) ^ 0x2746a555;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h ^ (Integer.lowestOneBit(g) ^ state ^ (Integer.reverseBytes(g) ^ g));
            int u = (salt + t) * 273 - (g << (state & 31));
            state = u - (Integer.rotateLeft(u, t & 31) ^ u - u);
            // Precedence groups this as (t + (g + g)) ^ (state - salt + (state + c)) ^ state.
            h = t + (g + g) ^ state - salt + (state + c) ^ state;
            g += Integer.rotateRight(h, h & 31);
            cur.append(c);
            // Parses as (((rotateLeft(h, 9) + g) ^ state) & 1) == 0.
            boolean cut = ((Integer.rotateLeft(h, 9) + g ^ state) & 1) == 0;
            if (cut) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Scrambles x with salt through byte reversal, two conditional XOR-add steps on q, and a final
     * multiply-rotate over p and q.
     */
    public int mixWithLoop(int x) {
        int h = x ^ salt;
        int g = Integer.reverseBytes(h) ^ 0x2746a347;
        // Parses as (g + (g ^ g)) ^ (salt * 658940743).
        int p = g + (g ^ g) ^ salt * 658940743;
        int q = h + (h ^ 0x2746a347);
        for (int i = 2; i >= 0; i--) {
            // p - p is zero, so the test is true for i = 2 and i = 1 and false for i = 0, and q is
            // updated twice.
            if (p - p != i) {
                q ^= 658940743 + q;
            }
        }
        return q ^ Integer.rotateLeft((p + q) * 967, 8) ^ p;
    }

    /**
     * Mixes first, second and seed into words, runs Euclid's algorithm on |first| and |second|
     * each offset by a low byte of a mixed word plus one, and returns the GCD XORed with a mix of
     * word6, word1 and word7.
     */
    public long gcdMix(int first, int second) {
        int word0 = first ^ second ^ seed;
        int reversed = Integer.reverse(word0);
        int word1 = 95133706;
        int word2 = reversed ^ 0x5aba00a;
        int word3 = 95133706 + word2;
        int word4 = word0 + word3 * 409;
        int word5 = word4 + (word3 * 119 + (word4 + 95133706) * 299);
        for (int cycle = 0; cycle < 4; cycle++) {
            // word1 is assigned, not accumulated, and its inputs do not change in the loop, so it
            // ends as (word2 + word5) * 303.
            word1 = (word2 + word5) * 303;
        }
        int word6 = word5 - (word5 - word2);
        int word7 = word2 + word6 ^ (word6 + first) * 601;
        // Both operands are at least 1 after widening and offsetting, so the loop ends with a
        // positive GCD.
        long left = Math.abs((long) first) + (word6 & 0xff) + 1L;
        long right = Math.abs((long) second) + (word1 & 0xff) + 1L;
        // Euclid's algorithm; the GCD is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Worked trace: left = 16 and right = 24 step through (24,16), (16,8) and (8,0),
                // and the method returns the GCD 8 in previous.
                return previous ^ (word6 ^ Integer.rotateLeft(word1, 5) - word7);
            }
            right = previous % left;
        }
    }

    /**
     * Returns running sums: output[i] is the wrapping long sum of one derived long per element
     * from 0 to i. Each derived long holds word0 in its low half and (rotateLeft(word0, 7) +
     * word2) ^ state in its high half. Up to 32 elements are read, and null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        int word0 = 95133748;
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int[] pair = {state + state, state ^ state};
            for (int pos = 0; pos < 2; pos++) {
                int element = pair[pos];
            }
            int word1 = state << (this.seed & 0x1f) ^ word0 * word0;
            int shift = value & 0x1f;
            // Parses as word1 ^ (word1 << shift), where shift is the element's low five bits.
            int word2 = word1 ^ word1 << shift;
            for (int next = 1; next >= 0; next--) {
                // this.seed * state may overflow, so the branch compares the wrapped product with
                // next, which takes the values 1 then 0.
                if (this.seed * state <= next) {
                    word2 = word2 * state ^ word0 * value;
                } else {
                    state += Integer.highestOneBit(next) ^ word2;
                }
            }
            word0 = Integer.rotateRight(state, shift);
            // The cast applies to the parenthesised int before the shift, giving (long)(X) << 32 ^
            // (word0 & 0xffffffffL). The sum wraps silently on long overflow.
            total += (long) (Integer.rotateLeft(word0, 7) + word2 ^ state) << 32 ^ word0 & 0xffffffffL;
            output[idx] = total;
        }
        return output;
    }

    /**
     * Returns the last index, within the first 32 elements, where a value derived from seed, key
     * and the elements read so far equals key, or -1. Elements are not compared with key directly.
     */
    public int lastIndexMixed(int[] values, int key) {
        int word0 = seed ^ key;
        int reversed = Integer.reverse(word0);
        int word1 = 95134517;
        int word2 = reversed ^ 0x5aba335;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int next = 1; next >= 0; next--) {
                // For next = 0 the test is 0 >= 0 and always true. For next = 1 it holds when
                // word1 is at least 1.
                if (word1 * next >= next) {
                    word1 += word1 + word2 - (word0 + value) * 667;
                } else {
                    word0 ^= word1 ^ word2;
                }
            }
            word0 = (word2 >>> (value & 0x1f)) - (word0 ^ word0);
            word1 += word2 ^ word2;
            int word3 = word2 + (word2 >> (seed & 0x1f) ^ (Integer.reverseBytes(word1) ^ word1));
            word2 = word3 - (word1 ^ word0 ^ word1 << (word3 & 0x1f)) + word1;
            // Parses as ((rotateLeft(word1, 26) - word2) ^ word0) == key. A later match overwrites
            // resultIndex.
            if ((Integer.rotateLeft(word1, 26) - word2 ^ word0) == key) {
                resultIndex = idx;
            }
        }
        return resultIndex;
    }

    /**
     * Returns the last index, within the first 32 elements, where the derived value
     * (rotateLeft(word1, 3) + word2) ^ word0 equals key, or -1. The registers carry across
     * elements, so each test reflects the whole prefix.
     */
    public int findIndexMixed(int[] values, int key) {
        int word0 = seed ^ key;
        int bits = Integer.bitCount(word0);
        int word1 = 95134161;
        int word2 = bits ^ 0x5aba1d1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            word1 -= (word2 + word2) * 827 - (seed + word2);
            word2 ^= word2 >>> (value & 0x1f);
            int rounds = 4;
            do {
                // The body runs with rounds at 4, 3, 2 and 1. The equality compares the wrapped
                // sum word2 + word1 with that count.
                if (word2 + word1 == rounds) {
                    word1 += word2 - value ^ seed + word0;
                } else {
                    word1 ^= word2 << (word1 & 0x1f);
                }
            } while (--rounds > 0);
            word0 -= (word2 >> (seed & 0x1f)) + (word1 ^ word2);
            if ((Integer.rotateLeft(word1, 3) + word2 ^ word0) == key) {
                resultIndex = idx;
            }
        }
        return resultIndex;
    }

    /**
     * Scrambles input with seed through reversal, rotation, bit counts and a conditional branch,
     * then two rotate-subtract rounds on word5, and returns rotateLeft(word2, 11) ^ word3 ^ word5.
     */
    public int mixSingle(int input) {
        int word0 = seed ^ input;
        int word1 = 0x5aba069 ^ Integer.reverse(word0);
        int word2 = -892769519 + (word1 + word0);
        int shift = word2 & 0x1f;
        int rotated = Integer.rotateRight(word0, shift);
        int word3 = rotated + ((Integer.bitCount(rotated) ^ rotated) - (Integer.lowestOneBit(word1) ^ word2));
        int word4 = word1 + (Integer.highestOneBit(word3) ^ word2);
        // The shift distance comes from input's low five bits, so word4 << (input & 0x1f) ignores
        // input's higher bits.
        int word5 = word4 + word2 - (word4 << (input & 0x1f));
        // Only when seed ^ word5 equals word2 does the else branch change word2 instead of word3
        // and word5.
        if ((seed ^ word5) != word2) {
            word5 ^= word5 - input - (Integer.reverse(word5) ^ word5);
            word3 = (word3 << (word5 & 0x1f)) - (word2 << (seed & 0x1f));
        } else {
            word2 = (word2 + word3) * 111 + (word2 >> shift);
        }
        for (int cycle = 0; cycle < 2; cycle++) {
            word5 = Integer.rotateRight(word5, seed & 0x1f) - (Integer.lowestOneBit(word2) ^ word2);
        }
        return Integer.rotateLeft(word2, 11) ^ word3 ^ word5;
    }

    /**
     * Hashes up to the first 64 characters of text, from last to first, with key and seed. Each
     * character enters only through its low five bits as an unsigned shift of word1. Null or empty
     * text returns a value from key and seed alone.
     */
    public int reverseHashString(String text, int key) {
        int word0 = key ^ seed;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95134094;
        int word2 = swapped ^ 0x5aba18e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            int word3 = word0 ^ word0 + word2 - (word2 - word1);
            // word2 ^ (word1 ^ word2) equals word1, so after this step word2 holds word1's value.
            word2 ^= word1 ^ word2;
            word0 = word3 + (seed * word2 ^ word2 - word1);
            for (int cycle = 0; cycle < 4; cycle++) {
                word1 = word2 - word0 ^ word1 - seed + (word1 + word2) * 397;
            }
            // c & 0x1f uses only the character's low five bits, so characters equal modulo 32
            // shift the same way.
            word1 += word1 >>> (c & 0x1f);
        }
        return Integer.rotateLeft(word1, 20) + word2 ^ word0;
    }

    /**
     * Encodes up to the first 64 characters of text, in order, into a string of the same length,
     * one output character per input. Each output character comes from the low six bits of a
     * register mix that absorbs the input character and all earlier ones.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134166;
        int word1 = swapped ^ 0x5aba1d6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int shift = word0 & 0x1f;
            state += word0 << shift;
            int word2 = word1 ^ word1 >>> shift;
            int rounds = 2;
            do {
                // state - word0 may wrap, so the branch follows the signed wrapped difference.
                if (state - word0 < word2) {
                    state -= (state | word2) ^ state & 0x38a ^ (Integer.lowestOneBit(state) ^ word0);
                } else {
                    state = Integer.rotateRight(word0, rounds & 0x1f) + (state ^ word2);
                }
            } while (--rounds > 0);
            // The input character enters here as c * word0, and that product wraps modulo 2^32.
            word1 = word2 + (c * word0 ^ Integer.rotateLeft(state, shift));
            word0 ^= (this.seed + word1) * 93;
            // printable output in the range 32..95
            builder.append((char) (((Integer.rotateLeft(word0, 27) - word1 ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to the first 64 characters of text, in order, with key and seed. For each
     * character, (word0 * c) & 3 selects one of four updates, and then a common mix folds the
     * character into word1 and word2.
     */
    public int hashWithSeed(String text, int key) {
        int word0 = key ^ this.seed;
        int reversed = Integer.reverse(word0);
        int word1 = 95133587;
        int word2 = reversed ^ 0x5ab9f93;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            // The selector maps 0 to the word0 update, 1 to subtracting word2 shifted by c, 2 to
            // rotating word1 into word2, and 3 to subtracting word1 from word2.
            int branch = word0 * c & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            word1 -= (word0 + word1) * 389;
                        } else {
                            word2 -= word1;
                        }
                    } else {
                        word2 = Integer.rotateLeft(word1, word1 & 0x1f);
                        delta = word1 ^ word1;
                        word2 -= delta;
                    }
                } else {
                    delta = word2 >> (c & 0x1f);
                    word2 -= delta;
                }
            } else {
                word0 = word0 & 0x322 ^ (word0 | word1);
            }
            int word3 = word1 ^ word2 * word0;
            int current = this.seed;
            // word2 ^ word2 is zero, so this adds word0 << (seed & 0x1f) to word2.
            word2 += (word0 << (current & 0x1f)) - (word2 ^ word2);
            int word4 = word3 ^ (word3 ^ c) - (word0 ^ word2);
            word1 = word4 - (((current | word4) ^ word4 & 0x116) - c * word0);
        }
        return Integer.rotateLeft(word1, 17) + word2 ^ word0;
    }

    /**
     * Mixes first, second and seed, runs Euclid's algorithm on |first| offset by word2's low byte
     * plus one and on |second| plus 185, and XORs the GCD with word2, word3 and a rotated
     * constant.
     */
    public long gcdCombine(int first, int second) {
        int word0 = first ^ second ^ seed;
        int word1 = Integer.bitCount(word0) ^ 0x5ab9fb8;
        for (int cycle = 0; cycle < 3; cycle++) {
            // word1 * cycle is 0 on the first pass, so that pass takes the first branch whenever
            // word0 is positive.
            if (word1 * cycle < word0) {
                word0 ^= Integer.rotateRight(word0, 24) + word0 * word0;
            } else {
                word1 += (word1 + word0) * 733;
            }
        }
        int word2 = word0 + (word0 + word0 - ((word0 | word1) ^ word0 & 0x3a8));
        int word3 = word1 + ((0x5ab9fb8 ^ first) - ((word1 | word2) ^ word1 & 0x3ba)) + (word2 ^ 0x5ab9fb8);
        long left = Math.abs((long) first) + (word2 & 0xff) + 1L;
        // 184 + 1 is a fixed offset, so right is |second| + 185 regardless of the mixing.
        long right = Math.abs((long) second) + 184 + 1L;
        // Euclid's algorithm; the GCD is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // With left = 16 and right = 24, previous ends as 8 when left becomes 0, and that
                // GCD is returned XORed with the mixed words.
                return previous ^ (word2 ^ Integer.rotateLeft(95133624, 9) ^ word3);
            }
            right = previous % left;
        }
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |word1| + 1. word1 is
     * arithmetically shifted by state's low five bits each step and adjusted by one of three
     * branches.
     */
    public double[] scaleDoublesSig(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95134472;
        int word1 = reversed ^ 0x5aba308;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shift = state & 0x1f;
            word1 >>= shift;
            int word2 = word0 ^ (Integer.reverse(this.seed) ^ word0) - (word1 + word0);
            // Parses as (state - word1) & 3. Value 0 doubles word2, value 1 XORs word2, and values
            // 2 and 3 subtract from word1.
            int branch = state - word1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    word1 -= word1 >>> shift ^ (Integer.reverseBytes(bits) ^ state);
                } else {
                    word2 ^= Integer.bitCount(state) ^ word2 ^ (word1 + word1) * 67;
                }
            } else {
                word2 += word2;
            }
            int word3 = state ^ this.seed * word2 - Integer.rotateLeft(word2, word2 & 0x1f);
            state = word3 ^ (Integer.highestOneBit(word2) ^ word3) - (bits ^ word3);
            word0 = state * state;
            // The factor is ((rotateLeft(word0, 29) + word1) ^ state) & 0x7f plus one, and the
            // divisor is at least 1.
            output[idx] = values[idx] * (((Integer.rotateLeft(word0, 29) + word1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) word1) + 1.0);
        }
        return output;
    }

    /**
     * Maps each of up to 32 ints to one output int. This overload of mixInts reads seed, while the
     * two-int mixInts reads salt. Each element enters only through diff = state - value, which
     * selects a branch and feeds one update.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int word0 = 95133697;
        int word1 = bits ^ 0x5aba001;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = word0 ^ (word0 + word0) * 161;
            word1 += ((state | state) ^ state & 0xc2) - Integer.rotateRight(word2 + Integer.rotateRight(word2, this.seed & 0x1f), word1 & 0x1f);
            int current = this.seed;
            int word3 = state << (current & 0x1f);
            int diff = state - value;
            // The low two bits of diff select: 0 updates state with word3, 1 XORs word1, and 2 or
            // 3 subtract a shifted word1 XOR diff from state.
            int branch = diff & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Parses as state -= (word1 >> (word3 & 0x1f)) ^ diff.
                    state -= word1 >> (word3 & 0x1f) ^ diff;
                } else {
                    word1 ^= current * word3 + (word3 ^ word3);
                }
            } else {
                state ^= word3 + current - (current + word3);
            }
            word0 = word1 - word3 - (Integer.lowestOneBit(state) ^ word3) + word3;
            output[idx] = Integer.rotateLeft(word0, 20) ^ state ^ word1;
        }
        return output;
    }

    /**
     * Copies map in iteration order, renaming each key to prefix + key + a hex hash of the running
     * registers and storing each value as text. A null map returns an empty map, and a null prefix
     * acts as "".
     */
    public Map<String, String> mapValues(Map<String, String> map, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134027;
        int word1 = swapped ^ 0x5aba14b;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int word2 = word0 ^ (state + state) * 279 - (Integer.lowestOneBit(state) ^ state);
            int word3 = word1 + (Integer.highestOneBit(hashCode) ^ state);
            int word4 = word2 + Integer.rotateLeft(word3, this.seed & 0x1f);
            int word5 = state ^ ((word3 | word4) ^ word3 & 0x3a6) + Integer.rotateLeft(word4, state & 0x1f);
            // word4 - this.seed may wrap, so the comparison with the key's hash is on the wrapped
            // signed value.
            if (word4 - this.seed > hashCode) {
                word4 ^= Integer.reverseBytes(word5) ^ word4;
                word5 -= (word3 << (hashCode & 0x1f)) - Integer.rotateLeft(word5, this.seed & 0x1f);
            }
            word0 = word4 - (Integer.highestOneBit(word4) ^ word5);
            state = word5 - word0 - (word5 & 0x260 ^ (word5 | word5));
            word1 = word0 * word0;
            // Parses as (rotateLeft(word0, 3) - word1) ^ state before hex conversion. A repeated
            // generated key keeps the later value.
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(word0, 3) - word1 ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Copies map in iteration order with keys renamed to prefix + key + a hex hash. A null map
     * returns an empty map. word0 and state carry from entry to entry, so each suffix depends on
     * all earlier keys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int word0 = 0x5aba32f ^ Integer.reverse(state);
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int word1 = (this.seed | word0) ^ word0 & 0x35f;
            word0 -= (state | hashCode) ^ state & 0xe2 ^ (Integer.bitCount(state) ^ word1);
            int word2 = word1 ^ (Integer.highestOneBit(hashCode) ^ word1) + ((word0 | state) ^ word0 & 0x43);
            int rounds = 2;
            do {
                // rounds takes 2 then 1, and both have a bit count of 1, so both passes compare 1
                // ^ word0 with word2.
                if ((Integer.bitCount(rounds) ^ word0) < word2) {
                    word2 += ((this.seed | word2) ^ word2 & 0x267) + (word0 + hashCode) * 773;
                } else {
                    state ^= state >> (word0 & 0x1f);
                }
            } while (--rounds > 0);
            state ^= (word2 >>> (word0 & 0x1f)) - (Integer.lowestOneBit(state) ^ word2);
            // Parses as (rotateLeft(word2, 14) - word0) ^ state.
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(word2, 14) - word0 ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Cuts up to the first 64 characters, read from last to first, into pieces that close when the
     * low three bits of the mixed value are all zero. Joining the pieces gives the reversed
     * prefix.
     */
    public List<String> chunkString(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95134512;
        int word1 = reversed ^ 0x5aba330;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            word1 -= state - word0 - (Integer.reverse(word0) ^ word0);
            int word2 = word0 - word0 ^ word1 - word1;
            int rounds = 3;
            do {
                word1 ^= (state + state) * 523 - (Integer.reverse(word2) ^ word1);
                state -= (state | word1) ^ state & 0xd0;
            } while (--rounds > 0);
            state -= word2 >>> (state & 0x1f);
            int word3 = word2 ^ word1 + word1;
            int word4;
            // (state + state) * 623 may wrap, so this signed comparison with the character code
            // follows the wrapped product.
            if ((state + state) * 623 > c) {
                state ^= state + word1;
                word4 = word3 + (this.seed ^ word1);
            } else {
                word4 = Integer.rotateLeft(state, c & 0x1f);
            }
            word0 = word4 + Integer.rotateLeft(word1, state & 0x1f);
            builder.append(c);
            // Parses as ((rotateLeft(word0, 3) ^ state ^ word1) & 7) == 0.
            if (((Integer.rotateLeft(word0, 3) ^ state ^ word1) & 7) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            output.add(builder.toString());
        }
        return output;
    }

    /**
     * Hashes up to the first 64 characters of text, from last to first, with key and seed. Three
     * guarded updates, four multiply rounds using the character, and a final mix per character
     * feed the result rotateLeft(word1, 20) ^ word0 ^ word2.
     */
    public int hashCharsReversed(String text, int key) {
        int word0 = key ^ seed;
        int bits = Integer.bitCount(word0);
        int word1 = 95134478;
        int word2 = bits ^ 0x5aba30e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            for (int cycle = 0; cycle < 3; cycle++) {
                // Parses as (word1 | word1) ^ (word1 & 0x124), compared signed with word0.
                if (((word1 | word1) ^ word1 & 0x124) <= word0) {
                    word0 ^= Integer.lowestOneBit(seed) ^ word2;
                } else {
                    word1 += word0 + word0;
                }
            }
            for (int next = 3; next >= 0; next--) {
                int word3 = word1 ^ word0 * c - (word1 + word0) * 657;
                // Integer.reverse(next) moves next's bits to the top: 3, 2, 1 and 0 become
                // 0xC0000000, 0x40000000, 0x80000000 and 0.
                word1 = (word3 ^ Integer.reverse(next)) + (word3 + next) * 111;
            }
            int word4 = word2 * word0 + ((word0 | word0) ^ word0 & 0x303);
            word1 ^= ((c | word4) ^ word4 & 0x22b) - (word4 + word0) * 227;
            word0 += word0 ^ word1 ^ ((seed | word1) ^ word1 & 0x34f);
            word2 = Integer.rotateLeft(word0, word1 & 0x1f);
        }
        return Integer.rotateLeft(word1, 20) ^ word0 ^ word2;
    }

    /**
     * Returns the last index, within the first 32 elements, where (rotateLeft(95133612, 29) -
     * word1) ^ word0 equals key, or -1. word0 and word1 carry across elements.
     */
    public int findIndexAlt(int[] values, int key) {
        int word0 = seed ^ key;
        int word1 = Integer.reverseBytes(word0) ^ 0x5ab9fac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Parses as word0 ^ ((word0 ^ value) - 95133612 * word0).
            int word2 = word0 ^ (word0 ^ value) - 95133612 * word0;
            for (int cycle = 0; cycle < 4; cycle++) {
                word1 -= Integer.rotateRight(word1, seed & 0x1f) - ((word2 | value) ^ word2 & 0x21);
                word2 ^= word2 >>> (word1 & 0x1f);
            }
            word0 = word2 ^ Integer.rotateRight(95133612, seed & 0x1f);
            word1 ^= seed + word0;
            if ((Integer.rotateLeft(95133612, 29) - word1 ^ word0) == key) {
                resultIndex = idx;
            }
        }
        return resultIndex;
    }

    /**
     * Returns the last index, within the first 32 elements, where rotateLeft(word1, 15) ^ word0 ^
     * word2 equals key, or -1. Each element is read only as a rotation distance, values[idx] &
     * 0x1f, so elements with equal low five bits, such as 3 and 35, have the same effect.
     */
    public int lastIndexMixedAlt(int[] values, int key) {
        int word0 = this.seed ^ key;
        int bits = Integer.bitCount(word0);
        int word1 = 95133877;
        int word2 = bits ^ 0x5aba0b5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int word3 = word1 - ((word1 >> (word2 & 0x1f)) - Integer.rotateRight(word1, values[idx] & 0x1f));
            int current = this.seed;
            int word4 = word2 + (word2 - current);
            int word5 = word0 + (word0 + word3) * 307;
            // Parses as (word4 + word4) ^ (word5 - current + rotateRight(word3, current & 0x1f)).
            word1 = word4 + word4 ^ word5 - current + Integer.rotateRight(word3, current & 0x1f);
            word2 = (Integer.reverse(word1) ^ word1) - (word4 ^ word4);
            word0 = word5 ^ word5 - word2;
            if ((Integer.rotateLeft(word1, 15) ^ word0 ^ word2) == key) {
                resultIndex = idx;
            }
        }
        return resultIndex;
    }

    /**
     * Combines first and second with seed into word1, word2 and word3 through four guarded rounds,
     * then returns a rotate-subtract-XOR of those words with seed.
     */
    public int combineInts(int first, int second) {
        int word0 = second ^ first ^ this.seed;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95133901;
        int word2 = swapped ^ 0x5aba0cd;
        int word3 = (word0 & 0x2a ^ (this.seed | word0)) + (first + 95133901) * 119 + word2 * word2;
        for (int cycle = 0; cycle < 4; cycle++) {
            // At cycle 0 a rotation by 0 equals word3, so the first pass always updates word1.
            if (Integer.rotateRight(word3, cycle & 0x1f) >= word3) {
                word1 -= (word3 + word2) * 233 + (word3 >>> (word3 & 0x1f));
            } else {
                word2 -= Integer.bitCount(this.seed) ^ word3;
            }
        }
        int current = this.seed;
        int word4 = word1 - (word2 - word2);
        // By precedence this is (rotateLeft(word4 - (word4 - current), 23) - word2) ^ (word3 -
        // (word3 - current)). Both inner differences reduce to current under wraparound.
        return Integer.rotateLeft(word4 - (word4 - current), 23) - word2 ^ word3 - (word3 - current);
    }

    /**
     * Splits up to the first 64 characters, read from last to first, into pieces returned as an
     * array. A piece closes when bits 0 and 2 of the mixed value are both zero. Joining the pieces
     * gives the reversed prefix, and null or empty input gives an empty array.
     */
    public String[] tokenize(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134079;
        int word1 = swapped ^ 0x5aba17f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            int word2 = word0 + ((state | word0) ^ state & 0x358);
            int rounds = 2;
            do {
                state ^= word2 * word2;
                // rounds takes 2 then 1, so word1 is shifted right unsigned by 2 and then by 1 in
                // the two passes.
                word2 += (word1 >>> (rounds & 0x1f)) - (word2 - rounds);
            } while (--rounds > 0);
            int word3 = word2 ^ word2 + c + word2 * word1;
            word1 += (word3 + word3) * 411;
            word0 = (word3 ^ word1 * c) - ((state ^ state) + ((this.seed | word1) ^ word1 & 0x23f));
            Integer.rotateRight(state, state & 0x1f);
            for (int cycle = 0; cycle < 2; cycle++) {
                state ^= (state | state) ^ state & 0x227;
            }
            builder.append(c);
            // A mask of 5 tests bits 0 and 2 together, so a value whose low three bits are 010
            // still cuts.
            if (((Integer.rotateLeft(word0, 21) ^ state ^ word1) & 5) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            output.add(builder.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Copies map in iteration order with keys renamed to prefix + key + a hex hash, and values
     * stored as text. A null map returns an empty map. state carries between entries and feeds
     * word1, so each suffix depends on earlier keys.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        int word0 = 95133881;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int word1 = state + state;
            Integer.rotateRight(word1, word0 & 0x1f);
            Integer.reverse(word0);
            word0 = (this.seed | word1) ^ word1 & 0x326;
            int rounds = 3;
            int word2;
            do {
                // The do-while computes the same product three times, because word0 and word1 are
                // unchanged inside it.
                word2 = (word0 + word1) * 869;
            } while (--rounds > 0);
            int word3 = word0 + word2 ^ word1 * hashCode ^ word2;
            for (int cycle = 0; cycle < 2; cycle++) {
                word1 = (word1 ^ Integer.lowestOneBit(word0)) + word3 * word1;
            }
            state = word1 ^ ((hashCode + word1) * 733 ^ ((word1 | word0) ^ word1 & 0x84));
            // Parses as (rotateLeft(word0, 11) + word3) ^ state before hex conversion.
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(word0, 11) + word3 ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Folds up to 32 longs, read from the last capped element to the first, into one long. The low
     * half is word0 and the high half is (rotateLeft(word0, 5) - word1) ^ state. A null or empty
     * array yields the seed-derived starting registers.
     */
    public long foldLongArray(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95134423;
        int word1 = reversed ^ 0x5aba2d7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Folds the long to an int by XORing its high half onto its low half, as Long.hashCode
            // does.
            int folded = (int) (value ^ value >>> 32);
            state = state + (((word0 | word1) ^ word0 & 0x1be) + (state - folded)) + (Integer.highestOneBit(word1) ^ word0);
            int word2 = word1 ^ word0 ^ (word0 + word0) * 363;
            // word0 is tested against state - word0, so the else branch runs only when state
            // equals twice word0 modulo 2^32.
            if (state - word0 != word0) {
                word0 += folded ^ word0 ^ ((word2 | word2) ^ word2 & 0x9f);
                word2 -= Integer.reverseBytes(this.seed) ^ word0;
            } else {
                word0 -= state + word2 ^ state >> (word2 & 0x1f);
            }
            word1 = word2 + (Integer.bitCount(this.seed) ^ state);
            for (int cycle = 0; cycle < 2; cycle++) {
                word0 -= state ^ state;
                word1 ^= word1 - cycle ^ (word1 ^ cycle);
            }
        }
        // The long cast applies before the shift, so the high 32 bits are the mixed int and the
        // low 32 bits are word0 read as unsigned.
        return (long) (Integer.rotateLeft(word0, 5) - word1 ^ state) << 32 ^ word0 & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |word1| + 1. state is
     * reset to word0 * word1 for each element, and one of four branches keyed by the value's low
     * bits adjusts word0, word1 or word2.
     */
    public double[] transformDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95134274;
        int word1 = reversed ^ 0x5aba242;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.lowestOneBit(this.seed);
            for (int cycle = 0; cycle < 2; cycle++) {
                state = word0 * word1;
            }
            int current = this.seed;
            int word2 = state + current;
            // Parses as ((bits | word1) ^ (word1 & 0x2a8)) & 3. 0 rewrites word2, 1 adds word2 to
            // word1, 2 and 3 subtract from word0.
            int branch = ((bits | word1) ^ word1 & 0x2a8) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            word1 ^= Integer.rotateRight(word1, word1 & 0x1f) + (word2 - this.seed);
                        } else {
                            word0 -= current * word2;
                        }
                    } else {
                        word0 -= word2 + word2 - (word0 - word1);
                    }
                } else {
                    word1 += word2;
                }
            } else {
                word2 = Integer.highestOneBit(word2) ^ word1 ^ Integer.rotateRight(word1, word1 & 0x1f);
            }
            state = word2 + (word1 ^ word0 ^ ((this.seed | word1) ^ word1 & 0x5d));
            word0 += (word1 >> (word1 & 0x1f)) - (word1 >>> (state & 0x1f));
            // The factor is ((rotateLeft(word0, 30) + word1) ^ state) & 0x7f plus one, and the
            // divisor is at least 1.
            output[idx] = values[idx] * (((Integer.rotateLeft(word0, 30) + word1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) word1) + 1.0);
        }
        return output;
    }

    /**
     * Returns running XORs: output[i] is the XOR of one derived long per element from 0 to i. Each
     * derived long holds word0 low and rotateLeft(word0, 19) ^ state ^ word1 high.
     */
    public long[] xorAccumulate(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95133873;
        int word1 = reversed ^ 0x5aba0b1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = state + ((this.seed | word1) ^ word1 & 0x34e);
            // Parses as ((word1 + value) * 353) & 3. 0 updates word0, 2 and 3 update word2, and 1
            // leaves both as they are.
            int branch = (word1 + value) * 353 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    word2 += word1 >>> (word1 & 0x1f);
                } else {
                    Integer.highestOneBit(word1);
                }
            } else {
                word0 += word1 + word0;
            }
            int current = this.seed;
            state = word2 - (word0 ^ current);
            word1 = word0 - current - (word0 ^ value);
            // Integer.reverse(word1) ^ word1 is compared signed with 6, so any negative result
            // takes this branch.
            if ((Integer.reverse(word1) ^ word1) <= 6) {
                int word3 = word1 - value ^ state - value;
                word0 = Integer.rotateRight(word3, word1 & 0x1f) ^ word3 + word3;
            } else {
                word1 = state - word0 + (word1 - word1);
            }
            // Parses as total ^= ((long) X << 32) ^ (word0 & 0xffffffffL).
            total ^= (long) (Integer.rotateLeft(word0, 19) ^ state ^ word1) << 32 ^ word0 & 0xffffffffL;
            output[idx] = total;
        }
        return output;
    }

    /**
     * Spreads up to the first 64 characters, read from last to first, over 12 counters. Each
     * character adds (word0 & 3) + 1, a value from 1 to 4, to the slot given by a non-negative
     * hash mod 12.
     */
    public int[] histogram(String text) {
        int state = this.seed;
        int word0 = Integer.reverseBytes(state) ^ 0x5aba19e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] output = new int[12];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            state -= (state | 0x5aba19e) ^ state & 5;
            int word1 = word0 + word0 * state;
            // Parses as word1 ^ (word1 >> 30), an arithmetic shift that keeps the sign.
            int word2 = word1 ^ word1 >> 30;
            word0 = word2 + (Integer.rotateLeft(state, this.seed & 0x1f) - (word2 << (word2 & 0x1f)))
                    - (Integer.rotateRight(95134110, c & 0x1f) - state * 95134110);
            // Masking with 0x7fffffff before % 12 keeps the index in 0..11.
            output[((Integer.rotateLeft(95134110, 8) ^ state ^ word0) & 0x7fffffff) % 12] += (word0 & 3) + 1;
        }
        return output;
    }

    /**
     * Scrambles input by first taking HashMixer3.mixInt of it, then XORing with seed, choosing one
     * of four updates, and running four rounds that fold the mixed value into word3 and word0.
     */
    public int mixWithHelper(int input) {
        int mixed = new HashMixer3().mixInt(input);
        int word0 = seed ^ mixed;
        int word1 = Integer.reverseBytes(word0) ^ 0x5aba05b;
        int word2 = 0x5aba05b ^ 95133787 * word1 + Integer.rotateRight(95133787, seed & 0x1f);
        // Parses as ((word2 + word1) * 591) & 3. 0 XORs word2, 1 subtracts a rotation from word2,
        // 2 adds an unsigned shift to word1, and 3 adds a product to word2.
        int branch = (word2 + word1) * 591 & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch == 3) {
                        word2 += (word1 + word0) * 297;
                    } else {
                        delta = (word0 + mixed) * 453;
                        word1 += delta;
                    }
                } else {
                    delta = word2 >>> (word1 & 0x1f);
                    word1 += delta;
                }
            } else {
                word2 -= Integer.rotateRight(word2, word1 & 0x1f) - (word0 ^ word2);
            }
        } else {
            word2 ^= (word1 | word0) ^ word1 & 0x2aa;
        }
        int word3 = word2 + ((word1 + word2) * 859 - seed * word1);
        for (int cycle = 0; cycle < 4; cycle++) {
            word3 ^= ((word3 | word0) ^ word3 & 0x190) - (word3 + mixed);
            word0 -= (Integer.bitCount(word1) ^ word3) - (word1 - word3);
        }
        // Parses as ((word1 >> (word0 & 0x1f)) + (seed ^ word3)) ^ rotateLeft(word3, 1) ^ word1.
        return (word1 >> (word0 & 0x1f)) + (seed ^ word3) ^ Integer.rotateLeft(word3, 1) ^ word1;
    }

    /**
     * Copies map in iteration order with keys renamed to prefix + key + a hex hash, and values
     * stored as text. A null map returns an empty map. word0 and word1 carry between entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int reversed = Integer.reverse(this.seed);
        int word0 = 95134440;
        int word1 = reversed ^ 0x5aba2e8;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int word2 = word1 >> (word1 & 0x1f);
            int current = this.seed;
            // (word2 ^ current) & 3 selects: 0 XORs word0, 1 adds to word2, and 2 or 3 subtract a
            // shifted word1 from word1.
            int branch = (word2 ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    word1 -= (word1 >> (current & 0x1f)) - (word2 ^ word2);
                } else {
                    word2 += word0 + word2 ^ word1 - hashCode;
                }
            } else {
                word0 ^= word1 - word1;
            }
            int rotated;
            // Only when word1 - word2 equals word0 does word1 take a value built from the key's
            // hash. Otherwise rotated is word0 - word2.
            if (word1 - word2 == word0) {
                word1 = (word2 | hashCode) ^ word2 & 0xc;
                rotated = Integer.rotateLeft(word2, word2 & 0x1f);
            } else {
                rotated = word0 - word2;
            }
            word1 += rotated;
            int word3 = word0 ^ (Integer.reverse(word0) ^ word1);
            int latest = this.seed;
            word0 = word3 + ((hashCode + word3) * 767 + (word2 - latest)) ^ word1 - latest;
            // The suffix parses as (rotateLeft(word0, 8) + word1) ^ (word2 + (word0 >>> (latest &
            // 0x1f))).
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(word0, 8) + word1 ^ word2 + (word0 >>> (latest & 0x1f))),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Counts up to 32 strings under keys of trimmed string plus a hex suffix from 0 to 1f, in
     * first-seen order. A null string hashes as 0 and contributes "" to its key. Registers carry
     * across elements, so equal strings at different positions can get different suffixes.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int word0 = 95134032;
        int word1 = bits ^ 0x5aba150;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int[] terms = {word1 * state, (word0 | state) ^ word0 & 0x42, state - state};
            for (int cycle = 0; cycle < 3; cycle++) {
                // Each pass shifts word0 by one entry's low five bits. The entries are computed
                // once before the loop from state, word0 and word1.
                word0 += word0 << (terms[cycle] & 0x1f) ^ state * state;
            }
            state += state - word0;
            int word2 = word1 - ((state | hash) ^ state & 0x10c);
            int word3 = this.seed + word2;
            int shift = hash & 0x1f;
            word1 = word2 + (word3 + Integer.rotateLeft(word2, shift));
            int word4 = word0 ^ word0 >>> shift;
            word0 = word4 ^ (state << shift ^ word4 + word1);
            // (rotateLeft(word0, 6) + word1) ^ state masked to 0x1f gives a suffix of "0" to "1f".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(word0, 6) + word1 ^ state) & 0x1f);
            Integer previous = output.get(key);
            int counted = 1;
            // A new key counts 1, and a repeated key counts one more than before.
            if (previous != null) {
                counted = 1 + previous.intValue();
            }
            output.put(key, counted);
        }
        return output;
    }

    /**
     * Returns running XORs, output[i] being the XOR of one derived long per element from 0 to i,
     * with word0 in the low half and (rotateLeft(word0, 3) - word1) ^ state in the high half.
     */
    public long[] xorChainHashes(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95133916;
        int word1 = reversed ^ 0x5aba0dc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = word1 - ((word1 + value) * 811 ^ this.seed + word0);
            int word3 = word0 - (word2 + word0) * 295;
            state -= Integer.rotateLeft(word2, state & 0x1f);
            // word3 * word2 may overflow, so the comparison uses the wrapped product.
            if (word3 * word2 > word2) {
                word3 -= word3 ^ value ^ (state ^ state);
                state = (state + word2) * 335 - (word3 << (word2 & 0x1f));
            } else {
                word2 += Integer.highestOneBit(this.seed) ^ state;
            }
            word0 = word3 - (word2 >> (value & 0x1f));
            word1 = word2 + (word0 >>> (word2 & 0x1f) ^ (Integer.reverse(word0) ^ state));
            for (int next = 1; next >= 0; next--) {
                // Parses as (this.seed | state) ^ (state & 0x32d), compared signed with next,
                // which is 1 then 0.
                if (((this.seed | state) ^ state & 0x32d) > next) {
                    state ^= word1 ^ state ^ word1 - word0;
                } else {
                    word1 ^= word1 << (next & 0x1f);
                }
            }
            total ^= (long) (Integer.rotateLeft(word0, 3) - word1 ^ state) << 32 ^ word0 & 0xffffffffL;
            output[idx] = total;
        }
        return output;
    }

    /**
     * Encodes up to the first 64 characters, in order, into a string of the same length. Each
     * output character comes from the low six bits of rotateLeft(word0, 13) ^ state ^ word1 after
     * the input character has been mixed in.
     */
    public String encodeChars(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134171;
        int word1 = swapped ^ 0x5aba1db;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            word0 = (word0 + word1) * 731;
            int word2 = state ^ (state + c) * 425;
            int current = this.seed;
            // The left side is word0 shifted by seed's low five bits, so the else branch runs only
            // when that shifted value is exactly 2.
            if (word0 << (current & 0x1f) != 2) {
                word1 ^= word0 - word0;
                word2 -= Integer.rotateLeft(word1, word0 & 0x1f) + (this.seed ^ word0);
            } else {
                word1 = (word2 | word0) ^ word2 & 0x1d4 ^ current + word0;
            }
            int word3 = word2 - (c * word0 + (word1 + word0));
            state = word3 + ((this.seed + word3) * 683 + (Integer.reverse(word3) ^ word3));
            // The low two bits of reverse(word0) ^ word0 select: 0 adds a delta to word0, 1 adds a
            // shifted word1, 2 rotates word1, and 3 adds a seed-based delta to word0.
            int branch = (Integer.reverse(word0) ^ word0) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    word1 += word1 >> (this.seed & 0x1f);
                } else if (branch == 2) {
                    word1 = Integer.rotateRight(word1, word0 & 0x1f);
                } else if (branch != 3) {
                    state -= Integer.rotateLeft(state, word1 & 0x1f);
                } else {
                    delta = this.seed + word1 ^ word0 - state;
                    word0 += delta;
                }
            } else {
                delta = ((word1 | word1) ^ word1 & 0x189) + (word1 >> (state & 0x1f));
                word0 += delta;
            }
            // printable output in the range 32..95
            builder.append((char) (((Integer.rotateLeft(word0, 13) ^ state ^ word1) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Distributes up to 32 ints into four groups keyed 0..3, in input order. Each stored element
     * is the input XORed with the updated word1, and the TreeMap lists keys ascending.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134168;
        int word1 = swapped ^ 0x5aba1d8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2;
            // word1 << (value & 0x1f) uses the element's low five bits, and the signed comparison
            // with word0 picks how word2 is formed.
            if (word1 << (value & 0x1f) >= word0) {
                int product = (Integer.bitCount(this.seed) ^ state) + state * word1;
                word2 = word1 * product - (Integer.bitCount(word1) ^ word0) ^ product;
            } else {
                word2 = state ^ (word1 ^ state) + Integer.rotateLeft(word1, word1 & 0x1f);
            }
            word0 = (Integer.highestOneBit(value) ^ word0) - word2 * word0;
            int word3 = Integer.lowestOneBit(word1) ^ word1;
            int word4 = word3 ^ word1 << (word3 & 0x1f);
            word1 -= Integer.reverse(word4) ^ word0 ^ Integer.rotateRight(word1, word1 & 0x1f);
            state = word4 + ((word4 | word4) ^ word4 & 0x396);
            // (rotateLeft(word0, 3) + word1) ^ state is masked to non-negative before % 4.
            int bucket = ((Integer.rotateLeft(word0, 3) + word1 ^ state) & 0x7fffffff) % 4;
            List<Integer> list = output.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                output.put(bucket, list);
            }
            list.add(value ^ word1);
        }
        return output;
    }

    /**
     * Returns running wrapping sums: output[i] adds one derived long per element from 0 to i, with
     * word0 in the low half and (rotateLeft(word0, 3) - word1) ^ state in the high half.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95133929;
        int word1 = reversed ^ 0x5aba0e9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int cycle = 0; cycle < 3; cycle++) {
                state -= Integer.lowestOneBit(word1) ^ state;
                word1 += (word0 ^ state) + (Integer.bitCount(this.seed) ^ state);
            }
            int word2 = word1 + ((this.seed | word1) ^ word1 & 0xf1);
            int word3 = word0 ^ (Integer.highestOneBit(state) ^ state ^ word0 * word2);
            word0 = word3 ^ (word2 + state ^ (word3 + word3) * 909);
            // Parses as (word0 - value) ^ rotateRight(state, state & 0x1f). This is the only step
            // where the element enters.
            word1 = word0 - value ^ Integer.rotateRight(state, state & 0x1f);
            total += (long) (Integer.rotateLeft(word0, 3) - word1 ^ state) << 32 ^ word0 & 0xffffffffL;
            output[idx] = total;
        }
        return output;
    }

    /**
     * Maps each of up to 32 bytes to an output byte through registers started from key and seed.
     * Each byte enters word1, and two rounds then stir word0 and word2.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int word0 = key ^ seed;
        int swapped = Integer.reverseBytes(word0);
        int word1 = 95133765;
        int word2 = swapped ^ 0x5aba045;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] output = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];
            int word3 = (seed + word1) * 497 + (word1 + word1) * 937;
            // Precedence groups this as lowestOneBit(word0) ^ word0 ^ (b + word0) ^ (word3 -
            // ((word0 - b) ^ (word3 ^ word2))).
            word1 = Integer.lowestOneBit(word0) ^ word0 ^ b + word0 ^ word3 - (word0 - b ^ (word3 ^ word2));
            for (int cycle = 0; cycle < 2; cycle++) {
                word2 -= word2 - word0 + (Integer.reverseBytes(seed) ^ word1);
                word0 += (word1 + word0) * 325 ^ word0 - word1;
            }
            // The byte is the low 8 bits of (rotateLeft(word1, 8) + word2) ^ word0.
            output[idx] = (byte) (Integer.rotateLeft(word1, 8) + word2 ^ word0);
        }
        return output;
    }

    /**
     * Cuts up to the first 64 characters, in their original order, into pieces that close when the
     * low two bits of the mixed value are zero. Joining the pieces gives the capped prefix
     * unchanged.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int word0 = 95133756;
        int word1 = bits ^ 0x5aba03c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int rounds = 3;
            do {
                // Parses as (state | word0) ^ (state & 0x392), compared signed with word1.
                if (((state | word0) ^ state & 0x392) > word1) {
                    word1 ^= word1 - word0 + ((state | c) ^ state & 0x39e);
                } else {
                    word0 -= ((state | state) ^ state & 0x249) - (word0 - state);
                }
            } while (--rounds > 0);
            int[] terms = new int[4];
            int current = this.seed;
            // Parses as word1 ^ (state - current + (current + state)), so the inner part is 2 *
            // state modulo 2^32.
            int word2 = word1 ^ state - current + (current + state);
            terms[0] = (word0 | word2) ^ word0 & 0x1f3;
            terms[1] = Integer.lowestOneBit(state) ^ word0;
            terms[2] = Integer.highestOneBit(word0) ^ word2;
            terms[3] = (state + word0) * 195;
            for (int cycle = 0; cycle < 4; cycle++) {
                word0 -= (Integer.lowestOneBit(word2) ^ word2) - (word0 >> (terms[cycle] & 0x1f));
            }
            word1 = Integer.rotateLeft(word2, state & 0x1f) + (word0 << (word0 & 0x1f));
            word0 -= state + word0;
            state = (state ^ word1) - Integer.rotateRight(state, c & 0x1f);
            builder.append(c);
            // Parses as (((rotateLeft(word0, 2) - word1) ^ state) & 3) == 0.
            if (((Integer.rotateLeft(word0, 2) - word1 ^ state) & 3) == 0) {
                output.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            output.add(builder.toString());
        }
        return output;
    }

    /**
     * Encodes up to the first 64 characters into a string of the same length, reading from last to
     * first, so output character i belongs to input character limit - 1 - i. Each output character
     * is in the printable range given below.
     */
    public String encodeReversed(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95134261;
        int word1 = swapped ^ 0x5aba235;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            state -= word1 - word0;
            word0 += word0 << (word0 & 0x1f);
            // The character is widened to int before Integer.reverse, so its 16 bits move into the
            // top half of the word.
            int word2 = word1 - (Integer.reverse(c) ^ word0);
            int word3 = word2 + state * word2;
            word1 = word3 + (word3 << (word0 & 0x1f));
            for (int next = 2; next >= 0; next--) {
                int current = this.seed;
                // next takes 2, 1, 0. Each pass compares the wrapped difference state - seed with
                // it, and the else branch overwrites word0 instead of adding to it.
                if (state - current < next) {
                    word0 += ((word0 | c) ^ word0 & 0x1d7) + current * word1;
                } else {
                    word0 = word1 >>> (word0 & 0x1f) ^ state + state;
                }
            }
            // printable output in the range 32..95
            builder.append((char) (((Integer.rotateLeft(word0, 9) - word1 ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 32 longs, read from the last capped element to the first, into one long with
     * word0 in the low half and (rotateLeft(word0, 23) - word1) ^ state in the high half.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int word0 = 95133633;
        int word1 = swapped ^ 0x5ab9fc1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            Integer.reverse(state);
            Integer.lowestOneBit(word0);
            for (int cycle = 0; cycle < 3; cycle++) {
                word0 += word1 * state;
            }
            word0 -= Integer.rotateRight(word0, word0 & 0x1f) ^ ((word1 | word0) ^ word1 & 0x267);
            // word1 -= word1 sets word1 to zero for each element, so the steps after it in that
            // iteration, and the final result when any element was read, see zero.
            word1 -= word1;
            int word2 = state + ((state | folded) ^ state & 0x1ab);
            int word3 = word2 + ((word0 + word2) * 259 + (word0 + word1));
            int current = this.seed;
            // Parses as 3 & (word0 - current). 0 mixes folded into word0, 1 subtracts word0 ^
            // current, and 2 or 3 leave word0 unchanged.
            int branch = 3 & word0 - current;
            if (branch != 0) {
                if (branch == 1) {
                    word0 -= word0 ^ current;
                }
            } else {
                word0 ^= folded * word0 + (word3 ^ word1);
            }
            state = word0 * current - (word1 << (current & 0x1f));
        }
        // The high half is the mixed int and the low half is word0 read as unsigned.
        return (long) (Integer.rotateLeft(word0, 23) - word1 ^ state) << 32 ^ word0 & 0xffffffffL;
    }

    /**
     * Spreads up to the first 64 characters, in order, over 13 counters. Each character adds
     * (word3 & 3) + 1, a value from 1 to 4, to the slot given by a non-negative hash mod 13.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] output = new int[13];
        int word0 = 95134015;
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int word1 = ((state << (state & 0x1f)) - (word0 << (this.seed & 0x1f)) ^ Integer.highestOneBit(word0)) - state * word0;
            for (int cycle = 0; cycle < 2; cycle++) {
                int shifted = state - (state << (this.seed & 0x1f));
                state = shifted ^ ((word1 | word1) ^ word1 & 0x40) + (shifted ^ word0);
            }
            int word2 = word1 + (state + word0 - (Integer.reverseBytes(state) ^ state));
            int word3 = word2 + ((word2 | word2) ^ word2 & 0xb9 ^ word2 - state);
            int current = this.seed;
            word0 -= (word3 ^ current) - (state ^ state);
            // Parses as ((word3 | current) ^ (word3 & 0x20a)) & 3. 0 rewrites word3, 1 XORs word0
            // with a character mix, 2 adds to word3, and 3 scales state by the character.
            int branch = ((word3 | current) ^ word3 & 0x20a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            word3 -= (c | word0) ^ word0 & 0x39c;
                        } else {
                            state -= c * state;
                        }
                    } else {
                        word3 += word3 ^ word0;
                    }
                } else {
                    word0 ^= c + state - (word3 + word3) * 143;
                }
            } else {
                word3 = Integer.rotateRight(state, current & 0x1f) - (state << (word3 & 0x1f));
            }
            // Masking before % 13 keeps the slot in 0..12.
            output[((Integer.rotateLeft(word0, 14) ^ state ^ word3) & 0x7fffffff) % 13] += (word3 & 3) + 1;
        }
        return output;
    }

    /**
     * Returns running differences: output[i] is zero minus the sum of one derived long per element
     * from 0 to i, with wraparound. Each derived long holds word0 low and rotateLeft(word0, 1) ^
     * state ^ word1 high.
     */
    public long[] accumulateNegative(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int word0 = 95134329;
        int word1 = bits ^ 0x5aba279;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] output = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = word1 ^ (Integer.bitCount(word1) ^ word1) + (word0 - word0);
            int word3 = state + ((word1 | word0) ^ word1 & 0xf4) + (Integer.bitCount(this.seed) ^ word0 ^ ((word0 | value) ^ word0 & 0x3e4));
            int word4 = word2 + (word3 * word3 ^ this.seed + word0);
            for (int cycle = 0; cycle < 3; cycle++) {
                int low = Integer.lowestOneBit(word3) ^ word0;
                word4 = Integer.rotateRight(word4, word4 & 0x1f) ^ low;
            }
            word1 = (word4 + this.seed) * 793;
            // In the first branch the element enters state through Integer.reverseBytes(value).
            // The else branch runs only when the rotation of word1 equals word0.
            if (Integer.rotateLeft(word1, word0 & 0x1f) != word0) {
                state = word3 + (Integer.reverseBytes(value) ^ word3);
                word0 += (state + state) * 317 + state * word0;
            } else {
                state = word3 - ((word1 ^ word0) - (word0 - word3));
            }
            // Parses as total -= ((long) X << 32) ^ (word0 & 0xffffffffL).
            total -= (long) (Integer.rotateLeft(word0, 1) ^ state ^ word1) << 32 ^ word0 & 0xffffffffL;
            output[idx] = total;
        }
        return output;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |word1| + 1. The low 32
     * bits of each value's IEEE bits feed word2, word3 and word1 before the divisor is chosen.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int word0 = 95133690;
        int word1 = reversed ^ 0x5ab9ffa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int word2 = word1 << (word1 & 0x1f) ^ word0 + bits;
            int word3 = word2 - bits ^ (this.seed + word2) * 397;
            for (int cycle = 0; cycle < 2; cycle++) {
                // The ternary compares word3 ^ word2 signed with word2 and adds one of two wrapped
                // products.
                word2 += (word3 ^ word2) < word2 ? (word3 + word3) * 57 : (this.seed + word3) * 953 - (word3 + cycle) * 91;
            }
            word1 = word2 ^ Integer.reverseBytes(bits) ^ (word3 + word3) * 529;
            word0 = word3 - ((Integer.lowestOneBit(state) ^ state) + (word1 + word1));
            int rounds = 2;
            do {
                word1 -= (state | word0) ^ state & 0x98;
                word0 -= word1 + word1 + (word0 ^ state);
            } while (--rounds > 0);
            // The factor is ((rotateLeft(word0, 30) ^ state ^ word1) & 0x7f) + 1.0, and the
            // divisor is at least 1.
            output[idx] = values[idx] * (((Integer.rotateLeft(word0, 30) ^ state ^ word1) & 0x7f) + 1.0) / (Math.abs((double) word1) + 1.0);
        }
        return output;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |word0| + 1. word0 is
     * recomputed each step from word2 and the value's low 32 IEEE bits, so 1.0, whose low bits are
     * 0, gets word0 equal to word2.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = this.seed;
        int word0 = Integer.reverseBytes(state) ^ 0x5aba178;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int word1 = state ^ word0 + state - (Integer.bitCount(word0) ^ 0x5aba178);
            int word2 = word0 - this.seed * 95134072 ^ (Integer.highestOneBit(95134072) ^ 0x5aba178);
            for (int cycle = 0; cycle < 3; cycle++) {
                // Parses as (word2 & 0x3cc) ^ (this.seed | word2), repeated three times on the
                // updated word2.
                word2 = word2 & 0x3cc ^ (this.seed | word2);
            }
            int word3 = word1 + ((95134072 << (word2 & 0x1f)) - ((0x5aba178 | word1) ^ 0x130));
            state = word3 ^ ((word2 + 95134072) * 931 ^ word3 * bits);
            word0 = word2 ^ bits * word2;
            // The factor uses a rotated constant plus word0, XORed with state and masked to 0..127
            // before adding one.
            output[idx] = values[idx] * (((Integer.rotateLeft(95134072, 25) + word0 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) word0) + 1.0);
        }
        return output;
    }

    /**
     * Maps each of up to 32 bytes to an output byte through registers started from key and seed.
     * Each byte sets the shift in word3 and is mixed into word1.
     */
    public byte[] processBytes(byte[] data, int key) {
        int word0 = key ^ seed;
        int reversed = Integer.reverse(word0);
        int word1 = 95133983;
        int word2 = reversed ^ 0x5aba11f;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] output = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];
            int word3 = word1 ^ word1 >> (b & 0x1f);
            Integer.rotateLeft(word2, word0 & 0x1f);
            for (int cycle = 0; cycle < 2; cycle++) {
                word0 = word3 * word2 - Integer.rotateRight(word0, seed & 0x1f);
            }
            // word3 ^ (b ^ word3) equals b sign-extended to int, so word4 is the byte's value and
            // shift is its low five bits.
            int word4 = word3 ^ (b ^ word3);
            int shift = word4 & 0x1f;
            word1 = word4 ^ Integer.rotateRight(word0, shift) + Integer.rotateLeft(word0, shift);
            // The byte is the low 8 bits of rotateLeft(word1, 10) ^ word0 ^ word2.
            output[idx] = (byte) (Integer.rotateLeft(word1, 10) ^ word0 ^ word2);
        }
        return output;
    }

    /**
     * Scrambles input with seed: three unsigned-shift steps on word0, with shift distances from
     * the terms array, are followed by a rotate-subtract-XOR with word2.
     */
    public int foldValue(int input) {
        int[] terms = new int[3];
        int word0 = seed ^ input;
        int word1 = Integer.bitCount(word0) ^ 0x5aba32d ^ (Integer.bitCount(95134509) ^ word0);
        terms[0] = input + word1;
        terms[1] = Integer.highestOneBit(seed) ^ 0x5aba32d;
        terms[2] = 0x5aba32d ^ word1;
        for (int cycle = 0; cycle < 3; cycle++) {
            // word1 ^ word1 is zero, so each pass adds word0 >>> (terms[cycle] & 0x1f) to word0.
            word0 -= (word1 ^ word1) - (word0 >>> (terms[cycle] & 0x1f));
        }
        int word2 = word1 + 95134509 + Integer.rotateRight(95134509, seed & 0x1f);
        return Integer.rotateLeft(95134509, 26) - word2 ^ word0;
    }

    /**
     * Builds one derived int per input element, up to 32, from seed-driven registers and the
     * element, then insertion-sorts the results ascending, or descending when the flag is set.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int reversed = Integer.reverse(seed);
        int word0 = 95133997;
        int word1 = reversed ^ 0x5aba12d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int word2 = word0 + word0 ^ word1 * word0;
            int word3 = word1 + (word1 ^ word1);
            word0 ^= (word0 + value) * 571;
            // value * word2 may overflow, so the branch compares the wrapped product with word3.
            if (value * word2 < word3) {
                int shift = word0 & 0x1f;
                word1 = (word3 << shift) + Integer.rotateRight(word3, shift) - word2 * word2;
            } else {
                word1 = word3 ^ (word2 * word2 ^ (word2 + word3) * 731);
            }
            output[idx] = Integer.rotateLeft(word0, 24) - word1 ^ word2;
        }
        // insertion sort, descending when the flag is set
        for (int pos = 1; pos < count; pos++) {
            int current = output[pos];
            int prev;
            // The loop shifts larger elements up one slot (smaller ones when descending) and stops
            // at the first element that does not need to move. The strict test leaves equal values
            // in their original order.
            for (prev = pos - 1; prev >= 0 && (descending ? output[prev] < current : output[prev] > current); prev--) {
                output[prev + 1] = output[prev];
            }
            // The loop exits with prev one slot before the insertion point, or at -1. Incrementing
            // it gives the slot for current: sorting {3, 1, 2} ascending inserts 1 at slot 0 and 2
            // at slot 1.
            prev++;
            output[prev] = current;
        }
        return output;
    }
}
