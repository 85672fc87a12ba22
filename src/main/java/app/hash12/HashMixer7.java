/*
 * Provides deterministic scrambling routines over strings, int, long and byte arrays, and
 * string-to-string maps. Each method builds its own local int state from the seed field and fixed
 * constants, then threads that state through its input one element at a time. Results therefore
 * depend on element order and on seed, and no method writes anything back to a field between
 * calls. Null inputs act as empty; strings are cut to their first 64 characters, arrays to their
 * first 32 elements, and counts to 0..64. Outputs are bucket counts or groups, split pieces,
 * printable encodings, rewritten map keys with hex suffixes, single hashes, sorted mixed values,
 * or last-match indexes (-1 when none).
 */
package app.hash12;

import app.hash140.mixing25;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer7 {
    /**
     * Every method reads this value to start its mixing state. The field is public and mutable, so
     * changing it between calls changes all later outputs.
     */
    public int seed = 845832;
    public final long salt;

    public HashMixer7() {
        this.salt = 577610687L;
    }

    /**
     * Spreads up to the first 64 characters over 14 counters. Each character advances the h, h2,
     * h3 state and then adds a weight of 1 to 4 to one counter. For n processed characters the
     * counters sum to between n and 4n, and a null or empty string returns 14 zeros.
     */
    public int[] hashBuckets(String s) {
        int h = this.seed;
        int h2 = 577611548;
        int h3 = Integer.reverse(h) ^ 0x226da71c;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count, so two strings that share a 64-character prefix
        // produce the same counters.
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            int sh = h & 0x1f;
            int t = h3 + (h2 >> sh ^ h >> sh) ^ h - h2 + h * c;
            int base = this.seed;
            h ^= h2 << (h2 & 0x1f) ^ (h2 + base) * 379;
            // The branch depends on the evolving state, so the same character can update h2
            // differently at different positions.
            if (h - t <= h2) {
                h2 = h2 + t ^ (Integer.reverseBytes(t) ^ t);
                t -= t * h;
            } else {
                h2 += h2 ^ base;
            }
            h3 = t + (Integer.highestOneBit(h) ^ h)
                    + ((c | h2) ^ h2 & 0x33b ^ Integer.rotateRight(h, this.seed & 0x1f));
            // Masking with 0x7fffffff clears the sign bit, so the modulo is never negative. For
            // example, a mix of -1 becomes 2147483647, which is 1 mod 14 and selects counter 1.
            // The weight (h3 & 3) + 1 ranges from 1 to 4.
            buckets[((Integer.rotateLeft(h2, 3) - h3 ^ h) & 0x7fffffff) % 14] += (h3 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Assigns each of the first 32 values to one of 12 buckets chosen by the running state, and
     * stores v ^ h3 rather than v itself. Keys appear in the order buckets are first hit, and a
     * bucket missing from the result received nothing. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h = this.seed;
        int h2 = 577611446;
        int h3 = Integer.bitCount(h) ^ 0x226da6b6;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int h4 = h2 ^ (h2 + h2) * 259 - (Integer.bitCount(h) ^ h3);
            int round = 4;
            // The pre-decrement do-while runs exactly four times (round 4, 3, 2, 1), whatever the
            // condition yields.
            do {
                if (h3 * h4 > h4) {
                    h ^= Integer.rotateRight(h3, h4 & 0x1f) - (h >> (h & 0x1f));
                } else {
                    h4 ^= Integer.lowestOneBit(h3);
                }
            } while (--round > 0);
            h2 = Integer.lowestOneBit(h4) ^ h3;
            int base = this.seed;
            int sh = h2 & 0x1f;
            int h5 = h3 + (h - base ^ h3 << sh);
            h = (h5 + v) * 745 - (h ^ Integer.reverseBytes(base));
            // h was just recomputed from v, so the branch depends on the current value. The h3
            // chosen here feeds both the bucket and the stored value.
            if (h <= 19) {
                h3 = h5 + (Integer.rotateRight(h5, sh) ^ ((h5 | v) ^ h5 & 0x327));
            } else {
                h3 = h5 - (h5 * 911 + (h - h5));
            }
            // The sign bit is cleared before % 12, giving a bucket from 0 to 11.
            int bucket = ((Integer.rotateLeft(h2, 25) - h3 ^ h) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ h3);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after any character
     * whose mixed state has bit 2 clear. Joining the returned pieces in order rebuilds that
     * prefix, and no piece is empty. Null or empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        int h = this.seed;
        int h2 = Integer.reverseBytes(h) ^ 0x226da763;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = input.charAt(k);
            // tmp holds the two rotation sources for this character; each is masked to five bits,
            // so every rotation is 0 to 31 places.
            int[] tmp = new int[2];
            int x = (h + h) * 677 + (Integer.reverseBytes(h2) ^ h);
            tmp[0] = h + 577611619;
            tmp[1] = x + 577611619;
            for (int idx = 0; idx < 2; idx++) {
                h ^= Integer.rotateRight(x, tmp[idx] & 0x1f);
            }
            h2 = (h | c) ^ h & 0x14e;
            // Because h - h is zero, each pass sets h2 to h >> (seed & 31). That value then
            // decides the chunk boundary below.
            for (int rep = 2; rep > 0; rep--) {
                h2 = h - h ^ h >> (this.seed & 0x1f);
            }
            cur.append(c);
            // The current character is appended before the test, so the character that triggers a
            // boundary ends the chunk it closes.
            if (((Integer.rotateLeft(577611619, 1) ^ h ^ h2) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a trailing chunk that did not end on a boundary; the length check keeps empty
        // strings out of the result.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks the first 64 characters from last to first and emits one character per input
     * character, so the output length equals the processed prefix length.
     */
    public String reverseScramble(String s) {
        int h = this.seed;
        int h2 = Integer.reverseBytes(h) ^ 0x226da5e1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads the prefix backwards: for "abc", i = 0 reads 'c' and i = 2
            // reads 'a'. For strings longer than 64, reading starts at index 63, not at the
            // string's last character.
            char c = s.charAt(n - 1 - i);
            int t = h - ((577611233 + c) * 67 + (h2 ^ 0x226da5e1));
            for (int k = 0; k < 2; k++) {}
            // h2 is rebuilt from the current character alone, replacing its earlier value. The old
            // h2 only reached this step through t above.
            h2 = (0x226da5e1 | c) ^ 0x21;
            h = t - ((t + t) * 323 ^ (Integer.reverse(h2) ^ 0x226da5e1));
            // Masking to six bits gives 0 to 63, and adding 32 shifts that to 32 to 95, so every
            // output is a printable ASCII character from space to underscore.
            out.append((char) (((Integer.rotateLeft(577611233, 8) ^ h ^ h2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key pfx + original key + a hex
     * suffix from the running state, keeping the value's string form. A null key or value becomes
     * the text "null" through String.valueOf. If two entries produce the same new key, the later
     * value replaces the earlier one at the first position. A null map yields an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String pfx) {
        int h = this.seed;
        int h2 = 577610972;
        int h3 = Integer.bitCount(h) ^ 0x226da4dc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode steers rotations and the comparison below, so the suffix depends
            // on the key text and on how many entries came before it.
            int hc = key.hashCode();
            int add = h3 + h2 * h;
            h += Integer.rotateLeft(h2, add & 0x1f) - ((this.seed | add) ^ add & 0x26e);
            h2 ^= Integer.rotateRight(h, hc & 0x1f);
            h3 = (add ^ Integer.rotateRight(h, this.seed & 0x1f) - (Integer.reverseBytes(h) ^ h2))
                    + (h2 >>> (this.seed & 0x1f) ^ Integer.rotateLeft(h, h2 & 0x1f));
            if (((h2 | h2) ^ h2 & 0x280) > hc) {
                h += h + h3 + (h2 - h2);
                h2 = Integer.reverseBytes(h3) ^ h3;
            } else {
                h3 ^= h3 * h2 ^ h + h2;
            }
            // Masking to two bits keeps branch between 0 and 3.
            int branch = (Integer.highestOneBit(this.seed) ^ h3) & 3;
            if (branch == 0) {
                h2 += Integer.reverseBytes(h2) ^ h3;
            } else if (branch == 1) {
                h3 -= this.seed;
            } else if (branch == 2) {
                h3 = this.seed * h2 + Integer.rotateLeft(h2, h3 & 0x1f);
            } else if (branch == 3) {
                h -= h2 * h3 ^ (this.seed + h3) * 917;
            } else {
                h2 = (h | hc) ^ h & 0x31d;
            }
            // Integer.toHexString prints the unsigned form without leading zeros, so the suffix is
            // 1 to 8 lowercase hex digits; for example, -1 gives ffffffff and 255 gives ff.
            String k2 = (pfx + key + Integer.toHexString(Integer.rotateLeft(h2, 22) ^ h ^ h3));
            String v2 = String.valueOf(e.getValue());
            out.put(k2, v2);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int. The salt argument is xored
     * with seed to start h, so different salts can give different results for the same text. Null
     * is hashed as the empty string, which returns the final mix of the starting state alone.
     */
    public int hashString(String input, int salt) {
        int h = salt ^ this.seed;
        int h2 = 577611542;
        int h3 = Integer.reverseBytes(h) ^ 0x226da716;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            h3 = h2 - this.seed - (h3 - c);
            if ((Integer.bitCount(h2) ^ h2) != h3) {
                int sh = h3 & 0x1f;
                h2 = h2 + ((h << sh) + (c ^ h2)) ^ (h3 >> sh) + (h ^ h3);
            } else {
                h += (Integer.bitCount(h3) ^ h3) + (this.seed + h2) * 819;
            }
            int mix = h3 ^ h;
            // Four passes (k = 4..1). Each pass either scrambles h2 or folds mix into h3,
            // depending on how mix shifted left by k compares with h3.
            for (int k = 4; k > 0; k--) {
                if (mix << (k & 0x1f) >= h3) {
                    h2 = (mix ^ mix) - Integer.rotateLeft(h2, h2 & 0x1f);
                } else {
                    h3 = h2 - this.seed + (h3 + mix) * 713;
                }
            }
            h2 += h3 + h3 + (h3 ^ mix);
            // h is replaced, not mixed, by mix shifted right unsigned by seed's low five bits.
            // With a shift of 31, only one bit of mix carries into the next step.
            h = mix >>> (this.seed & 0x1f);
        }
        // Shift and add bind tighter than xor, so the result is (rotateLeft(h2, 24) - h3) ^ h.
        return Integer.rotateLeft(h2, 24) - h3 ^ h;
    }

    /**
     * Folds two ints into a long. The state is stirred first, then two positive longs derived from
     * a and b are reduced to their greatest common divisor, and that divisor is xored with a final
     * int mix.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ this.seed;
        int h2 = 577610867;
        int h3 = Integer.reverseBytes(h) ^ 0x226da473;
        // >>> binds tighter than &, so bits 19 and 20 of h choose one of four starting
        // adjustments.
        int sel = h >>> 19 & 3;
        if (sel == 0) {
            h -= (Integer.lowestOneBit(this.seed) ^ h3) - Integer.rotateRight(577610867, this.seed & 0x1f);
        } else if (sel == 1) {
            h2 = 577610867 - (h - this.seed + (h + a));
        } else if (sel == 2) {
            h += Integer.lowestOneBit(this.seed) ^ 0x226da473;
        } else {
            h ^= Integer.lowestOneBit(a) ^ 0x226da473;
        }
        for (int i = 0; i < 3; i++) {
            h += (h + h3) * 431 - (h3 - h2);
        }
        int base = this.seed;
        int mix = (h - base ^ h2 >>> (base & 0x1f)) - (h2 * a ^ h3 - h3) + (h3 ^ h2);
        // a is widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead of
        // staying negative. Adding 1 to 256 keeps both aa and bb at least 1.
        long aa = Math.abs((long) a) + (mix & 0xff) + 1L;
        long bb = Math.abs((long) b) + (h2 & 0xff) + 1L;
        // greatest common divisor of the two values
        while (bb != 0) {
            // Euclid's step: with aa = 12 and bb = 18, the pairs run (18, 12), (12, 6), (6, 0),
            // leaving aa = 6.
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // The int on the right is sign-extended when xored with the long, so a negative mix flips
        // all upper 32 bits of the divisor.
        return aa ^ (mix ^ Integer.rotateLeft(h2, 11) ^ h3);
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals target, or -1
     * when none match or arr is null. Every element is visited even after a match. The state
     * absorbs each value, so whether index i matches also depends on the earlier elements.
     */
    public int findIndex(int[] arr, int target) {
        int h = this.seed ^ target;
        int h2 = 577611365;
        int h3 = Integer.reverse(h) ^ 0x226da665;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (h3 ^ h3 - h + Integer.rotateLeft(h3, this.seed & 0x1f))
                    - (v * h + (this.seed + h2) * 929);
            // Runs once (round = 1); the test compares h2 >>> (seed & 31) with 0.
            for (int round = 1; round > 0; round--) {
                if (h2 >>> (this.seed & 0x1f) == round - 1) {
                    h2 += t << (h2 & 0x1f);
                } else {
                    t += (h + h2) * 75;
                }
            }
            int u = this.seed * h2 - Integer.rotateRight(h2, h2 & 0x1f);
            h ^= Integer.rotateLeft(u, h & 0x1f) + (u + u);
            h3 = u ^ Integer.rotateRight(u, h & 0x1f);
            // A later match overwrites found, which is why the last matching index is returned.
            if ((Integer.rotateLeft(h2, 16) + h3 ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds running 64-bit sums from the first 32 elements. Each element contributes a long whose
     * high word is one mix of the state and whose low word is h2, and out[i] holds the total of
     * contributions 0 through i. Sums wrap on overflow, and null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] src) {
        int h = this.seed;
        int h2 = 577611339;
        int h3 = Integer.reverse(h) ^ 0x226da64b;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        long[] out = new long[n];
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = (Integer.reverse(h) ^ h)
                    + Integer.rotateLeft(h, (h3 ^ (h ^ h3) + (h2 >>> (h2 & 0x1f))) & 0x1f);
            // & binds tighter than ^, so this subtracts (h | v) ^ (h & 0x6d) from h; it is the
            // only place v enters the state.
            h -= (h | v) ^ h & 0x6d;
            int u = t - h ^ t;
            h3 = u + (u >> (u & 0x1f));
            // Three rounds of cross-updates between h3 and h2, with every shift amount masked to
            // five bits.
            for (int k = 3; k > 0; k--) {
                h3 -= h * h2 ^ h3 - h2;
                h2 += (h << (h3 & 0x1f)) - (h >> (this.seed & 0x1f));
            }
            // Precedence makes this ((long) hi << 32) ^ (h2 & 0xffffffffL). The mask stops h2 from
            // sign-extending into the high word; for example, h2 = -1 contributes
            // 0x00000000ffffffff to the low half only.
            cum += (long) (Integer.rotateLeft(h2, 3) - h3 ^ h) << 32 ^ h2 & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Maps one int to another through a branch chosen from the input, four conditional rounds and
     * a final rotation; the same x and seed always give the same result.
     */
    public int mixInt(int x) {
        int h = this.seed ^ x;
        int h2 = 577611493;
        int h3 = Integer.reverse(h) ^ 0x226da6e5;
        // The selector is two bits, 0 to 3; values 2 and 3 both take the last branch.
        int sel = h >> (h3 & 0x1f) & 3;
        if (sel == 0) {
            h3 = 18050359 - (577611493 << (x & 0x1f));
        } else if (sel == 1) {
            h2 = 577611493 + (h3 ^ h3);
        } else {
            h3 += this.seed * 577611493 + Integer.rotateLeft(577611493, 5);
        }
        int t = h2 ^ (Integer.reverse(h) ^ h3) - (h + h);
        // The xor cancels h3, so u starts equal to t.
        int u = h3 ^ (h3 ^ t);
        int round = 4;
        // Runs four times. The compare uses the signed value, so a negative reverse(seed) ^ t
        // always takes the else branch.
        do {
            if ((Integer.reverse(this.seed) ^ t) > 23) {
                t -= ((t | u) ^ t & 0x233) - (h + u);
            } else {
                u ^= Integer.reverseBytes(this.seed) ^ u;
            }
        } while (--round > 0);
        return Integer.rotateLeft(t + this.seed + (x + h), 6) ^ h ^ u;
    }

    /**
     * Produces one mixed int per input element from the running h, h2 and acc state. The output
     * length is min(arr.length, 32), or 0 for null.
     */
    public int[] transformInts(int[] arr) {
        int h = this.seed;
        int acc = 577611123;
        int h2 = Integer.reverseBytes(h) ^ 0x226da573;

        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // acc advances once per element before anything else, whatever v is.
            acc -= this.seed ^ acc;

            for (int j = 0; j < 2; j++) {
                if ((h2 + h2) * 405 <= h) {
                    h2 += (h | h2) ^ h & 0x259;
                } else {
                    h2 = (h2 | h) ^ h & 0x13b ^ acc - acc;
                }
            }

            // When this holds, h becomes 2h + acc and acc is reset from h2. Otherwise the low five
            // bits of v shift acc into h2.
            if ((this.seed ^ h2) != acc) {
                h += acc + h;
                acc = Integer.rotateRight(h2, h & 0x1f);
            } else {
                h2 = h2 + h ^ acc >> (v & 0x1f);
            }

            // v enters through (v | acc) ^ (acc & 0x3af). The rotation amount is masked to five
            // bits after the whole sum, because & binds looser than +.
            int t = Integer.rotateRight(acc, h + (((v | acc) ^ acc & 0x3af) + (h2 + h)) & 0x1f)
                    + (Integer.bitCount(h2) ^ acc) ^ (acc + h2) * 693;
            h = t - (((this.seed | t) ^ t & 0x22d) + Integer.rotateLeft(h2, t & 0x1f));

            out[i] = Integer.rotateLeft(acc, 27) - h2 ^ h;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty consecutive pieces, ending a piece after any
     * character whose mix has its low two bits zero. Joining the list in order rebuilds the
     * processed prefix, and null or empty input gives an empty list.
     */
    public List<String> splitToList(String input) {
        int h = this.seed;
        int h2 = 577611313;
        int h3 = Integer.reverseBytes(h) ^ 0x226da631;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            if (Integer.rotateLeft(h3, h & 0x1f) > h3) {
                h3 = h3 + h * h ^ Integer.rotateRight(h, h2 & 0x1f);
            } else {
                h -= h2 + h3 ^ (this.seed + h3) * 323;
            }

            int t = h2 * h3 + h * h2;
            // h3 - c - (h2 + h3) added to h2 leaves -c, so h2 becomes the negated character code;
            // for example, 'A' (65) gives -65.
            h2 += h3 - c - (h2 + h3);
            h = Integer.reverse(this.seed) ^ h3 ^ t;
            h3 ^= h + h;

            sb.append(c);
            // Rotate and add bind tighter than xor, so the test is on ((rotateLeft(h2, 1) + h3) ^
            // h) & 3.
            if (((Integer.rotateLeft(h2, 1) + h3 ^ h) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * a and b enter only as a ^ b, so swapping them, or passing any pair with the same xor, gives
     * the same result; for example, (5, 3) and (6, 0) both xor to 6.
     */
    public int combineInts(int a, int b) {
        int h = a ^ b ^ this.seed;
        int ch = 577611441;
        int h3 = Integer.reverseBytes(h) ^ 0x226da6b1;

        int acc = h3 + (h3 + h);
        // Three passes: k = 2, 1, 0.
        for (int k = 2; k >= 0; k--) {
            if (ch + ch <= acc) {
                acc ^= this.seed + h ^ Integer.rotateLeft(ch, h & 0x1f);
            } else {
                // ch ^= reverse(k) ^ ch sets ch to reverse(k): k = 0 gives 0, k = 1 gives
                // 0x80000000 and k = 2 gives 0x40000000.
                ch ^= Integer.reverse(k) ^ ch;
            }
        }
        // acc appears twice in the xor chain and cancels, leaving seed ^ highestOneBit(acc) ^
        // rotateLeft(ch, 27).
        return this.seed ^ acc ^ Integer.highestOneBit(acc) ^ Integer.rotateLeft(ch, 27) ^ acc;
    }

    /**
     * Encodes the first 64 characters, last to first, into printable characters 32 to 95, one per
     * input character; null gives an empty string.
     */
    public String encodeString(String s) {
        int t = 577611213;
        int h2 = Integer.reverse(this.seed) ^ 0x226da5cd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c1 = s.charAt(n - 1 - i);
            int k = 3;
            int m;
            // Runs three times. m is overwritten on each pass, so only the last pass's m, computed
            // from t after two updates, is kept.
            do {
                m = h2 * c1 ^ (this.seed + t) * 499;
                t ^= (h2 + t) * 333;
            } while (--k > 0);
            int a = m - (t - m - (h2 + h2));
            int b = a - h2 ^ t + a ^ a;
            int x = t ^ (Integer.rotateLeft(h2, c1 & 0x1f) ^ (b ^ t));
            int z = b - (x ^ h2);
            t = x - ((x | z) ^ x & 0x1d8);
            // Six low bits plus 32 keep each output character between space (32) and underscore
            // (95).
            out.append((char) (((Integer.rotateLeft(t, 28) + h2 ^ z) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives up to 32 output bytes from data and key. Each output byte comes from the state right
     * after that input byte is absorbed, so the output length is min(data.length, 32).
     */
    public byte[] transformBytes(byte[] data, int key) {
        int a1 = key ^ this.seed;
        int a3 = 577610703;
        int a4 = Integer.reverse(a1) ^ 0x226da3cf;

        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Three rounds (r = 2, 1, 0) stir a1 and a4 before the current byte is used.
            for (int r = 2; r >= 0; r--) {
                a1 ^= Integer.rotateRight(a1, this.seed & 0x1f) - (a4 >>> (a3 & 0x1f));
                a4 += Integer.rotateLeft(a3, r & 0x1f) ^ a4 >>> (a4 & 0x1f);
            }

            a4 = a4 ^ this.seed ^ a1 * a1;
            // b enters as a rotation amount. Since & 0x1f keeps only its low five bits, bytes
            // agreeing in those bits (for example 3 and 35) rotate alike here.
            a1 += (a1 | a3) ^ a1 & 0xda ^ Integer.rotateRight(a4, b & 0x1f);

            Integer.reverse(a3);
            Integer.highestOneBit(b);

            for (int k = 0; k < 3; k++) {
                a4 -= Integer.rotateLeft(a1, a4 & 0x1f);
            }

            a3 += (a1 + a4) * 957;

            // The (byte) cast keeps the low eight bits of the int, so the result can be negative.
            out[i] = (byte) (Integer.rotateLeft(a3, 10) - a4 ^ a1);
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and cuts them into pieces, so each piece holds
     * characters in reverse order; for example, "abc" with no cuts returns {"cba"}. Null or empty
     * input gives an empty array.
     */
    public String[] splitWords(String input) {
        int h = this.seed;
        int h3 = 577611205;
        int h2 = Integer.bitCount(h) ^ 0x226da5c5;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            h3 += (this.seed + h) * 975 - (h + c);

            int a = h2 - (h2 - h2 + Integer.rotateRight(h2, h3 & 0x1f));

            // Four rounds alternately stir a and fold it into h; seed's low five bits set the
            // rotation.
            for (int k = 0; k < 4; k++) {
                a ^= (a | h3) ^ a & 0x349 ^ Integer.rotateRight(a, this.seed & 0x1f);
                h ^= (Integer.bitCount(this.seed) ^ h) + (a - this.seed);
            }

            h2 = a + (this.seed * h3 + (h3 - h3));

            sb.append(c);
            // The mask 5 tests bits 0 and 2 together; both must be zero to close the piece.
            if (((Integer.rotateLeft(h3, 15) ^ h ^ h2) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Emits min(max(count, 0), 64) longs, so a negative count gives an empty list and 100 gives
     * 64. count also enters the starting state through seed ^ count.
     */
    public List<Long> generateLongs(int count) {
        int h2 = this.seed ^ count;
        int h = 577610970;
        int h3 = Integer.reverse(h2) ^ 0x226da4da;
        List<Long> outList = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Subtraction binds tighter than &, so this is (h3 - i) & 3, ranging 0 to 3; values 2
            // and 3 share the last branch.
            int sel = h3 - i & 3;
            if (sel == 0) {
                h3 += Integer.rotateLeft(h, h2 & 0x1f) - (h << (h3 & 0x1f));
            } else if (sel == 1) {
                h2 += h3 >> (h3 & 0x1f);
            } else {
                h -= (h2 + i) * 773;
            }

            int base = h3 - ((h2 | i) ^ h2 & 0x74);
            int sum = h + (this.seed * h + Integer.rotateLeft(base, i & 0x1f));
            h3 = base ^ (Integer.bitCount(base) ^ base);
            h = (sum & 0x3ad ^ (sum | i)) + (Integer.bitCount(sum) ^ h2);

            // The high word is one mix, and the low word is h masked to 32 bits so its sign does
            // not spread into the high half.
            outList.add(Long.valueOf((long) (Integer.rotateLeft(h, 15) - h3 ^ h2) << 32 ^ h & 0xffffffffL));
        }
        return outList;
    }

    /**
     * Returns a new insertion-ordered map keyed pfx + key + hex suffix, with values as their
     * string form. The suffix state branches four ways on base * seed and once on a compare
     * involving the key's hashCode. Null map gives an empty map, and null pfx counts as "".
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String pfx) {
        int h = this.seed;
        int h3 = 577610834;
        int h2 = Integer.reverse(h) ^ 0x226da452;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int seedA = this.seed;
            int step = h3 - (((h2 | seedA) ^ h2 & 0x8f) + Integer.rotateLeft(h, seedA & 0x1f));
            int seedB = this.seed;
            int base = step ^ ((h2 | seedB) ^ h2 & 0x290);
            // q keeps two bits of the wrapped product base * seedB, ranging 0 to 3.
            int q = base * seedB & 3;
            if (q == 0) {
                h = Integer.rotateRight(base, seedB & 0x1f) - (h + h2) * 507;
            } else if (q == 1) {
                base += h - base ^ Integer.rotateRight(h, h2 & 0x1f);
            } else if (q == 2) {
                h += ((seedB | base) ^ base & 0xa) + (base - h);
            } else if (q == 3) {
                base = (h + h) * 5;
            } else {
                base = (base ^ hc) - (base ^ h);
            }
            int base2 = base ^ (Integer.lowestOneBit(hc) ^ h2) - Integer.rotateRight(base, base & 0x1f);
            int rot;
            int mask;
            // h2 * hc can overflow; the comparison uses the wrapped signed product.
            if (h2 * hc < h) {
                base2 = Integer.rotateLeft(h, hc & 0x1f) + (Integer.highestOneBit(this.seed) ^ h);
                rot = Integer.rotateLeft(h, h2 & 0x1f);
                mask = this.seed ^ h;
            } else {
                rot = h2 ^ base2;
                mask = Integer.lowestOneBit(h2) ^ base2;
            }
            h3 = base2 - (rot - mask);
            String mixS = Integer.toHexString(Integer.rotateLeft(h3, 19) - h2 ^ h);
            String k = (pfx + key + mixS);
            String v = String.valueOf(e.getValue());
            out.put(k, v);
        }
        return out;
    }

    /**
     * Tags each key as tag + key + hex suffix. The suffix state carries across entries, so the
     * same key can get a different suffix at a different position in the map.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String tag) {
        int h = this.seed;
        int h3 = 577611224;
        int h2 = Integer.bitCount(h) ^ 0x226da5d8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int sel = Integer.rotateRight(h2, h3 & 0x1f) & 3;
            if (sel == 0) {
                h3 ^= (h2 | h2) ^ h2 & 9;
            } else if (sel == 1) {
                h2 -= h2 * h;
            } else {
                h3 += h2 + h3;
            }
            int base = this.seed;
            int x = h2 ^ h2 - base + (h2 + h3);
            h2 = x + ((Integer.reverseBytes(base) ^ h3) - (h >>> (x & 0x1f)));
            // The key's hashCode enters h twice here: once subtracted and once xored.
            h ^= h2 - hc + (hc ^ h);
            String s = String.valueOf(e.getValue());
            String k = (tag + key + Integer.toHexString(Integer.rotateLeft(h3, 27) + h2 ^ h));
            out.put(k, s);
        }
        return out;
    }

    /**
     * Mixes one int with seed through products, byte reversal and fixed masks.
     */
    public int mixValue(int a) {
        int ca = this.seed ^ a;
        int cb = 0x226da5a9 ^ Integer.reverseBytes(ca);
        // ca * a wraps on overflow; only the low 32 bits of the product take part.
        int mulx = ca * a;
        int c = ca ^ (Integer.bitCount(ca) ^ mulx);
        int d = cb + ((mulx + cb) * 307 ^ cb - a) + ((a | mulx) ^ mulx & 0xd7);
        int j = mulx + ((this.seed | c) ^ c & 0x349 ^ (Integer.reverseBytes(mulx) ^ c));
        Integer.lowestOneBit(this.seed);
        // Both passes add the same (seed + j) * 461, so c grows by twice that product.
        for (int k = 0; k < 2; k++) {
            c += (this.seed + j) * 461;
        }
        return Integer.rotateLeft(j, 3) ^ c ^ d;
    }

    /**
     * a enters again on its own, in v and in the final product, so the result is not only a
     * function of a ^ b.
     */
    public int combineValues(int a, int b) {
        int t = b ^ a ^ this.seed;
        int u = Integer.reverseBytes(t) ^ 0x226da46c;
        int v = 577610860 - (577610860 * a - (t + 577610860));

        if (Integer.rotateRight(t, this.seed & 0x1f) >= t) {
            t ^= Integer.rotateRight(v, t & 0x1f);
            u -= Integer.rotateRight(u, u & 0x1f) + (Integer.lowestOneBit(t) ^ v);
        } else {
            v *= this.seed;
        }

        Integer.rotateRight(v, this.seed & 0x1f);
        Integer.reverseBytes(t);
        // (v | v) ^ (v & 0x35a) equals v & ~0x35a, and v cancels in v + (u - v - ...), so w = u -
        // (v & ~0x35a).
        int w = v + (u - v - ((v | v) ^ v & 0x35a));

        return (a + w) * 643 + ((w | w) ^ w & 0x20a)
                ^ Integer.rotateLeft(w + (Integer.highestOneBit(w) ^ u), 20) + u;
    }

    /**
     * Rewrites keys as pfx + key + hex suffix. base is built one of two ways depending on how the
     * key's hashCode xor h2 compares with h3.
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String pfx) {
        int h = this.seed;
        int h3 = 577611305;
        int h2 = Integer.bitCount(h) ^ 0x226da629;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int base;
            if ((key.hashCode() ^ h2) <= h3) {
                base = h - (Integer.rotateLeft(h, h3 & 0x1f) ^ Integer.rotateRight(h3, this.seed & 0x1f));
            } else {
                base = h + (h2 + h);
            }
            // h3 ^ base ^ h3 cancels, so x equals base.
            int x = h3 ^ base ^ h3;
            h2 = (x ^ base) + Integer.rotateRight(x, base & 0x1f);
            h = (base >>> (h2 & 0x1f)) - (this.seed ^ x);
            h3 = x + ((h2 ^ x) - (x + x) * 643);
            String mixS = Integer.toHexString(Integer.rotateLeft(h3, 22) - h2 ^ h);
            String k = (pfx + key + mixS);
            String v = String.valueOf(e.getValue());
            out.put(k, v);
        }
        return out;
    }

    /**
     * Counts strings under derived keys. Each of the first 32 elements is trimmed (null becomes
     * "") and given a hex suffix from "0" to "1f" from the running state, so equal strings are
     * counted together only when their suffixes also match. Keys keep first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a0 = this.seed;
        int b1 = 577611462;
        int a1 = Integer.reverse(a0) ^ 0x226da6c6;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 instead of failing.
            int h1 = (s == null) ? 0 : s.hashCode();

            int j = 4;
            // Four rounds; the test compares a1 shifted left by a0's low five bits with b1.
            do {
                int r1 = a0 & 0x1f;
                if (a1 << r1 == b1) {
                    a1 += (Integer.bitCount(a0) ^ a0) + (a0 << r1);
                } else {
                    b1 ^= a1 ^ a1 ^ a0 + a0;
                }
            } while (--j > 0);

            int mix = Integer.rotateLeft(b1, b1 & 0x1f) ^ (h1 ^ b1);
            a1 -= (a1 | a1) ^ a1 & 0x10b ^ ((this.seed | mix) ^ mix & 0xb7);
            b1 = mix - ((a1 + a0) * 975 - Integer.rotateLeft(a1, a1 & 0x1f)) ^ Integer.reverseBytes(a1);
            a0 ^= (a1 + a1) * 879 - b1;

            String s2 = (s == null) ? "" : s.trim();
            // Masking with 0x1f leaves 0 to 31, printed as "0" to "1f"; for example, " cat " with
            // a mix of 26 becomes the key "cat1a".
            String key = s2 + Integer.toHexString((Integer.rotateLeft(b1, 18) - a1 ^ a0) & 0x1f);
            Integer prev = freq.get(key);
            int bump = 1;
            // A first sighting stores 1; each repeat stores the previous count plus one.
            if (prev != null) {
                bump = 1 + prev.intValue();
            }
            freq.put(key, bump);
        }
        return freq;
    }

    /**
     * Fills a new array of min(arr.length, 32) values produced by the running state, then
     * insertion-sorts it ascending, or descending when the flag is set. Null input gives an empty
     * array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a0 = this.seed;
        int b1 = 577611422;
        int a1 = Integer.bitCount(a0) ^ 0x226da69e;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int a = b1 + (a1 + a0) * 897;
            b1 = a - a0 * a;
            a1 ^= Integer.reverse(a1) ^ a1;

            int s2 = a0 - (a0 >>> (this.seed & 0x1f));
            int rr = s2 & 0x1f;
            if (Integer.rotateRight(a1, rr) != b1) {
                int cc = b1 + (a1 + b1) * 891;
                b1 = s2 - cc ^ Integer.rotateLeft(cc, rr);
            } else {
                s2 += Integer.highestOneBit(b1) ^ s2;
            }
            a0 = s2 - (b1 ^ s2 ^ (a1 ^ a1));
            for (int k = 0; k < 3; k++) {
                if (((this.seed | b1) ^ b1 & 0xfc) < a0) {
                    b1 += b1 - b1 - ((a1 | a1) ^ a1 & 0x3ab);
                } else {
                    a0 += Integer.rotateRight(b1, k & 0x1f);
                }
            }

            tmp[i] = Integer.rotateLeft(b1, 15) ^ a0 ^ a1;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so the sort is stable. With descending =
            // true, [1, 3, 2] becomes [3, 1, 2] after i = 1 and [3, 2, 1] after i = 2.
            while (j >= 0 && (descending ? (tmp[j] < key) : (tmp[j] > key))) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            // Places the saved key in the gap left after the larger (or, when descending, smaller)
            // items shifted right.
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Prefixes each key with the salt argument and appends a hex suffix from state that absorbs
     * the key's hashCode first for each entry.
     */
    public Map<String, String> saltKeys(Map<String, String> map, String salt) {
        int h = this.seed;
        int h3 = 577610895;
        int h2 = Integer.reverse(h) ^ 0x226da48f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            h2 = (h2 ^ h3) - (key.hashCode() + h) * 925;
            h ^= h2 * h + (h + h3);
            int k = 2;
            // Runs twice (k = 2, then 1); sum ^ sum - k means sum ^ (sum - k), because - binds
            // tighter than ^.
            do {
                int sum = h3 + ((h >>> (this.seed & 0x1f)) + (h2 + h3) * 981);
                h3 = sum ^ sum - k;
            } while (--k > 0);
            h3 ^= h3 * h;
            String key2 = (salt + key + Integer.toHexString(Integer.rotateLeft(h3, 13) ^ h ^ h2));
            String val = String.valueOf(e.getValue());
            out.put(key2, val);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. target
     * also starts the state through seed ^ target.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = this.seed ^ target;
        int h4 = 577610861;
        int h3 = Integer.reverse(h) ^ 0x226da46d;
        int n = 0;
        if (arr != null) {
            n = Math.min(arr.length, 32);
        }
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            for (int i = 0; i < 3; i++) {
                // The compare is signed, so a negative reverseBytes(h4) ^ h4 takes the else branch
                // for every i from 0 to 2.
                if ((Integer.reverseBytes(h4) ^ h4) >= i) {
                    h = Integer.rotateRight(h, this.seed & 0x1f);
                } else {
                    h ^= h4 - h4 + (Integer.highestOneBit(i) ^ h3);
                }
            }
            int t = h + (h3 ^ h4);
            Integer.highestOneBit(this.seed);
            for (int i = 0; i < 3; i++) {
                h4 ^= Integer.rotateRight(h3, h3 & 0x1f) - (t ^ h3);
            }
            h = t ^ (t << (h3 & 0x1f)) - Integer.rotateRight(t, v & 0x1f);
            h3 ^= v + h3 ^ (Integer.highestOneBit(this.seed) ^ h4);
            // Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(h4, 4) ^ h ^ h3) == target) found = idx;
        }
        return found;
    }

    /**
     * Hashes up to 32 longs, starting from the last element of that prefix, into one long whose
     * high word mixes h3, h2 and h and whose low word is h3.
     */
    public long hashLongs(long[] input) {
        int h = this.seed;
        int h3 = 577611166;
        int h2 = Integer.bitCount(h) ^ 0x226da59e;
        int n;
        if (input == null) n = 0;
        else n = Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // Folds the long to 32 bits by xoring its halves; for example, 0x0000000100000002
            // gives 2 ^ 1 = 3.
            int v2 = (int) (v ^ v >>> 32);
            int base = h2 + ((Integer.lowestOneBit(this.seed) ^ h) - (h2 ^ h));
            int z = h3 + ((base + h3) * 557 ^ (Integer.bitCount(v2) ^ base));
            h ^= h ^ h;
            h2 = z * v2 ^ h - v2;
            if (Integer.rotateLeft(h, v2 & 0x1f) >= h2) {
                h3 = z + ((v2 ^ z) - ((z | h) ^ z & 0x2ea));
                h = (h + h3) * 659;
            } else {
                h3 = z + (h * h2 ^ Integer.rotateRight(z, z & 0x1f));
            }
        }
        // & binds tighter than ^, and masking h3 keeps its sign out of the high word.
        return (long) (Integer.rotateLeft(h3, 2) + h2 ^ h) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Fills a new array with one mixed value per input element (v feeds h, step and t), then
     * insertion-sorts it ascending or descending. The output length is min(src.length, 32).
     */
    public int[] sortIntsCopy(int[] src, boolean descending) {
        int h = this.seed;
        int h2 = 577611647;
        int t = Integer.bitCount(h) ^ 0x226da77f;
        int n;
        if (src == null) n = 0;
        else n = Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            if (Integer.rotateRight(h2, t & 0x1f) != h2) {
                t -= (t + t) * 573;
            } else {
                h2 -= Integer.lowestOneBit(h) ^ h2;
            }
            h ^= t - this.seed ^ (h2 + v) * 193;
            int step = h2 + ((h2 | t) ^ h2 & 0x1bd) ^ (t + v) * 987 + (h >>> (t & 0x1f));
            for (int k = 1; k > 0; k--) {
                if (Integer.rotateRight(step, step & 0x1f) <= h) {
                    t += Integer.rotateLeft(t, this.seed & 0x1f) - h * step;
                } else {
                    h += t + step;
                }
            }
            h2 = step + step ^ (Integer.reverseBytes(this.seed) ^ step);
            t ^= (v + h) * 619 - t * h;
            out[i] = Integer.rotateLeft(h2, 1) + t ^ h;
        }
        // insertion sort
        for (int gap = 1; gap < n; gap++) {
            int val = out[gap];
            int j = gap - 1;
            // gap is the index being inserted, moving up by one each pass; the strict < or > keeps
            // equal values in their original order.
            while (j >= 0 && (descending ? (out[j] < val) : (out[j] > val))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    /**
     * Passes x through a new app.hash140.Mixer3 created on each call, then mixes that result with
     * seed.
     */
    public int mixWithHelper(int x) {
        app.hash140.Mixer3 mx = new app.hash140.Mixer3();
        int a0 = mx.mixInt(x);
        int a2 = this.seed ^ a0;
        int a1 = 0x226da6b8 ^ Integer.reverseBytes(a2);

        Integer.rotateRight(a2, a1 & 0x1f);

        for (int i = 0; i < 4; i++) {
            // >> is an arithmetic shift, so a negative a1 stays negative, never exceeds i, and
            // skips all four updates.
            if (a1 >> (i & 0x1f) > i) {
                a2 ^= (Integer.reverseBytes(this.seed) ^ a2) - (a2 + a0) * 913;
            }
        }

        int j = a2 + (this.seed + a1);
        // a1 - a1 is zero. The shift by a2's low five bits runs before the rotate, then a1 is
        // added and the sum is xored with j.
        return Integer.rotateLeft((a2 << (a2 & 0x1f)) + (a1 - a1), 21) + a1 ^ j;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
     * match or arr is null.
     */
    public int findIndexOf(int[] arr, int target) {
        int h2 = this.seed ^ target;
        int h4 = 577611032;
        int h5 = Integer.reverse(h2) ^ 0x226da518;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int acc = h4 ^ h2 << (h4 & 0x1f);
            // Three rounds fold v into h5 and subtract 2 * acc from h2 each time, so h2 drops by 6
            // * acc per element (wrapping).
            for (int round = 3; round > 0; round--) {
                h5 ^= (acc | v) ^ acc & 0x1fa;
                h2 -= acc + acc;
            }
            h5 -= h5 * h5 ^ ((acc | h5) ^ acc & 0x12c);
            int a0 = acc - (Integer.lowestOneBit(acc) ^ h2 ^ (this.seed + h5) * 443);
            int a1 = a0 & 0x267 ^ (a0 | a0);
            h4 = a1 >> (a1 & 0x1f);
            if ((Integer.rotateLeft(h4, 13) - h5 ^ h2) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Puts the first 32 values into groups 0 to 2 chosen by the running mix, storing v ^ h2 rather
     * than v; group keys appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] src) {
        int h = this.seed;
        int h3 = 577611137;
        int h2 = Integer.reverseBytes(h) ^ 0x226da581;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int sel = ((h | h3) ^ h & 0x290) & 3;
            if (sel == 0) {
                h += Integer.rotateLeft(h2, this.seed & 0x1f) - (Integer.highestOneBit(h3) ^ h2);
            } else if (sel == 1) {
                h2 -= h3 - h3;
            } else {
                h2 = h2 * h ^ (h2 ^ h3);
            }

            int rep = 3;
            do {
                // (h + h3) * 35 wraps on overflow, and the signed compare with 27 uses the wrapped
                // product.
                if ((h + h3) * 35 >= 27) {
                    h += h3 + v - h * h3;
                } else {
                    h = (h | h3) ^ h3 & 0x370 ^ Integer.rotateLeft(h2, h2 & 0x1f);
                }
            } while (--rep > 0);

            int sf = h3 - ((Integer.bitCount(h2) ^ h2) + Integer.rotateRight(h3, h & 0x1f));
            int s5 = sf ^ sf - v - h2 * h2;
            int base = this.seed;
            h2 = h2 - (h2 - h2) - (s5 + base) * 797;
            h3 = s5 - (s5 - s5 - Integer.rotateRight(h2, base & 0x1f));

            // Clearing the sign bit keeps the index from 0 to 2 under % 3.
            int bidx = ((Integer.rotateLeft(h3, 19) + h2 ^ h) & 0x7fffffff) % 3;

            List<Integer> row = groups.get(bidx);
            if (row == null) {
                row = new ArrayList<>();
                groups.put(bidx, row);
            }
            row.add(v ^ h2);
        }
        return groups;
    }

    /**
     * Reads the first 64 characters last to first, so joining the pieces gives the processed
     * prefix backwards; for example, "abc" yields pieces that join to "cba". A piece closes when
     * bits 0 and 2 of the mix are zero.
     */
    public String[] splitTokens(String s) {
        int h = this.seed;
        int h3 = 577611195;
        int h2 = Integer.reverseBytes(h) ^ 0x226da5bb;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            h += (h3 + this.seed) * 429 ^ (h ^ h);

            for (int r = 0; r < 2; r++) {
                h2 += Integer.highestOneBit(h2) ^ h;
            }

            int z = h2 - this.seed;
            // h + ch can wrap past Integer.MAX_VALUE, and the compare uses the wrapped value.
            if (h + ch < z) {
                z = (z + ch) * 341 + Integer.rotateRight(h2, z & 0x1f);
                h = (z + h2) * 581;
            } else {
                h2 += (z ^ h) + z * z;
            }

            h3 = z + ((h2 | z) ^ h2 & 0x294 ^ ((h | ch) ^ h & 0x2cd));

            sb.append(ch);
            if (((Integer.rotateLeft(h3, 8) - h2 ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * The seed parameter, distinct from the field, both enters the starting state and sets the
     * length: min(max(seed, 0), 64) longs are returned. So seed = -5 gives an empty list and seed
     * = 10 gives ten entries.
     */
    public List<Long> generateHashes(int seed) {
        int h = this.seed ^ seed;
        int h2 = 577610714;
        int h3 = Integer.reverseBytes(h) ^ 0x226da3da;
        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and is read only in the myb == 3 branch.
            int idx = n - 1 - i;
            int base = this.seed;
            h ^= (h3 | base) ^ h3 & 0x28a ^ (h + h2) * 713;

            // myb is the low two bits of the wrapped square h * h.
            int myb = h * h & 3;
            if (myb == 0) {
                h3 += h3 + h ^ Integer.rotateLeft(h, h3 & 0x1f);
            } else if (myb == 1) {
                h -= Integer.reverse(base) ^ h3;
            } else if (myb == 2) {
                h3 ^= h3 + h3;
            } else if (myb == 3) {
                h = h ^ idx ^ (idx + h3) * 177;
            } else {
                int sh = h & 0x1f;
                h2 -= Integer.rotateLeft(h3, sh) - (h >> sh);
            }

            int work = h + h2;
            h2 ^= work * 579;
            h3 = (h3 ^ work * 199 ^ ((h2 | h) ^ h2 & 0x103) - Integer.rotateRight(h, h & 0x1f)) + (this.seed + h2);

            // The high word comes from the xor mix; the low word is h2 masked to 32 bits, so its
            // sign stays out of the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 15) ^ h ^ h3) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }
}
