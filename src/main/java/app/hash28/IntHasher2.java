/*
 * Turns caller input into integers, longs, bytes, printable strings, string pieces, histograms and
 * maps by pushing it through chains of 32-bit arithmetic, rotations and bit operations that start
 * from the seed field. Each public method stands alone: it starts its own locals from seed and a
 * fixed constant, then walks its input in order, carrying state from one element to the next so
 * that later outputs depend on what came before. Arrays are capped at 32 elements, strings at 64
 * characters, grids at 16 rows by 16 columns and sequences at 64 entries, while maps are walked
 * whole. Null arrays, strings and maps are read as empty. No method writes seed or salt, so a
 * result depends only on the arguments and the seed in effect when the call is made, and calls may
 * come in any order.
 */
package app.hash28;

import app.hash66.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the seed and salt fields. Every method keeps its working state in locals, so one instance
 * can serve many calls without them affecting each other.
 */
public final class IntHasher2 {
    public final long  salt;
    /**
     * Public and not final, so any caller can reassign it. Every method reads it on each call,
     * often more than once, so a new value changes all later results, and the same input gives the
     * same output only while seed stays unchanged.
     */
    public int         seed = 354686;

    public IntHasher2() {
        salt = 236941983L;
    }

    /**
     * Returns one byte for each of the first 32 input bytes. The rounds argument is XORed with
     * seed to form the starting x, so different rounds values give different outputs for the same
     * bytes.
     */
    public byte[] encodeBytes(byte[] input, int rounds) {
        int x = rounds ^ seed;
        int mix = Integer.reverse(x) ^ 0xE1F74B2;
        // Null becomes length 0 and longer arrays are cut to 32, so the output length is
        // min(input.length, 32); a 40-byte input yields 32 bytes.
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = input[i];
            int t = mix + (mix >>> (x & 31));
            int base = seed;
            mix = (t + base) * 85 ^ (t + base) * 119;
            // The compound assignment expands to x ^ (b ^ x ^ (mix + x)). The two plain x terms
            // cancel, leaving x = b ^ (mix + x_old), so each input byte enters the state that
            // every later byte's output depends on.
            x ^= b ^ x ^ mix + x;
            // Four fixed rounds: each one shifts the constant right by x's low five bits and XORs
            // the result into x, then lowers mix by 903, so mix drops by 3612 per byte.
            for (int j = 0; j < 4; j++) {
                x ^= 236942514 >>> (x & 31);
                mix -= 903;
            }

            // The cast keeps only the low 8 bits of (rotated constant - mix) ^ x, because
            // subtraction binds tighter than XOR.
            out[i] = (byte) (Integer.rotateLeft(236942514, 9) - mix ^ x);
        }

