/*
 * Bundles independent routines that turn ints, strings, arrays, int matrices and string maps into
 * scrambled numbers, strings, sorted arrays, counts or buckets. Each routine starts a few local
 * int registers (mostly state, acc and mix) from the seed field, often with a salt or argument and
 * a fixed constant. It then steps them once per element of a bounded prefix of its input and folds
 * them into the result. The only state the routines share is seed, and none of them writes it, so
 * calls can come in any order, though the results depend on seed's current value. Array and map
 * results are newly allocated, and maps are LinkedHashMaps, so iteration follows first insertion.
 */
package app.hash27;

import hashing20.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Every routine caps the
 * amount of input it reads (32 elements, 64 characters or 16x16 matrix cells).
 */
public final class HashMixer4 {
    /**
     * Public and mutable; the routines read it on each call, so changing it between calls changes
     * the starting registers of later calls.
     */
    public int seed = 903954;
    public final long baseKey;

    public HashMixer4() {
        baseKey = 985609624L;
    }

    /**
     * Scrambles one int by XORing it with seed, running four rounds that grow state and four that
     * grow acc or state on a signed comparison, then spreading the folded value by seed; all
     * arithmetic wraps, so 0 and negatives are ordinary inputs.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ this.seed;
        int state = Integer.bitCount(mixed) ^ 0x3abf385d;
        // state ^ state is 0, so acc starts as the byte-reversed constant XOR mixed.
        int acc = Integer.reverseBytes(985610333) ^ mixed ^ (state ^ state);
        for (int round = 0; round < 4; round++) {
            if (Integer.rotateRight(acc, this.seed & 0x1f) != 7) {
                int key = this.seed;
                // mixed and key are fixed inside the loop, so every round that takes this branch
                // adds the same amount to state.
                state += (mixed ^ key) - (mixed - key);
            } else {
                state *= mixed;
            }
        }
        for (int remaining = 4; remaining > 0; remaining--) {
            // >> keeps the sign, and the & 0x1f keeps the shift in 0..31.
            if (acc >> (mixed & 0x1f) <= state) {
                acc += Integer.highestOneBit(state) ^ mixed;
            } else {
                state ^= this.seed * state ^ mixed << (acc & 0x1f);
            }
        }
        // Subtraction binds tighter than XOR, so this is (state - state) ^ acc, which equals acc.
        int folded = state - state ^ acc;
        int key = this.seed;
        int spread = folded ^ folded * key;
        int shifted = spread - (spread >> (spread & 0x1f));
        // Parsed as (rotateLeft(shifted, 25) - state) ^ (shifted - key).
        return Integer.rotateLeft(shifted, 25) - state ^ shifted - key;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item (null becomes empty) plus a
     * hex suffix from 0 to 1f. The suffix comes from registers that carry over between items, so
     * equal strings at different positions can be counted under different keys. A null array gives
     * an empty map.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 985609720;
        int mix = bitCount ^ 0x3abf35f8;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            int shift = state & 0x1f;
            // Additions group before nothing else here: mix + ((acc >> shift) + acc * acc) + (hash
            // + acc), with shift taken from state before it changes.
            int echo = mix + ((acc >> shift) + acc * acc) + (hash + acc);
            for (int j = 0; j < 3; j++) {
                // acc does not change inside this loop, so three XORs with the same rotated value
                // leave echo XORed with it once.
                echo ^= Integer.rotateLeft(acc, acc & 0x1f);
            }
            mix = (echo + acc) * 661 + (echo ^ echo);
            acc += state ^ mix;
            // Addition binds tighter than XOR and state ^ state is 0, so shifted is state ^ (mix
            // << shift).
            int shifted = state ^ (mix << shift) + (state ^ state);
            state = shifted - (Integer.rotateRight(acc, mix & 0x1f) - (Integer.reverseBytes(shifted) ^ shifted));
            // The suffix is toHexString of a value masked to 0..31, so it has one or two lowercase
            // digits; a masked 26 turns "abc" into "abc1a".
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x1f);
            Integer count = counts.get(key);
            // Absent keys start at 1, so the counts add up to the number of items read.
            counts.put(key, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Turns each of the first 32 values into a derived int through the running registers, then
     * insertion-sorts those derived ints; the returned array holds the derived values, not the
     * inputs, and a null array gives an empty one.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 985610115;
        int mix = reverseBytes ^ 0x3abf3783;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] sort = new int[length];
        for (int i = 0; i < length; i++) {
            int x = values[i];
            acc = acc - ((acc ^ x) + Integer.rotateLeft(acc, x & 0x1f))
                    + (Integer.highestOneBit(mix) ^ state ^ (Integer.lowestOneBit(state) ^ state));
            int blend = state + ((Integer.lowestOneBit(mix) ^ mix) - (mix + x) * 849);
            int offset;
            // seed ^ acc == 5 holds only when acc equals seed ^ 5.
            if ((this.seed ^ acc) == 5) {
                // & binds tighter than ^: mix += (blend | acc) ^ (blend & 0x37c).
                mix += (blend | acc) ^ blend & 0x37c;
                offset = acc - mix ^ (Integer.reverse(blend) ^ acc);
            } else {
                offset = Integer.lowestOneBit(x) ^ blend;
            }
            state = blend + offset;
            // Parsed as (rotateLeft(acc, 22) + mix) ^ state; the new state feeds the next element,
            // so each output depends on earlier ones.
            sort[i] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        // Insertion sort: each key slides left past larger entries, or smaller ones when
        // descending. Equal entries never pass each other, so it is stable; ascending [3, 1, 2]
        // becomes [1, 3, 2] after key 1 and [1, 2, 3] after key 2.
        for (int i = 1; i < sort.length; i++) {
            int key = sort[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sort[j] < key : sort[j] > key)) {
                sort[j + 1] = sort[j];
                j--;
            }
            sort[j + 1] = key;
        }
        return sort;
    }

    /**
     * Counts the first 32 items under trimmed text (null becomes empty) plus a hex suffix 0..1f.
     * The suffix registers update from seed and themselves only, so the suffix for position i
     * depends on seed and i, not on the item text.
     */
    public Map<String, Integer> tallyHexKeys(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 985609867;
        int mix = reverse ^ 0x3abf368b;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            mix -= mix * acc;
            state += acc * mix;
            int round = 3;
            // The do-while with a predecrement runs its body three times, for round 3, 2 and 1.
            do {
                state ^= (state + mix) * 29;
                Integer.highestOneBit(this.seed);
            } while (--round > 0);
            // acc is reset from seed and mix each item, so its earlier values reach it only
            // through mix.
            acc = this.seed + mix;
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x1f);
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 chars with salt: acc and mix evolve across characters, while mixed
     * is overwritten from each character's product, so the final mixed comes from the last
     * character read. Null or empty text returns the starting registers combined.
     */
    public int hashString(String text, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 985610248;
        int mix = bitCount ^ 0x3abf3808;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // & binds tighter than ^: blend = (acc | mix) ^ (acc & 0x26e), taken before acc
            // changes.
            int blend = (acc | mix) ^ acc & 0x26e;
            acc += mix >> (mix & 0x1f);
            // Signed comparison, so every negative seed ^ mix takes the else branch.
            if ((seed ^ mix) >= 7) {
                mix ^= Integer.reverse(blend);
            } else {
                acc ^= (Integer.reverse(mix) ^ blend) - (acc << (blend & 0x1f));
            }
            int product = (acc + ch) * 989 - acc * ch;
            // Shifts bind tighter than XOR, giving three terms; for 'A' (65) the first is product
            // >>> 1.
            mixed = product >>> (ch & 0x1f) ^ product >>> (acc & 0x1f) ^ product;
        }
        return Integer.rotateLeft(acc, 19) ^ mixed ^ mix;
    }

    /**
     * Runs one mixing step per element of the first 32 longs and packs the registers into a long;
     * each value is reduced to an int, which shifts into mix only when state * step is exactly 22.
     * A null array returns the packed starting registers.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 985609814;
        int mix = reverseBytes ^ 0x3abf3656;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            // XOR of the high and low 32-bit halves; 0x0000000100000002L gives 1 ^ 2 = 3.
            int shred = (int) (value ^ value >>> 32);
            int step = acc + (mix + acc) * 283;
            int diff = mix - (step + state);
            int product = state * step;
            if (product == 22) {
                mix = diff - (step >> (shred & 0x1f));
                state = product;
            } else {
                // Addition binds tighter than XOR: diff ^ ((state ^ step) + (state - diff)).
                mix = diff ^ (state ^ step) + (state - diff);
            }
            acc = step - mix;
        }
        // The shift applies before the XOR; masking acc with 0xffffffffL keeps its sign out of the
        // high half.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by an integer 1..128 divided by |mix| + 1, with
     * registers driven by the low 32 bits of each value's bit pattern; a null array gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 985610598;
        int mix = reverse ^ 0x3abf3966;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits, which are mantissa bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int blend = state + (Integer.rotateLeft(state, mix & 0x1f) - (state + state));
            // The low two bits of the wrapped square of blend pick the update.
            switch (blend * blend & 3) {
            case 0:
                acc -= mix ^ acc;
                break;
            case 1:
                blend += blend - this.seed ^ ((acc | blend) ^ acc & 0x2e2);
                break;
            case 2:
                blend = this.seed ^ mix;
                break;
            case 3:
                blend -= mix * acc;
                break;
            default:
                blend = acc - blend;
            }
            // The value's low five bits choose the unsigned shift; a shift of 0 leaves mix
            // unchanged, sign included.
            state = mix >>> (bits & 0x1f);
            acc = (blend * blend ^ acc) + ((mix | mix) ^ mix & 0x133);
            // The mask gives 0..127, so the factor is 1..128; abs on the double avoids the
            // overflow of abs(Integer.MIN_VALUE), and the divisor is at least 1. Value 2.0 with
            // masked 9 and mix -3 gives 2.0 * 10 / 4 = 5.0; NaN and infinities carry through.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with seed: a product with left sets base, the low two bits of base *
     * offset choose one of four adjustments, and three rounds steer mixed or folded by a signed
     * test against offset. The low five bits of left, kept in turn, set the shifts and rotations
     * in the switch and the rounds.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        // A left of 0 zeroes product, so base then depends only on the rotated constant.
        int product = (Integer.reverseBytes(mixed) ^ 0x3abf36e2) * left;
        int turn = left & 0x1f;
        int base = product - Integer.rotateRight(985609954, turn);
        int rotated = Integer.rotateLeft(mixed, mixed & 0x1f);
        int xored = base ^ mixed;
        int offset = 985609954 - (rotated + xored);
        // The product wraps before masking, so only the low two bits of base and offset matter.
        switch (base * offset & 3) {
        case 0:
            offset -= base * base + (base - offset);
            break;
        case 1:
            base -= (Integer.reverse(base) ^ base) - base * left;
            break;
        case 2:
            mixed -= Integer.rotateLeft(base, turn) - (offset ^ base);
            break;
        case 3:
            base += xored - (offset >> turn);
            break;
        default:
            offset *= mixed;
        }
        int folded = base ^ Integer.bitCount(mixed);
        for (int rounds = 3; rounds > 0; rounds--) {
            int next = rounds - 1;
            if ((folded ^ mixed) >= offset) {
                mixed = Integer.rotateRight(mixed, turn) + folded * left;
            } else {
                // Parsed as folded -= offset * folded + ((folded | next) ^ (folded & 0x3af)), next
                // running 2, 1, 0.
                folded -= offset * folded + ((folded | next) ^ folded & 0x3af);
            }
        }
        // Parsed as (rotateLeft(offset, 6) - folded) ^ mixed.
        return Integer.rotateLeft(offset, 6) - folded ^ mixed;
    }

    /**
     * Produces one byte per element of the first 32 input bytes, so the output length matches that
     * prefix and null gives an empty array; each byte comes from registers seeded by salt ^ seed
     * that run two four-round loops per position and carry to the next.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 985610388;
        int mix = reverseBytes ^ 0x3abf3894;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            int twist = mixed + (Integer.rotateRight(mixed, acc & 0x1f) ^ mix * mixed);
            for (int j = 0; j < 4; j++) {
                // mix * mix wraps and may be negative, so either branch can run.
                if (mix * mix >= twist) {
                    mix -= (seed | mix) ^ mix & 0x292;
                } else {
                    twist = Integer.highestOneBit(twist) ^ mix;
                }
            }
            // twist - twist is 0, so folded = twist - (reverse(twist) ^ mix).
            int folded = twist - (twist - twist + (Integer.reverse(twist) ^ mix));
            for (int remaining = 4; remaining > 0; remaining--) {
                int next = remaining - 1;
                if ((Integer.reverseBytes(folded) ^ acc) > mix) {
                    acc ^= folded + folded - (mix - folded);
                } else {
                    folded -= (acc | next) ^ acc & 0x243;
                }
            }
            int rotated = acc + (Integer.rotateLeft(acc, seed & 0x1f) ^ acc >>> (folded & 0x1f));
            // Parsed as folded ^ (folded + mix).
            mixed = folded ^ folded + mix;
            acc = rotated - (Integer.lowestOneBit(rotated) ^ mix);
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Returns one int per element of the first 32 values, produced from state, acc and mix, which
     * start from seed and carry across positions; a null array gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 985610238;
        int mix = bitCount ^ 0x3abf37fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            acc ^= Integer.reverseBytes(mix) ^ state;
            // Parsed as state + ((mix + acc) * 507 - ((seed | state) ^ (state & 0x275))).
            int blend = state + ((mix + acc) * 507 - ((this.seed | state) ^ state & 0x275));
            Integer.reverseBytes(x);
            // mix is fixed here, so acc gains four times mix >>> (mix & 0x1f).
            for (int j = 0; j < 4; j++) {
                acc += mix >>> (mix & 0x1f);
            }
            state = blend + (mix * acc - blend * acc);
            mix *= state;
            // mix + 1 wraps from Integer.MAX_VALUE to Integer.MIN_VALUE, which then takes the
            // first branch.
            if (mix + 1 <= acc) {
                state += Integer.rotateLeft(mix, state & 0x1f);
            } else {
                // acc ^ acc is 0, so this is mix ^= state ^ acc.
                mix ^= (acc ^ acc) + (state ^ acc);
            }
            out[i] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by an integer 1..128 over |mix| + 1; the low 32 bits of
     * each value's bit pattern enter state when the inner loop takes its first branch.
     */
    public double[] weighDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 985609674;
        int mix = bitCount ^ 0x3abf35ca;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int noise = (int) Double.doubleToLongBits(values[i]);
            int blend = acc - (state + mix);
            for (int j = 0; j < 4; j++) {
                // Passes when mix shifted by blend's low five bits is at least j, so a negative
                // shifted value fails all four rounds.
                if (mix << (blend & 0x1f) >= j) {
                    state = mix - noise;
                } else {
                    state ^= blend + mix;
                }
            }
            // blend - blend is 0 and subtraction binds tighter than XOR, so folded = (state ^
            // blend) ^ blend, which is state.
            int folded = (state ^ blend) - (blend - blend) ^ blend;
            int key = this.seed;
            int spread = mix + key ^ ((mix | folded) ^ mix & 0x120);
            Integer.highestOneBit(key);
            // seed and mix are fixed here, so folded gains 3 * seed * mix, wrapping.
            for (int j = 0; j < 3; j++) {
                folded += this.seed * mix;
            }
            // Parsed as (seed + spread) ^ (spread * mix) ^ folded.
            acc = this.seed + spread ^ spread * mix ^ folded;
            state = Integer.rotateRight(mix, spread & 0x1f) + spread;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 32 values into at most 13 buckets keyed 0..12; each list holds value ^ mix
     * for the mix after that value, not the raw value, and buckets appear in the order first used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 985610147;
        int mix = bitCount ^ 0x3abf37a3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int key = this.seed;
            int blend = mix ^ (mix + key) * 345;
            mix = blend - (blend * state - (state + blend));
            state -= key ^ state;
            // & binds tighter than ^; the old acc is added and subtracted, so acc becomes ((state
            // | mix) ^ (state & 0x203)) + value.
            acc += ((state | mix) ^ state & 0x203) - (acc - value);
            for (int remaining = 3; remaining > 0; remaining--) {
                int next = remaining - 1;
                if ((state + state) * 681 > next) {
                    state ^= state - mix;
                } else {
                    acc += this.seed ^ acc ^ (Integer.highestOneBit(mix) ^ acc);
                }
            }
            // Clearing the sign bit keeps the remainder in 0..12; Java's % keeps the dividend's
            // sign, so -5 % 13 would be -5.
            int bucketKey = ((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed through setup rounds and a fold, then runs Euclid's algorithm on
     * two positive values built from |left|, |right| and the low bytes of product and offset, and
     * XORs the resulting gcd with the mixed ints.
     */
    public long mixLongPair(int left, int right) {
        int mixed = left ^ right ^ this.seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x3abf3713;
        // mixed - mixed is 0, so offset = 985610003 - (reverseBytes(left) ^ mixed).
        int offset = 985610003 + (mixed - mixed - (Integer.reverseBytes(left) ^ mixed));
        for (int i = 0; i < 2; i++) {
            if (mixed + mixed <= offset) {
                int key = this.seed;
                offset += key * mixed ^ (offset + key) * 955;
            } else {
                // Shifts bind tighter than XOR: (mixed >> i) ^ (acc << (seed & 0x1f)).
                acc ^= mixed >> (i & 0x1f) ^ acc << (this.seed & 0x1f);
            }
        }
        int shifted = mixed ^ (acc << (left & 0x1f) ^ offset << (offset & 0x1f));
        int product = shifted - (Integer.highestOneBit(offset) ^ shifted);
        for (int remaining = 4; remaining > 0; remaining--) {
            int next = remaining - 1;
            product = (this.seed + acc) * next;
        }
        int blend = acc + ((Integer.reverse(acc) ^ offset) + (product ^ left));
        int folded = blend ^ (offset + left) * 165 - Integer.rotateRight(blend, blend & 0x1f);
        // Widening before abs turns Integer.MIN_VALUE into 2147483648; with the +1 both operands
        // are at least 1, so no remainder is taken by zero.
        long dividend = Math.abs((long) left) + (product & 0xff) + 1L;
        long divisor = Math.abs((long) right) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass moves the old divisor into dividend and the remainder into divisor; for 12
            // and 18 the pairs go (18, 12), (12, 6), (6, 0), and the next pass returns with
            // previous 6.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int expression, product ^ (rotateLeft(offset, 23) + folded), widens with
                // sign extension, so a negative one flips all high 32 bits of the gcd.
                return previous ^ (product ^ Integer.rotateLeft(offset, 23) + folded);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Counts the first 32 items under trimmed text (null becomes empty) plus a hex suffix 0..1f;
     * each item's hashCode feeds the registers directly and through a four-way branch, so a suffix
     * depends on that item and the ones before it.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 985610609;
        int mix = reverseBytes ^ 0x3abf3971;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            int blend = state + (((acc | state) ^ acc & 0x1a4) + ((this.seed | state) ^ state & 0xc4));
            // lowestOneBit keeps only the hash's lowest set bit, so hashes sharing it give the
            // same spread.
            int spread = blend ^ (Integer.lowestOneBit(code) ^ blend ^ acc << (mix & 0x1f));
            int shift = acc & 0x1f;
            int offset = spread - (Integer.rotateRight(mix, shift) - ((mix | spread) ^ mix & 0x370));
            // Addition first, then the mask; code 5 with mix 2 gives 7 & 3 = 3, which falls to
            // default.
            int branch = code + mix & 3;
            switch (branch) {
            case 0:
                acc ^= Integer.rotateRight(offset, shift);
                break;
            case 1:
                offset -= Integer.rotateLeft(acc, shift);
                break;
            case 2:
                acc -= Integer.reverse(acc) ^ offset;
                break;
            default:
                acc -= (this.seed | mix) ^ mix & 0x3cd;
            }
            state = offset + (mix - this.seed);
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1f);
            Integer count = counts.get(key);
            counts.put(key, (count == null ? 1 : count + 1));
        }
        return counts;
    }

    /**
     * Produces one char per character of the first 64 of text, each in 32..95, from registers that
     * start from seed and step the same way at each position; null or empty text gives an empty
     * string.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 985609785;
        int mix = reverseBytes ^ 0x3abf3639;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int round = 2;
            do {
                mix ^= (Integer.reverseBytes(acc) ^ acc) - (acc ^ acc);
                state -= Integer.rotateRight(state, acc & 0x1f);
            } while (--round > 0);
            mix += Integer.rotateLeft(acc, this.seed & 0x1f);
            int twist = acc - (mix + state) * 701;
            // Wrapping: acc becomes twist - twist * twist.
            acc = twist - twist * twist;
            // Each of three rounds feeds state into mix, then multiplies state by 1 + acc.
            for (int j = 0; j < 3; j++) {
                mix += this.seed + state + (acc ^ state);
                state += acc * state;
            }
            // Six bits give 0..63 and the +32 lifts them to printable ASCII; 33 becomes 65, 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index among the first 32 whose derived check value equals needle, or -1;
     * the check comes from registers that absorb each probe, so a probe equal to needle need not
     * match.
     */
    public int findLastIndex(int[] values, int needle) {
        int mixed = seed ^ needle;
        int acc = Integer.reverseBytes(mixed) ^ 0x3abf3612;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int probe = values[i];
            int twist = Integer.rotateRight(mixed, seed & 0x1f);
            int span;
            // & binds tighter than ^, so the left side is acc with the bits of 0x1d9 cleared,
            // compared signed.
            if (((acc | acc) ^ acc & 0x1d9) >= 985609746) {
                int replacement = Integer.reverse(985609746) ^ 0x3abf3612;
                span = twist - probe ^ acc;
                twist = replacement;
            } else {
                span = acc ^ (acc + 985609746) * 641;
            }
            int offset = twist - ((seed + span) * 859 ^ 985609746 >>> (twist & 0x1f));
            int shift = probe & 0x1f;
            acc = span ^ span - 985609746;
            // Addition binds tighter than >>, so the whole sum is shifted right by the probe's low
            // five bits.
            mixed = offset + ((985609746 >>> shift) + (probe + offset) * 619) >> shift;
            if ((Integer.rotateLeft(985609746, 20) + acc ^ mixed) == needle) {
                // No break, so the last matching index wins.
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two ints with seed: blend starts as -left, four rounds adjust acc or blend, three
     * fold seed and blend into acc, and the result merges blend shifted by left's low five bits
     * with offset and acc.
     */
    public int combine(int left, int right) {
        int mixed = right ^ left ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 985610366;
        int mix = reverse ^ 0x3abf387e;
        // mixed - (mixed + left) equals -left even after wrap-around; left 5 gives -5.
        int blend = mixed - (mixed + left);
        for (int remaining = 4; remaining > 0; remaining--) {
            int next = remaining - 1;
            int key = this.seed;
            if (acc * key == mix) {
                blend -= (mix ^ mix) + key * mix;
            } else {
                // Parsed as acc ^= ((acc | next) ^ (acc & 0x387)) ^ (blend ^ next), next running 3
                // down to 0.
                acc ^= (acc | next) ^ acc & 0x387 ^ (blend ^ next);
            }
        }
        for (int i = 0; i < 3; i++) {
            int key = this.seed;
            acc ^= (key | blend) ^ blend & 0x27 ^ acc - key;
        }
        int offset = acc - this.seed - (Integer.reverseBytes(blend) ^ acc);
        return (blend >> (left & 0x1f) ^ ((offset | blend) ^ offset & 0x362) ^ blend) + ((Integer.lowestOneBit(offset) ^ offset) - (offset + offset))
                ^ Integer.rotateLeft(acc, 4) - offset;
    }

    /**
     * Builds an 11-slot histogram from the first 64 chars, read last to first; each char picks a
     * slot from the registers and adds 1 to 4, so the total lies between the char count and four
     * times it. Null or empty text gives zeros.
     */
    public int[] splitByHash(String value) {
        int state = this.seed;
        int acc = 0x3abf378f ^ Integer.bitCount(state);
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int rule = state >> (state & 0x1f);
            int step = acc - (state + state) * 407;
            int twist = step ^ (rule + step) * 765;
            // Shifts bind tighter than &: (twist >> (ch & 0x1f)) & 3.
            switch (twist >> (ch & 0x1f) & 3) {
            case 0:
                // Works out to state = 2 * state - rule * ch - seed.
                state -= rule * ch - (state - this.seed);
                break;
            case 1:
                Integer.reverseBytes(ch);
                break;
            case 2:
                break;
            default:
                twist = (Integer.highestOneBit(rule) ^ state) - (twist >>> (twist & 0x1f));
            }
            // twist - twist is 0, so sum = twist + ch.
            int sum = twist + ch + (twist - twist);
            acc = twist + (ch * sum ^ sum * twist);
            // The cleared sign bit keeps the slot in 0..10; acc low bits 2 add 3.
            out[((Integer.rotateLeft(sum, 2) ^ state ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars with extra: per char, two rounds rebuild acc from mix, the
     * char enters through acc, and three rounds shift mix into itself or adjust acc. Null or empty
     * text returns the starting registers combined.
     */
    public int hashStringPair(String text, int extra) {
        int mixed = extra ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 985610595;
        int mix = bitCount ^ 0x3abf3963;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int remaining = 2; remaining > 0; remaining--) {
                int next = remaining - 1;
                // acc is overwritten each round, so only the second round's value survives.
                acc = (Integer.bitCount(mix) ^ mix) - (mix << (seed & 0x1f));
                mix ^= mix + next;
            }
            int product = acc ^ mix * acc;
            int blend = mix ^ (product ^ mix);
            mixed -= Integer.reverse(blend) ^ mixed;
            // Parsed as product - (mixed - ch).
            acc = product - (mixed - ch);
            mix = blend + (acc + mixed) * 93;
            int round = 3;
            do {
                if (mixed - round != acc) {
                    mix += mix >> (acc & 0x1f);
                } else {
                    acc -= (Integer.bitCount(acc) ^ mixed) - (mix - seed);
                }
            } while (--round > 0);
        }
        return Integer.rotateLeft(acc, 4) ^ mixed ^ mix;
    }

    /**
     * Hashes at most a 16 by 16 corner of an int matrix into a long, rows top to bottom and cells
     * left to right; null rows are skipped, rows may differ in length, and a null matrix returns
     * the packed starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 985609743;
        int mix = reverseBytes ^ 0x3abf360f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                for (int k = 0; k < 4; k++) {
                    state = state * acc + Integer.rotateLeft(mix, v & 0x1f);
                    // Addition first, then the shift, then XOR: acc += (mix >> (seed & 0x1f)) ^
                    // (state + mix).
                    acc += mix >> (this.seed & 0x1f) ^ state + mix;
                }
                state = (Integer.reverseBytes(v) ^ mix) + ((acc | v) ^ acc & 0x334) + (v + acc);
                int key = this.seed;
                acc = acc + ((acc + key) * 575 ^ acc * state) + Integer.rotateLeft(mix, key & 0x1f);
            }
        }
        // High half from rotateLeft(acc, 12) ^ state ^ mix, low half from acc masked against sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed: bit steps set blend, spread and offset, a branch on (offset +
     * blend) * 791 chooses the adjustment, three rounds fold value into blend, and the result
     * joins acc, blend and offset.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        Integer.reverseBytes(mixed);
        int blend = (mixed | value) ^ mixed & 0x15a;
        int spread = Integer.reverseBytes(value) ^ blend;
        int highestOneBit = Integer.highestOneBit(mixed);
        int acc = 985610056;
        int offset = mixed - (spread - (highestOneBit ^ 0x3abf3748)) + (Integer.highestOneBit(seed) ^ 0x3abf3748);
        // The product wraps; only when it is exactly 22 is offset shifted instead of acc and blend
        // being rebuilt.
        if ((offset + blend) * 791 != 22) {
            acc = 985610056 + (offset + offset) * 337;
            blend ^= (blend + blend) * 49;
        } else {
            offset += 985609536;
        }
        for (int i = 0; i < 3; i++) {
            // Parsed as (blend - (offset - value)) ^ ((seed | offset) ^ (offset & 0xcf)).
            blend = blend - (offset - value) ^ ((seed | offset) ^ offset & 0xcf);
        }
        return Integer.rotateLeft(acc, 6) + blend ^ offset;
    }

    /**
     * Scales each of the first 32 doubles by an integer 1..128 over |mix| + 1, the registers
     * absorbing the low 32 bits of each value's bit pattern; a null array gives an empty array.
     */
    public double[] scaleValues(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 985610116;
        int mix = reverse ^ 0x3abf3784;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int fold0 = (int) Double.doubleToLongBits(values[i]);
            int step = acc - ((Integer.reverseBytes(mix) ^ mix) - (mix << (fold0 & 0x1f)));
            // The two plain XORs with mix cancel, leaving reverse(state) ^ ((mix + step) * 497).
            int blend = Integer.reverse(state) ^ mix ^ (mix + step) * 497 ^ mix;
            state = (blend ^ fold0) + Integer.rotateLeft(blend, step & 0x1f);
            acc = step - state * state;
            // A shift of 0 makes mix 0.
            mix = blend - (blend >>> (acc & 0x1f));
            for (int j = 0; j < 3; j++) {
                // mix and acc are fixed here, so each round adds the same mix ^ (mix & 0x2fa) ^
                // (reverse(mix) ^ acc).
                state += (mix | mix) ^ mix & 0x2fa ^ (Integer.reverse(mix) ^ acc);
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars with salt: two rounds move mix by a wrapping comparison of
     * acc * seed with acc, mixed absorbs the char and seed, a mode switch adjusts acc or mixed,
     * and mix resets to mixed + acc.
     */
    public int hashStringMix(String text, int salt) {
        int mixed = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 985610223;
        int mix = reverseBytes ^ 0x3abf37ef;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int round = 2;
            int key;
            do {
                key = this.seed;
                if (acc * key > acc) {
                    mix += (mix ^ ch) - acc * mixed;
                } else {
                    mix -= acc ^ mixed;
                }
            } while (--round > 0);
            // key is set inside the do-while, whose body runs at least once, so it is definitely
            // assigned here and equals seed.
            int step = mixed + (mixed * key + (acc ^ ch));
            mixed = step + (Integer.rotateRight(mix, key & 0x1f) - (ch + step) * 165);
            int mode = (mix ^ mix) & 3;
            switch (mode) {
            case 0:
                acc = Integer.rotateLeft(acc, acc & 0x1f);
                break;
            case 1:
                mixed = mix ^ acc;
                break;
            case 2:
                mixed -= mix ^ mixed;
                break;
            default:
                mixed += mix + mixed ^ mixed - this.seed;
            }
            mix = mixed + acc;
        }
        // Parsed as (rotateLeft(acc, 20) + mix) ^ mixed.
        return Integer.rotateLeft(acc, 20) + mix ^ mixed;
    }

    /**
     * Masks the first 32 bytes into a new array of that length; each byte is ORed into acc to pick
     * a step formula and its low five bits can set a rotation, and acc carries to the next
     * position.
     */
    public byte[] maskBytes(byte[] bytes, int salt) {
        int mixed = salt ^ this.seed;
        Integer.reverse(mixed);
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        int acc = 985609983;
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            int rotated = Integer.rotateLeft(acc, this.seed & 0x1f);
            // The byte is sign-extended before OR, so b = -1 gives merged = -1.
            int merged = acc | b;
            int step;
            if ((acc & 0x24e ^ merged) <= acc) {
                // mixed changes only here, otherwise it keeps its last value, starting at salt ^
                // seed.
                mixed = acc & 0x11f ^ merged;
                step = acc - (this.seed + mixed) * 723;
            } else {
                // acc ^ acc is 0, so step = acc ^ rotateRight(acc, b & 0x1f).
                step = acc ^ (acc ^ acc) + Integer.rotateRight(acc, b & 0x1f);
            }
            int key = this.seed;
            acc = step - ((rotated >> (key & 0x1f)) - (key + step) * 883);
            int round = 3;
            do {
                int current = this.seed;
                if ((rotated + current) * 247 == 2) {
                    rotated = (rotated + current) * 639 - (mixed - mixed);
                } else {
                    acc = acc ^ Integer.reverse(current) ^ (acc ^ current);
                }
            } while (--round > 0);
            int combined = (rotated ^ acc) + (Integer.reverse(mixed) ^ acc);
            // Parsed as mixed ^ (rotateLeft(acc, 13) - combined), then cut to the low byte.
            out[i] = (byte) (mixed ^ Integer.rotateLeft(acc, 13) - combined);
        }
        return out;
    }

    /**
     * Copies a map into a new one with keys of prefix + key text + a hex tag, in the input's
     * iteration order; values become String.valueOf text, so nulls become "null". A null map gives
     * an empty map, a null prefix counts as empty, and a later colliding key replaces the earlier
     * entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        int acc = 985610096;
        for (java.util.Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int slack = acc + state;
            int current = this.seed;
            // slack - slack is 0, so the branch is ((state + current) * 29) & 3; only case 0
            // changes acc.
            int branch = (state - (slack - slack) + current) * 29 & 3;
            switch (branch) {
            case 0:
                acc = Integer.rotateRight(acc, current & 0x1f);
                break;
            case 1:
                break;
            default:
                Integer.reverse(current);
            }
            Integer.bitCount(this.seed);
            state = Integer.reverse(slack) ^ slack;
            // toHexString reads the int as unsigned without leading zeros, so the tag has 1 to 8
            // digits; -1 gives ffffffff.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 18) - slack ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by an integer 1..128 over |mix| + 1; the registers
     * advance from seed and themselves only, so the factor at position i depends on seed and i.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 985609671;
        int mix = reverseBytes ^ 0x3abf35c7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                // mix is fixed here, so each round multiplies state by 1 - mix.
                state -= state * mix;
            }
            state += mix ^ acc;
            acc ^= (Integer.reverseBytes(acc) ^ acc) - (state + mix) * 725;
            mix -= (this.seed + mix) * 949;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Passes value through a new IntMixer, XORs the result with seed, sets blend and acc from it,
     * lets the low two bits of step - blend pick an adjustment to blend or product, and folds
     * product, seed and blend into the result.
     */
    public int mixWithHelper(int value) {
        IntMixer helper = new IntMixer();
        int helped = helper.mixInt(value);
        int mixed = this.seed ^ helped;
        int bitCount = Integer.bitCount(mixed);
        int acc = 985609784;
        int mix = bitCount ^ 0x3abf3638;
        int blend;
        if (mix - mix < 12) {
            // mixed ^ mixed is 0, so blend = mixed.
            blend = mixed - (mixed ^ mixed);
            acc = 985609784 - mix * blend;
        } else {
            blend = mix - helped;
        }
        int step = mix - (acc >> (mix & 0x1f));
        int product = this.seed * acc ^ step * acc ^ acc;
        switch (step - blend & 3) {
        case 0:
            blend ^= Integer.rotateRight(step, blend & 0x1f) ^ this.seed + blend;
            break;
        case 1:
            blend ^= (step + step) * 901;
            break;
        case 2:
            product ^= blend >>> (product & 0x1f);
            break;
        default:
            // product - product is 0, so this case clears blend.
            blend = product - product;
            break;
        }
        int key = this.seed;
        return Integer.rotateLeft(product + ((product | key) ^ product & 0xf3) - (key + blend), 4) + ((blend >> (key & 0x1f)) - (blend + blend) * 901)
                ^ blend;
    }

    /**
     * Produces one int per element of the first 32 values: each value, offset by state and times
     * 39, folds into acc, mix drifts by state, and two doubling rounds set state and acc before
     * the output.
     */
    public int[] spreadInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 985610249;
        int mix = bitCount ^ 0x3abf3809;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // acc - acc is 0, so step = acc ^ -((values[i] + state) * 39); a sum of 1 gives acc ^
            // -39.
            int step = acc ^ acc - acc - (values[i] + state) * 39;
            int key = this.seed;
            acc = step + step * state ^ (mix + key) * 317 - ((key | mix) ^ mix & 0x1c8);
            mix -= (state + state) * 491;
            // next is 1 then 0: round one sets state = 2 * acc and acc = 1 ^ state, round two
            // doubles that acc into both.
            for (int remaining = 2; remaining > 0; remaining--) {
                int next = remaining - 1;
                state = acc + acc;
                acc = Integer.bitCount(next) ^ state;
            }
            out[i] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose check value, built from mixed, acc and mix
     * after folding in the value, equals target, or -1 for none or a null or empty array.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 985610076;
        int mix = reverseBytes ^ 0x3abf375c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int winner = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            mixed ^= (mixed | mix) ^ mixed & 0x15f;
            // Addition binds tighter than &: (acc + acc) & 3.
            int branch = acc + acc & 3;
            switch (branch) {
            case 0:
                acc += (v + mixed) * 927;
                break;
            case 1:
                mix -= (seed | mix) ^ mix & 0x388;
                break;
            case 2:
                mix += acc * acc + (mix + mix) * 993;
                break;
            case 3:
                acc ^= acc << (acc & 0x1f);
                break;
            default:
                acc -= (mixed + v) * 69 + (v + mix) * 419;
                break;
            }
            acc += Integer.reverseBytes(mixed) ^ mix;
            mix += (acc + mixed) * 405;
            // No break, so later matches replace earlier ones.
            if ((Integer.rotateLeft(acc, 22) ^ mixed ^ mix) == target) {
                winner = i;
            }
        }
        return winner;
    }

    /**
     * Splits the first 64 chars, taken last to first, into consecutive pieces closed by a register
     * check; joined, the pieces give those chars reversed. For longer text it is the start that is
     * read, and null or empty text gives an empty array.
     */
    public String[] splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 985609991;
        int mix = bitCount ^ 0x3abf3707;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int step = acc - (Integer.lowestOneBit(this.seed) ^ acc);
            // (state | state) is state and & binds tighter than ^: mix += step * ch + (state ^
            // (state & 0xe4)).
            mix += step * ch + ((state | state) ^ state & 0xe4);
            if (state << (step & 0x1f) < state) {
                mix ^= Integer.bitCount(state);
                state = state - step ^ ((state | mix) ^ state & 0x269);
            } else {
                state = (mix | step) ^ mix & 0x23;
            }
            acc = step ^ mix + mix;
            builder = builder.append(ch);
            // close the current part whenever the mixed state has bits 0 and 2 clear
            if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Pieces close only right after an append, so none is empty; this adds the unclosed tail.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running totals for the first 32 values: each step subtracts a packed long from
     * total, and out[i] holds the total after i + 1 steps, wrapping on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 985610081;
        int mix = reverseBytes ^ 0x3abf3761;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            if (((mix | value) ^ mix & 0x349) != acc) {
                int key = this.seed;
                state += (acc << (mix & 0x1f)) + (mix + key) * 887;
                acc = (acc + value) * 593 ^ Integer.rotateRight(mix, key & 0x1f);
            } else {
                state += acc - mix;
            }
            int masked = acc & 0xd9 ^ (this.seed | acc);
            int shifted = mix << (state & 0x1f);
            int blend = masked + (state * shifted - (masked - shifted));
            int round = 3;
            do {
                // blend ^ blend ^ blend is blend and nothing changes inside, so all three rounds
                // set the same mix.
                mix = (blend ^ blend ^ blend) + (state + state) * 299;
            } while (--round > 0);
            acc = blend - (Integer.bitCount(value) ^ mix);
            // Parsed as (acc & 0xffffffffL) ^ ((long) ((rotateLeft(acc, 8) - mix) ^ state) << 32).
            total -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list; mixed stays
     * count ^ seed, while mix and acc step once per element.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 985609782;
        int mix = reverse ^ 0x3abf3636;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            mix += Integer.bitCount(mixed) ^ mix ^ (acc + acc) * 953;
            int mode = acc + ((mix + mix) * 953 ^ mix << (i & 0x1f)) - seed & 3;
            if (mode != 0 && mode != 1 && mode != 2 && mode == 3) {
                Integer.bitCount(mixed);
            }
            // (mix | mix) is mix, so acc = mix ^ (mix & 0x1f3), which is mix with those bits
            // cleared.
            acc = (mix | mix) ^ mix & 0x1f3;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Reduces text length and salt to an int over min(length, 64) steps; each step builds blend
     * from mix, acc and seed, updates mix and mixed, then four rounds rotate acc or rebuild mixed.
     * Null text counts as empty.
     */
    public int hashReversed(String text, int salt) {
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 985609969;
        int mix = reverse ^ 0x3abf36f1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int blend = (mix | acc) ^ acc & 0xc0 ^ (Integer.reverseBytes(seed) ^ acc);
            for (int remaining = 1; remaining > 0; remaining--) {
                int step = blend + (((blend | mixed) ^ blend & 0x2bf) - (blend + blend) * 511);
                blend = step - ((step >>> (step & 0x1f)) + acc * step);
            }
            mix = acc - (blend ^ acc - blend);
            // Multiplies mixed by 1 + acc, wrapping.
            mixed += acc * mixed;
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(seed) ^ mixed) == acc) {
                    mixed = Integer.rotateLeft(mix, mixed & 0x1f);
                } else {
                    acc = Integer.rotateLeft(acc, mix & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(acc, 30) + mix ^ mixed;
    }

    /**
     * Encodes the first 64 chars, read last to first, into one char each in 32..95; each char
     * enters state through four rounds that also feed mix, and the registers carry into later
     * chars. Null or empty text gives an empty string.
     */
    public String encodeReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 985609743;
        int mix = bitCount ^ 0x3abf360f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            mix ^= this.seed + acc;
            int step = acc - (Integer.rotateRight(mix, acc & 0x1f) - (acc ^ mix));
            for (int j = 0; j < 4; j++) {
                state ^= mix - ch ^ Integer.rotateLeft(mix, this.seed & 0x1f);
                int key = this.seed;
                mix += (state + key) * 499 + key * state;
            }
            int key = this.seed;
            // Parsed as step - ((state >>> (key & 0x1f)) ^ (step + key)).
            acc = step - (state >>> (key & 0x1f) ^ step + key);
            state ^= (Integer.bitCount(mix) ^ acc) + (mix + acc);
            out.append((char) (((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes at most a 16 by 16 corner of an int matrix into a long, rows top to bottom and each
     * row's first 16 cells right to left; null rows are skipped and each cell's value enters state
     * at the end of its step.
     */
    public long mixMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 985610556;
        int mix = bitCount ^ 0x3abf393c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][cols - 1 - j];
                int step = acc * this.seed + (Integer.bitCount(mix) ^ state);
                if (step - step >= 26) {
                    int blend = state ^ state * mix + Integer.rotateRight(state, mix & 0x1f);
                    state = blend + (Integer.rotateRight(step, blend & 0x1f) - (this.seed ^ mix));
                } else {
                    // state ^ state is 0, so mix -= rotateRight(mix, mix & 0x1f).
                    mix -= state ^ state ^ Integer.rotateRight(mix, mix & 0x1f);
                }
                // step ^ (step ^ mix) is mix, so acc takes mix's value.
                acc = step ^ (step ^ mix);
                int product = (state + mix) * 663;
                for (int k = 0; k < 2; k++) {
                    int sum = this.seed + acc + (product + product) * 971;
                    product = (acc + sum) * 285 ^ sum;
                }
                int folded = product + (Integer.lowestOneBit(mix) ^ acc);
                state = folded + (value * folded ^ (acc + value) * 169);
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies a map into a new one with keys of prefix + key text + a hex tag from the key's
     * hashCode and the registers; values become String.valueOf text. Order follows the input, a
     * null map gives an empty map, and a later colliding key replaces the earlier entry.
     */
    public Map<String, String> hashMapKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 985610348;
        int mix = reverse ^ 0x3abf386c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (java.util.Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // A null key already became "null", so hashCode is callable.
            int hash = key.hashCode();
            int step = state - (Integer.rotateLeft(acc, hash & 0x1f) ^ acc - hash);
            int sum = acc + step + (step - mix);
            state = step - (sum & 0x3c7 ^ (hash | sum));
            int round = 4;
            do {
                // Four rounds, each rebuilding mix from its own lowest set bit and the fixed
                // state.
                mix = Integer.lowestOneBit(mix) ^ state;
            } while (--round > 0);
            acc = (this.seed | mix) ^ mix & 0x2d6;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 3) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Runs one mixing step per element of the first 32 longs, driving mix through two rotations of
     * state, then acc and state, and packs the registers; a null array returns them packed from
     * their starting values.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 985610482;
        int mix = bitCount ^ 0x3abf38f2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            // Rotation amounts 0 and mix with its lowest set bit cleared; mix 12 (1100) gives 8.
            int[] shifts = {mix - mix, Integer.lowestOneBit(mix) ^ mix};
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.rotateLeft(state, shifts[j] & 0x1f) ^ (Integer.lowestOneBit(acc) ^ state);
            }
            acc -= (acc >> (this.seed & 0x1f)) + Integer.rotateLeft(mix, acc & 0x1f);
            int blend = state ^ (state ^ mix) + ((this.seed | acc) ^ acc & 0x390);
            // mix - mix is 0, so state = blend - rotateRight(blend, acc & 0x1f).
            state = blend - (Integer.rotateRight(blend, acc & 0x1f) ^ mix - mix);
        }
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per element of the first 32 values, each entering as its byte-reversed form,
     * then insertion-sorts the derived ints as sortInts does; the inputs themselves are not
     * returned.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 985610538;
        int mix = reverse ^ 0x3abf392a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int probe = values[i];
            acc -= state - mix;
            int key = this.seed;
            if (acc - key <= 7) {
                mix -= (acc + mix) * 615 + (state << (acc & 0x1f));
            } else {
                mix += (key ^ state) - (mix - 1);
            }
            int blend = state + ((Integer.reverseBytes(probe) ^ state) - (mix + acc));
            int step = blend - acc * blend;
            int current = this.seed;
            // Parsed as (step + step) ^ (step >> (current & 0x1f)).
            state = step + step ^ step >> (current & 0x1f);
            if ((probe ^ mix) < acc) {
                // state - state is 0, so state = (state + state) * 555.
                state = (state + state) * 555 ^ state - state;
                acc ^= (current + state) * 247;
            } else {
                mix = (mix + mix) * 613 ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 corner of an int matrix into a long, rows top to bottom, cells
     * left to right, skipping null rows; per cell, four rounds scale mix or add it to state, then
     * the value's shifts and product rebuild the registers.
     */
    public long hashMatrixLong(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 985610491;
        int mix = reverseBytes ^ 0x3abf38fb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                for (int remaining = 4; remaining > 0; remaining--) {
                    int next = remaining - 1;
                    // next runs 3 down to 0, so the threshold for the wrapped state * mix falls
                    // each round.
                    if (state * mix >= next) {
                        mix = (mix + acc) * 799;
                    } else {
                        state += mix;
                    }
                }
                int shift = v & 0x1f;
                int step = mix + ((acc >> shift) - v * acc);
                int doubled = step + step;
                mix = step - Integer.rotateLeft(acc, shift);
                if ((acc ^ acc) >= 24) {
                    int merged = mix | acc;
                    doubled = doubled ^ (mix & 0x21a ^ merged ^ (this.seed + acc) * 337) ^ acc ^ (merged ^ acc & 0x31f);
                } else {
                    mix -= mix ^ doubled;
                }
                // Parsed as ((acc + doubled) - (mix + mix) * 593) ^ doubled.
                state = acc + doubled - (mix + mix) * 593 ^ doubled;
                acc += Integer.rotateLeft(acc, this.seed & 0x1f) - mix * mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per element of the first 32 values and sorts the derived ints stably; each
     * value enters only through acc ^= value ^ state, and state is squared every step.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 985610539;
        int mix = reverse ^ 0x3abf392b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int round = 2;
            do {
                // reverse(seed) ^ mix equals mix only when seed is 0, so any non-zero seed takes
                // the first branch in both rounds.
                if ((Integer.reverse(this.seed) ^ mix) != mix) {
                    mix -= (state << (acc & 0x1f)) - (mix + acc);
                } else {
                    // state ^= seed ^ state sets state to seed.
                    state ^= this.seed ^ state;
                }
            } while (--round > 0);
            mix ^= mix + state;
            acc ^= value ^ state;
            state *= state;
            out[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 values, visited last to first, into at most six buckets keyed 0..5;
     * lists hold value ^ mix in visiting order and buckets appear in the order first used.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 985610258;
        int mix = reverse ^ 0x3abf3812;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            int blend = mix ^ (this.seed ^ state);
            acc -= acc * acc ^ (Integer.reverseBytes(value) ^ blend);
            int step = blend ^ (Integer.bitCount(this.seed) ^ acc) + Integer.rotateRight(state, this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                int key = this.seed;
                if (acc - key < state) {
                    state ^= acc - state - (Integer.bitCount(state) ^ state);
                } else {
                    step = (key + state) * 801 + (step + j) * 219;
                }
            }
            mix = step + this.seed + Integer.rotateRight(state, acc & 0x1f);
            // The cleared sign bit keeps the key in 0..5.
            int bucketKey = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(bucketKey, bucket);
            }
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Combines two ints with seed: acc and offset come from the bit-reversed XOR of inputs and
     * seed, four rounds rework blend, and offset shifted by left's low five bits plus folded
     * shifted by offset's low five bits is rotated and XORed with folded.
     */
    public int combinePair(int left, int right) {
        int mixed = right ^ left ^ this.seed;
        int acc = Integer.reverse(mixed) ^ 0x3abf3753;
        // & binds tighter than ^: ((mixed | 0x3abf3753) ^ (mixed & 0x26d)) - 985610067 * acc.
        int offset = ((mixed | 0x3abf3753) ^ mixed & 0x26d) - 985610067 * acc;
        int blend = mixed ^ acc * mixed;
        for (int i = 0; i < 4; i++) {
            int key = this.seed;
            int step = blend - (acc >> (key & 0x1f) ^ blend + key);
            blend = step - (key + step);
        }
        int folded = blend - (Integer.rotateRight(blend, this.seed & 0x1f) + (this.seed + acc) * 199);
        // Parsed as (rotateLeft(sum of both shifts, 2) - acc) ^ folded.
        return Integer.rotateLeft((offset >> (left & 0x1f)) + (folded >> (offset & 0x1f)), 2) - acc ^ folded;
    }
}
