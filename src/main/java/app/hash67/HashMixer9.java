/*
 * Turns ints, longs, doubles, bytes, strings and string maps into mixed outputs. Each method
 * starts from fixed constants combined with the shared field state and its own arguments, then
 * carries a few local ints through a loop over its input. No method here assigns state or any
 * other field, so calls need no particular order and share nothing but the value of state at call
 * time. Array inputs are cut to their first 32 elements, strings to their first 64 chars and
 * counts to 0..64, and null arrays, strings and maps behave as empty ones. The mixed values are
 * then reduced to bucket keys, chunk cuts, match tests, printable chars, bytes or packed longs.
 */
package app.hash67;

import app.hash96.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {
    public final long seed = 151314491L;
    /**
     * Each method reads this value, both to seed its running mix and again inside its loops. No
     * method here writes it, so a caller that changes it changes every later result.
     */
    public int state = 553838;

    // Scales up to 32 values by factors taken from the running mix.
    public double[] mixDoubles(double[] arr) {
        // The method mixes a local copy, so s can change freely through the loop while the field
        // keeps its value.
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 151314789;
        int y = bitCount ^ 0x904e165;
        // Only the first 32 values are scaled, so res.length is min(arr.length, 32). A null array
        // gives a zero-length result instead of an exception.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For example, 1.0 and
            // 2.0 both have a low word of 0 and feed the same bits into the mix, though each value
            // is still scaled on its own.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // Minus binds tighter than xor and shift tighter than xor, so t is x plus ((x - y) xor
            // (s shifted left by its low five bits)).
            int t = x + (x - y ^ s << (s & 0x1f));
            x = t - ((t >>> (y & 0x1f)) + (t ^ bits));
            // Four rounds fold y and the field state into s before the element's reversed bits
            // join s on the next line.
            for (int round = 4; round > 0; round--) {
                y += y - s;
                s ^= state + s - Integer.rotateLeft(y, x & 0x1f);
            }
            s = (s - ((y | y) ^ y & 0x162) ^ x) + (Integer.reverse(bits) ^ y);
            // The factor's numerator is the mix's low seven bits plus one, so 1 to 128. The
            // divisor is at least 1, and y is cast to double before Math.abs so Integer.MIN_VALUE
            // gives 2147483648 instead of staying negative. Example: mix bits 0x05 and y = -3 turn
            // 2.0 into 2.0 * 6 / 4 = 3.0. NaN stays NaN, infinities stay infinite and zero stays
            // zero.
            res[i] = arr[i] * (((Integer.rotateLeft(x, 17) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    // Cuts the first 64 chars into chunks wherever the mix says so.
    public String[] splitStringChunks(String str) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151314717;
        int y = reverseBytes ^ 0x904e11d;
        // A null string is treated as empty, which leaves n at 0 and returns an empty array.
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = x + (s + y + (s + x));
            // Minus binds tighter than and, so branch is (s - state) & 3, always 0 to 3. On the
            // first character s still equals state, so branch 0 is taken.
            int branch = s - state & 3;
            if (branch == 0) {
                s = Integer.rotateRight(y, s & 0x1f);
            } else if (branch == 1) {
                s -= ((t | c) ^ t & 0x396) - Integer.rotateLeft(t, t & 0x1f);
            } else if (branch == 2) {
                y -= y + c - Integer.rotateLeft(t, c & 0x1f);
            } else {
                s = t - y;
                s -= t - c;
            }
            for (int round = 1; round > 0; round--) {
                if (s - t == 4) {
                    y ^= Integer.rotateLeft(s, y & 0x1f) + (Integer.reverse(s) ^ s);
                } else {
                    s -= Integer.lowestOneBit(s) ^ s ^ y + (round - 1);
                }
            }
            x = Integer.rotateRight(t, c & 0x1f) + (s ^ y);
            int base = state;
            s -= (s ^ base) - (Integer.lowestOneBit(base) ^ y);
            // The character is appended before the cut test, so no chunk is ever empty. Joining
            // the chunks in order rebuilds the first n characters exactly.
            sb.append(c);
            // The mask 5 is binary 101, so a cut happens only when bits 0 and 2 of the mix are
            // both clear. A mix ending in hex A (1010) cuts the chunk, and one ending in 1 does
            // not.
            if (((Integer.rotateLeft(x, 21) + y ^ s) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // This keeps the trailing chunk that did not end on a cut; without it the last characters
        // would be lost.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Copies the map with each key prefixed and suffixed by a hex hash.
    public Map<String, String> transformMapKeys(Map<String, String> m, String pref) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151315122;
        int y = reverseBytes ^ 0x904e2b2;
        // LinkedHashMap keeps new entries in the iteration order of m.
        Map<String, String> r = new LinkedHashMap<>();
        // A null map gives an empty map. A null prefix becomes an empty string, so the text null
        // is not glued onto every key.
        if (m == null) {
            return r;
        }
        if (pref == null) {
            pref = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode can be taken without
            // a check. Null values become null text the same way when stored.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int round = 2;
            int base;
            // The loop runs twice, with round 2 then 1. x ends as s shifted right without sign by
            // 1, while y collects two terms built from the previous x and state.
            do {
                int shifted = x >> (s & 0x1f);
                base = state;
                y += shifted - (x ^ base);
                x = s >>> (round & 0x1f);
            } while (--round > 0);
            y = y - ((y | hk) ^ y & 0x3c3 ^ (base + s) * 141) + ((s | hk) ^ s & 0x64);
            int w = (y | y) ^ y & 0x2be ^ s >> (hk & 0x1f);
            // Each of the four passes rebuilds w from y + s and folds it into s, so only the last
            // w reaches x below.
            for (int q = 0; q < 4; q++) {
                w = (y + s) * 279;
                s += w >> (state & 0x1f) ^ ((w | w) ^ w & 0x36e);
            }
            x = w - (state ^ s);
            // The new key is prefix + original key + the mix in lowercase hex without leading
            // zeros, 1 to 8 digits. For example, prefix p, key a and mix 255 give paff. If two
            // entries produce the same new key, the later put replaces the earlier, so the result
            // can hold fewer entries than m.
            r.put(pref + k + Integer.toHexString(Integer.rotateLeft(x, 5) + y ^ s), String.valueOf(e.getValue()));
        }
        return r;
    }

    // Groups up to 32 values into 14 sorted buckets.
    public Map<Integer, List<Integer>> bucketIntsByMod14(int[] arr) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 151314610;
        int y = reverse ^ 0x904e0b2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap returns bucket keys in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            Integer.reverse(x);
            x = (Integer.reverseBytes(state) ^ y) - (Integer.highestOneBit(state) ^ s);
            // rotateRight keeps all 32 bits, so & 3 gives 0 to 3 and picks one of the updates
            // below by the rotated x.
            int branch = Integer.rotateRight(x, state & 0x1f) & 3;
            if (branch == 0) {
                y ^= s >>> (val & 0x1f);
            } else if (branch == 1) {
                s -= s ^ s;
            } else if (branch == 2) {
                s ^= Integer.rotateLeft(x, s & 0x1f);
            } else if (branch == 3) {
                y = (x + x) * 225 + (y + s);
            } else {
                s ^= (Integer.reverse(s) ^ s) + (state + x) * 195;
            }
            // Clearing the sign bit before % keeps the key in 0 to 13 even for negative mixes. For
            // example, a mix of -5 becomes 2147483643, whose remainder by 14 is 11, where -5 % 14
            // would have given -5.
            int hashKey = ((Integer.rotateLeft(x, 25) - y ^ s) & 0x7fffffff) % 14;
            List<Integer> lst = buckets.get(hashKey);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(hashKey, lst);
            }
            // The list stores val xor the current y, not val itself. Each list keeps the order in
            // which values were read.
            lst.add(val ^ y);
        }
        return buckets;
    }

    // Walks the first 64 chars backwards and cuts chunks on an even mix.
    public List<String> splitStringParity(String inputStr) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151315042;
        int y = reverseBytes ^ 0x904e262;
        if (inputStr == null) {
            inputStr = "";
        }
        int limit = Math.min(inputStr.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from index limit - 1 down to 0, so the chunks hold reversed
            // text; for abc the joined chunks spell cba.
            char ch = inputStr.charAt(limit - 1 - i);
            int t = Integer.reverseBytes(y) ^ y;
            int base = state;
            x = t - (x >>> (base & 0x1f));
            if ((x + base) * 29 < y) {
                s += y + s;
                x = (y | x) ^ y & 0x2da ^ x;
            } else {
                y += y * base;
            }
            int w = s + s * y;
            y ^= w * w ^ base + w;
            s = w ^ Integer.rotateLeft(x, x & 0x1f) - x * ch;
            cur.append(ch);
            // Only bit 0 decides a cut here, so an even mix ends the current chunk right after
            // this character.
            if (((Integer.rotateLeft(x, 18) + y ^ s) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This adds the last partial chunk so that every character read appears in exactly one
        // chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Produces up to 64 mixed longs.
    public List<Long> generateLongSequence(int count) {
        // count is xored into the starting x, so it shapes the values as well as how many are
        // made.
        int x = state ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 151315141;
        int z = bitCount ^ 0x904e2c5;
        List<Long> out = new ArrayList<>();
        // The length is clamped to 0..64; a negative count gives an empty list and 100 gives 64
        // values.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = Integer.lowestOneBit(x) ^ y;
            int round = 3;
            // t & 3 picks one of four updates. Only x, y and z carry over to the next element,
            // while t and branch are rebuilt each time.
            int branch = t & 3;
            if (branch == 0) {
                x = (x + x) * 931 ^ (Integer.highestOneBit(i) ^ z);
            } else if (branch == 1) {
                z += y ^ i ^ (y + y) * 909;
            } else if (branch == 2) {
                y -= (y + y) * 51;
            } else {
                y ^= branch != 3 ? z * x : Integer.rotateLeft(x, x & 0x1f);
            }
            z ^= x - state;
            y += x ^ (y ^ y) - Integer.rotateRight(x, x & 0x1f);
            // The do-while body runs three times, once for each of round 3, 2 and 1, before the
            // test ends it at 0.
            do {
                x = Integer.rotateRight(z, y & 0x1f) + (y + i);
                z -= (z ^ y) + (state ^ z);
            } while (--round > 0);
            // This packs two ints into a long, with the mix in the high 32 bits and y in the low
            // 32. Masking y with 0xffffffffL stops sign extension. For example, mix 1 and y = -1
            // give 0x1FFFFFFFF, where an unmasked y would have given 0xFFFFFFFEFFFFFFFF.
            out.add((long) (Integer.rotateLeft(y, 31) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last first, into one packed long. x, y and s carry from element to
     * element and are combined and packed once after the loop. A null or empty array skips the
     * loop and packs the starting values built from state.
     */
    public long foldLongs(long[] ls) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151314893;
        int y = reverseBytes ^ 0x904e1cd;
        int n = ls == null ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < n; i++) {
            // ls[n - 1 - i] walks the first n elements backwards, so for a 40-element array
            // indices 31 down to 0 are used and 32 to 39 never are.
            long val = ls[n - 1 - i];
            // val ^ val >>> 32 folds the high word onto the low word before the int cast, the same
            // fold Long.hashCode uses, so both halves of the long reach t.
            int t = x - y ^ (((int) (val ^ val >>> 32) | s) ^ s & 0x1f8);
            s ^= y;
            for (int k = 0; k < 3; k++) {
                int base = state;
                // y changes on each of the three passes whichever branch runs. The first branch
                // fires only when y xor state is exactly 28.
                if ((y ^ base) == 28) {
                    y = Integer.rotateLeft(t, t & 0x1f);
                } else {
                    y -= (base + y) * 39;
                }
            }
            x = t - (y - t);
        }
        // The final mix goes to the high 32 bits and x, masked against sign extension, to the low
        // 32.
        return (long) (Integer.rotateLeft(x, 12) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    // Groups up to 32 values, last first, into 13 buckets.
    public Map<Integer, List<Integer>> bucketIntsByMod13Reversed(int[] arr) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151314732;
        int y = reverseBytes ^ 0x904e12c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps buckets in the order they were first used, unlike the sorted TreeMap
        // in bucketIntsByMod14.
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Values are taken from index n - 1 down to 0, so each bucket list holds its values in
            // reverse input order.
            int val = arr[n - 1 - i];
            for (int round = 1; round > 0; round--) {
                y -= (Integer.reverse(state) ^ s) + (state + x) * 229;
                s = x - s;
            }
            x -= s + x;
            s ^= (x | val) ^ x & 0xbf ^ y - state;
            y = Integer.reverse(y) ^ x;
            // Masking the sign bit keeps the bucket in 0 to 12. For example, a mix of -1 becomes
            // 2147483647, whose remainder by 13 is 1.
            int bucket = ((Integer.rotateLeft(x, 13) + y ^ s) & 0x7fffffff) % 13;
            List<Integer> l = res.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                res.put(bucket, l);
            }
            // As in the other bucket methods, the stored value is the element xored with the y
            // reached at this step.
            l.add(val ^ y);
        }
        return res;
    }

    // Maps up to 32 ints to mixed ints.
    public int[] transformInts(int[] arr) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 151314526;
        int y = bitCount ^ 0x904e05e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // There is one output int per input element up to 32, and a null array gives a zero-length
        // array.
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x - Integer.rotateRight(y, y & 0x1f);
            int w = t + (y - v + (t + v) * 353);
            // The rotation distance comes from the input value, so the same w can select different
            // branches for different v.
            int branch = Integer.rotateRight(w, v & 0x1f) & 3;
            if (branch == 0) {
                y ^= y * s;
            } else if (branch == 1) {
                s ^= (s + v) * 925;
            } else {
                y -= (y | s) ^ y & 0x46 ^ Integer.rotateRight(s, s & 0x1f);
            }
            y += (Integer.reverse(s) ^ s) - (w ^ v);
            s ^= (s + v) * 423;
            int base = state;
            x = w ^ ((y | base) ^ y & 0x37e) - (w + base) * 343;
            if (x - base <= v) {
                y = Integer.rotateLeft(x, base & 0x1f);
                x ^= x * y + (y + y) * 393;
            } else {
                s ^= s ^ s;
            }
            // Plus binds tighter than xor, so the stored value is (rotateLeft(x, 5) + y) ^ s. The
            // other methods close their loops with the same shape, using other rotation counts and
            // operators.
            o[i] = Integer.rotateLeft(x, 5) + y ^ s;
        }
        return o;
    }

    // Groups up to 32 values into 13 buckets.
    public Map<Integer, List<Integer>> bucketIntsByMod13(int[] arr) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151315156;
        int y = reverseBytes ^ 0x904e2d4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int cur = arr[i];
            s -= (s + s) * 315;
            int round = 3;
            do {
                if ((s ^ y) == round) {
                    x -= (y | x) ^ y & 0x16 ^ (x ^ x);
                } else {
                    s ^= x - state;
                }
            } while (--round > 0);
            // tmp holds four terms built from the new x, the element and s. The element reaches y
            // only through tmp[1], which the loop below uses as a shift distance and an xor term.
            int[] tmp = new int[4];
            x = Integer.reverse(state) ^ y;
            tmp[0] = x * x;
            tmp[1] = y * cur;
            tmp[2] = x >>> (x & 0x1f);
            tmp[3] = (s | s) ^ s & 0x3af;
            for (int j = 0; j < 4; j++) {
                int term = tmp[j];
                y -= x >> (term & 0x1f) ^ (s ^ term);
            }
            // The bucket is always 0 to 12 because the sign bit is cleared before the remainder.
            int bucket = ((Integer.rotateLeft(x, 25) ^ s ^ y) & 0x7fffffff) % 13;
            List<Integer> arrlist = map.get(bucket);
            if (arrlist == null) {
                arrlist = new ArrayList<>();
                map.put(bucket, arrlist);
            }
            // The list holds the element xored with the y at this step, in input order within each
            // bucket.
            arrlist.add(cur ^ y);
        }
        return map;
    }

    // Maps up to 32 bytes to mixed bytes.
    public byte[] transformBytes(byte[] data, int salt) {
        // salt and state together seed x, so the salt enters every later byte through the running
        // x, y and z.
        int x = salt ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 151314804;
        int z = reverseBytes ^ 0x904e174;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            z += x >>> (state & 0x1f) ^ Integer.rotateRight(x, x & 0x1f);
            int t = x + (z >>> (b & 0x1f));
            y += Integer.bitCount(state) ^ y;
            // branch is masked to 0..3 and picks one of the four updates to t or z below.
            int branch = (t ^ t) & 3;
            if (branch == 0) {
                t = (Integer.reverseBytes(state) ^ y) - (t & 7 ^ (t | b));
            } else if (branch == 1) {
                z -= z + z;
            } else if (branch == 2) {
                int base = state;
                t = (base + y) * 611 ^ (z ^ base);
            } else {
                t += (Integer.bitCount(z) ^ y) + (t << (z & 0x1f));
            }
            x = t - (y - b);
            // The cast keeps the low 8 bits, so each output byte is the mix modulo 256 read as
            // signed -128..127. For example, a mix of 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(y, 28) - z ^ x);
        }
        return out;
    }

    // Index of the last element whose mix equals needle, or -1.
    public int findMatchIndex(int[] haystack, int needle) {
        // needle is folded into y's start, so the per-element mixes depend on the value searched
        // for as well as on state.
        int reverseBytes = Integer.reverseBytes(state ^ needle);
        int x = 151314784;
        int y = reverseBytes ^ 0x904e160;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        // idx stays -1 unless some element matches and is overwritten on each later match. The
        // result is therefore the last matching position among the first 32, and elements past
        // index 31 are never tested.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = haystack[i];
            // shift is taken from x before this element resets x, so the rounds below shift y by
            // the previous element's x low bits.
            int shift = x & 0x1f;
            Integer.lowestOneBit(state);
            for (int j = 0; j < 2; j++) {}
            int w = y + y;
            for (int round = 4; round > 0; round--) {
                int left = round - 1;
                y ^= y << shift;
                w ^= Integer.rotateRight(w, y & 0x1f) + y * left;
            }
            x = y * val;
            int t = w + (x + w - ((w | w) ^ w & 0x204));
            // An element matches only when its full 32-bit mix equals needle exactly.
            if (((state + t) * 843 ^ Integer.rotateLeft(t, y & 0x1f) ^ t ^ Integer.rotateLeft(x, 1) ^ y) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    // Turns the first 64 chars, last first, into printable chars.
    public String encodeToPrintable(String input) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 151315027;
        int y = reverse ^ 0x904e253;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The string is read last char first, so output position i reflects input position len
            // - 1 - i. The char enters only through its low five bits, as a shift distance. For
            // example, a (0x61) and A (0x41) both give 1.
            int t = x ^ y + y - (s << (input.charAt(len - 1 - i) & 0x1f));
            for (int k = 0; k < 3; k++) {
                int p = t * s;
                t = p + (((s | p) ^ s & 0x13e) - (s - k));
            }
            int u = t + s;
            int w = s + (u * 51 + u);
            x = t ^ w ^ w + w;
            int round = 2;
            int base;
            do {
                base = state;
                w += base;
                x += x - y;
            } while (--round > 0);
            s = w + (base + x) * 61;
            // The low six bits plus 32 give 32 to 95, space through underscore. Every output char
            // is printable ASCII, and the output has exactly len chars.
            sb.append((char) (((Integer.rotateLeft(x, 16) + y ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Hashes the first 64 chars, last first, with a seed.
    public int hashStringWithSeed(String input, int sd) {
        // Both sd and state seed x. A null or empty string skips the loop and returns
        // rotateLeft(y, 25) ^ x ^ z of the starting values.
        int x = sd ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 151314841;
        int z = reverseBytes ^ 0x904e199;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int p = x << (z & 0x1f);
            int t = (z ^ (p ^ p)) + ((y | x) ^ y & 0x259);
            for (int round = 4; round > 0; round--) {
                int base = state;
                t = t + (t + x ^ (y + base) * 623) + (Integer.reverse(base) ^ x);
            }
            int w;
            // (y + y) * 509 can wrap past the int range, so the branch is chosen on the wrapped
            // product.
            if ((y + y) * 509 >= x) {
                y += (t | y) ^ t & 0xcd ^ ((t | t) ^ t & 0x224);
                w = x ^ (Integer.lowestOneBit(t) ^ y);
            } else {
                w = x + ((y << (x & 0x1f)) - (x - y));
            }
            // Precedence makes this t ^ (c + t + (t << (y & 0x1f))), so the character is added
            // inside the term rather than xored.
            z = t ^ c + t + (t << (y & 0x1f));
            x = w - (y + y) * 83 ^ ((z | z) ^ z & 0x3e4);
        }
        return Integer.rotateLeft(y, 25) ^ x ^ z;
    }

    // Groups up to 32 values into 6 sorted buckets.
    public Map<Integer, List<Integer>> bucketIntsByMod6(int[] arr) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 151314728;
        int y = reverse ^ 0x904e128;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap gives ascending bucket keys 0 to 5, and empty buckets are left out.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            y -= s >>> (v & 0x1f);
            if ((Integer.highestOneBit(y) ^ s) >= x) {
                y += Integer.rotateRight(x, state & 0x1f) + y * y;
                s ^= x * s;
            } else {
                s = x >> (x & 0x1f);
            }
            for (int round = 4; round > 0; round--) {
                int left = round - 1;
                if (((s | x) ^ s & 0x24d) == left) {
                    s ^= (s | s) ^ s & 0x37e;
                } else {
                    y -= x + s - (s >>> (x & 0x1f));
                }
            }
            int q = x ^ s + y - s * s;
            x = (q - (q * s + (state + q))) * v + (s << (y & 0x1f));
            // The sign bit is cleared before the remainder, so the bucket is 0 to 5.
            int bucket = ((Integer.rotateLeft(x, 2) + y ^ s) & 0x7fffffff) % 6;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return map;
    }

    /**
     * Mixes one int with state through a fixed number of steps; no loop length depends on n.
     */
    public int mixInt(int n) {
        int x = state ^ n;
        int reverse = Integer.reverse(x);
        int y = 151314533;
        // x - (x + n) is -n after wraparound, so w = -n - state * -n = n * (state - 1). With the
        // initial state 553838 and n = 2, w is 1107675 * ... no: 2 * 553837 = 1107674.
        int d = x - (x + n);
        int w = d - state * d;
        int z = ((reverse ^ 0x904e065) + w) * 641;
        for (int r = 2; r > 0; r--) {
            y += Integer.rotateLeft(y, w & 0x1f) + (z + z) * 683;
            z += ((state | y) ^ y & 0x21e) + ((z | z) ^ z & 0x3c5);
        }
        int m = z ^ ((y | n) ^ y & 0x106) - Integer.rotateRight(z, n & 0x1f);
        Integer.bitCount(state);
        Integer.rotateRight(w, state & 0x1f);
        // y ^ y is zero, so each pass sets y to y * (1 - w). Over four passes y is multiplied by
        // (1 - w) to the fourth power, with int wraparound.
        for (int u = 0; u < 4; u++) {
            y -= (y ^ y) + w * y;
        }
        return Integer.rotateLeft(y ^ (state ^ y) - ((n | m) ^ m & 6), 21) - m ^ w;
    }

    // Mixes the gcd of two offset values with the running mix.
    public long gcdMixLong(int a, int b) {
        // a, b and state are combined once here; a also sets the shift used for z below.
        int comb = a ^ b ^ state;
        int y = Integer.bitCount(comb) ^ 0x904e0e2;
        int z = 0x904e0e2 ^ y >>> (a & 0x1f);
        int u = comb - (comb + y) + (y - state);
        for (int i = 0; i < 3; i++) {
            z ^= Integer.bitCount(z) ^ y;
        }
        int p = z - ((u | y) ^ u & 0xfa);
        int q = y - ((y + p) * 247 ^ u * p);
        // Casting to long before Math.abs avoids the overflow of Math.abs(Integer.MIN_VALUE).
        // Adding 0 to 255 from the mix and then 1 keeps both operands at least 1, so the first
        // remainder never divides by zero.
        long m = Math.abs((long) a) + (u & 0xff) + 1L;
        long r = Math.abs((long) b) + (p & 0xff) + 1L;
        // This is Euclid's loop, and m ends as the gcd. For example, m = 6 and r = 12 go to (12,
        // 6) then (6, 0), giving 6.
        while (r != 0L) {
            long rem = m % r;
            m = r;
            r = rem;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix flips
        // all 32 high bits of the gcd.
        return m ^ (u ^ Integer.rotateLeft(p, 25) - q);
    }

    // Index of the last element whose mix equals val, or -1.
    public int findLastMatch(int[] arr, int val) {
        int x = state ^ val;
        int reverse = Integer.reverse(x);
        int y = 151314592;
        int z = reverse ^ 0x904e0a0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // ridx is overwritten on every match, so it ends as the last matching index among the
        // first 32, or -1 for none, a null array or an empty array.
        int ridx = -1;
        for (int i = 0; i < len; i++) {
            int cur = arr[i];
            int tmp = y - (Integer.rotateRight(x, z & 0x1f) - x * x);
            z ^= (x + cur) * 779 - (tmp >>> (cur & 0x1f));
            // Two passes; on each, tmp or x is updated depending on how the masked x compares with
            // tmp.
            for (int t = 0; t < 2; t++) {
                if (((x | t) ^ x & 0x2a6) <= tmp) {
                    tmp ^= x ^ x ^ state * tmp;
                } else {
                    x ^= x + tmp - ((z | tmp) ^ z & 0x4a);
                }
            }
            int round = 3;
            do {
                x = (x ^ (x ^ cur ^ z + x)) - z;
            } while (--round > 0);
            y = tmp + (x - z);
            // A match needs the element's mix to equal val exactly, and val also seeded x at the
            // start.
            if ((Integer.rotateLeft(y, 6) ^ x ^ z) == val) {
                ridx = i;
            }
        }
        return ridx;
    }

    // Running xor of mixed longs over up to 32 ints.
    public long[] accumulateLongs(int[] arr) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151314910;
        int y = reverseBytes ^ 0x904e1de;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // acc starts at zero, so out[0] is the first packed value itself and out[i] is the xor of
        // packed values 0 through i.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int cur = arr[i];
            int round = 3;
            for (int j = 3; j > 0; j--) {
                int left = j - 1;
                if (y << (left & 0x1f) <= 4) {
                    y ^= y - x - (Integer.bitCount(cur) ^ s);
                } else {
                    x ^= Integer.highestOneBit(x) ^ s;
                }
            }
            x = x - (Integer.bitCount(state) ^ s) - (s + y) * 89;
            do {
                if ((Integer.highestOneBit(state) ^ x) >= 27) {
                    y ^= s + cur;
                } else {
                    y -= ((s | x) ^ s & 0x1bc) + (state ^ s);
                }
            } while (--round > 0);
            y -= Integer.rotateLeft(s, y & 0x1f);
            // The high word comes from the mix and the low word from x masked against sign
            // extension; the xor into acc runs before the store.
            acc ^= (long) (Integer.rotateLeft(x, 27) - y ^ s) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Index of the last element whose mix equals key, or -1.
    public int findIndexByHash(int[] arr, int key) {
        int x = state ^ key;
        int bitCount = Integer.bitCount(x);
        int y = 151314714;
        int z = bitCount ^ 0x904e11a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 unless an element's mix equals key; a later match replaces an earlier one.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x += (z | x) ^ z & 0x35b;
            int t = z - (x ^ y);
            for (int round = 1; round > 0; round--) {
                y = y * t - (t + x);
            }
            z = t - state ^ x << (v & 0x1f);
            y += y >> (z & 0x1f);
            // key seeds x at the start and is also the target, so a fixed array can match at
            // different positions for different keys.
            if ((Integer.rotateLeft(y, 15) ^ x ^ z) == key) {
                idx = i;
            }
        }
        return idx;
    }

    // Index of the last element whose mix equals val, or -1.
    public int findIndexByMix(int[] arr, int val) {
        int x = state ^ val;
        int bitCount = Integer.bitCount(x);
        int y = 151315227;
        int z = bitCount ^ 0x904e31b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // ans holds the last index among the first 32 whose mix equals val, else -1.
        int ans = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = z + ((y | v) ^ y & 0x2a4);
            if (y * y != 5) {
                t += x - t - (x + x) * 669;
                y += t + t;
            } else {
                x += (x + x) * 415 - (Integer.reverse(y) ^ x);
            }
            x ^= x + t ^ (state + x) * 263;
            for (int r = 0; r < 3; r++) {
                if ((x + t) * 855 > r) {
                    x = (t | v) ^ t & 0x1b8;
                } else {
                    y = state + t;
                }
            }
            z = t ^ ((v | t) ^ t & 0x4c);
            // Plus binds tighter than xor, so the tested value is (rotateLeft(y, 20) + z) ^ x.
            if ((Integer.rotateLeft(y, 20) + z ^ x) == val) {
                ans = i;
            }
        }
        return ans;
    }

    // Maps up to 32 bytes to mixed bytes.
    public byte[] transformBytesXor(byte[] arr, int key) {
        int x = key ^ state;
        int y = Integer.reverse(x) ^ 0x904e2b8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte ch = arr[i];
            // The byte's low five bits are the rotation and shift distance. A negative byte still
            // gives 0 to 31 because & 0x1f drops the sign-extended bits; for example, -1 gives 31.
            int shift = ch & 0x1f;
            int branch = Integer.rotateLeft(x, shift) & 3;
            if (branch == 0) {
                y ^= 151315128 + y;
            } else if (branch == 1) {
                x -= 151315128;
            } else {
                x -= 151315128 * x + (Integer.lowestOneBit(x) ^ x);
            }
            y += x - y;
            Integer.rotateLeft(y, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                y -= x * x;
            }
            int t = x + (ch + 151315128) * 603;
            // >>> binds tighter than xor and minus tighter than xor, so x = t - ((t - y) ^
            // (151315128 >>> shift)).
            x = t - (t - y ^ 151315128 >>> shift);
            // The cast keeps the low 8 bits of the mix, so the output has one signed byte per
            // input byte up to 32.
            out[i] = (byte) (Integer.rotateLeft(151315128, 3) + y ^ x);
        }
        return out;
    }

    // Maps up to 32 ints to mixed ints.
    public int[] transformIntsMultiply(int[] arr) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151315381;
        int y = reverseBytes ^ 0x904e3b5;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int t = s + y;
            int base = state;
            // base is re-read from state for each element, so the field enters every step and not
            // only the start.
            int w = ((y + base) * 967 ^ (t ^ base)) - x * t;
            y = w + (v + w) * 989;
            s = t + (x - y);
            for (int q = 0; q < 3; q++) {
                // s + s may wrap, so the comparison with 21 is on the wrapped sum. Three passes
                // either shrink x or add to y.
                if (s + s <= 21) {
                    x -= (x + s) * 305;
                } else {
                    y += x + q;
                }
            }
            // Each output depends on every earlier element through x, y and s, not on its own
            // input alone.
            res[i] = Integer.rotateLeft(x, 6) + y ^ s;
        }
        return res;
    }

    // Walks the first 64 chars backwards and cuts chunks on an even mix.
    public String[] splitStringByMix(String input) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 151315344;
        int y = bitCount ^ 0x904e390;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from len - 1 down to 0, so the chunks hold the prefix in reverse
            // order.
            char ch = input.charAt(len - 1 - i);
            int rmix = x + (x + y - (state ^ x)) ^ (y + ch) * 673;
            int shift = ch & 0x1f;
            x = rmix ^ (Integer.rotateLeft(rmix, shift) ^ rmix >>> shift);
            int round = 4;
            do {
                s -= (y >> (s & 0x1f)) - (x ^ x);
                y = (s | x) ^ s & 0x184 ^ x * x;
            } while (--round > 0);
            sb.append(ch);
            // Only bit 0 of the mix decides a cut. The char was appended just before, so no chunk
            // is empty.
            if (((Integer.rotateLeft(x, 13) + y ^ s) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing chunk is kept so that the joined chunks always equal the reversed prefix.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Index of the last element whose mix equals k, or -1.
    public int findIndexByRotate(int[] arr, int k) {
        int x = state ^ k;
        int bitCount = Integer.bitCount(x);
        int y = 151315379;
        int z = bitCount ^ 0x904e3b3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 unless some position's mix equals k; later matches overwrite earlier ones.
        int idx = -1;
        for (int pos = 0; pos < len; pos++) {
            int v = arr[pos];
            int t = x ^ Integer.rotateLeft(z, y & 0x1f);
            int q = y - ((z | v) ^ z & 0x15e);
            y = q + (z >> (q & 0x1f));
            int c = t + (v + z) * 15;
            for (int w = 4; w > 0; w--) {
                // rotateLeft leaves z unchanged when the distance is 0 or z is 0 or -1, so the
                // first branch is taken in those cases among others.
                if (Integer.rotateLeft(z, c & 0x1f) == z) {
                    c = z + y;
                } else {
                    c = z - c;
                }
            }
            x = c + (Integer.rotateRight(z, z & 0x1f) - (Integer.reverseBytes(c) ^ c));
            // The match test compares the full 32-bit mix, including x, y and z carried from
            // earlier positions, with k.
            if ((Integer.rotateLeft(y, 9) ^ x ^ z) == k) {
                idx = pos;
            }
        }
        return idx;
    }

    /**
     * Mixes one int with state in straight-line code plus a three-pass loop, and returns the
     * combination of the final d2, w and mixA.
     */
    public int mixIntValue(int a) {
        int d1 = state ^ a;
        int d2 = Integer.reverse(d1) ^ 0x904e205;
        // Multiplications here wrap in int arithmetic, so mixA is defined for every a, including
        // Integer.MIN_VALUE.
        int mixA = 151314949 - (d1 * 151314949 ^ (d1 + 151314949) * 721);
        int w = d1 + d2 * a;
        for (int i = 0; i < 3; i++) {
            if (w - w == d2) {
                d2 = w >> (a & 0x1f);
            } else {
                d2 += (d2 + w) * 525;
            }
        }
        return Integer.reverseBytes(Integer.highestOneBit(d2) ^ w ^ w) ^ d2 ^ Integer.rotateLeft(mixA, 19) - d2;
    }

    // Groups up to 32 values into 10 buckets.
    public Map<Integer, List<Integer>> bucketIntsByMod10(int[] arr) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 151314996;
        int y = bitCount ^ 0x904e234;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps buckets in first-use order, not sorted by key.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int round = 4;
            do {
                s ^= y >> (state & 0x1f);
                x = (Integer.bitCount(x) ^ y) + (x - y);
            } while (--round > 0);
            // The element enters s directly, before s shapes x and y below.
            s += v;
            x = (state + y) * 91 - ((s | v) ^ s & 0x53);
            y = (y + s) * 123;
            if (Integer.rotateRight(y, y & 0x1f) <= y) {
                int t = y * x;
                y = t ^ ((x | s) ^ x & 0x28b ^ x * t);
            } else {
                x += y - v ^ (x ^ y);
            }
            // Clearing the sign bit before % 10 keeps the bucket in 0 to 9.
            int bucket = ((Integer.rotateLeft(x, 18) + y ^ s) & 0x7fffffff) % 10;
            List<Integer> ls = m.get(bucket);
            if (ls == null) {
                ls = new ArrayList<>();
                m.put(bucket, ls);
            }
            // The list stores the element xored with the y at this step, in input order within
            // each bucket.
            ls.add(v ^ y);
        }
        return m;
    }

    // Maps up to 32 bytes to mixed bytes.
    public byte[] transformBytesChain(byte[] arr, int seedExtra) {
        int x = seedExtra ^ state;
        int reverse = Integer.reverse(x);
        int y = 151314697;
        int z = reverse ^ 0x904e109;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int t = y + (z + x - (x + x) * 131);
            int round = 2;
            // The do-while runs twice, each pass folding the byte into z and scaling t.
            do {
                z -= z >>> (z & 0x1f) ^ (t ^ b);
                t += (t + t) * 923;
            } while (--round > 0);
            // Only the product's low two bits survive, so mix is 0 to 3. Mix 0 and 1 change t,
            // while 2 and 3 change z.
            int mix = (z + b) * 561 & 3;
            if (mix == 0) {
                t ^= x - x ^ (Integer.reverse(z) ^ t);
            } else if (mix == 1) {
                t ^= x;
            } else {
                // For mix 2 this xors Integer.bitCount(x) into z, and for mix 3 it xors x * x.
                z ^= mix != 2 ? mix != 3 ? (b ^ x) + (state + z) * 941 : x * x : Integer.bitCount(x);
            }
            z ^= Integer.rotateLeft(x, state & 0x1f);
            y = t + ((x + t) * 779 + Integer.rotateRight(z, t & 0x1f));
            // The byte cast keeps the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(y, 6) ^ x ^ z);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last first, into one packed long from the x, y and s left after the
     * loop. A null or empty array packs the starting values built from state.
     */
    public long foldLongArray(long[] values) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 151314558;
        int y = reverse ^ 0x904e07e;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cnt; i++) {
            long v = values[cnt - 1 - i];
            // The xor of the high and low words, truncated to int, lets both halves of each long
            // reach the mix.
            int low = (int) (v ^ v >>> 32);
            y ^= Integer.bitCount(state) ^ s;
            for (int tt = 0; tt < 3; tt++) {
                y ^= (y >>> (y & 0x1f)) - (y + s);
            }
            int shift = low & 0x1f;
            int t = ((x >>> shift) + low) * 187 ^ (y ^ low);
            x = t - (Integer.rotateRight(y, t & 0x1f) - (s + state) * 897);
            // s becomes y rotated by the low five bits of the folded value, so the next element
            // starts from a state shaped by this one.
            s = Integer.rotateLeft(y, shift);
        }
        // The high word holds the mix and the low word holds x, masked so its sign does not spill
        // into the high bits.
        return (long) (Integer.rotateLeft(x, 3) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    // Running sum of mixed longs over up to 32 ints.
    public long[] accumulateLongsAlt(int[] arr) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151314799;
        int y = reverseBytes ^ 0x904e16f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc starts at zero, so out[i] is the sum of packed values 0 through i. The long addition
        // wraps silently on overflow.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y ^ s + s;
            int branch = Integer.rotateLeft(s, state & 0x1f) & 3;
            if (branch == 0) {
                x += s - v;
            } else if (branch == 1) {
                t += x - state + (x ^ x);
            } else if (branch == 2) {
                t -= s - x;
            } else {
                x -= (state | t) ^ t & 0x37e;
            }
            int base = state;
            int w = s ^ ((s | base) ^ s & 0x19c);
            y = t + (w - t + (w + x));
            s = base * w - (w & 0x18b ^ (w | x));
            for (int k = 0; k < 3; k++) {
                x += (s | y) ^ s & 0x394 ^ (x ^ y);
            }
            // Each packed value puts the mix in the high 32 bits and unsigned x in the low 32
            // before it is added to acc.
            acc += (long) (Integer.rotateLeft(x, 24) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Counts the first 64 chars into 13 slots picked by the mix.
    public int[] histogramChars(String s0) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151315438;
        int y = reverseBytes ^ 0x904e3ee;
        if (s0 == null) {
            s0 = "";
        }
        int len = Math.min(s0.length(), 64);
        // There are thirteen slots and all start at zero, so an empty or null string returns 13
        // zeros.
        int[] hist = new int[13];
        for (int i = 0; i < len; i++) {
            s0.charAt(i);
            int t = y + (Integer.reverse(y) ^ s ^ Integer.rotateRight(s, y & 0x1f));
            int shift = t & 0x1f;
            if (x >> shift >= 8) {
                s += s * t;
                x += Integer.lowestOneBit(x) ^ t;
            } else {
                t += (x << shift) - (state + s);
            }
            y = t - s * s - (x << (x & 0x1f));
            // Each step adds (y & 3) + 1, that is 1 to 4, to one slot chosen in 0 to 12. The slot
            // total therefore lies between len and 4 * len.
            hist[((Integer.rotateLeft(x, 24) ^ s ^ y) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return hist;
    }

    // Maps up to 32 bytes to mixed bytes.
    public byte[] transformBytesRotate(byte[] data, int seedx) {
        int x = seedx ^ state;
        int reverse = Integer.reverse(x);
        int y = 151314698;
        int z = reverse ^ 0x904e10a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int j = 3; j > 0; j--) {
                int left = j - 1;
                // There are three passes, and the branch depends on whether z rotated by x's low
                // bits is below 1, that is zero or negative.
                if (Integer.rotateRight(z, x & 0x1f) < 1) {
                    y += z * z - (z - b);
                } else {
                    y ^= x >> (z & 0x1f) ^ (Integer.highestOneBit(left) ^ y);
                }
            }
            int w = z - y;
            x -= Integer.rotateRight(z, state & 0x1f) ^ ((b | w) ^ w & 0x51);
            z = (state | w) ^ w & 0x12c;
            y = w + x * w;
            // The output byte is the low 8 bits of rotateLeft(y, 30) ^ x ^ z.
            res[i] = (byte) (Integer.rotateLeft(y, 30) ^ x ^ z);
        }
        return res;
    }

    // Counts up to 32 trimmed strings under keys suffixed with a hex digit.
    public Map<String, Integer> countStrings(String[] arr) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 151314893;
        int y = reverse ^ 0x904e1cd;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order each was first produced.
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int z = 0; z < len; z++) {
            String str = arr[z];
            // A null entry hashes as 0, and its key below uses an empty string before the suffix.
            int code = str == null ? 0 : str.hashCode();
            int t = x + (y - y ^ x * code);
            int p;
            int q;
            if ((Integer.lowestOneBit(code) ^ s) <= 21) {
                t = t ^ state ^ (Integer.highestOneBit(s) ^ y);
                p = s - t;
                q = t + y;
            } else {
                p = (y + t) * 127;
                q = t - t;
            }
            int w = s - (p - q);
            y = ((t & 0x271 ^ t) < t ? y - (y - t) : y - w) - (w << (state & 0x1f));
            s = w - (y + w - ((t | w) ^ t & 0x21e));
            int shift = s & 0x1f;
            x = t + ((s >>> shift) + (s >> shift));
            String raw = arr[z];
            // The key is the trimmed string plus the mix's low five bits in hex, 0 to 1f. The hash
            // came from the untrimmed string, so a and a with a leading space can land under
            // different suffixes.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 18) + y ^ s) & 0x1f);
            // Repeated keys bump the stored count, so each value is how many of the first 32
            // entries produced that key.
            Integer cur = m.get(key);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    // Hashes the first 64 chars, last first, with a seed.
    public int hashStringChain(String str, int seedz) {
        int x = seedz ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 151314542;
        int z = reverseBytes ^ 0x904e06e;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // The string is read from its end, so the last char is mixed first.
            char ch = str.charAt(len - 1 - i);
            Integer.rotateRight(z, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three passes each subtract state, so z drops by 3 * state with wraparound.
                z -= state;
            }
            int round = 3;
            do {
                int base = state;
                if (y - base <= y) {
                    x += x ^ x;
                } else {
                    y += Integer.rotateLeft(z, base & 0x1f);
                }
            } while (--round > 0);
            y += x >> (z & 0x1f);
            int t = y * z ^ z - z;
            x = x ^ x >> (ch & 0x1f) ^ (t ^ y ^ ((t | y) ^ t & 0xa6));
            z = t ^ ((t | x) ^ t & 0x2ae);
        }
        // Minus binds tighter than xor, so the result is (rotateLeft(y, 9) - z) ^ x.
        return Integer.rotateLeft(y, 9) - z ^ x;
    }

    // Scales up to 32 values by factors taken from the running mix.
    public double[] scaleDoubles(double[] arr) {
        int s = state;
        int y = Integer.reverseBytes(s) ^ 0x904e0af;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = s - (s - 151314607);
            int u = t + (151314607 + y ^ t - bits);
            // y ^ 0x904e0af undoes the xor from y's start on the first element, so the first
            // branch is chosen by the sign of the reversed state bytes.
            if ((y ^ 0x904e0af) >= 0) {
                y += Integer.rotateLeft(151314607, state & 0x1f);
            } else {
                u -= 2142079926;
            }
            int w = u - y - (u - 151314607);
            y = w - ((w << (state & 0x1f)) + Integer.rotateLeft(w, bits & 0x1f));
            s = u ^ u * u;
            // The numerator is 1 to 128 and the divisor is at least 1. The cast to double before
            // Math.abs keeps Integer.MIN_VALUE positive.
            res[i] = arr[i] * (((Integer.rotateLeft(151314607, 24) - y ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    // Produces up to 64 mixed longs, counting positions down.
    public List<Long> generateLongSequenceReversed(int count) {
        int x = state ^ count;
        int reverse = Integer.reverse(x);
        int y = 151315088;
        int z = reverse ^ 0x904e290;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // pos counts down from limit - 1 to 0, so the first value produced is built with the
            // highest position.
            int pos = limit - 1 - i;
            int t = z - ((x ^ x) - (state ^ x));
            if (((x | y) ^ x & 0x21f) != pos) {
                z = t ^ (Integer.reverseBytes(t) ^ x ^ (t + pos) * 301);
            } else {
                z = t + (Integer.highestOneBit(y) ^ x);
            }
            y = (z | pos) ^ z & 0x26d;
            int round = 4;
            // Four rounds each shift y by z's low bits and fold x and state into z and y.
            do {
                int p = y << (z & 0x1f);
                int base = state;
                z += p - x * base;
                y += (y ^ z) + Integer.rotateRight(x, base & 0x1f);
            } while (--round > 0);
            x = Integer.rotateRight(x, state & 0x1f) ^ z * z;
            // The mix goes to the high 32 bits and y, masked against sign extension, to the low
            // 32.
            out.add((long) (Integer.rotateLeft(y, 13) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    // Copies the map with each key prefixed and suffixed by a hex hash.
    public Map<String, String> renameMapKeys(Map<String, String> m, String pref) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 151315401;
        int y = reverse ^ 0x904e3c9;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) {
            return r;
        }
        if (pref == null) {
            pref = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes the text null, and its hash drives t and y for this entry.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = s + (s * hk ^ y + hk);
            y ^= hk ^ t ^ y >>> (hk & 0x1f);
            for (int q = 0; q < 4; q++) {
                x ^= (t ^ x) + (y + x) * 451;
            }
            x += (x + t) * 281 + Integer.rotateRight(y, y & 0x1f);
            for (int q = 0; q < 2; q++) {
                if (y * y > x) {
                    t = (y | y) ^ y & 0x160;
                } else {
                    y ^= Integer.bitCount(t) ^ t ^ y + t;
                }
            }
            int w = t - ((state ^ y) - (t << (y & 0x1f)));
            s = w ^ (y ^ w);
            // The new key is prefix + key + hex mix. Equal new keys from different entries
            // collapse, and the later value wins.
            r.put(pref + k + Integer.toHexString(Integer.rotateLeft(x, 15) - y ^ s), String.valueOf(e.getValue()));
        }
        return r;
    }

    // Maps up to 32 bytes to mixed bytes.
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ state;
        int y = Integer.reverseBytes(x) ^ 0x904e408;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t;
            // The rotation equals y when b's low five bits are zero or y is 0 or -1, among other
            // cases.
            if (Integer.rotateLeft(y, b & 0x1f) == y) {
                x ^= Integer.lowestOneBit(state);
                int p = b + 151315464;
                t = y ^ p + p;
            } else {
                t = y - b * 151315464;
            }
            x ^= 151315464 - state;
            // This runs once with left = 0, so the shift by left adds p to itself and
            // Integer.reverse(0) is 0.
            for (int round = 1; round > 0; round--) {
                int left = round - 1;
                int p = x + (t + 151315464) * 33;
                x = p + ((p << (left & 0x1f)) + (Integer.reverse(left) ^ t));
            }
            y = (t & 0x2d7 ^ (t | 0x904e408)) + ((151315464 << (x & 0x1f)) - (Integer.reverse(151315464) ^ x));
            // The low 8 bits of rotateLeft(151315464, 12) + y, xored with x, become the output
            // byte.
            out[i] = (byte) (Integer.rotateLeft(151315464, 12) + y ^ x);
        }
        return out;
    }

    // Produces up to 64 mixed longs.
    public List<Long> buildLongSequence(int count) {
        int x = state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 151315166;
        int z = reverseBytes ^ 0x904e2de;
        List<Long> out = new ArrayList<>();
        // The length is clamped to 0..64, with negative counts giving an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t;
            // (z ^ i) < z compares signed ints, so the first branch depends on z's sign and on
            // which bits of i flip it.
            if ((z ^ i) < z) {
                t = y >> (y & 0x1f);
                int p = Integer.bitCount(t) ^ y;
                x = Integer.rotateRight(t, x & 0x1f) ^ p;
            } else {
                t = z + (y + x) * 503;
            }
            y -= Integer.bitCount(state) ^ y;
            int base = state;
            int w = (x + base) * 917 - ((y >>> (base & 0x1f)) - Integer.rotateLeft(y, t & 0x1f));
            z = t - (t ^ t);
            x = w ^ Integer.rotateLeft(z, y & 0x1f);
            // The mix goes to the high 32 bits and y's unsigned value to the low 32.
            out.add((long) (Integer.rotateLeft(y, 12) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    // Copies the map with each key prefixed and suffixed by a hex hash.
    public Map<String, String> rekeyMap(Map<String, String> m, String pref) {
        int s = state;
        int reverse = Integer.reverse(s);
        int x = 151314933;
        int y = reverse ^ 0x904e1f5;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) {
            return r;
        }
        if (pref == null) {
            pref = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = s + (y ^ y ^ ((s | s) ^ s & 0x79));
            int u;
            // The first branch also changes y, so later entries depend on which branch earlier
            // entries took.
            if (y * x != hk) {
                u = t ^ (y << (t & 0x1f) ^ (Integer.reverseBytes(y) ^ x));
                y -= u << (state & 0x1f);
            } else {
                u = (y + x) * 913;
            }
            int w = u ^ x;
            int base = state;
            s = (u ^ w + (x + base) * 763) + (base + x - ((y | y) ^ y & 0x109));
            for (int q = 0; q < 4; q++) {
                x ^= x;
            }
            y = (y ^ x) + ((state | s) ^ s & 0x56);
            // The new key is prefix + key + hex mix. Entries whose new keys coincide keep only the
            // later value.
            r.put(pref + k + Integer.toHexString(Integer.rotateLeft(x, 12) - y ^ s), String.valueOf(e.getValue()));
        }
        return r;
    }

    // Maps up to 32 bytes to mixed bytes.
    public byte[] encodeBytes(byte[] data, int salt) {
        int x = salt ^ state;
        int reverse = Integer.reverse(x);
        int y = 151314574;
        int z = reverse ^ 0x904e08e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // The rotated int is compared with the sign-extended byte, so equality needs the
            // rotation to fall in -128..127.
            if (Integer.rotateLeft(z, state & 0x1f) != b) {
                y += state;
                x ^= Integer.rotateRight(x, b & 0x1f);
            } else {
                z ^= Integer.bitCount(y) ^ y;
            }
            int base = state;
            // The mask keeps 0 to 3. Branch 3 adds z rotated by state's low bits, and branch 2
            // adds y - x.
            int branch = (z ^ base) & 3;
            if (branch == 0) {
                x = x ^ x ^ x - x;
            } else if (branch == 1) {
                y ^= (y | y) ^ y & 0x270;
            } else {
                y += branch != 2 ? Integer.rotateRight(z, base & 0x1f) : y - x;
            }
            z ^= z ^ z;
            y = y & 0x127 ^ (y | x);
            x += state * y;
            // The output byte is the low 8 bits of (rotateLeft(y, 16) - z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 16) - z ^ x);
        }
        return out;
    }

    // Mixes the gcd of two offset values with the running mix.
    public long gcdOffsetLong(int x, int y) {
        int c = x ^ y ^ state;
        Integer.bitCount(c);
        int p = c * x;
        int round = 4;
        // The body runs four times with round 4, 3, 2 and 1, and round is added into c on each
        // pass.
        do {
            int t = c + (151314534 + c) * 455;
            c = t + (t + round);
        } while (--round > 0);
        int u = c + c;
        int w = p - (((u | x) ^ u & 0xe2) + (151314534 + u));
        long r = Math.abs((long) x) + (u & 0xff) + 1L;
        // The second operand gets the fixed offset 103, so s is at least 103. For example, x = 5
        // with u & 0xff = 0 and y = 2 give r = 6 and s = 105, and the loop yields 3.
        long s = Math.abs((long) y) + 102 + 1L;
        while (s != 0L) {
            long rem = r % s;
            r = s;
            s = rem;
        }
        // The int mix is sign-extended before the xor with the long gcd.
        return r ^ (u ^ Integer.rotateLeft(151314534, 8) - w);
    }

    // Mixes the gcd of two offset values with the running mix.
    public long gcdHashLong(int p, int q) {
        int c = p ^ q ^ state;
        int reverseBytes = Integer.reverseBytes(c);
        int x = 151315120;
        int h = reverseBytes ^ 0x904e2b0;
        int round = 2;
        do {
            // (h + c) * 101 may wrap negative, which also passes the < 16 test.
            if ((h + c) * 101 < 16) {
                x ^= (x << (p & 0x1f)) - (h ^ c);
            } else {
                c += (state + h) * 673;
            }
        } while (--round > 0);
        int t = x - ((h << (h & 0x1f)) + (x + x));
        int u = h - (h * t - (c - h));
        int w = t - Integer.rotateLeft(c, c & 0x1f);
        int v = w ^ ((w + u) * 891 ^ w >> (state & 0x1f));
        int z = u * u + (c + v) * 619;
        // Both operands are at least 1 after the long cast, abs and offsets, so Euclid's loop
        // starts with a non-zero divisor.
        long al = Math.abs((long) p) + (z & 0xff) + 1L;
        long bl = Math.abs((long) q) + (v & 0xff) + 1L;
        while (bl != 0L) {
            long tmp = al % bl;
            al = bl;
            bl = tmp;
        }
        // The int on the right is sign-extended to long before the xor with the gcd.
        return al ^ (Integer.rotateLeft(v, 30) + u ^ z);
    }

    // Maps up to 32 ints to mixed ints.
    public int[] transformIntsShift(int[] arr) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 151315230;
        int y = bitCount ^ 0x904e31e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x + x - (Integer.reverse(v) ^ s) + (y * v ^ y * s);
            int u = y + (Integer.highestOneBit(state) ^ y);
            int base = state;
            x = t - (u + s - ((s | base) ^ s & 0x24a));
            // x * v may wrap, so the branch follows the wrapped product.
            if (x * v <= u) {
                int w = u + (u >>> (base & 0x1f));
                s += ((v | s) ^ s & 0x1e6) + (w + w);
            } else {
                x = (x ^ v) + v * s;
            }
            y = x * x;
            // x is shifted left by its own low five bits three times. For example, 1 becomes 2,
            // then 8, then 2048, and once the low five bits are zero further passes leave x as it
            // is.
            for (int k = 0; k < 3; k++) {
                x <<= x & 0x1f;
            }
            res[i] = Integer.rotateLeft(x, 30) - y ^ s;
        }
        return res;
    }

    // Hashes the first 64 chars in order with a seed.
    public int hashStringForward(String str, int salt) {
        int x = salt ^ state;
        int reverse = Integer.reverse(x);
        int y = 151314532;
        int z = reverse ^ 0x904e064;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = x - ((z << (x & 0x1f)) - (x + y));
            // Plus binds tighter than and, so branch is (z + ch) & 3, one of 0 to 3.
            int branch = z + ch & 3;
            if (branch == 0) {
                y = (z ^ z) - (Integer.reverse(t) ^ t);
            } else if (branch == 1) {
                y += (z + t) * 949 ^ (y ^ t);
            } else if (branch == 2) {
                y ^= Integer.reverseBytes(ch) ^ t;
            } else if (branch == 3) {
                t ^= Integer.rotateLeft(y, z & 0x1f);
            } else {
                z += y * ch;
            }
            int shift = y & 0x1f;
            x = t + Integer.rotateRight(t, shift);
            int w;
            // (z + y) * 259 < y is tested on wrapped int values, so either path can follow for
            // large inputs.
            if ((z + y) * 259 < y) {
                z -= z >> shift;
                w = ch * z ^ y * x;
            } else {
                w = ch + x;
            }
            int p = z ^ w;
            z = p + (y - y - (p + y));
        }
        // Plus binds tighter than xor, so the result is (rotateLeft(y, 13) + z) ^ x.
        return Integer.rotateLeft(y, 13) + z ^ x;
    }

    // Scales up to 32 values by factors taken from the running mix.
    public double[] weightDoubles(double[] arr) {
        int s = state;
        int bitCount = Integer.bitCount(s);
        int x = 151314892;
        int y = bitCount ^ 0x904e1cc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = y + (Integer.rotateLeft(x, bits & 0x1f) + (y ^ bits));
            // A zero t changes s instead of t, so t stays 0 going into u.
            if (t != 0) {
                t = t & 0xa0 ^ (t | bits) ^ ((s | s) ^ s & 0xda);
            } else {
                s -= (x + s) * 617;
            }
            int u = x - (Integer.rotateLeft(t, s & 0x1f) ^ (Integer.lowestOneBit(t) ^ s));
            int base = state;
            y = t ^ ((s | base) ^ s & 0x134) - (u >> (base & 0x1f));
            x = u ^ (Integer.rotateLeft(s, base & 0x1f) ^ (s + u) * 675);
            s ^= (Integer.bitCount(bits) ^ x) + (Integer.lowestOneBit(bits) ^ y);
            // The factor is 1 to 128 over a divisor of at least 1, so the result is finite for
            // finite input.
            res[i] = arr[i] * (((Integer.rotateLeft(x, 5) - y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    // Index of the last element whose mix equals key, or -1.
    public int findIndexBySpread(int[] arr, int key) {
        int x = state ^ key;
        int bitCount = Integer.bitCount(x);
        int y = 151314935;
        int z = bitCount ^ 0x904e1f7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // idx keeps the last position among the first 32 whose mix equals key, else -1.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            z ^= z ^ z ^ (z + x) * 889;
            int t = y + (Integer.lowestOneBit(z) ^ y);
            int u = t + t * x;
            int w = z + u;
            x += Integer.highestOneBit(u) ^ z ^ w * 123;
            y = (v + z) * 633 - w * 573;
            // key seeded x and is the target, so the test compares a key-dependent mix with key
            // itself.
            if ((Integer.rotateLeft(y, 17) ^ x ^ z) == key) {
                idx = i;
            }
        }
        return idx;
    }

    // Mixes the gcd of two offset values with the running mix.
    public long gcdShiftLong(int a, int b) {
        int c = a ^ b ^ state;
        int reverse = Integer.reverse(c);
        int x = 151314882;
        int y = reverse ^ 0x904e1c2;
        int t = y + (Integer.reverseBytes(a) ^ y);
        int u = t - ((t + 151314882) * 327 ^ 151314882 >> (a & 0x1f));
        for (int round = 1; round > 0; round--) {
            u += c - state;
            x ^= Integer.rotateRight(x, x & 0x1f) + (c - u);
        }
        for (int k = 0; k < 3; k++) {
            int base = state;
            x = u >> (base & 0x1f) ^ (u ^ base);
            u -= (base | c) ^ c & 0x1db;
        }
        int w = x ^ u - state;
        // Casting to long before abs and adding 1 keep m and r positive, so the gcd loop ends with
        // m at least 1.
        long m = Math.abs((long) a) + (c & 0xff) + 1L;
        long r = Math.abs((long) b) + (w & 0xff) + 1L;
        while (r != 0L) {
            long rem = m % r;
            m = r;
            r = rem;
        }
        // The right-hand int is sign-extended to long before the xor.
        return m ^ (c ^ Integer.rotateLeft(w, 12) - u);
    }

    // Mixes a pair of ints.
    public int mixIntPair(int a, int b) {
        // a and b appear only in this xor, so the result depends only on a ^ b ^ state. Swapping
        // the arguments, or xoring both with the same mask, gives the same value.
        int cb = Integer.reverse(a ^ b ^ state) ^ 0x904e283;
        int ca = cb + (Integer.reverseBytes(151315075) ^ cb);
        int p = (ca + 1) * 69;
        int mixn = 0 - p;
        int basev = ca * state + (mixn >>> 3);
        int sum = (151315075 - p) * 811;
        for (int i = 2; i > 0; i--) {
            int left = i - 1;
            int shift = sum & 0x1f;
            // Two passes; each either rotates mixn into itself or adjusts basev from sum.
            if (sum >>> shift > mixn) {
                mixn ^= Integer.rotateLeft(mixn, shift);
            } else {
                basev += (Integer.lowestOneBit(left) ^ sum) - Integer.rotateLeft(sum, basev & 0x1f);
            }
        }
        return mixn ^ Integer.rotateLeft(sum, 10) - basev;
    }

    /**
     * Mixes one int with state using one range test and one of four branches, with no loop.
     */
    public int mixIntSingle(int n) {
        int s = state ^ n;
        int reverse = Integer.reverse(s);
        int y = 151314782;
        int r = reverse ^ 0x904e15e;
        int x;
        // The comparison is signed, so only s values from 1834376836 up to Integer.MAX_VALUE take
        // this path.
        if (1834376836 <= s) {
            s ^= (n | 0x904e15e) ^ 0xc;
            x = r + ((s + s) * 155 - Integer.rotateLeft(s, s & 0x1f));
        } else {
            x = r ^ r - n;
        }
        // The mask gives 0 to 3, and each value selects one update to s, y or x.
        int branch = (s ^ 0x904e15e) & 3;
        if (branch == 0) {
            s ^= Integer.rotateRight(x, state & 0x1f);
        } else if (branch == 1) {
            y = 151314782 - (((x | x) ^ x & 0x2cc) + (x + s) * 425);
        } else if (branch == 2) {
            x -= (Integer.reverse(x) ^ 0x904e15e) + (Integer.lowestOneBit(x) ^ x);
        } else {
            x = (x + x) * 777;
        }
        int u = y + (x * y ^ s - y);
        int p = x - (Integer.highestOneBit(x) ^ u);
        int q = p + (((p | s) ^ p & 0x4b) - Integer.rotateRight(s, p & 0x1f)) - u;
        int w = s + Integer.rotateLeft(u, state & 0x1f);
        return Integer.rotateLeft(u, 3) ^ w ^ q;
    }

    // Mixes a single int after passing it through HashMixer2.
    public int mixIntWithHelper(int nn) {
        // A new HashMixer2 is built on every call. Its mixIntTwo result both seeds st and is added
        // again in the return.
        HashMixer2 hm2 = new HashMixer2();
        int stepVal = hm2.mixIntTwo(nn);
        int st = state ^ stepVal;
        Integer.bitCount(st);
        int accum = st * 151314886 - 91310140;
        int cnt = 3;
        do {
            // Equality with the constant is tested on the wrapped product. Otherwise accum grows
            // by 302629772 per pass, three passes in all.
            if ((accum + st) * 533 == 151314886) {
                st = accum ^ 0x904e1c6;
            } else {
                accum += 302629772;
            }
        } while (--cnt > 0);
        return Integer.rotateLeft(151314886, 1) ^ st ^ accum + (stepVal + 151314886);
    }

    // Turns the first 64 chars into printable chars.
    public String encodePrintableForward(String input) {
        int s = state;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 151314724;
        int y = reverseBytes ^ 0x904e124;
        if (input == null) {
            input = "";
        }
        // Output length equals min(input length, 64), one char per input char, in forward order.
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int t = y - (Integer.rotateLeft(y, s & 0x1f) - (state + y));
            int u = s ^ (Integer.highestOneBit(t) ^ s);
            int w = t - (x ^ u);
            int p;
            // The rotated u is compared signed, so negative rotations take the second branch.
            if (Integer.rotateRight(u, x & 0x1f) > 5) {
                x ^= (ch + w) * 433 - (u + w);
                p = w - (((x | x) ^ x & 0xca) - Integer.rotateRight(u, w & 0x1f));
            } else {
                p = w - ((u >> (u & 0x1f)) + (Integer.lowestOneBit(ch) ^ u));
            }
            int q = p + ((u + u) * 751 + ((p | p) ^ p & 0x2bc));
            y = q - q * u;
            s = u - ((x ^ x) + Integer.rotateLeft(y, x & 0x1f));
            x += (y ^ y) - Integer.rotateRight(y, state & 0x1f);
            // The low six bits plus 32 keep every output char in 32..95, from space to underscore.
            sb.append((char) (((Integer.rotateLeft(x, 28) - y ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Turns the first 64 chars into printable chars.
    public String encodeStringChain(String s0) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x904e140;
        if (s0 == null) {
            s0 = "";
        }
        int len = Math.min(s0.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int ii = 0; ii < len; ii++) {
            char ch = s0.charAt(ii);
            for (int rr = 2; rr > 0; rr--) {
                // Two rounds rebuild b from itself, state and a constant shifted by a's low bits.
                // The char joins only afterward.
                b = Integer.reverseBytes(b ^ b - state + (151314752 << (a & 0x1f))) ^ 0x904e140;
            }
            b ^= 151314752 + ch - (b ^ ch);
            a = a + 302629504 - ((ch | 0x904e140) ^ 0x100 ^ (Integer.highestOneBit(state) ^ 0x904e140));
            // Each output char is the low six bits of the mix plus 32, so it falls in space
            // through underscore.
            out.append((char) (((Integer.rotateLeft(151314752, 20) ^ a ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }
}
