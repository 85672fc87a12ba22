/*
 * Derives ints, longs, bytes, strings, doubles and maps from caller inputs. Each element is run
 * through a small state of three ints (mix, h, acc), which starts from the public seed field and
 * constants, often together with a salt or key. Every method builds its state afresh in locals and
 * no method writes seed, so calls do not affect each other, but reassigning seed changes every
 * later result. Arrays are capped at their first 32 elements, strings at 64 chars and counts at
 * 64, and null inputs act as empty. Sorting, bucketing, counting, chunking and Euclid's remainder
 * loop run on the derived values, and one method first passes its argument through
 * MixHash.mixSingle.
 */
package app.hash122;

import app.hash145.MixHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Mixing integer hash: walks the buffer with varied transforms and emits derived values. */
public final class MixingHasher {
    /**
     * Public and non-final: every method reads it while setting up its state, and many read it
     * again inside their loops, so assigning it between calls changes all outputs.
     */
    public int seed = 708672;
    public final long baseKey;

    /**
     * Assigns only baseKey; seed keeps its field initializer value until a caller overwrites it.
     */
    public MixingHasher() {
        baseKey = 448631941L;
    }

    /**
     * Returns up to 32 derived ints, one per input, sorted ascending or, when descending is true,
     * descending; only the new array is written, never the input.
     */
    public int[] mixSorted(final int[] values, final boolean descending) {
        int mix = seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632181;
        int acc = reversed ^ 0x1abd9575;
        // The null check comes before values.length, so a null array is never dereferenced and
        // both loops are skipped.
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int rounds = 4;
            int seedNow;
            // In each of the four rounds the mix ^ mix and t ^ t terms cancel, so t equals v and
            // acc ends equal to seed; seedNow keeps that value for the rotate below.
            do {
                final int t = acc ^ (mix ^ mix ^ (acc ^ v));
                seedNow = seed;
                acc = t ^ (t ^ seedNow);
            } while (--rounds > 0);
            final int next = h - ((mix ^ acc) - Integer.rotateRight(acc, seedNow & 0x1f));
            // acc - acc is 0, so mix becomes -2 * next with int wraparound; for example next = 5
            // gives mix = -10.
            mix = acc - acc - (next + next);
            // acc - mix == acc holds only when mix is 0, which with mix = -2 * next happens when
            // next is 0 or Integer.MIN_VALUE. Java applies & before ^, so in the else branch the
            // mask applies to next alone.
            if (acc - mix == acc) {
                acc ^= next << (acc & 0x1f);
            } else {
                mix -= (seed | next) ^ next & 0x1b0;
            }
            h = next - (acc - v ^ acc - acc);
            // h carries over from the previous element through next, so each output depends on all
            // earlier inputs as well as values[i].
            out[i] = Integer.rotateLeft(h, 2) ^ mix ^ acc;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            // Selection sort: position pos receives the smallest remaining value, or the largest
            // when descending. For [3, 1, 2] ascending, pos 0 picks 1 giving [1, 3, 2], then pos 1
            // picks 2 giving [1, 2, 3]. With n at most 32, the quadratic cost stays small.
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals pos, which leaves the array unchanged.
            final int t = out[pos];
            out[pos] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars of s in order. For null or empty text the loop is skipped,
     * and the result comes only from salt, seed and the start constants.
     */
    public int hashText(final String s, final int salt) {
        int mix = salt ^ seed;
        final int reversedBytes = Integer.reverseBytes(mix);
        int h = 448632511;
        int acc = reversedBytes ^ 0x1abd96bf;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            final char c = text.charAt(i);
            mix -= acc >> (mix & 0x1f);
            // zero is always 0, so h is set to 0 on every pass and the h * h term two lines below
            // adds 0; the char reaches the result through next and acc.
            final int zero = acc ^ acc;
            // Java binds + before ^, so this is acc ^ (0 + acc * 799), to which lowestOneBit(seed)
            // ^ mix and the char code are then added.
            final int next = (acc ^ Integer.rotateRight(zero, seed & 0x1f) + (acc + zero) * 799)
                    + (Integer.lowestOneBit(seed) ^ mix) + c;
            h = zero - seed * zero;
            acc = next ^ ((mix | mix) ^ mix & 0x386) + h * h;
        }
        return Integer.rotateLeft(h, 18) ^ mix ^ acc;
    }

