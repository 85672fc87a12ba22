/*
 * Scrambles strings, int, long, byte and double arrays, string maps and int pairs into
 * deterministic outputs: chunk lists, rekeyed maps, running totals, match indices, histograms,
 * sorted arrays, printable encodings and packed longs. Each method reads the shared seed field,
 * starts its own local state, acc and mix words from fixed constants, advances them once per input
 * element and forms its result from a final rotate-and-xor of those words. No method writes seed
 * or keeps anything between calls, so calls may run in any order, and apart from mixViaHasher,
 * which also uses a MixHasher2 result, outputs depend only on the arguments and the current seed.
 * Inputs are capped at 64 characters, 32 array elements, 16 by 16 matrix cells or 64 generated
 * values, and null inputs are handled like empty ones.
 */
package app.hash45;

import app.hash72.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Final and holding only seed and salt; the constructor gives salt the same value in every
 * instance, so two instances differ only in seed.
 */
public final class HashMixer9 {

    /**
     * Public and mutable: every method reads this value at call time, some of them several times,
     * so assigning it changes all later outputs, and a call running while another thread assigns
     * it may see both values.
     */
    public int seed = 174436;
    /**
     * Final, so it is fixed once the constructor finishes.
     */
    public final long salt;

    /**
     * By the time this body runs, seed already holds its field initializer value.
     */
    public HashMixer9() {
        salt = 621585703L;
    }

