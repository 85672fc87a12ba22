/*
 * Provides deterministic integer mixers that turn ints, int pairs, strings, byte, int and double
 * arrays, string arrays, string maps and int matrices into hashed values, scrambled copies, sorted
 * hash lists, bucket counts or text chunks. Each method builds its own local state from the seed
 * field, fixed constants and its arguments, and no method writes seed or salt. Calls therefore do
 * not affect one another, and the same seed and inputs give the same result, apart from whatever
 * HashMixer8 contributes to delegateMix. Null reference inputs count as empty, and reads stop at
 * 32 array elements, 64 characters or 16x16 matrix cells.
 */
package app.hash59;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash52.HashMixer8;

/**
 * Deterministic integer mixers over bounded inputs: at most 32 array elements,
 * 64 characters or 16x16 matrix cells are read.
 */
public final class Hasher3 {

    public final long salt;
    /**
     * Public and mutable: every method reads it on each call, so reassigning it changes all later
     * results, and two instances with equal seeds give equal outputs.
     */
    public int        seed;

    /**
     * The fixed starting values mean every freshly built instance behaves the same until seed is
     * reassigned.
     */
    public Hasher3() {
        this.salt = 696803429L;
        this.seed = 0x8362;
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        // Folding the key with seed makes the same key scramble differently under different seeds.
        int effectiveKey = key ^ seed;
        int reversed     = Integer.reverse(effectiveKey);
        int state        = 696803475;
        int lane         = reversed ^ 0x29886093;
        // A null array gives an empty result, and bytes past index 31 are dropped, so the output
        // length is min(length, 32).
        int length       = data == null ? 0 : Math.min(data.length, 32);

        byte[] scrambled = new byte[length];
        for (int i = 0; i < length; i++) {
            byte  value = data[i];
            // state holds the previous round's result, so each output byte depends on every
            // earlier input byte as well as its own.
            int   p     = (state ^ Integer.bitCount(lane)) + (effectiveKey + lane);
            lane       -= Integer.rotateRight(p, p & 0x1F);

            // Only the two low bits are kept, giving 0..3; values 2 and 3 both take the default
            // branch.
            int selector = (Integer.lowestOneBit(lane) ^ p) & 3;
            switch (selector) {
                case 0:
                    p >>= lane & 0x1F;
                    break;
                case 1:
                    effectiveKey  = Integer.reverseBytes(effectiveKey) ^ p;
                    effectiveKey ^= p * p;
                    break;
                default:
                    effectiveKey ^= (Integer.bitCount(seed) ^ p) - (effectiveKey - lane);
            }
            // This is a signed comparison, and effectiveKey + lane may wrap past Integer.MAX_VALUE
            // into a negative value that passes the test.
            if (effectiveKey + lane <= 8) {
                lane += (effectiveKey >>> (seed & 0x1F)) - (effectiveKey >> (lane & 0x1F));
            } else {
                p ^= seed * lane - (p ^ effectiveKey);
            }
            // Java precedence makes this p ^ ((lane - value) ^ (p + p)); value is a sign-extended
            // byte, so byte 0xFF enters as -1.
            state        = p ^ (lane - value ^ p + p);
            // The cast keeps only the low 8 bits of the mixed int.
            scrambled[i] = (byte) (Integer.rotateLeft(state, 8) ^ effectiveKey ^ lane);
        }
        return scrambled;
    }

    public double[] scaleDoubles(double[] values) {
        int mix    = seed;
        int lane   = Integer.reverseBytes(mix) ^ 0x298863D3;
        int acc    = 696804307;
        int length = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE-754 pattern are used; for 1.0 (bits
            // 0x3FF0000000000000) this gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            lane    += mix * lane - (seed + mix);
            for (int k = 0; k < 2; k++) {
                acc += mix * lane - (lane >> (seed & 0x1F));
            }
            int vx   = mix - ((mix ^ bits) + Integer.rotateLeft(acc, lane & 0x1F));
            mix      = (vx & 0x33A ^ (bits | vx)) + (vx << (vx & 0x1F));
            // The multiplier is 1..128 and the divisor is at least 1, so there is never a division
            // by zero. Because both factors are positive, signs, zeros, NaN and infinities carry
            // through unchanged in kind. Casting lane to double before Math.abs also avoids the
            // Integer.MIN_VALUE overflow.
            out[i]   = values[i] * (((Integer.rotateLeft(acc, 1) ^ mix ^ lane) & 0x7F) + 1.0)
                    / (Math.abs((double) lane) + 1.0);
        }
        return out;
    }

    public double[] mixDoubles(double[] values) {
        int mix    = seed;
        int ia     = Integer.reverse(mix) ^ 0x29886350;
        int length = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int vx = (int) Double.doubleToLongBits(values[i]);
            int t  = mix - (Integer.reverseBytes(vx) ^ mix);
            // Precedence reads this as t + ((696804176 >> (vx & 0x1F)) ^ (t + vx)); the shift
            // amount comes from the input bits.
            mix    = t + (696804176 >> (vx & 0x1F) ^ t + vx);
            ia    += (0x29886350 | mix) ^ 0x40;
            for (int k = 0; k < 4; k++) {
                // Both the product and the sum can wrap, so the signed comparison picks a branch
                // by the wrapped value, four times for each element.
                ia += (ia + mix) * 397 <= 696804176 ? (mix + mix) * 325 : (ia + 696804176) * 377;
            }
            // Parsed as ((rotateLeft(...) - ia) ^ mix) & 0x7F, so the scale factor stays between 1
            // and 128.
            out[i] = values[i] * (((Integer.rotateLeft(696804176, 3) - ia ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) ia) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 ints, then insertion-sorts the hashed values
     * (descending when {@code descending} is set, ascending otherwise).
     */
    public int[] sortHashedInts(int[] values, boolean descending) {
        int mix    = seed;
        int base   = 696803656;
        int lane   = Integer.bitCount(mix) ^ 0x29886148;
        // Null gives a zero-length array; at most 32 values are hashed.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] h    = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int sum   = base + (mix + lane);
            int prev  = lane ^ sum - sum;
            // The unsigned shift by the low five bits of sum moves zeros into the top, so base
            // shrinks towards zero when those bits are large.
            base      = sum >>> (sum & 0x1F);
            mix      += (mix << (mix & 0x1F)) + value;
            Integer.highestOneBit(seed);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                // Three rounds, each folding base and prev into mix; the multiply by 213 wraps
                // silently.
                mix += ((base | prev) ^ base & 0x27A) - (base + mix) * 213;
            }
            // XORing prev in twice cancels out, so lane becomes Integer.highestOneBit(prev): a
            // single set bit, or zero when prev is zero.
            lane = prev ^ (Integer.highestOneBit(prev) ^ prev);
            h[i] = Integer.rotateLeft(base, 24) ^ mix ^ lane;
        }
        // Insertion sort over at most 32 hashed values; the hashes are sorted, not the original
        // inputs.
        for (int i = 1; i < length; i++) {
            int key = h[i];
            int j   = i - 1;
            // The strict comparison stops at equal keys, so equal hashes keep their relative
            // order. For example, {5, 3, 9} sorts to {3, 5, 9} ascending and to {9, 5, 3}
            // descending.
            while (j >= 0 && (descending ? h[j] < key : h[j] > key)) {
                h[j + 1] = h[j];
                j--;
            }
            h[j + 1] = key;
        }
        return h;
    }

