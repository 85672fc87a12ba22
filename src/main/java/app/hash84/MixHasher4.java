/*
 * Turns ints, strings, byte arrays and long arrays into mixed ints, longs, bytes, printable
 * strings, histograms, chunk lists and keyed tallies, using 32-bit wraparound arithmetic,
 * rotations and bit reversals. Every method starts its state from the public seed field, often
 * XORed with its own input and a constant, then runs rounds in which two or three local variables
 * feed into each other. Null strings and arrays are treated as empty, strings are read up to 64
 * chars, arrays up to 32 elements and sequences up to 64 items. No method writes a field, so calls
 * may come in any order, but changing seed changes the output of every later call.
 */
package app.hash84;

import app.hash54.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
    /**
     * Read by every method as its starting key and written by none, so assigning a new value
     * changes all later results.
     */
    public int seed = 224240;
    /**
     * Set once by the constructor to a fixed value; seed does not affect it.
     */
    public final long tag;

    public MixHasher4() {
        tag = 596301495L;
    }

    /**
     * Each char in turn is mixed with t and the running hash. An inner two-pass loop, with j = 1
     * then 0, then feeds t and hash into each other, and salt is shifted left by t & 31 each
     * round. Only the first 64 chars count: two 100-char strings that share their first 64 chars
     * give equal results for the same x and seed.
     */
    public int mixString(String s, int x) {
        int t = x ^ seed;
        int hash = 596301747;
        int salt = Integer.reverseBytes(t) ^ 0x238ad7b3;
        // A null string hashes like "", so the loop is skipped and the result comes only from the
        // starting hash, salt and t.
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            int mixed = (s.charAt(i) + t) * 627 + (hash ^ t);
            int product = seed * salt;
            // Masking keeps the rotate count in 0..31 and makes the salt-dependent rotation
            // explicit.
            int shift = salt & 31;
            int next = mixed - (product - Integer.rotateRight(salt, shift)) + salt;
            hash = next - (Integer.reverse(1) ^ t ^ ((t | next) ^ t & 0x314));
            for (int j = 1; j >= 0; j--) {
                t += Integer.rotateRight(t, shift) ^ hash - seed;
                hash += salt - hash - Integer.rotateRight(hash, j & 31);
            }
            salt ^= salt << (t & 31);
            t -= Integer.reverse(salt) ^ hash;
        }
        // Subtraction binds tighter than XOR, so this is (rotateLeft(hash, 23) - salt) ^ t.
        return Integer.rotateLeft(hash, 23) - salt ^ t;
    }

    /**
     * Passes x first through MixingHasher.mixSeedInt, then builds four derived words from that
     * value, seed and salt, and folds them one by one into hash before the final combine.
     */
    public int mixInt(int x) {
        int[] parts = new int[4];
        int t = new MixingHasher().mixSeedInt(x);
        int mixed = seed ^ t;
        int salt = Integer.reverseBytes(mixed) ^ 0x238ad7e8;
        // With wraparound this equals 596301800 * (1 - salt), so hash starts from salt alone.
        int hash = 596301800 - salt * 596301800;
        int state = seed;
        // & binds tighter than ^, so this is (mixed | state) ^ (mixed & 0xC6); the same reading
        // holds for every a ^ b & mask pattern in this class.
        parts[0] = (mixed | state) ^ mixed & 0xC6;
        parts[1] = mixed << (mixed & 31);
        parts[2] = (hash + state) * 31;
        parts[3] = (state + salt) * 31;
        for (int j = 0; j < 4; j++) {
            int part = parts[j];
            hash += (part | salt) ^ salt & 0xB0 ^ mixed * part;
        }
        int acc = mixed + (((mixed | hash) ^ mixed & 0x3B2) - (hash ^ salt));
        int out = acc + ((Integer.reverseBytes(hash) ^ acc) + (acc - salt));
        // Each pass assigns out from hash and t only. On the last pass j = 0, and
        // rotateRight(hash, 0) is hash itself.
        for (int j = 1; j >= 0; j--) {
            out = (hash | t) ^ hash & 0x91 ^ Integer.rotateRight(hash, j & 31);
        }
        return Integer.rotateLeft(hash, 27) - salt ^ out;
    }

    /**
     * Four key/count rounds choose a branch by comparing a wrapped product with key. A salt built
     * from count and x then drives three more rounds, with i = 2, 1, 0, that either rotate salt
     * into count or add it into t. The result combines salt, count, t and seed.
     */
    public int scrambleInt(int x) {
        int t = seed ^ x;
        int count = 596301529;
        int key = Integer.reverse(t) ^ 0x238ad6d9;
        for (int i = 0; i < 4; i++) {
            // (count + count) * 747 wraps in 32 bits, so the branch follows the signed wrapped
            // value, not the true product.
            if (((count + count) * 747) > key) {
                // >> is an arithmetic shift, so a negative key keeps its sign bits when shifted.
                key ^= (key + t) * 985 + (key >> (key & 31));
            } else {
                count = (count | key) ^ key & 0x20;
            }
        }
        int shift = x & 31;
        Integer.rotateLeft(t, shift);
        // Equals count - x - (x ^ count) with wraparound, tying salt to both the round result and
        // the raw input.
        int salt = count - x - (x ^ count);
        for (int i = 2; i >= 0; i--) {
            if ((salt ^ i) != 11) {
                // This branch ignores the old count, so after the loop count holds the value from
                // the last pass that took it.
                count = Integer.rotateLeft(salt, salt & 31);
            } else {
                t += Integer.rotateRight(salt, seed & 31) + salt * count;
            }
        }
        int left = Integer.rotateLeft(salt, shift) ^ count;
        int right = t ^ (Integer.rotateRight(salt, seed & 31) ^ (seed + salt) * 0x33B);
        return Integer.rotateLeft(left, 24) - salt ^ right;
    }

    /**
     * Output length is min(input.length, 32); a null or empty input gives an empty array. Each
     * output byte is the low 8 bits of an int built from hash, k and t. For example, an int of
     * 0x123456AB yields (byte) 0xAB, which is -85.
     */
    public byte[] scrambleBytes(byte[] input, int x) {
        int t = x ^ seed;
        int hash = 596302431;
        int k = Integer.reverse(t) ^ 0x238ada5f;
        if (input == null) return new byte[0];
        int len = Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int j = 0; j < 2; j++) {
                // The rotated hash is compared as a signed int, so a negative rotation takes the
                // else branch and k becomes 0.
                if (Integer.rotateRight(hash, seed & 31) > 12) {
                    k -= (t + k) * 0x9B ^ (t ^ hash);
                } else {
                    k = t - t;
                }
            }
            t -= k - k;
            for (int j = 0; j < 3; j++) {
                // highestOneBit(t) ^ t clears t's top set bit: t = 0b1011 gives 0b0011. For
                // negative t it clears the sign bit.
                int tmp = k + (Integer.highestOneBit(t) ^ t);
                // This simplifies to k = -hash with wraparound, so after the three passes k is
                // -hash whatever it held before.
                k = tmp - (hash + tmp);
            }
            // The byte b is sign-extended when used as an int, so byte -1 takes part as
            // 0xFFFFFFFF.
            hash += ((t | b) ^ t & 0x205) - (seed ^ k);
            k -= t - b - t * k;
            out[i] = (byte) (Integer.rotateLeft(hash, 23) + k ^ t);
        }
        return out;
    }

    /**
     * Tallies keys made of each trimmed string plus a hex suffix of 0..31 taken from the running
     * state. The same string at two positions may land under different keys, while null, "" and "
     * " share the base "". The LinkedHashMap keeps keys in first-insertion order, and a null array
     * gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int t = seed;
        int count = 596301963;
        int hash = Integer.reverse(t) ^ 0x238ad88b;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            // A null element contributes hash code 0 to the mixing.
            int code = (s == null) ? 0 : s.hashCode();
            int rot = hash & 31;
            int shift;
            // The rotated count equals count only when rot is 0 or count is unchanged by that
            // rotation, as with 0 or -1.
            if (Integer.rotateLeft(count, rot) != count) {
                shift = count >> (t & 31);
            } else {
                shift = t ^ (Integer.rotateRight(count, rot) ^ (hash + hash) * 245);
            }
            hash = hash - (hash - count) + (Integer.rotateLeft(count, shift & 31) ^ (shift + code) * 457);
            // The low two bits select 0..3, and 3 goes to default.
            switch (seed * shift & 3) {
                case 0: shift ^= count * shift; break;
                case 1: shift -= shift ^ count; break;
                case 2: count += count ^ shift; break;
                default: count -= Integer.rotateLeft(count, hash & 31) - (seed + count) * 449; break;
            }
            t = (shift & 0xFA ^ (code | shift)) + ((seed | hash) ^ hash & 0x87);
            StringBuilder mb = new StringBuilder();
            String base = (s == null ? "" : s.trim());
            mb.append(base);
            int bits = (Integer.rotateLeft(count, 23) - hash ^ t) & 31;
            // toHexString gives one or two lowercase digits, so keys can collide across bases:
            // "a1" with suffix f and "a" with suffix 1f both give "a1f".
            mb.append(Integer.toHexString(bits));
            String key = mb.toString();
            Integer cur = counts.get(key);
            // The first sighting of a key stores 1, and each repeat adds 1.
            counts.put(key, (cur == null) ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Produces one mixed value per input element rather than the elements themselves, then
     * insertion-sorts those values ascending, or descending when the flag is set. Output length is
     * min(input.length, 32), and a null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int t = seed;
        int count = 596302289;
        int salt = Integer.reverseBytes(t) ^ 0x238ad9d1;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int val = input[i];
            int zero = salt ^ salt;
            // zero is always 0, so base equals salt.
            int base = salt - (zero + zero);
            int step = base + (Integer.highestOneBit(t) ^ count ^ Integer.rotateLeft(base, 0));
            // The element enters only through bitCount(val) here and val & 31 below. So 33 and 65,
            // both with two set bits and low five bits equal to 1, give the same output at the
            // same position and state.
            int mixed = t - ((Integer.bitCount(val) ^ t) - step * count);
            count ^= step;
            int next = mixed - ((count + count) * 169 ^ (seed + count) * 341);
            salt = step ^ (next + next) * 355 - Integer.rotateRight(count, val & 31);
            t = next + (Integer.bitCount(salt) ^ next ^ count * next);
            out[i] = Integer.rotateLeft(count, 11) - salt ^ t;
        }
        // A strict comparison moves only elements that are out of order, so equal values keep
        // their order and the scan stops at the first element already in place; at most 32
        // elements keep the quadratic cost small.
        for (int i = 1; i < out.length; i++) {
            int temp = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (descending ? (out[j] < temp) : (out[j] > temp)) {
                    out[j + 1] = out[j];
                    j--;
                } else break;
            }
            // j + 1 is the slot left open after shifting larger (or, when descending, smaller)
            // elements right.
            out[j + 1] = temp;
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs to an int by XORing its halves, so 0x0000000100000001L
     * folds to 0, the same as 0L. Each fold is mixed into lane through a shift, while t and hash
     * evolve in an inner three-pass loop.
     */
    public long hashLongs(long[] arr) {
        int hash = seed;
        int t = 596301904;
        int lane = Integer.reverse(hash) ^ 0x238ad850;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long v = arr[i];
            int x = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 3; j++) {
                int tmp = t - Integer.rotateRight(hash, t & 31);
                t = tmp - tmp * lane;
            }
            int next = (lane << (x & 31)) + (hash + t);
            // (t | t) is t, so this adds t ^ (t & 0x260), which is t with those mask bits cleared.
            t += (t | t) ^ t & 0x260;
            lane = next ^ next * next;
        }
        // The int is sign-extended to long, but shifting left by 32 pushes the extension out, so
        // the high half is exactly that int. & binds before ^, so the low half is t zero-extended.
        return (long) (Integer.rotateLeft(t, 7) + lane ^ hash) << 32 ^ t & 0xFFFF_FFFFL;
    }

    /**
     * The do-while recomputes from seed each round, and tmp - (t + tmp) reduces to -seed, so mix
     * is -seed after both rounds. a depends on val only through the bit count of seed ^ val, which
     * is 0..32.
     */
    public int foldInt(int val) {
        int a = Integer.bitCount(seed ^ val) ^ 0x238ad877;
        int rounds = 2;
        int mix;
        do {
            int t = seed;
            int tmp = 0x238ad877 ^ t;
            mix = tmp - (t + tmp);
        } while (--rounds > 0);
        // Equals 2a + mix, that is 2a - seed, with wraparound.
        int acc = a + (a + mix);
        // ^ has the lowest precedence here, so this XORs the rotated constant term, mix minus the
        // scaled (val + acc) term, and acc; (acc - acc) contributes 0.
        return Integer.rotateLeft(596301943 + (596301943 + a) * 233, 8) ^ mix - ((val + acc) * 887 - (acc - acc)) ^ acc;
    }

    /**
     * Places each of the first 32 ints into a bucket 0..7 chosen from the running state. The lists
     * hold x ^ h, not x. The LinkedHashMap holds only buckets that received a value, in order of
     * first use.
     */
    public Map<Integer,List<Integer>> bucketInts(int[] arr) {
        int t = seed;
        int count = 596301791;
        int h = Integer.reverseBytes(t) ^ 0x238ad7df;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            int x = arr[i];
            int rotated = Integer.rotateLeft(t, h & 31);
            int tmp = t ^ Integer.reverseBytes(t) ^ rotated;
            // This loop runs once, with j = 0, so count gains h * 0x22D.
            for (int j = 0; j < 1; j++) {
                tmp -= (seed | tmp) ^ tmp & 0x13A;
                count += (h + j) * 0x22D;
            }
            // count - count is 0, so t becomes tmp.
            t = tmp + (count - count);
            h -= t * h;
            count = (count + x) * 0x30D;
            // Clearing the sign bit keeps the key in 0..7; without it, Java's % would give -5 for
            // -5 % 8.
            int bucket = ((Integer.rotateLeft(count, 16) - h ^ t) & 0x7fffffff) % 8;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // h is the value just updated above, so x can be recovered only by XORing again with
            // that same h.
            lst.add(x ^ h);
        }
        return map;
    }

    /**
     * Maps each of the first 32 ints to one output through state t, count and h, with a branch on
     * whether h + seed equals count and a switch on spin * seed.
     */
    public int[] transformInts(int[] arr) {
        int t = seed;
        int count = 596302313;
        int h = Integer.reverseBytes(t) ^ 0x238ad9e9;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < out.length; i++) {
            int x = arr[i];
            int tmp = t - (((h | count) ^ h & 0x2BA) - (t ^ t));
            int mixed;
            if (h + seed != count) {
                count = tmp ^ seed;
                mixed = tmp - ((Integer.bitCount(h) ^ h) + (tmp - x));
            } else {
                mixed = h * seed;
            }
            // mixed - mixed is 0, so spin starts equal to mixed.
            int spin = mixed + (mixed - mixed);
            count = h - seed ^ (count + h) * 0x305;
            int shift = x & 31;
            h = Integer.rotateLeft(spin, shift);
            // Values 0 and 1 take the first two cases; 2 and 3 both go to default.
            switch (spin * seed & 3) {
                // (h | h) ^ (h & 0x154) equals h with the bits of 0x154 cleared.
                case 0: h = (h | h) ^ h & 0x154; break;
                case 1: count += seed * count; break;
                default: spin ^= Integer.rotateRight(count, shift) ^ ((x | count) ^ count & 0x7F); break;
            }
            t = spin + (spin ^ count);
            out[i] = Integer.rotateLeft(count, 16) + h ^ t;
        }
        return out;
    }

    /**
     * Emits one char per input char, for the first 64 chars, each in the range 32..95 (space to
     * underscore). The output length therefore equals min(s.length(), 64), and a null or empty
     * input gives "".
     */
    public String encodeString(String s) {
        int t = seed;
        int key = 596302311;
        int h = Integer.bitCount(t) ^ 0x238ad9e7;
        if (s == null) s = "";
        int d = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d; i++) {
            char c = s.charAt(i);
            int mixed = key >> (t & 31) ^ (Integer.reverse(h) ^ h);
            int step = mixed - Integer.rotateRight(mixed, mixed & 31);
            // >>> shifts in zeros, so the char's low five bits choose how far step is cut before
            // it is XORed into t.
            t ^= step >>> (c & 31);
            for (int k = 0; k < 3; k++) {
                step ^= step + step ^ h - t;
            }
            if ((c ^ step) != 23) {
                step -= (h ^ t) + (h - step);
                h += (seed + step) * 0x261;
            } else {
                t += t - seed ^ h * step;
            }
            key = step << (h & 31);
            // The mask gives 0..63 and adding 32 maps it into printable ASCII; for example, a
            // masked value of 33 becomes 65, 'A'.
            int ch = 32 + ((Integer.rotateLeft(key, 5) - h ^ t) & 63);
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * One pass with no loop: a, b and seed give mixed, then the branch on a wrapped product
     * compared with a may replace bits. The final value mixes sum, folded, h and a.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bits = Integer.bitCount(mixed);
        int v = 596302019;
        int h = bits ^ 0x238ad8c3;
        int s = mixed & 0x19E ^ (mixed | h);
        if (s * 596302019 < a) {
            // h - h is 0, so v keeps its starting value on this path.
            v = 596302019 - (h - h);
            // Precedence gives (s + h) ^ (h >> (a & 31)).
            bits = s + h ^ h >> (a & 31);
        }
        int sum = s + bits;
        int folded = (sum ^ h) + (v ^ Integer.reverseBytes(v));
        int scaled = sum + sum * a;
        return scaled ^ (seed * scaled ^ Integer.rotateLeft(h, h & 31))
                ^ Integer.rotateLeft(folded, 17) + ((a | folded) ^ folded & 0x38 ^ h * folded);
    }

    /**
     * Reads the first 64 chars from last to first, so "abc" is processed as c, b, a. Each char
     * updates h and then sets a new hash from mixed and t.
     */
    public int digestString(String s, int x) {
        int t = x ^ seed;
        int hash = 596302379;
        int h = Integer.reverseBytes(t) ^ 0x238ada2b;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            int sum = h + ch;
            int mixed = hash ^ sum * 0x143;
            int spin = h - (sum * 0x28B - ((h | ch) ^ h & 0x224));
            // Neither seed nor t changes inside the loop, so every char of one call takes the same
            // branch.
            if ((Integer.bitCount(seed) ^ t) < 20) {
                h = spin - ((ch | t) ^ t & 0xD);
                mixed -= h - t;
            } else {
                h = (mixed + mixed) * 0x323;
            }
            // The previous hash reaches this value only through mixed, computed above.
            hash = (mixed | t) ^ t & 0x2BC;
        }
        return Integer.rotateLeft(hash, 25) ^ t ^ h;
    }

    /**
     * Like encodeString, produces one char in 32..95 per input char up to 64. Here t and key drive
     * each char, through a three-pass loop that updates either key or t.
     */
    public String encodeChars(String s) {
        int t = seed;
        Integer.reverse(t);
        if (s == null) s = "";
        int d = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int key = 596301719;
        for (int i = 0; i < d; i++) {
            char c = s.charAt(i);
            int s2 = (Integer.reverse(t) ^ t) + key * t;
            // t ^ t is 0 and >>> binds tighter than ^, so this is t ^ (key >>> (seed & 31)).
            int mixed = t ^ (t ^ t) ^ key >>> (seed & 31);
            t = mixed ^ (Integer.highestOneBit(mixed) ^ s2);
            for (int j = 2; j >= 0; j--) {
                // The wrapped product t * s2 is compared as a signed int.
                if ((t * s2) <= key) {
                    key ^= (t ^ c) + (t + key) * 0x6D;
                } else {
                    t ^= key >>> (j & 31);
                }
            }
            // t - t is 0, so only key + seed, times 41, is kept.
            key = (key + seed) * 41 + (t - t);
            int ch = 32 + ((Integer.rotateLeft(key, 26) ^ t ^ s2) & 63);
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Output length is min(input.length, 32); null gives an empty array. Each byte is combined
     * with t and k and sign-extended where used as an int, and each output byte keeps the low 8
     * bits of the final mix.
     */
    public byte[] transformBytes(byte[] input, int x) {
        int t = x ^ seed;
        int k = Integer.bitCount(t) ^ 0x238ad7a0;
        int v = 596301728;
        if (input == null) return new byte[0];
        int lim = Math.min(input.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = input[i];
            k += (v & 0x113 ^ (v | t)) - (k ^ t);
            t ^= Integer.rotateRight(t, k & 31) ^ t << (t & 31);
            int mixed = t ^ b;
            // lowestOneBit(seed) is 0 when seed is 0 and otherwise a single power of two.
            if ((Integer.lowestOneBit(seed) ^ k) <= k) {
                mixed = (mixed + seed) * 0x2E1 ^ t + k;
                k = seed + mixed + (k ^ mixed);
            } else {
                t ^= Integer.reverse(k) ^ mixed;
            }
            // The shift count comes from the byte's low five bits, so byte values 1 and 33 shift
            // by the same amount.
            v = mixed ^ (mixed << (b & 31) ^ k + t);
            out[i] = (byte) (Integer.rotateLeft(v, 16) - k ^ t);
        }
        return out;
    }

    /**
     * t and k come from a ^ b ^ seed, so they are the same when a and b are swapped; a enters on
     * its own only in the else branch of the check on t * seed, so the result can depend on
     * argument order.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ seed;
        int k = Integer.reverse(t) ^ 0x238ad743;
        // Always 0.
        int zero = k ^ k;
        Integer.rotateLeft(t, t & 31);
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds XORs t with its own bit reversal, offset by the constant
            // and a shift of k.
            t ^= (Integer.reverse(t) ^ 0x238ad743) - (k >> (k & 31));
        }
        int v = (k | t) ^ k & 0xF8;
        int flow;
        if (t * seed == 7) {
            t -= Integer.rotateRight(v, seed & 31);
            flow = v + t * k;
        } else {
            flow = v ^ a * k + seed * t;
        }
        // (flow | flow) ^ (flow & 0x36D) is flow with those bits cleared; subtracting zero changes
        // nothing.
        int out = ((flow | flow) ^ flow & 0x36D) - zero ^ t;
        return out ^ Integer.rotateLeft(flow - (out << (out & 31) ^ (out + k) * 0x17), 25) - k;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n <= 0 gives an empty list and n = 100 gives 64. Each
     * step picks one of four updates from two bits of hash, runs three k rounds, then emits a long
     * whose low half is hash.
     */
    public List<Long> longSequence(int n) {
        int t = seed ^ n;
        int hash = 596302026;
        int k = Integer.reverseBytes(t) ^ 0x238ad8ca;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // >> binds before &, so this takes bits i and i + 1 of hash, with i wrapped to 0..31;
            // for i = 31 and a negative hash, the repeated sign bit gives 3.
            switch (hash >> (i & 31) & 3) {
                case 0: t = Integer.rotateRight(t, hash & 31) + (t << (k & 31)); break;
                case 1: hash += Integer.rotateLeft(hash, t & 31); break;
                case 2: k += (seed + hash) * 205 - Integer.rotateRight(k, t & 31); break;
                case 3: t -= k ^ hash ^ hash >>> (seed & 31); break;
                default: t += (Integer.reverse(i) ^ t) + Integer.rotateRight(k, seed & 31); break;
            }
            for (int j = 0; j < 3; j++) {
                int tmp = k - (k ^ t ^ hash >> (hash & 31));
                k = tmp + (Integer.rotateLeft(hash, seed & 31) - Integer.rotateLeft(t, tmp & 31));
            }
            Integer.rotateLeft(k, t & 31);
            int rotated = Integer.rotateRight(k, seed & 31);
            t = rotated ^ rotated * i - (hash ^ i);
            // As in hashLongs, the high half is the mixed int and the low half is hash
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 14) + k ^ t) << 32 ^ hash & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Reads up to 64 chars backwards, updating h, t and v per char, and XORs a rotation of v with
     * t and h at the end.
     */
    public int digestChars(String s, int x) {
        int t = x ^ seed;
        int h = Integer.bitCount(t) ^ 0x238ada78;
        int v = 596302456;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            // True when t <= 0 without overflow, or when t + ch wraps; for example t = -1 takes
            // this branch and t = 5 does not.
            if ((t + ch) <= ch) {
                h += v - h + ((h | h) ^ h & 0x3B3);
                t = Integer.rotateRight(t, seed & 31) ^ ((ch | t) ^ t & 0x9);
            } else {
                // Sets v to v - v * v with wraparound.
                v -= v * v;
            }
            t -= (h * v) - ((v | v) ^ v & 0x245);
            int next = h + (t * t + ((h | t) ^ h & 0x75));
            int shift = t & 31;
            h = next ^ Integer.rotateRight(next, shift) + (v << shift);
        }
        return Integer.rotateLeft(v, 27) ^ t ^ h;
    }

    /**
     * Reads no array: x ^ seed gives salt, diff and a starting hash. Two rounds then stir hash
     * using r, and three rounds, for m = 3, 2, 1, adjust either hash or m3 depending on whether
     * diff + m reaches 22.
     */
    public int rehashInt(int x) {
        int salt = x ^ seed;
        int acc = Integer.reverseBytes(salt) ^ 0x238ada48;
        int m3 = 596302408;
        int diff = salt - Integer.rotateRight(596302408, salt & 31);
        int hash = acc ^ (acc + 596302408) * 0x195 + Integer.rotateLeft(596302408, diff & 31);
        for (int r = 0; r < 2; r++) {
            // reverseBytes(r) is 0 for r = 0 and 0x01000000 for r = 1, so each round mixes in a
            // different offset.
            hash = (hash - ((diff >>> (hash & 31)) + hash * 596302408) ^ Integer.reverseBytes(r)) + ((0x238ada48 | r) ^ 0x48);
        }
        for (int m = 3; m > 0; m--) {
            if ((diff + m) >= 22) hash -= m3 + diff;
            else m3 -= diff - seed;
        }
        int mixed = hash ^ Integer.reverseBytes(seed) ^ hash * diff;
        // Subtraction binds before ^, so this is diff ^ (rotateLeft(m3, 15) - mixed).
        return diff ^ Integer.rotateLeft(m3, 15) - mixed;
    }

    /**
     * Walks the first 64 chars from last to first and appends each to the current chunk, closing
     * the chunk when three state bits are zero. Chunks therefore hold chars in reverse: "abcd" cut
     * after two chars gives ["dc", "ba"]. Their concatenation is the first 64 chars reversed, and
     * an empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int t = seed;
        int h = Integer.reverse(t) ^ 0x238ad786;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int seedLike = 596301702;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int u = t ^ (Integer.rotateLeft(t, c & 31) ^ Integer.rotateLeft(seedLike, t & 31));
            // The low two bits of h ^ seed choose cases 0..2, with 3 going to default.
            switch ((h ^ seed) & 3) {
                case 0: h -= (Integer.bitCount(seed) ^ u) - (seed + seedLike); break;
                case 1: h = (h & 0x36A) ^ (h | c); break;
                case 2: u = (u ^ h) + (seedLike << (h & 31)); break;
                default: seedLike ^= Integer.reverse(seed) ^ u ^ seedLike + seed; break;
            }
            Integer.bitCount(h);
            Integer.reverse(u);
            Integer.rotateRight(h, seedLike & 31);
            Integer.highestOneBit(u);
            for (int j = 0; j < 4; j++) {
                h -= (h >> (u & 31)) + (seed * seedLike);
            }
            t = u + (u * u);
            seedLike = seedLike ^ (seedLike * t);
            h = h + (t << (t & 31));
            sb.append(c);
            // About one position in eight closes a chunk, depending on the mixed state.
            if (((Integer.rotateLeft(seedLike, 26) + h ^ t) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A chunk is added here only if non-empty, and chunks closed above always hold the char
        // just appended, so no empty strings appear.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns min(64, max(0, n)) longs; each step runs two hash/t rounds and three rounds that XOR
     * rotations of top into k.
     */
    public List<Long> longSeries(int n) {
        int t = seed ^ n;
        int hash = 596302049;
        int k = Integer.reverse(t) ^ 0x238ad8e1;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            for (int j = 0; j < 2; j++) {
                hash -= Integer.rotateRight(t, k & 31);
                // >> is arithmetic, so a negative hash yields a negative t.
                t = hash >> (t & 31);
            }
            // + binds before ^, so this is t ^ (k + k).
            int mixed = t ^ k + k;
            int top = Integer.highestOneBit(k) ^ mixed;
            for (int l = 0; l < 3; l++) {
                k ^= Integer.rotateLeft(top, k & 31);
            }
            t = mixed - seed * top;
            // For i = 0 both products vanish and hash becomes top.
            hash = top + (top * i + t * i);
            long wide = (long) (Integer.rotateLeft(hash, 26) + k ^ t) << 32 ^ hash & 0xFFFF_FFFFL;
            out.add(wide);
        }
        return out;
    }

    /**
     * Adds 1..4 to one of 16 bins for each char position, up to 64, so the entries sum to between
     * lim and 4 * lim; for 10 chars the total is 10..40. The bin and increment come from acc, h
     * and t, which start from seed.
     */
    public int[] countBuckets(String s) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x238ada42;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int[] h16 = new int[16];
        int t = 596302402;
        for (int i = 0; i < lim; i++) {
            s.charAt(lim - 1 - i);
            int mixed;
            // h + seed equals h only when seed is 0, so any nonzero seed takes the first branch.
            if (h + seed != h) {
                mixed = Integer.rotateLeft(acc, h & 31) ^ acc + acc;
                acc = acc & 0x5E ^ (seed | acc);
            } else {
                mixed = h ^ seed + acc;
            }
            int step = acc + t - Integer.rotateLeft(t, t & 31) ^ t;
            int swapped = Integer.reverseBytes(step) ^ mixed;
            t = step - Integer.rotateRight(step, seed & 31);
            acc = swapped ^ mixed * t + (mixed - t);
            h = mixed ^ t * t - (seed + acc);
            // Clearing the sign bit before % 16 keeps the index in 0..15.
            int b = ((Integer.rotateLeft(t, 8) - h ^ acc) & 0x7fffffff) % 16;
            h16[b] += (h & 3) + 1;
        }
        return h16;
    }

    /**
     * Tallies trimmed strings with a 0..31 hex suffix taken from acc and hash, like countStrings,
     * in first-insertion order.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int acc = seed;
        int hash = Integer.reverse(acc) ^ 0x238ad8b4;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();
            int mixed = acc - ((acc | seed) ^ acc & 0x2B6);
            int t = ((mixed | code) ^ mixed & 0x3E2) - (mixed ^ Integer.lowestOneBit(seed));
            // hash - (hash - code) is code, so hash is reset to this element's hash code each
            // time.
            hash -= hash - code;
            // The selector depends only on seed, so every element in one call takes the same case.
            switch (seed * 596302004 & 3) {
                case 0: break;
                case 1: Integer.rotateLeft(hash, t & 31); break;
                default: hash ^= t - code; break;
            }
            Integer.highestOneBit(seed);
            acc = (seed + hash) * 0x233 + (hash + hash) * 0xB9;
            StringBuilder sb = new StringBuilder();
            String base = (s == null ? "" : s.trim());
            sb.append(base);
            int bits = (Integer.rotateLeft(596302004, 8) ^ acc ^ hash) & 31;
            sb.append(Integer.toHexString(bits));
            String key = sb.toString();
            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Reads the first min(length, 32) longs from last to first, folding each to an int by XORing
     * its halves. The returned long has t and h mixed into the high half, while the low half is
     * 596302064 zero-extended for every input.
     */
    public long hashLongArray(long[] arr) {
        int t = seed;
        int h = Integer.reverseBytes(t) ^ 0x238ad8f0;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long v = arr[count - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            // This loop runs once, with j = 0.
            for (int j = 0; j < 1; j++) {
                t = Integer.rotateLeft(h, seed & 31);
                h += (Integer.lowestOneBit(t) ^ 0x238ad8f0) + ((h + 596302064) * 443);
            }
            h += (t << (t & 31)) - (t ^ seed);
            // t ^ t is 0, so the first term is t ^ (seed * t).
            int next = (t ^ (t ^ t ^ seed * t)) - ((x + 596302064) * 157 + (Integer.lowestOneBit(596302064) ^ h));
            t = next ^ (next >>> (next & 31));
        }
        return (long) (Integer.rotateLeft(596302064, 9) ^ t ^ h) << 32 ^ (0xFFFF_FFFFL & 596302064);
    }

    /**
     * One pass: three rounds subtract rotations of u from itself, then a branch either rebuilds z
     * from t or clears mask bits through u. The final value mixes t, u and h.
     */
    public int mixValue(int x) {
        int t = seed ^ x;
        int z = Integer.reverseBytes(t) ^ 0x238ada10;
        int u = 596302352;
        Integer.rotateLeft(596302352, seed & 31);
        Integer.rotateLeft(596302352, t & 31);
        for (int j = 0; j < 3; j++) {
            u -= Integer.rotateRight(u, z & 31);
        }
        // The left side is (z | seed) ^ (z & 0x1B7), compared with t as signed ints.
        if (((z | seed) ^ z & 0x1B7) < t) z = (t * t) - (z >>> (seed & 31));
        else u ^= (t | t) ^ t & 0x332;
        int h = u >> (u & 31) ^ z + ((t + z) * 0xF7 + (t << (x & 31)));
        // Precedence gives (t - u - (t + h) * 0xEB) ^ (rotateLeft(u, 28) + h).
        return t - u - (t + h) * 0xEB ^ Integer.rotateLeft(u, 28) + h;
    }

    /**
     * Adds 1..4 to one of 8 bins per char, for up to 64 chars; each char affects the state through
     * shifts by its low five bits and through bit masks.
     */
    public int[] histogram8(String s) {
        int t = seed;
        int h = Integer.reverse(t) ^ 0x238ad9d1;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        int m = 596302289;
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            if (Integer.rotateLeft(h, t & 31) != t) {
                m -= h << (seed & 31);
            } else {
                t += (h | m) ^ h & 0x2B1;
            }
            // h >>> (c & 31) shifts by the char's low five bits; 'a' (97) shifts by 1.
            int mixed = h - ((h >> (h & 31)) - (h >>> (c & 31)));
            int low = t - (Integer.lowestOneBit(m) ^ t);
            m -= (c | m) ^ m & 0x1C6 ^ (mixed + mixed) * 0x59;
            h = mixed - seed * low;
            t = low + (low + h) * 0x41;
            // Masking before % 8 keeps the index in 0..7.
            int b = ((Integer.rotateLeft(m, 13) - h ^ t) & 0x7fffffff) % 8;
            buckets[b] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds keys from each trimmed string plus a hex suffix of 0..31 from lane, t and h, counting
     * repeats in first-insertion order.
     */
    public Map<String, Integer> countWords(String[] arr) {
        int lane = seed;
        int h = Integer.bitCount(lane) ^ 0x238ad808;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int t = 596301832;
        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int mixed = lane ^ t;
            // This reduces to h & 0x324: h is XORed with h ^ (h & 0x324), leaving only those mask
            // bits.
            h ^= (h | h) ^ h & 0x324;
            int next = t ^ ((t | h) ^ t & 0x37D);
            t = next - (seed * next - Integer.rotateLeft(mixed, h & 31));
            int step = mixed + (t - seed);
            lane = step ^ (step << (t & 31)) + (h - step);
            StringBuilder sb = new StringBuilder();
            String base = (s == null ? "" : s.trim());
            sb.append(base);
            int bits = (Integer.rotateLeft(t, 30) + h ^ lane) & 31;
            sb.append(Integer.toHexString(bits));
            String key = sb.toString();
            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Walks the first min(length, 32) longs backwards, folding each to an int, then returns m
     * rotated and mixed with acc and h in the high half and m zero-extended in the low half.
     */
    public long reduceLongs(long[] arr) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x238ad9d1;
        int m = 596302289;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long v = arr[count - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            int s = Integer.rotateLeft(m, seed & 31);
            // reverseBytes(x) ^ s is compared with s as signed ints.
            if ((Integer.reverseBytes(x) ^ s) <= s) {
                m += s - m ^ acc * s;
                s ^= acc + s ^ ((s | acc) ^ s & 0x38);
            }
            int mixed = x ^ m;
            acc = ((s | s) ^ s & 0x28) - mixed;
            m -= (s << (m & 31)) + mixed;
            // s - (s - acc) is acc, so h follows acc.
            h = s - (s - acc);
        }
        return (long) (Integer.rotateLeft(m, 11) ^ acc ^ h) << 32 ^ (0xFFFF_FFFFL & m);
    }

    /**
     * Puts the first 32 ints, read from last to first, into buckets 0..9 and stores x ^ h. The
     * TreeMap returns buckets in ascending key order, and each list keeps processing order, which
     * reverses the array order.
     */
    public Map<Integer,List<Integer>> bucketSorted(int[] arr) {
        int acc = seed;
        int h = Integer.bitCount(acc) ^ 0x238ad8a0;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int x = arr[lim - 1 - i];
            h -= Integer.rotateLeft((acc + acc) * 699, h & 31) ^ acc * h;
            int sq = acc * acc;
            int mixed = sq + (sq - acc - (seed ^ sq));
            if (acc - mixed <= h) {
                h += h << (mixed & 31);
            } else {
                mixed = Integer.bitCount(mixed) ^ h;
            }
            // Clearing the sign bit before % 10 keeps the key in 0..9.
            int b = ((Integer.rotateLeft(mixed, 24) + h ^ acc) & 0x7fffffff) % 10;
            List<Integer> lst = m.get(b);
            if (lst == null) { lst = new ArrayList<>(); m.put(b, lst); }
            lst.add(x ^ h);
        }
        return m;
    }

    /**
     * Mixes a, b and seed into k, diff, low and h, then XORs the gcd of two offset inputs with h,
     * low and diff.
     */
    public long gcdMix(int aIn, int bIn) {
        int[] parts = new int[2];
        int k = Integer.reverse(aIn ^ bIn ^ seed) ^ 0x238ad8ff;
        parts[0] = Integer.rotateLeft(k, seed & 31);
        parts[1] = k << (seed & 31);
        for (int i = 0; i < 2; i++) {
            int part = parts[i];
        }
        int diff = 596302079 - aIn;
        int low = (Integer.lowestOneBit(596302079) ^ diff) - (596302079 + aIn) * 0x1CD;
        int mixed = k ^ diff * k;
        int h = mixed - ((mixed + low) * 0xB5 - (diff ^ diff));
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648); with the +1
        // both x and y are at least 1, so the gcd is positive. For aIn = 4, bIn = 6 with offsets 1
        // and 2, x = 6 and y = 9 give 3.
        long x = Math.abs((long) aIn) + (diff & 0xFF) + 1L;
        long y = Math.abs((long) bIn) + (low & 0xFF) + 1L;
        // Euclid's algorithm: x ends as gcd(x, y)
        while (y != 0) { long t = x % y; x = y; y = t; }
        // The int on the right is sign-extended to long, so a negative value flips all 32 high
        // bits of the gcd.
        return x ^ (h ^ (Integer.rotateLeft(low, 30) ^ diff));
    }

    /**
     * Same tally scheme as countStrings: trimmed string plus a 0..31 hex suffix from t, acc and h,
     * with each element's hash code fed into the mixing.
     */
    public Map<String, Integer> countEntries(String[] arr) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x238ad819;
        int t = 596301849;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();
            for (int j = 0; j < 2; j++) {
                h = h + h * acc ^ ((t | acc) ^ t & 0xDD);
            }
            // The selector depends on seed and t, so it can change per element as t changes.
            switch ((seed + t) * 713 & 3) {
                case 0: acc = t - code; break;
                case 1: h ^= Integer.rotateRight(t, acc & 31); break;
                default: acc = Integer.rotateLeft(acc, code & 31); break;
            }
            t ^= (h | seed) ^ h & 0x1A1 ^ h * seed;
            h -= acc;
            acc = (acc ^ (Integer.rotateRight(acc, seed & 31) ^ h >> (code & 31))) - ((code | t) ^ t & 0x295);
            StringBuilder sb = new StringBuilder();
            String base = (s == null ? "" : s.trim());
            sb.append(base);
            int bits = (Integer.rotateLeft(t, 13) ^ acc ^ h) & 31;
            sb.append(Integer.toHexString(bits));
            String key = sb.toString();
            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Emits one char in 32..95 per input char, up to 64, reading input from last to first, so the
     * first output char comes from the last input char.
     */
    public String encodeText(String s) {
        int acc = seed;
        int m = Integer.reverseBytes(acc) ^ 0x238ada22;
        int t = 596302370;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int h = t - ((acc | m) ^ acc & 0x28C);
            int rounds = 2;
            // The low two bits give 0..3, and each value has its own case.
            switch ((c + acc) & 3) {
                case 0: acc -= (h | m) ^ h & 0x212; break;
                case 1: acc ^= acc * acc - (seed + m) * 0xFD; break;
                case 2: acc = (acc & 0x5C ^ (seed | acc)) + m * seed; break;
                case 3: h += Integer.rotateLeft(h, seed & 31) ^ (acc + acc) * 495; break;
                default: acc = acc & 0x224 ^ (acc | h); break;
            }
            acc ^= Integer.reverseBytes(acc);
            t = h ^ (Integer.highestOneBit(seed) ^ h) + (h ^ acc);
            int spin = m + Integer.rotateLeft(m, acc & 31);
            // rounds starts at 2, so this body runs exactly twice.
            do {
                spin ^= Integer.rotateLeft(t, acc & 31);
                acc -= t - spin + (acc + rounds) * 579;
            } while (--rounds > 0);
            m = spin + ((Integer.reverse(t) ^ spin) - (t >> (t & 31)));
            sb.append((char) (32 + ((Integer.rotateLeft(t, 9) + m ^ acc) & 63)));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed into bits, spread and m, then XORs the gcd of two offset inputs with
     * them.
     */
    public long euclidMix(int aIn, int bIn) {
        int acc = aIn ^ bIn ^ seed;
        int h = Integer.reverse(acc) ^ 0x238ad7E1;
        int bits = acc + (0x238ad7E1 ^ Integer.bitCount(acc));
        int sum = h + aIn;
        int spread = sum + ((h + sum) * 0x139 + (h >>> (bits & 31)));
        int doubled = spread + spread;
        int product;
        // doubled * 955 wraps, so the branch follows the wrapped product.
        if (doubled * 955 != 17) {
            product = h * spread;
        } else {
            product = h ^ bits * bits + (h + bits);
        }
        int m = product ^ doubled * 551 - product * spread;
        // As in gcdMix, widening keeps the operands positive and the +1 makes both at least 1.
        long x = Math.abs((long) aIn) + (bits & 0xFF) + 1L;
        long y = Math.abs((long) bIn) + (spread & 0xFF) + 1L;
        // Euclid's algorithm: x ends as gcd(x, y)
        while (y != 0) { long u = x % y; x = y; y = u; }
        // Subtraction binds before ^, and the int term is sign-extended before it is XORed into
        // the long gcd.
        return x ^ (bits ^ Integer.rotateLeft(spread, 12) - m);
    }

    /**
     * Cuts the first 64 chars into chunks in forward order, closing a chunk when two state bits
     * are zero. The chunks concatenate back to the first 64 chars, and an empty input gives an
     * empty array.
     */
    public String[] splitWords(String s) {
        int acc = seed;
        int a = Integer.reverse(acc) ^ 0x238ad9d3;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            acc = Integer.rotateRight(a, acc & 31) + (a + c);
            Integer.reverse(c);
            a -= seed + acc;
            int mixed = (a | a) ^ a & 0x219;
            int b = mixed ^ (Integer.reverseBytes(mixed) ^ acc) + ((mixed | acc) ^ mixed & 0x16B);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes checks whether b rotated by its own low bits equals 10,
                // and updates a or b accordingly.
                if (Integer.rotateLeft(b, b & 31) == 10) {
                    a ^= seed * a + (acc ^ c);
                } else {
                    b ^= (seed + acc) * 0x209 + (acc + acc);
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(b, 21) - a ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Only a non-empty trailing chunk is added.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Adds 1..4 to one of 3 bins per char, for up to 64 chars, so the bin total is between lim and
     * 4 * lim.
     */
    public int[] histogram3(String s) {
        int t = seed;
        int h = Integer.reverseBytes(t) ^ 0x238ad94b;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int[] b3 = new int[3];
        int acc = 596302155;
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
                t = (t << (t & 31)) - Integer.rotateRight(h, acc & 31);
            }
            t = t + ((c + h) * 0x381 ^ (acc + h) * 0x1F1) + (Integer.reverseBytes(acc) ^ acc);
            acc = ((acc | t) ^ t & 0x212) - (Integer.rotateLeft(h, t & 31) ^ h + h);
            // Masking before % 3 keeps the index in 0..2; the increment (h & 3) + 1 is 1..4.
            b3[((Integer.rotateLeft(acc, 12) ^ t ^ h) & 0x7fffffff) % 3] += (h & 3) + 1;
        }
        return b3;
    }
}
