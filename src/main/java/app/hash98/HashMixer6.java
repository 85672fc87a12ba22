/*
 * Derives keyed, repeatable scrambles, hashes, bucketings, splits and sorts from ints, bytes,
 * strings, maps and int matrices. Each method seeds a few local int registers from the instance
 * field key, fixed constants and sometimes an argument. It stirs them once per input element with
 * shifts, rotations, bit reversals and wrapping arithmetic, then reads its output off the
 * registers. Inputs are capped: arrays at 32 entries, strings at 64 chars, matrices at 16 rows of
 * 16 columns and generated lists at 64. Null arrays, strings and maps count as empty. No method
 * writes key, so calls can come in any order, but a new key value changes later results.
 */
package app.hash98;

import app.hash58.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {
    /**
     * Public and mutable; every method folds it into its starting registers, so assigning it from
     * outside changes all results computed afterwards.
     */
    public int key = 801125;
    public final long baseSeed;

    /**
     * Only baseSeed is set here; key keeps the value from its field initialiser.
     */
    public HashMixer6() {
        baseSeed = 206678312L;
    }

    /**
     * Returns at most 32 bytes, one per input byte. Registers a, c and d advance on every
     * position, so equal input bytes at different positions usually map to different output bytes.
     */
    public byte[] scrambleBytes(byte[] b, int seed) {
        int a = seed ^ key;
        int c = Integer.reverse(a) ^ 0xc51ab84;
        int d = 206678916;
        // A null array gives a zero-length result, and bytes past index 31 are dropped rather than
        // processed.
        byte[] out = new byte[b == null ? 0 : Math.min(b.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The byte is sign-extended, so 0x80 enters as -128 and all 32 bits of x can be set.
            int x = b[i];
            d -= (d | key) ^ d & 0x16c;
            a = a + (((a | key) ^ a & 0x339) + (c - key)) - (c * key - (Integer.reverse(key) ^ c));
            // Uses d as updated on the line above; the inner loop then resets d.
            c -= Integer.highestOneBit(d) ^ a;
            for (int k = 2; k > 0; k--) {
                // d - (d - key) equals key under wrapping arithmetic, so after this loop d holds
                // key whatever it held before, and c is recomputed from that value.
                d -= d - key;
                c = (c | d) ^ d & 0x1ec;
            }
            // rotateLeft by 31 is a rotate right by one; the cast keeps only the low 8 bits of the
            // combined word.
            out[i] = (byte) (Integer.rotateLeft(d, 31) ^ a ^ c ^ x);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64
     * entries; n also seeds a, so different lengths start from different states.
     */
    public List<Long> generateLongList(int n) {
        int a = key ^ n;
        int c = Integer.bitCount(a) ^ 0xc51ac62;
        int d = 206679138;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            a += Integer.reverse(c) ^ d;
            // Java masks int shift counts to their low five bits, so d & 31 only makes that
            // explicit; bits shifted past bit 31 are lost.
            d = a << (d & 31);
            c -= c * a;
            // Masking with 3 limits sel to 0..3, and each value picks one update of a or c.
            int sel = Integer.rotateRight(d, c & 31) & 3;
            if (sel == 0) a = Integer.rotateLeft(d, d & 31);
            else if (sel == 1) c -= (d + a) * 181 + a * a;
            else if (sel == 2) c -= a - key;
            else if (sel == 3) {
                int t = Integer.highestOneBit(a) ^ c ^ c + d;
                c -= t;
            } else c ^= c + d ^ c * d;
            // Addition binds tighter than XOR, so this is (rotateLeft(d,19)+c)^a; masking keeps it
            // as an unsigned 32-bit high word.
            long hi = (Integer.rotateLeft(d, 19) + c ^ a) & 0xffffffffL;
            // The shifted high word has zero low bits, so XOR acts as OR: hi = 1 and d = -1 give
            // 0x1_FFFFFFFF, and the low word is always d.
            long x = ((hi << 32) ^ (d & 0xffffffffL));
            out.add(x);
        }
        return out;
    }

    /**
     * Mixes one int through key: b carries the input, while res is rebuilt from key and b alone
     * before both are folded together.
     */
    public int mixInt(int x) {
        int a = x ^ key;
        int b = Integer.reverse(a) ^ 0xc51a947;
        int res = a ^ (206678343 - b);
        // res - (res + key) is -key, so from here res no longer depends on x directly.
        res -= (res + key);
        for (int j = 0; j < 3; j++) {
            // b does not change inside this loop, so all three passes take the same branch: either
            // three XORs with one constant, which equal a single XOR, or three equal subtractions.
            if (b + b > 206678343) res ^= 0x18a352;
            else res -= key ^ b ^ (b + 206678343) * 603;
        }
        int k = Integer.reverse(b) ^ b;
        // The three entries are used only through their low five bits, as rotation amounts for res
        // in the next loop.
        int[] rot = new int[]{Integer.rotateLeft(b, res & 31), Integer.lowestOneBit(key) ^ res, b + b};
        for (int i = 0; i < rot.length; i++) b ^= Integer.rotateLeft(res, rot[i] & 31);
        return b ^ res ^ Integer.rotateLeft(k, 22);
    }

    /**
     * Builds a new array of min(len, 32) derived values, one per input, then sorts that array. The
     * result is an ordering of the derived values, not of the inputs. The input array is only
     * read.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int k = key;
        int b = 206679286;
        int c = Integer.bitCount(k) ^ 0xc51acf6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // k, b and c carry forward between elements, so each derived value depends on every
            // earlier input as well as its own.
            k = ((k | b) ^ k & 0x3b2) + (k + b) * 323;
            c += Integer.rotateLeft(k, b & 31) ^ ((c | c) ^ c & 0x236);
            for (int r = 4; r > 0; r--) {
                b = b - v + (k + v);
                k += b + c ^ (Integer.reverse(b) ^ k);
            }
            Integer.reverseBytes(v);
            for (int j = 0; j < 2; j++) {
                k -= Integer.reverse(c) ^ b;
            }
            b = Integer.rotateRight(k, v & 31) + (k - b) - (k ^ c ^ (Integer.reverse(key) ^ k));
            out[i] = Integer.rotateLeft(b, 19) - c ^ k;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal candidates, but the swap can
                // still move equal values past each other, so the sort is not stable.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes the same value back, which is harmless.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry under a new key made of prefix, the original key text and a hex tag from
     * the running registers. Values are copied as text. Input entries are visited in the input
     * map's own iteration order, and the LinkedHashMap keeps that order.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int k = key;
        int b = 206679195;
        int c = Integer.reverse(k) ^ 0xc51ac9b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix behaves as an empty one.
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // A null key becomes the text "null"; values go through String.valueOf too, so a null
            // value becomes "null".
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            int t = c - ((key | k) ^ k & 0x2e0);
            // This is a signed comparison, so any negative k ^ h takes the first branch.
            if ((k ^ h) < 28) {
                k = k - Integer.rotateLeft(k, h & 31) - ((t + b) * 861 - (Integer.reverseBytes(t) ^ t));
            } else {
                k += h ^ t;
            }
            c = t ^ (k + k) * 757;
            b += (b | k) ^ b & 0x314;
            // toHexString prints unsigned lowercase hex without leading zeros (255 gives "ff", -1
            // gives "ffffffff"). If two generated keys coincide, the later value replaces the
            // earlier one but keeps the earlier slot.
            out.put(pfx + name + Integer.toHexString(Integer.rotateLeft(b, 27) ^ k ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first min(len, 64) characters into consecutive pieces in their original order.
     * Joining the result gives back that prefix, and no piece is empty. Null or empty input gives
     * an empty array.
     */
    public String[] splitChunks(String s) {
        int k = key;
        int b = 206679267;
        int c = Integer.reverseBytes(k) ^ 0xc51ace3;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            // The mask limits the selector to 0..3; cases 0 and 1 leave b unchanged.
            switch (((k | ch) ^ k & 0x11c) & 3) {
                case 0:
                case 1:
                    break;
                case 2:
                    b ^= (k & 0x2ae ^ (k | c)) - ((c | b) ^ c & 0x220);
                    break;
                case 3:
                    b -= k << (k & 31) ^ c + k;
                    break;
                default:
                    b ^= (Integer.lowestOneBit(b) ^ b) - (k ^ k);
                    break;
            }
            // k is rebuilt from c and b every step, so the char affects later steps only through b
            // and c.
            k = c - b;
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(j) ^ b) != j) b ^= k - b + (k + k);
                else b += b * k;
            }
            // The char's low five bits choose the shift, which ties b to the exact character.
            b ^= b << (ch & 31);
            c = c + (k << (c & 31)) - k * k;
            cur.append(ch);
            // A piece closes when bit 2 of the mix is zero; the current char has already been
            // appended, so the closed piece is never empty.
            if (((Integer.rotateLeft(b, 5) ^ k ^ c) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no boundary closed.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps one int to one int. Three fixed rounds tangle a with b and c, then three conditional
     * rounds fold key and the original s back into a.
     */
    public int mixSeed(int s) {
        int a = s ^ key;
        int b = 0xc51a950 ^ Integer.reverse(a);
        int c = b * a ^ (a + a) * 59 ^ a * key - (b - key);
        for (int i = 0; i < 3; i++) {
            int t = a - c * b;
            a = t - ((t + c) * 449 - Integer.rotateRight(c, t & 31));
        }
        for (int k = 3; k > 0; k--) {
            // The test depends on key's low five bits: with a zero shift it is false for every a,
            // and the else branch runs.
            if ((a << (key & 31)) != a) a += (key ^ c) + (a - s);
            else a ^= key ^ b;
        }
        // Binary minus binds tighter than XOR: this is rotateLeft(c,11) ^ a ^ ((b - (a - b -
        // (c+c)*471)) - a*c).
        return Integer.rotateLeft(c, 11) ^ a ^ b - (a - b - (c + c) * 471) - a * c;
    }

    /**
     * Rekeys each entry as prefix plus key text plus a hex tag. It uses its own constants and
     * update steps, so its tags generally differ from tagMapKeys for the same map. Order and null
     * handling are the same: LinkedHashMap output, empty map for null input, "null" text for null
     * keys or values.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int k = key;
        int b = 206678791;
        int c = Integer.reverseBytes(k) ^ 0xc51ab07;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            // Multiplication binds tighter than &, so this is ((k + key) * 901) & 3, one of four
            // cases.
            switch ((k + key) * 901 & 3) {
                case 0:
                    b -= (Integer.lowestOneBit(h) ^ c) + k * c;
                    break;
                case 1:
                    k -= b - k - Integer.rotateLeft(k, h & 31);
                    break;
                case 2:
                    c = ((b | k) ^ b & 0xa7) - (c + b) * 963;
                    break;
                case 3:
                    c += (Integer.highestOneBit(key) ^ b) + c * k;
                    break;
                default:
                    b = (Integer.lowestOneBit(b) ^ c) - b * key;
                    break;
            }
            c += (k | k) ^ k & 0x318;
            for (int r = 3; r > 0; r--) {
                // Shift binds tighter than >=, so this tests (k >> r) >= 2 with r = 3, 2, 1; an
                // arithmetic shift keeps a negative k negative, so negative k always takes the
                // else branch.
                if (k >> (r & 31) >= 2) c += (Integer.reverse(h) ^ b) - ((b | h) ^ b & 0x6c);
                else k += k - b;
            }
            int t = k + (Integer.bitCount(k) ^ k);
            b += (h | c) ^ c & 0x3d ^ b + t;
            int u = t ^ (Integer.reverse(b) ^ t) + (t >>> (key & 31));
            k = u + (((u | c) ^ u & 0x1c8) + ((b | u) ^ b & 0x147));
            // A later entry whose generated key repeats an earlier one overwrites its value in
            // place.
            out.put(pfx + name + Integer.toHexString(Integer.rotateLeft(b, 16) ^ k ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first min(len, 64) characters into 9 bins, read from the last of those back to
     * the first. Characters past index 63 are never seen, even though the scan runs backwards.
     */
    public int[] histogramCharsReversed(String s) {
        int b = 206678738;
        int c = Integer.reverse(key) ^ 0xc51aad2;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        // Each character adds between 1 and 4 to one bin, so the bins sum to between n and 4n; an
        // empty or null string leaves all nine at zero.
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            int sh = c & 31;
            int t = (b >>> sh) + key * c;
            // This loop body runs exactly once.
            for (int r = 1; r > 0; r--) {
                // Shift binds tighter than ==, so this compares (t >>> sh) with c.
                if (t >>> sh == c) b = Integer.rotateLeft(t, key & 31);
                else b ^= b - t + (c - key);
            }
            c += b - ch;
            int u = t - ((key | b) ^ b & 0x279);
            // Clearing the sign bit before % 9 keeps the index in 0..8; without it a negative
            // value would give a negative index.
            hist[((Integer.rotateLeft(b, 16) ^ u ^ c) & 0x7fffffff) % 9] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Sorts up to 32 ints into buckets 0..14. It stores v ^ b rather than v, so stored values are
     * keyed transforms. Only buckets that receive a value appear, ordered by first use.
     */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] arr) {
        int b = Integer.reverse(key) ^ 0xc51ac42;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b + b;
            // Shift binds tighter than &, so this is (b << (t & 31)) & 3.
            int sel = b << (t & 31) & 3;
            if (sel == 0) {
                // The two reverseBytes terms cancel, so this pair of lines amounts to t ^=
                // 0xc51ac42.
                t ^= Integer.reverseBytes(206679106);
                t ^= Integer.reverseBytes(206679106) ^ 0xc51ac42;
            } else if (sel == 1) {
                b ^= b ^ t ^ ((b | b) ^ b & 0x6d);
            } else {
                t ^= ((0xc51ac42 | b) ^ 2) + (206679106 + b) * 25;
            }
            b -= (key | t) ^ t & 0x16f;
            // Clearing the sign bit first keeps the remainder in 0..14.
            int bucket = ((t ^ Integer.rotateLeft(206679106, 31) ^ b) & 0x7fffffff) % 15;
            // computeIfAbsent creates the list on a bucket's first value, so no bucket maps to an
            // empty list.
            buckets.computeIfAbsent(bucket, slot -> new ArrayList<>()).add(v ^ b);
        }
        return buckets;
    }

    /**
     * Buckets up to 32 ints into keys 0..3 and stores v ^ c for each. Registers carry over between
     * elements, so an element's bucket depends on the values before it.
     */
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] arr) {
        int k = key;
        int b = 206678745;
        int c = Integer.reverse(k) ^ 0xc51aad9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b + (c + b - (k >> (k & 31)));
            c ^= c - k;
            b = t - (k + k);
            // The element's own low five bits set the shift, so a large shift can push most of k's
            // bits out.
            k <<= v & 31;
            Integer.reverse(c);
            for (int r = 0; r < 3; r++) {
                k += k ^ b ^ (c + b) * 91;
            }
            // Masking to non-negative before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(b, 30) ^ k ^ c) & 0x7fffffff) % 4;
            buckets.computeIfAbsent(bucket, slot -> new ArrayList<>()).add(v ^ c);
        }
        return buckets;
    }

    /**
     * Buckets up to 32 ints into keys 0..5. It stores v ^ c, where c has just absorbed v, and
     * orders buckets by first use.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] arr) {
        int k = key;
        int b = 206679222;
        int c = Integer.bitCount(k) ^ 0xc51acb6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = c - key * c;
            // The mask limits the selector to 0..3, one case each.
            switch (((b | k) ^ b & 0x3c3) & 3) {
                case 0:
                    b ^= t - t;
                    break;
                case 1:
                    k += k - v + ((t | k) ^ t & 0x2da);
                    break;
                case 2:
                    t ^= k ^ k;
                    break;
                case 3:
                    t += t - v;
                    break;
                default:
                    t = Integer.rotateLeft(k, t & 31) ^ (b ^ k);
                    break;
            }
            // t cancels out, so u equals k here.
            int u = t + (k - t);
            // Scaling by 957 makes c depend on both k and the current value v.
            c = Integer.rotateLeft(u, u & 31) ^ (k + v) * 957;
            b -= c >>> (b & 31);
            int bucket = ((Integer.rotateLeft(b, 16) ^ k ^ c) & 0x7fffffff) % 6;
            buckets.computeIfAbsent(bucket, slot -> new ArrayList<>()).add(v ^ c);
        }
        return buckets;
    }

    /**
     * Returns a new array with each of the first 32 values multiplied by a factor from 1 to 128
     * and divided by |c| + 1. Signs are kept, zeros stay zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int k = key;
        int b = 206679155;
        int c = Integer.bitCount(k) ^ 0xc51ac73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern, which is mostly
            // mantissa.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int sel = ((k | b) ^ k & 0x198) & 3;
            if (sel == 0) b += b ^ c ^ k - bits;
            else if (sel == 1) c ^= k << (c & 31);
            else b += b << (key & 31);
            int sh = c & 31;
            int t = Integer.rotateRight(k + ((bits | b) ^ b & 0x21d), sh) - (c + c) * 69;
            int u = t + Integer.rotateRight(t, sh);
            k = u + b * u;
            // Converting c to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is at least 1.0 and never zero.
            out[i] = values[i] * (((Integer.rotateLeft(b, 6) - c ^ k) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Returns the gcd of two positive values derived from |x| and |y| plus small register offsets,
     * XORed with a register mix, so equal (x, y) pairs always give the same long.
     */
    public long computeGcdHash(int x, int y) {
        int a = x ^ y ^ key;
        Integer.reverseBytes(a);
        int rot = Integer.rotateRight(a, 1);
        int mod = 1576733024;
        // Adds the OR term to a for every rotation value except one; for that one value a is
        // unchanged and mod shrinks.
        if (rot != 206678504) {
            a += 0x5dfb0960 | x;
        } else {
            mod = 1576733024 - Integer.rotateRight(206678504, 0);
        }
        // Addition binds tighter than XOR, so this is a ^ (206678504 + x).
        int b = a ^ 206678504 + x;
        int c = b * mod ^ 0xc51a9e8;
        // Widening to long before Math.abs makes |Integer.MIN_VALUE| positive; with the +1 both p
        // and q are at least 1, so the loop ends.
        long p = Math.abs((long) x) + (b & 0xff) + 1L;
        long q = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            // When the divisor reaches zero, prev holds the gcd: p=12, q=8 gives (8,4), then
            // (4,0), returning 4 combined with the mix.
            if (p == 0L) {
                // The int mix is sign-extended to long, so a negative mix also flips all 32 high
                // bits of the gcd result.
                return prev ^ (b ^ Integer.rotateLeft(c, 27) ^ mod);
            }
            q = prev % p;
        }
    }

    /**
     * Returns one char per input char for the first min(len, 64) characters, built in reverse
     * order. Every output char lies between 32 and 95.
     */
    public String scrambleString(String s) {
        int k = key;
        int b = 206678710;
        int c = Integer.reverseBytes(k) ^ 0xc51aab6;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            // k changes only here, so it alternates between key ^ reverse(key) on even steps and
            // key on odd steps.
            k ^= Integer.reverse(key);
            switch (Integer.rotateLeft(c, c & 31) & 3) {
                case 0:
                    c ^= (ch | k) ^ k & 0x2d1;
                    break;
                case 1:
                    b += b * b - ch * k;
                    break;
                default:
                    // k ^ k is zero, so this case just shifts b left by k's low five bits.
                    b = (b << (k & 31)) + (k ^ k);
            }

            b += b + key;
            c = c - (((b | k) ^ b & 0x22e) + (b ^ c)) ^ ((key + k) * 157 ^ (k ^ b));
            // Masking to six bits and adding 32 gives codes 32 to 95.
            char out = (char) (((Integer.rotateLeft(b, 30) + c ^ k) & 0x3f) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Hashes at most the first 16 rows and 16 columns into one long. Null rows are skipped, and
     * each row is read from its last kept column back to its first. A null or empty matrix still
     * returns the value built from the starting registers.
     */
    public long hashIntMatrix(int[][] m) {
        int k = key;
        int b = 206678778;
        int c = Integer.bitCount(k) ^ 0xc51aafa;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Indexes by cols rather than row.length, so for longer rows it starts at column
                // 15 and works back to column 0.
                int v = m[i][cols - 1 - j];
                int t = (Integer.highestOneBit(v) ^ c) + (c - k);
                // Multiplication binds tighter than &, so the case comes from the low two bits of
                // b * k.
                switch (b * k & 3) {
                    case 0:
                        b = k >>> (t & 31) ^ ((t | t) ^ t & 0x114);
                        break;
                    case 1:
                        k += (Integer.lowestOneBit(b) ^ t) - k * t;
                        break;
                    default:
                        b -= Integer.rotateRight(k, key & 31);
                }
                int u = Integer.lowestOneBit(t) ^ k ^ t;
                c = k - key - (u & 0x61 ^ (u | v));
                k -= (v ^ b) + (k >>> (key & 31));
            }
        }
        // The shift binds tighter than & and & tighter than ^, so the high word is
        // (rotateLeft(b,26)+c)^k and the low word is b unsigned.
        return (long) (Integer.rotateLeft(b, 26) + c ^ k) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Walks the matrix with the same caps and right-to-left column order as hashIntMatrix but with
     * other registers and steps. Each element goes through one subtractive round and four XOR
     * rounds before c absorbs it.
     */
    public long hashIntMatrixAlt(int[][] m) {
        int k = key;
        int b = 206678504;
        int c = Integer.reverseBytes(k) ^ 0xc51a9e8;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                k = c << (b & 31) ^ k;
                int t = k ^ b ^ b + key;
                int u = c - (t + c + (c ^ key));
                b = t * u ^ Integer.rotateRight(k, key & 31);
                // This loop body runs once.
                for (int r = 1; r > 0; r--) {
                    u -= key + k - (Integer.lowestOneBit(k) ^ u);
                    b += key ^ u;
                }
                for (int r = 4; r > 0; r--) {
                    b ^= Integer.bitCount(key) ^ u ^ ((b | u) ^ b & 0x9f);
                    u ^= b;
                }
                // Only here does the element v enter the registers, through c, which the next
                // element's update then reads.
                c = u + (b ^ k ^ ((v | b) ^ b & 0x11));
            }
        }
        // The high word is (rotateLeft(b,20) - c) ^ k and the low word is b unsigned, as in the
        // other matrix hashes.
        return (long) (Integer.rotateLeft(b, 20) - c ^ k) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Produces up to 32 bytes from the input bytes and seed. a and c are the only state carried
     * between positions; t, u, w and d are rebuilt from them and the current byte each time.
     */
    public byte[] mixBytes(byte[] b, int seed) {
        int a = seed ^ key;
        int c = 0xc51a96d ^ Integer.reverseBytes(a);
        byte[] out = new byte[b == null ? 0 : Math.min(b.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Sign-extended, so bytes at or above 0x80 enter as negative ints.
            int x = b[i];
            int t = a ^ c ^ c - a;
            int u = t - ((c ^ x) + Integer.rotateRight(a, t & 31));
            int w = a - (x * a - ((a | c) ^ a & 0x1bd));
            int d = key ^ w ^ (Integer.reverseBytes(u) ^ w);
            for (int k = 3; k > 0; k--) {
                d -= w ^ w;
                w += d << (c & 31);
            }

            // The next position's a comes from c and d, which links each output byte to all the
            // bytes before it.
            a = c - d ^ Integer.rotateLeft(c, d & 31);
            out[i] = (byte) (Integer.rotateLeft(d, 30) ^ a ^ c);
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 elements, rows in order, columns right to left, skipping null rows.
     * Each element yields four derived words that are folded into b.
     */
    public long digestIntMatrix(int[][] m) {
        int k = key;
        int b = 206678540;
        int c = Integer.reverseBytes(k) ^ 0xc51aa0c;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // A new four-slot array for each element holds the words folded into b at the end
                // of this step.
                int[] inputs = new int[4];
                int v = m[i][cols - 1 - j];
                b ^= b + k ^ ((b | b) ^ b & 0x2f1);
                int t = c + ((c | k) ^ c & 0x366);
                c = t + ((b >>> (b & 31)) + Integer.rotateRight(k, t & 31));
                inputs[0] = Integer.highestOneBit(v) ^ c;
                inputs[1] = (key + c) * 481;
                inputs[2] = Integer.bitCount(v) ^ c;
                inputs[3] = (b | c) ^ b & 0x164;
                // Each slot passes through the same OR/AND mask with k before it is XORed into b.
                for (int r = 0; r < inputs.length; r++) b ^= (inputs[r] | k) ^ k & 0x175;
            }
        }
        // The high word is (rotateLeft(b,5) - c) ^ k and the low word is b unsigned.
        return (long) (Integer.rotateLeft(b, 5) - c ^ k) << 32 ^ b & 0xffffffffL;

    }
    /**
     * Produces up to 32 bytes. a, c and d carry over between positions, and the current byte
     * enters only through w in the conditional step.
     */
    public byte[] transformBytes(byte[] b, int seed) {
        int a = seed ^ key;
        int d = Integer.bitCount(a) ^ 0xc51abe1;
        int c = 206679009;
        byte[] z = new byte[b == null ? 0 : Math.min(b.length, 32)];
        for (int i = 0; i < z.length; i++) {
            int w = b[i];
            for (int k = 3; k > 0; k--) {
                // c + c < c holds exactly when bit 30 of c is set (for example 2^30 wraps to
                // -2^31). c does not change inside this loop, so all three passes take the same
                // branch.
                if (c + c < c) d ^= (Integer.bitCount(c) ^ a) - (a + w);
                else a += (a + a) * 881;
            }
            // Arithmetic shifts keep the sign, and each shift amount is cut to five bits before
            // use.
            c = a >> (c + (a >> (key & 31) ^ a >> (c & 31)) & 31) ^ (d ^ d);
            d += (a >> (d & 31)) + (c >>> (c & 31));
            z[i] = (byte) (Integer.rotateLeft(c, 6) ^ a ^ d);

        }
        return z;
    }

    /**
     * Builds min(len, 32) derived values from the inputs and key, then insertion-sorts them. The
     * result is the derived values in order, not the inputs.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int k = key;
        int b = 206678804;
        int c = Integer.reverseBytes(k) ^ 0xc51ab14;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = c + (Integer.rotateLeft(c, key & 31) + (b + b) * 19);
            int u = b ^ (v ^ b ^ (key ^ k));
            for (int r = 0; r < 3; r++) {
                // A signed comparison against the pass index 0, 1 or 2; it chooses whether k or u
                // advances.
                if ((u ^ k) > r) {
                    k += (key | k) ^ k & 0x10e;
                } else {
                    u += (t + k) * 869;
                }
            }

            c = t + ((k | t) ^ k & 0x37d) - (u ^ k);
            b = (u | c) ^ c & 0x4a;
            out[i] = Integer.rotateLeft(b, 16) ^ k ^ c;

        }

        // Insertion sort: strict comparisons stop before equal values, so equal entries keep their
        // relative order. Example ascending {3,1,2}: {1,3,2}, then {1,2,3}.
        for (int i = 1; i < out.length; i++) {
            int curr = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < curr : out[j] > curr)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = curr;
        }

        return out;

    }

    /**
     * Splits the first min(len, 64) characters, read back to front, into pieces. Each piece and
     * their order follow the reversed text: joining them gives that prefix reversed. No piece is
     * empty.
     */
    public String[] splitSegments(String s) {
        int k = key;
        int b = 206678334;
        int c = Integer.bitCount(k) ^ 0xc51a93e;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            int t = k & 0x2f8 ^ (k | k) ^ Integer.rotateLeft(c, c & 31);
            int u = b + c;
            int w;
            // The product u * ch can overflow and wrap, so which branch runs depends on the
            // wrapped signed value.
            if (u * ch > t) {
                c -= (u & 0x31 ^ (u | t)) - (c ^ c);
                w = (key | t) ^ t & 0x22b;
            } else {
                w = u - ch - (Integer.reverseBytes(key) ^ t);
            }
            for (int r = 0; r < 2; r++) {
                // w may change on the first pass, so the second pass can take the other branch.
                if (((t | r) ^ t & 0x3a7) >= w) w = c - t - (Integer.reverse(w) ^ c);
                else c += key + t;
            }
            k = t ^ (w >>> (t & 31)) + (c + t) * 601;
            b = w - (key ^ k ^ w + ch);
            cur.append(ch);
            // Closes a piece when bit 2 of the mix is zero, right after appending the current
            // char.
            if (((Integer.rotateLeft(b, 2) - c ^ k) & 4) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }

        }

        if (cur.length() > 0) segs.add(cur.toString());
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Hashes up to 16 by 16 elements, columns right to left, skipping null rows. k is never
     * reassigned here, so it equals key throughout the call.
     */
    public long hashMatrixWithKey(int[][] m) {
        int k = key;
        int b = 206678318;
        int c = Integer.reverseBytes(k) ^ 0xc51a92e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Shift binds lower than subtraction: ((b - (k+k)*561) << (k & 31)) - k*k, then
                // XOR with element times k.
                b = (b - (k + k) * 561 << (k & 31)) - k * k ^ m[i][cols - 1 - j] * k;

                // With k fixed at key, this test gives the same answer for every element: it holds
                // only when key is 0 or its low five bits are 0. In that case b is then replaced
                // by c - key.
                if (k >>> (key & 31) == k) {
                    c ^= Integer.rotateRight(c, c & 31);
                    b = c - key;
                } else {
                    c += (c + k) * 819;
                }
            }
        }
        // The high word is (rotateLeft(b,9) + c) ^ k and the low word is b unsigned.
        return (long) (Integer.rotateLeft(b, 9) + c ^ k) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Starts from the same register values as scrambleBytes but updates them with different steps.
     * It returns up to 32 bytes, one per input byte.
     */
    public byte[] permuteBytes(byte[] b, int seed) {
        int a = seed ^ key;
        int c = Integer.reverse(a) ^ 0xc51ab84;
        int d = 206678916;
        byte[] out = new byte[b == null ? 0 : Math.min(b.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = b[i];
            d -= Integer.rotateRight(a, a & 31) ^ (Integer.highestOneBit(key) ^ a);
            int t = c - ((c | a) ^ c & 0x315);
            c = t + ((d >> (d & 31)) - x * t) + (Integer.reverse(key) ^ d);
            // The low two bits of d ^ a pick one of four ways to update a or d before the byte is
            // written.
            switch ((d ^ a) & 3) {
                case 0:
                    d -= (a >> (c & 31)) + (Integer.reverseBytes(key) ^ c);
                    break;
                case 1:
                    a = (Integer.highestOneBit(d) ^ d) - (a ^ c);
                    break;
                case 2:
                    a ^= (a | d) ^ a & 0x3ad;
                    break;
                case 3:
                    a += (key | a) ^ a & 0x30c;
                    break;
                default:
                    a += key + c - (a + a);
                    break;
            }
            // Minus binds tighter than XOR: (rotateLeft(d,3) - c) ^ a, cut to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(d, 3) - c ^ a);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int in the same position; nothing is reordered.
     * Registers carry over, so each output depends on all earlier inputs too.
     */
    public int[] shuffleInts(int[] arr) {
        int k = key;
        int b = 206678545;
        int c = Integer.bitCount(k) ^ 0xc51aa11;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = k + ((key + k) * 889 - (k - v)) ^ (b + c) * 27;
            c ^= Integer.lowestOneBit(b);
            // The element enters twice, through t and through (v + b) * 341.
            k = (t ^ Integer.rotateRight(b, key & 31) + (b + c) * 317) - key ^ (v + b) * 341;
            for (int r = 2; r > 0; r--) {
                b -= (c + k) * 503 ^ k - b;
                c = b << (b & 31) ^ (b ^ b);
            }
            out[i] = Integer.rotateLeft(b, 17) - c ^ k;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long total of per-element terms 0..i, so terms
     * 5 and 7 would give {5, 12}. Overflow wraps silently.
     */
    public long[] cumulativeLongs(int[] arr) {
        int k = key;
        int b = 206678852;
        int c = Integer.reverse(k) ^ 0xc51ab44;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long sum = 0;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = k - (k - b + (c ^ key));
            k = ((c | t) ^ c & 0x3e3) - Integer.rotateLeft(t, key & 31) + Integer.rotateLeft(c, v & 31);
            for (int r = 4; r > 0; r--) {
                // A signed comparison; the branch can change between passes because both b and k
                // move.
                if (Integer.rotateRight(c, b & 31) < b) {
                    k -= k ^ b;
                } else {
                    // Addition binds tighter than XOR, so b decreases by (b + r) ^
                    // (lowestOneBit(r) ^ c).
                    b -= b + r ^ (Integer.lowestOneBit(r) ^ c);
                }
            }
            // Each term has b unsigned in its low word and rotateLeft(b,5)^k^c in its high word
            // before it is added to sum.
            sum += (b & 0xffffffffL) ^ ((long) (Integer.rotateLeft(b, 5) ^ k ^ c) << 32);
            out[i] = sum;

        }

        return out;
    }

    /**
     * Splits the first min(len, 64) characters, in order, into non-empty pieces. k is never
     * reassigned, so it equals key for the whole call.
     */
    public String[] splitByParity(String s) {
        int k = key;
        int b = 206678969;
        int c = Integer.reverseBytes(k) ^ 0xc51abb9;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char ch = src.charAt(i);
            int t = b ^ (c ^ k);
            int u = Integer.reverse(t) ^ c;
            int w = Integer.rotateRight(t, key & 31) ^ u;
            parts[0] = c - ch;
            parts[1] = (k | ch) ^ k & 0x9f;
            // Folds both parts into w; parts[0] carries the char through c and parts[1] through k.
            for (int r = 0; r < 2; r++) {
                w ^= k * c + (k & 0x3c1 ^ (parts[r] | k));
            }
            for (int r = 3; r > 0; r--) {
                Integer.reverseBytes(w);
            }
            c = Integer.highestOneBit(ch) ^ w ^ Integer.rotateRight(w, key & 31);
            // b is a square, and a square is 0 or 1 modulo 4, so bit 1 of b is always zero.
            b = c * c;
            cur.append(ch);
            // rotateLeft by 31 moves bit 1 of b into bit 0, and that bit is zero, so a piece
            // closes exactly when c and key have the same low bit.
            if (((Integer.rotateLeft(b, 31) ^ k ^ c) & 1) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) segs.add(cur.toString());
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Like computeGcdHash, returns the gcd of two positive values derived from |x| and |y| plus
     * register offsets, XORed with a mix of d, f and e.
     */
    public long mixPairGcd(int x, int y) {
        int[] parts = new int[2];
        int a = Integer.reverse(x ^ y ^ key) ^ 0xc51aa08;
        int b = a ^ Integer.rotateRight(a, key & 31) + (Integer.reverseBytes(x) ^ 0xc51aa08);
        int c = b - key;
        int d = c ^ (c * b ^ c << (b & 31));
        int e = b ^ d - b + b * x;
        int f = d - 206678536;
        parts[0] = d + f;
        parts[1] = e << (f & 31);
        // Each pass overwrites e, so the e used in the return comes from parts[1].
        for (int r = 0; r < 2; r++) {
            int w = parts[r];
            e = w ^ d ^ (f + w) * 981;
        }
        // The +1 and the long widening keep both operands at least 1, so the loop ends.
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (f & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Addition binds tighter than XOR: prev ^ (d ^ (rotateLeft(f,10) + e)), with the
                // int part sign-extended to long.
                return prev ^ (d ^ Integer.rotateLeft(f, 10) + e);
            }
            q = prev % p;
        }
    }

    /**
     * Scans the first 32 entries and returns the last index whose derived value equals target, or
     * -1. Matches at 2 and 5 return 5; a null array returns -1.
     */
    public int findMatchingIndex(int[] arr, int target) {
        int a = key ^ target;
        int b = 206679160;
        int c = Integer.reverse(a) ^ 0xc51ac78;
        int res = -1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b - v;
            int u = c - (t - t);
            a ^= (u | v) ^ u & 0x368 ^ (u + key) * 77;
            // The shift amount b & 31 is cut to five bits; arithmetic shift keeps b's sign.
            int w = b - (b + a + (b >> (b & 31)));
            c = u ^ ((w | key) ^ w & 0x25f);
            for (int k = 2; k > 0; k--) {
                a += (w + w) * 935;
                w = (a ^ c) - (c << (key & 31));
            }
            b = w - (a + a - (v ^ w));
            // res is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(b, 28) + c ^ a) == target) res = i;
        }
        return res;
    }

    /**
     * Mixes one int through key. The input's low five bits also serve as a shift amount, so x acts
     * both as data and as a control value.
     */
    public int mixScalar(int x) {
        int a = key ^ x;
        int b = Integer.bitCount(a) ^ 0xc51aa2f;
        int sh = x & 31;
        int c = b - ((206678575 << sh) + (Integer.bitCount(206678575) ^ b));
        int d = a + (Integer.rotateLeft(c, c & 31) ^ Integer.rotateLeft(c, sh));
        int e = c + c;
        // Four rounds subtract the same e each time and add an arithmetic shift of the current d.
        for (int k = 0; k < 4; k++) d += (d >> (key & 31)) - e;
        int f = d ^ c - d;
        int g = (x + f) * 329;
        // A signed comparison between the byte-reversed f ^ g and f.
        if ((Integer.reverseBytes(f) ^ g) >= f) {
            int t = g ^ g;
            f = f + t + t;
        } else {
            c -= Integer.highestOneBit(g) ^ c;
        }
        // Addition binds tighter than XOR: (rotateLeft(g,29) + c) ^ f.
        return Integer.rotateLeft(g, 29) + c ^ f;
    }

    /**
     * Counts up to 32 strings under names made of the trimmed text plus a hex tag of one or two
     * chars (0 to 1f). Null entries count as empty text. The tag depends on position, so equal
     * strings can land under different names.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int k = key;
        int b = Integer.bitCount(k) ^ 0xc51a9dc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = k ^ ((b | h) ^ b & 0xec);
            for (int r = 2; r > 0; r--) {
                // b ^ b is zero, so this branch runs when t is zero or negative.
                if ((b ^ b) >= t) b -= (t | h) ^ t & 0x2f ^ 206678492 + h;
                else b += 206678492 + b - (206678492 - r);
            }
            k = t ^ b + key;
            // XORing b with key ^ b leaves b equal to key, so every later element starts with b =
            // key.
            b ^= key ^ b;
            String raw = arr[i];
            String trimmed = raw == null ? "" : raw.trim();
            String name = trimmed + Integer.toHexString((Integer.rotateLeft(206678492, 9) ^ k ^ b) & 0x1f);
            Integer prev = out.get(name);
            // The first sighting of a name stores 1 and each repeat adds one; LinkedHashMap keeps
            // first-seen order.
            out.put(name, prev == null ? 1 : 1 + prev);
        }
        return out;
    }

    /**
     * Mixes one int through key, with x entering twice: XORed with key into a, and byte-reversed
     * into d.
     */
    public int mixValue(int x) {
        int a = key ^ x;
        int b = Integer.bitCount(a) ^ 0xc51abf6;
        int c = a ^ ((b | a) ^ b & 0x31e);
        int d = Integer.reverseBytes(x) ^ 0xc51abf6;
        int sh = b & 31;
        int e = d - Integer.rotateLeft(206679030, sh);
        int f = e ^ (c >>> sh ^ (Integer.bitCount(e) ^ e));
        for (int k = 3; k > 0; k--) {
            b += c - c;
            // b is not changed in this loop, so the three passes XOR c with the same value three
            // times, which equals doing it once.
            c = c ^ b ^ Integer.rotateLeft(b, key & 31);
        }
        int r = 3;
        int g;
        // Runs with r = 3, 2, 1; g is recomputed each pass, so it ends as the final c plus 1.
        do {
            c += c >>> (key & 31);
            g = c + r;
        } while (--r > 0);
        int h = c - Integer.rotateLeft(f, g & 31);
        return Integer.rotateLeft(f, 1) - g ^ h;

    }

    /**
     * Splits the first min(len, 64) characters, read back to front, into non-empty pieces returned
     * as a List. Joining them gives that prefix reversed.
     */
    public List<String> splitByMask(String s) {
        int b = 206679139;
        int c = Integer.reverseBytes(key) ^ 0xc51ac63;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            int t = (Integer.highestOneBit(ch) ^ b) + (b ^ ch);
            int sh = ch & 31;
            int u = (t << sh) - (c >>> (b & 31));
            c -= b + ch;
            // Multiplication binds tighter than &, so the case comes from the low two bits of (c +
            // u) * 641.
            switch ((c + u) * 641 & 3) {
                case 0:
                    c -= (b + u) * 595;
                    break;
                case 1:
                    b += c - key;
                    break;
                case 2:
                    u = c - u ^ (Integer.reverse(u) ^ u);
                    break;
                default:
                    c += Integer.rotateLeft(b, sh) - (c + b) * 271;
                    break;
            }
            // This loop body runs once, with r = 0.
            for (int r = 0; r < 1; r++) {

                if (((c | r) ^ c & 0x22d) <= c)
                    u += (b + u) * 761 + (Integer.bitCount(c) ^ b);
                else u ^= u - c + Integer.rotateRight(c, r & 31);

            }

            // Addition binds tighter than XOR: u ^ (key + b).
            int check = u ^ key + b;
            cur.append(ch);
            // A piece closes when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(b, 10) ^ check ^ c) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {

            out.add(cur.toString());

        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-tag names with its own register steps. The
     * tags are one or two hex chars, and null entries count as empty text. Counts and first-seen
     * order work as in countTrimmedStrings.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int k = key;
        Integer.reverse(k);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        int b = 206678835;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = Integer.reverse(b) ^ k;
            b ^= Integer.rotateRight(k, h & 31) - (t + t);
            // Multiplication binds tighter than &, so the case comes from the low two bits of (k +
            // b) * 25.
            switch ((k + b) * 25 & 3) {
                case 0:
                    b += b + t - b * b;
                    break;
                case 1:
                    k = Integer.lowestOneBit(k) ^ b ^ (Integer.bitCount(key) ^ b);
                    break;
                case 2:
                    k = k - t ^ (h + b) * 309;
                    break;
                default:
                    t -= b - b;
                    break;
            }
            // t does not change in this loop, so b decreases by the same masked amount twice.
            for (int r = 0; r < 2; r++) b -= (key | t) ^ t & 0x1cf;
            int u = (key | b) ^ b & 0x2ec;
            String base = arr[i];
            String name = (base == null ? "" : base.trim()) + Integer.toHexString((u ^ (Integer.rotateLeft(b, 6) ^ k)) & 0x1f);
            Integer prior = tally.get(name);
            tally.put(name, prior == null ? 1 : 1 + prior);
        }
        return tally;
    }

    /**
     * Another keyed gcd: the switch sets one of a, b or c before d, e and f are derived. It
     * returns the gcd of two positive offsets of |x| and |y|, XORed with a mix of f, d and e.
     */
    public long reducePairHash(int x, int y) {
        int a = x ^ y ^ key;
        int b = 206678517;
        int c = Integer.reverse(a) ^ 0xc51a9f5;

        // The low two bits of c rotated by key's low five bits choose between case 0, case 1 and
        // the default.
        switch (Integer.rotateRight(c, key & 31) & 3) {
            case 0:
                a = 413357034 - (c - key);
                break;
            case 1:
                b = 206678517 - ((206678517 + c) * 597 + (a + c) * 661);
                break;
            default:
                c += 0xc51a9f5 ^ a;
                break;
        }

        int d = b ^ (c ^ a);
        int[] parts = {a + a, Integer.rotateRight(a, x & 31)};
        for (int r = 0; r < 2; r++) {
            int w = parts[r];
            d -= ((d | w) ^ d & 0x243) - (a >> (w & 31));
        }
        int e = c + (c - a);
        int f = d ^ x ^ Integer.rotateRight(d, d & 31);
        // Both operands are at least 1 after widening and the +1, so the gcd loop ends.
        long p = Math.abs((long) x) + (f & 0xff) + 1L;
        long q = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Addition binds tighter than XOR: prev ^ (f ^ (rotateLeft(d,21) + e)),
                // sign-extended to long.
                return prev ^ (f ^ Integer.rotateLeft(d, 21) + e);
            }
            q = prev % p;
        }
    }

    /**
     * Produces min(64, max(0, n)) longs. The low word of each is the same fixed value, so only the
     * high 32 bits vary between entries.
     */
    public List<Long> generateLongSequence(int n) {
        int a = key ^ n;
        int c = Integer.reverse(a) ^ 0xc51aa7c;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // t counts down from len - 1 to 0 and sets the shift amount used just below.
            int t = len - 1 - i;
            int u = c ^ (c >> 28) - ((key | a) ^ a & 0x163);
            if ((a ^ 0xc51aa7c) == t) {
                Integer.highestOneBit(206678652);
            }
            // Only t's low five bits set the shift, so t = 40 shifts by 8, just as t = 8 does.
            int w = (206678652 << (t & 31)) - (u + 206678652);
            a = w - ((key + 206678652) * 399 ^ Integer.rotateLeft(206678652, w & 31));
            int z = u - a;
            c = u + (z + z);
            long hi = (Integer.rotateLeft(206678652, 24) + c ^ a) & 0xffffffffL;
            // The masked constant fills the low word and hi fills the upper 32 bits.
            long value = ((hi << 32) ^ (206678652 & 0xffffffffL));
            out.add(value);
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 elements, skipping null rows. Unlike the other matrix hashes it reads
     * each row from left to right.
     */
    public long hashIntMatrixSum(int[][] m) {
        int k = key;
        int b = 206678953;
        int c = Integer.bitCount(k) ^ 0xc51aba9;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = c - (key + c);
                k = b ^ k * c + (k + c);
                c = t * k ^ Integer.rotateRight(b, k & 31);
                // Runs three times with r = 2, 1, 0; the comparison with 9 picks one of two
                // subtractions from c.
                for (int r = 2; r >= 0; r--) {
                    int sh = c & 31;
                    c -= Integer.rotateLeft(k, sh) != 9 ? Integer.rotateLeft(k, b & 31) + (b ^ c)
                            : b >>> sh ^ c * r;
                }

                for (int r = 0; r < 3; r++) {
                    int w = k ^ c * k + (Integer.reverseBytes(k) ^ k);
                    // reverseBytes(r) puts the pass index into the top byte before it is mixed
                    // into k.
                    k = w ^ (Integer.reverseBytes(r) ^ c) + (w ^ r);
                }

                // b takes in this element's final k, which carries it into the next element.
                b = k - b - (b + k) * 27;
            }
        }

        // The high word is rotateLeft(b,16)^k^c and the low word is b unsigned.
        return (long) (Integer.rotateLeft(b, 16) ^ k ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Starts from HashMixer4's mixInt of x, using a fresh instance on each call, then mixes that
     * value with key into one int.
     */
    public int mixWithHelper(int x) {
        int[] keys = new int[2];
        int base = new HashMixer4().mixInt(x);
        int a = key ^ base;
        int b = 206678789;
        int c = (Integer.reverse(a) ^ 0xc51ab05) - (Integer.rotateRight(a, key & 31) - (a - base));
        // The helper result's low five bits set the shift for keys[0] and the rotation for g.
        int mix = base & 31;
        keys[0] = a >>> mix;
        keys[1] = c << (key & 31);

        for (int k = 0; k < keys.length; k++) {
            int w = keys[k];
            b += c - w ^ ((a | w) ^ a & 0x20f);
        }

        int d = a - b;
        int f = d - (Integer.lowestOneBit(base) ^ d);
        // f ^ f is zero, so g is c rotated left by mix.
        int g = Integer.rotateLeft(c, mix) + (f ^ f);
        // & binds tighter than ^ and minus tighter than ^: (base | f) ^ (f & 0x153) ^
        // (rotateLeft(g,14) - c*g).
        return (base | f) ^ f & 0x153 ^ Integer.rotateLeft(g, 14) - (c * g + (g ^ g));

    }

    /**
     * Buckets up to 32 ints into keys 0..7 and stores v ^ c for each; only used buckets appear,
     * ordered by first use.
     */
    public Map<Integer, List<Integer>> bucketIntsMod8(int[] arr) {
        int k = key;
        int b = 206679239;
        int c = Integer.reverseBytes(k) ^ 0xc51acc7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 3; r > 0; r--) {
                int t = c + (c - key - (c >>> (k & 31)));
                c = t - (key + k ^ ((t | b) ^ t & 0x158));
            }
            int u = k + (b >>> (b & 31));
            int w = u - ((b & 0x3c6 ^ (b | b)) + (u + v));
            b = (c + v ^ c >> (c & 31)) - (w * c + (Integer.highestOneBit(key) ^ c));
            for (int r = 3; r > 0; r--) {
                // A signed comparison; while c stays small or negative, c keeps absorbing v,
                // otherwise b is scaled by c.
                if (Integer.rotateLeft(c, r & 31) <= 11) c += ((key | c) ^ c & 0x254) - c * v;
                else b += b * c;
            }
            k = w + ((w | c) ^ w & 0x366 ^ (Integer.bitCount(key) ^ c));
            // Masking to non-negative before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(b, 22) + c ^ k) & 0x7fffffff) % 8;
            buckets.computeIfAbsent(bucket, slot -> new ArrayList<>()).add(v ^ c);
        }
        return buckets;

    }

    /**
     * Splits the first min(len, 64) characters, in order, into non-empty pieces; joining them
     * gives that prefix back.
     */
    public String[] splitMasked(String s) {
        int k = key;
        int b = 206678845;
        int c = Integer.bitCount(k) ^ 0xc51ab3d;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = b + (k ^ c);
            int diff = t - t;
            switch (diff & 3) {
                case 0:
                    c = Integer.lowestOneBit(key) ^ k;
                    break;
                case 1:
                    t -= diff + Integer.rotateLeft(c, k & 31);
                    break;
                default:
                    c ^= c >>> (k & 31);
                    break;
            }

            int u = (k + t) * 787;
            k = u ^ c * key - (u - key);
            b = t ^ (Integer.reverseBytes(k) ^ k ^ ((key | t) ^ t & 0x375));
            cur.append(ch);

            // A piece closes when the low two bits of (rotateLeft(b,3) - c) ^ k are both zero.
            if ((3 & (Integer.rotateLeft(b, 3) - c ^ k)) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }

        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);

    }

    /**
     * Derives min(len, 32) values from the inputs and key, then insertion-sorts them ascending or
     * descending; equal values keep their relative order.
     */
    public int[] sortIntsOrdered(int[] arr, boolean descending) {
        int k = key;
        int b = 0xc51ab1e ^ Integer.reverseBytes(k);
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            Integer.reverse(v);
            int t = k + key - (k ^ v);
            k ^= b * key;
            // Arithmetic shift keeps k's sign; the low two bits of the result choose the case
            // below.
            int u = k >> (b & 31);
            switch (u & 3) {
                case 0:
                    t = k ^ v ^ (Integer.reverseBytes(k) ^ b);
                    break;
                case 1:
                    b -= u + (b - key);
                    break;
                case 2:
                    b += v + b;
                    break;
                case 3:
                    t ^= k ^ t;
                    break;
                default:
                    t = k - k;
                    break;
            }

            out[i] = Integer.rotateLeft(t, 2) - b ^ k;
        }

        for (int i = 1; i < out.length; i++) {
            int curr = out[i];
            int id = i - 1;
            // Strict comparison means equal values are never shifted past each other.
            while (id >= 0 && (descending ? out[id] < curr : out[id] > curr)) {
                out[id + 1] = out[id];
                id--;
            }
            out[id + 1] = curr;

        }
        return out;

    }

    /**
     * Hashes the first min(len, 64) characters with a seed; a null or empty string returns a value
     * from seed and key alone.
     */
    public int hashStringWithSeed(String s, int seed) {
        int ha = seed ^ key;
        int hb = 206678434;
        int hc = Integer.reverse(ha) ^ 0xc51a9a2;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            ha ^= src.charAt(i);
            // A signed test of whether adding key to hb gives a larger value, which depends on
            // key's sign and on overflow; it picks whether hb or hc absorbs the char.
            if (key + hb > hb) hb ^= (Integer.highestOneBit(hc) ^ ha) + (hb >> (ha & 31));
            else hc += (ha | hb) ^ ha & 0x3dd ^ hc * hb;
            ha = (ha + key) * 547;
            hc -= (hb + hb) * 355;
            hb = (hb << (ha & 31)) + Integer.rotateLeft(hb, hc & 31);
        }

        // Addition binds tighter than XOR: (rotateLeft(hb,6) + hc) ^ ha.
        return Integer.rotateLeft(hb, 6) + hc ^ ha;
    }

    /**
     * Counts the first min(len, 64) characters, front to back, into 15 bins. Each character adds 1
     * to 4, so the bins sum to between n and 4n.
     */
    public int[] histogramChars(String s) {
        int ha = key;
        int hb = 206679079;
        int hc = Integer.reverse(ha) ^ 0xc51ac27;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            for (int r = 2; r > 0; r--) {
                hb -= key + ha;
                hc = (hc >>> (hb & 31)) + (ha - hb);
            }
            int t = hc - Integer.rotateLeft(hc, ha & 31);
            // The character sets the rotation amount through its low five bits, so it also steers
            // how t is mixed.
            ha = Integer.rotateLeft(t, ch & 31) + (t >>> (hb & 31));
            int u = t + (key + ha) * 873;
            hb = Integer.reverseBytes(u) ^ u;
            hc = u ^ u * ha;
            // Clearing the sign bit before % 15 keeps the index in 0..14.
            hist[((Integer.rotateLeft(hb, 29) - hc ^ ha) & 0x7fffffff) % 15] += (hc & 3) + 1;

        }

        return hist;

    }
}
