/*
 * Derives printable strings, hashes, indices, chunk splits, bucket counts, rekeyed maps and
 * transformed arrays from strings, arrays, maps and seeds with 32-bit integer mixing. Each hashing
 * method starts its registers (usually state, h, acc or mix) from the field key, sometimes
 * combined with a seed or target. It then walks a capped prefix of the input and updates the
 * registers once per element. Results are written per element or folded from the final registers,
 * often packed as a long with one register in each 32-bit half. The methods read no field other
 * than key and keep everything else in locals, so calls need no particular order, but changing key
 * changes every later result. Java int arithmetic wraps silently on overflow, so every step is
 * defined for any input value.
 */
package app.hash38;

import hashing20.MixingHasher2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashDigest: integer mixing routines that derive hashes, tags, splits and
 * reordered copies from strings, arrays and maps. Inputs are bounded to at
 * most 64 characters, 32 array elements or 16x16 matrix cells.
 */
public final class HashDigest {
    /**
     * Read as a starting register and mixing operand by each hashing method; no method assigns it,
     * so equal inputs give equal outputs until a caller changes this public field.
     */
    public int key = 890040;
    /**
     * Fixed at construction; the rekeyMap parameter of the same name shadows it inside that
     * method.
     */
    public final long salt;

    /**
     * key keeps its field initializer; only salt is assigned here.
     */
    public HashDigest() {
        // Initialize long-format salt.
        this.salt = 687786427L;
    }

    // String -> string of printable ASCII characters
    public String hashString(String s) {
        // acc begins from the byte-swapped key xored with a constant, so the output for a given
        // string changes whenever key changes.
        int reversed = Integer.reverseBytes(this.key);
        int mix = 687786565;
        int acc = reversed ^ 0x28feca45;

        if (s == null) s = ""; // Guard against null strings.
        int len = Math.min(s.length(), 64); // Bounded loop guard.
        // One character is appended per input character read, so the result has min(length, 64)
        // characters; null or empty input gives an empty string.
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i); // Obtain character via char accessor.
            int zero = acc - acc;
            acc = acc + acc + ((zero | ch) ^ zero & 0x23);
            int k = this.key;
            int term = zero - (zero >> (k & 31));

            // Select which operation is applied to the state.
            int sel = (acc + mix) * 189 & 3;
            switch (sel) {
                case 0:
                    mix -= term + mix - (term + acc) * 381;
                    break;
                case 1:
                    acc ^= (k + term) * 433 + (Integer.lowestOneBit(acc) ^ mix);
                    break;
                case 2:
                    term += term ^ acc;
                    break;
                case 3:
                    mix = acc >>> (ch & 31);
                    break;
                default:
                    acc ^= term << (ch & 31);
                    break;
            }

            // The post-decrement test runs the body exactly twice (r checked at 2 and 1); each
            // pass chooses between a shift-and-square update and a rotate-xor-multiply update of
            // mix by a signed comparison of term ^ acc with acc.
            int r = 2;
            while (r-- > 0) {
                if ((term ^ acc) < acc) {
                    mix = (mix << (mix & 31)) + term * term;
                } else {
                    int product = this.key * mix;
                    mix = Integer.rotateRight(mix, term & 31) ^ product;
                }
            }

            // last ties the character back in after the mixing rounds: mix is rotated right by the
            // low five bits of ch and xored with acc - ch, since subtraction binds before ^.
            int last = term - (Integer.rotateRight(mix, ch & 31) ^ acc - ch);

