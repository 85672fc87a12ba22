/*
 * Provides a family of seed-driven integer mixers used to hash, sort, tally, split, scramble,
 * bucket, scale and search ints, longs, doubles, strings, arrays and string maps. Every method
 * keeps its running mix in local variables started from the public seed field and fixed constants,
 * reads seed but never writes it, and keeps nothing between calls, so the methods can be called in
 * any order. Array inputs are cut to their first 32 elements (16 by 16 for matrices), strings to
 * their first 64 chars and generated lists to 64 items, while null arrays, strings and maps act as
 * empty. The mixing variables carry over from one loop iteration to the next, so an element's
 * outcome also depends on its position and, where element values are mixed in, on the elements
 * read before it.
 */
package app.hash144;

import app.hash75.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Digester {

    /**
     * Public and mutable: every method starts its mixing from this value and none of them assigns
     * it, so changing it between calls changes all later outputs for the same input.
     */
    public int seed = 20032;
    public final long baseKey;

    public Digester() {
        this.baseKey = 752106097L;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int, then sorts those mixed values, not the
     * inputs themselves. The returned array has length min(in.length, 32) and is empty for null.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 752106231;
        int salt = bitCount ^ 0x2cd43af7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];

            // Two rounds that advance salt and state without reading x, so these steps depend only
            // on the element's position and on the values carried over from earlier elements.
            for (int k = 0; k < 2; k++) {
                salt ^= (salt ^ salt) - (salt + acc) * 205;
                state += Integer.highestOneBit(state) ^ state;
            }

            int mixed = state ^ ((this.seed | salt) ^ salt & 0x287) - (acc - salt);
            int round = 3;
            // Runs with round equal to 3, 2 and 1, so acc is updated exactly three times per
            // element; the comparison of salt - round with mixed chooses how acc is combined.
            do {
                if (salt - round != mixed) {
                    acc -= (acc + salt) * 669 + (salt >> (salt & 0x1f));
                } else {
                    acc += salt * salt ^ Integer.rotateRight(acc, round & 0x1f);
                }
            } while (--round > 0);
            salt = salt & 0x302 ^ (salt | salt);
            // The input element x enters only here, after the mixing rounds; acc, salt and state
            // then carry its effect into every later element's derived value.
            state = mixed - (mixed + mixed + Integer.rotateLeft(acc, salt & 0x1f)) + x;
            r[i] = Integer.rotateLeft(state, 23) - salt ^ acc;
        }
        // selection sort over the derived values
        int i = 0, j, key;
        // For each position i, the inner scan finds the smallest remaining value (the largest when
        // descending) and swaps it into place. With r = {5, 2, 9}, ascending gives {2, 5, 9};
        // descending first swaps 9 forward to get {9, 2, 5}, then 5 to get {9, 5, 2}. The
        // quadratic cost stays bounded because n is at most 32.
        while (i < n) {
            j = i + 1; key = i;
            while (j < n) {
                // Strict comparisons mean an equal later value never replaces the current key, so
                // the earliest of several equal candidates is the one swapped forward.
                boolean cond = descending ? r[j] > r[key] : r[j] < r[key];
                if (cond) key = j;
                j++;
            }
            int tmp = r[i]; r[i] = r[key]; r[key] = tmp;
            i++;
        }
        return r;
    }

    /**
     * Counts each of the first 32 strings under a key made of the trimmed text plus a mixed hex
     * suffix. The map keeps first-seen order and is empty for null input.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 752106757;
        int salt = bitCount ^ 0x2cd43d05;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = input[i];
            // A null element hashes as 0 here and becomes the empty string in the key below, so
            // nulls and blank strings share the same text part.
            int h = (s0 == null) ? 0 : s0.hashCode();
            int base = this.seed;
            salt -= (acc | base) ^ acc & 0x67;
            state -= salt + salt - (salt >>> (acc & 0x1f));
            int mixed = acc + ((state + acc) * 615 + (base ^ state));
            // Two passes; the test salt - mixed != 28 chooses between rebuilding salt from mixed
            // and adjusting state.
            for (int k = 0; k < 2; k++) {
                if (salt - mixed != 28) {
                    salt = Integer.bitCount(salt) ^ mixed;
                } else {
                    state -= salt >> (mixed & 0x1f) ^ (this.seed ^ mixed);
                }
            }
            // The string's hash joins the state only here, through h * state, so later suffixes
            // depend on the earlier strings as well as on position.
            acc = (mixed ^ ((salt | state) ^ salt & 0x2e2)) + this.seed + h * state;

            String s1 = input[i];
            // The suffix is masked to 0..31 and printed without padding, as one or two lowercase
            // hex digits. A value of 26 yields "1a", so " ab " becomes "ab1a". Because the suffix
            // length varies, "a1" with suffix f and "a" with suffix 1f both give "a1f" and are
            // counted together.
            String key = (s1 == null ? "" : s1.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 29) + salt ^ acc) & 0x1f);

            // Equal trimmed strings are merged only when their suffixes also match. A new key
            // starts at 1, and an existing key is incremented in place without moving its
            // position.
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit value, reading them from last to first. Null or empty
     * input skips the loop and returns a value built only from seed and the starting constants.
     */
    public long hashLongs(long[] input) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 752106804;
        int salt = bitCount ^ 0x2cd43d34;
        int ni = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < ni; i++) {
            // Index ni - 1 - i walks backwards: with three elements the order is input[2],
            // input[1], input[0], so reversing the array changes the hash.
            long lv = input[ni - 1 - i];
            // XORs the high 32 bits into the low 32 and truncates, the same folding Long.hashCode
            // uses, so both halves of the long affect x.
            int x = (int) (lv ^ lv >>> 32);

            int t = state + (((state | acc) ^ state & 0x23) + (state - x));
            int t1 = salt - (salt << (t & 0x1f)) ^ Integer.reverse(this.seed);
            Integer.bitCount(t);
            // Four multiply-add rounds on t that use the same acc and t1 each time; every round
            // wraps on overflow.
            for (int j = 0; j < 4; j++) {
                t = (t + acc) * 431 + (t1 - acc);
            }

            // The signed, overflowing product chooses how state is reset. The first branch builds
            // state from t1 alone, which depends on x only through t's shift amount. The else
            // branch feeds x into state directly.
            if ((t + t) * 469 >= 4) {
                state = (t1 | t1) ^ t1 & 0x42;
            } else {
                state = t - (((x | t) ^ t & 0x2f4) - (acc - t1));
            }

            // acc and salt carry this element's mix into the next iteration and into the packed
            // result.
            acc -= (state + acc) * 755 - Integer.rotateLeft(state, state & 0x1f);
            salt = t1 - (Integer.reverseBytes(this.seed) ^ acc ^ (t1 + t1) * 637);
        }

        // Shifts bind before ^, and & binds before ^, so the high word is the rotated mix and the
        // low word is state masked to 32 bits. The mask stops a negative state, such as -1, from
        // sign-extending and flipping every bit of the high word.
        return (long) (Integer.rotateLeft(state, 18) + salt ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Copies each entry under a new key made of the prefix, then String.valueOf of the old key,
     * then a hex suffix from the running mix. Each value is stored as String.valueOf of the old
     * value, so a null value becomes "null". The key's text never enters the mix, so the sequence
     * of suffixes depends only on seed and on how many entries came before.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 752106116;
        int salt = reverseBytes ^ 0x2cd43a84;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input returns an empty map before any mixing. A null prefix is treated as empty, so
        // the concatenation below never inserts "null" for it.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // A null key becomes the text "null" here.
            String key = String.valueOf(e.getKey());
            int x = salt + (salt + state + (Integer.bitCount(state) ^ acc));

            int round = 2;
            int shift;
            // Runs twice. Each round unsigned-shifts x right by the low five bits of the current
            // state, and the shift from the last round is reused in the acc update below.
            do {
                state -= x ^ x ^ ((state | acc) ^ state & 0xed);
                shift = state & 0x1f;
                x >>>= shift;
            } while (--round > 0);

            int m = acc ^ state ^ state * state;
            int k = acc + ((m + state) * 781 - (state >>> (acc & 0x1f)));
            acc = k ^ (state << shift) - (state - k);
            salt = m - ((acc | state) ^ acc & 0x2f5 ^ acc >>> (acc & 0x1f));

            // toHexString prints the 32-bit value as unsigned and without leading zeros: 255 gives
            // "ff" and -1 gives "ffffffff", so the suffix is one to eight hex digits.
            String saltHex = Integer.toHexString(Integer.rotateLeft(state, 26) - salt ^ acc);
            String newKey = prefix + key + saltHex;
            // If two entries produce the same new key, the later value overwrites the earlier one,
            // while the LinkedHashMap keeps the position of the first insertion.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one printable char for each of the first 64 input chars, taken in reverse order.
     * Null gives an empty string, and the output length equals min(length, 64).
     */
    public String scrambleString(String input) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 752106581;
        int salt = reverse ^ 0x2cd43c55;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // charAt(n - 1 - i) reads the capped prefix backwards: for "abc" the chars are mixed
            // as c, b, a, so output position 0 comes from the last char.
            char c = s.charAt(n - 1 - i);
            // The char code enters acc only here; every later step in the iteration mixes acc,
            // salt and state.
            acc ^= ((salt | acc) ^ salt & 0x2c9) + c;
            state = Integer.rotateRight(acc, state & 0x1f) ^ (salt + salt) * 637;
            salt ^= acc * acc;
            for (int k = 0; k < 2; k++) {
                acc = salt + state;
                state -= salt >>> (k & 0x1f);
            }
            int round = 2;
            // round starts at 2, so this body runs twice.
            do {
                int t = acc >> (state & 0x1f) ^ ((salt | state) ^ salt & 0x243);
                acc = t ^ (t + salt) * 291;
            } while (--round > 0);
            // Masking to 0..63 and adding 32 keeps every output char in 32..95, the range from
            // space to underscore. A mixed value whose low six bits are 5 gives char 37, '%'.
            out.append((char) (((Integer.rotateLeft(state, 20) - salt ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scans the first 32 elements, mixing each with a code that depends on the target. Returns the
     * index of the last element whose mix equals target, or -1 if none matches or the array is
     * null or empty.
     */
    public int indexOfMixed(int[] arr, int target) {
        int code = this.seed ^ target;
        int accx = Integer.bitCount(code) ^ 0x2cd43a97;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int avn = arr[i];
            int t = code - (code + 752106135 + Integer.rotateRight(752106135, code & 0x1f)) + avn;
            for (int j = 0; j < 2; j++) {
                // Shifts bind before ==. For j = 0 the test accx >>> 0 == accx holds, so the
                // constant is XORed in. For j = 1 the test holds only when accx is 0; otherwise t,
                // shifted left by its own low five bits, is XORed in.
                accx ^= accx >>> (j & 0x1f) == accx ? -8338159 : t << (t & 0x1f);
            }
            int rev = Integer.reverse(752106135) ^ accx;
            int base = this.seed;
            // arr[i] reaches accx and code through t, so the value compared below depends on this
            // element and on all earlier ones.
            accx += rev - (t + base) * 231;
            int u = t - (752106135 + accx);
            code = u ^ ((accx | 0x2cd43a97) ^ accx & 0x2e2 ^ Integer.rotateRight(u, base & 0x1f));

            // There is no break, so a later match overwrites found and the result is the last
            // matching index.
            if ((Integer.rotateLeft(752106135, 19) + accx ^ code) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Tallies the first 32 strings under the trimmed text plus a 0..31 hex suffix, in first-seen
     * order. Null elements are hashed as 0 and keyed by empty text.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int state = 752106275;
        int accx = reverse ^ 0x2cd43b23;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String ws = words[i];
            x += accx + x - (((ws == null ? 0 : ws.hashCode()) | state) ^ state & 0x325);
            // accx is reset to zero here, so only the first element's update above sees its
            // starting value; from then on, both the update and the suffix use accx = 0.
            accx = x - x;
            state = (state ^ (this.seed ^ x)) + (Integer.reverse(x) ^ x);
            String key = words[i];
            key = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 11) - accx ^ x) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, (cur == null ? 1 : cur + 1));
        }
        return m;
    }

    /**
     * Mixes one int with seed into another int; the result is a pure function of x and seed.
     */
    public int mixInt(int x) {
        int code = this.seed ^ x;
        int t = Integer.reverse(code) ^ 0x2cd43d38;
        int seq = this.seed;
        int h = (t + ((752106808 + seq) * 65 ^ 0x59a87a70) - x + code) * 571 ^ seq * 752106808;
        Integer.rotateRight(code, h & 0x1f);

        // Each pass recomputes h from code alone, so after the loop h equals (code + 752106808) *
        // 315, with wraparound.
        for (int k = 0; k < 3; k++) {
            h = (code + 752106808) * 315;
        }

        int r;
        // In the usual branch r = 752106808 - (x + 752106808), which wraps to -x; for example, x =
        // 5 gives r = -5. The other branch sets r to a fixed negative constant.
        if ((Integer.reverse(h) ^ code) != 752106808) {
            code ^= (this.seed | code) ^ code & 0x1fc;
            r = 752106808 - (x + 752106808);
        } else {
            r = -752106808;
        }

        int m = h + ((h | h) ^ h & 0x89);
        return Integer.rotateLeft(r + ((this.seed + r) * 663 ^ Integer.rotateRight(code, m & 0x1f)), 3) - m ^ code;
    }

    /**
     * Tallies the first 32 strings under the trimmed text plus a 0..31 hex suffix. Here a four-way
     * switch chooses the mixing path for each string.
     */
    public Map<String, Integer> tallyBuckets(String[] arr) {
        int code = this.seed;
        int reverse = Integer.reverse(code);
        int state = 752107091;
        int accx = reverse ^ 0x2cd43e53;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int iw = 0; iw < n; iw++) {
            String s = arr[iw];
            int val = s == null ? 0 : s.hashCode();

            // Masking with 3 yields 0..3, which selects how the string hash val updates state or
            // code for this element.
            switch ((accx + code) * 555 & 3) {
                case 0:
                    state = (state + val) * 205 + this.seed * state;
                    break;
                case 1:
                    state += state ^ state;
                    break;
                case 2:
                    code ^= (Integer.lowestOneBit(val) ^ state) - ((accx | val) ^ accx & 0x1e0);
                    break;
                case 3:
                    code ^= val;
                    break;
                default:
                    accx ^= Integer.rotateLeft(code, code & 0x1f) ^ state * val;
            }

            // Three derived values are rebuilt for each element and folded into state in order,
            // each one combined with code.
            int[] salts = new int[3];
            int m1b = accx + (accx + state) - (code >> (val & 0x1f));
            salts[0] = m1b - code;
            salts[1] = m1b * state;
            salts[2] = (this.seed + code) * 331;
            for (int i = 0; i < 3; i++) {
                state -= (salts[i] | code) ^ code & 0xe;
            }
            // accx is recomputed from state and code, and it then selects the next element's
            // switch case.
            accx = (Integer.reverse(state) ^ state) - (state - code);

            String key = arr[iw];
            key = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 17) ^ code ^ accx) & 0x1f);

            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor in 1..128 and divides by |accx| + 1;
     * both numbers come from mixing the input's bit pattern. The output length is min(length, 32),
     * and it is empty for null.
     */
    public double[] scaleDoubles(double[] input) {
        int code = this.seed;
        int reverseBytes = Integer.reverseBytes(code);
        int acc = 752106211;
        int accx = reverseBytes ^ 0x2cd43ae3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int m1a = 0; m1a < n; m1a++) {
            // Casting the raw long bits to int keeps only the low 32 bits of the IEEE 754 pattern.
            // For 1.0, whose bits are 0x3FF0000000000000, this is 0, so values that differ only in
            // their high bits start the mix alike.
            int dz = (int) Double.doubleToLongBits(input[m1a]);
            accx = (accx ^ accx - this.seed - (Integer.reverseBytes(code) ^ acc)) - (code + code) * 509 + (acc >>> (acc & 0x1f));
            acc = (Integer.reverse(dz) ^ accx) + accx * accx;

            // Three passes. The test accx - code >= accx wraps on overflow, so it does not reduce
            // to code <= 0: with accx = Integer.MIN_VALUE and code = 1 it holds.
            for (int i = 0; i < 3; i++) {
                if (accx - code >= accx) {
                    acc -= acc >> (code & 0x1f);
                } else {
                    accx ^= (acc | i) ^ acc & 0x3ac;
                }
            }
            code ^= (acc + acc) * 115;
            int round = 3;
            do {
                int t = (accx + acc) * 993;
                accx = t + Integer.rotateRight(t, t & 0x1f);
            } while (--round > 0);
            // The mask keeps 0..127, so js lies in 1.0..128.0.
            double js = ((Integer.rotateLeft(acc, 28) - accx ^ code) & 0x7f) + 1.0;
            // accx is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648
            // instead of staying negative, and the divisor is at least 1. Example: 2.0 with js 4
            // and accx -3 gives 2.0 * 4 / 4 = 2.0. Zero stays zero, and NaN or infinite inputs
            // stay NaN or infinite.
            out[m1a] = input[m1a] * js / (Math.abs((double) accx) + 1.0);
        }
        return out;
    }

    /**
     * Rewrites keys, not values: each entry is stored under prefix + old key + a hex suffix, with
     * the value turned into a string. The key text does not enter the mix, so the suffixes follow
     * only seed and entry order.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int m1b = 752107033;
        int m1c = reverse ^ 0x2cd43e19;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = m1b + ((m1c >>> (acc & 0x1f)) - (Integer.bitCount(m1b) ^ m1c)) + Integer.rotateLeft(m1c, this.seed & 0x1f);
            acc -= m1c >> (m1c & 0x1f);
            int v = m1c << (h & 0x1f);
            int ii = 1;
            // ii starts at 1, so the body runs exactly once per entry.
            while (ii-- > 0) {
                if (acc >> (v & 0x1f) < m1c) {
                    v = (m1c | acc) ^ m1c & 0x3af ^ (this.seed + acc) * 959;
                } else {
                    v -= ((v | v) ^ v & 0x350) + (acc - acc);
                }
            }
            // Subtraction binds before ^, so v - v is 0 and m1b becomes acc ^ m1c.
            m1b = v - v ^ (acc ^ m1c);
            String res = prefix + key + Integer.toHexString(Integer.rotateLeft(m1b, 7) - m1c ^ acc);
            out.put(res, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int. a and b first meet through XOR, but a is also used on
     * its own, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int code = b ^ a ^ seed;
        int mixed0 = Integer.reverseBytes(code) ^ 0x2cd43cbd;
        int z = Integer.rotateLeft(752106685, mixed0 & 0x1f) - (mixed0 + a);
        int h = seed * z ^ (z ^ 0x2cd43cbd);
        // h is shifted by its own low five bits, and a signed comparison with z chooses whether h
        // or z is adjusted.
        if (h << (h & 0x1f) < z) {
            h = (h ^ (z ^ h)) - Integer.rotateLeft(code, z & 0x1f);
        } else {
            z ^= (Integer.bitCount(h) ^ code) - ((h | h) ^ h & 0x398);
        }
        int m1b = Integer.lowestOneBit(h) ^ z;
        // The comparison is signed, so any rotated value with its top bit set counts as below 8.
        if (Integer.rotateRight(code, code & 0x1f) >= 8) {
            code = (seed | z) ^ z & 0xf8;
        } else {
            z = code - code;
        }
        int result = z - (z + m1b);
        return Integer.rotateLeft(m1b, 11) ^ code ^ result;
    }

    /**
     * Mixes two ints and seed; besides entering code, a is used again in the branch test and in m.
     */
    public int mixPairAlt(int a, int b) {
        int code = b ^ a ^ seed;
        int salt = Integer.reverse(code) ^ 0x2cd43c6c;
        int h;
        // salt * code wraps on overflow before it is compared with a.
        if (salt * code < a) {
            code ^= salt - seed;
            h = salt - (183619 - Integer.rotateRight(752106604, salt & 0x1f));
        } else {
            h = salt & 0x344 ^ (salt | code) ^ code >> (seed & 0x1f);
        }
        int m = a + h ^ h;
        int r = m + m * code;
        return r - (752106604 >> (r & 0x1f)) ^ (code ^ Integer.rotateLeft(752106604, 25));
    }

    /**
     * Scans the first 32 elements with its own mix and returns the last index whose mix equals
     * target, or -1.
     */
    public int findIndexOf(int[] arr, int target) {
        int code = seed ^ target;
        int bitCount = Integer.bitCount(code);
        int acc = 752107031;
        int m1a = bitCount ^ 0x2cd43e17;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            code -= (m1a | code) ^ m1a & 0x347;
            m1a -= m1a * code;
            // Three rounds feed the element's value and its bit count into m1a, while code is
            // rotated by its own low five bits.
            for (int k = 0; k < 3; k++) {
                m1a -= ((m1a | v) ^ m1a & 0x25e) + (Integer.bitCount(v) ^ code);
                code = Integer.rotateLeft(code, code & 0x1f) - (code ^ acc);
            }
            acc += (acc | code) ^ acc & 0x296;
            for (int k = 0; k < 3; k++) {
                m1a -= Integer.rotateLeft(acc, m1a & 0x1f);
            }
            // There is no break, so later matches replace earlier ones.
            if ((Integer.rotateLeft(acc, 4) + m1a ^ code) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes x, y and seed into one int; x is also used on its own, so argument order matters.
     */
    public int mixTwo(int x, int y) {
        int code = y ^ x ^ this.seed;
        int bitCount = Integer.bitCount(code);
        int acc = 752106171;
        int k1 = bitCount ^ 0x2cd43abb;
        int k2 = k1 ^ (k1 << (x & 0x1f)) - (752106171 - x);
        int base = this.seed;
        int k3 = code - (((code | base) ^ code & 0x8e) + (Integer.reverseBytes(base) ^ 0x2cd43abb));
        int t = k3 ^ ((752106171 + k3) * 341 ^ (Integer.reverseBytes(k3) ^ k2));
        Integer.rotateRight(t, this.seed & 0x1f);
        // Three passes of an OR/XOR/AND update on t with fixed masks.
        for (int i = 0; i < 3; i++) {
            t ^= (t | 0x2cd43abb) ^ t & 0xda;
        }
        int k4 = k2 - ((x | 0x2cd43abb) ^ 0x230);
        // The low two bits pick one of three outcomes. Case 1 changes k4 and leaves acc at its
        // starting constant, while values 2 and 3 both take default.
        switch ((t + 752106171) * 977 & 3) {
            case 0: acc = k4 * t ^ ((this.seed | t) ^ t & 0x10a); break;
            case 1: k4 ^= t - this.seed; break;
            default: acc = 752106171 - ((Integer.lowestOneBit(t) ^ k4) - (k4 - t)); break;
        }
        return Integer.rotateLeft(acc, 5) ^ t ^ k4;
    }

    /**
     * Folds up to 32 longs into a 64-bit value, reading them from last to first and folding each
     * one as high XOR low.
     */
    public long hashLongsAlt(long[] input) {
        int code = this.seed;
        int reverse = Integer.reverse(code);
        int acc = 752107036;
        int t = reverse ^ 0x2cd43e1c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long la = input[n - 1 - i];
            int h = (int) (la ^ la >>> 32);
            int shift = code & 0x1f;
            Integer.rotateLeft(t, shift);
            Integer.highestOneBit(this.seed);
            // Three rounds on acc using t and code, which carry the mix of the earlier elements.
            for (int k = 0; k < 3; k++) {
                acc ^= (acc + t) * 533 ^ code - acc;
            }

            int m1b = t ^ (this.seed * t ^ ((t | t) ^ t & 0xd9));
            // Selects by the low two bits; 2 and 3 both take default.
            switch ((m1b + acc) * 949 & 3) {
                case 0:
                    acc -= (acc - acc) + (m1b + m1b);
                    break;
                case 1:
                    m1b ^= Integer.rotateRight(code, shift) - (acc - code);
                    break;
                default:
                    acc -= (Integer.lowestOneBit(code) ^ code) + (acc >>> (m1b & 0x1f));
            }
            acc ^= Integer.bitCount(acc) ^ code;
            int rotateRight = Integer.rotateRight(code, shift);
            int off = code ^ (Integer.rotateLeft(m1b, shift) ^ rotateRight);
            // The element's folded value h enters only through t and code here, which feed the
            // next element and the packed result.
            t = m1b + ((acc | h) ^ acc & 0x130 ^ (off ^ m1b));
            code = off - (this.seed + off + (h + acc) * 825);
        }

        // Packs the mix into the high word and acc's low 32 bits, masked against sign extension,
        // into the low word.
        return (long) (Integer.rotateLeft(acc, 9) - t ^ code) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes x through a new HashMixer6 and its rehashInt call, then mixes that result with seed;
     * the output therefore also depends on what rehashInt returns.
     */
    public int mixWithLibrary(int x) {
        int mixed = new HashMixer6().rehashInt(x);
        int code = this.seed ^ mixed;
        int salt = Integer.reverseBytes(code) ^ 0x2cd43bc1;
        int ac = 752106433 - (((code | code) ^ code & 0x3a9) + (salt - mixed));
        int rounds = 2;
        // Runs twice; the equality test chooses between adjusting ac and adjusting salt.
        while (rounds-- > 0) {
            if ((this.seed + code) * 49 == salt) {
                ac += Integer.highestOneBit(salt) ^ salt;
            } else {
                salt -= code * salt + Integer.rotateRight(ac, salt & 0x1f);
            }
        }
        int base = this.seed;
        int acc = code ^ (ac >> (base & 0x1f)) + (Integer.lowestOneBit(base) ^ salt);
        int combined = (Integer.bitCount(ac - ac * ac) ^ acc) - (acc + acc);
        int pad = salt ^ Integer.rotateRight(salt, combined & 0x1f) - ((this.seed | combined) ^ combined & 0xe4);
        return acc ^ Integer.rotateLeft(combined + (combined + acc), 11) - pad;
    }

    /**
     * Cuts the first 64 chars, in order, into consecutive pieces at positions chosen by the
     * running mix, so joining the pieces gives back that prefix. Null or empty input yields an
     * empty list, and no piece is empty.
     */
    public List<String> splitWords(String input) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int z = 752107015;
        int h = reverseBytes ^ 0x2cd43e07;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // k -= k + z leaves k equal to -z, with wraparound.
            k -= k + z;
            int t = h ^ (Integer.reverse(h) ^ h) - ((z | h) ^ z & 0x136);
            // The char enters the mix here, through k * c.
            z ^= k * c;
            for (int j = 0; j < 4; j++) {
                t -= k ^ z;
                z += Integer.highestOneBit(this.seed) ^ t ^ k * t;
            }
            h = t ^ this.seed * k;

            sb.append(c);
            // The char is appended before the test, so a cut ends the piece with this char; a cut
            // happens when the low two bits of the mix are zero.
            if (((Integer.rotateLeft(z, 14) - h ^ k) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut ended.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 chars, in order, into consecutive non-empty pieces that join back to the
     * prefix; a piece ends where the three low bits of the check are zero.
     */
    public List<String> splitSegmentsAlt(String input) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int t0 = 752106552;
        int rol = bitCount ^ 0x2cd43c38;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            t0 -= acc * t0;
            // The char enters only as a shift amount, c & 0x1f, applied to rol.
            int iter = acc + ((this.seed + acc) * 249 - (rol >> (c & 0x1f)));
            int k = 1;
            // k starts at 1, so the branch runs once, with k = 0.
            while (k-- > 0) {
                if (rol + k < 26) {
                    t0 ^= (iter >>> (rol & 0x1f)) - iter * rol;
                } else {
                    iter -= Integer.reverse(rol) ^ rol;
                }
            }
            acc = iter - ((t0 + iter) * 851 ^ iter >>> (iter & 0x1f));

            sb.append(c);
            int check = (Integer.rotateLeft(t0, 16) ^ acc ^ rol) & 7;
            if (check == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs from seed and count alone: a negative count gives an
     * empty list and 100 gives 64 items.
     */
    public List<Long> generateLongs(int count) {
        int t0 = seed ^ count;
        int reverse = Integer.reverse(t0);
        int t1 = 752106425;
        int sel = reverse ^ 0x2cd43bb9;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // seed * t0 & 3 picks one of four updates; t0 itself changes, so the case can vary
            // from item to item.
            switch (seed * t0 & 3) {
                case 0: sel ^= (Integer.reverse(t1) ^ t1) - (t0 << (sel & 0x1f)); break;
                case 1: t0 ^= sel ^ sel; break;
                case 2: t0 = (t1 + i) * 7; break;
                default: t1 ^= sel + t0;
            }
            int mix = t1 + seed * t0;
            // Two passes that compare sel - t0 with mix, both computed with wraparound.
            for (int j = 0; j < 2; j++) {
                if (sel - t0 <= mix) {
                    mix ^= mix >> (seed & 0x1f);
                } else {
                    t0 -= sel + sel - (t0 - mix);
                }
            }
            int low = Integer.lowestOneBit(seed) ^ t0;
            t1 = low - (t0 ^ low);
            // Each long packs a mixed high word with t1's low 32 bits, masked so that a negative
            // t1 does not sign-extend into the high word.
            list.add((long) (Integer.rotateLeft(t1, 13) - sel ^ t0) << 32 ^ t1 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Stores each entry under prefix + String.valueOf(key) + a hex suffix, with the value as a
     * string. The key's hashCode feeds the mix, and t carries over from earlier entries, so the
     * same key can get different suffixes in different maps.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int t = this.seed;
        Integer.bitCount(t);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int a = Integer.rotateRight(t, 2) + ((h | 0x2cd43e02) ^ 2);
            for (int i4 = 0; i4 < 4; i4++) {
                t ^= a - 752107010;
            }
            int base = this.seed;
            // The low two bits pick the update; case 1 changes a, which is used again in the
            // suffix.
            switch (((a | base) ^ a & 0x75) & 3) {
                case 0:
                    t += (Integer.highestOneBit(752107010) ^ t) - (t + 752107010);
                    break;
                case 1:
                    a ^= Integer.rotateRight(t, base & 0x1f);
                    break;
                default:
                    t ^= t >>> 2;
            }
            t ^= this.seed + t - (t >> 2);

            String salt = Integer.toHexString(Integer.rotateLeft(752107010, 12) - a ^ t);
            // When new keys collide, the later value wins and the key stays at the first entry's
            // position.
            out.put(prefix + k + salt, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in order, into non-empty pieces. Because the mask is 5, a piece
     * ends when bits 0 and 2 of the check are both zero.
     */
    public List<String> splitHashed(String input) {
        int code = this.seed;
        int reverseBytes = Integer.reverseBytes(code);
        int h = 752106769;
        int l = reverseBytes ^ 0x2cd43d11;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int j = 2;
            while (j-- > 0) {
                // Inside the loop j is 1 and then 0, so l is shifted left by 1 in the first pass
                // and by 0 in the second.
                h = h + (code + l ^ code >> (h & 0x1f)) + (l << (j & 0x1f));
            }
            int t = h + (code << (l & 0x1f));
            // The + binds before ^, and l ^ l is 0, so m is t + c; this is where the char enters.
            int m = l ^ l ^ t + c;
            h = t ^ (m + code) * 945 + (this.seed + t) * 951;
            l = m ^ (Integer.bitCount(m) ^ code) + (Integer.bitCount(this.seed) ^ code);
            // Four rounds of updates to code, each mixing in h and l.
            for (int k = 0; k < 4; k++) {
                code = code ^ code * h + (l >>> (code & 0x1f)) ^ h >> (l & 0x1f);
            }
            sb.append(c);
            int check = (Integer.rotateLeft(h, 26) + l ^ code) & 5;
            if (check == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reads the first 64 chars in reverse and emits one char in 32..95 for each of them.
     */
    public String scrambleText(String input) {
        int code = this.seed;
        int bitCount = Integer.bitCount(code);
        int a = 752106671;
        int h = bitCount ^ 0x2cd43caf;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The char supplies a rotation amount here and is added directly only in case 0.
            int t = h + Integer.rotateRight(a, c & 0x1f);
            int base = this.seed;
            int k = a + ((code ^ base) - (base ^ code));
            // Case 2 leaves code and k unchanged for this char.
            switch (Integer.rotateRight(code, t & 0x1f) & 3) {
                case 0:
                    code ^= (t + c) * 637 - (Integer.bitCount(c) ^ k);
                    break;
                case 1:
                    k = (k << (this.seed & 0x1f)) + (this.seed + code) * 599;
                    break;
                case 2:
                    break;
                case 3:
                    code = (code ^ k) - (this.seed ^ k);
                    break;
                default:
                    code = (Integer.lowestOneBit(t) ^ k) - (t + code);
            }
            int[] shifts = new int[2];
            h = (k + k) * 581;
            a = k - (k + code) * 979;
            shifts[0] = a ^ h;
            shifts[1] = code ^ h;
            // Each pass shifts h left by a different derived amount and adds the result, wrapping
            // on overflow.
            for (int j = 0; j < 2; j++) {
                h += h << (shifts[j] & 0x1f);
            }
            out.append((char) (((Integer.rotateLeft(a, 6) - h ^ code) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Rewrites keys as prefix + old key + a hex suffix, and the key's hashCode feeds the mix.
     * Values become strings, null input gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> hashPrefixMap(Map<String, String> input, String prefix) {
        int code = this.seed;
        int reverseBytes = Integer.reverseBytes(code);
        int h = 752106657;
        int k = reverseBytes ^ 0x2cd43ca1;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int base = this.seed;
            int m = h - (h + k) * 131 - (k + base) * 123;
            int tmp = m - ((k >> 1) - (m + base)) - (kh + k ^ k >> (base & 0x1f));
            // code is unsigned-shifted by its own low five bits before 2 * tmp is subtracted.
            code = (code >>> (code & 0x1f)) - (tmp + tmp);
            int next = k + ((tmp ^ base) - (tmp - tmp));
            h = tmp - (code + next);
            k = next + (h >> (next & 0x1f));
            String salt = Integer.toHexString(Integer.rotateLeft(h, 11) - k ^ code);
            String mapped = prefix + key + salt;
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed, then returns the greatest common divisor of two adjusted magnitudes
     * XORed with the mix.
     */
    public long mixLongs(int a, int b) {
        // r holds four shift sources that the loop below uses in order.
        int[] r = new int[4];
        int code = a ^ b ^ seed;
        int salt = Integer.bitCount(code) ^ 0x2cd43c93;
        int z = code ^ 752106643 + salt + (code - code);
        int t = 0x2cd43c93 ^ (752106643 + z ^ salt - 752106643);
        int w = z - (Integer.rotateLeft(salt, seed & 0x1f) + Integer.rotateRight(salt, seed & 0x1f));
        r[0] = Integer.rotateLeft(salt, seed & 0x1f);
        r[1] = w - a;
        r[2] = salt ^ a;
        r[3] = salt - seed;
        for (int idx = 0; idx < 4; idx++) {
            t += Integer.rotateRight(t, r[idx] & 0x1f) ^ (Integer.highestOneBit(salt) ^ salt);
        }
        int m1 = salt * seed;
        int rounds = 1;
        while (rounds-- > 0) {
            t += m1 >>> (m1 & 0x1f);
            m1 ^= (seed | t) ^ t & 0x330;
        }

        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive, and
        // adding (w & 0xff) + 1 makes av at least 1, so the loop never starts from zero.
        long av = Math.abs((long) a) + (w & 0xff) + 1L;
        long bv = Math.abs((long) b) + (t & 0xff) + 1L;

        // gcd of the two adjusted magnitudes
        while (true) {
            // Euclid's step. With av = 12 and bv = 18, the pair goes to (18, 12), then (12, 6),
            // then (6, 0), and the next pass returns 6 XORed with the mix. The remainder shrinks
            // on each pass, so the loop ends.
            long prev = av;
            av = bv;
            if (av == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(t, 1) - m1);
            }
            bv = prev % av;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a 64-bit value. Null rows are skipped, rows may
     * differ in length, and each row is read from its last kept column back to column 0.
     */
    public long hashMatrix(int[][] arr) {
        int t2 = this.seed;
        int bitCount = Integer.bitCount(t2);
        int m1 = 752106347;
        int t1 = bitCount ^ 0x2cd43b6b;
        int rows = arr == null ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rows; i++) {
            if (arr[i] == null) continue;
            int cols = Math.min(arr[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j reverses the row: for a row 20 wide, cols is 16 and indices 15 down
                // to 0 are read, so elements past 16 never count.
                int v = arr[i][cols - 1 - j];
                int base = this.seed;
                int shift = t1 & 0x1f;
                int k = (t2 ^ (m1 >> (v & 0x1f) ^ t1 + base)) + t1 ^ m1 >>> shift;
                int d = m1 + m1;
                m1 -= d - d * 491;
                t2 = (k ^ m1 >>> shift) - ((m1 | base) ^ m1 & 0x36a);
                t1 = (t1 + m1) * 365 + (t2 - t2);
            }
        }
        // The high word is the rotated mix and the low word is m1 masked to 32 bits.
        return (long) (Integer.rotateLeft(m1, 8) ^ t2 ^ t1) << 32 ^ m1 & 0xffffffffL;
    }

    /**
     * Spreads the first 64 chars, read in reverse, over 10 buckets, adding a weight of 1 to 4 for
     * each char. The array has 10 entries in every case, all zero for empty input, and its total
     * lies between n and 4n.
     */
    public int[] histogramMod10(String s) {
        int code = this.seed;
        int reverse = Integer.reverse(code);
        int m = 752107056;
        int h = reverse ^ 0x2cd43e30;
        String s0 = s == null ? "" : s;
        int n = Math.min(s0.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(n - 1 - i);
            int rotateLeft = Integer.rotateLeft(h, code & 0x1f);
            int base = this.seed;
            h += rotateLeft ^ (h ^ base);
            int t = m + (h ^ code);
            int alt = t - base * t;
            m = alt + (c + alt ^ (Integer.reverse(alt) ^ h));
            for (int j = 0; j < 2; j++) {
                code = Integer.rotateRight(h, m & 0x1f) + ((m | m) ^ m & 0x336) ^ m >> (this.seed & 0x1f);
            }
            // Clearing the sign bit before % 10 keeps the index in 0..9; without it, a negative
            // value would give a negative remainder.
            int modv = ((Integer.rotateLeft(m, 30) ^ code ^ h) & 0x7fffffff) % 10;
            // (h & 3) + 1 gives a weight of 1 to 4.
            buckets[modv] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes the caller's hash with seed and then with the first 64 chars, read in reverse, into
     * one int. Null acts as empty, in which case the result depends on hash and seed alone.
     */
    public int digestString(String s, int hash) {
        int code = hash ^ this.seed;
        int bitCount = Integer.bitCount(code);
        int x = 752106605;
        int salt = bitCount ^ 0x2cd43c6d;
        String s0 = s == null ? "" : s;
        int n = Math.min(s0.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s0.charAt(n - 1 - i);
            int low = Integer.lowestOneBit(salt) ^ code;
            int base = this.seed;
            salt -= low + x * base;
            int m = x - (code - salt ^ ((code | code) ^ code & 0x36b));

            // ch is read only in case 2 of this switch, so a char handled by any other case does
            // not change the mixed values.
            switch ((m + code) * 711 & 3) {
                case 0: code = code * m ^ m * salt; break;
                case 1: salt += (salt | m) ^ salt & 0x116 ^ Integer.rotateLeft(code, m & 0x1f); break;
                case 2: code += (ch + salt) * 651 + m * m; break;
                case 3:
                    salt ^= (code | m) ^ code & 0x18a ^ Integer.rotateRight(code, base & 0x1f);
                    break;
                default:
                    m = (m ^ Integer.bitCount(ch)) - ((salt | code) ^ salt & 0x214);
            }

            x = m + (code - m ^ Integer.rotateLeft(m, this.seed & 0x1f));
        }
        return Integer.rotateLeft(x, 6) - salt ^ code;
    }

    /**
     * Spreads the first 64 chars, read in forward order, over nine buckets with a weight of 1 to 4
     * each.
     */
    public int[] histogramMod9(String s) {
        int code = this.seed;
        int reverseBytes = Integer.reverseBytes(code);
        int h = 752106341;
        int x = reverseBytes ^ 0x2cd43b65;
        String s0 = s == null ? "" : s;
        int n = Math.min(s0.length(), 64);
        int[] b = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(i);
            // Each pass overwrites code from h and x, so the pass with j = 3 determines code.
            for (int j = 0; j < 4; j++) {
                code = Integer.rotateRight(h, j & 0x1f) ^ x >> (h & 0x1f);
            }
            int tmp = x + ((code >> (x & 0x1f)) - Integer.rotateRight(h, c & 0x1f));
            code -= code - h ^ (this.seed + code) * 211;
            h += code - tmp;
            x = Integer.rotateRight(tmp, h & 0x1f) ^ (code + h) * 169;
            // The sign bit is cleared before % 9, so the index is 0..8.
            int idx = ((Integer.rotateLeft(h, 25) - x ^ code) & 0x7fffffff) % 9;
            // The weight, 1 to 4, comes from the low two bits of x.
            b[idx] += (x & 3) + 1;
        }
        return b;
    }

    /**
     * Scales the first 32 doubles by a factor of 1..128 divided by |h| + 1, with h mixed from each
     * input's low 32 bits.
     */
    public double[] scaleDoubleArray(double[] input) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int code = 752106650;
        int h = reverseBytes ^ 0x2cd43c9a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used, and the low five of those
            // also set shift.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int shift = bits & 0x1f;
            int r = Integer.rotateRight(code, this.seed & 0x1f) ^ code << shift;
            int t = r ^ (r >> shift) + (r - a);
            int hShift = h & 0x1f;
            if (Integer.rotateRight(t, hShift) < t) {
                h -= a - t - (t >> hShift);
                a = (bits + t) * 195;
            } else {
                int base = this.seed;
                t -= h - base - (base + a) * 735;
            }
            code = t + (a - this.seed);
            int k = 3;
            // Runs three times, with k = 3, 2, 1.
            do {
                if ((Integer.reverseBytes(h) ^ h) == a) {
                    a ^= (h | code) ^ h & 0x19d ^ (this.seed ^ a);
                } else {
                    a += (a >>> (code & 0x1f)) + (a ^ h);
                }
            } while (--k > 0);
            double js = ((Integer.rotateLeft(code, 8) ^ a ^ h) & 0x7f) + 1.0;
            // h is converted to double before Math.abs, so the divisor is at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = input[i] * js / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor of 1..128 divided by |h| + 1. Here the branch test
     * compares a wrapped product with the input's low bits.
     */
    public double[] scaleDoubleValues(double[] input) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int code = 752106558;
        int h = bitCount ^ 0x2cd43c3e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int m1 = a - (code * bits - Integer.rotateRight(a, this.seed & 0x1f));
            int shift = bits & 0x1f;
            int k1 = code ^ Integer.rotateLeft(m1, shift);
            code = k1 + (h >>> (k1 & 0x1f) ^ (k1 ^ m1));
            int m2 = (m1 + h) * 691;
            a = m2 - ((m2 >>> (m2 & 0x1f)) + Integer.rotateLeft(code, shift));
            // The product wraps, so the comparison is between signed 32-bit values.
            if ((a + a) * 531 > bits) {
                h -= a - this.seed - (h >> (a & 0x1f));
                code ^= code + a;
            } else {
                a = a ^ bits ^ this.seed * code;
            }
            double js = ((Integer.rotateLeft(code, 5) + h ^ a) & 0x7f) + 1.0;
            out[i] = input[i] * js / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 ints into at most 11 buckets keyed 0..10, listing v ^ x rather than v.
     * Buckets appear in first-use order, and a bucket exists only once it receives a value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int code = this.seed;
        int bitCount = Integer.bitCount(code);
        int h = 752106887;
        int x = bitCount ^ 0x2cd43d87;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = this.seed;
            h = (h ^ (h ^ x)) + (code + code + (x ^ v)) ^ x + base;
            code += Integer.bitCount(base) ^ x;
            x ^= h - h - (code ^ h);

            switch ((h + v) * 323 & 3) {
                case 0: x += (code + x) * 395; break;
                case 1: code -= (h + code) * 41 ^ code + code; break;
                case 2: x += h ^ v; break;
                default: h -= Integer.rotateLeft(h, code & 0x1f);
            }
            // The sign bit is cleared, then % 11 gives keys 0..10.
            int out = ((Integer.rotateLeft(h, 21) - x ^ code) & 0x7fffffff) % 11;
            List<Integer> lst = buckets.get(out);
            // Creates the bucket's list on first use; later values are appended in input order.
            if (lst == null) { lst = new ArrayList<>(); buckets.put(out, lst); }
            lst.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed. acc starts at 0 and k starts as the constant, because mixA - mixA
     * and mixA ^ mixA are both 0.
     */
    public int mixSingle(int x) {
        int code = seed ^ x;
        Integer.bitCount(code);
        int mixA = code - (752106989 - x);
        int k = 752106989 + (mixA ^ mixA);
        int acc = mixA - mixA;
        switch ((acc ^ k) & 3) {
            case 0: k = acc - k; break;
            case 1: mixA ^= Integer.rotateLeft(mixA, seed & 0x1f) + x * mixA; break;
            case 2: acc += seed * mixA - Integer.rotateLeft(mixA, acc & 0x1f); break;
            default: k -= mixA ^ acc;
        }
        return Integer.rotateLeft(k, 22) - acc ^ mixA;
    }

    /**
     * Groups the first 32 ints into buckets 0..2, with each list holding v ^ x in input order. The
     * TreeMap returns keys in ascending order rather than first-use order.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] arr) {
        int code = this.seed;
        int bitCount = Integer.bitCount(code);
        int h = 752106905;
        int x = bitCount ^ 0x2cd43d99;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] steps = new int[3];
            int v = arr[i];
            int t = h - ((code | x) ^ code & 0x171);
            int shifted = t >> (x & 0x1f);
            int u = t ^ (shifted ^ shifted);
            int base = this.seed;
            code += ((code | base) ^ code & 0xc4) - (base + u);
            int w = x + v;
            h = u ^ (w * 475 ^ Integer.rotateRight(u, u & 0x1f));
            steps[0] = code * v;
            steps[1] = x - h;
            steps[2] = w * 851;
            for (int j = 0; j < 3; j++) {
                code -= (Integer.lowestOneBit(x) ^ code) + ((steps[j] | x) ^ x & 0x16a);
            }

            // (code ^ seed) == code holds only when seed is 0, so with any non-zero seed the else
            // branch runs.
            if ((code ^ this.seed) == code) {
                x = h * this.seed ^ code * v;
                code ^= h - v - Integer.rotateLeft(h, this.seed & 0x1f);
            } else {
                h += x ^ v;
            }
            // The sign bit is cleared, then % 3 gives 0, 1 or 2.
            int key = ((Integer.rotateLeft(h, 9) - x ^ code) & 0x7fffffff) % 3;
            List<Integer> lst = buckets.get(key);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(key, lst); }
            lst.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Weighted nine-bucket histogram over the first 64 chars, read in forward order.
     */
    public int[] histogramHashed(String s) {
        int code = this.seed;
        int reverseBytes = Integer.reverseBytes(code);
        int mixed = 752106172;
        int acc = reverseBytes ^ 0x2cd43abc;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int m = mixed + ((Integer.reverse(code) ^ mixed) + (mixed - acc));
            int rot = m ^ Integer.rotateRight(acc, this.seed & 0x1f) - (code - m);
            int base = this.seed;
            mixed = (rot & 0x38 ^ (rot | code)) + (code + base) * 895;
            // The low two bits of the product pick which variable the char or code updates for
            // this element.
            switch ((acc + code) * 359 & 3) {
                case 0: acc ^= (Integer.bitCount(mixed) ^ acc) + (this.seed ^ acc); break;
                case 1: acc += Integer.rotateLeft(acc, c & 0x1f) ^ ((this.seed | code) ^ code & 0xf0); break;
                case 2: mixed ^= acc ^ c; break;
                case 3: code ^= code - base; break;
                default:
                    code = acc | acc;
                    code ^= acc & 0xcf;
            }
            acc += code * c - (acc - c);
            int j = 4;
            // j runs 4, 3, 2, 1, so code is multiplied by j and XORed four times.
            do {
                mixed -= code * c + (code ^ code);
                code ^= code * j;
            } while (--j > 0);
            // The sign bit is cleared, then % 9 gives a bucket from 0 to 8.
            int idx = ((Integer.rotateLeft(mixed, 20) + acc ^ code) & 0x7fffffff) % 9;
            counts[idx] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 chars read in reverse, so each piece holds reversed text and joining the
     * pieces gives the reversed prefix; for example, "abc" can become ["cb", "a"]. A piece ends
     * when bits 1 and 2 of the check are zero.
     */
    public List<String> splitSegments(String input) {
        int h = this.seed;
        int code = Integer.reverse(h) ^ 0x2cd43be7;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            code = code + (1504212942 - (code - c)) + h * 752106471;
            int t = h ^ code + code;
            int u;
            // The signed comparison of a wrapped product with code chooses how u is built from t.
            if ((code + 752106471) * 615 <= code) {
                u = t ^ (752106471 << (c & 0x1f) ^ 0xdc8fde0a);
            } else {
                u = t + ((code | 0x2cd43be7) ^ code & 0x2f4);
            }
            int w = u ^ u - code;
            h = 752106471 - w - w * 752106471;
            sb.append(c);
            if (((Integer.rotateLeft(752106471, 31) + code ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Weighted four-bucket histogram over the first 64 chars, read in reverse.
     */
    public int[] histogramMod4(String s) {
        int code = this.seed;
        int reverseBytes = Integer.reverseBytes(code);
        int x = 752106753;
        int h = reverseBytes ^ 0x2cd43d01;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            code -= (h + x) * 951 ^ Integer.rotateRight(code, x & 0x1f);
            // Integer.reverse moves the char's bits to the top of the int, so the char's lowest
            // bit becomes the sign of the left side.
            if ((Integer.reverse(c) ^ code) >= code) {
                x -= Integer.bitCount(x) ^ code ^ Integer.rotateLeft(x, this.seed & 0x1f);
                h = Integer.rotateLeft(h, x & 0x1f) + ((h | x) ^ x & 0x381);
            } else {
                h = (Integer.rotateLeft(code, c & 0x1f) ^ this.seed + code) + h;
            }
            int m = x + (Integer.lowestOneBit(h) ^ x);
            int base = this.seed;
            // m * base & 3 picks the update. Case 0 sets m to h, since h - h is 0 and m - (m - h)
            // leaves h.
            switch (m * base & 3) {
                case 0: m -= m - h - (h - h); break;
                case 1: code += code - base ^ (h ^ base); break;
                case 2: code ^= Integer.reverseBytes(c) ^ h; break;
                case 3: code += (h + m) * 85 + (code - m); break;
                default: h = (h ^ h) - h * c;
            }
            x = h - m - (Integer.reverse(c) ^ h);
            // The sign bit is cleared, then % 4 gives buckets 0..3.
            int idx = ((Integer.rotateLeft(x, 30) - h ^ code) & 0x7fffffff) % 4;
            buckets[idx] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed into another; x is used both in code and again in m.
     */
    public int mixValue(int x) {
        int code = seed ^ x;
        int t = Integer.reverse(code) ^ 0x2cd43c66;
        int sum = code + t;
        int k = 752106598 - (((code | 0x2cd43c66) ^ code & 0x74) - sum);
        int h = code + (Integer.highestOneBit(code) ^ k ^ sum * 219);
        int round = 2;
        // round starts at 2, so t is updated twice.
        do {
            t = t - seed * t - (h ^ k);
        } while (--round > 0);
        int m = k + (k - x);
        return Integer.rotateLeft((t + m) * 879 ^ m, 25) + t ^ h;
    }

    /**
     * Scans the first 32 elements and returns the last index whose mix equals target, or -1 if
     * none does.
     */
    public int indexOfMatch(int[] arr, int target) {
        int code = this.seed ^ target;
        int reverse = Integer.reverse(code);
        int t = 752106158;
        int k = reverse ^ 0x2cd43aae;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // t - t is 0, so m0 equals t.
            int m0 = t ^ t - t;
            int m = code ^ code * v + (code >>> (k & 0x1f));
            t = m0 + (m + m0) * 615;
            int j = 3;
            do {
                int base = this.seed;
                k ^= k * base + (m >>> (v & 0x1f));
                t -= base + m;
            } while (--j > 0);
            code = m ^ (Integer.rotateRight(t, k & 0x1f) ^ t << (t & 0x1f));

            // There is no break, so the last match wins.
            if ((Integer.rotateLeft(t, 17) - k ^ code) == target) found = i;
        }
        return found;
    }

    /**
     * Tallies the first 32 strings under the trimmed text plus a 0..31 hex suffix, in first-seen
     * order. Null elements hash as 0 and use empty text.
     */
    public Map<String, Integer> tallyHashes(String[] arr) {
        int code = this.seed;
        int bitCount = Integer.bitCount(code);
        int t = 752106613;
        int k = bitCount ^ 0x2cd43c75;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = arr[i];
            int h = key == null ? 0 : key.hashCode();
            int m;
            // Rotating t by code's low five bits and comparing it, signed, with t chooses how m
            // folds in the string hash.
            if (Integer.rotateLeft(t, code & 0x1f) > t) {
                code -= t + code ^ t << (k & 0x1f);
                m = t - (code * h ^ Integer.rotateLeft(t, this.seed & 0x1f));
            } else {
                m = t ^ (k + h) * 363 - (t - t);
            }
            int tt = k - (code + h ^ code * h);
            t = (code >> (h & 0x1f)) - (m & 0x2b5 ^ (m | h));
            Integer.highestOneBit(h);
            // Four passes, each adding seed and a multiple of t to tt.
            for (int j = 0; j < 4; j++) {
                tt = tt + this.seed + (t + t) * 81;
            }
            int mixh = tt ^ ((code | code) ^ code & 0x2ac) - (this.seed ^ t);
            k = mixh ^ ((h | mixh) ^ mixh & 0x27a ^ (mixh ^ mixh));

            String saltStr = Integer.toHexString((Integer.rotateLeft(t, 20) - k ^ code) & 0x1f);
            String newKey = (key == null ? "" : key.trim()) + saltStr;

            Integer prev = freq.get(newKey);
            freq.put(newKey, (prev == null ? 1 : prev + 1));
        }
        return freq;
    }

    /**
     * Cuts the first 64 chars, read in reverse, into non-empty pieces of reversed text and returns
     * them as an array; a piece ends when the low two bits of the check are zero.
     */
    public String[] chunkToArray(String input) {
        int code = this.seed;
        int bitCount = Integer.bitCount(code);
        int h = 752106990;
        int l = bitCount ^ 0x2cd43dee;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t;
            // The shift amount is h's own low five bits, and the result is compared with 24 to
            // choose how t and l are formed.
            if (h >>> (h & 0x1f) != 24) {
                t = h - ((l >>> (c & 0x1f)) + l * code);
                l += (Integer.reverse(this.seed) ^ code) + (code - t);
            } else {
                t = h ^ (l ^ code) + (l + l) * 13;
            }
            int prod = code * this.seed;
            int shift = prod & 0x1f;
            int u = t ^ (prod << shift ^ t >>> shift);
            int w = l + ((Integer.reverse(l) ^ u) + Integer.rotateRight(u, c & 0x1f));
            code = prod - (u + ((w ^ w) - (u << (w & 0x1f))) ^ w);
            h = code + c;
            l = w - h * c;
            sb.append(c);
            if (((Integer.rotateLeft(h, 8) ^ code ^ l) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // toArray is given an array of exactly the list's size, so it fills that array, and the
        // length equals the number of pieces.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 64 chars in reverse and emits one char in 32..95 for each of them.
     */
    public String scrambleChars(String input) {
        int code = this.seed;
        int reverse = Integer.reverse(code);
        int t = 752106551;
        int h = reverse ^ 0x2cd43c37;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base;
            // The branch decides whether the char enters h directly, through h * c, or only later
            // through u and the switch.
            if (((t | t) ^ t & 0xef) <= code) {
                h = h * c + Integer.rotateLeft(code, code & 0x1f);
                base = code + (this.seed + t) * 787;
            } else {
                base = code ^ Integer.lowestOneBit(this.seed) ^ (t + t) * 831;
            }
            int mix = base + (h ^ t) - ((t | h) ^ t & 0x3bd);
            int u = t - (mix * t ^ (Integer.lowestOneBit(mix) ^ h));
            t = u ^ (u - c ^ mix >>> (u & 0x1f));

            switch (((mix | t) ^ mix & 0x203) & 3) {
                case 0: t ^= h - this.seed ^ t * h; break;
                case 1: h ^= mix - this.seed; break;
                case 2: mix -= h - this.seed; break;
                case 3: h += (c + h) * 545 + (Integer.highestOneBit(t) ^ h); break;
                default: h += (Integer.reverse(c) ^ t) + (Integer.bitCount(c) ^ t);
            }
            code = mix + (t ^ h ^ this.seed + h);
            // The mask and the + 32 keep the output char between space and underscore.
            out.append((char) (((Integer.rotateLeft(t, 15) ^ code ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a, b and seed, then returns a gcd of adjusted magnitudes XORed with the mix.
     */
    public long mixPairLong(int a, int b) {
        int code = a ^ b ^ this.seed;
        int salt = Integer.reverseBytes(code) ^ 0x2cd43cbe;
        int base = this.seed;
        int h = code ^ ((salt | base) ^ salt & 0xe4);
        Integer.reverse(base);
        for (int i = 0; i < 3; i++) {
            h += Integer.bitCount(752106686) ^ 0x2cd43cbe ^ (Integer.reverseBytes(h) ^ salt);
        }
        int t = h + (h ^ h);
        int b1 = salt - (Integer.reverse(a) ^ salt ^ t - 752106686);
        int b2 = 752106686 + ((Integer.bitCount(this.seed) ^ t) - (t + t));
        // The low bytes of t and b2 adjust the magnitudes, and both values stay at least 1, so the
        // gcd loop ends with a positive result.
        long av = Math.abs((long) a) + (t & 0xff) + 1L;
        long bv = Math.abs((long) b) + (b2 & 0xff) + 1L;
        // gcd of the two adjusted magnitudes
        while (true) {
            // Euclid's step, as in mixLongs: the pair is replaced by (bv, av % bv) until the
            // second value reaches zero.
            long prev = av;
            av = bv;
            if (av == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(b2, 17) ^ b1);
            }
            bv = prev % av;
        }
    }

    /**
     * Maps the first 32 ints to 64-bit words and returns their running XOR: for words w0, w1, w2
     * the result is {w0, w0 ^ w1, w0 ^ w1 ^ w2}.
     */
    public long[] cumulativeLongs(int[] in) {
        int code = this.seed;
        int bitCount = Integer.bitCount(code);
        int t = 752107031;
        int b = bitCount ^ 0x2cd43e17;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] arr = new long[n];
        long p = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Each pass computes t from code and b only, so four passes leave the same t as one.
            for (int k = 0; k < 4; k++) {
                t = Integer.rotateLeft(code, code & 0x1f) + (b + code);
            }
            int base = this.seed;
            int m = t + (t - base);
            code = m - x + (b + base) * 713;
            int u = m + (base ^ b ^ code - code);
            t = u - ((u + x) * 725 + (x ^ code));
            // The low word is t masked to 32 bits and the high word is a mix shifted up; the two
            // are combined with XOR and folded into the running p.
            p ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 8) - b ^ code) << 32;
            arr[i] = p;
        }
        return arr;
    }

    /**
     * Folds a, b and seed into one int; a is also used on its own, so argument order matters.
     */
    public int foldPair(int a, int b) {
        int code = b ^ a ^ seed;
        int salt = Integer.reverseBytes(code) ^ 0x2cd43b9e;
        int h = code - (code << (a & 0x1f) ^ salt * code);
        // sel is 0..3. Value 0 changes salt, 1 subtracts h ^ salt from h, and 2 or 3 subtract the
        // OR/XOR/AND mix of h and salt.
        int sel = ((0x2cd43b9e | h) ^ 0x188) & 3;
        if (sel != 0) {
            h -= sel != 1 ? (h | salt) ^ h & 0x284 : h ^ salt;
        } else {
            salt ^= (h | h) ^ h & 0x33e;
        }
        int m = h + (752106398 >> (salt & 0x1f));
        int t = 752106398 + (752106398 * a ^ (752106398 + salt) * 737);
        int u = salt ^ seed + salt - (Integer.highestOneBit(t) ^ t);
        return m ^ (seed ^ u) - a * t ^ Integer.rotateLeft(t, 2) ^ u;
    }

    /**
     * Rekeys entries as prefix + old key + a hex suffix. The key's hashCode is read only when the
     * switch picks case 2, so for an entry handled by another case, its own text does not change
     * its suffix.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int acc = this.seed;
        int state = 0x2cd43e2e ^ Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int t = Integer.bitCount(state) ^ acc;
            // Rotating acc by t's low five bits selects the update; 3 takes default.
            switch (Integer.rotateLeft(acc, t & 0x1f) & 3) {
                case 0: state ^= ((state | state) ^ state & 0xfb) + (t << (acc & 0x1f)); break;
                case 1: state ^= t * acc + (t - this.seed); break;
                case 2: acc -= hashCode ^ t ^ acc >>> (state & 0x1f); break;
                default: state ^= (acc ^ t) - (t + t) * 499;
            }
            int m = Integer.reverseBytes(this.seed) ^ state;
            int base = this.seed;
            int u = acc ^ (m ^ t - base);
            int w = t - (state + base - base * u);
            acc = u - ((Integer.bitCount(u) ^ state) - ((u | u) ^ u & 0x1a5));
            // Colliding new keys keep the later value at the first key's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(w - (w + w) * 915, 29) ^ acc ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }
}