    public int mixInt(int value) {
        int pp    = seed ^ value;
        int acc   = 696804145;
        int ps    = Integer.bitCount(pp) ^ 0x29886331;
        // The rotation distance is the low five bits of pp, so it is always 0..31.
        int shift = pp ^ Integer.rotateRight(696804145, pp & 0x1F);
        int mixed = shift + (ps << (shift & 0x1F));
        for (int i = 0; i < 4; i++) {
            // Precedence makes each step acc -= (acc | ps) ^ (acc & 0x38), applied four times.
            acc -= (acc | ps) ^ acc & 0x38;
        }
        // Two rounds with tv = 2 and tv = 1; the test compares rotated ps against the round
        // number.
        for (int tv = 2; tv > 0; tv--) {
            if (Integer.rotateLeft(ps, seed & 0x1F) != tv) {
                mixed -= (ps >> (seed & 0x1F)) - mixed * value;
            } else {
                acc = acc * mixed - Integer.rotateRight(mixed, ps & 0x1F);
            }
        }
        int tp   = ps - ((mixed + acc) * 257 + (mixed - acc));
        int tail = Integer.rotateLeft(tp, seed & 0x1F) + (Integer.reverseBytes(tp) ^ mixed);
        // Parsed as mixed ^ (rotateLeft(acc, 8) + tail).
        return mixed ^ Integer.rotateLeft(acc, 8) + tail;
    }

    public int combineInts(int s1, int s2) {
        // XOR alone would make the arguments interchangeable, but s1 is used by itself in the
        // later steps, so swapping s1 and s2 usually changes the result.
        int pp = s2 ^ s1 ^ seed;
        int tp = Integer.reverse(pp) ^ 0x298863DD;
        // 696804317 + pp can wrap to a negative number, which changes which branch a large pp
        // takes.
        if (696804317 + pp <= tp) {
            tp -= (Integer.highestOneBit(696804317) ^ pp) - (pp - seed);
        } else {
            pp = Integer.rotateLeft(tp, 29);
        }
        int low  = tp - (Integer.lowestOneBit(tp) ^ pp);
        int mid  = 696804317 - ((pp << (low & 0x1F)) - (pp ^ low));
        int dup  = (seed + mid) * 425 ^ low * s1;
        // Parsed as (pp - (pp + mid)) ^ (rotateLeft(mid, 7) - dup).
        return pp - (pp + mid) ^ Integer.rotateLeft(mid, 7) - dup;
    }

    public int[] bucketCounts(String text) {
        int mix  = seed;
        int base = 696803976;
        int lane = Integer.bitCount(mix) ^ 0x29886288;
        String input   = text != null ? text : "";
        // At most 64 characters are read, and a null text reads as an empty string, which leaves
        // all twelve buckets at zero.
        int    rounds  = Math.min(input.length(), 64);
        int[]  buckets = new int[12];
        for (int i = 0; i < rounds; i++) {
            // Reads the capped prefix backwards: for a 100-character text it visits indices 63
            // down to 0, never the last 36 characters.
            char ch      = input.charAt(rounds - 1 - i);
            int sum      = base + lane;
            // Parsed as (sum * 645) & 3, which selects among the four numbered cases.
            int switcher = sum * 645 & 3;
            switch (switcher) {
                case 0:
                    mix += (seed + base) * 973;
                    break;
                case 1:
                    lane ^= (lane + mix) * 177 - seed * mix;
                    break;
                case 2:
                    mix += (base >> (mix & 0x1F)) - (lane - seed);
                    break;
                case 3:
                    lane ^= sum * 825 ^ mix + lane;
                    break;
                default:
                    base = Integer.bitCount(base) ^ lane;
                    break;
            }
            int mixed = (base ^ Integer.rotateLeft(lane, base & 0x1F) ^ seed ^ ch) - Integer.rotateLeft(mix, mix & 0x1F);
            // Parsed as ((lane | mixed) ^ (lane & 0x116)) ^ mixed.
            base      = (lane | mixed) ^ lane & 0x116 ^ mixed;
            int v     = base ^ lane;
            mix       = v & 0x8D ^ (v | base);
            for (int k = 0; k < 4; k++) {
                // Parsed as ((mix | seed) ^ (mix & 0x2C6)) < 8, a signed test, so any negative
                // result takes the first branch.
                if (((mix | seed) ^ mix & 0x2C6) < 8) {
                    lane = mix * base - (lane ^ lane);
                } else {
                    base -= seed + mix ^ lane + k;
                }
            }
            // The mask clears the sign bit because Java's % keeps the dividend's sign; this keeps
            // the index in 0..11. Each character adds a weight of 1 to 4, so the bucket total lies
            // between rounds and 4 * rounds.
            buckets[((Integer.rotateLeft(base, 27) + lane ^ mix ^ ch) & 0x7FFFFFFF) % 12] += (lane & 3) + 1;
        }
        return buckets;
    }

    public int[] charDigest(String text) {
        int mix  = seed;
        int p    = 696803528;
        int lane = Integer.reverseBytes(mix) ^ 0x298860C8;
        String c      = text != null ? text : "";
        int    rounds = Math.min(c.length(), 64);
        int[]  out    = new int[4];
        for (int s = 0; s < rounds; s++) {
            // Like bucketCounts, this walks the first 64 characters from the last of them back to
            // index 0.
            char raw = c.charAt(rounds - 1 - s);
            for (int k = 0; k < 4; k++) {
                // Compares a rotated copy of p with p itself, using a signed comparison.
                if (Integer.rotateLeft(p, p & 0x1F) > p) {
                    mix -= (lane ^ mix) + ((lane | mix) ^ lane & 0x118);
                } else {
                    mix += (p + p) * 13;
                }
            }
            // Parsed as (p ^ (p + raw + seed * lane)) + (((lane | mix) ^ (lane & 0x177)) + (lane ^
            // raw)).
            int t = (p ^ p + raw + seed * lane) + (((lane | mix) ^ lane & 0x177) + (lane ^ raw));
            int u;
            if (lane + t < mix) {
                u = mix ^ mix * t;
            } else {
                // The unsigned shift keeps u non-negative on this branch unless the shift distance
                // is zero.
                u = mix >>> (t & 0x1F);
            }
            p   = t ^ lane * raw;
            mix = u ^ (p << (u & 0x1F)) - (raw ^ u);
            // The result is a 4-bucket histogram whose weights total between rounds and 4 *
            // rounds.
            out[((Integer.rotateLeft(p, 18) ^ mix ^ lane) & 0x7FFFFFFF) % 4] += (lane & 3) + 1;
        }
        return out;
    }