        return out;
    }

    /**
     * Produces one derived int per input position, up to 32, from a state chain that starts at
     * seed. It then sorts those ints in place, ascending by default or descending when asked, and
     * returns the new array; the caller's array is never written.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 236942356;
        int mix = reverse ^ 0xE1F7414;
        int size = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[size];

        // The state, acc and mix values carry across iterations, so out[i] depends on every
        // earlier step of the chain.
        for (int i = 0; i < size; i++) {
            int v = nums[i];
            int rounds = 3;
            // The do-while tests --rounds after the body, so it runs exactly three times, with
            // rounds going 3, 2, 1, 0.
            do {
                if ((Integer.bitCount(acc) ^ mix) <= mix) {
                    mix ^= seed * acc;
                } else {
                    mix += (state ^ mix) + (state + acc);
                }
            } while (--rounds > 0);

            mix = (mix ^ (state + mix) * 415 - ((acc | state) ^ acc & 0x245)) + (acc + state);
            int t = state + (seed + acc) * 305;
            int shift = t & 31;
            // shift is t's low five bits, so both the left shift and the rotation move mix by
            // between 0 and 31 places.
            state = t - (mix << shift ^ Integer.rotateRight(mix, shift));
            acc -= state << (mix & 31);
            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            // Both comparisons are strict, so equal values are never moved past each other and
            // keep their generated order. The scan stops at j = -1 when key belongs at the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot that is left free after every larger (or, when descending,
            // smaller) element has moved up one place.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Maps each of the first 32 values to one int. x and y carry from one element to the next, so
     * a value's output depends on the values before it as well as on itself.
     */
    public int[] mixEachInt(int[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0xE1F7444;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int v = values[i];
            Integer.reverse(y);
            // Each value's low five bits choose both the rotation that picks the branch below and
            // the rotation applied to the constant.
            int shift = v & 31;

            for (int j = 0; j < 2; j++) {
                y += y * 236942404 ^ (Integer.reverse(236942404) ^ x);
            }

            // Masking with 3 gives 0 to 3. Results 2 and 3 both fall to default; for example, a
            // rotated x ending in binary 11 XORs y's highest set bit into x.
            switch (Integer.rotateRight(x, shift) & 3) {
                case 0:
                    y ^= x - y ^ ((x | v) ^ x & 0x273);
                    break;

                case 1:
                    y += (x + x) * 351 + (x + 236942404) * 975;
                    break;

                default:
                    x ^= Integer.highestOneBit(y);
                    break;
            }

            int t = x - 473884808 ^ Integer.lowestOneBit(v);
            y ^= Integer.rotateLeft(236942404, shift);
            // x is rebuilt from t and y at the end of each step, which is how the value and the
            // chosen branch carry into the next element.
            x = t * 236942404 + (y - seed);
            out[i] = Integer.rotateLeft(236942404, 25) - y ^ x;
        }

        return out;
    }

    /**
     * Mixes two ints with seed into a 32-bit value and takes the gcd of both magnitudes after each
     * is raised by a small mixed offset, then XORs that gcd with the mixed value.
     */
    public long combineLongs(int first, int second) {
        int a = first ^ second ^ seed;
        int bitCount = Integer.bitCount(a);
        int acc = 236942784;
        int mix = bitCount ^ 0xE1F75C0;
        int t;
        // a - a is zero, so this test is just first != 0: a nonzero first takes the upper arm, and
        // first == 0 takes the else arm.
        if (a - a != first) {
            acc = 0xE1F75C0 ^ first;
            t = mix ^ acc ^ (acc ^ a);
        } else {
            t = mix + (0x29D37680 ^ mix * first);
        }
        int u = (acc & 0x63 ^ (acc | a)) - (t ^ a);
        int base = seed;
        int v = t ^ a * base;
        int w = a & 0x338 ^ (a | u);
        int z = u ^ (u - base ^ w << (v & 31));
        int rounds = 2;
        // Runs the body twice, with rounds at 2 and then 1; in the else arm that value scales z.
        do {
            if ((Integer.reverse(w) ^ w) == v) {
                w += v - w + (w - w);
            } else {
                z = z * rounds + (v ^ w);
            }
        } while (--rounds > 0);
        int r = z - (v ^ z);

        // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead
        // of staying negative. Adding (w & 255) + 1 puts the operand between 1 and 256 above the
        // magnitude, so it is never zero.
        long ah = Math.abs((long) first) + (w & 255) + 1L;
        long bh = Math.abs((long) second) + (r & 255) + 1L;
        // Euclid's algorithm. With ah = 12 and bh = 18 it goes (18, 12), (12, 6), (6, 0) and ends
        // with ah = 6, the gcd; since both operands start positive, the result is at least 1.
        while (bh != 0) {
            long rem = ah % bh;
            ah = bh;
            bh = rem;
        }

        // The parenthesised int is sign-extended to long before the XOR, so a negative mixed value
        // flips all 32 upper bits of the gcd.
        return ah ^ (w ^ Integer.rotateLeft(r, 20) ^ v);
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece after any character
     * whose mixed state has an even low bit. Joining the returned pieces in order gives back
     * exactly those 64 (or fewer) characters.
     */
    public String[] splitChecked(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int acc = 236942553;
        int x = reverse ^ 0xE1F74D9;
        // Null is read as the empty string, so the loop does not run and an empty array comes
        // back.
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int n = s & 31;
            int step = x + x - (acc >> n);
            s ^= Integer.rotateRight(s, n);
            // Two passes that fold the character and the XOR-ed pass index k into x. The second
            // pass reads the x written by the first.
            for (int k = 0; k < 2; k++) {
                int t = x + (step + c ^ ((s | c) ^ s & 0xB4));
                x = t ^ (s ^ k) + (t - seed);
            }

            acc = (step ^ c) - (x ^ c) ^ step;

            // This loop runs once, with k = 1, so the rotation in the else arm is by (1 - 1) & 31
            // = 0 and adds s to itself.
            for (int k = 1; k > 0; k--) {
                if ((Integer.reverseBytes(acc) ^ s) > acc) {
                    x = s - s - (x + s);
                } else {
                    s += Integer.rotateLeft(s, (k - 1) & 31);
                }
            }

            // The character is appended before the cut test, so every piece that is emitted holds
            // at least one character and no empty strings appear.
            sb.append(c);

            // Addition binds tighter than XOR, so this tests the low bit of (rotated acc + x) ^ s;
            // an even result closes the current piece.
            if (((Integer.rotateLeft(acc, 15) + x ^ s) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Emits the trailing characters that had no cut after them. The length check keeps an
        // empty piece out when the last character closed a piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 64 characters to one printable ASCII character, so the output length
     * equals min(length, 64). Because x carries between characters, the same character at
     * different positions can map differently.
     */
    public String toPrintable(String input) {
        int spin = seed;
        int reverse = Integer.reverse(spin);
        int x = 236942648;
        int mix = reverse ^ 0xE1F7538;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);

            // Three rounds that subtract a left-shifted x and a seed-based multiple of 33 from x
            // before the character is mixed in.
            for (int k = 0; k < 3; k++) {
                x -= x << (mix & 31) ^ (seed + spin) * 33;
            }

            // Integer.reverseBytes moves the char's 16 bits into the top half of an int before it
            // is mixed with x and mix.
            int t = x ^ (Integer.reverseBytes(c) ^ mix) + (x ^ spin);
            int u = t - (t - mix + (spin + mix) * 649);
            x = u + ((seed + u) * 125 + Integer.rotateLeft(mix, mix & 31));

            // The low six bits give 0 to 63, and adding 32 gives 32 to 95: 0 maps to a space and
            // 63 maps to an underscore, so control characters never appear.
            char outC = (char) (((Integer.rotateLeft(x, 15) - mix ^ spin) & 63) + 32);
            sb.append(outC);
        }

        return sb.toString();
    }

    /**
     * Scans the first 32 values and returns the last index where the mixed state equals key, or -1
     * when none does or the array is null or empty.
     */
    public int findLastMatch(int[] values, int key) {
        // key seeds q as well as being the comparison target, so a different key changes the whole
        // chain, not only the test.
        int q = seed ^ key;
        int reverse = Integer.reverse(q);
        int acc = 236942769;
        int x = reverse ^ 0xE1F75B1;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        int ans = -1;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            acc ^= Integer.rotateLeft(x, q & 31);
            int t = x + (acc >>> (v & 31) ^ q >>> (x & 31));
            for (int j = 0; j < 4; j++) {
                // Each pass computes q - (q + t), which is -t, so after the four passes q equals
                // -t whatever it held before.
                q -= q + t;
            }

            x = t ^ acc >> (acc & 31);
            q ^= (q >>> (seed & 31)) + (acc + x);

            // A later match overwrites ans, so the last matching index is returned, not the first.
            if ((Integer.rotateLeft(acc, 14) + x ^ q) == key) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Copies each entry into a new insertion-ordered map. Each key becomes prefix + original key +
     * a hex suffix derived from the key's hash and the running state; each value becomes its
     * String.valueOf form.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int  s = seed;
        int  bitCount = Integer.bitCount(s);
        int  v = 236942445;
        int  x = bitCount ^ 0xE1F746D;

        Map<String, String> out = new LinkedHashMap<>();

        // A null map gives an empty map, not null.
        if (input == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is called on a real string;
            // values below are treated the same way.
            String k      = String.valueOf(en.getKey());
            int    h      = k.hashCode();

            x = (x ^ (x + s) * 395) - h;
            v = (s >>> (s & 31)) + (v & 0x22A ^ (v | h)) - Integer.rotateLeft(x, h & 31);
            // Two rounds that either fold v's arithmetic right shift into v or add v to s,
            // depending on how s's highest set bit compares with v.
            for (int round = 0; round < 2; round++) {
                if ((Integer.highestOneBit(s) ^ v) >= s) {
                    v ^= v >> (s & 31);
                } else {
                    s += v;
                }
            }
            s -= s >> (v & 31);

            // Integer.toHexString writes the suffix unsigned, with no leading zeros, so it runs
            // from one to eight hex digits.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(v, 18) - x ^ s);
            // If two entries build the same key, the later put replaces the earlier value, and the
            // map keeps the position of the first.
            out.put(key, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters into pieces, cutting after a character when the low bit of
     * the mixed state is even. Joining the pieces in order gives back the truncated input.
     */
    public List<String> splitOnMask(String input) {
        int s = seed;
        Integer.reverse(s);

        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int r = 236942219;

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // k is the character's low five bits, used as a rotation distance, so characters that
            // share those bits rotate s alike.
            int k  = c & 31;
            int rotated = Integer.rotateLeft(s, k);
            s = rotated - Integer.rotateRight(rotated, seed & 31);
            int x = seed * s;

            // The low two bits of reverse(s) ^ r choose one of the four arms; arm 2 is the only
            // one that changes r, which feeds the cut test.
            int branch = (Integer.reverse(s) ^ r) & 3;
            switch (branch) {
                case 0: x -= (Integer.lowestOneBit(c) ^ s) - Integer.rotateLeft(x, r & 31); break;
                case 1: s -= s * x; break;
                case 2: r = (s + c) * 531 ^ x - c; break;
                default: x -= Integer.rotateLeft(s, k) - Integer.rotateRight(x, x & 31); break;
            }

            sb.append(c);

            // Checks only the low bit of the combined value; an even result closes the piece that
            // now ends with c.
            if (((Integer.rotateLeft(r, 22) + x ^ s) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts the first 64 characters into 10 buckets. Each character adds a weight of 1 to 4 to
     * one bucket, so the buckets sum to between n and 4n for n characters.
     */
    public int[] histogramOf10(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int r = 236942500;
        int x = reverse ^ 0xE1F74A4;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int t = r ^ s - s;
            int base = seed;
            int u = t ^ (t ^ s ^ (t + base) * 535);
            int v = x ^ base;
            int w;
            // (v + u) * 727 may overflow, so this comparison follows wrapped 32-bit results, not
            // the true product.
            if ((v + u) * 727 >= u) {
                w = v + (s - v);
                u -= s;
            } else {
                w = v ^ s * s;
            }
            x = w ^ (s - base ^ s - c);
            r = u - (c ^ x ^ (u ^ s));
            // Masking with Integer.MAX_VALUE clears the sign bit before % 10, so the index is 0 to
            // 9; a masked value of 23 lands in bucket 3. The weight (x & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(r, 22) - x ^ s) & Integer.MAX_VALUE) % 10] += (x & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts the first 64 characters into 12 buckets. Each character adds a weight of 1 to 4 to
     * the bucket chosen by the mixed state.
     */
    public int[] histogramOf12(String input) {
        int s = seed;
        Integer.reverse(s);
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[12];
        int r = 236942921;

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int t = (r ^ (s >>> (s & 31)) + (r << (c & 31))) + ((s | c) ^ s & 0x235);
            int q = s - t;
            int z = Integer.lowestOneBit(s) ^ t;
            s ^= Integer.reverseBytes(t) ^ q ^ z;
            int base = seed;
            int d = s - base;
            int m = d + (d ^ base);
            // base + m is compared with 20 after wrapping, so which arm runs depends on the sign
            // and size of the 32-bit sum.
            if (base + m > 20) {
                int w = s ^ c ^ m;
                m = w - ((w | q) ^ w & 0x26C);
            } else {
                q ^= s * s ^ (Integer.reverse(c) ^ m);
            }

            r = (m << (q & 31)) + m;
            // The sign bit is cleared before % 12, so the index is 0 to 11; a masked value of 30
            // lands in bucket 6, and q's low two bits give a weight of 1 to 4.
            buckets[((Integer.rotateLeft(r, 20) - q ^ s) & Integer.MAX_VALUE) % 12] += (q & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts the first 64 characters into 9 buckets with weights of 1 to 4, using two mixing
     * stages per character between which x, z and s carry.
     */
    public int[] histogramOf9(String input) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int z = 236942560;
        int x = bitCount ^ 0xE1F74E0;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);

            // Two rounds that multiply x by z and fold in seed before the character is used, so
            // this stage depends only on the state carried from earlier characters.
            for (int a = 0; a < 2; a++) {
                x = x * z ^ ((seed | x) ^ x & 0x3CE);
            }

            int r = z + x * s;
            s -= seed * r + (Integer.reverseBytes(r) ^ r);
            z = r + (Integer.lowestOneBit(c) ^ x);
            x += (seed + s) * 39 ^ Integer.rotateRight(x, z & 31);

            // Four rounds that alternately update s from x * z and rebuild x from s, mixing the
            // character's effect (entered through z) into both.
            for (int a = 0; a < 4; a++) {
                s -= x * z ^ Integer.rotateRight(s, x & 31);
                x = ((x | s) ^ s & 0xDB) + ((s | s) ^ s & 0x1BE);
            }

            // The sign bit is cleared before % 9, so the index is 0 to 8; the weight again comes
            // from x's low two bits.
            buckets[((Integer.rotateLeft(z, 10) + x ^ s) & Integer.MAX_VALUE) % 9] += (x & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts the first 32 strings into an insertion-ordered map. Each label is the trimmed string
     * followed by one or two hex digits from the mixed state, so equal strings can land under
     * different labels.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 236942742;
        int x = reverse ^ 0xE1F7596;
        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String k = arr[i];
            // A null element hashes to 0 and is labelled from an empty base below, so it is
            // counted rather than causing an error.
            int    h = (k == null) ? 0 : k.hashCode();

            if (s * x >= h) {
                y += y - y;
                x ^= y * y;
            } else {
                s = x >> (s & 31);
            }
            int t = y - (y - x - (x << (h & 31)));
            x ^= Integer.bitCount(seed) ^ t;
            y = t - ((t | x) ^ t & 0x312);
            Integer.rotateLeft(y, seed & 31);

            // Four rounds that each set y to x XOR y's highest set bit. The result reads the y
            // from the previous round.
            for (int a = 0; a < 4; a++) {
                y = Integer.highestOneBit(y) ^ x;
            }

            // The suffix is masked to 0 to 31 before hex formatting, so it is "0" to "f" or "10"
            // to "1f".
            String label = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 30) + x ^ s) & 31);

            // merge starts a label at 1 and adds 1 for each repeat, so the counts sum to the
            // number of elements read.
            freq.merge(label, 1, Integer::sum);
        }

        return freq;
    }

    /**
     * Counts the first 32 strings under labels made of the trimmed string and a hex suffix of 0 to
     * 1f, starting from a byte-reversed seed and using its own mixing chain.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int y = 236942685;
        int x = reverseBytes ^ 0xE1F755D;
        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String k = arr[i];
            int    h = (k == null) ? 0 : k.hashCode();

            int t;
            // The first arm runs only when rotating s by its own low five bits gives exactly x;
            // otherwise t comes from x, y's highest set bit and s.
            if (Integer.rotateRight(s, s & 31) == x) {
                t = x + (x ^ h ^ x - h);
                y ^= (seed + s) * 109;
            } else {
                t = x ^ (Integer.highestOneBit(y) ^ s);
            }

            // Four rounds that compare t, shifted right by seed's low bits, with the round index
            // a. They either remix t with y and the string hash or rotate-subtract s.
            for (int a = 0; a < 4; a++) {
                if (t >>> (seed & 31) >= a) {
                    t = Integer.rotateLeft(y, t & 31) + (t & 0x213 ^ (t | h));
                } else {
                    s -= Integer.rotateRight(s, y & 31);
                }
            }

            int base = seed;
            int u = y - ((t >> (s & 31)) - y * base);
            x = t ^ u << (u & 31);
            y = u - ((x << (h & 31)) - (x + x) * 539);
            s = s - (((s | x) ^ s & 0x4F) + ((x | x) ^ x & 0x217)) - (y - base ^ x * y);

            // The suffix is masked to five bits, so one string can take up to 32 labels depending
            // on where it appears.
            String key = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 18) + x ^ s) & 31);
            out.merge(key, 1, Integer::sum);
        }

        return out;
    }

    /**
     * Builds a mixed value from p, q and seed, takes the gcd of |p| and |q| after each is raised
     * by 1 to 256, and XORs that gcd with the mix.
     */
    public long pairGcdHash(int p, int q) {
        int y = p ^ q ^ seed;
        int reverse = Integer.reverse(y);
        int acc = 236941996;
        int r = reverse ^ 0xE1F72AC;
        Integer.reverse(y);
        // Four rounds that rotate r by acc's changing low bits and XOR the result into acc.
        for (int i = 0; i < 4; i++) {
            acc ^= Integer.rotateRight(r, acc & 31);
        }

        int t = acc ^ acc * y;
        int u = y ^ t - p + (r >>> (y & 31));
        int w = t ^ u >> (seed & 31);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. The added (u & 255) +
        // 1 makes both operands at least 1, so the division never sees a zero divisor.
        long a = Math.abs((long) p) + (u & 255) + 1L;
        long b = Math.abs((long) q) + (w & 255) + 1L;

        // Euclid's algorithm; with a = 15 and b = 10 it goes (10, 5), (5, 0) and leaves a = 5.
        while (b != 0) {
            long rem = a % b;
            a = b;
            b = rem;
        }

        // Addition binds first, so this is u ^ (rotated w + r). That int is sign-extended before
        // being XORed into the gcd.
        return a ^ (u ^ Integer.rotateLeft(w, 13) + r);
    }

    /**
     * Counts the first 64 characters into 13 buckets with weights of 1 to 4, using a three-term
     * subtraction followed by a two-round rotate-and-multiply step.
     */
    public int[] histogramOf13(String input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int y = 236942835;
        int x = reverse ^ 0xE1F75F3;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < limit; i++) {
            // A fresh three-element array is built for each character, so nothing from one
            // character's terms reaches the next except through x, y and s.
            int[] terms = new int[3];
            char c = safe.charAt(i);
            int z = s - x;
            terms[0] = seed * y;
            terms[1] = (x | c) ^ x & 0x11E;
            terms[2] = x ^ x;

            for (int a = 0; a < 3; a++) {
                int term = terms[a];
                z -= ((y | term) ^ y & 0x2AD) + (term + y) * 583;
            }

            int u = x - ((Integer.highestOneBit(x) ^ y) - y * c);
            // Two rounds: z is rotated by u's low bits and subtracted from itself, then y is
            // reduced by (z + y) * 887 using the new z.
            for (int a = 0; a < 2; a++) {
                z -= Integer.rotateLeft(z, u & 31);
                y -= (z + y) * 887;
            }

            s = z ^ y - c;
            x = u + ((Integer.reverseBytes(seed) ^ u) - Integer.rotateLeft(y, u & 31));
            y -= y >> (y & 31);

            // Clearing the sign bit before % 13 gives 0 to 12; a masked value of 27 goes to bucket
            // 1.
            buckets[((Integer.rotateLeft(y, 9) ^ s ^ x) & Integer.MAX_VALUE) % 13] += (x & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns one long per input element, up to 32. Entry i is the XOR of the per-element words
     * for elements 0 to i, so entry i XOR entry i - 1 gives back element i's own word.
     */
    public long[] cumulativeHashes(int[] input) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int y = 236942871;
        int x = reverseBytes ^ 0xE1F7617;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] sums = new long[n];
        long xormix = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = y ^ (seed ^ a) + (Integer.bitCount(a) ^ x);
            // Four rounds that update a from seed and t, and x from a rotated a and a multiple of
            // x, before the element value v is used.
            for (int j = 0; j < 4; j++) {
                a += (seed + t) * 785;
                x -= Integer.rotateLeft(a, x & 31) ^ (x + x) * 469;
            }

            int shift = a & 31;
            x ^= a >> shift;
            int base = seed;
            int u = (t ^ (x ^ base) + (t + v) * 333) + base;
            // The test is true only when a - base wraps or base is negative. With a positive seed,
            // a = Integer.MIN_VALUE wraps to a large positive value and takes the first arm, while
            // a = 5 takes the else arm.
            if (a - base > a) {
                a = Integer.rotateRight(a, v & 31) + a * u;
                u ^= a + x ^ ((seed | x) ^ x & 0x22D);
            } else {
                a += Integer.rotateLeft(a, shift) ^ a + u;
            }

            y = u ^ ((u | a) ^ u & 0x3A2 ^ (seed ^ a));
            // The upper 32 bits hold (rotated y + x) ^ a. The low 32 bits hold y masked to
            // unsigned, so a negative y cannot sign-extend over the upper half.
            xormix ^= (long) (Integer.rotateLeft(y, 31) + x ^ a) << 32 ^ y & 0xFFFFFFFFL;
            // xormix is never reset, which is what makes each entry a running XOR of every earlier
            // word.
            sums[i] = xormix;
        }
        return sums;
    }

    /**
     * Passes x through a freshly built HashMixer5's mixSingle, then mixes that result with seed
     * through one of four arms and a conditional step to give an int.
     */
    public int mixWithMixer(int x) {
        HashMixer5 mx = new HashMixer5();
        int mixed = mx.mixSingle(x);
        int k = seed ^ mixed;
        int t = Integer.reverse(k) ^ 0xE1F74CF;
        int u = (k + k) * 505;
        int w = 0xE1F74CF ^ Integer.rotateRight(u, mixed & 31);
        int v = u ^ t - w;

        // The shift binds before the mask, so the selector is (v << n) & 3, which is 0 to 3.
        switch (v << (t & 31) & 3) {
            case 0: w -= Integer.highestOneBit(mixed) ^ t ^ (t + w) * 195; break;
            case 1: t += w + v + t * v; break;
            case 2: v -= Integer.reverseBytes(seed) ^ t ^ (Integer.highestOneBit(w) ^ t); break;
            case 3: v = v & 0x240 ^ (v | mixed) ^ (t + mixed) * 159; break;
            default: w = w * v + (t ^ t); break;
        }

        int z;
        // The first arm runs only when w rotated by its own low five bits equals the mixed input
        // exactly.
        if (Integer.rotateRight(w, w & 31) == mixed) {
            z = w - (w + t) * 417;
            v += Integer.rotateRight(z, seed & 31);
        } else {
            z = w + ((w << (seed & 31)) - (v + v));
        }

        int r = t - ((z | t) ^ z & 0x1F9);
        return Integer.rotateLeft(z, 25) - r ^ v;
    }

    /**
     * Scans the first 32 values and returns the last index whose mixed state equals key, or -1.
     * Its chain starts from the bit count of seed ^ key rather than a bit reversal.
     */
    public int findLastMatch2(int[] values, int key) {
        int q = seed ^ key;
        int bitCount = Integer.bitCount(q);
        int y = 236942966;
        int x = bitCount ^ 0xE1F7676;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int ans = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The comparison is signed, so a left shift that sets or clears the sign bit decides
            // the arm as well as the value's size.
            if (x << (v & 31) <= x) {
                int cleared = q ^ q;
                q = cleared + ((x | y) ^ x & 0x60 ^ y * cleared);
            } else {
                x += ((y | y) ^ y & 0x2C9) + ((q | y) ^ q & 0x2A0);
            }

            // Three rounds; the else arm rotates x by the round index 0, 1 and then 2 before
            // adding it to q.
            for (int j = 0; j < 3; j++) {
                if ((y ^ q) >= q) y = (y ^ y) - (x - v);
                else q += Integer.rotateRight(x, j & 31);
            }

            int t = y >>> (seed & 31);
            y = (t ^ t + t) - (x ^ x);

            // A later match replaces ans, so the last matching index is the one returned.
            if ((Integer.rotateLeft(y, 26) - x ^ q) == key) ans = i;
        }

        return ans;
    }

    /**
     * Splits the first 64 characters into a list of pieces. A piece closes only when the low two
     * bits of the combined state are both zero, a stricter test than the single-bit cut in most of
     * the other splitters.
     */
    public List<String> splitToList(String input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int s = 236942894;
        int r = reverse ^ 0xE1F762E;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // q is re-read from seed for each character and drives both t and the rotation
            // distance of x.
            int q = seed;
            int t = r * s ^ (r ^ q);
            int x = Integer.rotateLeft(s ^ ((t + a) * 931 ^ ((s | c) ^ s & 0x19C)), q & 31)
                    + ((seed | a) ^ a & 0x1A3);
            if ((a + a) * 151 != 14) {
                x ^= Integer.rotateRight(a, x & 31) ^ t * t;
                a ^= t - c;
            } else {
                t -= (x + x) * 797;
            }
            // r and s are rebuilt from t, x and the character, which is how this character affects
            // the next cut test.
            r = t + (x ^ c);
            s = x - (Integer.rotateRight(r, seed & 31) - (r >>> (seed & 31)));
            sb.append(c);
            if (((Integer.rotateLeft(s, 7) ^ a ^ r) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the trailing piece that no cut closed; an input whose state never meets the cut
        // test comes back as one piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters read from position min(length, 64) - 1 back to position 0.
     * Each piece holds characters in reversed order, so joining the pieces gives the truncated
     * text reversed.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236942542;
        int mix = reverseBytes ^ 0xE1F74CE;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // For a 100-character input this reads index 63 down to index 0; characters past 64
            // are never read.
            char c = safe.charAt(limit - 1 - i);
            int step = acc ^ (acc >>> (c & 31)) - (Integer.reverse(seed) ^ state);
            state -= Integer.reverseBytes(state) ^ mix;
            int base = seed;
            mix ^= ((state | step) ^ state & 0xB9) + (mix ^ base);
            acc = step + (step - base);
            // The product may overflow, so the comparison with the character code follows wrapped
            // 32-bit arithmetic.
            if ((acc + mix) * 279 < c) {
                state ^= mix;
                mix ^= Integer.bitCount(base) ^ acc;
            } else {
                acc += mix * c;
            }

            sb.append(c);

            // Even low bit closes the piece, which was built with the reversed character already
            // appended.
            if (((Integer.rotateLeft(acc, 6) + mix ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 16 rows and 16 columns per row into one long. Rows may differ in length and
     * null rows are skipped, with state carrying across every cell in row-major order.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236942663;
        int mix = reverseBytes ^ 0xE1F7547;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row adds nothing and is not counted, and shorter rows are read only as far as
            // they go.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    for (int round = 0; round < 4; round++) {
                        int base = seed;
                        // mix + base equals mix only when seed is zero, so with a nonzero seed
                        // each of the four rounds XORs in the rotated mix combined with acc and
                        // the cell value.
                        state ^= mix + base != mix ? Integer.rotateRight(mix, base & 31) ^ ((acc | v) ^ acc & 0x341)
                                : (state ^ state) + mix * mix;
                    }

                    // Addition binds before the mask, so the selector is (seed + acc) & 3.
                    switch (seed + acc & 3) {
                        case 0: mix ^= mix * acc + (acc + mix); break;
                        case 1: mix ^= state - v; break;
                        case 2: mix -= acc * state; break;
                        case 3: state -= mix - state ^ (Integer.lowestOneBit(acc) ^ state); break;
                        default: state ^= (v + mix) * 393 ^ (Integer.highestOneBit(acc) ^ state); break;
                    }

                    int t = Integer.rotateRight(acc, state & 31) - (seed + state);
                    // This is an arithmetic shift, so a negative mix keeps filling from the left
                    // with ones.
                    mix >>= t & 31;
                    acc = t + (Integer.highestOneBit(state) ^ t);
                }
            }
        }

        // The upper half holds (rotated acc - mix) ^ state and the lower half holds acc masked to
        // 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed through four rounds of a fixed arithmetic pattern on mix and the
     * round index, then combines acc and mix into the result.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        Integer.reverseBytes(x);
        // An arithmetic shift by 12 that keeps x's sign; x = -4096 gives -1.
        int high = x >> 12;
        int round = 0;
        for (int k = 0; k < 2; k++) {}
        int acc = 236942732 + value;
        int mix = high - (value + acc) * 277;
        // round starts at 0, so this loop runs four times with round from 0 to 3, and each pass
        // reverses the round's bits.
        for (; round < 4; round++) {
            int t = (0xE1F758C | mix) ^ 0x180;
            acc = t - ((Integer.reverse(round) ^ t) + (mix + round) * 349);
        }
        // The rotated term is added to acc before the XOR with mix, because + binds tighter than
        // ^.
        return Integer.rotateLeft(236942732 + ((seed | mix) ^ mix & 0x187), 29) + acc ^ mix;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, reading each row from its last counted column back
     * to its first, with state carrying across rows.
     */
    public long hashGridReversed(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236942881;
        int mix = reverseBytes ^ 0xE1F7621;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // With a 20-wide row, cols is 16, so this reads columns 15 down to 0 and never
                    // columns 16 to 19.
                    int v = grid[r][cols - 1 - c];
                    state -= state * v;
                    for (int k = 0; k < 4; k++) {
                        mix ^= acc + v;
                        acc = (acc >> (seed & 31)) + (mix - k);
                    }
                    // The four terms are taken from state, acc and mix before the loop below
                    // changes acc, so every term reflects the cell's starting values.
                    int[] terms = {Integer.reverseBytes(state) ^ acc, (state + mix) * 257, acc ^ state,
                            Integer.rotateLeft(state, v & 31)};
                    for (int k = 0; k < 4; k++) {
                        acc ^= terms[k] * acc - (Integer.reverse(acc) ^ state);
                    }
                    int t = mix + (Integer.bitCount(state) ^ acc);
                    mix = t ^ (t + t) * 463;
                }
            }
        }

        // Packs (rotated acc - mix) ^ state into the upper half and acc, masked to unsigned, into
        // the lower half.
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, keyed by key ^ seed. Each byte
     * affects the output only through the branch chosen from mix * acc and through the rotation in
     * that branch.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 236942766;
        int mix = reverse ^ 0xE1F75AE;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = input[i];
            int t = x - ((acc | acc) ^ acc & 0x312);
            int u = mix - ((acc ^ t) + (mix >>> (mix & 31)));
            int shift = acc & 31;
            int w = t + ((u ^ t) - Integer.rotateLeft(acc, shift));
            mix = u ^ acc - u;
            // The product's low two bits pick the arm; arm 1 leaves acc and mix as they are for
            // this byte.
            switch (mix * acc & 3) {
                case 0: acc = Integer.rotateRight(mix, b & 31); break;
                case 1: break;
                case 2: acc -= acc + mix + (mix >>> shift); break;
                default: mix -= w * acc; break;
            }
            // x is reset from acc * mix, so the key only affects the first byte directly and
            // reaches later bytes through the carried state.
            x = acc * mix;
            out[i] = (byte) (Integer.rotateLeft(acc, 25) ^ x ^ mix);
        }

        return out;
    }

    /**
     * Scans the first 32 values for the last index whose mixed state equals key and returns it, or
     * -1 when there is none.
     */
    public int findLastRotated(int[] values, int key) {
        int x = seed ^ key;
        int bitCount = Integer.bitCount(x);
        int acc = 236942774;
        int mix = bitCount ^ 0xE1F75B6;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        int ans = -1;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            Integer.reverseBytes(v);
            // Four rounds that grow mix from its own bits and acc's lowest set bit; they do not
            // use the current value.
            for (int j = 0; j < 4; j++) {
                mix += ((mix | mix) ^ mix & 0x3B3) + (Integer.lowestOneBit(acc) ^ mix);
            }
            int base = seed;
            int t = acc + (x >> (base & 31) ^ acc >> (acc & 31))
                    - (Integer.rotateRight(x, base & 31) ^ (seed + x) * 683);
            // acc becomes 2t + v, so the element value enters acc linearly, and overflow wraps.
            acc = t + (t + v);
            mix += x << (v & 31);
            if ((Integer.rotateLeft(acc, 19) ^ x ^ mix) == key) ans = i;
        }

        return ans;
    }

    /**
     * Returns one byte for each of the first 32 bytes, keyed by key ^ seed. It mixes each byte
     * into mix and x, updates acc through one of several arms, and then runs a three-round fix-up
     * loop.
     */
    public byte[] maskBytes(byte[] input, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 236942916;
        int mix = reverseBytes ^ 0xE1F7644;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = input[i];
            int t = mix - (seed + x) * 723;
            int u = Integer.lowestOneBit(b) ^ t;
            int merged = x | b;
            int shift = x & 31;
            mix = (t ^ u - (x & 0xBA ^ merged)) - (Integer.rotateLeft(acc, shift) ^ acc + b);
            int rounds = 3;
            switch (((acc | acc) ^ acc & 0x2BF) & 3) {
                case 0: acc += (x << shift) - x * x; break;
                case 1: acc ^= x & 0x16A ^ merged; break;
                case 2: acc += (x + mix) * 207; break;
                case 3: mix += (Integer.reverse(seed) ^ mix) + Integer.rotateLeft(x, seed & 31); break;
                default: acc += Integer.rotateRight(mix, shift) ^ ((x | acc) ^ x & 0x341); break;
            }
            // Expanded, this is x += b ^ x, because mix ^ b ^ mix ^ x leaves b ^ x, so the byte
            // goes straight into x.
            x += mix ^ b ^ (mix ^ x);
            // The do-while body runs three times, with rounds at 3, 2 and 1 when the condition x *
            // mix <= rounds is checked.
            do {
                if (x * mix <= rounds) {
                    mix = x ^ b;
                } else {
                    acc ^= (seed ^ x) + (mix ^ mix);
                }
            } while (--rounds > 0);
            // The cast keeps the low byte of rotated acc ^ x ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ x ^ mix);
        }

        return out;
    }

    /**
     * Produces a list of up to 64 longs from count and seed alone, one for each step of a chain in
     * which acc, mix and x carry forward.
     */
    public List<Long> sequenceHashes(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int acc = 236942655;
        int mix = bitCount ^ 0xE1F753F;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0 to 64: -5 gives an empty list, 10 gives 10 entries and 100 gives
        // 64. The unclamped count still seeds x.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // remaining counts down from limit - 1 to 0, and its bit count feeds one arm below.
            int remaining = limit - 1 - i;
            mix += (x + mix) * 95;
            int t = x + Integer.rotateLeft(x, acc & 31);
            if ((Integer.highestOneBit(t) ^ mix) <= t) {
                acc -= mix * mix - Integer.rotateLeft(t, t & 31);
            } else {
                t = t << (seed & 31) ^ t >>> (t & 31);
            }
            x = t - (mix ^ t ^ (t + t) * 879);
            if ((Integer.lowestOneBit(seed) ^ acc) > x) {
                mix = (mix ^ ((acc | mix) ^ acc & 0x7A)) - seed;
            } else {
                acc -= (Integer.bitCount(remaining) ^ acc) + seed * x;
            }
            // Upper half: (rotated acc - mix) ^ x. Lower half: acc masked to unsigned. Each value
            // is boxed into a Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) - mix ^ x) << 32 ^ acc & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, keyed by key ^ seed. The byte value
     * only enters when the branch test on mix fails.
     */
    public byte[] foldBytes(byte[] input, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 236942241;
        int mix = bitCount ^ 0xE1F73A1;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = input[i];
            int t;
            // (mix + mix) * 523 can wrap, so this compares wrapped 32-bit values and either arm
            // may run.
            if ((mix + mix) * 523 >= mix) {
                int rotated = Integer.rotateLeft(mix, mix & 31);
                int base = seed;
                acc += rotated ^ mix >>> (base & 31);
                t = base * mix;
            } else {
                t = seed + x - (acc - b);
            }
            int u = x - t;
            int shift = mix & 31;
            // shift is mix's low five bits, read before mix changes; it is used for both an
            // arithmetic and a logical right shift.
            mix += (mix >> shift) + (u >>> shift);
            int v = u + ((u ^ mix) - (Integer.bitCount(seed) ^ u));
            x = mix - mix - (v ^ v);
            // The cast keeps the low byte of (rotated acc - mix) ^ x.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) - mix ^ x);
        }

        return out;
    }

    /**
     * Scans the first 32 values for the last index whose mixed state equals key, or -1. acc grows
     * by doubling and then subtracting x at each step.
     */
    public int findLastShifted(int[] values, int key) {
        int x = seed ^ key;
        Integer.bitCount(x);
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        int acc = 236942795;
        int ans = -1;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            acc += acc - x;
            int t = acc >>> (acc & 31);
            // t ^ t is zero, so the first arm runs whenever acc is nonzero, and the else arm only
            // when acc is zero.
            if ((t ^ t) != acc) {
                x ^= x + t;
            } else {
                acc -= acc ^ t;
            }
            // Precedence groups this as x += (seed * x + (acc + t)) ^ v, so the value is XORed in
            // after the sum is formed.
            x += seed * x + (acc + t) ^ v;
            if ((t ^ (Integer.rotateLeft(acc, 15) ^ x)) == key) ans = i;
        }

        return ans;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces. A cut needs three zero low
     * bits, so pieces tend to be longer than in the single-bit splitters.
     */
    public String[] splitReversedSparse(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236942923;
        int mix = reverseBytes ^ 0xE1F764B;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads from index min(length, 64) - 1 down to 0, so pieces hold characters in
            // reversed order.
            char c = safe.charAt(limit - 1 - i);
            int t = mix * c;
            int base = seed;
            int u = acc - (t - (state - base));
            state = (mix ^ c) - (state ^ u);
            int v = u >>> (base & 31) ^ mix - mix;
            // The logical shift binds before the mask, so the arm is (mix >>> n) & 3, which is 0
            // to 3.
            switch (mix >>> (state & 31) & 3) {
                case 0: v ^= t + (v - v); break;
                case 1: mix += state ^ c ^ mix >>> (mix & 31); break;
                case 2: v = v ^ mix ^ ((v | base) ^ v & 0x39A); break;
                case 3: v -= Integer.rotateRight(mix, base & 31); break;
                default: state = v - base ^ mix - base ^ state; break;
            }
            int rotated = Integer.rotateRight(mix, v + (state - v) & 31);
            acc = state - seed ^ rotated;

            sb.append(c);

            // Masking with 7 means the combined value must end in three zero bits to close the
            // current piece.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the last open piece so that no reversed character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one int per input element, up to 32, from the element and the carried state. It then
     * sorts the derived ints, ascending or descending as asked, in a new array.
     */
    public int[] sortMixed(int[] nums, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 236942412;
        int mix = reverse ^ 0xE1F744C;
        int size = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int v = nums[i];
            int base = seed;
            int t = acc + (acc - base - ((acc | acc) ^ acc & 0x1F4));
            state += Integer.reverseBytes(base) ^ state;
            int u = mix - Integer.rotateRight(state, seed & 31);
            // The logical shift and the comparison are on signed ints, so a negative state can
            // never be smaller than its logically shifted value.
            if (state >>> (u & 31) > state) {
                t = (Integer.lowestOneBit(t) ^ state) + u * v;
            } else {
                state = u - seed;
            }
            // Four rounds that subtract u and the value from state, and reduce t by a term built
            // from state and a multiple of t + k.
            for (int k = 0; k < 4; k++) {
                state -= (u >>> (seed & 31)) + (u + v);
                t -= ((t | state) ^ t & 0x141) + (t + k) * 993;
            }
            acc = t - (u + u) * 27;
            mix = Integer.rotateRight(state, u & 31) ^ (seed + acc) * 713;
            out[i] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison keeps equal derived values in the order they were generated, in
            // both directions.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Like prefixMapKeys, this copies entries into an insertion-ordered map with each key rebuilt
     * as prefix + key + hex suffix, but the suffix comes from a different chain seeded with
     * byte-reversed seed.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int v = 236942112;
        int x = reverseBytes ^ 0xE1F7320;

        Map<String, String> out = new LinkedHashMap<>();

        // A null map gives back an empty map.
        if (input == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int    h = k.hashCode();

            x += ((x | x) ^ x & 0x55) + (x ^ s);
            int t = s - ((x << (s & 31)) + ((s | h) ^ s & 0x201));
            // Four rounds: v drops by t + h only when x XOR v's lowest set bit equals t; otherwise
            // seed ^ t is added to x.
            for (int round = 0; round < 4; round++) {
                if ((Integer.lowestOneBit(v) ^ x) == t) {
                    v -= t + h;
                } else {
                    x += seed ^ t;
                }
            }
            int u = v ^ Integer.rotateLeft(x, h & 31);
            s = t + (u - seed - h * t);
            v = u ^ (u * u ^ x * u);

            String key = pre + k + Integer.toHexString(Integer.rotateLeft(v, 13) ^ s ^ x);
            // Identical rebuilt keys collapse, with the later value replacing the earlier one.
            out.put(key, String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Returns up to 32 longs, where entry i is the running XOR of every per-element word up to
     * element i.
     */
    public long[] cumulativeShiftHashes(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 236942517;
        int mix = reverse ^ 0xE1F74B5;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] sums = new long[n];
        long xormix = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            state = state - seed - (acc << (acc & 31));
            // left takes the values 2 and then 1, so next is 1 and then 0; next only matters in
            // the else arm.
            for (int left = 2; left > 0; left--) {
                int next = left - 1;
                if ((state ^ mix) > mix) {
                    acc -= (mix << (v & 31)) + (seed ^ mix);
                } else {
                    acc += acc ^ next ^ seed * state;
                }
            }
            acc += (Integer.reverse(mix) ^ mix) - (acc >>> (acc & 31));
            mix -= acc * acc ^ (mix ^ mix);
            // Upper half: (rotated acc + mix) ^ state. Lower half: acc as unsigned.
            xormix ^= (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            sums[i] = xormix;
        }

        return sums;
    }

    /**
     * Maps each of the first 32 ints to one int, with acc, mix and state carrying from each
     * element to the next.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236942415;
        int mix = bitCount ^ 0xE1F744F;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int v = values[i];
            int t = Integer.highestOneBit(seed) ^ acc;
            int base = seed;
            int u = mix - (t + (state + base) * 165);
            int w;
            // This compares the left-shifted state with the raw value, both signed, so a negative
            // value takes the first arm unless the shift also makes state negative.
            if (state << (v & 31) > v) {
                w = state - (Integer.bitCount(base) ^ state);
                acc = acc * seed ^ (u + seed) * 405;
            } else {
                w = acc + v - (state ^ u);
            }
            mix = u ^ (Integer.reverseBytes(u) ^ w);
            state = w ^ seed * w + ((v | mix) ^ mix & 0x183);
            // Subtraction binds before XOR: (rotated acc - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 16) - mix ^ state;
        }

        return out;
    }

    /**
     * Mixes two ints with seed, takes the gcd of their magnitudes after each is raised by 1 to
     * 256, and XORs the result with a mixed int.
     */
    public long pairGcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int mix = Integer.bitCount(x) ^ 0xE1F7415;
        int t = mix - (mix ^ first);
        int u = 0xE1F7415 ^ 236942357 << (x & 31);
        int v = x - Integer.rotateRight(x, u & 31);
        switch ((v ^ v) & 3) {
            case 0: u = Integer.rotateRight(t, t & 31) ^ v - seed; break;
            case 1: v += (u + t) * 843; break;
            default: v += v; break;
        }
        int w = (u + t) * 485 + ((t | v) ^ t & 0x38D);
        Integer.rotateRight(v, t & 31);
        // Four rounds that fold v's logical right shift by w's low bits back into v.
        for (int k = 0; k < 4; k++) {
            v ^= v >>> (w & 31);
        }

        // The long cast before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 to 256
        // keeps both operands above zero.
        long a = Math.abs((long) first) + (v & 255) + 1L;
        long b = Math.abs((long) second) + (w & 255) + 1L;
        while (b != 0) {
            long rem = a % b;
            a = b;
            b = rem;
        }

        // Groups as v ^ (rotated w - t), which is sign-extended before being XORed into the gcd.
        return a ^ (v ^ Integer.rotateLeft(w, 31) - t);
    }

    /**
     * Hashes up to 16 rows and 16 columns per row into a long, reading cells left to right,
     * skipping null rows and carrying state between cells.
     */
    public long hashGridRows(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 236941995;
        int mix = reverse ^ 0xE1F72AB;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t = acc - Integer.rotateRight(state, seed & 31);
                    int u = t + (state + t) * 675;
                    for (int round = 0; round < 4; round++) {
                        int base = seed;
                        // Each of the four rounds sets u to mix * v unless state * seed equals
                        // mix, in which case state is remixed instead.
                        if (state * base != mix) {
                            u = mix * v;
                        } else {
                            state ^= (u + state) * 23 - (Integer.highestOneBit(base) ^ mix);
                        }
                    }
                    acc = u ^ (Integer.lowestOneBit(seed) ^ u);
                }
            }
        }

        // Upper half: rotated acc ^ state ^ mix. Lower half: acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 32 longs into one long, folding each long's two halves into a single int
     * before mixing.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236942909;
        int mix = reverseBytes ^ 0xE1F763D;
        int size = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < size; i++) {
            long v = values[i];
            // v ^ v >>> 32 XORs the upper half into the lower; the cast keeps the low 32 bits, so
            // 0x0000000100000002 folds to 3.
            int t = mix ^ (seed ^ acc) ^ (int) (v ^ v >>> 32);
            // Four rounds that update state from the folded term t and seed's highest set bit.
            for (int k = 0; k < 4; k++) {
                state ^= (t | state) ^ t & 0x23F ^ (Integer.highestOneBit(seed) ^ state);
            }
            acc -= ((t | t) ^ t & 0x287) + (t + acc) * 713;
            mix = t ^ Integer.bitCount(seed);
        }

        // Packs rotated acc ^ state ^ mix into the upper half and unsigned acc into the lower
        // half.
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 32 longs into one long. Each value is folded to 32 bits, and the folded
     * value also sets the shift and rotation distances.
     */
    public long hashLongsFolded(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 236942542;
        int mix = bitCount ^ 0xE1F74CE;
        int size = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < size; i++) {
            long v = values[i];
            // Folds the upper 32 bits into the lower and keeps the low int, so values that differ
            // only in a way the XOR cancels fold alike.
            int folded = (int) (v ^ v >>> 32);
            int base = seed;
            int t = state + state ^ acc >> (base & 31);
            int u;
            if (((acc | base) ^ acc & 0x32B) < t) {
                acc += Integer.rotateLeft(t, mix & 31) + ((t | acc) ^ t & 0x1B8);
                u = t - (acc * mix - Integer.rotateRight(mix, seed & 31));
            } else {
                u = (mix >> (folded & 31)) + (base + acc);
            }
            state = u + (Integer.rotateLeft(u, acc & 31) + seed * acc);
            int w = Integer.reverseBytes(state) ^ acc;
            acc = (Integer.rotateRight(acc, seed & 31) ^ w) - (mix + mix - state * folded);
            // Four rounds: each either rotates mix right by the folded value's low bits and
            // subtracts it from acc, or lowers state, depending on how acc * mix compares with
            // state.
            for (int k = 0; k < 4; k++) {
                if (acc * mix >= state) {
                    acc -= Integer.rotateRight(mix, folded & 31);
                } else {
                    state -= (acc << (mix & 31)) + (acc + k) * 203;
                }
            }
        }

        // Upper half: (rotated acc + mix) ^ state. Lower half: acc masked to unsigned.
        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, reading each row from its last counted column
     * backwards, with several arithmetic shifts of acc.
     */
    public long hashGridShifted(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 236942108;
        int mix = reverseBytes ^ 0xE1F731C;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];
                    for (int k = 0; k < 3; k++) {
                        // Three arithmetic right shifts of acc by its own low five bits. Each
                        // shift reads the acc left by the one before.
                        acc >>= acc & 31;
                    }
                    int t = state ^ mix * state;
                    int base = seed;
                    state = (t ^ t) + (t & 0x34A ^ (t | acc)) - ((mix >>> (acc & 31)) - (acc + base));
                    // Subtraction binds before the mask, so the arm is (state - seed) & 3.
                    switch (state - base & 3) {
                        case 0: acc <<= base & 31; break;
                        case 1: acc ^= mix ^ mix; break;
                        case 2: acc += (mix | v) ^ mix & 0x2E5 ^ (Integer.bitCount(mix) ^ acc); break;
                        case 3: state -= Integer.highestOneBit(acc) ^ acc ^ seed * state; break;
                        default: mix ^= acc ^ v; break;
                    }
                    mix += (acc << (mix & 31)) + acc * mix;
                    acc = Integer.rotateRight(state, state & 31) + mix * state;
                }
            }
        }

        // Upper half: (rotated acc - mix) ^ state. Lower half: unsigned acc.
        return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters into an int keyed by key ^ seed, so the same text with a
     * different key gives a different result.
     */
    public int hashString(String input, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 236942957;
        int mix = reverse ^ 0xE1F766D;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int t = acc ^ acc - mix + (mix - x);
            int u = mix ^ t - x - (x - mix);
            int shift = t & 31;
            mix = u + ((t << shift) - (seed + u));
            // The character enters x through (mix + c) * 275, alongside a rotation of t by its own
            // low five bits.
            x += (mix + c) * 275 + Integer.rotateRight(t, shift);
            switch ((x ^ x) & 3) {
                case 0: mix = (mix ^ c) + (Integer.reverseBytes(t) ^ t); break;
                case 1: x ^= (t + mix) * 717 + (seed + mix) * 159; break;
                case 2: t -= Integer.highestOneBit(t) ^ mix; break;
                default: mix -= (Integer.highestOneBit(c) ^ t) - (mix >>> (mix & 31)); break;
            }
            // acc is rebuilt from t and x with x rotated by the character's low bits, so it
            // carries both into the next character.
            acc = t - (x - t + Integer.rotateLeft(x, c & 31));
        }

        // Result is (acc rotated by 4 - mix) ^ x.
        return Integer.rotateLeft(acc, 4) - mix ^ x;
    }

    /**
     * Maps each of the first 64 characters to a printable character from space to underscore,
     * using state, acc and mix carried from one character to the next.
     */
    public String toPrintableMixed(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 236942790;
        int mix = reverse ^ 0xE1F75C6;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            mix -= acc - seed;
            // state * c may wrap, so whether the character switches mix and state or
            // doubles-and-XORs acc depends on the wrapped product.
            if (state * c < mix) {
                mix ^= mix - mix ^ (mix + c) * 865;
                state += Integer.rotateRight(acc, c & 31);
            } else {
                acc ^= acc + acc;
            }
            state += state << (acc & 31);
            for (int k = 0; k < 2; k++) {
                // acc ^ acc is zero, so both passes take the rotate arm while acc is nonzero, and
                // update mix only while acc is zero.
                if ((acc ^ acc) != acc) {
                    int shift = mix & 31;
                    acc = Integer.rotateRight(acc, shift) + (state >> shift);
                } else {
                    mix += seed + state - (mix + acc) * 575;
                }
            }
            acc += state * state + (state << (mix & 31));
            // The low six bits plus 32 give codes 32 to 95, so every output character is printable
            // ASCII.
            sb.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 63) + 32));
        }

        return sb.toString();
    }
}