    // Splits the first 64 chars into chunks whose boundaries depend on the running state
    public List<String> splitRuns(final String s) {
        // Every mixing word is a local seeded from seed, so the same input and the same seed
        // always give the same chunks.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 621586125;
        int acc = bits ^ 0x250ca6cd;

        String str = (s == null) ? "" : s;
        // Only the first 64 characters are chunked and the rest are dropped; null or empty input
        // returns an empty list.
        int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Multiplication binds before xor, so tmp is acc xor ((state + c) * 365), and int
            // overflow wraps silently.
            int tmp = acc ^ (state + c) * 365;
            int cur = mix - (mix - tmp);
            int seedValue = this.seed;
            acc = tmp - state ^ tmp - seedValue;
            // sel is the low two bits of seed xor cur, 0 to 3, and picks which of the nested
            // updates runs for this character.
            int sel = (seedValue ^ cur) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc ^= acc + acc + (state + state);
                        } else {
                            acc -= (cur | state) ^ cur & 0x17d;
                        }
                    } else {
                        cur += Integer.reverse(acc) ^ acc;
                    }
                } else {
                    cur -= Integer.reverseBytes(acc) ^ acc;
                }
            } else {
                cur -= Integer.rotateLeft(state, state & 0x1f);
            }
            // state feeds the boundary test below, and each character feeds state through cur, so
            // changing one character can move every later split point.
            state -= this.seed ^ state ^ cur * acc;
            mix = cur ^ ((state | state) ^ state & 0x100) + Integer.rotateRight(state, c & 0x1f);

            // The character is appended before the boundary test, so a chunk ends with the
            // character that set off the split, and no chunk is empty.
            sb.append(c);

            // A split needs bits 0 and 2 of the mixed value both clear: a value ending in binary
            // 010 splits, one ending in 001 or 100 does not.
            if (((Integer.rotateLeft(mix, 27) + acc ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushing the remainder means the chunks joined in order equal the first min(length, 64)
        // characters of the input.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex suffix; the
     * suffix mixes the key's hashCode with state carried from earlier entries, so the same key at
     * a different position in the input's iteration order gets a different suffix.
     */
    public Map<String,String> rekeyMapByHash(final Map<String,String> in, final String prefix) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 621586289;
        int acc = rev ^ 0x250ca771;

        final Map<String,String> out = new LinkedHashMap<>();
        // A null map gives back an empty, modifiable LinkedHashMap, not null.
        if (in == null) return out;

        // A null prefix counts as empty, so the new keys then begin directly with the original key
        // text.
        final String p = (prefix == null) ? "" : prefix;

        for (final Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null";
            // without it a null key would throw at hashCode.
            final String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // shift keeps the hash's low five bits, 0 to 31, the range Java uses for int shift
            // distances.
            int shift = hash & 0x1f;
            int tmp = (acc << shift) + (mix ^ acc);
            int next;
            // This branch runs only when acc * state, with overflow, happens to equal the key's
            // hash; other keys take the else path.
            if (acc * state == hash) {
                tmp += (this.seed | acc) ^ acc & 0x1c5;
                next = acc - (acc - state + Integer.rotateRight(state, shift));
            } else {
                next = acc + ((acc | tmp) ^ acc & 0x8e);
            }
            int sum = tmp + (state - this.seed);
            mix = Integer.rotateLeft(sum, next & 0x1f) + sum;
            acc = next - Integer.rotateRight(next, shift);

            // Integer.toHexString prints unsigned hex with no leading zeros, 1 to 8 characters (0
            // gives "0", -1 gives "ffffffff"); if two entries make the same new key, put keeps the
            // first position and the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 9) ^ state ^ acc), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of one packed mixed word for each
     * position 0..i, over at most the first 32 elements.
     */
    public long[] cumulativeMix(final int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 621586428;
        int acc = swapped ^ 0x250ca7fc;

        // A null array gives a zero-length result; elements past index 31 are never read.
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];

        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix ^= Integer.reverse(acc);
            // shift is the element's low five bits, so the element's value sets how far mix is
            // shifted.
            int shift = v & 0x1f;
            // Shift binds before xor: tmp is state xor (mix << shift).
            int tmp = state ^ mix << shift;
            for (int r = 0; r < 3; r++) {
                // Each round first sets tmp to the current acc (tmp + acc - tmp) and then folds
                // mix into acc, so after three rounds tmp holds acc as it was before its last
                // update.
                tmp += acc - tmp;
                acc += mix ^ acc;
            }
            // Subtraction binds before &, so sel is the low two bits of tmp - acc; 0 and 1 each
            // have their own branch, and 2 and 3 share the first one.
            int sel = 3 & tmp - acc;
            if (sel != 0) {
                if (sel != 1) {
                    tmp -= (acc + acc) * 745 - (tmp + mix) * 827;
                } else {
                    mix ^= Integer.rotateRight(mix, shift) - tmp * tmp;
                }
            } else {
                tmp = (tmp & 0x12e ^ (v | tmp)) + Integer.rotateRight(tmp, shift);
            }
            state = tmp ^ mix * tmp;
            // Shift binds before &, and & before xor, so the word is the mixed int in the high 32
            // bits xor mix masked to its unsigned low 32 bits; high 1 with mix -1 gives
            // 0x1FFFFFFFF, and the mask stops mix's sign extension from flipping the high word.
            total += (long) (Integer.rotateLeft(mix, 2) - acc ^ state) << 32 ^ mix & 0xffffffffL;

            // total carries over, so each entry depends on every earlier position; long overflow
            // wraps with no error.
            out[i] = total;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 elements at which the value derived from the
     * running state equals target, or -1 if none matches or arr is null or empty.
     */
    public int findIndexThird(final int[] arr, final int target) {
        // target is folded into key at the start, so one array can match at different indices for
        // different targets.
        int key = this.seed ^ target;
        int rev = Integer.reverse(key);
        int mix = 621586019;
        int acc = rev ^ 0x250ca663;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Three rounds of multiply-and-double churn mix before key and acc are updated from
            // it.
            for (int r = 0; r < 3; r++) {
                int tmp = mix ^ (acc + acc) * 433 + (acc + mix);
                mix = (tmp + tmp) * 355;
            }

            key += Integer.reverse(key) ^ mix;
            mix += Integer.highestOneBit(key) ^ mix;

            int shift = mix & 0x1f;
            acc -= (mix << shift) - (key << shift);

            // best is overwritten on every hit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(mix, 10) + acc ^ key) == target) best = i;
        }

        return best;
    }

    /**
     * Same output shape as rekeyMapByHash, but here the hex suffix comes from state that advances
     * once per entry without reading the key, so the suffix depends only on the entry's position
     * in iteration order and on seed.
     */
    public Map<String,String> rekeyMapAlt(final Map<String,String> in, final String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 621586070;
        int acc = swapped ^ 0x250ca696;

        final Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;

        final String p = (prefix == null) ? "" : prefix;

        for (final Map.Entry<String,String> e : in.entrySet()) {
            final String k = String.valueOf(e.getKey());

            int tmp = mix + (acc * acc - (this.seed + acc) * 937);
            for (int r = 0; r < 2; r++) {
                // tmp * tmp wraps on overflow, so for large tmp the comparison with state can go
                // either way.
                if (tmp * tmp > state) state -= (state ^ acc) + Integer.rotateLeft(state, state & 0x1f);
                else state ^= (this.seed + state) * 551;
            }

            // state is never reset inside the loop, so each entry's suffix builds on all the
            // entries before it.
            state -= (tmp + state) * 773;

            int diff = state - acc;
            for (int r = 0; r < 2; r++) {
                Integer.rotateRight(state, diff & 0x1f);
                diff = acc - state;
            }

            mix = diff - (acc + state) * 89;

            // Precedence groups this as (rotateLeft(mix, 5) - acc) xor state before hex
            // formatting; a null value is stored as "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 5) - acc ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts up to 64 characters, read from the last of them back to the first, into 14 weighted
     * buckets picked by the mixed state; a null or empty string returns all zeros.
     */
    public int[] histogramBucketsAlt(final String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 621585922;
        int acc = bits ^ 0x250ca602;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        final int[] cnt = new int[14];

        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the capped prefix backwards, so a 70-character input is read
            // from character 63 down to 0, not its last 64.
            char c = str.charAt(len - 1 - i);

            int seedValue = this.seed;
            int tmp = acc - (mix + seedValue) * 13;
            // Shift binds after subtraction but before xor: next is mix - ((state - tmp) ^ (state
            // >> (mix & 31))).
            int next = mix - (state - tmp ^ state >> (mix & 0x1f));
            state ^= ((state | next) ^ state & 0x35e) - ((tmp | seedValue) ^ tmp & 0x3bc);
            int sum = ((tmp + state) * 259 ^ state - next) + (seedValue * state ^ state - c);
            acc = sum ^ (state ^ sum);
            mix = next + (acc - acc);

            for (int r = 0; r < 4; r++) {
                mix ^= Integer.highestOneBit(c);
                acc -= acc;
            }

            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0 to 13 and never
            // negative; each hit adds acc's low two bits plus one, a weight of 1 to 4.
            cnt[((Integer.rotateLeft(mix, 10) + acc ^ state) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }

        return cnt;
    }

    /**
     * Splits up to 64 characters, taken in reverse order, into chunks whose ends come from the
     * mixed state, and returns them as an array.
     */
    public String[] splitByMask(final String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 621586518;
        int acc = swapped ^ 0x250ca856;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters are taken last to first, so the chunks joined in order give the reversed
            // prefix: for "abc" they join to "cba".
            char c = str.charAt(len - 1 - i);

            for (int r = 0; r < 4; r++) {
                // acc + r > acc is false for r = 0 and otherwise only when adding r wraps past
                // Integer.MAX_VALUE; in those cases state is updated instead.
                if (acc + r > acc) acc += state << (state & 0x1f);
                else state -= this.seed + acc + (mix + mix);
            }

            int mask = mix - (acc + mix) * 925;

            // r runs 2, 1, 0; in the first branch the character's low five bits set how far mask
            // is shifted.
            for (int r = 2; r >= 0; r--) {
                if ((Integer.highestOneBit(state) ^ acc) >= mask) state ^= mask >> (c & 0x1f);
                else acc += acc >>> (r & 0x1f) ^ acc >>> (this.seed & 0x1f);
            }

            acc = acc - state - (mask + mask);
            mix = mask ^ (this.seed + state) * 925;

            sb.append(c);

            // A split needs the low three bits of the mixed value to be zero: a value ending in
            // binary 000 splits, one ending in 100 does not.
            if (((Integer.rotateLeft(mix, 18) + acc ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        // Passing a presized array lets toArray fill and return that array; empty input gives a
        // zero-length array, not null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(64, max(0, n)) packed longs; n also enters the starting acc through the bit
     * count of seed xor n.
     */
    public List<Long> generateSequence(final int n) {
        int bits = Integer.bitCount(this.seed ^ n);
        int mix = 621586120;
        int acc = bits ^ 0x250ca6c8;

        final List<Long> out = new ArrayList<>();
        // A negative n gives an empty list, and anything above 64 is cut to 64.
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            // back counts down from len - 1 to 0, so each value also depends on how many values
            // were asked for.
            int back = len - 1 - i;
            int tmp = ((this.seed | acc) ^ acc & 0x29f) + ((acc | mix) ^ acc & 0xcf);

            for (int r = 0; r < 4; r++) {
                mix ^= (tmp ^ back) + (Integer.reverseBytes(back) ^ tmp);
                tmp -= acc ^ tmp;
            }

            int seedValue = this.seed;
            acc += (mix ^ seedValue) + seedValue * mix;
            mix -= tmp + tmp + (tmp + acc) * 329;

            // The high 32 bits hold rotateLeft(mix, 4) xor tmp xor acc, and the low 32 bits hold
            // mix, masked so its sign does not spill into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 4) ^ tmp ^ acc) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes x, y and seed into a long: a chain of int steps yields key, mix and fin, then the gcd
     * of two operands built from |x| and |y| is xored with a value made from them.
     */
    public long mixPair(final int x, final int y) {
        int key = x ^ y ^ this.seed;
        int acc = Integer.bitCount(key) ^ 0x250ca79a;
        int mix = 621586330 - this.seed;
        // Addition binds before xor: acc ^ ((bitCount(x) ^ acc) + (acc ^ key)).
        int tmp = acc ^ (Integer.bitCount(x) ^ acc) + (acc ^ key);
        int seedValue = this.seed;
        int sum = tmp + (((mix | seedValue) ^ mix & 0x3e5) + ((tmp | tmp) ^ tmp & 8));

        int next;
        // sum * seedValue wraps on overflow, so this test follows the wrapped product, not the
        // true one.
        if (sum * seedValue > x) {
            next = sum + (mix >>> (seedValue & 0x1f));
            mix ^= Integer.highestOneBit(next) ^ next;
        } else {
            next = sum + ((mix ^ mix) - ((key | x) ^ key & 0x55));
        }

        // sel is 0 to 3; values 2 and 3 share the shift branch.
        final int sel = (Integer.reverse(mix) ^ mix) & 3;
        int fin;
        if (sel != 0) {
            // Shift binds before xor: next ^ (key << (key & 31)).
            if (sel != 1) fin = next ^ key << (key & 0x1f);
            else fin = next + (next + key);
        } else {
            fin = next + next * x;
        }

        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        long a = Math.abs((long) x) + (key & 0xff) + 1L;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the masked byte plus 1 makes both operands at least 1, so the first modulo never
        // divides by zero.
        long b = Math.abs((long) y) + (mix & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = b;
            // The loop ends once the divisor reaches zero, leaving the gcd in prev; 12 and 8 step
            // 12,8 then 8,4 then 4,0 and return 4 xored with the mixed term.
            if (a == 0L) {
                // The int term is sign-extended to long before the xor, so a negative term also
                // flips all 32 high bits of the gcd.
                return prev ^ (key ^ Integer.rotateLeft(mix, 14) - fin);
            }
            b = prev % a;
        }
    }

    /**
     * Runs x and seed through a fixed four-round loop of rotations and multiplies and returns one
     * int.
     */
    public int mixSingle(final int x) {
        int key = this.seed ^ x;
        int acc = (Integer.reverseBytes(key) ^ 0x250ca5ae) - (key ^ x);
        // The rotation distance is x's low five bits, so x steers both the multiply and the
        // rotation of the constant.
        int mix = 621585838 + (621585838 * x ^ Integer.rotateRight(621585838, x & 0x1f));
        int tmp = key - key + acc * key;
        int low = key - ((key + tmp) * 227 ^ (key + key) * 379);

        for (int r = 0; r < 4; r++) {
            mix += Integer.rotateRight(mix, this.seed & 0x1f) - (tmp - mix);
            tmp -= (tmp + mix) * 745 - (this.seed + low);
        }

        int fin = low + ((x | low) ^ low & 0x33e ^ (Integer.reverseBytes(x) ^ mix));

        return Integer.rotateLeft(mix, 17) ^ fin ^ tmp;
    }

    /**
     * Combines a, b and seed into one int; a reaches base directly as well as through a ^ b.
     */
    public int combineTwo(final int a, final int b) {
        int key = b ^ a ^ this.seed;
        int acc = Integer.reverseBytes(key) ^ 0x250ca702;
        // Subtracting the negative literal adds 1457284092; overflow wraps.
        int base = 621586178 - (key - a - -1457284092);
        int mix = (base + key) * 887 ^ Integer.rotateRight(key, this.seed & 0x1f) ^ base;

        for (int r = 0; r < 3; r++) {
            acc ^= this.seed + acc - (acc - mix);
        }

        int tmp = acc + (key ^ key ^ acc << (mix & 0x1f));

        // The body runs once: it adds key to mix, then folds the new mix back into key.
        for (int r = 0; r < 1; r++) {
            mix += key;
            key ^= mix - this.seed;
        }

        int fin = tmp + Integer.rotateRight(tmp, this.seed & 0x1f);
        return Integer.rotateLeft(mix, 15) ^ key ^ fin;
    }

    /**
     * Returns the last index among the first 32 elements where the derived value equals target, or
     * -1; each element's value feeds acc, mix and key before the test.
     */
    public int findIndexFourth(final int[] arr, final int target) {
        int key = this.seed ^ target;
        int swapped = Integer.reverseBytes(key);
        int mix = 621586198;
        int acc = swapped ^ 0x250ca716;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            acc ^= Integer.rotateLeft(acc, v & 0x1f) - ((acc | mix) ^ acc & 0xea);
            mix = ((key | acc) ^ key & 0x350) - (mix ^ v);
            // The product wraps on overflow, so the < 1 test uses the wrapped value.
            if ((mix + acc) * 679 < 1) {
                acc -= mix >>> (mix & 0x1f);
            } else {
                mix += ((mix | key) ^ mix & 0x361) - (key + mix);
            }
            key = key ^ (key ^ acc) ^ (v + mix) * 685;

            // A later match overwrites best, so the highest matching index is returned.
            if ((Integer.rotateLeft(mix, 15) ^ key ^ acc) == target) best = i;
        }

        return best;
    }

    /**
     * seedIn is both the count, clamped to 0..64, and part of the starting key, so a negative
     * seedIn gives an empty list.
     */
    public List<Long> expandLongs(final int seedIn) {
        int key = this.seed ^ seedIn;
        int rev = Integer.reverse(key);
        int mix = 621585714;
        int acc = rev ^ 0x250ca532;

        final List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < n; i++) {
            // Multiplication binds before &, so sel is the low two bits of key * acc.
            int sel = key * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= mix - this.seed ^ mix - i;
                } else {
                    Integer.highestOneBit(i);
                }
            } else {
                mix += key + mix ^ Integer.rotateRight(acc, mix & 0x1f);
            }

            int tmp = (acc ^ i) - (Integer.highestOneBit(this.seed) ^ mix) ^ acc;
            key = mix + mix + (tmp >>> (tmp & 0x1f));
            acc = tmp ^ key + mix - Integer.rotateRight(tmp, this.seed & 0x1f);
            mix -= key ^ mix;

            // Packs rotateLeft(mix, 1) xor key xor acc into the high word and mix, masked to
            // unsigned, into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 1) ^ key ^ acc) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /**
     * Same output shape as the other rekeying methods; the suffix comes from acc, mix and state
     * advanced once per entry, with no input from the key text, so it depends on position and
     * seed.
     */
    public Map<String,String> rehashMapKeys(final Map<String,String> in, final String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 621585753;
        int acc = swapped ^ 0x250ca559;

        final Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;

        final String p = (prefix == null) ? "" : prefix;

        for (final Map.Entry<String,String> e : in.entrySet()) {
            final String k = String.valueOf(e.getKey());

            for (int r = 2; r >= 0; r--) {
                // r runs 2, 1, 0, and acc + r may wrap past Integer.MAX_VALUE, which changes which
                // branch runs.
                if (acc + r >= mix) acc ^= acc * acc;
                else mix += this.seed + acc ^ Integer.rotateRight(state, acc & 0x1f);
            }

            int tmp = Integer.rotateRight(acc, this.seed & 0x1f) ^ mix;
            // state is rebuilt from acc each entry rather than carried, but acc and mix carry
            // over, so suffixes still differ by position.
            state = this.seed * acc;
            mix = tmp + (acc ^ state ^ (Integer.bitCount(tmp) ^ acc));

            // Hex formatting follows the same rules as the other rekeying methods: 1 to 8
            // lowercase digits, no leading zeros.
            final String newKey = p + k + Integer.toHexString(Integer.rotateLeft(mix, 24) + acc ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 elements where the derived value equals target, or
     * -1 if none matches.
     */
    public int findIndexAlt(final int[] arr, final int target) {
        int key = this.seed ^ target;
        int rev = Integer.reverse(key);
        int mix = 621586674;
        int acc = rev ^ 0x250ca8f2;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp = acc ^ (this.seed ^ mix) - (acc - mix);
            int scaled = (tmp + tmp) * 285;
            int part = ((scaled | key) ^ scaled & 0x84) + (Integer.reverseBytes(key) ^ key);
            mix = part + (key * scaled + (part >> (part & 0x1f)));
            if (scaled - mix > mix) {
                // The element's low five bits set the arithmetic shift of key in this branch, so
                // an element's value affects the match only when this branch runs.
                int adj = scaled - (key >> (v & 0x1f) ^ ((this.seed | key) ^ key & 0x14d));
                mix += adj & 0x3a1 ^ (adj | mix);
            }
            acc = key << (mix & 0x1f);
            // Shift binds before xor here: rotateLeft(mix, 2) ^ key ^ acc is compared with target.
            if ((Integer.rotateLeft(mix, 2) ^ key ^ acc) == target) best = i;
        }

        return best;
    }

    /**
     * Like cumulativeMix, but each packed word is subtracted, so out[i] is the negated wrapping
     * sum of the words for positions 0..i.
     */
    public long[] cumulativeMixAlt(final int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 621585788;
        int acc = swapped ^ 0x250ca57c;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final long[] out = new long[n];

        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int tmp = state + state * state;

            for (int r = 0; r < 4; r++) {
                // Four rounds; the else branch runs only when (acc + acc) * 353 wraps to exactly
                // tmp.
                if ((acc + acc) * 353 != tmp) tmp -= mix ^ tmp;
                else tmp ^= this.seed + mix - (mix << (mix & 0x1f));
            }

            acc = mix * tmp + Integer.rotateLeft(mix, tmp & 0x1f);
            int seedValue = this.seed;
            int sum = tmp + ((acc | seedValue) ^ acc & 0x1f4);
            state = sum + (acc ^ sum ^ acc * seedValue);
            mix = mix - acc ^ (seedValue ^ acc);

            // Same high-word and low-word layout as cumulativeMix; long subtraction also wraps.
            total -= (long) (Integer.rotateLeft(mix, 17) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Counts up to 64 characters, in forward order, into 11 weighted buckets; a null or empty
     * string returns all zeros.
     */
    public int[] histogramBuckets(final String s) {
        int bits = Integer.bitCount(this.seed);
        int mix = 621586208;
        int acc = bits ^ 0x250ca720;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        final int[] cnt = new int[11];

        for (int i = 0; i < len; i++) {
            // lowestOneBit keeps only the lowest set bit of the character code: 'a' (97) gives 1,
            // 'b' (98) gives 2 and a zero char gives 0.
            int tmp = Integer.lowestOneBit(str.charAt(i)) ^ acc;
            for (int r = 0; r < 3; r++) {
                if ((mix ^ mix) != r) mix += acc ^ acc;
                else tmp = (acc + acc) * 309;
            }

            int seedValue = this.seed;
            mix = tmp + seedValue;
            int idx = tmp + (acc * seedValue - (Integer.reverse(seedValue) ^ mix));

            // Clearing the sign bit keeps the index in 0..10; each hit adds a weight of 1 to 4
            // from acc's low two bits.
            cnt[((Integer.rotateLeft(mix, 24) - acc ^ idx) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }

        return cnt;
    }

    /**
     * Maps each of the first 32 elements to a mixed int at the same position; state carried across
     * elements makes each output depend on every earlier element.
     */
    public int[] transformInts(final int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 621586272;
        int acc = swapped ^ 0x250ca760;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int r = 0; r < 2; r++) {
                if ((this.seed + acc) * 797 <= mix) acc += acc - acc - (mix + state) * 349;
                else mix -= acc * acc - (Integer.reverseBytes(mix) ^ state);
            }

            // rotateRight gives a signed int, so any negative result also passes the < 21 test.
            if (Integer.rotateRight(acc, this.seed & 0x1f) < 21) {
                state += state * mix;
                mix += (acc << (this.seed & 0x1f)) - state * state;
            } else {
                mix ^= acc ^ mix;
            }

            int sq = state + state * state;
            // Addition binds before xor, so the left part is acc ^ (seed + sq + (reverse(v) ^
            // sq)).
            acc = (acc ^ this.seed + sq + (Integer.reverse(v) ^ sq)) - ((this.seed | mix) ^ mix & 0x93 ^ (mix + v) * 73);
            int tmp = (sq << (acc & 0x1f)) - (acc + v) * 759;
            state = tmp ^ ((v | tmp) ^ tmp & 0x19d) + (mix ^ acc);

            // Subtraction binds before xor: (rotateLeft(mix, 1) - acc) ^ state.
            out[i] = Integer.rotateLeft(mix, 1) - acc ^ state;
        }

        return out;
    }

    /**
     * Mixes x and seed through two rounds of rotate and multiply into one int.
     */
    public int mixValue(final int x) {
        int key = this.seed ^ x;
        int acc = x * 621586296 ^ (Integer.bitCount(key) ^ 0x250ca778);
        int mix = (key + key) * 565 ^ Integer.rotateRight(acc, this.seed & 0x1f);
        int tmp = ((this.seed | 0x250ca778) ^ 0x240) + (mix >> (acc & 0x1f));

        for (int i = 0; i < 2; i++) {
            acc -= Integer.rotateRight(acc, acc & 0x1f);
            tmp ^= mix - i ^ (this.seed + acc) * 119;
        }

        // Subtraction binds before xor: mix ^ (rotateLeft(tmp, 26) - acc).
        return mix ^ Integer.rotateLeft(tmp, 26) - acc;
    }

    /**
     * Builds one derived int per input position, up to 32, then sorts those derived values; the
     * input values themselves are not returned.
     */
    public int[] sortInts(final int[] in, final boolean descending) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 621585956;
        int acc = rev ^ 0x250ca624;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Only the lowest set bit of in[i] is used, so 12 and 4, both with lowest bit 4, add
            // the same amount here.
            int tmp = (Integer.lowestOneBit(in[i]) ^ mix) - mix * state;
            int seedValue = this.seed;
            mix = tmp + (tmp + tmp);
            state = (state - (state + seedValue) * 269) * seedValue + (acc & 0x38b ^ acc) - Integer.rotateLeft(acc, acc & 0x1f);
            out[i] = Integer.rotateLeft(mix, 15) ^ state ^ acc;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            // Strict comparisons stop at equal values, so equal entries keep their order;
            // ascending [3, 1, 2] becomes [1, 3, 2] after key 1 and [1, 2, 3] after key 2.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }

            // j + 1 is the slot just after the last element that stays ahead of key, or 0 when key
            // moves to the front.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * seedIn both sets the count, clamped to 0..64, and enters the starting key, so a negative
     * seedIn gives an empty list.
     */
    public List<Long> generateLongs(final int seedIn) {
        int key = this.seed ^ seedIn;
        int rev = Integer.reverse(key);
        int mix = 621586270;
        int acc = rev ^ 0x250ca75e;

        final List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(key, key & 0x1f);

            // Four rounds fold acc into key by multiplying; overflow wraps.
            for (int j = 0; j < 4; j++) key ^= (acc + key) * 423;

            int tmp = mix ^ this.seed + key - (acc >> (acc & 0x1f));
            key = tmp - key;

            for (int j = 0; j < 3; j++) {
                tmp = tmp - (key - key ^ (tmp + acc) * 471) ^ (Integer.bitCount(key) ^ key);
            }

            int seedValue = this.seed;
            acc = acc - (key + seedValue ^ (acc ^ key)) ^ ((tmp | i) ^ tmp & 0x275);
            mix = tmp ^ (seedValue * acc ^ (acc + key) * 511);

            // Packs rotateLeft(mix, 12) + acc, xored with key, into the high word and mix, masked
            // to unsigned, into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 12) + acc ^ key) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /**
     * Splits up to 64 characters, taken last to first, into chunks; a chunk ends when bits 1 and 2
     * of the mixed value are both clear.
     */
    public String[] splitSegmentsAlt(final String s) {
        int state = this.seed;
        int mix = 0x250ca539 ^ Integer.bitCount(state);

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            Integer.rotateRight(mix, state & 0x1f);
            int delta = mix ^ mix;

            // The product wraps on overflow; the comparison with mix decides whether delta is
            // recomputed.
            if ((state + mix) * 917 < mix) {
                int seedValue = this.seed;
                delta ^= delta - delta - (state - (delta ^ seedValue) + seedValue) * 561;
            }

            state = this.seed * mix ^ (Integer.lowestOneBit(mix) ^ delta) ^ mix;

            sb.append(c);

            // Masking with 6 tests bits 1 and 2: a value ending in binary 001 splits, one ending
            // in 010 does not.
            if (((Integer.rotateLeft(delta + (delta + state), 1) + mix ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns up to 32 bytes, one per input byte, each the low 8 bits of a word mixed from the
     * running key, acc and mix; seedIn and seed set the starting key.
     */
    public byte[] xorBytes(final byte[] data, final int seedIn) {
        int key = seedIn ^ this.seed;
        int rev = Integer.reverse(key);
        int mix = 621586451;
        int acc = rev ^ 0x250ca813;

        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is sign-extended when used as an int, so byte 0x80 enters the mix as 0xFFFFFF80.
            byte b = data[i];

            int tmp = mix - ((key >> (key & 0x1f)) - (Integer.bitCount(key) ^ key));

            for (int j = 0; j < 2; j++) {
                // The test reads key on each pass and the else branch changes key, so the second
                // pass can take a different branch.
                if ((this.seed ^ key) < 12) tmp -= tmp >> (key & 0x1f) ^ (key + acc) * 817;
                else key -= Integer.rotateRight(acc, tmp & 0x1f) + (Integer.reverse(acc) ^ tmp);
            }

            int shifted = (tmp >> (acc & 0x1f)) + (acc + acc);
            Integer.rotateLeft(key, this.seed & 0x1f);
            Integer.lowestOneBit(shifted);

            // Four subtractions of shifted + shifted lower acc by 8 * shifted, with wraparound.
            for (int j = 0; j < 4; j++) acc -= shifted + shifted;

            key = shifted >>> (acc & 0x1f);
            mix = shifted ^ ((b | acc) ^ acc & 0x218 ^ (Integer.reverseBytes(acc) ^ key));

            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 8) ^ key ^ acc);
        }

        return out;
    }

    /**
     * Folds up to the first 32 longs, from index n - 1 down to 0, into one packed long; null or
     * empty input returns the packed starting words.
     */
    public long foldLongsReverse(final long[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 621585981;
        int acc = swapped ^ 0x250ca63d;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // With a 40-element array this reads indices 31 down to 0; elements past 31 are never
            // read.
            long v = arr[n - 1 - i];

            mix = (acc ^ Integer.reverseBytes(this.seed)) + Integer.rotateLeft(state, mix & 0x1f) ^ mix;
            // (int)(v ^ v >>> 32) folds v's high and low halves into 32 bits, the same fold
            // Long.hashCode uses, so both halves count.
            int tmp = (int) (v ^ v >>> 32) + mix + Integer.rotateLeft(mix, state & 0x1f) - (mix - mix);

            for (int r = 0; r < 4; r++) {
                mix += (mix | tmp) ^ mix & 0xb8;
                // tmp is overwritten from state each round, so only the last round's value reaches
                // acc.
                tmp = state >> (mix & 0x1f);
            }

            acc = tmp - (Integer.highestOneBit(tmp) ^ state ^ tmp + state);
            state += Integer.bitCount(this.seed) ^ mix ^ acc - acc;
        }

        // Packs rotateLeft(mix, 20) - acc, xored with state, into the high word and mix, masked to
        // unsigned, into the low word.
        return (long) (Integer.rotateLeft(mix, 20) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Creates a new MixHasher2 on every call, passes x through its mixOne and mixes that result
     * with seed.
     */
    public int mixViaHasher(final int x) {
        MixHasher2 mix = new MixHasher2();
        int hashed = mix.mixOne(x);

        int key = this.seed ^ hashed;
        Integer.reverseBytes(key);
        int acc = Integer.highestOneBit(hashed) ^ key;

        for (int i = 0; i < 1; i++) {
            if ((Integer.bitCount(this.seed) ^ acc) != acc) acc -= Integer.highestOneBit(key) ^ key ^ ((acc | key) ^ acc & 0xb9);
            else acc ^= (acc ^ key) - (key + key);
        }

        int rot = 621586470 + Integer.rotateRight(acc, this.seed & 0x1f);
        int sum = rot + key ^ rot;

        int tmp;
        // acc + sum != sum holds exactly when acc is nonzero, because int addition wraps the same
        // on both sides.
        if (acc + sum != sum) {
            tmp = key + (acc >> (key & 0x1f));
            acc -= (acc ^ acc) - ((acc | tmp) ^ acc & 0x1fb);
        } else {
            tmp = key + sum ^ sum - key;
        }

        // Xor binds last here, so sum is rotated before being combined with tmp and acc.
        return acc ^ (tmp ^ Integer.rotateLeft(sum, 15));
    }

    /**
     * Combines a, b and seed in one pass; a also enters tmp directly.
     */
    public int combineRounds(final int a, final int b) {
        int key = b ^ a ^ this.seed;
        Integer.reverseBytes(key);
        int rot = Integer.rotateLeft(key, 12);

        int mix = 621586316;

        // The loop runs once, with i = 0, so the test asks whether the rotated mix equals 0.
        for (int i = 0; i >= 0; i--) {
            int sh = key & 0x1f;
            if (Integer.rotateRight(mix, sh) == i) mix = Integer.rotateLeft(key, sh);
            else key ^= mix << sh ^ (this.seed + key) * 211;
        }

        // Shift binds before xor: a ^ rot ^ (key >> (mix & 31)).
        int tmp = a ^ rot ^ key >> (mix & 0x1f);
        int acc = key ^ tmp - this.seed - (Integer.highestOneBit(tmp) ^ tmp);

        return acc ^ Integer.rotateLeft(mix, 25) - (tmp + (acc * acc + (mix ^ acc)));
    }

    /**
     * Splits up to 64 characters, in forward order; boundaries come from state, which is driven by
     * position and seed and not by the characters' values.
     */
    public String[] splitChunks(final String s) {
        int state = this.seed;
        Integer.bitCount(state);

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            // The constant is rotated by state's low five bits each character, so state moves on
            // even for repeated characters.
            int rot = Integer.rotateLeft(621586341, state & 0x1f) - (621586341 - state);
            int mix = rot + (state - this.seed + (state - rot));
            state -= ((state | mix) ^ state & 0x37e) + (621586341 - mix);

            for (int k = 0; k < 2; k++) {
                int shifted = (mix >>> (this.seed & 0x1f)) - (621586341 << (state & 0x1f));
                state = shifted - (Integer.reverseBytes(621586341) ^ shifted ^ 621586341 * shifted);
            }

            sb.append(ch);

            // A chunk ends when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(621586341, 30) ^ state ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines a, b and seed into one int; which branch runs depends on a signed comparison of the
     * reversed mid with bias.
     */
    public int combineInts(final int a, final int b) {
        int key = b ^ a ^ this.seed;
        int acc = Integer.reverseBytes(key) ^ 0x250ca772;
        int mid = key + a * 621586290;
        int bias = acc - (acc + 621586290) * 501;
        int mix = 621586290 + (this.seed + mid);

        if ((Integer.reverse(mid) ^ bias) >= bias) {
            int rot = Integer.rotateLeft(mid, this.seed & 0x1f);
            int seedValue = this.seed;
            mid = mid - seedValue + rot;
            mix = (Integer.highestOneBit(bias) ^ bias) + ((mid | seedValue) ^ mid & 0x1e6);
        } else {
            bias -= bias - this.seed + (bias - mid);
        }

        // Shift binds before subtraction; overflow in the products wraps.
        int tmp = mid - (mid * mix - (mix + bias)) - ((mix << (this.seed & 0x1f)) - ((mix | mix) ^ mix & 0x83));
        return Integer.rotateLeft(mix, 4) - bias ^ tmp;
    }

    /**
     * Combines x, y and seed in two rounds; x also enters base through its bit count.
     */
    public int mixPairInt(final int x, final int y) {
        int z = y ^ x ^ this.seed;
        int acc = (Integer.reverse(z) ^ 0x250ca5ba) - (621585850 + x) * 323;
        int base = 621585850 + (Integer.bitCount(x) ^ 0x250ca5ba);

        for (int r = 0; r < 2; r++) {
            // Unsigned shift by z's low five bits, so the added term is never negative once the
            // shift is at least 1.
            int tmp = acc + (z >>> (z & 0x1f));
            acc = tmp + ((this.seed | tmp) ^ tmp & 0x114);
        }

        int sum = base + (x + z);
        return Integer.rotateLeft(sum, 17) + (acc + (sum - acc ^ sum - sum)) ^ z;
    }

    /**
     * Encodes up to the first 64 characters, read last to first, as one printable character each,
     * from space (32) to underscore (95).
     */
    public String encodeString(final String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 621585933;
        int acc = bits ^ 0x250ca60d;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            for (int j = 0; j < 3; j++) {
                int tmp = mix ^ state + state;
                mix = tmp + (Integer.lowestOneBit(state) ^ tmp);
            }

            // state * mix wraps on overflow; only one of mix or state changes per character.
            if (state * mix < acc) mix = (state >> (state & 0x1f)) + (acc ^ c);
            else state = ((state | acc) ^ state & 0x1bc) + (state + acc);

            int next = acc + ((Integer.reverse(acc) ^ state) - (mix - c));
            mix += (this.seed | next) ^ next & 0x1a3;
            acc = next ^ mix >>> (c & 0x1f);

            // The low six bits (0 to 63) plus 32 give a char in 32..95: 0 maps to a space and 33
            // to 'A'.
            char out = (char) (((Integer.rotateLeft(mix, 20) ^ state ^ acc) & 0x3f) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Mixes a, b and seed, then xors the gcd of two operands built from |a| and |b| with a value
     * made from low, high and mix.
     */
    public long gcdMixAlt(final int a, final int b) {
        int key = a ^ b ^ this.seed;
        int acc = Integer.reverseBytes(key) ^ 0x250ca80e;

        int shifted;
        // The product wraps on overflow, so the test follows the wrapped value.
        if ((this.seed + key) * 233 < key) {
            key += acc - key;
            shifted = 621586446 >> (acc & 0x1f);
        } else {
            shifted = 0x250ca80e ^ key >>> 14;
        }

        int mix = acc ^ (Integer.bitCount(shifted) ^ key) + (shifted >> (a & 0x1f));
        int low = key ^ (key + a) * 641;

        int tmp;
        // shifted * shifted <= shifted holds for 0 and 1, and otherwise only when the square wraps
        // to a value not above shifted.
        if (shifted * shifted <= shifted) {
            tmp = (Integer.bitCount(this.seed) ^ mix) + Integer.rotateRight(low, mix & 0x1f);
        } else {
            tmp = shifted << (mix & 0x1f);
        }
        int high = tmp - (this.seed ^ tmp);

        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        long m = Math.abs((long) a) + (low & 0xff) + 1L;
        // Both operands are at least 1 and at most 2147483904, so the long arithmetic in the loop
        // cannot overflow.
        long n = Math.abs((long) b) + (high & 0xff) + 1L;
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int term is sign-extended before the xor, so a negative term flips the high
                // 32 bits of the gcd.
                return prev ^ (low ^ Integer.rotateLeft(high, 20) + mix);
            }
            n = prev % m;
        }
    }

    /**
     * Returns the last index among the first 32 elements where the derived value equals target, or
     * -1 if none matches.
     */
    public int findIndexMatch(final int[] arr, final int target) {
        int key = this.seed ^ target;
        int swapped = Integer.reverseBytes(key);
        int mix = 621586568;
        int acc = swapped ^ 0x250ca888;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int tmp = acc - acc * acc;
            // mix -= mix - tmp sets mix to tmp.
            mix -= mix - tmp;
            key += (key + key) * 71 + Integer.rotateRight(mix, key & 0x1f);

            for (int k = 0; k < 2; k++) {
                mix ^= (tmp ^ key) - mix * tmp;
                key -= tmp ^ tmp;
            }

            acc = tmp ^ (mix ^ tmp);
            int zero = acc - acc;
            // acc - acc is 0, so this tests whether mix is nonzero.
            if (zero != mix) {
                key = (mix + this.seed) * 983;
                mix = acc * key;
            } else {
                acc = (key >> (this.seed & 0x1f)) + zero;
            }

            // A later match overwrites best, so the highest matching index wins.
            if ((Integer.rotateLeft(mix, 25) - acc ^ key) == target) best = i;
        }

        return best;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, with seedIn into one int; null and
     * empty strings hash the same, and characters past the 64th have no effect.
     */
    public int hashString(final String s, final int seedIn) {
        int key = seedIn ^ this.seed;
        int bits = Integer.bitCount(key);
        int mix = 621586574;
        int acc = bits ^ 0x250ca88e;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            acc ^= mix - key;
            int tmp = mix + ((Integer.bitCount(mix) ^ key) + (acc + acc) * 91);
            // key grows by a fixed multiply each character, whatever the text, with overflow
            // wrapping.
            key += (key + key) * 805;
            int masked = tmp - ((acc | acc) ^ acc & 0x33d);
            mix = (acc << (key & 0x1f)) - (masked & 0x2cd ^ (c | masked));

            for (int r = 0; r < 2; r++) {
                mix += acc ^ acc;
            }

            for (int r = 0; r < 4; r++) {
                // The rotation distance is mix's low five bits; the else branch runs only when
                // that rotation of acc equals mix.
                if (Integer.rotateLeft(acc, mix & 0x1f) != mix) acc += mix;
                else key = key + acc - ((acc | acc) ^ acc & 0x56);
            }
        }

        // Xor binds last: rotateLeft(mix, 19) ^ key ^ acc.
        return Integer.rotateLeft(mix, 19) ^ key ^ acc;
    }

    /**
     * Advances the mixing words once per element position, up to 32 in index order, and returns
     * them packed into one long.
     */
    public long foldLongs(final long[] arr) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 621586209;
        int acc = rev ^ 0x250ca721;

        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            int seedValue = this.seed;
            int tmp;
            // The product wraps on overflow, so the >= 30 test follows the wrapped value.
            if ((state + seedValue) * 639 >= 30) {
                tmp = acc ^ ((mix | state) ^ mix & 0x37d);
                mix += (state + tmp) * 219 ^ mix * tmp;
            } else {
                tmp = acc - (seedValue ^ mix);
            }

            int next = tmp - (mix ^ mix ^ tmp + state);
            acc = next & 0x9e ^ (next | mix);

            int folded = mix ^ state;
            int k = 0;
            // Both passes assign folded to acc, so acc leaves the loop equal to mix ^ state.
            while (k < 2) {
                k++;
                acc = folded;
            }

            state = Integer.rotateRight(mix, state & 0x1f) - Integer.rotateRight(mix, this.seed & 0x1f);
            mix = mix + this.seed + (acc ^ acc);
        }

        // Packs rotateLeft(mix, 28) xor state xor acc into the high word and mix, masked to
        // unsigned, into the low word.
        return (long) (Integer.rotateLeft(mix, 28) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed, then xors the gcd of two operands built from |a| and |b| with a value
     * made from sum, rot and mix.
     */
    public long gcdHash(final int a, final int b) {
        int key = a ^ b ^ this.seed;
        int acc = Integer.reverse(key) ^ 0x250ca618;
        int mix = acc - ((acc >> (acc & 0x1f)) - (acc - a)) ^ ((key | key) ^ key & 0x1e9);

        for (int r = 0; r < 4; r++) {
            // The amount subtracted is the same each round, so over four rounds key drops by four
            // times it, with wraparound.
            key -= Integer.bitCount(this.seed) ^ 0xd3134948;
            mix = mix & 0x12b ^ (mix | 0x250ca618);
        }

        int rot = 621585944 + Integer.rotateRight(mix, 24);
        int sum = key + (rot + rot ^ (Integer.highestOneBit(key) ^ rot));

        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        long x2 = Math.abs((long) a) + (sum & 0xff) + 1L;
        // Both operands are at least 1, so the first modulo never divides by zero.
        long y2 = Math.abs((long) b) + (rot & 0xff) + 1L;

        while (true) {
            long prev = x2;
            x2 = y2;
            if (x2 == 0L) {
                // Addition binds before xor, so the term is sum ^ (rotateLeft(rot, 30) + mix),
                // sign-extended to long.
                return prev ^ (sum ^ Integer.rotateLeft(rot, 30) + mix);
            }
            y2 = prev % x2;
        }
    }

    /**
     * Splits up to 64 characters, taken last to first, into chunks returned as a list; a chunk
     * ends when bit 2 of the mixed value is clear.
     */
    public List<String> splitReversed(final String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 621586556;
        int acc = rev ^ 0x250ca87c;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        final List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // shift is the character's low five bits; 'a' (97) gives 1.
            int shift = c & 0x1f;
            int tmp = mix ^ (state ^ c) - Integer.rotateRight(state, shift);
            mix = tmp ^ (Integer.lowestOneBit(tmp) ^ state);

            for (int r = 0; r < 1; r++) {
                state ^= Integer.rotateRight(acc, shift) + (Integer.bitCount(state) ^ state);
                mix += (mix >>> (this.seed & 0x1f)) + acc * mix;
            }

            // sel is the low two bits of reverseBytes(state) ^ mix and picks one of four updates
            // to acc or state.
            int sel = (Integer.reverseBytes(state) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= state + state - (acc + acc) * 699;
                    } else {
                        int rotated = Integer.rotateRight(mix, acc & 0x1f);
                        acc = Integer.rotateRight(acc, shift) ^ rotated;
                    }
                } else {
                    acc -= (Integer.highestOneBit(acc) ^ acc) + (state >> (this.seed & 0x1f));
                }
            } else {
                state -= acc + acc ^ Integer.rotateLeft(mix, shift);
            }
            state ^= Integer.highestOneBit(state) ^ mix ^ (mix + c) * 947;

            sb.append(c);

            // Masking with 4 tests a single bit, so a value ending in binary 011 splits and one
            // ending in 100 does not.
            if (((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |acc| + 1,
     * so each output keeps its input's sign, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(final double[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 621586469;
        int acc = rev ^ 0x250ca825;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; for 1.0 those are all
            // zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int tmp = acc * mix + (mix + bits) * 639;
            acc = state ^ bits ^ tmp - this.seed;

            for (int r = 2; r >= 0; r--) {
                if ((state ^ acc) == state) {
                    state += tmp ^ acc;
                } else {
                    acc += (tmp + r) * 437 + tmp * tmp;
                }
            }

            int rot = acc * state + Integer.rotateRight(state, tmp & 0x1f);
            // state is rebuilt from acc and rot each element, so later elements see the effect of
            // earlier ones through acc and mix.
            state = Integer.bitCount(this.seed) ^ acc ^ rot;
            mix = tmp - (tmp + acc + (tmp << (bits & 0x1f)));

            // Casting acc to double before Math.abs keeps Integer.MIN_VALUE positive, and the
            // divisor is at least 1; with factor bits 0 and acc 0 the value comes back unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Mixes x and seed through one conditional round and returns one int.
     */
    public int mixInt(final int x) {
        int key = this.seed ^ x;
        int acc = Integer.reverse(key) ^ 0x250ca541;
        int mix = key + (Integer.rotateRight(621585729, this.seed & 0x1f) - (key + x)) - (Integer.reverse(621585729) ^ acc);

        for (int r = 0; r < 1; r++) {
            // A signed comparison, so a negative rotation result takes the else branch whenever
            // mix is not below it.
            if (Integer.rotateRight(acc, 1) >= mix) {
                acc = mix + x - 621585729 * x;
            } else {
                mix ^= Integer.reverseBytes(mix) ^ mix;
            }
        }

        Integer.highestOneBit(this.seed);
        // & binds before xor and subtraction and addition before both, so the parts are (acc &
        // 0x1a1), (acc - seed) and (rotateLeft(...) + acc).
        return (acc | acc) ^ acc & 0x1a1 ^ acc - this.seed ^ Integer.rotateLeft(621585729, 13) + acc;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, reading each row from its last
     * capped cell to its first; null rows are skipped and a null matrix returns the packed
     * starting words.
     */
    public long foldMatrix(final int[][] rows) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 621586564;
        int acc = swapped ^ 0x250ca884;

        final int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                // len is taken per row, so rows of different lengths each use their own length,
                // capped at 16.
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // rows[i] is the same array as row, read from index len - 1 down to 0.
                    int v = rows[i][len - 1 - j];
                    int tmp = (state + v) * 463;
                    int next = mix ^ (Integer.lowestOneBit(acc) ^ tmp);
                    state = tmp ^ (acc ^ v);
                    acc = next ^ v;
                    mix = next ^ Integer.rotateRight(next, next & 0x1f) + (v + next) * 375;
                    Integer.reverseBytes(state);
                    for (int r = 0; r < 4; r++) {
                        mix += Integer.rotateLeft(mix, this.seed & 0x1f) ^ (state ^ acc);
                    }
                }
            }
        }

        // Packs rotateLeft(mix, 12) + acc, xored with state, into the high word and mix, masked to
        // unsigned, into the low word.
        return (long) (Integer.rotateLeft(mix, 12) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, with seedIn into one int; null and
     * empty strings hash the same.
     */
    public int hashStringAlt(final String s, final int seedIn) {
        int key = seedIn ^ this.seed;
        int rev = Integer.reverse(key);
        int mix = 621586098;
        int acc = rev ^ 0x250ca6b2;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int tmp = mix - c - (key >>> (acc & 0x1f));
            // Subtraction binds before &, so sel is the low two bits of key - tmp; 0, 1 and 2 have
            // their own branches and 3 goes to the nested one.
            int sel = key - tmp & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        acc = (mix >> (tmp & 0x1f)) ^ (tmp ^ c);
                    } else {
                        int part;
                        if (sel != 3) {
                            part = key + c;
                        } else {
                            part = (tmp | key) ^ (tmp & 0x165);
                        }
                        acc = part ^ tmp;
                    }
                } else {
                    acc = ((mix | mix) ^ (mix & 0x42)) ^ tmp;
                }
            } else {
                acc = (mix ^ key) ^ ((tmp + this.seed) * 729);
            }

            int seedValue = this.seed;
            // The product wraps; the first branch runs only when it comes out exactly 8.
            if ((mix + seedValue) * 285 == 8) {
                // Addition binds before xor: key ^ (c + acc).
                int sum = key ^ c + acc;
                acc ^= (Integer.lowestOneBit(sum) ^ mix) + (sum + acc);
            } else {
                mix -= (acc | seedValue) ^ acc & 0xe8 ^ (mix ^ mix);
            }
            // acc - acc is 0, so key is reset every character and only the first character sees
            // the key built from seedIn.
            key = acc - acc;
            mix ^= acc >> (key & 0x1f);
        }

        return Integer.rotateLeft(mix, 18) ^ key ^ acc;
    }

    /**
     * Mixes a, b and seed, then xors the gcd of two operands built from |a| and |b| with a value
     * made from fold, high and tail.
     */
    public long gcdMix(final int a, final int b) {
        int key = a ^ b ^ this.seed;
        int bits = Integer.bitCount(key);
        int mix = 621586356;
        int acc = bits ^ 0x250ca7b4;

        // acc ^ acc is 0, so this branch runs when a is non-negative.
        if ((acc ^ acc) <= a) {
            mix = 621586356 - (key * 621586356 - (acc << (acc & 0x1f)));
            key = this.seed ^ acc;
        } else {
            acc += 0 - (Integer.bitCount(621586356) ^ acc);
        }

        int pivot = acc ^ (Integer.reverse(key) ^ mix);
        int low = key - (mix ^ mix ^ pivot >>> (mix & 0x1f));
        int high = mix + (pivot ^ mix ^ mix * a);

        // The loop runs once with r = 0, so the rotation here is by 0.
        for (int r = 0; r >= 0; r--) {
            if (Integer.rotateLeft(low, r & 0x1f) > pivot) {
                high = low ^ pivot;
            } else {
                low ^= pivot;
            }
        }

        int fold = low ^ Integer.rotateRight(low, a & 0x1f) + Integer.rotateRight(low, high & 0x1f);
        int tail = pivot - (fold ^ a);

        // Euclid's algorithm; the last non-zero remainder is mixed into the result
        long m = Math.abs((long) a) + (fold & 0xff) + 1L;
        // Both operands are at least 1, so the first modulo never divides by zero.
        long n = Math.abs((long) b) + (high & 0xff) + 1L;
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int term is sign-extended to long before the xor with the gcd.
                return prev ^ (fold ^ Integer.rotateLeft(high, 26) ^ tail);
            }
            n = prev % m;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 cells, each row read from its last capped cell, into one
     * packed long; null rows are skipped.
     */
    public long foldMatrixAlt(final int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 621586047;
        int acc = bits ^ 0x250ca67f;

        final int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int v = rows[i][len - 1 - j];
                    // Only the element's bit count and highest set bit reach the state, so 3 and
                    // 5, both with two bits set, differ here only through highestOneBit later.
                    int tmp = state - (Integer.bitCount(v) ^ acc);
                    int seedValue = this.seed;
                    state = tmp - (tmp - seedValue);
                    mix = (seedValue + acc) * 221;
                    for (int r = 3; r >= 0; r--) {
                        mix ^= mix * v + acc * state;
                        acc = acc * r + state * r;
                    }
                    acc -= Integer.highestOneBit(v) ^ mix;
                }
            }
        }

        // Packs rotateLeft(mix, 3) xor state xor acc into the high word and mix, masked to
        // unsigned, into the low word.
        return (long) (Integer.rotateLeft(mix, 3) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values like scaleDoubles: factor 1 to 128, divisor |acc| + 1,
     * sign and NaN kept.
     */
    public double[] scaleDoublesAlt(final double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 621586596;
        int acc = bits ^ 0x250ca8a4;

        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The low 32 bits of the value's bit pattern are multiplied by state and added in,
            // with overflow wrapping.
            state += state + mix + (int) Double.doubleToLongBits(values[i]) * state;
            // The product wraps; the reset branch runs only when it comes out exactly 4.
            if ((state + state) * 259 == 4) {
                state = Integer.bitCount(this.seed) ^ acc;
            } else {
                mix += Integer.rotateLeft(state, mix & 0x1f) - (mix >>> (this.seed & 0x1f));
            }
            acc = acc - (mix >>> (this.seed & 0x1f)) ^ mix * mix;
            mix ^= state - state;

            // The divisor is at least 1, so no division by zero; the factor's low seven bits give
            // 1 to 128.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 28) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Returns up to 32 bytes, one per input byte, each the low 8 bits of a word mixed from key,
     * acc and mix; seedIn and seed set the starting key.
     */
    public byte[] mixBytes(final byte[] data, final int seedIn) {
        int key = seedIn ^ this.seed;
        int bits = Integer.bitCount(key);
        int mix = 621586012;
        int acc = bits ^ 0x250ca65c;

        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b & 0x1f takes the byte's low five bits, so a negative byte such as -1 still gives a
            // distance of 31.
            int rot = Integer.rotateRight(mix, b & 0x1f);
            int tmp = key - (acc - ((mix ^ b) - (acc - b)) ^ Integer.bitCount(key) ^ rot);
            int seedValue = this.seed;
            mix ^= mix + seedValue + (mix << (seedValue & 0x1f));
            acc = (seedValue | mix) ^ mix & 0x194 ^ (mix + tmp) * 491;
            int sum = tmp + Integer.rotateLeft(mix, acc & 0x1f);
            key = sum + ((this.seed + acc) * 565 + (sum + acc) * 149) - acc * acc;

            for (int r = 0; r < 2; r++) {
                mix ^= (mix | acc) ^ mix & 0x15d ^ mix + key;
                key ^= acc * mix;
            }

            // Addition binds before xor, and the byte cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 25) + acc ^ key);
        }

        return out;
    }

    /**
     * Encodes up to the first 64 characters, in forward order, as one printable character each in
     * 32..95.
     */
    public String encodeStringAlt(final String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 621585763;
        int acc = swapped ^ 0x250ca563;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Forward order, so output character i corresponds to input character i.
            char c = str.charAt(i);

            for (int r = 0; r >= 0; r--) {
                int step;
                if (acc >> (r & 0x1f) <= acc) {
                    mix = state << (mix & 0x1f);
                    step = Integer.highestOneBit(state) ^ acc;
                } else {
                    step = state + state + (state >>> (mix & 0x1f));
                }
                mix += step;
            }

            int seedValue = this.seed;
            mix = mix - (mix ^ c) + (state - seedValue);
            state += c * acc ^ (seedValue ^ state);

            // r runs 3, 2, 1, adding state times a shrinking factor to acc.
            for (int r = 3; r > 0; r--) {
                acc = acc + (Integer.rotateLeft(mix, this.seed & 0x1f) ^ mix * mix) + state * r;
            }

            // The low six bits plus 32 keep each output char in 32..95.
            sb.append((char) (((Integer.rotateLeft(mix, 21) ^ state ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Produces one character in 32..95 per input character, up to 64, so the output length equals
     * min(length, 64).
     */
    public String maskString(final String s) {
        int swapped = Integer.reverseBytes(this.seed);
        int mix = 621586430;
        int acc = swapped ^ 0x250ca7fe;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            str.charAt(i);
            acc ^= mix * acc - (acc ^ acc);
            int seedValue = this.seed;
            int sum = acc + mix;
            if (acc - 1 != acc) {
                mix += sum + sum;
            } else {
                acc -= (seedValue + mix) * 745 ^ sum - 1;
            }

            // r runs 1, 0, and each pass reshapes sum before the output character is formed.
            for (int r = 1; r >= 0; r--) {
                if (acc >>> (sum & 0x1f) > sum) {
                    sum ^= sum ^ acc ^ this.seed * mix;
                } else {
                    sum -= mix - r;
                }
            }

            // Subtraction binds before xor: ((rotateLeft(mix, 8) - acc) ^ sum) keeps its low six
            // bits, plus 32.
            sb.append((char) (((Integer.rotateLeft(mix, 8) - acc ^ sum) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Builds one derived int per input position, up to 32, then orders those values by selection
     * sort.
     */
    public int[] selectionSortInts(final int[] in, final boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 621586358;
        int acc = swapped ^ 0x250ca7b6;

        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Addition binds before &, so sel is the low two bits of acc + mix.
            int sel = acc + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            acc -= state - v + (Integer.reverseBytes(v) ^ acc);
                        } else {
                            state -= mix ^ acc;
                        }
                    } else {
                        state -= mix >>> (state & 0x1f);
                    }
                } else {
                    acc ^= (acc + acc) * 649;
                }
            } else {
                acc = state + v;
            }

            int tmp = state ^ mix;
            int next = mix - (mix + v + (acc ^ v));
            acc += Integer.reverseBytes(v) ^ acc;
            mix = next + ((next + acc) * 353 + (tmp << (acc & 0x1f)));
            state = tmp + (v + acc + (tmp + tmp));

            for (int r = 0; r < 3; r++) {
                // The conditional binds loosest, so acc + acc >= state picks between state >> (mix
                // & 31) and bitCount(acc) ^ acc.
                mix += acc + acc >= state ? state >> (mix & 0x1f) : Integer.bitCount(acc) ^ acc;
            }

            out[i] = Integer.rotateLeft(mix, 16) ^ state ^ acc;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme value among positions i..n-1 and swaps it into place;
            // descending [1, 3, 2] becomes [3, 1, 2], then [3, 2, 1].
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of equal extremes as pick.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            // When pick equals i this swaps the slot with itself and leaves it unchanged.
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }

        return out;
    }

    /**
     * Produces one character in 32..95 per input character, up to 64, in forward order.
     */
    public String maskStringAlt(final String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int mix = 621586081;
        int acc = rev ^ 0x250ca6a1;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int sum = acc + state;
            int scaled = sum * 321;
            // state ^ (reverse(state) ^ state) is reverse(state), so state becomes its own bit
            // reversal.
            state ^= Integer.reverse(state) ^ state;
            mix = (acc + mix ^ sum * 389) - (scaled ^ state);
            int seedValue = this.seed;
            // The product wraps; the else branch runs only when it comes out exactly 1.
            if ((mix + seedValue) * 17 != 1) {
                mix += (seedValue + scaled) * 171 + (scaled ^ Integer.bitCount(scaled));
                acc = (state + mix) * 503;
            } else {
                acc = scaled + (Integer.rotateRight(mix, state & 0x1f) ^ scaled + scaled);
            }

            // The low six bits of the mixed value plus 32 keep each char in 32..95.
            sb.append((char) (((Integer.rotateLeft(mix, 11) ^ state ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes up to the first 64 characters, read last to first, with seedIn into one int; null and
     * empty strings hash the same.
     */
    public int hashStringMixed(final String s, final int seedIn) {
        int key = seedIn ^ this.seed;
        int bits = Integer.bitCount(key);
        int mix = 621585877;
        int acc = bits ^ 0x250ca5d5;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Shift binds before &, so sel is the low two bits of key << (key & 31); any shift of
            // 2 or more makes sel 0.
            int sel = key << (key & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key ^= key;
                        } else {
                            mix ^= acc * mix;
                        }
                    } else {
                        acc ^= mix + key;
                    }
                } else {
                    key -= key >>> (0x1f & this.seed) ^ key * key;
                }
            } else {
                acc += acc ^ c;
            }

            for (int r = 0; r >= 0; r--) {
                if (acc >> (r & 0x1f) > acc) {
                    mix = acc ^ key;
                } else {
                    key ^= mix + r;
                }
            }

            int tmp = mix - (acc & 0x105 ^ (acc | key));
            int prod = key * tmp;
            // The rotation distance is key's own low five bits, taken before key changes.
            key = Integer.rotateRight(key, key & 0x1f);
            acc = prod + key;
            mix = tmp ^ (acc + key) * 231;
        }

        // Addition binds before xor: (rotateLeft(mix, 31) + acc) ^ key.
        return Integer.rotateLeft(mix, 31) + acc ^ key;
    }
}