    /** Counts trimmed strings, each suffixed with a hashed hex digit pair. */
    public Map<String, Integer> countStrings(String[] input) {
        int mix   = seed;
        int base  = 696804406;
        int lane  = Integer.bitCount(mix) ^ 0x29886436;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // A null element hashes as 0 and is labelled with an empty string plus the suffix.
            int hash = input[i] == null ? 0 : input[i].hashCode();
            // Parsed as base ^ ((mix * lane) - rotateLeft(lane, mix & 0x1F)).
            int t    = base ^ mix * lane - Integer.rotateLeft(lane, mix & 0x1F);
            for (int k = 0; k < 2; k++) {
                t    ^= mix * hash;
                lane += t;
            }
            base = t - (Integer.lowestOneBit(seed) ^ lane ^ ((lane | lane) ^ lane & 0x2DB));
            mix  = seed * base;
            // The suffix is Integer.toHexString of a value in 0..31: one character for 0..15 (5
            // gives "5") and two for 16..31 (26 gives "1a"). Because the length varies, different
            // inputs can meet: "ab" with suffix "1f" and "ab1" with suffix "f" both become "ab1f".
            String label = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(base, 6) + lane ^ mix) & 0x1F);
            // The LinkedHashMap keeps labels in first-seen order; equal text counts together only
            // when its hash state also yields the same suffix.
            tally.put(label, tally.containsKey(label) ? tally.get(label) + 1 : 1);
        }
        return tally;
    }

    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        int effectiveKey = key ^ seed;
        int lane         = Integer.reverseBytes(effectiveKey) ^ 0x29886293;
        int p            = 696803987;
        int length       = data == null ? 0 : Math.min(data.length, 32);

        byte[] scrambled = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            Integer.highestOneBit(value);
            Integer.rotateLeft(lane, lane & 0x1F);
            for (int k = 0; k < 2; k++) {
                // Two rounds of p = p * (1 - lane) in wrapping arithmetic; if lane is 1, p becomes
                // zero.
                p -= p * lane;
            }
            p           -= Integer.bitCount(p) ^ effectiveKey;
            // Parsed as (lane ^ (p << (value & 0x1F))) + effectiveKey; a negative byte masked with
            // 0x1F still gives a shift of 0..31.
            int t        = (lane ^ p << (value & 0x1F)) + effectiveKey;
            // t * 263 - t equals t * 262 modulo 2^32.
            lane         = t * 263 - t;
            // Only the low 8 bits of the mixed value are stored.
            scrambled[i] = (byte) (Integer.rotateLeft(p, 11) ^ effectiveKey ^ lane);
        }
        return scrambled;
    }

    /** Folds up to 16x16 matrix cells into a 64-bit digest. */
    public long digestMatrix(int[][] matrix) {
        int mix  = seed;
        int ib   = 696803905;
        int ia   = Integer.bitCount(mix) ^ 0x29886241;
        // A null matrix or one with no rows skips the loop and returns the digest of the starting
        // state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] r = matrix[row];
            // A null row is skipped without advancing any state, so it adds nothing. Rows may
            // differ in length, and each one is capped at 16 columns.
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int col = 0; col < cols; col++) {
                int v   = matrix[row][col];
                int t   = Integer.bitCount(ia) ^ ib;
                ia     -= t ^ mix + seed;
                // Parsed as mix -= (mix + mix) - ((ib + seed) ^ mix).
                mix    -= mix + mix - (ib + seed ^ mix);
                int blk = ia * seed + (ia + seed);
                Integer.rotateLeft(mix, seed & 0x1F);
                Integer.lowestOneBit(seed);
                for (int k = 0; k < 4; k++) {
                    mix -= ia;
                }
                // Two rounds (tv = 2, then 1), each rotating mix by the round number.
                for (int tv = 2; tv > 0; tv--) {
                    int tp = ia - ((blk + blk) * 203 ^ (ia + mix) * 863);
                    ia     = tp ^ Integer.lowestOneBit(seed) ^ Integer.rotateLeft(mix, tv & 0x1F);
                }
                // The cell value enters only here, byte-reversed, so it reaches ia and mix through
                // ib in the next cell.
                ib = blk - (Integer.reverseBytes(v) ^ blk);
            }
        }
        // Parsed as ((long) high << 32) ^ (ib & 0xFFFFFFFFL). The mask stops a negative ib from
        // sign-extending into the upper word: with ib = -1 the low word becomes all ones and the
        // high word is left as computed.
        return (long) (Integer.rotateLeft(ib, 27) - ia ^ mix) << 32 ^ ib & 0xFFFFFFFFL;
    }

    public int mixValue(int value) {
        int pp  = seed ^ value;
        int ps  = 0x2988620B ^ Integer.reverse(pp);
        int tp  = seed + pp;
        int k2  = ps - (pp + value) * 675;
        Integer.reverse(value);
        for (int k = 0; k < 2; k++) {
            // tp and k2 stay fixed in the loop, so pp is reduced twice by the same tp shifted by
            // the low five bits of k2.
            pp -= tp << (k2 & 0x1F);
        }
        // Parsed as ((tp >>> s) - (tp - k2)) ^ k2 ^ (pp ^ rotateLeft(...)), with s the low five
        // bits of k2.
        return (tp >>> (k2 & 0x1F)) - (tp - k2) ^ k2 ^ (pp ^ Integer.rotateLeft((tp + tp) * 271 ^ tp, 16));
    }

    /** Each key is prefixed and suffixed with a hashed hex value; values are stringified. */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        int ia  = 696803847;
        int ps  = Integer.bitCount(mix) ^ 0x29886207;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map, not null.
        if (input == null) return result;
        // A null prefix becomes an empty string, so keys then begin with their own text.
        String px = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null"; null values become "null" in the same
            // way further down.
            String key = String.valueOf(entry.getKey());
            // The key's hashCode sets the shift distance here, so each key changes ps and ia for
            // every later entry.
            int t      = ps - ((ia << (key.hashCode() & 0x1F)) + Integer.rotateRight(ia, ia & 0x1F));
            int shift  = mix & 0x1F;
            ps         = t + Integer.rotateRight(t, shift);
            int ib     = ia ^ seed + ps;
            Integer.reverse(ib);
            Integer.bitCount(seed);
            for (int i = 0; i < 3; i++) {
                ps += (seed + ib) * 525;
            }
            ia = ib + mix * ib;
            for (int i = 0; i < 3; i++) {
                // Signed comparison: any negative rotated value takes the else branch.
                if (Integer.rotateLeft(ia, shift) > 5) {
                    ia = ia - ps ^ ia * ia;
                } else {
                    ia -= ia - mix - seed * ps;
                }
            }
            mix = Integer.reverseBytes(seed) ^ ia;

            // Integer.toHexString prints the full 32 bits unsigned, from 1 to 8 characters. Output
            // keys keep the input map's iteration order, and if two entries produce the same key,
            // the later put replaces the earlier value.
            result.put(px + key + Integer.toHexString(Integer.rotateLeft(ia, 23) - ps ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Splits the first 64 characters into chunks at hash-chosen boundaries. */
    public String[] splitString(String input) {
        int mix = seed;
        int ib  = 696804175;
        int ia  = Integer.reverseBytes(mix) ^ 0x2988634F;
        String source = input != null ? input : "";
        int rounds    = Math.min(source.length(), 64);
        List<String> chunks  = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < rounds; i++) {
            // Unlike splitChunks, this one reads forward from index 0.
            char ch = source.charAt(i);
            mix = ((mix - (mix + ch) * 857 + seed) * 397 ^ (ia + seed) * 949) - Integer.rotateLeft(ia, ch & 0x1F);
            // ib - ib is zero, so the first branch runs only when ib is negative.
            if (ib - ib > ib) {
                mix += ia * ib;
                ia   = ib - ch + (ia ^ Integer.reverseBytes(mix));
            } else {
                ib += Integer.highestOneBit(ia) ^ mix ^ (ib + ch) * 135;
            }
            // Parsed as ib += ((ib + ib) * 273) ^ (seed + ia).
            ib += (ib + ib) * 273 ^ seed + ia;

            buffer.append(ch);

            // Bit 1 of the mixed value decides whether the chunk ends after the character just
            // appended, so no chunk is ever empty.
            if ((2 & (Integer.rotateLeft(ib, 2) + ia ^ mix)) == 0) {
                chunks.add(buffer.toString());
                buffer.setLength(0);
            }
        }

        // Adds the unfinished tail. Joining all chunks gives back the first 64 characters, and an
        // empty input gives an empty array.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }

        return chunks.toArray(new String[0]);
    }

    /** Hashes the first 64 characters, last character first. */
    public int hashText(String text, int key) {
        int effectiveKey = key ^ seed;
        int ia  = 696803475;
        int ib  = Integer.reverse(effectiveKey) ^ 0x29886093;
        String input  = text != null ? text : "";
        int    rounds = Math.min(input.length(), 64);
        for (int i = 0; i < rounds; i++) {
            // Visits the first 64 characters from the last of them down to index 0.
            char ch = input.charAt(rounds - 1 - i);
            int acc = effectiveKey - ia * effectiveKey;
            for (int k = 0; k < 4; k++) {
                acc -= seed * ia;
                // Four rounds that grow ia by doubling, multiplying and feeding acc back in, all
                // in wrapping arithmetic.
                ia   = (ia + ia) * 271 + acc * ia;
            }
            Integer.rotateLeft(ib, ib & 0x1F);
            for (int k = 0; k < 3; k++) {
                // Three rounds, each subtracting acc * 154.
                ib -= (acc + acc) * 77;
            }
            // Parsed as ((acc | ib) ^ (acc & 0x2F)) + ((ia | ib) ^ (ia & 0x88)).
            ia ^= ((acc | ib) ^ acc & 0x2F) + ((ia | ib) ^ ia & 0x88);
            int t        = acc - (ia - ib + (acc >>> (ia & 0x1F)));
            effectiveKey = t ^ ia + t;
            // The character is folded into ib only at the end of the round, so it first affects
            // the state in the next round, or in the final combine.
            ib           = (ib + ch) * 53;
        }
        // Parsed as (rotateLeft(ia, 20) + ib) ^ effectiveKey; an empty text returns this value
        // from the starting state alone.
        return Integer.rotateLeft(ia, 20) + ib ^ effectiveKey;
    }

    public int[] transformInts(int[] input) {
        int mix   = seed;
        int ib    = 696804080;
        int ia    = Integer.reverseBytes(mix) ^ 0x298862F0;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int prime = input[i];
            // Signed comparison between a rotated ib and ia picks the branch.
            if (Integer.rotateLeft(ib, ib & 0x1F) > ia) {
                mix ^= (mix + ib) * 111 ^ ia - ia;
            } else {
                ib += (Integer.bitCount(0) ^ ib) - ib;
            }
            int t = (ib ^ mix * mix) - (ia + prime);
            for (int k = 0; k < 2; k++) {
                // mix is multiplied by the input twice, so an input of 0 sets mix to 0, and even
                // inputs push zeros into the low bits of mix.
                mix *= prime;
                // Parsed as ((ia & 0x31D) ^ (ia | t)) ^ ((t + t) * 455).
                ia   = ia & 0x31D ^ (ia | t) ^ (t + t) * 455;
            }
            ib        = Integer.reverseBytes(seed) ^ mix;
            int u     = Integer.bitCount(ia) ^ ib;
            ia        = ia + (u + (ib - seed)) + (mix >> (seed & 0x1F));
            // Parsed as (rotateLeft(ib, 30) ^ mix) ^ ia; each output depends on all earlier inputs
            // through mix, ia and ib.
            result[i] = Integer.rotateLeft(ib, 30) ^ mix ^ ia;
        }
        return result;
    }

    public long foldMatrix(int[][] matrix) {
        int mix  = seed;
        int ib   = 696804273;
        int ia   = Integer.reverse(mix) ^ 0x298863B1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] r = matrix[row];
            // As in digestMatrix, null rows are skipped without changing state, and each row is
            // capped at 16 columns.
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int col = 0; col < cols; col++) {
                int v  = matrix[row][col];
                // Parsed as mix ^= (mix + seed + v) * 253.
                mix   ^= (mix + seed + v) * 253;
                int t  = ib - (mix - ib - (mix + seed));
                ia     = seed + t + ((Integer.reverse(mix) ^ t) - (t + 1) * 603);
                for (int k = 0; k < 4; k++) {
                    t ^= mix >> (ia & 0x1F);
                }
                int u = t + Integer.rotateRight(mix, seed & 0x1F);
                ib    = u - (ia + seed - ((seed | ia) ^ ia & 0x1BA));
            }
        }
        // Packs a mixed high word with ib as an unsigned low word, the same way digestMatrix does.
        return (long) (Integer.rotateLeft(ib, 26) - ia ^ mix) << 32 ^ ib & 0xFFFFFFFFL;
    }

    /** Buckets the inputs, last first, into eight hash-chosen lists. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix   = seed;
        int ab    = 696804318;
        int lane  = Integer.reverse(mix) ^ 0x298863DE;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grid = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Reads the capped input backwards: element count - 1 first, element 0 last.
            int v       = values[count - 1 - i];
            int t       = ab - ((Integer.reverse(mix) ^ lane) + (ab + lane));
            int shifted = mix << (seed & 0x1F);
            mix         = Integer.rotateRight(mix, mix & 0x1F) ^ shifted;
            int x;
            int y;
            // Parsed as (highestOneBit(lane) ^ t) != lane, which selects how x and y are formed.
            if ((Integer.highestOneBit(lane) ^ t) != lane) {
                x = (mix + lane) * 491;
                y = mix * mix;
            } else {
                x = t ^ Integer.highestOneBit(lane);
                y = mix - seed;
            }
            ab    = x - y;
            int w = lane - Integer.rotateLeft(ab, mix & 0x1F);
            for (int k = 3; k > 0; k--) {
                int z = w + mix;
                // z * 931 - z equals z * 930 modulo 2^32; three rounds with k = 3, 2, 1.
                w     = z * 931 - z;
                mix   = ab + ab - (mix - k);
            }
            lane       = w - ((mix + seed) * 301 + (seed ^ ab));
            // Clearing the sign bit keeps bucket in 0..7.
            int bucket = ((Integer.rotateLeft(ab, 5) ^ mix ^ lane) & 0x7FFFFFFF) % 8;
            // Stores v ^ lane, not v, so the original value cannot be read back from the map
            // without lane. Only buckets that receive a value appear as keys, in the order they
            // are first hit.
            grid.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ lane);
        }
        return grid;
    }

    public int mixPair(int s1, int s2) {
        int blend = s2 ^ s1 ^ seed;
        Integer.reverse(blend);
        int pp    = blend - 696803945 - (blend + blend);
        // Parsed as (pp << (s1 & 0x1F)) ^ (pp * s1).
        int tp    = pp << (s1 & 0x1F) ^ pp * s1;
        int ps    = blend - (696803945 - s1);
        int acc   = 696803945 - ((s1 + 696803945) * 405 - tp * ps);
        for (int i = 0; i < 3; i++) {
            tp   = (tp + ps) * 451 + (tp >> (seed & 0x1F));
            // acc is multiplied by each round's tp, so if any tp is zero, acc stays zero from then
            // on.
            acc *= tp;
        }
        // Parsed as rotateLeft((tp | acc) ^ (tp & 0xF5), 22) ^ ps ^ tp.
        return Integer.rotateLeft((tp | acc) ^ tp & 0xF5, 22) ^ ps ^ tp;
    }

    public long[] cumulativeLongs(int[] values) {
        int mix   = seed;
        int base  = 696803669;
        int lane  = Integer.reverse(mix) ^ 0x29886155;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[count];
        long acc      = 0L;
        for (int i = 0; i < count; i++) {
            int v     = values[i];
            // Parsed as lane ^= (seed + base + v).
            lane     ^= seed + base + v;
            int t     = base + (lane ^ mix);
            Integer.rotateLeft(t, mix & 0x1F);
            int shift = lane & 0x1F;
            Integer.rotateRight(mix, shift);
            base      = t + (lane << shift);
            for (int k = 2; k > 0; k--) {
                lane -= Integer.rotateLeft(base, seed & 0x1F) - (base << (base & 0x1F));
                // k runs 2 then 1, so lane is arithmetically shifted by 2 and then by 1.
                base += lane >> (k & 0x1F);
            }
            mix       = (base + lane) * 885;
            // acc is a running XOR of the per-element 64-bit words, so the word for element i
            // equals prefix[i] ^ prefix[i - 1], or prefix[0] alone for i = 0.
            acc      ^= (long) (Integer.rotateLeft(base, 5) ^ mix ^ lane) << 32 ^ base & 0xFFFFFFFFL;
            prefix[i] = acc;
        }
        return prefix;
    }

    public long[] cumulativeDiffs(int[] values) {
        int mix   = seed;
        int base  = 696803936;
        int lane  = Integer.reverse(mix) ^ 0x29886260;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[count];
        long acc      = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                lane -= mix + base + (mix - lane);
            }
            // Signed comparison; lane + v can wrap and flip the branch.
            if (lane + v > base) {
                mix  += lane + lane - (mix >> (seed & 0x1F));
                lane += Integer.rotateLeft(base, seed & 0x1F);
            } else {
                base ^= mix - mix - ((seed | lane) ^ lane & 0x1AB);
            }
            int t     = lane + (lane + v);
            lane      = t + (base - v - (t - v));
            // Parsed as base - (rotateLeft(lane, base & 0x1F) - (v + lane) * 301).
            int u     = base - (Integer.rotateLeft(lane, base & 0x1F) - (v + lane) * 301);
            base      = u + (Integer.highestOneBit(u) ^ lane);
            // acc is a running difference in wrapping long arithmetic, so the word for element i
            // equals prefix[i - 1] - prefix[i], or -prefix[0] for i = 0.
            acc      -= (long) (Integer.rotateLeft(base, 27) + lane ^ mix) << 32 ^ base & 0xFFFFFFFFL;
            prefix[i] = acc;
        }
        return prefix;
    }

    /** Splits the first 64 characters, last first, into chunks at hash-chosen boundaries. */
    public List<String> splitChunks(String text) {
        int mix  = seed;
        int base = 696803665;
        int lane = Integer.bitCount(mix) ^ 0x29886151;
        String input  = text != null ? text : "";
        int    rounds = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf   = new StringBuilder();
        for (int i = 0; i < rounds; i++) {
            // Reads backwards, so the chunks hold reversed text: "abc" is visited as c, b, a, and
            // joining the chunks gives the reverse of the first 64 characters.
            char ch = input.charAt(rounds - 1 - i);
            int ia  = base ^ mix ^ (lane ^ mix);
            int next;
            // The product can wrap, and the signed comparison picks the branch.
            if (seed * lane > ia) {
                next = lane ^ (Integer.highestOneBit(mix) ^ lane);
                mix += (ia + ch) * 791;
            } else {
                next = lane + (ia - ia - Integer.rotateRight(lane, ch & 0x1F));
            }
            lane  = next - (Integer.reverse(ch) ^ next);
            int w = ia + (lane + lane) + (lane - seed + mix * ch);
            base  = w ^ w + ch;
            buf.append(ch);
            // A chunk ends when the low three bits of (rotateLeft(base, 14) + lane) ^ mix are all
            // zero. Since the character is appended first, no chunk is empty.
            if (((Integer.rotateLeft(base, 14) + lane ^ mix) & 7) == 0) {
                chunks.add(buf.toString());
                buf.setLength(0);
            }
        }
        // The returned list is a mutable ArrayList; an empty input gives an empty list.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    public double[] weightDoubles(double[] values) {
        int mix    = seed;
        int base   = 696803971;
        int lane   = Integer.reverseBytes(mix) ^ 0x29886283;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] weights = new double[length];
        for (int i = 0; i < length; i++) {
            int vx = (int) Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 3; k++) {
                // The shift distance comes from the input's low bits, so each value reshapes base
                // over three rounds.
                base ^= mix << (vx & 0x1F);
                mix  += Integer.rotateRight(mix, seed & 0x1F) - (lane ^ base);
            }
            int t;
            // Signed comparison after rotating base by the input's low five bits.
            if (Integer.rotateLeft(base, vx & 0x1F) <= mix) {
                t     = (lane + base) * 605;
                base += (Integer.highestOneBit(t) ^ t) + (t >> (base & 0x1F));
            } else {
                t = mix * vx;
            }
            // Parsed as ((lane & 0x214) ^ lane) + base * lane.
            lane       = (lane & 0x214 ^ (lane | lane)) + base * lane;
            mix        = (t ^ (lane ^ lane)) - (base - vx ^ base * vx);
            // The multiplier is 1..128 and the divisor is at least 1, so the weight keeps the
            // input's sign, and zero, NaN and infinity keep their kind.
            weights[i] = values[i] * (((Integer.rotateLeft(base, 8) ^ mix ^ lane) & 0x7F) + 1.0)
                    / (Math.abs((double) lane) + 1.0);
        }
        return weights;
    }

    /** Hashes the first 64 characters in order. */
    public int hashTextForward(String text, int key) {
        int effectiveKey = key ^ seed;
        int ia = 696803964;
        int ib = Integer.reverseBytes(effectiveKey) ^ 0x2988627C;
        String input  = text != null ? text : "";
        int    rounds = Math.min(input.length(), 64);
        for (int i = 0; i < rounds; i++) {
            char ch = input.charAt(i);
            // ia is rebuilt from scratch each round, so the ia from earlier rounds survives only
            // through effectiveKey and ib.
            ia = effectiveKey - seed;
            // In wrapping arithmetic ia - effectiveKey == ia holds only when effectiveKey is zero,
            // so this branch runs only then.
            if (ia - effectiveKey == ia) {
                effectiveKey ^= Integer.bitCount(seed) ^ ib;
            } else {
                ib = effectiveKey >>> (seed & 0x1F);
            }
            int t         = ia - ib;
            effectiveKey += t * t;
            // The character enters here: subtracting (effectiveKey + ia - (ia - ch)) feeds ch into
            // ib for the next round.
            ib            = t - (ia >> (seed & 0x1F)) - (effectiveKey + ia - (ia - ch));
        }
        return Integer.rotateLeft(ia, 22) ^ effectiveKey ^ ib;
    }

    public long gcdMix(int first, int second) {
        int blend = first ^ second ^ seed;
        Integer.reverse(blend);
        int t   = blend ^ blend * 696804045;
        int t2  = t + t;
        int u   = t2 ^ (696804045 - first ^ (t ^ t2));
        int w   = u + (u - u ^ u >>> 13);
        int mix = seed;
        // Arithmetic shift by the low five bits of seed; only low & 0xFF is used as an offset
        // below.
        int low = (t ^ t + mix + (t << 13)) >> (mix & 0x1F);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). x is at
        // least 1 and y at least 206, so y starts non-zero and the loop ends.
        long x  = Math.abs((long) first) + (low & 0xFF) + 1L;
        long y  = Math.abs((long) second) + 205 + 1L;
        // Euclid's algorithm: x ends as the greatest common divisor
        while (y != 0L) {
            long r = x % y;
            x = y;
            // Trace with x = 4 and y = 206: (206, 4), (4, 2), (2, 0), ending with x = 2.
            y = r;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all 32 upper bits of the gcd.
        return x ^ (low ^ Integer.rotateLeft(696804045, 12) - w);
    }

    public double[] shiftDoubles(double[] values) {
        int mix    = seed;
        int base   = 696803727;
        int lane   = Integer.reverse(mix) ^ 0x2988618F;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] shifted = new double[length];
        for (int i = 0; i < length; i++) {
            int vx = (int) Double.doubleToLongBits(values[i]);

            for (int k = 0; k < 4; k++) {
                // Parsed as base = (base + ((reverseBytes(mix) ^ mix) - (mix + base))) ^
                // bitCount(mix); mix is fixed during these four rounds.
                base = base + ((Integer.reverseBytes(mix) ^ mix) - (mix + base)) ^ Integer.bitCount(mix);
            }

            // The element's low 32 bits enter the state only through this product.
            mix   = base * vx;
            // Parsed as base -= (base | lane) ^ (base & 0x59).
            base -= (base | lane) ^ base & 0x59;

            // Same scaling as the other double methods: a factor of 1..128 over |lane| + 1, so the
            // sign and zero are kept.
            shifted[i] = values[i] * (((Integer.rotateLeft(base, 22) - lane ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) lane) + 1.0);
        }
        return shifted;
    }

    public Map<String, Integer> countTokens(String[] values) {
        int mix   = seed;
        int base  = 696803807;
        int lane  = Integer.bitCount(mix) ^ 0x298861DF;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> bag = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // A null token hashes as 0 and is labelled with an empty string plus the suffix.
            int hash  = values[i] == null ? 0 : values[i].hashCode();
            int left  = mix - (mix ^ hash);
            base     ^= Integer.rotateLeft(lane, hash & 0x1F);
            int sum   = base + hash;

            // The low two bits of sum select one of four state updates.
            switch (sum & 3) {
                case 0:
                    base ^= lane * left;
                    break;
                case 1:
                    left = left + lane - base * base;
                    break;
                case 2:
                    lane ^= lane - left;
                    break;
                case 3:
                    base ^= sum * 199;
                    break;
                default:
                    lane -= lane << (lane & 0x1F);
            }

            mix = left - (base - hash);

            // The suffix is one or two hex characters (0..31), so equal tokens are counted
            // together only when their suffixes also match.
            String slug = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 17) - lane ^ mix) & 0x1F);
            // compute starts a new label at 1 or adds 1 to an existing one, keeping first-seen
            // order.
            bag.compute(slug, (k, v) -> (v == null ? 0 : v) + 1);
        }
        return bag;
    }

    public int[] charHistogram(String text) {
        int mix  = seed;
        int base = 696803452;
        int lane = Integer.reverseBytes(mix) ^ 0x2988607C;
        String input   = text != null ? text : "";
        int    rounds  = Math.min(input.length(), 64);
        int[]  buckets = new int[8];
        for (int i = 0; i < rounds; i++) {
            // Characters are read forward here, unlike bucketCounts and charDigest.
            int t  = base - (input.charAt(i) + lane);
            int ex = lane + (t - mix);
            for (int k = 3; k > 0; k--) {
                // Parsed as ex = ((ex + t) * 569) ^ (mix << (mix & 0x1F)), in three rounds with k
                // = 3, 2, 1.
                ex = (ex + t) * 569 ^ mix << (mix & 0x1F);
                t ^= mix + ex;
            }
            base      = t + (mix - t);
            int shift = Integer.rotateRight(ex + (mix - t), base & 0x1F);
            lane      = shift + (base - seed);
            mix      -= Integer.reverseBytes(seed) ^ base;
            // An 8-bucket histogram with a weight of 1..4 per character; the sign bit is cleared
            // before %.
            buckets[((Integer.rotateLeft(base, 17) ^ mix ^ lane) & 0x7FFFFFFF) % 8] += (lane & 3) + 1;
        }
        return buckets;
    }

    public int blendInts(int s1, int s2) {
        int blend = s2 ^ s1 ^ seed;
        int ia    = Integer.bitCount(blend) ^ 0x29886425;
        int mix   = seed;
        int ib    = blend ^ ((ia | mix) ^ ia & 0xA9);
        int tp    = ia + ((ib ^ s1) + (ib >>> (ib & 0x1F)));
        int mipr  = 696804389 - (blend + blend) * 215
                + (((tp | mix) ^ tp & 0x389) - Integer.rotateRight(tp, mix & 0x1F));
        // Two bits pick the branch, and values 2 and 3 both run the default case.
        int delta = (ib ^ mipr) & 3;
        switch (delta) {
            case 0 -> ib += tp * ib;
            case 1 -> mipr ^= Integer.rotateRight(tp, seed & 0x1F);
            default -> tp = (tp + ib) * 729 + (ib - mipr);
        }

        int fold = tp ^ (tp + mipr) * 921 + (mipr ^ s1);
        Integer.rotateLeft(fold, mipr & 0x1F);
        Integer.rotateLeft(ib, s1 & 0x1F);
        for (int k = 0; k < 3; k++) {
            // Adds seed + ib three times, so fold grows by 3 * (seed + ib) modulo 2^32.
            fold += seed + ib;
        }
        // Parsed as rotateLeft(mipr, 20) ^ ib ^ fold.
        return Integer.rotateLeft(mipr, 20) ^ ib ^ fold;
    }

    /** Pre-mixes the value with {@link HashMixer8} before its own mixing. */
    public int delegateMix(int value) {
        // A new HashMixer8 is created on every call, and its mixSingle result replaces value in
        // all the steps below.
        int vm    = new HashMixer8().mixSingle(value);
        int blend = seed ^ vm;
        int ib    = 696804126;
        int ia    = Integer.bitCount(blend) ^ 0x2988631E;
        // Parsed as (blend >> 30) & 3, giving the top two bits: 0x40000000 gives 1, and a negative
        // blend gives 2 or 3.
        int op    = blend >> 30 & 3;
        if (op != 0) {
            // For op 1, blend ^ blend is zero, so blend is unchanged; for ops 2 and 3, blend
            // becomes blend - blend * 696804126.
            blend -= op != 1 ? blend * 696804126 : blend ^ blend;
        } else {
            ib = 696804126 + vm;
        }
        int mip  = ib - ia;
        int para = mip - mip;
        for (int k = 0; k < 2; k++) {
            // Parsed as blend -= ((blend | mip) ^ (blend & 0x2DC)) - ((ib | ib) ^ (ib & 0x1F0)).
            blend -= ((blend | mip) ^ blend & 0x2DC) - ((ib | ib) ^ ib & 0x1F0);
        }
        int shift = ib & 0x1F;
        int fold  = mip + (para ^ Integer.rotateRight(mip, shift));
        int sum   = blend + ((fold >>> shift) + (Integer.bitCount(ib) ^ blend));
        // Parsed as (sum - (sum ^ fold ^ (ib >>> s))) ^ (rotateLeft(ib, 17) + fold), with s the
        // low five bits of seed.
        return sum - (sum ^ fold ^ ib >>> (seed & 0x1F)) ^ Integer.rotateLeft(ib, 17) + fold;
    }

    /**
     * Hashes up to 32 ints, then insertion-sorts the hashed values
     * (descending when {@code descending} is set, ascending otherwise).
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int mix   = seed;
        int base  = 696803983;
        int lane  = Integer.bitCount(mix) ^ 0x2988628F;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] h   = new int[count];
        for (int i = 0; i < count; i++) {
            // Each input is XORed with base, which carries the previous element's state, so
            // outputs depend on input order.
            int v = base ^ values[i];
            int t = v + ((lane >>> (seed & 0x1F)) - (mix + lane));
            base  = t + t * t ^ seed + lane;
            for (int k = 0; k < 4; k++) {
                // Adding mix with its lowest set bit cleared; four rounds, each also updating
                // lane.
                mix += Integer.lowestOneBit(mix) ^ mix;
                lane = ((lane | mix) ^ mix & 0x380) + (base >> (mix & 0x1F));
            }
            mix += lane ^ base ^ base * lane;
            h[i] = Integer.rotateLeft(base, 16) + lane ^ mix;
        }
        for (int i = 1; i < count; i++) {
            int key = h[i], j = i - 1;
            // Same stable insertion sort as sortHashedInts: strict comparison keeps equal hashes
            // in hashing order.
            while (j >= 0 && (descending ? h[j] < key : h[j] > key)) {
                h[j + 1] = h[j];
                j--;
            }
            h[j + 1] = key;
        }
        return h;
    }

    public int[] scrambleInts(int[] values) {
        int mix   = seed;
        int base  = 696803581;
        int lane  = Integer.reverse(mix) ^ 0x298860FD;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                base ^= (seed ^ lane) + (lane + mix) * 91;
                // k is 0 in the first round and leaves lane unchanged; only the second round XORs
                // in mix.
                lane ^= mix * k;
            }
            int selector = (base ^ base) & 3;
            switch (selector) {
                case 0 -> mix ^= base - v;
                case 1 -> lane += base + mix;
                case 2 -> { }
                default -> lane -= lane + v;
            }
            Integer.reverseBytes(lane);
            // The rotation distance comes from lane's own low five bits.
            int rotated = Integer.rotateRight(lane, lane & 0x1F);
            mix        ^= (v + mix) * 871 ^ mix - mix;
            base        = rotated + ((lane + rotated) * 229 + (Integer.bitCount(seed) ^ lane));
            // Parsed as (rotateLeft(base, 21) + lane) ^ mix.
            result[i]   = Integer.rotateLeft(base, 21) + lane ^ mix;
        }
        return result;
    }

    public int finalizeInt(int value) {
        int t   = seed ^ value;
        int ibs = 696804249;
        int ib  = Integer.reverseBytes(t) ^ 0x29886399;

        for (int i = 0; i < 2; i++) {
            // Two rounds; each one feeds the updated ibs into ib through a shift by t's low five
            // bits.
            ibs      ^= t - ibs;
            int shift = ibs << (t & 0x1F);
            ib       ^= shift - (ibs + seed) * 795;
        }

        int mixed = (ib + t) * 699 + (t - seed);
        // Parsed as t ^ ((ibs | value) ^ (ibs & 0x208)).
        int low   = t ^ ((ibs | value) ^ ibs & 0x208);
        int acc   = mixed - ((mixed | low) ^ mixed & 0x151 ^ (Integer.highestOneBit(ibs) ^ ibs));
        for (int i = 0; i < 4; i++) {
            acc  = seed + ibs ^ low + low;
            // ibs changes in each of the four rounds, taking in the round index i and low.
            ibs ^= (ibs | i) ^ ibs & 0x12B ^ ((ibs | low) ^ ibs & 0x154);
        }
        int fold = acc ^ (low + low) * 653;
        // Parsed as (rotateLeft(...) - fold) ^ low, where the rotated sum includes
        // highestOneBit(value).
        return Integer.rotateLeft(ibs + (Integer.highestOneBit(value) ^ ibs ^ ((fold | fold) ^ fold & 0x219)), 4) - fold ^ low;
    }

    public Map<String, Integer> countTokensSeeded(String[] tokens) {
        int mix   = seed;
        int base  = 696803771;
        int lane  = Integer.reverseBytes(mix) ^ 0x298861BB;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> bag = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
            // A fresh four-entry array per token holds the rotation distances for the four mix
            // steps below.
            int[] fs = new int[4];
            int t    = base * lane ^ (mix ^ mix);
            fs[0]    = Integer.rotateLeft(mix, t & 0x1F);
            // fs[1] and fs[2] receive the same value.
            fs[2]    = fs[1] = t + lane;
            fs[3]    = (seed + lane) * 733;
            for (int k = 0; k < 4; k++) {
                mix += Integer.rotateRight(mix, fs[k] & 0x1F);
            }
            lane -= Integer.bitCount(lane) ^ mix;
            // The token's hash enters only through this shift distance, applied to lane.
            base  = (lane >>> (hash & 0x1F)) + ((seed | mix) ^ mix & 0x107);
            String slug = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 4) + lane ^ mix) & 0x1F);
            bag.compute(slug, (k, v) -> (v == null ? 0 : v) + 1);
        }
        return bag;
    }

    /**
     * Hashes up to 32 ints, then selection-sorts the hashed values
     * (descending when {@code descending} is set, ascending otherwise).
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix   = seed;
        int base  = 696803994;
        int lane  = Integer.reverse(mix) ^ 0x2988629A;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] h   = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int next;
            // The two low bits of seed * base select how next is formed.
            switch (seed * base & 3) {
                case 0 -> next = lane ^ mix + v - (base + v) * 89;
                case 1 -> next = lane ^ mix * base - Integer.rotateRight(base, base & 0x1F);
                case 2 -> next = lane ^ (mix ^ mix);
                case 3 -> next = lane ^ base * lane;
                default -> next = lane + v ^ lane >>> (base & 0x1F);
            }
            base = seed + next;
            lane = next * mix;
            // Parsed as (rotateLeft(base, 28) ^ mix) ^ lane.
            h[i] = Integer.rotateLeft(base, 28) ^ mix ^ lane;
        }
        // Selection sort on at most 32 hashes; each pass swaps the extreme of the unsorted tail
        // into slot i, even when it is already there.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison keeps the first of several equal extremes.
                if (descending ? h[j] > h[best] : h[j] < h[best]) {
                    best = j;
                }
            }
            int t = h[i];
            h[i] = h[best];
            h[best] = t;
        }
        return h;
    }

    public int combineHash(int s1, int s2) {
        int blend = s2 ^ s1 ^ seed;
        int lane  = 696803458;
        int mixed = Integer.reverse(blend) ^ 0x29886082;
        // Parsed as ((seed + mixed) * 33) & 3; values 2 and 3 run the default case.
        int arm   = (seed + mixed) * 33 & 3;
        switch (arm) {
            case 0 -> lane = 696803458 - (Integer.reverseBytes(s1) ^ mixed);
            case 1 -> {
                int low = Integer.lowestOneBit(s1) ^ 0x29886082;
                blend   = blend ^ Integer.highestOneBit(seed) ^ low;
            }
            default -> mixed -= blend - blend;
        }
        int mix = seed;
        int t   = mixed - ((lane + mix) * 691 - ((lane | mixed) ^ lane & 0x8D));
        int back;
        // The shift by mix's low five bits happens before the signed comparison, so high bits may
        // be lost or the sign may flip.
        if (t << (mix & 0x1F) > 16) {
            lane = (lane ^ s1) + (Integer.highestOneBit(lane) ^ blend);
            back = Integer.rotateLeft(blend, seed & 0x1F);
        } else {
            back = blend - ((mix | blend) ^ blend & 9);
        }
        int u    = lane ^ (lane ^ s1);
        // Parsed as back + ((t >> (back & 0x1F)) ^ (u * t)) - (u - s1).
        int w    = back + (t >> (back & 0x1F) ^ u * t) - (u - s1);
        int fold = (t + seed) * 233 + (w + u) * 187;
        // Parsed as (rotateLeft(u, 22) - fold) ^ w.
        return Integer.rotateLeft(u, 22) - fold ^ w;
    }

    /** Maps the first 64 characters, last first, to printable characters 32..95. */
    public String scrambleString(String text) {
        int mix  = seed;
        int base = 696803477;
        int lane = Integer.reverse(mix) ^ 0x29886095;
        String input  = text != null ? text : "";
        int    rounds = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rounds; i++) {
            // Reads backwards, so the first output character comes from the last of the first 64
            // input characters.
            char ch  = input.charAt(rounds - 1 - i);
            // Parsed as (lane + mix) & 3; values 2 and 3 take the default branch.
            int  arm = lane + mix & 3;
            switch (arm) {
                case 0 -> lane += (lane | ch) ^ lane & 0x1CB ^ (seed ^ mix);
                case 1 -> base -= (lane << (base & 0x1F)) + ((lane | base) ^ lane & 0x52);
                default -> lane ^= (mix + mix) * 373 + Integer.rotateLeft(base, lane & 0x1F);
            }
            lane ^= (base ^ base) - ((base | ch) ^ base & 0x202);
            int shift = base & 0x1F;
            // Arithmetic shift followed by a signed comparison, so a negative lane always takes
            // the first branch.
            if (lane >> shift < 6) {
                base -= (mix >> (lane & 0x1F)) + (mix & 0x25A ^ (mix | mix));
                lane -= lane - base - (seed + lane) * 603;
            } else {
                base = (lane << shift) - (lane >>> (seed & 0x1F));
            }
            mix = (ch + base) * 509 - (base + base - seed * base + lane);
            // The six kept bits give 0..63, and adding 32 maps them to 32..95: 0 becomes a space
            // and 63 becomes an underscore. The output has one character per character read.
            sb.append((char) (((Integer.rotateLeft(base, 5) ^ mix ^ lane) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public long digestMatrixSeeded(int[][] matrix) {
        int mix  = seed;
        int head = 696803706;
        int lane = Integer.reverseBytes(mix) ^ 0x2988617A;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without changing state, and each row is capped at 16 columns.
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Rows go top to bottom, but columns go right to left within each row.
                int val = matrix[i][cols - 1 - j];
                // lane is reset from head at every cell, so its updates below last only until the
                // next cell or the final packing.
                lane    = head + head;
                int t   = head ^ lane - mix + val;
                mix    -= t ^ mix;
                // Unsigned shift by t's low five bits, then a signed comparison with t.
                if (mix >>> (t & 0x1F) < t) {
                    mix = (Integer.highestOneBit(mix) ^ lane) - (mix + t) * 281 - (Integer.bitCount(seed) ^ lane);
                } else {
                    lane += (lane | lane) ^ lane & 0x146 ^ (lane ^ t);
                }
                head = t + ((mix ^ t) - mix * mix);
            }
        }

        // The high word mixes head, mix and lane; the low word is head masked to stop sign
        // extension.
        return (long) (Integer.rotateLeft(head, 6) ^ mix ^ lane) << 32 ^ head & 0xFFFFFFFFL;
    }

    public int[] rotateInts(int[] values) {
        int mix   = seed;
        int head  = 696804019;
        int lane  = Integer.bitCount(mix) ^ 0x298862B3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] r   = new int[count];

        for (int i = 0; i < count; i++) {
            int val = values[i];
            // Parsed as lane ^= (mix + seed).
            lane   ^= mix + seed;
            int dbl = lane + lane;
            int t   = head + (dbl * 235 ^ (lane ^ head));
            int u   = mix + (seed ^ t) ^ t - t;
            // The input sets both the arithmetic shift of t and the bitCount term.
            head    = (t >> (val & 0x1F)) + (Integer.bitCount(val) ^ u);
            // Signed comparison between a rotated head and u picks the multiplier pair.
            if (Integer.rotateRight(head, seed & 0x1F) > u) {
                mix = u - ((head + u) * 513 + dbl * 619);
            } else {
                mix = u + ((head + u) * 263 ^ lane * 193);
            }
            // Parsed as (rotateLeft(head, 2) - lane) ^ mix.
            r[i] = Integer.rotateLeft(head, 2) - lane ^ mix;
        }

        return r;
    }

    public byte[] obfuscateBytes(byte[] data, int key) {
        int offset = key ^ seed;
        int lane   = 696804319;
        int acc    = Integer.reverseBytes(offset) ^ 0x298863DF;
        int length = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte ch = data[i];
            // ch is a sign-extended byte, so 0x80 enters as -128.
            int t   = acc - ((offset ^ ch) + acc * seed);
            int next;
            // Parsed as (t - lane) & 3, which selects one of four numbered ways to form next.
            switch (t - lane & 3) {
                case 0 -> next = lane + Integer.rotateLeft(lane, offset & 0x1F);
                case 1 -> next = lane + (lane + lane);
                case 2 -> next = lane + (Integer.rotateLeft(offset, offset & 0x1F) ^ (Integer.reverseBytes(lane) ^ t));
                case 3 -> next = lane ^ lane + t - (seed + offset) * 749;
                default -> next = Integer.rotateLeft(t, t & 0x1F) - (seed ^ offset);
            }
            int u     = t - (t + offset) * 327;
            int w     = offset - (next + offset);
            int shift = w & 0x1F;
            int rot   = Integer.rotateLeft(next, shift);
            acc       = Integer.rotateLeft(u, ch & 0x1F) ^ rot;
            // In wrapping arithmetic acc - w != acc holds only when w is non-zero, so the first
            // branch runs exactly then.
            if (acc - w != acc) {
                lane = next - (w - seed ^ (acc ^ next));
                w   -= Integer.rotateRight(w, shift);
            } else {
                lane = next + Integer.rotateLeft(w, seed & 0x1F);
            }
            // offset carries the state into the next byte, so each output byte depends on all
            // earlier ones.
            offset = w * acc;
            // Parsed as (rotateLeft(lane, 29) + acc) ^ offset, keeping only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(lane, 29) + acc ^ offset);
        }
        return out;
    }

}