            // + binds before ^, so the value is (rotl(mix, 23) + acc) ^ last; & 0x3F keeps 0..63
            // and + 32 moves that to codes 32..95, from space to underscore; a masked value of 1
            // yields '!'.
            char out_ch = (char) (((Integer.rotateLeft(mix, 23) + acc ^ last) & 0x3F) + 32); // Map to printable ASCII range.
            out.append(out_ch);
        }
        return out.toString();
    }

    // Array -> last index whose signature equals the target, or -1
    public int findLastIndex(int[] arr, int target) {
        // Registers start from key ^ target, so the same array can yield different indices for
        // different targets before any element is compared.
        int acc = key ^ target;
        int bits = Integer.bitCount(acc);
        int h = 687787358;
        int mix = bits ^ 0x28fecd5e;

        // A null array counts as empty and only the first 32 elements are examined, so a match
        // past index 31 is never reported.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            acc = acc ^ acc * acc ^ (h + h) * 625;

            // A signed comparison of the wrapped product h * value with acc decides whether acc is
            // folded with mix or mix is rebuilt from h's lowest set bit.
            if (h * value <= acc) {
                acc ^= mix * acc;
            } else {
                mix = Integer.lowestOneBit(h) ^ h;
            }
            h = acc + value;

            // The signature mixes h rotated left by 29 with acc and mix; found is overwritten on
            // every hit, so the result is the last matching index, or -1 when nothing examined
            // matches.
            int digest_term = Integer.rotateLeft(h, 29) ^ acc ^ mix;
            if (digest_term == target) found = idx;
        }
        return found;
    }

    // int -> list of longs
    public java.util.List<Long> expandToLongs(int seed) {
        int acc = key ^ seed;
        Integer.reverse(acc);

        java.util.List<Long> out = new java.util.ArrayList<>();
        // The list length is seed clamped to 0..64: a negative seed yields an empty list, seed 10
        // yields 10 entries and seed 500 yields 64.
        int n = Math.min(64, Math.max(0, seed));
        int mix = 687786835;
        for (int i = 0; i < n; i++) {
            // term counts down from n - 1 to 0 as i rises, so position enters the mix in reverse.
            int term = n - 1 - i;
            Integer.reverse(acc);
            int r = 4;
            int product;
            // The do-while runs four times with r at 4, 3, 2 and 1; product keeps the value from
            // the final pass and feeds the high half of the packed long.
            do {
                int rotated = Integer.rotateLeft(mix, acc & 31);
                product = mix * rotated + (rotated - acc);
            } while (--r > 0);
            int next = mix + (Integer.reverse(acc) ^ acc) - ((term ^ acc) + (key ^ acc));
            mix = next - (acc + next);

            // Combine into 64-bit
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 3) - product ^ acc) << 32 ^ mix & 0xFFFFFFFFL));
        }
        return out;
    }

    // Array -> last index whose signature equals the target, or -1
    public int findLastIndexKeyed(int[] arr, int target) {
        // Unlike findLastIndex, mix starts from the bit-reversed key ^ target rather than its bit
        // count.
        int acc = this.key ^ target;
        int reversed = Integer.reverse(acc);
        int h = 687786888;
        int mix = reversed ^ 0x28fecb88;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int r = 3;
            // Three rounds with r at 3, 2 and 1; the branch compares h rotated by acc's low five
            // bits against mix, adding h * mix into acc when they differ.
            do {
                if (Integer.rotateLeft(h, acc & 31) != mix) {
                    acc += h * mix;
                } else {
                    // (mix | mix) is mix and & binds before ^, so the added term is mix with the
                    // bits of 0x213 cleared.
                    h ^= mix * acc + ((mix | mix) ^ mix & 0x213);
                }
            } while (--r > 0);
            acc ^= (acc + mix) * 407;
            int k = this.key;
            mix ^= h + k;
            h -= k;
            // The signature is (rotl(h, 17) + mix) ^ acc; later hits overwrite found, so the last
            // matching index among the first 32 elements is returned, or -1.
            int sig = Integer.rotateLeft(h, 17) + mix ^ acc;
            if (sig == target) found = i; // retain last index
        }
        return found;
    }

    // int -> list of longs
    public java.util.List<Long> mixToLongs(int seed) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int h = 687786842;
        int mix = bits ^ 0x28fecb5a;

        java.util.List<Long> out = new java.util.ArrayList<>();
        // Output length is seed clamped to 0..64, as in expandToLongs; j runs from n - 1 down to
        // 0.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            // Parses as mix ^ ((h - mix) ^ (h - key)), since - binds before ^.
            int t = mix ^ (h - mix ^ h - key);
            // Two refinement rounds; each adds acc - h plus (key | t) ^ (t & 0x28A), then
            // subtracts (h | u) ^ (h & 0x270).
            for (int k = 0; k < 2; k++) {
                int u = t + (acc - h + ((key | t) ^ t & 0x28A));
                t = u - ((h | u) ^ h & 0x270);
            }
            int[] parts = new int[2];
            int v = acc - (t + acc) * 493;
            mix = v << (v & 31);
            acc = v + (Integer.rotateRight(h, j & 31) + v * j);
            // parts[1] is h - h, which is 0, so the second round of the loop below subtracts only
            // mix.
            parts[0] = (j + mix) * 915;
            parts[1] = h - h;
            // Each round shifts h left by its own low five bits, dropping high bits, and subtracts
            // the part plus mix.
            for (int k = 0; k < 2; k++) {
                h = (h << (h & 31)) - (parts[k] + mix);
            }

            // The high half is (rotl(h, 3) - mix) ^ acc and the low half is h, masked so its sign
            // does not spill into the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 3) - mix ^ acc) << 32 ^ h & 0xFFFFFFFFL));
        }
        return out;
    }

    // String split -> array (boundaries chosen by the running hash)
    public String[] splitByHash(String s) {
        // state, h and acc evolve over every character, so where the string is cut depends on all
        // earlier characters and on key.
        int state = this.key;
        int bits = Integer.bitCount(state);
        int h = 687786586;
        int acc = bits ^ 0x28feca5a;
        if (s == null) s = "";
        // Only the first 64 characters are considered and the rest are dropped; null or empty
        // input gives an empty array.
        int len = Math.min(s.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = acc - (state >> (state & 31));
            // Four rounds with r = 0..3; t + state <= r is a signed test, so a small or negative
            // sum takes the shift branch, otherwise t grows by t * r, and round 0 then adds
            // nothing.
            for (int r = 0; r < 4; r++) {
                if (t + state <= r) {
                    t -= t << (h & 31);
                } else {
                    t += t * r;
                }
            }
            int sum = h + ch;
            int mixed = t ^ sum * 367;
            // & binds before ^ so this is (h | mixed) ^ (h & 0x36D), masked to 0..3; values 2 and
            // 3 both take the default arm, which changes h instead of mixed.
            int sel = ((h | mixed) ^ h & 0x36D) & 3;
            switch (sel) {
                case 0:
                    mixed = h >> (ch & 31);
                    break;
                case 1:
                    mixed = mixed * state ^ sum * 427;
                    break;
                default:
                    h ^= (Integer.highestOneBit(this.key) ^ state) - (state - ch);
                    break;
            }
            state -= mixed * mixed;
            acc = mixed - (h << (ch & 31));
            h -= (state + h) * 991 - (acc + ch) * 189;

            // The character joins the current chunk before the boundary test, so every chunk is
            // non-empty and joining the chunks restores the capped prefix in order.
            sb.append(ch);

            int boundary = Integer.rotateLeft(h, 10) - acc ^ state;
            if ((boundary & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the unfinished tail; the length check keeps out an empty final chunk when the
        // last character already closed one.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // String -> chunks, characters taken in reverse order
    public java.util.List<String> chunkReversed(String s) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687786459;
        int acc = reversed ^ 0x28fec9db;
        if (s == null) s = "";
        // Capping happens before reversal, so for a 70-character string the walk covers indices 63
        // down to 0 and the last six characters never appear.
        int len = Math.min(s.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // s_index runs from len - 1 down to 0, so the chunks hold reversed text: "abc" joined
            // back gives "cba".
            int s_index = (len - 1) - i;
            char ch = s.charAt(s_index);
            int t = state - (state + h);
            // Four rounds: each sets h to acc rotated by t's low five bits, then lowers acc by key
            // + t minus t with the bits of 0x96 cleared.
            for (int r = 0; r < 4; r++) {
                h = Integer.rotateLeft(acc, t & 31);
                acc -= this.key + t - ((t | t) ^ t & 0x96);
            }

            int u = t - ((acc & 0x25 ^ (acc | h)) + (this.key ^ t));
            acc = (h ^ ch) + Integer.rotateRight(u, h & 31) + (Integer.highestOneBit(u) ^ u ^ h - this.key);
            state = u ^ (u + acc) * 15 + u * acc;

            sb.append(ch);

            int boundary = Integer.rotateLeft(h, 8) ^ state ^ acc;
            if ((boundary & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    // String -> printable string, one output character per input character (reversed walk)
    public String hashCharsReversed(String s) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687786517;
        int acc = reversed ^ 0x28feca15;
        if (s == null) s = "";
        // Output length equals min(length, 64); null becomes empty and yields an empty string.
        int len = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The walk runs from the last capped index down to 0, appending one output character
            // per step.
            int s_index = (len - 1) - i;
            s.charAt(s_index);
            int k = this.key;
            // & binds before ^, so the middle term is (acc | k) ^ (acc & 0x2DE); the product with
            // 401 wraps.
            int term = state + (((acc | k) ^ acc & 0x2DE) - (acc + acc) * 401);
            term = term - (term * acc - term * k);
            int t3 = k * h - (term + term) * 895 + (acc >>> (acc & 31));
            // h ^ h is 0, so t4 is h plus t3 shifted left by its own low five bits.
            int t4 = h + ((t3 << (t3 & 31)) + (h ^ h));
            int t5 = t4 - (Integer.reverseBytes(t4) ^ acc ^ acc * t4);
            state = (acc + t5) * 887 + t3;
            int t6 = t5 - (state + acc) * 813;
            h = Integer.rotateRight(t6, state & 31) ^ t6 * t6;

            // (rotl(h, 8) + acc) ^ state, cut to six bits and offset by 32, gives a code from 32
            // to 95.
            char out_ch = (char) (((Integer.rotateLeft(h, 8) + acc ^ state) & 0x3F) + 32); // Map to printable ASCII range.
            out.append(out_ch);
        }
        return out.toString();
    }

    // Array -> running sums of long-based mixing outputs
    public long[] accumulateLongs(int[] arr) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int h = 687786540;
        int acc = bits ^ 0x28feca2c;

        // Result length is min(length, 32), and a null array gives an empty result.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];

        long running = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int x = h ^ state;
            int g = acc + x;
            // (h | h) ^ (h & 0xC4) is h with the bits of 0xC4 cleared, so h grows by x xored with
            // that value.
            h += x ^ ((h | h) ^ h & 0xC4);
            // The element v reaches the state only through this equality with state shifted by h's
            // low five bits; a match replaces g with h's bit count xored with h, otherwise h
            // absorbs h - state.
            if (state << (h & 31) == v) {
                g = Integer.bitCount(h) ^ h;
            } else {
                h += h - state;
            }
            int t = state + (h << (h & 31));
            state = t ^ h * t;
            acc = g & 0x1CA ^ (this.key | g) ^ ((state | h) ^ state & 0x164);
            // res[i] is the wrapped long sum of the first i + 1 packed values; packed values 5
            // then 7 give [5, 12], and long overflow wraps without error.
            running += (long) (Integer.rotateLeft(h, 27) - acc ^ state) << 32 ^ h & 0xFFFFFFFFL;
            res[i] = running;
        }
        return res;
    }

    // Byte array -> transformed byte array
    public byte[] transformBytes(byte[] v, int seed) {
        // seed ^ key is the only per-call input besides the bytes, so the same bytes with another
        // seed give other output.
        int acc = seed ^ key;
        Integer.reverseBytes(acc);
        // At most 32 bytes are transformed; longer input is cut and null gives an empty array.
        int len = v == null ? 0 : Math.min(v.length, 32);

        byte[] res = new byte[len];
        int h = 687786620;
        for (int i = 0; i < len; i++) {
            byte x = v[i];
            // h advances by acc's highest set bit xored with h, minus acc shifted arithmetically
            // by h's low five bits.
            h += (Integer.highestOneBit(acc) ^ h) - (acc >> (h & 31));
            Integer.reverseBytes(key);
            for (int r = 0; r < 3; r++) {
            }
            Integer.rotateLeft(acc, acc & 31);
            // Parses as acc ^ (rotl(h, 10) - (acc - x - (acc + h) * 443)); the byte x is
            // sign-extended to int first and the cast keeps only the low eight bits.
            res[i] = (byte) (acc ^ Integer.rotateLeft(h, 10) - (acc - x - (acc + h) * 443));
        }
        return res;
    }

    // Int pair -> long, finished with a gcd of the derived magnitudes
    public long gcdHash(int a, int b) {
        // a, b and key are xored into acc, so swapping a and b leaves acc unchanged, though later
        // steps use a and b separately.
        int acc = a ^ b ^ this.key;
        int mix = Integer.reverseBytes(acc) ^ 0x28fecc86;
        int h = 687787142 - (acc * a + (Integer.reverse(mix) ^ 0x28fecc86));
        // acc - acc is 0, so t equals acc.
        int t = acc ^ acc - acc;
        int k = this.key;
        // & binds before ^, so the inner term is (mix | a) ^ (mix & 0x141).
        int u = mix + (mix + mix ^ ((mix | a) ^ mix & 0x141)) + (t + k + t);
        int w = u + ((t | h) ^ t & 0x100 ^ u >> (k & 31));
        int z;
        // Signed test; the taken branch also changes h, which feeds y's low byte below, so it
        // changes the gcd inputs as well as z.
        if (w + a <= h) {
            h += (w + w) * 899 ^ h * w;
            z = k * w ^ t + t;
        } else {
            z = w << (k & 31);
        }
        int sum = w + z;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing, since
        // 2147483648 fits in a long; adding a byte of t or h plus 1 makes x and y at least 1, so
        // the loop never divides by zero.
        long x = Math.abs((long) a) + (t & 0xFF) + 1L;
        long y = Math.abs((long) b) + (h & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int mix is sign-extended when xored with the long gcd, so a negative mix sets the
        // upper 32 bits.
        return x ^ (t ^ Integer.rotateLeft(h, 9) ^ sum);
    }

    // Long array -> long
    public long foldLongs(long[] v) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int h = 687786783;
        int acc = bits ^ 0x28fecb1f;
        // Only the first 32 elements count; an empty or null array returns the packed starting
        // registers.
        int len = v == null ? 0 : Math.min(v.length, 32);

        for (int i = 0; i < len; i++) {
            long x = v[i];
            // Folds the 64-bit element to 32 bits by xoring its halves; 0x0000000100000002 becomes
            // 2 ^ 1 = 3.
            int y = (int) (x ^ x >>> 32);
            // After precedence this is (h << (y & 31)) + ((h | y) ^ (h & 0x380)).
            acc = (h << (y & 31)) + ((h | y) ^ h & 0x380);
            // state - (state - acc) equals acc under wrapping, so state becomes acc ^ ((acc | y) ^
            // (acc & 0x4A)).
            state = state - (state - acc) ^ ((acc | y) ^ acc & 0x4A);
            int k = this.key;
            int t = h - ((state ^ k) - (k + acc) * 489);
            h = Integer.rotateRight(state, acc & 31) + (Integer.reverseBytes(t) ^ acc) + t;
            int r = 3;
            // Three rounds with r at 3, 2 and 1; the round index enters state through acc - r.
            do {
                acc ^= (Integer.highestOneBit(h) ^ state) + state * y;
                state ^= state + acc ^ acc - r;
            } while (--r > 0);
        }
        // High half (rotl(h, 11) + acc) ^ state, low half h masked to 32 bits.
        return (long) (Integer.rotateLeft(h, 11) + acc ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // Int array -> int array
    public int[] transformInts(int[] v) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int h = 687787392;
        int acc = bits ^ 0x28fecd80;
        int len = v == null ? 0 : Math.min(v.length, 32);

        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int x = v[i];
            // When acc rotated by state's low bits exceeds h as a signed int, state ^ key ^ state
            // leaves state equal to key.
            if (Integer.rotateLeft(acc, state & 31) > h) {
                state ^= this.key ^ state;
            }
            // h - (h + h) is -h under wrapping, so h flips sign each element; Integer.MIN_VALUE
            // stays itself.
            h -= h + h;
            acc = Integer.rotateRight(state, h & 31);
            // res[i] is (rotl(h, 28) - acc) ^ state; the result has the same length as the capped
            // input.
            res[i] = Integer.rotateLeft(h, 28) - acc ^ state;
        }
        return res;
    }

    // String -> 13 weighted buckets
    public int[] bucketCounts(String s) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int h = 687787415;
        int acc = reversed ^ 0x28fecd97;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        // Thirteen buckets; each examined character adds a weight from 1 to 4, so the total over
        // all buckets lies between len and 4 * len.
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            // & binds before ^: t = acc - (2h + ((state & 0x2D0) ^ (state | h))).
            int t = acc - (h + h + (state & 0x2D0 ^ (state | h)));
            // (h | h) ^ (h & 0x307) sets state to h with the bits of 0x307 cleared.
            state = (h | h) ^ h & 0x307;
            h += (t + t) * 379 ^ Integer.rotateRight(t, h & 31);
            Integer.rotateLeft(state, this.key & 31);
            int u = h - state + (state ^ state);
            int k = this.key;
            // Signed test on the wrapped product state * key; the first branch also rewrites h.
            if (state * k <= state) {
                acc = u - (Integer.reverseBytes(k) ^ state ^ (Integer.lowestOneBit(this.key) ^ u));
                h = h & 0x227 ^ (h | h) ^ (state ^ acc);
            } else {
                acc = u - (u * state + k * h);
            }

            // Clearing the sign bit before % 13 keeps the index in 0..12, since Java's % is
            // negative for a negative left operand; 0x8000000D masks to 13 and lands in bucket 0.
            int bucket = ((Integer.rotateLeft(h, 28) ^ state ^ acc) & 0x7FFFFFFF) % 13;
            buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    // Int array -> long array (running xor)
    public long[] mixLongs(int[] v) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687786993;
        int acc = reversed ^ 0x28fecbf1;

        int len = v == null ? 0 : Math.min(v.length, 32);
        long[] res = new long[len];

        long running = 0L;
        for (int i = 0; i < len; i++) {
            int v_i = v[i];
            int r = 1;
            // r is post-decremented in the test, so the body runs once with r already 0.
            while (r-- > 0) {
                int t = (this.key + h) * 967;
                acc = t - (h ^ r ^ state * t);
            }
            acc ^= (state + v_i) * 257;
            // Both halves cancel, so h2 is 0 and w below also starts at 0.
            int h2 = acc - acc ^ (state ^ state);
            state += acc >>> (state & 31);
            int w = h2 ^ (state ^ state);
            // Three rounds; while acc ^ key is at least 5 as a signed int, acc is rebuilt from
            // state, the bit-reversed key and w, otherwise w absorbs state shifted by key's low
            // bits.
            for (int k = 0; k < 3; k++) {
                int base = this.key;
                if ((acc ^ base) >= 5) {
                    acc = acc ^ state ^ (Integer.reverse(base) ^ w);
                } else {
                    w ^= (state << (base & 31)) - ((acc | state) ^ acc & 0x2D3);
                }
            }
            // The element v_i enters again here, through (v_i | acc) ^ (acc & 0x3C0).
            h = w - ((Integer.reverseBytes(this.key) ^ acc) - ((v_i | acc) ^ acc & 0x3C0));
            // Running xor of packed values: res[i] is the xor of the first i + 1, so packed 6 then
            // 3 give [6, 5].
            running ^= (long) (Integer.rotateLeft(h, 10) - acc ^ state) << 32 ^ h & 0xFFFFFFFFL;
            res[i] = running;
        }
        return res;
    }

    // Int array -> long array (running xor)
    public long[] prefixLongs(int[] v) {
        int state = this.key;
        Integer.reverseBytes(state);

        int len = v == null ? 0 : Math.min(v.length, 32);
        long[] res = new long[len];

        int h = 687786819;
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int v_i = v[i];
            int k = this.key;
            // u = t - (state + t) is -state under wrapping, since t is added and subtracted.
            int t = (h + k) * 791;
            int u = t - (state + t);
            // h is rebuilt each step from state plus the current element.
            h = state + v_i;
            // The wrapped product masked to 0..3 picks an arm; values 2 and 3 both take the
            // default, which rewrites h.
            switch ((v_i + u) * 841 & 3) {
                case 0:
                    // (state | state) is state, so this clears the bits of 0x47 from state.
                    state = state & 0x47 ^ (state | state);
                    state ^= h - h;
                    break;
                case 1:
                    state ^= (u + state) * 619;
                    break;
                default:
                    h = u + k - ((k | h) ^ h & 0x3A9) ^ h;
            }
            // High half u ^ (rotl(h, 10) ^ state), low half h; res[i] holds the xor of all packed
            // values so far.
            running ^= (long) (u ^ (Integer.rotateLeft(h, 10) ^ state)) << 32 ^ h & 0xFFFFFFFFL;
            res[i] = running;
        }
        return res;
    }

    // 2D array -> long (cells of each row taken in reverse order)
    public long foldMatrix(int[][] m) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int h = 687786604;
        int acc = reversed ^ 0x28feca6c;
        // At most 16 rows, each capped at 16 cells; null rows are skipped and a null matrix
        // returns the packed start values.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read from the last capped column down to 0, so a 20-wide row is read
                // at indices 15, 14, ..., 0.
                int x = m[i][cols - 1 - j];
                int[] params = new int[4];
                int h2 = Integer.reverse(h) ^ h;
                int u = Integer.rotateLeft(acc, acc & 31) ^ h2;
                // h += h + h triples h modulo 2^32.
                h += h + h;
                int shift = u & 31;
                params[0] = Integer.rotateRight(h, shift);
                // state ^ state is 0.
                params[1] = state ^ state;
                params[2] = Integer.rotateRight(u, shift);
                params[3] = Integer.highestOneBit(state) ^ h;
                // Each of the four parameters picks a rotation of u by its low five bits, and all
                // four rotations are added into h in order.
                for (int p : params) {
                    h += Integer.rotateRight(u, p & 31);
                }
                acc = u ^ state ^ h >> shift;
                // state grows by acc shifted right logically minus state rotated, plus acc ^ h ^
                // (key's highest bit ^ h).
                state = state + ((acc >>> (state & 31)) - Integer.rotateLeft(state, acc & 31))
                        + (acc ^ h ^ (Integer.highestOneBit(this.key) ^ h));
            }
        }
        return (long) (Integer.rotateLeft(h, 2) ^ state ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    // int -> int, seeded by the helper hasher
    public int mixWithHelper(int seed) {
        // A new MixingHasher2 is made per call and its mixRounds output for seed is xored with
        // key, so the result depends on that helper as well as on key.
        int acc = new MixingHasher2().mixRounds(seed) ^ key;
        int mix = Integer.reverseBytes(acc) ^ 0x28feca48;
        // mix ^ mix cancels, so h is acc + (0x28feca48 ^ acc).
        int h = acc + (mix ^ mix ^ (0x28feca48 ^ acc));

        int iter = 3;
        int shifted;
        int zero;
        do {
            shifted = h << (h & 31);
            zero = shifted - shifted;
        } while (--iter > 0);
        // zero is shifted - shifted, which is 0, so the result is h ^ rotl(shifted, 18), with
        // shifted being h shifted left by its own low five bits.
        return h ^ Integer.rotateLeft(shifted, 18) ^ zero;
    }

    // String array -> counts of trimmed keys tagged with a hash-based hex digit
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687787101;
        int acc = reversed ^ 0x28fecc5d;
        // At most 32 keys are counted; a null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // A null key hashes as 0 and is tagged as an empty string below.
            int kh = k == null ? 0 : k.hashCode();
            int r = 1;
            // Runs once because of the post-decrement.
            while (r-- > 0) {
                h += state - h + (this.key + acc) * 283;
                acc ^= h + acc;
            }

            acc = acc - (acc + h ^ (Integer.reverseBytes(state) ^ state)) ^ h * kh - (h ^ h);
            state = state + (h ^ kh ^ (acc + acc) * 721) + h * h;
            // Signed test on h rotated by state's low bits; the first branch folds the key hash
            // into state a second time.
            if (Integer.rotateLeft(h, state & 31) < acc) {
                h ^= Integer.reverse(h) ^ state ^ (state + kh) * 283;
                state += kh ^ h ^ (h ^ h);
            } else {
                acc += h ^ acc;
            }
            h += (acc + state) * 593 - (state ^ h);
            // hashed key is prefix (with hex encoding)
            String hashed = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 21) + acc ^ state) & 0x1F);
            // The tag added to the trimmed key is hex of a five-bit value, 0 to 1f, so " a " may
            // become "a1a"; registers change between keys, so equal keys at different positions
            // can get different tags and count apart.
            Integer prev = counts.get(hashed);
            int next = prev == null ? 1 : (prev + 1);
            // LinkedHashMap keeps keys in first-insertion order; a repeated tagged key has its
            // count raised without moving.
            counts.put(hashed, next);
        }
        return counts;
    }

    // String split -> array (boundaries chosen by the running hash)
    public String[] chunkByMask(String s) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687787286;
        int acc = reversed ^ 0x28fecd16;

        if (s == null) s = "";
        int max_chars = 64;
        // Characters past 64 are dropped; a null string gives an empty array.
        int len = Math.min(s.length(), max_chars);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = h - (Integer.highestOneBit(ch) ^ acc ^ state - acc);
            int r = 1;
            // Runs once; t is replaced by acc's bit count xored with state, and state then absorbs
            // t.
            while (r-- > 0) {
                t = Integer.bitCount(acc) ^ state;
                state ^= (t | state) ^ t & 0x263;
            }

            h = t + ((acc + ch) * 969 + ((state | acc) ^ state & 0x1D4));
            acc ^= Integer.reverseBytes(this.key) ^ acc ^ state * h;
            sb.append(ch);

            // A chunk closes when the low three bits are all zero, that is when (rotl(h, 22) +
            // acc) ^ state is a multiple of 8.
            int boundary = (Integer.rotateLeft(h, 22) + acc ^ state) & 0x7;
            if (boundary == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The tail flush keeps every character of the capped prefix, in order, among the returned
        // chunks.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Long array -> long (accumulation)
    public long mixLongArray(long[] v) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687786636;
        int acc = reversed ^ 0x28feca8c;
        int n = v == null ? 0 : Math.min(v.length, 32);

        for (int i = 0; i < n; i++) {
            long val = v[i];
            // Folds the element's 64 bits into 32 by xoring the halves.
            int x = (int) (val ^ (val >>> 32));
            h += Integer.lowestOneBit(this.key) ^ h;
            // Precedence: state ^ (reverseBytes(x) ^ h ^ (acc << (x & 31))).
            int t = state ^ (Integer.reverseBytes(x) ^ h ^ acc << (x & 31));
            int u = acc - (t >> (this.key & 31));
            // h ^ h is 0, so state = t + (highestOneBit(h) ^ u).
            state = t + ((h ^ h) + (Integer.highestOneBit(h) ^ u));
            acc = u - Integer.rotateLeft(h, this.key & 31);
            // h - h is 0, so this tests acc >= 0.
            if (h - h <= acc) {
                acc ^= (x + state) * 737 ^ state - x;
                h -= Integer.rotateRight(acc, state & 31) - Integer.rotateLeft(state, h & 31);
            } else {
                state -= this.key * state;
            }
        }
        // Packs rotl(h, 11) ^ state ^ acc into the high half and h into the low half.
        return (long) (Integer.rotateLeft(h, 11) ^ state ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    // int -> int
    public int mixInt(int seed) {
        // A single round with no loop: the result is a function of seed and key alone.
        int acc = this.key ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 687786748;
        int mix = reversed ^ 0x28fecafc;
        // Shift and + bind before ^: mix ^ ((mix << (mix & 31)) + (reverse(acc) ^ 0x28fecafc)).
        int t = mix ^ (mix << (mix & 31)) + (Integer.reverse(acc) ^ 0x28fecafc);
        switch (t - t & 3) {
            case 0:
                t = acc ^ 0x28fecafc;
                break;
            case 1:
                acc -= t << 28;
                break;
            case 2:
                h = Integer.lowestOneBit(687786748) ^ acc;
                break;
            default:
                acc = (acc | 0x28fecafc) ^ 0x204;
                break;
        }
        // Arithmetic shift, so a negative acc fills with ones.
        int u = acc >> (t & 31);
        int k = this.key;
        int w = u - h * k;
        int z = t - (t + acc) * 737 - (w - k);
        // Parses as (rotl(w, 18) + z) ^ (acc + ((seed | z) ^ (z & 0x28D) ^ (w >>> (w & 31)))).
        return Integer.rotateLeft(w, 18) + z ^ acc + ((seed | z) ^ z & 0x28D ^ w >>> (w & 31));
    }

    // String -> chunks split on the parity of the running hash
    public List<String> chunkByParity(String s) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int h = 687786797;
        int acc = reversed ^ 0x28fecb2d;

        if (s == null) s = "";
        int max_chars = 64;
        int len = Math.min(s.length(), max_chars);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int k = this.key;
            // h - h is 0, so t = h - (acc << (key & 31)).
            int t = h + (h - h - (acc << (k & 31)));
            // Signed test on the wrapped product state * acc.
            if (state * acc >= 4) {
                int u = t + (Integer.rotateLeft(t, t & 31) - (Integer.highestOneBit(this.key) ^ acc));
                h = u + ((u + u) * 641 - this.key * u);
            } else {
                h = t ^ (t ^ k) + (t >> (k & 31));
            }
            // The character enters state directly here: state - ch + (h + state) * 219.
            state = state - ch + (h + state) * 219;
            acc += state - this.key - (Integer.lowestOneBit(ch) ^ acc);
            sb.append(ch);

            int boundary = (Integer.rotateLeft(h, 6) - acc ^ state);
            // An even boundary closes the chunk after the current character; the tail is flushed
            // after the loop.
            if ((boundary & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    // Map -> map whose keys are prefixed and tagged with a hash-based hex suffix
    public Map<String, String> rekeyMapReversed(Map<String, String> in, String prefix) {
        int state = this.key;
        Integer.reverse(state);

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map; a null prefix becomes the empty string.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        int h = 687786929;

        // Entries are visited in the input map's iteration order, and the LinkedHashMap keeps that
        // order.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode() ^ h;
            Integer.reverse(this.key);
            Integer.rotateLeft(h, kh & 31);
            // Three rounds of state ^= (key | state) ^ (state & 0x8D).
            for (int r = 0; r < 3; r++) {
                state ^= (this.key | state) ^ state & 0x8D;
            }
            // (state | state) ^ (state & 0x149) is state with those bits cleared, and xoring that
            // back leaves state & 0x149.
            state ^= (state | state) ^ state & 0x149;
            h = Integer.reverse(h) ^ state;
            // The suffix is Integer.toHexString of the full int, one to eight lowercase digits
            // without leading zeros; when output keys collide, the later entry's value stays.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 16) + kh ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // String array -> counts of trimmed keys tagged with a hash-based hex digit
    public Map<String, Integer> countKeysTrimmed(String[] keys) {
        int reversed = Integer.reverse(key);
        int h = 687786644;
        int acc = reversed ^ 0x28feca94;
        // At most 32 keys; a null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int kh = k == null ? 0 : k.hashCode();
            // d and t are rebuilt from acc and h for each key; in t, & binds before ^: (acc &
            // 0x4C) ^ (acc | d).
            int d = acc - h;
            int t = acc & 0x4C ^ (acc | d);
            int iter = 4;
            // Four rounds fold the key hash kh in through h - kh.
            do {
                int u = t ^ h + t - (h - kh);
                t = u + (((u | d) ^ u & 0x174) + ((u | h) ^ u & 0x2EE));
            } while (--iter > 0);
            int w = d ^ t - h + Integer.rotateRight(d, d & 31);
            // Signed test on the wrapped product; the first branch lowers h by t squared, the
            // second sets acc from w shifted by kh's low five bits.
            if ((t * h) >= h) {
                h -= (t * t);
                acc = t - ((t + t) * 753 ^ h + t);
            } else {
                acc = w << (kh & 31);
            }
            String tagged = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 25) + acc ^ w) & 0x1F);
            // The tag is hex of a five-bit value, 0 to 1f; counts gather under the tagged string
            // in first-seen order.
            Integer prev = counts.get(tagged);
            int next = (prev == null ? 1 : (prev + 1));
            counts.put(tagged, next);
        }
        return counts;
    }

    // Byte array -> transformed byte array
    public byte[] xorBytes(byte[] v, int seed) {
        int acc = seed ^ key;
        Integer.reverse(acc);

        // At most 32 bytes; null yields an empty array.
        int len = v == null ? 0 : Math.min(v.length, 32);
        byte[] res = new byte[len];

        int h = 687786656;
        for (int i = 0; i < len; i++) {
            byte x = v[i];
            // Parses as ((h + acc) * 811) ^ (acc - h).
            int t = (h + acc) * 811 ^ acc - h;
            int iter = 2;
            // Two rounds with iter at 2 then 1; each doubles t and adds acc, and the round number
            // enters h through (t | iter).
            do {
                t += t + acc;
                h += ((t | iter) ^ t & 0x26B) - (Integer.highestOneBit(h) ^ h);
            } while (--iter > 0);
            int r = 3;
            // Three rounds; the signed test on h * acc chooses an additive or a replacing update
            // of h.
            while (r-- > 0) {
                if (h * acc < acc) {
                    h += (key + t) * 711 ^ (h ^ t);
                } else {
                    h = (acc ^ acc) - (key + t);
                }
            }
            h ^= Integer.lowestOneBit(key);
            // Per-byte result ((x ^ acc) + (t >> (acc & 31))) ^ (rotl(h, 2) ^ acc), cut to its low
            // eight bits; h carries from one byte to the next.
            res[i] = (byte) ((x ^ acc) + (t >> (acc & 31)) ^ (Integer.rotateLeft(h, 2) ^ acc));
        }
        return res;
    }

    // String array -> counts of trimmed keys tagged with a hash-based hex digit
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int state = this.key;
        // Only state and h are seeded here; this variant has no acc register.
        int h = 0x28feca31 ^ Integer.reverseBytes(state);
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int kh = k == null ? 0 : k.hashCode();
            // The key hash enters from the start: t = (state + kh) * 169, wrapping.
            int t = (state + kh) * 169;
            int u = state ^ (t ^ h ^ t * t);
            int iter = 3;
            // Three rounds with iter at 3, 2, 1; lowestOneBit(iter) gives 1, 2, 1 and
            // highestOneBit(iter) gives 2, 2, 1 across them.
            do {
                if ((Integer.lowestOneBit(iter) ^ t) == u) {
                    u += u * h ^ h * h;
                } else {
                    t += this.key + u + (Integer.highestOneBit(iter) ^ h);
                }
            } while (--iter > 0);
            // Four derived words feed the loop below in order.
            int[] ij = new int[4];
            state = u + (u + h);
            int base = this.key;
            h += ((kh | state) ^ state & 0x387) - t * base;
            ij[0] = t << (base & 31);
            ij[1] = h + state;
            ij[2] = t - state;
            ij[3] = base + state;
            for (int ell : ij) {
                // h ^ h cancels, so each pass sets h to reverse(ell) ^ ell ^ t.
                h ^= Integer.reverse(ell) ^ h ^ (ell ^ t);
            }
            // hex-ify the key with a hash-based tag
            String hashed = (k == null ? "" : k.trim())
                    + Integer.toHexString(
                    (Integer.rotateLeft(
                            h + h ^ t + t ^ t, 23)
                            ^ state
                            ^ h)
                            & 0x1F);
            // The tag is rotl((h + h) ^ (t + t) ^ t, 23) ^ state ^ h, cut to five bits and written
            // in hex.
            Integer prev = counts.get(hashed);
            int next = prev == null ? 1 : (prev + 1);
            counts.put(hashed, next);
        }
        return counts;
    }

    // Int array -> int array
    public int[] transformIntsShift(int[] v) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687786832;
        int acc = reversed ^ 0x28fecb50;

        int len = v == null ? 0 : Math.min(v.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int v_i = v[i];
            // acc is scaled each step; the multiplication wraps.
            acc = (acc + h) * 305;
            int k = this.key;
            // A signed comparison of state shifted logically by key's low bits with the element
            // picks which register absorbs it.
            if (state >>> (k & 31) <= v_i) {
                acc = Integer.rotateRight(acc, v_i & 31);
                // (acc | acc) ^ (acc & 6) is acc with bits 1 and 2 cleared.
                h = h ^ Integer.lowestOneBit(acc) ^ ((acc | acc) ^ acc & 6);
            } else {
                state = (state >>> (k & 31)) - (Integer.bitCount(v_i) ^ acc);
            }

            // The low two bits of acc + v_i select one of four updates.
            switch ((acc + v_i) & 3) {
                case 0:
                    acc -= Integer.rotateLeft(acc, state & 31);
                    break;
                case 1:
                    state = Integer.rotateLeft(state, acc & 31);
                    break;
                case 2:
                    // Subtracts state with the bits of 0xEE cleared.
                    state -= (state | state) ^ state & 0xEE;
                    break;
                default:
                    state -= Integer.reverseBytes(state) ^ h;
                    break;
            }

            // state - state is 0, so t equals h.
            int t = h ^ state - state;
            // Parses as (t - (acc + t - (key + t) * 133)) ^ (state * acc + (v_i + state)).
            h = t - (acc + t - (this.key + t) * 133) ^ state * acc + (v_i + state);
            res[i] = Integer.rotateLeft(h, 31) ^ state ^ acc;
        }
        return res;
    }

    // String -> 13 weighted buckets
    public int[] histogramChars(String s) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687787247;
        int acc = reversed ^ 0x28feccef;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] hist = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // A signed threshold on acc + h chooses between rotating acc and growing state by its
            // square.
            if (acc + h >= 23) {
                acc = Integer.rotateLeft(acc, state & 31);
            } else {
                state += state * state;
            }
            // The character enters only through its lowest set bit: 'a' (97) adds 1 and '@' (64)
            // adds 64.
            int t = h + ((Integer.lowestOneBit(ch) ^ h) - (Integer.reverseBytes(acc) ^ acc));
            int u = acc ^ Integer.lowestOneBit(state);
            h = t - (u - t ^ t * state);
            acc = u + ((u | h) ^ u & 0xD2 ^ Integer.rotateRight(state, this.key & 31));

            // As in bucketCounts, the sign bit is cleared before % 13 so the index is 0..12, and
            // each character adds weight (acc & 3) + 1.
            int bucket = ((Integer.rotateLeft(h, 9) ^ state ^ acc) & 0x7FFFFFFF) % 13;
            hist[bucket] += (acc & 3) + 1;
        }
        return hist;
    }

    // Long array -> long, elements taken in reverse order
    public long reduceLongs(long[] v) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int h = 687786719;
        int acc = reversed ^ 0x28fecadf;

        int len = v == null ? 0 : Math.min(v.length, 32);

        for (int i = 0; i < len; i++) {
            // Elements are taken from the last capped index back to 0: for a 40-element array,
            // indices 31 down to 0.
            long val = v[len - 1 - i];
            int x = (int) (val ^ (val >>> 32));
            int t = acc + acc;
            int n = 2;
            // Two rounds; t ^ t is 0, so acc grows by h * acc each round.
            while (n-- > 0) {
                t += acc ^ h;
                acc += t ^ t ^ h * acc;
            }

            int k = this.key;
            state = t * k + (t - acc);
            // Arithmetic shift by acc's low five bits.
            acc ^= state >> (acc & 31);
            // The shift amount is (h + (rotr(acc, acc & 31) ^ key * state)) & 31, since + binds
            // before &; the folded element x enters only in the subtracted term.
            h = (acc << (h + (Integer.rotateRight(acc, acc & 31) ^ k * state) & 31)) - ((x | state) ^ state & 0x1E8);
        }
        return (long) (Integer.rotateLeft(h, 1) ^ state ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    // Int array -> int array
    public int[] mixInts(int[] v) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int h = 687786578;
        int acc = bits ^ 0x28feca52;

        int len = v == null ? 0 : Math.min(v.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int v_i = v[i];
            // The element enters twice per step: byte-swapped into h here and as a multiplier in
            // t.
            h += (this.key + state) * 295 - (Integer.reverseBytes(v_i) ^ acc);
            int shift = v_i & 31;
            int t = acc - h - (state ^ (Integer.rotateLeft(acc, shift) ^ acc * h)) * v_i;
            // t - t is 0, so state restarts at 0 for each element.
            state = t - t;
            acc = t + ((state ^ t) + (h << shift));
            int r = 3;
            // Three rounds; the element is mixed into h through (state | v_i), and h is shifted
            // arithmetically by its own low bits.
            while (r-- > 0) {
                h += (state | v_i) ^ state & 0x34A ^ h >> (h & 31);
                state = state >>> (state & 31) ^ ((state | state) ^ state & 0x111);
            }
            // One output per input element, same length as the capped input.
            res[i] = Integer.rotateLeft(h, 23) ^ state ^ acc;
        }
        return res;
    }

    // Double array -> scaled double array
    public double[] scaleDoubles(double[] v) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687787048;
        int acc = reversed ^ 0x28fecc28;
        int n = v == null ? 0 : Math.min(v.length, 32);

        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // x is the low 32 bits of the IEEE bit pattern, so values differing only in their high
            // bits give the same x here.
            long bits = Double.doubleToLongBits(v[i]);
            int x = (int) bits;
            acc += state & 0x3A7 ^ (state | acc) ^ (Integer.reverseBytes(acc) ^ h);
            // acc + acc wraps, so this holds for acc = 15 and also for acc = -2147483633.
            if (acc + acc == 30) {
                h += (acc + h) * 589;
            }
            state = (h + acc) * 835;
            h += (x + acc) * 689 - (this.key ^ state);
            // The multiplier is 1 to 128 and the divisor |acc| + 1 is computed in double, so it is
            // at least 1 and Integer.MIN_VALUE cannot overflow; v = 2.0, masked value 3, acc = -1
            // gives 2.0 * 4 / 2 = 4.0. NaN stays NaN and infinities keep their sign.
            res[i] = v[i] * (((Integer.rotateLeft(h, 20) ^ state ^ acc) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return res;
    }

    // String split -> array, characters taken in reverse order
    public String[] splitReversed(String s) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687787201;
        int acc = reversed ^ 0x28feccc1;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads from the end of the capped prefix, so the chunks contain reversed text.
            char ch = s.charAt(len - 1 - i);
            // key * h wraps and & 3 selects one of four arms.
            switch (this.key * h & 3) {
                case 0:
                    h = state * acc;
                    break;
                case 1:
                    h ^= (h | acc) ^ h & 0x91 ^ Integer.rotateLeft(state, acc & 31);
                    break;
                case 2:
                    h -= state * ch - (h + state) * 105;
                    break;
                case 3:
                    acc += (state | state) ^ state & 0x193;
                    break;
                default:
                    acc ^= Integer.rotateRight(state, h & 31);
                    break;
            }
            // h ^ h is 0, so state ^= state - h.
            state ^= state - h + (h ^ h);
            h += state ^ acc;
            acc -= state * acc + ((this.key | state) ^ state & 0x2EF);
            sb.append(ch);

            // A chunk closes when the low three bits are zero; the tail is flushed after the loop.
            int boundary = (Integer.rotateLeft(h, 27) ^ state ^ acc) & 0x7;
            if (boundary == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // String -> chunks, characters taken in reverse order
    public List<String> chunkList(String s) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687786774;
        int acc = reversed ^ 0x28fecb16;

        if (s == null) s = "";
        int max_chars = 64;
        int len = Math.min(s.length(), max_chars);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            // Characters are visited from the end of the capped prefix, so the chunks hold
            // reversed text.
            char ch = s.charAt(idx);

            // & binds before ^, so the added value is ((acc + state) * 733) ^ (state with the bits
            // of 0x155 cleared).
            h += (acc + state) * 733 ^ ((state | state) ^ state & 0x155);
            // Parses as state ^ (state * h - ((acc | ch) ^ (acc & 0x150))) ^ ((acc >> (ch & 31)) -
            // ((h | acc) ^ (h & 0x229))).
            int t = state ^ state * h - ((acc | ch) ^ acc & 0x150) ^ (acc >> (ch & 31)) - ((h | acc) ^ h & 0x229);
            Integer.reverseBytes(h);
            // Four rounds each add lowestOneBit(acc) ^ h to t; neither acc nor h changes inside
            // the loop, so the four additions are equal.
            for (int r = 0; r < 4; r++) {
                t += Integer.lowestOneBit(acc) ^ h;
            }
            state = t + ((t >>> (this.key & 31)) + Integer.rotateRight(h, acc & 31));

            sb.append(ch);

            // Mask 0x5 tests bits 0 and 2: the chunk closes only when both are clear, so boundary
            // 2 closes it and boundary 4 does not.
            int boundary = (Integer.rotateLeft(h, 29) ^ state ^ acc) & 0x5;
            if (boundary == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    // 2D array -> long (cells of each row taken in reverse order)
    public long foldMatrixMix(int[][] m) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int h = 687786589;
        int acc = reversed ^ 0x28feca5d;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped; at most 16 rows and 16 cells per row are read.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Cells are read from the last capped column back to 0.
                int v = m[i][cols - 1 - j];
                state = (Integer.bitCount(acc) ^ h) - (state ^ h);
                int t = acc - (Integer.lowestOneBit(this.key) ^ acc ^ (this.key + h) * 195);
                int iter = 2;
                // Two rounds; the signed test of (h + t) * 111 against state chooses which
                // register moves, and the cell v enters only in the first branch here.
                do {
                    if ((h + t) * 111 <= state) {
                        h += ((this.key | t) ^ t & 0x1B6) + (state & 0x11B ^ (state | v));
                    } else {
                        state -= (h | h) ^ h & 0x51;
                    }
                } while (--iter > 0);
                // Bit count of h xored with h, masked to 0..3, selects one of four updates.
                switch ((Integer.bitCount(h) ^ h) & 3) {
                    case 0:
                        // t ^ t is 0, so this arm resets state.
                        state = t ^ t;
                        break;
                    case 1:
                        t += (t + state) * 253;
                        break;
                    case 2:
                        t += t * t + (state + t);
                        break;
                    case 3:
                        state -= (state + h) * 851;
                        break;
                    default:
                        state -= (Integer.reverse(state) ^ t) - (state + h) * 613;
                        break;
                }
                int u = (state + t) * 587 - (state ^ t) ^ h;
                acc = u >>> (u & 31) ^ (state + u) * 873 ^ t;
                // The cell enters again, byte-swapped, when h is rebuilt from state.
                h = Integer.rotateRight(state, state & 31) ^ (Integer.reverseBytes(v) ^ state);
            }
        }
        // High half (rotl(h, 13) + acc) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 13) + acc ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // Int array -> mixed int array, then sorted
    public int[] sortInts(int[] v, boolean desc) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int h = 687787298;
        int acc = bits ^ 0x28fecd22;

        // Result length is min(length, 32); null gives an empty array.
        int len = v == null ? 0 : Math.min(v.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int v_i = v[i];
            int t = h + acc;
            Integer.rotateLeft(t, state & 31);
            for (int r = 0; r < 2; r++) {
                t ^= (state | state) ^ state & 0x19F;
            }
            int u = t + (t + state);
            acc += (state | state) ^ state & 0x204 ^ state - this.key;
            state += Integer.reverse(acc) ^ u;
            h = u ^ state + u;
            // (rotl(h, 26) - acc) ^ state is the unsorted value for slot i.
            res[i] = Integer.rotateLeft(h, 26) - acc ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < len; i++) {
            // This local key shadows the field key for the rest of the loop; it holds the value
            // being inserted.
            int key = res[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so the sort is stable; ascending [3, 1,
            // 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2. With at most 32 values
            // the quadratic cost stays small.
            while (j >= 0 && (desc ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    // String and seed -> int
    public int hashWithSeed(String s, int seed) {
        // seed ^ key seeds acc, and its bit count seeds mix.
        int acc = seed ^ key;
        int bits = Integer.bitCount(acc);
        int h = 687786494;
        int mix = bits ^ 0x28fec9fe;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int t = acc - (acc + ch) * 177;
            // Three rounds; reverseBytes moves the char code into the top bytes, and i (0, 1, 2)
            // enters h through (h | i) ^ (h & 0xF7).
            for (int i = 0; i < 3; i++) {
                t += Integer.reverseBytes(ch) ^ mix;
                h ^= (h | i) ^ h & 0x00F7;
            }

            // Parses as t + ((h - ch) ^ (t - key)).
            acc = t + (h - ch ^ t - key);
            int u = Integer.rotateRight(h, mix & 31) ^ Integer.rotateRight(acc, ch & 31);
            int iter = 3;
            do {
                // Exact equality test; the first branch rotates u by its own low bits, the other
                // sets u to u + ((u - key) ^ (h * h)).
                if (((h | acc) ^ 0x16) == h) {
                    u ^= Integer.rotateLeft(u, u & 31) ^ (acc + u) * 415;
                } else {
                    u += u - key ^ h * h;
                }
            } while (--iter > 0);
            mix = u - (h + acc);
        }
        // Parses as (rotl(h, 31) + mix) ^ acc; an empty string returns a value from seed and key
        // alone.
        return Integer.rotateLeft(h, 31) + mix ^ acc;
    }

    // Map -> map whose keys are prefixed and tagged with a hash-based hex suffix
    public Map<String, String> rekeyMap(Map<String, String> in,
                                        String salt) {
        // The parameter salt shadows the final field salt here; output keys are salt + key + hex
        // suffix.
        int state = this.key;
        int reversed = Integer.reverse(state);
        int h = 687786608;
        int acc = reversed ^ 0x28feca70;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; a null salt then becomes the empty string.
        if (in == null) return out;
        if (salt == null) salt = "";

        // Entries are processed and kept in the input map's iteration order; String.valueOf turns
        // a null key or value into "null", and a repeated output key keeps the later value.
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // h ^= state * h wraps; state starts from key.
            h ^= state * h;
            int t = Integer.rotateRight(state, this.key & 31) - (state ^ h);
            int u = acc >> (h & 31);
            state = (t + t) * 537 + u ^ t;
            acc = u - (state + state);

            // The key hash kh enters the registers only through arms 0 and 1 of this switch.
            switch (acc + acc & 3) {
                case 0: state += kh + state;
                    break;
                case 1: h += kh + acc;
                    break;
                case 2: state *= state;
                    break;
                case 3: acc = (Integer.lowestOneBit(acc) ^ state) - (state << (this.key & 31));
                    break;
                default: acc += state << (acc & 31);
                    break;
            }
            // mixed string with content, encoded in hex, as key result
            out.put(salt + k
                            + Integer.toHexString(Integer.rotateLeft(h, 30) ^ state ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // String and seed -> int
    public int hashStringSeeded(String s, int seed) {
        int acc = seed ^ key;
        int bits = Integer.bitCount(acc);
        int h = 687787040;
        int mix = bits ^ 0x28fecc20;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int r = 3;
            // Three rounds; the signed test compares h shifted left by acc's low bits with h
            // itself.
            while (r-- > 0) {
                if (h << (acc & 31) < h) {
                    acc ^= key ^ h;
                } else {
                    h -= (key ^ h) - (Integer.lowestOneBit(mix) ^ acc);
                }
            }
            int t = h + (acc + mix + (mix ^ h));
            // Signed test on the wrapped product t * mix.
            if (t * mix >= t) {
                mix -= Integer.rotateLeft(mix, t & 31) + t * t;
            } else {
                t = (t ^ Integer.bitCount(key)) + (acc >>> (acc & 31));
            }
            // Parses as mix -= (t & 0x11) ^ (ch | t) ^ (t << (ch & 31)); this is where the
            // character enters.
            mix -= t & 0x11 ^ (ch | t) ^ t << (ch & 31);
            // h is rebuilt from key and mix, so only mix and acc carry history to the next
            // character.
            h = key ^ mix;
            int u = (Integer.bitCount(h) ^ h) + (acc + acc);
            acc = key ^ u;
        }
        // The result is rotl(h, 15) ^ acc ^ mix.
        return Integer.rotateLeft(h, 15) ^ acc ^ mix;
    }

    // Long array -> long
    public long foldLongsXor(long[] v) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int h = 687787096;
        int acc = reversed ^ 0x28fecc58;
        int n = v == null ? 0 : Math.min(v.length, 32);

        for (int i = 0; i < n; i++) {
            long val = v[i];
            // Folds the 64-bit element into 32 bits by xoring its halves.
            int x = (int) (val ^ (val >>> 32));
            int t = h ^ h * x;

            // Four rounds; unless t rotated right by acc's low bits equals acc exactly, t absorbs
            // state ^ acc, otherwise state takes in the round index i2.
            for (int i2 = 0; i2 < 4; i2++) {
                if (Integer.rotateRight(t, acc & 31) != acc) {
                    t ^= state ^ acc;
                } else {
                    state = state - i2 ^ ((this.key | t) ^ t & 0x16C);
                }
            }

            switch (t - t & 3) {
                case 0:
                    acc -= (x + t) * 517 - (acc << (state & 31));
                    break;
                case 1:
                    t += Integer.rotateLeft(t, x & 31) ^ Integer.rotateRight(acc, acc & 31);
                    break;
                case 2:
                    t ^= (Integer.highestOneBit(t) ^ t) - state * acc;
                    break;
                case 3:
                    acc ^= acc + acc - (this.key + t);
                    break;
                default:
                    acc ^= (Integer.highestOneBit(x) ^ state) + this.key * acc;
                    break;
            }

            // lowestOneBit isolates state's least set bit before xoring with t; a zero state gives
            // 0.
            state = Integer.lowestOneBit(state) ^ t;
            h = acc ^ acc;
        }
        // High half (rotl(h, 14) + acc) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 14) + acc ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // Int array -> int array
    public int[] transformIntsMixed(int[] v) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int h = 687786930;
        int acc = reversed ^ 0x28fecbb2;

        int len = v == null ? 0 : Math.min(v.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int x = v[i];
            // h drops by state rotated by its own low bits minus acc * state.
            h -= Integer.rotateLeft(state, state & 31) - acc * state;
            int iter = 2;
            // Two rounds; the signed test (state ^ h) <= 25 picks the branch.
            do {
                if ((state ^ h) <= 25) {
                    state ^= Integer.highestOneBit(state) ^ acc;
                } else {
                    acc += (state + acc) * 923 - (h - state);
                }
            } while (--iter > 0);
            // Two rounds; acc becomes state * x unless acc + acc equals state, so the element
            // enters here.
            for (int r = 0; r < 2; r++) {
                if (acc + acc != state) {
                    acc = state * x;
                } else {
                    state += h - state;
                }
            }
            int t = acc ^ (state - h ^ this.key * acc);
            // Parses as t ^ (t - state).
            acc = t ^ t - state;
            // (x | h) ^ (h & 0x301): the element enters state a second time.
            state ^= (x | h) ^ h & 0x301;
            // (rotl(h, 13) - acc) ^ state is the output for slot i.
            res[i] = Integer.rotateLeft(h, 13) - acc ^ state;
        }
        return res;
    }

    // String and seed -> int, characters taken in reverse order
    public int hashReversedWithSeed(String s, int seed) {
        int acc = seed ^ key;
        int bits = Integer.bitCount(acc);
        int h = 687786662;
        int mix = bits ^ 0x28fecaa6;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            // Characters are consumed from the end of the capped prefix backwards.
            char ch = s.charAt(len - 1 - idx);
            int r = 2;
            // Two rounds; each subtracts acc - key + (mix - acc) from mix.
            while (r-- > 0) {
                Integer.highestOneBit(ch);
                mix -= acc - key + (mix - acc);
            }
            // h becomes mix rotated right by the char's low five bits, which is how the character
            // enters.
            h = Integer.rotateRight(mix, ch & 31);
            int t = (key ^ acc) - (Integer.reverse(acc) ^ h);
            mix += h - mix - (h >>> (t & 31));
            acc = (mix ^ t) - Integer.rotateRight(h, key & 31) ^ t;
            Integer.rotateRight(mix, key & 31);
            Integer.rotateLeft(acc, key & 31);
            for (int k = 0; k < 4; k++) {
                acc = Integer.rotateLeft(h, h & 31);
            }
        }
        // Parses as (rotl(h, 8) - mix) ^ acc.
        return Integer.rotateLeft(h, 8) - mix ^ acc;
    }

    // Int pair -> long, finished with a gcd of the derived magnitudes
    public long gcdMixPair(int aa, int bb) {
        // aa, bb and key are xored, and the bit-reversed result seeds h.
        int acc = aa ^ bb ^ key;
        int h = 0x28fecd1b ^ Integer.reverse(acc);
        Integer.highestOneBit(h);
        // shift is h's low five bits, reused for each rotation below.
        int shift = h & 31;
        int rotated = Integer.rotateLeft(h, shift);
        for (int r = 0; r < 4; r++) {
            rotated = rotated - rotated + ((h | aa) ^ h & 0x120) + Integer.rotateLeft(h, shift);
        }
        switch (rotated - rotated & 3) {
            case 1:
                acc = acc ^ key ^ (rotated + aa) * 739;
                break;
            case 3:
                Integer.reverseBytes(aa);
                break;
        }
        int t = acc - (acc >>> (acc & 31));
        int u = (t | t) ^ t & 0x125 ^ (Integer.lowestOneBit(aa) ^ t);

        // As in gcdHash, widening before Math.abs keeps Integer.MIN_VALUE positive, and adding a
        // byte plus 1 keeps both operands at least 1, so the modulo never divides by zero.
        long x = Math.abs((long) aa) + (t & 0xFF) + 1L;
        long y = Math.abs((long) bb) + (rotated & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Parses as x ^ (t ^ (rotl(rotated, 20) - u)); the int is sign-extended before xoring with
        // the long.
        return x ^ (t ^ Integer.rotateLeft(rotated, 20) - u);
    }

    // 2D array -> long (cells of each row taken in reverse order)
    public long foldMatrixAlt(int[][] m) {
        int state = this.key;
        int bits = Integer.bitCount(state);
        int h = 687787294;
        int acc = bits ^ 0x28fecd1e;
        // At most 16 rows of at most 16 cells; null rows add nothing.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Cells are read from the last capped column back to 0.
                    int x = m[i][cols - 1 - j];
                    int t = state ^ Integer.rotateRight(acc, this.key & 31) + (acc + h) * 473;
                    // The cell x enters h here through acc * x.
                    h -= (t + t) * 431 - acc * x;
                    int u;
                    // Exact equality test; the first branch also reworks t.
                    if ((acc + acc) * 579 == h) {
                        t -= t >>> (x & 31) ^ (Integer.reverseBytes(t) ^ acc);
                        u = (this.key | h) ^ h & 0x234;
                    } else {
                        u = (h + h) * 439;
                    }
                    int w = t ^ u;
                    // Under wrapping, w - (w - key - m) equals key + m, where m = (h | acc) ^ (h &
                    // 0x174).
                    state = w - (w - this.key - ((h | acc) ^ h & 0x174));
                }
            }
        }
        // High half rotl(h, 17) ^ state ^ acc, low half h.
        return (long) (Integer.rotateLeft(h, 17) ^ state ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }
}
