/*
 * Provides independent, deterministic mixing functions that scramble ints, longs, doubles, bytes,
 * strings, int arrays, int matrices and string-keyed maps using wrapping 32-bit int arithmetic.
 * Each public method starts from the shared mutable seed field, its own arguments and fixed
 * constants, and keeps a few local int registers (usually a, b and cur). Methods that take a
 * collection walk the first elements once, update those registers per element, and derive outputs
 * from them. No method writes a field or calls another method of this class, so calls can be made
 * in any order. mixWithProbe is the only method that uses another class, HashMixer6. Collection
 * results are newly allocated; search methods report the last matching position or -1, and the two
 * sort methods order mixed values, not inputs.
 */
package app.hash52;

import hashing.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over strings, arrays and maps, all driven by {@link #seed}.
 * Inputs are capped (usually 32 elements or 64 characters) and null inputs are treated as empty.
 */
public final class MixHasher4 {

    /**
     * Read by every method at call time, often several times in one call, so changing it changes
     * every output. The field is public and non-final, so callers may replace it between calls,
     * and the new value applies from the next call on.
     */
    public int seed = 914005;
    /**
     * Set once in the constructor; inside scrambleBytes and mixBytes, the parameter with the same
     * name hides this field.
     */
    public final long salt;

    public MixHasher4() {
        salt = 611403281L;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into consecutive chunks; joining the returned
     * chunks gives that prefix reversed, e.g. "abc" yields chunks that concatenate to "cba". No
     * chunk is ever empty, and null or "" yields a zero-length array.
     */
    public String[] splitChunks(String input) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int a = 611404066;
        int b = reversed ^ 0x24714922;
        if(input == null) {
            input = "";
        }
        // Only indices 0..n-1 are read, because charAt(n - 1 - i) runs from n - 1 down to 0; for a
        // 100-character input, indices 63..0 are used and 64..99 are ignored.
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // walks the input backwards and cuts a chunk whenever the mixed state says so
        for(int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int t;
            // Picks one of two update paths per character. The subtraction wraps, so the choice
            // depends on all 32 bits of b, not only on the character.
            if(b - ch < ch) {
                b = (seed | cur) ^ cur & 0x2e8;
                t = a + Integer.rotateRight(a, ch & 0x1f);
            } else {
                t = a * ch ^ (cur ^ b);
            }
            // Every shift and rotate distance is masked to 0..31 with & 0x1f; Java applies the
            // same mask to int shifts, so the mask only makes the range explicit.
            int t2 = cur + (t >> (b & 0x1f) ^ (Integer.highestOneBit(ch) ^ cur));
            b ^= t * ch ^ t2 - b;
            a = t ^ (t + ch ^ (b ^ seed));
            int t3 = t2 - (b << (b & 0x1f) ^ (b + b) * 487);
            Integer.highestOneBit(seed);
            Integer.rotateLeft(a, a & 0x1f);
            for(int j = 0; j < 2; j++) {
                a = a & 0x101 ^ (a | a) ^ t3 + b;
            }
            cur = t3 + ((b >> (ch & 0x1f)) - (seed + t3));
            sb.append(ch);
            // The cut is made after appending: when bits 0 and 1 of the mixed value are both zero,
            // the current character becomes the last one of the closed chunk.
            if(((Integer.rotateLeft(a, 29) ^ cur ^ b) & 3) == 0) {
                parts.add(sb.toString());
                // A fresh builder starts the next chunk, so later appends cannot change the string
                // already stored in parts.
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk; the length check keeps an empty string out when the
        // last character read triggered a cut.
        if(sb.length() > 0) {
            parts.add(sb.toString());
        }
        // toArray with an array of exactly parts.size() elements fills and returns that array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 32 tokens under derived keys: each key is the trimmed token ("" for null)
     * followed by one or two lowercase hex digits of a 5-bit mixed value in 0..1f. For example, "
     * ab " with mixed bits 26 becomes key "ab1a". The suffix depends on the running state as well
     * as the token, so equal tokens at different positions may be counted under different keys.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int a = 611403871;
        int b = reversed ^ 0x2471485f;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap returns keys in the order they were first produced.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for(int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token contributes hash 0, the same value "".hashCode() gives.
            int h = tok == null ? 0 : tok.hashCode();
            int t = a - (b - cur - (a + h));
            for(int j = 1; j >= 0; j--) {
                if(b + j <= j) {
                    t ^= seed + t;
                } else {
                    cur -= (seed + b) * 463;
                }
            }
            int t2 = t - (seed + b - Integer.rotateLeft(cur, cur & 0x1f));
            int t3 = t2 - (Integer.rotateRight(cur, t2 & 0x1f) ^ (Integer.reverseBytes(h) ^ cur));
            cur += ((t3 | h) ^ t3 & 0x254) - (b - b);
            a = t3 ^ h + cur;
            // No separator sits between token and suffix, so different pairs can form one key: "a"
            // with suffix "11" and "a1" with suffix "1" both give "a11" and share a count.
            String k = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(a, 15) ^ cur ^ b) & 0x1f);
            Integer c = counts.get(k);
            // The first occurrence stores 1, and each later one replaces the count with old + 1;
            // three arrivals of key "x3" leave 3.
            counts.put(k, c == null ? Integer.valueOf(1) : Integer.valueOf(c.intValue() + 1));
        }
        return counts;
    }

    /**
     * Copies each entry into a new insertion-ordered map under key prefix + original key + hex of
     * a mixed value. Values are stored as String.valueOf(value), so a null value becomes the text
     * "null". The number of entries is not capped, unlike the array methods.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int a = 611403657;
        int b = reversed ^ 0x24714789;
        // Null input yields this empty map. The returned map is newly created on every call.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if(input == null) {
            return out;
        }
        // A null prefix behaves exactly like "".
        String p = prefix == null ? "" : prefix;
        for(Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key, which some Map implementations allow, into "null",
            // so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // State carries over from entry to entry, so each suffix depends on every earlier key
            // in iteration order. The same entries iterated in another order produce different new
            // keys.
            cur -= (cur + kh) * 137 - (a + kh) * 245;
            for(int i = 4; i > 0; i--) {
                a = ((a | cur) ^ cur & 0x144) + (cur << (cur & 0x1f)) + ((cur + cur) * 297 + (b - seed));
            }
            for(int j = 0; j < 2; j++) {
                int prod = cur * a;
                if(prod > j) {
                    cur -= cur - cur + (Integer.reverse(kh) ^ cur);
                } else {
                    b = prod;
                }
            }
            int t = (a ^ Integer.reverse(a)) >>> (seed & 0x1f);
            int sh = cur & 0x1f;
            a = t - ((b >>> sh) + (t >> sh));
            // toHexString prints the int as unsigned lowercase hex with 1 to 8 digits and no
            // leading zeros: 0 gives "0" and -1 gives "ffffffff". If two generated keys are equal,
            // the later put replaces the earlier value, so out can hold fewer entries than input.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(a, 22) - b ^ cur);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one running value per element for the first 32 elements. acc starts at 0 and each
     * step subtracts a freshly mixed 64-bit value, so res[i] is acc after i + 1 steps. The input
     * values steer the mix but are never added themselves.
     */
    public long[] cumulativeSums(int[] arr) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int a = 611403669;
        int b = reversed ^ 0x24714795;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for(int i = 0; i < n; i++) {
            int v = arr[i];
            b += (b + seed) * 823 - (b - seed);
            int t = a + b;
            int t2;
            // The comparison is signed. highestOneBit of a negative v is Integer.MIN_VALUE, so the
            // branch depends on the sign and top bit of v as well as on the state.
            if((Integer.highestOneBit(v) ^ cur) > t) {
                b -= Integer.lowestOneBit(b) ^ cur ^ seed + t;
                t2 = t - (t << (b & 0x1f));
            } else {
                t2 = b + b ^ cur - v;
            }
            a = t2 ^ (Integer.highestOneBit(v) ^ t2 ^ seed * b);
            // Builds a long whose high 32 bits are (rotateLeft(a, 24) + b) ^ cur and whose low 32
            // bits are a. Masking with 0xffffffffL stops sign extension: for a = -1 the low part
            // is 0x00000000ffffffff, not all 64 bits set. The long subtraction wraps silently on
            // overflow.
            acc -= (long) (Integer.rotateLeft(a, 24) + b ^ cur) << 32 ^ a & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Maps the first 32 bytes one to one into a new array. The salt argument is xored into the
     * starting state, so the same data with different salts gives different output.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int cur = salt ^ seed;
        int reversed = Integer.reverse(cur);
        int a = 611403392;
        int b = reversed ^ 0x24714680;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for(int i = 0; i < n; i++) {
            byte v = data[i];
            // The byte is sign-extended when used as an int, and v & 0x1f gives a shift of 0..31;
            // byte -1 (0xff) gives 31.
            int sh = v & 0x1f;
            cur ^= cur >> sh;
            for(int j = 0; j < 2; j++) {
                b += Integer.rotateLeft(b, cur & 0x1f) ^ a >>> sh;
                cur = b - b;
            }
            int t = a - (Integer.reverse(b) ^ cur);
            for(int j = 4; j > 0; j--) {
                if((b ^ cur) == t) {
                    t ^= b - b + (cur ^ t);
                } else {
                    t += b * cur;
                }
            }
            a = (cur | b) ^ cur & 0x308;
            // Subtracting the sign-extended input byte carries it into the state used for every
            // following byte.
            b ^= a - v;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 27) ^ cur ^ b);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from index n - 1 down to 0. Null or
     * empty input returns the value built from the initial registers alone.
     */
    public long foldLongs(long[] arr) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611404243;
        int b = bits ^ 0x247149d3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for(int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // v ^ v >>> 32 xors the high half into the low half before the int cast, so both
            // halves of each long matter; >>> fills with zeros whatever the sign.
            a -= Integer.lowestOneBit(seed) ^ (int)(v ^ v >>> 32);
            b += (Integer.bitCount(a) ^ b) - (b >>> (seed & 0x1f));
            for(int j = 3; j > 0; j--) {
                Integer.bitCount(seed);
                cur = (Integer.highestOneBit(seed) ^ b) + (a >>> (seed & 0x1f));
            }
        }
        // Packs (rotateLeft(a, 13) - b) ^ cur as the high word and a, zero-extended, as the low
        // word.
        return (long) (Integer.rotateLeft(a, 13) - b ^ cur) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Places the first 32 values into buckets 0..13 chosen by the mixed state. The TreeMap lists
     * bucket keys in ascending order and holds only buckets that received a value. Each list keeps
     * arrival order and stores s ^ b, the input xored with the state after mixing, not the input
     * itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int a = 611403296;
        int b = reversed ^ 0x24714620;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for(int i = 0; i < n; i++) {
            // A new three-slot array per element holds the sum, the xor and the scaled sum, so the
            // loop below feeds all three into b.
            int[] parts = new int[3];
            int s = arr[i];
            int t = a ^ (seed * cur ^ (a ^ seed));
            int sum = t + s;
            parts[0] = sum;
            parts[1] = t ^ s;
            parts[2] = sum * 439;
            for(int j = 0; j < 3; j++) {
                b += cur - parts[j];
            }
            b ^= b - t + (b + seed) * 249;
            a = t ^ (Integer.rotateRight(cur, seed & 0x1f) ^ (Integer.highestOneBit(b) ^ cur));
            // Clearing the sign bit makes the operand non-negative, so % 14 yields 0..13 and never
            // a negative key. For example, a mixed value of -5 becomes 2147483643, and 2147483643
            // % 14 = 11.
            int h = ((Integer.rotateLeft(a, 12) ^ cur ^ b) & 0x7fffffff) % 14;
            List<Integer> g = groups.get(h);
            // Each bucket's list is created the first time a value lands there.
            if(g == null) {
                g = new ArrayList<Integer>();
                groups.put(h, g);
            }
            g.add(Integer.valueOf(s ^ b));
        }
        return groups;
    }

    /**
     * Mixes two ints and seed into one int. x and y meet symmetrically in cur = y ^ x ^ seed, but
     * x alone also sets the shift that builds b, so swapping the arguments can change the result.
     */
    public int mixPair(int x, int y) {
        int cur = y ^ x ^ seed;
        int a = 0x24714646 ^ Integer.reverse(cur);
        int rot = Integer.rotateRight(cur, 6);
        int b = cur - (cur << (x & 0x1f));
        // The low two bits pick the path: 0 and 1 have their own cases, and 2 and 3 both take
        // default.
        switch((a ^ b) & 3) {
            case 0:
                a = (b ^ b) + (b + b) * 923;
                break;
            case 1:
                b += (seed ^ b) - b * a;
                break;
            default:
                b = (Integer.lowestOneBit(rot) ^ rot) - (Integer.highestOneBit(rot) ^ a);
                break;
        }
        int t = rot - (seed ^ b);
        return Integer.rotateLeft(t * b ^ (t ^ b), 12) ^ b ^ a;
    }

    /**
     * Same bucketing rules as groupByBucket, with a different mix and 9 buckets keyed 0..8. Stored
     * values are s ^ b, and the map is sorted by bucket key.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611404244;
        int b = bits ^ 0x247149d4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for(int i = 0; i < n; i++) {
            int s = arr[i];
            int sh = a & 0x1f;
            int t = b ^ cur >>> sh;
            b = t ^ (t << sh) + (cur - t);
            // & binds tighter than ^, so the selector is ((b | cur) ^ (b & 0x26f)) & 3, in 0..3. A
            // value of 3 takes default.
            switch(((b | cur) ^ b & 0x26f) & 3) {
                case 0: {
                    int t2 = a ^ cur;
                    a = t2 ^ t2;
                    break;
                }
                case 1:
                    cur -= cur + s;
                    break;
                case 2:
                    cur -= ((cur | cur) ^ cur & 0x2a0) + (b >> (seed & 0x1f));
                    break;
                default:
                    cur += seed ^ b;
                    break;
            }
            for(int j = 2; j >= 0; j--) {
                if(a + cur < cur) {
                    b += Integer.reverseBytes(s) ^ cur ^ cur * a;
                } else {
                    b ^= cur << (j & 0x1f) ^ (cur ^ b);
                }
            }
            cur += (a << (seed & 0x1f)) - Integer.rotateLeft(cur, a & 0x1f);
            // Clearing the sign bit keeps % 9 in 0..8; a mixed value of -5 becomes 2147483643, and
            // 2147483643 % 9 = 6.
            int h = ((Integer.rotateLeft(a, 8) + b ^ cur) & 0x7fffffff) % 9;
            List<Integer> g = groups.get(h);
            if(g == null) {
                g = new ArrayList<Integer>();
                groups.put(h, g);
            }
            g.add(Integer.valueOf(s ^ b));
        }
        return groups;
    }

    /**
     * Xors seed with HashMixer6's mixInt(x) and mixes the result further. The probed value also
     * sets the final shift distance, so x reaches the result only through the probe.
     */
    public int mixWithProbe(int x) {
        // A new HashMixer6 is created on every call.
        final HashMixer6 probe = new HashMixer6();
        int probed = probe.mixInt(x);
        int cur = seed ^ probed;
        int reversed = Integer.reverse(cur);
        int a = 611403899;
        int b = reversed ^ 0x2471487b;
        int c = cur - seed * 611403899;
        // Runs with j = 2, 1, 0; the round counter only serves as the threshold that c * a is
        // compared with.
        for(int j = 2; j >= 0; j--) {
            if(c * a >= j) {
                b -= b * b ^ c - seed;
            } else {
                a = (Integer.reverse(a) ^ b) - (a + c) * 681;
            }
        }
        Integer.rotateRight(a, a & 0x1f);
        Integer.rotateRight(b, b & 0x1f);

        // Four wrapping updates of c; b is not changed inside this loop.
        for(int i = 0; i < 4; i++) {
            c -= (c ^ b) - (b ^ b);
        }

        // + binds tighter than ^, so this is (rotateLeft(...) + b) ^ (c + ((c * c) ^ (a >>
        // shift))), with the shift taken from probed's low five bits.
        return Integer.rotateLeft(a + ((Integer.highestOneBit(seed) ^ b) - (probed + a) * 663), 6) + b
                ^ c + (c * c ^ a >> (probed & 0x1f));
    }

    /**
     * Returns the index of the last element, among the first 32, after which the mixed value
     * equals key, or -1 if none does (including null or empty arr). found is overwritten on every
     * match, so a later match wins. key also seeds cur, so the target and the start state are tied
     * together.
     */
    public int indexOfMixed(int[] arr, int key) {
        int cur = seed ^ key;
        int bits = Integer.bitCount(cur);
        int a = 611403449;
        int b = bits ^ 0x247146b9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for(int i = 0; i < n; i++) {
            int s = arr[i];
            for(int j = 1; j > 0; j--) {
                if((Integer.reverse(b) ^ a) == 31) {
                    a -= a ^ a;
                } else {
                    b += (b + cur) * 825;
                }
            }
            // The two xors with cur cancel, so t equals s, and the element value itself is what
            // gets rotated into a.
            int t = cur ^ (cur ^ s);
            a = Integer.rotateRight(t, b & 0x1f);
            cur = (Integer.highestOneBit(s) ^ a) - (t & 0x146 ^ (t | a));

            // Tested after element i has updated the state, so a match reflects elements 0..i.
            if((Integer.rotateLeft(a, 17) - b ^ cur) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes x with k and seed: x's low five bits set the first rotation of a, and cur's low five
     * bits set the second.
     */
    public int mixRotate(int x, int k) {
        int cur = k ^ x ^ seed;
        int a = 0x24714756 ^ Integer.reverse(cur);
        int rot = Integer.rotateLeft(a, x & 0x1f);
        int sh = cur & 0x1f;
        int b = rot + Integer.rotateLeft(a, sh);
        Integer.rotateLeft(a, Integer.rotateLeft(b, sh) & 0x1f);
        int c;
        int rounds = 2;
        // The do-while body runs exactly twice (rounds goes 2, then 1, and stops at 0), and c
        // keeps the value from the last pass.
        do {
            int t = a + a - (b >> (b & 0x1f));
            int t2 = b + t;
            c = t + (t2 ^ a << (seed & 0x1f));
        } while(--rounds > 0);
        return Integer.rotateLeft(b - Integer.rotateLeft(c, seed & 0x1f), 29) + a ^ c;
    }

    /**
     * Returns the gcd of two positive longs derived from x and y, xored with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int cur = x ^ y ^ seed;
        int a = Integer.reverseBytes(cur) ^ 0x2471461b;
        int b = (611403291 + cur) * 11 ^ a << 27;
        int c = (cur >> (cur & 0x1f)) + (cur + seed);
        for(int i = 0; i < 2; i++) {
            a = Integer.reverse(seed) ^ c ^ c - b;
        }
        int d = c * seed;
        if(d >> (d & 0x1f) >= d) {
            a += (seed + d) * 849;
            d += (Integer.reverse(d) ^ d) - (a + x);
        } else {
            c ^= a ^ x;
        }
        int e = a + (d >>> (a & 0x1f));

        // Euclid's algorithm on two positive values derived from the inputs
        long a1 = Math.abs((long) x) + (c & 0xff) + 1L;
        // Widening to long before Math.abs avoids int overflow: Math.abs((long) Integer.MIN_VALUE)
        // is 2147483648. Adding (d & 0xff) + 1 puts b1, like a1, in 1..2147483904, so the loop
        // never divides by zero.
        long b1 = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's step replaces (a1, b1) with (b1, a1 % b1) until b1 is 0. For example, a1 = 12
        // and b1 = 18 go through (18, 12), (12, 6) and (6, 0), leaving g = 6. Since both start at
        // 1 or more, g is at least 1.
        while(b1 != 0) {
            long t = a1 % b1;
            a1 = b1;
            b1 = t;
        }
        long g = a1;
        // g is a long and the right operand is an int, so the int is sign-extended. A negative
        // mixed value therefore also flips the upper 32 bits of g, which itself never exceeds
        // 2147483904.
        return g ^ (Integer.rotateLeft(d, 2) + e ^ c);
    }

    /**
     * Maps the first 32 ints one to one into a new array. Each output depends on its element and,
     * through a and cur, on all earlier ones.
     */
    public int[] transformInts(int[] arr) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611403352;
        int b = bits ^ 0x24714658;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for(int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a ^ b - v;
            // Under wrapping arithmetic t - (t - v) equals v for every t; for example, t = 7 and v
            // = 3 give 7 - 4 = 3.
            int t2 = t - (t - v);
            for(int j = 0; j < 4; j++) {
                // cur is carried from element to element and is not reset, and each of the four
                // rounds xors in its own wrapped square.
                cur ^= cur * cur;
            }
            int t3 = (t2 + b) * 299;
            int t4 = t3 ^ t3 + cur;
            a = t4 - (t4 >> (seed & 0x1f));
            // Evaluates as (rotateLeft(a, 8) - b) ^ cur.
            out[i] = Integer.rotateLeft(a, 8) - b ^ cur;
        }
        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns into one long, row by row and left to right. Null rows
     * are skipped, and shorter rows contribute only the elements they have, so ragged matrices
     * work. With no elements, the result comes from the initial registers alone.
     */
    public long foldMatrix(int[][] mat) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611403789;
        int b = bits ^ 0x2471480d;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for(int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if(row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for(int c = 0; c < cols; c++) {
                // mat[r][c] reads the same element as row[c].
                int v = mat[r][c];

                // Parsed as (b * v) & 3: case 1 leaves cur unchanged, and 2 and 3 share default.
                switch(b * v & 3) {
                    case 0:
                        cur ^= a ^ Integer.bitCount(seed) ^ (cur ^ a);
                        break;
                    case 1:
                        break;
                    default:
                        cur += (b + v) * 527 + (a ^ cur);
                        break;
                }
                int t = b + (cur << (cur & 0x1f));
                int sh = v & 0x1f;
                a = Integer.rotateRight(cur, sh) + (cur + v);
                b = t ^ (cur >>> sh ^ cur - v);
            }
        }
        // Packs (rotateLeft(a, 20) ^ cur ^ b) as the high word and a, zero-extended, as the low
        // word.
        return (long) (Integer.rotateLeft(a, 20) ^ cur ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Same contract as prefixKeys: uncapped size, insertion order, "" for a null prefix, "null"
     * text for null keys or values, and later entries winning on key collisions. Only the
     * per-entry mix behind the hex suffix differs.
     */
    public Map<String, String> hexPrefixKeys(Map<String, String> input, String prefix) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611404265;
        int b = bits ^ 0x247149e9;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if(input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for(Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            a -= Integer.rotateLeft(a, kh & 0x1f);
            if(b + 1 < cur) {
                b -= b ^ a;
            }
            cur = (b + seed) * 965;
            b = a - seed + (cur + a);
            // Parsed as ((a + b) * 997) & 3: 0 takes the else branch, 1 the shift form, and 2 or 3
            // the b - a form.
            int sel = (a + b) * 997 & 3;
            if(sel != 0) {
                // By precedence, the two forms are (b - a) ^ (kh + b) and (b >>> (a & 0x1f)) ^ (a
                // - cur).
                cur += sel != 1 ? b - a ^ kh + b : b >>> (a & 0x1f) ^ a - cur;
            } else {
                a -= (seed + cur) * 699;
            }

            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(a, 28) ^ cur ^ b);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same search contract as indexOfMixed (last match among the first 32 elements, else -1), with
     * its own per-element state update.
     */
    public int findIndex(int[] arr, int key) {
        int cur = seed ^ key;
        int reversed = Integer.reverseBytes(cur);
        int a = 611404260;
        int b = reversed ^ 0x247149e4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for(int i = 0; i < n; i++) {
            int s = arr[i];
            b ^= b - s;
            Integer.rotateRight(a, s & 0x1f);
            a = b ^ s;
            for(int j = 0; j < 3; j++) {
                Integer.rotateRight(b, cur & 0x1f);
            }
            int t = cur + ((cur >> (cur & 0x1f)) + Integer.rotateRight(b, b & 0x1f));
            // + binds tighter than ^, so cur becomes t ^ (bitCount(t) ^ b ^ (a + a)).
            cur = t ^ (Integer.bitCount(t) ^ b ^ a + a);

            if((Integer.rotateLeft(a, 17) - b ^ cur) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes the first 32 values into a new array, then sorts those mixed values ascending, or
     * descending when asked. The inputs are neither sorted nor modified.
     */
    public int[] sortTransformed(int[] arr, boolean descending) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611403571;
        int b = bits ^ 0x24714733;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for(int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = v & 0x1f;
            a += (b << sh) - (Integer.reverseBytes(a) ^ b);
            int t = b - (a + b) * 141;
            Integer.reverse(v);
            for(int j = 0; j < 4; j++) {
                a ^= t;
            }
            int t2 = t - v;
            int t3 = t2 + cur + t2 * cur;
            for(int j = 0; j < 2; j++) {
                if((Integer.reverseBytes(a) ^ a) != a) {
                    a -= t3 >> sh ^ cur >>> (a & 0x1f);
                } else {
                    t3 ^= (cur | j) ^ cur & 0x27a;
                }
            }
            b = (Integer.highestOneBit(a) ^ t3) + seed * t3 ^ t3;
            out[i] = Integer.rotateLeft(a, 14) ^ cur ^ b;
        }
        // selection sort, largest first when descending
        for(int pos = 0; pos < n; pos++) {
            // Finds the index of the smallest (or largest, when descending) value in
            // out[pos..n-1]. The strict comparison keeps the first such index on ties.
            int idx = pos;
            for(int q = pos + 1; q < n; q++) {
                boolean better = descending ? out[q] > out[idx] : out[q] < out[idx];
                if(better) {
                    idx = q;
                }
            }
            // Moves that value to pos, and after each pass out[0..pos] is final; when idx == pos
            // the swap changes nothing. For example, ascending [5, -2, 9] swaps positions 0 and 1
            // to give [-2, 5, 9], and later passes make no changes.
            int tmp = out[pos];
            out[pos] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed. x enters through cur and again directly in later terms, so two
     * (seed, x) pairs with the same xor can still give different results.
     */
    public int mixInt(int x) {
        int cur = seed ^ x;
        int acc = Integer.bitCount(cur) ^ 0x247147ed;

        // reverseBytes(i) makes each of the four rounds differ; for i = 0 that term is 0.
        for(int i = 0; i < 4; i++) {
            int t = acc - (acc << (seed & 0x1f));
            acc = t - (Integer.reverseBytes(i) ^ cur ^ t << 13);
        }

        // Runs with i = 2, 1, 0; the else branch adds 611403757 * i, which wraps and is 0 in the
        // last round.
        for(int i = 2; i >= 0; i--) {
            int t = 611403757 + acc;
            if(t * 961 == cur) {
                acc -= acc - acc - (seed + 611403757);
            } else {
                acc += 611403757 * i + t;
            }
        }

        int t1 = 0x247147ed ^ ((acc + x) * 647 ^ cur + x);
        int t2 = t1 - acc + (cur << (t1 & 0x1f));
        int t3 = cur + (cur - t2 + (t1 - t1)) - (t2 - x ^ t1 << (seed & 0x1f));
        return Integer.rotateLeft(t2 ^ seed ^ (t3 + t3) * 623, 20) + t2 ^ t3;
    }

    /**
     * Maps the first 32 ints one to one into a new array. Each element picks one of four state
     * updates, and each output depends on all earlier elements through a, b and cur.
     */
    public int[] mixArray(int[] arr) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611404116;
        int b = bits ^ 0x24714954;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for(int i = 0; i < n; i++) {
            int v = arr[i];
            // + binds tighter than &, so the selector is (a + v) & 3.
            switch(a + v & 3) {
                case 0:
                    b ^= cur >>> (seed & 0x1f);
                    break;
                case 1:
                    cur ^= Integer.reverseBytes(seed) ^ cur ^ a - b;
                    break;
                case 2:
                    a ^= Integer.rotateLeft(cur, v & 0x1f);
                    break;
                case 3:
                    b -= cur ^ a;
                    break;
                default:
                    b += v;
                    break;
            }
            b += cur + a ^ (Integer.highestOneBit(seed) ^ b);
            int t = a - ((cur ^ cur) - Integer.rotateRight(b, v & 0x1f));
            a = t - ((b + b) * 589 - t * b);
            out[i] = Integer.rotateLeft(a, 26) ^ cur ^ b;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int. The branch compares a wrapped product with x as signed
     * ints, so large or negative x can switch the path.
     */
    public int combineInts(int x, int y) {
        int cur = y ^ x ^ seed;
        int a = Integer.bitCount(cur) ^ 0x2471498b;
        int b = 611404171 + ((seed + a) * 359 - (cur ^ 0x2471498b));
        int c = cur - (a >> (x & 0x1f));
        int d = b - Integer.rotateRight(c, c & 0x1f) ^ a;
        int result;
        if((c + a) * 309 <= x) {
            c -= d + c + (c + c);
            result = d + ((c << (seed & 0x1f)) + (seed ^ d));
        } else {
            result = d - (c - x);
        }
        return Integer.rotateLeft(result, 17) + a ^ c;
    }

    public List<Long> longSequence(int n) {
        int cur = seed ^ n;
        int reversed = Integer.reverseBytes(cur);
        int a = 611403917;
        int b = reversed ^ 0x2471488d;
        List<Long> out = new ArrayList<Long>();
        // Math.max(0, n) turns negative n into 0 and Math.min caps at 64: n = -3 gives an empty
        // list and n = 100 gives 64 elements. n is also xored into the starting state, so a
        // shorter list is not built as a prefix of a longer one.
        int size = Math.min(64, Math.max(0, n));
        for(int i = 0; i < size; i++) {
            // s counts down from size - 1 to 0 and weights a in t2.
            int s = size - 1 - i;
            int t = cur - (a >> (seed & 0x1f));
            b += (b >> (a & 0x1f)) + (b << (t & 0x1f));
            for(int j = 3; j > 0; j--) {
                a ^= b * b;
                b = (b ^ j) + (seed + a);
            }
            int t2 = t + (s * a - Integer.rotateRight(b, b & 0x1f));
            a ^= b * b;
            cur = t2 ^ (seed + t2) * 303 + (Integer.bitCount(b) ^ b);
            // Each element packs (rotateLeft(a, 28) ^ cur ^ b) as the high word and a,
            // zero-extended, as the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(a, 28) ^ cur ^ b) << 32 ^ a & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same last-match search contract as indexOfMixed: the first 32 elements are checked, and the
     * result is -1 when nothing matches.
     */
    public int findMatchIndex(int[] arr, int key) {
        int cur = seed ^ key;
        int reversed = Integer.reverseBytes(cur);
        int a = 611404092;
        int b = reversed ^ 0x2471493c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for(int i = 0; i < n; i++) {
            int v = arr[i];
            b ^= Integer.reverse(cur) ^ a;
            // & binds tighter than ^, so the selector is ((a | v) ^ (a & 0x380)) & 3; 2 and 3 both
            // take default.
            switch(((a | v) ^ a & 0x380) & 3) {
                case 0:
                    a += b + b;
                    break;
                case 1:
                    b -= Integer.rotateRight(cur, a & 0x1f);
                    break;
                default:
                    a += b;
                    break;
            }
            cur = cur + ((cur | v) ^ cur & 0xc0) ^ v;
            for(int j = 0; j < 3; j++) {
                if(b - b < 12) {
                    a ^= a * a;
                } else {
                    b -= Integer.rotateRight(a, seed & 0x1f) + (Integer.bitCount(j) ^ b);
                }
            }
            if((Integer.rotateLeft(a, 22) ^ cur ^ b) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same last-match search contract as indexOfMixed, with a four-way switch in the state update.
     */
    public int searchIndex(int[] arr, int key) {
        int cur = seed ^ key;
        int bits = Integer.bitCount(cur);
        int a = 611403918;
        int b = bits ^ 0x2471488e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for(int i = 0; i < n; i++) {
            int v = arr[i];
            cur ^= b + seed + (a ^ v);
            int t = b + (b * b ^ a >> (a & 0x1f));
            int sel = ((cur | cur) ^ cur & 0x16d) & 3;
            switch(sel) {
                case 0:
                    cur = a >> (v & 0x1f);
                    break;
                case 1:
                    cur -= t ^ a;
                    break;
                case 2:
                    a += cur >>> (seed & 0x1f);
                    break;
                case 3:
                    cur -= Integer.reverse(v) ^ a;
                    break;
                default:
                    cur -= cur - seed;
                    break;
            }
            // Evaluates as t ^ ((t + t) ^ (a - seed)).
            b = t ^ (t + t ^ a - seed);

            // The compared value is (rotateLeft(a, 17) + b) ^ cur.
            if((Integer.rotateLeft(a, 17) + b ^ cur) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by norm / idx, where norm is 1..128 from seven mixed
     * bits and idx = |b| + 1 is at least 1, so there is no division by zero. For example, 2.0 with
     * norm 5 and b = -3 gives 2.0 * 5 / 4 = 2.5. NaN and infinite inputs follow IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] arr) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611403602;
        int b = bits ^ 0x24714752;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for(int i = 0; i < n; i++) {
            long raw = Double.doubleToLongBits(arr[i]);
            // Only the low 32 bits of the double's bit pattern steer the mix; for example, 1.0
            // (bits 0x3ff0000000000000) gives v = 0.
            int v = (int)raw;
            int t = cur ^ b;
            int t2 = t ^ ((b | t) ^ b & 0x334);
            for(int j = 0; j < 3; j++) {
                b ^= (b | b) ^ b & 0x36e;
            }
            int sh = v & 0x1f;
            b -= t2 >> sh;
            a -= a - b;
            cur = t2 + ((t2 + b) * 779 + ((t2 | a) ^ t2 & 0x29d));
            switch(((seed | cur) ^ cur & 0x1da) & 3) {
                case 0:
                    a += Integer.rotateRight(b, cur & 0x1f) ^ (seed ^ cur);
                    break;
                case 1:
                    a = b + a - (a ^ Integer.highestOneBit(cur));
                    break;
                case 2:
                    a ^= b >>> sh;
                    break;
                case 3:
                    b = (a << sh) + (cur - cur);
                    break;
                default:
                    b -= (cur | a) ^ cur & 0x4e;
                    break;
            }
            // (x & 0x7f) + 1.0 ranges from 1.0 to 128.0.
            double norm = ((Integer.rotateLeft(a, 27) ^ cur ^ b) & 0x7f) + 1.0;
            // (double) b is exact for every int, and Math.abs on a double cannot overflow, so b =
            // Integer.MIN_VALUE gives 2147483649.0.
            double idx = Math.abs((double)b) + 1.0;
            out[i] = arr[i] * norm / idx;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s together with salt and seed into one int. null hashes
     * the same as "", and characters past index 63 have no effect.
     */
    public int hashString(String s, int salt) {
        int cur = salt ^ seed;
        int reversed = Integer.reverseBytes(cur);
        int a = 611403875;
        int b = reversed ^ 0x24714863;
        if(s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for(int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for(int j = 0; j < 3; j++) {
                // & binds tighter than ^, so the test is ((a | b) ^ (a & 0x100)) == cur.
                if(((a | b) ^ a & 0x100) == cur) {
                    b += b * ch;
                } else {
                    b ^= b ^ cur ^ (seed + cur) * 407;
                }
            }
            int t = cur - cur;
            cur = t ^ b - t + (b ^ b);
            int t2 = a + (b ^ a ^ a << (b & 0x1f)) + (Integer.lowestOneBit(b) ^ b);
            // Evaluates as t2 ^ (cur >> (t2 & 0x1f)).
            a = t2 ^ cur >> (t2 & 0x1f);
        }
        return Integer.rotateLeft(a, 13) ^ cur ^ b;
    }

    /**
     * Same contract as prefixKeys and hexPrefixKeys; only the mix behind the hex suffix differs.
     */
    public Map<String, String> mixPrefixKeys(Map<String, String> input, String prefix) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int a = 611403694;
        int b = reversed ^ 0x247147ae;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if(input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for(Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for(int i = 0; i < 2; i++) {
                cur += Integer.rotateRight(a, a & 0x1f) - ((a | cur) ^ a & 0x2ea);
            }
            b ^= a & 0x1b8 ^ (a | a);
            a = cur ^ b;
            int t = cur - (b >>> (kh & 0x1f) ^ Integer.rotateLeft(a, cur & 0x1f));
            cur = t - (seed ^ t);
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(a, 6) + b ^ cur);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 32 bytes one to one. salt enters only through Integer.bitCount(salt ^ seed),
     * a count from 0 to 32, while seed also enters each step directly.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int b = Integer.bitCount(salt ^ seed) ^ 0x2471490f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for(int i = 0; i < n; i++) {
            byte v = data[i];
            int rot = Integer.rotateLeft(611404047, b & 0x1f);
            int t = rot ^ (Integer.bitCount(b) ^ b ^ (seed ^ rot));
            int t2 = t - ((t | 0x2471490f) ^ t & 0x161);
            int t3 = t2 + (v + t2) * 505;
            for(int i1 = 3; i1 > 0; i1--) {
                // The product wraps and is compared as a signed int.
                if((t3 + b) * 665 >= 611404047) {
                    b ^= (611404047 + b) * 775 - (Integer.highestOneBit(b) ^ t3);
                } else {
                    b -= b - 611404047 - t3 * b;
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(611404047, 3) ^ t3 ^ b);
        }
        return out;
    }

    /**
     * Returns 12 counters filled from the first 64 characters. Each character adds (b & 3) + 1,
     * between 1 and 4, to one slot picked by the mixed state, so the total over all slots lies
     * between n and 4n. Null or "" gives all zeros.
     */
    public int[] charHistogram(String s) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int a = 611403804;
        int b = reversed ^ 0x2471481c;
        if(s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for(int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b - (b * cur ^ a * b);
            int t2 = t - (a + ch - ((t | cur) ^ t & 0x200));
            b = t2 + (cur * cur ^ t2 * t2);
            if((seed ^ cur) >= 31) {
                b += (a + cur) * 949;
                a += Integer.rotateLeft(b, ch & 0x1f) + (Integer.bitCount(b) ^ cur);
            } else {
                cur += cur * b ^ (a ^ b);
            }
            a += a - cur - (b - seed);
            Integer.rotateRight(b, cur & 0x1f);
            int t3 = b >>> (b & 0x1f);
            for(int j = 0; j < 2; j++) {
                a = b - a - t3;
            }
            // Clearing the sign bit keeps the index in 0..11; a mixed value of -5 becomes
            // 2147483643, and 2147483643 % 12 = 3.
            hist[((Integer.rotateLeft(a, 12) + b ^ cur) & 0x7fffffff) % 12] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds a string by reading up to 64 characters from the input's end. Each output character
     * is one of the 64 ASCII characters from space (32) to underscore (95), picked by six mixed
     * bits, so output length equals the number of characters read.
     */
    public String mixString(String s) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611404007;
        int b = bits ^ 0x247148e7;
        if(s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = cur + ((Integer.bitCount(a) ^ a) + cur * a);
            a = a ^ a ^ t * b;
            int sh = t & 0x1f;
            int t2 = b + (Integer.rotateRight(b, sh) ^ Integer.rotateLeft(b, sh));
            for(int j = 0; j < 4; j++) {
                if(a - seed > t2) {
                    t2 ^= (t2 + ch) * 435 ^ Integer.rotateRight(t, t2 & 0x1f);
                } else {
                    t2 -= Integer.rotateRight(t, t2 & 0x1f);
                }
            }
            b = t2 + (((t | t) ^ t & 0x102) + (t - a));
            for(int j = 1; j > 0; j--) {
                int t3 = a ^ b ^ Integer.rotateRight(a, seed & 0x1f);
                a = t3 ^ (t >> (b & 0x1f)) - (t3 - t3);
            }
            cur = t + Integer.rotateLeft(t, sh);
            // (x & 0x3f) + 32 lies in 32..95; for example, low bits 33 give 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(a, 8) ^ cur ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like sortTransformed: mixes the first 32 values, then selection-sorts the mixed values, not
     * the inputs, into a new array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int a = 611404089;
        int b = reversed ^ 0x24714939;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for(int i = 0; i < n; i++) {
            int t = b - (b - b + (a ^ cur)) + (arr[i] ^ cur);
            int t2 = cur * t;
            for(int j = 0; j < 4; j++) {
                a ^= (a >> (a & 0x1f)) - (t - t);
            }
            b = t - (t2 ^ (cur ^ a));
            out[i] = Integer.rotateLeft(a, 18) - b ^ cur;
        }
        // selection sort, largest first when descending
        for(int pos = 0; pos < n; pos++) {
            // Finds the extreme value of out[pos..n-1], keeping the first index on ties. For n =
            // 32 the whole sort makes 32 * 31 / 2 = 496 comparisons.
            int idx = pos;
            for(int q = pos + 1; q < n; q++) {
                boolean better = descending ? out[q] > out[idx] : out[q] < out[idx];
                if(better) {
                    idx = q;
                }
            }
            int tmp = out[pos];
            out[pos] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed. The loop runs with i = 3, 2, 1; a is recomputed each round from cur
     * and i, while b accumulates across rounds.
     */
    public int scramble(int x) {
        int cur = seed ^ x;
        int reversed = Integer.reverse(cur);
        int a = 611404102;
        int b = reversed ^ 0x24714946;
        for(int i = 3; i > 0; i--) {
            b += Integer.rotateRight(a, a & 0x1f) + Integer.rotateRight(b, x & 0x1f);
            a = (cur + i) * 91 + (cur - seed);
        }
        int either = a | b;
        int t = b + ((a & 0x2f9 ^ either) + (either ^ b & 0x159));
        int t2 = a - Integer.rotateLeft(cur, a & 0x1f);
        int t3 = cur - (cur - seed - (cur >> (t & 0x1f)));
        return Integer.rotateLeft(t2 + (t << (seed & 0x1f)), 9) + (t + (seed + t ^ (t ^ t3))) ^ t3;
    }

    /**
     * Same scaling rule as scaleDoubles: input * norm / (|b| + 1), with norm in 1..128. The state
     * update is different, and b is reset from t for each element.
     */
    public double[] scaleDoublesMixed(double[] arr) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int a = 611404021;
        int b = reversed ^ 0x247148f5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for(int i = 0; i < n; i++) {
            long raw = Double.doubleToLongBits(arr[i]);
            int v = (int)raw;
            cur += Integer.rotateLeft(cur, b & 0x1f);
            int t = b ^ (a ^ b);
            // - binds tighter than &, so the selector is (t - a) & 3.
            int sel = t - a & 3;
            switch(sel) {
                case 0:
                    cur += Integer.lowestOneBit(a) ^ cur;
                    break;
                case 1:
                    t += t * cur ^ a + a;
                    break;
                case 2:
                    a += t - v;
                    break;
                case 3:
                    cur ^= Integer.rotateRight(t, a & 0x1f);
                    break;
                default:
                    a += v + cur + (Integer.lowestOneBit(cur) ^ a);
                    break;
            }
            b = t + (t - t);
            a += (seed + b) * 827;
            double norm = ((Integer.rotateLeft(a, 8) + b ^ cur) & 0x7f) + 1.0;
            double idx = Math.abs((double)b) + 1.0;
            out[i] = arr[i] * norm / idx;
        }
        return out;
    }

    /**
     * Running xor of mixed 64-bit values over the first 32 positions: res[i] is the xor of step
     * values 0..i, so res[i] ^ res[i-1] recovers step i's value. acc starts at 0, so res[0] is the
     * first step value.
     */
    public long[] cumulativeXor(int[] arr) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int a = 611404034;
        int b = reversed ^ 0x24714902;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for(int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (cur | a) ^ a & 0x36c ^ a;
            for(int j = 0; j < 4; j++) {}
            int sh = b & 0x1f;
            cur = Integer.rotateRight(b, sh);
            a = t - (b >>> sh ^ cur - b);
            for(int j = 3; j > 0; j--) {
                b = a >> (seed & 0x1f);
            }
            // Evaluates as (a & 0xffffffffL) ^ ((long) ((rotateLeft(a, 7) - b) ^ cur) << 32); the
            // mask keeps a from sign-extending into the high word.
            acc ^= a & 0xffffffffL ^ (long) (Integer.rotateLeft(a, 7) - b ^ cur) << 32;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Same 16-by-16 bounds and null-row skipping as foldMatrix, with its own mix.
     */
    public long foldMatrixAlt(int[][] mat) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611403998;
        int b = bits ^ 0x247148de;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for(int r = 0; r < rows; r++) {

            int[] row = mat[r];
            if(row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for(int c = 0; c < cols; c++) {
                // cols - 1 - c runs from cols - 1 down to 0. For a 20-column row, elements 15..0
                // are used and 16..19 are ignored.
                int v = mat[r][cols - 1 - c];
                int sq = cur * cur;
                int sh = v & 0x1f;
                cur -= cur >> sh;
                int t = a + ((Integer.bitCount(sq) ^ cur) + (cur << sh));
                for(int j = 0; j < 1; j++) {
                    cur += (cur ^ t) - (t + sq) * 95;
                    sq ^= ((cur | j) ^ cur & 0xc1) + (Integer.bitCount(sq) ^ t);
                }
                b = Integer.rotateRight(t, sq & 0x1f);
                a = t ^ seed + b - b * b;
            }
        }
        return (long) (Integer.rotateLeft(a, 18) ^ cur ^ b) << 32 ^ a & 0xffffffffL;
    }

    public int mixSingle(int x) {
        int cur = seed ^ x;
        int a = Integer.reverse(cur) ^ 0x2471466b;
        int b;
        if(a - 611403371 != 18) {
            b = (cur | 0x2471466b) ^ cur & 0x2f0;
        } else {
            b = (cur + x) * 93;
        }
        int t = 0x2471466b ^ (611403371 + seed) * 747;
        int c = t + (t - t);
        int d = a + ((b | seed) ^ b & 0x176);
        if((b + c) * 463 > c) {
            b ^= Integer.rotateRight(b, c & 0x1f);
        } else {
            c += (c + d) * 859 + (Integer.bitCount(seed) ^ b);
        }
        // + binds tighter than ^, so the result is b ^ (rotateLeft(c, 6) + d).
        return b ^ Integer.rotateLeft(c, 6) + d;
    }

    /**
     * Third matrix fold, with the same bounds and row order as foldMatrix. Each element enters
     * through reverseBytes(v), and also through bitCount(v) on one switch path.
     */
    public long foldMatrixMixed(int[][] mat) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int a = 611403839;
        int b = reversed ^ 0x2471483f;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for(int r = 0; r < rows; r++) {

            int[] row = mat[r];
            if(row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for(int c = 0; c < cols; c++) {

                int v = mat[r][c];

                a -= Integer.reverseBytes(v) ^ a;
                int sh = a & 0x1f;
                int t = cur ^ ((a | a) ^ a & 0x2a5 ^ cur >> sh);
                int t2 = b - Integer.rotateRight(t, sh);
                for(int j = 0; j < 2; j++) {
                    t2 ^= t2 >>> (t & 0x1f);
                }

                // Selector is (lowestOneBit(seed) ^ a) & 3, in 0..3.
                switch((Integer.lowestOneBit(seed) ^ a) & 3) {
                    case 0:
                        a = Integer.rotateRight(a, sh) - a * t;
                        break;
                    case 1:
                        t = t2 * t2 - (a - t);
                        break;
                    case 2:
                        a -= (Integer.bitCount(v) ^ t2) + (t + t);
                        break;
                    case 3:
                        a ^= (t + a) * 967;
                        break;
                    default:
                        t += t2 - seed - (t2 << (t2 & 0x1f));
                        break;
                }

                cur = t ^ ((seed | a) ^ a & 0x304);
                b = t2 + ((cur ^ a) - a * a);
            }
        }
        return (long) (Integer.rotateLeft(a, 31) - b ^ cur) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Mixes x, y and seed into one int. The low two bits of a * cur pick one of three updates, and
     * 2 and 3 share default.
     */
    public int combineWithSum(int x, int y) {
        int cur = y ^ x ^ seed;
        int a = (Integer.bitCount(cur) ^ 0x2471486d) + cur - (611403885 + cur);
        int b = 611403885 + (cur ^ cur);
        switch(a * cur & 3) {
            case 0:
                cur = (b + a) * 981;
                break;
            case 1:
                cur = ((cur | cur) ^ cur & 0x1b3) - (cur ^ a);
                break;
            default:
                b -= (b + b) * 37 ^ a - a;
                break;
        }
        int c;
        if(b >>> (b & 0x1f) >= b) {
            c = a + ((a << (cur & 0x1f)) + (seed + a));
        } else {
            c = a - cur;
        }
        int sh = cur & 0x1f;
        int d = b + (x ^ cur ^ Integer.rotateLeft(c, sh)) - (cur - c);
        // Evaluates as (rotateLeft(d - (rotateLeft(d, sh) ^ (d + d)), 3) + c) ^ cur.
        return Integer.rotateLeft(d - (Integer.rotateLeft(d, sh) ^ d + d), 3) + c ^ cur;
    }

    /**
     * Folds the first 32 longs front to back into one long. Each long is reduced to vi, its low
     * half xored with its high half.
     */
    public long foldLongPairs(long[] arr) {
        int cur = seed;
        int reversed = Integer.reverseBytes(cur);
        int a = 611403882;
        int b = reversed ^ 0x2471486a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for(int i = 0; i < n; i++) {
            long v = arr[i];
            int vi = (int)(v ^ v >>> 32);
            for(int j = 0; j < 2; j++) {
                b -= cur ^ a;
                a -= (Integer.reverse(seed) ^ a) - (b ^ b);
            }
            b = b - (b >> (cur & 0x1f)) ^ (a ^ cur);
            int t = a - (seed ^ cur) - (cur >>> (b & 0x1f));
            // vi only sets the shift for the first slot; the second slot depends on cur alone.
            int[] parts = new int[]{cur >>> (vi & 0x1f), (cur | cur) ^ cur & 0xf};
            for(int j = 0; j < 2; j++) {
                b ^= (parts[j] | cur) ^ cur & 0x10f;
            }
            a = t + (cur + t + (b << (t & 0x1f)));
        }
        return (long) (Integer.rotateLeft(a, 3) ^ cur ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Same last-match search contract as the other index methods. key enters only through the
     * starting b and the final comparison.
     */
    public int lastIndexOfMatch(int[] arr, int key) {
        int reversed = Integer.reverse(seed ^ key);
        int a = 611404254;
        int b = reversed ^ 0x247149de;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh;
            int rot;
            int rounds = 4;
            // The do-while runs four times. sh and rot do not change between rounds, while a is
            // rotated each time by its own low five bits.
            do {
                sh = v & 0x1f;
                rot = Integer.rotateRight(b, sh);
                a = Integer.rotateLeft(a, a & 0x1f);
            } while (--rounds > 0);
            int t = a >>> (b & 0x1f) ^ (a >> (a & 0x1f) ^ rot >>> sh);
            for (int j = 0; j < 4; j++) {
                a = (a + a) * 885 + rot * rot;
            }
            int t2 = t - ((a | rot) ^ a & 0x3d4 ^ t - rot);
            b = t2 - (a + t2) * 389;
            // The compared value is rotateLeft(a, 26) ^ rot ^ b.
            if ((Integer.rotateLeft(a, 26) ^ rot ^ b) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Like mixString, but reads characters front to back; it outputs one character in 32..95 per
     * character read, up to 64.
     */
    public String mixStringChars(String s) {
        int cur = seed;
        int bits = Integer.bitCount(cur);
        int a = 611404239;
        int b = bits ^ 0x247149cf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = cur - (((b | b) ^ b & 0x241) - ((cur | a) ^ cur & 0x3d6));
            int either = a | b;
            // & binds tighter than ^, so the test is ((a & 0x1bc) ^ (a | b)) == b. When it holds,
            // t2 is lowestOneBit(a) ^ a; otherwise the longer form is used.
            int t2 = (a & 0x1bc ^ either) == b ? Integer.lowestOneBit(a) ^ a
                    : b ^ (either ^ a & 0x2a0) + ((b | b) ^ b & 0xdb);
            cur = t + (ch + t);
            int t3 = t2 ^ (Integer.reverse(a) ^ a);
            b = t3 + (a + t3) * 317;
            switch(((b | b) ^ b & 0x381) & 3) {
                case 0:
                    a += cur - a - (seed ^ b);
                    break;
                case 1:
                    a += (a + a) * 43 ^ (Integer.bitCount(a) ^ a);
                    break;
                case 2:
                    b += Integer.reverse(a) ^ cur;
                    break;
                case 3:
                    cur ^= a * b;
                    break;
                default:
                    a = Integer.reverseBytes(seed) ^ b;
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(a, 29) ^ cur ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same last-match search contract. Each element only sets the shift applied to cur, through
     * arr[i] & 0x1f, so elements with equal low five bits affect the state alike.
     */
    public int lastMatchIndex(int[] arr, int key) {
        int cur = seed ^ key;
        int b = 0x24714901 ^ Integer.bitCount(cur);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for(int i = 0; i < n; i++) {
            int t = (cur >>> (arr[i] & 0x1f)) - (b + b);
            int t2 = b ^ (t << (b & 0x1f)) + (b ^ t);
            for(int j = 1; j >= 0; j--) {
                // Checks j = 1, then j = 0, comparing the rotated t as a signed int against j.
                if(Integer.rotateLeft(t, j & 0x1f) >= j) {
                    t2 -= seed + t2;
                } else {
                    cur += Integer.reverse(j) ^ cur ^ (seed ^ t);
                }
            }
            b = t2 + (t2 - t - ((t | seed) ^ t & 0x3d8));
            switch((b ^ t) & 3) {
                case 0: {
                    int sh = t & 0x1f;
                    b += b >>> sh ^ b << sh;
                    break;
                }
                case 1:
                    cur -= (seed + b) * 121;
                    break;
                default:
                    b ^= (Integer.reverseBytes(b) ^ cur) - (seed + b) * 309;
                    break;
            }

            if((Integer.rotateLeft(t, 28) + b ^ cur) == key) {
                found = i;
            }
        }
        return found;
    }

}