    /**
     * Uses the same output contract and selection sort as mixSorted, with a different per-element
     * mixing step.
     */
    public int[] rotateMixSorted(final int[] values, final boolean descending) {
        int mix = seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632178;
        int acc = reversed ^ 0x1abd9572;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            // Without extra parentheses this reads (mix + ((h | mix) ^ (h & 0x3ad)) + acc) ^
            // (lowestOneBit(seed) ^ acc), because + binds before ^ and & before ^.
            mix = mix + ((h | mix) ^ h & 0x3ad) + acc ^ (Integer.lowestOneBit(seed) ^ acc);
            // v enters the state only here, as a shift count through its low five bits. After the
            // same earlier values, inputs equal in those bits give the same output at the same
            // position.
            final int next = acc + ((mix << (v & 0x1f)) + Integer.rotateRight(mix, seed & 0x1f));
            acc = next - ((h ^ next) - (mix + mix));
            Integer.rotateRight(acc, seed & 0x1f);
            // In each round h is xored with two of its own rotations. The left amount comes from
            // mix, which is fixed during the loop. The right amount comes from h's current low
            // five bits.
            for (int k = 0; k < 4; k++) {
                h ^= Integer.rotateLeft(h, mix & 0x1f) ^ Integer.rotateRight(h, h & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 25) ^ mix ^ acc;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                // The strict comparison keeps the first extreme found, and the order of equal ints
                // does not matter.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            final int t = out[pos];
            out[pos] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Groups up to 32 derived values under keys 0, 1 or 2. The TreeMap returns keys in ascending
     * order, and only keys that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByMod3(final int[] values) {
        int mix = seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632055;
        int acc = reversed ^ 0x1abd94f7;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            final int seedNow = seed;
            final int tmp = acc + seedNow - (acc + h) * 27;
            h += (mix ^ seedNow) - (mix << (seedNow & 0x1f));
            final int next = mix - (Integer.lowestOneBit(v) ^ tmp);
            acc = Integer.rotateRight(h, seed & 0x1f) ^ (Integer.highestOneBit(seed) ^ next) ^ tmp;
            // (seed + next) * 171 can overflow, so the branch follows the wrapped product, not the
            // sign of seed + next.
            if ((seed + next) * 171 > 12) {
                mix = next + (Integer.lowestOneBit(acc) ^ acc) - Integer.rotateRight(acc, h & 0x1f);
            } else {
                mix = next ^ ((acc | acc) ^ acc & 0x97) - (Integer.bitCount(acc) ^ next);
            }
            // Two bits of mix, after an unsigned shift by acc's low five bits, pick one of four
            // updates; & 3 yields 0 to 3 and default handles 3.
            switch (mix >>> (acc & 0x1f) & 3) {
                case 0 -> acc = (acc + h) * 689;
                case 1 -> h += (acc >>> (h & 0x1f)) - ((h | mix) ^ h & 0x354);
                case 2 -> h -= (mix + mix) * 385 ^ acc * v;
                default -> mix += (acc | acc) ^ acc & 0x15a;
            }
            // Clearing the sign bit before % 3 keeps the key in 0..2, because Java's % on a
            // negative int would give -2..0; for example, a masked value of 7 lands in bucket 1.
            final int key = ((Integer.rotateLeft(h, 30) - acc ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // Stores v ^ acc rather than v, so each bucket holds derived values in input order.
            list.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long. Its high half mixes the final state and its low half is
     * the final h.
     */
    public long hashLongs(final long[] values) {
        int mix = seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632424;
        int acc = reversed ^ 0x1abd9668;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            final long lv = values[i];
            // Xors the high and low 32-bit halves, the same folding Long.hashCode uses, so longs
            // with equal folded halves feed identical ints.
            final int v = (int) (lv ^ lv >>> 32);
            final int seedNow = seed;
            final int orSelf = mix | mix;
            final int next = h + (mix ^ seedNow ^ mix - mix) + ((mix & 0x13 ^ orSelf) + (mix << (acc & 0x1f)));
            mix += orSelf ^ mix & 0x5b;
            acc -= next * mix;
            h = ((mix | mix) ^ mix & 0x142) + (acc ^ v);
            // Groups as (seedNow * mix) & 3, giving 0 to 3; both 2 and 3 go to default.
            switch (seedNow * mix & 3) {
                case 0 -> h += h >>> (v & 0x1f);
                case 1 -> mix ^= (h | v) ^ h & 0x2ed;
                default -> acc = h - acc;
            }
            // The two fold values give two shift counts. Each pass adds h shifted by one of them
            // and subtracts seed, so seed is taken from acc twice per element.
            final int[] fold = {v * acc, (h | acc) ^ h & 0x3e4};
            for (int k = 0; k < 2; k++) {
                final int shifted = h << (fold[k] & 0x1f);
                acc = acc - seed + shifted;
            }
        }
        // Precedence groups this as ((long) X << 32) ^ (h & 0xffffffffL); masking keeps h's sign
        // from spreading into the high 32 bits.
        return (long) (Integer.rotateLeft(h, 27) + acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Clamps count to 0..64, so a negative count gives an empty list. mix starts from the
     * unclamped count, so counts of 64 and 100 both yield 64 entries but start from different
     * states.
     */
    public List<Long> generateLongs(final int count) {
        int mix = seed ^ count;
        final int bits = Integer.bitCount(mix);
        int h = 448631979;
        int acc = bits ^ 0x1abd94ab;
        final List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0 and serves as a shift count and a multiplier, so the
            // first entry uses the largest index.
            final int idx = n - 1 - i;
            final int next = mix + acc * acc;
            // h << (idx & 0x1f) is compared with next as a signed int, so bits shifted into the
            // sign position can flip which branch runs.
            h = h << (idx & 0x1f) <= next ? ((acc ^ (h >> (next & 0x1f)) - acc * h) + h) * 889 ^ h
                    : acc ^ Integer.bitCount(next) ^ h * seed;
            acc = next >>> (seed & 0x1f);
            mix = (h - next ^ idx * h) - (h - acc);
            // Packs the mixed high word over h's unsigned low word, as in hashLongs.
            out.add((long) (Integer.rotateLeft(h, 14) ^ mix ^ acc) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps one int to another using seed and fixed constants, with no loop over input.
     */
    public int scrambleInt(final int value) {
        final int mix = seed ^ value;
        final int reversed = Integer.reverse(mix);
        int h = 448632178;
        int acc = reversed ^ 0x1abd9572;
        int t = mix ^ Integer.rotateRight(448632178, 18);
        // The comparison uses wrapped addition, so it differs from acc > 0: acc = 0x7fffffff
        // overflows the sum to a negative value and takes the else branch.
        if (acc + 448632178 > 448632178) {
            t ^= 448632178 >>> (t & 0x1f);
            acc = t + t;
        } else {
            h = 448632178 - (0x1abd9572 ^ value ^ (448632178 + value) * 11);
        }
        final int folded = h ^ ((h | t) ^ h & 0x32c);
        final int[] arr = {acc * t, acc - value, Integer.reverse(acc) ^ acc, t - seed};
        // Each pass overwrites acc instead of accumulating, so after the loop acc equals
        // Integer.reverse(t - seed) ^ t, taken from arr[3].
        for (int k = 0; k < 4; k++) {
            acc = Integer.reverse(arr[k]) ^ t;
        }
        final int tail = t + t + (Integer.lowestOneBit(acc) ^ t) ^ acc;
        // Subtraction binds before ^, so tail is taken from the rotated value before the xor with
        // t.
        return t ^ Integer.rotateLeft(folded - (folded - folded ^ ((seed | folded) ^ folded & 0x14a)), 30) - tail;
    }

    /**
     * Builds two positive longs from a, b and the state, then runs Euclid's remainder loop. The
     * greatest common divisor comes back xored with further state.
     */
    public long euclidMix(final int a, final int b) {
        final int mix = a ^ b ^ seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632882;
        final int acc = mix - (reversed ^ 0x1abd9832);
        Integer.rotateLeft(448632882, 18);
        for (int i = 0; i < 2; i++) {
            h += seed + acc;
        }
        final int low = acc ^ (Integer.lowestOneBit(mix) ^ mix);
        final int high = h - (((mix | a) ^ mix & 0xc3) + Integer.rotateRight(mix, mix & 0x1f));
        // Math.abs runs after widening to long, so a = Integer.MIN_VALUE gives 2147483648. Adding
        // at least 1 keeps both start values positive, so the first divisor is never 0.
        long oldLong = Math.abs((long) a) + (mix & 0xff) + 1L;
        long longNow = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's remainder loop
        while (true) {
            // Each pass moves the pair down one step. For 12 and 18: the remainders are 12, then 6
            // (18 % 12), then 0 (12 % 6), so the next pass returns 6, their greatest common
            // divisor. The remainders strictly shrink, so the loop ends.
            final long prev = oldLong;
            oldLong = longNow;
            if (oldLong == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative value
                // sets all 32 high bits of the result.
                return prev ^ (mix ^ Integer.rotateLeft(high, 10) + low);
            }
            longNow = prev % oldLong;
        }
    }

    /**
     * Returns one byte per input byte for up to 32 bytes; the (byte) cast keeps only the low 8
     * bits of the final expression.
     */
    public byte[] scrambleBytes(final byte[] values, final int salt) {
        int mix = salt ^ seed;
        final int bits = Integer.bitCount(mix);
        int h = 448632758;
        int acc = bits ^ 0x1abd97b6;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte v = values[i];
            for (int k = 1; k > 0; k--) {
                h = (mix | acc) ^ mix & 0x17f;
            }
            // v is a signed byte, so 0x80 to 0xff widen with sign extension; lowestOneBit still
            // finds the same lowest set bit.
            final int x = h + (Integer.lowestOneBit(v) ^ h);
            final int y = x + (x + mix);
            h = y - (y + mix) * 835;
            for (int m = 0; m < 4; m++) {
                mix += (Integer.bitCount(h) ^ acc) - (h - h);
                acc ^= h >> (seed & 0x1f);
            }
            // Integer.reverseBytes moves the byte's bits into the top byte of the int, and the
            // lower three bytes become all 0 or all 1 depending on its sign.
            acc -= (h ^ acc) + (Integer.reverseBytes(v) ^ h);
            out[i] = (byte) (Integer.rotateLeft(h, 11) - acc ^ mix);
        }
        return out;
    }

    /**
     * Copies each entry under a new key made of salt, the key text and a hex fingerprint, keeping
     * the value. The LinkedHashMap keeps input order, and if two generated keys collide the later
     * value replaces the earlier one.
     */
    public Map<String, String> scrambleMapKeys(final Map<String, String> input, final String salt) {
        int mix = seed;
        final int reversed = Integer.reverse(mix);
        int h = 448631950;
        int acc = reversed ^ 0x1abd948e;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        final String pre = salt == null ? "" : salt;
        for (final Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text null instead of throwing, and
            // that text's hashCode feeds the state.
            final String k = String.valueOf(e.getKey());
            final int hk = k.hashCode();
            int t = acc - seed * mix;
            // Groups as ((t + h) * 643) & 3: case 0 changes h, case 1 changes t, and 2 and 3 go to
            // default.
            switch ((t + h) * 643 & 3) {
                case 0 -> h = (t ^ hk) - Integer.rotateRight(t, t & 0x1f) ^ h;
                case 1 -> t = t * hk ^ t - hk;
                default -> Integer.rotateRight(mix, t & 0x1f);
            }
            mix = (t + hk + ((t | hk) ^ t & 6) + hk) * 469 - (Integer.lowestOneBit(t) ^ t);
            final int seedNow = seed;
            acc = t - (h * seedNow - seedNow * h);
            // toHexString prints the fingerprint as unsigned hex without leading zeros, so the
            // suffix is 1 to 8 chars long.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 7) ^ mix ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 entries whose fingerprint equals key, or -1 if
     * none does. The scan continues after a match, so a later match replaces an earlier one.
     */
    public int findMatchIndex(final int[] values, final int key) {
        int mix = seed ^ key;
        final int reversed = Integer.reverse(mix);
        int h = 448632902;
        int acc = reversed ^ 0x1abd9846;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int round = 2;
            // Runs with round = 2 then 1. mix ^ mix is 0, so each pass sets mix to (mix ^ (h >> (v
            // & 0x1f))) + rotateLeft(h, round).
            do {
                mix = (mix ^ (h >> (v & 0x1f)) + (mix ^ mix)) + Integer.rotateLeft(h, round & 0x1f);
            } while (--round > 0);
            h = mix - acc - (mix >> (seed & 0x1f));
            final int folded = acc ^ ((acc | h) ^ acc & 0xfe);
            final int rest = mix - (h + folded);
            mix = rest - v - (Integer.reverseBytes(rest) ^ folded);
            acc = folded ^ Integer.lowestOneBit(v) ^ ((seed | h) ^ h & 0x392);
            final int fp = Integer.rotateLeft(h, 3) ^ mix ^ acc;
            // key also shapes fp through the start state, since mix begins as seed ^ key.
            if (fp == key) found = i;
        }
        return found;
    }

    /**
     * Maps one int through four rounds in which acc stays constant, so the rounds differ only
     * through h and mix.
     */
    public int mixInt(final int value) {
        int mix = seed ^ value;
        final int reversedBytes = Integer.reverseBytes(mix);
        int h = 448632824;
        final int acc = reversedBytes ^ 0x1abd97f8;
        for (int i = 4; i > 0; i--) {
            // acc << (value & 0x1f) is the same in every round, so h drops by that amount four
            // times, with wraparound.
            h -= acc << (value & 0x1f);
            mix ^= (h + acc) * 721 + seed * acc;
        }
        final int hi = acc + (h << (mix & 0x1f) ^ ((acc | h) ^ acc & 0x1c7));
        final int spread = h + ((Integer.reverseBytes(value) ^ mix) - (h ^ value)) ^ (mix * mix ^ (seed ^ mix));
        final int shifted = mix + (mix - value);
        // hi - (hi - shifted - r) equals shifted + r under wraparound, where r is
        // Integer.reverse(spread) ^ spread, so hi cancels.
        final int lo = hi - (hi - shifted - (Integer.reverse(spread) ^ spread));
        // + binds before ^, so this is (rotateLeft(spread, 27) + lo) ^ shifted.
        return Integer.rotateLeft(spread, 27) + lo ^ shifted;
    }

    /**
     * Counts derived keys. Each string is trimmed, with null becoming empty, and a hex tag from
     * the state is appended. Equal strings count together only when their tags also match.
     */
    public Map<String, Integer> countEntries(final String[] values) {
        final int bits = Integer.bitCount(seed);
        int h = 448632383;
        int acc = bits ^ 0x1abd963f;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            // The unsigned shift by h's own low five bits makes shifted non-negative unless that
            // count is 0.
            final int shifted = h >>> (h & 0x1f);
            final int[] parts = {Integer.rotateLeft(acc, acc & 0x1f), acc + h};
            for (int k = 0; k < 2; k++) {
                acc += (parts[k] + shifted) * 659 ^ (seed + shifted) * 345;
            }
            h += acc + shifted ^ ((shifted | h) ^ shifted & 0x40);
            final int rotated = acc + Integer.rotateRight(acc, seed & 0x1f);
            final int seedNow = seed;
            acc = rotated + ((shifted ^ seedNow) + (seedNow + h));
            final String raw = values[i];
            final String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((shifted ^ Integer.rotateLeft(h, 25) - acc) & 0x1f);
            // A new key starts at 1 and a repeated one is incremented; the LinkedHashMap keeps
            // keys in first-seen order.
            final Integer current = counts.get(key);
            int next = 1;
            if (current != null) {
                next = 1 + current.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Keys run 0..3, and the LinkedHashMap lists buckets in the order they are first hit, not
     * sorted.
     */
    public Map<Integer, List<Integer>> bucketByMod4(final int[] values) {
        int mix = seed;
        final int bits = Integer.bitCount(mix);
        int h = 448632504;
        int acc = bits ^ 0x1abd96b8;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            // Runs three passes (t = 2, 1, 0). mix and acc do not change inside the loop, so the
            // same branch runs every time.
            for (int t = 2; t >= 0; t--) {
                if ((mix + acc) * 89 > acc) {
                    h ^= Integer.highestOneBit(seed) ^ acc;
                } else {
                    h -= Integer.reverse(t) ^ h;
                }
            }
            final int seedNow = seed;
            // The two shifted acc terms are equal, so their xor is 0 and h becomes 2h - mix.
            h = h + (h - mix) + (acc << (seedNow & 0x1f) ^ acc << (seedNow & 0x1f));
            acc += mix * acc - (Integer.bitCount(mix) ^ mix);
            // Precedence makes this ((h | mix) ^ (h & 0x32d)) < h, compared as signed ints.
            if (((h | mix) ^ h & 0x32d) < h) {
                final int rotated = h ^ acc ^ Integer.rotateRight(acc, v & 0x1f);
                h = rotated ^ (acc ^ acc) + (rotated + acc);
            } else {
                mix -= (seed + mix) * 399;
            }
            // With the sign bit cleared, % 4 gives 0..3, which equals the value's two lowest bits.
            final int key = ((Integer.rotateLeft(h, 26) - acc ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Builds each key as salt, original key and hex fingerprint, keeping input order; a later
     * colliding key overwrites the earlier one.
     */
    public Map<String, String> mixMapKeys(final Map<String, String> input, final String salt) {
        int mix = seed;
        final int bits = Integer.bitCount(mix);
        int h = 448632751;
        int acc = bits ^ 0x1abd97af;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        final String pre = salt == null ? "" : salt;
        for (final Map.Entry<String, String> e : input.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int hk = k.hashCode();
            // Parses as mix ^= (mix - hk) ^ (mix + acc), since + and - bind before ^.
            mix ^= mix - hk ^ mix + acc;
            final int next = h + (Integer.reverseBytes(h) ^ mix ^ (h ^ hk));
            acc = acc ^ (h + hk ^ acc + acc) ^ (hk + mix ^ next - mix);
            h = next + (mix - next ^ (Integer.highestOneBit(acc) ^ next));
            final String key = pre + k + Integer.toHexString(Integer.rotateLeft(h, 12) + acc ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, read last to first, into chunks. A chunk closes after a char
     * whenever bit 2 of the fingerprint is 0, and any leftover is added at the end. Joining the
     * chunks gives the first n chars reversed, and null or empty text gives an empty array.
     */
    public String[] splitChunks(final String s) {
        int mix = seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632341;
        int acc = reversed ^ 0x1abd9615;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n is capped first, so a 100-char string is visited from index 63 down to 0, not over
            // its last 64 chars.
            final char c = text.charAt(n - 1 - i);
            final int base = h - ((acc | h) ^ acc & 0x25c);
            switch (acc >> (acc & 0x1f) & 3) {
                case 0 -> acc -= mix * mix;
                case 1 -> mix += Integer.rotateLeft(mix, seed & 0x1f);
                default -> mix = base + c;
            }
            final int spread = mix ^ (mix + acc) * 397;
            mix = spread + (spread + acc);
            int shifted = base + (base >> (c & 0x1f));
            for (int k = 0; k < 2; k++) {
                // acc * shifted is a wrapped product compared as signed, so large operands can
                // overflow and take the first branch.
                if (acc * shifted < 11) {
                    acc = (Integer.reverseBytes(seed) ^ acc) - acc * mix;
                } else {
                    shifted -= mix << (shifted & 0x1f);
                }
            }
            h = shifted - (Integer.reverseBytes(shifted) ^ acc ^ acc - shifted);
            // append returns the same builder, so cur still refers to the current chunk.
            cur = cur.append(c);
            // Adds before xor, so the bit tested is bit 2 of (rotateLeft(h, 21) + acc) ^ mix.
            if (((Integer.rotateLeft(h, 21) + acc ^ mix) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Emits one byte per input byte, up to 32. Before each byte, a four-way state update is chosen
     * by (h * acc) & 3.
     */
    public byte[] mixBytes(final byte[] values, final int salt) {
        int mix = salt ^ seed;
        final int bits = Integer.bitCount(mix);
        int h = 448632169;
        int acc = bits ^ 0x1abd9569;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte v = values[i];
            switch (h * acc & 3) {
                case 0 -> acc = (acc + acc) * 561 + (mix >>> (v & 0x1f));
                case 1 -> mix += (Integer.reverseBytes(acc) ^ acc) - (h - acc);
                case 2 -> acc += acc - acc;
                default -> h += h ^ acc ^ acc - seed;
            }
            final int sum = h + acc;
            mix -= sum;
            final int x = acc + (sum * 311 - Integer.rotateRight(h, mix & 0x1f));
            // v is sign-extended, so a byte of -1 makes mix - v equal to mix + 1.
            acc = x + x - (mix - v);
            out[i] = (byte) (Integer.rotateLeft(h, 17) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Returns up to 32 derived ints, sorted by insertion sort. For [3, 1, 2] ascending, 1 moves
     * before 3, then 2 moves between them, giving [1, 2, 3].
     */
    public int[] insertionSortMixed(final int[] values, final boolean descending) {
        final int bits = Integer.bitCount(seed);
        int h = 448632822;
        int acc = bits ^ 0x1abd97f6;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            h = (h + v) * 449;
            // h - h is 0, so mix is acc rotated by seed's low five bits, fixed for the rest of
            // this element.
            final int mix = Integer.rotateLeft(acc, seed & 0x1f) ^ h - h;
            for (int j = 0; j < 4; j++) {
                // Only the else branch changes h, so once this test is true it stays true for the
                // remaining passes of the loop.
                if ((h + h) * 475 <= h) {
                    acc = mix - v ^ (seed + mix) * 761;
                } else {
                    h ^= (acc | j) ^ acc & 0x44;
                }
            }
            for (int j = 2; j > 0; j--) {
                final int mix2 = h + (h >> (acc & 0x1f));
                h = mix2 - (mix2 + acc) * 761;
            }
            out[i] = Integer.rotateLeft(h, 25) + acc ^ mix;
        }
        for (int i = 1; i < n; i++) {
            final int key = out[i];
            int j = i - 1;
            // Shifts larger values, or smaller ones when descending, one slot right until key's
            // place is found; the strict comparison keeps equal values in their original order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int mixPair(final int a, final int b) {
        // a and b first meet as b ^ a, but a is also used on its own below, so the two arguments
        // play different roles.
        final int x = b ^ a ^ seed;
        // t stays fixed for all three rounds, and each round multiplies by it with wraparound.
        final int t = 0x1abd969a ^ Integer.bitCount(x);
        int y = x * x;
        for (int i = 3; i > 0; i--) {
            y = (y ^ (Integer.reverse(a) ^ t)) * t ^ x * t;
        }
        final int u = x - (y * a + (x - x));
        final int w = u - (t ^ y ^ (u + y) * 693);
        final int sum = w + a;
        // The inner term is ((a | y) ^ (y & 0x22)) + (seed + sum) * 975, xored with y before the
        // rotate.
        return Integer.rotateLeft(((a | y) ^ y & 0x22) + (seed + sum) * 975 ^ y, 19) ^ w ^ sum;
    }

    /**
     * Spreads up to 64 chars over 4 bins. Each char adds (acc & 3) + 1, between 1 and 4, to one
     * bin, so the total lies between n and 4n and empty text gives all zeros.
     */
    public int[] histogramHash(final String s) {
        int mix = seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632169;
        int acc = reversed ^ 0x1abd9569;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            final char c = text.charAt(i);
            acc ^= seed * mix ^ h + mix;
            for (int k = 0; k < 4; k++) {
                // h and acc stay fixed inside this loop, so each round subtracts seed and adds the
                // same reverse(h) ^ acc.
                mix = mix - seed + (Integer.reverse(h) ^ acc);
            }
            final int doubled = h + h;
            final int spread = mix + (h >> (mix & 0x1f)) ^ c * h + doubled * 341;
            final int low = Integer.lowestOneBit(h) ^ spread;
            mix = spread ^ seed ^ low;
            h = doubled * 539;
            for (int k = 0; k < 4; k++) {
                // highestOneBit(seed) is 0 only for seed 0, so this test holds only then, and seed
                // alone picks the branch for all four passes.
                if ((Integer.highestOneBit(seed) ^ mix) == mix) {
                    mix = mix & 0x31f ^ (seed | mix);
                } else {
                    mix = (acc >> (mix & 0x1f)) + (h - mix);
                }
            }
            // Clearing the sign bit before % 4 keeps the bin index in 0..3.
            bins[((Integer.rotateLeft(h, 7) ^ mix ^ acc) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Encodes up to the first 64 chars, read last to first, into one output char each. Each is (x
     * & 0x3f) + 32, so it falls between space (32) and underscore (95).
     */
    public String encodeText(final String s) {
        final int reversed = Integer.reverse(seed);
        int h = 448632440;
        int acc = reversed ^ 0x1abd9678;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = text.charAt(n - 1 - i);
            h += acc - c;
            final int m1 = (acc + acc) * 925;
            Integer.lowestOneBit(acc);
            Integer.lowestOneBit(c);
            Integer.bitCount(h);
            Integer.lowestOneBit(h);
            for (int k = 0; k < 4; k++) {
                h += Integer.rotateRight(h, acc & 0x1f) - m1 * acc;
            }
            acc -= h + m1 + (h + acc) * 111;
            final int step;
            // Compares as signed ints, so a negative m1 changes which branch the bit count can
            // reach.
            if ((Integer.bitCount(c) ^ m1) <= m1) {
                final int folded = m1 ^ (Integer.lowestOneBit(seed) ^ acc ^ (acc ^ h));
                step = Integer.rotateRight(h, c & 0x1f) - (folded + folded);
            } else {
                step = m1 - (Integer.rotateRight(h, c & 0x1f) ^ h * c);
            }
            final int mix = step - (c + step) * 657;
            sb.append((char) (((Integer.rotateLeft(h, 12) ^ mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds output keys as salt, key text and hex fingerprint, in input order.
     */
    public Map<String, String> rehashMapKeys(final Map<String, String> input, final String salt) {
        int mix = seed;
        final int reversedBytes = Integer.reverseBytes(mix);
        int h = 448632370;
        int acc = reversedBytes ^ 0x1abd9632;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        final String pre = salt == null ? "" : salt;
        for (final Map.Entry<String, String> e : input.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int hk = k.hashCode();
            final int product = acc * mix;
            final int scaled = seed * product;
            mix = (scaled - (Integer.reverseBytes(scaled) ^ h) ^ h * h) + Integer.rotateLeft(h, product & 0x1f);
            // A wrapped signed comparison: the true branch updates h, the false branch updates mix
            // instead.
            if (product * mix < h) {
                h = product - mix;
            } else {
                mix -= Integer.rotateLeft(product, mix & 0x1f) + ((h | product) ^ h & 0x1e);
            }
            // hk enters only as a shift count and through highestOneBit below, so keys whose hash
            // codes agree in those bits update acc the same way.
            final int next = product + ((h >>> (hk & 0x1f)) - ((seed | product) ^ product & 0x206));
            acc = next - (Integer.highestOneBit(hk) ^ next);
            final String key = pre + k + Integer.toHexString(Integer.rotateLeft(h, 10) ^ mix ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars from last to first, starting from salt ^ seed; empty or null
     * text returns a value built only from the start state.
     */
    public int hashStringSeeded(final String s, final int salt) {
        int mix = salt ^ seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632105;
        int acc = reversed ^ 0x1abd9529;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            final char x = text.charAt(n - 1 - i);
            int next = h ^ h + mix;
            // next * acc == acc holds, for example, when acc is 0 or next is 1; the product wraps,
            // so other pairs can match too.
            if (next * acc == acc) {
                next = Integer.rotateRight(mix, acc & 0x1f);
                acc = (acc + next) * 49 ^ acc + mix;
            } else {
                // Parses as acc -= (mix >>> (seed & 0x1f)) ^ (next - next), and next - next is 0.
                acc -= mix >>> (seed & 0x1f) ^ next - next;
            }
            mix -= seed + acc;
            h = next - (mix - x);
        }
        return Integer.rotateLeft(h, 23) - acc ^ mix;
    }

    /**
     * Hashes up to the first 64 chars, read last to first, starting from salt ^ seed.
     */
    public int hashStringMix(final String s, final int salt) {
        int mix = salt ^ seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632747;
        int acc = reversed ^ 0x1abd97ab;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            final char x = text.charAt(n - 1 - i);
            final int ac = mix ^ mix * h;
            final int picked;
            // Precedence makes this ((acc | ac) ^ (acc & 0x42)) > h, compared as signed ints.
            if (((acc | ac) ^ acc & 0x42) > h) {
                final int adj = acc + ((ac | ac) ^ ac & 0x316);
                picked = adj - x ^ ((seed | adj) ^ adj & 0x1b);
            } else {
                picked = acc ^ Integer.bitCount(seed) ^ (ac + ac) * 133;
            }
            acc = picked + ((h + ac) * 57 + (h + h));
            final int base = h - (ac >>> (h & 0x1f) ^ h >> (acc & 0x1f));
            int rounds = 4;
            // base stays fixed, so the four rounds subtract the same amount from acc four times,
            // with wraparound.
            do {
                Integer.highestOneBit(acc);
                acc -= (base | base) ^ base & 0x3bd;
            } while (--rounds > 0);
            h = base + (base - seed);
            mix = Integer.reverseBytes(h) ^ acc;
        }
        return Integer.rotateLeft(h, 25) ^ mix ^ acc;
    }

    /**
     * Like euclidMix, it builds two positive longs from a, b and the state, then returns their
     * greatest common divisor xored with state.
     */
    public long euclidMixLong(final int a, final int b) {
        final int mix = a ^ b ^ seed;
        final int bits = Integer.bitCount(mix);
        int h = 448632838;
        int acc = (bits ^ 0x1abd9806) - (Integer.bitCount(seed) ^ 0x1abd9806);
        Integer.highestOneBit(a);
        Integer.reverseBytes(448632838);
        for (int i = 0; i < 2; i++) {
            h += Integer.rotateLeft(acc, h & 0x1f) + (Integer.reverse(acc) ^ h);
        }
        int xx = mix + acc - (h >> (a & 0x1f));
        for (int i = 0; i < 4; i++) {
            // Compares the shifted value as a signed int, so a shift that sets the sign bit takes
            // the first branch.
            if (xx << (acc & 0x1f) < 18) {
                acc = acc ^ xx ^ acc * acc;
            } else {
                xx -= (xx + xx) * 973 + (h - xx);
            }
        }
        final int yy = xx - ((xx + a) * 567 - (xx - h));
        // As in euclidMix, widening before Math.abs and adding at least 1 keep both start values
        // positive.
        long oldLong = Math.abs((long) a) + (yy & 0xff) + 1L;
        long longNow = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's remainder loop
        while (true) {
            final long prev = oldLong;
            oldLong = longNow;
            if (oldLong == 0L) {
                return prev ^ (yy ^ Integer.rotateLeft(h, 4) - acc);
            }
            longNow = prev % oldLong;
        }
    }

    /**
     * Walks values[n - 1] down to values[0], folding each long's halves like hashLongs, then packs
     * the state the same way.
     */
    public long hashLongArray(final long[] values) {
        int mix = seed;
        final int reversedBytes = Integer.reverseBytes(mix);
        int h = 448632136;
        int acc = reversedBytes ^ 0x1abd9548;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            final long lv = values[n - 1 - i];
            final int v = (int) (lv ^ lv >>> 32);
            final int low = mix - ((Integer.bitCount(mix) ^ mix) + (h ^ mix));
            final int high = h + ((acc + v) * 45 + Integer.rotateRight(acc, seed & 0x1f));
            // high and low stay fixed here, so each round adds high + low + (low ^ acc), and acc
            // itself changes from round to round.
            for (int k = 0; k < 4; k++) {
                acc += high + low + (low ^ acc);
            }
            mix = low - (v ^ high);
            acc += (high | high) ^ high & 0x3a6;
            h = high + seed;
        }
        return (long) (Integer.rotateLeft(h, 23) + acc ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Clamps count to 0..64 like generateLongs; i feeds parts[0], h and mix, so entries differ by
     * position.
     */
    public List<Long> generateMixed(final int count) {
        int mix = seed ^ count;
        final int reversedBytes = Integer.reverseBytes(mix);
        int h = 448632013;
        int acc = reversedBytes ^ 0x1abd94cd;
        final List<Long> out = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            final int[] parts = new int[2];
            final int rotated = Integer.rotateRight(mix, acc & 0x1f);
            final int shift = mix & 0x1f;
            final int next = h ^ rotated + Integer.rotateRight(h, shift);
            parts[0] = (next | i) ^ next & 0x3b;
            parts[1] = Integer.rotateLeft(mix, shift);
            for (int k = 0; k < 2; k++) {
                mix ^= parts[k] + next + ((next | acc) ^ next & 0x1f1);
            }
            final int doubled = (acc + acc) * 719;
            h = next + (doubled + i) * 135;
            acc = doubled + (doubled ^ doubled);
            mix ^= (mix + i) * 455 ^ mix * acc;
            // (mix - h) & 3 picks the case, and both 2 and 3 go to default.
            switch (mix - h & 3) {
                case 0 -> mix -= (acc | h) ^ acc & 0x398;
                case 1 -> acc -= h - seed;
                default -> h = acc + mix;
            }
            out.add((long) (Integer.rotateLeft(h, 22) - acc ^ mix) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * mix and acc are final and set from seed, so only h carries state between entries. The key's
     * hash enters only as a shift count, hk & 0x1f.
     */
    public Map<String, String> keyMixMap(final Map<String, String> input, final String salt) {
        final int mix = seed;
        final int reversedBytes = Integer.reverseBytes(mix);
        int h = 448632529;
        final int acc = reversedBytes ^ 0x1abd96d1;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        final String pre = salt == null ? "" : salt;
        for (final Map.Entry<String, String> e : input.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int hk = k.hashCode();
            for (int t = 1; t >= 0; t--) {
                // A signed test: any rotation with the sign bit set is at most 30 and resets h
                // from mix.
                if (Integer.rotateLeft(h, mix & 0x1f) <= 30) {
                    h = (mix | mix) ^ mix & 0x258;
                } else {
                    h -= Integer.rotateLeft(mix, t & 0x1f) + (h + h) * 355;
                }
            }
            h = h ^ (Integer.reverseBytes(h) ^ acc) - ((mix | acc) ^ mix & 0x394)
                    ^ (mix >> (hk & 0x1f) ^ ((mix | mix) ^ mix & 0x1b6)) ^ acc << (mix & 0x1f);
            final String key = pre + k + Integer.toHexString(Integer.rotateLeft(h, 11) ^ mix ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one derived int per input, up to 32, in input order; h and mix carry over between
     * elements.
     */
    public int[] mixArray(final int[] values) {
        int mix = seed;
        Integer.reverse(mix);
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        int h = 448632125;
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int m2 = (seed | mix) ^ mix & 0x316;
            int m3 = (h ^ ((h | mix) ^ h & 0x306)) + (m2 + v);
            // A signed comparison: the true branch changes m2 and mix, while the else branch only
            // adds m2 to m3.
            if ((m3 ^ v) < v) {
                m2 -= mix - v;
                mix -= Integer.reverseBytes(m2) ^ mix;
            } else {
                m3 += m2;
            }
            h = m3 ^ (m2 + mix) * 207;
            final int rotated = m2 + Integer.rotateLeft(mix, mix & 0x1f);
            // Adds before xor: (rotateLeft(h, 15) + rotated) ^ mix.
            out[i] = Integer.rotateLeft(h, 15) + rotated ^ mix;
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex with its own fingerprint: the last matching index among the
     * first 32, or -1.
     */
    public int indexOfMatch(final int[] values, final int key) {
        int mix = seed ^ key;
        final int reversed = Integer.reverse(mix);
        int h = 448632120;
        int acc = reversed ^ 0x1abd9538;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            int t = acc ^ acc >>> (mix & 0x1f);
            int j = 3;
            // j takes 3, 2, 1. h does not change inside this loop, so its rotation is fixed, and
            // the branch can differ between passes only when that rotation is 1 or 2.
            do {
                if (Integer.rotateLeft(h, seed & 0x1f) >= j) {
                    mix ^= ((h | v) ^ h & 0xb1) - mix * t;
                } else {
                    t ^= t << (mix & 0x1f);
                }
            } while (--j > 0);
            acc = t - ((mix | mix) ^ mix & 0x280);
            h = acc * mix + mix * mix;
            final int fp = Integer.rotateLeft(h, 21) ^ mix ^ acc;
            if (fp == key) found = i;
        }
        return found;
    }

    /**
     * One byte out per input byte, up to 32, from a state started at salt ^ seed.
     */
    public byte[] scrambleBytesSeeded(final byte[] values, final int salt) {
        int mix = salt ^ seed;
        final int reversedBytes = Integer.reverseBytes(mix);
        int h = 448632072;
        int acc = reversedBytes ^ 0x1abd9508;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            final byte v = values[i];
            final int seedNow = seed;
            int t = h + (mix ^ seedNow);
            mix -= t + seedNow;
            acc -= (t + acc) * 149;
            switch (acc + acc & 3) {
                case 0 -> mix = t - v - (Integer.reverse(mix) ^ acc);
                case 1 -> acc += seedNow * acc;
                case 2 -> acc += acc - mix;
                default -> acc ^= Integer.rotateLeft(acc, acc & 0x1f);
            }
            Integer.bitCount(t);
            final int zero = mix - mix;
            for (int k = 0; k < 2; k++) {
                t = seed * mix;
            }
            final int seedAgain = seed;
            // zero is 0, and with + and - binding before ^ this is t ^ -(v + t) ^ (((acc |
            // seedAgain) ^ (acc & 0x333)) - seedAgain * acc).
            h = t ^ zero - (v + t) ^ ((acc | seedAgain) ^ acc & 0x333) - seedAgain * acc;
            out[i] = (byte) (Integer.rotateLeft(h, 14) - acc ^ mix);
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int, using a second time on its own.
     */
    public int combineInts(final int a, final int b) {
        int x = b ^ a ^ seed;
        final int reversedBytes = Integer.reverseBytes(x);
        int h = 448632470;
        int acc = reversedBytes ^ 0x1abd9696;
        final int twist = Integer.reverse(448632470) ^ acc;
        int rounds = 3;
        // twist depends only on a constant and acc, and acc only on a ^ b ^ seed, so that xor
        // fixes the chosen case.
        switch (twist & 3) {
            case 0 -> h = 0x1abd9696 ^ seed + acc;
            case 1 -> x -= (0x1abd9696 | a) ^ 2;
            default -> acc ^= x - seed;
        }
        final int folded = h ^ ((acc + acc) * 695 ^ x * acc);
        int y = folded - (((folded | a) ^ folded & 0x3bb) + (x & 0x3dd ^ (x | acc)));
        final int rotated = Integer.rotateLeft(acc, seed & 0x1f);
        final int spread = acc * y ^ acc - rotated;
        final int tail = rotated + ((rotated >>> (seed & 0x1f)) - (Integer.reverse(a) ^ rotated));
        // (y ^ seedNow) == y holds only when seed is 0; then y becomes spread + (0 ^ spread),
        // twice spread.
        do {
            final int seedNow = seed;
            if ((y ^ seedNow) == y) {
                y = spread - seedNow + (Integer.highestOneBit(seedNow) ^ spread);
            } else {
                y -= spread - spread;
            }
        } while (--rounds > 0);
        // Adds before xor: (rotateLeft(y, 8) + spread) ^ tail.
        return Integer.rotateLeft(y, 8) + spread ^ tail;
    }

    public int combineIntsAlt(final int a, final int b) {
        int x = b ^ a ^ seed;
        final int acc = Integer.reverse(x) ^ 0x1abd95e1;
        final int seedNow = seed;
        final int t = 0x1abd95e1 ^ x * a;
        int z = acc ^ (x ^ seedNow) ^ (Integer.rotateLeft(x, seedNow & 0x1f) ^ x * t);
        final int y = t ^ (Integer.reverse(a) ^ x ^ x >>> (seed & 0x1f));
        for (int i = 0; i < 4; i++) {
            // seed * x < 28 is a wrapped signed test evaluated afresh on each pass, as x changes.
            x += seed * x < 28 ? y * x - (y ^ x) : ((z | z) ^ z & 0x1c) + ((z | x) ^ z & 0x398);
        }
        // (bitCount(y) ^ x) & 3 picks one of four final updates to z or x.
        switch ((Integer.bitCount(y) ^ x) & 3) {
            case 0 -> z = Integer.rotateLeft(x, y & 0x1f);
            case 1 -> z += y + z - (x + x) * 725;
            case 2 -> x = x + a - (z + y) * 731;
            default -> x += z >>> (y & 0x1f);
        }
        // y ^ y is 0, so the rotated value is z - a.
        return Integer.rotateLeft(z - a - (y ^ y), 31) ^ x ^ z;
    }

    /**
     * Emits one char between 32 and 95 for each of up to 64 input chars, read last to first, with
     * its own state update.
     */
    public String mixText(final String s) {
        int mix = seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632069;
        int acc = reversed ^ 0x1abd9505;
        final String text = s == null ? "" : s;
        final int n = Math.min(text.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = text.charAt(n - 1 - i);
            mix ^= acc ^ h ^ mix - h;
            final int next = acc - (c * acc ^ (Integer.reverse(seed) ^ h));
            acc = next ^ (next * mix ^ mix - next);
            final int seedNow = seed;
            // Precedence makes this ((mix | seedNow) ^ (mix & 0x8d)) >= 5.
            if (((mix | seedNow) ^ mix & 0x8d) >= 5) {
                acc -= h ^ h;
                h += (acc >> (seedNow & 0x1f)) + (acc + h);
            } else {
                h -= (acc + acc) * 841;
            }
            // Groups as (h * seedNow) & 3, so the value is between 0 and 3.
            switch (h * seedNow & 3) {
                case 0 -> acc += h - seedNow;
                case 1 -> h ^= Integer.reverseBytes(acc) ^ mix;
                case 2 -> acc += mix >> (acc & 0x1f);
                case 3 -> acc = h - h ^ (Integer.lowestOneBit(h) ^ h);
                default -> mix = Integer.highestOneBit(mix) ^ h;
            }
            sb.append((char) (((Integer.rotateLeft(h, 15) + acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Keys run 0..12, buckets appear in first-hit order, and each list holds v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketByMod13(final int[] values) {
        int mix = seed;
        final int reversed = Integer.reverse(mix);
        int h = 448632247;
        int acc = reversed ^ 0x1abd95b7;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            for (int j = 2; j > 0; j--) {
                acc = mix - acc ^ h - v;
                mix = (Integer.bitCount(h) ^ acc) - (mix + h);
            }
            switch (h >>> (mix & 0x1f) & 3) {
                case 0 -> acc += h - mix ^ mix >>> (seed & 0x1f);
                case 1 -> h -= h - acc ^ ((h | mix) ^ h & 0x2c6);
                case 2 -> mix += mix - mix ^ ((mix | acc) ^ mix & 0x191);
                default -> mix ^= seed ^ h;
            }
            // After the default case this repeats the same xor with h unchanged, which returns mix
            // to its value before the switch.
            mix ^= seed ^ h;
            acc = acc + Integer.rotateLeft(mix, v & 0x1f) - (mix >>> (seed & 0x1f));
            h ^= acc - v;
            // Clearing the sign bit keeps % 13 in 0..12.
            final int key = ((Integer.rotateLeft(h, 16) - acc ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |acc| + 1. acc is fixed
     * by seed, so that divisor is the same for every element.
     */
    public double[] scaleDoubles(final double[] values) {
        int mix = seed;
        final int reversed = Integer.reverse(mix);
        int h = 448631995;
        final int acc = reversed ^ 0x1abd94bb;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so only those bits of
            // values[i] steer the state.
            final int xhi = (int) Double.doubleToLongBits(values[i]);
            final int shift = h & 0x1f;
            final int seedNow = seed;
            final int t = mix - (mix >>> shift ^ mix - seedNow);
            final int picked;
            if (h >>> shift >= t) {
                picked = Integer.lowestOneBit(t) ^ (h ^ acc * t + ((t | seedNow) ^ t & 0x22f));
            } else {
                picked = t - (acc * h - (h ^ seedNow));
            }
            h = Integer.highestOneBit(xhi) ^ acc;
            mix = picked ^ (xhi ^ acc ^ picked - acc);
            // acc is cast to double before Math.abs, so Integer.MIN_VALUE stays positive. For 2.0
            // with a multiplier of 5 and acc = 9 the result is 2.0 * 5 / 10 = 1.0. NaN and
            // infinities pass through as IEEE arithmetic gives.
            out[i] = values[i] * (((Integer.rotateLeft(h, 15) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Feeds value through a new MixHash's mixSingle and then mixes with seed; value reaches the
     * result only through that scrambled int.
     */
    public int mixWithScrambler(final int value) {
        final int scrambled = new MixHash().mixSingle(value);
        final int mix = seed ^ scrambled;
        int acc = Integer.reverse(mix) ^ 0x1abd96ab;
        final int t;
        if ((mix ^ mix) <= 448632491) {
            final int seedNow = seed;
            t = mix ^ acc * seedNow;
            acc += seedNow + 448632491;
        } else {
            t = mix ^ (seed ^ mix);
        }
        final int folded = acc ^ Integer.rotateRight(acc, seed & 0x1f);
        final int spread = folded ^ t - folded;
        // base depends only on scrambled and constants, not on seed.
        final int base = (0x1abd96ab ^ scrambled) - 1477939996;
        final int combined = t + ((Integer.bitCount(seed) ^ t) - scrambled * spread);
        // Groups as ((base ^ combined) - ((base | combined) ^ (base & 0x1aa))) ^ combined ^
        // rotateLeft(base, 28) ^ spread.
        return (base ^ combined) - ((base | combined) ^ base & 0x1aa) ^ combined ^ Integer.rotateLeft(base, 28) ^ spread;
    }

    public Map<String, String> tagMapKeys(final Map<String, String> input, final String salt) {
        final int mix = seed;
        final int reversedBytes = Integer.reverseBytes(mix);
        int h = 448632359;
        int acc = reversedBytes ^ 0x1abd9627;
        final Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        final String pre = salt == null ? "" : salt;
        for (final Map.Entry<String, String> e : input.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int hk = k.hashCode();
            final int t = h + (h * mix + ((acc | mix) ^ acc & 0x24));
            final int u = t ^ ((t | mix) ^ t & 0x1bc) + ((acc | acc) ^ acc & 0x10b) ^ (Integer.reverse(mix) ^ mix);
            h = u - (u + acc) * 633;
            // mix + mix & 3 is (2 * seed) & 3, which is 0 for an even seed and 2 for an odd one.
            // With the default 708672 it is 0, so h takes the xor with hk.
            final int branch = mix + mix & 3;
            if (branch != 0) {
                final int lo;
                final int hi;
                if (branch != 1) {
                    lo = seed + h;
                    hi = h << (h & 0x1f);
                } else {
                    lo = h - hk;
                    hi = (hk | h) ^ h & 0x1bf;
                }
                acc = lo + hi;
            } else {
                h = h ^ hk ^ mix - acc;
            }
            // Keys are salt, key text and hex fingerprint; a later colliding key replaces the
            // earlier value.
            final String outKey = pre + k + Integer.toHexString(Integer.rotateLeft(h, 13) - acc ^ mix);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }
}
